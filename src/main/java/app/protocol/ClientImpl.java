package app.protocol;

import app.client.AbstractClient;
import app.exchange.ExchangeContext;
import app.nfc.CardSession;

/** The MIFARE Plus protocol client of a session. Its string decoders are not in this tree and yield "". */
public final class ClientImpl extends AbstractClient {

    public ClientImpl(CardSession session) {
        super(session.channel, new ExchangeContext(session));
    }

    public static void decodeInts(int[] encoded, Object[] out) {
        out[0] = "";
    }

    public static void decodeMixed(int first, int second, int third, byte key, short shift, Object[] out) {
        out[0] = "";
    }
}
