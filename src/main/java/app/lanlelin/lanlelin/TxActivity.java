/*
 * Shows the user's transaction history, reusing a cached copy when it is at least as new as the
 * last balance update and downloading it otherwise. onCreate sets up the layout and back button,
 * then calls loadTransactions. loadTransactions first asks hasFreshCache, which both checks the
 * "txts" and "balancets" timestamps and displays the cache when it passes; only when it fails is
 * an HTTP request enqueued. handleTxResponse takes a response body, displays its transactions and
 * writes them to the "txs" cache with a new "txts" timestamp, so later checks can reuse them.
 * showTransactions turns each transaction array into four parallel lists and hands them to a
 * ReceiveTask on the UI thread.
 */
package app.lanlelin.lanlelin;

import ops.GaloisBlockOps;

import http.HttpClient;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.analytics.ReceiveTask;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.TransactionListAdapter;

import base.BaseActivity;

import calls.HttpCall;

import sync.SyncConfig;

import request.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;

public class TxActivity extends BaseActivity {

    public TransactionListAdapter prefStore;

    //**********************************************************************************************
    // Check cached data is up-to-date
    //
    public final boolean hasFreshCache() {

        String timeStr;
        String valStr;
        // Stays 0 when "balancets" is missing or not an integer, so any cache timestamp of 0 or
        // more then counts as fresh.
        int lastUpdate = 0;

        try {

            // Get last balance update timestamp
            timeStr = AppUtils.getSetting(this, "balancets");

            if (timeStr != null) {
                try { lastUpdate = Integer.parseInt(timeStr); } catch (Exception e) {}
            }

            // Get timestamp of the cached transactions
            valStr = AppUtils.getSetting(this, "txts");

        } catch (Exception e) {
            // A failure reading either setting reports a stale cache, so the caller downloads.
            return false;
        }

        int txCacheTime = 0;

        if (valStr != null) {
            try { txCacheTime = Integer.parseInt(valStr); } catch (Exception e) {}
        }

        // Equal timestamps count as fresh. For example, balancets 500 and txts 480 gives false and
        // nothing is shown, while txts 500 gives true.
        boolean cacheUpToDate = txCacheTime >= lastUpdate;

        try {

            // Try to load cached transactions
            if (cacheUpToDate) {

                String txDataStr = AppUtils.readCache(this, "txs");
                // A fresh timestamp with no stored "txs" entry still reports stale, so a download
                // follows.
                if (txDataStr == null) return false;

                JSONArray txArr = new JSONArray(txDataStr);
                // Displaying happens here as a side effect of the check, before true is returned.
                showTransactions(txArr);
            }

        } catch (Exception e) {
            // Unreadable cached data forces a download.
            return false;
        }

        // When false, nothing has been displayed, and loadTransactions must fetch the data.
        return cacheUpToDate;
    }

    //**********************************************************************************************
    // Download all transactions
    //
    public final void loadTransactions() {

        try {

            // Check if cached data is up-to-date
            if (hasFreshCache()) return;

            // Launch task to download transactions
            String urlStr = "https://wallet.example/satoshi/?ac=4&sid=" + Uri.encode(AppUtils.getSetting(this, "sessionid")) + AppUtils.urlParams(this);

            // The URL carries the session id, percent-encoded with Uri.encode, followed by the
            // extra query parameters from AppUtils.urlParams. The call is enqueued asynchronously,
            // so this method returns before any response arrives, and any exception while building
            // it is swallowed without a message.
            HttpClient client = new HttpClient();
            RequestBuilder requestBuilder = new RequestBuilder(2);
            requestBuilder.url(urlStr);

            HttpCall ktp = new HttpCall(client, requestBuilder.build());

            // The SyncConfig receives this activity twice plus the code 6.
            ktp.enqueue(new SyncConfig(this, 6, this));

        } catch (Exception e) {
        }

    }

