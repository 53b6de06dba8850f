// Stand-in for the wallet's server (its invoice encoding): bech32, BOLT 11 invoices and LNURL
// strings as the server hands them out.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * BOLT 11 encoder: hrp {@code lnbc<amount><multiplier>}, 35-bit timestamp, tagged fields p
 * (payment hash), s (payment secret), d (description), x (expiry), then the signature and the
 * bech32 checksum. The signature is a dummy 65 zero bytes: nothing here or in the app verifies it.
 */
final class Bolt11 {
    private static final String CHARSET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    private static final int[] GEN = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};

    static String encode(long sats, byte[] hash, byte[] secret, String memo, long timestamp, long expiry) {
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        for (int i = 6; i >= 0; i--) w.write((int) (timestamp >>> (5 * i)) & 31);
        tag(w, 1, words(hash));
        tag(w, 16, words(secret));
        tag(w, 13, words(memo.getBytes(StandardCharsets.UTF_8)));
        tag(w, 6, number(expiry));
        byte[] sig = words(new byte[65]);
        w.write(sig, 0, sig.length);
        return bech32("lnbc" + amount(sats), w.toByteArray());
    }

    /** Shortest BOLT 11 amount: m = 100,000 sat, u = 100 sat, n = 0.1 sat. */
    static String amount(long sats) {
        if (sats % 100_000 == 0) return sats / 100_000 + "m";
        if (sats % 100 == 0) return sats / 100 + "u";
        return sats * 10 + "n";
    }

    /** LUD-01 LNURL: the URL's bytes in bech32 under hrp "lnurl", upper case. */
    static String lnurl(String url) {
        return bech32("lnurl", words(url.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
    }

    private static void tag(ByteArrayOutputStream w, int type, byte[] data) {
        w.write(type);
        w.write(data.length >> 5);
        w.write(data.length & 31);
        w.write(data, 0, data.length);
    }

    private static byte[] number(long value) {
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        int n = 1;
        while (n < 13 && value >>> (5 * n) != 0) n++;
        for (int i = n - 1; i >= 0; i--) w.write((int) (value >>> (5 * i)) & 31);
        return w.toByteArray();
    }

    /** 8-bit bytes to 5-bit words, the last one zero-padded. */
    static byte[] words(byte[] bytes) {
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        int acc = 0, bits = 0;
        for (byte b : bytes) {
            acc = (acc << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                w.write((acc >>> bits) & 31);
            }
        }
        if (bits > 0) w.write((acc << (5 - bits)) & 31);
        return w.toByteArray();
    }

    static String bech32(String hrp, byte[] data) {
        byte[] values = new byte[hrp.length() * 2 + 1 + data.length + 6];
        for (int i = 0; i < hrp.length(); i++) {
            values[i] = (byte) (hrp.charAt(i) >> 5);
            values[hrp.length() + 1 + i] = (byte) (hrp.charAt(i) & 31);
        }
        System.arraycopy(data, 0, values, hrp.length() * 2 + 1, data.length);
        int mod = polymod(values) ^ 1;
        StringBuilder s = new StringBuilder(hrp).append('1');
        for (byte d : data) s.append(CHARSET.charAt(d));
        for (int i = 0; i < 6; i++) s.append(CHARSET.charAt((mod >>> (5 * (5 - i))) & 31));
        return s.toString();
    }

    private static int polymod(byte[] values) {
        int chk = 1;
        for (byte v : values) {
            int top = chk >>> 25;
            chk = ((chk & 0x1ffffff) << 5) ^ v;
            for (int i = 0; i < 5; i++) if (((top >>> i) & 1) != 0) chk ^= GEN[i];
        }
        return chk;
    }
}
