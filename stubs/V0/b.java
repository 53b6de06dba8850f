package V0;

/** Stand-in for the hex formatter the card screen calls on a card's version bytes. */
public final class b {

    /** The first count bytes as hex, upper case when asked. */
    public static String a(byte[] bytes, int count, boolean upperCase) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < count && i < bytes.length; i++) hex.append(String.format(upperCase ? "%02X" : "%02x", bytes[i]));
        return hex.toString();
    }
}
