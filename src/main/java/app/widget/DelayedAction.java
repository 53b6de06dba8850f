package app.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.lanlelin.lanlelin.R;

/**
 * The app's merged (activity, host, screen width, kind) runnable, posted once the first layout is
 * done (also imported as view.ProgressRunnable and widget.DelayedTask). Kind 3 sizes the voucher
 * screen's QR image to nine tenths of the screen width; the keypad screens' kinds (1 LNURL pay,
 * 2 receiving) keep their layout's sizes.
 */
public final class DelayedAction implements Runnable {
    public final Activity activity;
    public final Activity host;
    public final int width;
    public final int kind;

    public DelayedAction(Activity activity, Activity host, int width, int kind) {
        this.activity = activity;
        this.host = host;
        this.width = width;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                ImageView qr = activity.findViewById(R.id.qrimage);
                ViewGroup.LayoutParams params = qr.getLayoutParams();
                params.width = width * 9 / 10;
                params.height = params.width;
                qr.setLayoutParams(params);
                break;
            }
        }
    }
}
