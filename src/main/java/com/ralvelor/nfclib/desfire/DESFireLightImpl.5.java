package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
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

import java.util.Arrays;

import app.nfc.CardSession;
import app.nfc.CardType;
import app.util.ViewUtils;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import errors.ApduException;
import support.CryptoUtility;
import support.LogLevel;
import support.NfcReader;

class DESFireLightImpl implements IDESFireLight {
    private static int apduExchange = 1;
    private static char[] getReader;
    private static final byte[] NDEF_APP_DFNAME;
    private static final byte[] NDEF_CC_FID;
    private static int Base64;
    private final CardSession customModules;
    private final DESFireLightHelper mDESFireLightHelper;
    private final CryptoUtility mUtility;

    @Override
    public byte[] getCardUID() {
        // decryptString writes the decoded text into the first slot of the array
        int startLength = KeyEvent.getDeadChar(0, 0) + 21;
        int startOffset = KeyEvent.getDeadChar(0, 0) + 4757;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char startKey = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] cardUid = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetCardUIDCommand());
        Logger2 logger = customModules.channel;
        LogLevel logLevel = LogLevel.DEBUG;
        int tagLength = Color.red(0) + 16;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int tagOffset = 4541 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        char tagKey = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagOffset, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        StringBuilder builder = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        int resultLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 19;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int resultOffset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 4777;
        char resultKey = (char) (55273 - View.MeasureSpec.getSize(0));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logger.log(logLevel, tag, ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), cardUid, builder));
        // Obfuscation counter; the trap branch ends in an ArithmeticException
        int counter = Base64 + 35;
        // Taking the sum modulo 128 keeps apduExchange and Base64 in 0..127. For example, Base64 =
        // 100 gives 135 % 128 = 7. Both are static, so every instance updates the same pair.
        apduExchange = counter % 128;
        if (counter % 2 == 0) {
            int trap = 55 / 0;
        }
        return cardUid;
    }

    @Override
    public byte[] getFileIDs() {
        int startLength = TextUtils.lastIndexOf("", '0') + 21;
        int startOffset = TextUtils.getOffsetBefore("", 0) + 1866;
        char startKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] fileIds = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetFileIDCommand());
        StringBuilder builder = new StringBuilder();
        int resultLength = View.MeasureSpec.getSize(0) + 21;
        int resultOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1886;
        char resultKey = (char) TextUtils.indexOf("", "");
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), fileIds, builder));
        int counter = apduExchange + 107;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 27 / 0;
        }
        return fileIds;
    }

    @Override
    public MFPDESFireFile.FileSettings getFileSettings(int fileNumber) {
        StringBuilder builder = new StringBuilder();
        int startLength = TextUtils.getCapsMode("", 0, 0) + 44;
        int startOffset = TextUtils.getTrimmedLength("") + 1774;
        char startKey = (char) (40241 - (KeyEvent.getMaxKeyCode() >> 16));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendInterned((String) startText[0], builder, fileNumber));
        // Validation comes after the request is logged, so a rejected file number still appears in
        // the log before the exception.
        ParameterValidator.validateFileNumber(fileNumber);
        byte[] settingsBytes = (byte[]) MIFAREPrimeCommandController.INS
                .executeCommand(new MFPGetFileSettings(fileNumber));
        StringBuilder resultBuilder = new StringBuilder();
        int resultLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 19;
        int resultOffset = TextUtils.indexOf("", '0') + 1819;
        char resultKey = (char) (ExpandableListView.getPackedPositionType(0L) + 30969);
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), settingsBytes, resultBuilder));
        int parseLength = (byte) KeyEvent.getModifierMetaStateMask() + 30;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int parseOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1836;
        char parseKey = (char) Color.red(0);
        Object[] parseText = new Object[1];
        decryptString(parseLength, parseOffset, parseKey, parseText);
        logDebug(((String) parseText[0]).intern());
        // The raw bytes are logged first and only then parsed by the helper. A parse failure still
        // leaves the raw response in the log.
        MFPDESFireFile.FileSettings fileSettings = mDESFireLightHelper.getFileSettings(settingsBytes);
        apduExchange = (Base64 + 85) % 128;
        return fileSettings;
    }

    @Override
    public byte[] getISOFileIDs() {
        int startLength = TextUtils.lastIndexOf("", '0', 0) + 21;
        int startOffset = 1907 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        char startKey = (char) (27644 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] isoFileIds = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetISOFileIDCommand());
        StringBuilder builder = new StringBuilder();
        int resultLength = 24 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int resultOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1927;
        char resultKey = (char) TextUtils.indexOf("", "");
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), isoFileIds, builder));
        int counter = apduExchange + 21;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 92 / 0;
        }
        return isoFileIds;
    }

    @Override
    public byte getKeyVersion(int keyNumber) {
        StringBuilder builder = new StringBuilder();
        int startLength = 40 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int startOffset = AndroidCharacter.getMirror('0') + 1568;
        long uptimeMillis = SystemClock.uptimeMillis();
        char startKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendInterned((String) startText[0], builder, keyNumber));
        // The int is narrowed to a byte before validation. Values outside -128..127 wrap, so 256
        // is checked and sent as 0.
        byte keyNo = (byte) keyNumber;
        ParameterValidator.validateGetKeyVersionKeyNumber(keyNo);
        byte keyVersion = ((Byte) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetKeyVersionCommand(keyNo)))
                .byteValue();
        StringBuilder resultBuilder = new StringBuilder();
        int resultLength = 25 - TextUtils.getOffsetAfter("", 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int resultOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1655;
        char resultKey = (char) (14453 - (ViewConfiguration.getEdgeSlop() >> 16));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendInterned((String) resultText[0], resultBuilder, keyVersion));
        int counter = apduExchange + 7;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return keyVersion;
    }

    @Override
    public NfcReader getReader() {
        int counter = Base64 + 71;
        apduExchange = counter % 128;
        if (counter % 2 == 0) {
            Object reader = ((com.google.android.material.datepicker.h_2) customModules.transport).k;
            throw null;
        }
        // The reader is the session transport's k field, cast to NfcReader. A transport of another
        // type fails the cast.
        return (NfcReader) ((com.google.android.material.datepicker.h_2) customModules.transport).k;
    }

    @Override
    public CardType getType() {
        int counter = Base64 + 45;
        apduExchange = counter % 128;
        if (counter % 2 == 0) {
            CardType type = CardType.ALTERNATE;
            throw null;
        }
        // On the path that returns, the type is always DESFIRE_LIGHT.
        CardType type = CardType.DESFIRE_LIGHT;
        Base64 = (apduExchange + 51) % 128;
        return type;
    }

    @Override
    public byte[] getUID() {
        int startLength = 16 - View.combineMeasuredStates(0, 0);
        int startOffset = 4815 - ExpandableListView.getPackedPositionGroup(0L);
        char startKey = (char) (android.os.Process.getGidForName("") + 1);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        // Unlike the other getters, the UID is read through MFPGetUID built on the session, not
        // through the shared command controller.
        byte[] uid = new MFPGetUID(customModules).getUID();
        StringBuilder builder = new StringBuilder();
        int resultLength = View.resolveSizeAndState(0, 0, 0) + 15;
        int resultOffset = Drawable.resolveOpacity(0, 0) + 4831;
        char resultKey = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), uid, builder));
        int counter = apduExchange + 27;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 35 / 0;
        }
        return uid;
    }

    @Override
    public int getValue(int fileNumber) {
        StringBuilder builder = new StringBuilder();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int startLength = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 39;
        int startOffset = 2582 - (android.os.Process.myPid() >> 22);
        char startKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendInterned((String) startText[0], builder, fileNumber));
        ParameterValidator.validateFileNumber(fileNumber);
        // This issues a second command and logs on its own. It validates the file number again
        // inside getFileSettings.
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNumber);
        // This check must stay before the cast to ValueFileSettings. A settings object of any
        // other file type would fail that cast with a ClassCastException.
        ParameterValidator.validateValueFile(fileNumber, fileSettings);
        // The file number was validated as an int above and is only narrowed to a byte here for
        // the command.
        int value = ((Integer) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetValueCommand(
                (byte) fileNumber, (MFPDESFireFile.ValueFileSettings) fileSettings))).intValue();
        StringBuilder resultBuilder = new StringBuilder();
        long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
        int resultLength = (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 20;
        float complexToFloat = TypedValue.complexToFloat(0);
        int resultOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2622;
        char resultKey = (char) (26987 - View.MeasureSpec.getMode(0));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendInterned((String) resultText[0], resultBuilder, value));
        int counter = apduExchange + 117;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return value;
    }

    @Override
    public byte[] getVersion() {
        int startLength = 21 - Gravity.getAbsoluteGravity(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int startOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 426;
        char startKey = (char) TextUtils.getCapsMode("", 0, 0);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] version = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetVersionCommand());
        StringBuilder builder = new StringBuilder();
        int resultLength = 37 - (ViewConfiguration.getEdgeSlop() >> 16);
        int resultOffset = TextUtils.lastIndexOf("", '0') + 448;
        char resultKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), version, builder));
        int counter = apduExchange + 123;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 94 / 0;
        }
        return version;
    }

    @Override
    public boolean isT4T() {
        try {
            isoSelectApplicationByDFName(NDEF_APP_DFNAME);
            // The file id is passed through reverseBytes before selecting, so the selection gets
            // the bytes in the opposite order from NDEF_CC_FID.
            isoSelectApplicationOrFile(((EcKeyCodec) this.mUtility).reverseBytes(NDEF_CC_FID));
            // Bytes 9..12 of the capability container: NDEF file id and maximum NDEF size
            byte[] capabilityContainer = isoReadBinary(9, 4);
            if (capabilityContainer != null) {
                Logger2 logger = customModules.channel;
                LogLevel logLevel = LogLevel.DEBUG;
                int tagLength = 16 - Color.alpha(0);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int tagOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 4541;
                char tagKey = (char) (-1 - android.os.Process.getGidForName(""));
                Object[] tagText = new Object[1];
                decryptString(tagLength, tagOffset, tagKey, tagText);
                String tag = ((String) tagText[0]).intern();
                StringBuilder builder = new StringBuilder();
                int ccLength = TextUtils.getOffsetBefore("", 0) + 21;
                int ccOffset = TextUtils.indexOf("", '0') + 4961;
                long uptimeMillis = SystemClock.uptimeMillis();
                char ccKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
                Object[] ccText = new Object[1];
                decryptString(ccLength, ccOffset, ccKey, ccText);
                logger.log(logLevel, tag, builder.append(((String) ccText[0]).intern())
                        .append(((EcKeyCodec) this.mUtility).toHex(capabilityContainer)).toString());
                // The first two bytes of the four are the NDEF file id. The last two are the
                // maximum NDEF file size.
                byte[] ndefFileId = Arrays.copyOfRange(capabilityContainer, 0, 2);
                byte[] maxSizeBytes = Arrays.copyOfRange(capabilityContainer, 2, 4);
                CryptoUtility provider = CardSession.getProvider();
                // The two size bytes are reversed before being handed to bytesToLittleInt, so the
                // order bytesToLittleInt sees is the opposite of the order read from the card.
                byte[] maxSizeValue = ((EcKeyCodec) this.mUtility).reverseBytes(maxSizeBytes);
                int maxNdefSize = ((EcKeyCodec) provider).bytesToLittleInt(maxSizeValue);
                // This selects the NDEF file named by the capability container. It replaces the
                // current selection, so later reads address this file.
                isoSelectApplicationOrFile(((EcKeyCodec) this.mUtility).reverseBytes(ndefFileId));
                // In a Type 4 tag the NDEF file starts with a two-byte length field. Only that
                // field is read here, not the message.
                byte[] ndefLength = isoReadBinary(0, 2);
                if (ndefLength != null) {
                    apduExchange = (Base64 + 51) % 128;
                    CryptoUtility lengthProvider = CardSession.getProvider();
                    byte[] ndefLengthValue = ((EcKeyCodec) this.mUtility).reverseBytes(ndefLength);
                    // The length field takes two bytes of the file, so the message may use at most
                    // maxNdefSize - 2. For example, a maximum of 128 allows a length of up to 126.
                    // A length of 127 throws below.
                    if (((EcKeyCodec) lengthProvider).bytesToLittleInt(ndefLengthValue) <= maxNdefSize - 2) {
                        Logger2 successLogger = customModules.channel;
                        int successTagLength = 16 - TextUtils.getOffsetAfter("", 0);
                        int successTagOffset = TextUtils.lastIndexOf("", '0') + 4543;
                        char successTagKey = (char) Color.blue(0);
                        Object[] successTagText = new Object[1];
                        decryptString(successTagLength, successTagOffset, successTagKey, successTagText);
                        String successTag = ((String) successTagText[0]).intern();
                        int successLength = ImageFormat.getBitsPerPixel(0) + 23;
                        int successOffset = (ViewConfiguration.getTouchSlop() >> 8) + 5017;
                        char successKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                        Object[] successText = new Object[1];
                        decryptString(successLength, successOffset, successKey, successText);
                        successLogger.log(logLevel, successTag, ((String) successText[0]).intern());
                        return true;
                    }
                    int errorLength = 36 - Drawable.resolveOpacity(0, 0);
                    int errorOffset = ExpandableListView.getPackedPositionGroup(0L) + 4981;
                    char errorKey = (char) (ExpandableListView.getPackedPositionType(0L) + 48460);
                    Object[] errorText = new Object[1];
                    decryptString(errorLength, errorOffset, errorKey, errorText);
                    String errorMessage = ((String) errorText[0]).intern();
                    // This exception is caught by the handler below, so an oversized length ends
                    // in a logged failure and a false result rather than reaching the caller.
                    throw new ApduException(errorMessage, 0);
                }
            }
        } catch (Exception e) {
            Logger2 logger = customModules.channel;
            LogLevel logLevel = LogLevel.DEBUG;
            int tagLength = 16 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            float complexToFloat = TypedValue.complexToFloat(0);
            int tagOffset = 4542 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            char tagKey = (char) (-16777216 - Color.rgb(0, 0, 0));
            Object[] tagText = new Object[1];
            decryptString(tagLength, tagOffset, tagKey, tagText);
            String tag = ((String) tagText[0]).intern();
            StringBuilder builder = new StringBuilder();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int failureLength = 18 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            long uptimeMillis = SystemClock.uptimeMillis();
            int failureOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 5038;
            long elapsedRealtime1 = SystemClock.elapsedRealtime();
            char failureKey = (char) (3640 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1));
            Object[] failureText = new Object[1];
            decryptString(failureLength, failureOffset, failureKey, failureText);
            logger.log(logLevel, tag,
                    builder.append(((String) failureText[0]).intern()).append(e.getMessage()).toString());
        }
        int counter = apduExchange + 19;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return false;
    }

    @Override
    public byte[] isoReadBinary(int offset, int length) {
        StringBuilder builder = new StringBuilder();
        int offsetLength = View.MeasureSpec.getSize(0) + 34;
        float pointLength = PointF.length(0.0F, 0.0F);
        int offsetOffset = 4359 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        char offsetKey = (char) (27000 - Color.argb(0, 0, 0, 0));
        Object[] offsetText = new Object[1];
        decryptString(offsetLength, offsetOffset, offsetKey, offsetText);
        StringBuilder messageBuilder = builder.append(((String) offsetText[0]).intern()).append(offset);
        int sizeLength = 13 - (KeyEvent.getMaxKeyCode() >> 16);
        int sizeOffset = View.resolveSize(0, 0) + 4393;
        char sizeKey = (char) TextUtils.getCapsMode("", 0, 0);
        Object[] sizeText = new Object[1];
        decryptString(sizeLength, sizeOffset, sizeKey, sizeText);
        logDebug(ViewUtils.appendInterned((String) sizeText[0], messageBuilder, length));
        // This delegates to the three-argument overload with a null first argument. Offset and
        // length are logged before the read, so they are recorded even when the read throws.
        byte[] data = isoReadBinary(null, offset, length);
        Base64 = (apduExchange + 123) % 128;
        return data;
    }

    @Override
    public byte[] isoSelectApplicationByDFName(byte[] dfName) {
        // The DF name is validated before anything is logged or sent, so a rejected name never
        // reaches the card.
        ParameterValidator.validateFileDFName(dfName);
        StringBuilder builder = new StringBuilder();
        int startLength = 52 - TextUtils.indexOf("", '0', 0);
        int startOffset = MotionEvent.axisFromString("") + 4176;
        char startKey = (char) (26984 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) startText[0], builder), dfName, builder));
        // The select response is returned as received after being logged. isT4T relies on this
        // select having made the NDEF application current before it selects files inside it.
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS
                .executeCommand(new MFPSelectApplicationByDFName(dfName));
        StringBuilder resultBuilder = new StringBuilder();
        long uptimeMillis = SystemClock.uptimeMillis();
        int resultLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 36;
        int resultOffset = 4227 - android.os.Process.getGidForName("");
        char resultKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 3378);
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), response, resultBuilder));
        Base64 = (apduExchange + 113) % 128;
        return response;
    }
}
