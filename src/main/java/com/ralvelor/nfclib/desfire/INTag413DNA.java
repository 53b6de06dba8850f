/*
 * Declares the operations on an NTAG 413 DNA tag, which brings its own CommunicationMode and
 * FileType kinds instead of the MFPCard ones. It covers identity queries, first and non-first
 * authentication, key changes, symmetric and asymmetric originality checks, file settings, NFC
 * counters, select, binary and data access, configuration, NDEF and secure dynamic messaging MAC
 * checks.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardType;
import crypto.SessionKey;
import ndef.NdefPayload;
import reader.NfcReader;

/** An NTAG 413 DNA tag. */
public interface INTag413DNA {

    /** How a file's data travel; the value is the option byte's bits 0-1. */
    enum CommunicationMode {
        /**
         * Values follow bits 0-1 of a file option; 0x02 has no constant, and
         * NTag413DNAFileSettingHelper maps it, like 0x00, to Plain.
         */
        Plain((byte) 0x00), MACed((byte) 0x01), FULL((byte) 0x03);

        private final byte value;

        CommunicationMode(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    /** File types of the tag's application. */
    enum FileType {
        /**
         * The only file type, which NTag413DNAFileSettingHelper sets on every file it parses.
         */
        StandardData
    }

    String getDeliveryType();

    boolean isNXP();

    CardType getType();

    NfcReader getReader();

    int getTotalMemory();

    byte[] getVersion();

    byte[] getUID();

    byte[] getManufacturerUID();

    CardDetails getCardDetails();

    void authenticateFirst(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities);

    void authenticateNonFirst(int keyNo, SessionKey sessionKey);

    /**
     * Deprecated overload that also takes PCD capabilities.
     */
    @Deprecated
    void authenticateNonFirst(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities);

    void changeKey(int keyNo, byte[] oldKey, byte[] newKey, byte keyVersion);

    byte getKeyVersion(int keyNo);

    boolean doOriginalityCheck();

    boolean doAsymmetricOriginalityCheck(byte[] challenge);

    byte[] readSignature();

    NTag413DNAFileSettings getFileSettings(int fileNo);

    void changeFileSettings(int fileNo, NTag413DNAFileSettings fileSettings);

    int getNFCCounters(int counterNo);

    void select(byte selectionControl, boolean byFileName, byte[] fileId);

    byte[] readBinary(byte[] fileId, int offset, int length);

    void updateBinary(byte[] fileId, int offset, byte[] data);

    byte[] readData(int fileNo, int offset, int length);

    byte[] readData(int fileNo, int offset, int length, CommunicationMode commMode, int keyNo);

    /**
     * Unlike the overload below, no file number is passed: the two ints are offset and length.
     */
    void writeData(int offset, int length, byte[] data);

    void writeData(int fileNo, int offset, byte[] data, CommunicationMode commMode);

    void setConfiguration(NTAG413DNAConfigurationSettings settings);

    void writeNDEF(NdefPayload payload);

    NdefPayload readNDEF();

    boolean verifySecureDynamicMessagingMac(byte[] piccData, byte[] keyFileNo, byte[] tag, byte[] nfcCounter,
                                            byte[] mac);
}
