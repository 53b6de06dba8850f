package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import card.DesfireCard;
import crypto.codec.DerivedKey;

@RunWith(RobolectricTestRunner.class)
public class DESFireEV2Test {

    // A DESFire EV2 job on the simulated card: GetVersion, an AES application created and
    // selected, AuthenticateEV2First, a standard data file in Full mode, data written and read
    // back enciphered and MACed in EV2 secure messaging.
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
    }
}
