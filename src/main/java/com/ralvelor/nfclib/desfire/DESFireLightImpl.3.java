package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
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

import com.shared.util.Counter;

import javax.crypto.spec.SecretKeySpec;

import crypto.codec.DerivedKey;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import common.CryptoUtility;
import common.KeyData;
import common.LogLevel;
import app.util.ViewUtils;
import app.nfc.CardSession;

/**
 * DESFire Light operations carried out through a CardSession. Each authentication method logs its
 * arguments, validates them, then hands them to a secure-messaging initializer.
 */
class DESFireLightImpl
        implements IDESFireLight {
    private static int cipherState;
    private static int nextCipherState = 1;
    private static int apduExchange = 1;
    private static long decode;
    private static char[] getReader;
    private static final byte[] DEFAULT_DF_NAME_DFL_APP;
    private static final byte[] NDEF_APP_DFNAME;
    private static final byte[] NDEF_APP_ID;
    private static final byte[] NDEF_CC_FID;
    private static final byte[] NDEF_DATA_FID;
    private static int Base64;
    private final byte[] KEY_AES128_DEFAULT = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private final CardSession customModules;
    private final CryptoUtility mUtility;

    // Decodes stringLen characters of the obfuscated character table, starting at offset, into outArray[0].
    private static void decryptString(int stringLen, int offset, char mask, Object[] outArray) {
        Counter loopCounter = new Counter();
        // getReader must hold at least offset + stringLen entries, and outArray at least one slot.
        // A stringLen of 0 yields an empty string.
        long[] res = new long[stringLen];
        loopCounter.value = 0;
        while (true) {
            int index = loopCounter.value;
            if (index >= stringLen) {
                break;
            }
            int curIdx = cipherState;
            nextCipherState = (curIdx + 107) % 128;
            // Each output value mixes the table entry, its position times a value derived from
            // decode, and the mask. A different mask or offset therefore yields different text.
            res[index] = (char) (int) (getReader[offset + index] ^ 0xa616c08ee57f916bL) ^ index * (0xa616c08ee57f916bL ^ decode) ^ mask;
            index++;
            loopCounter.value = index;
            nextCipherState = (curIdx + 81) % 128;
        }
        char[] workBuf = new char[stringLen];
        loopCounter.value = 0;
        while (true) {
            int index = loopCounter.value;
            if (index >= stringLen) {
                break;
            }
            // The second pass narrows each value to a char.
            workBuf[index] = (char) (int) res[index];
            index++;
            loopCounter.value = index;
        }
        String decoded = new String(workBuf);
        nextCipherState = (cipherState + 123) % 128;
        outArray[0] = decoded;
    }

    /**
     * Reconfigures the default application under the NDEF DF name, application ID and file IDs,
     * then writes initial contents to its two files, unless isT4T() is true.
     */
    private void format() {
        int state = apduExchange + 123;
        Base64 = state % 128;
        if (state % 2 != 0) {
            isT4T();
            throw null;
        }
        // When isT4T() is true, only a log line is written and the card is left unchanged.
        if (isT4T()) {
            Base64 = (apduExchange + 77) % 128;
            Logger2 logger = customModules.channel;
            LogLevel level = LogLevel.OPERATION;
            int length1 = (ViewConfiguration.getPressedStateDuration() >> 16) + 16;
            int offset1 = TextUtils.indexOf("", '0', 0) + 4543;
            char mask1 = (char) (-1 - MotionEvent.axisFromString(""));
            Object[] text1 = new Object[1];
            decryptString(length1, offset1, mask1, text1);
            String tag = ((String) text1[0]).intern();
            int length2 = 79 - AndroidCharacter.getMirror('0');
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int offset2 = 5057 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            char mask2 = (char) (48 - AndroidCharacter.getMirror('0'));
            Object[] text2 = new Object[1];
            decryptString(length2, offset2, mask2, text2);
            logger.log(level, tag, ((String) text2[0]).intern());
            return;
        }

        // These steps run in a fixed order. First authenticate on the default application, then
        // rename it and its files. Next reselect and reauthenticate under the new name, and
        // finally write the two files.
        isoSelectApplicationByDFName(DEFAULT_DF_NAME_DFL_APP);
        byte[] defaultKey = KEY_AES128_DEFAULT;
        int algorithmLength = 3 - View.resolveSizeAndState(0, 0, 0);
        int algorithmOffset = 5086 - (byte) KeyEvent.getModifierMetaStateMask();
        char algorithmMask = (char) (Color.green(0) + 48458);
        Object[] algorithm = new Object[1];
        decryptString(algorithmLength, algorithmOffset, algorithmMask, algorithm);
        String algorithmName = ((String) algorithm[0]).intern();
        // The cipher name is decoded at run time. The key bytes come from KEY_AES128_DEFAULT,
        // whose 16 bytes match the 128-bit size in its name.
        SecretKeySpec dfaSesKeySpec = new SecretKeySpec(defaultKey, algorithmName);
        DerivedKey dfaSesKey = new DerivedKey();
        dfaSesKey.secretKey = dfaSesKeySpec;
        authenticateEV2First(0, dfaSesKey, null);
        byte[] appDFName = NDEF_APP_DFNAME;
        // From here on the application is selected by NDEF_APP_DFNAME, which is why every later
        // select uses that name. The application ID is passed byte-reversed.
        setApplicationDFName(appDFName, ((EcKeyCodec) mUtility).reverseBytes(NDEF_APP_ID));
        MFPDESFireFile.DataFileSettings settings = new MFPDESFireFile.DataFileSettings(MFPCard.CommunicationMode.Plain, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E);
        // Both files get the same settings before the rename. The rename moves file 31 to number
        // 5, so the number 31 no longer reaches it afterwards.
        changeFileSettings(4, settings);
        changeFileSettings(31, settings);
        FileRenamingConfigurationStructure frcs = new FileRenamingConfigurationStructure();
        // File 4 keeps its number and takes the data file ID. File 0x1F (31) becomes file 5 with
        // the capability-container file ID. The file selects further down use these new IDs.
        frcs.setFirstFileNewNumber((byte) 0x04).setFirstFileOldNumber((byte) 0x04).setFirstFileNewID(NDEF_DATA_FID);
        frcs.setSecondFileOldNumber((byte) 0x1F).setSecondFileNewNumber((byte) 0x05).setSecondFileNewID(NDEF_CC_FID);
        setConfigRenameFile(frcs);
        isoSelectApplicationByDFName(appDFName);
        // Key-0 authentication is repeated after selecting under the new name, so the delete below
        // runs in an authenticated session.
        authenticateEV2First(0, dfaSesKey, null);
        try {
            // Any exception from the delete is swallowed, so formatting goes on whether or not
            // file 15 exists.
            deleteTransactionMACFile(15);
        } catch (Exception ex) {
            // Failure to delete is ignored
        }
        isoSelectApplicationByDFName(NDEF_APP_DFNAME);
        // File IDs are passed byte-reversed, as the application ID is above.
        isoSelectApplicationOrFile(((EcKeyCodec) mUtility).reverseBytes(NDEF_CC_FID));
        final byte ZERO = 0x00;
        // The first two bytes read 0x000F = 15, the length of this array. Bytes 9 and 10 are
        // NDEF_DATA_FID, which ties this file to the renamed data file.
        byte[] data = new byte[] {ZERO, (byte) 0x0F, (byte) 0x20, ZERO, (byte) 0x3B, ZERO, (byte) 0x34, (byte) 0x04, (byte) 0x06,
            NDEF_DATA_FID[0], NDEF_DATA_FID[1], (byte) 0x01, ZERO, (byte) 0, (byte) 0 };
        isoUpdateBinary(null, 0, data);

        isoSelectApplicationOrFile(((EcKeyCodec) mUtility).reverseBytes(NDEF_DATA_FID));
        // The first two bytes read 0x0003 = 3, the number of bytes that follow them.
        isoUpdateBinary(null, 0, new byte[] { (byte) 0x00, (byte) 0x03, (byte) 0xd0, (byte) 0x00, (byte) 0x00 });

        Logger2 logger = customModules.channel;
        LogLevel level = LogLevel.OPERATION;
        int length3 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 16;
        int offset3 = 4542 - Color.argb(0, 0, 0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char mask3 = (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        String tag = ((String) text3[0]).intern();
        int length4 = Color.green(0) + 25;
        int offset4 = 5090 - (ViewConfiguration.getEdgeSlop() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        char mask4 = (char) (18180 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        logger.log(level, tag, ((String) text4[0]).intern());
    }

    /**
     * Writes an NDEF message into the NDEF application's data file. The application and file are
     * selected first so the updates land in that file.
     */
    private void handleWriteNDEFMessage(byte[] ndefMessage) {
        apduExchange = (Base64 + 77) % 128;
        Logger2 logger = customModules.channel;
        LogLevel level = LogLevel.OPERATION;
        int length1 = Color.blue(0) + 16;
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset1 = 4543 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char mask1 = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        String tag = ((String) text1[0]).intern();
        int length2 = 28 - Color.alpha(0);
        int offset2 = 5237 - MotionEvent.axisFromString("");
        char mask2 = (char) (13517 - View.combineMeasuredStates(0, 0));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logger.log(level, tag, ((String) text2[0]).intern());
        isoSelectApplicationByDFName(NDEF_APP_DFNAME);
        isoSelectApplicationOrFile(((EcKeyCodec) mUtility).reverseBytes(NDEF_DATA_FID));

        byte[] readBlock;
        int pos;
        // A null message fails here. An empty one takes the single-write path with zero bytes.
        int len = ndefMessage.length;
        // Up to 50 bytes, the whole message goes out in one update.
        if (len <= 50) {
            int state = Base64 + 95;
            apduExchange = state % 128;
            if (state % 2 == 0) {
                isoUpdateBinary(null, 1, ndefMessage);
            } else {
                // Write complete message
                isoUpdateBinary(null, 0, ndefMessage);
            }
        } else {
            // One buffer is reused for every full block, and each write sends all 50 bytes, so it
            // is refilled completely before each call.
            readBlock = new byte[50];
            int offset = 0;
            // Messages over 50 bytes go out in 50-byte blocks at offsets 0, 50, 100 and so on. The
            // loop stops once 50 or fewer bytes remain. A 120-byte message is written as 50 at 0,
            // 50 at 50, then 20 at 100. A 100-byte message is written as 50 at 0, then 50 at 50.
            while (len > 50) {
                int state = Base64 + 53;
                apduExchange = state % 128;
                if (state % 2 == 0) {
                    len -= 124;
                    System.arraycopy(ndefMessage, offset % 78, readBlock, 0, 38);
                    isoUpdateBinary(null, offset >> 96, readBlock);
                    offset += 2;
                    continue;
                }
                len -= 50;
                pos = offset * 50;
                System.arraycopy(ndefMessage, pos, readBlock, 0, 50);
                // Write partial data
                isoUpdateBinary(null, pos, readBlock);
                offset++;
            }

            // The last block is sized to exactly what is left, from 1 to 50 bytes, so nothing past
            // the end of the message is written.
            byte[] lastBlock = new byte[len];
            pos = offset * 50;
            System.arraycopy(ndefMessage, pos, lastBlock, 0, len);
            // Write remaining partial data
            isoUpdateBinary(null, pos, lastBlock);
        }
        Logger2 endLogger = customModules.channel;
        LogLevel endLevel = LogLevel.OPERATION;
        int length3 = KeyEvent.getDeadChar(0, 0) + 16;
        int offset3 = TextUtils.getOffsetAfter("", 0) + 4542;
        char mask3 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        String endTag = ((String) text3[0]).intern();
        int length4 = 30 - TextUtils.indexOf("", "", 0, 0);
        int offset4 = 5265 - TextUtils.lastIndexOf("", '0', 0, 0);
        char mask4 = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        endLogger.log(endLevel, endTag, ((String) text4[0]).intern());
    }

    /**
     * EV2 first authentication. pcdCapabilities may be null, as format() passes it. The log text
     * is built and written before validation runs.
     */
    @Override
    public void authenticateEV2First(int keyNo, KeyData sesKey, byte[] pcdCapabilities) {
        StringBuilder logMsg = new StringBuilder();
        int length1 = Gravity.getAbsoluteGravity(0, 0) + 57;
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        char mask1 = (char) (Color.alpha(0) + 32507);
        Object[] text1 = new Object[1];
        decryptString(length1, combineMeasuredStates, mask1, text1);
        logMsg.append(((String) text1[0]).intern());
        logMsg.append(keyNo);
        int length2 = 10 - (byte) KeyEvent.getModifierMetaStateMask();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offset2 = 58 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        char mask2 = (char) (3246 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logMsg.append(((String) text2[0]).intern());
        logMsg.append(sesKey);
        int length3 = 20 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int offset3 = TextUtils.indexOf("", '0', 0) + 69;
        char mask3 = (char) View.resolveSizeAndState(0, 0, 0);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendText((String) text3[0], logMsg), pcdCapabilities, logMsg));
        ParameterValidator.validateAuthenticateEV2FirstParams(keyNo, sesKey, pcdCapabilities);
        // keyNo is narrowed to a byte, keeping only its low 8 bits, so 260 becomes 4.
        new AESSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, pcdCapabilities, sesKey);
        int length4 = (ViewConfiguration.getPressedStateDuration() >> 16) + 37;
        int offset4 = TextUtils.lastIndexOf("", '0', 0, 0) + 89;
        char mask4 = (char) (23612 - Drawable.resolveOpacity(0, 0));
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        logDebug(((String) text4[0]).intern());
        apduExchange = (Base64 + 81) % 128;
    }

    /**
     * Like EV2 first authentication, but with no PCD capabilities. The initializer is flagged as
     * non-first and receives null for them.
     */
    @Override
    public void authenticateEV2NonFirst(int keyNo, KeyData sesKey) {
        StringBuilder logMsg = new StringBuilder();
        int length1 = 59 - TextUtils.indexOf("", '0', 0);
        int offset1 = (ViewConfiguration.getEdgeSlop() >> 16) + 125;
        char mask1 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        StringBuilder keyMsg = logMsg.append(((String) text1[0]).intern()).append(keyNo);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int length2 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10;
        int offset2 = TextUtils.getCapsMode("", 0, 0) + 57;
        float pointLength = PointF.length(0.0F, 0.0F);
        char mask2 = (char) (3246 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logDebug(keyMsg.append(((String) text2[0]).intern()).append(sesKey).toString());

        ParameterValidator.validateAuthenticateEV2NonFirst(keyNo, sesKey);
        new AESSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true)
                .initialize((byte) keyNo, null, sesKey);
        int length3 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 40;
        int offset3 = 185 - View.MeasureSpec.getSize(0);
        char mask3 = (char) Drawable.resolveOpacity(0, 0);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(((String) text3[0]).intern());
        Base64 = (apduExchange + 53) % 128;
    }

    /**
     * LRP form of first authentication. The key is raw bytes rather than KeyData and goes to the
     * LRP initializer.
     */
    @Override
    public void authenticateLRPFirst(int keyNo, byte[] sesKey, byte[] pcdCapabilities) {
        StringBuilder logMsg = new StringBuilder();
        int length1 = 57 - View.resolveSizeAndState(0, 0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int offset1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 225;
        char mask1 = (char) (ViewConfiguration.getTouchSlop() >> 8);
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        logMsg.append(((String) text1[0]).intern());
        logMsg.append(keyNo);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length2 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 7;
        int offset2 = 282 - (ViewConfiguration.getEdgeSlop() >> 16);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char mask2 = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logMsg.append(((EcKeyCodec) ViewUtils.appendText((String) text2[0], logMsg)).encodeBytes(sesKey));
        int length3 = KeyEvent.keyCodeFromString("") + 20;
        float maxVolume = AudioTrack.getMaxVolume();
        int offset3 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 67;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char mask3 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendText((String) text3[0], logMsg), pcdCapabilities, logMsg));

        ParameterValidator.validateAuthenticateLRPFirstParams(keyNo, sesKey, pcdCapabilities);
        new LRPSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, pcdCapabilities, sesKey);
        int length4 = TextUtils.indexOf("", "") + 37;
        int offset4 = View.getDefaultSize(0, 0) + 289;
        char mask4 = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        logDebug(((String) text4[0]).intern());
        int state = Base64 + 95;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    /**
     * LRP non-first authentication. As in the EV2 form, capabilities are null and the non-first
     * flag is set.
     */
    @Override
    public void authenticateLRPNonFirst(int keyNo, byte[] sesKey) {
        StringBuilder logMsg = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        int length1 = 60 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int offset1 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 326;
        char mask1 = (char) (Color.red(0) + 28604);
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        logMsg.append(((String) text1[0]).intern());
        logMsg.append(keyNo);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int length2 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 6;
        int offset2 = Color.argb(0, 0, 0, 0) + 282;
        char mask2 = (char) KeyEvent.normalizeMetaState(0);
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendText((String) text2[0], logMsg), sesKey, logMsg));

        ParameterValidator.validateAuthenticateLRPNonFirstParams(keyNo, sesKey);
        new LRPSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true)
                .initialize((byte) keyNo, null, sesKey);
        int length3 = 40 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int offset3 = Drawable.resolveOpacity(0, 0) + 386;
        char mask3 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(((String) text3[0]).intern());
        int state = Base64 + 119;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }
}
