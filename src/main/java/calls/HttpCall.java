/*
 * Builds an OkHttp call from the app's client and request, and adapts OkHttp's callback to the
 * app's HttpCallback, wrapping each Response in an HttpResponse.
 */
package calls;

import java.io.IOException;

import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import core.Request;
import http.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** One HTTP call; {@link #enqueue} runs it on OkHttp's threads and reports to the callback. */
public final class HttpCall {
    private final Call call;

    public HttpCall(HttpClient client, Request request) {
        this.call = client.okHttp.newCall(request.okHttp);
    }

    /**
     * OkHttp reports on its dispatcher threads rather than the UI thread, so callbacks must post
     * any view work themselves.
     */
    public void enqueue(final HttpCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(new HttpResponse(response));
            }
        });
    }
}
