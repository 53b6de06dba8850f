package app.client;

import app.exchange.ExchangeContext;

/** The first exchange with a MIFARE Plus card: GetVersion (0x60). */
public final class Handshake {

    private Handshake() {
    }

    public static RequestFrame buildRequest(ExchangeContext context) {
        return new RequestFrame(new byte[]{0x60});
    }
}
