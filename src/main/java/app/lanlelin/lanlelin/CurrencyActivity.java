package app.lanlelin.lanlelin;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.CurrencyClickListener;
import base.BaseActivity;

/**
 * The fiat currency the balances and prices are shown in (the drawer's currency item). The
 * choice is saved as "currency", which AppUtils.getCurrency gives the other screens and the
 * home screen's sync sends to the server.
 */
public class CurrencyActivity extends BaseActivity {
    public RadioGroup currencies;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_currency);
            currencies = findViewById(R.id.currency_list);
            String current = AppUtils.getCurrency(this);
            for (int i = 0; i < currencies.getChildCount(); i++) {
                RadioButton option = (RadioButton) currencies.getChildAt(i);
                if (option.getText().toString().equals(current)) currencies.check(option.getId());
            }
            findViewById(R.id.currency_back).setOnClickListener(new CurrencyClickListener(this, 0));
            findViewById(R.id.currency_save).setOnClickListener(new CurrencyClickListener(this, 1));
        } catch (Exception e) {
            // ignore
        }
    }

    public void tapBack(View view) {
        onBackPressed();
    }

    /** Saves the checked currency and leaves. */
    public void tapSave(View view) {
        RadioButton checked = findViewById(currencies.getCheckedRadioButtonId());
        if (checked != null) AppUtils.setPref(this, "currency", checked.getText().toString());
        finish();
    }
}
