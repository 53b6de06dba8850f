/*
 * Builds and runs the ISO 7816 SELECT command that selects the card's PICC-level application by DF
 * name. generateAPDU fills the command data by decoding the name as a hex string through
 * decryptString and the provider's hex converter. handleResponse clears the secure-messaging
 * session before it checks the status word, so a new selection never reuses old authentication.
 * Each override also steps the two static rotatingState counters, which every method of the class
 * reads and writes.
 */
package com.ralvelor.nfclib.desfire;

import android.view.View;
import android.view.ViewConfiguration;

import app.nfc.CardSession;

import com.strings.decoder.FeistelCipher;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

class MFPSelectPICCCommand extends AbstractMIFAREPrimeCommand {
	public MFPSelectPICCCommand() {
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean flag) {
		// The counter pair is stepped modulo 128, and the odd sum returns Plain: with
		// rotatingStateB at 0 the sum is 113, so the result is Plain and rotatingStateA becomes
		// 113.
		int state = rotatingStateB + 113;
		rotatingStateA = state % 128;
		if (state % 2 != 0) {
			return MFPCard.CommunicationMode.Plain;
		}
		MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
		throw null;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean flag) {
		int state = rotatingStateA + 89;
		rotatingStateB = state % 128;
		if (state % 2 != 0) {
			MFPCard.CommunicationMode communicationMode = MFPCard.CommunicationMode.Plain;
			throw null;
		}
		return MFPCard.CommunicationMode.Plain;
	}

	/**
	 * Set once by the static initializer from decryptString's output.
	 */
	private static final String PICC_MF_NAME_HEX;
	private static int stateSeed = 1;
	private static int pendingState;

    /**
     * Filled by initKeyData, which the static initializer calls before its first decryptString
     * call; decryptString reads it as the cipher key.
     */
    private static int[] keyData;

	// Decodes an obfuscated string with a Feistel network keyed by keyData.
	private static void decryptString(int[] encryptedChars, int length, Object[] out) {
        // Each pair of input ints is one 64-bit block, split into 32-bit left and right halves;
        // each block yields four chars, so the output buffer is twice the input length.
        FeistelCipher cipher = new FeistelCipher();
        char[] chunkBuffer = new char[4];
        char[] result = new char[encryptedChars.length * 2];

        int[] workingKeyL;
        int[] workingKeyR;
        // The key words are the low 32 bits of each keyData entry XORed with a fixed 64-bit
        // constant; workingKeyR receives the same values.
        if (keyData != null) {
            pendingState = (stateSeed + 5) % 128;
            workingKeyL = new int[keyData.length];
            for (int i = 0; i < workingKeyL.length; i++) {
                pendingState = (stateSeed + 97) % 128;
                workingKeyL[i] = (int)(keyData[i] ^ 0x48270871cceb0bb9L);
            }
        } else {
            workingKeyL = new int[keyData.length];
        }
        workingKeyR = new int[workingKeyL.length];
        if (keyData != null) {
            int[] temp = new int[keyData.length];
            for (int i = 0; i < temp.length; i++) {
                pendingState = (stateSeed + 101) % 128;
                temp[i] = (int)(keyData[i] ^ 0x48270871cceb0bb9L);
                pendingState = (stateSeed + 47) % 128;
            }
            System.arraycopy(temp, 0, workingKeyR, 0, workingKeyL.length);
        } else {
            System.arraycopy(keyData, 0, workingKeyR, 0, workingKeyL.length);
        }

        // The loop reads index position + 1, so encryptedChars must hold an even number of ints.
        for (cipher.position = 0; cipher.position < encryptedChars.length; cipher.position += 2) {
            chunkBuffer[0] = (char)(encryptedChars[cipher.position] >> 16);
            chunkBuffer[1] = (char)encryptedChars[cipher.position];
            chunkBuffer[2] = (char)(encryptedChars[cipher.position + 1] >> 16);
            chunkBuffer[3] = (char)encryptedChars[cipher.position + 1];

            // The high and low 16-bit halves of each int are rejoined into one 32-bit half-block.
            cipher.left = (chunkBuffer[0] << 16) + chunkBuffer[1];
            cipher.right = (chunkBuffer[2] << 16) + chunkBuffer[3];

            FeistelCipher.expandKey(workingKeyL);
            // Sixteen rounds: XOR left with round key i, mix it into right through roundFunction,
            // then swap; after the loop the last swap is undone and key words 16 and 17 are
            // applied, so workingKeyL needs at least 18 entries.
            for (int i = 0; i < 16; i++) {
                pendingState = (stateSeed + 73) % 128;
                cipher.left = cipher.left ^ workingKeyL[i];
                cipher.right = FeistelCipher.roundFunction(cipher.left) ^ cipher.right;
                int swapTmp = cipher.left;
                cipher.left = cipher.right;
                cipher.right = swapTmp;
            }

            int swapTmp = cipher.left;
            cipher.left = cipher.right;
            cipher.right = swapTmp;
            cipher.right = cipher.right ^ workingKeyL[16];
            cipher.left = cipher.left ^ workingKeyL[17];

            chunkBuffer[0] = (char)(cipher.left >>> 16);
            chunkBuffer[1] = (char)cipher.left;
            chunkBuffer[2] = (char)(cipher.right >>> 16);
            chunkBuffer[3] = (char)cipher.right;

            FeistelCipher.expandKey(workingKeyL);
            result[cipher.position * 2] = chunkBuffer[0];
            result[cipher.position * 2 + 1] = chunkBuffer[1];
            result[cipher.position * 2 + 2] = chunkBuffer[2];
            result[cipher.position * 2 + 3] = chunkBuffer[3];
        }

        // The result is truncated to length chars; when length is larger than the buffer, for
        // example 14 with only four input ints giving 8 chars, an empty string is returned
        // instead.
        out[0] = length <= result.length ? new String(result, 0, length) : "";
    }

