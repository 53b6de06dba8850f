/*
 * Holds the settings of each kind of file on a DESFire EV3 card and turns each kind into the byte
 * sequence sent for it. Every settings class extends EV3FileSettings, whose constructor stores the
 * type, mode and four access nibbles and also writes the provider from CardSession.getProvider()
 * into the static mUtility. The static toByteArray methods then cast that provider to EcKeyCodec
 * to build multi-byte fields and join the parts. Each subclass encoding starts from the base three
 * bytes (option, then two access bytes) and ORs flag bits into the option byte at index 0: 0x80
 * for additional access rights, 0x40 for SDM and 0x20 for classic-level support. Because the
 * toByteArray methods are static, the class named at the call, not the object's runtime class,
 * decides which flags and fields are written.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

import crypto.CryptoUtility;
import crypto.codec.EcKeyCodec;

/** File models of DESFire EV3: data files with Secure Dynamic Messaging, value, record and transaction MAC files. */
public class DESFireEV3File {
    /**
     * Shared by every settings object and reassigned by each EV3FileSettings constructor, so it is
     * set once any settings object has been built. The encoders cast it to EcKeyCodec, so a
     * provider of another type makes them throw ClassCastException.
     */
    static CryptoUtility mUtility;

    /** File types as the card numbers them in GetFileSettings. */
    public enum EV3FileType {
        /**
         * get maps a type byte to a constant by ordinal, so the declaration order is the
         * numbering: 0 DataStandard, 1 DataBackup, 2 Value, 3 RecordLinear, 4 RecordCyclic, 5
         * TransactionMac. Reordering or inserting constants changes how card bytes decode.
         */
        DataStandard, DataBackup, Value, RecordLinear, RecordCyclic, TransactionMac;

        public static EV3FileType get(byte type) {
            // Returns null for anything outside 0..5. A byte such as 0x80 is negative in Java, so
            // it also yields null rather than an exception.
            return type >= 0 && type < values().length ? values()[type] : null;
        }
    }

    /** A file's type, communication mode and four access rights (key numbers, 0xE free, 0xF never). */
    public abstract static class EV3FileSettings {
        EV3FileType type;
        IDESFireEV1.CommunicationType comSettings;
        /**
         * Only the low nibble of each access byte survives encoding. Read and read-write are
         * shifted into the high nibble and the byte cast drops every bit above 7, while write and
         * change are masked with 0x0F.
         */
        byte readAccess;
        byte writeAccess;
        byte readWriteAccess;
        byte changeAccess;

        /**
         * Values are stored as given with no range check, so an out-of-range access byte only
         * shows up as a truncated nibble when encoded.
         */
        public EV3FileSettings(EV3FileType type, IDESFireEV1.CommunicationType comSettings, byte readAccess,
                               byte writeAccess, byte readWriteAccess, byte changeAccess) {
            this.type = type;
            this.comSettings = comSettings;
            this.readAccess = readAccess;
            this.writeAccess = writeAccess;
            this.readWriteAccess = readWriteAccess;
            this.changeAccess = changeAccess;
            // Runs on every construction, including each subclass's through super, so the shared
            // mUtility holds the provider current at the most recent construction. The encoders
            // depend on this having happened before they run.
            DESFireEV3File.mUtility = CardSession.getProvider();
        }

        public EV3FileType getType() {
            return type;
        }

        public IDESFireEV1.CommunicationType getComSettings() {
            return comSettings;
        }

        /** File option (communication mode) and the two access-right bytes, as the card takes them. */
        public static byte[] toByteArray(EV3FileSettings settings) {
            byte option;
            // Switching on a null mode throws NullPointerException. Only MACed and Enciphered set
            // bits; any other mode encodes as 0x00. Either way bits 0x20, 0x40 and 0x80 stay clear
            // for the subclass flags.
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
            // Example: Enciphered with read 0xE, write 0x1, read-write 0x0 and change 0x0 gives
            // {0x03, 0x00, 0xE1}. A read byte of 0x1E also gives 0xE1, because (0x1E << 4) = 0x1E0
            // is cut to 0xE0 by the cast.
            return new byte[]{option,
                    (byte) ((settings.readWriteAccess << 4) | (settings.changeAccess & 0x0F)),
                    (byte) ((settings.readAccess << 4) | (settings.writeAccess & 0x0F))};
        }
    }

