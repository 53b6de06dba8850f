package com.ralvelor.nfclib.desfire;

/** The secure messaging of an authenticated session: wraps commands and unwraps responses. */
interface IMFPSecureMessagingType {
    MIFAREPrimeAPDU encipherCommunicationData(MIFAREPrimeAPDU apdu);

    ResponseAPDU decipherCommunicationData(MIFAREPrimeAPDU apdu, ResponseAPDU response);
}
