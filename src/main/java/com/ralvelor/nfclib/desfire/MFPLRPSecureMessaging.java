/*
 * Wraps card commands and responses in LRP secure messaging. Outgoing command data is padded with
 * the AES cipher, LRP-encrypted and followed by an 8-byte truncated LRP CMAC. Incoming responses
 * have their trailing 8-byte MAC checked and, in Encrypted mode, their payload LRP-decrypted. Both
 * directions build the MAC input from a one-byte code (INS or SW2), the 2-byte command counter and
 * the transaction identifier held in the shared MFPSecureSessionData. Encipher increments that
 * command counter at its end, so a response is verified against the counter value after its
 * command. A per-instance encryption/decryption counter advances by the number of 16-byte blocks
 * each LRP operation processes.
 */
package com.ralvelor.nfclib.desfire;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCursor;
import com.strings.decoder.CharPairHolder;

import java.util.Arrays;

import text.TextDecoder;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

import crypto.CryptoConstants;
import w2.Cipher2;
import crypto.codec.Logger2;
import crypto.CryptoUtility;

/**
 * Implements MFP Secure Messaging using LRP mode
 */
class MFPLRPSecureMessaging implements IMFPSecureMessagingType {

    /**
     * Assigned once in the static initializer from the decodePairString output slot and interned.
     */
    private final static String TAG;
    /**
     * To enable authentication related logs
     */
    private static final boolean enableAuthLogs = false;

    private static int stateTracker;
    private static int stateCursor = 1;

    private static int decodeStateA;
    private static int decodeStateB = 1;

    /**
     * Substitution grid read by decodePairString; each call unmasks it into a fresh local array,
     * so this static array itself is never modified.
     */
    private static char[] pairTable;
    /**
     * Combined with the mask in decodePairString to give the grid's row width.
     */
    private static char tableKey;
    /**
     * Combined with a constant in decodeShiftString to give the amount subtracted from every
     * character.
     */
    private static int shiftKey;

    private final Logger2 mLogger;

    /**
     * Used only for getBlockSize and pad on outgoing data; the encryption itself is done by
     * Lrp_LRICB in lrpOperation.
     */
    private final Cipher2 aesECBModeCryptoGram;

    /**
     * Holds the LRP session master key, command counter and transaction identifier; the reference
     * is shared with the caller, and encipherCommunicationData increments its command counter.
     */
    private final MFPSecureSessionData mSecureSessionData;

    static {
        // Must come before the first decodePairString call, because that method reads pairTable
        // and tableKey.
        initStringTables();
        // A one-slot array acts as an out parameter; the decoder writes its result into element 0.
        final Object[] tagLabel = new Object[1];
        decodePairString((byte) ((byte) KeyEvent.getModifierMetaStateMask() + 105), "",
                21 - View.combineMeasuredStates(0, 0), tagLabel);
        TAG = ((String) tagLabel[0]).intern();
        final int x = stateTracker + 109;
        stateCursor = x % 128;
        if (x % 2 == 0) {
            throw null;
        }
    }

    public MFPLRPSecureMessaging(final MFPSecureSessionData secureSessionData,
                                 final Cipher2 aesECBModeCryptoGram) {

        mSecureSessionData = secureSessionData;
        this.aesECBModeCryptoGram = aesECBModeCryptoGram;
        // The logger is taken from the DESFireLightContext singleton when the object is built, not
        // per call.
        mLogger = DESFireLightContext.getInstance().getLogger();
        // The counter starts at zero; initializeEncryptionDecryptionCounterBy can override it
        // before the first LRP operation.
        encryptionDecryptionCounter = 0;
    }

    /**
     * Initialises the tables used by the string decoders.
     */
    public static void initStringTables() {
        pairTable = new char[]{};
        tableKey = '\uecae';
        shiftKey = 247921874;
    }

