/*
 * Stand-in for a MIFARE DESFire EV3 / EV3C card (a device that can't be had here): a preset of the
 * simulated DESFire-family PICC (DesfireCard) as the public DESFire EV3 datasheet describes it.
 */
package card;

/**
 * A simulated DESFire EV3 8K (EV3C: with the MIFARE Classic compatibility): an empty PICC level as
 * DesfireCard's, and StandardData files that take Secure Dynamic Messaging ({@link SdmFile}).
 */
public final class DesfireEv3Card extends DesfireCard {

    public DesfireEv3Card(boolean classic) {
        // Hardware and software: vendor NXP, DESFire, EV3 (33h) / 03h, 8 KB (1Ah), protocol
        super(randomUid(), classic ? "04010133001A04" + "04010103001A04" : "04010133001A05" + "04010103001A05", TDES);
    }

    @Override
    protected DataFile newDataFile(Application a, int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
        return new SdmFile(a, getUid(), fileNo, isoFid, size, option, ar0, ar1);
    }
}
