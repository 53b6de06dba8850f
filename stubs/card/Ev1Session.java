/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the card side of the
 * DESFire EV1 authentications (native 0A with DES/2K3DES keys, ISO 1A with 2K3DES/3K3DES keys,
 * AES AA) and of the secure messaging they set up, as the public DESFire EV1 descriptions give them.
 */
package card;

import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * An EV1 session. After native authentication (legacy): file data in MAC mode carry a 4-byte DES
 * CBC-MAC over the data; enciphered data are data ‖ CRC16 ‖ zero padding, enciphered by the card
 * in CBC from a zero IV, deciphered by the reader for sending (so the card takes them with the
 * encryption function). After ISO or AES authentication: one IV chains every cryptographic
 * operation of the session; every command updates it by its CMAC (cmd ‖ data), data writes in MAC
 * mode carry the first 8 bytes of it; every answer carries the first 8 bytes of CMAC(data ‖ status)
 * unless enciphered as data ‖ CRC32(data ‖ status) ‖ zero padding; enciphered commands carry
 * data ‖ CRC32(cmd ‖ header ‖ data) ‖ zero padding.
 */
final class Ev1Session implements SecureChannel {

    private final int keyNo;
    private final boolean legacy;
    private final boolean aes;
    private final byte[] key;
    /** The session IV (ISO and AES). */
    private byte[] iv;
    private int lastIns = -1;

    private Ev1Session(int keyNo, boolean legacy, boolean aes, byte[] key) {
        this.keyNo = keyNo;
        this.legacy = legacy;
        this.aes = aes;
        this.key = key;
        this.iv = new byte[aes ? 16 : 8];
    }

    /**
     * The card's first answer to Authenticate (0A), AuthenticateISO (1A) or AuthenticateAES (AA)
     * with the key of the type (DesfireCard.TDES, TDES3, AES).
     */
    static SecureChannel.Handshake start(int ins, int keyNo, byte[] key, int keyType) {
        return new Handshake(ins == 0x0A, keyNo, key, keyType);
    }

    /** A three-pass authentication: E(RndB), then E(RndA ‖ RndB') checked, then E(RndA'). */
    static final class Handshake implements SecureChannel.Handshake {
        private final boolean legacy;
        private final boolean aes;
        private final int keyNo;
        private final byte[] key;
        private final byte[] rndB;
        private byte[] iv;
        private byte[] reply;

        private Handshake(boolean legacy, int keyNo, byte[] key, int keyType) {
            this.legacy = legacy;
            this.aes = keyType == DesfireCard.AES;
            this.keyNo = keyNo;
            this.key = key;
            rndB = CardCrypto.random(aes || keyType == DesfireCard.TDES3 ? 16 : 8);
            iv = new byte[aes ? 16 : 8];
        }

        @Override
        public byte[] challenge() {
            byte[] c = crypt(aes, Cipher.ENCRYPT_MODE, key, iv, rndB);
            iv = last(c, iv.length);
            return c;
        }

        @Override
        public Ev1Session finish(byte[] answer) {
            int n = rndB.length;
            if (answer.length != 2 * n) {
                throw new DesfireCard.Refused(0x7E);
            }
            byte[] plain = legacy ? receive(key, answer) : crypt(aes, Cipher.DECRYPT_MODE, key, iv, answer);
            iv = last(answer, iv.length);
            byte[] rndA = Arrays.copyOf(plain, n);
            if (!MessageDigest.isEqual(Arrays.copyOfRange(plain, n, 2 * n), CardCrypto.rotl(rndB))) {
                throw new DesfireCard.Refused(0xAE);
            }
            reply = crypt(aes, Cipher.ENCRYPT_MODE, key, legacy ? new byte[8] : iv, CardCrypto.rotl(rndA));
            byte[] a = rndA;
            byte[] b = rndB;
            byte[] k;
            if (aes) {
                k = CardCrypto.cat(part(a, 0), part(b, 0), part(a, 12), part(b, 12));
            } else if (n == 16) {
                k = CardCrypto.cat(part(a, 0), part(b, 0), part(a, 6), part(b, 6), part(a, 12), part(b, 12));
            } else if (Arrays.equals(Arrays.copyOf(key, 8), Arrays.copyOfRange(key, 8, 16))) {
                k = CardCrypto.cat(part(a, 0), part(b, 0), part(a, 0), part(b, 0));
            } else {
                k = CardCrypto.cat(part(a, 0), part(b, 0), part(a, 4), part(b, 4));
            }
            return new Ev1Session(keyNo, legacy, aes, k);
        }

