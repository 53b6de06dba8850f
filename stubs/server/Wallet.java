// Stand-in for the wallet's server (its ledger): accounts, login codes, sessions, balances,
// invoices and withdraw links, all in memory.
package server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;

/** The server's state; every operation is synchronized on it. */
final class Wallet {
    static final long SESSION_SECONDS = 30L * 24 * 3600;
    /** A stand-in's choice: new accounts start funded, so payments can be tried at once. */
    static final long START_SATS = 100_000;

    static final class Account {
        final String email;
        String code = "";
        String name = "";
        long sats;
        String currency = "USD";
        long balanceTs = now();
        int payments;
        final List<JSONArray> txs = new ArrayList<>();
        String gift = "";
        long giftExpiry;
        String message = "";
        boolean messageUnread;
        String payCard = "";
        String tipCard = "";
        String cardKey = "";
        boolean tipWithAmount;
        final Map<String, String> ntags = new HashMap<>();
        int limTx = 10_000, limDay = 100_000, limTip = 5_000;
        String spentDay = "";
        long spentToday;

        Account(String email) {
            this.email = email;
        }
    }

    static final class Invoice {
        final String bolt11, hash, memo;
        final long sats, expires;
        final Account payee;
        final CountDownLatch paid = new CountDownLatch(1);

        Invoice(String bolt11, String hash, String memo, long sats, long expires, Account payee) {
            this.bolt11 = bolt11;
            this.hash = hash;
            this.memo = memo;
            this.sats = sats;
            this.expires = expires;
            this.payee = payee;
        }
    }

    /** An LNURL-withdraw k1: a voucher (funds already taken from its maker, from == null) or a card tap. */
    static final class Withdrawal {
        final Account from;
        final long min, max;
        final String description;
        final boolean card;
        boolean used;

