/*
 * Extends the inherited data-file settings with ten byte-array values and six boolean flags, each
 * stored and returned through a setter and getter pair, and renders everything, inherited fields
 * included, as one text in toString. toString gets each label from one of two private decoders,
 * decodeXor or decodeKeyed, then appends either the flag value or the text that a codec's toHex
 * makes from a byte array, the codec coming from ViewUtils.factoryWith. Every accessor and decoder
 * also advances static counters shared by all instances: accessors move stateIndex and
 * platformIndex modulo 128, decoders move cycleIndex from cycleSeed. No accessor needs another to
 * run first, and the added fields stay null or false until set.
 */
package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CipherState;
import com.strings.decoder.XorStringHelper;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

/**
 * Final, so neither the accessors nor toString can be overridden; construction goes only through
 * the superclass constructor.
 */
public final class NTAG424DNATTFileSettings extends MFPDESFireFile.DataFileSettings {


    /**
     * This and the byte-array fields below follow one pattern: a setter stores the caller's
     * reference, a getter returns that same reference, and toString passes it to a codec's toHex.
     */
    private byte[] sdmAccessRights;
    private byte[] uidOffset;
    private byte[] sdmReadCounterOffset;
    private byte[] piccDataOffset;
    private byte[] ttStatusOffset;
    private byte[] sdmMacInputOffset;
    private byte[] sdmEncryptionOffset;
    private byte[] sdmEncryptionLength;
    private byte[] sdmMacOffset;
    private byte[] sdmReadCounterLimit;

    /**
     * Each flag below is appended to the description as true or false, right after its decoded
     * label.
     */
    private boolean isSDMEnabled;
    private boolean isUIDMirroringEnabled;
    private boolean isSDMReadCounterEnabled;
    private boolean isSDMReadCounterLimitEnabled;
    private boolean isSDMEncryptFileDataEnabled;
    private boolean isTTStatusEnabled;

    // Rolling counters updated by the label decoders.
    private static int cycleIndex;
    /**
     * Only read in this class and never reassigned, so with its start value of 1 every decoder
     * call writes the same cycleIndex values; for example decodeXor sets 90 on entry and 40 on
     * each loop pass.
     */
    private static int cycleSeed = 1;
    // Rolling counters updated by the accessors.
    private static int stateIndex;
    /**
     * Starts at 1 while stateIndex starts at 0; each accessor reads one of the two and writes the
     * other, and because every update adds a positive amount and takes modulo 128, both stay
     * within 0 to 127.
     */
    private static int platformIndex = 1;

    // Keys used by the label decoders.
    private static int intMask = -205166806;
    /**
     * intMask, charMask, xorKey and streamKey are each XORed with a 64-bit constant inside the
     * decoders rather than used directly, so changing any of them changes every decoded label.
     */
    private static char charMask = '\u1536';
    private static long xorKey = 8494779730844435934L;
    private static long streamKey = -4493667858936883914L;

	// Decodes an obfuscated label into result[0].
	private static void decodeXor(String encoded, int offset, Object[] result) {
		// source starts as the string itself so that a null input reaches the char[] cast as null,
		// which the cast accepts.
		Object source = encoded;
		if (encoded != null) {
			int counter = cycleSeed + 89;
			cycleIndex = counter % 128;
			int parity = counter % 2;
			source = encoded.toCharArray();
			if (parity != 0) {
				int unused = 40 / 0;
			}
		}
		char[] chars = (char[]) source;
		XorStringHelper helper = new XorStringHelper();
		// transform receives the derived key (xorKey XOR a constant), the characters and the
		// caller's offset; the loop below then refines the array it returns, reusing the same
		// derived key as a per-block multiplier.
		char[] decoded = XorStringHelper.transform(xorKey ^ 0x735a8a4c0b094192L, chars, offset);
		// Positions 0 to 3 are never rewritten and act as a four-character seed: the loop starts
		// at 4 and the result drops those four.
		helper.position = 4;
		while (true) {
			int position = helper.position;
			if (position >= decoded.length) {
				break;
			}
			// blockIndex counts from 0 at position 4, so position 4 uses block 0 and position 5
			// uses block 1.
			int block = helper.blockIndex = position - 4;
			// Each character is XORed with the seed character at position % 4 and with block times
			// the derived key, cut to 16 bits by the char cast; position 5 uses decoded[1] and 1
			// times the key. Since the seed characters never change, the positions could be
			// processed in any order with the same result.
			decoded[position] = (char) (int) (decoded[position] ^ decoded[position % 4] ^ block * (xorKey ^ 0x735a8a4c0b094192L));
			position++;
			helper.position = position;
			cycleIndex = (cycleSeed + 39) % 128;
		}
		// A decoded array of exactly four characters yields an empty label; fewer makes the String
		// constructor throw StringIndexOutOfBoundsException.
		result[0] = new String(decoded, 4, decoded.length - 4);
	}

