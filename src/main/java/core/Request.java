package core;

/** A built HTTP request. */
public final class Request {
    public final okhttp3.Request okHttp;

    public Request(okhttp3.Request okHttp) {
        this.okHttp = okHttp;
    }
}
