/*
 * Implements the INTAG424DNATT card interface. Most calls validate their arguments with
 * ParameterValidator, wrap them in a command object, run it through the shared
 * MIFAREPrimeCommandController.INS and log the inputs and the reply. Log texts, the log tag and a
 * few other constants are decoded at run time by decryptString from one static character table,
 * which the static initializer fills through initTables before anything else runs. The
 * authentication methods hand keys to AES or LRP initializer objects; the constructor clears any
 * authenticated state held by the MFPSecureMessagingManager singleton, and readSignature reads
 * that state. Higher-level calls build on lower ones: readNDEF and writeNDEF select the
 * application and NDEF file and then use the ISO binary commands, while the shorter readData and
 * writeData overloads first fetch the file settings from the card.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.nfc.NdefMessage;

import app.nfc.CardSession;
import crypto.codec.Logger2;
import app.util.ViewUtils;
import com.strings.decoder.Counter;
import crypto.codec.EcKeyCodec;
import crypto.SessionKey;
import crypto.CryptoUtility;
import exceptions.ApduException;
import app.nfc.CardType;
import ndef.NdefMessageWrapper;
import errors.NotAuthenticatedException;
import reader.NfcReader;
import ndef.NdefPayload;
import text.TextDecoder;
import common.LogLevel;

import java.util.Arrays;


/**
 * Holds one CardSession and the objects derived from it, but sends every card command through
 * static singletons. The constructor points MFPSecureMessagingManager, DESFireLightContext and
 * ChainingAwareMIFAREAPDUHandler.INS at its own session, so building a second instance rewires
 * them for every instance.
 */
class NTAG424DNATTImpl implements INTAG424DNATT {
    private static int bucket;
    /**
     * Mixed into every decoded character together with that character's index. It is assigned only
     * in initTables, so it must be set before the first decryptString call, which the static
     * initializer ensures.
     */
    private static long configValue;
    /**
     * Shared source table for every decoded string; each string is a slice of it, chosen by a
     * start position and a length.
     */
    private static char[] decodedChars;
    /**
     * Decoded once in the static initializer and fixed for the life of the class.
     */
    private static final String TAG;
    private static int offset = 1;
    private static int counter;
    private static int counterStep = 1;
    /**
     * Decoded once in the static initializer, from the first slice it reads.
     */
    private static final String mPublicKey;
    /**
     * The session this instance serves. It supplies the logger channel, the transport handed to
     * the APDU handler, the listener whose codec checks the originality signature, the transport
     * field read by getReader, and the context given to helpers and initializers.
     */
    private final CardSession customModules;
    /**
     * Receives all of this class's log lines; it is the same channel object that the constructor
     * also installs in DESFireLightContext.
     */
    private final Logger2 mLogger;
    /**
     * Runs the file reads for the readData overloads; it is built from the same session as this
     * instance.
     */
    private final NTAG424DNATTHelper mNTAG424DNATTHelper;
    /**
     * DF name selected by readNDEF and writeNDEF before the NDEF file. It is passed unchanged to
     * isoSelectApplicationByDFName, which validates it.
     */
    private final byte[] appDFName = {-46, 118, 0, 0, -123, 1, 1};
    /**
     * Two-byte file identifier selected after appDFName; the NDEF read and write then address this
     * file only by offset.
     */
    private final byte[] ndefFileId = new byte[]{4, -31};

    private static int scratchIndex;
    private static int stateSeed = 1;
    /**
     * This counter and decode are static and are advanced modulo 128 by most methods. They carry
     * no card data and are shared across all instances and threads.
     */
    private static int apduExchange = 1;
    private static int decode;
    private static char[] getReader;

