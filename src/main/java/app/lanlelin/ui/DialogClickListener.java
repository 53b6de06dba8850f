/*
 * Handles a tap on a dialog button. Each kind first dismisses the dialog, then either finishes the
 * activity, opens a web page with an ACTION_VIEW intent, runs AppUtils.runDialogAction, or opens
 * the page and stores pref_rating.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class DialogClickListener
        implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final Activity activity;

    public DialogClickListener(Dialog dialog, Activity activity, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(
            View view
    ) {
        switch (this.kind) {
            // This is the kind used by ActivityLauncher's message dialog, so closing that dialog
            // also ends the activity.
            case 0:
                try {
                    this.dialog.dismiss();
                    this.activity.finish();
                } catch (Exception ignored) {
                }

                return;

            // If no app can handle the view intent, the exception is swallowed after the dialog
            // has already been dismissed.
            case 1:
                try {
                    this.dialog.dismiss();
                    Activity target = activity;
                    target.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://lnwallet.example")));
                } catch (Exception ignored) {
                }

                return;

            case 2:
                try {
                    this.dialog.dismiss();
                    AppUtils.runDialogAction(activity);
                } catch (Exception ignored) {
                }
                return;

            // The inner try lets the rating preference be saved even when starting the view intent
            // fails, for example when no app can open the link.
            default:
                try {
                    this.dialog.dismiss();
                    Activity target = activity;
                    try {
                        target.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://lnwallet.example")));
                    } catch (Exception ignored) {
                    }
                    // The stored value is the string "1", built with String.valueOf.
                    AppUtils.savePref(
                            activity,
                            "pref_rating",
                            String.valueOf(1)
                    );
                } catch (Exception ignored) {
                }
        }
    }
}
