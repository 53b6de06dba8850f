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
}
