/*
 * Builds the single APDU for a SetConfiguration command and marks itself finished once the card's
 * response code has passed the ISO 7816 check, so MIFAREPrimeCommandController's loop runs one
 * exchange. It requires authentication and returns no result.
 */
package com.ralvelor.nfclib.desfire;

/** SetConfiguration (0x5C): one configuration option and its data, always sent enciphered. */
class MFPSetConfigurationCommand extends AbstractMIFAREPrimeCommand {
    private final byte option;
    private final byte[] data;

    public MFPSetConfigurationCommand(byte option, byte[] data) {
        this.option = option;
        this.data = data;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        // CLA 0x90 and INS 0x5C with P1 and P2 zero; the option goes in the command header and the
        // data separately, whatever format is requested.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x5C, (byte) 0x00, (byte) 0x00);
        apdu.setCommandHeader(new byte[]{option});
        apdu.setCommandData(data);
        return apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU response) {
        Error.checkForISO7816Error(response.getResponseCode());
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        return null;
    }
}
