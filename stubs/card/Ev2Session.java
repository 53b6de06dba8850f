/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the card side of
 * AuthenticateEV2First / AuthenticateEV2NonFirst (AES) and of the EV2 secure messaging they set up,
 * as the public DESFire EV2 / NTAG 424 DNA datasheets describe them.
 */
package card;

import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * An EV2 session: transaction identifier TI, command counter CmdCtr, session keys SesAuthENC and
 * SesAuthMAC. Commands carry MACt = the odd bytes of CMAC(SesAuthMAC, Cmd ‖ CmdCtr ‖ TI ‖ header ‖
 * data); answers MACt over (status ‖ CmdCtr+1 ‖ TI ‖ data). Full mode enciphers the data, padded
 * 80 00…, with AES-CBC under SesAuthENC and the IV E(SesAuthENC, A55A|5AA5 ‖ TI ‖ CmdCtr ‖ 0…).
 */
final class Ev2Session implements SecureChannel {

    private final int keyNo;
    private final byte[] ti;
    private int cmdCtr;
    private final byte[] sesEnc;
    private final byte[] sesMac;

    private Ev2Session(int keyNo, byte[] ti, int cmdCtr, byte[] key, byte[] rndA, byte[] rndB) {
        this.keyNo = keyNo;
        this.ti = ti;
        this.cmdCtr = cmdCtr;
        // SV1/SV2 = A55A|5AA5 0001 0080 ‖ RndA[15..14] ‖ (RndA[13..8] ⊕ RndB[15..10]) ‖ RndB[9..0] ‖ RndA[7..0]
        byte[] ctx = new byte[26];
        System.arraycopy(rndA, 0, ctx, 0, 2);
        for (int i = 0; i < 6; i++) {
            ctx[2 + i] = (byte) (rndA[2 + i] ^ rndB[i]);
        }
        System.arraycopy(rndB, 6, ctx, 8, 10);
        System.arraycopy(rndA, 8, ctx, 18, 8);
        sesEnc = CardCrypto.cmac(key, CardCrypto.cat(CardCrypto.hex("A55A00010080"), ctx));
        sesMac = CardCrypto.cmac(key, CardCrypto.cat(CardCrypto.hex("5AA500010080"), ctx));
    }

    /** The card's first answer to AuthenticateEV2First with the key: E(K, RndB). */
    static Handshake first(int keyNo, byte[] key, byte[] pcdCap) {
        return new Handshake(keyNo, key, pcdCap, null);
    }

    /** The card's first answer to AuthenticateEV2NonFirst in this session: TI and CmdCtr carry on. */
    Handshake nonFirst(int newKeyNo, byte[] key) {
        return new Handshake(newKeyNo, key, null, this);
    }

    /** An authentication between the card's challenge and the reader's answer. */
    static final class Handshake {
        private final int keyNo;
        private final byte[] key;
        private final byte[] pcdCap;
        private final Ev2Session previous;
        private final byte[] rndB = CardCrypto.random(16);
        /** The card's second answer, once {@link #finish} succeeded. */
        byte[] reply;

        private Handshake(int keyNo, byte[] key, byte[] pcdCap, Ev2Session previous) {
            this.keyNo = keyNo;
            this.key = key;
            this.pcdCap = pcdCap;
            this.previous = previous;
        }

        /** E(K, RndB), the challenge. */
        byte[] challenge() {
            return CardCrypto.aes(Cipher.ENCRYPT_MODE, key, new byte[16], rndB);
        }

