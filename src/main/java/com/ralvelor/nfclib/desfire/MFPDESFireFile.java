/*
 * Models the settings of a MIFARE Prime file: a FileType that maps the card's type byte, and an
 * abstract FileSettings holding communication mode and four access-right key numbers. One subclass
 * per type adds its own fields: size, value limits, record counts, or transaction MAC key and
 * counter limit. FileSettings.toByteArray turns the common part into the three bytes the card
 * takes, the option byte followed by the two access-right bytes.
 */
package com.ralvelor.nfclib.desfire;

/** File models of the MIFARE Prime cards (NTAG 424 DNA, DESFire Light). */
public class MFPDESFireFile {

    /** File types as the card numbers them in GetFileSettings. */
    public enum FileType {
        /**
         * Each constant carries the type byte the card reports, and get reads such a byte back.
         */
        DATA_FILE((byte) 0x00), VALUE_FILE((byte) 0x02), RECORD_FILE((byte) 0x03), TRANSACTION_MAC_FILE((byte) 0x05);

        private final byte fileType;

        FileType(byte fileType) {
            this.fileType = fileType;
        }

        /** The type byte the card uses. */
        public byte getFileType() {
            return fileType;
        }

        /**
         * Some bytes share a type: 0x00 and 0x01 give DATA_FILE, and 0x03 and 0x04 give
         * RECORD_FILE. So get(x.getFileType()) returns x, but get(0x04).getFileType() is 0x03. Any
         * other byte, such as 0x06, returns null, which callers must check.
         */
        public static FileType get(byte type) {
            switch (type) {
                case 0x00:
                case 0x01:
                    return DATA_FILE;
                case 0x02:
                    return VALUE_FILE;
                case 0x03:
                case 0x04:
                    return RECORD_FILE;
                case 0x05:
                    return TRANSACTION_MAC_FILE;
                default:
                    return null;
            }
        }
    }

    /**
     * A file's communication mode and its four access rights (key numbers 0x0-0x4, 0xE free,
     * 0xF never).
     */
    public abstract static class FileSettings {
        /**
         * Type and mode are fixed at construction, while the four access bytes are public and can
         * be changed afterwards, for instance before passing the settings to toByteArray.
         */
        final FileType fileType;
        final MFPCard.CommunicationMode communicationMode;
        /**
         * Each access byte holds one key number in its low nibble; toByteArray keeps only that
         * nibble of each.
         */
        public byte readAccess;
        public byte writeAccess;
        public byte readWriteAccess;
        public byte changeAccess;

        protected FileSettings(FileType fileType, MFPCard.CommunicationMode communicationMode, byte readAccess,
                               byte writeAccess, byte readWriteAccess, byte changeAccess) {
            this.fileType = fileType;
            this.communicationMode = communicationMode;
            this.readAccess = readAccess;
            this.writeAccess = writeAccess;
            this.readWriteAccess = readWriteAccess;
            this.changeAccess = changeAccess;
        }

        public FileType getFileType() {
            return fileType;
        }

        public MFPCard.CommunicationMode getCommunicationMode() {
            return communicationMode;
        }

        public byte getReadAccess() {
            return readAccess;
        }

        public byte getWriteAccess() {
            return writeAccess;
        }

        public byte getReadWriteAccess() {
            return readWriteAccess;
        }

        public byte getChangeAccess() {
            return changeAccess;
        }

