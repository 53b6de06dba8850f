// Stand-in for the wallet's server (its request codes): answers the app's GET ?ac=N requests
// in the shapes the app's code reads.
package server;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * The wallet's request codes. Replies are JSON arrays [status, ...]. Where the app reads them,
 * the shape is the reader's (see each case). Where the reading handler is still to be written,
 * the shape is the plainest the screen implies, and the same conventions hold: 1 = done,
 * 0 = error with its text at [1], 2 = session unknown or expired (as ac=6 and ac=8 read it).
 * Paths: /satoshi/ is the wallet (hosts wallet., service., lnwallet.example); / is the offer
 * search service (service.example:17404), which the remote_host setting maps to the same base.
 */
final class Requests {
    static final String HOST = "https://wallet.example";
    static final Map<String, Object[]> FIAT = Map.of(
            "USD", new Object[] {"$", 60_000}, "EUR", new Object[] {"€", 55_000},
            "GBP", new Object[] {"£", 47_000}, "JPY", new Object[] {"¥", 9_000_000});
    /** The search service's offer book: currency, method, premium. */
    static final String[][] OFFERS = {
            {"USD", "Zelle", "+2%"}, {"USD", "Cash app", "+3%"}, {"EUR", "SEPA", "+1%"},
            {"EUR", "Revolut", "+2%"}, {"GBP", "Faster payments", "+2%"}, {"JPY", "Bank transfer", "+4%"}};

    final Wallet wallet;

    Requests(Wallet wallet) {
        this.wallet = wallet;
    }

