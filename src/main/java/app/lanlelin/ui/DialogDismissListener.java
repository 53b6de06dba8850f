/*
 * Closes a dialog when a button is clicked. The action number is kept, but each branch of onClick,
 * numbered or default, makes the same dismiss call, so the value has no effect on behaviour. Any
 * exception from dismiss is swallowed and the click simply returns.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    /**
     * Any int is accepted; values 0 to 11 and every other value end in the same dismiss call.
     */
    public final int action;

    /**
     * A null dialog makes dismiss throw on click, and the catch turns that into a no-op, so
     * nothing reports the problem.
     */
    public DialogDismissListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Branches 0 to 11 and the default share one body. To give one action its own behaviour,
        // change only that case, and every other action keeps just dismissing.
        switch (this.action) {
            case 0:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 2:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 3:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 4:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 5:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 6:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 7:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 8:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 9:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 10:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 11:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Negative values and values above 11 land here and also dismiss.
            default:
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
