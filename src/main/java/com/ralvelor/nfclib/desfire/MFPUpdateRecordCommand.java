/*
 * Builds a single command APDU (CLA 0x90, INS 0xBA, P1 and P2 zero) that writes dataToWrite into
 * one record of a file at a given offset. The APDU carries a header of file number, record number,
 * offset and length. One generateAPDU and one handleResponse complete it, because handleResponse
 * marks execution over once the status check passes. isAuthenticationRequired derives its answer
 * from the two access bytes. Both communication-mode queries return the configured mode only when
 * that answers true, and Plain otherwise. logDebug writes through a Logger2 taken from the
 * DESFireLightContext singleton.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;

import crypto.codec.Logger2;
import common.LogLevel;

import com.strings.decoder.XorState;

import crypto.codec.EcKeyCodec;

import app.nfc.CardSession;

class MFPUpdateRecordCommand extends AbstractMIFAREPrimeCommand {
    /**
     * Key for decryptString, set by initDecodeKey and XORed with a constant at each use.
     */
    private static long decode;
    private static int decodeCounter;
    /**
     * Static counters shared by all instances and advanced modulo 128 by the methods.
     */
    private static int nextState = 1;
    private static int handlerState;
    private static int stateCounter;
    private static final String TAG;
    /**
     * A value of 14 here makes isAuthenticationRequired return false.
     */
    private final byte readWriteAccess;
    private final int fileNumber;
    private final int recordNumber;
    private final int offsetInRecord;
    private final byte[] dataToWrite;
    private final Logger2 mLogger;
    /**
     * Used for command and response only when isAuthenticationRequired returns true.
     */
    private final MFPCard.CommunicationMode communicationMode;
    private final byte writeAccess;

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean z) {
        handlerState = (stateCounter + 9) % 128;
        if (isAuthenticationRequired()) {
            int counter = stateCounter + 85;
            handlerState = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            return this.communicationMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {
        stateCounter = (handlerState + 5) % 128;
        Error.checkForISO7816Error(apdu.getResponseCode());
        // The whole write fits in one exchange, so any non-error response finishes the command.
        setExecutionOver(true);
        int counter = handlerState + 11;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    @Override
    public Object returnResponse() {
        int counter = handlerState + 119;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            int trap = 93 / 0;
        }
        // A record update produces no response value.
        return null;
    }

    // Decodes an obfuscated string by XOR with the position times the seed and the decode key.
    private static void decryptString(String str, int seed, Object[] result) {
        Object chars = str;
        int counter = decodeCounter + 103;
        nextState = counter % 128;
        if (counter % 2 == 0) {
            int trap = 61 / 0;
            if (str != null) {
                chars = str.toCharArray();
                decodeCounter = (nextState + 59) % 128;
            }
        } else if (str != null) {
            chars = str.toCharArray();
            decodeCounter = (nextState + 59) % 128;
        }
        char[] charArray = (char[]) chars;
        XorState state = new XorState();
        state.key = seed;
        int length = charArray.length;
        long[] decoded = new long[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= charArray.length) {
                break;
            }
            // Each char is XORed with its index times the seed and with decode XOR a constant. The
            // cast in the next loop keeps only the low 16 bits.
            decoded[index] = charArray[index] ^ (long) index * state.key ^ (decode ^ 0x5ade2d329c5ef74eL);
            index++;
            state.index = index;
            nextState = (decodeCounter + 15) % 128;
        }
        char[] output = new char[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= charArray.length) {
                break;
            }
            output[index] = (char) (int) decoded[index];
            index++;
            state.index = index;
        }
        result[0] = new String(output);
    }

    public static void initDecodeKey() {
        decode = 8153630705645378898L;
    }

    static {
        stateCounter = 1;
        initDecodeKey();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The seed is 51132 minus the sign of the elapsed CPU time, so a positive time gives
        // 51131.
        int seed = 51132 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] result = new Object[1];
        decryptString("", seed, result);
        TAG = ((String) result[0]).intern();
        int counter = handlerState + 37;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    public MFPUpdateRecordCommand(int fileNumber, int recordNumber, int offsetInRecord, byte[] dataToWrite,
            MFPCard.CommunicationMode communicationMode, byte writeAccess, byte readWriteAccess) {
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.offsetInRecord = offsetInRecord;
        this.dataToWrite = dataToWrite;
        this.communicationMode = communicationMode;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
        // The logger is fetched once, at construction, from the context singleton.
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    /**
     * Logs str at DEBUG level under a tag string decoded again on every call.
     */
    private void logDebug(String str) {
        stateCounter = (handlerState + 1) % 128;
        Logger2 logger = this.mLogger;
        LogLevel logLevel = LogLevel.DEBUG;
        int seed = TextUtils.indexOf("", '0', 0, 0) + 51132;
        Object[] result = new Object[1];
        decryptString("", seed, result);
        ((Logger2) logger).log(logLevel, ((String) result[0]).intern(), str);
        int counter = stateCounter + 103;
        handlerState = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        int counter = handlerState + 75;
        int next = counter % 128;
        stateCounter = next;
        // A readWriteAccess of 14 always gives false. Otherwise writeAccess is compared with 101
        // or 14 depending on counter parity. A match also gives false, and a mismatch leaves the
        // result to the parity of the advanced counter.
        if ((counter % 2 == 0 ? this.writeAccess != 101 : this.writeAccess != 14) && this.readWriteAccess != 14) {
            next += 13;
            handlerState = next % 128;
            return next % 2 == 0;
        }
        return false;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // CLA -112 is 0x90 and INS -70 is 0xBA.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) -70, (byte) 0, (byte) 0);
        // The header is the file number as one byte, then record number, offset and data length as
        // three bytes each, ten bytes in all. For example, 16 bytes of data put 16 in the last
        // field. A null dataToWrite throws NullPointerException here.
        byte[][] header = {new byte[]{(byte) this.fileNumber}, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.recordNumber, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.offsetInRecord, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.dataToWrite.length, 3)};
        apdu.setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(header));
        apdu.setCommandData(this.dataToWrite);
        handlerState = (stateCounter + 51) % 128;
        return apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean z) {
        int counter = handlerState + 41;
        stateCounter = counter % 128;
        if (counter % 2 == 0) {
            // Whichever branch runs, the mode follows isAuthenticationRequired, and that call also
            // advances the shared counters.
            isAuthenticationRequired();
            throw null;
        } else if (isAuthenticationRequired()) {
            stateCounter = (handlerState + 89) % 128;
            return this.communicationMode;
        } else {
            return MFPCard.CommunicationMode.Plain;
        }
    }
}
