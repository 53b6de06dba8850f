package app.client;

/** The card's answer to a request frame, status stripped; with the exchange's branch counters. */
public final class Packet {
    public static int offset = 1;
    public static int rotation;

    public final byte[] payload;

    public Packet(byte[] payload) {
        this.payload = payload;
    }
}
