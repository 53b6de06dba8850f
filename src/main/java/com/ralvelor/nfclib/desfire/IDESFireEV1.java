package com.ralvelor.nfclib.desfire;

import reader.NfcReader;

/** A MIFARE DESFire EV1 card. */
public interface IDESFireEV1 {

    /** How a file's data travel: in clear, with a MAC, or enciphered. */
    enum CommunicationType {
        Plain, MACed, Enciphered;

        /** The communication type in bits 0-1 of a file's option byte. */
        public static CommunicationType get(byte option) {
            switch (option & 0x03) {
                case 0x01:
                    return MACed;
                case 0x03:
                    return Enciphered;
                default:
                    return Plain;
            }
        }
    }

    /** Whether commands go in the card's native frames or wrapped in ISO 7816-4 APDUs. */
    enum CommandSet {
        Native, ISO
    }

    /** The authentication: legacy DES/3DES, 3K3DES ISO, or AES. */
    enum AuthType {
        Native, ISO, AES
    }

    /** GetVersion: hardware, software and production data (28 bytes). */
    byte[] getVersion();

    void setCommandSet(CommandSet commandSet);

    NfcReader getReader();

    byte[] readRecords(int fileNumber, int recordOffset, int recordCount);
}