	// Decodes an obfuscated label with a multiply-with-carry key stream into result[0].
	private static void decodeKeyed(String carryKey, String encoded, String multiplierKey, int carryAdjust,
			char keyAdjust, Object[] result) {
		// Both key strings need at least four characters because the loop indexes slots 0 to 3 of
		// each state array; when either is null or shorter, the label is the empty string and
		// cycleIndex is left untouched.
		if (multiplierKey == null || multiplierKey.length() < 4 || carryKey == null || carryKey.length() < 4) { result[0] = ""; return; }
		int seed = cycleSeed;
		cycleIndex = (seed + 59) % 128;
		Object multiplierSource;
		if (multiplierKey != null) {
			seed += 51;
			cycleIndex = seed % 128;
			if (seed % 2 != 0) {
				multiplierSource = multiplierKey.toCharArray();
				int unused = 2 / 0;
			} else {
				multiplierSource = multiplierKey.toCharArray();
			}
		} else {
			multiplierSource = multiplierKey;
		}
		char[] multipliers = (char[]) multiplierSource;
		// encoded is not checked here; its characters map one to one onto the output, so the label
		// has the same length as the input.
		char[] data = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
		Object carrySource;
		if (carryKey != null) {
			int counter = cycleSeed + 25;
			cycleIndex = counter % 128;
			if (counter % 2 != 0) {
				carryKey.toCharArray();
				throw null;
			}
			carrySource = carryKey.toCharArray();
		} else {
			carrySource = carryKey;
		}
		char[] carries = (char[]) carrySource;
		// state.index mirrors the loop position and state.keyChar holds the latest key character,
		// so the helper object tracks the loop as it runs.
		CipherState state = new CipherState();
		int multiplierLength = multipliers.length;
		char[] multiplierState = new char[multiplierLength];
		int carryLength = carries.length;
		char[] carryState = new char[carryLength];
		// The key characters are copied into separate state arrays because the loop rewrites slots
		// of both as it goes.
		System.arraycopy(multipliers, 0, multiplierState, 0, multiplierLength);
		System.arraycopy(carries, 0, carryState, 0, carryLength);
		// keyAdjust and carryAdjust alter multiplier slot 0 and carry slot 2, the two slots read
		// for the first key character, so the caller's adjustments reach every later key through
		// the chain of slots.
		multiplierState[0] ^= keyAdjust;
		carryState[2] += (char) carryAdjust;
		int dataLength = data.length;
		char[] output = new char[dataLength];
		state.index = 0;
		while (true) {
			int index = state.index;
			if (index >= dataLength) {
				break;
			}
			// The four slots rotate: at index 0 the key uses multiplier slot 0 and carry slot 2
			// and writes slot 3, at index 1 it uses multiplier slot 1 and carry slot 3 and writes
			// slot 0. A carry written at one step is read at the next, and a multiplier written is
			// read three steps later.
			int carryIndex = (index + 2) % 4;
			int nextIndex = (index + 3) % 4;
			// A multiply-with-carry step: key = (multiplier × 32718 + carry) mod 65535, and the
			// new carry is the quotient by 65535 of the same kind of sum built from the slot about
			// to be overwritten. Multiplier 2 and carry 10 give key 65446; a next-slot multiplier
			// of 3 gives 98164 / 65535 = carry 1.
			int product = multiplierState[index % 4] * 32718;
			char carry = carryState[carryIndex];
			char key = (char) ((product + carry) % 65535);
			state.keyChar = key;
			carryState[nextIndex] = (char) ((multiplierState[nextIndex] * 32718 + carry) / 65535);
			multiplierState[nextIndex] = key;
			// Each output character is the input character XORed with the key and with three
			// values derived from streamKey, intMask and charMask, cut to 16 bits by the char
			// cast; because this is XOR, feeding an output back in with the same keys and
			// adjustments returns the input.
			output[index] = (char) (int) (data[index] ^ key ^ (streamKey ^ 0xc1a348e4097a1536L)
					^ (int) (intMask ^ 0xc1a348e4097a1536L)
					^ (char) (int) (charMask ^ 0xc1a348e4097a1536L));
			index++;
			state.index = index;
			cycleIndex = (cycleSeed + 73) % 128;
		}
		result[0] = new String(output);
	}

