/*
 * Reads file data through MFPReadDataCommand, run by MIFAREPrimeCommandController.INS, and splits
 * reads that exceed one frame. The limit is 239 bytes when MFPSecureMessagingManager reports an
 * authenticated session and 247 otherwise. The two methods share the same chunking logic. The
 * first takes the file size from a FileSettings object; the second takes the communication mode
 * and rights explicitly and passes them to every read.
 */
package com.ralvelor.nfclib.desfire;

import crypto.codec.EcKeyCodec;

import app.nfc.CardSession;

class NTAG424DNAHelper {
	private static final String TAG = "";
	/**
	 * Per-command byte limits; the authenticated limit is smaller, and the choice between them is
	 * made on each call.
	 */
	private final int MAX_READ_LENGTH_WITH_AUTH = 239;
	private final int MAX_READ_LENGTH_WITHOUT_AUTH = 247;

	public NTAG424DNAHelper(CardSession c) {

	}

	public byte[] readDataHelper(int fileNo, int length, int offset,
			MFPDESFireFile.FileSettings fileSettings) {
		// Length 0 reads the rest of the file: in chunks, as long reads are.
		if (length == 0)
			length = ParameterValidator.readDataGetFileSize(fileSettings) - offset;
		boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
		// data starts null and each chunk returned by the controller is appended to it through the
		// provider's concatAll.
		byte[] data = null;
		if (authenticated
				&& (length > MAX_READ_LENGTH_WITH_AUTH || length == 0)) {
			int count = 0;
			int tempOffset = offset;
			int tempLength = MAX_READ_LENGTH_WITH_AUTH;

			// Large reads are split into exactly two commands: the first reads the limit from
			// offset, the second reads the rest from offset plus the limit. Example,
			// authenticated, offset 0, length 300: read 239 at 0, then 61 at 239.
			while (count < 2) {
				data = ((EcKeyCodec) CardSession.getProvider())
						.concatAll(new byte[][] { data, (byte[]) MIFAREPrimeCommandController.INS
								.executeCommand(new MFPReadDataCommand(
										(byte) fileNo, tempOffset, tempLength,
										fileSettings)) });
				if (length != 0)
					tempLength = (length - MAX_READ_LENGTH_WITH_AUTH);
				else
					tempLength = 16;
				tempOffset = offset + MAX_READ_LENGTH_WITH_AUTH;
				count++;
			}
		} else if (!authenticated
				&& (length > MAX_READ_LENGTH_WITHOUT_AUTH || length == 0)) {
			int count = 0;
			int tempOffset = offset;
			int tempLength = MAX_READ_LENGTH_WITHOUT_AUTH;

			while (count < 2) {
				data = ((EcKeyCodec) CardSession.getProvider())
						.concatAll(new byte[][] { data, (byte[]) MIFAREPrimeCommandController.INS
								.executeCommand(new MFPReadDataCommand(
										(byte) fileNo, tempOffset, tempLength,
										fileSettings)) });
				if (length != 0)
					tempLength = (length - MAX_READ_LENGTH_WITHOUT_AUTH);
				else
					tempLength = 8;
				tempOffset = offset + MAX_READ_LENGTH_WITHOUT_AUTH;
				count++;
			}
		} else {
			// Lengths within the limit go out as a single command, and its result is returned as
			// is.
			data = (byte[]) MIFAREPrimeCommandController.INS
					.executeCommand(new MFPReadDataCommand((byte) fileNo,
							offset, length, fileSettings));
		}
		return data;
	}

	public byte[] readDataWithCommModeAndAccessRightsHelper(int fileNo,
			int length, int offset, MFPCard.CommunicationMode commSettings,
			byte rights, byte rwcRights, int kno) {
		// kno is the file's size; length 0 reads the rest of the file.
		if (length == 0)
			length = kno - offset;
		// Authentication state is read once per call, so the chunk size cannot change between the
		// two reads.
		boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
		byte[] data = null;
		if (authenticated
				&& (length > MAX_READ_LENGTH_WITH_AUTH || length == 0)) {
			int count = 0;
			int tempOffset = offset;
			int tempLength = MAX_READ_LENGTH_WITH_AUTH;

			while (count < 2) {
				data = ((EcKeyCodec) CardSession.getProvider())
						.concatAll(new byte[][] { data, (byte[]) MIFAREPrimeCommandController.INS
								.executeCommand(new MFPReadDataCommand(
										(byte) fileNo, tempOffset, tempLength,
										commSettings, rights, rwcRights, kno)) });
				if (length != 0)
					tempLength = (length - MAX_READ_LENGTH_WITH_AUTH);
				else
					tempLength = 16;
				tempOffset = offset + MAX_READ_LENGTH_WITH_AUTH;
				count++;
			}
		} else if (!authenticated
				&& (length > MAX_READ_LENGTH_WITHOUT_AUTH || length == 0)) {
			int count = 0;
			int tempOffset = offset;
			int tempLength = MAX_READ_LENGTH_WITHOUT_AUTH;

			while (count < 2) {
				data = ((EcKeyCodec) CardSession.getProvider())
						.concatAll(new byte[][] { data, (byte[]) MIFAREPrimeCommandController.INS
								.executeCommand(new MFPReadDataCommand(
										(byte) fileNo, tempOffset, tempLength,
										commSettings, rights, rwcRights, kno)) });
				if (length != 0)
					tempLength = (length - MAX_READ_LENGTH_WITHOUT_AUTH);
				else
					tempLength = 8;
				tempOffset = offset + MAX_READ_LENGTH_WITHOUT_AUTH;
				count++;
			}
		} else {
			// Single-command path, forwarding the same mode, rights and kno as the chunked paths.
			data = (byte[]) MIFAREPrimeCommandController.INS
					.executeCommand(new MFPReadDataCommand((byte) fileNo,
							offset, length, commSettings, rights, rwcRights,
							kno));
		}
		return data;
	}
}
