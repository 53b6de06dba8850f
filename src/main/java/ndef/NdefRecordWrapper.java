package ndef;

import android.nfc.NdefRecord;

/** One record of an {@link NdefMessageWrapper}. */
public class NdefRecordWrapper {
    public final NdefRecord record;

    public NdefRecordWrapper(NdefRecord record) {
        this.record = record;
    }
}
