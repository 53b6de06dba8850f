/*
 * Holds the EV3 key settings of a card application and converts them between raw bytes and typed
 * fields. createEV3ApplicationKeySettings unpacks a settings byte array into an object.
 * toByteArray packs the object back by extending the parent's EV2 encoding with an option byte
 * and, when key sets are on, four key-set bytes. The nested Builder gathers values through chained
 * setters, several of which forward to the EV1 builder's setters, and buildEV3 or build copies
 * them onto a new settings object. Concatenation relies on the provider from
 * CardSession.getProvider being an EcKeyCodec.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.strings.decoder.CipherState;

import app.nfc.CardSession;
import nfc.KeyType;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

/**
 * Adds the application-deletion option to the EV2 settings; the other fields read here, such as
 * the key-set and capability flags, come from the parent classes.
 */
public class EV3ApplicationKeySettings extends EV2ApplicationKeySettings {
	/**
	 * Not read by createEV3ApplicationKeySettings, so it stays false after parsing; it is set
	 * through the setter or the builder and becomes option bit 0x10 in toByteArray.
	 */
	protected boolean appDeletionWithAppMasterKey;

	public EV3ApplicationKeySettings() {
	}

	/**
	 * Passes the seven raw setting bytes unchanged to the EV2 constructor;
	 * appDeletionWithAppMasterKey stays false.
	 */
	public EV3ApplicationKeySettings(byte settingsByte0, byte settingsByte1,
			byte settingsByte2, byte settingsByte3, byte settingsByte4,
			byte settingsByte5, byte settingsByte6) {
		super(settingsByte0, settingsByte1, settingsByte2, settingsByte3,
				settingsByte4, settingsByte5, settingsByte6);
	}

	/**
	 * Hands the raw array to the EV2 constructor; createEV3ApplicationKeySettings is a separate
	 * parse path that starts from the no-argument constructor instead.
	 */
	public EV3ApplicationKeySettings(byte[] data) {
		super(data);
	}

	public boolean isAppDeletionWithAppMasterKey() {
		return this.appDeletionWithAppMasterKey;
	}

	public void setAppDeletionWithAppMasterKey(boolean appDeletionWithAppMasterKey) {
		this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;
	}

	/**
	 * Needs a non-null array of at least two bytes, otherwise indexing fails; bytes past the sixth
	 * are ignored. The first two bytes are mandatory and each further byte fills one more optional
	 * field, so a shorter array leaves the later fields at their defaults.
	 */
	public static EV3ApplicationKeySettings createEV3ApplicationKeySettings(
			byte[] data) {
		EV3ApplicationKeySettings settings = new EV3ApplicationKeySettings();
		// Only the low nibble of byte 0 carries the four flags. For data[0] = 0x2B the nibble is
		// 0xB: bit 0x8 makes settings changeable, bit 0x1 makes the master key changeable, bit 0x2
		// drops authentication for file management, and bit 0x4 is clear, so file configuration
		// data requires authentication.
		byte accessFlags = (byte) (data[0] & 0xFF & 0xF);
		if ((accessFlags & 0x8) == 8)
			settings.setAppKeySettingsChangeable(true);
		else {
			settings.setAppKeySettingsChangeable(false);
		}
		if ((accessFlags & 0x1) == 1)
			settings.setAppMasterKeyChangeable(true);
		else {
			settings.setAppMasterKeyChangeable(false);
		}
		// Bits 0x2 and 0x4 are inverted relative to the setters: a set bit means authentication is
		// not required.
		if ((accessFlags & 0x2) == 2)
			settings
					.setAuthenticationRequiredForFileManagement(false);
		else {
			settings
					.setAuthenticationRequiredForFileManagement(true);
		}
		if ((accessFlags & 0x4) == 4)
			settings
					.setAuthenticationRequiredForFileConfigurationData(false);
		else {
			settings
					.setAuthenticationRequiredForFileConfigurationData(true);
		}
		// The high nibble of byte 0 is the key change access right; for 0x2B it is 0x20 >> 4 = 2,
		// and for 0xE5 it is 14.
		settings.appKeyChangeAccessRight = (byte) ((data[0]
				& 0xFF & 0xF0) >> 4 & 0xF);
		// The low nibble of byte 1 gives the maximum key count, so 0xA5 yields 5. The whole byte
		// also goes to the EV1 helper for the key type, and bit 0x20 marks an ISO file identifier.
		settings
				.setMaxNumberOfApplicationKeys((byte) (data[1]
						& 0xFF & 0xF));
		settings
				.setKeyTypeOfApplicationKeys(EV1ApplicationKeySettings
						.getKeyTypeBaseOnKeySettingBytes(data[1]));
		settings.setIsoFileIdentifierPresent((data[1] & 0x20) == 0x20);
		if (data.length >= 3)
			settings
					.setActiveKeySetVersion(data[2]);
		// A fourth byte both switches on application key sets and gives their count, which is what
		// later lets toByteArray emit the key-set bytes again.
		if (data.length >= 4) {
			settings.setApplicationKeySets(true);
			settings
					.setNumberOfKeySets(data[3]);
		}
		if (data.length >= 5)
			settings
					.setMaxKeySize(data[4]);
		// Only the low three bits of byte 5 are kept, so 0xFD gives a roll access right of 5.
		if (data.length >= 6) {
			settings
					.setRollKeysetAccessRight((byte) (data[5] & 0xFF & 0x7));
		}
		return settings;
	}

