/*
 * Builds card-object wrappers for several DESFire, NTAG and MIFARE Identity card families from a
 * CardSession, and tells card types apart by reading the version bytes a card returns. Each
 * factory method checks a matching GaloisBlockOps flag. When the flag is off it throws a
 * ChannelException whose text comes from decodeString or decodeWithKeys. The version helpers read
 * the card, and if the reply is short they reconnect the reader, switch to the ISO command set and
 * read again. The static counters decodeState and buildState are shared by every method, updated
 * modulo 128, and the parity of their sums picks between branches. The static initializer runs
 * initKeys before any decoder can read the key fields.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CipherState;
import com.strings.decoder.XorStringHelper;

import java.util.Arrays;

import app.nfc.CardType;
import app.nfc.CardSession;

import app.error.ChannelException;

import common.LogLevel;

import licensing.GaloisBlockOps;

/**
 * This Factory class returns the Instance of the DESFire Card Impl , MIFARE
 * Identity Card , NTAG 424 DNA
 * 
 */
public class DESFireFactory {

	/**
	 * Filled by the first getInstance call that passes the factory flag, and returned unchanged by
	 * later calls.
	 */
	private static DESFireFactory instance = null;

	/**
	 * Reference bytes that isCardNTag413DNA compares the start of a read version against.
	 */
	private static final byte[] NTAG413_VERSION = {};
	/**
	 * Shared, class-wide counter pair kept in 0..127 by the modulo-128 updates; most methods read
	 * one and write the other, and whether the sum is odd or even selects which branch runs.
	 */
	private static int decodeState;
	private static int buildState = 1;

	/**
	 * Counters stepped by both decoders with the same modulo-128 pattern; they do not feed into
	 * any decoded output.
	 */
	private static int charCounter;
	private static int charCounterBase = 1;

	static {
		// Must precede any decode call because both decoders read the key fields this sets.
		// decodeState still holds its default 0 here, so buildState becomes 53.
		initKeys();
		buildState = (decodeState + 53) % 128;
	}

