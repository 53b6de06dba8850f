/*
 * Performs the AES authentication handshake with a DESFire card and derives the secure-messaging
 * session keys from the exchanged random numbers. initialize sends the part 1 command (0x71 or
 * 0x77, chosen by the flag set through setNonFirstAuthentication) and passes the card's 16-byte
 * challenge through aesDecrypt. It then sends randomA joined with the rotated challenge,
 * encrypted, in an 0xAF frame, and compares the card's reply against randomA rotated left. Only on
 * a match does it derive two session keys with the ECB cipher and hand them, with both ciphers, to
 * MFPSecureMessagingManager. The static tables and the two decoders build the log labels, the tag
 * and the error texts, and most methods rewrite the shared static counters as they run, so
 * setNonFirstAuthentication must be called before initialize.
 */
package com.ralvelor.nfclib.desfire;



import app.util.ViewUtils;
import text.TextDecoder;
import exceptions.ApduStatusException;
import app.nfc.CardSession;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharPairHolder;
import com.strings.decoder.IndexCursor;

import java.util.Arrays;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import w2.CipherMode;
import w2.Cipher2;
import crypto.CryptoProvider;
import common.LogLevel;
import crypto.SessionKey;

/**
 * Manage the secure messaging mechanism on the DESFire cards.
 * 
 */
class AESSecureMessagingTypeInitializer implements ISecureMessagingTypeInitializer {
    /**
     * Shared counters that most instance methods and verifyResponse rewrite as (other + constant)
     * % 128, so they always stay in 0..127; several branches depend on the parity of the sum.
     */
    private static int stateTicket;
    private static int stateSeed = 1;
    /**
     * Counters used only by the two string decoders, kept in 0..127 the same way.
     */
    private static int stringState;
    private static int stringCounter = 1;
    /**
     * Masked key and grid for decodePairString; both are XOR-unmasked on every call, and the
     * stored table is never modified.
     */
    private static char pairTableKey;
    private static char[] pairTable;
    /**
     * Masked source table for decodeShiftedString, unmasked into a fresh copy on each call.
     */
    private static char[] shiftTable;
    /**
     * Assigned once in the static block from decodePairString.
     */
    private static final String TAG;
    private final Logger2 mLogger;
    
    /**
     * The CBC cipher handles the handshake challenges through aes, while the ECB cipher produces
     * the session keys in generateSessionKeysForSecureMessaging; both are later passed to
     * MFPSecureMessagingManager.
     */
    private final Cipher2 aesCBCModeCryptoGram;
    private final Cipher2 aesECBModeCryptoGram;
    /**
     * Carries the command APDUs of both handshake rounds in initialize.
     */
    private final IMIFAREPrimeAPDUHandler apduHandler;
    /**
     * Set only in initialize, after the part 1 command is built but before any aes call, because
     * aes and the session-key mac both read it.
     */
    private SessionKey authKey;
    // True if the cmd 0x77 is used and not 0x71
    private boolean isNonFirstAuthentication = false;
    /**
     * Saved in initialize so that handleSecureMessagingPart2Response can pass it to
     * initiateAESSecureMessaging.
     */
    private int keyNumber;

    private final CryptoProvider mCrypto;

    private static final boolean enableAuthLogs = false;

    // Builds the decoding tables and decodes the tag
    static {
        // initTables must run first: decodePairString reads pairTable and pairTableKey, and
        // without them the decoded TAG would have no grid to look up.
        initTables();
        byte tagKey = (byte) (Color.rgb(0, 0, 0) + 16777223);
        int tagLength = (android.os.Process.myPid() >> 22) + 33;
        Object[] tag = new Object[1];
        decodePairString(tagKey, "", tagLength, tag);
        TAG = ((String) tag[0]).intern();
        stateSeed = (stateTicket + 11) % 128;
    }

