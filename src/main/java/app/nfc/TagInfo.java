package app.nfc;

/** The tapped tag as the reader saw it when it answered the field. */
public final class TagInfo {
    public final byte[] uid;
    public final byte[] atqa;
    public final short sak;
    public final byte[] historicalBytes;
    public final int maxTransceiveLength;

    public TagInfo(byte[] uid, byte[] atqa, short sak, byte[] historicalBytes, int maxTransceiveLength) {
        this.uid = uid;
        this.atqa = atqa;
        this.sak = sak;
        this.historicalBytes = historicalBytes;
        this.maxTransceiveLength = maxTransceiveLength;
    }
}
