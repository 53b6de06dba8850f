package http;

import android.app.ActivityThread;

import app.lanlelin.lanlelin.R;
import okhttp3.HttpUrl;

/**
 * The one setting that points the app at another server: requests for the wallet's hosts go to
 * the base URL in the {@code remote_host} string resource, or in the {@code remote_host} system
 * property, which overrides it for a run (e.g. {@code -Dremote_host=http://127.0.0.1:8080}). Scheme,
 * host and port are replaced and the path and query kept, so the second port (17404) lands on the
 * same base: its service answers at {@code /}, the wallet at {@code /satoshi/}. Unset or empty, the
 * code's own URLs stand.
 */
public final class RemoteHost {
    static final String[] HOSTS = {"wallet.example", "service.example", "lnwallet.example"};

    public static String base() {
        String base = System.getProperty("remote_host");
        if (base == null) {
            try {
                base = ActivityThread.currentApplication().getString(R.string.remote_host);
            } catch (Exception | LinkageError e) {
                base = "";
            }
        }
        return base == null ? "" : base.trim();
    }

    public static String route(String url) {
        HttpUrl to = HttpUrl.parse(base());
        HttpUrl from = HttpUrl.parse(url);
        if (to == null || from == null || !java.util.Arrays.asList(HOSTS).contains(from.host())) {
            return url;
        }
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
