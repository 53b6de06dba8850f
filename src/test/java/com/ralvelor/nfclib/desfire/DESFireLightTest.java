package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.nfc.NdefRecord;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import card.DesfireLightCard;
import exceptions.ApduStatusException;
import ndef.NdefMessageWrapper;
import ndef.NdefRecordWrapper;

@RunWith(RobolectricTestRunner.class)
public class DESFireLightTest {

    private static final byte[] LIGHT_APP = {(byte) 0xA0, 0x00, 0x00, 0x03, (byte) 0x96, 0x56, 0x43, 0x41, 0x03,
        (byte) 0xF0, 0x15, 0x40, 0x00, 0x00, 0x00, 0x0B};

    /** A Light with its application selected and key 0 authenticated (EV2 first, AES). */
    private static DESFireLightImpl light() {
        DESFireLightImpl light = new DESFireLightImpl(SimReader.session(new DesfireLightCard()));
        light.isoSelectApplicationByDFName(LIGHT_APP);
        light.authenticateEV2First(0, DESFireEV3Test.aes(new byte[16]), null);
        return light;
    }

    // Its fixed file set (numbers and ISO file ids), data in Full mode, EV2 NonFirst; a wrong key is refused.
    @Test
    public void fixedFilesAndData() {
        DESFireLightImpl light = light();
        assertEquals(0x08, light.getVersion()[1]);
        assertArrayEquals(new byte[] {0x00, 0x01, 0x03, 0x04, 0x0F, 0x1F}, light.getFileIDs());
        assertArrayEquals(new byte[] {0x00, (byte) 0xEF, 0x01, (byte) 0xEF, 0x04, (byte) 0xEF, 0x1F, (byte) 0xEF},
                light.getISOFileIDs());
        light.writeData(0, 3, new byte[] {1, 2, 3, 4, 5});
        light.authenticateEV2NonFirst(1, DESFireEV3Test.aes(new byte[16]));
        light.authenticateEV2NonFirst(0, DESFireEV3Test.aes(new byte[16]));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, light.readData(0, 3, 5));
        byte[] wrong = new byte[16];
        wrong[15] = 1;
        assertThrows(ApduStatusException.class, () -> light.authenticateEV2First(0, DESFireEV3Test.aes(wrong), null));
    }

    // The Light's value file configured (limits 0 to 100, value 10, limited credit), then its value
    // operations, each committed: credit, debit, a limited credit of part of the debit; a credit
    // past the upper limit and a debit below the lower one are refused.
    @Test
    public void valueOperations() {
        DESFireLightImpl light = light();
        light.setValueFileConfiguration(new ValueFileConfigurationStructure(3, 0, 100, 10, false, true));
        light.credit(3, 60);
        light.commitTransaction(false);
        light.debit(3, 30);
        light.commitTransaction(false);
        light.limitedCredit(3, 20);
        light.commitTransaction(false);
        assertEquals(60, light.getValue(3));
        assertThrows(ApduStatusException.class, () -> light.credit(3, 41));
        light.authenticateEV2First(0, DESFireEV3Test.aes(new byte[16]), null);
        assertThrows(ApduStatusException.class, () -> light.debit(3, 61));
    }

    // A record written in a transaction with a reader id, committed with the transaction MAC:
    // the commit's TMC ‖ TMV is what the transaction MAC file then holds.
    @Test
    public void recordsUnderTransactionMac() {
        DESFireLightImpl light = light();
        light.writeRecord(1, 0, new byte[] {7, 8, 9});
        light.commitReaderId(new byte[16]);
        byte[] tmac = light.commitTransaction(true);
        assertArrayEquals(new byte[] {1, 0, 0, 0}, Arrays.copyOf(tmac, 4));
        assertArrayEquals(tmac, light.readData(15, 0, 12));
        assertArrayEquals(new byte[] {7, 8, 9}, Arrays.copyOf(light.readRecords(1, 0, 1), 3));
    }

    // LRP: the PICC put in LRP mode by its capability data, then LRP First and NonFirst with
    // data in Full mode; a wrong key is refused.
    @Test
    public void lrpAuthentication() {
        DESFireLightImpl light = light();
        light.setCapabilityData(true, new byte[] {0, 0});
        light.authenticateLRPFirst(0, new byte[16], null);
        light.writeData(0, 0, new byte[] {5, 6});
        light.authenticateLRPNonFirst(0, new byte[16]);
        assertArrayEquals(new byte[] {5, 6}, light.readData(0, 0, 2));
        byte[] wrong = new byte[16];
        wrong[0] = 1;
        assertThrows(ApduStatusException.class, () -> light.authenticateLRPFirst(0, wrong, null));
    }

    // Read_Sig gives the 56-byte signature; the simulated card is not signed by the maker.
    @Test
    public void originalityCheckFindsNoOriginal() {
        DESFireLightImpl light = light();
        assertEquals(56, light.readSignature().length);
        assertFalse(light.doOriginalityCheck());
    }

    // formatT4T: the application renamed to the NDEF DF name, files 04 and 1F made the NDEF and
    // CC files, the transaction MAC file deleted; an NDEF message then goes in and out, and one
    // that leaves a byte of the 256-byte NDEF file free.
    @Test
    public void formatT4TAndNdef() {
        DESFireLightImpl light = new DESFireLightImpl(SimReader.session(new DesfireLightCard()));
        light.formatT4T(0);
        NdefRecord uri = NdefRecord.createUri("https://x.example/a");
        light.writeNDEF(new NdefMessageWrapper(new NdefRecordWrapper(uri)));
        assertArrayEquals(new NdefMessageWrapper(new NdefRecordWrapper(uri)).message.toByteArray(),
                ((NdefMessageWrapper) light.readNDEF()).message.toByteArray());
        NdefMessageWrapper full = new NdefMessageWrapper(new NdefRecordWrapper(
                NdefRecord.createUri("https://x.example/" + "a".repeat(238))));
        assertEquals(253, full.message.toByteArray().length);
        light.writeNDEF(full);
        assertArrayEquals(full.message.toByteArray(), ((NdefMessageWrapper) light.readNDEF()).message.toByteArray());
        light.authenticateEV2First(0, DESFireEV3Test.aes(new byte[16]), null);
        assertArrayEquals(new byte[] {0x00, 0x01, 0x03, 0x04, 0x05}, light.getFileIDs());
    }
}
