/*
 * Adds tag commands on top of the parent class: reading and changing file settings, reading a file
 * counter, setting configuration, ISO binary read and update, data and NDEF read and write with
 * size checks, file select and MAC checking. Each card command builds a command object from a
 * command byte, a header, a data array and a communication type chosen from an authentication
 * flag. It passes that object with a matching response object to transceive, then calls
 * invalidResponse. Log tags, log messages, analytics event names and exception texts are built at
 * run time by decodeString from a static character table, which the static initializer loads
 * first. Two static counters, flowCounter and flowState, are rewritten by most methods and are
 * shared by every instance.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.nfc.NdefMessage;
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

import app.analytics2.AnalyticsTracker;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import com.strings.decoder.Counter;

import crypto.CryptoUtility;
import common.LogLevel;

import exceptions.ApduException;

import java.util.Arrays;

import ndef.NdefPayload;

import ndef.NdefMessageWrapper;

import app.nfc.CardSession;

import text.TextDecoder;

import app.util.ViewUtils;

/**
 * Helper class for NTag413DNA which extends {@link DESFireEV2}. This will implement the command functionality for 
 * NTag413DNA
 */

class NTag413DNAHelper extends DESFireEV2 {
    // Branch state counters used by the string decoder and the command methods.
    private static int decodeCounter;
    private static int decodeStep = 1;
    /**
     * The table is filled by initEncodedStrings. decodeString reads encodedChars[start] through
     * encodedChars[start + length - 1], so every start and length pair passed in must stay within
     * its 1322 entries, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static char[] encodedChars;
    /**
     * This value is mixed into every decoded character together with the character's index. It is
     * set in the same place as the table, so changing one without the other changes every decoded
     * string.
     */
    private static long decodeKey;
    /**
     * flowCounter and flowState are static, so all instances and threads share them. Each update
     * has the form (other + constant) % 128, which keeps both values in 0..127. Several methods
     * pick a branch from the parity of the sum before the modulo is taken.
     */
    private static int flowCounter = 1;
    private static final String TAG;
    private static int flowState;

