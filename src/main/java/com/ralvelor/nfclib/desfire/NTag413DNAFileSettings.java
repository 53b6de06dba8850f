/*
 * Builds the byte-level file-settings payload for an NTag413DNA file from access-right nibbles, a
 * communication mode and optional secure-dynamic-messaging (SDM) options. getInstance checks the
 * four access bytes and the mode, then setters fill in the SDM flags, key numbers and mirror
 * offsets. toByteArray packs these into either a three-byte block or the longer SDM layout. It
 * calls the generate helpers in a fixed order, and the helpers that emit offsets use the provider
 * returned by CardSession.getProvider(), cast to EcKeyCodec. Every member also advances two static
 * counters shared by all instances, and parity checks on those counters pick between branches.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.DecodeState;
import com.strings.decoder.DecodeState2;

import crypto.codec.EcKeyCodec;

import app.nfc.CardSession;

import exceptions.ApduException;

import crypto.CryptoUtility;

/**
 * Instances come only from getInstance, so the four access bytes and the communication mode are
 * checked before any object exists; the remaining fields start at their defaults until a setter
 * runs.
 */
public final class NTag413DNAFileSettings {
    /**
     * Stays null until setFileType is called; toString then prints it as null.
     */
    private INTag413DNA.FileType mFileType;
    private final boolean mSDMEnable;
    private final byte mReadAccess;
    private final byte mWriteAccess;
    private final byte mReadWriteAccess;
    private final byte mChangeAccess;
    /**
     * Zero until setFileSize is called; only getFileSize and toString read it.
     */
    private byte fileSize;
    private final INTag413DNA.CommunicationMode mCommunicationMode;
    /**
     * The three mirroring flags decide which optional offset blocks and option bits
     * generateBitMapForChangeFileSettings emits.
     */
    private boolean mEnableVCUIDMirroring;
    private boolean mEnableReadNfcCounter;
    private boolean mEnablePICCDataMirroring;
    /**
     * Key number for SDM file reads; the default 15 leaves out both MAC offset blocks from the SDM
     * payload, and any other value adds them.
     */
    private byte mEnableSDMFileReadWithKey = 15;
    /**
     * Key number for reading the SDM counter, placed in the low nibble of the first SDM
     * access-rights byte.
     */
    private byte mEnableSDMCounterReadWithKey = 14;
    /**
     * Each offset defaults to -1 and is widened to int before being handed to intToBytes.
     */
    private byte mUIDOffset = -1;
    private byte mNfcCtrOffset = -1;
    private byte mMacInputOffset = -1;
    private byte mMacOffset = -1;

    // Counters that drive the control-flow guards of the string decoders
    private static int stringStateA;
    private static int stringStateB = 1;
    // Counters that drive the control-flow guards of the other members
    private static int flowStateA;
    private static int flowStateB = 1;

