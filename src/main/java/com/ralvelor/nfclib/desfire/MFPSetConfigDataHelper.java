/*
 * Encodes the data fields for the card's configuration-setting command, each array starting with
 * its option number, followed by that option's settings. The generators work independently: most
 * copy caller values into fixed positions, and some first pass the values to ParameterValidator
 * and use the session provider to convert integers to bytes. A local XOR decoder supplies the
 * texts for an exception message and a log line. The static rotatingState counters are stepped
 * throughout and shared by every method.
 */
package com.ralvelor.nfclib.desfire;

import android.view.MotionEvent;

import app.nfc.CardSession;

import com.strings.decoder.DecodeState;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

import crypto.CryptoUtility;

/**
 * Option numbers used in the payloads: 0 PICC, 4 secure messaging, 5 capability data, 7 tag
 * tamper, 8 file renaming, 9 value file, 10 failed-authentication counter, 11 hardware.
 */
public final class MFPSetConfigDataHelper {
	private static final byte OPTION_0 = 0;
	static final byte OPTION_1 = 1;
	static final byte OPTION_2 = 2;
	static final byte OPTION_3 = 3;
	static final byte OPTION_6 = 6;
	private static final byte OPTION_7 = 7;
	private static final byte OPTION_8 = 8;
	private static final byte OPTION_9 = 9;
	private static final byte OPTION_10 = 10;
	private static final byte OPTION_11 = 11;
	private static final byte OPTION_4 = 4;
	private static final byte OPTION_5 = 5;

	/**
	 * Combined with a fixed constant in decryptString; set once in the static initializer.
	 */
	private static long stringKey;
	private static int stateSeed;
	private static int pendingState;

	// Decodes an obfuscated string by XOR-ing each char with its index times the seed and the key.
	private static void decryptString(String encrypted, int padding, Object[] out)
    {
		DecodeState state = new DecodeState();
		int previousState = pendingState;
		int check = previousState + 75;
		stateSeed = check % 128;
		if (check % 2 == 0) {
			throw null;
		}

        String source = encrypted;
        if (source != null) {
			int next = previousState + 37;
			stateSeed = next % 128;
		}
		// padding acts as the per-index multiplier: char i is XORed with i * padding and with the
		// key term, and the char cast then keeps only the low 16 bits.
		state.seed = padding;
		char[] encryptedData = source.toCharArray();
        long[] decryptedData = new long[encryptedData.length];
        state.index = 0;
        while (state.index < encryptedData.length) {
            decryptedData[state.index] = (encryptedData[state.index] ^
                    (long) state.index * state.seed ^ (stringKey ^ 0x5ade2d329c5ef74eL));
            state.index += 1;
        }
        char[] charData = new char[encryptedData.length];
        state.index = 0;
        while (state.index < encryptedData.length) {
            charData[state.index] = (char) decryptedData[state.index];
            state.index += 1;
        }
        out[0] = new String(charData);
    }

	private static int rotatingStateA;
	private static int rotatingStateB;

	static {
		MFPSetConfigDataHelper.stringKey = 5304818951031974295L;
		MFPSetConfigDataHelper.stateSeed = 1;
		MFPSetConfigDataHelper.rotatingStateB = 1;
	}

	/**
	 * Returns {0, value}: 0 when canDisable is false, 2 for the ISO-compliant random ID, 0x22 for
	 * the legacy random ID, and 0 for any other type.
	 */
	public static byte[] generatePICCConfiguration(boolean canDisable, MFPCard.RandomIDType randomIdType ) {
		int optionValue = 0;
		int check = rotatingStateA + 25;
		rotatingStateB = check % 128;
		if (check % 2 == 0) {
			throw null;
		}
		if (!canDisable) {
			// random ID stays off
		}
		else if(randomIdType != null){
			rotatingStateA = (rotatingStateB + 65) % 128;
			if (randomIdType == MFPCard.RandomIDType.ISOCompliantRandomID) {
				optionValue = 2;
			} else if (randomIdType == MFPCard.RandomIDType.LegacyRandomID) {
				rotatingStateA = (rotatingStateB + 115) % 128;
				optionValue = 0x22;
			}
		} else {
			// A null type with canDisable set fails with an ApduException; Linux process ids are
			// below 2^22, so the shift is 0 and the seed is 11677.
			Object[] out= new Object[1];
			decryptString("", (android.os.Process.myPid() >> 22) + 11677, out);
			String name= ((String)out[0]).intern();
			throw new ApduException(name, 0);
		}
		return new byte[]{OPTION_0, (byte) optionValue};
	}

