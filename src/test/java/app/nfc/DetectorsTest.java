package app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.error.ChannelException;
import app.error.TagRejectedException;
import app.nfc.auth.TagAuthenticator;
import card.MifareClassicTag;
import console.NfcField;

/**
 * The detectors app.nfc.l_2 runs on the simulated Type 2 and MIFARE Classic tags
 * (console.NfcField holds them to the phone), and the MIFARE Classic originality check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NfcField.Link.class, NfcField.Frames.class})
public class DetectorsTest {

    /** The tag held to the phone: l_2 opens its session, and its detectors' licence checks refuse. */
    static CardSession refused(Tag tag) {
        assertThrows(ChannelException.class, () -> l_2.d(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag)));
        return l_2.e();
    }

    /** A detector run behind those checks on the tag of that kind. */
    static CardType behind(TagHandler detector, String kind) throws Exception {
        detector.tag = NfcField.hold(kind);
        return detector.buildResponse(refused(detector.tag));
    }

    @Test
    public void theLicenceChecksRefuseAndTheDetectorsBehindThemTellTheKinds() throws Exception {
        // l_2 on an NFC-A tag: a Classic is told by its SAK though it answers no MIFARE Plus probe;
        // on the others the Type 2 detector's licence check refuses (as DESFireFactory's does on
        // ISO-DEP tags)
        PlusCardDetector plus = new PlusCardDetector();
        plus.tag = NfcField.hold("classic4k");
        assertEquals(CardType.MIFARE_CLASSIC, l_2.d(new Intent().putExtra(NfcAdapter.EXTRA_TAG, plus.tag)));
        assertThrows(ChannelException.class, () -> plus.buildResponse(l_2.e()));
        // Ultralight's UID probe (first UID byte 34h) connects before its READ
        StringDecoder probe = new StringDecoder();
        probe.tag = NfcField.hold(MifareClassicTag.of("classic", new byte[] {0x34, 0x12, 0x56, 0x78}));
        l_2.d(new Intent().putExtra(NfcAdapter.EXTRA_TAG, probe.tag));
        assertEquals(CardType.UNSUPPORTED, probe.buildResponse(l_2.e()));
        assertThrows(ChannelException.class, () -> behind(new IsoDepTagDetector(), ""));

        // behind them: Ultralight AES by its version, Ultralight, NTAG203 (read again after the
        // authentication halted it) and Ultralight C by their answers
        assertEquals(CardType.ULTRALIGHT_AES, behind(new StringDecoder(), "ultralightaes"));
        assertEquals(CardType.UNSUPPORTED, behind(new StringDecoder(), "ntag213"));
        TagTypeDetector2 type2 = new TagTypeDetector2();
        type2.tag = NfcField.hold("ultralight");
        assertEquals(CardType.ULTRALIGHT, type2.detectFallback(refused(type2.tag)));
        type2.tag = NfcField.hold("ntag203");
        assertEquals(CardType.NTAG203, type2.detectFallback(refused(type2.tag)));
        type2.tag = NfcField.hold("ultralightc");
        assertEquals(CardType.ULTRALIGHT_C, type2.detectFallback(refused(type2.tag)));
    }

    /** The originality check on a Classic with that UID: its answer, with the failure it logged. */
    static boolean check(byte[] uid, Class<? extends Exception> failure) throws Exception {
        TagAuthenticator check = new TagAuthenticator(MifareClassic.get(NfcField.hold(MifareClassicTag.of("classic", uid))));
        ShadowLog.clear();
        boolean original = check.authenticate();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> failure.isInstance(log.throwable)));
        return original;
    }

    @Test
    public void theClassicOriginalityCheckEndsWithoutItsStrippedKey() throws Exception {
        // block 0 needs the sector's key, so the serial is the tag's id: one whose first byte ends in F is rejected
        assertFalse(check(new byte[] {0x0F, 0x12, 0x34, 0x56}, TagRejectedException.class));
        // another is read up to the signature sector, whose key B is stripped text: no key to give
        assertFalse(check(new byte[] {0x00, 0x12, 0x34, 0x56}, ArrayIndexOutOfBoundsException.class));
    }
}
