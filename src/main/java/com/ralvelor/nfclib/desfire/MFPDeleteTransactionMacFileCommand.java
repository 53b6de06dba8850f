/*
 * Sends the delete-transaction-MAC-file command (0x90 0xDF) with the file number as its only
 * header byte and no data. The command is MAC-protected, the response is read plain, and
 * authentication is required. handleResponse checks the status, keeps the response data for
 * returnResponse and marks execution over.
 */
package com.ralvelor.nfclib.desfire;

class MFPDeleteTransactionMacFileCommand extends
        AbstractMIFAREPrimeCommand {

    private final byte mFileNumber;
    private byte[] deleteTmacResponse;


    public MFPDeleteTransactionMacFileCommand(int fileNumber) {
        super();
        // The cast keeps only the low byte, so 257 is sent as file 1.
        this.mFileNumber = (byte) fileNumber;
    }


    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xDF, (byte) 0x00, (byte) 0x00);
        mifarePrimeAPDU.setCommandHeader(new byte[]{mFileNumber});
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(
            boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(
            boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {

        Error.checkForISO7816Error(apdu.getResponseCode());
        // Stored as returned, and returnResponse yields null until handleResponse has run.
        this.deleteTmacResponse = apdu.getResponseData();
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        return this.deleteTmacResponse;
    }
}
