package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import nfc.KeyType;

import crypto.codec.EcKeyCodec;
import util.Logger;

import exceptions.ApduException;
import exceptions.ApduStatusException;

import core.LogLevel;
import core.SessionKey;

/**
 * Key and file numbers pass through the SAI mapping with iSAI before any command is built, and the
 * key-version queries check their ranges on the caller's number, not the mapped one.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
	// Counters stepped by the opaque branch checks in this class
	private static int rotationIndex;
	private static int lastRotation;
	/**
	 * Starts as UNKNOWN and is set only by getSubType; it is never set back.
	 */
	private IDESFireEV2.SubType subtype = IDESFireEV2.SubType.UNKNOWN;
	/**
	 * When true, getKeyVersion-style queries are unaffected, but NDEF writes take the native path
	 * instead of the ISO-wrapped one.
	 */
	boolean mIsEv2Authenticated = false;
	/**
	 * Passed to every updateKeyNumOrFileNumIfSAIEnabled call in this class.
	 */
	protected int iSAI = 0;

	@Override
	public byte[] getKeySetVersion(byte keySetNumber, byte algKeyType, boolean queryChangeKey) {
		try {
			// The mapped number is cut to one byte, then 0x40 is ORed in. If the mapping returns
			// 2, the byte sent is 0x42. The log below prints this flagged value, not the caller's
			// number.
			final byte keySetNumber1 = (byte) ((byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keySetNumber) | 0x40);
			Logger logger = modulesObj.logger;
			final LogLevel logLevel = LogLevel.INFO;
			final float scrollFriction = ViewConfiguration.getScrollFriction();
			char seed = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 16386);
			int offset = 10 - (ViewConfiguration.getScrollBarSize() >> 8);
			float pointLength = PointF.length(0.0F, 0.0F);
			int count = 69 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
			Object[] result = new Object[1];
			decode(seed, offset, count, result);
			String tag = ((String) result[0]).intern();
			StringBuilder builder = new StringBuilder();
			seed = (char) (ViewConfiguration.getEdgeSlop() >> 16);
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 35;
			count = KeyEvent.normalizeMetaState(0) + 5765;
			result = new Object[1];
			decode(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(keySetNumber1).toString());

			// At PICC level (application 0) any key set number is accepted. Inside an application
			// only 0 to 14 pass.
			if (mSelectedApplication != 0) {
				boolean inRange = keySetNumber >= 0;
				if (inRange) {
					lastRotation = (rotationIndex + 37) % 128;
					inRange = keySetNumber <= 14;
				}
				if (!inRange) {
					seed = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
					pointLength = PointF.length(0.0F, 0.0F);
					offset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 46;
					count = Color.argb(0, 0, 0, 0) + 823;
					result = new Object[1];
					decode(seed, offset, count, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}

			if (queryChangeKey) {
				final int temp = lastRotation + 99;
				rotationIndex = temp % 128;
				algKeyType = (byte) (temp % 2 != 0 ? algKeyType ^ 0x3F55 : algKeyType | 0x80);
			}

			// The two-byte payload is the flagged key set number followed by algKeyType. The reply
			// is read as MACed although the command goes out plain.
			final byte[] dataToSend = new byte[] { keySetNumber1, algKeyType };
			CommunicationType commType = CommunicationType.Plain;
			// All three key-version queries use command code 100 and differ only in payload.
			final DESFireCommand command = new DESFireCommand(
					(byte) 100,
					dataToSend,
					commType,
					getCommandSet());
			final DESFireResponse response = new DESFireResponse(CommunicationType.MACed, getCommandSet());

			transceive(command, response);

			response.invalidResponse();
			final byte[] keySetVersion = response.getData();
			logger = modulesObj.logger;
			seed = (char) (Drawable.resolveOpacity(0, 0) + 16387);
			offset = 10 - TextUtils.getOffsetBefore("", 0);
			count = 69 - Color.green(0);
			result = new Object[1];
			decode(seed, offset, count, result);
			tag = ((String) result[0]).intern();
			builder = new StringBuilder();
			final long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			seed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 19250);
			offset = 24 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
			count = 5800 - TextUtils.indexOf("", '0');
			result = new Object[1];
			decode(seed, offset, count, result);
			// mUtility must be an EcKeyCodec, or this cast throws ClassCastException after the
			// card has already answered.
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySetVersion)).toString());
			return keySetVersion;
		} catch (ArrayIndexOutOfBoundsException e) {
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			final char seed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
			final long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
			final int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 40;
			final int count = 639 - TextUtils.lastIndexOf("", '0', 0);
			final Object[] result = new Object[1];
			decode(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	@Override
	public EV1KeySettings getKeySettings() {
		try {

			// The same code 69 selects both the outgoing and the expected reply mode. A change to
			// one side must match the other.
			final CommunicationType commMode = getCommandCommunicationMode((byte) 69);
			final DESFireCommand command = new DESFireCommand((byte) 69, commMode, getCommandSet());
			final CommunicationType responseCommMode = getCommandCommunicationMode((byte) 69);
			final DESFireResponse response = new DESFireResponse(responseCommMode, getCommandSet());

			transceive(command, response);

			DESFireUtil.invalidResponse(response);

			final byte[] keySettings = response.getData();

			final Logger logger = modulesObj.logger;
			final LogLevel logLevel = LogLevel.INFO;
			char seed = (char) (View.combineMeasuredStates(0, 0) + 16387);
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 9;
			int count = 69 - Color.green(0);
			Object[] result = new Object[1];
			decode(seed, offset, count, result);
			final String tag = ((String) result[0]).intern();
			final StringBuilder builder = new StringBuilder();
			seed = (char) (46093 - View.resolveSizeAndState(0, 0, 0));
			offset = ExpandableListView.getPackedPositionChild(0L) + 23;
			count = (ViewConfiguration.getTapTimeout() >> 16) + 679;
			result = new Object[1];
			decode(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySettings)).toString());

			// At PICC level only the first reply byte is used. An empty reply throws
			// ArrayIndexOutOfBoundsException, which the catch below turns into
			// ApduStatusException.
			if (mSelectedApplication == 0) {
				final EV1PICCKeySettings settings = new EV1PICCKeySettings(keySettings[0]);
				final int temp = rotationIndex + 39;
				lastRotation = temp % 128;
				if ((temp % 2) == 0) {
					int unused = 73 / 0;
				}
				return settings;
			}

			// Inside an application the whole reply array goes to the EV2 settings parser.
			final EV2ApplicationKeySettings settings = EV2ApplicationKeySettings.createEV2ApplicationKeySettings(keySettings);
			final int temp = lastRotation + 53;
			rotationIndex = temp % 128;
			if ((temp % 2) != 0) {
				throw null;
			}
			return settings;
		} catch (ArrayIndexOutOfBoundsException e) {
			final char seed = (char) TextUtils.indexOf("", "");
			final int offset = Gravity.getAbsoluteGravity(0, 0) + 19;
			final int count = 701 - KeyEvent.getDeadChar(0, 0);
			final Object[] result = new Object[1];
			decode(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	@Override
	public byte[] getKeyVersion(int keyNum) {
		final char seed = (char) (10871 - TextUtils.getTrimmedLength(""));
		final int offset = TextUtils.lastIndexOf("", '0', 0) + 68;
		final float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		final int count = 720 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
		final Object[] result = new Object[1];
		decode(seed, offset, count, result);
		throw new ApduException(((String) result[0]).intern(), 0);
	}

	@Override
	public final byte getKeyVersionFor(int keyNum) {
		try {
			Logger logger = modulesObj.logger;
			final LogLevel logLevel = LogLevel.INFO;
			final float minVolume = AudioTrack.getMinVolume();
			char seed = (char) (16387 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
			int offset = TextUtils.lastIndexOf("", '0') + 11;
			final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			int count = 70 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
			Object[] result = new Object[1];
			decode(seed, offset, count, result);
			String tag = ((String) result[0]).intern();
			StringBuilder builder = new StringBuilder();
			seed = (char) (AndroidCharacter.getMirror('0') - 48);
			offset = 36 - TextUtils.getOffsetAfter("", 0);
			count = TextUtils.indexOf("", "", 0, 0) + 787;
			result = new Object[1];
			decode(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(keyNum).toString());

			// The 0 to 14 limit applies only inside an application. At PICC level keyNum is mapped
			// and sent unchecked.
			if (mSelectedApplication != 0) {
				final int temp = lastRotation + 11;
				rotationIndex = temp % 128;
				if ((temp % 2) != 0) {
					throw null;
				}
				if ((keyNum < 0) || (keyNum > 14)) {
					seed = (char) TextUtils.getOffsetBefore("", 0);
					offset = 46 - TextUtils.getOffsetAfter("", 0);
					count = MotionEvent.axisFromString("") + 824;
					result = new Object[1];
					decode(seed, offset, count, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}

			final int temp1 = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNum);
			// A single byte is sent, with no 0x40 flag, unlike the key-set queries.
			final byte[] dataToSend = new byte[] { (byte) temp1 };

			CommunicationType commType = CommunicationType.Plain;

			final DESFireCommand command = new DESFireCommand(
					(byte) 100,
					dataToSend,
					commType,
					getCommandSet());

			// Request and reply both use Plain here, where the key-set queries expect a MACed
			// reply.
			final DESFireResponse response = new DESFireResponse(commType,
					getCommandSet());

			transceive(command, response);

			DESFireUtil.invalidResponse(response);
			final byte[] keySetVersion = response.getData();

			logger = modulesObj.logger;
			seed = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16387);
			offset = Gravity.getAbsoluteGravity(0, 0) + 10;
			count = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
			result = new Object[1];
			decode(seed, offset, count, result);
			tag = ((String) result[0]).intern();
			builder = new StringBuilder();
			seed = (char) (Color.argb(0, 0, 0, 0) + 9353);
			offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 24;
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			count = 870 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
			result = new Object[1];
			decode(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySetVersion)).toString());
			final byte keyVersion = keySetVersion[0];
			final int temp = rotationIndex + 3;
			lastRotation = temp % 128;
			if ((temp % 2) == 0) {
				int unused = 54 / 0;
			}
			return keyVersion;
		} catch (ArrayIndexOutOfBoundsException e) {
			final char seed = (char) (-1 - TextUtils.indexOf("", '0'));
			final int offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 19;
			final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			final int count = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 700;
			final Object[] result = new Object[1];
			decode(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	@Override
	public byte getKeyVersionFromKeySet(byte keyNum, byte algKeyType) {
		int temp = lastRotation + 59;
		rotationIndex = temp % 128;
		try {
			final byte[] dataToSend;
			if ((temp % 2) != 0) {
				algKeyType &= (byte) (0x1f);
			} else {
				algKeyType &= (byte) (0x7f);
			}

			// The keyNum logged below is the raw argument at PICC level, but inside an application
			// it is the mapped and flagged value that was actually sent.
			if (mSelectedApplication == 0) {
				dataToSend = new byte[] {0};
			} else {
				temp = rotationIndex + 49;
				lastRotation = temp % 128;
				boolean inRange = false;
				// A negative keyNum is always rejected inside an application.
				if (keyNum >= 0) {
					temp = lastRotation + 43;
					rotationIndex = temp % 128;
					inRange = (temp % 2) != 0 ? keyNum <= 61 : keyNum <= 14;
				}
				if (!inRange) {
					final char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
					final int offset = 56 - ExpandableListView.getPackedPositionGroup(0L);
					final int count = Color.alpha(0) + 893;
					final Object[] result = new Object[1];
					decode(seed, offset, count, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
				// keyNum is overwritten here, so later uses of it see the flagged value.
				keyNum = (byte) ((byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNum) | 0x40);
				dataToSend = new byte[] { keyNum, algKeyType };
			}

			Logger logger = modulesObj.logger;
			final LogLevel logLevel = LogLevel.INFO;
			final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			char seed = (char) (16388 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
			int offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 10;
			int count = 69 - TextUtils.indexOf("", "");
			Object[] result = new Object[1];
			decode(seed, offset, count, result);
			String tag = ((String) result[0]).intern();
			StringBuilder builder = new StringBuilder();
			seed = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
			offset = 47 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
			final float minVolume = AudioTrack.getMinVolume();
			count = 949 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
			result = new Object[1];
			decode(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(keyNum).toString());

			final DESFireCommand command = new DESFireCommand(
					(byte) 100,
					dataToSend,
					CommunicationType.Plain,
					getCommandSet());
			final DESFireResponse response = new DESFireResponse(CommunicationType.MACed, getCommandSet());
			transceive(command, response);
			response.invalidResponse();
			final byte[] keySetVersion = response.getData();

			logger = modulesObj.logger;
			seed = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 16387);
			offset = (ViewConfiguration.getTapTimeout() >> 16) + 10;
			count = Drawable.resolveOpacity(0, 0) + 69;
			result = new Object[1];
			decode(seed, offset, count, result);
			tag = ((String) result[0]).intern();
			builder = new StringBuilder();
			seed = (char) (Color.alpha(0) + 64399);
			offset = 31 - (ViewConfiguration.getEdgeSlop() >> 16);
			count = 996 - View.combineMeasuredStates(0, 0);
			result = new Object[1];
			decode(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySetVersion)).toString());
			// An empty reply reaches the catch below and surfaces as ApduStatusException.
			return keySetVersion[0];
		} catch (ArrayIndexOutOfBoundsException e) {
			final char seed = (char) TextUtils.indexOf("", "", 0);
			final int offset = 39 - View.resolveSizeAndState(0, 0, 0);
			final int count = MotionEvent.axisFromString("") + 641;
			final Object[] result = new Object[1];
			decode(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	@Override
	public SubType getSubType() {
		rotationIndex = (lastRotation + 61) % 128;

		if (subtype == SubType.UNKNOWN) {
			final int temp = lastRotation + 31;
			rotationIndex = temp % 128;
			if ((temp % 2) != 0) {
				throw null;
			}
			// Without a reader there is nothing to query, so this throws ApduException rather than
			// returning UNKNOWN.
			if (modulesObj.reader == null) {
				final char seed = (char) (4976 - View.MeasureSpec.getSize(0));
				final int offset = 26 - android.os.Process.getGidForName("");
				final int count = (ViewConfiguration.getScrollBarSize() >> 8) + 5738;
				final Object[] result = new Object[1];
				decode(seed, offset, count, result);
				throw new ApduException(((String) result[0]).intern(), 0);
			}
			if (DESFireFactory.getInstance().isCardMIFAREIdentity(modulesObj)) {
				subtype = SubType.MIFAREIdentity;
			}
		}
		return subtype;
	}


	@Override
	public int getValue(int fileNum) {
		rotationIndex = (lastRotation + 23) % 128;

		fileNum = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNum);
		int value = super.getValue(fileNum);
		final int temp = rotationIndex + 33;
		lastRotation = temp % 128;
		if ((temp % 2) == 0) {
			throw null;
		}
		return value;
	}

	@Override
	public void handleWriteNDEFMessageInISOWrappedMode(final byte[] ndefByteArray, final SessionKey sessionKey, final KeyType authKeyType) {
		int temp = lastRotation + 67;
		rotationIndex = temp % 128;
		if ((temp % 2) != 0) {
			throw null;
		}
		if (!mIsEv2Authenticated) {
			super.handleWriteNDEFMessageInISOWrappedMode(ndefByteArray, sessionKey, authKeyType);
			temp = rotationIndex + 43;
			lastRotation = temp % 128;
			if ((temp % 2) == 0) {
				int unused = 37 / 0;
			}
			return;
		}
		super.handleWriteNDEFMessageInNativeMode(ndefByteArray, sessionKey);
	}
}
