package com.google.android.material.datepicker;

import app.core.ApduTransport;
import app.lanlelin.ui.EventSourceClient;
import reader.NfcReader;

/**
 * Merged (kind, target) class of the app: R8 joined several small roles here, told apart by
 * {@link #j}. Field {@link #k} is the role's target (the card reader for the transport role, the
 * activity or client for the listener roles).
 */
public final class h_2 implements ApduTransport {

    /** The role. */
    public final int j;

    /** The role's target. */
    public Object k;

    public h_2(int kind, Object target) {
        this.j = kind;
        this.k = target;
    }

    /**
     * Role 13, the stream listener of EventSourceClient {@link #k}: an event keeps its id for
     * Last-Event-ID and goes on to the client's listener (role 18, the receive screen).
     */
    public void onEvent(String id, String type, String data) {
        switch (j) {
            case 13:
                EventSourceClient client = (EventSourceClient) k;
                if (id != null) client.lastEventId = id;
                if (client.eventSourceListener != null) client.eventSourceListener.onEvent(id, type, data);
                break;
        }
    }

    /** Role 13: a stream failure goes to the client's retry. */
    public void onFailure(Exception e) {
        switch (j) {
            case 13:
                EventSourceClient.handleError((EventSourceClient) k, e);
                break;
        }
    }

    /** Stream errors reported to the receive screen's listener (role 18); the client retries. */
    public void p(Exception e) {
    }

    /** Transport role: sends the APDU through the card reader in {@link #k}, raw. */
    @Override
    public byte[] n(byte[] apdu) {
        return ((NfcReader) this.k).transceive(apdu);
    }
}
