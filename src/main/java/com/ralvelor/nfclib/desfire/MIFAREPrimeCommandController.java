package com.ralvelor.nfclib.desfire;

/**
 * Runs a MIFARE Prime command: each APDU it generates goes through the session's secure
 * messaging and the chaining handler, and each answer back through the secure messaging to the
 * command, until the command is over. Returns the command's result.
 */
final class MIFAREPrimeCommandController {
    public static final MIFAREPrimeCommandController INS = new MIFAREPrimeCommandController();

    private MIFAREPrimeCommandController() {
    }

    public Object executeCommand(AbstractMIFAREPrimeCommand command) {
        MFPSecureMessagingManager manager = MFPSecureMessagingManager.getIns();
        do {
            boolean authenticated = manager.isAuthenticated();
            MIFAREPrimeAPDU apdu = command.generateAPDU(MFPCard.APDUFormat.Native);
            apdu.setCommandCommunicationMode(command.getCommandCommunicationMode(authenticated));
            apdu.setResponseCommunicationMode(command.getResponseCommunicationMode(authenticated));
            IMFPSecureMessagingType secureMessaging = manager.getSecureMessagingType();
            apdu = secureMessaging.encipherCommunicationData(apdu);
            ResponseAPDU response = ChainingAwareMIFAREAPDUHandler.INS.transceive(apdu);
            command.handleResponse(secureMessaging.decipherCommunicationData(apdu, response));
        } while (!command.isExecutionOver());
        return command.returnResponse();
    }
}
