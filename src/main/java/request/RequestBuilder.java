package request;

import core.Request;
import headers.HeadersBuilder;
import http.RemoteHost;

/** Builds a GET {@link Request}; the URL goes through the {@link RemoteHost} setting. */
public final class RequestBuilder {
    public final HeadersBuilder headers = new HeadersBuilder();
    private final okhttp3.Request.Builder okHttp = new okhttp3.Request.Builder();

    public RequestBuilder(int kind) {
    }

    public RequestBuilder url(String url) {
        okHttp.url(RemoteHost.route(url));
        return this;
    }

    public Request build() {
        return new Request(okHttp.headers(headers.okHttp.build()).build());
    }
}
