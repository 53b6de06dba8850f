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

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import common.LogLevel;
import common.CryptoUtility;

import ndef.NdefMessageWrapper;
import exceptions.ApduException;
import payload.NdefPayload;

import app.util.ViewUtils;

/**
 * Implements IDESFireLight by validating arguments, sending each command through the shared
 * MIFAREPrimeCommandController.INS and logging both request and response. Log labels and error
 * texts are produced by decryptString, which leaves its text in slot 0 of a one-element array.
 */
class DESFireLightImpl implements IDESFireLight {
    /**
     * apduExchange and Base64 are static, so every instance and every thread updates the same
     * pair. Each update takes the other value modulo 128, so both stay in 0..127.
     */
    private static int apduExchange = 1;
    private static final byte[] NDEF_APP_DFNAME;
    private static final byte[] NDEF_DATA_FID;
    private static int Base64;
    private final CardSession customModules;
    private final DESFireLightHelper mDESFireLightHelper;
    private final CryptoUtility mUtility;

    @Override
    public byte[] isoSelectApplicationOrFile(byte[] appOrFileId) {
        StringBuilder builder = new StringBuilder();
        // A signed comparison gives -1, 0 or 1, and a shift of a small platform value often gives
        // 0. Each decryptString argument therefore sits at most a step or two from its literal.
        int requestLength = 59 - (android.os.Process.myTid() >> 22);
        int requestOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4265;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char requestKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 56744);
        Object[] requestText = new Object[1];
        // decryptString writes the decoded text into the first slot of the array
        decryptString(requestLength, requestOffset, requestKey, requestText);
        // The request is logged before the command is sent, so the file ID appears in the log even
        // when the exchange fails.
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) requestText[0], builder), appOrFileId, builder));
        // The card response is returned to the caller as-is; the only other use of it is the debug
        // log below.
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectApplicationOrFileCommand(appOrFileId));
        StringBuilder responseBuilder = new StringBuilder();
        int responseLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35;
        int responseOffset = AndroidCharacter.getMirror('0') + 4276;
        char responseKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] responseText = new Object[1];
        decryptString(responseLength, responseOffset, responseKey, responseText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) responseText[0], responseBuilder), response, responseBuilder));
        // Example: if Base64 is 100, apduExchange becomes (100 + 49) % 128 = 21.
        apduExchange = (Base64 + 49) % 128;
        return response;
    }

    @Override
    public void isoUpdateBinary(byte[] fileId, int offset, byte[] data) {
        StringBuilder builder = new StringBuilder();
        long threadTime = SystemClock.currentThreadTimeMillis();
        int prefixLength = 37 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        int prefixOffset = 4506 - Color.alpha(0);
        float pointLength = PointF.length(0.0F, 0.0F);
        char prefixKey = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] prefixText = new Object[1];
        decryptString(prefixLength, prefixOffset, prefixKey, prefixText);
        // The file ID, offset and data all go into one builder, so they end up as a single log
        // line.
        builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) prefixText[0], builder)).encodeToString(fileId));
        long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int offsetLabelLength = 8 - (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1);
        int offsetLabelOffset = 4440 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char offsetLabelKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] offsetLabel = new Object[1];
        decryptString(offsetLabelLength, offsetLabelOffset, offsetLabelKey, offsetLabel);
        builder.append(((String) offsetLabel[0]).intern());
        builder.append(offset);
        int dataLabelLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 6;
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        int dataLabelOffset = 2499 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1);
        long threadTimeAgain = SystemClock.currentThreadTimeMillis();
        char dataLabelKey = (char) (52800 - (threadTimeAgain < -1L ? -1 : threadTimeAgain == -1L ? 0 : 1));
        Object[] dataLabel = new Object[1];
        decryptString(dataLabelLength, dataLabelOffset, dataLabelKey, dataLabel);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) dataLabel[0], builder), data, builder));
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int offsetNameLength = 7 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        int offsetNameOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 4462;
        char offsetNameKey = (char) (TextUtils.getOffsetBefore("", 0) + 48529);
        Object[] offsetName = new Object[1];
        decryptString(offsetNameLength, offsetNameOffset, offsetNameKey, offsetName);
        // Offset and data are checked after logging but before the update command. A negative
        // offset or empty data never reaches the card.
        ParameterValidator.validateNonNegative(offset, ((String) offsetName[0]).intern());
        ParameterValidator.validateNullOrEmpty(data);
        MIFAREPrimeCommandController.INS.executeCommand(new MFPUpdateBinaryCommand(fileId, offset, data));
        Base64 = (apduExchange + 85) % 128;
    }

    @Override
    public void limitedCredit(int fid, int creditValue) {
        StringBuilder builder = new StringBuilder();
        int fileLabelLength = 45 - Color.red(0);
        float pointLength = PointF.length(0.0F, 0.0F);
        int fileLabelOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2813;
        char fileLabelKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 41178);
        Object[] fileLabel = new Object[1];
        decryptString(fileLabelLength, fileLabelOffset, fileLabelKey, fileLabel);
        StringBuilder fileBuilder = builder.append(((String) fileLabel[0]).intern()).append(fid);
        int valueLabelLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 7;
        int valueLabelOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2680;
        char valueLabelKey = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 38237);
        Object[] valueLabel = new Object[1];
        decryptString(valueLabelLength, valueLabelOffset, valueLabelKey, valueLabel);
        logDebug(ViewUtils.appendInterned((String) valueLabel[0], fileBuilder, creditValue));
        // Then check this fid is a valid one
        ParameterValidator.validateFileNumber(fid);
        int valueNameLength = 42 - ImageFormat.getBitsPerPixel(0);
        int valueNameOffset = 2687 - (ViewConfiguration.getTouchSlop() >> 8);
        char valueNameKey = (char) Color.alpha(0);
        Object[] valueName = new Object[1];
        decryptString(valueNameLength, valueNameOffset, valueNameKey, valueName);
        // A negative credit value is rejected before the file settings are read from the card.
        ParameterValidator.validateNonNegative(creditValue, ((String) valueName[0]).intern());

        // get file settings of fid
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fid);
        // The cast on the next line assumes this check passed. Settings of any other file type
        // would raise ClassCastException.
        ParameterValidator.validateValueFile(fid, fileSettings);

        MFPDESFireFile.ValueFileSettings settings = (MFPDESFireFile.ValueFileSettings) fileSettings;
        // The command is sent only if the value file's settings allow limited credit.
        ParameterValidator.validateLimitedCreditValueEnabled(settings);

        StringBuilder enabledBuilder = new StringBuilder();
        int enabledLabelLength = 30 - TextUtils.indexOf("", '0', 0);
        int enabledLabelOffset = 2858 - View.combineMeasuredStates(0, 0);
        char enabledLabelKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] enabledLabel = new Object[1];
        decryptString(enabledLabelLength, enabledLabelOffset, enabledLabelKey, enabledLabel);
        logDebug(enabledBuilder.append(((String) enabledLabel[0]).intern()).append(settings.isLimitedCreditValueEnabled()).toString());

        // The (byte) cast keeps only the low 8 bits of fid; for example, 257 would become 1. The
        // earlier validateFileNumber call keeps fid inside the range that survives the cast.
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightLimitedCreditOperationCommand((byte) fid, creditValue,
                settings));

        int doneLength = 35 - Drawable.resolveOpacity(0, 0);
        float donePointLength = PointF.length(0.0F, 0.0F);
        int doneOffset = (donePointLength > 0.0F ? 1 : donePointLength == 0.0F ? 0 : -1) + 2889;
        char doneKey = (char) Color.blue(0);
        Object[] doneText = new Object[1];
        decryptString(doneLength, doneOffset, doneKey, doneText);
        logDebug(((String) doneText[0]).intern());
        // Example: if Base64 is 110, apduExchange becomes (110 + 23) % 128 = 5.
        apduExchange = (Base64 + 23) % 128;
    }


    @Override
    public byte[] readData(int fid, int offset, int cmdLen) {
        StringBuilder builder = new StringBuilder();
        int fileLabelLength = 34 - Color.argb(0, 0, 0, 0);
        float complexValue = TypedValue.complexToFloat(0);
        int fileLabelOffset = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 2246;
        char fileLabelKey = (char) (4645 - (ViewConfiguration.getFadingEdgeLength() >> 16));
        Object[] fileLabel = new Object[1];
        decryptString(fileLabelLength, fileLabelOffset, fileLabelKey, fileLabel);
        StringBuilder fileBuilder = builder.append(((String) fileLabel[0]).intern()).append(fid);

        //offset
        int offsetLabelLength = MotionEvent.axisFromString("") + 10;
        int offsetLabelOffset = 2280 - View.getDefaultSize(0, 0);
        char offsetLabelKey = (char) (20201 - android.os.Process.getGidForName(""));
        Object[] offsetLabel = new Object[1];
        decryptString(offsetLabelLength, offsetLabelOffset, offsetLabelKey, offsetLabel);
        StringBuilder offsetBuilder = fileBuilder.append(((String) offsetLabel[0]).intern()).append(offset);

        //length
        int lengthLabelLength = View.combineMeasuredStates(0, 0) + 9;
        int lengthLabelOffset = TextUtils.indexOf("", "") + 2289;
        char lengthLabelKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] lengthLabel = new Object[1];
        decryptString(lengthLabelLength, lengthLabelOffset, lengthLabelKey, lengthLabel);
        logDebug(ViewUtils.appendInterned((String) lengthLabel[0], offsetBuilder, cmdLen));

        //check the fid is valid
        ParameterValidator.validateFileNumber(fid);

        //get the fid file settings
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fid);

        //check fid, offset and data length are valid
        ParameterValidator.validateReadDataParamsWithFileSettings((byte) fid, offset, cmdLen, fileSettings);

        //read data through the helper
        byte[] backMa = mDESFireLightHelper.readDataHelper(fid, cmdLen, offset, fileSettings);

        StringBuilder dataBuilder = new StringBuilder();
        int dataLabelLength = (ViewConfiguration.getTouchSlop() >> 8) + 21;
        int dataLabelOffset = 2298 - Color.alpha(0);
        char dataLabelKey = (char) (TextUtils.getOffsetBefore("", 0) + 57509);
        Object[] dataLabel = new Object[1];
        decryptString(dataLabelLength, dataLabelOffset, dataLabelKey, dataLabel);
        // The returned data is logged before the counter update and return that follow.
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) dataLabel[0], dataBuilder), backMa, dataBuilder));

        int counter = apduExchange + 5;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return backMa;
    }

    @Override
    public NdefPayload readNDEF() {
        // Example: if apduExchange is 40, Base64 becomes (40 + 93) % 128 = 5.
        Base64 = (apduExchange + 93) % 128;
        // check whether the card type is T4T or not
        if (isT4T()) {
            // Then, select the NDEF application in the card.
            isoSelectApplicationByDFName(NDEF_APP_DFNAME);
            CryptoUtility utility = this.mUtility;
            byte[] fileId = NDEF_DATA_FID;
            // The stored file ID is byte-reversed before it goes to the select command.
            isoSelectApplicationOrFile(((EcKeyCodec) utility).reverseBytes(fileId));
            // the first two bytes of the NDEF file hold the message length
            byte[] lengthBytes = isoReadBinary(0, 2);
            // If the two-byte read yields null, the method returns null instead of throwing.
            if (lengthBytes != null) {
                int counter = Base64 + 59;
                apduExchange = counter % 128;
                // Breaking out of this block means the length was zero or negative. Control then
                // falls to the ApduException below.
                lengthCheck: {
                    int ndefMessageLength;
                    if (counter % 2 == 0) {
                        CryptoUtility lengthUtility = this.mUtility;
                        byte[] reversed = ((EcKeyCodec) lengthUtility).reverseBytes(lengthBytes);
                        // The length bytes are reversed and then converted with bytesToLittleInt.
                        ndefMessageLength = ((EcKeyCodec) lengthUtility).bytesToLittleInt(reversed);
                        int trap = 24 / 0;
                        if (ndefMessageLength <= 0) {
                            break lengthCheck;
                        }
                    } else {
                        CryptoUtility lengthUtility = this.mUtility;
                        byte[] reversed = ((EcKeyCodec) lengthUtility).reverseBytes(lengthBytes);
                        ndefMessageLength = ((EcKeyCodec) lengthUtility).bytesToLittleInt(reversed);
                        if (ndefMessageLength <= 0) {
                            break lengthCheck;
                        }
                    }
                    byte[] rawNdefData = new byte[ndefMessageLength];
                    // The read starts at offset 2, just past the length field. The requested
                    // length is ndefMessageLength + 2, but only ndefMessageLength bytes are
                    // copied. If the response is shorter than that, System.arraycopy throws
                    // IndexOutOfBoundsException.
                    final byte[] ndefdata = isoReadBinary(2, ndefMessageLength + 2);
                    if (ndefdata != null) {
                        System.arraycopy(ndefdata, 0, rawNdefData, 0, ndefMessageLength);
                        // The wrapper gets a copy that holds exactly the message bytes, without
                        // the length prefix.
                        NdefMessageWrapper ndefMessage = new NdefMessageWrapper(rawNdefData);
                        Base64 = (apduExchange + 63) % 128;
                        return ndefMessage;
                    }
                    // A null data read returns null, the same as a null length read above.
                    return null;
                }
                // This path is reached only from a non-positive length, so the card's NDEF file
                // exists but is empty.
                int emptyLength = 34 - View.combineMeasuredStates(0, 0);
                int emptyOffset = Drawable.resolveOpacity(0, 0) + 5296;
                char emptyKey = (char) (4209 - TextUtils.indexOf("", ""));
                Object[] emptyText = new Object[1];
                decryptString(emptyLength, emptyOffset, emptyKey, emptyText);
                String errorText = ((String) emptyText[0]).intern();
                throw new ApduException(errorText, 0);
            }
            return null;
        }
        // Cards that are not T4T are rejected with an ApduException before any APDU is sent.
        int notT4tLength = View.combineMeasuredStates(0, 0) + 24;
        float pointLength = PointF.length(0.0F, 0.0F);
        int notT4tOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 5147;
        char notT4tKey = (char) Drawable.resolveOpacity(0, 0);
        Object[] notT4tText = new Object[1];
        decryptString(notT4tLength, notT4tOffset, notT4tKey, notT4tText);
        String errorText = ((String) notT4tText[0]).intern();
        throw new ApduException(errorText, 0);
    }

    @Override
    public byte[] readRecords(int fid, int offset, int numOfRecords) {
        StringBuilder builder = new StringBuilder();
        long elapsed = SystemClock.elapsedRealtime();
        int fileLabelLength = (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 56;
        float maxVolume = AudioTrack.getMaxVolume();
        int fileLabelOffset = 2925 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        char fileLabelKey = (char) View.combineMeasuredStates(0, 0);
        Object[] fileLabel = new Object[1];
        decryptString(fileLabelLength, fileLabelOffset, fileLabelKey, fileLabel);
        StringBuilder fileBuilder = builder.append(((String) fileLabel[0]).intern()).append(fid);

        int offsetLabelLength = 15 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int offsetLabelOffset = 2981 - TextUtils.getOffsetBefore("", 0);
        char offsetLabelKey = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] offsetLabel = new Object[1];
        decryptString(offsetLabelLength, offsetLabelOffset, offsetLabelKey, offsetLabel);
        StringBuilder offsetBuilder = fileBuilder.append(((String) offsetLabel[0]).intern()).append(offset);

        int countLabelLength = 14 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int countLabelOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2996;
        char countLabelKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        Object[] countLabel = new Object[1];
        decryptString(countLabelLength, countLabelOffset, countLabelKey, countLabel);
        logDebug(ViewUtils.appendInterned((String) countLabel[0], offsetBuilder, numOfRecords));

        // The file number, offset and record count are all checked before getFileSettings reads
        // from the card.
        ParameterValidator.validateFileNumber(fid);

        int offsetNameLength = 13 - TextUtils.indexOf("", "", 0, 0);
        float minVolume = AudioTrack.getMinVolume();
        int offsetNameOffset = 3010 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        char offsetNameKey = (char) (TextUtils.indexOf("", '0', 0) + 1);
        Object[] offsetName = new Object[1];
        decryptString(offsetNameLength, offsetNameOffset, offsetNameKey, offsetName);
        ParameterValidator.validateNonNegative(offset, ((String) offsetName[0]).intern());
        int countNameLength = ExpandableListView.getPackedPositionChild(0L) + 13;
        int countNameOffset = 3071 - AndroidCharacter.getMirror('0');
        char countNameKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 31367);
        Object[] countName = new Object[1];
        decryptString(countNameLength, countNameOffset, countNameKey, countName);
        ParameterValidator.validateNonNegative(numOfRecords, ((String) countName[0]).intern());
        // The settings are fetched fresh for every call and passed to the four-argument overload,
        // which does the actual read.
        byte[] backMa = readRecords(fid, offset, numOfRecords, getFileSettings(fid));

        int counter = apduExchange + 111;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return backMa;
    }


    @Override
    public byte[] readSignature() {
        // All log lines in this method use the session's shared Logger2 channel at DEBUG level.
        Logger2 logger = customModules.channel;
        LogLevel debug = LogLevel.DEBUG;
        int tagLength = 15 - MotionEvent.axisFromString("");
        int tagOffset = TextUtils.indexOf("", '0') + 4543;
        char tagKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagOffset, tagKey, tagText);
        String debugLog = ((String) tagText[0]).intern();
        long uptime = SystemClock.uptimeMillis();
        int startLength = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 31;
        int startOffset = 4558 - (ViewConfiguration.getTapTimeout() >> 16);
        float maxVolume = AudioTrack.getMaxVolume();
        char startKey = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 43737);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logger.log(debug, debugLog, ((String) startText[0]).intern());

        // The authentication state is read before getVersion runs, and that value is the one that
        // gates the signature read below.
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        CryptoUtility utility = CardSession.getUtility();
        byte[] version = getVersion();
        // Two hex characters stand for one byte, so characters 28..41 cover version bytes 14..20,
        // which is 7 bytes. A hex string shorter than 42 characters throws
        // StringIndexOutOfBoundsException here.
        String versionPart = ((EcKeyCodec) utility).toHexString(version).substring(28, 42);

        Logger2 versionLogger = customModules.channel;
        int versionTagLength = 16 - View.resolveSizeAndState(0, 0, 0);
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        int versionTagOffset = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 4541;
        char versionTagKey = (char) Gravity.getAbsoluteGravity(0, 0);
        Object[] versionTagText = new Object[1];
        decryptString(versionTagLength, versionTagOffset, versionTagKey, versionTagText);
        String log1 = ((String) versionTagText[0]).intern();
        StringBuilder sb = new StringBuilder();
        int versionLabelLength = 6 - TextUtils.getOffsetAfter("", 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int versionLabelOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4589;
        char versionLabelKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] versionLabel = new Object[1];
        decryptString(versionLabelLength, versionLabelOffset, versionLabelKey, versionLabel);
        StringBuilder versionBuilder = sb.append(((String) versionLabel[0]).intern()).append(versionPart);
        int authLabelLength = 10 - TextUtils.indexOf("", '0');
        int authLabelOffset = Color.alpha(0) + 4596;
        long elapsed = SystemClock.elapsedRealtime();
        char authLabelKey = (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 21221);
        Object[] authLabel = new Object[1];
        decryptString(authLabelLength, authLabelOffset, authLabelKey, authLabel);
        // One log line carries both the version part and the authentication flag.
        versionLogger.log(debug, log1, versionBuilder.append(((String) authLabel[0]).intern()).append(authenticated).toString());

        int lockedLength = 14 - Color.argb(0, 0, 0, 0);
        int lockedOffset = 4607 - (ViewConfiguration.getEdgeSlop() >> 16);
        char lockedKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
        Object[] lockedVersion = new Object[1];
        decryptString(lockedLength, lockedOffset, lockedKey, lockedVersion);
        // a card with this version part needs an authenticated session
        if (versionPart.equals(((String) lockedVersion[0]).intern())) {
            Base64 = (apduExchange + 103) % 128;
            // For that version part, an unauthenticated session fails here, and
            // MFPReadSignatureCommand is never sent.
            if (!authenticated) {
                int errorLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 91;
                long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int errorOffset = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 4620;
                char errorKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                Object[] errorText = new Object[1];
                decryptString(errorLength, errorOffset, errorKey, errorText);
                String error = ((String) errorText[0]).intern();
                throw new ApduException(error, 0);
            }
        }

        // Any other version part reads the signature whether or not the session is authenticated.
        byte[] tmp = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadSignatureCommand());

        Logger2 signatureLogger = customModules.channel;
        int signatureTagLength = 15 - TextUtils.indexOf("", '0', 0);
        int signatureTagOffset = 4542 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char signatureTagKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] signatureTagText = new Object[1];
        decryptString(signatureTagLength, signatureTagOffset, signatureTagKey, signatureTagText);
        String someString = ((String) signatureTagText[0]).intern();
        StringBuilder someStringBuilder = new StringBuilder();
        int signatureLabelLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 26;
        int signatureLabelOffset = 4712 - KeyEvent.normalizeMetaState(0);
        char signatureLabelKey = (char) (TextUtils.lastIndexOf("", '0') + 1);
        Object[] signatureLabel = new Object[1];
        decryptString(signatureLabelLength, signatureLabelOffset, signatureLabelKey, signatureLabel);
        signatureLogger.log(debug, someString, ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) signatureLabel[0], someStringBuilder), tmp, someStringBuilder));

        Logger2 sizeLogger = customModules.channel;
        int sizeTagLength = TextUtils.getTrimmedLength("") + 16;
        int sizeTagOffset = TextUtils.indexOf("", "", 0) + 4542;
        long threadTime = SystemClock.currentThreadTimeMillis();
        char sizeTagKey = (char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
        Object[] sizeTagText = new Object[1];
        decryptString(sizeTagLength, sizeTagOffset, sizeTagKey, sizeTagText);
        String sizeTag = ((String) sizeTagText[0]).intern();
        StringBuilder sizeBuilder = new StringBuilder();
        int sizeLabelLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 19;
        int sizeLabelOffset = (byte) KeyEvent.getModifierMetaStateMask() + 4739;
        char sizeLabelKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 62959);
        Object[] sizeLabel = new Object[1];
        decryptString(sizeLabelLength, sizeLabelOffset, sizeLabelKey, sizeLabel);
        // The signature length is logged on its own line, next to the hex dump above.
        sizeLogger.log(debug, sizeTag, sizeBuilder.append(((String) sizeLabel[0]).intern()).append(
                tmp.length).toString());

        // Example: if apduExchange is 80, Base64 becomes (80 + 55) % 128 = 7.
        Base64 = (apduExchange + 55) % 128;

        return tmp;
    }
}