        @Override
        public byte[] reply() {
            return reply;
        }

        private static byte[] part(byte[] r, int from) {
            return Arrays.copyOfRange(r, from, from + 4);
        }
    }

    @Override
    public int keyNo() {
        return keyNo;
    }

    /** Commands whose data travel in the file's mode (MACed in MAC mode). */
    private static boolean writesFileData(int ins) {
        switch (ins) {
            case 0x3D:
            case 0x8D:
            case 0x3B:
            case 0x8B:
            case 0xDB:
            case 0xBA:
            case 0x0C:
            case 0xDC:
            case 0x1C:
                return true;
            default:
                return false;
        }
    }

    /** Commands whose answer carries file data (MACed in legacy MAC mode). */
    private static boolean readsFileData(int ins) {
        switch (ins) {
            case 0xBD:
            case 0xAD:
            case 0xBB:
            case 0xAB:
            case 0x6C:
                return true;
            default:
                return false;
        }
    }

    @Override
    public byte[] open(int ins, byte[] cmd, int headerLength, Mode mode) {
        lastIns = ins;
        boolean hasData = cmd.length > headerLength;
        if (mode == Mode.FULL && hasData) {
            return decipher(ins, cmd, headerLength);
        }
        int macLength = legacy ? 4 : 8;
        if (mode == Mode.MAC && hasData && writesFileData(ins)) {
            if (cmd.length < headerLength + macLength) {
                throw new DesfireCard.Refused(0x1E);
            }
            byte[] body = Arrays.copyOf(cmd, cmd.length - macLength);
            byte[] mac = legacy ? desMac(Arrays.copyOfRange(body, headerLength, body.length))
                    : cmac(CardCrypto.cat(new byte[] {(byte) ins}, body));
            byte[] sent = Arrays.copyOfRange(cmd, body.length, cmd.length);
            if (!MessageDigest.isEqual(Arrays.copyOf(mac, macLength), sent)) {
                throw new DesfireCard.Refused(0x1E);
            }
            return body;
        }
        if (!legacy) {
            cmac(CardCrypto.cat(new byte[] {(byte) ins}, cmd));
        }
        return cmd;
    }

    /**
     * header ‖ data of an enciphered command, its CRC checked; a ChangeKey (or ChangeKeyEV2) keeps
     * the new key's CRC that follows the cryptogram's own.
     */
    private byte[] decipher(int ins, byte[] cmd, int headerLength) {
        byte[] header = Arrays.copyOf(cmd, headerLength);
        byte[] c = Arrays.copyOfRange(cmd, headerLength, cmd.length);
        if (c.length % iv.length != 0) {
            throw new DesfireCard.Refused(0x1E);
        }
        byte[] p = legacy ? receive(key, c) : crypt(aes, Cipher.DECRYPT_MODE, key, iv, c);
        iv = last(c, iv.length);
        int crcLength = legacy ? 2 : 4;
        // The shortest data whose CRC checks: past it, the CRC of data ‖ CRC ‖ zeros is zero too
        for (int end = Math.max(0, p.length - iv.length - 2 * crcLength + 1); end <= p.length - crcLength; end++) {
            byte[] data = Arrays.copyOf(p, end);
            int crc = legacy ? CardCrypto.crc16(data)
                    : CardCrypto.crc32(CardCrypto.cat(new byte[] {(byte) ins}, header, data));
            if (CardCrypto.le(p, end, crcLength) != crc) {
                continue;
            }
            int rest = end + crcLength;
            if (zeros(p, rest)) {
                return CardCrypto.cat(header, data);
            }
            if ((ins == 0xC4 || ins == 0xC6) && rest + crcLength <= p.length && zeros(p, rest + crcLength)) {
                return CardCrypto.cat(header, data, Arrays.copyOfRange(p, rest, rest + crcLength));
            }
        }
        throw new DesfireCard.Refused(0x1E);
    }

