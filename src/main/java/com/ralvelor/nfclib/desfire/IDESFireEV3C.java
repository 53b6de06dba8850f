/*
 * Extends the EV3 contract with the DESFire EV3C operations for MIFARE Classic compatibility.
 * These cover EV3C file settings, file counters and restore transfer, and the Classic part's state
 * with its one-way change to Killed. The licence MAC key, licence construction, mapping creation
 * and restricted updates complete the set.
 */
package com.ralvelor.nfclib.desfire;

import crypto.SessionKey;

/** A MIFARE DESFire EV3C card: EV3 plus the MIFARE Classic compatibility features. */
public interface IDESFireEV3C extends IDESFireEV3 {

    void createFile(int fileNo, DESFireEV3CFile.EV3CFileSettings settings);

    void createFile(int fileNo, byte[] isoFileId, DESFireEV3CFile.EV3CFileSettings settings);

    DESFireEV3CFile.EV3CFileSettings getDESFireEV3CFileSettings(int fileNo);

    void changeDESFireEV3CFileSettings(int fileNo, DESFireEV3CFile.EV3CFileSettings settings);

    byte[] getFileCounters(int fileNo);

    void restoreTransfer(int fileNo, int targetFileNo, boolean inputCommunicationSettings,
                         boolean outputCommunicationSettings);

    EV3CMFCState getMifareClassicCardState();

    /**
     * Moves the Classic part to the Killed state, which EV3CMFCState describes as permanent.
     */
    void changeToMFCStateKilled();

    void enableMFCLicenseMACKey(byte[] oldKey, byte[] newKey);

    byte[] constructMFCLicense(EV3CMFCMappingBlockSettings[] blockSettings);

    byte[] computeMFCLicenseMAC(byte[] license, byte[] extraData, SessionKey sessionKey);

    void createMFCMapping(int fileNo, EV3CMFCMappingFileSettings fileSettings, EV3CMFCMappingBlockSettings[] blockSettings,
                          byte[] headerSuffix, byte[] commandData);

    /**
     * One overload names the blocks by mapping block settings; the other names them by value
     * pairs.
     */
    void restrictMFCUpdate(EV3CMFCMappingBlockSettings[] blockSettings, byte[] blockToBeUpdated,
                           byte[] additionalParameters);

    void restrictMFCUpdate(EV3CMFCValuePairConfiguration[] valuePairs, byte[] blockToBeUpdated,
                           byte[] additionalParameters);
}
