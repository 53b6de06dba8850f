package app.strings;

/**
 * GetVersion answers of further Ultralight chips, with the detector's branch counter. The tables
 * are not in this tree (left empty, like the stripped data).
 */
public final class ViewConstants {
    public static final byte[] firstBytes = {};
    public static final byte[] secondBytes = {};
    public static final byte[] thirdBytes = {};
    public static final byte[] fourthBytes = {};
    public static int state;

    private ViewConstants() {
    }
}
