/*
 * Sends the commit-reader-ID command (0x90 0xC8) with mTMRI as its data and no header. It is
 * MAC-protected in both directions and requires authentication. handleResponse checks the status,
 * marks execution over and keeps the response data, which returnResponse returns.
 */
package com.ralvelor.nfclib.desfire;

class MFPCommitReaderIdCommand extends AbstractMIFAREPrimeCommand {

    private byte[] commitReaderIdResponse;
    private final byte[] mTMRI;

    public MFPCommitReaderIdCommand(byte[] mTMRI) {
        super();
        this.mTMRI = mTMRI;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        // mTMRI is passed as the data field as it is, with no length check.
        MIFAREPrimeAPDU mifarePrimeAPDU = (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xC8, (byte) 0x00, (byte) 0x00)
                .setCommandData(mTMRI);
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.MAC;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {

        Error.checkForISO7816Error(apdu.getResponseCode());
        setExecutionOver(true);
        // The data is stored after the completion flag is set, and returnResponse yields null
        // until this has happened.
        this.commitReaderIdResponse = apdu.getResponseData();

    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        return this.commitReaderIdResponse;
    }
}
