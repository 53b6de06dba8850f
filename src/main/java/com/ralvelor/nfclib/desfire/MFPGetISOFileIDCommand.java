/*
 * Sends a fixed command with no data, checks the reply status, logs the reply bytes, and keeps the
 * first 8 bytes when at least 8 are returned. Shorter or null replies still mark execution over,
 * and returnResponse then yields whatever was stored before, which is null for a new instance. Log
 * texts come from decryptString, which maps codes through the static charTable using the key and
 * flags set by initCharTable. Most methods also advance static counters kept in the range 0 to
 * 127. No authentication is requested, and modes are MAC or Plain according to the flag.
 */
package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.media.AudioTrack;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState2;

import java.util.Arrays;

import crypto.codec.Logger2;
import common.LogLevel;

import crypto.codec.EcKeyCodec;

class MFPGetISOFileIDCommand extends AbstractMIFAREPrimeCommand {
    private static int lastStateIndex;
    private static int currentState;
    private static int nextState = 1;
    private static int stateSeed = 1;
    /**
     * decodeFlag and reverseFlag pick decryptString's input: with decodeFlag set, the bytes of
     * prefix are used; otherwise reverseFlag selects the string's characters; with both clear, the
     * codes array is used.
     */
    private static boolean decodeFlag;
    private static boolean reverseFlag;
    private static int xorKey;
    /**
     * Each entry is XORed with a fixed 64-bit constant at decode time before it is indexed.
     */
    private static char[] charTable;
    private byte[] getISOFileIDResponse;
    private final Logger2 mLogger = DESFireLightContext.getInstance().getLogger();
    private static final String TAG;

