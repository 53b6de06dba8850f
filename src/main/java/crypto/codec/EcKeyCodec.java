/*
 * Builds an elliptic-curve domain over a prime field, parses a public key from hex and verifies
 * signatures with java.security.Signature after turning a raw r||s blob into DER. The verification
 * path is verifyMac → createCurveSpec → parsePublicKey → verifySignature → toDerSignature. Curve
 * parameters, algorithm names and format patterns come from four decoders, and each decoder writes
 * its string into slot 0 of a one-element array the caller supplies. Byte-array helpers (join,
 * reverse, rotate, bit shift, XOR, little-endian int conversion, hex formatting) and CRC-16/CRC-32
 * trailer checks sit alongside. Every method reads and advances shared static counters modulo 128,
 * and several branches choose their path by a counter's parity.
 */
package crypto.codec;


import strings.TextBuilders;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCursor;
import com.strings.decoder.CharPairHolder;
import com.strings.decoder.Counter;
import com.strings.decoder.DecodeState;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import crypto.CryptoUtility;
import text.TextDecoder;
import exceptions.ApduException;

/**
 * The instance methods touch no instance state, only the shared static counters and the static
 * helpers, so any two instances behave the same.
 */
public final class EcKeyCodec implements CryptoUtility {

    // Branch counters woven into the control flow.
    public static int ecRound;
    public static int ecTurn = 1;
    public static int decodeRound;
    public static int decodeTurn = 1;
    public static int byteRound;
    public static int byteTurn = 1;
    public static int charRound;
    public static int charTurn = 1;
    public static int callIndex;
    public static int branchIndex = 1;

    /**
     * Source table for decodePlayfair, which gives "" unless it holds at least 25 chars.
     */
    public static final char[] SQUARE_CHARS = "".toCharArray();
    /**
     * Source table for decodeXor, which gives "" unless offset..offset+length lies inside it.
     */
    public static final char[] XOR_CHARS = "".toCharArray();

    /**
     * Decodes six hex strings in a fixed order (p, a, b, Gx, Gy, n) and assembles an
     * ECParameterSpec with cofactor 1. Each decoder call gets its length, offset, shift or key
     * from a platform query combined with a constant. The method returns null when p decodes empty
     * or when p is not greater than a.
     */
    public static ECParameterSpec createCurveSpec() {
        int offsetA = TextUtils.indexOf("", '0', 0, 0) + 264;
        int lengthA = 55 - TextUtils.indexOf("", '0', 0);
        int shiftA = 28 - MotionEvent.axisFromString("");
        Object[] decodeOutput = new Object[1];
        decodeRotated(false, offsetA, lengthA, "", shiftA, decodeOutput);
        String pHex = ((String) decodeOutput[0]).intern();
        if (pHex.isEmpty()) return null; // stripped curve data
        // Only p is screened for empty. The later values go straight into new BigInteger(..., 16),
        // which throws NumberFormatException on an empty or non-hex string.
        BigInteger pBig = new BigInteger(pHex, 16);
        ECFieldFp pFieldFp = new ECFieldFp(pBig);

        int lengthB = (ViewConfiguration.getScrollBarSize() >> 8) + 56;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        byte keyB = (byte) (122 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1));
        decodeOutput = new Object[1];
        decodePlayfair(lengthB, keyB, "", decodeOutput);
        String aHex = ((String) decodeOutput[0]).intern();
        BigInteger aBig = new BigInteger(aHex, 16);

        int lengthC = 55 - (byte) KeyEvent.getModifierMetaStateMask();
        float minVolume = AudioTrack.getMinVolume();
        byte keyC = (byte) (23 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        decodeOutput = new Object[1];
        decodePlayfair(lengthC, keyC, "", decodeOutput);
        String bHex = ((String) decodeOutput[0]).intern();
        BigInteger bBig = new BigInteger(bHex, 16);

        // compareTo returns exactly 1 only when p > a, so p = 23 with a = 1 passes, while p equal
        // to a, or smaller than a, yields null.
        if (pBig.compareTo(aBig) != 1) {
            ecTurn = (ecRound + 107) % 128;
            return null;
        }

        // EllipticCurve rejects a or b outside 0..p-1 with IllegalArgumentException, so b, which
        // the check above does not compare with p, is bounded here.
        EllipticCurve curve = new EllipticCurve(pFieldFp, aBig, bBig);

        int offsetD = View.MeasureSpec.getMode(0) + 241;
        int lengthD = 56 - ExpandableListView.getPackedPositionGroup(0L);
        int shiftD = Color.rgb(0, 0, 0) + 16777217;
        decodeOutput = new Object[1];
        decodeRotated(false, offsetD, lengthD, "", shiftD, decodeOutput);
        String gxHex = ((String) decodeOutput[0]).intern();
        BigInteger gxBig = new BigInteger(gxHex, 16);

        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        int lengthE = 57 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
        byte keyE = (byte) ((android.os.Process.myTid() >> 22) + 50);
        decodeOutput = new Object[1];
        decodePlayfair(lengthE, keyE, "", decodeOutput);
        String gyHex = ((String) decodeOutput[0]).intern();
        BigInteger gyBig = new BigInteger(gyHex, 16);

        // The generator is not checked to lie on the curve; ECPoint only holds the two
        // coordinates.
        ECPoint gPoint = new ECPoint(gxBig, gyBig);

        float complexFloat = TypedValue.complexToFloat(0);
        int offsetF = 248 - (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1);
        int lengthF = (ViewConfiguration.getFadingEdgeLength() >> 16) + 56;
        int shiftF = 50 - (android.os.Process.myTid() >> 22);
        decodeOutput = new Object[1];
        // Unlike the other decodes, n is decoded with reversal on, so its chars are rotated and
        // then read back to front.
        decodeRotated(true, offsetF, lengthF, "", shiftF, decodeOutput);
        String nHex = ((String) decodeOutput[0]).intern();
        BigInteger nBig = new BigInteger(nHex, 16);

        // The cofactor is fixed at 1, and n is taken as the order of the generator G.
        ECParameterSpec spec = new ECParameterSpec(curve, gPoint, nBig, 1);
        ecRound = (ecTurn + 107) % 128;
        return spec;
    }

