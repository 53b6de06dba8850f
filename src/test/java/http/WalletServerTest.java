/*
 * Starts a WalletServer before each test and sets remote_host to its base address; the tests then
 * send the app's own URLs, on several hosts, and read that server's JSON replies. get() sends a
 * request through RequestBuilder and HttpCall and waits for the callback. login() takes the
 * emailed code from the server log to open a session, and balance() reads a session's balance. The
 * tests cover invoice payment with its event, and error replies.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.lanlelin.net.HttpCallback;
import app.lanlelin.net.HttpResponse;
import app.lanlelin.ui.EventSourceClient;
import calls.HttpCall;
import request.RequestBuilder;
import server.WalletServer;

/** The server-facing rules, through the app's request path and the remote_host setting. */
public class WalletServerTest {
    WalletServer server;

    @Before
    public void start() throws IOException {
        server = new WalletServer(0);
        System.setProperty("remote_host", server.base());
    }

    @After
    public void stop() {
        // Cleared after each test so the setting does not carry into other tests in the same JVM.
        System.clearProperty("remote_host");
        server.stop();
    }

    /** A GET the way the screens send it, with the wallet's own URL. */
    static JSONArray get(String url) throws Exception {
        // The future carries the asynchronous callback's result back to the caller. get() waits at
        // most 10 seconds, and a timeout fails the test.
        CompletableFuture<String> body = new CompletableFuture<>();
        RequestBuilder builder = new RequestBuilder(2);
        builder.url(url);
        new HttpCall(new HttpClient(), builder.build()).enqueue(new HttpCallback() {
            public void onResponse(HttpResponse response) {
                try (response) {
                    // try-with-resources closes the response. A non-success reply yields "HTTP
                    // error", which is not a JSON array, so the JSONArray constructor throws and
                    // the test fails.
                    body.complete(response.isSuccessful() ? response.body.string() : "HTTP error");
                } catch (IOException e) {
                    body.completeExceptionally(e);
                }
            }

            public void onFailure(IOException e) {
                body.completeExceptionally(e);
            }
        });
        return new JSONArray(body.get(10, TimeUnit.SECONDS));
    }

    String login(String email) throws Exception {
        assertEquals(1, get("https://service.example/satoshi/?ac=1&ema=" + email + "&cod=-1").getInt(0));
        List<String> log = server.log();
        // The greedy ".* " strips everything through the last space, leaving the code; "...your
        // login code is 123456" gives "123456".
        String code = log.get(log.size() - 1).replaceAll(".* ", "");
        // A wrong code must get status 0 before the real code is sent.
        assertEquals(0, get("https://service.example/satoshi/?ac=2&ema=" + email + "&cod=1").getInt(0));
        JSONArray reply = get("https://service.example/satoshi/?ac=2&ema=" + email + "&cod=" + code);
        assertEquals(1, reply.getInt(0));
        // Element 1 of a successful login reply is the session id used by later calls.
        return reply.getString(1);
    }

    long balance(String sid) throws Exception {
        // Action 8 replies with a status and then the balance.
        JSONArray sync = get("https://service.example/satoshi/?ac=8&sid=" + sid + "&fia=EUR");
        assertEquals(1, sync.getInt(0));
        return sync.getLong(1);
    }

    @Test
    public void loginCodeFromTheLogOpensASession() throws Exception {
        String sid = login("ann@mail.example");
        // A new account starts with 100000.
        assertEquals(100_000, balance(sid));
    }

    @Test
    public void payingAnInvoiceMovesTheBalanceAndFiresThePayeesEvent() throws Exception {
        String payee = login("bea@mail.example");
        String payer = login("cal@mail.example");
        JSONArray invoice = get("https://service.example/satoshi/?ac=3&psats=1500&sid=" + payee + "&memo=tea");
        assertEquals(1, invoice.getInt(0));
        // 1500 sats is 15 micro-bitcoin, hence the invoice prefix "lnbc15u1".
        assertTrue(invoice.getString(2).startsWith("lnbc15u1"));
        // The stream is keyed on the invoice's element 3 and connects before the payment is made.
        EventSourceClient events = new EventSourceClient(
                "https://service.example/satoshi/ssevent.php?rha=" + invoice.getString(3), new HashMap<>(), null);
        events.scheduleConnect();

        assertEquals(1, get("https://wallet.example/satoshi/?ac=21&psats=1500&sid=" + payer + "&inv=" + invoice.getString(2)).getInt(0));
        // 100000 - 1500 = 98500 for the payer, and 100000 + 1500 = 101500 for the payee.
        assertEquals(98_500, balance(payer));
        assertEquals(101_500, balance(payee));
        // Polls up to 100 times, 50 ms apart, about 5 seconds, for an event to arrive.
        for (int i = 0; i < 100 && events.lastEventId.isEmpty(); i++) Thread.sleep(50);
        events.cancel();
        assertEquals(invoice.getString(3), events.lastEventId);

        JSONArray again = get("https://wallet.example/satoshi/?ac=21&psats=1500&sid=" + payer + "&inv=" + invoice.getString(2));
        assertEquals("[3,\"Invoice already paid\"]", again.toString());
        // 200000 sats exceeds the payer's remaining 98500, so paying it is refused.
        String big = get("https://service.example/satoshi/?ac=3&psats=200000&sid=" + payee).getString(2);
        assertEquals("[3,\"Insufficient balance\"]", get("https://wallet.example/satoshi/?ac=21&sid=" + payer + "&inv=" + big).toString());
        assertEquals("[3,\"Unknown invoice\"]", get("https://wallet.example/satoshi/?ac=21&sid=" + payer + "&inv=lnbc1x").toString());
    }

    @Test
    public void expiredOrUnknownSessionIsReported() throws Exception {
        String sid = login("dan@mail.example");
        server.expireSession(sid);
        // After expiry, action 8 answers with status 2.
        assertEquals(2, get("https://service.example/satoshi/?ac=8&sid=" + sid).getInt(0));
        // Each action shapes its error differently: a bare message array here, status 3 for action
        // 32, status 2 for action 38.
        assertEquals("[\"Session expired\"]", get("https://wallet.example/satoshi/?ac=4&sid=nosuch").toString());
        assertEquals(3, get("https://lnwallet.example/satoshi/?ac=32&sid=nosuch&psats=5").getInt(0));
        assertEquals(2, get("https://service.example:17404/?ac=38&sid=nosuch&qqq=eur").getInt(0));
    }
}
