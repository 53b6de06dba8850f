package app.client;

/** One command frame of a protocol exchange. */
public final class RequestFrame {
    public final byte[] bytes;

    public RequestFrame(byte[] bytes) {
        this.bytes = bytes;
    }
}