    /**
     * Decodes a string obfuscated with a pair substitution table; the result is stored in out[0].
     */
    private static void decodePairString(final byte offset, final String encoded, final int length,
                                         final Object[] out) {
        // A null input, a negative length or a length longer than the input yields an empty string
        // instead of an exception.
        if (encoded == null || length < 0 || length > encoded.length()) { out[0] = ""; return; }
        final char[] source = encoded != null ? encoded.toCharArray() : null;
        final CharPairHolder holder = new CharPairHolder();
        // The unmasking is skipped when pairTable is null, and the later lookups then use the null
        // table.
        char[] table = pairTable;
        if (table != null) {
            final int step = decodeStateB = (decodeStateA + 101) % 128;
            final int tableLength = table.length;
            final char[] unmasked = new char[tableLength];
            decodeStateA = (step + 17) % 128;
            int k = 0;
            while (k < tableLength) {
                // Each grid character is XORed with the long mask and narrowed to char, so only
                // the mask's low 16 bits affect the value.
                unmasked[k] = (char) (int) (table[k] ^ 0x81c781a5df6ceca9L);
                k++;
                decodeStateB = (decodeStateA + 69) % 128;
            }
            table = unmasked;
        }
        // The row width of the square grid is derived the same way, from tableKey XORed with the
        // mask and narrowed to char.
        final char width = (char) (int) (0x81c781a5df6ceca9L ^ tableKey);
        final char[] result = new char[length];
        final int pairedLength;
        // An odd length leaves the final character without a partner, so it is only shifted back
        // by offset. For example, length 5 gives pairedLength 4 and result[4] = source[4] -
        // offset.
        if (length % 2 != 0) {
            pairedLength = length - 1;
            result[pairedLength] = (char) (source[pairedLength] - offset);
        } else {
            pairedLength = length;
        }
        // Characters are handled two at a time over the even-length prefix, from pos 0 up to
        // pairedLength - 2.
        if (pairedLength > 1) {
            holder.position = 0;
            while (true) {
                int pos = holder.position;
                if (pos >= pairedLength) {
                    break;
                }
                decodeStateA = (decodeStateB + 43) % 128;
                final char first = source[pos];
                holder.first = first;
                final char second = source[pos + 1];
                holder.second = second;
                // An identical pair skips the grid and is just shifted back by offset, like the
                // unpaired tail.
                if (first == second) {
                    result[pos] = (char) (first - offset);
                    result[pos + 1] = (char) (second - offset);
                } else {
                    // Each character is split into a grid row (char / width) and column (char %
                    // width). For example, with width 4 the character 9 sits at row 2, column 1.
                    final int firstRow = first / width;
                    holder.firstRow = firstRow;
                    final int firstColumn = first % width;
                    holder.firstColumn = firstColumn;
                    final int secondRow = second / width;
                    holder.secondRow = secondRow;
                    final int secondColumn = second % width;
                    holder.secondColumn = secondColumn;
                    // When the two characters share a column, each row index is passed through
                    // TextDecoder.shiftIndex with step 1 and the columns stay the same.
                    if (firstColumn == secondColumn) {
                        final int newFirstRow = holder.firstRow = TextDecoder.shiftIndex(firstRow, width, 1, width);
                        final int newSecondRow = holder.secondRow = TextDecoder.shiftIndex(secondRow, width, 1, width);
                        result[pos] = table[newFirstRow * width + firstColumn];
                        result[pos + 1] = table[newSecondRow * width + secondColumn];
                    } else if (firstRow == secondRow) {
                        final int newFirstColumn = holder.firstColumn = TextDecoder.shiftIndex(firstColumn, width, 1, width);
                        final int newSecondColumn = holder.secondColumn = TextDecoder.shiftIndex(secondColumn, width, 1, width);
                        result[pos] = table[firstRow * width + newFirstColumn];
                        result[pos + 1] = table[secondRow * width + newSecondColumn];
                    } else {
                        result[pos] = table[firstRow * width + secondColumn];
                        result[pos + 1] = table[secondRow * width + firstColumn];
                    }
                }
                pos += 2;
                holder.position = pos;
            }
        }
        // Every output character, including identical pairs and the odd tail, is XORed with 0x359a
        // as the last step.
        for (int k = 0; k < length; k++) {
            result[k] ^= 0x359a;
        }
        out[0] = new String(result);
    }

