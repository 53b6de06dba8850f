/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: the secure messaging
 * of an authenticated session as the card sees it, one implementation per authentication mode.
 */
package card;

/**
 * The secure messaging an authentication sets up on the card ({@link Ev2Session} for
 * AuthenticateEV2First/NonFirst). The card opens every native command of the session through it
 * and seals every answer; a refusal ends the session.
 */
interface SecureChannel {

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
}
