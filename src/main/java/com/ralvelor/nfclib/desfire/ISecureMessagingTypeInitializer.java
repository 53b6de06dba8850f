/*
 * Declares a two-part mutual authentication: build the part 1 command, turn its response into the
 * part 2 command, check the part 2 response with both randoms, and derive session keys from those
 * randoms.
 */
package com.ralvelor.nfclib.desfire;

/** A mutual authentication that sets up secure messaging (AES or LRP). */
interface ISecureMessagingTypeInitializer {
    void initialize(byte keyNumber, byte[] cardKeyVersion, Object key);

    CommandAPDU generateSecureMessagingPart1Command(byte keyNumber, byte[] cardKeyVersion, Object key);

    Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU response);

    void handleSecureMessagingPart2Response(byte[] randomA, byte[] randomB, ResponseAPDU response);

    byte[] generateSessionKeysForSecureMessaging(byte[] randomA, byte[] randomB);
}
