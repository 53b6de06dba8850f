/*
 * Opens one server-sent-event stream with okhttp-sse over the given client and request, and
 * forwards each event's id, type and data to the listener passed to connect. A failure reaches
 * that listener as an Exception. A throwable that is not one is wrapped in an IOException that
 * names the HTTP status when a response exists. cancel and the server's end of stream both set the
 * closed flag that isClosed reports.
 */
package sse;

import java.io.IOException;

import com.google.android.material.datepicker.h_2;

import core.Request;
import http.HttpClient;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * One server-sent-event connection (okhttp-sse). Events and failures go to the listener; it is
 * closed once cancelled or ended by the server.
 */
public final class EventSession {
    private final HttpClient client;
    private final Request request;
    /**
     * Null until connect runs, which is why cancel checks it before cancelling.
     */
    private EventSource source;
    /**
     * Volatile because okhttp-sse calls onClosed on its own thread while isClosed may be read from
     * another.
     */
    private volatile boolean closed;

    public EventSession(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void connect(final h_2 listener) {
        source = EventSources.createFactory(client.okHttp).newEventSource(request.okHttp, new EventSourceListener() {
            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                listener.onEvent(id, type, data);
            }

            @Override
            public void onClosed(EventSource eventSource) {
                closed = true;
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                // Example: an Error with a 500 response arrives as IOException "HTTP 500"; with no
                // response the message is "stream failed".
                listener.onFailure(t instanceof Exception ? (Exception) t
                        : new IOException(response != null ? "HTTP " + response.code() : "stream failed", t));
            }
        });
    }

    public void cancel() {
        closed = true;
        if (source != null) {
            source.cancel();
        }
    }

    public boolean isClosed() {
        return closed;
    }
}
