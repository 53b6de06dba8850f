/*
 * Stand-in for a MIFARE DESFire-family card (a device that can't be had here): a simulated PICC
 * answering, at the APDU level, the native DESFire commands (as native frames, or ISO-wrapped with
 * CLA 90) and the ISO 7816-4 file commands the card library sends, from an in-memory model, with
 * the formats, status words and cryptography of the public DESFire EV2 / NTAG 424 DNA datasheets.
 * Presets of other family members (Ntag424DnaTag) build on it.
 */
package card;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;

import card.SecureChannel.Mode;

/**
 * A simulated DESFire PICC, by default a DESFire EV2 8K with an empty PICC level (AID 000000, DF
 * name D2760000850100, key settings 0F: free listing and creation, one DES master key, zero).
 * {@link #transceive} takes an APDU and returns response data ‖ SW1 SW2, as IsoDep does: a native
 * command as a native frame (code ‖ data, answered status ‖ data) or ISO-wrapped (90 code 00 00 Lc
 * data 00, answered data ‖ 91 status); ISO 7816-4 SELECT, READ BINARY and UPDATE BINARY with CLA 00.
 *
 * <p>Answered native commands: GetVersion, SelectApplication, GetApplicationIDs, CreateApplication,
 * DeleteApplication, GetFileIDs, GetISOFileIDs, CreateStdDataFile, CreateBackupDataFile,
 * CreateValueFile, CreateLinearRecordFile, CreateCyclicRecordFile, CreateTransactionMACFile ({@link BackupFile},
 * {@link ValueFile}, {@link RecordFile}, {@link TmacFile}), DeleteFile, GetFileSettings,
 * ChangeFileSettings, ReadData, WriteData, GetValue, Credit, Debit, LimitedCredit, WriteRecord,
 * UpdateRecord, ReadRecords, ClearRecordFile, CommitTransaction, AbortTransaction, CommitReaderID,
 * GetKeyVersion (of key sets too), GetKeySettings, ChangeKey, ChangeKeyEV2, InitializeKeySet,
 * FinalizeKeySet, RollKeySet ({@link KeySet}), CreateDelegatedApplication, GetDelegatedInfo and
 * DeleteApplication with a DAMMAC (with the PICC's DAM keys), SelectApplication of a secondary
 * application, GetFreeMemory,
 * Authenticate (native), AuthenticateISO and AuthenticateAES with EV1 secure messaging
 * ({@link Ev1Session}), AuthenticateEV2First and AuthenticateEV2NonFirst, with EV2 secure messaging
 * ({@link Ev2Session}), or
 * LRP ({@link LrpSession}) once SetConfiguration put the PICC in LRP mode; ReadSig, GetCardUID,
 * SetConfiguration and GetFileCounters (of an {@link SdmFile}). Long
 * answers go out in frames of 59 bytes (status AF while more follow, fetched with AF); long
 * commands come in the same way. A refused command answers its status alone and ends the
 * authentication.
 *
 * <p>To add a command, add its case to {@link #command}; a command whose data come in several
 * frames gives its length in {@link #commandLength}. To add a file type, subclass
 * {@link CardFile}; an authentication mode implements {@link SecureChannel}; a preset is a subclass
 * that installs its applications and files and narrows {@link #supports}.
 */
public class DesfireCard {

    /** Key types, as in bits 7-6 of key settings 2. */
    public static final int TDES = 0x00;
    public static final int TDES3 = 0x40;
    public static final int AES = 0x80;

    /** Data bytes of one answer frame. */
    static final int FRAME = 59;

    /** A command the card refuses, with its status (native) or status word (ISO). */
    public static final class Refused extends RuntimeException {
        final int status;

