package com.ralvelor.nfclib.desfire;

/** Debit (0xDC): subtracts from a value file; the Read right is enough. */
class DESFireLightDebitOperationCommand extends DESFireLightValueOperationCommand {

    public DESFireLightDebitOperationCommand(byte fileNumber, int value, MFPDESFireFile.FileSettings fileSettings) {
        super((byte) 0xDC, fileNumber, value, fileSettings);
    }

    @Override
    byte accessRight(MFPDESFireFile.FileSettings settings) {
        return settings.getReadAccess();
    }
}
