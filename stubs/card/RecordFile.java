/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a linear or cyclic
 * record file.
 */
package card;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear (full when it holds its maximum) or cyclic (keeping the newest maximum - 1, the oldest
 * overwritten) record file. The first WriteRecord of a transaction adds a zeroed record that the
 * transaction's writes fill; UpdateRecord changes a kept record, ClearRecordFile empties the file;
 * CommitTransaction keeps the changes, AbortTransaction (or a new selection) drops them.
 */
final class RecordFile extends CardFile {
    private final boolean cyclic;
    private final int size;
    private final int max;
    private final List<byte[]> records = new ArrayList<>();
    private List<byte[]> working = new ArrayList<>();
    private boolean added;

    RecordFile(int fileNo, int isoFid, int option, int ar0, int ar1, int size, int max, boolean cyclic) {
        super(fileNo, isoFid, option, ar0, ar1);
        if (size == 0 || max < (cyclic ? 2 : 1)) {
            throw new DesfireCard.Refused(0x9E);
        }
        this.cyclic = cyclic;
        this.size = size;
        this.max = max;
    }

    @Override
    int type() {
        return cyclic ? 0x04 : 0x03;
    }

    @Override
    byte[] typeSettings() {
        return CardCrypto.cat(CardCrypto.le(size, 3), CardCrypto.le(max, 3), CardCrypto.le(records.size(), 3));
    }

    @Override
    int allocation() {
        return size * max;
    }

    int recordSize() {
        return size;
    }

    /** WriteRecord: data at the offset of this transaction's new record. */
    void write(int offset, byte[] data) {
        if (offset + data.length > size) {
            throw new DesfireCard.Refused(0xBE);
        }
        if (!added) {
            if (!cyclic && working.size() >= max) {
                throw new DesfireCard.Refused(0xBE);
            }
            working.add(new byte[size]);
            added = true;
        }
        System.arraycopy(data, 0, working.get(working.size() - 1), offset, data.length);
    }

    /** UpdateRecord: data at the offset of a kept record (0 the newest). */
    void update(int recordNo, int offset, byte[] data) {
        if (recordNo >= working.size() || offset + data.length > size) {
            throw new DesfireCard.Refused(0xBE);
        }
        int i = working.size() - 1 - recordNo;
        byte[] record = working.get(i).clone();
        System.arraycopy(data, 0, record, offset, data.length);
        working.set(i, record);
    }

    void clear() {
        working.clear();
        added = false;
    }

    /** ReadRecords: count records (0 all) oldest first, the newest of them recordNo records back from the newest. */
    byte[] read(int recordNo, int count) {
        int n = records.size();
        if (recordNo >= n || count > n - recordNo) {
            throw new DesfireCard.Refused(0xBE);
        }
        int from = count == 0 ? 0 : n - recordNo - count;
        byte[] out = new byte[0];
        for (byte[] r : records.subList(from, n - recordNo)) {
            out = CardCrypto.cat(out, r);
        }
        return out;
    }

    @Override
    void commit() {
        while (working.size() > (cyclic ? max - 1 : max)) {
            working.remove(0);
        }
        records.clear();
        records.addAll(working);
        reset();
    }

    @Override
    void reset() {
        working = new ArrayList<>(records);
        added = false;
    }
}
