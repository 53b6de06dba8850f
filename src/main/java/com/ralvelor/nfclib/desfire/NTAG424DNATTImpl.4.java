package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import text.TextDecoder;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import apdu.ApduException;

/**
 * Each setter turns its arguments into configuration bytes through MFPSetConfigDataHelper. It uses
 * byte 0 as the configuration ID and the remaining bytes as the value, or null when there are
 * none. It then sends one MFPSetConfigurationCommand through the shared
 * MIFAREPrimeCommandController.INS.
 */
class NTAG424DNATTImpl implements INTAG424DNATT {
    private final CardSession customModules;
    // Branch counters, updated as the methods below run
    private static int apduExchange = 1;
    /**
     * Both counters are static, so every instance and every thread shares them with no
     * synchronization. Each update takes a small non-negative sum modulo 128, so both always stay
     * within 0..127 and never overflow.
     */
    private static int decode = 0;

    @Override
    public void setCapabilityData(boolean enableCapabilityData, byte[] data) {
        // Validation comes first, so data of the wrong length fails before it is logged or sent.
        ParameterValidator.validatePDCap2DataLength(data);
        StringBuilder builder = new StringBuilder();
        int firstLength = TextUtils.lastIndexOf("", '0', 0) + 45;
        int firstOffset = TextUtils.indexOf("", "", 0) + 837;
        char firstKey = (char) (46593 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        Object[] firstOut = new Object[1];
        // The text comes back in slot 0 of the one-element array and is read as a String. The
        // length, offset and key are computed from platform calls on empty or zero arguments.
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        builder.append(((String) firstOut[0]).intern());
        builder.append(enableCapabilityData);
        int secondLength = android.os.Process.getGidForName("") + 13;
        int secondOffset = 881 - Color.green(0);
        char secondKey = (char) Drawable.resolveOpacity(0, 0);
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) secondOut[0], builder), data, builder));

        byte[] pdCapConfigData = MFPSetConfigDataHelper.generateCapabilityDataConfig(enableCapabilityData, data);
        // Byte 0 is the configuration ID, so the helper must return at least one byte. An empty
        // array throws ArrayIndexOutOfBoundsException here, before any command is sent.
        byte configId = pdCapConfigData[0];
        byte[] configValue;
        if (pdCapConfigData.length > 1) {
            decode = (apduExchange + 103) % 128;
            // The ID byte is dropped, so a four-byte array gives a three-byte value. A one-byte
            // array sends null rather than an empty array.
            configValue = Arrays.copyOfRange(pdCapConfigData, 1, pdCapConfigData.length);
        } else {
            configValue = null;
        }

        MIFAREPrimeCommandController.INS.executeCommand(
                new MFPSetConfigurationCommand(configId, configValue));

        int thirdLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 30;
        int thirdOffset = 893 - (ViewConfiguration.getLongPressTimeout() >> 16);
        char thirdKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] thirdOut = new Object[1];
        decryptString(thirdLength, thirdOffset, thirdKey, thirdOut);
        // Logged only when executeCommand returns normally. If the command throws, this line and
        // the counter update after it are skipped.
        logDebug(((String) thirdOut[0]).intern());
        decode = (apduExchange + 83) % 128;
    }

    @Override
    public void setFailedAuthenticationCounterConfiguration(boolean mask, int counterLimit, int limit) {
        // Log input parameters
        StringBuilder builder = new StringBuilder();
        int firstLength = 88 - KeyEvent.keyCodeFromString("");
        int firstOffset = 923 - Gravity.getAbsoluteGravity(0, 0);
        char firstKey = (char) (View.resolveSize(0, 0) + 13346);
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        // Each argument is appended straight after its label, in the order mask, counterLimit,
        // limit, so the log line follows the parameter order.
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
        // The generated bytes are checked before byte 0 is read. The text decoded here is only
        // handed to the validator.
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
        if (failedAuthenticationCounterData.length > 1) {
            decode = (apduExchange + 9) % 128;
            // Same split as the other setters: the ID byte is removed and the rest becomes the
            // parameter. A single-byte result sends null.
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
        // Logged only after the command returns without throwing.
        logDebug(((String) sixthOut[0]).intern());
    }

    @Override
    public void setHardwareConfiguration(MFPCard.HardwareOption hardwareOption) {
        // Validate that the hardwareOption is not null
        ParameterValidator.validateHardwareOptionForNull(hardwareOption);

        // The null check above must stay ahead of this block, since hardwareOption.toString() is
        // called while building the log line.
        StringBuilder builder = new StringBuilder();
        int firstLength = Drawable.resolveOpacity(0, 0) + 61;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int firstOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1107;
        char firstKey = (char) (3374 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        StringBuilder builderWithOption = builder.append(((String) firstOut[0]).intern()).append(hardwareOption.toString());
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int secondLength = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int secondOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1045;
        char secondKey = (char) (55535 - TextUtils.indexOf("", '0', 0));
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
        logDebug(TextDecoder.appendAndBuild((String) secondOut[0], builderWithOption));

        byte[] lhrConfigData1 = MFPSetConfigDataHelper.generateHardwareConfigData(hardwareOption);

        byte configId = lhrConfigData1[0];
        byte[] configValue;
        // The config data is split the same way as in the other setters. A result holding only the
        // ID byte sends a null value.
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
        logDebug(((String) thirdOut[0]).intern());
    }

    @Override
    public void setSecureMessagingConfig(boolean enable) {
        StringBuilder builder = new StringBuilder();
        int firstLength = 56 - ExpandableListView.getPackedPositionGroup(0L);
        int firstOffset = 685 - TextUtils.lastIndexOf("", '0', 0);
        char firstKey = (char) (16775 - TextUtils.getOffsetBefore("", 0));
        Object[] firstOut = new Object[1];
        decryptString(firstLength, firstOffset, firstKey, firstOut);
        // The flag is logged before the config data is generated, so it appears even when
        // generation fails.
        logDebug(builder.append(((String) firstOut[0]).intern()).append(enable).toString());

        // Generate the secure messaging config data
        byte[] secureMessagingConfigData = MFPSetConfigDataHelper.generateSecureMessagingConfig(enable);
        // The generated bytes are logged before validation, so data that fails the check below
        // still appears in the log.
        StringBuilder dataBuilder = new StringBuilder();
        int secondLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 32;
        int secondOffset = 742 - KeyEvent.normalizeMetaState(0);
        char secondKey = (char) (57379 - ExpandableListView.getPackedPositionChild(0L));
        Object[] secondOut = new Object[1];
        decryptString(secondLength, secondOffset, secondKey, secondOut);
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
        logDebug(((String) fourthOut[0]).intern());
    }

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
        // configType is logged as a byte next to the status. Unlike the counter and secure
        // messaging setters, this setter runs no validateSetConfigDataGeneration check on its
        // generated bytes before reading byte 0.
        logDebug(ViewUtils.appendWithByte((String) secondOut[0], builderWithStatus, configType));

        // Generate TT Config data
        byte[] tagTamperConfigData = MFPSetConfigDataHelper.generateTagTamperConfigData(tagTamperStatus, configType);

        // Extract the configuration ID and optional parameters
        byte configId = tagTamperConfigData[0];
        byte[] configValue;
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
        // Logged only once the tag tamper command has returned.
        logDebug(((String) thirdOut[0]).intern());
        decode = (apduExchange + 81) % 128;
    }

    @Override
    public boolean verifySecureDynamicMessagingMacWithAESMode(byte[] sdmReadCtrInput, byte[] sdmFileReadCtrInput, byte[] piccTagInput, byte[] cmacInput, byte[] key) {
        // Every input is logged before any check, so rejected inputs still show up in the debug
        // output.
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

        // The checks run in a fixed order, so when several inputs are bad the first failing check
        // decides which ApduException is thrown. A null file read counter passes here; only a
        // present but empty one is rejected.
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
        // A null PICC tag passes. An empty one is rejected with error code 0, like every other
        // rejection in this method.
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
        // In AES mode only a null CMAC is rejected, through the exception at the end of the
        // method. An empty CMAC still reaches the key check.
        if (cmacInput != null) {
            // The key must be non-null and non-empty. Either failure falls through to the
            // exception just below the nested ifs.
            if (key != null) {
                apduExchange = (decode + 49) % 128;
                if (key.length != 0) {
                    // Reached only after every check passes, and the utility's result is returned
                    // unchanged. sdmReadCtrInput gets no check in this mode and is passed on as
                    // given.
                    boolean result = SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(customModules,
                            sdmReadCtrInput, sdmFileReadCtrInput, piccTagInput, cmacInput, key);
                    apduExchange = (decode + 103) % 128;
                    return result;
                }
            }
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

    @Override
    public boolean verifySecureDynamicMessagingMacWithLRPMode(byte[] sdmReadCtrInput, byte[] sdmFileReadCtrInput, byte[] piccTagInput, byte[] cmacInput, byte[] key) {
        int counter = (apduExchange + 111) % 128;
        decode = counter;
        // In LRP mode the SDM read counter is required. A null or empty one skips every other
        // check and goes straight to the exception at the end of the method.
        if (sdmReadCtrInput != null && sdmReadCtrInput.length != 0) {
            // Same rule as the AES variant: null is allowed, an empty array is rejected.
            if (sdmFileReadCtrInput != null && sdmFileReadCtrInput.length == 0) {
                int errorLength = 23 - Drawable.resolveOpacity(0, 0);
                int errorOffset = Color.alpha(0) + 2729;
                char errorKey = (char) (TextUtils.lastIndexOf("", '0') + 23776);
                Object[] errorOut = new Object[1];
                decryptString(errorLength, errorOffset, errorKey, errorOut);
                String message = ((String) errorOut[0]).intern();
                throw new ApduException(message, 0);
            }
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
            if (cmacInput != null) {
                decode = (apduExchange + 7) % 128;
                // Unlike the AES variant, an empty CMAC is rejected here. It falls through to the
                // exception after this block, the same one a null CMAC reaches.
                if (cmacInput.length != 0) {
                    // Only this path calls the LRP verification. A null or empty key throws with
                    // its own message before anything is sent to the utility.
                    if (key != null && key.length != 0) {
                        boolean result = SUNMessageUtility.verifySecureDynamicMessagingMacLRPMode(customModules,
                                sdmReadCtrInput, sdmFileReadCtrInput, piccTagInput, cmacInput, key);
                        decode = (apduExchange + 37) % 128;
                        return result;
                    }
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
            // Reached when cmacInput is null or empty, after the counter and PICC tag checks have
            // passed.
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int errorLength = 33 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            int errorOffset = (android.os.Process.myTid() >> 22) + 2785;
            char errorKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
            Object[] errorOut = new Object[1];
            decryptString(errorLength, errorOffset, errorKey, errorOut);
            String message = ((String) errorOut[0]).intern();
            throw new ApduException(message, 0);
        }
        // Reached only when sdmReadCtrInput is null or empty.
        int errorLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 32;
        int errorOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 2849;
        char errorKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] errorOut = new Object[1];
        decryptString(errorLength, errorOffset, errorKey, errorOut);
        String message = ((String) errorOut[0]).intern();
        throw new ApduException(message, 0);
    }
}
