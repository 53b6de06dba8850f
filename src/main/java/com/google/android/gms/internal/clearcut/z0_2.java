package com.google.android.gms.internal.clearcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lanlelin.lanlelin.LoginActivity;
import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.ReceiveActivity;
import app.lanlelin.lanlelin.PaycodeActivity;
import app.lanlelin.tasks.DispatchRunnable;
import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.LoginUiRunnable;

/**
 * The app's merged response handler for wallet requests (R8 placed it under a library package).
 * {@link #kind} names the screen: 2 the paycode screen, 3 the receive screen, 4 the login screen,
 * 5 the home screen; {@link #code} is the request's ac (or the receive screen's LNURL codes 24 and
 * 26). The wallet's replies are JSON arrays with the status first.
 */
public final class z0_2 implements HttpCallback {
    public final Activity host;
    public final Activity activity;
    public final int code;
    public final int kind;

    public z0_2(Activity host, Activity activity, int code, int kind) {
        this.host = host;
        this.activity = activity;
        this.code = code;
        this.kind = kind;
    }

    /** The paycode screen's handler (kind 2). */
    public z0_2(Activity host, Activity activity) {
        this(host, activity, 14, 2);
    }

    /** The receive screen's handler (kind 3). */
    public z0_2(Activity host, int code, Activity activity) {
        this(host, activity, code, 3);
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
            case 2:
                paycode((PaycodeActivity) host, body);
                break;
            case 3:
                receive((ReceiveActivity) host, body);
                break;
            case 4:
                login((LoginActivity) host, body);
                break;
            case 5:
                home((MainActivity) host, body);
                break;
        }
    }

    @Override
    public void onFailure(IOException e) {
        switch (kind) {
            case 2:
                ((PaycodeActivity) host).showStatusMessage(2);
                break;
            case 3: {
                ReceiveActivity receive = (ReceiveActivity) host;
                receive.hideLoading();
                if (code == 3) {
                    receive.showError(null);
                } else {
                    receive.busy = false;
                    receive.showMessage(receive.getString(R.string.unknown_error), false);
                }
                break;
            }
            case 4: {
                LoginActivity login = (LoginActivity) host;
                login.showError(2);
                ready(login);
                login.runOnUiThread(new LoginUiRunnable(login, 3));
                break;
            }
        }
    }

    /**
     * The receive screen. ac=3: [1, memo, bolt11, payment hash, sats] shows the invoice, whose hash
     * the screen then listens on; [0, text] returns to the home screen with the text. 24: the
     * LNURL-withdraw link of a card tapped on the phone, to which the invoice goes (26); its reply
     * {status, reason}: OK waits for the payment event, else the reason is shown and the next tap
     * is read.
     */
    private void receive(ReceiveActivity receive, String body) {
        if (code == 3) {
            try {
                JSONArray reply = new JSONArray(body);
                if (reply.getInt(0) == 1) {
                    receive.showInvoice(reply.getString(4), reply.getString(2), reply.getString(3));
                    return;
                }
                receive.hideLoading();
                receive.showError(reply.optString(1));
            } catch (Exception e) {
                receive.hideLoading();
                receive.showError(null);
            }
            return;
        }
        String reason = null;
        try {
            JSONObject reply = new JSONObject(body);
            if (code == 24 && "withdrawRequest".equals(reply.optString("tag"))) {
                receive.requestLnurlCallback(new String[]{reply.getString("callback"), reply.getString("k1"), reply.optString("defaultDescription")});
                return;
            }
            if (code == 26 && "OK".equalsIgnoreCase(reply.optString("status"))) return;
            reason = reply.optString("reason");
        } catch (Exception ignored) {
        }
        receive.busy = false;
        receive.showMessage(AppUtils.isEmpty(reason) ? receive.getString(R.string.unknown_error) : reason, false);
    }

    /**
     * ac=14: [1, paycode] is drawn as a QR code, which the screen shows and keeps (the image file
     * in bitmapcached, the code in mypaycode); else [status, text] shows the text.
     */
    private static void paycode(PaycodeActivity screen, String body) {
        try {
            JSONArray reply = new JSONArray(body);
            if (reply.getInt(0) != 1) {
                String text = reply.optString(1);
                if (AppUtils.isEmpty(text)) screen.showStatusMessage(reply.getInt(0));
                else screen.runOnUiThread(new DispatchRunnable(screen, screen, text, 17));
                return;
            }
            String code = reply.getString(1);
            Bitmap bitmap = AppUtils.createQrBitmap(300, code);
            screen.paycode = code;
            screen.paycodeBitmap = bitmap;
            AppUtils.setPref(screen, "bitmapcached", AppUtils.getBitmapUri(bitmap, screen).getPath());
            AppUtils.setPref(screen, "mypaycode", code);
            screen.runOnUiThread(new DispatchRunnable(bitmap, 16, screen));
        } catch (Exception e) {
            screen.showStatusMessage(0);
        }
    }

    /** Progress hidden and the buttons back on. */
    private static void ready(LoginActivity login) {
        login.runOnUiThread(new LoginUiRunnable(login, 1));
        login.runOnUiThread(new LoginUiRunnable(login, 2));
    }

    /** ac=1: [1] the code is on its way, else [0, text]. ac=2: [1, sessionid, address], else [0, text]. */
    private void login(LoginActivity login, String body) {
        int status = status(body);
        ready(login);
        if (code == 1) {
            if (status == 1) login.runOnUiThread(new LoginUiRunnable(login, 4));
            else login.showError(0);
            return;
        }
        if (status != 1) {
            login.showError(1);
            return;
        }
        try {
            JSONArray reply = new JSONArray(body);
            AppUtils.setPref(login, "sessionid", reply.getString(1));
            String address = reply.optString(2);
            if (!AppUtils.isEmpty(address)) AppUtils.setPref(login, "mylnaddress", address);
        } catch (Exception e) {
            login.showError(2);
            return;
        }
        Intent intent = new Intent(login, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        login.runOnUiThread(() -> {
            login.startActivity(intent);
            login.finish();
        });
    }

    /** The home screen's requests: 2 re-login, 6 gift check, 8 sync, 27 messages, 9 and 30 a text to show. */
    private void home(MainActivity main, String body) {
        switch (code) {
            case 2:
                try {
                    JSONArray reply = new JSONArray(body);
                    if (reply.getInt(0) != 1) {
                        AppUtils.showMessage(main, reply.optString(1, main.getString(app.lanlelin.lanlelin.R.string.msg_unknown_error)));
                        return;
                    }
                    AppUtils.setPref(main, "sessionid", reply.getString(1));
                    String address = reply.optString(2);
                    if (!AppUtils.isEmpty(address)) AppUtils.setPref(main, "mylnaddress", address);
                    // With a session saved, onCreate now builds the home screen.
                    main.runOnUiThread(main::recreate);
                } catch (Exception ignored) {
                }
                return;
            case 6:
                main.handleGiftResponse(body);
                return;
            case 8:
                main.handleServerResponse(body);
                return;
            case 27:
                main.applyMessageResponse(body, false);
                return;
            default:
                try {
                    String text = new JSONArray(body).optString(1);
                    if (!AppUtils.isEmpty(text)) AppUtils.showMessage(main, text);
                } catch (Exception ignored) {
                }
        }
    }

    private static int status(String body) {
        try {
            return new JSONArray(body).getInt(0);
        } catch (Exception e) {
            return -1;
        }
    }

    // The image-helper role (app.widget.TintImageButton): l the ImageView, m its tint, k the level.
    public Object l, m;
    public int k;

    public z0_2(ImageView view) {
        this(null, null, 0, 0);
        this.l = view;
    }

    /** Applies the tint set through the button to its image. */
    public void a() {
        Drawable image = ((ImageView) l).getDrawable();
        tint.TintState info = (tint.TintState) m;
        if (image == null || info == null) return;
        if (info.hasList) image.setTintList(info.list);
        if (info.hasMode) image.setTintMode(info.mode);
    }

    /** The platform ImageView reads android:src and android:tint itself; the app defines no other. */
    public void e(AttributeSet attrs, int defStyle) {
    }
}
