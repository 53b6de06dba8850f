package com.ralvelor.nfclib.desfire;

import com.google.android.material.datepicker.h_2;

import java.io.ByteArrayOutputStream;

import app.core.ApduTransport;

/**
 * Sends MIFARE Prime commands and collects chained answers: while the card answers 91 AF it is
 * asked for the next frame (90 AF 00 00 00), and the frames' data are joined into one response.
 */
class ChainingAwareMIFAREAPDUHandler implements IMIFAREPrimeAPDUHandler {
    public static final ChainingAwareMIFAREAPDUHandler INS = new ChainingAwareMIFAREAPDUHandler();

    private static final byte[] ADDITIONAL_FRAME = {(byte) 0x90, (byte) 0xAF, 0x00, 0x00, 0x00};

    private ApduTransport apduHandler;

    private ChainingAwareMIFAREAPDUHandler() {
    }

    public void setAPDUHandler(ApduTransport apduHandler) {
        this.apduHandler = apduHandler;
    }

    @Override
    public ResponseAPDU transceive(CommandAPDU command) {
        ResponseAPDU response = ResponseAPDU.parse(((h_2) apduHandler).n(command.getBytes()));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        while (true) {
            byte[] frame = response.getResponseData();
            if (frame != null) {
                data.write(frame, 0, frame.length);
            }
            if (response.getSW1() != (byte) 0x91 || response.getSW2() != (byte) 0xAF) {
                break;
            }
            response = ResponseAPDU.parse(((h_2) apduHandler).n(ADDITIONAL_FRAME.clone()));
        }
        byte[] joined = data.toByteArray();
        return new ResponseAPDU(joined.length == 0 ? null : joined, response.getSW1(), response.getSW2());
    }
}
