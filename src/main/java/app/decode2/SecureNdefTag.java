package app.decode2;

import com.google.android.material.datepicker.h_2;

import app.nfc.CardSession;
import app.nfc.CardType;
import app.nfc.TagInfo;
import ndef.NdefPayload;
import reader.NfcReader;

/**
 * An NFC Forum Type 2 tag (MIFARE Ultralight / NTAG family) in a card session: raw commands, READ
 * of four pages, WRITE of one page, the static lock bits and the capability container. The
 * subclasses set the memory map (the page fields) for their chip.
 */
public abstract class SecureNdefTag {
    public final CardSession context;
    public CardType type;
    /** Largest NDEF message the user memory holds, in bytes. */
    public int maxFrameSize;
    /** First page of the NDEF area, its last page, and the page window of the current sector. */
    public int baseIndex;
    public int attempts;
    public int upperBound;
    public int lowerBound;
    public int minLevel;
    /** Cached dynamic lock bytes and configuration page. */
    public byte[] uidBuffer;
    public byte[] pendingData;

    protected SecureNdefTag(CardSession context) {
        this.context = context;
    }

    /**
     * The memory map of the Ultralight and NTAG 21x chips: an NDEF area from page 4 to the last
     * user page. The NTAG I2C chips' maps are set by their classes.
     */
    protected void mapUserMemory(CardType type) {
        int lastUserPage;
        switch (type) {
            case ULTRALIGHT:
            case ULTRALIGHT_EV1_MF0UL11:
            case NTAG210:
                lastUserPage = 15;
                break;
            case ULTRALIGHT_EV1_MF0UL21:
                lastUserPage = 35;
                break;
            case ULTRALIGHT_C:
            case NTAG213:
                lastUserPage = 39;
                break;
            case NTAG215:
                lastUserPage = 129;
                break;
            case NTAG216:
                lastUserPage = 225;
                break;
            default:
                return;
        }
        baseIndex = 4;
        attempts = lastUserPage;
        upperBound = lastUserPage;
        minLevel = 2;
        maxFrameSize = (lastUserPage - 3) * 4;
    }

    public CardType getType() {
        return type;
    }

    public NfcReader getReader() {
        return (NfcReader) ((h_2) context.transport).k;
    }

    public byte[] getUID() {
        TagInfo info = getReader().getTagInfo();
        return info == null ? null : info.uid;
    }

    /** NXP tags have manufacturer code 04 in the first UID byte. */
    public boolean isNXP() {
        byte[] uid = getUID();
        return uid != null && uid.length > 0 && uid[0] == 0x04;
    }

    /** Sends a raw command to the tag and returns its answer. */
    public byte[] sendCommand(byte[] command) {
        return ((h_2) context.transport).n(command);
    }

    /** READ (0x30): the four pages (16 bytes) from the given page. */
    public byte[] transceive(int page) {
        return sendCommand(new byte[]{0x30, (byte) page});
    }

    /** WRITE (0xA2): one page of four bytes. */
    public void writeBlock(int page, byte[] data) {
        sendCommand(new byte[]{(byte) 0xA2, (byte) page, data[0], data[1], data[2], data[3]});
    }

    /** Whether a page 3-15 is locked by the static lock bits (bytes 2 and 3 of page 2). */
    public boolean verifyKeyFor(int page) {
        byte[] header = transceive(0);
        int lockBits = (header[10] & 0xFF) | (header[11] & 0xFF) << 8;
        return (lockBits >> page & 1) == 1;
    }

    /** Whether page 3 holds an NDEF capability container (magic number E1). */
    public boolean isNdefFormatted() {
        return transceive(3)[0] == (byte) 0xE1;
    }

    public abstract NdefPayload readNDEF();

    public abstract void writeNDEF(NdefPayload payload);
}
