/*
 * Wraps one javax.crypto Cipher to encrypt and decrypt with an optional IV, pad data to the block
 * size, compute chained block MACs with CMAC-style subkeys, and turn raw key bytes into a
 * DerivedKey. The variant fixed at construction sends every method either to its case 0 or to its
 * default branch, which differ in which operations they support and in details such as when an IV
 * is passed. The cipher, mode, utility and provider fields are read here but never assigned, so
 * cipher must be set before any call and utility must be an EcKeyCodec for the MAC paths. Each
 * operation re-initialises the shared Cipher before its doFinal calls, and the MAC paths call pad
 * to zero-fill input before chaining. Checked exceptions from cipher operations become
 * ApduException with code 0, while key-factory failures in deriveKey are only logged.
 */
package crypto.codec;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.DecodeState2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import exceptions.ApduException;
import w2.Cipher2;
import w2.CipherMode;
import crypto.CryptoConstants;
import crypto.CryptoUtility;
import crypto.SessionKey;

/**
 * Block cipher operations (encryption, decryption, padding and MAC computation) whose
 * behaviour depends on the variant given to the constructor.
 */
public final class CmacCipher implements Cipher2 {

    /**
     * Static counters stepped modulo 128 by the variant-0 branches; being static, their values are
     * shared by every instance and persist between calls.
     */
    public static int rotationCounterA = 0;
    public static int rotationCounterB = 1;
    /**
     * Chooses the branch in each switch below: 0 selects case 0 and any other value selects the
     * default branch.
     */
    public final int variant;

    public CmacCipher(int variant) {
        this.variant = variant;
    }

        /**
         * Table read by decodeStringA; when it is empty the decoder stores an empty result and
         * returns before reading any input.
         */
        public static final char[] encodedStringsA = new char[]{};
        public static final int shiftOne = 1;

        /**
         * Decrypts an encoded string fragment.
         *
         * @param encoded The source encoded string.
         * @param keyOffset The offset added to each byte to index the key table.
         * @param result An array to store the decoded string at index 0.
         */
        public static void decodeStringA(String encoded, int keyOffset, Object[] result) {
            byte[] encodedBytes = null;
            // The empty-table check comes first, so none of the steps below run and result[0] is
            // always set, even for an empty encoded argument.
            if (encodedStringsA.length == 0) { result[0] = ""; return; } // stripped table: nothing to decode
            try {
                if ((shiftOne + 41) % 2 != 0) {
                    throw null;
                }
                encodedBytes = encoded.getBytes("");
                DecodeState2 state = new DecodeState2();
                char[] decodedData = encodedStringsA;
                char[] keys = new char[25];
                // Builds the 25-entry lookup table by XORing each table char with the long
                // constant and narrowing the result to char.
                for (int i = 0; i < 25; i++) {
                    keys[i] = (char) (decodedData[i] ^ 0xD423615AB5DC70A2L);
                }
                int keyInt = (int) (0xD423615AB5DC70A2L ^ -1243844431);
                // The loop bound is taken from the byte count of the input, so the output has
                // exactly one char per input byte.
                state.length = encodedBytes.length;
                char[] decodedChars = new char[state.length];
                state.index = 0;

                while (true) {
                    if (state.index >= state.length) {
                            break;
                    
                    } else if ((shiftOne + 97) % 2 != 0) {
                        decodedChars[state.index] = (char) (keys[encodedBytes[(state.length + 1) * state.index] / keyOffset] >> keyInt);
                        state.index >>>= 1;
                    } else {
                        // Normal operation: decode character.
                        decodedChars[state.index] = (char) (keys[encodedBytes[(state.length - 1) - state.index] + keyOffset] - keyInt);
                        state.index++;
                    }
                }
                result[0] = new String(decodedChars);
            } catch (Throwable th) {
                // Any Throwable, checked or not, is propagated unchanged through rethrow without
                // this method declaring it.
                throw rethrow(th);
            }
        }

        /**
         * Table read by decodeStringB; as with decodeStringA, an empty table yields an empty
         * result immediately.
         */
        public static final char[] encodedStringsB = new char[]{};