	/**
	 * Starts from the EV2 encoding and appends extras only when at least one of the four option
	 * flags is on. With only applicationKeySets true, the result is the EV2 bytes, option byte
	 * 0x01, then the four key-set bytes. With only appDeletionWithAppMasterKey true, it is the EV2
	 * bytes plus 0x10. With none set, it is the EV2 bytes untouched.
	 */
	@Override
	public byte[] toByteArray() {
		int hasExtendedSettings = 0;
		byte[] settingsBytes = super.toByteArrayEV2();
		// Each int field is narrowed to its low eight bits, so a value of 300 would be written as
		// 44.
		byte[] keySetBytes = { (byte) this.activeKeySetVersion,
				(byte) this.numberOfKeySets, (byte) this.maxKeySize,
				(byte) this.rollKeysetAccessRight };

		byte optionFlags = 0;
		if ((this.applicationCapabilityData)
				|| (this.applicationVCKeys)
				|| (this.applicationKeySets)
				|| (this.appDeletionWithAppMasterKey)) {
			hasExtendedSettings = 1;
			// Bit 0x10 of the second settings byte tells a reader that an option byte follows.
			settingsBytes[1] = ((byte) (settingsBytes[1] | 0x10));
		}
		byte hasKeySets;
		if (this.appDeletionWithAppMasterKey) {
			optionFlags = (byte) (optionFlags | 0x10);
		}
		if (this.applicationCapabilityData) {
			optionFlags = (byte) (optionFlags | 0x4);
		}
		if (this.applicationVCKeys) {
			optionFlags = (byte) (optionFlags | 0x2);
		}
		// Key-set bytes are appended only when this flag is set. Capability data or VC keys alone
		// therefore add just the one option byte.
		if (this.applicationKeySets) {
			optionFlags = (byte) (optionFlags | 0x1);
			hasKeySets = 1;
		} else {
			hasKeySets = 0;
		}

		byte[] result;
		if (hasExtendedSettings != 0) {
			// The provider is cast to EcKeyCodec; a provider of any other type makes this line
			// throw ClassCastException.
			if (hasKeySets != 0)
				result = ((EcKeyCodec) CardSession.getProvider()).concatAll(
						new byte[][] { settingsBytes, { optionFlags }, keySetBytes });
			else {
				result = ((EcKeyCodec) CardSession.getProvider()).concatAll(
						new byte[][] { settingsBytes, { optionFlags } });
			}
		} else
			result = settingsBytes;
		return result;
	}