        Refused(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    /** The card's answer to a native frame: status and data. */
    protected record Reply(int status, byte[] data) {
    }

    /** What the card does with the next AF frame. */
    private interface Next {
        Reply on(byte[] frame);
    }

    /**
     * An application, or the PICC level (AID 000000): key settings 1 and 2 as on the wire (KS1:
     * change-key right ‖ config changeable, free create/delete, free listing, master key
     * changeable; KS2: key type ‖ ISO file ids ‖ key count), optional ISO file id and DF name,
     * keys with their versions (all zero when created) and files by number.
     */
    public static final class Application {
        final int aid;
        int isoFid;
        byte[] dfName;
        int ks1;
        int ks2;
        byte[][] keys;
        int[] keyVersions;
        final Map<Integer, CardFile> files = new TreeMap<>();
        /** Key sets (KS3 bit 0): the active set's version, other sets by number (none at 0), MaxKeySize, roll right. */
        int keySetVersion;
        KeySet[] keySets = new KeySet[0];
        int maxKeySize;
        int rollRight;
        /** A delegated application's DAM slot (-1 for none), its version and memory quota (32-byte blocks). */
        int damSlot = -1;
        int damSlotVersion;
        int quota;

        public Application(int aid, int ks1, int ks2, int isoFid, byte[] dfName) {
            this.aid = aid;
            this.ks1 = ks1;
            this.ks2 = ks2;
            this.isoFid = isoFid;
            this.dfName = dfName;
            keys = new byte[ks2 & 0x0F][keyLength(ks2 & 0xC0)];
            keyVersions = new int[keys.length];
        }

        public void add(CardFile file) {
            files.put(file.fileNo, file);
        }

        int keyType() {
            return ks2 & 0xC0;
        }

        CardFile file(byte fileNo) {
            CardFile f = files.get(fileNo & 0xFF);
            if (f == null) {
                throw new Refused(0xF0);
            }
            return f;
        }
    }

    private final byte[] uid;
    private final byte[] version;
    /**
     * The originality signature (ECC, 56 bytes) written at production; no maker's key signs a
     * simulated card, so it is its own random bytes and an originality check finds it not original.
     */
    private final byte[] signature = CardCrypto.random(56);
    protected final Application picc;
    private final Map<Integer, Application> apps = new LinkedHashMap<>();
    /** SetConfiguration data by option (00 PICC, 04 secure messaging, 05 capabilities, …). */
    protected final Map<Integer, byte[]> configuration = new TreeMap<>();
    /** LRP mode (PDCap2.1 bit 1), once set for good. */
    private boolean lrp;

    private boolean connected;
    private Application app;
    /** The secondary application of a two-application select, or null. */
    private Application app2;
    /** The PICC's DAM keys 10-12 (DAMAuthKey, DAMMACKey, DAMEncKey), AES. */
    private final Application damKeys = new Application(-1, 0x0F, AES | 3, -1, null);
    private CardFile ef;
    private SecureChannel session;
    private Next pending;
    /** The VC proximity key (AES) and the proximity check's MAC input so far. */
    private final byte[] proximityKey = new byte[16];
    private byte[] pcInput;

    /** A DESFire EV2 8K with a random 7-byte NXP UID. */
    public DesfireCard() {
        this(randomUid());
    }

    public DesfireCard(byte[] uid) {
        // Hardware and software: vendor NXP, DESFire, EV2 (12h) / 02h, 8 KB (1Ah), ISO 14443-4
        this(uid, "04010112001A05" + "04010102001A05", TDES);
    }

    /**
     * A card answering GetVersion with the hardware and software parts given (14 bytes, hex),
     * then the UID and production data; its PICC master key has the given type.
     */
    protected DesfireCard(byte[] uid, String hardwareAndSoftware, int piccKeyType) {
        if (uid.length != 7) {
            throw new IllegalArgumentException("UID must be 7 bytes");
        }
        this.uid = uid.clone();
        // UID, batch number, production week and year
        version = CardCrypto.cat(CardCrypto.hex(hardwareAndSoftware), uid, CardCrypto.hex("CF3A4D21" + "50" + "2421"));
        picc = new Application(0, 0x0F, piccKeyType | 1, 0x3F00, CardCrypto.hex("D2760000850100"));
        app = picc;
    }

    /** Called when an authentication with the key of the selected application succeeds (presets). */
    protected void authenticated(int keyNo) {
    }

    /** The selected application (the PICC level when none is). */
    protected Application selected() {
        return app;
    }

    protected static byte[] randomUid() {
        byte[] id = CardCrypto.random(7);
        id[0] = 0x04;
        return id;
    }

    static int keyLength(int keyType) {
        return keyType == TDES3 ? 24 : 16;
    }

    /** Puts an application on the card (presets). */
    protected void install(Application application) {
        apps.put(application.aid, application);
    }

    public byte[] getUid() {
        return uid.clone();
    }

    /** Activates the card (RATS); the PICC level is selected. */
    public void connect() {
        connected = true;
    }

    /** Ends the activation: the authentication, the selection and any chained command are lost. */
    public void close() {
        connected = false;
        select(picc);
        pending = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public byte[] transceive(byte[] apdu) throws IOException {
        if (!connected) {
            throw new IOException("Card is not connected");
        }
        if (apdu == null || apdu.length == 0) {
            return sw(0x6700);
        }
        int cla = apdu[0] & 0xFF;
        if (cla != 0x00 && cla != 0x90) {
            Reply r = nativeFrame(cla, Arrays.copyOfRange(apdu, 1, apdu.length));
            return CardCrypto.cat(new byte[] {(byte) r.status()}, r.data());
        }
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF;
        byte[] data = new byte[0];
        int le = -1;
        if (apdu.length == 5) {
            le = apdu[4] & 0xFF;
        } else if (apdu.length > 5) {
            int lc = apdu[4] & 0xFF;
            if (apdu.length != 5 + lc && apdu.length != 6 + lc) {
                return cla == 0x90 ? new byte[] {(byte) 0x91, 0x7E} : sw(0x6700);
            }
            data = Arrays.copyOfRange(apdu, 5, 5 + lc);
            if (apdu.length == 6 + lc) {
                le = apdu[5 + lc] & 0xFF;
            }
        }
        if (cla == 0x90) {
            Reply r = nativeFrame(ins, data);
            return CardCrypto.cat(r.data(), new byte[] {(byte) 0x91, (byte) r.status()});
        }
        pending = null;
        try {
            return CardCrypto.cat(iso(ins, apdu[2] & 0xFF, apdu[3] & 0xFF, data, le), sw(0x9000));
        } catch (Refused r) {
            return sw(r.status);
        }
    }

    // ---- native commands ----

    /** Whether the card knows the native command (a preset narrows the set). */
    protected boolean supports(int ins) {
        return true;
    }

    private Reply nativeFrame(int ins, byte[] data) {
        Next next = pending;
        pending = null;
        try {
            if (ins == 0xAF) {
                if (next == null) {
                    throw new Refused(0x1C);
                }
                return next.on(data);
            }
            if (!supports(ins)) {
                throw new Refused(0x1C);
            }
            int need = commandLength(ins, data);
            return need > data.length ? collect(ins, data, need) : answer(command(ins, data));
        } catch (Refused r) {
            session = null;
            return new Reply(r.status, new byte[0]);
        }
    }

    /** Takes more frames of a long command until it has its length, then runs it. */
    private Reply collect(int ins, byte[] data, int need) {
        pending = more -> {
            byte[] all = CardCrypto.cat(data, more);
            return all.length < need ? collect(ins, all, need) : answer(command(ins, all));
        };
        return new Reply(0xAF, new byte[0]);
    }

    /** A long answer goes out in frames. */
    private Reply answer(Reply r) {
        return r.status() == 0 && r.data().length > FRAME ? frames(r.data(), FRAME) : r;
    }

    /** The data in frames, cut at the given offsets and every FRAME bytes after the last. */
    protected Reply frames(byte[] data, int... cuts) {
        int end = cuts.length > 0 ? Math.min(cuts[0], data.length) : Math.min(FRAME, data.length);
        if (end == data.length) {
            return new Reply(0x00, data);
        }
        byte[] rest = Arrays.copyOfRange(data, end, data.length);
        int[] later = new int[Math.max(0, cuts.length - 1)];
        for (int i = 0; i < later.length; i++) {
            later[i] = cuts[i + 1] - end;
        }
        pending = frame -> frames(rest, later);
        return new Reply(0xAF, Arrays.copyOf(data, end));
    }

    /**
     * The wire length of a command whose data may come in several frames (WriteData), or -1 when
     * the first frame holds it all.
     */
    protected int commandLength(int ins, byte[] cmd) {
        if (ins == 0xC9) {
            return cmd.length + 48;
        }
        int header = ins == 0xDB || ins == 0xBA ? 10 : 7;
        if ((ins == 0x3D || ins == 0x8D || ins == 0x3B || ins == 0x8B || header == 10) && cmd.length >= header) {
            try {
                Mode mode = access(file(cmd[0]), true);
                int length = CardCrypto.le(cmd, header - 3, 3);
                return header + (session == null ? length : session.wireLength(length, mode));
            } catch (Refused refused) {
                return -1;
            }
        }
        return -1;
    }

    /** Runs a native command: cmd is what follows the command code. */
    protected Reply command(int ins, byte[] cmd) {
        switch (ins) {
            case 0x60:
                return getVersion(cmd);
            case 0x5A:
                return selectApplication(cmd);
            case 0x6A:
                return getApplicationIds(cmd);
            case 0xCA:
                return createApplication(cmd);
            case 0xDA:
                return deleteApplication(cmd);
            case 0x6F:
            case 0x61:
                return getFileIds(ins, cmd);
            case 0xCD:
            case 0xCB:
                return createStdDataFile(ins, cmd);
            case 0xCC:
                return createValueFile(cmd);
            case 0xC0:
            case 0xC1:
                return createRecordFile(ins, cmd);
            case 0xCE:
                return createTmacFile(cmd);
            case 0x6C:
                return getValue(cmd);
            case 0x0C:
            case 0xDC:
            case 0x1C:
                return changeValue(ins, cmd);
            case 0x3B:
            case 0x8B:
            case 0xDB:
            case 0xBA:
                return writeRecord(ins, cmd);
            case 0xBB:
            case 0xAB:
                return readRecords(ins, cmd);
            case 0xEB:
                return clearRecordFile(cmd);
            case 0xC7:
                return commitTransaction(cmd);
            case 0xA7:
                return abortTransaction(cmd);
            case 0xC8:
                return commitReaderId(cmd);
            case 0xDF:
                return deleteFile(cmd);
            case 0xF5:
                return getFileSettings(cmd);
            case 0x5F:
                return changeFileSettings(cmd);
            case 0xBD:
            case 0xAD:
                return readData(ins, cmd);
            case 0x3D:
            case 0x8D:
                return writeData(ins, cmd);
            case 0x64:
                return getKeyVersion(cmd);
            case 0x45:
                return getKeySettings(cmd);
            case 0xC4:
            case 0xC6:
                return changeKey(ins, cmd);
            case 0x56:
                return initializeKeySet(cmd);
            case 0x57:
                return finalizeKeySet(cmd);
            case 0x55:
                return rollKeySet(cmd);
            case 0xC9:
                return createDelegatedApplication(cmd);
            case 0x69:
                return getDelegatedInfo(cmd);
            case 0x71:
            case 0x77:
                return authenticateEV2(cmd, ins == 0x71);
            case 0xF0:
                return preparePc(cmd);
            case 0xF2:
                return proximityCheck(cmd);
            case 0xFD:
                return verifyPc(cmd);
            case 0x0A:
            case 0x1A:
            case 0xAA:
                return authenticateEv1(ins, cmd);
            case 0x6E:
                return getFreeMemory(cmd);
            case 0x3C:
                return readSig(cmd);
            case 0x51:
                return getCardUid(cmd);
            case 0x5C:
                return setConfiguration(cmd);
            case 0xF6:
                return getFileCounters(cmd);
            default:
                throw new Refused(0x1C);
        }
    }

    /** header ‖ data of a command as it came in the mode (as sent when not authenticated). */
    protected byte[] open(int ins, byte[] cmd, int headerLength, Mode mode) {
        byte[] body = session == null ? cmd : session.open(ins, cmd, headerLength, mode);
        if (body.length < headerLength) {
            throw new Refused(0x7E);
        }
        return body;
    }

    /** Like {@link #open}, for a command of exactly that many bytes. */
    protected byte[] openExact(int ins, byte[] cmd, int length, Mode mode) {
        byte[] body = open(ins, cmd, length, mode);
        if (body.length != length) {
            throw new Refused(0x7E);
        }
        return body;
    }

    /** A successful answer, sealed in the mode when authenticated. */
    protected Reply ok(byte[] data, Mode mode) {
        return new Reply(0x00, session == null ? data : session.seal(data, mode));
    }

    /** Refuses unless the KS1 bit frees the command or the session holds the master key (key 0). */
    protected void requireMasterKeyUnless(Application a, int freeBit) {
        if ((a.ks1 & freeBit) == 0 && (session == null || session.keyNo() != 0)) {
            throw new Refused(0xAE);
        }
    }

    /** Refuses unless authenticated. */
    protected void requireSession() {
        if (session == null) {
            throw new Refused(0xAE);
        }
    }

    private void requireApplication(boolean picc) {
        if ((app == this.picc) != picc) {
            throw new Refused(0x9D);
        }
    }

    /** Hardware ‖ software ‖ UID (zero under random ID) ‖ production data. */
    private Reply getVersion(byte[] cmd) {
        openExact(0x60, cmd, 0, Mode.MAC);
        byte[] v = version.clone();
        if ((configuration.getOrDefault(0x00, new byte[1])[0] & 0x02) != 0) {
            Arrays.fill(v, 14, 21, (byte) 0);
        }
        Reply r = ok(v, Mode.MAC);
        return frames(r.data(), 7, 14);
    }

    /** AID [‖ AID2]: the application, and a secondary one whose keys and files bit 7 of their numbers names. */
    private Reply selectApplication(byte[] cmd) {
        if (cmd.length != 3 && cmd.length != 6) {
            throw new Refused(0x7E);
        }
        int aid = CardCrypto.le(cmd, 0, 3);
        Application a = aid == 0 ? picc : apps.get(aid);
        Application second = cmd.length == 6 ? apps.get(CardCrypto.le(cmd, 3, 3)) : null;
        if (a == null || (cmd.length == 6 && (second == null || a == picc))) {
            throw new Refused(0xA0);
        }
        select(a);
        app2 = second;
        return new Reply(0x00, new byte[0]);
    }

    private Reply getApplicationIds(byte[] cmd) {
        requireApplication(true);
        requireMasterKeyUnless(picc, 0x02);
        openExact(0x6A, cmd, 0, Mode.MAC);
        byte[] ids = new byte[0];
        for (int aid : apps.keySet()) {
            ids = CardCrypto.cat(ids, CardCrypto.le(aid, 3));
        }
        return ok(ids, Mode.MAC);
    }

    /** AID ‖ KS1 ‖ KS2 [‖ KS3 [‖ key set data]] [‖ ISO file id ‖ DF name]. */
    private Reply createApplication(byte[] cmd) {
        requireApplication(true);
        byte[] b = open(0xCA, cmd, 5, Mode.MAC);
        requireMasterKeyUnless(picc, 0x04);
        install(newApplication(CardCrypto.le(b, 0, 3), b, 3));
        return ok(new byte[0], Mode.MAC);
    }

    /**
     * The application that KS1 ‖ KS2 [‖ KS3 [‖ AKSVersion ‖ NoKeySets ‖ MaxKeySize ‖ RollKeyRight]]
     * [‖ ISO file id ‖ DF name] from b[p] on describe, checked against the card's.
     */
    private Application newApplication(int aid, byte[] b, int p) {
        if (b.length < p + 2) {
            throw new Refused(0x7E);
        }
        int ks1 = b[p] & 0xFF;
        int ks2 = b[p + 1] & 0xFF;
        p += 2;
        byte[] keySets = null;
        if ((ks2 & 0x10) != 0) {
            keySets = p + 5 <= b.length && (b[p] & 0x01) != 0 ? Arrays.copyOfRange(b, p + 1, p + 5) : null;
            p += keySets != null ? 5 : 1;
        }
        int fid = -1;
        byte[] dfName = null;
        if ((ks2 & 0x20) != 0) {
            if (p + 2 > b.length || b.length - p - 2 > 16) {
                throw new Refused(0x7E);
            }
            fid = CardCrypto.le(b, p, 2);
            dfName = Arrays.copyOfRange(b, p + 2, b.length);
        } else if (p != b.length) {
            throw new Refused(0x7E);
        }
        int keys = ks2 & 0x0F;
        if (aid == 0 || keys == 0 || keys > 14 || (ks2 & 0xC0) == 0xC0
                || (keySets != null && (keySets[1] < 2 || keySets[1] > 16))) {
            throw new Refused(0x9E);
        }
        for (Application a : apps.values()) {
            if (a.aid == aid || (fid >= 0 && a.isoFid == fid)
                    || (dfName != null && dfName.length > 0 && Arrays.equals(a.dfName, dfName))) {
                throw new Refused(0xDE);
            }
        }
        if (apps.size() >= 28) {
            throw new Refused(0xCE);
        }
        Application a = new Application(aid, ks1, ks2 & ~0x10, fid, dfName);
        if (keySets != null) {
            a.keySetVersion = keySets[0] & 0xFF;
            a.keySets = new KeySet[keySets[1]];
            a.maxKeySize = keySets[2] & 0xFF;
            a.rollRight = keySets[3] & 0xFF;
        }
        return a;
    }

    /** AID [‖ DAMMAC]: a delegated application also goes under the DAMAuthKey, with MACt(DAMMACKey, DA ‖ AID). */
    private Reply deleteApplication(byte[] cmd) {
        requireApplication(true);
        byte[] b = open(0xDA, cmd, 3, Mode.MAC);
        int aid = CardCrypto.le(b, 0, 3);
        if (!apps.containsKey(aid)) {
            throw new Refused(0xA0);
        }
        if (b.length == 11 && apps.get(aid).damSlot >= 0 && session != null && session.keyNo() == 0x10) {
            byte[] mac = CardCrypto.macT(damKeys.keys[1], CardCrypto.cat(new byte[] {(byte) 0xDA},
                    Arrays.copyOf(b, 3)));
            if (!Arrays.equals(mac, Arrays.copyOfRange(b, 3, 11))) {
                throw new Refused(0x1E);
            }
        } else if (b.length != 3) {
            throw new Refused(0x7E);
        } else {
            requireMasterKeyUnless(picc, 0x04);
        }
        apps.remove(aid);
        return ok(new byte[0], Mode.MAC);
    }

    /** GetFileIDs: the file numbers; GetISOFileIDs: the ISO file ids (LSB first) of the files with one. */
    private Reply getFileIds(int ins, byte[] cmd) {
        requireApplication(false);
        requireMasterKeyUnless(app, 0x02);
        openExact(ins, cmd, 0, Mode.MAC);
        byte[] ids = new byte[0];
        for (CardFile f : app.files.values()) {
            ids = ins == 0x6F ? CardCrypto.cat(ids, new byte[] {(byte) f.fileNo})
                    : f.isoFid < 0 ? ids : CardCrypto.cat(ids, CardCrypto.le(f.isoFid, 2));
        }
        return ok(ids, Mode.MAC);
    }

    /** FileNo [‖ ISO file id] ‖ FileOption ‖ AccessRights ‖ FileSize (CreateStd/BackupDataFile). */
    private Reply createStdDataFile(int ins, byte[] cmd) {
        requireApplication(false);
        byte[] b = open(ins, cmd, 7, Mode.MAC);
        int fid = isoFid(b, 3);
        int p = fid >= 0 ? 3 : 1;
        int size = CardCrypto.le(b, p + 3, 3);
        if (size == 0) {
            throw new Refused(0x9E);
        }
        int no = b[0] & 0xFF;
        int option = b[p] & 0xFF;
        return addFile(ins == 0xCB ? new BackupFile(no, fid, size, option, b[p + 1] & 0xFF, b[p + 2] & 0xFF)
                : newDataFile(app, no, fid, size, option, b[p + 1] & 0xFF, b[p + 2] & 0xFF));
    }

    /**
     * The ISO file id of a Create*File command (FileNo [‖ ISO file id] ‖ FileOption ‖ AccessRights
     * ‖ settings of n bytes), -1 without one.
     */
    private int isoFid(byte[] b, int n) {
        boolean iso = b.length == 6 + n && (app.ks2 & 0x20) != 0;
        if (b.length != 4 + n && !iso) {
            throw new Refused(0x7E);
        }
        return iso ? CardCrypto.le(b, 1, 2) : -1;
    }

    /** Adds a new file: its number and option valid, creation allowed, number and ISO file id not taken. */
    private Reply addFile(CardFile file) {
        if (file.fileNo > 31 || (file.option & ~0x03) != 0 || file.option == 0x02) {
            throw new Refused(0x9E);
        }
        requireMasterKeyUnless(app, 0x04);
        for (CardFile f : app.files.values()) {
            if (f.fileNo == file.fileNo || (file.isoFid >= 0 && f.isoFid == file.isoFid)) {
                throw new Refused(0xDE);
            }
        }
        app.add(file);
        return ok(new byte[0], Mode.MAC);
    }

    /** A new StandardData file of the application (a preset's files may do more, e.g. SDM). */
    protected DataFile newDataFile(Application a, int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
        return new DataFile(fileNo, isoFid, size, option, ar0, ar1);
    }

    private Reply deleteFile(byte[] cmd) {
        requireApplication(false);
        byte[] b = openExact(0xDF, cmd, 1, Mode.MAC);
        CardFile f = file(b[0]);
        requireMasterKeyUnless(app, 0x04);
        app.files.remove(f.fileNo);
        if (ef == f) {
            ef = null;
        }
        return ok(new byte[0], Mode.MAC);
    }

    private Reply getFileSettings(byte[] cmd) {
        byte[] b = openExact(0xF5, cmd, 1, Mode.MAC);
        return ok(file(b[0]).settings(), Mode.MAC);
    }

    /** FileNo ‖ settings, enciphered unless the change right is free. */
    private Reply changeFileSettings(byte[] cmd) {
        if (cmd.length == 0) {
            throw new Refused(0x7E);
        }
        CardFile f = file(cmd[0]);
        Mode mode = f.change() == 0xE ? Mode.PLAIN : Mode.FULL;
        if (f.change() == 0xF) {
            throw new Refused(0x9D);
        }
        if (mode == Mode.FULL && (session == null || session.keyNo() != f.change())) {
            throw new Refused(0xAE);
        }
        byte[] b = open(0x5F, cmd, 1, mode);
        f.change(Arrays.copyOfRange(b, 1, b.length));
        return ok(new byte[0], mode == Mode.PLAIN ? Mode.PLAIN : Mode.MAC);
    }

    private DataFile dataFile(byte fileNo) {
        CardFile f = file(fileNo);
        if (!(f instanceof DataFile)) {
            throw new Refused(0x9E);
        }
        return (DataFile) f;
    }

    /**
     * The mode a file command travels in: plain when its right (read or write) or ReadWrite is
     * free, the file's mode when the session's key holds one of them; refused otherwise.
     */
    protected Mode access(CardFile f, boolean write) {
        return access(f, write ? f.write() : f.read(), f.readWrite());
    }

    /** The file the number names: with bit 7 after a two-application select, the secondary application's. */
    private CardFile file(byte fileNo) {
        return app2 != null && fileNo < 0 ? app2.file((byte) (fileNo & 0x7F)) : app.file(fileNo);
    }

    /**
     * The mode of a file command that any of the rights allows (as {@link #access(CardFile,
     * boolean)}); a secondary application's file with a key of that application (bit 7).
     */
    private Mode access(CardFile f, int... rights) {
        boolean never = true;
        for (int right : rights) {
            if (right == 0xE) {
                return Mode.PLAIN;
            }
            never &= right == 0xF;
        }
        int secondary = app2 != null && app2.files.get(f.fileNo) == f ? 0x80 : 0;
        for (int right : rights) {
            if (session != null && session.keyNo() == (right | secondary)) {
                return f.mode();
            }
        }
        throw new Refused(never ? 0x9D : 0xAE);
    }

    /** MAC, the mode of an answer without data, unless the command went plain. */
    private static Mode mac(Mode mode) {
        return mode == Mode.PLAIN ? Mode.PLAIN : Mode.MAC;
    }

    /** The file of the type that the command's first byte names; 0x9E if it is another type. */
    private <T extends CardFile> T file(byte[] cmd, Class<T> type) {
        CardFile f = file(cmd.length > 0 ? cmd[0] : 0);
        if (!type.isInstance(f)) {
            throw new Refused(0x9E);
        }
        return type.cast(f);
    }

    // ---- value, record and transaction MAC files; transactions ----

    /** FileNo ‖ FileOption ‖ AccessRights ‖ LowerLimit ‖ UpperLimit ‖ Value ‖ LimitedCreditEnabled. */
    private Reply createValueFile(byte[] cmd) {
        requireApplication(false);
        byte[] b = openExact(0xCC, cmd, 17, Mode.MAC);
        return addFile(new ValueFile(b[0] & 0xFF, b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF, CardCrypto.le(b, 4, 4),
                CardCrypto.le(b, 8, 4), CardCrypto.le(b, 12, 4), b[16] & 0xFF));
    }

    /** FileNo [‖ ISO file id] ‖ FileOption ‖ AccessRights ‖ RecordSize ‖ MaxNoOfRecords (C1, C0 cyclic). */
    private Reply createRecordFile(int ins, byte[] cmd) {
        requireApplication(false);
        byte[] b = open(ins, cmd, 10, Mode.MAC);
        int fid = isoFid(b, 6);
        int p = fid >= 0 ? 3 : 1;
        return addFile(new RecordFile(b[0] & 0xFF, fid, b[p] & 0xFF, b[p + 1] & 0xFF, b[p + 2] & 0xFF,
                CardCrypto.le(b, p + 3, 3), CardCrypto.le(b, p + 6, 3), ins == 0xC0));
    }

    /** FileNo ‖ FileOption ‖ AccessRights ‖ TMKeyOption, then TMKey ‖ TMKeyVer enciphered in a session. */
    private Reply createTmacFile(byte[] cmd) {
        requireApplication(false);
        byte[] b = open(0xCE, cmd, 5, Mode.FULL);
        if (b.length != 22) {
            throw new Refused(0x7E);
        }
        if (tmacFile() != null) {
            throw new Refused(0xDE);
        }
        return addFile(new TmacFile(b[0] & 0xFF, b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF, b[4] & 0xFF,
                Arrays.copyOfRange(b, 5, 21), b[21] & 0xFF, uid));
    }

    // ---- delegated applications ----

    /**
     * AID ‖ DAMSlotNo ‖ DAMSlotVersion ‖ QuotaLimit ‖ KS1 ‖ KS2 … (as CreateApplication), then in
     * the AF frame E(DAMEncKey, random(7) ‖ AppDAMDefault ‖ KeyVer ‖ 0…) ‖ MACt(DAMMACKey, C9 ‖
     * first part ‖ EncK), the whole MACed in the EV2 session with the DAMAuthKey (10). The new
     * application's keys are AppDAMDefault.
     */
    private Reply createDelegatedApplication(byte[] cmd) {
        requireApplication(true);
        if (!(session instanceof Ev2Session) || session.keyNo() != 0x10) {
            throw new Refused(0xAE);
        }
        byte[] b = open(0xC9, cmd, cmd.length - 8, Mode.MAC);
        int first = b.length - 40;
        if (first < 10) {
            throw new Refused(0x7E);
        }
        byte[] part = Arrays.copyOf(b, first);
        byte[] encK = Arrays.copyOfRange(b, first, first + 32);
        byte[] mac = CardCrypto.macT(damKeys.keys[1], CardCrypto.cat(new byte[] {(byte) 0xC9}, part, encK));
        if (!Arrays.equals(mac, Arrays.copyOfRange(b, first + 32, b.length))) {
            throw new Refused(0x1E);
        }
        int slot = CardCrypto.le(b, 3, 2);
        for (Application a : apps.values()) {
            if (a.damSlot == slot) {
                throw new Refused(0xDE);
            }
        }
        Application a = newApplication(CardCrypto.le(b, 0, 3), part, 8);
        byte[] plain = CardCrypto.aes(Cipher.DECRYPT_MODE, damKeys.keys[2], new byte[16], encK);
        for (int i = 0; i < a.keys.length; i++) {
            a.keys[i] = Arrays.copyOfRange(plain, 7, 7 + keyLength(a.keyType()));
            a.keyVersions[i] = plain[23] & 0xFF;
        }
        a.damSlot = slot;
        a.damSlotVersion = b[5] & 0xFF;
        a.quota = CardCrypto.le(b, 6, 2);
        install(a);
        return ok(new byte[0], Mode.MAC);
    }

    /** DAMSlotNo: DAMSlotVersion ‖ QuotaLimit ‖ FreeBlocks ‖ AID of the delegated application there. */
    private Reply getDelegatedInfo(byte[] cmd) {
        requireApplication(true);
        byte[] b = openExact(0x69, cmd, 2, Mode.MAC);
        for (Application a : apps.values()) {
            if (a.damSlot == CardCrypto.le(b, 0, 2)) {
                int used = 0;
                for (CardFile f : a.files.values()) {
                    used += (f.allocation() + 31) / 32;
                }
                return ok(CardCrypto.cat(new byte[] {(byte) a.damSlotVersion}, CardCrypto.le(a.quota, 2),
                        CardCrypto.le(Math.max(0, a.quota - used), 2), CardCrypto.le(a.aid, 3)), Mode.MAC);
            }
        }
        throw new Refused(0xA0);
    }

    /** The application's Transaction MAC file, or null. */
    private TmacFile tmacFile() {
        for (CardFile f : app.files.values()) {
            if (f instanceof TmacFile) {
                return (TmacFile) f;
            }
        }
        return null;
    }

    /** A file command of a transaction (FileNo ‖ header ‖ plain data) joins the Transaction MAC input. */
    private void macInput(int ins, byte[] b) {
        TmacFile tmac = tmacFile();
        if (tmac != null && tmac.fileNo != (b[0] & 0xFF)) {
            tmac.record(ins, b);
        }
    }

    /** FileNo; the committed value in the file's mode (with Read, Write or ReadWrite, or free with option bit 1). */
    private Reply getValue(byte[] cmd) {
        ValueFile f = file(cmd, ValueFile.class);
        Mode mode = f.freeGetValue() ? Mode.PLAIN : access(f, f.read(), f.write(), f.readWrite());
        byte[] b = openExact(0x6C, cmd, 1, mac(mode));
        macInput(0x6C, b);
        return ok(CardCrypto.le(f.value(), 4), mode);
    }

    /**
     * FileNo ‖ Value in the file's mode: Credit (ReadWrite), Debit (Read, Write, ReadWrite),
     * LimitedCredit (Write, ReadWrite).
     */
    private Reply changeValue(int ins, byte[] cmd) {
        ValueFile f = file(cmd, ValueFile.class);
        Mode mode = ins == 0x0C ? access(f, f.readWrite())
                : ins == 0x1C ? access(f, f.write(), f.readWrite()) : access(f, f.read(), f.write(), f.readWrite());
        byte[] b = open(ins, cmd, 1, mode);
        if (b.length != 5) {
            throw new Refused(0x7E);
        }
        f.apply(CardCrypto.le(b, 1, 4), ins);
        macInput(ins, b);
        return ok(new byte[0], mac(mode));
    }

    /**
     * FileNo ‖ Offset ‖ Length ‖ Data (WriteRecord, into the transaction's new record) or FileNo ‖
     * RecNo ‖ Offset ‖ Length ‖ Data (UpdateRecord), the data in the file's mode.
     */
    private Reply writeRecord(int ins, byte[] cmd) {
        RecordFile f = file(cmd, RecordFile.class);
        Mode mode = access(f, true);
        int header = ins == 0xDB || ins == 0xBA ? 10 : 7;
        byte[] b = open(ins, cmd, header, mode);
        int length = CardCrypto.le(b, header - 3, 3);
        if (b.length != header + length || length == 0) {
            throw new Refused(0x7E);
        }
        byte[] data = Arrays.copyOfRange(b, header, b.length);
        if (header == 10) {
            f.update(CardCrypto.le(b, 1, 3), CardCrypto.le(b, 4, 3), data);
        } else {
            f.write(CardCrypto.le(b, 1, 3), data);
        }
        macInput(ins, b);
        return ok(new byte[0], mac(mode));
    }

    /** FileNo ‖ RecNo (0: the newest) ‖ RecCount (0: all); the records, oldest first, in the file's mode. */
    private Reply readRecords(int ins, byte[] cmd) {
        RecordFile f = file(cmd, RecordFile.class);
        Mode mode = access(f, false);
        byte[] b = openExact(ins, cmd, 7, mac(mode));
        byte[] records = f.read(CardCrypto.le(b, 1, 3), CardCrypto.le(b, 4, 3));
        macInput(ins, b);
        return ok(records, mode);
    }

    /** FileNo, MACed: the record file emptied at the commit (ReadWrite). */
    private Reply clearRecordFile(byte[] cmd) {
        RecordFile f = file(cmd, RecordFile.class);
        access(f, f.readWrite());
        byte[] b = openExact(0xEB, cmd, 1, Mode.MAC);
        f.clear();
        macInput(0xEB, b);
        return ok(new byte[0], Mode.MAC);
    }

    /** [Option]: the transaction's changes kept; option 01 answers the TMAC file's TMC ‖ TMV. */
    private Reply commitTransaction(byte[] cmd) {
        byte[] b = open(0xC7, cmd, 0, Mode.MAC);
        boolean tmv = b.length == 1 && b[0] == 0x01;
        if (b.length > 1 || (b.length == 1 && !tmv)) {
            throw new Refused(0x7E);
        }
        TmacFile tmac = tmacFile();
        if (tmv && tmac == null) {
            throw new Refused(0x9E);
        }
        for (CardFile f : app.files.values()) {
            f.commit();
        }
        return ok(tmv ? tmac.content() : new byte[0], Mode.MAC);
    }

    /** The transaction's changes dropped. */
    private Reply abortTransaction(byte[] cmd) {
        openExact(0xA7, cmd, 0, Mode.MAC);
        resetFiles();
        return ok(new byte[0], Mode.MAC);
    }

    /** TMRI: the transaction's reader id (the TMAC file's ReadWrite key); answered with the last one, enciphered. */
    private Reply commitReaderId(byte[] cmd) {
        TmacFile tmac = tmacFile();
        if (tmac == null) {
            throw new Refused(0x9D);
        }
        access(tmac, tmac.readerIdRight());
        byte[] b = openExact(0xC8, cmd, 16, Mode.MAC);
        return ok(tmac.commitReaderId(b), Mode.MAC);
    }

    /** FileNo ‖ Offset ‖ Length (0: to the end); the command MACed, the data in the file's mode. */
    private Reply readData(int ins, byte[] cmd) {
        DataFile f = dataFile(cmd.length > 0 ? cmd[0] : 0);
        Mode mode = access(f, false);
        byte[] b = openExact(ins, cmd, 7, mode == Mode.PLAIN ? Mode.PLAIN : Mode.MAC);
        int offset = CardCrypto.le(b, 1, 3);
        int length = CardCrypto.le(b, 4, 3);
        if (length == 0) {
            length = f.data.length - offset;
        }
        if (offset >= f.data.length || offset + length > f.data.length) {
            throw new Refused(0xBE);
        }
        byte[] content = f.content();
        if (content == null) {
            throw new Refused(0x9D);
        }
        macInput(ins, b);
        return ok(Arrays.copyOfRange(content, offset, offset + length), mode);
    }

    /** FileNo ‖ Offset ‖ Length ‖ Data in the file's mode; answered MACed unless plain. */
    private Reply writeData(int ins, byte[] cmd) {
        DataFile f = dataFile(cmd.length > 0 ? cmd[0] : 0);
        Mode mode = access(f, true);
        byte[] b = open(ins, cmd, 7, mode);
        int offset = CardCrypto.le(b, 1, 3);
        int length = CardCrypto.le(b, 4, 3);
        if (b.length != 7 + length || length == 0) {
            throw new Refused(0x7E);
        }
        if (offset + length > f.data.length) {
            throw new Refused(0xBE);
        }
        f.write(offset, Arrays.copyOfRange(b, 7, b.length));
        macInput(ins, b);
        return ok(new byte[0], mode == Mode.PLAIN ? Mode.PLAIN : Mode.MAC);
    }

    /**
     * A key the number names: its holder (the application; with bit 7 after a two-application
     * select, the secondary one; at PICC level 10-12, the DAM keys), its index there and its number.
     */
    private record KeyRef(Application holder, int index, int number) {
        byte[] key() {
            return holder.keys[index];
        }
    }

    private KeyRef key(byte keyNo) {
        int no = keyNo & (app == picc ? 0x3F : 0xFF);
        boolean dam = app == picc && no >= 0x10 && no <= 0x12;
        boolean secondary = app2 != null && (no & 0x80) != 0;
        Application holder = dam ? damKeys : secondary ? app2 : app;
        int index = dam ? no - 0x10 : no & 0x7F;
        if (index >= holder.keys.length || holder.keys[index] == null) {
            throw new Refused(0x40);
        }
        return new KeyRef(holder, index, no);
    }

    /**
     * KeyNo, or KeyNo (bit 6 set) ‖ KeySetNo: the key's version in that key set, or (KeySetNo
     * bit 7) the versions of the key sets from that one on.
     */
    private Reply getKeyVersion(byte[] cmd) {
        boolean sets = app != picc && cmd.length > 1 && (cmd[0] & 0x40) != 0;
        byte[] b = openExact(0x64, cmd, sets ? 2 : 1, Mode.MAC);
        if (!sets) {
            KeyRef k = key(b[0]);
            return ok(new byte[] {(byte) k.holder().keyVersions[k.index()]}, Mode.MAC);
        }
        int set = b[1] & 0x0F;
        if (set >= Math.max(1, app.keySets.length)) {
            throw new Refused(0x9E);
        }
        if ((b[1] & 0x80) != 0) {
            byte[] versions = new byte[Math.max(1, app.keySets.length) - set];
            for (int i = 0; i < versions.length; i++) {
                KeySet s = set + i == 0 ? null : app.keySets[set + i];
                versions[i] = (byte) (set + i == 0 ? app.keySetVersion : s == null ? 0 : s.version);
            }
            return ok(versions, Mode.MAC);
        }
        int no = key((byte) (b[0] & 0x3F)).index();
        KeySet s = set == 0 ? null : app.keySets[set];
        return ok(new byte[] {(byte) (set == 0 ? app.keyVersions[no] : s == null ? 0 : s.versions[no])}, Mode.MAC);
    }

    /** KS1 ‖ KS2 [‖ AKSVersion ‖ NoKeySets ‖ MaxKeySize ‖ RollKeyRight with key sets]. */
    private Reply getKeySettings(byte[] cmd) {
        openExact(0x45, cmd, 0, Mode.MAC);
        byte[] settings = {(byte) app.ks1, (byte) app.ks2};
        if (app.keySets.length > 0) {
            settings = CardCrypto.cat(settings, new byte[] {(byte) app.keySetVersion, (byte) app.keySets.length,
                    (byte) app.maxKeySize, (byte) app.rollRight});
        }
        return ok(settings, Mode.MAC);
    }

    /** Refuses unless the session holds the application's master key. */
    private void requireMasterKey() {
        if (session == null || session.keyNo() != 0) {
            throw new Refused(0xAE);
        }
    }

    /** A key set of the selected application by number (not the active 0), 0x9E for none. */
    private int keySetNo(byte no) {
        requireApplication(false);
        if (no <= 0 || no >= app.keySets.length) {
            throw new Refused(0x9E);
        }
        return no;
    }

    /** KeySetNo ‖ KeySetType (0 DES/2K3DES, 1 3K3DES, 2 AES): the set gets zero keys of the type. */
    private Reply initializeKeySet(byte[] cmd) {
        requireMasterKey();
        byte[] b = openExact(0x56, cmd, 2, Mode.MAC);
        int set = keySetNo(b[0]);
        if (b[1] < 0 || b[1] > 2) {
            throw new Refused(0x9E);
        }
        app.keySets[set] = new KeySet(new int[] {TDES, TDES3, AES}[b[1]], app.keys.length);
        return ok(new byte[0], Mode.MAC);
    }

    /** KeySetNo ‖ KeySetVersion: an initialized set gets its version and can be rolled to. */
    private Reply finalizeKeySet(byte[] cmd) {
        requireMasterKey();
        byte[] b = openExact(0x57, cmd, 2, Mode.MAC);
        KeySet s = app.keySets[keySetNo(b[0])];
        if (s == null) {
            throw new Refused(0x9E);
        }
        s.version = b[1] & 0xFF;
        s.finalized = true;
        return ok(new byte[0], Mode.MAC);
    }

    /** KeySetNo: the finalized set becomes the active one (its keys the application's); the session ends. */
    private Reply rollKeySet(byte[] cmd) {
        requireMasterKey();
        byte[] b = openExact(0x55, cmd, 1, Mode.MAC);
        int set = keySetNo(b[0]);
        KeySet s = app.keySets[set];
        if (s == null || !s.finalized) {
            throw new Refused(0x9E);
        }
        app.keys = s.keys;
        app.keyVersions = s.versions;
        app.ks2 = (app.ks2 & 0x3F) | s.type;
        app.keySetVersion = s.version;
        app.keySets[set] = null;
        session = null;
        return new Reply(0x00, new byte[0]);
    }

    /**
     * KeyNo ‖ E(NewKey ‖ KeyVer) for the session's own key (the session ends), else
     * KeyNo ‖ E((NewKey ⊕ OldKey) ‖ KeyVer ‖ CRC32(NewKey)); at PICC level bits 7-6 of KeyNo give
     * the new master key's type. The change-key right (KS1 bits 7-4): 0 master key, E the key
     * itself, F frozen, else that key; the master key itself needs KS1 bit 0.
     */
    private Reply changeKey(int ins, byte[] cmd) {
        if (session == null) {
            throw new Refused(0xAE);
        }
        int header = ins == 0xC6 ? 2 : 1;
        if (cmd.length < header) {
            throw new Refused(0x7E);
        }
        KeyRef k = key(cmd[header - 1]);
        int no = k.number();
        int right = app.ks1 >> 4;
        int holder = no == 0 ? 0 : right == 0xE ? no : right;
        if ((no == 0 && (app.ks1 & 0x01) == 0) || (no != 0 && right == 0xF)) {
            throw new Refused(0x9D);
        }
        if (session.keyNo() != holder) {
            throw new Refused(0xAE);
        }
        KeySet set = header == 2 && cmd[0] != 0 ? app.keySets[keySetNo(cmd[0])] : null;
        if (header == 2 && cmd[0] != 0 && (set == null || set.finalized)) {
            throw new Refused(0x9E);
        }
        byte[][] keys = set != null ? set.keys : k.holder().keys;
        int[] versions = set != null ? set.versions : k.holder().keyVersions;
        int type = set != null ? set.type : app == picc ? cmd[header - 1] & 0xC0 : app.keyType();
        int length = keyLength(type);
        boolean same = no == session.keyNo() && set == null;
        byte[] b = open(ins, cmd, header, Mode.FULL);
        int version = session.sendsKeyVersion(type) ? 1 : 0;
        int check = same ? 0 : session.keyCheck(new byte[0]).length;
        if (b.length != header + length + version + check) {
            throw new Refused(0x7E);
        }
        byte[] key = Arrays.copyOfRange(b, header, header + length);
        if (!same) {
            key = CardCrypto.xor(key, Arrays.copyOf(keys[k.index()], length));
            if (!Arrays.equals(session.keyCheck(key), Arrays.copyOfRange(b, b.length - check, b.length))) {
                throw new Refused(0x1E);
            }
        }
        keys[k.index()] = key;
        versions[k.index()] = version == 1 ? b[header + length] & 0xFF : parityVersion(key);
        if (app == picc && no == 0) {
            app.ks2 = (app.ks2 & 0x3F) | type;
        }
        if (same) {
            session = null;
            return new Reply(0x00, new byte[0]);
        }
        return ok(new byte[0], Mode.MAC);
    }

    /** The version of a DES key, kept in the parity bits of its first eight bytes. */
    static int parityVersion(byte[] key) {
        int v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 1) | (key[i] & 1);
        }
        return v;
    }

