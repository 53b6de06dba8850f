/*
 * Full-screen web page: enables JavaScript in a WebView, attaches a LoggingWebViewClient and loads
 * the address given in the intent's "server" extra. Setup failures are swallowed, leaving the
 * screen as it is.
 */
package app.lanlelin.lanlelin;

import android.os.Bundle;
import android.webkit.WebView;

import base.BaseActivity;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.LoggingWebViewClient;

public class WebActivity extends BaseActivity {

    // Create activity
    //
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Common activity setup
            AppUtils.setupActivity(this);
            setContentView(R.layout.activity_web);

            // The page address comes from the launching intent, not from settings.
            String serverStr = getIntent().getStringExtra("server");

            WebView webView = (WebView) findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new LoggingWebViewClient());
            webView.loadUrl(serverStr);

        } catch (Exception e) {
        }
    }

    // **************************************************************************
    // Override onBackbutton pressed()
    //
    @Override
    public final void onBackPressed()
    {
        try {
            // Exceptions from the default back handling are swallowed.
            super.onBackPressed();
        }
        catch (Exception e) { }
    }
}
