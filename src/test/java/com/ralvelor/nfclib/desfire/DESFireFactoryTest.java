package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.error.ChannelException;
import app.nfc.CardSession;

@RunWith(RobolectricTestRunner.class)
public class DESFireFactoryTest {

    // No licence is present, so the factory refuses instead of handing out a card object.
    @Test
    public void refusesWithoutLicence() {
        assertThrows(ChannelException.class, DESFireFactory::getInstance);
        assertThrows(ChannelException.class, () -> new DESFireFactory().getNTAG424DNA(new CardSession()));
    }
}