    /**
     * KeyNo ‖ LenCap ‖ PCDcap2 (first) or KeyNo (non-first), then the AF part; in LRP mode (which
     * the reader asks for in PCDcap2.1 bit 1) with LRP, else AES.
     */
    private Reply authenticateEV2(byte[] cmd, boolean first) {
        SecureChannel previous = session;
        session = null;
        if (cmd.length < 1 || (first ? cmd.length < 2 || (cmd[1] & 0xFF) > 6 || cmd.length != 2 + cmd[1]
                : cmd.length != 1)) {
            throw new Refused(0x7E);
        }
        KeyRef k = key(cmd[0]);
        int no = k.number();
        byte[] pcdCap = first ? Arrays.copyOfRange(cmd, 2, cmd.length) : null;
        if (k.holder().keyType() != AES
                || (first ? lrp != (pcdCap.length > 0 && (pcdCap[0] & 0x02) != 0) : previous == null)) {
            throw new Refused(0xAE);
        }
        return handshake(!first ? previous.nonFirst(no, k.key())
                : lrp ? LrpSession.first(no, k.key(), pcdCap) : Ev2Session.first(no, k.key(), pcdCap));
    }

    /** The card's challenge; the reader's answer in the AF frame opens the session. */
    private Reply handshake(SecureChannel.Handshake h) {
        pending = frame -> {
            session = h.finish(frame);
            authenticated(session.keyNo());
            return new Reply(0x00, h.reply());
        };
        return new Reply(0xAF, h.challenge());
    }

