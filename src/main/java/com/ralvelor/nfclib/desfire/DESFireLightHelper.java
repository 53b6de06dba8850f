/*
 * Turns the raw answer of a DESFire Light GetFileSettings command into a typed settings object,
 * while the chunked reads come from the NTAG 424 DNA helper it extends. getFileSettings first
 * decodes the fields every file type shares: the communication mode and four access-right nibbles.
 * It then switches on the file type byte to read that type's sizes and limits at fixed offsets.
 */
package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import app.nfc.CardSession;
import crypto.codec.EcKeyCodec;

/** DESFire Light's helper: the chunked reads it shares with NTAG 424 DNA, and its file settings parser. */
class DESFireLightHelper extends NTAG424DNAHelper {

    /**
     * Passes the session straight to the parent helper; no state is kept here, so getFileSettings
     * depends only on its argument.
     */
    public DESFireLightHelper(CardSession session) {
        super(session);
    }

    /**
     * Parses a GetFileSettings answer: file type, option (communication mode in bits 0-1), the two
     * access-right bytes, then the type's own fields, integers least significant byte first.
     */
    public MFPDESFireFile.FileSettings getFileSettings(byte[] data) {
        // The session's provider supplies the byte-to-int conversion used for every size and limit
        // below.
        EcKeyCodec codec = CardSession.getProvider();
        MFPCard.CommunicationMode mode = MFPCardHelper.getCommunicationModeForFile(data[1]);
        // Each access-right byte packs two 4-bit key numbers; for data[2]=0x30 and data[3]=0xE0
        // this gives readWrite 3, change 0, read 0xE and write 0.
        byte read = (byte) ((data[3] >> 4) & 0x0F);
        byte write = (byte) (data[3] & 0x0F);
        byte readWrite = (byte) ((data[2] >> 4) & 0x0F);
        byte change = (byte) (data[2] & 0x0F);
        // An unknown type byte yields null rather than an exception, so callers must check the
        // result before use.
        MFPDESFireFile.FileType type = MFPDESFireFile.FileType.get(data[0]);
        if (type == null) {
            return null;
        }
        switch (type) {
            case DATA_FILE: {
                MFPDESFireFile.DataFileSettings settings =
                        new MFPDESFireFile.DataFileSettings(mode, read, write, readWrite, change);
                // The data file size takes three bytes at offsets 4 to 6, so the answer must hold
                // at least 7 bytes.
                settings.setFileSize(codec.bytesToInt(Arrays.copyOfRange(data, 4, 7)));
                return settings;
            }
            // Value files carry three 4-byte integers at offsets 4, 8 and 12, then a flag byte at
            // offset 16 whose bits 0 and 1 become the two booleans, so the answer needs 17 bytes.
            case VALUE_FILE:
                return new MFPDESFireFile.ValueFileSettings(mode, read, write, readWrite, change,
                        codec.bytesToInt(Arrays.copyOfRange(data, 4, 8)),
                        codec.bytesToInt(Arrays.copyOfRange(data, 8, 12)),
                        codec.bytesToInt(Arrays.copyOfRange(data, 12, 16)),
                        (data[16] & 0x01) != 0, (data[16] & 0x02) != 0);
            // Record files carry three 3-byte integers at offsets 4, 7 and 10.
            case RECORD_FILE:
                return new MFPDESFireFile.RecordFileSettings(mode, read, write, readWrite, change,
                        codec.bytesToInt(Arrays.copyOfRange(data, 4, 7)),
                        codec.bytesToInt(Arrays.copyOfRange(data, 7, 10)),
                        codec.bytesToInt(Arrays.copyOfRange(data, 10, 13)));
            // Every other known type is parsed as a Transaction MAC file with an AES key: data[5]
            // is the key version, bit 4 of the option byte sets a flag, and bit 5 decides whether
            // bytes 6 to 9 are passed or null.
            default:
                return new MFPDESFireFile.TransactionMACFileSettings(mode, read, write, readWrite, change,
                        MFPCard.KeyType.AES, data[5], (data[1] & 0x10) != 0,
                        (data[1] & 0x20) != 0 ? Arrays.copyOfRange(data, 6, 10) : null);
        }
    }
}
