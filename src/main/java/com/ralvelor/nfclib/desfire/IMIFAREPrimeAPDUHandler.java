package com.ralvelor.nfclib.desfire;

/** Sends a command to the card and returns its answer. */
interface IMIFAREPrimeAPDUHandler {
    ResponseAPDU transceive(CommandAPDU command);
}
