/*
 * Builds an ISO 7816-4 SELECT command that picks an application or file by its identifier, sent
 * without protection and without authentication. Building the APDU first replaces the stored
 * identifier with its reversed byte order. The response clears the shared secure-messaging
 * session, is checked for an ISO error, and its data is kept for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

class MFPSelectApplicationOrFileCommand extends AbstractMIFAREPrimeCommand {
    private byte[] fileISOIdentifier;
    private byte[] responseBytes;

    public MFPSelectApplicationOrFileCommand(byte[] fileISOIdentifier) {
        this.fileISOIdentifier = fileISOIdentifier;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        CryptoUtility provider = CardSession.getProvider();
        byte[] identifier = this.fileISOIdentifier;
        // The field is overwritten with the reversed bytes, so each call to generateAPDU works on
        // the previous call's result rather than on the constructor's array.
        this.fileISOIdentifier = ((EcKeyCodec) provider).reverseBytes(identifier);
        // CLA 0x00, INS 0xA4 (SELECT), P1 0x00 (select by identifier), P2 0x00, with the reversed
        // identifier as data.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0, (byte) -92, (byte) 0, (byte) 0);
        apdu.setCommandData(this.fileISOIdentifier);
        return apdu;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        // Clearing happens before the error check, so any select, successful or not, ends the
        // current session.
        MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        byte[] responseData = responseAPDU.getResponseData();
        this.responseBytes = responseData;
        setExecutionOver(true);
    }

    @Override
    public Object returnResponse() {
        return this.responseBytes;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean flag) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean flag) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
