/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a BackupData file.
 */
package card;

/**
 * A BackupData file: writes go to a working copy that CommitTransaction makes the file's data and
 * AbortTransaction (or a new selection) drops; reads see the committed data.
 */
final class BackupFile extends DataFile {
    private final byte[] committed;

    BackupFile(int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
        super(fileNo, isoFid, size, option, ar0, ar1);
        committed = new byte[size];
    }

    @Override
    int type() {
        return 0x01;
    }

    @Override
    int allocation() {
        return 2 * data.length;
    }

    @Override
    byte[] content() {
        return committed.clone();
    }

    @Override
    void commit() {
        System.arraycopy(data, 0, committed, 0, data.length);
    }

    @Override
    void reset() {
        System.arraycopy(committed, 0, data, 0, data.length);
    }
}
