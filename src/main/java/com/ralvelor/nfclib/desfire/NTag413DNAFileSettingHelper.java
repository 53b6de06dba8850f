package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import app.nfc.CardSession;

/**
 * Parses an NTAG 413 DNA GetFileSettings answer: file type, option (bit 6 SDM, bits 0-1
 * communication mode), access rights, 3-byte size, then with SDM the SDM options (bit 7 UID
 * mirroring, bit 6 NFC counter), the SDM access rights (counter right; meta-read and file-read
 * keys) and the offsets they call for, 3 bytes each.
 */
class NTag413DNAFileSettingHelper {
    private final byte[] data;

    NTag413DNAFileSettingHelper(byte[] data) {
        this.data = data;
    }

    NTag413DNAFileSettings create() {
        INTag413DNA.CommunicationMode mode;
        switch (data[1] & 0x03) {
            case 0x01:
                mode = INTag413DNA.CommunicationMode.MACed;
                break;
            case 0x03:
                mode = INTag413DNA.CommunicationMode.FULL;
                break;
            default:
                mode = INTag413DNA.CommunicationMode.Plain;
                break;
        }
        boolean sdm = (data[1] & 0x40) != 0;
        NTag413DNAFileSettings settings = NTag413DNAFileSettings.getInstance(sdm, (byte) (data[3] >> 4 & 0x0F),
                (byte) (data[3] & 0x0F), (byte) (data[2] >> 4 & 0x0F), (byte) (data[2] & 0x0F), mode);
        settings.setFileType(INTag413DNA.FileType.StandardData);
        settings.setFileSize((byte) CardSession.getProvider().bytesToInt(Arrays.copyOfRange(data, 4, 7)));
        if (!sdm || data.length < 10) {
            return settings;
        }
        boolean uidMirroring = (data[7] & 0x80) != 0;
        boolean nfcCounter = (data[7] & 0x40) != 0;
        byte fileReadKey = (byte) (data[9] & 0x0F);
        settings.enableVCUIDMirroring(uidMirroring);
        settings.enableReadNfcCounter(nfcCounter);
        settings.enableSDMFileReadWithKey(fileReadKey);
        settings.enableSDMCounterReadWithKey((byte) (data[8] & 0x0F));
        int position = 10;
        if (uidMirroring) {
            settings.setUIDOffset(data[position]);
            position += 3;
        }
        if (nfcCounter) {
            settings.setNfcCtrOffset(data[position]);
            position += 3;
        }
        if (fileReadKey != 0x0F) {
            settings.setMacInputOffset(data[position]);
            settings.setMacOffset(data[position + 3]);
        }
        return settings;
    }
}
