package com.ralvelor.nfclib.desfire;

/** Constants of the DESFire family: cipher direction, ISO file levels and the NFC Forum T4T ids. */
final class DESFireConstants {

    private DESFireConstants() {
    }

    /** Whether a block operation enciphers or deciphers. */
    enum CipherMode {
        ENCRYPT, DECRYPT
    }

    /** The level of the ISO file selected last: master file, dedicated file or elementary file. */
    enum SELECTED_ISO_FILE_TYPE {
        MF, DF, EF
    }

    /** NFC Forum Type 4 Tag NDEF application: its DF name and ISO file id, and the CC and NDEF file ids. */
    static final byte[] NDEF_APP_DFNAME = {(byte) 0xD2, 0x76, 0x00, 0x00, (byte) 0x85, 0x01, 0x01};
    static final byte[] NDEF_APP_FID = {(byte) 0xE1, 0x10};
    static final byte[] NDEF_FID_CC = {(byte) 0xE1, 0x03};
    static final byte[] NDEF_FID_DATA = {(byte) 0xE1, 0x04};
}
