package com.ralvelor.nfclib.desfire;

import util.CommandTarget;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.NdefMessage;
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

import app.nfc.CardSession;

import ndef.NdefMessageWrapper;

import crypto.codec.EcKeyCodec;
import crypto.CryptoUtility;
import payload.NdefPayload;

/**
 * Implementation of INTAG424DNATT. Each operation validates its arguments first, logs the request,
 * runs the card command and then logs the result. Argument errors are therefore raised before
 * anything is sent to the card.
 */
class NTAG424DNATTImpl implements INTAG424DNATT 
{
	/**
	 * DF name passed to isoSelectApplicationByDFName in writeNDEF. The application must be
	 * selected before the NDEF file inside it can be selected.
	 */
	private final byte[] appDFName = new byte[] {(byte)0xD2, (byte)0x76, (byte)0x00, (byte)0x00,(byte)0x85, (byte)0x01, (byte)0x01};

	/** FileID of NDEF file */
	private final byte[] ndefFileId = new byte[] {(byte)0x04, (byte)0xE1};

	private final  NTAG424DNATTHelper mNTAG424DNATTHelper;
	
	// Counters stepped on every call
	private static int apduExchange=1;
    /**
     * With apduExchange at its start value of 1, writeData sets this to (1 + 93) % 128 = 94.
     */
    private static int decode;
	
