package com.ralvelor.nfclib.desfire;

/** Kinds shared by the MIFARE Prime cards (NTAG 424 DNA, DESFire Light and their kin). */
public interface MFPCard {

    /** How a command or response travels: in clear, MACed, or enciphered and MACed. */
    enum CommunicationMode {
        Plain, MAC, Encrypted, Unknown
    }

    /** Whether a command is sent wrapped in ISO 7816-4 or in its native frame. */
    enum APDUFormat {
        ISO, Native
    }

    enum HardwareOption {
        StandardBackModulation, StrongBackModulation
    }

    enum RandomIDType {
        ISOCompliantRandomID, LegacyRandomID
    }

    /** The secure-messaging state of the session with the card. */
    enum AuthState {
        NoAuth, AESAuthMode, LRPAuthMode, Unknown
    }

    enum KeyType {
        AES
    }
}
