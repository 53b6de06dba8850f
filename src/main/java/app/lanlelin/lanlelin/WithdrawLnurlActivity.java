/*
 * Screen for withdrawing an amount within a min/max range that arrives in the launching intent.
 * onCreate reads the extras and pre-fills the amount with the minimum, and keypad digits pass
 * through appendDigits. validateAmount stores the chosen amount in pendingAmount and calls
 * requestInvoice, which sends an asynchronous request tagged 3. handleLnurlResponse reads that
 * reply, stores the token in pendingToken and hands the invoice to submitInvoice. submitInvoice
 * checks the invoice against pendingAmount and sends it with k1 to the callback URL under tag 26.
 * On an "ok" status, handleStatusResponse starts a PaymentWatcher on pendingToken, so these steps
 * must run in that order.
 */
package app.lanlelin.lanlelin;

import broadcast.LocalBroadcaster;

import http.HttpClientBuilder;
import http.HttpClient;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.lanlelin.tasks.DispatchRunnable;
import core.Request;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.KeypadClickListener;
import app.lanlelin.ui.LnurlCallback;
import app.lanlelin.ui.PaymentWatcher;
import app.lanlelin.ui.ScreenEventReceiver;
import jobs.JobRunnable;
import ui.VideoPreparedListener;

import request.RequestBuilder;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import calls.HttpCall;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawLnurlActivity extends BaseActivity {
    public TextView rangeView;
    public TextView descriptionView;
    public TextView unitView;
    public TextView rateView;
    public TextView amountView;
    public TextView fiatView;
    public GridLayout keypadGrid;
    public Button withdrawButton;
    public LinearProgressIndicator progressIndicator;
    public LinearLayout progressLayout;
    public String parentActivity;
    public String unit;
    public String description;
    public String callbackUrl;
    public String lnurlK1;
    public String currency;
    /**
     * Stays 0 when no "btcprice" preference exists, and then appendDigits leaves the fiat line
     * empty.
     */
    public int btcPrice = 0;
    /**
     * Both limits come from the "min" and "max" intent extras, defaulting to 10 and 100.
     */
    public int minAmount = 0;
    public int maxAmount = 0;
    /**
     * Set by validateAmount just before the invoice request, and later compared by submitInvoice
     * with the amount encoded in the returned invoice.
     */
    public int pendingAmount = 0;
    /**
     * Filled by handleLnurlResponse from the fourth array element; handleStatusResponse passes it
     * to watch().
     */
    public String pendingToken = null;
    public PaymentWatcher withdrawRequest;

    /**
     * Registered for "ssevent" broadcasts in onCreate, and unregistered in both finish() and
     * onDestroy().
     */
    public final ScreenEventReceiver sseReceiver = new ScreenEventReceiver(3, this);


    /**
     * Parses the reply to the callback request as a JSON object. Keys are matched
     * case-insensitively and the status value is lowercased, so {"Status":"OK"} counts as ok. Any
     * exception is swallowed here, so a failure inside the loop shows nothing.
     */
    public final void handleStatusResponse(String result) {
        try {
            if (AppUtils.isBlank(result)) {
                showError(getString(R.string.status_error));
                return;
            }

            JSONObject jsonObj = null;

            try {
                jsonObj = new JSONObject(result);
            } catch (Exception e) { }

            if (jsonObj == null) {
                showError(getString(R.string.status_error));
                return;
            }

            // An empty object such as {} falls through without starting a watcher or showing an
            // error.
            if (jsonObj.length() > 0) {
                JSONArray jsonArr = jsonObj.names();

                int len = (jsonArr == null) ? 0 : jsonArr.length();

                String status = null;

                String reason = null;

                for (int i = 0; i < len; i++) {
                    String key = jsonArr.getString(i);

                    String val = jsonObj.getString(key);

                    if (key.toLowerCase().equals("status")) {
                        status = val.toLowerCase();
                    }

                    if (key.toLowerCase().equals("reason")) {
                        reason = val;
                    }
                }

                if (status != null && status.equals("ok")) {
                    PaymentWatcher request = new PaymentWatcher(4);
                    request.paid = false;
                    try {
                        request.screen = this;
                    } catch (Exception e) { }
                    // Kept so finish() can call stop() on it when the screen closes.
                    withdrawRequest = request;
                    request.watch(pendingToken);
                }
                else {
                    // "reason" is shown only when the status is not ok, with a stock message if
                    // the reply had none.
                    showError((reason == null) ? getString(R.string.msg_withdraw_failed) : reason);
                }
            }
        } catch (Exception e) { }
    }

    /**
     * The null check skips the UI post when onCreate has not yet found the indicator.
     * runOnUiThread lets this be called from network callback threads.
     */
    public final void hideProgress() {
        if (progressIndicator == null) {
            return;
        }

        try {
            runOnUiThread(new JobRunnable(1, this));
        } catch (Exception e) { }
    }

    public final void resetAmount() {
        try {
            // Putting "0" in amountView makes appendDigits treat the amount as empty, so the next
            // digit replaces it instead of following it.
            rateView.setText("0.00");
            amountView.setText("0");
            fiatView.setText("");
            withdrawButton.setVisibility(View.GONE);
            amountView.setVisibility(View.VISIBLE);
            rateView.setVisibility(View.GONE);
        } catch (Exception e) { }
    }

    /**
     * Goes through runOnUiThread so response handlers running off the main thread can call it.
     */
    public final void showError(String error) {
        hideProgress();

        runOnUiThread(new DispatchRunnable(this, error, 26, false));
    }

    /**
     * super.finish() runs first. Unregistering the receiver and calling stop() each have their own
     * guard, so one failing does not skip the other.
     */
    @Override
    public final void finish() {
        super.finish();

        try {
            LocalBroadcaster.getInstance(WithdrawLnurlActivity.this).unregisterReceiver(sseReceiver);
        } catch (Exception e) { }

        try {
            if (withdrawRequest != null) {
                withdrawRequest.stop();
            }
        } catch (Exception e) { }
    }

    /**
     * Repeats the cleanup from finish(), here inside one try, so an exception from stop() skips
     * the unregister. super.onDestroy() sits outside the try.
     */
    @Override
    public void onDestroy() {
        try {
            if (withdrawRequest != null) withdrawRequest.stop();
            LocalBroadcaster.getInstance(WithdrawLnurlActivity.this).unregisterReceiver(sseReceiver);
        } catch (Exception e) { }

        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        try {
            // When started with parent "SendActivity", back opens MainActivity as a fresh task in
            // place of the previous screen.
            if ("SendActivity".equals(parentActivity)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else {
                super.onBackPressed();
            }
        } catch (Exception e) { }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AppUtils.applyTheme(this);

            int resId = 0;

            // Wide layout only when there is enough horizontal room
            try {
                // The wide layout is chosen when the available width exceeds 666; for example, 700
                // - 288 = 412, which is more than 378. Any exception falls back to the narrow
                // layout.
                resId = (378 < (AppUtils.availableWidth(this) - 288)) ? R.layout.activity_withdraw : R.layout.activity_withdraw_;
            }
            catch (Exception e) {
                resId = R.layout.activity_withdraw_;
            }

            setContentView(resId);

            ImageButton backBtn = (ImageButton) findViewById(R.id.backbtn);
            backBtn.setOnClickListener(new KeypadClickListener(this, 0));

            rangeView = (TextView) findViewById(R.id.txt_range);

            descriptionView = (TextView) findViewById(R.id.txt_decsription);

            unitView = (TextView) findViewById(R.id.txt_units);

            rateView = (TextView) findViewById(R.id.txt_rate);

            amountView = (TextView) findViewById(R.id.txt_amount);

            fiatView = (TextView) findViewById(R.id.txt_fiat);

            keypadGrid = (GridLayout) findViewById(R.id.grd_keypad);

            VideoView adsVideo = (VideoView) findViewById(R.id.vid_promo);
            adsVideo.setVisibility(View.INVISIBLE);

            withdrawButton = (Button) findViewById(R.id.btn_withdraw);
            withdrawButton.setOnClickListener(new KeypadClickListener(this, 4));
            withdrawButton.setVisibility(View.GONE);

            currency = AppUtils.loadCurrency(this);

            minAmount = getIntent().getIntExtra("min", 10);
            maxAmount = getIntent().getIntExtra("max", 100);

            lnurlK1 = getIntent().getStringExtra("k1");

            description = getIntent().getStringExtra("desc");

            callbackUrl = getIntent().getStringExtra("callback");

            parentActivity = getIntent().getStringExtra("parent");

            // With the defaults this reads "<caption>  10 - 100  ".
            String rangeMsg = getString(R.string.range_caption) + "  " +
                    String.valueOf(minAmount) + " - " +
                    String.valueOf(maxAmount) + "  ";

            rangeView.setText(rangeMsg);

            if (AppUtils.isBlank(description)) {
                descriptionView.setVisibility(View.GONE);
            }
            else {
                String description_ = getString(R.string.description_caption) + ":  " + description;
                descriptionView.setText(description_);
                descriptionView.setVisibility(View.VISIBLE);
            }

            unit = getString(R.string.satoshi_caption);

            String unitMsg = unit + "  ";

            unitView.setText(unitMsg);

            progressIndicator = (LinearProgressIndicator) findViewById(R.id.progress_indicator);
            progressIndicator.setVisibility(View.GONE);

            progressLayout = (LinearLayout) findViewById(R.id.layout_progress);
            progressLayout.setVisibility(View.GONE);

            try {
                LocalBroadcaster.getInstance(this).registerReceiver(sseReceiver, new IntentFilter("ssevent"));
            } catch (Exception e) { }

            setupKeypad();

            resetAmount();

            String priceStr = AppUtils.getPreference(this, "btcprice");
            // A non-numeric preference makes parseInt throw into the outer catch, which skips the
            // rest of the setup below.
            btcPrice = (priceStr == null) ? 0 : Integer.parseInt(priceStr);

            // Pre-fills the minimum: resetAmount left "0", so min 10 gives "10". The withdraw
            // button is shown unless the minimum is 0.
            appendDigits(String.valueOf(minAmount));

            // When min equals max, the keypad is hidden so the pre-filled amount is the only
            // choice, and the range line is replaced by a message.
            if (minAmount == maxAmount) {
                keypadGrid.setVisibility(View.GONE);
                rangeView.setText(getString(R.string.withdraw_error_1));
            }
            else {
                keypadGrid.setVisibility(View.VISIBLE);
            }

            View controlView = findViewById(R.id.lay_control);
            controlView.setVisibility(View.INVISIBLE);

        } catch (Exception e) { }
    }

    public final void onDigitKey(String digit) {
        try {
            appendDigits(digit);

        } catch (Exception e) { }
    }

    /**
     * Appends digits to the shown amount, or replaces it when it is "0" (for example, "0"+"5"
     * gives "5" and "12"+"3" gives "123"). The length limit is checked before appending, so input
     * stops once the text has 9 characters. Nine digits stay within int, so parseInt cannot
     * overflow here.
     */
    public final void appendDigits(String digits) {
        try {
            // The button is shown before the length check, so it becomes visible even when the
            // digit is then refused.
            if (!digits.equals("0")) {
                withdrawButton.setVisibility(View.VISIBLE);
            }

            String amountStr = amountView.getText().toString();

            if (amountStr.length() >= 9) {
                return;
            }

            if (!amountStr.equals("0")) {
                amountStr = amountStr + digits;
            }
            else {
                amountStr = digits;
            }

            amountView.setText(amountStr);

            if (btcPrice > 0) {
                int amount = Integer.parseInt(amountStr);

                String fiat = AppUtils.formatFiat(currency, amount, btcPrice);

                fiatView.setText(fiat);
            }

        } catch (Exception e) { }
    }

    /**
     * Shows the video view and plays one of two raw resources, chosen by AppUtils.altVideo,
     * through an android.resource URI made from the package name and the resource id.
     */
    public final void showVideo() {
        try {
            VideoView adsVideo = (VideoView) findViewById(R.id.vid_promo);

            adsVideo.setVisibility(View.VISIBLE);

            String pkgName = AppUtils.getAppPackage(this);

            String vidPath = "android.resource://" + pkgName +
                    "/" +
                    ((AppUtils.altVideo) ? R.raw.lanlelin_video_1 : R.raw.lanlelin_video_2);

            Uri uri = Uri.parse(vidPath);

            adsVideo.setVideoURI(uri);

            adsVideo.setOnPreparedListener(new VideoPreparedListener(adsVideo));

        } catch (Exception e) { }
    }

    /**
     * Sends a GET-style request asynchronously with a 3 s connect timeout and 12 s read and write
     * timeouts. The command (3 for the invoice, 26 for the callback) and the send time travel with
     * the LnurlCallback. Failures while building the request are swallowed.
     */
    public final void fetchUrl(int command, String url) {
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(12000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(12000L, TimeUnit.MILLISECONDS);

            HttpClient client = new HttpClient(builder);

            RequestBuilder builder_ = new RequestBuilder(2);
            builder_.url(url);

            Request request = builder_.build();

            long timestamp = System.currentTimeMillis();
            new HttpCall(client, request).enqueue(new LnurlCallback(this, timestamp, command, 2));
        } catch (Exception e) { }
    }

    /**
     * An unparsable amount counts as 0 and gets the generic message. The range checks run before
     * the absolute cap, so the 10,000,000 limit is reached only when maxAmount is higher; for
     * example, with max 20,000,000 an amount of 15,000,000 gets the cap message.
     */
    public final void validateAmount() {
        try {
            String amountStr = amountView.getText().toString();

            int amount = 0;

            try {
                amount = Integer.parseInt(amountStr);
            }
            catch (Exception e) { }

            String message = "";

            if (amount <= 0) {
                message = getResources().getString(R.string.withdraw_message);
            }
            else if (amount < minAmount) {
                message = getResources().getString(R.string.key_message) + " " + minAmount + " " + getResources().getString(R.string.satoshi_caption);
            }
            else if (amount > maxAmount) {
                message = getResources().getString(R.string.label_max_amount) + " " + maxAmount + " " + getResources().getString(R.string.satoshi_caption);
            }
            else if (amount > 10000000) {
                message =  getResources().getString(R.string.label_max_amount) + " 10000000 " + getResources().getString(R.string.satoshi_caption);
            }
            else {
                // pendingAmount must be stored before the request, because submitInvoice checks
                // the returned invoice against it.
                pendingAmount = amount;

                requestInvoice(pendingAmount, description);

                return;
            }

            AppUtils.showToast(this, message);

        } catch (Exception e) { }
    }

    /**
     * Builds the invoice request query from the amount in psats, the encoded session id, an
     * optional encoded memo and the auth query, then sends it under tag 3.
     */
    public final void requestInvoice(int amount, String caption) {
        try {
            String sessionId = Uri.encode(AppUtils.getPreference(this, "sessionid"));

            String memoStr = (AppUtils.isBlank(caption)) ? "" : "&memo=" + Uri.encode(caption);

            String url = "https://wallet.example/satoshi/" + "?ac=3&" + "psats=" + String.valueOf(amount) +
                    "&sid=" + sessionId +
                    memoStr +
                    AppUtils.authQuery(this);

            fetchUrl(3, url);

            try {
                // Progress is shown and the button and keypad are hidden, so no second amount can
                // be submitted while the request is outstanding.
                progressLayout.setVisibility(View.VISIBLE);
                progressIndicator.setVisibility(View.VISIBLE);
            } catch (Exception e) { }

            withdrawButton.setVisibility(View.GONE);
            keypadGrid.setVisibility(View.GONE);

        } catch (Exception e) { }
    }

    public final void submitInvoice(String invoice) {
        try {
            invoice = AppUtils.extractBolt11(invoice);

            int invoiceAmount = AppUtils.invoiceAmountSats(invoice);

            // A mismatch stops the withdrawal and shows the invoice's own amount in the error, so
            // an invoice for a different sum never reaches the callback.
            if (invoiceAmount != pendingAmount) {
                String errorMessage = getString(R.string.invoice_message) + " " + invoiceAmount;

                showError(errorMessage);

                return;
            }

            // Keeps any existing query string: "cb?x=1" becomes "cb?x=1&k1=..&pr=..", while "cb"
            // becomes "cb?k1=..&pr=..".
            String seperator = (callbackUrl.contains("?")) ? "&" : "?";

            String url = callbackUrl + seperator +
                    "k1=" + Uri.encode(lnurlK1) +
                    "&pr=" + Uri.encode(invoice);

            fetchUrl(26, url);

        } catch (Exception e) { }
    }

    /**
     * Each button gets a KeypadClickListener with its own code; the codes do not match the digit
     * labels (btn_7 uses 1 and btn_0 uses 6), so keep each pair together when changing the layout.
     */
    public final void setupKeypad() {
        try {
            Button btn = (Button) findViewById(R.id.btn_decimal);
            btn.setOnClickListener(new KeypadClickListener(this, 5));

            btn = (Button) findViewById(R.id.btn_1);
            btn.setOnClickListener(new KeypadClickListener(this, 7));

            btn = (Button) findViewById(R.id.btn_2);
            btn.setOnClickListener(new KeypadClickListener(this, 8));

            btn = (Button) findViewById(R.id.btn_3);
            btn.setOnClickListener(new KeypadClickListener(this, 9));

            btn = (Button) findViewById(R.id.btn_4);
            btn.setOnClickListener(new KeypadClickListener(this, 10));

            btn = (Button) findViewById(R.id.btn_5);
            btn.setOnClickListener(new KeypadClickListener(this, 11));

            btn = (Button) findViewById(R.id.btn_6);
            btn.setOnClickListener(new KeypadClickListener(this, 12));

            btn = (Button) findViewById(R.id.btn_7);
            btn.setOnClickListener(new KeypadClickListener(this, 1));

            btn = (Button) findViewById(R.id.btn_8);
            btn.setOnClickListener(new KeypadClickListener(this, 2));

            btn = (Button) findViewById(R.id.btn_9);
            btn.setOnClickListener(new KeypadClickListener(this, 3));

            btn = (Button) findViewById(R.id.btn_0);
            btn.setOnClickListener(new KeypadClickListener(this, 6));

        } catch (Exception e) { }
    }

    /**
     * Expects a JSON array of the form [status, text, invoice, token]. Status 0 shows element 1 as
     * the error, or an empty string when it is absent. Status 1 needs at least four elements; for
     * example, [1,"t","inv","abc"] stores "abc" and submits "inv". Parse errors land in the catch
     * and show the status error.
     */
    public final void handleLnurlResponse(String result) {
        try {
            if (AppUtils.isBlank(result)) {
                showError(getString(R.string.status_error));
                return;
            }

            JSONArray jsonArr = new JSONArray(result);

            if (jsonArr.length() == 0) {
                showError(getString(R.string.status_error));
                return;
            }

            int status = jsonArr.getInt(0);

            String reason = (jsonArr.length() > 1) ? jsonArr.getString(1) : "";

            if (status == 0) {
                showError(reason);
                return;
            }

            if (status != 1 || jsonArr.length() <= 3) {
                showError(getString(R.string.status_error));
                return;
            }

            String tag = jsonArr.getString(1);

            String invoice = jsonArr.getString(2);

            String token = jsonArr.getString(3);

            pendingToken = token;

            if (AppUtils.isBlank(invoice)) {
                showError(getString(R.string.invoice_error));
            }
            else {
                submitInvoice(invoice);
            }

        } catch (Exception e) {
            showError(getString(R.string.status_error));
        }
    }
}