    /**
     * Returns two SDM access-rights bytes: the counter-read key first, then the file-read key with
     * a mirroring nibble above it.
     */
    private byte[] generateSDMAccessRightsBitMap() {
        byte fileReadByte = getEnableSDMFileReadWithKey();
        int pICCDataMirroringBit = 15;
        // The file-read key passes as 0, 1, 2 or 15; any other value raises ApduException with a
        // decoded message.
        if (fileReadByte != 0 && fileReadByte != 1 && fileReadByte != 2) {
            flowStateB = (flowStateA + 115) % 128;
            if (fileReadByte != 15) {
                int key = KeyEvent.keyCodeFromString("") + 127;
                Object[] parameters = new Object[1];
                decodeStringWithKey(null, null, key,
                        "",
                        parameters);
                String message = ((String) parameters[0]).intern();
                throw new ApduException(message, 0);
            }
        }

        // The counter-read key passes as 0, 1, 2 or 14 in every case; 15 also passes when the step
        // after adding 49 is odd, because only then is 15 the value compared.
        byte counterReadByte = getEnableSDMCounterReadWithKey();
        if (counterReadByte != 0 && counterReadByte != 1) {
            int step = (flowStateB + 101) % 128;
            flowStateA = step;
            if (counterReadByte != 2) {
                step += 49;
                int next = step % 128;
                flowStateB = next;
                if (step % 2 == 0 ? counterReadByte != 115 : counterReadByte != 15) {
                    next += 5;
                    flowStateA = next % 128;
                    if (counterReadByte != 14) {
                        int key = 15061 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        Object[] parameters = new Object[1];
                        decodeStringFromChars("",
                                key, parameters);
                        String message = ((String) parameters[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
            }
        }
        // Without PICC data mirroring the upper nibble stays 15; with it the nibble becomes 14 or
        // 19, depending on the parity of the shared counter.
        if (mEnablePICCDataMirroring) {
            int step = flowStateB + 11;
            flowStateA = step % 128;
            pICCDataMirroringBit = step % 2 != 0 ? 19 : 14;
        }
        // Example: file-read key 2 with mirroring off gives 15 << 4 = 0xF0, and 0xF0 | 0x02 =
        // 0xF2; with nibble 14 it gives 0xE2.
        byte byte1 = (byte) (fileReadByte | (byte) (pICCDataMirroringBit << 4));
        // The upper nibble is forced to 0xF, so counter-read key 14 becomes 0xFE.
        byte byte2 = (byte) (counterReadByte | 0xF0);
        // The counter byte comes first in the result and the file-read byte second.
        return new byte[] { byte2, byte1 };
    }

    /**
     * Packs the four access rights into two bytes, one nibble each, using the getters rather than
     * the fields directly.
     */
    private byte[] generateAccessRightsBitMap() {
        flowStateA = (flowStateB + 25) % 128;

        // Read-write access sits in the high nibble and change access in the low nibble; the masks
        // keep only the low four bits of each value.
        byte byte1 = (byte) ((byte) ((getReadWriteAccess() << 4) & 0xF0) | ((getChangeAccess()) & 0x0F));
        // Example: read 14 and write 15 give (0xE0) | (0x0F) = 0xEF; with read-write 0 and change
        // 0 the whole result is {0x00, 0xEF}.
        byte byte2 = (byte) ((byte) ((getReadAccess() << 4) & 0xF0) | ((getWriteAccess()) & 0x0F));

        byte[] accessRightsBytes = new byte[] { byte1, byte2 };
        flowStateB = (flowStateA + 23) % 128;

        return accessRightsBytes;
    }

    // Decodes an obfuscated string into parameters[0]
    private static void decodeStringWithKey(String encodeString, int[] charset, int key, String content, Object[] parameters) {
        // The decoded result goes into parameters[0], and callers intern it as a message or label;
        // any Throwable, checked ones included, is passed on unchanged through rethrow.
        try {
            byte[] contentBytes = null;
            if (content != null) {
                stringStateB = (stringStateA + 9) % 128;
                contentBytes = content.getBytes("");
            }
            char[] chars = encodeString != null ? encodeString.toCharArray() : null;
            DecodeState2 state = new DecodeState2();
            // The static Keys table is first turned into a working table: each entry is XORed with
            // a fixed long and cut down to a char.
            char[] charsKey = Keys;
            if (charsKey != null) {
                int step = stringStateA + 49;
                stringStateB = step % 128;
                int parity = step % 2;
                int tableLength = charsKey.length;
                char[] decodedKeys = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    decodedKeys[i] = (char) (int) (charsKey[i] ^ 0xd423615ab5dc70a2L);
                }
                charsKey = decodedKeys;
            }

            // The same fixed long XORed with mask gives an offset, which is subtracted from every
            // table entry looked up below.
            int offset = (int) (0xd423615ab5dc70a2L ^ mask);
            // The static flags choose the input source: Key1 selects the content bytes, otherwise
            // Key2 being false selects the charset ints, and otherwise the encodeString chars are
            // used. Key1 is never reassigned in this class.
            if (Key1) {
                int step = stringStateB;
                stringStateA = (step + 49) % 128;
                char[] arr = new char[state.length = contentBytes.length];
                state.index = 0;
                stringStateA = (step + 115) % 128;
                while (true) {
                    int index = state.index;
                    int length = state.length;
                    if (index >= length) {
                        break;
                    }
                    length--;
                    // Because length is decremented before use, length - index walks the input
                    // from its last element backwards, so output position 0 takes the last input
                    // byte shifted by key.
                    arr[index] = (char) (charsKey[contentBytes[length - index] + key] - offset);
                    index++;
                    state.index = index;
                }
                parameters[0] = new String(arr);
                return;
            }
            if (!Key2) {
                char[] arr = new char[state.length = charset.length];
                state.index = 0;
                while (true) {
                    int index = state.index;
                    int length = state.length;
                    if (index >= length) {
                        break;
                    }
                    length--;
                    // Same reversed walk as the content branch, but over the int charset and with
                    // key subtracted rather than added.
                    arr[index] = (char) (charsKey[charset[length - index] - key] - offset);
                    index++;
                    state.index = index;
                }
                parameters[0] = new String(arr);
                return;
            }
            char[] arr = new char[state.length = chars.length];
            state.index = 0;
            while (true) {
                int index = state.index;
                int length = state.length;
                if (index >= length) {
                    break;
                }
                stringStateB = (stringStateA + 87) % 128;
                length--;
                // Same reversed walk over the chars of encodeString, with key subtracted.
                arr[index] = (char) (charsKey[chars[length - index] - key] - offset);
                index++;
                state.index = index;
            }
            parameters[0] = new String(arr);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes an obfuscated string into parameters[0]
    private static void decodeStringFromChars(String encodeString, int key, Object[] parameters) {
        // Decodes in two passes: each char is first mixed into a long with its index, key and
        // longKey, and then every long is cut back to a char.
        char[] chars = null;
        if (encodeString != null) {
            int step = stringStateA + 67;
            stringStateB = step % 128;
            if (step % 2 == 0) {
                encodeString.toCharArray();
                throw null;
            }
            chars = encodeString.toCharArray();
        }
        // state.key holds the caller's key for the mixing step; state.index drives both loops.
        DecodeState state = new DecodeState();
        state.key = key;
        int length = chars.length;
        long[] longArray1 = new long[length];
        state.index = 0;
        stringStateA = (stringStateB + 37) % 128;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            int step = stringStateB + 93;
            stringStateA = step % 128;
            if (step % 2 != 0) {
                longArray1[index] = (chars[index] ^ (long) index - state.key) % (longKey / 6547720603638363982L);
                state.index = 0;
                continue;
            }
            // On the advancing branch, char XOR (index * key) is XORed again with longKey and a
            // fixed constant.
            long mixed = chars[index] ^ (long) index * state.key;
            longArray1[index] = longKey ^ 0x5ade2d329c5ef74eL ^ mixed;
            index++;
            state.index = index;
        }

        char[] arr = new char[length];
        state.index = 0;
        // The second pass keeps only the low 16 bits of each long as the output char.
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            int step = stringStateB + 109;
            stringStateA = step % 128;
            if (step % 2 != 0) {
                arr[index] = (char) (int) longArray1[index];
            } else {
                arr[index] = (char) (int) longArray1[index];
                index++;
            }
            state.index = index;
        }

        parameters[0] = new String(arr);
    }

    /**
     * Emits the counter offset as three bytes only when both counter reading and PICC data
     * mirroring are enabled; otherwise it returns null, and the caller then leaves the block out.
     */
    private byte[] generateNfcCtrOffsetBytes() {
        if (isEnableReadNfcCounter() && isPICCDataMirroringEnable()) {
            flowStateB = (flowStateA + 55) % 128;
            CryptoUtility provider = CardSession.getProvider();
            byte nfcCtrOffset = getNfcCtrOffset();
            // The byte offset widens to int before conversion, so the default -1 is passed as -1.
            return ((EcKeyCodec) provider).intToBytes(nfcCtrOffset, 3);
        }
        int step = flowStateA + 29;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            int trap = 84 / 0;
        }
        return null;
    }

    /**
     * Emits the UID offset as three bytes only when both VCUID mirroring and PICC data mirroring
     * are on; in every other case it returns null so the block is skipped.
     */
    private byte[] generateUIDOffsetBytes() {
        if (isEnableVCUIDMirroring()) {
            int step = flowStateA + 29;
            flowStateB = step % 128;
            if (step % 2 == 0) {
                isPICCDataMirroringEnable();
                throw null;
            }
            if (isPICCDataMirroringEnable()) {
                CryptoUtility provider = CardSession.getProvider();
                byte uidOffset = getUIDOffset();
                byte[] uidOffsetBytes = ((EcKeyCodec) provider).intToBytes(uidOffset, 3);
                flowStateA = (flowStateB + 71) % 128;
                return uidOffsetBytes;
            }
        }
        return null;
    }

    /**
     * Always returns the MAC input offset as three bytes; the caller asks for it only when the SDM
     * file-read key is not 15.
     */
    private byte[] generateMacInputOffset() {
        int step = flowStateB + 9;
        flowStateA = step % 128;
        int parity = step % 2;
        CryptoUtility provider = CardSession.getProvider();
        byte macInputOffset = getMacInputOffset();
        return ((EcKeyCodec) provider).intToBytes(macInputOffset, 3);
    }

    /**
     * The byte count passed to intToBytes depends on counter parity: 5 on an even step and 3 on an
     * odd one.
     */
    private byte[] generateMacOffset() {
        int step = flowStateA + 81;
        flowStateB = step % 128;
        CryptoUtility provider;
        byte macOffset;
        int size;
        if (step % 2 == 0) {
            provider = CardSession.getProvider();
            macOffset = getMacOffset();
            size = 5;
        } else {
            provider = CardSession.getProvider();
            macOffset = getMacOffset();
            size = 3;
        }
        byte[] macOffsetBytes = ((EcKeyCodec) provider).intToBytes(macOffset, size);
        int next = flowStateA + 39;
        flowStateB = next % 128;
        if (next % 2 == 0) {
            int trap = 69 / 0;
        }
        return macOffsetBytes;
    }

    /**
     * Builds the SDM variant of the settings by appending blocks in a fixed order. The order is:
     * mode byte, two access-rights bytes, the options byte, two SDM access-rights bytes, then the
     * optional UID offset, counter offset, MAC input offset and MAC offset. A reader finds each
     * block by its position, so reordering these steps would shift every later field.
     */
    private byte[] generateBitMapForChangeFileSettings(byte[] accessRightsBytes) {
        // The communication mode value is ORed with 0x40 in this layout; for example, a mode value
        // of 0 becomes 0x40.
        byte[] bytes = new byte[] {
                (byte) (mCommunicationMode.getValue() & 0xFF | 0x40), accessRightsBytes[0], accessRightsBytes[1] };

        byte sdmOptionsBitMap = generateSDMOptionsBitMap();
        // appendByte adds the single options byte right after the three leading bytes.
        byte[] withOptions = ((EcKeyCodec) CardSession.getProvider()).appendByte(bytes, sdmOptionsBitMap);

        byte[] sdmAccessRights = generateSDMAccessRightsBitMap();
        CryptoUtility provider = CardSession.getProvider();
        bytes = ((EcKeyCodec) provider).concatAll(new byte[][] { withOptions, sdmAccessRights });

        byte[] uidBytes = generateUIDOffsetBytes();
        // A null block means the feature is off, so nothing is appended and the following blocks
        // move up.
        if (uidBytes != null) {
            CryptoUtility uidProvider = CardSession.getProvider();
            bytes = ((EcKeyCodec) uidProvider).concatAll(new byte[][] { bytes, uidBytes });
        }

        byte[] nfcCtrBytes = generateNfcCtrOffsetBytes();
        if (nfcCtrBytes != null) {
            CryptoUtility nfcCtrProvider = CardSession.getProvider();
            bytes = ((EcKeyCodec) nfcCtrProvider).concatAll(new byte[][] { bytes, nfcCtrBytes });
        }
        // The two MAC offset blocks are added together, input offset first, and only when the
        // file-read key differs from its default 15.
        if (getEnableSDMFileReadWithKey() != 15) {
            flowStateA = (flowStateB + 109) % 128;
            byte[] macInputOffset = generateMacInputOffset();
            CryptoUtility macInputProvider = CardSession.getProvider();
            byte[] withMacInput = ((EcKeyCodec) macInputProvider).concatAll(new byte[][] { bytes, macInputOffset });
            byte[] macOffset = generateMacOffset();
            CryptoUtility macProvider = CardSession.getProvider();
            bytes = ((EcKeyCodec) macProvider).concatAll(new byte[][] { withMacInput, macOffset });
        }
        int step = flowStateB + 123;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            int trap = 87 / 0;
        }
        return bytes;
    }

    /**
     * Values 0, 1, 2, 14 and 15 are accepted. Execution reaches the range test only when count +
     * 61 is odd, which makes count + 1 odd as well, so 14 is the value compared rather than 116.
     * Anything else raises ApduException with a decoded message.
     */
    private static void validateAccessValues(byte value) {
        int count = flowStateA;
        int step = count + 61;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        if (value != 0 && value != 1 && value != 2) {
            int next = count + 1;
            flowStateB = next % 128;
            if ((next % 2 == 0 ? value != 116 : value != 14) && value != 15) {
                int key = 53479 - View.MeasureSpec.makeMeasureSpec(0, 0);
                Object[] parameters = new Object[1];
                decodeStringFromChars("",
                        key, parameters);
                String message = ((String) parameters[0]).intern();
                throw new ApduException(message, 0);
            }
        }
    }

    /**
     * Returns normally for a non-null mode; a null mode raises ApduException with a decoded
     * message.
     */
    private static void checkForNull(INTag413DNA.CommunicationMode reference) {
        int count = flowStateA;
        int step = count + 5;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        if (reference != null) {
            count += 71;
            flowStateB = count % 128;
            if (count % 2 == 0) {
                throw null;
            }
            return;
        }
        int key = 127 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] parameters = new Object[1];
        decodeStringWithKey(null, null, key,
                "",
                parameters);
        String message = ((String) parameters[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Checks each access byte with validateAccessValues and the mode with checkForNull before
     * constructing, so a bad argument raises before an instance exists. SDM flags, key numbers,
     * offsets, file type and size are set afterwards through setters.
     */
    public static NTag413DNAFileSettings getInstance(boolean SDMEnabled,
                                                     byte readAccess, byte writeAccess, byte readWriteAccess,
                                                     byte changeAccess, INTag413DNA.CommunicationMode communicationMode) {
        validateAccessValues(readAccess);
        validateAccessValues(writeAccess);
        validateAccessValues(readWriteAccess);
        validateAccessValues(changeAccess);
        checkForNull(communicationMode);

        NTag413DNAFileSettings fileSettings = new NTag413DNAFileSettings(SDMEnabled, readAccess, writeAccess,
                readWriteAccess, changeAccess, communicationMode);
        flowStateB = (flowStateA + 101) % 128;
        return fileSettings;
    }

    /**
     * Stores only the values already checked by getInstance; the other fields keep their declared
     * defaults.
     */
    private NTag413DNAFileSettings(boolean mSDMEnable, byte readAccess,
                                   byte writeAccess, byte readWriteAccess, byte changeAccess, INTag413DNA.CommunicationMode communicationMode) {
        this.mSDMEnable = mSDMEnable;
        this.mReadAccess = readAccess;
        this.mWriteAccess = writeAccess;
        this.mReadWriteAccess = readWriteAccess;
        this.mChangeAccess = changeAccess;
        this.mCommunicationMode = communicationMode;
    }

    /**
     * Decides in toByteArray whether the short three-byte form or the SDM layout is produced.
     */
    public final boolean isSecureDynamicMessagingEnable() {
        int count = flowStateB = (flowStateA + 9) % 128;
        boolean sdmEnable = this.mSDMEnable;
        int step = count + 73;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return sdmEnable;
    }

    /**
     * Each getter and setter also advances the static counters, so calls made on any instance
     * change the parity that later checks see.
     */
    public final byte getReadAccess() {
        int count = flowStateB = (flowStateA + 15) % 128;
        byte readAccess = this.mReadAccess;
        flowStateA = (count + 117) % 128;
        return readAccess;
    }
    public final byte getWriteAccess() {
        int count = flowStateA;
        byte writeAccess = this.mWriteAccess;
        int step = count + 15;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return writeAccess;
    }
    public final byte getReadWriteAccess() {
        int count = flowStateB;
        int step = count + 77;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        byte readWriteAccess = this.mReadWriteAccess;
        count += 107;
        flowStateA = count % 128;
        if (count % 2 != 0) {
            throw null;
        }
        return readWriteAccess;
    }
    public final byte getChangeAccess() {
        int count = flowStateA;
        byte changeAccess = this.mChangeAccess;
        int step = count + 91;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return changeAccess;
    }
    public final INTag413DNA.CommunicationMode getCommunicationMode() {
        int step = flowStateB + 47;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return mCommunicationMode;
    }
    public final boolean isEnableVCUIDMirroring() {
        int count = flowStateB = (flowStateA + 27) % 128;
        boolean enableVCUIDMirroring = this.mEnableVCUIDMirroring;
        int step = count + 37;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return enableVCUIDMirroring;
    }
    /**
     * Affects bit 0x80 of the SDM options byte and, together with PICC data mirroring, whether the
     * UID offset block is emitted.
     */
    public final void enableVCUIDMirroring(boolean enableVCUIDMirroring) {
        int count = flowStateA;
        this.mEnableVCUIDMirroring = enableVCUIDMirroring;
        flowStateB = (count + 67) % 128;
    }
    public final boolean isEnableReadNfcCounter() {
        int step = flowStateA + 57;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return mEnableReadNfcCounter;
    }
    /**
     * Affects the SDM options byte and, together with PICC data mirroring, whether the counter
     * offset block is emitted.
     */
    public final void enableReadNfcCounter(boolean enableReadNfcCounter) {
        int step = flowStateA + 113;
        flowStateB = step % 128;
        int parity = step % 2;
        this.mEnableReadNfcCounter = enableReadNfcCounter;
        if (parity == 0) {
            throw null;
        }
    }
    public final boolean isPICCDataMirroringEnable() {
        int count = flowStateA;
        boolean enablePICCDataMirroring = this.mEnablePICCDataMirroring;
        int step = count + 99;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return enablePICCDataMirroring;
    }
    /**
     * Gates both the UID and counter offset blocks and changes the mirroring nibble of the SDM
     * access rights.
     */
    public final void enablePICCDataMirroring(boolean enablePICCDataMirroring) {
        int count = flowStateB;
        int step = count + 79;
        flowStateA = step % 128;
        int parity = step % 2;
        this.mEnablePICCDataMirroring = enablePICCDataMirroring;
        if (parity != 0) {
            int trap = 49 / 0;
        }
        count += 81;
        flowStateA = count % 128;
    }
    /**
     * No range check happens here; the value is checked only when generateSDMAccessRightsBitMap
     * runs during toByteArray.
     */
    public final void enableSDMFileReadWithKey(byte enableSDMFileReadWithKey) {
        int count = flowStateB = (flowStateA + 61) % 128;
        this.mEnableSDMFileReadWithKey = enableSDMFileReadWithKey;
        flowStateA = (count + 35) % 128;
    }
    /**
     * Like the file-read key, this value is checked only later, inside
     * generateSDMAccessRightsBitMap.
     */
    public final void enableSDMCounterReadWithKey(byte enableSDMCounterReadWithKey) {
        int step = flowStateA + 73;
        int count = step % 128;
        flowStateB = count;
        int parity = step % 2;
        this.mEnableSDMCounterReadWithKey = enableSDMCounterReadWithKey;
        if (parity == 0) {
            throw null;
        }
        count += 65;
        flowStateA = count % 128;
    }
    public final byte getEnableSDMFileReadWithKey() {
        int step = flowStateA + 89;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return mEnableSDMFileReadWithKey;
    }
    public final byte getEnableSDMCounterReadWithKey() {
        int step = flowStateA + 119;
        int count = step % 128;
        flowStateB = count;
        if (step % 2 == 0) {
            throw null;
        }
        byte enableSDMCounterReadWithKey = this.mEnableSDMCounterReadWithKey;
        count += 109;
        flowStateA = count % 128;
        return enableSDMCounterReadWithKey;
    }
    public final byte getNfcCtrOffset() {
        int count = flowStateB;
        byte nfcCtrOffset = this.mNfcCtrOffset;
        int step = count + 25;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            int trap = 19 / 0;
        }
        return nfcCtrOffset;
    }
    /**
     * The stored offset is used only when counter reading and PICC data mirroring are both
     * enabled.
     */
    public final void setNfcCtrOffset(byte nfcCtrOffset) {
        int count = flowStateB;
        this.mNfcCtrOffset = nfcCtrOffset;
        flowStateA = (count + 87) % 128;
    }
    public final byte getUIDOffset() {
        int count = flowStateA;
        int step = count + 29;
        flowStateB = step % 128;
        byte uidOffset;
        if (step % 2 == 0) {
            uidOffset = this.mUIDOffset;
            int trap = 50 / 0;
        } else {
            uidOffset = this.mUIDOffset;
        }
        count += 47;
        flowStateB = count % 128;
        return uidOffset;
    }
    /**
     * The stored offset is used only when VCUID mirroring and PICC data mirroring are both
     * enabled.
     */
    public final void setUIDOffset(byte uidOffset) {
        int count = flowStateB = (flowStateA + 87) % 128;
        this.mUIDOffset = uidOffset;
        flowStateA = (count + 9) % 128;
    }
    public final byte getMacInputOffset() {
        int step = flowStateA + 87;
        int count = step % 128;
        flowStateB = count;
        if (step % 2 == 0) {
            throw null;
        }
        byte macInputOffset = this.mMacInputOffset;
        count += 99;
        flowStateA = count % 128;
        return macInputOffset;
    }
    /**
     * Used only when the SDM file-read key is not 15.
     */
    public final void setMacInputOffset(byte macInputOffset) {
        int count = flowStateA;
        int step = count + 59;
        flowStateB = step % 128;
        int parity = step % 2;
        this.mMacInputOffset = macInputOffset;
        if (parity == 0) {
            throw null;
        }
        count += 83;
        flowStateB = count % 128;
        if (count % 2 == 0) {
            int trap = 44 / 0;
        }
    }
    public final byte getMacOffset() {
        int count = flowStateB = (flowStateA + 71) % 128;
        byte macOffset = this.mMacOffset;
        int step = count + 123;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            int trap = 14 / 0;
        }
        return macOffset;
    }
    /**
     * Used together with the MAC input offset whenever the SDM file-read key is not 15.
     */
    public final void setMacOffset(byte macOffset) {
        int step = flowStateB + 103;
        flowStateA = step % 128;
        int parity = step % 2;
        this.mMacOffset = macOffset;
        if (parity != 0) {
            throw null;
        }
    }
    public final void setFileType(INTag413DNA.FileType fileType) {
        int step = flowStateA + 109;
        flowStateB = step % 128;
        int parity = step % 2;
        mFileType = fileType;
        if (parity == 0) {
            throw null;
        }
    }

    public final INTag413DNA.FileType getFileType() {
        int step = flowStateB + 57;
        flowStateA = step % 128;
        INTag413DNA.FileType fileType;
        if (step % 2 != 0) {
            fileType = this.mFileType;
            int trap = 36 / 0;
        } else {
            fileType = this.mFileType;
        }
        return fileType;
    }

    public final void setFileSize(byte fileSize) {
        int step = flowStateB + 103;
        flowStateA = step % 128;
        int parity = step % 2;
        this.fileSize = fileSize;
        if (parity != 0) {
            throw null;
        }
    }

    public final byte getFileSize() {
        int step = flowStateA + 55;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return fileSize;
    }
    /**
     * Produces the settings payload. With SDM off it is exactly three bytes: the raw communication
     * mode value followed by the two access-rights bytes. With SDM on,
     * generateBitMapForChangeFileSettings builds the longer layout.
     */
    public final byte[] toByteArray() {
        int step = flowStateB + 7;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            generateAccessRightsBitMap();
            isSecureDynamicMessagingEnable();
            throw null;
        }
        // The access rights are computed before the SDM check because both output forms start with
        // them.
        byte[] accessRightsBytes = generateAccessRightsBitMap();
        if (isSecureDynamicMessagingEnable()) {
            flowStateA = (flowStateB + 119) % 128;
            byte[] toBitMapForChangeFileSettings = generateBitMapForChangeFileSettings(accessRightsBytes);
            return toBitMapForChangeFileSettings;
        }
        // Unlike the SDM layout, the mode byte here is not ORed with 0x40.
        byte[] bs = new byte[] { mCommunicationMode.getValue(), accessRightsBytes[0], accessRightsBytes[1] };
        int next = flowStateA + 39;
        flowStateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return bs;
    }


