/*
 * Earn screen with back, buy and transfer buttons, an optional referral QR section and a localized
 * list of earning options. onCreate wires the controls to EarnClickListener actions 0 to 4, then
 * fills the referral section and the list. goBuy and goTransfer both open TransferActivity; goBuy
 * also adds a "buyer" flag. The preferences "buy_enabled", "invite_enabled" and "itrack" decide
 * what is visible, and referralLink holds the link the QR code encodes.
 */
package app.lanlelin.lanlelin;

import handlers.ItemClickListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.ColoredArrayAdapter;
import app.lanlelin.ui.EarnClickListener;

import base.BaseActivity;

import java.util.ArrayList;

public class EarnActivity extends BaseActivity {

    /**
     * Rows of localized strings; each row's OFF_TITLE and OFF_DESC columns form one list item.
     */
    public String[][] content;
    public final int OFF_TITLE = 1;
    public final int OFF_DESC = 2;
    /**
     * Stays null when no tracking code is stored.
     */
    public String referralLink;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_earn);

            ImageButton cmd = (ImageButton) findViewById(R.id.backBtn);
            cmd.setOnClickListener(new EarnClickListener(this, 0));

            Button buyButton = (Button) findViewById(R.id.buyBtn);
            buyButton.setOnClickListener(new EarnClickListener(this, 1));

            Button transferButton = (Button) findViewById(R.id.xferBtn);
            transferButton.setOnClickListener(new EarnClickListener(this, 2));

            boolean buyEnabled;
            try {
                String str = AppUtils.getPref(this, "buy_enabled");
                // Only the exact string "1" enables the buy button. An empty or different value,
                // or a failed read, hides it.
                buyEnabled = !AppUtils.isEmpty(str) && str.equals("1");
            } catch (Exception ignored) {
                buyEnabled = false;
            }
            if (buyEnabled)
                buyButton.setVisibility(View.VISIBLE);
            else
                buyButton.setVisibility(View.GONE);

            setupReferralSection();
            setupLocalizedList();
        } catch (Exception ignored) {}
    }

    public final void setupReferralSection() {
        try {
            // valid stays 0 unless "invite_enabled" is exactly "1"; a failed read also leaves it
            // 0.
            int valid = 0;
            try {
                String str = AppUtils.getPref(this, "invite_enabled");
                if (AppUtils.isEmpty(str)) valid = 0;
                else valid = str.equals("1") ? 1 : 0;
            } catch (Exception ignored2) {}

            String track = AppUtils.getPref(this, "itrack");
            // A missing tracking code hides the section even when invites are enabled.
            if (AppUtils.isEmpty(track)) valid = 0;

            LinearLayout area = (LinearLayout) findViewById(R.id.ref_section);
            if (valid == 0) {
                area.setVisibility(View.GONE);
            } else {
                area.setVisibility(View.VISIBLE);

                ImageView qrImage = (ImageView) findViewById(R.id.qrImage);
                String data = null;
                try {
                    // The tracking code is read again to build the link; for example, code "abc"
                    // gives a link ending in "/ref/abc".
                    String str = AppUtils.getPref(this, "itrack");
                    if (AppUtils.isEmpty(str)) data = null;
                    else {
                        getResources().getString(R.string.remote_host);
                        data = "https://wallet.example/ref" + "/" + str;
                    }
                } catch (Exception ignored2) {}

                this.referralLink = data;
                // A null bitmap hides the image; otherwise the image is shown, and tapping it
                // triggers action 3.
                Bitmap bmp = AppUtils.createQrBitmap(200, data);
                if (bmp == null) {
                    qrImage.setVisibility(View.GONE);
                } else {
                    qrImage.setImageBitmap(bmp);
                    qrImage.setVisibility(View.VISIBLE);
                    qrImage.setOnClickListener(new EarnClickListener(this,3));
                }

                ImageView shareBtn = (ImageView) findViewById(R.id.myCode_shareBtn);
                shareBtn.setOnClickListener(new EarnClickListener(this, 4));
            }
        } catch (Exception ignored) {}
    }

    public void goTransfer(View view) {
        try {
            Intent intent = new Intent(this, TransferActivity.class);
            startActivity(intent);
        } catch (Exception ignored) {}
    }

    public void goBuy(View view) {
        try {
            Intent intent = new Intent(this, TransferActivity.class);
            // The "buyer" extra set to 1 is all that separates this from goTransfer, which opens
            // the same activity.
            intent.putExtra("buyer", 1);
            startActivity(intent);
        } catch (Exception ignored) {}
    }

    public void tapBack(View view) {
        onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ignored) {}
    }

    public final void setupLocalizedList() {
        try {
            boolean dark = AppUtils.darkMode;
            int colorId = dark ? R.color.historyAltColor : R.color.listItemAltColor;
            int altColor = AppUtils.resolveColor(this, dark ? R.color.listItemColor : R.color.listBgColor);
            int bgColor = AppUtils.resolveColor(this, colorId);

            String lang = AppUtils.getLanguage();
            // DEFAULT is used for any language code not matched below, and the comparisons are
            // exact string matches.
            content = AppUtils.DEFAULT;
            if ("es".equals(lang))
                content = AppUtils.SPANISH;
            else if ("de".equals(lang))
                content = AppUtils.GERMAN;
            else if ("ru".equals(lang))
                content = AppUtils.RUSSIAN;
            else if ("pt".equals(lang))
                content = AppUtils.PORTUGUESE;
            else if ("fr".equals(lang))
                content = AppUtils.FRENCH;
            else if ("it".equals(lang))
                content = AppUtils.ITALIAN;
            else if ("pl".equals(lang))
                content = AppUtils.POLISH;
            else if ("id".equals(lang))
                content = AppUtils.INDONESIAN;
            else if ("vi".equals(lang))
                content = AppUtils.VIETNAMESE;
            else if ("ja".equals(lang))
                content = AppUtils.JAPANESE;
            else if ("zh".equals(lang))
                content = AppUtils.CHINESE;
            else if ("ar".equals(lang))
                content = AppUtils.ARABIC;
            else if ("tr".equals(lang))
                content = AppUtils.TURKISH;
            else if ("ro".equals(lang))
                content = AppUtils.ROMANIAN;
            else if ("nl".equals(lang))
                content = AppUtils.DUTCH;
            else if ("cs".equals(lang))
                content = AppUtils.CZECH;

            // Each item joins the title and description with a newline. Every row needs at least
            // three columns, since index 2 is read.
            ArrayList<String> items = new ArrayList<>(content.length);
            for (int x = 0; x < content.length; x++) {
                String str = content[x][OFF_TITLE] + "\n" + content[x][OFF_DESC];
                items.add(str);
            }

            ListView list = (ListView) findViewById(R.id.listView);
            ColoredArrayAdapter adapter = new ColoredArrayAdapter(this, items, altColor, bgColor, 1);
            list.setAdapter(adapter);
            // Item taps go to ItemClickListener with mode 4 and this activity.
            list.setOnItemClickListener(new ItemClickListener(4, this));
        } catch (Exception ignored) {}
    }
}