	@Override
	public final String toString() {
		// Builds the description in a fixed order: six flags, ten byte arrays, file type,
		// communication mode, the four access bytes, file size and lastly the superclass text.
		// Flags and scalar fields get their label appended directly; for byte arrays the label and
		// the builder go to ViewUtils.factoryWith instead.
		StringBuilder str = new StringBuilder();

		// The adjust and key arguments of every label are computed from platform calls on each
		// toString call, not cached.
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		int sdmEnabledAdjust = 1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
		char sdmEnabledKey = (char) TextUtils.getTrimmedLength("");
		Object[] sdmEnabledLabel = new Object[1];
		decodeKeyed("", "", "", sdmEnabledAdjust, sdmEnabledKey, sdmEnabledLabel);
		// intern() puts each label in the string pool, so repeated toString calls share one
		// instance per distinct label.
		str.append(((String) sdmEnabledLabel[0]).intern());
		str.append(isSDMEnabled);

		int uidMirroringAdjust = TextUtils.indexOf("", "", 0);
		char uidMirroringKey = (char) KeyEvent.normalizeMetaState(0);
		Object[] uidMirroringLabel = new Object[1];
		decodeKeyed("", "", "", uidMirroringAdjust, uidMirroringKey, uidMirroringLabel);
		str.append(((String) uidMirroringLabel[0]).intern());
		str.append(isUIDMirroringEnabled);

		int readCounterAdjust = ViewConfiguration.getFadingEdgeLength() >> 16;
		float minVolume = AudioTrack.getMinVolume();
		char readCounterKey = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 30036);
		Object[] readCounterLabel = new Object[1];
		decodeKeyed("", "", "", readCounterAdjust, readCounterKey, readCounterLabel);
		str.append(((String) readCounterLabel[0]).intern());
		str.append(isSDMReadCounterEnabled);