        Withdrawal(Account from, long min, long max, String description, boolean card) {
            this.from = from;
            this.min = min;
            this.max = max;
            this.description = description;
            this.card = card;
        }
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> names = new HashMap<>();
    final Map<String, Account> cards = new HashMap<>();
    final Map<String, Object[]> sessions = new HashMap<>();
    final Map<String, Invoice> invoices = new HashMap<>();
    final Map<String, Invoice> hashes = new HashMap<>();
    final Map<String, Withdrawal> withdrawals = new HashMap<>();
    final List<String> log = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized void log(String line) {
        log.add(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** ac=1: a new six-digit code for the address (the account is made on first use), "e-mailed" to the log. */
    synchronized boolean sendCode(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return false;
        Account a = accounts.get(email.toLowerCase());
        if (a == null) {
            a = new Account(email.toLowerCase());
            credit(a, START_SATS, "Starting balance", "", "");
            a.gift = "Welcome gift: thank you for joining";
            a.giftExpiry = now() + 7 * 24 * 3600;
            a.message = "Welcome! Your wallet is ready.";
            a.messageUnread = true;
            accounts.put(a.email, a);
        }
        a.code = String.valueOf(100_000 + random.nextInt(900_000));
        log("mail to " + a.email + ": your login code is " + a.code);
        return true;
    }

    /** ac=2: the last code sent stays good (the app replays it to renew its session). */
    synchronized String login(String email, String code) {
        Account a = email == null ? null : accounts.get(email.toLowerCase());
        if (a == null || a.code.isEmpty() || code == null || !code.trim().equals(a.code)) return null;
        String sid = hex(16);
        sessions.put(sid, new Object[] {a, now() + SESSION_SECONDS});
        log("login " + a.email);
        return sid;
    }

    /** The session's account, or null when unknown or expired. */
    synchronized Account session(String sid) {
        Object[] s = sid == null ? null : sessions.get(sid);
        if (s == null) return null;
        if ((Long) s[1] < now()) {
            sessions.remove(sid);
            return null;
        }
        return (Account) s[0];
    }

    synchronized void expire(String sid) {
        Object[] s = sessions.get(sid);
        if (s != null) s[1] = 0L;
    }

    /** ac=18: claims the Lightning-address name; false when invalid or taken by another account. */
    synchronized boolean claimName(Account a, String name) {
        name = name == null ? "" : name.trim().toLowerCase();
        if (!name.matches("[a-z0-9._-]{1,32}")) return false;
        Account owner = names.get(name);
        if (owner != null && owner != a) return false;
        names.remove(a.name);
        a.name = name;
        names.put(name, a);
        return true;
    }

    synchronized Invoice issue(Account payee, long sats, String memo, long expirySeconds) {
        try {
            byte[] preimage = new byte[32], secret = new byte[32];
            random.nextBytes(preimage);
            random.nextBytes(secret);
            // The preimage stays in this local array and is dropped on return, so a payment here
            // settles only through the invoice's CountDownLatch, whereas a Lightning node keeps
            // the preimage to claim what it is paid.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(preimage);
            StringBuilder h = new StringBuilder();
            for (byte x : hash) h.append(String.format("%02x", x));
            // The string carries Bolt11's dummy all-zero signature, so it decodes as an invoice
            // but would fail a Lightning node's signature check.
            String bolt11 = Bolt11.encode(sats, hash, secret, memo, now(), expirySeconds);
            Invoice inv = new Invoice(bolt11, h.toString(), memo, sats, now() + expirySeconds, payee);
            invoices.put(bolt11, inv);
            hashes.put(inv.hash, inv);
            return inv;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Invoice invoice(String bolt11) {
        return bolt11 == null ? null : invoices.get(bolt11.trim().toLowerCase());
    }

    synchronized Invoice byHash(String hash) {
        return hash == null ? null : hashes.get(hash);
    }

    /** Pays one of this server's invoices from an account (or from a voucher's funds); null or the error. */
    synchronized String pay(Account from, String bolt11) {
        // Only invoices issued by this in-memory Wallet can be paid, and any other BOLT 11 string
        // gives "Unknown invoice", where a Lightning payment would route to whichever node issued
        // it.
        Invoice inv = invoice(bolt11);
        if (inv == null) return "Unknown invoice";
        if (inv.paid.getCount() == 0) return "Invoice already paid";
        if (inv.expires < now()) return "Invoice expired";
        if (from != null && from.sats < inv.sats) return "Insufficient balance";
        if (from != null) {
            debit(from, inv.sats, inv.memo, inv.hash, inv.bolt11);
            from.payments++;
        }
        credit(inv.payee, inv.sats, inv.memo, inv.hash, inv.bolt11);
        inv.paid.countDown();
        log("paid " + inv.sats + " sats to " + inv.payee.email + (from == null ? " from a voucher" : " from " + from.email));
        return null;
    }

    /** History rows as TxActivity reads them: [0] sats, >= 0 for a payment sent, < 0 for one received. */
    void debit(Account a, long sats, String memo, String hash, String bolt11) {
        a.sats -= sats;
        row(a, sats, memo, hash, bolt11);
    }

    void credit(Account a, long sats, String memo, String hash, String bolt11) {
        a.sats += sats;
        row(a, -sats, memo, hash, bolt11);
    }

    private void row(Account a, long signedSats, String memo, String hash, String bolt11) {
        a.balanceTs = now();
        a.txs.add(0, new JSONArray().put(signedSats)
                .put(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put(memo).put("0").put(hash).put(bolt11).put(0).put(0));
    }

    synchronized String withdrawal(Account from, long min, long max, String description, boolean card) {
        String k1 = hex(16);
        withdrawals.put(k1, new Withdrawal(from, min, max, description, card));
        return k1;
    }

    /** The LNURL-withdraw callback: pays the wallet's invoice pr within the link's bounds; null or the error. */
    synchronized String withdraw(String k1, String pr) {
        Withdrawal w = k1 == null ? null : withdrawals.get(k1);
        if (w == null || w.used) return "Unknown or used link";
        Invoice inv = invoice(pr);
        if (inv == null) return "Unknown invoice";
        if (inv.sats < w.min || inv.sats > w.max) return "Amount out of bounds";
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (w.card) {
            if (!day.equals(w.from.spentDay)) w.from.spentToday = 0;
            if (w.from.limDay > 0 && w.from.spentToday + inv.sats > w.from.limDay) return "Daily card limit reached";
        }
        String error = pay(w.from, pr);
        if (error != null) return error;
        w.used = true;
        if (w.card) {
            w.from.spentDay = day;
            w.from.spentToday += inv.sats;
        }
        return null;
    }
}
