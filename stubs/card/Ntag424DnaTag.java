/*
 * Stand-in for the physical NXP NTAG 424 DNA (TT) tag (a device that can't be had here): a simulated
 * card, a preset of the simulated DESFire-family PICC (DesfireCard), that answers at the APDU level
 * the commands the card library sends on its NTAG 424 DNA path, with the response formats and
 * status words of the public NTAG 424 DNA (TT) datasheets.
 */
package card;

import java.util.Set;

/**
 * A simulated NTAG 424 DNA: its NDEF application (DF name D2760000850101, ISO id E110) with the
 * CC file E103 (file 1), the NDEF file E104 (file 2, an {@link SdmFile}) and the proprietary file
 * E105 (file 3) in their factory settings, and five AES-128 keys, all zero. It answers the NTAG 424
 * DNA subset of the native commands and the ISO commands of {@link DesfireCard}; SetConfiguration
 * takes the NDEF application's master key. As an NTAG 424 DNA TT it also has a tamper loop, its
 * configuration (option 07, bit 0 of its first byte enables it), GetTTStatus and the tamper
 * status mirror.
 */
public final class Ntag424DnaTag extends DesfireCard {

    private static final byte[] NDEF_APP = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};

    /** The native commands of the NTAG 424 DNA. */
    private static final Set<Integer> COMMANDS = Set.of(0x60, 0x71, 0x77, 0xF5, 0x5F, 0xC4, 0x64, 0xAD, 0x8D, 0xF6,
            0x5C, 0x3C, 0x51);

    private final Application ndef;
    private final boolean tagTamper;
    private boolean loopOpen;
    private boolean openSeen;

    /** A tag with a random 7-byte NXP UID (first byte 04). */
    public Ntag424DnaTag() {
        this(randomUid(), false);
    }

    public Ntag424DnaTag(byte[] uid) {
        this(uid, false);
    }

    /** A tag with the UID; an NTAG 424 DNA TT (hardware subtype 08) with tagTamper. */
    public Ntag424DnaTag(byte[] uid, boolean tagTamper) {
        // Hardware: vendor NXP, type/subtype, version 30.00, storage 416 B (11h), ISO 14443-4;
        // software likewise
        super(uid, tagTamper ? "04040830001105" + "04040801021105" : "04040230001105" + "04040201021105", TDES);
        this.tagTamper = tagTamper;
        ndef = new Application(1, 0x0F, AES | 0x20 | 5, 0xE110, NDEF_APP);
        // FileOption, access rights byte 0 (ReadWrite|Change) and byte 1 (Read|Write), as on the wire
        DataFile cc = new DataFile(1, 0xE103, 32, 0x00, 0x00, 0xE0);
        ndef.add(cc);
        ndef.add(new SdmFile(this, ndef, 2, 0xE104, 256, 0x00, 0xE0, 0xEE));
        ndef.add(new DataFile(3, 0xE105, 128, 0x03, 0x30, 0x23));
        // The CC file: CCLEN 0017, mapping version 2.0, MLe/MLc 007F, NDEF file E104 (256 B, free
        // read and write), proprietary file E105 (128 B, read/write with keys)
        cc.write(0, CardCrypto.hex("001720007F007F0406E10401000000" + "0506E10500808283"));
        install(ndef);
    }

    @Override
    protected boolean supports(int ins) {
        return COMMANDS.contains(ins) || (tagTamper && ins == 0xF7);
    }

    @Override
    protected boolean configures(Application a) {
        return a == ndef;
    }

    @Override
    protected int optionLength(int option) {
        return option == 0x07 && tagTamper ? 2 : super.optionLength(option);
    }

    @Override
    protected Reply command(int ins, byte[] cmd) {
        if (ins != 0xF7) {
            return super.command(ins, cmd);
        }
        // GetTTStatus: TTPermStatus ‖ TTCurrStatus, enciphered
        requireSession();
        openExact(0xF7, cmd, 0, SecureChannel.Mode.FULL);
        return ok(tamperStatus(), SecureChannel.Mode.FULL);
    }

    /** Opens (cuts) or closes the tamper loop between the TT pins. */
    public void tamperLoop(boolean open) {
        loopOpen = open;
    }

    /**
     * II (invalid) until the tamper feature is enabled; then the loop as last found open (O) or
     * closed (C) for good, and as it is now.
     */
    @Override
    byte[] tamperStatus() {
        if (!tagTamper) {
            return null;
        }
        if ((configuration.getOrDefault(0x07, new byte[2])[0] & 0x01) == 0) {
            return new byte[] {'I', 'I'};
        }
        openSeen |= loopOpen;
        return new byte[] {(byte) (openSeen ? 'O' : 'C'), (byte) (loopOpen ? 'O' : 'C')};
    }
}
