package reader;

import app.nfc.TagInfo;

/** The card reader behind the APDU transport: an ISO-DEP or NFC-A link to the tapped tag. */
public interface NfcReader {

    /** Sends raw bytes to the tag and returns its answer (data followed by the status word). */
    byte[] transceive(byte[] command);

    void connect();

    void close();

    boolean isConnected();

    /** Sets the transceive timeout in milliseconds. */
    void setTimeout(long millis);

    TagInfo getTagInfo();

    CardInfo getCardInfo();

    /** What the tag told about itself when it answered the field: its historical bytes. */
    final class CardInfo {
        public final byte[] bytes;

        public CardInfo(byte[] bytes) {
            this.bytes = bytes;
        }
    }
}