    static {
        // initCharTable must run first, because decryptString reads charTable, xorKey and both
        // flags.
        initCharTable();
        int b_63_T34;
        // getMaximumFlingVelocity() >> 16 is 0 for velocities below 65536, giving an offset of
        // 127.
        b_63_T34 = 127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] temp = new Object[1];
        decryptString(null, null, b_63_T34, "", temp);
        TAG = ((String) temp[0]).intern();
        currentState = (nextState + 5) % 128;
    }

    // Decodes an obfuscated string constant into result[0]
    private static void decryptString(String string, int[] codes, int value, String prefix, Object[] result) {
        // Exits before any counter update or table lookup when neither string nor prefix has
        // characters.
        if ((string == null || string.isEmpty()) && (prefix == null || prefix.isEmpty())) { result[0] = ""; return; }
        try {
            int temp = stateSeed + 13;
            lastStateIndex = temp % 128;
            if (temp % 2 != 0) {
                Object multiThreading = null;
                multiThreading.toString();
            }
            byte[] byteArray = prefix != null ? prefix.getBytes("") : null;
            char[] charArray2 = null;
            if (string != null) {
                charArray2 = string.toCharArray();
                lastStateIndex = (stateSeed + 109) % 128;
            }
            DecodeState2 decodeState2 = new DecodeState2();
            char[] table = charTable;
            if (table != null) {
                lastStateIndex = (stateSeed + 7) % 128;
                char[] decodedTable = new char[table.length];
                for (int i = 0; i < table.length; i++) {
                    // The table is decoded into a fresh array on each call, so the static
                    // charTable is never modified.
                    decodedTable[i] = (char) (table[i] ^ 0xd423615ab5dc70a2L);
                }
                table = decodedTable;
            }
            // The per-character subtractor is the low 32 bits of the constant XORed with xorKey,
            // which is sign-extended from int.
            int temp4 = (int) (0xd423615ab5dc70a2L ^ xorKey);
            if (decodeFlag) {
                lastStateIndex = (stateSeed + 41) % 128;
                char[] temp5 = new char[decodeState2.length = byteArray.length];
                for (decodeState2.index = 0; decodeState2.index < decodeState2.length; decodeState2.index++) {
                    // Input is read from last to first and shifted by value before indexing; this
                    // branch adds value while the other two subtract it. E.g. for a 3-element
                    // input, output position 0 uses input position 2.
                    temp5[decodeState2.index] = (char) (table[byteArray[(decodeState2.length - 1) - decodeState2.index] + value] - temp4);
                }
                result[0] = new String(temp5);
                return;
            }
            char[] temp5;
            if (reverseFlag) {
                temp5 = new char[decodeState2.length = charArray2.length];
                for (decodeState2.index = 0; decodeState2.index < decodeState2.length; decodeState2.index++) {
                    temp5[decodeState2.index] = (char) (table[charArray2[(decodeState2.length - 1) - decodeState2.index] - value] - temp4);
                    stateSeed = (lastStateIndex + 33) % 128;
                }
                result[0] = new String(temp5);
                return;
            }
            // With both flags clear, the codes array supplies the indices, again read from last to
            // first.
            temp5 = new char[decodeState2.length = codes.length];
            for (decodeState2.index = 0; decodeState2.index < decodeState2.length; decodeState2.index++) {
                stateSeed = (lastStateIndex + 53) % 128;
                temp5[decodeState2.index] = (char) (table[codes[(decodeState2.length - 1) - decodeState2.index] - value] - temp4);
            }
            result[0] = new String(temp5);
            return;

        } catch (Throwable throwable) {
            // Any throwable from the body, checked or not, is rethrown unchanged by rethrow, so
            // callers see its original type.
            throw rethrow(throwable);
        }
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        byte[] responseBytes;
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        responseBytes = responseAPDU.getResponseData();
        StringBuilder stringBuilder = new StringBuilder();
        float maxVolume = AudioTrack.getMaxVolume();
        Object[] temp = new Object[1];
        // The offset is 128 minus the sign of the maximum volume: 127 when it is positive, 128
        // when it is zero, and 129 when it is negative.
        decryptString(null, null, (128 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1))), "", temp);
        // The raw bytes are logged before the length check, so every reply that passes the status
        // check is logged.
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) temp[0], stringBuilder), responseBytes, stringBuilder));
        if (responseBytes != null) {
            currentState = (nextState + 107) % 128;
            // Only replies of 8 or more bytes are kept, trimmed to a copy of the first 8; e.g. a
            // 10-byte reply keeps bytes 0 to 7, while a 6-byte reply is ignored.
            if (responseBytes.length >= 8) {
                getISOFileIDResponse = Arrays.copyOfRange(responseBytes, 0, 8);
                nextState = (currentState + 123) % 128;
            }
        }
        // Execution is marked over for every reply that passes the status check, including null
        // and short ones.
        setExecutionOver(true);
    }

    public MFPGetISOFileIDCommand() {
    }

    public static void initCharTable() {
        charTable = new char[]{};
        xorKey = -1243844458;
        decodeFlag = true;
        reverseFlag = true;
    }

    private void logDebug(String value) {
        int temp = (nextState + 91) % 128;
        currentState = temp;
        Object[] prefix = new Object[1];
        Logger2 logger;
        LogLevel logLevel;
        int modifier;
        String[] log;
        // Both branches log at DEBUG through the same logger and differ only in the offset given
        // to decryptString.
        if (temp % 2 != 0) {
            logger = this.mLogger;
            logLevel = LogLevel.DEBUG;
            // The offset is (minimum fling velocity − 46) × 71; e.g. a velocity of 50 gives 284.
            int temp2 = (ViewConfiguration.getMinimumFlingVelocity() - 46) * 71;
            decryptString(null, null, temp2, "", prefix);
            log = new String[1];
            String prefixFiltered = (String) prefix[0];
            log[0] = prefixFiltered.intern();
        } else {
            logger = this.mLogger;
            logLevel = LogLevel.DEBUG;
            // Shifting right by 16 gives 0 for velocities below 65536, so the offset is 127.
            modifier = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127;
            decryptString(null, null, modifier, "", prefix);
            log = new String[1];
            String prefixFiltered = (String) prefix[0];
            log[0] = prefixFiltered.intern();
        }
        ((Logger2) logger).log(logLevel, log[0], value);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat tryToUseNativeAPDU) {
        // Four fixed bytes are used whatever format is requested, with no command header; -112 is
        // 0x90 as an unsigned byte.
        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) 97, (byte) 0, (byte) 0);

        int normalizedValue = currentState + 95;
        nextState = normalizedValue % 128;


        if (normalizedValue % 2 == 0) {
            int temp = 81 / 0;

        }
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean z) {
        if (z) {
            nextState = (currentState + 51) % 128;
            return MFPCard.CommunicationMode.MAC;
        }
        MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
        nextState = (currentState + 1) % 128;
        return communicationMode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean macEnabled) {
        int temp = nextState + 113;
        currentState = temp % 128;
        if (temp % 2 != 0) {
            Object obj = null;
            obj.toString();
        }
        if (macEnabled) {
            MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.MAC;
            int temp3 = currentState + 117;
            nextState = temp3 % 128;
            if (temp3 % 2 == 0) {
                Object obj = null;
                obj.toString();
            }
            return communicationMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public boolean isAuthenticationRequired() {
        nextState = ((currentState = (nextState + 31) % 128) + 91) % 128;
        return false;
    }

    @Override
    public Object returnResponse() {
        int temp2 = nextState + 63;
        currentState = temp2 % 128;
        int temp = temp2 % 2;
        if (temp != 0) {
            Object obj = null;
            obj.toString();
        }
        // Returns the stored 8-byte copy, or null if no reply of at least 8 bytes has been
        // handled.
        return getISOFileIDResponse;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) t;
    }

}
