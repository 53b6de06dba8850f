/*
 * Feeds transaction rows to a list view from four parallel lists that callers set on the public
 * fields. labels sets the row count, isSent and isConfirmed pick the icon and text color, and
 * txIds is handed to DetailActivity when a row is clicked. Colors and icons are resolved once in
 * the constructor from AppUtils.darkMode, so a theme change needs a new adapter.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanlelin.lanlelin.DetailActivity;
import resources.DrawableLoader;

import java.util.List;

import app.lanlelin.lanlelin.R;

public final class TransactionListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Indexed like labels; onClick sends the entry at the clicked row's position.
     */
    public List txIds;

    /**
     * Every list must hold at least labels.size() entries. Otherwise bindRow throws partway and
     * the row keeps whatever it showed before.
     */
    public List labels;
    public List isSent;
    public List isConfirmed;
    public int colorOutgoing;
    public int colorNeutral;
    public int colorHighlight;
    public int rowColorEven;
    public int rowColorOdd;
    /**
     * Chosen in the constructor according to darkMode.
     */
    public Drawable iconIn;
    public Drawable iconOut;

    public Activity activity = null;
    public LayoutInflater inflater = null;
    public final int rowLayoutId = R.layout.row_tx;

    public TransactionListAdapter(Context context) {
        try{
            this.activity = (Activity)context;
            this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            final int colorRowEven;
            final int colorRowOdd;
            int colorOutgoing;
            int colorNeutral;
            // In dark mode the neutral text color is the light row color, and in light mode it is
            // the dark row color, so received rows contrast with the background.
            if(AppUtils.darkMode){
                colorRowEven = R.color.tx_row_dark;
                colorRowOdd = R.color.tx_row_darker;
                colorOutgoing = R.color.tx_out_dark;
                colorNeutral = R.color.tx_row_light;
            } else {
                colorRowEven = R.color.tx_row_white;
                colorRowOdd = R.color.tx_row_light;
                colorOutgoing = R.color.tx_out_light;
                colorNeutral = R.color.tx_row_dark;
            }
            this.rowColorEven = AppUtils.getColor(activity, colorRowEven);
            this.rowColorOdd = AppUtils.getColor(activity, colorRowOdd);
            this.colorOutgoing = AppUtils.getColor(activity, colorOutgoing);
            this.colorNeutral = AppUtils.getColor(activity, colorNeutral);
            this.colorHighlight = AppUtils.getColor(activity, R.color.tx_confirmed);

            int iconOutId;
            int iconInId;
            if(AppUtils.darkMode){
                iconOutId = R.drawable.tx_icon_out_dark;
                iconInId = R.drawable.tx_icon_in_dark;
            } else {
                iconOutId = R.drawable.tx_icon_out_light;
                iconInId = R.drawable.tx_icon_in_light;
            }
            this.iconIn = DrawableLoader.getDrawable(activity, iconInId);
            this.iconOut = DrawableLoader.getDrawable(activity, iconOutId);
        } catch (Exception e){

        }
    }

    public final boolean isEnabled(int position) {return false;}

    /**
     * Only labels decides the count, which is 0 until that list is set.
     */
    public final int getCount(){
        try{
            if(labels != null){
                return labels.size();
            }
        } catch (Exception e){

        }
        return 0;
    }
    public final boolean hasStableIds(){
        return true;
    }
    /**
     * Rows are built from the lists directly, so no item object is returned.
     */
    public final Object getItem(int i) {
        return null;
    }
    public final long getItemId(int position) {
        return position;
    }

    public final void bindRow(View convertView, int position) {
        try{
            // A null entry fails to unbox, and the catch leaves the row unbound.
            boolean isSentTrue = (boolean)isSent.get(position);
            boolean isConfirmedTrue = (boolean)isConfirmed.get(position);
            int colorInt = isSentTrue ? colorOutgoing : colorNeutral;
            ImageView rowIcon = convertView.findViewById(R.id.row_icon);
            TextView rowText = convertView.findViewById(R.id.row_text);
            String text = (String) labels.get(position);
            rowText.setText(text);
            // Confirmation overrides direction. Sent and confirmed shows colorHighlight, sent and
            // unconfirmed shows colorOutgoing, and received and unconfirmed shows colorNeutral.
            if(isConfirmedTrue){
                colorInt = colorHighlight;
            }
            rowText.setTextColor(colorInt);
            // Alternating shading: positions 0, 2 and 4 get rowColorEven, and 1, 3 and 5 get
            // rowColorOdd.
            int bgInt = position % 2 == 0 ? rowColorEven : rowColorOdd;
            // onClick parses this position tag back to find the txId.
            convertView.setTag(Integer.valueOf(position));
            convertView.setOnClickListener(this);
            convertView.setBackgroundColor(bgInt);
            // 4 is View.TEXT_ALIGNMENT_CENTER.
            rowText.setTextAlignment(4);
            Drawable rowDrawable = isSentTrue ? iconOut : iconIn;
            rowIcon.setImageDrawable(rowDrawable);
        } catch (Exception e){

        }
    }
    /**
     * A recycled convertView is rebound on every call, so bindRow must set every property it uses
     * each time.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        View retv = convertView;
        try{
            if (retv == null){
                retv = inflater.inflate(rowLayoutId, parent, false);
            }
            bindRow(retv, position);
        } catch(Exception e){

        }
        return retv;
    }
    public final void onClick(View view) {
        Activity activity = this.activity;
        try{
            Object objTag = view.getTag();
            int position = Integer.parseInt(objTag.toString());
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("txdetail_data", (String) txIds.get(position));
            // The scene-transition bundle lets shared elements animate into DetailActivity. A bad
            // tag or index is swallowed and nothing opens.
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        } catch(Exception e){

        }
    }
}