    /**
     * KeyNo, then the AF part: Authenticate (native, DES/2K3DES keys), AuthenticateISO (DES and
     * 3K3DES keys) or AuthenticateAES (AES keys), with EV1 secure messaging ({@link Ev1Session}).
     */
    private Reply authenticateEv1(int ins, byte[] cmd) {
        session = null;
        if (cmd.length != 1) {
            throw new Refused(0x7E);
        }
        KeyRef k = key(cmd[0]);
        int type = k.holder().keyType();
        if (ins == 0xAA ? type != AES : type == AES || (ins == 0x0A && type == TDES3)) {
            throw new Refused(0xAE);
        }
        return handshake(Ev1Session.start(ins, k.number(), k.key(), type));
    }

    /** The free user memory (3 bytes): the card's memory less what the files take, in 32-byte blocks. */
    private Reply getFreeMemory(byte[] cmd) {
        openExact(0x6E, cmd, 0, Mode.MAC);
        int used = 0;
        for (Application a : apps.values()) {
            for (CardFile f : a.files.values()) {
                used += (f.allocation() + 31) / 32 * 32;
            }
        }
        return ok(CardCrypto.le((1 << ((version[5] & 0xFF) >> 1)) - used, 3), Mode.MAC);
    }

    /** PreparePC: Option (no PPS1) ‖ PubRespTime, status 90h; the check's MAC input starts with them. */
    private Reply preparePc(byte[] cmd) {
        if (cmd.length != 0) {
            throw new Refused(0x7E);
        }
        pcInput = CardCrypto.hex("000020");
        return new Reply(0x90, pcInput.clone());
    }

