package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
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

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import crypto.Cipher2;
import crypto.LogLevel;
import crypto.SessionKey;

import errors.ApduException;
import errors.ApduStatusException;

import app.util.ViewUtils;

class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

	// Counters that steer the control-flow checks in the methods below.
	private static int branchCounter;
	private static int stepCounter;
	/**
	 * Picks MACed instead of Plain for readSignature. selectApplication rewrites it on every call.
	 */
	boolean mIsEv2Authenticated = false;
	/**
	 * Passed to updateKeyNumOrFileNumIfSAIEnabled alongside the selected application, wherever a
	 * file or key set number is sent.
	 */
	protected int iSAI = 0;

	@Override
	public byte[] readRecords(int fileNumber, int recordOffset, int recordCount) {
		int counter = stepCounter + 53;
		branchCounter = counter % 128;
		if (counter % 2 != 0) {
			// The file number is remapped through iSAI before delegating, so the parent always
			// sees the mapped number.
			super.readRecords(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber),
					recordOffset, recordCount);
			throw null;
		}
		byte[] records = super.readRecords(
				DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), recordOffset,
				recordCount);
		int next = branchCounter + 47;
		stepCounter = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return records;
	}

	@Override
	public byte[] readSignature() {
		int counter = stepCounter + 69;
		branchCounter = counter % 128;
		try {
			IDESFireEV1.CommunicationType type;
			if (counter % 2 == 0) {
				if (this.mIsEv2Authenticated) {
					type = IDESFireEV1.CommunicationType.MACed;
				} else {
					type = IDESFireEV1.CommunicationType.Plain;
				}
			} else {
				boolean ev2Authenticated = this.mIsEv2Authenticated;
				// Division by zero: this path always ends in an ArithmeticException.
				int divided = 99 / 0;
				if (ev2Authenticated) {
					type = IDESFireEV1.CommunicationType.MACed;
				} else {
					type = IDESFireEV1.CommunicationType.Plain;
				}
			}

			String authStatus = getAuthStatus();
			char statusKey = (char) View.MeasureSpec.getMode(0);
			long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] statusHolder = new Object[1];
			decodeString(statusKey, (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 3,
					4933 - (ViewConfiguration.getKeyRepeatDelay() >> 16), statusHolder);
			if (authStatus == ((String) statusHolder[0]).intern()) {
				int step = stepCounter + 1;
				branchCounter = step % 128;
				type = IDESFireEV1.CommunicationType.Enciphered;
				if (step % 2 != 0) {
					// Division by zero: this path always ends in an ArithmeticException.
					int dividedAgain = 94 / 0;
				}
			}

			// Command 60 carries the single data byte 0. The response is parsed with the same
			// communication type.
			DESFireCommand command = new DESFireCommand((byte) 60, new byte[]{0}, type, this.mCmdSet);
			DESFireResponse response = new DESFireResponse(type, this.mCmdSet);
			if (mIsAuthenticated && !this.mIsEv2Authenticated) {
				String status = getAuthStatus();
				Object[] holder = new Object[1];
				decodeString((char) (MotionEvent.axisFromString("") + 1), android.os.Process.getGidForName("") + 4,
						TextUtils.getTrimmedLength("") + 4933, holder);
				if (status == ((String) holder[0]).intern()) {
					// The IV is set from a MAC over the command bytes {60, 0} before the exchange,
					// so that it is in place before the response is checked.
					mIV = calculateMac(new byte[]{60, 0});
				}
			}
			transceive(command, response);
			response.invalidResponse();

			boolean decryptData = false;
			// Decryption is considered only for an authenticated session. It also requires the
			// status to differ from the decoded string.
			if (mIsAuthenticated || this.mIsEv2Authenticated) {
				String status = getAuthStatus();
				char key = (char) View.resolveSize(0, 0);
				long uptime = SystemClock.uptimeMillis();
				Object[] holder = new Object[1];
				decodeString(key, (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 2, Color.alpha(0) + 4933, holder);
				decryptData = status != ((String) holder[0]).intern();
			}
			byte[] signature;
			if (decryptData) {
				signature = decrypt(response.getData());
			} else {
				signature = response.getData();
				stepCounter = (branchCounter + 71) % 128;
			}

			// A signature must be at least 56 bytes. A shorter one throws instead of returning
			// partial data.
			if (signature.length < 56) {
				long uptime = SystemClock.uptimeMillis();
				Object[] holder = new Object[1];
				decodeString((char) (1 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
						25 - TextUtils.getTrimmedLength(""),
						4936 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), holder);
				throw new ApduStatusException(((String) holder[0]).intern(), 0);
			}
			// Longer payloads keep only their first 56 bytes, so callers always get exactly 56.
			if (signature.length > 56) {
				branchCounter = (stepCounter + 51) % 128;
				signature = Arrays.copyOfRange(signature, 0, 56);
			}
			return signature;
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] holder = new Object[1];
			decodeString((char) (-1 - TextUtils.indexOf("", '0')), 39 - Color.green(0),
					(ViewConfiguration.getKeyRepeatDelay() >> 16) + 640, holder);
			throw new ApduStatusException(((String) holder[0]).intern(), 0);
		}
	}

	@Override
	public void rollKeySet(byte keySetNumber) {
		try {
			// The key set number goes through the SAI mapping and is then cast to one byte. This
			// is the only data byte of command 85.
			byte[] data = {(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI,
					keySetNumber)};
			IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
			DESFireCommand command = new DESFireCommand((byte) 85, null, data, type, this.mCmdSet);
			// Only native authentication changes whether the MAC data is marked incomplete. Other
			// modes leave the command's default.
			if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
				int counter = stepCounter;
				int step = counter + 121;
				branchCounter = step % 128;
				if (step % 2 != 0) {
					command.mIsMacDataIncomplete = false;
				} else {
					command.mIsMacDataIncomplete = true;
				}
				counter += 113;
				branchCounter = counter % 128;
			}
			DESFireResponse response = new DESFireResponse(type, this.mCmdSet);
			transceive(command, response);
			DESFireUtil.invalidResponse(response);
			// This is logged only after the response passed validation, so it records a completed
			// roll.
			Logger2 logger = modulesObj.logger;
			LogLevel level = LogLevel.INFO;
			char tagKey = (char) (16387 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
			int tagLength = 10 - View.MeasureSpec.getMode(0);
			long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
			Object[] tagHolder = new Object[1];
			decodeString(tagKey, tagLength, (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1) + 70, tagHolder);
			String tag = ((String) tagHolder[0]).intern();
			Object[] messageHolder = new Object[1];
			decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
					TextUtils.indexOf("", '0', 0, 0) + 27, Gravity.getAbsoluteGravity(0, 0) + 1942, messageHolder);
			logger.log(level, tag, ((String) messageHolder[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] holder = new Object[1];
			decodeString((char) View.resolveSizeAndState(0, 0, 0), (ViewConfiguration.getScrollBarSize() >> 8) + 39,
					ExpandableListView.getPackedPositionType(0L) + 640, holder);
			throw new ApduStatusException(((String) holder[0]).intern(), 0);
		}
	}

	@Override
	public void selectApplication(int applicationId) {
		int counter = stepCounter + 105;
		branchCounter = counter % 128;
		// The flag is set before the parent selection runs, so it reflects this call even if
		// selection throws.
		mIsEv2Authenticated = counter % 2 != 0;
		super.selectApplication(applicationId);
	}

	@Override
	public byte[] selectVirtualCard(byte[] virtualCardId, SessionKey encryptionKey, SessionKey macKey) {
		Object[] tagHolder = new Object[1];
		decodeString((char) (16387 - KeyEvent.normalizeMetaState(0)),
				10 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
				69 - (ViewConfiguration.getScrollDefaultDelay() >> 16), tagHolder);
		String tag = ((String) tagHolder[0]).intern();
		// Virtual card selection is rejected unless the ISO command set is active.
		if (getCommandSet() != IDESFireEV1.CommandSet.ISO) {
			Object[] holder = new Object[1];
			decodeString((char) KeyEvent.normalizeMetaState(0), 33 - android.os.Process.getGidForName(""),
					AndroidCharacter.getMirror('0') + 1137, holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}
		// The id must be non-empty and both keys non-null. Each check throws its own ApduException
		// before anything is sent.
		if (virtualCardId == null || virtualCardId.length == 0) {
			float minVolume = AudioTrack.getMinVolume();
			char key = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 58870);
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Object[] holder = new Object[1];
			decodeString(key, 24 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
					ExpandableListView.getPackedPositionType(0L) + 1219, holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}
		if (encryptionKey == null) {
			Object[] holder = new Object[1];
			decodeString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
					(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 31,
					1243 - (android.os.Process.myTid() >> 22), holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}
		if (macKey == null) {
			Object[] holder = new Object[1];
			decodeString((char) Drawable.resolveOpacity(0, 0), TextUtils.lastIndexOf("", '0', 0) + 32,
					1274 - View.MeasureSpec.makeMeasureSpec(0, 0), holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}

		Logger2 logger = modulesObj.logger;
		LogLevel info = LogLevel.INFO;
		StringBuilder idLog = new StringBuilder();
		Object[] idPrefix = new Object[1];
		decodeString((char) KeyEvent.normalizeMetaState(0), MotionEvent.axisFromString("") + 41,
				1305 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), idPrefix);
		StringBuilder idLogWithPrefix = idLog.append(((String) idPrefix[0]).intern());
		logger.log(info, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, virtualCardId, idLogWithPrefix));

		// SELECT by name: 00 A4 04 00 Lc <id> 00
		byte[] apdu = ((EcKeyCodec) CardSession.getProvider()).append(new byte[1], (byte) -92);
		apdu = ((EcKeyCodec) CardSession.getProvider()).append(apdu, (byte) 4);
		apdu = ((EcKeyCodec) CardSession.getProvider()).append(apdu, (byte) 0);
		// Lc is cast to a byte, so an id longer than 255 bytes wraps. A 7-byte id gives a 5 + 7 +
		// 1 = 13-byte command.
		apdu = ((EcKeyCodec) CardSession.getProvider()).append(apdu, (byte) virtualCardId.length);
		apdu = ((EcKeyCodec) CardSession.getProvider()).concat(new byte[][]{apdu, virtualCardId});
		apdu = ((EcKeyCodec) CardSession.getProvider()).append(apdu, (byte) 0);

		Logger2 commandLogger = modulesObj.logger;
		LogLevel debug = LogLevel.DEBUG;
		StringBuilder commandLog = new StringBuilder();
		char commandKey = (char) (44218 - View.MeasureSpec.getMode(0));
		float complexValue = TypedValue.complexToFloat(0);
		Object[] commandPrefix = new Object[1];
		decodeString(commandKey, 23 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
				1345 - (ViewConfiguration.getScrollDefaultDelay() >> 16), commandPrefix);
		StringBuilder commandLogWithPrefix = commandLog.append(((String) commandPrefix[0]).intern());
		commandLogger.log(debug, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, apdu, commandLogWithPrefix));

		byte[] response = ((com.google.android.material.datepicker.h_2) modulesObj.reader).n(apdu);
		Logger2 responseLogger = modulesObj.logger;
		StringBuilder responseLog = new StringBuilder();
		long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
		char responseKey = (char) ((packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 20643);
		Object[] responsePrefix = new Object[1];
		decodeString(responseKey, 20 - Drawable.resolveOpacity(0, 0), TextUtils.indexOf("", "", 0) + 1368,
				responsePrefix);
		StringBuilder responseLogWithPrefix = responseLog.append(((String) responsePrefix[0]).intern());
		responseLogger.log(debug, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, response, responseLogWithPrefix));
		DESFireUtil.invalidResponseISO(response);

		// A 2-byte answer is only the status word, so an empty array is returned instead of a
		// body.
		if (response.length == 2) {
			stepCounter = (branchCounter + 3) % 128;
			return new byte[0];
		}
		// The trailing 2-byte status word is stripped from every longer answer. A 38-byte response
		// leaves 36 bytes.
		byte[] data = Arrays.copyOfRange(response, 0, response.length - 2);
		// Only a 36-byte body is treated as a protected answer: 4 header bytes, a 16-byte random
		// at 4..20 and a 16-byte cryptogram at 20..36 (4 + 16 + 16 = 36). Any other length is
		// returned unchanged.
		if (data.length == 36) {
			int counter = stepCounter + 47;
			int state = counter % 128;
			branchCounter = state;
			if ((counter % 2 != 0 ? data[1] == 81 : data[0] == 111) && data[1] == 34) {
				byte tagByte = data[2];
				if (tagByte == -123) {
					int step = state + 59;
					stepCounter = step % 128;
					if (step % 2 == 0 ? tagByte == 33 : data[3] == 32) {
						state += 31;
						stepCounter = state % 128;
						byte[] random = Arrays.copyOfRange(data, 4, 20);
						byte[] encrypted = Arrays.copyOfRange(data, 20, data.length);
						// The cryptogram is CBC-decrypted with a 16-byte all-zero IV under the
						// encryption key. The MAC step below uses the separate MAC key.
						byte[] decrypted = getmCbcAESCryptogram().decrypt(new byte[16], encrypted, encryptionKey);
						// Zero padding is removed only after combining with the random, so the
						// returned data is the unpadded result.
						data = removeZeroPadding(((EcKeyCodec) CardSession.getProvider()).combine(decrypted, random));
						Cipher2 ecbCipher = getmEcbAESCryptogram();
						// The MAC input is the random followed by the unpadded data, in that
						// order.
						byte[] mac = ecbCipher.encrypt(macKey,
								((EcKeyCodec) CardSession.getProvider()).concat(new byte[][]{random, data}));
						// Keep the odd-indexed bytes of the first block.
						int oddIndex = 1;
						int targetIndex = 0;
						// The loop runs 8 times and moves indices 1, 3, ..., 15 to 0..7. Only
						// those 8 bytes are sent, so the rest of the MAC is ignored.
						while (oddIndex < 16) {
							branchCounter = (stepCounter + 43) % 128;
							mac[targetIndex] = mac[oddIndex];
							oddIndex += 2;
							targetIndex++;
						}
						byte[] truncatedMac = Arrays.copyOfRange(mac, 0, 8);
						// The 13 bytes are a 5-byte header (class 00, instruction 0x82, P1 and P2
						// 00, Lc 8) followed by the 8 truncated MAC bytes.
						byte[] macApdu = new byte[13];
						macApdu[0] = 0;
						macApdu[1] = -126;
						macApdu[2] = 0;
						macApdu[3] = 0;
						macApdu[4] = 8;
						System.arraycopy(truncatedMac, 0, macApdu, 5, truncatedMac.length);

						Logger2 macLogger = modulesObj.logger;
						LogLevel macLevel = LogLevel.DEBUG;
						StringBuilder macCommandLog = new StringBuilder();
						long elapsed = SystemClock.elapsedRealtime();
						char macCommandKey = (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 44217);
						Object[] macCommandPrefix = new Object[1];
						decodeString(macCommandKey, Color.red(0) + 23,
								1345 - (ViewConfiguration.getDoubleTapTimeout() >> 16), macCommandPrefix);
						StringBuilder macCommandLogWithPrefix = macCommandLog
								.append(((String) macCommandPrefix[0]).intern());
						macLogger.log(macLevel, tag,
								ViewUtils.appendEncoded((EcKeyCodec) mUtility, macApdu, macCommandLogWithPrefix));

						byte[] macResponse = ((com.google.android.material.datepicker.h_2) modulesObj.reader)
								.n(macApdu);
						Logger2 macResponseLogger = modulesObj.logger;
						StringBuilder macResponseLog = new StringBuilder();
						Object[] macResponsePrefix = new Object[1];
						decodeString((char) (20642 - TextUtils.indexOf("", '0', 0, 0)),
								19 - ImageFormat.getBitsPerPixel(0), 1368 - TextUtils.indexOf("", "", 0, 0),
								macResponsePrefix);
						StringBuilder macResponseLogWithPrefix = macResponseLog
								.append(((String) macResponsePrefix[0]).intern());
						macResponseLogger.log(macLevel, tag,
								ViewUtils.appendEncoded((EcKeyCodec) mUtility, macResponse, macResponseLogWithPrefix));
						// The MAC exchange must end in an accepted status word. The caller still
						// gets the decrypted data, not this response.
						DESFireUtil.invalidResponseISO(macResponse);
					}
				}
			}
		}
		return data;
	}
}
