/*
 * Wraps a native read-data request for one file on a MIFARE Prime card. File number, offset,
 * length, mode and access bytes are fixed at construction after ParameterValidator checks them.
 * generateAPDU encodes the request, and both mode methods use the file's mode only when its access
 * bytes demand authentication. handleResponse checks the status and trims the returned data to the
 * requested length for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

class MFPReadDataCommand extends AbstractMIFAREPrimeCommand
{
    private final byte fileNumber;
    private final int offset;
    private final int length;
    private final MFPCard.CommunicationMode commMode;
    private final byte readAccess;
    private final byte readWriteAccess;
    private byte[] readDataResponse;
    
    /**
     * Mode and access bytes come in directly; fileSize is used only for validation and is not
     * stored.
     */
    public MFPReadDataCommand(final byte fileNumber, final int offset, final int length, final MFPCard.CommunicationMode commMode, final byte readAccess, final byte readWriteAccess, final int fileSize) {
        ParameterValidator.validateReadDataParams(commMode, fileNumber, offset, length, fileSize);
        this.fileNumber = fileNumber;
        this.offset = offset;
        this.length = length;
        this.commMode = commMode;
        this.readAccess = readAccess;
        this.readWriteAccess = readWriteAccess;
    }
    
    /**
     * Same fields as the other constructor, but mode and access bytes are read from the file's
     * settings object.
     */
    public MFPReadDataCommand(final byte fileNumber, final int offset, final int length, final MFPDESFireFile.FileSettings fileSettings) {
        ParameterValidator.validateReadDataParamsWithFileSettings(fileNumber, offset, length, fileSettings);
        this.fileNumber = fileNumber;
        this.offset = offset;
        this.length = length;
        this.commMode = fileSettings.getCommunicationMode();
        this.readAccess = fileSettings.readAccess;
        this.readWriteAccess = fileSettings.readWriteAccess;
    }
    
    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        // CLA 0x90 and INS 0xAD (bytes -112 and -83); the read parameters travel through
        // setCommandHeader rather than P1 or P2.
        final MIFAREPrimeAPDU mifareAPDU = new MIFAREPrimeAPDU((byte)(-112), (byte)(-83), (byte)0, (byte)0);
        // File number followed by 3-byte offset and 3-byte length
        final byte[] fileNumberAndOffset = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { new byte[] { this.fileNumber }, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.offset, 3) });
        // The header is seven bytes: one file-number byte, three offset bytes and three length
        // bytes, each field in the byte order intToBytes produces.
        mifareAPDU.setCommandHeader(((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] { fileNumberAndOffset, ((EcKeyCodec) CardSession.getProvider()).intToBytes(this.length, 3) }));
        return mifareAPDU;
    }
    
    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        MFPCard.CommunicationMode communicationMode;
        // Command and response directions use the same rule, so the two modes never differ for one
        // instance.
        if (this.isAuthenticationRequired()) {
            communicationMode = this.commMode;
        }
        else {
            communicationMode = MFPCard.CommunicationMode.Plain;
        }
        return communicationMode;
    }
    
    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        MFPCard.CommunicationMode communicationMode;
        if (this.isAuthenticationRequired()) {
            communicationMode = this.commMode;
        }
        else {
            communicationMode = MFPCard.CommunicationMode.Plain;
        }
        return communicationMode;
    }
    
    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.readDataResponse = responseAPDU.getResponseData();
        // Copying to this.length trims longer replies and pads shorter ones with zero bytes:
        // length 10 with a 4-byte reply gives 10 bytes ending in six zeros. Null or empty data is
        // kept as it came.
        if (this.readDataResponse != null && this.readDataResponse.length != 0) {
            this.readDataResponse = Arrays.copyOfRange(this.readDataResponse, 0, this.length);
        }
        this.setExecutionOver(true);
    }
    
    @Override
    public boolean isAuthenticationRequired() {
        // Authentication is needed only when neither access byte equals 14; if either does, both
        // mode methods fall back to Plain.
        return this.readAccess != 14 && this.readWriteAccess != 14;
    }
    
    @Override
    public Object returnResponse() {
        return this.readDataResponse;
    }
}