    /** ProximityCheck: n ‖ RndC, answered at once with n random bytes RndR; RndR ‖ RndC join the MAC input. */
    private Reply proximityCheck(byte[] cmd) {
        if (pcInput == null) {
            throw new Refused(0x1C);
        }
        if (cmd.length < 2 || cmd.length != 1 + cmd[0] || cmd[0] > 8) {
            throw new Refused(0x7E);
        }
        byte[] rndR = CardCrypto.random(cmd[0]);
        pcInput = CardCrypto.cat(pcInput, rndR, Arrays.copyOfRange(cmd, 1, cmd.length));
        return new Reply(0x00, rndR);
    }

    /** VerifyPC: MACt(key, FD ‖ input) checked, answered MACt(key, 90 ‖ input), status 90h, with the VC proximity key. */
    private Reply verifyPc(byte[] cmd) {
        byte[] input = pcInput;
        pcInput = null;
        if (input == null || input.length == 3) {
            throw new Refused(0x1C);
        }
        if (!Arrays.equals(cmd, CardCrypto.macT(proximityKey, CardCrypto.cat(new byte[] {(byte) 0xFD}, input)))) {
            throw new Refused(0xAE);
        }
        return new Reply(0x90, CardCrypto.macT(proximityKey, CardCrypto.cat(new byte[] {(byte) 0x90}, input)));
    }

