/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: an application's key
 * set, as the public DESFire EV2 datasheet describes key sets.
 */
package card;

/**
 * A key set of an application besides the active one: InitializeKeySet gives it a key type and
 * zero keys, ChangeKeyEV2 its keys, FinalizeKeySet its version; RollKeySet makes it the active one.
 */
final class KeySet {
    final int type;
    final byte[][] keys;
    final int[] versions;
    int version;
    boolean finalized;

    KeySet(int type, int count) {
        this.type = type;
        keys = new byte[count][DesfireCard.keyLength(type)];
        versions = new int[count];
    }
}
