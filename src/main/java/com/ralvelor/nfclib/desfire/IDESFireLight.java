/*
 * Declares what callers can do with a MIFARE DESFire Light card: EV2 and LRP authentication, key
 * and file-settings changes, data, record and value file access, transactions and the transaction
 * MAC file, ISO 7816 selection and binary access, NDEF, originality checks and card configuration.
 * EV2 authentication takes a SessionKey while LRP takes raw key bytes. Six file operations
 * (clearRecordFile, readData, readRecords, updateRecord, writeData, writeRecord) come in three
 * overloads each: file number and range only, an explicit MFPCard.CommunicationMode with access
 * key numbers, or an MFPDESFireFile.FileSettings that carries mode and access rights together.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardType;
import crypto.SessionKey;
import ndef.NdefPayload;
import reader.NfcReader;

/** A MIFARE DESFire Light card. */
public interface IDESFireLight {
    void abortTransaction();

    void authenticateEV2First(int keyNo, SessionKey sesKey, byte[] pcdCapabilities);

    void authenticateEV2NonFirst(int keyNo, SessionKey sesKey);

    void authenticateLRPFirst(int keyNo, byte[] sesKey, byte[] pcdCapabilities);

    void authenticateLRPNonFirst(int keyNo, byte[] sesKey);

    /**
     * The new settings are an MFPDESFireFile.FileSettings, whose static toByteArray gives the
     * option byte and two access-right bytes for such settings.
     */
    void changeFileSettings(int fileNo, MFPDESFireFile.FileSettings newFileSetting);

    void changeKey(int keyNo, byte[] keyOld, byte[] keyNew, byte keyVersion);

    void clearRecordFile(int fileNumber);

    /**
     * The three trailing bytes are access-right key numbers, in the order write, read, read-write.
     */
    void clearRecordFile(int fileNo, MFPCard.CommunicationMode communicationMode, byte writeAR, byte readAR, byte readWriteAR);

    void clearRecordFile(int fileNumber, MFPDESFireFile.FileSettings fileSettings);

    byte[] commitReaderId(byte[] readerId);

    byte[] commitTransaction(boolean _cardKeyDeselect);

    void createTransactionMACFile(int fileNo, MFPDESFireFile.TransactionMACFileSettings transactionMACFileSettings, byte[] key);

    void credit(int fileNo, int amount);

    void debit(int fileNo, int amount);

    byte[] deleteTransactionMACFile(int fileNo);

    boolean doOriginalityCheck();

    void formatT4T(int saveData);

    byte[] getCardUID();

    String getDeliveryType();

    byte[] getFileIDs();

    MFPDESFireFile.FileSettings getFileSettings(int fileNumber);

    byte[] getISOFileIDs();

    byte getKeyVersion(int keyNumber);

    byte[] getManufacturerUID();

    NfcReader getReader();

    int getTotalMemory();

    CardType getType();

    byte[] getUID();

    int getValue(int fileNumber);

    byte[] getVersion();

    boolean isNXP();

    boolean isT4T();

    byte[] isoReadBinary(byte[] sfid, int offset, int length);

    byte[] isoReadBinary(int offset, int length);

    byte[] isoSelectApplicationByDFName(byte[] dfName);

    byte[] isoSelectApplicationOrFile(byte[] appOrFileId);

    void isoSelectPICC();

    void isoUpdateBinary(byte[] fileId, int offset, byte[] data);

    void limitedCredit(int fid, int creditValue);

    /**
     * Parameters run file, offset, length; the overload below takes length before offset, so a
     * call with the two swapped still compiles.
     */
    byte[] readData(int fid, int offset, int cmdLen);

    /**
     * The second parameter is the length and the third the offset, the reverse of the overloads
     * above and below.
     */
    byte[] readData(int fileNo, int length, int offset, MFPCard.CommunicationMode communicationMode, byte readAccessKeyNo, byte readWriteAccessKeyNo);

    byte[] readData(int fileNo, int offset, int length, MFPDESFireFile.FileSettings fileSetting);

    NdefPayload readNDEF();

    byte[] readRecords(int fid, int offset, int numOfRecords);

    byte[] readRecords(int fileNumber, int recordOffset, int recordCount, MFPCard.CommunicationMode commMode, byte cmdKeyNo, byte accessRights);

    byte[] readRecords(int fileNo, int offset, int recordCount, MFPDESFireFile.FileSettings fileSetting);

    byte[] readSignature();

    void setApplicationDFName(byte[] dfName, byte[] isoFileId);

    void setCapabilityData(boolean writeAllowed, byte[] capabilityData);

    void setConfigRenameFile(FileRenamingConfigurationStructure fileRenamingConfigurationStructure);

    void setFailedAuthenticationCounterConfiguration(boolean counterLimitWriteReadEnabled, int writeCounterLimitWrite, int writeCounterLimitRead);

    void setHardwareConfiguration(MFPCard.HardwareOption hardwareOption);

    void setPICCConfiguration(boolean randomUIDSupport, MFPCard.RandomIDType randomIDType);

    void setSecureMessagingConfig(boolean enable);

    void setUserATS(byte[] uatsarr);

    void setUserSAK(byte mSak, byte selection);

    void setValueFileConfiguration(ValueFileConfigurationStructure valueFileConfigurationStructure);

    /**
     * Here the third int is a record size; in the two overloads below the second int is a record
     * number and the third an offset.
     */
    void updateRecord(int fileNo, int offset, int recordSize, byte[] recordData);

    void updateRecord(int fileNumber, int recordNumber, int offset, byte[] data, MFPCard.CommunicationMode comMode, byte cmdKeyNo, byte newKeyNo);

    void updateRecord(int fileNo, int recNo, int offset, byte[] data, MFPDESFireFile.FileSettings fileSettings);

    void writeData(int fileNo, int offset, byte[] data);

    /**
     * cmdKeyNo and newKeyNo name the two access-key bytes here, where the matching writeRecord
     * overload calls them writeAccessKeyNo and readWriteAccessKeyNo.
     */
    void writeData(int fileNumber, int offset, byte[] data, MFPCard.CommunicationMode comMode, byte cmdKeyNo, byte newKeyNo);

    void writeData(int fileNo, int offset, byte[] data, MFPDESFireFile.FileSettings fileSettings);

    void writeNDEF(NdefPayload ndefMessage);

    void writeRecord(int fileNo, int offset, byte[] recordData);

    void writeRecord(int fileNo, int offset, byte[] data, MFPCard.CommunicationMode communicationMode, byte writeAccessKeyNo, byte readWriteAccessKeyNo);

    void writeRecord(int fileNumber, int offset, byte[] data, MFPDESFireFile.FileSettings fileSettings);
}
