package com.ralvelor.nfclib.desfire;

/** Credit (0x0C): adds to a value file; needs the Read&amp;Write right. */
class DESFireLightCreditOperationCommand extends DESFireLightValueOperationCommand {

    public DESFireLightCreditOperationCommand(byte fileNumber, int value, MFPDESFireFile.FileSettings fileSettings) {
        super((byte) 0x0C, fileNumber, value, fileSettings);
    }

    @Override
    byte accessRight(MFPDESFireFile.FileSettings settings) {
        return settings.getReadWriteAccess();
    }
}