	/**
	 * Collects settings for an EV3 application and turns them into an EV3ApplicationKeySettings
	 * object; the inherited EV1 fields are filled through the parent builder's setters.
	 */
	public static class Builder extends EV1ApplicationKeySettings.Builder {
		private static int cipherStep;
		private static int cipherStepAlt = 1;

		private static char charKey = '\u1536';
		private static long longKey = 2202578261526331431L;
		private static int intKey = 158995766;

		private static int stateIndex;
		private static int altIndex = 1;

		// Decodes an obfuscated string and stores it in result[0].
		private static void decodeString(String seedText, String cipherText,
				String keyText, int offset, char mask,
				Object[] result) {
			char[] keyChars;
			if (keyText != null) {
				cipherStepAlt = (cipherStep + 121) % 128;
				keyChars = keyText.toCharArray();
			} else {
				keyChars = null;
			}
			char[] cipherChars;
			if (cipherText != null) {
				cipherChars = cipherText.toCharArray();
				cipherStepAlt = (cipherStep + 117) % 128;
			} else {
				cipherChars = null;
			}
			char[] seedChars = seedText != null ? seedText
					.toCharArray() : null;
			CipherState cipherState = new CipherState();
			int keyLength = keyChars.length;
			char[] keyState = new char[keyLength];
			int seedLength = seedChars.length;
			char[] seedState = new char[seedLength];
			System.arraycopy(keyChars, 0, keyState, 0, keyLength);
			System.arraycopy(seedChars, 0, seedState, 0, seedLength);
			keyState[0] ^= mask;
			seedState[2] += (char) offset;
			int length = cipherChars.length;
			char[] plainChars = new char[length];
			cipherState.position = 0;
			while (true) {
				int position = cipherState.position;
				if (position >= length)
					break;
				int seedPosition = (position + 2) % 4;
				int nextPosition = (position + 3) % 4;
				int scaled = keyState[position % 4] * 32718;
				char seedValue = seedState[seedPosition];
				char value = (char) ((scaled + seedValue) % 65535);
				cipherState.lastValue = value;
				seedState[nextPosition] = (char) ((keyState[nextPosition] * 32718 + seedValue) / 65535);
				keyState[nextPosition] = value;
				plainChars[position] = (char) (int) (cipherChars[position] ^ value
						^ (longKey ^ 0xC1A348E4097A1536L)
						^ (int) (intKey ^ 0xC1A348E4097A1536L)
						^ (char) (int) (charKey ^ 0xC1A348E4097A1536L));
				position++;
				cipherState.position = position;
				cipherStep = (cipherStepAlt + 55) % 128;
			}
			result[0] = new String(plainChars);
		}

		/**
		 * Defaults used when a setter is never called: all options off, key-set version 0, two key
		 * sets and a maximum key size of 24.
		 */
		private boolean applicationCapabilityData = false;

		private boolean applicationVCKeys = false;
		private boolean applicationKeySets = false;
		private int activeKeySetVersion = 0;
		private int numberOfKeySets = 2;
		private int maxKeySize = 24;
		private byte rollKeysetAccessRight = 0;

		private boolean appDeletionWithAppMasterKey = false;

