package app.nfc;

/** Two bytes, e.g. an ISO 7816 status word used as a map key. */
public final class BytePair {
    public final byte first;
    public final byte second;

    public BytePair(byte first, byte second) {
        this.first = first;
        this.second = second;
    }
}
