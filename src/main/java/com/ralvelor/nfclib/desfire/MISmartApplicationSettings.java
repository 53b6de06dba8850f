/*
 * Holds a DAM slot number, a slot version byte and a quota limit. Its getters return the arrays
 * the constructor received, without copies, so later changes to those arrays show through.
 */
package com.ralvelor.nfclib.desfire;

/** The delegated (MISmart) application's DAM slot number and version, and its memory quota. */
public class MISmartApplicationSettings {
    private final byte[] damSlotNo;
    private final byte damSlotVersion;
    private final byte[] quotaLimit;

    public MISmartApplicationSettings(byte[] damSlotNo, byte damSlotVersion, byte[] quotaLimit) {
        this.damSlotNo = damSlotNo;
        this.damSlotVersion = damSlotVersion;
        this.quotaLimit = quotaLimit;
    }

    public byte[] getDamSlotNo() {
        return damSlotNo;
    }

    public byte getDamSlotVersion() {
        return damSlotVersion;
    }

    public byte[] getQuotaLimit() {
        return quotaLimit;
    }
}
