package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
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

import codec.HexFormatter;
import text.MessageBuilder;

/**
 * Implements IDESFireLight. Each public method follows the same order: log the arguments, validate
 * them, send one command through MIFAREPrimeCommandController.INS, then log the outcome.
 * apduExchange is set only here, to 1, so the Base64 values below can be worked from it.
 */
class DESFireLightImpl implements IDESFireLight {
private static int apduExchange = 1;
private static int Base64;

	// Every decryptString call stores its decoded text in the first slot of the passed array.
	@Override
	public byte[] isoReadBinary(byte[] sfid, int offset, int length) {
		StringBuilder message = new StringBuilder();
		// Each decrypted text is read from slot 0 right after its decryptString call. A fresh
		// one-slot array per call keeps one label from being read in place of another.
		int size1 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 34;
		int index1 = 4406 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		char key1 = (char) (TextUtils.lastIndexOf("", '0') + 46717);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		// appendLabel writes the label into message, and the hex form of sfid follows it, so both
		// end up in the same builder.
		StringBuilder withSfid = message.append(((HexFormatter) MessageBuilder.appendLabel((String) result1[0], message)).toHex(sfid));
		int size2 = View.MeasureSpec.getMode(0) + 9;
		float maxVolume = AudioTrack.getMaxVolume();
		int index2 = 4441 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
		char key2 = (char) View.MeasureSpec.getMode(0);
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		StringBuilder withOffset = withSfid.append(((String) result2[0]).intern()).append(offset);
		int size3 = 13 - (ViewConfiguration.getScrollBarSize() >> 8);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int index3 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 4449;
		char key3 = (char) (27252 - TextUtils.getOffsetBefore("", 0));
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		// The request is logged before any argument is checked, so a rejected call still leaves a
		// log line with the values it received.
		logDebug(MessageBuilder.finish((String) result3[0], withOffset, length));
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		int size4 = 6 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
		int index4 = View.MeasureSpec.getSize(0) + 4462;
		char key4 = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 48529);
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		// offset and length are validated only after logging, but always before the command is
		// built. A negative value therefore never reaches the card.
		ParameterValidator.validateNonNegative(offset, ((String) result4[0]).intern());
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int size5 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 11;
		int index5 = Color.green(0) + 4469;
		char key5 = (char) View.MeasureSpec.getMode(0);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		ParameterValidator.validateNonNegative(length, ((String) result5[0]).intern());
		// The response array is logged as hex and then returned as is. Callers receive the same
		// bytes that appear in the log.
		byte[] lastResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadBinaryCommand(sfid, offset, length));
		StringBuilder responseMessage = new StringBuilder();
		int size6 = Color.blue(0) + 25;
		int index6 = MotionEvent.axisFromString("") + 4482;
		char key6 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
		Object[] result6 = new Object[1];
		decryptString(size6, index6, key6, result6);
		logDebug(MessageBuilder.finishWithBytes((HexFormatter) MessageBuilder.appendLabel((String) result6[0], responseMessage), lastResponse, responseMessage));
		// With apduExchange at 1, Base64 becomes (1 + 111) % 128 = 112.
		Base64 = (apduExchange + 111) % 128;
		return lastResponse;
	}

	@Override
	public byte[] readRecords(int fileNumber, int recordOffset, int recordCount,
			MFPCard.CommunicationMode commMode, byte cmdKeyNo, byte accessRights) {
		StringBuilder message = new StringBuilder();
		int size1 = Color.blue(0) + 36;
		int index1 = 3035 - ExpandableListView.getPackedPositionGroup(0L);
		char key1 = (char) (ViewConfiguration.getTouchSlop() >> 8);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		StringBuilder withFileNumber = message.append(((String) result1[0]).intern()).append(fileNumber);
		int size2 = 15 - TextUtils.getOffsetBefore("", 0);
		int index2 = View.MeasureSpec.makeMeasureSpec(0, 0) + 2981;
		char key2 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		StringBuilder withOffset = withFileNumber.append(((String) result2[0]).intern()).append(recordOffset);
		int size3 = Drawable.resolveOpacity(0, 0) + 14;
		int index3 = View.resolveSizeAndState(0, 0, 0) + 2996;
		char key3 = (char) KeyEvent.keyCodeFromString("");
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		StringBuilder withCount = withOffset.append(((String) result3[0]).intern()).append(recordCount);
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int size4 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 19;
		int index4 = Color.rgb(0, 0, 0) + 16780302;
		char key4 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		StringBuilder withMode = withCount.append(((String) result4[0]).intern()).append(commMode);
		int size5 = 14 - TextUtils.indexOf("", "", 0, 0);
		int index5 = 3106 - Color.blue(0);
		char key5 = (char) View.combineMeasuredStates(0, 0);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		StringBuilder withKeyNo = withMode.append(((String) result5[0]).intern()).append(cmdKeyNo);
		long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
		int size6 = (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) + 18;
		int index6 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3120;
		char key6 = (char) (TextUtils.getTrimmedLength("") + 55469);
		Object[] result6 = new Object[1];
		decryptString(size6, index6, key6, result6);
		logDebug(MessageBuilder.finish((String) result6[0], withKeyNo, accessRights));
		// The checks run in a fixed order: file number first, then recordOffset and recordCount as
		// non-negative, then the mode. The first failing check decides which error the caller
		// sees.
		ParameterValidator.validateFileNumber(fileNumber);
		int size7 = TextUtils.indexOf("", '0', 0) + 14;
		int index7 = TextUtils.getTrimmedLength("") + 3010;
		char key7 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
		Object[] result7 = new Object[1];
		decryptString(size7, index7, key7, result7);
		ParameterValidator.validateNonNegative(recordOffset, ((String) result7[0]).intern());
		float complexToFloat = TypedValue.complexToFloat(0);
		int size8 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12;
		int index8 = 3023 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		char key8 = (char) (31366 - Color.argb(0, 0, 0, 0));
		Object[] result8 = new Object[1];
		decryptString(size8, index8, key8, result8);
		ParameterValidator.validateNonNegative(recordCount, ((String) result8[0]).intern());
		ParameterValidator.validateCommunicationMode(commMode);
		StringBuilder accessMessage = new StringBuilder();
		int size9 = 12 - ExpandableListView.getPackedPositionChild(0L);
		int index9 = 3139 - TextUtils.getTrimmedLength("");
		char key9 = (char) (1039 - TextUtils.indexOf("", '0', 0));
		Object[] result9 = new Object[1];
		decryptString(size9, index9, key9, result9);
		// The first argument is text built from cmdKeyNo. Access rights are checked before the
		// read command is created, so a failed check sends nothing.
		ParameterValidator.validateAccessRights(MessageBuilder.finish((String) result9[0], accessMessage, cmdKeyNo), accessRights);
		// All six arguments go to the command unchanged; it is built only after every check above
		// has passed.
		byte[] lastResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadRecordCommand(fileNumber, recordOffset, recordCount, commMode,
				cmdKeyNo, accessRights));
		StringBuilder responseMessage = new StringBuilder();
		long zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout();
		int size10 = 23 - (zoomControlsTimeout2 < 0L ? -1 : zoomControlsTimeout2 == 0L ? 0 : 1);
		int index10 = TextUtils.getOffsetBefore("", 0) + 3152;
		char key10 = (char) View.getDefaultSize(0, 0);
		Object[] result10 = new Object[1];
		decryptString(size10, index10, key10, result10);
		logDebug(MessageBuilder.finishWithBytes((HexFormatter) MessageBuilder.appendLabel((String) result10[0], responseMessage), lastResponse, responseMessage));
		// With apduExchange at 1, counter is 102, which is even, so the method returns normally.
		// An odd counter would reach throw null, which raises a NullPointerException after the
		// card has already answered.
		int counter = apduExchange + 101;
		// With apduExchange at 1, Base64 becomes 102 % 128 = 102.
		Base64 = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return lastResponse;
	}

	@Override
	public void updateRecord(int fileNumber, int recordNumber, int offset, byte[] data,
			MFPCard.CommunicationMode comMode, byte cmdKeyNo, byte newKeyNo) {
		StringBuilder message = new StringBuilder();
		int size1 = View.MeasureSpec.makeMeasureSpec(0, 0) + 56;
		int index1 = TextUtils.getTrimmedLength("") + 3520;
		char key1 = (char) (TextUtils.indexOf("", '0', 0) + 1);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		message.append(((String) result1[0]).intern());
		message.append(fileNumber);
		int size2 = 17 - (ViewConfiguration.getScrollBarSize() >> 8);
		int index2 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3472;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key2 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		message.append(((String) result2[0]).intern());
		message.append(recordNumber);
		long uptimeMillis = SystemClock.uptimeMillis();
		int size3 = 11 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int index3 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 3489;
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		char key3 = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		message.append(((String) result3[0]).intern());
		message.append(offset);
		int size4 = TextUtils.indexOf("", "") + 8;
		float length = PointF.length(0.0F, 0.0F);
		int index4 = 3499 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
		char key4 = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3735);
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		// data is appended as a hex string before validateNullOrEmpty runs. Logging therefore
		// happens even for data that is later rejected.
		StringBuilder withData = message.append(((HexFormatter) MessageBuilder.appendLabel((String) result4[0], message)).toHexString(data));
		float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int size5 = (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1) + 21;
		int index5 = ImageFormat.getBitsPerPixel(0) + 3592;
		char key5 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		StringBuilder withMode = withData.append(((String) result5[0]).intern()).append(comMode);
		int size6 = Drawable.resolveOpacity(0, 0) + 15;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int index6 = 3613 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
		char key6 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
		Object[] result6 = new Object[1];
		decryptString(size6, index6, key6, result6);
		StringBuilder withKeyNo = withMode.append(((String) result6[0]).intern()).append(cmdKeyNo);
		int size7 = (ViewConfiguration.getPressedStateDuration() >> 16) + 17;
		int index7 = ImageFormat.getBitsPerPixel(0) + 3628;
		char key7 = (char) (16321 - (ViewConfiguration.getTapTimeout() >> 16));
		Object[] result7 = new Object[1];
		decryptString(size7, index7, key7, result7);
		logDebug(MessageBuilder.finish((String) result7[0], withKeyNo, newKeyNo));
		// As in readRecords, all checks finish before MFPUpdateRecordCommand is created, and a
		// failure here means no update is sent.
		ParameterValidator.validateFileNumber(fileNumber);
		int size8 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 13;
		float maxVolume = AudioTrack.getMaxVolume();
		int index8 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3506;
		char key8 = (char) View.resolveSize(0, 0);
		Object[] result8 = new Object[1];
		decryptString(size8, index8, key8, result8);
		ParameterValidator.validateNonNegative(recordNumber, ((String) result8[0]).intern());
		int size9 = 6 - (ViewConfiguration.getTapTimeout() >> 16);
		int index9 = TextUtils.indexOf("", "", 0, 0) + 2505;
		char key9 = (char) (ExpandableListView.getPackedPositionChild(0L) + 27035);
		Object[] result9 = new Object[1];
		decryptString(size9, index9, key9, result9);
		ParameterValidator.validateNonNegative(offset, ((String) result9[0]).intern());
		// Null or empty data is rejected here, so an update always carries at least one byte.
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateCommunicationMode(comMode);
		int size10 = 23 - MotionEvent.axisFromString("");
		int index10 = TextUtils.getCapsMode("", 0, 0) + 3644;
		char key10 = (char) (18269 - (ViewConfiguration.getTouchSlop() >> 8));
		Object[] result10 = new Object[1];
		decryptString(size10, index10, key10, result10);
		// Both cmdKeyNo and newKeyNo are checked together against the decrypted label before the
		// update is sent.
		ParameterValidator.validateAccessRights(((String) result10[0]).intern(), cmdKeyNo, newKeyNo);
		// The update returns no data. Success is reported only by the log line that follows, which
		// runs only if executeCommand returns without throwing.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPUpdateRecordCommand(fileNumber, recordNumber, offset, data, comMode, cmdKeyNo, newKeyNo));
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int size11 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 26;
		int index11 = AndroidCharacter.getMirror('0') + 3620;
		char key11 = (char) (22079 - TextUtils.indexOf("", '0', 0, 0));
		Object[] result11 = new Object[1];
		decryptString(size11, index11, key11, result11);
		// Written only after the command returns, so this line marks a completed update.
		logDebug(((String) result11[0]).intern());
		// With apduExchange at 1, Base64 becomes (1 + 49) % 128 = 50.
		Base64 = (apduExchange + 49) % 128;
	}

	@Override
	public void writeData(int fileNumber, int offset, byte[] data,
			MFPCard.CommunicationMode comMode, byte cmdKeyNo, byte newKeyNo) {
		StringBuilder message = new StringBuilder();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		int size1 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 31;
		float complexToFloat = TypedValue.complexToFloat(0);
		int index1 = 2527 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
		char key1 = (char) (MotionEvent.axisFromString("") + 1);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		message.append(((String) result1[0]).intern());
		message.append(fileNumber);
		int size2 = 8 - Color.alpha(0);
		int index2 = 2491 - TextUtils.getOffsetBefore("", 0);
		char key2 = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		message.append(((String) result2[0]).intern());
		message.append(offset);
		int size3 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 6;
		int index3 = Color.alpha(0) + 2499;
		char key3 = (char) (52799 - (KeyEvent.getMaxKeyCode() >> 16));
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		// The data bytes are logged in full as hex before the write is validated or sent.
		logDebug(MessageBuilder.finishWithBytes((HexFormatter) MessageBuilder.appendLabel((String) result3[0], message), data, message));
		ParameterValidator.validateFileNumber(fileNumber);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int size4 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 6;
		int index4 = 2505 - View.resolveSize(0, 0);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		char key4 = (char) (27034 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		// offset must be non-negative; the same check and label source are used in updateRecord.
		ParameterValidator.validateNonNegative(offset, ((String) result4[0]).intern());
		// Empty or null data is refused before MFPWriteDataCommand is built.
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateCommunicationMode(comMode);
		// The write has no return value. The log line after it runs only when executeCommand
		// returns without throwing.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPWriteDataCommand(fileNumber, offset, data, comMode, cmdKeyNo, newKeyNo));
		float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int size5 = 23 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
		int index5 = 2559 - View.MeasureSpec.getMode(0);
		char key5 = (char) Drawable.resolveOpacity(0, 0);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		// Logged only after the write command returns.
		logDebug(((String) result5[0]).intern());
		// With apduExchange at 1, Base64 becomes (1 + 89) % 128 = 90.
		Base64 = (apduExchange + 89) % 128;
	}
}
