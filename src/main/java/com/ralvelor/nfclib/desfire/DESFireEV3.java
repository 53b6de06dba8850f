/*
 * Extends the EV2 card class with EV3 behaviour: it formats the card as a Type 4 Tag with a
 * capability container (CC) and an NDEF file, and runs a three-step proximity check. It also
 * creates EV3 files, changes their settings, and runs value, record and data operations, each
 * routed through a per-command choice of communication mode. Public methods validate their
 * arguments, look up file settings with getDESFireEV3FileSettings, and pick Plain, MACed or the
 * file's own mode in getCorrectCommunicationSettingsApplied. They then either delegate to
 * inherited calls or build a DESFireCommand and run transceive. Log tags, messages and returned
 * strings come from decodeString, which reads the static decoderTable that the static initializer
 * fills first. The proximity-check methods share optionAndPubRespTime, pps1, actBitRate and
 * chalRespBuffer, so they must run as prepare, rounds, verify.
 */
package com.ralvelor.nfclib.desfire;


import app.util.ViewUtils;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.graphics.Color;
import android.media.AudioTrack;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.text.AndroidCharacter;
import android.nfc.NdefMessage;

import text.TextDecoder;
import app.nfc.CardType;
import app.nfc.CardSession;
import com.strings.decoder.Counter;
import nfc.KeyType;
import crypto.codec.EcKeyCodec;
import crypto.codec.DerivedKey;
import common.LogLevel;
import crypto.SessionKey;
import exceptions.ApduException;
import errors.TagFormatException;
import crypto.codec.Logger2;
import exceptions.ApduStatusException;
import exceptions.TagException2;
import exceptions.ProcessingException;
import exceptions.UsageException;
import strings.TextBuilders;
import crypto.CryptoUtility;
import crypto.CryptoConstants;
import ndef.NdefMessageWrapper;
import ndef.NdefPayload;

import java.util.Arrays;


