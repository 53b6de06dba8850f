package com.google.android.material.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import app.lanlelin.lanlelin.PassCodeActivity;
import app.lanlelin.lanlelin.PassCodeSetupActivity;
import app.lanlelin.lanlelin.PassCodeView;
import app.lanlelin.lanlelin.ReceiveActivity;
import app.lanlelin.tasks.DispatchRunnable;
import app.lanlelin.lanlelin.R;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.EventSourceClient;
import app.lanlelin.ui.ResultCallback;
import app.core.ApduTransport;
import reader.NfcReader;

/**
 * Merged (kind, target) class of the app: R8 joined several small roles here, told apart by
 * {@link #j}. Field {@link #k} is the role's target (the card reader for the transport role, the
 * activity or client for the listener roles).
 */
public final class h_2 implements ResultCallback, ApduTransport {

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
            case 18: {
                // The receive screen's invoice was paid.
                ReceiveActivity screen = (ReceiveActivity) k;
                screen.runOnUiThread(screen::showPaidState);
                break;
            }
            case 21:
                ((app.lanlelin.ui.PaymentWatcher) k).onEvent(data);
                break;
        }
    }

    /**
     * Roles 19 and 20, the barcode processors of the receiving and send screens: the codes read go
     * to their screen's handling on the UI thread (DispatchRunnable 20 and 23).
     */
    public void receiveDetections(SparseArray codes) {
        switch (j) {
            case 19:
                ((Activity) k).runOnUiThread(new DispatchRunnable(this, codes, 20, false));
                break;
            case 20:
                ((Activity) k).runOnUiThread(new DispatchRunnable(this, codes, 23, false));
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

    /**
     * The passcode keypad's text so far. Role 15 (PassCodeActivity {@link #k}): four digits equal
     * to the saved passcode open the home screen with it, others are refused. Role 16
     * (PassCodeSetupActivity): the first four digits are asked again, and two equal entries are
     * saved as the passcode.
     */
    @Override
    public void onResult(String value) {
        if (value == null || value.length() < PassCodeView.LENGTH) return;
        switch (j) {
            case 15: {
                PassCodeActivity screen = (PassCodeActivity) k;
                if (value.equals(screen.passCode)) {
                    screen.startActivity(new Intent().setClassName(screen, "app.lanlelin.lanlelin.MainActivity").putExtra("passcode", value));
                    screen.finish();
                } else {
                    AppUtils.showToast(screen, screen.getString(R.string.msg_wrong_passcode));
                    screen.passCodeView.clear();
                }
                break;
            }
            case 16: {
                PassCodeSetupActivity screen = (PassCodeSetupActivity) k;
                if (screen.firstCode == null) {
                    screen.firstCode = value;
                    screen.messageView.setText(screen.confirmCode);
                    screen.passCodeView.clear();
                    screen.allowBack = false;
                } else if (value.equals(screen.firstCode)) {
                    AppUtils.setPref(screen, "passcode", value);
                    screen.finish();
                } else {
                    AppUtils.showToast(screen, screen.getString(R.string.msg_passcode_mismatch));
                    new jobs.JobRunnable(28, screen).run();
                    screen.allowBack = true;
                }
                break;
            }
        }
    }

    /** Transport role: sends the APDU through the card reader in {@link #k}, raw. */
    @Override
    public byte[] n(byte[] apdu) {
        return ((NfcReader) this.k).transceive(apdu);
    }
}
