/*
 * Runs one UI action on the activity it was given, chosen by kind and fed the same text. The
 * actions are: a message dialog whose OK button finishes the activity, passing the text to
 * AppUtils.handleInput, opening SendActivity or ReceivingActivity with the text as a launch extra,
 * a notice through AppUtils.showNotice, or, for any other kind, a long centred toast. Each run
 * takes exactly one branch and returns.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.R;

public final class ActivityLauncher
        implements Runnable {
    /**
     * Selects the branch in run: 0 through 6 have their own cases, and every other value shows a
     * toast.
     */
    public final int kind;
    /**
     * The message, payload or extra value handed to whichever branch runs.
     */
    public final String text;
    public final Activity activity;

    /**
     * The two-argument form fixes kind at 0, so run shows the message dialog.
     */
    public ActivityLauncher(
            Activity activity,
            String text
    ) {
        this.kind = 0;
        this.text = text;
        this.activity = activity;
    }

    public ActivityLauncher(
            Activity activity,
            String text,
            int kind
    ) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Builds a dialog from dialog_message with only the OK button visible. Tapping outside
            // dismisses it but leaves the activity open, because only the OK listener finishes the
            // activity.
            case 0: {
                String message =
                        this.text;

                Activity activity =
                        this.activity;

                // Any failure while building or showing the dialog, such as a missing view id, is
                // swallowed, and run returns without showing anything.
                try {
                    Dialog dialog =
                            new Dialog(
                                    activity
                            );

                    // Feature 1 is Window.FEATURE_NO_TITLE. A window feature has to be requested
                    // before setContentView, which is why this call comes first.
                    dialog.requestWindowFeature(1);

                    dialog.setContentView(
                            R.layout.dialog_message
                    );

                    dialog.setCanceledOnTouchOutside(
                            true
                    );

                    // A transparent window background leaves only the inflated layout visible
                    // instead of the default dialog frame.
                    dialog.getWindow()
                            .setBackgroundDrawableResource(
                                    android.R.color.transparent
                            );

                    TextView messageView =
                            dialog.findViewById(
                                    R.id.dialog_text
                            );


                    messageView.setText(message);

                    Button actionButton =
                            dialog.findViewById(
                                    R.id.dialog_ok
                            );

                    // The OK label comes from resources and passes through AppUtils.formatLabel
                    // before it is set on the button.
                    String buttonLabel =
                            activity.getResources()
                                    .getString(R.string.ok_label);

                    buttonLabel =
                            AppUtils.formatLabel(
                                    buttonLabel
                            );

                    actionButton.setText(buttonLabel);

                    Button hiddenAction =
                            dialog.findViewById(
                                    R.id.dialog_cancel
                            );

                    // GONE rather than INVISIBLE, so the hidden cancel button takes no space in
                    // the layout.
                    hiddenAction.setVisibility(
                            View.GONE
                    );

                    // Listener kind 0 dismisses the dialog and then finishes this activity.
                    actionButton.setOnClickListener(
                            new DialogClickListener(
                                    dialog,
                                    activity,
                                    0
                            )
                    );

                    dialog.show();

                } catch (Exception ignored) {
                }
                return;
            }

            // Any exception thrown by AppUtils.handleInput is swallowed.
            case 1:
                try {
                    AppUtils.handleInput(
                            this.activity,
                            this.text
                    );
                } catch (Exception ignored) {
                }
                return;

            // Kinds 2 to 5 each start an activity with the text under a different extra key. Kinds
            // 2 (invoice), 4 (lnurl) and 5 (lnaddress) go to SendActivity, and kind 3 (lnurlw)
            // goes to ReceivingActivity.
            case 2: {
                Activity activity1 = this.activity;
                Intent intent = new Intent(activity1, SendActivity.class);
                intent.putExtra("launch_intent_invoice", this.text);
                // The bundle from makeSceneTransitionAnimation starts the activity with a scene
                // transition. Unlike cases 0 and 1, an exception here is not caught and reaches
                // whoever runs this.
                activity1.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity1).toBundle());
                return;
            }

            case 3: {
                Activity activity2 = this.activity;
                Intent withdrawIntent = new Intent(activity2, ReceivingActivity.class);
                withdrawIntent.putExtra("launch_intent_lnurlw", this.text);
                activity2.startActivity(withdrawIntent, ActivityOptions.makeSceneTransitionAnimation(activity2).toBundle());
                return;
            }

            case 4: {
                Activity activity3 = this.activity;
                Intent lnurlIntent = new Intent(activity3, SendActivity.class);
                lnurlIntent.putExtra("launch_intent_lnurl", this.text);
                activity3.startActivity(lnurlIntent, ActivityOptions.makeSceneTransitionAnimation(activity3).toBundle());
                return;
            }
            case 5: {
                Activity activity4 = this.activity;
                Intent addressIntent = new Intent(activity4, SendActivity.class);
                addressIntent.putExtra("launch_intent_lnaddress", this.text);
                activity4.startActivity(addressIntent, ActivityOptions.makeSceneTransitionAnimation(activity4).toBundle());
                return;
            }
            // Not wrapped in try, so an exception from showNotice propagates out of run.
            case 6:
                AppUtils.showNotice(this.activity,
                        this.text
                );
                return;

            // Any kind not matched above falls here and shows the text as a long toast.
            default: {
                String toastMessage =
                        this.text;

                Activity toastActivity =
                        this.activity;

                Toast toast =
                        Toast.makeText(
                                toastActivity,
                                toastMessage,
                                Toast.LENGTH_LONG
                        );

                // Gravity.CENTER with zero offsets puts the toast in the middle of the screen
                // instead of its default position.
                toast.setGravity(
                        Gravity.CENTER,
                        0,
                        0
                );

                toast.show();
                return;
            }
        }
    }
}
