/*
 * Keeps a server-sent event stream open for one URL. connect builds a request asking for
 * text/event-stream, adds Last-Event-ID when one is known plus the caller's headers, and opens an
 * EventSession over an HttpClient. handleError reports errors to the listener, then either closes
 * the client or sleeps retryDelay and reconnects, at most three times. cancel interrupts a
 * sleeping retry and cancels the session; state is 0 while running or reconnecting and 2 once
 * closed.
 */
package app.lanlelin.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.Request;
import headers.HeadersBuilder;
import jobs.JobRunnable;
import http.HttpClient;
import http.HttpClientBuilder;
import request.RequestBuilder;
import sse.EventSession;
import util.HeaderValidator;

public final class EventSourceClient {
    public final com.google.android.material.datepicker.h_2 eventSourceListener;
    public final Map<String, String> headers;
    public final String url;

    public EventSession session;

    /**
     * Holds one of the EventSourceState values; handleError does nothing once it is 2.
     */
    public int state = EventSourceState.CLOSED;
    /**
     * Retries are counted from 1, and handleError reconnects while the count is 3 or less. Errors
     * one to three each retry (1→2, 2→3, 3→4), and the fourth error sees 4 > 3 and cancels.
     */
    public int retryCount = 1;
    /**
     * While this is empty, no Last-Event-ID header is sent.
     */
    public String lastEventId = "";
    /**
     * Milliseconds slept before each reconnect.
     */
    public long retryDelay = 2000;
    /**
     * The thread that sleeps in handleError, kept so that cancel can interrupt that sleep.
     */
    public Thread thread;

    private class EventSourceState {

        public static final int INITIALIZED = 0;
        public static final int CLOSED = 2;
    }
    public EventSourceClient(String url, HashMap<String, String> headers, com.google.android.material.datepicker.h_2 eventSourceListener){
        this.url = url;
        this.headers = headers;
        this.eventSourceListener = eventSourceListener;
    }


    /**
     * Cancels any current connection before marking the client initialized. It then hands
     * JobRunnable code 25 to a fresh single-thread executor; shutdown lets the submitted task
     * finish while refusing new ones.
     */
    public final void scheduleConnect(){
        try{
            cancel();
            state = EventSourceState.INITIALIZED;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new JobRunnable(25, this));
            executor.shutdown();
        } catch(Exception e){

        }

    }
    public final void cancel() {
        try {
            if (this.thread != null) {
                this.thread.interrupt();
            }
            EventSession session = this.session;
            if (session != null) {
                session.cancel();
            }
            this.state = EventSourceState.CLOSED;
        } catch(Exception e){

        }
    }

    public final void connect(){
        try{
            this.state = EventSourceState.INITIALIZED;
            HttpClientBuilder builder = new HttpClientBuilder();
            builder.timeout(0L, TimeUnit.MILLISECONDS);
            HttpClient httpClient = new HttpClient(builder);

            RequestBuilder Request = new RequestBuilder(2);
            Request.url(this.url);
            HeadersBuilder acceptHeaders = (HeadersBuilder) Request.headers;
            HeaderValidator.checkName("Accept");
            HeaderValidator.checkValue("text/event-stream", "Accept");
            acceptHeaders.add("Accept", "text/event-stream");
            if(!this.lastEventId.isEmpty()){
                String lastEventId = this.lastEventId;
                HeadersBuilder idHeaders = (HeadersBuilder) Request.headers;
                HeaderValidator.checkName("Last-Event-ID");
                HeaderValidator.checkValue(lastEventId, "Last-Event-ID");
                idHeaders.add("Last-Event-ID", lastEventId);
            }
            if(this.headers != null) {
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    HeadersBuilder extraHeaders = (HeadersBuilder) Request.headers;
                    HeaderValidator.checkName(key);
                    HeaderValidator.checkValue(value, key);
                    extraHeaders.add(key, value);
                }
            }
            Request request = Request.build();
            this.session = new EventSession(httpClient, request);
            this.session.connect(new com.google.android.material.datepicker.h_2(13, this));

        } catch (Exception e){

        }
    }
    public static void handleError(EventSourceClient client, Exception e) {
        // Once closed (2), errors are neither reported nor retried.
        if (client.state != 2) {
            com.google.android.material.datepicker.h_2 listener = client.eventSourceListener;
            if (listener != null) {
                listener.p(e);
            }
            EventSession currentSession = client.session;
            // A session that is already closed ends the client instead of retrying.
            if (currentSession == null || currentSession.isClosed()) {
                client.state = 2;
                client.session.cancel();
            } else {
                client.state = 0;
                try {
                    EventSession oldSession = client.session;
                    if (oldSession != null) {
                        oldSession.cancel();
                    }
                    int count = client.retryCount;
                    if (count > 3) {
                        client.cancel();
                    } else {
                        client.retryCount = count + 1;
                        // Recorded before sleeping so that cancel from another thread can
                        // interrupt the sleep. The interrupt lands in the catch below and skips
                        // the reconnect.
                        client.thread = Thread.currentThread();
                        Thread.sleep(client.retryDelay);
                        client.connect();
                    }
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
            }
        }
    }

}
