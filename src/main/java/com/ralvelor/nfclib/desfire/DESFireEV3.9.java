package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import error.ApduException;
import error.ApduStatusException;
import app.nfc.CardType;
import nfc.KeyType;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import security.SessionKey;
import security.LogLevel;
import security.CryptoUtility;

/**
 * EV3 overrides of EV2 operations: file creation with an ISO file ID, T4T formatting, application
 * deletion with a DAM MAC, per-command communication mode choice and the delivery type string.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3{
	/**
	 * Both static counters are shared by every instance and only ever set to a non-negative sum
	 * modulo 128, so they stay in 0..127.
	 */
	private static int apduExchange;
	private static int Base64;
	/**
	 * When true, formatT4T skips its argument checks and calls formatT4TDESFireEV3 directly.
	 */
	private boolean isFormatT4tInvoked = false;


	// Proximity check is always rejected on this card.
	@Override
	public void proximityCheck(SessionKey sessionKey,
			int numberofProximityCheckExecutions) {
		long uptimeMillis = SystemClock.uptimeMillis();
		char key = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 42142);
		int length = 69 - (KeyEvent.getMaxKeyCode() >> 16);
		int offset = 3723 - TextUtils.getOffsetAfter("", 0);
		Object[] result = new Object[1];
		decodeString(key, length, offset, result);
		String message = ((String) result[0]).intern();
		// Both arguments are ignored; the call always ends in this exception.
		throw new ApduException(message, 0);
	}

	/**
	 * The order matters: an application must be selected before the file number is remapped for
	 * SAI. The validators check the caller's file number, not the remapped one.
	 */
	@Override
	public void createFile(int appKeyOrFileNo, byte[] isoFileID,
			DESFireEV3File.EV3FileSettings fileSettings) {
		Base64 = (apduExchange + 37) % 128;
		try {
			DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
			int updatedFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
					mSelectedApplication, iSAI, appKeyOrFileNo);
			ParameterValidator.validateISOFileID(isoFileID);
			ParameterValidator.validateNotNull(fileSettings);
			ParameterValidator.validateFileNumber(appKeyOrFileNo);
			ParameterValidator.validateValueFileCreationWithISOFID(fileSettings.type);
			ParameterValidator.validateTMACFileCreationWithISOFID(fileSettings.type);
			// Command data is the file number followed by the two ISO file ID bytes. For example,
			// file 5 with ID {0xE1, 0x04} gives {0x05, 0xE1, 0x04} when SAI leaves the number
			// unchanged.
			createFileIntern(new byte[] { (byte) updatedFileNo, isoFileID[0],
					isoFileID[1] }, fileSettings);
		} catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			char key = (char) (17104 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
			int length = 38 - TextUtils.indexOf("", '0', 0);
			int offset = TextUtils.lastIndexOf("", '0') + 912;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduStatusException(message, 0);
		}
		int counter = apduExchange + 125;
		Base64 = counter % 128;
		if (counter % 2 == 0) {
			int trap = 44 / 0;
		}
	}

	/**
	 * The checks run in order: negative size, size above getTotalMemory(), then a null session
	 * key. Each one throws ApduException. A size of zero, or exactly the total memory, passes.
	 * aNewMasterKey is not checked here.
	 */
	@Override
	public void formatT4T(int maxMemoryForNDEFData, SessionKey sessionKey,byte[] aNewMasterKey) {
		int counter = Base64;
		int next = counter + 109;
		apduExchange = next % 128;
		if (next % 2 != 0) {
			boolean formatInvoked = this.isFormatT4tInvoked;
			int trap = 72 / 0;
			if (formatInvoked) {
				formatT4TDESFireEV3(maxMemoryForNDEFData, sessionKey, aNewMasterKey);
				return;
			}
		} else if (this.isFormatT4tInvoked) {
			formatT4TDESFireEV3(maxMemoryForNDEFData, sessionKey, aNewMasterKey);
			return;
		}
		counter += 51;
		apduExchange = counter % 128;
		if (maxMemoryForNDEFData < 0) {
			char key = (char) (TextUtils.indexOf("", '0') + 1);
			float scrollFriction = ViewConfiguration.getScrollFriction();
			int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 53;
			int offset = Color.argb(0, 0, 0, 0) + 383;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		if (maxMemoryForNDEFData > getTotalMemory()) {
			float pointLength = PointF.length(0.0F, 0.0F);
			char key = (char) (12035 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
			int length = 72 - View.MeasureSpec.getMode(0);
			int offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 437;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		if (sessionKey == null) {
			long threadTime = SystemClock.currentThreadTimeMillis();
			char key = (char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
			float complexToFloat = TypedValue.complexToFloat(0);
			int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 45;
			int offset = 693 - (android.os.Process.myTid() >> 22);
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		formatT4TDESFireEV3(maxMemoryForNDEFData, sessionKey,aNewMasterKey);
	}

	
	/**
	 * An index error while building or sending the command is rethrown as ApduStatusException.
	 */
	@Override
	public void deleteApplication(byte[] aidBytes, SessionKey sessionKey,
			KeyType appKeyNo) {
		
		try
		{
		boolean deleteAppAuthEnc;

		ParameterValidator.validateAppIDForDeleteAppDESFireEV3(aidBytes);
		// -38 is the byte 0xDA. It prefixes the AID only as MAC input and is also the command code
		// below.
		byte[] commandAid = ((EcKeyCodec) this.mUtility).prependByte((byte) -38, aidBytes);
		// Only DAM_ENC selects the encryption variant of the DAM MAC. Any other key type, null
		// included, uses the other variant.
		if (appKeyNo == KeyType.DAM_ENC) {
			deleteAppAuthEnc = true;
		} else {
			Base64 = (apduExchange + 97) % 128;
			deleteAppAuthEnc = false;
		}
		byte[] dammac = getDAMMAC(commandAid, sessionKey, deleteAppAuthEnc);
		CryptoUtility utility = this.mUtility;
		byte[][] parts = {aidBytes, dammac};
		// The payload sent is the AID followed by the MAC, without the command byte.
		byte[] data = ((EcKeyCodec) utility).concatAll(parts);
		Logger2 logger = modulesObj.logger;
		LogLevel level = LogLevel.DEBUG;
		char tagKey = (char) (32755 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
		int tagLength = 10 - View.getDefaultSize(0, 0);
		int tagOffset = TextUtils.getOffsetAfter("", 0) + 198;
		Object[] tagResult = new Object[1];
		decodeString(tagKey, tagLength, tagOffset, tagResult);
		String tag = ((String) tagResult[0]).intern();
		StringBuilder builder = new StringBuilder();
		char prefixKey = (char) (30344 - View.MeasureSpec.makeMeasureSpec(0, 0));
		int prefixLength = -16777198 - Color.rgb(0, 0, 0);
		int prefixOffset = 823 - AndroidCharacter.getMirror('0');
		Object[] prefixResult = new Object[1];
		decodeString(prefixKey, prefixLength, prefixOffset, prefixResult);
		// The full payload is logged in hex at DEBUG before sending.
		logger.log(level, tag, builder.append(((String) prefixResult[0]).intern())
				.append(((EcKeyCodec) this.mUtility).toHex(data)).toString());
		IDESFireEV1.CommunicationType types = getCommandCommunicationMode((byte) -38);
		IDESFireEV1.CommandSet currentSet = getCommandSet();
		// Command and response are both built from the mode and command set for 0xDA, so they
		// agree on framing.
		DESFireCommand command = new DESFireCommand((byte) -38, data, types, currentSet);
		types = getCommandCommunicationMode((byte) -38);
		currentSet = getCommandSet();
		DESFireResponse response = new DESFireResponse(types, currentSet);
		transceive(command, response);
		response.invalidResponse();
		Logger2 responseLogger = modulesObj.logger;
		char responseTagKey = (char) (KeyEvent.normalizeMetaState(0) + 32755);
		int responseTagLength = KeyEvent.keyCodeFromString("") + 10;
		int responseTagOffset = View.resolveSize(0, 0) + 198;
		Object[] responseTagResult = new Object[1];
		decodeString(responseTagKey, responseTagLength, responseTagOffset, responseTagResult);
		String responseTag = ((String) responseTagResult[0]).intern();
		char messageKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
		float pointLength = PointF.length(0.0F, 0.0F);
		int messageLength = 41 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
		int messageOffset = View.combineMeasuredStates(0, 0) + 793;
		Object[] messageResult = new Object[1];
		decodeString(messageKey, messageLength, messageOffset, messageResult);
		responseLogger.log(level, responseTag, ((String) messageResult[0]).intern());
		apduExchange = (Base64 + 67) % 128;
		}
		catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException)
		{
			char key = (char) (31438 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
			int length = 19 - TextUtils.getTrimmedLength("");
			int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 603;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			String message = ((String) result[0]).intern();
			throw new ApduStatusException(message, 0);
		}
	}

	/**
	 * fileSettings must be a ValueFileSettings, or the cast throws ClassCastException. An access
	 * value of 14 is treated as free access.
	 */
	private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(DESFireEV3File.EV3FileSettings fileSettings){
		int counter = apduExchange;
		Base64 = (counter + 33) % 128;
		DESFireEV3File.ValueFileSettings valueFileSett = (DESFireEV3File.ValueFileSettings) fileSettings;
		boolean isGetOnlyAccessAllowedWithoutAuth = false;
		if (fileSettings.readAccess == 14 && fileSettings.readWriteAccess == 14) {
			int next = counter + 49;
			Base64 = next % 128;
			if (next % 2 == 0 ? fileSettings.writeAccess == 127 : fileSettings.writeAccess == 14) {
				counter += 85;
				Base64 = counter % 128;
				isGetOnlyAccessAllowedWithoutAuth = true;
			}
		}
		// Free GetValue or free access rights allow plain communication
		boolean isGetfreeValueEnabled = valueFileSett.getFreeValueEnabled;
		// Once authenticated, plain mode is used only under Native authentication. Other
		// authentication types fall back to MACed even when access is free.
		if(mIsAuthenticated){
			if(isGetfreeValueEnabled){
				if(IDESFireEV1.AuthType.Native == mCurrentAuth){
					apduExchange = (Base64 + 35) % 128;
					return IDESFireEV1.CommunicationType.Plain;
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
			IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
			if(type == fileSettings.getComSettings() || isGetOnlyAccessAllowedWithoutAuth){
				if(IDESFireEV1.AuthType.Native == mCurrentAuth){
					return type;
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
		}
		else if(isGetOnlyAccessAllowedWithoutAuth || isGetfreeValueEnabled){
			return IDESFireEV1.CommunicationType.Plain;
		}
		
		// This is the configured mode when no free-access rule applies.
		return fileSettings.comSettings;
		
	}
	
	/**
	 * The rule depends on the command group. For the first and third groups, an authenticated
	 * session needs both relevant access values free (14), while an unauthenticated one needs only
	 * one of them. The second group looks only at read-write access.
	 */
	public IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(
			DESFireEV3File.EV3FileSettings fileSettings, byte command) {
		int counter = (apduExchange + 37) % 128;
		Base64 = counter;
		// command is the native DESFire command code
		switch (command) {
			case -80:
			case -78:
			case -69:
			case -67:
				// Authenticated reads need both read-write and read access free before plain mode
				// is used.
				if(mIsAuthenticated) {
					if(fileSettings.readWriteAccess == 14 && fileSettings.readAccess == 14) {
						return IDESFireEV1.CommunicationType.Plain;
					}
				}
				else if(fileSettings.readWriteAccess == 14 || fileSettings.readAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
					
				return fileSettings.comSettings;
			case -70:
			case -56:
			case -37:
			case 12:
				// For this group, only read-write access decides, whatever the authentication
				// state.
				if(fileSettings.readWriteAccess == 14) {
					counter += 61;
					apduExchange = counter % 128;
					int parity = counter % 2;
					IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
					if (parity != 0) {
						int trap = 93 / 0;
					}
					return type;
				}
				return fileSettings.comSettings;
			case -42:
			case -30:
			case -21:
			case 28:
			case 59:
			case 61:
				// Same rule as the read group, but it checks write access instead of read access.
				if(mIsAuthenticated) {
					if(fileSettings.readWriteAccess == 14 && fileSettings.writeAccess == 14) {
						IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
						int next = Base64 + 89;
						apduExchange = next % 128;
						if (next % 2 != 0) {
							throw null;
						}
						return type;
					}
				}else if(fileSettings.readWriteAccess == 14 || fileSettings.writeAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
					
				return fileSettings.comSettings;
			case -36:
				// The plain-mode decision for this command is delegated to DESFireUtil, with
				// separate rules for authenticated and unauthenticated sessions.
				if(mIsAuthenticated) {
					if(DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(fileSettings)) {
						apduExchange = (Base64 + 67) % 128;
						return IDESFireEV1.CommunicationType.Plain;
					}
				}
				else if(DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(fileSettings)) {
					return IDESFireEV1.CommunicationType.Plain;
				}
				return fileSettings.comSettings;
			// 108 (0x6C) uses the GetValue rule, which also honours free GetValue.
			case 108:
				return getCommModeForGetValueCmd(fileSettings);
			default:
				return fileSettings.comSettings;
		}
	}

	/**
	 * Returns null for any card type other than DESFireEV3.
	 */
	@Override
	public String getDeliveryType(){
	    if(getType() == CardType.DESFireEV3){
	    	Base64 = (apduExchange + 85) % 128;
	    	int memoryType = getTotalMemory();
	    	boolean isVersionEV2 = false;
	    	// getVersion() must return at least four bytes. When byte 3 equals 2, a one-character
	    	// add-on is placed into the size's format string.
	    	if(getVersion()[3] == 2){
	    		apduExchange = (Base64 + 79) % 128;
	    		isVersionEV2 = true;
	    	}
	    	// This stays empty unless the version check sets it, so String.format then inserts an
	    	// empty string.
	    	String addOn = "";
	    	// Each total memory size of 2560, 5120, 8192 or 16384 bytes has its own format string.
	    	// Any other size returns a fixed string with no add-on.
	    	switch(memoryType)
	    	{
	    	case 2560: {
	    		char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
	    		float pointLength = PointF.length(0.0F, 0.0F);
	    		int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 10;
	    		long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
	    		int offset = 114 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			char addOnKey = (char) KeyEvent.normalizeMetaState(0);
	    			int addOnLength = TextUtils.getTrimmedLength("") + 1;
	    			int addOnOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 124;
	    			Object[] addOnResult = new Object[1];
	    			decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    			addOn = ((String) addOnResult[0]).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	case 5120: {
	    		char key = (char) TextUtils.getOffsetBefore("", 0);
	    		int length = 9 - ImageFormat.getBitsPerPixel(0);
	    		int offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 125;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			char addOnKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
	    			int addOnLength = 1 - View.resolveSize(0, 0);
	    			int addOnOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 124;
	    			Object[] addOnResult = new Object[1];
	    			decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    			addOn = ((String) addOnResult[0]).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	case 8192: {
	    		char key = (char) (55168 - KeyEvent.keyCodeFromString(""));
	    		int length = 10 - (android.os.Process.myTid() >> 22);
	    		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
	    		int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 134;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			int next = apduExchange + 111;
	    			Base64 = next % 128;
	    			Object decoded;
	    			if (next % 2 == 0) {
	    				char addOnKey = (char) View.resolveSizeAndState(0, 1, 1);
	    				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
	    				int addOnLength = packedPosition < 1L ? -1 : packedPosition == 1L ? 0 : 1;
	    				long addOnCpuTime = android.os.Process.getElapsedCpuTime();
	    				int addOnOffset = 92 % (addOnCpuTime < 0L ? -1 : addOnCpuTime == 0L ? 0 : 1);
	    				Object[] addOnResult = new Object[1];
	    				decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    				decoded = addOnResult[0];
	    			} else {
	    				char addOnKey = (char) View.resolveSizeAndState(0, 0, 0);
	    				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
	    				int addOnLength = 1 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
	    				long addOnCpuTime = android.os.Process.getElapsedCpuTime();
	    				int addOnOffset = 125 - (addOnCpuTime < 0L ? -1 : addOnCpuTime == 0L ? 0 : 1);
	    				Object[] addOnResult = new Object[1];
	    				decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    				decoded = addOnResult[0];
	    			}
	    			addOn = ((String) decoded).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	case 16384: {
	    		char key = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
	    		int length = View.MeasureSpec.getSize(0) + 10;
	    		int offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 145;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		String format = ((String) result[0]).intern();
	    		if(isVersionEV2){
	    			apduExchange = (Base64 + 23) % 128;
	    			char addOnKey = (char) View.MeasureSpec.getSize(0);
	    			int addOnLength = 1 - (ViewConfiguration.getJumpTapTimeout() >> 16);
	    			int addOnOffset = 124 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
	    			Object[] addOnResult = new Object[1];
	    			decodeString(addOnKey, addOnLength, addOnOffset, addOnResult);
	    			addOn = ((String) addOnResult[0]).intern();
	    		}
	    		return String.format(format, addOn);
	    	}
	    	default: {
	    		char key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
	    		int length = ExpandableListView.getPackedPositionType(0L) + 7;
	    		int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 155;
	    		Object[] result = new Object[1];
	    		decodeString(key, length, offset, result);
	    		return ((String) result[0]).intern();
	    	}
	    	}

	    }

	    return null;

	}

}