    /**
     * Lists every field as a decoded label followed by its value and closes with a brace. Byte
     * fields print as signed decimals, so an unset offset shows -1; enum fields print through
     * their own toString, and an unset file type shows as null.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();

        // Each label's key is built from a fixed number plus or minus the result of a platform
        // call.
        int sdmEnableKey = 127 - View.getDefaultSize(0, 0);
        Object[] sdmEnableLabel = new Object[1];
        decodeStringWithKey(null, null, sdmEnableKey,
                "",
                sdmEnableLabel);
        builder.append(((String) sdmEnableLabel[0]).intern()).append(mSDMEnable);

        int readAccessKey = 126 - TextUtils.lastIndexOf("", '0');
        Object[] readAccessLabel = new Object[1];
        decodeStringWithKey(null, null, readAccessKey, "", readAccessLabel);
        builder.append(((String) readAccessLabel[0]).intern()).append(mReadAccess);

        int writeAccessKey = 9496 - TextUtils.indexOf("", '0');
        Object[] writeAccessLabel = new Object[1];
        decodeStringFromChars("", writeAccessKey, writeAccessLabel);
        builder.append(((String) writeAccessLabel[0]).intern()).append(mWriteAccess);

        int readWriteAccessKey = TextUtils.getTrimmedLength("") + 127;
        Object[] readWriteAccessLabel = new Object[1];
        decodeStringWithKey(null, null, readWriteAccessKey,
                "",
                readWriteAccessLabel);
        builder.append(((String) readWriteAccessLabel[0]).intern()).append(mReadWriteAccess);

        int changeAccessKey = (ViewConfiguration.getTouchSlop() >> 8) + 53819;
        Object[] changeAccessLabel = new Object[1];
        decodeStringFromChars("", changeAccessKey, changeAccessLabel);
        builder.append(((String) changeAccessLabel[0]).intern()).append(mChangeAccess);

        float length = PointF.length(0.0F, 0.0F);
        int communicationModeKey = 127 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] communicationModeLabel = new Object[1];
        decodeStringWithKey(null, null, communicationModeKey,
                "",
                communicationModeLabel);
        builder.append(((String) communicationModeLabel[0]).intern()).append(mCommunicationMode);

        float scrollFriction = ViewConfiguration.getScrollFriction();
        int fileTypeKey = 30048 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        Object[] fileTypeLabel = new Object[1];
        decodeStringFromChars("", fileTypeKey, fileTypeLabel);
        builder.append(((String) fileTypeLabel[0]).intern()).append(mFileType);

        int vcuidMirroringKey = TextUtils.getOffsetBefore("", 0) + 57709;
        Object[] vcuidMirroringLabel = new Object[1];
        decodeStringFromChars("",
                vcuidMirroringKey, vcuidMirroringLabel);
        builder.append(((String) vcuidMirroringLabel[0]).intern()).append(mEnableVCUIDMirroring);

        int readNfcCounterKey = (ViewConfiguration.getFadingEdgeLength() >> 16) + 8669;
        Object[] readNfcCounterLabel = new Object[1];
        decodeStringFromChars("",
                readNfcCounterKey, readNfcCounterLabel);
        builder.append(((String) readNfcCounterLabel[0]).intern()).append(mEnableReadNfcCounter);

        int piccDataMirroringKey = ExpandableListView.getPackedPositionType(0L) + 127;
        Object[] piccDataMirroringLabel = new Object[1];
        decodeStringWithKey(null, null, piccDataMirroringKey,
                "",
                piccDataMirroringLabel);
        builder.append(((String) piccDataMirroringLabel[0]).intern()).append(mEnablePICCDataMirroring);

        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int sdmFileReadKey = 25524 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        Object[] sdmFileReadLabel = new Object[1];
        decodeStringFromChars("",
                sdmFileReadKey, sdmFileReadLabel);
        builder.append(((String) sdmFileReadLabel[0]).intern()).append(mEnableSDMFileReadWithKey);

        int sdmCounterReadKey = 47317 - TextUtils.indexOf("", "");
        Object[] sdmCounterReadLabel = new Object[1];
        decodeStringFromChars("",
                sdmCounterReadKey, sdmCounterReadLabel);
        builder.append(((String) sdmCounterReadLabel[0]).intern()).append(mEnableSDMCounterReadWithKey);

        float maxVolume = AudioTrack.getMaxVolume();
        int uidOffsetKey = 62484 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        Object[] uidOffsetLabel = new Object[1];
        decodeStringFromChars("", uidOffsetKey, uidOffsetLabel);
        builder.append(((String) uidOffsetLabel[0]).intern()).append(mUIDOffset);

        int nfcCtrOffsetKey = 27238 - TextUtils.indexOf("", '0');
        Object[] nfcCtrOffsetLabel = new Object[1];
        decodeStringFromChars("", nfcCtrOffsetKey, nfcCtrOffsetLabel);
        builder.append(((String) nfcCtrOffsetLabel[0]).intern()).append(mNfcCtrOffset);

        int macInputOffsetKey = TextUtils.indexOf("", "", 0, 0) + 127;
        Object[] macInputOffsetLabel = new Object[1];
        decodeStringWithKey(null, null, macInputOffsetKey,
                "",
                macInputOffsetLabel);
        builder.append(((String) macInputOffsetLabel[0]).intern()).append(mMacInputOffset);

        int macOffsetKey = (android.os.Process.myTid() >> 22) + 3527;
        Object[] macOffsetLabel = new Object[1];
        decodeStringFromChars("", macOffsetKey, macOffsetLabel);
        builder.append(((String) macOffsetLabel[0]).intern()).append(mMacOffset);

        int fileSizeKey = 127 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] fileSizeLabel = new Object[1];
        decodeStringWithKey(null, null, fileSizeKey, "", fileSizeLabel);
        // The file-size label is the last pair, and the closing brace is appended before the
        // string is built.
        String result = builder.append(((String) fileSizeLabel[0]).intern()).append(fileSize).append('}').toString();
        flowStateA = (flowStateB + 35) % 128;
        return result;
    }

    /**
     * Builds the SDM options byte, starting from 1 so bit 0 is always set.
     */
    private byte generateSDMOptionsBitMap() {
        boolean enableReadNfcCounter = this.mEnableReadNfcCounter;
        byte sdmOptionsBitMap = 1;
        if (enableReadNfcCounter) {
            int step = flowStateB + 55;
            flowStateA = step % 128;
            if (step % 2 != 0) {
                // With counter reading on, the byte becomes 65 (0x41) on one parity and 120 on the
                // other.
                sdmOptionsBitMap = 120;
            } else {
                sdmOptionsBitMap = 65;// 0100 0001
            }
        }

        // VCUID mirroring sets the top bit; for example, 0x41 | 0x80 = 0xC1, and with counter
        // reading off it gives 0x81.
        byte result = isEnableVCUIDMirroring() ? (byte) (sdmOptionsBitMap | 0x80) : sdmOptionsBitMap;// 1000 0000
        flowStateB = (flowStateA + 123) % 128;
        return result;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass through
        // without being declared; the method never returns normally, and the caller's throw only
        // satisfies the compiler.
        throw (T) thrown;
    }

    /**
     * Static inputs to decodeStringWithKey: the table that is XOR-converted, the long used by
     * decodeStringFromChars, the offset mask, and the two branch flags.
     */
    private static char[] Keys = {};
    private static long longKey = 4370005507947493319L;
    private static int mask = -1243844605;
    private static boolean Key1 = true;
    private static boolean Key2 = true;
}
