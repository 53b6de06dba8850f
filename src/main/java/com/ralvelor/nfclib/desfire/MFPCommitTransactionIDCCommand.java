/*
 * Sends a commit-transaction command (0x90 0xC7). Its header holds a single byte 1 only when
 * returnTMCAndTMV is set. Command and response are MAC-protected when the flag passed in is true
 * and plain otherwise. handleResponse checks the status, logs the response data, and rejects
 * non-null data of an unexpected length with ApduStatusException. Only then does it store the data
 * and mark execution over. Static counters shared by all instances are advanced by each method,
 * and their parity selects branches, including the accepted response length and the result of
 * isAuthenticationRequired.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import com.strings.decoder.DecodeState;

import common.LogLevel;

import exceptions.ApduStatusException;

import app.util.ViewUtils;

class MFPCommitTransactionIDCCommand extends AbstractMIFAREPrimeCommand {

    private final Logger2 mLogger;
    private final boolean returnTMCAndTMV;
    private byte[] getCommitTransactionResponse;
    private static final String TAG;
    private static int stepIndex;
    private static int stepCounter;
    private static int currentState;
    private static int nextState;
    private static long xorKey;

    static {
        stepIndex = 1;
        currentState = 1;
        initXorKey();
        // The seed is 59611 plus the long-press timeout shifted right by 16 bits.
        int seed = (ViewConfiguration.getLongPressTimeout() >> 16) + 59611;
        Object[] objArr = new Object[1];
        decodeString("", seed, objArr);
        TAG = ((String) objArr[0]).intern();
        currentState = (nextState + 123) % 128;
    }

    public MFPCommitTransactionIDCCommand(boolean returnTMCAndTMV) {
        super();
        this.mLogger = DESFireLightContext.getInstance().getLogger();
        this.returnTMCAndTMV = returnTMCAndTMV;
    }

    // Decodes an obfuscated string and stores the result in objArr[0].
    private static void decodeString(String str, int i, Object[] objArr) {
        char[] charArray = null;
        if (str != null) {
            stepCounter = (stepIndex + 103) % 128;
            charArray = str.toCharArray();
            stepCounter = (stepIndex + 107) % 128;
        }
        // decodeString works in two passes. The first combines each character with its index, the
        // seed and xorKey into a long, the operation chosen by the parity of stepCounter + 29. The
        // second truncates each long back to a char, so the output is as long as the input.
        DecodeState decodeState = new DecodeState();
        decodeState.seed = i;
        int length = charArray.length;
        long[] jArr = new long[length];
        decodeState.index = 0;
        while (true) {
            int index = decodeState.index;
            if (index >= charArray.length) {
                break;
            }
            int step = stepCounter + 29;
            stepIndex = step % 128;
            if (step % 2 == 0) {
                long value = charArray[index] & ((long) index - decodeState.seed);
                jArr[index] = (xorKey - 6547720603638363982L) * value;
            } else {
                long value = charArray[index] ^ ((long) index * decodeState.seed);
                jArr[index] = xorKey ^ 0x5ade2d329c5ef74eL ^ value;
            }
            index++;
            decodeState.index = index;
        }
        char[] cArr = new char[length];
        decodeState.index = 0;
        while (true) {
            int index = decodeState.index;
            if (index >= charArray.length) {
                break;
            }
            int step = stepCounter + 21;
            stepIndex = step % 128;
            if (step % 2 == 0) {
                cArr[index] = (char) (int) jArr[index];
                index >>= 1;
            } else {
                cArr[index] = (char) (int) jArr[index];
                index++;
            }
            decodeState.index = index;
        }
        objArr[0] = new String(cArr);
    }

    public static void initXorKey() {
        xorKey = -5627322321365490473L;
    }

    private void logDebug(String str) {
        currentState = (nextState + 19) % 128;
        Logger2 logger = this.mLogger;
        LogLevel logLevel = LogLevel.DEBUG;
        // TypedValue.complexToFloat(0) is 0.0, so the sign term is 0 and the seed is 59611.
        float complexToFloat = TypedValue.complexToFloat(0);
        int seed = 59611 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] objArr = new Object[1];
        decodeString("", seed, objArr);
        String tag = ((String) objArr[0]).intern();
        ((Logger2) logger).log(logLevel, tag, str);
        int step = currentState + 87;
        nextState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat aPDUFormat) {
        MIFAREPrimeAPDU mIFAREPrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) -57, (byte) 0, (byte) 0);
        // Without returnTMCAndTMV no header is set at all, and the command carries neither header
        // nor data.
        if (this.returnTMCAndTMV) {
            int step = nextState + 37;
            currentState = step % 128;
            if (step % 2 == 0) {
                mIFAREPrimeAPDU.setCommandHeader(new byte[]{(byte) 1});
                throw null;
            }
            mIFAREPrimeAPDU.setCommandHeader(new byte[]{(byte) 1});
        }
        return mIFAREPrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean flag) {
        int step = currentState + 77;
        int state = step % 128;
        nextState = state;
        if (step % 2 != 0) {
            throw null;
        }
        // With the flag false the command goes plain, and no MAC is applied.
        if (!flag) {
            return MFPCard.CommunicationMode.Plain;
        }
        state += 29;
        currentState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean flag) {
        MFPCard.CommunicationMode communicationMode;
        if (flag) {
            int step = nextState + 35;
            currentState = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return MFPCard.CommunicationMode.MAC;
        }
        communicationMode = MFPCard.CommunicationMode.Plain;
        nextState = (currentState + 29) % 128;
        return communicationMode;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] responseData = responseAPDU.getResponseData();
        StringBuilder stringBuilder = new StringBuilder();
        int seed = TextUtils.lastIndexOf("", '0') + 27438;
        Object[] objArr = new Object[1];
        decodeString("", seed, objArr);
        // The response data is appended to the decoded prefix and logged before its length is
        // checked, so rejected data is still logged.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr[0], stringBuilder), responseData, stringBuilder));
        if (responseData != null) {
            int step = currentState + 25;
            nextState = step % 128;
            // Non-null data must be 12 bytes when currentState + 25 is even and 14 bytes when it
            // is odd. Null data skips the check.
            if (step % 2 != 0 ? responseData.length != 14 : responseData.length != 12) {
                int errorSeed = TextUtils.indexOf("", "", 0) + 36319;
                objArr = new Object[1];
                decodeString("", errorSeed, objArr);
                throw new ApduStatusException(((String) objArr[0]).intern(), 0);
            }
        }
        // Only data that passed the length check, or null, is stored for returnResponse.
        this.getCommitTransactionResponse = responseData;
        setExecutionOver(true);
        int step = currentState + 1;
        nextState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean isAuthenticationRequired() {
        int step = nextState + 15;
        currentState = step % 128;
        // The result is true exactly when nextState is odd. For example, nextState 3 gives step
        // 18, which returns true and sets currentState to 18.
        return step % 2 == 0;
    }

    @Override
    public Object returnResponse() {
        int step = currentState + 75;
        nextState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return this.getCommitTransactionResponse;
    }
}
