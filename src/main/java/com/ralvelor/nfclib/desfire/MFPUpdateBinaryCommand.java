/*
 * Builds ISO 7816 UPDATE BINARY command APDUs (CLA 0, INS 0xD6) that write a byte array to a card
 * file in chunks of at most 248 bytes. Each generateAPDU call takes the next chunk from data and
 * advances offset. handleResponse checks the status word and marks the command finished only after
 * the final chunk, so callers alternate the two until execution is over. Both communication-mode
 * queries return Plain only for a false argument and throw ApduException for true. No
 * authentication is required and no response value is returned.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.FeistelState;

import exceptions.ApduException;

import crypto.codec.EcKeyCodec;

import java.util.Arrays;

import app.nfc.CardSession;

class MFPUpdateBinaryCommand extends AbstractMIFAREPrimeCommand {
    /**
     * These static counters are shared by every instance and advanced modulo 128 by the methods.
     * Their parity picks some branches, such as the P1 formula when fileId is null.
     */
    private static int handlerState = 1;
    private static int exchangeState = 0;
    private static int stateCounter = 1;
    private static int decodeCounter;
    private static int[] decode = {};
    /**
     * Optional file identifier; when non-null, P1 is derived from it instead of from offset.
     */
    private byte[] fileId = null;
    /**
     * Bytes still to be written; generateAPDU replaces this with a new array holding the unsent
     * remainder after each full chunk.
     */
    private byte[] data = null;
    /**
     * Card offset of the next chunk, advanced by 248 per full chunk; a negative value makes
     * generateAPDU throw.
     */
    private int offset = 0;
    /**
     * Set by generateAPDU when the last chunk is built and passed on by handleResponse to
     * setExecutionOver.
     */
    private boolean isExecutionOver = false;

    // Decodes an obfuscated string with a 16-round Feistel cipher whose round keys come from decode.
    private static void decryptString(int[] encoded, int length, Object[] result) {
        FeistelState state = new FeistelState();
        char[] block = new char[4];
        // Each encoded int yields two 16-bit chars, so output has room for twice as many chars as
        // there are ints.
        char[] output = new char[encoded.length * 2];
        int[] keys = decode;
        if (keys != null) {
            int keyCount = keys.length;
            int[] decodedKeys = new int[keyCount];
            stateCounter = (decodeCounter + 39) % 128;
            for (int k = 0; k < keyCount; k++) {
                // Every key word is XORed with a 64-bit constant and narrowed to int before use.
                decodedKeys[k] = (int) (keys[k] ^ 0x48270871cceb0bb9L);
            }
            keys = decodedKeys;
        }
        int keyCount = keys.length;
        int[] roundKeys = new int[keyCount];
        int[] source = decode;
        if (source != null) {
            int next = stateCounter + 39;
            int nextCounter = next % 128;
            decodeCounter = nextCounter;
            int sourceLength;
            int[] decodedSource;
            int start;
            if (next % 2 != 0) {
                sourceLength = source.length;
                decodedSource = new int[sourceLength];
                start = 1;
            } else {
                sourceLength = source.length;
                decodedSource = new int[sourceLength];
                start = 0;
            }
            nextCounter += 67;
            stateCounter = nextCounter % 128;
            for (; start < sourceLength; start++) {
                decodedSource[start] = (int) (source[start] ^ 0x48270871cceb0bb9L);
            }
            source = decodedSource;
        }
        System.arraycopy(source, 0, roundKeys, 0, keyCount);
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= encoded.length) {
                break;
            }
            decodeCounter = (stateCounter + 3) % 128;
            int word = encoded[index];
            char high = block[0] = (char) (word >> 16);
            char low = block[1] = (char) word;
            // A block reads two consecutive ints, and the index later advances by two, so encoded
            // is read in pairs.
            char nextHigh = block[2] = (char) (encoded[index + 1] >> 16);
            index++;
            char nextLow = block[3] = (char) encoded[index];
            state.left = (high << 16) + low;
            state.right = (nextHigh << 16) + nextLow;
            FeistelState.permuteKeys(roundKeys);
            for (int round = 0; round < 16; round++) {
                int mixed = FeistelState.roundFunction(state.left ^= roundKeys[round]) ^ state.right;
                int previousLeft = state.left;
                state.left = mixed;
                state.right = previousLeft;
            }
            int left = state.left;
            int right = state.left = state.right;
            state.right = left;
            // After the 16 rounds the halves are swapped and XORed with round keys 16 and 17, so
            // roundKeys is indexed up to 17.
            int outputRight = left ^ roundKeys[16];
            state.right = outputRight;
            int outputLeft = right ^ roundKeys[17];
            state.left = outputLeft;
            block[0] = (char) (outputLeft >>> 16);
            block[1] = (char) outputLeft;
            block[2] = (char) (outputRight >>> 16);
            block[3] = (char) outputRight;
            FeistelState.permuteKeys(roundKeys);
            int position = state.index;
            output[position * 2] = block[0];
            output[(position * 2) + 1] = block[1];
            output[(position * 2) + 2] = block[2];
            output[(position * 2) + 3] = block[3];
            state.index = position + 2;
        }
        // Only the first length chars of the decoded buffer make up the result string.
        result[0] = new String(output, 0, length);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        int counter = handlerState;
        exchangeState = (counter + 59) % 128;
        int offset = this.offset;
        // A non-negative offset and non-empty data are required; otherwise an ApduException with a
        // decoded message is thrown.
        if (offset >= 0) {
            byte[] data = this.data;
            if (data != null && data.length > 0) {
                int parameter;
                if (this.fileId == null) {
                    counter += 25;
                    exchangeState = counter % 128;
                    parameter = counter % 2 != 0 ? (byte) (offset * 56) ^ 0xe : (byte) (offset >> 8) & 0x7f;
                } else {
                    // P1 keeps the low five bits of byte 1 of the reversed identifier and sets bit
                    // 7; for example, 0x05 there gives P1 0x85.
                    parameter = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(this.fileId)[1] & 0x1f | 0x80;
                }
                byte p1 = (byte) parameter;
                byte[] remaining = this.data;
                MIFAREPrimeAPDU apdu;
                if (remaining.length > 248) {
                    // At most 248 bytes go into one APDU; the rest is kept for the next call.
                    this.data = Arrays.copyOfRange(remaining, 0, 248);
                    // P2 is offset cast to a byte, so only its low eight bits are sent. At this
                    // point this.data is the 248-byte slice; the next lines reassign the field
                    // rather than change that array. Example: 600 bytes go out as 248 at offset 0,
                    // 248 at offset 248, then 104 at offset 496.
                    apdu = (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) 0, (byte) -42, p1, (byte) this.offset).setCommandData(this.data);
                    this.offset += 248;
                    this.data = Arrays.copyOfRange(remaining, 248, remaining.length);
                } else {
                    // A chunk of 248 bytes or fewer is the last one, so the command is flagged
                    // finished here.
                    this.isExecutionOver = true;
                    apdu = (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) 0, (byte) -42, p1, (byte) this.offset).setCommandData(this.data);
                }
                return apdu;
            }
            int[] encoded = {};
            Object[] result = new Object[1];
            decryptString(encoded, TextUtils.getOffsetBefore("", 0) + 29, result);
            throw new ApduException(((String) result[0]).intern(), 0);
        }
        int[] encoded = {};
        Object[] result = new Object[1];
        decryptString(encoded, 40 - (ViewConfiguration.getDoubleTapTimeout() >> 16), result);
        throw new ApduException(((String) result[0]).intern(), 0);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean z) {
        int counter = handlerState + 29;
        exchangeState = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        if (!z) {
            MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
            int next = handlerState + 35;
            exchangeState = next % 128;
            if (next % 2 != 0) {
                int trap = 57 / 0;
            }
            return communicationMode;
        }
        int[] encoded = {};
        Object[] result = new Object[1];
        decryptString(encoded, ExpandableListView.getPackedPositionType(0L) + 46, result);
        throw new ApduException(((String) result[0]).intern(), 0);
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean z) {
        int counter = exchangeState + 37;
        handlerState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        if (!z) {
            MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
            handlerState = (exchangeState + 15) % 128;
            return communicationMode;
        }
        int[] encoded = {};
        Object[] result = new Object[1];
        decryptString(encoded, 46 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), result);
        throw new ApduException(((String) result[0]).intern(), 0);
    }

    /**
     * Stores the arguments as given; offset and data are checked only when generateAPDU runs.
     */
    public MFPUpdateBinaryCommand(byte[] fileId, int offset, byte[] data) {
        this.fileId = fileId;
        this.offset = offset;
        this.data = data;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        exchangeState = (handlerState + 81) % 128;
        // An ISO 7816 error status throws before the flag is passed on, so a failed chunk never
        // finishes the command.
        Error.checkForISO7816Error(apdu.getResponseCode());
        // False after an intermediate chunk, which keeps the command running so the remaining data
        // is sent in a further APDU.
        setExecutionOver(this.isExecutionOver);
        int counter = handlerState + 81;
        exchangeState = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        handlerState = ((exchangeState = (handlerState + 79) % 128) + 115) % 128;
        // This command never asks for authentication.
        return false;
    }

    @Override
    public Object returnResponse() {
        int counter = exchangeState + 103;
        handlerState = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        // An update produces no response value.
        return null;
    }
}
