/*
 * Bundles the log channel, the APDU transport and the crypto listener for one card connection, and
 * lazily creates one EcKeyCodec shared by all sessions.
 */
package app.nfc;

import app.core.ApduTransport;
import crypto.CryptoProvider;
import crypto.CryptoUtility;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

public final class CardSession {
    public static EcKeyCodec provider;

    public Logger2 channel;
    public ApduTransport transport;
    public CryptoProvider listener;

    /**
     * Creates the codec on the first call, and every later call returns that same instance until
     * the field is reassigned.
     */
    public static EcKeyCodec getProvider() {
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
