package com.bumptech.glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.WithdrawLnurlActivity;

/**
 * The app's merged (kind, screen) broadcast receiver (R8 placed it under a library package). Kind
 * 2: the send screen's "got_invoice", whose "invoice" extra it handles as a scanned invoice. Kind
 * 3: the withdraw screen's "ssevent", the withdrawal's payment, after which the screen plays its
 * video.
 */
public final class s_2 extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public s_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 2:
                ((SendActivity) target).handleInvoice(intent.getStringExtra("invoice"));
                break;
            case 3: {
                WithdrawLnurlActivity screen = (WithdrawLnurlActivity) target;
                screen.hideProgress();
                screen.showVideo();
                break;
            }
        }
    }
}