    /**
     * Obtains a KeyFactory by a decoded algorithm name and, if that name is unknown, tries a
     * second decoded name. The factory builds the public key from spec, and a Signature found by a
     * third decoded name verifies message against the DER form of signature. A
     * NoSuchAlgorithmException from the fallback lookup or from Signature.getInstance reaches the
     * caller, while SignatureException, InvalidKeySpecException and InvalidKeyException become
     * false.
     */
    public static boolean verifySignature(ECPublicKeySpec spec, byte[] signature, byte[] message) throws NoSuchAlgorithmException {
        ecRound = (ecTurn + 115) % 128;
        KeyFactory factory;
        try {
            int offsetA = 253 - Color.blue(0);
            int lengthA = View.MeasureSpec.getMode(0) + 2;
            long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
            int shiftA = (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 2;
            Object[] decodeOutput = new Object[1];
            decodeRotated(false, offsetA, lengthA, "", shiftA, decodeOutput);
            String keyAlgorithm = ((String) decodeOutput[0]).intern();
            // KeyFactory.getInstance throws rather than return null, so reaching the next line
            // means a factory was found.
            factory = KeyFactory.getInstance(keyAlgorithm);
            ecTurn = (ecRound + 45) % 128;
        } catch (NoSuchAlgorithmException e) {
            // Fall back to a second algorithm name
            int lengthB = TextUtils.indexOf("", "", 0) + 5;
            byte keyB = (byte) (ExpandableListView.getPackedPositionChild(0L) + 122);
            Object[] playfairOutput = new Object[1];
            decodePlayfair(lengthB, keyB, "", playfairOutput);
            String altKeyAlgorithm = ((String) playfairOutput[0]).intern();
            // No catch wraps this second lookup, so a failure here propagates out of
            // verifySignature, and verifyMac wraps it in ApduException.
            factory = KeyFactory.getInstance(altKeyAlgorithm);
        }
        if (factory != null) {
            ecRound = (ecTurn + 59) % 128;
            try {
                PublicKey pubKey = factory.generatePublic(spec);
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                int lengthC = 14 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1);
                byte keyC = (byte) (ExpandableListView.getPackedPositionType(0L) + 36);
                Object[] playfairOutput = new Object[1];
                decodePlayfair(lengthC, keyC, "", playfairOutput);
                String signatureAlgorithm = ((String) playfairOutput[0]).intern();
                Signature sig = Signature.getInstance(signatureAlgorithm);
                sig.initVerify(pubKey);
                sig.update(message);
                // Callers pass the raw r||s bytes, and toDerSignature reshapes them. If the array
                // is shorter than 56 bytes, Arrays.copyOfRange pads the missing tail with zeros
                // rather than failing.
                return sig.verify(toDerSignature(signature));
            } catch (SignatureException | InvalidKeySpecException | InvalidKeyException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns a fresh array holding firstArray followed by secondArray, so [1,2] and [3] give
     * [1,2,3]. When one argument is null the result is a copy of the other, and when both are null
     * the result is null.
     */
    public static byte[] concatBytes(byte[] firstArray, byte[] secondArray) {
        int turn = byteTurn;
        int chance = turn + 67;
        byteRound = chance % 128;
        if (chance % 2 != 0) {
            int unused = 0 / 0;
        }
        if (firstArray == null) {
            if (secondArray == null) {
                turn += 91;
                byteRound = turn % 128;
                return null;
            }
            // The full-range copy means the caller never gets back the same array object it passed
            // in.
            byte[] outputArray = Arrays.copyOfRange(secondArray, 0, secondArray.length);
            byteRound = (byteTurn + 105) % 128;
            return outputArray;
        }
        if (secondArray == null) {
            return Arrays.copyOfRange(firstArray, 0, firstArray.length);
        }
        // The lengths add as ints, so the combined size must fit in an int.
        byte[] outputArray = new byte[firstArray.length + secondArray.length];
        System.arraycopy(firstArray, 0, outputArray, 0, firstArray.length);
        System.arraycopy(secondArray, 0, outputArray, firstArray.length, secondArray.length);
        return outputArray;
    }

    /**
     * Decodes length chars of XOR_CHARS starting at offset. Each char is mixed with a long
     * constant, with its index times a second constant, and with key, and the low 16 bits become
     * the output char.
     */
    public static void decodeXor(int length, int offset, char key, Object[] output) {
        if (length < 0 || offset < 0 || offset + length > XOR_CHARS.length) { output[0] = ""; return; }
        Counter counter = new Counter();
        long[] temp = new long[length];

        for (counter.index = 0; counter.index < length; counter.index++) {
            charTurn = (charRound + 55) % 128;
            // temp holds longs, and the (char) cast in the next loop keeps only the low 16 bits of
            // each mixed value.
            temp[counter.index] = (char) (XOR_CHARS[offset + counter.index] ^ 0xa616c08ee57f916bL) ^ counter.index * -4618950860310054908L ^ key;
        }
        char[] outputArray = new char[length];

        for (counter.index = 0; counter.index < length; ) {
            int chance = charTurn + 123;
            charRound = chance % 128;
            if (chance % 2 != 0) {
                outputArray[counter.index] = (char) temp[counter.index];
                counter.index >>= 1;
            } else {
                outputArray[counter.index] = (char) temp[counter.index];
                counter.index++;
            }
        }
        output[0] = new String(outputArray);
    }

    /**
     * Turns length chars of input into a string in three steps: each char is shifted by offset
     * less a fixed constant, the block is rotated left by shift, and the order is reversed when
     * reversed is true. A negative length, or a length longer than input, yields "".
     */
    public static void decodeRotated(boolean reversed, int offset, int length, String input, int shift, Object[] result) {
        if (length < 0 || length > input.length()) { result[0] = ""; return; }
        int chance = decodeRound + 95;
        int turn = chance % 128;
        decodeTurn = turn;
        if (chance % 2 == 0) {
            throw null;
        }
        turn += 77;
        decodeRound = turn % 128;
        if (turn % 2 != 0) {
            input.toCharArray();
            throw null;
        }
        char[] chars = input.toCharArray();

        CharCursor cursor = new CharCursor();
        char[] output = new char[length];

        cursor.index = 0;
        while (cursor.index < length) {
            decodeRound = (decodeTurn + 5) % 128;
            cursor.current = chars[cursor.index];
            // The (char) casts make these additions wrap modulo 65536, so shifting past 0xFFFF
            // rolls over to 0.
            output[cursor.index] = (char) (cursor.current + offset);
            output[cursor.index] = (char) (output[cursor.index] - (int) (247921732 ^ 0xfaacd80d0ec6fcfdL));
            cursor.index++;
        }

        // Rotate left by the given shift
        if (shift > 0) {
            // The rotation is a left rotation. For example "abcde" with shift 2 becomes "cdeab":
            // the first two chars move to the tail and the rest move to the front. The shift must
            // not exceed length, or length - shift goes negative and arraycopy throws.
            cursor.shift = shift;
            char[] temp = new char[length];
            System.arraycopy(output, 0, temp, 0, length);
            System.arraycopy(temp, 0, output, length - cursor.shift, cursor.shift);
            System.arraycopy(temp, cursor.shift, output, 0, length - cursor.shift);
        }

        if (reversed) {
            char[] reversedOutput = new char[length];
            cursor.index = 0;
            while (cursor.index < length) {
                int step = decodeTurn + 123;
                decodeRound = step % 128;
                if (step % 2 != 0) {
                    reversedOutput[cursor.index] = output[length / cursor.index];
                    cursor.index %= 0;
                } else {
                    // On this path output is mirrored, so "cdeab" becomes "baedc".
                    reversedOutput[cursor.index] = output[length - cursor.index - 1];
                    cursor.index++;
                }
            }
            output = reversedOutput;
        }
        result[0] = new String(output);
    }

    /**
     * Formats each byte with a pattern decoded by decodeIndexed and passed to String.format with
     * the byte as its argument, joins the pieces and upper-cases them. A null or empty array
     * produces no string and ends in either null or a NullPointerException, depending on
     * byteTurn's parity.
     */
    public static String toHex(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder builder = new StringBuilder();
            int length = bytes.length;
            int i = 0;
            while (i < length) {
                int chance = byteTurn + 45;
                byteRound = chance % 128;
                if (chance % 2 != 0) {
                    byte value = bytes[i];
                    int key = 38273 << KeyEvent.keyCodeFromString("");
                    Object[] output = new Object[1];
                    decodeIndexed(key, output);
                    builder.append(String.format(((String) output[0]).intern(), Byte.valueOf(value)));
                    i += 51;
                    continue;
                }
                byte value = bytes[i];
                int key = 38273 - KeyEvent.keyCodeFromString("");
                Object[] output = new Object[1];
                decodeIndexed(key, output);
                builder.append(String.format(((String) output[0]).intern(), Byte.valueOf(value)));
                i++;
            }
            // Upper-casing here uses the default locale.
            String hex = builder.toString().toUpperCase();
            return new StringBuffer(hex).toString();
        }
        int chance = byteTurn + 13;
        byteRound = chance % 128;
        if (chance % 2 != 0) {
            throw null;
        }
        return null;
    }

    // Playfair-style pair decoding over a square table
    public static void decodePlayfair(int length, byte offset, String input, Object[] output) {
        if (length < 0 || length > input.length() || SQUARE_CHARS.length < 25) { output[0] = ""; return; }
        char[] inputChars = input.toCharArray();
        CharPairHolder pair = new CharPairHolder();

        char[] charset = SQUARE_CHARS;
        decodeTurn = (decodeRound + 93) % 128;
        char[] updatedSet = new char[25];
        for (int index = 0; index < 25; index++) {
            // Each table entry is the SQUARE_CHARS char XORed with a long constant, and only its
            // low 16 bits remain.
            updatedSet[index] = (char) (0x81c781a5df6ceca9L ^ charset[index]);
        }

        // set2 is the grid width. A char c sits at row c / set2 and column c % set2, and the table
        // index for a cell is row * set2 + column.
        char set2 = (char) (60588 ^ 0x81c781a5df6ceca9L);

        char[] resultChars = new char[length];
        int set1;
        if (length % 2 != 0) {
            int chance = decodeRound + 31;
            decodeTurn = chance % 128;
            if (chance % 2 == 0) {
                set1 = length + 101;
                resultChars[set1] = (char) (inputChars[set1] / offset);
            } else {
                // With an odd length, the last char has no partner, so it is decoded alone by
                // subtracting offset and only the first length - 1 chars are paired.
                set1 = length - 1;
                resultChars[set1] = (char) (inputChars[set1] - offset);
            }
        } else {
            set1 = length;
        }

        if (set1 > 1) {
            pair.index = 0;
            while (pair.index < set1) {
                int i1 = pair.index + 1;
                pair.first = inputChars[pair.index];
                pair.second = inputChars[i1];
                // A pair of identical chars cannot be located as two separate cells, so both are
                // simply shifted down by offset.
                if (pair.first == pair.second) {
                    resultChars[pair.index] = (char) (pair.first - offset);
                    resultChars[i1] = (char) (pair.second - offset);
                    decodeTurn = (decodeRound + 67) % 128;
                } else {
                    pair.firstRow = pair.first / set2;
                    pair.firstCol = pair.first % set2;
                    pair.secondRow = pair.second / set2;
                    pair.secondCol = pair.second % set2;
                    if (pair.firstCol == pair.secondCol) {
                        // For a pair in the same column, each row index goes through
                        // TextDecoder.shiftIndex with step 1 and width set2 before the table
                        // lookup.
                        pair.firstRow = TextDecoder.shiftIndex(pair.firstRow, set2, 1, set2);
                        pair.secondRow = TextDecoder.shiftIndex(pair.secondRow, set2, 1, set2);
                        resultChars[pair.index] = updatedSet[(pair.firstRow * set2) + pair.firstCol];
                        resultChars[i1] = updatedSet[(pair.secondRow * set2) + pair.secondCol];
                    } else if (pair.firstRow == pair.secondRow) {
                        decodeTurn = (decodeRound + 99) % 128;
                        // For a pair in the same row, each column index goes through
                        // TextDecoder.shiftIndex in the same way.
                        pair.firstCol = TextDecoder.shiftIndex(pair.firstCol, set2, 1, set2);
                        pair.secondCol = TextDecoder.shiftIndex(pair.secondCol, set2, 1, set2);
                        resultChars[pair.index] = updatedSet[(pair.firstRow * set2) + pair.firstCol];
                        resultChars[i1] = updatedSet[(pair.secondRow * set2) + pair.secondCol];
                    } else {
                        // For pairs in neither the same row nor the same column, the columns swap:
                        // (r1,c1) and (r2,c2) become table cells (r1,c2) and (r2,c1).
                        resultChars[pair.index] = updatedSet[(pair.firstRow * set2) + pair.secondCol];
                        resultChars[i1] = updatedSet[(pair.secondRow * set2) + pair.firstCol];
                    }
                }
                pair.index += 2;
            }
        }

        char xorKey = 0x359a;
        // The XOR covers every position, including the odd tail and the offset-shifted identical
        // pairs.
        for (int i = 0; i < length; i++) {
            decodeTurn = (decodeRound + 55) % 128;
            resultChars[i] = (char) (resultChars[i] ^ xorKey);
        }
        output[0] = new String(resultChars);
    }

    /**
     * Builds a string in which char i is the source char XORed with i * xorKey and with a long
     * constant, truncated to 16 bits. The key therefore changes every char except the first, whose
     * index term is zero. toHex calls this to obtain its format pattern.
     */
    public static void decodeIndexed(int xorKey, Object[] output) {
        int chance = charTurn + 83;
        charRound = chance % 128;
        if (chance % 2 != 0) {
            "".toCharArray();
            throw null;
        }
        char[] charArray = "".toCharArray();
        DecodeState state = new DecodeState();
        state.key = xorKey;
        int length = charArray.length;
        long[] mixed = new long[length];
        state.index = 0;
        charRound = (charTurn + 49) % 128;
        while (state.index < charArray.length) {
            mixed[state.index] = charArray[state.index] ^ (long) state.index * state.key ^ 0x4acf41fb7f456880L;
            state.index++;
        }
        char[] decoded = new char[length];
        state.index = 0;
        while (state.index < charArray.length) {
            decoded[state.index] = (char) mixed[state.index];
            state.index++;
        }
        output[0] = new String(decoded);
    }

    // Converts a raw r||s signature into an ASN.1 DER sequence
    public static byte[] toDerSignature(byte[] signature) {
        byte[] rBytes, sBytes;
        int rLen, sLen;
        int chance = ecTurn + 111;
        ecRound = chance % 128;
        if (chance % 2 != 0) {
            rBytes = Arrays.copyOfRange(signature, 0, 116);
            sBytes = Arrays.copyOfRange(signature, 5, 58);
            rLen = rBytes.length;
            sLen = sBytes.length;
            if ((rBytes[1] & 0x303e) != 0) {
                rLen++;
            }
        } else {
            rBytes = Arrays.copyOfRange(signature, 0, 28);
            sBytes = Arrays.copyOfRange(signature, 28, 56);
            rLen = rBytes.length;
            sLen = sBytes.length;
            if ((rBytes[0] & 0x80) != 0) {
                rLen++;
            }
        }

        if ((sBytes[0] & 0x80) != 0) {
            ecTurn = (ecRound + 77) % 128;
            sLen++;
        }

        // The layout is 0x30, total, 0x02, rLen, r, 0x02, sLen, s, which adds 6 header bytes. The
        // largest case is 29 + 29 + 6 = 64 bytes, so each length fits the single-byte short form.
        byte[] derSig = new byte[rLen + sLen + 6];
        derSig[0] = 0x30;
        // sHeader is the index of the 0x02 that opens s. With rLen = 28 it is 32, derSig[1] = 32 +
        // 28 = 60, and the array is 62 bytes, which is 60 plus the two SEQUENCE header bytes.
        int sHeader = rLen + 4;
        derSig[1] = (byte) (sHeader + sLen);
        derSig[2] = 0x02;
        derSig[3] = (byte) rLen;
        derSig[sHeader] = 0x02;
        derSig[rLen + 5] = (byte) sLen;
        // The zeros at 4 and sStart are padding slots: r is copied so that it ends just before
        // sHeader and s so that it ends at the array's end. When no pad was counted, the copy
        // overwrites the zero. For example, with rLen = 28, r starts at index 4, but with rLen =
        // 29 it starts at 5 and index 4 keeps its 0x00.
        derSig[4] = 0x00;
        int sStart = rLen + 6;
        derSig[sStart] = 0x00;

        System.arraycopy(rBytes, 0, derSig, sHeader - rBytes.length, rBytes.length);
        System.arraycopy(sBytes, 0, derSig, sStart + sLen - sBytes.length, sBytes.length);
        int next = ecRound + 117;
        ecTurn = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return derSig;
    }

    /**
     * Accepts only a 114-char hex string that starts with a decoded prefix, and reads x from chars
     * 2..57 and y from chars 58..113, which gives 56 hex digits, or 28 bytes, each. A null string,
     * the wrong length or a prefix mismatch yields null, and non-hex digits make BigInteger throw
     * NumberFormatException.
     */
    public static ECPublicKeySpec parsePublicKey(String svrPublicKeyHex, ECParameterSpec spec) {
        int turn = (ecTurn + 105) % 128;
        ecRound = turn;
        if (svrPublicKeyHex != null) {
            turn += 67;
            ecTurn = turn % 128;
            if (svrPublicKeyHex.length() == 114) {
                int offset = 234 - ExpandableListView.getPackedPositionChild(0L);
                int length = 2 - (ViewConfiguration.getPressedStateDuration() >> 16);
                int shift = 1 - (ViewConfiguration.getScrollBarSize() >> 8);
                Object[] decodeOutput = new Object[1];
                decodeRotated(true, offset, length, "", shift, decodeOutput);
                if (svrPublicKeyHex.startsWith(((String) decodeOutput[0]).intern())) {
                    String xHex = svrPublicKeyHex.substring(2, 58);
                    String yHex = svrPublicKeyHex.substring(58, 114);
                    BigInteger x = new BigInteger(xHex, 16);
                    BigInteger y = new BigInteger(yHex, 16);
                    ECPoint pubPoint = new ECPoint(x, y);
                    ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(pubPoint, spec);
                    int next = ecRound + 115;
                    ecTurn = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    return publicKeySpec;
                }
            }
        }
        return null;
    }

    /**
     * Returns a reversed copy. On the path that advances i by one, it walks (length + 1) / 2
     * positions and writes both mirror slots each time, so [1,2,3] becomes [3,2,1], with the
     * middle byte written onto itself. A null array throws at data.length.
     */
    public byte[] reverseBytes(byte[] data) {
        byteRound = (byteTurn + 115) % 128;
        int length = data.length;
        byte[] reversed = new byte[length];
        int i = 0;

        while (i < (length + 1) / 2) {
            int chance = byteRound + 37;
            byteTurn = chance % 128;
            if (chance % 2 == 0) {
                reversed[i] = data[length >>> 1 >>> i];
                reversed[length << i] = data[i];
                i += 91;
                continue;
            }
            int mirror = length - 1 - i;
            reversed[i] = data[mirror];
            reversed[mirror] = data[i];
            i++;
        }
        return reversed;
    }

    /**
     * Returns a copy rotated left by one byte, so [1,2,3] becomes [2,3,1]. An empty array gives a
     * new empty array, because the length check skips the copy that would otherwise index -1.
     */
    public byte[] rotateBytesLeft(byte[] data) {
        byteRound = (byteTurn + 51) % 128;
        byte[] rotated = new byte[data.length];
        if (data.length > 0) {
            System.arraycopy(data, 1, rotated, 0, data.length - 1);
            rotated[rotated.length - 1] = data[0];
        }
        byteRound = (byteTurn + 15) % 128;
        return rotated;
    }

    /**
     * Treats the array as a big-endian number and shifts it left by one bit. It walks from the
     * last byte to the first, so each byte's top bit carries into the next more significant byte,
     * and the top bit of byte 0 is dropped. For example [0x01,0x80] becomes [0x03,0x00].
     */
    public byte[] shiftBitsLeft(byte[] previousHash) {
        int chance = byteRound + 73;
        byteTurn = chance % 128;
        byte carry;
        int i;
        byte[] result;
        if (chance % 2 == 0) {
            result = new byte[previousHash.length];
            carry = 1;
            i = previousHash.length;
        } else {
            result = new byte[previousHash.length];
            carry = 0;
            i = previousHash.length - 1;
        }
        for (int i2 = i; i2 >= 0; i2--) {
            // previousHash[i2] is sign-extended before the shift, but the (byte) cast keeps only
            // the low 8 bits, so 0xFF becomes 0xFE plus the carry.
            result[i2] = (byte) (carry | (previousHash[i2] << 1));
            if ((previousHash[i2] & 0x80) == 128) {
                byteRound = (byteTurn + 77) % 128;
                carry = 1;
            } else {
                carry = 0;
            }
        }

        int next = byteRound + 55;
        byteTurn = next % 128;
        if (next % 2 == 0) {
            int i3 = 0 / 0;
        }
        return result;
    }

    /**
     * Despite its parameter names, signature is the public key in hex, signatureData is the raw
     * r||s signature and data is the signed message. The method returns false when no curve can be
     * built, and otherwise returns what verifySignature reports for the parsed key.
     * createCurveSpec runs again for each parse, so the curve is rebuilt on every call.
     */
    public boolean verifyMac(String signature, byte[] signatureData, byte[] data) {
        if (createCurveSpec() == null) return false; // no curve (its data is stripped): nothing verifies
        int chance = ecTurn + 9;
        ecRound = chance % 128;
        if (chance % 2 != 0) {
            ECPublicKeySpec spec = parsePublicKey(signature, createCurveSpec());
            try {
                verifySignature(spec, signatureData, data);
            } catch (NoSuchAlgorithmException e) {
                // The algorithm-lookup failure is rethrown as ApduException with code 0, carrying
                // the original message.
                throw new ApduException(e.getMessage(), 0);
            }
            throw null;
        } else {
            ECPublicKeySpec spec = parsePublicKey(signature, createCurveSpec());
            try {
                return verifySignature(spec, signatureData, data);
            } catch (NoSuchAlgorithmException e) {
                throw new ApduException(e.getMessage(), 0);
            }
        }
    }

    /**
     * XORs the two arrays byte by byte over the shorter length, and the longer array's extra bytes
     * are dropped. For example [0x0F,0xF0,0xAA] with [0xFF,0x00] gives [0xF0,0xF0].
     */
    public byte[] xorBytes(byte[] previousHash, byte[] nextBlock) {
        int chance = byteRound + 37;
        int turn = chance % 128;
        byteTurn = turn;
        if (chance % 2 == 0) {
            int i = previousHash.length;
            int maxB = nextBlock.length;

            throw null;
        }
        int maxA;
        if (previousHash.length < nextBlock.length) {
            maxA = previousHash.length;
        } else {
            maxA = nextBlock.length;
            turn += 65;
            byteRound = turn % 128;
        }
        byte[] xorResult = new byte[maxA];
        for (int i = 0; i < maxA; i++) {
            xorResult[i] = (byte) (previousHash[i] ^ nextBlock[i]);
        }
        return xorResult;
    }

    public byte[] pairBytes(byte b1, byte b2) {
        int turn = byteRound = (byteTurn + 105) % 128;
        byte[] result = new byte[]{b1, b2};
        int next = turn + 33;
        byteTurn = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Returns a new array with prefix first and data after it, so 0x7E with [1,2] gives
     * [0x7E,1,2]. Null or empty data gives the single-byte array [prefix].
     */
    public byte[] prependByte(byte prefix, byte[] data) {
        int chance = byteRound + 31;
        int turn = chance % 128;
        byteTurn = turn;
        if (chance % 2 == 0) {
            throw null;
        }
        if (data == null) {
            return new byte[]{prefix};
        }
        if (data.length == 0) {
            turn += 97;
            byteRound = turn % 128;
            return new byte[]{prefix};
        }

        byte[] result = new byte[data.length + 1];
        System.arraycopy(data, 0, result, 1, data.length);
        result[0] = prefix;
        return result;
    }

    /**
     * Starts from the one-byte seed [prefix] and appends each array through concatBytes, so 5 with
     * [1] and [2,3] gives [5,1,2,3]. Because the seed is never null, a null entry only recopies
     * the seed.
     */
    public byte[] exist(byte prefix, byte[]... hashChain) {
        byte[] seed = new byte[1];
        int i = 0;
        seed[0] = prefix;
        int length = hashChain.length;
        byteRound = (byteTurn + 9) % 128;
        while (i < length) {
            int chance = byteRound + 45;
            byteTurn = chance % 128;
            if (chance % 2 == 0) {
                seed = concatBytes(seed, hashChain[i]);
                i += 43;
                continue;
            }
            seed = concatBytes(seed, hashChain[i]);
            i++;
        }
        return seed;
    }

    /**
     * Returns a copy of prevHash with serverNonce added at the end, so [1,2] with 9 gives [1,2,9].
     * A null prevHash gives [serverNonce].
     */
    public byte[] appendByte(byte[] prevHash, byte serverNonce) {
        int chance = byteRound + 85;
        int turn = chance % 128;
        byteTurn = turn;
        if (chance % 2 == 0) {
            throw null;
        }
        if (prevHash == null) {
            return new byte[]{serverNonce};
        }

        if (prevHash.length == 0) {
            turn += 7;
            byteRound = turn % 128;
            if (turn % 2 != 0) {
                byte[] mServerNonce = new byte[0];
                mServerNonce[0] = serverNonce;
                return mServerNonce;
            }
            return new byte[]{serverNonce};
        }

        byte[] mBlockArray = new byte[prevHash.length + 1];
        System.arraycopy(prevHash, 0, mBlockArray, 0, prevHash.length);
        mBlockArray[prevHash.length] = serverNonce;
        return mBlockArray;
    }

    /**
     * Folds every argument into one array through concatBytes. Starting from an empty array keeps
     * the result non-null, and null elements add nothing.
     */
    public byte[] concatAll(byte[]... sequence) {
        int chance = byteRound + 103;
        byteTurn = chance % 128;
        byte[] result = new byte[0];
        for (byte[] array : sequence) {
            result = concatBytes(result, array);
        }
        int next = byteRound + 55;
        byteTurn = next % 128;
        if (next % 2 == 0) {
            int i = 34 / 0;
        }
        return result;
    }

    /**
     * Returns what toHex produces for the array, including null for a null or empty array.
     */
    public String bytesToHex(byte[] array) {
        int chance = byteTurn + 3;
        byteRound = chance % 128;
        if (chance % 2 != 0) {
            toHex(array);

            throw null;
        }
        String encode = toHex(array);
        int next = byteTurn + 25;
        byteRound = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return encode;
    }

    // Little-endian bytes to int
    public int bytesToInt(byte[] data) {
        int chance = byteRound + 21;
        byteTurn = chance % 128;
        int value;
        if (chance % 2 == 0) {
            value = 1;
        } else {
            value = 0;
        }
        int index = value;
        while (index < data.length) {
            int next = byteTurn + 83;
            byteRound = next % 128;
            long current = value;
            if (next % 2 != 0) {
                value = (int) (current + ((data[index] + 255L) << (index - 3)));
                index += 24;
                continue;
            }
            value = (int) (current + ((data[index] & 0xffL) << (index << 3)));
            index++;
        }
        return value;
    }

    // Checks a trailing CRC-16, low byte first
    public boolean hasValidCrc16(byte[] data) {
        if (data != null && data.length >= 3) {
            int crc = crc16(Arrays.copyOfRange(data, 0, data.length - 2));
            if ((byte) crc == data[data.length - 2] && (byte) (crc >> 8) == data[data.length - 1]) {
                int chance = byteTurn + 109;
                byteRound = chance % 128;
                return chance % 2 == 0;
            }
            byteRound = (byteTurn + 63) % 128;
        }
        return false;
    }

    // Checks a trailing CRC-32, low byte first
    public boolean hasValidCrc32(byte[] data) {
        int turn = (byteRound + 53) % 128;
        byteTurn = turn;
        if (data != null && data.length >= 5) {
            int crc = crc32(Arrays.copyOfRange(data, 0, data.length - 4));
            if ((byte) crc == data[data.length - 4]) {
                int next = (byteRound + 25) % 128;
                byteTurn = next;
                if ((byte) (crc >> 8) == data[data.length - 3]) {
                    next += 15;
                    int after = next % 128;
                    byteRound = after;
                    if ((byte) (crc >> 16) == data[data.length - 2]) {
                        after += 81;
                        byteTurn = after % 128;
                        if (after % 2 == 0 ? (byte) (crc * 54) == data[data.length % 4 / 4]
                                : (byte) (crc >>> 24) == data[data.length - 1]) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        turn += 113;
        byteRound = turn % 128;
        if (turn % 2 != 0) {
            int unused = 98 / 0;
        }
        return false;
    }

    /**
     * Returns first followed by second. Arrays.copyOf sizes the array and zero-pads it, and the
     * arraycopy fills the tail. Unlike concatBytes, a null argument throws here.
     */
    public byte[] joinBytes(byte[] first, byte[] second) {
        byteRound = (byteTurn + 81) % 128;
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        byteRound = (byteTurn + 27) % 128;
        return joined;
    }

    // CRC-16 with initial value 0x6363
    public int crc16(byte[] data) {
        byteTurn = ((byteRound = (byteTurn + 49) % 128) + 85) % 128;
        int crc = 25443;
        int i = 0;
        while (i < data.length) {
            int turn = byteTurn;
            byteRound = (turn + 87) % 128;
            int mixed = ((data[i] & 0xff) ^ crc) & 0xff;
            int folded = (mixed ^ mixed << 4) & 0xff;
            crc = crc >> 8 ^ folded << 8 ^ folded << 3 ^ folded >> 4;
            i++;
            byteRound = (turn + 73) % 128;
        }
        // Each term of the update stays within 16 bits, so this mask keeps the value in 0..0xFFFF
        // as an int.
        return 0xffff & crc;
    }

    // Reflected CRC-32 without final inversion
    public int crc32(byte[] data) {
        int length = data.length;
        int crc = -1;
        for (int i = 0; i < length; i++) {
            byteRound = (byteTurn + 49) % 128;
            // Masking with 0xff after the XOR discards the sign extension of data[i] and keeps one
            // byte's worth of table index.
            int value = (data[i] ^ crc) & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                int low = value & 1;
                value >>>= 1;
                if (low == 1) {
                    value ^= 0xedb88320;
                    byteTurn = (byteRound + 121) % 128;
                }
            }
            // Shifting crc with >>> brings in zeros, which a signed >> would not do once crc is
            // negative, as it is from the start.
            crc = crc >>> 8 ^ value;
        }
        return crc;
    }

    /**
     * Formats data through formatBytes with an empty separator and a prefix decoded by decodeXor
     * from platform-derived length, offset and key.
     */
    public String toPrefixedHex(byte[] data) {
        byteRound = (byteTurn + 101) % 128;
        int length = 2 - (ViewConfiguration.getEdgeSlop() >> 16);
        int offset = 18 - ImageFormat.getBitsPerPixel(0);
        float minVolume = AudioTrack.getMinVolume();
        char key = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] output = new Object[1];
        decodeXor(length, offset, key, output);
        String formatted = formatBytes(data, ((String) output[0]).intern(), "");
        byteRound = (byteTurn + 97) % 128;
        return formatted;
    }

    /**
     * For non-empty data it writes prefix, then every byte except the last through a pattern that
     * takes the byte and separator, then the last byte through a one-argument pattern, so no
     * separator follows the final byte. Null or empty data instead passes a further decoded string
     * and a builder seeded with prefix to TextDecoder.appendAndBuild.
     */
    public String formatBytes(byte[] data, String prefix, String separator) {
        if (data != null && data.length != 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(prefix);
            byteRound = (byteTurn + 93) % 128;
            for (int i = 0; i < data.length - 1; i++) {
                byteRound = (byteTurn + 63) % 128;
                // The per-byte pattern is decoded again on every iteration, and it must take a
                // byte and then the separator as format arguments.
                int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 6;
                int offset = (byte) KeyEvent.getModifierMetaStateMask() + 13;
                char key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                Object[] output = new Object[1];
                decodeXor(length, offset, key, output);
                buffer.append(String.format(((String) output[0]).intern(), Byte.valueOf(data[i]), separator));
            }
            int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4;
            int offset = 2 - (ViewConfiguration.getScrollBarSize() >> 8);
            char key = (char) Color.alpha(0);
            Object[] output = new Object[1];
            decodeXor(length, offset, key, output);
            return buffer.append(String.format(((String) output[0]).intern(), Byte.valueOf(data[data.length - 1]))).toString();
        }
        StringBuilder builder = TextBuilders.newBuilder(prefix);
        long uptimeMillis = SystemClock.uptimeMillis();
        int length = 7 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        int offset = KeyEvent.normalizeMetaState(0) + 6;
        char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] output = new Object[1];
        decodeXor(length, offset, key, output);
        return TextDecoder.appendAndBuild((String) output[0], builder);
    }

    /**
     * Reads two hex chars per byte, so "0aFF" gives [0x0A, (byte) 0xFF], which is -1. An odd
     * trailing char is ignored, because length / 2 rounds down. Non-hex text makes
     * Integer.parseInt throw NumberFormatException.
     */
    public byte[] hexStringToByteArray(String hexStr) {
        int length = hexStr.length();
        byte[] outData = new byte[length / 2];
        byteTurn = (byteRound + 115) % 128;
        for (int i = 0; i < outData.length; i++) {
            int index = i << 1;
            outData[i] = (byte) Integer.parseInt(hexStr.substring(index, index + 2), 16);
            byteTurn = (byteRound + 7) % 128;
        }
        return outData;
    }

    // Little-endian int to bytes
    public byte[] intToBytes(int value, int vecLen) {
        byteRound = (byteTurn + 109) % 128;
        byte[] b = new byte[vecLen];
        int index = 0;
        while (index < vecLen) {
            b[index] = (byte) (value >> (index << 3));
            index++;
            byteRound = (byteTurn + 119) % 128;
        }
        return b;
    }
}
