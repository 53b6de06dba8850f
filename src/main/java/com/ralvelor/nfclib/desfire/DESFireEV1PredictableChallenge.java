package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.strings.decoder.XorStringHelper;

import app.nfc.CardSession;
import nfc.KeyType;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import exceptions.ApduException;
import exceptions.ApduStatusException;

import crypto.CryptoUtility;
import common.LogLevel;
import crypto.SessionKey;

class DESFireEV1PredictableChallenge extends DESFireEV2 implements IDESFireEV1PredictableChallenge
{
    private static final String TAG;
    private static int scrambleIndex;
    private static long decryptKey;
    private byte[] mAID;
    private byte[] mAuthenticationCounter;
    private byte[] mVCUID;
    private static int stateB;
    private static int scrambleState = 1;
    private static int stateA = 1;

    public DESFireEV1PredictableChallenge(final CardSession session) {
        super(session);

    }

    public byte[] getVCID() {
        final int stateB = DESFireEV1PredictableChallenge.stateB;
        DESFireEV1PredictableChallenge.stateA = (stateB + 29) % 128;
        return this.mVCUID;
    }
    
    @Override
    public void setAID(final byte[] mAID) {
        final int i = DESFireEV1PredictableChallenge.stateA + 5;
        DESFireEV1PredictableChallenge.stateB = i % 128;
        final int i1 = i % 2;
        this.mAID = mAID;
        if (i1 != 0) {
            throw null;
        }
    }
    
    @Override
    public void setAuthenticationCounter(final byte[] mAuthenticationCounter) {
        final int i = DESFireEV1PredictableChallenge.stateB + 69;
        DESFireEV1PredictableChallenge.stateA = i % 128;
        final int i1 = i % 2;
        this.mAuthenticationCounter = mAuthenticationCounter;
        if (i1 == 0) {
            int i2 = 73 / 0;
        }
    }
    
    @Override
    public void setVCUID(final byte[] mvcuid) {
        final int stateA = DESFireEV1PredictableChallenge.stateA;
        this.mVCUID = mvcuid;
        final int i = stateA + 65;
        DESFireEV1PredictableChallenge.stateB = i % 128;
        if (i % 2 != 0) {
            int i1 = 14 / 0;
        }
    }
    
    public byte[] getAID() {
        DESFireEV1PredictableChallenge.stateB = (DESFireEV1PredictableChallenge.stateA + 15) % 128;
        final byte[] mAID = this.mAID;
        DESFireEV1PredictableChallenge.stateA = (DESFireEV1PredictableChallenge.stateB + 91) % 128;
        return mAID;
    }
    
    @Override
    public byte[] getAuthenticationCounter() {
        final int stateA = DESFireEV1PredictableChallenge.stateA;
        final byte[] mAuthenticationCounter = this.mAuthenticationCounter;
        final int i = stateA + 21;
        DESFireEV1PredictableChallenge.stateB = i % 128;
        if (i % 2 != 0) {
            int i1 = 7 / 0;
        }
        return mAuthenticationCounter;
    }
    
