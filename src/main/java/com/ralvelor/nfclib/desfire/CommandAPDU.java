package com.ralvelor.nfclib.desfire;

import java.io.ByteArrayOutputStream;

/**
 * A command to the card: CLA INS P1 P2, then Lc and the body (command header followed by command
 * data), then Le. Secure messaging MACs the header and enciphers only the data. A native command
 * wrapped in ISO 7816-4 (CLA 0x90) always ends with Le 0x00; other commands carry Le only when
 * they were given one.
 */
class CommandAPDU {
    private final byte cla;
    private final byte ins;
    private final byte p1;
    private final byte p2;
    private final Byte le;
    private byte[] commandHeader;
    private byte[] commandData;

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = null;
    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte le) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = le;
    }

    public CommandAPDU setCommandHeader(byte[] commandHeader) {
        this.commandHeader = commandHeader;
        return this;
    }

    public CommandAPDU setCommandData(byte[] commandData) {
        this.commandData = commandData;
        return this;
    }

    public byte[] getCommandHeader() {
        return commandHeader;
    }

    public byte[] getCommandData() {
        return commandData;
    }

    public byte getIns() {
        return ins;
    }

    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cla);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        int headerLength = commandHeader == null ? 0 : commandHeader.length;
        int dataLength = commandData == null ? 0 : commandData.length;
        if (headerLength + dataLength > 0) {
            out.write(headerLength + dataLength);
            out.write(commandHeader == null ? new byte[0] : commandHeader, 0, headerLength);
            out.write(commandData == null ? new byte[0] : commandData, 0, dataLength);
        }
        if (le != null) {
            out.write(le);
        } else if (cla == (byte) 0x90) {
            out.write(0);
        }
        return out.toByteArray();
    }
}
