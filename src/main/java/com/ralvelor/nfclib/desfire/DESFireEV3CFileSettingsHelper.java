/*
 * Converts DESFire EV3C file settings between the raw bytes a card returns and typed settings
 * objects, in both directions. parse reads the file type from byte 0, option bits from byte 1 and
 * four access-right nibbles from bytes 2 and 3. It then builds a value, record, transaction MAC or
 * data file settings object, reading additional access rights and SDM fields at offsets that
 * depend on earlier bits. toByteArray and generateFileSettingBitMapForDESFireEV3C go the other
 * way, setting flag bits in byte 0 and appending the optional fields in the order parse consumes
 * them. Log labels and exception messages come from decodeString and decodeChars, which use the
 * table and key loaded by the static initializer, and static counters shared by all methods pick
 * some branches by parity.
 */
package com.ralvelor.nfclib.desfire;


import app.util.ViewUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.DecodeState;
import com.strings.decoder.IndexCursor;

import java.util.Arrays;

import text.TextDecoder;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import common.LogLevel;
import crypto.CryptoUtility;


import exceptions.ApduStatusException;
import exceptions.ApduException;

/**
 * Holds only static members, so every caller shares the counters, the character table and the
 * codec provider kept in mUtility.
 */
public class DESFireEV3CFileSettingsHelper {
    /**
     * decodeCounter and decodeToggle are rewritten by the decode methods as (other + constant) %
     * 128, so once written they stay in 0..127; decodeToggle starts at 1 and decodeCounter at 0.
     */
    private static int decodeCounter;
    private static int decodeToggle = 1;
    /**
     * Key mixed into every character by decodeString; initStringTable sets it, and the static
     * initializer runs that before the first decode.
     */
    private static long stringKey;
    /**
     * flowCounter and flowToggle are the counters the serializing methods update; branches in
     * toByteArray and generateFileSettingBitMapForDESFireEV3C test the parity of sums built from
     * them.
     */
    private static int flowCounter = 1;
    /**
     * 544-character table filled by initStringTable; decodeChars reads slices of an unmasked copy
     * of it.
     */
    private static char[] encodedTable;
    /**
     * Log tag decoded once at class load and interned, so equal tags share one String instance.
     */
    private static final String TAG;
    /**
     * Codec provider obtained from CardSession at class load; parse and the transaction MAC branch
     * of generateFileSettingBitMapForDESFireEV3C cast it to EcKeyCodec for bytesToInt and
     * concatAll.
     */
    static final CryptoUtility mUtility;
    private static int flowToggle;

    static {
        // Must run first, because the decodeString call below mixes every character with
        // stringKey, which only initStringTable assigns.
        initStringTable();
        Object[] tagOut = new Object[1];
        // decodeString writes its result into slot 0 of the array instead of returning it; the
        // seed is a constant plus a term computed from a platform call.
        decodeString("", (ViewConfiguration.getKeyRepeatDelay() >> 16) + 17497, tagOut);
        TAG = ((String) tagOut[0]).intern();
        // Fetched once here; the methods that call CardSession.getProvider() directly obtain the
        // provider again on each call instead of using this field.
        mUtility = CardSession.getProvider();
        // With flowCounter at its initial 1 this sets flowToggle to (1 + 37) % 128 = 38, the first
        // value the serializing methods fold into their parity tests.
        flowToggle = (flowCounter + 37) % 128;
    }

    // Loads the encoded character table used by decodeChars.
    public static void initStringTable() {
        // Resetting the key here means every later decodeString call mixes with this value.
        stringKey = 1357835523677287959L;
        char[] table = new char[544];
        // Fills all 544 slots from index 0; the array is only published to encodedTable once it
        // has been filled.
        TextDecoder.decode("", "", table, 0, 544);
        encodedTable = table;
    }

    // Decodes an encoded string by mixing each character with the seed and the string key.
    private static void decodeString(String encoded, int seed, Object[] out) {
        Object source = encoded;
        if (encoded != null) {
            int step = decodeToggle + 83;
            decodeCounter = step % 128;
            int parity = step % 2;
            // From here on the input is handled as a char array; a null input reaches chars.length
            // as null and throws NullPointerException.
            source = encoded.toCharArray();
            if (parity != 0) {
                int unreachable = 11 / 0;
            }
        }
        char[] chars = (char[]) source;
        DecodeState state = new DecodeState();
        state.seed = seed;
        int length = chars.length;
        // One long per character holds the mixed value before the second pass narrows it to char.
        long[] mixed = new long[length];
        while (true) {
            // The loop cursor lives in state.index on the DecodeState object rather than in a
            // local variable.
            state.index = 0;
            while (true) {
                int index = state.index;
                if (index < chars.length) {
                    int step = decodeCounter + 69;
                    decodeToggle = step % 128;
                    if (step % 2 == 0) {
                        mixed[index] = (chars[index] & (long) index * state.seed) % (stringKey - 6547720603638363982L);
                        break;
                    }
                    // Each character is XORed with index times seed and then with stringKey and a
                    // fixed constant; at index 0 the product is 0, so the first character is mixed
                    // with the key terms alone.
                    long value = chars[index] ^ (long) index * state.seed;
                    mixed[index] = stringKey ^ 0x5ade2d329c5ef74eL ^ value;
                    index++;
                    state.index = index;
                    continue;
                }
                // The second pass narrows each mixed long to char, keeping only its low 16 bits.
                char[] result = new char[length];
                state.index = 0;
                while (true) {
                    int position = state.index;
                    if (position >= chars.length) {
                        break;
                    }
                    result[position] = (char) (int) mixed[position];
                    position++;
                    state.index = position;
                }
                // The result is handed back through out[0]; every caller interns it before use.
                out[0] = new String(result);
                return;
            }
        }
    }

