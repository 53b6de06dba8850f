/*
 * Stand-in for the physical NXP NTAG 424 DNA tag (a device that can't be had here): a simulated
 * card, a preset of the simulated DESFire-family PICC (DesfireCard), that answers at the APDU level
 * the commands the card library sends on its NTAG 424 DNA path, with the response formats and
 * status words of the public NTAG 424 DNA datasheet.
 */
package card;

import java.util.Arrays;
import java.util.Set;
import javax.crypto.Cipher;

/**
 * A simulated NTAG 424 DNA: its NDEF application (DF name D2760000850101, ISO id E110) with the
 * CC file E103 (file 1), the NDEF file E104 (file 2) and the proprietary file E105 (file 3) in
 * their factory settings, and five AES-128 keys, all zero. It answers the NTAG 424 DNA subset of
 * the native commands and the ISO commands of {@link DesfireCard}. With SDM on the NDEF file,
 * reads see the encrypted PICC data and the SDM MAC mirrored as upper-case hex at the offsets the
 * file settings give.
 */
public final class Ntag424DnaTag extends DesfireCard {

    private static final byte[] NDEF_APP = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};

    /** The native commands of the NTAG 424 DNA. */
    private static final Set<Integer> COMMANDS = Set.of(0x60, 0x71, 0x77, 0xF5, 0x5F, 0xC4, 0x64, 0xAD, 0x8D, 0xF6,
            0x5C, 0x3C, 0x51);

    private final Application ndef;

    /** A tag with a random 7-byte NXP UID (first byte 04). */
    public Ntag424DnaTag() {
        this(randomUid());
    }

    public Ntag424DnaTag(byte[] uid) {
        // Hardware: vendor NXP, type/subtype, version 30.00, storage 416 B (11h), ISO 14443-4;
        // software likewise
        super(uid, "04040230001105" + "04040201021105", TDES);
        ndef = new Application(1, 0x0F, AES | 0x20 | 5, 0xE110, NDEF_APP);
        // FileOption, access rights byte 0 (ReadWrite|Change) and byte 1 (Read|Write), as on the wire
        DataFile cc = new DataFile(1, 0xE103, 32, 0x00, 0x00, 0xE0);
        ndef.add(cc);
        ndef.add(new SdmFile(2, 0xE104, 256, 0x00, 0xE0, 0xEE));
        ndef.add(new DataFile(3, 0xE105, 128, 0x03, 0x30, 0x23));
        // The CC file: CCLEN 0017, mapping version 2.0, MLe/MLc 007F, NDEF file E104 (256 B, free
        // read and write), proprietary file E105 (128 B, read/write with keys)
        cc.write(0, CardCrypto.hex("001720007F007F0406E10401000000" + "0506E10500808283"));
        install(ndef);
    }

    @Override
    protected boolean supports(int ins) {
        return COMMANDS.contains(ins);
    }

    // ---- Secure Dynamic Messaging ----

    /** The NDEF file, which may mirror SDM data. */
    private final class SdmFile extends DataFile {
        byte[] sdm = new byte[0];
        int sdmOptions = -1;
        int metaRead;
        int fileRead;
        int uidOffset;
        int ctrOffset;
        int piccOffset;
        int macInputOffset;
        int macOffset;
        int ctrLimit;
        int readCtr;
        byte[] image;

        SdmFile(int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
            super(fileNo, isoFid, size, option, ar0, ar1);
        }

        @Override
        byte[] typeSettings() {
            return CardCrypto.cat(super.typeSettings(), sdm);
        }

        @Override
        void reset() {
            image = null;
        }

        @Override
        void write(int offset, byte[] bytes) {
            super.write(offset, bytes);
            image = null;
        }

        /**
         * The file as a read sees it: the first read after a selection counts up SDMReadCtr and
         * mirrors UID, counter, encrypted PICC data and SDM MAC; later reads see the same image.
         * Null once the counter limit is reached.
         */
        @Override
        byte[] content() {
            if (sdmOptions < 0) {
                return data;
            }
            if (image != null) {
                return image;
            }
            boolean mirrorUid = (sdmOptions & 0x80) != 0;
            boolean mirrorCtr = (sdmOptions & 0x40) != 0;
            if ((sdmOptions & 0x20) != 0 && readCtr >= ctrLimit) {
                return null;
            }
            if (mirrorCtr) {
                readCtr++;
            }
            byte[] uid = getUid();
            byte[] ctr = CardCrypto.le(readCtr, 3);
            byte[] img = data.clone();
            if (uidOffset >= 0) {
                putHex(img, uidOffset, uid);
            }
            if (ctrOffset >= 0 && ctrOffset != 0xFFFFFF) {
                putHex(img, ctrOffset, new byte[] {ctr[2], ctr[1], ctr[0]});
            }
            byte[] mirrored = CardCrypto.cat(mirrorUid ? uid : new byte[0], mirrorCtr ? ctr : new byte[0]);
            if (piccOffset >= 0) {
                // PICCDataTag (UID mirrored, counter mirrored, UID length) ‖ UID ‖ SDMReadCtr ‖ random
                byte[] piccData = CardCrypto.random(16);
                piccData[0] = (byte) ((mirrorUid ? 0x87 : 0) | (mirrorCtr ? 0x40 : 0));
                System.arraycopy(mirrored, 0, piccData, 1, mirrored.length);
                putHex(img, piccOffset, CardCrypto.aes(Cipher.ENCRYPT_MODE, ndef.keys[metaRead], new byte[16], piccData));
            }
            if (macOffset >= 0) {
                byte[] sv2 = CardCrypto.cat(CardCrypto.hex("3CC300010080"), mirrored);
                sv2 = Arrays.copyOf(sv2, (sv2.length + 15) / 16 * 16);
                byte[] sesSdmMac = CardCrypto.cmac(ndef.keys[fileRead], sv2);
                putHex(img, macOffset, CardCrypto.macT(sesSdmMac, Arrays.copyOfRange(img, macInputOffset, macOffset)));
            }
            return image = img;
        }

        /**
         * Takes FileOption ‖ AccessRights [‖ SDMOptions ‖ SDMAccessRights ‖ offsets]; refuses and
         * changes nothing if they are not valid.
         */
        @Override
        void change(byte[] s) {
            if (s.length < 3) {
                throw new Refused(0x7E);
            }
            int opt = s[0] & 0xFF;
            if ((opt & ~0x43) != 0 || (opt & 0x03) == 0x02) {
                throw new Refused(0x9E);
            }
            if ((opt & 0x40) == 0) {
                super.change(s);
                sdm = new byte[0];
                sdmOptions = -1;
                image = null;
                return;
            }
            // SDM in ASCII encoding only; encrypted file data is not simulated
            if (s.length < 6 || (s[3] & 0x1F) != 0x01) {
                throw new Refused(s.length < 6 ? 0x7E : 0x9E);
            }
            int o = s[3] & 0xFF;
            int meta = (s[5] >> 4) & 0x0F;
            int fr = s[5] & 0x0F;
            // SDMAccessRights byte 0 is RFU ‖ SDMCtrRet, byte 1 SDMMetaRead ‖ SDMFileRead
            boolean[] present = {
                (o & 0x80) != 0 && meta == 0xE, (o & 0x40) != 0 && meta == 0xE, meta <= 4,
                fr != 0xF, fr != 0xF, (o & 0x20) != 0};
            int[] v = new int[6];
            int p = 6;
            for (int i = 0; i < 6; i++) {
                v[i] = -1;
                if (present[i]) {
                    if (p + 3 > s.length) {
                        throw new Refused(0x7E);
                    }
                    v[i] = CardCrypto.le(s, p, 3);
                    p += 3;
                }
            }
            int size = data.length;
            if (p != s.length) {
                throw new Refused(0x7E);
            }
            if ((meta > 4 && meta < 0xE) || (fr > 4 && fr != 0xF) || v[0] + 14 > size
                    || (v[1] != 0xFFFFFF && v[1] + 6 > size) || v[2] + 32 > size
                    || v[4] + 16 > size || v[3] > v[4]) {
                throw new Refused(0x9E);
            }
            option = opt;
            ar0 = s[1] & 0xFF;
            ar1 = s[2] & 0xFF;
            sdm = Arrays.copyOfRange(s, 3, s.length);
            sdmOptions = o;
            metaRead = meta;
            fileRead = fr;
            uidOffset = v[0];
            ctrOffset = v[1];
            piccOffset = v[2];
            macInputOffset = v[3];
            macOffset = v[4];
            ctrLimit = v[5];
            image = null;
        }
    }

    private static void putHex(byte[] img, int off, byte[] value) {
        byte[] ascii = CardCrypto.hexAscii(value);
        System.arraycopy(ascii, 0, img, off, ascii.length);
    }
}