    /** Addr 00: the originality signature, enciphered in a session. */
    private Reply readSig(byte[] cmd) {
        if (openExact(0x3C, cmd, 1, Mode.FULL)[0] != 0) {
            throw new Refused(0x9E);
        }
        return ok(signature, Mode.FULL);
    }

    /** The UID, enciphered; in a session only. */
    private Reply getCardUid(byte[] cmd) {
        requireSession();
        openExact(0x51, cmd, 0, Mode.FULL);
        return ok(uid, Mode.FULL);
    }

    /** Whether SetConfiguration applies with this application's master key (the PICC's; a preset may differ). */
    protected boolean configures(Application a) {
        return a == picc;
    }

    /** The data length of a SetConfiguration option, -1 if the card has no such option. */
    protected int optionLength(int option) {
        switch (option) {
            case 0x00: // PICC configuration: bit 1 random ID
            case 0x0B: // hardware configuration: bit 0 strong back modulation
                return 1;
            case 0x04: // secure messaging configuration
                return 2;
            case 0x05: // capability data: PDCap2.1 (bit 1 LRP) at 4, PDCap2.5 and 2.6 at 8 and 9
                return 10;
            case 0x0A: // failed authentication counter: enabled ‖ limit ‖ decrement
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Option ‖ data enciphered, with the configuring application's master key, its configuration
     * changeable (KS1 bit 3); LRP mode once set stays.
     */
    private Reply setConfiguration(byte[] cmd) {
        if (!configures(app) || session == null || session.keyNo() != 0) {
            throw new Refused(0xAE);
        }
        if ((app.ks1 & 0x08) == 0) {
            throw new Refused(0x9D);
        }
        byte[] b = open(0x5C, cmd, 1, Mode.FULL);
        int length = optionLength(b[0] & 0xFF);
        if (length < 0) {
            throw new Refused(0x9E);
        }
        if (b.length != 1 + length) {
            throw new Refused(0x7E);
        }
        configuration.put(b[0] & 0xFF, Arrays.copyOfRange(b, 1, b.length));
        lrp |= b[0] == 0x05 && (b[5] & 0x02) != 0;
        return ok(new byte[0], Mode.MAC);
    }

    boolean lrp() {
        return lrp;
    }

    /** TTPermStatus ‖ TTCurrStatus of a card with a tamper loop, else null. */
    byte[] tamperStatus() {
        return null;
    }

    /** FileNo: SDMReadCtr ‖ 00 00 of an SDM file, free (plain) or with the SDMCtrRet key (full). */
    private Reply getFileCounters(byte[] cmd) {
        CardFile f = app.file(cmd.length > 0 ? cmd[0] : 0);
        int right = f instanceof SdmFile ? ((SdmFile) f).counterRight() : 0xF;
        if (right == 0xF) {
            throw new Refused(0x9D);
        }
        Mode mode = right == 0xE ? Mode.PLAIN : Mode.FULL;
        if (mode == Mode.FULL && (session == null || session.keyNo() != right)) {
            throw new Refused(0xAE);
        }
        openExact(0xF6, cmd, 1, mode);
        return ok(((SdmFile) f).counters(), mode);
    }

    // ---- selection ----

    /** Selects an application (or the PICC level): the authentication ends. */
    private void select(Application a) {
        session = null;
        resetFiles();
        app = a;
        app2 = null;
        ef = null;
        resetFiles();
    }

    private void resetFiles() {
        for (CardFile f : app.files.values()) {
            f.reset();
        }
    }

    // ---- ISO/IEC 7816-4 commands ----

    /** Runs an ISO command; its data (SW 9000 is added), or {@link Refused} with the status word. */
    protected byte[] iso(int ins, int p1, int p2, byte[] data, int le) {
        switch (ins) {
            case 0xA4:
                return isoSelect(p1, p2, data);
            case 0xB0:
                return readBinary(p1, p2, le);
            case 0xD6:
                return updateBinary(p1, p2, data);
            default:
                throw new Refused(0x6D00);
        }
    }

    /** Selects by DF name (answering with the FCI, the content of file 1F, unless P2 asks for none) or file id. */
    private byte[] isoSelect(int p1, int p2, byte[] data) {
        if (p1 == 0x04) {
            Application a = Arrays.equals(data, picc.dfName) ? picc : null;
            for (Application c : apps.values()) {
                if (c.dfName != null && c.dfName.length > 0 && Arrays.equals(c.dfName, data)) {
                    a = c;
                }
            }
            if (a == null) {
                throw new Refused(0x6A82);
            }
            select(a);
            CardFile fci = a.files.get(0x1F);
            return (p2 & 0x0C) == 0 && fci instanceof DataFile ? ((DataFile) fci).content() : new byte[0];
        }
        if ((p1 != 0x00 && p1 != 0x02) || data.length != 2) {
            throw new Refused(0x6A86);
        }
        int fid = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        if (p1 == 0x00) {
            Application a = fid == picc.isoFid ? picc : null;
            for (Application c : apps.values()) {
                if (c.isoFid == fid) {
                    a = c;
                }
            }
            if (a != null) {
                select(a);
                return new byte[0];
            }
        }
        for (CardFile f : app.files.values()) {
            if (app != picc && f.isoFid == fid) {
                resetFiles();
                ef = f;
                return new byte[0];
            }
        }
        throw new Refused(0x6A82);
    }

    /**
     * The data file P1 names by short file id (bit 8 set; bits 5-1, as ISO/IEC 7816-4 has it, the
     * low five bits of the file's ISO file id), else the current EF.
     */
    private DataFile isoFile(int p1) {
        if ((p1 & 0x80) != 0) {
            ef = null;
            for (CardFile f : app.files.values()) {
                if (app != picc && f.isoFid >= 0 && (f.isoFid & 0x1F) == (p1 & 0x1F)) {
                    ef = f;
                }
            }
            if (ef == null) {
                throw new Refused(0x6A82);
            }
        }
        if (ef == null) {
            throw new Refused(0x6986);
        }
        if (!(ef instanceof DataFile)) {
            throw new Refused(0x6981);
        }
        return (DataFile) ef;
    }

    /** ISO commands have no secure messaging: free access, or plain files under the key's session. */
    private boolean isoMay(CardFile f, int right) {
        return right == 0xE || (session != null && right == session.keyNo() && f.mode() == Mode.PLAIN);
    }

    private byte[] readBinary(int p1, int p2, int le) {
        DataFile f = isoFile(p1);
        if (!isoMay(f, f.read()) && !isoMay(f, f.readWrite())) {
            throw new Refused(0x6982);
        }
        int off = (p1 & 0x80) != 0 ? p2 : (p1 << 8) | p2;
        int n = le <= 0 ? Math.min(256, f.data.length - off) : le;
        if (off > f.data.length || off + n > f.data.length) {
            throw new Refused(0x6B00);
        }
        byte[] content = f.content();
        if (content == null) {
            throw new Refused(0x6982);
        }
        count();
        return Arrays.copyOfRange(content, off, off + n);
    }

    private byte[] updateBinary(int p1, int p2, byte[] data) {
        DataFile f = isoFile(p1);
        if (!isoMay(f, f.write()) && !isoMay(f, f.readWrite())) {
            throw new Refused(0x6982);
        }
        int off = (p1 & 0x80) != 0 ? p2 : (p1 << 8) | p2;
        if (data.length == 0) {
            throw new Refused(0x6700);
        }
        if (off + data.length > f.data.length) {
            throw new Refused(0x6B00);
        }
        f.write(off, data);
        count();
        return new byte[0];
    }

    /** In an EV2 session every command counts, the ISO ones too (the library counts them). */
    private void count() {
        if (session instanceof Ev2Session) {
            session.seal(new byte[0], Mode.PLAIN);
        }
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }
}
