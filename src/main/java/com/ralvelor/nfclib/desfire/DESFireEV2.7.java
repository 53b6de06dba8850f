package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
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

import app.analytics2.AnalyticsTracker;
import codec.DefaultCryptoUtility;
import codec.Logger;
import core.ApduTransport;
import core.CryptoUtility;
import core.LogLevel;
import errors.ApduException;
import errors.ApduStatusException;
import logging.LogFormatter;
import app.nfc.CardType;

/**
 * EV2 layer over the EV1 commands. It tracks EV2 authentication, the SAI value used to remap file
 * numbers, and the transaction identifier and command counter that feed the EV2 command MAC.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
    /**
     * Chooses between MACed and Plain for CommitTransaction, and selects the counter-based MAC
     * path when creating a delegated application.
     */
    boolean mIsEv2Authenticated = false;
    /**
     * Passed with the selected application to updateKeyNumOrFileNumIfSAIEnabled, so createFile,
     * credit and debit may send a file number different from the caller's.
     */
    protected int iSAI = 0;
    /**
     * Goes into the EV2 command MAC input together with the command counter.
     */
    private byte[] mTranscationIdentifier = null;
    /**
     * Encoded as two bytes for the MAC input, so only values 0 to 65535 fit without truncation.
     */
    private int mCommandCounter = 0;
    // Call counters stepped on entry and exit; some methods throw when a counter's parity is odd.
    private static int decodeState;
    private static int apduState;

    @Override
    public void commitTransaction() {
        // The analytics event is only logged for EV2 cards; the commit itself runs for every card
        // type.
        if (mType == CardType.EV2) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            char eventSeed = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 26148);
            int eventLength = (ViewConfiguration.getEdgeSlop() >> 16) + 74;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int eventOffset = 3307 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            Object[] eventOut = new Object[1];
            decodeString(eventSeed, eventLength, eventOffset, eventOut);
            tracker.parseAndLogEvent(((String) eventOut[0]).intern());
        }

        try {
            // An EV2 session protects the command with a MAC; without one it is sent plain. The
            // response is always read as Plain.
            IDESFireEV1.CommunicationType securityMode = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.MACed
                    : IDESFireEV1.CommunicationType.Plain;
            // 0xC7: CommitTransaction
            DESFireCommand cmdCommit = new DESFireCommand((byte) -57, securityMode, getCommandSet());
            DESFireResponse rspCommit = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(cmdCommit, rspCommit);
            // Runs before the success log, so anything it throws skips the log line.
            rspCommit.invalidResponse();
            Logger logger = modulesObj.logger;
            LogLevel level = LogLevel.INFO;
            char tagSeed = (char) (Color.red(0) + 16387);
            int tagLength = 10 - KeyEvent.keyCodeFromString("");
            int tagOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 69;
            Object[] tagOut = new Object[1];
            decodeString(tagSeed, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            long seedCpuTime = android.os.Process.getElapsedCpuTime();
            char messageSeed = (char) ((seedCpuTime < 0L ? -1 : seedCpuTime == 0L ? 0 : 1) + 27963);
            int messageLength = 33 - (ViewConfiguration.getLongPressTimeout() >> 16);
            long offsetCpuTime = android.os.Process.getElapsedCpuTime();
            int messageOffset = 3383 - (offsetCpuTime < 0L ? -1 : offsetCpuTime == 0L ? 0 : 1);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            logger.log(level, tag, ((String) messageOut[0]).intern());
        } catch (final ArrayIndexOutOfBoundsException e) {
            char errorSeed = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
            int errorLength = 18 - TextUtils.indexOf("", '0', 0, 0);
            float complexToFloat = TypedValue.complexToFloat(0);
            int errorOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 701;
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            throw new ApduStatusException(((String) errorOut[0]).intern(), 0);
        }
    }

    @Override
    public void createApplication(final byte[] aid,
                                  final EV2ApplicationKeySettings aks) {
        int state = apduState + 35;
        decodeState = state % 128;
        int parity = state % 2;
        super.createApplication(aid, aks);
        if (parity != 0) {
            throw null;
        }
        int nextState = decodeState + 19;
        apduState = nextState % 128;
        if (nextState % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final void createFile(final int fid, final DESFireFile.FileSettings fileSettings) {
        decodeState = (apduState + 23) % 128;
        try {
            // Must come before the remap, which reads mSelectedApplication.
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            super.createFile(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fid),
                    fileSettings);
        } catch (final ArrayIndexOutOfBoundsException e) {
            char errorSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
            int errorLength = 39 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            int errorOffset = View.resolveSize(0, 0) + 640;
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            throw new ApduStatusException(((String) errorOut[0]).intern(), 0);
        }
        int state = apduState + 53;
        decodeState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Creates a file in the selected application. A TransactionMac file is sent
     * directly, enciphered when authentication is in place or required for file
     * configuration data; other file types are handled by the superclass.
     *
     * @param fileNoAndSettings file number and settings data
     * @param settings          the file settings
     */
    @Override
    public final void createFileIntern(final byte[] fileNoAndSettings,
                                       final DESFireFile.FileSettings settings) {
        decodeState = (apduState + 59) % 128;
        // Only TransactionMac files are built here; every other type keeps the superclass
        // encoding.
        if (settings.type != DESFireFile.FileType.TransactionMac) {
            super.createFileIntern(fileNoAndSettings, settings);
            apduState = (decodeState + 9) % 128;
            return;
        }

        // Assumes the selected application has EV2 key settings; any other settings type fails
        // this cast.
        EV2ApplicationKeySettings evAppKeySettings = (EV2ApplicationKeySettings) getKeySettings();

        // a TransactionMac file must have write access set to never (0xF)
        if (settings.writeAccess != 15) {
            char errorSeed = (char) (View.MeasureSpec.getMode(0) + 40061);
            int errorLength = TextUtils.lastIndexOf("", '0') + 64;
            int errorOffset = 2964 - (ViewConfiguration.getTouchSlop() >> 8);
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            throw new ApduException(((String) errorOut[0]).intern(), 0);
        }

        byte[] fileNoCopy = Arrays.copyOf(fileNoAndSettings, fileNoAndSettings.length);
        byte[] settingData = DESFireFile.Ev2TransactionMacFileSettings.toByteArray(settings);

        byte[] correctCmdData = ((DefaultCryptoUtility) this.mUtility).concatAll(
                new byte[][]{
                        fileNoCopy,
                        settingData
                });

        // The joined bytes are split into a 5-byte header and the remaining file data. For
        // example, 12 joined bytes give a 5-byte header and 7 data bytes, and exactly 5 give empty
        // file data. Fewer than 5 bytes make the second copy throw.
        byte[] header = Arrays.copyOfRange(correctCmdData, 0, 5);
        byte[] fileData = Arrays.copyOfRange(correctCmdData, 5,
                correctCmdData.length);

        // 0xCE: CreateTransactionMacFile
        DESFireCommand cmd = null;
        // Encipherment is used when the key settings require authentication for file configuration
        // data, or when either an EV1 or an EV2 session is active. Otherwise the command goes
        // plain. The reply is always read as Plain.
        if (evAppKeySettings.isAuthenticationRequiredForFileConfigurationData()
                || mIsAuthenticated || mIsEv2Authenticated) {

            cmd = new DESFireCommand((byte) -50,
                    header, fileData, IDESFireEV1.CommunicationType.Enciphered,
                    mCmdSet);
            decodeState = (apduState + 95) % 128;
        } else {
            cmd = new DESFireCommand((byte) -50,
                    header, fileData, IDESFireEV1.CommunicationType.Plain,
                    mCmdSet);

        }

        final DESFireResponse rsp = new DESFireResponse(
                IDESFireEV1.CommunicationType.Plain, mCmdSet);
        transceive(cmd, rsp);
        rsp.invalidResponse();

    }

    /**
     * Creates a MISmart application from the given AID, key settings and
     * MISmart application settings.
     *
     * @param profile                     the application identifier
     * @param appKeyAppSetEv2             the application key settings
     * @param mMiSmartApplicationSettings the MISmart application settings
     * @param encryptedBlocksKeys         first key block
     * @param merchantKeys                second key block
     */
    @Override
    public void createMISmartApplication(byte[] profile,
                                         final EV2ApplicationKeySettings appKeyAppSetEv2,
                                         final MISmartApplicationSettings mMiSmartApplicationSettings,
                                         final byte[] encryptedBlocksKeys,
                                         final byte[] merchantKeys) {
        // The parts are joined in a fixed order: AID, DAM slot number, the single slot-version
        // byte, quota limit, then the key settings bytes. The helper sends them unchanged as the
        // command data.
        apduState = (decodeState + 21) % 128;
        CryptoUtility utility = this.mUtility;
        byte[][] parts = {profile, mMiSmartApplicationSettings.getDamSlotNo(),
                {mMiSmartApplicationSettings.getDamSlotVersion()}, mMiSmartApplicationSettings.getQuotaLimit(),
                appKeyAppSetEv2.toByteArray()};
        createMISmartApplicationHelper(
                ((DefaultCryptoUtility) utility).concatAll(parts), encryptedBlocksKeys, merchantKeys);
        int state = apduState + 7;
        decodeState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Creates a delegated application in two steps. The first step sends 0xC9 with cmdData,
     * possibly over several frames. The second step sends both encrypted key blocks, plus any MAC,
     * in a 0xAF frame. Both key blocks are required.
     */
    public void createMISmartApplicationHelper(final byte[] cmdData,
                                               final byte[] encryptedSbKeys,
                                               final byte[] encryptedMkkEv2) {
        decodeState = (apduState + 65) % 128;
        float maxVolume = AudioTrack.getMaxVolume();
        char tagSeed = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 16386);
        int tagLength = KeyEvent.normalizeMetaState(0) + 10;
        int tagOffset = 69 - View.resolveSize(0, 0);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        // If either key block is null, nothing is sent and the ApduException at the end is thrown.
        if (encryptedSbKeys != null && encryptedMkkEv2 != null) {
            // 0xC9: CreateDelegatedApplication
            byte[] sentData = ((DefaultCryptoUtility) this.mUtility).prefixCommand((byte) -55, cmdData);
            Logger logger = modulesObj.logger;
            LogLevel level = LogLevel.INFO;
            StringBuilder sentLog = new StringBuilder();
            char sentPrefixSeed = (char) KeyEvent.getDeadChar(0, 0);
            int sentPrefixLength = 58 - TextUtils.lastIndexOf("", '0', 0, 0);
            int sentPrefixOffset = View.resolveSizeAndState(0, 0, 0) + 2025;
            Object[] sentPrefixOut = new Object[1];
            decodeString(sentPrefixSeed, sentPrefixLength, sentPrefixOffset, sentPrefixOut);
            sentLog.append(((String) sentPrefixOut[0]).intern()).append(sentData.length);
            char sentSuffixSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
            int sentSuffixLength = 1 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            int sentSuffixOffset = ImageFormat.getBitsPerPixel(0) + 2085;
            Object[] sentSuffixOut = new Object[1];
            decodeString(sentSuffixSeed, sentSuffixLength, sentSuffixOffset, sentSuffixOut);
            sentLog.append(((String) sentSuffixOut[0]).intern());
            logger.log(level, tag, LogFormatter.appendHex((DefaultCryptoUtility) this.mUtility, sentData, sentLog));

            IDESFireEV1.CommunicationType plain = IDESFireEV1.CommunicationType.Plain;
            DESFireCommand cmdCreateSamApp = new DESFireCommand((byte) -55, cmdData, plain, getCommandSet());
            DESFireResponse rspCreateSamApp = new DESFireResponse(plain, getCommandSet());
            // Each loop pass sends one frame, limited by maxAPDULength and piccFrameSize, and adds
            // the card's reply to the response. The loop stops once the command has no further
            // frame.
            while (cmdCreateSamApp.hasAdditionalFrame()) {
                decodeState = (apduState + 43) % 128;
                ApduTransport transport = modulesObj.transport;
                byte[] frame = cmdCreateSamApp.getFrameDESFireEV2(maxAPDULength, piccFrameSize);
                rspCreateSamApp.addFrame(((com.google.android.material.datepicker.h_2) transport).n(frame));
            }
            // The first step's reply is checked before any key material is joined, logged or sent.
            rspCreateSamApp.invalidResponse();

            Logger responseLogger = modulesObj.logger;
            LogLevel responseLevel = LogLevel.INFO;
            StringBuilder responseLog = new StringBuilder();
            char responsePrefixSeed = (char) TextUtils.getCapsMode("", 0, 0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int responsePrefixLength = 80
                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            float complexToFloat = TypedValue.complexToFloat(0);
            int responsePrefixOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2085;
            Object[] responsePrefixOut = new Object[1];
            decodeString(responsePrefixSeed, responsePrefixLength, responsePrefixOffset, responsePrefixOut);
            responseLog.append(((String) responsePrefixOut[0]).intern());
            byte[] responseData = rspCreateSamApp.getData();
            responseLogger.log(responseLevel, tag,
                    LogFormatter.appendHex((DefaultCryptoUtility) this.mUtility, responseData, responseLog));

            // The SB keys come first and the MKK block second. This order is used both in the MAC
            // input and in the 0xAF frame.
            byte[] keyData = ((DefaultCryptoUtility) this.mUtility).concatAll(
                    new byte[][]{encryptedSbKeys, encryptedMkkEv2});
            Logger keysLogger = modulesObj.logger;
            StringBuilder keysLog = new StringBuilder();
            char keysPrefixSeed = (char) (View.resolveSize(0, 0) + 35331);
            int keysPrefixLength = 73 - KeyEvent.normalizeMetaState(0);
            int keysPrefixOffset = TextUtils.indexOf("", '0', 0) + 2165;
            Object[] keysPrefixOut = new Object[1];
            decodeString(keysPrefixSeed, keysPrefixLength, keysPrefixOffset, keysPrefixOut);
            keysLog.append(((String) keysPrefixOut[0]).intern()).append(keyData.length);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char keysSuffixSeed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
            int keysSuffixLength = View.combineMeasuredStates(0, 0) + 1;
            int keysSuffixOffset = TextUtils.getOffsetBefore("", 0) + 2084;
            Object[] keysSuffixOut = new Object[1];
            decodeString(keysSuffixSeed, keysSuffixLength, keysSuffixOffset, keysSuffixOut);
            keysLog.append(((String) keysSuffixOut[0]).intern());
            keysLogger.log(responseLevel, tag,
                    LogFormatter.appendHex((DefaultCryptoUtility) this.mUtility, keyData, keysLog));

            byte[] mac;
            // With an EV2 session, the MAC input is built from 0xC9, the two-byte command counter,
            // the transaction identifier, cmdData and keyData.
            if (mIsEv2Authenticated) {
                DefaultCryptoUtility utility = (DefaultCryptoUtility) this.mUtility;
                int commandCounter = this.mCommandCounter;
                byte[] macData = utility.buildCommandMacData((byte) -55, utility.intToBytes(commandCounter, 2),
                        mTranscationIdentifier, cmdData, keyData);
                Logger macDataLogger = modulesObj.logger;
                StringBuilder macDataLog = new StringBuilder();
                char macDataPrefixSeed = (char) (3683 - TextUtils.getOffsetBefore("", 0));
                int macDataPrefixLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 71;
                float minVolume = AudioTrack.getMinVolume();
                int macDataPrefixOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 2237;
                Object[] macDataPrefixOut = new Object[1];
                decodeString(macDataPrefixSeed, macDataPrefixLength, macDataPrefixOffset, macDataPrefixOut);
                macDataLog.append(((String) macDataPrefixOut[0]).intern()).append(macData.length);
                char macDataSuffixSeed = (char) (43192 - Color.green(0));
                int macDataSuffixLength = 2 - View.combineMeasuredStates(0, 0);
                int macDataSuffixOffset = 2308 - Color.red(0);
                Object[] macDataSuffixOut = new Object[1];
                decodeString(macDataSuffixSeed, macDataSuffixLength, macDataSuffixOffset, macDataSuffixOut);
                macDataLog.append(((String) macDataSuffixOut[0]).intern());
                macDataLogger.log(responseLevel, tag,
                        LogFormatter.appendHex((DefaultCryptoUtility) this.mUtility, macData, macDataLog));
                mac = calculateMac(macData);
                Logger macLogger = modulesObj.logger;
                StringBuilder macLog = new StringBuilder();
                char macPrefixSeed = (char) (21010 - (android.os.Process.myPid() >> 22));
                int macPrefixLength = View.resolveSizeAndState(0, 0, 0) + 75;
                int macPrefixOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2310;
                Object[] macPrefixOut = new Object[1];
                decodeString(macPrefixSeed, macPrefixLength, macPrefixOffset, macPrefixOut);
                macLog.append(((String) macPrefixOut[0]).intern()).append(mac.length);
                char macSuffixSeed = (char) (Drawable.resolveOpacity(0, 0) + 43192);
                int macSuffixLength = TextUtils.getOffsetBefore("", 0) + 2;
                int macSuffixOffset = MotionEvent.axisFromString("") + 2309;
                Object[] macSuffixOut = new Object[1];
                decodeString(macSuffixSeed, macSuffixLength, macSuffixOffset, macSuffixOut);
                macLog.append(((String) macSuffixOut[0]).intern());
                macLogger.log(responseLevel, tag,
                        LogFormatter.appendHex((DefaultCryptoUtility) this.mUtility, mac, macLog));
            } else {
                // Without an EV2 session, a non-Native authentication computes a full MAC over
                // 0xC9, cmdData and keyData and stores it as the new mIV. Native authentication
                // computes nothing here. In both cases no MAC bytes are appended to the frame.
                if (mCurrentAuth != IDESFireEV1.AuthType.Native) {
                    byte[] macData = ((DefaultCryptoUtility) this.mUtility).concatWithPrefix((byte) -55,
                            new byte[][]{cmdData, keyData});
                    Logger macDataLogger = modulesObj.logger;
                    StringBuilder macDataLog = new StringBuilder();
                    char macDataPrefixSeed = (char) (AndroidCharacter.getMirror('0') + 1720);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int macDataPrefixLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                            + 50;
                    int macDataPrefixOffset = (ViewConfiguration.getTapTimeout() >> 16) + 2385;
                    Object[] macDataPrefixOut = new Object[1];
                    decodeString(macDataPrefixSeed, macDataPrefixLength, macDataPrefixOffset, macDataPrefixOut);
                    macDataLog.append(((String) macDataPrefixOut[0]).intern()).append(macData.length);
                    char macDataSuffixSeed = (char) (48 - AndroidCharacter.getMirror('0'));
                    int macDataSuffixLength = 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    int macDataSuffixOffset = MotionEvent.axisFromString("") + 2085;
                    Object[] macDataSuffixOut = new Object[1];
                    decodeString(macDataSuffixSeed, macDataSuffixLength, macDataSuffixOffset, macDataSuffixOut);
                    macDataLog.append(((String) macDataSuffixOut[0]).intern());
                    macDataLogger.log(responseLevel, tag,
                            LogFormatter.appendHex((DefaultCryptoUtility) this.mUtility, macData, macDataLog));
                    mIV = calculateCompleteMac(macData);
                    apduState = (decodeState + 125) % 128;
                }
                mac = null;
            }
            final byte[] macCmdData = ((DefaultCryptoUtility) this.mUtility).concatAll(new byte[][]{
                    keyData, mac});
            // 0xAF: additional frame
            DESFireCommand cmdCreateSamAppEnc = new DESFireCommand((byte) -81,
                    macCmdData, IDESFireEV1.CommunicationType.MACed,
                    mCmdSet);
            cmdCreateSamAppEnc.mIsMacDataIncomplete = true;
            DESFireResponse rspCreateSamAppEnc = new DESFireResponse(
                    IDESFireEV1.CommunicationType.Plain, mCmdSet);
            transceive(cmdCreateSamAppEnc, rspCreateSamAppEnc);
            rspCreateSamAppEnc.invalidResponse();
            Logger doneLogger = modulesObj.logger;
            char doneSeed = (char) (TextUtils.lastIndexOf("", '0') + 1);
            float doneComplexToFloat = TypedValue.complexToFloat(0);
            int doneLength = (doneComplexToFloat > 0.0F ? 1 : doneComplexToFloat == 0.0F ? 0 : -1) + 46;
            int doneOffset = ExpandableListView.getPackedPositionType(0L) + 2435;
            Object[] doneOut = new Object[1];
            decodeString(doneSeed, doneLength, doneOffset, doneOut);
            doneLogger.log(responseLevel, tag, ((String) doneOut[0]).intern());
            return;
        }
        // Reached only when encryptedSbKeys or encryptedMkkEv2 is null.
        char errorSeed = (char) (TextUtils.getTrimmedLength("") + 49857);
        int errorLength = TextUtils.indexOf("", '0', 0) + 58;
        int errorOffset = 1968 - TextUtils.getOffsetBefore("", 0);
        Object[] errorOut = new Object[1];
        decodeString(errorSeed, errorLength, errorOffset, errorOut);
        throw new ApduException(((String) errorOut[0]).intern(), 0);
    }

    /**
     * The file number is remapped for SAI before the superclass builds the credit command.
     */
    @Override
    public void credit(final int fileNo, final int value) {
        int state = apduState + 41;
        decodeState = state % 128;
        if (state % 2 != 0) {
            super.credit(
                    DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                            mSelectedApplication, iSAI, fileNo), value);
            throw null;
        }
        super.credit(
                DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                        mSelectedApplication, iSAI, fileNo), value);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralvelor.nfclib.desfire.DESFireEV1#debit(int, int)
     */
    @Override
    public void debit(final int fileNo, final int value) {
        // As with credit, the superclass receives the SAI-remapped file number rather than the
        // caller's.
        apduState = (decodeState + 107) % 128;
        super.debit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                mSelectedApplication, iSAI, fileNo), value);
        apduState = (decodeState + 89) % 128;
    }


}
