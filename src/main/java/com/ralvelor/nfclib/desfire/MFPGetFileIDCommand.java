/*
 * Builds a fixed command APDU with no data, checks the card's reply status, logs the reply bytes,
 * and keeps the payload only when it is 5 or 6 bytes long. The expected order is generateAPDU,
 * then handleResponse with the card's reply, then returnResponse, which gives back the stored
 * array or null if no reply has been accepted. Communication is MAC when the flag is true and
 * Plain otherwise, and no authentication is requested. Log texts come from decryptString using a
 * static key set by initXorKey, and most methods advance static counters kept in the range 0 to
 * 127.
 */
package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState;

import exceptions.ApduStatusException;

import crypto.codec.Logger2;
import common.LogLevel;

import crypto.codec.EcKeyCodec;

/**
 * The response field belongs to each instance, while the counters and xorKey are shared by all
 * instances.
 */
class MFPGetFileIDCommand extends AbstractMIFAREPrimeCommand {
    private static int lastStateIndex = 1;
    /**
     * Set only by initXorKey, which the static initializer calls before the first decryptString so
     * the mask is defined.
     */
    private static long xorKey;
    private static int stateIndex;
    private static int nextState;
    private static int currentState;
    private byte[] getFileIDResponse;
    /**
     * Taken from the shared DESFireLightContext when the instance is created, so that context must
     * be available before construction.
     */
    private final Logger2 mLogger = DESFireLightContext.getInstance().getLogger();
    private static final String TAG;

    static {
        nextState = 1;
        // initXorKey must run before decryptString, because every decoded character is XORed with
        // a value derived from xorKey.
        initXorKey();
        // View.resolveSize(0, 0) yields 0 for an unspecified measure spec, so the key here is
        // 28979.
        int calculated = (28979 - View.resolveSize(0, 0));
        Object[] result = new Object[1];
        decryptString("", calculated, result);
        TAG = ((String) result[0]).intern();
        nextState = (stateIndex + 15) % 128;
    }

    // Decodes an obfuscated string constant into result[0]
    private static void decryptString(String string, int value, Object[] result) {
        int state1;

        char[] stringArray;
        currentState = (lastStateIndex + 111) % 128;
        if (string != null) {
            state1 = currentState + 77;
            lastStateIndex = state1 % 128;
            stringArray = string.toCharArray();
            if (state1 % 2 == 0) {
                Object x = null;
                x.toString();
            }
        } else {
            stringArray = null;
        }
        char[] characterArray = stringArray;
        DecodeState decodeState = new DecodeState();
        decodeState.key = value;
        // First pass: each character is XORed with its index times the key and with xorKey XOR a
        // fixed 64-bit constant; e.g. at index 2 with key 28979 the index term is 57958.
        long[] temp = new long[characterArray.length];
        for (decodeState.index = 0; decodeState.index < characterArray.length; decodeState.index++) {
            temp[decodeState.index] = (characterArray[decodeState.index] ^ ((long) decodeState.index * decodeState.key) ^ (xorKey ^ 0x5ADE2D329C5EF74EL));
        }
        char[] output = new char[characterArray.length];
        // Second pass narrows each long to a char, keeping only its low 16 bits.
        for (decodeState.index = 0; decodeState.index < characterArray.length; decodeState.index++) {
            currentState = (lastStateIndex + 73) % 128;
            output[decodeState.index] = (char) temp[decodeState.index];
        }
        // The result is passed out through result[0] because the method returns void; callers cast
        // it to String.
        result[0] = new String(output);
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        byte[] temp1;
        // The status check runs before any response data is read.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        temp1 = responseAPDU.getResponseData();
        StringBuilder stringBuilder = new StringBuilder();
        Object[] temp2 = new Object[1];
        decryptString("", (34963 - TextUtils.getOffsetAfter("", 0)), temp2);
        // The raw bytes are logged before the length check, so rejected replies are logged too.
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) temp2[0], stringBuilder), temp1, stringBuilder));
        if (temp1 != null) {
            int state1 = nextState + 77;
            stateIndex = state1 % 128;
            // A file ID response is 5 or 6 bytes long
            if (temp1.length == 5 || temp1.length == 6) {
                // Only an accepted reply is stored and marks execution over; e.g. a 5-byte reply
                // is kept as is, while a null, 4-byte or 7-byte reply falls through to the throw
                // below.
                getFileIDResponse = temp1;
                setExecutionOver(true);
                nextState = (stateIndex + 99) % 128;
                return;
            }
        }
        Object[] temp4 = new Object[1];
        decryptString("", (732 - TextUtils.lastIndexOf("", '0')), temp4);
        logDebug(((String) temp4[0]).intern());
        Object[] temp5 = new Object[1];
        decryptString("", (54799 - Color.blue(0)), temp5);
        // The message is logged first and then thrown with code 0, so the stored response keeps
        // its earlier value.
        throw new ApduStatusException(((String) temp5[0]).intern(), 0);
    }

    public MFPGetFileIDCommand() {
    }

    public static void initXorKey() {
        xorKey = 5734650260161784597L;
    }

    private void logDebug(String string) {
        int calculation = (nextState + 67) % 128;
        stateIndex = calculation;
        Logger2 commandLogger = this.mLogger;
        LogLevel logLevel = LogLevel.DEBUG;
        // getScrollDefaultDelay() >> 16 is 0 for any delay below 65536, giving the same key 28979
        // as TAG.
        int decodeKey = (28979 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        Object[] result = new Object[1];
        decryptString("", decodeKey, result);
        ((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), string);
        int calculation2 = stateIndex + 113;
        nextState = calculation2 % 128;
        if (calculation2 % 2 == 0) {
            int mul = 31 / 0;
        }
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat aPDUFormat) {
        // Four fixed bytes are used whatever APDU format is requested, and no command header is
        // set; -112 is 0x90 as an unsigned byte.
        MIFAREPrimeAPDU mIFAREPrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) 111, (byte) 0, (byte) 0);
        int calculation = nextState + 97;
        stateIndex = calculation % 128;
        if (calculation % 2 != 0) {
            int mul = 69 / 0;
        }
        return mIFAREPrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean z) {
        int calculation = (stateIndex + 123) % 128;
        nextState = calculation;
        if (z) {
            return MFPCard.CommunicationMode.MAC;
        }
        MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
        int calculation2 = (nextState + 109) % 128;
        stateIndex = calculation2;
        return communicationMode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean z) {
        int calculation = stateIndex + 53;
        nextState = calculation % 128;
        if (calculation % 2 == 0) {
            Object obj = null;
            obj.toString();
        }
        if (z) {
            MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.MAC;
            int calculation2 = stateIndex + 113;
            nextState = calculation2 % 128;
            if (calculation2 % 2 == 0) {
                Object obj = null;
                obj.toString();
            }
            return communicationMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int calculation = (nextState + 69) % 128;
        stateIndex = calculation;
        int temp2 = nextState + 47;
        int calculation3 = temp2 % 128;
        stateIndex = calculation3;
        int temp1 = temp2 % 2;
        if (temp1 != 0) {
            Object obj = null;
            obj.toString();
        }
        // Returning false lets the command run without prior authentication.
        return false;
    }

    @Override
    public Object returnResponse() {
        int calculation = (nextState + 91) % 128;
        stateIndex = calculation;
        byte[] temp = this.getFileIDResponse;
        nextState = (stateIndex + 13) % 128;
        // Returns the stored array itself, not a copy, or null until a 5- or 6-byte reply has been
        // accepted.
        return temp;
    }
}
