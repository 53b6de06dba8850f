package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.nfc.CardSession;

import common.Cipher2;
import common.CommandLogger;
import common.CryptoUtility;

class DESFireLightImpl implements IDESFireLight {

    private static final byte NXP_VENDOR_ID = 0x04;

    private static final int TOTAL_USER_MEMORY = 640;

    private final CardSession customModules;
    private final CommandLogger mLogger;

    private final DESFireLightHelper mDESFireLightHelper;
    private final CryptoUtility mUtility;
    private final byte[] KEY_AES128_DEFAULT = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    Cipher2 mECBdesCipher;

    /**
     * These fields are static, so every instance and the static initializer share them.
     */
    private static int flowCounter;
    private static int flowState = 1;
    private static int apduExchange = 1;
    private static long decode;
    private static char[] getReader;
    private static int Base64;
    private static final String mPublicKey;
    private static final String TAG;
    private static final byte[] DEFAULT_DF_NAME_DFL_APP;
    private static final byte[] NDEF_APP_DFNAME;
    private static final byte[] NDEF_APP_ID;
    private static final byte[] NDEF_CC_FID;
    private static final byte[] NDEF_DATA_FID;

    static {
        AndroidApduHandler();
        // String constants are stored encoded and decoded at class load
        int keyLength = 114 - TextUtils.indexOf("", "", 0, 0);
        int keyOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4846;
        char keySeed = (char) (40833 - KeyEvent.getDeadChar(0, 0));
        // decodeString hands back its result through this one-element array, not a return value.
        Object[] keyResult = new Object[1];
        decodeString(keyLength, keyOffset, keySeed, keyResult);
        mPublicKey = ((String) keyResult[0]).intern();
        int tagLength = 16 - View.MeasureSpec.getMode(0);
        int tagOffset = View.combineMeasuredStates(0, 0) + 4542;
        char tagSeed = (char) KeyEvent.normalizeMetaState(0);
        Object[] tagResult = new Object[1];
        decodeString(tagLength, tagOffset, tagSeed, tagResult);
        TAG = ((String) tagResult[0]).intern();
        DEFAULT_DF_NAME_DFL_APP = new byte[]{-96, 0, 0, 3, -106, 86, 67, 65, 3, -16, 21, 64, 0, 0, 0, 11};
        NDEF_APP_DFNAME = new byte[]{-46, 118, 0, 0, -123, 1, 1};
        NDEF_APP_ID = new byte[]{-31, 16};
        NDEF_CC_FID = new byte[]{-31, 3};
        NDEF_DATA_FID = new byte[]{-31, 4};
        // Base64 keeps nextState reduced to 0..127. An odd nextState throws NullPointerException,
        // which fails class initialization and leaves the class unusable.
        int nextState = apduExchange + 47;
        Base64 = nextState % 128;
        if (nextState % 2 != 0) {
            throw null;
        }
    }

    public DESFireLightImpl(final CardSession customModules) {
        this.customModules = customModules;
        this.mLogger = customModules.channel;
        // Runs before any handler is wired, so a new instance never starts with the previous
        // session's authentication state.
        MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        // The context logs to the same channel held in mLogger.
        DESFireLightContext.getInstance().setLogger(customModules.channel);
        // INS is a static field, so this replaces the APDU handler for all its users; the most
        // recently constructed instance wins.
        ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.transport);
        mDESFireLightHelper = new DESFireLightHelper(customModules);
        mUtility = CardSession.getProvider();
    }

}
