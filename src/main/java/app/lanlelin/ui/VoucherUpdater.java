/*
 * Shows a finished voucher on VoucherActivity. It hides the QR panel through hideQrPanel, writes
 * the title and subtitle into the voucher text views, and reveals the passed container and button
 * along with the image set to the given bitmap. All values are captured at construction, so the
 * work can run later as a Runnable. Because it changes views, Android requires it to run on the
 * main thread.
 */
package app.lanlelin.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lanlelin.lanlelin.VoucherActivity;
import app.lanlelin.lanlelin.R;

public final class VoucherUpdater
        implements Runnable {
    public final VoucherActivity activity;

    /**
     * The title goes into voucher_title_text, and the subtitle into voucher_subtitle_text.
     */
    public final String title;

    public final String subtitle;

    public final RelativeLayout container;

    public final Button button;

    public final ImageView image;

    public final Bitmap bitmap;

    public VoucherUpdater(
            VoucherActivity activity,
            String title,
            String subtitle,
            RelativeLayout container,
            Button button,
            ImageView image,
            Bitmap bitmap
    ) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.container = container;
        this.button = button;
        this.image = image;
        this.bitmap = bitmap;
    }

    public final void run() {
        VoucherActivity activity;
        activity =
                this.activity;
        // The QR panel is hidden before the voucher views are shown.
        activity.hideQrPanel();
        TextView btcAmountText;
        btcAmountText =
                (TextView) activity.findViewById(
                        R.id.voucher_title_text
                );
        TextView fiatAmountText;
        fiatAmountText =
                (TextView) activity.findViewById(
                        R.id.voucher_subtitle_text
                );
        btcAmountText.setText(this.title);
        fiatAmountText.setText(this.subtitle);
        this.container.setVisibility(
                View.VISIBLE
        );
        this.button.setVisibility(
                View.VISIBLE
        );
        this.image.setImageBitmap(
                this.bitmap
        );
    }
}
