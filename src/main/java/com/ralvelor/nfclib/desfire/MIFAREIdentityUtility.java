/*
 * Keeps one lazily created instance, without synchronization; its method wraps FCI bytes in an
 * IdentityFCIInfoForC1Type.
 */
package com.ralvelor.nfclib.desfire;

public class MIFAREIdentityUtility {
    private static MIFAREIdentityUtility singleton;

    private MIFAREIdentityUtility() {
    }

    public static MIFAREIdentityUtility getInstance() {
        if (singleton == null) {
            singleton = new MIFAREIdentityUtility();
        }
        return singleton;
    }

    public IdentityFCIInfoForC1Type getFCIInfoObjectForC1Type(byte[] myFCIdata) {
        return new IdentityFCIInfoForC1Type(myFCIdata);
    }
}
