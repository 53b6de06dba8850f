/*
 * A WebViewClient whose two shouldOverrideUrlLoading overloads both return false, so the WebView
 * loads every link itself.
 */
package app.lanlelin.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoggingWebViewClient
        extends WebViewClient {
    public final boolean shouldOverrideUrlLoading(
            WebView view,
            String url
    ) {
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(
            WebView view,
            WebResourceRequest request
    ) {
        // Any exception from reading the request URL is swallowed, and loading still goes ahead.
        try {
            request.getUrl().toString();
        } catch (Exception ignored) {
        }

        return false;
    }
}
