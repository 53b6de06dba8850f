package ndef;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

/** An {@link NdefMessage} passed to and from the card library. */
public class NdefMessageWrapper implements NdefPayload {
    public final NdefMessage message;

    /** Parses the bytes of an NDEF message read from a tag. */
    public NdefMessageWrapper(byte[] bytes) {
        try {
            this.message = new NdefMessage(bytes);
        } catch (FormatException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A message of the given records, in order. */
    public NdefMessageWrapper(NdefRecordWrapper first, NdefRecordWrapper... rest) {
        NdefRecord[] others = new NdefRecord[rest.length];
        for (int i = 0; i < rest.length; i++) {
            others[i] = rest[i].record;
        }
        this.message = new NdefMessage(first.record, others);
    }
}
