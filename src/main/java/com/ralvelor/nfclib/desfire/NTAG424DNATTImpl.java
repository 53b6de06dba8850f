package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import codec.TextDecoder;

import app.nfc.CardSession;
import logging.CommandLogger;

class NTAG424DNATTImpl implements INTAG424DNATT {
    private static int bucket;
    private static long configValue;
    private static char[] decodedChars;
    private static final String TAG;
    private static int offset = 1;
    private static int counter;
    private static int counterStep = 1;
    private static final String mPublicKey;
    private final CardSession customModules;
    private final CommandLogger mLogger;
    private final NTAG424DNATTHelper mNTAG424DNATTHelper;
    private final byte[] appDFName = new byte[0];
    private final byte[] ndefFileId = new byte[]{4, -31};

    public NTAG424DNATTImpl(CardSession customModules) {
        if (MFPSecureMessagingManager.getIns().isAuthenticated()) {
            MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        }

        this.customModules = customModules;
        this.mLogger = customModules.channel;
        DESFireLightContext.getInstance().setLogger(customModules.channel);
        ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.transport);
        this.mNTAG424DNATTHelper = new NTAG424DNATTHelper(customModules);
    }

    // Fills the character table from which the class's constant strings are decoded.
    public static void initTables() {
        final char[] out = new char[3353];
        TextDecoder.decodeInto("", "ISO-8859-1", out, 0, 3353);
        decodedChars = out;
        configValue = 4287857551485410247L;
    }

    static {
        initTables();
        final int off = 114 + Color.alpha(0);
        final int len = 3120 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        final char key = (char) (48 - AndroidCharacter.getMirror('0'));
        final Object[] obj = new Object[1];
        decryptString(off, len, key, obj);
        mPublicKey = ((String) obj[0]).intern();
        final float f = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        final int offset = 14 - ((f > 0.0f) ? 1 : ((f == 0.0f) ? 0 : (-1)));
        final int length = 3075 - TextUtils.indexOf("", "");
        final char c = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        final Object[] obj2 = new Object[1];
        decryptString(offset, length, c, obj2);
        TAG = ((String) obj2[0]).intern();
        bucket = (NTAG424DNATTImpl.offset + 3) % 128;
    }
}
