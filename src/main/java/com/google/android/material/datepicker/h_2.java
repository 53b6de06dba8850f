package com.google.android.material.datepicker;

import app.core.ApduTransport;
import reader.NfcReader;

/**
 * Merged (kind, target) class of the app: R8 joined several small roles here, told apart by
 * {@link #j}. Field {@link #k} is the role's target (the card reader for the transport role, the
 * activity or client for the listener roles).
 */
public final class h_2 implements ApduTransport {

    /** The role. */
    public final int j;

    /** The role's target. */
    public Object k;

    public h_2(int kind, Object target) {
        this.j = kind;
        this.k = target;
    }

    /** Transport role: sends the APDU through the reader in {@link #k}, raw. */
    @Override
    public byte[] n(byte[] apdu) {
        return ((NfcReader) this.k).transceive(apdu);
    }
}
