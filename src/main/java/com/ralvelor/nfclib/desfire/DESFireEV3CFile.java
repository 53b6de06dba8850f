/*
 * Builds the byte encodings of file settings for standard and backup data files, linear and cyclic
 * record files, value files and transaction MAC files. Each settings object holds the access-right
 * bytes and the parameters of its file type. Its static toByteArray starts from
 * EV3FileSettings.toByteArray, appends the type-specific fields as fixed-width integers through an
 * EcKeyCodec, then ORs option flags into the first byte. The data, record and value encoders take
 * the codec from a static field that every settings constructor refreshes from CardSession, so
 * that field is already set by the time an encoder receives an instance. The transaction MAC
 * encoder asks CardSession for the codec directly.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.strings.decoder.Counter;

import exceptions.ApduException;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

/**
 * Acts here as a namespace: every nested settings class is static, and the outer class declares no
 * member besides the shared codec field.
 */
public class DESFireEV3CFile extends DESFireEV3File {
    /**
     * Shared by every settings instance and overwritten by each constructor call, so the most
     * recently built object decides which provider the data, record and value encoders cast to
     * EcKeyCodec. That cast fails if the provider is not an EcKeyCodec.
     */
    private static CryptoUtility mUtility;

    /**
     * Common root of the settings types in this class. It adds nothing to EV3FileSettings except
     * refreshing the shared codec, which lets each subclass encoder rely on that field having been
     * assigned.
     */
    public static abstract class EV3CFileSettings extends EV3FileSettings {
        public EV3CFileSettings(
                EV3FileType type,
                IDESFireEV1.CommunicationType comSetting,
                byte readAccess,
                byte writeAccess,
                byte readWriteAccess,
                byte changeAccess) {
            super(type, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            // Runs on each construction, so any instance handed to a toByteArray here implies this
            // field already holds whatever CardSession.getProvider() returned.
            DESFireEV3CFile.mUtility = CardSession.getProvider();
        }
    }

    /**
     * Settings for standard and backup data files; beyond size and additional access rights, it
     * carries SDM options that are set afterwards through setters.
     */
    public static class EV3CDataFileSettings extends EV3CFileSettings {
        /**
         * The SDM offset, length, limit and access-right arrays below are stored by reference
         * exactly as the setters receive them, with no length check, and toByteArray in this class
         * writes none of them.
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
        /**
         * Written into a 3-byte field by toByteArray, which has room for sizes up to 16777215.
         */
        final int fileSize;
        /**
         * Stored and returned but never encoded; the encoder only checks whether the rights array
         * is null.
         */
        final byte numberOfAdditionalAccessConditions;
        /**
         * A non-null array, even an empty one, sets bit 0x80 in the first encoded byte; its
         * contents are not appended.
         */
        final byte[] numberOfAdditionalAccessRights;