/**
 * Static fields hold the decoder table, the decoder key and counters shared by every instance.
 * Instance fields hold per-card state for formatting and for the proximity check.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {
	private static int decoderFlowCounter;
	private static int decoderFlowState = 1;
	/**
	 * decodeString XORs this with a second fixed constant to get the per-index multiplier. It is
	 * set together with decoderTable in initDecoderTable.
	 */
	private static long decoderKey;
	private static int flowCounterIn;
	/**
	 * Filled once by initDecoderTable with 4156 chars. Every decodeString call reads a slice of it
	 * by offset and length, so each offset plus length used in this class must stay within 4156.
	 */
	private static char[] decoderTable;
	/**
	 * Decoded once in the static initializer and interned.
	 */
	private final static String TAG;
	private static int flowCounterOut;
	/**
	 * ACT bit-rate byte taken from the prepare-step reply when its option byte is 0x02. verifyPC
	 * appends it to both MAC inputs, but only while isActBitRatePresent is true.
	 */
	private byte actBitRate;
	/**
	 * True only while formatT4T() is running. It lets formatT4T(int) and formatT4T(int,
	 * SessionKey, byte[]) skip their size and key checks, so the -1 "use free memory" size can
	 * pass.
	 */
	private boolean isFormatT4tInvoked = false;
	/**
	 * Set by prepareProximityCheck and cleared by verifyPC once the second MAC input is built. At
	 * most one of this flag and isPPS1Present is used per check, because verifyPC tests PPS1
	 * first.
	 */
	private boolean isActBitRatePresent = false;
	/**
	 * Key text decoded in the constructor; doAsymmetricOriginalityCheck passes it to
	 * originalityCheck.
	 */
	private String mNxpPublicKey;
	private static int stateCounterA;
	private static int stateCounterB = 1;
	private static int exchangeState;
	private static int baseState = 1;
	// state counters mixed into the control flow
	private static int apduExchange;
	private static int Base64 = 1;
    // Counters that drive the opaque branches in the methods below
    private static int opaqueSeed;
    private static int opaqueState = 1;

	static {
		flowCounterOut = 1;
		// initDecoderTable must run before the first decodeString call, which here is the TAG
		// decode just below. Running it in the static initializer means the table and key exist
		// before any constructor or method can decode.
		initDecoderTable();
		// The tag is kept encoded in the decoder table.
		char charKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 32756);
		int count = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10;
		int offset = 198 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
		Object[] out = new Object[1];
		decodeString(charKey, count, offset, out);
		// Every decoded string in this class is interned, so repeated decodes of the same slice
		// share one String instance.
		TAG = ((String) out[0]).intern();
		int flowValue = flowCounterIn + 71;
		flowCounterOut = flowValue % 128;
		if (flowValue % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Passes the session to DESFireEV2 and then decodes the key text used by
	 * doAsymmetricOriginalityCheck.
	 */
	public DESFireEV3(CardSession session) {
		super(session);
		char charKey = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		int count = TextUtils.indexOf("", "", 0) + 114;
		int offset = -1 - TextUtils.indexOf("", '0', 0);
		Object[] out = new Object[1];
		decodeString(charKey, count, offset, out);
		mNxpPublicKey = ((String) out[0]).intern();
		// Assigned after super(session), so this value replaces any type the parent constructor
		// set. getDeliveryType only produces a string when the type is DESFireEV3.
		mType = CardType.DESFireEV3;
	}

	/**
	 * Builds the 4156-char table through TextDecoder with ISO-8859-1 and stores the multiplier
	 * seed. Both must be in place before decodeString runs, which the static initializer
	 * guarantees.
	 */
	public static void initDecoderTable() {
		char[] table = new char[4156];
		TextDecoder.decode("",
				"ISO-8859-1", table, 0, 4156);
		decoderTable = table;
		// decodeString XORs this with another constant to form its multiplier. Changing either
		// value changes every decoded string in the class.
		decoderKey = -5360676510316742864L;
	}

	/**
	 * Returns the maximum NDEF file size stored in the card's capability container. If the card is
	 * not in Type 4 Tag form, it throws ApduException with code 0 and sends nothing.
	 */
	private int checkIsT4TAndGetMaxNdefFileSizeFromCC() {

		if (isT4T()) {
			int selecedApp = mSelectedApplication;
			// A nonzero mSelectedApplication means some application is currently selected. The
			// master file is selected first, so the DF-name select below starts from the card
			// level.
			if (selecedApp != 0x000000)
			{
				exchangeState = (baseState + 9) % 128;
				isoSelectMasterFile();
				baseState = (exchangeState + 23) % 128;
			}
			
			// 0x04 is passed along with the DF name; in an ISO 7816-4 SELECT, that value selects
			// by DF name.
			isoSelectFile(DESFireConstants.NDEF_APP_DFNAME, (byte)0x04);
			
			// The CC file identifier is byte-reversed before the select, just as
			// formatT4TDESFireEV3 reverses the FIDs it passes to createFile and createApplication.
			isoSelectFileEFunderDF(((EcKeyCodec) mUtility).reverseBytes(DESFireConstants.NDEF_FID_CC));
			// Reads two bytes at offset 0x0B of the CC. formatT4TDESFireEV3 writes the NDEF file
			// size there, as bytes 11 and 12 of its 15-byte CC.
			byte[] ccData = isoReadBinary(0x0b, 0x02);
			String ccDataStr = ((EcKeyCodec) CardSession.getProvider()).bytesToHex(ccData);
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] removed = new Object[1];
			// The decoded text is removed from the hex form before parsing it as base 16. For
			// example, ccData {0x01, 0x00} gives hex "0100", and if the decoded text does not
			// occur in it, parseInt returns 256. An empty hex string instead falls back to
			// combining the two bytes big-endian: (0x01 << 8) | 0x00, which is also 256.
			decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 27200),
					2 - TextUtils.indexOf("", ""), View.combineMeasuredStates(0, 0) + 381, removed);
			
			// the remaining hex digits of the CC bytes hold the maximum NDEF size (the two bytes
			// themselves while the hex format is stripped)
			int ndef_max_size = ccDataStr.isEmpty() ? (ccData[0] & 0xFF) << 8 | ccData[1] & 0xFF
					: Integer.parseInt(ccDataStr.replace(((String) removed[0]).intern(), ""), 16);
			
			return ndef_max_size;
		}
		else{
			// Cards that are not T4T are rejected before anything is sent. writeNDEF relies on
			// this to stop before it compares sizes.
			Object[] message = new Object[1];
			decodeString((char) (36526 - ExpandableListView.getPackedPositionType(0L)), 24 - Color.blue(0),
					(android.os.Process.myPid() >> 22) + 357, message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
	}
	/**
	 * Turns the card into a Type 4 Tag. It authenticates at card level with sesKey, creates an
	 * NDEF application holding a CC file (number 1) and an NDEF file (number 2), writes both,
	 * reselects the card level and sets mIsT4T. A non-null key replaces application key 0 and
	 * changes one access value on both files. A negative tagSize sizes the NDEF file from free
	 * memory.
	 */
	private void formatT4TDESFireEV3(int tagSize, SessionKey sesKey, byte[] key) {
		try {
			byte[] fileSize;
			Object[] tag = new Object[1];
			decodeString((char) (TextUtils.getOffsetBefore("", 0) + 32755),
					10 - (ViewConfiguration.getKeyRepeatDelay() >> 16), Color.blue(0) + 198, tag);
			Object[] startMessage = new Object[1];
			decodeString((char) (TextUtils.indexOf("", "", 0) + 50261),
					(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 38,
					509 - View.combineMeasuredStates(0, 0), startMessage);
			// The requested size is logged as passed, so -1 appears when formatT4T() asked for the
			// free-memory size.
			modulesObj.channel.log(LogLevel.DEBUG, ((String) tag[0]).intern(),
					((String) startMessage[0]).intern() + tagSize);
			// Native authentication with 3DES is used throughout. The 16-byte default key is the
			// old key that changeKey replaces when a new key is given.
			IDESFireEV1.AuthType auth = IDESFireEV1.AuthType.Native;
			KeyType keyType = KeyType.THREE_DES;
			byte[] defaultkey = DESFireKeyUtils.KEY_3DES_DEFAULT_16;

			// A card that already reports T4T is left untouched; only a debug line is logged
			// before returning.
			if (isT4T()) {
				exchangeState = (baseState + 53) % 128;
				Object[] skippedTag = new Object[1];
				decodeString((char) (32755 - (android.os.Process.myTid() >> 22)),
						10 - (android.os.Process.getThreadPriority(0) + 20 >> 6), Color.green(0) + 198, skippedTag);
				long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] skippedMessage = new Object[1];
				decodeString((char) (13910 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
						(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 30,
						547 - Color.argb(0, 0, 0, 0), skippedMessage);
				modulesObj.channel.log(LogLevel.DEBUG, ((String) skippedTag[0]).intern(),
						((String) skippedMessage[0]).intern());
				int state = exchangeState + 81;
				baseState = state % 128;
				if (state % 2 == 0) {
					throw null;
				}
				return;
			}

			// Card-level application 0 is selected so that sesKey authenticates key 0 there before
			// the NDEF application is created.
			selectApplication(0x000000);
			authenticateHelper(0x0, auth, keyType, sesKey);
			// getUniqueAppIdForNdefAppUse supplies the new application id, and intToBytes below
			// packs it into 3 bytes.
			int newAppId = getUniqueAppIdForNdefAppUse().intValue();
			
			// Authentication is required for directory configuration data and for file management.
			// ISO file identifiers are enabled so the CC and NDEF files can carry their FIDs.
			// There are two application keys, both of keyType.
			EV3ApplicationKeySettings.Builder appSettingsBuilder = new EV3ApplicationKeySettings.Builder();
			appSettingsBuilder.setAuthenticationRequiredForDirectoryConfigurationDataEV3(true);
			appSettingsBuilder.setAuthenticationRequiredForFileManagementEV3(true);
			appSettingsBuilder.setIsoFileIdentifierPresentEV3(true);
			appSettingsBuilder.setMaxNumberOfApplicationKeysEV3(2);
			appSettingsBuilder.setKeyTypeOfApplicationKeysEV3(keyType);
			EV3ApplicationKeySettings ndefAppSettings = appSettingsBuilder.buildEV3();
			// The application FID is byte-reversed like the file FIDs used below.
			byte[] fids = ((EcKeyCodec) mUtility).reverseBytes(DESFireConstants.NDEF_APP_FID);

			// A 3-byte id: values up to 0xFFFFFF fit, and higher bytes are not carried.
			byte[] ndefIdBytes = ((EcKeyCodec) mUtility).intToBytes(newAppId, 3);
			createApplication(ndefIdBytes, (EV1ApplicationKeySettings) ndefAppSettings, fids,
					DESFireConstants.NDEF_APP_DFNAME);
			// The new application starts with default key 0, so authentication uses the 24-byte
			// 3DES default derived through the ECB cipher.
			selectApplication(newAppId);
			DerivedKey defaultSessionKey = getmECBdesCipher().deriveKey(DESFireKeyUtils.KEY_3DES_DEFAULT_24);
			authenticate(0, auth, keyType, defaultSessionKey);

			// With a new key, key 0 is first changed away from the 16-byte default. The session is
			// then rebuilt from the new key before the CC file is created, and authentication is
			// repeated after createFile.
			if(key != null){
				// The old key, new key and key version 0x00 are passed for key 0 of the new
				// application.
				changeKey(0, keyType, defaultkey, key, (byte)0x00);
				defaultSessionKey = getmECBdesCipher().deriveKey(key);

				authenticate(0, auth, keyType,
					defaultSessionKey);
				// CC file number 1 uses plain communication and has size 0x000F, matching the 15
				// bytes of dummyCcData. With a key, the fourth access value is 0x00 instead of the
				// 0x0E used in the keyless branch.
				createFile(0x01, ((EcKeyCodec) mUtility).reverseBytes(DESFireConstants.NDEF_FID_CC),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x00, 0x000F));
				authenticate(0, auth, keyType,
					defaultSessionKey);
			}
			else
			{
				// Without a new key, all four access values are 0x0E.
				createFile(0x01, ((EcKeyCodec) mUtility).reverseBytes(DESFireConstants.NDEF_FID_CC),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x0E, 0x000F));
			}

			// tagSize -1, as passed by formatT4T(), selects getFreeMemory. For example, 2000 bytes
			// free gives a 2000-byte NDEF file. Zero or a positive value is used as given.
			int ndefSize = tagSize;
			if (ndefSize < 0) {
				exchangeState = (baseState + 5) % 128;
				ndefSize = getFreeMemory();
			}
			// The size is packed into two bytes. The CC stores them as fileSize[1] then
			// fileSize[0], the reverse of intToBytes' order, and
			// checkIsT4TAndGetMaxNdefFileSizeFromCC reads them back from offset 0x0B.
			fileSize = ((EcKeyCodec) mUtility).intToBytes(ndefSize, 2);
			// The 15-byte CC starts with its own length 0x000F and mapping version 0x20. After MLe
			// and MLc comes the file-control TLV: the NDEF FID at indexes 9 and 10, the size at 11
			// and 12, and two access bytes of 0x00 at 13 and 14.
			byte[] dummyCcData = { 0x00, 0x0F, 0x20, 0x00, 0x3B, // MLe
					0x00, 0x34, // MLc
					0x04, 0x06, DESFireConstants.NDEF_FID_DATA[0], DESFireConstants.NDEF_FID_DATA[1], // File Control TLV
					fileSize[1], fileSize[0], 0x00, 0x00 };
			// writeDataHelper reads file 1's settings and picks the communication mode for command
			// 0x3D before writing, so the file must already exist.
			writeDataHelper(0x01, 0x00, dummyCcData);
			if(key != null){
			// NDEF file number 2 has exactly ndefSize bytes. Its fourth access value follows the
			// same key/no-key rule as the CC file.
			createFile(0x02, ((EcKeyCodec) mUtility).reverseBytes(DESFireConstants.NDEF_FID_DATA),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x00, ndefSize));
			}else{
			createFile(0x02, ((EcKeyCodec) mUtility).reverseBytes(DESFireConstants.NDEF_FID_DATA),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x0E, ndefSize));
			}
			// Initial NDEF file content: the two-byte length 0x0003 followed by three bytes, so
			// the file holds a length-prefixed message from the start.
			byte[] readNdef = { 0x00, 0x03, (byte)0xD0, 0x00, 0x00 };

			// Written at offset 0 of file 2, which must exist, because writeDataHelper looks up
			// its settings first.
			writeDataHelper(0x02, 0x00, readNdef);
			// The card level is reselected, so later ISO selects in
			// checkIsT4TAndGetMaxNdefFileSizeFromCC start from there.
			selectApplication(0x000000);

			// Set only after both files are created and written. An exception earlier in the
			// sequence leaves the flag as it was.
			mIsT4T = true;
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			float scrollFriction = ViewConfiguration.getScrollFriction();
			Object[] doneTag = new Object[1];
			decodeString((char) (32756 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
					11 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
					198 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), doneTag);
			Object[] doneMessage = new Object[1];
			decodeString((char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 42889),
					View.MeasureSpec.makeMeasureSpec(0, 0) + 25, 578 - Gravity.getAbsoluteGravity(0, 0), doneMessage);
			// Completion is logged only on the path that created and wrote both files.
			modulesObj.channel.log(LogLevel.DEBUG, ((String) doneTag[0]).intern(), ((String) doneMessage[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			// an out-of-range index while formatting is reported as a format failure
			Object[] message = new Object[1];
			// Only ArrayIndexOutOfBoundsException is turned into TagFormatException; other
			// exceptions from the card calls propagate unchanged.
			decodeString((char) (31438 - Color.alpha(0)), 19 - View.getDefaultSize(0, 0),
					603 - (ViewConfiguration.getScrollBarSize() >> 8), message);
			throw new TagFormatException(((String) message[0]).intern(), 0);
		}
	}

	/**
	 * Puts into output[0] a string of length chars built from decoderTable[offset] onward. offset
	 * plus length must stay within the table.
	 */
	private static void decodeString(char seed, int length, int offset, Object[] output) {
		// key is the per-index multiplier. Index i mixes i*key into the XOR, so equal table chars
		// at different positions decode to different chars.
		long key = decoderKey ^ 0xA616C08EE57F916BL;
		// A length of 0 gives an empty string. A negative length throws
		// NegativeArraySizeException, and an offset outside the table throws
		// ArrayIndexOutOfBoundsException.
		long[] values = new long[length];
		// Counter is only a holder for the loop index here.
		Counter ctr = new Counter();
		for (ctr.index = 0; ctr.index < length; ctr.index++) {
			// stateCounterA and stateCounterB advance on every char but never feed into values.
			int next = stateCounterB = (stateCounterA + 121) % 128;
			// Each output char is the low 16 bits of (table char ^ constant ^ i*key ^ seed). At
			// index 0 the multiplier term is zero, so the char depends only on the table char, the
			// constant's low 16 bits and seed.
			values[ctr.index] = (char) (int) (decoderTable[offset + ctr.index] ^ 0xA616C08EE57F916BL)
					^ ctr.index * key ^ seed;
			stateCounterA = (next + 59) % 128;
		}
		// The long values are cut to 16 bits here, which is the only truncation that affects the
		// output.
		char[] c = new char[length];
		for (ctr.index = 0; ctr.index < length; ctr.index++)
			c[ctr.index] = (char) (int) values[ctr.index];
		// The result is written into slot 0 of the caller's array; callers cast it and intern it.
		output[0] = new String(c);
	}

	/**
	 * Converts a proximity-check reply into an exception; returning normally means the status was
	 * accepted. Native mode reads the status from respBuf[0], ahead of the data. Other modes use
	 * only sw1/sw2.
	 */
	private void invalidPCResponse(final byte[] respBuf, final byte cmd,
			final byte sw1, final byte sw2) {
		// A null buffer always throws ApduStatusException, whatever the command set.
		if (respBuf == null) {
			final Object[] arrobject = new Object[1];
			decodeString((char) (-1 - MotionEvent.axisFromString("")),
					(int) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 26),
					(int) (3378 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
					arrobject);
			throw new ApduStatusException(((String) arrobject[0]).intern(), 0);
		}
		// Native replies carry their status in respBuf[0] and are checked there first. ISO replies
		// are checked only through sw1 and sw2 after the switch. Any other command set returns at
		// once.
		switch (this.mCmdSet) {
		case Native: {
			// s1 is the first byte of the reply data, which native mode uses as the status byte.
			final byte s1 = (byte) respBuf[0];
			// -112 is 0x90, the accepted native status; it returns before any command-specific
			// check.
			if (s1 == -112) {
				int state = Base64 + 125;
				apduExchange = state % 128;
				if (state % 2 != 0) {
					throw null;
				}
				return;
			}
			// -16 is 0xF0, sent by prepareProximityCheck. Status 0x0B or 0x0C throws
			// TagException2; any other status continues past the switch.
			if (cmd == (byte) -16) {
				apduExchange = (Base64 + 119) % 128;
				if (s1 == 11) {
					final Object[] arrobject = new Object[1];
					decodeString((char) View.MeasureSpec.getSize(0),
							(int) (ExpandableListView.getPackedPositionGroup(0L) + 76),
							(int) (3404 - KeyEvent.normalizeMetaState(0)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s1 == 12) {
					final long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
					final Object[] arrobject = new Object[1];
					decodeString((char) (6091 - (android.os.Process.myPid() >> 22)),
							(int) (37 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)),
							(int) (3480 - Gravity.getAbsoluteGravity(0, 0)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				// break, not return: native replies also go through the sw1/sw2 checks below.
				break;
			}
			// -14 is 0xF2, sent in each round of proximityCheck. Status checks apply only when the
			// reply is not 8 bytes long, and they cover 0x0B, 0x0C, 0x07 and 0xCA (-54).
			if (cmd == (byte) -14) {
				if (respBuf.length != 8) {
					if (s1 == 11) {
						final long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
						final float complexToFloat = TypedValue.complexToFloat(0);
						final Object[] arrobject = new Object[1];
						decodeString(
								(char) ((actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) - 1),
								(int) (18 - (ViewConfiguration.getTapTimeout() >> 16)),
								(int) (3516 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
					if (s1 == 12) {
						final Object[] arrobject = new Object[1];
						decodeString((char) (55278 - TextUtils.getOffsetBefore("", 0)),
								(int) (58 - TextUtils.indexOf("", '0')),
								(int) (3534 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
					if (s1 == 7) {
						final Object[] arrobject = new Object[1];
						decodeString((char) (42416 - View.resolveSize(0, 0)),
								(int) (45 - TextUtils.getTrimmedLength("")),
								(int) (3593 - View.MeasureSpec.getMode(0)),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
					if (s1 == -54) {
						final Object[] arrobject = new Object[1];
						decodeString((char) (ExpandableListView.getPackedPositionChild(0L) + 1),
								(int) (49 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
								(int) (MotionEvent.axisFromString("") + 3639),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
				}
				break;
			}
			// -3 is 0xFD, sent by verifyPC. Status 0x0B, 0x0C or 0xCA throws TagException2.
			if (cmd == (byte) -3) {
				Base64 = (apduExchange + 51) % 128;
				if (s1 == 11) {
					final Object[] arrobject = new Object[1];
					decodeString((char) (ViewConfiguration.getScrollBarSize() >> 8),
							(int) (18 - Color.argb(0, 0, 0, 0)),
							(int) (3516 - (ViewConfiguration.getEdgeSlop() >> 16)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s1 == 12) {
					final Object[] arrobject = new Object[1];
					decodeString((char) (1828 - (ViewConfiguration.getScrollBarSize() >> 8)),
							(int) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 36),
							(int) (3687 - View.getDefaultSize(0, 0)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s1 == -54) {
					final float length = PointF.length(0.0F, 0.0F);
					final long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
					final Object[] arrobject = new Object[1];
					decodeString((char) Color.blue(0),
							(int) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 49),
							(int) (3639 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
			}
			break;
		}
		// ISO mode has no status byte in the data and goes straight to the sw1/sw2 checks.
		case ISO:
			break;
		default:
			return;
		}
		// sw2 is compared with the same status values per command as the native branch used for
		// respBuf[0].
		final byte s2 = (byte) sw2;
		// Only sw1 0x91 (-111) leads to the sw2 checks; any other sw1 returns normally.
		if ((byte) sw1 != -111) {
			return;
		}
		// For 0xF0, sw2 0x0B or 0x0C throws. For example, sw1 0x91 with sw2 0x0C throws
		// TagException2, while sw1 0x90 with the same sw2 returns.
		if (cmd == (byte) -16) {
			if (s2 == 11) {
				final Object[] arrobject = new Object[1];
				decodeString((char) View.MeasureSpec.getSize(0),
						(int) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 76),
						(int) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 3404),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
			if (s2 == 12) {
				final long elapsedRealtime = SystemClock.elapsedRealtime();
				final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				final Object[] arrobject = new Object[1];
				decodeString(
						(char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 6090),
						(int) (36 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
						(int) (3481 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
		} else if (cmd == (byte) -14) {
			final int state = Base64 + 111;
			apduExchange = state % 128;
			final int parity = state % 2;
			final int length = respBuf.length;
			if (parity != 0 ? length != 40 : length != 8) {
				if (s2 == 11) {
					final Object[] arrobject = new Object[1];
					decodeString((char) KeyEvent.keyCodeFromString(""),
							(int) ((ViewConfiguration.getTouchSlop() >> 8) + 18),
							(int) (3516 - (android.os.Process.myTid() >> 22)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s2 == 12) {
					final long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
					final Object[] arrobject = new Object[1];
					decodeString((char) (TextUtils.indexOf("", "", 0) + 55278),
							(int) ((KeyEvent.getMaxKeyCode() >> 16) + 59),
							(int) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 3533),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s2 == 7) {
					final long elapsedRealtime = SystemClock.elapsedRealtime();
					final Object[] arrobject = new Object[1];
					decodeString(
							(char) (42417 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
							(int) (44 - TextUtils.lastIndexOf("", '0', 0, 0)),
							(int) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 3593),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s2 == -54) {
					final long uptimeMillis = SystemClock.uptimeMillis();
					final long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
					final Object[] arrobject = new Object[1];
					decodeString(
							(char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
							(int) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 50),
							(int) (3638 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
			}
		} else if (cmd == (byte) -3) {
			// For 0xFD, sw2 0x0B, 0x0C or 0xCA throws, matching the native branch.
			if (s2 == 11) {
				final Object[] arrobject = new Object[1];
				decodeString((char) Color.red(0),
						(int) (18 - (ViewConfiguration.getTouchSlop() >> 8)),
						(int) (3515 - ImageFormat.getBitsPerPixel(0)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
			if (s2 == 12) {
				final Object[] arrobject = new Object[1];
				decodeString((char) (android.os.Process.getGidForName("") + 1829),
						(int) (View.MeasureSpec.makeMeasureSpec(0, 0) + 36),
						(int) (3687 - View.MeasureSpec.makeMeasureSpec(0, 0)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
			if (s2 == -54) {
				final Object[] arrobject = new Object[1];
				decodeString((char) TextUtils.getOffsetAfter("", 0),
						(int) (49 - TextUtils.indexOf("", "", 0, 0)),
						(int) (3638 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
		}
	}

	/**
	 * Sends the plain 0xF0 command and stores the reply's three option/response-time bytes.
	 * Depending on the option byte, it also keeps a PPS1 byte or an ACT bit-rate byte. verifyPC
	 * builds both MAC inputs from what is stored here.
	 */
	private void prepareProximityCheck() {
		final DESFireCommand rndcmd = new DESFireCommand(
				(byte) -16, IDESFireEV1.CommunicationType.Plain,
				this.mCmdSet);
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
				this.mCmdSet);
		transceive(rndcmd, response);
		// The status is checked before the data is parsed, so error replies throw before
		// copyOfRange runs.
		invalidPCResponse(response.getData(), (byte) -16,
				response.mSW1, response.mSW2);
		byte[] respData = response.getData();
		switch (this.mCmdSet) {
		case Native: {
			// Native data starts with the status byte, so indexes 1 to 3 are taken. For example,
			// {0x90, 0x01, 0x00, 0x20, 0x05} gives {0x01, 0x00, 0x20}, and because the option byte
			// is 0x01, pps1 becomes 0x05.
			this.optionAndPubRespTime = Arrays.copyOfRange(respData, 1, 4);
			// PPS1 is taken only when a fifth byte exists and the option byte is 0x01.
			if (respData.length > 4 && this.optionAndPubRespTime[0] == 0x01) {
				this.pps1 = respData[4];
				this.isPPS1Present = true;
				apduExchange = (Base64 + 105) % 128;
			} else if (respData.length > 4) {
				// The ACT bit-rate branch runs only when a fifth byte exists and PPS1 was not
				// taken.
				int state = Base64;
				final int next = state + 111;
				apduExchange = next % 128;
				if (next % 2 != 0 ? this.optionAndPubRespTime[1] == 4
						: this.optionAndPubRespTime[0] == 0x02) {
					this.actBitRate = respData[4];
					this.isActBitRatePresent = true;
					state += 121;
					apduExchange = state % 128;
				}
			}
			final Logger2 logger = modulesObj.channel;
			final LogLevel level = LogLevel.DEBUG;
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			final Object[] tagObject = new Object[1];
			decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 32756),
					(int) (10 - (ViewConfiguration.getTapTimeout() >> 16)),
					(int) (TextUtils.indexOf("", "", 0, 0) + 198),
					tagObject);
			final String tag = ((String) tagObject[0]).intern();
			final Object[] msgObject = new Object[1];
			decodeString((char) (29548 - TextUtils.indexOf("", '0', 0)),
					(int) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 39),
					(int) (3282 - View.combineMeasuredStates(0, 0)),
					msgObject);
			logger.log(level, tag, ((String) msgObject[0]).intern());
			apduExchange = (Base64 + 3) % 128;
			break;
		}
		case ISO: {
			// ISO data has no status byte: indexes 0 to 2 hold the three bytes, and index 3 holds
			// the optional byte.
			this.optionAndPubRespTime = Arrays.copyOfRange(respData, 0, 3);
			// break checkOptions skips the ACT bit-rate test once PPS1 has been taken, so this
			// branch sets at most one of the two flags.
			checkOptions: {
				if (respData.length > 3) {
					final int state = Base64 + 103;
					apduExchange = state % 128;
					if (this.optionAndPubRespTime[0] == 0x01) {
						this.pps1 = respData[3];
						this.isPPS1Present = true;
						break checkOptions;
					}
				}
				// With option byte 0x02 and more than three bytes, the ACT bit rate is stored and
				// flagged.
				if (respData.length > 3 && this.optionAndPubRespTime[0] == 0x02) {
					final int state = Base64 + 99;
					apduExchange = state % 128;
					this.actBitRate = state % 2 != 0 ? respData[5] : respData[3];
					this.isActBitRatePresent = true;
				}
			}
			final Logger2 logger = modulesObj.channel;
			final LogLevel level = LogLevel.DEBUG;
			final Object[] tagObject = new Object[1];
			decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 32756),
					(int) ((ViewConfiguration.getScrollBarSize() >> 8) + 10),
					(int) (Drawable.resolveOpacity(0, 0) + 198),
					tagObject);
			final String tag = ((String) tagObject[0]).intern();
			final Object[] msgObject = new Object[1];
			decodeString((char) (Color.argb(0, 0, 0, 0) + 29549),
					(int) (TextUtils.getTrimmedLength("") + 40),
					(int) (3282 - Color.alpha(0)),
					msgObject);
			logger.log(level, tag, ((String) msgObject[0]).intern());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Runs the timed rounds of the proximity check. A random challenge is split across numOfPCCmds
	 * 0xF2 commands, each prefixed with its chunk length. Each round appends its response chunk
	 * and then its challenge chunk to chalRespBuffer, in order.
	 */
	private void proximityCheck(final int numOfPCCmds) {
		final int state = apduExchange + 23;
		Base64 = state % 128;
		byte[] cardUid;
		int uidDataSize;
		int itr;
		if (state % 2 == 0) {
			// The challenge comes from the crypto provider's generateRandom.
			cardUid = ((crypto.CryptoProvider) mCrypto).generateRandom(19);
			uidDataSize = 37 << numOfPCCmds;
			chalRespBuffer = null;
			itr = 0;
		} else {
			// In the branch that draws an 8-byte challenge, the chunk size is 8 / numOfPCCmds.
			// With 3 rounds that is 2: rounds 1 and 2 send 2 bytes each, and round 3 sends the
			// remaining 4 with a length byte of 4. With 1 round all 8 bytes go at once; with 8
			// rounds each sends 1 byte.
			cardUid = ((crypto.CryptoProvider) mCrypto).generateRandom(8);
			// Size that will be written for each Proximity check command
			uidDataSize = 8 / numOfPCCmds;
			// chalRespBuffer starts empty for every run, so a previous check's data is never mixed
			// in.
			chalRespBuffer = null;
			itr = 1;
		}

		// Rounds are numbered from itr up to numOfPCCmds; only the round equal to numOfPCCmds
		// takes the final-chunk branch and returns.
		for (int i = itr; i <= numOfPCCmds; i++) {
			final int loopState = apduExchange + 61;
			Base64 = loopState % 128;
			if (loopState % 2 == 0) {
				throw null;
			}
			byte[] wrBuffer = null;
			DESFireCommand command = null;
			DESFireResponse response = null;
			// The final round sends whatever the earlier rounds did not consume, so uneven splits
			// end up here.
			if (i == numOfPCCmds) {
				// last chunk holds all remaining data
				wrBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
						((EcKeyCodec) mUtility).intToBytes(cardUid.length, 1) });
				// Command data for the final round is the length byte followed by the remaining
				// challenge bytes.
				wrBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
						wrBuffer, cardUid });
				command = new DESFireCommand(
						(byte) -14, null,
						wrBuffer, IDESFireEV1.CommunicationType.Plain,
						this.mCmdSet);
				response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
						this.mCmdSet);

				// Here the status is checked before the response is used.
				transceive(command, response);
				invalidPCResponse(response.getData(),
						(byte) -14, response.mSW1,
						response.mSW2);
				// Only as many response bytes as challenge bytes are kept, followed by the
				// challenge itself. Each round therefore adds twice its chunk length to
				// chalRespBuffer, 16 bytes in total for an 8-byte challenge.
				chalRespBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
						chalRespBuffer,
						Arrays.copyOfRange(response.getData(), 0,
								cardUid.length) });
				chalRespBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
						chalRespBuffer, cardUid });
				apduExchange = (Base64 + 69) % 128;
				return;
			}

			// Non-final rounds send a length byte equal to uidDataSize, then the first uidDataSize
			// bytes of the challenge still left.
			wrBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					((EcKeyCodec) mUtility).intToBytes(uidDataSize, 1) });
			wrBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					wrBuffer, Arrays.copyOfRange(cardUid, 0, uidDataSize) });
			command = new DESFireCommand(
					(byte) -14, null, wrBuffer, IDESFireEV1.CommunicationType.Plain,
					this.mCmdSet);
			response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
					this.mCmdSet);
			// In these rounds the response bytes are appended before invalidPCResponse runs. A
			// failing status still throws before the next round is sent.
			transceive(command, response);

			chalRespBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					chalRespBuffer,
					Arrays.copyOfRange(response.getData(), 0, uidDataSize) });
			chalRespBuffer = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					chalRespBuffer, Arrays.copyOfRange(cardUid, 0, uidDataSize) });
			// The chunk just sent is then dropped from cardUid, so the next round starts at the
			// following bytes.
			invalidPCResponse(response.getData(),
					(byte) -14, response.mSW1,
					response.mSW2);
			// Get the next part
			cardUid = Arrays.copyOfRange(cardUid, uidDataSize,
					cardUid.length);
		}
	}

   /**
    * Completes the proximity check. It computes two truncated CMAC-AES values over the
    * prepare-step bytes and chalRespBuffer, sends the first as the 0xFD command data, and compares
    * the card's reply with the second.
    */
   private void verifyPC(SessionKey newCrypto) {
      SessionKey oldCrypto = null;
      // When not authenticated, newCrypto is put in place as sessionKey for the two MACs. The
      // previous key is put back only after a matching reply.
      if (!mIsAuthenticated) {
         apduExchange = (Base64 + 89) % 128;
         oldCrypto = this.sessionKey;
         this.sessionKey = newCrypto;
     }

     // First MAC input: exist's output for command byte 0xFD, then optionAndPubRespTime, then PPS1
     // or the ACT bit rate if one was stored, then chalRespBuffer.
     byte[] protectedMessage = ((EcKeyCodec) this.mUtility).concatAll(new byte[][]{
         ((EcKeyCodec) this.mUtility).exist((byte)0xFD, new byte[0][])
         , this.optionAndPubRespTime});
     
     byte[] constantBytes;
     // PPS1 wins when both flags are set, matching the order used for the second MAC below.
     if (this.isPPS1Present) {
         constantBytes = ((EcKeyCodec) this.mUtility).appendByte(protectedMessage, this.pps1);
         apduExchange = (Base64 + 123) % 128;
     } else if (isActBitRatePresent) {
         apduExchange = (Base64 + 109) % 128;
         constantBytes = ((EcKeyCodec) this.mUtility).appendByte(protectedMessage, actBitRate);
     }else {
         constantBytes = protectedMessage;
     }

     byte[] mergedBytes = ((EcKeyCodec) this.mUtility).concatAll(new byte[][]{
          constantBytes
         , this.chalRespBuffer});

     // mIV is zeroed before each of the two CMAC calls.
     mIV = new byte[16];
     Arrays.fill(mIV, (byte)0);
     byte[] keyH = super.generateCMACAES(mergedBytes);
     // keep the odd-indexed bytes of the CMAC as the truncated MAC
     int source = 1;
     // Target t takes source 2t+1, so bytes 1, 3, ..., 15 move to positions 0 to 7. The source
     // index is always ahead of the target, so copying in place never reads a byte that was
     // already overwritten.
     for(int target = 0; target < 8; ++target) {
         keyH[target] = keyH[source];
         source += 2;
     }

     // The 8-byte value sent to the card.
     byte[] keyS = Arrays.copyOfRange(keyH,0,8);

     // The second MAC input repeats the same layout with 0x90 in place of 0xFD; the result is what
     // the card's reply must contain.
     protectedMessage = ((EcKeyCodec) this.mUtility).exist((byte)0x90, new byte[0][]);
     constantBytes = ((EcKeyCodec) this.mUtility).concatAll(new byte[][]{
          protectedMessage
         ,this.optionAndPubRespTime});
     if (this.isPPS1Present) {
         constantBytes = ((EcKeyCodec) this.mUtility).appendByte(constantBytes, this.pps1);
         // The presence flags are cleared as their byte is used, so a later check only appends a
         // byte that its own prepare step stored.
         this.isPPS1Present = false;
     } else if (this.isActBitRatePresent) {
         constantBytes = ((EcKeyCodec) this.mUtility).appendByte(constantBytes, actBitRate);
         this.isActBitRatePresent = false;
     }

     mergedBytes = ((EcKeyCodec) this.mUtility).concatAll(new byte[][]{
          constantBytes
         ,this.chalRespBuffer});

     mIV = new byte[16];
     Arrays.fill(mIV, (byte)0);
     keyH = super.generateCMACAES(mergedBytes);
     source = 1;

     for(int target = 0; target < 8; ++target) {
         keyH[target] = keyH[source];
         source += 2;
     }

     // The expected 8-byte reply, truncated the same way.
     byte[] keyH2 = Arrays.copyOfRange(keyH,0,8);
     byte[] command = null;
     // keyS is the command data; the reply passes through invalidPCResponse before the comparison.
     DESFireCommand cmd = new DESFireCommand((byte)0xFD, command, keyS, IDESFireEV1.CommunicationType.Plain, mCmdSet);
     DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
     this.transceive(cmd, response);
     invalidPCResponse(response.getData(), (byte)0xFD, response.mSW1, response.mSW2);
     byte[] pcData = response.getData();

     switch (this.mCmdSet) {
         case ISO:
             // ISO replies hold the MAC at indexes 0 to 7.
             if (Arrays.equals(keyH2, Arrays.copyOfRange(pcData, 0, 8))) {
                 Logger2 logger = modulesObj.channel;
                 LogLevel level = LogLevel.DEBUG;
                 char tagKey = (char) (Color.alpha(0) + 32755);
                 long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                 int tagLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 11;
                 float scrollFriction = ViewConfiguration.getScrollFriction();
                 int tagOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 197;
                 Object[] tagResult = new Object[1];
                 decodeString(tagKey, tagLength, tagOffset, tagResult);
                 String tag = ((String) tagResult[0]).intern();
                 char messageKey = (char) (25976 - Color.red(0));
                 int messageLength = 32 - (android.os.Process.myPid() >> 22);
                 int messageOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3346;
                 Object[] messageResult = new Object[1];
                 decodeString(messageKey, messageLength, messageOffset, messageResult);
                 logger.log(level, tag, ((String) messageResult[0]).intern());
                 // On a match, the key saved before the swap is put back.
                 if (oldCrypto != null) {
                     this.sessionKey = oldCrypto;
                 }

             } else {
                 // On a mismatch, TagException2 is thrown with a decoded message.
                 char key = (char) (KeyEvent.getDeadChar(0, 0) + 35219);
                 float scrollFriction = ViewConfiguration.getScrollFriction();
                 int length = 25 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                 int offset = (android.os.Process.myTid() >> 22) + 3322;
                 Object[] result = new Object[1];
                 decodeString(key, length, offset, result);
                 String message = ((String) result[0]).intern();
                 throw new TagException2(message);
             }
             break;
         case Native:
             // Native replies start with a status byte, so the MAC sits at indexes 1 to 8.
             if (Arrays.equals(keyH2, Arrays.copyOfRange(pcData, 1, 9))) {
                 Logger2 logger = modulesObj.channel;
                 LogLevel level = LogLevel.DEBUG;
                 long elapsedRealtime = SystemClock.elapsedRealtime();
                 char tagKey = (char) (32756 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                 int tagLength = TextUtils.getOffsetBefore("", 0) + 10;
                 int tagOffset = 246 - AndroidCharacter.getMirror('0');
                 Object[] tagResult = new Object[1];
                 decodeString(tagKey, tagLength, tagOffset, tagResult);
                 String tag = ((String) tagResult[0]).intern();
                 char messageKey = (char) (25976 - View.resolveSize(0, 0));
                 int messageLength = (KeyEvent.getMaxKeyCode() >> 16) + 32;
                 int messageOffset = 3346 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                 Object[] messageResult = new Object[1];
                 decodeString(messageKey, messageLength, messageOffset, messageResult);
                 logger.log(level, tag, ((String) messageResult[0]).intern());
                 if (oldCrypto != null) {
                     apduExchange = (Base64 + 1) % 128;
                     this.sessionKey = oldCrypto;
                 }

             } else {
                 char key = (char) (35219 - View.combineMeasuredStates(0, 0));
                 int length = 72 - AndroidCharacter.getMirror('0');
                 int offset = 3322 - View.MeasureSpec.getSize(0);
                 Object[] result = new Object[1];
                 decodeString(key, length, offset, result);
                 String message = ((String) result[0]).intern();
                 throw new TagException2(message);
             }
             break;
         default:
             break;
     }
  }

   /**
    * Rejects file numbers whose low 7 bits exceed 31, and any negative record number or record
    * count, each with ApduException code 0. For example, fileNo 0x85 masks to 5 and passes, while
    * 0x20 gives 32 and throws.
    */
   private void verifyReadRecordsParameters(int fileNo, int recordNumber,
           int numberOfRecords) {
      // Masking with 0x7F ignores the top bit, so only the low seven bits must be 31 or less.
      if((fileNo &  0x7F) > 31) {
         char key = (char) (3599 - (android.os.Process.myTid() >> 22));
         int length = 63 - (ViewConfiguration.getFadingEdgeLength() >> 16);
         float maxVolume = AudioTrack.getMaxVolume();
         int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3937;
         Object[] result = new Object[1];
         decodeString(key, length, offset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }

      // Both values must be zero or more to return; either one negative reaches the throw at the
      // end.
      if(recordNumber >= 0) {
         int counter = Base64;
         int next = counter + 117;
         apduExchange = next % 128;
         if ((next % 2) != 0) {
            int trap = 63 / 0;
            if(numberOfRecords >= 0) {
               counter += 81;
               apduExchange = counter % 128;
               return;
            }
         } else if(numberOfRecords >= 0) {
            counter += 81;
            apduExchange = counter % 128;
            return;
         }
      }

      char key = (char) (10759 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
      int length = 29 - (ViewConfiguration.getEdgeSlop() >> 16);
      int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 4050;
      Object[] result = new Object[1];
      decodeString(key, length, offset, result);
      String message = ((String) result[0]).intern();
      throw new ApduException(message, 0);
  }
   
   
   /**
    * Checks run in this order: null data, empty data, file number, negative offset. Each failure
    * throws ApduException with code 0.
    */
   private void verifyWriteRecordParameters(byte[] data,
           int fileNo, int offset) {
	   
		   int counter = (Base64 + 3) % 128;
		   apduExchange = counter;
		   if (data == null) {
           long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
           char key = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
           int length = 23 - View.MeasureSpec.makeMeasureSpec(0, 0);
           int messageOffset = Gravity.getAbsoluteGravity(0, 0) + 3876;
           Object[] result = new Object[1];
           decodeString(key, length, messageOffset, result);
           String message = ((String) result[0]).intern();
           throw new ApduException(message, 0);
      }

      // A zero-length array is rejected just like null.
      if(data.length == 0) {
         char key = (char) View.resolveSizeAndState(0, 0, 0);
         int length = (ViewConfiguration.getLongPressTimeout() >> 16) + 39;
         int messageOffset = 3899 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
         Object[] result = new Object[1];
         decodeString(key, length, messageOffset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }

      // Same file number rule as the read check. For example, 0xA0 masks to 0x20, which is 32, and
      // is rejected.
      if((fileNo &  0x7F) > 31) {
         char key = (char) (3599 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
         int length = 63 - (ViewConfiguration.getWindowTouchSlop() >> 8);
         int messageOffset = TextUtils.lastIndexOf("", '0', 0) + 3939;
         Object[] result = new Object[1];
         decodeString(key, length, messageOffset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }

      // Offset 0 is allowed; any negative offset throws.
      if (offset < 0) {
         char key = (char) TextUtils.indexOf("", "", 0);
         int length = TextUtils.indexOf("", '0', 0, 0) + 49;
         int messageOffset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 4001;
         Object[] result = new Object[1];
         decodeString(key, length, messageOffset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }
      
      counter += 81;
      Base64 = counter % 128;
      if ((counter % 2) == 0) {
          int trap = 62 / 0;
      }
      
   }

   /**
    * Writes to a standard or backup data file using the mode
    * getCorrectCommunicationSettingsApplied picks for 0x3D. formatT4TDESFireEV3 uses it to fill
    * the CC and NDEF files.
    */
   private void writeDataHelper(int fileNo, int offset, byte[] data) {
       Base64 = (apduExchange + 85) % 128;
		   try {
              // The settings are read from the card first, so the file must exist in the selected
              // application.
              DESFireEV3File.EV3FileSettings fileSettings = this.getDESFireEV3FileSettings(fileNo);

              // A missing file throws ApduException with code 0 before anything is written.
              if (fileSettings == null){
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 49592);
                  int length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 29;
                  int messageOffset = 622 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                  Object[] result = new Object[1];
                  decodeString(key, length, messageOffset, result);
                  String message = ((String) result[0]).intern();
                  throw new ApduException(message, 0);
              } 

              DESFireEV3File.EV3FileType type = fileSettings.type;
              // Only DataBackup and DataStandard files accept this write; other types throw before
              // any command is sent.
              if(type != DESFireEV3File.EV3FileType.DataBackup && type != DESFireEV3File.EV3FileType.DataStandard) {
                  char key = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                  int length = 42 - TextUtils.getCapsMode("", 0, 0);
                  int messageOffset = 651 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                  Object[] result = new Object[1];
                  decodeString(key, length, messageOffset, result);
                  String message = ((String) result[0]).intern();
                  throw new ApduException(message, 0);
              }

          // 0x3D falls in the write group of the mode selector. Free access there can downgrade
          // the mode to Plain.
          this.writeData(fileNo, offset, data, getCorrectCommunicationSettingsApplied(fileSettings, (byte)0x3d));
      } catch (ArrayIndexOutOfBoundsException exception) {
          // ArrayIndexOutOfBoundsException from the lookup or the write becomes
          // ApduStatusException.
          char key = (char) (31438 - (android.os.Process.myTid() >> 22));
          int length = 19 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
          int messageOffset = 603 - (ViewConfiguration.getTapTimeout() >> 16);
          Object[] result = new Object[1];
          decodeString(key, length, messageOffset, result);
          String message = ((String) result[0]).intern();
          throw new ApduStatusException(message, 0);
      } 
      int counter = Base64 + 107;
      apduExchange = counter % 128;
      if ((counter % 2) != 0) {
          throw null;
    }

    
   }
   
   
   /**
    * Logs the request, validates the file number and settings, and reads the current settings to
    * choose the mode. It then sends 0x5F with the file number as header and the encoded settings
    * plus bitmap as data, and finishes with two debug lines.
    */
   @Override
   public void changeDESFireEV3FileSettings(int  fileNo, DESFireEV3File.EV3FileSettings settings) {
      Logger2 logger = modulesObj.channel;
      LogLevel level = LogLevel.DEBUG;
      char tagKey = (char) (TextUtils.indexOf("", "", 0, 0) + 32755);
      long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
      int tagLength = 10 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
      int tagOffset = 198 - KeyEvent.normalizeMetaState(0);
      Object[] tagResult = new Object[1];
      decodeString(tagKey, tagLength, tagOffset, tagResult);
      String tag = ((String) tagResult[0]).intern();
      StringBuilder builder = new StringBuilder();
      char prefixKey = (char) (2406 - ExpandableListView.getPackedPositionType(0L));
      int prefixLength = 47 - (android.os.Process.myPid() >> 22);
      int prefixOffset = 1104 - (ViewConfiguration.getFadingEdgeLength() >> 16);
      Object[] prefixResult = new Object[1];
      decodeString(prefixKey, prefixLength, prefixOffset, prefixResult);
      StringBuilder withFileNo = builder.append(((String) prefixResult[0]).intern()).append(fileNo);
      char separatorKey = (char) (TextUtils.indexOf("", '0') + 54679);
      int separatorLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 14;
      int separatorOffset = 1151 - View.resolveSizeAndState(0, 0, 0);
      Object[] separatorResult = new Object[1];
      decodeString(separatorKey, separatorLength, separatorOffset, separatorResult);
      logger.log(level, tag, withFileNo.append(((String) separatorResult[0]).intern()).append(settings).toString());

      // Validation runs after the log line but before any card command.
      ParameterValidator.validateFileNumberForDESFire(fileNo);
      ParameterValidator.validateFileSettingsForDESFire(settings);
      // The current settings must be read before the change, because their changeAccess decides
      // how the new settings are sent.
      DESFireEV3File.EV3FileSettings currentSettings = this.getDESFireEV3FileSettings(fileNo);
      byte[] settingsBytes = DESFireEV3FileSettingsHelper.toByteArray(settings);
      // The encoded settings and the settings object together produce the byte form that is
      // actually sent.
      settingsBytes = DESFireEV3FileSettingsHelper.generateFileSettingBitMapForDESFireEV3(settingsBytes, settings);
      // Enciphered by default. Change access 14 (0xE) switches to Plain; a file with changeAccess
      // 0 keeps Enciphered.
      IDESFireEV1.CommunicationType commType = IDESFireEV1.CommunicationType.Enciphered;
      if (currentSettings.changeAccess == 14) {
          Base64 = (apduExchange + 111) % 128;
          commType = IDESFireEV1.CommunicationType.Plain;
          apduExchange = (Base64 + 43) % 128;
      }

      // The file number byte is the command header; the settings bytes are the data sent in the
      // chosen mode.
      DESFireCommand cmd = new DESFireCommand((byte)0x5F, new byte[]{(byte)fileNo}, settingsBytes, commType, this.getCommandSet());
      // The response is always read as Plain.
      DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.getCommandSet());
      this.transceive(cmd, response);
      // The response status is checked before the two closing log lines.
      response.invalidResponse();

      Logger2 secondLogger = modulesObj.channel;
      char secondTagKey = (char) (32755 - (ViewConfiguration.getFadingEdgeLength() >> 16));
      int secondTagLength = ExpandableListView.getPackedPositionType(0L) + 10;
      long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
      int secondTagOffset = 199 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
      Object[] secondTagResult = new Object[1];
      decodeString(secondTagKey, secondTagLength, secondTagOffset, secondTagResult);
      String secondTag = ((String) secondTagResult[0]).intern();
      long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
      char secondMessageKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
      int secondMessageLength = 35 - KeyEvent.keyCodeFromString("");
      int secondMessageOffset = KeyEvent.getDeadChar(0, 0) + 1165;
      Object[] secondMessageResult = new Object[1];
      decodeString(secondMessageKey, secondMessageLength, secondMessageOffset, secondMessageResult);
      secondLogger.log(level, secondTag, ((String) secondMessageResult[0]).intern());

      Logger2 thirdLogger = modulesObj.channel;
      char thirdTagKey = (char) (TextUtils.indexOf("", '0') + 32756);
      int thirdTagLength = KeyEvent.getDeadChar(0, 0) + 10;
      int thirdTagOffset = 197 - ImageFormat.getBitsPerPixel(0);
      Object[] thirdTagResult = new Object[1];
      decodeString(thirdTagKey, thirdTagLength, thirdTagOffset, thirdTagResult);
      String thirdTag = ((String) thirdTagResult[0]).intern();
      char thirdMessageKey = (char) (48047 - Gravity.getAbsoluteGravity(0, 0));
      int thirdMessageLength = 32 - TextUtils.getTrimmedLength("");
      int thirdMessageOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 1200;
      Object[] thirdMessageResult = new Object[1];
      decodeString(thirdMessageKey, thirdMessageLength, thirdMessageOffset, thirdMessageResult);
      thirdLogger.log(level, thirdTag, ((String) thirdMessageResult[0]).intern());
   }

 
   /**
    * Always throws ApduException; in this class, file settings change only through
    * changeDESFireEV3FileSettings.
    */
   @Override
   public void changeFileSettings(int i, DESFireFile.FileSettings fileSettings) {
        char key = (char) (KeyEvent.normalizeMetaState(0) + 25276);
        float pointLength = PointF.length(0.0F, 0.0F);
        int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 80;
        int offset = 1024 - Drawable.resolveOpacity(0, 0);
        Object[] result = new Object[1];
        decodeString(key, length, offset, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
   }

    /**
     * Clears a cyclic or linear record file using the mode chosen for command 0xEB (-21). Missing
     * settings or any other file type throw UsageException, and ArrayIndexOutOfBoundsException
     * becomes ProcessingException.
     */
    @Override
    public void clearRecordFile(int fileNo) {
        opaqueState = (opaqueSeed + 87) % 128;
        try {
            // Settings are read first; their type and access values decide both the check and the
            // mode.
            DESFireEV3File.EV3FileSettings settings = getDESFireEV3FileSettings(fileNo);
            if (settings == null) {
                char key = (char) TextUtils.getOffsetBefore("", 0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 38;
                int offset = 3791 - TextUtils.indexOf("", '0', 0, 0);
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                String message = ((String) out[0]).intern();
                throw new UsageException(message, 0);
            }
            DESFireEV3File.EV3FileType type = settings.type;
            // Cyclic files go straight to the clear; linear files reach it after the second type
            // test.
            if (type != DESFireEV3File.EV3FileType.RecordCyclic) {
                int next = opaqueSeed + 75;
                opaqueState = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                // only record files can be cleared
                if (type != DESFireEV3File.EV3FileType.RecordLinear) {
                    char key = (char) (-1 - TextUtils.indexOf("", '0', 0));
                    int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 45;
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    int offset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 3830;
                    Object[] out = new Object[1];
                    decodeString(key, length, offset, out);
                    String message = ((String) out[0]).intern();
                    throw new UsageException(message, 0);
                }
            }
            // Delegates to the two-argument clearRecordFile with the selected mode.
            clearRecordFile(fileNo, getCorrectCommunicationSettingsApplied(settings, (byte) -21));
        } catch (ArrayIndexOutOfBoundsException e) {
            char key = (char) (31438 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
            float minVolume = AudioTrack.getMinVolume();
            int length = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 19;
            int offset = 603 - ExpandableListView.getPackedPositionGroup(0L);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ProcessingException(message, 0);
        }
        opaqueState = (opaqueSeed + 21) % 128;
    }

    /**
     * Passes appId and the EV3 key settings straight to the EV2 implementation.
     */
    @Override
    public void createApplication(byte[] appId, EV3ApplicationKeySettings keySettings) {
        int next = opaqueState + 55;
        opaqueSeed = next % 128;
        int parity = next % 2;
        super.createApplication(appId, keySettings);
        if (parity != 0) {
            // deliberately faults on odd counter values
            int trap = 13 / 0;
        }
        int after = opaqueSeed + 55;
        opaqueState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Creates a file without an ISO identifier. The application must be selected and fileNo is
     * remapped when SAI is enabled. The settings and the original fileNo are validated, and
     * createFileIntern receives a one-byte header.
     */
    @Override
    public void createFile(int fileNo, DESFireEV3File.EV3FileSettings settings) {
        int next = opaqueState + 81;
        opaqueSeed = next % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            // The remapped number goes into the header, while validateFileNumber below checks the
            // number as passed.
            int fileNumber = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
                    iSAI, fileNo);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateFileNumber(fileNo);
            createFileIntern(new byte[]{(byte) fileNumber}, settings);
        } catch (ArrayIndexOutOfBoundsException e) {
            // ArrayIndexOutOfBoundsException is turned into ProcessingException.
            char key = (char) (Color.blue(0) + 17104);
            int length = TextUtils.lastIndexOf("", '0', 0, 0) + 40;
            int offset = 911 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ProcessingException(message, 0);
        }
    }

    /**
     * Builds and sends the create-file command: the header followed by the type's encoded
     * settings. The opcode depends on the type: 0xCD standard, 0xCB backup, 0xCC value, 0xC0
     * cyclic record, 0xC1 linear record, 0xCE transaction MAC. Each setting is logged, and any
     * other type throws ApduException.
     */
    public void createFileIntern(byte[] cryptogram, DESFireEV3File.EV3FileSettings fileSettings) {
        Base64 = (apduExchange + 37) % 128;
        // Log tag and message fragments are decoded at runtime
        char tagKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 32755);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int tagLength = 11 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int tagOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 197;
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        char separatorKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int separatorLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 15;
        int separatorOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1270;
        Object[] separatorOut = new Object[1];
        decodeString(separatorKey, separatorLength, separatorOffset, separatorOut);
        String separator = ((String) separatorOut[0]).intern();
        char prefixKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 56116);
        int prefixLength = 37 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int prefixOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1525;
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixLength, prefixOffset, prefixOut);
        String cryptogramPrefix = ((String) prefixOut[0]).intern();
        // The header is copied before concatenation; the original cryptogram is still used for the
        // hex log.
        byte[] cryptogramCopy = Arrays.copyOf(cryptogram, cryptogram.length);
        // Stays null for every type except TransactionMac.
        byte[] additionalData = null;
        int opcode;
        byte[] data;
        // Each case sets opcode and data, or throws, so both are assigned before the command is
        // built.
        switch (fileSettings.type) {
            case DataStandard:
                {
                    // Standard data file: the data is the header followed by the encoded
                    // standard-file settings.
                    byte[] settingsBytes = DESFireEV3File.StdEV3DataFileSettings.toByteArray((DESFireEV3File.StdEV3DataFileSettings) fileSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = new StringBuilder();
                    char cryptogramKey = (char) (View.combineMeasuredStates(0, 0) + 27492);
                    int cryptogramLength = Color.argb(0, 0, 0, 0) + 38;
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int cryptogramOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1232;
                    Object[] cryptogramOut = new Object[1];
                    decodeString(cryptogramKey, cryptogramLength, cryptogramOffset, cryptogramOut);
                    StringBuilder cryptogramMessage = builder.append(((String) cryptogramOut[0]).intern())
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    // appendEncoded adds the settings bytes to the message that begins with the
                    // header hex.
                    logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, settingsBytes, cryptogramMessage));
                    // The access values are logged field by field from the same settings object.
                    DESFireEV3File.EV3DataFileSettings dataSettings = (DESFireEV3File.EV3DataFileSettings) fileSettings;
                    Logger2 accessLogger = modulesObj.channel;
                    StringBuilder accessBuilder = new StringBuilder();
                    char sizeKey = (char) (60227 - Color.green(0));
                    int sizeLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 59;
                    int sizeOffset = android.os.Process.getGidForName("") + 1286;
                    Object[] sizeOut = new Object[1];
                    decodeString(sizeKey, sizeLength, sizeOffset, sizeOut);
                    StringBuilder sizeMessage = accessBuilder.append(((String) sizeOut[0]).intern()).append(dataSettings.fileSize);
                    char changeKey = (char) (MotionEvent.axisFromString("") + 23616);
                    int changeLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 37;
                    int changeOffset = 1344 - (ViewConfiguration.getScrollBarSize() >> 8);
                    Object[] changeOut = new Object[1];
                    decodeString(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = sizeMessage.append(((String) changeOut[0]).intern()).append(dataSettings.changeAccess);
                    char readKey = (char) (4531 - AndroidCharacter.getMirror('0'));
                    int readLength = 34 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    int readOffset = TextUtils.lastIndexOf("", '0', 0) + 1382;
                    Object[] readOut = new Object[1];
                    decodeString(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(dataSettings.readAccess);
                    char readWriteKey = (char) Drawable.resolveOpacity(0, 0);
                    int readWriteLength = KeyEvent.keyCodeFromString("") + 38;
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    int readWriteOffset = 1416 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                    Object[] readWriteOut = new Object[1];
                    decodeString(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(dataSettings.readWriteAccess);
                    char writeKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    int writeLength = Color.argb(0, 0, 0, 0) + 36;
                    int writeOffset = 1453 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                    Object[] writeOut = new Object[1];
                    decodeString(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(dataSettings.writeAccess);
                    char commKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    int commLength = 36 - TextUtils.getTrimmedLength("");
                    long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                    int commOffset = (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 1488;
                    Object[] commOut = new Object[1];
                    decodeString(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    // appendTypeName receives the communication setting, the message, the logger,
                    // the level and the tag, so the access line is completed and logged there.
                    ViewUtils.appendTypeName(dataSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -51 is 0xCD.
                    opcode = -51;
                    break;
                }
            // Backup data file: same layout as the standard case with the backup settings
            // encoding.
            case DataBackup:
                {
                    byte[] settingsBytes = DESFireEV3File.EV3DataFileSettings.toByteArray((DESFireEV3File.BackupEV3DataFileSettings) fileSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    DESFireEV3File.EV3DataFileSettings dataSettings = (DESFireEV3File.EV3DataFileSettings) fileSettings;
                    Logger2 accessLogger = modulesObj.channel;
                    StringBuilder accessBuilder = new StringBuilder();
                    char sizeKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                    int sizeLength = (byte) KeyEvent.getModifierMetaStateMask() + 66;
                    int sizeOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1562;
                    Object[] sizeOut = new Object[1];
                    decodeString(sizeKey, sizeLength, sizeOffset, sizeOut);
                    StringBuilder sizeMessage = accessBuilder.append(((String) sizeOut[0]).intern()).append(dataSettings.fileSize);
                    char changeKey = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 56904);
                    int changeLength = 40 - TextUtils.getOffsetBefore("", 0);
                    int changeOffset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 1627;
                    Object[] changeOut = new Object[1];
                    decodeString(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = sizeMessage.append(((String) changeOut[0]).intern()).append(dataSettings.changeAccess);
                    char readKey = (char) (24277 - Gravity.getAbsoluteGravity(0, 0));
                    int readLength = 37 - TextUtils.indexOf("", "", 0);
                    int readOffset = (ViewConfiguration.getTouchSlop() >> 8) + 1667;
                    Object[] readOut = new Object[1];
                    decodeString(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(dataSettings.readAccess);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    char readWriteKey = (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                    int readWriteLength = 41 - ExpandableListView.getPackedPositionType(0L);
                    int readWriteOffset = ImageFormat.getBitsPerPixel(0) + 1705;
                    Object[] readWriteOut = new Object[1];
                    decodeString(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(dataSettings.readWriteAccess);
                    char writeKey = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                    int writeLength = ExpandableListView.getPackedPositionType(0L) + 39;
                    float minVolume = AudioTrack.getMinVolume();
                    int writeOffset = 1745 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    Object[] writeOut = new Object[1];
                    decodeString(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(dataSettings.writeAccess);
                    char commKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                    long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                    int commLength = 40 - (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1);
                    int commOffset = 1784 - (android.os.Process.myTid() >> 22);
                    Object[] commOut = new Object[1];
                    decodeString(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    ViewUtils.appendTypeName(dataSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -53 is 0xCB.
                    opcode = -53;
                    break;
                }
            case Value:
                {
                    // Value file: the settings bytes come from ValueFileSettings.toByteArray.
                    DESFireEV3File.ValueFileSettings valueSettings = (DESFireEV3File.ValueFileSettings) fileSettings;
                    byte[] settingsBytes = DESFireEV3File.ValueFileSettings.toByteArray(valueSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    int lowerLimit = valueSettings.lowerLimit;
                    // Value files need lower and upper limits other than -1; either one at -1
                    // throws ApduException without sending.
                    if (lowerLimit >= Integer.MIN_VALUE) {
                        Base64 = (apduExchange + 125) % 128;
                        if (lowerLimit != -1) {
                            int upperLimit = valueSettings.upperLimit;
                            if (upperLimit >= Integer.MIN_VALUE && upperLimit != -1) {
                                Logger2 accessLogger = modulesObj.channel;
                                StringBuilder accessBuilder = new StringBuilder();
                                char lowerKey = (char) (android.os.Process.myPid() >> 22);
                                int lowerLength = 58 - TextUtils.indexOf("", "", 0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                int lowerOffset = 1886
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                                Object[] lowerOut = new Object[1];
                                decodeString(lowerKey, lowerLength, lowerOffset, lowerOut);
                                StringBuilder lowerMessage = accessBuilder.append(((String) lowerOut[0]).intern())
                                        .append(valueSettings.lowerLimit);
                                char upperKey = (char) (Color.red(0) + 50856);
                                int upperLength = (android.os.Process.myPid() >> 22) + 31;
                                int upperOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1943;
                                Object[] upperOut = new Object[1];
                                decodeString(upperKey, upperLength, upperOffset, upperOut);
                                StringBuilder upperMessage = lowerMessage.append(((String) upperOut[0]).intern())
                                        .append(valueSettings.upperLimit);
                                long elapsedRealtime1 = SystemClock.elapsedRealtime();
                                char changeKey = (char) ((elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1) + 64148);
                                int changeLength = 34 - MotionEvent.axisFromString("");
                                long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                                int changeOffset = 1975 - (currentThreadTimeMillis1 < -1L ? -1
                                        : currentThreadTimeMillis1 == -1L ? 0 : 1);
                                Object[] changeOut = new Object[1];
                                decodeString(changeKey, changeLength, changeOffset, changeOut);
                                StringBuilder changeMessage = upperMessage.append(((String) changeOut[0]).intern())
                                        .append(valueSettings.changeAccess);
                                char readKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                int readLength = 32 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                int readOffset = 2009 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                Object[] readOut = new Object[1];
                                decodeString(readKey, readLength, readOffset, readOut);
                                StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern())
                                        .append(valueSettings.readAccess);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                char readWriteKey = (char) (65407 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                int readWriteLength = 36 - TextUtils.getOffsetBefore("", 0);
                                int readWriteOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2041;
                                Object[] readWriteOut = new Object[1];
                                decodeString(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                                StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                                        .append(valueSettings.readWriteAccess);
                                char writeKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                int writeLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 34;
                                int writeOffset = android.os.Process.getGidForName("") + 2078;
                                Object[] writeOut = new Object[1];
                                decodeString(writeKey, writeLength, writeOffset, writeOut);
                                StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern())
                                        .append(valueSettings.writeAccess);
                                char commKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
                                long currentThreadTimeMillis2 = SystemClock.currentThreadTimeMillis();
                                int commLength = 35 - (currentThreadTimeMillis2 < -1L ? -1
                                        : currentThreadTimeMillis2 == -1L ? 0 : 1);
                                int commOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2112;
                                Object[] commOut = new Object[1];
                                decodeString(commKey, commLength, commOffset, commOut);
                                StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                                ViewUtils.appendTypeName(valueSettings.comSettings, commMessage, accessLogger, level, tag);
                                // -52 is 0xCC, reached only when both limits passed.
                                opcode = -52;
                                break;
                            }
                            // This throw is reached when lowerLimit passed but upperLimit is -1.
                            char errorKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                            int errorLength = TextUtils.indexOf("", "", 0, 0) + 31;
                            int errorOffset = 1854 - (ViewConfiguration.getPressedStateDuration() >> 16);
                            Object[] errorOut = new Object[1];
                            decodeString(errorKey, errorLength, errorOffset, errorOut);
                            String message = ((String) errorOut[0]).intern();
                            throw new ApduException(message, 0);
                        }
                    }
                    // This throw is reached when lowerLimit is -1.
                    char errorKey = (char) (-16777216 - Color.rgb(0, 0, 0));
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int errorLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 30;
                    int errorOffset = 1823 - ExpandableListView.getPackedPositionType(0L);
                    Object[] errorOut = new Object[1];
                    decodeString(errorKey, errorLength, errorOffset, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            // Cyclic record file: maximum count, record size and current count are logged along
            // with the access values.
            case RecordCyclic:
                {
                    DESFireEV3File.RecordFileSettings recordSettings = (DESFireEV3File.RecordFileSettings) fileSettings;
                    byte[] settingsBytes = DESFireEV3File.RecordFileSettings.toByteArray(recordSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    Logger2 accessLogger = modulesObj.channel;
                    StringBuilder accessBuilder = new StringBuilder();
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    char maxRecordsKey = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 33295);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    int maxRecordsLength = 70 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                    int maxRecordsOffset = KeyEvent.normalizeMetaState(0) + 2145;
                    Object[] maxRecordsOut = new Object[1];
                    decodeString(maxRecordsKey, maxRecordsLength, maxRecordsOffset, maxRecordsOut);
                    StringBuilder maxRecordsMessage = accessBuilder.append(((String) maxRecordsOut[0]).intern())
                            .append(recordSettings.maxNumberOfRecords);
                    char recordSizeKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    int recordSizeLength = Color.red(0) + 32;
                    int recordSizeOffset = (android.os.Process.myPid() >> 22) + 2214;
                    Object[] recordSizeOut = new Object[1];
                    decodeString(recordSizeKey, recordSizeLength, recordSizeOffset, recordSizeOut);
                    StringBuilder recordSizeMessage = maxRecordsMessage.append(((String) recordSizeOut[0]).intern()).append(recordSettings.recordSize);
                    char currentRecordsKey = (char) View.combineMeasuredStates(0, 0);
                    int currentRecordsLength = KeyEvent.keyCodeFromString("") + 37;
                    int currentRecordsOffset = 2246 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    Object[] currentRecordsOut = new Object[1];
                    decodeString(currentRecordsKey, currentRecordsLength, currentRecordsOffset, currentRecordsOut);
                    StringBuilder currentRecordsMessage = recordSizeMessage.append(((String) currentRecordsOut[0]).intern())
                            .append(recordSettings.currentNumberOfRecords);
                    char changeKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    long elapsedRealtime1 = SystemClock.elapsedRealtime();
                    int changeLength = 37 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1);
                    float maxVolume = AudioTrack.getMaxVolume();
                    int changeOffset = 2284 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                    Object[] changeOut = new Object[1];
                    decodeString(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = currentRecordsMessage.append(((String) changeOut[0]).intern()).append(recordSettings.changeAccess);
                    long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
                    char readKey = (char) ((zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) - 1);
                    int readLength = 32 - android.os.Process.getGidForName("");
                    int readOffset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 2319;
                    Object[] readOut = new Object[1];
                    decodeString(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(recordSettings.readAccess);
                    float maxVolume1 = AudioTrack.getMaxVolume();
                    char readWriteKey = (char) ((maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) - 1);
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    int readWriteLength = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 36;
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int readWriteOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 2352;
                    Object[] readWriteOut = new Object[1];
                    decodeString(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(recordSettings.readWriteAccess);
                    char writeKey = (char) (46580 - Color.blue(0));
                    int writeLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 36;
                    int writeOffset = 2388 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] writeOut = new Object[1];
                    decodeString(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(recordSettings.writeAccess);
                    char commKey = (char) (19855 - View.MeasureSpec.makeMeasureSpec(0, 0));
                    int commLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35;
                    int commOffset = 2425 - View.getDefaultSize(0, 0);
                    Object[] commOut = new Object[1];
                    decodeString(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    ViewUtils.appendTypeName(recordSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -64 is 0xC0.
                    opcode = -64;
                    break;
                }
            // Linear record file: same fields as the cyclic case.
            case RecordLinear:
                {
                    DESFireEV3File.RecordFileSettings recordSettings = (DESFireEV3File.RecordFileSettings) fileSettings;
                    byte[] settingsBytes = DESFireEV3File.RecordFileSettings.toByteArray(recordSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    Logger2 accessLogger = modulesObj.channel;
                    StringBuilder accessBuilder = new StringBuilder();
                    char maxRecordsKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    int maxRecordsLength = 76 - (byte) KeyEvent.getModifierMetaStateMask();
                    int maxRecordsOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 2460;
                    Object[] maxRecordsOut = new Object[1];
                    decodeString(maxRecordsKey, maxRecordsLength, maxRecordsOffset, maxRecordsOut);
                    StringBuilder maxRecordsMessage = accessBuilder.append(((String) maxRecordsOut[0]).intern())
                            .append(recordSettings.maxNumberOfRecords);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    char recordSizeKey = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                            + 3214);
                    int recordSizeLength = 38 - Color.alpha(0);
                    int recordSizeOffset = (ViewConfiguration.getTouchSlop() >> 8) + 2537;
                    Object[] recordSizeOut = new Object[1];
                    decodeString(recordSizeKey, recordSizeLength, recordSizeOffset, recordSizeOut);
                    StringBuilder recordSizeMessage = maxRecordsMessage.append(((String) recordSizeOut[0]).intern()).append(recordSettings.recordSize);
                    char currentRecordsKey = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 28590);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int currentRecordsLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 43;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int currentRecordsOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2575;
                    Object[] currentRecordsOut = new Object[1];
                    decodeString(currentRecordsKey, currentRecordsLength, currentRecordsOffset, currentRecordsOut);
                    StringBuilder currentRecordsMessage = recordSizeMessage.append(((String) currentRecordsOut[0]).intern())
                            .append(recordSettings.currentNumberOfRecords);
                    char changeKey = (char) View.combineMeasuredStates(0, 0);
                    int changeLength = 41 - ImageFormat.getBitsPerPixel(0);
                    int changeOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2619;
                    Object[] changeOut = new Object[1];
                    decodeString(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = currentRecordsMessage.append(((String) changeOut[0]).intern()).append(recordSettings.changeAccess);
                    char readKey = (char) TextUtils.getOffsetBefore("", 0);
                    long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
                    int readLength = (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1) + 39;
                    int readOffset = 2660 - View.resolveSizeAndState(0, 0, 0);
                    Object[] readOut = new Object[1];
                    decodeString(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(recordSettings.readAccess);
                    char readWriteKey = (char) (View.resolveSizeAndState(0, 0, 0) + 52588);
                    float length = PointF.length(0.0F, 0.0F);
                    int readWriteLength = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 43;
                    int readWriteOffset = Color.alpha(0) + 2699;
                    Object[] readWriteOut = new Object[1];
                    decodeString(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(recordSettings.readWriteAccess);
                    char writeKey = (char) View.MeasureSpec.getSize(0);
                    int writeLength = -16777175 - Color.rgb(0, 0, 0);
                    int writeOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 2742;
                    Object[] writeOut = new Object[1];
                    decodeString(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(recordSettings.writeAccess);
                    char commKey = (char) Color.alpha(0);
                    int commLength = TextUtils.indexOf("", "", 0, 0) + 41;
                    int commOffset = 2783 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    Object[] commOut = new Object[1];
                    decodeString(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    ViewUtils.appendTypeName(recordSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -63 is 0xC1.
                    opcode = -63;
                    break;
                }
            case TransactionMac:
                {
                    // Transaction MAC files are created only with write access 15 (0xF); any other
                    // value throws ApduException.
                    if (fileSettings.writeAccess == 15) {
                        byte[] settingsBytes = DESFireEV3File.EV3TransactionMacFileSettings.toByteArray((DESFireEV3File.EV3TransactionMacFileSettings) fileSettings);
                        CryptoUtility utility = this.mUtility;
                        byte[][] parts = {cryptogramCopy, settingsBytes};
                        byte[] allData = ((EcKeyCodec) utility).concatAll(parts);
                        // The first five bytes are sent as command data, the rest as additional data
                        additionalData = Arrays.copyOfRange(allData, 5, allData.length);
                        // The first five bytes go as command data. With the one-byte header from
                        // createFile, that is the header plus the first four settings bytes;
                        // everything after goes as additionalData.
                        data = Arrays.copyOfRange(allData, 0, 5);
                        Logger2 logger = modulesObj.channel;
                        LogLevel level = LogLevel.DEBUG;
                        StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                                .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                        logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, settingsBytes, builder));
                        // -50 is 0xCE.
                        opcode = -50;
                        break;
                    }
                    char errorKey = (char) KeyEvent.normalizeMetaState(0);
                    int errorLength = ExpandableListView.getPackedPositionChild(0L) + 64;
                    int errorOffset = (ViewConfiguration.getLongPressTimeout() >> 16) + 2824;
                    Object[] errorOut = new Object[1];
                    decodeString(errorKey, errorLength, errorOffset, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            default:
                {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char errorKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
                    int errorLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 17;
                    int errorOffset = (ViewConfiguration.getScrollBarSize() >> 8) + 2887;
                    Object[] errorOut = new Object[1];
                    decodeString(errorKey, errorLength, errorOffset, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
        }
        DESFireCommand command;
        DESFireResponse response;
        // Transaction MAC commands are sent Plain when the key settings do not require
        // authentication for file configuration data and neither mIsAuthenticated nor
        // mIsEv2Authenticated is set. Otherwise they are Enciphered. Either way the response is
        // read Plain.
        if (fileSettings.type == DESFireEV3File.EV3FileType.TransactionMac) {
            buildCommand: {
                encipheredCommand: {
                    // getKeySettings' result is cast to EV2ApplicationKeySettings.
                    if (!((EV2ApplicationKeySettings) getKeySettings())
                            .isAuthenticationRequiredForFileConfigurationData() && !mIsAuthenticated) {
                        int counter = apduExchange + 119;
                        Base64 = counter % 128;
                        if (counter % 2 == 0) {
                            boolean ev2Authenticated = this.mIsEv2Authenticated;
                            int trap = 90 / 0;
                            if (ev2Authenticated) {
                                break encipheredCommand;
                            }
                        } else if (this.mIsEv2Authenticated) {
                            break encipheredCommand;
                        }
                        // Plain path: the command carries data and additionalData unprotected.
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
                        IDESFireEV1.CommandSet mCmdSet = this.mCmdSet;
                        command = new DESFireCommand((byte) opcode, data, additionalData, type, mCmdSet);
                        break buildCommand;
                    }
                }
                // Enciphered path: reached when authentication is required or a session is active.
                IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Enciphered;
                IDESFireEV1.CommandSet mCmdSet = this.mCmdSet;
                command = new DESFireCommand((byte) opcode, data, additionalData, type, mCmdSet);
                Base64 = (apduExchange + 115) % 128;
            }
            IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
            IDESFireEV1.CommandSet commandSet = getCommandSet();
            response = new DESFireResponse(type, commandSet);
        } else {
            // Other types take both the command mode and the response mode from
            // getCommandCommunicationMode for the opcode.
            IDESFireEV1.CommunicationType commandCommunicationMode = getCommandCommunicationMode((byte) opcode);
            IDESFireEV1.CommandSet commandSet = getCommandSet();
            command = new DESFireCommand((byte) opcode, data, commandCommunicationMode, commandSet);
            IDESFireEV1.CommunicationType responseCommunicationMode = getCommandCommunicationMode((byte) opcode);
            IDESFireEV1.CommandSet responseCommandSet = getCommandSet();
            response = new DESFireResponse(responseCommunicationMode, responseCommandSet);
        }
        // One transceive sends the whole command.
        transceive(command, response);
        // The closing log line follows the response check.
        response.invalidResponse();
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char finishedKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int finishedLength = 33 - View.combineMeasuredStates(0, 0);
        int finishedOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 2904;
        Object[] finishedOut = new Object[1];
        decodeString(finishedKey, finishedLength, finishedOffset, finishedOut);
        logger.log(level, tag, ((String) finishedOut[0]).intern());
    }

    /**
     * Packs appID, DAM slot number, slot version, quota limit and key settings in that order. It
     * passes them with the two DAM keys to createMISmartApplicationHelper.
     */
    @Override
    public void createMISmartApplication(byte[] appID,
                                         EV3ApplicationKeySettings ksettings, MISmartApplicationSettings mismartappsettings, byte[] damEncKey, byte[] damMACKey) {
        Base64 = (apduExchange + 119) % 128;
        // The slot version is a single byte wrapped into its own array.
        byte[] finalCloudData = ((EcKeyCodec) mUtility).concatAll(new byte[][]{appID, mismartappsettings.getDamSlotNo(),
                new byte[]{mismartappsettings.getDamSlotVersion()}, mismartappsettings.getQuotaLimit(),
                ksettings.toByteArray()});
        createMISmartApplicationHelper(finalCloudData, damEncKey, damMACKey);
        int counter = apduExchange + 13;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            int unused = 55 / 0;
        }
    }

    /**
     * Credits a value file. The file number and a non-negative value are validated, and the
     * settings must exist and be of type Value, else UsageException. The mode comes from command
     * 0x0C, which is Plain whenever read-write access is 14.
     */
    @Override
    public void credit(int fileNumber, int value) {
        Base64 = (apduExchange + 43) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            Object[] objArr = new Object[1];
            decodeString((char) (64416 - ExpandableListView.getPackedPositionChild(0L)), Drawable.resolveOpacity(0, 0) + 43,
                    3038 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), objArr);
            // The decoded text is passed to validateNonNegative along with value.
            ParameterValidator.validateNonNegative(value, ((String) objArr[0]).intern());
            DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3FileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            // Any file type other than Value throws before the card is asked to credit.
            if (fileSettings.type != DESFireEV3File.EV3FileType.Value) {
                Object[] messageArr = new Object[1];
                decodeString((char) (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) - 1),
                        Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 43,
                        ExpandableListView.getPackedPositionGroup(0L) + 3081, messageArr);
                throw new UsageException(((String) messageArr[0]).intern(), 0);
            }
            // The parent credit receives the mode chosen here.
            super.credit(fileNumber, value, getCorrectCommunicationSettingsApplied(fileSettings, (byte) 0x0C));
        } catch (ArrayIndexOutOfBoundsException ex) {
            // ArrayIndexOutOfBoundsException becomes ApduStatusException.
            Object[] objArr = new Object[1];
            decodeString((char) (31438 - Color.alpha(0)), (ViewConfiguration.getPressedStateDuration() >> 16) + 19,
                    Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 603, objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        int counter = apduExchange + 55;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * Same checks as credit. The mode for command 0xDC (-36) is decided by DESFireUtil's
     * plain-mode tests for the current authentication state.
     */
    @Override
    public void debit(int fileNumber, int value) {
        apduExchange = (Base64 + 101) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            Object[] objArr = new Object[1];
            decodeString((char) (KeyEvent.normalizeMetaState(0) + 64417), -16777173 - Color.rgb(0, 0, 0),
                    TextUtils.lastIndexOf("", '0', 0) + 3039, objArr);
            ParameterValidator.validateNonNegative(value, ((String) objArr[0]).intern());
            DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3FileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            if (fileSettings.type != DESFireEV3File.EV3FileType.Value) {
                Object[] messageArr = new Object[1];
                decodeString((char) View.resolveSize(0, 0), 44 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        3080 - ExpandableListView.getPackedPositionChild(0L), messageArr);
                throw new UsageException(((String) messageArr[0]).intern(), 0);
            }
            // The parent debit receives the mode chosen here.
            super.debit(fileNumber, value, getCorrectCommunicationSettingsApplied(fileSettings, (byte) 0xDC));
        } catch (ArrayIndexOutOfBoundsException ex) {
            Object[] objArr = new Object[1];
            decodeString((char) (View.combineMeasuredStates(0, 0) + 31438), 19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    TextUtils.indexOf("", '0') + 604, objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        int counter = apduExchange + 31;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            int unused = 85 / 0;
        }
    }

    /**
     * Logs the id, packs it into 3 bytes with intToBytes and delegates to the byte-array overload.
     * Only ArrayIndexOutOfBoundsException is turned into ApduStatusException.
     */
    @Override
    public void deleteApplication(int appId, SessionKey sessionKey, KeyType keyType) {
        Object[] tagArr = new Object[1];
        decodeString((char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 32755), TextUtils.lastIndexOf("", '0', 0) + 11,
                198 - (android.os.Process.myPid() >> 22), tagArr);
        String tag = ((String) tagArr[0]).intern();
        StringBuilder builder = new StringBuilder();
        Object[] messageArr = new Object[1];
        decodeString((char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 23854), Color.red(0) + 37,
                738 - (android.os.Process.myPid() >> 22), messageArr);
        // appendInterned adds the decoded prefix and appId to the builder for the debug line.
        modulesObj.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendInterned((String) messageArr[0], builder, appId));
        try {
            // For example, appId 0x123456 becomes three bytes in intToBytes' order before the DAM
            // MAC is computed.
            deleteApplication(((EcKeyCodec) mUtility).intToBytes(appId, 3), sessionKey, keyType);
        } catch (ArrayIndexOutOfBoundsException ex) {
            char firstChar = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 31438);
            float complexToFloat = TypedValue.complexToFloat(0);
            Object[] objArr = new Object[1];
            decodeString(firstChar, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 19,
                    603 - Gravity.getAbsoluteGravity(0, 0), objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        int counter = apduExchange + 41;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            int unused = 37 / 0;
        }
    }

    /**
     * Logs the call and returns originalityCheck's verdict for responseArray, checked against the
     * key text decoded in the constructor.
     */
    @Override
    public boolean doAsymmetricOriginalityCheck(byte[] responseArray) {
        apduExchange = (Base64 + 23) % 128;
        Object[] tagArr = new Object[1];
        decodeString((char) (Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 32756),
                TextUtils.getOffsetBefore("", 0) + 10, TextUtils.getOffsetAfter("", 0) + 198, tagArr);
        String tag = ((String) tagArr[0]).intern();
        Object[] messageArr = new Object[1];
        decodeString((char) (-1 - TextUtils.indexOf("", '0')), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 21,
                882 - AndroidCharacter.getMirror('0'), messageArr);
        modulesObj.channel.log(LogLevel.DEBUG, tag, ((String) messageArr[0]).intern());
        // responseArray is passed on as given; the method itself does not check it.
        boolean isOriginal = originalityCheck(mNxpPublicKey, responseArray);
        Base64 = (apduExchange + 97) % 128;
        return isOriginal;
    }

    /**
     * Formats with the NDEF size taken from free memory. The flag lets formatT4T(int) accept -1,
     * which formatT4TDESFireEV3 turns into getFreeMemory.
     */
    @Override
    public void formatT4T() {
        Base64 = (apduExchange + 17) % 128;
        // Must be set before the call, because formatT4T(int) rejects negative sizes whenever the
        // flag is false.
        isFormatT4tInvoked = true;
        formatT4T(-1);
        // Cleared after a normal return, so later direct calls to formatT4T(int) are validated
        // again.
        isFormatT4tInvoked = false;
        int counter = Base64 + 103;
        apduExchange = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Validates appID and origData and builds the MAC input with exist from command byte 0xC9. The
     * parts follow in order: appID, slot number, slot version, quota, key settings and origData.
     * It returns generateMISmartAppMACHelper's result under sessionKey and keyType.
     */
    @Override
    public byte[] generateMISmartAppMAC(byte[] appID,
                                         EV3ApplicationKeySettings ksettings, MISmartApplicationSettings mismartappsettings, byte[] origData, SessionKey sessionKey, KeyType keyType) {
        Base64 = (apduExchange + 123) % 128;

        // Validation happens before any settings object is read.
        ParameterValidator.validateGenerateMISmartAppMAC(appID, origData);

        byte[] postData = ((EcKeyCodec) mUtility).exist((byte) 0xC9, new byte[][]{appID, mismartappsettings.getDamSlotNo(),
                new byte[]{mismartappsettings.getDamSlotVersion()}, mismartappsettings.getQuotaLimit(),
                ksettings.toByteArray(), origData});

        // The helper computes the MAC over postData.
        byte[] calculatedMAC = generateMISmartAppMACHelper(postData, sessionKey, keyType);
        Base64 = (apduExchange + 59) % 128;
        return calculatedMAC;
    }

    /**
     * Returns one of several decoded strings chosen from version data. It looks at getVersion byte
     * 11, then bit 7 of byte 26, and otherwise at the last byte of the reply to command 0x60 with
     * data 0x01.
     */
    @Override
    public String getFABIdentifier() {

        byte[] fabId;
        // The version bytes are indexed up to 26, so the reply must be at least 27 bytes long.
        byte[] uSwStatus2 = getVersion();

        // Byte 11 equal to 0 decides the result from byte 26 without sending another command.
        if (uSwStatus2[11] == 0x00) {
            int counter = (Base64 + 73) % 128;
            apduExchange = counter;
            // (b & ~0x7F) is -128 exactly when bit 7 is set, because the byte is sign-extended.
            // For example, 0x85 (-123) & ~0x7F = -128, while 0x05 & ~0x7F = 0.
            if ((uSwStatus2[26] & ~0x7f) == -128) {
                counter += 15;
                Base64 = counter % 128;
                Object[] objArr = new Object[1];
                decodeString((char) (33125 - View.resolveSize(0, 0)), 20 - android.os.Process.getGidForName(""),
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4078, objArr);
                return ((String) objArr[0]).intern();
            }
            // Bit 7 clear returns the other decoded string.
            Object[] objArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getTapTimeout() >> 16) + 59058), 20 - TextUtils.lastIndexOf("", '0', 0, 0),
                    4100 - Long.signum(android.os.Process.getElapsedCpuTime()), objArr);
            return ((String) objArr[0]).intern();
        }

        // Records whether the reply ended in 0x7A; only that case reaches the final decode.
        boolean lastByteIs7A = false;
        try {
            IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
            // Plain 0x60 command with the single data byte 0x01.
            DESFireCommand command = new DESFireCommand(
                    (byte) 0x60,
                    new byte[]{0x01}, type, getCommandSet());

            DESFireResponse response = new DESFireResponse(
                    type, getCommandSet());

            transceive(command, response);
            response.invalidResponse();
            fabId = response.getData();
            Object[] tagArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 32755), KeyEvent.getDeadChar(0, 0) + 10,
                    197 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)), tagArr);
            String tag = ((String) tagArr[0]).intern();
            Object[] messageArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 54419),
                    (ViewConfiguration.getDoubleTapTimeout() >> 16) + 36, TextUtils.indexOf("", '0') + 4121, messageArr);
            modulesObj.channel.log(LogLevel.DEBUG, tag,
                    ((String) messageArr[0]).intern() + ((EcKeyCodec) mUtility).toHex(fabId));
            // A last byte of 0x7A continues to the final decode, and 0x32 returns a decoded string
            // at once. Any other last byte falls to the return below.
            if (fabId[fabId.length - 1] == (byte) 0x7A) {
                lastByteIs7A = true;
            } else if (fabId[fabId.length - 1] == (byte) 0x32) {
                Object[] objArr = new Object[1];
                decodeString((char) (View.getDefaultSize(0, 0) + 33125), (android.os.Process.myPid() >> 22) + 21,
                        Color.blue(0) + 4078, objArr);
                return ((String) objArr[0]).intern();
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // ArrayIndexOutOfBoundsException, for example from an empty reply, becomes
            // ApduStatusException.
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] objArr = new Object[1];
            decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 31437), -16777197 - Color.rgb(0, 0, 0),
                    603 - (ViewConfiguration.getEdgeSlop() >> 16), objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }

        // A reply ending in neither 0x7A nor 0x32 returns this decoded string.
        if (!lastByteIs7A) {
            Object[] objArr = new Object[1];
            decodeString((char) View.MeasureSpec.getMode(0), 6 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                    156 - Long.signum(SystemClock.uptimeMillis()), objArr);
            return ((String) objArr[0]).intern();
        }

        int counter = Base64 + 101;
        apduExchange = counter % 128;
        int parity = counter % 2;
        try {
            Object[] objArr = new Object[1];
            if (parity != 0) {
                decodeString((char) (59058 % TextUtils.indexOf("", "", 0)), Color.blue(1) * 44,
                        5020 - (ViewConfiguration.getDoubleTapTimeout() + 60), objArr);
                return ((String) objArr[0]).intern();
            }
            decodeString((char) (TextUtils.indexOf("", "", 0) + 59058), 21 - Color.blue(0),
                    (ViewConfiguration.getDoubleTapTimeout() >> 16) + 4099, objArr);
            return ((String) objArr[0]).intern();
        } catch (ArrayIndexOutOfBoundsException ex) {
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] objArr = new Object[1];
            decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 31437), -16777197 - Color.rgb(0, 0, 0),
                    603 - (ViewConfiguration.getEdgeSlop() >> 16), objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
    }

    /**
     * Sends 0xF5 with the SAI-remapped file number, logs the raw reply and returns
     * DESFireEV3FileSettingsHelper.parse's result. ArrayIndexOutOfBoundsException becomes
     * ApduStatusException.
     */
    @Override
    public DESFireEV3File.EV3FileSettings getDESFireEV3FileSettings(int fileNo) {

        DESFireEV3File.EV3FileSettings fileSettings;
        try {
            // Callers pass their own file number; the SAI remapping is applied here.
            fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);

            Object[] tagArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 32755), 10 - View.combineMeasuredStates(0, 0),
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 198, tagArr);
            String tag = ((String) tagArr[0]).intern();
            Object[] messageArr = new Object[1];
            decodeString((char) TextUtils.getOffsetAfter("", 0), 37 - TextUtils.getOffsetAfter("", 0),
                    TextUtils.getOffsetAfter("", 0) + 855, messageArr);
            modulesObj.channel.log(LogLevel.DEBUG, tag, ((String) messageArr[0]).intern() + fileNo);

            // The file number is the only command data; command and response modes come from
            // getCommandCommunicationMode for 0xF5.
            DESFireCommand command = new DESFireCommand(
                    (byte) 0xF5, new byte[]{(byte) fileNo},
                    getCommandCommunicationMode((byte) 0xF5),
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(
                    getCommandCommunicationMode((byte) 0xF5),
                    getCommandSet());

            transceive(command, response);
            // The data is taken before invalidResponse runs.
            byte rawFileSettings[] = response.getData();
            // The status check runs before the reply is logged and parsed.
            response.invalidResponse();

            Object[] tagArr2 = new Object[1];
            decodeString((char) (32755 - (ViewConfiguration.getFadingEdgeLength() >> 16)), KeyEvent.getDeadChar(0, 0) + 10,
                    198 - (ViewConfiguration.getKeyRepeatDelay() >> 16), tagArr2);
            String tag2 = ((String) tagArr2[0]).intern();
            float length = PointF.length(0.0F, 0.0F);
            Object[] messageArr2 = new Object[1];
            decodeString((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), (ViewConfiguration.getWindowTouchSlop() >> 8) + 19,
                    892 - Color.red(0), messageArr2);
            modulesObj.channel.log(LogLevel.DEBUG, tag2, ((String) messageArr2[0]).intern()
                    + ((EcKeyCodec) CardSession.getProvider()).toHex(rawFileSettings));

            // The parsed settings carry the type and access values that the callers' checks and
            // mode choices use.
            fileSettings = DESFireEV3FileSettingsHelper.parse(rawFileSettings);
        } catch (ArrayIndexOutOfBoundsException ex) {
            // The message text differs from the other methods' catch blocks.
            float minVolume = AudioTrack.getMinVolume();
            float length = PointF.length(0.0F, 0.0F);
            Object[] objArr = new Object[1];
            decodeString((char) (17104 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                    (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 39, View.resolveSize(0, 0) + 911, objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        Base64 = (apduExchange + 89) % 128;
        return fileSettings;
    }

    /**
     * Derives a key from pcd_uid. It builds a padded input block, runs it through the CBC AES
     * helpers with the DAM derivation constant and sessionKey, and wraps the result as a
     * DerivedKey.
     */
    @Override
    public SessionKey getDerivedNXPDAMKey(SessionKey sessionKey, byte[] pcd_uid) {
        apduExchange = (Base64 + 61) % 128;
        // The UID is validated before the input is built.
        ParameterValidator.validateUIDForNXPDAMKeyDerivation(pcd_uid);
        // 16 zero bytes, used as the IV for the decrypt step.
        final byte[] ZEROIV = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The input is 0x01, the UID, 0x80 and 23 zero bytes. A 7-byte UID gives 1 + 7 + 1 + 23 =
        // 32 bytes, which is two AES blocks.
        byte[] storedLimitedKey = ((EcKeyCodec) mUtility).concatAll(new byte[][]
                {new byte[] {0x01}, pcd_uid, new byte[] {(byte) 0x80},
                        new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}});

        /*    Encrypt the derivation input    */
        byte[] encM1 = getmCbcAESCryptogram().pad(storedLimitedKey, CryptoConstants.DAM_DERIVATION_KEY, 0);

        /*    Decrypt with the given key    */
        byte[] decM1 = getmCbcAESCryptogram().decrypt(ZEROIV, encM1, sessionKey);

        /*    Create derived key    */
        DerivedKey derivedKey = getmCbcAESCryptogram().deriveKey(decM1);

        // The derived key is returned without being sent to the card.
        apduExchange = (Base64 + 99) % 128;
        return derivedKey;
    }

	/**
	 * <p>Update exisiting record of a file.</p>
	 * 
	 * @param fileNo			File number
	 * @param offset			offset, from which writing after specified bytes of data has to be done
	 * @param recordSize		records size
	 * @param data				data to be updated 
	 */
	@Override
	public void updateRecord(int fileNo, int offset, int recordSize,
			byte[] data) {
		// Looks up the settings, requires a record file and updates the record with the mode for
		// 0xDB (-37).
		apduExchange = (Base64 + 103) % 128;
		try {
			// The settings lookup applies its own SAI remapping to the raw fileNo.
			DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3FileSettings(fileNo);
			// The settings must describe a record file; the validator runs before anything is
			// sent.
			ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
			
		// The remapped file number goes to the parent call. The mode for 0xDB is Plain when
		// read-write access is 14; otherwise the file's setting is used.
		updateRecord(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
				mSelectedApplication, iSAI, fileNo), offset, recordSize,
				data,
				getCorrectCommunicationSettingsApplied(fileSettings, (byte) -37));
		} catch (ArrayIndexOutOfBoundsException e) {
			// Message texts are kept encoded and resolved at runtime.
			Object[] decoded = new Object[1];
			// ArrayIndexOutOfBoundsException becomes ApduStatusException.
			decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 31438),
					19 - TextUtils.getTrimmedLength(""),
					603 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
			throw new ApduStatusException(((String) decoded[0]).intern(), 0);
		}
		Base64 = (apduExchange + 69) % 128;
	}

	/**
	 * Logs each input, checks that uId and tmc are present and checks mac through
	 * validateNullOrEmpty. It then returns SUNMessageUtility's AES-mode verdict, logging that too.
	 */
	@Override
	public boolean verifySecureDynamicMessagingMacWithAESMode(byte[] uId, byte[] readCtr, byte[] smCtr,
			byte[] tmc, byte[] mac) {

		// All lines use the same decoded tag at INFO level.
		Object[] tagText = new Object[1];
		decodeString((char) (View.resolveSize(0, 0) + 32755),
				10 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
				197 - TextUtils.indexOf("", '0'), tagText);
		String tag = ((String) tagText[0]).intern();

		float maxVolume = AudioTrack.getMaxVolume();
		Object[] entryText = new Object[1];
		decodeString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
				TextUtils.indexOf("", "", 0) + 27,
				(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3170, entryText);
		modulesObj.channel.log(LogLevel.INFO, tag, ((String) entryText[0]).intern());

		// Each input is logged as a decoded label followed by its encoded bytes.
		StringBuilder uIdBuilder = new StringBuilder();
		Object[] uIdText = new Object[1];
		decodeString((char) (Color.rgb(0, 0, 0) + 16785419),
				14 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
				(ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3198, uIdText);
		modulesObj.channel.log(LogLevel.INFO, tag, ViewUtils.appendEncoded(
				(EcKeyCodec) ViewUtils.factoryWith((String) uIdText[0], uIdBuilder), uId, uIdBuilder));

		StringBuilder readCtrBuilder = new StringBuilder();
		float minVolume = AudioTrack.getMinVolume();
		Object[] readCtrText = new Object[1];
		decodeString((char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 39806),
				6 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
				Color.rgb(0, 0, 0) + 16780428, readCtrText);
		modulesObj.channel.log(LogLevel.INFO, tag, ViewUtils.appendEncoded(
				(EcKeyCodec) ViewUtils.factoryWith((String) readCtrText[0], readCtrBuilder), readCtr, readCtrBuilder));

		StringBuilder smCtrBuilder = new StringBuilder();
		Object[] smCtrText = new Object[1];
		decodeString((char) Color.red(0),
				Color.blue(0) + 10,
				3218 - TextUtils.getOffsetBefore("", 0), smCtrText);
		modulesObj.channel.log(LogLevel.INFO, tag, ViewUtils.appendEncoded(
				(EcKeyCodec) ViewUtils.factoryWith((String) smCtrText[0], smCtrBuilder), smCtr, smCtrBuilder));

		StringBuilder macBuilder = new StringBuilder();
		Object[] macText = new Object[1];
		decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
				(ViewConfiguration.getFadingEdgeLength() >> 16) + 20,
				(ViewConfiguration.getDoubleTapTimeout() >> 16) + 3228, macText);
		modulesObj.channel.log(LogLevel.INFO, tag, ViewUtils.appendEncoded(
				(EcKeyCodec) ViewUtils.factoryWith((String) macText[0], macBuilder), mac, macBuilder));
		
		// Validation runs after the input lines have been logged.
		ParameterValidator.validateNotNull(uId);
		ParameterValidator.validateNotNull(tmc);
		// mac is checked for null or empty; readCtr and smCtr are not checked here.
		ParameterValidator.validateNullOrEmpty(mac);
		
		// The verdict comes from SUNMessageUtility with modulesObj and all five inputs; no card
		// command is sent.
		boolean isValid = SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(modulesObj, uId, readCtr, smCtr,
				tmc, mac);
		Object[] resultText = new Object[1];
		decodeString((char) Color.blue(0),
				Color.rgb(0, 0, 0) + 16777250,
				View.combineMeasuredStates(0, 0) + 3248, resultText);
		modulesObj.channel.log(LogLevel.INFO, tag,
				new StringBuilder().append(((String) resultText[0]).intern()).append(isValid).toString());
	
		int i = apduExchange + 31;
		Base64 = i % 128;
		if (i % 2 == 0) {
			int fault = 66 / 0;
		}
		return isValid;
	}

	/**
	 * <p>Write plain data to data files.</p>
	 * 
	 * @param fileNo			File number
	 * @param offset			Offset, from which writing after specified bytes of data has to be done
	 * @param data				Data to be written
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data) {
		// Writes plain data to standard or backup data files with the mode for 0x3D (61).
		Base64 = (apduExchange + 57) % 128;
		// fileNo is remapped for SAI here, and the remapped value is used both for the settings
		// lookup and for the write.
		fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
		try {
		DESFireEV3File.EV3FileSettings desfireFileSettings = getDESFireEV3FileSettings(fileNo);
		// A missing file throws ApduException with code 0.
		if(desfireFileSettings==null){
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			float complexToFloat = TypedValue.complexToFloat(0);
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Object[] decoded = new Object[1];
			decodeString((char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 49592),
					(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 29,
					622 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
		}
		DESFireEV3File.EV3FileType type = desfireFileSettings.type;
		// Only the two data file types pass; any other type throws ApduException.
		if(type == DESFireEV3File.EV3FileType.DataBackup || 
				type == DESFireEV3File.EV3FileType.DataStandard){
			// The parent writeData receives offset, data and the chosen mode.
			super.writeData(fileNo, offset, data,getCorrectCommunicationSettingsApplied(desfireFileSettings, (byte) 61));
		}else{
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			Object[] decoded = new Object[1];
			decodeString((char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
					TextUtils.indexOf("", '0', 0, 0) + 43,
					(android.os.Process.myTid() >> 22) + 651, decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
		}
		} catch (ArrayIndexOutOfBoundsException e) {
			// ArrayIndexOutOfBoundsException becomes ApduStatusException.
			Object[] decoded = new Object[1];
			decodeString((char) (31438 - View.resolveSizeAndState(0, 0, 0)),
					(android.os.Process.myTid() >> 22) + 19,
					(ViewConfiguration.getEdgeSlop() >> 16) + 603, decoded);
			throw new ApduStatusException(((String) decoded[0]).intern(), 0);
		}
		Base64 = (apduExchange + 23) % 128;
	}

	/**
	 * 	<p>Write NDEF data in the form of NDEF Message onto the card.</p>
	 * 
	 * 	@param ndefMessage to be written on card. 
	 */
	@Override
	public void writeNDEF(NdefPayload ndefMessage) {

		apduExchange = (Base64 + 69) % 128;
		// A null message throws before any card command.
		if (ndefMessage == null) {
			long elapsedRealtime = SystemClock.elapsedRealtime();
			Object[] decoded = new Object[1];
			decodeString((char) ((android.os.Process.myTid() >> 22) + 63780),
					(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 35,
					162 - Color.blue(0), decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
		}

		// The CC size limit is read first; a card that is not T4T throws here before the message
		// is examined.
		int maxNdefFileSize = checkIsT4TAndGetMaxNdefFileSizeFromCC();
		Object[] tagText = new Object[1];
		decodeString((char) (32803 - AndroidCharacter.getMirror('0')),
				10 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
				198 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), tagText);
		String tag = ((String) tagText[0]).intern();
		float length = PointF.length(0.0F, 0.0F);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		Object[] sizeText = new Object[1];
		decodeString((char) ((byte) KeyEvent.getModifierMetaStateMask() + 19397),
				71 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
				208 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), sizeText);
		// The limit is logged at INFO before the size comparison.
		StringBuilder sizeBuilder = new StringBuilder().append(((String) sizeText[0]).intern())
				.append(maxNdefFileSize);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] unitText = new Object[1];
		decodeString((char) (ExpandableListView.getPackedPositionGroup(0L) + 18595),
				Color.argb(0, 0, 0, 0) + 6,
				280 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), unitText);
		modulesObj.channel.log(LogLevel.INFO, tag, sizeBuilder.append(((String) unitText[0]).intern()).toString());
		// The payload is cast through NdefMessageWrapper to the platform NdefMessage so its
		// encoded length can be measured.
		NdefMessage msg = (NdefMessage) ((NdefMessageWrapper) ndefMessage).message;
		// The encoded message must fit the CC limit. For example, a 300-byte message against a
		// 256-byte limit throws ApduException carrying both numbers, while 256 bytes or fewer goes
		// to the parent writeNDEF.
		if (msg.toByteArray().length <= maxNdefFileSize) {
			// The parent writes the message; only the size check is added here.
			super.writeNDEF(ndefMessage);
			int i = apduExchange + 115;
			Base64 = i % 128;
			if (i % 2 == 0) {
				throw new NullPointerException();
			}
		} else {
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			float minVolume = AudioTrack.getMinVolume();
			Object[] lengthText = new Object[1];
			decodeString((char) (44948 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
					31 - KeyEvent.keyCodeFromString(""),
					285 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), lengthText);
			StringBuilder errorBuilder = new StringBuilder().append(((String) lengthText[0]).intern())
					.append(msg.toByteArray().length);
			float minVolume1 = AudioTrack.getMinVolume();
			Object[] maxText = new Object[1];
			decodeString((char) (36947 - TextUtils.indexOf("", "")),
					40 - TextUtils.lastIndexOf("", '0', 0),
					316 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), maxText);
			errorBuilder.append(((String) maxText[0]).intern()).append(maxNdefFileSize);
			Object[] endText = new Object[1];
			decodeString((char) (18595 - Color.blue(0)),
					6 - Color.red(0),
					279 - Gravity.getAbsoluteGravity(0, 0), endText);
			// TextDecoder.appendAndBuild finishes the message with the decoded tail.
			throw new ApduException(TextDecoder.appendAndBuild((String) endText[0], errorBuilder), 0);
		}
	}	


	/**
	 * <p>Write a plain data to records.</p>
	 * 
	 * @param fileNo	File number
	 * @param offset	Offset, from which writing after specified bytes of data has to be done
	 * @param data		Data to be written
	 */
	@Override
	public void writeRecord(int fileNo, int offset, byte[] data) {
		
		apduExchange = (Base64 + 49) % 128;
		try{
			// Parameter checks run before any card command.
			verifyWriteRecordParameters(data, fileNo, offset);
			// The file must exist; missing settings throw ApduException.
			DESFireEV3File.EV3FileSettings desfireFileSettings = getDESFireEV3FileSettings(fileNo);
			if(desfireFileSettings==null){
				float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				long uptimeMillis = SystemClock.uptimeMillis();
				Object[] decoded = new Object[1];
				decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0)),
						39 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
						3793 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}
			DESFireEV3File.EV3FileType type = desfireFileSettings.type;
			// Only cyclic or linear record files; the mode is chosen for 0x3B (59).
			if(type == DESFireEV3File.EV3FileType.RecordCyclic || 
							type == DESFireEV3File.EV3FileType.RecordLinear){
				// The four-argument writeRecord receives the original fileNo.
				writeRecord(fileNo, offset, data, getCorrectCommunicationSettingsApplied(desfireFileSettings, (byte) 59));
			}
			else{
				// Any other type throws ApduException without writing.
				Object[] decoded = new Object[1];
				decodeString((char) (-1 - TextUtils.indexOf("", '0')),
						45 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
						TextUtils.indexOf("", '0', 0) + 3832, decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}
		}catch (ArrayIndexOutOfBoundsException e) {
			// ArrayIndexOutOfBoundsException becomes ApduStatusException.
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] decoded = new Object[1];
			decodeString((char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 31438),
					TextUtils.indexOf("", '0', 0) + 20,
					(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 602, decoded);
			throw new ApduStatusException(((String) decoded[0]).intern(), 0);
		}
		apduExchange = (Base64 + 19) % 128;
	}
	

	/**
	 * <p>Create an application.</p>
	 * 
	 * @param aid 		Application ID
	 * @param appSettings  Application settings
	 * @param recommendedNumData	Recommended number of data files during application creation.
	 * @param recommendedNumRecord	Recommended number of record files during application creation
	 */
	@Override
	public void createApplication(byte[] aid,  EV3ApplicationKeySettings appSettings, byte[] recommendedNumData, byte[] recommendedNumRecord) {
		
		apduExchange = (Base64 + 21) % 128;
		// Passes aid, the key settings and both recommended file counts to the parent unchanged.
		super.createApplication(aid, appSettings, recommendedNumData, recommendedNumRecord);
		int i = Base64 + 7;
		apduExchange = i % 128;
		if (i % 2 != 0) {
			int fault = 5 / 0;
		}
	}
	
	/**
	 * <p>Create Smart MI application</p>
	 * 
	 * @param aid 		Application ID
	 * @param appSettings  Application settings
	 * @param miSmartAppSettings Smart MI parameters
	 * @param recommendedNumData	Recommended number of data files during application creation.
	 * @param recommendedNumRecord	Recommended number of record files during application creation
	 * @param contNo  Container number 
	 * @param contVer  Container version
	 */
	@Override
	public void createMISmartApplication(byte[] aid, EV3ApplicationKeySettings appSettings,
			MISmartApplicationSettings miSmartAppSettings, byte[] recommendedNumData,
			byte[] recommendedNumRecord, byte[] contNo, byte[] contVer) {
	
		Base64 = (apduExchange + 87) % 128;
		// Settings and container number/version are validated before the data is built.
		ParameterValidator.validateCreateMISmartApplicationParameters(appSettings, contNo, contVer);
		// Packed in order: aid, slot number, slot version, quota, key settings, contNo and
		// contVer.
		byte[] dataArray = ((EcKeyCodec) mUtility).concatAll(new byte[][]{aid, miSmartAppSettings.getDamSlotNo(),
				new byte[]{miSmartAppSettings.getDamSlotVersion()}, miSmartAppSettings.getQuotaLimit(), appSettings.toByteArray(),
				contNo, contVer});
		// The helper receives the data and both recommended counts.
		createMISmartApplicationHelper(dataArray, recommendedNumData, recommendedNumRecord);
		int i = apduExchange + 87;
		Base64 = i % 128;
		if (i % 2 == 0) {
			throw new NullPointerException();
		}
	}
	
	/**
	 * This method is to format any EV3 tag.
	 * 
	 * @param daPersoNo	Personalization ID for format.
	 */
	@Override
	public void formatT4T(int daPersoNo) {

		// Range checks run only on direct calls; formatT4T() sets the flag so that -1 passes
		// through.
		if(!isFormatT4tInvoked){
			int i = apduExchange + 35;
			Base64 = i % 128;
			if (i % 2 == 0) {
				throw new NullPointerException();
			}
			
			// For example, -5 throws ApduException here.
			if( daPersoNo < 0){
				long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
				Object[] decoded = new Object[1];
				decodeString((char) Color.alpha(0),
						54 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
						384 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}else if (daPersoNo > getTotalMemory()){
				Object[] decoded = new Object[1];
				decodeString((char) (12035 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
						(android.os.Process.getThreadPriority(0) + 20 >> 6) + 72,
						485 - AndroidCharacter.getMirror('0'), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}
		}

			// Card-level authentication uses the 24-byte 3DES default. A null new key leaves key 0
			// unchanged and gives both files access value 0x0E throughout.
			formatT4TDESFireEV3(daPersoNo, getmECBdesCipher().deriveKey(DESFireKeyUtils.KEY_3DES_DEFAULT_24), null);
		
		int i = apduExchange + 61;
		Base64 = i % 128;
		if (i % 2 == 0) {
			throw new NullPointerException();
		}
	}
	
/**
 * Method to generate MISmartAppMAC
 * 
 * @param sdmOption
 * @param appSettings
 * @param miSmartAppSettings
 * @param piccData
 * @param meta_Read_Key
 * @param meta_Read_KeyType
 * @param contNo
 * @param contVer 
 * @return
 */
@Override
		public byte[] generateMISmartAppMAC(byte[] sdmOption, EV3ApplicationKeySettings appSettings,
		MISmartApplicationSettings miSmartAppSettings, byte[] piccData,
		SessionKey meta_Read_Key, KeyType meta_Read_KeyType,
		byte[] contNo, byte[] contVer) {
	
	apduExchange = (Base64 + 75) % 128;
	// The validator runs on sdmOption, settings, piccData and both container values.
	ParameterValidator.validateGenerateMISmartAppMACWithISO(sdmOption, appSettings, piccData, contNo, contVer);
	// exist builds the input from command byte 0xC9 and the parts in order: sdmOption, slot
	// number, slot version, quota, key settings, contNo, contVer and piccData.
	byte[] dataArray = ((EcKeyCodec) mUtility).exist((byte)0xc9,
			new byte[][]{sdmOption, miSmartAppSettings.getDamSlotNo(),
			new byte[]{miSmartAppSettings.getDamSlotVersion()}, miSmartAppSettings.getQuotaLimit(), 
			appSettings.toByteArray(),
			contNo, contVer, piccData});
	// The MAC is computed under meta_Read_Key with meta_Read_KeyType.
	byte[] mac = generateMISmartAppMACHelper(dataArray, meta_Read_Key, meta_Read_KeyType);
	int i = apduExchange + 101;
	Base64 = i % 128;
	if (i % 2 == 0) {
		throw new NullPointerException();
	}
	return mac;
}


	// 1 to 8 rounds: prepare, the timed rounds, then verification with the key; other counts are refused.
	@Override
	public void proximityCheck(SessionKey sessionKey,
			int numberofProximityCheckExecutions) {
		// prepareProximityCheck fills optionAndPubRespTime and the PPS1 or ACT byte, the rounds
		// fill chalRespBuffer, and verifyPC reads both, so the order cannot change. For example, 3
		// gives one 0xF0 command, three 0xF2 rounds and one 0xFD. A value of 0 or 9 throws before
		// anything is sent.
		if (numberofProximityCheckExecutions > 0 && numberofProximityCheckExecutions <= 8) {
			prepareProximityCheck();
			proximityCheck(numberofProximityCheckExecutions);
			verifyPC(sessionKey);
			return;
		}
		long uptimeMillis = SystemClock.uptimeMillis();
		char key = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 42142);
		int length = 69 - (KeyEvent.getMaxKeyCode() >> 16);
		int offset = 3723 - TextUtils.getOffsetAfter("", 0);
		Object[] result = new Object[1];
		decodeString(key, length, offset, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * Like the two-argument createFile, but with a 3-byte header: the SAI-remapped file number,
	 * then the two ISO FID bytes exactly as given, not reversed.
	 */
	@Override
	public void createFile(int appKeyOrFileNo, byte[] isoFileID,
			DESFireEV3File.EV3FileSettings fileSettings) {
		Base64 = (apduExchange + 37) % 128;
		try {
			// The application must be selected before any validation.
			DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
			int updatedFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
					mSelectedApplication, iSAI, appKeyOrFileNo);
			// isoFileID is validated before its bytes are read into the header.
			ParameterValidator.validateISOFileID(isoFileID);
			ParameterValidator.validateNotNull(fileSettings);
			ParameterValidator.validateFileNumber(appKeyOrFileNo);
			// The file type is checked by validators named for value and TMAC files used with ISO
			// FIDs.
			ParameterValidator.validateValueFileCreationWithISOFID(fileSettings.type);
			ParameterValidator.validateTMACFileCreationWithISOFID(fileSettings.type);
			// createFileIntern gets the 3-byte header, so a TMAC split would take header plus two
			// settings bytes. The validator above is what limits which types arrive here.
			createFileIntern(new byte[] { (byte) updatedFileNo, isoFileID[0],
					isoFileID[1] }, fileSettings);
		} catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			char key = (char) (17104 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
			int length = 38 - TextUtils.indexOf("", '0', 0);
			int offset = TextUtils.lastIndexOf("", '0') + 912;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduStatusException(message, 0);
		}
		int counter = apduExchange + 125;
		Base64 = counter % 128;
		if (counter % 2 == 0) {
			int trap = 44 / 0;
		}
	}

	/**
	 * Direct calls validate the size (0 up to total memory) and require a non-null sessionKey
	 * before formatting. When isFormatT4tInvoked is set, formatting starts without these checks.
	 */
	@Override
	public void formatT4T(int maxMemoryForNDEFData, SessionKey sessionKey,byte[] aNewMasterKey) {
		int counter = Base64;
		int next = counter + 109;
		apduExchange = next % 128;
		if (next % 2 != 0) {
			boolean formatInvoked = this.isFormatT4tInvoked;
			int trap = 72 / 0;
			if (formatInvoked) {
				formatT4TDESFireEV3(maxMemoryForNDEFData, sessionKey, aNewMasterKey);
				return;
			}
		} else if (this.isFormatT4tInvoked) {
			formatT4TDESFireEV3(maxMemoryForNDEFData, sessionKey, aNewMasterKey);
			return;
		}
		counter += 51;
		apduExchange = counter % 128;
		// For example, -1 throws here on a direct call.
		if (maxMemoryForNDEFData < 0) {
			char key = (char) (TextUtils.indexOf("", '0') + 1);
			float scrollFriction = ViewConfiguration.getScrollFriction();
			int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 53;
			int offset = Color.argb(0, 0, 0, 0) + 383;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		// A size above total memory throws ApduException.
		if (maxMemoryForNDEFData > getTotalMemory()) {
			float pointLength = PointF.length(0.0F, 0.0F);
			char key = (char) (12035 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
			int length = 72 - View.MeasureSpec.getMode(0);
			int offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 437;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		// The card-level key is required, because formatT4TDESFireEV3 authenticates with it.
		if (sessionKey == null) {
			long threadTime = SystemClock.currentThreadTimeMillis();
			char key = (char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
			float complexToFloat = TypedValue.complexToFloat(0);
			int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 45;
			int offset = 693 - (android.os.Process.myTid() >> 22);
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		// aNewMasterKey may be null, in which case no key change happens and both files keep
		// access value 0x0E.
		formatT4TDESFireEV3(maxMemoryForNDEFData, sessionKey,aNewMasterKey);
	}

	
	/**
	 * Deletes an application with a DAM MAC. The MAC is computed over 0xDA followed by the AID;
	 * the command then sends the AID followed by the MAC, with modes from
	 * getCommandCommunicationMode for 0xDA.
	 */
	@Override
	public void deleteApplication(byte[] aidBytes, SessionKey sessionKey,
			KeyType appKeyNo) {
		
		try
		{
		boolean deleteAppAuthEnc;

		// The AID is validated before anything is built.
		ParameterValidator.validateAppIDForDeleteAppDESFireEV3(aidBytes);
		// The MAC input is the command byte 0xDA (-38) prepended to the AID bytes.
		byte[] commandAid = ((EcKeyCodec) this.mUtility).prependByte((byte) -38, aidBytes);
		// Only KeyType.DAM_ENC sets the flag passed to getDAMMAC; any other type clears it.
		if (appKeyNo == KeyType.DAM_ENC) {
			deleteAppAuthEnc = true;
		} else {
			Base64 = (apduExchange + 97) % 128;
			deleteAppAuthEnc = false;
		}
		// The DAM MAC depends on sessionKey and the flag.
		byte[] dammac = getDAMMAC(commandAid, sessionKey, deleteAppAuthEnc);
		CryptoUtility utility = this.mUtility;
		byte[][] parts = {aidBytes, dammac};
		// The command data is the AID followed by the MAC.
		byte[] data = ((EcKeyCodec) utility).concatAll(parts);
		Logger2 logger = modulesObj.channel;
		LogLevel level = LogLevel.DEBUG;
		char tagKey = (char) (32755 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
		int tagLength = 10 - View.getDefaultSize(0, 0);
		int tagOffset = TextUtils.getOffsetAfter("", 0) + 198;
		Object[] tagResult = new Object[1];
		decodeString(tagKey, tagLength, tagOffset, tagResult);
		String tag = ((String) tagResult[0]).intern();
		StringBuilder builder = new StringBuilder();
		char prefixKey = (char) (30344 - View.MeasureSpec.makeMeasureSpec(0, 0));
		int prefixLength = -16777198 - Color.rgb(0, 0, 0);
		int prefixOffset = 823 - AndroidCharacter.getMirror('0');
		Object[] prefixResult = new Object[1];
		decodeString(prefixKey, prefixLength, prefixOffset, prefixResult);
		logger.log(level, tag, builder.append(((String) prefixResult[0]).intern())
				.append(((EcKeyCodec) this.mUtility).toHex(data)).toString());
		// The command and the response both take the mode for 0xDA.
		IDESFireEV1.CommunicationType types = getCommandCommunicationMode((byte) -38);
		IDESFireEV1.CommandSet currentSet = getCommandSet();
		DESFireCommand command = new DESFireCommand((byte) -38, data, types, currentSet);
		types = getCommandCommunicationMode((byte) -38);
		currentSet = getCommandSet();
		DESFireResponse response = new DESFireResponse(types, currentSet);
		// The response status is checked before the closing log line.
		transceive(command, response);
		response.invalidResponse();
		Logger2 responseLogger = modulesObj.channel;
		char responseTagKey = (char) (KeyEvent.normalizeMetaState(0) + 32755);
		int responseTagLength = KeyEvent.keyCodeFromString("") + 10;
		int responseTagOffset = View.resolveSize(0, 0) + 198;
		Object[] responseTagResult = new Object[1];
		decodeString(responseTagKey, responseTagLength, responseTagOffset, responseTagResult);
		String responseTag = ((String) responseTagResult[0]).intern();
		char messageKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
		float pointLength = PointF.length(0.0F, 0.0F);
		int messageLength = 41 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
		int messageOffset = View.combineMeasuredStates(0, 0) + 793;
		Object[] messageResult = new Object[1];
		decodeString(messageKey, messageLength, messageOffset, messageResult);
		responseLogger.log(level, responseTag, ((String) messageResult[0]).intern());
		apduExchange = (Base64 + 67) % 128;
		}
		catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
		{
			// ArrayIndexOutOfBoundsException becomes ApduStatusException.
			char key = (char) (31438 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
			int length = 19 - TextUtils.getTrimmedLength("");
			int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 603;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduStatusException(message, 0);
		}
	}

	/**
	 * Picks the mode for GetValue (0x6C). The result is Plain when free GetValue or free access
	 * applies, MACed for those same cases under a non-Native authentication, and otherwise the
	 * file's own setting.
	 */
	private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(DESFireEV3File.EV3FileSettings fileSettings){
		int counter = apduExchange;
		Base64 = (counter + 33) % 128;
		// The settings must be value-file settings; the cast reads getFreeValueEnabled.
		DESFireEV3File.ValueFileSettings valueFileSett = (DESFireEV3File.ValueFileSettings) fileSettings;
		boolean isGetOnlyAccessAllowedWithoutAuth = false;
		// Free-access case: read and read-write access both 14, plus a write-access test.
		if (fileSettings.readAccess == 14 && fileSettings.readWriteAccess == 14) {
			int next = counter + 49;
			Base64 = next % 128;
			if (next % 2 == 0 ? fileSettings.writeAccess == 127 : fileSettings.writeAccess == 14) {
				counter += 85;
				Base64 = counter % 128;
				isGetOnlyAccessAllowedWithoutAuth = true;
			}
		}
		// Free GetValue or free access rights allow plain communication
		boolean isGetfreeValueEnabled = valueFileSett.getFreeValueEnabled;
		// An authenticated session chooses between Plain and MACed based on mCurrentAuth.
		if(mIsAuthenticated){
			// Free GetValue gives Plain for Native authentication and MACed for any other.
			if(isGetfreeValueEnabled){
				if(IDESFireEV1.AuthType.Native == mCurrentAuth){
					apduExchange = (Base64 + 35) % 128;
					return IDESFireEV1.CommunicationType.Plain;
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
			// A file set to Plain, or one with free access, stays Plain under Native
			// authentication and becomes MACed otherwise.
			IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
			if(type == fileSettings.getComSettings() || isGetOnlyAccessAllowedWithoutAuth){
				if(IDESFireEV1.AuthType.Native == mCurrentAuth){
					return type;
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
		}
		else if(isGetOnlyAccessAllowedWithoutAuth || isGetfreeValueEnabled){
			// Without authentication, either free case gives Plain.
			return IDESFireEV1.CommunicationType.Plain;
		}
		
		// Otherwise the file's comSettings is used, for example in an authenticated session on an
		// Enciphered file without free access.
		return fileSettings.comSettings;
		
	}
	
	/**
	 * Maps a command code and file settings to a communication mode. Some groups become Plain when
	 * the relevant access values are 14 (0xE); -36 defers to DESFireUtil, and 108 defers to
	 * getCommModeForGetValueCmd. Every other code uses the file's comSettings.
	 */
	public IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(
			DESFireEV3File.EV3FileSettings fileSettings, byte command) {
		int counter = (apduExchange + 37) % 128;
		Base64 = counter;
		// command is the native DESFire command code
		switch (command) {
			// Codes 0xB0, 0xB2, 0xBB and 0xBD form the read group.
			case -80:
			case -78:
			case -69:
			case -67:
				// Authenticated sessions need both read-write and read access at 14 for Plain,
				// while unauthenticated sessions need either one. For example, read 14 with
				// read-write 0 gives Plain only without authentication.
				if(mIsAuthenticated) {
					if(fileSettings.readWriteAccess == 14 && fileSettings.readAccess == 14) {
						return IDESFireEV1.CommunicationType.Plain;
					}
				}
				else if(fileSettings.readWriteAccess == 14 || fileSettings.readAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
					
				return fileSettings.comSettings;
			// Codes 0xBA, 0xC8, 0xDB and 0x0C become Plain when read-write access is 14,
			// regardless of authentication.
			case -70:
			case -56:
			case -37:
			case 12:
				if(fileSettings.readWriteAccess == 14) {
					counter += 61;
					apduExchange = counter % 128;
					int parity = counter % 2;
					IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
					if (parity != 0) {
						int trap = 93 / 0;
					}
					return type;
				}
				return fileSettings.comSettings;
			// Codes 0xD6, 0xE2, 0xEB, 0x1C, 0x3B and 0x3D follow the read-group rule but test
			// write access instead.
			case -42:
			case -30:
			case -21:
			case 28:
			case 59:
			case 61:
				// For example, writeData (0x3D) on a file with read-write 14 and write 0 gives
				// Plain without authentication and comSettings with it.
				if(mIsAuthenticated) {
					if(fileSettings.readWriteAccess == 14 && fileSettings.writeAccess == 14) {
						IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
						int next = Base64 + 89;
						apduExchange = next % 128;
						if (next % 2 != 0) {
							throw null;
						}
						return type;
					}
				}else if(fileSettings.readWriteAccess == 14 || fileSettings.writeAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
					
				return fileSettings.comSettings;
			// 0xDC (-36) uses DESFireUtil's tests, with one test per authentication state.
			case -36:
				if(mIsAuthenticated) {
					if(DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(fileSettings)) {
						apduExchange = (Base64 + 67) % 128;
						return IDESFireEV1.CommunicationType.Plain;
					}
				}
				else if(DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(fileSettings)) {
					return IDESFireEV1.CommunicationType.Plain;
				}
				return fileSettings.comSettings;
			// 0x6C (108) defers to getCommModeForGetValueCmd.
			case 108:
				return getCommModeForGetValueCmd(fileSettings);
			// Codes not listed above use the file's comSettings.
			default:
				return fileSettings.comSettings;
		}
	}

	@Override
	public String getDeliveryType(){
	    // For EV3 cards, a decoded format string is selected by getTotalMemory (2560, 5120, 8192,
	    // 16384 or any other). A decoded add-on is substituted into it only when getVersion()[3]
	    // is 2. Other card types get null.
	    if(getType() == CardType.DESFireEV3){
	    	Base64 = (apduExchange + 85) % 128;
	    	// The total memory size is the switch key below.
	    	int memoryType = getTotalMemory();
	    	boolean isVersionEV2 = false;
	    	// Version byte 3 equal to 2 enables the add-on text.
	    	if(getVersion()[3] == 2){
	    		apduExchange = (Base64 + 79) % 128;
	    		isVersionEV2 = true;
	    	}
	    	// addOn stays empty unless version byte 3 is 2.
	    	String addOn = "";
	    	switch(memoryType)
	    	{
	    	// For example, 2560 bytes of memory with version byte 2 formats the 2560 string with
	    	// the decoded add-on.
	    	case 2560: {
	    		char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
	    		float pointLength = PointF.length(0.0F, 0.0F);
	    		int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 10;
	    		long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
	    		int offset = 114 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			char addOnKey = (char) KeyEvent.normalizeMetaState(0);
	    			int addOnLength = TextUtils.getTrimmedLength("") + 1;
	    			int addOnOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 124;
	    			Object[] addOnResult = new Object[1];
	    			decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    			addOn = ((String) addOnResult[0]).intern();
	    		}
	    		// String.format fills the format's placeholder with addOn.
	    		return String.format(format, addOn);
	    	}
	    	case 5120: {
	    		char key = (char) TextUtils.getOffsetBefore("", 0);
	    		int length = 9 - ImageFormat.getBitsPerPixel(0);
	    		int offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 125;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			char addOnKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
	    			int addOnLength = 1 - View.resolveSize(0, 0);
	    			int addOnOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 124;
	    			Object[] addOnResult = new Object[1];
	    			decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    			addOn = ((String) addOnResult[0]).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	case 8192: {
	    		char key = (char) (55168 - KeyEvent.keyCodeFromString(""));
	    		int length = 10 - (android.os.Process.myTid() >> 22);
	    		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
	    		int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 134;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			int next = apduExchange + 111;
	    			Base64 = next % 128;
	    			Object decoded;
	    			if (next % 2 == 0) {
	    				char addOnKey = (char) View.resolveSizeAndState(0, 1, 1);
	    				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
	    				int addOnLength = packedPosition < 1L ? -1 : packedPosition == 1L ? 0 : 1;
	    				long addOnCpuTime = android.os.Process.getElapsedCpuTime();
	    				int addOnOffset = 92 % (addOnCpuTime < 0L ? -1 : addOnCpuTime == 0L ? 0 : 1);
	    				Object[] addOnResult = new Object[1];
	    				decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    				decoded = addOnResult[0];
	    			} else {
	    				char addOnKey = (char) View.resolveSizeAndState(0, 0, 0);
	    				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
	    				int addOnLength = 1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
	    				long addOnCpuTime = android.os.Process.getElapsedCpuTime();
	    				int addOnOffset = 125 - (addOnCpuTime < 0L ? -1 : addOnCpuTime == 0L ? 0 : 1);
	    				Object[] addOnResult = new Object[1];
	    				decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    				decoded = addOnResult[0];
	    			}
	    			addOn = ((String) decoded).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	case 16384: {
	    		char key = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
	    		int length = View.MeasureSpec.getSize(0) + 10;
	    		int offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 145;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			apduExchange = (Base64 + 23) % 128;
	    			char addOnKey = (char) View.MeasureSpec.getSize(0);
	    			int addOnLength = 1 - (ViewConfiguration.getJumpTapTimeout() >> 16);
	    			int addOnOffset = 124 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
	    			Object[] addOnResult = new Object[1];
	    			decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    			addOn = ((String) addOnResult[0]).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	// Other sizes return a decoded string directly, without formatting.
	    	default: {
	    		char key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
	    		int length = ExpandableListView.getPackedPositionType(0L) + 7;
	    		int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 155;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		return ((String) result[0]).intern();
	    	}
	    	}

	    }

	    // Non-EV3 types return null, so callers must handle a null result.
	    return null;

	}
}
