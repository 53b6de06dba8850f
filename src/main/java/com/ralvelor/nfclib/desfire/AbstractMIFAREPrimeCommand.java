package com.ralvelor.nfclib.desfire;

/**
 * A MIFARE Prime command as {@link MIFAREPrimeCommandController} runs it: it builds its APDU,
 * says how command and response travel, and reads the answer. A command that needs several
 * exchanges stays unfinished until its last answer.
 */
abstract class AbstractMIFAREPrimeCommand {
    private boolean executionOver;

    public abstract MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format);

    public abstract MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated);

    public abstract MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated);

    public abstract void handleResponse(ResponseAPDU response);

    public abstract boolean isAuthenticationRequired();

    public abstract Object returnResponse();

    public void setExecutionOver(boolean executionOver) {
        this.executionOver = executionOver;
    }

    public boolean isExecutionOver() {
        return executionOver;
    }
}
