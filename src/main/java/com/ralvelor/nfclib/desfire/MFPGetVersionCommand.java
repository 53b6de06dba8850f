/*
 * Sends a fixed command with no data and keeps the whole reply data array once the status check
 * returns. returnResponse gives that array back, or null before a reply. Modes are MAC or Plain
 * according to the flag, and no authentication is requested.
 */
package com.ralvelor.nfclib.desfire;

class MFPGetVersionCommand extends AbstractMIFAREPrimeCommand {
    private byte[] mGetVersionData;

    public MFPGetVersionCommand() {
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat tryToUseNativeAPDU) {
        return new MIFAREPrimeAPDU((byte) -112, (byte) 96, (byte) 0, (byte) 0);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean tryToUseNativeAPDU) {
        if (tryToUseNativeAPDU) {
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
        // Execution is marked over before the data is stored; both happen only after the status
        // check returns.
        setExecutionOver(true);
        mGetVersionData = responseAPDU.getResponseData();
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }


    @Override
    public Object returnResponse() {
        return mGetVersionData;
    }
}