        /** File option (communication mode) and the two access-right bytes, as the card takes them. */
        public static byte[] toByteArray(FileSettings settings) {
            // Only MAC and Encrypted set option bits, 0x01 and 0x03; Plain and Unknown both fall
            // through to 0x00.
            byte option;
            switch (settings.communicationMode) {
                case MAC:
                    option = 0x01;
                    break;
                case Encrypted:
                    option = 0x03;
                    break;
                default:
                    option = 0x00;
                    break;
            }
            // The second byte holds read-write in the high nibble and change in the low, and the
            // third holds read high and write low. With read 0x1, write 0x2, read-write 0x3,
            // change 0x0 and Plain mode, the result is {0x00, 0x30, 0x12}. The shifted values are
            // not masked, but the byte cast drops whatever moves past bit 7, so for read-write
            // 0x13 only the 3 reaches the high nibble.
            return new byte[]{option,
                    (byte) ((settings.readWriteAccess << 4) | (settings.changeAccess & 0x0F)),
                    (byte) ((settings.readAccess << 4) | (settings.writeAccess & 0x0F))};
        }
    }

    public static class DataFileSettings extends FileSettings {
        /**
         * The constructor does not set this, so it reads 0 until setFileSize is called.
         */
        int fileSize;

        public DataFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
                                byte readWriteAccess, byte changeAccess) {
            super(FileType.DATA_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
        }

        public int getFileSize() {
            return fileSize;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }
    }

    public static class ValueFileSettings extends FileSettings {
        /**
         * The limits and value are taken as given, with no check of their order against each
         * other.
         */
        final int lowerLimit;
        final int upperLimit;
        final int value;
        final boolean limitedCreditValueEnabled;
        final boolean getValueEnabled;

        public ValueFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
                                 byte readWriteAccess, byte changeAccess, int lowerLimit, int upperLimit, int value,
                                 boolean limitedCreditValueEnabled, boolean getValueEnabled) {
            super(FileType.VALUE_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.value = value;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.getValueEnabled = getValueEnabled;
        }

        public boolean isLimitedCreditValueEnabled() {
            return limitedCreditValueEnabled;
        }

        /** Whether GetValue is free without authentication. */
        public boolean isGetValueEnabled() {
            return getValueEnabled;
        }
    }

    public static class RecordFileSettings extends FileSettings {
        /**
         * Record size and the maximum and current counts are stored as given, without checks.
         */
        final int recordSize;
        final int maxNumberOfRecords;
        final int currentNumberOfRecords;

        public RecordFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess,
                                  byte readWriteAccess, byte changeAccess, int recordSize, int maxNumberOfRecords,
                                  int currentNumberOfRecords) {
            super(FileType.RECORD_FILE, communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.recordSize = recordSize;
            this.maxNumberOfRecords = maxNumberOfRecords;
            this.currentNumberOfRecords = currentNumberOfRecords;
        }
    }

    public static class TransactionMACFileSettings extends FileSettings {
        final MFPCard.KeyType keyType;
        final byte tmKeyVersion;
        final boolean excludeUnAuthenticatedOpEnabled;
        /**
         * May be null, which isTMCLimitConfigEnabled reports as no counter limit configured; the
         * array is held and returned without copying.
         */
        final byte[] tmcLimit;

        public TransactionMACFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess,
                                          byte writeAccess, byte readWriteAccess, byte changeAccess,
                                          MFPCard.KeyType keyType, byte tmKeyVersion,
                                          boolean excludeUnAuthenticatedOpEnabled, byte[] tmcLimit) {
            super(FileType.TRANSACTION_MAC_FILE, communicationMode, readAccess, writeAccess, readWriteAccess,
                    changeAccess);
            this.keyType = keyType;
            this.tmKeyVersion = tmKeyVersion;
            this.excludeUnAuthenticatedOpEnabled = excludeUnAuthenticatedOpEnabled;
            this.tmcLimit = tmcLimit;
        }

        public MFPCard.KeyType getKeyType() {
            return keyType;
        }

        public byte getTmKeyVersion() {
            return tmKeyVersion;
        }

        public boolean isExcludeUnAuthenticatedOpEnabled() {
            return excludeUnAuthenticatedOpEnabled;
        }

        /** Whether a transaction MAC counter limit is set. */
        public boolean isTMCLimitConfigEnabled() {
            return tmcLimit != null;
        }

        public byte[] getTMCLimit() {
            return tmcLimit;
        }
    }
}