    /**
     * Base for standard and backup data files. It adds the file size and optional additional
     * access rights, plus SDM and mirroring settings held as flags and raw byte arrays that are
     * set after construction. Its own encoding adds only the size and the 0x80 flag; the
     * subclasses add their own option bits.
     */
    public static class EV3DataFileSettings extends EV3FileSettings {
        /**
         * The array fields below are stored by reference, so a caller that changes an array after
         * passing it changes these settings too. Each stays null until its setter runs.
         */
        byte[] sdmAccessRights;
        boolean mifareClassicFileLevelSupport;
        boolean isSDMEnabled;
        boolean isUIDMirroringEnabled;
        boolean isSDMReadCounterEnabled;
        boolean isSDMEncryptFileDataEnabled;
        byte[] piccDataOffset;
        byte[] uidOffset;
        byte[] sdmReadCounterOffset;
        byte[] sdmMacInputOffset;
        byte[] sdmEncryptionOffset;
        byte[] sdmEncryptionLength;
        byte[] sdmMacOffset;
        byte[] sdmReadCounterLimit;
        boolean isSDMReadCounterLimitEnabled;
        final int fileSize;
        final byte numberOfAdditionalAccessConditions;
        /**
         * A non-null value, even an empty array, is what sets bit 0x80 of the option byte during
         * encoding. The count in numberOfAdditionalAccessConditions plays no part in that choice.
         */
        final byte[] numberOfAdditionalAccessRights;

        /**
         * The file type comes from the subclasses. All SDM flags start false and all SDM arrays
         * start null.
         */
        public EV3DataFileSettings(
                EV3FileType type,
                IDESFireEV1.CommunicationType comSetting,
                byte readAccess,
                byte writeAccess,
                byte readWriteAccess,
                byte changeAccess,
                int fileSize,
                byte numberOfAdditionalAccessConditions,
                byte[] numberOfAdditionalAccessRights) {
            super(type, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.fileSize = fileSize;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        /**
         * Passes the base three bytes and fileSize, requested from intToBytes as a 3-byte field,
         * to concatAll, then treats index 0 of the result as the option byte. Called directly it
         * sets only 0x80. The 0x20 and 0x40 bits of a standard or backup file come only from the
         * subclass methods, so the subclass must be the one named at the call.
         */
        public static byte[] toByteArray(EV3DataFileSettings settings) {
            byte[] fileSettings = ((EcKeyCodec) DESFireEV3File.mUtility).concatAll(new byte[][]{
                    EV3FileSettings.toByteArray(settings),
                    ((EcKeyCodec) mUtility).intToBytes(settings.fileSize, 3)});

            if ((settings.numberOfAdditionalAccessRights != null)) {
                // Example: Enciphered (0x03) with additional rights becomes 0x83.
                fileSettings[0] |= (byte) (0x80);
            }

            return fileSettings;
        }

        /**
         * @return Size of the data file
         */
        public int getFileSize() {
            return fileSize;
        }

        public byte getNumberOfAdditionalAccessConditions() {
            return this.numberOfAdditionalAccessConditions;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public byte[] getNumberOfAdditionalAccessRights() {
            return this.numberOfAdditionalAccessRights;
        }

        public void setMifareClassicFileLevelSupport(boolean enable) {
            this.mifareClassicFileLevelSupport = enable;
        }

        public boolean isMifareClassicFileLevelSupportEnabled() {
            return mifareClassicFileLevelSupport;
        }

        public void setSDMEnabled(boolean isSDMEnabled) {
            this.isSDMEnabled = isSDMEnabled;
        }

        public boolean isSDMEnabled() {
            return this.isSDMEnabled;
        }

        public void setUIDMirroringEnabled(boolean isUIDMirroringEnabled) {
            this.isUIDMirroringEnabled = isUIDMirroringEnabled;
        }

        public boolean isUIDMirroringEnabled() {
            return this.isUIDMirroringEnabled;
        }

        public void setSDMReadCounterEnabled(boolean isSDMReadCounterEnabled) {
            this.isSDMReadCounterEnabled = isSDMReadCounterEnabled;
        }

        public boolean isSDMReadCounterEnabled() {
            return this.isSDMReadCounterEnabled;
        }

        public void setPiccDataOffset(byte[] piccDataOffset) {
            this.piccDataOffset = piccDataOffset;
        }

        public byte[] getPiccDataOffset() {
            return this.piccDataOffset;
        }

        public void setUidOffset(byte[] uidOffset) {
            this.uidOffset = uidOffset;
        }

        public byte[] getUidOffset() {
            return this.uidOffset;
        }

        public void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
            this.sdmEncryptionOffset = sdmEncryptionOffset;
        }

        public byte[] getSdmEncryptionOffset() {
            return this.sdmEncryptionOffset;
        }

        public void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
            this.sdmEncryptionLength = sdmEncryptionLength;
        }

        public byte[] getSdmEncryptionLength() {
            return this.sdmEncryptionLength;
        }

        public void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
            this.sdmReadCounterOffset = sdmReadCounterOffset;
        }

