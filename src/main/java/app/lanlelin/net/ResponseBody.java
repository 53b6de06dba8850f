package app.lanlelin.net;

import java.io.IOException;

/** The body of an {@link HttpResponse}, read once. */
public final class ResponseBody {
    private final okhttp3.ResponseBody okHttp;

    public ResponseBody(okhttp3.ResponseBody okHttp) {
        this.okHttp = okHttp;
    }

    public String string() throws IOException {
        return okHttp.string();
    }
}
