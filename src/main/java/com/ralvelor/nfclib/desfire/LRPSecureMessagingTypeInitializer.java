/*
 * Runs a two-step LRP authentication with a card over APDUs and, once the card's reply checks out,
 * passes the session key to MFPSecureMessagingManager. initialize drives the whole sequence. It
 * builds the part-1 command, sends it through the shared APDU handler, and turns the card's random
 * challenge into a session key and a part-2 command. It then verifies the card's MAC and decrypts
 * the last reply. Instance fields carry the key, key number and session key between these steps.
 * Static tables filled by decode feed two private string decoders that produce log labels and
 * exception messages.
 */
package com.ralvelor.nfclib.desfire;


import text.TextDecoder;
import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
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
import com.strings.decoder.FeistelState;

import java.util.Arrays;


import crypto.CryptoProvider;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import api.CryptoType;
import common.LogLevel;

import app.nfc.CardSession;

import exceptions.DecryptionException;
import exceptions.InvalidResponseException;

/**
 * Holds the state of one handshake. keyNumber and authKey come from initialize, the session key
 * comes from part 1, and the first/non-first flag comes from setNonFirstAuthentication. Running
 * another handshake on the same instance overwrites all of them in place.
 */
class LRPSecureMessagingTypeInitializer implements ISecureMessagingTypeInitializer {
    /**
     * Assigned once in the static initializer from decipherToString's output.
     */
    private static final String TAG;
    private static int sequenceB;
    /**
     * decryptString XORs this with a long constant to get the width of its character grid.
     */
    private static char keyChar;
    private static int sequenceA = 1;
    private static int stateCounter = 1;
    private static int tempCounter;
    /**
     * Encoded round keys for decipherToString. Each call XOR-decodes them into a new array and
     * leaves this field's array as it was.
     */
    private static int[] keyInts;
    /**
     * Encoded character grid for decryptString, decoded into a new array on each call.
     */
    private static char[] encodedChars;
    /**
     * Points at the shared MIFAREPrimeAPDUHandler.INS instance, which the constructor re-targets
     * at the session's transport.
     */
    private final IMIFAREPrimeAPDUHandler apduHandler;
    private final CryptoProvider mCrypto;
    private final Logger2 mLogger;
    /**
     * Copied in initialize and read only on the first-authentication path of part 2, where it goes
     * to initiateLRPSecureMessaging.
     */
    private int keyNumber;
    /**
     * Null until the part-1 response is handled. After that it keys every CMAC in part 2 and the
     * decryption in lrpDecrypt, and it is handed to the manager. A failing part 2 leaves it set.
     */
    private byte[] sessionAuthenticationMasterKey;
    /**
     * The long-term key given to initialize. It only keys the CMAC that derives the session key,
     * so initialize must run before any session key is derived.
     */
    private byte[] authKey;
    /**
     * Chooses the part-1 instruction byte, the expected part-2 length and the final check. Set it
     * with setNonFirstAuthentication before calling initialize.
     */
    private boolean isNonFirstAuthentication = false;
    private static final boolean enableAuthLogs = false;

    static {
        // Must run before decipherToString, which reads keyInts and takes its length; without
        // decode that field would still be null.
        decode();
        int[] encoded = {};
        int length = 33 - View.getDefaultSize(0, 0);
        Object[] result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(encoded, length, result);
        TAG = ((String) result[0]).intern();
        sequenceB = (sequenceA + 69) % 128;
    }

    /**
     * Takes the crypto provider from session.listener and the logger from session.channel.
     * MIFAREPrimeAPDUHandler.INS is one shared object, so building another initializer for a
     * different session re-points the handler of every existing instance to the newer transport.
     */
    public LRPSecureMessagingTypeInitializer(CardSession session) {
        this.mCrypto = session.listener;
        this.mLogger = session.channel;
        MIFAREPrimeAPDUHandler handler = MIFAREPrimeAPDUHandler.INS;
        handler.setAPDUHandler(session.transport);
        this.apduHandler = handler;
    }

