package com.ralvelor.nfclib.desfire;

/** No session: commands and responses pass in clear. */
class NoSecureMessaging implements IMFPSecureMessagingType {

    @Override
    public MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU apdu) {
        return apdu;
    }

    @Override
    public ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU apdu, ResponseAPDU response) {
        return response;
    }
}
