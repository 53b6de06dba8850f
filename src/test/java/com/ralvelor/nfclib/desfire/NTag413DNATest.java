package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.nfc.CardType;
import card.Ntag413DnaTag;
import crypto.codec.DerivedKey;
import exceptions.ApduException;
import exceptions.ApduStatusException;
import exceptions.TagException2;
import ndef.NdefMessageWrapper;
import ndef.NdefRecordWrapper;

// The NTAG 413 DNA jobs on new NTag413DNA(session) over the simulated tag.
@RunWith(RobolectricTestRunner.class)
public class NTag413DNATest {
    private static final byte[] NDEF_APP = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};
    private static final String URL = "https://example.invalid/t?u=00000000000000&c=000000&m=0000000000000000";

    private final Ntag413DnaTag tag = new Ntag413DnaTag();
    private final NTag413DNA ntag = new NTag413DNA(SimReader.session(tag));

    /** An AES key of 16 equal bytes. */
    static DerivedKey key(int fill) {
        byte[] k = new byte[16];
        Arrays.fill(k, (byte) fill);
        DerivedKey key = new DerivedKey();
        key.key = new SecretKeySpec(k, "AES");
        return key;
    }

    /** Selects the NDEF application (which ends any authentication) and authenticates with key 0. */
    private void authenticate() {
        ntag.select((byte) 4, true, NDEF_APP);
        ntag.authenticateFirst(0, key(0), null);
    }

    private String readUrl() {
        return ((NdefMessage) ((NdefMessageWrapper) ntag.readNDEF()).message).getRecords()[0].toUri().toString();
    }

    // GetVersion (three frames), UID, type and details; the manufacturer UID is refused as the code says
    @Test
    public void identifies() {
        assertEquals(28, ntag.getVersion().length);
        assertArrayEquals(tag.getUid(), ntag.getUID());
        assertEquals(CardType.NTAG413DNA, ntag.getType());
        assertEquals(160, ntag.getCardDetails().totalMemory);
        assertTrue(ntag.isNXP());
        assertThrows(ApduException.class, ntag::getManufacturerUID);
    }

    // AuthenticateEV2First with key 0, NonFirst with key 2; the tag refuses a wrong key (AE)
    @Test
    public void authenticates() {
        authenticate();
        ntag.authenticateNonFirst(2, key(0));
        assertThrows(ApduStatusException.class, () -> ntag.authenticateFirst(1, key(7), null));
    }

    // ISO UpdateBinary (two chunks) at an offset read back by the NDEF file's id (E104 least
    // significant byte first: short file id 04); data written in chunks (ISO WriteData 8D) and read
    // back, the NDEF message written and read; the CC file refuses a write without its key
    @Test
    public void readsAndWritesFiles() {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        byte[] ndefFile = {0x04, (byte) 0xE1};
        ntag.select((byte) 4, true, NDEF_APP);
        ntag.updateBinary(ndefFile, 60, Arrays.copyOf(data, 60));
        assertArrayEquals(Arrays.copyOf(data, 60), ntag.readBinary(ndefFile, 60, 60));
        assertThrows(TagException2.class, () -> ntag.writeData(1, 15, new byte[]{1, 2, 3}));
        authenticate();
        ntag.writeData(1, 15, new byte[]{1, 2, 3});
        ntag.writeData(2, 2, data, INTag413DNA.CommunicationMode.Plain);
        assertArrayEquals(data, ntag.readData(2, 2, 100));
        assertArrayEquals(new byte[]{0x00, 1, 2, 3}, ntag.readData(1, 14, 4));
        ntag.writeNDEF(new NdefMessageWrapper(new NdefRecordWrapper(NdefRecord.createUri(URL))));
        ntag.select((byte) 4, true, NDEF_APP);
        assertEquals(URL, readUrl());
    }

    // SUN on the NDEF file: UID and counter mirrored, the SDM MAC checked by the class; the CC file
    // takes no SDM
    @Test
    public void mirrorsSun() {
        ntag.writeNDEF(new NdefMessageWrapper(new NdefRecordWrapper(NdefRecord.createUri(URL))));
        authenticate();
        NTag413DNAFileSettings settings = NTag413DNAFileSettings.getInstance(true, (byte) 0x0E, (byte) 0x0E,
                (byte) 0x0E, (byte) 0x00, INTag413DNA.CommunicationMode.Plain);
        settings.enablePICCDataMirroring(true);
        settings.enableVCUIDMirroring(true);
        settings.enableReadNfcCounter(true);
        settings.enableSDMFileReadWithKey((byte) 2);
        settings.setUIDOffset((byte) 27);
        settings.setNfcCtrOffset((byte) 44);
        settings.setMacInputOffset((byte) 27);
        settings.setMacOffset((byte) 53);
        assertThrows(ApduException.class, () -> ntag.changeFileSettings(1, settings));
        ntag.changeFileSettings(2, settings);
        assertEquals(53, ntag.getFileSettings(2).getMacOffset());
        ntag.select((byte) 4, true, NDEF_APP);
        String query = readUrl().substring(28);
        byte[] uid = NTAG424DNAPathTest.hex(query.substring(0, 14));
        byte[] counter = NTAG424DNAPathTest.hex(query.substring(17, 23));
        byte[] mac = NTAG424DNAPathTest.hex(query.substring(26));
        assertArrayEquals(tag.getUid(), uid);
        assertArrayEquals(new byte[]{0, 0, 1}, counter);
        assertEquals(1, ntag.getNFCCounters(2));
        byte[] input = query.substring(0, 26).getBytes();
        assertTrue(ntag.verifySecureDynamicMessagingMac(input, uid, counter, new byte[16], mac));
        assertFalse(ntag.verifySecureDynamicMessagingMac(input, uid, new byte[]{0, 0, 2}, new byte[16], mac));
    }

    // Secure messaging configuration, key 1 changed and used, not original; configuring needs a session
    @Test
    public void configuresAndChangesKey() {
        NTAG413DNAConfigurationSettings config = new NTAG413DNAConfigurationSettings();
        config.setSecureMessaging(true);
        assertThrows(ApduException.class, () -> ntag.setConfiguration(config));
        authenticate();
        ntag.setConfiguration(config);
        ntag.changeKey(1, new byte[16], key(0x11).key.getEncoded(), (byte) 1);
        assertEquals(1, ntag.getKeyVersion(1));
        ntag.authenticateNonFirst(1, key(0x11));
        assertFalse(ntag.doOriginalityCheck());
    }
}
