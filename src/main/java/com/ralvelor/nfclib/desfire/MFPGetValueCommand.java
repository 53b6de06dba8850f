/*
 * Reads the value of one value file. The file number goes into the command header, the reply is
 * converted to an int by the session's crypto provider, and returnResponse boxes it as an Integer.
 * Whether the file's own communication mode is used depends on isAuthenticationRequired, which
 * looks only at the settings given at construction; otherwise both directions are Plain.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

import crypto.CryptoUtility;

import crypto.codec.EcKeyCodec;

class MFPGetValueCommand extends AbstractMIFAREPrimeCommand {

    private final byte fileNumber;

    private final MFPDESFireFile.ValueFileSettings fileSettings;

    private int getValueResponseData;


    public MFPGetValueCommand(byte fileNumber, MFPDESFireFile.ValueFileSettings cSettings) {
        this.fileNumber = fileNumber;
        this.fileSettings = cSettings;
    }


    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat tryToUseNativeAPDU) {
        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) 108, (byte) 0, (byte) 0);
        mifarePrimeAPDU.setCommandHeader(new byte[]{fileNumber});
        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean tryToUseNativeAPDU) {
        // The flag is ignored here; e.g. a file with read access 3, read-write access 3 and
        // get-value disabled uses its configured mode, while read access 14 forces Plain.
        if (isAuthenticationRequired()) {
            return fileSettings.getCommunicationMode();
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean useISOAPDU) {
        if (isAuthenticationRequired()) {
            return fileSettings.getCommunicationMode();
        }
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        CryptoUtility cryptoProvider = CardSession.getProvider();
        // bytesToInt comes from the provider cast to EcKeyCodec, which defines the byte order
        // used.
        getValueResponseData = ((EcKeyCodec) cryptoProvider).bytesToInt(responseAPDU.getResponseData());
        setExecutionOver(true);
    }

    // Access right 14 means free access
    @Override
    public boolean isAuthenticationRequired() {
        // Any one of the three conditions is enough; e.g. read access 2 with read-write access 14
        // needs no authentication.
        if (fileSettings.isGetValueEnabled() || fileSettings.getReadAccess() == 14 || fileSettings.getReadWriteAccess() == 14) {
            return false;
        }
        return true;
    }


    @Override
    public Object returnResponse() {
        // Yields 0 if no reply has been handled.
        return Integer.valueOf(getValueResponseData);
    }

}
