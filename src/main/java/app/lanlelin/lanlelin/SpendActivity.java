/*
 * Screen that lists rows from a language-specific table in AppUtils, each shown as two text lines.
 * onCreate sets the layout and back button, then populateList chooses the table from
 * AppUtils.language(), builds the display strings and hands them with two theme-dependent colours
 * to ColoredArrayAdapter. Item taps go to an ItemClickListener.
 */
package app.lanlelin.lanlelin;

import listeners.ClickListener;
import handlers.ItemClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import base.BaseActivity;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.ColoredArrayAdapter;

import java.util.ArrayList;

public class SpendActivity extends BaseActivity {

    /**
     * Column indexes into each row of items: column 1 becomes the first display line and column 2
     * the second. Column 0 is not shown in the list.
     */
    public final int categoryIndex = 1;
    public final int valueIndex = 2;
    /**
     * Null until populateList runs, then holds the row table for the current language.
     */
    public String[][] items = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            AppUtils.initActivity(this);
            this.setContentView(R.layout.activity_spend);
            final ImageButton backButton = this.findViewById(R.id.backButton);
            backButton.setOnClickListener(
                    new ClickListener(8, this)
            );

            this.populateList();

        } catch (Exception ignored) {}
    }


    @Override
    public final void onBackPressed() {

        try {
            super.onBackPressed();
        } catch (Exception ignored) {}
    }


    /**
     * Takes a View argument, as click handlers do, and defers to onBackPressed.
     */
    public void tapBack(View v) {

        this.onBackPressed();
    }


    public final void populateList() {

        try {

            // Dark mode uses white and whiteish, light mode light_gray and lightest_gray. Both
            // resource ids are resolved through AppUtils.color before the adapter receives them.
            final boolean isDarkMode = AppUtils.darkMode;
            final int lightColor = isDarkMode ? R.color.white : R.color.light_gray;
            final int oddColor = AppUtils.color(this, isDarkMode ? R.color.whiteish : R.color.lightest_gray);
            final int evenColor = AppUtils.color(this, lightColor);
            final String lang = AppUtils.language();

            // Codes are matched exactly, and any code not listed gets spendItemsDefault.
            if ("es".equals(lang)) {

                this.items = AppUtils.spendItemsEs;

            } else if ("de".equals(lang)) {

                this.items = AppUtils.spendItemsDe;

            } else if ("ru".equals(lang)) {

                this.items = AppUtils.spendItemsRu;

            } else if ("pt".equals(lang)) {

                this.items = AppUtils.spendItemsPt;

            } else if ("fr".equals(lang)) {

                this.items = AppUtils.spendItemsFr;

            } else if ("it".equals(lang)) {

                this.items = AppUtils.spendItemsIt;

            } else if ("pl".equals(lang)) {

                this.items = AppUtils.spendItemsPl;

            } else if ("id".equals(lang)) {

                this.items = AppUtils.spendItemsId;

            } else if ("vi".equals(lang)) {

                this.items = AppUtils.spendItemsVi;

            } else if ("ja".equals(lang)) {

                this.items = AppUtils.spendItemsJa;

            } else if ("zh".equals(lang)) {

                this.items = AppUtils.spendItemsZh;

            } else if ("ar".equals(lang)) {

                this.items = AppUtils.spendItemsAr;

            } else if ("tr".equals(lang)) {

                this.items = AppUtils.spendItemsTr;

            } else if ("ro".equals(lang)) {

                this.items = AppUtils.spendItemsRo;

            } else if ("nl".equals(lang)) {

                this.items = AppUtils.spendItemsNl;

            } else if ("cs".equals(lang)) {

                this.items = AppUtils.spendItemsCs;

            } else {

                this.items = AppUtils.spendItemsDefault;
            }

            final int itemCount = this.items.length;
            final ArrayList<String> displayItems = new ArrayList<>(itemCount);

            // For example, the row {"a","b","c"} is shown as "b\nc". A row with fewer than three
            // entries throws here, and the catch leaves the list without an adapter.
            for (String[] item : this.items) {

                displayItems.add(item[this.categoryIndex]
                        + "\n"
                        + item[this.valueIndex]);
            }

            final ListView listView = this.findViewById(R.id.spend_list);
            final ColoredArrayAdapter adapter = new ColoredArrayAdapter(
                    this,
                    displayItems,
                    oddColor,
                    evenColor,
                    2);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(
                    new ItemClickListener(5, this));

        } catch (Exception ignored) {}
    }
}