    static JSONArray reply(Object... values) {
        JSONArray a = new JSONArray();
        for (Object v : values) a.put(v);
        return a;
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static Object[] fiat(String code) {
        Object[] f = FIAT.get(code == null ? "" : code.toUpperCase(Locale.ROOT));
        return f != null ? f : FIAT.get("USD");
    }

    String lnurlp(Wallet.Account a) {
        return Bolt11.lnurl(HOST + "/.well-known/lnurlp/" + a.name);
    }

    /** Path "/satoshi/" (wallet) or "/" (offer search); q is the decoded query. */
    JSONArray handle(String path, Map<String, String> q) {
        int ac = (int) number(q.getOrDefault("ac", ""));
        String sid = q.get("sid");
        if (path.equals("/")) return search(ac, wallet.session(sid), q);
        switch (ac) {
            case 1: // Login: [1] code e-mailed, [0, text] bad address.
                return wallet.sendCode(q.get("ema")) ? reply(1) : reply(0, "Invalid e-mail address");
            case 2: { // Login/Main: [1, sessionid, lightning address or ""], [0, text] wrong code.
                String s = wallet.login(q.get("ema"), q.get("cod"));
                if (s == null) return reply(0, "Wrong code");
                Wallet.Account a = wallet.session(s);
                return reply(1, s, a.name.isEmpty() ? "" : a.name + "@wallet.example");
            }
        }
        Wallet.Account a = wallet.session(sid);
        if (a == null) {
            wallet.log("ac=" + ac + ": unknown or expired session");
            switch (ac) {
                case 3: return reply(0, "Session expired");     // Withdraw shows [1]
                case 4: return reply("Session expired");        // TxActivity: one element = error text
                case 21: return reply(3, "Session expired");    // Send: 3 = message
                case 27: return reply();                        // Main: nothing to show
                case 31: case 32: return reply(3);              // Voucher: 3 = invalid session
                default: return reply(2, "Session expired");    // Main (ac=6, 8) and the rest
            }
        }
        synchronized (wallet) {
            return account(ac, a, q);
        }
    }

    private JSONArray account(int ac, Wallet.Account a, Map<String, String> q) {
        switch (ac) {
            case 3: { // Receive and Withdraw: [1, memo, bolt11, payment hash (the ssevent rha), sats].
                long sats = number(q.getOrDefault("psats", ""));
                if (q.containsKey("pfiat")) {
                    sats = Math.round(Double.parseDouble("0" + q.getOrDefault("pamt", "").trim())
                            * 100_000_000 / ((Integer) fiat(q.get("pfiat"))[1]));
                }
                if (sats <= 0) return reply(0, "Invalid amount");
                String memo = q.getOrDefault("memo", "");
                Wallet.Invoice inv = wallet.issue(a, sats, memo, 3600);
                return reply(1, memo, inv.bolt11, inv.hash, sats);
            }
            case 4: // Tx: [1, rows newest first, balancets]; rows are Wallet.row's.
                return reply(1, new JSONArray(a.txs), a.balanceTs);
            case 6: // Main.handleGiftResponse: [0, gift text] or [1] none.
                return a.gift.isEmpty() ? reply(1) : reply(0, a.gift);
            case 7: // Transfer opens this in a browser; WalletServer answers it with a page.
                return reply(1);
            case 8: { // Main.handleServerResponse.
                if (q.containsKey("fia") && FIAT.containsKey(q.get("fia").toUpperCase(Locale.ROOT))) {
                    a.currency = q.get("fia").toUpperCase(Locale.ROOT);
                }
                Object[] f = fiat(a.currency);
                int price = (Integer) f[1];
                String value = String.format(Locale.ROOT, "%.2f", a.sats * (double) price / 100_000_000);
                String gift = (a.gift.isEmpty() ? 0 : 1) + ":0:" + a.giftExpiry;
                return reply(1, a.sats, f[0], value, price, "0", gift, a.balanceTs, 1,
                        a.messageUnread ? 1 : 0, 1, Wallet.now(), 1, a.payments);
            }
            case 9: // Gift dialog: the gift is dropped. [1]
                a.gift = "";
                return reply(1);
            case 10: { // NFC card codes: [1, pay card code, tip card code, AES key hex]; both codes the same length.
                if (a.payCard.isEmpty()) {
                    a.payCard = wallet.hex(4);
                    a.tipCard = wallet.hex(4);
                    a.cardKey = wallet.hex(16);
                    wallet.cards.put(a.payCard, a);
                    wallet.cards.put(a.tipCard, a);
                }
                return reply(1, cardCode(a.payCard), cardCode(a.tipCard), a.cardKey);
            }
            case 14: // Paycode: [1, LNURL-pay of the account's address].
                return a.name.isEmpty() ? reply(0, "No lightning address") : reply(1, lnurlp(a));
            case 18: // Address: [1, name@wallet.example], [0, text] taken or invalid.
                return wallet.claimName(a, q.get("addr")) ? reply(1, a.name + "@wallet.example")
                        : reply(0, "Address not available");
            case 21: { // Send.handleResponse: [1, sats] paid, [3, text] error.
                String error = wallet.pay(a, q.get("inv"));
                return error == null ? reply(1, String.valueOf(wallet.invoice(q.get("inv")).sats)) : reply(3, error);
            }
            case 27: { // Main.applyMessageResponse: [link, text] or [] none.
                if (a.message.isEmpty()) return reply();
                a.messageUnread = false;
                return reply(HOST + "/", a.message);
            }
            case 29: // Transfer: [1, code the other party pays into (LNURL-pay)], [3] problem.
                return a.name.isEmpty() ? reply(3) : reply(1, lnurlp(a));
            case 30: // Two-button action: recorded, [1, text].
                wallet.log("two-button action from " + a.email);
                return reply(1, "Request received");
            case 31: { // Voucher: [1, LNURL-withdraw, detail]; the amount leaves the balance now.
                long sats = number(q.getOrDefault("psats", ""));
                if (sats <= 0) return reply(0, "Invalid amount");
                if (a.sats < sats) return reply(0, "Insufficient balance");
                String k1 = wallet.withdrawal(null, sats, sats, "Voucher " + q.getOrDefault("pamt", sats + " sats"), false);
                wallet.debit(a, sats, "Voucher", k1, "");
                return reply(1, Bolt11.lnurl(HOST + "/satoshi/lnurlw?k1=" + k1), sats + " sats");
            }
            case 32: { // Voucher POS invoice: [1, bolt11, status text]; exp is in minutes.
                long sats = number(q.getOrDefault("psats", ""));
                if (sats <= 0) return reply(0, "Invalid amount");
                long exp = Math.max(1, number(q.getOrDefault("exp", "60")));
                Wallet.Invoice inv = wallet.issue(a, sats, q.getOrDefault("memo", ""), exp * 60);
                return reply(1, inv.bolt11, "Expires in " + exp + " min");
            }
            case 33: // NFC.saveLimitsFromJson: [tx, day, tip].
                return reply(a.limTx, a.limDay, a.limTip);
            case 34: // NFC limits saved: [1].
                a.limTx = (int) number(q.getOrDefault("limtx", ""));
                a.limDay = (int) number(q.getOrDefault("limda", ""));
                a.limTip = (int) number(q.getOrDefault("limti", ""));
                return reply(1);
            case 35: // NFC tip card: tip=1 asks the payer for an amount; [1, tip card code].
                a.tipWithAmount = "1".equals(q.get("tip"));
                wallet.log("tip card of " + a.email + ": tip=" + q.get("tip"));
                return a.tipCard.isEmpty() ? reply(0, "No card codes") : reply(1, cardCode(a.tipCard));
            case 37: // NFC card written: the tag UID is recorded for the pay or tip card, [1].
                if (q.getOrDefault("ntag", "").isEmpty()) return reply(0, "No tag");
                a.ntags.put(q.get("ntag").toUpperCase(Locale.ROOT), "1".equals(q.get("tip")) ? "tip" : "pay");
                return reply(1);
            default:
                return reply(0, "Unknown request");
        }
    }

    /** The card's URL: lnurlw, so NdefRecord keeps it unabbreviated and NFCActivity's offsets hold. */
    static String cardCode(String id) {
        return "lnurlw://wallet.example/satoshi/card?id=" + id;
    }

    /** The offer search service: ac=37 [1, uid, balance]; ac=38 [1, query, matching offers, one a line]. */
    private JSONArray search(int ac, Wallet.Account a, Map<String, String> q) {
        if (a == null) return reply(2, "Session expired");
        if (ac == 37) return reply(1, q.getOrDefault("uid", a.email), a.sats);
        if (ac != 38) return reply(0, "Unknown request");
        String query = q.getOrDefault("qqq", "").trim();
        StringBuilder found = new StringBuilder();
        for (String[] o : OFFERS) {
            if ((o[0] + " " + o[1]).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                found.append(found.length() > 0 ? "\n" : "").append(o[0]).append(" ").append(o[1]).append(" ").append(o[2]);
            }
        }
        return reply(1, query, found.length() > 0 ? found.toString() : "No offers");
    }
}
