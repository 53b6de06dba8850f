package handlers;

import java.io.IOException;

import org.json.JSONArray;

import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.RoboActivity;
import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.RoboRunnable;

/**
 * The offer search service's replies: ac=37 [1, uid, balance] (the user's data) and ac=38 [1,
 * query, offers], whose offers are added to the list; any other status shows its text.
 */
public final class RoboCallback implements HttpCallback {
    public final int action;
    public final RoboActivity activity;

    public RoboCallback(int action, RoboActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse response) {
        activity.runOnUiThread(new RoboRunnable(activity, 2));
        try (HttpResponse r = response) {
            JSONArray reply = new JSONArray(r.body.string());
            if (reply.getInt(0) != 1) {
                activity.showMessage(reply.optString(1, activity.getString(R.string.err_req_failed)));
            } else if (action == 38) {
                activity.addItem(reply.getString(1), reply.getString(2));
            }
        } catch (Exception e) {
            activity.showMessage(activity.getString(R.string.err_req_failed));
        }
    }

    @Override
    public void onFailure(IOException e) {
        activity.runOnUiThread(new RoboRunnable(activity, 2));
        activity.showMessage(activity.getString(R.string.lbl_error_loading));
    }
}
