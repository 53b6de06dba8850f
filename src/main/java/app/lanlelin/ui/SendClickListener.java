/*
 * Click listener for SendActivity whose mode picks the action. Mode 0 returns to the main screen,
 * and mode 1 opens the friends screen with a scene transition. Mode 2 reads the clipboard and
 * routes its contents as a payment invoice or an LNURL, and any other mode goes back. Failures
 * inside modes 1 and 2 are caught and dropped.
 */
package app.lanlelin.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.lanlelin.lanlelin.FriendsActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.SendActivity;

public final class SendClickListener implements View.OnClickListener {
    public final int mode;
    public final SendActivity activity;

    public SendClickListener(SendActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0:
            activity.returnToMain();
            break;

        case 1:
            SendActivity friendsHost = activity;
            friendsHost.getClass();

            try {
                // The preview is hidden before the friends screen starts.
                friendsHost.previewView.setVisibility(View.GONE);
                Intent intent2 = new Intent(friendsHost, FriendsActivity.class);
                ActivityOptions sceneOpts = ActivityOptions.makeSceneTransitionAnimation(friendsHost);
                Bundle scenery = sceneOpts.toBundle();
                friendsHost.startActivity(intent2, scenery);
            } catch (Exception ignored) {
            }
            break;

        case 2:
            SendActivity pasteHost = activity;
            pasteHost.getClass();

            try {
                String contents = pasteHost.readClipboard();
                String msg;

                // A null clipboard and empty text give different messages: clipboard empty versus
                // invalid invoice.
                if (contents == null) {
                    msg = pasteHost.getString(R.string.err_clipboard_empty);
                } else {
                    boolean isEmpty = contents.equals("");
                    if (isEmpty) {
                        msg = pasteHost.getString(R.string.lbl_invalid_invoice);
                    } else {
                        // Matches only the all-upper or all-lower marker anywhere in the text.
                        // Text holding both markers is treated as an invoice, because this test
                        // comes first.
                        boolean invoice = contents.contains("LNBC") || contents.contains("lnbc");
                        if (invoice) {
                            pasteHost.hintText.setText(contents);
                            pasteHost.previewView.setVisibility(View.GONE);
                            pasteHost.handleInvoice(contents);
                            // Returning skips the toast, since the activity takes over handling.
                            return;
                        }

                        boolean lnurl = contents.contains("LNURL") || contents.contains("lnurl");
                        if (lnurl) {
                            pasteHost.hintText.setText(contents);
                            pasteHost.previewView.setVisibility(View.GONE);
                            pasteHost.handleLnurl(contents);
                            return;
                        }
                        // Text with neither marker is reported as an invalid invoice.
                        msg = pasteHost.getString(R.string.lbl_invalid_invoice);
                    }
                }

                AppUtils.showToast(pasteHost, msg);
            } catch (Exception ignored) {
            }
            break;

        default:
            activity.goBack(v);
            break;
        }
    }
}
