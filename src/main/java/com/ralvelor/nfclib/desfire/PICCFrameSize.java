package com.ralvelor.nfclib.desfire;

/** The largest frame the card (PICC) takes: 64 or 128 bytes. */
public enum PICCFrameSize {
    PICC_FRAME_SIZE_64, PICC_FRAME_SIZE_128;

    /** The frame size in bytes. */
    public static int getValue(PICCFrameSize frameSize) {
        return frameSize == PICC_FRAME_SIZE_128 ? 128 : 64;
    }
}
