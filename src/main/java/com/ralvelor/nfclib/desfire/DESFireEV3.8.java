package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.nfc.NdefMessage;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import nfc.KeyType;

import utils.ByteUtility;

import exceptions.ApduException;
import exceptions.ApduStatusException;

import common.SessionKey;
import common.LogLevel;

import wrappers.NdefMessageWrapper;
import ndef.NdefPayload;
import text.TextBuilders;
import logging.LogFormatter;

/**
 * This class handles all the DESFire Features of EV3
 * 
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {

	// Counters stepped on each call; for some values a call ends with a runtime fault.
	private static int apduExchange;
	private static int Base64;
	private boolean isFormatT4tInvoked = false;

	/**
	 * <p>Update exisiting record of a file.</p>
	 * 
	 * @param fileNo			File number
	 * @param offset			offset, from which writing after specified bytes of data has to be done
	 * @param recordSize		records size
	 * @param data				data to be updated 
	 */
	@Override
	public void updateRecord(int fileNo, int offset, int recordSize,
			byte[] data) {
		apduExchange = (Base64 + 103) % 128;
		try {
			// The settings are looked up with fileNo exactly as passed in. Only the command below
			// gets the number after the SAI translation.
			DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3FileSettings(fileNo);
			// The rest of the update runs only once the fetched settings pass the record-file
			// check.
			ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
			
		updateRecord(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
				mSelectedApplication, iSAI, fileNo), offset, recordSize,
				data,
				getCorrectCommunicationSettingsApplied(fileSettings, (byte) -37));
		} catch (ArrayIndexOutOfBoundsException e) {
			// Message texts are kept encoded and resolved at runtime.
			Object[] decoded = new Object[1];
			resolveString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 31438),
					19 - TextUtils.getTrimmedLength(""),
					603 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
			throw new ApduStatusException(((String) decoded[0]).intern(), 0);
		}
		Base64 = (apduExchange + 69) % 128;
	}

	/**
	 * Checks a secure dynamic messaging MAC in AES mode and returns the result. A mismatch gives
	 * false rather than an exception.
	 */
	@Override
	public boolean verifySecureDynamicMessagingMacWithAESMode(byte[] uId, byte[] readCtr, byte[] smCtr,
			byte[] tmc, byte[] mac) {

		Object[] tagText = new Object[1];
		resolveString((char) (View.resolveSize(0, 0) + 32755),
				10 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
				197 - TextUtils.indexOf("", '0'), tagText);
		String tag = ((String) tagText[0]).intern();

		float maxVolume = AudioTrack.getMaxVolume();
		Object[] entryText = new Object[1];
		resolveString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
				TextUtils.indexOf("", "", 0) + 27,
				(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3170, entryText);
		// Every input is logged before any validation runs. A null argument therefore reaches the
		// log formatting first.
		modulesObj.moduleWriter.write(LogLevel.INFO, tag, ((String) entryText[0]).intern());

		StringBuilder uIdBuilder = new StringBuilder();
		Object[] uIdText = new Object[1];
		resolveString((char) (Color.rgb(0, 0, 0) + 16785419),
				14 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
				(ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3198, uIdText);
		modulesObj.moduleWriter.write(LogLevel.INFO, tag, LogFormatter.appendBytes(
				(ByteUtility) LogFormatter.appendText((String) uIdText[0], uIdBuilder), uId, uIdBuilder));

		StringBuilder readCtrBuilder = new StringBuilder();
		float minVolume = AudioTrack.getMinVolume();
		Object[] readCtrText = new Object[1];
		resolveString((char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 39806),
				6 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
				Color.rgb(0, 0, 0) + 16780428, readCtrText);
		modulesObj.moduleWriter.write(LogLevel.INFO, tag, LogFormatter.appendBytes(
				(ByteUtility) LogFormatter.appendText((String) readCtrText[0], readCtrBuilder), readCtr, readCtrBuilder));

		StringBuilder smCtrBuilder = new StringBuilder();
		Object[] smCtrText = new Object[1];
		resolveString((char) Color.red(0),
				Color.blue(0) + 10,
				3218 - TextUtils.getOffsetBefore("", 0), smCtrText);
		modulesObj.moduleWriter.write(LogLevel.INFO, tag, LogFormatter.appendBytes(
				(ByteUtility) LogFormatter.appendText((String) smCtrText[0], smCtrBuilder), smCtr, smCtrBuilder));

		StringBuilder macBuilder = new StringBuilder();
		Object[] macText = new Object[1];
		resolveString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
				(ViewConfiguration.getFadingEdgeLength() >> 16) + 20,
				(ViewConfiguration.getDoubleTapTimeout() >> 16) + 3228, macText);
		modulesObj.moduleWriter.write(LogLevel.INFO, tag, LogFormatter.appendBytes(
				(ByteUtility) LogFormatter.appendText((String) macText[0], macBuilder), mac, macBuilder));
		
		// Only uId and tmc must be non-null, and mac must be non-empty. readCtr and smCtr are
		// passed on without any check here.
		ParameterValidator.validateNotNull(uId);
		ParameterValidator.validateNotNull(tmc);
		ParameterValidator.validateNullOrEmpty(mac);
		
		boolean isValid = SUNMessageUtility.verifySecureDynamicMessagingMacAESMode(modulesObj, uId, readCtr, smCtr,
				tmc, mac);
		Object[] resultText = new Object[1];
		resolveString((char) Color.blue(0),
				Color.rgb(0, 0, 0) + 16777250,
				View.combineMeasuredStates(0, 0) + 3248, resultText);
		// The result is logged with the same tag as the inputs before it is returned.
		modulesObj.moduleWriter.write(LogLevel.INFO, tag,
				new StringBuilder().append(((String) resultText[0]).intern()).append(isValid).toString());
	
		int i = apduExchange + 31;
		Base64 = i % 128;
		if (i % 2 == 0) {
			int fault = 66 / 0;
		}
		return isValid;
	}

	/**
	 * <p>Write plain data to data files.</p>
	 * 
	 * @param fileNo			File number
	 * @param offset			Offset, from which writing after specified bytes of data has to be done
	 * @param data				Data to be written
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data) {
		Base64 = (apduExchange + 57) % 128;
		// Here the file number is translated before the settings lookup, so the lookup and the
		// write both use the translated number.
		fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
		try {
		DESFireEV3File.EV3FileSettings desfireFileSettings = getDESFireEV3FileSettings(fileNo);
		// If no settings exist for the file, the call throws an ApduException. No command is sent.
		if(desfireFileSettings==null){
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			float complexToFloat = TypedValue.complexToFloat(0);
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Object[] decoded = new Object[1];
			resolveString((char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 49592),
					(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 29,
					622 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
		}
		DESFireEV3File.EV3FileType type = desfireFileSettings.type;
		// Only backup and standard data files are accepted. Every other file type throws an
		// ApduException.
		if(type == DESFireEV3File.EV3FileType.DataBackup || 
				type == DESFireEV3File.EV3FileType.DataStandard){
			super.writeData(fileNo, offset, data,getCorrectCommunicationSettingsApplied(desfireFileSettings, (byte) 61));
		}else{
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			Object[] decoded = new Object[1];
			resolveString((char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
					TextUtils.indexOf("", '0', 0, 0) + 43,
					(android.os.Process.myTid() >> 22) + 651, decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
		}
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] decoded = new Object[1];
			resolveString((char) (31438 - View.resolveSizeAndState(0, 0, 0)),
					(android.os.Process.myTid() >> 22) + 19,
					(ViewConfiguration.getEdgeSlop() >> 16) + 603, decoded);
			throw new ApduStatusException(((String) decoded[0]).intern(), 0);
		}
		Base64 = (apduExchange + 23) % 128;
	}

	/**
	 * 	<p>Write NDEF data in the form of NDEF Message onto the card.</p>
	 * 
	 * 	@param ndefMessage to be written on card. 
	 */
	@Override
	public void writeNDEF(NdefPayload ndefMessage) {

		apduExchange = (Base64 + 69) % 128;
		// A null message is rejected before the card's capability container is read.
		if (ndefMessage == null) {
			long elapsedRealtime = SystemClock.elapsedRealtime();
			Object[] decoded = new Object[1];
			resolveString((char) ((android.os.Process.myTid() >> 22) + 63780),
					(elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 35,
					162 - Color.blue(0), decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
		}

		// This checks that the card is a Type 4 tag and takes the NDEF file size limit from its
		// capability container. The limit is logged before the size check.
		int maxNdefFileSize = checkIsT4TAndGetMaxNdefFileSizeFromCC();
		Object[] tagText = new Object[1];
		resolveString((char) (32803 - AndroidCharacter.getMirror('0')),
				10 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
				198 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), tagText);
		String tag = ((String) tagText[0]).intern();
		float length = PointF.length(0.0F, 0.0F);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		Object[] sizeText = new Object[1];
		resolveString((char) ((byte) KeyEvent.getModifierMetaStateMask() + 19397),
				71 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
				208 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), sizeText);
		StringBuilder sizeBuilder = new StringBuilder().append(((String) sizeText[0]).intern())
				.append(maxNdefFileSize);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] unitText = new Object[1];
		resolveString((char) (ExpandableListView.getPackedPositionGroup(0L) + 18595),
				Color.argb(0, 0, 0, 0) + 6,
				280 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), unitText);
		modulesObj.moduleWriter.write(LogLevel.INFO, tag, sizeBuilder.append(((String) unitText[0]).intern()).toString());
		// Any NdefPayload that is not an NdefMessageWrapper fails this cast with a
		// ClassCastException.
		NdefMessage msg = (NdefMessage) ((NdefMessageWrapper) ndefMessage).message;
		// The limit is inclusive. With a maximum of 256, a 256-byte message is written and a
		// 257-byte message is rejected.
		if (msg.toByteArray().length <= maxNdefFileSize) {
			super.writeNDEF(ndefMessage);
			int i = apduExchange + 115;
			Base64 = i % 128;
			if (i % 2 == 0) {
				throw new NullPointerException();
			}
		} else {
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			float minVolume = AudioTrack.getMinVolume();
			Object[] lengthText = new Object[1];
			resolveString((char) (44948 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)),
					31 - KeyEvent.keyCodeFromString(""),
					285 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), lengthText);
			// The error message reports both the encoded message length and the maximum file size.
			StringBuilder errorBuilder = new StringBuilder().append(((String) lengthText[0]).intern())
					.append(msg.toByteArray().length);
			float minVolume1 = AudioTrack.getMinVolume();
			Object[] maxText = new Object[1];
			resolveString((char) (36947 - TextUtils.indexOf("", "")),
					40 - TextUtils.lastIndexOf("", '0', 0),
					316 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), maxText);
			errorBuilder.append(((String) maxText[0]).intern()).append(maxNdefFileSize);
			Object[] endText = new Object[1];
			resolveString((char) (18595 - Color.blue(0)),
					6 - Color.red(0),
					279 - Gravity.getAbsoluteGravity(0, 0), endText);
			throw new ApduException(TextBuilders.appendAndBuild((String) endText[0], errorBuilder), 0);
		}
	}	


	/**
	 * <p>Write a plain data to records.</p>
	 * 
	 * @param fileNo	File number
	 * @param offset	Offset, from which writing after specified bytes of data has to be done
	 * @param data		Data to be written
	 */
	@Override
	public void writeRecord(int fileNo, int offset, byte[] data) {
		
		apduExchange = (Base64 + 49) % 128;
		try{
			// Parameters are checked before the settings lookup. This number is used as given,
			// without the SAI translation that writeData applies.
			verifyWriteRecordParameters(data, fileNo, offset);
			DESFireEV3File.EV3FileSettings desfireFileSettings = getDESFireEV3FileSettings(fileNo);
			// If no settings exist for the file, the call throws an ApduException. No record is
			// written.
			if(desfireFileSettings==null){
				float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				long uptimeMillis = SystemClock.uptimeMillis();
				Object[] decoded = new Object[1];
				resolveString((char) (-1 - TextUtils.lastIndexOf("", '0', 0)),
						39 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
						3793 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}
			DESFireEV3File.EV3FileType type = desfireFileSettings.type;
			// Only cyclic and linear record files are accepted. Every other file type throws an
			// ApduException.
			if(type == DESFireEV3File.EV3FileType.RecordCyclic || 
							type == DESFireEV3File.EV3FileType.RecordLinear){
				writeRecord(fileNo, offset, data, getCorrectCommunicationSettingsApplied(desfireFileSettings, (byte) 59));
			}
			else{
				Object[] decoded = new Object[1];
				resolveString((char) (-1 - TextUtils.indexOf("", '0')),
						45 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
						TextUtils.indexOf("", '0', 0) + 3832, decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}
		}catch (ArrayIndexOutOfBoundsException e) {
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] decoded = new Object[1];
			resolveString((char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 31438),
					TextUtils.indexOf("", '0', 0) + 20,
					(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 602, decoded);
			throw new ApduStatusException(((String) decoded[0]).intern(), 0);
		}
		apduExchange = (Base64 + 19) % 128;
	}
	

	/**
	 * <p>Create an application.</p>
	 * 
	 * @param aid 		Application ID
	 * @param appSettings  Application settings
	 * @param recommendedNumData	Recommended number of data files during application creation.
	 * @param recommendedNumRecord	Recommended number of record files during application creation
	 */
	@Override
	public void createApplication(byte[] aid,  EV3ApplicationKeySettings appSettings, byte[] recommendedNumData, byte[] recommendedNumRecord) {
		
		apduExchange = (Base64 + 21) % 128;
		// All work is delegated to the EV2 implementation. This override adds no checks of its
		// own.
		super.createApplication(aid, appSettings, recommendedNumData, recommendedNumRecord);
		int i = Base64 + 7;
		apduExchange = i % 128;
		if (i % 2 != 0) {
			int fault = 5 / 0;
		}
	}
	
	/**
	 * <p>Create Smart MI application</p>
	 * 
	 * @param aid 		Application ID
	 * @param appSettings  Application settings
	 * @param miSmartAppSettings Smart MI parameters
	 * @param recommendedNumData	Recommended number of data files during application creation.
	 * @param recommendedNumRecord	Recommended number of record files during application creation
	 * @param contNo  Container number 
	 * @param contVer  Container version
	 */
	@Override
	public void createMISmartApplication(byte[] aid, EV3ApplicationKeySettings appSettings,
			MISmartApplicationSettings miSmartAppSettings, byte[] recommendedNumData,
			byte[] recommendedNumRecord, byte[] contNo, byte[] contVer) {
	
		Base64 = (apduExchange + 87) % 128;
		// Only appSettings, contNo and contVer are validated. miSmartAppSettings is used directly
		// below.
		ParameterValidator.validateCreateMISmartApplicationParameters(appSettings, contNo, contVer);
		// The byte order is aid, DAM slot number, a single slot version byte, quota limit,
		// application settings, container number and container version. Reordering changes the
		// command data.
		byte[] dataArray = ((ByteUtility) mUtility).concatAll(new byte[][]{aid, miSmartAppSettings.getDamSlotNo(),
				new byte[]{miSmartAppSettings.getDamSlotVersion()}, miSmartAppSettings.getQuotaLimit(), appSettings.toByteArray(),
				contNo, contVer});
		createMISmartApplicationHelper(dataArray, recommendedNumData, recommendedNumRecord);
		int i = apduExchange + 87;
		Base64 = i % 128;
		if (i % 2 == 0) {
			throw new NullPointerException();
		}
	}
	
	/**
	 * This method is to format any EV3 tag.
	 * 
	 * @param daPersoNo	Personalization ID for format.
	 */
	@Override
	public void formatT4T(int daPersoNo) {

		// The daPersoNo range checks run only while isFormatT4tInvoked is false.
		if(!isFormatT4tInvoked){
			int i = apduExchange + 35;
			Base64 = i % 128;
			if (i % 2 == 0) {
				throw new NullPointerException();
			}
			
			// daPersoNo must lie in the range 0 to getTotalMemory(), both ends included.
			if( daPersoNo < 0){
				long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
				Object[] decoded = new Object[1];
				resolveString((char) Color.alpha(0),
						54 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
						384 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}else if (daPersoNo > getTotalMemory()){
				Object[] decoded = new Object[1];
				resolveString((char) (12035 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
						(android.os.Process.getThreadPriority(0) + 20 >> 6) + 72,
						485 - AndroidCharacter.getMirror('0'), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
			}
		}

			// Formatting always uses the default 24-byte 3DES key created through the ECB cipher,
			// with null as the third argument.
			formatT4TDESFireEV3(daPersoNo, getmECBdesCipher().createKey(DESFireKeyUtils.KEY_3DES_DEFAULT_24), null);
		
		int i = apduExchange + 61;
		Base64 = i % 128;
		if (i % 2 == 0) {
			throw new NullPointerException();
		}
	}
	
/**
 * Method to generate MISmartAppMAC
 * 
 * @param sdmOption
 * @param appSettings
 * @param miSmartAppSettings
 * @param piccData
 * @param meta_Read_Key
 * @param meta_Read_KeyType
 * @param contNo
 * @param contVer 
 * @return
 */
@Override
		public byte[] generateMISmartAppMAC(byte[] sdmOption, EV3ApplicationKeySettings appSettings,
		MISmartApplicationSettings miSmartAppSettings, byte[] piccData,
		SessionKey meta_Read_Key, KeyType meta_Read_KeyType,
		byte[] contNo, byte[] contVer) {
	
	apduExchange = (Base64 + 75) % 128;
	ParameterValidator.validateGenerateMISmartAppMACWithISO(sdmOption, appSettings, piccData, contNo, contVer);
	// The MAC input starts with the prefix byte 0xc9. It is followed by sdmOption, slot number,
	// slot version, quota limit, application settings, contNo, contVer and piccData. Any change in
	// this order yields a different MAC.
	byte[] dataArray = ((ByteUtility) mUtility).concatWithPrefix((byte)0xc9,
			new byte[][]{sdmOption, miSmartAppSettings.getDamSlotNo(),
			new byte[]{miSmartAppSettings.getDamSlotVersion()}, miSmartAppSettings.getQuotaLimit(), 
			appSettings.toByteArray(),
			contNo, contVer, piccData});
	// meta_Read_Key and meta_Read_KeyType are passed to the helper unvalidated here.
	byte[] mac = generateMISmartAppMACHelper(dataArray, meta_Read_Key, meta_Read_KeyType);
	int i = apduExchange + 101;
	Base64 = i % 128;
	if (i % 2 == 0) {
		throw new NullPointerException();
	}
	return mac;
}
	
}