    static {
        // This call must come first. Every decodeString call, including the one just below, reads
        // encodedChars and decodeKey, and those stay unset until this call sets them.
        initEncodedStrings();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // The key is the sign of the scroll friction minus one, cast to char. A positive friction
        // gives sign 1, so the key is 0.
        char tagKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
        // Shifting the tap timeout right by 16 gives 0 for any timeout below 65536 ms. In that
        // case the length is 16.
        int tagLength = 16 - (ViewConfiguration.getTapTimeout() >> 16);
        int tagStart = Color.alpha(0) + 76;
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagLength, tagStart, tagOut);
        TAG = ((String) tagOut[0]).intern();
        // At class load flowCounter still holds its initial value of 1, so flowState starts at (1
        // + 105) % 128 = 106.
        flowState = (flowCounter + 105) % 128;
    }

    public NTag413DNAHelper(CardSession session) {
        super(session);
        // The frame size is fixed during construction, so it is already in place before any
        // command from this class is sent.
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_128);
    }

    /**
     * Writes msg at DEBUG level to modulesObj.channel under a decoded tag. Both branches log the
     * same way and differ only in the key, length and start passed to decodeString. The branch is
     * chosen by the parity of flowState + 45, and the same sum modulo 128 is stored in
     * flowCounter.
     */
    private void addDebugLog(String msg) {
        int state = flowState + 45;
        flowCounter = state % 128;
        Logger2 logger;
        LogLevel level;
        Object tag;
        if (state % 2 == 0) {
            logger = modulesObj.channel;
            level = LogLevel.DEBUG;
            char tagKey = (char) (-16777216 >>> Color.rgb(0, 0, 1));
            int tagLength = 80 / KeyEvent.getDeadChar(0, 1);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int tagStart = (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1) + 99;
            Object[] tagOut = new Object[1];
            decodeString(tagKey, tagLength, tagStart, tagOut);
            tag = tagOut[0];
        } else {
            logger = modulesObj.channel;
            level = LogLevel.DEBUG;
            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int. The
            // subtraction therefore gives a key of 0.
            char tagKey = (char) (-16777216 - Color.rgb(0, 0, 0));
            int tagLength = 16 - KeyEvent.getDeadChar(0, 0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Once elapsed realtime is positive, its sign is 1 and the start is 76, the same start
            // as the tag decoded in the static block.
            int tagStart = 77 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            Object[] tagOut = new Object[1];
            decodeString(tagKey, tagLength, tagStart, tagOut);
            tag = tagOut[0];
        }
        // Logging goes through modulesObj.channel. As a result, every debug line from this class
        // depends on that module object being set up before the first command.
        logger.log(level, ((String) tag).intern(), msg);
    }

    /**
     * Loads the encoded character table and key used by {@link #decodeString}.
     */
    public static void initEncodedStrings() {
        // The table is sized to exactly 1322 characters. TextDecoder.decode fills positions 0
        // through 1321 using the ISO-8859-1 charset, and every offset passed to decodeString is
        // measured from position 0 of this table.
        char[] table = new char[1322];
        TextDecoder.decode("",
                "ISO-8859-1", table, 0, 1322);
        encodedChars = table;
        // The key is set only after the table is assigned. A decodeString call running before this
        // line would combine a new table with an old key.
        decodeKey = -7011645186822820393L;
    }

    /**
     * Decodes {@code length} characters of the encoded table starting at {@code start} and stores the string in
     * {@code out[0]}.
     */
    private static void decodeString(char key, int length, int start, Object[] out) {
        // Builds the string in two passes. The first pass computes one long per character. For
        // index i that value is encodedChars[start + i] XOR the fixed constant, narrowed to a
        // char, then XOR i times (constant XOR decodeKey), then XOR key. The second pass keeps
        // only the low 16 bits of each long.
        Counter counter = new Counter();
        long[] decoded = new long[length];
        // The Counter object holds the loop index for both passes. Each pass resets it to 0, so
        // the second pass starts again from the first character.
        counter.index = 0;
        while (true) {
            int index = counter.index;
            if (index >= length) {
                break;
            }
            // With index 0 the middle term is 0 times something, so the first character depends
            // only on the table entry, the constant and key. From index 1 on, decodeKey also
            // affects the result.
            decoded[index] = (char) (int) (encodedChars[start + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ decodeKey) ^ key;
            index++;
            counter.index = index;
            // This assignment changes decodeCounter only. It does not feed into the decoded
            // characters.
            decodeCounter = (decodeStep + 97) % 128;
        }
        char[] chars = new char[length];
        counter.index = 0;
        decodeCounter = (decodeStep + 13) % 128;
        while (true) {
            int index = counter.index;
            if (index >= length) {
                break;
            }
            // Casting to int and then to char drops everything above bit 15. For example, a long
            // whose low 16 bits are 0x0041 becomes the char 'A', whatever its higher bits are.
            chars[index] = (char) (int) decoded[index];
            index++;
            counter.index = index;
        }
        // Every call creates a new String. Callers intern it before using it as a tag or message.
        out[0] = new String(chars);
    }

    /**
     * First reads the file's current settings, then decides from their change-access value. A null
     * settings result throws. A value of 15 throws. Any value other than 14 throws when
     * mIsEv2Authenticated is false. Otherwise the new settings are sent as command 0x5F with the
     * file number as header. Each refusal logs first and then throws ApduException with code 0
     * before the change command is built.
     */
    public void changeFileSettings(int fileNo, byte[] fileSettings) {
        // The get-settings command is always sent first, so a successful call makes two card
        // exchanges.
        NTag413DNAFileSettings mNtag413DNAFileSettings = getFileSettingsForNtag413DNA(fileNo);
        if (mNtag413DNAFileSettings != null) {
            // Worked example: a change-access value of 15 goes straight to the log-and-throw path
            // further down, whatever the authentication state.
            if (mNtag413DNAFileSettings.getChangeAccess() != 15) {
                // Worked example: change-access 3 without EV2 authentication throws here.
                // Change-access 14 without EV2 authentication passes and sends in plain mode.
                // Change-access 3 with EV2 authentication passes and sends enciphered.
                if (mNtag413DNAFileSettings.getChangeAccess() != 14 && !mIsEv2Authenticated) {
                    StringBuilder logBuilder = new StringBuilder();
                    // The log line and the exception message are assembled the same way: a decoded
                    // prefix, the change-access byte as hex, then a decoded suffix followed by
                    // fileNo appended through appendInterned. Each decoded piece uses its own key,
                    // length and start.
                    char logKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int logLength = 28 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                    int logStart = View.MeasureSpec.makeMeasureSpec(0, 0) + 946;
                    Object[] logOut = new Object[1];
                    decodeString(logKey, logLength, logStart, logOut);
                    // The CryptoUtility returned by factoryWith is cast to EcKeyCodec for its
                    // bytesToHex method. An object of another type would throw ClassCastException
                    // here.
                    CryptoUtility logUtility = ViewUtils.factoryWith((String) logOut[0], logBuilder);
                    byte[] logAccess = {mNtag413DNAFileSettings.getChangeAccess()};
                    StringBuilder logAccessBuilder = logBuilder.append(((EcKeyCodec) logUtility).bytesToHex(logAccess));
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char logSuffixKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
                    int logSuffixLength = Color.green(0) + 41;
                    int logSuffixStart = View.resolveSize(0, 0) + 973;
                    Object[] logSuffixOut = new Object[1];
                    decodeString(logSuffixKey, logSuffixLength, logSuffixStart, logSuffixOut);
                    addDebugLog(ViewUtils.appendInterned((String) logSuffixOut[0], logAccessBuilder, fileNo));
                    StringBuilder errorBuilder = new StringBuilder();
                    char errorKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                    int errorLength = 26 - TextUtils.lastIndexOf("", '0', 0);
                    long uptimeMillis1 = SystemClock.uptimeMillis();
                    int errorStart = (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1) + 945;
                    Object[] errorOut = new Object[1];
                    decodeString(errorKey, errorLength, errorStart, errorOut);
                    CryptoUtility errorUtility = ViewUtils.factoryWith((String) errorOut[0], errorBuilder);
                    byte[] errorAccess = {mNtag413DNAFileSettings.getChangeAccess()};
                    StringBuilder errorAccessBuilder = errorBuilder.append(((EcKeyCodec) errorUtility).bytesToHex(errorAccess));
                    char errorSuffixKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int errorSuffixLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 41;
                    int errorSuffixStart = TextUtils.indexOf("", '0', 0, 0) + 974;
                    Object[] errorSuffixOut = new Object[1];
                    decodeString(errorSuffixKey, errorSuffixLength, errorSuffixStart, errorSuffixOut);
                    String message = ViewUtils.appendInterned((String) errorSuffixOut[0], errorAccessBuilder, fileNo);
                    // Code 0 is passed with every ApduException this class throws.
                    throw new ApduException(message, 0);
                }
                StringBuilder logBuilder = new StringBuilder();
                char logKey = (char) (23365 - Color.argb(0, 0, 0, 0));
                int logLength = android.os.Process.getGidForName("") + 41;
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int logStart = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1013;
                Object[] logOut = new Object[1];
                decodeString(logKey, logLength, logStart, logOut);
                StringBuilder fileNoBuilder = logBuilder.append(((String) logOut[0]).intern()).append(fileNo);
                char logSuffixKey = (char) (Color.green(0) + 64487);
                int logSuffixLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 16;
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                int logSuffixStart = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 1053;
                Object[] logSuffixOut = new Object[1];
                decodeString(logSuffixKey, logSuffixLength, logSuffixStart, logSuffixOut);
                StringBuilder settingsBuilder = fileNoBuilder.append(((String) logSuffixOut[0]).intern());
                // Logs the decoded text, the file number and the new settings bytes, encoded by
                // appendEncodedV, before they are sent.
                addDebugLog(ViewUtils.appendEncodedV((EcKeyCodec) mUtility, fileSettings, settingsBuilder));
                // Only the low 8 bits of fileNo survive the cast. For example, fileNo 257 is sent
                // as file 1.
                byte[] header = {(byte) fileNo};
                // The command and the response take their communication type from the same flag,
                // so both sides use the same mode: enciphered after EV2 authentication, plain
                // otherwise.
                IDESFireEV1.CommunicationType commandType = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.Enciphered
                        : IDESFireEV1.CommunicationType.Plain;
                IDESFireEV1.CommandSet commandSet = IDESFireEV1.CommandSet.ISO;
                // (byte) 95 is 0x5F. The settings array is passed as the data part of the command,
                // unchanged.
                DESFireCommand cmd = new DESFireCommand((byte) 95, header, fileSettings, commandType, commandSet);
                IDESFireEV1.CommunicationType responseType = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.Enciphered
                        : IDESFireEV1.CommunicationType.Plain;
                DESFireResponse response = new DESFireResponse(responseType, commandSet);
                transceive(cmd, response);
                // invalidResponse is called right after transceive, before the success line below
                // is logged.
                response.invalidResponse();
                char doneKey = (char) (30783 - KeyEvent.keyCodeFromString(""));
                int doneLength = 35 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                int doneStart = (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 1069;
                Object[] doneOut = new Object[1];
                decodeString(doneKey, doneLength, doneStart, doneOut);
                addDebugLog(((String) doneOut[0]).intern());
                return;
            }
            // This is the change-access 15 path. The log line and the exception message each
            // combine a decoded text with fileNo.
            StringBuilder logBuilder = new StringBuilder();
            char logKey = (char) (ExpandableListView.getPackedPositionType(0L) + 56035);
            int logLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 35;
            int logStart = TextUtils.indexOf("", '0', 0, 0) + 867;
            Object[] logOut = new Object[1];
            decodeString(logKey, logLength, logStart, logOut);
            addDebugLog(ViewUtils.appendInterned((String) logOut[0], logBuilder, fileNo));
            StringBuilder errorBuilder = new StringBuilder();
            long uptimeMillis = SystemClock.uptimeMillis();
            char errorKey = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
            int errorLength = ExpandableListView.getPackedPositionGroup(0L) + 45;
            int errorStart = View.MeasureSpec.getSize(0) + 901;
            Object[] errorOut = new Object[1];
            decodeString(errorKey, errorLength, errorStart, errorOut);
            String message = ViewUtils.appendInterned((String) errorOut[0], errorBuilder, fileNo);
            throw new ApduException(message, 0);
        }
        // This path runs when the settings lookup returned null. The exception text here does not
        // include fileNo, unlike the log line before it.
        StringBuilder logBuilder = new StringBuilder();
        char logKey = (char) (36599 - KeyEvent.getDeadChar(0, 0));
        int logLength = TextUtils.getOffsetBefore("", 0) + 36;
        int logStart = TextUtils.getTrimmedLength("") + 801;
        Object[] logOut = new Object[1];
        decodeString(logKey, logLength, logStart, logOut);
        addDebugLog(ViewUtils.appendInterned((String) logOut[0], logBuilder, fileNo));
        char errorKey = (char) (36113 - android.os.Process.getGidForName(""));
        int errorLength = TextUtils.lastIndexOf("", '0') + 30;
        int errorStart = 837 - TextUtils.getCapsMode("", 0, 0);
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Sends command 0xF5 with the file number as data and a null header, then parses the reply
     * bytes through NTag413DNAFileSettingHelper.create. The exchange is MACed when
     * mIsAuthenticated is set and plain otherwise; note that this flag differs from the
     * mIsEv2Authenticated flag used by changeFileSettings. changeFileSettings, readData and
     * writeData all call this method to learn access rights, communication mode or file size.
     */
    public NTag413DNAFileSettings getFileSettingsForNtag413DNA(int fileNo) {
        StringBuilder fileSettingLog = new StringBuilder();
        char logKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int logLength = (ViewConfiguration.getEdgeSlop() >> 16) + 37;
        int logStart = 1104 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] logOut = new Object[1];
        decodeString(logKey, logLength, logStart, logOut);
        addDebugLog(ViewUtils.appendInterned((String) logOut[0], fileSettingLog, fileNo));
        // The file number goes in the data part here, while changeFileSettings sends it as the
        // header. The cast keeps only the low 8 bits.
        byte[] fileNoData = {(byte) fileNo};
        IDESFireEV1.CommunicationType commandType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
                : IDESFireEV1.CommunicationType.Plain;
        IDESFireEV1.CommandSet commandSet = IDESFireEV1.CommandSet.ISO;
        // (byte) -11 is 0xF5.
        DESFireCommand cmd = new DESFireCommand((byte) -11, null, fileNoData, commandType, commandSet);
        IDESFireEV1.CommunicationType responseType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
                : IDESFireEV1.CommunicationType.Plain;
        DESFireResponse response = new DESFireResponse(responseType, commandSet);
        transceive(cmd, response);
        response.invalidResponse();
        // The reply data is logged in encoded form before parsing, so the raw bytes appear in the
        // debug log even if parsing fails.
        byte[] data = response.getData();
        StringBuilder sb2 = new StringBuilder();
        char c3 = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
        int i3 = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 23;
        int j3 = 1142 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] objArr3 = new Object[1];
        decodeString(c3, i3, j3, objArr3);
        CryptoUtility utility = ViewUtils.factoryWith((String) objArr3[0], sb2);
        addDebugLog(ViewUtils.appendEncoded((EcKeyCodec) utility, data, sb2));

        NTag413DNAFileSettingHelper mNTag413DNAFileSettingHelper = new NTag413DNAFileSettingHelper(data);
        // changeFileSettings checks this result for null before reading any field from it.
        return mNTag413DNAFileSettingHelper.create();
    }

    /**
     * Sends command 0xF6 with the file number as data and an empty header, then turns the reply
     * into an int using bytesToInt from the session's provider. When mIsAuthenticated is set, the
     * exchange is MACed and the reply data goes through decrypt before conversion. Otherwise the
     * raw reply bytes are converted directly. A decoded line is logged before the command and
     * another after the response check.
     */
    public int getNFCCounter(int fileNo) {
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int tagLength = 16 - KeyEvent.keyCodeFromString("");
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int tagStart = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 76;
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagLength, tagStart, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder requestLog = new StringBuilder();
        float pointLength = PointF.length(0.0F, 0.0F);
        char requestKey = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        int requestLength = 27 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int requestStart = 225 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] requestOut = new Object[1];
        decodeString(requestKey, requestLength, requestStart, requestOut);
        logger.log(level, tag, ViewUtils.appendInterned((String) requestOut[0], requestLog, fileNo));

        // The header is an empty array here, whereas get-settings passes null. Keep this in mind
        // if both are ever merged into one command helper.
        byte[] field = new byte[0];
        byte[] fileNoData = {(byte) fileNo};
        IDESFireEV1.CommunicationType commandType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
                : IDESFireEV1.CommunicationType.Plain;
        IDESFireEV1.CommandSet commandSet = IDESFireEV1.CommandSet.ISO;
        // (byte) -10 is 0xF6.
        DESFireCommand cmd = new DESFireCommand((byte) -10, field, fileNoData, commandType, commandSet);
        IDESFireEV1.CommunicationType responseType = mIsAuthenticated ? IDESFireEV1.CommunicationType.MACed
                : IDESFireEV1.CommunicationType.Plain;
        DESFireResponse response = new DESFireResponse(responseType, commandSet);
        transceive(cmd, response);
        response.invalidResponse();

        Logger2 resultLogger = modulesObj.channel;
        char resultTagKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        float complexToFloat = TypedValue.complexToFloat(0);
        int resultTagLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 16;
        int resultTagStart = TextUtils.indexOf("", "", 0, 0) + 76;
        Object[] resultTagOut = new Object[1];
        decodeString(resultTagKey, resultTagLength, resultTagStart, resultTagOut);
        String resultTag = ((String) resultTagOut[0]).intern();
        char resultKey = (char) (53912 - Color.green(0));
        int resultLength = 29 - TextUtils.indexOf("", "");
        int resultStart = View.MeasureSpec.getSize(0) + 253;
        Object[] resultOut = new Object[1];
        decodeString(resultKey, resultLength, resultStart, resultOut);
        resultLogger.log(level, resultTag, ((String) resultOut[0]).intern());
        // The choice between decrypting and using the data as-is follows the same flag that chose
        // MACed or plain mode for the exchange above.
        if (mIsAuthenticated) {
            // The provider is taken from CardSession statically, not from this instance's session.
            // It is cast to EcKeyCodec for bytesToInt.
            CryptoUtility provider = CardSession.getProvider();
            byte[] decryptedData = decrypt(response.getData());
            return ((EcKeyCodec) provider).bytesToInt(decryptedData);
        }
        CryptoUtility provider = CardSession.getProvider();
        byte[] counterData = response.getData();
        return ((EcKeyCodec) provider).bytesToInt(counterData);
    }

    /**
     * Accepts only a two-byte file ID, a positive length within the limit chosen at the check
     * below, and an offset of at most 127. On success it logs an analytics event and returns
     * isoReadBinary's result unchanged. Any other input falls through to an ApduException.
     */
    public byte[] readBinary(byte[] fileID, int offset, int length) {
        int state = (flowCounter + 81) % 128;
        flowState = state;
        // Worked example: a three-byte ID, a length of 0 or an offset of 128 each skip the read
        // and reach the exception at the end.
        if (fileID.length == 2) {
            int branch = state + 11;
            flowCounter = branch % 128;
            if (branch % 2 == 0) {
                throw null;
            }
            if (length > 0) {
                state += 13;
                flowCounter = state % 128;
                if ((state % 2 == 0 ? length <= 31919 : length <= 128) && offset <= 127) {
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    char eventKey = (char) (android.os.Process.myTid() >> 22);
                    int eventLength = (android.os.Process.myPid() >> 22) + 67;
                    float pointLength = PointF.length(0.0F, 0.0F);
                    int eventStart = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 1255;
                    Object[] eventOut = new Object[1];
                    decodeString(eventKey, eventLength, eventStart, eventOut);
                    tracker.parseAndLogEvent(((String) eventOut[0]).intern());
                    return super.isoReadBinary(fileID, offset, length);
                }
            }
        }
        // Uses the same start and length as the error in updateBinary. When both shifted platform
        // values are 0, both methods throw the same message.
        char errorKey = (char) (android.os.Process.myPid() >> 22);
        int errorLength = 21 - KeyEvent.keyCodeFromString("");
        int errorStart = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1165;
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Looks up the file's settings and then forwards to the five-argument readData with the file's
     * communication mode and size. Every read therefore costs one settings exchange before the
     * data is read.
     */
    @Override
    public byte[] readData(int fileNo, int offset, int length) {
        int state = flowState + 69;
        flowCounter = state % 128;
        if (state % 2 == 0) {
            NTag413DNAFileSettings fileSettings = getFileSettingsForNtag413DNA(fileNo);
            readData(fileNo, offset, length, fileSettings.getCommunicationMode(),
                    fileSettings.getFileSize());
            throw null;
        }
        NTag413DNAFileSettings fileSettings2 = getFileSettingsForNtag413DNA(fileNo);
        return readData(fileNo, offset, length, fileSettings2.getCommunicationMode(),
                fileSettings2.getFileSize());
    }

    /**
     * Logs an analytics event and then returns the parent readNDEF result unchanged. The two
     * branches differ only in the decodeString arguments, and the branch is chosen by the parity
     * of flowCounter + 45.
     */
    @Override
    public NdefPayload readNDEF() {
        int state = flowCounter + 45;
        flowState = state % 128;
        AnalyticsTracker tracker;
        Object event;
        if (state % 2 != 0) {
            tracker = AnalyticsTracker.getInstance();
            char eventKey = (char) (52590 >> ExpandableListView.getPackedPositionChild(0L));
            int eventLength = Gravity.getAbsoluteGravity(1, 1) * 45;
            int eventStart = 29667 >> Gravity.getAbsoluteGravity(0, 0);
            Object[] eventOut = new Object[1];
            decodeString(eventKey, eventLength, eventStart, eventOut);
            event = eventOut[0];
        } else {
            tracker = AnalyticsTracker.getInstance();
            char eventKey = (char) (52590 - ExpandableListView.getPackedPositionChild(0L));
            int eventLength = 65 - Gravity.getAbsoluteGravity(0, 0);
            int eventStart = 612 - Gravity.getAbsoluteGravity(0, 0);
            Object[] eventOut = new Object[1];
            decodeString(eventKey, eventLength, eventStart, eventOut);
            event = eventOut[0];
        }
        tracker.parseAndLogEvent(((String) event).intern());
        NdefPayload ndefPayload = super.readNDEF();
        // flowCounter is updated only after the parent read returns. If that read throws,
        // flowState keeps its new value but flowCounter does not change.
        flowCounter = (flowState + 105) % 128;
        return ndefPayload;
    }

    /**
     * Checks in this order: non-null settings, then mIsAuthenticated, then a non-null byte form
     * from toByteArray. Each failed check throws ApduException with its own message. On success it
     * sends command 0x5C, always enciphered, and logs a decoded line once the response check
     * passes.
     */
    public void setConfiguration(NTAG413DNAConfigurationSettings settings) {
        flowState = (flowCounter + 39) % 128;
        if (settings != null) {
            if (mIsAuthenticated) {
                // The serialized form is logged in encoded form before it is checked for null.
                byte[] configDetails = settings.toByteArray();
                Logger2 logger = modulesObj.channel;
                LogLevel level = LogLevel.DEBUG;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                char tagKey = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                int tagLength = TextUtils.getCapsMode("", 0, 0) + 16;
                int tagStart = ExpandableListView.getPackedPositionType(0L) + 76;
                Object[] tagOut = new Object[1];
                decodeString(tagKey, tagLength, tagStart, tagOut);
                String tag = ((String) tagOut[0]).intern();
                StringBuilder requestLog = new StringBuilder();
                float pointLength = PointF.length(0.0F, 0.0F);
                char requestKey = (char) (47889 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int requestLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 34;
                int requestStart = ImageFormat.getBitsPerPixel(0) + 93;
                Object[] requestOut = new Object[1];
                decodeString(requestKey, requestLength, requestStart, requestOut);
                logger.log(level, tag, ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) requestOut[0], requestLog),
                        configDetails, requestLog));
                if (configDetails != null) {
                    // The byte array must hold at least three bytes. A shorter array throws
                    // ArrayIndexOutOfBoundsException here rather than ApduException, and bytes
                    // after index 2 are not sent. For example, {0x0A, 0x01, 0x02} is sent with
                    // header {0x0A} and data {0x01, 0x02}.
                    byte[] params = {configDetails[1], configDetails[2]};
                    byte[] header = {configDetails[0]};
                    IDESFireEV1.CommunicationType commandType = IDESFireEV1.CommunicationType.Enciphered;
                    IDESFireEV1.CommandSet commandSet = IDESFireEV1.CommandSet.ISO;
                    // (byte) 92 is 0x5C. The enciphered mode does not depend on mIsAuthenticated;
                    // that flag is only required to be set.
                    DESFireCommand command = new DESFireCommand((byte) 92, header, params, commandType, commandSet);
                    DESFireResponse response = new DESFireResponse(commandType, commandSet);
                    transceive(command, response);
                    response.invalidResponse();
                    Logger2 resultLogger = modulesObj.channel;
                    char resultTagKey = (char) ExpandableListView.getPackedPositionType(0L);
                    int resultTagLength = View.combineMeasuredStates(0, 0) + 16;
                    int resultTagStart = 76 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                    Object[] resultTagOut = new Object[1];
                    decodeString(resultTagKey, resultTagLength, resultTagStart, resultTagOut);
                    String resultTag = ((String) resultTagOut[0]).intern();
                    char resultKey = (char) TextUtils.getCapsMode("", 0, 0);
                    int resultLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 36;
                    int resultStart = 190 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    Object[] resultOut = new Object[1];
                    decodeString(resultKey, resultLength, resultStart, resultOut);
                    resultLogger.log(level, resultTag, ((String) resultOut[0]).intern());
                    flowCounter = (flowState + 37) % 128;
                    return;
                }
                char errorKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                int errorLength = 64 - ExpandableListView.getPackedPositionChild(0L);
                int errorStart = (ViewConfiguration.getTapTimeout() >> 16) + 125;
                Object[] errorOut = new Object[1];
                decodeString(errorKey, errorLength, errorStart, errorOut);
                String message = ((String) errorOut[0]).intern();
                throw new ApduException(message, 0);
            }
            // This is the not-authenticated path. It is reached only when settings is non-null.
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            char errorKey = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
            int errorLength = 48 - Gravity.getAbsoluteGravity(0, 0);
            int errorStart = ExpandableListView.getPackedPositionGroup(0L) + 28;
            Object[] errorOut = new Object[1];
            decodeString(errorKey, errorLength, errorStart, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // This is the null-settings path. It is checked before authentication, so null settings
        // give this message even when the session is not authenticated.
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char errorKey = (char) (6170 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        int errorLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 28;
        int errorStart = View.combineMeasuredStates(0, 0);
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Writes data to a two-byte file ID through isoUpdateBinary. The data must be non-null,
     * non-empty and at most 128 bytes, or ApduException is thrown before anything is written. Each
     * piece is written at offset plus that piece's start index in data, so the pieces land next to
     * each other on the file.
     */
    public void updateBinary(byte[] fileNo, int offset, byte[] data) {
        int fileIdLength = fileNo.length;
        // Declared outside the validation block so it keeps its value into the loop below.
        int chunkIndex = 0;
        validation: {
            if (fileIdLength == 2 && data != null) {
                int state = flowState + 27;
                flowCounter = state % 128;
                if (state % 2 == 0) {
                    int dataLength = data.length;
                    int guard = 12 / 0;
                    if (dataLength <= 0) {
                        break validation;
                    }
                } else if (data.length <= 0) {
                    break validation;
                }
                // A 129-byte array fails this test and leaves the labelled block for the exception
                // at the end.
                if (data.length <= 128) {
                    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char eventKey = (char) (60234 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                    int eventLength = View.resolveSize(0, 0) + 69;
                    int eventStart = 1185 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] eventOut = new Object[1];
                    decodeString(eventKey, eventLength, eventStart, eventOut);
                    tracker.parseAndLogEvent(((String) eventOut[0]).intern());
                    // The loop runs at most data.length / 55 times, and it ends early once 55 or
                    // fewer bytes remain.
                    int bytesLeft = data.length;
                    int bytesWritten = 0;
                    // Writes 54-byte chunks while more than 55 bytes remain, then the rest in one write.
                    while (chunkIndex < data.length / 55) {
                        if (bytesLeft > 55) {
                            // Worked example with 128 bytes: the first pass writes bytes 0 to 53
                            // at offset + 0, leaving 74 bytes. The second pass writes bytes 54 to
                            // 107 at offset + 54, leaving 20 bytes. The loop then stops because
                            // 128 / 55 is 2.
                            int startIndex = chunkIndex * 54;
                            bytesWritten = startIndex + 54;
                            super.isoUpdateBinary(fileNo, offset + startIndex, Arrays.copyOfRange(data, startIndex, bytesWritten));
                            bytesLeft = data.length - bytesWritten;
                            chunkIndex++;
                            flowCounter = (flowState + 87) % 128;
                        } else {
                            break;
                        }
                    }
                    // This line sends whatever the loop did not send. For 128 bytes that is bytes
                    // 108 to 127 at offset + 108. For 55 bytes the loop breaks at once, so all 55
                    // go in this single write. For 50 bytes the loop never runs.
                    if (bytesWritten < data.length) {
                        flowState = (flowCounter + 3) % 128;
                        super.isoUpdateBinary(fileNo, offset + bytesWritten, Arrays.copyOfRange(data, bytesWritten, data.length));
                    }
                    return;
                }
            }
        }
        char errorKey = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        int errorLength = Color.green(0) + 21;
        int errorStart = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1165;
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Allows only file numbers 1 and 2 with non-null data, and applies a length limit per file. It
     * then reads the file's communication mode from the card and passes it to the four-argument
     * writeData, which checks 32 bytes for file 1 and 128 for file 2 again.
     */
    @Override
    public void writeData(int fileNo, int offset, byte[] data) {
        // The file number is checked before the data. Null data for file 3 therefore gets the
        // file-number message, not the null-data message.
        if (fileNo != 1 && fileNo != 2) {
            char errorKey = (char) (ImageFormat.getBitsPerPixel(0) + 49467);
            int errorLength = 54 - Color.green(0);
            int errorStart = 282 - (ViewConfiguration.getEdgeSlop() >> 16);
            Object[] errorOut = new Object[1];
            decodeString(errorKey, errorLength, errorStart, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        if (data != null) {
            if (fileNo == 1) {
                int state = flowCounter + 65;
                flowState = state % 128;
                if (state % 2 != 0 ? data.length > 1 : data.length > 32) {
                    char errorKey = (char) (TextUtils.indexOf("", "", 0) + 56076);
                    int errorLength = 45 - android.os.Process.getGidForName("");
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int errorStart = 361 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                    Object[] errorOut = new Object[1];
                    decodeString(errorKey, errorLength, errorStart, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            if (fileNo == 2) {
                int state = flowState + 71;
                flowCounter = state % 128;
                int parity = state % 2;
                int length = data.length;
                if (parity == 0 ? length > 30790 : length > 128) {
                    char errorKey = (char) TextUtils.indexOf("", "", 0);
                    int errorLength = Color.red(0) + 47;
                    int errorStart = View.MeasureSpec.makeMeasureSpec(0, 0) + 406;
                    Object[] errorOut = new Object[1];
                    decodeString(errorKey, errorLength, errorStart, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // The settings are fetched only to get the communication mode, which adds one card
            // exchange before the write.
            writeData(fileNo, offset, data, getFileSettingsForNtag413DNA(fileNo).getCommunicationMode());
            return;
        }
        char errorKey = (char) (4689 - TextUtils.indexOf("", '0', 0));
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int errorLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 24;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int errorStart = 337 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Logs an analytics event, then requires a non-null payload. It takes the NdefMessage held by
     * the NdefMessageWrapper and serializes it. An empty byte form or one over the size limit
     * below throws; otherwise the parent writeNDEFMessage is called with two null arguments. The
     * null-payload error and the size error use different messages.
     */
    @Override
    public void writeNDEF(NdefPayload ndef) {
        int state = flowCounter + 119;
        flowState = state % 128;
        validation: {
            if (state % 2 != 0) {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                char eventKey = (char) (-1 << (byte) KeyEvent.getModifierMetaStateMask());
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
                int eventLength = 119 >>> (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                int eventStart = Color.red(1) + 1172;
                Object[] eventOut = new Object[1];
                decodeString(eventKey, eventLength, eventStart, eventOut);
                tracker.parseAndLogEvent(((String) eventOut[0]).intern());
                if (ndef == null) {
                    break validation;
                }
            } else {
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                char eventKey = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int eventLength = 65 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                int eventStart = Color.red(0) + 677;
                Object[] eventOut = new Object[1];
                decodeString(eventKey, eventLength, eventStart, eventOut);
                tracker.parseAndLogEvent(((String) eventOut[0]).intern());
                if (ndef == null) {
                    break validation;
                }
            }
            // The payload must be an NdefMessageWrapper whose message field holds an NdefMessage.
            // Any other payload type throws ClassCastException here.
            byte[] ndefBytes = ((NdefMessage) ((NdefMessageWrapper) ndef).message).toByteArray();
            if (ndefBytes != null && ndefBytes.length > 0) {
                int sizeState = flowState + 31;
                flowCounter = sizeState % 128;
                int parity = sizeState % 2;
                int length = ndefBytes.length;
                if (parity == 0 ? length <= 9 : length <= 126) {
                    // The original payload object is passed on, not the serialized bytes. The
                    // serialization here is used only to check the size.
                    super.writeNDEFMessage(ndef, null, null);
                    return;
                }
            }
            // This path covers both an empty byte form and an oversized one.
            char errorKey = (char) Color.green(0);
            int errorLength = 27 - TextUtils.indexOf("", "");
            int errorStart = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 774;
            Object[] errorOut = new Object[1];
            decodeString(errorKey, errorLength, errorStart, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // This path is reached only when ndef is null.
        char errorKey = (char) (TextUtils.getOffsetBefore("", 0) + 47625);
        int errorLength = KeyEvent.getDeadChar(0, 0) + 31;
        int errorStart = ExpandableListView.getPackedPositionChild(0L) + 744;
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Logs an analytics event and the requested communication mode. It then maps the mode with
     * getCommsType and returns the parent readData result with the same file, offset, count and
     * size. A null mode throws NullPointerException inside getCommsType, after the log line has
     * already been written.
     */
    public byte[] readData(int fileNo, int offset, int numBytesToRead,
                           INTag413DNA.CommunicationMode communicationMode, int fileSize) {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        char eventKey = (char) View.MeasureSpec.getMode(0);
        int eventLength = 65 - TextUtils.getOffsetAfter("", 0);
        int eventStart = MotionEvent.axisFromString("") + 548;
        Object[] eventOut = new Object[1];
        decodeString(eventKey, eventLength, eventStart, eventOut);
        analyticsTracker.parseAndLogEvent(((String) eventOut[0]).intern());

        StringBuilder sb = new StringBuilder();
        char modeKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 20090);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int modeLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 28;
        int modeStart = 453 - Color.green(0);
        Object[] modeOut = new Object[1];
        decodeString(modeKey, modeLength, modeStart, modeOut);
        addDebugLog(sb.append(((String) modeOut[0]).intern()).append(communicationMode).toString());

        byte[] read = super.readData(fileNo, offset, numBytesToRead, getCommsType
                (communicationMode), fileSize);
        flowCounter = (flowState + 89) % 128;
        return read;
    }

    /**
     * Accepts file 1 with at most 32 bytes and file 2 with at most 128 bytes, with non-null data;
     * other input throws ApduException before anything is sent. Data up to 47 bytes goes in one
     * parent write. Longer data is split into 47-byte chunks followed by one final remainder.
     * Every parent call receives the same communication type, mapped from communicationMode.
     */
    public void writeData(int fileNo, int offset, byte[] data,
                          INTag413DNA.CommunicationMode communicationMode) {
        if (fileNo != 1 && fileNo != 2) {
            char errorKey = (char) (AndroidCharacter.getMirror('0') + 49418);
            int errorLength = TextUtils.indexOf("", '0') + 55;
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int errorStart = 283 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            Object[] errorOut = new Object[1];
            decodeString(errorKey, errorLength, errorStart, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // An empty array passes every check and is sent in one parent write with zero bytes.
        if (data != null) {
            if (fileNo == 1 && data.length > 32) {
                char errorKey = (char) (MotionEvent.axisFromString("") + 56077);
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                int errorLength = 47 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                int errorStart = 359 - TextUtils.lastIndexOf("", '0');
                Object[] errorOut = new Object[1];
                decodeString(errorKey, errorLength, errorStart, errorOut);
                String message = ((String) errorOut[0]).intern();
                throw new ApduException(message, 0);
            }
            if (fileNo == 2 && data.length > 128) {
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                char errorKey = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                int errorLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 47;
                int errorStart = 406 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                Object[] errorOut = new Object[1];
                decodeString(errorKey, errorLength, errorStart, errorOut);
                String message = ((String) errorOut[0]).intern();
                throw new ApduException(message, 0);
            }
            StringBuilder sb = new StringBuilder();
            char modeKey = (char) (20090 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
            int modeLength = View.resolveSize(0, 0) + 28;
            int modeStart = 453 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] modeOut = new Object[1];
            decodeString(modeKey, modeLength, modeStart, modeOut);
            addDebugLog(sb.append(((String) modeOut[0]).intern()).append(communicationMode).toString());
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            char eventKey = (char) (38102 - (ViewConfiguration.getTouchSlop() >> 8));
            int eventLength = 66 - Color.alpha(0);
            int eventStart = Color.red(0) + 481;
            Object[] eventOut = new Object[1];
            decodeString(eventKey, eventLength, eventStart, eventOut);
            tracker.parseAndLogEvent(((String) eventOut[0]).intern());
            int remaining = data.length;
            // Exactly 47 bytes still takes this single-write path.
            if (remaining <= 47) {
                super.writeData(fileNo, offset, data, getCommsType(communicationMode));
                return;
            }
            // Writes the data in 47-byte chunks followed by the remainder.
            byte[] chunk = new byte[47];
            int chunkIndex = 0;
            while (remaining > 47) {
                flowCounter = (flowState + 99) % 128;
                // Worked example with 128 bytes: after the first chunk, 81 bytes remain, written
                // at offset + 0. After the second chunk, 34 bytes remain, written at offset + 47.
                // The loop then stops because 34 is not more than 47.
                remaining -= 47;
                int chunkStart = chunkIndex * 47;
                System.arraycopy(data, chunkStart, chunk, 0, 47);
                super.writeData(fileNo, chunkStart + offset, chunk, getCommsType(communicationMode));
                chunkIndex++;
                flowState = (flowCounter + 43) % 128;
            }
            // The remainder is always between 1 and 47 bytes. The loop only subtracts 47 from
            // values above 47, and it stops once 47 or fewer bytes are left.
            byte[] chunk2 = new byte[remaining];
            // In the 128-byte example, chunkIndex is 2, so the last 34 bytes start at index 94 and
            // are written at offset + 94.
            int lastStart = chunkIndex * 47;
            System.arraycopy(data, lastStart, chunk2, 0, remaining);
            super.writeData(fileNo, offset + lastStart, chunk2, getCommsType(communicationMode));
            flowCounter = (flowState + 73) % 128;
            return;
        }
        // This path is reached only when data is null for file 1 or file 2.
        char errorKey = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 4690);
        int errorLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 24;
        int errorStart = 336 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] errorOut = new Object[1];
        decodeString(errorKey, errorLength, errorStart, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Maps FULL to Enciphered, MACed to MACed, and Plain or any other value to Plain. Because this
     * is a switch on an enum, a null mode throws NullPointerException.
     */
    private IDESFireEV1.CommunicationType getCommsType(INTag413DNA.CommunicationMode mode) {
        flowCounter = (flowState + 111) % 128;
        switch (mode) {
            case FULL:
                return IDESFireEV1.CommunicationType.Enciphered;
            case MACed:
                {
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.MACed;
                    int state = flowCounter + 19;
                    flowState = state % 128;
                    if (state % 2 != 0) {
                        throw null;
                    }
                    return communicationType;
                }
            case Plain:
                return IDESFireEV1.CommunicationType.Plain;
            default:
                return IDESFireEV1.CommunicationType.Plain;
        }
    }

    /**
     * Replaces command byte -67 (0xBD) with -83 (0xAD) and 61 (0x3D) with -115 (0x8D). Every other
     * byte is handed to the parent implementation.
     */
    @Override
    public byte getProperFrameCommand(byte command) {
        int counter = NTag413DNAHelper.flowCounter;
        int state = counter + 25;
        flowState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        if (command != -67) {
            if (command != 61) {
                return super.getProperFrameCommand(command);
            }
            counter += 73;
            flowState = counter % 128;
            if (counter % 2 != 0) {
                int guard = 2 / 0;
            }
            return -115;
        }
        return -83;
    }

    /**
     * Passes the parity of flowState + 97 as the first isoSelectFile argument, followed by the
     * caller's type, option and ID. The selected file type and authentication status are updated
     * only after isoSelectFile returns, so if the select throws, both keep their old values.
     */
    public void select(byte fileType, boolean option, byte[] fileId) {
        int state = flowState + 97;
        flowCounter = state % 128;
        super.isoSelectFile(state % 2 == 0, fileType, option, fileId);
        updateSelectedFileTypeAndAuthStatus(fileType);
    }

    /**
     * Passes modulesObj and all five arrays, unchanged and in the same order, to
     * verifySecureDynamicMessagingMacAESMode and returns its boolean result. This method builds no
     * command object of its own.
     */
    public boolean verifySecureDynamicMessagingMac(byte[] firstParam, byte[] secondParam, byte[] thirdParam,
                                                   byte[] fourthParam, byte[] fifthParam) {
        flowCounter = (flowState + 115) % 128;
        boolean done = SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(modulesObj, firstParam, secondParam,
                thirdParam, fourthParam, fifthParam);
        int state = flowCounter + 37;
        flowState = state % 128;
        if (state % 2 != 0) {
            int guard = 46 / 0;
        }
        return done;
    }
}
