package app.decode2;

import app.nfc.CardSession;
import app.nfc.CardType;

/**
 * The card screen's tag factory state (R8 named it j_2): the two counters its branches keep (d
 * stays odd, c even), and the handler of NTAG210 tags.
 */
public final class j_2 {
    public static int c;
    public static int d = 1;

    /** The counters start a tag's bookkeeping from where they stand; nothing is reset. */
    public static void b() {
    }

    public static SecureNdefTag c(CardSession session) {
        return new UltralightTag(session, CardType.NTAG210);
    }
}
