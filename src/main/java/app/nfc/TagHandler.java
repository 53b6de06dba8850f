package app.nfc;

import android.nfc.Tag;

/** A detector of one card family: given the tapped {@link #tag}, tells which card type it is. */
public abstract class TagHandler {
    public final int kind;
    public Tag tag;

    protected TagHandler(int kind) {
        this.kind = kind;
    }

    public abstract CardType buildResponse(CardSession session);
}
