/*
 * Builds a single card command that writes a whole byte array as a record at the given file and
 * offset, with no splitting. It marks itself finished after the first response that passes the
 * status check. The access bytes choose between forced Plain mode and the configured mode, and
 * decide whether authentication is required. The static initializer loads the four key chars
 * before it decodes TAG, because decodeString depends on them.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;

import com.strings.decoder.DecodeState3;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import common.LogLevel;

class MFPWriteRecordCommand extends AbstractMIFAREPrimeCommand {
    /**
     * Key chars for decodeString. Before use, each is XORed with a 64-bit constant and narrowed to
     * 16 bits.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;
    private static final String TAG;
    private final byte[] dataToWrite;
    private final int fileNumber;
    private final MFPCard.CommunicationMode communicationMode;
    private final byte writeAccess;
    private final byte readWriteAccess;
    private final int offset;
    /**
     * Taken from the DESFireLightContext singleton when the command is constructed; logDebug
     * writes through it.
     */
    private final Logger2 mLogger = DESFireLightContext.getInstance().getLogger();

    static {
        // Must run before decodeString, which reads the key chars.
        initChars();
        float minVolume = AudioTrack.getMinVolume();
        // The length passed to decodeString is 21 minus the sign of AudioTrack.getMinVolume(), so
        // it is 20, 21 or 22.
        int length = 21 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString("", length, out);
        TAG = ((String) out[0]).intern();
    }

    public MFPWriteRecordCommand(int fileNo, int offset, byte[] dataToWrite, MFPCard.CommunicationMode commMode, byte writeAccess, byte readWriteAccess) {
        this.fileNumber = fileNo;
        this.offset = offset;
        this.dataToWrite = dataToWrite;
        this.communicationMode = commMode;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
    }

    @Override
    public void handleResponse(ResponseAPDU respAPDU) {
        Error.checkForISO7816Error(respAPDU.getResponseCode());
        // Completion is set unconditionally, since generateAPDU puts all of dataToWrite into one
        // frame.
        setExecutionOver(true);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isLibFileNoUsed) {
        // Access value 14 in either byte selects Plain mode, in step with isAuthenticationRequired
        // returning false.
        return (this.writeAccess == (byte) 14 || this.readWriteAccess == (byte) 14) ? MFPCard.CommunicationMode.Plain : this.communicationMode;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return (this.writeAccess == (byte) 14 || this.readWriteAccess == (byte) 14) ? false : true;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isLibFileNoUsed) {
        return (this.writeAccess == (byte) 14 || this.readWriteAccess == (byte) 14) ? MFPCard.CommunicationMode.Plain : this.communicationMode;
    }

    @Override
    public Object returnResponse() {
        return null;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) -117, (byte) 0, (byte) 0);
        // The file number is cast to a byte without masking. The offset and data length are 3-byte
        // values, and the whole of dataToWrite becomes the command data, with no size limit here.
        apdu.setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{(byte) this.fileNumber}, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.offset, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.dataToWrite.length, 3)}));
        apdu.setCommandData(this.dataToWrite);
        return apdu;
    }

    public static void initChars() {
        keyA = '\ud84c';
        keyC = '\uede6';
        keyD = '\u915b';
        keyB = '\u2400';
    }

    private void logDebug(String message) {
        Object[] objArr = new Object[1];
        // Color.green(0) is 0, so the decoded text is cut to 21 chars.
        decodeString("", 21 - Color.green(0), objArr);
        ((Logger2) this.mLogger).log(LogLevel.DEBUG, ((String) objArr[0]).intern(), message);
    }

    // Decodes an obfuscated string two characters at a time with a 16-round block cipher.
    private static void decodeString(String encoded, int length, Object[] out) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        DecodeState3 state = new DecodeState3();
        char[] result = new char[chars.length];
        state.index = 0;
        char[] pair = new char[2];
        while (true) {
            int index = state.index;
            // Each pass reads index and index+1, so the input must have an even length.
            if (index >= chars.length) {
                break;
            }
            pair[0] = chars[index];
            index++;
            pair[1] = chars[index];
            int sum = 58224;
            // Sixteen rounds run, with sum starting at 58224 and dropping by 40503 each round.
            // Each round first updates the second char from the first using keys C and B, then
            // updates the first from the new second using keys D and A.
            for (int round = 0; round < 16; round++) {
                char second = pair[1];
                char first = pair[0];
                char newSecond = (char) (second - (first + sum ^ (first << 4) + (char) (int) (keyC ^ 0xebabe605337844f0L)
                        ^ (first >>> 5) + (char) (int) (keyB ^ 0xebabe605337844f0L)));
                pair[1] = newSecond;
                int mixed = newSecond + sum ^ (newSecond << 4) + (char) (int) (keyD ^ 0xebabe605337844f0L);
                pair[0] = (char) (first - ((newSecond >>> 5) + (char) (int) (keyA ^ 0xebabe605337844f0L) ^ mixed));
                sum -= 40503;
            }
            int position = state.index;
            result[position] = pair[0];
            result[position + 1] = pair[1];
            state.index = position + 2;
        }
        // Returns the first length chars, or an empty string when length is larger than the
        // decoded text.
        out[0] = length <= result.length ? new String(result, 0, length) : "";
    }
}
