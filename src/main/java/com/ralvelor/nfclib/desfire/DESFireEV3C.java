package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.View;

import codec.TextDecoder;
import app.nfc.CardSession;
import app.nfc.CardType;

class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {

    private static int decodeIndex;
    private static int decodeFlag = 1;
    private static int cacheIndex;
    private static long charKey;
    private static char[] charTable;
    private static final String TAG;
    private static int flowIndex;

    // Builds the character table, then decodes TAG from it
    static {
        flowIndex = 1;
        setState();
        char key = (char) (View.MeasureSpec.getMode(0) + 53180);
        int offset = 10 - TextUtils.lastIndexOf("", '0');
        int length = 38 - TextUtils.getTrimmedLength("");
        Object[] result = new Object[1];
        decodeObfuscatedString(key, offset, length, result);
        TAG = ((String) result[0]).intern();
        flowIndex = (cacheIndex + 83) % 128;
    }

    public DESFireEV3C(CardSession cardSession) {
        super(cardSession);
        mType = CardType.DESFIRE_EV3C;
    }

    public static void setState() {
        char[] chars = new char[2987];
        TextDecoder.fill("",
                "ISO-8859-1", chars, 0, 2987);
        charTable = chars;
        charKey = -4965926437253247765L;
    }
}
