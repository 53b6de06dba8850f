/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the cryptography and
 * byte helpers the simulated cards share (AES, AES-CMAC of RFC 4493, MACt, CRC32, padding).
 */
package card;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.function.UnaryOperator;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Cryptography and byte helpers of the simulated cards. */
final class CardCrypto {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CardCrypto() {
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /** AES-128, CBC with the given IV, or ECB when iv is null; no padding. */
    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(iv == null ? "AES/ECB/NoPadding" : "AES/CBC/NoPadding");
            SecretKeySpec k = new SecretKeySpec(key, "AES");
            if (iv == null) {
                c.init(mode, k);
            } else {
                c.init(mode, k, new IvParameterSpec(iv));
            }
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-CMAC (RFC 4493). */
    static byte[] cmac(byte[] key, byte[] msg) {
        return cmac(x -> aes(Cipher.ENCRYPT_MODE, key, null, x), msg);
    }

    /** CMAC (RFC 4493) over the given 128-bit block function. */
    static byte[] cmac(UnaryOperator<byte[]> block, byte[] msg) {
        byte[] k1 = dbl(block.apply(new byte[16]));
        int n = Math.max(1, (msg.length + 15) / 16);
        boolean complete = msg.length > 0 && msg.length % 16 == 0;
        byte[] last = Arrays.copyOf(Arrays.copyOfRange(msg, (n - 1) * 16, msg.length), 16);
        if (!complete) {
            last[msg.length - (n - 1) * 16] = (byte) 0x80;
        }
        byte[] sub = complete ? k1 : dbl(k1);
        byte[] x = new byte[16];
        for (int b = 0; b < n; b++) {
            for (int i = 0; i < 16; i++) {
                x[i] ^= b < n - 1 ? msg[b * 16 + i] : (byte) (last[i] ^ sub[i]);
            }
            x = block.apply(x);
        }
        return x;
    }

    private static byte[] dbl(byte[] l) {
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) ((l[i] << 1) | (i < 15 ? (l[i + 1] & 0xFF) >>> 7 : 0));
        }
        if (l[0] < 0) {
            r[15] ^= (byte) 0x87;
        }
        return r;
    }

    /** The odd-numbered bytes of the CMAC (MACt). */
    static byte[] macT(byte[] key, byte[] msg) {
        return odd(cmac(key, msg));
    }

    /** The odd-numbered bytes of a 16-byte MAC. */
    static byte[] odd(byte[] full) {
        byte[] t = new byte[8];
        for (int i = 0; i < 8; i++) {
            t[i] = full[2 * i + 1];
        }
        return t;
    }

    /** Pads with 80 00… to the next multiple of 16 (a full block when already aligned). */
    static byte[] pad(byte[] p) {
        byte[] out = Arrays.copyOf(p, (p.length / 16 + 1) * 16);
        out[p.length] = (byte) 0x80;
        return out;
    }

    /** Strips 80 00… padding; null if there is none. */
    static byte[] unpad(byte[] p) {
        int i = p.length - 1;
        while (i >= 0 && p[i] == 0) {
            i--;
        }
        return i >= 0 && p[i] == (byte) 0x80 ? Arrays.copyOf(p, i) : null;
    }

    /** The DESFire CRC32: reflected polynomial EDB88320, preset FFFFFFFF, no final inversion. */
    static int crc32(byte[] data) {
        int crc = -1;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc >>> 1) ^ ((crc & 1) != 0 ? 0xEDB88320 : 0);
            }
        }
        return crc;
    }

    static byte[] rotl(byte[] b) {
        byte[] r = new byte[b.length];
        System.arraycopy(b, 1, r, 0, b.length - 1);
        r[b.length - 1] = b[0];
        return r;
    }

    static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = (byte) (a[i] ^ b[i]);
        }
        return r;
    }

    /** value as n bytes, least significant first. */
    static byte[] le(int value, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    /** The little-endian number in b[off..off+n). */
    static int le(byte[] b, int off, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return v;
    }

    static byte[] cat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** Upper-case hex as ASCII bytes. */
    static byte[] hexAscii(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
