/*
 * Stand-in for a MIFARE DESFire EV2 card carrying a MIFARE Identity application (a device that
 * can't be had here): a preset of the simulated DESFire-family PICC (DesfireCard) holding the
 * identity application the card library's MIFARE Identity classes select and read.
 */
package card;

/**
 * A simulated DESFire EV2 with an identity application (DF name: the NXP RID A000000396, ISO id
 * 1FD0) and five AES-128 keys, all zero: file 0 holds the MIFARE secure token (Full mode, read
 * with key 1), file 1 the offline transactions (cyclic records of 32 bytes, Full mode, key 2),
 * file 0F the Transaction MAC file (AES key zero; CommitReaderID with key 1), file 1F the FCI its
 * ISO selection answers with (C1 type: token size, key versions, offline transactions allowed,
 * secure messaging, statically signed token).
 */
public final class MifareIdentityCard extends DesfireCard {

    private static final byte[] RID = {(byte) 0xA0, 0x00, 0x00, 0x03, (byte) 0x96};

    /** A card with a random 7-byte NXP UID whose identity application holds the token (32 bytes). */
    public MifareIdentityCard(byte[] token) {
        super(randomUid());
        Application identity = new Application(0x1D0001, 0x0B, AES | 0x20 | 5, 0x1FD0, RID);
        // FileOption, access rights byte 0 (ReadWrite|Change) and byte 1 (Read|Write), as on the wire
        DataFile mst = new DataFile(0, 0x1FD1, 32, 0x03, 0x00, 0x10);
        mst.write(0, token);
        identity.add(mst);
        identity.add(new RecordFile(1, 0x1FD2, 0x03, 0x00, 0x22, 32, 5, true));
        identity.add(new TmacFile(0x0F, 0x00, 0x10, 0x1F, 0x02, new byte[16], 0, getUid()));
        DataFile fci = new DataFile(0x1F, 0x1FDF, 9, 0x00, 0x00, 0xE0);
        // Tag AA, length, identity type C1, version, token size 32, key versions 0, offline
        // transactions allowed, secure messaging and statically signed token
        fci.write(0, CardCrypto.hex("AA07C10120000080" + "11"));
        identity.add(fci);
        install(identity);
    }
}
