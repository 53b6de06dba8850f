/*
 * Converts DESFire application key settings between a byte array and a settings object, and adds
 * the optional EV3 capability flags, including MIFARE Classic application-level support, to the
 * EV2 encoding. createEV3CApplicationKeySettings decodes a response of two or more bytes field by
 * field, and toByteArray encodes the settings by extending the EV2 bytes from the superclass. The
 * nested Builder keeps its own copies of every field, checks the key set count and maximum key
 * size as they are set, and copies everything into a new instance in build().
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.strings.decoder.Counter;

import app.nfc.CardSession;
import nfc.KeyType;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

public class EV3CApplicationKeySettings extends EV3ApplicationKeySettings {
	/**
	 * Drives bit 0x08 of the optional settings byte written by toByteArray, and alone is enough to
	 * make that byte appear.
	 */
	protected boolean mifareClassicAppLevelSupport;

	public EV3CApplicationKeySettings() {
		super();
	}

	public EV3CApplicationKeySettings(byte appKeySettingsMask, byte numApplicationKeyVal, byte appKeySettingsOptions, byte activeKeySetVersionVal, byte numberOfKeySets,  byte maxKeySizeVal, byte rollKeysetAccessRightVal ) {
		super( appKeySettingsMask,  numApplicationKeyVal,  appKeySettingsOptions,  activeKeySetVersionVal,  numberOfKeySets,   maxKeySizeVal,  rollKeysetAccessRightVal );
	}

	/**
	 * Hands parsing of the raw bytes to the superclass constructor rather than to
	 * createEV3CApplicationKeySettings below.
	 */
	public EV3CApplicationKeySettings(byte[] Temp) {
		super(Temp);
	}

	/**
	 * Temp needs at least two bytes or indexing throws ArrayIndexOutOfBoundsException, and bytes 2
	 * to 5 are read only when present. The MIFARE Classic flag is never set here, so it stays
	 * false.
	 */
	public static EV3CApplicationKeySettings createEV3CApplicationKeySettings(byte[] Temp){

		EV3CApplicationKeySettings keySettings = new EV3CApplicationKeySettings();
		// Only the low nibble of byte 0 holds the four flag bits. For example, 0x0F sets both
		// changeable flags and clears both authentication-required flags, while 0x00 does the
		// opposite.
		byte keySetting = (byte)( Temp [ 0 ] & 0x0F );
		if((keySetting & 8)== 8)
			keySettings.setAppKeySettingsChangeable(true);
		else
			keySettings.setAppKeySettingsChangeable(false);

		if((keySetting & 1) == 1)
			keySettings.setAppMasterKeyChangeable(true);
		else
			keySettings.setAppMasterKeyChangeable(false);

		// Bits 2 and 4 are inverted: a set bit means no authentication is required.
		if((keySetting & 2) == 2)
			keySettings.setAuthenticationRequiredForFileManagement(false);
		else
			keySettings.setAuthenticationRequiredForFileManagement(true);

		if((keySetting & 4) == 4)
			keySettings.setAuthenticationRequiredForFileConfigurationData(false);
		else
			keySettings.setAuthenticationRequiredForFileConfigurationData(true);

		// The high nibble of byte 0 is the change-key access right, so 0xE9 gives 0x0E.
		keySettings.appKeyChangeAccessRight = (byte)( (byte)( ( Temp [ 0 ] & 0xF0 ) >> 4 ) & 0x0F );
		// Byte 1 packs the key count in its low nibble and the ISO identifier flag in bit 0x20,
		// and the key type is derived from the same byte. For example, 0x25 gives five keys and an
		// ISO identifier present.
		keySettings.setMaxNumberOfApplicationKeys((byte)( Temp [ 1 ] & 0x0F ));
		keySettings.setKeyTypeOfApplicationKeys( getKeyTypeBaseOnKeySettingBytes(Temp[1]));
		keySettings.setIsoFileIdentifierPresent((Temp[1] & 0x20) == 0x20);
		if ( Temp.length >= 3 ) {
			// The cast widens a signed byte, so values of 0x80 and above become negative ints.
			keySettings.setActiveKeySetVersion((int) Temp[2]);
		}
		if ( Temp.length >= 4 ) {
			// A fourth byte marks key sets as in use, in addition to supplying their count.
			keySettings.setApplicationKeySets(true);
			keySettings.setNumberOfKeySets((int) Temp[3]);
		}
		if ( Temp.length >= 5 ) {
			keySettings.setMaxKeySize((byte) Temp [ 4 ]);
		}
		if ( Temp.length >= 6 ) {
			// Only the low three bits of byte 5 are kept as the roll access right.
			keySettings.setRollKeysetAccessRight(( byte ) ( Temp [ 5 ] & 0x07 ));
		}
		return keySettings;
	}

	public boolean isMifareClassicAppLevelSupportEnabled() {
		return mifareClassicAppLevelSupport;
	}

	public void setMifareClassicAppLevelSupport(boolean mifareClassicAppLevelSupport) {
		this.mifareClassicAppLevelSupport = mifareClassicAppLevelSupport;
	}

	@Override
	public byte[] toByteArray() {
		// The EV2 bytes are changed in place below, so this relies on toByteArrayEV2 returning an
		// array that can be written to.
		byte[] buff = super.toByteArrayEV2();
		boolean containsOptional = false;
		// Bit 0x10 of byte 1 announces that an options byte follows. It is set when at least one
		// of the five optional features is on.
		if (applicationCapabilityData || applicationVCKeys || applicationKeySets || appDeletionWithAppMasterKey || mifareClassicAppLevelSupport) {
			buff[1] |= 0x10;
			containsOptional = true;
		}

		// Holds key set version, key set count, maximum key size and roll access right, truncated
		// to one byte each, and is appended only when key sets are enabled.
		byte[] keySettings = new byte[4];
		keySettings[0] = (byte)activeKeySetVersion;
		keySettings[1] = (byte)numberOfKeySets;
		keySettings[2] = (byte)maxKeySize;
		keySettings[3] = (byte)rollKeysetAccessRight;

		// The options byte bits are 0x10 deletion with the master key, 0x08 MIFARE Classic, 0x04
		// capability data, 0x02 VC keys and 0x01 key sets. For example, Classic support plus key
		// sets gives 0x09.
		byte temp = (byte)0x00;
		if(appDeletionWithAppMasterKey){
			temp = (byte) 0x10;
		}

		if(mifareClassicAppLevelSupport) {
			temp |= (byte) 0x08;
		}

		if (applicationCapabilityData) {
			temp |= (byte) 0x04;
		}
		if (applicationVCKeys) {
			temp |= (byte) 0x02;
		}

		boolean addKeySettings = false;
		if (applicationKeySets) {
			temp |= (byte) 0x01;
			addKeySettings = true;
		}
		if (containsOptional) {
			if (addKeySettings) {
				// With key sets on, the output is the EV2 bytes, then the options byte, then the
				// four key set bytes. Using 0, 2, 24 and 0, that tail is 0x01 0x00 0x02 0x18 0x00.
				// The provider must be an EcKeyCodec or the cast throws ClassCastException.
				buff = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{buff, new byte[]{temp} ,keySettings });
			}else{
				// Without key sets, only the options byte is added, so one extra byte follows the
				// EV2 encoding.
				buff = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{buff, new byte[]{temp} });
			}
		}
		// When no optional feature is set, the EV2 encoding is returned unchanged.
		return buff;
	}
	public static class Builder extends EV1ApplicationKeySettings.Builder {

		/**
		 * Character table and long key that decryptString combines to produce the validation
		 * messages thrown by the setters below.
		 */
		private static char[] cipherChars = {};
		private static long cipherKey = -2529978896729424326L;

		private boolean applicationCapabilityData = false;
		private boolean applicationVCKeys = false;
		private boolean applicationKeySets = false;
		private int activeKeySetVersion = 0;
		/**
		 * Defaults of two key sets and a 24-byte maximum key size fall inside the ranges the
		 * setters enforce.
		 */
		private int numberOfKeySets = 2;
		private int maxKeySize = 24;
		private byte rollKeysetAccessRight = 0;
		private boolean appDeletionWithAppMasterKey = false;
		private boolean mifareClassicAppLevelSupport = false;

		/**
		 * Decodes an encoded message string from the character table into out[0].
		 */
		private static void decryptString(char key, int length, int offset, Object[] out) {
			// Each output character is the table character at offset plus index, XOR a fixed mask,
			// XOR index times (mask XOR cipherKey), XOR key, truncated to a char. The Counter
			// serves only as the loop index for both passes.
			Counter counter = new Counter();
			long[] values = new long[length];
			counter.value = 0;
			while (true) {
				int index = counter.value;
				if (index >= length) {
					break;
				}
				values[index] = (char) (int) (cipherChars[offset + index] ^ 0xa616c08ee57f916bL)
						^ index * (0xa616c08ee57f916bL ^ cipherKey) ^ key;
				index++;
				counter.value = index;
			}
			char[] chars = new char[length];
			counter.value = 0;
			while (true) {
				int index = counter.value;
				if (index >= length) {
					break;
				}
				chars[index] = (char) (int) values[index];
				index++;
				counter.value = index;
			}
			out[0] = new String(chars);
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAppKeySettingsChangeable(boolean appKeySettingsChangeable) {
			super.setAppKeySettingsChangeable(appKeySettingsChangeable);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
			super.setAppMasterKeyChangeable(appMasterKeyChangeable);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAuthenticationRequiredForFileManagement(boolean authenticationRequiredForFileManagement) {
			super.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationData(boolean authenticationRequiredForDirectoryConfigurationData) {
			super.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
			super.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
			super.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setKeyTypeOfApplicationKeys(KeyType keyType) {
			super.setKeyTypeOfApplicationKeys(keyType);
			return this;
		}

		@Override
		public EV3CApplicationKeySettings.Builder setIsoFileIdentifierPresent(boolean isoFileIdentifier) {
			super.setIsoFileIdentifierPresent(isoFileIdentifier);
			return this;
		}

		/**
		 * Sets the optional Application Capability bit.
		 *
		 * @param applicationCapabilityData
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setApplicationCapabilityData(boolean applicationCapabilityData) {
			this.applicationCapabilityData = applicationCapabilityData;
			return this;
		}

		/**
		 * Sets the optional Application VC Keys Settings present bit.
		 * @param applicationVCKeys
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setApplicationVCKeys(boolean applicationVCKeys) {
			this.applicationVCKeys = applicationVCKeys;
			return this;
		}

		/**
		 * Sets the optional Application KeySets bit.
		 * @param applicationKeySets
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setApplicationKeySets(boolean applicationKeySets) {
			this.applicationKeySets = applicationKeySets;
			return this;
		}

		/**
		 * Sets the active key set version.
		 * 
		 * @param activeKeySetVersion
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setApplicationKeySetVersion(int activeKeySetVersion) {
			this.activeKeySetVersion = activeKeySetVersion;
			return this;
		}

		/**
		 * Sets the active key set version.
		 *
		 * @param activeKeySetVersion
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setActiveKeySetVersion(int activeKeySetVersion) {
			this.activeKeySetVersion = activeKeySetVersion;
			return this;
		}

		/**
		 * Sets the number of key sets, between
		 * 2 - 16
		 * @param numberOfKeySets
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setNumberOfKeySets(int numberOfKeySets) {
			// Counts outside 2 to 16 inclusive are rejected before the field changes, so a failed
			// call leaves the builder's earlier value.
			if (numberOfKeySets < 2 || numberOfKeySets > 16) {
				char key = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 44478);
				int length = 42 - TextUtils.indexOf("", "", 0);
				float zeroLength = PointF.length(0.0F, 0.0F);
				int offset = zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1;
				Object[] out = new Object[1];
				// The thrown message is built at run time by decryptString and carries code 0.
				decryptString(key, length, offset, out);
				String message = ((String) out[0]).intern();
				throw new ApduException(message, 0);
			}
			this.numberOfKeySets = numberOfKeySets;
			return this;
		}

		/**
		 * Sets the max key size supported by the application, at most 24.
		 * @param keySize
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setMaxKeySize(int keySize) {
			// Only sizes above 24 are rejected, so zero and negative sizes pass, and 24 itself is
			// accepted.
			if( keySize > 24 ){
				char key = (char) (56908 - (ViewConfiguration.getTapTimeout() >> 16));
				int length = 34 - TextUtils.lastIndexOf("", '0', 0, 0);
				int offset = 42 - (ViewConfiguration.getFadingEdgeLength() >> 16);
				Object[] out = new Object[1];
				decryptString(key, length, offset, out);
				String message = ((String) out[0]).intern();
				throw new ApduException(message, 0);
			}
			// Stored as an int, but toByteArray writes only its low byte.
			maxKeySize = keySize;
			return this;
		}

		/**
		 * Sets the Roll keyset Access Right
		 * @param rollKeySetAccessRight
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setRollKeysetAccessRight(byte rollKeySetAccessRight) {
			// Stored without masking, while the parser keeps only the low three bits.
			rollKeysetAccessRight = rollKeySetAccessRight;
			return this;
		}

		/**
		 * Sets the App Deletion With App Master Key bit
		 * @param appDeletionWithAppMasterKey
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setAppDeletionWithAppMasterKey(boolean appDeletionWithAppMasterKey) {
			this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
			return this;
		}

		/**
		 * Enables Mifare classic app level support.
		 * @param mifareClassicAppLevelSupport
		 * @return Builder object
		 */
		public EV3CApplicationKeySettings.Builder setMifareClassicAppLevelSupport(boolean mifareClassicAppLevelSupport) {
			this.mifareClassicAppLevelSupport = mifareClassicAppLevelSupport;
			return this;
		}

		/**
		 * Build ApplicationKeySettings object
		 */
		@Override
		public EV3CApplicationKeySettings build() {
			// Each builder field is copied through the instance setters, so a later change to this
			// builder does not affect objects it already built.
			EV3CApplicationKeySettings keySettings = new EV3CApplicationKeySettings();
			keySettings.setApplicationVCKeys(applicationVCKeys);
			keySettings.setApplicationKeySets(applicationKeySets);
			keySettings.setApplicationCapabilityData(applicationCapabilityData);
			keySettings.setActiveKeySetVersion(activeKeySetVersion);
			keySettings.setNumberOfKeySets(numberOfKeySets);
			keySettings.setMaxKeySize(maxKeySize);
			keySettings.setRollKeysetAccessRight(rollKeysetAccessRight);
			keySettings.setAuthenticationRequiredForFileManagement(authenticationRequiredForFileManagement);
			// The builder's directory configuration flag is mapped to the instance's file
			// configuration data setting.
			keySettings.setAuthenticationRequiredForFileConfigurationData(authenticationRequiredForDirectoryConfigurationData);
			keySettings.setAppKeySettingsChangeable(appKeySettingsChangeable);
			keySettings.setAppMasterKeyChangeable(appMasterKeyChangeable);
			keySettings.setAppKeyChangeAccessRight(appKeyChangeAccessRight);
			keySettings.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);
			keySettings.setIsoFileIdentifierPresent(isoFileIdentifierPresent);
			keySettings.setKeyTypeOfApplicationKeys(keyTypeOfApplicationKeys);
			// These two flags decide whether toByteArray emits bits 0x10 and 0x08 of the options
			// byte.
			keySettings.setAppDeletionWithAppMasterKey(appDeletionWithAppMasterKey);
			keySettings.setMifareClassicAppLevelSupport(mifareClassicAppLevelSupport);
			return keySettings;
		}
	}
}
