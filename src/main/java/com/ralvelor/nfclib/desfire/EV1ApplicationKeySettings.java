package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.DecodeCursor;
import com.strings.decoder.DecodeState2;
import com.strings.decoder.IndexCursor;

import nfc.KeyType;

import exceptions.ApduException;

public class EV1ApplicationKeySettings extends EV1KeySettings {
	static final byte APP_MASTERKEY_CHANGEABLE = 0x01;
	static final byte AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT = 0x02;

	static final byte AUTH_NOT_REQUIRED_FILE_CONFIG_DATA = 0x04;
	static final byte APP_KEYSETTINGS_CHANGEABLE = 0x08;
	byte appKeyChangeAccessRight;

	/***
	 Currently assigned key type.
	 */
	private KeyType keyTypeOfApplicationKeys = KeyType.UNSET;

	private boolean appKeySettingsChangeable;
	private boolean appMasterKeyChangeable;
	private boolean authenticationRequiredForFileConfigurationData;
	private boolean authenticationRequiredForFileManagement;
	private boolean isoFileIdentifierPresent;
	private int maxNumberOfApplicationKeys;

	private static final byte ISO_FILE_IDENTIFIER_PRESENT = 0x20;

	private static int keyMask = -1243844217;
	private static char[] charTable = {};
	private static byte[] byteTable = {};
	private static short[] shortTable;
	private static int tableOffset = 1103640012;
	private static int tableSeed = 397544224;
	private static int charBase = 246131611;
	private static int decodeCursor = 1;
	private static int decodeCursorAlt;
	private static boolean useByteTable = true;
	private static boolean useCharInput = true;
	private static int stateCursor = 1;
	private static int stateIndex = 0;

	// Builds a string from the encoded byte (or short) table, walking it backwards from the start index.
	private static void decodeStringFromTable(int offset, int lengthParam, short delta, int startParam, byte mask, Object[] result) {
		if (byteTable.length == 0) { result[0] = ""; return; }
		DecodeCursor ctx = new DecodeCursor();
		StringBuilder sb = new StringBuilder();
		int remaining = (int) (tableSeed ^ 0xB93E9F5217B20B17L) + lengthParam;

		boolean hasLengthParam = remaining == -1;
		if(hasLengthParam) {
			int next = decodeCursorAlt + 109;
			decodeCursor = next % 128;
			if((next % 2) == 0) {
				throw null;
			}
			byte[] localTable = byteTable;
			if(localTable != null) {
				decodeCursorAlt = (decodeCursor + 31) % 128;
				int len = localTable.length;
				byte[] decoded = new byte[len];
				int i = 0;
				while(i < len) {
					int step = decodeCursor + 67;
					decodeCursorAlt = step % 128;
					if(step % 2 != 0) {
						decoded[i] = (byte)(localTable[i] - -5098462553203143913L);
						continue;
					}
					decoded[i] = (byte)(localTable[i] ^ 0xB93E9F5217B20B17L);
					i++;
				}
				localTable = decoded;
			}
			int tableIdx = startParam + (int) (tableOffset ^ 0xB93E9F5217B20B17L);
			if(localTable != null) {
				remaining = (byte) ((byte) (byteTable[tableIdx] ^ 0xB93E9F5217B20B17L) + (int) (tableSeed ^ 0xB93E9F5217B20B17L));
			} else {
				remaining = (short) ((short) (shortTable[tableIdx] ^ 0xB93E9F5217B20B17L) + (int) (tableSeed ^ 0xB93E9F5217B20B17L));
			}
		}
		if(remaining > 0) {
			int position = startParam + remaining - 2 + (int) (tableOffset ^ 0xB93E9F5217B20B17L);
			int extra;
			if(hasLengthParam) {
				decodeCursor = (decodeCursorAlt + 5) % 128;
				extra = 1;
			} else {
				extra = 0;
			}
			ctx.position = position + extra;
			ctx.current = (char) ((int) (charBase ^ 0xB93E9F5217B20B17L) + offset);
			sb.append(ctx.current);
			ctx.last = ctx.current;

			byte[] tbl = byteTable;
			if(tbl != null) {
				int len = tbl.length;
				byte[] decoded = new byte[len];
				for(int i = 0; i < len; i++) {
					decoded[i] = (byte)(tbl[i] ^ 0xB93E9F5217B20B17L);
				}
				tbl = decoded;
			}
			boolean useTbl = tbl != null;
			ctx.count = 1;

			while(ctx.count < remaining) {
				char previous;
				short value;
				if(useTbl) {
					byte byteVal = (byte) (byteTable[ctx.position--] ^ 0xB93E9F5217B20B17L);
					previous = ctx.last;
					value = (byte) (byteVal + delta);
				} else {
					short shortVal = (short) (shortTable[ctx.position--] ^ 0xB93E9F5217B20B17L);
					previous = ctx.last;
					value = (short) (shortVal + delta);
				}
				ctx.current = (char) (previous + (value ^ mask));

				sb.append(ctx.current);
				ctx.last = ctx.current;
				ctx.count++;
			}
		}
		result[0] = sb.toString();
	}