    /** 
     * Constructor 
     * @param env : Secure Channel object 
     */
    public AESSecureMessagingTypeInitializer(CardSession env) {
    	 // Both ciphers come from the same CryptoProvider taken from env.listener, and the logger
    	 // comes from env.channel.
    	 mCrypto = env.listener;
         aesCBCModeCryptoGram = ((CryptoProvider) mCrypto).createCipher(CipherMode.CBC);
         aesECBModeCryptoGram = ((CryptoProvider) mCrypto).createCipher(CipherMode.ECB);
         mLogger = env.channel;

         // INS is a single shared handler; this constructor hands it env.transport and then keeps
         // it as apduHandler.
         final MIFAREPrimeAPDUHandler H1 = MIFAREPrimeAPDUHandler.INS;
         H1.setAPDUHandler(env.transport);
         apduHandler = H1;
    }

    // Decodes a string stored as character pairs looked up in a masked table
    private static void decodePairString(byte shift, String encoded, int length, Object[] result) {
        // A null source or a length outside 0..encoded.length() stores "" in result[0] and returns
        // early, so the later indexing into source stays within bounds.
        if (encoded == null || length < 0 || length > encoded.length()) { result[0] = ""; return; }
        int counter = stringCounter + 119;
        stringState = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        char[] source = encoded != null ? encoded.toCharArray() : null;
        CharPairHolder pair = new CharPairHolder();
        // Unmasks into a new array; the XOR with the long keeps only its low 16 bits once cast to
        // char.
        char[] table = pairTable;
        if (table != null) {
            int tableLength = table.length;
            char[] unmasked = new char[tableLength];
            for (int i = 0; i < tableLength; i++) {
                unmasked[i] = (char) (int) (table[i] ^ 0x81c781a5df6ceca9L);
            }
            table = unmasked;
        }
        // width is the number of columns in the grid; a character c sits at row c / width and
        // column c % width.
        char width = (char) (int) (0x81c781a5df6ceca9L ^ pairTableKey);
        char[] decoded = new char[length];
        int pairedLength;
        // With an odd length the last character has no partner, so it is only shifted down; for
        // example, length 5 pairs indices 0-1 and 2-3 and shifts index 4 alone.
        if (length % 2 != 0) {
            pairedLength = length - 1;
            decoded[pairedLength] = (char) (source[pairedLength] - shift);
        } else {
            pairedLength = length;
        }
        // Walks the source two characters at a time, with pair.index as the cursor, until
        // pairedLength is reached.
        if (pairedLength > 1) {
            stringState = (stringCounter + 59) % 128;
            pair.index = 0;
            while (true) {
                int index = pair.index;
                if (index >= pairedLength) {
                    break;
                }
                int step = stringCounter + 125;
                int state = step % 128;
                stringState = state;
                // When the two characters of a pair match, each is only lowered by shift; with
                // shift 3, "dd" becomes "aa" before the final XOR.
                if (step % 2 != 0 ? (pair.first = source[index]) == (pair.second = source[index])
                        : (pair.first = source[index]) == (pair.second = source[index + 1])) {
                    decoded[index] = (char) (pair.first - shift);
                    decoded[index + 1] = (char) (pair.second - shift);
                } else {
                    // Splits each character into grid coordinates; with a width of 8, character 19
                    // lies at row 2, column 3.
                    char first = pair.first;
                    int firstRow = first / width;
                    pair.firstRow = firstRow;
                    int firstCol = first % width;
                    pair.firstCol = firstCol;
                    char second = pair.second;
                    int secondRow = second / width;
                    pair.secondRow = secondRow;
                    int secondCol = second % width;
                    pair.secondCol = secondCol;
                    // When both characters share a column, each row index is moved through
                    // TextDecoder.shiftIndex and looked up again in the unmasked table.
                    if (firstCol == secondCol) {
                        state += 93;
                        stringCounter = state % 128;
                        int newFirstRow = pair.firstRow = TextDecoder.shiftIndex(firstRow, width, 1, width);
                        int newSecondRow = pair.secondRow = TextDecoder.shiftIndex(secondRow, width, 1, width);
                        decoded[index] = table[newFirstRow * width + firstCol];
                        decoded[index + 1] = table[newSecondRow * width + secondCol];
                    } else if (firstRow == secondRow) {
                        state += 93;
                        stringCounter = state % 128;
                        int newFirstCol = pair.firstCol = TextDecoder.shiftIndex(firstCol, width, 1, width);
                        int newSecondCol = pair.secondCol = TextDecoder.shiftIndex(secondCol, width, 1, width);
                        decoded[index] = table[firstRow * width + newFirstCol];
                        decoded[index + 1] = table[secondRow * width + newSecondCol];
                    } else {
                        // Otherwise the two characters swap columns and keep their rows: (2,3) and
                        // (5,1) give cells (2,1) and (5,3).
                        decoded[index] = table[firstRow * width + secondCol];
                        decoded[index + 1] = table[secondRow * width + firstCol];
                    }
                }
                index += 2;
                pair.index = index;
            }
        }
        // Every decoded character, including the unpaired last one, is XORed with 0x359a before
        // the String is built.
        for (int i = 0; i < length; i++) {
            decoded[i] ^= 0x359a;
        }
        result[0] = new String(decoded);
    }

