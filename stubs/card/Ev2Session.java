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
class Ev2Session implements SecureChannel {

    private final int keyNo;
    final byte[] ti;
    int cmdCtr;
    private final byte[] sesEnc;
    private final byte[] sesMac;

    /** A session with the session keys (null in a mode that gives its own {@link #macT} and {@link #crypt}). */
    Ev2Session(int keyNo, byte[] ti, int cmdCtr, byte[] sesEnc, byte[] sesMac) {
        this.keyNo = keyNo;
        this.ti = ti;
        this.cmdCtr = cmdCtr;
        this.sesEnc = sesEnc;
        this.sesMac = sesMac;
    }

    /** The AES session of the key: SesAuthENC/MAC = CMAC(K, A55A|5AA5 0001 0080 ‖ context). */
    private static Ev2Session of(int keyNo, byte[] ti, int cmdCtr, byte[] key, byte[] rndA, byte[] rndB) {
        byte[] ctx = context(rndA, rndB);
        return new Ev2Session(keyNo, ti, cmdCtr, CardCrypto.cmac(key, CardCrypto.cat(CardCrypto.hex("A55A00010080"), ctx)),
                CardCrypto.cmac(key, CardCrypto.cat(CardCrypto.hex("5AA500010080"), ctx)));
    }

    /** The session vectors' context: RndA[15..14] ‖ (RndA[13..8] ⊕ RndB[15..10]) ‖ RndB[9..0] ‖ RndA[7..0]. */
    static byte[] context(byte[] rndA, byte[] rndB) {
        byte[] ctx = new byte[26];
        System.arraycopy(rndA, 0, ctx, 0, 2);
        for (int i = 0; i < 6; i++) {
            ctx[2 + i] = (byte) (rndA[2 + i] ^ rndB[i]);
        }
        System.arraycopy(rndB, 6, ctx, 8, 10);
        System.arraycopy(rndA, 8, ctx, 18, 8);
        return ctx;
    }

    /** The card's first answer to AuthenticateEV2First with the key: E(K, RndB). */
    static SecureChannel.Handshake first(int keyNo, byte[] key, byte[] pcdCap) {
        return new Handshake(keyNo, key, pcdCap, null);
    }

    /** The card's first answer to AuthenticateEV2NonFirst in this session: TI and CmdCtr carry on. */
    @Override
    public SecureChannel.Handshake nonFirst(int newKeyNo, byte[] key) {
        return new Handshake(newKeyNo, key, null, this);
    }

    /** An AES authentication between the card's challenge and the reader's answer (LRP's builds on it). */
    static class Handshake implements SecureChannel.Handshake {
        final int keyNo;
        final byte[] key;
        final byte[] pcdCap;
        final Ev2Session previous;
        final byte[] rndB = CardCrypto.random(16);
        /** The card's second answer, once {@link #finish} succeeded. */
        byte[] reply;

        Handshake(int keyNo, byte[] key, byte[] pcdCap, Ev2Session previous) {
            this.keyNo = keyNo;
            this.key = key;
            this.pcdCap = pcdCap;
            this.previous = previous;
        }

        @Override
        public byte[] reply() {
            return reply;
        }

        /** E(K, RndB), the challenge. */
        @Override
        public byte[] challenge() {
            return CardCrypto.aes(Cipher.ENCRYPT_MODE, key, new byte[16], rndB);
        }

        /**
         * Takes E(K, RndA ‖ RndB') and returns the new session; {@link #reply} is then
         * E(K, TI ‖ RndA' ‖ PDcap2 ‖ PCDcap2) (first) or E(K, RndA') (non-first).
         */
        @Override
        public Ev2Session finish(byte[] cmd) {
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
                return of(keyNo, previous.ti, previous.cmdCtr, key, rndA, rndB);
            }
            byte[] ti = CardCrypto.random(4);
            // TI ‖ RndA' ‖ PDcap2 (six zero bytes) ‖ PCDcap2 (as sent, padded to six bytes)
            byte[] answer = CardCrypto.cat(ti, CardCrypto.rotl(rndA), new byte[6], Arrays.copyOf(pcdCap, 6));
            reply = CardCrypto.aes(Cipher.ENCRYPT_MODE, key, new byte[16], answer);
            return of(keyNo, ti, 0, key, rndA, rndB);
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
        byte[] mac = macT(CardCrypto.cat(new byte[] {(byte) ins}, CardCrypto.le(cmdCtr, 2), ti, body));
        if (!MessageDigest.isEqual(mac, Arrays.copyOfRange(cmd, cmd.length - 8, cmd.length))) {
            throw new DesfireCard.Refused(0x1E);
        }
        if (mode == Mode.MAC || body.length == headerLength) {
            return body;
        }
        int n = body.length - headerLength;
        byte[] plain = n % 16 != 0 ? null
                : CardCrypto.unpad(crypt(Cipher.DECRYPT_MODE, Arrays.copyOfRange(body, headerLength, body.length)));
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
            data = crypt(Cipher.ENCRYPT_MODE, CardCrypto.pad(data));
        }
        return CardCrypto.cat(data, macT(CardCrypto.cat(new byte[] {0x00}, CardCrypto.le(cmdCtr, 2), ti, data)));
    }

    @Override
    public int wireLength(int plainLength, Mode mode) {
        if (mode == Mode.PLAIN) {
            return plainLength;
        }
        return (mode == Mode.FULL && plainLength > 0 ? (plainLength / 16 + 1) * 16 : plainLength) + 8;
    }

    /** MACt of the command or answer. */
    byte[] macT(byte[] input) {
        return CardCrypto.macT(sesMac, input);
    }

    /**
     * Full-mode data deciphered (a command's) or enciphered (an answer's): AES-CBC under SesAuthENC,
     * IV E(SesAuthENC, A5 5A (command) or 5A A5 (answer) ‖ TI ‖ CmdCtr ‖ 0…).
     */
    byte[] crypt(int mode, byte[] data) {
        boolean command = mode == Cipher.DECRYPT_MODE;
        byte[] in = CardCrypto.cat(CardCrypto.hex(command ? "A55A" : "5AA5"), ti, CardCrypto.le(cmdCtr, 2), new byte[8]);
        return CardCrypto.aes(mode, sesEnc, CardCrypto.aes(Cipher.ENCRYPT_MODE, sesEnc, null, in), data);
    }
}