	// Builds a string by looking the key bytes, characters or indices up in the decoded char table.
	private static void decodeStringWithKey(int[] indices, String strInput, int offset, String keyInput, Object[] result) {
		if ("".equals(keyInput)) { result[0] = ""; return; }
		try {
			byte[] keyBytes = null;
			if(keyInput != null) {
				keyBytes = keyInput.getBytes("");
			}
			char[] strChars = null;
			if(strInput != null) {
				decodeCursorAlt = (decodeCursor + 47) % 128;
				strChars = strInput.toCharArray();
			}
			DecodeState2 ctx = new DecodeState2();

			char[] charTbl = charTable;
			if(charTbl != null) {
				int step = decodeCursor + 75;
				decodeCursorAlt = step % 128;
				char[] decoded;
				int len;
				int i;
				if(step % 2 != 0) {
					len = charTbl.length;
					decoded = new char[len];
					i = 1;
				} else {
					len = charTbl.length;
					decoded = new char[len];
					i = 0;
				}

				while(i < len) {
					int next = decodeCursorAlt + 53;
					decodeCursor = next % 128;
					if(next % 2 == 0) {
						decoded[i] = (char)(charTbl[i] + -3160575471257882462L);
					} else {
						decoded[i] = (char)(charTbl[i] ^ 0xD423615AB5DC70A2L);
						i++;
					}
					decodeCursorAlt = (decodeCursor + 13) % 128;
				}
				charTbl = decoded;
			}

			int decoderonst = (int)(0xD423615AB5DC70A2L ^ keyMask);
			char[] output;

			if(useByteTable) {
				int len;
				int i;
				int step = decodeCursor + 103;
				decodeCursorAlt = step % 128;
				if((step % 2) != 0) {
					ctx.length = keyBytes.length;
					output = new char[ctx.length];
					ctx.index = 1;
				} else {
					ctx.length = keyBytes.length;
					output = new char[ctx.length];
					ctx.index = 0;
				}
				while(ctx.index < ctx.length) {
					i = ctx.index;
					len = ctx.length;
					output[i] = (char)(charTbl[offset + keyBytes[len - i - 1]] - decoderonst);
					ctx.index = i + 1;
				}

				result[0] = new String(output);
				return;
			} else if(useCharInput) {
				ctx.length = strChars.length;
				output = new char[ctx.length];
				ctx.index = 0;

				while(ctx.index < ctx.length) {
					output[ctx.index] = (char)(charTbl[strChars[ctx.length - ctx.index - 1] - offset] - decoderonst);
					ctx.index++;
				}

				result[0] = new String(output);
				return;
			} else {

				ctx.length = indices.length;
				output = new char[ctx.length];
				for(ctx.index = 0; ctx.index < ctx.length; ) {

					int step = decodeCursorAlt + 13;
					decodeCursor = step % 128;
					if((step % 2) == 0) {
						int val = charTbl[indices[ctx.length >> ctx.index] % offset];
						output[ctx.index] = (char)(val / decoderonst);
						ctx.index >>>= 1;
					} else {
						int sub = ctx.length - ctx.index - 1;
						int val = charTbl[indices[sub] - offset];
						output[ctx.index] = (char)(val - decoderonst);
						ctx.index++;
					}
				}
				result[0] = new String(output);
				return;
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public static KeyType getKeyTypeBaseOnKeySettingBytes(byte keySettingsByte) {
		KeyType result;
		stateIndex = (stateCursor + 59) % 128;
		switch ((byte) (stateIndex % 2 != 0 ? keySettingsByte & 0x7EBB : keySettingsByte & 0xC0))
		{
			case 0:
				result = KeyType.TYPE_00;
				stateCursor = (stateIndex + 49) % 128;
				if (stateCursor % 2 == 0) {
					int fault = 84 / 0;
				}
				break;
			case -128:
				result = KeyType.TYPE_10;
				break;
			case 64:
				result = KeyType.TYPE_01;
				break;
			default:
			{
				int charOffset = View.resolveSize(0, 0) - 421109827;
				long cpuTime = android.os.Process.getElapsedCpuTime();
				int lengthParam = -55 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
				short delta = (short)(116 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
				int startParam = TextUtils.indexOf("", '0') - 1450852058;
				byte mask = (byte) Color.blue(0);
				Object[] conserved = new Object[1];
				decodeStringFromTable(charOffset, lengthParam, delta, startParam, mask, conserved);
				String ds0 = (String) conserved[0];
				throw new ApduException(ds0.intern(), 0);
			}
		}
		return result;
	}

	/***
		Retrieves the currently assigned key type for the application keys.
		@return currently assigned key type.
	 */
	public KeyType getKeyTypeOfApplicationKeys() {
		stateIndex = (stateCursor + 41) % 128;
		if (stateIndex % 2 != 0) {
			throw null;
		}
		KeyType res = keyTypeOfApplicationKeys;
		stateIndex = (stateCursor + 121) % 128;
		return res;
	}
	/***
	Constructor
	 */
	public EV1ApplicationKeySettings() {
	}

	/***
	Sets the currently assigned key type for application keys.
	@param keyTypeOfApplicationKeys currently assigned key type.
	 */
	public void setKeyTypeOfApplicationKeys(KeyType keyTypeOfApplicationKeys) {
		stateCursor = (stateIndex + 27) % 128;
		this.keyTypeOfApplicationKeys = keyTypeOfApplicationKeys;
		if (stateCursor % 2 == 0) {
			int fault = 51 / 0;
		}
		stateIndex = (stateCursor + 13) % 128;
	}

	/***
	Creates new EV1ApplicationKeySettings object from the two key settings bytes.

	<li>The first byte holds the master key settings flags and, in its high nibble, the access right for changing keys.</li>
	<li>The second byte holds the number of keys in its low nibble, the ISO file identifier flag (bit 5) and the key type (bits 6 and 7).</li>

	@param applicationKeyConfigurationSettings One byte value
	@param applicationKeySettings One byte value
	 */
	public EV1ApplicationKeySettings(byte applicationKeyConfigurationSettings, byte applicationKeySettings) {
		setAppMasterKeyChangeable((applicationKeyConfigurationSettings & APP_MASTERKEY_CHANGEABLE) == APP_MASTERKEY_CHANGEABLE);
		setAuthenticationRequiredForFileManagement((applicationKeyConfigurationSettings & AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) != AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT);
		setAuthenticationRequiredForFileConfigurationData((applicationKeyConfigurationSettings & AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) != AUTH_NOT_REQUIRED_FILE_CONFIG_DATA);
		setAppKeySettingsChangeable((applicationKeyConfigurationSettings & APP_KEYSETTINGS_CHANGEABLE) == APP_KEYSETTINGS_CHANGEABLE);
		this.appKeyChangeAccessRight = (byte) (((applicationKeyConfigurationSettings & 0xF0) >> 4) & 0xf);
		setMaxNumberOfApplicationKeys((byte) (applicationKeySettings & 0xf));
		setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(applicationKeySettings));
		setIsoFileIdentifierPresent((applicationKeySettings & ISO_FILE_IDENTIFIER_PRESENT) == ISO_FILE_IDENTIFIER_PRESENT);
	}

	/***
	Creates new EV1ApplicationKeySettings object from the first two bytes of the given array.
	<li>The first byte holds the master key settings flags and, in its high nibble, the access right for changing keys.</li>
	<li>The second byte holds the number of keys in its low nibble, the ISO file identifier flag (bit 5) and the key type (bits 6 and 7).</li>

	@param applicationKeySettings Settings
	 */
	public EV1ApplicationKeySettings(byte[] applicationKeySettings) {

		if (applicationKeySettings == null || (applicationKeySettings.length < 2))
		{
			Object[] conserved = new Object[1];
			decodeStringWithKey(null, null, 127 - View.combineMeasuredStates(0, 0), "", conserved);
			String ds0 = (String) conserved[0];
			throw new ApduException(ds0.intern(), 0);
		}
		setAppMasterKeyChangeable((applicationKeySettings[0] & APP_MASTERKEY_CHANGEABLE) == APP_MASTERKEY_CHANGEABLE);
		setAuthenticationRequiredForFileManagement((applicationKeySettings[0] & AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) != AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT);
		setAuthenticationRequiredForFileConfigurationData((applicationKeySettings[0] & AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) != AUTH_NOT_REQUIRED_FILE_CONFIG_DATA);
		setAppKeySettingsChangeable((applicationKeySettings[0] & APP_KEYSETTINGS_CHANGEABLE) == APP_KEYSETTINGS_CHANGEABLE);
		appKeyChangeAccessRight = (byte) (((applicationKeySettings[0] & 0xF0) >> 4) & 0xf);
		setMaxNumberOfApplicationKeys((byte) (applicationKeySettings[1] & 0xf));
		setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(applicationKeySettings[1]));
		setIsoFileIdentifierPresent((applicationKeySettings[1] & ISO_FILE_IDENTIFIER_PRESENT) == ISO_FILE_IDENTIFIER_PRESENT);
	}

	/***
		@param value the two key settings bytes.
		@return A new <code>EV1ApplicationKeySettings</code> object containing all key settings.
	 */
	public static EV1ApplicationKeySettings createEV1ApplicationKeySettings(byte[] value) {
		EV1ApplicationKeySettings tempSettings = new EV1ApplicationKeySettings();

		byte temp = (byte) (value[0] & (APP_KEYSETTINGS_CHANGEABLE | APP_MASTERKEY_CHANGEABLE | AUTH_NOT_REQUIRED_FILE_CONFIG_DATA | AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT));

		if (((temp) & APP_KEYSETTINGS_CHANGEABLE) == APP_KEYSETTINGS_CHANGEABLE) {
			stateIndex = (stateCursor + 41) % 128;
			tempSettings.setAppKeySettingsChangeable(true);
		} else {
			tempSettings.setAppKeySettingsChangeable(false);
		}

		if (((temp) & APP_MASTERKEY_CHANGEABLE) == APP_MASTERKEY_CHANGEABLE) {
			tempSettings.setAppMasterKeyChangeable(true);
		} else {
			tempSettings.setAppMasterKeyChangeable(false);
		}
		if (((temp) & AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) == AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT) {
			tempSettings.setAuthenticationRequiredForFileManagement(false);
		} else {
			tempSettings.setAuthenticationRequiredForFileManagement(true);
		}
		if (((temp) & AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) == AUTH_NOT_REQUIRED_FILE_CONFIG_DATA) {
			tempSettings.setAuthenticationRequiredForFileConfigurationData(false);
		} else {
			tempSettings.setAuthenticationRequiredForFileConfigurationData(true);
		}

		tempSettings.appKeyChangeAccessRight = (byte) (((value[0] & 0xF0) >> 4) & 0xF);

		tempSettings.setMaxNumberOfApplicationKeys((byte) (value[1] & 0x0F));
		tempSettings.setKeyTypeOfApplicationKeys(getKeyTypeBaseOnKeySettingBytes(value[1]));
		tempSettings.setIsoFileIdentifierPresent((value[1] & ISO_FILE_IDENTIFIER_PRESENT) == ISO_FILE_IDENTIFIER_PRESENT);
		stateCursor = (stateIndex + 57) % 128;
		return tempSettings;
	}

	/***
	Retrieves the setting for allowing the access right to change keys.
	@return access right to change the application keys or which prevents changing the application keys.
	 */
	public byte getAppKeyChangeAccessRight() {
		stateCursor = (stateIndex + 41) % 128;
		if (stateCursor % 2 == 0) {
			throw null;
		}
		byte res = appKeyChangeAccessRight;
		return res;
	}

	/***
	Retrieves the maximum number of application keys.
	@return number of application keys.
	 */
	public int getMaxNumberOfApplicationKeys() {
		stateIndex = (stateCursor + 79) % 128;
		if (stateIndex % 2 != 0) {
			throw null;
		}
		int res = maxNumberOfApplicationKeys;
		stateIndex = (stateCursor + 55) % 128;
		return res;
	}

	/***
	Checks whether the application keys, including the master key, can be changed.
	@return   true : If the application keys, including the master key, can be changed.
	  false, else.
	 */
	public boolean isAppKeySettingsChangeable() {
		stateCursor = (stateIndex + 57) % 128;
		boolean res = appKeySettingsChangeable;
		stateIndex = (stateCursor + 91) % 128;
		if (stateIndex % 2 != 0) {
			throw null;
		}
		return res;
	}

	/***
	Checks whether master key of the application can be changed or not.
	@return   true : If master key of the application can be changed.
	 false, else.
	 */
	public boolean isAppMasterKeyChangeable() {
		stateCursor = (stateIndex + 105) % 128;
		boolean res;
		if (stateCursor % 2 == 0)
		{
			res = appMasterKeyChangeable;
			int fault = 53 / 0;
		}
		else
		{
			res = appMasterKeyChangeable;
		}
		stateIndex = (stateCursor + 99) % 128;
		if (stateIndex % 2 != 0)
		{
			int fault = 93 / 0;
		}
		return res;
	}

	/***
	checks whether authentication is required for file or application configuration data or not.
	@return   true : If authentication is required for file or application configuration data.
	  false, else.
	 */
	public boolean isAuthenticationRequiredForFileConfigurationData() {
		stateCursor = (stateIndex + 71) % 128;
		if (stateCursor % 2 == 0) {
			throw null;
		}
		boolean res = authenticationRequiredForFileConfigurationData;
		return res;
	}

	/***
	Checks whether authentication is required for file management operation or not.
	@return   true : If authentication is required for file management operation.
	 false, else.
	 */
	public boolean isAuthenticationRequiredForFileManagement() {
		boolean res = authenticationRequiredForFileManagement;
		stateIndex = (stateCursor + 15) % 128;
		if (stateIndex % 2 != 0) {
			throw null;
		}
		return res;
	}

	/***
	 Checks whether the application has ISO file identifiers or not.
	 @return  true : if application has ISO file identifiers.
	 */
	public boolean isIsoFileIdentifierPresent() {
		stateCursor = (stateIndex + 59) % 128;
		boolean res;
		if(stateCursor % 2 == 0) {
			res = isoFileIdentifierPresent;
			int fault = 73 / 0;
		} else {
			res = isoFileIdentifierPresent;
		}
		return res;
	}

	/***
	Sets the access right for changing application keys.

	@param appKeyChangeAccessRight access right for changing new application keys.
	 */
	public void setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
		stateIndex = (stateCursor + 49) % 128;
		this.appKeyChangeAccessRight = appKeyChangeAccessRight;
		if (stateIndex % 2 != 0) {
			int fault = 40 / 0;
		}
		stateIndex = (stateCursor + 121) % 128;
		if (stateIndex % 2 != 0) {
			throw null;
		}
	}

	/***
		Specify whether the key settings of the application keys are allowed to be changed.
		@param appKeySettingsChangeable If flag value is true then allow keysetting change otherwise forbid it.
	 */
	public void setAppKeySettingsChangeable(boolean appKeySettingsChangeable) {
		stateCursor = (stateIndex + 93) % 128;
		this.appKeySettingsChangeable = appKeySettingsChangeable;
		if (stateCursor % 2 == 0) {
			throw null;
		}
	}

	/***
	 	Identifies master key is changeable or not.
	 	@param appMasterKeyChangeable If flag is true, then application's master key is changeable otherwise forbid it.
	 */
	public void setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
		stateIndex = (stateCursor + 65) % 128;
		this.appMasterKeyChangeable = appMasterKeyChangeable;
		stateCursor = (stateIndex + 27) % 128;
	}

