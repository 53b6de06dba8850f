package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import app.analytics2.AnalyticsTracker;
import app.nfc.CardType;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import common.LogLevel;
import errors.ApduException;
import errors.ApduStatusException;
import format.CommandTarget;

/**
 * Card-specific file operations that check the file type and choose the communication mode from
 * the file's access rights before handing off to the inherited DESFireEV3 commands.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {

    // Control-flow counters updated throughout the class.
    private static int stateA;
    private static int stateB;

    /**
     * The file number is remapped when SAI is enabled before the settings lookup, and the remapped
     * number is the one sent to the card. Standard, backup and transaction-MAC files are readable.
     * Any other type, or missing settings, raises ApduException.
     */
    @Override
    public byte[] readData(int fileNumber, int offset, int dataLength) {
        byte[] responseBuffer;
        stateB = (stateA + 43) % 128;
        int updatedKeyNum = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);
        try {
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(updatedKeyNum);
            if (null == settings) {
                char key = (char) ExpandableListView.getPackedPositionGroup(0L);
                int length = 29 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                int start = 2278 - android.os.Process.getGidForName("");
                Object[] result = new Object[1];
                decodeString(key, length, start, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }

            DESFireEV3File.EV3FileType fileType = settings.type;
            if (!(fileType == DESFireEV3File.EV3FileType.DataBackup || fileType == DESFireEV3File.EV3FileType.DataStandard)) {
                stateA = (stateB + 109) % 128;
                if (fileType != DESFireEV3File.EV3FileType.TransactionMac) {
                    char key = (char) (16375 - (ViewConfiguration.getLongPressTimeout() >> 16));
                    int length = (ViewConfiguration.getScrollBarSize() >> 8) + 24;
                    int start = (android.os.Process.myPid() >> 22) + 2350;
                    Object[] result = new Object[1];
                    decodeString(key, length, start, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
            }

            if (fileType != DESFireEV3File.EV3FileType.TransactionMac) {
                // Data files pass their declared size so the inherited read can check offset and
                // length against it.
                DESFireEV3CFile.EV3CDataFileSettings dataFileSettings = (DESFireEV3CFile.EV3CDataFileSettings) settings;
                return super.readData(updatedKeyNum, offset, dataLength, getCorrectCommunicationSettingsApplied(settings, (byte) -67), dataFileSettings.fileSize);
            }
            // Transaction-MAC files have no data-file size here, so 0 is passed in its place.
            responseBuffer = readData(updatedKeyNum, offset, dataLength, getCorrectCommunicationSettingsApplied(settings, (byte) -67), 0);
        } catch (ArrayIndexOutOfBoundsException ex) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            char key = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
            int length = 18 - TextUtils.indexOf("", '0', 0);
            int start = 71 - TextUtils.indexOf("", "", 0);
            Object[] result = new Object[1];
            decodeString(key, length, start, result);
            String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }

        int counter = stateB + 81;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return responseBuffer;
    }

    /**
     * Both file numbers are validated against the MFC-mapping range before bit 7 is ORed in, so
     * the flag bit never collides with a valid number. The command is always sent MACed.
     */
    @Override
    public void restoreTransfer(int fileNumber, int targetFileNumber, boolean inputCommunicationsSettings, boolean outputCommunicationsSettings) {
        int counter = stateB + 109;
        stateA = counter % 128;
        int parity = counter % 2;
        ParameterValidator.validateFileNumberForMFCMapping(fileNumber);
        ParameterValidator.validateFileNumberForMFCMapping(targetFileNumber);

        byte fileNumberOne = (byte) fileNumber;
        if (parity != 0) {
            int trap = 51 / 0;
            if (inputCommunicationsSettings) {
                fileNumberOne |= 0x80;
            }
        } else if (inputCommunicationsSettings) {
            fileNumberOne |= 0x80;
        }

        byte fileNumberTwo = (byte) targetFileNumber;
        // Bit 7 (0x80) of each file byte carries the matching communication flag, for example file
        // 3 with the flag set becomes 0x83.
        byte[] commParams = new byte[]{fileNumberOne, outputCommunicationsSettings ? (byte) (fileNumberTwo | 0x80) : fileNumberTwo};
        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.MACed;
        DESFireCommand command = new DESFireCommand((byte) -79, null, commParams, communicationType, getCommandSet());

        Logger2 logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char tagKey = (char) (53180 - (ViewConfiguration.getEdgeSlop() >> 16));
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int tagLength = 11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int tagStart = 38 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] tagResult = new Object[1];
        decodeString(tagKey, tagLength, tagStart, tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) (android.os.Process.getGidForName("") + 39136);
        int prefixLength = 23 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int prefixStart = (ViewConfiguration.getPressedStateDuration() >> 16) + 2837;
        Object[] prefixResult = new Object[1];
        decodeString(prefixKey, prefixLength, prefixStart, prefixResult);
        StringBuilder message = builder.append(((String) prefixResult[0]).intern());
        // The parameters are logged before transceive, so they appear in the log even when the
        // card rejects the command.
        logger.log(level, tag, CommandTarget.appendEncoded((EcKeyCodec) mUtility, commParams, message));

        DESFireResponse response = new DESFireResponse(communicationType, getCommandSet());
        transceive(command, response);
        // Runs only after transceive returns, on the response that transceive filled.
        response.invalidResponse();
        stateB = (stateA + 35) % 128;
    }

    /**
     * Builds the block-list form of the restriction, format byte 0x00. Element 0 is read before
     * the loop, so an empty array throws ArrayIndexOutOfBoundsException. Block numbers are cast to
     * byte, which truncates values above 255.
     */
    @Override
    public void restrictMFCUpdate(EV3CMFCMappingBlockSettings[] mfcMappingConfigurations, byte[] blockToBeUpdated, byte[] additionalParameters) {
        stateB = (stateA + 47) % 128;
        byte[] formatType = new byte[] {0x00};
        byte[] configBytes = new byte[1];
        configBytes[0] = (byte) mfcMappingConfigurations[0].getBlockNumber();
        // Appends in array order, so the block order sent matches the caller's order and
        // duplicates are kept.
        for (int i = 1; i < mfcMappingConfigurations.length; i++) {
            byte blockNo = (byte) mfcMappingConfigurations[i].getBlockNumber();
            configBytes = ((EcKeyCodec) mUtility).appendByte(configBytes, blockNo);
            stateA = (stateB + 1) % 128;
        }

        byte[] configurationToBeSent;
        configurationToBeSent = constructMFCRestrictConfiguration(configBytes);
        restrictMFCUpdateHelper(formatType, configurationToBeSent, blockToBeUpdated, additionalParameters);
        int counter = stateB + 63;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Unlike readData, transaction-MAC files are refused, so only standard and backup files are
     * writable. The analytics event is logged before any validation, so failed writes are counted
     * too.
     */
    @Override
    public void writeData(int fileNumber, int offset, byte[] dataToWrite) {
        stateA = (stateB + 105) % 128;
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        char eventKey = (char) KeyEvent.getDeadChar(0, 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int eventLength = 66 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int eventStart = 2213 - View.resolveSize(0, 0);
        Object[] eventResult = new Object[1];
        decodeString(eventKey, eventLength, eventStart, eventResult);
        tracker.parseAndLogEvent(((String) eventResult[0]).intern());
        // Remapped the same way as in readData, so settings and the command refer to the same
        // file.
        int fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);
        try {
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);

            if (null == settings) {
                char key = (char) View.resolveSizeAndState(0, 0, 0);
                int length = View.combineMeasuredStates(0, 0) + 29;
                int start = TextUtils.lastIndexOf("", '0', 0) + 2280;
                Object[] result = new Object[1];
                decodeString(key, length, start, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }

            DESFireEV3File.EV3FileType type = settings.type;
            boolean arePrecondsSatisfied = type == DESFireEV3File.EV3FileType.DataStandard
                    || type == DESFireEV3File.EV3FileType.DataBackup;

            if (!arePrecondsSatisfied) {
                char key = (char) ExpandableListView.getPackedPositionGroup(0L);
                int length = 90 - AndroidCharacter.getMirror('0');
                int start = 2308 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                Object[] result = new Object[1];
                decodeString(key, length, start, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }

            super.writeData(fileNo, offset, dataToWrite, getCorrectCommunicationSettingsApplied(settings, (byte) 61));
        } catch (ArrayIndexOutOfBoundsException ex) {
            float complexToFloat = TypedValue.complexToFloat(0);
            char key = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int length = 18 - TextUtils.indexOf("", '0', 0, 0);
            int start = TextUtils.indexOf("", '0', 0) + 72;
            Object[] result = new Object[1];
            decodeString(key, length, start, result);
            String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        stateB = (stateA + 85) % 128;
    }

    /**
     * Value-pair form of the restriction, format byte 0x01. The array length is validated before
     * any configuration bytes are built.
     */
    @Override
    public void restrictMFCUpdate(EV3CMFCValuePairConfiguration[] mfcValuePairConfigurations, byte[] blockToBeUpdated, byte[] additionalParameters) {
        stateB = (stateA + 105) % 128;
        ParameterValidator.validateMFCValuePairConfigurationLength(mfcValuePairConfigurations.length);
        byte[] formatType = new byte[] {0x01};
        byte[] configBytes;
        configBytes = constructMFCValuePairConfiguration(mfcValuePairConfigurations);
        restrictMFCUpdateHelper(formatType, configBytes, blockToBeUpdated, additionalParameters);
        stateA = (stateB + 51) % 128;
    }

    /**
     * Checks run in a fixed order: application selected, ISO file ID, non-null settings, file
     * number, then the type rules for value and transaction-MAC files that cannot take an ISO file
     * ID. The first failure stops the call before anything is sent.
     */
    @Override
    public void createFile(int fileNumber, byte[] isoFileID, DESFireEV3CFile.EV3CFileSettings settings) {
        stateB = (stateA + 61) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            ParameterValidator.validateISOFileID(isoFileID);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateFileNumber(fileNumber);
            ParameterValidator.validateValueFileCreationWithISOFID(settings.type);
            ParameterValidator.validateTMACFileCreationWithISOFID(settings.type);
            int keyNum = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);
            // Command header is the file number followed by the first two ISO file ID bytes, 3
            // bytes in all.
            byte[] cmdData = new byte[] {
                    (byte) keyNum, isoFileID[0], isoFileID[1]
            };

            createFileIntern(cmdData, settings);
        } catch (ArrayIndexOutOfBoundsException ex) {
            char key = (char) (TextUtils.getOffsetBefore("", 0) + 17257);
            int length = 39 - Color.green(0);
            int start = TextUtils.indexOf("", "", 0, 0) + 184;
            Object[] result = new Object[1];
            decodeString(key, length, start, result);
            String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        int counter = stateB + 43;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Maps index 0..7 to the single bit 1 << index, for example 5 gives 0x20. Any other index
     * gives 0x00, so it sets no bit.
     */
    private byte getByteForMFCRestrictConfiguration(int index) {
        int counter = (stateB + 65) % 128;
        stateA = counter;
        switch (index) {
            case 0:
                return (byte) 0x01;
            case 1:
                return (byte) 0x02;
            case 2:
                return (byte) 0x04;
            case 3:
                return (byte) 0x08;
            case 4:
                counter += 119;
                stateB = counter % 128;
                if (counter % 2 == 0) {
                    throw null;
                }
                return (byte) 0x10;
            case 5:
                return (byte) 0x20;
            case 6:
                return (byte) 0x40;
            case 7:
                return (byte) 0x80;
            default:
                return (byte) 0x00;
        }
    }

    /**
     * Chooses the mode for the value-read command. The cast means any settings that are not
     * ValueFileSettings throw ClassCastException. With a session, the result is Plain under Native
     * auth and MACed otherwise, when the free-value flag is set, the file is Plain or all rights
     * are open. Without a session, open rights or the free-value flag give Plain. Every other case
     * uses the file's comSettings.
     */
    private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(DESFireEV3CFile.EV3CFileSettings fileSettings) {
        int counter = stateB;
        stateA = (counter + 57) % 128;
        boolean canAllUserAccessBeAllowed = false;
        DESFireEV3CFile.ValueFileSettings settings = (DESFireEV3CFile.ValueFileSettings) fileSettings;
        if (fileSettings.readAccess == 0xE) {
            counter += 43;
            int nextState = counter % 128;
            stateA = nextState;
            if ((counter % 2 != 0 ? fileSettings.readWriteAccess == 102 : fileSettings.readWriteAccess == 0xE)
                    && fileSettings.writeAccess == 0xE) {
                nextState += 77;
                stateB = nextState % 128;
                canAllUserAccessBeAllowed = true;
            }
        }
        // Read from the value settings, not the access bytes, so it applies even when the access
        // rights are restricted.
        boolean isGetFreeValueCommand = settings.getFreeValueEnabled;

        if (mIsAuthenticated) {
            if (isGetFreeValueCommand) {
                if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
                    stateB = (stateA + 3) % 128;
                    return IDESFireEV1.CommunicationType.Plain;
                }
                IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
                int macCounter = stateB + 79;
                stateA = macCounter % 128;
                if (macCounter % 2 != 0) {
                    int trap = 74 / 0;
                }
                return type;
            }
            if (IDESFireEV1.CommunicationType.Plain == fileSettings.getComSettings()
                    || canAllUserAccessBeAllowed) {
                return IDESFireEV1.AuthType.Native == mCurrentAuth
                        ? IDESFireEV1.CommunicationType.Plain : IDESFireEV1.CommunicationType.MACed;
            }
        } else if (canAllUserAccessBeAllowed || isGetFreeValueCommand) {
            return IDESFireEV1.CommunicationType.Plain;
        }
        return fileSettings.comSettings;
    }

    /**
     * Takes a MAC of at least 16 bytes and returns its odd-indexed bytes. Example: b0..b15 gives
     * b1 b3 b5 b7 b9 b11 b13 b15. The input array is overwritten in place in its first 8
     * positions, so callers must not reuse it as the full MAC.
     */
    private byte[] truncateMac(byte[] mac) {
        stateA = (stateB + 61) % 128;
        int j = 0;
        // Keep every odd-indexed byte of the first 16 bytes.
        for (int i = 1; i < 16; i = i + 2) {
            mac[j] = mac[i];
            j = j + 1;
        }

        byte aryMacTemp[] = Arrays
                .copyOfRange(mac, 0, 8);
        stateB = (stateA + 53) % 128;
        return aryMacTemp;
    }

    /**
     * Picks the communication mode for a command from the file's access rights, keyed by the
     * signed command byte; readData passes -67 (0xBD), writeData 61 (0x3D) and restoreTransfer
     * uses -79 (0xB1). Any code not listed falls back to the file's own comSettings.
     */
    public IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(DESFireEV3CFile.EV3CFileSettings settings, byte commandCode) {
        switch (commandCode) {
            case -80:
            case -78:
            case -69:
            case -67:
                // Read-group rule: with a session, Plain needs both readWriteAccess and readAccess
                // equal to 0xE; without one, either being 0xE is enough.
                if (mIsAuthenticated) {
                    if (settings.readWriteAccess == 0xE && settings.readAccess == 0xE) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (settings.readWriteAccess == 0xE || settings.readAccess == 0xE) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case -70:
            case -56:
            case -37:
            case 12:
                // Only readWriteAccess is checked for this group, whether or not a session exists.
                if (settings.readWriteAccess == 0xE) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case -42:
            case -30:
            case -21:
            case 28:
            case 59:
            case 61:
                // Write-group rule, mirroring the read group: authenticated needs both
                // readWriteAccess and writeAccess at 0xE, unauthenticated needs either.
                if (mIsAuthenticated) {
                    int counter = stateB;
                    stateA = (counter + 25) % 128;
                    if (settings.readWriteAccess == 0xE) {
                        counter += 117;
                        stateA = counter % 128;
                        if (settings.writeAccess == 0xE) {
                            return IDESFireEV1.CommunicationType.Plain;
                        }
                    }
                } else if (settings.readWriteAccess == 0xE || settings.writeAccess == 0xE) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case -36:
                if (mIsAuthenticated) {
                    if (DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(settings)) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(settings)) {
                    int counter = stateB + 47;
                    stateA = counter % 128;
                    if (counter % 2 != 0) {
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
                        throw null;
                    }
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            // 108 (0x6C) is the only code with value-file rules, so its settings must be
            // ValueFileSettings.
            case 108:
                return getCommModeForGetValueCmd(settings);
            default:
                return settings.comSettings;
        }
    }

    /**
     * Returns null for any card that is not DESFIRE_EV3C. For that card, total memory of 2560,
     * 5120 or 8192 picks a format string that takes one argument. Any other size gives a fixed
     * string. getVersion must return at least 4 bytes, because byte 3 is read.
     */
    @Override
    public String getDeliveryType() {
        int counter = stateA + 89;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            getType();
            CardType cardType = CardType.OTHER;
            throw null;
        }
        String productDeliveryType = null;
        if (getType() == CardType.DESFIRE_EV3C) {
            int memSize = getTotalMemory();
            byte[] resVersion = getVersion();
            // Only version byte 3 equal to 0x02 adds a suffix. Otherwise the format is filled with
            // an empty string.
            boolean isBiometricCard = resVersion[3] == (byte) 0x02;
            String suffix = "";
            switch (memSize) {
                case 2560: {
                    char formatKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int formatLength = View.resolveSizeAndState(0, 0, 0) + 10;
                    int formatStart = TextUtils.indexOf("", "", 0);
                    Object[] formatResult = new Object[1];
                    decodeString(formatKey, formatLength, formatStart, formatResult);
                    String format = ((String) formatResult[0]).intern();
                    if (isBiometricCard) {
                        int suffixCounter = stateA + 89;
                        stateB = suffixCounter % 128;
                        int parity = suffixCounter % 2;
                        float minVolume = AudioTrack.getMinVolume();
                        int suffixKey = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
                        Object decoded;
                        if (parity == 0) {
                            suffixKey += 627;
                            int suffixLength = 1 << ExpandableListView.getPackedPositionGroup(0L);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int suffixStart = 51 >> (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                            Object[] suffixResult = new Object[1];
                            decodeString((char) suffixKey, suffixLength, suffixStart, suffixResult);
                            decoded = suffixResult[0];
                        } else {
                            int suffixLength = ExpandableListView.getPackedPositionGroup(0L) + 1;
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int suffixStart = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 9;
                            Object[] suffixResult = new Object[1];
                            decodeString((char) (17998 - suffixKey), suffixLength, suffixStart, suffixResult);
                            decoded = suffixResult[0];
                        }
                        suffix = ((String) decoded).intern();
                    }
                    // The suffix stays "" unless the check above set it, so String.format always
                    // gets its argument.
                    productDeliveryType = String.format(format, suffix);
                    break;
                }
                case 5120: {
                    char formatKey = (char) View.resolveSizeAndState(0, 0, 0);
                    int formatLength = KeyEvent.normalizeMetaState(0) + 10;
                    int formatStart = KeyEvent.keyCodeFromString("") + 11;
                    Object[] formatResult = new Object[1];
                    decodeString(formatKey, formatLength, formatStart, formatResult);
                    String format = ((String) formatResult[0]).intern();
                    if (isBiometricCard) {
                        char suffixKey = (char) (17998 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        int suffixLength = 1 - View.resolveSizeAndState(0, 0, 0);
                        int suffixStart = 10 - Color.red(0);
                        Object[] suffixResult = new Object[1];
                        decodeString(suffixKey, suffixLength, suffixStart, suffixResult);
                        suffix = ((String) suffixResult[0]).intern();
                    }
                    productDeliveryType = String.format(format, suffix);
                    break;
                }
                case 8192: {
                    char formatKey = (char) (49840 - View.MeasureSpec.getSize(0));
                    int formatLength = 10 - TextUtils.indexOf("", "", 0, 0);
                    int formatStart = View.combineMeasuredStates(0, 0) + 21;
                    Object[] formatResult = new Object[1];
                    decodeString(formatKey, formatLength, formatStart, formatResult);
                    String format = ((String) formatResult[0]).intern();
                    if (isBiometricCard) {
                        stateB = (stateA + 39) % 128;
                        char suffixKey = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 17998);
                        int suffixLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1;
                        float minVolume = AudioTrack.getMinVolume();
                        int suffixStart = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 10;
                        Object[] suffixResult = new Object[1];
                        decodeString(suffixKey, suffixLength, suffixStart, suffixResult);
                        suffix = ((String) suffixResult[0]).intern();
                    }
                    productDeliveryType = String.format(format, suffix);
                    break;
                }
                default: {
                    char key = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    int length = 7 - Drawable.resolveOpacity(0, 0);
                    int start = 31 - Color.argb(0, 0, 0, 0);
                    Object[] result = new Object[1];
                    decodeString(key, length, start, result);
                    productDeliveryType = ((String) result[0]).intern();
                    break;
                }
            }
        }

        return productDeliveryType;
    }
}
