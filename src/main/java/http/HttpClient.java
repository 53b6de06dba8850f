package http;

import okhttp3.OkHttpClient;

/** The app's HTTP client, on OkHttp. Clients made without a builder share one OkHttp client. */
public final class HttpClient {
    static final OkHttpClient SHARED = new OkHttpClient();

    public final OkHttpClient okHttp;

    public HttpClient() {
        this.okHttp = SHARED;
    }

    public HttpClient(HttpClientBuilder builder) {
        this.okHttp = builder.okHttp.build();
    }
}
