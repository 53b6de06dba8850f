package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import text.ByteFormatter;

/**
 * Implements the record, data-file and read operations of IDESFireLight. Each public method logs
 * its arguments, checks them, and then either builds a card command or delegates to an overload or
 * helper with explicit mode and key numbers.
 */
class DESFireLightImpl implements IDESFireLight {

	/**
	 * Performs the read with communication mode and access rights applied; readData hands it the
	 * file size taken from the file settings.
	 */
	private final DESFireLightHelper mDESFireLightHelper;
	/**
	 * Shared by all instances; every method derives apduExchange from it.
	 */
	private static int sequence;
	/**
	 * Static, so the value is shared by all instances and threads; each method overwrites it with
	 * (sequence + k) % 128.
	 */
	private static int apduExchange = 1;

	@Override
	public void writeRecord(final int fileNo, final int offset, final byte[] data,
			final MFPCard.CommunicationMode communicationMode, final byte writeAccessKeyNo, final byte readWriteAccessKeyNo) {
		StringBuilder builder = new StringBuilder();
		// Log labels are decoded at runtime; the decoded text is placed in the array's first slot.
		float minVolume = AudioTrack.getMinVolume();
		int len0 = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 37;
		int start0 = 3328 - View.MeasureSpec.getSize(0);
		char seed0 = (char) KeyEvent.getDeadChar(0, 0);
		Object[] out0 = new Object[1];
		decodeString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNo);
		int len1 = 17 - View.MeasureSpec.makeMeasureSpec(0, 0);
		int start1 = 3232 - TextUtils.getTrimmedLength("");
		float minVolume1 = AudioTrack.getMinVolume();
		char seed1 = (char) (19701 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1));
		Object[] out1 = new Object[1];
		decodeString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(offset);
		long uptimeMillis = SystemClock.uptimeMillis();
		int len2 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 6;
		int start2 = TextUtils.indexOf("", "") + 3249;
		char seed2 = (char) (Color.blue(0) + 12326);
		Object[] out2 = new Object[1];
		decodeString(len2, start2, seed2, out2);
		// appendLabel writes the label into builder and returns a formatter, and format(data)
		// renders the data bytes for the log. The result is appended to the same builder, so the
		// label comes before the bytes.
		StringBuilder withData = builder.append(((ByteFormatter) LogTextHelper.INSTANCE.appendLabel((String) out2[0], builder)).format(data));
		int len3 = (ViewConfiguration.getTouchSlop() >> 8) + 20;
		int start3 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 3365;
		char seed3 = (char) (KeyEvent.getMaxKeyCode() >> 16);
		Object[] out3 = new Object[1];
		decodeString(len3, start3, seed3, out3);
		StringBuilder withMode = withData.append(((String) out3[0]).intern()).append(communicationMode);
		int len4 = 14 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		float maxVolume = AudioTrack.getMaxVolume();
		int start4 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3384;
		char seed4 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 10147);
		Object[] out4 = new Object[1];
		decodeString(len4, start4, seed4, out4);
		StringBuilder withWriteKey = withMode.append(((String) out4[0]).intern()).append(writeAccessKeyNo);
		int len5 = 18 - Color.alpha(0);
		int start5 = 2445 - (android.os.Process.myTid() >> 22);
		char seed5 = (char) Color.alpha(0);
		Object[] out5 = new Object[1];
		decodeString(len5, start5, seed5, out5);
		// The final key number is appended as a byte together with its label, and the finished
		// text is logged in one call.
		logDebug(LogTextHelper.INSTANCE.appendLabelAndByte((String) out5[0], withWriteKey, readWriteAccessKeyNo));
		// Every argument check runs after the debug log, so a rejected call is still logged. All
		// checks run before the command is built, so invalid arguments never reach executeCommand.
		ParameterValidator.validateFileNumber(fileNo);
		int len6 = Color.alpha(0) + 6;
		int start6 = Drawable.resolveOpacity(0, 0) + 2505;
		float minVolume2 = AudioTrack.getMinVolume();
		char seed6 = (char) ((minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1) + 27034);
		Object[] out6 = new Object[1];
		decodeString(len6, start6, seed6, out6);
		ParameterValidator.validateNonNegative(offset, ((String) out6[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateCommunicationMode(communicationMode);
		int len7 = 13 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		int start7 = 3399 - View.MeasureSpec.getSize(0);
		char seed7 = (char) (48064 - TextUtils.indexOf("", '0'));
		Object[] out7 = new Object[1];
		decodeString(len7, start7, seed7, out7);
		ParameterValidator.validateAccessRights(((String) out7[0]).intern(), writeAccessKeyNo,
				readWriteAccessKeyNo);
		// The record is written only after file number, offset, data, communication mode and both
		// access key numbers have passed their checks. The command object takes the arguments
		// exactly as the caller passed them.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPWriteRecordCommand(fileNo, offset, data,
				communicationMode, writeAccessKeyNo, readWriteAccessKeyNo));
		int len8 = TextUtils.getTrimmedLength("") + 24;
		int start8 = (ViewConfiguration.getScrollBarSize() >> 8) + 3412;
		char seed8 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
		Object[] out8 = new Object[1];
		decodeString(len8, start8, seed8, out8);
		// Logged only after executeCommand returns normally; if the command throws, this entry is
		// not written.
		logDebug(((String) out8[0]).intern());
		// Java's % keeps the sign of the left operand, so the result stays in 0..127 only while
		// sequence + 47 is non-negative. Example: sequence 100 gives (100 + 47) % 128 = 19.
		apduExchange = (sequence + 47) % 128;
	}

	@Override
	public void writeRecord(int fileNumber, int offset, byte[] data,
			MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = 56 - KeyEvent.keyCodeFromString("");
		int start0 = View.resolveSize(0, 0) + 3256;
		char seed0 = (char) (Color.red(0) + 22797);
		Object[] out0 = new Object[1];
		decodeString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNumber);
		int len1 = Color.blue(0) + 17;
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int start1 = 3232 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
		char seed1 = (char) (19701 - Color.blue(0));
		Object[] out1 = new Object[1];
		decodeString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(offset);
		int len2 = KeyEvent.keyCodeFromString("") + 7;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		int start2 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 3248;
		char seed2 = (char) (12326 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
		Object[] out2 = new Object[1];
		decodeString(len2, start2, seed2, out2);
		StringBuilder withData = builder.append(((ByteFormatter) LogTextHelper.INSTANCE.appendLabel((String) out2[0], builder)).format(data));
		int len3 = 15 - android.os.Process.getGidForName("");
		int start3 = 3312 - TextUtils.indexOf("", "", 0, 0);
		char seed3 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		Object[] out3 = new Object[1];
		decodeString(len3, start3, seed3, out3);
		logDebug(withData.append(((String) out3[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNumber);
		int len4 = 5 - ExpandableListView.getPackedPositionChild(0L);
		int start4 = KeyEvent.normalizeMetaState(0) + 2505;
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		char seed4 = (char) (27035 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
		Object[] out4 = new Object[1];
		decodeString(len4, start4, seed4, out4);
		ParameterValidator.validateNonNegative(offset, ((String) out4[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		// The settings must pass the record-file check before their mode and access numbers are
		// read, because those getters are called on the validated object.
		ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
		// Delegates to the explicit-mode overload, which logs the call again and repeats the file
		// number, offset and data checks, so one call through this overload writes two debug
		// entries.
		writeRecord(fileNumber, offset, data,
				fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		// Same reduction as the other methods with a different constant. Example: sequence 100
		// gives (100 + 57) % 128 = 29.
		apduExchange = (sequence + 57) % 128;
	}

	@Override
	public void clearRecordFile(int fileNumber, MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = 58 - TextUtils.lastIndexOf("", '0');
		int start0 = 3734 - (ViewConfiguration.getTapTimeout() >> 16);
		char seed0 = (char) (60770 - View.MeasureSpec.makeMeasureSpec(0, 0));
		Object[] out0 = new Object[1];
		decodeString(len0, start0, seed0, out0);
		StringBuilder withFile = builder.append(((String) out0[0]).intern()).append(fileNumber);
		int len1 = 14 - (ViewConfiguration.getScrollBarSize() >> 8);
		int start1 = 3793 - (android.os.Process.myPid() >> 22);
		char seed1 = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 33244);
		Object[] out1 = new Object[1];
		decodeString(len1, start1, seed1, out1);
		logDebug(withFile.append(((String) out1[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNumber);
		// The settings are checked before their getters are called; the file number is checked
		// first, so a bad number is reported before a bad settings object.
		ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
		clearRecordFile(fileNumber, fileSettings.getCommunicationMode(),
				fileSettings.getReadAccess(), fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		int next = sequence + 61;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			throw new NullPointerException();
		}
	}

	@Override
	public void updateRecord(int fileNo, int recNo, int offset, byte[] data,
			MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = (ViewConfiguration.getEdgeSlop() >> 16) + 56;
		int start0 = 3520 - (ViewConfiguration.getPressedStateDuration() >> 16);
		float maxVolume = AudioTrack.getMaxVolume();
		char seed0 = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
		Object[] out0 = new Object[1];
		decodeString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNo);
		int len1 = (android.os.Process.myTid() >> 22) + 17;
		float complexToFloat = TypedValue.complexToFloat(0);
		int start1 = 3472 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
		char seed1 = (char) (KeyEvent.getMaxKeyCode() >> 16);
		Object[] out1 = new Object[1];
		decodeString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(recNo);
		float maxVolume1 = AudioTrack.getMaxVolume();
		int len2 = (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) + 9;
		int start2 = 3489 - (ViewConfiguration.getFadingEdgeLength() >> 16);
		char seed2 = (char) View.combineMeasuredStates(0, 0);
		Object[] out2 = new Object[1];
		decodeString(len2, start2, seed2, out2);
		builder.append(((String) out2[0]).intern());
		builder.append(offset);
		int len3 = (ViewConfiguration.getLongPressTimeout() >> 16) + 8;
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		int start3 = 3500 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
		char seed3 = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 3735);
		Object[] out3 = new Object[1];
		decodeString(len3, start3, seed3, out3);
		StringBuilder withData = builder.append(((ByteFormatter) LogTextHelper.INSTANCE.appendLabel((String) out3[0], builder)).format(data));
		int len4 = View.resolveSize(0, 0) + 15;
		int start4 = Color.blue(0) + 3576;
		char seed4 = (char) (32101 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
		Object[] out4 = new Object[1];
		decodeString(len4, start4, seed4, out4);
		logDebug(withData.append(((String) out4[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNo);
		int len5 = (ViewConfiguration.getScrollBarSize() >> 8) + 13;
		int start5 = android.os.Process.getGidForName("") + 3508;
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		char seed5 = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
		Object[] out5 = new Object[1];
		decodeString(len5, start5, seed5, out5);
		ParameterValidator.validateNonNegative(recNo, ((String) out5[0]).intern());
		float minVolume = AudioTrack.getMinVolume();
		int len6 = 6 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
		int start6 = 2505 - (android.os.Process.myTid() >> 22);
		char seed6 = (char) (TextUtils.getTrimmedLength("") + 27034);
		Object[] out6 = new Object[1];
		decodeString(len6, start6, seed6, out6);
		ParameterValidator.validateNonNegative(offset, ((String) out6[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		// The settings are dereferenced only after this check; record number and offset have each
		// been checked as non-negative with their own labels.
		ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
		updateRecord(fileNo, recNo, offset, data,
				fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		// Example: sequence 100 gives (100 + 71) % 128 = 43.
		apduExchange = (sequence + 71) % 128;
	}

	@Override
	public byte[] readData(int fileNo, int length, int offset,
			MFPCard.CommunicationMode communicationMode,
			byte readAccessKeyNo, byte readWriteAccessKeyNo) {
		StringBuilder builder = new StringBuilder();
		int len0 = (ViewConfiguration.getTapTimeout() >> 16) + 51;
		int start0 = Color.rgb(0, 0, 0) + 16779586;
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		char seed0 = (char) (33291 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
		Object[] out0 = new Object[1];
		decodeString(len0, start0, seed0, out0);
		StringBuilder withFile = builder.append(((String) out0[0]).intern()).append(fileNo);
		int len1 = Drawable.resolveOpacity(0, 0) + 9;
		int start1 = 2279 - TextUtils.lastIndexOf("", '0');
		char seed1 = (char) (20202 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
		Object[] out1 = new Object[1];
		decodeString(len1, start1, seed1, out1);
		StringBuilder withLength = withFile.append(((String) out1[0]).intern()).append(length);
		int len2 = 9 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		int start2 = ExpandableListView.getPackedPositionGroup(0L) + 2289;
		float minVolume = AudioTrack.getMinVolume();
		char seed2 = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
		Object[] out2 = new Object[1];
		decodeString(len2, start2, seed2, out2);
		StringBuilder withOffset = withLength.append(((String) out2[0]).intern()).append(offset);
		int len3 = View.combineMeasuredStates(0, 0) + 11;
		int start3 = 2420 - android.os.Process.getGidForName("");
		char seed3 = (char) (android.os.Process.myPid() >> 22);
		Object[] out3 = new Object[1];
		decodeString(len3, start3, seed3, out3);
		StringBuilder withMode = withOffset.append(((String) out3[0]).intern()).append(communicationMode);
		int len4 = android.os.Process.getGidForName("") + 14;
		int start4 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2432;
		char seed4 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 24740);
		Object[] out4 = new Object[1];
		decodeString(len4, start4, seed4, out4);
		StringBuilder withReadKey = withMode.append(((String) out4[0]).intern()).append(readAccessKeyNo);
		int len5 = 17 - TextUtils.indexOf("", '0', 0);
		long uptimeMillis = SystemClock.uptimeMillis();
		int start5 = 2446 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		char seed5 = (char) Drawable.resolveOpacity(0, 0);
		Object[] out5 = new Object[1];
		decodeString(len5, start5, seed5, out5);
		logDebug(LogTextHelper.INSTANCE.appendLabelAndByte((String) out5[0], withReadKey, readWriteAccessKeyNo));
		ParameterValidator.validateFileNumber(fileNo);
		// The file settings are fetched before any data is read. They are used both to check
		// length and offset and to supply the file size the helper needs.
		MFPDESFireFile.FileSettings getFileSettings = getFileSettings(fileNo);
		// fileNo is narrowed to a byte here. This happens only after validateFileNumber has
		// accepted it, so the cast relies on that check running first.
		ParameterValidator.validateReadDataParamsWithFileSettings((byte) fileNo,
				length, offset, getFileSettings);
		// The size comes from the fetched settings, not from the caller, so the helper always
		// bounds the read by the file as described by its own settings.
		int fileSize = ParameterValidator
				.readDataGetFileSize(getFileSettings);
		byte[] readDataWithCommModeAndAccessRightsHelper = mDESFireLightHelper
				.readDataWithCommModeAndAccessRightsHelper(fileNo, offset,
						length, communicationMode, readAccessKeyNo,
						readWriteAccessKeyNo, fileSize);
		StringBuilder resultBuilder = new StringBuilder();
		int len6 = TextUtils.getOffsetAfter("", 0) + 21;
		int start6 = 2297 - MotionEvent.axisFromString("");
		char seed6 = (char) (View.resolveSize(0, 0) + 57509);
		Object[] out6 = new Object[1];
		decodeString(len6, start6, seed6, out6);
		// Uses a fresh builder so the result line does not repeat the request parameters logged
		// above.
		logDebug(LogTextHelper.INSTANCE.appendDataAndFinish(
				(ByteFormatter) LogTextHelper.INSTANCE.appendLabel((String) out6[0], resultBuilder),
				readDataWithCommModeAndAccessRightsHelper, resultBuilder));
		int next = sequence + 33;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			throw new NullPointerException();
		}
		// The array returned is the same one passed to the result log above; nothing is copied in
		// between.
		return readDataWithCommModeAndAccessRightsHelper;
	}

	@Override
	public void writeData(final int fileNo, final int offset, final byte[] data,
			final MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = 76 - AndroidCharacter.getMirror('0');
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		int start0 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 2462;
		char seed0 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		Object[] out0 = new Object[1];
		decodeString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNo);
		int len1 = ExpandableListView.getPackedPositionGroup(0L) + 8;
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		int start1 = 2492 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
		char seed1 = (char) KeyEvent.normalizeMetaState(0);
		Object[] out1 = new Object[1];
		decodeString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(offset);
		int len2 = 6 - (ViewConfiguration.getLongPressTimeout() >> 16);
		int start2 = Drawable.resolveOpacity(0, 0) + 2499;
		char seed2 = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 52799);
		Object[] out2 = new Object[1];
		decodeString(len2, start2, seed2, out2);
		// This method renders the data through formatData rather than format, unlike the record
		// methods.
		StringBuilder withData = builder.append(((ByteFormatter) LogTextHelper.INSTANCE.appendLabel((String) out2[0], builder)).formatData(data));
		int len3 = (ViewConfiguration.getTapTimeout() >> 16) + 16;
		long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
		int start3 = 2512 - (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1);
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		char seed3 = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
		Object[] out3 = new Object[1];
		decodeString(len3, start3, seed3, out3);
		logDebug(withData.append(((String) out3[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNo);
		int len4 = Color.alpha(0) + 6;
		int start4 = 2505 - Color.argb(0, 0, 0, 0);
		char seed4 = (char) (Color.argb(0, 0, 0, 0) + 27034);
		Object[] out4 = new Object[1];
		decodeString(len4, start4, seed4, out4);
		ParameterValidator.validateNonNegative(offset, ((String) out4[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		// fileSettings is checked for null before its type is checked and before its getters are
		// called. The log line above accepts null, since StringBuilder.append(Object) writes
		// "null".
		ParameterValidator.validateNotNull(fileSettings);
		ParameterValidator.validateDataFileType(fileSettings);
		writeData(fileNo, offset, data, fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(), fileSettings.getReadWriteAccess());
		// Example: sequence 20 gives (20 + 115) % 128 = 7.
		apduExchange = (sequence + 115) % 128;
	}

}