    // Decodes a string cut from a masked table, then expanded, rotated, optionally reversed and shifted
    private static void decodeShiftedString(String encoded, boolean reverse, int[] params, Object[] result) {
        // params must hold offset, length, shift and rotation; fewer than four entries stores ""
        // in result[0].
        if (params.length < 4) { result[0] = ""; return; }
        try {
            stringState = (stringCounter + 101) % 128;
            byte[] flags = encoded != null ? encoded.getBytes("") : null;
            IndexCursor cursor = new IndexCursor();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            // Unmasks a fresh copy of shiftTable, after which length characters starting at offset
            // are cut from it.
            char[] table = shiftTable;
            if (table != null) {
                stringCounter = (stringState + 99) % 128;
                int tableLength = table.length;
                char[] unmasked = new char[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    unmasked[i] = (char) (int) (table[i] ^ 0x9365ca0f08f604eaL);
                }
                table = unmasked;
            }
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            // With flag bytes present, each character is rebuilt from its table value and the
            // previous rebuilt character, so every output depends on all the outputs before it.
            if (flags != null) {
                char[] expanded = new char[length];
                cursor.position = 0;
                char previous = '\0';
                while (true) {
                    int position = cursor.position;
                    if (position >= length) {
                        break;
                    }
                    if (flags[position] == 1) {
                        int step = stringCounter + 79;
                        stringState = step % 128;
                        if (step % 2 != 0) {
                            expanded[position] = (char) (chars[position] >> 3 >>> previous);
                        } else {
                            expanded[position] = (char) (chars[position] * 2 + 1 - previous);
                        }
                    } else {
                        expanded[position] = (char) (chars[position] * 2 - previous);
                    }
                    previous = expanded[position];
                    position++;
                    cursor.position = position;
                }
                chars = expanded;
            }
            // Rotates left by rotation: "abcde" with rotation 2 copies "ab" to the tail and "cde"
            // to the front, giving "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int tail = length - rotation;
                System.arraycopy(copy, 0, chars, tail, rotation);
                System.arraycopy(copy, rotation, chars, 0, tail);
            }
            // Reversal runs after the rotation, so the two steps do not commute: "cdeab" becomes
            // "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                cursor.position = 0;
                while (true) {
                    int position = cursor.position;
                    if (position >= length) {
                        break;
                    }
                    reversed[position] = chars[length - position - 1];
                    position++;
                    cursor.position = position;
                }
                stringState = (stringCounter + 125) % 128;
                chars = reversed;
            }
            // Every character is lowered by params[2], the same amount as shift.
            if (shift > 0) {
                int counter = stringCounter;
                cursor.position = 0;
                stringState = (counter + 49) % 128;
                while (true) {
                    int position = cursor.position;
                    if (position >= length) {
                        break;
                    }
                    chars[position] -= params[2];
                    position++;
                    cursor.position = position;
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            // Any failure, including a checked one, is passed on unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

	@Override
	public byte[] generateSessionKeysForSecureMessaging(byte[] randomA, byte[] randomB) {
		// The keys leave this method through MFPSecureMessagingManager; this variable is never
		// reassigned, so the return value is null.
		byte[] sessionKeyData = null;
		Object[] label = new Object[1];
		decodeShiftedString("", false, new int[] {}, label);
		logDebug(((String) label[0]).intern());
		// The two-byte constants sit between the key-specific prefix and the mixed random data in
		// both derivation inputs.
		byte[] SV1 = new byte[] { 0x00, 0x01 };
		byte[] SV2 = new byte[] { 0x00, (byte) 0x80 };
		// The slices come from randomA bytes 0..2, randomA 2..8, randomB 0..6, randomB 6..16 and
		// randomA 8..16; RndB and RndC, both 6 bytes, are XORed together.
		byte[] RndA = Arrays.copyOfRange(randomA, 0, 2);
		byte[] RndB = Arrays.copyOfRange(randomA, 2, 8);
		byte[] RndC = Arrays.copyOfRange(randomB, 0, 6);
		byte[] B_C = ((EcKeyCodec) CardSession.getProvider()).xorBytes(RndB, RndC);
		byte[] RndE = Arrays.copyOfRange(randomB, 6, 16);
		byte[] RndA_End = Arrays.copyOfRange(randomA, 8, 16);
		// 2 + 6 + 10 + 8 gives 26 bytes of mixed random data.
		byte[] RndE_E = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { RndA, B_C, RndE, RndA_End });
		byte[] SessionKeyC = new byte[] { (byte) 0xA5, 0x5A };
		// A5 5A, 00 01, 00 80 and the 26 random bytes make a 32-byte input for the first key.
		byte[] SessionKeyData1 = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { SessionKeyC, SV1, SV2, RndE_E });

		StringBuilder sb = new StringBuilder();
		byte labelKey = (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 4);
		int labelLength = TextUtils.indexOf("", '0', 0) + 31;
		label = new Object[1];
		decodePairString(labelKey, "", labelLength, label);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), SessionKeyData1, sb));

		// Same layout as SessionKeyData1 with the prefix bytes swapped, so the two inputs differ
		// only in their first two bytes.
		byte[] SesionKeyC = new byte[] { 0x5A, (byte) 0xA5 };
		byte[] SessionKeyData2 = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { SesionKeyC, SV1, SV2, RndE_E });

		sb = new StringBuilder();
		label = new Object[1];
		decodeShiftedString("", false, new int[] {}, label);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), SessionKeyData2, sb));

		// Both keys come from the ECB cipher's mac under authKey, which initialize must already
		// have set.
		byte[] sessionKey1 = aesECBModeCryptoGram.mac(authKey, SessionKeyData1);

		sb = new StringBuilder();
		label = new Object[1];
		decodeShiftedString("", false, new int[] {}, label);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), sessionKey1, sb));

		byte[] sessionKey2 = aesECBModeCryptoGram.mac(authKey, SessionKeyData2);

		sb = new StringBuilder();
		labelKey = (byte) (TextUtils.lastIndexOf("", '0', 0) + 28);
		labelLength = 20 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
		label = new Object[1];
		decodePairString(labelKey, "", labelLength, label);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), sessionKey2, sb));

		// Hands both keys and both ciphers to the shared manager and advances the counters.
		MFPSecureMessagingManager.getIns().setAESSessionKeysAndCryptoGram(sessionKey1, sessionKey2, aesCBCModeCryptoGram, aesECBModeCryptoGram);
		stateTicket = (stateSeed + 7) % 128;
		return sessionKeyData;
	}

    /**
     * @param isOldAuthentication
     *            : 'true' if authentication is to be executed using the command 0x77
     *            instead of the command 0x71
     */
    public AESSecureMessagingTypeInitializer setNonFirstAuthentication(boolean isOldAuthentication) {
        int counter = stateTicket;
        int step = counter + 77;
        stateSeed = step % 128;
        int parity = step % 2;
        // The flag decides the command in generateSecureMessagingPart1Command and the reply
        // parsing in handleSecureMessagingPart2Response, so it must be set before initialize; the
        // method returns this so calls can be chained.
        isNonFirstAuthentication = isOldAuthentication;
        if (parity == 0) {
            int unused = 37 / 0;
        }
        counter += 13;
        stateSeed = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return this;
    }

	@Override
	public Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU responseAPDU) {
	    int step = stateTicket + 59;
	    stateSeed = step % 128;
        // The status bytes are checked before the data is read.
        verifyResponse(responseAPDU.getResponseCode());
        if (step % 2 == 0) {
            responseAPDU.getResponseData();
            int unused = 57 / 0;
        }
        // The card's challenge must be exactly 16 bytes; a null or differently sized payload falls
        // through to the ApduStatusException below.
        if (responseAPDU.getResponseData() != null && responseAPDU.getResponseData().length == 16) {
            // Part 1 
            byte[] encryptedPart1 = responseAPDU.getResponseData();
            
            // The plain challenge is kept unrotated, because it is returned as element 2 and later
            // feeds the session-key derivation.
            byte[] randomB0_Decrypt = aesDecrypt(encryptedPart1);
            
            StringBuilder sb = new StringBuilder();
            Object[] label = new Object[1];
            decodeShiftedString("", false, new int[] {}, label);
            logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), randomB0_Decrypt, sb));

            // rotateBytesLeft yields the rotated challenge that goes into the reply to the card.
            byte[] randomB = ((EcKeyCodec) CardSession.getProvider()).rotateBytesLeft(randomB0_Decrypt);

            // Part 2
            byte[] randomA = ((CryptoProvider) mCrypto).randomBytes(16);
           
            sb = new StringBuilder();
            label = new Object[1];
            decodeShiftedString("", false, new int[] {}, label);
            logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), randomA, sb));

            // randomA followed by the rotated challenge, 32 bytes, is encrypted with authKey under
            // the zero IV.
            byte[] concatenatedRandomA_RandomB = ((EcKeyCodec) CardSession.getProvider()).joinBytes(randomA, randomB);

            byte[] authenticateDataPart2 = aesEncrypt(concatenatedRandomA_RandomB);
            
            sb = new StringBuilder();
            label = new Object[1];
            decodeShiftedString("", true, new int[] {}, label);
            logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), authenticateDataPart2, sb));

            // The encrypted 32 bytes go to the card as the data of a 90 AF 00 00 frame.
            CommandAPDU commandAPDU = new CommandAPDU((byte) 0x90, (byte) 0xAF, (byte) 0x00, (byte) 0x00);
            commandAPDU.setCommandData(authenticateDataPart2);

            // Holds [command, randomA, unrotated plain challenge]; initialize reads the entries in
            // that order.
            Object[] response = new Object[3];
            response[0] = commandAPDU;
            response[1] = randomA;
            response[2] = randomB0_Decrypt;
            int next = stateSeed + 65;
            stateTicket = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return response;
        }
        byte errorKey = (byte) (100 - TextUtils.indexOf("", '0', 0));
        int errorLength = 27 - TextUtils.indexOf("", "");
        Object[] error = new Object[1];
        decodePairString(errorKey, "", errorLength, error);
        throw new ApduStatusException(((String) error[0]).intern(), 0);
    } 

	@Override
	public void handleSecureMessagingPart2Response(byte[] randomA,
			byte[] randomB, ResponseAPDU responseAPDU) {
	    int step = stateTicket + 123;
	    stateSeed = step % 128;
	    if (step % 2 == 0) {
	        verifyResponse(responseAPDU.getResponseCode());
	        throw null;
	    }
		// The status is checked before the reply data is used on either path.
		verifyResponse(responseAPDU.getResponseCode());
		byte[] randomBRotatedLeftVerificationData;
	    // For the 0x77 command the whole reply goes through aesDecrypt and serves directly as the
	    // verification data.
	    if (isNonFirstAuthentication) {
            byte[] encryptedPart2 = responseAPDU.getResponseData();

            randomBRotatedLeftVerificationData = aesDecrypt(encryptedPart2);
        
            StringBuilder sb = new StringBuilder();
            byte labelKey = (byte) ((android.os.Process.myTid() >> 22) + 8);
            int labelLength = 9 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            Object[] label = new Object[1];
            decodePairString(labelKey, "", labelLength, label);
            logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), randomBRotatedLeftVerificationData, sb));

            stateSeed = (stateTicket + 7) % 128;
        } else {
            byte[] encryptedPart2 = responseAPDU.getResponseData();

            byte[] decryptedPart2 = aesDecrypt(encryptedPart2);
        
            StringBuilder sb = new StringBuilder();
            byte labelKey = (byte) (45 - View.MeasureSpec.getMode(0));
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int labelLength = 66 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            Object[] label = new Object[1];
            decodePairString(labelKey, "", labelLength, label);
            logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb), decryptedPart2, sb));
       
            // For the 0x71 command the plain reply must be exactly 32 bytes, or an
            // ApduStatusException is thrown.
            if (decryptedPart2.length != 32) {
                byte errorKey = (byte) (101 - View.resolveSizeAndState(0, 0, 0));
                int errorLength = KeyEvent.getDeadChar(0, 0) + 27;
                Object[] error = new Object[1];
                decodePairString(errorKey, "", errorLength, error);
                throw new ApduStatusException(((String) error[0]).intern(), 0);
            }

            // The first 4 bytes, passed as TI with keyNumber, start secure messaging on the
            // manager before the random check runs.
            byte[] TI = Arrays.copyOfRange(decryptedPart2, 0, 4);
            MFPSecureMessagingManager.getIns().initiateAESSecureMessaging(keyNumber, TI);

            // Bytes 4..20, 16 bytes, are the part compared with the rotated randomA.
            randomBRotatedLeftVerificationData = Arrays.copyOfRange(decryptedPart2, 4, 20);
            stateTicket = (stateSeed + 19) % 128;
    	}

        // Despite its name, this is randomA rotated left, the value the card is expected to
        // return.
        byte[] RandomBRotatedLeft = ((EcKeyCodec) CardSession.getProvider()).rotateBytesLeft(randomA);

        if (Arrays.equals(RandomBRotatedLeft, randomBRotatedLeftVerificationData)) {		//verification before session key calculation, in case authentication fails no need to investigate what went wrong with the session keys on the PICC side
            generateSessionKeysForSecureMessaging(randomA, randomB);
            return;
        }
        byte errorKey = (byte) (TextUtils.getTrimmedLength("") + 3);
        int errorLength = (android.os.Process.myPid() >> 22) + 39;
        Object[] error = new Object[1];
        decodePairString(errorKey, "", errorLength, error);
        // A mismatch throws SecurityException, and no session keys are derived.
        throw new SecurityException(((String) error[0]).intern());
	}
    
    @Override
	public void initialize(byte cardKeyNumber, byte[] cardKeyVersion, Object key) {
        // The log label is built from the card key number, the key version in hex, the key and the
        // flag.
        byte labelKey = (byte) (TextUtils.lastIndexOf("", '0', 0) + 65);
        int labelLength = TextUtils.getOffsetAfter("", 0) + 35;
        Object[] label = new Object[1];
        decodePairString(labelKey, "", labelLength, label);
        logDebug(((String) label[0]).intern());

    	StringBuilder sb = new StringBuilder();
        label = new Object[1];
        decodeShiftedString("", false, new int[] {}, label);
        sb.append(((String) label[0]).intern());
        sb.append(cardKeyNumber);
        labelKey = (byte) (View.MeasureSpec.makeMeasureSpec(0, 0) + 58);
        labelLength = 11 - ExpandableListView.getPackedPositionChild(0L);
        label = new Object[1];
        decodePairString(labelKey, "", labelLength, label);
        StringBuilder withVersion = sb.append(((EcKeyCodec) ViewUtils.factoryWith((String) label[0], sb)).bytesToHex(cardKeyVersion));
        labelKey = (byte) (4 - (KeyEvent.getMaxKeyCode() >> 16));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        labelLength = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 12;
        label = new Object[1];
        decodePairString(labelKey, "", labelLength, label);
        StringBuilder withKey = withVersion.append(((String) label[0]).intern()).append(key);
        label = new Object[1];
        decodeShiftedString("", true, new int[] {}, label);
        logDebug(withKey.append(((String) label[0]).intern()).append(isNonFirstAuthentication).toString());

        // keyNumber is stored before the handshake, since the part 2 handler reads it.
        keyNumber = cardKeyNumber;
        // Sends the part 1 command and waits for the card's challenge.
        CommandAPDU commandAPDU = generateSecureMessagingPart1Command(cardKeyNumber, cardKeyVersion, key);
        ResponseAPDU responseAPDU = apduHandler.transceive(commandAPDU);//Handshake response

        // The cast requires key to be a SessionKey, or it throws ClassCastException; it must
        // happen before the part 1 handler calls aesDecrypt.
        authKey = (SessionKey) key;
        
        // The part 2 command from the first handler is sent right away, and its reply is checked
        // against randomA and the plain challenge.
        Object[] response = handleSecureMessagingPart1ResponseAndGeneratePart2Command(responseAPDU);
        responseAPDU = apduHandler.transceive((CommandAPDU) response[0]);
        handleSecureMessagingPart2Response((byte[]) response[1], (byte[]) response[2], responseAPDU);
        int step = stateSeed + 13;
        stateTicket = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
	}


    /**
     * Runs CBC encryption or decryption under authKey with an all-zero 16-byte IV.
     */
    private byte[] aes(byte[] IN_DATA, boolean ENCRYPTION) {
    	stateTicket = (stateSeed + 75) % 128;
    	// A fresh zeroed IV per call means no chaining state carries over between handshake
    	// messages.
    	byte[] iv = new byte[16];
        // Set IV to 0s,
        // standard does not have default so not specified in standard case
        Arrays.fill(iv, (byte) 0);
        byte[] result;
        if (ENCRYPTION) {
            result = aesCBCModeCryptoGram.encrypt(iv, IN_DATA, authKey);
            stateTicket = (stateSeed + 109) % 128;
        } else {
            result = aesCBCModeCryptoGram.decrypt(iv, IN_DATA, authKey);
        }
        return result;
    }

    /**
     * Passes the data through aes, with the direction set by the parity of the counter step, then
     * advances the counters.
     */
    private byte[] aesDecrypt(byte[] DATA) {
    	int step = stateSeed + 91;
    	stateTicket = step % 128;
    	byte[] result = step % 2 != 0 ? aes(DATA, true) : aes(DATA, false);
    	int next = stateTicket + 117;
    	stateSeed = next % 128;
    	if (next % 2 == 0) {
    	    int unused = 53 / 0;
    	}
        return result;
    }

    /**
     * Encrypts with aes under authKey and the zero IV, updating the counters before and after.
     */
    private byte[] aesEncrypt(byte[] DATA) {
    	stateSeed = (stateTicket + 29) % 128;
    	byte[] result = aes(DATA, true);
    	int step = stateTicket + 67;
    	stateSeed = step % 128;
    	if (step % 2 == 0) {
    	    throw null;
    	}
        return result;
    }
    
    /**
     * Resets both tables and the key; the static block calls it before any decoding.
     */
    public static void initTables() {
        pairTable = new char[] {};
        pairTableKey = '\uecae';
        shiftTable = new char[] {};
    }

    /**
     * Only advances the shared counters from the parity of stateSeed; msg is not passed on here.
     */
    private void logDebug(String msg) {
    	int step = stateSeed + 29;
    	stateTicket = step % 128;
    	if (step % 2 != 0) {
    	    throw null;
    	}
    }

    /**
     * Decodes a tag and logs msg at ERROR level through mLogger, and the counter parity picks
     * which of two tag derivations is used.
     */
    private void logError(String msg) {
    	int step = stateTicket + 83;
    	stateSeed = step % 128;
    	Logger2 logger;
    	LogLevel level;
    	Object tag;
    	if (step % 2 == 0) {
    	    logger = this.mLogger;
    	    level = LogLevel.ERROR;
    	    byte tagKey = (byte) (126 % android.os.Process.getGidForName(""));
    	    int tagLength = 55 >>> TextUtils.getTrimmedLength("");
    	    Object[] decoded = new Object[1];
    	    decodePairString(tagKey, "", tagLength, decoded);
    	    tag = decoded[0];
    	} else {
    	    logger = this.mLogger;
    	    level = LogLevel.ERROR;
    	    byte tagKey = (byte) (android.os.Process.getGidForName("") + 8);
    	    int tagLength = TextUtils.getTrimmedLength("") + 33;
    	    Object[] decoded = new Object[1];
    	    decodePairString(tagKey, "", tagLength, decoded);
    	    tag = decoded[0];
    	}
    	((Logger2) logger).log(level, ((String) tag).intern(), msg);
    }

    /**
     * Logs msg at INFO level through mLogger with a decoded tag, updating the counters before and
     * after.
     */
    private void logInfo(String msg) {
    	stateSeed = (stateTicket + 57) % 128;
    	Logger2 logger = this.mLogger;
    	LogLevel level = LogLevel.INFO;
    	byte tagKey = (byte) (7 - View.resolveSize(0, 0));
    	long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
    	int tagLength = 34 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
    	Object[] decoded = new Object[1];
    	decodePairString(tagKey, "", tagLength, decoded);
    	((Logger2) logger).log(level, ((String) decoded[0]).intern(), msg);
    	int step = stateSeed + 55;
    	stateTicket = step % 128;
    	if (step % 2 != 0) {
    	    int unused = 10 / 0;
    	}
    }

    /**
     * Logs msg at WARNING level through mLogger, and the counter parity picks which tag derivation
     * is used.
     */
    private void logWarning(String msg) {
    	int step = stateSeed + 121;
    	stateTicket = step % 128;
    	Logger2 logger;
    	LogLevel level;
    	Object tag;
    	if (step % 2 != 0) {
    	    logger = this.mLogger;
    	    level = LogLevel.WARNING;
    	    float complexToFraction = TypedValue.complexToFraction(0, 2.0F, 0.0F);
    	    byte tagKey = (byte) (122 - (complexToFraction > 1.0F ? 1 : complexToFraction == 1.0F ? 0 : -1));
    	    float complexToFloat = TypedValue.complexToFloat(0);
    	    int tagLength = 20 / (complexToFloat > 2.0F ? 1 : complexToFloat == 2.0F ? 0 : -1);
    	    Object[] decoded = new Object[1];
    	    decodePairString(tagKey, "", tagLength, decoded);
    	    tag = decoded[0];
    	} else {
    	    logger = this.mLogger;
    	    level = LogLevel.WARNING;
    	    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
    	    byte tagKey = (byte) (7 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
    	    float complexToFloat = TypedValue.complexToFloat(0);
    	    int tagLength = 33 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
    	    Object[] decoded = new Object[1];
    	    decodePairString(tagKey, "", tagLength, decoded);
    	    tag = decoded[0];
    	}
    	((Logger2) logger).log(level, ((String) tag).intern(), msg);
    }

    /**
     * Delegates the status-word check to Error.checkForISO7816Error, updating the counters around
     * it.
     */
    private static void verifyResponse(byte[] responseCodes) {
    	stateTicket = (stateSeed + 27) % 128;
        Error.checkForISO7816Error(responseCodes);
        stateSeed = (stateTicket + 119) % 128;
    }

    /**
     * Builds the part 1 command: 0x77 sends only the key number, and 0x71 adds the key version's
     * length and bytes.
     */
    @Override
    public CommandAPDU generateSecureMessagingPart1Command(byte keyNumber,byte[] cardKeyVersion, Object card) {
    	int step = stateSeed + 43;
    	int state = step % 128;
    	stateTicket = state;
    	 
        byte[] keyNoByteArray;
        if (step % 2 != 0) {
			keyNoByteArray = new byte[] {};
			keyNoByteArray[1] = keyNumber;
			// A null key version is replaced by an empty array, so the length byte below is 0.
			if (cardKeyVersion == null) {
				cardKeyVersion = new byte[] {};
				state += 43;
				stateSeed = state % 128;
			}
		} else {
			keyNoByteArray = new byte[] { keyNumber };
			if (cardKeyVersion == null) {
				cardKeyVersion = new byte[] {};
				state += 43;
				stateSeed = state % 128;
			}
		}

        CommandAPDU cmd;
        if (isNonFirstAuthentication) {
            cmd = new CommandAPDU((byte) 0x90, (byte) 0x77, (byte) 0x00, (byte) 0x00);
            cmd.setCommandData(keyNoByteArray);
        } else {
            // With key number 0x02 and version {0x10}, the data becomes 02 01 10; with a null
            // version it becomes 02 00.
            byte[] keyDiversifier = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { keyNoByteArray, { (byte) cardKeyVersion.length }, cardKeyVersion });
            cmd = new CommandAPDU((byte) 0x90, (byte) 0x71, (byte) 0x00, (byte) 0x00);
            cmd.setCommandData(keyDiversifier);
        }
        return cmd;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
