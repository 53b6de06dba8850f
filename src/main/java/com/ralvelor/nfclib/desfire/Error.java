package com.ralvelor.nfclib.desfire;

/** Status-word check of the MIFARE Prime commands. */
final class Error {

    private Error() {
    }

    /** Throws unless the status word says the command succeeded (90 00, or 91 00 / 91 AF native). */
    static void checkForISO7816Error(byte[] responseCode) {
        DESFireUtil.invalidResponseISO(responseCode);
    }
}
