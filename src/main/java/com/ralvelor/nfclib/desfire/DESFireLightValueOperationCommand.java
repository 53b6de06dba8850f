package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

/**
 * A value-file operation of DESFire Light (Credit, Debit, LimitedCredit): the file number and a
 * 4-byte value, in the file's communication mode unless the access right it needs is free (0xE).
 */
abstract class DESFireLightValueOperationCommand extends AbstractMIFAREPrimeCommand {
    private final byte command;
    private final byte fileNumber;
    private final int value;
    private final MFPDESFireFile.FileSettings fileSettings;

    DESFireLightValueOperationCommand(byte command, byte fileNumber, int value, MFPDESFireFile.FileSettings fileSettings) {
        this.command = command;
        this.fileNumber = fileNumber;
        this.value = value;
        this.fileSettings = fileSettings;
    }

    /** The access right the operation needs besides Read&amp;Write. */
    abstract byte accessRight(MFPDESFireFile.FileSettings settings);

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, command, (byte) 0x00, (byte) 0x00);
        apdu.setCommandHeader(new byte[]{fileNumber});
        apdu.setCommandData(CardSession.getProvider().intToBytes(value, 4));
        return apdu;
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        return isAuthenticationRequired() ? fileSettings.getCommunicationMode() : MFPCard.CommunicationMode.Plain;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        return getCommandCommunicationMode(isAuthenticated);
    }

    @Override
    public void handleResponse(ResponseAPDU response) {
        Error.checkForISO7816Error(response.getResponseCode());
        setExecutionOver(true);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return accessRight(fileSettings) != 14 && fileSettings.getReadWriteAccess() != 14;
    }

    @Override
    public Object returnResponse() {
        return null;
    }
}
