// Stand-in for the wallet's server (its LNURL service): Lightning-address pay endpoints
// (LUD-06/16) and withdraw links (LUD-03) for vouchers and NFC cards.
package server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /.well-known/lnurlp/NAME gives the payRequest, whose callback /satoshi/lnurlp/NAME?amount=MSAT
 * gives {pr} (PayLnurlActivity reads pr or reason). /satoshi/lnurlw?k1= (a voucher) and
 * /satoshi/card?id= (a card tap, with a fresh k1 each time) give the withdrawRequest, whose
 * callback /satoshi/lnurlw/cb?k1=&pr= pays the wallet's invoice pr: {status:"OK"} or
 * {status:"ERROR", reason}. A card's SUN data (p, c) is not checked here.
 */
final class Lnurl {
    final Wallet wallet;

    Lnurl(Wallet wallet) {
        this.wallet = wallet;
    }

    static JSONObject error(String reason) {
        return new JSONObject(Map.of("status", "ERROR", "reason", reason));
    }

    /** The reply for an LNURL path, or null when the path is not one. */
    JSONObject handle(String path, Map<String, String> q) {
        synchronized (wallet) {
            if (path.startsWith("/.well-known/lnurlp/") || path.startsWith("/satoshi/lnurlp/")) {
                String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
                Wallet.Account a = wallet.names.get(name);
                if (a == null) return error("Unknown address");
                if (path.startsWith("/.well-known/")) {
                    String meta = new JSONArray().put(new JSONArray().put("text/plain").put("Pay to " + name + "@wallet.example"))
                            .put(new JSONArray().put("text/identifier").put(name + "@wallet.example")).toString();
                    return new JSONObject(Map.of("tag", "payRequest", "callback", Requests.HOST + "/satoshi/lnurlp/" + name,
                            "minSendable", 1000, "maxSendable", 10_000_000_000L, "metadata", meta, "commentAllowed", 140));
                }
                long sats = Requests.number(q.getOrDefault("amount", "")) / 1000;
                if (sats <= 0) return error("Invalid amount");
                String memo = q.getOrDefault("memo", q.getOrDefault("comment", ""));
                return new JSONObject(Map.of("pr", wallet.issue(a, sats, memo, 3600).bolt11, "routes", new JSONArray()));
            }
            if (path.equals("/satoshi/lnurlw")) {
                Wallet.Withdrawal w = wallet.withdrawals.get(q.getOrDefault("k1", ""));
                if (w == null || w.used) return error("Voucher already used or unknown");
                return withdrawRequest(q.get("k1"), w);
            }
            if (path.equals("/satoshi/card")) {
                Wallet.Account a = wallet.cards.get(q.getOrDefault("id", ""));
                if (a == null) return error("Unknown card");
                boolean tip = q.get("id").equals(a.tipCard);
                long limit = tip ? a.limTip : a.limTx;
                long max = limit > 0 ? Math.min(limit, a.sats) : a.sats;
                if (max < 1) return error("Insufficient balance");
                String k1 = wallet.withdrawal(a, 1, max, tip ? "Tip" : "Card payment", true);
                return withdrawRequest(k1, wallet.withdrawals.get(k1));
            }
            if (path.equals("/satoshi/lnurlw/cb")) {
                String err = wallet.withdraw(q.get("k1"), q.get("pr"));
                return err == null ? new JSONObject(Map.of("status", "OK")) : error(err);
            }
            return null;
        }
    }

    private static JSONObject withdrawRequest(String k1, Wallet.Withdrawal w) {
        return new JSONObject(Map.of("tag", "withdrawRequest", "callback", Requests.HOST + "/satoshi/lnurlw/cb",
                "k1", k1, "defaultDescription", w.description,
                "minWithdrawable", w.min * 1000, "maxWithdrawable", w.max * 1000));
    }
}