    // Decodes a slice of the character table; params holds start, count, shift and rotation.
    private static void decodeChars(String flags, boolean reverse, int[] params, Object[] out) {
        // With fewer than four params the method returns an empty string without touching the
        // table, which is what every call in this class that passes an empty params array
        // receives.
        if (params.length < 4) { out[0] = ""; return; }
        try {
            // Each flag byte selects one of two formulas for the character at the same index, so a
            // non-null flags string must yield at least count bytes.
            byte[] flagBytes = flags != null ? flags.getBytes("") : null;
            IndexCursor cursor = new IndexCursor();
            int start = params[0];
            int count = params[1];
            int shift = params[2];
            int rotation = params[3];
            // Works on a local copy, so encodedTable itself is never rewritten and repeated calls
            // start from the same masked entries.
            char[] table = encodedTable;
            if (table != null) {
                int length = table.length;
                char[] unmasked = new char[length];
                for (int k = 0; k < length; k++) {
                    // The XOR with the 64-bit constant is narrowed to char, so only its low 16
                    // bits change each entry.
                    unmasked[k] = (char) (int) (table[k] ^ 0x9365ca0f08f604eaL);
                }
                table = unmasked;
            }
            char[] chars = new char[count];
            // Copies count characters starting at start; a slice running past the 544 entries
            // throws ArrayIndexOutOfBoundsException, which the catch below rethrows.
            System.arraycopy(table, start, chars, 0, count);
            if (flagBytes != null) {
                int step = decodeToggle;
                decodeCounter = (step + 63) % 128;
                char[] decoded = new char[count];
                cursor.index = 0;
                decodeCounter = (step + 11) % 128;
                char previous = '\0';
                // Each output depends on the previous output: flag 1 gives 2*c + 1 - previous and
                // any other flag gives 2*c - previous, with previous starting at 0. For chars 3
                // and 5 with flags 1 and 0 the outputs are 2*3+1-0 = 7, then 2*5-7 = 3.
                while (true) {
                    int index = cursor.index;
                    if (index >= count) {
                        break;
                    }
                    if (flagBytes[index] == 1) {
                        decodeToggle = (decodeCounter + 13) % 128;
                        decoded[index] = (char) (chars[index] * 2 + 1 - previous);
                    } else {
                        decoded[index] = (char) (chars[index] * 2 - previous);
                    }
                    previous = decoded[index];
                    index++;
                    cursor.index = index;
                }
                chars = decoded;
            }
            // Rotates left by rotation places: with count 5 and rotation 2, "abcde" becomes
            // "cdeab", because the first two characters land at split = 3. A rotation larger than
            // count makes split negative and arraycopy throws.
            if (rotation > 0) {
                char[] copy = new char[count];
                System.arraycopy(chars, 0, copy, 0, count);
                int split = count - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
                decodeCounter = (decodeToggle + 115) % 128;
            }
            // Reversal is applied to the already rotated characters, not to the original slice.
            if (reverse) {
                char[] reversed = new char[count];
                cursor.index = 0;
                while (true) {
                    int index = cursor.index;
                    if (index >= count) {
                        break;
                    }
                    reversed[index] = chars[count - index - 1];
                    index++;
                    cursor.index = index;
                }
                chars = reversed;
            }
            // Each character is lowered by the shift in params[2]; char arithmetic wraps modulo
            // 65536 when a value drops below zero.
            if (shift > 0) {
                decodeToggle = (decodeCounter + 49) % 128;
                cursor.index = 0;
                while (true) {
                    int index = cursor.index;
                    if (index >= count) {
                        break;
                    }
                    decodeCounter = (decodeToggle + 25) % 128;
                    chars[index] -= params[2];
                    index++;
                    cursor.index = index;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Picks the settings class by the type in byte 0; null or short input throws
     * ApduStatusException and an unknown type throws ApduException. Byte 1 holds the communication
     * mode and option bits, where 0x80 means additional access rights follow. Bytes 2 and 3 supply
     * four access nibbles, passed as high then low nibble of byte 3, then high then low nibble of
     * byte 2. Later reads are not length-checked, so short input can throw
     * ArrayIndexOutOfBoundsException or be zero-padded by Arrays.copyOfRange.
     */
    public static DESFireEV3CFile.EV3CFileSettings parse(byte[] data) {
        if (data != null && data.length >= 6) {
            boolean isSDM2;
            boolean sdmFileReadAccessRequired;
            // isSDM2 marks a standard data file and sdmFileReadAccessRequired a backup data file;
            // both kinds share the final branch, which later reuses the second variable for an SDM
            // option bit.
            if (DESFireEV3File.EV3FileType.get(data[0]) == DESFireEV3File.EV3FileType.DataStandard) {
                isSDM2 = true;
            } else {
                isSDM2 = false;
            }

            if (DESFireEV3File.EV3FileType.get(data[0]) == DESFireEV3File.EV3FileType.DataBackup) {
                sdmFileReadAccessRequired = true;
            } else {
                sdmFileReadAccessRequired = false;
            }

            // Non-data files are matched against DESFireFile.FileType in turn: value, linear
            // record, cyclic record, then transaction MAC.
            if (!isSDM2 && !sdmFileReadAccessRequired) {
                if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.Value) {
                    // Bit 0x20 of byte 1 becomes the MIFARE Classic file-level support flag of the
                    // value file.
                    boolean uidMirroring = (data[1] & (byte) 0x20) == 32;
                    DESFireEV3CFile.ValueFileSettings settings;
                    if ((data[1] & (byte) 0x80) == (byte) 0x80) {
                        // Offset 18 is the index just past byte 17, the same way offset 8 lies
                        // just past the count in byte 7 in the data-file branch; bytes 0 to 16
                        // hold the fixed value-file fields.
                        DESFireEV2.AdditionalAccessRightsInfo aarInfo = DESFireEV2.retrieveAdditionalAccessRightsInfo(data, 18);
                        EcKeyCodec codec = (EcKeyCodec) mUtility;
                        // Three 4-byte integers come from bytes 4-7, 8-11 and 12-15 through
                        // bytesToInt, and bits 0 and 1 of byte 16 become the two boolean flags.
                        settings = new DESFireEV3CFile.ValueFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), codec.bytesToInt(Arrays.copyOfRange(data, 4, 8)), codec.bytesToInt(Arrays.copyOfRange(data, 8, 12)), codec.bytesToInt(Arrays.copyOfRange(data, 12, 16)), (data[16] & 1) == 1 ? true : false, (data[16] & 2) == 2 ? true : false, aarInfo.numberOfAdditionalAccessRights, aarInfo.additionalAccessRights);
                    } else {
                        EcKeyCodec codec = (EcKeyCodec) mUtility;
                        // Same layout without additional access rights; byte 16 is still read, so
                        // value-file input needs at least 17 bytes.
                        settings = new DESFireEV3CFile.ValueFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), codec.bytesToInt(Arrays.copyOfRange(data, 4, 8)), codec.bytesToInt(Arrays.copyOfRange(data, 8, 12)), codec.bytesToInt(Arrays.copyOfRange(data, 12, 16)), (data[16] & 1) == 1 ? true : false, (data[16] & 2) == 2 ? true : false);
                    }
                    // Applied after construction, because neither constructor takes this flag.
                    settings.setMifareClassicFileLevelSupport(uidMirroring);
                    // The debug message built from here on does not affect the returned settings;
                    // it pairs decoded labels with the parsed limits and access nibbles and passes
                    // them to ViewUtils.appendTypeName with the DEBUG level and a decoded tag.
                    Logger2 logger = DESFireCommand.modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    Object[] tagOut = new Object[1];
                    decodeString("", 17496 - MotionEvent.axisFromString(""), tagOut);
                    String tag = ((String) tagOut[0]).intern();
                    StringBuilder builder = new StringBuilder();
                    Object[] part1 = new Object[1];
                    // An empty params array makes decodeChars return an empty label through its
                    // early exit.
                    decodeChars("", false, new int[]{}, part1);
                    builder.append(((String) part1[0]).intern()).append(settings.lowerLimit);
                    Object[] part2 = new Object[1];
                    decodeChars("", true, new int[]{}, part2);
                    builder.append(((String) part2[0]).intern()).append(settings.upperLimit);
                    Object[] part3 = new Object[1];
                    decodeString("", android.os.Process.getGidForName("") + 35024, part3);
                    builder.append(((String) part3[0]).intern()).append(settings.changeAccess);
                    Object[] part4 = new Object[1];
                    decodeString("", View.resolveSize(0, 0) + 4861, part4);
                    builder.append(((String) part4[0]).intern()).append(settings.readAccess);
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] part5 = new Object[1];
                    decodeString("", (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 63366, part5);
                    builder.append(((String) part5[0]).intern()).append(settings.readWriteAccess);
                    Object[] part6 = new Object[1];
                    decodeChars("", true, new int[]{}, part6);
                    builder.append(((String) part6[0]).intern()).append(settings.writeAccess);
                    Object[] part7 = new Object[1];
                    decodeChars("", false, new int[]{}, part7);
                    builder.append(((String) part7[0]).intern());
                    ViewUtils.appendTypeName(settings.comSettings, builder, logger, level, tag);
                    return settings;
                } else {
                    if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.RecordLinear) {
                        DESFireEV3CFile.LinearRecordFileSettings settings;
                        if ((data[1] & (byte) 0x80) == (byte) 0x80) {
                            // Record files hold three 3-byte integers at bytes 4-6, 7-9 and 10-12,
                            // so the additional access rights are read from offset 14, just past
                            // byte 13.
                            DESFireEV2.AdditionalAccessRightsInfo aarInfo = DESFireEV2.retrieveAdditionalAccessRightsInfo(data, 14);
                            EcKeyCodec codec = (EcKeyCodec) mUtility;
                            settings = new DESFireEV3CFile.LinearRecordFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), codec.bytesToInt(Arrays.copyOfRange(data, 4, 7)), codec.bytesToInt(Arrays.copyOfRange(data, 7, 10)), codec.bytesToInt(Arrays.copyOfRange(data, 10, 13)), aarInfo.numberOfAdditionalAccessRights, aarInfo.additionalAccessRights);
                        } else {
                            EcKeyCodec codec = (EcKeyCodec) mUtility;
                            settings = new DESFireEV3CFile.LinearRecordFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), codec.bytesToInt(Arrays.copyOfRange(data, 4, 7)), codec.bytesToInt(Arrays.copyOfRange(data, 7, 10)), codec.bytesToInt(Arrays.copyOfRange(data, 10, 13)));
                        }
                        // As in the value branch, the log message only reports the parsed record
                        // counts, sizes and access nibbles.
                        Logger2 logger = DESFireCommand.modulesObj.channel;
                        LogLevel level = LogLevel.DEBUG;
                        Object[] tagOut = new Object[1];
                        decodeString("", 17497 - Color.red(0), tagOut);
                        String tag = ((String) tagOut[0]).intern();
                        StringBuilder builder = new StringBuilder();
                        Object[] part1 = new Object[1];
                        decodeChars("", false, new int[]{}, part1);
                        builder.append(((String) part1[0]).intern()).append(settings.maxNumberOfRecords);
                        Object[] part2 = new Object[1];
                        decodeChars("", false, new int[]{}, part2);
                        builder.append(((String) part2[0]).intern()).append(settings.recordSize);
                        Object[] part3 = new Object[1];
                        decodeChars("", false, new int[]{}, part3);
                        builder.append(((String) part3[0]).intern()).append(settings.currentNumberOfRecords);
                        Object[] part4 = new Object[1];
                        decodeChars("", true, new int[]{}, part4);
                        builder.append(((String) part4[0]).intern()).append(settings.changeAccess);
                        float minVolume = AudioTrack.getMinVolume();
                        Object[] part5 = new Object[1];
                        decodeString("", 14923 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), part5);
                        builder.append(((String) part5[0]).intern()).append(settings.readAccess);
                        Object[] part6 = new Object[1];
                        decodeChars("", true, new int[]{}, part6);
                        builder.append(((String) part6[0]).intern()).append(settings.readWriteAccess);
                        Object[] part7 = new Object[1];
                        decodeString("", (ViewConfiguration.getScrollDefaultDelay() >> 16) + 62477, part7);
                        builder.append(((String) part7[0]).intern()).append(settings.writeAccess);
                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                        Object[] part8 = new Object[1];
                        decodeString("", 10486 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), part8);
                        builder.append(((String) part8[0]).intern());
                        ViewUtils.appendTypeName(settings.comSettings, builder, logger, level, tag);
                        return settings;
                    } else {
                        if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.RecordCyclic) {
                            DESFireEV3CFile.CyclicRecordFileSettings settings;
                            if ((data[1] & (byte) 0x80) == (byte) 0x80) {
                                // Cyclic record files use exactly the linear record layout; only
                                // the settings class differs.
                                DESFireEV2.AdditionalAccessRightsInfo aarInfo = DESFireEV2.retrieveAdditionalAccessRightsInfo(data, 14);
                                EcKeyCodec codec = (EcKeyCodec) mUtility;
                                settings = new DESFireEV3CFile.CyclicRecordFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), codec.bytesToInt(Arrays.copyOfRange(data, 4, 7)), codec.bytesToInt(Arrays.copyOfRange(data, 7, 10)), codec.bytesToInt(Arrays.copyOfRange(data, 10, 13)), aarInfo.numberOfAdditionalAccessRights, aarInfo.additionalAccessRights);
                            } else {
                                EcKeyCodec codec = (EcKeyCodec) mUtility;
                                settings = new DESFireEV3CFile.CyclicRecordFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), codec.bytesToInt(Arrays.copyOfRange(data, 4, 7)), codec.bytesToInt(Arrays.copyOfRange(data, 7, 10)), codec.bytesToInt(Arrays.copyOfRange(data, 10, 13)));
                            }
                            Logger2 logger = DESFireCommand.modulesObj.channel;
                            LogLevel level = LogLevel.DEBUG;
                            Object[] tagOut = new Object[1];
                            decodeString("", 17496 - TextUtils.lastIndexOf("", '0', 0), tagOut);
                            String tag = ((String) tagOut[0]).intern();
                            StringBuilder builder = new StringBuilder();
                            Object[] part1 = new Object[1];
                            decodeChars("", false, new int[]{}, part1);
                            builder.append(((String) part1[0]).intern()).append(settings.maxNumberOfRecords);
                            Object[] part2 = new Object[1];
                            decodeChars("", false, new int[]{}, part2);
                            builder.append(((String) part2[0]).intern()).append(settings.recordSize);
                            Object[] part3 = new Object[1];
                            decodeChars("", true, new int[]{}, part3);
                            builder.append(((String) part3[0]).intern()).append(settings.currentNumberOfRecords);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Object[] part4 = new Object[1];
                            decodeString("", (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 57791, part4);
                            builder.append(((String) part4[0]).intern()).append(settings.changeAccess);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Object[] part5 = new Object[1];
                            decodeString("", 32322 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), part5);
                            builder.append(((String) part5[0]).intern()).append(settings.readAccess);
                            Object[] part6 = new Object[1];
                            decodeString("", Color.green(0) + 46933, part6);
                            builder.append(((String) part6[0]).intern()).append(settings.readWriteAccess);
                            Object[] part7 = new Object[1];
                            decodeString("", 13159 - Drawable.resolveOpacity(0, 0), part7);
                            builder.append(((String) part7[0]).intern()).append(settings.writeAccess);
                            Object[] part8 = new Object[1];
                            decodeChars("", true, new int[]{}, part8);
                            builder.append(((String) part8[0]).intern());
                            ViewUtils.appendTypeName(settings.comSettings, builder, logger, level, tag);
                            return settings;
                        } else if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.TransactionMac) {
                            // For a transaction MAC file, bit 0x20 of byte 1 means a 4-byte TMC
                            // limit follows at bytes 6-9; otherwise only bytes 0-5 are read, which
                            // the length check already guarantees.
                            boolean sdmReadCounterFileAccessRequired = (data[1] & (byte) 32) == 32;
                            // Bytes 4 and 5 are passed to the constructor unchanged as raw bytes.
                            DESFireEV3CFile.EV3CTransactionMacFileSettings fileSettings = new DESFireEV3CFile.EV3CTransactionMacFileSettings(IDESFireEV1.CommunicationType.get(data[1]), (byte) ((data[3] >> 4) & 0x0F), (byte) (data[3] & 0x0F), (byte) ((data[2] >> 4) & 0x0F), (byte) (data[2] & 0x0F), data[4], data[5]);
                            if (sdmReadCounterFileAccessRequired) {
                                fileSettings.setTMCLimitEnabled(true);
                                fileSettings.setTmcLimit(Arrays.copyOfRange(data, 6, 10));
                            }
                            return fileSettings;
                        } else {
                            // Any other type code ends in ApduException with a second argument of
                            // 0.
                            Object[] message = new Object[1];
                            decodeChars(null, true, new int[]{}, message);
                            throw new ApduException(((String) message[0]).intern(), 0);
                        }
                    }

                }
            } else {
                // For data files the communication mode comes from
                // DESFireUtil.getCommunicationModeForFile instead of CommunicationType.get as in
                // the other branches.
                IDESFireEV1.CommunicationType BFileSetting = DESFireUtil.getCommunicationModeForFile(data[1]);
                // Despite their names, these two hold bit 0x20 and bit 0x40 of byte 1, which the
                // two setters after construction apply.
                boolean sdmReadCounterFileAccessRequired = (data[1] & (byte) 32) == 32;
                boolean sdmReadCounterLimitFileAccessRequired = (data[1] & (byte) 64) == 64;
                byte sdmFileAccessRight = (byte) ((data[3] >> 4) & 0x0F);
                byte readAccessForSDM = (byte) (data[3] & 0x0F);
                byte metaDataAccessRight = (byte) ((data[2] >> 4) & 0x0F);
                byte offset = (byte) (data[2] & 0x0F);
                // File size is a 3-byte integer at bytes 4-6; byte 7 is the
                // additional-access-rights count when bit 0x80 is set.
                int fileSize = ((EcKeyCodec) CardSession.getProvider()).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                DESFireEV3CFile.EV3CDataFileSettings settings;
                // Four constructors cover standard or backup, each with or without additional
                // access rights.
                if ((data[1] & (byte) 0x80) == (byte) 0x80) {
                    DESFireEV2.AdditionalAccessRightsInfo aarInfo = DESFireEV2.retrieveAdditionalAccessRightsInfo(data, 8);
                    if (isSDM2) {
                        settings = new DESFireEV3CFile.StdEV3CDataFileSettings(BFileSetting, sdmFileAccessRight, readAccessForSDM, metaDataAccessRight, offset, fileSize, aarInfo.numberOfAdditionalAccessRights, aarInfo.additionalAccessRights);
                    } else {
                        settings = new DESFireEV3CFile.BackupEV3CDataFileSettings(BFileSetting, sdmFileAccessRight, readAccessForSDM, metaDataAccessRight, offset, fileSize, aarInfo.numberOfAdditionalAccessRights, aarInfo.additionalAccessRights);
                    }
                } else if (isSDM2) {
                    settings = new DESFireEV3CFile.StdEV3CDataFileSettings(BFileSetting, sdmFileAccessRight, readAccessForSDM, metaDataAccessRight, offset, fileSize);
                } else {
                    settings = new DESFireEV3CFile.BackupEV3CDataFileSettings(BFileSetting, sdmFileAccessRight, readAccessForSDM, metaDataAccessRight, offset, fileSize);
                }
                // Applied before the SDM block, so these use the byte 1 bits even though the same
                // variables are overwritten below.
                settings.setMifareClassicFileLevelSupport(sdmReadCounterFileAccessRequired);
                settings.setSDMEnabled(sdmReadCounterLimitFileAccessRequired);
                // The SDM options follow the additional access rights (count byte 7, two bytes each).
                int sdmStart = (data[1] & (byte) 0x80) == (byte) 0x80 ? 8 + 2 * data[7] : 7;
                // Example: with bit 0x80 set and byte 7 = 2, the rights occupy bytes 8-11 and the
                // SDM options byte is byte 12; without bit 0x80 it is byte 7. SDM fields are
                // parsed only when bit 0x40 of byte 1 was set and the options byte exists.
                if ((sdmReadCounterLimitFileAccessRequired == true) && data.length > sdmStart) {
                    boolean uidMirroring;
                    // Options byte bits: 0x80 UID mirroring, 0x40 read counter, 0x20 read counter
                    // limit, 0x10 encrypted file data. These assignments reuse the earlier
                    // variables after their first values were already passed to the setters.
                    if ((data[sdmStart] & ((byte) 0x80)) == (byte) 0x80) {
                        uidMirroring = true;
                    } else {
                        uidMirroring = false;
                    }
                    if ((data[sdmStart] & ((byte) 0x40)) == 64) {
                        sdmReadCounterFileAccessRequired = true;
                    } else {
                        sdmReadCounterFileAccessRequired = false;
                    }
                    if ((data[sdmStart] & ((byte) 0x20)) == 32) {
                        sdmReadCounterLimitFileAccessRequired = true;
                    } else {
                        sdmReadCounterLimitFileAccessRequired = false;
                    }
                    if ((data[sdmStart] & ((byte) 0x10)) == 16) {
                        sdmFileReadAccessRequired = true;
                    } else {
                        sdmFileReadAccessRequired = false;
                    }
                    settings.setUIDMirroringEnabled(uidMirroring);
                    settings.setSDMReadCounterEnabled(sdmReadCounterFileAccessRequired);
                    settings.setSDMReadCounterLimitEnabled(sdmReadCounterLimitFileAccessRequired);
                    settings.setSDMEncryptFileDataEnabled(sdmFileReadAccessRequired);
                    // Two SDM access-right bytes follow the options byte; the second one holds the
                    // meta read nibble (high) and the file read nibble (low) that decide which
                    // offsets are present.
                    byte[] sdmAccessRights = Arrays.copyOfRange(data, sdmStart + 1, sdmStart + 3);
                    settings.setSdmAccessRights(sdmAccessRights);
                    byte sdmMetaReadAccess = (byte) ((sdmAccessRights[1] >> 4) & 0x0F);
                    byte sdmFileReadAccess = (byte) (sdmAccessRights[1] & 0X0F);
                    // The SDM offsets follow the two SDM access right bytes.
                    int offsetLength = sdmStart + 3;
                    // Each present offset takes 3 bytes and offsetLength advances past it, so
                    // these checks must run in this order, the order
                    // generateFileSettingBitMapForDESFireEV3C appends them. Example: UID mirroring
                    // and read counter, meta read 0x0E, file read 0x0F, no additional rights:
                    // offsets start at 10, UID at 10-12, counter at 13-15, nothing else.
                    if (uidMirroring && sdmMetaReadAccess == 0x0e) {
                        settings.setUidOffset(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                        offsetLength += 3;
                    }
                    if (sdmReadCounterFileAccessRequired && sdmMetaReadAccess == 0x0e) {
                        settings.setSdmReadCounterOffset(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                        offsetLength += 3;
                    }
                    // The meta read nibble is masked to 0..15, so only the upper bound matters;
                    // values 0 to 4 mean a PICC data offset is present.
                    if (sdmMetaReadAccess >= 0x00 && sdmMetaReadAccess <= 0x04) {
                        settings.setPiccDataOffset(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                        offsetLength += 3;
                    }
                    // File read 0x0F means no MAC-related offsets follow; any other value adds the
                    // MAC input offset, then the encryption offset and length if encryption is
                    // enabled, then the MAC offset.
                    if (sdmFileReadAccess != 0x0f) {
                        settings.setSdmMacInputOffset(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                        offsetLength += 3;
                    }
                    if (sdmFileReadAccess != 0x0f) {
                        if (sdmFileReadAccessRequired != false) {
                            settings.setSdmEncryptionOffset(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                            offsetLength += 3;
                            settings.setSdmEncryptionLength(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                            offsetLength += 3;
                        }
                    }
                    if (sdmFileReadAccess != 0x0f) {
                        settings.setSdmMacOffset(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                        offsetLength += 3;
                    }
                    // The read counter limit is the last 3-byte field and is read only when bit
                    // 0x20 of the options byte was set.
                    if (sdmReadCounterLimitFileAccessRequired != false) {
                        settings.setSdmReadCounterLimit(Arrays.copyOfRange(data, offsetLength, offsetLength + 3));
                    }
                }
                return settings;
            }
        } else {
            // Six bytes is the shortest input any branch reads, since the transaction MAC branch
            // uses bytes 4 and 5, so null or shorter input ends in ApduStatusException.
            Object[] message = new Object[1];
            decodeString("", 61469 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), message);
            throw new ApduStatusException(((String) message[0]).intern(), 0);
        }
    }

    /**
     * Delegates to DESFireEV3File.EV3FileSettings.toByteArray, then sets bits in byte 0 by type:
     * 0x40 for SDM (standard data only), 0x20 for MIFARE Classic file-level support or, on
     * transaction MAC files, the TMC limit, and 0x80 when additional access rights exist. Returns
     * null for an unlisted type; a null argument throws NullPointerException at the first type
     * read, and a settings class that does not match its type field throws ClassCastException.
     */
    public static byte[] toByteArray(DESFireEV3CFile.EV3CFileSettings fileSettings) {
        byte[] fileSettingsByte = null;
        if (fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {
            DESFireEV3CFile.StdEV3CDataFileSettings settings = (DESFireEV3CFile.StdEV3CDataFileSettings) fileSettings;
            fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
            if (settings.isSDMEnabled()) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) 0x40);
            }
            if (settings.isMifareClassicFileLevelSupportEnabled()) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) 0x20);
                flowCounter = (flowToggle + 49) % 128;
            }
            if (settings.getNumberOfAdditionalAccessRights() != null) {
                // ORing byte 0 with itself and 0xffffff80 only adds bit 7 after the cast to byte:
                // 0x03 becomes 0x83.
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) (fileSettingsByte[0] | 0xffffff80));
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.DataBackup) {
            DESFireEV3CFile.BackupEV3CDataFileSettings settings = (DESFireEV3CFile.BackupEV3CDataFileSettings) fileSettings;
            fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
            if (settings.isMifareClassicFileLevelSupportEnabled()) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) 0x20);
            }
            if (settings.getNumberOfAdditionalAccessRights() != null) {
                int counter = flowCounter;
                flowToggle = (counter + 55) % 128;
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) (fileSettingsByte[0] | 0xffffff80));
                flowToggle = (counter + 51) % 128;
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.RecordLinear) {
            // The branch depends on the parity of flowToggle + 33; with flowToggle at its initial
            // 38 the sum is 71, which is odd, so the second branch runs.
            int step = flowToggle + 33;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                DESFireEV3CFile.LinearRecordFileSettings settings = (DESFireEV3CFile.LinearRecordFileSettings) fileSettings;
                fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
                byte[] additionalAccessRights = settings.getNumberOfAdditionalAccessRights();
                int unreachable = 76 / 0;
                if (additionalAccessRights == null) {
                    return fileSettingsByte;
                }
            } else {
                DESFireEV3CFile.LinearRecordFileSettings settings = (DESFireEV3CFile.LinearRecordFileSettings) fileSettings;
                fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
                // Without additional access rights the delegated array is returned with no bit
                // added.
                if (settings.getNumberOfAdditionalAccessRights() == null) {
                    return fileSettingsByte;
                }
            }
            fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) (fileSettingsByte[0] | 0xffffff80));
            flowCounter = (flowToggle + 47) % 128;
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.RecordCyclic) {
            DESFireEV3CFile.CyclicRecordFileSettings settings = (DESFireEV3CFile.CyclicRecordFileSettings) fileSettings;
            fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
            if (settings.getNumberOfAdditionalAccessRights() != null) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) (fileSettingsByte[0] | 0xffffff80));
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.Value) {
            // Value files can receive bit 0x20 and bit 0x80, as backup data files do.
            flowCounter = (flowToggle + 95) % 128;
            DESFireEV3CFile.ValueFileSettings settings = (DESFireEV3CFile.ValueFileSettings) fileSettings;
            fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
            if (settings.isMifareClassicFileLevelSupportEnabled()) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) 0x20);
            }
            if (settings.getNumberOfAdditionalAccessRights() != null) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) (fileSettingsByte[0] | 0xffffff80));
            }
        } else if (fileSettings.type == DESFireEV3File.EV3FileType.TransactionMac) {
            DESFireEV3CFile.EV3CTransactionMacFileSettings settings = (DESFireEV3CFile.EV3CTransactionMacFileSettings) fileSettings;
            fileSettingsByte = DESFireEV3File.EV3FileSettings.toByteArray(fileSettings);
            // For transaction MAC files bit 0x20 signals the TMC limit, the bit parse checks
            // before reading the four limit bytes.
            if (settings.isTMCLimitEnabled()) {
                fileSettingsByte[0] = (byte) (fileSettingsByte[0] | (byte) 0x20);
            }
        }
        return fileSettingsByte;
    }

    /**
     * Sets bits in byte 0 of an already built settings array and appends the variable tail: the
     * access condition count and rights, then for standard data files with SDM the options byte,
     * the two SDM access bytes and each present 3-byte offset, and for transaction MAC files the
     * TMC limit. Appending replaces the local reference, so callers must use the returned array;
     * unlisted types come back unchanged.
     */
    public static byte[] generateFileSettingBitMapForDESFireEV3C(byte[] fileSettings, DESFireEV3CFile.EV3CFileSettings settings) {
        if (settings.getType() == DESFireEV3File.EV3FileType.DataStandard) {
            DESFireEV3CFile.StdEV3CDataFileSettings fileSettings1 = (DESFireEV3CFile.StdEV3CDataFileSettings) settings;
            if (fileSettings1.getNumberOfAdditionalAccessRights() != null) {
                fileSettings[0] = (byte) (fileSettings[0] | (byte) (0xffffff80));
                // Bit 7 of byte 0 marks the rights; the tail is one count byte from
                // getNumberOfAdditionalAccessConditions followed by the rights bytes. They precede
                // the SDM fields, where parse expects the options byte right after the rights.
                byte[] b = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, new byte[]{fileSettings1.getNumberOfAdditionalAccessConditions()}, fileSettings1.getNumberOfAdditionalAccessRights()});
                fileSettings = b;
            }
            if (fileSettings1.isMifareClassicFileLevelSupportEnabled()) {
                fileSettings[0] = (byte) (fileSettings[0] | (byte) 0x20);
            }
            if (fileSettings1.isSDMEnabled()) {
                // Bit 7 of the SDM options marks UID mirroring.
                byte sdmAdditionalFileAccessRights = (byte) 0x80;
                // The parity of flowCounter + 11 picks how byte 0 and the starting options value
                // are set; in the even case byte 0 gets bit 0x40, the SDM flag, and the options
                // start at 0x80 with UID mirroring or 0 without it.
                int step = flowCounter + 11;
                flowToggle = step % 128;
                if (step % 2 != 0) {
                    fileSettings[0] = (byte) (fileSettings[0] ^ 0x1e);
                    if (!fileSettings1.isUIDMirroringEnabled()) {
                        sdmAdditionalFileAccessRights = (byte) 0x01;
                    }
                } else {
                    fileSettings[0] = (byte) (fileSettings[0] | (byte) 0x40);
                    if (!fileSettings1.isUIDMirroringEnabled()) {
                        sdmAdditionalFileAccessRights = 0;
                    }
                }
                // The option bits mirror parse: 0x40 read counter, 0x20 read counter limit, 0x10
                // encrypted file data; bit 0x01 is always set before the byte is appended.
                if (fileSettings1.isSDMReadCounterEnabled()) {
                    flowCounter = (flowToggle + 55) % 128;
                    sdmAdditionalFileAccessRights = (byte) (sdmAdditionalFileAccessRights | (byte) 0x40);
                }
                if (fileSettings1.isSDMReadCounterLimitEnabled()) {
                    sdmAdditionalFileAccessRights = (byte) (sdmAdditionalFileAccessRights | (byte) 0x20);
                }
                if (fileSettings1.isSDMEncryptFileDataEnabled()) {
                    sdmAdditionalFileAccessRights = (byte) (sdmAdditionalFileAccessRights | (byte) 0x10);
                }
                sdmAdditionalFileAccessRights = (byte) (sdmAdditionalFileAccessRights | (byte) 0x01);
                fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, new byte[]{sdmAdditionalFileAccessRights}});
                // getSdmAccessRights must hold at least two bytes, since index 1 supplies the meta
                // read and file read nibbles used below.
                fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmAccessRights()});
                byte sdmMetaReadAccess = (byte) ((fileSettings1.getSdmAccessRights()[1] >> 4) & 0x0F);
                // Offsets are appended in the order parse reads them, which stores each one as a
                // 3-byte copy.
                if (fileSettings1.isUIDMirroringEnabled() && sdmMetaReadAccess == 0x0e) {
                    flowToggle = (flowCounter + 9) % 128;
                    fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getUidOffset()});
                }
                if (fileSettings1.isSDMReadCounterEnabled() && sdmMetaReadAccess == 0x0e) {
                    fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmReadCounterOffset()});
                }
                if (sdmMetaReadAccess >= 0x00) {
                    int piccStep = flowToggle + 43;
                    flowCounter = piccStep % 128;
                    if (piccStep % 2 == 0 ? sdmMetaReadAccess <= 0x02 : sdmMetaReadAccess <= 0x04) {
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getPiccDataOffset()});
                    }
                }
                byte sdmFileReadAccess = (byte) (fileSettings1.getSdmAccessRights()[1] & 0x0F);
                if (sdmFileReadAccess != 0x0f) {
                    int macInputStep = flowToggle + 47;
                    flowCounter = macInputStep % 128;
                    if (macInputStep % 2 == 0) {
                        byte[][] parts = new byte[5][];
                        parts[1] = fileSettings;
                        parts[1] = fileSettings1.getSdmMacInputOffset();
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                    } else {
                        // File read 0x0F skips every MAC-related field, as it does in parse.
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmMacInputOffset()});
                    }
                }
                if (sdmFileReadAccess != 0x0f) {
                    flowCounter = (flowToggle + 19) % 128;
                    // Encryption offset, then length, each 3 bytes, appended only when encrypted
                    // file data is enabled.
                    if (fileSettings1.isSDMEncryptFileDataEnabled()) {
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmEncryptionOffset()});
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmEncryptionLength()});
                    }
                }
                if (sdmFileReadAccess != 0x0f) {
                    // The MAC offset comes after the encryption fields, matching the order parse
                    // reads them.
                    fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmMacOffset()});
                }
                if (fileSettings1.isSDMReadCounterLimitEnabled()) {
                    int limitStep = flowToggle + 89;
                    flowCounter = limitStep % 128;
                    if (limitStep % 2 == 0) {
                        byte[][] parts = new byte[2][];
                        parts[0] = fileSettings;
                        parts[0] = fileSettings1.getSdmReadCounterLimit();
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                    } else {
                        // The read counter limit is appended last, which is where parse reads it.
                        fileSettings = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, fileSettings1.getSdmReadCounterLimit()});
                    }
                }
            }
        } else if (settings.getType() == DESFireEV3File.EV3FileType.DataBackup) {
            DESFireEV3CFile.BackupEV3CDataFileSettings fileSettings1 = (DESFireEV3CFile.BackupEV3CDataFileSettings) settings;
            // Backup data files carry no SDM fields; only bit 0x20 and the access rights tail
            // apply, and setting the bit before appending changes nothing because only byte 0 is
            // touched.
            if (fileSettings1.isMifareClassicFileLevelSupportEnabled()) {
                fileSettings[0] = (byte) (fileSettings[0] | (byte) 0x20);
            }
            if (fileSettings1.getNumberOfAdditionalAccessRights() != null) {
                fileSettings[0] = (byte) (fileSettings[0] | (byte) (0xffffff80));
                byte[] b = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, new byte[]{fileSettings1.getNumberOfAdditionalAccessConditions()}, fileSettings1.getNumberOfAdditionalAccessRights()});
                fileSettings = b;
            }
        } else if (settings.getType() == DESFireEV3File.EV3FileType.RecordCyclic || settings.getType() == DESFireEV3File.EV3FileType.RecordLinear) {
            // Both record kinds share RecordFileSettings and only add the access rights tail.
            DESFireEV3CFile.RecordFileSettings fileSettings1 = (DESFireEV3CFile.RecordFileSettings) settings;
            if (fileSettings1.getNumberOfAdditionalAccessRights() != null) {
                fileSettings[0] = (byte) (fileSettings[0] | (byte) (0xffffff80));
                byte[] b = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, new byte[]{fileSettings1.getNumberOfAdditionalAccessConditions()}, fileSettings1.getNumberOfAdditionalAccessRights()});
                fileSettings = b;
            }
        } else if (settings.getType() == DESFireEV3File.EV3FileType.Value) {
            flowCounter = (flowToggle + 95) % 128;
            DESFireEV3CFile.ValueFileSettings fileSettings1 = (DESFireEV3CFile.ValueFileSettings) settings;
            // Value files set bit 0x20 and append the rights tail in the same way as the other
            // types.
            if (fileSettings1.isMifareClassicFileLevelSupportEnabled()) {
                flowCounter = (flowToggle + 5) % 128;
                fileSettings[0] = (byte) (fileSettings[0] | (byte) 0x20);
            }
            if (fileSettings1.getNumberOfAdditionalAccessRights() != null) {
                fileSettings[0] = (byte) (fileSettings[0] | (byte) (0xffffff80));
                byte[] b = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{fileSettings, new byte[]{fileSettings1.getNumberOfAdditionalAccessConditions()}, fileSettings1.getNumberOfAdditionalAccessRights()});
                fileSettings = b;
            }
        } else if (settings.getType() == DESFireEV3File.EV3FileType.TransactionMac) {
            int step = flowToggle + 99;
            flowCounter = step % 128;
            int parity = step % 2;
            DESFireEV3CFile.EV3CTransactionMacFileSettings fileSettings1 = (DESFireEV3CFile.EV3CTransactionMacFileSettings) settings;
            if (parity == 0) {
                boolean tmcLimitEnabled = fileSettings1.isTMCLimitEnabled();
                int unreachable = 48 / 0;
                if (!tmcLimitEnabled) {
                    return fileSettings;
                }
            } else if (!fileSettings1.isTMCLimitEnabled()) {
                return fileSettings;
            }
            // Uses the cached mUtility rather than fetching the provider again.
            byte[] b = ((EcKeyCodec) mUtility).concatAll(new byte[][]{fileSettings, fileSettings1.getTmcLimit()});
            fileSettings = b;
        }
        return fileSettings;
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged; at the call site T
     * is inferred as RuntimeException, letting checked exceptions pass without a throws clause.
     * The RuntimeException return type only lets callers write throw; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
