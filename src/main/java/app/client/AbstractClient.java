package app.client;

import app.exchange.ExchangeContext;
import crypto.codec.Logger2;

/** A protocol client over a card session: its log and its exchange context. */
public abstract class AbstractClient {
    public static int position = 1;
    public static int counter;

    public final Logger2 config;
    public final ExchangeContext client;

    protected AbstractClient(Logger2 config, ExchangeContext client) {
        this.config = config;
        this.client = client;
    }
}
