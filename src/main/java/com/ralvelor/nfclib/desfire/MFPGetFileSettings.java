/*
 * Requests the settings of one file by placing the file number in the command header, then stores
 * the raw response data once the status check returns. Communication is MAC when the flag is true
 * and Plain otherwise, and no authentication is requested. returnResponse gives back the stored
 * bytes, or null before handleResponse.
 */
package com.ralvelor.nfclib.desfire;

class MFPGetFileSettings extends AbstractMIFAREPrimeCommand {

    private final int fileNumber;

    private byte[] responseBytes;

    public MFPGetFileSettings(int fileNumber) {
        this.fileNumber = fileNumber;
    }


    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat tryToUseNativeAPDU) {
        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) -11, (byte) 0, (byte) 0);
        // Only the low 8 bits of fileNumber are sent; e.g. 257 becomes 1.
        mifarePrimeAPDU.setCommandHeader(new byte[]{(byte) fileNumber});
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean macEnabled) {
        if (macEnabled) {
            return MFPCard.CommunicationMode.MAC;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean macEnabled) {
        if (macEnabled) {
            return MFPCard.CommunicationMode.MAC;
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        responseBytes = responseAPDU.getResponseData();
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }


    @Override
    public Object returnResponse() {
        return responseBytes;
    }
}
