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
        return crypt("AES", mode, key, iv, data);
    }

    /**
     * Triple DES with a DESFire DES/2K3DES (16-byte, K1 ‖ K2) or 3K3DES (24-byte) key, CBC with the
     * given IV, or ECB when iv is null; no padding. A DES key is a 2K3DES key with K1 = K2.
     */
    static byte[] tdes(int mode, byte[] key, byte[] iv, byte[] data) {
        return crypt("DESede", mode, key.length == 24 ? key : cat(key, Arrays.copyOf(key, 8)), iv, data);
    }

    private static byte[] crypt(String algorithm, int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(algorithm + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"));
            SecretKeySpec k = new SecretKeySpec(key, algorithm);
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
        return cmac(block, new byte[16], msg);
    }

    /**
     * CMAC (RFC 4493; NIST SP 800-38B for 64-bit blocks) over the given block function, chained
     * from iv (zero in RFC 4493; the session IV in DESFire EV1 secure messaging), whose length is
     * the block size.
     */
    static byte[] cmac(UnaryOperator<byte[]> block, byte[] iv, byte[] msg) {
        int bs = iv.length;
        byte[] k1 = dbl(block.apply(new byte[bs]));
        int n = Math.max(1, (msg.length + bs - 1) / bs);
        boolean complete = msg.length > 0 && msg.length % bs == 0;
        byte[] last = Arrays.copyOf(Arrays.copyOfRange(msg, (n - 1) * bs, msg.length), bs);
        if (!complete) {
            last[msg.length - (n - 1) * bs] = (byte) 0x80;
        }
        byte[] sub = complete ? k1 : dbl(k1);
        byte[] x = iv.clone();
        for (int b = 0; b < n; b++) {
            for (int i = 0; i < bs; i++) {
                x[i] ^= b < n - 1 ? msg[b * bs + i] : (byte) (last[i] ^ sub[i]);
            }
            x = block.apply(x);
        }
        return x;
    }

    private static byte[] dbl(byte[] l) {
        int n = l.length;
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            r[i] = (byte) ((l[i] << 1) | (i < n - 1 ? (l[i + 1] & 0xFF) >>> 7 : 0));
        }
        if (l[0] < 0) {
            r[n - 1] ^= (byte) (n == 16 ? 0x87 : 0x1B);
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

    /** The CRC16 of ISO/IEC 14443-3 type A (preset 6363), as DESFire native secure messaging uses it. */
    static int crc16(byte[] data) {
        int crc = 0x6363;
        for (byte b : data) {
            int x = (b ^ crc) & 0xFF;
            x = (x ^ (x << 4)) & 0xFF;
            crc = (crc >> 8) ^ (x << 8) ^ (x << 3) ^ (x >> 4);
        }
        return crc & 0xFFFF;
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
