/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the NDEF file of the
 * NTAG DNA presets, and a DESFire EV3 data file, with Secure Dynamic Messaging, as the public NTAG
 * 424 DNA / 413 DNA and DESFire EV3 datasheets describe it.
 */
package card;

import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * A StandardData file with Secure Dynamic Messaging (an NTAG DNA NDEF file, a DESFire EV3 data
 * file): with SDM on, reads see the UID and SDMReadCtr mirrored as upper-case hex, the encrypted
 * PICC data and the SDM MAC, at the offsets its file settings give, computed with the keys of its
 * application.
 */
final class SdmFile extends DataFile {
    private final DesfireCard.Application app;
    private final byte[] uid;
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

    SdmFile(DesfireCard.Application app, byte[] uid, int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
        super(fileNo, isoFid, size, option, ar0, ar1);
        this.app = app;
        this.uid = uid;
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
            putHex(img, piccOffset, CardCrypto.aes(Cipher.ENCRYPT_MODE, app.keys[metaRead], new byte[16], piccData));
        }
        if (macOffset >= 0) {
            byte[] sv2 = CardCrypto.cat(CardCrypto.hex("3CC300010080"), mirrored);
            sv2 = Arrays.copyOf(sv2, (sv2.length + 15) / 16 * 16);
            byte[] sesSdmMac = CardCrypto.cmac(app.keys[fileRead], sv2);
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
            throw new DesfireCard.Refused(0x7E);
        }
        int opt = s[0] & 0xFF;
        if ((opt & ~0x43) != 0 || (opt & 0x03) == 0x02) {
            throw new DesfireCard.Refused(0x9E);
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
            throw new DesfireCard.Refused(s.length < 6 ? 0x7E : 0x9E);
        }
        int o = s[3] & 0xFF;
        int meta = (s[5] >> 4) & 0x0F;
        int fr = s[5] & 0x0F;
        // SDMAccessRights byte 0 is RFU ‖ SDMCtrRet, byte 1 SDMMetaRead ‖ SDMFileRead
        boolean[] present = {
            (o & 0x80) != 0 && meta == 0xE, (o & 0x40) != 0 && meta == 0xE, meta < app.keys.length,
            fr != 0xF, fr != 0xF, (o & 0x20) != 0};
        int[] v = new int[6];
        int p = 6;
        for (int i = 0; i < 6; i++) {
            v[i] = -1;
            if (present[i]) {
                if (p + 3 > s.length) {
                    throw new DesfireCard.Refused(0x7E);
                }
                v[i] = CardCrypto.le(s, p, 3);
                p += 3;
            }
        }
        int size = data.length;
        if (p != s.length) {
            throw new DesfireCard.Refused(0x7E);
        }
        if ((meta >= app.keys.length && meta < 0xE) || (fr >= app.keys.length && fr != 0xF) || v[0] + 14 > size
                || (v[1] != 0xFFFFFF && v[1] + 6 > size) || v[2] + 32 > size
                || v[4] + 16 > size || v[3] > v[4]) {
            throw new DesfireCard.Refused(0x9E);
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

    private static void putHex(byte[] img, int off, byte[] value) {
        byte[] ascii = CardCrypto.hexAscii(value);
        System.arraycopy(ascii, 0, img, off, ascii.length);
    }
}
