package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import strings.TextDecoder;

import errors.ApduException;

/**
 * Static argument checks: each returns normally when the argument fits the operation and otherwise
 * throws ApduException, with a message built by decodeString.
 */
class ParameterValidator
{
	// Counters driving the opaque branch predicates below.
	private static int flowState = 1;
	/**
	 * Both counters are reduced modulo 128 after every update, so they stay within 0..127.
	 */
	private static int flowSeed;

	public static void validateUpdateKeyA(boolean isMFPSessionAuth)
	{
		int seed = flowSeed;
		int next = seed + 1;
		flowState = next % 128;
		if (next % 2 == 0)
		{
			throw null;
		}
		// Only a false flag passes; when isMFPSessionAuth is true the update is refused.
		if (!isMFPSessionAuth)
		{
			seed += 15;
			flowState = seed % 128;
			if (seed % 2 == 0)
			{
				int trap = 12 / 0;
			}
			return;
		}
		int length = TextUtils.lastIndexOf("", '0') + 81;
		long threadTime = SystemClock.currentThreadTimeMillis();
		int offset = 4452 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
		char key = (char) (TextUtils.getOffsetAfter("", 0) + 53188);
		Object[] result = new Object[1];
		// decodeString writes its text into slot 0 of the array; the cast below relies on a String
		// being stored there.
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public static void validateUpdateKeyB(boolean isMFPSessionAuth)
	{
		int next = flowSeed + 99;
		int state = next % 128;
		flowState = state;
		if (next % 2 == 0)
		{
			throw null;
		}
		// Same rule as validateUpdateKeyA: a true flag is refused.
		if (!isMFPSessionAuth)
		{
			state += 117;
			flowSeed = state % 128;
			if (state % 2 != 0)
			{
				throw null;
			}
			return;
		}
		long uptime = SystemClock.uptimeMillis();
		int length = 76 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
		int offset = 4579 - AndroidCharacter.getMirror('0');
		char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * A null fileSettings fails with NullPointerException before any ApduException is built.
	 */
	public static void validateValueFile(int fileId, MFPDESFireFile.FileSettings fileSettings)
	{
		int next = flowState + 121;
		flowSeed = next % 128;
		if (next % 2 != 0)
		{
			MFPDESFireFile.FileType fileType = fileSettings.fileType;
			MFPDESFireFile.FileType dataType = MFPDESFireFile.FileType.DATA_FILE;
			throw null;
		}
		// Only VALUE_FILE passes; every other type is refused with a message that includes fileId.
		if (fileSettings.fileType == MFPDESFireFile.FileType.VALUE_FILE)
		{
			flowSeed = (flowState + 51) % 128;
			return;
		}
		StringBuilder builder = new StringBuilder();
		int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 32;
		int offset = ExpandableListView.getPackedPositionChild(0L) + 1240;
		char key = (char) (59896 - (android.os.Process.myPid() >> 22));
		Object[] prefix = new Object[1];
		decodeString(length, offset, key, prefix);
		StringBuilder withId = builder.append(((String) prefix[0]).intern()).append(fileId);
		int suffixLength = -16777188 - Color.rgb(0, 0, 0);
		int suffixOffset = View.MeasureSpec.getSize(0) + 1271;
		char suffixKey = (char) TextUtils.getTrimmedLength("");
		Object[] suffix = new Object[1];
		decodeString(suffixLength, suffixOffset, suffixKey, suffix);
		String message = TextDecoder.appendAndBuild((String) suffix[0], withId);
		throw new ApduException(message, 0);
	}

	public static void validateValueFileConfigurationStructure(ValueFileConfigurationStructure vfd)
	{
		int next = flowSeed + 63;
		int state = next % 128;
		flowState = state;
		if (next % 2 == 0)
		{
			throw null;
		}
		// A null configuration is refused; any non-null instance passes without checking its
		// fields.
		if (vfd != null)
		{
			state += 57;
			flowSeed = state % 128;
			if (state % 2 != 0)
			{
				throw null;
			}
			return;
		}
		int length = TextUtils.getTrimmedLength("") + 53;
		int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 3289;
		char key = (char) (48514 - Color.red(0));
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public static void validateValueFileCreationWithISOFID(DESFireEV3File.EV3FileType fileType)
	{
		int next = flowSeed + 77;
		flowState = next % 128;
		if (next % 2 == 0)
		{
			DESFireEV3File.EV3FileType dataType = DESFireEV3File.EV3FileType.DataStandard;
			throw null;
		}
		// Every type except Value passes, including null, because the != check never dereferences
		// fileType.
		if (fileType != DESFireEV3File.EV3FileType.Value)
		{
			flowState = (flowSeed + 49) % 128;
			return;
		}
		int length = TextUtils.indexOf("", "", 0, 0) + 36;
		int offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 3485;
		long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		char key = (char) (22164 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public static void validateforvalidATS(byte[] bytes)
	{
		// A null array throws NullPointerException here. Arrays shorter than 5 bytes always reach
		// the ApduException.
		if (bytes.length >= 5)
		{
			int seed = flowSeed;
			int next = seed + 75;
			flowState = next % 128;
			int parity = next % 2;
			int length = bytes.length;
			if (parity == 0 ? length <= 3 : length <= 20)
			{
				seed += 111;
				flowState = seed % 128;
				return;
			}
		}
		int length = 31 - Color.blue(0);
		int offset = 1343 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		char key = (char) (25100 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public static void validateFileSettingsForRecordFile(DESFireFile.FileSettings fileSettings)
	{
		int next = flowState + 7;
		flowSeed = next % 128;
		if (next % 2 != 0)
		{
			throw null;
		}
		// A null fileSettings gets its own message, separate from the wrong-type message.
		if (fileSettings != null)
		{
			DESFireFile.FileType fileType = fileSettings.type;
			// Both cyclic and linear record files are accepted.
			if (fileType != DESFireFile.FileType.RecordCyclic && fileType != DESFireFile.FileType.RecordLinear)
			{
				int length = 45 - (android.os.Process.myTid() >> 22);
				int offset = TextUtils.getOffsetBefore("", 0) + 4338;
				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
				char key = (char) (12677 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
				Object[] result = new Object[1];
				decodeString(length, offset, key, result);
				String message = ((String) result[0]).intern();
				throw new ApduException(message, 0);
			}
			flowState = (flowSeed + 85) % 128;
			return;
		}
		int length = TextUtils.getOffsetBefore("", 0) + 29;
		float maxVolume = AudioTrack.getMaxVolume();
		int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4308;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 62550);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public static void validateFileSettingsForRecordFile(MFPDESFireFile.FileSettings fileSettings)
	{
		flowSeed = (flowState + 107) % 128;
		// Checks run in order: null, then communication mode, then file type. A record file with
		// Unknown mode therefore gets the mode error, not a type error.
		if (fileSettings != null)
		{
			MFPCard.CommunicationMode communicationMode = fileSettings.getCommunicationMode();
			if (communicationMode != MFPCard.CommunicationMode.Unknown)
			{
				MFPDESFireFile.FileType ft = fileSettings.getFileType();
				MFPDESFireFile.FileType fileType = MFPDESFireFile.FileType.RECORD_FILE;
				if (ft == fileType)
				{
					int next = flowSeed + 91;
					flowState = next % 128;
					if (next % 2 == 0)
					{
						int trap = 87 / 0;
					}
					return;
				}
				StringBuilder builder = new StringBuilder();
				int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 20;
				int offset = 1052 - (ViewConfiguration.getJumpTapTimeout() >> 16);
				char key = (char) (34538 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
				Object[] result = new Object[1];
				decodeString(length, offset, key, result);
				// The appended value is the expected RECORD_FILE constant, not the type actually
				// found.
				String message = builder.append(((String) result[0]).intern()).append(fileType).toString();
				throw new ApduException(message, 0);
			}
			int length = (ViewConfiguration.getTapTimeout() >> 16) + 54;
			int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 998;
			float complexValue = TypedValue.complexToFloat(0);
			char key = (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
			Object[] result = new Object[1];
			decodeString(length, offset, key, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		int length = 35 - View.MeasureSpec.makeMeasureSpec(0, 0);
		int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 963;
		long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
		char key = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public ParameterValidator() {}

	public static int readDataGetFileSize(MFPDESFireFile.FileSettings fileSettings)
	{
		flowSeed = (flowState + 69) % 128;
		// A null fileSettings throws NullPointerException here.
		MFPDESFireFile.FileType fileType = fileSettings.fileType;
		if (fileType == MFPDESFireFile.FileType.DATA_FILE)
		{
			int next = flowSeed + 69;
			flowState = next % 128;
			// The cast assumes settings typed DATA_FILE are always DataFileSettings; any other
			// class throws ClassCastException.
			MFPDESFireFile.DataFileSettings dataFileSettings = (MFPDESFireFile.DataFileSettings) fileSettings;
			int fileSize = dataFileSettings.fileSize;
			if (next % 2 == 0)
			{
				int trap = 85 / 0;
			}
			return fileSize;
		}
		else if (fileType == MFPDESFireFile.FileType.TRANSACTION_MAC_FILE)
		{
			// Transaction MAC files report a fixed size of 12 without reading their settings.
			return 12;
		}
		// Any other type returns 0, so callers cannot tell an unsupported type from an empty data
		// file.
		return 0;
	}
}
