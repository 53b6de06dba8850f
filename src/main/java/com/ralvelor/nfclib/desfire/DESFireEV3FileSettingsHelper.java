/*
 * Converts DESFire EV3 file-settings bytes to typed settings objects and back. parse reads the
 * file type from byte 0, then the options byte, the two access-nibble bytes and the fields for
 * that type. It builds a standard, backup, value, linear record, cyclic record or transaction MAC
 * settings object, and logs the parsed fields at DEBUG level for value and record files.
 * generateFileSettingBitMapForDESFireEV3 appends optional blocks in the order parse reads them,
 * and toByteArray only sets flag bits in the first byte. Log labels, the log tag and exception
 * messages are decoded at run time by the two private decoders, which read key fields that
 * initKeys assigns during class initialization.
 */
package com.ralvelor.nfclib.desfire;


import app.util.ViewUtils;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharPairHolder;
import com.strings.decoder.CipherState;

import java.util.Arrays;

import text.TextDecoder;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import exceptions.ApduException;
import exceptions.InvalidDataException;


import app.nfc.CardSession;

import crypto.CryptoUtility;
import common.LogLevel;

public final class DESFireEV3FileSettingsHelper {
    /**
     * Counters kept modulo 128 that the two decoders update as they run; they hold no card data
     * and no decoded text.
     */
    private static int decoderTick;
    private static int decoderTock = 1;
    /**
     * XORed with a fixed constant inside decryptSquare to give the row width of the square lookup
     * table; initKeys assigns it.
     */
    private static char squareKey;
    /**
     * streamKeyInt, streamKeyLong and streamKeyChar are each XORed with the same 64-bit constant
     * and folded into every output character of decrypt; all three are assigned only in initKeys.
     */
    private static int streamKeyInt;
    private static long streamKeyLong;
    /**
     * branchState and branchCounter are counters kept modulo 128 that the static initializer and
     * the serialization methods read and overwrite; they are static, so every caller shares them.
     */
    private static int branchState;
    private static char streamKeyChar;
    /**
     * Holds the table in masked form. decryptSquare unmasks it into a fresh array on each call, so
     * this field keeps the same contents after initKeys assigns it.
     */
    private static char[] squareTable;
    /**
     * Decoded once during class initialization and interned; the parse branches decode their own
     * local tag for logging.
     */
    private static final String TAG;
    /**
     * Provider taken from CardSession.getProvider() at class load. The value and record parsing
     * code and the transaction MAC append code cast it to EcKeyCodec for byte-to-int conversion
     * and concatenation. Data-file parsing and the other append paths fetch the provider again
     * instead.
     */
    static final CryptoUtility mUtility;
    private static int branchCounter;

