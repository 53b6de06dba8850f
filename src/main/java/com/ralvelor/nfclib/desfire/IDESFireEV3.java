/*
 * Adds the DESFire EV3 operations to the EV2 contract: a FAB identifier and a T4T format without
 * arguments. It adds EV3 application creation and deletion with a session key, and MISmart
 * applications with container numbers and versions. It also adds EV3 file settings, NXP DAM key
 * derivation and the check of a Secure Dynamic Messaging MAC.
 */
package com.ralvelor.nfclib.desfire;

import crypto.SessionKey;
import nfc.KeyType;

/** A MIFARE DESFire EV3 card: EV2 plus EV3 files (Secure Dynamic Messaging) and application features. */
public interface IDESFireEV3 extends IDESFireEV2 {

    String getFABIdentifier();

    void formatT4T();

    void createApplication(byte[] aid, EV3ApplicationKeySettings keySettings);

    /**
     * This overload adds recommended numbers of data and record files to the application creation.
     */
    void createApplication(byte[] aid, EV3ApplicationKeySettings keySettings, byte[] recommendedNumData,
                           byte[] recommendedNumRecord);

    void deleteApplication(int aid, SessionKey sessionKey, KeyType keyType);

    void deleteApplication(byte[] aid, SessionKey sessionKey, KeyType keyType);

    void createMISmartApplication(byte[] aid, EV3ApplicationKeySettings keySettings, MISmartApplicationSettings settings,
                                  byte[] damEncKey, byte[] damMacKey);

    void createMISmartApplication(byte[] aid, EV3ApplicationKeySettings keySettings, MISmartApplicationSettings settings,
                                  byte[] recommendedNumData, byte[] recommendedNumRecord, byte[] containerNo,
                                  byte[] containerVersion);

    byte[] generateMISmartAppMAC(byte[] aid, EV3ApplicationKeySettings keySettings, MISmartApplicationSettings settings,
                                 byte[] data, SessionKey sessionKey, KeyType keyType);

    byte[] generateMISmartAppMAC(byte[] aid, EV3ApplicationKeySettings keySettings, MISmartApplicationSettings settings,
                                 byte[] data, SessionKey sessionKey, KeyType keyType, byte[] containerNo,
                                 byte[] containerVersion);

    SessionKey getDerivedNXPDAMKey(SessionKey sessionKey, byte[] pcdUid);

    void createFile(int fileNo, DESFireEV3File.EV3FileSettings settings);

    void createFile(int fileNo, byte[] isoFileId, DESFireEV3File.EV3FileSettings settings);

    DESFireEV3File.EV3FileSettings getDESFireEV3FileSettings(int fileNo);

    void changeDESFireEV3FileSettings(int fileNo, DESFireEV3File.EV3FileSettings settings);

    /**
     * Checks an SDM MAC in AES mode against uid, readCounter, smCounter and tmc; the boolean is
     * the verdict.
     */
    boolean verifySecureDynamicMessagingMacWithAESMode(byte[] uid, byte[] readCounter, byte[] smCounter, byte[] tmc,
                                                       byte[] mac);
}
