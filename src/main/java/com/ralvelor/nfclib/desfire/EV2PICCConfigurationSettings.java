package com.ralvelor.nfclib.desfire;

import crypto.SessionKey;
import nfc.KeyType;

/**
 * The DESFire EV2 PICC configuration options: PICC flags (option 0), default application key (1),
 * user ATS (2), SAK (3), proximity-check capabilities (5), and the VC installation identifier /
 * ISO DF names of delegated applications (6) with the DAM MAC key that signs a rename.
 */
public abstract class EV2PICCConfigurationSettings extends EV1PICCConfigurationSettings {
    boolean disableFormatCommand;
    boolean useRandomID;
    boolean authVCMandatory;
    boolean pcMandatory;
    byte[] appDefaultKey;
    byte appDefaultKeyVersion;
    byte[] userDefinedATS;
    byte SAK1;
    byte SAK2;
    byte pdCap1_2;
    byte pdCap2_5;
    byte pdCap2_6;
    byte[] vcIID;
    byte[] isoDFName;
    byte[] oldIsoDFNameForDamApplication;
    byte[] newIsoDFNameForDamApplication;
    SessionKey piccDamMacKey;
    KeyType keyType;

    /** Proximity-check capabilities (option 5): PDCap1.2, PDCap2.5 and PDCap2.6. */
    public void setPCDCap(byte pdCap1_2, byte pdCap2_5, byte pdCap2_6) {
        this.option = 5;
        this.pdCap1_2 = pdCap1_2;
        this.pdCap2_5 = pdCap2_5;
        this.pdCap2_6 = pdCap2_6;
    }
}
