/*
 * Stand-in for a MIFARE DESFire EV3 / EV3C card (a device that can't be had here): a preset of the
 * simulated DESFire-family PICC (DesfireCard) as the public DESFire EV3 datasheet describes it; the
 * EV3C's MIFARE Classic mapping commands are modelled on what the card library sends.
 */
package card;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import card.SecureChannel.Mode;

/**
 * A simulated DESFire EV3 8K: an empty PICC level as DesfireCard's, and StandardData files that take
 * Secure Dynamic Messaging ({@link SdmFile}). The EV3C (its PICC master key AES) also maps MIFARE
 * Classic blocks onto files (CreateMFCMapping, licensed with the MFC license MAC key), copies a
 * mapped file into another whose restore source it is (RestoreTransfer) and keeps MIFARE Classic
 * update restrictions (RestrictMFCUpdate). Its PICC holds the MFC kill key (31h) and the MFC license
 * MAC key (32h), AES, all zero; an authentication with the kill key ends the MIFARE Classic part for
 * good: these commands and changes of those keys are then refused.
 */
public final class DesfireEv3Card extends DesfireCard {

    private static final int KILL_KEY = 0x31;
    private static final int LICENSE_MAC_KEY = 0x32;

    private final boolean classic;
    private boolean killed;
    /** Mapped files with their restore source file number (-1: none). */
    private final Map<CardFile, Integer> mapped = new HashMap<>();
    private byte[] restriction;

    public DesfireEv3Card(boolean classic) {
        // Hardware and software: vendor NXP, DESFire, EV3 (33h) / 03h, 8 KB (1Ah), protocol
        super(randomUid(), classic ? "04010133001A04" + "04010103001A04" : "04010133001A05" + "04010103001A05",
                classic ? AES : TDES);
        this.classic = classic;
        if (classic) {
            picc.keys = Arrays.copyOf(picc.keys, LICENSE_MAC_KEY + 1);
            picc.keyVersions = Arrays.copyOf(picc.keyVersions, LICENSE_MAC_KEY + 1);
            picc.keys[KILL_KEY] = new byte[16];
            picc.keys[LICENSE_MAC_KEY] = new byte[16];
        }
    }

    @Override
    protected void authenticated(int keyNo) {
        killed |= classic && selected() == picc && keyNo == KILL_KEY;
    }

    @Override
    protected DataFile newDataFile(Application a, int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
        return new SdmFile(this, a, fileNo, isoFid, size, option, ar0, ar1);
    }

    @Override
    protected Reply command(int ins, byte[] cmd) {
        if (killed && (ins == 0xCF || ins == 0xB1 || ins == 0xBF || (ins == 0xC4 && selected() == picc
                && cmd.length > 0 && (cmd[0] & 0x3F) >= KILL_KEY))) {
            throw new Refused(0x9D);
        }
        if (classic && ins == 0xCF) {
            return createMfcMapping(cmd);
        }
        if (classic && ins == 0xB1) {
            return restoreTransfer(cmd);
        }
        if (classic && ins == 0xBF) {
            return restrictMfcUpdate(cmd);
        }
        return super.command(ins, cmd);
    }

    /**
     * FileNo (bit 7: secondary application) ‖ FileOption (bit 2: a restore source follows) ‖ n ‖
     * n MFC block numbers [‖ RestoreSource] ‖ MFCLicense (n ‖ n × (block ‖ option)), then the
     * license MAC enciphered: MACt(license MAC key, 01 ‖ MFCLicense). The StandardData file, 16
     * bytes a block, then mirrors the blocks. Needs the application master key.
     */
    private Reply createMfcMapping(byte[] cmd) {
        Application a = selected();
        requireMasterKeyUnless(a, 0);
        int n = cmd.length > 2 ? cmd[2] & 0xFF : 0;
        boolean restore = cmd.length > 1 && (cmd[1] & 0x04) != 0;
        int header = 4 + 3 * n + (restore ? 1 : 0);
        byte[] b = open(0xCF, cmd, header, Mode.FULL);
        if (n == 0 || b.length != header + 8) {
            throw new Refused(0x7E);
        }
        byte[] license = Arrays.copyOfRange(b, header - 1 - 2 * n, header);
        for (int i = 0; i < n; i++) {
            if (license[0] != n || license[1 + 2 * i] != b[3 + i]) {
                throw new Refused(0x9E);
            }
        }
        byte[] mac = CardCrypto.macT(picc.keys[LICENSE_MAC_KEY], CardCrypto.cat(new byte[] {0x01}, license));
        if (!Arrays.equals(mac, Arrays.copyOfRange(b, header, header + 8))) {
            throw new Refused(0x1E);
        }
        CardFile f = a.file((byte) (b[0] & 0x1F));
        if (!(f instanceof DataFile) || ((DataFile) f).data.length < 16 * n) {
            throw new Refused(0x9E);
        }
        mapped.put(f, restore ? a.file(b[3 + n]).fileNo : -1);
        return ok(new byte[0], Mode.MAC);
    }

    /** Source ‖ Target (bit 7 of each: their communication settings): the mapped source's data go to the target. */
    private Reply restoreTransfer(byte[] cmd) {
        byte[] b = open(0xB1, cmd, 2, Mode.MAC);
        if (b.length != 2) {
            throw new Refused(0x7E);
        }
        DataFile from = (DataFile) selected().file((byte) (b[0] & 0x1F));
        DataFile to = (DataFile) selected().file((byte) (b[1] & 0x1F));
        if (!mapped.containsKey(from) || !Integer.valueOf(from.fileNo).equals(mapped.get(to))
                || from.data.length != to.data.length) {
            throw new Refused(0x9D);
        }
        to.write(0, from.content());
        return ok(new byte[0], Mode.MAC);
    }

    /**
     * Format 00 ‖ 8-byte block bit map, or 01 ‖ n ‖ flags ‖ n value block pairs (2 bytes each);
     * then the block to update, and its parameters enciphered. Needs the application master key.
     */
    private Reply restrictMfcUpdate(byte[] cmd) {
        requireMasterKeyUnless(selected(), 0);
        int header = cmd.length < 2 || (cmd[0] & 0xFF) > 1 ? 0 : cmd[0] == 0 ? 10 : 4 + 2 * (cmd[1] & 0xFF);
        if (header == 0) {
            throw new Refused(0x9E);
        }
        byte[] b = open(0xBF, cmd, header, Mode.FULL);
        if (b.length <= header) {
            throw new Refused(0x7E);
        }
        restriction = b;
        return ok(new byte[0], Mode.MAC);
    }
}
