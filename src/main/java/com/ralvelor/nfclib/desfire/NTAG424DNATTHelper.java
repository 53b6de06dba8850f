/*
 * Reads file data from an NTAG 424 DNA card through MIFAREPrimeCommandController, splitting
 * requests too long for one command. Both methods turn a length of 0 into the bytes from the
 * offset to the end of the file. They use a per-command limit of 239 bytes when
 * MFPSecureMessagingManager reports authentication and 247 otherwise. They then issue either one
 * MFPReadDataCommand or exactly two, joining the chunks with the session provider's concatAll. The
 * methods differ only in how each command is built: from a settings object, or from an explicit
 * mode, read and write keys and file size.
 */
package com.ralvelor.nfclib.desfire;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

class NTAG424DNATTHelper {

    private static final String TAG = "";
    private final int MAX_READ_LENGTH_WITH_AUTH;
    private final int MAX_READ_LENGTH_WITHOUT_AUTH;

    /**
     * The session argument is not kept; only the two read limits are set.
     */
    public NTAG424DNATTHelper(CardSession session) {
        this.MAX_READ_LENGTH_WITH_AUTH = 239;
        this.MAX_READ_LENGTH_WITHOUT_AUTH = 247;
    }

    public byte[] readDataHelper(int fileNo, int Length, int offSet,
                                 NTAG424DNATTFileSettings fileSettings) {
        // Length 0 reads the rest of the file: in chunks, as long reads are.
        if (Length == 0) {
            // For example, a file size of 256 with offset 10 gives Length 246.
            Length = ParameterValidator.readDataGetFileSize(fileSettings) - offSet;
        }

        boolean isAuthenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        byte[] fullResp = null;

        // After the substitution above, Length is 0 here only when the file size equals the
        // offset; in that case a read of 239 bytes and then one of 16 bytes is issued.
        if (isAuthenticated == true &&
                (Length > MAX_READ_LENGTH_WITH_AUTH || Length == 0)) {
            int newOffset = offSet;
            int newLength = MAX_READ_LENGTH_WITH_AUTH;
            int bytesLeft = Length;

            // Exactly two chunks are read. For example, Length 300 when authenticated reads 239
            // bytes at the offset, then 61 bytes at offset + 239.
            for (int count = 0; count < 2; count++) {
                CryptoUtility util = CardSession.getProvider();
                fullResp = ((EcKeyCodec) util).concatAll(new byte[][]{
                        fullResp,
                        (byte[]) MIFAREPrimeCommandController.INS
                                .executeCommand(new MFPReadDataCommand
                                        ((byte) fileNo, newOffset, newLength, fileSettings))
                });

                if (Length == 0) {
                    newLength = 16; // Overflow bytes - hardcoded for NTAG424 DNA
                } else {
                    bytesLeft = bytesLeft - MAX_READ_LENGTH_WITH_AUTH;
                    newLength = bytesLeft;
                }

                // The offset advances by the full limit, which equals the length of the first
                // chunk.
                newOffset = newOffset + MAX_READ_LENGTH_WITH_AUTH;
            }

        } else if (isAuthenticated == false &&
                (Length > MAX_READ_LENGTH_WITHOUT_AUTH || Length == 0)) {
            int newOffset = offSet;
            int newLength = MAX_READ_LENGTH_WITHOUT_AUTH;
            int bytesLeft = Length;

            // Unauthenticated example: Length 300 reads 247 bytes and then 53.
            for (int count = 0; count < 2; count++) {
                CryptoUtility util = CardSession.getProvider();
                fullResp = ((EcKeyCodec) util).concatAll(new byte[][]{
                        fullResp,
                        (byte[]) MIFAREPrimeCommandController.INS
                                .executeCommand(new MFPReadDataCommand
                                        ((byte) fileNo, newOffset, newLength, fileSettings))
                });

                if (Length == 0) {
                    newLength = 8; // Overflow bytes - hardcoded for NTAG424 DNA
                } else {
                    bytesLeft = bytesLeft - MAX_READ_LENGTH_WITHOUT_AUTH;
                    newLength = bytesLeft;
                }
                newOffset = newOffset + MAX_READ_LENGTH_WITHOUT_AUTH;
            }
        } else {
            // A length within the limit needs just one command and no concatenation.
            fullResp = (byte[]) MIFAREPrimeCommandController.INS.
                    executeCommand(new MFPReadDataCommand((byte) fileNo, offSet, Length,
                            fileSettings));
        }
        return fullResp;
    }

    public byte[] readDataWithCommModeAndAccessRightsHelper(int fileNo, int Length, int offSet,
                                                            MFPCard.CommunicationMode commMode,
                                                            byte rKey, byte wKey, int option) {
        // option is the file's size; length 0 reads the rest of the file.
        if (Length == 0) {
            // For example, option 128 with offset 100 gives Length 28, which goes to a single
            // command.
            Length = option - offSet;
        }
        boolean isAuthenticated = MFPSecureMessagingManager.getIns().isAuthenticated();

        byte[] fullResp = null;
        // The branches repeat readDataHelper's limits and chunking, differing only in the
        // command's arguments.
        if (isAuthenticated == true &&
                (Length > MAX_READ_LENGTH_WITH_AUTH || Length == 0)) {
            int newOffset = offSet;
            int newLength = MAX_READ_LENGTH_WITH_AUTH;
            int bytesLeft = Length;

            for (int count = 0; count < 2; count++) {
                CryptoUtility util = CardSession.getProvider();
                fullResp = ((EcKeyCodec) util).concatAll(new byte[][]{
                        fullResp,
                        (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, newOffset, newLength, commMode,
                                rKey, wKey, option))
                });

                if (Length == 0) {
                    newLength = 16; // Overflow bytes - hardcoded for NTAG424 DNA
                } else {
                    bytesLeft = bytesLeft - MAX_READ_LENGTH_WITH_AUTH;
                    newLength = bytesLeft;
                }
                newOffset = newOffset + MAX_READ_LENGTH_WITH_AUTH;
            }

        } else if (isAuthenticated == false &&
                (Length > MAX_READ_LENGTH_WITHOUT_AUTH || Length == 0)) {
            int newOffset = offSet;
            int newLength = MAX_READ_LENGTH_WITHOUT_AUTH;
            int bytesLeft = Length;

            for (int count = 0; count < 2; count++) {
                CryptoUtility util = CardSession.getProvider();
                fullResp = ((EcKeyCodec) util).concatAll(new byte[][]{
                        fullResp,
                        (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadDataCommand((byte) fileNo, newOffset, newLength, commMode,
                                rKey, wKey, option))
                });

                if (Length == 0) {
                    newLength = 8; // Overflow bytes - hardcoded for NTAG424 DNA
                } else {
                    bytesLeft = bytesLeft - MAX_READ_LENGTH_WITHOUT_AUTH;
                    newLength = bytesLeft;
                }
                newOffset = newOffset + MAX_READ_LENGTH_WITHOUT_AUTH;
            }
        } else {
            fullResp = (byte[]) MIFAREPrimeCommandController.INS.
                            executeCommand(new MFPReadDataCommand((byte) fileNo, offSet, Length, commMode,
                            rKey, wKey, option));
        }
        return fullResp;
    }
}
