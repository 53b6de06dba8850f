package network;


import java.io.IOException;

import org.json.JSONArray;

import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.ReceiveRunnable2;
import core.TaskRunnable;

/**
 * The card screen's replies, by request code: 10 the card codes and key ([1, pay code, tip code,
 * key]), 33 the limits ([tx, day, tip]), 34 the limits saved, 35 the tip card ([1, tip code]), 37
 * the card written. A status other than 1 shows its text; a failed request, that the server can't
 * be reached.
 */
public final class ResponseCallback implements HttpCallback {
    public final NFCActivity activity;
    public final NFCActivity host;
    public final int code;
    public final boolean retry;

    public ResponseCallback(NFCActivity activity, NFCActivity host, int code, boolean retry) {
        this.activity = activity;
        this.host = host;
        this.code = code;
        this.retry = retry;
    }

    @Override
    public void onResponse(HttpResponse response) {
        NFCActivity nfc = activity;
        try (HttpResponse r = response) {
            JSONArray reply = new JSONArray(r.body.string());
            if (code == 33) {
                String tx = reply.getString(0), day = reply.getString(1), tip = reply.getString(2);
                AppUtils.saveSetting(nfc, "nfclimittx", tx);
                AppUtils.saveSetting(nfc, "nfclimitday", day);
                AppUtils.saveSetting(nfc, "nfclimittip", tip);
                nfc.runOnUiThread(nfc::restoreSavedLimits);
                return;
            }
            if (reply.getInt(0) != 1) {
                nfc.showToast(reply.optString(1, nfc.getString(R.string.settings_server_error)));
                return;
            }
            switch (code) {
                case 10:
                    nfc.cardCode = reply.getString(1);
                    nfc.tipCardCode = reply.getString(2);
                    AppUtils.saveSetting(nfc, "mycardcode", nfc.cardCode);
                    AppUtils.saveSetting(nfc, "mytipcardcode", nfc.tipCardCode);
                    if (reply.length() > 3) {
                        nfc.aesKeyHex = reply.getString(3);
                        AppUtils.saveSetting(nfc, "nfckeyaes", nfc.aesKeyHex);
                    }
                    nfc.runOnUiThread(new TaskRunnable(nfc, nfc.cardCode, nfc.tipCardCode, 15));
                    break;
                case 35:
                    nfc.runOnUiThread(new ReceiveRunnable2(nfc, true, nfc.getString(R.string.success), 1));
                    break;
                default:
                    nfc.showToast(nfc.getString(R.string.success));
            }
        } catch (Exception e) {
            nfc.showErrorMessage(2);
        }
    }

    @Override
    public void onFailure(IOException e) {
        activity.showErrorMessage(4);
    }
}
