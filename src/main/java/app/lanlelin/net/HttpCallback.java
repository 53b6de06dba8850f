package app.lanlelin.net;

import java.io.IOException;

/** Result of an enqueued call; the receiver closes the response. */
public interface HttpCallback {
    void onResponse(HttpResponse response);

    void onFailure(IOException e);
}
