/*
 * Sends a record-read request for a MIFARE Prime file and keeps the bytes that come back. The
 * static initializer sets the key that decodeString needs and decodes TAG, and each instance takes
 * its logger from the DESFireLightContext singleton when it is built. generateAPDU packs file
 * number, record number and record count into the header. The mode methods return the stored mode
 * only when authentication is required. handleResponse logs the reply, checks its status and
 * stores the data that returnResponse hands back.
 */
package com.ralvelor.nfclib.desfire;

import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import common.LogLevel;

class MFPReadRecordCommand extends AbstractMIFAREPrimeCommand
{
    // Counters used by the string decoder
    private static int decoderSeed;
    private static int decoderStep = 1;
    // Opaque branch counters
    private static int branchState = 1;
    /**
     * Zero until initStringKey runs; decodeString XORs every char with a value derived from it, so
     * decoding before that yields different characters.
     */
    private static long stringKey;
    private static final String TAG;
    private static int branchMirror;
    private final int fileNumber;
    private final int recordNumber;
    private final int recordCount;
    private final MFPCard.CommunicationMode commMode;
    private final byte readAccess;
    private final byte readWriteAccess;
    /**
     * Stays null until handleResponse stores the reply data, which returnResponse gives back
     * unchanged.
     */
    private byte[] responseData;
    private final Logger2 mLogger;
    
    // Decodes an obfuscated string constant into out[0]
    private static void decodeString(final String s, final int key, final Object[] out) {
        decoderSeed = (decoderStep + 59) % 128;
        final char[] chars = (char[]) (s != null ? s.toCharArray() : s);
        final DecodeState state = new DecodeState();
        state.key = key;
        final int length = chars.length;
        final long[] values = new long[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            decoderSeed = (decoderStep + 3) % 128;
            values[index] = chars[index] ^ (long) index * state.key ^ (stringKey ^ 0x5ade2d329c5ef74eL);
            index++;
            state.index = index;
        }
        final char[] decoded = new char[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            decoderSeed = (decoderStep + 109) % 128;
            decoded[index] = (char) (int) values[index];
            index++;
            state.index = index;
        }
        out[0] = new String(decoded);
    }
    
    public MFPReadRecordCommand(final int fileNumber, final int recordNumber, final int recordCount, final MFPCard.CommunicationMode commMode, final byte readAccess, final byte readWriteAccess) {
        this.responseData = null;
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.recordCount = recordCount;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
        // The logger is fetched once per command, so a logger installed on the context later does
        // not reach instances built earlier.
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }
    
    /**
     * Has to run before any decodeString call; the static initializer calls it first.
     */
    public static void initStringKey() {
        stringKey = 399994901273062498L;
    }
    
    /**
     * Decodes a tag string on every call and sends s at DEBUG level through the Logger2 instance
     * under that tag.
     */
    private void logDebug(final String s) {
        branchState = (branchMirror + 3) % 128;
        final int key = 37117 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        final Object[] result = new Object[1];
        decodeString("",
                key, result);
        final String tag = ((String) result[0]).intern();
        ((Logger2) this.mLogger).log(LogLevel.DEBUG, tag, s);
        final int state = branchMirror + 25;
        branchState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }
    
    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        final MIFAREPrimeAPDU mifareAPDU = new MIFAREPrimeAPDU((byte)(-112), (byte)(-85), (byte)0, (byte)0);
        // CLA 0x90 and INS 0xAB (bytes -112 and -85). The header is one fileNumber byte (cast, so
        // only its low eight bits) followed by three bytes each of record number and record count.
        mifareAPDU.setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { new byte[] { (byte)this.fileNumber }, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.recordNumber, 3), ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.recordCount, 3) }));
        final int state = branchMirror + 93;
        branchState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return mifareAPDU;
    }
    
    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        final int state = branchState + 55;
        branchMirror = state % 128;
        if (state % 2 != 0) {
            final boolean authenticationRequired = this.isAuthenticationRequired();
            final int quotient = 2 / 0;
            if (authenticationRequired) {
                branchState = (branchMirror + 99) % 128;
                return this.commMode;
            }
        }
        else if (this.isAuthenticationRequired()) {
            branchState = (branchMirror + 99) % 128;
            return this.commMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }
    
    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        // Returns the stored commMode only when isAuthenticationRequired says so, otherwise Plain.
        if (this.isAuthenticationRequired()) {
            final MFPCard.CommunicationMode commMode = this.commMode;
            final int state = branchState + 81;
            branchMirror = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            return commMode;
        }
        return MFPCard.CommunicationMode.Plain;
    }
    
    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        // The log line is a decoded prefix followed by the response's toString. It is written
        // before the status check, so failing replies are logged too.
        final StringBuilder builder = new StringBuilder();
        final int key = 33851 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        final Object[] result = new Object[1];
        decodeString("",
                key, result);
        this.logDebug(builder.append(((String) result[0]).intern()).append(responseAPDU).toString());
        // If the status check throws, responseData is not set and execution is not marked over.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.responseData = responseAPDU.getResponseData();
        this.setExecutionOver(true);
        final int state = branchMirror + 121;
        branchState = state % 128;
        if (state % 2 == 0) {
            final int quotient = 92 / 0;
        }
    }
    
    @Override
    public boolean isAuthenticationRequired() {
        final int state = branchMirror + 77;
        int mirror = state % 128;
        branchState = mirror;
        if ((state % 2 == 0 ? this.readAccess != 72 : this.readAccess != 14) && this.readWriteAccess != 14) {
            return true;
        }
        mirror += 19;
        branchMirror = mirror % 128;
        if (mirror % 2 != 0) {
            throw null;
        }
        return false;
    }
    
    @Override
    public Object returnResponse() {
        final int state = branchMirror + 115;
        int mirror = state % 128;
        branchState = mirror;
        if (state % 2 == 0) {
            throw null;
        }
        final byte[] responseData = this.responseData;
        mirror += 109;
        branchMirror = mirror % 128;
        if (mirror % 2 != 0) {
            throw null;
        }
        return responseData;
    }
    
    static {
        // initStringKey must come first because decodeString reads stringKey; TAG is then decoded
        // once, when the class loads.
        initStringKey();
        final int key = 37117 - (ViewConfiguration.getPressedStateDuration() >> 16);
        final Object[] result = new Object[1];
        decodeString("",
                key, result);
        TAG = ((String) result[0]).intern();
        branchMirror = (branchState + 103) % 128;
    }
}
