package app.client;

import com.google.android.material.datepicker.h_2;

import java.util.Arrays;

import app.core.ApduTransport;

/** Sends a request frame and reads the answer: a status byte first, then the data. */
public final class ResponseDecoder {

    private ResponseDecoder() {
    }

    public static Packet parseResponse(ApduTransport transport, RequestFrame request) {
        byte[] answer = ((h_2) transport).n(request.bytes);
        return new Packet(Arrays.copyOfRange(answer, 1, answer.length));
    }
}
