package com.ralvelor.nfclib.desfire;

import static com.ralvelor.nfclib.desfire.DESFireEV1Test.AID;
import static com.ralvelor.nfclib.desfire.DESFireEV1Test.des;
import static com.ralvelor.nfclib.desfire.DESFireEV1Test.withFilesInApplication;
import static com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType.Enciphered;
import static com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType.Plain;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.bytes;
import static com.ralvelor.nfclib.desfire.NTAG424DNAPathTest.key;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import card.DesfireCard;
import crypto.SessionKey;
import crypto.codec.DerivedKey;
import exceptions.ApduStatusException;
import exceptions.TagException2;
import nfc.KeyType;
import platform.CardPlatform;

@RunWith(RobolectricTestRunner.class)
public class DESFireEV2Test {

    // A DESFire EV2 job on the simulated card: GetVersion, an AES application created and
    // selected, AuthenticateEV2First, a standard data file in Full mode, data written and read
    // back enciphered and MACed in EV2 secure messaging, then the whole file (length 0).
    @Test
    public void writesAndReadsEncipheredFile() {
        DesfireCard card = new DesfireCard();
        DESFireEV2 desfire = new DESFireEV2(SimReader.session(card));
        byte[] version = desfire.getVersion();
        assertEquals(0x12, version[3]);
        assertArrayEquals(card.getUid(), Arrays.copyOfRange(version, 14, 21));
        byte[] aid = {0x01, 0x02, 0x03};
        desfire.createApplication(aid, new EV2ApplicationKeySettings(new byte[]{0x0F, (byte) 0x82}));
        desfire.selectApplication(aid);
        DerivedKey key = new DerivedKey();
        key.key = new SecretKeySpec(new byte[16], "AES");
        desfire.authenticateEV2First(0, key, null);
        desfire.createFile(1, new DESFireFile.StdDataFileSettings(IDESFireEV1.CommunicationType.Enciphered,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 96));
        byte[] data = new byte[79];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7 + 1);
        }
        desfire.writeData(1, 3, data);
        assertArrayEquals(data, desfire.readData(1, 3, data.length));
        byte[] file = desfire.readData(1, 0, 0);
        assertEquals(96, file.length);
        assertArrayEquals(data, Arrays.copyOfRange(file, 3, 82));
    }

    // EV2 First with key 0, NonFirst with key 1 within the session, a wrong key refused with the
    // library's status exception; the card platform.
    @Test
    public void authenticatesFirstAndNonFirst() {
        DESFireEV2 desfire = ev2Application(new DESFireEV2(SimReader.session(new DesfireCard())));
        desfire.authenticateEV2NonFirst(1, key(0));
        assertEquals(0, desfire.getFileIDs().length);
        assertEquals(CardPlatform.STANDARD, desfire.getCardPlatForm());
        assertThrows(ApduStatusException.class, () -> desfire.authenticateEV2First(1, key(9), null));
    }

    // The EV2 class in an EV1 AES session (its own path for EV1 secure messaging): ChangeKey and
    // ChangeKeyEV2 of other keys with the session going on; Full-mode records read without a known
    // length and a Full value.
    @Test
    public void runsEv1SessionOnEv2() {
        DESFireEV2 desfire = DESFireEV1Test.withFiles(new DESFireEV2(SimReader.session(new DesfireCard())));
        desfire.changeKey(1, KeyType.AES128, bytes(0), bytes(0x11), (byte) 1);
        assertEquals(1, desfire.getKeyVersionFor(1));
        desfire.ev2ChangeKey(0, 2, KeyType.AES128, bytes(0), bytes(0x22), (byte) 2);
        assertEquals(2, desfire.getKeyVersionFor(2));
        desfire.authenticate(1, IDESFireEV1.AuthType.AES, KeyType.AES128, key(0x11));
        desfire.writeRecord(5, 0, new byte[]{1});
        desfire.credit(3, 5);
        desfire.commitTransaction();
        assertArrayEquals(new byte[]{1, 0, 0, 0}, desfire.readRecords(5, 0, 0));
        assertEquals(5, desfire.getValue(3));
    }

    // Under EV2 secure messaging: the file ids, a Full value file's value, a record updated and
    // the record file cleared; a Transaction MAC file: CommitReaderID, then a commit answering
    // TMC and TMV, which the file then holds.
    @Test
    public void keepsTransactionMac() {
        DESFireEV2 desfire = withFilesInApplication(ev2Application(new DESFireEV2(SimReader.session(
                new DesfireCard()))));
        desfire.createFile(6, new DESFireFile.Ev2TransactionMacFileSettings(Plain, (byte) 1, (byte) 0xF, (byte) 1,
                (byte) 0, (byte) 2, bytes(0x77), (byte) 0));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, desfire.getFileIDs());
        desfire.authenticateEV2First(1, key(0), null);
        desfire.writeRecord(4, 0, new byte[]{1, 2, 3, 4});
        desfire.credit(3, 7);
        desfire.commitTransaction();
        desfire.updateRecord(4, 0, 1, new byte[]{9});
        desfire.commitTransaction();
        assertArrayEquals(new byte[]{1, 9, 3, 4}, desfire.readRecords(4, 0, 1));
        assertEquals(7, desfire.getValue(3));
        desfire.clearRecordFile(4);
        assertEquals(24, desfire.commitReaderId(bytes(0x11)).length);
        byte[] tmac = desfire.commitAndGetTransactionMac();
        assertEquals(3, tmac[0]);
        assertArrayEquals(tmac, desfire.readData(6, 0, 12));
    }

    // ChangeKey of another key and of the session's own, GetKeyVersion; EV2 key settings with three
    // key sets: set 1 initialized, its keys 1 and 0 changed with the session going on, finalized,
    // the versions read, rolled to and both new keys authenticated.
    @Test
    public void changesKeysAndRollsKeySet() {
        DESFireEV2 desfire = new DESFireEV2(SimReader.session(new DesfireCard()));
        desfire.createApplication(AID, new EV2ApplicationKeySettings((byte) 0x0F, (byte) 0x93, (byte) 1, (byte) 0,
                (byte) 3, (byte) 16, (byte) 0));
        desfire.selectApplication(AID);
        desfire.authenticateEV2First(0, key(0), null);
        desfire.changeKey(1, KeyType.AES128, bytes(0), bytes(0x11), (byte) 1);
        assertEquals(1, desfire.getKeyVersionFor(1));
        desfire.changeKey(0, KeyType.AES128, bytes(0), bytes(0x22), (byte) 2);
        desfire.authenticateEV2First(0, key(0x22), null);
        assertEquals(3, ((EV2ApplicationKeySettings) desfire.getKeySettings()).getNumberOfKeySets());
        desfire.initializeKeySet((byte) 1, KeyType.AES128);
        desfire.ev2ChangeKey(1, 1, KeyType.AES128, bytes(0), bytes(0x33), (byte) 3);
        desfire.ev2ChangeKey(1, 0, KeyType.AES128, bytes(0), bytes(0x44), (byte) 4);
        desfire.finalizeKeySet((byte) 1, (byte) 9);
        assertArrayEquals(new byte[]{0, 9, 0}, desfire.getAllKeySetVersion());
        assertEquals(3, desfire.getKeyVersionFromKeySet((byte) 1, (byte) 1));
        desfire.rollKeySet((byte) 1);
        desfire.authenticateEV2First(1, key(0x33), null);
        desfire.authenticateEV2First(0, key(0x44), null);
        assertArrayEquals(new byte[]{9, 0, 0}, desfire.getAllKeySetVersion());
    }

    // A secondary application's file read with its key (bit 7, which the library sets once the
    // secondary application is active); a delegated application made with the PICC's DAM keys
    // (EncK and DAMMAC from the library), its DAM slot's info and its default key.
    @Test
    public void usesSecondaryAndDelegatedApplications() {
        DESFireEV2 desfire = withFilesInApplication(ev2Application(new DESFireEV2(SimReader.session(
                new DesfireCard()))));
        desfire.authenticateEV2First(1, key(0), null);
        desfire.writeData(1, 0, new byte[]{9, 8, 7});
        desfire.selectApplication(0);
        desfire.createApplication(new byte[]{4, 5, 6}, new EV2ApplicationKeySettings(new byte[]{0x0F, (byte) 0x81}));
        desfire.selectApplication(0x060504, 0x030201);
        assertEquals(true, desfire.activateSecondaryApplication());
        desfire.authenticateEV2First(1, key(0), null);
        assertArrayEquals(new byte[]{9, 8, 7}, desfire.readData(1, 0, 3));
        desfire.deActivateSecondaryApplication();

        desfire.selectApplication(0);
        desfire.authenticate(0, IDESFireEV1.AuthType.Native, KeyType.DES, des(new byte[8]));
        desfire.changeMISMARTKey(0x10, KeyType.AES128, bytes(0), bytes(0x10), (byte) 1);
        desfire.authenticateEV2First(0x10, key(0x10), null);
        EV2ApplicationKeySettings settings = new EV2ApplicationKeySettings(new byte[]{0x0F, (byte) 0x82});
        MISmartApplicationSettings dam = new MISmartApplicationSettings(new byte[]{1, 0}, (byte) 2, new byte[]{8, 0});
        byte[] aid = {7, 7, 7};
        byte[] encK = desfire.generateEncryptedMISmartAppDefaultKey(key(0), KeyType.AES128, bytes(0x55), (byte) 4);
        byte[] damMac = desfire.generateMISmartAppMAC(aid, settings, dam, encK, key(0), KeyType.AES128);
        desfire.createMISmartApplication(aid, settings, dam, encK, damMac);
        IDESFireEV2.DelegatedInfo info = desfire.getDelegatedInfo((short) 1);
        assertEquals(2, info.numberOfDelegatedApps);
        assertEquals(0x070707, info.accessRights);
        desfire.selectApplication(aid);
        desfire.authenticateEV2First(0, key(0x55), null);
        assertEquals(4, desfire.getKeyVersionFor(0));
    }

    // Read_Sig gives the 56-byte signature; the simulated card is not signed by the maker. The
    // symmetric originality key of AID byte 1 and a UID: AES-CBC, zero IV, of AID ‖ UID ‖ 80 00….
    @Test
    public void originalityCheckFindsNoOriginal() throws Exception {
        DESFireEV2 desfire = new DESFireEV2(SimReader.session(new DesfireCard()));
        byte[] signature = desfire.readSignature();
        assertEquals(56, signature.length);
        assertFalse(desfire.doAsymmetricOriginalityCheck(signature));

        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes(0x11), "AES"), new IvParameterSpec(new byte[16]));
        byte[] derived = aes.doFinal(Arrays.copyOf(new byte[]{1, 1, 2, 3, 4, 5, 6, 7, (byte) 0x80}, 32));
        SessionKey originalityKey = desfire.getDerivedSymmetricOriginalityKey(key(0x11), (byte) 1,
                new byte[]{1, 2, 3, 4, 5, 6, 7});
        assertArrayEquals(derived, ((DerivedKey) originalityKey).key.getEncoded());
    }

    // The ISO command set in an EV2 session: a Full-mode write and read in chained frames.
    @Test
    public void runsIsoCommandSetInEv2Session() {
        DESFireEV2 desfire = new DESFireEV2(SimReader.session(new DesfireCard()));
        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
        ev2Application(desfire);
        desfire.createFile(1, new DESFireFile.StdDataFileSettings(Enciphered, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                300));
        byte[] data = Arrays.copyOf(bytes(3), 250);
        desfire.writeData(1, 0, data);
        assertArrayEquals(data, desfire.readData(1, 0, 250));
    }

    // EV2's proximity check with the VC proximity key, natively in one round of eight bytes (the
    // first byte of a shorter reply, random RndR, is read as a status) and in the ISO command set
    // in three; with another key the library finds no matching MAC.
    @Test
    public void checksProximity() {
        DESFireEV2 desfire = new DESFireEV2(SimReader.session(new DesfireCard()));
        desfire.proximityCheck(key(0), 1);
        desfire.setCommandSet(IDESFireEV1.CommandSet.ISO);
        desfire.proximityCheck(key(0), 3);
        assertThrows(TagException2.class, () -> desfire.proximityCheck(key(1), 2));
    }

    // The predictable-challenge card authenticates through its helper, which counts authentications.
    @Test
    public void countsPredictableChallengeAuthentications() {
        DESFireEV1PredictableChallenge desfire = new DESFireEV1PredictableChallenge(
                SimReader.session(new DesfireCard()));
        desfire.setAuthenticationCounter(new byte[]{1, 0, 0});
        desfire.authenticate(0, IDESFireEV1.AuthType.Native, KeyType.DES, des(new byte[8]));
        assertArrayEquals(new byte[]{2, 0, 0}, desfire.getAuthenticationCounter());
        assertEquals(0, desfire.getApplicationIDs().length);
    }

    /** An AES application with five keys, selected, key 0 authenticated with EV2 First. */
    static DESFireEV2 ev2Application(DESFireEV2 desfire) {
        desfire.createApplication(AID, new EV2ApplicationKeySettings(new byte[]{0x0F, (byte) 0x85}));
        desfire.selectApplication(AID);
        desfire.authenticateEV2First(0, key(0), null);
        return desfire;
    }
}
