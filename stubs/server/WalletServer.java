// Stand-in for the wallet's server: a small HTTP server on 127.0.0.1, in memory, that the app
// reaches through the remote_host setting (see README). Run alone: java ... server.WalletServer [port]
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

/**
 * The HTTP side: routes each GET to {@link Requests} (?ac=N on /satoshi/ and on / for the
 * search service), {@link Lnurl}, or the event stream /satoshi/ssevent.php?rha=HASH, which
 * sends one event when that invoice is paid ({@code id: HASH}, {@code event: paid},
 * {@code data: {"rha":HASH,"sats":N,"memo":TEXT}}) and then ends; an unknown hash is a 404.
 */
public final class WalletServer {
    final Wallet wallet = new Wallet();
    final Requests requests = new Requests(wallet);
    final Lnurl lnurl = new Lnurl(wallet);
    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "wallet-server");
        t.setDaemon(true);
        return t;
    });

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public WalletServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(threads);
        http.start();
    }

    /** The value for the remote_host setting. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** What the server did, e-mailed login codes included. */
    public List<String> log() {
        synchronized (wallet) {
            return new ArrayList<>(wallet.log);
        }
    }

    /** Makes a session expire now, as time would. */
    public void expireSession(String sid) {
        wallet.expire(sid);
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) continue;
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/satoshi/ssevent.php")) {
                events(ex, q.get("rha"));
                return;
            }
            Object reply = lnurl.handle(path, q);
            if (reply == null && (path.equals("/") || path.equals("/satoshi/"))) {
                reply = requests.handle(path, q);
                if ("7".equals(q.get("ac"))) reply = "<html><body>Buying is done with the other party's code on the"
                        + " transfer screen.</body></html>";
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found");
            } else {
                send(ex, 200, reply instanceof String ? "text/html" : "application/json", reply.toString());
            }
        } catch (RuntimeException e) {
            wallet.log("error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void events(HttpExchange ex, String rha) throws IOException {
        Wallet.Invoice inv = wallet.byHash(rha);
        if (inv == null) {
            send(ex, 404, "text/plain", "unknown invoice");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.flush();
        try {
            if (inv.paid.await(Math.max(1, inv.expires - Wallet.now()), TimeUnit.SECONDS)) {
                String data = new JSONObject(Map.of("rha", inv.hash, "sats", inv.sats, "memo", inv.memo)).toString();
                out.write(("id: " + inv.hash + "\nevent: paid\ndata: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        WalletServer server = new WalletServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("wallet server stand-in at " + server.base() + " (run the app with -Dremote_host=" + server.base() + ")");
        int shown = 0;
        while (true) {
            List<String> log = server.log();
            for (; shown < log.size(); shown++) System.out.println(log.get(shown));
            Thread.sleep(500);
        }
    }
}