    //**********************************************************************************************
    // Response to download transactions
    //
    public final void handleTxResponse(String txJsonStr) {

        try {

            // Holds the single message to alert at the end. It stays null on success and when the
            // status is not 1.
            String err = null;

            // Empty response?
            if (AppUtils.isEmpty(txJsonStr)) {
                err = getResources().getString(R.string.msg_try_again);
            }
            else {

                // Two shapes are accepted: a one-element array holding an error message, or
                // [status, transactions, optional timestamp]. Malformed JSON ends in the outer
                // catch with the try-again alert.
                JSONArray txJsonArr = new JSONArray(txJsonStr);

                // Check for general error
                if (txJsonArr.length() == 1) {

                    // Error
                    err = txJsonArr.getString(0);
                }
                else {

                    // Any status other than 1 in a multi-element array shows neither transactions
                    // nor an alert.
                    boolean ok = txJsonArr.getInt(0) == 1;

                    // Do we have transactions to show?
                    if (ok) {

                        // Throws if element 1 is not an array, which also leads to the try-again
                        // alert.
                        JSONArray txArr = txJsonArr.getJSONArray(1);

                        // Show transactions
                        showTransactions(txArr);

                        // Try to store latest transactions data for faster loading
                        int bck = 0;

                        // The timestamp is optional. When it is missing or not an integer, bck
                        // stays 0.
                        try {
                            // Try to read current timestamp
                            bck = txJsonArr.getInt(2);
                        } catch (Exception enoTime) {
                        }

                        try {

                            String data = txArr.toString();

                            // The timestamp is updated only after the cache write succeeds, so
                            // "txts" never points at data that was not stored.
                            if (AppUtils.writeCache(this, data, "txs")) {

                                // The server timestamp wins when positive, otherwise the device's
                                // current time is used. For example, [1, [...], 500] stores "500",
                                // while [1, [...]] stores the current timestamp.
                                String timeNowStr = String.valueOf(AppUtils.currentTimestamp());
                                String bckStr = String.valueOf(bck);

                                // Update transactions timestamp
                                AppUtils.putSetting(this, "txts", bck > 0 ? bckStr : timeNowStr);
                            }

                        } catch (Exception e) {
                        }

                    }
                }

            }

            // Error?
            if (err != null) {
                AppUtils.showAlert(this, err);
            }

        } catch (Exception e) {
            // Reached on parse errors. The nested catch keeps an alert failure from escaping.
            try { AppUtils.showAlert(this, getResources().getString(R.string.msg_try_again)); } catch (Exception e2) {}
        }
    }

