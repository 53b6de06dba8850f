/*
 * Robolectric tests for the history list and its detail screen, the offer search, the FAQ and the
 * web screen. Payments are made directly on the server with pay, so the history screen loads real
 * entries. Each test stores a session from Screens.session as sessionid and sets btcprice to
 * 60000, which fixes fiat amounts: 1500 sats at 60000 per bitcoin is 1500 × 60000 / 100000000 =
 * 0.90 USD.
 */
package app.lanlelin.lanlelin;

import static app.lanlelin.lanlelin.Screens.await;
import static app.lanlelin.lanlelin.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.lanlelin.ui.AppUtils;

/** The history and its detail, the offer search, the FAQ and the web page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ServerScreenTest {
    Application app = RuntimeEnvironment.getApplication();

    /** amy pays bob sats for memo; the payment hash. */
    String pay(String amy, String bob, int sats, String memo) throws Exception {
        // ac=3 makes bob an invoice for the amount and memo; the reply's item 2 is the invoice and
        // item 3 the payment hash, as the next lines read them.
        JSONArray invoice = new JSONArray(Screens.get(server, "sid=" + bob + "&ac=3&psats=" + sats + "&memo=" + memo));
        // ac=21 makes amy pay that invoice.
        Screens.get(server, "sid=" + amy + "&ac=21&inv=" + invoice.getString(2));
        return invoice.getString(3);
    }

    /** The history screen once its list is shown: the rows' texts. */
    List<String> history() throws Exception {
        TxActivity tx = Robolectric.buildActivity(TxActivity.class).setup().get();
        ListView list = tx.findViewById(R.id.listTx);
        // The adapter is set only once the history reply is handled, so its presence marks the
        // list as loaded.
        await(() -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row, whose row_text holds the shown
            // text.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_text)).getText().toString());
        }
        return rows;
    }

    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsTheServersPaymentsAndARowOpensItsDetail() throws Exception {
        String amy = Screens.session(server, "amy@mail.example");
        String hash = pay(amy, Screens.session(server, "bob@mail.example"), 1500, "coffee");
        AppUtils.setPref(app, "sessionid", amy);
        AppUtils.setPref(app, "btcprice", "60000");

        TxActivity tx = Robolectric.buildActivity(TxActivity.class).setup().get();
        ListView list = tx.findViewById(R.id.listTx);
        await(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Two rows for amy after one payment, with the coffee payment at row 0.
        assertEquals(2, rows.getCount());
        View row = rows.getView(0, null, list);
        String text = ((TextView) row.findViewById(R.id.row_text)).getText().toString();
        // Line one is the memo, line two the fiat and sats amounts (USD 0.90 as worked above,
        // 1,500 with a grouping comma); the time is the last line.
        assertTrue(text, text.startsWith("coffee\nUSD 0.90 \t SATS: 1,500\n"));

        row.performClick();
        Intent next = shadowOf(tx).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        ListAdapter items = ((ListView) detail.findViewById(R.id.listView)).getAdapter();
        // The row's last line is its time, which the detail's fourth item must end with.
        String time = text.substring(text.lastIndexOf('\n') + 1);
        assertEquals("SATS  1,500", items.getItem(0));
        assertEquals("USD 0.90", items.getItem(1));
        assertTrue(items.getItem(3).toString().endsWith(": " + time));
        assertEquals(detail.getString(R.string.tx_refid) + ": coffee", items.getItem(4));
        // Item 6 carries the payment hash returned by ac=3, tying the detail to that invoice.
        assertEquals(detail.getString(R.string.tx_txhash) + ": " + hash, items.getItem(6));
    }

    @Test
    public void savedHistoryIsShownOnlyWhileNotOlderThanTheBalance() throws Exception {
        String amy = Screens.session(server, "amy@mail.example");
        String bob = Screens.session(server, "bob@mail.example");
        pay(amy, bob, 1500, "coffee");
        AppUtils.setPref(app, "sessionid", amy);
        AppUtils.setPref(app, "btcprice", "60000");
        assertEquals(2, history().size());
        // txts is the time stamp saved with the cached history.
        String saved = AppUtils.getPref(app, "txts");

        pay(amy, bob, 700, "tea");
        // With balancets equal to txts the cache is not older than the balance, so the saved two
        // rows are shown and the tea payment is not.
        AppUtils.setPref(app, "balancets", saved);
        assertEquals(2, history().size());
        // One past txts makes the cache older than the balance, so the history is fetched again
        // and the newest payment, tea, comes first.
        AppUtils.setPref(app, "balancets", String.valueOf(Long.parseLong(saved) + 1));
        List<String> rows = history();
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("tea\n"));
    }

    @Test
    public void expiredSessionShowsTheServersTextAndNoList() throws Exception {
        String amy = Screens.session(server, "amy@mail.example");
        // The server now answers this session with an error whose text the screen shows in a
        // dialog.
        server.expireSession(amy);
        AppUtils.setPref(app, "sessionid", amy);
        AppUtils.setPref(app, "btcprice", "60000");
        TxActivity tx = Robolectric.buildActivity(TxActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Session expired", dialogText(R.id.dialog_text));
        assertNull(((ListView) tx.findViewById(R.id.listTx)).getAdapter());
        // A failed reply caches nothing: txs stays unset.
        assertNull(AppUtils.getPref(app, "txs"));
    }

    @Test
    public void offerSearchNeedsBalanceAndThreeLettersThenListsOffers() throws Exception {
        AppUtils.setPref(app, "sessionid", Screens.session(server, "amy@mail.example"));
        AppUtils.setPref(app, "myemail", "amy@mail.example");
        // 199 sats is refused and 200 passes, so 200 is the lowest balance the search accepts.
        AppUtils.setPref(app, "satsbalance", "199");
        RoboActivity poor = Robolectric.buildActivity(RoboActivity.class).setup().get();
        poor.searchInput.setText("EUR");
        poor.findViewById(R.id.buttonBtcRobo).performClick();
        idle(100);
        // Below that balance the dialog shows err_req_failed.
        assertEquals(poor.getString(R.string.err_req_failed), dialogText(R.id.opMsgTxt));

        AppUtils.setPref(app, "satsbalance", "200");
        RoboActivity robo = Robolectric.buildActivity(RoboActivity.class).setup().get();
        robo.searchInput.setText("EU");
        robo.findViewById(R.id.buttonBtcRobo).performClick();
        idle(100);
        // Two letters are too few for a search.
        assertEquals(robo.getString(R.string.err_search_limit), dialogText(R.id.opMsgTxt));

        robo.searchInput.setText("EUR");
        robo.findViewById(R.id.buttonBtcRobo).performClick();
        // Each search adds a term item and an offers item: EUR brings the list to two, then zelle
        // to four.
        await(() -> robo.items.size() == 2);
        robo.searchInput.setText("zelle");
        robo.findViewById(R.id.buttonBtcRobo).performClick();
        await(() -> robo.items.size() == 4);
        // robodata keeps the newest search first, as term then its offers joined by newlines, and
        // the input is cleared after a search.
        assertEquals("[\"zelle\",\"USD Zelle +2%\",\"EUR\",\"EUR SEPA +1%\\nEUR Revolut +2%\"]", AppUtils.getPref(app, "robodata"));
        assertEquals(4, robo.listView.getAdapter().getCount());
        assertEquals("", robo.searchInput.getText().toString());
    }

    @Test
    public void faqListsItsQuestionsWithAnswers() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // Seven entries, and the one at index 6 shows FAQ_Q_6 in upper case above FAQ_A_6.
        assertEquals(7, faq.faqList.getAdapter().getCount());
        View last = faq.faqList.getAdapter().getView(6, null, faq.faqList);
        assertEquals(faq.getString(R.string.FAQ_Q_6).toUpperCase(), ((TextView) last.findViewById(R.id.faq_q)).getText().toString());
        assertEquals(faq.getString(R.string.FAQ_A_6), ((TextView) last.findViewById(R.id.faq_a)).getText().toString());
    }

    @Test
    public void webScreenLoadsTheGivenPage() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("server", "https://service.example/privacy/");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The URL in the server extra is the page the WebView loads.
        assertEquals("https://service.example/privacy/", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
