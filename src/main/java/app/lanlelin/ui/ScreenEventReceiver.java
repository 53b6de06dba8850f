package app.lanlelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.WithdrawLnurlActivity;

/**
 * The app's merged (kind, screen) broadcast receiver. Kind 2: the send screen's "got_invoice",
 * whose "invoice" extra it handles as a scanned invoice. Kind 3: the withdraw screen's "ssevent",
 * the withdrawal's payment, after which the screen plays its video.
 */
public final class ScreenEventReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public ScreenEventReceiver(int kind, Object target) {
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
