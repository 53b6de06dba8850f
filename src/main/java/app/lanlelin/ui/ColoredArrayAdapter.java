/*
 * Array adapter that gives list rows alternating background colors, centers their text and resets
 * the typeface to normal. The four-argument constructor uses the dropdown_item layout with mode 0.
 * The five-argument one uses listitem_center with a mode chosen by the caller. getView lets
 * ArrayAdapter build or recycle the row and then styles it.
 */
package app.lanlelin.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.lanlelin.lanlelin.R;

import java.util.ArrayList;

public final class ColoredArrayAdapter extends ArrayAdapter {
    public final int evenColor;
    public final int oddColor;
    public final int mode;

    public ColoredArrayAdapter(Context context, ArrayList<String> list, int evenColor, int oddColor) {
        super(context, R.layout.dropdown_item, list);
        this.mode = 0;
        this.evenColor = evenColor;
        this.oddColor = oddColor;
    }

    public ColoredArrayAdapter(Context context, ArrayList<String> list, int evenColor, int oddColor, int mode) {
        super(context, R.layout.listitem_center, list);
        this.mode = mode;
        this.evenColor = evenColor;
        this.oddColor = oddColor;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Mode 1 and every other mode style the row the same way, so only the layout picked in the
        // constructor differs.
        switch (mode) {
        case 0:
        default:
            View view = super.getView(position, convertView, parent);
            // Even positions get evenColor and odd ones get oddColor: rows 0 and 2 use evenColor,
            // and row 1 uses oddColor.
            int color = position % 2 == 0 ? evenColor : oddColor;
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setBackgroundColor(color);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                view.setBackgroundColor(color);
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            return view;

        case 1:
            View v = super.getView(position, convertView, parent);
            int col = position % 2 == 0 ? evenColor : oddColor;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                t.setBackgroundColor(col);
                t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                t.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                v.setBackgroundColor(col);
                v.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            return v;
        }
    }
}
