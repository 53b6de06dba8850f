/*
 * Requests the version of one key. The key number is validated at construction and sent as the
 * single command-header byte. After the status check, the first response byte is kept and returned
 * boxed as a Byte. Modes are MAC or Plain according to the flag, and no authentication is
 * requested.
 */
package com.ralvelor.nfclib.desfire;

class MFPGetKeyVersionCommand extends AbstractMIFAREPrimeCommand {

    private final byte keyNumber;

    private byte getKeyVersionResponseData;


    public MFPGetKeyVersionCommand(byte keyNumber) {
        ParameterValidator.validateGetKeyVersionKeyNumber(keyNumber);
        this.keyNumber = keyNumber;
    }


    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat tryToUseNativeAPDU) {
        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) 100, (byte) 0, (byte) 0);
        mifarePrimeAPDU.setCommandHeader(new byte[]{keyNumber});
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean useISOAPDU) {
        if (useISOAPDU) {
            return MFPCard.CommunicationMode.MAC;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean useISOAPDU) {
        if (useISOAPDU) {
            return MFPCard.CommunicationMode.MAC;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        // Only byte 0 is read, so any further response bytes are ignored.
        getKeyVersionResponseData = responseAPDU.getResponseData()[0];
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }


    @Override
    public Object returnResponse() {
        // Yields 0 if no reply has been handled, because the byte field starts at zero.
        return Byte.valueOf(getKeyVersionResponseData);
    }

}
