/*
 * Declares the operations on an NTAG 424 DNA TT tag: identity and version queries, EV2 and LRP
 * authentication, key changes, originality check, file settings and file counters, data access by
 * native command or by ISO 7816 select and binary read or update, configuration, NDEF and secure
 * dynamic messaging MAC checks. It mirrors the NTAG 424 DNA interface but uses
 * NTAG424DNATTFileSettings as its file settings type. It adds reading the tag tamper status and
 * configuring tag tamper.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardType;
import crypto.SessionKey;
import ndef.NdefPayload;
import reader.NfcReader;

/** An NTAG 424 DNA TT (Tag Tamper) tag. */
public interface INTAG424DNATT {
    String getDeliveryType();

    boolean isNXP();

    CardType getType();

    NfcReader getReader();

    int getTotalMemory();

    byte[] getVersion();

    byte[] getUID();

    byte[] getCardUID();

    byte[] getManufacturerUID();

    /**
     * The EV2 authentications take a SessionKey, the LRP ones raw key bytes; only the First forms
     * also take PCD capabilities.
     */
    void authenticateEV2First(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities);

    void authenticateEV2NonFirst(int keyNo, SessionKey sessionKey);

    void authenticateLRPFirst(int keyNo, byte[] keyData, byte[] pcdCapabilities);

    void authenticateLRPNonFirst(int keyNo, byte[] keyData);

    void changeKey(int keyNo, byte[] oldKey, byte[] newKey, byte keyVersion);

    byte getKeyVersion(int keyNo);

    boolean doOriginalityCheck();

    byte[] readSignature();

    NTAG424DNATTFileSettings getFileSettings(int fileNo);

    void changeFileSettings(int fileNo, NTAG424DNATTFileSettings fileSettings);

    byte[] getFileCounters(int fileNo);

    byte[] readData(int fileNo, int offset, int length);

    byte[] readData(int fileNo, int offset, int length, MFPCard.CommunicationMode commMode, byte readAccess,
                    byte readWriteAccess);

    byte[] readData(int fileNo, int offset, int length, NTAG424DNATTFileSettings fileSettings);

    void writeData(int fileNo, int offset, byte[] data);

    /**
     * The two trailing bytes are the write and read-write access key numbers, in that order, where
     * the readData counterpart takes read and read-write.
     */
    void writeData(int fileNo, int offset, byte[] data, MFPCard.CommunicationMode commMode, byte writeAccess,
                   byte readWriteAccess);

    void writeData(int fileNo, int offset, byte[] data, NTAG424DNATTFileSettings fileSettings);

    byte[] isoReadBinary(byte[] fileId, int offset, int length);

    byte[] isoReadBinary(int offset, int length);

    void isoUpdateBinary(byte[] fileId, int offset, byte[] data);

    byte[] isoSelectApplicationByDFName(byte[] dfName);

    byte[] isoSelectApplicationByFileID(byte[] fileId);

    void isoSelectPICC();

    void setHardwareConfiguration(MFPCard.HardwareOption option);

    void setPICCConfiguration(boolean randomUID);

    void setCapabilityData(boolean modifiable, byte[] data);

    void setSecureMessagingConfig(boolean enable);

    void setFailedAuthenticationCounterConfiguration(boolean enable, int limit, int decrement);

    TagTamper getTTStatus();

    /**
     * One flag turns tag tamper on or off and a single byte carries its configuration.
     */
    void setTagTamperConfiguration(boolean enable, byte configuration);

    void writeNDEF(NdefPayload payload);

    NdefPayload readNDEF();

    boolean verifySecureDynamicMessagingMacWithAESMode(byte[] piccData, byte[] encFileData, byte[] macReadData,
                                                       byte[] macInputData, byte[] metaInputData);

    boolean verifySecureDynamicMessagingMacWithLRPMode(byte[] piccData, byte[] encFileData, byte[] macReadData,
                                                       byte[] macInputData, byte[] metaInputData);
}
