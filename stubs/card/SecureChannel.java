/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the secure messaging
 * of an authenticated session as the card sees it, one implementation per authentication mode.
 */
package card;

/**
 * The secure messaging an authentication sets up on the card ({@link Ev2Session} for
 * AuthenticateEV2First/NonFirst, {@link LrpSession} for the same on a PICC in LRP mode). The card
 * opens every native command of the session through it and seals every answer; a refusal ends the
 * session.
 */
interface SecureChannel {

    /** An authentication between the card's challenge and the reader's answer. */
    interface Handshake {
        /** The card's first answer, sent with status AF. */
        byte[] challenge();

        /** Checks the reader's answer and opens the session; {@link #reply} is then the card's last answer. */
        SecureChannel finish(byte[] answer);

        byte[] reply();
    }

    /** How a command or answer travels, as the file option's low bits say (0 plain, 1 MAC, 3 full). */
    enum Mode {
        PLAIN, MAC, FULL;

        static Mode of(int option) {
            return (option & 0x03) == 0x03 ? FULL : (option & 0x03) == 0x01 ? MAC : PLAIN;
        }
    }

    /** The key number the session was authenticated with. */
    int keyNo();

    /**
     * header ‖ plain data of a native command (the bytes after its code) that came in the mode:
     * its MAC checked, its enciphered data deciphered and unpadded. The first headerLength bytes
     * travel in clear. Throws {@link DesfireCard.Refused} (integrity error 0x1E) if they do not check.
     */
    byte[] open(int ins, byte[] cmd, int headerLength, Mode mode);

    /** The answer's data as it goes out in the mode (enciphered, MACed); the session moves one command on. */
    byte[] seal(byte[] data, Mode mode);

    /** How many bytes command data of plainLength take on the wire in the mode. */
    int wireLength(int plainLength, Mode mode);

    /** Whether ChangeKey sends the new key's version after a key of the type (else a DES key's parity bits hold it). */
    default boolean sendsKeyVersion(int keyType) {
        return true;
    }

    /** The check value of a new key in ChangeKey of another key than the session's: its CRC32. */
    default byte[] keyCheck(byte[] newKey) {
        return CardCrypto.le(CardCrypto.crc32(newKey), 4);
    }

    /** AuthenticateEV2NonFirst within this session with the key; refused where the mode has none. */
    default Handshake nonFirst(int keyNo, byte[] key) {
        throw new DesfireCard.Refused(0xAE);
    }
}