    //**********************************************************************************************
    // Show grid with all transactions
    //
    public final void showTransactions(JSONArray txJsonArr) {

        try {

            String unit = AppUtils.getCurrency(this);
            // A missing or non-numeric "btcprice" makes parseInt throw, and the outer catch then
            // leaves the screen without any update.
            int btcPrice = Integer.parseInt(AppUtils.getSetting(this, "btcprice"));
            // Cleared by an invalid row so that no list at all reaches the UI, including rows
            // already built.
            boolean ok = true; // default

            // Capacity is at least 1 because an empty input still gets one help row. That help row
            // adds no entry to expDataList.
            ArrayList<String> txList = new ArrayList<String>(txJsonArr.length() == 0 ? 1 : txJsonArr.length());
            ArrayList<String> expDataList = new ArrayList<String>(txJsonArr.length() == 0 ? 1 : txJsonArr.length());
            ArrayList<Boolean> indicatorList = new ArrayList<Boolean>(txJsonArr.length() == 0 ? 1 : txJsonArr.length());
            ArrayList<Boolean> rowColList = new ArrayList<Boolean>(txJsonArr.length() == 0 ? 1 : txJsonArr.length());

            // Transactions
            for (int cnt = 0; cnt < txJsonArr.length(); cnt++) {

                JSONArray txArr = txJsonArr.getJSONArray(cnt);

                // Any row with fewer than five elements alerts once and stops the loop.
                if (txArr.length() < 5) {
                    // Invalid transaction
                    ok = false;
                    String msg = getResources().getString(R.string.msg_invalid_tx);
                    AppUtils.showAlert(this, msg);
                    break;
                }

                int type = 0;

                try {
                    // A non-integer type keeps 0, which is later treated as a sent transaction.
                    type = txArr.getInt(0);
                } catch (Exception e) {
                }

                String timeStr = txArr.getString(1);
                String memo = txArr.getString(2);
                String amountStr = txArr.getString(3);
                String txid = txArr.getString(4);

                String invoiceStr = "";
                int booster = 0;
                int fwd = 0;

                // Extra fields if available
                if (txArr.length() > 7) {

                    // Extra fields are read only when the row has at least eight elements. Rows
                    // with 5 to 7 elements keep "" and 0. A non-integer booster or fwd throws and
                    // aborts the whole display.
                    invoiceStr = txArr.getString(5);
                    booster = txArr.getInt(6);
                    fwd = txArr.getInt(7);
                }

                // A positive amount field selects which text is shown
                int amount = 0;
                try {
                    // A non-numeric amount parses to 0. For example, "250" displays the formatted
                    // amount, while "0" or "abc" displays the formatted memo instead.
                    amount = Integer.parseInt(amountStr);
                } catch (Exception e) {}

                String txAmountStr = amount > 0 ? AppUtils.formatValue(amountStr) : AppUtils.formatValue(memo);
                // The sats figure and the fiat figure below both derive from the type field, not
                // from amountStr.
                String satsAmountStr = AppUtils.formatNumber(String.valueOf(type));
                String prefix = "";

                if (booster > 0) {
                    String boosterStr = getResources().getString(R.string.label_mybooster);
                    // Booster rows get an extra first line with the upper-cased label.
                    prefix = boosterStr.toUpperCase() + "\n";
                }

                String fiatAmountStr = AppUtils.formatFiat(unit, type, btcPrice);
                // Builds the visible row as optional prefix, amount or memo, fiat plus sats, then
                // time, one per line.
                String extra = prefix + txAmountStr + "\n" + fiatAmountStr + " \t SATS: " + satsAmountStr + "\n" + timeStr;

                txList.add(extra);

                // Transaction details
                expDataList.add(type + "|" + timeStr + "|" + memo + "|" + amountStr + "|" + txid + "|" +
                        invoiceStr + "|" + booster + "|" + fwd + "|" + fiatAmountStr);

                // Zero and positive types count as sent. For example, type -300 gives false.
                boolean sent = type >= 0;
                boolean rowCol = booster > 0; // Booster transaction
                indicatorList.add(sent);
                rowColList.add(rowCol);
            }

            // Empty?
            if (txJsonArr.length() == 0) {

                // Show general transaction history help
                txList.add(getResources().getString(R.string.tx_histhelp));
                // The help row has no matching expDataList entry, so the lists differ in length by
                // one here.
                indicatorList.add(false);
                rowColList.add(false);
            }


            // runOnUiThread lets callers on any thread use this method. The trailing 3 is passed
            // to ReceiveTask unchanged.
            if (ok) {
                // Add arrays to UI
                runOnUiThread(new ReceiveTask(this, txList, indicatorList, rowColList, expDataList, 3));
            }

        } catch (Exception e) {
        }

    }

    //**********************************************************************************************
    // Press back button
    //
    @Override
    public final void onBackPressed()
    {
        try {
            // Exceptions from the default back handling are swallowed so they cannot crash the
            // activity.
            super.onBackPressed();
        }
        catch (Exception e) { }
    }

    //**********************************************************************************************
    // Onscreen BACK button clicked
    //
    public void tapBack(View view) {
        // Routes the on-screen button through the same path as the system back key.
        onBackPressed();
    }

    //**********************************************************************************************
    // Create activity
    //
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Common activity setup
            AppUtils.setupActivity(this);
            // The layout must be set before findViewById below can find the back button.
            setContentView(R.layout.activity_txs);

            ImageButton backBtn = (ImageButton) findViewById(R.id.backbutton);
            // Both back paths exist: this listener and tapBack.
            backBtn.setOnClickListener(new GaloisBlockOps(9, this));

            // Get transactions
            loadTransactions();

        } catch (Exception e) {
        }

        return;
    }


}
