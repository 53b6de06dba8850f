/*
 * Exercises paying between two accounts on the test server. The Before method opens sessions for a
 * payer and a payee, registers the name rob for the payee, and seeds the app's preferences as the
 * payer with a 100,000 sat balance and a 60,000 bitcoin price. invoice and balance ask the server
 * directly so tests can compare real balances after the screens act. send builds SendActivity from
 * an intent, next waits for and takes the next activity a screen starts, and keys drives
 * PayLnurlActivity's keypad; tests chain them, feeding the intent one screen starts into the next.
 */
package app.lanlelin.lanlelin;

import static app.lanlelin.lanlelin.Screens.await;
import static app.lanlelin.lanlelin.Screens.idle;
import static app.lanlelin.lanlelin.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lanlelin.ui.AppUtils;
import broadcast.LocalBroadcaster;

/** Paying: the send screen (scan, paste, link, broadcast), the LNURL-pay amount screen, friends. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends ServerScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Session ids of the paying and the paid account; the app itself runs as the payer.
     */
    String payer, payee;

    @Before
    public void start() throws Exception {
        payer = Screens.session(server, "pam@mail.example");
        payee = Screens.session(server, "rob@mail.example");
        Screens.get(server, "ac=18&addr=rob&sid=" + payee);
        // The app acts as the payer, so every screen's requests move the payer's funds.
        AppUtils.setPref(app, "sessionid", payer);
        AppUtils.setPref(app, "mylnaddress", "pam@wallet.example");
        AppUtils.setPref(app, "satsbalance", "100000");
        // The price drives fiat figures: 1,500 sats × 60,000 / 100,000,000 is USD 0.90.
        AppUtils.setPref(app, "btcprice", "60000");
    }

    /** An invoice of rob@wallet.example's, issued by the server. */
    String invoice(long sats) throws Exception {
        // Asks the server as the payee for an invoice with memo tea for the given sats; index 2 of
        // the reply is the invoice text.
        return new JSONArray(Screens.get(server, "ac=3&memo=tea&psats=" + sats + "&sid=" + payee)).getString(2);
    }

    long balance(String sid) throws Exception {
        // The ac=8 reply carries the account's balance at index 1, read from the server rather
        // than from the app's saved copy.
        return new JSONArray(Screens.get(server, "ac=8&sid=" + sid)).getLong(1);
    }

    static String dialogText(int id) {
        // Reads from the most recent dialog; throws if no dialog has been shown or it lacks that
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static SendActivity send(Intent intent) {
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    Intent next(Activity screen) throws InterruptedException {
        // peek is used while waiting so nothing is consumed; the get that follows removes the
        // intent, so a later call sees the next one.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Types the amount on the keypad; a final "!" submits it. */
    static void keys(PayLnurlActivity pay, String keys) {
        // Clearing first keeps digits from an earlier call from running into the new amount.
        pay.findViewById(R.id.button_clear).performClick();
        for (char c : keys.toCharArray()) {
            // Each digit maps to the button whose id name is "button_" plus that character, looked
            // up at run time.
            pay.findViewById(c == '!' ? R.id.submitButton : pay.getResources().getIdentifier("button_" + c, "id", pay.getPackageName())).performClick();
        }
        // Lets toasts and dialogs posted by the keypad appear before the caller asserts.
        idle(10);
    }

    @Test
    public void scannedInvoiceIsConfirmedPaidAndMovesTheBalance() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SendActivity send = send(new Intent(app, SendActivity.class));
        // Robolectric's fake surface never reports itself created, so each registered callback is
        // called by hand to let the screen act as if the preview exists.
        for (SurfaceHolder.Callback c : shadowOf(send.previewView).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(send.previewView.getHolder());
        // The scanned text is the invoice uppercased with a lightning: prefix; scan returns true
        // once a screen has taken it.
        assertTrue(camera.CameraSource.scan("lightning:" + invoice(1500).toUpperCase()));
        assertEquals("Amount to pay: 1,500 sats\nUSD 0.90", dialogText(R.id.dialog_message));

        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        await(() -> send.readyFlag);
        assertEquals(send.getString(R.string.lbl_success) + "\n1500 sats", ((TextView) send.findViewById(R.id.tv_why)).getText().toString());
        // Both accounts started at 100,000: the payer drops by 1,500 to 98,500 and the payee rises
        // to 101,500.
        assertEquals(98_500, balance(payer));
        assertEquals(101_500, balance(payee));
    }

    @Test
    public void invoiceArrivesByPasteLinkOrBroadcast() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SendActivity send = send(new Intent(app, SendActivity.class));
        // The retry button pastes from the clipboard: empty gives err_clipboard_empty, non-invoice
        // text gives lbl_invalid_invoice, and an invoice opens the amount dialog.
        send.findViewById(R.id.retry_button).performClick();
        idle(10);
        assertEquals(send.getString(R.string.err_clipboard_empty), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"));
        send.findViewById(R.id.retry_button).performClick();
        idle(10);
        assertEquals(send.getString(R.string.lbl_invalid_invoice), ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("", invoice(300)));
        send.findViewById(R.id.retry_button).performClick();
        assertTrue(dialogText(R.id.dialog_message).contains(" 300 sats"));

        // A local broadcast named got_invoice with an invoice extra reaches the open send screen
        // the same way.
        LocalBroadcaster.getInstance(app).sendBroadcast(new Intent("got_invoice").putExtra("invoice", invoice(400)));
        idle(10);
        assertTrue(dialogText(R.id.dialog_message).contains(" 400 sats"));

        // An invoice in the launch_intent_invoice extra is shown as soon as the screen is built.
        send(new Intent(app, SendActivity.class).putExtra("launch_intent_invoice", invoice(500)));
        assertTrue(dialogText(R.id.dialog_message).contains(" 500 sats"));
    }

    @Test
    public void lightningAddressIsPaidThroughTheAmountScreenAndBecomesAFriend() throws Exception {
        Intent request = next(send(new Intent(app, SendActivity.class).putExtra("launch_intent_lnaddress", "rob@wallet.example")));
        assertEquals(PayLnurlActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("rob@wallet.example", request.getStringExtra("ident"));
        // The address's pay request allows 1 to 10,000,000 sats.
        assertEquals(1, request.getIntExtra("min", 0));
        assertEquals(10_000_000, request.getIntExtra("max", 0));
        // The LNURL of the same address leads to the same pay request.
        String lnurl = new JSONArray(Screens.get(server, "ac=14&sid=" + payee)).getString(1);
        Intent decoded = next(send(new Intent(app, SendActivity.class).putExtra("launch_intent_lnurl", lnurl)));
        assertEquals(request.getStringExtra("callback"), decoded.getStringExtra("callback"));

        PayLnurlActivity pay = Robolectric.buildActivity(PayLnurlActivity.class, request).setup().get();
        // The amount screen opens showing the minimum, 1.
        assertEquals("1", pay.satsAmountView.getText().toString());
        keys(pay, "250!");
        Intent paying = next(pay);
        assertEquals(SendActivity.class.getName(), paying.getComponent().getClassName());
        // Submitting 250 starts SendActivity with lnurl_amount 250 and saves the address as the
        // only friend.
        assertEquals(250, paying.getIntExtra("lnurl_amount", 0));
        assertEquals("rob@wallet.example", AppUtils.getPref(app, "friends"));

        SendActivity send = send(paying);
        await(() -> send.readyFlag);
        // Paying the request moves 250 sats: the payee goes from 100,000 to 100,250.
        assertEquals(100_250, balance(payee));
    }

    @Test
    public void friendsAreListedPaidAndNoted() throws Exception {
        // Friends are stored comma-separated, each an address with an optional note after '|'.
        AppUtils.setPref(app, "friends", "rob@wallet.example|lunch,zed@wallet.example");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        ListView list = friends.findViewById(R.id.friendsListView);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        // A row shows the address, then its note on the next line.
        assertEquals("rob@wallet.example\nlunch", ((TextView) row.findViewById(R.id.row_text)).getText().toString());
        row.findViewById(R.id.row_text).performClick();
        assertEquals("rob@wallet.example", next(friends).getStringExtra("ident"));

        // Clicking the row layout, not its text, opens the note editor filled with the current
        // note.
        row.findViewById(R.id.row_layout).performClick();
        assertEquals("lunch", dialogText(R.id.note_input));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.note_input)).setText("din|ner");
        ShadowDialog.getLatestDialog().findViewById(R.id.note_ok).performClick();
        assertEquals("rob@wallet.example|dinner,zed@wallet.example", AppUtils.getPref(app, "friends"));

        EditText field = friends.findViewById(R.id.friends_text_field);
        // A bare name without a domain is refused with msg_invalid; a full address opens the
        // amount screen.
        field.setText("rob");
        friends.findViewById(R.id.ok_button).performClick();
        idle(10);
        assertEquals(friends.getString(R.string.msg_invalid), ShadowToast.getTextOfLatestToast());
        field.setText("rob@wallet.example");
        friends.findViewById(R.id.ok_button).performClick();
        assertEquals(PayLnurlActivity.class.getName(), next(friends).getComponent().getClassName());
    }

    @Test
    public void sendRefusesWhatItCannotPay() throws Exception {
        AppUtils.setPref(app, "satsbalance", "1000");
        // A 1,500 sat invoice against a saved balance of 1,000 gives small_balance and closes the
        // screen.
        SendActivity poor = send(new Intent(app, SendActivity.class).putExtra("launch_intent_invoice", invoice(1500)));
        idle(10);
        assertEquals(poor.getString(R.string.small_balance), dialogText(R.id.dialog_text));
        assertTrue(poor.isFinishing());

        // This invoice has no amount, so the screen shows expired_invoice text and closes.
        SendActivity noAmount = send(new Intent(app, SendActivity.class).putExtra("launch_intent_invoice", "lnbc1pvjluez"));
        idle(10);
        assertTrue(dialogText(R.id.dialog_text).startsWith(noAmount.getString(R.string.expired_invoice)));
        assertTrue(noAmount.isFinishing());

        // The server doesn't know this invoice: its message is shown, and OK closes the screen.
        SendActivity unknown = send(new Intent(app, SendActivity.class).putExtra("launch_intent_invoice", "lnbc5u1pvjluez"));
        // The first OK confirms the payment; the server's refusal then arrives as a second dialog,
        // whose OK closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        await(() -> "Unknown invoice".equals(dialogText(R.id.dialog_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertTrue(unknown.isFinishing());
        // The refused payment leaves the payer's server balance at 100,000.
        assertEquals(100_000, balance(payer));
    }

    @Test
    public void retryReplyOffersToPayAgain() throws Exception {
        SendActivity send = send(new Intent(app, SendActivity.class).putExtra("launch_intent_invoice", invoice(700)));
        // A reply to request 21 with code 2 and a message is handed in directly; the screen offers
        // to pay again with that message as description.
        send.handleResponse(21, "[2, \"No route yet\"]");
        idle(10);
        assertEquals("No route yet", dialogText(R.id.tv_description));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        await(() -> send.readyFlag);
        // Paying again through btn_action completes the 700 sat payment.
        assertEquals(100_700, balance(payee));
    }

    @Test
    public void amountScreenChecksBoundsAndTheInvoiceItGets() throws Exception {
        String callback = "https://wallet.example/satoshi/lnurlp/rob";
        Intent request = new Intent(app, PayLnurlActivity.class).putExtra("min", 100).putExtra("max", 1000)
                .putExtra("ident", "rob@wallet.example").putExtra("callback", callback);
        // The balance, 2,000, sits above the service's maximum of 1,000, so the two limits give
        // different messages.
        AppUtils.setPref(app, "satsbalance", "2000");
        PayLnurlActivity pay = Robolectric.buildActivity(PayLnurlActivity.class, request).setup().get();
        // 50 is under the minimum and 1,500 over the maximum; 3,000 exceeds both, and the balance
        // message wins, showing the balance 2,000.
        String[][] refused = {{"50", "Min 100 sats"}, {"1500", "Max 1,000 sats"}, {"3000", pay.getString(R.string.err_max_amount) + " 2,000"}};
        for (String[] amount : refused) {
            keys(pay, amount[0] + "!");
            assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
        }
        // The eighth digit would make 12,345,678, over the 10,000,000 ceiling, so it is refused
        // with a toast and the field keeps 1,234,567.
        keys(pay, "12345678");
        assertEquals("Max 10,000,000 sats", ShadowToast.getTextOfLatestToast());
        assertEquals("1234567", pay.satsAmountView.getText().toString());
        // In fiat, USD 1.00 at 60,000 a bitcoin is 1,667 sats: above the service's maximum.
        pay.toggleIcon.performClick();
        keys(pay, "100!");
        assertEquals("1.00", pay.fiatAmountView.getText().toString());
        assertEquals("Max 1,000 sats", ShadowToast.getTextOfLatestToast());

        // A service answering with an invoice for another amount: the payment doesn't start.
        request.putExtra("callback", callback + "?amount=999000");
        PayLnurlActivity other = Robolectric.buildActivity(PayLnurlActivity.class, request).setup().get();
        keys(other, "500!");
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(other.getString(R.string.msg_amount_mismatch) + " 999", dialogText(R.id.dialog_message_yesno));
        // After the mismatch nothing is started and no friend is saved.
        assertNull(started(other));
        assertNull(AppUtils.getPref(app, "friends"));

        // A callback for a name the server doesn't know gets its "Unknown address" message in a
        // yes/no dialog, and the screen stays open.
        request.putExtra("callback", "https://wallet.example/satoshi/lnurlp/nobody");
        PayLnurlActivity unknown = Robolectric.buildActivity(PayLnurlActivity.class, request).setup().get();
        keys(unknown, "500!");
        await(() -> "Unknown address".equals(dialogText(R.id.dialog_message_yesno)));
        assertFalse(unknown.isFinishing());
    }
}
