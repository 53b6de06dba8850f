package sync;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;

import org.json.JSONArray;

import app.lanlelin.lanlelin.AddressActivity;
import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.AddressRunnable;
import app.lanlelin.ui.AppUtils;

/**
 * The app's merged (screen, kind, activity) response handler. Kind 4 is the Lightning-address
 * request (ac=18): [1, address] saves the address and opens the home screen; [0, text] shows the
 * text and gives the form back.
 */
public final class SyncConfig implements HttpCallback {
    public final Object host;
    public final int kind;
    public final Activity activity;

    public SyncConfig(Object host, int kind, Activity activity) {
        this.host = host;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onResponse(HttpResponse response) {
        String body = "";
        try (HttpResponse r = response) {
            if (r.body != null) body = r.body.string();
        } catch (Exception e) {
            onFailure(new IOException(e));
            return;
        }
        switch (kind) {
            case 4: {
                AddressActivity screen = (AddressActivity) host;
                String text = screen.getString(app.lanlelin.lanlelin.R.string.msg_unknown_error);
                try {
                    JSONArray reply = new JSONArray(body);
                    if (reply.getInt(0) == 1 && !AppUtils.isEmpty(reply.optString(1))) {
                        AppUtils.setPref(screen, "mylnaddress", reply.getString(1));
                        Intent intent = new Intent().setClassName(screen, "app.lanlelin.lanlelin.MainActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        screen.runOnUiThread(() -> {
                            screen.startActivity(intent);
                            screen.finish();
                        });
                        return;
                    }
                    text = reply.optString(1, text);
                } catch (Exception ignored) {
                }
                AppUtils.showToast(screen, text);
                screen.runOnUiThread(new AddressRunnable(screen, 0));
                screen.runOnUiThread(new AddressRunnable(screen, 1));
                break;
            }
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (kind) {
            case 4: {
                AddressActivity screen = (AddressActivity) host;
                AppUtils.showToast(screen, screen.getString(app.lanlelin.lanlelin.R.string.msg_try_again));
                screen.runOnUiThread(new AddressRunnable(screen, 0));
                screen.runOnUiThread(new AddressRunnable(screen, 1));
                break;
            }
        }
    }
}