        /**
         * Takes E(K, RndA ‖ RndB') and returns the new session; {@link #reply} is then
         * E(K, TI ‖ RndA' ‖ PDcap2 ‖ PCDcap2) (first) or E(K, RndA') (non-first).
         */
        Ev2Session finish(byte[] cmd) {
            if (cmd.length != 32) {
                throw new DesfireCard.Refused(0x7E);
            }
            byte[] plain = CardCrypto.aes(Cipher.DECRYPT_MODE, key, new byte[16], cmd);
            byte[] rndA = Arrays.copyOfRange(plain, 0, 16);
            if (!MessageDigest.isEqual(Arrays.copyOfRange(plain, 16, 32), CardCrypto.rotl(rndB))) {
                throw new DesfireCard.Refused(0xAE);
            }
            if (previous != null) {
                reply = CardCrypto.aes(Cipher.ENCRYPT_MODE, key, new byte[16], CardCrypto.rotl(rndA));
                return new Ev2Session(keyNo, previous.ti, previous.cmdCtr, key, rndA, rndB);
            }
            byte[] ti = CardCrypto.random(4);
            // TI ‖ RndA' ‖ PDcap2 (six zero bytes) ‖ PCDcap2 (as sent, padded to six bytes)
            byte[] answer = CardCrypto.cat(ti, CardCrypto.rotl(rndA), new byte[6], Arrays.copyOf(pcdCap, 6));
            reply = CardCrypto.aes(Cipher.ENCRYPT_MODE, key, new byte[16], answer);
            return new Ev2Session(keyNo, ti, 0, key, rndA, rndB);
        }
    }

    @Override
    public int keyNo() {
        return keyNo;
    }

    @Override
    public byte[] open(int ins, byte[] cmd, int headerLength, Mode mode) {
        if (mode == Mode.PLAIN) {
            return cmd;
        }
        if (cmd.length < headerLength + 8) {
            throw new DesfireCard.Refused(0x1E);
        }
        byte[] body = Arrays.copyOf(cmd, cmd.length - 8);
        byte[] mac = CardCrypto.macT(sesMac, CardCrypto.cat(new byte[] {(byte) ins}, CardCrypto.le(cmdCtr, 2), ti, body));
        if (!MessageDigest.isEqual(mac, Arrays.copyOfRange(cmd, cmd.length - 8, cmd.length))) {
            throw new DesfireCard.Refused(0x1E);
        }
        if (mode == Mode.MAC || body.length == headerLength) {
            return body;
        }
        int n = body.length - headerLength;
        byte[] plain = n % 16 != 0 ? null : CardCrypto.unpad(CardCrypto.aes(Cipher.DECRYPT_MODE, sesEnc,
                iv(0xA5, 0x5A), Arrays.copyOfRange(body, headerLength, body.length)));
        if (plain == null) {
            throw new DesfireCard.Refused(0x1E);
        }
        return CardCrypto.cat(Arrays.copyOf(body, headerLength), plain);
    }

    @Override
    public byte[] seal(byte[] data, Mode mode) {
        cmdCtr++;
        if (mode == Mode.PLAIN) {
            return data;
        }
        if (mode == Mode.FULL && data.length > 0) {
            data = CardCrypto.aes(Cipher.ENCRYPT_MODE, sesEnc, iv(0x5A, 0xA5), CardCrypto.pad(data));
        }
        return CardCrypto.cat(data, CardCrypto.macT(sesMac, CardCrypto.cat(new byte[] {0x00}, CardCrypto.le(cmdCtr, 2), ti, data)));
    }

    @Override
    public int wireLength(int plainLength, Mode mode) {
        if (mode == Mode.PLAIN) {
            return plainLength;
        }
        return (mode == Mode.FULL && plainLength > 0 ? (plainLength / 16 + 1) * 16 : plainLength) + 8;
    }

    /** A5 5A (command) or 5A A5 (answer) ‖ TI ‖ CmdCtr ‖ 0…, enciphered with SesAuthENC. */
    private byte[] iv(int a, int b) {
        byte[] in = CardCrypto.cat(new byte[] {(byte) a, (byte) b}, ti, CardCrypto.le(cmdCtr, 2), new byte[8]);
        return CardCrypto.aes(Cipher.ENCRYPT_MODE, sesEnc, null, in);
    }
}
