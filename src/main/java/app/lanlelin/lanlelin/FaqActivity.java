/*
 * FAQ screen. onCreate applies the theme, attaches a FaqAdapter to the list found by the resource
 * name "faqlist", and wires the back button. tapBack and the system back key both end in
 * onBackPressed.
 */
package app.lanlelin.lanlelin;

import ops.GaloisBlockOps;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.FaqAdapter;

import base.BaseActivity;

public class FaqActivity extends BaseActivity {

    public ListView faqList = null;
    public FaqAdapter faqAdapter = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_faq);

            try {
                // The list id is resolved by name at runtime, inside its own try block, so a
                // failure there still leaves the back button wired.
                faqList = (ListView) findViewById(AppUtils.getResourceId(this, "id", "faqlist"));
                faqAdapter = new FaqAdapter(this);
                faqAdapter.notifyDataSetChanged();
                faqList.setAdapter(faqAdapter);
            } catch (Exception ignored) {}

            ImageButton cmd = (ImageButton) findViewById(R.id.backBtn);
            cmd.setOnClickListener(new GaloisBlockOps(4, this));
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
