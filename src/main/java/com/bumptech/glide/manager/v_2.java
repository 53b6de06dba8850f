package com.bumptech.glide.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

import app.lanlelin.ui.EventSourceClient;
import broadcast.LocalBroadcaster;

/**
 * The app's merged (kind) payment watcher (R8 placed it under a library package). Kind 4, after
 * the withdraw screen submitted its invoice: waits on the server's event stream for the payment
 * of the invoice's hash ({@link #g}) and broadcasts "ssevent" inside the app once. Field k says
 * the event came; m is the screen waiting.
 */
public final class v_2 {
    public final int kind;
    public boolean k;
    public Object m;
    private EventSourceClient client;

    public v_2(int kind) {
        this.kind = kind;
    }

    public void g(String hash) {
        client = new EventSourceClient("https://service.example/satoshi/ssevent.php?rha=" + Uri.encode(hash),
                new HashMap<>(), new com.google.android.material.datepicker.h_2(21, this));
        client.scheduleConnect();
    }

    /** Stops waiting. */
    public void h() {
        if (client != null) client.cancel();
    }

    public void onEvent(String data) {
        if (k) return;
        k = true;
        LocalBroadcaster.getInstance((Context) m).sendBroadcast(new Intent("ssevent").putExtra("data", data));
    }
}
