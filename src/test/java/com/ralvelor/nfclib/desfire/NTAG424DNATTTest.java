/*
 * Checks the plain and tag-tamper NTAG 424 DNA classes against simulated tags, each reached
 * through a SimReader session. The first test compares version, UID, type and memory with what the
 * simulated tag holds. The second test must run in a fixed order: write an NDEF URL template,
 * select the application, authenticate, enable tamper, then set file settings whose offsets point
 * into that template. After that, each NDEF read returns the URL with the UID, counter, tamper
 * status and MAC filled in.
 */
package com.ralvelor.nfclib.desfire;

import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.hex;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.key;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.uri;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.nfc.CardType;
import card.Ntag424DnaTag;

@RunWith(RobolectricTestRunner.class)
public class NTAG424DNATTTest {

    // Version (NXP, subtype 02 or 08 for TT, UID at 14), UID, memory and type of both tags.
    @Test
    public void identifiesTags() {
        Ntag424DnaTag plain = new Ntag424DnaTag();
        NTAG424DNAImpl intag = new NTAG424DNAImpl(SimReader.session(plain));
        assertEquals(2, intag.getVersion()[2]);
        assertArrayEquals(plain.getUid(), intag.getUID());
        assertEquals(CardType.NTAG424_DNA, intag.getType());
        assertEquals(416, intag.getTotalMemory());

        // The seven-byte UID is given explicitly, and the true flag yields the TT variant: subtype
        // 8 and type NTAG424DNATT in the asserts below.
        Ntag424DnaTag tt = new Ntag424DnaTag(new byte[]{4, 1, 2, 3, 4, 5, 6}, true);
        NTAG424DNATTImpl ttag = new NTAG424DNATTImpl(SimReader.session(tt));
        byte[] version = ttag.getVersion();
        assertEquals(8, version[2]);
        assertTrue(ttag.isNXP());
        // Version bytes 14 to 20 carry the seven UID bytes, so they must equal both the tag's UID
        // and getUID().
        assertArrayEquals(tt.getUid(), Arrays.copyOfRange(version, 14, 21));
        assertArrayEquals(tt.getUid(), ttag.getUID());
        assertEquals(CardType.NTAG424DNATT, ttag.getType());
        assertEquals(416, ttag.getTotalMemory());
    }

    // Tag tamper: invalid until configured, then closed; TT file settings mirror the status with
    // UID and counter under the SDM MAC; once the loop opens, both statuses read open.
    @Test
    public void reportsAndMirrorsTamperStatus() {
        Ntag424DnaTag tag = new Ntag424DnaTag(new byte[]{4, 1, 2, 3, 4, 5, 6}, true);
        NTAG424DNATTImpl ttag = new NTAG424DNATTImpl(SimReader.session(tag));
        // The zero placeholders set the field widths: 14 hex digits for the 7-byte UID, 6 for a
        // 3-byte counter, 2 status characters and 16 hex digits for an 8-byte MAC.
        String rest = "x.invalid/?u=" + "0".repeat(14) + "&c=000000&t=00&m=" + "0".repeat(16);
        ttag.writeNDEF(uri("https://" + rest));
        // The file holds 7 bytes ahead of rest (2-byte length, 4 record header bytes, 1 URI prefix
        // code), so 9 plus a key's index lands just past its "=". For example, "u=" is at 11 in
        // rest, so u is 20, where the UID digits start.
        int u = 9 + rest.indexOf("u="), c = 9 + rest.indexOf("c="), t = 9 + rest.indexOf("t="), m = 9 + rest.indexOf("m=");
        ttag.isoSelectApplicationByDFName(new byte[]{(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01});
        ttag.authenticateEV2First(0, key(0), null);
        // a whole-file read (length 0) of the 32-byte file 1
        assertEquals(32, ttag.readData(1, 0, 0).length);
        assertEquals("II", status(ttag.getTTStatus()));
        // Enabling tamper moves both statuses from invalid to closed.
        ttag.setTagTamperConfiguration(true, (byte) 0);
        assertEquals("CC", status(ttag.getTTStatus()));

        NTAG424DNATTFileSettings settings = new NTAG424DNATTFileSettings(MFPCard.CommunicationMode.Plain,
                (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x00);
        settings.setSdmAccessRights(new byte[]{(byte) 0xF1, (byte) 0xE1});
        settings.setSDMEnabled(true);
        settings.setUIDMirroringEnabled(true);
        settings.setSDMReadCounterEnabled(true);
        settings.setTTStatusEnabled(true);
        // Each offset goes in the first of three bytes with the rest zero; this holds while every
        // offset stays below 256.
        settings.setUidOffset(new byte[]{(byte) u, 0, 0});
        settings.setSdmReadCounterOffset(new byte[]{(byte) c, 0, 0});
        settings.setTtStatusOffset(new byte[]{(byte) t, 0, 0});
        // The MAC input starts at the UID value, so the MAC covers everything from the UID up to
        // the MAC field.
        settings.setSdmMacInputOffset(new byte[]{(byte) u, 0, 0});
        settings.setSdmMacOffset(new byte[]{(byte) m, 0, 0});
        ttag.changeFileSettings(2, settings);
        NTAG424DNATTFileSettings read = ttag.getFileSettings(2);
        assertTrue(read.isTTStatusEnabled());
        assertArrayEquals(new byte[]{(byte) t, 0, 0}, read.getTtStatusOffset());

        tag.tamperLoop(true);
        // rest starts at index 8 of the URL, and the UID value sits at u - 7 within rest, so sun
        // begins at the UID digits. With u at 20, the cut is at 21.
        String sun = url(ttag.readNDEF()).substring(8 + u - 7);
        assertEquals("OO", sun.substring(t - u, t - u + 2));
        // The input runs from the UID up to the MAC value, so it includes "&m=".
        byte[] input = sun.substring(0, m - u).getBytes();
        // Six hex digits decode to the three counter bytes.
        byte[] ctr = hex(sun.substring(c - u, c - u + 6));
        assertTrue(ttag.verifySecureDynamicMessagingMacWithAESMode(input, tag.getUid(), ctr, new byte[16],
                hex(sun.substring(m - u))));
        ttag.authenticateEV2First(0, key(0), null);
        tag.tamperLoop(false);
        // The permanent status keeps the open it recorded, while the current status returns to
        // closed once the loop closes.
        assertEquals("OC", status(ttag.getTTStatus()));
    }

    /**
     * Permanent status first, then current, as characters; for example "OC".
     */
    private static String status(TagTamper tamper) {
        return "" + (char) tamper.getPermanentStatus() + (char) tamper.getCurrentStatus();
    }
}
