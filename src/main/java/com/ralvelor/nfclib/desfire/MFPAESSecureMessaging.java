/*
 * Wraps outgoing APDUs and unwraps card responses for an AES secure-messaging session, using a CBC
 * cipher for data and an ECB cipher for IV derivation and MAC computation.
 * encipherCommunicationData pads and CBC-encrypts command data in Encrypted mode, appends an
 * 8-byte truncated MAC in Encrypted and MAC modes, and increments the session command counter for
 * any non-null APDU. decipherCommunicationData checks the status bytes, verifies the trailing
 * 8-byte MAC, and decrypts the payload in Encrypted mode. Both directions read the counter and
 * transaction identifier from the shared MFPSecureSessionData, so a command must be enciphered
 * before its response is deciphered: the response MAC and IV use the counter value after that
 * increment. Log text comes from static decode routines whose keys initKeys sets during class
 * initialization.
 */
package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.FeistelState;
import com.strings.decoder.PairCipherState;

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.CryptoConstants;
import w2.Cipher2;
import crypto.SessionKey;
import crypto.codec.Logger2;
import crypto.CryptoUtility;

/*
 * define a class that implements AES128 algorithm as defined in DESFire
 * for secure messaging
 */
class MFPAESSecureMessaging implements IMFPSecureMessagingType {

	private final static String TAG;
	private final static boolean enableAuthLogs = false;

	/**
	 * Session state read on every call: command counter, transaction identifier, and the session
	 * ENC and MAC keys; in this class only encipherCommunicationData advances the counter.
	 */
	private final MFPSecureSessionData mSecureSessionData;
	/* Crypto Gram */
	private final Cipher2 aesCBCModeCryptoGram;
	/**
	 * Used for padding, for deriving IVs by encrypting one block, and for the full MAC that
	 * calculateTruncatedMAC shortens.
	 */
	private final Cipher2 aesECBModeCryptoGram;

	private final Logger2 mLogger;

	public MFPAESSecureMessaging(MFPSecureSessionData secureSessionData,
			Cipher2 aesCBCCryptoGram, Cipher2 aesECBCryptoGram) {
		mSecureSessionData = secureSessionData;
		// Initialize crypto gram instances
		this.aesCBCModeCryptoGram = aesCBCCryptoGram;
		this.aesECBModeCryptoGram = aesECBCryptoGram;

		// The logger is taken from the DESFireLightContext singleton at construction, so that
		// context has to be reachable before this object is built.
		this.mLogger = DESFireLightContext.getInstance().getLogger();

	}

