/*
 * Adapts DESFireEV2 for a card that uses 128-byte frames. No key counts as an originality key,
 * command bytes 0xBD and 0x3D are replaced by 0xAD and 0x8D, and ISO select runs with the
 * EV2-authenticated flag cleared.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

class MIFAREIdentityHelper extends DESFireEV2 {
    public MIFAREIdentityHelper(CardSession ccSession) {
        super(ccSession);
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_128);
    }

    @Override
    public boolean isGivenKeyIsOriginalityKey(int keyNo) {
        return false;
    }

    @Override
    public byte getProperFrameCommand(byte cmdType) {
        switch (cmdType) {
            case -67:
                return -83;
            case 61:
                return -115;
            default:
                return super.getProperFrameCommand(cmdType);
        }
    }

    @Override
    public byte[] isoSelectFile(boolean isFirst, byte fileId, boolean isAIDBased, byte[] uidOrDFName) {
        // The flag is cleared only for the superclass call and restored after it returns normally.
        // If that call throws, the flag stays false.
        boolean isAuthenticated = this.mIsEv2Authenticated;
        this.mIsEv2Authenticated = false;
        byte[] response = super.isoSelectFile(isFirst, fileId, isAIDBased, uidOrDFName);
        this.mIsEv2Authenticated = isAuthenticated;
        return response;
    }
}