    @Override
    public void authenticateHelper(final int currentKeyNo, final IDESFireEV1.AuthType mCurrentAuth, final KeyType keyType, final SessionKey sessionKey) {
        DESFireEV1PredictableChallenge.stateA = (DESFireEV1PredictableChallenge.stateB + 15) % 128;
        if (sessionKey == null) {
            final Object[] error = new Object[1];
            decryptString("", View.combineMeasuredStates(0, 0), error);
            throw new ApduException(((String) error[0]).intern(), 0);
        }
        this.sessionKey = sessionKey;
        final Logger2 logger = modulesObj.channel;
        final LogLevel level = LogLevel.DEBUG;
        final Object[] tag = new Object[1];
        decryptString("", View.resolveSizeAndState(0, 0, 0), tag);
        final StringBuilder message = new StringBuilder();
        final Object[] authLabel = new Object[1];
        decryptString("", KeyEvent.getMaxKeyCode() >> 16, authLabel);
        message.append(((String) authLabel[0]).intern()).append(mCurrentAuth.name());
        final long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        final Object[] keyNoLabel = new Object[1];
        decryptString("", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1, keyNoLabel);
        message.append(((String) keyNoLabel[0]).intern()).append(currentKeyNo);
        final long uptimeMillis = SystemClock.uptimeMillis();
        final Object[] keyTypeLabel = new Object[1];
        decryptString("", 1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), keyTypeLabel);
        logger.log(level, ((String) tag[0]).intern(), message.append(((String) keyTypeLabel[0]).intern()).append(keyType.name()).toString());
        try {
            this.mIsAuthenticated = false;
            switch (mCurrentAuth) {
                case Native: {
                    this.authenticateNative(currentKeyNo, keyType, sessionKey, mCurrentAuth);
                    this.mCurrentKeyNo = currentKeyNo;
                    this.mCurrentAuth = mCurrentAuth;
                    this.mIsAuthenticated = true;
                    final CryptoUtility provider = CardSession.getProvider();
                    final byte[] mAuthenticationCounter = this.mAuthenticationCounter;
                    final int bytesToLittleInt = ((EcKeyCodec) provider).bytesToInt(mAuthenticationCounter) + 1;
                    final CryptoUtility provider2 = CardSession.getProvider();
                    this.mAuthenticationCounter = ((EcKeyCodec) provider2).intToBytes(bytesToLittleInt, 3);
                    return;
                }
                case ISO: {
                    this.authenticateISO(currentKeyNo, keyType, sessionKey, mCurrentAuth);
                    this.mCurrentKeyNo = currentKeyNo;
                    this.mCurrentAuth = mCurrentAuth;
                    this.mIsAuthenticated = true;
                    final CryptoUtility provider3 = CardSession.getProvider();
                    final byte[] mAuthenticationCounter2 = this.mAuthenticationCounter;
                    final int bytesToLittleInt2 = ((EcKeyCodec) provider3).bytesToInt(mAuthenticationCounter2) + 1;
                    final CryptoUtility provider4 = CardSession.getProvider();
                    this.mAuthenticationCounter = ((EcKeyCodec) provider4).intToBytes(bytesToLittleInt2, 3);
                    break;
                }
                case AES: {
                    this.authenticateAES(currentKeyNo, keyType, sessionKey, mCurrentAuth);
                    this.mCurrentKeyNo = currentKeyNo;
                    this.mCurrentAuth = mCurrentAuth;
                    this.mIsAuthenticated = true;
                    final CryptoUtility provider5 = CardSession.getProvider();
                    final byte[] mAuthenticationCounter3 = this.mAuthenticationCounter;
                    final int bytesToLittleInt3 = ((EcKeyCodec) provider5).bytesToInt(mAuthenticationCounter3) + 1;
                    final CryptoUtility provider6 = CardSession.getProvider();
                    this.mAuthenticationCounter = ((EcKeyCodec) provider6).intToBytes(bytesToLittleInt3, 3);
                    return;
                }
                default: {
                    final Logger2 defaultLogger = modulesObj.channel;
                    final Object[] defaultTag = new Object[1];
                    decryptString("", View.MeasureSpec.makeMeasureSpec(0, 0), defaultTag);
                    final long elapsedRealtime = SystemClock.elapsedRealtime();
                    final Object[] defaultMessage = new Object[1];
                    decryptString("", (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1, defaultMessage);
                    defaultLogger.log(level, ((String) defaultTag[0]).intern(), ((String) defaultMessage[0]).intern());
                    return;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            final Object[] error = new Object[1];
            decryptString("", View.MeasureSpec.getSize(0), error);
            throw new ApduStatusException(((String) error[0]).intern(), 0);
        }
        DESFireEV1PredictableChallenge.stateA = (DESFireEV1PredictableChallenge.stateB + 109) % 128;
    }

    // Decodes an encoded string with the given key offset and stores it in result[0].
    private static void decryptString(String s, int keyHash, Object[] result) {
        Object characters = s;
        int index = DESFireEV1PredictableChallenge.scrambleIndex;
        DESFireEV1PredictableChallenge.scrambleState = (index + 101) % 128;
        if (s != null) {
            index += 23;
            DESFireEV1PredictableChallenge.scrambleState = index % 128;
            characters = s.toCharArray();
            DESFireEV1PredictableChallenge.scrambleIndex = (DESFireEV1PredictableChallenge.scrambleState + 33) % 128;
        }

        char[] input = (char[]) characters;
        XorStringHelper helper = new XorStringHelper();
        char[] decoded = XorStringHelper.transform(decryptKey ^ 0x735a8a4c0b094192L, input, keyHash);
        helper.position = 4;
        while (true) {
            int position = helper.position;
            if (position >= decoded.length) {
                break;
            }
            DESFireEV1PredictableChallenge.scrambleIndex = (DESFireEV1PredictableChallenge.scrambleState + 71) % 128;
            int offset = helper.offset = position - 4;
            decoded[position] = (char) (int) (decoded[position] ^ decoded[position % 4] ^ offset * (decryptKey ^ 0x735a8a4c0b094192L));
            position++;
            helper.position = position;
        }
        result[0] = new String(decoded, 4, decoded.length - 4);
    }

    public static void initKey() {
        decryptKey = 4638309794799522152L;
    }

    static {
        initKey();

        final int keyHash = android.os.Process.myTid() >> 22;
        final Object[] tag = new Object[1];
        decryptString("", keyHash, tag);
        TAG = ((String) tag[0]).intern();

        DESFireEV1PredictableChallenge.stateB = (DESFireEV1PredictableChallenge.stateA + 93) % 128;
    }
}
