package com.ralvelor.nfclib.desfire;

/** SetConfiguration option 02: the user-defined ATS, sent enciphered. */
class MFPSetUserATSCommand extends MFPSetConfigurationCommand {

    public MFPSetUserATSCommand(byte[] userATS) {
        super(MFPSetConfigDataHelper.OPTION_2, userATS);
    }
}
