package app.analytics;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lanlelin.lanlelin.VoucherActivity;
import app.lanlelin.ui.AppUtils;

/**
 * Shows the point-of-sale invoice (ac=32) on the voucher screen: its status text, and its QR code
 * in the QR panel. It touches views, so it runs on the UI thread.
 */
public final class InvoiceUpdater implements Runnable {
    public final VoucherActivity activity;
    public final TextView label;
    public final String invoice;
    public final RelativeLayout layout;
    public final String status;
    public final ImageView image;

    public InvoiceUpdater(VoucherActivity activity, TextView label, String invoice, RelativeLayout layout, String status, ImageView image) {
        this.activity = activity;
        this.label = label;
        this.invoice = invoice;
        this.layout = layout;
        this.status = status;
        this.image = image;
    }

    @Override
    public void run() {
        try {
            activity.invoice = invoice;
            label.setText(status);
            image.setImageBitmap(AppUtils.createQrBitmap(300, invoice));
            layout.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }
}
