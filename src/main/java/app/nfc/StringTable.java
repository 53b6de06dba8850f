package app.nfc;

import java.util.HashMap;
import java.util.Map;

/** Names of the MIFARE Plus status codes, for error texts. The names are not in this tree. */
public final class StringTable {
    public static final Map<Byte, String> typeNames = new HashMap<>();

    private StringTable() {
    }
}
