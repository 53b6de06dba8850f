package com.ralvelor.nfclib.desfire;

/** The tag tamper status of an NTAG 424 DNA TT: the permanent and the current loop state. */
public class TagTamper {
    private final byte permanentStatus;
    private final byte currentStatus;

    public TagTamper(byte[] status) {
        this.permanentStatus = status[0];
        this.currentStatus = status[1];
    }

    public byte getPermanentStatus() {
        return permanentStatus;
    }

    public byte getCurrentStatus() {
        return currentStatus;
    }
}
