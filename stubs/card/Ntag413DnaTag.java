/*
 * Stand-in for the physical NXP NTAG 413 DNA tag (a device that can't be had here): a simulated
 * card, a preset of the simulated DESFire-family PICC (DesfireCard), that answers at the APDU level
 * the commands the card library sends on its NTAG 413 DNA path, with the response formats and
 * status words of the public NTAG 413 DNA datasheet.
 */
package card;

import java.util.Set;

/**
 * A simulated NTAG 413 DNA: its NDEF application (DF name D2760000850101, ISO id E110) with the CC
 * file E103 (file 1, 32 bytes) and the NDEF file E104 (file 2, 128 bytes, with SUN: UID and
 * counter mirrored in plain and the SDM MAC) in their factory settings, and three AES-128 keys, all
 * zero. It answers the NTAG 413 DNA subset of the native commands and the ISO commands of
 * {@link DesfireCard}.
 */
public final class Ntag413DnaTag extends DesfireCard {

    private static final byte[] NDEF_APP = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};

    /** The native commands of the NTAG 413 DNA. */
    private static final Set<Integer> COMMANDS = Set.of(0x60, 0x71, 0x77, 0xF5, 0x5F, 0xC4, 0x64, 0xAD, 0x8D, 0xF6,
            0x5C, 0x3C);

    private final Application ndef;

    /** A tag with a random 7-byte NXP UID (first byte 04). */
    public Ntag413DnaTag() {
        this(randomUid());
    }

    public Ntag413DnaTag(byte[] uid) {
        // Hardware: vendor NXP, type/subtype, version 10.00, storage 160 B (0Fh), ISO 14443-4;
        // software likewise
        super(uid, "04040210000F05" + "04040201000F05", TDES);
        ndef = new Application(1, 0x0F, AES | 0x20 | 3, 0xE110, NDEF_APP);
        // FileOption, access rights byte 0 (ReadWrite|Change) and byte 1 (Read|Write), as on the wire
        DataFile cc = new DataFile(1, 0xE103, 32, 0x00, 0x00, 0xE0);
        ndef.add(cc);
        ndef.add(new SdmFile(this, ndef, 2, 0xE104, 128, 0x00, 0xE0, 0xEE));
        // The CC file: CCLEN 000F, mapping version 2.0, MLe/MLc 007F, NDEF file E104 (128 B, free
        // read and write)
        cc.write(0, CardCrypto.hex("000F20007F007F0406E10400800000"));
        install(ndef);
    }

    @Override
    protected boolean supports(int ins) {
        return COMMANDS.contains(ins);
    }

    @Override
    protected boolean configures(Application a) {
        return a == ndef;
    }
}
