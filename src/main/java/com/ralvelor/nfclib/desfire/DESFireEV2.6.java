package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import app.nfc.KeyType;

import app.util.ViewUtils;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import errors.ApduException;
import errors.ApduStatusException;
import errors.TagException2;

import core.SessionKey;
import core.LogLevel;

class DESFireEV2 extends DESFireEV1 implements IDESFireEV2{
	boolean mIsEv2Authenticated = false;
	// counters whose parity drives the integrity checks below
	private static int decodeIndex;
	private static int apduIndex;
	private byte[] mMacBuffer = null;
	protected int iSAI = 0;
	private byte[] mTranscationIdentifier = null;
	private int mCommandCounter = 0;
	private byte[] mCmdIV = null;
	private byte[] mRspIV = null;
	private boolean ev2ChangeKey = false;

	@Override
	public void authenticateEV2First(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities) {
		decodeIndex = (apduIndex + 115) % 128;
		authenticateEV2(false, keyNo, sessionKey, pcdCapabilities);
		int counter = apduIndex + 97;
		decodeIndex = counter % 128;
		if ((counter % 2) != 0) {
			throw null;
		}
	}

	@Override
	public void authenticateEV2NonFirst(int keyNo, SessionKey sessionKey) {
		apduIndex = (decodeIndex + 21) % 128;
		// Only key numbers 0x00 to 0x23 are accepted. A null session key is rejected with
		// ApduException before any exchange.
		if (keyNo >= 0x00 && keyNo <= 0x23) {
			if (sessionKey != null) {
				// true selects the non-first variant. No PCD capabilities are sent.
				authenticateEV2(true, keyNo, sessionKey, null);
			} else {
				// decodes the error message into out[0]
				Object[] out = new Object[1];
				decryptString((char) (ViewConfiguration.getTapTimeout() >> 16),
						22 - (ViewConfiguration.getWindowTouchSlop() >> 8),
						5594 - (ViewConfiguration.getScrollDefaultDelay() >> 16), out);
				throw new ApduException(((String) out[0]).intern(), 0);
			}
		} else {
			Object[] out = new Object[1];
			decryptString((char) (TextUtils.indexOf("", '0', 0, 0) + 1),
					18 - KeyEvent.getDeadChar(0, 0),
					Color.argb(0, 0, 0, 0) + 5576, out);
			throw new ApduException(((String) out[0]).intern(), 0);
		}
		apduIndex = (decodeIndex + 61) % 128;

	}

