package com.ralvelor.nfclib.desfire;

import static com.ralvelor.nfclib.desfire.NTag413DNATest.key;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import card.DesfireCard;
import card.MifareIdentityCard;
import exceptions.ApduException;
import exceptions.ApduStatusException;
import exceptions.TagException2;

// The MIFARE Identity jobs on new MIFAREIdentity(session) over the simulated identity card.
@RunWith(RobolectricTestRunner.class)
public class MIFAREIdentityTest {
    private static final byte[] TOKEN = new byte[32];

    static {
        for (int i = 0; i < TOKEN.length; i++) {
            TOKEN[i] = (byte) (3 * i + 1);
        }
    }

    private static final IMIFAREIdentity.IssueTransactionParams PARAMS = new IMIFAREIdentity.IssueTransactionParams(
            new byte[]{0, 1, 2, 3, 4}, new byte[]{0x65, 0x43, 0x21, 0x10}, new byte[]{1, 2, 3, 4, 5, 6}, new byte[]{9});

    private final MifareIdentityCard card = new MifareIdentityCard(TOKEN);
    private final MIFAREIdentity identity = new MIFAREIdentity(SimReader.session(card));

    // The identity application's FCI, C1 type; a card without it refuses the selection
    @Test
    public void selectsApplicationAndReadsFci() {
        byte[] fci = identity.selectMIFAREIdentityAppAndReturnFCI();
        IdentityFCIInfoForC1Type info = MIFAREIdentityUtility.getInstance().getFCIInfoObjectForC1Type(fci);
        assertEquals(32, info.getMstTokenSize());
        assertTrue(info.isOfflineTransactionIsAllowed());
        assertTrue(info.isSecureMessagingSupported());
        assertFalse(info.isECCDynamicAuthenticationSupported());
        MIFAREIdentity plain = new MIFAREIdentity(SimReader.session(new DesfireCard()));
        assertThrows(TagException2.class, plain::selectMIFAREIdentityAppAndReturnFCI);
    }

    // The validation attributes: UID and FCI under key 4, the token under key 1, the transaction
    // issued (CommitReaderID) and committed with its MAC (TMC, TMV); a reader id of a wrong length
    // is refused
    @Test
    public void issuesAndValidatesTransaction() {
        MIFAREIdentityValidationAttributes attributes = identity.getMIFAREIdentityValidationAttributes(PARAMS,
                key(0), key(0), 0, 32);
        assertArrayEquals(card.getUid(), attributes.getUid());
        assertArrayEquals(TOKEN, attributes.getMst());
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 0x65, 0x43, 0x21, 0x10, 1, 2, 3, 4, 5, 6, 9},
                attributes.getTmri());
        assertArrayEquals(new byte[]{1, 0, 0, 0}, attributes.getTmc());
        assertEquals(8, attributes.getTmv().length);
        IMIFAREIdentity.IssueTransactionParams wrong = new IMIFAREIdentity.IssueTransactionParams(new byte[4],
                new byte[4], new byte[6], new byte[1]);
        assertThrows(ApduException.class, () -> identity.issueTransaction(wrong));
    }

    // The secure token (Full mode, key 1), the UID under key 4 and the offline transaction records
    // (key 2); a wrong key is refused
    @Test
    public void readsTokenAndRecords() {
        assertArrayEquals(TOKEN, identity.readMIFARESecureToken(key(0), 0, 32));
        assertArrayEquals(card.getUid(), identity.getApplicationUID(key(0)));
        identity.authenticate(2, key(0));
        identity.writeOfflineTransaction(PARAMS);
        identity.commitTransaction();
        List<byte[]> records = identity.readOfflineTransaction();
        assertEquals(1, records.size());
        assertEquals(0x65, records.get(0)[5]);
        assertThrows(ApduStatusException.class, () -> identity.readMIFARESecureToken(key(9), 0, 32));
    }
}
