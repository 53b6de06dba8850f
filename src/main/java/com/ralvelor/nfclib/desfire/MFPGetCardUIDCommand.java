/*
 * Requests the card UID (0x90 0x51) with no header or data. It is encrypted in both directions and
 * requires authentication. handleResponse checks the status and keeps the first seven bytes of the
 * response data. returnResponse returns those seven bytes, or null.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

class MFPGetCardUIDCommand extends AbstractMIFAREPrimeCommand {

    private byte[] getCardUIDData;

    public MFPGetCardUIDCommand() {
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x51, (byte) 0x00, (byte) 0x00);
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {

        Error.checkForISO7816Error(apdu.getResponseCode());

        byte[] responseData = apdu.getResponseData();

        // With 15 bytes of data, bytes 0 to 6 are kept. Null data or data shorter than 7 bytes
        // leaves getCardUIDData null, yet execution is still marked over.
        if (null != responseData && responseData.length >= 7)
            this.getCardUIDData = Arrays.copyOfRange(responseData, 0, 7);
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        return this.getCardUIDData;
    }
}
