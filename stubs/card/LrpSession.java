/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the Leakage
 * Resilient Primitive (LRP) of the public NXP LRP application note, the card side of
 * AuthenticateEV2First / AuthenticateEV2NonFirst on a PICC in LRP mode and of the LRP secure
 * messaging they set up, as the public NTAG 424 DNA datasheet describes them.
 */
package card;

import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * An LRP session: transaction identifier TI, command counter CmdCtr, encryption counter EncCtr and
 * SesAuthMasterKey = CMAC_LRP(K, 0001 0080 ‖ context ‖ 9669). Commands and answers carry MACt as in
 * EV2 secure messaging, computed with CMAC_LRP under the master key's updated key 0; Full mode
 * enciphers the data, padded 80 00…, in LRICB under its updated key 1, EncCtr counting the blocks
 * of both directions.
 */
final class LrpSession extends Ev2Session {

    /** LRP over AES-128: 16 secret plaintexts (m = 4) of a key and one of its updated keys. */
    static final class Lrp {
        private final byte[][] plaintexts = new byte[16][];
        private final byte[] updatedKey;

        Lrp(byte[] key, int updatedKeyNo) {
            byte[] h = fill(key, 0x55);
            for (int i = 0; i < plaintexts.length; i++) {
                plaintexts[i] = fill(h, 0xAA);
                h = fill(h, 0x55);
            }
            h = fill(key, 0xAA);
            for (int i = 0; i < updatedKeyNo; i++) {
                h = fill(h, 0x55);
            }
            updatedKey = fill(h, 0xAA);
        }

        /** E(key, the byte repeated 16 times). */
        private static byte[] fill(byte[] key, int b) {
            byte[] block = new byte[16];
            Arrays.fill(block, (byte) b);
            return CardCrypto.aes(Cipher.ENCRYPT_MODE, key, null, block);
        }

        /** EvalLRP over the nibbles of x, most significant first, finalized. */
        byte[] eval(byte[] x) {
            byte[] y = updatedKey;
            for (int i = 0; i < 2 * x.length; i++) {
                y = CardCrypto.aes(Cipher.ENCRYPT_MODE, y, null, plaintexts[(x[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F]);
            }
            return CardCrypto.aes(Cipher.ENCRYPT_MODE, y, null, new byte[16]);
        }

        byte[] cmac(byte[] msg) {
            return CardCrypto.cmac(this::eval, msg);
        }

        /** LRICB: block i under the key EvalLRP(counter + i), the counter n bytes wide, big-endian. */
        byte[] lricb(int mode, long counter, int n, byte[] data) {
            byte[] out = new byte[data.length];
            for (int i = 0; i < data.length; i += 16) {
                byte[] ctr = new byte[n];
                for (int j = 0; j < n; j++) {
                    ctr[j] = (byte) ((counter + i / 16) >>> (8 * (n - 1 - j)));
                }
                byte[] block = CardCrypto.aes(mode, eval(ctr), null, Arrays.copyOfRange(data, i, i + 16));
                System.arraycopy(block, 0, out, i, 16);
            }
            return out;
        }
    }

    private int encCtr;
    private final Lrp mac;
    private final Lrp enc;

    private LrpSession(int keyNo, byte[] ti, int cmdCtr, int encCtr, byte[] masterKey) {
        super(keyNo, ti, cmdCtr, null, null);
        this.encCtr = encCtr;
        mac = new Lrp(masterKey, 0);
        enc = new Lrp(masterKey, 1);
    }

    /** The card's first answer to AuthenticateEV2First (LRP) with the key: 01 ‖ RndB. */
    static SecureChannel.Handshake first(int keyNo, byte[] key, byte[] pcdCap) {
        return new Handshake(keyNo, key, pcdCap, null);
    }

    @Override
    public SecureChannel.Handshake nonFirst(int newKeyNo, byte[] key) {
        return new Handshake(newKeyNo, key, null, this);
    }

    /** An LRP authentication between the card's challenge and the reader's answer. */
    static final class Handshake extends Ev2Session.Handshake {

        private Handshake(int keyNo, byte[] key, byte[] pcdCap, LrpSession previous) {
            super(keyNo, key, pcdCap, previous);
        }

        /** AuthMode 01 (LRP) ‖ RndB, in clear. */
        @Override
        public byte[] challenge() {
            return CardCrypto.cat(new byte[] {0x01}, rndB);
        }

        /**
         * Takes RndA ‖ CMAC_LRP(SesAuthMACKey, RndA ‖ RndB); the reply is then PICCData ‖
         * CMAC_LRP(SesAuthMACKey, RndB ‖ RndA ‖ PICCData), PICCData = LRICB(TI ‖ PDcap2 ‖ PCDcap2)
         * at EncCtr 0 (first), or CMAC_LRP(SesAuthMACKey, RndB ‖ RndA) (non-first).
         */
        @Override
        public LrpSession finish(byte[] answer) {
            if (answer.length != 32) {
                throw new DesfireCard.Refused(0x7E);
            }
            byte[] rndA = Arrays.copyOf(answer, 16);
            byte[] sv = CardCrypto.cat(CardCrypto.hex("00010080"), Ev2Session.context(rndA, rndB), CardCrypto.hex("9669"));
            byte[] master = new Lrp(key, 0).cmac(sv);
            Lrp macs = new Lrp(master, 0);
            if (!MessageDigest.isEqual(macs.cmac(CardCrypto.cat(rndA, rndB)), Arrays.copyOfRange(answer, 16, 32))) {
                throw new DesfireCard.Refused(0xAE);
            }
            if (previous != null) {
                reply = macs.cmac(CardCrypto.cat(rndB, rndA));
                return new LrpSession(keyNo, previous.ti, previous.cmdCtr, 0, master);
            }
            byte[] ti = CardCrypto.random(4);
            byte[] piccData = new Lrp(master, 1).lricb(Cipher.ENCRYPT_MODE, 0, 4,
                    CardCrypto.cat(ti, new byte[6], Arrays.copyOf(pcdCap, 6)));
            reply = CardCrypto.cat(piccData, macs.cmac(CardCrypto.cat(rndB, rndA, piccData)));
            return new LrpSession(keyNo, ti, 0, 1, master);
        }
    }

    @Override
    byte[] macT(byte[] input) {
        return CardCrypto.odd(mac.cmac(input));
    }

    /** LRICB at EncCtr, which moves on by the blocks. */
    @Override
    byte[] crypt(int mode, byte[] data) {
        byte[] out = enc.lricb(mode, encCtr & 0xFFFFFFFFL, 4, data);
        encCtr += data.length / 16;
        return out;
    }
}