	private static int rotatingStateA;
	private static int rotatingStateB;

	static {
		MFPSelectPICCCommand.rotatingStateA = 1;
		initKeyData();
		// getKeyRepeatDelay returns milliseconds, so for any delay below 65536 the shift yields 0
		// and the length is 14.
		int length = 14 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		Object[] out = new Object[1];
		int[] encrypted = {};
		decryptString(encrypted, length, out);
		PICC_MF_NAME_HEX = ((String) out[0]).intern();
		int state = MFPSelectPICCCommand.rotatingStateB + 93;
		MFPSelectPICCCommand.rotatingStateA = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Public, so a later call replaces the key that decryptString uses for every subsequent call.
	 */
	public static void initKeyData() {
        keyData = new int[]{};
    }

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
		// CLA 0x00, INS 0xA4 (SELECT), P1 0x04 selects by DF name, and P2 0x00 asks for the first
		// or only occurrence.
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0, (byte) -92, (byte) 4, (byte) 0);
		CryptoUtility provider = CardSession.getProvider();
		int[] encrypted = {};
		Object[] out = new Object[1];
		// View.resolveSize with size 0 and an unspecified measure spec of 0 returns 0, so the
		// decoded length is 14.
		int length = View.resolveSize(0, 0) + 14;
		decryptString(encrypted, length, out);
		String nameHex = ((String) out[0]).intern();
		// The decoded text is hex, so the data field carries half as many bytes as it has chars.
		byte[] hexToBytes = ((EcKeyCodec) provider).hexStringToByteArray(nameHex);
		apdu.setCommandData(hexToBytes);
		int state = MFPSelectPICCCommand.rotatingStateA + 29;
		MFPSelectPICCCommand.rotatingStateB = state % 128;
		if (state % 2 != 0) {
			int unused = 45 / 0;
		}
		return apdu;
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU) {
		MFPSelectPICCCommand.rotatingStateB = (MFPSelectPICCCommand.rotatingStateA + 65) % 128;
		// Runs before the status check, so the session is dropped even when the card reports an
		// error.
		MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
		// An error status stops here, before the command is marked finished.
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		setExecutionOver(true);
		int state = MFPSelectPICCCommand.rotatingStateA + 15;
		MFPSelectPICCCommand.rotatingStateB = state % 128;
		if (state % 2 != 0) {
			int unused = 40 / 0;
		}
	}

	@Override
	public boolean isAuthenticationRequired() {
		// Two chained steps: rotatingStateB becomes rotatingStateA + 123 and rotatingStateA
		// becomes that sum + 45, each modulo 128; false is returned on the odd path, so selection
		// needs no prior authentication.
		int nextState = (MFPSelectPICCCommand.rotatingStateA + 123) % 128;
		MFPSelectPICCCommand.rotatingStateB = nextState;
		int state = nextState + 45;
		MFPSelectPICCCommand.rotatingStateA = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		return false;
	}

	@Override
	public Object returnResponse() {
		int state = MFPSelectPICCCommand.rotatingStateB + 37;
		MFPSelectPICCCommand.rotatingStateA = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		return null;
	}
}