        /**
         * Another string decoding routine for string fragments.
         *
         * @param encoded The source encoded string.
         * @param keyOffset The offset added to each byte to index the key table.
         * @param result An array to store the decoded string at index 0.
         */
        public static void decodeStringB(String encoded, int keyOffset, Object[] result) {
            if (encodedStringsB.length == 0) { result[0] = ""; return; } // stripped table: nothing to decode
            try {
                byte[] encodedBytes = encoded.getBytes("");
                DecodeState2 state = new DecodeState2();
                char[] decodedData = encodedStringsB;
                char[] keys = new char[37];
                // Builds the 37-entry lookup table the same way as decodeStringA does for its 25
                // entries.
                for (int i = 0; i < 37; i++) {
                    keys[i] = (char) (decodedData[i] ^ 0xD423615AB5DC70A2L);
                }
                int keyInt = (int) (0xD423615AB5DC70A2L ^ -1243844427);
                state.length = encodedBytes.length;
                char[] decodedChars = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    // Same reversed read as decodeStringA: each byte plus keyOffset must index
                    // within the 37-entry table, and keyInt is subtracted from the looked-up char.
                    decodedChars[state.index] = (char) (keys[encodedBytes[(state.length - 1) - state.index] + keyOffset] - keyInt);
                    state.index++;
                }
                result[0] = new String(decodedChars);
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }
    /**
     * Counters stepped modulo 128 by the default branches, kept apart from the pair used by
     * variant 0.
     */
    public static int rotationCounterD = 1;
    public static int rotationCounterC = 0;
    /**
     * Shared Cipher instance; every method re-initialises it before use, so no init state carries
     * over from one call to the next.
     */
    public Cipher cipher;
    /**
     * Decides whether an IvParameterSpec is passed to init; the test is against CBC in most
     * methods and against ECB in variant 0 of encrypt.
     */
    public CipherMode mode;
    /**
     * Cast to EcKeyCodec wherever shiftBitsLeft or xorBytes is needed, so any other CryptoUtility
     * type makes those MAC paths fail with ClassCastException.
     */
    public CryptoUtility utility;
    /**
     * When non-null, deriveKey converts the raw key through a SecretKeyFactory from this provider;
     * when null, the plain SecretKeySpec is used.
     */
    public Provider provider;

    /**
     * Decrypts the data with the given key.
     *
     * @param iv The initialization vector; if null, a zero-filled one is used.
     * @param data The data to decrypt.
     * @param sessionKey The {@link DerivedKey} used for decryption.
     * @return The decrypted data.
     */
    @Override
    public final byte[] decrypt(byte[] iv, byte[] data, SessionKey sessionKey) {
        switch (this.variant) {
            case 0: {
                // sessionKey must be a DerivedKey; any other SessionKey type fails here with
                // ClassCastException.
                Key key = ((DerivedKey) sessionKey).key;
                Cipher currentCipher = this.cipher;
                try {
            if (iv == null) {
                rotationCounterA = (rotationCounterB + 15) % 128;
                // A new Java array is zero-filled, so a missing IV becomes one all-zero block,
                // e.g. 16 bytes for a cipher with a 16-byte block.
                iv = new byte[currentCipher.getBlockSize()];
            }
            // Only CBC receives the IV; every other mode is initialised without parameters, so a
            // supplied iv is ignored there.
            if (this.mode == CipherMode.CBC) {
                // 2 is the value of Cipher.DECRYPT_MODE.
                currentCipher.init(2, key, new IvParameterSpec(iv));
            } else {
                currentCipher.init(2, key);
            }
            // The whole input is processed in one doFinal, so the cipher's own padding rules
            // decide whether the data length is acceptable.
            byte[] decryptedData = currentCipher.doFinal(data);
            rotationCounterA = (rotationCounterB + 101) % 128;
            return decryptedData;
            }catch (
      InvalidKeyException e) {
                                        // Each checked JCA exception is rethrown as ApduException
                                        // carrying its message and code 0, so callers handle a
                                        // single exception type.
                                        throw new ApduException(e.getMessage(), 0);
                                    } catch (InvalidAlgorithmParameterException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                            } catch (
                                    IllegalBlockSizeException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                                } catch (
                                                    BadPaddingException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                            }
            }
            default: {
                Key keyDec = ((DerivedKey) sessionKey).key;
                Cipher cipherDec = this.cipher;
                // Same zero-block default as case 0 when no IV is given.
                if (iv == null) {
                    // If no IV is provided, one is created from the cipher's block size.
                    rotationCounterC = (rotationCounterD + 37) % 128;
                    iv = new byte[cipherDec.getBlockSize()];
                    rotationCounterD = (rotationCounterC + 89) % 128;
                } else {
                    rotationCounterD = (rotationCounterC + 47) % 128;
                }
            // The spec is built even outside CBC mode but is only passed to init in the CBC
            // branch.
            IvParameterSpec ivSpecDec = new IvParameterSpec(iv);
            try {
                if (this.mode == CipherMode.CBC) {
                    cipherDec.init(Cipher.DECRYPT_MODE, keyDec, ivSpecDec);
                } else {
                    cipherDec.init(Cipher.DECRYPT_MODE, keyDec);
                }
            } catch (InvalidKeyException e) {
                throw new ApduException(e.getMessage(), 0);
            } catch (InvalidAlgorithmParameterException e) {
                throw new ApduException(e.getMessage(), 0);
            }
            try {
                // Init errors and doFinal errors are caught in separate blocks but mapped to the
                // same ApduException form.
                return cipherDec.doFinal(data);
            } catch (IllegalBlockSizeException e) {
                throw new ApduException(e.getMessage(), 0);
            } catch (BadPaddingException e) {
                throw new ApduException(e.getMessage(), 0);
            }
            }
        }
    }