    // Decodes an obfuscated string with a character grid substitution and stores it in out[0].
    private static void decryptString(byte offset, String input, int length, Object[] out) {
        // A null input, or a requested length beyond the input, gives an empty string, so out[0]
        // always holds a String after this method.
        if (input == null || length > input.length()) { out[0] = ""; return; }
        char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
        CharPairHolder holder = new CharPairHolder();
        // The grid is decoded into a new array on each call, and encodedChars is left unchanged.
        char[] table = encodedChars;
        if (table != null) {
            int counter = stateCounter + 9;
            tempCounter = counter % 128;
            int tableLength;
            char[] decodedTable;
            int index;
            if (counter % 2 != 0) {
                tableLength = table.length;
                decodedTable = new char[tableLength];
                index = 1;
            } else {
                tableLength = table.length;
                decodedTable = new char[tableLength];
                index = 0;
            }
            for (; index < tableLength; index++) {
                // Casting to int and then to char keeps only the low 16 bits of the XOR with the
                // long constant, so only those bits of the constant affect each entry.
                decodedTable[index] = (char) (int) (table[index] ^ 0x81c781a5df6ceca9L);
            }
            table = decodedTable;
        }
        // Characters are laid out row-major with gridWidth columns, so character c sits at row c /
        // gridWidth and column c % gridWidth. For example, with width 16, character 37 sits at row
        // 2, column 5.
        char gridWidth = (char) (int) (0x81c781a5df6ceca9L ^ keyChar);
        char[] output = new char[length];
        int pairedLength;
        // An odd length leaves the last character without a partner, so it only has offset
        // subtracted. With length 5, positions 0-1 and 2-3 are paired and position 4 becomes
        // input[4] - offset.
        if (length % 2 != 0) {
            pairedLength = length - 1;
            output[pairedLength] = (char) (inputChars[pairedLength] - offset);
        } else {
            pairedLength = length;
        }
        if (pairedLength > 1) {
            holder.position = 0;
            while (true) {
                int position = holder.position;
                if (position >= pairedLength) {
                    break;
                }
                int counter = (stateCounter + 19) % 128;
                tempCounter = counter;
                char first = inputChars[position];
                holder.first = first;
                char second = inputChars[position + 1];
                holder.second = second;
                // Two identical characters cannot be two distinct grid cells, so both are just
                // shifted down by offset.
                if (first == second) {
                    output[position] = (char) (first - offset);
                    output[position + 1] = (char) (second - offset);
                } else {
                    int firstRow = first / gridWidth;
                    holder.firstRow = firstRow;
                    int firstColumn = first % gridWidth;
                    holder.firstColumn = firstColumn;
                    int secondRow = second / gridWidth;
                    holder.secondRow = secondRow;
                    int secondColumn = second % gridWidth;
                    holder.secondColumn = secondColumn;
                    // Same column: each row moves by one step through TextDecoder.shiftIndex
                    // within gridWidth, and both characters keep their columns.
                    if (firstColumn == secondColumn) {
                        counter += 35;
                        stateCounter = counter % 128;
                        int shiftedFirstRow = holder.firstRow = TextDecoder.shiftIndex(firstRow, gridWidth, 1, gridWidth);
                        int shiftedSecondRow = holder.secondRow = TextDecoder.shiftIndex(secondRow, gridWidth, 1, gridWidth);
                        output[position] = table[shiftedFirstRow * gridWidth + firstColumn];
                        output[position + 1] = table[shiftedSecondRow * gridWidth + secondColumn];
                    } else if (firstRow == secondRow) {
                        int shiftedFirstColumn = holder.firstColumn = TextDecoder.shiftIndex(firstColumn, gridWidth, 1, gridWidth);
                        int shiftedSecondColumn = holder.secondColumn = TextDecoder.shiftIndex(secondColumn, gridWidth, 1, gridWidth);
                        output[position] = table[firstRow * gridWidth + shiftedFirstColumn];
                        output[position + 1] = table[secondRow * gridWidth + shiftedSecondColumn];
                    } else {
                        output[position] = table[firstRow * gridWidth + secondColumn];
                        output[position + 1] = table[secondRow * gridWidth + firstColumn];
                    }
                }
                position += 2;
                holder.position = position;
            }
        }
        int index = 0;
        while (index < length) {
            // Every output character is XORed with 0x359a, including an unpaired last one, after
            // the grid step has finished.
            output[index] ^= 0x359a;
            index++;
            stateCounter = (tempCounter + 51) % 128;
        }
        out[0] = new String(output);
    }

