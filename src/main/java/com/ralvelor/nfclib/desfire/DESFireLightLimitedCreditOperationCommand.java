package com.ralvelor.nfclib.desfire;

/** LimitedCredit (0x1C): credits up to the last debit; the Write right is enough. */
class DESFireLightLimitedCreditOperationCommand extends DESFireLightValueOperationCommand {

    public DESFireLightLimitedCreditOperationCommand(byte fileNumber, int value, MFPDESFireFile.FileSettings fileSettings) {
        super((byte) 0x1C, fileNumber, value, fileSettings);
    }

    @Override
    byte accessRight(MFPDESFireFile.FileSettings settings) {
        return settings.getWriteAccess();
    }
}
