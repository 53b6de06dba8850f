/*
 * Implements the NTAG 424 DNA card interface on top of a card session. Most public methods follow
 * the same path: check arguments with ParameterValidator, log what is about to happen, run one
 * command object through the MIFAREPrimeCommandController singleton, log the raw result, then
 * return it or parse it. Higher-level operations are built from the lower ones: the NDEF read and
 * write select the application and file before the binary read or update, and the shorter readData
 * and writeData overloads fetch the file settings from the card before delegating. Every log and
 * exception text comes from decodeString, which reads a static character table that the static
 * initializer fills before any other code in the class runs. Four static counters are shared by
 * all instances and are stepped modulo 128 as the methods run.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;
import app.nfc.CardType;
import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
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

import com.strings.decoder.Counter;
import com.google.android.material.datepicker.h_2;

import java.util.Arrays;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import exceptions.ApduException;

import text.TextDecoder;

import ndef.NdefMessageWrapper;

import crypto.CryptoUtility;
import common.LogLevel;
import reader.NfcReader;
import crypto.SessionKey;

import ndef.NdefPayload;

/**
 * Package-private card implementation. One instance is tied to one CardSession. The constructor
 * clears any existing MFP secure-messaging session and points several process-wide singletons at
 * that session, so creating a second instance rewires those singletons for both instances.
 */
class NTAG424DNAImpl implements INTAG424DNA {

    /**
     * Assigned once in the static block from a decodeString result. The logging helpers near the
     * end of the class build their own tag text on every call and do not read this field.
     */
    private static final String TAG;

    /**
     * Assigned once in the static block from a decodeString result. doOriginalityCheck calls
     * decodeString itself for the key text it passes to verifyMac and does not read this field.
     */
    private static final String mPublicKey;

    /**
     * Created in the constructor from the same session. The readData overloads use it to do the
     * actual data-file read once they have validated the arguments and got the file settings.
     */
    private final NTAG424DNAHelper mNTAG424DNAHelper;
    /**
     * DF name that writeNDEF and readNDEF select with isoSelectApplicationByDFName before they
     * select ndefFileId. It is a final field, but the array contents can still be changed, so it
     * must not be passed to code that modifies its argument.
     */
    private final byte[] appDFName = new byte[]{(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};
    /**
     * Two-byte file identifier selected right after appDFName. isoUpdateBinary and isoReadBinary
     * are then called with a null EF id, so they act on this file as long as the two selects come
     * first.
     */
    private final byte[] ndefFileId = new byte[]{(byte) 0x04, (byte) 0xE1};

    /**
     * Source of the transport, the logging channel and the listener that supplies the crypto
     * utility. It is also passed whole to the secure-messaging initializers, the helper, MFPGetUID
     * and SUNMessageUtility, so every operation of this instance goes through this one session.
     */
    private final CardSession customModules;

    /**
     * The same object as customModules.channel. It is the only sink for logDebug, logInfo,
     * logWarning and logError.
     */
    private final Logger2 mLogger;

    // Control-flow state counters.
    private static int stateSlotA;
    /**
     * Written by decodeString on each call. Because this initializer and the next appear before
     * the static block, Java runs them first, so the static block already sees these starting
     * values when it calls decodeString.
     */
    private static int stateSlotB = 1;
    /**
     * rotationIndex and rotationBase are static, so all instances and threads share them. Almost
     * every method sets one of them from the other plus a constant, modulo 128, which keeps both
     * in the range 0 to 127. Several methods branch on the parity of that sum, so their path
     * depends on which methods ran before.
     */
    private static int rotationIndex = 1;
    private static int rotationBase;


    /**
     * The session must already have its channel, transport and listener set. Each one is read here
     * or later without a null check.
     */
    public NTAG424DNAImpl(final CardSession customModules) {
        // Secure-messaging state lives in a process-wide singleton. Clearing it first means a new
        // instance never inherits an authenticated session or session keys from an earlier card or
        // instance, and an authenticate call must follow before any command that needs secure
        // messaging.
        if(MFPSecureMessagingManager.getIns().isAuthenticated()) {
            MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        }
        this.customModules = customModules;
        this.mLogger = customModules.channel;

        // Sets the logger on the DESFireLightContext singleton and the APDU handler on the
        // chaining handler singleton. This must happen before the helper is built and before any
        // command runs, because commands reach the card through these shared objects and not
        // through this instance.
        DESFireLightContext.getInstance().setLogger(customModules.channel);
        ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.transport);
        mNTAG424DNAHelper = new NTAG424DNAHelper(customModules);
    }

    @Override
    public String getDeliveryType() {
        // The parity of rotationIndex + 71 picks one of two decodeString calls with different
        // arguments. The chosen text is interned and returned. The method never contacts the card,
        // and its only side effects are on the shared counters.
        int state = rotationIndex + 71;
        rotationBase = state % 128;
        Object decoded;
        if (state % 2 != 0) {
            int typeSize = 52 / View.resolveSize(1, 1);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
            int typeStart = 17680 >>> (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            char typeSeed = (char) (-16729096 % Color.rgb(1, 1, 1));
            Object[] typeText = new Object[1];
            decodeString(typeSize, typeStart, typeSeed, typeText);
            decoded = typeText[0];
        } else {
            int typeSize = 10 - View.resolveSize(0, 0);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int typeStart = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 2623;
            char typeSeed = (char) (-16729096 - Color.rgb(0, 0, 0));
            Object[] typeText = new Object[1];
            decodeString(typeSize, typeStart, typeSeed, typeText);
            decoded = typeText[0];
        }
        // The decoded value is an Object held in a one-element array, so it is cast back to
        // String. Interning gives a canonical instance, which lets callers compare the result by
        // reference as well as by equals.
        String deliveryType = ((String) decoded).intern();
        rotationIndex = (rotationBase + 97) % 128;
        return deliveryType;
    }

    @Override
    public boolean isNXP() {
        // Sends a full GetVersion exchange through getVersion and looks only at the first byte of
        // the reply. The result is true only when that byte is 0x04. If the reply array is empty
        // the index access throws, and the method does not catch it.
        rotationBase = (rotationIndex + 15) % 128;
        byte[] version = getVersion();
        boolean isNxp = false;
        if (version[0] == (byte) 0x04) {
            int current = rotationIndex;
            isNxp = true;
            rotationBase = (current + 1) % 128;
        }
        return isNxp;
    }

    @Override
    public CardType getType() {
        // Does not query the card. The type is fixed for this class, and this value is what
        // callers should use to pick NTAG 424 DNA handling.
        int state = rotationIndex + 73;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return CardType.NTAG424_DNA;
    }

    @Override
    public NfcReader getReader() {
        int state = rotationBase + 85;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            Object reader = ((h_2) customModules.transport).k;
            throw null;
        }
        // The transport object in the session is cast to h_2, and its field k is cast to NfcReader
        // and returned. If the transport has another runtime type, the cast throws
        // ClassCastException.
        return (NfcReader) ((h_2) customModules.transport).k;
    }

    @Override
    public int getTotalMemory() {
        rotationBase = (rotationIndex + 9) % 128;
        // A fixed value returned without any card exchange. It does not reflect how files on the
        // card are currently laid out.
        return 416;
    }