        public void setSdmAccessRights(byte[] sdmAccessRights) {
            this.sdmAccessRights = sdmAccessRights;
        }

        public byte[] getSdmAccessRights() {
            return this.sdmAccessRights;
        }

        public byte[] getSdmReadCounterOffset() {
            return this.sdmReadCounterOffset;
        }

        public void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
            this.sdmMacInputOffset = sdmMacInputOffset;
        }

        public byte[] getSdmMacInputOffset() {
            return this.sdmMacInputOffset;
        }

        public void setSdmMacOffset(byte[] sdmMacOffset) {
            this.sdmMacOffset = sdmMacOffset;
        }

        public byte[] getSdmMacOffset() {
            return this.sdmMacOffset;
        }

        public void setSDMEncryptFileDataEnabled(boolean isSDMEncryptFileDataEnabled) {
            this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
        }

        public boolean isSDMEncryptFileDataEnabled() {
            return this.isSDMEncryptFileDataEnabled;
        }

        public void setSDMReadCounterLimitEnabled(boolean isSDMReadCounterLimitEnabled) {
            this.isSDMReadCounterLimitEnabled = isSDMReadCounterLimitEnabled;
        }

        public boolean isSDMReadCounterLimitEnabled() {
            return this.isSDMReadCounterLimitEnabled;
        }

