/*
 * Encrypts and decrypts byte arrays in a counter-style block mode built on the inherited LRP
 * evaluation: a big-endian counter taken from the IV is evaluated into a per-block key, and each
 * 16-byte block goes through aesOperation with that key. doEnc and doDec both lead into doCrypt.
 * doCrypt validates the input and counts blocks. It evaluates once, into a checkpoint, the counter
 * nibbles that stay fixed, then evaluates only the changing low nibbles for each block. Short
 * final blocks are padded with 0x80 and zeros, and decryption with padding enabled strips that
 * marker afterwards. Every call first rewinds the key state for the stored key index.
 */
package com.ralvelor.nfclib.desfire;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState;

import java.math.BigInteger;
import java.util.Arrays;

class Lrp_LRICB extends Lrp_Eval
{
    /**
     * stateIndex, stateSlot, stepState and stepCounter are static, so every instance shares them;
     * methods advance them modulo 128, and several methods choose a branch from the parity of the
     * next step.
     */
    private static int stateIndex;
    private static int stateSlot;
    private static int stepState;
    private static int stepCounter;
    /**
     * Combined with a second constant inside decryptString to form the mask XORed into every
     * character.
     */
    private static long keyMask;
    /**
     * Key index fixed at construction; doCrypt rewinds the updated key to this index before each
     * operation.
     */
    private final int encryptionKeyIndex;

    static
    {
        stateSlot = 1;
        stepCounter = 1;
        keyMask = 8262396175704503728L;
    }

    // Decodes an obfuscated string; the result is stored in array[0].
    private static void decryptString(final String s, final int n, final Object[] array) {
        Object chars = s;
        final int i = Lrp_LRICB.stateSlot + 21;
        Lrp_LRICB.stateIndex = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        if (s != null) {
            chars = s.toCharArray();
            Lrp_LRICB.stateIndex = (Lrp_LRICB.stateSlot + 11) % 128;
        }
        final char[] charArray = (char[]) chars;
        final DecodeState state = new DecodeState();
        state.key = n;
        final int length = charArray.length;
        final long[] array2 = new long[length];
        state.index = 0;
        while (state.index < charArray.length) {
            Lrp_LRICB.stateSlot = (Lrp_LRICB.stateIndex + 117) % 128;
            // Each character is XORed with its index times n and with the fixed mask, so equal
            // characters at different positions come out differently; the value is held as a long
            // and truncated to a char in the second loop.
            array2[state.index] = charArray[state.index] ^ (long) state.index * state.key ^ (Lrp_LRICB.keyMask ^ 0x5ade2d329c5ef74eL);
            ++state.index;
        }
        final char[] out = new char[length];
        state.index = 0;
        while (state.index < charArray.length) {
            out[state.index] = (char) array2[state.index];
            ++state.index;
        }
        array[0] = new String(out);
    }
    
    public Lrp_LRICB(final byte[] array, final int encryptionKeyIndex) {
        // The byte array goes to the Lrp_Eval base, and the secret plaintexts for the chosen key
        // index are generated here, before any doEval call made by doCrypt.
        super(array);
        this.encryptionKeyIndex = encryptionKeyIndex;
        this.generateSecretPlaintexts(encryptionKeyIndex);
    }
    
