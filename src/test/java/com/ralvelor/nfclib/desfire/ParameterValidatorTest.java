package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exceptions.ApduException;

@RunWith(RobolectricTestRunner.class)
public class ParameterValidatorTest {

    // A rule of piece .5 on the NTAG 424 DNA update-binary path; its branch counters are the ones
    // that collided with the header's.
    @Test
    public void updateBinaryNeedsDataAndANonNegativeOffset() {
        ParameterValidator.validateUpdateBinaryParamsFor424DNA(0, new byte[] {1});
        assertThrows(ApduException.class, () -> ParameterValidator.validateUpdateBinaryParamsFor424DNA(-1, new byte[] {1}));
        assertThrows(ApduException.class, () -> ParameterValidator.validateUpdateBinaryParamsFor424DNA(0, new byte[0]));
    }

    // An ISO file id for createFile: two bytes, none of the reserved 0000, 3F00, 3FFF, FFFF.
    @Test
    public void isoFileIdIsTwoBytesAndNotReserved() {
        ParameterValidator.validateISOFileID(new byte[] {0x10, (byte) 0xE1});
        assertThrows(ApduException.class, () -> ParameterValidator.validateISOFileID(new byte[] {0x10}));
        assertThrows(ApduException.class, () -> ParameterValidator.validateISOFileID(new byte[] {0x3F, 0x00}));
    }
}