	/***
	 	If it is set true, then authentication is required to change configuration setting of any file or application, otherwise not.
	 	@param authenticationRequiredForFileConfigurationData If flag is set to true, then authentication is required for file or application configuration data.
	 */
	public void setAuthenticationRequiredForFileConfigurationData(boolean authenticationRequiredForFileConfigurationData) {
		stateCursor = (stateIndex + 123) % 128;
		this.authenticationRequiredForFileConfigurationData = authenticationRequiredForFileConfigurationData;
		stateIndex = (stateCursor + 47) % 128;
		if (stateIndex % 2 != 0)
		{
			int fault = 35 / 0;
		}
	}

	/***
	 	If it is set true, then authentication is required to manage a file within the applications.
	 	@param authenticationRequiredForFileManagement If flag is set to true, then authentication is required to manage a file within the applications.
	 */
	public void setAuthenticationRequiredForFileManagement(boolean authenticationRequiredForFileManagement) {
		stateIndex = (stateCursor + 31) % 128;
		this.authenticationRequiredForFileManagement = authenticationRequiredForFileManagement;
		if (stateIndex % 2 != 0) {
			int fault = 94 / 0;
		}
		stateCursor = (stateIndex + 55) % 128;
		if ((stateCursor % 2) == 0) {
			throw null;
		}
	}

