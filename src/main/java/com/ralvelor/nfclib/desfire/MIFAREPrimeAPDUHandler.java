/*
 * Routes command APDUs to a card transport and logs both directions. The static initializer calls
 * initDecoder to fill the decoding table and key, then builds the singleton INS. setAPDUHandler
 * must be called before transceive, because the transport field starts out null. transceive builds
 * a debug label with decodeString, logs the outgoing bytes, sends them through the transport, logs
 * the reply and parses it into a ResponseAPDU. decodeString reads from the shared static
 * encodedChars and xorKey, so initDecoder must run before any decode.
 */
package com.ralvelor.nfclib.desfire;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.core.ApduTransport;
import crypto.codec.Logger2;
import crypto.CryptoUtility;
import common.LogLevel;

import com.google.android.material.datepicker.h_2;
import com.strings.decoder.Counter;

import crypto.codec.EcKeyCodec;

import app.util.ViewUtils;

class MIFAREPrimeAPDUHandler implements IMIFAREPrimeAPDUHandler {
	// Control-flow state counters
	private static int opState;
	private static int opCounter = 1;
	private static long xorKey;
	private static int callState;
	private static char[] encodedChars;
	public static final MIFAREPrimeAPDUHandler INS;
	private static int exchangeState;
	/**
	 * Log tag is the runtime simple class name, so a subclass logs under its own name.
	 */
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * The logger is fetched from the DESFireLightContext singleton when the instance is built.
	 * That context must therefore be usable when the static initializer creates INS.
	 */
	private final Logger2 mLogger = DESFireLightContext
			.getInstance().getLogger();
	/**
	 * transceive casts this to h_2, so the object passed to setAPDUHandler must also be of that
	 * type or the cast fails.
	 */
	private ApduTransport iApduHandler;

	static {
		exchangeState = 1;
		// initDecoder runs before INS is created, so the table and key exist before any instance
		// can decode a label.
		initDecoder();
		INS = new MIFAREPrimeAPDUHandler();
		int state = callState + 99;
		exchangeState = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
	}

	public void setAPDUHandler(ApduTransport apduTransceiver) {
		int state = callState;
		this.iApduHandler = apduTransceiver;
		int next = state + 83;
		exchangeState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
	}

	// Decodes a string from encodedChars and stores it in result[0].
	private static void decodeString(int start, int offset, char key, Object[] result) {
		// A negative length or offset, or a range running past encodedChars, yields an empty
		// result instead of an index error. start is the number of chars produced and offset is
		// the first index read.
		if (start < 0 || offset < 0 || offset + start > encodedChars.length) { result[0] = ""; return; }
		Counter counter = new Counter();
		long[] values = new long[start];
		counter.integerField = 0;
		opState = (opCounter + 109) % 128;
		while (true) {
			int index = counter.integerField;
			if (index >= start) {
				break;
			}
			// Each char is XORed with a fixed mask, with its index times (mask XOR xorKey), and
			// with key. Narrowing to char keeps only the low 16 bits.
			values[index] = (char) (int) (encodedChars[offset + index] ^ 0xa616c08ee57f916bL)
					^ index * (0xa616c08ee57f916bL ^ xorKey) ^ key;
			index++;
			counter.integerField = index;
		}
		char[] chars = new char[start];
		counter.integerField = 0;
		while (true) {
			int index = counter.integerField;
			if (index >= start) {
				break;
			}
			chars[index] = (char) (int) values[index];
			index++;
			counter.integerField = index;
		}
		String str = new String(chars);
		opCounter = (opState + 97) % 128;
		result[0] = str;
	}

	@Override
	public ResponseAPDU transceive(CommandAPDU cmd) {
		StringBuilder requestBuilder = new StringBuilder();
		// The label's length, offset and key come from Android framework calls on constant
		// arguments, and are then passed to decodeString.
		int requestLength = 13 - View.MeasureSpec.getMode(0);
		int requestOffset = ViewConfiguration.getWindowTouchSlop() >> 8;
		char requestKey = (char) (57956 - MotionEvent.axisFromString(""));
		Object[] requestLabel = new Object[1];
		decodeString(requestLength, requestOffset, requestKey, requestLabel);
		// The decoded label and the builder go to ViewUtils.factoryWith. The codec it returns,
		// cast to EcKeyCodec, produces the debug line from the command bytes.
		CryptoUtility requestCodec = ViewUtils.factoryWith((String) requestLabel[0], requestBuilder);
		byte[] cmdBytes = cmd.getBytes();
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) requestCodec, cmdBytes, requestBuilder));
		// The raw reply is logged before it is parsed, so a reply that later fails to parse still
		// shows up in the log.
		byte[] resultBytes = ((h_2) iApduHandler).n(cmd.getBytes());
		StringBuilder builder = new StringBuilder();
		int responseLength = View.resolveSizeAndState(0, 0, 0) + 13;
		int responseOffset = 13 - View.resolveSizeAndState(0, 0, 0);
		char responseKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
		Object[] responseLabel = new Object[1];
		decodeString(responseLength, responseOffset, responseKey, responseLabel);
		String str = ViewUtils.appendEncoded(
				(EcKeyCodec) ViewUtils.factoryWith((String) responseLabel[0], builder), resultBytes, builder);
		logDebug(str);
		ResponseAPDU response = ResponseAPDU.parse(resultBytes);
		int state = exchangeState + 31;
		callState = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return response;
	}

	public MIFAREPrimeAPDUHandler() {
	}

	public static void initDecoder() {
		encodedChars = new char[] {};
		xorKey = -2143078070811434196L;
	}

	/**
	 * Writes the message at DEBUG level, using TAG as the tag.
	 */
	public void logDebug(String message) {
		int state = callState + 15;
		exchangeState = state % 128;
		if (state % 2 == 0) {
			((Logger2) mLogger).log(LogLevel.DEBUG, TAG, message);
			int crash = 59 / 0;
		} else {
			((Logger2) mLogger).log(LogLevel.DEBUG, TAG, message);
		}
		callState = (exchangeState + 39) % 128;
	}
}