		/**
		 * Each call creates a fresh settings object and copies every builder field onto it, so
		 * later setter calls do not affect objects already built. The file configuration flag is
		 * taken from the builder's directory configuration field.
		 */
		public EV3ApplicationKeySettings buildEV3() {
			EV3ApplicationKeySettings settings = new EV3ApplicationKeySettings();
			settings
					.setApplicationVCKeys(this.applicationVCKeys);
			settings
					.setApplicationKeySets(this.applicationKeySets);
			settings
					.setApplicationCapabilityData(this.applicationCapabilityData);
			settings
					.setActiveKeySetVersion(this.activeKeySetVersion);
			settings
					.setNumberOfKeySets(this.numberOfKeySets);
			settings.setMaxKeySize(this.maxKeySize);
			settings
					.setRollKeysetAccessRight(this.rollKeysetAccessRight);
			settings
					.setAuthenticationRequiredForFileManagement(this.authenticationRequiredForFileManagement);
			settings
					.setAuthenticationRequiredForFileConfigurationData(this.authenticationRequiredForDirectoryConfigurationData);
			settings
					.setAppKeySettingsChangeable(this.appKeySettingsChangeable);
			settings
					.setAppMasterKeyChangeable(this.appMasterKeyChangeable);
			settings
					.setAppKeyChangeAccessRight(this.appKeyChangeAccessRight);
			settings
					.setMaxNumberOfApplicationKeys(this.maxNumberOfApplicationKeys);
			settings
					.setIsoFileIdentifierPresent(this.isoFileIdentifierPresent);
			settings
					.setKeyTypeOfApplicationKeys(this.keyTypeOfApplicationKeys);
			settings
					.setAppDeletionWithAppMasterKey(this.appDeletionWithAppMasterKey);

			stateIndex = (altIndex + 107) % 128;

			return settings;
		}

		/**
		 * Writes the same field as setApplicationKeySetVersion; whichever is called last wins.
		 */
		public EV3ApplicationKeySettings.Builder setActiveKeySetVersion(int activeKeySetVersion) {
			int index = stateIndex;
			int i = index + 43;
			altIndex = i % 128;
			int parity = i % 2;

			this.activeKeySetVersion = activeKeySetVersion;
			if (parity == 0) {
				throw null;
			}
			index += 81;
			altIndex = index % 128;
			return this;
		}

		public EV3ApplicationKeySettings.Builder setAppDeletionWithAppMasterKey(
				boolean appDeletionWithAppMasterKey) {
			int i = stateIndex = (altIndex + 17) % 128;
			this.appDeletionWithAppMasterKey = appDeletionWithAppMasterKey;

			altIndex = (i + 97) % 128;

			return this;
		}

		public EV3ApplicationKeySettings.Builder setApplicationCapabilityData(boolean applicationCapabilityData) {
			int i = stateIndex + 63;
			altIndex = i % 128;
			int parity = i % 2;

			this.applicationCapabilityData = applicationCapabilityData;
			if (parity == 0) {
				throw null;
			}
			return this;
		}

		public EV3ApplicationKeySettings.Builder setApplicationKeySetVersion(int activeKeySetVersion) {
			int i = stateIndex = (altIndex + 5) % 128;

			this.activeKeySetVersion = activeKeySetVersion;

			altIndex = (i + 91) % 128;

			return this;
		}

		/**
		 * Only when this is true does toByteArray on the built object append the four key-set
		 * bytes: version, count, maximum size and roll right.
		 */
		public EV3ApplicationKeySettings.Builder setApplicationKeySets(boolean applicationKeySets) {
			int i = altIndex = (stateIndex + 77) % 128;

			this.applicationKeySets = applicationKeySets;

			stateIndex = (i + 99) % 128;

			return this;
		}

		public EV3ApplicationKeySettings.Builder setApplicationVCKeys(boolean applicationVCKeys) {
			int i = stateIndex = (altIndex + 65) % 128;

			this.applicationVCKeys = applicationVCKeys;

			altIndex = (i + 99) % 128;

			return this;
		}

		public EV3ApplicationKeySettings.Builder setRollKeysetAccessRight(byte rollKeysetAccessRight) {
			int i = stateIndex + 91;
			altIndex = i % 128;
			int parity = i % 2;

			this.rollKeysetAccessRight = rollKeysetAccessRight;
			if (parity == 0) {
				int trap = 44 / 0;
			}
			return this;
		}

		/**
		 * Each inherited setter override forwards to its EV3 counterpart, which calls the parent
		 * setter and returns this builder.
		 */
		@Override
		public EV1ApplicationKeySettings.Builder setAppKeyChangeAccessRight(byte accessRight) {
			int i = stateIndex + 91;
			altIndex = i % 128;
			if (i % 2 == 0) {
				setAppKeyChangeAccessRightEV3(accessRight);
				throw null;
			}
			return setAppKeyChangeAccessRightEV3(accessRight);
		}

