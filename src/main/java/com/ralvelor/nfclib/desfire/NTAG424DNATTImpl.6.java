package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import logging.CommandLogger;
import logging.LogLevel;

class NTAG424DNATTImpl implements INTAG424DNATT 
{
	private static int 
			apduExchange = 1, 

			decode = 0;
	
	private final NTAG424DNATTHelper mNTAG424DNATTHelper;
	private final CommandLogger mLogger;


	@Override
	public byte[] readData(int fileNumber, int offset, int length, NTAG424DNATTFileSettings fileSettingsToBeUsed) {
		// All four arguments are checked before anything is logged or sent, so a negative offset
		// or length never reaches the tag.
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		float pointLength = PointF.length(0.0F, 0.0F);
		Object[] result = new Object[1];
		// PointF.length(0, 0) is 0, so the sign term is 0 and the third argument comes to 47940.
		decryptString(7 - TextUtils.getOffsetBefore("", 0), 1552 - (ViewConfiguration.getJumpTapTimeout() >> 16), (char) (47940 - (pointLength > 0 ? 1 : (pointLength == 0 ? 0 : -1))), result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());

		float complexFloat = TypedValue.complexToFloat(0);
		float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		long cpuTime = android.os.Process.getElapsedCpuTime();
		result = new Object[1];
		decryptString(7 - (complexFloat > 0 ? 1 : (complexFloat == 0 ? 0 : -1)), 1559 + (complexFraction > 0 ? 1 : (complexFraction == 0 ? 0 : -1)), (char) (62807 - (cpuTime < 0 ? -1 : (cpuTime == 0 ? 0 : 1))), result);
		ParameterValidator.validateNonNegative(length, ((String) result[0]).intern());

		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettingsToBeUsed);
		StringBuilder builder = new StringBuilder();
		result = new Object[1];
		decryptString(34 - TextUtils.indexOf("", ""), 1565 - TextUtils.indexOf("", '0', 0, 0), (char) (TextUtils.indexOf("", '0', 0) + 2301), result);
		builder.append(((String) result[0]).intern()).append(fileNumber);
		result = new Object[1];
		decryptString(9 - TextUtils.indexOf("", "", 0), 1600 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (ViewConfiguration.getFadingEdgeLength() >> 16), result);
		builder.append(((String) result[0]).intern()).append(offset);
		result = new Object[1];
		decryptString(9 - Drawable.resolveOpacity(0, 0), 1610 + TextUtils.indexOf("", '0'), (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 28224), result);
		logDebug(ViewUtils.appendNumber((String) result[0], builder, length));

		// The helper takes length before offset, unlike this method's own parameter order.
		byte[] response = mNTAG424DNATTHelper.readDataHelper(fileNumber, length, offset, fileSettingsToBeUsed);

		StringBuilder responseBuilder = new StringBuilder();
		float minVolume = AudioTrack.getMinVolume();
		result = new Object[1];
		decryptString(21 + (minVolume > 0 ? 1 : (minVolume == 0 ? 0 : -1)), 1618 + (ViewConfiguration.getTouchSlop() >> 8), (char) (46621 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), result);
		logDebug(ViewUtils.appendBytes((EcKeyCodec) ViewUtils.appendText((String) result[0], responseBuilder), response, responseBuilder));

