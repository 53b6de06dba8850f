package app.strings;

/** Answers the Ultralight AES check compares with. Not in this tree (left empty, like the stripped data). */
public final class ByteConstants {
    public static final byte[] firstBytes = {};
    public static final byte[] secondBytes = {};
    public static final byte[] thirdBytes = {};
    public static final byte[] fourthBytes = {};

    private ByteConstants() {
    }
}
