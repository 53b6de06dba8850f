/*
 * Builds and handles one change-file-settings exchange for a given file number. generateAPDU sends
 * class 0x90 and instruction 0x5F with the file number as command header and the encoded new
 * settings as data. It adds option bits and a limit for transaction MAC files and hands NTAG424DNA
 * and NTAG424DNATT settings to their helpers. Both directions are encrypted unless the file's
 * current change access is 14. handleResponse checks the status and keeps the response data for
 * returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

class MFPChangeFileSettings extends AbstractMIFAREPrimeCommand
{
    /**
     * Settings already in force; only their change access is read, to choose the communication
     * mode.
     */
    private final MFPDESFireFile.FileSettings currentFileSettings;
    /**
     * New settings that are encoded into the command data.
     */
    private final MFPDESFireFile.FileSettings fileSettings;
    private final int fileNumber;
    /**
     * Stays null until handleResponse runs.
     */
    private byte[] responseBytes;
    
    public MFPChangeFileSettings(final int fileNumber, final MFPDESFireFile.FileSettings fileSettings, final MFPDESFireFile.FileSettings currentFileSettings) {
        this.fileNumber = fileNumber;
        this.fileSettings = fileSettings;
        this.currentFileSettings = currentFileSettings;
    }
    
    private byte[] generateFileSettingsBitMapForChangeFileSettings(final MFPDESFireFile.FileSettings fileSettings) {
        return MFPDESFireFile.FileSettings.toByteArray(fileSettings);
    }
    
    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        final MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) 95, (byte) 0, (byte) 0);
        // The file number goes into the one-byte command header, so only its low 8 bits are sent.
        mifarePrimeAPDU.setCommandHeader(new byte[] {
            (byte)this.fileNumber
        });
        byte[] array = this.generateFileSettingsBitMapForChangeFileSettings(this.fileSettings);
        if (this.fileSettings.getFileType() == MFPDESFireFile.FileType.TRANSACTION_MAC_FILE) {
            final MFPDESFireFile.TransactionMACFileSettings transactionMACFileSettings = (MFPDESFireFile.TransactionMACFileSettings)this.fileSettings;
            // Option bits are ORed into the first bitmap byte before the limit is appended, so
            // they land in the settings byte: 0x10 to exclude unauthenticated operations, 0x20
            // when the limit is configured.
            if (transactionMACFileSettings.isExcludeUnAuthenticatedOpEnabled()) {
                final byte[] array2 = array;
                array2[0] |= 0x10;
            }
            if (transactionMACFileSettings.isTMCLimitConfigEnabled()) {
                final byte[] array3 = array;
                array3[0] |= 0x20;
            }
            if (transactionMACFileSettings.isTMCLimitConfigEnabled()) {
                // When the limit is configured, its bytes follow the bitmap.
                array = ((EcKeyCodec)CardSession.getProvider()).concatAll(new byte[][] { array, transactionMACFileSettings.getTMCLimit() });
            }
        }
        // The device-specific helpers receive the bitmap built so far and return the final command
        // data.
        if (this.fileSettings instanceof NTAG424DNAFileSettings) {
            array = NTAG424DNAFileSettingsHelper.generateFileSettingBitMapForNTAG424DNA(array, this.fileSettings);
        }
        byte[] generateFileSettingBitMapForNTAG424DNATT;
        if (this.fileSettings instanceof NTAG424DNATTFileSettings) {
            generateFileSettingBitMapForNTAG424DNATT = NTAG424DNATTFileSettingsHelper.generateFileSettingBitMapForNTAG424DNATT(array, this.fileSettings);
        }
        else {
            generateFileSettingBitMapForNTAG424DNATT = array;
        }
        mifarePrimeAPDU.setCommandData(generateFileSettingBitMapForNTAG424DNATT);
        return mifarePrimeAPDU;
    }
    
    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean b) {
        if (this.isAuthenticationRequired()) {
            return MFPCard.CommunicationMode.Encrypted;
        }
        return MFPCard.CommunicationMode.Plain;
    }
    
    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean b) {
        if (this.isAuthenticationRequired()) {
            return MFPCard.CommunicationMode.Encrypted;
        }
        return MFPCard.CommunicationMode.Plain;
    }
    
    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.responseBytes = responseAPDU.getResponseData();
        this.setExecutionOver(true);
    }
    
    @Override
    public boolean isAuthenticationRequired() {
        // Reads the current, not the new, settings, so a change that alters the change access
        // still uses the mode its old value sets; any value other than 14 requires authentication.
        return this.currentFileSettings.getChangeAccess() != 14;
    }
    
    @Override
    public Object returnResponse() {
        // Null if no response has been handled yet.
        return this.responseBytes;
    }
}