		@Override
		public EV1ApplicationKeySettings.Builder setAppKeySettingsChangeable(boolean changeable) {
			altIndex = (stateIndex + 71) % 128;

			EV3ApplicationKeySettings.Builder builder = setAppKeySettingsChangeableEV3(changeable);

			int i = altIndex + 111;
			stateIndex = i % 128;
			if (i % 2 != 0) {
				throw null;
			}
			return builder;
		}

		@Override
		public EV1ApplicationKeySettings.Builder setAppMasterKeyChangeable(boolean changeable) {
			altIndex = (stateIndex + 109) % 128;

			EV3ApplicationKeySettings.Builder builder = setAppMasterKeyChangeableEV3(changeable);

			int i = altIndex + 107;
			stateIndex = i % 128;
			if (i % 2 != 0) {
				int trap = 35 / 0;
			}
			return builder;
		}

		@Override
		public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationData(
				boolean required) {
			stateIndex = (altIndex + 119) % 128;

			EV3ApplicationKeySettings.Builder builder = setAuthenticationRequiredForDirectoryConfigurationDataEV3(required);

			int i = altIndex + 13;
			stateIndex = i % 128;
			if (i % 2 != 0) {
				int trap = 81 / 0;
			}
			return builder;
		}

		@Override
		public EV1ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagement(
				boolean required) {
			stateIndex = (altIndex + 49) % 128;

			EV3ApplicationKeySettings.Builder builder = setAuthenticationRequiredForFileManagementEV3(required);

			altIndex = (stateIndex + 5) % 128;

			return builder;
		}

		/**
		 * Returns the object from buildEV3, so callers holding the EV1 type still receive an EV3
		 * settings instance.
		 */
		@Override
		public EV1ApplicationKeySettings build() {
			stateIndex = (altIndex + 63) % 128;
			EV3ApplicationKeySettings settings = buildEV3();

			int i = stateIndex + 21;
			altIndex = i % 128;

			if (i % 2 == 0) {
				throw null;
			}
			return settings;
		}

		@Override
		public EV1ApplicationKeySettings.Builder setIsoFileIdentifierPresent(boolean present) {
			int i = altIndex + 121;
			stateIndex = i % 128;
			if (i % 2 != 0) {
				setIsoFileIdentifierPresentEV3(present);
				throw null;
			}
			EV3ApplicationKeySettings.Builder builder = setIsoFileIdentifierPresentEV3(present);
			int next = stateIndex + 19;
			altIndex = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return builder;
		}

		@Override
		public EV1ApplicationKeySettings.Builder setKeyTypeOfApplicationKeys(
				KeyType keyType) {
			stateIndex = (altIndex + 85) % 128;

			EV3ApplicationKeySettings.Builder builder = setKeyTypeOfApplicationKeysEV3(keyType);

			stateIndex = (altIndex + 33) % 128;

			return builder;
		}

		/**
		 * Only values above 24 are rejected, with an ApduException whose message comes from
		 * decodeString. A value of 24 or anything below, including zero or negatives, is stored.
		 */
		public EV3ApplicationKeySettings.Builder setMaxKeySize(int maxKeySize) {
			int i = (stateIndex + 27) % 128;
			altIndex = i;
			if (maxKeySize <= 24) {
				this.maxKeySize = maxKeySize;
				i += 13;
				stateIndex = i % 128;
				return this;
			}
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			int offset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 403797516;
			char mask = (char) TextUtils.getTrimmedLength("");
			Object[] result = new Object[1];
			decodeString("", "", "", offset, mask, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}

		@Override
		public EV1ApplicationKeySettings.Builder setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
			int i = stateIndex + 59;
			altIndex = i % 128;
			if (i % 2 == 0) {
				setMaxNumberOfApplicationKeysEV3(maxNumberOfApplicationKeys);
				throw null;
			}
			EV3ApplicationKeySettings.Builder builder = setMaxNumberOfApplicationKeysEV3(maxNumberOfApplicationKeys);
			int next = stateIndex + 97;
			altIndex = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return builder;
		}

