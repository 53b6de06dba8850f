package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import common.LogLevel;
import common.SessionKey;

import crypto.CryptoProvider;

import exceptions.ApduStatusException;
import exceptions.TagException2;

import types.KeyType;

import util.DefaultUtility;
import util.Logger;

/**
 * Adds proximity checking and SAI-based key-number mapping on top of DESFireEV1.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

    private static int decode;
    private static int AndroidApduHandler;
    /**
     * Included in both proximity-check MAC inputs, right after the prefix byte.
     */
    protected byte[] optionAndPubRespTime;
    protected byte pps1;

    /**
     * Passed to the key-number mapping on every authentication.
     */
    protected int iSAI = 0;

    /**
     * When true, pps1 is appended to both MAC inputs. verifyPC clears it.
     */
    protected boolean isPPS1Present = false;

    /**
     * Filled by proximityCheck and read by verifyPC. It is null until a check has run.
     */
    protected byte[] chalRespBuffer = null;

    /**
     * Splits 8 random challenge bytes over time rounds of 8 / time bytes each, with the last round
     * sending whatever is left. For example, time = 3 gives rounds of 2, 2 and 4 bytes. time must
     * be at least 1, because 8 / 0 throws ArithmeticException. Above 8, divByTime is 0, so only
     * the last round carries challenge bytes.
     */
    private void proximityCheck(int time) {
        byte[] cmdData = ((CryptoProvider) mCrypto).generateRandom(8);
        int divByTime = 8 / time;
        // Cleared so bytes from an earlier check never enter this check's MAC input.
        this.chalRespBuffer = null;
        AndroidApduHandler = (decode + 123) % 128;
        for (int i = 1; i <= time; i++) {
            int counter = AndroidApduHandler + 69;
            decode = counter % 128;
            if (counter % 2 != 0) {
                int zero = 80 / 0;
            }
            if (i == time) {
                // The last round sends all remaining challenge bytes.
                byte[] numOfProxChallenges = ((DefaultUtility) this.mUtility)
                        .concatAll(new byte[][] {((DefaultUtility) this.mUtility).intToBytes(cmdData.length, 1)});
                byte[] cmdProximityCheck = ((DefaultUtility) this.mUtility)
                        .concatAll(new byte[][] {numOfProxChallenges, cmdData});
                DESFireCommand local = new DESFireCommand((byte) -14, null, cmdProximityCheck,
                        IDESFireEV1.CommunicationType.Plain, mCmdSet);
                DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.mCmdSet);
                transceive(local, localResp);

                invalidPCResponse(localResp.getData(), (byte) -14, localResp.mSW1, localResp.mSW2);

                // Each round appends the card's response bytes followed by the challenge bytes
                // sent in that round.
                this.chalRespBuffer = ((DefaultUtility) this.mUtility).concatAll(
                        new byte[][] {chalRespBuffer, Arrays.copyOfRange(localResp.getData(), 0, cmdData.length)});
                this.chalRespBuffer = ((DefaultUtility) this.mUtility).concatAll(
                        new byte[][] {chalRespBuffer, cmdData});

                int next = decode + 57;
                AndroidApduHandler = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return;
            }

            byte[] numOfProxChallenges = ((DefaultUtility) this.mUtility)
                    .concatAll(new byte[][] {((DefaultUtility) this.mUtility).intToBytes(divByTime, 1)});
            byte[] cmdProximityCheck = ((DefaultUtility) this.mUtility)
                    .concatAll(new byte[][] {numOfProxChallenges, Arrays.copyOfRange(cmdData, 0, divByTime)});
            DESFireCommand local = new DESFireCommand((byte) -14, null, cmdProximityCheck,
                    IDESFireEV1.CommunicationType.Plain, mCmdSet);
            DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.mCmdSet);
            transceive(local, localResp);
            this.chalRespBuffer = ((DefaultUtility) this.mUtility).concatAll(
                    new byte[][] {this.chalRespBuffer, Arrays.copyOfRange(localResp.getData(), 0, divByTime)});
            this.chalRespBuffer = ((DefaultUtility) this.mUtility).concatAll(
                    new byte[][] {this.chalRespBuffer, Arrays.copyOfRange(cmdData, 0, divByTime)});

            invalidPCResponse(localResp.getData(), (byte) -14, localResp.mSW1, localResp.mSW2);
            // Drops the bytes already sent, so the next round starts at the first unsent byte.
            cmdData = Arrays.copyOfRange(cmdData, divByTime, cmdData.length);
        }
    }

    /**
     * Sends the first 8-byte truncated MAC with command 0xFD and checks the card's reply against a
     * second MAC built the same way but prefixed with 0x90. When not authenticated, sessionKeyTemp
     * is installed for the MAC and the earlier key is put back only on success.
     */
    private void verifyPC(SessionKey sessionKeyTemp) {
        int counter = AndroidApduHandler + 9;
        DESFireEV2.decode = counter % 128;
        SessionKey oldSessionKey = null;
        if (counter % 2 != 0) {
            throw null;
        }
        if (!mIsAuthenticated) {
            oldSessionKey = this.sessionKey;
            this.sessionKey = sessionKeyTemp;
        }

        // First MAC input is 0xFD, then optionAndPubRespTime, then pps1 if present, then
        // chalRespBuffer. The order must match the second input.
        byte[] sv2 = ((DefaultUtility) this.mUtility).concatWithPrefix((byte) -3, new byte[0][]);
        sv2 = ((DefaultUtility) this.mUtility).concatAll(new byte[][] {sv2, this.optionAndPubRespTime});
        if (this.isPPS1Present) {
            DESFireEV2.decode = (AndroidApduHandler + 25) % 128;
            sv2 = ((DefaultUtility) this.mUtility).appendByte(sv2, this.pps1);
        }
        sv2 = ((DefaultUtility) this.mUtility).concatAll(new byte[][] {sv2, this.chalRespBuffer});
        // Both MACs are computed with mIV set to 16 zero bytes, so neither depends on an IV left
        // by earlier commands.
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0);
        byte[] k3Cmd = super.generateCMACAES(sv2);
        int localRange2Counter = 0;
        int localCounter = 1;

        // Keep the odd-indexed bytes of the CMAC.
        while (localCounter < 16) {
            int counterSnapshot = DESFireEV2.decode;
            AndroidApduHandler = (counterSnapshot + 3) % 128;
            k3Cmd[localRange2Counter] = k3Cmd[localCounter];
            localCounter += 2;
            localRange2Counter++;
            AndroidApduHandler = (counterSnapshot + 47) % 128;
        }

        // Odd-indexed bytes c1, c3, …, c15 of the 16-byte CMAC form the 8 bytes sent to the card.
        byte[] key = Arrays.copyOfRange(k3Cmd, 0, 8);
        sv2 = ((DefaultUtility) this.mUtility).concatWithPrefix((byte) -112, new byte[0][]);
        sv2 = ((DefaultUtility) this.mUtility).concatAll(new byte[][] {sv2, this.optionAndPubRespTime});
        if (this.isPPS1Present) {
            sv2 = ((DefaultUtility) this.mUtility).appendByte(sv2, this.pps1);
            // Cleared only after both MAC inputs have used pps1, so the flag applies to this
            // single check.
            this.isPPS1Present = false;
        }
        sv2 = ((DefaultUtility) this.mUtility).concatAll(new byte[][] {sv2, this.chalRespBuffer});
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0);
        k3Cmd = super.generateCMACAES(sv2);

        // Keep the odd-indexed bytes of the CMAC.
        int evenIndex = 0;
        int oddIndex = 1;
        while (oddIndex < 16) {
            k3Cmd[evenIndex] = k3Cmd[oddIndex];
            oddIndex += 2;
            evenIndex++;
        }

        // Expected 8 bytes the card must return.
        byte[] key2 = Arrays.copyOfRange(k3Cmd, 0, 8);

        byte[] prxReq = key;

        DESFireCommand localCmd = new DESFireCommand((byte) -3, null, prxReq, IDESFireEV1.CommunicationType.Plain,
                this.mCmdSet);
        DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.mCmdSet);
        transceive(localCmd, localResp);
        invalidPCResponse(localResp.getData(), (byte) -3, localResp.mSW1, localResp.mSW2);
        byte[] result = localResp.getData();

        // Native replies carry one byte ahead of the 8-byte MAC, so the comparison starts at index
        // 1. ISO replies compare from index 0, and other command sets return without comparing.
        switch (this.mCmdSet) {
            case Native:
                {
                    if (Arrays.equals(key2, Arrays.copyOfRange(result, 1, 9))) {
                        Logger logger = modulesObj.logger;
                        LogLevel level = LogLevel.DEBUG;
                        char tagSeed = (char) (16387 - (android.os.Process.myTid() >> 22));
                        int tagLength = View.resolveSize(0, 0) + 10;
                        float pointLength = PointF.length(0.0F, 0.0F);
                        int tagOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 69;
                        Object[] tagOut = new Object[1];
                        decodeString(tagSeed, tagLength, tagOffset, tagOut);
                        String tag = ((String) tagOut[0]).intern();
                        char messageSeed = (char) Color.red(0);
                        int messageLength = TextUtils.lastIndexOf("", '0', 0) + 33;
                        int messageOffset = 4604 - TextUtils.lastIndexOf("", '0', 0, 0);
                        Object[] messageOut = new Object[1];
                        decodeString(messageSeed, messageLength, messageOffset, messageOut);
                        logger.log(level, tag, ((String) messageOut[0]).intern());
                        // oldSessionKey is only set on the unauthenticated path. If the previous
                        // key was null, sessionKeyTemp stays installed.
                        if (oldSessionKey != null) {
                            this.sessionKey = oldSessionKey;
                        }
                        DESFireEV2.decode = (AndroidApduHandler + 59) % 128;
                        return;
                    }
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    char messageSeed = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
                    int messageLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 24;
                    int messageOffset = 4581 - Gravity.getAbsoluteGravity(0, 0);
                    Object[] messageOut = new Object[1];
                    decodeString(messageSeed, messageLength, messageOffset, messageOut);
                    String message = ((String) messageOut[0]).intern();
                    throw new TagException2(message);
                }
            case ISO:
                break;
            default:
                DESFireEV2.decode = (AndroidApduHandler + 59) % 128;
                return;
        }
        if (!Arrays.equals(key2, Arrays.copyOfRange(result, 0, 8))) {
            char messageSeed = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
            int messageLength = 24 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            int messageOffset = TextUtils.indexOf("", "", 0) + 4581;
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            String message = ((String) messageOut[0]).intern();
            throw new TagException2(message);
        }
        Logger logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (16387 - TextUtils.getOffsetBefore("", 0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int tagLength = 11 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        int tagOffset = 69 - ExpandableListView.getPackedPositionType(0L);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        char messageSeed = (char) (ViewConfiguration.getTouchSlop() >> 8);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int messageLength = 33 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        int messageOffset = 4605 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] messageOut = new Object[1];
        decodeString(messageSeed, messageLength, messageOffset, messageOut);
        logger.log(level, tag, ((String) messageOut[0]).intern());
        if (oldSessionKey != null) {
            this.sessionKey = oldSessionKey;
        }
        DESFireEV2.decode = (AndroidApduHandler + 59) % 128;
    }

    /**
     * Sends command 0xA7 in MACed mode. An ArrayIndexOutOfBoundsException during the exchange or
     * the response check is rethrown as ApduStatusException with code 0.
     */
    @Override
    public void abortTransaction()
    {
        try {
            DESFireCommand local = new DESFireCommand((byte) -89, IDESFireEV1.CommunicationType.MACed,
                    getCommandSet());
            DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.MACed, getCommandSet());
            transceive(local, localResp);
            localResp.invalidResponse();
            Logger logger = modulesObj.logger;
            LogLevel level = LogLevel.DEBUG;
            char tagSeed = (char) (Color.green(0) + 16387);
            int tagLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10;
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int tagOffset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 68;
            Object[] tagOut = new Object[1];
            decodeString(tagSeed, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            char messageSeed = (char) (TextUtils.getTrimmedLength("") + 53546);
            int messageLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32;
            int messageOffset = 5997 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            logger.log(level, tag, ((String) messageOut[0]).intern());
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            char messageSeed = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
            int messageLength = Color.red(0) + 19;
            int messageOffset = 701 - Gravity.getAbsoluteGravity(0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            String message = ((String) messageOut[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        int apduCounter3 = decode + 33;
        AndroidApduHandler = apduCounter3 % 128;
        if (apduCounter3 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Delegates with the key number mapped through updateKeyNumOrFileNumIfSAIEnabled using the
     * selected application and iSAI.
     */
    @Override
    public void authenticate(int keyNums, IDESFireEV1.AuthType authType, KeyType keyType, SessionKey sKey) {
        int localRange2Counter = decode + 61;
        AndroidApduHandler = localRange2Counter % 128;
        if (localRange2Counter % 2 == 0) {
            super.authenticate(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNums), authType, keyType, sKey);
            int i2 = 1 / 0;
        } else {
            super.authenticate(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNums), authType, keyType, sKey);
        }
        int localRange2Counter3 = AndroidApduHandler + 111;
        decode = localRange2Counter3 % 128;
        if (localRange2Counter3 % 2 != 0) {
            int i3 = 31 / 0;
        }
    }

    /**
     * When application 0 is selected and keyNum is 1 to 4, authentication state is reset after a
     * successful authentication. If the call throws, no reset happens.
     */
    @Override
    public void authenticateAES(int keyNum, KeyType keyType, SessionKey sessionKey, IDESFireEV1.AuthType authType) {
        // Captured before the call, so the application-0 check and the key-number mapping both use
        // the same selection.
        int selectedApplication = this.mSelectedApplication;
        boolean isAppKey = false;
        if (selectedApplication == 0) {
            isAppKey = true;
            if (keyNum != 1) {
                int counter = AndroidApduHandler;
                decode = (counter + 69) % 128;
                if (keyNum != 2 && keyNum != 3) {
                    decode = (counter + 13) % 128;
                    if (keyNum != 4) {
                        isAppKey = false;
                    }
                }
            }
        }

        // The key number is mapped through updateKeyNumOrFileNumIfSAIEnabled with the selected
        // application and iSAI before delegating.
        super.authenticateAES(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(selectedApplication, iSAI, keyNum), keyType, sessionKey, authType);
        if (isAppKey) {
            resetAuthentication();
        }

        AndroidApduHandler = (decode + 113) % 128;
    }
}
