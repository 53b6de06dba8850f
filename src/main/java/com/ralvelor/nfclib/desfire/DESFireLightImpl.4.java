package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import crypto.codec.EcKeyCodec;
import common.LogLevel;
import helpers.LogFormatter;
import app.nfc.CardSession;
import strings.TextDecoder;

/**
 * Each public operation here follows one order: log the call, validate the arguments, send one
 * command through MIFAREPrimeCommandController.INS, then log the outcome. Key bytes never reach
 * the log; they are replaced by "****".
 */
class DESFireLightImpl implements IDESFireLight {
    /**
     * Static, so this value and Base64 are shared by every instance. Each method overwrites one of
     * them with (other + constant) % 128, which keeps both in 0..127.
     */
    private static int apduExchange = 1;
    private static int Base64 = 0;
    /**
     * Source of the codec that doOriginalityCheck uses to verify the card signature.
     */
    private final CardSession customModules;

    @Override
    public void changeKey(int keyNo, byte[] keyOld, byte[] keyNew, byte keyVersion) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr = new Object[1];
        decryptString(22 - ExpandableListView.getPackedPositionType(0L), 1500 - (ViewConfiguration.getWindowTouchSlop() >> 8), (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 59485), objArr);
        logDebug(((String) objArr[0]).intern());
        // Both keys are checked for null or empty before their lengths are checked. All four
        // checks run before the command is built, so executeCommand only ever sees keys that
        // passed them.
        ParameterValidator.validateNullOrEmpty(keyOld);
        ParameterValidator.validateNullOrEmpty(keyNew);
        ParameterValidator.validateKeyLength(keyOld);
        ParameterValidator.validateKeyLength(keyNew);
        StringBuilder sb = new StringBuilder();
        Object[] objArr2 = new Object[1];
        decryptString(TextUtils.getCapsMode("", 0, 0) + 36, ExpandableListView.getPackedPositionType(0L) + 1522, (char) (ViewConfiguration.getTapTimeout() >> 16), objArr2);
        sb.append(((String) objArr2[0]).intern());
        sb.append(keyNo);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0') + 13, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1558, (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)), objArr3);
        // key material is not written to the log
        LogFormatter.appendPrefix((String) objArr3[0], sb);
        // The old and new keys are masked. Of the key arguments, only keyNo and keyVersion appear
        // in the log.
        sb.append("****");
        Object[] objArr4 = new Object[1];
        decryptString((ViewConfiguration.getJumpTapTimeout() >> 16) + 8, View.resolveSize(0, 0) + 1570, (char) (View.combineMeasuredStates(0, 0) + 50433), objArr4);
        LogFormatter.appendPrefix((String) objArr4[0], sb);
        sb.append("****");
        float length = PointF.length(0.0F, 0.0F);
        Object[] objArr5 = new Object[1];
        decryptString(16 - (ViewConfiguration.getKeyRepeatDelay() >> 16), 1577 - ExpandableListView.getPackedPositionChild(0L), (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), objArr5);
        LogLevel prefixed = LogFormatter.appendPrefix((String) objArr5[0], sb);
        // The version is wrapped in a one-byte array so it goes through the same encoded append as
        // other byte values.
        byte[] versionBytes = {keyVersion};
        logDebug(LogFormatter.appendEncodedAndBuild((EcKeyCodec) prefixed, versionBytes, sb));
        // The command runs only after the masked argument line has been logged. The closing log
        // line follows only when executeCommand returns.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeKeyCommand(keyNo, keyOld, keyNew, keyVersion));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr6 = new Object[1];
        decryptString((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 21, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1594, (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 20905), objArr6);
        logDebug(((String) objArr6[0]).intern());
        Base64 = (apduExchange + 85) % 128;
    }

