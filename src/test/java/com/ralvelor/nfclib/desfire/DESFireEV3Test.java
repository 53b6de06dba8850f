package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefRecord;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import card.DesfireEv3Card;
import crypto.codec.DerivedKey;
import exceptions.ApduException;
import exceptions.TagException2;
import exceptions.UsageException;
import ndef.NdefMessageWrapper;
import ndef.NdefRecordWrapper;
import nfc.KeyType;

@RunWith(RobolectricTestRunner.class)
public class DESFireEV3Test {

    static DerivedKey aes(byte[] key) {
        DerivedKey k = new DerivedKey();
        k.key = new SecretKeySpec(key, "AES");
        return k;
    }

    /** An EV3 application (AID 010203, three AES keys) created and selected, key 0 authenticated. */
    static <T extends DESFireEV3> T withApplication(T ev3) {
        byte[] aid = {0x01, 0x02, 0x03};
        ev3.createApplication(aid, new EV3ApplicationKeySettings.Builder()
                .setMaxNumberOfApplicationKeysEV3(3).setKeyTypeOfApplicationKeysEV3(KeyType.AES128).buildEV3());
        ev3.selectApplication(aid);
        ev3.authenticateEV2First(0, aes(new byte[16]), null);
        return ev3;
    }

    // EV3's own application and file calls: an EV3 application, a Full-mode EV3 data file written
    // and read through the EV3 overrides, then Secure Dynamic Messaging switched on with
    // changeDESFireEV3FileSettings: the settings read back carry it, and a read sees the encrypted
    // PICC data and the SDM MAC mirrored where the settings put them.
    @Test
    public void sdmOnADataFile() {
        DesfireEv3Card card = new DesfireEv3Card(false);
        DESFireEV3 ev3 = withApplication(new DESFireEV3(SimReader.session(card)));
        ev3.createFile(1, new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Enciphered,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 96));
        ev3.writeData(1, 0, "https://x.example/?p=".getBytes(StandardCharsets.US_ASCII));
        DESFireEV3File.StdEV3DataFileSettings sdm = new DESFireEV3File.StdEV3DataFileSettings(
                IDESFireEV1.CommunicationType.Plain, (byte) 0x0E, (byte) 0, (byte) 0, (byte) 0, 96);
        sdm.setSDMEnabled(true);
        sdm.setUIDMirroringEnabled(true);
        sdm.setSDMReadCounterEnabled(true);
        sdm.setSdmAccessRights(new byte[] {(byte) 0xF1, 0x21});
        sdm.setPiccDataOffset(new byte[] {21, 0, 0});
        sdm.setSdmMacInputOffset(new byte[] {0, 0, 0});
        sdm.setSdmMacOffset(new byte[] {53, 0, 0});
        ev3.changeDESFireEV3FileSettings(1, sdm);
        DESFireEV3File.StdEV3DataFileSettings read = (DESFireEV3File.StdEV3DataFileSettings) ev3.getDESFireEV3FileSettings(1);
        assertTrue(read.isSDMEnabled() && read.isUIDMirroringEnabled() && read.isSDMReadCounterEnabled());
        assertArrayEquals(new byte[] {21, 0, 0}, read.getPiccDataOffset());
        String url = new String(ev3.readData(1, 0, 69), StandardCharsets.US_ASCII);
        assertTrue(url, url.matches("https://x\\.example/\\?p=[0-9A-F]{32}[0-9A-F]{16}"));
        byte[] mac = new byte[8];
        for (int i = 0; i < 8; i++) {
            mac[i] = (byte) Integer.parseInt(url.substring(53 + 2 * i, 55 + 2 * i), 16);
        }
        byte[] input = url.substring(0, 53).getBytes(StandardCharsets.US_ASCII);
        assertTrue(ev3.verifySecureDynamicMessagingMacWithAESMode(input, card.getUid(), new byte[] {0, 0, 1}, new byte[16], mac));
    }

    // EV3's proximity check in the native and the ISO command set: prepared, rounds of challenges,
    // then the MACs exchanged with the proximity key. Natively one round of eight bytes: the first
    // byte of a shorter reply, random RndR, is read as a status and may match a refusal's. With
    // another key the card refuses and the library finds no matching MAC; more than eight rounds
    // are refused before anything is sent. EV3's originality check finds the simulated card's
    // signature not original.
    @Test
    public void proximityAndOriginalityChecks() {
        DESFireEV3 ev3 = new DESFireEV3(SimReader.session(new DesfireEv3Card(false)));
        assertFalse(ev3.doAsymmetricOriginalityCheck(ev3.readSignature()));
        ev3.proximityCheck(aes(new byte[16]), 1);
        ev3.setCommandSet(IDESFireEV1.CommandSet.ISO);
        ev3.proximityCheck(aes(new byte[16]), 3);
        byte[] other = new byte[16];
        other[0] = 1;
        assertThrows(TagException2.class, () -> ev3.proximityCheck(aes(other), 2));
        assertThrows(ApduException.class, () -> ev3.proximityCheck(aes(new byte[16]), 9));
    }

    // EV3's delegated applications under the PICC's DAMAuthKey: one made through EV3's calls (EncK
    // from EV2's, the DAMMAC from EV3's) and deleted with a DAM MAC, then one with an ISO file id and
    // DF name in its place. The NXP DAM key is the given key's AES-CBC decipherment of
    // 01 ‖ UID ‖ 80 ‖ 00….
    @Test
    public void delegatedApplications() throws Exception {
        DesfireEv3Card card = new DesfireEv3Card(false);
        DESFireEV3 ev3 = new DESFireEV3(SimReader.session(card));
        ev3.authenticateEV2First(0x10, aes(new byte[16]), null);
        MISmartApplicationSettings dam = new MISmartApplicationSettings(new byte[] {1, 0}, (byte) 2, new byte[] {8, 0});
        byte[] aid = {7, 7, 7};
        byte[] encK = ev3.generateEncryptedMISmartAppDefaultKey(aes(new byte[16]), KeyType.AES128, new byte[16],
                (byte) 4);
        EV3ApplicationKeySettings settings = new EV3ApplicationKeySettings.Builder()
                .setMaxNumberOfApplicationKeysEV3(2).setKeyTypeOfApplicationKeysEV3(KeyType.AES128).buildEV3();
        ev3.createMISmartApplication(aid, settings, dam, encK,
                ev3.generateMISmartAppMAC(aid, settings, dam, encK, aes(new byte[16]), KeyType.AES128));
        ev3.deleteApplication(aid, aes(new byte[16]), KeyType.DAM_ENC);
        assertEquals(0, ev3.getApplicationIDs().length);
        EV3ApplicationKeySettings iso = new EV3ApplicationKeySettings.Builder().setIsoFileIdentifierPresentEV3(true)
                .setMaxNumberOfApplicationKeysEV3(2).setKeyTypeOfApplicationKeysEV3(KeyType.AES128).buildEV3();
        byte[] fid = {0x10, (byte) 0xE1};
        byte[] name = {(byte) 0xD2, 0x76, 0, 0, (byte) 0x85, 1, 1};
        ev3.createMISmartApplication(aid, iso, dam, encK,
                ev3.generateMISmartAppMAC(aid, iso, dam, encK, aes(new byte[16]), KeyType.AES128, fid, name), fid,
                name);
        ev3.isoSelectFile(true, (byte) 0x04, false, name);

        byte[] key = Arrays.copyOf(encK, 16);
        byte[] input = new byte[32];
        input[0] = 1;
        System.arraycopy(card.getUid(), 0, input, 1, 7);
        input[8] = (byte) 0x80;
        Cipher cbc = Cipher.getInstance("AES/CBC/NoPadding");
        cbc.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        assertArrayEquals(cbc.doFinal(input),
                ((DerivedKey) ev3.getDerivedNXPDAMKey(aes(key), card.getUid())).key.getEncoded());
    }

    // EV3's own value and record calls, which read the file's EV3 settings first: a value file
    // credited and debited, a linear record file written, both committed; a credit to a data
    // file is refused before anything is sent.
    @Test
    public void valueAndRecordFiles() {
        DESFireEV3 ev3 = withApplication(new DESFireEV3(SimReader.session(new DesfireEv3Card(false))));
        ev3.createFile(1, new DESFireEV3File.ValueFileSettings(IDESFireEV1.CommunicationType.Enciphered,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, 1000, 10, false, false));
        ev3.createFile(2, new DESFireEV3File.LinearRecordFileSettings(IDESFireEV1.CommunicationType.MACed,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 4, 3, 0));
        ev3.createFile(3, new DESFireEV3File.StdEV3DataFileSettings(IDESFireEV1.CommunicationType.Plain,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 16));
        ev3.credit(1, 50);
        ev3.debit(1, 5);
        ev3.writeRecord(2, 0, new byte[] {7, 7});
        ev3.commitTransaction();
        assertEquals(55, ev3.getValue(1));
        assertArrayEquals(new byte[] {7, 7, 0, 0}, ev3.readRecords(2, 0, 1));
        assertThrows(UsageException.class, () -> ev3.credit(3, 1));
    }

    // formatT4T: the NDEF application with its CC and NDEF files made on a blank EV3 (legacy
    // authentication with the default key, the NDEF file as large as the free memory); an NDEF
    // message then goes in and out, one larger than the CC allows is refused.
    @Test
    public void formatT4TAndNdef() {
        DESFireEV3 ev3 = new DESFireEV3(SimReader.session(new DesfireEv3Card(false)));
        ev3.formatT4T();
        NdefMessageWrapper message = new NdefMessageWrapper(new NdefRecordWrapper(NdefRecord.createUri("https://x.example/")));
        ev3.writeNDEF(message);
        assertArrayEquals(message.message.toByteArray(), ((NdefMessageWrapper) ev3.readNDEF()).message.toByteArray());
        assertThrows(ApduException.class, () -> ev3.writeNDEF(new NdefMessageWrapper(new NdefRecordWrapper(
                NdefRecord.createMime("a/b", new byte[9000])))));
    }
}
