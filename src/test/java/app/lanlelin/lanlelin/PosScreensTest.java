/*
 * Drives the point-of-sale screens against the wallet server held by ServerScreenTest. Each test
 * signs in a fresh account and stores its session id in the app's preferences, so the screen under
 * test talks to the server as that account. Keypad taps, clicks, and the share or browser intents
 * they start run through Robolectric, and replies that arrive on other threads are waited for with
 * Screens.await. Direct server queries with the same session then check what the screen caused,
 * such as the balance after a voucher is issued.
 */
package app.lanlelin.lanlelin;

import static app.lanlelin.lanlelin.Screens.await;
import static app.lanlelin.lanlelin.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.lanlelin.ui.AppUtils;

/** The point-of-sale screens: vouchers and invoices, the paycode, the transfer code, earn and spend. */
@RunWith(RobolectricTestRunner.class)
public class PosScreensTest extends ServerScreenTest {
    /**
     * The Robolectric application whose preferences the screens read, so a value set on it before
     * a screen is built is the value that screen sees.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The session of the account made by the latest account call, reused for direct server queries
     * such as the balance check.
     */
    String sid;

    /** A signed-in account; with a name it also has its Lightning address. */
    void account(String name, boolean address) throws Exception {
        // Screens.session signs in with the login code the server logged, so each name gets its
        // own new account.
        sid = Screens.session(server, name + "@mail.example");
        AppUtils.setPref(app, "sessionid", sid);
        // Without an address the account has only its session, which the paycode and transfer
        // error tests rely on.
        if (!address) return;
        // Registers the address on the server, then stores the full address locally, so the server
        // and the screen agree on it.
        Screens.get(server, "ac=18&sid=" + sid + "&addr=" + name);
        AppUtils.setPref(app, "mylnaddress", name + "@wallet.example");
    }

    /**
     * Fails the test with a cast or null error if the id is not a TextView on this screen.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the most recently shown dialog, so it must follow whatever opened the dialog
     * being checked.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Clicks run synchronously on the test thread, so the input display is already updated when
     * this returns.
     */
    static void keys(VoucherActivity pos, int... ids) {
        for (int id : ids) pos.findViewById(id).performClick();
    }

    /**
     * Reads the first item of the primary clip; fails with a NullPointerException if nothing has
     * been copied.
     */
    String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void voucherIsIssuedForTheFiatAmountAndShownAsQr() throws Exception {
        account("ann", false);
        // At 50,000 a bitcoin, 1.00 of fiat is 1/50,000 BTC, which is 2,000 satoshi, the amount
        // the title is checked for.
        AppUtils.setPref(app, "btcprice", "50000");
        VoucherActivity pos = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        pos.findViewById(R.id.voucher_copy).performClick();
        // The key ids count keypad positions, so b0 enters 1 and b9 enters 0: the digits 1, 0, 0
        // read as 1.00.
        keys(pos, R.id.b0, R.id.b9, R.id.b9);
        assertEquals("1.00", text(pos, R.id.textViewLongInput));
        pos.findViewById(R.id.buttonX).performClick();

        ImageView qr = pos.findViewById(R.id.qrimage);
        await(() -> qr.isShown() && qr.getDrawable() != null);
        String voucher = text(pos, R.id.voucher_subtitle_text);
        assertTrue(voucher.startsWith("LNURL"));
        assertTrue(text(pos, R.id.voucher_title_text).contains("2000 satoshi"));
        assertFalse(pos.findViewById(R.id.voucher_input_layout).isShown());
        // New accounts here start with 100,000 sats, so issuing the 2,000-sat voucher leaves
        // 98,000 at index 1 of the balance reply.
        assertEquals(98000, new JSONArray(Screens.get(server, "ac=8&sid=" + sid)).getInt(1));

        pos.findViewById(R.id.buttonCopyClose).performClick();
        // The copy button starts a chooser whose wrapped intent carries the voucher as its text.
        Intent share = shadowOf(pos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(voucher));
    }

    @Test
    public void posInvoiceTakesSatsAndExpiryAndIsShownAsQr() throws Exception {
        account("bob", false);
        VoucherActivity pos = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        pos.findViewById(R.id.b11).performClick();
        pos.findViewById(R.id.imageSwitch).performClick();
        pos.findViewById(R.id.b10).performClick();
        // In sats entry the same position rule applies: b1 b0 b9 b9 give 2, 1, 0, 0.
        keys(pos, R.id.b1, R.id.b0, R.id.b9, R.id.b9);
        assertEquals("2100", text(pos, R.id.textViewInput));
        pos.findViewById(R.id.buttonX).performClick();

        ImageView qr = pos.findViewById(R.id.qrimage);
        await(() -> qr.isShown() && qr.getDrawable() != null);
        assertEquals("Expires in 10 min", text(pos, R.id.statustext));
        // In a BOLT11 invoice 21u means 21 micro-bitcoin, which is 2,100 sats, matching the
        // entered amount.
        assertTrue(pos.invoice.startsWith("lnbc21u"));
    }

