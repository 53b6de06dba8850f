package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;
import app.nfc.CardSession;
import nfc.KeyType;

import utils.CryptoUtilityImpl;
import ndef.NdefMessageWrapper;
import exception.ApduException;
import exception.ChannelException;
import logging.LogFormat;

import crypto.SessionKey;
import crypto.LogLevel;
import crypto.CryptoUtility;

import com.ralvelor.nfclib.desfire.DESFireConstants.CipherMode;
import com.ralvelor.nfclib.desfire.DESFireFile.DataFileSettings;
import com.ralvelor.nfclib.desfire.DESFireFile.FileSettings;
import com.ralvelor.nfclib.desfire.DESFireFile.FileType;
import com.ralvelor.nfclib.desfire.DESFireFile.RecordFileSettings;
import com.ralvelor.nfclib.desfire.DESFireFile.ValueFileSettings;
import com.ralvelor.nfclib.desfire.IDESFireEV1.AuthType;

/***********************************************************************************
 *
 * DESFireEV2 class is for DESFire EV2 cards and inherits DESFireEV1 class.
 *
 * Applications using DESFireEV2 class can make the use of methods defined in
 * IDESFireEV2 interface
 *
 ************************************************************************************/

class DESFireEV2 extends DESFireEV1 implements IDESFireEV2{

	private static int decode;
	private static int AndroidApduHandler;
	boolean mIsEv2Authenticated = false;
	protected SessionKey macSessionKeyInfo = null;
	