    /**
     * Calculates the CMAC of the data, chaining from the given IV.
     *
     * @param data The data for which the CMAC value will be calculated.
     * @param iv The initialization vector. If null, a zero-filled IV will be used.
     * @param sessionKey The {@link DerivedKey} used to generate the CMAC.
     * @return The CMAC value.
     */
    @Override
    public final byte[] macWithIv(byte[] data, byte[] iv, SessionKey sessionKey) {
        switch (this.variant) {
            case 0: {
                CryptoUtility edit = utility;
                rotationCounterA = (rotationCounterB + 29) % 128;
                if ((rotationCounterB + 29) % 2 != 0) {
                    Key keyEdit = ((DerivedKey) sessionKey).key;
                    throw null;
                }
                // The key must come from a DerivedKey; it is used for both subkey generation and
                // block chaining.
                Key key = ((DerivedKey) sessionKey).key;
        Cipher currentCipher = this.cipher;
        int i = 0;
        byte[] usedIv = iv;
        // A null IV means chaining starts from an all-zero block of the cipher's block size.
        if (usedIv == null) {
            // If no IV is provided, create a zero-filled one.
            usedIv = new byte[currentCipher.getBlockSize()];
            Arrays.fill(usedIv, (byte)0);
        }

        // Zero padding rounds the length up to whole blocks, e.g. 20 bytes with a 16-byte block
        // become 32, with bytes 20 to 31 set to zero.
        byte[] workingData = pad(data, CryptoConstants.ZERO_PADDING, 0);

        byte[] subkey1 = new byte[16];
        byte[] subkey2 = new byte[16];

        try {
            // Initialised for encryption without parameters; the chaining below is done by hand,
            // by XORing the running value into each block before doFinal.
            currentCipher.init(Cipher.ENCRYPT_MODE, key);
            int blockSize = currentCipher.getBlockSize();
            byte[] zeroBlock = new byte[blockSize];
            // Encrypting one all-zero block gives the base value from which both subkeys are
            // derived.
            byte[] fullSubkey = currentCipher.doFinal(zeroBlock);

            // The first subkey is the base value shifted left by one bit; if the bit shifted out
            // was set, the last byte is XORed with 0x87 for 16-byte blocks or 0x1b otherwise.
            // Example: base[0] = 0x80 sets that condition, so subkey1[15] is XORed with 0x87.
            System.arraycopy(((EcKeyCodec) edit).shiftBitsLeft(fullSubkey), 0, subkey1, 0, blockSize);
            if ((fullSubkey[0] & 0x80) != 0) { // alternatively fullSubkey[0] < 0
                subkey1[blockSize - 1] ^= (byte) (blockSize == 16 ? 0x87 : 0x1b);
            }

            // The choice depends on the original length, not the padded one. For 20 bytes and
            // 16-byte blocks, byte 20 becomes the 0x80 marker and bytes 16 to 31 are XORed with
            // the second subkey.
            if (data.length % blockSize != 0) {
                workingData[data.length] = (byte) 0x80;
                // The second subkey is the first one shifted again, with the same conditional XOR
                // decided by the first subkey's top bit.
                System.arraycopy(((EcKeyCodec) edit).shiftBitsLeft(subkey1), 0, subkey2, 0, blockSize);
                if ((subkey1[0] & 0x80) != 0) {
                    subkey2[blockSize - 1] ^= (byte) (blockSize == 16 ? 0x87 : 0x1b);
                }
                byte[] blockToEdit = Arrays.copyOfRange(workingData, workingData.length - blockSize, workingData.length);
                byte[] editedBlock = ((EcKeyCodec) edit).xorBytes(blockToEdit, subkey2);
                System.arraycopy(editedBlock, 0, workingData, workingData.length - blockSize, blockSize);
            } else {
                rotationCounterA = (rotationCounterB + 117) % 128;
                // Block-aligned input has no marker; its final block, e.g. bytes 16 to 31 of a
                // 32-byte input, is XORed with the first subkey instead.
                byte[] blockToEdit = Arrays.copyOfRange(workingData, workingData.length - blockSize, workingData.length);
                byte[] editedBlock = ((EcKeyCodec) edit).xorBytes(blockToEdit, subkey1);
                System.arraycopy(editedBlock, 0, workingData, workingData.length - blockSize, blockSize);
            }

            while (true) {
                if (i >= workingData.length) {
                    int next = rotationCounterA + 101;
                    rotationCounterB = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    next = rotationCounterB + 65;
                    rotationCounterA = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    // After the last block, the running value is the full-block tag, returned
                    // without truncation.
                    return usedIv;
                }
                int step = rotationCounterB + 77;
                rotationCounterA = step % 128;
                if (step % 2 != 0) {
                    byte[] block = Arrays.copyOfRange(workingData, i, i - blockSize);
                    usedIv = currentCipher.doFinal(((EcKeyCodec) edit).xorBytes(usedIv, block));
                    i *= blockSize;
                    continue;
                }
                // Chaining step: XOR the running value into the current block, encrypt it, and
                // advance by one block. A 32-byte input therefore takes two doFinal calls.
                int endIndex = i + blockSize;
                byte[] block = Arrays.copyOfRange(workingData, i, endIndex);
                usedIv = currentCipher.doFinal(((EcKeyCodec) edit).xorBytes(usedIv, block));
                i = endIndex;
            }
        } catch (InvalidKeyException e) {
            throw new ApduException(e.getMessage(), 0);
        } catch (IllegalBlockSizeException e) {
            throw new ApduException(e.getMessage(), 0);
        } catch (BadPaddingException e) {
            throw new ApduException(e.getMessage(), 0);
        }
            }
            default: {
        // Non-zero variants perform no MAC here and throw an ApduException whose message comes
        // from decodeStringB.
        int offset = 127 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] decoded = new Object[1];
        decodeStringB("", offset, decoded);
        String errorMessage = ((String) decoded[0]).intern();
        throw new ApduException(errorMessage, 0);
            }
        }
    }

    /**
     * @return blockSize
     */
    @Override
    public final int getBlockSize() {
        switch (this.variant) {
            case 0: {
                rotationCounterB = (rotationCounterA + 123) % 128;
                // The size is taken directly from the wrapped Cipher, e.g. 16 for AES.
                int cmacBlockSize = this.cipher.getBlockSize();
                rotationCounterB = (rotationCounterA + 79) % 128;
                if ((rotationCounterA + 79) % 2 == 0) {
                    throw null;
                }
                return cmacBlockSize;
            }
            default: {
                rotationCounterD = (rotationCounterC + 37) % 128;
                Cipher currentCipher = this.cipher;
                if ((rotationCounterC + 37) % 2 == 0) {
                    currentCipher.getBlockSize();
                    throw null;
                }
                // The default branch likewise reports the wrapped Cipher's block size.
                return currentCipher.getBlockSize();
            }
        }
    }

    /**
     * Pads the supplied data.
     *
     * @param data The data to be padded. If null or empty, it is returned unchanged.
     * @param cryptoConstants The padding scheme to use.
     * @param startSize The number of bytes added to the data length before padding.
     * @return The padded data.
     */
    @Override
    public final byte[] pad(byte[] data, CryptoConstants cryptoConstants, int startSize) {
        switch (this.variant) {
            case 0: {
                rotationCounterA = (rotationCounterB + 87) % 128;
                if ((rotationCounterB + 87) % 2 != 0) {
                    int bleh = 62 / 0;
                    if (data == null) {
                        return data;
                    }
                }
                // null and empty input are returned as the same reference, without padding or
                // copying.
                if (data == null) {
                    return data;
                }
                if (data.length == 0) {
                    rotationCounterB = (rotationCounterA + 53) % 128;
                    if ((rotationCounterA + 53) % 2 == 0) {
                        throw null;
                    }
                    return data;
                }
        int blockSize = cipher.getBlockSize();
        // The outer modulo turns a full block of padding into zero. With a 16-byte block: 20 bytes
        // give (16 - 4) % 16 = 12 and 32 in total; 32 bytes give (16 - 0) % 16 = 0; 20 bytes with
        // startSize 3 give 23 % 16 = 7, padding 9 and an array of 20 + 3 + 9 = 32.
        int paddingLength = (blockSize - ((data.length + startSize) % blockSize)) % blockSize;

        byte[] padded;
         switch (cryptoConstants) {
            case ZERO_PADDING:
                // Pad with zero bytes.
                padded = new byte[data.length + startSize + paddingLength];
                System.arraycopy(data, 0, padded, 0, data.length);
                break;

            case ISO7816_PADDING:
                // The 0x80 marker goes right after the data, and the remaining bytes stay zero.
                // When the length plus startSize is already a block multiple, the original array
                // is returned with no marker, no extra block and no startSize bytes.
                if (paddingLength > 0) {
                    padded = new byte[data.length + startSize + paddingLength];
                    System.arraycopy(data, 0, padded, 0, data.length);
                    padded[data.length] = (byte) 0x80; // padding marker byte
                } else {
                    return data;
                }
                break;

            default:
                // Any other padding scheme returns the data untouched.
                return data;
        }

        return padded;
            }
            default: {
                rotationCounterC = (rotationCounterD + 121) % 128;
                if (data == null) {
            rotationCounterD = (rotationCounterC + 65) % 128;
            return data;
                }
                if (data.length == 0) {
            rotationCounterC = (rotationCounterD + 107) % 128;
            return data;
        }

        int blockSizeDef = this.cipher.getBlockSize();
        // Same padding formula as variant 0, e.g. 20 bytes and a 16-byte block need 12 more bytes.
        int paddingLengthDef = (blockSizeDef - ((data.length + startSize) % blockSizeDef)) % blockSizeDef;

        byte[] paddedDef;
        switch (cryptoConstants) {
            case ZERO_PADDING -> {
                // Pad with zero bytes.
                paddedDef = new byte[data.length + startSize + paddingLengthDef];
                System.arraycopy(data, 0, paddedDef, 0, data.length);
            }
            case ISO7816_PADDING -> {
                // As in variant 0, ISO 7816 padding is applied only when padding is needed;
                // aligned input comes back unchanged.
                if (paddingLengthDef > 0) {
                    rotationCounterD = (rotationCounterC + 91) % 128;
                    paddedDef = new byte[data.length + startSize + paddingLengthDef];
                    System.arraycopy(data, 0, paddedDef, 0, data.length);
                    paddedDef[data.length] = (byte) 0x80; // padding marker byte
                } else {
                    return data;
                }
            }
            default -> {
                return data;
            }
        }

        return paddedDef;
            }
        }
    }

    /**
     * Calculates the MAC of the data with a zero-filled initial block.
     *
     * @param sessionKey The {@link DerivedKey} used to generate the MAC.
     * @param data The data for which the MAC is generated.
     * @return The MAC value.
     */
    @Override
    public final byte[] mac(SessionKey sessionKey, byte[] data) {
        switch (this.variant) {
            case 0: {
                rotationCounterA = (rotationCounterB + 43) % 128;
                byte[] bOutput;
                if ((rotationCounterB + 43) % 2 != 0) {
                    byte[] mega = new byte[63];
                    bOutput = macWithIv(data, mega, sessionKey);
                } else {
                    // A 16-byte all-zero start block, so the result is the subkey-based MAC from
                    // macWithIv chained from zero.
                    byte[] IVDone = new byte[16];
                    bOutput = macWithIv(data, IVDone, sessionKey);
                }
                rotationCounterA = (rotationCounterB + 29) % 128;
                if ((rotationCounterB + 29) % 2 != 0) {
                    throw null;
                }
                return bOutput;
            }
            default: {
                Key key1 = ((DerivedKey) sessionKey).key;
                Cipher currentCtrCipher = this.cipher;
                // The chaining value starts as an all-zero block of the cipher's block size.
                byte[] iv1 = new byte[currentCtrCipher.getBlockSize()];
                IvParameterSpec ivSpec = new IvParameterSpec(iv1);
                try {
                    // In CBC mode the cipher is initialised with the zero IV; the loop still XORs
                    // each block with the running value itself before each doFinal.
                    if (this.mode == CipherMode.CBC) {
                        rotationCounterC = (rotationCounterD + 75) % 128;
                        currentCtrCipher.init(Cipher.ENCRYPT_MODE, key1, ivSpec);
                        rotationCounterC = (rotationCounterD + 49) % 128;
                    } else {
                        currentCtrCipher.init(Cipher.ENCRYPT_MODE, key1);
                    }
                } catch (InvalidKeyException e) {
                    throw new ApduException(e.getMessage(), 0);
                } catch (InvalidAlgorithmParameterException e) {
                    throw new ApduException(e.getMessage(), 0);
                }
        int blockSize1 = currentCtrCipher.getBlockSize();
        // Holds the running chained value and becomes the returned MAC; if the input is empty, the
        // loop never runs and this zero block is returned.
        byte[] padded = new byte[blockSize1];
        int i = 0;
        // Plain zero padding, with no marker byte and no subkeys, unlike the CMAC paths.
        byte[] paddedData = pad(data, CryptoConstants.ZERO_PADDING, 0);
        while (i < paddedData.length) {
            rotationCounterC = (rotationCounterD + 125) % 128;
            int end = i + blockSize1;
            try {
                byte[] block = Arrays.copyOfRange(paddedData, i, end);
                // Each block is XORed with the previous output and encrypted on its own. For 20
                // bytes with 16-byte blocks, there are two doFinal calls and the second output is
                // the result.
                padded = currentCtrCipher.doFinal(((EcKeyCodec) this.utility).xorBytes(padded, block));
            } catch (IllegalBlockSizeException e) {
                throw new ApduException(e.getMessage(), 0);
            } catch (BadPaddingException e) {
                throw new ApduException(e.getMessage(), 0);
            }
            rotationCounterD = (rotationCounterC + 89) % 128;
            if ((rotationCounterC + 89) % 2 == 0) {
                i <<= blockSize1;
                continue;
            }
            i = end;
        }
        return padded;
            }
        }
    }

    /**
     * Calculates the CMAC of the data, chaining from the given IV.
     *
     * <p>Variant 0 does not support this operation and returns null.
     *
     * @param input The data for which the CMAC is generated.
     * @param iv The initialization vector. If null, a zero-filled IV will be used.
     * @param key The current key.
     * @return The CMAC value, or null for variant 0.
     */
    @Override
    public final byte[] cmacWithIv(byte[] input, byte[] iv, SessionKey key) {
        switch (this.variant) {
            case 0: {
                rotationCounterA = (rotationCounterB + 51) % 128;
                if ((rotationCounterB + 51) % 2 != 0) {
                    throw null;
                }
                rotationCounterA = (rotationCounterB + 75) % 128;
                if ((rotationCounterB + 75) % 2 != 0) {
                    throw null;
                }
                return null;
            }
            default: {
                CryptoUtility crypto = utility;
        Key subKey1 = ((DerivedKey) key).key;
        Cipher c = this.cipher;
        // Every subkey and block slice below uses this block length.
        final int ll = c.getBlockSize();
        byte[] usedIv = iv;
        if (usedIv == null) {
            // If no IV is provided, a zero-filled one of the cipher's block size is used.
            usedIv = new byte[c.getBlockSize()];
            Arrays.fill(usedIv, (byte)0);
        }
        // The zero-padded copy is changed in place: the marker byte and the subkey XOR are written
        // into it.
        byte[] input1 = pad(input, CryptoConstants.ZERO_PADDING, 0);
        byte[] L, K1, K2;
        K1 = new byte[ll];
        K2 = new byte[ll];
        try {
            c.init(Cipher.ENCRYPT_MODE, subKey1);
        } catch (InvalidKeyException e) {
            throw new ApduException(e.getMessage(), 0);
        }
        try {
            byte[] zeros = new byte[ll];
            // L is the encryption of an all-zero block, the base value for both subkeys.
            L = c.doFinal(zeros);
            System.arraycopy(((EcKeyCodec) crypto).shiftBitsLeft(L), 0, K1, 0, ll);
            // If L's top bit is set, the shifted subkey K1 gets its last byte XORed with 0x87 for
            // 16-byte blocks, or 0x1b otherwise.
            if ((L[0] & 0x80) != 0) { // alternatively L[0] < 0
                K1[ll - 1] ^= (byte) (ll == 16 ? 0x87 : 0x1b);
            }
            // The test uses the original input length. A 32-byte input with 16-byte blocks is
            // aligned, so bytes 16 to 31 are XORed with K1.
            if (input.length % ll == 0) {
                        rotationCounterC = (rotationCounterD + 19) % 128;
                        if ((rotationCounterD + 19) % 2 != 0) {
                            byte[] IV = Arrays.copyOfRange(input1, input1.length + ll, input1.length);
                            System.arraycopy(((EcKeyCodec) crypto).xorBytes(IV, K1), 0, input1, input1.length - ll, ll);
                        } else {
                            byte[] IV = Arrays.copyOfRange(input1, input1.length - ll, input1.length);
                            System.arraycopy(((EcKeyCodec) crypto).xorBytes(IV, K1), 0, input1, input1.length - ll, ll);
                        }
                    } else {
                        // For unaligned input, the 0x80 marker goes right after the data, e.g. at
                        // index 20 of a 32-byte padded copy of 20 bytes.
                        input1[input.length] = (byte) 0x80;
                        // K2 is K1 shifted left one bit, with the conditional XOR decided by K1's
                        // top bit.
                        System.arraycopy(((EcKeyCodec) crypto).shiftBitsLeft(K1), 0, K2, 0, ll);
                        if ((K1[0] & 0x80) != 0) { // alternatively K1[0] < 0
                            rotationCounterC = (rotationCounterD + 89) % 128;
                            if ((rotationCounterD + 89) % 2 != 0) {
                                K2[ll] ^= (byte) (ll == 119 ? 0x87 : 0x1b);
                            } else {
                                K2[ll - 1] ^= (byte) (ll == 16 ? 0x87 : 0x1b);
                            }
                        }
                        // The final block, e.g. bytes 16 to 31, is replaced by its XOR with K2.
                        byte[] IV = Arrays.copyOfRange(input1, input1.length - ll, input1.length);
                        System.arraycopy(((EcKeyCodec) crypto).xorBytes(IV, K2), 0, input1, input1.length - ll, ll);
                    }
            rotationCounterC = (rotationCounterD + 9) % 128;
            // Chains block by block: XOR with the running value, encrypt, and keep the output; the
            // last output is returned as the full-block tag.
            for (int i = 0; i < input1.length; i += ll) {
                        int endRangeT = i + ll;
                        byte[] IV = Arrays.copyOfRange(input1, i, endRangeT);
                        usedIv = c.doFinal(((EcKeyCodec) crypto).xorBytes(usedIv, IV));
                    }
            rotationCounterC = (rotationCounterD + 67) % 128;
            return usedIv;
        } catch (IllegalBlockSizeException e) {
            throw new ApduException(e.getMessage(), 0);
        } catch (BadPaddingException e) {
            throw new ApduException(e.getMessage(), 0);
                    }
            }
        }
    }

    /**
     * Builds a key from raw key bytes, converting it through the provider when one is set.
     *
     * @param data The keyData.
     * @return The derived key.
     */
    @Override
    public final DerivedKey deriveKey(byte[] data) {
        switch (this.variant) {
            case 0: {
                final int ll = data.length;
                int middle = (128 + TextUtils.lastIndexOf("", '0'));
                Object[] decodeKey = new Object[1];
                decodeStringA("", middle, decodeKey);
                // The algorithm name is the part of the cipher transformation before the first
                // slash, e.g. "AES/CBC/NoPadding" gives "AES". An empty data array makes the
                // SecretKeySpec constructor throw IllegalArgumentException.
                SecretKeySpec new_key = new SecretKeySpec(data, 0, ll, this.cipher.getAlgorithm().split("/")[0]);
                SecretKey kk = new_key;
                Provider provider = this.provider;
                // With a provider set, the raw spec is converted by that provider's
                // SecretKeyFactory. If no factory is found or the spec is rejected, the error is
                // logged at INFO level and the raw SecretKeySpec is kept, so key creation does not
                // fail.
                if (provider != null) {
                    rotationCounterB = (rotationCounterA + 111) % 128;
                    try {
                        int middle2 = 127 - Color.alpha(0);
                        Object[] decodeKey2 = new Object[1];
                        decodeStringA("", middle2, decodeKey2);
                        SecretKeyFactory skf = SecretKeyFactory.getInstance(((String) decodeKey2[0]).intern(), provider);
                        kk = skf.generateSecret(new_key);
                        rotationCounterB = (rotationCounterA + 37) % 128;
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException nsae) {
                        int middle2 = 127 - View.getDefaultSize(0, 0);
                        Object[] decodeKey2 = new Object[1];
                        decodeStringA("", middle2, decodeKey2);
                        Logger logger = Logger.getLogger(((String) decodeKey2[0]).intern());
                        Level level = Level.INFO;
                        int middle3 = 126 + Long.signum(ViewConfiguration.getZoomControlsTimeout());
                        Object[] decodeKey3 = new Object[1];
                        decodeStringA("", middle3, decodeKey3);
                        logger.log(level, ((String) decodeKey3[0]).intern(), nsae);
                    }
                }
                // The resulting key is wrapped in a DerivedKey, the type every cipher operation
                // casts its SessionKey to.
                DerivedKey dkk = new DerivedKey();
                dkk.key = kk;
                return dkk;
            }
            default: {
                int middle3 = 127 - View.getDefaultSize(0, 0);
        Object[] decodeKey3 = new Object[1];
        decodeStringB("", middle3, decodeKey3);
        // Uses the whole data array, with the same algorithm name taken from the transformation as
        // in variant 0.
        SecretKeySpec new_key = new SecretKeySpec(data, this.cipher.getAlgorithm().split("/")[0]);
        SecretKey kk = new_key;
        Provider provider = this.provider;
                if (provider != null) {
                    rotationCounterC = (rotationCounterD + 91) % 128;
                    try {
                        SecretKeyFactory skf;
                        if ((rotationCounterD + 91) % 2 != 0) {
                            int middle = (int) (7588 + ExpandableListView.getPackedPositionChild(0L));
                            Object[] decodeKey = new Object[1];
                            decodeStringB("", middle, decodeKey);
                            skf = SecretKeyFactory.getInstance(((String) decodeKey[0]).intern(), provider);
                        } else {
                            int middle = (int) (128 + ExpandableListView.getPackedPositionChild(0L));
                            Object[] decodeKey = new Object[1];
                            decodeStringB("", middle, decodeKey);
                            skf = SecretKeyFactory.getInstance(((String) decodeKey[0]).intern(), provider);
                        }
                        // generateSecret replaces the raw spec only on success; the catch below
                        // logs and keeps the original.
                        kk = skf.generateSecret(new_key);
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException nsae) {
                        int middle2 = 127 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        Object[] decodeKey2 = new Object[1];
                        decodeStringB("", middle2, decodeKey2);
                        Logger log = Logger.getLogger(((String) decodeKey2[0]).intern());
                        Level level = Level.INFO;
                        int middle4 = (int) (126 - MotionEvent.axisFromString(""));
                        Object[] decodeKey4 = new Object[1];
                        decodeStringB("", middle4, decodeKey4);
                        log.log(level, ((String) decodeKey4[0]).intern(), nsae);
                    }
                }
                // Whether or not conversion succeeded, the key in use is wrapped as a DerivedKey.
                DerivedKey dkk = new DerivedKey();
                dkk.key = kk;

                rotationCounterD = (rotationCounterC + 109) % 128;
                return dkk;
            }
        }
    }

    /**
     * Encrypts the data with the given key.
     *
     * @param iv The initialization vector; if null, a zero-filled one is used.
     * @param data The data to encrypt.
     * @param sessionKey The {@link SessionKey} to use for encryption.
     * @return The encrypted data.
     */
    @Override
    public final byte[] encrypt(byte[] iv, byte[] data, SessionKey sessionKey) {
        switch (this.variant) {
            case 0: {
                Key key = ((DerivedKey) sessionKey).key;
        Cipher c = this.cipher;
        byte[] usedIv = iv;
        // A missing IV becomes an all-zero block of the cipher's block size.
        if (usedIv == null) {
                    rotationCounterB = (rotationCounterA + 77) % 128;
                    if ((rotationCounterA + 77) % 2 == 0) {
                        usedIv = new byte[c.getBlockSize()];
                        int badNum = (3 * 17) / 0;
                    } else {
                        usedIv = new byte[c.getBlockSize()];
                    }
                }
                try {
                    // Here any mode other than ECB receives the IV, whereas decrypt passes it only
                    // for CBC.
                    if (this.mode == CipherMode.ECB) {
                        c.init(Cipher.ENCRYPT_MODE, key);
                    } else {
                        c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(usedIv));
                    }
                    // One doFinal encrypts the whole input, so its length must satisfy the
                    // cipher's padding rules.
                    byte[] cmac = c.doFinal(data);
                    rotationCounterA = (rotationCounterB + 31) % 128;
                    return cmac;
        }catch (
      InvalidKeyException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                    } catch (InvalidAlgorithmParameterException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                            } catch (
                                    IllegalBlockSizeException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                                } catch (
                                                    BadPaddingException e) {
                                        throw new ApduException(e.getMessage(), 0);
                                            }
            }
            default: {
                rotationCounterD = (rotationCounterC + 103) % 128;
        Key key1 = ((DerivedKey) sessionKey).key;
        Cipher currentCipher = this.cipher;

        // Same zero-block default IV as in decrypt.
        if (iv == null) {
            iv = new byte[currentCipher.getBlockSize()];
        } else {
            rotationCounterC = (rotationCounterD + 121) % 128;
        }

        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        try {
            // Only CBC receives the IV in this branch; other modes are initialised without it.
            if (this.mode == CipherMode.CBC) {
                currentCipher.init(Cipher.ENCRYPT_MODE, key1, ivSpec);
                rotationCounterD = (rotationCounterC + 115) % 128;
            } else {
                currentCipher.init(Cipher.ENCRYPT_MODE, key1);
                rotationCounterC = (rotationCounterD + 51) % 128;
            }
        } catch (InvalidKeyException e) {
            throw new ApduException(e.getMessage(), 0);
        } catch (InvalidAlgorithmParameterException e) {
            throw new ApduException(e.getMessage(), 0);
        }
        try {
            // Encrypts the whole input in one pass; errors are mapped to ApduException as
            // elsewhere.
            return currentCipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            throw new ApduException(e.getMessage(), 0);
        } catch (BadPaddingException e) {
            throw new ApduException(e.getMessage(), 0);
        }
            }
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(th), so the compiler treats
     * that line as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
