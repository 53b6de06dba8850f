/*
 * Applies one change to LoginActivity's views per run, chosen by kind. It either shows or hides
 * the progress indicator, enables the next and resend buttons, or enables the email input. For any
 * other kind, it switches to the code-entry layout and shows a dialog saying a code was sent. It
 * reads the activity's view fields directly, so those fields need to be set before it runs.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.lanlelin.lanlelin.LoginActivity;
import app.lanlelin.lanlelin.R;

public final class LoginUiRunnable
        implements Runnable {
    /**
     * 0 shows progress, 1 hides it, 2 enables both buttons, 3 enables the email input, and any
     * other value switches to code entry.
     */
    public final int kind;
    public final app.lanlelin.lanlelin.LoginActivity activity;

    public LoginUiRunnable(LoginActivity activity, int state) {
        this.kind = state;
        this.activity = activity;
    }

    public final void run() {
        switch (kind) {
            case 0:
                this.activity.progressIndicator.setVisibility(
                        View.VISIBLE
                );

                return;

            case 1:
                this.activity.progressIndicator.setVisibility(
                        View.GONE
                );

                return;

            case 2: {
                app.lanlelin.lanlelin.LoginActivity loginActivity =
                        this.activity;
                loginActivity.nextButton.setEnabled(
                        true
                );
                loginActivity.resendButton.setEnabled(
                        true
                );
                return;
            }

            // An exception in this branch is ignored, whereas in cases 0 to 2 an exception reaches
            // whoever runs this.
            case 3:
                try {
                    this.activity.emailInput.setEnabled(
                            true
                    );
                } catch (Exception ignored) {
                }
                return;

            // Swaps the email step for the code step. The email input, title and next button
            // disappear, while the subtitle, divider and resend button appear.
            default: {
                LoginActivity activity = this.activity;

                activity.emailInput.setVisibility(
                        View.GONE
                );

                activity.titleView.setVisibility(
                        View.GONE
                );

                activity.subtitleView.setVisibility(
                        View.VISIBLE
                );

                activity.dividerView.setVisibility(
                        View.VISIBLE
                );

                activity.nextButton.setVisibility(
                        View.GONE
                );

                activity.resendButton.setVisibility(
                        View.VISIBLE
                );

                // The text is two resource strings separated by a line break, then a blank line,
                // then a help label followed by a support contact on its own line.
                String message =
                        activity.getResources()
                                .getString(R.string.msg_code_sent)
                                + "\n"
                                + activity.getResources()
                                .getString(R.string.msg_enter_below)
                                + "\n\n"
                                + activity.getResources()
                                .getString(R.string.label_help)
                                + ":\n support@lnwallet.example";

                // Failures while building the dialog are swallowed. The layout changes above have
                // already been made by that point.
                try {

                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.dialog_code_sent);
                    dialog.getWindow()
                            .setBackgroundDrawableResource(
                                    android.R.color.transparent
                            );

                    // Unlike ActivityLauncher's dialog, a tap outside does not close this one.
                    dialog.setCanceledOnTouchOutside(
                            false
                    );

                    TextView messageView =
                            dialog.findViewById(
                                    R.id.dialog_text
                            );

                    messageView.setText(message);

                    Button actionButton = dialog.findViewById(R.id.dialog_ok);
                    String buttonLabel = activity.getResources().getString(R.string.ok_label);
                    buttonLabel = AppUtils.formatLabel(buttonLabel);
                    actionButton.setText(buttonLabel);
                    // The OK button gets ActionClickListener with kind 0, passed the activity
                    // twice along with the dialog.
                    actionButton.setOnClickListener(new ActionClickListener(activity, dialog, activity, 0));
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
