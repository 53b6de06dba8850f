package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import crypto.CryptoConstants;

/**
 * The answer to a {@link DESFireCommand}, collected frame by frame. A native frame starts with the
 * card's status byte; an ISO-wrapped one ends with SW1 SW2 (0x91 and the native status). Either
 * way the status is kept as {@link #mSW1} 0x91 (0x90 and the rest for plain ISO replies) and
 * {@link #mSW2}, and the frames' data are joined in {@link #mData}. Status 0xAF means the card has
 * another frame.
 */
class DESFireResponse {
    private static final byte ADDITIONAL_FRAME = (byte) 0xAF;

    final IDESFireEV1.CommunicationType mComType;
    final IDESFireEV1.CommandSet mCmdSet;
    byte[] mData = null;
    byte mSW1;
    byte mSW2;
    int mExpectedDataLength = -1;
    CryptoConstants paddingMethod = CryptoConstants.DEFAULT_PADDING;

    public DESFireResponse(IDESFireEV1.CommunicationType comType, IDESFireEV1.CommandSet cmdSet) {
        this.mComType = comType;
        this.mCmdSet = cmdSet;
    }

    /** Adds one frame as the card returned it. */
    public void addFrame(byte[] frame) {
        byte[] data;
        if (mCmdSet == IDESFireEV1.CommandSet.Native) {
            mSW1 = (byte) 0x91;
            mSW2 = frame[0];
            // 90h, the proximity check's OK (PreparePC, VerifyPC), stays ahead of the data, where
            // the proximity check's callers read past it
            data = Arrays.copyOfRange(frame, frame[0] == (byte) 0x90 ? 0 : 1, frame.length);
        } else {
            mSW1 = frame[frame.length - 2];
            mSW2 = frame[frame.length - 1];
            data = Arrays.copyOfRange(frame, 0, frame.length - 2);
        }
        if (mData == null) {
            mData = data;
        } else {
            byte[] joined = Arrays.copyOf(mData, mData.length + data.length);
            System.arraycopy(data, 0, joined, mData.length, data.length);
            mData = joined;
        }
    }

    /** Whether the card said it has another frame. */
    public boolean hasAdditionalFrame() {
        return mSW1 == (byte) 0x91 && mSW2 == ADDITIONAL_FRAME;
    }

    /** The command that asks the card for its next frame. */
    public byte[] additionalFrame() {
        if (mCmdSet == IDESFireEV1.CommandSet.Native) {
            return new byte[]{ADDITIONAL_FRAME};
        }
        return new byte[]{(byte) 0x90, ADDITIONAL_FRAME, 0x00, 0x00, 0x00};
    }

    public byte[] getData() {
        return mData;
    }

    /** The status word: SW1 SW2 for ISO replies, the status byte alone for native ones. */
    public byte[] getSW1SW2() {
        if (mCmdSet == IDESFireEV1.CommandSet.Native) {
            return new byte[]{mSW2};
        }
        return new byte[]{mSW1, mSW2};
    }

    public void setExpectedDataLength(int length) {
        this.mExpectedDataLength = length;
    }

    /** Throws unless the card's status says the command succeeded. */
    public void invalidResponse() {
        DESFireUtil.invalidResponse(this);
    }
}
