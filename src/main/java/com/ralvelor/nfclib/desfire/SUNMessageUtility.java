/*
 * Checks the MAC that a card appends to a Secure Dynamic Messaging (SUN) message, in either AES or
 * LRP mode. Each public verifier builds a session vector from a fixed header, the optional
 * MAC-input offset bytes and the UID in reversed byte order. It MACs that vector under the card
 * key to obtain a session MAC key, then MACs piccData under the session key. The 16-byte result is
 * cut to its eight odd-indexed bytes and compared with the received MAC, and intermediate values
 * are logged at DEBUG through the session's channel, with labels built by the two unscramble
 * helpers. In AES mode an empty piccData is diverted to a standalone CMAC of an empty message, and
 * the static seed and state integers, shared by every call, steer branches inside the methods.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import w2.CipherMode;
import crypto.CryptoConstants;
import crypto.CryptoUtility;
import common.LogLevel;

import com.strings.decoder.DecodeState;
import com.strings.decoder.UnscrambleState;

import crypto.codec.CmacCipher;
import crypto.codec.EcKeyCodec;
import crypto.codec.DerivedKey;
import crypto.codec.Logger2;

import exceptions.ApduException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.nfc.CardSession;

import app.util.ViewUtils;

class SUNMessageUtility {
    /**
     * seedA and seedB are rewritten by the two unscramble helpers on each call, always as a sum
     * modulo 128, and their parity picks between branches there; being static, they are shared by
     * every caller.
     */
    private static int seedA = 0;
    private static int seedB = 1;
    /**
     * Mixed with a fixed long in unscrambleString to form the amount subtracted from every decoded
     * character.
     */
    private static int xorKey = 247921801;
    /**
     * stateA and stateB do the same job for the verification and CMAC methods: each update is a
     * sum modulo 128, and the following branch tests its parity.
     */
    private static int stateA = 1;
    private static int stateB = 0;
    /**
     * Source table for unscrambleChars; when non-null it is transformed into a fresh array before
     * slicing, so the table itself is not modified.
     */
    private static char[] encodedChars = {};

    // Decodes an obfuscated string literal into out[0].
    private static void unscrambleString(boolean reverse, int offset, int length, String input, int shift, Object[] out) {
        // A null input, or a requested length longer than the input, yields an empty result
        // instead of throwing.
        if (input == null || length > input.length()) { out[0] = ""; return; }
        char[] buffer = null;
        if (input != null) {
            seedB = (seedA + 115) % 128;
            buffer = input.toCharArray();
        }
        UnscrambleState accessor = new UnscrambleState();
        char[] chars = new char[length];
        accessor.index = 0;
        // Each of the first length characters is shifted by offset and then by the constant
        // derived from xorKey; the arithmetic wraps within the 16-bit char range.
        while (accessor.index < chars.length) {
            accessor.current = buffer[accessor.index];
            chars[accessor.index] = (char) (accessor.current + offset);
            chars[accessor.index] -= (int) (xorKey ^ 0xfaacd80d0ec6fcfdL);
            accessor.index++;
        }
        // Rotates left by shift: with "abcde" and shift 2, shifted[0..2) lands at the end and
        // shifted[2..5) at the front, giving "cdeab". A shift larger than length makes arraycopy
        // throw.
        if (shift > 0) {
            seedA = (seedB + 115) % 128;
            accessor.rotation = shift;
            char[] shifted = new char[chars.length];
            System.arraycopy(chars, 0, shifted, 0, length);
            System.arraycopy(shifted, 0, chars, length - accessor.rotation, accessor.rotation);
            System.arraycopy(shifted, accessor.rotation, chars, 0, length - accessor.rotation);
        }
        // Reverses the characters, so position k takes chars[length - k - 1].
        if (reverse) {
            seedA = (seedB + 59) % 128;
            char[] reversed;
            if (seedA % 2 != 0) {
                reversed = new char[length];
                for (accessor.index = 1; accessor.index < reversed.length; accessor.index++) {
                    reversed[accessor.index] = chars[length - accessor.index - 1];
                }
            } else {
                reversed = new char[length];
                for (accessor.index = 0; accessor.index < reversed.length; accessor.index++) {
                    reversed[accessor.index] = chars[length - accessor.index - 1];
                }
            }
            chars = reversed;
        }
        out[0] = new String(chars);
    }

    // Decodes a slice of the encoded character table into out[0].
    private static void unscrambleChars(String input, boolean reverse, int[] mods, Object[] out) {
        // mods must hold at least four entries: start index, slice length, an amount subtracted
        // from each character, and a left-rotation count. With fewer entries the result is empty.
        if (mods.length < 4) { out[0] = ""; return; }
        seedA = (seedB + 55) % 128;
        byte[] keyBytes = null;
        if (input != null) {
            try {
                keyBytes = input.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
        }
        DecodeState accessor = new DecodeState();
        int startX = mods[0];
        int lengthY = mods[1];
        int addition = mods[2];
        int shiftBits = mods[3];
        char[] encoded = encodedChars;
        if (encoded != null) {
            char[] decoded = new char[encoded.length];
            int idx = 0;
            while (idx < decoded.length) {
                seedA = (seedB + 87) % 128;
                if (seedA % 2 != 0) {
                    decoded[idx] = (char) (int) (encoded[idx] / -7825626611562707734L);
                } else {
                    decoded[idx] = (char) (int) (encoded[idx] ^ 0x9365ca0f08f604eaL);
                    idx++;
                }
            }
            encoded = decoded;
        }
        char[] shortened = new char[lengthY];
        // Takes lengthY characters starting at startX; a range outside the table makes arraycopy
        // throw.
        System.arraycopy(encoded, startX, shortened, 0, lengthY);
        // Each character becomes twice the slice character minus the previous output, plus one
        // when the key-byte test passes. For example, slice characters 5 and 7 with no extra give
        // 10, then 14 - 10 = 4. keyBytes must be at least lengthY long.
        if (keyBytes != null) {
            char[] xMapped = new char[lengthY];
            char prev = 0;
            for (accessor.index = 0; accessor.index < xMapped.length; accessor.index++) {
                seedB = (seedA + 53) % 128;
                if ((seedB % 2 == 0) ? keyBytes[accessor.index] == 0 : keyBytes[accessor.index] == 1) {
                    xMapped[accessor.index] = (char) (1 + (shortened[accessor.index] * 2) - prev);
                } else {
                    xMapped[accessor.index] = (char) ((shortened[accessor.index] * 2) - prev);
                }
                prev = xMapped[accessor.index];
            }
            seedA = (seedB + 105) % 128;
            shortened = xMapped;
        }
        // Same left rotation as in unscrambleString, here by shiftBits positions.
        if (shiftBits > 0) {
            char[] tmp = new char[lengthY];
            System.arraycopy(shortened, 0, tmp, 0, tmp.length);
            System.arraycopy(tmp, 0, shortened, tmp.length - shiftBits, shiftBits);
            System.arraycopy(tmp, shiftBits, shortened, 0, tmp.length - shiftBits);
        }
        if (reverse) {
            seedB = (seedA + 31) % 128;
            char[] flipped = new char[lengthY];
            for (accessor.index = 0; accessor.index < flipped.length; accessor.index++) {
                flipped[accessor.index] = shortened[flipped.length - accessor.index - 1];
                seedB = (seedA + 61) % 128;
            }
            shortened = flipped;
        }
        // Subtracts mods[2] from every character in place; the loop body is empty because the
        // update clause does the work.
        if (addition > 0) {
            for (accessor.index = 0; accessor.index < shortened.length; shortened[accessor.index] -= mods[2], accessor.index++) {
            }
        }
        out[0] = new String(shortened);
    }

    // CMAC over an empty message: derives the subkeys from the key and MACs the padded block.
    private static boolean handleEmptyInputDataCMACCalculation(byte[] key, byte[] data) {
        // round1 receives the first subkey K1, and processed receives its left shift, which
        // becomes K2.
        byte[] round1 = new byte[16];
        byte[] processed = new byte[16];
        // sel1 is the CMAC reduction constant Rb (0x87 in the last byte), XORed in after a left
        // shift whenever the shifted-out top bit was set. sel2 is the padding block 0x80 00..00
        // used for an empty message.
        byte[] sel1 = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) -121};
        byte[] sel2 = new byte[]{(byte) -128, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
        try {
            StringBuilder cipherOp = new StringBuilder();
            Object[] objArr = new Object[1];
            unscrambleChars("", false, new int[0], objArr);
            cipherOp.append(((String) objArr[0]).intern()).append(CipherMode.AES.toString());
            objArr = new Object[1];
            unscrambleString(true, TextUtils.getOffsetBefore("", 0) + 209, ExpandableListView.getPackedPositionGroup(0L) + 10, "", 8 - KeyEvent.getDeadChar(0, 0), objArr);
            Cipher ce = Cipher.getInstance(cipherOp.append(((String) objArr[0]).intern()).toString());
            objArr = new Object[1];
            unscrambleString(true, (ViewConfiguration.getFadingEdgeLength() >> 16) + 188, Color.red(0) + 3, "", KeyEvent.normalizeMetaState(0) + 1, objArr);
            // Mode 1 is Cipher.ENCRYPT_MODE. The key bytes go straight into a SecretKeySpec, so a
            // length the cipher rejects surfaces as InvalidKeyException and is wrapped below.
            ce.init(1, new SecretKeySpec(key, ((String) objArr[0]).intern()));
            // Encrypting one all-zero block gives L, the value from which both subkeys are
            // derived.
            byte[] newCmac = ce.doFinal(new byte[ce.getBlockSize()]);
            byte[] kLeftShifted = ((EcKeyCodec) CardSession.getProvider()).shiftBitsLeft(newCmac);
            System.arraycopy(kLeftShifted, 0, round1, 0, 16);
            // K1 = L << 1, XORed with Rb only if the top bit of L was 1.
            if ((newCmac[0] & 128) != 0) {
                stateA = (stateB + 7) % 128;
                if (stateA % 2 != 0) {
                    round1 = ((EcKeyCodec) CardSession.getProvider()).xorBytes(round1, sel1);
                } else {
                    ((EcKeyCodec) CardSession.getProvider()).xorBytes(round1, sel1);
                    throw null;
                }
            }
            // K2 = K1 << 1, again XORed with Rb only when the top bit of K1 is set.
            System.arraycopy(((EcKeyCodec) CardSession.getProvider()).shiftBitsLeft(round1), 0, processed, 0, round1.length);
            byte[] lastBlock = (round1[0] & 128) != 0 ? ((EcKeyCodec) CardSession.getProvider()).xorBytes(processed, sel1) : processed;
            // For an empty message, the single last block is the padding block XORed with K2, and
            // its encryption is the full 16-byte CMAC.
            byte[] finalRound = ce.doFinal(((EcKeyCodec) CardSession.getProvider()).xorBytes(lastBlock, sel2));
            // Keep the odd-indexed bytes of the MAC
            int i = 1;
            int j = 0;
            // Stepping i by two and j by one copies bytes 1, 3, ..., 15 into positions 0 to 7,
            // eight moves before i passes 16.
            while (i < 16) {
                stateA = (stateB + 115) % 128;
                if (stateA % 2 == 0) {
                    finalRound[j] = finalRound[i];
                    i += 9;
                    j += 105;
                } else {
                    finalRound[j] = finalRound[i];
                    i += 2;
                    j++;
                }
            }
            // Only the first eight bytes, which are the compacted odd bytes, are compared with the
            // received MAC; a data array of any other length compares unequal.
            boolean equals = Arrays.equals(data, Arrays.copyOfRange(finalRound, 0, 8));
            stateA = (stateB + 99) % 128;
            if (stateA % 2 == 0) {
                throw null;
            }
            return equals;
        } catch (IllegalBlockSizeException e) {
            throw new ApduException(e.getMessage(), 0);
        } catch (BadPaddingException e2) {
            throw new ApduException(e2.getMessage(), 0);
        } catch (InvalidKeyException e3) {
            throw new ApduException(e3.getMessage(), 0);
        } catch (NoSuchPaddingException e4) {
            throw new ApduException(e4.getMessage(), 0);
        } catch (NoSuchAlgorithmException e5) {
            throw new ApduException(e5.getMessage(), 0);
        }
    }

    /**
     * Verifies an AES-mode SDM MAC. piccData is the data that was MACed, and sdmmac_Input_Offset
     * and uid feed the session vector; either may be null or empty and is then skipped. key is the
     * card key, and sun_SDM_SDMMAC is the MAC received in the message.
     */
    public static boolean verifySecureDynamicMessagingMacAESMode(CardSession cardSession, byte[] piccData, byte[] sdmmac_Input_Offset, byte[] uid, byte[] key, byte[] sun_SDM_SDMMAC) {
        byte[] processedInput = {0x3C, (byte) 0xC3, 0x00, 0x01, 0x00, (byte) 0x80}; // SV2 header (datasheet)
        // Offset bytes are appended after the header only when present and non-empty.
        if (sdmmac_Input_Offset != null) {
            stateB = (stateA + 25) % 128;
            if (sdmmac_Input_Offset.length > 0) {
                processedInput = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{processedInput, sdmmac_Input_Offset});
            }
        }
        // The UID is appended in reversed byte order, after any offset bytes.
        if (uid != null) {
            stateB = (stateA + 101) % 128;
            if (stateB % 2 != 0) {
                throw null;
            } else if (uid.length > 0) {
                CryptoUtility provider = CardSession.getProvider();
                processedInput = ((EcKeyCodec) provider).concatAll(new byte[][]{processedInput, ((EcKeyCodec) CardSession.getProvider()).reverseBytes(uid)});
            }
        }
        Logger2 logger = cardSession.channel;
        LogLevel level = LogLevel.DEBUG;
        Object[] objArr = new Object[1];
        unscrambleString(true, android.os.Process.getGidForName("") + 189, 10 - (byte) KeyEvent.getModifierMetaStateMask(), "", 1 - (ViewConfiguration.getEdgeSlop() >> 16), objArr);
        String aid_intern = ((String) objArr[0]).intern();
        StringBuilder builder = new StringBuilder();
        objArr = new Object[1];
        unscrambleString(false, 185 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), ImageFormat.getBitsPerPixel(0) + 18, "", 2 - ExpandableListView.getPackedPositionType(0L), objArr);
        // Logs the assembled session vector in encoded form at DEBUG.
        logger.log(level, aid_intern, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr[0], builder), processedInput, builder));
        CmacCipher c = cardSession.listener.getCipher(CipherMode.AES);
        // Pads the vector using the SDM_MAC constant; the padded result is what the session key is
        // MACed from.
        byte[] sessionVector = c.pad(processedInput, CryptoConstants.SDM_MAC, 0);
        DerivedKey macKey = c.deriveKey(key);
        // MACing the padded vector under the card key yields dk_sdmmac, the session MAC key used
        // for the rest of the check.
        byte[] dk_sdmmac = c.mac(macKey, sessionVector);
        Logger2 sessionLogger = cardSession.channel;
        Object[] objArr2 = new Object[1];
        unscrambleString(true, 188 - (ViewConfiguration.getDoubleTapTimeout() >> 16), ImageFormat.getBitsPerPixel(0) + 12, "", Color.green(0) + 1, objArr2);
        String eval1 = ((String) objArr2[0]).intern();
        StringBuilder builder3 = new StringBuilder();
        objArr2 = new Object[1];
        unscrambleChars("", true, new int[0], objArr2);
        // The session MAC key is not written to the log.
        ViewUtils.factoryWith((String) objArr2[0], builder3);
        sessionLogger.log(level, eval1, builder3.toString());
        // macKey is rebound from the card key to the session key, so the later mac call runs under
        // dk_sdmmac.
        macKey = c.deriveKey(dk_sdmmac);
        // Null or empty piccData is handed instead to the standalone empty-message CMAC, using the
        // raw session key bytes; that method does its own truncation and comparison.
        if (piccData == null || piccData.length == 0) {
            return handleEmptyInputDataCMACCalculation(dk_sdmmac, sun_SDM_SDMMAC);
        }
        byte[] fullEncMAC = c.mac(macKey, piccData);
        Object[] objArr3 = new Object[1];
        unscrambleString(true, 188 + TextUtils.getCapsMode("", 0, 0), 11 - KeyEvent.getDeadChar(0, 0), "", 1 - View.MeasureSpec.getMode(0), objArr3);
        String eval2 = ((String) objArr3[0]).intern();
        StringBuilder sb2 = new StringBuilder();
        objArr3 = new Object[1];
        unscrambleChars("", false, new int[0], objArr3);
        sessionLogger.log(level, eval2, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr3[0], sb2), fullEncMAC, sb2));
        // Keep the odd-indexed bytes of the MAC
        int i = 0;
        int j = 1;
        // Compacts the odd-indexed MAC bytes to the front, for example bytes 1, 3 and 5 move to 0,
        // 1 and 2 while j steps by two.
        while (j < 16) {
            stateB = (stateA + 9) % 128;
            if (stateB % 2 != 0) {
                fullEncMAC[i] = fullEncMAC[j];
                j += 33;
                i += 103;
            } else {
                fullEncMAC[i] = fullEncMAC[j];
                j += 2;
                i++;
            }
        }
        byte[] truncatedMAC = Arrays.copyOfRange(fullEncMAC, 0, 8);
        Object[] objArr4 = new Object[1];
        unscrambleString(true, 188 - ExpandableListView.getPackedPositionType(0L), 11 - (KeyEvent.getMaxKeyCode() >> 16), "", (ViewConfiguration.getWindowTouchSlop() >> 8) + 1, objArr4);
        String eval3 = ((String) objArr4[0]).intern();
        StringBuilder builder4 = new StringBuilder();
        objArr4 = new Object[1];
        unscrambleChars("", true, new int[0], objArr4);
        sessionLogger.log(level, eval3, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr4[0], builder4), truncatedMAC, builder4));
        // Arrays.equals returns false for a null received MAC, so a missing MAC never verifies.
        return Arrays.equals(sun_SDM_SDMMAC, truncatedMAC);
    }

    /**
     * Verifies an LRP-mode SDM MAC with the same inputs as the AES variant. It builds a fixed
     * 16-byte session vector and uses Lrp_CMAC instead of the session's CmacCipher.
     */
    public static boolean verifySecureDynamicMessagingMacLRPMode(CardSession cardSession, byte[] piccData, byte[] sdmmac_Input_Offset, byte[] uid, byte[] key, byte[] sun_SDM_SDMMAC) {
        int i;
        byte[] uidRev;
        byte[] sdmMacInput = new byte[16];
        // Header 00 01 00 80 fills bytes 0 to 3; the remaining bytes start at zero.
        sdmMacInput[0] = (byte) 0;
        sdmMacInput[1] = (byte) 1;
        sdmMacInput[2] = (byte) 0;
        sdmMacInput[3] = Byte.MIN_VALUE;
        if (sdmmac_Input_Offset != null && sdmmac_Input_Offset.length > 0) {
            // Offset bytes start at index 4. Offset and UID together must fit in twelve bytes or
            // arraycopy throws, and anything reaching indexes 14 and 15 is overwritten by the
            // trailer below.
            System.arraycopy(sdmmac_Input_Offset, 0, sdmMacInput, 4, sdmmac_Input_Offset.length);
        }
        if (uid != null && uid.length > 0) {
            uidRev = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(uid);
            if (sdmmac_Input_Offset == null) {
                stateB = (stateA + 101) % 128;
                i = 0;
            } else {
                int length = sdmmac_Input_Offset.length;
                stateB = (stateA + 93) % 128;
                i = length;
            }
            // The reversed UID follows the offset bytes; for example, no offset and a 7-byte UID
            // fill indexes 4 to 10 and leave 11 to 13 at zero.
            System.arraycopy(uidRev, 0, sdmMacInput, 4 + i, uidRev.length);
        }
        // Fixed trailer bytes 0x1E 0xE1 close the vector; they are written last, so they replace
        // anything copied there.
        sdmMacInput[14] = (byte) 30;
        sdmMacInput[15] = (byte) -31;
        Logger2 logger = cardSession.channel;
        LogLevel level = LogLevel.DEBUG;
        float pointLength = PointF.length(0.0f, 0.0f);
        Object[] objArr = new Object[1];
        unscrambleString(true, Color.alpha(0) + 188, (pointLength > 0.0f ? 1 : pointLength == 0.0f ? 0 : -1) + 11, "", 1 - (KeyEvent.getMaxKeyCode() >> 16), objArr);
        String aid_intern = ((String) objArr[0]).intern();
        StringBuilder builder = new StringBuilder();
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        objArr = new Object[1];
        unscrambleString(true, 191 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 22 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), "", ImageFormat.getBitsPerPixel(0) + 18, objArr);
        logger.log(level, aid_intern, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr[0], builder), sdmMacInput, builder));
        // MACing the vector under the card key gives the session MAC key.
        byte[] kSesSDMMAC = new Lrp_CMAC(key, 0).doMac(sdmMacInput);
        Logger2 sessionLogger = cardSession.channel;
        Object[] objArr2 = new Object[1];
        unscrambleString(true, 188 + (ViewConfiguration.getMaximumFlingVelocity() >> 16), 11 + Color.alpha(0), "", (ViewConfiguration.getTouchSlop() >> 8) + 1, objArr2);
        String eval1 = ((String) objArr2[0]).intern();
        StringBuilder builder2 = new StringBuilder();
        objArr2 = new Object[1];
        unscrambleString(true, 201 - TextUtils.lastIndexOf("", '0', 0, 0), 23 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), "", 8 - TextUtils.indexOf("", ""), objArr2);
        ViewUtils.factoryWith((String) objArr2[0], builder2);
        // Only the label is logged here; the session key bytes are not appended.
        sessionLogger.log(level, eval1, builder2.toString());
        // piccData is MACed under the session key; unlike the AES path, an empty piccData has no
        // separate branch here.
        byte[] fullEncMAC = new Lrp_CMAC(kSesSDMMAC, 0).doMac(piccData);
        Object[] objArr3 = new Object[1];
        unscrambleString(true, 188 - Drawable.resolveOpacity(0, 0), View.getDefaultSize(0, 0) + 11, "", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1, objArr3);
        String eval2 = ((String) objArr3[0]).intern();
        StringBuilder builder3 = new StringBuilder();
        objArr3 = new Object[1];
        unscrambleString(false, 182 - TextUtils.getCapsMode("", 0, 0), 6 + TextUtils.indexOf("", '0', 0), "", 1 - Color.alpha(0), objArr3);
        sessionLogger.log(level, eval2, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr3[0], builder3), fullEncMAC, builder3));
        // Keep the odd-indexed bytes of the MAC
        i = 0;
        // j advances twice per pass (update clause and body), so it visits 1, 3, ..., 15 while i
        // counts 0 to 7.
        for (int j = 1; j < 16; j++) {
            fullEncMAC[i] = fullEncMAC[j];
            i++;
            j++;
        }
        byte[] truncatedMAC = Arrays.copyOfRange(fullEncMAC, 0, 8);
        Object[] objArr4 = new Object[1];
        unscrambleString(true, 187 - ExpandableListView.getPackedPositionChild(0L), 12 + MotionEvent.axisFromString(""), "", 1 - ExpandableListView.getPackedPositionGroup(0L), objArr4);
        String eval3 = ((String) objArr4[0]).intern();
        StringBuilder builder4 = new StringBuilder();
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        objArr4 = new Object[1];
        unscrambleString(true, 185 - TextUtils.lastIndexOf("", '0'), 6 + (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1), "", 7 + (ViewConfiguration.getKeyRepeatDelay() >> 16), objArr4);
        sessionLogger.log(level, eval3, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr4[0], builder4), truncatedMAC, builder4));
        return Arrays.equals(sun_SDM_SDMMAC, truncatedMAC);
    }

    public SUNMessageUtility() {}

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original checked exception
        // propagates unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