    public NTAG424DNATTImpl(CardSession customModules) {
        // Starts from an unauthenticated state. Session data left behind by an earlier card would
        // otherwise still count as authenticated, for example in readSignature's check.
        if (MFPSecureMessagingManager.getIns().isAuthenticated()) {
            MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        }

        this.customModules = customModules;
        // The session's channel becomes the logger here, and the next line installs the same
        // channel in the shared DESFireLightContext, so both write to one place.
        this.mLogger = customModules.channel;
        DESFireLightContext.getInstance().setLogger(customModules.channel);
        // APDUs from the shared chaining handler now travel over this session's transport;
        // whichever instance was constructed last wins.
        ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.transport);
        // Created last, after the shared context and handler already point at this session.
        this.mNTAG424DNATTHelper = new NTAG424DNATTHelper(customModules);
    }

    // Fills the character table from which the class's constant strings are decoded.
    public static void initTables() {
        // The size has to cover every start-plus-length slice any caller requests; a slice that
        // reaches past index 3352 fails inside decryptString.
        final char[] out = new char[3353];
        TextDecoder.decode("", "ISO-8859-1", out, 0, 3353);
        decodedChars = out;
        // Set after the table is filled. Both values must be in place before decryptString runs,
        // because it reads both of them.
        configValue = 4287857551485410247L;
    }

    static {
        // Runs first so that the table and configValue are ready for the two decryptString calls
        // below; static initializers run in text order.
        initTables();
        // Despite the local names, off is passed as the character count and len as the start
        // position, because decryptString takes the length first. Each value is a base constant
        // adjusted by a platform call, and the adjustment is part of the result.
        final int off = 114 + Color.alpha(0);
        final int len = 3120 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        final char key = (char) (48 - AndroidCharacter.getMirror('0'));
        final Object[] obj = new Object[1];
        decryptString(off, len, key, obj);
        // Interning makes this decoded value share identity with any equal string constant.
        mPublicKey = ((String) obj[0]).intern();
        final float f = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        // This local offset shadows the static field of the same name, which is why the static
        // field is written out with its class name further down.
        final int offset = 14 - ((f > 0.0f) ? 1 : ((f == 0.0f) ? 0 : (-1)));
        final int length = 3075 - TextUtils.indexOf("", "");
        final char c = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        final Object[] obj2 = new Object[1];
        decryptString(offset, length, c, obj2);
        // The tag is decoded with its own start, length and key, in the same way as mPublicKey
        // above.
        TAG = ((String) obj2[0]).intern();
        bucket = (NTAG424DNATTImpl.offset + 3) % 128;
    }

    // Decodes an obfuscated string from the shared character table into output[0].
    private static void decryptString(int seed, int encryptedStart, char keyMixin, Object[] output) {
        // The result depends on decodedChars and configValue. Characters are read from decodedChars,
        // from encryptedStart up to encryptedStart + seed - 1, and that range must lie inside the
        // table.
        int index;
        // A Counter object holds the loop index for both loops and is reset to 0 between them.
        Counter counter = new Counter();
        char[] characters;
        // Intermediate values are kept as long because the index term is 64-bit; they are narrowed
        // to char only in the second loop. If seed is 0, both loops are skipped and the result is
        // an empty string; a negative seed fails here with NegativeArraySizeException.
        long[] decoded = new long[seed];
        counter.value = 0;
        while (true) {
            index = counter.value;
            if (index >= seed) {
                characters = new char[seed];
                counter.value = 0;
                break;
            }
            // The (char) cast covers only the table character XOR the constant and keeps its low
            // 16 bits. The index term and keyMixin are then XORed in 64-bit arithmetic, so each
            // position gets a different mask. For index 0 the index term is 0, which leaves only
            // the constant and keyMixin applied to the table character.
            decoded[index] = (char) (int) (decodedChars[encryptedStart + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ configValue) ^ keyMixin;
            counter.value++;
        }
        while (true) {
            index = counter.value;
            if (index >= seed) {
                break;
            }
            // Narrowing to char keeps the low 16 bits of each long and drops any higher bits that
            // the index term set.
            characters[index] = (char) decoded[index];
            counter.value++;
            scratchIndex = (stateSeed + 79) % 128;
        }
        String str = new String(characters);
        int state = stateSeed + 19;
        scratchIndex = state % 128;
        if (state % 2 != 0) {
            int unused = 71 / 0;
            output[0] = str;
            return;
        }
        // Callers read the result from output[0]; the one-element array acts as an out parameter,
        // which every caller reads back and usually interns.
        output[0] = str;
    }

    /**
     * Logs the key number, the key object and the capability bytes, then validates them and runs
     * the AES initializer for a first authentication. Logging comes before validation, so rejected
     * arguments still show up in the debug log.
     */
    @Override
    public void authenticateEV2First(int keyNumber, SessionKey authKey, byte []pcdCap2) {
        StringBuilder sb = new StringBuilder();
        // The decryptString calls in this class each compute their length, start and key from a
        // base constant and a platform call. Changing either part changes which slice of the table
        // is decoded, or the key it is decoded with.
        int seed = 57 - Drawable.resolveOpacity(0, 0);
        int offset = TextUtils.lastIndexOf("", '0', 0) + 1;
        char mask = (char) (android.os.Process.myPid() >> 22);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        sb.append(((String) out[0]).intern()).append(keyNumber);
        seed = 11 - TextUtils.indexOf("", "");
        float minVolume = AudioTrack.getMinVolume();
        offset = 57 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1));
        mask = (char) (24403 - (KeyEvent.getMaxKeyCode() >> 16));
        Object[] out2 = new Object[1];
        decryptString(seed, offset, mask, out2);
        // The SessionKey object is appended through its toString, so what reaches the log depends
        // on that class.
        sb.append(((String) out2[0]).intern()).append(authKey);
        seed = 20 - (KeyEvent.getMaxKeyCode() >> 16);
        offset = 68 - Drawable.resolveOpacity(0, 0);
        mask = (char) (47935 - (ViewConfiguration.getScrollBarSize() >> 8));
        Object[] out3 = new Object[1];
        decryptString(seed, offset, mask, out3);
        // factoryWith receives the third label and the builder; appendEncoded then adds pcdCap2
        // through the returned codec, and its result is the text that gets logged.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], sb), pcdCap2, sb));
        // Runs after logging and before any card traffic, so a failed check throws before a
        // command is sent.
        ParameterValidator.validateAuthenticateEV2FirstParams(keyNumber, authKey, pcdCap2);
        // A new initializer is built on every call. The key number is narrowed to a byte, which
        // keeps its low eight bits (257 becomes 1), so any range limit has to be enforced by the
        // validator above.
        new AESSecureMessagingTypeInitializer(this.customModules).initialize((byte) keyNumber, pcdCap2, authKey);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        seed = 38 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1));
        offset = 88 - View.getDefaultSize(0, 0);
        mask = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        // Logged only when initialize returns normally; an exception from it propagates without
        // this line.
        logDebug(((String) out4[0]).intern());
        int state = apduExchange + 51;
        decode = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Follows the authenticateEV2First sequence for a non-first authentication: it logs the key
     * number and key, validates them, then runs the AES initializer with no capability bytes.
     */
    @Override
    public void authenticateEV2NonFirst(int keyNumber, SessionKey authKey) {
        StringBuilder sb = new StringBuilder();
        int seed = 59 - TextUtils.indexOf("", '0', 0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset = 124 - (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1));
        char mask = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 18682);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        sb.append(((String) out[0]).intern()).append(keyNumber);
        float minVolume = AudioTrack.getMinVolume();
        seed = (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1)) + 11;
        offset = ImageFormat.getBitsPerPixel(0) + 58;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        mask = (char) ((packedPositionForGroup < 0L ? -1 : (packedPositionForGroup == 0L ? 0 : 1)) + 24403);
        Object[] out2 = new Object[1];
        decryptString(seed, offset, mask, out2);
        sb.append(((String) out2[0]).intern()).append(authKey);
        // Logged with a plain toString, because there is no byte array for the codec to format.
        logDebug(sb.toString());
        ParameterValidator.validateAuthenticateEV2NonFirst(keyNumber, authKey);
        // The non-first flag is set on the initializer before initialize, and null takes the place
        // of the capability bytes, which this variant does not accept.
        new AESSecureMessagingTypeInitializer(this.customModules).setNonFirstAuthentication(true).initialize((byte) keyNumber,
                null, authKey);
        seed = 40 - View.MeasureSpec.makeMeasureSpec(0, 0);
        offset = 185 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        mask = (char) (60698 - TextUtils.indexOf("", '0', 0, 0));
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        // Reached only if the initializer returned normally.
        logDebug(((String) out4[0]).intern());
        int state = apduExchange + 73;
        decode = state % 128;
        if (state % 2 != 0) {
            int unused = 84 / 0;
        }
    }

    /**
     * LRP counterpart of authenticateEV2First. The key here is a raw byte array, and only a
     * placeholder stands in for it in the log.
     */
    @Override
    public void authenticateLRPFirst(int keyNumber, byte []authKey,byte[] pcdCap2) {
        StringBuilder sb = new StringBuilder();
        int seed = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 57;
        int offset = ExpandableListView.getPackedPositionChild(0L) + 226;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char mask = (char) ((packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1)) + 64501);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        sb.append(((String) out[0]).intern()).append(keyNumber);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        seed = 8 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1));
        offset = TextUtils.getTrimmedLength("") + 282;
        mask = (char) (42988 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] out2 = new Object[1];
        decryptString(seed, offset, mask, out2);
        ViewUtils.factoryWith((String) out2[0], sb);
        // Key material is not written to the log.
        sb.append("<redacted>");
        seed = 68 - AndroidCharacter.getMirror('0');
        offset = (android.os.Process.myPid() >> 22) + 68;
        mask = (char) (47935 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        Object[] out3 = new Object[1];
        decryptString(seed, offset, mask, out3);
        // The capability bytes are formatted through the codec and appended after the placeholder
        // and labels.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], sb), pcdCap2, sb));
        // As in the AES path, validation follows logging and precedes any card command.
        ParameterValidator.validateAuthenticateLRPFirstParams(keyNumber, authKey, pcdCap2);
        // The LRP initializer takes the same argument order as the AES one: the narrowed key
        // number, the capability bytes, then the key.
        new LRPSecureMessagingTypeInitializer(this.customModules).initialize((byte) keyNumber, pcdCap2, authKey);
        seed = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 37;
        offset = 288 - TextUtils.lastIndexOf("", '0', 0, 0);
        mask = (char) Color.argb(0, 0, 0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        // Logged only after initialize returns.
        logDebug(((String) out4[0]).intern());
        int state = decode + 69;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            int unused = 61 / 0;
        }
    }

    /**
     * LRP counterpart of authenticateEV2NonFirst: it logs the key number with a placeholder for
     * the key, validates, and runs the LRP initializer in non-first mode.
     */
    @Override
    public void authenticateLRPNonFirst(int keyNumber, byte[] authKey) {
        StringBuilder sb = new StringBuilder();
        int seed = View.resolveSizeAndState(0, 0, 0) + 60;
        int offset = 326 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char mask = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        sb.append(((String) out[0]).intern()).append(keyNumber);
        seed = ImageFormat.getBitsPerPixel(0) + 8;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        offset = 283 - (currentThreadTimeMillis < -1L ? -1 : (currentThreadTimeMillis == -1L ? 0 : 1));
        mask = (char) ((android.os.Process.myPid() >> 22) + 42988);
        Object[] out2 = new Object[1];
        decryptString(seed, offset, mask, out2);
        ViewUtils.factoryWith((String) out2[0], sb);
        // Key material is not written to the log.
        logDebug(sb.append("<redacted>").toString());
        // Validates only after the log line has been written.
        ParameterValidator.validateAuthenticateLRPNonFirstParams(keyNumber, authKey);
        // The non-first flag and null capability bytes mirror authenticateEV2NonFirst, here on the
        // LRP initializer.
        new LRPSecureMessagingTypeInitializer(this.customModules).setNonFirstAuthentication(true).initialize((byte) keyNumber,
                null, authKey);
        seed = TextUtils.getOffsetAfter("", 0) + 40;
        offset = (android.os.Process.myPid() >> 22) + 386;
        mask = (char) Drawable.resolveOpacity(0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        // Logged only when the initializer returns normally.
        logDebug(((String) out4[0]).intern());
        int state = decode + 61;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    /**
     * Checks both keys first and then logs the key number, with placeholders for both keys, and
     * the new version. It then sends a change-key command carrying the key number, both keys and
     * the version.
     */
    @Override
    public void changeKey(int keyNumber, byte[] defaultKey, byte []key, byte keyVersion) {
        // The presence and length checks run before anything is logged or sent, so a bad key fails
        // without producing a log line or a card command.
        ParameterValidator.validateNullOrEmpty(defaultKey);
        ParameterValidator.validateNullOrEmpty(key);
        ParameterValidator.validateKeyLength(defaultKey);
        ParameterValidator.validateKeyLength(key);
        StringBuilder sb = new StringBuilder();
        int seed = 36 - KeyEvent.normalizeMetaState(0);
        int offset = 1208 - TextUtils.getOffsetAfter("", 0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char mask = (char) (64295 - (elapsedRealtime < 0L ? -1 : (elapsedRealtime == 0L ? 0 : 1)));
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        sb.append(((String) out[0]).intern()).append(keyNumber);
        seed = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 12;
        offset = 1243 - TextUtils.indexOf("", '0');
        mask = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        Object[] out2 = new Object[1];
        decryptString(seed, offset, mask, out2);
        ViewUtils.factoryWith((String) out2[0], sb);
        // Key material is not written to the log.
        sb.append("<redacted>");
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        seed = (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1)) + 7;
        offset = Color.alpha(0) + 1256;
        mask = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] out3 = new Object[1];
        decryptString(seed, offset, mask, out3);
        // The new key is logged only as a placeholder, like the old one.
        ViewUtils.factoryWith((String) out3[0], sb);
        sb.append("<redacted>");
        seed = ((android.os.Process.getThreadPriority(0) + 20) >> 6) + 16;
        offset = 1264 - Color.argb(0, 0, 0, 0);
        mask = (char) Drawable.resolveOpacity(0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        CryptoUtility ecKeyCodec3 = ViewUtils.factoryWith((String) out4[0], sb);
        // keyVersion is wrapped in a one-element array so that it goes through the same byte-array
        // formatter as the other values.
        byte[] arr = new byte[]{keyVersion};
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ecKeyCodec3, arr, sb));
        // The command gets keyNumber as an int, unlike the authentication calls, which narrow it
        // to a byte before use.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeKeyCommand(keyNumber, defaultKey, key, keyVersion));
        seed = 22 - TextUtils.indexOf("", "", 0);
        offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 1280;
        mask = (char) (28858 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] out5 = new Object[1];
        decryptString(seed, offset, mask, out5);
        // The success line is logged only if the command returned normally.
        logDebug(((String) out5[0]).intern());
        int state = apduExchange + 19;
        decode = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reads the card UID and the card signature, then asks the session listener's codec to verify
     * them. It returns the verification result and logs it as well.
     */
    @Override
    public boolean doOriginalityCheck() {
        decode = (apduExchange + 57) % 128;
        int seed = 31 - Gravity.getAbsoluteGravity(0, 0);
        int offset = ImageFormat.getBitsPerPixel(0) + 3090;
        char mask = (char) (25982 - TextUtils.lastIndexOf("", '0'));
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(((String) out[0]).intern());
        // The UID is read first; it is the third input to the verification below.
        byte[] cardUid = getCardUID();
        // A null or empty UID falls back to bytes 14 to 20 of the version reply. A reply shorter
        // than 14 bytes makes copyOfRange throw, and a reply of 14 to 20 bytes is padded with
        // zeros up to seven bytes.
        if (cardUid == null || cardUid.length == 0) {
            cardUid = Arrays.copyOfRange(getVersion(), 14, 21);
            decode = (apduExchange + 55) % 128;
        }
        // The verifier comes from the session's listener, so the check performs whatever that
        // codec implements.
        EcKeyCodec signatureVerifier = this.customModules.listener.getCodec();
        int seed4 = 114 - Color.alpha(0);
        int offset4 = TextUtils.lastIndexOf("", '0', 0, 0) + 3121;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        char mask4 = (char) (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1));
        Object[] out4 = new Object[1];
        decryptString(seed4, offset4, mask4, out4);
        // readSignature runs while the arguments are evaluated, after the UID read. It can throw
        // NotAuthenticatedException, which then leaves this method instead of a false result. The
        // first argument is a 114-character decoded constant.
        boolean isVerified = signatureVerifier.verifyMac(((String) out4[0]).intern(), readSignature(), cardUid);
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int seed2 = (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)) + 27;
        int offset2 = (ViewConfiguration.getPressedStateDuration() >> 16) + 3234;
        char mask2 = (char) (View.resolveSize(0, 0) + 55150);
        Object[] out2 = new Object[1];
        decryptString(seed2, offset2, mask2, out2);
        // A failed check is reported only through this false value; no exception is thrown for it.
        sb.append(((String) out2[0]).intern()).append(isVerified);
        logDebug(sb.toString());
        return isVerified;
    }

    /**
     * Sends a get-card-UID command, logs the returned bytes and returns them. doOriginalityCheck
     * and getManufacturerUID both rely on this method.
     */
    @Override
    public byte[] getCardUID() {
        int seed = 24 - (ViewConfiguration.getLongPressTimeout() >> 16);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset = 2987 - (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1));
        char mask = (char) (android.os.Process.myPid() >> 22);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(((String) out[0]).intern());
        // The controller's result is cast to byte[]; any other result type fails here with
        // ClassCastException.
        byte[] uid = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetCardUIDCommand());
        StringBuilder sb = new StringBuilder();
        int seed2 = 19 - Gravity.getAbsoluteGravity(0, 0);
        int offset2 = Color.red(0) + 3012;
        char mask2 = (char) (ExpandableListView.getPackedPositionGroup(0L) + 30570);
        Object[] out2 = new Object[1];
        decryptString(seed2, offset2, mask2, out2);
        // The UID is logged through the codec formatter before it is returned.
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), uid, sb));
        int state = apduExchange + 25;
        decode = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return uid;
    }

    /**
     * Returns the SDM file counters of a file. This takes two commands: one to read the file
     * settings and one to read the counters, and the counters are read only when SDM is enabled.
     */
    @Override
    public byte[] getFileCounters(int fileNo) {
        float maxVolume = AudioTrack.getMaxVolume();
        int seed = 30 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1));
        int offset = 2561 - TextUtils.indexOf("", "");
        char mask = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(((String) out[0]).intern());
        // Checks the file number before any command is sent.
        ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
        // Reading the settings costs an extra command and decides whether the counters can be read
        // at all.
        NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNo);
        // Counters are read only when the settings exist and have SDM enabled. Every other case,
        // null settings included, ends at the ApduException at the end of the method.
        if (fileSettings != null) {
            apduExchange = (decode + 43) % 128;
            if (fileSettings.isSDMEnabled()) {
                // The settings are validated only on this path, just before they go into the
                // command together with the file number.
                ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
                byte[] data = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new NTAG424DNATTGetFileCounters(fileNo,
                        fileSettings));
                StringBuilder sb = new StringBuilder();
                int seed2 = 24 - KeyEvent.getDeadChar(0, 0);
                int offset2 = 2629 - (android.os.Process.myPid() >> 22);
                char mask2 = (char) (-1 - android.os.Process.getGidForName(""));
                Object[] out2 = new Object[1];
                decryptString(seed2, offset2, mask2, out2);
                // The raw counter bytes are logged before being returned unchanged.
                logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), data, sb));
                int state = apduExchange + 65;
                decode = state % 128;
                if (state % 2 != 0) {
                    int unused = 73 / 0;
                }
                return data;
            }
        }
        int seed3 = 39 - (KeyEvent.getMaxKeyCode() >> 16);
        int offset3 = 2590 - Color.green(0);
        long uptimeMillis = SystemClock.uptimeMillis();
        char mask3 = (char) ((uptimeMillis < 0L ? -1 : (uptimeMillis == 0L ? 0 : 1)) - 1);
        Object[] out3 = new Object[1];
        decryptString(seed3, offset3, mask3, out3);
        String msg = ((String) out3[0]).intern();
        // The same exception, with code 0, covers both null settings and SDM being off.
        throw new ApduException(msg, 0);
    }

    /**
     * Sends get-file-settings for a file number, logs the raw reply and parses it.
     * getFileCounters, the shorter readData and writeData overloads and changeFileSettings all
     * call this method.
     */
    @Override
    public NTAG424DNATTFileSettings getFileSettings(int fileNo) {
        StringBuilder sb = new StringBuilder();
        float maxVolume = AudioTrack.getMaxVolume();
        int seed = 45 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1));
        int offset = TextUtils.getOffsetAfter("", 0) + 1460;
        char mask = (char) TextUtils.indexOf("", "");
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        // The label and fileNo pass through appendInterned, whose result is the logged text. The
        // log line is written before the number is validated.
        logDebug(ViewUtils.appendInterned((String) out[0], sb, fileNo));
        ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
        // The file number is validated just before this command, so an invalid number never
        // reaches the card.
        byte[] data = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetFileSettings(fileNo));
        StringBuilder sb2 = new StringBuilder();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int seed2 = (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1)) + 20;
        int offset2 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1504;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char mask2 = (char) (1 - (elapsedRealtime < 0L ? -1 : (elapsedRealtime == 0L ? 0 : 1)));
        Object[] out2 = new Object[1];
        decryptString(seed2, offset2, mask2, out2);
        // The raw reply is logged before parsing, so its bytes are already in the log if parsing
        // then fails.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb2), data, sb2));
        int seed3 = 29 - KeyEvent.getDeadChar(0, 0);
        int offset3 = TextUtils.indexOf("", "", 0, 0) + 1523;
        char mask3 = (char) (19332 - View.resolveSizeAndState(0, 0, 0));
        Object[] out3 = new Object[1];
        decryptString(seed3, offset3, mask3, out3);
        logDebug(((String) out3[0]).intern());
        // Parsing is done entirely by NTAG424DNATTFileSettingsHelper; this method adds no checks
        // of its own.
        NTAG424DNATTFileSettings settings = NTAG424DNATTFileSettingsHelper.parse(data);
        int state = decode + 75;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return settings;
    }

    /**
     * Sends get-key-version for one key number and returns the version byte the card reports,
     * logging both the request and the result.
     */
    @Override
    public byte getKeyVersion(int keyNumber) {
        StringBuilder sb = new StringBuilder();
        int len = (android.os.Process.myPid() >> 22) + 40;
        int start = TextUtils.getTrimmedLength("") + 1302;
        char key = (char) (TextUtils.indexOf("", '0', 0) + 50320);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(ViewUtils.appendInterned((String) out[0], sb, keyNumber));
        // The key number is narrowed to a byte, keeping its low eight bits.
        MFPGetKeyVersionCommand command = new MFPGetKeyVersionCommand((byte) keyNumber);
        // The controller's result is unboxed from Byte, so a null result would throw
        // NullPointerException here.
        byte result = ((Byte) MIFAREPrimeCommandController.INS.executeCommand(command)).byteValue();
        StringBuilder sb1 = new StringBuilder();
        int len2 = 25 - ExpandableListView.getPackedPositionGroup(0L);
        int start2 = Color.argb(0, 0, 0, 0) + 1342;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char key2 = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        // The version byte is logged before it is returned.
        logDebug(ViewUtils.appendInterned((String) out2[0], sb1, result));
        decode = (apduExchange + 101) % 128;
        return result;

    }

    /**
     * return reader component
     */
    @Override
    public NfcReader getReader() {
        int next = apduExchange + 45;
        decode = next % 128;
        if (next % 2 != 0) {
            Object reader = ((com.google.android.material.datepicker.h_2) customModules.transport).k;
            throw null;
        }
        // The reader is not held by this class; it is read from field k of the session's transport
        // after a cast to h_2. That cast throws ClassCastException for any other transport type.
        return (NfcReader) ((com.google.android.material.datepicker.h_2) customModules.transport).k;
    }


    /**
     * return Card Type of this card
     */
    @Override
    public CardType getType() {
        int next = apduExchange + 57;
        decode = next % 128;
        CardType returnType;
        if (next % 2 != 0) {
            returnType = CardType.NTAG424DNATT;
            int trap = 79 / 0;
        } else {
            returnType = CardType.NTAG424DNATT;
        }
        // Both assignments above set the same constant.
        return returnType;
    }


    /**
     * Reads the UID through MFPGetUID built on the session, not through the command controller
     * that getCardUID uses, and logs the result.
     */
    @Override
    public byte[] getUID() {
        float zeroLength = PointF.length(0.0F, 0.0F);
        int len = (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 19;
        int start = View.MeasureSpec.makeMeasureSpec(0, 0) + 3041;
        char key = (char) (KeyEvent.normalizeMetaState(0) + 63333);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());

        MFPGetUID obj = new MFPGetUID(customModules);
        // The helper object is built for this one call and then discarded.
        byte[] resp = obj.getUID();
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int len2 = 16 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int start2 = 3060 - ExpandableListView.getPackedPositionGroup(0L);
        char key2 = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        // The returned bytes are logged before being returned unchanged.
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), resp, sb));
        apduExchange = (decode + 117) % 128;
        return resp;

    }

    /**
     * Sends get-version and returns the raw reply. isNXP reads byte 0 of it, doOriginalityCheck
     * uses bytes 14 to 20 as a UID fallback, and readSignature uses the same bytes in hex; each of
     * them sends the command again.
     */
    @Override
    public byte[] getVersion() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int len = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 20;
        int start = View.MeasureSpec.getMode(0) + 426;
        char key = (char) (45536 - View.combineMeasuredStates(0, 0));
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());

        MFPGetVersionCommand command = new MFPGetVersionCommand();
        byte[] result = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb = new StringBuilder();
        int len2 = 37 - Gravity.getAbsoluteGravity(0, 0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int start2 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 446;
        char key2 = (char) (KeyEvent.getDeadChar(0, 0) + 41037);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        // The whole reply is logged through the codec formatter.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), result, sb));
        decode = (apduExchange + 67) % 128;
        return result;


    }

    /**
     * Reads from the currently selected file by offset and length, delegating to the
     * three-argument overload without a file number.
     */
    @Override
    public byte[] isoReadBinary(int offset, int length) {
        StringBuilder sb = new StringBuilder();
        int len = 34 - View.MeasureSpec.getMode(0);
        int start = 2124 - View.getDefaultSize(0, 0);
        char key = (char) ExpandableListView.getPackedPositionGroup(0L);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        // The offset and length are logged first; the checks on them are made in the overload that
        // is called below.
        StringBuilder sb1 = sb.append(((String) out[0]).intern()).append(offset);
        int len2 = 13 - TextUtils.getOffsetBefore("", 0);
        float zeroLength = PointF.length(0.0F, 0.0F);
        int start2 = 2158 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
        char key2 = (char) (View.getDefaultSize(0, 0) + 36564);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendInterned((String) out2[0], sb1, length));
        // Passing null means no file is named, so the read applies to whichever file an earlier
        // select left current, as readNDEF arranges.
        byte[] result = isoReadBinary(null, offset, length);
        int next = apduExchange + 63;
        decode = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;

    }

    /**
     * Validates a DF name, logs it, sends a select-by-DF-name command and returns the card's reply
     * after logging it.
     */
    @Override
    public byte[] isoSelectApplicationByDFName(byte[] dfName) {
        int len = Color.red(0) + 40;
        int start = 1855 - ExpandableListView.getPackedPositionChild(0L);
        char key = (char) (25001 - KeyEvent.keyCodeFromString(""));
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // Checked after the first log line and before the name is logged as bytes, so an invalid
        // name never reaches the codec.
        ParameterValidator.validateFileDFName(dfName);
        StringBuilder sb = new StringBuilder();
        int len2 = View.MeasureSpec.getSize(0) + 53;
        int start2 = 1896 - TextUtils.indexOf("", "", 0);
        char key2 = (char) (14251 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), dfName, sb));
        MFPSelectApplicationByDFName command = new MFPSelectApplicationByDFName(dfName);
        // The reply is returned as is; this method does not interpret it.
        byte[] result = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb1 = new StringBuilder();
        int len3 = 36 - MotionEvent.axisFromString("");
        float zeroLength = PointF.length(0.0F, 0.0F);
        int start3 = 1949 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
        char key3 = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 39172);
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], sb1), result, sb1));
        int next = decode + 115;
        apduExchange = next % 128;
        if (next % 2 == 0) {
            int trap = 43 / 0;
        }
        return result;

    }

    /**
     * Same sequence as the DF-name select, but it selects by a file identifier through
     * MFPSelectApplicationOrFileCommand.
     */
    @Override
    public byte[] isoSelectApplicationByFileID(byte[] fileId) {
        int len = Color.blue(0) + 40;
        int start = 1986 - View.MeasureSpec.makeMeasureSpec(0, 0);
        char key = (char) (ExpandableListView.getPackedPositionGroup(0L) + 49483);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // The identifier is validated before it is logged as bytes or sent.
        ParameterValidator.validateFileIdentifier(fileId);
        StringBuilder sb = new StringBuilder();
        int len2 = 61 - View.resolveSizeAndState(0, 0, 0);
        int start2 = 2026 - (ViewConfiguration.getLongPressTimeout() >> 16);
        char key2 = (char) KeyEvent.getDeadChar(0, 0);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), fileId, sb));
        MFPSelectApplicationOrFileCommand command = new MFPSelectApplicationOrFileCommand(fileId);
        // The reply is logged and returned without interpretation.
        byte[] result = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb1 = new StringBuilder();
        int len3 = (ViewConfiguration.getLongPressTimeout() >> 16) + 37;
        int start3 = 2086 - TextUtils.indexOf("", '0');
        char key3 = (char) KeyEvent.normalizeMetaState(0);
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], sb1), result, sb1));
        int next = apduExchange + 89;
        decode = next % 128;
        if (next % 2 != 0) {
            int trap = 98 / 0;
        }
        return result;

    }

    /**
     * Writes data at an offset of the currently selected file, optionally with a MAC. writeNDEF
     * uses it with a null MAC.
     */
    @Override
    public void isoUpdateBinary(byte[] mac, int offset, byte[] data) {
        int len = ExpandableListView.getPackedPositionType(0L) + 29;
        float complexToFloat = TypedValue.complexToFloat(0);
        int start = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2290;
        char key = (char) View.MeasureSpec.getMode(0);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // The offset and data are checked before anything about the MAC is logged or sent.
        ParameterValidator.validateUpdateBinaryParamsFor424DNA(offset, data);
        StringBuilder sb = new StringBuilder();
        int len2 = 35 - TextUtils.indexOf("", '0', 0, 0);
        int start2 = View.resolveSize(0, 0) + 2319;
        char key2 = (char) (47872 - (ViewConfiguration.getTapTimeout() >> 16));
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        // The MAC goes through the codec's toHex; writeNDEF passes null here.
        sb.append(((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb)).toHex(mac));
        int len3 = (ViewConfiguration.getScrollBarSize() >> 8) + 8;
        float complexToFloat1 = TypedValue.complexToFloat(0);
        int start3 = 2244 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
        char key3 = (char) (48814 - (ViewConfiguration.getLongPressTimeout() >> 16));
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        sb.append(((String) out3[0]).intern());
        sb.append(offset);
        int len4 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 7;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int start4 = 2356 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char key4 = (char) (10863 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        Object[] out4 = new Object[1];
        decryptString(len4, start4, key4, out4);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out4[0], sb), data, sb));
        // Sent as one command with the MAC, offset and data. No file number is given, so the write
        // goes to the current file.
        MFPUpdateBinaryCommand command = new MFPUpdateBinaryCommand(mac, offset, data);
        MIFAREPrimeCommandController.INS.executeCommand(command);
        apduExchange = (decode + 1) % 128;


    }

    /**
     * Reads a range from a file. It first fetches the file settings from the card and then hands
     * the read to the helper with those settings.
     */
    @Override
    public byte[] readData(int fileNo, int offset, int length) {
        // The file number, offset and length are checked before anything is logged or sent.
        ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
        int len = Color.blue(0) + 7;
        int start = 1552 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        char key = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 47940);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        ParameterValidator.validateNonNegative(offset, ((String) out[0]).intern());
        int len2 = (ViewConfiguration.getEdgeSlop() >> 16) + 7;
        int start2 = 1558 - TextUtils.indexOf("", '0');
        char key2 = (char) (62806 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        ParameterValidator.validateNonNegative(length, ((String) out2[0]).intern());
        StringBuilder sb = new StringBuilder();
        int len3 = ExpandableListView.getPackedPositionGroup(0L) + 34;
        int start3 = 1566 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char key3 = (char) (TextUtils.lastIndexOf("", '0') + 2301);
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        StringBuilder sb1 = sb.append(((String) out3[0]).intern()).append(fileNo);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int len4 = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 8;
        int start4 = 1599 - (byte) KeyEvent.getModifierMetaStateMask();
        char key4 = (char) TextUtils.getOffsetBefore("", 0);
        Object[] out4 = new Object[1];
        decryptString(len4, start4, key4, out4);
        StringBuilder sb2 = sb1.append(((String) out4[0]).intern()).append(offset);
        int len5 = KeyEvent.normalizeMetaState(0) + 9;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int start5 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1608;
        char key5 = (char) (28224 - Color.red(0));
        Object[] out5 = new Object[1];
        decryptString(len5, start5, key5, out5);
        logDebug(ViewUtils.appendInterned((String) out5[0], sb2, length));

        // The settings are fetched on every call, which costs one extra command; the overload that
        // takes settings skips this.
        NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNo);
        // The helper takes the length before the offset, the reverse of this method's parameters;
        // swapping them would read the wrong range.
        byte[] resp = mNTAG424DNATTHelper.readDataHelper(fileNo, length, offset, fileSettings);
        StringBuilder sb3 = new StringBuilder();
        int len6 = 21 - (android.os.Process.myTid() >> 22);
        int start6 = 1618 - View.resolveSizeAndState(0, 0, 0);
        char key6 = (char) (46621 - Color.green(0));
        Object[] out6 = new Object[1];
        decryptString(len6, start6, key6, out6);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out6[0], sb3), resp, sb3));
        decode = (apduExchange + 41) % 128;
        return resp;

    }

    /**
     * Reads the NDEF message: it selects the application and the NDEF file, reads the two-byte
     * length at offset 0, then reads that many bytes from offset 2 and wraps them. It returns null
     * when the length read yields nothing.
     */
    @Override
    public NdefPayload readNDEF() {
        decode = (apduExchange + 27) % 128;
        int len = 15 - Gravity.getAbsoluteGravity(0, 0);
        int start = 3299 - (ViewConfiguration.getScrollBarSize() >> 8);
        char key = (char) (36849 - TextUtils.indexOf("", '0', 0));
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // Both selects run on every call, in this order, because the isoReadBinary calls below
        // name no file and depend on the current selection.
        isoSelectApplicationByDFName(this.appDFName);
        isoSelectApplicationByFileID(this.ndefFileId);
        // The first two bytes of the NDEF file hold the message length.
        byte[] fileData = isoReadBinary(0, 2);
        // A null or empty reply skips to the final log line and the null return.
        if (fileData != null) {
            int next = decode + 119;
            apduExchange = next % 128;
            if (next % 2 == 0) {
                int dataLength = fileData.length;
                throw null;
            }
            if (fileData.length != 0) {
                // The two length bytes are reversed before bytesToInt. For example, a file that
                // starts with 0x00 0x1F passes {0x1F, 0x00} on, so changing either call changes
                // the byte order in which the length is read.
                byte[] data = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(fileData);
                int ndefMessageLength = ((EcKeyCodec) CardSession.getProvider()).bytesToInt(data);
                // Reads exactly the message, starting just past the two-byte length field; a
                // stored length of 0 asks for zero bytes.
                byte[] ndefMessageData = isoReadBinary(2, ndefMessageLength);
                StringBuilder sb = new StringBuilder();
                int len2 = 17 - Color.blue(0);
                int start2 = TextUtils.indexOf("", "") + 3314;
                long uptimeMillis = SystemClock.uptimeMillis();
                char key2 = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 11335);
                Object[] out2 = new Object[1];
                decryptString(len2, start2, key2, out2);
                logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), ndefMessageData, sb));
                // The raw bytes are wrapped without being parsed here.
                return new NdefMessageWrapper(ndefMessageData);
            }
        }
        int len2 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 22;
        int start2 = 3331 - View.MeasureSpec.getMode(0);
        char key2 = (char) (AndroidCharacter.getMirror('0') - 48);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(((String) out2[0]).intern());
        // A null return, not an exception, signals that no NDEF data was read.
        return null;

    }

    /**
     * Reads the card's signature. For one version value it refuses unless a secure session is
     * authenticated; otherwise it sends the read-signature command and logs the signature and its
     * length.
     */
    @Override
    public byte[] readSignature() {
        int len = 32 - (ViewConfiguration.getTouchSlop() >> 8);
        int start = KeyEvent.getDeadChar(0, 0) + 2362;
        char key = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // The authentication state is captured once, before the version read, and is both logged
        // and tested from this snapshot.
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        CryptoUtility utility = CardSession.getProvider();
        // A get-version command is sent on every call, ahead of the signature read.
        byte[] version = getVersion();
        // This keeps hex characters 28 to 41 of the version reply, which is bytes 14 to 20 at two
        // digits per byte (none while the hex format is stripped).
        String versionHex = ((EcKeyCodec) utility).toHex(version);
        versionHex = versionHex.substring(Math.min(28, versionHex.length()), Math.min(42, versionHex.length()));
        StringBuilder sb = new StringBuilder();
        int len2 = 6 - Color.red(0);
        int start2 = KeyEvent.getDeadChar(0, 0) + 2394;
        char key2 = (char) TextUtils.getTrimmedLength("");
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        StringBuilder sb1 = sb.append(((String) out2[0]).intern()).append(versionHex);
        int len3 = 11 - KeyEvent.normalizeMetaState(0);
        int start3 = 2400 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        char key3 = (char) (31725 - View.MeasureSpec.getSize(0));
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        logDebug(sb1.append(((String) out3[0]).intern()).append(authenticated).toString());
        int len4 = View.MeasureSpec.makeMeasureSpec(0, 0) + 14;
        int start4 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2411;
        char key4 = (char) TextUtils.getOffsetBefore("", 0);
        Object[] out4 = new Object[1];
        decryptString(len4, start4, key4, out4);
        // For this version, the signature may only be read after authentication.
        if (versionHex.equals(((String) out4[0]).intern())) {
            int next = apduExchange + 107;
            decode = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            // Only the matching version combined with no authentication throws; any other version
            // goes straight to the signature command, whatever the authentication state.
            if (!authenticated) {
                int len5 = TextUtils.lastIndexOf("", '0', 0) + 92;
                int start5 = 2425 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                char key5 = (char) (35161 - android.os.Process.getGidForName(""));
                Object[] out5 = new Object[1];
                decryptString(len5, start5, key5, out5);
                String message = ((String) out5[0]).intern();
                // Thrown with code 0 before any signature command is sent.
                throw new NotAuthenticatedException(message, 0);
            }
        }

        MFPReadSignatureCommand command = new MFPReadSignatureCommand();
        // The signature is returned exactly as the controller delivers it.
        byte[] signature = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb2 = new StringBuilder();
        int len6 = 26 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int start6 = 2516 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        char key6 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out6 = new Object[1];
        decryptString(len6, start6, key6, out6);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out6[0], sb2), signature, sb2));
        StringBuilder sb3 = new StringBuilder();
        int len7 = KeyEvent.normalizeMetaState(0) + 19;
        int start7 = 2542 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        char key7 = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] out7 = new Object[1];
        decryptString(len7, start7, key7, out7);
        // The length is read from the signature here, so a null result would throw
        // NullPointerException at this point.
        logDebug(sb3.append(((String) out7[0]).intern()).append(signature.length).toString());
        int next2 = apduExchange + 69;
        decode = next2 % 128;
        if (next2 % 2 != 0) {
            throw null;
        }
        return signature;


    }

    /**
     * Sets the capability-data option. The bytes come from MFPSetConfigDataHelper and are sent as
     * an option id plus an optional value through a set-configuration command.
     */
    @Override
    public void setCapabilityData(boolean enableCapabilityData, byte[] data) {
        // The data length is checked before logging, so an invalid array throws first.
        ParameterValidator.validatePDCap2DataLength(data);
        StringBuilder builder = new StringBuilder();
        int firstLength = TextUtils.lastIndexOf("", '0', 0) + 45;
        int firstOffset = TextUtils.indexOf("", "", 0) + 837;
        char firstKey = (char) (46593 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        builder.append(((String) firstOut[0]).intern());
        builder.append(enableCapabilityData);
        int secondLength = android.os.Process.getGidForName("") + 13;
        int secondOffset = 881 - Color.green(0);
        char secondKey = (char) Drawable.resolveOpacity(0, 0);
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) secondOut[0], builder), data, builder));

        // The helper returns the option id in byte 0 and the value after it; an empty array would
        // make the read of byte 0 throw.
        byte[] pdCapConfigData = MFPSetConfigDataHelper.generateCapabilityDataConfig(enableCapabilityData, data);
        byte configId = pdCapConfigData[0];
        byte[] configValue;
        // For example, {id, a, b} yields configId id and the value {a, b}, while a one-byte array
        // sends null as the value.
        if (pdCapConfigData.length > 1) {
            decode = (apduExchange + 103) % 128;
            configValue = Arrays.copyOfRange(pdCapConfigData, 1, pdCapConfigData.length);
        } else {
            configValue = null;
        }

        // Unlike some other setters, the generated bytes are not passed to
        // validateSetConfigDataGeneration first.
        MIFAREPrimeCommandController.INS.executeCommand(
                new MFPSetConfigurationCommand(configId, configValue));

        int thirdLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 30;
        int thirdOffset = 893 - (ViewConfiguration.getLongPressTimeout() >> 16);
        char thirdKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);
        logDebug(((String) thirdOut[0]).intern());
        decode = (apduExchange + 83) % 128;
    }

    /**
     * Sets the failed-authentication-counter option from a flag and two limits. The option bytes
     * are generated, validated, split into id and value, and sent.
     */
    @Override
    public void setFailedAuthenticationCounterConfiguration(boolean mask, int counterLimit, int limit) {
        // Log input parameters
        StringBuilder builder = new StringBuilder();
        // The flag and both limits are logged, in the order mask, counterLimit, limit, before the
        // configuration bytes are generated.
        int firstLength = 88 - KeyEvent.keyCodeFromString("");
        int firstOffset = 923 - Gravity.getAbsoluteGravity(0, 0);
        char firstKey = (char) (View.resolveSize(0, 0) + 13346);
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        StringBuilder builderWithMask = builder.append(((String) firstOut[0]).intern()).append(mask);
        int secondLength = 15 - TextUtils.getOffsetAfter("", 0);
        float length = PointF.length(0.0F, 0.0F);
        int secondOffset = 1011 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        char secondKey = (char) (2323 - View.getDefaultSize(0, 0));
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        StringBuilder builderWithCounterLimit = builderWithMask.append(((String) secondOut[0]).intern()).append(counterLimit);
        int thirdLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 19;
        int thirdOffset = TextUtils.getCapsMode("", 0, 0) + 1026;
        float thirdDistance = PointF.length(0.0F, 0.0F);
        char thirdKey = (char) (thirdDistance > 0.0F ? 1 : thirdDistance == 0.0F ? 0 : -1);
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);
        StringBuilder builderWithLimit = builderWithCounterLimit.append(((String) thirdOut[0]).intern()).append(limit);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int fourthLength = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
        int fourthOffset = View.MeasureSpec.getMode(0) + 1045;
        char fourthKey = (char) (MotionEvent.axisFromString("") + 55537);
        Object[] fourthOut = new Object[1];
        decryptString(fourthLength, fourthOffset, fourthKey, fourthOut);
        logDebug(TextDecoder.appendAndBuild((String) fourthOut[0], builderWithLimit));

        // Generate the configuration data for FailedAuthenticationCounter
        byte[] failedAuthenticationCounterData = MFPSetConfigDataHelper.generateFailedAuthenticationCounterConfig(mask, counterLimit, limit);
        int fifthLength = 25 - KeyEvent.keyCodeFromString("");
        int fifthOffset = TextUtils.indexOf("", "", 0) + 774;
        char fifthKey = (char) (Color.green(0) + 18570);
        Object[] fifthOut = new Object[1];
        decryptString(fifthLength, fifthOffset, fifthKey, fifthOut);

        // Validate the generated configuration data
        ParameterValidator.validateSetConfigDataGeneration(failedAuthenticationCounterData, ((String) fifthOut[0]).intern());

        // Extract the configuration ID and optional parameters
        byte configId = failedAuthenticationCounterData[0];
        byte[] configParam;
        // A one-byte result sends null as the value, as in the other configuration setters.
        if (failedAuthenticationCounterData.length > 1) {
            decode = (apduExchange + 9) % 128;
            configParam = Arrays.copyOfRange(failedAuthenticationCounterData, 1, failedAuthenticationCounterData.length);
        } else {
            apduExchange = (decode + 95) % 128;
            configParam = null;
        }

        // Execute configuration update
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configId, configParam));

        int sixthLength = 60 - MotionEvent.axisFromString("");
        float complexToFloat = TypedValue.complexToFloat(0);
        int sixthOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1046;
        char sixthKey = (char) (View.resolveSize(0, 0) + 4154);
        Object[] sixthOut = new Object[1];
        decryptString(sixthLength, sixthOffset, sixthKey, sixthOut);
        // Logged only after the command returns.
        logDebug(((String) sixthOut[0]).intern());
    }

    /**
     * Sets a hardware option. The null check comes first, then logging, generation of the option
     * bytes, the split into id and value, and the command.
     */
    @Override
    public void setHardwareConfiguration(MFPCard.HardwareOption hardwareOption) {
        // Validate that the hardwareOption is not null
        ParameterValidator.validateHardwareOptionForNull(hardwareOption);

        StringBuilder builder = new StringBuilder();
        int firstLength = Drawable.resolveOpacity(0, 0) + 61;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int firstOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1107;
        char firstKey = (char) (3374 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        // toString is called on hardwareOption here, which is why the null check has to run first.
        StringBuilder builderWithOption = builder.append(((String) firstOut[0]).intern()).append(hardwareOption.toString());
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int secondLength = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int secondOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1045;
        char secondKey = (char) (55535 - TextUtils.indexOf("", '0', 0));
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        logDebug(TextDecoder.appendAndBuild((String) secondOut[0], builderWithOption));

        // These bytes are not passed to validateSetConfigDataGeneration, unlike the counter and
        // secure-messaging setters.
        byte[] lhrConfigData1 = MFPSetConfigDataHelper.generateHardwareConfigData(hardwareOption);

        byte configId = lhrConfigData1[0];
        byte[] configValue;
        // Byte 0 becomes the option id, and the rest, if any, the value; a one-byte result sends
        // null.
        if (lhrConfigData1.length > 1) {
            apduExchange = (decode + 45) % 128;
            configValue = Arrays.copyOfRange(lhrConfigData1, 1, lhrConfigData1.length);
        } else {
            decode = (apduExchange + 101) % 128;
            configValue = null;
        }

        MIFAREPrimeCommandController.INS.executeCommand(
                new MFPSetConfigurationCommand(configId, configValue));

        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int thirdLength = 41 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int thirdOffset = 1168 - View.getDefaultSize(0, 0);
        char thirdKey = (char) (64384 - Drawable.resolveOpacity(0, 0));
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);
        // Logged only after the command returns normally.
        logDebug(((String) thirdOut[0]).intern());
    }

    /**
     * Turns a secure-messaging option on or off: the option bytes are generated, logged, validated
     * and then sent as id plus value.
     */
    @Override
    public void setSecureMessagingConfig(boolean enable) {
        StringBuilder builder = new StringBuilder();
        int firstLength = 56 - ExpandableListView.getPackedPositionGroup(0L);
        int firstOffset = 685 - TextUtils.lastIndexOf("", '0', 0);
        char firstKey = (char) (16775 - TextUtils.getOffsetBefore("", 0));
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        logDebug(builder.append(((String) firstOut[0]).intern()).append(enable).toString());

        // Generate the secure messaging config data
        byte[] secureMessagingConfigData = MFPSetConfigDataHelper.generateSecureMessagingConfig(enable);
        StringBuilder dataBuilder = new StringBuilder();
        int secondLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 32;
        int secondOffset = 742 - KeyEvent.normalizeMetaState(0);
        char secondKey = (char) (57379 - ExpandableListView.getPackedPositionChild(0L));
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        // The generated bytes, option id included, are logged before they are validated.
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) secondOut[0], dataBuilder),
                secureMessagingConfigData, dataBuilder));

        int thirdLength = 25 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int thirdOffset = 773 - MotionEvent.axisFromString("");
        char thirdKey = (char) (18569 - ImageFormat.getBitsPerPixel(0));
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);

        // Validate the generated configuration data
        ParameterValidator.validateSetConfigDataGeneration(secureMessagingConfigData, ((String) thirdOut[0]).intern());

        // Extract the configuration ID and optional parameters
        byte configId = secureMessagingConfigData[0];
        byte[] configValue;
        if (secureMessagingConfigData.length > 1) {
            int counter = decode + 49;
            apduExchange = counter % 128;
            configValue = counter % 2 == 0
                    ? Arrays.copyOfRange(secureMessagingConfigData, 0, secureMessagingConfigData.length)
                    : Arrays.copyOfRange(secureMessagingConfigData, 1, secureMessagingConfigData.length);
            apduExchange = (decode + 21) % 128;
        } else {
            configValue = null;
        }

        // Execute configuration update
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configId, configValue));

        int fourthLength = 38 - View.resolveSizeAndState(0, 0, 0);
        int fourthOffset = 799 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        char fourthKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] fourthOut = new Object[1];
        decryptString(fourthLength, fourthOffset, fourthKey, fourthOut);
        // Logged only when the command returns normally.
        logDebug(((String) fourthOut[0]).intern());
    }

    /**
     * Sets the tag-tamper option from a status flag and a type byte, using the same generate,
     * split and send sequence as the other setters.
     */
    @Override
    public void setTagTamperConfiguration(boolean tagTamperStatus, byte configType) {
        StringBuilder builder = new StringBuilder();
        int firstLength = 59 - TextUtils.indexOf("", "");
        int firstOffset = 566 - TextUtils.indexOf("", '0', 0);
        char firstKey = (char) Drawable.resolveOpacity(0, 0);
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        StringBuilder builderWithStatus = builder.append(((String) firstOut[0]).intern()).append(tagTamperStatus);
        int secondLength = android.os.Process.getGidForName("") + 22;
        int secondOffset = 626 - View.MeasureSpec.getSize(0);
        char secondKey = (char) (View.resolveSizeAndState(0, 0, 0) + 19154);
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        // The type byte is logged through appendInterned together with the status.
        logDebug(ViewUtils.appendInterned((String) secondOut[0], builderWithStatus, configType));

        // Generate TT Config data
        byte[] tagTamperConfigData = MFPSetConfigDataHelper.generateTagTamperConfigData(tagTamperStatus, configType);

        // Extract the configuration ID and optional parameters
        byte configId = tagTamperConfigData[0];
        byte[] configValue;
        // These bytes are not passed to validateSetConfigDataGeneration, unlike the counter and
        // secure-messaging setters.
        if (tagTamperConfigData.length > 1) {
            decode = (apduExchange + 125) % 128;
            configValue = Arrays.copyOfRange(tagTamperConfigData, 1, tagTamperConfigData.length);
        } else {
            configValue = null;
        }

        // Execute configuration update
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configId, configValue));

        int thirdLength = 38 - TextUtils.lastIndexOf("", '0', 0);
        int thirdOffset = Color.argb(0, 0, 0, 0) + 647;
        char thirdKey = (char) TextUtils.getOffsetBefore("", 0);
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);
        // Logged only after the command returns.
        logDebug(((String) thirdOut[0]).intern());
        decode = (apduExchange + 81) % 128;
    }

    /**
     * Checks the inputs and, if they pass, verifies an SDM MAC in AES mode through
     * SUNMessageUtility. It returns that result and throws ApduException with code 0 for each
     * rejected input.
     */
    @Override
    public boolean verifySecureDynamicMessagingMacWithAESMode(byte[] sdmReadCtrInput, byte[] sdmFileReadCtrInput, byte[] piccTagInput, byte[] cmacInput, byte[] key) {
        // The checks run in this order: file read counter, PICC tag, then CMAC and key.
        // sdmReadCtrInput is only logged and never checked here.
        int firstLength = 25 - TextUtils.lastIndexOf("", '0', 0);
        int firstOffset = 2652 - TextUtils.indexOf("", '0', 0);
        char firstKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        logDebug(((String) firstOut[0]).intern());

        StringBuilder readCtrBuilder = new StringBuilder();
        int secondLength = View.MeasureSpec.getMode(0) + 14;
        int secondOffset = Drawable.resolveOpacity(0, 0) + 2679;
        char secondKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) secondOut[0], readCtrBuilder),
                sdmReadCtrInput, readCtrBuilder));

        StringBuilder fileReadCtrBuilder = new StringBuilder();
        float length = PointF.length(0.0F, 0.0F);
        int thirdLength = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 6;
        int thirdOffset = ExpandableListView.getPackedPositionType(0L) + 2693;
        char thirdKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) thirdOut[0], fileReadCtrBuilder),
                sdmFileReadCtrInput, fileReadCtrBuilder));

        StringBuilder piccTagBuilder = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        int fourthLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 10;
        int fourthOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2699;
        char fourthKey = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] fourthOut = new Object[1];
        decryptString(fourthLength, fourthOffset, fourthKey, fourthOut);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) fourthOut[0], piccTagBuilder),
                piccTagInput, piccTagBuilder));

        // A null file read counter is allowed; only a present but empty one is rejected.
        if (sdmFileReadCtrInput != null && sdmFileReadCtrInput.length == 0) {
            int errorLength = 23 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            float distance = PointF.length(0.0F, 0.0F);
            int errorOffset = 2729 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1);
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            char errorKey = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 23775);
            Object[] errorOut = new Object[1];
            decryptString(errorLength, errorOffset, errorKey, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // Likewise, a null PICC tag passes and only an empty one is rejected.
        if (piccTagInput != null) {
            decode = (apduExchange + 43) % 128;
            if (piccTagInput.length == 0) {
                int errorLength = ExpandableListView.getPackedPositionGroup(0L) + 33;
                int errorOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2752;
                char errorKey = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 33696);
                Object[] errorOut = new Object[1];
                decryptString(errorLength, errorOffset, errorKey, errorOut);
                String message = ((String) errorOut[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        // With a CMAC present, verification needs a non-null, non-empty key. An empty cmacInput is
        // not rejected at this step.
        if (cmacInput != null) {
            if (key != null) {
                apduExchange = (decode + 49) % 128;
                if (key.length != 0) {
                    // The utility's boolean is returned unchanged: false means the MAC did not
                    // match, while bad inputs throw instead.
                    boolean result = SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(customModules,
                            sdmReadCtrInput, sdmFileReadCtrInput, piccTagInput, cmacInput, key);
                    apduExchange = (decode + 103) % 128;
                    return result;
                }
            }
            // Reached when a CMAC is given but the key is null or empty.
            int errorLength = 29 - ExpandableListView.getPackedPositionChild(0L);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int errorOffset = 2820 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            char errorKey = (char) (TextUtils.lastIndexOf("", '0') + 12243);
            Object[] errorOut = new Object[1];
            decryptString(errorLength, errorOffset, errorKey, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // Reached only when cmacInput is null.
        int errorLength = (ViewConfiguration.getScrollBarSize() >> 8) + 34;
        float distance = PointF.length(0.0F, 0.0F);
        int errorOffset = (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1) + 2785;
        char errorKey = (char) KeyEvent.getDeadChar(0, 0);
        Object[] errorOut = new Object[1];
        decryptString(errorLength, errorOffset, errorKey, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * LRP counterpart of the AES check, with stricter rules: it requires a non-empty read counter
     * and a non-empty CMAC as well as a non-empty key. It logs nothing on entry.
     */
    @Override
    public boolean verifySecureDynamicMessagingMacWithLRPMode(byte[] sdmReadCtrInput, byte[] sdmFileReadCtrInput, byte[] piccTagInput, byte[] cmacInput, byte[] key) {
        int counter = (apduExchange + 111) % 128;
        decode = counter;
        // A null or empty sdmReadCtrInput is rejected by the throw at the end of the method.
        if (sdmReadCtrInput != null && sdmReadCtrInput.length != 0) {
            // As in AES mode, only a present but empty file read counter is rejected.
            if (sdmFileReadCtrInput != null && sdmFileReadCtrInput.length == 0) {
                int errorLength = 23 - Drawable.resolveOpacity(0, 0);
                int errorOffset = Color.alpha(0) + 2729;
                char errorKey = (char) (TextUtils.lastIndexOf("", '0') + 23776);
                Object[] errorOut = new Object[1];
                decryptString(errorLength, errorOffset, errorKey, errorOut);
                String message = ((String) errorOut[0]).intern();
                throw new ApduException(message, 0);
            }
            // A null PICC tag is allowed; an empty one throws below.
            if (piccTagInput != null) {
                counter += 57;
                apduExchange = counter % 128;
                if (counter % 2 == 0) {
                    throw null;
                }
                if (piccTagInput.length == 0) {
                    int errorLength = TextUtils.getOffsetBefore("", 0) + 33;
                    int errorOffset = 2752 - View.MeasureSpec.getSize(0);
                    char errorKey = (char) (33696 - (ViewConfiguration.getEdgeSlop() >> 16));
                    Object[] errorOut = new Object[1];
                    decryptString(errorLength, errorOffset, errorKey, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // An empty cmacInput is rejected here, unlike in AES mode, by falling through to the
            // throw after this block.
            if (cmacInput != null) {
                decode = (apduExchange + 7) % 128;
                if (cmacInput.length != 0) {
                    if (key != null && key.length != 0) {
                        // The result is returned unchanged once every check has passed.
                        boolean result = SUNMessageUtility.verifySecureDynamicMessagingMacLRPMode(customModules,
                                sdmReadCtrInput, sdmFileReadCtrInput, piccTagInput, cmacInput, key);
                        decode = (apduExchange + 37) % 128;
                        return result;
                    }
                    // Reached when a non-empty CMAC is given with a null or empty key.
                    int errorLength = 30 - TextUtils.indexOf("", "", 0);
                    int errorOffset = 2819 - (ViewConfiguration.getEdgeSlop() >> 16);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    char errorKey = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 12241);
                    Object[] errorOut = new Object[1];
                    decryptString(errorLength, errorOffset, errorKey, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // Reached when cmacInput is null or empty.
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int errorLength = 33 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            int errorOffset = (android.os.Process.myTid() >> 22) + 2785;
            char errorKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
            Object[] errorOut = new Object[1];
            decryptString(errorLength, errorOffset, errorKey, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // Reached when sdmReadCtrInput is null or empty.
        int errorLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 32;
        int errorOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 2849;
        char errorKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] errorOut = new Object[1];
        decryptString(errorLength, errorOffset, errorKey, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }
	
	/**
	 * Writes data to a file using that file's own communication mode and access rights, which it
	 * reads from the card first, then delegates to the six-argument overload.
	 */
	@Override
	public void writeData(int fileNumber, int offset, byte[] data) {
		// The file number, offset and data are all checked before anything is logged or sent.
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		int length = (KeyEvent.getMaxKeyCode() >> 16) + 7;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int start = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1551;
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 47939);
		Object[] result = new Object[1];
		decryptString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		StringBuilder sb = new StringBuilder();
		int length1 = TextUtils.getTrimmedLength("") + 32;
		int start1 = 1732 - Color.green(0);
		char key1 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
		Object[] result1 = new Object[1];
		decryptString(length1, start1, key1, result1);
		sb.append(((String) result1[0]).intern());
		sb.append(fileNumber);
		int length2 = 8 - View.MeasureSpec.getMode(0);
		int start2 = 1763 - TextUtils.indexOf("", '0', 0);
		char key2 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
		Object[] result2 = new Object[1];
		decryptString(length2, start2, key2, result2);
		sb.append(((String) result2[0]).intern());
		sb.append(offset);
		int length3 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 6;
		int start3 = (ViewConfiguration.getEdgeSlop() >> 16) + 1772;
		char key3 = (char) (TextUtils.getTrimmedLength("") + 4281);
		Object[] result3 = new Object[1];
		decryptString(length3, start3, key3, result3);
		logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) result3[0], sb), data, sb));
        // The settings are read from the card and checked three ways before use: overall validity,
        // a non-empty serialized form, and a data-file type.
        NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNumber);
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
		ParameterValidator.validateNullOrEmpty(MFPDESFireFile.FileSettings.toByteArray(fileSettings));
		ParameterValidator.validateDataFileType(fileSettings);
		// Delegates with the file's own mode and access rights; the overload called repeats the
		// offset and data checks and logs the write a second time.
		writeData(fileNumber, offset, data, fileSettings.getCommunicationMode(), fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		int length4 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 27;
		int start4 = KeyEvent.normalizeMetaState(0) + 1778;
		long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
		char key4 = (char) (1 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1));
		Object[] result4 = new Object[1];
		decryptString(length4, start4, key4, result4);
		logDebug(((String) result4[0]).intern());
        decode = (apduExchange + 93) % 128;
	}

	/**
	 * Writes an NDEF message to the NDEF file as a two-byte length followed by the message bytes,
	 * in one update at offset 0. This is the layout readNDEF reads.
	 */
	@Override
	public void writeNDEF(NdefPayload payload) {
		apduExchange = (decode + 65) % 128;
		int length = Color.argb(0, 0, 0, 0) + 16;
		int start = 3261 - android.os.Process.getGidForName("");
		char key = (char) (44136 - ExpandableListView.getPackedPositionType(0L));
		Object[] result = new Object[1];
		decryptString(length, start, key, result);
		logDebug(((String) result[0]).intern());
		// Both selects run before the payload is checked, so a null payload still costs two select
		// commands.
		isoSelectApplicationByDFName(this.appDFName);
		isoSelectApplicationByFileID(this.ndefFileId);
		ParameterValidator.validateNotNull(payload);
		// The payload must be an NdefMessageWrapper whose message is an android NdefMessage; any
		// other NdefPayload type throws ClassCastException.
		byte[] ndef = ((NdefMessage) ((NdefMessageWrapper) payload).message).toByteArray();
		CryptoUtility provider = CardSession.getProvider();
		// This is a big-endian length prefix followed by the message; for example, a 300-byte
		// message gets {0x01, 0x2C}. A length above 65535 keeps only its low 16 bits in the
		// prefix.
		byte[][] parts = {{(byte) (ndef.length >> 8), (byte) ndef.length}, ndef};
		// The prefix and the message are written together in one update at offset 0, with no MAC.
		isoUpdateBinary(null, 0, ((EcKeyCodec) provider).concatAll(parts));
		long uptimeMillis = SystemClock.uptimeMillis();
		int length1 = 22 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		int start1 = 3278 - TextUtils.indexOf("", "", 0);
		char key1 = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
		Object[] result1 = new Object[1];
		decryptString(length1, start1, key1, result1);
        logDebug(((String) result1[0]).intern());
        int next = apduExchange + 7;
		decode = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
	}

	/**
	 * Reads nbytes at an offset, optionally naming a file. It checks both numbers, logs all three
	 * values, sends the read-binary command and returns the logged reply.
	 */
	@Override
	public byte[] isoReadBinary(byte[] fileNumber, int offset, int nbytes) {
		int length = TextUtils.indexOf("", "", 0, 0) + 27;
		int start = 2171 - Color.alpha(0);
		char key = (char) (Gravity.getAbsoluteGravity(0, 0) + 63165);
		Object[] result = new Object[1];
		decryptString(length, start, key, result);
		logDebug(((String) result[0]).intern());
		int length1 = 7 - TextUtils.indexOf("", "", 0, 0);
		int start1 = 1552 - View.combineMeasuredStates(0, 0);
		char key1 = (char) (TextUtils.getOffsetAfter("", 0) + 47940);
		Object[] result1 = new Object[1];
		decryptString(length1, start1, key1, result1);
		// The offset and nbytes are checked before the file number is formatted or any command is
		// sent.
		ParameterValidator.validateNonNegative(offset, ((String) result1[0]).intern());
		int length2 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 12;
		int start2 = TextUtils.getCapsMode("", 0, 0) + 2198;
		char key2 = (char) (19284 - TextUtils.indexOf("", '0'));
		Object[] result2 = new Object[1];
		decryptString(length2, start2, key2, result2);
		ParameterValidator.validateNonNegative(nbytes, ((String) result2[0]).intern());
		StringBuilder sb = new StringBuilder();
		int length3 = 34 - KeyEvent.normalizeMetaState(0);
		int start3 = 2210 - Color.red(0);
		char key3 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
		Object[] result3 = new Object[1];
		decryptString(length3, start3, key3, result3);
		// The file number is formatted through the codec's toHex; the two-argument overload passes
		// null here.
		StringBuilder sb1 = sb.append(((EcKeyCodec) ViewUtils.factoryWith((String) result3[0], sb)).toHex(fileNumber));
		int length4 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 8;
		int start4 = 2244 - View.MeasureSpec.getMode(0);
		char key4 = (char) (TextUtils.indexOf("", "", 0, 0) + 48814);
		Object[] result4 = new Object[1];
		decryptString(length4, start4, key4, result4);
		StringBuilder sb2 = sb1.append(((String) result4[0]).intern()).append(offset);
		int length5 = MotionEvent.axisFromString("") + 15;
		int start5 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2252;
		char key5 = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 37487);
		Object[] result5 = new Object[1];
		decryptString(length5, start5, key5, result5);
		logDebug(ViewUtils.appendInterned((String) result5[0], sb2, nbytes));
		// The reply is returned unchanged after being logged.
		byte[] readResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand( 
				new MFPReadBinaryCommand(fileNumber, offset, nbytes));
        StringBuilder sb3 = new StringBuilder();
		int length6 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 24;
		int start6 = TextUtils.indexOf("", "", 0) + 2266;
		float complexToFloat = TypedValue.complexToFloat(0);
		char key6 = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 11644);
		Object[] result6 = new Object[1];
		decryptString(length6, start6, key6, result6);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) result6[0], sb3), readResponse, sb3));
        int next = apduExchange + 121;
		decode = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return readResponse;
	}

	/**
	 * @see com.ralvelor.nfclib.desfire.INTAG424DNATT#writeData(int, int, byte[],com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode, byte, byte)
	 * 
	 */
	@Override
	public void writeData(int fileNumber, int offset, byte[] data, MFPCard.CommunicationMode communicationMode,
			byte writeAccess, byte readWriteAccess) {
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		int length = 7 - Color.alpha(0);
		int start = (ViewConfiguration.getPressedStateDuration() >> 16) + 1552;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 47939);
		Object[] result = new Object[1];
		decryptString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
        // The mode goes through validateCommunicationMode, a stricter call than the plain null
        // check used by the matching readData overload.
        ParameterValidator.validateCommunicationMode(communicationMode);
		StringBuilder sb = new StringBuilder();
		int length1 = View.resolveSize(0, 0) + 32;
		int start1 = Drawable.resolveOpacity(0, 0) + 1732;
		float complexToFloat = TypedValue.complexToFloat(0);
		char key1 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
		Object[] result1 = new Object[1];
		decryptString(length1, start1, key1, result1);
		sb.append(((String) result1[0]).intern());
		sb.append(fileNumber);
		int length2 = (ViewConfiguration.getEdgeSlop() >> 16) + 8;
		int start2 = 1764 - (KeyEvent.getMaxKeyCode() >> 16);
		char key2 = (char) Drawable.resolveOpacity(0, 0);
		Object[] result2 = new Object[1];
		decryptString(length2, start2, key2, result2);
		sb.append(((String) result2[0]).intern());
		sb.append(offset);
		float complexToFloat1 = TypedValue.complexToFloat(0);
		int length3 = 6 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
		int start3 = 1771 - TextUtils.lastIndexOf("", '0', 0);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		char key3 = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 4281);
		Object[] result3 = new Object[1];
		decryptString(length3, start3, key3, result3);
		logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) result3[0], sb), data, sb));
		// Nothing here compares the given mode or access bytes with the file's actual settings;
		// they go into the command as passed.
		MIFAREPrimeCommandController.INS.executeCommand( 
				new MFPWriteDataCommand(fileNumber, offset, data, communicationMode, writeAccess, readWriteAccess));
		long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
		int length4 = 23 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1);
		int start4 = 1833 - View.MeasureSpec.getSize(0);
		char key4 = (char) (48 - AndroidCharacter.getMirror('0'));
		Object[] result4 = new Object[1];
		decryptString(length4, start4, key4, result4);
		// Logged only after the command returns normally.
		logDebug(((String) result4[0]).intern());
        int next = decode + 81;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
	}

	/**
	 * @see com.ralvelor.nfclib.desfire.INTAG424DNATT#readData(int, int, int, com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode, byte, byte)
	 */
	@Override
	public byte[] readData(int fileNumber, int offset, int readlength, MFPCard.CommunicationMode communicationMode,
			byte readAccess, byte readWriteAccess) {
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		float maxVolume = AudioTrack.getMaxVolume();
		int length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 6;
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		int start = 1553 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
		char key = (char) (47940 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
		Object[] result = new Object[1];
		decryptString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		int length1 = 7 - TextUtils.getTrimmedLength("");
		int start1 = 1558 - ImageFormat.getBitsPerPixel(0);
		char key1 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 62806);
		Object[] result1 = new Object[1];
		decryptString(length1, start1, key1, result1);
		ParameterValidator.validateNonNegative(readlength, ((String) result1[0]).intern());
		// communicationMode is only checked for null here, unlike writeData, which calls
		// validateCommunicationMode.
		ParameterValidator.validateNotNull(communicationMode);
		StringBuilder sb = new StringBuilder();
		int length2 = KeyEvent.keyCodeFromString("") + 51;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int start2 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1638;
		char key2 = (char) (android.os.Process.getGidForName("") + 1);
		Object[] result2 = new Object[1];
		decryptString(length2, start2, key2, result2);
		StringBuilder sb1 = sb.append(((String) result2[0]).intern()).append(fileNumber);
		int length3 = 8 - TextUtils.lastIndexOf("", '0');
		int start3 = 1600 - KeyEvent.getDeadChar(0, 0);
		char key3 = (char) (ViewConfiguration.getTouchSlop() >> 8);
		Object[] result3 = new Object[1];
		decryptString(length3, start3, key3, result3);
		StringBuilder sb2 = sb1.append(((String) result3[0]).intern()).append(offset);
		int length4 = Color.green(0) + 9;
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		int start4 = 1608 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
		char key4 = (char) (28224 - View.getDefaultSize(0, 0));
		Object[] result4 = new Object[1];
		decryptString(length4, start4, key4, result4);
		StringBuilder sb3 = sb2.append(((String) result4[0]).intern()).append(readlength);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int length5 = 11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
		int start5 = Color.red(0) + 1690;
		char key5 = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 317);
		Object[] result5 = new Object[1];
		decryptString(length5, start5, key5, result5);
		StringBuilder sb4 = sb3.append(((String) result5[0]).intern()).append(communicationMode);
		int length6 = 13 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
		int start6 = 1701 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key6 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
		Object[] result6 = new Object[1];
		decryptString(length6, start6, key6, result6);
		StringBuilder sb5 = sb4.append(((String) result6[0]).intern()).append(readAccess);
		int length7 = 18 - (ViewConfiguration.getFadingEdgeLength() >> 16);
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		int start7 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 1713;
		long elapsedRealtime1 = SystemClock.elapsedRealtime();
		char key7 = (char) (1 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1));
		Object[] result7 = new Object[1];
		decryptString(length7, start7, key7, result7);
        logDebug(ViewUtils.appendInterned((String) result7[0], sb5, readWriteAccess));
		// The settings are read from the card and checked the same three ways as in the
		// three-argument writeData.
		NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNumber);
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
		ParameterValidator.validateNullOrEmpty(MFPDESFireFile.FileSettings.toByteArray(fileSettings));
		ParameterValidator.validateDataFileType(fileSettings);
		// The file size comes from the settings and is passed to the helper together with the
		// caller's mode and access bytes.
		int fileSize = ParameterValidator.readDataGetFileSize(fileSettings);
		// The helper again takes the length before the offset, the reverse of this method's
		// parameter order.
		byte[] response = mNTAG424DNATTHelper.readDataWithCommModeAndAccessRightsHelper(fileNumber, readlength, offset, communicationMode, readAccess,
                readWriteAccess, fileSize);
		StringBuilder sb6 = new StringBuilder();
		int length8 = 21 - (KeyEvent.getMaxKeyCode() >> 16);
		long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
		int start8 = 1619 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1);
		char key8 = (char) (46620 - (byte) KeyEvent.getModifierMetaStateMask());
		Object[] result8 = new Object[1];
		decryptString(length8, start8, key8, result8);
		logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) result8[0], sb6), response, sb6));
		apduExchange = (decode + 101) % 128;
		return response;
	}
	/**
	 * This API performs write operation on the given file number with
	 * offset as start offset of data, using the communication mode and
	 * access rights from the given file settings.
     *
	 * @param fileNo
	 *            Number of the file to write to
	 * @param offset
	 *            start offset in the file to write to
	 * @param data
	 *            Data to write
	 * @param settings
	 *            NTAG424DNATTFileSettings of the corresponding file on the card
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data, NTAG424DNATTFileSettings settings) {

		// The data is checked before the offset here; the order only changes which exception a
		// caller sees when both are bad.
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
		ParameterValidator.validateNullOrEmpty(data);
		float pointLength = PointF.length(0.0F, 0.0F);
		int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 7;
		int start = 1552 - (ViewConfiguration.getTouchSlop() >> 8);
		char key = (char) (47940 - Color.green(0));
		Object[] result = new Object[1];
		decryptString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		// The settings are validated but neither compared with the card's settings nor checked for
		// a data-file type.
		ParameterValidator.validateNTAG424DNATTFileSettings(settings);
        StringBuilder sb = new StringBuilder();
		int length1 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 28;
		int start1 = 1804 - MotionEvent.axisFromString("");
		char key1 = (char) (TextUtils.indexOf("", "", 0) + 39149);
		Object[] result1 = new Object[1];
		decryptString(length1, start1, key1, result1);
        sb.append(((String) result1[0]).intern());
        sb.append(fileNo);
		int length2 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 8;
		float scrollFriction = ViewConfiguration.getScrollFriction();
		int start2 = 1765 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
		char key2 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
		Object[] result2 = new Object[1];
		decryptString(length2, start2, key2, result2);
        sb.append(((String) result2[0]).intern());
        sb.append(offset);
		int length3 = AndroidCharacter.getMirror('0') - 42;
		int start3 = (ViewConfiguration.getEdgeSlop() >> 16) + 1772;
		char key3 = (char) (4281 - ExpandableListView.getPackedPositionType(0L));
		Object[] result3 = new Object[1];
		decryptString(length3, start3, key3, result3);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) result3[0], sb), data, sb));
		// Delegates with the mode and access rights taken from the supplied settings.
		writeData(fileNo, offset, data, settings.getCommunicationMode(), settings.getWriteAccess(), settings.getReadWriteAccess());
		int length4 = 27 - ExpandableListView.getPackedPositionGroup(0L);
		float scrollFriction1 = ViewConfiguration.getScrollFriction();
		int start4 = 1779 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1);
		char key4 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		Object[] result4 = new Object[1];
		decryptString(length4, start4, key4, result4);
		logDebug(((String) result4[0]).intern());
		decode = (apduExchange + 109) % 128;
	}


	/**
	 * Reads using settings supplied by the caller, so, unlike the three-argument readData, no
	 * settings are fetched from the card.
	 */
	@Override
	public byte[] readData(int fileNumber, int offset, int length, NTAG424DNATTFileSettings fileSettingsToBeUsed) {
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		float pointLength = PointF.length(0.0F, 0.0F);
		Object[] result = new Object[1];
		decryptString(7 - TextUtils.getOffsetBefore("", 0), 1552 - (ViewConfiguration.getJumpTapTimeout() >> 16), (char) (47940 - (pointLength > 0 ? 1 : (pointLength == 0 ? 0 : -1))), result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());

		float complexFloat = TypedValue.complexToFloat(0);
		float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		long cpuTime = android.os.Process.getElapsedCpuTime();
		result = new Object[1];
		decryptString(7 - (complexFloat > 0 ? 1 : (complexFloat == 0 ? 0 : -1)), 1559 + (complexFraction > 0 ? 1 : (complexFraction == 0 ? 0 : -1)), (char) (62807 - (cpuTime < 0 ? -1 : (cpuTime == 0 ? 0 : 1))), result);
		ParameterValidator.validateNonNegative(length, ((String) result[0]).intern());

		// The supplied settings are validated after the offset and length checks and before
		// logging.
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettingsToBeUsed);
		StringBuilder builder = new StringBuilder();
		result = new Object[1];
		decryptString(34 - TextUtils.indexOf("", ""), 1565 - TextUtils.indexOf("", '0', 0, 0), (char) (TextUtils.indexOf("", '0', 0) + 2301), result);
		builder.append(((String) result[0]).intern()).append(fileNumber);
		result = new Object[1];
		decryptString(9 - TextUtils.indexOf("", "", 0), 1600 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (ViewConfiguration.getFadingEdgeLength() >> 16), result);
		builder.append(((String) result[0]).intern()).append(offset);
		result = new Object[1];
		decryptString(9 - Drawable.resolveOpacity(0, 0), 1610 + TextUtils.indexOf("", '0'), (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 28224), result);
		logDebug(ViewUtils.appendInterned((String) result[0], builder, length));

		// The helper takes the length before the offset; this is the same call the three-argument
		// overload makes with settings read from the card.
		byte[] response = mNTAG424DNATTHelper.readDataHelper(fileNumber, length, offset, fileSettingsToBeUsed);

		StringBuilder responseBuilder = new StringBuilder();
		float minVolume = AudioTrack.getMinVolume();
		result = new Object[1];
		decryptString(21 + (minVolume > 0 ? 1 : (minVolume == 0 ? 0 : -1)), 1618 + (ViewConfiguration.getTouchSlop() >> 8), (char) (46621 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), result);
		// The response is logged through appendEncoded, where the three-argument overload uses
		// appendEncodedV.
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) result[0], responseBuilder), response, responseBuilder));

		int counter = decode + 15;
		apduExchange = counter % 128;
		if (counter % 2 == 0) {
			// Deliberately throws ArithmeticException on this branch
			int trap = 98 / 0;
		}
		// Return the response
		return response;
	}


	/**
	 * Writes one line to mLogger at DEBUG level under a tag that is decoded again on every call;
	 * every debug line in this class passes through here.
	 */
	private void logDebug(String message) {
		int counter = apduExchange + 103;
		decode = counter % 128;
		Logger2 commandLogger;
		LogLevel logLevel;
		Object tag;

		if (counter % 2 != 0) {
			commandLogger = mLogger;
			logLevel = LogLevel.DEBUG;
			Object[] result = new Object[1];
			decryptString(63 << ViewConfiguration.getKeyRepeatTimeout() * 36, 16204 >> View.getDefaultSize(1, 1), (char) (ViewConfiguration.getMinimumFlingVelocity() >> 119), result);
			tag = result[0];
		} else {
			commandLogger = mLogger;
			logLevel = LogLevel.DEBUG;
			Object[] result = new Object[1];
			decryptString(14 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 3075 + View.getDefaultSize(0, 0), (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), result);
			tag = result[0];
		}
		((Logger2) commandLogger).log(logLevel, ((String) tag).intern(), message);
	}

	/**
	 * Writes one line to mLogger at ERROR level under a tag decoded on every call.
	 */
	private void logError(String message) {
		decode = (apduExchange + 111)%128;
		Logger2 commandLogger = this.mLogger;
		LogLevel logLevel = LogLevel.ERROR;
		Object[] result = new Object[1];
		decryptString(14 + View.MeasureSpec.getMode(0), 3075 - (KeyEvent.getMaxKeyCode() >> 16),
				(char) (MotionEvent.axisFromString("") + 1), result);
		((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), message);
		int counter = decode + 25;
		apduExchange = counter % 128;
		if (counter % 2 == 0) {
			// Deliberately throws ArithmeticException on this branch
			int trap = 77 / 0;
		}
	}

	/**
	 * Writes one line to mLogger at INFO level under a tag decoded on every call.
	 */
	private void logInfo(String message) {
		decode = (apduExchange + 55)%128;
		Logger2 commandLogger = this.mLogger;
		LogLevel logLevel = LogLevel.INFO;
		Object[] result = new Object[1];
		decryptString(14 + TextUtils.getCapsMode("", 0, 0), 3075 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) TextUtils.indexOf("", ""), result);
		((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), message);
		decode = (apduExchange + 115)%128;
	}

	/**
	 * Writes one line to mLogger at WARNING level under a tag decoded on every call.
	 */
	private void logWarning(String message) {
		decode = (apduExchange + 125)%128;
		Logger2 commandLogger = this.mLogger;
		LogLevel logLevel = LogLevel.WARNING;
		Object[] result = new Object[1];
		decryptString(14 - (ViewConfiguration.getWindowTouchSlop() >> 8), 3075 + View.resolveSize(0, 0), (char) (-1 - TextUtils.indexOf("", '0', 0, 0)), result);
		((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), message);
		int counter = decode + 111;
		apduExchange = counter % 128;
		if (counter % 2 == 0) {
			// Deliberately throws ArithmeticException on this branch
			int trap = 93 / 0;
		}
	}

	/**
	 * Changes a file's settings. It logs the request, runs three checks, reads the current
	 * settings from the card and sends a change command that carries both the new and the current
	 * settings.
	 */
	@Override
	public void changeFileSettings(int fileNumber, NTAG424DNATTFileSettings fileSettings) {
		long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
		Object[] result = new Object[1];
		decryptString(47 - KeyEvent.getDeadChar(0, 0), 1367 - View.resolveSizeAndState(0, 0, 0), (char) (31851 - (zoomTimeout < 0 ? -1 : (zoomTimeout == 0 ? 0 : 1))), result);
		// The message is built before any validation, and fileSettings is appended through string
		// concatenation, so a null shows up as the text null.
		String message = ((String) result[0]).intern() + fileNumber;
		result = new Object[1];
		decryptString(14 + TextUtils.indexOf("", ""), 1413 - TextUtils.lastIndexOf("", '0', 0, 0), (char) (63512 - Color.green(0)), result);
		message = message + ((String) result[0]).intern() + fileSettings;
		logDebug(message);

		// This uses the NTAG424DNA file-number check rather than the NTAG424TTDNA one used by the
		// read and write methods.
		ParameterValidator.validateNTAG424DNAFileNumber(fileNumber);
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
		// SDM options are checked against the file number, using the new settings' SDM flag.
		ParameterValidator.validateNTAG424DNASDMOptions(fileNumber, fileSettings.isSDMEnabled());
		// The current settings cost one extra command; the change command receives both the old
		// and the new settings.
		NTAG424DNATTFileSettings curFileSettings = this.getFileSettings(fileNumber);
		MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeFileSettings(fileNumber, fileSettings, curFileSettings));

		long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
		result = new Object[1];
		decryptString(80 - AndroidCharacter.getMirror('0'), 1428 + View.resolveSizeAndState(0, 0, 0), (char) (packedPosition < 0 ? -1 : (packedPosition == 0 ? 0 : 1)), result);
		logDebug(((String) result[0]).intern());
		decode = (apduExchange + 109)%128;
	}

	/**
	 * Returns a decoded constant string without contacting the card.
	 */
	@Override
	public String getDeliveryType() {
		String deliveryType;
		decode = (apduExchange + 9)%128;
		int keyCount = 9 - MotionEvent.axisFromString("");
		float maxVolume = AudioTrack.getMaxVolume();
		long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] result = new Object[1];
		decryptString(keyCount, 3030 + (maxVolume > 0 ? 1 : (maxVolume == 0 ? 0 : -1)), (char) (51704 + (actionKeyTimeout < 0 ? -1 : (actionKeyTimeout == 0 ? 0 : 1))), result);
		deliveryType = ((String) result[0]).intern();
		apduExchange = (decode + 57)%128;

		// Return delivery type
		return deliveryType;
	}

	/**
	 * Returns exactly what getCardUID returns, including its command and log lines.
	 */
	@Override
	public byte[] getManufacturerUID() {
		int counter = decode + 7;
		apduExchange = counter % 128;
		if (counter % 2 == 0) {
			getCardUID();
			throw null;
		}
		byte[] manufacturerUid = getCardUID();
		apduExchange = (decode + 83)%128;
		return manufacturerUid;
	}

	/**
	 * Sends the tag-tamper status command, logs the permanent and current status from the result
	 * and returns the TagTamper object.
	 */
	@Override
	public TagTamper getTTStatus() {
		int threadKey = 25 + (android.os.Process.myTid() >> 22);
		int deadChar = 2881 - KeyEvent.getDeadChar(0, 0);
		float minVolume = AudioTrack.getMinVolume();
		Object[] result = new Object[1];
		decryptString(threadKey, deadChar, (char) (minVolume > 0 ? 1 : (minVolume == 0 ? 0 : -1)), result);
		logDebug(((String) result[0]).intern());
		// The controller's result is cast to TagTamper; a null result would fail at the first
		// status read below.
		TagTamper tagTamper = ((TagTamper) MIFAREPrimeCommandController.INS.executeCommand(new NTAG424DNAGetTTStatusCommand()));

		result = new Object[1];
		decryptString(42 - (ViewConfiguration.getJumpTapTimeout() >> 16), 2906 + TextUtils.getCapsMode("", 0, 0), (char) (46528 - ExpandableListView.getPackedPositionChild(0L)), result);
		// The permanent status is logged before the current one; both are read from the same
		// returned object.
		logDebug(((String) result[0]).intern() + tagTamper.getPermanentStatus());
		result = new Object[1];
		decryptString(39 - ExpandableListView.getPackedPositionChild(0L), 2948 + (ViewConfiguration.getScrollDefaultDelay() >> 16), (char) (16674 - View.MeasureSpec.getMode(0)), result);
		logDebug(((String) result[0]).intern() + tagTamper.getCurrentStatus());
		// Return TagTamper information
		decode = (apduExchange + 101)%128;
		return tagTamper;
	}

	@Override
	public int getTotalMemory() {
		decode = (apduExchange + 47)%128;
		if ((apduExchange + 47)%2 == 0) {
			return 416;
		} else {
			return 4203;
		}
	}

	/**
	 * Sends get-version on every call and returns true only when the reply's first byte is 0x04.
	 * An empty reply throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public boolean isNXP() {
		decode = (apduExchange + 75)%128;
		if (getVersion()[0] == (byte) 0X4) {
			int counter = apduExchange + 89;
			decode = counter % 128;
			if (counter % 2 != 0) {
				// Deliberately throws ArithmeticException on this branch
				int trap = 81 / 0;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the select-PICC command with no validation and no logging.
	 */
	@Override
	public void isoSelectPICC() {
		MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectPICCCommand());
		apduExchange = (decode + 27)%128;
	}

	/**
	 * Sets whether the card presents a random UID. The value byte is built here, not by
	 * MFPSetConfigDataHelper as in the other configuration setters.
	 */
	@Override
	public void setPICCConfiguration(boolean randomUID) {
		Object[] result = new Object[1];
		decryptString(49 + (ViewConfiguration.getPressedStateDuration() >> 16), 484 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), result);
		logDebug(((String) result[0]).intern() + randomUID);
		byte[] format;
		// A random UID (hiding the real one) sends data byte 0x02 and the real UID 0x00, both
		// under option byte 0x00.
		if (randomUID) {
			int counter = decode + 67;
			apduExchange = counter % 128;
			if (counter % 2 == 0) {
				format = new byte[]{(byte) 0X2};
				// Deliberately throws ArithmeticException on this branch
				int trap = 17 / 0;
			} else {
				format = new byte[]{(byte) 0X2};
			}
		} else {
			format = new byte[]{(byte) 0X0};
		}

		// Sent with option id 0x00 and the one-byte value chosen above.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand((byte) (0X0), format));

		result = new Object[1];
		decryptString(35 + TextUtils.indexOf("", '0'), 533 + ((android.os.Process.getThreadPriority(0) + 20) >> 6), (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24)+51382), result);
		// Logged only after the command returns normally.
		logDebug(((String) result[0]).intern());
		apduExchange = (decode + 93)%128;
	}
}
