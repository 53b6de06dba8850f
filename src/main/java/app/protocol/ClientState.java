package app.protocol;

/**
 * State of the MIFARE Plus detector's protocol client: its instance and branch counters, and the
 * detector's string decoders, which are not in this tree and yield "".
 */
public final class ClientState {
    public static int primary;
    public static int secondary = 1;
    public static ClientState instance;

    public final int mode;

    public ClientState(int mode) {
        this.mode = mode;
    }

    public static void decodeChars(char key, int length, int offset, Object[] out) {
        out[0] = "";
    }

    public static void decodeText(String encoded, int offset, Object[] out) {
        out[0] = "";
    }
}
