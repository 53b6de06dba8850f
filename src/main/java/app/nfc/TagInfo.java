package app.nfc;

/** The tapped tag's identity as the reader saw it. */
public final class TagInfo {
    public final byte[] uid;

    public TagInfo(byte[] uid) {
        this.uid = uid;
    }
}
