package app.nfc.auth;

import android.nfc.tech.MifareClassic;

import java.io.IOException;

import app.nfc.CardType;

/** A MIFARE Classic card over Android's {@link MifareClassic} link. */
public abstract class MifareCard {
    public static int branchCounter;
    public static int branchState = 1;

    public final MifareClassic classic;

    protected MifareCard(MifareClassic classic) {
        this.classic = classic;
    }

    public abstract CardType getCardType();

    /** Reads one 16-byte block, connecting first when needed. */
    public byte[] readBlock(int block) throws IOException {
        if (!classic.isConnected()) {
            classic.connect();
        }
        return classic.readBlock(block);
    }

    /** Authenticates a sector with its key B; throws when the card refuses the key. */
    public void authenticateKeyB(int sector, byte[] key) throws IOException {
        if (!classic.isConnected()) {
            classic.connect();
        }
        if (!classic.authenticateSectorWithKeyB(sector, key)) {
            throw new IOException("sector " + sector + " refused key B");
        }
    }

    public byte[] getTagId() {
        return classic.getTag().getId();
    }
}
