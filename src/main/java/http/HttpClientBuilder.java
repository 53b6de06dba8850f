/*
 * Collects timeouts on a builder derived from the shared OkHttp client, so HttpClient(builder)
 * gets a client with these timeouts and the shared client's other settings.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Timeouts of an {@link HttpClient}; 0 means no timeout. */
public final class HttpClientBuilder {
    final OkHttpClient.Builder okHttp = HttpClient.SHARED.newBuilder();

    public HttpClientBuilder connectTimeout(long timeout, TimeUnit unit) {
        okHttp.connectTimeout(timeout, unit);
        return this;
    }

    public HttpClientBuilder readTimeout(long timeout, TimeUnit unit) {
        okHttp.readTimeout(timeout, unit);
        return this;
    }

    public HttpClientBuilder writeTimeout(long timeout, TimeUnit unit) {
        okHttp.writeTimeout(timeout, unit);
        return this;
    }

    /** All three timeouts at once. */
    public HttpClientBuilder timeout(long timeout, TimeUnit unit) {
        // Each call overwrites earlier values, so a connectTimeout called after timeout still wins
        // for that one setting.
        return connectTimeout(timeout, unit).readTimeout(timeout, unit).writeTimeout(timeout, unit);
    }
}
