/*
 * Routes row taps and view clicks to an action chosen by kind, and casts target to the screen type
 * that kind expects. The two entry points handle failure differently: onItemClick swallows every
 * exception, so a wrong target, an out-of-range position or a failing link open does nothing,
 * while onClick lets a failure propagate. An entry point ignores any kind it does not handle.
 */
package handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.lanlelin.lanlelin.EarnActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.SpendActivity;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DetailAdapter;

/**
 * Merged (kind, target) list listener of the app (also imported as listeners.ItemClickAction and
 * app.lanlelin.listeners.ItemClickListener). Kinds 4 (earn) and 5 (spend) open the link in
 * column 0 of the tapped row; kind 7 copies the tapped detail row.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            switch (kind) {
                case 4: {
                    EarnActivity earn = (EarnActivity) target;
                    // position indexes the row array directly, so the list's rows must be in the
                    // same order as content.
                    AppUtils.openUrl(earn, earn.content[position][0]);
                    break;
                }
                case 5: {
                    SpendActivity spend = (SpendActivity) target;
                    AppUtils.openUrl(spend, spend.items[position][0]);
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 7: {
                // The clip label is empty and the copied text is the tapped view's own text, so
                // view must be a TextView.
                Context context = ((DetailAdapter) target).activity;
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("", ((TextView) view).getText()));
                AppUtils.showToast(context, context.getString(R.string.copied_to_clipboard));
                break;
            }
        }
    }
}
