package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import app.analytics2.AnalyticsTracker;
import common.CryptoConstants;
import common.LogLevel;
import core.CryptoUtilityImpl;
import format.DataFormatter;
import ipc.ApduException;
import ipc.ApduStatusException;
import app.nfc.CardType;

/**
 * DESFire EV2 variant of the EV1 card object. It adds the EV2 secure-messaging state (transaction
 * identifier, command counter, command and response IVs) and remaps file numbers through iSAI
 * before delegating to EV1.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
	
	boolean mIsEv2Authenticated = false;
	protected int iSAI = 0;
	private byte[] mTranscationIdentifier = null;
	/**
	 * Goes up by one after each exchange while EV2-authenticated. It is written as 2 bytes into
	 * the IV derivation input.
	 */
	private int mCommandCounter = 0;
	private byte[] mCmdIV = null;
	private byte[] mRspIV = null;
	// Rolling counters updated along the call paths; their parity drives some branches
	private static int rotationIndex;
	private static int lastRotation;

	@Override
	public final void transceive(DESFireCommand in, DESFireResponse out) {
		char tagKey = (char) (16387 - Color.green(0));
		int tagLength = 10 - Gravity.getAbsoluteGravity(0, 0);
		long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
		int tagOffset = (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 69;
		Object[] tagOut = new Object[1];
		decodeString(tagKey, tagLength, tagOffset, tagOut);
		String tag = ((String) tagOut[0]).intern();
		switch (in.mComType) {
		case Plain:
			
			if (DESFireUtil.checkCommand(in))
				break;
			
			// Unlike the MACed case, the result is not stored in in.mMAC. This only runs under a
			// non-native, non-EV2 authentication.
			if (mIsAuthenticated && mCurrentAuth != IDESFireEV1.AuthType.Native && !mIsEv2Authenticated) {
				calcMAC(in);
			}
			break;
		case MACed:
			// While the MAC input is still incomplete, no MAC is computed for this frame.
			if(!in.mIsMacDataIncomplete)
				in.mMAC = calcMAC(in);
			break;
		case Enciphered:
			encrypt(in);
			lastRotation = (rotationIndex + 35) % 128;
			break;
		default:
			break;
		}
		/* send Data*/
		while (in.hasAdditionalFrame()) {
			// Each frame is sized by maxAPDULength and piccFrameSize.
			byte[] frame = in.getFrameDESFireEV2(maxAPDULength, piccFrameSize);
			StringBuilder sentPrefix = new StringBuilder();
			char sentKey = (char) (ExpandableListView.getPackedPositionType(0L) + 44218);
			int sentLength = View.getDefaultSize(0, 0) + 23;
			int sentOffset = 1345 - (android.os.Process.myTid() >> 22);
			Object[] sentOut = new Object[1];
			decodeString(sentKey, sentLength, sentOffset, sentOut);
			sentPrefix.append(((String) sentOut[0]).intern());
			modulesObj.logger.log(LogLevel.VERBOSE, tag,
					DataFormatter.appendData((CryptoUtilityImpl) this.mUtility, frame, sentPrefix));
			byte[] apdu = ((com.google.android.material.datepicker.h_2) modulesObj.apduHandler).n(frame);
			StringBuilder receivedPrefix = new StringBuilder();
			char receivedKey = (char) (20643 - (android.os.Process.myTid() >> 22));
			int receivedLength = 20 - ExpandableListView.getPackedPositionGroup(0L);
			int receivedOffset = (KeyEvent.getMaxKeyCode() >> 16) + 1368;
			Object[] receivedOut = new Object[1];
			decodeString(receivedKey, receivedLength, receivedOffset, receivedOut);
			receivedPrefix.append(((String) receivedOut[0]).intern());
			modulesObj.logger.log(LogLevel.VERBOSE, tag,
					DataFormatter.appendData((CryptoUtilityImpl) this.mUtility, apdu, receivedPrefix));
			out.addFrame(apdu);

			// Stop sending further command frames once the card answers with a status this command
			// set treats as invalid.
			if (!DESFireUtil.isValidResponse(apdu, mCmdSet))
				break;
		}
        
		// If the first reply signals more frames but carries no data, this returns before fetching
		// them and before the command counter is incremented.
		if (out.hasAdditionalFrame() && (out.mData == null || out.mData.length == 0))
			return;
		// Keeps asking for the next frame while the card signals more are pending. Each answer is
		// appended to out.
		while (out.hasAdditionalFrame()) {
			byte[] additionalFrame = out.additionalFrame();
			StringBuilder sentPrefix = new StringBuilder();
			char sentKey = (char) View.MeasureSpec.getMode(0);
			int sentLength = View.resolveSize(0, 0) + 33;
			long uptimeMillis = SystemClock.uptimeMillis();
			int sentOffset = 5337 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
			Object[] sentOut = new Object[1];
			decodeString(sentKey, sentLength, sentOffset, sentOut);
			sentPrefix.append(((String) sentOut[0]).intern());
			modulesObj.logger.log(LogLevel.VERBOSE, tag,
					DataFormatter.appendData((CryptoUtilityImpl) this.mUtility, additionalFrame, sentPrefix));
			byte[] apdu = ((com.google.android.material.datepicker.h_2) modulesObj.apduHandler).n(additionalFrame);
			StringBuilder receivedPrefix = new StringBuilder();
			float pointLength = PointF.length(0.0F, 0.0F);
			char receivedKey = (char) (54173 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
			int receivedLength = Color.alpha(0) + 31;
			int receivedOffset = -16771847 - Color.rgb(0, 0, 0);
			Object[] receivedOut = new Object[1];
			decodeString(receivedKey, receivedLength, receivedOffset, receivedOut);
			receivedPrefix.append(((String) receivedOut[0]).intern());
			modulesObj.logger.log(LogLevel.VERBOSE, tag,
					DataFormatter.appendData((CryptoUtilityImpl) this.mUtility, apdu, receivedPrefix));
			out.addFrame(apdu);

			rotationIndex = (lastRotation + 21) % 128;
		}

		if (mIsEv2Authenticated) {
			char countKey = (char) (-1 - ImageFormat.getBitsPerPixel(0));
			int countLength = 41 - TextUtils.indexOf("", "");
			long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			int countOffset = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 5399;
			Object[] countOut = new Object[1];
			decodeString(countKey, countLength, countOffset, countOut);
			modulesObj.logger.log(LogLevel.DEBUG, tag,
					new StringBuilder().append(((String) countOut[0]).intern()).append(this.mCommandCounter).toString());
			this.mCommandCounter++;
			char incrementedKey = (char) (TextUtils.indexOf("", "", 0, 0) + 1360);
			int incrementedLength = 40 - TextUtils.getOffsetBefore("", 0);
			int incrementedOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 5441;
			Object[] incrementedOut = new Object[1];
			decodeString(incrementedKey, incrementedLength, incrementedOffset, incrementedOut);
			modulesObj.logger.log(LogLevel.DEBUG, tag,
					new StringBuilder().append(((String) incrementedOut[0]).intern()).append(this.mCommandCounter).toString());
			// Derive the command and response IVs from the transaction identifier and the command counter
			byte[] tmp = null;
			byte[] sv2 = new byte[] { (byte) 0xa5, (byte) 0x5a };
			byte[] sv2Resp = new byte[] { (byte) 0x5a, (byte) 0xa5 };
			tmp = this.mTranscationIdentifier;
			// Input block is A5 5A, then TI, then the 2-byte counter, then eight zero bytes. With
			// a 4-byte TI that is 2+4+2+8 = 16 bytes, one AES block. The counter was incremented
			// just above, so these IVs are for the next command, not the one just answered.
			byte[] cnt = ((CryptoUtilityImpl) this.mUtility).intToBytes(this.mCommandCounter, 2);
			sv2 = ((CryptoUtilityImpl) this.mUtility).concatAll(sv2, tmp, cnt, new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 });

			Arrays.fill(mIV, (byte) 0x00); // iv
			mCmdIV = super.aes(sv2, DESFireConstants.CipherMode.ENCRYPT);

			tmp = this.mTranscationIdentifier;
			cnt = ((CryptoUtilityImpl) this.mUtility).intToBytes(this.mCommandCounter, 2);
			// Same layout as the command IV, but with the label bytes swapped to 5A A5, so the two
			// IVs differ for the same TI and counter.
			sv2Resp = ((CryptoUtilityImpl) this.mUtility).concatAll(sv2Resp, tmp, cnt, new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 });
			Arrays.fill(mIV, (byte) 0x00); // iv
			mRspIV = super.aes(sv2Resp, DESFireConstants.CipherMode.ENCRYPT);
		}
		// Responses without data have nothing to verify or decrypt. The counter update above has
		// still happened.
		if (out.mData == null || out.mData.length == 0)
			return;
		switch (out.mComType) {
		case Plain:
			if (!DESFireUtil.checkCommand(in)) {
				lastRotation = (rotationIndex + 27) % 128;
				if (mCurrentAuth != IDESFireEV1.AuthType.Native &&
						mIsAuthenticated && !mIsEv2Authenticated && !checkMAC(out)) {
					char key = (char) (50560 - (ViewConfiguration.getPressedStateDuration() >> 16));
					int length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 11;
					int offset = ExpandableListView.getPackedPositionGroup(0L) + 5481;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			break;
		case MACed:
			// The MAC is verified when the data is 8 or 4 bytes short of the expected length, for
			// every non-ISO command set, and for ISO commands whose SW1 is 0x91. Other ISO replies
			// pass unchecked.
			if (out.mData.length == out.mExpectedDataLength-8 || out.mData.length == out.mExpectedDataLength-4 || 
					( (mCmdSet != IDESFireEV1.CommandSet.ISO) ||  (((mCmdSet == IDESFireEV1.CommandSet.ISO) && ((out.mSW1 & 0xFF) == 0x91)) ))) { // For non iso commands && also iso commands which has wrapped response.
				if (!checkMAC(out)) {
					char key = (char) (50560 - Color.argb(0, 0, 0, 0));
					float complexFloat = TypedValue.complexToFloat(0);
					int length = (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 11;
					int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 5481;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			break;
		case Enciphered:
			if (mIsEv2Authenticated){
				// Under EV2 the MAC is checked before decrypting. A failed check throws without
				// touching out.mData.
				if(checkMAC(out)){
					out.mData = decrypt(out.mData);					
					int originalLength = out.mData.length;
					if(originalLength != 0){
						// Cut the data at the 0x80 padding marker
						while((out.mData[originalLength-2]&0xFF)!=0x80)
							originalLength--;
						originalLength -= 2;
					}
					out.mData= Arrays.copyOfRange(out.mData, 0, originalLength);
					// -1 means the expected length is unknown. Otherwise the result is cut to that
					// length.
					if(out.mExpectedDataLength !=-1){
						rotationIndex = (lastRotation + 111) % 128;
						out.mData = Arrays.copyOfRange(out.mData, 0, out.mExpectedDataLength);
					
					}
					// The EV2 path skips the CRC handling below.
					break;
					
				}else {
					char key = (char) (50560 - View.MeasureSpec.getMode(0));
					int length = 11 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
					float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
					int offset = 5481 - (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1);
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}else{
				out.mData = decrypt(out.mData);
				char key = (char) (105 - (ViewConfiguration.getTapTimeout() >> 16));
				long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
				int length = (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 17;
				int offset = KeyEvent.keyCodeFromString("") + 5492;
				Object[] result = new Object[1];
				decodeString(key, length, offset, result);
				StringBuilder prefix = new StringBuilder().append(((String) result[0]).intern());
				modulesObj.logger.log(LogLevel.DEBUG, tag,
						DataFormatter.appendData((CryptoUtilityImpl) this.mUtility, out.mData, prefix));
			}
			int actualLength = out.mData.length;
			// Commands 0xBD, 0xBB and 0x51 have their padding removed by the padding method. All
			// other commands use trailing-zero stripping.
			boolean usesPaddingMethod = in.getCommand() == (byte) 0xbd;
			if (!usesPaddingMethod) {
				rotationIndex = (lastRotation + 47) % 128;
				usesPaddingMethod = in.getCommand() == (byte) 0xbb || in.getCommand() == 0x51;
			}
			if (!usesPaddingMethod) {
				// Entered only when the second-to-last byte is zero. Trailing zeros are then
				// dropped, never leaving fewer than 2 bytes.
				if (actualLength != 0 && actualLength > 2 && out.mData[actualLength - 2] == 0x00) {
					while (actualLength > 2){
						rotationIndex = (lastRotation + 123) % 128;
						if (out.mData[--actualLength - 1] != 0x0)
							break;
					}
				}
			} else {
				// Native authentication carries a 2-byte CRC16; the other schemes carry a 4-byte
				// CRC32.
				int crcLen;
				if(mCurrentAuth == IDESFireEV1.AuthType.Native)
					crcLen = 2;
				else
					crcLen = 4;
				int expectedLength = out.mExpectedDataLength;
				if (expectedLength != -1) {
					int next = lastRotation + 119;
					rotationIndex = next % 128;
					if (next % 2 != 0)
						throw null;
				} else {
					// With an unknown length, the scan below may go down to the CRC alone.
					expectedLength = 0;
				}
				CryptoConstants paddingMethod = out.paddingMethod;
				int paddingIndicator = (byte)0x00;
				// ISO3 padding ends at a 0x80 marker with no CRC or length floor. The scan stops
				// on the marker, and the marker is excluded from the kept length.
				if(paddingMethod == CryptoConstants.ISO3){
					paddingIndicator = (byte)0x80;
					rotationIndex = (lastRotation + 97) % 128;
					crcLen = 0;
					expectedLength = 0;
				}
				
				if (actualLength != 0) {
					lastRotation = (rotationIndex + 49) % 128;
					if (paddingMethod == CryptoConstants.ISO3) {
						while (actualLength > expectedLength + crcLen) {
							if (out.mData[--actualLength] == paddingIndicator)
								break;
						}
					} else {
						// Scans back over zero bytes but never below expected length plus CRC
						// length. Example: expected 10 with CRC32 keeps at least 14 bytes.
						while (actualLength > expectedLength + crcLen) {
							if (out.mData[--actualLength] != paddingIndicator)
								break;
						}
					}
				}
			}
			out.mData = Arrays.copyOfRange(out.mData, 0, actualLength);
			if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
				// The CRC16 is checked over the data including its trailing 2 CRC bytes, which are
				// dropped on success.
				if (((CryptoUtilityImpl) this.mUtility).checkCrc16(out.mData)) {
					out.mData = Arrays.copyOfRange(out.mData, 0, actualLength - 2);
					break;
				} else {
					char key = (char) Color.red(0);
					int length = 16 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
					int offset = Color.green(0) + 5509;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			// SW2 is placed between the data and its 4-byte CRC32 before checking. Data of 1 to 3
			// bytes makes copyOfRange throw here.
			if(out.mData.length > 0){
				byte[] dataForCrcCheck = ((CryptoUtilityImpl) this.mUtility).concatAll(
						Arrays.copyOfRange(out.mData, 0,out.mData.length - 4), // data
						new byte[]{out.mSW2},
						Arrays.copyOfRange(out.mData, out.mData.length - 4, out.mData.length ) //CRC
					);
				if (((CryptoUtilityImpl) this.mUtility).checkCrc32(dataForCrcCheck)) {
					out.mData = Arrays.copyOfRange(out.mData, 0, actualLength - 4);
					break;
				} else {
					float maxVolume = AudioTrack.getMaxVolume();
					char key = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
					int length = 16 - TextUtils.indexOf("", "");
					int offset = 5508 - TextUtils.lastIndexOf("", '0', 0);
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			// Reached only when nothing was left after padding removal. Both CRC branches above
			// end in break or throw.
			if(out.mExpectedDataLength !=-1){
				boolean expectedLengthSet = false;
				if (out.mExpectedDataLength == 0) {
					int next = rotationIndex + 81;
					lastRotation = next % 128;
					byte command = in.getCommand();
					if (next % 2 == 0 ? command == 0x37 : command == (byte) 0xbb) {
						out.mExpectedDataLength = out.mData.length-4;
						expectedLengthSet = true;
					}
				}
				if(!expectedLengthSet && out.mData.length != out.mExpectedDataLength) {
					char key = (char) (40089 - View.MeasureSpec.makeMeasureSpec(0, 0));
					int length = KeyEvent.getDeadChar(0, 0) + 28;
					int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 5525;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
				out.mData = Arrays.copyOfRange(out.mData, 0, out.mExpectedDataLength);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void updateRecord(int fileNo, int scrRecNo, int desRecNo, byte[] data) {
		lastRotation = (rotationIndex + 31) % 128;
		// The analytics event is logged only for cards typed DESFIRE_EV2.
		if(mType == CardType.DESFIRE_EV2){
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			char key = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 60192);
			int length = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
			int offset = 5927 - TextUtils.lastIndexOf("", '0');
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			tracker.parseAndLogEvent(((String) result[0]).intern());
			rotationIndex = (lastRotation + 39) % 128;
		}
		final DESFireFile.FileSettings fSettings;
		
		try {
			// The file must be a record file. Its communication settings for command 0xDB decide
			// how the update is protected.
			fSettings = getFileSettings(fileNo);
			ParameterValidator.validateFileSettingsForRecordFile(fSettings);
			// The file number is remapped when SAI is enabled for the selected application.
			updateRecord(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), scrRecNo, desRecNo, data, getCorrectCommunicationSettingsApplied(fSettings, (byte) 0xDB));
		} catch (ArrayIndexOutOfBoundsException e) {
			char key = (char) View.resolveSizeAndState(0, 0, 0);
			int length = View.combineMeasuredStates(0, 0) + 19;
			int offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 701;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	@Override
	public void writeData(int fileNo, int offset, byte[] data) {
		rotationIndex = (lastRotation + 15) % 128;
		
		// The file number is remapped through iSAI before the EV1 write.
		super.writeData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), offset, data);
		int next = rotationIndex + 51;
		lastRotation = next % 128;
		if (next % 2 == 0)
			throw null;
	}
	@Override
	public void writeRecord(int fileNo, int offset, byte[] data) {
		rotationIndex = (lastRotation + 93) % 128;
		super.writeRecord(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), offset, data);
		int next = rotationIndex + 81;
		lastRotation = next % 128;
		if (next % 2 == 0)
			throw null;
	}
	@Override
	public void clearRecordFile(int fileNo, IDESFireEV1.CommunicationType commType) {
		rotationIndex = (lastRotation + 103) % 128;
		super.clearRecordFile(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), commType);
		int next = rotationIndex + 5;
		lastRotation = next % 128;
		if (next % 2 == 0)
			throw null;
	}
	@Override
	public void createApplication(byte[] aid, EV2ApplicationKeySettings keySettings, byte[] dfName, byte[] isoFileID) {
		int next = lastRotation + 51;
		rotationIndex = next % 128;
		int parity = next % 2;
		super.createApplication(aid, keySettings, dfName, isoFileID);
		if (parity != 0)
			throw null;
	}
}