		/**
		 * Counts below 2 are never stored and end in an ApduException with a message produced by
		 * decodeString.
		 */
		public EV3ApplicationKeySettings.Builder setNumberOfKeySets(int numberOfKeySets) {
			int i = (stateIndex + 87) % 128;
			altIndex = i;
			if (numberOfKeySets >= 2) {
				i += 41;
				stateIndex = i % 128;
				if (i % 2 != 0 ? numberOfKeySets <= 97 : numberOfKeySets <= 16) {
					this.numberOfKeySets = numberOfKeySets;
					return this;
				}
			}
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			int offset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1;
			char mask = (char) ((android.os.Process.myPid() >> 22) + 11614);
			Object[] result = new Object[1];
			decodeString("", "", "", offset, mask, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}

		/**
		 * Returns the EV3 builder type so EV3-only setters such as setApplicationKeySets can
		 * follow in the same chain.
		 */
		public EV3ApplicationKeySettings.Builder setAppKeyChangeAccessRightEV3(byte accessRight) {
			stateIndex = (altIndex + 9) % 128;

			super.setAppKeyChangeAccessRight(accessRight);

			stateIndex = (altIndex + 89) % 128;

			return this;
		}

		public EV3ApplicationKeySettings.Builder setAppKeySettingsChangeableEV3(boolean changeable) {
			int i = stateIndex + 1;
			altIndex = i % 128;
			int parity = i % 2;

			super.setAppKeySettingsChangeable(changeable);

			if (parity == 0) {
				throw null;
			}
			return this;
		}

		public EV3ApplicationKeySettings.Builder setAppMasterKeyChangeableEV3(boolean changeable) {
			int i = stateIndex + 119;
			altIndex = i % 128;
			int parity = i % 2;

			super.setAppMasterKeyChangeable(changeable);

			if (parity == 0) {
				throw null;
			}
			return this;
		}

		public EV3ApplicationKeySettings.Builder setAuthenticationRequiredForDirectoryConfigurationDataEV3(boolean required) {
			int i = stateIndex + 11;
			altIndex = i % 128;
			int parity = i % 2;

			super.setAuthenticationRequiredForDirectoryConfigurationData(required);

			if (parity == 0) {
				throw null;
			}
			int next = altIndex + 121;
			stateIndex = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			return this;
		}

		public EV3ApplicationKeySettings.Builder setAuthenticationRequiredForFileManagementEV3(boolean required) {
			stateIndex = (altIndex + 99) % 128;

			super.setAuthenticationRequiredForFileManagement(required);

			stateIndex = (altIndex + 59) % 128;

			return this;
		}

		public EV3ApplicationKeySettings.Builder setIsoFileIdentifierPresentEV3(boolean present) {
			altIndex = (stateIndex + 77) % 128;

			super.setIsoFileIdentifierPresent(present);

			stateIndex = (altIndex + 101) % 128;

			return this;
		}

		public EV3ApplicationKeySettings.Builder setKeyTypeOfApplicationKeysEV3(KeyType keyType) {
			int i = stateIndex + 45;
			altIndex = i % 128;
			int parity = i % 2;

			super.setKeyTypeOfApplicationKeys(keyType);

			if (parity == 0) {
				throw null;
			}
			return this;
		}

		public EV3ApplicationKeySettings.Builder setMaxNumberOfApplicationKeysEV3(int maxNumberOfApplicationKeys) {
			altIndex = (stateIndex + 49) % 128;

			super.setMaxNumberOfApplicationKeys(maxNumberOfApplicationKeys);

			int i = altIndex + 85;
			stateIndex = i % 128;

			if (i % 2 != 0) {
				int trap = 64 / 0;
			}
			return this;
		}
	}
}
