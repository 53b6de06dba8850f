/*
 * Shows a stored list of friend entries, each a name with an optional note after a pipe. bindView
 * draws each row with the pipe turned into a line break, and tags the row and its text so onClick
 * can tell a login tap from an edit tap. showEditDialog opens a note editor, and saveFriends
 * writes the whole list back as one comma-joined preference. The inflater, layoutId, activity and
 * items fields are public and read directly, so they need values before the list is drawn.
 */
package app.lanlelin.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lanlelin.lanlelin.FriendsActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.lanlelin.lanlelin.R;

public final class FriendsAdapter
        extends BaseAdapter
        implements View.OnClickListener {
    /**
     * No row is enabled as a list item, so taps reach only the listeners that bindView sets on the
     * row layout and its text.
     */
    public final boolean isEnabled(int position) {
        return false;
    }

    /**
     * The ids returned by getItemId are the row positions.
     */
    public final boolean hasStableIds() {
        return true;
    }

    public int layoutId;
    public LayoutInflater inflater;
    public FriendsActivity activity;
    /**
     * A raw list of entry strings such as "name|note", read with String casts.
     */
    public ArrayList items;

    public final void showEditDialog(int position) {
        final FriendsActivity activity = this.activity;
        try {
            String item = (String) items.get(position);
            String note = "";
            // Pattern.quote is needed because split takes a regex, and a bare pipe means
            // alternation. "Ann|work" gives name Ann and note work, while "Ann" or "Ann|" yields
            // one part and leaves the note empty.
            String[] parts = item.split(Pattern.quote("|"));
            if (parts.length > 1) {
                item = parts[0];
                note = parts[1];
            }
            Dialog dialog = new Dialog(activity);
            dialog.setCanceledOnTouchOutside(true);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_note);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Button ok = (Button) dialog.findViewById(R.id.note_ok);
            Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
            final EditText editText = (EditText) dialog.findViewById(R.id.note_input);
            TextView textView = (TextView) dialog.findViewById(R.id.title_text);
            LinearLayout layout = dialog.findViewById(R.id.note_layout);
            textView.setText(item);
            editText.setText(note);
            // The confirm listener receives the name without its note, plus the row position.
            ok.setOnClickListener(new AmountConfirmListener(this, editText, item, position, dialog));
            cancel.setOnClickListener(new DialogDismissListener(dialog, 1));
            layout.setOnClickListener(new VoucherClickListener(activity, editText));
            dialog.show();
        } catch (Exception ignored) {
        }
    }


    /**
     * Reuses convertView when one is given, otherwise inflates layoutId. Binding errors are
     * swallowed, and the view is still returned.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
            }
            bindView(convertView, position);
        } catch (Exception ignored) {
        }

        return convertView;
    }

    public final void bindView(View itemView, int position) {
        try {

            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.row_layout);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.row_icon);
            TextView textView = (TextView) itemView.findViewById(R.id.row_text);
            // An entry with a note shows as two lines, so "Ann|work" appears as Ann over work.
            String item = ((String) items.get(position)).replace("|", "\n");
            textView.setText(item);
            // tags of 1000 and above open the edit dialog for the row
            linearLayout.setTag(1000 + position);
            // A plain position tag on the text marks a login tap for onClick.
            textView.setTag(position);
            linearLayout.setOnClickListener(this);
            textView.setOnClickListener(this);
            // Alignment 4 is View.TEXT_ALIGNMENT_CENTER.
            textView.setTextAlignment(4);
        } catch (Exception ignored) {

        }
    }

    /**
     * Joins every entry with commas and drops the final comma before saving under the friends key.
     * For example, ["Ann|work", "Bob"] becomes "Ann|work,Bob".
     */
    public final void saveFriends() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                stringBuilder.append((String) items.get(i)).append(",");
            }
            String str = stringBuilder.toString();
            // The check guards substring against an empty builder, where cutting one character
            // would throw.
            if (!AppUtils.isEmpty(str)) {
                str = str.substring(0, str.length() - 1);
            }
            AppUtils.savePref(activity, "friends", str);
        } catch (Exception e) {
        }
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        try {
            if (items != null) {
                return items.size();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag set in bindView decides the action. Below 1000 it is a row index for login;
            // at 1000 or more it is 1000 plus the index for editing, so tag 1003 edits row 3.
            int position = Integer.parseInt(v.getTag().toString());
            if (position < 1000) {
                String id = (String) items.get(position);
                FriendsActivity activity = this.activity;
                String[] parts = id.split(Pattern.quote("|"));
                // Only the name part before the pipe is resolved. A null result means no login
                // request is made.
                String string = AppUtils.resolveFriend(activity, parts.length > 1 ? parts[0] : id);
                if (string != null) {
                    activity.requestLogin(string);
                }
            } else {
                showEditDialog(position - 1000);
            }
        } catch (Exception ignored) {
        }
    }


}
