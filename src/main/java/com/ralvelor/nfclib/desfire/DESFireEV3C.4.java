package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import core.CryptoUtility;
import core.LogLevel;
import core.SessionKey;

import errors.ApduStatusException;

import keys.KeyType;

import logging.HexLog;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

/**
 * DESFire EV3C card variant. It adds MIFARE Classic mapping (license build and MAC, mapping file
 * creation), EV3C file creation, and value-file credit and debit that pick communication settings
 * from EV3C file settings.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
    // Counters stepped along the control flow; their parity decides some branches.
    private static int flowSeed;
    private static int flowState;

    /**
     * Computes the license MAC over 0x01 || license || extraData using the given key rather than
     * the card's current session key. Returns only the truncated MAC.
     */
    @Override
    public byte[] computeMFCLicenseMAC(byte[] license, byte[] extraData, SessionKey sessionKey) {
        // The leading 0x01 byte is part of the MAC input. Example: a 3-byte license and 2-byte
        // extraData give 6 bytes, 01 L0 L1 L2 E0 E1.
        byte[] prefixedLicense = ((EcKeyCodec) this.mUtility).prependByte((byte) 1, license);
        CryptoUtility cryptoUtility = this.mUtility;
        byte[][] macParts = {prefixedLicense, extraData};
        byte[] macData = ((EcKeyCodec) cryptoUtility).concatAll(macParts);
        Logger2 logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (53179 - ExpandableListView.getPackedPositionChild(0L));
        int tagLength = (android.os.Process.myTid() >> 22) + 11;
        int tagOffset = 38 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder macDataBuilder = new StringBuilder();
        long threadTime = SystemClock.currentThreadTimeMillis();
        char macDataSeed = (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 63657);
        int macDataLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 30;
        int macDataOffset = 2689 - TextUtils.lastIndexOf("", '0');
        Object[] macDataOut = new Object[1];
        decodeString(macDataSeed, macDataLength, macDataOffset, macDataOut);
        StringBuilder macDataMessage = macDataBuilder.append(((String) macDataOut[0]).intern());
        logger.log(level, tag, HexLog.format((EcKeyCodec) this.mUtility, macData, macDataMessage));
        // The instance IV is replaced by 16 zero bytes before encrypting, so the MAC does not
        // depend on any earlier chaining. The field keeps this zero IV after the method returns.
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0);
        Logger2 ivLogger = modulesObj.logger;
        char ivTagSeed = (char) (53180 - TextUtils.indexOf("", "", 0, 0));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int ivTagLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 10;
        int ivTagOffset = 38 - View.MeasureSpec.getMode(0);
        Object[] ivTagOut = new Object[1];
        decodeString(ivTagSeed, ivTagLength, ivTagOffset, ivTagOut);
        String ivTag = ((String) ivTagOut[0]).intern();
        StringBuilder ivBuilder = new StringBuilder();
        char ivSeed = (char) (TextUtils.lastIndexOf("", '0') + 50556);
        int ivLength = 24 - (ViewConfiguration.getScrollBarSize() >> 8);
        int ivOffset = 2719 - ExpandableListView.getPackedPositionChild(0L);
        Object[] ivOut = new Object[1];
        decodeString(ivSeed, ivLength, ivOffset, ivOut);
        StringBuilder ivMessage = ivBuilder.append(((String) ivOut[0]).intern());
        CryptoUtility ivUtility = this.mUtility;
        byte[] iv = this.mIV;
        ivLogger.log(level, ivTag, HexLog.format((EcKeyCodec) ivUtility, iv, ivMessage));
        // The ECB cryptogram reads the key from the instance fields, not from a parameter. So both
        // session key fields are swapped to the caller's key for one encrypt call and then put
        // back. Keep the restore right after the encrypt so later secure messaging uses the card's
        // own session again.
        SessionKey previousSessionKey = this.sessionKey;
        SessionKey previousMacSessionKey = this.macSessionKeyInfo;
        this.sessionKey = sessionKey;
        this.macSessionKeyInfo = sessionKey;
        byte[] mac = getmEcbAESCryptogram().encrypt(this.sessionKey, macData);
        this.sessionKey = previousSessionKey;
        this.macSessionKeyInfo = previousMacSessionKey;
        Logger2 macLogger = modulesObj.logger;
        char macTagSeed = (char) (TextUtils.getCapsMode("", 0, 0) + 53180);
        int macTagLength = KeyEvent.normalizeMetaState(0) + 11;
        long threadTimeForTag = SystemClock.currentThreadTimeMillis();
        int macTagOffset = 39 - (threadTimeForTag < -1L ? -1 : threadTimeForTag == -1L ? 0 : 1);
        Object[] macTagOut = new Object[1];
        decodeString(macTagSeed, macTagLength, macTagOffset, macTagOut);
        String macTag = ((String) macTagOut[0]).intern();
        StringBuilder macBuilder = new StringBuilder();
        long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char macSeed = (char) ((packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1) + 15222);
        float complexFloat = TypedValue.complexToFloat(0);
        int macLength = 30 - (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1);
        float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int macOffset = (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1) + 2744;
        Object[] macOut = new Object[1];
        decodeString(macSeed, macLength, macOffset, macOut);
        StringBuilder macMessage = macBuilder.append(((String) macOut[0]).intern());
        // Only the untruncated MAC is logged here. The caller gets the truncated form below.
        macLogger.log(level, macTag, HexLog.format((EcKeyCodec) this.mUtility, mac, macMessage));
        byte[] truncatedMac = truncateMac(mac);
        Logger2 truncatedLogger = modulesObj.logger;
        char truncatedTagSeed = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 53180);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int truncatedTagLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10;
        int truncatedTagOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 38;
        Object[] truncatedTagOut = new Object[1];
        decodeString(truncatedTagSeed, truncatedTagLength, truncatedTagOffset, truncatedTagOut);
        String truncatedTag = ((String) truncatedTagOut[0]).intern();
        StringBuilder truncatedBuilder = new StringBuilder();
        char truncatedSeed = (char) (48236 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        long packedChildForMessage = ExpandableListView.getPackedPositionForChild(0, 0);
        int truncatedLength = 34 - (packedChildForMessage < 0L ? -1 : packedChildForMessage == 0L ? 0 : 1);
        int truncatedOffset = View.MeasureSpec.getMode(0) + 2774;
        Object[] truncatedOut = new Object[1];
        decodeString(truncatedSeed, truncatedLength, truncatedOffset, truncatedOut);
        StringBuilder truncatedMessage = truncatedBuilder.append(((String) truncatedOut[0]).intern());
        truncatedLogger.log(level, truncatedTag, HexLog.format((EcKeyCodec) this.mUtility, truncatedMac, truncatedMessage));
        int flowStep = flowSeed + 45;
        flowState = flowStep % 128;
        if (flowStep % 2 == 0) {
            throw null;
        }
        return truncatedMac;
    }

    @Override
    public byte[] constructMFCLicense(EV3CMFCMappingBlockSettings[] blockSettings) {
        int length = blockSettings.length;
        byte[] license = {(byte) length};
        flowState = (flowSeed + 65) % 128;
        for (int i = 0; i < length; i++) {
            CryptoUtility optionUtility = this.mUtility;
            CryptoUtility blockUtility = this.mUtility;
            license = ((EcKeyCodec) optionUtility).appendByte(((EcKeyCodec) blockUtility).appendByte(license, (byte) blockSettings[i].getBlockNumber()), blockSettings[i].getBlockOption());
            flowState = (flowSeed + 17) % 128;
        }
        Logger2 logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (KeyEvent.keyCodeFromString("") + 53180);
        int tagLength = 11 - View.resolveSize(0, 0);
        int tagOffset = Color.blue(0) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char messageSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
        int messageLength = View.resolveSizeAndState(0, 0, 0) + 26;
        int messageOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2664;
        Object[] messageOut = new Object[1];
        decodeString(messageSeed, messageLength, messageOffset, messageOut);
        StringBuilder message = builder.append(((String) messageOut[0]).intern());
        logger.log(level, tag, HexLog.format((EcKeyCodec) this.mUtility, license, message));
        return license;
    }

    @Override
    public void createFile(int fileNumber, DESFireEV3CFile.EV3CFileSettings ev3CFileSettings) {
        flowSeed = (flowState + 55) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            ParameterValidator.validateNotNull(ev3CFileSettings);
            ParameterValidator.validateFileNumber(fileNumber);
            // The file number sent may differ from the argument when the selected application has
            // the secondary application indicator enabled. The helper adjusts it.
            createFileIntern(new byte[]{(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber)}, ev3CFileSettings);
        } catch (ArrayIndexOutOfBoundsException unused) {
            char errorSeed = (char) (17257 - Drawable.resolveOpacity(0, 0));
            int errorLength = TextUtils.indexOf("", '0', 0) + 40;
            int errorOffset = ExpandableListView.getPackedPositionType(0L) + 184;
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new ApduStatusException(error, 0);
        }
        int flowStep = flowState + 33;
        flowSeed = flowStep % 128;
        if (flowStep % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void createMFCMapping(int fileNumber, EV3CMFCMappingFileSettings fileSettings, EV3CMFCMappingBlockSettings[] blockSettings, byte[] headerSuffix, byte[] commandData) {
        // Validated with the MFC-mapping file number rule, not the general one used by createFile.
        ParameterValidator.validateFileNumberForMFCMapping(fileNumber);
        byte fileNo = (byte) fileNumber;
        byte fileOptionByte = fileSettings.getFileOptionByte();
        // With the secondary application indicator enabled, bit 7 is set on the file number.
        // Example: file 5 is sent as 0x85.
        byte fileNoWithSai = fileSettings.isSecondaryApplicationIndicatorEnabled() ? (byte) (fileNo | 128) : fileNo;
        byte[] fileNoBytes = {fileNoWithSai};
        CryptoUtility countUtility = this.mUtility;
        CryptoUtility optionUtility = this.mUtility;
        // The block count is cast to byte, so it must fit in 8 bits to match the block numbers
        // that follow.
        byte[] header = ((EcKeyCodec) countUtility).appendByte(((EcKeyCodec) optionUtility).appendByte(fileNoBytes, fileOptionByte), (byte) blockSettings.length);
        // blockSettings must hold at least one entry. An empty array fails here with
        // ArrayIndexOutOfBoundsException before anything is sent.
        byte[] blockNumbers = {(byte) blockSettings[0].getBlockNumber()};
        for (int index = 1; index < blockSettings.length; index++) {
            CryptoUtility blockUtility = this.mUtility;
            blockNumbers = ((EcKeyCodec) blockUtility).appendByte(blockNumbers, (byte) blockSettings[index].getBlockNumber());
            flowState = (flowSeed + 99) % 128;
        }
        CryptoUtility concatUtility = this.mUtility;
        byte[][] headerParts = {header, blockNumbers};
        byte[] mappingData = ((EcKeyCodec) concatUtility).concatAll(headerParts);
        // The restore source byte sits between the block numbers and headerSuffix, so header field
        // order depends on this flag.
        if (fileSettings.isCommandRestoreEnabled()) {
            CryptoUtility restoreUtility = this.mUtility;
            byte[] withRestore = ((EcKeyCodec) restoreUtility).appendByte(mappingData, (byte) fileSettings.getRestoreSourceFileNo());
            flowSeed = (flowState + 13) % 128;
            mappingData = withRestore;
        }
        CryptoUtility suffixUtility = this.mUtility;
        byte[][] commandParts = {mappingData, headerSuffix};
        byte[] commandHeader = ((EcKeyCodec) suffixUtility).concatAll(commandParts);
        DESFireCommand command = new DESFireCommand((byte) -49, commandHeader, commandData, IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        Logger2 logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (53180 - Color.red(0));
        long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
        int tagLength = (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 11;
        int tagOffset = Color.blue(0) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char messageSeed = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        float complexFloat = TypedValue.complexToFloat(0);
        int messageLength = (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 28;
        int messageOffset = KeyEvent.getDeadChar(0, 0) + 2809;
        Object[] messageOut = new Object[1];
        decodeString(messageSeed, messageLength, messageOffset, messageOut);
        // The log message carries the command header in hex, and the enciphered data part is
        // formatted alongside it.
        StringBuilder message = builder.append(((String) messageOut[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(commandHeader));
        logger.log(level, tag, HexLog.format((EcKeyCodec) this.mUtility, commandData, message));
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        transceive(command, response);
        // The response is checked only after transceive has completed.
        response.invalidResponse();
    }

    @Override
    public void credit(int fileNumber, int amount) {
        flowState = (flowSeed + 29) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
            char nameSeed = (char) (30113 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1));
            int nameLength = View.MeasureSpec.getSize(0) + 43;
            int nameOffset = 2374 - ExpandableListView.getPackedPositionGroup(0L);
            Object[] nameOut = new Object[1];
            decodeString(nameSeed, nameLength, nameOffset, nameOut);
            // Negative amounts are rejected before any card access. Zero passes the check.
            ParameterValidator.validateNonNegative(amount, ((String) nameOut[0]).intern());
            DESFireEV3CFile.EV3CFileSettings fileSettings = getDESFireEV3CFileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateEV3CValueFileType(fileSettings);
            // The byte 12 (0x0C) handed to the settings helper differs from debit's, so the two
            // operations may resolve different communication settings for the same file.
            super.credit(fileNumber, amount, getCorrectCommunicationSettingsApplied(fileSettings, (byte) 12));
        } catch (ArrayIndexOutOfBoundsException unused) {
            char errorSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
            int errorLength = TextUtils.lastIndexOf("", '0') + 20;
            int errorOffset = 71 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new ApduStatusException(error, 0);
        }
        int flowStep = flowState + 115;
        flowSeed = flowStep % 128;
        if (flowStep % 2 != 0) {
            int failure = 71 / 0;
        }
    }

    @Override
    public void debit(int fileNumber, int amount) {
        flowSeed = (flowState + 7) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char nameSeed = (char) (30114 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            float minVolume = AudioTrack.getMinVolume();
            int nameLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 43;
            long threadTime = SystemClock.currentThreadTimeMillis();
            int nameOffset = 2375 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            Object[] nameOut = new Object[1];
            decodeString(nameSeed, nameLength, nameOffset, nameOut);
            ParameterValidator.validateNonNegative(amount, ((String) nameOut[0]).intern());
            DESFireEV3CFile.EV3CFileSettings fileSettings = getDESFireEV3CFileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateEV3CValueFileType(fileSettings);
            // Passes -36 (0xDC) to the settings helper, where credit passes 12.
            super.debit(fileNumber, amount, getCorrectCommunicationSettingsApplied(fileSettings, (byte) -36));
        } catch (ArrayIndexOutOfBoundsException unused) {
            char errorSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
            int errorLength = 19 - (KeyEvent.getMaxKeyCode() >> 16);
            int errorOffset = 71 - View.getDefaultSize(0, 0);
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new ApduStatusException(error, 0);
        }
        flowState = (flowSeed + 79) % 128;
    }

    @Override
    public void enableMFCLicenseMACKey(byte[] oldKey, byte[] newKey) {
        ParameterValidator.validateMFCSupportEnabled(getMifareClassicCardState());
        Logger2 logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (53180 - (android.os.Process.myPid() >> 22));
        int tagLength = 11 - Color.blue(0);
        int tagOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char keyNumberSeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 58294);
        int keyNumberLength = KeyEvent.normalizeMetaState(0) + 46;
        int keyNumberOffset = ImageFormat.getBitsPerPixel(0) + 2561;
        Object[] keyNumberOut = new Object[1];
        decodeString(keyNumberSeed, keyNumberLength, keyNumberOffset, keyNumberOut);
        // Key number 50 is written into the log message as well as passed to changeKey below;
        // change both together.
        StringBuilder withKeyNumber = builder.append(((String) keyNumberOut[0]).intern()).append(50);
        char oldKeyLabelSeed = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int oldKeyLabelLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 11;
        int oldKeyLabelOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2607;
        Object[] oldKeyLabelOut = new Object[1];
        decodeString(oldKeyLabelSeed, oldKeyLabelLength, oldKeyLabelOffset, oldKeyLabelOut);
        StringBuilder withOldKeyLabel = withKeyNumber.append(((String) oldKeyLabelOut[0]).intern());
        char newKeyLabelSeed = (char) (Gravity.getAbsoluteGravity(0, 0) + 28538);
        int newKeyLabelLength = ExpandableListView.getPackedPositionChild(0L) + 11;
        int newKeyLabelOffset = ExpandableListView.getPackedPositionType(0L) + 2617;
        Object[] newKeyLabelOut = new Object[1];
        decodeString(newKeyLabelSeed, newKeyLabelLength, newKeyLabelOffset, newKeyLabelOut);
        StringBuilder message = withOldKeyLabel.append(((String) newKeyLabelOut[0]).intern());
        logger.log(level, tag, message.toString());
        // If changeKey throws, the completion log below is never written, so that entry appears
        // only after a successful change.
        changeKey(50, KeyType.LICENSE_MAC_KEY, oldKey, newKey, (byte) 0);
        Logger2 resultLogger = modulesObj.logger;
        char resultTagSeed = (char) (53180 - Color.red(0));
        float pointLength = PointF.length(0.0F, 0.0F);
        int resultTagLength = 11 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        int resultTagOffset = Color.red(0) + 38;
        Object[] resultTagOut = new Object[1];
        decodeString(resultTagSeed, resultTagLength, resultTagOffset, resultTagOut);
        String resultTag = ((String) resultTagOut[0]).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char resultSeed = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        float maxVolume = AudioTrack.getMaxVolume();
        int resultLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 36;
        int resultOffset = View.MeasureSpec.getSize(0) + 2627;
        Object[] resultOut = new Object[1];
        decodeString(resultSeed, resultLength, resultOffset, resultOut);
        resultLogger.log(level, resultTag, ((String) resultOut[0]).intern());
        flowState = (flowSeed + 67) % 128;
    }

    @Override
    public void ev2ChangeKey(int keyNumber, int otherKeyNumber, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion) {
        flowSeed = (flowState + 47) % 128;
        super.ev2ChangeKey(keyNumber, otherKeyNumber, keyType, oldKey, newKey, keyVersion);
        int flowStep = flowState + 25;
        flowSeed = flowStep % 128;
        if (flowStep % 2 != 0) {
            throw null;
        }
    }
}
