package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import codec.TextDecoder;
import app.nfc.CardType;
import app.nfc.CardSession;

class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {
	private static int decoderFlowCounter;
	private static int decoderFlowState = 1;
	private static long decoderKey;
	private static int flowCounterIn;
	private static char[] decoderTable;
	private final static String TAG;
	private static int flowCounterOut;
	private byte actBitRate;
	private boolean isFormatT4tInvoked = false;
	private boolean isActBitRatePresent = false;
	private String mNxpPublicKey;

	static {
		flowCounterOut = 1;
		initDecoderTable();
		// The tag is kept encoded in the decoder table.
		char charKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 32756);
		int count = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10;
		int offset = 198 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
		Object[] out = new Object[1];
		decodeString(charKey, count, offset, out);
		TAG = ((String) out[0]).intern();
		int flowValue = flowCounterIn + 71;
		flowCounterOut = flowValue % 128;
		if (flowValue % 2 == 0) {
			throw null;
		}
	}

	public DESFireEV3(CardSession session) {
		super(session);
		char charKey = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		int count = TextUtils.indexOf("", "", 0) + 114;
		int offset = -1 - TextUtils.indexOf("", '0', 0);
		Object[] out = new Object[1];
		decodeString(charKey, count, offset, out);
		mNxpPublicKey = ((String) out[0]).intern();
		mType = CardType.DESFireEV3;
	}

	public static void initDecoderTable() {
		char[] table = new char[4156];
		TextDecoder.copyChars("",
				"ISO-8859-1", table, 0, 4156);
		decoderTable = table;
		decoderKey = -5360676510316742864L;
	}
}
