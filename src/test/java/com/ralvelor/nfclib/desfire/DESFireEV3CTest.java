package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import card.DesfireEv3Card;
import exceptions.TagException2;

@RunWith(RobolectricTestRunner.class)
public class DESFireEV3CTest {

    private static final byte[] LICENSE_KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    // The MIFARE Classic mapping of a DESFire EV3C: the MFC license MAC key set, two EV3C data
    // files, MFC blocks 4 and 5 mapped onto both under a license whose MAC the card checks (the
    // second with the first as its restore source), update restrictions in both forms, then
    // RestoreTransfer copies the first file into the second. A license MACed with the old key is
    // refused.
    @Test
    public void mapsClassicBlocks() {
        DESFireEV3C ev3c = new DESFireEV3C(SimReader.session(new DesfireEv3Card(true)));
        ev3c.authenticateEV2First(0, DESFireEV3Test.aes(new byte[16]), null);
        ev3c.enableMFCLicenseMACKey(new byte[16], LICENSE_KEY);
        DESFireEV3Test.withApplication(ev3c);
        for (int fileNo = 1; fileNo <= 2; fileNo++) {
            ev3c.createFile(fileNo, new DESFireEV3CFile.StdEV3CDataFileSettings(IDESFireEV1.CommunicationType.Enciphered,
                    (byte) 0, (byte) 0, (byte) 0, (byte) 0, 32));
        }
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8};
        ev3c.writeData(1, 0, data);
        EV3CMFCMappingBlockSettings[] blocks = {new EV3CMFCMappingBlockSettings(4, (byte) 0),
            new EV3CMFCMappingBlockSettings(5, (byte) 1)};
        byte[] license = ev3c.constructMFCLicense(blocks);
        byte[] mac = ev3c.computeMFCLicenseMAC(license, new byte[0], DESFireEV3Test.aes(LICENSE_KEY));
        ev3c.createMFCMapping(1, new EV3CMFCMappingFileSettings((byte) 0x00, false, false, 0), blocks, license, mac);
        ev3c.createMFCMapping(2, new EV3CMFCMappingFileSettings((byte) 0x04, false, true, 1), blocks, license, mac);
        ev3c.restrictMFCUpdate(new EV3CMFCMappingBlockSettings[] {blocks[1]}, new byte[] {5}, new byte[] {1});
        ev3c.restrictMFCUpdate(new EV3CMFCValuePairConfiguration[] {new EV3CMFCValuePairConfiguration(new byte[] {4, 5})},
                new byte[] {5}, new byte[] {1});
        ev3c.restoreTransfer(1, 2, false, false);
        assertArrayEquals(data, ev3c.readData(2, 0, data.length));
        byte[] forged = ev3c.computeMFCLicenseMAC(license, new byte[0], DESFireEV3Test.aes(new byte[16]));
        assertThrows(TagException2.class, () -> ev3c.createMFCMapping(2,
                new EV3CMFCMappingFileSettings((byte) 0x00, false, false, 0), blocks, license, forged));
    }

    // The MIFARE Classic part killed with the kill key: the MFC keys can then no longer be
    // changed. (Whether it is killed the library tells only from its hidden message text, so it
    // still says Unlocked.)
    @Test
    public void killsClassicPart() {
        DESFireEV3C ev3c = new DESFireEV3C(SimReader.session(new DesfireEv3Card(true)));
        ev3c.authenticateEV2First(0, DESFireEV3Test.aes(new byte[16]), null);
        assertEquals(EV3CMFCState.Unlocked, ev3c.getMifareClassicCardState());
        ev3c.changeToMFCStateKilled();
        ev3c.authenticateEV2First(0, DESFireEV3Test.aes(new byte[16]), null);
        assertThrows(TagException2.class, () -> ev3c.enableMFCLicenseMACKey(new byte[16], LICENSE_KEY));
    }

    // EV3C's own value calls, which read the file's EV3C settings first: credit, debit, a limited
    // credit, committed; a debit below the lower limit is refused.
    @Test
    public void valueFile() {
        DESFireEV3C ev3c = DESFireEV3Test.withApplication(new DESFireEV3C(SimReader.session(new DesfireEv3Card(true))));
        ev3c.createFile(1, new DESFireEV3CFile.ValueFileSettings(IDESFireEV1.CommunicationType.Enciphered,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, 0, 100, 10, true, false));
        ev3c.credit(1, 20);
        ev3c.debit(1, 5);
        ev3c.commitTransaction();
        ev3c.limitedCredit(1, 5);
        ev3c.commitTransaction();
        assertEquals(30, ev3c.getValue(1));
        assertThrows(TagException2.class, () -> ev3c.debit(1, 31));
    }
}
