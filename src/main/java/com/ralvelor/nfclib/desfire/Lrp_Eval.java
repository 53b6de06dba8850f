/*
 * Derives a table of secret blocks from a key and evaluates input nibbles through chained
 * block-cipher calls. generateSecretPlaintexts fills 16 blocks from repeated getPRG steps and puts
 * an updated key in a 17th slot, through generateUpdatedKey. setCheckpoint or rewindUpdatedKey can
 * replace that slot later. doEval starts from a stored block and walks x four bits at a time. Each
 * nibble picks a table block, which is encrypted under the running value, and an optional final
 * step encrypts a zero block under the result. setKey and the constructor only store the key, so
 * generateSecretPlaintexts must run before doEval, setCheckpoint or rewindUpdatedKey. Every cipher
 * call goes through aesOperation, which re-initialises one shared Cipher per call.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.nfc.CardSession;
import crypto.CryptoProvider;
import w2.CipherMode;

import crypto.codec.Logger2;

import common.LogLevel;

class Lrp_Eval {
    /**
     * Error paths log through modulesObj.channel.
     */
    CardSession modulesObj;

    /**
     * With a nibble width of 4, 2^4 = 16 table blocks can be selected, and one more slot follows
     * them.
     */
    private final int m = 4;

    /**
     * Indices 0..15 hold the derived blocks and index 16 holds the updated key.
     */
    private byte[][] secretPlaintexts;
    private Cipher cipher;
    private byte[] key;
    private static int platformCounter = 1;
    private static int nextStateTemp = 0;
    private static int currentState = 1;
    private static char[] lrpRdrKeyBytes;
    private static int lrpRdrPackVal;
    private static boolean reverseMode;
    private static int exchangeCounter = 0;
    private static boolean charMode;
    private static final String TAG;

    static {
        // initState has to run first because decryptString reads the static table and mode flags
        // that it sets.
        initState();
        // PointF.length(0, 0) is 0, so the comparison adds 0 and the seed is 127.
        int seed = 127 + (PointF.length(0.0F, 0.0F) > 0.0F ? 1 : (PointF.length(0.0F, 0.0F) == 0.0F ? 0 : -1));
        Object[] decoded = new Object[1];
        decryptString((String)null, (int[])null, seed, "", decoded);
        TAG = ((String)decoded[0]).intern();
        platformCounter = (93 + exchangeCounter) % 128;
    }

    public Lrp_Eval(byte[] lrpKey) {
        this.setKey(lrpKey);
        try {
            // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216; adding 16777343 gives a seed
            // of 127.
            int seed = Color.rgb(0, 0, 0);
            seed += 16777343;
            Object[] decoded = new Object[1];
            decryptString((String)null, (int[])null, seed, "", decoded);
            this.cipher = Cipher.getInstance(new CryptoProvider().getCipher(CipherMode.ECB).cipher.getAlgorithm()); // the name is stripped: the crypto module's block cipher
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            Logger2 logger = this.modulesObj.channel;
            LogLevel level = LogLevel.ERROR;
            // makeMeasureSpec(0, 0) is 0, so this seed is also 127.
            int seed = View.MeasureSpec.makeMeasureSpec(0, 0) + 127;
            Object[] decoded = new Object[1];
            decryptString((String)null, (int[])null, seed, "", decoded);
            logger.log(level, ((String)decoded[0]).intern(), e.getMessage());
        }

    }

    /**
     * Sets the lookup table, the packed value and the mode flags that decryptString relies on. It
     * is called once from the static initialiser.
     */
    public static void initState() {
        lrpRdrKeyBytes = new char[0];
        lrpRdrPackVal = -1243844594;
        reverseMode = true;
        charMode = true;
    }

    public byte[] aesOperation(byte[] key, byte[] message, boolean encrypt) {
        byte[] encrypted = null;
        int seed = 127 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] decoded = new Object[1];
        decryptString((String)null, (int[])null, seed, "", decoded);
        String keyAlgorithm = ((String)decoded[0]).intern();
        // Splitting the transformation at "/" keeps only the algorithm part of a string like
        // "X/Y/Z" to use as the key algorithm.
        SecretKeySpec secretKey = new SecretKeySpec(key, this.cipher.getAlgorithm().split("/")[0]);
        if (!encrypt) {
            try {
                // Mode 2 is Cipher.DECRYPT_MODE and mode 1 (below) is Cipher.ENCRYPT_MODE. The
                // cipher is re-initialised on every call, so interleaved calls on one instance
                // would overwrite each other's key.
                this.cipher.init(2, secretKey);
                platformCounter = (23 + exchangeCounter) % 128;
            } catch (InvalidKeyException e) {
                Logger2 logger = this.modulesObj.channel;
                LogLevel level = LogLevel.FATAL;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int logSeed = 128 - (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1));
                Object[] logText = new Object[1];
                decryptString((String)null, (int[])null, logSeed, "", logText);
                logger.log(level, ((String)logText[0]).intern(), e.getMessage());
            }
        } else {
            exchangeCounter = (57 + platformCounter) % 128;

            try {
                this.cipher.init(1, secretKey);
            } catch (InvalidKeyException e) {
                Logger2 logger = this.modulesObj.channel;
                LogLevel level = LogLevel.FATAL;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int logSeed = 128 - (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1));
                Object[] logText = new Object[1];
                decryptString((String)null, (int[])null, logSeed, "", logText);
                logger.log(level, ((String)logText[0]).intern(), e.getMessage());
            }
        }

        try {
            // When doFinal fails, the error is logged and the method returns null, so callers
            // receive null instead of a block.
            encrypted = this.cipher.doFinal(message);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            Logger2 logger = this.modulesObj.channel;
            LogLevel level = LogLevel.FATAL;
            long uptimeMillis = SystemClock.uptimeMillis();
            // Uptime is positive while the device runs, so the seed is usually 127.
            int logSeed = 126 + (uptimeMillis < 0L ? -1 : (uptimeMillis == 0L ? 0 : 1));
            Object[] logText = new Object[1];
            decryptString((String)null, (int[])null, logSeed, "", logText);
            logger.log(level, ((String)logText[0]).intern(), e.getMessage());
        }

        return encrypted;
    }

    // Generator step: encrypts a block filled with a constant byte under the given key.
    private byte[] getPRG(byte[] key, int z) {
        int platform = platformCounter;
        int next = platform + 121;
        exchangeCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 45 / 0;
        }

        int fillValue;
        if (z != 0) {
            fillValue = 170;
        } else {
            fillValue = 85;
            next = platform + 85;
            exchangeCounter = next % 128;
            if (next % 2 != 0) {
                fillValue = 70;
            }
        }

        byte[] mask = new byte[16];
        Arrays.fill(mask, (byte)fillValue);
        return this.aesOperation(key, mask, true);
    }

    // Extracts the 4-bit value starting at the given bit offset of x.
    private int getNibbleValue(byte[] x, int index) {
        int exchange = exchangeCounter;
        int next = exchange + 111;
        platformCounter = next % 128;
        int nibble;
        if (next % 2 == 0) {
            nibble = (3 - (index << 117)) * (x[index << 127] ^ (index >>> 3) + 24738);
        } else {
            int byteIndex = index / 8;
            int bitOffset = index % 8;
            // The mask removes the sign bits of the promoted byte, so the result lies in 0..15 and
            // can index secretPlaintexts directly.
            nibble = (x[byteIndex] & 240 >> bitOffset) >> 4 - bitOffset;
        }

        exchange += 3;
        platformCounter = exchange % 128;
        if (exchange % 2 == 0) {
            throw null;
        }
        return nibble;
    }

    private byte[] withenOutput(byte[] y) {
        int next = exchangeCounter + 93;
        platformCounter = next % 128;
        byte[] result;
        if (next % 2 == 0) {
            byte[] mask = new byte[71];
            result = this.aesOperation(y, mask, false);
        } else {
            // A new 16-byte array is all zeros, so the output is the encryption of a zero block
            // under y.
            byte[] mask = new byte[16];
            result = this.aesOperation(y, mask, true);
        }

        return result;
    }

    private void generateUpdatedKey(int z) {
        int next = exchangeCounter + 35;
        platformCounter = next % 128;
        byte[] k0;
        if (next % 2 == 0) {
            // k0 starts as the 0xAA-fill encryption under this.key.
            k0 = this.getPRG(this.key, 1);
        } else {
            k0 = this.getPRG(this.key, 1);
        }

        int i = 0;
        // The loop runs z + 1 times and each pass overwrites slot 16. For z = 0, slot 16 ends up
        // as getPRG(k0, 1) of the first k0. A negative z leaves the slot unchanged.
        while (i <= z) {
            next = exchangeCounter + 59;
            platformCounter = next % 128;
            if (next % 2 == 0) {
                this.secretPlaintexts[(int)Math.pow(2.0D, (double)this.m)] = this.getPRG(k0, 0);
                k0 = this.getPRG(k0, 0);
                i += 115;
            } else {
                this.secretPlaintexts[(int)Math.pow(2.0D, (double)this.m)] = this.getPRG(k0, 1);
                k0 = this.getPRG(k0, 0);
                ++i;
            }
        }
    }

    public void setCheckpoint(byte[] k) {
        platformCounter = (17 + exchangeCounter) % 128;
        // Writes a copy of k straight into slot 16 and skips derivation. secretPlaintexts must
        // already exist, or this throws NullPointerException.
        this.secretPlaintexts[(int)Math.pow(2.0D, (double)this.m)] = k.clone();
        int next = 73 + exchangeCounter;
        platformCounter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public void setKey(byte[] k) {
        exchangeCounter = (79 + platformCounter) % 128;
        // The key is cloned so the caller's later edits do not affect it. The table is not rebuilt
        // here; generateSecretPlaintexts has to be called again to use the new key.
        this.key = k.clone();
        platformCounter = (87 + exchangeCounter) % 128;
    }

    public byte[] doEval(byte[] x, int n, boolean terminatingCall) {
        byte[] y;
        int i;
        int next = exchangeCounter + 5;
        platformCounter = next % 128;
        if (next % 2 == 0) {
            y = this.secretPlaintexts[0].clone();
            i = 1;
        } else {
            // Starts from a copy of slot 16, the updated key, so the table itself is never changed
            // by evaluation.
            y = this.secretPlaintexts[this.secretPlaintexts.length - 1].clone();
            i = 0;
        }

        // n << 2 is the number of bits in n nibbles. For example, with n = 2 and x = {0x3A}, i = 0
        // reads nibble 3 and i = 4 reads nibble 0xA, so y becomes E_{E_y(p3)}(p10).
        while(i < n << 2) {
            next = exchangeCounter + 19;
            platformCounter = next % 128;
            int j;
            if (next % 2 != 0) {
                j = this.getNibbleValue(x, i);
                // The running value y is the key and the chosen table block is the message.
                y = this.aesOperation(y, this.secretPlaintexts[j], true);
                i += this.m;
            } else {
                j = this.getNibbleValue(x, i);
                y = this.aesOperation(y, this.secretPlaintexts[j], false);
                i %= this.m;
            }
        }

        if (terminatingCall) {
            exchangeCounter = (17 + platformCounter) % 128;
            y = this.withenOutput(y);
        }

        return y;
    }

    public void generateSecretPlaintexts(int z) {
        exchangeCounter = (47 + platformCounter) % 128;
        byte[] prg = this.getPRG(this.key, 0);
        // (int)(2^4 + 1) = 17 slots; the loop fills only the first 16.
        this.secretPlaintexts = new byte[(int)(Math.pow(2.0D, (double)this.m) + 1.0D)][];
        platformCounter = (57 + exchangeCounter) % 128;

        // Each pass stores the 0xAA-fill output of prg as the next block and then moves prg on to
        // its 0x55-fill output.
        for(int i = 0; i < this.secretPlaintexts.length - 1; exchangeCounter = (19 + platformCounter) % 128) {
            this.secretPlaintexts[i] = this.getPRG(prg, 1);
            prg = this.getPRG(prg, 0);
            ++i;
        }

        this.generateUpdatedKey(z);
    }

    public void rewindUpdatedKey(int z) {
        // Re-derives slot 16 from this.key and the current table, replacing any value placed there
        // by setCheckpoint.
        int next = platformCounter + 3;
        exchangeCounter = next % 128;
        boolean oddState = next % 2 != 0;
        this.generateUpdatedKey(z);
        if (oddState) {
            throw null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes an obfuscated string constant and stores it in outputArray[0].
    private static void decryptString(String encodedString, int[] sourcePermutation, int seed, String encodedByteString, Object[] outputArray) {
        // When both sources are null or empty, "" is stored in outputArray[0] and no table is
        // used.
        if ((encodedString == null || encodedString.isEmpty()) && (encodedByteString == null || encodedByteString.isEmpty())) { outputArray[0] = ""; return; }
        try {
            byte[] encodedBytes = encodedByteString != null ? encodedByteString.getBytes("") : null;
            char[] encodedChars = encodedString != null ? encodedString.toCharArray() : null;
            DecodeState2 decodeState = new DecodeState2();
            // Each table entry is unmasked into a new array by XOR with a 64-bit constant
            // truncated to char, so the static table is never modified.
            char[] lrpRdrKeyBytesPermuted = lrpRdrKeyBytes;
            if (lrpRdrKeyBytesPermuted != null) {
                int tableLength = lrpRdrKeyBytesPermuted.length;
                char[] unmasked = new char[tableLength];

                for(int k = 0; k < tableLength; ++k) {
                    currentState = (nextStateTemp + 49) % 128;
                    unmasked[k] = (char)((int)(lrpRdrKeyBytesPermuted[k] ^ 0xd423615ab5dc70a2L));
                }

                currentState = (nextStateTemp + 119) % 128;
                lrpRdrKeyBytesPermuted = unmasked;
            }

            int charMask = (int)(0xd423615ab5dc70a2L ^ lrpRdrPackVal);
            // Three input forms are supported: bytes (reverseMode), chars (charMode) or an int
            // array. Each is read from last element to first, and each output char is a table
            // lookup at the value offset by seed, adjusted by charMask.
            if (reverseMode) {
                char[] decoded = new char[decodeState.length = encodedBytes.length];

                for (decodeState.index = 0; decodeState.index < decodeState.length; ++decodeState.index) {
                    int index = decodeState.index;
                    decoded[index] = (char)(lrpRdrKeyBytesPermuted[encodedBytes[decodeState.length - 1 - index] + seed] - charMask);
                    currentState = (nextStateTemp + 53) % 128;
                }

                outputArray[0] = new String(decoded);
            } else if (charMode) {
                char[] decoded = new char[decodeState.length = encodedChars.length];

                decodeState.index = 0;
                while (decodeState.index < decodeState.length) {
                    int index = decodeState.index;
                    int next = nextStateTemp + 63;
                    currentState = next % 128;
                    if (next % 2 == 0) {
                        decoded[index] = (char)(lrpRdrKeyBytesPermuted[encodedChars[decodeState.length + index] >>> seed] + charMask);
                        index %= 0;
                    } else {
                        decoded[index] = (char)(lrpRdrKeyBytesPermuted[encodedChars[decodeState.length - 1 - index] - seed] - charMask);
                        index++;
                    }
                    decodeState.index = index;
                }

                String result = new String(decoded);
                nextStateTemp = (currentState + 29) % 128;
                outputArray[0] = result;
            } else {
                char[] decoded = new char[decodeState.length = sourcePermutation.length];

                for(decodeState.index = 0; decodeState.index < decodeState.length; ++decodeState.index) {
                    int index = decodeState.index;
                    decoded[index] = (char)(lrpRdrKeyBytesPermuted[sourcePermutation[decodeState.length - 1 - index] - seed] - charMask);
                }
                outputArray[0] = new String(decoded);
            }

        } catch (Throwable thrown) {
            // Exceptions raised while decoding, such as an unsupported charset, reach the caller
            // without being declared.
            throw rethrowUnchecked(thrown);
        }
    }
}