        public EV3CDataFileSettings(
                EV3FileType type,
                IDESFireEV1.CommunicationType comSetting,
                byte readAccess,
                byte writeAccess,
                byte readWriteAccess,
                byte changeAccess,
                int fileSize,
                byte numberOfAdditionalAccessConditions,
                byte[] numberOfAdditionalAccessRights) {
            // The six common fields go to the base; the two additional access values are kept only
            // for the 0x80 flag and the getters.
            super(type, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.fileSize = fileSize;
            this.numberOfAdditionalAccessConditions = numberOfAdditionalAccessConditions;
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
        }

        /**
         * Produces the base settings bytes followed by the 3-byte file size, so a base of N bytes
         * gives N + 3 bytes. The subclasses declare their own static toByteArray, and static
         * methods bind to the class named at the call. Calling this one on a standard or backup
         * instance therefore leaves out the 0x20 and 0x40 flags those versions add.
         */
        public static byte[] toByteArray(EV3CDataFileSettings settings) {
            byte[] fileSettings = ((EcKeyCodec) DESFireEV3CFile.mUtility).concatAll(new byte[][]{
                    EV3FileSettings.toByteArray(settings),
                    ((EcKeyCodec) mUtility).intToBytes(settings.fileSize, 3)});

            if ((settings.numberOfAdditionalAccessRights != null)) {
                // Changes byte 0 in place, which needs a non-empty base encoding; the OR keeps any
                // bits EV3FileSettings already set there.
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

        public byte[] getNumberOfAdditionalAccessRights() {
            return this.numberOfAdditionalAccessRights;
        }

        /**
         * Not final and set by no constructor, so it defaults to false and must be set before
         * toByteArray for flag 0x20 to appear.
         */
        public void setMifareClassicFileLevelSupport(boolean enable) {
            this.mifareClassicFileLevelSupport = enable;
        }

        public boolean isMifareClassicFileLevelSupportEnabled() {
            return mifareClassicFileLevelSupport;
        }

        /**
         * Only StdEV3CDataFileSettings.toByteArray reads this flag; the backup encoder ignores it.
         */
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
     * Standard data file settings. The six-argument constructor passes 0 and null for the
     * additional access fields, so its encoding never carries bit 0x80.
     */
    public static class StdEV3CDataFileSettings extends EV3CDataFileSettings {
        public StdEV3CDataFileSettings(IDESFireEV1.CommunicationType comSetting,
                                       byte readAccess,
                                       byte writeAccess,
                                       byte readWriteAccess,
                                       byte changeAccess,
                                       int fileSize) {
            // Fixes the type to DataStandard, so the caller cannot pick another file type through
            // this class.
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

        public StdEV3CDataFileSettings(IDESFireEV1.CommunicationType comSetting,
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
         * Adds the flags the data encoder leaves out: 0x20 when mifareClassicFileLevelSupport is
         * set and 0x40 when isSDMEnabled is set. With non-null additional rights and both options
         * on, byte 0 is ORed with 0x80 | 0x20 | 0x40 = 0xE0. With none of them, it stays as
         * EV3FileSettings wrote it.
         */
        public static byte[] toByteArray(StdEV3CDataFileSettings settings) {
            // Starts from the data encoder's output, so the bits below are ORed on top of any 0x80
            // already set there.
            byte[] fileSettings = EV3CDataFileSettings.toByteArray(settings);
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
     * Backup data file settings, with the same layout as the standard kind but type DataBackup;
     * the short constructor leaves additional rights null.
     */
    public static class BackupEV3CDataFileSettings extends EV3CDataFileSettings {

        public BackupEV3CDataFileSettings(IDESFireEV1.CommunicationType comSetting,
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

        public BackupEV3CDataFileSettings(IDESFireEV1.CommunicationType comSetting,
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
         * Sets only 0x20 on top of the data encoding. Bit 0x40 is never set here, even after
         * setSDMEnabled(true), so the SDM flag leaves a backup encoding unchanged.
         */
        public static byte[] toByteArray(BackupEV3CDataFileSettings settings) {
            byte[] fileSettings = EV3CDataFileSettings.toByteArray(settings);
            if ((settings.mifareClassicFileLevelSupport)) {
                fileSettings[0] |= (byte) (0x20);
            }

            return fileSettings;
        }
    }

    /**
     * Shared base of linear and cyclic record settings; currentNumberOfRecords is kept for its
     * getter but is never encoded.
     */
    public static class RecordFileSettings extends EV3CFileSettings {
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
         * Appends recordSize and maxNumberOfRecords as 3-byte fields after the base bytes, giving
         * N + 6 bytes for a base of N. For example, recordSize 16 and maxNumberOfRecords 10 add
         * two 3-byte fields holding 16 and 10. Bit 0x80 is set when additional rights are
         * non-null; record files get no 0x20 or 0x40 flag.
         */
        public static byte[] toByteArray(RecordFileSettings settings) {
            byte[] fileSettings = ((EcKeyCodec) DESFireEV3CFile.mUtility)
                    .concatAll(new byte[][]{EV3FileSettings.toByteArray(settings),
                            ((EcKeyCodec) mUtility).intToBytes(settings.recordSize, 3),
                            ((EcKeyCodec) mUtility).intToBytes(settings.maxNumberOfRecords, 3)});

            if ((settings.numberOfAdditionalAccessRights != null)) {
                fileSettings[0] |= (byte) (0x80);
            }

            return fileSettings;
        }

        public int getRecordSize() {
            return this.recordSize;
        }

        public int getMaxNumberOfRecords() {
            return this.maxNumberOfRecords;
        }

        public int getCurrentNumberOfRecords() {
            return this.currentNumberOfRecords;
        }

        public byte getNumberOfAdditionalAccessConditions() {
            return this.numberOfAdditionalAccessConditions;
        }

        public byte[] getNumberOfAdditionalAccessRights() {
            return this.numberOfAdditionalAccessRights;
        }
    }

    /**
     * Linear record settings with type RecordLinear; the short constructor passes 0 and null for
     * the additional access fields.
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
         * Delegates to DESFireFile.RecordFileSettings.toByteArray, the encoder of another class
         * rather than the RecordFileSettings declared in this file, and takes that class as its
         * parameter type too.
         */
        public static byte[] toByteArray(DESFireFile.RecordFileSettings settings) {
            return DESFireFile.RecordFileSettings.toByteArray(settings);
        }
    }

    /**
     * Cyclic record settings with type RecordCyclic; the short constructor passes 0 and null for
     * the additional access fields.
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
         * Delegates to this file's RecordFileSettings encoder, so the layout is the base bytes
         * plus two 3-byte fields.
         */
        public static byte[] toByteArray(RecordFileSettings settings) {
            return RecordFileSettings.toByteArray(settings);
        }
    }

    /**
     * Value file settings. Both constructors fix the type to Value, and the short one stores 0
     * additional conditions and null rights.
     */
    public static class ValueFileSettings extends EV3CFileSettings {
        final int lowerLimit;
        final int upperLimit;
        final boolean limitedCreditValueEnabled;
        final int initialValue;
        final boolean getFreeValueEnabled;
        final byte numberOfAdditionalAccessConditions;
        final byte[] numberOfAdditionalAccessRights;
        /**
         * The only non-final field: it is changed after construction through
         * setMifareClassicFileLevelSupport and read by toByteArray for flag 0x20.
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
            // Both constructors make the same base call; they differ only in the additional access
            // fields they store.
            super(EV3FileType.Value, comSetting, readAccess, writeAccess, readWriteAccess, changeAccess);
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.initialValue = initialValue;
            this.limitedCreditValueEnabled = limitedCreditValueEnabled;
            this.getFreeValueEnabled = getFreeValueEnabled;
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

        /**
         * Layout is the base bytes, then lowerLimit, upperLimit and initialValue as 4-byte fields,
         * then one control byte, so a base of N bytes gives N + 13 bytes.
         */
        public static byte[] toByteArray(ValueFileSettings settings) {
            // Control byte: bit 0 marks limited credit and bit 1 marks get-free-value. With both
            // enabled, control is 0x01 | 0x02 = 0x03; with only get-free-value, it is 0x02.
            int control = settings.limitedCreditValueEnabled ? 0x01 : 0x00;
            // The (byte) 0x02 widens back to int 2 before the OR, so the cast leaves the value
            // unchanged.
            control = control | (settings.getFreeValueEnabled ? (byte) 0x02 : 0x00);

            byte[] fileSettings = ((EcKeyCodec) DESFireEV3CFile.mUtility)
                    .concatAll(new byte[][]{EV3FileSettings.toByteArray(settings),
                            ((EcKeyCodec) DESFireEV3CFile.mUtility).intToBytes(settings.lowerLimit, 4),
                            ((EcKeyCodec) mUtility).intToBytes(settings.upperLimit, 4),
                            ((EcKeyCodec) mUtility).intToBytes(settings.initialValue, 4),
                            new byte[]{(byte) control}});

            // Flag bits in byte 0 are 0x80 when additional rights are non-null and 0x20 when
            // file-level support is on; both together OR in 0xA0.
            if ((settings.numberOfAdditionalAccessRights != null)) {
                fileSettings[0] |= (byte) (0x80);
            }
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
         * Get the initial value stored in the value File in the application
         *
         * @return initialValue
         */
        public int getInitialValue() {
            return initialValue;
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

        /**
         * Checks whether the "get free value" operation is enabled on this value file or
         * not
         *
         * @return boolean value indicating Get Free Value is enabled or used on this
         * Value File.
         */
        public boolean isGetFreeValueEnabled() {
            return getFreeValueEnabled;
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
     * Transaction MAC file settings. They hold a key option byte, a key and a key version, plus a
     * TMC limit and its enable flag, which the encoder does not write.
     */
    public static class EV3CTransactionMacFileSettings extends EV3CFileSettings {
        /**
         * Placed between the key option and the key version in the encoding. The keyless
         * constructor sets it to an empty array, so that encoding is just the base bytes, the
         * option byte and the version byte.
         */
        byte[] mKey;
        // Encoded message table and key used by decodeString
        private static char[] decodeChars = {};
        private static long decodeKey = 4054794028005652504L;
        // State counters driving the parity checks below
        private static int decodeFlowA;
        private static int decodeFlowB = 1;
        private static int stateA = 1;
        private static int stateB;
        byte mTmKeyOption;
        byte mTmKeyVersion;

        /**
         * Held only for the getter and setter below; toByteArray writes neither this flag nor
         * tmcLimit.
         */
        private boolean isTMCLimitEnabled;
        private byte[] tmcLimit;

        /**
         * Decodes {@code length} characters of the encoded table starting at {@code offset}
         * and stores the resulting string in {@code result[0]}.
         */
        private static void decodeString(int length, int offset, char key, Object[] result) {
            Counter counter = new Counter();
            long[] mixed = new long[length];
            counter.index = 0;
            decodeFlowB = (decodeFlowA + 59) % 128;
            while (true) {
                int index = counter.index;
                if (index >= length) {
                    break;
                }
                mixed[index] = (char) (int) (decodeChars[offset + index] ^ 0xa616c08ee57f916bL)
                        ^ index * (0xa616c08ee57f916bL ^ decodeKey) ^ key;
                index++;
                counter.index = index;
            }
            char[] chars = new char[length];
            counter.index = 0;
            while (true) {
                int index = counter.index;
                if (index >= length) {
                    break;
                }
                chars[index] = (char) (int) mixed[index];
                index++;
                counter.index = index;
            }
            String str = new String(chars);
            int flow = decodeFlowB + 9;
            decodeFlowA = flow % 128;
            if (flow % 2 != 0) {
                throw null;
            }
            result[0] = str;
        }

        public EV3CTransactionMacFileSettings(IDESFireEV1.CommunicationType comSetting, byte readAccess,
                                              byte writeAccess, byte readWriteAccess, byte changeAccess, byte tmKeyOption,
                                              byte tmKeyVersion) {
            super(EV3FileType.TransactionMac, comSetting, readAccess, writeAccess, readWriteAccess,
                    changeAccess);
            mTmKeyOption = tmKeyOption;
            mTmKeyVersion = tmKeyVersion;
            // An empty array rather than null, so the encoder's concatenation adds no key bytes.
            mKey = new byte[0];
        }

        public EV3CTransactionMacFileSettings(IDESFireEV1.CommunicationType comSetting, byte readAccess,
                                              byte writeAccess, byte readWriteAccess, byte changeAccess, byte tmKeyOption,
                                              byte[] key,
                                              byte tmKeyVersion) {
            super(EV3FileType.TransactionMac, comSetting, readAccess, writeAccess, readWriteAccess,
                    changeAccess);
            mTmKeyOption = tmKeyOption;
            mTmKeyVersion = tmKeyVersion;
            mKey = key;
            // A null key makes this constructor throw instead of returning, so every constructed
            // instance has a non-null mKey for toByteArray.
            if (mKey == null) {
                int touchSlop = ViewConfiguration.getTouchSlop() >> 8;
                Object[] result = new Object[1];
                decodeString(52 + touchSlop, Drawable.resolveOpacity(0, 0),
                        (char) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 13307), result);
                String str = (String) result[0];
                throw new ApduException(str.intern(), 0);
            }
        }

        public boolean isTMCLimitEnabled() {
            int flow = stateB + 117;
            stateA = flow % 128;
            boolean enabled;
            if (flow % 2 == 0) {
                enabled = this.isTMCLimitEnabled;
                int unused = 53 / 0;
            } else {
                enabled = this.isTMCLimitEnabled;
            }
            return enabled;
        }

        public byte[] getTmcLimit() {
            int flow = stateB + 125;
            int next = flow % 128;
            stateA = next;
            byte[] limit;
            if (flow % 2 == 0) {
                limit = this.tmcLimit;
                int unused = 25 / 0;
            } else {
                limit = this.tmcLimit;
            }
            next += 51;
            stateB = next % 128;
            return limit;
        }

        public void setTmcLimit(byte[] tmcLimit) {
            int flow = stateA + 31;
            stateB = flow % 128;
            int parity = flow % 2;
            this.tmcLimit = tmcLimit;
            if (parity != 0) {
                throw null;
            }
        }

        public void setTMCLimitEnabled(boolean isTMCLimitEnabled) {
            int flow = stateB;
            this.isTMCLimitEnabled = isTMCLimitEnabled;
            int next = flow + 17;
            stateA = next % 128;
            if (next % 2 == 0) {
                int unused = 10 / 0;
            }
        }

        /**
         * Accepts any EV3CFileSettings but casts it, so any other settings type causes a
         * ClassCastException. Output is the base bytes, tmKeyOption, the key bytes and
         * tmKeyVersion; with a 16-byte key and a base of N bytes, the result has N + 18 bytes.
         * Unlike the other encoders, it fetches the codec from CardSession on each call and sets
         * no flag bits in byte 0.
         */
        public static byte[] toByteArray(EV3CFileSettings settings) {
            stateA = (stateB + 29) % 128;
            EV3CTransactionMacFileSettings tmac = (EV3CTransactionMacFileSettings) settings;
            // First joins the base bytes and the single key-option byte.
            byte[] withKeyOption = ((EcKeyCodec) CardSession.getProvider()).concatAll(
                    new byte[][]{EV3FileSettings.toByteArray(settings), {tmac.mTmKeyOption}});

            // Then appends the key and the one-byte key version. mKey must be non-null here, which
            // the keyed constructor's null check and the other constructor's empty array both
            // provide.
            byte[] concatAll = ((EcKeyCodec) CardSession.getProvider()).concatAll(
                    new byte[][]{withKeyOption, tmac.mKey, new byte[]{tmac.mTmKeyVersion}});
            int flow = stateA + 59;
            stateB = flow % 128;
            if (flow % 2 != 0) {
                throw null;
            }
            return concatAll;
        }
    }

}
