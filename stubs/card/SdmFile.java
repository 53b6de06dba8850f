/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a StandardData file
 * with Secure Dynamic Messaging, as the public NTAG 424 DNA (TT) datasheet describes it.
 */
package card;

import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * A StandardData file that, with SDM on, mirrors into what a read sees the UID, SDMReadCtr, the
 * encrypted PICC data and the SDM MAC as upper-case hex, and the tag tamper status as its two
 * letters, at the offsets its settings give; with AES, or LRP on a PICC in LRP mode.
 */
final class SdmFile extends DataFile {
    private final DesfireCard card;
    private final DesfireCard.Application app;
    private byte[] sdm = new byte[0];
    private int sdmOptions = -1;
    private int ctrRet;
    private int metaRead;
    private int fileRead;
    private int uidOffset;
    private int ctrOffset;
    private int piccOffset;
    private int ttOffset;
    private int macInputOffset;
    private int macOffset;
    private int ctrLimit;
    private int readCtr;
    private byte[] image;

    SdmFile(DesfireCard card, DesfireCard.Application app, int fileNo, int isoFid, int size, int option, int ar0,
            int ar1) {
        super(fileNo, isoFid, size, option, ar0, ar1);
        this.card = card;
        this.app = app;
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

    /** The SDMCtrRet right GetFileCounters needs (F without SDM). */
    int counterRight() {
        return sdmOptions < 0 ? 0xF : ctrRet;
    }

    /** SDMReadCtr ‖ two reserved bytes. */
    byte[] counters() {
        return CardCrypto.cat(CardCrypto.le(readCtr, 3), new byte[2]);
    }

    /**
     * The file as a read sees it: the first read after a selection counts up SDMReadCtr and
     * mirrors UID, counter, tamper status, encrypted PICC data and SDM MAC; later reads see the
     * same image. Null once the counter limit is reached.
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
        byte[] uid = card.getUid();
        byte[] ctr = CardCrypto.le(readCtr, 3);
        byte[] img = data.clone();
        if (uidOffset >= 0) {
            putHex(img, uidOffset, uid);
        }
        if (ctrOffset >= 0 && ctrOffset != 0xFFFFFF) {
            putHex(img, ctrOffset, new byte[] {ctr[2], ctr[1], ctr[0]});
        }
        if (ttOffset >= 0) {
            System.arraycopy(card.tamperStatus(), 0, img, ttOffset, 2);
        }
        byte[] mirrored = CardCrypto.cat(mirrorUid ? uid : new byte[0], mirrorCtr ? ctr : new byte[0]);
        if (piccOffset >= 0) {
            // PICCDataTag (UID mirrored, counter mirrored, UID length) ‖ UID ‖ SDMReadCtr ‖ random
            byte[] piccData = CardCrypto.random(16);
            piccData[0] = (byte) ((mirrorUid ? 0x87 : 0) | (mirrorCtr ? 0x40 : 0));
            System.arraycopy(mirrored, 0, piccData, 1, mirrored.length);
            byte[] key = app.keys[metaRead];
            putHex(img, piccOffset, card.lrp() ? lrpPiccData(key, piccData)
                    : CardCrypto.aes(Cipher.ENCRYPT_MODE, key, new byte[16], piccData));
        }
        if (macOffset >= 0) {
            putHex(img, macOffset, mac(app.keys[fileRead], mirrored, Arrays.copyOfRange(img, macInputOffset, macOffset)));
        }
        return image = img;
    }

    /** PICCRand ‖ LRICB(KSDMMetaRead, counter PICCRand, PICC data). */
    private static byte[] lrpPiccData(byte[] key, byte[] piccData) {
        byte[] rand = CardCrypto.random(8);
        long counter = 0;
        for (byte b : rand) {
            counter = (counter << 8) | (b & 0xFF);
        }
        return CardCrypto.cat(rand, new LrpSession.Lrp(key, 0).lricb(Cipher.ENCRYPT_MODE, counter, 8, piccData));
    }

    /**
     * SDMMAC: MACt of the input under SesSDMFileReadMAC, the CMAC of KSDMFileRead over SV2 =
     * 3CC3 0001 0080 ‖ UID ‖ SDMReadCtr ‖ 0… (AES), or CMAC_LRP over 0001 0080 ‖ UID ‖ SDMReadCtr ‖
     * 0… ‖ 1EE1 (LRP).
     */
    private byte[] mac(byte[] key, byte[] mirrored, byte[] input) {
        if (card.lrp()) {
            byte[] sv = Arrays.copyOf(CardCrypto.cat(CardCrypto.hex("00010080"), mirrored), 16);
            sv[14] = 0x1E;
            sv[15] = (byte) 0xE1;
            return CardCrypto.odd(new LrpSession.Lrp(new LrpSession.Lrp(key, 0).cmac(sv), 0).cmac(input));
        }
        byte[] sv2 = CardCrypto.cat(CardCrypto.hex("3CC300010080"), mirrored);
        sv2 = Arrays.copyOf(sv2, (sv2.length + 15) / 16 * 16);
        return CardCrypto.macT(CardCrypto.cmac(key, sv2), input);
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
        // SDM in ASCII encoding only; encrypted file data is not simulated; tamper status on TT tags
        if (s.length < 6 || (s[3] & 0x17) != 0x01 || ((s[3] & 0x08) != 0 && card.tamperStatus() == null)) {
            throw new DesfireCard.Refused(s.length < 6 ? 0x7E : 0x9E);
        }
        int o = s[3] & 0xFF;
        int ret = s[4] & 0x0F;
        int meta = (s[5] >> 4) & 0x0F;
        int fr = s[5] & 0x0F;
        // SDMAccessRights byte 0 is RFU ‖ SDMCtrRet, byte 1 SDMMetaRead ‖ SDMFileRead; then the
        // offsets of UID, SDMReadCtr, PICC data, TT status, MAC input, MAC and the counter limit
        boolean[] present = {
            (o & 0x80) != 0 && meta == 0xE, (o & 0x40) != 0 && meta == 0xE, meta <= 4, (o & 0x08) != 0,
            fr != 0xF, fr != 0xF, (o & 0x20) != 0};
        int[] v = new int[present.length];
        int p = 6;
        for (int i = 0; i < v.length; i++) {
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
        if ((meta > 4 && meta < 0xE) || (fr > 4 && fr != 0xF) || (ret > 4 && ret < 0xE) || v[0] + 14 > size
                || (v[1] != 0xFFFFFF && v[1] + 6 > size) || v[2] + (card.lrp() ? 48 : 32) > size || v[3] + 2 > size
                || v[5] + 16 > size || v[4] > v[5]) {
            throw new DesfireCard.Refused(0x9E);
        }
        option = opt;
        ar0 = s[1] & 0xFF;
        ar1 = s[2] & 0xFF;
        sdm = Arrays.copyOfRange(s, 3, s.length);
        sdmOptions = o;
        ctrRet = ret;
        metaRead = meta;
        fileRead = fr;
        uidOffset = v[0];
        ctrOffset = v[1];
        piccOffset = v[2];
        ttOffset = v[3];
        macInputOffset = v[4];
        macOffset = v[5];
        ctrLimit = v[6];
        image = null;
    }

    private static void putHex(byte[] img, int off, byte[] value) {
        byte[] ascii = CardCrypto.hexAscii(value);
        System.arraycopy(ascii, 0, img, off, ascii.length);
    }
}
