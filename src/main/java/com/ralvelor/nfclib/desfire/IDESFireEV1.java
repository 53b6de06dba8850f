/*
 * Declares the operations a DESFire EV1 card object offers: card information, authentication and
 * keys, and application and file management. It covers data, value and record file access with
 * transaction commit or abort, ISO 7816-4 file commands, and Type 4 Tag formatting with NDEF read
 * and write. It also defines the enums other types in this package use for a file's communication
 * mode, the framing of commands and the authentication scheme. Most file operations come in pairs,
 * one of them taking an explicit CommunicationType.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardType;
import crypto.SessionKey;
import ndef.NdefPayload;
import nfc.KeyType;
import reader.NfcReader;

/** A MIFARE DESFire EV1 card. */
public interface IDESFireEV1 {

    /** How a file's data travel: in clear, with a MAC, or enciphered. */
    enum CommunicationType {
        Plain, MACed, Enciphered;

        /** The communication type in bits 0-1 of a file's option byte. */
        public static CommunicationType get(byte option) {
            // Only the two low bits count, so 0x01 gives MACed and 0x03 gives Enciphered, while
            // 0x00 and 0x02 both fall to Plain; an option byte of 0x23 still yields Enciphered.
            switch (option & 0x03) {
                case 0x01:
                    return MACed;
                case 0x03:
                    return Enciphered;
                default:
                    return Plain;
            }
        }
    }

    /** Whether commands go in the card's native frames or wrapped in ISO 7816-4 APDUs. */
    enum CommandSet {
        /**
         * DESFireResponse branches on this value: Native frames begin with the status byte, and
         * ISO frames end with SW1 SW2 and use a five-byte additional-frame request.
         */
        Native, ISO
    }

    /** The authentication: legacy DES/3DES, 3K3DES ISO, or AES. */
    enum AuthType {
        Native, ISO, AES
    }

    CardType getType();

    NfcReader getReader();

    void setCommandSet(CommandSet commandSet);

    CommandSet getCommandSet();

    String getDeliveryType();

    /** GetVersion: hardware, software and production data (28 bytes). */
    byte[] getVersion();

    byte[] getUID();

    byte[] getManufacturerUID();

    boolean isNXP();

    int getTotalMemory();

    int getFreeMemory();

    void authenticate(int keyNo, AuthType authType, KeyType keyType, SessionKey key);

    void changeKey(int keyNo, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion);

    EV1KeySettings getKeySettings();

    byte getKeyVersionFor(int keyNo);

    /**
     * Application IDs are three bytes on DESFire; the int overload takes them packed into one
     * value, the same form getApplicationIDs returns.
     */
    void selectApplication(int applicationId);

    void selectApplication(byte[] applicationId);

    void createApplication(byte[] aid, EV1ApplicationKeySettings keySettings);

    void deleteApplication(byte[] aid);

    int[] getApplicationIDs();

    byte[] getFileIDs();

    DESFireFile.FileSettings getFileSettings(int fileNo);

    void changeFileSettings(int fileNo, DESFireFile.FileSettings settings);

    void createFile(int fileNo, DESFireFile.FileSettings settings);

    /**
     * This overload also gives the file an ISO 7816 file identifier, for use with the iso commands
     * below.
     */
    void createFile(int fileNo, byte[] isoFileId, DESFireFile.FileSettings settings);

    void deleteFile(int fileNo);

    byte[] readData(int fileNo, int offset, int length);

    byte[] readData(int fileNo, int offset, int length, CommunicationType commType, int expectedLength);

    void writeData(int fileNo, int offset, byte[] data);

    void writeData(int fileNo, int offset, byte[] data, CommunicationType commType);

    int getValue(int fileNo);

    int getValue(int fileNo, CommunicationType commType);

    void credit(int fileNo, int value);

    void credit(int fileNo, int value, CommunicationType commType);

    void debit(int fileNo, int value);

    void debit(int fileNo, int value, CommunicationType commType);

    void limitedCredit(int fileNo, int value);

    void limitedCredit(int fileNo, int value, CommunicationType commType);

    void writeRecord(int fileNo, int offset, byte[] data);

    void writeRecord(int fileNo, int offset, byte[] data, CommunicationType commType);

    byte[] readRecords(int fileNumber, int recordOffset, int recordCount);

    byte[] readRecords(int fileNo, int recordOffset, int recordCount, int recordSize, CommunicationType commType,
                       int format);

    void clearRecordFile(int fileNo);

    void clearRecordFile(int fileNo, CommunicationType commType);

    /**
     * Value and record file changes made since the last commit become effective here;
     * abortTransaction discards them instead.
     */
    void commitTransaction();

    void abortTransaction();

    void isoSelectFile(byte[] fileId, byte selectionControl);

    byte[] isoSelectFile(boolean firstOccurrence, byte selectionControl, boolean returnFci, byte[] fileIdOrName);

    byte[] isoReadBinary(int offset, int length);

    byte[] isoReadBinary(byte[] shortFileId, int offset, int length);

    void isoUpdateBinary(byte[] shortFileId, int offset, byte[] data);

    byte[] isoReadRecords(byte fileNumber, byte recordNumber, int length);

    void isoAppendRecord(byte fileNumber, byte recordNumber, byte[] data);

    boolean isT4T();

    void formatT4T(int ndefSize);

    void formatT4T(int ndefSize, SessionKey piccKey, byte[] newKey);

    void writeNDEF(NdefPayload payload);

    NdefPayload readNDEF();
}
