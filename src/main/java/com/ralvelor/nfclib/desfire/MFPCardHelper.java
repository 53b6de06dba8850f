package com.ralvelor.nfclib.desfire;

/** Reads the communication mode out of a file's option byte (bits 0-1). */
final class MFPCardHelper {

    private MFPCardHelper() {
    }

    static MFPCard.CommunicationMode getCommunicationModeForFile(byte option) {
        switch (option & 0x03) {
            case 0x00:
            case 0x02:
                return MFPCard.CommunicationMode.Plain;
            case 0x01:
                return MFPCard.CommunicationMode.MAC;
            default:
                return MFPCard.CommunicationMode.Encrypted;
        }
    }
}
