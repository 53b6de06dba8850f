/*
 * Shows a fixed FAQ list. loadFaqs reads question and answer strings named FAQ_Q_n and FAQ_A_n
 * into two parallel lists. getView inflates each row once, binds its texts and keeps it in
 * itemViews for later calls. Rows are not enabled, so the list only displays text.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class FaqAdapter extends ArrayAdapter implements View.OnClickListener {

    public ArrayList faqQuestions;
    public ArrayList faqAnswers;
    public Activity activity;
    public LayoutInflater inflater;

    private static final String LA_FAQ_Q = "FAQ_Q_";
    private static final String LA_FAQ_A = "FAQ_A_";
    public View[] itemViews;

    public FaqAdapter(Context context) {
        // The row layout is looked up by name through AppUtils rather than through an R constant.
        super(context, AppUtils.getResourceId((Activity) context, "layout", "faqitem"));
        inflater = null;
        faqQuestions = null;
        faqAnswers = null;
        itemViews = null;
        activity = null;

        // If context is not an Activity, the cast throws, the lists stay null and getCount reports
        // 0.
        try {
            inflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activity = (Activity)context;
            loadFaqs();
        } catch(Exception e){

        }
    }

    public final void loadFaqs(){
        Activity activity_ = activity;
        try{
            // English loads seven pairs (indexes 0 to 6); every other language loads six (0 to 5).
            boolean isEn = "en".equals(AppUtils.getLanguage());
            int maxFaq = isEn ? 7 : 6;
            faqQuestions = new ArrayList(maxFaq);
            faqAnswers = new ArrayList(maxFaq);
            String q;
            int resId;
            int i = 0;
            for(; i < maxFaq; i++){
                resId = AppUtils.getResourceId(activity_, "string", LA_FAQ_Q + i);
                // Questions are upper-cased with the default locale; answers keep their case.
                q = activity_.getResources().getString(resId).toUpperCase();
                faqQuestions.add(q);
                resId = AppUtils.getResourceId(activity_, "string", LA_FAQ_A + i);
                q = activity_.getResources().getString(resId);
                faqAnswers.add(q);
            }
            faqQuestions.size();
            int a = faqAnswers.size();
            // One cache slot per loaded pair, e.g. 7 for English. If a string lookup threw, this
            // line is skipped and getView allocates the cache itself.
            itemViews = new View[a];

        } catch(Exception e){

        }
    }

    public final void bindView(View rowView, int position) {
        Activity activity_ = activity;
        try{
            String q = (String) faqQuestions.get(position);
            String a = (String) faqAnswers.get(position);
            if(q == null || a == null){
                return;
            }
            TextView tv_q = (TextView)rowView.findViewById(AppUtils.getResourceId(activity_, "id", "faq_q"));
            TextView tv_a = (TextView)rowView.findViewById(AppUtils.getResourceId(activity_, "id", "faq_a"));
            tv_q.setText(q);
            tv_a.setText(a);

        } catch(Exception e){

        }
    }

    /**
     * Only questions are counted, so the two lists must stay the same length; the count is 0
     * before loading.
     */
    public final int getCount() {
        int r = 0;
        try{
            if(faqQuestions != null){
                r = faqQuestions.size();
            }


        } catch (Exception e){

        }
        return r;
    }

    public final boolean isEnabled(int position) {return false;}

    /**
     * convertView recycling is ignored. Each position is inflated once, cached and never rebound,
     * so changed FAQ texts need a new adapter.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        try{
            if(itemViews == null || position >= itemViews.length){
                // A cache that is too small is replaced, not copied: asking for position 7 of a
                // 7-slot array gives a new array of 17 with every cached row dropped.
                itemViews = new View[position + 10];
            }
            View rowView = itemViews[position];
            if (rowView == null){
                int layoutResourceId = AppUtils.getResourceId(activity, "layout", "faqitem");
                rowView = inflater.inflate(layoutResourceId, parent, false);
                bindView(rowView, position);
                itemViews[position] = rowView;
            }
            convertView = rowView;
            faqQuestions.size();
        } catch (Exception e){

        }
        // If inflating throws, the caller's convertView is returned unchanged.
        return convertView;
    }

    public final void onClick(View v) {
        int position = -1;
        try{
            Object tag = v.getTag();
            position = Integer.parseInt(tag.toString());
        } catch (Exception e) {

        }
    }
}
