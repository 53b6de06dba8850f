package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import nfc.KeyType;

import core.IUtility;
import exceptions.ApduStatusException;
import support.CryptoConstants;
import support.LogLevel;

import app.util.ViewUtils;

/**
 * EV2 layer over DESFireEV1: it encrypts commands itself only for EV2-authenticated AES sessions
 * and passes every other case to the superclass.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
	// Counters whose parity decides the branches below
	private static int decodeCounter;
	private static int apduCounter;
	/**
	 * Selects the EV2 AES path in encrypt; while false, AES commands go through the superclass.
	 */
	boolean mIsEv2Authenticated = false;
	/**
	 * Passed with the selected application to updateKeyNumOrFileNumIfSAIEnabled, which maps key
	 * and file numbers before they are sent.
	 */
	protected int iSAI = 0;
	private boolean ev2ChangeKey = false;

	@Override
	public void encrypt(DESFireCommand command) {
		int counter = decodeCounter + 35;
		// The % 128 keeps the counter within 0..127; for example 100 + 35 = 135 becomes 7.
		apduCounter = counter % 128;
		if (counter % 2 == 0) {
			IDESFireEV1.CommandSet cmdSet = command.mCmdSet;
			throw null;
		}

		else if ((command.mCmdSet == IDESFireEV1.CommandSet.ISO) && ((command.mHeader[0] & 0xFF) != 0x90)) {
			// ISO-wrapped commands whose first header byte is not 0x90 are only logged and then
			// returned with neither encryption nor MAC.
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			// decodeString writes its result into the first slot of the given array
			Object[] tag = new Object[1];
			decodeString((char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 16386),
					10 - (ViewConfiguration.getPressedStateDuration() >> 16),
					69 - (ViewConfiguration.getTouchSlop() >> 8), tag);
			String logTag = ((String) tag[0]).intern();
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] message = new Object[1];
			decodeString((char) (9999 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
					43 - (KeyEvent.getMaxKeyCode() >> 16),
					5021 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), message);
			modulesObj.logger.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());
			int nextCounter = decodeCounter + 73;
			apduCounter = nextCounter % 128;
			if (nextCounter % 2 == 0) {
				throw null;
			}
			return;
		}

		// Only AES with mIsEv2Authenticated set is handled here; any other auth type, and AES
		// without EV2 authentication, falls through to DESFireEV1.encrypt.
		switch (mCurrentAuth) {
		case AES:
			if (mIsEv2Authenticated) {
				
				// Null data fails the check and takes the flag-0 branch. Block-aligned data, such
				// as 32 bytes with a 16-byte block, is padded with flag 1.
				if (command.mData != null && command.mData.length % getmEcbAESCryptogram().getBlockSize() == 0) {
					command.mData = getmEcbAESCryptogram().pad(command.mData, CryptoConstants.DEFAULT_PADDING, 1);
				} else {
					command.mData = getmEcbAESCryptogram().pad(command.mData, CryptoConstants.DEFAULT_PADDING, 0);
				}

				// When padding leaves no data, the command is only MACed and nothing is encrypted.
				if (null == command.mData) {
					command.mMAC = calcMAC(command);
					return;
				}

				// Command 84 (0x54) always has its command and response IVs recalculated before
				// encryption. Commands -115 (0x8D), 59 (0x3B) and -117 (0x8B) do too, plus 51 or
				// 61 depending on the counter's parity.
				if (84 == command.getCommand()) {
					calculateCmdAndRespIvForChangeKeySettings();
				} else {
					int commandCounter = apduCounter + 27;
					decodeCounter = commandCounter % 128;
					if ((commandCounter % 2 != 0 ? 51 == command.getCommand()
							: 61 == command.getCommand())
							|| -115 == command.getCommand()
							|| 59 == command.getCommand()
							|| -117 == command.getCommand()) {
						calculateCmdAndRespIvForChangeKeySettings();
					}
				}
				long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
				Object[] tag = new Object[1];
				decodeString((char) (16388 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
						10 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
						TextUtils.getOffsetAfter("", 0) + 69, tag);
				String logTag = ((String) tag[0]).intern();
				Object[] prefix = new Object[1];
				decodeString((char) (65475 - (ViewConfiguration.getTapTimeout() >> 16)),
						34 - ExpandableListView.getPackedPositionGroup(0L),
						TextUtils.indexOf("", '0', 0) + 5064, prefix);
				StringBuilder plainBuilder = new StringBuilder().append(((String) prefix[0]).intern());
				modulesObj.logger.log(LogLevel.DEBUG, logTag,
						ViewUtils.appendEncoded((IUtility) mUtility, command.mData, plainBuilder));
				// This calls the byte-array overload, not this method; it replaces the plaintext
				// in mData.
				command.mData = encrypt(command.mData);
				long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
				Object[] encryptedTag = new Object[1];
				decodeString((char) (KeyEvent.keyCodeFromString("") + 16387),
						TextUtils.indexOf("", "", 0, 0) + 10,
						(packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 69, encryptedTag);
				String encryptedLogTag = ((String) encryptedTag[0]).intern();
				long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
				Object[] encryptedPrefix = new Object[1];
				decodeString((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
						37 - ExpandableListView.getPackedPositionChild(0L),
						5098 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), encryptedPrefix);
				StringBuilder encryptedBuilder = new StringBuilder().append(((String) encryptedPrefix[0]).intern());
				modulesObj.logger.log(LogLevel.DEBUG, encryptedLogTag,
						ViewUtils.appendEncoded((IUtility) mUtility, command.mData, encryptedBuilder));
				// The MAC is computed after mData was replaced, so it covers the encrypted data,
				// not the plaintext.
				command.mMAC = calcMAC(command);
				return;
			}
			break;

		default:
			break;
		}
		super.encrypt(command);
	}
	
	/**
	 * Validates the file number, maps it for SAI, then sends command -33 (0xDF) with the file
	 * number as the only header byte.
	 */
	@Override
	public void deleteFile(int fileNumber) {
		int tmpFileNo = 0;

		try {
			ParameterValidator.validateFileNumberRangeForDESFire(fileNumber);

			tmpFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);

			Object[] tag = new Object[1];
			decodeString((char) (Color.blue(0) + 16387), 10 - View.getDefaultSize(0, 0),
					TextUtils.getCapsMode("", 0, 0) + 69, tag);
			String logTag = ((String) tag[0]).intern();
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] message = new Object[1];
			decodeString((char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
					32 - KeyEvent.keyCodeFromString(""), TextUtils.indexOf("", "", 0, 0) + 3044, message);
			modulesObj.logger.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern() + tmpFileNo);

			byte[] headerData = new byte[1]; // File No only
			// The cast keeps only the low 8 bits of the mapped file number.
			headerData[0] = (byte) tmpFileNo;

			DESFireCommand cmd = new DESFireCommand((byte) -33,
					headerData,
					getCommandCommunicationMode((byte) -33),
					getCommandSet());

			DESFireResponse dfresponse = new DESFireResponse(
					getCommandCommunicationMode((byte) -33),
					getCommandSet());

			transceive(cmd, dfresponse);
			// The completion log below is reached only if this check returns normally.
			dfresponse.invalidResponse();
			Object[] doneTag = new Object[1];
			decodeString((char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 16387), Color.blue(0) + 10,
					69 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), doneTag);
			String doneLogTag = ((String) doneTag[0]).intern();
			Object[] doneMessage = new Object[1];
			decodeString((char) (android.os.Process.myPid() >> 22), TextUtils.getTrimmedLength("") + 26,
					View.getDefaultSize(0, 0) + 3076, doneMessage);
			modulesObj.logger.log(LogLevel.DEBUG, doneLogTag, ((String) doneMessage[0]).intern());
		} catch (ArrayIndexOutOfBoundsException ab) {
			// Index errors from validation, mapping or transceive surface as ApduStatusException
			// with status 0.
			Object[] error = new Object[1];
			decodeString((char) View.MeasureSpec.getSize(0), 19 - Drawable.resolveOpacity(0, 0),
					701 - KeyEvent.normalizeMetaState(0), error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}
		decodeCounter = (apduCounter + 51) % 128;
	}
	
	@Override
	public boolean doAsymmetricOriginalityCheck(byte[] data) {
		boolean response = false;

		apduCounter = (decodeCounter + 43) % 128;
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] tag = new Object[1];
		decodeString((char) (Color.green(0) + 16387), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 10,
				68 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), tag);
		String logTag = ((String) tag[0]).intern();
		Object[] message = new Object[1];
		decodeString((char) (51626 - Drawable.resolveOpacity(0, 0)), 20 - ImageFormat.getBitsPerPixel(0),
				TextUtils.indexOf("", '0', 0) + 3870, message);
		modulesObj.logger.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());
		// A card reporting exactly 32768 bytes of total memory gets a different check argument
		// from every other memory size.
		if (getTotalMemory() == 32768) {
			int counter = apduCounter + 123;
			decodeCounter = counter % 128;
			Object[] checkArgument = new Object[1];
			if (counter % 2 != 0) {
				decodeString((char) View.getDefaultSize(1, 0), 4 - KeyEvent.getDeadChar(0, 0),
						18318 % View.MeasureSpec.makeMeasureSpec(1, 1), checkArgument);
			} else {
				decodeString((char) View.getDefaultSize(0, 0), 114 - KeyEvent.getDeadChar(0, 0),
						3890 - View.MeasureSpec.makeMeasureSpec(0, 0), checkArgument);
			}
			response = originalityCheck(((String) checkArgument[0]).intern(), data);
		} else {
			float length = PointF.length(0.0F, 0.0F);
			Object[] checkArgument = new Object[1];
			decodeString((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
					114 - (ViewConfiguration.getScrollBarSize() >> 8),
					TextUtils.indexOf("", '0', 0, 0) + 4005, checkArgument);
			response = originalityCheck(((String) checkArgument[0]).intern(), data);
		}
		return response;
	}
	
	@Override
	public void ev2ChangeKey(int keySetNum, int keyNum, KeyType keyType, byte[] oldKey, byte[] newKey, byte newVersion) {
		DESFireResponse response = null;
		decodeCounter = (apduCounter + 97) % 128;

		try {
			// The key number is mapped for SAI before the flag is set and the change-key command
			// -58 (0xC6) is built.
			int parsedKeyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNum);
			ev2ChangeKey = true;
			response = changeKeyHelper(keySetNum, parsedKeyNo, oldKey, newKey, newVersion, keyType, (byte) -58);
			response.invalidResponse();
			Object[] tag = new Object[1];
			decodeString((char) (16387 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
					TextUtils.getCapsMode("", 0, 0) + 10, Color.alpha(0) + 69, tag);
			String logTag = ((String) tag[0]).intern();
			Object[] message = new Object[1];
			decodeString((char) (54478 - View.resolveSizeAndState(0, 0, 0)),
					(ViewConfiguration.getLongPressTimeout() >> 16) + 28, 1852 - Color.argb(0, 0, 0, 0), message);
			modulesObj.logger.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());

		} catch (ArrayIndexOutOfBoundsException ab) {
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] error = new Object[1];
			decodeString((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
					TextUtils.indexOf("", '0', 0, 0) + 40,
					640 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}
		int counter = apduCounter + 97;
		decodeCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}
	
	@Override
	public void finalizeKeySet(byte keyNo, byte ksVersion) {
		DESFireResponse response = null;
		byte[] bytArrayRequest = null;
		try {
			byte tmpKeyNo;
			// After SAI mapping the key number is narrowed to a byte, keeping its low 8 bits.
			tmpKeyNo = (byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNo);
			// The request is exactly two bytes: the mapped key number, then the key set version.
			bytArrayRequest = new byte[2];
			bytArrayRequest[0] = tmpKeyNo;
			bytArrayRequest[1] = ksVersion;
			IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.MACed;
			IDESFireEV1.CommandSet cmdSet = this.mCmdSet;
			// Command 87 (0x57) is always sent MACed, whatever the session's auth type.
			DESFireCommand cmd = new DESFireCommand((byte) 87, null, bytArrayRequest, communicationType, cmdSet);

			// Only Native sessions mark the MAC data as incomplete; other auth types leave the
			// flag as the constructor set it.
			if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
				decodeCounter = (apduCounter + 51) % 128;
				cmd.mIsMacDataIncomplete = true;
			}

			response = new DESFireResponse(communicationType, cmdSet);
			transceive(cmd, response);
			DESFireUtil.invalidResponse(response);

			Object[] tag = new Object[1];
			decodeString((char) (16387 - (ViewConfiguration.getLongPressTimeout() >> 16)),
					10 - Color.argb(0, 0, 0, 0), Gravity.getAbsoluteGravity(0, 0) + 69, tag);
			String logTag = ((String) tag[0]).intern();
			Object[] message = new Object[1];
			decodeString((char) (Color.rgb(0, 0, 0) + 16807599), (KeyEvent.getMaxKeyCode() >> 16) + 30,
					(ViewConfiguration.getJumpTapTimeout() >> 16) + 1912, message);
			modulesObj.logger.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());

		} catch (ArrayIndexOutOfBoundsException ab) {
			float minVolume = AudioTrack.getMinVolume();
			Object[] error = new Object[1];
			decodeString((char) View.combineMeasuredStates(0, 0),
					(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 39,
					View.MeasureSpec.getSize(0) + 640, error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}

		int counter = apduCounter + 7;
		decodeCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}
}
