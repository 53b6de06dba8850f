/*
 * Models the settings of the card's six file kinds and turns them into the byte payloads the card
 * takes when a file is created. Every settings class shares a type, a communication mode and four
 * 4-bit access rights kept in FileSettings. Each static toByteArray first calls
 * FileSettings.toByteArray for the three-byte option and access-rights prefix. It then appends its
 * own fields through the EcKeyCodec it gets from CardSession.getProvider(). The concrete
 * subclasses fix the FileType in their constructors, so callers only choose the mode, rights and
 * type-specific sizes or limits.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

/** File models of DESFire EV1/EV2: data, value, record and transaction MAC files. */
public class DESFireFile {

    /** File types as the card numbers them in GetFileSettings. */
    public enum FileType {
        /**
         * The declaration order is the wire numbering, because get indexes values() by the type
         * byte: DataStandard is 0, DataBackup 1, Value 2, RecordLinear 3, RecordCyclic 4 and
         * TransactionMac 5. Reordering or inserting a constant changes how every type byte
         * decodes.
         */
        DataStandard, DataBackup, Value, RecordLinear, RecordCyclic, TransactionMac;

        public static FileType get(byte type) {
            // A byte outside 0 to 5 returns null rather than throwing. For example, 0x02 gives
            // Value, while 0x06 or a negative byte such as 0x80 gives null, so callers must check
            // the result.
            return type >= 0 && type < values().length ? values()[type] : null;
        }
    }

    /** A file's type, communication mode and four access rights (key numbers, 0xE free, 0xF never). */
    public abstract static class FileSettings {
        /**
         * Subclass constructors set this to the kind matching the class, but the field stays
         * public and mutable afterwards.
         */
        public FileType type;
        public IDESFireEV1.CommunicationType comSettings;
        public byte readAccess;
        public byte writeAccess;
        public byte readWriteAccess;
        public byte changeAccess;
        /**
         * The short constructors of the data, value and record subclasses pass 0 here, and
         * Ev2TransactionMacFileSettings always passes 0.
         */
        final byte numberOfAdditionalAccessConditions;
        /**
         * This holds null whenever the short constructors or the transaction MAC constructor are
         * used, so readers of getNumberOfAdditionalAccessRights must allow for null. None of the
         * toByteArray methods here writes this field or the count.
         */
        final byte[] numberOfAdditionalAccessRights;

        public FileSettings(FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
                            byte writeAccess, byte readWriteAccess, byte changeAccess,
                            byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
            this.type = type;
            this.comSettings = comSettings;
            this.readAccess = readAccess;
            this.writeAccess = writeAccess;
            this.readWriteAccess = readWriteAccess;
            this.changeAccess = changeAccess;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        public byte getNumberOfAdditionalAccessConditions() {
            return numberOfAdditionalAccessConditions;
        }

        public byte[] getNumberOfAdditionalAccessRights() {
            return numberOfAdditionalAccessRights;
        }

        /** File option (communication mode) and the two access-right bytes, as the card takes them. */
        public static byte[] toByteArray(FileSettings settings) {
            byte option;
            // MACed maps to 0x01 and Enciphered to 0x03, and every other mode falls through to
            // 0x00. A null comSettings makes the enum switch throw NullPointerException before any
            // bytes are built.
            switch (settings.comSettings) {
                case MACed:
                    option = 0x01;
                    break;
                case Enciphered:
                    option = 0x03;
                    break;
                default:
                    option = 0x00;
                    break;
            }
            // The first access byte packs read-write access in the high nibble and change access
            // in the low one. The second byte packs read in the high nibble and write in the low
            // one. For example, read 0x1, write 0x2, read-write 0x3 and change 0x0 with Enciphered
            // give 0x03, 0x30, 0x12. The low nibble is masked with 0x0F, and the byte cast keeps
            // only the low four bits of the shifted value. A right above 0xF is therefore silently
            // truncated instead of spilling into its neighbour.
            return new byte[]{option,
                    (byte) ((settings.readWriteAccess << 4) | (settings.changeAccess & 0x0F)),
                    (byte) ((settings.readAccess << 4) | (settings.writeAccess & 0x0F))};
        }
    }

    public abstract static class DataFileSettings extends FileSettings {
        /**
         * The existing comment fixes this as a 3-byte field in the payload, so sizes that need
         * more bits are not represented.
         */
        final int fileSize;

