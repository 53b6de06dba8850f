package app.core;

/** The link the card library sends its commands over; {@code h_2} is the implementation. */
public interface ApduTransport {

    /** Sends one command to the card and returns its answer, status word included. */
    byte[] n(byte[] apdu);
}
