/*
 * A command APDU that also carries the communication modes to use for the command and for its
 * response. Both modes stay null until their setters are called; the four-byte and five-byte
 * constructors pass straight to CommandAPDU.
 */
package com.ralvelor.nfclib.desfire;

class MIFAREPrimeAPDU extends CommandAPDU {
    private MFPCard.CommunicationMode commandCommunicationMode;
    private MFPCard.CommunicationMode responseCommunicationMode;

    public MIFAREPrimeAPDU(byte cla, byte ins, byte p1, byte p2) {
        super(cla, ins, p1, p2);
    }

    public MIFAREPrimeAPDU(byte cla, byte ins, byte p1, byte p2, byte le) {
        super(cla, ins, p1, p2, le);
    }

    public void setResponseCommunicationMode(MFPCard.CommunicationMode responseCommunicationMode) {
        this.responseCommunicationMode = responseCommunicationMode;
    }

    public void setCommandCommunicationMode(MFPCard.CommunicationMode commandCommunicationMode) {
        this.commandCommunicationMode = commandCommunicationMode;
    }

    public MFPCard.CommunicationMode getResponseCommunicationMode() {
        return this.responseCommunicationMode;
    }

    public MFPCard.CommunicationMode getCommandCommunicationMode() {
        return this.commandCommunicationMode;
    }
}
