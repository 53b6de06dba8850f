package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import exceptions.ApduStatusException;

/** The card's answer: its data (null when there is none) and the status word SW1 SW2. */
class ResponseAPDU {
    private final byte[] responseData;
    private final byte sw1;
    private final byte sw2;

    public ResponseAPDU(byte[] responseData, byte sw1, byte sw2) {
        this.responseData = responseData;
        this.sw1 = sw1;
        this.sw2 = sw2;
    }

    /** Splits raw bytes from the card into data and status word. */
    public static ResponseAPDU parse(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            throw new ApduStatusException("", 0);
        }
        byte[] data = bytes.length > 2 ? Arrays.copyOfRange(bytes, 0, bytes.length - 2) : null;
        return new ResponseAPDU(data, bytes[bytes.length - 2], bytes[bytes.length - 1]);
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /** SW1 and SW2. */
    public byte[] getResponseCode() {
        return new byte[]{sw1, sw2};
    }

    public byte getSW1() {
        return sw1;
    }

    public byte getSW2() {
        return sw2;
    }
}