	public static byte[] generateCapabilityDataConfig(boolean changeConfig, byte[] capabilityData) {
		rotatingStateA = (rotatingStateB + 65) % 128;
		// An 11-byte array: [0] = 5, [5] = 2 only when changeConfig is set, [9..10] = the first
		// two bytes of capabilityData, and the rest are zero; capabilityData must hold at least
		// two bytes.
		byte[] config = new byte[11];
		config[0] = OPTION_5;
		if (changeConfig) {
			rotatingStateA = (rotatingStateB + 49) % 128;
			config[5] = 2;
		}
		config[9] = capabilityData[0];
		config[10] = capabilityData[1];
		return config;
	}

	public static byte[] generateTagTamperConfigData(boolean enable, byte currentStatus) {
		byte[] b = new byte[3];
		b[0] = OPTION_7;
		if (enable) {
			int state = rotatingStateA + 17;
			rotatingStateB = state % 128;
			b[1] = (state % 2 == 0) ? (byte) 1 : (byte) 1;
		}
		b[2] = currentStatus;
		int state = rotatingStateB + 67;
		rotatingStateA = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return b;
	}

	public static byte[] generateHardwareConfigData(MFPCard.HardwareOption option) {
		int data = 0;
		int check = rotatingStateA + 31;
		rotatingStateB = check % 128;
		if (check % 2 == 0) {
			option.ordinal();
			data = 1;
		} else {
			// In this branch StrongBackModulation maps to 1 and every other option to 0, the
			// second byte of {11, data}.
			switch (option) {
				case StrongBackModulation:
					data = 1;
					break;
				default:
					break;
			}
		}
		byte[] bytes={OPTION_11, (byte) data};
		rotatingStateB = (rotatingStateA + 115) % 128;
		return bytes;
	}

	public static byte[] generateFailedAuthenticationCounterConfig(boolean isEnabled, int authAttempts, int authDelay) {
		// Validation runs first, so bad attempt or delay values fail before any bytes are built.
		ParameterValidator.validateSetFailedAuthenticationParams(isEnabled, authAttempts, authDelay);
		byte[] authAttemptsBytes = ((EcKeyCodec) CardSession.getProvider()).intToBytes(authAttempts, 2);
		byte[] authDelayBytes = ((EcKeyCodec) CardSession.getProvider()).intToBytes(authDelay, 2);

		int isEnabledVal;
		if (isEnabled) {
			rotatingStateB = (rotatingStateA + 99) % 128;
			isEnabledVal = 1;
		} else {
			rotatingStateB = (rotatingStateA + 93) % 128;
			isEnabledVal = 0;
		}

		// Six bytes: {10, enabled flag, two bytes of attempts, two bytes of delay}, each count
		// written in the byte order of intToBytes.
		byte[] result = new byte[6];
		result[0] = OPTION_10;
		result[1] = (byte) isEnabledVal;
		System.arraycopy(authAttemptsBytes, 0, result, 2, 2);
		System.arraycopy(authDelayBytes, 0, result, 4, 2);

		return result;
	}

	public static byte[] generateSecureMessagingConfig(boolean secureMessagingEnabled) {
		rotatingStateA = (rotatingStateB + 55) % 128;
		byte[] configOption;
		// The two-byte body is {0, 0} when disabled and {0, 4} when enabled, and prependByte is
		// then called with 4 and that body.
		if (!secureMessagingEnabled) {
			rotatingStateB = (rotatingStateA + 1) % 128;
			configOption = new byte[]{0, 0};
		} else {
			rotatingStateA = (rotatingStateB + 31) % 128;
			configOption = new byte[]{0, OPTION_4};
		}
		final CryptoUtility cryptoUtility = CardSession.getProvider();
		byte[] config = ((EcKeyCodec) cryptoUtility).prependByte((byte) 4, configOption);
		int cond = rotatingStateB + 69;
		rotatingStateA = cond % 128;
		if (cond % 2 != 0) {
			throw null;
		}
		return config;
	}