    @Test
    public void voucherErrorsAreShownAndNothingIsTaken() throws Exception {
        account("cat", false);
        VoucherActivity pos = Robolectric.buildActivity(VoucherActivity.class).setup().get();
        pos.findViewById(R.id.voucher_copy).performClick();
        pos.findViewById(R.id.imageSwitch).performClick();
        // A 1 followed by eight 0s would be 100,000,000; the ninth digit is refused, which leaves
        // 10,000,000 and raises the limit dialog.
        keys(pos, R.id.b0, R.id.b9, R.id.b9, R.id.b9, R.id.b9, R.id.b9, R.id.b9, R.id.b9, R.id.b9);
        // Lets the posted dialog appear before it is read.
        idle(10);
        assertEquals("10000000", text(pos, R.id.textViewInput));
        assertTrue(dialogText(R.id.dialog_text).startsWith(pos.getString(R.string.err_inpmax) + " 10,000,000"));

        // Expiring the session after the screen opened makes the issue request itself fail.
        server.expireSession(sid);
        pos.findViewById(R.id.buttonX).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.opMsgTxt) != null);
        assertEquals(pos.getString(R.string.msg_invalidsession), dialogText(R.id.opMsgTxt));
        // No QR drawable shows that the refused request issued nothing.
        assertNull(((ImageView) pos.findViewById(R.id.qrimage)).getDrawable());
    }

    @Test
    public void paycodeIsFetchedOnceThenServedFromTheCache() throws Exception {
        account("dan", true);
        PaycodeActivity first = Robolectric.buildActivity(PaycodeActivity.class).setup().get();
        // The first screen has no cached paycode, so it must wait for the server's reply.
        await(() -> first.qrImageView.getDrawable() != null);
        // The fetched paycode is stored under this preference, which is what the second screen
        // reads.
        String paycode = AppUtils.getPref(app, "mypaycode");
        assertTrue(paycode.startsWith("LNURL"));

        first.findViewById(R.id.sharebutton).performClick();
        Intent share = shadowOf(first).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(paycode));
        // The share also attaches a stream, and the test checks only that it is present.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        first.findViewById(R.id.addresstext).performClick();
        assertEquals("dan@wallet.example", clipboard());

        // With the server stopped, a QR on the new screen right after setup can only come from the
        // cached preference.
        server.stop();
        PaycodeActivity again = Robolectric.buildActivity(PaycodeActivity.class).setup().get();
        assertNotNull(again.qrImageView.getDrawable());
        assertEquals(paycode, again.paycode);
    }

    @Test
    public void paycodeWithoutAddressShowsTheServersText() throws Exception {
        account("eva", false);
        PaycodeActivity screen = Robolectric.buildActivity(PaycodeActivity.class).setup().get();
        // The server's reply arrives on another thread, so the dialog appears only after waiting.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No lightning address", dialogText(R.id.dialogtitle));
        // Nothing is cached when the server gives no paycode, so a later screen will ask again.
        assertNull(AppUtils.getPref(app, "mypaycode"));
    }

    @Test
    public void transferCodeIsShownCopiedAndContinuesInTheBrowser() throws Exception {
        account("fox", true);
        // The buyer extra opens the transfer screen in the mode that shows a code to copy.
        Intent buyer = new Intent(app, TransferActivity.class).putExtra("buyer", 1);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, buyer).setup().get();
        // The QR view becomes visible only once the server's code has arrived.
        await(() -> transfer.findViewById(R.id.qr_view).isShown());
        String code = text(transfer, R.id.invoice_text);
        assertTrue(code.startsWith("LNURL"));
        assertNotNull(((ImageView) transfer.findViewById(R.id.qr_view)).getDrawable());

        transfer.findViewById(R.id.send_invoice_button).performClick();
        assertEquals(code, clipboard());
        transfer.findViewById(R.id.continue_btn).performClick();
        Intent browser = shadowOf(transfer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Continue hands the server's page for this session to the browser as an ACTION_VIEW
        // intent.
        assertTrue(browser.getDataString().startsWith("https://wallet.example/satoshi/?ac=7&sid=" + sid));
    }

    @Test
    public void transferProblemIsShown() throws Exception {
        account("gil", false);
        // Built without the buyer extra and for an account with no address, this screen shows the
        // problem dialog instead of a code.
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(transfer.getString(R.string.buy_problem), dialogText(R.id.dialog_message));
        assertFalse(transfer.findViewById(R.id.qr_view).isShown());
    }

    @Test
    public void earnShowsTheReferralQrAndOpensListLinks() {
        // Both preferences are read when the screen is built; the share text ends with a referral
        // link made from the itrack value.
        AppUtils.setPref(app, "invite_enabled", "1");
        AppUtils.setPref(app, "itrack", "t42");
        EarnActivity earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
        assertNotNull(((ImageView) earn.findViewById(R.id.qrImage)).getDrawable());
        earn.findViewById(R.id.qrImage).performClick();
        Intent share = shadowOf(earn).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://wallet.example/ref/t42"));

        ListView list = earn.findViewById(R.id.listView);
        // Clicking position 0 opens the first row's link, the first field of content's first
        // entry.
        list.performItemClick(null, 0, 0);
        assertEquals(earn.content[0][0], shadowOf(earn).getNextStartedActivity().getDataString());
    }

    @Test
    public void spendListOpensTheTappedPlace() {
        SpendActivity spend = Robolectric.buildActivity(SpendActivity.class).setup().get();
        ListView list = spend.findViewById(R.id.spend_list);
        // The first item's first field is the URI that the started view intent carries.
        list.performItemClick(null, 0, 0);
        assertEquals(spend.items[0][0], shadowOf(spend).getNextStartedActivity().getDataString());
    }
}
