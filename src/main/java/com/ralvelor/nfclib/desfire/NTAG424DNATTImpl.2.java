package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.state.Counter;

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.SessionKey;
import crypto.CryptoUtility;

import errors.ApduException;

/**
 * Every card operation here goes either through the shared MIFAREPrimeCommandController instance
 * or through a secure-messaging initializer bound to customModules. The log text is built from
 * strings produced by decryptString.
 */
class NTAG424DNATTImpl implements INTAG424DNATT {

    private static int scratchIndex;
    private static int stateSeed = 1;
    private static int apduExchange = 1;
    private static int decode;
    /**
     * This session is handed to each secure-messaging initializer, and doOriginalityCheck takes
     * the signature codec from it.
     */
    private final CardSession customModules;

    private static char[] encodedChars;
    private static long keyMask;

    // Decodes an obfuscated string from the shared character table into output[0].
    private static void decryptString(int seed, int encryptedStart, char keyMixin, Object[] output) {
        // The result depends on encodedChars and keyMask. Characters are read from encodedChars,
        // from encryptedStart up to encryptedStart + seed - 1, and that range must lie inside the
        // table.
        int index;
        Counter counter = new Counter();
        char[] characters;
        // The seed is the output length and must not be negative, or the array allocation throws
        // NegativeArraySizeException.
        long[] decoded = new long[seed];
        counter.value = 0;
        while (true) {
            index = counter.value;
            if (index >= seed) {
                characters = new char[seed];
                // The counter is reset here because the copy loop below reuses it as its index.
                counter.value = 0;
                break;
            }
            // Only the low 16 bits of each XOR term survive, because the first term is cast to
            // char here and the sum is cast to char again when copied below.
            decoded[index] = (char) (int) (encodedChars[encryptedStart + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ keyMask) ^ keyMixin;
            counter.value++;
        }
        while (true) {
            index = counter.value;
            if (index >= seed) {
                break;
            }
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
        output[0] = str;
    }

    @Override
    public void authenticateEV2First(int keyNumber, SessionKey authKey, byte []pcdCap2) {
        StringBuilder sb = new StringBuilder();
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
        sb.append(((String) out2[0]).intern()).append(authKey);
        seed = 20 - (KeyEvent.getMaxKeyCode() >> 16);
        offset = 68 - Drawable.resolveOpacity(0, 0);
        mask = (char) (47935 - (ViewConfiguration.getScrollBarSize() >> 8));
        Object[] out3 = new Object[1];
        decryptString(seed, offset, mask, out3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], sb), pcdCap2, sb));
        // The parameters are validated only after the log line is built, so invalid input is still
        // logged. It is rejected before the initializer talks to the card.
        ParameterValidator.validateAuthenticateEV2FirstParams(keyNumber, authKey, pcdCap2);
        // The key number is narrowed to a byte, so only its low 8 bits reach the initializer. The
        // range check above has to stay in front of this line.
        new AESSecureMessagingTypeInitializer(this.customModules).initialize((byte) keyNumber, pcdCap2, authKey);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        seed = 38 - (scrollFriction > 0.0f ? 1 : (scrollFriction == 0.0f ? 0 : -1));
        offset = 88 - View.getDefaultSize(0, 0);
        mask = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        logDebug(((String) out4[0]).intern());
        int state = apduExchange + 51;
        decode = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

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
        logDebug(sb.toString());
        ParameterValidator.validateAuthenticateEV2NonFirst(keyNumber, authKey);
        // Non-first authentication sends no PCD capabilities, so null is passed for them and the
        // initializer is switched into non-first mode first.
        new AESSecureMessagingTypeInitializer(this.customModules).setNonFirstAuthentication(true).initialize((byte) keyNumber,
                null, authKey);
        seed = 40 - View.MeasureSpec.makeMeasureSpec(0, 0);
        offset = 185 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        mask = (char) (60698 - TextUtils.indexOf("", '0', 0, 0));
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        logDebug(((String) out4[0]).intern());
        int state = apduExchange + 73;
        decode = state % 128;
        if (state % 2 != 0) {
            int unused = 84 / 0;
        }
    }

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
        // Only the capability bytes are encoded into the log. The LRP key itself was replaced by a
        // placeholder above.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], sb), pcdCap2, sb));
        ParameterValidator.validateAuthenticateLRPFirstParams(keyNumber, authKey, pcdCap2);
        new LRPSecureMessagingTypeInitializer(this.customModules).initialize((byte) keyNumber, pcdCap2, authKey);
        seed = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 37;
        offset = 288 - TextUtils.lastIndexOf("", '0', 0, 0);
        mask = (char) Color.argb(0, 0, 0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        logDebug(((String) out4[0]).intern());
        int state = decode + 69;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            int unused = 61 / 0;
        }
    }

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
        ParameterValidator.validateAuthenticateLRPNonFirstParams(keyNumber, authKey);
        // As in the EV2 path, the non-first flag must be set before initialize, and no capability
        // bytes are passed.
        new LRPSecureMessagingTypeInitializer(this.customModules).setNonFirstAuthentication(true).initialize((byte) keyNumber,
                null, authKey);
        seed = TextUtils.getOffsetAfter("", 0) + 40;
        offset = (android.os.Process.myPid() >> 22) + 386;
        mask = (char) Drawable.resolveOpacity(0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        logDebug(((String) out4[0]).intern());
        int state = decode + 61;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void changeKey(int keyNumber, byte[] defaultKey, byte []key, byte keyVersion) {
        // The null-or-empty checks run before the length checks, so the length validator never
        // sees a null array. All four checks run before anything is logged or sent.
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
        ViewUtils.factoryWith((String) out3[0], sb);
        sb.append("<redacted>");
        seed = ((android.os.Process.getThreadPriority(0) + 20) >> 6) + 16;
        offset = 1264 - Color.argb(0, 0, 0, 0);
        mask = (char) Drawable.resolveOpacity(0, 0);
        Object[] out4 = new Object[1];
        decryptString(seed, offset, mask, out4);
        CryptoUtility ecKeyCodec3 = ViewUtils.factoryWith((String) out4[0], sb);
        // The version byte is wrapped in a one-element array so the byte-array log encoder can
        // print it. Neither key reaches the log.
        byte[] arr = new byte[]{keyVersion};
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ecKeyCodec3, arr, sb));
        // Both the old key and the new key go to the card in one change-key command. The version
        // is sent with them.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeKeyCommand(keyNumber, defaultKey, key, keyVersion));
        seed = 22 - TextUtils.indexOf("", "", 0);
        offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 1280;
        mask = (char) (28858 - (ViewConfiguration.getPressedStateDuration() >> 16));
        Object[] out5 = new Object[1];
        decryptString(seed, offset, mask, out5);
        logDebug(((String) out5[0]).intern());
        int state = apduExchange + 19;
        decode = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    @Override
    public boolean doOriginalityCheck() {
        decode = (apduExchange + 57) % 128;
        int seed = 31 - Gravity.getAbsoluteGravity(0, 0);
        int offset = ImageFormat.getBitsPerPixel(0) + 3090;
        char mask = (char) (25982 - TextUtils.lastIndexOf("", '0'));
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(((String) out[0]).intern());
        byte[] cardUid = getCardUID();
        if (cardUid == null || cardUid.length == 0) {
            // When the card reports no UID, bytes 14 to 20 of the version response are used
            // instead, which is 7 bytes. A response shorter than 21 bytes is zero-filled to 7
            // bytes, and one shorter than 14 bytes throws.
            cardUid = Arrays.copyOfRange(getVersion(), 14, 21);
            decode = (apduExchange + 55) % 128;
        }
        EcKeyCodec signatureVerifier = this.customModules.listener.getCodec();
        int seed4 = 114 - Color.alpha(0);
        int offset4 = TextUtils.lastIndexOf("", '0', 0, 0) + 3121;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        char mask4 = (char) (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1));
        Object[] out4 = new Object[1];
        decryptString(seed4, offset4, mask4, out4);
        // The originality signature is checked against whichever UID was chosen above, so the
        // fallback UID must match what the card signed.
        boolean isVerified = signatureVerifier.verify(((String) out4[0]).intern(), readSignature(), cardUid);
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int seed2 = (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)) + 27;
        int offset2 = (ViewConfiguration.getPressedStateDuration() >> 16) + 3234;
        char mask2 = (char) (View.resolveSize(0, 0) + 55150);
        Object[] out2 = new Object[1];
        decryptString(seed2, offset2, mask2, out2);
        sb.append(((String) out2[0]).intern()).append(isVerified);
        logDebug(sb.toString());
        // A failed verification is returned as false and is not raised as an exception; callers
        // must check the result.
        return isVerified;
    }

    @Override
    public byte[] getCardUID() {
        int seed = 24 - (ViewConfiguration.getLongPressTimeout() >> 16);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset = 2987 - (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1));
        char mask = (char) (android.os.Process.myPid() >> 22);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(((String) out[0]).intern());
        // The UID comes straight from the card command and is logged in encoded form before being
        // returned unchanged.
        byte[] uid = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetCardUIDCommand());
        StringBuilder sb = new StringBuilder();
        int seed2 = 19 - Gravity.getAbsoluteGravity(0, 0);
        int offset2 = Color.red(0) + 3012;
        char mask2 = (char) (ExpandableListView.getPackedPositionGroup(0L) + 30570);
        Object[] out2 = new Object[1];
        decryptString(seed2, offset2, mask2, out2);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb), uid, sb));
        int state = apduExchange + 25;
        decode = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return uid;
    }

    @Override
    public byte[] getFileCounters(int fileNo) {
        float maxVolume = AudioTrack.getMaxVolume();
        int seed = 30 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1));
        int offset = 2561 - TextUtils.indexOf("", "");
        char mask = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(((String) out[0]).intern());
        // The file number is checked before getFileSettings, which sends its own command to the
        // card, so an invalid number never costs a card exchange.
        ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
        // Reading counters takes two card exchanges: one for the settings here and one for the
        // counters.
        NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNo);
        if (fileSettings != null) {
            apduExchange = (decode + 43) % 128;
            // Counters are read only for files with SDM enabled. A null settings object or SDM
            // turned off falls through to the ApduException with code 0 below.
            if (fileSettings.isSDMEnabled()) {
                ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
                byte[] data = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new NTAG424DNATTGetFileCounters(fileNo,
                        fileSettings));
                StringBuilder sb = new StringBuilder();
                int seed2 = 24 - KeyEvent.getDeadChar(0, 0);
                int offset2 = 2629 - (android.os.Process.myPid() >> 22);
                char mask2 = (char) (-1 - android.os.Process.getGidForName(""));
                Object[] out2 = new Object[1];
                decryptString(seed2, offset2, mask2, out2);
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
        throw new ApduException(msg, 0);
    }

    @Override
    public NTAG424DNATTFileSettings getFileSettings(int fileNo) {
        StringBuilder sb = new StringBuilder();
        float maxVolume = AudioTrack.getMaxVolume();
        int seed = 45 - (maxVolume > 0.0f ? 1 : (maxVolume == 0.0f ? 0 : -1));
        int offset = TextUtils.getOffsetAfter("", 0) + 1460;
        char mask = (char) TextUtils.indexOf("", "");
        Object[] out = new Object[1];
        decryptString(seed, offset, mask, out);
        logDebug(ViewUtils.appendNumber((String) out[0], sb, fileNo));
        ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
        byte[] data = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetFileSettings(fileNo));
        StringBuilder sb2 = new StringBuilder();
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int seed2 = (packedPositionForChild < 0L ? -1 : (packedPositionForChild == 0L ? 0 : 1)) + 20;
        int offset2 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1504;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char mask2 = (char) (1 - (elapsedRealtime < 0L ? -1 : (elapsedRealtime == 0L ? 0 : 1)));
        Object[] out2 = new Object[1];
        decryptString(seed2, offset2, mask2, out2);
        // The raw settings response is logged before parsing, so a parse failure below still
        // leaves the bytes in the log.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], sb2), data, sb2));
        int seed3 = 29 - KeyEvent.getDeadChar(0, 0);
        int offset3 = TextUtils.indexOf("", "", 0, 0) + 1523;
        char mask3 = (char) (19332 - View.resolveSizeAndState(0, 0, 0));
        Object[] out3 = new Object[1];
        decryptString(seed3, offset3, mask3, out3);
        logDebug(((String) out3[0]).intern());
        // The parse happens only after both log lines, so the settings object is built from the
        // same bytes that were logged.
        NTAG424DNATTFileSettings settings = NTAG424DNATTFileSettingsHelper.parse(data);
        int state = decode + 75;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return settings;
    }
}
