/*
 * Stand-in for a physical NFC-A tag without ISO-DEP (a device that can't be had here): the part
 * the simulated Type 2 and MIFARE Classic tags share, its identity as the phone's field sees it
 * (UID, SAK, ATQA), its selection and its answers to frames.
 */
package card;

import java.io.IOException;
import java.security.SecureRandom;

public abstract class NfcATag {
    static final SecureRandom RANDOM = new SecureRandom();

    private final byte[] uid;
    private final short sak;
    private final byte[] atqa;
    private boolean halted;

    NfcATag(byte[] uid, int sak, byte[] atqa) {
        this.uid = uid;
        this.sak = (short) sak;
        this.atqa = atqa;
    }

    /** A random UID of that length; a 7-byte one starts with the NXP manufacturer code 04. */
    static byte[] randomUid(int length) {
        byte[] id = new byte[length];
        RANDOM.nextBytes(id);
        if (length == 7) id[0] = 0x04;
        return id;
    }

    public byte[] getUid() {
        return uid.clone();
    }

    public short getSak() {
        return sak;
    }

    public byte[] getAtqa() {
        return atqa.clone();
    }

    /** Selects the tag again; what an earlier selection set up (an authentication, a halt) is gone. */
    public void connect() {
        halted = false;
        reset();
    }

    /**
     * Answers one frame; a NAK or no answer is the IOException Android gives for both, and after a
     * NAK the tag is halted: it answers nothing until it is selected again (an empty frame is not
     * sent, so it halts nothing).
     */
    public byte[] transceive(byte[] frame) throws IOException {
        byte[] answer = frame.length > 0 && !halted ? answer(frame) : null;
        halted |= frame.length > 0 && answer == null;
        if (answer == null) throw new IOException("Transceive failed");
        return answer;
    }

    /** The tag's answer to a frame, null for a NAK or none. */
    abstract byte[] answer(byte[] frame);

    void reset() {
    }
}
