package app.codec;

import app.nfc.CardSession;

/** A command run over a card session. */
public abstract class CardCommand {
    public final CardSession provider;

    public CardCommand(CardSession session) {
        this.provider = session;
    }

    /** The two byte strings joined. */
    public static byte[] combine(byte[] first, byte[] second) {
        return CardSession.getProvider().joinBytes(first, second);
    }
}
