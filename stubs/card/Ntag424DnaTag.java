/*
 * Stand-in for the physical NXP NTAG 424 DNA tag (a device that can't be had here): a simulated
 * card that answers, at the APDU level, the commands the card library sends on its NTAG 424 DNA
 * path, with the response formats and status words of the public NTAG 424 DNA datasheet.
 */
package card;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simulated NTAG 424 DNA: its NDEF application (DF name D2760000850101, ISO id E110) with the
 * CC file E103 (file 1), the NDEF file E104 (file 2) and the proprietary file E105 (file 3) in
 * their factory settings, and five AES-128 keys, all zero. {@link #transceive} takes a short APDU
 * and returns response data ‖ SW1 SW2, as IsoDep does.
 *
 * <p>Answered: ISO SELECT (by DF name, by file id), ISO READ BINARY, ISO UPDATE BINARY; native
 * GetVersion (60, three frames), AuthenticateEV2First (71, then AF), GetFileSettings (F5) and
 * ChangeFileSettings (5F), in EV2 secure messaging (CmdCtr, TI, MACt, Full mode) while
 * authenticated. With SDM on a file, reads see the encrypted PICC data and the SDM MAC mirrored
 * as upper-case hex at the offsets the file settings give.
 */
public final class Ntag424DnaTag {

    private static final byte[] NDEF_APP = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};

    private static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] uid;
    private final byte[][] keys = new byte[5][16];
    // FileOption, access rights byte 0 (ReadWrite|Change) and byte 1 (Read|Write), as on the wire
    private final DataFile[] files = {
        new DataFile(0xE103, 32, 0x00, 0x00, 0xE0),
        new DataFile(0xE104, 256, 0x00, 0xE0, 0xEE),
        new DataFile(0xE105, 128, 0x03, 0x30, 0x23),
    };

    private boolean connected;
    private boolean appSelected;
    private DataFile ef;

    private int authKey = -1;
    private byte[] ti;
    private int cmdCtr;
    private byte[] sesEnc;
    private byte[] sesMac;

    private byte[] pendingRndB;
    private int pendingKey;
    private byte[] pendingCap;
    private byte[][] pendingFrames;
    private int nextFrame;

    /** A tag with a random 7-byte NXP UID (first byte 04). */
    public Ntag424DnaTag() {
        this(randomUid());
    }

    public Ntag424DnaTag(byte[] uid) {
        if (uid.length != 7) {
            throw new IllegalArgumentException("UID must be 7 bytes");
        }
        this.uid = uid.clone();
        // The CC file: CCLEN 0017, mapping version 2.0, MLe/MLc 007F, NDEF file E104 (256 B, free
        // read and write), proprietary file E105 (128 B, read/write with keys)
        byte[] cc = hex("001720007F007F0406E10401000000" + "0506E10500808283");
        System.arraycopy(cc, 0, files[0].data, 0, cc.length);
    }

    private static byte[] randomUid() {
        byte[] id = new byte[7];
        RANDOM.nextBytes(id);
        id[0] = 0x04;
        return id;
    }

    public byte[] getUid() {
        return uid.clone();
    }

    /** Activates the tag (RATS); the NDEF application is not selected yet. */
    public void connect() {
        connected = true;
    }

    /** Ends the activation: the authentication, the selection and any chained command are lost. */
    public void close() {
        connected = false;
        resetSession();
    }

    public boolean isConnected() {
        return connected;
    }

    public byte[] transceive(byte[] apdu) throws IOException {
        if (!connected) {
            throw new IOException("Tag is not connected");
        }
        if (apdu == null || apdu.length < 4) {
            return sw(0x6700);
        }
        int cla = apdu[0] & 0xFF;
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] data = new byte[0];
        int le = -1;
        if (apdu.length == 5) {
            le = apdu[4] & 0xFF;
        } else if (apdu.length > 5) {
            int lc = apdu[4] & 0xFF;
            if (apdu.length != 5 + lc && apdu.length != 6 + lc) {
                return cla == 0x90 ? status(0x7E) : sw(0x6700);
            }
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
            if (apdu.length == 6 + lc) {
                le = apdu[5 + lc] & 0xFF;
            }
        }
        if (cla == 0x90) {
            return nativeCommand(ins, data);
        }
        if (cla != 0x00) {
            return sw(0x6E00);
        }
        pendingFrames = null;
        pendingRndB = null;
        switch (ins) {
            case 0xA4:
                return select(p1, data);
            case 0xB0:
                return readBinary(p1, p2, le);
            case 0xD6:
                return updateBinary(p1, p2, data);
            default:
                return sw(0x6D00);
        }
    }

    // ---- ISO/IEC 7816-4 commands ----

    private byte[] select(int p1, byte[] data) {
        for (DataFile f : files) {
            f.image = null;
        }
        if (p1 == 0x04) {
            if (!Arrays.equals(data, NDEF_APP)) {
                return sw(0x6A82);
            }
            resetAuth();
            appSelected = true;
            ef = null;
            return sw(0x9000);
        }
        if ((p1 != 0x00 && p1 != 0x02) || data.length != 2) {
            return sw(0x6A86);
        }
        int fid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        if (p1 == 0x00 && (fid == 0x3F00 || fid == 0xE110)) {
            resetAuth();
            appSelected = fid == 0xE110;
            ef = null;
            return sw(0x9000);
        }
        DataFile f = null;
        for (DataFile c : files) {
            if (appSelected && c.fid == fid) {
                f = c;
            }
        }
        if (f == null) {
            return sw(0x6A82);
        }
        ef = f;
        return sw(0x9000);
    }

    /** The file P1 names by short file id (bit 8 set), else the current EF; null if none. */
    private DataFile isoFile(int p1) {
        if ((p1 & 0x80) != 0) {
            int sfi = p1 & 0x1F;
            ef = appSelected && sfi >= 1 && sfi <= files.length ? files[sfi - 1] : null;
        }
        return ef;
    }

    /** ISO commands have no secure messaging: free access, or Plain files under the key's session. */
    private boolean isoMay(DataFile f, int right) {
        return right == 0xE || (right == authKey && (f.option & 0x03) == 0);
    }

    private byte[] readBinary(int p1, int p2, int le) {
        DataFile f = isoFile(p1);
        if (f == null) {
            return sw((p1 & 0x80) != 0 ? 0x6A82 : 0x6986);
        }
        if (!isoMay(f, f.read()) && !isoMay(f, f.readWrite())) {
            return sw(0x6982);
        }
        int off = (p1 & 0x80) != 0 ? p2 : (p1 << 8) | p2;
        int n = le <= 0 ? Math.min(256, f.data.length - off) : le;
        if (off > f.data.length || off + n > f.data.length) {
            return sw(0x6B00);
        }
        byte[] content = f.sdmOptions >= 0 ? image(f) : f.data;
        if (content == null) {
            return sw(0x6982);
        }
        count();
        return cat(Arrays.copyOfRange(content, off, off + n), new byte[] {(byte) 0x90, 0x00});
    }

    private byte[] updateBinary(int p1, int p2, byte[] data) {
        DataFile f = isoFile(p1);
        if (f == null) {
            return sw((p1 & 0x80) != 0 ? 0x6A82 : 0x6986);
        }
        if (!isoMay(f, f.write()) && !isoMay(f, f.readWrite())) {
            return sw(0x6982);
        }
        int off = (p1 & 0x80) != 0 ? p2 : (p1 << 8) | p2;
        if (data.length == 0) {
            return sw(0x6700);
        }
        if (off + data.length > f.data.length) {
            return sw(0x6B00);
        }
        System.arraycopy(data, 0, f.data, off, data.length);
        f.image = null;
        count();
        return sw(0x9000);
    }

    /** In a session every command counts, the Plain ones too (the library counts them). */
    private void count() {
        if (authKey >= 0) {
            cmdCtr++;
        }
    }

    // ---- native commands ----

    private byte[] nativeCommand(int ins, byte[] data) {
        if (ins == 0xAF) {
            if (pendingFrames != null) {
                byte[] frame = pendingFrames[nextFrame++];
                boolean last = nextFrame == pendingFrames.length;
                if (last) {
                    pendingFrames = null;
                }
                return cat(frame, new byte[] {(byte) 0x91, (byte) (last ? 0x00 : 0xAF)});
            }
            if (pendingRndB != null) {
                return authenticatePart2(data);
            }
            return status(0x1C);
        }
        pendingFrames = null;
        pendingRndB = null;
        switch (ins) {
            case 0x60:
                return getVersion(data);
            case 0x71:
                return authenticateFirst(data);
            case 0xF5:
                return getFileSettings(data);
            case 0x5F:
                return changeFileSettings(data);
            default:
                return status(0x1C);
        }
    }

    private byte[] getVersion(byte[] cmd) {
        boolean mac = authKey >= 0;
        if (mac && unMac(0x60, cmd) == null) {
            return integrityError();
        }
        if (!mac && cmd.length != 0) {
            return status(0x7E);
        }
        // Hardware: vendor NXP, type/subtype, version 30.00, storage 416 B (11h), ISO 14443-4;
        // software likewise; then UID, batch number, production week and year
        byte[] all = cat(hex("04040230001105" + "04040201021105"), uid, hex("CF3A4D21" + "50" + "2421"));
        byte[] tail = Arrays.copyOfRange(all, 14, 28);
        if (mac) {
            cmdCtr++;
            tail = cat(tail, macT(sesMac, cat(new byte[] {0x00}, le(cmdCtr, 2), ti, all)));
        }
        pendingFrames = new byte[][] {Arrays.copyOfRange(all, 7, 14), tail};
        nextFrame = 0;
        return cat(Arrays.copyOfRange(all, 0, 7), new byte[] {(byte) 0x91, (byte) 0xAF});
    }

    private byte[] authenticateFirst(byte[] cmd) {
        resetAuth();
        if (cmd.length < 2 || (cmd[1] & 0xFF) > 6 || cmd.length != 2 + (cmd[1] & 0xFF)) {
            return status(0x7E);
        }
        int keyNo = cmd[0] & 0xFF;
        if (keyNo >= keys.length) {
            return status(0x40);
        }
        pendingKey = keyNo;
        pendingCap = Arrays.copyOfRange(cmd, 2, cmd.length);
        pendingRndB = new byte[16];
        RANDOM.nextBytes(pendingRndB);
        return cat(aes(Cipher.ENCRYPT_MODE, keys[keyNo], new byte[16], pendingRndB),
                new byte[] {(byte) 0x91, (byte) 0xAF});
    }

    private byte[] authenticatePart2(byte[] cmd) {
        byte[] rndB = pendingRndB;
        byte[] key = keys[pendingKey];
        pendingRndB = null;
        if (cmd.length != 32) {
            return status(0x7E);
        }
        byte[] plain = aes(Cipher.DECRYPT_MODE, key, new byte[16], cmd);
        byte[] rndA = Arrays.copyOfRange(plain, 0, 16);
        if (!MessageDigest.isEqual(Arrays.copyOfRange(plain, 16, 32), rotl(rndB))) {
            return status(0xAE);
        }
        ti = new byte[4];
        RANDOM.nextBytes(ti);
        cmdCtr = 0;
        authKey = pendingKey;
        // SV1/SV2 = A55A|5AA5 0001 0080 ‖ RndA[15..14] ‖ (RndA[13..8] ⊕ RndB[15..10]) ‖ RndB[9..0] ‖ RndA[7..0]
        byte[] ctx = new byte[26];
        System.arraycopy(rndA, 0, ctx, 0, 2);
        for (int i = 0; i < 6; i++) {
            ctx[2 + i] = (byte) (rndA[2 + i] ^ rndB[i]);
        }
        System.arraycopy(rndB, 6, ctx, 8, 10);
        System.arraycopy(rndA, 8, ctx, 18, 8);
        sesEnc = cmac(key, cat(hex("A55A00010080"), ctx));
        sesMac = cmac(key, cat(hex("5AA500010080"), ctx));
        // TI ‖ RndA' ‖ PDcap2 (six zero bytes) ‖ PCDcap2 (as sent, padded to six bytes)
        byte[] answer = cat(ti, rotl(rndA), new byte[6], Arrays.copyOf(pendingCap, 6));
        return cat(aes(Cipher.ENCRYPT_MODE, key, new byte[16], answer), new byte[] {(byte) 0x91, 0x00});
    }

    private byte[] getFileSettings(byte[] cmd) {
        boolean mac = authKey >= 0;
        if (mac && (cmd = unMac(0xF5, cmd)) == null) {
            return integrityError();
        }
        if (cmd.length != 1) {
            return status(0x7E);
        }
        DataFile f = file(cmd[0]);
        if (f == null) {
            return status(0xF0);
        }
        byte[] settings = cat(new byte[] {0x00, (byte) f.option, (byte) f.ar0, (byte) f.ar1},
                le(f.data.length, 3), f.sdm);
        return mac ? macResponse(settings) : cat(settings, new byte[] {(byte) 0x91, 0x00});
    }

    private byte[] changeFileSettings(byte[] cmd) {
        DataFile f = cmd.length > 0 ? file(cmd[0]) : null;
        if (f == null) {
            return status(cmd.length > 0 ? 0xF0 : 0x7E);
        }
        int change = f.ar0 & 0x0F;
        if (change == 0xF) {
            return status(0x9D);
        }
        byte[] settings;
        if (change == 0xE) {
            settings = Arrays.copyOfRange(cmd, 1, cmd.length);
        } else {
            if (authKey != change) {
                return status(0xAE);
            }
            byte[] body = unMac(0x5F, cmd);
            if (body == null) {
                return integrityError();
            }
            int n = body.length - 1;
            if (n == 0 || n % 16 != 0) {
                return status(0x7E);
            }
            settings = unpad(aes(Cipher.DECRYPT_MODE, sesEnc, iv(0xA5, 0x5A),
                    Arrays.copyOfRange(body, 1, body.length)));
            if (settings == null) {
                return integrityError();
            }
        }
        int error = f.apply(settings);
        if (error != 0) {
            return status(error);
        }
        if (change == 0xE) {
            count();
            return status(0x00);
        }
        return macResponse(new byte[0]);
    }

    private DataFile file(byte fileNo) {
        return fileNo >= 1 && fileNo <= files.length ? files[fileNo - 1] : null;
    }

    // ---- secure messaging ----

    /** header ‖ data of a command whose MACt (last 8 bytes) verifies at the current CmdCtr, else null. */
    private byte[] unMac(int ins, byte[] cmd) {
        if (cmd.length < 8) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(cmd, 0, cmd.length - 8);
        byte[] mac = macT(sesMac, cat(new byte[] {(byte) ins}, le(cmdCtr, 2), ti, body));
        return MessageDigest.isEqual(mac, Arrays.copyOfRange(cmd, cmd.length - 8, cmd.length)) ? body : null;
    }

    /** data ‖ MACt(00 ‖ CmdCtr+1 ‖ TI ‖ data) ‖ 91 00. */
    private byte[] macResponse(byte[] data) {
        cmdCtr++;
        byte[] mac = macT(sesMac, cat(new byte[] {0x00}, le(cmdCtr, 2), ti, data));
        return cat(data, mac, new byte[] {(byte) 0x91, 0x00});
    }

    /** A5 5A (command) or 5A A5 (response) ‖ TI ‖ CmdCtr ‖ 0…, enciphered with SesAuthENC. */
    private byte[] iv(int a, int b) {
        byte[] in = cat(new byte[] {(byte) a, (byte) b}, ti, le(cmdCtr, 2), new byte[8]);
        return aes(Cipher.ENCRYPT_MODE, sesEnc, null, in);
    }

    private byte[] integrityError() {
        resetAuth();
        return status(0x1E);
    }

    private void resetAuth() {
        authKey = -1;
        ti = null;
        sesEnc = null;
        sesMac = null;
        cmdCtr = 0;
    }

    private void resetSession() {
        resetAuth();
        appSelected = false;
        ef = null;
        pendingFrames = null;
        pendingRndB = null;
        for (DataFile f : files) {
            f.image = null;
        }
    }

    // ---- Secure Dynamic Messaging ----

    /**
     * The file as a read sees it: the first read after a selection counts up SDMReadCtr and
     * mirrors UID, counter, encrypted PICC data and SDM MAC; later reads see the same image.
     * Null once the counter limit is reached.
     */
    private byte[] image(DataFile f) {
        if (f.image != null) {
            return f.image;
        }
        boolean mirrorUid = (f.sdmOptions & 0x80) != 0;
        boolean mirrorCtr = (f.sdmOptions & 0x40) != 0;
        if ((f.sdmOptions & 0x20) != 0 && f.readCtr >= f.ctrLimit) {
            return null;
        }
        if (mirrorCtr) {
            f.readCtr++;
        }
        byte[] ctr = le(f.readCtr, 3);
        byte[] img = f.data.clone();
        if (f.uidOffset >= 0) {
            putHex(img, f.uidOffset, uid);
        }
        if (f.ctrOffset >= 0 && f.ctrOffset != 0xFFFFFF) {
            putHex(img, f.ctrOffset, new byte[] {ctr[2], ctr[1], ctr[0]});
        }
        byte[] mirrored = cat(mirrorUid ? uid : new byte[0], mirrorCtr ? ctr : new byte[0]);
        if (f.piccOffset >= 0) {
            // PICCDataTag (UID mirrored, counter mirrored, UID length) ‖ UID ‖ SDMReadCtr ‖ random
            byte[] piccData = new byte[16];
            RANDOM.nextBytes(piccData);
            piccData[0] = (byte) ((mirrorUid ? 0x87 : 0) | (mirrorCtr ? 0x40 : 0));
            System.arraycopy(mirrored, 0, piccData, 1, mirrored.length);
            putHex(img, f.piccOffset, aes(Cipher.ENCRYPT_MODE, keys[f.metaRead], new byte[16], piccData));
        }
        if (f.macOffset >= 0) {
            byte[] sv2 = cat(hex("3CC300010080"), mirrored);
            sv2 = Arrays.copyOf(sv2, (sv2.length + 15) / 16 * 16);
            byte[] sesSdmMac = cmac(keys[f.fileRead], sv2);
            putHex(img, f.macOffset, macT(sesSdmMac, Arrays.copyOfRange(img, f.macInputOffset, f.macOffset)));
        }
        return f.image = img;
    }

    private static void putHex(byte[] img, int off, byte[] value) {
        byte[] ascii = hexString(value).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, img, off, ascii.length);
    }

    /** A StandardData file with its settings. */
    private static final class DataFile {
        final int fid;
        final byte[] data;
        int option;
        int ar0;
        int ar1;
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

        DataFile(int fid, int size, int option, int ar0, int ar1) {
            this.fid = fid;
            this.data = new byte[size];
            this.option = option;
            this.ar0 = ar0;
            this.ar1 = ar1;
        }

        int read() {
            return ar1 >> 4;
        }

        int write() {
            return ar1 & 0x0F;
        }

        int readWrite() {
            return ar0 >> 4;
        }

        /**
         * Takes FileOption ‖ AccessRights [‖ SDMOptions ‖ SDMAccessRights ‖ offsets]; returns 0 or
         * the native status of the error (nothing changes then).
         */
        int apply(byte[] s) {
            if (s.length < 3) {
                return 0x7E;
            }
            int opt = s[0] & 0xFF;
            if ((opt & ~0x43) != 0 || (opt & 0x03) == 0x02) {
                return 0x9E;
            }
            if ((opt & 0x40) == 0) {
                if (s.length != 3) {
                    return 0x7E;
                }
                option = opt;
                ar0 = s[1] & 0xFF;
                ar1 = s[2] & 0xFF;
                sdm = new byte[0];
                sdmOptions = -1;
                image = null;
                return 0;
            }
            // SDM is on the NDEF file only, in ASCII encoding; encrypted file data is not simulated
            if (fid != 0xE104 || s.length < 6 || (s[3] & 0x1F) != 0x01) {
                return s.length < 6 ? 0x7E : 0x9E;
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
                        return 0x7E;
                    }
                    v[i] = (s[p] & 0xFF) | (s[p + 1] & 0xFF) << 8 | (s[p + 2] & 0xFF) << 16;
                    p += 3;
                }
            }
            int size = data.length;
            if (p != s.length) {
                return 0x7E;
            }
            if ((meta > 4 && meta < 0xE) || (fr > 4 && fr != 0xF) || v[0] + 14 > size
                    || (v[1] != 0xFFFFFF && v[1] + 6 > size) || v[2] + 32 > size
                    || v[4] + 16 > size || v[3] > v[4]) {
                return 0x9E;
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
            return 0;
        }
    }

    // ---- crypto and bytes ----

    /** AES-128, CBC with the given IV, or ECB when iv is null; no padding. */
    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance(iv == null ? "AES/ECB/NoPadding" : "AES/CBC/NoPadding");
            SecretKeySpec k = new SecretKeySpec(key, "AES");
            if (iv == null) {
                c.init(mode, k);
            } else {
                c.init(mode, k, new IvParameterSpec(iv));
            }
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES-CMAC (RFC 4493). */
    static byte[] cmac(byte[] key, byte[] msg) {
        byte[] k1 = dbl(aes(Cipher.ENCRYPT_MODE, key, null, new byte[16]));
        int n = Math.max(1, (msg.length + 15) / 16);
        boolean complete = msg.length > 0 && msg.length % 16 == 0;
        byte[] last = Arrays.copyOf(Arrays.copyOfRange(msg, (n - 1) * 16, msg.length), 16);
        if (!complete) {
            last[msg.length - (n - 1) * 16] = (byte) 0x80;
        }
        byte[] sub = complete ? k1 : dbl(k1);
        byte[] x = new byte[16];
        for (int b = 0; b < n; b++) {
            for (int i = 0; i < 16; i++) {
                x[i] ^= b < n - 1 ? msg[b * 16 + i] : (byte) (last[i] ^ sub[i]);
            }
            x = aes(Cipher.ENCRYPT_MODE, key, null, x);
        }
        return x;
    }

    private static byte[] dbl(byte[] l) {
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) {
            r[i] = (byte) ((l[i] << 1) | (i < 15 ? (l[i + 1] & 0xFF) >>> 7 : 0));
        }
        if (l[0] < 0) {
            r[15] ^= (byte) 0x87;
        }
        return r;
    }

    /** The odd-numbered bytes of the CMAC (MACt). */
    private static byte[] macT(byte[] key, byte[] msg) {
        byte[] full = cmac(key, msg);
        byte[] t = new byte[8];
        for (int i = 0; i < 8; i++) {
            t[i] = full[2 * i + 1];
        }
        return t;
    }

    /** Strips 80 00… padding; null if there is none. */
    private static byte[] unpad(byte[] p) {
        int i = p.length - 1;
        while (i >= 0 && p[i] == 0) {
            i--;
        }
        return i >= 0 && p[i] == (byte) 0x80 ? Arrays.copyOf(p, i) : null;
    }

    private static byte[] rotl(byte[] b) {
        byte[] r = new byte[b.length];
        System.arraycopy(b, 1, r, 0, b.length - 1);
        r[b.length - 1] = b[0];
        return r;
    }

    private static byte[] le(int value, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    private static byte[] cat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] out = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }

    private static byte[] status(int code) {
        return new byte[] {(byte) 0x91, (byte) code};
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
