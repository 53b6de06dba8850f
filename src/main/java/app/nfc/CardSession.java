package app.nfc;

import app.core.ApduTransport;
import app.core.CryptoUtility;
import app.ndef.NdefMessageWrapper;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

public final class CardSession {
    public static EcKeyCodec provider;

    public Logger2 channel;
    public ApduTransport transport;
    public NdefMessageWrapper listener;

    public static CryptoUtility getProvider() {
        if (provider == null) {
            provider = new EcKeyCodec();
        }
        return provider;
    }

    public final Logger2 getChannel() {
        return this.channel;
    }

    public final ApduTransport getTransport() {
        return this.transport;
    }
}