	/**
	 * @return Initialised DESFire Factory
	 */
	public static DESFireFactory getInstance() {
		// On the first call decodeState is still 0, so step is 9 and odd, buildState becomes 9,
		// and control reaches the flag check below.
		int step = decodeState + 9;
		buildState = step % 128;
		if (step % 2 == 0) {
			GaloisBlockOps.isFactoryEnabled();
			throw null;
		}
		// The instance is created only while the factory flag is on; with the flag off every call
		// throws, even if an instance already exists.
		if (GaloisBlockOps.isFactoryEnabled()) {
			if (DESFireFactory.instance == null) {
				DESFireFactory.instance = new DESFireFactory();
				int next = buildState + 39;
				decodeState = next % 128;
				if (next % 2 != 0) {
					throw null;
				}
			}
		} else {
			Object[] decoded = new Object[1];
			// View.MeasureSpec.getMode(0) is 0, so the decoder receives 1 as its second argument.
			decodeString("", View.MeasureSpec.getMode(0) + 1, decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}
		return DESFireFactory.instance;
	}

	/**
	 * It finds out the DESFire card version from the passed in card type.
	 * 
	 * @param session
	 * @param cardType
	 * @return byte[] type
	 */
	private byte[] getVersionFromDESFireCard(CardSession session,
			CardType cardType) {
		// Starts empty so the caller gets a zero-length array when no card object is built or
		// every read fails.
		byte[] version = new byte[0];
		IDESFireEV1 desFireEV1 = null;
		// The card type picks the implementation. DESFireEV2Compatible builds a DESFireEV2 without
		// a flag check, and any other type leaves desFireEV1 null.
		if (cardType == CardType.DESFireEV1) {
			if (GaloisBlockOps.isDESFireEV1Enabled()) {
				desFireEV1 = new DESFireEV1(session);
			} else {
				Object[] decoded = new Object[1];
				decodeString("", 1 - KeyEvent.keyCodeFromString(""), decoded);
				throw new ChannelException(((String) decoded[0]).intern());
			}
		} else if (cardType == CardType.DESFireEV2) {
			int step = buildState + 65;
			decodeState = step % 128;
			boolean enabled = GaloisBlockOps.isDESFireEV2Enabled();
			if (step % 2 != 0) {
				int trap = 91 / 0;
			}
			if (enabled) {
				desFireEV1 = new DESFireEV2(session);
				decodeState = (buildState + 47) % 128;
			} else {
				Object[] decoded = new Object[1];
				decodeString("", 1 - Color.red(0), decoded);
				throw new ChannelException(((String) decoded[0]).intern());
			}
		} else if (cardType == CardType.DESFireEV2Compatible) {
			desFireEV1 = new DESFireEV2(session);
		}

		// First read pass. If the reply is shorter than 2 or 3 bytes (the parity of buildState+75
		// picks the limit), the reader is closed and reopened and the ISO command set is selected
		// before one more read. Exceptions are logged and swallowed, so version keeps whatever was
		// last assigned.
		if (desFireEV1 != null) {
			int step = buildState + 75;
			decodeState = step % 128;
			try {
				if ((step % 2) != 0) {
					version = desFireEV1.getVersion();
					if (version.length < 2) {
						Object[] decoded = new Object[1];
						decodeString("", 1 - Drawable.resolveOpacity(0, 0), decoded);
						session.channel
								.log(LogLevel.DEBUG,
										"",
										((String) decoded[0]).intern());
						desFireEV1.getReader().close();
						desFireEV1.getReader().connect();
						desFireEV1.setCommandSet(IDESFireEV1.CommandSet.ISO);
						version = desFireEV1.getVersion();
					}
				} else {
					version = desFireEV1.getVersion();
					if (version.length < 3) {
						Object[] decoded = new Object[1];
						decodeString("", 1 - Drawable.resolveOpacity(0, 0), decoded);
						session.channel
								.log(LogLevel.DEBUG,
										"",
										((String) decoded[0]).intern());
						desFireEV1.getReader().close();
						desFireEV1.getReader().connect();
						desFireEV1.setCommandSet(IDESFireEV1.CommandSet.ISO);
						version = desFireEV1.getVersion();
					}
				}
			} catch (Exception e) {
				session.channel.logException(LogLevel.DEBUG,
						"", e.getMessage(), e);
			}
		}
		// Second retry whenever the result is still at most 3 bytes, for example a 3-byte reply
		// that passed the first-pass limit of 2. With no card object it only logs.
		if (version.length <= 3) {
			try {
				// A child packed position sets the top bit, so the value is negative, its sign is
				// -1 and the negated argument is 1.
				long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
				Object[] decoded = new Object[1];
				decodeString("", -(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), decoded);
				session.channel
						.log(LogLevel.DEBUG,
								"",
								((String) decoded[0]).intern());

				if (desFireEV1 != null) {
					desFireEV1.getReader().close();
					desFireEV1.getReader().connect();
					desFireEV1.setCommandSet(IDESFireEV1.CommandSet.ISO);
					version = desFireEV1.getVersion();
				}
			} catch (Exception e) {
				session.channel.logException(LogLevel.DEBUG,
						"", e.getMessage(), e);
			}
		}
		return version;
	}

	/**
	 * Assigns the constant key fields read by decodeString (longKey1) and decodeWithKeys (longKey,
	 * intKey, charKey); calling it again rewrites the same values.
	 */
	public static void initKeys() {
		longKey1 = -2255374755486420171L;
		longKey = -4493667858936883914L;
		charKey = '\u5035';
		intKey = 158995766;
	}

	/**
	 * Turns key0 into chars (null stays null) and passes them to XorStringHelper.transform with a
	 * seed masked from longKey1 and with key1. From index 4 on, each char is XORed with one of the
	 * first four chars and with its offset times the masked key. The first four chars are dropped
	 * and the result goes into objKey2[0]. The transformed buffer must hold at least four chars,
	 * or the String constructor throws.
	 */
	private static void decodeString(String key0, int key1, Object[] objKey2) {
		char[] chars = null;
		if (key0 != null) {
			charCounter = (charCounterBase + 69) % 128;
			chars = key0.toCharArray();
			charCounterBase = (charCounter + 77) % 128;
		}
		XorStringHelper helper = new XorStringHelper();
		char[] charBuffer = XorStringHelper.transform(longKey1 ^ 0x735a8a4c0b094192L, chars, key1);
		helper.position = 4;
		while (helper.position < charBuffer.length) {
			int position = helper.position;
			int offset = helper.counter = position - 4;
			// position % 4 cycles over the four leading chars, and the long product is cut to its
			// low 16 bits by the char cast.
			charBuffer[position] = (char) (int) (charBuffer[position]
					^ charBuffer[position % 4] ^ offset * (longKey1 ^ 0x735a8a4c0b094192L));
			helper.position = position + 1;
		}
		String result = new String(charBuffer, 4, charBuffer.length - 4);
		charCounter = (charCounterBase + 119) % 128;
		objKey2[0] = result;
	}

	/**
	 * Set only by initKeys and read only by decodeWithKeys.
	 */
	private static int intKey;
	private static char charKey;

	/**
	 * Decodes key0 with a keystream seeded from key1 and Jstring, tweaked by iKey2 and cKey3, and
	 * stores the result in objKey4[0]. The guard returns "" for null inputs or when Jstring or
	 * key1 has fewer than 4 chars, because the loop indexes the first four entries of both.
	 */
	private static void decodeWithKeys(String Jstring, String key0, String key1, int iKey2, char cKey3, Object[] objKey4) {
		if (Jstring == null || Jstring.length() < 4 || key0 == null || key1 == null || key1.length() < 4) { objKey4[0] = ""; return; }
		char[] cKey1 = key1 != null ? key1.toCharArray() : null;
		char[] cKey2 = null;
		if (key0 != null) {
			cKey2 = key0.toCharArray();
			charCounter = (charCounterBase + 5) % 128;
		}
		char[] stateChars = null;
		if (Jstring != null) {
			charCounter = (charCounterBase + 73) % 128;
			stateChars = Jstring.toCharArray();
		}

		CipherState cipherState = new CipherState();
		// Works on copies, so the caller's strings stay unchanged when the seed chars are tweaked
		// below.
		char[] sKey1 = new char[cKey1.length];
		char[] eKey = new char[stateChars.length];
		System.arraycopy(cKey1, 0, sKey1, 0, sKey1.length);
		System.arraycopy(stateChars, 0, eKey, 0, eKey.length);
		sKey1[0] ^= cKey3;
		eKey[2] += (char) iKey2;

		char[] resultData = new char[cKey2.length];

		cipherState.index = 0;
		// One output char per char of key0. Only indices 0..3 of the two state arrays are read or
		// written, through the modulo-4 indices.
		while (cipherState.index < cKey2.length) {
			charCounterBase = (charCounter + 15) % 128;
			int index = cipherState.index;
			int nextIndex = (index + 2) % 4;
			int lastIndex = (index + 3) % 4;
			int mixed = sKey1[index % 4] * 32718;
			char stateChar = eKey[nextIndex];
			char keyChar = (char) ((mixed + stateChar) % 65535);
			cipherState.current = keyChar;
			// The carry (key*32718+state)/65535 becomes later state and the new keystream char
			// replaces the key slot. Example: key 1 and state 2 give keyChar 32720 and carry 0.
			// With both at most 65535 the product and sum stay below Integer.MAX_VALUE.
			eKey[lastIndex] = (char) ((sKey1[lastIndex] * 32718 + stateChar) / 65535);
			sKey1[lastIndex] = keyChar;
			// The masked long and int keys are cut to their low 16 bits by the char cast.
			resultData[index] = (char) (int) (cKey2[index] ^ keyChar
					^ (longKey ^ 0xc1a348e4097a1536L) ^ (int) (intKey ^ 0xc1a348e4097a1536L)
					^ (char) (int) (charKey ^ 0xc1a348e4097a1536L));
			cipherState.index = index + 1;
		}
		objKey4[0] = new String(resultData);
	}
	/**
	 * longKey feeds decodeWithKeys and longKey1 feeds decodeString; both are set in initKeys.
	 */
	private static long longKey;
	private static long longKey1;

	/**
	 * It reads the version of an NTAG 413 DNA card.
	 * 
	 * @param session
	 * @return byte[] type
	 */
	private byte[] getVersionFromNTag413Card(CardSession session) {
		// Always uses the DESFireEV2 implementation with no flag check. It uses the same read,
		// reconnect and ISO retry pattern with a limit of 3 bytes, then closes the reader if it is
		// still connected.
		byte[] version = new byte[0];
		IDESFireEV1 ntag413Card = new DESFireEV2(session);
		try {
			version = ntag413Card.getVersion();
			if (version.length < 3) {
				decodeState = (buildState + 19) % 128;
				Object[] decoded = new Object[1];
				// getOffsetBefore returns 0 for offset 0, so the decoder receives 1.
				decodeString("", TextUtils.getOffsetBefore("", 0) + 1, decoded);
				session.channel
						.log(LogLevel.DEBUG,
								"",
								((String) decoded[0]).intern());
				ntag413Card.getReader().close();
				ntag413Card.getReader().connect();
				ntag413Card.setCommandSet(IDESFireEV1.CommandSet.ISO);
				version = ntag413Card.getVersion();
			}
			decodeState = (buildState + 65) % 128;
		} catch (Exception e) {
			session.channel.logException(LogLevel.DEBUG, "",
					e.getMessage(), e);
		}
		
		if(version.length <= 3) {
			buildState = (decodeState+11)%128;
			try {
				Object[] decoded = new Object[1];
				// Any double-tap timeout below 65536 ms shifts to 0, so the decoder receives 1.
				decodeString("", (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1, decoded);
				session.channel
						.log(LogLevel.DEBUG,
								"",
								((String) decoded[0]).intern());
				ntag413Card.getReader().close();
				ntag413Card.getReader().connect();
				ntag413Card.setCommandSet(IDESFireEV1.CommandSet.ISO);
				version = ntag413Card.getVersion();
				
			} catch (Exception e) {
				session.channel.logException(LogLevel.DEBUG, "",
						e.getMessage(), e);
			}
		}

		// Leaves the reader closed for the caller; a failure while closing is only logged.
		try {
			if (ntag413Card.getReader().isConnected()) {
				buildState = (decodeState + 5) % 128;
				ntag413Card.getReader().close();
			}
		} catch (Exception e) {
			session.channel.logException(LogLevel.DEBUG, "",
					e.getMessage(), e);
		}
		
		return version;
	}

	/**
	 * Returns a DESFire EV1 object for the given session.
	 * 
	 * @param session
	 * @return CardObject {@link IDESFireEV1} type, or null if the session is
	 *         null
	 */
	public IDESFireEV1 getDESFire(CardSession session) {
		// A null session returns null before the flag is checked, so no exception is thrown for
		// it.
		decodeState = (buildState + 11) % 128;
		if (session == null) {
			return null;
		}

		if ((GaloisBlockOps.isDESFireEV1Enabled())) {
			IDESFireEV1 desFireEV1 = new DESFireEV1(session);
			decodeState = (buildState + 13) % 128;
			return desFireEV1;
		}else{
			long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
			Object[] decoded = new Object[1];
			decodeString("", -(packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}
	}

	/**
	 * Returns a DESFire EV1 predictable challenge object for the given
	 * session.
	 * 
	 * @param session
	 * @return CardObject {@link IDESFireEV1PredictableChallenge} type, or null
	 *         if the session is null
	 */
	public IDESFireEV1PredictableChallenge getDESFireEV1PredictableChallenge(
			CardSession session) {
		// A null session returns null, while a non-null one needs the EV1 flag or a
		// ChannelException is thrown.
		int step = buildState + 73;
		decodeState = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		IDESFireEV1PredictableChallenge desFireEV1PreChallenge = null;
		if (session == null) {
			int next = decodeState + 11;
			buildState = next % 128;
			if (next % 2 == 0) {
				int trap = 53 / 0;
			}
			return desFireEV1PreChallenge;
		} else {

			if ((GaloisBlockOps.isDESFireEV1Enabled())) {
				desFireEV1PreChallenge = new DESFireEV1PredictableChallenge(
						session);
			} else {
				Object[] decoded = new Object[1];
				// '0' has no mirror and maps to itself (48), so the argument is 1.
				decodeString("", AndroidCharacter.getMirror('0') - 47, decoded);
				throw new ChannelException(((String) decoded[0]).intern());
			}
		}
		return desFireEV1PreChallenge;
	}

	/**
	 * Returns a DESFire EV2 object for the given session.
	 * 
	 * @param session
	 * @return CardObject {@link IDESFireEV2} type, or null if the session is
	 *         null
	 */
	public IDESFireEV2 getDESFireEV2(CardSession session) {
		// A null session returns null. Otherwise the EV2 flag decides between a DESFireEV2 and a
		// ChannelException.
		int step = decodeState + 111;
		buildState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		if (session == null) {
			buildState = (decodeState + 105) % 128;
			return null;
		}

		if ((GaloisBlockOps.isDESFireEV2Enabled())) {
			IDESFireEV2 desFireEV2 = new DESFireEV2(session);
			return desFireEV2;
		}else{
			Object[] decoded = new Object[1];
			// Any jump-tap timeout below 65536 shifts to 0, giving an argument of 1.
			decodeString("", (ViewConfiguration.getJumpTapTimeout() >> 16) + 1, decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}

	}

	/**
	 * Returns a DESFire EV3 object for the given session.
	 * 
	 * @param session
	 * @return CardObject {@link IDESFireEV3} type, or null if the session is
	 *         null
	 */
	public IDESFireEV3 getDESFireEV3(CardSession session) {
		// Gated by the EV2 flag, the same one that guards getDESFireEV2 and getDESFireEV3C.
		if (session == null) {
			decodeState = (buildState + 23) % 128;
			return null;
		}

		if ((GaloisBlockOps.isDESFireEV2Enabled())) {
			IDESFireEV3 desFireEV3 = new DESFireEV3(session);
			decodeState = (buildState + 111) % 128;
			return desFireEV3;
		}else{
			Object[] decoded = new Object[1];
			// 0L is not a child position, so getPackedPositionChild returns -1 and the argument is
			// 1.
			decodeString("", -ExpandableListView.getPackedPositionChild(0L), decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}

	}

	/**
	 * Returns a DESFire EV3C object for the given session.
	 * 
	 * @param session
	 * @return CardObject {@link IDESFireEV3C} type, or null if the session is
	 *         null
	 */
	public IDESFireEV3C getDESFireEV3C(CardSession session) {
		// A null session returns null. Otherwise the EV2 flag decides whether a DESFireEV3C is
		// built.
		int step = buildState + 91;
		decodeState = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		if (session == null) {
			int next = buildState + 13;
			decodeState = next % 128;
			if (next % 2 != 0) {
				int trap = 13 / 0;
			}
			return null;
		}

		if ((GaloisBlockOps
				.isDESFireEV2Enabled())) {
			IDESFireEV3C desFireEV3C = new DESFireEV3C(session);
			return desFireEV3C;
		}else{
			Object[] decoded = new Object[1];
			// indexOf("", "") is 0, giving an argument of 1.
			decodeString("", TextUtils.indexOf("", "") + 1, decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}

	}

	/**
	 * Returns a DESFire Light object for the given session.
	 * 
	 * @param session
	 * @return CardObject {@link IDESFireLight} type
	 */
	public IDESFireLight getDESFireLight(CardSession session) {
		// Has no null or flag check, so the session is passed on as given.
		IDESFireLight desFireLight = new DESFireLightImpl(session);
		buildState = (decodeState + 111) % 128;
		return desFireLight;
	}

	/**
	 * Returns a MIFARE Identity object for the given session.
	 * 
	 * @param session
	 * @return <code>IMIFAREIdentity</code> instance
	 */
	public IMIFAREIdentity getMIFAREIdentity(CardSession session) {
		// Like getDESFireLight, it builds the object with no null or flag check.
		IMIFAREIdentity mifareIdentityCardImp = new MIFAREIdentity(session);
		int step = decodeState + 111;
		buildState = step % 128;
		if (step % 2 == 0) {
			int trap = 50 / 0;
		}
		return mifareIdentityCardImp;
	}

	/**
	 * @param session
	 * @return <code>INTAG424DNA</code> Instance, or null if the session is
	 *         null
	 * 
	 *         Returns an NTAG 424 DNA object for the given session.
	 */
	public INTAG424DNA getNTAG424DNA(CardSession session) {
		// Gated by the NTAG flag. The refusal message comes from decodeWithKeys, seeded from the
		// process id and a view configuration value.
		int step = buildState + 47;
		decodeState = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		if (session == null) {
			buildState = (decodeState + 59) % 128;
			return null;
		}

		if(((GaloisBlockOps.isNTAGEnabled()))){
			INTAG424DNA ntag424dna = new NTAG424DNAImpl(session);
			return ntag424dna;
		}else{
			int shift = android.os.Process.myPid() >> 22;
			char seed = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
			Object[] decoded = new Object[1];
			decodeWithKeys("", "", "", shift, seed, decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}

	}

	/**
	 * @param session
	 * @return <code>INTAG424DNATT</code> Instance, or null if the session is
	 *         null
	 * 
	 *         Returns an NTAG 424 DNA TT object for the given session.
	 */
	public INTAG424DNATT getNTAG424DNATT(CardSession session) {
		// Same gating as getNTAG424DNA, but it builds the TT variant.
		int step = decodeState + 19;
		buildState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		if (session == null) {
			int next = decodeState + 107;
			buildState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return null;

		}

		if((GaloisBlockOps.isNTAGEnabled())){
			INTAG424DNATT ntag424dnatt = new NTAG424DNATTImpl(session);
			return ntag424dnatt;
		}else{
			int shift = TextUtils.getOffsetBefore("", 0) - 926284433;
			char seed = (char) Color.alpha(0);
			Object[] decoded = new Object[1];
			decodeWithKeys("", "", "", shift, seed, decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}

	}

	/**
	 * @param session
	 * @return <code>INTag413DNA</code> Instance, or null if the session is
	 *         null
	 * 
	 *         Returns an NTAG 413 DNA object for the given session.
	 */
	public INTag413DNA getNTag413DNA(CardSession session) {
		// A null session returns null. Otherwise the NTAG flag decides between an NTag413DNA and a
		// ChannelException.
		decodeState = (buildState + 89) % 128;
		if (session == null) {
			decodeState = (buildState + 85) % 128;
			return null;
		}

		if ((GaloisBlockOps.isNTAGEnabled())) {
			INTag413DNA ntag413dna = new NTag413DNA(session);
			return ntag413dna;
		}else{
			Object[] decoded = new Object[1];
			// Any max key code below 65536 shifts to 0, giving an argument of 1.
			decodeString("", (KeyEvent.getMaxKeyCode() >> 16) + 1, decoded);
			throw new ChannelException(((String) decoded[0]).intern());
		}

	}

	/**
	 * To check card Of Type DESFire EV1
	 * 
	 * @param session
	 * @return {@link Boolean} type
	 */
	public boolean isCardDESFireEV1(CardSession session) {
		// Reads with the EV1 implementation and accepts only a 28-byte reply with 0x04 first and
		// 0x01 in byte 3. The parity of decodeState+87 then picks which further byte test decides
		// the result.
		byte[] version = getVersionFromDESFireCard(session, CardType.DESFireEV1);
		if (version == null) {
			return false;
		}

		// A short or empty reply, such as after a failed read, falls through to false.
		if (version.length == 28) {
			if(version[0] == (byte) 0x04){
				
				buildState = (decodeState + 37) % 128;
				if(version[3] == 0x01){
					int step = decodeState + 87;
					buildState = step % 128;
					if(((step%2)==0)?version[0]==0:version[1]==1){
						return true;
					}
					int next = buildState + 51;
					decodeState = next % 128;
					if(((next%2)!=0)){
						throw null;
					}
				}
			}
		}
		return false;
	}

	/**
	 * To check card Of Type DESFire EV2
	 * 
	 * @param session
	 * @return {@link Boolean} type
	 */
	public boolean isCardDESFireEV2(CardSession session) {
		// Needs a 28-byte reply. Parity picks either byte 1 == 0x02 or byte 0 == 0x04 as the first
		// test, then byte 3 must be 0x12.
		byte[] version = getVersionFromDESFireCard(session, CardType.DESFireEV2);
		if (version == null) {
			return false;
		}

		if (version.length == 28) {
			int step = buildState + 65;
			decodeState = step % 128;
			if(((step%2)!=0)?version[1] == 0x02:version[0] == (byte) 0x04){
				if (version[3] == 0x12) {
					return true;
				}
				int next = decodeState + 63;
				buildState = next % 128;
				if(((next%2)==0)){
					throw null;
				}
			}
		}
		return false;
	}


	/**
	 * It checks for a MIFARE Identity Card type by selecting the MIFARE
	 * Identity application and inspecting the returned FCI.
	 * 
	 * @param session
	 * @return <code>boolean</code>. true if its a MIFARE Identity-card
	 */
	public boolean isCardMIFAREIdentity(CardSession session) {
		// Reconnects the reader, selects the MIFARE Identity application and inspects the FCI.
		// Byte 0 must be 0xAA, byte 2 must be 0xC1 or 0xC2 (parity may swap the first test), and
		// the identity type must contain the string built by decodeString. The finally block
		// closes the reader on every path, and a null or empty FCI yields false.
		IMIFAREIdentity mifareIdentity = new MIFAREIdentity(session);
		try {

			mifareIdentity.getReader().close();
			mifareIdentity.getReader().connect();

			byte fci[] = mifareIdentity.selectMIFAREIdentityAppAndReturnFCI();
			if (fci != null && fci.length > 0) {
				int step = buildState;
				decodeState = (step + 1) % 128;
				if ((fci[0] & 0xFF) != 0xAA) {
					return false;
				}
				step += 11;
				decodeState = step % 128;
				if (((step % 2 != 0) ? (fci[3] | 0x5521) != 0xE15 : (fci[2] & 0xFF) != 0xC1)
						&& (fci[2] & 0xFF) != 0xC2) {
					return false;
				}
				String identityType = MIFAREIdentityUtility
						.getInstance().getFCIInfoObjectForC1Type(fci).getIdentityType();
				Object[] decoded = new Object[1];
				// For a process id below 2^22 the shift gives 0, so the argument is 1.
				decodeString("", 1 - (android.os.Process.myPid() >> 22), decoded);
				if (!identityType.contains(((String) decoded[0]).intern())) {
					return false;
				}
				int next = buildState + 35;
				decodeState = next % 128;

				if (((next % 2) != 0)) {
					mifareIdentity.getReader().close();
					return false;
				}
				mifareIdentity.getReader().close();
				return true;
			}
		} catch (Exception e) {
			// Logs the exception message with a tag and prefix built by the two decoders, then
			// falls through to return false.
			Object[] decodedTag = new Object[1];
			decodeString("", TextUtils.indexOf("", "", 0, 0) + 1, decodedTag);
			String tag = ((String) decodedTag[0]).intern();
			Object[] decodedMessage = new Object[1];
			decodeWithKeys("", "", "", TextUtils.getTrimmedLength(""),
					(char) (18927 - ImageFormat.getBitsPerPixel(0)), decodedMessage);
			session.channel.log(LogLevel.DEBUG, tag,
					((String) decodedMessage[0]).intern() + e.getMessage());
			mifareIdentity.getReader().close();
		} finally {
			mifareIdentity.getReader().close();
		}

		mifareIdentity.getReader().close();
		return false;
	}

	/**
	 * To check card Of Type NTAG413 DNA
	 * 
	 * @param session
	 * @return {@link Boolean} type
	 */
	public boolean isCardNTag413DNA(CardSession session) {
		// Compares a prefix of the version read by getVersionFromNTag413Card with NTAG413_VERSION,
		// and only for replies of at least 7 bytes.
		boolean isNtagCard = false;

		byte[] version = getVersionFromNTag413Card(session);
		if (version == null) {
			int step = buildState + 71;
			decodeState = step % 128;
			return (step % 2) != 0;
		}
		
		if (version.length >= 7) {
			int step = buildState + 61;
			decodeState = step % 128;
			// Arrays.copyOf pads with zeros when asked for more bytes than the reply holds, so the
			// 96-byte copy is zero-filled past the reply.
			if((step%2)!=0)
				isNtagCard = Arrays.equals(Arrays.copyOf(version, 96), NTAG413_VERSION);
			else
				isNtagCard = Arrays.equals(
							Arrays.copyOf(version, 7), NTAG413_VERSION);
			int next = buildState + 59;
			decodeState = next % 128;
			if (next % 2 != 0) {
				int trap = 76 / 0;
			}
		}
		return isNtagCard;
	}

	/**
	 * To check card Of Type DESFire EV3
	 * 
	 * @param version
	 * @return {@link Boolean} type
	 */
	public boolean isCardDESFireEV3(byte[] version) {
		
		// Needs a 28-byte reply with byte 0 == 0x04, byte 1 0x00 or 0x01 (parity of buildState+121
		// picks which), byte 2 0x01 or 0x02, byte 3 0x33 and byte 6 0x05. For example, 04 01 02 33
		// .. .. 05 passes on the even branch.
		boolean isDESFireCard = false;

		if (version != null) {
			buildState = (decodeState + 49) % 128;
			if (version.length == 28) {
				if (version[0] == (byte) 0x04) {
					int step = buildState + 121;
					decodeState = step % 128;
					if (((step % 2) != 0) ? version[1] == 0x00 : version[1] == 0x01) {
						if ((version[2] == 0x01 || version[2] == 0x02)
								&& (version[3] == 0x33) && (version[6] == 0x05)) {
							decodeState = (buildState + 119) % 128;
							isDESFireCard = true;
						}
					}
				}
			}
		}

		return isDESFireCard;
	}

	/**
	 * To check card Of Type DESFire EV3C
	 * 
	 * @param version
	 * @return {@link Boolean} type
	 */
	public boolean isCardDESFireEV3C(byte[] version) {
		
		// Needs 28 bytes with 0x04, 0x01 first. If byte 2 is not 0x01, a parity-chosen test on
		// byte 4 or byte 2 must pass. Byte 3 must then be 0x33 and byte 6 0x04, and true is set
		// only when buildState+123 is even.
		boolean isDESFireCard = false;
		if (version != null) {
			if (version.length == 28) {
				if (version[0] == (byte) 0x04 && version[1] == 0x01) {
					if (version[2] != 0x01) {
						int step = buildState + 75;
						decodeState = step % 128;
						if (((step % 2) != 0) ? version[4] != 0x04 : version[2] != 0x02) {
							return isDESFireCard;
						}
					}
				
					if (version[3] == 0x33) {
						if ((version[6] == 0x04)) {
							int step = buildState + 123;
							decodeState = step % 128;
							if (((step % 2) == 0))
								isDESFireCard = true;
							buildState = (decodeState + 29) % 128;
						}
					}
				}
			}
		}

		return isDESFireCard;
	}
}
