/*
 * Tests the receiving side of the app against the wallet server: the amount screen that hands off
 * to the invoice screen, scanning on that amount screen, card taps, and LNURL-withdraw. Most tests
 * sign in a receiving account and make a second account on the server. That second account pays,
 * makes invoices or vouchers, or owns a card, so both ends of a payment can be checked through
 * direct server queries. Camera frames and NFC tags are simulated: the preview surface callbacks
 * are fired by hand, and tags are built as mock NDEF tags. Screens.await bridges replies that
 * arrive on network threads back to the main looper.
 */
package app.lanlelin.lanlelin;

import static app.lanlelin.lanlelin.Screens.await;
import static app.lanlelin.lanlelin.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import app.lanlelin.ui.AppUtils;

/** Receiving: the amount screen, the invoice screen with its payment event and card taps, LNURL-withdraw. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveScreensTest extends ServerScreenTest {
    /**
     * The Robolectric application whose preferences and system services the screens use.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** Signs in a new account on the server and saves its session as the app's. */
    String account(String email) throws Exception {
        // Each call creates a fresh account, so balances start from the same amount in every test.
        String sid = Screens.session(server, email);
        AppUtils.setPref(app, "sessionid", sid);
        return sid;
    }

    /**
     * Fails the test if the id is not a TextView on the given screen.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void invoiceIsShownAndItsPaymentArrives() throws Exception {
        account("rae@mail.example");
        String payer = Screens.session(server, "pat@mail.example");
        // The memo travels under the key "&memo=" exactly as the screen reads it.
        Intent intent = new Intent(app, ReceiveActivity.class).putExtra("receivesats", "1500").putExtra("&memo=", "tea");
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();
        // invoice is set from the server's reply on another thread, so the test waits for it.
        await(() -> receive.invoice != null);
        // Lets the screen's delayed posts run, after which the QR view is visible.
        idle(1100);
        assertEquals(View.VISIBLE, receive.findViewById(R.id.lnurlQr).getVisibility());
        String bolt11 = receive.invoice;
        assertEquals(bolt11, text(receive, R.id.hinttext));
        // Cancel stops waiting and Done waits again.
        tap(receive, R.id.cancelbutton);
        assertEquals(View.VISIBLE, receive.doneButton.getVisibility());
        assertEquals(View.INVISIBLE, receive.cancelButton.getVisibility());
        tap(receive, R.id.donebutton);
        assertEquals(View.VISIBLE, receive.cancelButton.getVisibility());
        // The payer pays the invoice directly on the server; the reply confirms 1,500 sats were
        // sent.
        assertEquals("[1,\"1500\"]", Screens.get(server, "ac=21&sid=" + payer + "&inv=" + bolt11));
        // The screen learns of the payment only from the server, so the test waits for the done
        // button to appear.
        await(() -> receive.findViewById(R.id.donereceivebutton).getVisibility() == View.VISIBLE);
        assertEquals("Received\n1500 sats", text(receive, R.id.statustext));
    }

    @Test
    public void refusedInvoiceRequestShowsTheReasonAndCloses() throws Exception {
        // The session is expired before the screen is built, so its first invoice request is
        // refused.
        server.expireSession(account("liv@mail.example"));
        Intent intent = new Intent(app, ReceiveActivity.class).putExtra("receivesats", "1500");
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Session expired", dialogText(R.id.dialogtitle));
        // Confirming the dialog is what finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.doitbutton).performClick();
        assertTrue(receive.isFinishing());
    }

    /**
     * Clicks each id in order on the test thread.
     */
    static void tap(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    /**
     * Reads from the most recently shown dialog, so it must follow whatever opened it.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * The balance reply is a JSON array whose index 1 holds the balance.
     */
    long balance(String sid) throws Exception {
        return new JSONArray(Screens.get(server, "ac=8&sid=" + sid)).getLong(1);
    }

    @Test
    public void amountAndMemoGoToTheInvoiceScreenWithinRange() throws Exception {
        AppUtils.setPref(app, "btcprice", "60000");
        ReceivingActivity receiving = Robolectric.buildActivity(ReceivingActivity.class).setup().get();
        // Fiat entry first: 1.50 at 60,000 a bitcoin is 2,500 sats.
        tap(receiving, R.id.key0, R.id.key4, R.id.key9);
        assertEquals("1.50", text(receiving, R.id.primaryDisplay));
        ((TextView) receiving.findViewById(R.id.editMemo)).setText("tea");
        // On this screen buttonClearAmount submits the amount and starts ReceiveActivity.
        tap(receiving, R.id.buttonClearAmount);
        Intent next = shadowOf(receiving).getNextStartedActivity();
        assertEquals(ReceiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2500", next.getStringExtra("receivesats"));
        assertEquals("tea", next.getStringExtra("&memo="));

        // Sats entry: 4 is under the minimum of 5, and a ninth digit over 10,000,000 is refused.
        tap(receiving, R.id.manualSwap2, R.id.key3, R.id.buttonClearAmount);
        // Lets the posted toast show before it is read.
        idle(10);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 5 "));
        // Below the minimum, no invoice screen is started.
        assertEquals(null, shadowOf(receiving).getNextStartedActivity());
        // Removing the 4 leaves an empty amount for the next entry.
        tap(receiving, R.id.keyDelete);
        for (int i = 0; i < 8; i++) tap(receiving, R.id.key0);
        idle(10);
        // Seven taps give 1,111,111; an eighth 1 would make 11,111,111, over 10,000,000, so it is
        // refused and raises the limit dialog.
        assertEquals("1111111", text(receiving, R.id.secondaryDisplay));
        assertTrue(dialogText(R.id.dialog_text).contains("10,000,000"));
    }

    /** Opens the camera of the receiving screen (the platform creates its preview surface). */
    static void openCamera(Application app, ReceivingActivity receiving) {
        // Granting the permission first lets the scanner open without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(receiving, R.id.buttonScannerBack);
        SurfaceView preview = receiving.findViewById(R.id.scannerCamera);
        // Calls surfaceCreated on every callback the screen registered, as a real surface would on
        // creation, so the screen's camera start-up runs.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(preview.getHolder());
    }

    @Test
    public void scannedInvoiceIsConfirmedAndHandedToTheSendScreen() throws Exception {
        String other = Screens.session(server, "oli@mail.example");
        // The other account makes a 2,100-sat invoice, whose string is at index 2 of the reply.
        String bolt11 = new JSONArray(Screens.get(server, "ac=3&psats=2100&sid=" + other)).getString(2);
        // A stored balance of 5,000 covers the 2,100 sats, so confirming goes on to the send
        // screen.
        AppUtils.setPref(app, "satsbalance", "5000");
        ReceivingActivity receiving = Robolectric.buildActivity(ReceivingActivity.class).setup().get();
        openCamera(app, receiving);
        // The scan is expected to be accepted, and the confirmation dialog then names the amount.
        assertTrue(camera.CameraSource.scan(bolt11));
        assertTrue(dialogText(R.id.tv_description).contains(" 2100 "));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        Intent send = shadowOf(receiving).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(bolt11, send.getStringExtra("lnurl_invoice"));
        // The amount reaches the send screen as an int extra next to the invoice string.
        assertEquals(2100, send.getIntExtra("lnurl_amount", 0));

        // Above the balance, the error is shown over the screen, which stays.
        AppUtils.setPref(app, "satsbalance", "2000");
        ReceivingActivity poor = Robolectric.buildActivity(ReceivingActivity.class).setup().get();
        openCamera(app, poor);
        camera.CameraSource.scan(bolt11);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        idle(10);
        assertEquals(poor.getString(R.string.err_insufficient), dialogText(R.id.dialog_text));
        assertFalse(poor.isFinishing());

        // A Lightning address is looked up after the same confirmation; other codes are refused.
        Screens.get(server, "ac=18&addr=oli&sid=" + other);
        ReceivingActivity second = Robolectric.buildActivity(ReceivingActivity.class).setup().get();
        openCamera(app, second);
        // A string that is neither an invoice nor an address only raises the QR error toast.
        camera.CameraSource.scan("hello");
        idle(10);
        assertEquals(second.getString(R.string.qrCodeError), ShadowToast.getTextOfLatestToast());
        camera.CameraSource.scan("oli@wallet.example");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        // The address lookup goes through the server, so the started screen appears only after its
        // reply.
        await(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent pay = shadowOf(second).getNextStartedActivity();
        assertEquals(PayLnurlActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("oli@wallet.example", pay.getStringExtra("ident"));
    }

    @Test
    public void scannedVoucherIsWithdrawnIntoTheWallet() throws Exception {
        String me = account("vic@mail.example");
        String maker = Screens.session(server, "max@mail.example");
        // The maker issues a 700-sat voucher, whose string is at index 1 of the reply.
        String voucher = new JSONArray(Screens.get(server, "ac=31&psats=700&sid=" + maker)).getString(1);
        ReceivingActivity receiving = Robolectric.buildActivity(ReceivingActivity.class).setup().get();
        openCamera(app, receiving);
        // A lightning: prefix on the scanned voucher is accepted.
        assertTrue(camera.CameraSource.scan("lightning:" + voucher));
        await(() -> shadowOf(receiving).peekNextStartedActivity() != null);
        Intent intent = shadowOf(receiving).getNextStartedActivity();
        assertEquals(WithdrawLnurlActivity.class.getName(), intent.getComponent().getClassName());
        // The withdraw screen receives the voucher's 700 sats as its maximum.
        assertEquals(700, intent.getIntExtra("max", 0));

        WithdrawLnurlActivity withdraw = Robolectric.buildActivity(WithdrawLnurlActivity.class, intent).setup().get();
        assertEquals("700", text(withdraw, R.id.txt_amount));
        tap(withdraw, R.id.btn_withdraw);
        await(() -> withdraw.findViewById(R.id.vid_promo).getVisibility() == View.VISIBLE);
        // The withdrawer's new account holds 100,000 sats, so taking the 700 gives 100,700.
        assertEquals(100_700, balance(me));
    }

    /** A card held to the phone in reader mode, its NDEF message holding the URI. */
    static void tapCard(Activity screen, String uri) throws Exception {
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(screen));
        // The screen must have put the adapter into reader mode before a tag can reach it.
        assertTrue(nfc.isInReaderMode());
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(NdefRecord.createUri(uri)));
        // Ndef.get needs these extras to build the NDEF technology on the mock tag, alongside the
        // message itself.
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 254);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_4);
        Tag tag = Tag.createMockTag(new byte[7], new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 0);
        // The platform delivers reader-mode tags off the main thread, so the tag is dispatched
        // from its own thread and joined, which returns after the screen's callback has run.
        Thread service = new Thread(() -> nfc.dispatchTagDiscovered(tag), "nfc");
        service.start();
        service.join();
    }

    @Test
    public void cardTappedOnTheInvoiceScreenPaysIt() throws Exception {
        account("ann@mail.example");
        String payer = Screens.session(server, "bob@mail.example");
        // The payer's card link is at index 1 of the reply.
        String card = new JSONArray(Screens.get(server, "ac=10&sid=" + payer)).getString(1);
        // The feature and the enabled adapter must be set before the screen is built so it can
        // enter reader mode.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        Intent intent = new Intent(app, ReceiveActivity.class).putExtra("receivesats", "800");
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();
        await(() -> receive.invoice != null);
        // Lets the screen's delayed posts run before the card is tapped.
        idle(1100);
        tapCard(receive, "https://wallet.example/about");
        // A tag with an unrelated URI is ignored, and the screen stays idle.
        assertFalse(receive.busy);
        tapCard(receive, card);
        await(() -> receive.findViewById(R.id.donereceivebutton).getVisibility() == View.VISIBLE);
        // The payer's 100,000 sats less the 800 invoiced gives 99,200.
        assertEquals(99_200, balance(payer));
    }

    @Test
    public void cardLinkOpensTheWithdrawScreenWhichKeepsItsBoundsAndShowsARefusal() throws Exception {
        account("cat@mail.example");
        String owner = Screens.session(server, "dan@mail.example");
        String card = new JSONArray(Screens.get(server, "ac=10&sid=" + owner)).getString(1);
        // A card link passed in this extra makes the amount screen forward straight to the
        // withdraw screen.
        Intent link = new Intent(app, ReceivingActivity.class).putExtra("launch_intent_lnurlw", card);
        ReceivingActivity receiving = Robolectric.buildActivity(ReceivingActivity.class, link).setup().get();
        await(() -> shadowOf(receiving).peekNextStartedActivity() != null);
        Intent intent = shadowOf(receiving).getNextStartedActivity();
        // The card's withdraw bound reaches the withdraw screen as 10,000.
        assertEquals(10_000, intent.getIntExtra("max", 0));

        WithdrawLnurlActivity withdraw = Robolectric.buildActivity(WithdrawLnurlActivity.class, intent).setup().get();
        tap(withdraw, R.id.btn_0, R.id.btn_decimal, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_withdraw);
        idle(10);
        // The first entry is over the card's 10,000 bound, so it only raises the toast naming that
        // bound.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 10000 "));
        tap(withdraw, R.id.btn_0, R.id.btn_2, R.id.btn_9, R.id.btn_withdraw);
        await(() -> withdraw.findViewById(R.id.vid_promo).getVisibility() == View.VISIBLE);
        // The second entry withdraws 30 sats from the card owner's account, taking it from 100,000
        // to 99,970.
        assertEquals(99_970, balance(owner));

        // The same link a second time: its callback refuses it.
        WithdrawLnurlActivity again = Robolectric.buildActivity(WithdrawLnurlActivity.class, intent).setup().get();
        tap(again, R.id.btn_withdraw);
        // Waits until the refusal dialog is showing with the callback's message.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(R.id.opMsgTxt).equals("Unknown or used link"));
    }
}
