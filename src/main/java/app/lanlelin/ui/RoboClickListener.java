/*
 * Click listener for RoboActivity: mode 0 goes back, and any other mode runs a search from the
 * text in searchInput. The search is refused with a message while a load is in progress, when
 * maxAmount is below 200, or when the query is under 3 characters. Otherwise it builds a request
 * URL from the user, session and app query parameters and the encoded query. It then hands the URL
 * to the activity with request code 38.
 */
package app.lanlelin.ui;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.RoboActivity;

public final class RoboClickListener implements View.OnClickListener {
    public final int mode;
    public final RoboActivity activity;

    public RoboClickListener(RoboActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
        case 0:
            activity.tapBack(v);
            break;

        default:
            RoboActivity robo = activity;
            robo.getClass();

            try {
                EditText field = robo.searchInput;
                // A missing field counts as an empty query.
                String s = field == null ? "" : field.getText().toString();
                String msg;
                int lim = 3;

                int len = s.length();

                // The checks run in this order, so a short query during a load reports the loading
                // error.
                if (robo.isLoading) {
                    msg = robo.getString(R.string.lbl_error_loading);
                } else if (robo.maxAmount < 200) {
                    msg = robo.getString(R.string.err_req_failed);
                } else if (len >= lim) {
                    String params = AppUtils.queryParams(robo);
                    String session = "&sid=" + Uri.encode(AppUtils.getPreference(robo, "sessionid"));
                    String keyword = Uri.encode(s);
                    String uid = robo.uidParam;
                    String url = "https://service.example:17404/?ac=38" + uid + session + params + "&qqq=" + keyword;
                    // Blocks further searches from this listener while isLoading stays true
                    // (set before the request, whose reply may come first and clear it).
                    robo.isLoading = true;
                    robo.requestUrl(38, url);
                    // lastQuery records the searched text after the request is started.
                    robo.lastQuery = s;
                    AppUtils.hideKeyboard(robo, robo.searchInput);
                    if (robo.progressIndicator != null) {
                        robo.runOnUiThread(new RoboRunnable(robo, 1));
                    }
                    // Leaves the switch, so no message is shown for a search that was sent.
                    break;
                } else {
                    msg = robo.getString(R.string.err_search_limit);
                }

                robo.showMessage(msg);
            } catch (Exception ignored) {
            }
            break;
        }
    }
}
