package app.strings;

/** Branch counters of the Ultralight/NTAG detector's signature checks. */
public final class StringTable {
    public static int state;
    public static int step = 1;

    private StringTable() {
    }
}
