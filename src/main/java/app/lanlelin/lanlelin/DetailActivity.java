/*
 * Shows one transaction's details as a list. The caller passes a "|"-separated record in the
 * "txdetail_data" extra. populateDetails splits it, formats the amount and date, chooses labels
 * from the status field, and fills a DetailAdapter with seven rows. Field 4 is kept in txId.
 */
package app.lanlelin.lanlelin;

import ops.GaloisBlockOps;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DetailAdapter;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DetailActivity extends BaseActivity {

    /**
     * Stays empty until populateDetails reads field 4.
     */
    public String txId = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_detail);

            ImageButton cmd = (ImageButton) findViewById(R.id.backBtn);
            cmd.setOnClickListener(new GaloisBlockOps(3, this));

            populateDetails();
        } catch (Exception ignored) {}
    }

    public final void populateDetails() {
        try {
            boolean dark = AppUtils.darkMode;
            int colorId = dark ? R.color.historyAltColor : R.color.listItemAltColor;
            int altColor = AppUtils.resolveColor(this, dark ? R.color.listItemColor : R.color.listBgColor);
            int bgColor = AppUtils.resolveColor(this, colorId);

            String extra = getIntent().getStringExtra("txdetail_data");
            // split takes a regex, and a bare "|" would match the empty string, so Pattern.quote
            // makes the bar literal.
            String[] data = extra.split(Pattern.quote("|"));
            // Records with fewer than nine fields are skipped, since indices up to 8 are read
            // below.
            if (data.length < 9) return;
            ArrayList<String> items = new ArrayList<>(6);

            String amount = data[0];
            // Parsing and restringifying normalizes the amount, so "0042" becomes "42". A
            // non-integer throws, and the empty catch leaves the list unset.
            amount = AppUtils.formatNumber(String.valueOf(Integer.parseInt(amount)));

            // Field 6 above 0 means completed, otherwise expired. The fields are in TxActivity's
            // order: the date is the row's time in field 1 (2 and 3 are the memo and the amount).
            int status = Integer.parseInt(data[6]);
            int expiry = Integer.parseInt(data[7]);
            items.add("SATS  " + amount);
            items.add(data[8]);

            // A positive status shows the completed label, upper-cased; zero or a negative status
            // shows the expired label.
            String statusLabel = getString(R.string.title_status) + ": " + (status > 0 ? getString(R.string.title_completed) : getString(R.string.title_expiredtx)).toUpperCase();
            items.add(statusLabel);
            String statusDate = data[1];
            statusDate = AppUtils.formatDate(statusDate);
            items.add((status > 0 ? getString(R.string.title_completed) : getString(R.string.title_expiredtx)) + ": " + statusDate);

            String id = data[2];
            String userId = data[5];
            txId = data[4];

            String refId = getString(R.string.tx_refid);
            String hashId = getString(R.string.tx_txhash);
            String expiryLabel = getString(R.string.tx_expiry);

            // The last three rows show field 2 as the reference id, field 7 as the expiry number
            // and field 4 as the hash.
            items.add(refId + ": " + id);
            items.add(expiryLabel + ": " + expiry);
            items.add(hashId + ": " + txId);

            ListView list = (ListView) findViewById(R.id.listView);
            DetailAdapter adapter = new DetailAdapter(this, this, items, altColor, bgColor);
            list.setAdapter(adapter);
        } catch (Exception ignored) {}
    }

    public void tapBack(View view) {
        onBackPressed();
    }

    /**
     * Exceptions from the default back handling are swallowed.
     */
    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ignored) {}
    }

}
