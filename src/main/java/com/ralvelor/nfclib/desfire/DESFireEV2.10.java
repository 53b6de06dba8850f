package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import core.LogLevel;
import core.SessionKey;

import exceptions.ApduStatusException;
import exceptions.InvalidResponseException;

import logging.LogHelper;

import platform.CardPlatform;

import utils.ByteUtility;

/*
 * INTERNAL: Implementation of the DESFire EV2 commands.
 *
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

	private static int decode;
	private static int AndroidApduHandler;

	/**
	 * When false, change-key payloads are built by the EV1 implementation instead of the EV2 IV
	 * and MAC scheme.
	 */
	boolean mIsEv2Authenticated = false;
	/**
	 * Goes into both IVs and the MACed command buffer. With a 4-byte TI, the IV input is 2 + 4 + 2
	 * + 8 = 16 bytes, one AES block.
	 */
	private byte[] mTranscationIdentifier = null;
	/**
	 * Serialised as two bytes in the IVs and the command buffer. All three must use the same value
	 * for one command.
	 */
	private int mCommandCounter = 0;

	protected SessionKey macSessionKeyInfo = null;
	private byte[] mCmdIV = null;
	private byte[] mRspIV = null;

	/**
	 * Selects command byte 0xC6 instead of 0xC4 at the head of the buffer that gets MACed.
	 */
	private boolean ev2ChangeKey = false;

	/**
	 * When EV2 authentication is active, builds the ChangeKey payload: oldAutoKey, then the
	 * encrypted key data, then the MAC. The command byte, counter and TI are covered by the MAC
	 * but are not part of the returned array. Without EV2 authentication it falls back to the EV1
	 * path.
	 */
	@Override
	public byte[] getAESORISOAuthChangeKeyCipherKeyData(int keySettings, byte autoKeyNo ,byte[] oldAutoKey, byte[] newAutoKey,
			byte aKVersion, byte[] diversificationData, boolean ridformat, byte currentAUTHKeyVersion) {

		Object[] decoded = new Object[1];
		decodeString((char) (TextUtils.getTrimmedLength("") + 16387), (Process.myPid() >> 22) + 10,
				69 - (KeyEvent.getMaxKeyCode() >> 16), decoded);
		final String TAG = ((String) decoded[0]).intern();
		byte[] encKeyData = null;
		byte kno;

		if (mIsEv2Authenticated == false)
			return super.getAESORISOAuthChangeKeyCipherKeyData(keySettings,autoKeyNo ,oldAutoKey, newAutoKey, aKVersion, diversificationData, ridformat, currentAUTHKeyVersion);

		ByteUtility utility = (ByteUtility) mUtility;
		byte[] ivData = null ;
		byte mPrefix ;
		byte kVerion ;

		mPrefix = (byte)0xA5;
		kVerion = (byte)0x5A ;
		kno = autoKeyNo ;

		// IV for commands: A5 5A || TI || counter || zero padding, encrypted with the session key
		ivData = utility.intToBytes(mCommandCounter, 2);
		ivData = utility.concatenateArray(new byte[] { mPrefix ,kVerion},
		        mTranscationIdentifier,
				ivData, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

		decodeString((char) (-1 - MotionEvent.axisFromString("")), (KeyEvent.getMaxKeyCode() >> 16) + 36,
				View.resolveSizeAndState(0, 0, 0) + 1437, decoded);
		modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, ivData,
				new StringBuilder().append(((String) decoded[0]).intern())));
		Arrays.fill(mIV, (byte) 0x0);
		decodeString((char) (33485 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
				(Process.getThreadPriority(0) + 20 >> 6) + 22, 1473 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
				decoded);
		modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, mIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		mCmdIV = mEcbAESCryptogram.encrypt(null, ivData, sessionKey);
		decodeString((char) (55643 - View.resolveSize(0, 0)), 39 - TextUtils.lastIndexOf("", '0', 0),
				(ViewConfiguration.getDoubleTapTimeout() >> 16) + 1495, decoded);
		modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, mCmdIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		// IV for responses: 5A A5 || TI || counter || zero padding
		ivData = utility.intToBytes(mCommandCounter, 2);
		// Differs from the command IV only in the swapped prefix, 5A A5 instead of A5 5A.
		ivData = utility.concatenateArray(new byte[] { kVerion, mPrefix}, mTranscationIdentifier,
				ivData, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

		decodeString((char) (17839 - ExpandableListView.getPackedPositionType(0L)),
				(ViewConfiguration.getEdgeSlop() >> 16) + 37, 1535 - (Process.myTid() >> 22), decoded);
		modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, ivData,
				new StringBuilder().append(((String) decoded[0]).intern())));
		Arrays.fill(mIV, (byte) 0x0);
		decodeString((char) (33485 - TextUtils.getCapsMode("", 0, 0)), 22 - TextUtils.getTrimmedLength(""),
				1473 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
		modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, mIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		mRspIV = mEcbAESCryptogram.encrypt(null, ivData, sessionKey);
		decodeString((char) (45678 - (Process.myTid() >> 22)), (Process.getThreadPriority(0) + 20 >> 6) + 41,
				(ViewConfiguration.getScrollDefaultDelay() >> 16) + 1572, decoded);
		modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, mRspIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		// Changing the key that is currently authenticated, with keySettings 0, sends the padded
		// new key only: no XOR and no CRC.
		if (kno == mCurrentKeyNo && keySettings == 0) {
			if (ridformat) {
				// The key version is appended before padding, so it is encrypted with the key.
				newAutoKey = ((ByteUtility) mUtility).appendByte(newAutoKey, aKVersion);
			}
			
			newAutoKey = addPadding(newAutoKey);
			
			encKeyData = encrypt(newAutoKey);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			decodeString((char) (ExpandableListView.getPackedPositionGroup(0L) + 47700),
					38 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
					Gravity.getAbsoluteGravity(0, 0) + 1647, decoded);
			modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, encKeyData,
					new StringBuilder().append(((String) decoded[0]).intern())));
			byte[] cmdBuf = null;
			if (ev2ChangeKey == false) {
				ByteUtility cmdUtility = (ByteUtility) mUtility;
				// MAC input: command byte || counter (2 bytes) || TI || oldAutoKey || encKeyData.
				cmdBuf = cmdUtility.concatenateArray(new byte[] { (byte) 0xC4 },
						cmdUtility.intToBytes(mCommandCounter, 2), mTranscationIdentifier, oldAutoKey, encKeyData);
			} else {
				ByteUtility cmdUtility = (ByteUtility) mUtility;
				cmdBuf = cmdUtility.concatenateArray(new byte[] { (byte) 0xC6 },
						cmdUtility.intToBytes(mCommandCounter, 2), mTranscationIdentifier, oldAutoKey, encKeyData);
			}
			
			byte[] cmacBuff = calculateMac(cmdBuf);

			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			decodeString((char) (30682 - (Process.getThreadPriority(0) + 20 >> 6)),
					32 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
					1821 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded);
			modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, cmacBuff,
					new StringBuilder().append(((String) decoded[0]).intern())));
			
			ByteUtility resultUtility = (ByteUtility) mUtility;
			return resultUtility.concatenateArray(oldAutoKey, resultUtility.mergeArrays(encKeyData, cmacBuff));

		} else {

			// The CRC is taken over the plain new key, before the XOR and before any version byte
			// is appended.
			int crcKey = ((ByteUtility) mUtility).crc32(newAutoKey);
			int count = 0;
			int arrOffset = 0;

			// The XOR below writes into the caller's newAutoKey array in place. With 8 bytes of
			// diversification data, the pattern repeats every 8 bytes. For a 16-byte key, byte 9
			// is XORed with diversificationData[1].
			if (diversificationData.length == 8) {
				decode = (AndroidApduHandler + 85) % 128;
				for (count = 0; count < newAutoKey.length; count++) {
					decode = (AndroidApduHandler + 113) % 128;
					arrOffset = count % 8;
					newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[arrOffset]);
				}
				AndroidApduHandler = (decode + 37) % 128;
			} else if(newAutoKey.length == 24) {
				decode = (AndroidApduHandler + 73) % 128;
				for (count = 0; count < newAutoKey.length; count++) {
					arrOffset = count % 16;
					newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[arrOffset]);
					AndroidApduHandler = (decode + 21) % 128;
				}
			} else {
				
				// Uses diversificationData at the same index, so it must be at least as long as
				// newAutoKey.
				for(count=0; count < newAutoKey.length; ){
					
					int step = AndroidApduHandler + 39;
					decode = step % 128;
					if(step%2!=0){
						
						newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[count]);
						count+=50;
						continue;
					}
					
					newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[count]);
					count++;
					
				}
				
			}
			
			if (ridformat) {
				decode = (AndroidApduHandler + 53) % 128;
				newAutoKey = ((ByteUtility) mUtility).appendByte(newAutoKey, aKVersion);
			}
			// CRC bytes are appended least significant first. For example, 0x11223344 becomes 44
			// 33 22 11.
			byte[] tempKey = ((ByteUtility) mUtility).concatenateArray(newAutoKey, new byte[] { (byte) crcKey, (byte) (crcKey >> 8),
					(byte) (crcKey >> 16), (byte) (crcKey >>> 24) });
			
			tempKey = addPadding(tempKey);

			encKeyData = encrypt(tempKey);

			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			float complexToFloat = TypedValue.complexToFloat(0);
			decodeString((char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 47700),
					38 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
					Process.getGidForName("") + 1648, decoded);
			modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, encKeyData,
					new StringBuilder().append(((String) decoded[0]).intern())));

			byte[] cmdBuf = null;
			if (ev2ChangeKey == false) {
				
				ByteUtility cmdUtility = (ByteUtility) mUtility;
				cmdBuf = cmdUtility.concatenateArray(new byte[] { (byte) 0xC4 }, cmdUtility.intToBytes(mCommandCounter, 2),
						mTranscationIdentifier, oldAutoKey, encKeyData);
				
			} else {
				ByteUtility cmdUtility = (ByteUtility) mUtility;
				cmdBuf = cmdUtility.concatenateArray(new byte[] { (byte) 0xC6 }, cmdUtility.intToBytes(mCommandCounter, 2),
						mTranscationIdentifier, oldAutoKey, encKeyData);
			   
				decodeString((char) (33448 - TextUtils.lastIndexOf("", '0', 0)), 91 - Drawable.resolveOpacity(0, 0),
						(Process.getThreadPriority(0) + 20 >> 6) + 1685, decoded);
				modulesObj.logger.log(LogLevel.DEBUG, TAG, ((String) decoded[0]).intern());
				long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
				decodeString((char) (58212 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1)),
						45 - (ViewConfiguration.getFadingEdgeLength() >> 16), View.MeasureSpec.getMode(0) + 1776, decoded);
				modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, cmdBuf,
						new StringBuilder().append(((String) decoded[0]).intern())));
			}

			byte[] cmacBuff = calculateMac(cmdBuf);

			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			decodeString((char) (30682 - (Process.getThreadPriority(0) + 20 >> 6)),
					32 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
					1821 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded);
			modulesObj.logger.log(LogLevel.DEBUG, TAG, LogHelper.formatHex((ByteUtility) mUtility, cmacBuff,
					new StringBuilder().append(((String) decoded[0]).intern())));
			
			ByteUtility resultUtility = (ByteUtility) mUtility;
			return resultUtility.concatenateArray(oldAutoKey, resultUtility.mergeArrays(encKeyData, cmacBuff));

		}

	}
	
	/**
	 * Reads key set versions of the selected application with command 0x64, parameters 40 80. The
	 * command is sent plain and the response is checked as MACed.
	 */
	@Override
	public byte[] getAllKeySetVersion() {
		
		int check = decode + 29;
		AndroidApduHandler = check % 128;
		if (check % 2 == 0) {
			throw null;
		}

		byte[] apdu;

		try {
			// Application 0 is rejected before anything is sent.
			if (mSelectedApplication == 0) {
				Object[] decoded = new Object[1];
				decodeString((char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 38894),
						54 - TextUtils.getCapsMode("", 0, 0), 1026 - TextUtils.indexOf("", '0'), decoded);
				String str = ((String) decoded[0]).intern();
				throw new ApduStatusException(str, 0);
			}
			
			DESFireCommand command = new DESFireCommand((byte) 0x64, new byte[] { 0x40, (byte) 0x80 }, IDESFireEV1.CommunicationType.Plain, getCommandSet());
			DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.MACed, getCommandSet());

			transceive(command, response);

			response.invalidResponse();
			apdu = response.getData();

			Object[] decoded = new Object[1];
			decodeString((char) (TextUtils.indexOf("", '0', 0) + 16388), (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 10,
					68 - TextUtils.lastIndexOf("", '0', 0), decoded);
			String tag = ((String) decoded[0]).intern();
			float length = PointF.length(0.0F, 0.0F);
			decodeString((char) (500 - Color.argb(0, 0, 0, 0)), 27 - View.MeasureSpec.getSize(0),
					(length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1081, decoded);
			modulesObj.logger.log(LogLevel.DEBUG, tag, new StringBuilder().append(((String) decoded[0]).intern())
					.append(((ByteUtility) mUtility).toHex(apdu)).toString());
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] decoded = new Object[1];
			decodeString((char) (ViewConfiguration.getEdgeSlop() >> 16), 38 - TextUtils.lastIndexOf("", '0', 0),
					(ViewConfiguration.getScrollDefaultDelay() >> 16) + 640, decoded);
			throw new InvalidResponseException(((String) decoded[0]).intern(), 0);
		}

		AndroidApduHandler = (decode + 63) % 128;
		return apdu;

	}

	/**
	 * Defaults to STANDARD. This also covers getVersion returning null or too few bytes; only byte
	 * 3 of the version can select EXTENDED.
	 */
	@Override
	public CardPlatform getCardPlatForm() {
		AndroidApduHandler = (DESFireEV2.decode + 101) % 128;
		CardPlatform platform = CardPlatform.STANDARD;
		byte[] version = getVersion();
		if (version != null) {
			int counter = DESFireEV2.decode;
			int next = counter + 99;
			AndroidApduHandler = next % 128;
			if (next % 2 == 0 ? version.length > 3 : version.length > 4) {
				counter += 97;
				AndroidApduHandler = counter % 128;
				if ((counter % 2 == 0 ? version[3] == 57 : version[3] == 66) || version[3] == 67) {
					platform = CardPlatform.EXTENDED;
				}
			}
		}
		return platform;
	}

	/**
	 * Computes an 8-byte MAC with the given key, not the session key. For AES it uses a CMAC
	 * truncated to the odd-indexed bytes; otherwise it uses the ISO CMAC. The session key and the
	 * MAC session key are swapped in for the calculation and put back before returning.
	 */
	public byte[] getDAMMAC(byte[] data, SessionKey macSessionKeyInfo, boolean isAes) {
		int next;
		if (isAes) {
			// The IV size follows the block size: 16 bytes for AES, 8 otherwise.
			mIV = new byte[16];
			next = AndroidApduHandler + 49;
		} else {
			mIV = new byte[8];
			next = AndroidApduHandler + 63;
		}
		decode = next % 128;
		Arrays.fill(mIV, (byte) 0);

		// Use the given key temporarily as session key, restored below
		SessionKey savedSessionKey = this.sessionKey;
		SessionKey savedMacSessionKeyInfo = this.macSessionKeyInfo;
		this.macSessionKeyInfo = macSessionKeyInfo;
		this.sessionKey = macSessionKeyInfo;

		byte[] mac;
		if (!isAes) {
			mac = generateCMACISO(data);
		} else {
			int check = AndroidApduHandler + 103;
			decode = check % 128;
			if (check % 2 != 0) {
				Arrays.fill(mIV = new byte[27], (byte) 1);
			} else {
				Arrays.fill(mIV = new byte[16], (byte) 0);
			}
			mac = getmEcbAESCryptogram().computeMac(this.sessionKey, data);
		}

		if (isAes) {
			decode = (AndroidApduHandler + 65) % 128;
			// Keep the odd-indexed bytes of the AES MAC
			int src = 1;
			int dst = 0;
			// Moves bytes 1, 3, ..., 15 of the 16-byte MAC to positions 0 to 7, overwriting the
			// front of mac in place.
			while (src < 16) {
				mac[dst] = mac[src];
				src += 2;
				dst++;
			}
		}

		// A new 8-byte array is returned, so the caller does not share the MAC buffer.
		byte[] result = Arrays.copyOfRange(mac, 0, 8);
		this.sessionKey = savedSessionKey;
		this.macSessionKeyInfo = savedMacSessionKeyInfo;
		return result;
	}

}
