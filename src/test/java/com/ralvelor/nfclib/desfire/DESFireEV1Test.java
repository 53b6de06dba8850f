package com.ralvelor.nfclib.desfire;

import static com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType.Enciphered;
import static com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType.MACed;
import static com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType.Plain;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.bytes;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.key;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.uri;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.nfc.CardType;
import card.DesfireCard;
import com.ralvelor.nfclib.desfire.DESFireFile.FileType;
import com.ralvelor.nfclib.desfire.IDESFireEV1.AuthType;
import crypto.codec.DerivedKey;
import exceptions.TagException2;
import nfc.KeyType;

/** The DESFire EV1 jobs (which EV2 and the predictable-challenge card inherit) on the simulated card. */
@RunWith(RobolectricTestRunner.class)
public class DESFireEV1Test {
    static final byte[] AID = {0x01, 0x02, 0x03};

    // GetVersion (NXP, the card's UID in its production part), the reader's UID, type, total and
    // free memory of an 8 KB card.
    @Test
    public void identifiesCard() {
        DesfireCard card = new DesfireCard();
        DESFireEV1 desfire = new DESFireEV1(SimReader.session(card));
        assertTrue(desfire.isNXP());
        assertArrayEquals(card.getUid(), desfire.getManufacturerUID());
        assertArrayEquals(card.getUid(), desfire.getUID());
        assertEquals(CardType.DESFireEV1, desfire.getType());
        assertEquals(8192, desfire.getTotalMemory());
        assertEquals(8192, desfire.getFreeMemory());
    }

    // Applications created (one with ISO file id and DF name, which its key settings tell), listed,
    // selected and deleted.
    @Test
    public void managesApplications() {
        DESFireEV1 desfire = new DESFireEV1(SimReader.session(new DesfireCard()));
        desfire.createApplication(AID, new EV1ApplicationKeySettings(new byte[]{0x0F, (byte) 0x83}));
        desfire.createApplication(new byte[]{4, 5, 6}, new EV1ApplicationKeySettings(new byte[]{0x0F, (byte) 0xA1}),
                new byte[]{0x10, (byte) 0xE1}, new byte[]{(byte) 0xD2, 0x76, 0, 0, (byte) 0x85, 1, 9});
        assertArrayEquals(new int[]{0x030201, 0x060504}, desfire.getApplicationIDs());
        desfire.selectApplication(new byte[]{4, 5, 6});
        assertTrue(((EV1ApplicationKeySettings) desfire.getKeySettings()).isIsoFileIdentifierPresent());
        desfire.selectApplication(AID);
        desfire.selectApplication(0);
        desfire.deleteApplication(AID);
        assertArrayEquals(new int[]{0x060504}, desfire.getApplicationIDs());
    }