	/**
	 * Enciphering the command data based on Command Type
	 * (MAC or Encrypted or Plain)
	 */
	@Override
	public MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU apdu) {
		Object[] startMessage = new Object[1];
		decodeString(new int[] {}, ExpandableListView.getPackedPositionGroup(0L) + 32, startMessage);
		logDebug(((String) startMessage[0]).intern());

		StringBuilder sessionLog = new StringBuilder();
		Object[] sessionPrefix = new Object[1];
		decodeString(new int[] {}, 12 - MotionEvent.axisFromString(""), sessionPrefix);
		logDebug(sessionLog.append(((String) sessionPrefix[0]).intern()).append(mSecureSessionData).toString());
		// A null APDU is logged and returned as null without incrementing the command counter.
		if(apdu == null) {
			Object[] nullMessage = new Object[1];
			decodeString(new int[] {}, TextUtils.indexOf("", '0', 0) + 25, nullMessage);
			logDebug(((String) nullMessage[0]).intern());
			stateSeed = (stateCounter + 17) % 128;
			return null;
		}
		StringBuilder counterLog = new StringBuilder();
		Object[] counterPrefix = new Object[1];
		decodeString(new int[] {}, -16777190 - Color.rgb(0, 0, 0), counterPrefix);
		counterLog.append(((String) counterPrefix[0]).intern())
				.append(mSecureSessionData.getCommandCounter());
		float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		Object[] modePrefix = new Object[1];
		decodeString(new int[] {}, (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 31, modePrefix);
		logDebug(counterLog.append(((String) modePrefix[0]).intern())
				.append(apdu.getCommandCommunicationMode()).toString());
		// Encrypted enciphers the data and then leaves the switch for the MAC step, MAC goes
		// straight to that step, and any other mode only increments the counter and returns the
		// APDU unchanged.
		switch (apdu.getCommandCommunicationMode()) {
		case Encrypted:
			// With no command data in Encrypted mode nothing is enciphered, but the MAC is still
			// computed and appended below.
			if (apdu.getCommandData() != null) {
				StringBuilder dataLog = new StringBuilder();
				Object[] dataPrefix = new Object[1];
				decodeChars("", View.resolveSize(0, 0) + 17, dataPrefix);
				CryptoUtility utility = ViewUtils.factoryWith((String) dataPrefix[0], dataLog);
				byte[] commandData = apdu.getCommandData();
				logDebug(ViewUtils.appendEncoded((EcKeyCodec) utility, commandData, dataLog));
				byte[] dataToEncipher;
				int dataLength = apdu.getCommandData().length;
				// The third pad argument is 1 when the length is already a multiple of the block
				// size and 0 otherwise; with a 16-byte block, 16 bytes of data take the first
				// branch and 20 bytes take the second.
				if (dataLength % aesECBModeCryptoGram.getBlockSize()  == 0) {
					int state = stateCounter + 21;
					stateSeed = state % 128;
					dataToEncipher = aesECBModeCryptoGram.pad(apdu.getCommandData(),
							CryptoConstants.PADDING_MODE, 1);
				} 
				else {
					dataToEncipher = aesECBModeCryptoGram.pad(
									apdu.getCommandData(),
									CryptoConstants.PADDING_MODE,
									0);
					stateCounter = (stateSeed + 105) % 128;
				}
				StringBuilder paddedLog = new StringBuilder();
				long uptime = SystemClock.uptimeMillis();
				Object[] paddedPrefix = new Object[1];
				decodeString(new int[] {}, 20 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1), paddedPrefix);
				logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) paddedPrefix[0], paddedLog),
						dataToEncipher, paddedLog));
				// The command IV is derived from the current, not yet incremented, counter, so the
				// IV and the MAC below refer to the same counter value.
				Cipher2 encipher = aesCBCModeCryptoGram;
				SessionKey sessionENCKeyData = mSecureSessionData.getSessionENCKeyData();
				byte[] encipheredData = encipher.encrypt(calculateCommandIV(),
								dataToEncipher,
								sessionENCKeyData);
				StringBuilder encipheredLog = new StringBuilder();
				Object[] encipheredPrefix = new Object[1];
				decodeChars("", (ViewConfiguration.getTapTimeout() >> 16) + 22, encipheredPrefix);
				logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) encipheredPrefix[0], encipheredLog),
						encipheredData, encipheredLog));
				// The ciphertext replaces the command data, so the MAC below is computed over the
				// enciphered bytes.
				apdu.setCommandData(encipheredData);
			} else {
				long uptime = SystemClock.uptimeMillis();
				Object[] nullDataMessage = new Object[1];
				decodeString(new int[] {}, 29 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1), nullDataMessage);
				logDebug(((String) nullDataMessage[0]).intern());
			}
			break;
		case MAC:{
			break;
		}
		default:
			mSecureSessionData.incrementCommandCounter();
			return apdu;
		}
		Object[] macMessage = new Object[1];
		decodeChars("", (ViewConfiguration.getLongPressTimeout() >> 16) + 17, macMessage);
		logDebug(((String) macMessage[0]).intern());
		// MAC input is INS, the two-byte command counter, the transaction identifier, the command
		// header and the command data in that order; changing the order or any part changes the
		// MAC.
		byte[] ins 			= new byte[]{apdu.getIns()};
		byte[] cmdcounter	= ((EcKeyCodec) CardSession.getProvider()).intToBytes(
				mSecureSessionData.getCommandCounter(), 2);
		byte[] TI			= mSecureSessionData.getTransactionIdentifier();
		byte[] cmdheader	= apdu.getCommandHeader();
		byte[] cmddata		= apdu.getCommandData();
		byte[] source 		= ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] {ins,
				cmdcounter,
				TI,
				cmdheader,
				cmddata});
		
		StringBuilder macDataLog = new StringBuilder();
		Object[] macDataPrefix = new Object[1];
		decodeString(new int[] {}, 13 - View.combineMeasuredStates(0, 0), macDataPrefix);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macDataPrefix[0], macDataLog),
				source, macDataLog));
		// The full MAC is cut to 8 bytes and then appended after the command data.
		byte[] generateMAC = calculateTruncatedMAC(source);
		StringBuilder macLog = new StringBuilder();
		Object[] macPrefix = new Object[1];
		decodeString(new int[] {}, Color.alpha(0) + 27, macPrefix);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) macPrefix[0], macLog),
				generateMAC, macLog));
		apdu.setCommandData(((EcKeyCodec) CardSession.getProvider()).concatAll(
				new byte[][] {apdu.getCommandData(), generateMAC}));
		
		// Incremented only after the IV and MAC have used the old value; the response to this
		// command is verified against the new value.
		mSecureSessionData.incrementCommandCounter();
		return apdu;
	}

	/*
	 * Decipher will decipher the data based on the Response Communication mode
	 * cmdType
	 */
	@Override
	public ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU apdu,
			ResponseAPDU response) {
		Object[] startMessage = new Object[1];
		decodeChars("", 32 - (KeyEvent.getMaxKeyCode() >> 16), startMessage);
		logDebug(((String) startMessage[0]).intern());
		StringBuilder sessionLog = new StringBuilder();
		Object[] sessionPrefix = new Object[1];
		decodeString(new int[] {}, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 13, sessionPrefix);
		logDebug(sessionLog.append(((String) sessionPrefix[0]).intern()).append(mSecureSessionData).toString());
		// Process Response
		if(apdu != null) {
			stateCounter = (stateSeed + 99) % 128;
			if(response != null){
				// Status bytes go to Error.checkForISO7816Error before any MAC work, so anything
				// it throws propagates before the MAC is examined.
				verifyResponse(response.getResponseCode());
				/* Reading the secure mode type from the APDU */
				StringBuilder modeLog = new StringBuilder();
				Object[] modePrefix = new Object[1];
				decodeChars("", 24 - (ViewConfiguration.getEdgeSlop() >> 16), modePrefix);
				logDebug(modeLog.append(((String) modePrefix[0]).intern())
						.append(apdu.getResponseCommunicationMode()).toString());
				// Encrypted falls through into MAC, so both verify the trailing MAC and only
				// Encrypted also deciphers; Plain returns the response as received, with no MAC
				// check.
				switch (apdu.getResponseCommunicationMode()) {
				case Encrypted:
				case MAC:
					/*
					 * Take the responseMAC from the end of the response and take the
					 * remaining data
					 */
					if (response.getResponseData() != null && response.getResponseData().length >= 8) {
						byte[] responseMAC = Arrays.copyOfRange(
								response.getResponseData(),
								response.getResponseData().length - 8,
								response.getResponseData().length);
						StringBuilder responseMacLog = new StringBuilder();
						Object[] responseMacPrefix = new Object[1];
						decodeString(new int[] {}, (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 13,
								responseMacPrefix);
						logDebug(ViewUtils.appendEncoded(
								(EcKeyCodec) ViewUtils.factoryWith((String) responseMacPrefix[0], responseMacLog),
								responseMAC, responseMacLog));
						// When the response is exactly the 8 MAC bytes this is null, and that null
						// is passed to concatAll as the data element of the MAC input.
						byte[] responseData = response.getResponseData().length > 8
								? Arrays.copyOfRange(response.getResponseData(), 0,
										response.getResponseData().length - 8)
								: null;
						byte[] sw2 = new byte[]{ response.getSW2() };
						byte[] cmdCounter = ((EcKeyCodec) CardSession.getProvider()).intToBytes(
								mSecureSessionData.getCommandCounter(), 2);
						// Response MAC input is SW2, the two-byte command counter, the transaction
						// identifier and the data before the MAC; the counter is the value
						// encipherCommunicationData left for this exchange.
						byte[] generatedMAC = calculateTruncatedMAC(((EcKeyCodec) CardSession.getProvider())
								 .concatAll(new byte[][] {
										 sw2,
										 cmdCounter,
										 mSecureSessionData.getTransactionIdentifier(),
										 responseData}));
						StringBuilder generatedMacLog = new StringBuilder();
						Object[] generatedMacPrefix = new Object[1];
						decodeString(new int[] {}, (byte) KeyEvent.getModifierMetaStateMask() + 15, generatedMacPrefix);
						logDebug(ViewUtils.appendEncoded(
								(EcKeyCodec) ViewUtils.factoryWith((String) generatedMacPrefix[0], generatedMacLog),
								generatedMAC, generatedMacLog));
						// Arrays.equals compares length and every byte, so the computed and
						// received MACs must match exactly.
						if (Arrays.equals(generatedMAC, responseMAC)) {
							// Check for response data length 8, it means no
							// encrypted response data
							if (response.getResponseData().length == 8) {
								return new ResponseAPDU(null, response.getSW1(),
										response.getSW2());
							}
							byte[] payload = Arrays.copyOfRange(
									response.getResponseData(),
									0, response.getResponseData().length-8);
							// The payload is deciphered with the response IV, which uses the same
							// counter value as the response MAC; for example, 24 response bytes
							// give a 16-byte payload to decipher and an 8-byte MAC.
							if (apdu.getResponseCommunicationMode() == MFPCard.CommunicationMode.Encrypted) {
								Cipher2 decipher = aesCBCModeCryptoGram;
								SessionKey sessionENCKeyData = mSecureSessionData.getSessionENCKeyData();
								ResponseAPDU decipheredResponse = new ResponseAPDU(decipher.decrypt(
										calculateResponseIV(),
										payload,
										sessionENCKeyData),
										response.getSW1(),
										response.getSW2());
								int state = stateSeed + 27;
								stateCounter = state % 128;
								if (state % 2 != 0) {
									throw null;
								}
								return decipheredResponse;
							}
							// MAC mode returns the verified payload with the MAC removed.
							return new ResponseAPDU(
									payload,
									response.getSW1(),
									response.getSW2());
						}
						Object[] mismatchMessage = new Object[1];
						decodeString(new int[] {}, (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 29,
								mismatchMessage);
						// Raised when the computed MAC differs from the received one; no data is
						// returned.
						throw new SecurityException(((String) mismatchMessage[0]).intern());
					}
					Object[] truncatedMessage = new Object[1];
					decodeString(new int[] {}, TextUtils.lastIndexOf("", '0', 0) + 47, truncatedMessage);
					throw new SecurityException(((String) truncatedMessage[0]).intern());
				case Plain:
					return response;
				default: {
					int state = stateSeed + 77;
					stateCounter = state % 128;
					if (state % 2 != 0) {
						throw null;
					}
					return response;
				}
				}
			}
		}
		Object[] nullMessage = new Object[1];
		decodeChars("", 47 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), nullMessage);
		logDebug(((String) nullMessage[0]).intern());
		return null;
	}

	/**
	 * Called from encipherCommunicationData before the counter increments, so the IV matches the
	 * counter in the command MAC.
	 */
	private byte[] calculateCommandIV() {
		stateCounter = (stateSeed + 63) % 128;
		byte[] commandIV = calculateIV(true);
		int state = stateSeed + 99;
		stateCounter = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return commandIV;
	}

	/**
	 * Called only for Encrypted responses, after the MAC has matched.
	 */
	private byte[] calculateResponseIV() {
		stateCounter = (stateSeed + 125) % 128;
		byte[] responseIV = calculateIV(false);
		int state = stateSeed + 63;
		stateCounter = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return responseIV;
	}

	/**
	 * Derives a one-block IV by ECB-encrypting a two-byte label, the transaction identifier, the
	 * two-byte command counter and eight zero bytes with the session ENC key; with a four-byte
	 * transaction identifier the input is 2 + 4 + 2 + 8 = 16 bytes. The label bytes are swapped
	 * between directions, so command and response IVs differ even for the same counter.
	 */
	private byte[] calculateIV(boolean isCommandIV) {
		int state = (stateCounter + 7) % 128;
		stateSeed = state;
		byte[] sourceIV;
		if (!isCommandIV) {

			// @ for response IV 0x5A 0XA5
			sourceIV = new byte[] { 0X5A, (byte) 0XA5 };
		} else {

			// @ for command IV 0xA5 0X5A
			sourceIV = new byte[] { (byte) 0XA5, 0X5A };
			state += 39;
			stateCounter = state % 128;
		}

		byte[] cmdCounter = ((EcKeyCodec) CardSession.getProvider()).intToBytes(
				mSecureSessionData.getCommandCounter(), 2);
		// An all-zero block of the cipher's block size is passed in the IV position that encrypt
		// takes elsewhere in this class.
		byte[] generatedIV = aesECBModeCryptoGram
				.encrypt(new byte[aesECBModeCryptoGram.getBlockSize()],
						((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] {sourceIV,
										mSecureSessionData
												.getTransactionIdentifier(),
										cmdCounter,
										new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 }}),
						mSecureSessionData.getSessionENCKeyData());

		StringBuilder ivLog = new StringBuilder();
		Object[] ivPrefix = new Object[1];
		if (isCommandIV) {
			decodeChars("", 16 - (KeyEvent.getMaxKeyCode() >> 16), ivPrefix);
		} else {
			decodeChars("", 17 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), ivPrefix);
		}
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) ivPrefix[0], ivLog),
				generatedIV, ivLog));
		return generatedIV;
	}

	/**
	 * Needs a MAC of at least 16 bytes from mac; the odd-indexed bytes are moved to the front and
	 * the first 8 copied out, so bytes m0 to m15 become m1 m3 m5 m7 m9 m11 m13 m15.
	 */
	private byte[] calculateTruncatedMAC(byte[] inputData) {
		byte[] truncatedMAC = aesECBModeCryptoGram.mac(mSecureSessionData
				.getSessionMACKeyData(), inputData);
		stateCounter = (stateSeed + 97) % 128;
		final int maxTruncatedLength = 8;
		// keep the odd-indexed bytes of the 16-byte MAC
		for (int index = 0, i = 1; i < 16; i += 2, ++index) {
			stateCounter = (stateSeed + 113) % 128;
			truncatedMAC[index] = truncatedMAC[i];
		}
		return Arrays.copyOfRange(truncatedMAC, 0, maxTruncatedLength);

	}

	// Debug logging is disabled; only the internal state is advanced
	private void logDebug(String debugMessage) {
		int state = stateSeed + 105;
		stateCounter = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
	}

	/**
	 * These counters and key fields are static, so every instance and thread shares them; many
	 * methods rewrite stateSeed and stateCounter on each call.
	 */
	private static int primarySeq;
	private static int secondarySeq = 1;
	private static int stateSeed = 1;
	private static int stateCounter;
	/**
	 * Masked key words; decodeString XORs each entry with a fixed constant and keeps the low 32
	 * bits before use.
	 */
	private static int[] keyWords;
	/**
	 * Masked keys for decodeChars, which XORs each with a fixed constant and narrows the result to
	 * a char before every round.
	 */
	private static char keyA;
	private static char keyB;
	private static char keyC;
	private static char keyD;

	static {
		// initKeys has to run before the first decode call, since both decode routines read the
		// key fields it sets; TAG is decoded right after it.
		initKeys();
		Object[] decoded = new Object[1];
		decodeString(new int[] {}, ExpandableListView.getPackedPositionChild(0L) + 22, decoded);
		TAG = ((String) decoded[0]).intern();
		int state = stateSeed + 15;
		stateCounter = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
	}

	private static void verifyResponse(byte[] responseCode) {
		int state = stateSeed + 71;
		stateCounter = state % 128;
		int parity = state % 2;
		Error.checkForISO7816Error(responseCode);
		if (parity != 0) {
			int trap = 27 / 0;
		}
		stateCounter = (stateSeed + 119) % 128;
	}

	// Decodes a string stored as pairs of ints with a 16-round Feistel cipher
	private static void decodeString(final int[] encoded, final int length, final Object[] result) {
		final FeistelState cipherState = new FeistelState();
		final char[] block = new char[4];
		final char[] decoded = new char[encoded.length * 2];
		// The key words are unmasked into two separate copies; roundKeys, the copy the rounds use,
		// needs at least 18 entries: 16 round keys plus two final keys.
		int[] keys = keyWords;
		if (keys != null) {
			int count = keys.length;
			int[] unmasked = new int[count];
			secondarySeq = (primarySeq + 13) % 128;
			for (int i = 0; i < count; i++) {
				unmasked[i] = (int) (keys[i] ^ 0x48270871CCEB0BB9L);
			}
			keys = unmasked;
		}
		int keyCount = keys.length;
		int[] roundKeys = new int[keyCount];
		int[] sourceKeys = keyWords;
		if (sourceKeys != null) {
			secondarySeq = (primarySeq + 93) % 128;
			int sourceCount = sourceKeys.length;
			int[] unmasked = new int[sourceCount];
			for (int i = 0; i < sourceCount; i++) {
				unmasked[i] = (int) (sourceKeys[i] ^ 0x48270871CCEB0BB9L);
			}
			sourceKeys = unmasked;
		}
		System.arraycopy(sourceKeys, 0, roundKeys, 0, keyCount);
		cipherState.index = 0;
		while (true) {
			int position = cipherState.index;
			if (position >= encoded.length) {
				break;
			}
			// Each step reads two ints, splits them into four 16-bit chars, and rebuilds a 32-bit
			// left and right half from them.
			int word = encoded[position];
			char high = block[0] = (char) (word >> 16);
			char low = block[1] = (char) word;
			char nextHigh = block[2] = (char) (encoded[position + 1] >> 16);
			char nextLow = block[3] = (char) encoded[position + 1];
			cipherState.left = (high << 16) + low;
			cipherState.right = (nextHigh << 16) + nextLow;
			// The key order is reversed before the rounds and reversed back afterwards, so
			// roundKeys is in its original order at the start of every block.
			FeistelState.reverseKeys(roundKeys);
			for (int round = 0; round < 16; round++) {
				secondarySeq = (primarySeq + 53) % 128;
				int mixed = FeistelState.roundFunction(cipherState.left ^= roundKeys[round]) ^ cipherState.right;
				int previous = cipherState.left;
				cipherState.left = mixed;
				cipherState.right = previous;
			}
			// After 16 rounds the halves are swapped back, XORed with roundKeys[16] and
			// roundKeys[17], and split into four chars.
			int left = cipherState.left;
			int right = cipherState.left = cipherState.right;
			cipherState.right = left;
			int newRight = left ^ roundKeys[16];
			cipherState.right = newRight;
			int newLeft = right ^ roundKeys[17];
			cipherState.left = newLeft;
			block[0] = (char) (newLeft >>> 16);
			block[1] = (char) newLeft;
			block[2] = (char) (newRight >>> 16);
			block[3] = (char) newRight;
			FeistelState.reverseKeys(roundKeys);
			int offset = cipherState.index;
			// Each pair of input ints yields four output chars, so decoded holds twice as many
			// chars as encoded has ints.
			decoded[offset * 2] = block[0];
			decoded[offset * 2 + 1] = block[1];
			decoded[offset * 2 + 2] = block[2];
			decoded[offset * 2 + 3] = block[3];
			cipherState.index = offset + 2;
			secondarySeq = (primarySeq + 115) % 128;
		}
		// Only the first length chars are kept; if length exceeds the decoded count the result is
		// the empty string.
		result[0] = length <= decoded.length ? new String(decoded, 0, length) : "";
	}

	// Decodes a string of char pairs with a 16-round block cipher keyed by keyA..keyD
	private static void decodeChars(final String encoded, final int length, final Object[] result) {
		int seq = primarySeq;
		secondarySeq = (seq + 3) % 128;
		char[] chars;
		if (encoded != null) {
			seq += 15;
			secondarySeq = seq % 128;
			if (seq % 2 == 0) {
				encoded.toCharArray();
				throw null;
			}
			chars = encoded.toCharArray();
			secondarySeq = (primarySeq + 11) % 128;
		} else {
			chars = null;
		}
		final PairCipherState cipherState = new PairCipherState();
		// The input is processed two chars at a time, each pair transformed in place over 16
		// rounds with a running sum that starts at a fixed value and drops by a fixed step each
		// round.
		final char[] decoded = new char[chars.length];
		cipherState.position = 0;
		final char[] pair = new char[2];
		while (true) {
			int position = cipherState.position;
			if (position >= chars.length) {
				break;
			}
			pair[0] = chars[position];
			pair[1] = chars[position + 1];
			int sum = 58224;
			for (int round = 0; round < 16; round++) {
				char second = pair[1];
				char first = pair[0];
				// The second char is updated from the first, and then the first from the new
				// second; swapping these steps gives different output.
				char updated = (char) (second - (first + sum ^ (first << 4) + (char) (int) (keyA ^ 0xebabe605337844f0L)
						^ (first >>> 5) + (char) (int) (keyB ^ 0xebabe605337844f0L)));
				pair[1] = updated;
				int mix = updated + sum ^ (updated << 4) + (char) (int) (keyC ^ 0xebabe605337844f0L);
				pair[0] = (char) (first - ((updated >>> 5) + (char) (int) (keyD ^ 0xebabe605337844f0L) ^ mix));
				sum -= 40503;
			}
			int offset = cipherState.position;
			decoded[offset] = pair[0];
			decoded[offset + 1] = pair[1];
			cipherState.position = offset + 2;
		}
		// Same length rule as decodeString: the first length chars, or the empty string if length
		// exceeds what was decoded.
		result[0] = length <= decoded.length ? new String(decoded, 0, length) : "";
	}

	/**
	 * Public and repeatable; calling it again sets the same key values, and the static initializer
	 * calls it before any decoding.
	 */
	public static void initKeys() {
		MFPAESSecureMessaging.keyWords = new int[] {  };
		MFPAESSecureMessaging.keyD = 519;
		MFPAESSecureMessaging.keyA = 27167;
		MFPAESSecureMessaging.keyC = 18333;
		MFPAESSecureMessaging.keyB = 51397;
	}

}
