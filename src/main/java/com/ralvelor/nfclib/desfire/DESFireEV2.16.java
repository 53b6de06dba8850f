package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.analytics2.AnalyticsTracker;

import app.nfc.CardType;
import app.nfc.SecureTagSession;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import errors.ApduException;
import errors.ApduStatusException;

import session.CryptoUtility;
import session.LogLevel;
import session.SessionKey;

/**
 * Extends DESFireEV1 so that every command taking a file number first passes it through
 * DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled with the selected application and iSAI. The card
 * therefore sees the mapped number, never the caller's raw one.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
    // Counters stepped through by the obfuscated control flow.
    private static int hopState = 0;
    private static int hopCounter = 0;

    /**
     * Set by EV2 authentication. Cleared together with mIsAuthenticated on every successful
     * selectApplication.
     */
    boolean mIsEv2Authenticated = false;
    /**
     * Passed to every file-number mapping call. Its value decides whether and how numbers are
     * remapped.
     */
    protected int iSAI = 0;
    /**
     * FID sent with the last successful selectApplication, kept alongside mSelectedApplication.
     */
    private int mSelectedApplication2 = 0;
    private final SecureTagSession iso;

    @Override
    public void createMISmartApplication(
        byte[] aid_Bytes,
        EV2ApplicationKeySettings appKeySettings,
        MISmartApplicationSettings misAppSettings,
        byte[] isoFileName_Bytes,
        byte[] createIsoFile_Bytes,
        byte[] isoFileId_Bytes,
        byte[] isoApplicationProperties_Bytes) {
        // The key settings must declare an ISO file identifier, and exactly 2 ID bytes must then
        // be given. A missing or wrongly sized ID is rejected before any command is built.
        if (!appKeySettings.isIsoFileIdentifierPresent()) {
            char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
            int length = 66 - (android.os.Process.myTid() >> 22);
            int offset = TextUtils.lastIndexOf("", '0', 0) + 2482;
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        if (isoFileId_Bytes == null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1428);
            int length = TextUtils.lastIndexOf("", '0', 0) + 29;
            int offset = (android.os.Process.myTid() >> 22) + 2547;
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        if (isoFileId_Bytes.length != 2) {
            char key = (char) (27653 - (ViewConfiguration.getTapTimeout() >> 16));
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 43;
            int offset = 2574 - TextUtils.lastIndexOf("", '0', 0);
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        // ISO application properties are optional. When given, they may hold at most 16 bytes.
        if (isoApplicationProperties_Bytes != null) {
            hopCounter = (hopState + 85) % 128;
            if (isoApplicationProperties_Bytes.length > 16) {
                char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int length = ExpandableListView.getPackedPositionType(0L) + 53;
                int offset = Color.argb(0, 0, 0, 0) + 2619;
                Object[] out = new Object[1];
                decryptString(key, length, offset, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }
        }

        CryptoUtility mUtility = this.mUtility;
        // The parameter block is laid out in this order: AID, DAM slot number, DAM slot version,
        // quota limit, key settings, ISO file ID, properties. Reordering the entries changes the
        // bytes sent to the card.
        byte[] cmdParams = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
                aid_Bytes,
                (misAppSettings.getDamSlotNo()),
                new byte[] { (misAppSettings.getDamSlotVersion()) },
                misAppSettings.getQuotaLimit(),
                appKeySettings.toByteArray(),
                isoFileId_Bytes,
                isoApplicationProperties_Bytes });

        // The ISO file name and create-ISO-file bytes travel separately from the concatenated
        // block.
        this.createMISmartApplicationHelper(cmdParams, isoFileName_Bytes, createIsoFile_Bytes);
        int step = hopState + 75;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void writeData(int fileNo, int offset, byte[] data,
                          IDESFireEV1.CommunicationType commMode) {
        hopState = (hopCounter + 59) % 128;
        super.writeData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), offset,
            data, commMode);
        hopCounter = (hopState + 7) % 128;
    }

    @Override
    public void writeRecord(int fileNo, int offset, byte[] data,
                            IDESFireEV1.CommunicationType commMode) {
        hopState = (hopCounter + 123) % 128;
        super.writeRecord(
                DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo),
                offset,
                data,
                commMode);
        hopState = (hopCounter + 73) % 128;
    }

    @Override
    public void credit(int fileNo, int value, IDESFireEV1.CommunicationType commMode) {
        int step = hopCounter + 73;
        hopState = step % 128;
        if (step % 2 != 0) {
            // Credit, debit and limited credit all remap the file number before the value command
            // is sent.
            super.credit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo), value, commMode);
            throw null;
        }
        super.credit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo), value, commMode);
    }

    @Override
    public void debit(int fileNo, int value, IDESFireEV1.CommunicationType commMode) {
        int step = hopState + 87;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.debit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
            throw null;
        }
        super.debit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
    }

    @Override
    public int getValue(int fileNo, IDESFireEV1.CommunicationType commMode) {
        // For CardType.REPORTED an analytics event is logged before the read is attempted. It is
        // logged even if the read later fails.
        if (this.mType == CardType.REPORTED) {
            int step = hopCounter + 67;
            hopState = step % 128;
            AnalyticsTracker tracker;
            Object event;
            if (step % 2 != 0) {
                tracker = AnalyticsTracker.getInstance();
                char key = (char) (Color.rgb(1, 1, 1) + 16787742);
                int length = 77 << ViewConfiguration.getFadingEdgeLength() * 42;
                int offset = android.os.Process.myTid() / 11 + 1766;
                Object[] out = new Object[1];
                decryptString(key, length, offset, out);
                event = out[0];
            } else {
                tracker = AnalyticsTracker.getInstance();
                char key = (char) (Color.rgb(0, 0, 0) + 16787742);
                int length = 65 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                int offset = 3176 - (android.os.Process.myTid() >> 22);
                Object[] out = new Object[1];
                decryptString(key, length, offset, out);
                event = out[0];
            }
            tracker.parseAndLogEvent(((String) event).intern());
        }
        int finalValue;
        try {
            // The caller's file number is range-checked before the SAI mapping, so the limit
            // applies to the unmapped number.
            ParameterValidator.validateFileNumberRangeForDESFire(fileNo);
            int fileNumber = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, (fileNo));
            Logger2 logger = modulesObj.logger;
            LogLevel level = LogLevel.DEBUG;
            long uptimeMillis = SystemClock.uptimeMillis();
            char tagKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 16386);
            int tagLength = 9 - android.os.Process.getGidForName("");
            int tagOffset = ExpandableListView.getPackedPositionChild(0L) + 70;
            Object[] tagOut = new Object[1];
            decryptString(tagKey, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            char fileKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int fileLength = 29 - TextUtils.lastIndexOf("", '0');
            int fileOffset = KeyEvent.getDeadChar(0, 0) + 3241;
            Object[] fileOut = new Object[1];
            decryptString(fileKey, fileLength, fileOffset, fileOut);
            StringBuilder fileBuilder = builder.append(((String) fileOut[0]).intern())
                    .append(fileNumber);
            char typeKey = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 25946);
            float complexToFloat = TypedValue.complexToFloat(0);
            int typeLength = 20 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int typeOffset = 3271 - TextUtils.indexOf("", "", 0);
            Object[] typeOut = new Object[1];
            decryptString(typeKey, typeLength, typeOffset, typeOut);
            logger.log(level, tag, fileBuilder.append(((String) typeOut[0]).intern()).append(commMode.name()).toString());
            // The command itself always goes out Plain with the one mapped file number byte. Only
            // the response is handled in the caller's commMode.
            DESFireCommand command = new DESFireCommand(
                    (byte) 0x6C,
                    new byte[] { (byte) fileNumber },
                    IDESFireEV1.CommunicationType.Plain,
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(
                    (commMode),
                    getCommandSet());
            // The value is fixed at 4 bytes, so the response is built to expect exactly that much
            // data.
            response.setExpectedDataLength(4);
            transceive(command, response);
            // Runs before getData so the value is only decoded once the response has been checked.
            response.invalidResponse();
            CryptoUtility mUtility = this.mUtility;
            finalValue = ((EcKeyCodec) mUtility).bytesToLittleInt(response.getData());
            Logger2 valueLogger = modulesObj.logger;
            char valueTagKey = (char) (16386 - (byte) KeyEvent.getModifierMetaStateMask());
            int valueTagLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 10;
            int valueTagOffset = KeyEvent.normalizeMetaState(0) + 69;
            Object[] valueTagOut = new Object[1];
            decryptString(valueTagKey, valueTagLength, valueTagOffset, valueTagOut);
            String valueTag = ((String) valueTagOut[0]).intern();
            StringBuilder valueBuilder = new StringBuilder();
            char valueKey = (char) TextUtils.getOffsetBefore("", 0);
            int valueLength = KeyEvent.keyCodeFromString("") + 17;
            int valueOffset = TextUtils.lastIndexOf("", '0') + 3292;
            Object[] valueOut = new Object[1];
            decryptString(valueKey, valueLength, valueOffset, valueOut);
            valueLogger.log(level, valueTag, valueBuilder.append(((String) valueOut[0]).intern()).append(finalValue).toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            char key = (char) KeyEvent.normalizeMetaState(0);
            int length = View.MeasureSpec.makeMeasureSpec(0, 0) + 19;
            int offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 701;
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        int step = hopCounter + 43;
        hopState = step % 128;
        if (step % 2 != 0) {
            int trap = 48 / 0;
        }
        return finalValue;
    }

    @Override
    public void limitedCredit(int fileNo, int value, IDESFireEV1.CommunicationType commMode) {
        int step = hopState + 65;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.limitedCredit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
            throw null;
        }
        super.limitedCredit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
        int next = hopCounter + 63;
        hopState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    @Override
    public void proximityCheck(SessionKey sessKey, int rounds) {
        int step = (hopCounter + 51) % 128;
        hopState = step;
        // Only 1 to 8 rounds are accepted. Zero, negative or larger counts go straight to the
        // ApduException at the end.
        if (rounds > 0 && rounds <= 8) {
            // A null session key is accepted at this point only while mIsAuthenticated is set.
            // Otherwise the call fails before anything is sent.
            if (sessKey == null) {
                step += 111;
                hopCounter = step % 128;
                if (!mIsAuthenticated) {
                    char key = (char) (39444 - Color.blue(0));
                    int length = 140 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    int offset = 4312 - (KeyEvent.getMaxKeyCode() >> 16);
                    Object[] out = new Object[1];
                    decryptString(key, length, offset, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }

            IDESFireEV1.AuthType currentAuth = this.mCurrentAuth;
            if (currentAuth != IDESFireEV1.AuthType.Native) {
                int next = hopState + 99;
                hopCounter = next % 128;
                if (next % 2 == 0) {
                    IDESFireEV1.AuthType type = IDESFireEV1.AuthType.Native;
                    throw null;
                }
                // For any auth type other than Native and ISO, the check runs even with a null
                // session key, which verifyPC then receives as is.
                if (currentAuth != IDESFireEV1.AuthType.ISO) {
                    prepareProximityCheck();
                    proximityCheck(rounds);
                    verifyPC(sessKey);
                    return;
                }
            }

            // Native and ISO authentication need an explicit session key here, whether or not the
            // card is authenticated.
            if (sessKey == null) {
                char key = (char) TextUtils.getCapsMode("", 0, 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int length = 90 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int offset = 4451 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                Object[] out = new Object[1];
                decryptString(key, length, offset, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }

            // The order is fixed: prepare, then the timed rounds, then verification with the
            // session key.
            prepareProximityCheck();
            proximityCheck(rounds);
            verifyPC(sessKey);
            return;
        }
        char key = (char) (47132 - (ViewConfiguration.getLongPressTimeout() >> 16));
        int length = (ViewConfiguration.getLongPressTimeout() >> 16) + 66;
        int offset = 4246 - TextUtils.getOffsetBefore("", 0);
        Object[] out = new Object[1];
        decryptString(key, length, offset, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public byte[] isoSelect(byte[] aid, SessionKey sessionKey) {
        int step = hopCounter + 71;
        hopState = step % 128;
        if (step % 2 != 0) {
            // ISO selection is delegated to the ISO session, which gets the AID and session key
            // unchanged.
            iso.select(aid, sessionKey);
            throw null;
        }
        return iso.select(aid, sessionKey);
    }

    @Override
    public byte[] readData(int fileNo, int offset, int length,
            IDESFireEV1.CommunicationType commMode, int format) {
        hopCounter = (hopState + 109) % 128;
        byte[] response = super.readData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo),
                offset, length, commMode, format);
        int step = hopCounter + 123;
        hopState = step % 128;
        if (step % 2 != 0) {
            int trap = 86 / 0;
        }
        return response;
    }

    @Override
    public byte[] readRecords(int fileNo, int offset, int length, int size, IDESFireEV1.CommunicationType commMode, int format) {
        int step = hopState + 75;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.readRecords(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo),
                    offset, length, size, commMode, format);
            throw null;
        }
        byte[] records = super.readRecords(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo),
                offset, length, size, commMode, format);
        hopCounter = (hopState + 69) % 128;
        return records;
    }

    @Override
    public byte[] isoSelectFile(boolean fileSelection, byte optionIndex, boolean writeRecord, byte[] path) {
        int step = hopState + 123;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.isoSelectFile(fileSelection, optionIndex, writeRecord, path);
            throw null;
        }
        byte[] returnValue = super.isoSelectFile(fileSelection, optionIndex, writeRecord, path);
        // The selected file type and authentication status are updated only when the card returned
        // data. A null result leaves them unchanged.
        if (returnValue != null) {
            hopCounter = (hopState + 91) % 128;
            // The option index passed to the card also decides how the tracked file type is
            // updated.
            updateSelectedFileTypeAndAuthStatus(optionIndex);
        }
        return returnValue;
    }

    @Override
    public final void selectApplication(int aid, int fid) {
        int step = (hopState + 95) % 128;
        hopCounter = step;
        try {
            // AID and FID are each sent as 3 bytes, so values above 0xFFFFFF are rejected with an
            // ApduException and no command is sent.
            if (aid <= 0xFFFFFF) {
                step += 107;
                hopState = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                if (fid <= 0xFFFFFF) {
                    byte[] sendByte = ((EcKeyCodec) mUtility).intToBytes(aid, 3);
                    byte[] recvByte = ((EcKeyCodec) mUtility).intToBytes(fid, 3);

                    DESFireCommand command = new DESFireCommand(
                            (byte) 0x5A,
                            sendByte,
                            recvByte,
                            IDESFireEV1.CommunicationType.Plain,
                            mCmdSet);
                    DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
                    transceive(command, response);

                    // The status check runs before any field is updated. A rejected select
                    // therefore leaves the previous application, FID and authentication flags as
                    // they were.
                    DESFireUtil.invalidResponseISO(response.getSW1SW2());
                    mSelectedApplication = aid;
                    mSelectedApplication2 = fid;
                    // A new selection drops both authentication flags, so commands that need a
                    // session must authenticate again after every selectApplication.
                    mIsEv2Authenticated = false;
                    mIsAuthenticated = false;
                    // AID 0 marks the MF as the selected ISO file type. Any other AID marks a DF.
                    DESFireConstants.SELECTED_ISO_FILE_TYPE isoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
                    if (aid != 0) {
                        isoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
                        hopState = (hopCounter + 91) % 128;
                    }
                    mSelectedIsoFileType = isoFileType;
                    Logger2 logger = modulesObj.logger;
                    LogLevel level = LogLevel.DEBUG;
                    char tagKey = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 16387);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int tagLength = 10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                    int tagOffset = View.resolveSize(0, 0) + 69;
                    Object[] tagOut = new Object[1];
                    decryptString(tagKey, tagLength, tagOffset, tagOut);
                    String tag = ((String) tagOut[0]).intern();
                    char messageKey = (char) View.combineMeasuredStates(0, 0);
                    int messageLength = KeyEvent.keyCodeFromString("") + 34;
                    int messageOffset = (ViewConfiguration.getScrollBarSize() >> 8) + 3142;
                    Object[] messageOut = new Object[1];
                    decryptString(messageKey, messageLength, messageOffset, messageOut);
                    logger.log(level, tag, ((String) messageOut[0]).intern());
                    return;
                }
            }
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char key = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
            int length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 40;
            int offset = Color.alpha(0) + 3102;
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char key = (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
            int length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 39;
            int offset = android.os.Process.getGidForName("") + 641;
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
    }

    @Override
    public final void createFile(
            int fileNo,
            byte[] isoFileId_Bytes,
            final DESFireFile.FileSettings settings) {
        hopState = (hopCounter + 89) % 128;
        try {
            // Creating a file requires a selected application. The check runs before the number is
            // mapped and the command is sent.
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            super.createFile(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo),
                    isoFileId_Bytes, settings);
        } catch (ArrayIndexOutOfBoundsException e) {
            float pointLength = PointF.length(0.0F, 0.0F);
            char key = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
            int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 39;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int offset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 640;
            Object[] out = new Object[1];
            decryptString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        hopCounter = (hopState + 13) % 128;
    }

}
