/*
 * Adapter for the DetailActivity list that alternates row colors and centers text, and makes only
 * the row at position 5 clickable with smaller text. Rows are recycled, so a view that served
 * position 5 is restored to the captured default size when it is reused elsewhere. It also loses
 * its listener and clickability.
 */
package app.lanlelin.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import handlers.ItemClickListener;
import app.lanlelin.lanlelin.DetailActivity;
import app.lanlelin.lanlelin.R;

import java.util.ArrayList;

public final class DetailAdapter extends ArrayAdapter {
    public final int evenColor;
    public final int oddColor;
    public final DetailActivity activity;
    /**
     * Text size in pixels, read from a freshly inflated row before any resize. It is used to undo
     * the position-5 styling on recycled rows.
     */
    private float defaultTextSize;

    public DetailAdapter(DetailActivity activity, Context context, ArrayList<String> list, int evenColor, int oddColor) {
        super(context, R.layout.listitem, list);
        this.activity = activity;
        this.evenColor = evenColor;
        this.oddColor = oddColor;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int color = position % 2 == 0 ? evenColor : oddColor;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setBackgroundColor(color);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            float raw = tv.getTextSize();
            // Only a new view (no convertView) reports the layout's default size, because a
            // recycled one may still carry the 13sp size.
            if (convertView == null) {
                defaultTextSize = raw;
            }

            if (position == 5) {
                // setTextSize(float) takes scaled pixels, so this row's 13 is in sp.
                tv.setTextSize(13);
                tv.setOnClickListener(new ItemClickListener(7, this));
            } else if (tv.hasOnClickListeners()) {
                // getTextSize returned pixels, which is why the restore names COMPLEX_UNIT_PX.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                tv.setOnClickListener(null);
                tv.setClickable(false);
            }
        } else {
            view.setBackgroundColor(color);
            view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        return view;
    }
}
