package com.ralvelor.nfclib.desfire;

/** A MIFARE Classic value block pair whose updates DESFire EV3C restricts. */
public class EV3CMFCValuePairConfiguration {
    private final byte[] valuePair;

    public EV3CMFCValuePairConfiguration(byte[] valuePair) {
        this.valuePair = valuePair;
    }

    public byte[] getValuePair() {
        return valuePair;
    }
}
