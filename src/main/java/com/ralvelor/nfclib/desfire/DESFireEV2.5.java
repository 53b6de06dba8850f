package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.android.material.datepicker.h_2;

import java.util.Arrays;

import common.LogLevel;
import common.SessionKey;

import crypto.CryptoHelper;

import exceptions.ApduException;
import exceptions.InvalidResponseException;

import app.nfc.CardSession;

import tracing.Tracer;

import utils.CryptoUtilityImpl;

/**
 * Extends the EV1 card with EV2 authentication and keeps the per-session state it sets up:
 * transaction identifier, command counter, MAC session key and the command and response IVs.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

    private static int decode;
    private static int AndroidApduHandler;

    /**
     * Set only at the end of a successful EV2 authentication with a key that is not the
     * originality key. It is cleared before every new attempt.
     */
    boolean mIsEv2Authenticated = false;

    /**
     * The sai index.
     */
    protected int iSAI = 0x00;
    /**
     * Set only by a first (non-bL3) authentication. A bL3 authentication keeps the value already
     * set.
     */
    private byte[] mTranscationIdentifier = null;
    /**
     * Reset to 0 only by a first authentication. Both derived IVs are built from it.
     */
    private int mCommandCounter = 0;
    /**
     * The mac session key info.
     */
    protected SessionKey macSessionKeyInfo = null;
    /**
     * Built from the session key, the transaction identifier and the command counter. Recomputed
     * only by a first authentication.
     */
    private byte[] mCmdIV = null;
    private byte[] mRspIV = null;

    /**
     * Runs the EV2 AES challenge-response. With bL3 false it sends command 0x71 with chalRequest,
     * then takes the transaction identifier from the reply and restarts the counter. With bL3 true
     * it sends 0x77, needs an earlier EV2 authentication, and keeps the existing identifier and
     * counter. A short card reply raises InvalidResponseException. Any failure after the exchange
     * starts leaves mIsEv2Authenticated false.
     */
    public void authenticateEV2(boolean bL3, int currentKeyNo,
                                SessionKey keyType, byte[] chalRequest) {
        // log tag
        Object[] out = new Object[1];
        decryptString((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 16387),
                10 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (ViewConfiguration.getEdgeSlop() >> 16) + 69, out);
        String tag = ((String) out[0]).intern();

        try {
            // A bL3 authentication is refused outright unless an EV2 session already exists.
            if (bL3) {
                if (!mIsEv2Authenticated) {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    out = new Object[1];
                    decryptString((char) (TextUtils.indexOf("", "", 0, 0) + 12056), 68 - TextUtils.indexOf("", '0'),
                            fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1, out);
                    throw new ApduException(((String) out[0]).intern());
                }
            }

            // A null challenge is treated as empty, so the first command carries a zero length
            // byte and no challenge bytes.
            if (chalRequest == null) {
                chalRequest = new byte[0];
            }

            StringBuilder message = new StringBuilder();
            float minVolume = AudioTrack.getMinVolume();
            float maxVolume = AudioTrack.getMaxVolume();
            out = new Object[1];
            decryptString((char) View.MeasureSpec.getSize(0), (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 39,
                    80 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), out);
            message.append(((String) out[0]).intern()).append(bL3);
            out = new Object[1];
            decryptString((char) KeyEvent.getDeadChar(0, 0), 10 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                    Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 118, out);
            message.append(((String) out[0]).intern()).append(currentKeyNo);
            out = new Object[1];
            decryptString((char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 22911), 7 - Color.argb(0, 0, 0, 0),
                    (android.os.Process.myPid() >> 22) + 128, out);
            message.append(((String) out[0]).intern()).append((byte) chalRequest.length);
            out = new Object[1];
            decryptString((char) View.MeasureSpec.getSize(0), (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 8,
                    Long.signum(SystemClock.elapsedRealtime()) + 134, out);
            message.append(((String) out[0]).intern())
                    .append(((CryptoUtilityImpl) mUtility).bytesToHex(chalRequest));
            modulesObj.getLogger().log(LogLevel.DEBUG, tag, message.toString());

            // The originality key skips the bL3 session check, is not remapped for SAI, and never
            // leaves the card marked as authenticated.
            boolean isOriginalKey = isGivenKeyIsOriginalityKey(currentKeyNo);
            if (!isOriginalKey) {
                if (bL3) {
                    if (!mIsEv2Authenticated) {
                        out = new Object[1];
                        decryptString((char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                TextUtils.getOffsetBefore("", 0) + 64, 143 - View.getDefaultSize(0, 0), out);
                        throw new ApduException(((String) out[0]).intern());
                    }
                }
            }

            // Set before the cipher steps below, because super.aes and the key derivation run with
            // the authentication key held here. It is replaced by the derived session key only
            // after both keys are derived.
            sessionKey = keyType;
            // The key number is remapped only inside a selected application, where
            // mSelectedApplication is non-zero.
            if (mSelectedApplication != 0x00 && !isOriginalKey) {
                /* use resolved key number */
                currentKeyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, currentKeyNo);
            }

            byte[] getRndRspBuffer;
            // Cleared up front so that an exception anywhere in the exchange leaves no EV2 session
            // marked.
            mIsEv2Authenticated = false;

            // Step 1: Get encrypted random number challenge in EV2 format
            if (bL3) {
                byte[] keyNoData = new byte[]{(byte) currentKeyNo};
                out = new Object[1];
                decryptString((char) (59630 - TextUtils.getOffsetAfter("", 0)), Color.rgb(0, 0, 0) + 16777253,
                        282 - Color.blue(0), out);
                modulesObj.getLogger().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((CryptoUtilityImpl) mUtility).bytesToHex(keyNoData));
                if (getCommandSet() == IDESFireEV1.CommandSet.ISO) {
                    byte[] command = commandSetISOHelper((byte) 0x77, keyNoData);
                    byte[] levelResponse = ((h_2) modulesObj.getTransceiver()).n(command);
                    DESFireUtil.invalidResponseISO(levelResponse);
                    // In the ISO reply the two trailing status bytes are dropped.
                    getRndRspBuffer = Arrays.copyOfRange(levelResponse, 0, levelResponse.length - 2);
                } else {
                    byte[] command1 = ((CryptoUtilityImpl) mUtility).frameCommand((byte) 0x77,
                            new byte[]{(byte) currentKeyNo});
                    byte[] levelResponse = ((h_2) modulesObj.getTransceiver()).n(command1);
                    DESFireUtil.invalidResponse(levelResponse);
                    // In the native reply the leading status byte is dropped.
                    getRndRspBuffer = Arrays.copyOfRange(levelResponse, 1, levelResponse.length);
                }
                out = new Object[1];
                decryptString((char) (Long.signum(SystemClock.uptimeMillis()) + 20691), 38 - Color.blue(0),
                        319 - View.MeasureSpec.makeMeasureSpec(0, 0), out);
                modulesObj.getLogger().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((CryptoUtilityImpl) mUtility).bytesToHex(getRndRspBuffer));
            } else {
                // First-auth frame: 0x71, key number, challenge length, then the challenge itself.
                // For example, an empty challenge gives 71 kk 00.
                byte[] authFirstCommand = ((CryptoUtilityImpl) mUtility).frameCommandParts((byte) 0x71,
                        new byte[][]{{(byte) currentKeyNo, (byte) chalRequest.length}, chalRequest});
                out = new Object[1];
                decryptString((char) (37946 - View.MeasureSpec.getMode(0)), 33 - View.getDefaultSize(0, 0),
                        206 - android.os.Process.getGidForName(""), out);
                modulesObj.getLogger().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((CryptoUtilityImpl) mUtility).bytesToHex(authFirstCommand));
                if (getCommandSet() != IDESFireEV1.CommandSet.ISO) {
                    byte[] authTwoDoBuff = ((h_2) modulesObj.getTransceiver()).n(authFirstCommand);
                    DESFireUtil.invalidResponse(authTwoDoBuff);
                    getRndRspBuffer = Arrays.copyOfRange(authTwoDoBuff, 1, authTwoDoBuff.length);
                } else {
                    byte[] command = commandSetISOHelper((byte) 0x71,
                            ((CryptoUtilityImpl) CardSession.getProvider()).concat(
                                    new byte[][]{{(byte) currentKeyNo, (byte) chalRequest.length}, chalRequest}));
                    byte[] aesTwoResp = ((h_2) modulesObj.getTransceiver()).n(command);
                    DESFireUtil.invalidResponseISO(aesTwoResp);
                    getRndRspBuffer = Arrays.copyOfRange(aesTwoResp, 0, aesTwoResp.length - 2);
                }
                minVolume = AudioTrack.getMinVolume();
                out = new Object[1];
                decryptString((char) (60276 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 42,
                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 240, out);
                modulesObj.getLogger().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((CryptoUtilityImpl) mUtility).bytesToHex(getRndRspBuffer));
            }

            // Each cipher step below starts from a zeroed mIV, so the steps do not chain into one
            // another.
            mIV = new byte[16];
            Arrays.fill(mIV, (byte) 0x0);
            // Now generate a random number (RndA)
            byte[] rndA = ((CryptoHelper) mCrypto).generateRandom(16);
            out = new Object[1];
            decryptString((char) (-1 - MotionEvent.axisFromString("")), 5 - Color.green(0),
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 357, out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndA.length);

            DESFireConstants.CipherMode mode = DESFireConstants.CipherMode.DECRYPT;
            // Decrypting the card's challenge yields RndB. The later slices read RndB as 16 bytes.
            byte[] rndB = super.aes(getRndRspBuffer, mode);
            out = new Object[1];
            decryptString((char) (1 - Long.signum(SystemClock.elapsedRealtime())),
                    (ViewConfiguration.getTapTimeout() >> 16) + 5, 365 - Color.red(0), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndB.length);

            // RndA || RndB rotated left
            byte[] rndBRotated = ((CryptoUtilityImpl) mUtility).rotateLeft(rndB);
            // 16-byte RndA followed by rotated RndB gives 32 bytes to encrypt.
            byte[] plainRnda = ((CryptoUtilityImpl) mUtility).append(rndA, rndBRotated);

            Arrays.fill(mIV, (byte) 0x0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            out = new Object[1];
            decryptString((char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                    Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 9,
                    369 - TextUtils.indexOf("", '0', 0, 0), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + plainRnda.length);
            byte[] encryptedData = super.aes(plainRnda, DESFireConstants.CipherMode.ENCRYPT);
            out = new Object[1];
            decryptString((char) (ViewConfiguration.getTouchSlop() >> 8),
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 13,
                    380 - (ViewConfiguration.getJumpTapTimeout() >> 16), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + encryptedData.length
                            + ((CryptoUtilityImpl) mUtility).bytesToHex(encryptedData));

            byte[] addAdditionalFrame;

            switch (mCmdSet) {
                case Native: {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    out = new Object[1];
                    decryptString((char) (11365 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                            29 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            393 - (android.os.Process.myPid() >> 22), out);
                    modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                    byte[] getRndBuff = ((CryptoUtilityImpl) mUtility).frameCommand((byte) 0xAF, encryptedData);
                    addAdditionalFrame = ((h_2) modulesObj.getTransceiver()).n(getRndBuff);
                    DESFireUtil.invalidResponse(addAdditionalFrame);
                    addAdditionalFrame = Arrays.copyOfRange(addAdditionalFrame, 1, addAdditionalFrame.length);
                    break;
                }
                case ISO: {
                    out = new Object[1];
                    decryptString((char) (11365 - TextUtils.getOffsetBefore("", 0)),
                            (ViewConfiguration.getLongPressTimeout() >> 16) + 29,
                            Long.signum(SystemClock.elapsedRealtime()) + 392, out);
                    modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                    // ISO wrapping: CLA 0x90, INS 0xAF, P1 and P2 zero, and Lc = 16 << 1 = 32, the
                    // size of RndA || RndB'. The trailing 0x00 is Le.
                    byte[][] value = {{(byte) 0x90, (byte) 0xAF, 0x00, 0x00, (byte) (rndA.length << 1)},
                            encryptedData, {0x00}};
                    byte[] command = ((CryptoUtilityImpl) mUtility).concat(value);
                    byte[] getRndBuff1 = ((h_2) modulesObj.getTransceiver()).n(command);
                    DESFireUtil.invalidResponseISO(getRndBuff1);
                    addAdditionalFrame = Arrays.copyOfRange(getRndBuff1, 0, getRndBuff1.length - 2);
                    break;
                }
                // Only the native and ISO command sets can finish the exchange. Any other value
                // aborts with ApduException.
                default: {
                    out = new Object[1];
                    decryptString((char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
                            19 - ExpandableListView.getPackedPositionType(0L), Color.blue(0) + 422, out);
                    throw new ApduException(((String) out[0]).intern());
                }
            }

            out = new Object[1];
            decryptString((char) (1 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout())),
                    (android.os.Process.myTid() >> 22) + 5,
                    441 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + addAdditionalFrame.length
                            + ((CryptoUtilityImpl) mUtility).bytesToHex(addAdditionalFrame));

            Arrays.fill(mIV, (byte) 0x0);
            byte[] decryptedRespCapabilities = super.aes(addAdditionalFrame, mode);
            out = new Object[1];
            decryptString((char) KeyEvent.getDeadChar(0, 0),
                    10 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    446 - (ViewConfiguration.getScrollBarSize() >> 8), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + decryptedRespCapabilities.length);

            // the first authentication answers TI || RndA' || capabilities
            byte[] rndAResponse;
            if (bL3) {
                rndAResponse = decryptedRespCapabilities;
            } else {
                // The 4-byte transaction identifier comes first, so RndA' sits at bytes 4 to 19. A
                // bL3 reply must hold only the 16 bytes of RndA', because it is compared whole.
                rndAResponse = Arrays.copyOfRange(decryptedRespCapabilities, 4, 20);
            }

            byte[] rndARotated = ((CryptoUtilityImpl) mUtility).rotateLeft(rndA);
            out = new Object[1];
            decryptString((char) (30094 - Color.blue(0)), (ViewConfiguration.getJumpTapTimeout() >> 16) + 6,
                    456 - (ViewConfiguration.getScrollDefaultDelay() >> 16), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndARotated.length);
            out = new Object[1];
            decryptString((char) (33479 - (ViewConfiguration.getTouchSlop() >> 8)),
                    Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 7,
                    ImageFormat.getBitsPerPixel(0) + 463, out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndAResponse.length);

            // the card has to return RndA rotated left
            if (!Arrays.equals(rndARotated, rndAResponse)) {
                minVolume = AudioTrack.getMinVolume();
                out = new Object[1];
                decryptString((char) Color.blue(0), (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                        468 - (ViewConfiguration.getJumpTapTimeout() >> 16), out);
                modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                resetAuthentication();
                out = new Object[1];
                decryptString((char) View.resolveSize(0, 0),
                        36 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), Color.green(0) + 503, out);
                throw new ApduException(((String) out[0]).intern());
            }

            // Get the Command Counter and Transaction Identifier
            if (!bL3) {
                // Only a first authentication takes a new identifier and restarts the counter at
                // 0. This happens before the IVs below are built from them.
                mTranscationIdentifier = Arrays.copyOfRange(decryptedRespCapabilities, 0, 4);
                mCommandCounter = 0;
            }

            Arrays.fill(mIV, (byte) 0x0);
            //Calculate Session key
            // Session Key=[A5h || 5Ah || 00h || 01h || 00h || 80h || RndA[15:14]
            // || (RndA[13:8] ⊕ RndB[15:10]) || RndB[9:0] || RndA[7:0]]
            byte[] xorABval = ((CryptoUtilityImpl) mUtility).xor(Arrays.copyOfRange(rndA, 2, 8),
                    Arrays.copyOfRange(rndB, 0, 6));
            byte[] rndB6to16 = Arrays.copyOfRange(rndB, 6, 16);
            byte[] rndA8to16 = Arrays.copyOfRange(rndA, 8, 16);
            byte[][] buffer2 = new byte[][]{{(byte) 0xA5, 0x5A, 0x00, 0x01, 0x00, (byte) 0x80},
                    Arrays.copyOfRange(rndA, 0, 2), xorABval, rndB6to16, rndA8to16};

            byte[] sessionKeyToGen = ((CryptoUtilityImpl) mUtility).concat(buffer2);

            // Mac Key= [5Ah || A5h || 00h || 01h || 00h || 80h || RndA[15:14] ||
            // (RndA[13:8] ⊕ RndB[15:10]) || RndB[9:0] || RndA[7:0]]
            byte[][] buffer3 = new byte[][]{{0x5A, (byte) 0xA5, 0x00, 0x01, 0x00, (byte) 0x80},
                    Arrays.copyOfRange(rndA, 0, 2), xorABval, rndB6to16, rndA8to16};

            byte[] macKeyToGen = ((CryptoUtilityImpl) mUtility).concat(buffer3);

            Arrays.fill(mIV, (byte) 0x0);
            // Both key inputs are encrypted under the authentication key still held in sessionKey.
            // The MAC key must be derived before that field is overwritten two lines down.
            sessionKeyToGen = getmEcbAESCryptogram().encrypt(sessionKey, sessionKeyToGen);
            Arrays.fill(mIV, (byte) 0x0);
            macKeyToGen = getmEcbAESCryptogram().encrypt(sessionKey, macKeyToGen);
            macSessionKeyInfo = getmEcbAESCryptogram().toSessionKey(macKeyToGen);

            sessionKey = getmEcbAESCryptogram().toSessionKey(sessionKeyToGen);

            out = new Object[1];
            decryptString((char) (2583 - TextUtils.getOffsetAfter("", 0)), TextUtils.getOffsetAfter("", 0) + 27,
                    538 - TextUtils.lastIndexOf("", '0', 0), out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());

            out = new Object[1];
            decryptString((char) (-1 - MotionEvent.axisFromString("")),
                    ExpandableListView.getPackedPositionType(0L) + 20, Drawable.resolveOpacity(0, 0) + 566, out);
            modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());

            // A bL3 authentication keeps the IVs from the earlier first authentication.
            if (!bL3) {
                // Compute the command IV: Cipher(SK, A55A || TI || CmdCtr || 0000000000000000)
                byte[][] bufferCMDIV = new byte[][]{new byte[]{(byte) 0xA5,
                        (byte) 0x5A}, mTranscationIdentifier,
                        ((CryptoUtilityImpl) mUtility).intToBytes(mCommandCounter, 2), new byte[]{
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00}};
                // 2 + 4 + 2 + 8 = 16 bytes, exactly one AES block.
                byte[] transactionEncryptedCMDIVBytes = ((CryptoUtilityImpl) mUtility).concat(bufferCMDIV);
                Arrays.fill(mIV, (byte) 0x0);
                // The IV is computed under the new session key, so this has to run after the
                // session key is replaced.
                mCmdIV = getmEcbAESCryptogram().encryptWithIv(null,
                        transactionEncryptedCMDIVBytes, sessionKey);

                out = new Object[1];
                decryptString((char) (-1 - android.os.Process.getGidForName("")), KeyEvent.normalizeMetaState(0) + 11,
                        586 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), out);
                modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                        ((String) out[0]).intern() + mCmdIV.length);

                // Response IV: Cipher(SK, 5AA5 || TI || CmdCtr || 0000000000000000)
                bufferCMDIV = new byte[][]{new byte[]{(byte) 0x5A,
                        (byte) 0xA5}, mTranscationIdentifier,
                        ((CryptoUtilityImpl) mUtility).intToBytes(mCommandCounter, 2), new byte[]{
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00}};
                transactionEncryptedCMDIVBytes = ((CryptoUtilityImpl) mUtility).concat(bufferCMDIV);
                Arrays.fill(mIV, (byte) 0x0);
                mRspIV = getmEcbAESCryptogram().encryptWithIv(null,
                        transactionEncryptedCMDIVBytes, sessionKey);

                maxVolume = AudioTrack.getMaxVolume();
                out = new Object[1];
                decryptString((char) ((byte) KeyEvent.getModifierMetaStateMask() + 59325),
                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 11,
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 597, out);
                modulesObj.getLogger().log(LogLevel.DEBUG, tag,
                        ((String) out[0]).intern() + mRspIV.length);
            }

            Arrays.fill(mIV, (byte) 0x0);
            // After originality-key authentication the session keys are derived, but
            // authentication is reset, so the card is not left authenticated.
            if (!isOriginalKey) {
                mIsAuthenticated = true;
                mIsEv2Authenticated = true;
                mCurrentKeyNo = currentKeyNo;
                mCurrentAuth = IDESFireEV1.AuthType.AES;
                out = new Object[1];
                decryptString((char) (23594 - KeyEvent.keyCodeFromString("")),
                        (ViewConfiguration.getKeyRepeatDelay() >> 16) + 31,
                        609 - (android.os.Process.myTid() >> 22), out);
                modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                Tracer.flush();
            } else {
                resetAuthentication();
                out = new Object[1];
                decryptString((char) (View.resolveSizeAndState(0, 0, 0) + 23594),
                        32 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L),
                        609 - KeyEvent.keyCodeFromString(""), out);
                modulesObj.getLogger().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            out = new Object[1];
            decryptString((char) TextUtils.getOffsetAfter("", 0), 39 - View.MeasureSpec.getMode(0),
                    View.getDefaultSize(0, 0) + 640, out);
            throw new InvalidResponseException(((String) out[0]).intern());
        }
    }
}