        public DataFileSettings(FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
                                byte writeAccess, byte readWriteAccess, byte changeAccess, int fileSize,
                                byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
            super(type, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
            this.fileSize = fileSize;
        }

        public int getFileSize() {
            return fileSize;
        }

        /** Option and access rights followed by the 3-byte file size. */
        public static byte[] toByteArray(DataFileSettings settings) {
            // The provider is fetched and cast twice; if it is not an EcKeyCodec, the cast throws
            // ClassCastException.
            return ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{
                    FileSettings.toByteArray(settings),
                    ((EcKeyCodec) CardSession.getProvider()).intToBytes(settings.fileSize, 3)});
        }
    }

    public static class StdDataFileSettings extends DataFileSettings {
        public StdDataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                   byte readWriteAccess, byte changeAccess, int fileSize) {
            // This delegates with zero additional access conditions and a null rights array, which
            // is the form most callers need.
            this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
        }

        public StdDataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                   byte readWriteAccess, byte changeAccess, int fileSize,
                                   byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
            // The type is fixed to DataStandard, so the object always reports type byte 0 through
            // the FileType numbering.
            super(FileType.DataStandard, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
        }
    }

    public static class BackupDataFileSettings extends DataFileSettings {
        public BackupDataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                      byte readWriteAccess, byte changeAccess, int fileSize) {
            this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize, (byte) 0, null);
        }

        public BackupDataFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                      byte readWriteAccess, byte changeAccess, int fileSize,
                                      byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
            // This is the same as the standard data file except for the DataBackup type; the
            // serialized payload has the same layout through DataFileSettings.toByteArray.
            super(FileType.DataBackup, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, fileSize,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
        }
    }

    public static class ValueFileSettings extends FileSettings {
        final int lowerLimit;
        final int upperLimit;
        final int limitedCreditValue;
        final boolean limitedCreditValueEnabled;
        /**
         * Together with limitedCreditValueEnabled, this becomes one bit in the trailing flag byte
         * rather than a byte of its own.
         */
        final boolean getFreeValueEnabled;

        public ValueFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                 byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit,
                                 int limitedCreditValue, boolean limitedCreditValueEnabled,
                                 boolean getFreeValueEnabled) {
            this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, lowerLimit, upperLimit,
                    limitedCreditValue, limitedCreditValueEnabled, getFreeValueEnabled, (byte) 0, null);
        }

        public ValueFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                 byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit,
                                 int limitedCreditValue, boolean limitedCreditValueEnabled,
                                 boolean getFreeValueEnabled, byte numberOfAdditionalAccessConditions,
                                 byte[] numberOfAdditionalAccessRights) {
            super(FileType.Value, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.limitedCreditValue = limitedCreditValue;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.getFreeValueEnabled = getFreeValueEnabled;
        }

        /** Option, access rights, lower and upper limit, value (4 bytes each) and the flag byte. */
        public static byte[] toByteArray(ValueFileSettings settings) {
            EcKeyCodec codec = (EcKeyCodec) CardSession.getProvider();
            // Limited credit sets bit 0 and free GetValue sets bit 1. Both enabled give 0x03, only
            // free GetValue gives 0x02, and neither gives 0x00.
            int flags = (settings.limitedCreditValueEnabled ? 0x01 : 0x00) | (settings.getFreeValueEnabled ? 0x02 : 0x00);
            // The field order is lower limit, upper limit, limited credit value, then flags.
            // Swapping two of the int parts would make the card read one limit as another, because
            // they have the same width.
            return codec.concatAll(new byte[][]{FileSettings.toByteArray(settings),
                    codec.intToBytes(settings.lowerLimit, 4), codec.intToBytes(settings.upperLimit, 4),
                    codec.intToBytes(settings.limitedCreditValue, 4), {(byte) flags}});
        }
    }

    public abstract static class RecordFileSettings extends FileSettings {
        final int recordSize;
        final int maxNumberOfRecords;
        /**
         * This is kept for callers reading settings back, but RecordFileSettings.toByteArray
         * writes only the record size and the maximum count, so it never reaches the create
         * payload.
         */
        final int currentNumberOfRecords;

        public RecordFileSettings(FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
                                  byte writeAccess, byte readWriteAccess, byte changeAccess, int recordSize,
                                  int maxNumberOfRecords, int currentNumberOfRecords,
                                  byte numberOfAdditionalAccessConditions, byte[] numberOfAdditionalAccessRights) {
            super(type, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
                    numberOfAdditionalAccessConditions, numberOfAdditionalAccessRights);
            this.recordSize = recordSize;
            this.maxNumberOfRecords = maxNumberOfRecords;
            this.currentNumberOfRecords = currentNumberOfRecords;
        }

        /** Option and access rights followed by the 3-byte record size and maximum record count. */
        public static byte[] toByteArray(RecordFileSettings settings) {
            EcKeyCodec codec = (EcKeyCodec) CardSession.getProvider();
            return codec.concatAll(new byte[][]{FileSettings.toByteArray(settings),
                    codec.intToBytes(settings.recordSize, 3), codec.intToBytes(settings.maxNumberOfRecords, 3)});
        }
    }

    public static class LinearRecordFileSettings extends RecordFileSettings {
        public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                        byte readWriteAccess, byte changeAccess, int recordSize,
                                        int maxNumberOfRecords, int currentNumberOfRecords) {
            // This passes zero additional access conditions and a null rights array, as the other
            // short constructors do.
            this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize, maxNumberOfRecords,
                    currentNumberOfRecords, (byte) 0, null);
        }

        public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                        byte readWriteAccess, byte changeAccess, int recordSize,
                                        int maxNumberOfRecords, int currentNumberOfRecords,
                                        byte numberOfAdditionalAccessConditions,
                                        byte[] numberOfAdditionalAccessRights) {
            // The only difference from the cyclic variant is the RecordLinear type, since both
            // share RecordFileSettings.toByteArray.
            super(FileType.RecordLinear, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
                    recordSize, maxNumberOfRecords, currentNumberOfRecords, numberOfAdditionalAccessConditions,
                    numberOfAdditionalAccessRights);
        }
    }

    public static class CyclicRecordFileSettings extends RecordFileSettings {
        public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                        byte readWriteAccess, byte changeAccess, int recordSize,
                                        int maxNumberOfRecords, int currentNumberOfRecords) {
            this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, recordSize, maxNumberOfRecords,
                    currentNumberOfRecords, (byte) 0, null);
        }

        public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess, byte writeAccess,
                                        byte readWriteAccess, byte changeAccess, int recordSize,
                                        int maxNumberOfRecords, int currentNumberOfRecords,
                                        byte numberOfAdditionalAccessConditions,
                                        byte[] numberOfAdditionalAccessRights) {
            // This has the RecordCyclic type and otherwise serializes exactly like a linear record
            // file.
            super(FileType.RecordCyclic, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
                    recordSize, maxNumberOfRecords, currentNumberOfRecords, numberOfAdditionalAccessConditions,
                    numberOfAdditionalAccessRights);
        }
    }

    public static class Ev2TransactionMacFileSettings extends FileSettings {
        final byte tmKeyOption;
        /**
         * The short constructor stores an empty array here, so that variant adds no key bytes
         * between the key option and the version.
         */
        final byte[] tmKey;
        final byte tmKeyVersion;

        public Ev2TransactionMacFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess,
                                             byte writeAccess, byte readWriteAccess, byte changeAccess,
                                             byte tmKeyOption, byte tmKeyVersion) {
            // The empty key array is passed instead of null so that toByteArray can always include
            // the key part without a null check.
            this(comSettings, readAccess, writeAccess, readWriteAccess, changeAccess, tmKeyOption, new byte[0],
                    tmKeyVersion);
        }

        public Ev2TransactionMacFileSettings(IDESFireEV1.CommunicationType comSettings, byte readAccess,
                                             byte writeAccess, byte readWriteAccess, byte changeAccess,
                                             byte tmKeyOption, byte[] tmKey, byte tmKeyVersion) {
            // Transaction MAC settings always carry zero additional access conditions and a null
            // rights array, because no constructor accepts them.
            super(FileType.TransactionMac, comSettings, readAccess, writeAccess, readWriteAccess, changeAccess,
                    (byte) 0, null);
            this.tmKeyOption = tmKeyOption;
            this.tmKey = tmKey;
            this.tmKeyVersion = tmKeyVersion;
        }

        /** Option and access rights, the key option, the transaction MAC key and its version. */
        public static byte[] toByteArray(FileSettings settings) {
            // The parameter is declared as the base type, so passing any other FileSettings
            // subclass throws ClassCastException here.
            Ev2TransactionMacFileSettings tmac = (Ev2TransactionMacFileSettings) settings;
            // The key option and version are each wrapped as a single byte, while the key is
            // inserted with whatever length tmKey has, so the payload length follows the key
            // supplied.
            return ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{FileSettings.toByteArray(settings),
                    {tmac.tmKeyOption}, tmac.tmKey, {tmac.tmKeyVersion}});
        }
    }
}