		int readCounterLimitAdjust = 2074987772 - (ViewConfiguration.getJumpTapTimeout() >> 16);
		float scrollFriction = ViewConfiguration.getScrollFriction();
		char readCounterLimitKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 39734);
		Object[] readCounterLimitLabel = new Object[1];
		decodeKeyed("", "", "", readCounterLimitAdjust, readCounterLimitKey, readCounterLimitLabel);
		str.append(((String) readCounterLimitLabel[0]).intern());
		str.append(isSDMReadCounterLimitEnabled);

		int encryptFileDataAdjust = ViewConfiguration.getEdgeSlop() >> 16;
		Object[] encryptFileDataLabel = new Object[1];
		decodeXor("", encryptFileDataAdjust, encryptFileDataLabel);
		str.append(((String) encryptFileDataLabel[0]).intern());
		str.append(isSDMEncryptFileDataEnabled);

		int ttStatusAdjust = TextUtils.indexOf("", '0') + 1;
		char ttStatusKey = (char) (android.os.Process.getGidForName("") + 1);
		Object[] ttStatusLabel = new Object[1];
		decodeKeyed("", "", "", ttStatusAdjust, ttStatusKey, ttStatusLabel);
		str.append(((String) ttStatusLabel[0]).intern());
		str.append(isTTStatusEnabled);

		int accessRightsAdjust = TextUtils.indexOf("", "", 0);
		char accessRightsKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 54199);
		Object[] accessRightsLabel = new Object[1];
		decodeKeyed("", "", "", accessRightsAdjust, accessRightsKey, accessRightsLabel);
		// The returned CryptoUtility is cast to EcKeyCodec; a factory result of any other non-null
		// type would fail here with ClassCastException.
		CryptoUtility accessRightsCodec = ViewUtils.factoryWith((String) accessRightsLabel[0], str);
		byte[] sdmAccessRights = this.sdmAccessRights;
		// toHex receives the field itself, null included when it was never set; the same label,
		// factory and toHex sequence repeats for each byte-array field below.
		str.append(((EcKeyCodec) accessRightsCodec).toHex(sdmAccessRights));

		int uidOffsetAdjust = View.MeasureSpec.makeMeasureSpec(0, 0);
		Object[] uidOffsetLabel = new Object[1];
		decodeXor("", uidOffsetAdjust, uidOffsetLabel);
		CryptoUtility uidOffsetCodec = ViewUtils.factoryWith((String) uidOffsetLabel[0], str);
		byte[] uidOffset = this.uidOffset;
		str.append(((EcKeyCodec) uidOffsetCodec).toHex(uidOffset));

		int readCounterOffsetAdjust = 614417176 - Color.red(0);
		char readCounterOffsetKey = (char) (-16777216 - Color.rgb(0, 0, 0));
		Object[] readCounterOffsetLabel = new Object[1];
		decodeKeyed("", "", "", readCounterOffsetAdjust, readCounterOffsetKey, readCounterOffsetLabel);
		CryptoUtility readCounterOffsetCodec = ViewUtils.factoryWith((String) readCounterOffsetLabel[0], str);
		byte[] sdmReadCounterOffset = this.sdmReadCounterOffset;
		str.append(((EcKeyCodec) readCounterOffsetCodec).toHex(sdmReadCounterOffset));

		long elapsedRealtime = SystemClock.elapsedRealtime();
		int piccDataAdjust = 1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
		Object[] piccDataLabel = new Object[1];
		decodeXor("", piccDataAdjust, piccDataLabel);
		CryptoUtility piccDataCodec = ViewUtils.factoryWith((String) piccDataLabel[0], str);
		byte[] piccDataOffset = this.piccDataOffset;
		str.append(((EcKeyCodec) piccDataCodec).toHex(piccDataOffset));

		int ttStatusOffsetAdjust = TextUtils.indexOf("", "", 0, 0);
		Object[] ttStatusOffsetLabel = new Object[1];
		decodeXor("", ttStatusOffsetAdjust, ttStatusOffsetLabel);
		CryptoUtility ttStatusOffsetCodec = ViewUtils.factoryWith((String) ttStatusOffsetLabel[0], str);
		byte[] ttStatusOffset = this.ttStatusOffset;
		str.append(((EcKeyCodec) ttStatusOffsetCodec).toHex(ttStatusOffset));

		int macInputAdjust = TextUtils.indexOf("", "");
		char macInputKey = (char) (-1 - TextUtils.indexOf("", '0', 0));
		Object[] macInputLabel = new Object[1];
		decodeKeyed("", "", "", macInputAdjust, macInputKey, macInputLabel);
		CryptoUtility macInputCodec = ViewUtils.factoryWith((String) macInputLabel[0], str);
		byte[] sdmMacInputOffset = this.sdmMacInputOffset;
		str.append(((EcKeyCodec) macInputCodec).toHex(sdmMacInputOffset));

		int encryptionOffsetAdjust = AndroidCharacter.getMirror('0') - 48;
		char encryptionOffsetKey = (char) ExpandableListView.getPackedPositionType(0L);
		Object[] encryptionOffsetLabel = new Object[1];
		decodeKeyed("", "", "", encryptionOffsetAdjust, encryptionOffsetKey, encryptionOffsetLabel);
		CryptoUtility encryptionOffsetCodec = ViewUtils.factoryWith((String) encryptionOffsetLabel[0], str);
		byte[] sdmEncryptionOffset = this.sdmEncryptionOffset;
		str.append(((EcKeyCodec) encryptionOffsetCodec).toHex(sdmEncryptionOffset));

		int encryptionLengthAdjust = Color.red(0);
		char encryptionLengthKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
		Object[] encryptionLengthLabel = new Object[1];
		decodeKeyed("", "", "", encryptionLengthAdjust, encryptionLengthKey, encryptionLengthLabel);
		CryptoUtility encryptionLengthCodec = ViewUtils.factoryWith((String) encryptionLengthLabel[0], str);
		byte[] sdmEncryptionLength = this.sdmEncryptionLength;
		str.append(((EcKeyCodec) encryptionLengthCodec).toHex(sdmEncryptionLength));

		int macOffsetAdjust = Color.argb(0, 0, 0, 0) + 219849006;
		char macOffsetKey = (char) (TextUtils.indexOf("", '0', 0) + 59145);
		Object[] macOffsetLabel = new Object[1];
		decodeKeyed("", "", "", macOffsetAdjust, macOffsetKey, macOffsetLabel);
		CryptoUtility macOffsetCodec = ViewUtils.factoryWith((String) macOffsetLabel[0], str);
		byte[] sdmMacOffset = this.sdmMacOffset;
		str.append(((EcKeyCodec) macOffsetCodec).toHex(sdmMacOffset));

		int readCounterLimitValueAdjust = ViewConfiguration.getMinimumFlingVelocity() >> 16;
		Object[] readCounterLimitValueLabel = new Object[1];
		decodeXor("", readCounterLimitValueAdjust, readCounterLimitValueLabel);
		CryptoUtility readCounterLimitCodec = ViewUtils.factoryWith((String) readCounterLimitValueLabel[0], str);
		byte[] sdmReadCounterLimit = this.sdmReadCounterLimit;
		str.append(((EcKeyCodec) readCounterLimitCodec).toHex(sdmReadCounterLimit));

		int fileTypeAdjust = TextUtils.indexOf("", "", 0);
		Object[] fileTypeLabel = new Object[1];
		decodeXor("", fileTypeAdjust, fileTypeLabel);
		str.append(((String) fileTypeLabel[0]).intern());
		str.append(fileType);

		int communicationModeAdjust = ViewConfiguration.getScrollDefaultDelay() >> 16;
		Object[] communicationModeLabel = new Object[1];
		decodeXor("", communicationModeAdjust, communicationModeLabel);
		str.append(((String) communicationModeLabel[0]).intern());
		str.append(communicationMode);

		int readAccessAdjust = 1653765238 - Color.green(0);
		char readAccessKey = (char) (View.getDefaultSize(0, 0) + 56590);
		Object[] readAccessLabel = new Object[1];
		decodeKeyed("", "", "", readAccessAdjust, readAccessKey, readAccessLabel);
		CryptoUtility readAccessCodec = ViewUtils.factoryWith((String) readAccessLabel[0], str);
		// readAccess is a single inherited byte, wrapped in a one-element array so it can take the
		// same toHex path as the array fields; the three access bytes after it are handled the
		// same way.
		byte[] readAccessBytes = {readAccess};
		str.append(((EcKeyCodec) readAccessCodec).toHex(readAccessBytes));

		int writeAccessAdjust = android.os.Process.getGidForName("") + 1;
		char writeAccessKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 34404);
		Object[] writeAccessLabel = new Object[1];
		decodeKeyed("", "", "", writeAccessAdjust, writeAccessKey, writeAccessLabel);
		CryptoUtility writeAccessCodec = ViewUtils.factoryWith((String) writeAccessLabel[0], str);
		byte[] writeAccessBytes = {writeAccess};
		str.append(((EcKeyCodec) writeAccessCodec).toHex(writeAccessBytes));

		long elapsedRealtimeAgain = SystemClock.elapsedRealtime();
		int readWriteAccessAdjust = (elapsedRealtimeAgain < 0L ? -1 : elapsedRealtimeAgain == 0L ? 0 : 1) - 1;
		Object[] readWriteAccessLabel = new Object[1];
		decodeXor("", readWriteAccessAdjust, readWriteAccessLabel);
		CryptoUtility readWriteAccessCodec = ViewUtils.factoryWith((String) readWriteAccessLabel[0], str);
		byte[] readWriteAccessBytes = {readWriteAccess};
		str.append(((EcKeyCodec) readWriteAccessCodec).toHex(readWriteAccessBytes));

		int changeAccessAdjust = AndroidCharacter.getMirror('0') - 687076058;
		char changeAccessKey = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 61146);
		Object[] changeAccessLabel = new Object[1];
		decodeKeyed("", "", "", changeAccessAdjust, changeAccessKey, changeAccessLabel);
		CryptoUtility changeAccessCodec = ViewUtils.factoryWith((String) changeAccessLabel[0], str);
		byte[] changeAccessBytes = {changeAccess};
		// append returns the same builder, so withChangeAccess and withFileSize below are str
		// itself, only chained.
		StringBuilder withChangeAccess = str.append(((EcKeyCodec) changeAccessCodec).toHex(changeAccessBytes));

		int fileSizeAdjust = ExpandableListView.getPackedPositionGroup(0L);
		Object[] fileSizeLabel = new Object[1];
		decodeXor("", fileSizeAdjust, fileSizeLabel);
		StringBuilder withFileSize = withChangeAccess.append(((String) fileSizeLabel[0]).intern()).append(fileSize);

		int superAdjust = ViewConfiguration.getTouchSlop() >> 8;
		Object[] superLabel = new Object[1];
		decodeXor("", superAdjust, superLabel);
		// The superclass's own toString text comes last, after the final label.
		String result = withFileSize.append(((String) superLabel[0]).intern()).append(super.toString()).toString();

		// Once the text is complete, advances stateIndex from platformIndex the way the accessors
		// do; with platformIndex 1 it becomes 66.
		int counter = platformIndex + 65;
		stateIndex = counter % 128;
		if (counter % 2 != 0) {
			int unused = 40 / 0;
		}
		return result;
	}

	/**
	 * Only the five inherited settings are set here; every added byte array starts null and every
	 * flag false until its setter runs.
	 */
	public NTAG424DNATTFileSettings(MFPCard.CommunicationMode communicationMode,
									byte readAccess, byte writeAccess, byte readWriteAccess,
									byte changeAccess) {
		super(communicationMode, readAccess, writeAccess, readWriteAccess,
				changeAccess);
	}

	/**
	 * Returns the stored reference itself, so a caller that writes into the array changes this
	 * object's settings too. With platformIndex 1, stateIndex becomes 24 and then 72.
	 */
	public final byte[] getSdmAccessRights() {
		int seed = platformIndex;
		int counter = seed + 23;
		stateIndex = counter % 128;
		byte[] sdmAccessRights;
		if (counter % 2 != 0) {
			sdmAccessRights = this.sdmAccessRights;
			int unused = 43 / 0;
		} else {
			sdmAccessRights = this.sdmAccessRights;
		}
		seed += 71;
		stateIndex = seed % 128;
		return sdmAccessRights;
	}

	/**
	 * Reads stateIndex and writes platformIndex twice; with stateIndex 0 it becomes 11 and then
	 * 119.
	 */
	public final byte[] getUidOffset() {
		int seed = stateIndex;
		int counter = seed + 11;
		platformIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		byte[] uidOffset = this.uidOffset;
		seed += 119;
		platformIndex = seed % 128;
		return uidOffset;
	}

	/**
	 * Chains both counters: stateIndex 127 makes platformIndex 0 and then stateIndex 1.
	 */
	public final byte[] getSdmReadCounterOffset() {
		int seed = platformIndex = (stateIndex + 1) % 128;
		byte[] sdmReadCounterOffset = this.sdmReadCounterOffset;
		stateIndex = (seed + 1) % 128;
		return sdmReadCounterOffset;
	}

	/**
	 * Writes only platformIndex, from stateIndex + 5; stateIndex is left as it was.
	 */
	public final byte[] getPiccDataOffset() {
		int counter = stateIndex + 5;
		platformIndex = counter % 128;
		byte[] piccDataOffset;
		if (counter % 2 == 0) {
			piccDataOffset = this.piccDataOffset;
			int unused = 36 / 0;
		} else {
			piccDataOffset = this.piccDataOffset;
		}
		return piccDataOffset;
	}

	/**
	 * Reads platformIndex and writes stateIndex; platformIndex 1 gives 54.
	 */
	public final byte[] getTtStatusOffset() {
		int seed = platformIndex;
		byte[] ttStatusOffset = this.ttStatusOffset;
		stateIndex = (seed + 53) % 128;
		return ttStatusOffset;
	}

	/**
	 * Both writes to platformIndex use stateIndex + 109, so the second repeats the first;
	 * stateIndex 20 gives 129 % 128 = 1.
	 */
	public final byte[] getSdmMacInputOffset() {
		int seed = stateIndex;
		int counter = seed + 109;
		platformIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		byte[] sdmMacInputOffset = this.sdmMacInputOffset;
		seed += 109;
		platformIndex = seed % 128;
		return sdmMacInputOffset;
	}

	/**
	 * With stateIndex 0, platformIndex becomes 27 and then 121.
	 */
	public final byte[] getSdmEncryptionOffset() {
		int seed = stateIndex;
		int counter = seed + 27;
		platformIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		byte[] sdmEncryptionOffset = this.sdmEncryptionOffset;
		seed += 121;
		platformIndex = seed % 128;
		return sdmEncryptionOffset;
	}

	/**
	 * Writes stateIndex from platformIndex + 37 and returns the field directly; platformIndex 1
	 * gives 38.
	 */
	public final byte[] getSdmEncryptionLength() {
		int counter = platformIndex + 37;
		stateIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return sdmEncryptionLength;
	}

	/**
	 * Captures the array before writing platformIndex = (stateIndex + 5) % 128.
	 */
	public final byte[] getSdmMacOffset() {
		int seed = stateIndex;
		byte[] sdmMacOffset = this.sdmMacOffset;
		int counter = seed + 5;
		platformIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return sdmMacOffset;
	}

	/**
	 * platformIndex 1 gives stateIndex 50.
	 */
	public final byte[] getSdmReadCounterLimit() {
		int seed = platformIndex;
		byte[] sdmReadCounterLimit = this.sdmReadCounterLimit;
		stateIndex = (seed + 49) % 128;
		return sdmReadCounterLimit;
	}

	/**
	 * Updates both counters in turn: platformIndex 1 sets stateIndex to 44, then platformIndex to
	 * 147 % 128 = 19.
	 */
	public final boolean isSDMEnabled() {
		int seed = stateIndex = (platformIndex + 43) % 128;
		boolean isSDMEnabled = this.isSDMEnabled;
		int counter = seed + 103;
		platformIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return isSDMEnabled;
	}

	/**
	 * Writes only platformIndex, from stateIndex + 119.
	 */
	public final boolean isUIDMirroringEnabled() {
		int seed = stateIndex;
		boolean isUIDMirroringEnabled = this.isUIDMirroringEnabled;
		platformIndex = (seed + 119) % 128;
		return isUIDMirroringEnabled;
	}

	/**
	 * stateIndex 0 sets platformIndex to 65 and then stateIndex to 84.
	 */
	public final boolean isSDMReadCounterEnabled() {
		int counter = stateIndex + 65;
		int seed = counter % 128;
		platformIndex = seed;
		if (counter % 2 == 0) {
			throw null;
		}
		boolean isSDMReadCounterEnabled = this.isSDMReadCounterEnabled;
		seed += 19;
		stateIndex = seed % 128;
		return isSDMReadCounterEnabled;
	}

	/**
	 * platformIndex 1 sets stateIndex to 56, then platformIndex to 167 % 128 = 39.
	 */
	public final boolean isSDMReadCounterLimitEnabled() {
		int counter = platformIndex + 55;
		int seed = counter % 128;
		stateIndex = seed;
		boolean isSDMReadCounterLimitEnabled;
		if (counter % 2 != 0) {
			isSDMReadCounterLimitEnabled = this.isSDMReadCounterLimitEnabled;
			int unused = 86 / 0;
		} else {
			isSDMReadCounterLimitEnabled = this.isSDMReadCounterLimitEnabled;
		}
		seed += 111;
		platformIndex = seed % 128;
		if (seed % 2 == 0) {
			throw null;
		}
		return isSDMReadCounterLimitEnabled;
	}

	/**
	 * platformIndex 1 sets stateIndex to 126, then platformIndex to 197 % 128 = 69.
	 */
	public final boolean isSDMEncryptFileDataEnabled() {
		int counter = platformIndex + 125;
		int seed = counter % 128;
		stateIndex = seed;
		if (counter % 2 != 0) {
			throw null;
		}
		boolean isSDMEncryptFileDataEnabled = this.isSDMEncryptFileDataEnabled;
		seed += 71;
		platformIndex = seed % 128;
		if (seed % 2 == 0) {
			int unused = 30 / 0;
		}
		return isSDMEncryptFileDataEnabled;
	}

	/**
	 * stateIndex 0 sets platformIndex to 115, then stateIndex to 190 % 128 = 62.
	 */
	public final boolean isTTStatusEnabled() {
		int seed = platformIndex = (stateIndex + 115) % 128;
		boolean isTTStatusEnabled = this.isTTStatusEnabled;
		int counter = seed + 75;
		stateIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return isTTStatusEnabled;
	}

	/**
	 * Stores the caller's array without copying, before either counter update; platformIndex 1
	 * leaves stateIndex at 102.
	 */
	public final void setSdmAccessRights(byte[] sdmAccessRights) {
		int seed = platformIndex;
		int counter = seed + 83;
		stateIndex = counter % 128;
		int parity = counter % 2;
		this.sdmAccessRights = sdmAccessRights;
		if (parity != 0) {
			throw null;
		}
		seed += 101;
		stateIndex = seed % 128;
		if (seed % 2 != 0) {
			int unused = 68 / 0;
		}
	}

	/**
	 * platformIndex 1 sets stateIndex to 90 and then platformIndex to 171 % 128 = 43.
	 */
	public final void setUidOffset(byte[] uidOffset) {
		int seed = stateIndex = (platformIndex + 89) % 128;
		this.uidOffset = uidOffset;
		platformIndex = (seed + 81) % 128;
	}

	/**
	 * platformIndex 1 gives stateIndex 120.
	 */
	public final void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
		int seed = platformIndex;
		this.sdmReadCounterOffset = sdmReadCounterOffset;
		stateIndex = (seed + 119) % 128;
	}

	/**
	 * The field is assigned after stateIndex moves to platformIndex + 75.
	 */
	public final void setPiccDataOffset(byte[] piccDataOffset) {
		int counter = platformIndex + 75;
		stateIndex = counter % 128;
		int parity = counter % 2;
		this.piccDataOffset = piccDataOffset;
		if (parity != 0) {
			throw null;
		}
	}

	/**
	 * Stores the reference and moves platformIndex to (stateIndex + 99) % 128.
	 */
	public final void setTtStatusOffset(byte[] ttStatusOffset) {
		int counter = stateIndex + 99;
		platformIndex = counter % 128;
		int parity = counter % 2;
		this.ttStatusOffset = ttStatusOffset;
		if (parity == 0) {
			int unused = 15 / 0;
		}
	}

	/**
	 * The field is assigned before stateIndex moves to platformIndex + 17.
	 */
	public final void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
		int seed = platformIndex;
		this.sdmMacInputOffset = sdmMacInputOffset;
		int counter = seed + 17;
		stateIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	/**
	 * platformIndex 1 gives stateIndex 94.
	 */
	public final void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
		int seed = platformIndex;
		this.sdmEncryptionOffset = sdmEncryptionOffset;
		stateIndex = (seed + 93) % 128;
	}

	/**
	 * Stores the reference and moves stateIndex to (platformIndex + 119) % 128.
	 */
	public final void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
		int counter = platformIndex + 119;
		stateIndex = counter % 128;
		int parity = counter % 2;
		this.sdmEncryptionLength = sdmEncryptionLength;
		if (parity != 0) {
			throw null;
		}
	}

	/**
	 * Writes both counters: platformIndex 1 sets stateIndex to 28 and then platformIndex to 55.
	 */
	public final void setSdmMacOffset(byte[] sdmMacOffset) {
		int counter = platformIndex + 27;
		int seed = counter % 128;
		stateIndex = seed;
		int parity = counter % 2;
		this.sdmMacOffset = sdmMacOffset;
		if (parity != 0) {
			throw null;
		}
		seed += 27;
		platformIndex = seed % 128;
		if (seed % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Reads stateIndex and writes platformIndex from stateIndex + 53.
	 */
	public final void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
		int counter = stateIndex + 53;
		platformIndex = counter % 128;
		int parity = counter % 2;
		this.sdmReadCounterLimit = sdmReadCounterLimit;
		if (parity == 0) {
			int unused = 0 / 0;
		}
	}

	/**
	 * Stores the flag and moves stateIndex to (platformIndex + 25) % 128.
	 */
	public final void setSDMEnabled(boolean sDMEnabled) {
		int counter = platformIndex + 25;
		stateIndex = counter % 128;
		int parity = counter % 2;
		this.isSDMEnabled = sDMEnabled;
		if (parity != 0) {
			throw null;
		}
	}

	/**
	 * The flag is assigned before stateIndex moves to platformIndex + 63.
	 */
	public final void setUIDMirroringEnabled(boolean uIDMirroringEnabled) {
		int seed = platformIndex;
		this.isUIDMirroringEnabled = uIDMirroringEnabled;
		int counter = seed + 63;
		stateIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	/**
	 * Reads stateIndex and writes platformIndex from stateIndex + 5.
	 */
	public final void setSDMReadCounterEnabled(boolean sDMReadCounterEnabled) {
		int seed = stateIndex;
		this.isSDMReadCounterEnabled = sDMReadCounterEnabled;
		int counter = seed + 5;
		platformIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Writes only platformIndex, from stateIndex + 109.
	 */
	public final void setSDMReadCounterLimitEnabled(
			boolean sDMReadCounterLimitEnabled) {
		int seed = stateIndex;
		this.isSDMReadCounterLimitEnabled = sDMReadCounterLimitEnabled;
		platformIndex = (seed + 109) % 128;
	}

	/**
	 * Stores the flag and moves stateIndex to (platformIndex + 101) % 128.
	 */
	public final void setSDMEncryptFileDataEnabled(boolean sDMEncryptFileDataEnabled) {
		int counter = platformIndex + 101;
		stateIndex = counter % 128;
		int parity = counter % 2;
		this.isSDMEncryptFileDataEnabled = sDMEncryptFileDataEnabled;
		if (parity != 0) {
			int unused = 90 / 0;
		}
	}

	/**
	 * stateIndex 0 sets platformIndex to 59, then stateIndex to 68.
	 */
	public final void setTTStatusEnabled(boolean tTStatusEnabled) {
		int seed = platformIndex = (stateIndex + 59) % 128;
		this.isTTStatusEnabled = tTStatusEnabled;
		int counter = seed + 9;
		stateIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

}
