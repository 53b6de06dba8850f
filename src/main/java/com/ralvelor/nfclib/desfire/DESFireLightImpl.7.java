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
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import crypto.codec.EcKeyCodec;
import encoding.EncoderProvider;
import app.nfc.CardSession;
import text.TextDecoder;

/**
 * Implements IDESFireLight. Each setter follows the same order: log the request, validate the
 * input, build the configuration bytes with MFPSetConfigDataHelper, then send one command through
 * MIFAREPrimeCommandController.INS and log again.
 */
class DESFireLightImpl implements IDESFireLight {
    /**
     * Both counters are static, so every instance and thread shares them. Each update takes the
     * result modulo 128, so an updated value always lies in 0 to 127.
     */
    private static int apduExchange = 1;
    private static int Base64;

    @Override
    public void setApplicationDFName(byte[] dfName, byte[] isoFileId) {
        int len = 52 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int offset = 979 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] out = new Object[1];
        // the decoded message is written into out[0]
        decryptString(len, offset, key, out);
        logDebug(((String) out[0]).intern());
        // Both arrays are checked before either is encoded for the log below or passed to the
        // command.
        ParameterValidator.validateSetConfigDFNameAndISOFileID(dfName, isoFileId);
        StringBuilder builder = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        int len1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 29;
        int offset1 = (ViewConfiguration.getLongPressTimeout() >> 16) + 1031;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key1 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        StringBuilder builder1 = builder.append(((EcKeyCodec) CardSession.factoryWith((String) out1[0], builder)).encodeToString(dfName));
        logDebug(CardSession.encodeAndBuild((EcKeyCodec) EncoderProvider.get(), isoFileId, builder1));
        // The command receives the same array references that were validated and logged above.
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightSetDFNameConfigurationCommand(dfName, isoFileId));
        int len2 = TextUtils.indexOf("", '0', 0) + 29;
        int offset2 = 1060 - (KeyEvent.getMaxKeyCode() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        char key2 = (char) (61241 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(((String) out2[0]).intern());
        int state = Base64 + 49;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void setCapabilityData(boolean writeAllowed, byte[] capabilityData) {
        StringBuilder builder = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int len = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 43;
        int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 893;
        char key = (char) (63429 - TextUtils.indexOf("", '0', 0));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        builder.append(((String) out[0]).intern());
        builder.append(writeAllowed);
        int len1 = 12 - Color.alpha(0);
        int offset1 = Color.green(0) + 937;
        char key1 = (char) (38335 - ImageFormat.getBitsPerPixel(0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(CardSession.appendEncoded((EcKeyCodec) CardSession.factoryWith((String) out1[0], builder), capabilityData, builder));
        // This is the only length check here. No validateSetConfigDataGeneration call follows, so
        // configData[0] below relies on the helper returning at least one byte.
        ParameterValidator.validatePDCap2DataLength(capabilityData);
        byte[] configData = MFPSetConfigDataHelper.generateCapabilityDataConfig(writeAllowed, capabilityData);
        // The first byte is the configuration option and any remaining bytes are its payload. For
        // example, a 5-byte configData sends its byte 0 as the option and bytes 1 to 4 as a 4-byte
        // payload.
        byte option = configData[0];
        byte[] payload;
        // Exactly one byte of config data sends a null payload, not an empty array.
        if (configData.length > 1) {
            apduExchange = (Base64 + 83) % 128;
            // copyOfRange makes a new array, so the command's payload does not share storage with
            // configData.
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            Base64 = (apduExchange + 99) % 128;
            payload = null;
        }
        // The closing log line after this call runs only if executeCommand returns normally.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len2 = 78 - AndroidCharacter.getMirror('0');
        int offset2 = View.getDefaultSize(0, 0) + 949;
        char key2 = (char) View.resolveSize(0, 0);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(((String) out2[0]).intern());
        int state = apduExchange + 63;
        Base64 = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void setConfigRenameFile(FileRenamingConfigurationStructure fileRenamingConfigurationStructure) {
        float length = PointF.length(0.0F, 0.0F);
        int len = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 31;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1087;
        char key = (char) TextUtils.getTrimmedLength("");
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        logDebug(((String) out[0]).intern());
        // The structure is validated before the helper turns it into bytes, so the generator only
        // sees a checked structure.
        ParameterValidator.validateFileRenamingConfigurationStructure(fileRenamingConfigurationStructure);
        byte[] configData = MFPSetConfigDataHelper.generateSetConfigDataForRenameFile(fileRenamingConfigurationStructure);
        StringBuilder builder = new StringBuilder();
        int len1 = 28 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float complexToFloat = TypedValue.complexToFloat(0);
        int offset1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1119;
        char key1 = (char) (TextUtils.getCapsMode("", 0, 0) + 19121);
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(CardSession.appendEncoded((EcKeyCodec) CardSession.factoryWith((String) out1[0], builder), configData, builder));
        int len2 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 25;
        int offset2 = (ViewConfiguration.getPressedStateDuration() >> 16) + 586;
        char key2 = (char) (TextUtils.indexOf("", '0') + 1);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        // This runs before configData[0] is read and before anything is sent, so generated data
        // that fails it never reaches a command.
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out2[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            apduExchange = (Base64 + 87) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            apduExchange = (Base64 + 27) % 128;
            payload = null;
        }
        // The option byte and payload are split exactly as in setCapabilityData: anything beyond
        // the first byte goes to the payload, otherwise the payload is null.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
    }

    @Override
    public void setFailedAuthenticationCounterConfiguration(boolean counterLimitWriteReadEnabled, int writeCounterLimitWrite, int writeCounterLimitRead) {
        StringBuilder builder = new StringBuilder();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int len = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 87;
        int offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1216;
        char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        StringBuilder builder1 = builder.append(((String) out[0]).intern()).append(counterLimitWriteReadEnabled);
        int len1 = 15 - View.MeasureSpec.getSize(0);
        int offset1 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1304;
        char key1 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        StringBuilder builder2 = builder1.append(((String) out1[0]).intern()).append(writeCounterLimitWrite);
        int len2 = TextUtils.lastIndexOf("", '0') + 20;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int offset2 = 1319 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        char key2 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 45063);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        StringBuilder builder3 = builder2.append(((String) out2[0]).intern()).append(writeCounterLimitRead);
        int len3 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1;
        int offset3 = Color.alpha(0) + 550;
        char key3 = (char) (9384 - TextUtils.indexOf("", "", 0));
        Object[] out3 = new Object[1];
        decryptString(len3, offset3, key3, out3);
        logDebug(TextDecoder.appendAndBuild((String) out3[0], builder3));
        // The three values reach the log before this check, but the helper and the card only ever
        // see values that passed it.
        ParameterValidator.validateSetFailedAuthenticationParams(counterLimitWriteReadEnabled, writeCounterLimitWrite, writeCounterLimitRead);
        byte[] configData = MFPSetConfigDataHelper.generateFailedAuthenticationCounterConfig(counterLimitWriteReadEnabled, writeCounterLimitWrite, writeCounterLimitRead);
        int len4 = 25 - Gravity.getAbsoluteGravity(0, 0);
        int offset4 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 586;
        char key4 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out4 = new Object[1];
        decryptString(len4, offset4, key4, out4);
        // This is checked before indexing configData, as in the other configuration setters.
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out4[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            int state = apduExchange + 21;
            Base64 = state % 128;
            payload = state % 2 != 0 ? Arrays.copyOfRange(configData, 0, configData.length) : Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len5 = 61 - Color.blue(0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset5 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1339;
        char key5 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] out5 = new Object[1];
        decryptString(len5, offset5, key5, out5);
        logDebug(((String) out5[0]).intern());
    }

    @Override
    public void setHardwareConfiguration(MFPCard.HardwareOption hardwareOption) {
        StringBuilder builder = new StringBuilder();
        int len = 61 - View.combineMeasuredStates(0, 0);
        int offset = 1398 - TextUtils.indexOf("", '0');
        char key = (char) (32042 - View.resolveSizeAndState(0, 0, 0));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        StringBuilder builder1 = builder.append(((String) out[0]).intern()).append(hardwareOption);
        int len1 = 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int offset1 = Gravity.getAbsoluteGravity(0, 0) + 550;
        char key1 = (char) (9384 - Color.blue(0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(TextDecoder.appendAndBuild((String) out1[0], builder1));
        // Only the enum needs a null check. A null option is rejected here, before
        // generateHardwareConfigData uses it.
        ParameterValidator.validateHardwareOptionForNull(hardwareOption);
        byte[] configData = MFPSetConfigDataHelper.generateHardwareConfigData(hardwareOption);
        // A single-byte result sends the option alone with a null payload. A longer result strips
        // the first byte into the option.
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            apduExchange = (Base64 + 55) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            Base64 = (apduExchange + 85) % 128;
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len2 = (android.os.Process.myTid() >> 22) + 40;
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset2 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1459;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key2 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(((String) out2[0]).intern());
    }

    @Override
    public void setPICCConfiguration(boolean randomUIDSupport, MFPCard.RandomIDType randomIDType) {
        StringBuilder builder = new StringBuilder();
        int len = ExpandableListView.getPackedPositionGroup(0L) + 50;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int offset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 484;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key = (char) (8791 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        StringBuilder builder1 = builder.append(((String) out[0]).intern()).append(randomUIDSupport);
        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int len1 = 16 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
        int offset1 = Color.green(0) + 534;
        char key1 = (char) (52263 - TextUtils.getOffsetBefore("", 0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        StringBuilder builder2 = builder1.append(((String) out1[0]).intern()).append(randomIDType);
        int len2 = Color.green(0) + 1;
        int offset2 = -16776666 - Color.rgb(0, 0, 0);
        char key2 = (char) (View.MeasureSpec.getMode(0) + 9384);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(TextDecoder.appendAndBuild((String) out2[0], builder2));
        // randomUIDSupport is a primitive and cannot be null, so only the enum is checked.
        ParameterValidator.validateRandomIDTypeForNull(randomIDType);
        byte[] configData = MFPSetConfigDataHelper.generatePICCConfiguration(randomUIDSupport, randomIDType);
        StringBuilder builder3 = new StringBuilder();
        int len3 = 35 - (KeyEvent.getMaxKeyCode() >> 16);
        int offset3 = TextUtils.indexOf("", '0', 0, 0) + 552;
        char key3 = (char) (55824 - TextUtils.getOffsetAfter("", 0));
        Object[] out3 = new Object[1];
        decryptString(len3, offset3, key3, out3);
        logDebug(CardSession.appendEncoded((EcKeyCodec) CardSession.factoryWith((String) out3[0], builder3), configData, builder3));
        int len4 = (ViewConfiguration.getTouchSlop() >> 8) + 25;
        int offset4 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 586;
        char key4 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] out4 = new Object[1];
        decryptString(len4, offset4, key4, out4);
        // This gate runs between generation and indexing, so configData[0] is read only after the
        // generated bytes have been accepted.
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out4[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            Base64 = (apduExchange + 85) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len5 = View.MeasureSpec.getSize(0) + 34;
        int offset5 = KeyEvent.keyCodeFromString("") + 611;
        char key5 = (char) View.resolveSize(0, 0);
        Object[] out5 = new Object[1];
        decryptString(len5, offset5, key5, out5);
        logDebug(((String) out5[0]).intern());
        Base64 = (apduExchange + 37) % 128;
    }

    @Override
    public void setSecureMessagingConfig(boolean enable) {
        StringBuilder builder = new StringBuilder();
        int len = 56 - ExpandableListView.getPackedPositionType(0L);
        int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 767;
        char key = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 57989);
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        logDebug(builder.append(((String) out[0]).intern()).append(enable).toString());
        // No ParameterValidator call precedes generation because the only input is a boolean.
        byte[] configData = MFPSetConfigDataHelper.generateSecureMessagingConfig(enable);
        StringBuilder builder1 = new StringBuilder();
        int len1 = TextUtils.indexOf("", '0') + 33;
        int offset1 = 822 - TextUtils.indexOf("", '0', 0);
        char key1 = (char) (31431 - android.os.Process.getGidForName(""));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(CardSession.appendEncoded((EcKeyCodec) CardSession.factoryWith((String) out1[0], builder1), configData, builder1));
        int len2 = 25 - View.getDefaultSize(0, 0);
        int offset2 = 586 - TextUtils.indexOf("", "", 0, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        char key2 = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        // The generated bytes are checked before the option and payload are split off.
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out2[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            Base64 = (apduExchange + 5) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
            apduExchange = (Base64 + 99) % 128;
        } else {
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len3 = ExpandableListView.getPackedPositionChild(0L) + 39;
        int offset3 = 855 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        float minVolume = AudioTrack.getMinVolume();
        char key3 = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 51673);
        Object[] out3 = new Object[1];
        decryptString(len3, offset3, key3, out3);
        logDebug(((String) out3[0]).intern());
    }

    @Override
    public void setUserATS(byte[] uatsarr) {
        int len = Color.alpha(0) + 20;
        int offset = 645 - Drawable.resolveOpacity(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        char key = (char) (50578 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        logDebug(((String) out[0]).intern());
        StringBuilder builder = new StringBuilder();
        int len1 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 39;
        int offset1 = Color.green(0) + 665;
        char key1 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(CardSession.appendEncoded((EcKeyCodec) CardSession.factoryWith((String) out1[0], builder), uatsarr, builder));
        // The null-or-empty check runs first, so validateforvalidATS only ever sees a non-empty
        // array.
        ParameterValidator.validateNullOrEmpty(uatsarr);
        ParameterValidator.validateforvalidATS(uatsarr);
        // The validated array is passed as is, without an option-byte split, unlike the other
        // setters.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetUserATSCommand(uatsarr));
        apduExchange = (Base64 + 45) % 128;
    }
}