	/***
	Specify whether ISO file identifiers are present for the application.

	@param isoFileIdentifierPresent If true, then the ISO file identifiers are present for the application.
	 */
	public void setIsoFileIdentifierPresent(boolean isoFileIdentifierPresent) {
		stateCursor = (stateIndex + 47) % 128;
		this.isoFileIdentifierPresent = isoFileIdentifierPresent;
		if(stateCursor % 2 == 0)
			throw null;
	}

	/***
	@param maxNumberOfApplicationKeys number of keys.
	 */
	public void setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
		stateIndex = (stateCursor + 15) % 128;
		this.maxNumberOfApplicationKeys = maxNumberOfApplicationKeys;
		if (stateIndex % 2 != 0) {
			int fault = 40 / 0;
		}
		stateCursor = (stateIndex + 61) % 128;
		if(stateCursor % 2 == 0) {
			throw null;
		}
	}

	/***
	 	Gets the byte format of the {@link EV1ApplicationKeySettings} object.
	 @return byte array of the object
	 */
	@Override
	public byte[] toByteArray() {
		byte temp = 0;
		if (this.isAppKeySettingsChangeable()) {
			stateCursor = (stateIndex + 43) % 128;
			if (stateCursor % 2 == 0) {
				temp = 63;
			} else {
				temp = APP_KEYSETTINGS_CHANGEABLE;
			}
		}
		if (this.isAppMasterKeyChangeable())
			temp |= APP_MASTERKEY_CHANGEABLE;

		if (!this.isAuthenticationRequiredForFileManagement())
			temp |= AUTH_NOT_REQUIRED_FOR_FILE_MANAGEMENT;

		if (!this.isAuthenticationRequiredForFileConfigurationData())
		{
			stateCursor = (stateIndex + 7) % 128;
			temp |= AUTH_NOT_REQUIRED_FILE_CONFIG_DATA;
		}
		KeyType keyType = this.getKeyTypeOfApplicationKeys();
		byte maxKeys = 0;
		switch (keyType) {
			case TDEA_3KEY:
				maxKeys = 0x40;
				break;
			case TDEA_2KEY:
				maxKeys = 0x00;
				break;
			case AES128:
				stateCursor = (stateIndex + 27) % 128;
				maxKeys = (byte) 0x80;
				break;
		}
		if (this.isIsoFileIdentifierPresent())
			maxKeys |= 0x20;

		maxKeys |= (byte) this.getMaxNumberOfApplicationKeys();
		return new byte[]{(byte) (temp | (this.getAppKeyChangeAccessRight() << 4)), maxKeys};
	}

	/***
	 	Returns a quick summary of the {@link EV1ApplicationKeySettings} object.
	 	@return String containing the application key settings
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Object[] conserved = new Object[1];

		decodeStringWithKey(null, null, Gravity.getAbsoluteGravity(0, 0) + 127, "", conserved);
		sb.append(((String) conserved[0]).intern()).append(this.appMasterKeyChangeable);
		decodeStringWithKey(null, null, 126 - MotionEvent.axisFromString(""), "", conserved);
		sb.append(((String) conserved[0]).intern()).append(this.authenticationRequiredForFileConfigurationData);
		int offset = Color.green(0) - 421109856;
		int lengthParam = (ViewConfiguration.getScrollDefaultDelay() >> 16) - 56;
		short delta = (short)(98 - MotionEvent.axisFromString(""));
		float maxVolume = AudioTrack.getMaxVolume();
		int startParam = -1450852042 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
		byte mask = (byte) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
		decodeStringFromTable(offset, lengthParam, delta, startParam, mask, conserved);
		sb.append(((String) conserved[0]).intern()).append(this.authenticationRequiredForFileManagement);
		offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) - 421109856;
		lengthParam = Drawable.resolveOpacity(0, 0) - 56;
		long threadTime = SystemClock.currentThreadTimeMillis();
		delta = (short) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 99);
		startParam = -1450852001 - (KeyEvent.getMaxKeyCode() >> 16);
		mask = (byte) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
		decodeStringFromTable(offset, lengthParam, delta, startParam, mask, conserved);
		sb.append(((String) conserved[0]).intern()).append(this.appKeySettingsChangeable);
		offset = ((android.os.Process.getThreadPriority(0) + 20) >> 6) - 421109856;
		lengthParam = -57 - MotionEvent.axisFromString("");
		long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		delta = (short) (61 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1));
		startParam = -1450851974 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		mask = (byte) (-1 - MotionEvent.axisFromString(""));
		decodeStringFromTable(offset, lengthParam, delta, startParam, mask, conserved);
		sb.append(((String) conserved[0]).intern()).append(this.appKeyChangeAccessRight);
		long cpuTime = android.os.Process.getElapsedCpuTime();
		offset = (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) - 421109857;
		lengthParam = (ViewConfiguration.getWindowTouchSlop() >> 8) - 56;
		float minVolume = AudioTrack.getMinVolume();
		delta = (short) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 89);
		long uptime = SystemClock.uptimeMillis();
		startParam = -1450851947 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
		mask = (byte) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
		decodeStringFromTable(offset, lengthParam, delta, startParam, mask, conserved);
		sb.append(((String) conserved[0]).intern()).append(this.maxNumberOfApplicationKeys);
		decodeStringWithKey(null, null, 127 - ExpandableListView.getPackedPositionType(0L), "", conserved);
		sb.append(((String) conserved[0]).intern()).append(this.isoFileIdentifierPresent);
		decodeStringWithKey(null, null, KeyEvent.getDeadChar(0, 0) + 127, "", conserved);
		sb.append(((String) conserved[0]).intern()).append(this.keyTypeOfApplicationKeys).append('}');
		String summary = sb.toString();
		stateCursor = (stateIndex + 79) % 128;
		if(stateCursor % 2 == 0) {
			int fault = 52 / 0;
		}
		return summary;
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static class Builder {
		private static char[] builderTable = {};
		private static int builderCursor;
		private static int builderCursorAlt = 1;
		private static int builderState = 1;
		private static int builderIndex;

		// Decodes a slice of the builder table, optionally rotated, reversed and shifted.
		private static void decodeBuilderString(boolean doReverse, int[] params, String input, Object[] result) {
			try {
				byte[] decodeBytes = null;
				if(input != null) {
					int step = builderCursorAlt + 7;
					builderCursor = step % 128;
					if(step % 2 != 0) {
						input.getBytes("");
						throw null;
					}
					decodeBytes = input.getBytes("");
				}
				IndexCursor ctx = new IndexCursor();
				int offset = params[0];
				int strLen = params[1];
				int param2 = params[2];
				int param3 = params[3];
				char[] table = builderTable;
				if(table != null) {
					int len = table.length;
					char[] tableCopy = new char[len];
					for(int i = 0; i < len; i++) {
						tableCopy[i] = (char)(table[i] ^ 0x9365CA0F08F604EAL);
					}
					table = tableCopy;
				}
				char[] arr = new char[strLen];
				System.arraycopy(table, offset, arr, 0, strLen);
				if(decodeBytes != null) {
					builderCursor = (builderCursorAlt + 105) % 128;
					char[] newArr = new char[strLen];
					ctx.index = 0;
					char cur = 0;
					while(ctx.index < strLen) {
						if(decodeBytes[ctx.index] == 0x01) {
							newArr[ctx.index] = (char)(arr[ctx.index] * 2 + 1 - cur);
							cur = newArr[ctx.index];
						} else {
							newArr[ctx.index] = (char)(arr[ctx.index] * 2 - cur);
							cur = newArr[ctx.index];
						}
						ctx.index++;
					}
					arr = newArr;
				}
				if(param3 > 0) {
					int shift = param3;
					char[] shifted = new char[strLen];
					System.arraycopy(arr, 0, shifted, 0, strLen);
					System.arraycopy(shifted, 0, arr, strLen - shift, shift);
					System.arraycopy(shifted, shift, arr, 0, strLen - shift);
				}
				if(doReverse) {
					char[] reversed = new char[strLen];
					ctx.index = 0;
					while(ctx.index < strLen) {
						builderCursor = (builderCursorAlt + 113) % 128;
						reversed[ctx.index] = arr[strLen - ctx.index - 1];
						ctx.index++;
						builderCursor = (builderCursorAlt + 15) % 128;
					}
					arr = reversed;
				}
				if(param2 > 0) {
					builderCursor = (builderCursorAlt + 21) % 128;
					ctx.index = 0;
					while(ctx.index < strLen) {
						arr[ctx.index] = (char)(arr[ctx.index] - params[2]);
						ctx.index++;
					}
				}
				result[0] = new String(arr);
				return ;
			} catch (Throwable undeclared) {
				throw rethrow(undeclared);
			}
		}

		public Builder() {}
		public Builder setKeyTypeOfApplicationKeys(KeyType keyTypeOfApplicationKeys) {
			builderState = (builderIndex + 51) % 128;
			this.keyTypeOfApplicationKeys = keyTypeOfApplicationKeys;
			if(builderState % 2 == 0) {
				throw null;
			}
			builderIndex = (builderState + 53) % 128;
			return this;
		}
		public Builder setMaxNumberOfApplicationKeys(int maxNumberOfApplicationKeys) {
			builderState = (builderIndex + 1) % 128;

			if(builderState % 2 == 0 ? maxNumberOfApplicationKeys <= 43 : maxNumberOfApplicationKeys <= 14) {
				builderIndex = (builderState + 105) % 128;
				if(maxNumberOfApplicationKeys < 0) {
					int []p = {};
					Object[] conserved = new Object[1];

					decodeBuilderString(false, p, "", conserved);
					String ds0 = (String) conserved[0];
					throw new ApduException(ds0.intern(), 0);
				} else {
					this.maxNumberOfApplicationKeys = maxNumberOfApplicationKeys;
					builderIndex = (builderState + 63) % 128;
					return this;
				}
			} else {

				int []p = {};
				Object[] conserved = new Object[1];

				decodeBuilderString(false, p, "", conserved);
				String ds0 = (String) conserved[0];
				throw new ApduException(ds0.intern(), 0);
			}
		}
		public EV1ApplicationKeySettings build() {
			EV1ApplicationKeySettings keySettings = new EV1ApplicationKeySettings();
			keySettings.setAuthenticationRequiredForFileManagement(this.authenticationRequiredForFileManagement);
			keySettings.setAuthenticationRequiredForFileConfigurationData(this.authenticationRequiredForDirectoryConfigurationData);
			keySettings.setAppKeySettingsChangeable(this.appKeySettingsChangeable);
			keySettings.setAppMasterKeyChangeable(this.appMasterKeyChangeable);
			keySettings.setAppKeyChangeAccessRight(this.appKeyChangeAccessRight);
			keySettings.setMaxNumberOfApplicationKeys(this.maxNumberOfApplicationKeys);
			keySettings.setIsoFileIdentifierPresent(this.isoFileIdentifierPresent);
			keySettings.setKeyTypeOfApplicationKeys(this.keyTypeOfApplicationKeys);
			builderState = (builderIndex + 29) % 128;
			return keySettings;
		}
		public Builder setAppKeyChangeAccessRight(byte appKeyChangeAccessRight) {
			builderIndex = (builderState + 63) % 128;
			this.appKeyChangeAccessRight = appKeyChangeAccessRight;
			if(builderIndex % 2 != 0) {
				int fault = 29 / 0;
			}
			builderIndex = (builderState + 37) % 128;
			if(builderIndex % 2 != 0) {
				int fault = 88 / 0;
			}
			return this;
		}
		
		 /***
		 Specify whether App Master Key and Key settings are changeable or not.
		 
		 
		 @param appKeySettingsChangeable If flag is true, then App Master Key and Key settings are changeable otherwise not.
		 @return Builder object.
		 */
		public Builder setAppKeySettingsChangeable(boolean appKeySettingsChangeable) {
			builderIndex = (builderState + 51) % 128;
			this.appKeySettingsChangeable = appKeySettingsChangeable;
			if(builderIndex % 2 != 0) {
				int fault = 22 / 0;
			}
			builderIndex = (builderState + 19) % 128;
			if(builderIndex % 2 != 0) {
				throw null;
			}
			return this;
		}
		public Builder setAppMasterKeyChangeable(boolean appMasterKeyChangeable) {
			builderState = (builderIndex + 77) % 128;
			this.appMasterKeyChangeable = appMasterKeyChangeable;
			if((builderState % 2) == 0) {
				int fault = 1 / 0;
			}
			return this;
		}
		public Builder setAuthenticationRequiredForDirectoryConfigurationData(boolean authenticationRequiredForDirectoryConfigurationData) {
			builderIndex = (builderState + 113) % 128;
			this.authenticationRequiredForDirectoryConfigurationData = authenticationRequiredForDirectoryConfigurationData;
			builderState = (builderIndex + 27) % 128;
			return this;
		}
		public Builder setAuthenticationRequiredForFileManagement(boolean authenticationRequiredForFileManagement) {
			builderIndex = (builderState + 27) % 128;
			this.authenticationRequiredForFileManagement = authenticationRequiredForFileManagement;
			if(builderIndex % 2 != 0) {
				throw null;
			}
			return this;
		}
		public Builder setIsoFileIdentifierPresent(boolean isoFileIdentifierPresent) {
			builderState = (builderIndex + 57) % 128;
			this.isoFileIdentifierPresent = isoFileIdentifierPresent;
			builderIndex = (builderState + 93) % 128;
			if(builderIndex % 2 != 0) {
				throw null;
			}
			return this;
		}

		// Throws any throwable without declaring it.
		private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}

		boolean appMasterKeyChangeable = true;
        boolean authenticationRequiredForDirectoryConfigurationData = false;
		boolean authenticationRequiredForFileManagement = false;
		boolean appKeySettingsChangeable = true;
		byte appKeyChangeAccessRight = 0;
		int maxNumberOfApplicationKeys = 1;
		boolean isoFileIdentifierPresent = false;
		KeyType keyTypeOfApplicationKeys = KeyType.TYPE_00;
	}
}