    /**
     * Builds one 16-byte block from at most 16 input bytes and runs aesOperation on it with key
     * array2, encrypting when b is true. Inputs shorter than 16 get 0x80 right after the data and
     * zeros after that: 5 bytes become the data, 0x80 at index 5, then 10 zeros, and an empty
     * input becomes a block holding only the 0x80 marker. A 16-byte input is used unchanged; more
     * than 16 would fail in the copy, so callers slice to 16.
     */
    private byte[] LRP_LRICB_FinalTransformation(final byte[] array, final byte[] array2, final boolean b) {
        final byte[] array3 = new byte[16];
        if (array.length < 16) {
            array3[array.length] = -128;
        }
        if (array.length > 0) {
            Lrp_LRICB.stepCounter = (Lrp_LRICB.stepState + 33) % 128;
            System.arraycopy(array, 0, array3, 0, array.length);
            Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 115) % 128;
        }
        return this.aesOperation(array2, array3, b);
    }
    
    /**
     * array is the IV counter, n its width in nibbles, consumePad the data, b the padding flag and
     * b2 true for encryption.
     */
    private byte[] doCrypt(final byte[] array, final int n, byte[] consumePad, final boolean b, final boolean b2) {
        validateInput(consumePad, b);
        // Reads the IV as an unsigned big-endian number that is advanced once per block.
        BigInteger bigInteger = new BigInteger(1, array);
        final int numBlocks = getNumBlocks(consumePad, b, b2);
        // Only the low nibbles that differ between the first and the last counter value need
        // evaluating per block.
        final int numChangingNibbles = getNumChangingNibbles(n, consumePad, bigInteger, numBlocks);
        final byte[] array2 = new byte[numBlocks << 4];
        this.rewindUpdatedKey(this.encryptionKeyIndex);
        // The n - k leading nibbles stay the same for every block, so they are evaluated once and
        // stored with setCheckpoint before the loop.
        this.setCheckpoint(this.doEval(array, n - numChangingNibbles, false));
        Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 3) % 128;
        for (int i = 0; i < numBlocks; ++i) {
            // Bytes left from this block on; the slice takes min(left, 16), so only the last block
            // can be short. With 20 bytes the slices are 0..16 and 16..20. For padded encryption
            // of exactly 16 bytes the second slice is empty and becomes a pure padding block.
            final int n2 = consumePad.length - (i << 4);
            // The low k nibbles of the current counter are evaluated (flag true, unlike the
            // checkpoint call) into the block key, and the 16 transformed bytes land at offset 16
            // * i.
            System.arraycopy(this.LRP_LRICB_FinalTransformation(Arrays.copyOfRange(consumePad, i << 4, (i << 4) + Math.min(n2, 16)), this.doEval(this.getReducedIV(bigInteger, numChangingNibbles), numChangingNibbles, true), b2), 0, array2, i << 4, 16);
            bigInteger = bigInteger.add(BigInteger.ONE);
            // The counter wraps to zero once it needs more than 4n bits: with n = 2, 0xFF + 1 =
            // 0x100 has bit length 9 > 8 and becomes 0.
            if (bigInteger.bitLength() <= n << 2) {
                continue;
            }
            Lrp_LRICB.stepCounter = (Lrp_LRICB.stepState + 113) % 128;
            bigInteger = BigInteger.ZERO;
        }
        // Padding is removed only when decrypting with padding on; encryption and unpadded
        // decryption return all blocks as computed.
        if (!b2 && b) {
            consumePad = this.stripPadding(array2);
            Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 97) % 128;
            return consumePad;
        }
        return array2;
    }
    
    /**
     * The (length + 16) / 16 path, used for padded encryption, always leaves room for the 0x80
     * marker: 16 bytes need 2 blocks, 20 bytes need 2. Other cases round up with (length + 15) /
     * 16: 20 bytes need 2, 32 need 2.
     */
    private static int getNumBlocks(final byte[] array, final boolean b, final boolean b2) {
        int length;
        if (b && b2) {
            final int step = Lrp_LRICB.stepCounter + 95;
            Lrp_LRICB.stepState = step % 128;
            if (step % 2 != 0) {
                length = (array.length << 10) + 82;
            }
            else {
                length = (array.length + 16) / 16;
            }
        }
        else {
            length = (array.length + 15) / 16;
        }
        final int step = Lrp_LRICB.stepState + 41;
        Lrp_LRICB.stepCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return length;
    }
    
    /**
     * Counts the low nibbles that change while the counter runs from bigInteger to bigInteger +
     * n2: the bit length of their XOR is rounded up to whole nibbles and capped at n. Example:
     * counter 0x0F with 2 blocks gives 0x0F ^ 0x11 = 0x1E, bit length 5, so (5 + 3) / 4 = 2
     * nibbles. Returning n means every nibble is evaluated per block.
     */
    private static int getNumChangingNibbles(final int n, final byte[] array, final BigInteger bigInteger, final int n2) {
        final int step = Lrp_LRICB.stepState + 113;
        Lrp_LRICB.stepCounter = step % 128;
        if (step % 2 != 0) {
            final int n3 = (bigInteger.xor(bigInteger.add(BigInteger.valueOf(n2))).bitLength() + 3) / 4;
            if (n3 <= n) {
                Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 5) % 128;
                return n3;
            }
        }
        else {
            final int n4 = bigInteger.xor(bigInteger.add(BigInteger.valueOf(n2))).bitLength() << 5;
            if (n4 <= n) {
                Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 5) % 128;
                return n4;
            }
        }
        final int step2 = Lrp_LRICB.stepState + 93;
        Lrp_LRICB.stepCounter = step2 % 128;
        if (step2 % 2 == 0) {
            throw null;
        }
        Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 5) % 128;
        return n;
    }
    
    /**
     * Keeps the low n nibbles of the counter (mod 2^(4n)) and packs them left-aligned into (n + 1)
     * / 2 bytes; an odd n is shifted left one nibble so the spare nibble is last. Example: n = 3
     * and 0xABC become 0xABC0, whose toByteArray is {0x00, 0xAB, 0xC0}; the sign byte is skipped
     * and {0xAB, 0xC0} returned.
     */
    private byte[] getReducedIV(BigInteger authenticate, final int n) {
        authenticate = authenticate.mod(BigInteger.valueOf(2L).pow(n << 2));
        if ((n & 0x1) == 0x1) {
            Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 115) % 128;
            authenticate = authenticate.shiftLeft(4);
        }
        final int n2 = (n + 1) / 2;
        final byte[] array = new byte[n2];
        final byte[] byteArray = authenticate.toByteArray();
        int n3;
        // toByteArray prepends a zero byte when the top bit is set, and n3 skips it; shorter
        // results are right-aligned behind leading zero bytes.
        if (byteArray.length > n2) {
            Lrp_LRICB.stepCounter = (Lrp_LRICB.stepState + 83) % 128;
            n3 = 1;
        }
        else {
            n3 = 0;
        }
        try {
            System.arraycopy(byteArray, n3, array, n2 - byteArray.length + n3, byteArray.length - n3);
            return array;
        }
        catch (Exception e) {
            final Object[] result = new Object[1];
            decryptString("", 491 - (android.os.Process.myPid() >> 22), result);
            System.out.println(((String) result[0]).intern());
            return array;
        }
    }
    
    /**
     * Scans back from the end for the 0x80 marker, counting the marker and every byte after it,
     * and cuts them all off. A 16-byte block with 0x80 at index 10 gives n = 6 and returns the
     * first 10 bytes.
     */
    private byte[] stripPadding(byte[] copyOfRange) {
        Lrp_LRICB.stepCounter = (Lrp_LRICB.stepState + 97) % 128;
        int i = copyOfRange.length - 1;
        int n = 0;
        while (i >= 0) {
            ++n;
            if (copyOfRange[i] == -128) {
                break;
            }
            Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 121) % 128;
            --i;
        }
        // n equals the length when the marker sits at index 0 or is absent; then no copy is made
        // and a new short array is returned instead.
        if (copyOfRange.length != n) {
            copyOfRange = Arrays.copyOfRange(copyOfRange, 0, copyOfRange.length - n);
        }
        else {
            final int step = Lrp_LRICB.stepState + 49;
            Lrp_LRICB.stepCounter = step % 128;
            if (step % 2 == 0) {
                copyOfRange = new byte[1];
            }
            else {
                copyOfRange = new byte[0];
            }
        }
        Lrp_LRICB.stepCounter = (Lrp_LRICB.stepState + 59) % 128;
        return copyOfRange;
    }
    
    /**
     * Empty data is rejected only when padding is off, and unpadded data must be a multiple of 16
     * bytes; with padding on, any length passes. Exceptions leave through sneakyThrow, so callers
     * need not declare them.
     */
    private static void validateInput(final byte[] array, final boolean b) {
        try {
            int n = (Lrp_LRICB.stepState + 61) % 128;
            Lrp_LRICB.stepCounter = n;
            if (array.length == 0) {
                final int step = n + 37;
                Lrp_LRICB.stepState = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                if (!b) {
                    final Object[] array2 = new Object[1];
                    decryptString("", 33587 - (KeyEvent.getMaxKeyCode() >> 16), array2);
                    throw new Exception(((String) array2[0]).intern());
                }
            }
            if (!b) {
                n += 89;
                Lrp_LRICB.stepState = n % 128;
                if (array.length % 16 != 0) {
                    final Object[] array2 = new Object[1];
                    decryptString("", (ViewConfiguration.getJumpTapTimeout() >> 16) + 1667, array2);
                    throw new Exception(((String) array2[0]).intern());
                }
            }
            final int step = Lrp_LRICB.stepState + 67;
            Lrp_LRICB.stepCounter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Decrypts through doCrypt with b2 false; b turns on removal of the 0x80 padding.
     */
    public byte[] doDec(final byte[] array, final int n, final byte[] array2, final boolean b) {
        Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 79) % 128;
        final byte[] doCrypt = this.doCrypt(array, n, array2, b, false);
        Lrp_LRICB.stepCounter = (Lrp_LRICB.stepState + 23) % 128;
        return doCrypt;
    }
    
    /**
     * Encrypts through doCrypt with b2 true; b adds 0x80 padding and with it a full extra block
     * whenever the data is a multiple of 16 bytes.
     */
    public byte[] doEnc(final byte[] array, final int n, final byte[] array2, final boolean b) {
        final int step = Lrp_LRICB.stepState + 73;
        Lrp_LRICB.stepCounter = step % 128;
        final byte[] doCrypt = step % 2 == 0 ? this.doCrypt(array, n, array2, b, true) : this.doCrypt(array, n, array2, b, true);
        Lrp_LRICB.stepState = (Lrp_LRICB.stepCounter + 117) % 128;
        return doCrypt;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape undeclared; the RuntimeException
        // return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
