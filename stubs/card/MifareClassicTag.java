/*
 * Stand-in for a physical NXP MIFARE Classic 1K or 4K tag (a device that can't be had here): a
 * simulated tag with its sectors, their keys and block 0, answering the frames Android's
 * MifareClassic hands the NFC controller. The controller's Crypto1 exchange is not simulated: a
 * sector opens when the key given equals the one in its trailer.
 */
package card;

import java.util.Arrays;

/**
 * A simulated MIFARE Classic in its transport configuration: block 0 holds the 4-byte UID, its
 * check byte, SAK and ATQA; every sector trailer holds key A FF..FF, access bits FF 07 80 69 and key
 * B FF..FF. AUTHENTICATE (60 key A, 61 key B: block, UID, key) opens the block's sector; READ (30)
 * gives a block of the open sector (key A reads as zeros), else the tag does not answer.
 */
public final class MifareClassicTag extends NfcATag {
    private final byte[][] blocks;
    private int openSector = -1;

    private MifareClassicTag(boolean fourK, byte[] uid) {
        super(uid, fourK ? 0x18 : 0x08, new byte[] {(byte) (fourK ? 0x02 : 0x04), 0x00});
        blocks = new byte[fourK ? 256 : 64][16];
        System.arraycopy(uid, 0, blocks[0], 0, 4);
        blocks[0][4] = (byte) (uid[0] ^ uid[1] ^ uid[2] ^ uid[3]);
        blocks[0][5] = (byte) getSak();
        System.arraycopy(getAtqa(), 0, blocks[0], 6, 2);
        for (int sector = 0; sector < (fourK ? 40 : 16); sector++) {
            byte[] trailer = blocks[trailer(sector)];
            Arrays.fill(trailer, (byte) 0xFF);
            System.arraycopy(new byte[] {(byte) 0xFF, 0x07, (byte) 0x80, 0x69}, 0, trailer, 6, 4);
        }
    }

    /** A new 1K (classic) or 4K (classic4k) tag with a random UID; null for another kind. */
    public static MifareClassicTag of(String kind) {
        return of(kind, randomUid(4));
    }

    /** A new 1K (classic) or 4K (classic4k) tag with that 4-byte UID; null for another kind. */
    public static MifareClassicTag of(String kind, byte[] uid) {
        return kind.equals("classic") || kind.equals("classic4k") ? new MifareClassicTag(kind.endsWith("4k"), uid) : null;
    }

    private static int sector(int block) {
        return block < 128 ? block / 4 : 32 + (block - 128) / 16;
    }

    private static int trailer(int sector) {
        return sector < 32 ? sector * 4 + 3 : 128 + (sector - 32) * 16 + 15;
    }

    @Override
    byte[] answer(byte[] frame) {
        int block = frame.length > 1 ? frame[1] & 0xFF : blocks.length;
        if (block >= blocks.length) return null;
        if ((frame[0] == 0x60 || frame[0] == 0x61) && frame.length == 12) {
            byte[] trailer = blocks[trailer(sector(block))];
            int keyAt = frame[0] == 0x60 ? 0 : 10;
            boolean match = Arrays.equals(frame, 2, 6, getUid(), 0, 4) && Arrays.equals(frame, 6, 12, trailer, keyAt, keyAt + 6);
            openSector = match ? sector(block) : -1;
            return match ? new byte[0] : null;
        }
        if (frame[0] == 0x30 && frame.length == 2 && sector(block) == openSector) {
            byte[] data = blocks[block].clone();
            if (block == trailer(openSector)) Arrays.fill(data, 0, 6, (byte) 0);
            return data;
        }
        return null;
    }

    @Override
    void reset() {
        openSector = -1;
    }
}
