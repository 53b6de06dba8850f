/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a Transaction MAC
 * file, as the public DESFire EV2 datasheet describes it.
 */
package card;

import javax.crypto.Cipher;

/**
 * A Transaction MAC file: its AES key (AppTransactionMACKey) and version, the transaction MAC
 * counter TMC and the last transaction's MAC TMV (what ReadData sees: TMC ‖ TMV), and the reader
 * id TMRI that CommitReaderID gives. The transaction's commands gather in the MAC input; a commit
 * of a transaction with any counts it (TMC + 1) and sets TMV = MACt(SesTMMACKey, input), the
 * session keys CMAC(key, 5A|A5 0001 0080 ‖ TMC + 1 ‖ UID).
 */
final class TmacFile extends DataFile {
    private final int keyOption;
    private final byte[] key;
    private final int keyVersion;
    private final byte[] uid;
    private int tmc;
    private byte[] readerId = new byte[16];
    private byte[] nextReaderId;
    private byte[] input = new byte[0];

    TmacFile(int fileNo, int option, int ar0, int ar1, int keyOption, byte[] key, int keyVersion, byte[] uid) {
        super(fileNo, -1, 12, option, ar0, ar1);
        if (keyOption != 0x02 || key.length != 16) {
            throw new DesfireCard.Refused(0x9E);
        }
        this.keyOption = keyOption;
        this.key = key;
        this.keyVersion = keyVersion;
        this.uid = uid;
    }

    @Override
    int type() {
        return 0x05;
    }

    @Override
    byte[] typeSettings() {
        return new byte[] {(byte) keyOption, (byte) keyVersion};
    }

    /** The right CommitReaderID needs: ReadWrite (F: none). */
    int readerIdRight() {
        return readWrite();
    }

    /** A command of the transaction (code ‖ header ‖ plain data) joins the MAC input. */
    void record(int ins, byte[] command) {
        input = CardCrypto.cat(input, new byte[] {(byte) ins}, command);
    }

    /** CommitReaderID: the reader id joins the transaction; answered with the previous one, E(SesTMENCKey, TMRI). */
    byte[] commitReaderId(byte[] tmri) {
        record(0xC8, tmri);
        nextReaderId = tmri;
        return CardCrypto.aes(Cipher.ENCRYPT_MODE, sessionKey(0xA5), null, readerId);
    }

    private byte[] sessionKey(int prefix) {
        return CardCrypto.cmac(key, CardCrypto.cat(new byte[] {(byte) prefix}, CardCrypto.hex("00010080"),
                CardCrypto.le(tmc + 1, 4), uid));
    }

    @Override
    void commit() {
        if (input.length > 0) {
            byte[] tmv = CardCrypto.macT(sessionKey(0x5A), input);
            tmc++;
            write(0, CardCrypto.cat(CardCrypto.le(tmc, 4), tmv));
            readerId = nextReaderId == null ? readerId : nextReaderId;
        }
        reset();
    }

    @Override
    void reset() {
        input = new byte[0];
        nextReaderId = null;
    }
}
