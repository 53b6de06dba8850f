package vision;

/** Stand-in for GMS vision's Barcode: the text a QR code holds. */
public class ScannedCode {
    public final String rawValue;

    public ScannedCode(String rawValue) {
        this.rawValue = rawValue;
    }
}
