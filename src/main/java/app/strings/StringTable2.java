package app.strings;

/**
 * GetVersion answers of two Ultralight EV1 chips, with the detector's branch counters. The tables
 * are not in this tree (left empty, like the stripped data).
 */
public final class StringTable2 {
    public static final byte[] firstBytes = {};
    public static final byte[] secondBytes = {};
    public static int state = 1;
    public static int step;

    private StringTable2() {
    }
}
