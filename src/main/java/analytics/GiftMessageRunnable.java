package analytics;

import android.view.View;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.ui.AppUtils;

/**
 * The gift check's answer on the home screen (ac=6), shown as a toast. With no gift left the gift
 * icon goes; otherwise the message is kept for the gift dialog the icon opens.
 */
public final class GiftMessageRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean isEmpty;
    public final MainActivity host;
    public final String message;

    public GiftMessageRunnable(MainActivity activity, boolean isEmpty, MainActivity host, String message) {
        this.activity = activity;
        this.isEmpty = isEmpty;
        this.host = host;
        this.message = message;
    }

    @Override
    public void run() {
        if (isEmpty) activity.lnAddressCopyIcon.setVisibility(View.INVISIBLE);
        else activity.lastGiftMessage = message;
        AppUtils.showToast(host, message);
    }
}
