package app.lanlelin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import broadcast.LocalBroadcaster;

/**
 * The app's merged (kind) payment watcher. Kind 4, after the withdraw screen submitted its
 * invoice: waits on the server's event stream for the payment of the invoice's hash
 * ({@link #watch}) and broadcasts "ssevent" inside the app once. Field paid says the event came;
 * screen is the screen waiting.
 */
public final class PaymentWatcher {
    public final int kind;
    public boolean paid;
    public Object screen;
    private EventSourceClient client;

    public PaymentWatcher(int kind) {
        this.kind = kind;
    }

    public void watch(String hash) {
        client = new EventSourceClient("https://service.example/satoshi/ssevent.php?rha=" + Uri.encode(hash),
                new HashMap<>(), new com.google.android.material.datepicker.h_2(21, this));
        client.scheduleConnect();
    }

    /** Stops waiting. */
    public void stop() {
        if (client != null) client.cancel();
    }

    public void onEvent(String data) {
        if (paid) return;
        paid = true;
        LocalBroadcaster.getInstance((Context) screen).sendBroadcast(new Intent("ssevent").putExtra("data", data));
    }
}