    // Every EV1 file type, listed and described; a file's mode changed, a file deleted.
    @Test
    public void createsAndDescribesFiles() {
        DESFireEV1 desfire = withFiles(new DESFireEV1(SimReader.session(new DesfireCard())));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, desfire.getFileIDs());
        FileType[] types = {FileType.DataStandard, FileType.DataBackup, FileType.Value, FileType.RecordLinear,
                FileType.RecordCyclic};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], desfire.getFileSettings(i + 1).type);
        }
        desfire.changeFileSettings(1, new DESFireFile.StdDataFileSettings(Enciphered, (byte) 1, (byte) 1, (byte) 1,
                (byte) 0, 32));
        assertEquals(Enciphered, desfire.getFileSettings(1).comSettings);
        desfire.deleteFile(5);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, desfire.getFileIDs());
    }

    // With key 1 in each session mode: data in Plain (file 1) and MAC (backup file 2, seen once
    // committed); the Full value file credited, debited, credited back within the debits; records
    // written and read (MAC linear file 4, Full cyclic file 5 keeping its newest two) and cleared;
    // an aborted credit gone. Refused: reading past a file's end, a debit below the lower limit.
    @Test
    public void writesAndReadsInEachMode() {
        for (AuthType mode : AuthType.values()) {
            DESFireEV1 desfire = withFiles(mode, new DESFireEV1(SimReader.session(new DesfireCard())));
            authenticate(desfire, mode, 1, 0);
            byte[] data = Arrays.copyOf(bytes(7), 20);
            desfire.writeData(1, 3, data);
            assertArrayEquals(data, desfire.readData(1, 3, 20));
            desfire.writeData(2, 0, data);
            assertArrayEquals(new byte[20], desfire.readData(2, 0, 20));
            desfire.commitTransaction();
            assertArrayEquals(data, desfire.readData(2, 0, 20));
            desfire.credit(3, 100);
            desfire.commitTransaction();
            desfire.debit(3, 30);
            desfire.commitTransaction();
            desfire.limitedCredit(3, 20);
            desfire.commitTransaction();
            assertEquals(90, desfire.getValue(3));
            for (int i = 1; i <= 3; i++) {
                desfire.writeRecord(4, 0, new byte[]{(byte) i, 2});
                desfire.writeRecord(5, 0, new byte[]{(byte) i, 2});
                desfire.commitTransaction();
            }
            assertArrayEquals(new byte[]{2, 2, 0, 0, 3, 2, 0, 0}, desfire.readRecords(4, 0, 2));
            assertArrayEquals(new byte[]{2, 2, 0, 0, 3, 2, 0, 0}, desfire.readRecords(5, 0, 0));
            desfire.clearRecordFile(4);
            desfire.commitTransaction();
            desfire.credit(3, 5);
            desfire.abortTransaction();
            assertEquals(90, desfire.getValue(3));
            assertThrows(TagException2.class, () -> desfire.readRecords(4, 0, 1));
            authenticate(desfire, mode, 1, 0);
            assertThrows(TagException2.class, () -> desfire.readData(1, 30, 5));
            authenticate(desfire, mode, 1, 0);
            assertThrows(TagException2.class, () -> desfire.debit(3, 101));
        }
    }

    // Native authentication with the PICC's DES key, ISO with a 3K3DES key, AES with an AES key,
    // each session carrying a command; a wrong key ends in the card's authentication error.
    @Test
    public void authenticatesInEachMode() {
        DESFireEV1 desfire = new DESFireEV1(SimReader.session(new DesfireCard()));
        desfire.authenticate(0, AuthType.Native, KeyType.DES, des(new byte[8]));
        assertEquals("Native", desfire.getAuthStatus());
        assertEquals(0, desfire.getApplicationIDs().length);
        for (AuthType mode : new AuthType[]{AuthType.ISO, AuthType.AES}) {
            byte[] aid = {(byte) mode.ordinal(), 0, 0};
            desfire.createApplication(aid, new EV1ApplicationKeySettings(new byte[]{0x0F, keySettings(mode)}));
            desfire.selectApplication(aid);
            authenticate(desfire, mode, 0, 0);
            assertEquals(mode.name(), desfire.getAuthStatus());
            assertEquals(0, desfire.getFileIDs().length);
            assertThrows(TagException2.class, () -> authenticate(desfire, mode, 1, 9));
            desfire.selectApplication(0);
        }
    }

    // ChangeKey of another key and of the session's own in each session mode, the new keys
    // authenticating; the key settings; an AES key's version (a DES key's is in its parity bits).
    @Test
    public void changesKeys() {
        for (AuthType mode : AuthType.values()) {
            DESFireEV1 desfire = withFiles(mode, new DESFireEV1(SimReader.session(new DesfireCard())));
            KeyType type = mode == AuthType.Native ? KeyType.TDEA_2KEY : mode == AuthType.ISO ? KeyType.TDEA_3KEY
                    : KeyType.AES128;
            int length = mode == AuthType.ISO ? 24 : 16;
            assertEquals(5, ((EV1ApplicationKeySettings) desfire.getKeySettings()).getMaxNumberOfApplicationKeys());
            byte[] key1 = new byte[length];
            byte[] key0 = new byte[length];
            Arrays.fill(key1, (byte) 0x32);
            Arrays.fill(key0, (byte) 0x44);
            desfire.changeKey(1, type, new byte[length], key1, (byte) 3);
            assertEquals(mode == AuthType.AES ? 3 : 0, desfire.getKeyVersionFor(1));
            desfire.changeKey(0, type, new byte[length], key0, (byte) 4);
            authenticate(desfire, mode, 0, 0x44);
            authenticate(desfire, mode, 1, 0x32);
        }
    }

    // FormatT4T makes an NDEF application (its files take memory) that NDEF messages go to; in the
    // ISO command set a message longer than one command goes in several.
    @Test
    public void formatsAsType4Tag() {
        DESFireEV1 desfire = new DESFireEV1(SimReader.session(new DesfireCard()));
        desfire.formatT4T(256);
        assertTrue(desfire.isT4T());
        assertEquals(8192 - 32 - 256, desfire.getFreeMemory());
        desfire.writeNDEF(uri("https://x.invalid/"));
        assertEquals("https://x.invalid/", url(desfire.readNDEF()));

        DESFireEV1 iso = new DESFireEV1(SimReader.session(new DesfireCard()));
        iso.formatT4T(512);
        iso.setCommandSet(IDESFireEV1.CommandSet.ISO);
        String longUrl = "https://x.invalid/" + "a".repeat(300);
        iso.writeNDEF(uri(longUrl));
        assertEquals(longUrl, url(iso.readNDEF()));
    }

    // The ISO command set: ISO-wrapped commands, a native session, an AES session with a long
    // enciphered write and read in chained frames.
    @Test
    public void runsIsoCommandSet() {
        DESFireEV1 desfire = new DESFireEV1(SimReader.session(new DesfireCard()));
        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
        assertEquals(28, desfire.getVersion().length);
        desfire.authenticate(0, AuthType.Native, KeyType.DES, des(new byte[8]));
        withFiles(AuthType.AES, desfire);
        byte[] data = Arrays.copyOf(bytes(5), 150);
        desfire.createFile(6, new DESFireFile.StdDataFileSettings(Enciphered, (byte) 0, (byte) 0, (byte) 0,
                (byte) 0, 200));
        desfire.writeData(6, 10, data);
        assertArrayEquals(data, desfire.readData(6, 10, 150));
    }

    /** An application with five keys of the mode's type, key 0 authenticated, and files 1-5 (see withFiles). */
    static <T extends DESFireEV1> T withFiles(AuthType mode, T desfire) {
        desfire.createApplication(AID, new EV1ApplicationKeySettings(new byte[]{0x0F, keySettings(mode)}));
        desfire.selectApplication(AID);
        authenticate(desfire, mode, 0, 0);
        return withFilesInApplication(desfire);
    }

    static <T extends DESFireEV1> T withFiles(T desfire) {
        return withFiles(AuthType.AES, desfire);
    }

    /**
     * Key 1's files: standard data (Plain, 32 bytes), backup data (MAC), value (Full, -10 to 1000,
     * limited credit), linear records (MAC, 4 bytes, 3) and cyclic records (Full, 4 bytes, 3).
     */
    static <T extends DESFireEV1> T withFilesInApplication(T desfire) {
        byte k = 1;
        desfire.createFile(1, new DESFireFile.StdDataFileSettings(Plain, k, k, k, (byte) 0, 32));
        desfire.createFile(2, new DESFireFile.BackupDataFileSettings(MACed, k, k, k, (byte) 0, 32));
        desfire.createFile(3, new DESFireFile.ValueFileSettings(Enciphered, k, k, k, (byte) 0, -10, 1000, 0, true,
                false));
        desfire.createFile(4, new DESFireFile.LinearRecordFileSettings(MACed, k, k, k, (byte) 0, 4, 3, 0));
        desfire.createFile(5, new DESFireFile.CyclicRecordFileSettings(Enciphered, k, k, k, (byte) 0, 4, 3, 0));
        return desfire;
    }

    /** KS2 of an application with five keys for the mode: DES/2K3DES (native), 3K3DES (ISO), AES. */
    static byte keySettings(AuthType mode) {
        return (byte) (mode == AuthType.Native ? 0x05 : mode == AuthType.ISO ? 0x45 : 0x85);
    }

    /** Authenticates with a key of the mode's type filled with the byte. */
    static void authenticate(DESFireEV1 desfire, AuthType mode, int keyNo, int fill) {
        if (mode == AuthType.AES) {
            desfire.authenticate(keyNo, mode, KeyType.AES128, key(fill));
        } else {
            int length = mode == AuthType.ISO ? 24 : 16;
            byte[] raw = new byte[length];
            Arrays.fill(raw, (byte) fill);
            desfire.authenticate(keyNo, mode, mode == AuthType.ISO ? KeyType.TDEA_3KEY : KeyType.TDEA_2KEY, des(raw));
        }
    }

    static DerivedKey des(byte[] raw) {
        DerivedKey key = new DerivedKey();
        key.key = new SecretKeySpec(raw, "DESede");
        return key;
    }
}
