/*
 * Builds an ISO 7816-4 SELECT command that picks an application by its DF name, sent without
 * protection and without authentication. Selecting clears the shared secure-messaging session,
 * then checks the status word and keeps the response data for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

class MFPSelectApplicationByDFName extends AbstractMIFAREPrimeCommand {
    private byte[] responseBytes;
    private final byte[] dfName;

    public MFPSelectApplicationByDFName(byte[] dfName) {
        this.dfName = dfName;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // CLA 0x00, INS 0xA4 (SELECT), P1 0x04 (select by DF name), P2 0x00; the DF name is the
        // command data.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0, (byte) -92, (byte) 4, (byte) 0);
        apdu.setCommandData(this.dfName);
        return apdu;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        // The session is cleared before the status check, so even a failed select leaves the card
        // unauthenticated.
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