    private static boolean zeros(byte[] b, int from) {
        for (int i = from; i < b.length; i++) {
            if (b[i] != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] seal(byte[] data, Mode mode) {
        if (legacy) {
            if (data.length > 0 && mode == Mode.FULL) {
                byte[] p = zeroPad(CardCrypto.cat(data, CardCrypto.le(CardCrypto.crc16(data), 2)));
                return CardCrypto.tdes(Cipher.ENCRYPT_MODE, key, new byte[8], p);
            }
            if (data.length > 0 && mode == Mode.MAC && readsFileData(lastIns)) {
                return CardCrypto.cat(data, Arrays.copyOf(desMac(data), 4));
            }
            return data;
        }
        byte[] withStatus = CardCrypto.cat(data, new byte[1]);
        if (data.length > 0 && mode == Mode.FULL) {
            byte[] c = crypt(aes, Cipher.ENCRYPT_MODE, key, iv,
                    zeroPad(CardCrypto.cat(data, CardCrypto.le(CardCrypto.crc32(withStatus), 4))));
            iv = last(c, iv.length);
            return c;
        }
        return CardCrypto.cat(data, Arrays.copyOf(cmac(withStatus), 8));
    }

    /** Only AES keys: a DES key's version is in its parity bits. */
    @Override
    public boolean sendsKeyVersion(int keyType) {
        return keyType == DesfireCard.AES;
    }

    /** CRC16 after native authentication. */
    @Override
    public byte[] keyCheck(byte[] newKey) {
        return legacy ? CardCrypto.le(CardCrypto.crc16(newKey), 2) : SecureChannel.super.keyCheck(newKey);
    }

    @Override
    public int wireLength(int plainLength, Mode mode) {
        if (mode == Mode.PLAIN) {
            return plainLength;
        }
        if (mode == Mode.MAC) {
            return plainLength + (legacy ? 4 : 8);
        }
        int bs = iv.length;
        return (plainLength + (legacy ? 2 : 4) + bs - 1) / bs * bs;
    }

    /** The CMAC from the session IV, which it becomes. */
    private byte[] cmac(byte[] msg) {
        iv = CardCrypto.cmac(x -> crypt(aes, Cipher.ENCRYPT_MODE, key, null, x), iv, msg);
        return iv;
    }

    /** The legacy MAC: DES/3DES CBC over the zero-padded data from a zero IV, first 4 bytes of the last block. */
    private byte[] desMac(byte[] data) {
        byte[] c = CardCrypto.tdes(Cipher.ENCRYPT_MODE, key, new byte[8], zeroPad(data));
        return Arrays.copyOf(last(c, 8), 4);
    }

    private byte[] zeroPad(byte[] p) {
        int bs = iv.length;
        return Arrays.copyOf(p, (p.length + bs - 1) / bs * bs);
    }

    private static byte[] crypt(boolean aes, int mode, byte[] key, byte[] iv, byte[] data) {
        return aes ? CardCrypto.aes(mode, key, iv, data) : CardCrypto.tdes(mode, key, iv, data);
    }

    /** Data the reader sent in legacy mode (each block deciphered after XOR with the previous): p = E(c) ⊕ c-1. */
    private static byte[] receive(byte[] key, byte[] c) {
        byte[] p = new byte[c.length];
        byte[] previous = new byte[8];
        for (int i = 0; i < c.length; i += 8) {
            byte[] block = Arrays.copyOfRange(c, i, i + 8);
            byte[] plain = CardCrypto.xor(CardCrypto.tdes(Cipher.ENCRYPT_MODE, key, null, block), previous);
            System.arraycopy(plain, 0, p, i, 8);
            previous = block;
        }
        return p;
    }

    private static byte[] last(byte[] b, int n) {
        return Arrays.copyOfRange(b, b.length - n, b.length);
    }
}