	/**
	 * Writes data using the communication mode and access rights that the card itself reports for
	 * the file. This costs one extra card exchange (getFileSettings) before the write.
	 */
	@Override
	public void writeData(int fileNumber, int offset, byte[] data) {
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		int length = (KeyEvent.getMaxKeyCode() >> 16) + 7;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int start = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1551;
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 47939);
		Object[] result = new Object[1];
		// decodeString returns through the one-element array, so result[0] holds the String
		// afterwards.
		decodeString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		StringBuilder sb = new StringBuilder();
		int length1 = TextUtils.getTrimmedLength("") + 32;
		int start1 = 1732 - Color.green(0);
		char key1 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
		Object[] result1 = new Object[1];
		decodeString(length1, start1, key1, result1);
		sb.append(((String) result1[0]).intern());
		sb.append(fileNumber);
		int length2 = 8 - View.MeasureSpec.getMode(0);
		int start2 = 1763 - TextUtils.indexOf("", '0', 0);
		char key2 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
		Object[] result2 = new Object[1];
		decodeString(length2, start2, key2, result2);
		sb.append(((String) result2[0]).intern());
		sb.append(offset);
		int length3 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 6;
		int start3 = (ViewConfiguration.getEdgeSlop() >> 16) + 1772;
		char key3 = (char) (TextUtils.getTrimmedLength("") + 4281);
		Object[] result3 = new Object[1];
		decodeString(length3, start3, key3, result3);
		logDebug(CommandTarget.appendEncodedV((EcKeyCodec) CommandTarget.factoryWith((String) result3[0], sb), data, sb));
        // Settings are read from the card only after the argument checks pass. A bad file number
        // or offset therefore fails without any card traffic.
        NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNumber);
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
		// Rejects settings that serialize to null or empty bytes, even when the settings object
		// itself passed the previous check.
		ParameterValidator.validateNullOrEmpty(MFPDESFireFile.FileSettings.toByteArray(fileSettings));
		// Writing is only allowed on a data file type. Other file types stop here, before any
		// write command is built.
		ParameterValidator.validateDataFileType(fileSettings);
		// Delegates to the six-argument overload, which checks the file number, offset and data
		// again.
		writeData(fileNumber, offset, data, fileSettings.getCommunicationMode(), fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		int length4 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 27;
		int start4 = KeyEvent.normalizeMetaState(0) + 1778;
		long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
		char key4 = (char) (1 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1));
		Object[] result4 = new Object[1];
		decodeString(length4, start4, key4, result4);
		logDebug(((String) result4[0]).intern());
        decode = (apduExchange + 93) % 128;
	}

	@Override
	public void writeNDEF(NdefPayload payload) {
		apduExchange = (decode + 65) % 128;
		int length = Color.argb(0, 0, 0, 0) + 16;
		int start = 3261 - android.os.Process.getGidForName("");
		char key = (char) (44136 - ExpandableListView.getPackedPositionType(0L));
		Object[] result = new Object[1];
		decodeString(length, start, key, result);
		logDebug(((String) result[0]).intern());
		// Order matters: select the application by DF name, then the file by ID. The update below
		// writes to whichever file is currently selected.
		isoSelectApplicationByDFName(this.appDFName);
		isoSelectApplicationByFileID(this.ndefFileId);
		// The payload is checked only after both selects. A null payload still causes two select
		// exchanges with the card before failing.
		ParameterValidator.validateNotNull(payload);
		// The payload must be an NdefMessageWrapper whose message is an NdefMessage. Any other
		// NdefPayload fails here with a ClassCastException.
		byte[] ndef = ((NdefMessage) ((NdefMessageWrapper) payload).message).toByteArray();
		CryptoUtility provider = CardSession.getProvider();
		// Two-byte big-endian length prefix followed by the message bytes. A 300-byte message
		// gives a prefix of 0x01 0x2C. The prefix can represent lengths 0..65535.
		byte[][] parts = {{(byte) (ndef.length >> 8), (byte) ndef.length}, ndef};
		// Writes the prefix and message together in one update at offset 0, passing null as the
		// first argument.
		isoUpdateBinary(null, 0, ((EcKeyCodec) provider).concatAll(parts));
		long uptimeMillis = SystemClock.uptimeMillis();
		int length1 = 22 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		int start1 = 3278 - TextUtils.indexOf("", "", 0);
		char key1 = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
		Object[] result1 = new Object[1];
		decodeString(length1, start1, key1, result1);
        logDebug(((String) result1[0]).intern());
        int next = apduExchange + 7;
		decode = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
	}

	@Override
	public byte[] isoReadBinary(byte[] fileNumber, int offset, int nbytes) {
		int length = TextUtils.indexOf("", "", 0, 0) + 27;
		int start = 2171 - Color.alpha(0);
		char key = (char) (Gravity.getAbsoluteGravity(0, 0) + 63165);
		Object[] result = new Object[1];
		decodeString(length, start, key, result);
		logDebug(((String) result[0]).intern());
		int length1 = 7 - TextUtils.indexOf("", "", 0, 0);
		int start1 = 1552 - View.combineMeasuredStates(0, 0);
		char key1 = (char) (TextUtils.getOffsetAfter("", 0) + 47940);
		Object[] result1 = new Object[1];
		decodeString(length1, start1, key1, result1);
		// Offset and nbytes must both be non-negative. Zero is accepted for either.
		ParameterValidator.validateNonNegative(offset, ((String) result1[0]).intern());
		int length2 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 12;
		int start2 = TextUtils.getCapsMode("", 0, 0) + 2198;
		char key2 = (char) (19284 - TextUtils.indexOf("", '0'));
		Object[] result2 = new Object[1];
		decodeString(length2, start2, key2, result2);
		ParameterValidator.validateNonNegative(nbytes, ((String) result2[0]).intern());
		StringBuilder sb = new StringBuilder();
		int length3 = 34 - KeyEvent.normalizeMetaState(0);
		int start3 = 2210 - Color.red(0);
		char key3 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
		Object[] result3 = new Object[1];
		decodeString(length3, start3, key3, result3);
		StringBuilder sb1 = sb.append(((EcKeyCodec) CommandTarget.factoryWith((String) result3[0], sb)).toHex(fileNumber));
		int length4 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 8;
		int start4 = 2244 - View.MeasureSpec.getMode(0);
		char key4 = (char) (TextUtils.indexOf("", "", 0, 0) + 48814);
		Object[] result4 = new Object[1];
		decodeString(length4, start4, key4, result4);
		StringBuilder sb2 = sb1.append(((String) result4[0]).intern()).append(offset);
		int length5 = MotionEvent.axisFromString("") + 15;
		int start5 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2252;
		char key5 = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 37487);
		Object[] result5 = new Object[1];
		decodeString(length5, start5, key5, result5);
		logDebug(CommandTarget.appendInterned((String) result5[0], sb2, nbytes));
		// Runs through the shared MIFAREPrimeCommandController.INS instance. The cast assumes the
		// command produces a byte array.
		byte[] readResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand( 
				new MFPReadBinaryCommand(fileNumber, offset, nbytes));
        StringBuilder sb3 = new StringBuilder();
		int length6 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 24;
		int start6 = TextUtils.indexOf("", "", 0) + 2266;
		float complexToFloat = TypedValue.complexToFloat(0);
		char key6 = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 11644);
		Object[] result6 = new Object[1];
		decodeString(length6, start6, key6, result6);
		logDebug(CommandTarget.appendEncoded((EcKeyCodec) CommandTarget.factoryWith((String) result6[0], sb3), readResponse, sb3));
        int next = apduExchange + 121;
		decode = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return readResponse;
	}

	/**
	 * @see com.ralvelor.nfclib.desfire.INTAG424DNATT#writeData(int, int, byte[],com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode, byte, byte)
	 * 
	 */
	@Override
	public void writeData(int fileNumber, int offset, byte[] data, MFPCard.CommunicationMode communicationMode,
			byte writeAccess, byte readWriteAccess) {
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		int length = 7 - Color.alpha(0);
		int start = (ViewConfiguration.getPressedStateDuration() >> 16) + 1552;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 47939);
		Object[] result = new Object[1];
		decodeString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
        // Communication mode is validated here, unlike the three-argument overload, which takes it
        // from the card's settings.
        ParameterValidator.validateCommunicationMode(communicationMode);
		StringBuilder sb = new StringBuilder();
		int length1 = View.resolveSize(0, 0) + 32;
		int start1 = Drawable.resolveOpacity(0, 0) + 1732;
		float complexToFloat = TypedValue.complexToFloat(0);
		char key1 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
		Object[] result1 = new Object[1];
		decodeString(length1, start1, key1, result1);
		sb.append(((String) result1[0]).intern());
		sb.append(fileNumber);
		int length2 = (ViewConfiguration.getEdgeSlop() >> 16) + 8;
		int start2 = 1764 - (KeyEvent.getMaxKeyCode() >> 16);
		char key2 = (char) Drawable.resolveOpacity(0, 0);
		Object[] result2 = new Object[1];
		decodeString(length2, start2, key2, result2);
		sb.append(((String) result2[0]).intern());
		sb.append(offset);
		float complexToFloat1 = TypedValue.complexToFloat(0);
		int length3 = 6 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
		int start3 = 1771 - TextUtils.lastIndexOf("", '0', 0);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		char key3 = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 4281);
		Object[] result3 = new Object[1];
		decodeString(length3, start3, key3, result3);
		logDebug(CommandTarget.appendEncodedV((EcKeyCodec) CommandTarget.factoryWith((String) result3[0], sb), data, sb));
		// The command is built with the caller's access values exactly as given, so they must
		// match the file's configuration on the card.
		MIFAREPrimeCommandController.INS.executeCommand( 
				new MFPWriteDataCommand(fileNumber, offset, data, communicationMode, writeAccess, readWriteAccess));
		long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
		int length4 = 23 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1);
		int start4 = 1833 - View.MeasureSpec.getSize(0);
		char key4 = (char) (48 - AndroidCharacter.getMirror('0'));
		Object[] result4 = new Object[1];
		decodeString(length4, start4, key4, result4);
		logDebug(((String) result4[0]).intern());
        int next = decode + 81;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
	}

	/**
	 * @see com.ralvelor.nfclib.desfire.INTAG424DNATT#readData(int, int, int, com.ralvelor.nfclib.desfire.MFPCard.CommunicationMode, byte, byte)
	 */
	@Override
	public byte[] readData(int fileNumber, int offset, int readlength, MFPCard.CommunicationMode communicationMode,
			byte readAccess, byte readWriteAccess) {
		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNumber);
		float maxVolume = AudioTrack.getMaxVolume();
		int length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 6;
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		int start = 1553 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
		char key = (char) (47940 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
		Object[] result = new Object[1];
		decodeString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		int length1 = 7 - TextUtils.getTrimmedLength("");
		int start1 = 1558 - ImageFormat.getBitsPerPixel(0);
		char key1 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 62806);
		Object[] result1 = new Object[1];
		decodeString(length1, start1, key1, result1);
		// Offset and readlength must both be non-negative. Zero is accepted for either.
		ParameterValidator.validateNonNegative(readlength, ((String) result1[0]).intern());
		ParameterValidator.validateNotNull(communicationMode);
		StringBuilder sb = new StringBuilder();
		int length2 = KeyEvent.keyCodeFromString("") + 51;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int start2 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1638;
		char key2 = (char) (android.os.Process.getGidForName("") + 1);
		Object[] result2 = new Object[1];
		decodeString(length2, start2, key2, result2);
		StringBuilder sb1 = sb.append(((String) result2[0]).intern()).append(fileNumber);
		int length3 = 8 - TextUtils.lastIndexOf("", '0');
		int start3 = 1600 - KeyEvent.getDeadChar(0, 0);
		char key3 = (char) (ViewConfiguration.getTouchSlop() >> 8);
		Object[] result3 = new Object[1];
		decodeString(length3, start3, key3, result3);
		StringBuilder sb2 = sb1.append(((String) result3[0]).intern()).append(offset);
		int length4 = Color.green(0) + 9;
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		int start4 = 1608 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
		char key4 = (char) (28224 - View.getDefaultSize(0, 0));
		Object[] result4 = new Object[1];
		decodeString(length4, start4, key4, result4);
		StringBuilder sb3 = sb2.append(((String) result4[0]).intern()).append(readlength);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int length5 = 11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
		int start5 = Color.red(0) + 1690;
		char key5 = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 317);
		Object[] result5 = new Object[1];
		decodeString(length5, start5, key5, result5);
		StringBuilder sb4 = sb3.append(((String) result5[0]).intern()).append(communicationMode);
		int length6 = 13 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
		int start6 = 1701 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key6 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
		Object[] result6 = new Object[1];
		decodeString(length6, start6, key6, result6);
		StringBuilder sb5 = sb4.append(((String) result6[0]).intern()).append(readAccess);
		int length7 = 18 - (ViewConfiguration.getFadingEdgeLength() >> 16);
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		int start7 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 1713;
		long elapsedRealtime1 = SystemClock.elapsedRealtime();
		char key7 = (char) (1 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1));
		Object[] result7 = new Object[1];
		decodeString(length7, start7, key7, result7);
        logDebug(CommandTarget.appendInterned((String) result7[0], sb5, readWriteAccess));
		// A settings read is required here even though the mode and access values are passed in,
		// because the helper needs the file size.
		NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNumber);
		ParameterValidator.validateNTAG424DNATTFileSettings(fileSettings);
		ParameterValidator.validateNullOrEmpty(MFPDESFireFile.FileSettings.toByteArray(fileSettings));
		// Only data file types are read. Other types fail before the file size is taken.
		ParameterValidator.validateDataFileType(fileSettings);
		// The file size comes from the card's settings, not from the caller. The helper receives
		// it as its last argument.
		int fileSize = ParameterValidator.readDataGetFileSize(fileSettings);
		// The helper takes readlength before offset, the reverse of this method's own parameter
		// order. Keep the order when editing.
		byte[] response = mNTAG424DNATTHelper.readDataWithCommModeAndAccessRightsHelper(fileNumber, readlength, offset, communicationMode, readAccess,
                readWriteAccess, fileSize);
		StringBuilder sb6 = new StringBuilder();
		int length8 = 21 - (KeyEvent.getMaxKeyCode() >> 16);
		long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
		int start8 = 1619 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1);
		char key8 = (char) (46620 - (byte) KeyEvent.getModifierMetaStateMask());
		Object[] result8 = new Object[1];
		decodeString(length8, start8, key8, result8);
		logDebug(CommandTarget.appendEncodedV((EcKeyCodec) CommandTarget.factoryWith((String) result8[0], sb6), response, sb6));
		// The counter is stepped after the response is logged and before the response is returned.
		apduExchange = (decode + 101) % 128;
		return response;
	}
	/**
	 * This API performs write operation on the given file number with
	 * offset as start offset of data, using the communication mode and
	 * access rights from the given file settings.
     *
	 * @param fileNo
	 *            Number of the file to write to
	 * @param offset
	 *            start offset in the file to write to
	 * @param data
	 *            Data to write
	 * @param settings
	 *            NTAG424DNATTFileSettings of the corresponding file on the card
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data, NTAG424DNATTFileSettings settings) {

		ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
		ParameterValidator.validateNullOrEmpty(data);
		float pointLength = PointF.length(0.0F, 0.0F);
		int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 7;
		int start = 1552 - (ViewConfiguration.getTouchSlop() >> 8);
		char key = (char) (47940 - Color.green(0));
		Object[] result = new Object[1];
		decodeString(length, start, key, result);
		ParameterValidator.validateNonNegative(offset, ((String) result[0]).intern());
		// Settings come from the caller, so no card exchange happens before the write. If the
		// settings differ from the card's, the write uses the wrong mode or access rights.
		ParameterValidator.validateNTAG424DNATTFileSettings(settings);
        StringBuilder sb = new StringBuilder();
		int length1 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 28;
		int start1 = 1804 - MotionEvent.axisFromString("");
		char key1 = (char) (TextUtils.indexOf("", "", 0) + 39149);
		Object[] result1 = new Object[1];
		decodeString(length1, start1, key1, result1);
        sb.append(((String) result1[0]).intern());
        sb.append(fileNo);
		int length2 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 8;
		float scrollFriction = ViewConfiguration.getScrollFriction();
		int start2 = 1765 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
		char key2 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
		Object[] result2 = new Object[1];
		decodeString(length2, start2, key2, result2);
        sb.append(((String) result2[0]).intern());
        sb.append(offset);
		int length3 = AndroidCharacter.getMirror('0') - 42;
		int start3 = (ViewConfiguration.getEdgeSlop() >> 16) + 1772;
		char key3 = (char) (4281 - ExpandableListView.getPackedPositionType(0L));
		Object[] result3 = new Object[1];
		decodeString(length3, start3, key3, result3);
        logDebug(CommandTarget.appendEncodedV((EcKeyCodec) CommandTarget.factoryWith((String) result3[0], sb), data, sb));
		// Delegates to the six-argument overload, so the file number, offset and data are
		// validated a second time there.
		writeData(fileNo, offset, data, settings.getCommunicationMode(), settings.getWriteAccess(), settings.getReadWriteAccess());
		int length4 = 27 - ExpandableListView.getPackedPositionGroup(0L);
		float scrollFriction1 = ViewConfiguration.getScrollFriction();
		int start4 = 1779 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1);
		char key4 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		Object[] result4 = new Object[1];
		decodeString(length4, start4, key4, result4);
		logDebug(((String) result4[0]).intern());
		decode = (apduExchange + 109) % 128;
	}
}
