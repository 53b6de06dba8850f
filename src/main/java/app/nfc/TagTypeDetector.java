/*
 * Tells MIFARE Classic and MIFARE Plus cards apart. A SAK of 8 or 24 marks the card as Classic.
 * Then three commands go to the card, and if the third answer has bytes 1 and 2 equal to 4 and 2,
 * byte 4 picks Plus EV1 (17) or Plus EV2 (34). Any exception keeps the type found so far.
 */
package app.nfc;

import android.nfc.tech.NfcA;
import app.core.ApduTransport;
import app.decode.StringDecoder;
import com.google.android.material.datepicker.h_2;

public final class TagTypeDetector extends TagHandler {
    public TagTypeDetector() {
        super(0);
    }

    @Override
    public final CardType buildResponse(CardSession session) {
        CardType detected = CardType.UNKNOWN;
        try {
            // Uses the tag field, not the session, to reach the NfcA technology.
            NfcA nfcA = NfcA.get(tag);
            short sak = nfcA.getSak();
            if (sak != 24 && sak != 8) {
            } else {
                detected = CardType.MIFARE_CLASSIC;
            }
            ApduTransport transport = session.transport;
            byte[] cmd = StringDecoder.concatAll(new byte[0][]);
            byte[] resp = ((h_2) transport).n(cmd);
            ((h_2) session.transport).n(resp);
            byte[] resp2 = ((h_2) session.transport).n(new byte[0]);
            // An answer shorter than five bytes throws ArrayIndexOutOfBoundsException here, which
            // the catch below absorbs, so the SAK-based result stands.
            if (resp2[1] != 4 || resp2[2] != 2) {
            } else if (resp2[4] == 17) {
                detected = CardType.MIFARE_PLUS_EV1;
            } else if (resp2[4] == 34) {
                detected = CardType.MIFARE_PLUS_EV2;
            }
        } catch (Exception e) {
            // A Classic (by its SAK) that answers no MIFARE Plus probe stays a Classic.
        }
        return detected;
    }

    public TagTypeDetector(int unused) {
        super(0);
    }
}
