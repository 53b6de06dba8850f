package app.lanlelin.net;

import java.io.Closeable;

import okhttp3.Response;

/** An HTTP response; {@link #body} is null when there is none. */
public final class HttpResponse implements Closeable {
    public final ResponseBody body;
    private final Response okHttp;

    public HttpResponse(Response okHttp) {
        this.okHttp = okHttp;
        this.body = okHttp.body() == null ? null : new ResponseBody(okHttp.body());
    }

    public boolean isSuccessful() {
        return okHttp.isSuccessful();
    }

    @Override
    public void close() {
        okHttp.close();
    }
}
