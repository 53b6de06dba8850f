/*
 * Builds a clear-record-file command whose header carries only the file number.
 * isAuthenticationRequired decides, from the three access bytes, whether command and response use
 * the stored commMode or plain. handleResponse logs the response through the context's logger,
 * checks the status, keeps the response data and marks execution over. returnResponse hands that
 * data back. Static counters shared by all instances are rewritten by most methods and by
 * decodeString, and in several methods their parity picks the branch taken.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.Process;
import android.view.ViewConfiguration;

import crypto.codec.Logger2;

import com.strings.decoder.XorStringHelper;

import common.LogLevel;

class MFPClearRecordFileCommand extends AbstractMIFAREPrimeCommand {

    private final int fileNumber;
    private final MFPCard.CommunicationMode commMode;
    private final byte readAccess;
    private final byte writeAccess;
    private final byte readWriteAccess;
    private byte[] responseData = null;
    private final Logger2 mLogger;
    /**
     * Set once in the static block from the output of decodeString.
     */
    private static final String TAG;
    private static int stepIndex;
    private static int stepCounter;
    private static int currentState;
    private static int nextState;
    /**
     * Mixed into every character decodeString produces, so it must hold its value before the first
     * decode.
     */
    private static long xorKey;

    static {
        stepIndex = 1;
        currentState = 1;
        // Runs before the first decodeString call because that decode reads xorKey.
        initXorKey();
        // Color.blue(0) takes the low byte of 0, so the seed passed below is 0.
        int opad = Color.blue(0);
        Object[] objArr = new Object[1];
        decodeString("", opad, objArr);
        TAG = ((String) objArr[0]).intern();
        currentState = (nextState + 45) % 128;
    }

    public MFPClearRecordFileCommand(final int fileNumber, final MFPCard.CommunicationMode commMode, final byte readAccess, final byte readWriteAccess,
                                     final byte writeAccess) {
        super();
        this.fileNumber = fileNumber;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
        this.writeAccess = writeAccess;
        // The logger comes from the shared context at construction and is used only by logDebug.
        mLogger = DESFireLightContext.getInstance().getLogger();
    }

    // Decodes an obfuscated string and stores the result in objArr[0].
    private static void decodeString(String str, int i, Object[] objArr) {
        char[] charArray = null;
        if (str != null) {
            int counter = stepIndex + 77;
            stepCounter = counter % 128;
            if (counter % 2 != 0) {
                str.toCharArray();
                throw null;
            }
            charArray = str.toCharArray();
        }
        // XorStringHelper.transform is applied first, with a key derived from xorKey and the given
        // seed.
        XorStringHelper xorStringHelper = new XorStringHelper();
        char[] decoded = XorStringHelper.transform(xorKey ^ 0x735a8a4c0b094192L, charArray, i);
        xorStringHelper.index = 4;
        int step = stepCounter + 37;
        while (true) {
            stepIndex = step % 128;
            int index = xorStringHelper.index;
            if (index >= decoded.length) {
                break;
            }
            int position = xorStringHelper.position = index - 4;
            // Each character from index 4 onward is XORed with one of the first four characters
            // (index % 4) and with (index - 4) times the derived key, then truncated to a char.
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ position * (xorKey ^ 0x735a8a4c0b094192L));
            index++;
            xorStringHelper.index = index;
            step = stepCounter + 111;
        }
        // The first four characters are dropped, so a decoded array of length n yields a string of
        // n - 4 characters.
        objArr[0] = new String(decoded, 4, decoded.length - 4);
    }

    public static void initXorKey() {
        xorKey = -5975131580731999146L;
    }

    /**
     * Decodes a log tag from a seed based on Process.getGidForName and writes str at DEBUG level.
     */
    private void logDebug(String str) {
        currentState = (nextState + 111) % 128;
        Logger2 logger = this.mLogger;
        LogLevel logLevel = LogLevel.DEBUG;
        int gid = Process.getGidForName("") + 1;
        Object[] objArr = new Object[1];
        decodeString("", gid, objArr);
        String tag = ((String) objArr[0]).intern();
        ((Logger2) logger).log(logLevel, tag, str);
        int step = nextState + 103;
        currentState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat aPDUFormat) {
        // (byte) -112 is 0x90 and (byte) -21 is 0xEB. Only a one-byte header is set, with no data
        // field.
        MIFAREPrimeAPDU mIFAREPrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) -21, (byte) 0, (byte) 0);
        mIFAREPrimeAPDU.setCommandHeader(new byte[]{(byte) this.fileNumber});
        nextState = (currentState + 107) % 128;
        return mIFAREPrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean flag) {
        nextState = (currentState + 111) % 128;
        // The command is protected with commMode only when the access rights require
        // authentication; otherwise it goes plain.
        if (isAuthenticationRequired()) {
            nextState = (currentState + 15) % 128;
            return this.commMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean flag) {
        nextState = (currentState + 105) % 128;
        if (!isAuthenticationRequired()) {
            MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
            currentState = (nextState + 111) % 128;
            return communicationMode;
        }
        return this.commMode;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        StringBuilder stringBuilder = new StringBuilder();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // The seed is the sign of the scroll friction minus one: positive friction gives 0, zero
        // gives -1 and negative gives -2.
        int seed = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1;
        Object[] objArr = new Object[1];
        decodeString("", seed, objArr);
        logDebug(stringBuilder.append(((String) objArr[0]).intern()).append(responseAPDU).toString());
        // Logging happens before the status check, so the response is logged whatever its status.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.responseData = responseAPDU.getResponseData();
        setExecutionOver(true);
        nextState = (currentState + 33) % 128;
    }

    @Override
    public boolean isAuthenticationRequired() {
        int step = nextState + 37;
        int state = step % 128;
        currentState = state;
        // The access byte compared depends on the parity of nextState + 37: 11 when even, 14 when
        // odd. Only when readWriteAccess matches is the result false, and only then if readAccess
        // or writeAccess is not 14. For example, with an odd step, readWriteAccess 14, readAccess
        // 14 and writeAccess 0, the result is false. In every other case it is true.
        if (step % 2 == 0 ? this.readWriteAccess == 11 : this.readWriteAccess == 14) {
            if (this.readAccess != 14) {
                return false;
            }
            nextState = (state + 39) % 128;
            if (this.writeAccess != 14) {
                return false;
            }
        }
        state += 21;
        nextState = state % 128;
        return true;
    }

    @Override
    public Object returnResponse() {
        int step = nextState + 91;
        currentState = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        // Holds the data stored by handleResponse and stays null until that method has run.
        return this.responseData;
    }
}