    @Override
    public void clearRecordFile(int fileNumber) {
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0', 0, 0) + 41, 3694 - Color.alpha(0), (char) View.getDefaultSize(0, 0), objArr);
        // The entry line is logged before validation, so a rejected file number still shows up in
        // the log.
        logDebug(LogFormatter.appendIntAndBuild((String) objArr[0], sb, fileNumber));
        ParameterValidator.validateFileNumber(fileNumber);
        // The current settings of the file are read first and passed to the two-argument overload.
        // This costs one extra read before the record file is cleared.
        clearRecordFile(fileNumber, getFileSettings(fileNumber));
        int i = apduExchange + 53;
        Base64 = i % 128;
        if (i % 2 != 0) {
            int i2 = 62 / 0;
        }
    }

    @Override
    public byte[] commitReaderId(byte[] readerId) {
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 26, 4055 - ImageFormat.getBitsPerPixel(0), (char) KeyEvent.keyCodeFromString(""), objArr);
        logDebug(((String) objArr[0]).intern());
        StringBuilder sb = new StringBuilder();
        Object[] objArr2 = new Object[1];
        decryptString((ViewConfiguration.getJumpTapTimeout() >> 16) + 51, TextUtils.getTrimmedLength("") + 4082, (char) (21009 - AndroidCharacter.getMirror('0')), objArr2);
        // The reader ID is logged in hex before it is validated, so a value that fails the check
        // is still recorded.
        logDebug(LogFormatter.appendHexAndBuild((EcKeyCodec) LogFormatter.appendPrefix((String) objArr2[0], sb), readerId, sb));
        ParameterValidator.validateCommitReaderIDParameter(readerId);
        // The card response is cast to byte[]. It is returned unchanged after being logged in hex.
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPCommitReaderIdCommand(readerId));
        StringBuilder sb2 = new StringBuilder();
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.getTrimmedLength("") + 42, 4132 - TextUtils.indexOf("", '0', 0, 0), (char) TextUtils.getOffsetBefore("", 0), objArr3);
        logDebug(LogFormatter.appendHexAndBuild((EcKeyCodec) LogFormatter.appendPrefix((String) objArr3[0], sb2), response, sb2));
        apduExchange = (Base64 + 113) % 128;
        return response;
    }

    @Override
    public void createTransactionMACFile(int fileNo, MFPDESFireFile.TransactionMACFileSettings transactionMACFileSettings, byte[] key) {
        StringBuilder sb = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getFadingEdgeLength() >> 16) + 51, ExpandableListView.getPackedPositionChild(0L) + 1952, (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 33924), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] objArr2 = new Object[1];
        decryptString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1, 551 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), (char) (TextUtils.indexOf("", "") + 9384), objArr2);
        logDebug(TextDecoder.appendAndBuild((String) objArr2[0], append));
        // Validation covers the file number, the settings and the key together. It runs after the
        // entry line and before the detailed settings line.
        ParameterValidator.validateCreateTMACParams(fileNo, transactionMACFileSettings, key);
        StringBuilder tmacFileSettings = new StringBuilder();
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.getOffsetBefore("", 0) + 43, 2002 - (ViewConfiguration.getEdgeSlop() >> 16), (char) View.resolveSize(0, 0), objArr3);
        tmacFileSettings.append(((String) objArr3[0]).intern());
        tmacFileSettings.append(fileNo);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] objArr4 = new Object[1];
        decryptString(18 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), View.resolveSizeAndState(0, 0, 0) + 2045, (char) (38583 - Color.argb(0, 0, 0, 0)), objArr4);
        tmacFileSettings.append(((String) objArr4[0]).intern());
        // The settings are logged through their toString. The key is masked just below.
        tmacFileSettings.append(transactionMACFileSettings.toString());
        float length = PointF.length(0.0F, 0.0F);
        Object[] objArr5 = new Object[1];
        decryptString(12 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), AndroidCharacter.getMirror('0') + 2014, (char) TextUtils.getOffsetAfter("", 0), objArr5);
        // key material is not written to the log
        LogFormatter.appendPrefix((String) objArr5[0], tmacFileSettings);
        StringBuilder withKey = tmacFileSettings.append("****");
        Object[] objArr6 = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0') + 5, -16775142 - Color.rgb(0, 0, 0), (char) (38587 - TextUtils.lastIndexOf("", '0', 0, 0)), objArr6);
        logDebug(TextDecoder.appendAndBuild((String) objArr6[0], withKey));
        // The key is passed to the command as given. It appears in the log only as "****".
        MIFAREPrimeCommandController.INS.executeCommand(new MFPCreateTransactionMacFileCommand(fileNo, transactionMACFileSettings, key));
        StringBuilder sb2 = new StringBuilder();
        Object[] objArr7 = new Object[1];
        decryptString(android.os.Process.getGidForName("") + 58, 2078 - Color.blue(0), (char) (android.os.Process.myTid() >> 22), objArr7);
        StringBuilder append2 = sb2.append(((String) objArr7[0]).intern()).append(fileNo);
        Object[] objArr8 = new Object[1];
        decryptString((ViewConfiguration.getPressedStateDuration() >> 16) + 1, 550 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) (Color.green(0) + 9384), objArr8);
        logDebug(TextDecoder.appendAndBuild((String) objArr8[0], append2));
        int i = Base64 + 49;
        apduExchange = i % 128;
        if (i % 2 == 0) {
            int i2 = 64 / 0;
        }
    }

    @Override
    public void credit(int fileNo, int amount) {
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        decryptString(TextUtils.indexOf("", '0') + 38, 2643 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) TextUtils.getTrimmedLength(""), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        Object[] objArr2 = new Object[1];
        decryptString(7 - View.getDefaultSize(0, 0), (ViewConfiguration.getTapTimeout() >> 16) + 2680, (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 38237), objArr2);
        logDebug(LogFormatter.appendIntAndBuild((String) objArr2[0], append, amount));
        // Credit and debit share the same checks. The file number is checked, then the amount must
        // not be negative, so zero is accepted.
        ParameterValidator.validateFileNumber(fileNo);
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.indexOf("", '0', 0) + 44, ExpandableListView.getPackedPositionGroup(0L) + 2687, (char) (ExpandableListView.getPackedPositionChild(0L) + 1), objArr3);
        ParameterValidator.validateNonNegative(amount, ((String) objArr3[0]).intern());
        // The settings are read from the card before the value-file check. The same object is
        // handed to the command, so no second read is needed.
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);
        ParameterValidator.validateValueFile(fileNo, fileSettings);
        // The (byte) cast keeps only the low 8 bits; for example, 31 stays 31 and 256 would become
        // 0. It relies on validateFileNumber having bounded fileNo.
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightCreditOperationCommand((byte) fileNo, amount, fileSettings));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        Object[] objArr4 = new Object[1];
        decryptString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 23, 2731 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1), (char) (3019 - (ViewConfiguration.getTouchSlop() >> 8)), objArr4);
        logDebug(((String) objArr4[0]).intern());
        Base64 = (apduExchange + 77) % 128;
    }

    @Override
    public void debit(int fileNo, int amount) {
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] objArr = new Object[1];
        decryptString(37 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), 2754 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (android.os.Process.getThreadPriority(0) + 20 >> 6), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        Object[] objArr2 = new Object[1];
        decryptString(Color.green(0) + 7, TextUtils.indexOf("", "") + 2680, (char) (View.combineMeasuredStates(0, 0) + 38237), objArr2);
        logDebug(LogFormatter.appendIntAndBuild((String) objArr2[0], append, amount));
        // Same order as credit: file number, a non-negative amount, then file settings that must
        // describe a value file.
        ParameterValidator.validateFileNumber(fileNo);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr3 = new Object[1];
        decryptString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 43, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 2687, (char) KeyEvent.getDeadChar(0, 0), objArr3);
        ParameterValidator.validateNonNegative(amount, ((String) objArr3[0]).intern());
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);
        ParameterValidator.validateValueFile(fileNo, fileSettings);
        // The same settings object that passed validateValueFile is passed into the debit command.
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightDebitOperationCommand((byte) fileNo, amount, fileSettings));
        float scrollFriction = ViewConfiguration.getScrollFriction();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] objArr4 = new Object[1];
        decryptString(23 - (ViewConfiguration.getTouchSlop() >> 8), 2791 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), (char) (24827 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), objArr4);
        logDebug(((String) objArr4[0]).intern());
        Base64 = (apduExchange + 19) % 128;
    }

    @Override
    public byte[] deleteTransactionMACFile(int fileNo) {
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getScrollBarSize() >> 8) + 43, MotionEvent.axisFromString("") + 2136, (char) (Color.red(0) + 41384), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] objArr2 = new Object[1];
        decryptString((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 5, TextUtils.getTrimmedLength("") + 2074, (char) (TextUtils.getTrimmedLength("") + 38588), objArr2);
        logDebug(TextDecoder.appendAndBuild((String) objArr2[0], append));
        // Only the file number is validated here; no settings are read before deletion.
        ParameterValidator.validateFileNumber(fileNo);
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPDeleteTransactionMacFileCommand(fileNo));
        StringBuilder sb2 = new StringBuilder();
        Object[] objArr3 = new Object[1];
        decryptString(56 - ExpandableListView.getPackedPositionType(0L), 2178 - Color.blue(0), (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 57669), objArr3);
        sb2.append(((String) objArr3[0]).intern());
        sb2.append(fileNo);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] objArr4 = new Object[1];
        decryptString((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12, View.resolveSizeAndState(0, 0, 0) + 2234, (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)), objArr4);
        // The response bytes are appended through the codec returned by appendPrefix, so the
        // logged form is that codec's encoding.
        StringBuilder withResponse = sb2.append(((EcKeyCodec) LogFormatter.appendPrefix((String) objArr4[0], sb2)).encodeToString(response));
        Object[] objArr5 = new Object[1];
        decryptString(View.resolveSize(0, 0) + 1, 550 - Color.green(0), (char) (Color.rgb(0, 0, 0) + 16786600), objArr5);
        logDebug(TextDecoder.appendAndBuild((String) objArr5[0], withResponse));
        int i = apduExchange + 69;
        Base64 = i % 128;
        if (i % 2 != 0) {
            int i2 = 64 / 0;
        }
        // The command's response is returned as received from executeCommand.
        return response;
    }

    @Override
    public boolean doOriginalityCheck() {
        int i = Base64 + 81;
        apduExchange = i % 128;
        byte[] uid;
        // without a known UID, the UID bytes are taken from the version data
        resolveUid: {
            if (i % 2 == 0) {
                uid = getCardUID();
                int i2 = 11 / 0;
                if (uid == null) {
                    // copyOfRange(…, 14, 21) takes 7 bytes, indices 14 to 20. If the version data
                    // has fewer than 21 bytes but at least 14, the missing tail is filled with
                    // zeros. Fewer than 14 bytes throws.
                    uid = Arrays.copyOfRange(getVersion(), 14, 21);
                    break resolveUid;
                }
            } else {
                uid = getCardUID();
                if (uid == null) {
                    uid = Arrays.copyOfRange(getVersion(), 14, 21);
                    break resolveUid;
                }
            }
            // An empty UID falls back to the same version slice as a null UID.
            if (uid.length == 0) {
                uid = Arrays.copyOfRange(getVersion(), 14, 21);
            }
        }
        EcKeyCodec codec = customModules.readerListener.getCodec();
        Object[] objArr = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0') + 115, 4846 - TextUtils.indexOf("", "", 0), (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 40833), objArr);
        // The result comes from the signature read from the card and the resolved UID, checked
        // through the codec. It is returned without further checks.
        boolean verify = codec.verify(((String) objArr[0]).intern(), readSignature(), uid);
        Base64 = (apduExchange + 59) % 128;
        return verify;
    }

}