	@Override
	public void authenticateISO(int keyNo, KeyType keyType, SessionKey sessionKey,
			IDESFireEV1.AuthType authType) {
		apduIndex = (decodeIndex + 71) % 128;
		// The key number is remapped for SAI before the parent authentication runs.
		keyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
				this.iSAI, keyNo);
		super.authenticateISO(keyNo, keyType, sessionKey, authType);
		apduIndex = (decodeIndex + 97) % 128;
		if ((apduIndex % 2) == 0) {
			throw null;
		}
	}

	@Override
	public final byte[] calcMAC(DESFireCommand dc) {
		byte[] indata = dc.mData;
		byte[] tempMAC = null;

		switch (mCurrentAuth) {
		case AES:
			if (mIsEv2Authenticated) {
				IDESFireEV1.CommandSet cmdSet = dc.mCmdSet;
				if (cmdSet == IDESFireEV1.CommandSet.Native) {
					if (mMacBuffer != null) {
						decodeIndex = (apduIndex + 51) % 128;
						if ((decodeIndex % 2) != 0) {
							dc.mData = ((EcKeyCodec) mUtility)
									.concatAll(new byte[][]{dc.mData, mMacBuffer, null, null});
						} else {
							dc.mData = ((EcKeyCodec) mUtility)
									.concatAll(new byte[][]{mMacBuffer, dc.mData});
						}
						// The buffered MAC bytes are consumed once and then dropped, so they join
						// only the next MACed native command.
						mMacBuffer = null;
					}

					byte[] macHeader;
					// ONLY COMMAND +CMDCTR+TI
					boolean headerOnly = false;
					if (dc.mHeader.length == 1) {
						int counter = decodeIndex + 123;
						apduIndex = counter % 128;
						if ((counter % 2) == 0) {
							byte[] data = dc.mData;
							// always throws ArithmeticException
							int trap = 86 / 0;
							headerOnly = data == null;
						} else {
							headerOnly = dc.mData == null;
						}
					}
					if (headerOnly) {
						apduIndex = (decodeIndex + 47) % 128;
						// The MAC input is the command byte, the 2-byte command counter, the
						// transaction identifier, then the header without its first byte, then the
						// data. When the header is one byte and there is no data, only the first
						// three parts are used.
						macHeader = ((EcKeyCodec) mUtility).concatWithPrefix(dc.getCommand(),
								new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
										mTranscationIdentifier});
					} else {
						macHeader = ((EcKeyCodec) mUtility).concatWithPrefix(
								dc.getCommand(),
								new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
										mTranscationIdentifier,
										Arrays.copyOfRange(dc.mHeader, 1,
												dc.mHeader.length),
										dc.mData});
					}
					
					Logger2 logger = modulesObj.logger;
					Object[] tagOut = new Object[1];
					decryptString((char) (16387 - TextUtils.indexOf("", "", 0)),
							11 - Long.signum(SystemClock.uptimeMillis()),
							68 - ImageFormat.getBitsPerPixel(0), tagOut);
					String tag = ((String) tagOut[0]).intern();
					StringBuilder message = new StringBuilder();
					float maxVolume = AudioTrack.getMaxVolume();
					Object[] prefixOut = new Object[1];
					decryptString((char) (935 - TextUtils.lastIndexOf("", '0', 0)),
							TextUtils.indexOf("", '0', 0) + 23,
							(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4960, prefixOut);
					message.append(((String) prefixOut[0]).intern()).append(macHeader.length);
					Object[] suffixOut = new Object[1];
					decryptString((char) (18913 - Long.signum(SystemClock.uptimeMillis())),
							(ViewConfiguration.getScrollBarSize() >> 8) + 10,
							(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4983, suffixOut);
					message.append(((String) suffixOut[0]).intern());
					// Logs the MAC input length and bytes before the MAC is computed. The same
					// input is logged again after the call.
					logger.log(LogLevel.DEBUG, tag,
							ViewUtils.appendEncodedV((EcKeyCodec) mUtility, macHeader, message));
					
					tempMAC = calculateMac(macHeader);
					logger = modulesObj.logger;
					tagOut = new Object[1];
					decryptString((char) (16387 - Color.alpha(0)),
							9 - ImageFormat.getBitsPerPixel(0),
							69 - (ViewConfiguration.getTouchSlop() >> 8), tagOut);
					tag = ((String) tagOut[0]).intern();
					message = new StringBuilder();
					float scrollFriction = ViewConfiguration.getScrollFriction();
					prefixOut = new Object[1];
					decryptString((char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
							Color.alpha(0) + 27,
							(ViewConfiguration.getMaximumFlingVelocity() >> 16) + 4993, prefixOut);
					message.append(((String) prefixOut[0]).intern()).append(macHeader.length);
					suffixOut = new Object[1];
					decryptString((char) (18912 - (ViewConfiguration.getTapTimeout() >> 16)),
							KeyEvent.normalizeMetaState(0) + 10,
							(android.os.Process.myTid() >> 22) + 4983, suffixOut);
					message.append(((String) suffixOut[0]).intern());
					logger.log(LogLevel.DEBUG, tag,
							ViewUtils.appendEncodedV((EcKeyCodec) mUtility, macHeader, message));

				} else if (dc.mHeader.length > 5
						&& cmdSet == IDESFireEV1.CommandSet.ISO) {
					// ISO framing skips the first 5 header bytes, so only the part after them
					// enters the MAC.
					byte[] macHeader = ((EcKeyCodec) mUtility).concatWithPrefix(
							dc.getCommand(),
							new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
									mTranscationIdentifier,
									Arrays.copyOfRange(dc.mHeader, 5,
											dc.mHeader.length), dc.mData});
					tempMAC = calculateMac(macHeader);
				} else if (dc.mHeader.length <= 5
						&& cmdSet == IDESFireEV1.CommandSet.ISO) {
					// With a header of 5 bytes or fewer, no header bytes enter the MAC.
					byte[] macHeader = ((EcKeyCodec) mUtility).concatWithPrefix(
							dc.getCommand(),
							new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
									mTranscationIdentifier, dc.mData});
					tempMAC = calculateMac(macHeader);
				}

				// dc.mData is put back to its value on entry, so the buffered bytes change only
				// the MAC input and never the data that is sent.
				dc.mData = indata;
				break;
			}
		// Reached by fall-through from AES when EV2 authentication is not active, or directly for
		// any other auth mode. Either way the parent's MAC is used.
		default:
			indata = super.calcMAC(dc);
			apduIndex = (decodeIndex + 85) % 128;
			if ((apduIndex % 2) == 0) {
				throw null;
			}
			return indata;
		}
		return tempMAC;
	}

	@Override
	public void changeKey(int KeyNo, KeyType KeyType, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		try {
			// The key number is remapped when SAI is enabled for the selected application.
			KeyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
					this.iSAI, KeyNo);
			ev2ChangeKey = false;
			DESFireResponse dr = changeKeyHelper(0, KeyNo, oldKey,
					newKey, keyVersion, KeyType, (byte) -60);
			dr.invalidResponse();
			Logger2 logger = modulesObj.logger;
			Object[] tagOut = new Object[1];
			decryptString((char) (16388 - Long.signum(SystemClock.elapsedRealtime())),
					Color.argb(0, 0, 0, 0) + 10,
					69 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), tagOut);
			String tag = ((String) tagOut[0]).intern();
			Object[] messageOut = new Object[1];
			decryptString((char) (TextUtils.indexOf("", '0', 0, 0) + 48564),
					(ViewConfiguration.getTouchSlop() >> 8) + 24,
					1388 - TextUtils.getOffsetAfter("", 0), messageOut);
			logger.log(
					LogLevel.DEBUG,
					tag,
					((String) messageOut[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] out = new Object[1];
			decryptString((char) KeyEvent.keyCodeFromString(""),
					39 - View.MeasureSpec.makeMeasureSpec(0, 0),
					640 - KeyEvent.keyCodeFromString(""), out);
			throw new ApduStatusException(((String) out[0]).intern(), 0);
		}
		
		apduIndex = (decodeIndex + 29) % 128;
		Logger2 logger = modulesObj.logger;
		Object[] tagOut = new Object[1];
		decryptString((char) (View.resolveSize(0, 0) + 16387),
				View.combineMeasuredStates(0, 0) + 10,
				69 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), tagOut);
		String tag = ((String) tagOut[0]).intern();
		float complexValue = TypedValue.complexToFloat(0);
		Object[] messageOut = new Object[1];
		decryptString((char) (32562 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)),
				View.resolveSizeAndState(0, 0, 0) + 25,
				Color.alpha(0) + 1412, messageOut);
		logger.log(
				LogLevel.DEBUG,
				tag,
				((String) messageOut[0]).intern());
		apduIndex = (decodeIndex + 27) % 128;
	}

	@Override
	public DESFireResponse changeKeyCommandTransfer(final byte[] paramData) {
		final IDESFireEV1.CommunicationType commMode = IDESFireEV1.CommunicationType.Plain;

		// The command byte is 0xC6 when ev2ChangeKey is set and 0xC4 otherwise. changeKey always
		// clears the flag first.
		final DESFireCommand dc = new DESFireCommand(ev2ChangeKey ? (byte) -58
				: (byte) -60, paramData, commMode, getCommandSet());
		final DESFireResponse dr = new DESFireResponse(commMode, this
				.getCommandSet());

		// All command frames are sent before any additional response frames are fetched.
		while (dc.hasAdditionalFrame()) {
			byte[] respData = ((com.google.android.material.datepicker.h_2) modulesObj.transport)
					.n(dc
							.getFrameDESFireEV2(maxAPDULength, piccFrameSize));
			dr.addFrame(respData);
		}

		while (dr.hasAdditionalFrame()) {
			byte[] respData = ((com.google.android.material.datepicker.h_2) modulesObj.transport)
					.n(dr.additionalFrame());
			dr.addFrame(respData);
		}
		dr.invalidResponse();

		if (mIsEv2Authenticated && dr.mData != null) {
			mCommandCounter++;
			byte[] counter = ((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2);
			// After a successful EV2-authenticated change-key response, the command counter
			// advances and both session IVs are re-derived. Each IV input is a 2-byte label, the
			// transaction identifier, the 2-byte counter and 8 zero bytes, encrypted with a zeroed
			// mIV. With a 4-byte identifier that input is 2+4+2+8 = 16 bytes, one AES block.
			byte[] ivData = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					new byte[] { (byte) 0xA5, 0x5A }, mTranscationIdentifier,
					counter,
					new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 } });
			// mIV is cleared before each derivation so the encryption does not chain from the
			// previous IV.
			Arrays.fill(mIV, (byte) 0x00);
			mCmdIV = super.aes(ivData, DESFireConstants.CipherMode.ENCRYPT);
			// The response IV differs from the command IV only in the swapped label bytes, 5A A5
			// instead of A5 5A.
			ivData = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					new byte[] { 0x5A, (byte) 0xA5 }, mTranscationIdentifier,
					counter,
					new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 } });
			Arrays.fill(mIV, (byte) 0x00);
			mRspIV = super.aes(ivData, DESFireConstants.CipherMode.ENCRYPT);
		}
		return dr;
	}

	@Override
	public void changeMISMARTKey(int KeyNo, KeyType KeyType, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		decodeIndex = (apduIndex + 73) % 128;
		if (((decodeIndex % 2) != 0) ? (KeyNo != 94) : (KeyNo != 16))  {
			// Key numbers 0x11 and 0x12 are always accepted. Other numbers are rejected unless
			// they pass the check above.
			if (KeyNo != 0x11 && KeyNo != 0x12) {
				float minVolume = AudioTrack.getMinVolume();
				Object[] out = new Object[1];
				decryptString((char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 28525),
						41 - (android.os.Process.myPid() >> 22),
						1108 - ExpandableListView.getPackedPositionType(0L), out);
				throw new ApduException(((String) out[0]).intern(), 0);
			}
		}
		changePICCKeys(KeyNo, KeyType, oldKey, newKey, keyVersion);
		apduIndex = (decodeIndex + 53) % 128;
	}

	@Override
	public void changePICCKeys(int KeyNo, KeyType KeyType, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		decodeIndex = (apduIndex + 85) % 128;
		// The selected application is overwritten with -1 before changeKey passes it to the SAI
		// remap.
		mSelectedApplication = -1;
		changeKey(KeyNo, KeyType, oldKey, newKey, keyVersion);
		apduIndex = (decodeIndex + 37) % 128;
	}

	@Override
	public void changeVCKey(int KeyNo, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		decodeIndex = (apduIndex + 85) % 128;
		if (KeyNo != 0x20) {
			decodeIndex = (apduIndex + 109) % 128;
			if (((decodeIndex % 2) != 0) ? (KeyNo != 0x53) : (KeyNo != 0x21))  {
				// Key numbers 0x20, 0x22 and 0x23 are always accepted.
				if (KeyNo != 0x22 && KeyNo != 0x23) {
					Object[] out = new Object[1];
					decryptString((char) Color.alpha(0),
							android.os.Process.getGidForName("") + 37,
							1149 - Drawable.resolveOpacity(0, 0), out);
					throw new ApduException(((String) out[0]).intern(), 0);
				}
			}
		}
		// VC keys are always changed as AES128 keys.
		changePICCKeys(KeyNo, KeyType.AES128, oldKey, newKey, keyVersion);
		apduIndex = (decodeIndex + 75) % 128;
	}

	@Override
	public void clearRecordFile(int fileNo) {
		apduIndex = (decodeIndex + 41) % 128;
		// The file number is remapped for SAI before the parent call runs.
		fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
				iSAI, fileNo);
		super.clearRecordFile(fileNo);
		decodeIndex = (apduIndex + 39) % 128;
		if ((decodeIndex % 2) != 0) {
			throw null;
		}
	}

	@Override
	public byte[] commitAndGetTransactionMac() {
		byte[] payload = new byte[] { 0x01 };
		// The commit is MACed only after EV2 authentication. The response is always read as plain.
		IDESFireEV1.CommunicationType commType = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
		DESFireCommand dc = new DESFireCommand((byte) 0xC7,
				payload, commType, mCmdSet);
		DESFireResponse dr = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
				mCmdSet);
		transceive(dc, dr);
		if (dr.getSW1SW2().length == 2) {
			// Three specific SW2 values are each mapped to their own TagException2 before the
			// generic status check runs.
			if (dr.getSW1SW2()[1] == (byte) 0x9D) {
				Object[] out = new Object[1];
				decryptString((char) (-1 - TextUtils.indexOf("", '0')),
						78 - Long.signum(ViewConfiguration.getZoomControlsTimeout()),
						(ViewConfiguration.getScrollBarSize() >> 8) + 3503, out);
				throw new TagException2(((String) out[0]).intern());
			} else if (dr.getSW1SW2()[1] == (byte) 0x9E) {
				Object[] out = new Object[1];
				decryptString((char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4694),
						88 - View.MeasureSpec.getSize(0),
						TextUtils.indexOf("", '0') + 3416, out);
				throw new TagException2(((String) out[0]).intern());
			} else if (dr.getSW1SW2()[1] == 0x0C) {
				Object[] out = new Object[1];
				decryptString((char) (42410 - (android.os.Process.myPid() >> 22)),
						KeyEvent.normalizeMetaState(0) + 84,
						Color.green(0) + 3580, out);
				throw new TagException2(((String) out[0]).intern());
			}
		}
		dr.invalidResponse();
		// Only the first 12 response bytes are returned. A shorter response raises
		// ApduStatusException.
		if (dr.getData().length >= 12)
			return Arrays.copyOfRange(dr.getData(), 0, 12);
		float minVolume = AudioTrack.getMinVolume();
		Object[] out = new Object[1];
		decryptString((char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 48407),
				37 - Long.signum(android.os.Process.getElapsedCpuTime()),
				3664 - KeyEvent.keyCodeFromString(""), out);
		throw new ApduStatusException(((String) out[0]).intern(), 0);
	}

}