    static {
        branchCounter = 1;
        // This must run before the decrypt call below, because decrypt folds the stream-key fields
        // into its output; any earlier call would see the default field values instead of the
        // assigned keys.
        initKeys();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // The tag's key and offset come from framework return values at run time, so a change to
        // either expression changes the decoded text.
        char tagKey = (char) (40068 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        int tagOffset = ExpandableListView.getPackedPositionGroup(0L);
        Object[] tagResult = new Object[1];
        decrypt("", "", tagKey, "", tagOffset, tagResult);
        // decrypt hands back its text through the one-element array rather than a return value, so
        // the result is read from index 0 and interned.
        TAG = ((String) tagResult[0]).intern();
        mUtility = CardSession.getProvider();
        int state = branchState + 9;
        branchCounter = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    /**
     * Decodes a protected string with a rolling four-character key stream and stores it in result[0].
     */
    private static void decrypt(String first, String second, char key, String data, int offset, Object[] result) {
        // A null seed string, a seed shorter than four characters, or null data yields an empty
        // result instead of an exception. Only the first four characters of first and second are
        // ever read, because every index below is reduced modulo 4.
        if (first == null || first.length() < 4 || second == null || second.length() < 4 || data == null) { result[0] = ""; return; }
        char[] input = data != null ? data.toCharArray() : null;
        char[] seedChars = second != null ? second.toCharArray() : null;
        char[] pad;
        if (first != null) {
            int state = decoderTock + 61;
            decoderTick = state % 128;
            if (state % 2 != 0) {
                first.toCharArray();
                throw null;
            }
            pad = first.toCharArray();
        } else {
            pad = null;
        }
        // Holds the loop index and the latest key character; here it serves only as loop state.
        CipherState cipherState = new CipherState();
        // seed and mix are working copies that the loop overwrites slot by slot, so each call
        // starts from the same state and decoding the same inputs twice gives the same text.
        int seedLength = seedChars.length;
        char[] seed = new char[seedLength];
        int padLength = pad.length;
        char[] mix = new char[padLength];
        System.arraycopy(seedChars, 0, seed, 0, seedLength);
        System.arraycopy(pad, 0, mix, 0, padLength);
        // The key perturbs seed slot 0 and the offset perturbs mix slot 2. Apart from the strings,
        // these are the only inputs each call site supplies, so call sites that share strings
        // still decode to different text.
        seed[0] ^= key;
        mix[2] += (char) offset;
        int length = input.length;
        char[] output = new char[length];
        cipherState.index = 0;
        // A four-slot lagged multiply-with-carry stream. At index i the key character comes from
        // seed[i % 4] and carry mix[(i + 2) % 4], and slot (i + 3) % 4 is refreshed. For example,
        // i = 0 reads seed[0] and mix[2] and writes slot 3, while i = 1 reads seed[1] and mix[3]
        // and writes slot 0.
        while (true) {
            int index = cipherState.index;
            if (index >= length) {
                break;
            }
            decoderTick = (decoderTock + 121) % 128;
            int next = (index + 2) % 4;
            int last = (index + 3) % 4;
            int product = seed[index % 4] * 32718;
            char carry = mix[next];
            // The largest product, 65535 × 32718 = 2,144,174,130, plus a carry below 65536 stays
            // under Integer.MAX_VALUE. The int arithmetic therefore never overflows, and the
            // remainder is always between 0 and 65534, within char range.
            char value = (char) ((product + carry) % 65535);
            cipherState.keyChar = value;
            // The new carry must be computed from the old seed[last] before the next line
            // overwrites that slot; swapping the two lines would feed the fresh key character into
            // its own carry.
            mix[last] = (char) ((seed[last] * 32718 + carry) / 65535);
            seed[last] = value;
            // The three stream-key terms are the same for every index, so together they act as one
            // fixed mask on top of the varying key character. Only the low 16 bits survive the
            // final char cast.
            output[index] = (char) (int) (input[index] ^ value ^ (streamKeyLong ^ 0xc1a348e4097a1536L)
                    ^ (int) (streamKeyInt ^ 0xc1a348e4097a1536L) ^ (char) (int) (streamKeyChar ^ 0xc1a348e4097a1536L));
            index++;
            cipherState.index = index;
        }
        String decoded = new String(output);
        int state = decoderTock + 17;
        decoderTick = state % 128;
        if (state % 2 != 0) {
            int unused = 24 / 0;
            result[0] = decoded;
            return;
        }
        result[0] = decoded;
    }

    /**
     * Decodes a protected string by character pairs over a square lookup table and stores it in result[0].
     */
    private static void decryptSquare(int length, byte shift, String data, Object[] result) {
        // Null data, a negative length or a length beyond the data gives an empty result.
        // Otherwise exactly the first length characters are decoded, and any characters after them
        // are ignored.
        if (data == null || length < 0 || length > data.length()) { result[0] = ""; return; }
        char[] input = data != null ? data.toCharArray() : null;
        CharPairHolder pair = new CharPairHolder();
        char[] table = squareTable;
        // Each entry is unmasked with the low 16 bits of the constant into a new array, so lookups
        // below use plain table characters and the static field stays masked.
        if (table != null) {
            int tableLength = table.length;
            char[] decodedTable = new char[tableLength];
            int position = 0;
            while (position < tableLength) {
                int state = decoderTock + 67;
                decoderTick = state % 128;
                if (state % 2 != 0) {
                    decodedTable[position] = (char) (int) (table[position] & 0x81c781a5df6ceca9L);
                    position >>>= 1;
                    continue;
                }
                decodedTable[position] = (char) (int) (table[position] ^ 0x81c781a5df6ceca9L);
                position++;
            }
            table = decodedTable;
        }
        // width is the row length of the table: a character c sits at row c / width and column c %
        // width.
        char width = (char) (int) (0x81c781a5df6ceca9L ^ squareKey);
        char[] output = new char[length];
        int pairLength;
        // With an odd length the last character is decoded alone by subtracting shift, which
        // leaves an even count for pair processing. For example, length 7 gives pairLength 6:
        // output[6] = input[6] - shift, and the pairs are (0,1), (2,3) and (4,5).
        if (length % 2 != 0) {
            int state = decoderTick + 101;
            decoderTock = state % 128;
            if (state % 2 == 0) {
                pairLength = length + 13;
                output[pairLength] = (char) (input[pairLength] >> shift);
            } else {
                pairLength = length - 1;
                output[pairLength] = (char) (input[pairLength] - shift);
            }
        } else {
            pairLength = length;
        }
        // When length is 0 or 1, pairLength is below 2 and the pair loop is skipped; only the
        // final XOR pass runs.
        if (pairLength > 1) {
            pair.index = 0;
            while (true) {
                int index = pair.index;
                if (index >= pairLength) {
                    break;
                }
                char first = input[index];
                pair.first = first;
                char second = input[index + 1];
                pair.second = second;
                // An identical pair skips the table entirely, and each character is just reduced
                // by shift.
                if (first == second) {
                    decoderTock = (decoderTick + 15) % 128;
                    output[index] = (char) (first - shift);
                    output[index + 1] = (char) (second - shift);
                } else {
                    int firstRow = first / width;
                    pair.firstRow = firstRow;
                    int firstColumn = first % width;
                    pair.firstColumn = firstColumn;
                    int secondRow = second / width;
                    pair.secondRow = secondRow;
                    int secondColumn = second % width;
                    pair.secondColumn = secondColumn;
                    // Both characters share a column, so each row is moved one step by
                    // TextDecoder.shiftIndex and the column is kept.
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = pair.firstRow = TextDecoder.shiftIndex(firstRow, width, 1, width);
                        int shiftedSecondRow = pair.secondRow = TextDecoder.shiftIndex(secondRow, width, 1, width);
                        output[index] = table[shiftedFirstRow * width + firstColumn];
                        output[index + 1] = table[shiftedSecondRow * width + secondColumn];
                    } else if (firstRow == secondRow) {
                        int shiftedFirstColumn = pair.firstColumn = TextDecoder.shiftIndex(firstColumn, width, 1, width);
                        int shiftedSecondColumn = pair.secondColumn = TextDecoder.shiftIndex(secondColumn, width, 1, width);
                        output[index] = table[firstRow * width + shiftedFirstColumn];
                        output[index + 1] = table[secondRow * width + shiftedSecondColumn];
                    } else {
                        output[index] = table[firstRow * width + secondColumn];
                        output[index + 1] = table[secondRow * width + firstColumn];
                    }
                }
                // The index advances by two per pair and is mirrored into pair.index, which the
                // loop test reads back.
                index += 2;
                pair.index = index;
            }
        }
        // The final pass XORs every output character with 0x359a, whichever path produced it,
        // including the odd tail character.
        for (int position = 0; position < length; position++) {
            decoderTick = (decoderTock + 67) % 128;
            output[position] ^= 0x359a;
        }
        result[0] = new String(output);
    }

    /**
     * Turns a file-settings byte array into a typed settings object by dispatching on byte 0. A
     * null array or one shorter than six bytes ends in InvalidDataException, and an unrecognised
     * type byte ends in ApduException. In every branch, data[3] holds the read access in its high
     * nibble and the write access in its low nibble, while data[2] holds the read-write access
     * high and the change access low.
     */
    public static DESFireEV3File.EV3FileSettings parse(byte[] data) {
        // Six bytes cover the type, the options, the two access bytes and bytes 4 and 5, which the
        // transaction MAC branch reads. The value branch indexes data[16] directly, so a shorter
        // value response raises ArrayIndexOutOfBoundsException there.
        if (data != null && data.length >= 6) {
            int standardFile;
            // Standard and backup data files are recognised through EV3FileType; the other kinds
            // are looked up through DESFireFile.FileType further down.
            if (DESFireEV3File.EV3FileType.get(data[0]) == DESFireEV3File.EV3FileType.DataStandard) {
                standardFile = 1;
            } else {
                standardFile = 0;
            }
            int backupFile = DESFireEV3File.EV3FileType.get(data[0]) == DESFireEV3File.EV3FileType.DataBackup ? 1 : 0;
            if (standardFile == 0 && backupFile == 0) {
                if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.Value) {
                    byte options = data[1];
                    DESFireEV3File.ValueFileSettings settings;
                    // Bit 7 of the options byte marks additional access rights. Masking the
                    // sign-extended byte with ~0x7f gives -128 exactly when that bit is set: 0x83
                    // becomes -125, and -125 & 0xFFFFFF80 is -128, while 0x03 gives 0.
                    if ((options & ~0x7f) == -128) {
                        // Offset 18 lies just past the flags byte at 16 and the byte after it, so
                        // the additional rights are read from after the value-file fields.
                        DESFireEV2.AdditionalAccessRightsInfo info = DESFireEV2.retrieveAdditionalAccessRightsInfo(data,
                                18);
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(data[1]);
                        byte readWriteByte = data[3];
                        // Masking with 0xf after the shift removes the sign extension: data[3] =
                        // 0xE3 gives read access 14 and write access 3, not a negative high
                        // nibble.
                        byte readAccess = (byte) (readWriteByte >> 4 & 0xf);
                        byte writeAccess = (byte) (readWriteByte & 0xf);
                        byte changeByte = data[2];
                        byte readWriteAccess = (byte) (changeByte >> 4 & 0xf);
                        byte changeAccess = (byte) (changeByte & 0xf);
                        CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                        // Three four-byte fields follow: the lower limit at 4..7, the upper limit
                        // at 8..11 and the limited credit at 12..15. bytesToInt decides the byte
                        // order.
                        byte[] lowerLimitBytes = Arrays.copyOfRange(data, 4, 8);
                        EcKeyCodec codec = (EcKeyCodec) utility;
                        int lowerLimit = codec.bytesToInt(lowerLimitBytes);
                        int upperLimit = codec.bytesToInt(Arrays.copyOfRange(data, 8, 12));
                        int limitedCredit = codec.bytesToInt(Arrays.copyOfRange(data, 12, 16));
                        byte valueFlags = data[16];
                        // Bit 0 of byte 16 enables limited credit and bit 1 enables free GetValue;
                        // the remaining bits are ignored.
                        boolean limitedCreditEnabled = (valueFlags & 1) == 1;
                        boolean freeGetValueEnabled = (valueFlags & 2) == 2;
                        byte numberOfAdditionalAccessRights = info.numberOfAdditionalAccessRights;
                        byte[] additionalAccessRights = info.additionalAccessRights;
                        settings = new DESFireEV3File.ValueFileSettings(type, readAccess, writeAccess, readWriteAccess,
                                changeAccess, lowerLimit, upperLimit, limitedCredit, limitedCreditEnabled,
                                freeGetValueEnabled, numberOfAdditionalAccessRights, additionalAccessRights);
                    } else {
                        // Same layout without additional rights, so the shorter constructor is
                        // used and no rights info is read.
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(options);
                        byte readWriteByte = data[3];
                        byte changeByte = data[2];
                        CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                        byte[] lowerLimitBytes = Arrays.copyOfRange(data, 4, 8);
                        EcKeyCodec codec = (EcKeyCodec) utility;
                        int lowerLimit = codec.bytesToInt(lowerLimitBytes);
                        int upperLimit = codec.bytesToInt(Arrays.copyOfRange(data, 8, 12));
                        int limitedCredit = codec.bytesToInt(Arrays.copyOfRange(data, 12, 16));
                        byte valueFlags = data[16];
                        settings = new DESFireEV3File.ValueFileSettings(type, (byte) (readWriteByte >> 4 & 0xf),
                                (byte) (readWriteByte & 0xf), (byte) (changeByte >> 4 & 0xf), (byte) (changeByte & 0xf),
                                lowerLimit, upperLimit, limitedCredit, (valueFlags & 1) == 1, (valueFlags & 2) == 2);
                    }
                    // The debug message pairs each decoded label with a field value in this order:
                    // lower limit, upper limit, change, read, read-write and write access.
                    // ViewUtils.appendTypeName then receives the communication setting, the
                    // builder, the logger, the DEBUG level and the tag.
                    Logger2 logger = DESFireCommand.modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    float pointLength = PointF.length(0.0F, 0.0F);
                    char tagKey = (char) (40067 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                    int tagOffset = ViewConfiguration.getLongPressTimeout() >> 16;
                    Object[] tagResult = new Object[1];
                    decrypt("", "", tagKey,
                            "",
                            tagOffset, tagResult);
                    String tag = ((String) tagResult[0]).intern();
                    StringBuilder builder = new StringBuilder();
                    float lowerLimitFloat = TypedValue.complexToFloat(0);
                    int lowerLimitLength = (lowerLimitFloat > 0.0F ? 1 : lowerLimitFloat == 0.0F ? 0 : -1) + 58;
                    byte lowerLimitShift = (byte) (167 - AndroidCharacter.getMirror('0'));
                    Object[] lowerLimitResult = new Object[1];
                    decryptSquare(lowerLimitLength, lowerLimitShift,
                            "",
                            lowerLimitResult);
                    // The decoded labels are interned before appending, and the chained appends
                    // fix the order in which the fields appear in the message.
                    StringBuilder withLowerLimit = builder.append(((String) lowerLimitResult[0]).intern())
                            .append(settings.lowerLimit);
                    int upperLimitLength = 31 - Color.blue(0);
                    byte upperLimitShift = (byte) ((android.os.Process.myTid() >> 22) + 52);
                    Object[] upperLimitResult = new Object[1];
                    decryptSquare(upperLimitLength, upperLimitShift,
                            "",
                            upperLimitResult);
                    StringBuilder withUpperLimit = withLowerLimit.append(((String) upperLimitResult[0]).intern())
                            .append(settings.upperLimit);
                    int changeLength = 35 - TextUtils.indexOf("", "", 0, 0);
                    byte changeShift = (byte) (4 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                    Object[] changeResult = new Object[1];
                    decryptSquare(changeLength, changeShift,
                            "",
                            changeResult);
                    StringBuilder withChange = withUpperLimit.append(((String) changeResult[0]).intern())
                            .append(settings.changeAccess);
                    char readKey = (char) (33169 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                    int readOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 1;
                    Object[] readResult = new Object[1];
                    decrypt("", "", readKey,
                            "",
                            readOffset, readResult);
                    StringBuilder withRead = withChange.append(((String) readResult[0]).intern())
                            .append(settings.readAccess);
                    float readWriteFloat = TypedValue.complexToFloat(0);
                    int readWriteLength = (readWriteFloat > 0.0F ? 1 : readWriteFloat == 0.0F ? 0 : -1) + 36;
                    byte readWriteShift = (byte) (113 - TextUtils.indexOf("", ""));
                    Object[] readWriteResult = new Object[1];
                    decryptSquare(readWriteLength, readWriteShift,
                            "",
                            readWriteResult);
                    StringBuilder withReadWrite = withRead.append(((String) readWriteResult[0]).intern())
                            .append(settings.readWriteAccess);
                    char writeKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int writeOffset = -1 - TextUtils.lastIndexOf("", '0', 0, 0);
                    Object[] writeResult = new Object[1];
                    decrypt("", "", writeKey,
                            "",
                            writeOffset, writeResult);
                    StringBuilder withWrite = withReadWrite.append(((String) writeResult[0]).intern())
                            .append(settings.writeAccess);
                    int comLength = 34 - TextUtils.indexOf("", "", 0, 0);
                    byte comShift = (byte) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 58);
                    Object[] comResult = new Object[1];
                    decryptSquare(comLength, comShift,
                            "",
                            comResult);
                    StringBuilder withCommunication = withWrite.append(((String) comResult[0]).intern());
                    ViewUtils.appendTypeName(settings.comSettings, withCommunication, logger, level, tag);
                    // The value settings are returned only after the log call, so any exception
                    // raised while building or handing off the log message means no settings are
                    // returned.
                    return settings;
                }
                // Linear record layout: record size at bytes 4..6, maximum records at 7..9 and
                // current records at 10..12, each three bytes; additional rights are read from
                // offset 14.
                if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.RecordLinear) {
                    byte options = data[1];
                    DESFireEV3File.LinearRecordFileSettings settings;
                    if ((options & ~0x7f) == -128) {
                        DESFireEV2.AdditionalAccessRightsInfo info = DESFireEV2.retrieveAdditionalAccessRightsInfo(data,
                                14);
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(data[1]);
                        byte readWriteByte = data[3];
                        byte changeByte = data[2];
                        CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                        byte[] recordSizeBytes = Arrays.copyOfRange(data, 4, 7);
                        EcKeyCodec codec = (EcKeyCodec) utility;
                        int recordSize = codec.bytesToInt(recordSizeBytes);
                        int maxRecords = codec.bytesToInt(Arrays.copyOfRange(data, 7, 10));
                        int currentRecords = codec.bytesToInt(Arrays.copyOfRange(data, 10, 13));
                        byte numberOfAdditionalAccessRights = info.numberOfAdditionalAccessRights;
                        byte[] additionalAccessRights = info.additionalAccessRights;
                        settings = new DESFireEV3File.LinearRecordFileSettings(type, (byte) (readWriteByte >> 4 & 0xf),
                                (byte) (readWriteByte & 0xf), (byte) (changeByte >> 4 & 0xf), (byte) (changeByte & 0xf),
                                recordSize, maxRecords, currentRecords, numberOfAdditionalAccessRights,
                                additionalAccessRights);
                    } else {
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(options);
                        byte readWriteByte = data[3];
                        byte changeByte = data[2];
                        CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                        byte[] recordSizeBytes = Arrays.copyOfRange(data, 4, 7);
                        EcKeyCodec codec = (EcKeyCodec) utility;
                        int recordSize = codec.bytesToInt(recordSizeBytes);
                        int maxRecords = codec.bytesToInt(Arrays.copyOfRange(data, 7, 10));
                        int currentRecords = codec.bytesToInt(Arrays.copyOfRange(data, 10, 13));
                        settings = new DESFireEV3File.LinearRecordFileSettings(type, (byte) (readWriteByte >> 4 & 0xf),
                                (byte) (readWriteByte & 0xf), (byte) (changeByte >> 4 & 0xf), (byte) (changeByte & 0xf),
                                recordSize, maxRecords, currentRecords);
                    }
                    // Logged in this order: maximum records, record size, current records, change,
                    // read, read-write and write access, followed by the communication setting.
                    Logger2 logger = DESFireCommand.modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    char tagKey = (char) (View.resolveSizeAndState(0, 0, 0) + 40067);
                    int tagOffset = Gravity.getAbsoluteGravity(0, 0);
                    Object[] tagResult = new Object[1];
                    decrypt("", "", tagKey,
                            "",
                            tagOffset, tagResult);
                    String tag = ((String) tagResult[0]).intern();
                    StringBuilder builder = new StringBuilder();
                    float maxRecordsFloat = ViewConfiguration.getScrollFriction();
                    int maxRecordsLength = (maxRecordsFloat > 0.0F ? 1 : maxRecordsFloat == 0.0F ? 0 : -1) + 61;
                    byte maxRecordsShift = (byte) (49 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                    Object[] maxRecordsResult = new Object[1];
                    decryptSquare(maxRecordsLength, maxRecordsShift,
                            "",
                            maxRecordsResult);
                    StringBuilder withMaxRecords = builder.append(((String) maxRecordsResult[0]).intern())
                            .append(settings.maxNumberOfRecords);
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    int recordSizeLength = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 25;
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    byte recordSizeShift = (byte) (3 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                    Object[] recordSizeResult = new Object[1];
                    decryptSquare(recordSizeLength, recordSizeShift,
                            "",
                            recordSizeResult);
                    StringBuilder withRecordSize = withMaxRecords.append(((String) recordSizeResult[0]).intern())
                            .append(settings.recordSize);
                    char currentRecordsKey = (char) (45498 - TextUtils.getOffsetBefore("", 0));
                    float currentRecordsFloat = ViewConfiguration.getScrollFriction();
                    int currentRecordsOffset = (currentRecordsFloat > 0.0F ? 1 : currentRecordsFloat == 0.0F ? 0 : -1) - 1;
                    Object[] currentRecordsResult = new Object[1];
                    decrypt("", "", currentRecordsKey,
                            "",
                            currentRecordsOffset, currentRecordsResult);
                    StringBuilder withCurrentRecords = withRecordSize.append(((String) currentRecordsResult[0]).intern())
                            .append(settings.currentNumberOfRecords);
                    char changeKey = (char) (KeyEvent.normalizeMetaState(0) + 29740);
                    int changeOffset = -1216946793 - ExpandableListView.getPackedPositionType(0L);
                    Object[] changeResult = new Object[1];
                    decrypt("", "", changeKey,
                            "",
                            changeOffset, changeResult);
                    StringBuilder withChange = withCurrentRecords.append(((String) changeResult[0]).intern())
                            .append(settings.changeAccess);
                    char readKey = (char) (48267 - (ViewConfiguration.getLongPressTimeout() >> 16));
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    int readOffset = 657184121 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                    Object[] readResult = new Object[1];
                    decrypt("", "", readKey,
                            "",
                            readOffset, readResult);
                    StringBuilder withRead = withChange.append(((String) readResult[0]).intern())
                            .append(settings.readAccess);
                    char readWriteKey = (char) (17444 - TextUtils.indexOf("", '0'));
                    int readWriteOffset = (android.os.Process.myPid() >> 22) + 2142397358;
                    Object[] readWriteResult = new Object[1];
                    decrypt("", "", readWriteKey,
                            "",
                            readWriteOffset, readWriteResult);
                    StringBuilder withReadWrite = withRead.append(((String) readWriteResult[0]).intern())
                            .append(settings.readWriteAccess);
                    int writeLength = View.combineMeasuredStates(0, 0) + 29;
                    byte writeShift = (byte) ((android.os.Process.myPid() >> 22) + 52);
                    Object[] writeResult = new Object[1];
                    decryptSquare(writeLength, writeShift,
                            "",
                            writeResult);
                    StringBuilder withWrite = withReadWrite.append(((String) writeResult[0]).intern())
                            .append(settings.writeAccess);
                    int comLength = 28 - TextUtils.lastIndexOf("", '0', 0, 0);
                    byte comShift = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 58);
                    Object[] comResult = new Object[1];
                    decryptSquare(comLength, comShift,
                            "",
                            comResult);
                    StringBuilder withCommunication = withWrite.append(((String) comResult[0]).intern());
                    ViewUtils.appendTypeName(settings.comSettings, withCommunication, logger, level, tag);
                    return settings;
                }
                // Cyclic record files use the same byte layout as linear ones; only the settings
                // class and the decoded labels differ.
                if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.RecordCyclic) {
                    byte options = data[1];
                    DESFireEV3File.CyclicRecordFileSettings settings;
                    if ((options & ~0x7f) == -128) {
                        DESFireEV2.AdditionalAccessRightsInfo info = DESFireEV2.retrieveAdditionalAccessRightsInfo(data,
                                14);
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(data[1]);
                        byte readWriteByte = data[3];
                        byte changeByte = data[2];
                        CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                        byte[] recordSizeBytes = Arrays.copyOfRange(data, 4, 7);
                        EcKeyCodec codec = (EcKeyCodec) utility;
                        int recordSize = codec.bytesToInt(recordSizeBytes);
                        int maxRecords = codec.bytesToInt(Arrays.copyOfRange(data, 7, 10));
                        int currentRecords = codec.bytesToInt(Arrays.copyOfRange(data, 10, 13));
                        byte numberOfAdditionalAccessRights = info.numberOfAdditionalAccessRights;
                        byte[] additionalAccessRights = info.additionalAccessRights;
                        settings = new DESFireEV3File.CyclicRecordFileSettings(type, (byte) (readWriteByte >> 4 & 0xf),
                                (byte) (readWriteByte & 0xf), (byte) (changeByte >> 4 & 0xf), (byte) (changeByte & 0xf),
                                recordSize, maxRecords, currentRecords, numberOfAdditionalAccessRights,
                                additionalAccessRights);
                    } else {
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(options);
                        byte readWriteByte = data[3];
                        byte changeByte = data[2];
                        CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                        byte[] recordSizeBytes = Arrays.copyOfRange(data, 4, 7);
                        EcKeyCodec codec = (EcKeyCodec) utility;
                        int recordSize = codec.bytesToInt(recordSizeBytes);
                        int maxRecords = codec.bytesToInt(Arrays.copyOfRange(data, 7, 10));
                        int currentRecords = codec.bytesToInt(Arrays.copyOfRange(data, 10, 13));
                        settings = new DESFireEV3File.CyclicRecordFileSettings(type, (byte) (readWriteByte >> 4 & 0xf),
                                (byte) (readWriteByte & 0xf), (byte) (changeByte >> 4 & 0xf), (byte) (changeByte & 0xf),
                                recordSize, maxRecords, currentRecords);
                    }
                    // The debug message follows the same field order as the linear branch, with
                    // its own decoded labels.
                    Logger2 logger = DESFireCommand.modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    float tagFloat = TypedValue.complexToFloat(0);
                    char tagKey = (char) ((tagFloat > 0.0F ? 1 : tagFloat == 0.0F ? 0 : -1) + 40067);
                    int tagOffset = TextUtils.indexOf("", '0', 0, 0) + 1;
                    Object[] tagResult = new Object[1];
                    decrypt("", "", tagKey,
                            "",
                            tagOffset, tagResult);
                    String tag = ((String) tagResult[0]).intern();
                    StringBuilder builder = new StringBuilder();
                    char maxRecordsKey = (char) KeyEvent.normalizeMetaState(0);
                    int maxRecordsOffset = 48 - AndroidCharacter.getMirror('0');
                    Object[] maxRecordsResult = new Object[1];
                    decrypt("", "", maxRecordsKey,
                            "",
                            maxRecordsOffset, maxRecordsResult);
                    StringBuilder withMaxRecords = builder.append(((String) maxRecordsResult[0]).intern())
                            .append(settings.maxNumberOfRecords);
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    char recordSizeKey = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                    int recordSizeOffset = -171884283 - (ViewConfiguration.getScrollBarSize() >> 8);
                    Object[] recordSizeResult = new Object[1];
                    decrypt("", "", recordSizeKey,
                            "",
                            recordSizeOffset, recordSizeResult);
                    StringBuilder withRecordSize = withMaxRecords.append(((String) recordSizeResult[0]).intern())
                            .append(settings.recordSize);
                    int currentRecordsLength = 42 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                    byte currentRecordsShift = (byte) (64 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                    Object[] currentRecordsResult = new Object[1];
                    decryptSquare(currentRecordsLength, currentRecordsShift,
                            "",
                            currentRecordsResult);
                    StringBuilder withCurrentRecords = withRecordSize.append(((String) currentRecordsResult[0]).intern())
                            .append(settings.currentNumberOfRecords);
                    char changeKey = (char) (46278 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                    int changeOffset = ImageFormat.getBitsPerPixel(0) + 1;
                    Object[] changeResult = new Object[1];
                    decrypt("", "", changeKey,
                            "",
                            changeOffset, changeResult);
                    StringBuilder withChange = withCurrentRecords.append(((String) changeResult[0]).intern())
                            .append(settings.changeAccess);
                    char readKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                    int readOffset = View.resolveSizeAndState(0, 0, 0);
                    Object[] readResult = new Object[1];
                    decrypt("", "", readKey,
                            "",
                            readOffset, readResult);
                    StringBuilder withRead = withChange.append(((String) readResult[0]).intern())
                            .append(settings.readAccess);
                    char readWriteKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 37699);
                    int readWriteOffset = ViewConfiguration.getPressedStateDuration() >> 16;
                    Object[] readWriteResult = new Object[1];
                    decrypt("", "", readWriteKey,
                            "",
                            readWriteOffset, readWriteResult);
                    StringBuilder withReadWrite = withRead.append(((String) readWriteResult[0]).intern())
                            .append(settings.readWriteAccess);
                    int writeLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 40;
                    byte writeShift = (byte) (92 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                    Object[] writeResult = new Object[1];
                    decryptSquare(writeLength, writeShift,
                            "",
                            writeResult);
                    StringBuilder withWrite = withReadWrite.append(((String) writeResult[0]).intern())
                            .append(settings.writeAccess);
                    int comLength = Color.rgb(0, 0, 0) + 16777256;
                    byte comShift = (byte) (58 - View.MeasureSpec.makeMeasureSpec(0, 0));
                    Object[] comResult = new Object[1];
                    decryptSquare(comLength, comShift,
                            "",
                            comResult);
                    StringBuilder withCommunication = withWrite.append(((String) comResult[0]).intern());
                    ViewUtils.appendTypeName(settings.comSettings, withCommunication, logger, level, tag);
                    return settings;
                }
                // Transaction MAC layout: bit 5 of the options byte enables the TMC limit, the key
                // option is at byte 4 and the key version at byte 5. This branch neither examines
                // bit 7 nor logs anything.
                if (DESFireFile.FileType.get(data[0]) == DESFireFile.FileType.TransactionMac) {
                    byte options = data[1];
                    int tmcLimitEnabled = (options & 0x20) == 32 ? 1 : 0;
                    // The whole options byte, flag bits included, goes to CommunicationType.get,
                    // which extracts the mode itself.
                    IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.get(options);
                    byte readWriteByte = data[3];
                    byte changeByte = data[2];
                    byte keyOption = data[4];
                    byte keyVersion = data[5];
                    DESFireEV3File.EV3TransactionMacFileSettings settings = new DESFireEV3File.EV3TransactionMacFileSettings(type,
                            (byte) (readWriteByte >> 4 & 0xf), (byte) (readWriteByte & 0xf),
                            (byte) (changeByte >> 4 & 0xf), (byte) (changeByte & 0xf), keyOption, keyVersion);
                    // The limit is copied from bytes 6..9. Arrays.copyOfRange pads with zeros when
                    // the array ends before index 10, so a six-byte response yields a four-byte
                    // limit of zeros.
                    if (tmcLimitEnabled != 0) {
                        settings.setTMCLimitEnabled(true);
                        settings.setTmcLimit(Arrays.copyOfRange(data, 6, 10));
                    }
                    return settings;
                }
                // Reached only when byte 0 matches none of the six known types; the message is
                // decoded and thrown with code 0.
                char errorKey = (char) (ExpandableListView.getPackedPositionGroup(0L) + 40269);
                long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                int errorOffset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 573782413;
                Object[] errorResult = new Object[1];
                decrypt("", "", errorKey,
                        "",
                        errorOffset, errorResult);
                String message = ((String) errorResult[0]).intern();
                throw new ApduException(message, 0);
            }
            // For data files the communication mode comes from
            // DESFireUtil.getCommunicationModeForFile, not from CommunicationType.get as in the
            // other branches.
            IDESFireEV1.CommunicationType communicationModeForFile = DESFireUtil.getCommunicationModeForFile(data[1]);
            boolean sdmEnabled;
            // Bit 6 of the options byte marks secure dynamic messaging; parse reads this bit only
            // for standard and backup files.
            if ((data[1] & 0x40) == 64) {
                sdmEnabled = true;
            } else {
                sdmEnabled = false;
            }
            byte readWriteByte = data[3];
            byte readAccess = (byte) (readWriteByte >> 4 & 0xf);
            byte writeAccess = (byte) (readWriteByte & 0xf);
            byte changeByte = data[2];
            byte readWriteAccess = (byte) (changeByte >> 4 & 0xf);
            byte changeAccess = (byte) (changeByte & 0xf);
            CryptoUtility utility = CardSession.getProvider();
            // The file size is the three bytes at 4..6. A fresh provider is fetched here rather
            // than using mUtility.
            byte[] sizeBytes = Arrays.copyOfRange(data, 4, 7);
            int fileSize = ((EcKeyCodec) utility).bytesToInt(sizeBytes);
            DESFireEV3File.EV3DataFileSettings settings;
            // With bit 7 set, the additional rights start at offset 8, and standardFile then picks
            // the standard or backup class.
            if ((data[1] & ~0x7f) == -128) {
                DESFireEV2.AdditionalAccessRightsInfo info = DESFireEV2.retrieveAdditionalAccessRightsInfo(data, 8);
                if (standardFile != 0) {
                    byte numberOfAdditionalAccessRights = info.numberOfAdditionalAccessRights;
                    byte[] additionalAccessRights = info.additionalAccessRights;
                    settings = new DESFireEV3File.StdEV3DataFileSettings(communicationModeForFile, readAccess,
                            writeAccess, readWriteAccess, changeAccess, fileSize, numberOfAdditionalAccessRights,
                            additionalAccessRights);
                } else {
                    byte numberOfAdditionalAccessRights = info.numberOfAdditionalAccessRights;
                    byte[] additionalAccessRights = info.additionalAccessRights;
                    settings = new DESFireEV3File.BackupEV3DataFileSettings(communicationModeForFile, readAccess,
                            writeAccess, readWriteAccess, changeAccess, fileSize, numberOfAdditionalAccessRights,
                            additionalAccessRights);
                }
            } else if (standardFile != 0) {
                settings = new DESFireEV3File.StdEV3DataFileSettings(communicationModeForFile, readAccess, writeAccess,
                        readWriteAccess, changeAccess, fileSize);
            } else {
                settings = new DESFireEV3File.BackupEV3DataFileSettings(communicationModeForFile, readAccess,
                        writeAccess, readWriteAccess, changeAccess, fileSize);
            }
            // The SDM flag is stored even when too few bytes remain to read the SDM detail below.
            settings.setSDMEnabled(sdmEnabled);
            // The SDM options follow the additional access rights (count byte 7, two bytes each).
            int sdmStart = (data[1] & ~0x7f) == -128 ? 8 + 2 * data[7] : 7;
            // For example, options 0xC0 with data[7] = 2 gives sdmStart = 8 + 4 = 12, while
            // options 0x40 gives 7. The length test only guarantees the options byte; the later
            // copyOfRange calls zero-pad past the end and throw if they start beyond it.
            if (sdmEnabled && data.length > sdmStart) {
                byte sdmOptions = data[sdmStart];
                boolean uidMirroring;
                // SDM options bits: bit 7 UID mirroring, bit 6 read counter, bit 5 read-counter
                // limit and bit 4 encrypted file data.
                if ((sdmOptions & ~0x7f) == -128) {
                    uidMirroring = true;
                } else {
                    uidMirroring = false;
                }
                boolean readCounter;
                if ((sdmOptions & 0x40) == 64) {
                    readCounter = true;
                } else {
                    readCounter = false;
                }
                boolean readCounterLimit;
                if ((sdmOptions & 0x20) == 32) {
                    readCounterLimit = true;
                } else {
                    readCounterLimit = false;
                }
                boolean encryptFileData;
                if ((sdmOptions & 0x10) == 16) {
                    encryptFileData = true;
                } else {
                    encryptFileData = false;
                }
                settings.setUIDMirroringEnabled(uidMirroring);
                settings.setSDMReadCounterEnabled(readCounter);
                settings.setSDMReadCounterLimitEnabled(readCounterLimit);
                settings.setSDMEncryptFileDataEnabled(encryptFileData);
                // offset is a cursor that starts after the options byte and the two SDM
                // access-rights bytes; each optional three-byte field below advances it.
                int offset = sdmStart + 3;
                byte[] sdmAccessRights = Arrays.copyOfRange(data, sdmStart + 1, sdmStart + 3);
                settings.setSdmAccessRights(sdmAccessRights);
                // In the second SDM access-rights byte, the high nibble is the meta-read access
                // and the low nibble is the file-read access; these two values decide which
                // offsets follow.
                byte accessByte = sdmAccessRights[1];
                byte metaReadAccess = (byte) (accessByte >> 4 & 0xf);
                byte fileReadAccess = (byte) (accessByte & 0xf);
                // The UID offset is present only when UID mirroring is on and meta-read access is
                // 14.
                if (uidMirroring && metaReadAccess == 14) {
                    settings.setUidOffset(Arrays.copyOfRange(data, offset, offset + 3));
                    offset += 3;
                }
                // The read-counter offset likewise requires the counter bit together with
                // meta-read access 14.
                if (readCounter && metaReadAccess == 14) {
                    int end = offset + 3;
                    settings.setSdmReadCounterOffset(Arrays.copyOfRange(data, offset, end));
                    offset = end;
                }
                // A meta-read value from 0 to 4 carries a PICC data offset instead. The 0xf mask
                // keeps the value non-negative, so this case and the value-14 cases never both
                // apply.
                if (metaReadAccess <= 4) {
                    int end = offset + 3;
                    settings.setPiccDataOffset(Arrays.copyOfRange(data, offset, end));
                    offset = end;
                }
                // File-read access 15 omits the MAC fields. Otherwise the MAC input offset comes
                // first, then the optional encryption offset and length, then the MAC offset. For
                // example, with sdmStart 7, meta-read 2, no encryption and file-read 3, PICC data
                // occupies 10..12, the MAC input 13..15 and the MAC offset 16..18, and offset ends
                // at 19.
                if (fileReadAccess != 15) {
                    int position = offset + 3;
                    settings.setSdmMacInputOffset(Arrays.copyOfRange(data, offset, position));
                    if (encryptFileData) {
                        int encryptionEnd = offset + 6;
                        settings.setSdmEncryptionOffset(Arrays.copyOfRange(data, position, encryptionEnd));
                        position = offset + 9;
                        settings.setSdmEncryptionLength(Arrays.copyOfRange(data, encryptionEnd, position));
                    }
                    offset = position + 3;
                    settings.setSdmMacOffset(Arrays.copyOfRange(data, position, offset));
                }
                // The read-counter limit is always the last field, so it begins wherever the
                // cursor stopped.
                if (readCounterLimit) {
                    settings.setSdmReadCounterLimit(Arrays.copyOfRange(data, offset, offset + 3));
                }
            }
            return settings;
        }
        // A null array or one shorter than six bytes reaches here and throws InvalidDataException
        // with code 0 and a decoded message.
        char errorKey = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2245);
        int errorOffset = 827622158 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] errorResult = new Object[1];
        decrypt("", "", errorKey,
                "",
                errorOffset, errorResult);
        String message = ((String) errorResult[0]).intern();
        throw new InvalidDataException(message, 0);
    }

    /**
     * Assigns the stream keys, the square table and its width key that decrypt and decryptSquare
     * read. Each call assigns the same values, and the static initializer calls it before its
     * first decode.
     */
    public static void initKeys() {
        streamKeyLong = -916926362864017723L;
        streamKeyChar = '\u1536';
        streamKeyInt = 158995766;
        squareTable = new char[]{};
        squareKey = '\uecae';
    }

    /**
     * Appends the optional settings blocks to bitMap, whose first byte is treated as the options
     * byte, and returns the resulting array. When bit 7 or bit 6 is set, the caller's array is
     * modified in place before a new concatenated array replaces it. The appended blocks follow
     * the order parse reads them.
     */
    public static byte[] generateFileSettingBitMapForDESFireEV3(byte[] bitMap, DESFireEV3File.EV3FileSettings settings) {
        DESFireEV3File.EV3FileType type = settings.getType();
        DESFireEV3File.EV3FileType standardType = DESFireEV3File.EV3FileType.DataStandard;
        // The SDM options start at 0x80, the UID-mirroring bit, and are reset to 0 below when
        // mirroring is off.
        byte sdmOptions = -128;
        if (type != standardType) {
            if (type == DESFireEV3File.EV3FileType.DataBackup) {
                DESFireEV3File.BackupEV3DataFileSettings backupSettings = (DESFireEV3File.BackupEV3DataFileSettings) settings;
                if (backupSettings.getNumberOfAdditionalAccessRights() != null) {
                    // ORing 0xffffff80 into a byte sets only bit 7 once the result is narrowed, so
                    // 0x03 becomes 0x83. This writes into the caller's array before concatAll
                    // builds the new one.
                    bitMap[0] |= 0xffffff80;
                    CryptoUtility utility = CardSession.getProvider();
                    // The parts are appended in order: the existing bytes, the single
                    // access-condition count byte, then the rights array.
                    byte[][] parts = {bitMap, {backupSettings.getNumberOfAdditionalAccessConditions()},
                            backupSettings.getNumberOfAdditionalAccessRights()};
                    bitMap = ((EcKeyCodec) utility).concatAll(parts);
                }
                return bitMap;
            }
            // Cyclic and linear record types skip these tests and fall through to the shared
            // record handling after this block; only the value and transaction MAC types are
            // checked here.
            if (type != DESFireEV3File.EV3FileType.RecordCyclic) {
                branchCounter = (branchState + 91) % 128;
                if (type != DESFireEV3File.EV3FileType.RecordLinear) {
                    if (type == DESFireEV3File.EV3FileType.Value) {
                        int state = branchState + 117;
                        branchCounter = state % 128;
                        int parity = state % 2;
                        DESFireEV3File.ValueFileSettings valueSettings = (DESFireEV3File.ValueFileSettings) settings;
                        if (parity == 0) {
                            valueSettings.getNumberOfAdditionalAccessRights();
                            throw null;
                        }
                        if (valueSettings.getNumberOfAdditionalAccessRights() != null) {
                            bitMap[0] |= 0xffffff80;
                            CryptoUtility utility = CardSession.getProvider();
                            byte[][] parts = {bitMap, {valueSettings.getNumberOfAdditionalAccessConditions()},
                                    valueSettings.getNumberOfAdditionalAccessRights()};
                            bitMap = ((EcKeyCodec) utility).concatAll(parts);
                        }
                        return bitMap;
                    }
                    // Appends the TMC limit bytes but leaves bit 5 of the first byte untouched;
                    // toByteArray is the method that sets that bit.
                    if (type == DESFireEV3File.EV3FileType.TransactionMac) {
                        int state = branchCounter + 5;
                        branchState = state % 128;
                        int parity = state % 2;
                        DESFireEV3File.EV3TransactionMacFileSettings macSettings = (DESFireEV3File.EV3TransactionMacFileSettings) settings;
                        if (parity != 0) {
                            macSettings.isTMCLimitEnabled();
                            throw null;
                        }
                        if (macSettings.isTMCLimitEnabled()) {
                            CryptoUtility utility = DESFireEV3FileSettingsHelper.mUtility;
                            byte[][] parts = {bitMap, macSettings.getTmcLimit()};
                            bitMap = ((EcKeyCodec) utility).concatAll(parts);
                        }
                        return bitMap;
                    }
                    // Any other type returns bitMap unchanged.
                    branchCounter = (branchState + 47) % 128;
                    return bitMap;
                }
            }
            // Linear and cyclic settings share RecordFileSettings, so one append path serves both.
            DESFireEV3File.RecordFileSettings recordSettings = (DESFireEV3File.RecordFileSettings) settings;
            if (recordSettings.getNumberOfAdditionalAccessRights() != null) {
                branchCounter = (branchState + 101) % 128;
                bitMap[0] |= 0xffffff80;
                CryptoUtility utility = CardSession.getProvider();
                byte[][] parts = {bitMap, {recordSettings.getNumberOfAdditionalAccessConditions()},
                        recordSettings.getNumberOfAdditionalAccessRights()};
                bitMap = ((EcKeyCodec) utility).concatAll(parts);
            }
            return bitMap;
        }
        // Standard data files may get both the additional-rights block and the SDM blocks, in that
        // order.
        DESFireEV3File.StdEV3DataFileSettings standardSettings = (DESFireEV3File.StdEV3DataFileSettings) settings;
        if (standardSettings.getNumberOfAdditionalAccessRights() != null) {
            branchState = (branchCounter + 101) % 128;
            bitMap[0] |= 0xffffff80;
            CryptoUtility utility = CardSession.getProvider();
            byte[][] parts = {bitMap, {standardSettings.getNumberOfAdditionalAccessConditions()},
                    standardSettings.getNumberOfAdditionalAccessRights()};
            bitMap = ((EcKeyCodec) utility).concatAll(parts);
        }
        // When rights were appended, bitMap already refers to the concatenated array, so bit 6
        // lands in that array's first byte.
        if (standardSettings.isSDMEnabled()) {
            bitMap[0] |= 0x40;
            if (!standardSettings.isUIDMirroringEnabled()) {
                sdmOptions = 0;
            }
            if (standardSettings.isSDMReadCounterEnabled()) {
                sdmOptions |= 0x40;
            }
            if (standardSettings.isSDMReadCounterLimitEnabled()) {
                sdmOptions |= 0x20;
            }
            if (standardSettings.isSDMEncryptFileDataEnabled()) {
                int state = branchCounter + 3;
                branchState = state % 128;
                sdmOptions = (byte) (state % 2 != 0 ? sdmOptions ^ 0x5f : sdmOptions | 0x10);
            }
            // Bit 0 is always set in the emitted SDM options, while parse reads only bits 4 to 7.
            // For example, mirroring plus read counter gives 0x80 | 0x40 | 1 = 0xC1.
            byte optionsByte = (byte) (sdmOptions | 1);
            CryptoUtility utility = CardSession.getProvider();
            byte[][] optionParts = {bitMap, {optionsByte}};
            byte[] withOptions = ((EcKeyCodec) utility).concatAll(optionParts);
            CryptoUtility accessUtility = CardSession.getProvider();
            // The two SDM access-rights bytes follow the options byte. Index 1 of that array is
            // read below, so it must hold at least two bytes.
            byte[][] accessParts = {withOptions, standardSettings.getSdmAccessRights()};
            bitMap = ((EcKeyCodec) accessUtility).concatAll(accessParts);
            // The meta-read nibble gates the UID, read-counter and PICC offsets exactly as it does
            // in parse: 14 for the first two and 0..4 for the third.
            byte metaReadAccess = (byte) (standardSettings.getSdmAccessRights()[1] >> 4 & 0xf);
            if (standardSettings.isUIDMirroringEnabled()) {
                branchState = (branchCounter + 29) % 128;
                if (metaReadAccess == 14) {
                    CryptoUtility appendUtility = CardSession.getProvider();
                    byte[][] appendParts = {bitMap, standardSettings.getUidOffset()};
                    bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
                }
            }
            if (standardSettings.isSDMReadCounterEnabled() && metaReadAccess == 14) {
                CryptoUtility appendUtility = CardSession.getProvider();
                byte[][] appendParts = {bitMap, standardSettings.getSdmReadCounterOffset()};
                bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
            }
            // The lower bound always holds, because the nibble is masked to 0..15.
            if (metaReadAccess >= 0 && metaReadAccess <= 4) {
                CryptoUtility appendUtility = CardSession.getProvider();
                byte[][] appendParts = {bitMap, standardSettings.getPiccDataOffset()};
                bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
            }
            // File-read access 15 suppresses the MAC input offset, the encryption fields and the
            // MAC offset, which keeps the layout in step with parse.
            byte fileReadAccess = (byte) (standardSettings.getSdmAccessRights()[1] & 0xf);
            if (fileReadAccess != 15) {
                CryptoUtility appendUtility = CardSession.getProvider();
                byte[][] appendParts = {bitMap, standardSettings.getSdmMacInputOffset()};
                bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
            }
            // The encryption offset and length sit between the MAC input offset and the MAC
            // offset, which is the same position parse reads them from.
            if (fileReadAccess != 15 && standardSettings.isSDMEncryptFileDataEnabled()) {
                CryptoUtility appendUtility = CardSession.getProvider();
                byte[][] appendParts = {bitMap, standardSettings.getSdmEncryptionOffset()};
                byte[] withEncryptionOffset = ((EcKeyCodec) appendUtility).concatAll(appendParts);
                CryptoUtility lengthUtility = CardSession.getProvider();
                byte[][] lengthParts = {withEncryptionOffset, standardSettings.getSdmEncryptionLength()};
                bitMap = ((EcKeyCodec) lengthUtility).concatAll(lengthParts);
            }
            if (fileReadAccess != 15) {
                CryptoUtility appendUtility = CardSession.getProvider();
                byte[][] appendParts = {bitMap, standardSettings.getSdmMacOffset()};
                bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
            }
            if (standardSettings.isSDMReadCounterLimitEnabled()) {
                int state = branchState + 53;
                branchCounter = state % 128;
                if (state % 2 == 0) {
                    CryptoUtility appendUtility = CardSession.getProvider();
                    byte[][] appendParts = new byte[3][];
                    appendParts[1] = bitMap;
                    appendParts[0] = standardSettings.getSdmReadCounterLimit();
                    bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
                } else {
                    CryptoUtility appendUtility = CardSession.getProvider();
                    byte[][] appendParts = {bitMap, standardSettings.getSdmReadCounterLimit()};
                    bitMap = ((EcKeyCodec) appendUtility).concatAll(appendParts);
                }
            }
        }
        branchCounter = (branchState + 47) % 128;
        // The returned array may be the caller's original, with its first byte possibly altered,
        // or a newly concatenated one.
        return bitMap;
    }

    /**
     * Starts from DESFireEV3File.EV3FileSettings.toByteArray and only sets flag bits in byte 0:
     * 0x40 for SDM on standard files only, bit 7 when additional rights exist, and 0x20 for an
     * enabled TMC limit. It appends no optional blocks; generateFileSettingBitMapForDESFireEV3
     * does that.
     */
    public static byte[] toByteArray(DESFireEV3File.EV3FileSettings settings) {
        DESFireEV3File.EV3FileType type = settings.type;
        byte[] bytes;
        if (type == DESFireEV3File.EV3FileType.DataStandard) {
            DESFireEV3File.StdEV3DataFileSettings standardSettings = (DESFireEV3File.StdEV3DataFileSettings) settings;
            bytes = DESFireEV3File.EV3FileSettings.toByteArray(settings);
            if (standardSettings.isSDMEnabled()) {
                bytes[0] |= 0x40;
            }
            if (standardSettings.getNumberOfAdditionalAccessRights() != null) {
                byte first = bytes[0];
                // first | (first | 0x80) is just first with bit 7 set, so 0x01 becomes 0x81.
                bytes[0] = (byte) (first | (byte) (first | 0xffffff80));
            }
        } else if (type == DESFireEV3File.EV3FileType.DataBackup) {
            DESFireEV3File.BackupEV3DataFileSettings backupSettings = (DESFireEV3File.BackupEV3DataFileSettings) settings;
            bytes = DESFireEV3File.EV3FileSettings.toByteArray(settings);
            if (backupSettings.getNumberOfAdditionalAccessRights() != null) {
                int state = branchState + 1;
                branchCounter = state % 128;
                if (state % 2 == 0) {
                    bytes[0] = (byte) ((byte) (bytes[1] ^ 0x1a) & bytes[0]);
                } else {
                    byte first = bytes[0];
                    bytes[0] = (byte) (first | (byte) (first | 0xffffff80));
                }
            }
        } else if (type == DESFireEV3File.EV3FileType.RecordLinear) {
            branchCounter = (branchState + 71) % 128;
            DESFireEV3File.LinearRecordFileSettings linearSettings = (DESFireEV3File.LinearRecordFileSettings) settings;
            bytes = DESFireEV3File.EV3FileSettings.toByteArray(settings);
            if (linearSettings.getNumberOfAdditionalAccessRights() != null) {
                byte first = bytes[0];
                bytes[0] = (byte) (first | (byte) (first | 0xffffff80));
            }
        } else if (type == DESFireEV3File.EV3FileType.RecordCyclic) {
            int state = branchState + 31;
            branchCounter = state % 128;
            if (state % 2 == 0) {
                DESFireEV3File.CyclicRecordFileSettings cyclicSettings = (DESFireEV3File.CyclicRecordFileSettings) settings;
                DESFireEV3File.EV3FileSettings.toByteArray(settings);
                cyclicSettings.getNumberOfAdditionalAccessRights();
                throw null;
            }
            DESFireEV3File.CyclicRecordFileSettings cyclicSettings = (DESFireEV3File.CyclicRecordFileSettings) settings;
            bytes = DESFireEV3File.EV3FileSettings.toByteArray(settings);
            if (cyclicSettings.getNumberOfAdditionalAccessRights() != null) {
                byte first = bytes[0];
                bytes[0] = (byte) (first | (byte) (first | 0xffffff80));
            }
        } else if (type == DESFireEV3File.EV3FileType.Value) {
            DESFireEV3File.ValueFileSettings valueSettings = (DESFireEV3File.ValueFileSettings) settings;
            bytes = DESFireEV3File.EV3FileSettings.toByteArray(settings);
            if (valueSettings.getNumberOfAdditionalAccessRights() != null) {
                byte first = bytes[0];
                bytes[0] = (byte) (first | (byte) (first | 0xffffff80));
            }
        } else if (type == DESFireEV3File.EV3FileType.TransactionMac) {
            DESFireEV3File.EV3TransactionMacFileSettings macSettings = (DESFireEV3File.EV3TransactionMacFileSettings) settings;
            bytes = DESFireEV3File.EV3FileSettings.toByteArray(settings);
            if (macSettings.isTMCLimitEnabled()) {
                // Bit 5 matches the 0x20 test that parse uses to detect the TMC limit.
                bytes[0] |= 0x20;
            }
        } else {
            // An unrecognised type yields null, so callers must check the result before using it.
            bytes = null;
        }
        return bytes;
    }
}
