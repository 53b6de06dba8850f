/*
 * Holds twelve byte-array fields of one card exchange, among them mCmd, mFileNo, mOffset, mLength,
 * mData and mUid, and renders them as text through toString. Getters and setters read or write one
 * instance field each and also move the shared static counters state and stateAlt, one or both, by
 * odd constants modulo 128. toString delegates to toJsonArray. That method rebuilds every label
 * and separator at call time through decode and decryptString, then appends each non-empty field
 * as hex produced by the session's crypto provider. Setters keep the caller's array reference
 * rather than a copy.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.Counter;
import com.strings.decoder.DecodeState;

import text.TextDecoder;

import strings.TextBuilders;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

public class MIFAREIdentityValidationAttributes {
	// Rolling counters updated on every call; their parity guards unreachable branches.
	private static int stateCounter;
	/**
	 * These counters start non-negative and every update adds a positive constant and takes % 128,
	 * so stateCounter, stateCounterNext, state and stateAlt always stay in 0..127; being static,
	 * they are shared by every instance.
	 */
	private static int stateCounterNext = 1;
	private static int state = 1;
	private static int stateAlt;
	/**
	 * Source characters for decode, read from a caller-chosen offset; keyMask feeds the
	 * position-dependent term of that decoding.
	 */
	private static char[] encodedChars = {};
	private static long keyMask = -9053438460316316120L;
	/**
	 * Masked lookup table for decryptString; keyOffset is combined with a constant to give the
	 * amount subtracted from each looked-up character.
	 */
	private static char[] keyChars = {};
	private static int keyOffset = -1243844391;
	/**
	 * Select which input decryptString reads: useForward reads bytesText, otherwise a false
	 * useReverse reads codes, otherwise chars is read; with both as initialized, the bytesText
	 * path is taken.
	 */
	private static boolean useForward = true;
	private static boolean useReverse = true;
	/**
	 * Each field holds whatever array the setter received, so later changes by the caller show up
	 * here and in toString.
	 */
	private byte[] mCmd;
	private byte[] mData;
	private byte[] mFci;
	private byte[] mFileNo;
	private byte[] mLength;
	private byte[] mMst;
	private byte[] mOffset;
	private byte[] mPtmri;
	private byte[] mTmc;
	private byte[] mTmri;
	private byte[] mTmv;
	private byte[] mUid;

	// Decodes length characters of encodedChars starting at offset; the result is written to result[0].
	private static void decode(int length, int offset, char key, Object[] result) {
		// The loop index lives in a Counter object instead of a local, and both loops reset it to
		// zero before starting.
		Counter counter = new Counter();
		long[] values = new long[length];
		counter.index = 0;
		while (true) {
			int index = counter.index;
			if (index >= length) {
				break;
			}
			stateCounterNext = (stateCounter + 19) % 128;
			// Each value XORs the source character with a fixed mask, with index * (mask ^
			// keyMask) and with key; at index 0 the position term is zero, so only the mask and
			// key apply. The result is a long, and only its low 16 bits survive the later cast to
			// char.
			values[index] = (char) (int) (encodedChars[offset + index] ^ 0xa616c08ee57f916bL) ^ index * (0xa616c08ee57f916bL ^ keyMask) ^ key;
			index++;
			counter.index = index;
		}
		char[] chars = new char[length];
		counter.index = 0;
		stateCounter = (stateCounterNext + 99) % 128;
		while (true) {
			int index = counter.index;
			if (index >= length) {
				break;
			}
			int next = stateCounter + 99;
			stateCounterNext = next % 128;
			if (next % 2 == 0) {
				chars[index] = (char) (int) values[index];
			} else {
				chars[index] = (char) (int) values[index];
				index++;
			}
			counter.index = index;
		}
		// The method returns void, so the decoded String is handed back through the one-element
		// result array that every caller allocates.
		result[0] = new String(chars);
	}

	// Decodes a string through the keyChars table; the result is written to result[0].
	private static void decryptString(int[] codes, String chars, int offset, String bytesText, Object[] result) {
		try {
			// When an input is null, its fallback is that same null, so the matching array below
			// becomes null instead of a conversion being attempted.
			Object bytesFallback = bytesText;
			Object charsFallback = chars;
			int next = stateCounter + 81;
			stateCounterNext = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			byte[] bytes = (byte[]) (bytesText != null ? bytesText.getBytes("") : bytesFallback);
			char[] charArray = (char[]) (chars != null ? chars.toCharArray() : charsFallback);
			DecodeState decodeState = new DecodeState();
			char[] table = MIFAREIdentityValidationAttributes.keyChars;
			// The table is unmasked into a fresh array, so keyChars itself stays masked between
			// calls; a null table is left null.
			if (table != null) {
				int tableLength = table.length;
				char[] unmasked = new char[tableLength];
				for (int index = 0; index < tableLength; index++) {
					unmasked[index] = (char) (int) (table[index] ^ 0xd423615ab5dc70a2L);
				}
				table = unmasked;
			}
			// The shift is the low 32 bits of the constant XOR keyOffset and is subtracted from
			// every table entry looked up below.
			int shift = (int) (0xd423615ab5dc70a2L ^ keyOffset);
			if (useForward) {
				char[] decoded = new char[decodeState.length = bytes.length];
				decodeState.position = 0;
				while (true) {
					int position = decodeState.position;
					int length = decodeState.length;
					if (position >= length) {
						break;
					}
					length--;
					// Input is read back to front: with three bytes, position 0 reads bytes[2] and
					// position 2 reads bytes[0]. Bytes are signed, so a value of 0x80 or above
					// gives a negative index before offset is added.
					decoded[position] = (char) (table[bytes[length - position] + offset] - shift);
					position++;
					decodeState.position = position;
				}
				result[0] = new String(decoded);
				return;
			}
			if (!useReverse) {
				char[] decoded = new char[decodeState.length = codes.length];
				decodeState.position = 0;
				stateCounter = (stateCounterNext + 47) % 128;
				while (true) {
					int position = decodeState.position;
					int length = decodeState.length;
					if (position >= length) {
						break;
					}
					length--;
					// Unlike the bytesText path, this path and the chars path subtract offset from
					// each input code instead of adding it.
					decoded[position] = (char) (table[codes[length - position] - offset] - shift);
					position++;
					decodeState.position = position;
				}
				result[0] = new String(decoded);
				return;
			}
			char[] decoded = new char[decodeState.length = charArray.length];
			decodeState.position = 0;
			while (true) {
				int position = decodeState.position;
				int length = decodeState.length;
				if (position >= length) {
					break;
				}
				stateCounterNext = (stateCounter + 99) % 128;
				length--;
				decoded[position] = (char) (table[charArray[length - position] - offset] - shift);
				position++;
				decodeState.position = position;
			}
			result[0] = new String(decoded);
		} catch (Throwable thrown) {
			// Any failure, checked exceptions included, leaves through rethrow unchanged, so
			// callers see the original exception type without a throws clause.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds one string in a fixed order: a header, seven optional fields, a section string, five
	 * optional fields, then two closing strings. Every label and separator is decoded anew on each
	 * call.
	 */
	private String toJsonArray() {
		// getTouchSlop is far below 256, so shifting it right by 8 gives 0 and the prefix is two
		// characters long; hexPrefix is later removed from each hex value.
		int prefixLength = 2 - (ViewConfiguration.getTouchSlop() >> 8);
		long threadTime = SystemClock.currentThreadTimeMillis();
		int prefixOffset = threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1;
		char prefixKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
		Object[] prefixOut = new Object[1];
		decode(prefixLength, prefixOffset, prefixKey, prefixOut);
		String hexPrefix = ((String) prefixOut[0]).intern();
		int suffixLength = (KeyEvent.getMaxKeyCode() >> 16) + 2;
		// getTrimmedLength of an empty string is 0, so the suffix is read from offset 3; it is
		// appended after every field value except mData.
		int suffixOffset = TextUtils.getTrimmedLength("") + 3;
		char suffixKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
		Object[] suffixOut = new Object[1];
		decode(suffixLength, suffixOffset, suffixKey, suffixOut);
		String valueSuffix = ((String) suffixOut[0]).intern();
		// The provider is cast to EcKeyCodec at each use, so a provider of another type fails with
		// ClassCastException at the first non-empty field; with every field null or empty, no cast
		// happens.
		CryptoUtility provider = CardSession.getProvider();
		long uptime = SystemClock.uptimeMillis();
		// Uptime is positive once the device has booted, so the header is one character long, and
		// combineMeasuredStates(0, 0) ORs two zeros, giving offset 0.
		int headerLength = uptime < 0L ? -1 : uptime == 0L ? 0 : 1;
		int headerOffset = View.combineMeasuredStates(0, 0);
		char headerKey = (char) (7702 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
		Object[] headerOut = new Object[1];
		decode(headerLength, headerOffset, headerKey, headerOut);
		String sbArrayHeader = ((String) headerOut[0]).intern();
		byte[] mTmri = this.mTmri;
		// A null or empty field is skipped entirely, so neither its label nor the suffix appears
		// in the output.
		if (mTmri != null && mTmri.length > 0) {
			StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
			// lastIndexOf on an empty string finds nothing and returns -1, so the label is decoded
			// at offset 127.
			int labelOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 128;
			Object[] labelOut = new Object[1];
			decryptString(null, null, labelOffset, "", labelOut);
			StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
			byte[] value = this.mTmri;
			// replaceFirst treats hexPrefix as a regular expression and removes only its first
			// match, so later occurrences inside the hex stay.
			sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
		}
		byte[] mPtmri = this.mPtmri;
		if (mPtmri != null) {
			// The counter moves whenever mPtmri is non-null, even when the array is empty and
			// nothing is appended.
			state = (stateAlt + 79) % 128;
			if (mPtmri.length > 0) {
				StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
				int labelOffset = 127 - (ViewConfiguration.getJumpTapTimeout() >> 16);
				Object[] labelOut = new Object[1];
				decryptString(null, null, labelOffset, "", labelOut);
				StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
				byte[] value = this.mPtmri;
				sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
			}
		}
		byte[] mFci = this.mFci;
		if (mFci != null) {
			int next = stateAlt + 97;
			state = next % 128;
			if (next % 2 == 0) {
				int length = mFci.length;
				throw null;
			}
			if (mFci.length > 0) {
				StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
				float complexToFloat = TypedValue.complexToFloat(0);
				// complexToFloat(0) is 0, so the sign term is 0 and the label offset is 127.
				int labelOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 127;
				Object[] labelOut = new Object[1];
				decryptString(null, null, labelOffset, "", labelOut);
				StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
				byte[] value = this.mFci;
				sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
				state = (stateAlt + 35) % 128;
			}
		}
		byte[] mUid = this.mUid;
		if (mUid != null && mUid.length > 0) {
			StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
			int labelOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 127;
			Object[] labelOut = new Object[1];
			decryptString(null, null, labelOffset, "", labelOut);
			StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
			byte[] value = this.mUid;
			sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
		}
		byte[] mMst = this.mMst;
		// The labelled block lets an empty mMst skip to the next field without appending anything.
		mstBlock: {
			if (mMst != null) {
				int next = stateAlt + 85;
				state = next % 128;
				int parity = next % 2;
				int length = mMst.length;
				if (parity == 0) {
					int crash = 11 / 0;
					if (length <= 0) {
						break mstBlock;
					}
				} else if (length <= 0) {
					break mstBlock;
				}
				StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
				int labelOffset = 175 - AndroidCharacter.getMirror('0');
				Object[] labelOut = new Object[1];
				decryptString(null, null, labelOffset, "", labelOut);
				StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
				byte[] value = this.mMst;
				sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
			}
		}
		byte[] mTmc = this.mTmc;
		if (mTmc != null) {
			stateAlt = (state + 79) % 128;
			if (mTmc.length > 0) {
				StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
				// This label comes from decode instead of decryptString: length 8, offset 5
				// because complexToFraction of 0 is 0, and key 0 while the process's CPU time is
				// positive.
				int labelLength = 8 - View.resolveSizeAndState(0, 0, 0);
				float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				int labelOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 5;
				long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
				char labelKey = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
				Object[] labelOut = new Object[1];
				decode(labelLength, labelOffset, labelKey, labelOut);
				StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
				byte[] value = this.mTmc;
				sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
			}
		}
		byte[] mTmv = this.mTmv;
		tmvBlock: {
			if (mTmv != null) {
				int next = stateAlt + 101;
				state = next % 128;
				int parity = next % 2;
				int length = mTmv.length;
				if (parity == 0) {
					int crash = 82 / 0;
					if (length <= 0) {
						break tmvBlock;
					}
				} else if (length <= 0) {
					break tmvBlock;
				}
				StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
				// indexOf of an empty needle in an empty string is 0, and the packed group of
				// position 0 is 0, so the label has 8 characters from offset 13, with key 0.
				int labelLength = 8 - TextUtils.indexOf("", "", 0);
				int labelOffset = ExpandableListView.getPackedPositionGroup(0L) + 13;
				char labelKey = (char) TextUtils.getTrimmedLength("");
				Object[] labelOut = new Object[1];
				decode(labelLength, labelOffset, labelKey, labelOut);
				StringBuilder labelled = builder.append(((String) labelOut[0]).intern());
				byte[] value = this.mTmv;
				sbArrayHeader = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
			}
		}
		StringBuilder builder = TextBuilders.newBuilder(sbArrayHeader);
		// resolveSize(0, 0) returns 0 because measure spec 0 is UNSPECIFIED, so this separator has
		// 18 characters from offset 21 while uptime is positive, with key 3955.
		int sectionLength = 18 - View.resolveSize(0, 0);
		long sectionUptime = SystemClock.uptimeMillis();
		int sectionOffset = 22 - (sectionUptime < 0L ? -1 : sectionUptime == 0L ? 0 : 1);
		char sectionKey = (char) (View.resolveSize(0, 0) + 3955);
		Object[] sectionOut = new Object[1];
		decode(sectionLength, sectionOffset, sectionKey, sectionOut);
		// The separator closes the header group; every later field is appended to sbArrayBody,
		// which starts from this combined text.
		String sbArrayBody = TextDecoder.appendAndBuild((String) sectionOut[0], builder);
		byte[] mCmd = this.mCmd;
		if (mCmd != null) {
			stateAlt = (state + 37) % 128;
			if (mCmd.length > 0) {
				StringBuilder bodyBuilder = TextBuilders.newBuilder(sbArrayBody);
				int labelOffset = TextUtils.getOffsetAfter("", 0) + 127;
				Object[] labelOut = new Object[1];
				decryptString(null, null, labelOffset, "", labelOut);
				StringBuilder labelled = bodyBuilder.append(((String) labelOut[0]).intern());
				byte[] value = this.mCmd;
				sbArrayBody = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
			}
		}
		byte[] mFileNo = this.mFileNo;
		if (mFileNo != null && mFileNo.length > 0) {
			StringBuilder bodyBuilder = TextBuilders.newBuilder(sbArrayBody);
			int labelOffset = 127 - (ViewConfiguration.getLongPressTimeout() >> 16);
			Object[] labelOut = new Object[1];
			decryptString(null, null, labelOffset, "", labelOut);
			StringBuilder labelled = bodyBuilder.append(((String) labelOut[0]).intern());
			byte[] value = this.mFileNo;
			sbArrayBody = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
		}
		byte[] mOffset = this.mOffset;
		if (mOffset != null && mOffset.length > 0) {
			StringBuilder bodyBuilder = TextBuilders.newBuilder(sbArrayBody);
			// Thread priorities run from -20 to 19, so adding 20 and shifting right by 6 always
			// gives 0 and the offset is 127.
			int labelOffset = 127 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
			Object[] labelOut = new Object[1];
			decryptString(null, null, labelOffset, "", labelOut);
			StringBuilder labelled = bodyBuilder.append(((String) labelOut[0]).intern());
			byte[] value = this.mOffset;
			sbArrayBody = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
		}
		byte[] mLength = this.mLength;
		if (mLength != null && mLength.length > 0) {
			StringBuilder bodyBuilder = TextBuilders.newBuilder(sbArrayBody);
			float pointLength = PointF.length(0.0F, 0.0F);
			// PointF.length(0, 0) is 0 and Color.blue(0) is 0, so the label is 11 characters from
			// offset 39, with key 0 while uptime is positive.
			int labelLength = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 11;
			int labelOffset = 39 - Color.blue(0);
			long labelUptime = SystemClock.uptimeMillis();
			char labelKey = (char) (1 - (labelUptime < 0L ? -1 : labelUptime == 0L ? 0 : 1));
			Object[] labelOut = new Object[1];
			decode(labelLength, labelOffset, labelKey, labelOut);
			StringBuilder labelled = bodyBuilder.append(((String) labelOut[0]).intern());
			byte[] value = this.mLength;
			sbArrayBody = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, "")).append(valueSuffix).toString();
		}
		byte[] mData = this.mData;
		if (mData != null && mData.length > 0) {
			StringBuilder bodyBuilder = TextBuilders.newBuilder(sbArrayBody);
			long labelUptime = SystemClock.uptimeMillis();
			int labelOffset = 128 - (labelUptime < 0L ? -1 : labelUptime == 0L ? 0 : 1);
			Object[] labelOut = new Object[1];
			decryptString(null, null, labelOffset, "", labelOut);
			StringBuilder labelled = bodyBuilder.append(((String) labelOut[0]).intern());
			byte[] value = this.mData;
			StringBuilder withValue = labelled.append(((EcKeyCodec) provider).toHex(value).replaceFirst(hexPrefix, ""));
			// mData is closed by its own one-character string instead of valueSuffix; Color.rgb(0,
			// 0, 0) equals -16777216, so the key is 0 and the offset is 50.
			int closeLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1;
			int closeOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 51;
			char closeKey = (char) (-16777216 - Color.rgb(0, 0, 0));
			Object[] closeOut = new Object[1];
			decode(closeLength, closeOffset, closeKey, closeOut);
			sbArrayBody = TextDecoder.appendAndBuild((String) closeOut[0], withValue);
		}
		// The closing strings are appended whether or not any field was present, so an object with
		// every field empty still yields header, separator and closing text.
		StringBuilder closingBuilder = TextBuilders.newBuilder(sbArrayBody);
		float pointLength = PointF.length(0.0F, 0.0F);
		int closingOffset = 127 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
		Object[] closingOut = new Object[1];
		decryptString(null, null, closingOffset, "", closingOut);
		StringBuilder endBuilder = TextBuilders.newBuilder(TextDecoder.appendAndBuild((String) closingOut[0], closingBuilder));
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int endLength = 1 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
		int endOffset = 51 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		char endKey = (char) (30422 - ExpandableListView.getPackedPositionType(0L));
		Object[] endOut = new Object[1];
		decode(endLength, endOffset, endKey, endOut);
		return TextDecoder.appendAndBuild((String) endOut[0], endBuilder);
	}

	public byte[] getCommand() {
		// Returns the stored array itself, so a caller that modifies it changes this object's
		// command bytes and the next toString output.
		int next = stateAlt = (state + 83) % 128;
		byte[] mCmd = this.mCmd;
		state = (next + 71) % 128;
		return mCmd;
	}

	public byte[] getData() {
		int counter = stateAlt;
		int next = counter + 27;
		state = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		byte[] mData = this.mData;
		counter += 25;
		state = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return mData;
	}

	public byte[] getFci() {
		int next = state + 97;
		int value = next % 128;
		stateAlt = value;
		if (next % 2 != 0) {
			throw null;
		}
		byte[] mFci = this.mFci;
		value += 77;
		state = value % 128;
		return mFci;
	}

	/**
	 * Reads stateAlt but writes only state; other accessors, such as getOffset, write only
	 * stateAlt, so the two counters drift apart depending on call order.
	 */
	public byte[] getFileNo() {
		int counter = stateAlt;
		byte[] mFileNo = this.mFileNo;
		state = (counter + 75) % 128;
		return mFileNo;
	}

	public byte[] getLength() {
		int counter = stateAlt;
		int next = counter + 31;
		state = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		byte[] mLength = this.mLength;
		counter += 17;
		state = counter % 128;
		if (counter % 2 == 0) {
			int crash = 50 / 0;
		}
		return mLength;
	}

	public byte[] getMst() {
		int next = stateAlt + 43;
		int value = next % 128;
		state = value;
		byte[] mMst;
		if (next % 2 == 0) {
			mMst = this.mMst;
			int crash = 50 / 0;
		} else {
			mMst = this.mMst;
		}
		// stateAlt is derived from the state value just computed, so this getter moves both
		// counters in sequence.
		value += 113;
		stateAlt = value % 128;
		return mMst;
	}

	public byte[] getOffset() {
		int next = state + 85;
		stateAlt = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return mOffset;
	}

	public byte[] getPtmri() {
		int next = stateAlt + 13;
		state = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return mPtmri;
	}

	public byte[] getTmc() {
		int next = state + 15;
		stateAlt = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return mTmc;
	}

	public byte[] getTmri() {
		int next = stateAlt + 39;
		state = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return mTmri;
	}

	public byte[] getTmv() {
		// state is set first and then feeds the new stateAlt, so one call advances both counters.
		int value = state = (stateAlt + 31) % 128;
		byte[] mTmv = this.mTmv;
		int next = value + 15;
		stateAlt = next % 128;
		if (next % 2 != 0) {
			int crash = 62 / 0;
		}
		return mTmv;
	}

	public byte[] getUid() {
		int next = state + 3;
		stateAlt = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return mUid;
	}

	public void setCommand(byte[] mCmd) {
		int counter = state;
		int next = counter + 53;
		stateAlt = next % 128;
		int parity = next % 2;
		// The reference is stored before the parity check, so the field is already updated by the
		// time the following lines run.
		this.mCmd = mCmd;
		if (parity != 0) {
			int crash = 38 / 0;
		}
		counter += 7;
		stateAlt = counter % 128;
	}

	public void setData(byte[] mData) {
		int next = state + 29;
		stateAlt = next % 128;
		int parity = next % 2;
		this.mData = mData;
		if (parity != 0) {
			int crash = 31 / 0;
		}
	}

	public void setFci(byte[] mFci) {
		int counter = state;
		this.mFci = mFci;
		int next = counter + 21;
		stateAlt = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
	}

	public void setFileNo(byte[] mFileNo) {
		int counter = stateAlt;
		int next = counter + 105;
		state = next % 128;
		int parity = next % 2;
		this.mFileNo = mFileNo;
		if (parity == 0) {
			throw null;
		}
		// The second update of state starts from the stateAlt read on entry, not from the state
		// just written.
		counter += 109;
		state = counter % 128;
	}

	public void setLength(byte[] mLength) {
		int value = state = (stateAlt + 81) % 128;
		this.mLength = mLength;
		int next = value + 83;
		stateAlt = next % 128;
		if (next % 2 != 0) {
			int crash = 39 / 0;
		}
	}

	public void setMst(byte[] mMst) {
		int next = state + 51;
		stateAlt = next % 128;
		int parity = next % 2;
		this.mMst = mMst;
		if (parity != 0) {
			throw null;
		}
	}

	public void setOffset(byte[] mOffset) {
		int counter = state;
		int next = counter + 81;
		stateAlt = next % 128;
		int parity = next % 2;
		this.mOffset = mOffset;
		if (parity != 0) {
			throw null;
		}
		counter += 31;
		stateAlt = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	public void setPtmri(byte[] mPtmri) {
		int counter = state;
		int next = counter + 35;
		stateAlt = next % 128;
		int parity = next % 2;
		this.mPtmri = mPtmri;
		if (parity != 0) {
			throw null;
		}
		counter += 33;
		stateAlt = counter % 128;
	}

	public void setTmc(byte[] mTmc) {
		int value = stateAlt = (state + 29) % 128;
		this.mTmc = mTmc;
		int next = value + 91;
		state = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
	}

	public void setTmri(byte[] mTmri) {
		// Always stores the array; the two counter updates are chained, with stateAlt taken from
		// the new state plus 31.
		int value = state = (stateAlt + 71) % 128;
		this.mTmri = mTmri;
		stateAlt = (value + 31) % 128;
	}

	public void setTmv(byte[] mTmv) {
		int next = stateAlt + 111;
		state = next % 128;
		int parity = next % 2;
		this.mTmv = mTmv;
		if (parity == 0) {
			throw null;
		}
	}

	public void setUid(byte[] mUid) {
		int value = stateAlt = (state + 67) % 128;
		this.mUid = mUid;
		state = (value + 9) % 128;
	}

	@Override
	public String toString() {
		// stateAlt is updated before the text is built and state after, so toJsonArray sees the
		// first update and its own counter changes come before the second.
		stateAlt = (state + 95) % 128;
		String text = toJsonArray();
		int next = stateAlt + 103;
		state = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return text;
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets T be inferred as an unchecked type at the call site; the
		// RuntimeException return type lets callers write throw rethrow(...) so the compiler
		// treats that path as ending.
		throw (T) thrown;
	}

}
