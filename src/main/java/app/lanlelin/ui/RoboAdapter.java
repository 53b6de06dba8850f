/*
 * Adapter for a list of name strings held in items, which it draws itself instead of using
 * ArrayAdapter's own storage. getCount reads items, and getView inflates the roboitem layout.
 * Built rows are cached by position in views and returned unchanged on later calls, ignoring
 * convertView. Rows are not selectable. Colors alternate between a card background and a teal
 * shade, picked by the app's dark mode setting.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.lanlelin.lanlelin.R;

import java.util.ArrayList;

public final class RoboAdapter extends ArrayAdapter<String> implements View.OnClickListener {
    public LayoutInflater inflater = null;
    public int layoutId = 0;
    public int textId = 0;
    public ArrayList items = null;
    public int evenColor = 0;
    public int oddColor = 0;
    public View[] views = null;

    public RoboAdapter(Context context) {
        // Layout and view ids are looked up by name at run time, and any failure in setup leaves
        // the fields at their defaults.
        super(context, AppUtils.getResId((Activity) context, "layout", "roboitem"));
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Activity activity = (Activity) context;
            textId = AppUtils.getResId(activity, "id", "tv");
            layoutId = AppUtils.getResId(activity, "layout", "roboitem");
            boolean nightMode = AppUtils.darkMode;
            int teal_plus = nightMode ? R.color.teal_800 : R.color.teal_700;
            int textColor = nightMode ? R.color.card_background_dark: R.color.card_background_light;
            evenColor = context.getColor(textColor);
            oddColor = context.getColor(teal_plus);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returning false makes every row non-selectable.
     */
    public final boolean isEnabled(int position) {
        return false;
    }

    @Override
    public final int getCount() {
        int size = 0;
        try {
            // With items unset the list shows zero rows.
            if (items != null) size = items.size();
        } catch (Exception ignored) {
        }
        return size;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View convert = convertView;
        try {
            // When the cache is missing or too short, a new empty array replaces it. For example,
            // position 12 with a 10-slot cache gives a fresh 22-slot array, so rows cached before
            // are built again.
            if (this.views == null || position >= this.views.length) {
                this.views = new View[position + 10];
            }
            View cached = this.views[position];

            if (cached == null) {
                int color;
                View created = inflater.inflate(layoutId, parent, false);
                try {
                    String name = (String) items.get(position);
                    if (name != null) {
                        // color 1 marks even positions, which take evenColor, while odd positions
                        // take oddColor.
                        color = position % 2 == 0 ? 1 : 0;
                        ((TextView) created.findViewById(textId)).setText(name);
                        created.setBackgroundColor(color != 0 ? evenColor : oddColor);
                    }
                } catch (Exception ignored) {
                }
                // The row is stored even when it got no text, so later calls return it as is.
                this.views[position] = created;
                convert = created;
            } else {
                convert = cached;
            }
        } catch (Exception ignored) {
        }
        return convert;
    }

    @Override
    public final void onClick(View view) {
        try {
            String idStr = view.getTag().toString();
            int id = Integer.parseInt(idStr);
        } catch (Exception ignored) {
        }
    }
}
