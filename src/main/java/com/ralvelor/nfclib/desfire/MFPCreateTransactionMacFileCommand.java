/*
 * Builds a create-transaction-MAC-file command (0x90 0xCE). The header holds the file number, the
 * serialized settings and a key-type byte. The data holds the key data followed by the TM key
 * version. It is sent encrypted, read plain and requires authentication. handleResponse checks the
 * status and keeps any returned data for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import crypto.codec.EcKeyCodec;

import app.nfc.CardSession;

class MFPCreateTransactionMacFileCommand extends AbstractMIFAREPrimeCommand {

    private final byte mFileNumber;
    private final byte[] mKeyData;
    private final MFPDESFireFile.TransactionMACFileSettings mFileSettings;
    private byte[] createTmacResponse;

    public MFPCreateTransactionMacFileCommand(int fileNumber,
                                              MFPDESFireFile.TransactionMACFileSettings fileSettings, byte[] keyData) {
        super();
        // The file number is cast to a byte, so values above 255 wrap; for example, 257 becomes 1.
        this.mFileNumber = (byte) fileNumber;
        this.mKeyData = keyData;
        this.mFileSettings = fileSettings;
    }


    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xCE, (byte) 0x00, (byte) 0x00);

        byte fileSettings[] = MFPDESFireFile.FileSettings
                .toByteArray(mFileSettings);

        // The file number comes first in the header, ahead of the serialized settings.
        byte[] header = new byte[]{mFileNumber};

        byte[] commandHeader = ((EcKeyCodec) CardSession.getProvider()).concatAll(
                new byte[][]{header, fileSettings});

        // The key-type byte is 0x02 for AES and 0 for every other key type.
        byte keyByte = 0;

        if (mFileSettings.getKeyType() == MFPCard.KeyType.AES)
            keyByte = 0x2;

        // For AES, file 15 with settings S gives a header of 0x0F, then the bytes of S, then 0x02.
        commandHeader = ((EcKeyCodec) CardSession.getProvider()).appendByte(commandHeader, keyByte);

        mifarePrimeAPDU.setCommandHeader(commandHeader);

        // The version byte is appended, so the data is one byte longer than mKeyData.
        byte[] commandData = ((EcKeyCodec) CardSession.getProvider()).appendByte(mKeyData,
                mFileSettings.getTmKeyVersion());

        mifarePrimeAPDU.setCommandData(commandData);

        return mifarePrimeAPDU;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(
            boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(
            boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {

        Error.checkForISO7816Error(apdu.getResponseCode());
        // The response data is kept as it is for returnResponse, with no length check.
        this.createTmacResponse = apdu.getResponseData();
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        return this.createTmacResponse;
    }

}