	/**
	 * Builds the 32 byte default key block for a MISmartApp (7 random bytes
	 * followed by the key and its version) and encrypts it with the given
	 * session key. The current authentication state is restored afterwards.
	 * 
	 * @param sk
	 *            session key used for the encryption
	 * @param type
	 *            key type, selects the IV length
	 * @param akid
	 *            key data
	 * @param j0
	 *            key version
	 * 
	 * @return encrypted key block
	 */
	@Override
	public byte[] generateEncryptedMISmartAppDefaultKey(SessionKey sk, KeyType type,
			byte[] akid, byte j0) {

		AndroidApduHandler = (decode + 41) % 128;
		// Key block content is 7 random bytes, then akid, then the version byte j0.
		byte[] konarec = ((CryptoUtilityImpl) mUtility).appendByte(akid, j0);
		byte[] rndOneAndSeven = ((NdefMessageWrapper) mCrypto).randomBytes(7);
		// Fixed 32-byte block, zero-filled, so any space after the key data stays zero. With a
		// 16-byte akid the data is 7 + 16 + 1 = 24 bytes and the last 8 bytes are zero. An akid
		// longer than 24 bytes makes the arraycopy below throw.
		byte[] SK = new byte[32];
		Arrays.fill(SK, (byte) 0);
		CryptoUtility mUtilTemp = mUtility;
		byte[][] parts = new byte[][] { rndOneAndSeven, konarec };
		byte[] sKey = ((CryptoUtilityImpl) mUtilTemp)
				.concatAll(parts);
		System.arraycopy(sKey, 0, SK, 0, sKey.length);

		// keep the current authentication state, it is restored below
		AuthType prevAuthType = AuthType.Native;
		byte[] odiv = new byte[] {};
		boolean mIsEv1Authenticated = false;
		boolean prevEv2Authenticated = false;
		SessionKey mSessionKey = null;
		int mCurrentKeyNo = -1;
		SessionKey macSess = null;
		// Save the IV, session key, flags, key number, auth type and MAC session key only while
		// authenticated. The encryption below overwrites mIV and sessionKey, and these copies
		// bring them back.
		if (mIsAuthenticated || mIsEv2Authenticated) {
			odiv = Arrays.copyOfRange(mIV, 0, mIV.length);
			mSessionKey = this.sessionKey;
			mIsEv1Authenticated = mIsAuthenticated;
			prevEv2Authenticated = mIsEv2Authenticated;
			mCurrentKeyNo = this.mCurrentKeyNo;
			prevAuthType = mCurrentAuth;
			macSess = this.macSessionKeyInfo;
		}

		if (type == KeyType.AES128) {
			int counter = AndroidApduHandler + 29;
			decode = counter % 128;
			if (counter % 2 != 0) {
				mIV = new byte[65];
			} else {
				mIV = new byte[16];
			}
		} else {
			// Non-AES key types use an 8-byte IV.
			mIV = new byte[8];
		}
		// The IV starts at all zeros for this block.
		Arrays.fill(mIV, (byte) 0);
		// The cipher calls below read this.sessionKey, so sk must be set here before encrypting.
		this.sessionKey = sk;

		byte[] ToSend = SK;
		Object[] message = new Object[1];
		decryptString((char) (AndroidCharacter.getMirror('0') + 16339), Color.red(0) + 10,
				69 - (ViewConfiguration.getTouchSlop() >> 8), message);
		Object[] prefix = new Object[1];
		decryptString((char) (-1 - MotionEvent.axisFromString("")), TextUtils.getTrimmedLength("") + 23,
				5552 - (byte) KeyEvent.getModifierMetaStateMask(), prefix);
		float length = PointF.length(0.0F, 0.0F);
		Object[] suffix = new Object[1];
		decryptString((char) (ViewConfiguration.getTouchSlop() >> 8), -ImageFormat.getBitsPerPixel(0),
				2084 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), suffix);
		// The details text joins prefix, the number 32 (the block length) and suffix.
		StringBuilder details = new StringBuilder().append(((String) prefix[0]).intern()).append(32)
				.append(((String) suffix[0]).intern());
		modulesObj.logger.log(LogLevel.DEBUG, ((String) message[0]).intern(),
				LogFormat.appendEncoded((CryptoUtilityImpl) mUtility, ToSend, details));
		// The cipher is chosen by mCurrentAuth, not by type. Any auth type not listed leaves
		// ToSend as the unencrypted block.
		switch (this.mCurrentAuth) {
		case AES:
			ToSend = super.aes(SK, CipherMode.ENCRYPT);
			break;
		case Native:
			ToSend = super.tripleDesNative(SK,
					CipherMode.ENCRYPT);
			break;
		case ISO:
			 ToSend=tripleDes(SK,
		                CipherMode.ENCRYPT);
			break;
		default:
			 break;

		}
		if (!mIsAuthenticated) {
			int counter = AndroidApduHandler + 31;
			decode = counter % 128;
			if (counter % 2 != 0) {
				throw null;
			}
		}
		// Restore the state saved above, so the caller's session is unchanged after this call.
		if (mIsAuthenticated || mIsEv2Authenticated) {
			mIV = Arrays.copyOfRange(odiv, 0, odiv.length);
			this.sessionKey = mSessionKey;
			mIsAuthenticated = mIsEv1Authenticated;
			this.mCurrentKeyNo = mCurrentKeyNo;
			mCurrentAuth = prevAuthType;
			mIsEv2Authenticated = prevEv2Authenticated;
			this.macSessionKeyInfo = macSess;
		}
		int counter = AndroidApduHandler + 33;
		decode = counter % 128;
		if (counter % 2 != 0) {
			int trap = 43 / 0;
		}
		return ToSend;
	}
	
	/**
	 * Builds the settings bitmap for ChangeFileSettings. When additional
	 * access rights are present, the flag bit is set and the additional
	 * access conditions and rights are appended.
	 * 
	 * @param fileSettings
	 *            settings of the file
	 * 
	 * @return settings bitmap
	 * @throws ChannelException
	 *             when the file type is not supported
	 */
	@Override
	public byte[] generateFileSettingsBitMapForChangeFileSettings(FileSettings fileSettings) {

    	byte[] byteBitMap = FileSettings.toByteArray(fileSettings);
    	FileType fileType = fileSettings.type;
    	// TransactionMac files return the plain bitmap with nothing appended.
    	if (FileType.TransactionMac == fileType) {
    		int counter = decode + 23;
    		AndroidApduHandler = counter % 128;
    		if (counter % 2 == 0) {
    			throw null;
    		}
            return byteBitMap;
    	}
    	if (FileType.DataBackup != fileType) {
    		int counter = AndroidApduHandler + 99;
    		decode = counter % 128;
    		if (counter % 2 != 0) {
    			throw null;
    		}
    	}
    	if (FileType.DataBackup == fileType
    			|| FileType.DataStandard == fileType) {
    		// The cast requires the settings object to match its type field; a mismatch throws
    		// ClassCastException.
    		DataFileSettings datafileSettings = (DataFileSettings) fileSettings;
        	// Without additional access rights the bitmap is returned as FileSettings.toByteArray
        	// built it.
        	if (datafileSettings.getNumberOfAdditionalAccessRights() != null) {
        		// Bit 7 of the first byte flags that extra access data follows. That data is one
        		// byte with the count of additional access conditions, then the rights bytes.
        		byteBitMap[0] |= 0x80;
				byteBitMap = ((CryptoUtilityImpl) CardSession.getProvider()).concatAll(new byte[][] {byteBitMap, new byte[] {datafileSettings.getNumberOfAdditionalAccessConditions()}, datafileSettings.getNumberOfAdditionalAccessRights()});
        	}    		
    	} else if (FileType.RecordCyclic == fileType
    			|| FileType.RecordLinear == fileType) {
    		RecordFileSettings recordFileSettings = (RecordFileSettings) fileSettings;
    		if (recordFileSettings.getNumberOfAdditionalAccessRights() != null) {
    			AndroidApduHandler = (decode + 97) % 128;
    			byteBitMap[0] |= 0x80;
    			byteBitMap = ((CryptoUtilityImpl) CardSession.getProvider()).concatAll(new byte[][] {byteBitMap, new byte[] {recordFileSettings.getNumberOfAdditionalAccessConditions()}, recordFileSettings.getNumberOfAdditionalAccessRights()});
    		}    		

    	} else if (FileType.Value == fileType) {
    		ValueFileSettings valueFileSettings = (ValueFileSettings) fileSettings;
    		if (valueFileSettings.getNumberOfAdditionalAccessRights() != null) {
    			byteBitMap[0] |= 0x80;
				byteBitMap = ((CryptoUtilityImpl) CardSession.getProvider()).concatAll(new byte[][] {byteBitMap, new byte[] {valueFileSettings.getNumberOfAdditionalAccessConditions()}, valueFileSettings.getNumberOfAdditionalAccessRights()});
    		}    		
    	} else {
    		// Any other file type cannot be encoded here and throws ChannelException.
    		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    		Object[] message = new Object[1];
    		decryptString((char) TextUtils.getOffsetAfter("", 0), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 17,
    				5826 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), message);
            throw new ChannelException(((String) message[0]).intern());
    	}
    	return byteBitMap;
	
	}

	/**
	 * Generates the MAC used for MISmartApp activation, change key and
	 * change DAMCONF.
	 * 
	 * @param h1
	 *            DAM key record, 3 bytes
	 * @param mks
	 *            application key settings
	 * @param damConf
	 *            MISmartApp settings
	 * @param nt
	 *            input data, 32 bytes
	 * @param sendMACingEV2IV
	 *            session key for the MAC
	 * @param type
	 *            key type
	 * 
	 * @return MAC
	 * @throws ApduException
	 *             when an input parameter is missing or has a wrong length
	 */
	@Override
	public byte[] generateMISmartAppMAC(byte[] h1, EV2ApplicationKeySettings mks,
			MISmartApplicationSettings damConf, byte[] nt,
			SessionKey sendMACingEV2IV, KeyType type) {

		decode = (AndroidApduHandler + 19) % 128;
		// A missing or wrong-length h1 throws ApduException with code 0 before any data is built.
		if (h1 == null) {

			float length = PointF.length(0.0F, 0.0F);
			long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			Object[] message = new Object[1];
			decryptString((char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 50185),
					39 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
					2672 - (ViewConfiguration.getDoubleTapTimeout() >> 16), message);
			throw new ApduException(((String) message[0]).intern(), 0);
		} else {
			if (h1.length != 3) {

				Object[] message = new Object[1];
				decryptString((char) (24024 - Color.green(0)), 38 - ExpandableListView.getPackedPositionGroup(0L),
						TextUtils.lastIndexOf("", '0', 0) + 2711, message);
				throw new ApduException(
						((String) message[0]).intern(), 0);
			}
		}
		// nt must be exactly 32 bytes. A null nt throws NullPointerException at this length check.
		if (nt.length != 32) {

			float length = PointF.length(0.0F, 0.0F);
			Object[] message = new Object[1];
			decryptString((char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 16300),
					36 - ExpandableListView.getPackedPositionChild(0L), 2748 - Drawable.resolveOpacity(0, 0), message);
			throw new ApduException(
					((String) message[0]).intern(), 0);
		}

		// The MAC input is 0xC9, then h1 (3 bytes), the slot number, the slot version (1 byte),
		// the quota limit, the key settings and nt (32 bytes), in that order.
		byte[] ToSend = ((CryptoUtilityImpl) mUtility)
				.concatWithPrefix(
						(byte) 0XC9,
						new byte[][] { h1, damConf.getDamSlotNo(),
								new byte[] { damConf.getDamSlotVersion() },
								damConf.getQuotaLimit(), mks.toByteArray(), nt });

		byte[] MAC = generateMISmartAppMACHelper(ToSend, sendMACingEV2IV, type);
		decode = (AndroidApduHandler + 77) % 128;
		return MAC;
	}
	
	/**
	 * Function to perform actual building of MAC data that is to be returned.
	 * The current authentication state is restored afterwards.
	 * 
	 * @param data
	 *            data to be MACed
	 * @param sendMACingEV2IV
	 *            session key for the MAC
	 * @param type
	 *            key type
	 * 
	 * @return MAC 
	 */
	
	public byte[] generateMISmartAppMACHelper(byte[] data,
            SessionKey sendMACingEV2IV, KeyType type) {
		byte[] odiv;
		boolean mIsEv1Authenticated;
		// The state is saved unconditionally here. Only mIV, both auth flags, the key number and
		// the auth type are saved; sessionKey and macSessionKeyInfo are neither saved nor
		// restored.
		odiv = Arrays.copyOfRange(mIV, 0, mIV.length);
		mIsEv1Authenticated = mIsAuthenticated;
		boolean prevEv2Authenticated = mIsEv2Authenticated;
		int mCurrentKeyNo = this.mCurrentKeyNo;
		AuthType prevAuthType = mCurrentAuth;
		// getDAMMAC runs with both auth flags cleared and Native auth, whatever session was
		// active.
		mIsEv2Authenticated = false;
		mIsAuthenticated = false;
		mCurrentAuth =AuthType.Native;

		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		Object[] message = new Object[1];
		decryptString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16387),
				(android.os.Process.myPid() >> 22) + 10,
				70 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), message);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		Object[] prefix = new Object[1];
		decryptString((char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 59215),
				15 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 2948 - ImageFormat.getBitsPerPixel(0), prefix);
		Object[] suffix = new Object[1];
		decryptString((char) (-1 - TextUtils.lastIndexOf("", '0')), 1 - (ViewConfiguration.getTapTimeout() >> 16),
				2084 - View.resolveSizeAndState(0, 0, 0), suffix);
		// The details text carries the input length in bytes.
		StringBuilder details = new StringBuilder().append(((String) prefix[0]).intern()).append(data.length)
				.append(((String) suffix[0]).intern());
		modulesObj.logger
                .log(LogLevel.DEBUG, ((String) message[0]).intern(),
                        LogFormat.appendEncoded((CryptoUtilityImpl) mUtility, data, details));
		boolean isVirtual = true;
		if (type == KeyType.AES128) {
			int counter = decode + 31;
			AndroidApduHandler = counter % 128;
			if (counter % 2 == 0) {
				isVirtual = false;
			}
		} else {
			decode = (AndroidApduHandler + 21) % 128;
			// Non-AES key types always pass false to getDAMMAC.
			isVirtual = false;
		}

		byte[] Mac = null;
		Mac = getDAMMAC(data, sendMACingEV2IV, isVirtual);
		// Restore the saved state whether or not the MAC came back null.
		mIV = Arrays.copyOfRange(odiv, 0, odiv.length);
		mIsAuthenticated = mIsEv1Authenticated;
		mIsEv2Authenticated = prevEv2Authenticated;
		this.mCurrentKeyNo = mCurrentKeyNo;
		mCurrentAuth = prevAuthType;
		int counter = decode + 45;
		AndroidApduHandler = counter % 128;
		if (counter % 2 == 0) {
			int trap = 16 / 0;
		}

		return Mac;
	}

}
