package app.exchange;

import app.nfc.CardSession;

/** The session a protocol exchange runs in. */
public final class ExchangeContext {
    public final CardSession session;

    public ExchangeContext(CardSession session) {
        this.session = session;
    }
}
