/*
 * Reads the tag-tamper status. The command needs authentication and uses encrypted mode both ways.
 * Its APDU has class 0x90, instruction 0xF7 and zero parameters. handleResponse checks the ISO
 * 7816 status before wrapping the response data in a TagTamper, which returnResponse then yields.
 */
package com.ralvelor.nfclib.desfire;

class NTAG424DNAGetTTStatusCommand extends AbstractMIFAREPrimeCommand {
	
	private TagTamper tamperStatus;

	public NTAG424DNAGetTTStatusCommand() {
		// nothing to do
	}

	@Override
	public boolean isAuthenticationRequired() {
		return true;
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
		return new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xF7, (byte) 0x00,
				(byte) 0x00);
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean secMsgActive) {

		return (MFPCard.CommunicationMode.Encrypted);
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean secMsgActive) {
		return MFPCard.CommunicationMode.Encrypted;
	}

	@Override
	public void handleResponse(ResponseAPDU response) {
		Error.checkForISO7816Error(response.getResponseCode());
		byte[] rData = response.getResponseData();
		tamperStatus = new TagTamper(rData);
		setExecutionOver(true);

	}

	@Override
	public Object returnResponse() {
		return tamperStatus;
	}

}
