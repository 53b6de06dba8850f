package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decode.runtime.Counter;

import app.nfc.KeyType;
import app.nfc.UtilityProvider;

import crypto.codec.CryptoUtilityImpl;
import crypto.codec.DerivedKey;

import common.LogLevel;
import common.SessionKey;

import errors.ApduException;
import errors.TagFormatException;

class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {

	/**
	 * Returns the maximum NDEF file size read from the capability container. Throws ApduException
	 * if the tag is not in T4T form.
	 */
	private int checkIsT4TAndGetMaxNdefFileSizeFromCC() {

		if (isT4T()) {
			int selecedApp = mSelectedApplication;
			// The NDEF application is selected by DF name from the master file, so any other
			// selected application is left first.
			if (selecedApp != 0x000000)
			{
				exchangeState = (baseState + 9) % 128;
				isoSelectMasterFile();
				baseState = (exchangeState + 23) % 128;
			}
			
			// P1 0x04 is the ISO 7816-4 select-by-DF-name mode.
			isoSelectFile(DESFireConstants.NDEF_APP_DFNAME, (byte)0x04);
			
			isoSelectFileEFunderDF(((CryptoUtilityImpl) mUtility).reverseBytes(DESFireConstants.NDEF_FID_CC));
			// Offsets 0x0B and 0x0C of the capability container hold the size that
			// formatT4TDESFireEV3 writes into bytes 11 and 12.
			byte[] ccData = isoReadBinary(0x0b, 0x02);
			String ccDataStr = ((CryptoUtilityImpl) UtilityProvider.getUtility()).toHexString(ccData);
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] removed = new Object[1];
			decodeString2((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 27200),
					2 - TextUtils.indexOf("", ""), View.combineMeasuredStates(0, 0) + 381, removed);
			
			// the remaining hex digits of the CC bytes hold the maximum NDEF size
			int ndef_max_size = Integer.parseInt(ccDataStr.replace(((String) removed[0]).intern(), ""), 16);
			
			// Two bytes give at most four hex digits, so the value stays within 0 to 65535.
			return ndef_max_size;
		}
		else{
			Object[] message = new Object[1];
			decodeString2((char) (36526 - ExpandableListView.getPackedPositionType(0L)), 24 - Color.blue(0),
					(android.os.Process.myPid() >> 22) + 357, message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
	}
	/**
	 * Builds the NDEF application: a 15-byte capability container file 0x01 and a data file 0x02
	 * holding an empty NDEF message. A negative tagSize means "use all free memory".
	 */
	private void formatT4TDESFireEV3(int tagSize, SessionKey sesKey, byte[] key) {
		try {
			byte[] fileSize;
			Object[] tag = new Object[1];
			decodeString2((char) (TextUtils.getOffsetBefore("", 0) + 32755),
					10 - (ViewConfiguration.getKeyRepeatDelay() >> 16), Color.blue(0) + 198, tag);
			Object[] startMessage = new Object[1];
			decodeString2((char) (TextUtils.indexOf("", "", 0) + 50261),
					(ViewConfiguration.getMinimumFlingVelocity() >> 16) + 38,
					509 - View.combineMeasuredStates(0, 0), startMessage);
			modulesObj.logger.log(LogLevel.DEBUG, ((String) tag[0]).intern(),
					((String) startMessage[0]).intern() + tagSize);
			IDESFireEV1.AuthType auth = IDESFireEV1.AuthType.Native;
			KeyType keyType = KeyType.THREE_DES;
			byte[] defaultkey = DESFireKeyUtils.KEY_3DES_DEFAULT_16;

			if (isT4T()) {
				exchangeState = (baseState + 53) % 128;
				Object[] skippedTag = new Object[1];
				decodeString2((char) (32755 - (android.os.Process.myTid() >> 22)),
						10 - (android.os.Process.getThreadPriority(0) + 20 >> 6), Color.green(0) + 198, skippedTag);
				long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] skippedMessage = new Object[1];
				decodeString2((char) (13910 - (ViewConfiguration.getJumpTapTimeout() >> 16)),
						(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 30,
						547 - Color.argb(0, 0, 0, 0), skippedMessage);
				modulesObj.logger.log(LogLevel.DEBUG, ((String) skippedTag[0]).intern(),
						((String) skippedMessage[0]).intern());
				int state = exchangeState + 81;
				baseState = state % 128;
				if (state % 2 == 0) {
					throw null;
				}
				return;
			}

			// The application is created at PICC level, so the PICC application is selected and
			// authenticated with sesKey first.
			selectApplication(0x000000);
			authenticateHelper(0x0, auth, keyType, sesKey);
			// A unique ID avoids clashing with an application already on the card.
			int newAppId = getUniqueAppIdForNdefAppUse().intValue();
			
			EV3ApplicationKeySettings.Builder appSettingsBuilder = new EV3ApplicationKeySettings.Builder();
			appSettingsBuilder.setAuthenticationRequiredForDirectoryConfigurationData_2(true);
			appSettingsBuilder.setAuthenticationRequiredForFileManagement_2(true);
			appSettingsBuilder.setIsoFileIdentifierPresent_2(true);
			appSettingsBuilder.setMaxNumberOfApplicationKeys_2(2);
			appSettingsBuilder.setKeyTypeOfApplicationKeys_2(keyType);
			EV3ApplicationKeySettings ndefAppSettings = appSettingsBuilder.build_2();
			byte[] fids = ((CryptoUtilityImpl) mUtility).reverseBytes(DESFireConstants.NDEF_APP_FID);

			byte[] ndefIdBytes = ((CryptoUtilityImpl) mUtility).intToBytes(newAppId, 3);
			createApplication(ndefIdBytes, (EV1ApplicationKeySettings) ndefAppSettings, fids,
					DESFireConstants.NDEF_APP_DFNAME);
			selectApplication(newAppId);
			DerivedKey defaultSessionKey = getmECBdesCipher().createKey(DESFireKeyUtils.KEY_3DES_DEFAULT_24);
			authenticate(0, auth, keyType, defaultSessionKey);

			// After key 0 is replaced, later commands authenticate with the new key. Only the
			// fourth access byte differs between the two branches: 0x00 with a key, 0x0E without.
			if(key != null){
				changeKey(0, keyType, defaultkey, key, (byte)0x00);
				defaultSessionKey = getmECBdesCipher().createKey(key);

				authenticate(0, auth, keyType,
					defaultSessionKey);
				createFile(0x01, ((CryptoUtilityImpl) mUtility).reverseBytes(DESFireConstants.NDEF_FID_CC),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x00, 0x000F));
				authenticate(0, auth, keyType,
					defaultSessionKey);
			}
			else
			{
				createFile(0x01, ((CryptoUtilityImpl) mUtility).reverseBytes(DESFireConstants.NDEF_FID_CC),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x0E, 0x000F));
			}

			int ndefSize = tagSize;
			// Zero is passed through as is; only negative sizes fall back to free memory.
			if (ndefSize < 0) {
				exchangeState = (baseState + 5) % 128;
				ndefSize = getFreeMemory();
			}
			// The capability container stores the size in two bytes, so the data file matches it
			// only while ndefSize fits in 16 bits.
			fileSize = ((CryptoUtilityImpl) mUtility).intToBytes(ndefSize, 2);
			// The length 0x000F (15) equals the CC file size. MLe is 0x3B (59), MLc is 0x34 (52).
			// The TLV tag 0x04 of length 6 carries the file ID, max size and access bytes.
			byte[] dummyCcData = { 0x00, 0x0F, 0x20, 0x00, 0x3B, // MLe
					0x00, 0x34, // MLc
					0x04, 0x06, DESFireConstants.NDEF_FID_DATA[0], DESFireConstants.NDEF_FID_DATA[1], // File Control TLV
					fileSize[1], fileSize[0], 0x00, 0x00 };
			writeDataHelper(0x01, 0x00, dummyCcData);
			if(key != null){
			createFile(0x02, ((CryptoUtilityImpl) mUtility).reverseBytes(DESFireConstants.NDEF_FID_DATA),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x00, ndefSize));
			}else{
			createFile(0x02, ((CryptoUtilityImpl) mUtility).reverseBytes(DESFireConstants.NDEF_FID_DATA),
					new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 0x0E,
							(byte) 0x0E, (byte) 0x0E, (byte) 0x0E, ndefSize));
			}
			// NLEN is 0x0003, followed by one empty short record (0xD0: MB, ME, SR, TNF empty).
			byte[] readNdef = { 0x00, 0x03, (byte)0xD0, 0x00, 0x00 };

			writeDataHelper(0x02, 0x00, readNdef);
			// The card is left at PICC level, as at the start.
			selectApplication(0x000000);

			// Later calls now take the T4T path: formatting returns early and the size check reads
			// the container.
			mIsT4T = true;
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			float scrollFriction = ViewConfiguration.getScrollFriction();
			Object[] doneTag = new Object[1];
			decodeString2((char) (32756 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
					11 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
					198 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), doneTag);
			Object[] doneMessage = new Object[1];
			decodeString2((char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 42889),
					View.MeasureSpec.makeMeasureSpec(0, 0) + 25, 578 - Gravity.getAbsoluteGravity(0, 0), doneMessage);
			modulesObj.logger.log(LogLevel.DEBUG, ((String) doneTag[0]).intern(), ((String) doneMessage[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			// an out-of-range index while formatting is reported as a format failure
			Object[] message = new Object[1];
			decodeString2((char) (31438 - Color.alpha(0)), 19 - View.getDefaultSize(0, 0),
					603 - (ViewConfiguration.getScrollBarSize() >> 8), message);
			throw new TagFormatException(((String) message[0]).intern(), 0);
		}
	}

	private static long decodeMask;
	private static int stateCounterA;
	private static int stateCounterB = 1;
	private static char[] decodeTable;
	private static int exchangeState;
	private static int baseState;

	/**
	 * Puts into output[0] a string of length chars built from decodeTable[offset] onward. offset
	 * plus length must stay within the table.
	 */
	private static void decodeString2(char seed, int length, int offset, Object[] output) {
		long key = decodeMask ^ 0xA616C08EE57F916BL;
		long[] values = new long[length];
		Counter ctr = new Counter();
		for (ctr.index = 0; ctr.index < length; ctr.index++) {
			int next = stateCounterB = (stateCounterA + 121) % 128;
			values[ctr.index] = (char) (int) (decodeTable[offset + ctr.index] ^ 0xA616C08EE57F916BL)
					^ ctr.index * key ^ seed;
			stateCounterA = (next + 59) % 128;
		}
		char[] c = new char[length];
		for (ctr.index = 0; ctr.index < length; ctr.index++)
			c[ctr.index] = (char) (int) values[ctr.index];
		output[0] = new String(c);
	}
}
