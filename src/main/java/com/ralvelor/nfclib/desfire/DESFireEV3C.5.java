package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import nfc.KeyType;
import nfc.Utilities;

import text.LogMessages;
import util.ByteUtility;
import logging.LogLevel;

import exceptions.ApduStatusException;
import exceptions.ApduException;
import exceptions.TagException2;

/**
 * EV3C variant that reads file settings, file counters, key settings and value data through the
 * EV3C settings parsers. It picks the communication mode for each command from the current file or
 * authentication state.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
	// Counters stepped by the control-flow checks.
	private static int flowIndex;
	private static int flowState;

	@Override
	public DESFireEV3CFile.EV3CFileSettings getDESFireEV3CFileSettings(int fileNo) {

		byte[] key;
		DESFireEV3CFile.EV3CFileSettings fileSettings;
		try {
			// The file number is remapped before it is logged and sent, so the log shows the
			// number the card receives.
			fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
			{
				char c = (char) (53180 - Color.red(0));
				float maxVolume = AudioTrack.getMaxVolume();
				int i = 12 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
				int j = 38 + (ViewConfiguration.getJumpTapTimeout() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
				int i1 = AndroidCharacter.getMirror('0') - 11;
				int j1 = 1928 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
				Object[] messageStorage = new Object[1];
				decodeObfuscatedString(c1, i1, j1, messageStorage);

				modulesObj.logger.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern() + fileNo);
			}
			// Only the low 8 bits of fileNo go on the wire. For example, 0x11F would be sent as
			// 0x1F.
			byte[] readFileSettingsInput = new byte[] { (byte) fileNo };
			// (byte) -11 is 0xF5. The same code selects the mode for both the command and the
			// response.
			IDESFireEV1.CommunicationType cot = getCommandCommunicationMode((byte) -11);
			DESFireCommand apduCommand = new DESFireCommand((byte) -11, readFileSettingsInput, cot, getCommandSet());
			cot = getCommandCommunicationMode((byte) -11);
			DESFireResponse apduResponse = new DESFireResponse(cot, getCommandSet());
			transceive(apduCommand, apduResponse);
			key = apduResponse.getData();
			apduResponse.invalidResponse();
			{
				// Logs the raw settings bytes in hex before parsing them.
				long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
				char c = (char) (53181 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
				int i = 10 - android.os.Process.getGidForName("");
				int j = AndroidCharacter.getMirror('0') - 10;
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
				int i1 = 18 - TextUtils.indexOf("", '0');
				int j1 = 1965 - View.MeasureSpec.getSize(0);
				Object[] messageStorage = new Object[1];
				decodeObfuscatedString(c1, i1, j1, messageStorage);

				modulesObj.logger.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern()
						+ ((ByteUtility) Utilities.getInstance()).toHexString(key));
			}
			// A response too short for the parser ends in the catch below and is reported as
			// ApduStatusException with status 0. The catch covers the whole try block.
			fileSettings = DESFireEV3CFileSettingsHelper.parse(key);
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) (17257 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
				int i = 39 + ExpandableListView.getPackedPositionType(0L);
				int j = 184 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
		flowState = (flowIndex + 93) % 128;
		return fileSettings;
	}

	@Override
	public byte[] getFileCounters(int fileNo) {
		{
			char c = (char) (53180 - KeyEvent.keyCodeFromString(""));
			int i = 11 - (ViewConfiguration.getTouchSlop() >> 8);
			int j = 38 + TextUtils.indexOf("", "", 0, 0);
			Object[] tmpStorage = new Object[1];
			decodeObfuscatedString(c, i, j, tmpStorage);
			String tag = ((String) tmpStorage[0]).intern();

			StringBuilder builder = new StringBuilder();
			char c1 = (char) (57908 - View.getDefaultSize(0, 0));
			int i1 = 37 - Color.red(0);
			int j1 = 2112 + (ViewConfiguration.getFadingEdgeLength() >> 16);
			Object[] messageStorage = new Object[1];
			decodeObfuscatedString(c1, i1, j1, messageStorage);

			modulesObj.logger.log(LogLevel.DEBUG, tag, LogMessages.appendInt((String) messageStorage[0], builder, fileNo));
		}
		// (byte) -10 is 0xF6, used both as the command code and for the default communication
		// mode.
		byte lastCommand = (byte) -10;
		IDESFireEV1.CommunicationType cot = getCommandCommunicationMode(
				lastCommand);
		// A separate settings exchange with the card runs before the counter command. Counters are
		// read only for standard data files.
		DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3CFileSettings(fileNo);
		// Verify that the file type is Data file
		if (fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {

			DESFireEV3CFile.StdEV3CDataFileSettings stdDataFileSettings = (DESFireEV3CFile.StdEV3CDataFileSettings) fileSettings;
			byte[] sdmAccessRights = stdDataFileSettings.getSdmAccessRights();
			// Free SDM counter access (0xE) without EV2 authentication uses plain communication
			if (null != sdmAccessRights) {
				// Write-counter access comes from the high nibble of byte 1 and read-counter
				// access from the low nibble of byte 0. For example, bytes {0x3E, 0xE1} give write
				// 0xE and read 0xE. The array must hold at least two bytes.
				byte sdmWriteCtr = (byte) ((sdmAccessRights[1] >> 4) & 0x0F);
				byte sdmReadCtr = (byte) (sdmAccessRights[0] & 0x0F);
				if ((sdmWriteCtr == 0x0E) || (sdmReadCtr == 0x0E)) {
					if (!mIsEv2Authenticated) {
						cot = IDESFireEV1.CommunicationType.Plain;
					}
				}
			}

			byte[] getFileCountersInput = new byte[] { (byte) fileNo };
			DESFireCommand apduCommand = new DESFireCommand(lastCommand, getFileCountersInput, cot, getCommandSet());
			// Once authenticated, the response is parsed as enciphered even when the command above
			// was switched to plain for free counter access.
			cot = mIsAuthenticated ? IDESFireEV1.CommunicationType.Enciphered : cot;
			DESFireResponse apduResponse = new DESFireResponse(cot, getCommandSet());
			transceive(apduCommand, apduResponse);
			byte[] result = apduResponse.getData();
			apduResponse.invalidResponse();
			{
				// Logs the raw counter bytes in hex before returning them unchanged.
				char c = (char) (View.getDefaultSize(0, 0) + 53180);
				float complexToFloat = TypedValue.complexToFloat(0);
				int i = 11 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
				int j = 37 - android.os.Process.getGidForName("");
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				StringBuilder builder = new StringBuilder();
				char c1 = (char) (34118 - View.combineMeasuredStates(0, 0));
				int i1 = View.resolveSize(0, 0) + 23;
				int j1 = 2189 - TextUtils.indexOf("", '0', 0);
				Object[] messageStorage = new Object[1];
				decodeObfuscatedString(c1, i1, j1, messageStorage);
				modulesObj.logger.log(LogLevel.DEBUG, tag, LogMessages.appendHex(
						(ByteUtility) LogMessages.appendPrefix((String) messageStorage[0], builder), result, builder));
			}
			return result;
		} else {
			{
				float scrollFriction = ViewConfiguration.getScrollFriction();
				char c = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
				int i = 41 - Gravity.getAbsoluteGravity(0, 0);
				int j = 2149 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduException(tmpString, 0);
			}
		}
	}

	@Override
	public EV1KeySettings getKeySettings() {

		byte[] data = null;
		EV1KeySettings keySettings = null;
		try {
			// 69 is 0x45. The same code selects the mode for both the command and the response.
			IDESFireEV1.CommunicationType cot = getCommandCommunicationMode((byte) 69);
			DESFireCommand apduCommand = new DESFireCommand((byte) 69, cot, getCommandSet());
			cot = getCommandCommunicationMode((byte) 69);

			DESFireResponse apduResponse = new DESFireResponse(cot, getCommandSet());
			transceive(apduCommand, apduResponse);
			DESFireUtil.invalidResponse(apduResponse);
			data = apduResponse.getData();
			{
				char c = (char) (Gravity.getAbsoluteGravity(0, 0) + 53180);
				int i = 11 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int j = 38 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
				float complexToFloat = TypedValue.complexToFloat(0);
				int i1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 22;
				int j1 = TextUtils.indexOf("", '0') + 50;
				Object[] messageStorage = new Object[1];
				decodeObfuscatedString(c1, i1, j1, messageStorage);

				modulesObj.logger.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern()
						+ ((ByteUtility) mUtility).toHexString(data));
			}
			// Application 0 is the PICC level, where only the first response byte is used. An
			// empty response throws ArrayIndexOutOfBoundsException and becomes
			// ApduStatusException.
			if (mSelectedApplication == 0) {
				keySettings = new EV3PICCKeySettings(data[0]);
				int next = flowState + 113;
				flowIndex = next % 128;
				// Control-flow guard
				if (next % 2 != 0) {
					throw null;
				}
				return keySettings;
			} else {
				// At application level the whole response goes to the EV3C parser.
				keySettings = EV3CApplicationKeySettings.createEV3CApplicationKeySettings(data);
			}
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) TextUtils.getOffsetAfter("", 0);
				int i = 19 + KeyEvent.getDeadChar(0, 0);
				int j = 71 + View.resolveSizeAndState(0, 0, 0);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
		int next = flowState + 51;
		flowIndex = next % 128;
		// Control-flow guard
		if (next % 2 != 0) {
			throw null;
		}
		return keySettings;
	}

	@Override
	public EV3CMFCState getMifareClassicCardState() {
		// 16 bytes, the AES-128 key length that changeKey is called with below.
		byte[] key = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00 ,0x00};

		{
			char c = (char) (53180 - View.resolveSize(0, 0));
			int i = 11 + ExpandableListView.getPackedPositionGroup(0L);
			int j = 37 - TextUtils.lastIndexOf("", '0', 0, 0);
			Object[] tmpStorage = new Object[1];
			decodeObfuscatedString(c, i, j, tmpStorage);
			String tag = ((String) tmpStorage[0]).intern();

			StringBuilder builder = new StringBuilder();
			char c1 = (char) Color.alpha(0);
			int i1 = 33 + Color.blue(0);
			int j1 = 90 - (ViewConfiguration.getScrollBarSize() >> 8);
			Object[] messageStorage = new Object[1];
			decodeObfuscatedString(c1, i1, j1, messageStorage);
			builder.append(((String) messageStorage[0]).intern()).append(49);

			float scrollFriction = ViewConfiguration.getScrollFriction();
			char c2 = (char) (21912 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
			int i2 = 16 - TextUtils.indexOf("", '0', 0, 0);
			int j2 = 123 + View.resolveSizeAndState(0, 0, 0);
			Object[] suffixStorage = new Object[1];
			decodeObfuscatedString(c2, i2, j2, suffixStorage);
			builder.append(((String) suffixStorage[0]).intern());

			modulesObj.logger.log(LogLevel.DEBUG, tag, LogMessages.appendHex((ByteUtility) mUtility, key, builder));
		}
		// The error of this change-key attempt tells the card state
		try {
			// Key number 49 is sent with the same 16-byte array as both old and new key, and key
			// version 0. Whether the card rejects this and how it rejects it decides the result.
			changeKey(49, KeyType.AES128, key, key, (byte) 0);
		} catch (TagException2 tmcse) {
			{
				char c = (char) (53180 - View.resolveSizeAndState(0, 0, 0));
				int i = 11 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
				long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
				int j = 38 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) ExpandableListView.getPackedPositionGroup(0L);
				int i1 = 33 + ExpandableListView.getPackedPositionGroup(0L);
				int j1 = 140 + View.combineMeasuredStates(0, 0);
				Object[] messageStorage = new Object[1];
				decodeObfuscatedString(c1, i1, j1, messageStorage);

				modulesObj.logger.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern() + tmcse.getMessage());
			}
			String errorMsg = tmcse.getMessage();
			{
				long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				char c = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
				int i = 11 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
				int j = 173 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				// Only a TagException2 whose message starts with the decoded prefix means Killed.
				// Any other TagException2 means Unlocked. Other exception types are not caught and
				// reach the caller. The exception must carry a non-null message.
				if (errorMsg.startsWith(((String) tmpStorage[0]).intern())) {
					return EV3CMFCState.Killed;
				} else {
					return EV3CMFCState.Unlocked;
				}
			}
		}

		flowState = (flowIndex + 97) % 128;
		// If changeKey returns without throwing, the state is also reported as Unlocked.
		EV3CMFCState state = EV3CMFCState.Unlocked;
		flowIndex = (flowState + 77) % 128;
		return state;
	}

	@Override
	public int getValue(int fileNo) {
		int next = flowIndex + 53;
		flowState = next % 128;
		int parity = next % 2;
		try {
			IDESFireEV1.CommunicationType communicationType;
			if (parity == 0) {
				// Settings come from the card and must be non-null and of a value file type before
				// the communication mode is derived from them.
				DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
				ParameterValidator.validateNotNull(settings);
				ParameterValidator.validateEV3CValueFileType(settings);
				communicationType = getCorrectCommunicationSettingsApplied(
						settings, (byte) 28);
			} else {
				DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
				ParameterValidator.validateNotNull(settings);
				ParameterValidator.validateEV3CValueFileType(settings);
				communicationType = getCorrectCommunicationSettingsApplied(
						settings, (byte) 108);
			}
			return getValue(fileNo, communicationType);
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
				int i = 19 - (ViewConfiguration.getFadingEdgeLength() >> 16);
				int j = 71 + (ViewConfiguration.getScrollBarFadeDuration() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
	}

	@Override
	public void limitedCredit(int fileNo, int value) {
		flowIndex = (flowState + 109) % 128;
		try {
			// The file number and the non-negative value are checked before any card exchange, so
			// invalid input never reaches the card.
			ParameterValidator.validateFileNumber(fileNo);
			char c = (char) (30113 - Drawable.resolveOpacity(0, 0));
			int i = 43 - Gravity.getAbsoluteGravity(0, 0);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			int j = 2374 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
			Object[] tmpStorage = new Object[1];
			decodeObfuscatedString(c, i, j, tmpStorage);

			ParameterValidator.validateNonNegative(value, ((String) tmpStorage[0]).intern());
			// The card must report a value file. The mode derived here is passed to the
			// three-argument limitedCredit of the parent class.
			DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
			ParameterValidator.validateNotNull(settings);
			ParameterValidator.validateEV3CValueFileType(settings);
			IDESFireEV1.CommunicationType communicationType = getCorrectCommunicationSettingsApplied(
					settings, (byte) 28);

			super.limitedCredit(fileNo, value, communicationType);
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) View.MeasureSpec.getMode(0);
				int i = 18 - TextUtils.indexOf("", '0', 0);
				int j = 71 - KeyEvent.keyCodeFromString("");
				Object[] tmpStorage = new Object[1];
				decodeObfuscatedString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
		int next = flowIndex + 87;
		flowState = next % 128;
		// Control-flow guard
		if (next % 2 == 0) {
			int trap = 80 / 0;
		}
	}
}
