/*
 * Stand-in for a MIFARE DESFire Light card (a device that can't be had here): a simulated card, a
 * preset of the simulated DESFire-family PICC (DesfireCard), with the fixed application and file
 * set, commands and status words of the public DESFire Light datasheet.
 */
package card;

import java.util.Arrays;

import card.SecureChannel.Mode;

/**
 * A simulated DESFire Light: one application (DF name A00000039656434103F015400000000B, ISO id
 * DF01) with five AES-128 keys, all zero, and its fixed files: StandardData 00 (EF00, 256 B, full
 * mode), cyclic record file 01 (EF01, 4 records of 16 B, MAC mode), value file 03 (0 to 1000,
 * limited credit, full mode), StandardData 04 (EF04, 256 B) and 1F (EF1F, 32 B), both free, and
 * the transaction MAC file 0F (TMC and TMV free to read); key 0 has every right. Its
 * SetConfiguration also takes the application's DF name and ISO id (option 06), renames files
 * (option 08) and sets a value file's limits, value and options (option 09).
 */
public final class DesfireLightCard extends DesfireCard {

    private final Application app;

    public DesfireLightCard() {
        // Hardware and software: vendor NXP, DESFire Light (08h/01h), version 30.00, 640 B (13h),
        // ISO 14443-4
        super(randomUid(), "04080130001305" + "04080130001305", AES);
        app = new Application(1, 0x0F, AES | 0x20 | 5, 0xDF01, CardCrypto.hex("A00000039656434103F015400000000B"));
        // FileOption, access rights byte 0 (ReadWrite|Change) and byte 1 (Read|Write), as on the wire
        app.add(new DataFile(0x00, 0xEF00, 256, 0x03, 0x00, 0x00));
        app.add(new RecordFile(0x01, 0xEF01, 0x01, 0x00, 0x00, 16, 4, true));
        app.add(new ValueFile(0x03, 0x03, 0x00, 0x00, 0, 1000, 0, 0x01));
        app.add(new DataFile(0x04, 0xEF04, 256, 0x00, 0xE0, 0xEE));
        app.add(new TmacFile(0x0F, 0x00, 0x00, 0xEF, 0x02, new byte[16], 0, getUid()));
        app.add(new DataFile(0x1F, 0xEF1F, 32, 0x00, 0xE0, 0xEE));
        install(app);
    }

    /** SetConfiguration goes with the application's master key. */
    @Override
    protected boolean configures(Application a) {
        return a == app;
    }

    @Override
    protected Reply command(int ins, byte[] cmd) {
        if (ins == 0x5C && cmd.length > 0 && (cmd[0] == 0x06 || cmd[0] == 0x08 || cmd[0] == 0x09)) {
            requireMasterKeyUnless(selected(), 0);
            byte[] b = open(ins, cmd, 1, Mode.FULL);
            if (b[0] == 0x06) {
                setDfName(b);
            } else if (b[0] == 0x08) {
                renameFiles(b);
            } else {
                configureValueFile(b);
            }
            return ok(new byte[0], Mode.MAC);
        }
        return super.command(ins, cmd);
    }

    /** 06 ‖ n ‖ DF name (n bytes, 1-16) ‖ ISO file id (LSB first). */
    private void setDfName(byte[] b) {
        int n = b.length > 1 ? b[1] : 0;
        if (n < 1 || n > 16 || b.length != 4 + n) {
            throw new Refused(0x7E);
        }
        app.dfName = Arrays.copyOfRange(b, 2, 2 + n);
        app.isoFid = CardCrypto.le(b, 2 + n, 2);
    }

    /** 09 ‖ FileNo ‖ lower limit ‖ upper limit ‖ value (4 bytes each) ‖ option (bit 0 limited credit, bit 1 free GetValue). */
    private void configureValueFile(byte[] b) {
        if (b.length != 15) {
            throw new Refused(0x7E);
        }
        CardFile f = app.file(b[1]);
        if (!(f instanceof ValueFile)) {
            throw new Refused(0x9E);
        }
        app.add(new ValueFile(f.fileNo, f.option, f.ar0, f.ar1, CardCrypto.le(b, 2, 4), CardCrypto.le(b, 6, 4),
                CardCrypto.le(b, 10, 4), b[14]));
    }

    /**
     * 08 ‖ option (bit 0: new ISO ids follow, bit 1: a second file) ‖ old ‖ new number [‖ ISO id],
     * for one or two files.
     */
    private void renameFiles(byte[] b) {
        int option = b.length > 1 ? b[1] : -1;
        int each = (option & 1) != 0 ? 4 : 2;
        if (option < 0 || option > 3 || b.length != 2 + each * ((option >> 1) + 1)) {
            throw new Refused(0x7E);
        }
        for (int p = 2; p < b.length; p += each) {
            CardFile f = app.file(b[p]);
            if (b[p + 1] != b[p] && app.files.containsKey(b[p + 1] & 0xFF)) {
                throw new Refused(0xDE);
            }
            app.files.remove(f.fileNo);
            f.fileNo = b[p + 1] & 0x1F;
            if (each == 4) {
                f.isoFid = CardCrypto.le(b, p + 2, 2);
            }
            app.add(f);
        }
    }
}
