/*
 * Sets the card's two user SAK bytes through a wrapped native command that must travel encrypted
 * over an authenticated session. The two bytes are stored at construction and copied into every
 * APDU that generateAPDU builds. handleResponse checks the status word and marks the command
 * finished, with no response data returned.
 */
package com.ralvelor.nfclib.desfire;

class MFPSetUserSAKCommand extends AbstractMIFAREPrimeCommand {
	byte userSAK1;
	byte userSAK2;
	/**
	 * Built once in the constructor; changing userSAK1 or userSAK2 later does not change what is
	 * sent.
	 */
	private final byte[] mData;

	public MFPSetUserSAKCommand(byte userSAK1, byte userSAK2) {
		this.userSAK1 = userSAK1;
		this.userSAK2 = userSAK2;
		this.mData = new byte[]{userSAK1, userSAK2};
	}

	@Override
	public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {
		// CLA 0x90 marks a wrapped native command; INS is 0x5C, and P1 and P2 are 0.
		MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) -112, (byte) 92, (byte) 0, (byte) 0);
		// The header byte 3 is placed before the two SAK bytes.
		apdu.setCommandHeader(new byte[]{3});
		apdu.setCommandData(this.mData);
		return apdu;
	}

	@Override
	public MFPCard.CommunicationMode getCommandCommunicationMode(boolean flag) {
		return MFPCard.CommunicationMode.Encrypted;
	}

	@Override
	public MFPCard.CommunicationMode getResponseCommunicationMode(boolean flag) {
		return MFPCard.CommunicationMode.Plain;
	}

	@Override
	public void handleResponse(ResponseAPDU responseAPDU) {
		Error.checkForISO7816Error(responseAPDU.getResponseCode());
		setExecutionOver(true);
	}

	@Override
	public boolean isAuthenticationRequired() {
		// Required because the command payload is sent encrypted, which needs session keys.
		return true;
	}

	@Override
	public Object returnResponse() {
		return null;
	}
}