        public void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
            this.sdmReadCounterLimit = sdmReadCounterLimit;
        }

        public byte[] getSdmReadCounterLimit() {
            return this.sdmReadCounterLimit;
        }
    }

    /**
     * Standard data file. The six-argument constructor passes zero conditions and null rights, so
     * its encoding never carries the 0x80 bit.
     */
    public static class StdEV3DataFileSettings extends EV3DataFileSettings {
        public StdEV3DataFileSettings(IDESFireEV1.CommunicationType comSetting,
                                       byte readAccess,
                                       byte writeAccess,
                                       byte readWriteAccess,
                                       byte changeAccess,
                                       int fileSize) {
            super(EV3FileType.DataStandard,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    fileSize,
                    (byte) 0,
                    null);
        }

        public StdEV3DataFileSettings(IDESFireEV1.CommunicationType comSetting,
                                       byte readAccess,
                                       byte writeAccess,
                                       byte readWriteAccess,
                                       byte changeAccess,
                                       int fileSize,
                                       byte numberOfAdditionalAccessConditions,
                                       byte[] numberOfAdditionalAccessRights) {
            super(EV3FileType.DataStandard,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    fileSize,
                    numberOfAdditionalAccessConditions,
                    numberOfAdditionalAccessRights);
        }

        /**
         * Adds 0x20 for classic-level support and 0x40 for SDM to the data-file encoding. Example:
         * MACed (0x01) with SDM and additional rights gives the option byte 0x01 | 0x80 | 0x40 =
         * 0xC1.
         */
        public static byte[] toByteArray(StdEV3DataFileSettings settings) {
            byte[] fileSettings = EV3DataFileSettings.toByteArray(settings);
            if ((settings.mifareClassicFileLevelSupport)) {
                fileSettings[0] |= (byte) (0x20);
            }
            if ((settings.isSDMEnabled)) {
                fileSettings[0] |= (byte) (0x40);
            }

            return fileSettings;
        }
    }

    /**
     * Backup data file, built the same way as the standard one but typed DataBackup.
     */
    public static class BackupEV3DataFileSettings extends EV3DataFileSettings {

        public BackupEV3DataFileSettings(IDESFireEV1.CommunicationType comSetting,
                                          byte readAccess,
                                          byte writeAccess,
                                          byte readWriteAccess,
                                          byte changeAccess,
                                          int fileSize) {
            super(EV3FileType.DataBackup,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    fileSize,
                    (byte) 0,
                    null);
        }

        public BackupEV3DataFileSettings(IDESFireEV1.CommunicationType comSetting,
                                          byte readAccess,
                                          byte writeAccess,
                                          byte readWriteAccess,
                                          byte changeAccess,
                                          int fileSize,
                                          byte numberOfAdditionalAccessConditions,
                                          byte[] numberOfAdditionalAccessRights) {
            super(EV3FileType.DataBackup,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    fileSize,
                    numberOfAdditionalAccessConditions,
                    numberOfAdditionalAccessRights);
        }

        /**
         * Sets 0x20 for classic-level support but no SDM bit, so isSDMEnabled does not change a
         * backup file's encoding.
         */
        public static byte[] toByteArray(BackupEV3DataFileSettings settings) {
            byte[] fileSettings = EV3DataFileSettings.toByteArray(settings);
            if ((settings.mifareClassicFileLevelSupport)) {
                fileSettings[0] |= (byte) (0x20);
            }

            return fileSettings;
        }
    }

    /**
     * Shared base for linear and cyclic record files, holding record size, capacity and current
     * count along with the optional additional access rights.
     */
    public static class RecordFileSettings extends EV3FileSettings {
        final int recordSize;
        final int maxNumberOfRecords;
        final int currentNumberOfRecords;
        final byte numberOfAdditionalAccessConditions;
        final byte[] numberOfAdditionalAccessRights;

        public RecordFileSettings(
                EV3FileType type,
                IDESFireEV1.CommunicationType comSetting,
                byte readAccess,
                byte writeAccess,
                byte readWriteAccess,
                byte changeAccess,
                int recordSize,
                int maxNumberOfRecords,
                int currentNumberOfRecords,
                byte numberOfAdditionalAccessConditions,
                byte[] numberOfAdditionalAccessRights) {
            super(
                    type,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess);
            this.recordSize = recordSize;
            this.maxNumberOfRecords = maxNumberOfRecords;
            this.currentNumberOfRecords = currentNumberOfRecords;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        /**
         * Encodes the base three bytes, then recordSize and maxNumberOfRecords, each requested as
         * a 3-byte field. Neither the current count nor the file type appears, so a linear and a
         * cyclic file with equal settings encode identically. Bit 0x80 follows the same non-null
         * rule as for data files.
         */
        public static byte[] toByteArray(RecordFileSettings settings) {
            byte[] fileSettings = ((EcKeyCodec) DESFireEV3File.mUtility)
                    .concatAll(new byte[][]{EV3FileSettings.toByteArray(settings),
                            ((EcKeyCodec) mUtility).intToBytes(settings.recordSize, 3),
                            ((EcKeyCodec) mUtility).intToBytes(settings.maxNumberOfRecords, 3)});

            if ((settings.numberOfAdditionalAccessRights != null)) {
                fileSettings[0] |= (byte) (0x80);
            }

            return fileSettings;
        }

        public byte getNumberOfAdditionalAccessConditions() {
            return this.numberOfAdditionalAccessConditions;
        }

        public byte[] getNumberOfAdditionalAccessRights() {
            return this.numberOfAdditionalAccessRights;
        }
    }

    /**
     * Linear record file. The shorter constructor fixes additional conditions to zero and rights
     * to null, so 0x80 is never set for it.
     */
    public static class LinearRecordFileSettings extends RecordFileSettings {
        public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSetting,
                                        byte readAccess,
                                        byte writeAccess,
                                        byte readWriteAccess,
                                        byte changeAccess,
                                        int recordSize,
                                        int maxNumberOfRecords,
                                        int currentNumberOfRecords) {
            super(EV3FileType.RecordLinear,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    recordSize,
                    maxNumberOfRecords,
                    currentNumberOfRecords,
                    (byte) 0,
                    null);
        }

        public LinearRecordFileSettings(IDESFireEV1.CommunicationType comSetting,
                                        byte readAccess,
                                        byte writeAccess,
                                        byte readWriteAccess,
                                        byte changeAccess,
                                        int recordSize,
                                        int maxNumberOfRecords,
                                        int currentNumberOfRecords,
                                        byte numberOfAdditionalAccessConditions,
                                        byte[] numberOfAdditionalAccessRights) {
            super(EV3FileType.RecordLinear,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    recordSize,
                    maxNumberOfRecords,
                    currentNumberOfRecords,
                    numberOfAdditionalAccessConditions,
                    numberOfAdditionalAccessRights);
        }

        /**
         * Hides rather than overrides the base method and only delegates to it. The output
         * therefore matches RecordFileSettings.toByteArray for any record settings passed in,
         * cyclic ones included.
         */
        public static byte[] toByteArray(RecordFileSettings settings) {
            return RecordFileSettings.toByteArray(settings);
        }
    }

    /**
     * Cyclic record file, identical to the linear class except for the RecordCyclic type.
     */
    public static class CyclicRecordFileSettings extends RecordFileSettings {
        public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSetting,
                                        byte readAccess,
                                        byte writeAccess,
                                        byte readWriteAccess,
                                        byte changeAccess,
                                        int recordSize,
                                        int maxNumberOfRecords,
                                        int currentNumberOfRecords) {
            super(EV3FileType.RecordCyclic,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    recordSize,
                    maxNumberOfRecords,
                    currentNumberOfRecords,
                    (byte) 0,
                    null);
        }

        public CyclicRecordFileSettings(IDESFireEV1.CommunicationType comSetting,
                                        byte readAccess,
                                        byte writeAccess,
                                        byte readWriteAccess,
                                        byte changeAccess,
                                        int recordSize,
                                        int maxNumberOfRecords,
                                        int currentNumberOfRecords,
                                        byte numberOfAdditionalAccessConditions,
                                        byte[] numberOfAdditionalAccessRights) {
            super(EV3FileType.RecordCyclic,
                    comSetting,
                    readAccess,
                    writeAccess,
                    readWriteAccess,
                    changeAccess,
                    recordSize,
                    maxNumberOfRecords,
                    currentNumberOfRecords,
                    numberOfAdditionalAccessConditions,
                    numberOfAdditionalAccessRights);
        }

        /**
         * Same delegation as in the linear class; the parameter type accepts any record settings.
         */
        public static byte[] toByteArray(RecordFileSettings settings) {
            return RecordFileSettings.toByteArray(settings);
        }
    }

    /**
     * Value file. It stores the limits, the initial value and two control flags, all fixed at
     * construction except the classic-level flag.
     */
    public static class ValueFileSettings extends EV3FileSettings {
        final int lowerLimit;
        final int upperLimit;
        final boolean limitedCreditValueEnabled;
        final int initialValue;
        final boolean getFreeValueEnabled;
        final byte numberOfAdditionalAccessConditions;
        final byte[] numberOfAdditionalAccessRights;
        /**
         * The only mutable field. It defaults to false and adds 0x20 to the option byte when set.
         */
        boolean mifareClassicFileLevelSupport;

        public ValueFileSettings(
                IDESFireEV1.CommunicationType comSetting,
                byte readAccess,
                byte writeAccess,
                byte readWriteAccess,
                byte changeAccess,
                int lowerLimit,
                int upperLimit,
                int initialValue,
                boolean limitedCreditValueEnabled,
                boolean getFreeValueEnabled) {
            super(EV3FileType.Value, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.initialValue = initialValue;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.getFreeValueEnabled = getFreeValueEnabled;
            // The short constructor fixes zero conditions and null rights, so its encoding never
            // has bit 0x80.
            this.numberOfAdditionalAccessConditions = 0;
            this.numberOfAdditionalAccessRights = null;
        }

        public ValueFileSettings(
                IDESFireEV1.CommunicationType comSetting,
                byte readAccess,
                byte writeAccess,
                byte readWriteAccess,
                byte changeAccess,
                int lowerLimit,
                int upperLimit,
                int initialValue,
                boolean limitedCreditValueEnabled,
                boolean getFreeValueEnabled,
                byte numberOfAdditionalAccessConditions,
                byte[] numberOfAdditionalAccessRights) {
            super(EV3FileType.Value, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.initialValue = initialValue;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.getFreeValueEnabled = getFreeValueEnabled;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        public static byte[] toByteArray(ValueFileSettings settings) {
            // Control byte: bit 0x01 marks limited credit and 0x02 marks free value. Both true
            // gives 0x03, both false gives 0x00.
            int control = settings.limitedCreditValueEnabled ? 0x01 : 0x00;
            control = control | (settings.getFreeValueEnabled ? (byte) 0x02 : 0x00);

            // After the base three bytes come lowerLimit, upperLimit and initialValue, each
            // requested from intToBytes as a 4-byte field, then the single control byte. Negative
            // limits are passed to intToBytes as they are.
            byte[] fileSettings = ((EcKeyCodec) DESFireEV3File.mUtility)
                    .concatAll(new byte[][]{EV3FileSettings.toByteArray(settings),
                            ((EcKeyCodec) DESFireEV3File.mUtility).intToBytes(settings.lowerLimit, 4),
                            ((EcKeyCodec) mUtility).intToBytes(settings.upperLimit, 4),
                            ((EcKeyCodec) mUtility).intToBytes(settings.initialValue, 4),
                            new byte[]{(byte) control}});

            if ((settings.numberOfAdditionalAccessRights != null)) {
                fileSettings[0] |= (byte) (0x80);
            }
            // Example: option 0x00 with additional rights and classic-level support becomes 0x80 |
            // 0x20 = 0xA0.
            if ((settings.mifareClassicFileLevelSupport)) {
                fileSettings[0] |= (byte) (0x20);
            }

            return fileSettings;
        }

        /**
         * Gives the lower limit of the value stored in the value file
         *
         * @return lowerLimit
         */
        public int getLowerLimit() {
            return lowerLimit;
        }

        /**
         * Gives the upper limit of the value stored in the value file
         *
         * @return upperLimit
         */
        public int getUpperLimit() {
            return upperLimit;
        }

        /**
         * Checks whether the Limited Credit operation is enabled on this value file or
         * not
         *
         * @return boolean value indicating limitedcredit value file is enabled or not.
         */
        public boolean isLimitedCreditValueEnabled() {
            return limitedCreditValueEnabled;
        }

        public byte getNumberOfAdditionalAccessConditions() {
            return this.numberOfAdditionalAccessConditions;
        }

        public byte[] getNumberOfAdditionalAccessRights() {
            return this.numberOfAdditionalAccessRights;
        }

        public void setMifareClassicFileLevelSupport(boolean enable) {
            this.mifareClassicFileLevelSupport = enable;
        }

        public boolean isMifareClassicFileLevelSupportEnabled() {
            return mifareClassicFileLevelSupport;
        }
    }

    /**
     * Transaction MAC file. It adds key option and key version bytes, while the TMC limit flag and
     * value are held separately and can change after construction.
     */
    public static class EV3TransactionMacFileSettings extends EV3FileSettings {
        final byte tmKeyOption;
        final byte tmKeyVersion;
        /**
         * Defaults to false, and tmcLimit stays null, until the setters run.
         */
        private boolean isTMCLimitEnabled;
        private byte[] tmcLimit;

        public EV3TransactionMacFileSettings(IDESFireEV1.CommunicationType comSetting, byte readAccess,
                                             byte writeAccess, byte readWriteAccess, byte changeAccess,
                                             byte tmKeyOption, byte tmKeyVersion) {
            super(EV3FileType.TransactionMac, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.tmKeyOption = tmKeyOption;
            this.tmKeyVersion = tmKeyVersion;
        }

        public boolean isTMCLimitEnabled() {
            return isTMCLimitEnabled;
        }

        public void setTMCLimitEnabled(boolean isTMCLimitEnabled) {
            this.isTMCLimitEnabled = isTMCLimitEnabled;
        }

        public byte[] getTmcLimit() {
            return tmcLimit;
        }

        public void setTmcLimit(byte[] tmcLimit) {
            this.tmcLimit = tmcLimit;
        }

        /**
         * Returns the base three bytes followed by tmKeyOption and tmKeyVersion as one byte each.
         * No flag bits are ORed in, and the TMC limit fields are not part of this encoding.
         */
        public static byte[] toByteArray(EV3TransactionMacFileSettings settings) {
            return ((EcKeyCodec) mUtility).concatAll(new byte[][]{EV3FileSettings.toByteArray(settings),
                    {settings.tmKeyOption}, {settings.tmKeyVersion}});
        }
    }
}