    // Decodes an obfuscated string with a Feistel block cipher and stores it in out[0].
    private static void decipherToString(int[] input, int length, Object[] out) {
        FeistelState state = new FeistelState();
        char[] block = new char[4];
        char[] output = new char[input.length * 2];
        // Only the low 32 bits of each XOR with the long constant survive the int cast.
        int[] keys = keyInts;
        if (keys != null) {
            int counter = tempCounter + 29;
            stateCounter = counter % 128;
            int parity = counter % 2;
            int keyCount = keys.length;
            int[] decodedKeys = new int[keyCount];
            for (int index = 0; index < keyCount; index++) {
                decodedKeys[index] = (int) (keys[index] ^ 0x48270871cceb0bb9L);
            }
            keys = decodedKeys;
        }
        int keyCount = keys.length;
        // roundKeys is a working copy, so FeistelState.permuteKeys can rework it without touching
        // keyInts. It needs at least 18 entries, because rounds use indices 0 to 15 and
        // finalization uses 16 and 17.
        int[] roundKeys = new int[keyCount];
        int[] sourceKeys = keyInts;
        if (sourceKeys != null) {
            int counter = stateCounter + 125;
            tempCounter = counter % 128;
            int parity = counter % 2;
            int sourceCount = sourceKeys.length;
            int[] decodedKeys = new int[sourceCount];
            for (int index = 0; index < sourceCount; index++) {
                tempCounter = (stateCounter + 5) % 128;
                decodedKeys[index] = (int) (sourceKeys[index] ^ 0x48270871cceb0bb9L);
            }
            sourceKeys = decodedKeys;
        }
        System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
        state.index = 0;
        // Input is read as pairs of ints, each pair forming the left and right halves of one
        // block. input.length must be even, or input[index + 1] goes past the end on the last
        // word.
        while (true) {
            int index = state.index;
            if (index >= input.length) {
                break;
            }
            tempCounter = (stateCounter + 1) % 128;
            int word = input[index];
            char high = block[0] = (char) (word >> 16);
            char low = block[1] = (char) word;
            char nextHigh = block[2] = (char) (input[index + 1] >> 16);
            index++;
            char nextLow = block[3] = (char) input[index];
            // (high << 16) + low rebuilds the original word. For example, 0x00120034 splits into
            // chars 0x0012 and 0x0034, which recombine to the same value, and the same holds for
            // negative words.
            state.left = (high << 16) + low;
            state.right = (nextHigh << 16) + nextLow;
            // permuteKeys runs on the same array before and after every block, so each block
            // starts from the key state left by the block before it.
            FeistelState.permuteKeys(roundKeys);
            // Each of the 16 rounds XORs the left half with that round's key, passes it through
            // FeistelState.mix, XORs the result into the right half, and swaps the halves.
            for (int round = 0; round < 16; round++) {
                int mixed = FeistelState.mix(state.left ^= roundKeys[round]) ^ state.right;
                int previousLeft = state.left;
                state.left = mixed;
                state.right = previousLeft;
            }
            // The swap from the last round is undone here, then the right half takes key 16 and
            // the left half takes key 17.
            int swappedRight = state.left;
            int swappedLeft = state.left = state.right;
            state.right = swappedRight;
            int finalRight = swappedRight ^ roundKeys[16];
            state.right = finalRight;
            int finalLeft = swappedLeft ^ roundKeys[17];
            state.left = finalLeft;
            // The unsigned shift splits each half back into two chars, high half first.
            block[0] = (char) (finalLeft >>> 16);
            block[1] = (char) finalLeft;
            block[2] = (char) (finalRight >>> 16);
            block[3] = (char) finalRight;
            FeistelState.permuteKeys(roundKeys);
            int position = state.index;
            // The block starting at input index i fills chars 2*i to 2*i+3, so two ints give four
            // chars and output has exactly twice input.length slots.
            output[position * 2] = block[0];
            output[position * 2 + 1] = block[1];
            output[position * 2 + 2] = block[2];
            output[position * 2 + 3] = block[3];
            state.index = position + 2;
        }
        // Asking for more characters than were produced yields an empty string instead of an
        // exception.
        out[0] = length <= output.length ? new String(output, 0, length) : "";
    }