    /**
     * Decodes a string obfuscated by a character shift, rotation and optional reversal;
     * the result is stored in out[0].
     */
    private static void decodeShiftString(final boolean reverse, final String encoded, final int delta,
                                          final int rotation, final int length, final Object[] out) {
        // A null input or a length longer than the input yields an empty string.
        if (encoded == null || length > encoded.length()) { out[0] = ""; return; }
        Object source = encoded;
        int step = (decodeStateB + 125) % 128;
        decodeStateA = step;
        if (encoded != null) {
            step += 9;
            decodeStateB = step % 128;
            if (step % 2 == 0) {
                encoded.toCharArray();
                throw null;
            }
            source = encoded.toCharArray();
        }
        final char[] chars = (char[]) source;
        final CharCursor cursor = new CharCursor();
        char[] decoded = new char[length];
        cursor.index = 0;
        while (true) {
            int idx = cursor.index;
            if (idx >= length) {
                break;
            }
            decodeStateA = (decodeStateB + 97) % 128;
            cursor.current = chars[idx];
            // Each character is raised by delta and then lowered by the low 32 bits of shiftKey
            // XOR the constant. The char cast wraps the result modulo 65536.
            decoded[idx] = (char) (cursor.current + delta);
            decoded[idx] = (char) (decoded[idx] - (int) (shiftKey ^ 0xfaacd80d0ec6fcfdL));
            idx++;
            cursor.index = idx;
        }
        // Left rotation by rotation places: characters from index rotation onward move to the
        // front and the first rotation characters move to the end. For example, "abcde" with
        // rotation 2 becomes "cdeab".
        if (rotation > 0) {
            decodeStateA = (decodeStateB + 33) % 128;
            cursor.rotation = rotation;
            final char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - cursor.rotation, cursor.rotation);
            System.arraycopy(copy, cursor.rotation, decoded, 0, length - cursor.rotation);
        }
        // Reversal runs after the rotation, so swapping these two steps would give a different
        // string for any nonzero rotation.
        if (reverse) {
            final char[] reversed = new char[length];
            cursor.index = 0;
            while (true) {
                int idx = cursor.index;
                if (idx >= length) {
                    break;
                }
                reversed[idx] = decoded[length - idx - 1];
                idx++;
                cursor.index = idx;
            }
            decoded = reversed;
        }
        out[0] = new String(decoded);
    }


    /**
     * Calculate the truncated 8 byte MAC from the input data.
     *
     * @param inputForMAC data on which MAC has to be calculated
     * @return returns the 8 byte MAC
     */
    private byte[] calculateTruncatedMAC(final byte[] inputForMAC) {
        // Starts from the full 16-byte LRP CMAC of the input.
        final byte mac16ByteArray[] = doMAC(inputForMAC);
        int cursor = 1, index = 0;
        stateCursor = (stateTracker + 63) % 128;
        while (cursor < 16) {
            int x = stateTracker + 33;
            stateCursor = x % 128;
            if (x % 2 == 0) {
                mac16ByteArray[index] = mac16ByteArray[cursor];
                cursor += 119;
                index += 62;
                continue;
            }
            // Bytes at odd indices 1, 3, … 15 are compacted in place into slots 0–7. Byte 1 goes
            // to slot 0, byte 3 to slot 1 and byte 15 to slot 7, and the write slot always trails
            // the read index.
            mac16ByteArray[index++] = mac16ByteArray[cursor];
            cursor += 2;
        }
        // Only the first 8 bytes, now the odd-indexed bytes, form the truncated MAC; the other 8
        // are dropped.
        final byte mac_t_array[] = Arrays.copyOfRange(mac16ByteArray, 0, 8);
        return mac_t_array;
    }

    /**
     * Do the LRP CMAC operation using the secure session master key
     *
     * @param input data to be CMACed
     * @return returns the 16 byte MAC
     */
    private byte[] doMAC(final byte[] input) {
        // A new Lrp_CMAC is built on each call from the session master key with second argument 0,
        // whereas lrpOperation builds its cipher with 1.
        final byte mac16ByteArray[] = new Lrp_CMAC(mSecureSessionData.getSecureSessionMasterKeyLRP(),
                0).doMac(input);
        final int x = stateCursor + 33;
        stateTracker = x % 128;
        if (x % 2 != 0) {
            throw null;
        }
        return mac16ByteArray;
    }


    /**
     * Verify the Response contains the ISO7816 status word
     *
     * @param response response from the smartcard
     */
    private static void verifyResponse(final byte[] response) {
        final int x = stateCursor + 107;
        stateTracker = x % 128;
        final int parity = x % 2;
        // The status check runs on the raw response code before any MAC or decryption work in
        // decipherCommunicationData.
        Error.checkForISO7816Error(response);
        if (parity != 0) {
            throw null;
        }
    }


    /**
     * Decrypts the input with LRP using the current encryption/decryption counter.
     *
     * @param input ciphertext to be decrypted
     * @return plaintext (ciphertext decrypted)
     */
    private byte[] lrpDecrypt(final byte[] input) {
        stateCursor = (stateTracker + 15) % 128;
        // Delegates to lrpOperation in decrypt mode; padding is not removed here, so callers get
        // the plaintext as the LRP cipher returns it.
        final byte[] lrpDecryptPlainData = (lrpOperation(input, false));
        final int x = stateCursor + 27;
        stateTracker = x % 128;
        if (x % 2 != 0) {
            throw null;
        }
        return lrpDecryptPlainData;
    }


    /**
     * Runs one LRP encryption or decryption with the current counter as its IV and then advances
     * the counter by the block count. The IV therefore comes from the counter value before this
     * call's blocks are added. For example, with the counter at 0 a 32-byte input uses IV 0 and
     * leaves the counter at 2. Any failure, including a null input, surfaces as an ApduException
     * that wraps the cause.
     */
    private byte[] lrpOperation(final byte[] input,
                                final boolean isEncryption) {
        // The counter bytes are taken before the counter is advanced further down.
        final byte[] Y = getEncryptionDecryptionCounterBytes();

        final StringBuilder ivLog = new StringBuilder();
        final Object[] ivLabel = new Object[1];
        decodePairString((byte) (25 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), "",
                30 - (ViewConfiguration.getFadingEdgeLength() >> 16), ivLabel);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) ivLabel[0], ivLog), Y, ivLog));

        byte[] encryptedData = null;

        // A new Lrp_LRICB is built on each call from the session master key with second argument
        // 1.
        final Lrp_LRICB lrpObj = new Lrp_LRICB(mSecureSessionData.getSecureSessionMasterKeyLRP(), 1);

        try {

            // Encryption/Decryption
            final int lrp_blocks = input.length / 16;

            final Object[] blocksLabel = new Object[1];
            decodePairString((byte) (123 - Long.signum(ViewConfiguration.getZoomControlsTimeout())), "",
                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 43, blocksLabel);
            logDebug(((String) blocksLabel[0]).intern() + lrp_blocks);
            // The counter is advanced before doEnc or doDec runs, so it has already moved if the
            // cipher call then fails. The block count uses integer division, so 40 bytes count as
            // 2 blocks.
            this.encryptionDecryptionCounter += lrp_blocks;
            if (isEncryption) {
                final int x = stateCursor + 15;
                stateTracker = x % 128;
                if (x % 2 != 0) {
                    encryptedData = lrpObj.doEnc(Y, 84, input, false);
                } else {
                    encryptedData = lrpObj.doEnc(Y, 8, input, false);
                }
            } else {
                // Decryption always passes 8 as the second argument.
                encryptedData = lrpObj.doDec(Y, 8, input, false);
                stateTracker = (stateCursor + 119) % 128;
            }

        } catch (final Exception e) {
            final Object[] failLabel = new Object[1];
            decodeShiftString(false, "", AndroidCharacter.getMirror('0') + 90,
                    2 - TextUtils.getCapsMode("", 0, 0), Long.signum(SystemClock.uptimeMillis()) + 23, failLabel);
            logDebug(((String) failLabel[0]).intern() + e.getMessage());
            // Every exception from the block count or the cipher is rethrown as an ApduException
            // with the original as its cause.
            throw new ApduException(e);
        }

        return encryptedData;
    }


    /**
     * Debug logging hook; the message is not written anywhere.
     *
     * @param msg message to be logged.
     */
    private void logDebug(final String msg) {
        final int x = stateTracker + 123;
        stateCursor = x % 128;
        if (x % 2 == 0) {
            int unused = 60 / 0;
        }
    }

    /**
     * Encipher the command data for Encrypted and MAC communication modes.
     *
     * @param wrappedApdu1 command APDU to be enciphered if required
     * @return the APDU with its data ciphered (if encryption is used) and the 8 byte truncated MAC appended,
     * or null if the input is null
     */
    @Override
    public MIFAREPrimeAPDU encipherCommunicationData(
            final MIFAREPrimeAPDU wrappedApdu1) {

        final Object[] startLabel = new Object[1];
        decodePairString((byte) (TextUtils.getTrimmedLength("") + 37), "",
                31 - android.os.Process.getGidForName(""), startLabel);
        logDebug(((String) startLabel[0]).intern());
        {
            final StringBuilder sb = new StringBuilder();
            final Object[] sessionLabel = new Object[1];
            decodePairString((byte) (Color.red(0) + 110), "",
                    (ViewConfiguration.getEdgeSlop() >> 16) + 13, sessionLabel);
            sb.append(((String) sessionLabel[0]).intern());
            sb.append(this.mSecureSessionData);
            logDebug(sb.toString());
        }
        // A null APDU returns null before the command counter is touched.
        if (wrappedApdu1 == null) {
            stateCursor = (stateTracker + 75) % 128;
            final float pointLength = PointF.length(0.0F, 0.0F);
            final Object[] nullLabel = new Object[1];
            decodeShiftString(true, "", (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 135,
                    23 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                    23 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)), nullLabel);
            logDebug(((String) nullLabel[0]).intern());
            return null;
        }

        byte data_enc[] = null;

        final StringBuilder sb = new StringBuilder();
        final Object[] counterLabel = new Object[1];
        decodePairString((byte) (100 - (ViewConfiguration.getScrollBarSize() >> 8)), "",
                26 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), counterLabel);
        sb.append(((String) counterLabel[0]).intern());
        sb.append(this.mSecureSessionData.getCommandCounter());
        final Object[] modeLabel = new Object[1];
        decodePairString((byte) ((ViewConfiguration.getTouchSlop() >> 8) + 1), "",
                Long.signum(android.os.Process.getElapsedCpuTime()) + 30, modeLabel);
        sb.append(((String) modeLabel[0]).intern());
        sb.append(wrappedApdu1.getCommandCommunicationMode());
        logDebug(sb.toString());

        // Encrypted and MAC modes both reach the MAC step; any other mode leaves the data as it
        // is, but the command counter is still incremented below.
        switch (wrappedApdu1.getCommandCommunicationMode()) {
            case Encrypted:
                // In Encrypted mode with no command data, encryption is skipped but the MAC step
                // still runs.
                if (wrappedApdu1.getCommandData() != null) {
                    final StringBuilder beforeEnc = new StringBuilder();
                    final Object[] beforeEncLabel = new Object[1];
                    decodePairString((byte) (Long.signum(SystemClock.uptimeMillis()) + 95), "",
                            Gravity.getAbsoluteGravity(0, 0) + 17, beforeEncLabel);
                    final CryptoUtility labelled = ViewUtils.factoryWith((String) beforeEncLabel[0], beforeEnc);
                    logDebug(ViewUtils.appendEncoded((EcKeyCodec) labelled, wrappedApdu1.getCommandData(), beforeEnc));
                    // The last argument to pad depends on whether the data already fills whole
                    // blocks. With 16-byte blocks, 32 bytes pass 1 and 20 bytes pass 0.
                    if (wrappedApdu1.getCommandData().length % aesECBModeCryptoGram.getBlockSize() == 0)
                        data_enc = aesECBModeCryptoGram.pad(wrappedApdu1.getCommandData(), CryptoConstants.DEFAULT_MODE, 1);
                    else
                        data_enc = aesECBModeCryptoGram.pad(wrappedApdu1.getCommandData(), CryptoConstants.DEFAULT_MODE, 0);

                    final StringBuilder afterCipher = new StringBuilder();
                    final Object[] afterCipherLabel = new Object[1];
                    decodePairString((byte) (78 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), "",
                            KeyEvent.keyCodeFromString("") + 19, afterCipherLabel);
                    logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) afterCipherLabel[0], afterCipher), data_enc, afterCipher));
                    // Encrypting the padded data advances the encryption/decryption counter by its
                    // length divided by 16.
                    data_enc = lrpEncrypt(data_enc);

                    final StringBuilder afterLrp = new StringBuilder();
                    final Object[] afterLrpLabel = new Object[1];
                    decodePairString((byte) (118 - Gravity.getAbsoluteGravity(0, 0)), "",
                            (android.os.Process.myPid() >> 22) + 22, afterLrpLabel);
                    logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) afterLrpLabel[0], afterLrp), data_enc, afterLrp));
                    // The command data is replaced by the ciphertext here, so the MAC below is
                    // computed over the ciphertext, not the plaintext.
                    wrappedApdu1.setCommandData(data_enc);
                    stateTracker = (stateCursor + 119) % 128;
                } else {
                    final float maxVolume = AudioTrack.getMaxVolume();
                    final Object[] noDataLabel = new Object[1];
                    decodePairString((byte) (69 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), "",
                            ExpandableListView.getPackedPositionChild(0L) + 29, noDataLabel);
                    logDebug(((String) noDataLabel[0]).intern());
                }
                // Encrypted mode also appends the truncated MAC

            case MAC:

                final Object[] macLabel = new Object[1];
                decodePairString((byte) (90 - TextUtils.indexOf("", "", 0)), "",
                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 17, macLabel);
                logDebug(((String) macLabel[0]).intern());

                // The INS byte heads the MAC input, in the same place SW2 takes in the response
                // MAC.
                final byte cmd[] = new byte[]{wrappedApdu1.getIns()};

                // The 2-byte command counter is read before the increment at the end of this
                // method.
                final byte[] cmdCntr = ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mSecureSessionData.getCommandCounter(), 2);
                // The MAC input is ordered INS, counter, transaction identifier, command header,
                // then command data; the receiving side must build it in the same order.
                final byte dataForMAC[] = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{cmd, cmdCntr,
                        this.mSecureSessionData.getTransactionIdentifier(),
                        wrappedApdu1.getCommandHeader(), wrappedApdu1.getCommandData()});

                final StringBuilder macInput = new StringBuilder();
                final Object[] macInputLabel = new Object[1];
                decodeShiftString(false, "", ExpandableListView.getPackedPositionGroup(0L) + 144,
                        9 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), ImageFormat.getBitsPerPixel(0) + 14,
                        macInputLabel);
                logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macInputLabel[0], macInput), dataForMAC, macInput));

                final byte[] mac_t = calculateTruncatedMAC(dataForMAC);

                final StringBuilder macOutput = new StringBuilder();
                final Object[] macOutputLabel = new Object[1];
                decodePairString((byte) (116 - (android.os.Process.myTid() >> 22)), "",
                        28 - Long.signum(ViewConfiguration.getZoomControlsTimeout()), macOutputLabel);
                logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macOutputLabel[0], macOutput), mac_t, macOutput));

                // The 8-byte truncated MAC is appended after the (possibly encrypted) command
                // data.
                wrappedApdu1.setCommandData(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{wrappedApdu1.getCommandData(), mac_t}));

                break;

            default:
                break;
        }
        // Every non-null APDU increments the counter once, whatever its communication mode.
        this.mSecureSessionData.incrementCommandCounter();
        return wrappedApdu1;
    }

    /**
     * Decipher the response data for Encrypted and MAC communication modes.
     *
     * @param input        command APDU corresponding to which the response APDU is received
     * @param responseAPDU response APDU received from the smartcard.
     * @return the new deciphered data if encryption is used or the response data without MAC for MAC communication
     */
    @Override
    public ResponseAPDU decipherCommunicationData(final MIFAREPrimeAPDU input,
                                                  final ResponseAPDU responseAPDU) {

        final Object[] startLabel = new Object[1];
        decodePairString((byte) (70 - Long.signum(SystemClock.uptimeMillis())), "",
                TextUtils.getOffsetBefore("", 0) + 32, startLabel);
        logDebug(((String) startLabel[0]).intern());

        final StringBuilder sb = new StringBuilder();
        final Object[] sessionLabel = new Object[1];
        decodePairString((byte) (TextUtils.indexOf("", '0') + 111), "",
                (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 13, sessionLabel);
        sb.append(((String) sessionLabel[0]).intern());
        sb.append(this.mSecureSessionData);
        logDebug(sb.toString());
        // If either argument is null, the method returns null without the status check.
        if ((input == null) || (responseAPDU == null)) {
            final float maxVolume = AudioTrack.getMaxVolume();
            final Object[] nullLabel = new Object[1];
            decodeShiftString(true, "", Color.rgb(0, 0, 0) + 16777347,
                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 41,
                    48 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), nullLabel);
            logDebug(((String) nullLabel[0]).intern());
            return null;
        }

        // The status word is checked before the MAC is looked at.
        verifyResponse(responseAPDU.getResponseCode());

        final StringBuilder sb1 = new StringBuilder();
        final Object[] modeLabel = new Object[1];
        decodePairString((byte) (TextUtils.getCapsMode("", 0, 0) + 57), "",
                (ViewConfiguration.getPressedStateDuration() >> 16) + 24, modeLabel);
        sb1.append(((String) modeLabel[0]).intern());
        sb1.append(input.getResponseCommunicationMode());
        logDebug(sb1.toString());



        byte[] plainResponseData = null;
        // Encrypted and MAC responses share the MAC check; any other mode returns the response
        // unchanged after the status check.
        switch (input.getResponseCommunicationMode()) {
            case Encrypted:
            case MAC:

                if (responseAPDU.getResponseData() != null) {
                    final int x = stateCursor + 91;
                    stateTracker = x % 128;
                    if (x % 2 != 0 ? (responseAPDU.getResponseData().length >= 91) : (responseAPDU.getResponseData().length >= 8)) {
                        // The last 8 bytes of the response data are the MAC received from the
                        // card.
                        final byte receivedMACTruncated[] = Arrays.copyOfRange(responseAPDU.getResponseData(),
                                responseAPDU.getResponseData().length - 8, responseAPDU.getResponseData().length);

                        final StringBuilder receivedLog = new StringBuilder();
                        final Object[] receivedLabel = new Object[1];
                        decodeShiftString(true, "", 131 - MotionEvent.axisFromString(""),
                                KeyEvent.keyCodeFromString("") + 13, 12 - android.os.Process.getGidForName(""),
                                receivedLabel);
                        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) receivedLabel[0], receivedLog), receivedMACTruncated, receivedLog));

                        // Only data longer than 8 bytes has a payload; with exactly 8 bytes,
                        // plainResponseData stays null and the MAC covers the header fields alone.
                        if (responseAPDU.getResponseData().length > 8) {
                            final int y = stateTracker + 29;
                            stateCursor = y % 128;
                            if (y % 2 == 0) {
                                plainResponseData = Arrays.copyOfRange(
                                        responseAPDU.getResponseData(), 0, (responseAPDU.getResponseData().length + 110));
                            } else {
                                // The payload is everything before the trailing 8-byte MAC.
                                plainResponseData = Arrays.copyOfRange(
                                        responseAPDU.getResponseData(), 0, (responseAPDU.getResponseData().length - 8));
                            }
                        }

                        final StringBuilder beforeMacLog = new StringBuilder();
                        final Object[] beforeMacLabel = new Object[1];
                        decodeShiftString(false, "", Color.rgb(0, 0, 0) + 16777356,
                                View.combineMeasuredStates(0, 0) + 1, TextUtils.getTrimmedLength("") + 14, beforeMacLabel);
                        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) beforeMacLabel[0], beforeMacLog), plainResponseData, beforeMacLog));

                        // SW2 is the one-byte code that leads the response MAC, mirroring INS in
                        // the command MAC.
                        final byte[] swBytes = new byte[]{responseAPDU.getSW2()};

                        // This counter value has already been incremented by
                        // encipherCommunicationData. For example, a command sent with counter 5 is
                        // answered with a MAC computed over counter 6.
                        final byte[] cmdCntr = ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mSecureSessionData.getCommandCounter(), 2);
                        // The MAC input is ordered SW2, counter, transaction identifier, then
                        // payload.
                        final byte dataForMAC[] = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{swBytes, cmdCntr,
                                this.mSecureSessionData.getTransactionIdentifier(), plainResponseData});

                        final StringBuilder macInputLog = new StringBuilder();
                        final Object[] macInputLabel = new Object[1];
                        decodeShiftString(false, "", Long.signum(android.os.Process.getElapsedCpuTime()) + 143,
                                9 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), 13 - View.resolveSize(0, 0),
                                macInputLabel);
                        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macInputLabel[0], macInputLog), dataForMAC, macInputLog));

                        final byte[] truncatedMAC = calculateTruncatedMAC(dataForMAC);

                        final StringBuilder calculatedLog = new StringBuilder();
                        final Object[] calculatedLabel = new Object[1];
                        decodeShiftString(false, "", Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 139,
                                Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 10,
                                (ViewConfiguration.getDoubleTapTimeout() >> 16) + 14, calculatedLabel);
                        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) calculatedLabel[0], calculatedLog), truncatedMAC, calculatedLog));

                        // A MAC mismatch throws before any decryption, so unauthenticated data is
                        // never decrypted or returned.
                        if (!Arrays.equals(truncatedMAC, receivedMACTruncated)) {
                            final Object[] mismatchLabel = new Object[1];
                            decodePairString((byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 112), "",
                                    30 - Long.signum(SystemClock.uptimeMillis()), mismatchLabel);
                            throw new ApduException(((String) mismatchLabel[0]).intern(), 0);
                        }

                        // A response carrying only the MAC returns a ResponseAPDU with null data
                        // and the original status bytes.
                        if (responseAPDU.getResponseData().length == 8) {
                            return new ResponseAPDU(null, responseAPDU.getSW1(), responseAPDU.getSW2());
                        }

                        // The payload is sliced again here, independently of the earlier slice.
                        plainResponseData = Arrays.copyOfRange(responseAPDU.getResponseData(), 0, (responseAPDU.getResponseData().length - 8));

                        final StringBuilder plainLog = new StringBuilder();
                        final Object[] plainLabel = new Object[1];
                        decodePairString((byte) (81 - TextUtils.indexOf("", '0')), "", 21 - Color.alpha(0), plainLabel);
                        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) plainLabel[0], plainLog), plainResponseData, plainLog));
                        // Only Encrypted mode decrypts, which advances the encryption/decryption
                        // counter by the payload's 16-byte block count.
                        if (input.getResponseCommunicationMode() == MFPCard.CommunicationMode.Encrypted) {
                            final Object[] decryptLabel = new Object[1];
                            decodeShiftString(false, "", 141 - TextUtils.getOffsetAfter("", 0),
                                    16 - TextUtils.getCapsMode("", 0, 0),
                                    28 - Long.signum(ViewConfiguration.getZoomControlsTimeout()), decryptLabel);
                            logDebug(((String) decryptLabel[0]).intern());

                            plainResponseData = lrpDecrypt(plainResponseData);

                            final StringBuilder decryptedLog = new StringBuilder();
                            final Object[] decryptedLabel = new Object[1];
                            decodePairString((byte) (102 - ExpandableListView.getPackedPositionChild(0L)), "",
                                    (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 26, decryptedLabel);
                            logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) decryptedLabel[0], decryptedLog), plainResponseData, decryptedLog));

                            return new ResponseAPDU(plainResponseData, responseAPDU.getSW1(), responseAPDU.getSW2());
                        }

                        final Object[] noDecryptLabel = new Object[1];
                        decodePairString((byte) (66 - (ViewConfiguration.getDoubleTapTimeout() >> 16)), "",
                                (ViewConfiguration.getTapTimeout() >> 16) + 31, noDecryptLabel);
                        logDebug(((String) noDecryptLabel[0]).intern());
                        // MAC mode returns the payload with the MAC stripped and the status bytes
                        // kept.
                        return new ResponseAPDU(plainResponseData, responseAPDU.getSW1(), responseAPDU.getSW2());
                    }
                }
                // Reached when response data is null or shorter than the 8-byte MAC in Encrypted
                // or MAC mode; such a response is rejected.
                final float complexValue = TypedValue.complexToFloat(0);
                final Object[] invalidLabel = new Object[1];
                decodeShiftString(false, "", (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 139,
                        ExpandableListView.getPackedPositionChild(0L) + 31, 46 - TextUtils.indexOf("", "", 0, 0),
                        invalidLabel);
                throw new ApduException(((String) invalidLabel[0]).intern(), 0);

            default:
                return responseAPDU;
        }
    }

    /**
     * Per-instance LRP counter, used as the IV source and advanced by the block count of each
     * encryption or decryption.
     */
    private int encryptionDecryptionCounter;

    /**
     * Sets the initial value of the encryption/decryption counter.
     *
     * @param counter initial value of the 4 byte counter
     * @return this
     */
    public MFPLRPSecureMessaging initializeEncryptionDecryptionCounterBy(
            final int counter) {
        stateTracker = (stateCursor + 59) % 128;
        // Overwrites the counter outright; returning this allows the call to be chained onto the
        // constructor.
        this.encryptionDecryptionCounter = counter;
        stateCursor = (stateTracker + 39) % 128;
        return this;
    }


    /**
     * Get the encryption/decryption counter as 4 bytes in reversed byte order.
     *
     * @return returns the current counter value.
     */
    private byte[] getEncryptionDecryptionCounterBytes() {
        stateTracker = (stateCursor + 21) % 128;
        final CryptoUtility reverser = CardSession.getProvider();
        // The counter is converted to 4 bytes, so the full int range is used.
        final byte[] counter2Bytes = ((EcKeyCodec) CardSession.getProvider())
                .intToBytes(this.encryptionDecryptionCounter, 4);
        // The bytes are reversed relative to the intToBytes output before being used as the LRP
        // IV.
        byte paddedByteArray[] = ((EcKeyCodec) reverser).reverseBytes(counter2Bytes);
        stateCursor = (stateTracker + 89) % 128;
        return paddedByteArray;
    }

    /**
     * Encryption of data
     */
    private byte[] lrpEncrypt(final byte[] bytes) {
        final int x = stateCursor + 111;
        stateTracker = x % 128;
        // Delegates to lrpOperation in encrypt mode; the input is expected to be padded already,
        // as encipherCommunicationData does.
        return lrpOperation(bytes, true);
    }

}
