package com.ralvelor.nfclib.desfire;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.nfc.CardSession;
import app.nfc.CardType;
import app.nfc.SecureTagSession;

import keys.SessionKey;

class DESFireEV2
extends DESFireEV1
implements IDESFireEV2 {
    private SubType subtype = SubType.UNKNOWN;

    boolean mIsEv2Authenticated = false;

    private byte[] mMacBuffer = null;
    protected int iSAI = 0;

    private byte[] mTranscationIdentifier = null;
    private int mCommandCounter = 0;
    protected SessionKey macSessionKeyInfo = null;
    protected byte pps1;

    private byte[] mCmdIV = null;
    private byte[] mRspIV = null;
    private int mSelectedApplication2 = 0;

    private boolean ev2ChangeKey = false;

    protected boolean isPPS1Present = false;
    private byte[] pRndR = null;

    protected byte[] chalRespBuffer = null;

    private long readerId;
    protected byte[] optionAndPubRespTime;

    private final SecureTagSession iso;
    private static final String TAG;


    private static final byte PICC_DEFAULT_DFNAME[];
    private static final String NXP_PUBLICKEY_DESFIRE_EV2;
    private static final String NXP_PUBLICKEY_DESFIRE_EV2_XL;

    // State of the string constant decoder
    private static int decodeCursor;
    private static int decodeStep = 1;
    private static char[] decodeTable;
    private static int decodeState;
    private static int decodeRound;


    public DESFireEV2(CardSession tagSession) {
        super(tagSession);
        mType = CardType.DESFIRE_EV2;
        // iso wraps the same session that was passed to the superclass.
        iso = new SecureTagSession(tagSession);
    }


    // The string constants are decoded when the class is loaded
    static {
        // decodeRound is set before initDecodeTable and the decodeString calls run.
        decodeRound = 1;
        initDecodeTable();
        char xlSeed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int xlOffset = View.MeasureSpec.getMode(0) + 114;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // The comparison gives the sign of fraction (-1, 0 or 1), so xlLength is 3891, 3890 or
        // 3889.
        int xlLength = 3890 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        Object[] xlOut = new Object[1];
        decodeString(xlSeed, xlOffset, xlLength, xlOut);
        // Each decodeString call returns its result through the one-element array rather than a
        // return value.
        NXP_PUBLICKEY_DESFIRE_EV2_XL = ((String) xlOut[0]).intern();
        char tagSeed = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 16387);
        int tagOffset = TextUtils.lastIndexOf("", '0') + 11;
        int tagLength = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagOffset, tagLength, tagOut);
        TAG = ((String) tagOut[0]).intern();
        char keySeed = (char) TextUtils.getCapsMode("", 0, 0);
        int keyOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 114;
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The sign of packedPosition is subtracted, so keyLength is 4004 when negative, 4003 when
        // zero and 4002 when positive.
        int keyLength = 4003 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        Object[] keyOut = new Object[1];
        decodeString(keySeed, keyOffset, keyLength, keyOut);
        NXP_PUBLICKEY_DESFIRE_EV2 = ((String) keyOut[0]).intern();
        PICC_DEFAULT_DFNAME = (new byte[] { -46, 118, 0, 0,
                -123, 1, 0 });
        // Runs after every constant is assigned. For a non-negative decodeState, the result stays
        // within 0 to 127.
        decodeRound = (decodeState + 85) % 128;
    }
}