    /**
     * Decrypts with LRICB keyed by the session key from part 1, so it must not run before
     * handleSecureMessagingPart1ResponseAndGeneratePart2Command. The counter is a new four-byte
     * zero array on each call.
     */
    private byte[] lrpDecrypt(byte[] data) {
        byte[] counterBytes = new byte[4];
        Arrays.fill(counterBytes, (byte) 0);
        Lrp_LRICB lricb = new Lrp_LRICB(this.sessionAuthenticationMasterKey, 1);
        byte[] decrypted;
        try {
            decrypted = lricb.doDec(counterBytes, 8, data, false);
        } catch (Exception exception) {
            StringBuilder builder = new StringBuilder();
            byte offset = (byte) (108 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
            int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 24;
            Object[] result = new Object[1];
            LRPSecureMessagingTypeInitializer.decryptString(offset, "", length, result);
            this.logDebug(builder.append(((String) result[0]).intern()).append(exception.getMessage()).toString());
            throw new DecryptionException(exception);
        }
        sequenceB = (sequenceA + 57) % 128;
        return decrypted;
    }

    private void logDebug(String message) {
        sequenceA = (sequenceB + 25) % 128;
    }

    private void logError(String message) {
        sequenceB = (sequenceA + 113) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.ERROR;
        int[] encoded = {};
        int length = 33 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(encoded, length, result);
        String tag = ((String) result[0]).intern();
        ((Logger2) logger).log(level, tag, message);
        int counter = sequenceA + 91;
        sequenceB = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    private void logInfo(String message) {
        sequenceA = (sequenceB + 105) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.INFO;
        int[] encoded = {};
        int length = 32 - TextUtils.indexOf("", '0', 0);
        Object[] result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(encoded, length, result);
        String tag = ((String) result[0]).intern();
        ((Logger2) logger).log(level, tag, message);
        sequenceB = (sequenceA + 45) % 128;
    }

    private void logWarning(String message) {
        sequenceB = (sequenceA + 81) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.WARNING;
        int[] encoded = {};
        int length = 33 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(encoded, length, result);
        String tag = ((String) result[0]).intern();
        ((Logger2) logger).log(level, tag, message);
        int counter = sequenceA + 13;
        sequenceB = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Checks the status bytes with Error.checkForISO7816Error. Both response handlers call it
     * before they read any response data.
     */
    private static void verifyResponse(byte[] responseCode) {
        sequenceA = (sequenceB + 95) % 128;
        Error.checkForISO7816Error(responseCode);
        sequenceA = (sequenceB + 99) % 128;
    }

    /**
     * Derives the session key with a CMAC keyed by authKey over a 32-byte input built from both
     * random values. The part-1 handler stores the result as the session key.
     */
    @Override
    public byte[] generateSessionKeysForSecureMessaging(byte[] randomA, byte[] randomB) {
        int[] encoded = {};
        int length = TextUtils.indexOf("", '0', 0) + 34;
        Object[] result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(encoded, length, result);
        this.logDebug(((String) result[0]).intern());
        EcKeyCodec utility = CardSession.getProvider();
        // The session vector interleaves slices of the two randoms: randomA[0..2], randomA[2..8]
        // XOR randomB[0..6], randomB[6..16], randomA[8..16].
        byte[] prefix = Arrays.copyOfRange(randomA, 0, 2);
        EcKeyCodec xorUtility = CardSession.getProvider();
        byte[] randomAMiddle = Arrays.copyOfRange(randomA, 2, 8);
        byte[] randomBStart = Arrays.copyOfRange(randomB, 0, 6);
        byte[][] parts = {prefix, ((EcKeyCodec) xorUtility).xorBytes(randomAMiddle, randomBStart),
                Arrays.copyOfRange(randomB, 6, 16), Arrays.copyOfRange(randomA, 8, 16)};
        // 2 + 6 + 10 + 8 gives a 26-byte vector. If either random is shorter than 16 bytes,
        // Arrays.copyOfRange pads with zero bytes when only the end is past the array, and throws
        // when the start is past it.
        byte[] sessionVector = ((EcKeyCodec) utility).concatAll(parts);
        EcKeyCodec macUtility = CardSession.getProvider();
        // A fixed four-byte prefix and two-byte suffix frame the vector, giving 4 + 26 + 2 = 32
        // bytes of CMAC input.
        byte[][] macParts = {{0x00, 0x01, 0x00, (byte) 0x80}, sessionVector, {(byte) 0x96, 0x69}};
        byte[] macInput = ((EcKeyCodec) macUtility).concatAll(macParts);
        StringBuilder builder = new StringBuilder();
        byte offset = (byte) ((android.os.Process.myTid() >> 22) + 80);
        int labelLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 16;
        Object[] labelResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decryptString(offset, "", labelLength, labelResult);
        this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) labelResult[0], builder), macInput, builder));
        // Keyed by authKey, which only initialize sets. Reusing the same random values with the
        // same key yields the same session key.
        byte[] sessionKey = new Lrp_CMAC(this.authKey, 0).doMac(macInput);
        int counter = sequenceB + 123;
        sequenceA = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return sessionKey;
    }

    @Override
    public CommandAPDU generateSecureMessagingPart1Command(byte keyNumber, byte[] capabilities, Object key) {
        int counter = sequenceA + 91;
        int nextCounter = counter % 128;
        sequenceB = nextCounter;
        byte[] keyNumberData;
        CommandAPDU command;
        nonFirst: {
            if (counter % 2 != 0) {
                keyNumberData = new byte[0];
                keyNumberData[1] = keyNumber;
                if (!this.isNonFirstAuthentication) {
                    break nonFirst;
                }
            } else {
                // On this path the key number becomes a one-byte data field.
                keyNumberData = new byte[]{keyNumber};
                if (!this.isNonFirstAuthentication) {
                    break nonFirst;
                }
            }
            // Non-first path: class byte 0x90 (-112), instruction 0x77 (119), and the data is only
            // the key number. Capabilities are ignored.
            command = new CommandAPDU((byte) -112, (byte) 119, (byte) 0, (byte) 0);
            command.setCommandData(keyNumberData);
            return command;
        }
        // First path: a null capabilities array is replaced by the six-byte default.
        if (capabilities == null) {
            nextCounter += 77;
            sequenceA = nextCounter % 128;
            capabilities = new byte[]{2, 0, 0, 0, 0, 0};
        }
        EcKeyCodec utility = CardSession.getProvider();
        // Data is key number, then capability length, then capabilities. For key 3 with the
        // default, that gives 03 06 02 00 00 00 00 00. The length byte is a cast, so arrays longer
        // than 127 bytes produce a wrapped value.
        byte[][] parts = {keyNumberData, {(byte) capabilities.length}, capabilities};
        byte[] commandData = ((EcKeyCodec) utility).concatAll(parts);
        // First path uses instruction 0x71 (113) with the same class byte 0x90.
        command = new CommandAPDU((byte) -112, (byte) 113, (byte) 0, (byte) 0);
        command.setCommandData(commandData);
        return command;
    }

    @Override
    public Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU apdu) {
        sequenceA = (sequenceB + 89) % 128;
        LRPSecureMessagingTypeInitializer.verifyResponse(apdu.getResponseCode());
        byte[] responseData = apdu.getResponseData();
        // Null data, or a length other than the one accepted by this check, falls through to the
        // InvalidResponseException at the end of the method.
        if (responseData != null) {
            int counter = sequenceB + 41;
            sequenceA = counter % 128;
            if (counter % 2 == 0 ? responseData.length == 14 : responseData.length == 17) {
                // The first byte must be 1. Any other leading byte gets its own
                // InvalidResponseException.
                if (responseData[0] == 1) {
                    // randomB is every byte after the leading 1. A 17-byte response gives 16
                    // bytes.
                    byte[] randomB = Arrays.copyOfRange(responseData, 1, responseData.length);
                    StringBuilder randomBBuilder = new StringBuilder();
                    int[] randomBLabel = {};
                    int randomBLength = KeyEvent.getDeadChar(0, 0) + 27;
                    Object[] randomBResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decipherToString(randomBLabel, randomBLength, randomBResult);
                    this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) randomBResult[0], randomBBuilder), randomB, randomBBuilder));
                    // randomA is 16 fresh random bytes from the crypto provider for each
                    // handshake.
                    byte[] randomA = ((CryptoProvider) this.mCrypto).generateRandomBytes(16);
                    StringBuilder randomABuilder = new StringBuilder();
                    byte randomAOffset = (byte) (34 - TextUtils.getOffsetBefore("", 0));
                    int randomALength = Color.green(0) + 19;
                    Object[] randomAResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decryptString(randomAOffset, "", randomALength, randomAResult);
                    this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) randomAResult[0], randomABuilder), randomA, randomABuilder));
                    byte[] sessionKey = this.generateSessionKeysForSecureMessaging(randomA, randomB);
                    StringBuilder sessionKeyBuilder = new StringBuilder();
                    byte sessionKeyOffset = (byte) (TextUtils.getTrimmedLength("") + 94);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int sessionKeyLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 20;
                    Object[] sessionKeyResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decryptString(sessionKeyOffset, "", sessionKeyLength, sessionKeyResult);
                    ViewUtils.factoryWith((String) sessionKeyResult[0], sessionKeyBuilder);
                    this.logDebug(sessionKeyBuilder.toString());
                    // The session key is stored before the MAC is computed, because part 2 and
                    // lrpDecrypt read it from this field.
                    this.sessionAuthenticationMasterKey = sessionKey;
                    EcKeyCodec macUtility = CardSession.getProvider();
                    byte[][] macParts = {randomA, randomB};
                    byte[] macInput = ((EcKeyCodec) macUtility).concatAll(macParts);
                    StringBuilder macBuilder = new StringBuilder();
                    int[] macLabel = {};
                    int macLength = 15 - Gravity.getAbsoluteGravity(0, 0);
                    Object[] macResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decipherToString(macLabel, macLength, macResult);
                    this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macResult[0], macBuilder), macInput, macBuilder));
                    // The MAC covers randomA followed by randomB, keyed by the new session key.
                    byte[] mac = new Lrp_CMAC(sessionKey, 0).doMac(macInput);
                    EcKeyCodec commandUtility = CardSession.getProvider();
                    byte[][] commandParts = {randomA, mac};
                    byte[] commandData = ((EcKeyCodec) commandUtility).concatAll(commandParts);
                    // Class byte 0x90 and instruction 0xAF (-81). The data is randomA followed by
                    // the MAC.
                    CommandAPDU command = new CommandAPDU((byte) -112, (byte) -81, (byte) 0, (byte) 0);
                    command.setCommandData(commandData);
                    return new Object[]{command, randomA, randomB};
                }
                int[] typeLabel = {};
                long uptimeMillis = SystemClock.uptimeMillis();
                int typeLength = 27 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                Object[] typeResult = new Object[1];
                LRPSecureMessagingTypeInitializer.decipherToString(typeLabel, typeLength, typeResult);
                String message = ((String) typeResult[0]).intern();
                throw new InvalidResponseException(message, 0);
            }
        }
        byte errorOffset = (byte) (53 - Color.argb(0, 0, 0, 0));
        int errorLength = View.MeasureSpec.getMode(0) + 27;
        Object[] errorResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decryptString(errorOffset, "", errorLength, errorResult);
        String message = ((String) errorResult[0]).intern();
        throw new InvalidResponseException(message, 0);
    }

    @Override
    public void handleSecureMessagingPart2Response(byte[] randomA, byte[] randomB, ResponseAPDU apdu) {
        sequenceB = (sequenceA + 37) % 128;
        LRPSecureMessagingTypeInitializer.verifyResponse(apdu.getResponseCode());
        byte[] responseData = apdu.getResponseData();
        validResponse: {
            if (responseData != null) {
                // Non-first replies must be exactly 16 bytes and first replies exactly 32. Any
                // other length, or null data, reaches the InvalidResponseException after this
                // block.
                if (this.isNonFirstAuthentication) {
                    if (responseData.length != 16) {
                        sequenceA = (sequenceB + 87) % 128;
                        break validResponse;
                    }
                } else if (responseData.length != 32) {
                    break validResponse;
                }
                // The first 16 bytes form the encrypted part in both modes.
                byte[] encryptedPart = Arrays.copyOfRange(responseData, 0, 16);
                StringBuilder encryptedBuilder = new StringBuilder();
                float pointLength = PointF.length(0.0F, 0.0F);
                byte encryptedOffset = (byte) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 3);
                int encryptedLength = TextUtils.getCapsMode("", 0, 0) + 20;
                Object[] encryptedResult = new Object[1];
                LRPSecureMessagingTypeInitializer.decryptString(encryptedOffset, "", encryptedLength, encryptedResult);
                this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) encryptedResult[0], encryptedBuilder), encryptedPart, encryptedBuilder));
                if (!this.isNonFirstAuthentication) {
                    // First authentication only: bytes 16 to 32 are the card's MAC over the
                    // exchange.
                    byte[] receivedMac = Arrays.copyOfRange(responseData, 16, 32);
                    StringBuilder receivedMacBuilder = new StringBuilder();
                    int[] receivedMacLabel = {};
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int receivedMacLength = 18 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                    Object[] receivedMacResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decipherToString(receivedMacLabel, receivedMacLength, receivedMacResult);
                    this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) receivedMacResult[0], receivedMacBuilder), receivedMac, receivedMacBuilder));
                    EcKeyCodec macUtility = CardSession.getProvider();
                    // The order here is randomB, randomA, then the encrypted part, the reverse of
                    // part 1's randomA then randomB. Swapping them would make every comparison
                    // fail.
                    byte[][] macParts = {randomB, randomA, encryptedPart};
                    byte[] macInput = ((EcKeyCodec) macUtility).concatAll(macParts);
                    StringBuilder macInputBuilder = new StringBuilder();
                    int[] macInputLabel = {};
                    int macInputLength = 15 - (KeyEvent.getMaxKeyCode() >> 16);
                    Object[] macInputResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decipherToString(macInputLabel, macInputLength, macInputResult);
                    this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macInputResult[0], macInputBuilder), macInput, macInputBuilder));
                    byte[] expectedMac = new Lrp_CMAC(this.sessionAuthenticationMasterKey, 0).doMac(macInput);
                    StringBuilder expectedMacBuilder = new StringBuilder();
                    int[] expectedMacLabel = {};
                    int expectedMacLength = 15 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                    Object[] expectedMacResult = new Object[1];
                    LRPSecureMessagingTypeInitializer.decipherToString(expectedMacLabel, expectedMacLength, expectedMacResult);
                    this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) expectedMacResult[0], expectedMacBuilder), expectedMac, expectedMacBuilder));
                    // Arrays.equals compares contents. A mismatch throws SecurityException before
                    // anything is decrypted or handed to the manager.
                    if (!Arrays.equals(receivedMac, expectedMac)) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        byte mismatchOffset = (byte) ((packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 106);
                        int mismatchLength = 39 - View.getDefaultSize(0, 0);
                        Object[] mismatchResult = new Object[1];
                        LRPSecureMessagingTypeInitializer.decryptString(mismatchOffset, "", mismatchLength, mismatchResult);
                        String message = ((String) mismatchResult[0]).intern();
                        throw new SecurityException(message);
                    }
                }
                // Decryption runs in both modes, but only the first-authentication path reads the
                // decrypted bytes afterwards.
                byte[] decrypted = this.lrpDecrypt(encryptedPart);
                StringBuilder decryptedBuilder = new StringBuilder();
                int[] decryptedLabel = {};
                int decryptedLength = TextUtils.indexOf("", '0', 0, 0) + 11;
                Object[] decryptedResult = new Object[1];
                LRPSecureMessagingTypeInitializer.decipherToString(decryptedLabel, decryptedLength, decryptedResult);
                this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) decryptedResult[0], decryptedBuilder), decrypted, decryptedBuilder));
                if (this.isNonFirstAuthentication) {
                    // The card's non-first answer is CMAC_LRP(SesAuthMACKey, RndB || RndA).
                    byte[][] nonFirstMacParts = {randomB, randomA};
                    byte[] nonFirstMac = new Lrp_CMAC(this.sessionAuthenticationMasterKey, 0).doMac(((EcKeyCodec) CardSession.getProvider()).concatAll(nonFirstMacParts));
                    if (!Arrays.equals(encryptedPart, nonFirstMac)) {
                        byte mismatchOffset = (byte) (76 - AndroidCharacter.getMirror('0'));
                        int mismatchLength = Color.alpha(0) + 58;
                        Object[] mismatchResult = new Object[1];
                        LRPSecureMessagingTypeInitializer.decryptString(mismatchOffset, "", mismatchLength, mismatchResult);
                        String message = ((String) mismatchResult[0]).intern();
                        throw new SecurityException(message);
                    }
                    // Non-first path: the manager gets only the session key and the LRP engine,
                    // with no key number and no transaction identifier.
                    MFPSecureMessagingManager manager = MFPSecureMessagingManager.getIns();
                    byte[] sessionAuthenticationMasterKey = this.sessionAuthenticationMasterKey;
                    CryptoProvider mCrypto = this.mCrypto;
                    CryptoType lrpType = CryptoType.LRP;
                    manager.initializeNonFirstLRPSecureMessaging(sessionAuthenticationMasterKey, ((CryptoProvider) mCrypto).getEngine(lrpType));
                    int counter = sequenceB + 125;
                    sequenceA = counter % 128;
                    if (counter % 2 == 0) {
                        throw null;
                    }
                    return;
                }
                MFPSecureMessagingManager manager = MFPSecureMessagingManager.getIns();
                int keyNumber = this.keyNumber;
                // The first four decrypted bytes are passed on as the transaction identifier.
                byte[] transactionId = Arrays.copyOfRange(decrypted, 0, 4);
                byte[] sessionAuthenticationMasterKey = this.sessionAuthenticationMasterKey;
                CryptoProvider mCrypto = this.mCrypto;
                CryptoType lrpType = CryptoType.LRP;
                // The first-authentication path passes the key number stored by initialize
                // together with the session key and the LRP engine.
                manager.initiateLRPSecureMessaging(keyNumber, transactionId, sessionAuthenticationMasterKey, ((CryptoProvider) mCrypto).getEngine(lrpType));
                return;
            }
        }
        float complexToFloat = TypedValue.complexToFloat(0);
        byte errorOffset = (byte) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 53);
        float maxVolume = AudioTrack.getMaxVolume();
        int errorLength = 28 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        Object[] errorResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decryptString(errorOffset, "", errorLength, errorResult);
        String message = ((String) errorResult[0]).intern();
        throw new InvalidResponseException(message, 0);
    }

    @Override
    public void initialize(byte keyNumber, byte[] capabilities, Object key) {
        this.keyNumber = keyNumber;
        // key must be a byte array, or this cast throws ClassCastException before any APDU is
        // sent.
        this.authKey = (byte[]) key;
        byte startOffset = (byte) (49 - ImageFormat.getBitsPerPixel(0));
        int startLength = TextUtils.getOffsetAfter("", 0) + 35;
        Object[] startResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decryptString(startOffset, "", startLength, startResult);
        this.logDebug(((String) startResult[0]).intern());
        StringBuilder keyBuilder = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        byte keyOffset = (byte) (60 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        int keyLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 6;
        Object[] keyResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decryptString(keyOffset, "", keyLength, keyResult);
        // The key's label is logged, not its bytes.
        ViewUtils.factoryWith((String) keyResult[0], keyBuilder);
        this.logDebug(keyBuilder.toString());
        StringBuilder paramsBuilder = new StringBuilder();
        int[] keyNumberLabel = {};
        long uptimeMillis = SystemClock.uptimeMillis();
        int keyNumberLength = 11 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        Object[] keyNumberResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(keyNumberLabel, keyNumberLength, keyNumberResult);
        paramsBuilder.append(((String) keyNumberResult[0]).intern());
        paramsBuilder.append(keyNumber);
        int[] capabilitiesLabel = {};
        int capabilitiesLength = 11 - TextUtils.lastIndexOf("", '0', 0);
        Object[] capabilitiesResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(capabilitiesLabel, capabilitiesLength, capabilitiesResult);
        StringBuilder withCapabilities = paramsBuilder.append(((EcKeyCodec) ViewUtils.factoryWith((String) capabilitiesResult[0], paramsBuilder)).bytesToHex(capabilities));
        int[] keyLabel = {};
        int keyLabelLength = TextUtils.getCapsMode("", 0, 0) + 13;
        Object[] keyLabelResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(keyLabel, keyLabelLength, keyLabelResult);
        // StringBuilder.append(Object) on a byte array writes its type and identity hash, not its
        // bytes.
        StringBuilder withKey = withCapabilities.append(((String) keyLabelResult[0]).intern()).append(key);
        int[] nonFirstLabel = {};
        int nonFirstLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 28;
        Object[] nonFirstResult = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(nonFirstLabel, nonFirstLength, nonFirstResult);
        this.logDebug(withKey.append(((String) nonFirstResult[0]).intern()).append(this.isNonFirstAuthentication).toString());
        // Capabilities are passed as the caller gave them. Null is only replaced inside the part-1
        // builder, so the logged value is the caller's.
        CommandAPDU part1Command = this.generateSecureMessagingPart1Command(keyNumber, capabilities, key);
        ResponseAPDU part1Response = this.apduHandler.transceive(part1Command);
        StringBuilder part1Builder = new StringBuilder();
        int[] part1Label = {};
        int part1Length = 16 - (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] part1Result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(part1Label, part1Length, part1Result);
        this.logDebug(part1Builder.append(((String) part1Result[0]).intern()).append(part1Response).toString());
        // Elements 1 and 2 of the returned array are randomA and randomB, which must reach part 2
        // unchanged.
        Object[] part2 = this.handleSecureMessagingPart1ResponseAndGeneratePart2Command(part1Response);
        ResponseAPDU part2Response = this.apduHandler.transceive((CommandAPDU) part2[0]);
        StringBuilder part2Builder = new StringBuilder();
        int[] part2Label = {};
        int part2Length = android.os.Process.getGidForName("") + 17;
        Object[] part2Result = new Object[1];
        LRPSecureMessagingTypeInitializer.decipherToString(part2Label, part2Length, part2Result);
        this.logDebug(part2Builder.append(((String) part2Result[0]).intern()).append(part2Response).toString());
        this.handleSecureMessagingPart2Response((byte[]) part2[1], (byte[]) part2[2], part2Response);
        int counter = sequenceA + 47;
        sequenceB = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Returns this so it can be chained before initialize. The flag is read by the part-1 builder
     * and by the part-2 handler, and nothing in this class resets it after a handshake.
     */
    public LRPSecureMessagingTypeInitializer setNonFirstAuthentication(boolean isNonFirstAuthentication) {
        int counter = sequenceA + 1;
        int nextCounter = counter % 128;
        sequenceB = nextCounter;
        int parity = counter % 2;
        this.isNonFirstAuthentication = isNonFirstAuthentication;
        if (parity != 0) {
            int trap = 25 / 0;
        }
        nextCounter += 115;
        sequenceA = nextCounter % 128;
        return this;
    }

    /**
     * Assigns the static tables read by both string decoders. The static initializer calls it
     * before its first decode, and calling it again reassigns the same contents.
     */
    public static void decode() {
        encodedChars = new char[]{};
        keyChar = '\uecae';
        keyInts = new int[]{};
    }
}