	public static byte[] generateSetConfigDataForValueFile(ValueFileConfigurationStructure valueFileConfigurationStructure) {
		ParameterValidator.validateSetValueConfigParams(valueFileConfigurationStructure);
		byte fileNumber = (byte) valueFileConfigurationStructure.getFileNumber();
		byte[] lowerLimitBytes = ((EcKeyCodec) CardSession.getProvider()).intToBytes(valueFileConfigurationStructure.getLowerLimit(), 4);
		byte[] upperLimitBytes = ((EcKeyCodec) CardSession.getProvider()).intToBytes(valueFileConfigurationStructure.getUpperLimit(), 4);
		byte[] valueBytes = ((EcKeyCodec) CardSession.getProvider()).intToBytes(valueFileConfigurationStructure.getValue(), 4);
		boolean writePermission = valueFileConfigurationStructure.isSetFreeAccessToGetValueCommand();
		boolean limitedCredit = valueFileConfigurationStructure.isEnableLimitedCreditCommand();
		int option;
		// Bit 1 means free GetValue access and bit 0 means limited credit, so both set gives 3,
		// access alone gives 2, credit alone gives 1, and neither gives 0.
		if (writePermission) {
			if (limitedCredit) {
				rotatingStateA = (rotatingStateB + 81) % 128;
				option = 3;
			} else {
				rotatingStateB = (rotatingStateA + 125) % 128;
				option = 2;
			}
		} else {
			option = limitedCredit ? 1 : 0;
		}
		// Fifteen bytes: option 9, file number, lower limit at 2..5, upper limit at 6..9, value at
		// 10..13, and the flags at 14.
		byte[] configData = new byte[15];
		configData[0] = OPTION_9;
		configData[1] = fileNumber;
		System.arraycopy(lowerLimitBytes, 0, configData, 2, 4);
		System.arraycopy(upperLimitBytes, 0, configData, 6, 4);
		System.arraycopy(valueBytes, 0, configData, 10, 4);
		configData[14] = (byte) option;

		return configData;
	}

	public static byte[] generateSetConfigDataForRenameFile(FileRenamingConfigurationStructure fileRenamingConfigurationStructure) {
		boolean requiresSecondFileId;
		boolean requiresFirstFileId;
		int option;
		byte[] data;
		int dataIndex;

		rotatingStateA = (rotatingStateB + 115) % 128;
		ParameterValidator.validateFileRenamingConfiguration(fileRenamingConfigurationStructure);

		// check for second file is present or not
		if (fileRenamingConfigurationStructure.getSecondFileNewNumber() != -1) {
			requiresSecondFileId = true;
		} else {
			requiresSecondFileId = false;
		}

		// check whether a new file ID is given for either file
		if (fileRenamingConfigurationStructure.getFirstFileNewID() == null) {
			int check = rotatingStateA + 83;
			rotatingStateB = check % 128;
			if (check % 2 == 0) {
				fileRenamingConfigurationStructure.getSecondFileNewID();
				throw null;
			}
			if (fileRenamingConfigurationStructure.getSecondFileNewID() == null) {
				rotatingStateA = (rotatingStateB + 109) % 128;
				requiresFirstFileId = false;
			} else {
				requiresFirstFileId = true;
			}
		} else {
			requiresFirstFileId = true;
		}

		// depending upon the both the files ids the length of the command will change
		if (requiresFirstFileId) {
			dataIndex = 4;
		} else {
			dataIndex = 2;
		}
		if (requiresSecondFileId) {
			// Bit 0 marks new IDs and bit 1 marks a second file, so both give option 3 and a
			// 10-byte array.
			option = (byte) ((requiresFirstFileId ? 1 : 0) | 2);
			dataIndex += requiresFirstFileId ? 4 : 2;
		} else {
			option = (byte) (requiresFirstFileId ? 1 : 0);
		}

		{
			Object[] out = new Object[1];
			// MotionEvent.axisFromString returns -1 for an unknown label, so the seed is 12511;
			// the decoded text is printed with the payload length.
			decryptString("", MotionEvent.axisFromString("") + 12512, out);
			System.out.println(((String) out[0]).intern() + dataIndex);
		}
		data = new byte[2 + dataIndex];
		data[0] = OPTION_8;
		data[1] = (byte) option;
		data[2] = fileRenamingConfigurationStructure.getFirstFileOldNumber();
		data[3] = fileRenamingConfigurationStructure.getFirstFileNewNumber();

		// From here on dataIndex is the write offset: the second file's numbers go at 6 when IDs
		// are present and at 4 otherwise.
		if (requiresFirstFileId) {
			byte[] fileNewID = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(fileRenamingConfigurationStructure.getFirstFileNewID());
			System.arraycopy(fileNewID, 0, data, 4, 2);
			dataIndex = 6;
		} else {
			dataIndex = 4;
		}

		if (requiresSecondFileId) {
			data[dataIndex] = fileRenamingConfigurationStructure.getSecondFileOldNumber();
			data[dataIndex + 1] = fileRenamingConfigurationStructure.getSecondFileNewNumber();

			if (requiresFirstFileId) {
				byte[] secondFileNewID = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(fileRenamingConfigurationStructure.getSecondFileNewID());
				// Only the ID case puts a second ID here, at bytes 8..9, after first old, first
				// new, first ID, second old and second new.
				System.arraycopy(secondFileNewID, 0, data, 8, 2);
			}
		}

		int state = rotatingStateB + 73;
		rotatingStateA = state % 128;
		if (state % 2 != 0) {
			int unused = 82 / 0;
		}
		return data;
	}
}
