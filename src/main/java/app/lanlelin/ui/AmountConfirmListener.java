/*
 * Saves an edited amount into one row of the adapter's list. The text is stripped of "|" and ",",
 * joined to the prefix with "|" unless it is empty, and written at the stored index. The list is
 * then saved and redrawn, and the dialog closes.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public final class AmountConfirmListener implements View.OnClickListener {
    public final FriendsAdapter owner;
    public final EditText input;
    public final String prefix;
    public final int index;
    public final Dialog dialog;

    public AmountConfirmListener(FriendsAdapter friendsAdapter, EditText editText, String prefix, int index, Dialog dialog) {
        this.owner = friendsAdapter;
        this.input = editText;
        this.prefix = prefix;
        this.index = index;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FriendsAdapter friendsAdapter = this.owner;
        try {
            // Removing "|" stops the amount from adding a separator of its own, so "1,250" becomes
            // "1250" and the entry is prefix + "|1250".
            String amount = String.valueOf(this.input.getText()).replace("|", "").replace(",", "");
            String entry = this.prefix + (AppUtils.isEmpty(amount) ? "" : "|") + amount;
            // An index outside the list throws here, and the catch swallows it, so nothing is
            // saved and the dialog stays open.
            friendsAdapter.items.set(this.index, entry);
            friendsAdapter.saveFriends();
            friendsAdapter.notifyDataSetChanged();
            this.dialog.dismiss();
        } catch (Exception unused) {

        }
    }
}
