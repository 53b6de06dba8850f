/*
 * Builds the card command that writes a byte array into a file at a given offset, splitting the
 * data over several frames when it is too long for one. generateAPDU checks the input and then
 * sends the frames. Each frame holds at most 224 bytes when secure messaging reports an
 * authenticated session, and at most 248 bytes otherwise. After each partial frame it advances
 * mOffset and trims mData. handleResponse marks the command finished only after the frame that
 * carries the last bytes. The two access bytes decide whether Plain mode is forced and whether
 * authentication is required.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState2;

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

class MFPWriteDataCommand extends AbstractMIFAREPrimeCommand {
    /**
     * The table and key are read by decodeString. Each table entry and the key are XORed with the
     * same 64-bit constant before use.
     */
    private static char[] charTable = {};
    private static int charKey = -1243844167;
    /**
     * These flags choose decodeString's input: the byte text when decodeFromBytes is set, else the
     * char text when decodeFromChars is set, else the int codes.
     */
    private static boolean decodeFromBytes = true;
    private static boolean decodeFromChars = true;
    private final int mFileNumber;
    /**
     * generateAPDU rewrites mOffset and mData after each partial frame, so they hold the next
     * write position and the bytes still to send.
     */
    private int mOffset;
    private byte[] mData;
    private final MFPCard.CommunicationMode mCommunicationMode;
    private final byte writeAccess;
    private final byte readWriteAccess;
    /**
     * Set only when generateAPDU builds the frame that carries all remaining data; handleResponse
     * passes its value on.
     */
    private boolean isExecutionOver;

    public MFPWriteDataCommand(int fileNumber, int offset, byte[] data, MFPCard.CommunicationMode commMode, byte writeAccess, byte readWriteAccess) {
        this.mFileNumber = fileNumber;
        this.mOffset = offset;
        this.mData = data;
        this.mCommunicationMode = commMode;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
    }

    // Decodes an obfuscated string into out[0], read backwards through the decoded character table.
    private static void decodeString(String charsText, int[] codes, int tableOffset, String bytesText, Object[] out) {
        try {
            byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
            char[] chars = charsText != null ? charsText.toCharArray() : null;
            DecodeState2 state = new DecodeState2();
            char[] table = charTable;
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                for (int index = 0; index < tableLength; index++) {
                    // The char cast keeps only the low 16 bits of the XOR result, so every table
                    // entry is XORed with the same 16-bit value.
                    decodedTable[index] = (char) (int) (table[index] ^ 0xd423615ab5dc70a2L);
                }
                table = decodedTable;
            }
            // The key keeps the low 32 bits of this XOR and is subtracted from every char looked
            // up in the table.
            int key = (int) (0xd423615ab5dc70a2L ^ charKey);
            if (!decodeFromBytes) {
                if (decodeFromChars) {
                    char[] result = new char[state.length = chars.length];
                    state.index = 0;
                    while (true) {
                        int index = state.index;
                        int last = state.length;
                        if (index >= last) {
                            break;
                        }
                        last--;
                        // Output position i reads the source at length-1-i, so the text comes out
                        // in reverse order. The source value minus tableOffset is the table index.
                        result[index] = (char) (table[chars[last - index] - tableOffset] - key);
                        index++;
                        state.index = index;
                    }
                    out[0] = new String(result);
                    return;
                }
                char[] result = new char[state.length = codes.length];
                state.index = 0;
                while (true) {
                    int index = state.index;
                    int last = state.length;
                    if (index >= last) {
                        break;
                    }
                    last--;
                    result[index] = (char) (table[codes[last - index] - tableOffset] - key);
                    index++;
                    state.index = index;
                }
                out[0] = new String(result);
                return;
            }
            char[] result = new char[state.length = bytes.length];
            state.index = 0;
            while (true) {
                int index = state.index;
                int last = state.length;
                if (index >= last) {
                    break;
                }
                last--;
                // For byte input, tableOffset is added to the source value before indexing the
                // table, not subtracted.
                result[index] = (char) (table[bytes[last - index] + tableOffset] - key);
                index++;
                state.index = index;
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves through rethrowUnchecked unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public void handleResponse(ResponseAPDU respAPDU) {
        // The response code is checked before completion is recorded. After a partial frame
        // isExecutionOver is still false, so the command stays open for the next frame.
        Error.checkForISO7816Error(respAPDU.getResponseCode());
        setExecutionOver(this.isExecutionOver);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isLibFileNoUsed) {
        // Access value 14 in either byte forces Plain mode; otherwise the constructor's mode is
        // used. isAuthenticationRequired and getResponseCommunicationMode use the same test, so
        // the three results agree.
        return (this.writeAccess == (byte) 14 || this.readWriteAccess == (byte) 14) ? MFPCard.CommunicationMode.Plain : this.mCommunicationMode;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return (this.writeAccess == (byte) 14 || this.readWriteAccess == (byte) 14) ? false : true;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isLibFileNoUsed) {
        return (this.writeAccess == (byte) 14 || this.readWriteAccess == (byte) 14) ? MFPCard.CommunicationMode.Plain : this.mCommunicationMode;
    }

    @Override
    public Object returnResponse() {
        // A write yields no payload, so this always returns null.
        return null;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        // The checks run in this order: null data, empty data, a file number above 31 after
        // masking with 0x7f, then a negative offset. Each builds its message with decodeString and
        // throws ApduException with code 0.
        if (this.mData == null) {
            int tableOffset = 127 - (KeyEvent.getMaxKeyCode() >> 16);
            Object[] out = new Object[1];
            decodeString(null, null, tableOffset, "", out);
            throw new ApduException(((String) out[0]).intern(), 0);
        } else if (this.mData.length == 0) {
            int tableOffset = Color.argb(0, 0, 0, 0) + 127;
            Object[] out = new Object[1];
            decodeString(null, null, tableOffset, "", out);
            throw new ApduException(((String) out[0]).intern(), 0);
        } else if ((this.mFileNumber & 0x7f) > 31) {
            int tableOffset = 127 - (android.os.Process.myPid() >> 22);
            Object[] out = new Object[1];
            decodeString(null, null, tableOffset, "", out);
            throw new ApduException(((String) out[0]).intern(), 0);
        } else if (this.mOffset < 0) {
            int tableOffset = 127 - (ViewConfiguration.getTapTimeout() >> 16);
            Object[] out = new Object[1];
            decodeString(null, null, tableOffset, "", out);
            throw new ApduException(((String) out[0]).intern(), 0);
        } else {
            byte[] opData = this.mData;
            // Authentication state is read again on every call, and it sets the frame limit for
            // that call only.
            boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
            MIFAREPrimeAPDU toReturn;
            // Example, authenticated with 500 bytes: frames of 224 bytes at offset 0, 224 at
            // offset 224, then 52 at offset 448. The last frame sets isExecutionOver.
            if (authenticated && opData.length > 224) {
                // mData is narrowed to the chunk first because the header's length field is taken
                // from mData.length.
                this.mData = Arrays.copyOfRange(opData, 0, 224);
                // The header is the file number masked to 7 bits, then the offset and the chunk
                // length as 3-byte values. The chunk is the command data.
                toReturn = (MIFAREPrimeAPDU) ((MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) -112, (byte) -115, (byte) 0, (byte) 0).setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{(byte) (this.mFileNumber & 0x7f)}, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mOffset, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mData.length, 3)}))).setCommandData(this.mData);
                this.mOffset += 224;
                // The bytes not yet sent become the next call's data.
                this.mData = Arrays.copyOfRange(opData, 224, opData.length);
            } else if (authenticated || opData.length <= 248) {
                this.isExecutionOver = true;
                toReturn = (MIFAREPrimeAPDU) ((MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) -112, (byte) -115, (byte) 0, (byte) 0).setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{(byte) (this.mFileNumber & 0x7f)}, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mOffset, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mData.length, 3)}))).setCommandData(this.mData);
            } else {
                // Example, unauthenticated with 500 bytes: 248 bytes at offset 0, 248 at offset
                // 248, then 4 at offset 496.
                this.mData = Arrays.copyOfRange(opData, 0, 248);
                toReturn = (MIFAREPrimeAPDU) ((MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) -112, (byte) -115, (byte) 0, (byte) 0).setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{(byte) (this.mFileNumber & 0x7f)}, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mOffset, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.mData.length, 3)}))).setCommandData(this.mData);
                this.mOffset += 248;
                this.mData = Arrays.copyOfRange(opData, 248, opData.length);
            }
            return toReturn;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