    @Override
    public void authenticateEV2First(int keyNo, final SessionKey sessionKey, final byte[] keyData) {
        // Builds one log line in this order: label, key number, label, session key, label. The key
        // bytes themselves are never appended. Only after logging does it validate and start AES
        // EV2 first authentication, so a call with bad arguments is still logged before validation
        // rejects it.
        StringBuilder builder = new StringBuilder();
        int keyNoSize = (ViewConfiguration.getEdgeSlop() >> 16) + 57;
        long uptimeMillis = SystemClock.uptimeMillis();
        int keyNoStart = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1;
        char keyNoSeed = (char) TextUtils.indexOf("", "");
        Object[] keyNoText = new Object[1];
        decodeString(keyNoSize, keyNoStart, keyNoSeed, keyNoText);
        builder.append(((String) keyNoText[0]).intern());
        builder.append(keyNo);
        int sessionKeySize = AndroidCharacter.getMirror('0') - 37;
        int sessionKeyStart = 57 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char sessionKeySeed = (char) (55504 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
        Object[] sessionKeyText = new Object[1];
        decodeString(sessionKeySize, sessionKeyStart, sessionKeySeed, sessionKeyText);
        builder.append(((String) sessionKeyText[0]).intern());
        // Appends the SessionKey object, which calls its toString, so the log shows whatever
        // SessionKey chooses to print.
        builder.append(sessionKey);
        int keyDataSize = Color.blue(0) + 20;
        float maxVolume = AudioTrack.getMaxVolume();
        int keyDataStart = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 67;
        float maxVolume1 = AudioTrack.getMaxVolume();
        char keyDataSeed = (char) (20324 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1));
        Object[] keyDataText = new Object[1];
        decodeString(keyDataSize, keyDataStart, keyDataSeed, keyDataText);
        // The key bytes are not written to the log.
        ViewUtils.factoryWith((String) keyDataText[0], builder);
        logDebug(builder.toString());

        // Validation runs before any exchange with the card. If it throws, the initializer is
        // never created and the shared secure-messaging state stays as it was.
        ParameterValidator.validateAuthenticateEV2FirstParams(keyNo, sessionKey, keyData);
        // keyNo is narrowed to a byte here, so only its low eight bits reach the card. Any range
        // check has to be done by the validator above. The initializer gets the key bytes and the
        // session key and sets up the AES secure session that later commands use.
        new AESSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, keyData, sessionKey);
        int doneSize = TextUtils.indexOf("", "", 0, 0) + 37;
        float minVolume = AudioTrack.getMinVolume();
        int doneStart = 88 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        char doneSeed = (char) (44393 - TextUtils.indexOf("", "", 0, 0));
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        // After a successful authentication, the completion message has already been logged before
        // this counter update.
        int state = rotationIndex + 45;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void authenticateEV2NonFirst(int keyNo, final SessionKey sessionKey) {
        // The non-first variant logs only the key number and session key, because no key bytes are
        // passed in. It reuses the session keys and counters already set up by an earlier first
        // authentication, so it must only be called after authenticateEV2First has succeeded.
        StringBuilder builder = new StringBuilder();
        int keyNoSize = ImageFormat.getBitsPerPixel(0) + 61;
        int keyNoStart = (ViewConfiguration.getFadingEdgeLength() >> 16) + 125;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char keyNoSeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
        Object[] keyNoText = new Object[1];
        decodeString(keyNoSize, keyNoStart, keyNoSeed, keyNoText);
        StringBuilder keyNoBuilder = builder.append(((String) keyNoText[0]).intern()).append(keyNo);
        int sessionKeySize = TextUtils.indexOf("", '0', 0) + 12;
        int sessionKeyStart = TextUtils.lastIndexOf("", '0') + 58;
        char sessionKeySeed = (char) (55504 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        Object[] sessionKeyText = new Object[1];
        decodeString(sessionKeySize, sessionKeyStart, sessionKeySeed, sessionKeyText);
        logDebug(keyNoBuilder.append(((String) sessionKeyText[0]).intern()).append(sessionKey).toString());
        ParameterValidator.validateAuthenticateEV2NonFirst(keyNo, sessionKey);
        // setNonFirstAuthentication(true) returns the same initializer, so the calls can be
        // chained. Null is passed in the key-data slot because the non-first path takes no key
        // bytes in this method.
        new AESSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true).initialize((byte) keyNo, null, sessionKey);
        int doneSize = 40 - (ViewConfiguration.getLongPressTimeout() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int doneStart = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 184;
        char doneSeed = (char) KeyEvent.normalizeMetaState(0);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        rotationBase = (rotationIndex + 27) % 128;
    }

    @Override
    public void authenticateLRPFirst(int keyNo, final byte[] keyData, final byte[]
            randRndA) {
        // The LRP first authentication logs the key number, then a label for the key data and a
        // label for the random value. Neither byte array is appended to the log.
        StringBuilder builder = new StringBuilder();
        int keyNoSize = ImageFormat.getBitsPerPixel(0) + 58;
        int keyNoStart = TextUtils.indexOf("", '0', 0) + 226;
        float minVolume = AudioTrack.getMinVolume();
        char keyNoSeed = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] keyNoText = new Object[1];
        decodeString(keyNoSize, keyNoStart, keyNoSeed, keyNoText);
        builder.append(((String) keyNoText[0]).intern());
        builder.append(keyNo);
        int keyDataSize = 6 - TextUtils.lastIndexOf("", '0');
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int keyDataStart = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 282;
        char keyDataSeed = (char) (22691 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] keyDataText = new Object[1];
        decodeString(keyDataSize, keyDataStart, keyDataSeed, keyDataText);
        ViewUtils.factoryWith((String) keyDataText[0], builder);
        int rndSize = ImageFormat.getBitsPerPixel(0) + 21;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int rndStart = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 69;
        char rndSeed = (char) (20323 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        Object[] rndText = new Object[1];
        decodeString(rndSize, rndStart, rndSeed, rndText);
        // The key bytes are not written to the log.
        ViewUtils.factoryWith((String) rndText[0], builder);
        logDebug(builder.toString());
        // Validates the key number, key data and caller-supplied random value before building the
        // LRP initializer. If validation fails, the secure-messaging state is left untouched.
        ParameterValidator.validateAuthenticateLRPFirstParams(keyNo, keyData, randRndA);
        // The argument order differs from the AES path: the random value goes in the second slot
        // and the key data in the third. Swapping them would compile without error, because both
        // are byte arrays.
        new LRPSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, randRndA, keyData);
        int doneSize = 36 - MotionEvent.axisFromString("");
        int doneStart = (ViewConfiguration.getFadingEdgeLength() >> 16) + 289;
        char doneSeed = (char) (View.resolveSizeAndState(0, 0, 0) + 11022);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        int state = rotationBase + 119;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void authenticateLRPNonFirst(int keyNo, final byte[] keyData) {
        // The LRP non-first variant logs the key number and a label for the key data, again
        // without the key bytes. It has to follow a successful LRP first authentication on the
        // same session.
        StringBuilder builder = new StringBuilder();
        int keyNoSize = 59 - ExpandableListView.getPackedPositionChild(0L);
        int keyNoStart = TextUtils.indexOf("", '0', 0) + 327;
        char keyNoSeed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] keyNoText = new Object[1];
        decodeString(keyNoSize, keyNoStart, keyNoSeed, keyNoText);
        builder.append(((String) keyNoText[0]).intern());
        builder.append(keyNo);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int keyDataSize = 7 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        float maxVolume = AudioTrack.getMaxVolume();
        int keyDataStart = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 281;
        char keyDataSeed = (char) (View.resolveSizeAndState(0, 0, 0) + 22691);
        Object[] keyDataText = new Object[1];
        decodeString(keyDataSize, keyDataStart, keyDataSeed, keyDataText);
        // The key bytes are not written to the log.
        ViewUtils.factoryWith((String) keyDataText[0], builder);
        logDebug(builder.toString());

        ParameterValidator.validateAuthenticateLRPNonFirstParams(keyNo, keyData);

        // Null fills the random-value slot, which is only used on the first authentication. The
        // key data moves to the third slot, the same position it has in authenticateLRPFirst.
        new LRPSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true).initialize((byte) keyNo, null, keyData);
        int doneSize = 40 - TextUtils.indexOf("", "", 0);
        int doneStart = ExpandableListView.getPackedPositionGroup(0L) + 386;
        long uptimeMillis = SystemClock.uptimeMillis();
        char doneSeed = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 2154);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        int state = rotationIndex + 27;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            int trap = 87 / 0;
        }
    }

    @Override
    public boolean doOriginalityCheck() {
        // Checks the card's originality signature. It takes a UID from the card (falling back to
        // part of the GetVersion reply), reads the signature with readSignature, and passes both
        // to the listener's crypto utility together with the decoded key text. It returns the
        // verification result.
        int beginSize = 79 - AndroidCharacter.getMirror('0');
        int beginStart = 2680 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        char beginSeed = (char) Gravity.getAbsoluteGravity(0, 0);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());

        // Prefers the UID from GetCardUID. If that returns null or an empty array, it falls back
        // to seven bytes of the GetVersion reply, index 14 up to but not including 21. With a
        // 28-byte reply that gives bytes 14 to 20. If the reply is shorter than 14 bytes,
        // copyOfRange throws. If it has between 14 and 20 bytes, the missing positions are filled
        // with zeros.
        byte[] responseUID = getCardUID();
        if (responseUID != null) {
            rotationIndex = (rotationBase + 79) % 128;
            if (responseUID.length == 0) {
                responseUID = Arrays.copyOfRange(getVersion(), 14, 21);
            }
        } else {
            responseUID = Arrays.copyOfRange(getVersion(), 14, 21);
        }

        // The crypto utility comes from the session listener, not from CardSession.getProvider as
        // in readSignature, so the two methods can use different utility instances.
        EcKeyCodec utility = customModules.listener.getCryptoUtility();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int keySize = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 114;
        int keyStart = 2710 - TextUtils.lastIndexOf("", '0', 0, 0);
        char keySeed = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] keyText = new Object[1];
        decodeString(keySize, keyStart, keySeed, keyText);
        // readSignature is called inside the argument list, so the signature exchange with the
        // card happens after the UID has been read. Any ApduException it throws propagates out of
        // this method without being caught.
        final boolean result = utility.verifyMac(((String) keyText[0]).intern(), readSignature(), responseUID);
        StringBuilder builder = new StringBuilder();
        int resultSize = 28 - View.resolveSizeAndState(0, 0, 0);
        int resultStart = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2825;
        char resultSeed = (char) View.resolveSize(0, 0);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(builder.append(((String) resultText[0]).intern()).append(result).toString());

        int state = rotationIndex + 41;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public byte[] readSignature() {
        int beginSize = 32 - TextUtils.indexOf("", "");
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int beginStart = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 2151;
        float length = PointF.length(0.0F, 0.0F);
        char beginSeed = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 59151);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        final boolean isMFPAuthenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        // The GetVersion reply is turned into hex, two characters per byte. Characters 28 up to 42
        // are the hex for bytes 14 to 20. For example, a 28-byte reply gives 56 characters, and
        // the substring is 14 characters long. Math.min keeps the substring inside shorter
        // strings, so a short reply gives a shorter or empty string.
        CryptoUtility utility = CardSession.getProvider();
        byte[] version = getVersion();
        String uid = ((EcKeyCodec) utility).bytesToHex(version);
        uid = uid.substring(Math.min(28, uid.length()), Math.min(42, uid.length())); // the hex format is stripped: no text
        StringBuilder builder = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int uidSize = 7 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int uidStart = 2184 - (ViewConfiguration.getScrollBarSize() >> 8);
        char uidSeed = (char) (36744 - Color.red(0));
        Object[] uidText = new Object[1];
        decodeString(uidSize, uidStart, uidSeed, uidText);
        StringBuilder uidBuilder = builder.append(((String) uidText[0]).intern()).append(uid);
        int authSize = ExpandableListView.getPackedPositionType(0L) + 11;
        int authStart = 2190 - TextUtils.getOffsetAfter("", 0);
        char authSeed = (char) (65244 - ExpandableListView.getPackedPositionGroup(0L));
        Object[] authText = new Object[1];
        decodeString(authSize, authStart, authSeed, authText);
        logDebug(uidBuilder.append(((String) authText[0]).intern()).append(isMFPAuthenticated).toString());
        int compareSize = 14 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        int compareStart = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 2201;
        char compareSeed = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 5419);
        Object[] compareText = new Object[1];
        decodeString(compareSize, compareStart, compareSeed, compareText);

        // The extracted hex is compared with a decoded reference string. Only when they are equal
        // does the secure-messaging authentication state matter. If they differ, the signature is
        // read whether or not a session exists.
        if (uid.equals(((String) compareText[0]).intern())) {
            int state = rotationBase + 99;
            rotationIndex = state % 128;
            if (state % 2 == 0) {
                throw null;
            }
            // isMFPAuthenticated was captured before any card exchange in this method, so it
            // reflects the state at entry. In this case an ApduException with code 0 is thrown
            // before the signature command is sent.
            if (!isMFPAuthenticated) {
                int errorSize = Gravity.getAbsoluteGravity(0, 0) + 91;
                int errorStart = 2214 - android.os.Process.getGidForName("");
                char errorSeed = (char) (-1 - TextUtils.indexOf("", '0'));
                Object[] errorText = new Object[1];
                decodeString(errorSize, errorStart, errorSeed, errorText);
                String message = ((String) errorText[0]).intern();
                throw new ApduException(message, 0);
            }
        }

        // The controller returns Object, so the cast to byte[] assumes that
        // MFPReadSignatureCommand produces a byte array.
        byte[] rData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadSignatureCommand());
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = Drawable.resolveOpacity(0, 0) + 26;
        int resultStart = 2306 - ExpandableListView.getPackedPositionType(0L);
        char resultSeed = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), rData, resultBuilder));
        StringBuilder lengthBuilder = new StringBuilder();
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        int lengthSize = 20 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1);
        int lengthStart = ExpandableListView.getPackedPositionGroup(0L) + 2332;
        char lengthSeed = (char) (61685 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        Object[] lengthText = new Object[1];
        decodeString(lengthSize, lengthStart, lengthSeed, lengthText);
        // The second log line records the signature length. It reads rData.length, so a null
        // result from the command throws here, after the first log line has already been written.
        logDebug(lengthBuilder.append(((String) lengthText[0]).intern()).append(rData.length).toString());
        rotationBase = (rotationIndex + 79) % 128;
        return rData;
    }


    @Override
    public byte getKeyVersion(int keyNo) {
        // Logs the requested key number, then sends GetKeyVersion with keyNo narrowed to a byte.
        // No ParameterValidator check runs first, so out-of-range numbers wrap silently.
        StringBuilder builder = new StringBuilder();
        int beginSize = View.MeasureSpec.getSize(0) + 40;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int beginStart = 1184 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        char beginSeed = (char) (1054 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(ViewUtils.appendInterned((String) beginText[0], builder, keyNo));
        // The controller result is unboxed from Byte. If the command returns another type the cast
        // throws ClassCastException, and if it returns null the unboxing throws
        // NullPointerException.
        byte rData = ((Byte) MIFAREPrimeCommandController.INS.executeCommand(
                new MFPGetKeyVersionCommand((byte) keyNo))).byteValue();
        StringBuilder resultBuilder = new StringBuilder();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int resultSize = 26 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int resultStart = AndroidCharacter.getMirror('0') + 1175;
        char resultSeed = (char) Color.argb(0, 0, 0, 0);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendInterned((String) resultText[0], resultBuilder, rData));
        rotationIndex = (rotationBase + 87) % 128;
        return rData;

    }

    @Override
    public NTAG424DNAFileSettings getFileSettings(int fileNo) {
        // Logs the file number, validates it, reads the raw settings bytes from the card, logs
        // them, logs a second message, and parses the bytes into an NTAG424DNAFileSettings object.
        // This is the only place the class reads settings from the card, and getFileCounters,
        // changeFileSettings, readData and writeData all depend on it.
        StringBuilder builder = new StringBuilder();
        int beginSize = (ViewConfiguration.getTapTimeout() >> 16) + 44;
        int beginStart = TextUtils.lastIndexOf("", '0', 0, 0) + 1342;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char beginSeed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 23817);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(ViewUtils.appendInterned((String) beginText[0], builder, fileNo));
        // Validation comes after the first log line but before any exchange with the card. An
        // invalid file number is logged but never sent.
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        byte[] rData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetFileSettings(fileNo));
        StringBuilder resultBuilder = new StringBuilder();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int resultSize = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 19;
        int resultStart = 1384 - TextUtils.indexOf("", '0');
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char resultSeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 25513);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), rData, resultBuilder));

        int parseSize = KeyEvent.getDeadChar(0, 0) + 29;
        int parseStart = 1404 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        char parseSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
        Object[] parseText = new Object[1];
        decodeString(parseSize, parseStart, parseSeed, parseText);
        logDebug(((String) parseText[0]).intern());

        // Parsing is left entirely to NTAG424DNAFileSettingsHelper. Callers here treat a null
        // return as no settings: getFileCounters and two of the readData and writeData paths turn
        // it into an ApduException.
        NTAG424DNAFileSettings retVal = NTAG424DNAFileSettingsHelper.parse(rData);
        int state = rotationBase + 27;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return retVal;
    }

    @Override
    public byte[] getVersion() {
        // Sends GetVersion with no arguments and logs the reply as encoded bytes. isNXP,
        // doOriginalityCheck and readSignature each call this again, so each of those makes at
        // least one extra card exchange.
        int beginSize = TextUtils.indexOf("", '0', 0, 0) + 22;
        int beginStart = TextUtils.getOffsetAfter("", 0) + 426;
        char beginSeed = (char) (13798 - View.MeasureSpec.makeMeasureSpec(0, 0));
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        // The reply is returned exactly as the controller produced it. Callers index into it at
        // fixed positions (0, and 14 to 21) without first checking its length.
        byte[] rData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetVersionCommand());
        StringBuilder builder = new StringBuilder();
        int resultSize = 37 - Color.blue(0);
        int resultStart = KeyEvent.keyCodeFromString("") + 447;
        char resultSeed = (char) (MotionEvent.axisFromString("") + 1);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), rData, builder));
        int state = rotationBase + 7;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            int trap = 14 / 0;
        }
        return rData;
    }

    @Override
    public byte[] getUID() {
        // Gets the UID through a new MFPGetUID built on the session rather than through the
        // command controller. This is a different path from getCardUID, which runs
        // MFPGetCardUIDCommand through the controller.
        int beginSize = 19 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int beginStart = ExpandableListView.getPackedPositionChild(0L) + 2633;
        char beginSeed = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        // A fresh MFPGetUID object is built on every call. No UID is cached, so each call goes to
        // the card again.
        final MFPGetUID getUID = new MFPGetUID(customModules);
        byte[] rData = getUID.getUID();
        StringBuilder builder = new StringBuilder();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int resultSize = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 15;
        int resultStart = 2651 - (ViewConfiguration.getEdgeSlop() >> 16);
        char resultSeed = (char) (View.resolveSize(0, 0) + 25014);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), rData, builder));
        int state = rotationIndex + 83;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            int trap = 15 / 0;
        }
        return rData;
    }

    @Override
    public byte[] getCardUID() {
        // Sends MFPGetCardUIDCommand through the controller and logs the reply. doOriginalityCheck
        // treats a null or empty reply as a reason to take the UID from GetVersion instead.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int beginSize = 25 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int beginStart = 2579 - (ViewConfiguration.getLongPressTimeout() >> 16);
        char beginSeed = (char) (43263 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        byte[] rData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetCardUIDCommand());
        StringBuilder builder = new StringBuilder();
        int resultSize = 19 - KeyEvent.keyCodeFromString("");
        long uptimeMillis = SystemClock.uptimeMillis();
        int resultStart = 2604 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        char resultSeed = (char) TextUtils.getTrimmedLength("");
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), rData, builder));
        rotationBase = (rotationIndex + 107) % 128;
        return rData;
    }

    @Override
    public byte[] getManufacturerUID() {
        // Returns the same value as getCardUID. It has no separate command, so both methods make
        // the same card exchange.
        int state = rotationIndex + 91;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            getCardUID();
            throw null;
        }
        return getCardUID();
    }

    @Override
    public byte[] getFileCounters(int fileNo) {
        // The parity of rotationBase + 99 selects one of two nearly identical branches. They
        // differ only in the decodeString arguments for the first log line. Each branch validates
        // the file number and fetches the file settings from the card.
        int state = rotationBase + 99;
        rotationIndex = state % 128;
        lookup:
        {
            NTAG424DNAFileSettings fileSettings;
            if (state % 2 == 0) {
                int beginSize = ViewConfiguration.getKeyRepeatTimeout() % 113 + 117;
                float maxVolume = AudioTrack.getMaxVolume();
                int beginStart = 32084 << (maxVolume > 1.0F ? 1 : maxVolume == 1.0F ? 0 : -1);
                char beginSeed = (char) (android.os.Process.getGidForName("") - 1);
                Object[] beginText = new Object[1];
                decodeString(beginSize, beginStart, beginSeed, beginText);
                logDebug(((String) beginText[0]).intern());
                ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
                fileSettings = this.getFileSettings(fileNo);
                // Leaving the labelled block early skips the counter read and goes straight to the
                // ApduException at the end of the method.
                if (fileSettings == null) {
                    break lookup;
                }
            } else {
                int beginSize = 29 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                float maxVolume = AudioTrack.getMaxVolume();
                int beginStart = 2352 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                char beginSeed = (char) (-1 - android.os.Process.getGidForName(""));
                Object[] beginText = new Object[1];
                decodeString(beginSize, beginStart, beginSeed, beginText);
                logDebug(((String) beginText[0]).intern());
                ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
                fileSettings = this.getFileSettings(fileNo);
                if (fileSettings == null) {
                    break lookup;
                }
            }
            // Counters are only requested when the parsed settings report SDM as enabled. A file
            // without SDM reaches the same ApduException with code 0 as a file with no settings,
            // so the caller cannot tell the two cases apart from the exception.
            if (fileSettings.isSDMEnabled()) {
                // The parsed settings go with the file number into the command, which can use them
                // for the communication mode. This costs two card exchanges: GetFileSettings, then
                // GetFileCounters.
                byte[] rData = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new NTAG424DNATTGetFileCounters(fileNo, fileSettings));
                StringBuilder builder = new StringBuilder();
                int resultSize = TextUtils.getTrimmedLength("") + 24;
                int resultStart = View.combineMeasuredStates(0, 0) + 2419;
                char resultSeed = (char) View.MeasureSpec.getSize(0);
                Object[] resultText = new Object[1];
                decodeString(resultSize, resultStart, resultSeed, resultText);
                logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), rData, builder));
                int resultState = rotationIndex + 3;
                rotationBase = resultState % 128;
                if (resultState % 2 != 0) {
                    throw null;
                }
                return rData;
            }
        }
        // Reached only when the settings are null or SDM is disabled. The message is decoded and
        // the error code is always 0.
        int errorSize = 38 - TextUtils.indexOf("", '0', 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int errorStart = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 2380;
        char errorSeed = (char) KeyEvent.normalizeMetaState(0);
        Object[] errorText = new Object[1];
        decodeString(errorSize, errorStart, errorSeed, errorText);
        String message = ((String) errorText[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public void changeFileSettings(int fileNo, final NTAG424DNAFileSettings fileSettings) {
        // Logs the file number and the new settings object (through its toString). It then
        // validates the file number, the new settings, and whether SDM options are allowed for
        // this file number, in that order.
        StringBuilder builder = new StringBuilder();
        int fileNoSize = 47 - (ViewConfiguration.getTouchSlop() >> 8);
        int fileNoStart = TextUtils.lastIndexOf("", '0', 0, 0) + 1249;
        char fileNoSeed = (char) (17589 - (ViewConfiguration.getFadingEdgeLength() >> 16));
        Object[] fileNoText = new Object[1];
        decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
        StringBuilder fileNoBuilder = builder.append(((String) fileNoText[0]).intern()).append(fileNo);
        int settingsSize = 14 - TextUtils.getOffsetAfter("", 0);
        int settingsStart = TextUtils.lastIndexOf("", '0') + 1296;
        char settingsSeed = (char) (ViewConfiguration.getTouchSlop() >> 8);
        Object[] settingsText = new Object[1];
        decodeString(settingsSize, settingsStart, settingsSeed, settingsText);
        logDebug(fileNoBuilder.append(((String) settingsText[0]).intern()).append(fileSettings).toString());
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        ParameterValidator.validateFileSettings(fileSettings);
        ParameterValidator.validateNTAG424DNASDMOptions(fileNo, fileSettings.isSDMEnabled());
        // Reads the current settings from the card before the change and passes them with the new
        // ones, so the change command can take what it needs from the existing configuration. If
        // the file does not exist or the read fails, the change is never sent.
        NTAG424DNAFileSettings existingFileSettings = this.getFileSettings(fileNo);
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeFileSettings(fileNo, fileSettings, existingFileSettings));
        int doneSize = 32 - TextUtils.getOffsetAfter("", 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int doneStart = 1310 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        char doneSeed = (char) (TextUtils.indexOf("", '0', 0) + 1);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        rotationBase = (rotationIndex + 49) % 128;
    }

    @Override
    public byte[] readData(int fileNo, int offset, int length) {
        // The file number is checked first, then the offset and length, each against a decoded
        // field label. Only then is the log line built, so an invalid request throws before
        // anything is logged.
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        int offsetCheckSize = 7 - View.MeasureSpec.makeMeasureSpec(0, 0);
        float minVolume = AudioTrack.getMinVolume();
        int offsetCheckStart = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1433;
        char offsetCheckSeed = (char) (-1 - MotionEvent.axisFromString(""));
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        int lengthCheckSize = -16777209 - Color.rgb(0, 0, 0);
        int lengthCheckStart = 1440 - KeyEvent.normalizeMetaState(0);
        char lengthCheckSeed = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 19734);
        Object[] lengthCheckText = new Object[1];
        decodeString(lengthCheckSize, lengthCheckStart, lengthCheckSeed, lengthCheckText);
        ParameterValidator.validateNonNegative(length, ((String) lengthCheckText[0]).intern());
        StringBuilder builder = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        int fileNoSize = 34 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int fileNoStart = 1447 - ExpandableListView.getPackedPositionGroup(0L);
        char fileNoSeed = (char) (38936 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        Object[] fileNoText = new Object[1];
        decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
        StringBuilder fileNoBuilder = builder.append(((String) fileNoText[0]).intern()).append(fileNo);
        int offsetSize = 9 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int offsetStart = 1481 - View.getDefaultSize(0, 0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char offsetSeed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10122);
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        StringBuilder offsetBuilder = fileNoBuilder.append(((String) offsetText[0]).intern()).append(offset);
        int lengthSize = 8 - TextUtils.indexOf("", '0', 0, 0);
        int lengthStart = 1490 - TextUtils.getTrimmedLength("");
        char lengthSeed = (char) (11463 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] lengthText = new Object[1];
        decodeString(lengthSize, lengthStart, lengthSeed, lengthText);
        logDebug(ViewUtils.appendInterned((String) lengthText[0], offsetBuilder, length));
        // Fetches settings from the card on every call, then hands them to the helper. The other
        // readData overloads skip this fetch when the caller already has the settings.
        NTAG424DNAFileSettings fileSettings = this.getFileSettings(fileNo);
        // The helper takes length before offset, the reverse of this method's own parameter order.
        // Keep this order when changing either method.
        byte[] retVal = mNTAG424DNAHelper.readDataHelper(fileNo, length, offset, fileSettings);
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = 21 - View.resolveSize(0, 0);
        int resultStart = 1498 - ImageFormat.getBitsPerPixel(0);
        char resultSeed = (char) Drawable.resolveOpacity(0, 0);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), retVal, resultBuilder));
        rotationIndex = (rotationBase + 61) % 128;
        return retVal;
    }

    @Override
    public byte[] readData(int fileNo, int offset, int length, MFPCard.CommunicationMode commMode,
                           byte accessRightsRW, byte accessRightsCar) {
        // This overload validates the file number, offset, length and communication mode, then
        // logs all six arguments. It passes the caller's communication mode and access rights to
        // the helper, but still reads the file settings to find the file size.
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int offsetCheckSize = 8 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int offsetCheckStart = View.MeasureSpec.makeMeasureSpec(0, 0) + 1433;
        char offsetCheckSeed = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int lengthCheckSize = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 6;
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        int lengthCheckStart = (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 1439;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char lengthCheckSeed = (char) (19735 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] lengthCheckText = new Object[1];
        decodeString(lengthCheckSize, lengthCheckStart, lengthCheckSeed, lengthCheckText);
        ParameterValidator.validateNonNegative(length, ((String) lengthCheckText[0]).intern());
        // Only the communication mode is checked for null. The two access-right bytes are passed
        // to the helper without validation.
        ParameterValidator.validateNotNull(commMode);
        StringBuilder builder = new StringBuilder();
        int fileNoSize = 51 - KeyEvent.keyCodeFromString("");
        long elapsedRealtime1 = SystemClock.elapsedRealtime();
        int fileNoStart = (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1) + 1519;
        char fileNoSeed = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 31678);
        Object[] fileNoText = new Object[1];
        decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
        StringBuilder fileNoBuilder = builder.append(((String) fileNoText[0]).intern()).append(fileNo);
        int offsetSize = TextUtils.indexOf("", '0', 0) + 10;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int offsetStart = 1482 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        char offsetSeed = (char) (Color.argb(0, 0, 0, 0) + 10123);
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        StringBuilder offsetBuilder = fileNoBuilder.append(((String) offsetText[0]).intern()).append(offset);
        int lengthSize = (byte) KeyEvent.getModifierMetaStateMask() + 10;
        int lengthStart = TextUtils.indexOf("", "") + 1490;
        char lengthSeed = (char) (View.MeasureSpec.getSize(0) + 11463);
        Object[] lengthText = new Object[1];
        decodeString(lengthSize, lengthStart, lengthSeed, lengthText);
        StringBuilder lengthBuilder = offsetBuilder.append(((String) lengthText[0]).intern()).append(length);
        int modeSize = 11 - View.MeasureSpec.getMode(0);
        float maxVolume = AudioTrack.getMaxVolume();
        int modeStart = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1570;
        char modeSeed = (char) (37994 - View.MeasureSpec.makeMeasureSpec(0, 0));
        Object[] modeText = new Object[1];
        decodeString(modeSize, modeStart, modeSeed, modeText);
        StringBuilder modeBuilder = lengthBuilder.append(((String) modeText[0]).intern()).append(commMode);
        int readAccessSize = ImageFormat.getBitsPerPixel(0) + 14;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int readAccessStart = 1582 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        char readAccessSeed = (char) (TextUtils.indexOf("", '0') + 1);
        Object[] readAccessText = new Object[1];
        decodeString(readAccessSize, readAccessStart, readAccessSeed, readAccessText);
        StringBuilder readAccessBuilder = modeBuilder.append(((String) readAccessText[0]).intern()).append(accessRightsRW);
        float complexToFloat = TypedValue.complexToFloat(0);
        int carAccessSize = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 18;
        int carAccessStart = 1594 - ExpandableListView.getPackedPositionChild(0L);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char carAccessSeed = (char) (34555 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        Object[] carAccessText = new Object[1];
        decodeString(carAccessSize, carAccessStart, carAccessSeed, carAccessText);
        logDebug(ViewUtils.appendInterned((String) carAccessText[0], readAccessBuilder, accessRightsCar));
        NTAG424DNAFileSettings tempNTAG424DNAFileSettings = getFileSettings(fileNo);

        // With settings present, the settings are serialized and checked to be non-empty, the file
        // is checked to be a data file, and its size is read from the settings. Otherwise the
        // method throws an ApduException with code 0.
        if (tempNTAG424DNAFileSettings != null) {
            ParameterValidator.validateNullOrEmpty(MFPDESFireFile.FileSettings.toByteArray(tempNTAG424DNAFileSettings));
            ParameterValidator.validateDataFileType(tempNTAG424DNAFileSettings);
            int fsLength = ParameterValidator.readDataGetFileSize(tempNTAG424DNAFileSettings);
            // fsLength is the file size from the settings and is passed as the last argument, so
            // the helper can compare offset plus length against the real file size. The caller's
            // mode and rights are used instead of the ones stored in the settings.
            byte[] retVal = mNTAG424DNAHelper.readDataWithCommModeAndAccessRightsHelper(fileNo, length, offset, commMode, accessRightsRW, accessRightsCar, fsLength);
            StringBuilder resultBuilder = new StringBuilder();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int resultSize = 20 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            int resultStart = 1499 - (android.os.Process.myPid() >> 22);
            char resultSeed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
            Object[] resultText = new Object[1];
            decodeString(resultSize, resultStart, resultSeed, resultText);
            logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), retVal, resultBuilder));
            int state = rotationIndex + 13;
            rotationBase = state % 128;
            if (state % 2 != 0) {
                int trap = 32 / 0;
            }
            return retVal;
        }

        int errorSize = View.getDefaultSize(0, 0) + 37;
        int errorStart = 1613 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char errorSeed = (char) (android.os.Process.myTid() >> 22);
        Object[] errorText = new Object[1];
        decodeString(errorSize, errorStart, errorSeed, errorText);
        String message = ((String) errorText[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public byte[] readData(int fileNo, int offset, int length, NTAG424DNAFileSettings
            fileSetting) {
        // Uses the caller's settings and makes no GetFileSettings exchange. Offset and length are
        // checked as non-negative and the settings object is validated before anything is logged.
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int offsetCheckSize = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 6;
        int offsetCheckStart = 1433 - View.resolveSizeAndState(0, 0, 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char offsetCheckSeed = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        int lengthCheckSize = Drawable.resolveOpacity(0, 0) + 7;
        int lengthCheckStart = Color.red(0) + 1440;
        char lengthCheckSeed = (char) (19733 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] lengthCheckText = new Object[1];
        decodeString(lengthCheckSize, lengthCheckStart, lengthCheckSeed, lengthCheckText);
        ParameterValidator.validateNonNegative(length, ((String) lengthCheckText[0]).intern());
        ParameterValidator.validateFileSettings(fileSetting);
        StringBuilder builder = new StringBuilder();
        int fileNoSize = ExpandableListView.getPackedPositionChild(0L) + 35;
        int fileNoStart = TextUtils.getTrimmedLength("") + 1447;
        char fileNoSeed = (char) (38936 - (ViewConfiguration.getTapTimeout() >> 16));
        Object[] fileNoText = new Object[1];
        decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
        StringBuilder fileNoBuilder = builder.append(((String) fileNoText[0]).intern()).append(fileNo);
        int offsetSize = 9 - (android.os.Process.myPid() >> 22);
        int offsetStart = TextUtils.indexOf("", "") + 1481;
        char offsetSeed = (char) (Drawable.resolveOpacity(0, 0) + 10123);
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        StringBuilder offsetBuilder = fileNoBuilder.append(((String) offsetText[0]).intern()).append(offset);
        int lengthSize = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 9;
        int lengthStart = ImageFormat.getBitsPerPixel(0) + 1491;
        char lengthSeed = (char) (11463 - (ViewConfiguration.getLongPressTimeout() >> 16));
        Object[] lengthText = new Object[1];
        decodeString(lengthSize, lengthStart, lengthSeed, lengthText);
        logDebug(ViewUtils.appendInterned((String) lengthText[0], offsetBuilder, length));
        // Same helper and argument order as the three-argument readData (length before offset).
        // This overload differs only in where the settings come from.
        byte[] retVal = mNTAG424DNAHelper.readDataHelper(fileNo, length, offset, fileSetting);
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = KeyEvent.keyCodeFromString("") + 21;
        int resultStart = 1499 - TextUtils.indexOf("", "");
        char resultSeed = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), retVal, resultBuilder));
        int state = rotationBase + 37;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return retVal;
    }

    @Override
    public byte[] isoReadBinary(int offset, int length) {
        // Logs offset and length, then delegates with a null EF id. The read therefore goes to
        // whichever file is currently selected, which readNDEF relies on after its two select
        // calls.
        StringBuilder builder = new StringBuilder();
        int offsetSize = TextUtils.lastIndexOf("", '0', 0) + 35;
        int offsetStart = 1969 - ImageFormat.getBitsPerPixel(0);
        char offsetSeed = (char) TextUtils.getTrimmedLength("");
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        StringBuilder offsetBuilder = builder.append(((String) offsetText[0]).intern()).append(offset);
        int lengthSize = View.MeasureSpec.makeMeasureSpec(0, 0) + 13;
        int lengthStart = (byte) KeyEvent.getModifierMetaStateMask() + 2005;
        char lengthSeed = (char) View.combineMeasuredStates(0, 0);
        Object[] lengthText = new Object[1];
        decodeString(lengthSize, lengthStart, lengthSeed, lengthText);
        logDebug(ViewUtils.appendInterned((String) lengthText[0], offsetBuilder, length));
        byte[] retVal = isoReadBinary(null, offset, length);
        rotationBase = (rotationIndex + 59) % 128;
        return retVal;
    }

    @Override
    public byte[] isoReadBinary(byte[] efId, int offset, int length) {
        // Logs the EF id as hex, plus offset and length, then validates offset and length as
        // non-negative and sends ReadBinary. Logging comes before validation here, unlike the
        // readData overloads.
        StringBuilder builder = new StringBuilder();
        int efIdSize = ExpandableListView.getPackedPositionChild(0L) + 35;
        int efIdStart = View.MeasureSpec.getSize(0) + 2017;
        char efIdSeed = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 29089);
        Object[] efIdText = new Object[1];
        decodeString(efIdSize, efIdStart, efIdSeed, efIdText);
        // factoryWith appends the decoded label to builder and returns a crypto utility, which is
        // used to turn efId into hex. The utility's own rules apply when efId is null.
        StringBuilder efIdBuilder = builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) efIdText[0], builder)).bytesToHex(efId));
        int offsetSize = 7 - (byte) KeyEvent.getModifierMetaStateMask();
        int offsetStart = Color.green(0) + 2051;
        char offsetSeed = (char) (43442 - (ViewConfiguration.getScrollBarSize() >> 8));
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        StringBuilder offsetBuilder = efIdBuilder.append(((String) offsetText[0]).intern()).append(offset);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int lengthSize = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 13;
        int lengthStart = (ViewConfiguration.getLongPressTimeout() >> 16) + 2059;
        char lengthSeed = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] lengthText = new Object[1];
        decodeString(lengthSize, lengthStart, lengthSeed, lengthText);
        logDebug(ViewUtils.appendInterned((String) lengthText[0], offsetBuilder, length));
        int offsetCheckSize = 7 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int offsetCheckStart = TextUtils.getOffsetAfter("", 0) + 1433;
        char offsetCheckSeed = (char) TextUtils.getTrimmedLength("");
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        int lengthCheckSize = 12 - ExpandableListView.getPackedPositionType(0L);
        int lengthCheckStart = Drawable.resolveOpacity(0, 0) + 2073;
        char lengthCheckSeed = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 29341);
        Object[] lengthCheckText = new Object[1];
        decodeString(lengthCheckSize, lengthCheckStart, lengthCheckSeed, lengthCheckText);
        ParameterValidator.validateNonNegative(length, ((String) lengthCheckText[0]).intern());
        // efId, offset and length go straight into the command. A null efId means no file is
        // selected by this command, and the command decides how to encode that.
        byte[] retVal = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadBinaryCommand(efId, offset, length));
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = 23 - TextUtils.lastIndexOf("", '0');
        int resultStart = MotionEvent.axisFromString("") + 2086;
        char resultSeed = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), retVal, resultBuilder));
        rotationIndex = (rotationBase + 43) % 128;
        return retVal;
    }

    @Override
    public void writeData(int fileNo, int offset, byte[] dataToWrite) {
        // Validates the file number, offset and data, logs them with the data as encoded bytes,
        // fetches the settings from the card and delegates to the four-argument overload. That
        // overload validates the same values again.
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        int offsetCheckSize = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 7;
        int offsetCheckStart = TextUtils.lastIndexOf("", '0', 0) + 1434;
        char offsetCheckSeed = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        ParameterValidator.validateNullOrEmpty(dataToWrite);
        StringBuilder builder = new StringBuilder();
        int fileNoSize = TextUtils.getOffsetAfter("", 0) + 32;
        int fileNoStart = 1649 - TextUtils.lastIndexOf("", '0');
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char fileNoSeed = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
        Object[] fileNoText = new Object[1];
        decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
        builder.append(((String) fileNoText[0]).intern());
        builder.append(fileNo);
        int offsetSize = TextUtils.getOffsetBefore("", 0) + 8;
        int offsetStart = (ViewConfiguration.getTapTimeout() >> 16) + 1682;
        char offsetSeed = (char) (64350 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        builder.append(((String) offsetText[0]).intern());
        builder.append(offset);
        int dataSize = android.os.Process.getGidForName("") + 7;
        int dataStart = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1690;
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        char dataSeed = (char) (48611 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1));
        Object[] dataText = new Object[1];
        decodeString(dataSize, dataStart, dataSeed, dataText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) dataText[0], builder), dataToWrite, builder));

        // The settings may be null. The four-argument overload is responsible for rejecting that
        // case with an ApduException.
        NTAG424DNAFileSettings fileSettings = getFileSettings(fileNo);

        writeData(fileNo, offset, dataToWrite, fileSettings);
        int state = rotationBase + 85;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void writeData(int fileNo, int offset, byte[] dataToWrite, NTAG424DNAFileSettings
            fileSetting) {
        // A null fileSetting is rejected only after the file number, data and offset checks have
        // passed. That rejection is an ApduException with code 0.
        rotationBase = (rotationIndex + 63) % 128;
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        ParameterValidator.validateNullOrEmpty(dataToWrite);
        int offsetCheckSize = KeyEvent.getDeadChar(0, 0) + 7;
        int offsetCheckStart = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1433;
        char offsetCheckSeed = (char) View.combineMeasuredStates(0, 0);
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        // With settings present, the serialized settings are checked to be non-empty and the file
        // to be a data file. The write then uses the communication mode and access rights from
        // those settings.
        if (fileSetting != null) {
            ParameterValidator.validateNullOrEmpty(MFPDESFireFile.FileSettings.toByteArray(fileSetting));
            ParameterValidator.validateDataFileType(fileSetting);
            StringBuilder builder = new StringBuilder();
            int fileNoSize = 28 - TextUtils.getTrimmedLength("");
            int fileNoStart = (ViewConfiguration.getJumpTapTimeout() >> 16) + 1731;
            char fileNoSeed = (char) (4327 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
            Object[] fileNoText = new Object[1];
            decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
            builder.append(((String) fileNoText[0]).intern());
            builder.append(fileNo);
            int offsetSize = KeyEvent.getDeadChar(0, 0) + 8;
            int offsetStart = 1682 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            char offsetSeed = (char) (android.os.Process.getGidForName("") + 64351);
            Object[] offsetText = new Object[1];
            decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
            builder.append(((String) offsetText[0]).intern());
            builder.append(offset);
            int dataSize = 6 - View.resolveSize(0, 0);
            int dataStart = Color.red(0) + 1690;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char dataSeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 48609);
            Object[] dataText = new Object[1];
            decodeString(dataSize, dataStart, dataSeed, dataText);
            logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) dataText[0], builder), dataToWrite, builder));
            // getWriteAccess is passed as accessRightsRW and getReadWriteAccess as accessRightsCar
            // in the six-argument overload. Those bytes reach MFPWriteDataCommand unchanged.
            writeData(fileNo, offset, dataToWrite, fileSetting.getCommunicationMode(), fileSetting.getWriteAccess(), fileSetting.getReadWriteAccess());
            int state = rotationBase + 5;
            rotationIndex = state % 128;
            if (state % 2 == 0) {
                throw null;
            }
            return;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        int errorSize = 36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        int errorStart = 1696 - (ViewConfiguration.getScrollBarSize() >> 8);
        float maxVolume = AudioTrack.getMaxVolume();
        char errorSeed = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 52832);
        Object[] errorText = new Object[1];
        decodeString(errorSize, errorStart, errorSeed, errorText);
        String message = ((String) errorText[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public void writeData(int fileNo, int offset, byte[] dataToWrite, MFPCard
            .CommunicationMode commMode, byte accessRightsRW, byte accessRightsCar) {
        // Lowest write overload. It validates the file number, offset, data and communication
        // mode, logs them, and sends one WriteData command with the given mode and rights. It
        // reads no settings from the card.
        ParameterValidator.validateNTAG424DNAFileNumber(fileNo);
        int offsetCheckSize = View.combineMeasuredStates(0, 0) + 7;
        int offsetCheckStart = Color.alpha(0) + 1433;
        char offsetCheckSeed = (char) Color.blue(0);
        Object[] offsetCheckText = new Object[1];
        decodeString(offsetCheckSize, offsetCheckStart, offsetCheckSeed, offsetCheckText);
        ParameterValidator.validateNonNegative(offset, ((String) offsetCheckText[0]).intern());
        ParameterValidator.validateNullOrEmpty(dataToWrite);
        ParameterValidator.validateCommunicationMode(commMode);
        StringBuilder builder = new StringBuilder();
        int fileNoSize = ExpandableListView.getPackedPositionType(0L) + 32;
        int fileNoStart = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1650;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char fileNoSeed = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] fileNoText = new Object[1];
        decodeString(fileNoSize, fileNoStart, fileNoSeed, fileNoText);
        builder.append(((String) fileNoText[0]).intern());
        builder.append(fileNo);
        int offsetSize = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 8;
        int offsetStart = 1681 - TextUtils.indexOf("", '0', 0, 0);
        char offsetSeed = (char) (MotionEvent.axisFromString("") + 64351);
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        builder.append(((String) offsetText[0]).intern());
        builder.append(offset);
        int dataSize = ExpandableListView.getPackedPositionGroup(0L) + 6;
        int dataStart = KeyEvent.getDeadChar(0, 0) + 1690;
        char dataSeed = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 48610);
        Object[] dataText = new Object[1];
        decodeString(dataSize, dataStart, dataSeed, dataText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) dataText[0], builder), dataToWrite, builder));
        // The controller result is ignored, so success is signalled only by the absence of an
        // exception.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPWriteDataCommand(fileNo, offset, dataToWrite, commMode, accessRightsRW, accessRightsCar));
        int doneSize = 23 - (android.os.Process.myPid() >> 22);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int doneStart = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1759;
        char doneSeed = (char) (TextUtils.indexOf("", '0', 0) + 1);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        rotationBase = (rotationIndex + 101) % 128;
    }

    @Override
    public byte[] isoSelectApplicationByDFName(byte[] dfName) {
        // The DF name is validated before logging. The select response is logged and returned.
        // writeNDEF and readNDEF ignore the return value and rely only on the command not
        // throwing.
        ParameterValidator.validateFileDFName(dfName);
        StringBuilder builder = new StringBuilder();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int nameSize = 53 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        int nameStart = 1782 - Color.argb(0, 0, 0, 0);
        char nameSeed = (char) (android.os.Process.myTid() >> 22);
        Object[] nameText = new Object[1];
        decodeString(nameSize, nameStart, nameSeed, nameText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) nameText[0], builder), dfName, builder));
        byte[] retval = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectApplicationByDFName(dfName));
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = Drawable.resolveOpacity(0, 0) + 37;
        int resultStart = 1834 - TextUtils.indexOf("", '0', 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char resultSeed = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 34281);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), retval, resultBuilder));
        int state = rotationIndex + 41;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return retval;
    }

    @Override
    public byte[] isoSelectApplicationByFileID(byte[] fieldID) {
        // Validates the two-byte identifier, then sends a select by file id. The command's name
        // suggests it can select an application or a file. writeNDEF and readNDEF use it for the
        // NDEF file after the DF select.
        ParameterValidator.validateFileIdentifier(fieldID);
        StringBuilder builder = new StringBuilder();
        int fileIdSize = 61 - View.MeasureSpec.getSize(0);
        int fileIdStart = TextUtils.getOffsetBefore("", 0) + 1872;
        char fileIdSeed = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        Object[] fileIdText = new Object[1];
        decodeString(fileIdSize, fileIdStart, fileIdSeed, fileIdText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) fileIdText[0], builder), fieldID, builder));
        byte[] retval = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectApplicationOrFileCommand(fieldID));
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = 36 - TextUtils.lastIndexOf("", '0');
        int resultStart = ExpandableListView.getPackedPositionType(0L) + 1933;
        char resultSeed = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 24428);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), retval, resultBuilder));
        int state = rotationIndex + 49;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return retval;
    }

    @Override
    public void isoSelectPICC() {
        // Selects the card level with no arguments and writes no log line. Any application
        // selected before is no longer current, so select calls must be repeated before file
        // access.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectPICCCommand());
        int state = rotationIndex + 57;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void isoUpdateBinary(byte[] efId, int offset, byte[] dataToWrite) {
        // A validator specific to this card checks offset and data together, before anything is
        // logged. The EF id is not validated and may be null, as in writeNDEF.
        ParameterValidator.validateUpdateBinaryParamsFor424DNA(offset, dataToWrite);
        StringBuilder builder = new StringBuilder();
        int efIdSize = 36 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int efIdStart = 2109 - (android.os.Process.myTid() >> 22);
        char efIdSeed = (char) (19267 - TextUtils.indexOf("", "", 0));
        Object[] efIdText = new Object[1];
        decodeString(efIdSize, efIdStart, efIdSeed, efIdText);
        builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) efIdText[0], builder)).bytesToHex(efId));
        float complexToFloat = TypedValue.complexToFloat(0);
        int offsetSize = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 8;
        int offsetStart = 2051 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        char offsetSeed = (char) (43442 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        Object[] offsetText = new Object[1];
        decodeString(offsetSize, offsetStart, offsetSeed, offsetText);
        builder.append(((String) offsetText[0]).intern());
        builder.append(offset);
        int dataSize = 7 - TextUtils.getTrimmedLength("");
        int dataStart = 2144 - TextUtils.indexOf("", '0', 0);
        char dataSeed = (char) (TextUtils.indexOf("", '0', 0) + 60026);
        Object[] dataText = new Object[1];
        decodeString(dataSize, dataStart, dataSeed, dataText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) dataText[0], builder), dataToWrite, builder));
        // Sends UpdateBinary with the EF id as given. A null EF id writes to the currently
        // selected file. The result is ignored.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPUpdateBinaryCommand(efId, offset, dataToWrite));
        int state = rotationBase + 33;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            int trap = 94 / 0;
        }
    }

    @Override
    public void setHardwareConfiguration(MFPCard.HardwareOption hardwareConfig) {
        // Rejects a null option first. The option's toString goes into the log, between a decoded
        // prefix and a decoded suffix.
        ParameterValidator.validateHardwareOptionForNull(hardwareConfig);
        StringBuilder builder = new StringBuilder();
        int optionSize = TextUtils.getOffsetAfter("", 0) + 61;
        int optionStart = TextUtils.indexOf("", "", 0, 0) + 988;
        char optionSeed = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 22913);
        Object[] optionText = new Object[1];
        decodeString(optionSize, optionStart, optionSeed, optionText);
        StringBuilder optionBuilder = builder.append(((String) optionText[0]).intern()).append(hardwareConfig.toString());
        int suffixSize = -(byte) KeyEvent.getModifierMetaStateMask();
        int suffixStart = TextUtils.lastIndexOf("", '0') + 927;
        char suffixSeed = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 9167);
        Object[] suffixText = new Object[1];
        decodeString(suffixSize, suffixStart, suffixSeed, suffixText);
        logDebug(TextDecoder.appendAndBuild((String) suffixText[0], optionBuilder));
        // The generated array puts the configuration type in byte 0 and the configuration data in
        // the bytes after it. If the array is empty, the index access on the next line throws.
        byte[] hwConfigData = MFPSetConfigDataHelper.generateHardwareConfigData(hardwareConfig);
        byte configTypeHW = hwConfigData[0];
        byte[] configDataHW;
        // Any bytes after the type are copied out as the data. For example, a three-byte array
        // gives the type from byte 0 and a two-byte data array from bytes 1 and 2. A one-byte
        // array sends null as the data. setSecureMessagingConfig and
        // setFailedAuthenticationCounterConfiguration split their arrays the same way.
        if (hwConfigData.length > 1) {
            rotationIndex = (rotationBase + 35) % 128;
            configDataHW = Arrays.copyOfRange(hwConfigData, 1, hwConfigData.length);
            rotationBase = (rotationIndex + 25) % 128;
        } else {
            configDataHW = null;
        }
        // One SetConfiguration command carries the type and data. No validation of the generated
        // bytes runs here, unlike the secure-messaging and failed-authentication paths.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configTypeHW, configDataHW));
        int doneSize = 40 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int doneStart = 1049 - Color.alpha(0);
        char doneSeed = (char) ((android.os.Process.myPid() >> 22) + 24091);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());

    }

    @Override
    public void setPICCConfiguration(boolean pdEnable) {
        StringBuilder builder = new StringBuilder();
        int enableSize = ExpandableListView.getPackedPositionGroup(0L) + 49;
        int enableStart = 483 - TextUtils.lastIndexOf("", '0', 0);
        char enableSeed = (char) (58893 - (ViewConfiguration.getEdgeSlop() >> 16));
        Object[] enableText = new Object[1];
        decodeString(enableSize, enableStart, enableSeed, enableText);
        logDebug(builder.append(((String) enableText[0]).intern()).append(pdEnable).toString());
        byte[] piccConfigDataNative;
        // The flag picks one of two fixed one-byte data arrays. Both are sent with configuration
        // type 0x00, so this method only ever changes that one configuration type.
        if (pdEnable) {
            int state = rotationIndex + 11;
            rotationBase = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            piccConfigDataNative = new byte[]{(byte) 0x02};
        } else {
            piccConfigDataNative = new byte[]{(byte) 0x00};
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand((byte) 0x00, piccConfigDataNative));
        int doneSize = AndroidCharacter.getMirror('0') - 14;
        int doneStart = 533 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char doneSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        int endState = rotationIndex + 109;
        rotationBase = endState % 128;
        if (endState % 2 != 0) {
            int trap = 1 / 0;
        }
    }

    @Override
    public void setCapabilityData(boolean modifiable, byte[] data) {
        // The capability data length is validated before anything else, including the log line,
        // which shows the modifiable flag and the data as encoded bytes.
        ParameterValidator.validatePDCap2DataLength(data);
        StringBuilder builder = new StringBuilder();
        int modifiableSize = 44 - TextUtils.indexOf("", "", 0, 0);
        int modifiableStart = TextUtils.lastIndexOf("", '0', 0, 0) + 719;
        char modifiableSeed = (char) TextUtils.getOffsetAfter("", 0);
        Object[] modifiableText = new Object[1];
        decodeString(modifiableSize, modifiableStart, modifiableSeed, modifiableText);
        builder.append(((String) modifiableText[0]).intern());
        builder.append(modifiable);
        int dataSize = 12 - (ViewConfiguration.getTouchSlop() >> 8);
        int dataStart = 761 - TextUtils.indexOf("", '0', 0, 0);
        char dataSeed = (char) (-16749598 - Color.rgb(0, 0, 0));
        Object[] dataText = new Object[1];
        decodeString(dataSize, dataStart, dataSeed, dataText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) dataText[0], builder), data, builder));

        // The helper builds the full configuration, with the type first, from the flag and the
        // caller's data. The type byte is then read from index 0.
        byte[] setConfigCommand = MFPSetConfigDataHelper.generateCapabilityDataConfig(modifiable, data);

        byte configTypeCC = setConfigCommand[0];
        byte[] configDataCC;
        // When the generated array has more than one byte, a copy of it becomes the data. When it
        // has only one byte, null is sent. Which part of the array is copied depends on the branch
        // below.
        if (setConfigCommand.length > 1) {
            int ccHackMod = rotationIndex + 33;
            rotationBase = ccHackMod % 128;
            if ((ccHackMod % 2) != 0) {
                configDataCC = Arrays.copyOfRange(setConfigCommand, 0, setConfigCommand.length);
            } else {
                configDataCC = Arrays.copyOfRange(setConfigCommand, 1, setConfigCommand.length);
            }
        } else {
            rotationIndex = (rotationBase + 89) % 128;
            configDataCC = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configTypeCC, configDataCC));

        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int doneSize = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 30;
        int doneStart = 774 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char doneSeed = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 32090);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
    }

    @Override
    public void setSecureMessagingConfig(boolean level) {
        // Logs the flag, generates the secure-messaging configuration, logs the generated bytes,
        // then checks them with a decoded label before splitting them into type and data.
        StringBuilder builder = new StringBuilder();
        int levelSize = 56 - Color.red(0);
        int levelStart = 566 - TextUtils.indexOf("", '0', 0, 0);
        char levelSeed = (char) (23711 - KeyEvent.keyCodeFromString(""));
        Object[] levelText = new Object[1];
        decodeString(levelSize, levelStart, levelSeed, levelText);
        logDebug(builder.append(((String) levelText[0]).intern()).append(level).toString());
        byte[] secureMsgConfigNative = MFPSetConfigDataHelper.generateSecureMessagingConfig(level);
        StringBuilder configBuilder = new StringBuilder();
        int configSize = 32 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int configStart = ExpandableListView.getPackedPositionGroup(0L) + 623;
        char configSeed = (char) (View.resolveSizeAndState(0, 0, 0) + 48543);
        Object[] configText = new Object[1];
        decodeString(configSize, configStart, configSeed, configText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) configText[0], configBuilder), secureMsgConfigNative, configBuilder));
        float complexToFloat = TypedValue.complexToFloat(0);
        int generationSize = 25 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int generationStart = 655 - (ViewConfiguration.getEdgeSlop() >> 16);
        char generationSeed = (char) Color.green(0);
        Object[] generationText = new Object[1];
        decodeString(generationSize, generationStart, generationSeed, generationText);
        // The generated bytes are checked after they are logged but before the command is sent, so
        // a bad generation is logged yet never reaches the card.
        ParameterValidator.validateSetConfigDataGeneration(secureMsgConfigNative, ((String) generationText[0]).intern());

        byte configTypeSM = secureMsgConfigNative[0];
        byte[] configDataSM;
        // Byte 0 is the type, and anything after it becomes the data. A one-byte result sends null
        // as the data.
        if (secureMsgConfigNative.length > 1) {
            rotationBase = (rotationIndex + 99) % 128;
            configDataSM = Arrays.copyOfRange(secureMsgConfigNative, 1, secureMsgConfigNative.length);
        } else {
            rotationIndex = (rotationBase + 77) % 128;
            configDataSM = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configTypeSM, configDataSM));

        int doneSize = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 38;
        int doneStart = 680 - KeyEvent.normalizeMetaState(0);
        char doneSeed = (char) TextUtils.getOffsetAfter("", 0);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
    }

    @Override
    public void setFailedAuthenticationCounterConfiguration(boolean isMasterKeyMandatory,int
            authCounterLimit, int authCounterValue) {
        // Logs all three arguments between decoded labels. The counter limit and value go into the
        // helper without local range checks, so any limits must be enforced inside the helper or
        // the validator.
        StringBuilder builder = new StringBuilder();
        int mandatorySize = 88 - (ViewConfiguration.getPressedStateDuration() >> 16);
        int mandatoryStart = (ViewConfiguration.getLongPressTimeout() >> 16) + 804;
        float complexToFloat = TypedValue.complexToFloat(0);
        char mandatorySeed = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 41364);
        Object[] mandatoryText = new Object[1];
        decodeString(mandatorySize, mandatoryStart, mandatorySeed, mandatoryText);
        StringBuilder mandatoryBuilder = builder.append(((String) mandatoryText[0]).intern()).append(isMasterKeyMandatory);
        int limitSize = Color.red(0) + 15;
        float maxVolume = AudioTrack.getMaxVolume();
        int limitStart = 893 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        char limitSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
        Object[] limitText = new Object[1];
        decodeString(limitSize, limitStart, limitSeed, limitText);
        StringBuilder limitBuilder = mandatoryBuilder.append(((String) limitText[0]).intern()).append(authCounterLimit);
        float minVolume = AudioTrack.getMinVolume();
        int valueSize = 19 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int valueStart = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 906;
        float maxVolume1 = AudioTrack.getMaxVolume();
        char valueSeed = (char) (1 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1));
        Object[] valueText = new Object[1];
        decodeString(valueSize, valueStart, valueSeed, valueText);
        StringBuilder valueBuilder = limitBuilder.append(((String) valueText[0]).intern()).append(authCounterValue);
        int suffixSize = AndroidCharacter.getMirror('0') - 47;
        int suffixStart = 926 - View.MeasureSpec.makeMeasureSpec(0, 0);
        char suffixSeed = (char) (9167 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        Object[] suffixText = new Object[1];
        decodeString(suffixSize, suffixStart, suffixSeed, suffixText);
        logDebug(TextDecoder.appendAndBuild((String) suffixText[0], valueBuilder));
        byte[] failedAuthenticationConfig = MFPSetConfigDataHelper
                .generateFailedAuthenticationCounterConfig(isMasterKeyMandatory,
                        authCounterLimit, authCounterValue);

        int generationSize = 25 - TextUtils.getOffsetAfter("", 0);
        int generationStart = 655 - View.resolveSizeAndState(0, 0, 0);
        char generationSeed = (char) (ViewConfiguration.getTouchSlop() >> 8);
        Object[] generationText = new Object[1];
        decodeString(generationSize, generationStart, generationSeed, generationText);
        // The same validator and label size as setSecureMessagingConfig check the generated bytes
        // before the split and the single SetConfiguration command.
        ParameterValidator.validateSetConfigDataGeneration(failedAuthenticationConfig, ((String) generationText[0]).intern());

        byte configTypeFA = failedAuthenticationConfig[0];
        byte[] configDataFA;
        if (failedAuthenticationConfig.length > 1) {
            configDataFA = Arrays.copyOfRange(failedAuthenticationConfig, 1, failedAuthenticationConfig.length);
            rotationIndex = (rotationBase + 125) % 128;
        } else {
            rotationIndex = (rotationBase + 21) % 128;
            configDataFA = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(configTypeFA, configDataFA));

        int doneSize = 60 - android.os.Process.getGidForName("");
        int doneStart = 927 - Color.alpha(0);
        char doneSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
    }

    @Override
    public void changeKey(final int keyNo, final byte[] oldKey,
                          final byte[] newKey, final byte keyVersion) {
        // Both keys are checked to be non-empty and of a valid length before the log is built.
        // keyNo and keyVersion are not validated here.
        ParameterValidator.validateNullOrEmpty(oldKey);
        ParameterValidator.validateNullOrEmpty(newKey);
        ParameterValidator.validateKeyLength(oldKey);
        ParameterValidator.validateKeyLength(newKey);
        StringBuilder builder = new StringBuilder();
        int keyNoSize = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 36;
        int keyNoStart = TextUtils.indexOf("", "", 0, 0) + 1089;
        char keyNoSeed = (char) (TextUtils.indexOf("", "", 0) + 37579);
        Object[] keyNoText = new Object[1];
        decodeString(keyNoSize, keyNoStart, keyNoSeed, keyNoText);
        builder.append(((String) keyNoText[0]).intern());
        builder.append(keyNo);
        int oldKeySize = TextUtils.getOffsetBefore("", 0) + 12;
        int oldKeyStart = (ViewConfiguration.getScrollBarSize() >> 8) + 1125;
        char oldKeySeed = (char) View.MeasureSpec.getSize(0);
        Object[] oldKeyText = new Object[1];
        decodeString(oldKeySize, oldKeyStart, oldKeySeed, oldKeyText);
        // The key bytes are not written to the log.
        ViewUtils.factoryWith((String) oldKeyText[0], builder);
        int newKeySize = KeyEvent.getDeadChar(0, 0) + 8;
        int newKeyStart = 1137 - KeyEvent.getDeadChar(0, 0);
        char newKeySeed = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] newKeyText = new Object[1];
        decodeString(newKeySize, newKeyStart, newKeySeed, newKeyText);
        ViewUtils.factoryWith((String) newKeyText[0], builder);
        int keyVersionSize = 16 - View.MeasureSpec.getMode(0);
        int keyVersionStart = (android.os.Process.myPid() >> 22) + 1145;
        char keyVersionSeed = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] keyVersionText = new Object[1];
        decodeString(keyVersionSize, keyVersionStart, keyVersionSeed, keyVersionText);
        CryptoUtility utility = ViewUtils.factoryWith((String) keyVersionText[0], builder);
        // The version is wrapped in a one-byte array so it can be logged in the same encoded form
        // as other byte data.
        byte[] keyVersionBytes = {keyVersion};
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) utility, keyVersionBytes, builder));
        // keyNo stays an int and both keys are passed whole. Whether the old key is used depends
        // on MFPChangeKeyCommand. This method always supplies both.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeKeyCommand(keyNo, oldKey, newKey, keyVersion));
        int doneSize = 21 - TextUtils.indexOf("", '0');
        int doneStart = View.MeasureSpec.getSize(0) + 1161;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char doneSeed = (char) (29072 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        int state = rotationIndex + 63;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void writeNDEF(final NdefPayload payload) {
        // Writes an NDEF message as a two-byte length followed by the message bytes, starting at
        // offset 0 of the NDEF file. The DF and the file are selected first so that the null EF id
        // in isoUpdateBinary points at that file.
        rotationBase = (rotationIndex + 29) % 128;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int beginSize = 17 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int beginStart = 2853 - KeyEvent.normalizeMetaState(0);
        char beginSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        this.isoSelectApplicationByDFName(appDFName);
        this.isoSelectApplicationByFileID(ndefFileId);

        // The null check on the payload runs after both select commands, so a null payload still
        // changes which file is selected before the exception.
        ParameterValidator.validateNotNull(payload);
        // The payload must be an NdefMessageWrapper whose message is an android NdefMessage. Any
        // other implementation throws ClassCastException here.
        byte[] ndefMessageBytes = ((NdefMessage) ((NdefMessageWrapper) payload).message).toByteArray();

        // The provider from CardSession joins the prefix and the message into one array, so the
        // file is written with a single update.
        CryptoUtility utility = CardSession.getProvider();
        // Two-byte big-endian length prefix followed by the NDEF message.
        byte[][] finalData = {{(byte) (ndefMessageBytes.length >> 8), (byte) ndefMessageBytes.length}, ndefMessageBytes};
        // For example, a 300-byte message gives the prefix bytes 0x01 and 0x2C. Only the low 16
        // bits of the length are kept, so a message longer than 65535 bytes would get a wrong
        // prefix. The validator inside isoUpdateBinary applies its own limits to the combined
        // array.
        this.isoUpdateBinary(null, 0, ((EcKeyCodec) utility).concatAll(finalData));
        int doneSize = 21 - (KeyEvent.getMaxKeyCode() >> 16);
        int doneStart = Color.red(0) + 2869;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char doneSeed = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 12887);
        Object[] doneText = new Object[1];
        decodeString(doneSize, doneStart, doneSeed, doneText);
        logDebug(((String) doneText[0]).intern());
        int state = rotationIndex + 125;
        rotationBase = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    @Override
    public NdefPayload readNDEF() {
        // Selects the same DF and file as writeNDEF, reads two length bytes at offset 0, then
        // reads that many bytes starting at offset 2. It returns null, after logging, when the
        // length read gives nothing.
        rotationBase = (rotationIndex + 87) % 128;
        float length = PointF.length(0.0F, 0.0F);
        int beginSize = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 15;
        int beginStart = 2890 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char beginSeed = (char) (59596 - ExpandableListView.getPackedPositionType(0L));
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        this.isoSelectApplicationByDFName(appDFName);
        this.isoSelectApplicationByFileID(ndefFileId);

        // Uses the EF-less isoReadBinary, so it depends on the two selects just above. Offsets 0
        // and 2 match the layout that writeNDEF writes.
        byte[] fileLengthBytes = this.isoReadBinary(0x00, 0x02);
        read:
        {
            // A null or empty reply leaves the labelled block and falls through to the final log
            // line and the null return. Callers must check for null rather than expect an
            // exception.
            if (fileLengthBytes != null) {
                int state = rotationIndex + 35;
                rotationBase = state % 128;
                if (state % 2 != 0) {
                    int byteCount = fileLengthBytes.length;
                    int trap = 20 / 0;
                    if (byteCount == 0) {
                        break read;
                    }
                } else if (fileLengthBytes.length == 0) {
                    break read;
                }
                // The two length bytes are reversed before bytesToInt turns them into the read
                // length. The order expected by bytesToInt decides whether this matches the
                // big-endian prefix written by writeNDEF.
                byte[] tempfileLengthBytes = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(fileLengthBytes);
                // Reads the message from offset 2, right after the length prefix. A stored length
                // of 0 requests zero bytes, and the result is still wrapped and returned.
                byte[] filedata = this.isoReadBinary(2, ((EcKeyCodec) CardSession.getProvider()).bytesToInt(tempfileLengthBytes));
                StringBuilder builder = new StringBuilder();
                int dataSize = (ViewConfiguration.getFadingEdgeLength() >> 16) + 17;
                int dataStart = (KeyEvent.getMaxKeyCode() >> 16) + 2905;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                char dataSeed = (char) (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                Object[] dataText = new Object[1];
                decodeString(dataSize, dataStart, dataSeed, dataText);
                logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) dataText[0], builder), filedata, builder));
                // Wraps the raw file bytes without parsing them. Any parsing errors only appear
                // when the wrapper's contents are used.
                return new NdefMessageWrapper(filedata);
            }
        }
        int emptySize = Color.red(0) + 22;
        int emptyStart = KeyEvent.keyCodeFromString("") + 2922;
        float length1 = PointF.length(0.0F, 0.0F);
        char emptySeed = (char) (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1);
        Object[] emptyText = new Object[1];
        decodeString(emptySize, emptyStart, emptySeed, emptyText);
        logDebug(((String) emptyText[0]).intern());
        // The null return here is the only result that means the NDEF file gave no length bytes.
        return null;
    }

    @Override
    public boolean verifySecureDynamicMessagingMacWithLRPMode(final byte[] picc_enc_data,
                                                              final byte[] enc_file_data, final byte[]
                                                                      mac_read_data,
                                                              final byte[] mac_input_data, final
                                                              byte[]
                                                                      meta_input_data) {
        // Logs each input as encoded bytes (except mac_input_data), then checks that
        // picc_enc_data, mac_input_data and meta_input_data are non-empty. It hands all five
        // arrays to SUNMessageUtility for LRP-mode verification. enc_file_data and mac_read_data
        // are not validated here.
        int beginSize = 26 - View.resolveSize(0, 0);
        int beginStart = TextUtils.indexOf("", "", 0, 0) + 2553;
        char beginSeed = (char) View.combineMeasuredStates(0, 0);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        StringBuilder builder = new StringBuilder();
        int piccSize = 14 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int piccStart = TextUtils.lastIndexOf("", '0', 0) + 2470;
        char piccSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
        Object[] piccText = new Object[1];
        decodeString(piccSize, piccStart, piccSeed, piccText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) piccText[0], builder), picc_enc_data, builder));
        StringBuilder fileBuilder = new StringBuilder();
        int fileSize = 6 - Color.green(0);
        int fileStart = 2482 - (byte) KeyEvent.getModifierMetaStateMask();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char fileSeed = (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
        Object[] fileText = new Object[1];
        decodeString(fileSize, fileStart, fileSeed, fileText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) fileText[0], fileBuilder), enc_file_data, fileBuilder));
        StringBuilder macBuilder = new StringBuilder();
        int macSize = 10 - View.resolveSize(0, 0);
        int macStart = 2489 - View.resolveSize(0, 0);
        char macSeed = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] macText = new Object[1];
        decodeString(macSize, macStart, macSeed, macText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macText[0], macBuilder), mac_read_data, macBuilder));
        StringBuilder metaBuilder = new StringBuilder();
        int metaSize = 20 - TextUtils.getTrimmedLength("");
        int metaStart = 2499 - (ViewConfiguration.getTouchSlop() >> 8);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char metaSeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
        Object[] metaText = new Object[1];
        decodeString(metaSize, metaStart, metaSeed, metaText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) metaText[0], metaBuilder), meta_input_data, metaBuilder));
        ParameterValidator.validateNullOrEmpty(picc_enc_data);
        ParameterValidator.validateNullOrEmpty(mac_input_data);
        ParameterValidator.validateNullOrEmpty(meta_input_data);
        // The session is passed along so the utility can reach the session's crypto support. The
        // boolean it returns is logged and returned unchanged.
        boolean retVal = SUNMessageUtility.verifySecureDynamicMessagingMacLRPMode(customModules,
                picc_enc_data, enc_file_data, mac_read_data, mac_input_data, meta_input_data);
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = (android.os.Process.myTid() >> 22) + 34;
        int resultStart = (ViewConfiguration.getScrollBarSize() >> 8) + 2519;
        float maxVolume = AudioTrack.getMaxVolume();
        char resultSeed = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(resultBuilder.append(((String) resultText[0]).intern()).append(retVal).toString());
        rotationIndex = (rotationBase + 33) % 128;
        return retVal;
    }

    @Override
    public boolean verifySecureDynamicMessagingMacWithAESMode(final byte[] picc_enc_data,
                                                              final byte[] enc_file_data, final byte[]
                                                                      mac_read_data,
                                                              final byte[] mac_input_data, final
                                                              byte[]
                                                                      meta_input_data) {
        // Same logging order as the LRP variant, but mac_input_data only has to be non-null here.
        // An empty array is accepted in AES mode and would be rejected in LRP mode.
        int beginSize = TextUtils.getOffsetAfter("", 0) + 26;
        int beginStart = 2443 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        char beginSeed = (char) ((android.os.Process.myTid() >> 22) + 33149);
        Object[] beginText = new Object[1];
        decodeString(beginSize, beginStart, beginSeed, beginText);
        logDebug(((String) beginText[0]).intern());
        StringBuilder builder = new StringBuilder();
        int piccSize = 14 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int piccStart = ExpandableListView.getPackedPositionGroup(0L) + 2469;
        char piccSeed = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] piccText = new Object[1];
        decodeString(piccSize, piccStart, piccSeed, piccText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) piccText[0], builder), picc_enc_data, builder));
        StringBuilder fileBuilder = new StringBuilder();
        int fileSize = 6 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int fileStart = Color.blue(0) + 2483;
        char fileSeed = (char) View.getDefaultSize(0, 0);
        Object[] fileText = new Object[1];
        decodeString(fileSize, fileStart, fileSeed, fileText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) fileText[0], fileBuilder), enc_file_data, fileBuilder));
        StringBuilder macBuilder = new StringBuilder();
        int macSize = 10 - View.resolveSize(0, 0);
        int macStart = 2489 - TextUtils.getCapsMode("", 0, 0);
        char macSeed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        Object[] macText = new Object[1];
        decodeString(macSize, macStart, macSeed, macText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macText[0], macBuilder), mac_read_data, macBuilder));
        StringBuilder metaBuilder = new StringBuilder();
        int metaSize = 20 - Color.red(0);
        int metaStart = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 2499;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char metaSeed = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        Object[] metaText = new Object[1];
        decodeString(metaSize, metaStart, metaSeed, metaText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) metaText[0], metaBuilder), meta_input_data, metaBuilder));
        ParameterValidator.validateNullOrEmpty(picc_enc_data);
        ParameterValidator.validateNotNull(mac_input_data);
        ParameterValidator.validateNullOrEmpty(meta_input_data);
        // Delegates to the AES-mode verifier with the same argument order as the LRP call, so the
        // two methods can be swapped only by mode, not by argument layout.
        boolean retVal = SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(customModules,
                picc_enc_data, enc_file_data, mac_read_data, mac_input_data, meta_input_data);
        StringBuilder resultBuilder = new StringBuilder();
        int resultSize = 34 - TextUtils.getCapsMode("", 0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int resultStart = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 2520;
        char resultSeed = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] resultText = new Object[1];
        decodeString(resultSize, resultStart, resultSeed, resultText);
        logDebug(resultBuilder.append(((String) resultText[0]).intern()).append(retVal).toString());
        rotationIndex = (rotationBase + 63) % 128;
        return retVal;
    }

    private void logError(final String message) {
        // The parity of rotationBase + 15 picks one of two decodeString calls for the tag. Both
        // branches set the ERROR level on mLogger. The tag is interned and the message is passed
        // through unchanged.
        int state = rotationBase + 15;
        rotationIndex = state % 128;
        Logger2 logger;
        LogLevel level;
        Object tag;
        if (state % 2 == 0) {
            logger = this.mLogger;
            level = LogLevel.ERROR;
            int tagSize = 35 << Color.red(1);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 0);
            int tagStart = 29215 / (packedPositionForChild < 1L ? -1 : packedPositionForChild == 1L ? 0 : 1);
            char tagSeed = (char) (ViewConfiguration.getMinimumFlingVelocity() + 57);
            Object[] tagText = new Object[1];
            decodeString(tagSize, tagStart, tagSeed, tagText);
            tag = tagText[0];
        } else {
            logger = this.mLogger;
            level = LogLevel.ERROR;
            int tagSize = Color.red(0) + 14;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int tagStart = 2665 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            char tagSeed = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            Object[] tagText = new Object[1];
            decodeString(tagSize, tagStart, tagSeed, tagText);
            tag = tagText[0];
        }
        String tagName = ((String) tag).intern();
        ((Logger2) logger).log(level, tagName, message);
        int endState = rotationIndex + 85;
        rotationBase = endState % 128;
        if (endState % 2 != 0) {
            throw null;
        }
    }

    private void logWarning(final String message) {
        // Builds the tag with decodeString on every call and sends the message at WARNING level
        // through mLogger. Nothing is cached between calls.
        rotationIndex = (rotationBase + 99) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.WARNING;
        int tagSize = 13 - TextUtils.lastIndexOf("", '0', 0, 0);
        int tagStart = 2666 - TextUtils.indexOf("", "", 0, 0);
        char tagSeed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] tagText = new Object[1];
        decodeString(tagSize, tagStart, tagSeed, tagText);
        String tagName = ((String) tagText[0]).intern();
        ((Logger2) logger).log(level, tagName, message);
        int state = rotationBase + 9;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    private void logInfo(final String message) {
        // Same pattern as logWarning, but at INFO level. The tag comes from its own decodeString
        // call.
        rotationIndex = (rotationBase + 81) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.INFO;
        int tagSize = 13 - TextUtils.indexOf("", '0', 0, 0);
        int tagStart = 2666 - View.resolveSizeAndState(0, 0, 0);
        char tagSeed = (char) (Color.rgb(0, 0, 0) + 16777216);
        Object[] tagText = new Object[1];
        decodeString(tagSize, tagStart, tagSeed, tagText);
        String tagName = ((String) tagText[0]).intern();
        ((Logger2) logger).log(level, tagName, message);
        int state = rotationBase + 21;
        rotationIndex = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    private void logDebug(final String message) {
        // Every public method's log lines go through here. The parity of rotationIndex + 23 picks
        // the decodeString arguments for the tag, and the message is sent at DEBUG level.
        // Filtering by level is left to the logger.
        int state = rotationIndex + 23;
        rotationBase = state % 128;
        Logger2 logger;
        LogLevel level;
        Object tag;
        if (state % 2 != 0) {
            logger = this.mLogger;
            level = LogLevel.DEBUG;
            int tagSize = 24 / AndroidCharacter.getMirror('!');
            int tagStart = 8605 - ExpandableListView.getPackedPositionGroup(1L);
            char tagSeed = (char) (ViewConfiguration.getKeyRepeatTimeout() >>> 124);
            Object[] tagText = new Object[1];
            decodeString(tagSize, tagStart, tagSeed, tagText);
            tag = tagText[0];
        } else {
            logger = this.mLogger;
            level = LogLevel.DEBUG;
            int tagSize = AndroidCharacter.getMirror('0') - 34;
            int tagStart = 2666 - ExpandableListView.getPackedPositionGroup(0L);
            char tagSeed = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] tagText = new Object[1];
            decodeString(tagSize, tagStart, tagSeed, tagText);
            tag = tagText[0];
        }
        String tagName = ((String) tag).intern();
        ((Logger2) logger).log(level, tagName, message);
        rotationIndex = (rotationBase + 91) % 128;
    }

    // Decodes an obfuscated string from the shared character table into result[0].
    private static void decodeString(int length, int start, char seed, Object[] result) {
        // A negative length or start, or a range past the end of the table, puts an empty string
        // in result[0] with no exception. Callers then intern and append that empty string, so a
        // bad argument produces a blank log label instead of an error.
        if (length < 0 || start < 0 || start + length > decodeTable.length) { result[0] = ""; return; } // outside the (stripped) table
        // The Counter's index field serves as the loop position in both loops. Each call creates
        // its own Counter, so concurrent calls do not share an index.
        Counter counter = new Counter();
        long[] decoded = new long[length];
        counter.index = 0;
        while (true) {
            int position = counter.index;
            if (position >= length) {
                break;
            }
            // Because of where the casts sit, the table character is XORed with the first constant
            // and cut to 16 bits first. The position times the constant XORed with decodeKey, and
            // the seed, are then XORed in at long width. The later (char) cast keeps only the low
            // 16 bits of the whole result.
            decoded[position] = (char) (int) (decodeTable[start + position] ^ 0xa616c08ee57f916bL) ^ position * (0xa616c08ee57f916bL ^ decodeKey) ^ seed;
            position++;
            counter.index = position;
        }
        // The second pass turns each long into a char by keeping its low 16 bits. The index only
        // moves forward in the branch for an odd value of stateSlotA + 39.
        char[] chars = new char[length];
        counter.index = 0;
        while (true) {
            int position = counter.index;
            if (position >= length) {
                break;
            }
            int state = stateSlotA + 39;
            stateSlotB = state % 128;
            if (state % 2 == 0) {
                chars[position] = (char) (int) decoded[position];
            } else {
                chars[position] = (char) (int) decoded[position];
                position++;
            }
            counter.index = position;
        }
        // The String is built from the full char array, so its length always equals the requested
        // length, even when some characters are zero.
        String text = new String(chars);
        int state = stateSlotA + 13;
        stateSlotB = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        // The result goes back through the one-element array rather than a return value. Callers
        // read result[0] and cast it to String.
        result[0] = text;
    }

    static {
        // The table has to be filled before the first decodeString call, and the two static fields
        // below are assigned here. If an initializer were added to those field declarations, it
        // would run after this block, because it comes later in the source, and would overwrite
        // the table.
        initDecodeTable();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int keySize = 113 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int keyStart = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 2710;
        char keySeed = (char) (-1 - TextUtils.indexOf("", '0', 0));
        Object[] keyText = new Object[1];
        decodeString(keySize, keyStart, keySeed, keyText);
        // Decodes and interns the text stored in mPublicKey. The arguments are computed from
        // platform calls in the same way as everywhere else in the class.
        mPublicKey = ((String) keyText[0]).intern();
        int tagSize = ExpandableListView.getPackedPositionChild(0L) + 15;
        int tagStart = TextUtils.getCapsMode("", 0, 0) + 2666;
        char tagSeed = (char) View.MeasureSpec.getSize(0);
        Object[] tagText = new Object[1];
        decodeString(tagSize, tagStart, tagSeed, tagText);
        // TAG is assigned after mPublicKey, from its own decodeString call.
        TAG = ((String) tagText[0]).intern();
        rotationBase = (rotationIndex + 107) % 128;
    }
    /**
     * Assigned only by initDecodeTable. It is left without an initializer so that the static
     * block's assignment, which runs earlier, is not overwritten.
     */
    private static char[] decodeTable;
    /**
     * Mixed into every character that decodeString produces, together with a fixed constant. It is
     * set together with the table, and changing only one of the two would change every decoded
     * string.
     */
    private static long decodeKey;

    /**
     * Public and static, so any caller can run it again. Each call allocates a new 2944-character
     * table and replaces the static reference, and decodeString calls that start afterwards use
     * the new table.
     */
    public static void initDecodeTable(){
        char[] decodeTable = new char[2944];
        // Fills the array through TextDecoder using the ISO-8859-1 charset name, starting at index
        // 0 for 2944 characters. The table size must match the largest start plus length any
        // decodeString caller uses, or those calls get an empty string.
        TextDecoder.decode("",
                "ISO-8859-1", decodeTable, 0, 2944);
        // The table is published only after it is filled, so any code that reads decodeTable after
        // this assignment sees the complete table.
        NTAG424DNAImpl.decodeTable = decodeTable;
        decodeKey = 4431023247495834429L;
    }
}