		// Both counters are static, so every instance and thread shares them, and the "% 128"
		// keeps them in 0..127. When decode + 15 is even, the division below throws before the
		// response is returned.
		int counter = decode + 15;
		apduExchange = counter % 128;
		if (counter % 2 == 0) {
			// Deliberately throws ArithmeticException on this branch
			int trap = 98 / 0;
		}
		// Return the response
		return response;
	}


	private void logDebug(String message) {
		int counter = apduExchange + 103;
		decode = counter % 128;
		CommandLogger commandLogger;
		LogLevel logLevel;
		Object tag;

		// Both branches log at DEBUG through the same logger; only the arguments that produce the
		// tag differ.
		if (counter % 2 != 0) {
			commandLogger = mLogger;
			logLevel = LogLevel.DEBUG;
			Object[] result = new Object[1];
			decryptString(63 << ViewConfiguration.getKeyRepeatTimeout() * 36, 16204 >> View.getDefaultSize(1, 1), (char) (ViewConfiguration.getMinimumFlingVelocity() >> 119), result);
			tag = result[0];
		} else {
			commandLogger = mLogger;
			logLevel = LogLevel.DEBUG;
			Object[] result = new Object[1];
			decryptString(14 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 3075 + View.getDefaultSize(0, 0), (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), result);
			tag = result[0];
		}
		((Logger2) commandLogger).log(logLevel, ((String) tag).intern(), message);
	}

	private void logError(String message) {
		// Only decode is updated before logging, so a throw from the logger leaves apduExchange
		// unchanged.
		decode = (apduExchange + 111)%128;
		CommandLogger commandLogger = this.mLogger;
		LogLevel logLevel = LogLevel.ERROR;
		Object[] result = new Object[1];
		decryptString(14 + View.MeasureSpec.getMode(0), 3075 - (KeyEvent.getMaxKeyCode() >> 16),
				(char) (MotionEvent.axisFromString("") + 1), result);
		((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), message);
		int counter = decode + 25;
		apduExchange = counter % 128;
		// Reached only after the message has been logged, so the error is recorded even when this
		// branch throws.
		if (counter % 2 == 0) {
			// Deliberately throws ArithmeticException on this branch
			int trap = 77 / 0;
		}
	}

	private void logInfo(String message) {
		decode = (apduExchange + 55)%128;
		CommandLogger commandLogger = this.mLogger;
		LogLevel logLevel = LogLevel.INFO;
		Object[] result = new Object[1];
		decryptString(14 + TextUtils.getCapsMode("", 0, 0), 3075 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) TextUtils.indexOf("", ""), result);
		((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), message);
		decode = (apduExchange + 115)%128;
	}

	private void logWarning(String message) {
		decode = (apduExchange + 125)%128;
		CommandLogger commandLogger = this.mLogger;
		LogLevel logLevel = LogLevel.WARNING;
		Object[] result = new Object[1];
		decryptString(14 - (ViewConfiguration.getWindowTouchSlop() >> 8), 3075 + View.resolveSize(0, 0), (char) (-1 - TextUtils.indexOf("", '0', 0, 0)), result);
		((Logger2) commandLogger).log(logLevel, ((String) result[0]).intern(), message);
		int counter = decode + 111;
		apduExchange = counter % 128;
		if (counter % 2 == 0) {
			// Deliberately throws ArithmeticException on this branch
			int trap = 93 / 0;
		}
	}

	@Override
	public void changeFileSettings(int fileNumber, NTAG424DNATTFileSettings fileSettings) {
		long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
		Object[] result = new Object[1];
		decryptString(47 - KeyEvent.getDeadChar(0, 0), 1367 - View.resolveSizeAndState(0, 0, 0), (char) (31851 - (zoomTimeout < 0 ? -1 : (zoomTimeout == 0 ? 0 : 1))), result);
		String message = ((String) result[0]).intern() + fileNumber;
		result = new Object[1];
		decryptString(14 + TextUtils.indexOf("", ""), 1413 - TextUtils.lastIndexOf("", '0', 0, 0), (char) (63512 - Color.green(0)), result);
		message = message + ((String) result[0]).intern() + fileSettings;
		logDebug(message);

		ParameterValidator.validateNTAG424DNAFileNumber(fileNumber);
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
		ParameterValidator.validateNTAG424DNASDMOptions(fileNumber, fileSettings.isSDMEnabled());
		// The current settings are read first because the change command is built from both the
		// old and the new settings.
		NTAG424DNATTFileSettings curFileSettings = this.getFileSettings(fileNumber);
		MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeFileSettings(fileNumber, fileSettings, curFileSettings));

		long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
		result = new Object[1];
		decryptString(80 - AndroidCharacter.getMirror('0'), 1428 + View.resolveSizeAndState(0, 0, 0), (char) (packedPosition < 0 ? -1 : (packedPosition == 0 ? 0 : 1)), result);
		logDebug(((String) result[0]).intern());
		decode = (apduExchange + 109)%128;
	}

	@Override
	public String getDeliveryType() {
		String deliveryType;
		decode = (apduExchange + 9)%128;
		int keyCount = 9 - MotionEvent.axisFromString("");
		float maxVolume = AudioTrack.getMaxVolume();
		long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] result = new Object[1];
		decryptString(keyCount, 3030 + (maxVolume > 0 ? 1 : (maxVolume == 0 ? 0 : -1)), (char) (51704 + (actionKeyTimeout < 0 ? -1 : (actionKeyTimeout == 0 ? 0 : 1))), result);
		// The same four arguments are always passed here, so each call returns the same interned
		// string.
		deliveryType = ((String) result[0]).intern();
		apduExchange = (decode + 57)%128;

		// Return delivery type
		return deliveryType;
	}

	@Override
	public byte[] getManufacturerUID() {
		int counter = decode + 7;
		apduExchange = counter % 128;
		// On an even counter the UID is still read, but "throw null" then raises a
		// NullPointerException instead of returning it.
		if (counter % 2 == 0) {
			getCardUID();
			throw null;
		}
		byte[] manufacturerUid = getCardUID();
		apduExchange = (decode + 83)%128;
		return manufacturerUid;
	}

	@Override
	public TagTamper getTTStatus() {
		int threadKey = 25 + (android.os.Process.myTid() >> 22);
		int deadChar = 2881 - KeyEvent.getDeadChar(0, 0);
		float minVolume = AudioTrack.getMinVolume();
		Object[] result = new Object[1];
		decryptString(threadKey, deadChar, (char) (minVolume > 0 ? 1 : (minVolume == 0 ? 0 : -1)), result);
		logDebug(((String) result[0]).intern());
		// The result is cast straight to TagTamper, so any other return type fails here with a
		// ClassCastException.
		TagTamper tagTamper = ((TagTamper) MIFAREPrimeCommandController.INS.executeCommand(new NTAG424DNAGetTTStatusCommand()));

		result = new Object[1];
		decryptString(42 - (ViewConfiguration.getJumpTapTimeout() >> 16), 2906 + TextUtils.getCapsMode("", 0, 0), (char) (46528 - ExpandableListView.getPackedPositionChild(0L)), result);
		// Permanent and current status are logged separately, after the command has completed.
		logDebug(((String) result[0]).intern() + tagTamper.getPermanentStatus());
		result = new Object[1];
		decryptString(39 - ExpandableListView.getPackedPositionChild(0L), 2948 + (ViewConfiguration.getScrollDefaultDelay() >> 16), (char) (16674 - View.MeasureSpec.getMode(0)), result);
		logDebug(((String) result[0]).intern() + tagTamper.getCurrentStatus());
		// Return TagTamper information
		decode = (apduExchange + 101)%128;
		return tagTamper;
	}

	@Override
	public int getTotalMemory() {
		decode = (apduExchange + 47)%128;
		// The result depends only on the parity of apduExchange. With its starting value 1, 1 + 47
		// = 48 is even and 416 is returned; an even apduExchange gives 4203.
		if ((apduExchange + 47)%2 == 0) {
			return 416;
		} else {
			return 4203;
		}
	}

	@Override
	public boolean isNXP() {
		decode = (apduExchange + 75)%128;
		// Only a first version byte of 0x04 counts. An empty version array would throw
		// ArrayIndexOutOfBoundsException here.
		if (getVersion()[0] == (byte) 0X4) {
			int counter = apduExchange + 89;
			decode = counter % 128;
			// An odd counter, meaning an even apduExchange, divides by zero even though the byte
			// matched.
			if (counter % 2 != 0) {
				// Deliberately throws ArithmeticException on this branch
				int trap = 81 / 0;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void isoSelectPICC() {
		MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectPICCCommand());
		apduExchange = (decode + 27)%128;
	}

	@Override
	public void setPICCConfiguration(boolean uidVisible) {
		Object[] result = new Object[1];
		decryptString(49 + (ViewConfiguration.getPressedStateDuration() >> 16), 484 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), result);
		logDebug(((String) result[0]).intern() + uidVisible);
		byte[] format;
		// Showing the UID sends data byte 0x02 and hiding it sends 0x00, both under option byte
		// 0x00.
		if (uidVisible) {
			int counter = decode + 67;
			apduExchange = counter % 128;
			// Both branches build the same 0x02 byte, but the even branch then divides by zero
			// before the command is sent.
			if (counter % 2 == 0) {
				format = new byte[]{(byte) 0X2};
				// Deliberately throws ArithmeticException on this branch
				int trap = 17 / 0;
			} else {
				format = new byte[]{(byte) 0X2};
			}
		} else {
			format = new byte[]{(byte) 0X0};
		}

		MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand((byte) (0X0), format));

		result = new Object[1];
		decryptString(35 + TextUtils.indexOf("", '0'), 533 + ((android.os.Process.getThreadPriority(0) + 20) >> 6), (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24)+51382), result);
		logDebug(((String) result[0]).intern());
		apduExchange = (decode + 93)%128;
	}


}
