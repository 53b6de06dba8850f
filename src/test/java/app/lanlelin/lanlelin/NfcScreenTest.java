/*
 * Drives NFCActivity under Robolectric with NFC reported present and switched on, and with
 * NfcField's two shadows standing in for the tag hardware. The Before method opens a server
 * session for one user and saves its id, which tests reuse to ask the server directly (ac=10 for
 * the card codes, ac=33 for the limits) what the screen should show or has sent. The messages
 * helpers read the text of every shown dialog that has an alertDialogContent view, and most
 * assertions compare with the latest one. open builds the screen and waits until the pay-card
 * button and the per-payment limit field are filled, the state most tests start from.
 */
package app.lanlelin.lanlelin;

import static app.lanlelin.lanlelin.Screens.await;
import static app.lanlelin.lanlelin.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.lanlelin.ui.AppUtils;
import app.nfc.CardType;
import console.NfcField;

/**
 * The card screen: card codes and limits from the server, saving limits, the tip card, a card
 * held to it (console.NfcField presents the simulated NTAG 424 DNA or a Type 2 tag), the server's
 * failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NfcField.Link.class, NfcField.Frames.class})
public class NfcScreenTest extends ServerScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    // The session id opened in start, used both in the app's preferences and in the tests' own
    // server requests.
    String sid;

    @Before
    public void start() throws Exception {
        // Both the package manager feature and the adapter's enabled state are set, so the screen
        // finds a working NFC adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        sid = Screens.session(server, "amy@mail.example");
        AppUtils.setPref(app, "sessionid", sid);
    }

    static String text(View parent, int id) {
        // Takes a View so it can search the window's decor view as well as a dialog.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the message dialogs the screen showed, in order. */
    static List<String> messages() {
        List<String> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs without this content view are skipped, so only message dialogs are
            // collected.
            TextView content = d.findViewById(R.id.alertDialogContent);
            // The list covers every dialog shown during the test, across all activities built in
            // it, not just the current screen.
            if (content != null) shown.add(content.getText().toString());
        }
        return shown;
    }

    static String lastMessage() {
        List<String> shown = messages();
        // Null when no message dialog has been shown yet.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** The screen opened on a fresh install, once it has the card codes and the limits. */
    NFCActivity open(ActivityController<NFCActivity> screen) throws Exception {
        NFCActivity nfc = screen.setup().get();
        // Waits for both signs of a loaded screen: the pay-card button visible and a non-empty
        // per-payment limit.
        await(() -> nfc.payCardButton.getVisibility() == View.VISIBLE && nfc.txLimitInput.length() > 0);
        return nfc;
    }

    @Test
    public void openingFetchesTheCardCodesAndTheLimits() throws Exception {
        // With 60,000 a bitcoin, the default 10,000 sat limit is 10,000 / 100,000,000 × 60,000 =
        // 6.00, shown as "USD 6.00".
        AppUtils.setPref(app, "btcprice", "60000");
        NFCActivity nfc = open(Robolectric.buildActivity(NFCActivity.class));
        // Index 1 of the ac=10 reply is the pay-card code, index 2 the tip-card code and index 3
        // the value saved as nfckeyaes.
        JSONArray codes = new JSONArray(Screens.get(server, "ac=10&sid=" + sid));
        View root = nfc.getWindow().getDecorView();
        assertEquals(codes.getString(1), text(root, R.id.payCardURL));
        assertEquals(codes.getString(2), text(root, R.id.tipCardURL));
        assertEquals(View.VISIBLE, nfc.tipCardButton.getVisibility());
        assertEquals(codes.getString(3), AppUtils.readSetting(nfc, "nfckeyaes"));
        assertEquals("10000", nfc.txLimitInput.getText().toString());
        assertEquals("100000", nfc.dayLimitInput.getText().toString());
        assertEquals("5000", nfc.tipLimitInput.getText().toString());
        assertEquals("USD 6.00", nfc.txLimitView.getText().toString());
        assertEquals("5000", AppUtils.readSetting(nfc, "nfclimittip"));
    }

    @Test
    public void savingLimitsChecksThemSendsThemAndKeepsThemForTheNextVisit() throws Exception {
        NFCActivity nfc = open(Robolectric.buildActivity(NFCActivity.class));
        // A per-payment limit of 200,000 exceeds the 100,000 daily limit, so the screen refuses
        // locally and the server keeps its defaults.
        nfc.txLimitInput.setText("200000");
        nfc.confirmButton.performClick();
        idle(100);
        assertEquals(nfc.getString(R.string.msg_tx_over_day), lastMessage());
        assertEquals("[10000,100000,5000]", Screens.get(server, "ac=33&sid=" + sid));

        nfc.txLimitInput.setText("2000");
        nfc.dayLimitInput.setText("30000");
        nfc.tipLimitInput.setText("700");
        nfc.confirmButton.performClick();
        // The confirm button is disabled while the request is out and enabled again once the
        // success message shows.
        assertFalse(nfc.confirmButton.isEnabled());
        await(() -> nfc.getString(R.string.success).equals(lastMessage()) && nfc.confirmButton.isEnabled());
        assertEquals("[2000,30000,700]", Screens.get(server, "ac=33&sid=" + sid));

        // the next visit takes the codes and limits it keeps, without asking the server
        server.stop();
        NFCActivity again = Robolectric.buildActivity(NFCActivity.class).setup().get();
        idle(500);
        assertEquals("2000", again.txLimitInput.getText().toString());
        assertEquals("700", again.tipLimitInput.getText().toString());
        assertEquals(View.VISIBLE, again.payCardButton.getVisibility());
        // The latest message is still the earlier success, so the second visit showed no error
        // dialog, not even an unreachable-server one.
        assertEquals(nfc.getString(R.string.success), lastMessage());
    }

    @Test
    public void tipButtonSetsTheTipCard() throws Exception {
        NFCActivity nfc = open(Robolectric.buildActivity(NFCActivity.class));
        nfc.tipAmountButton.performClick();
        // The dialog's second button confirms the tip card; the tip button stays disabled until
        // the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogBTN2).performClick();
        assertFalse(nfc.tipAmountButton.isEnabled());
        await(() -> nfc.getString(R.string.success).equals(lastMessage()));
        // The server's last log line records the tip-card setting for this user.
        assertTrue(server.log().get(server.log().size() - 1).endsWith("tip card of amy@mail.example: tip=1"));
        assertTrue(nfc.tipAmountButton.isEnabled());
    }

    @Test
    public void writingAPayCardEndsInTheLibrarysLicenceRefusal() throws Exception {
        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class);
        NFCActivity nfc = open(screen);
        nfc.payCardButton.performClick();
        idle(500);
        // Pressing the pay-card button arms the screen to wait for a card before one is presented.
        assertTrue(nfc.awaitingRead);
        assertTrue(NfcField.present(screen));
        idle(100);
        // the card library's licence check refuses while the tag's type is found (no key exists)
        assertEquals("app.error.ChannelException: ", lastMessage());
    }

    @Test
    public void aType2CardIsWrittenAndScannedBehindTheDetectorsLicence() throws Exception {
        ActivityController<NFCActivity> screen = Robolectric.buildActivity(NFCActivity.class);
        NFCActivity nfc = open(screen);
        // The message expected each time a tag's type is looked up through the card library's
        // check.
        String refused = "app.error.ChannelException: ";
        nfc.payCardButton.performClick();
        idle(500);
        // the Type 2 detector's licence check refuses while the tag's type is found; behind it the
        // screen is handed the type a licensed detection gives
        assertTrue(NfcField.present(screen, "ntag215"));
        idle(100);
        assertEquals(refused, lastMessage());
        // The type is handed in directly, as a licensed detection would; the success message joins
        // tag_written_success and the pay label with a space.
        nfc.writeTagUri(CardType.NTAG215);
        idle(100);
        assertEquals(nfc.getString(R.string.tag_written_success) + " " + nfc.getString(R.string.pay), lastMessage());

        assertTrue(NfcField.present(screen, "ntag215"));
        idle(100);
        assertEquals(refused, lastMessage());
        // Reading back the written card reports the pay label, user_not_authorized, the 10,000 sat
        // limit with its unit, and the code from payCardURL.
        nfc.readTag(CardType.NTAG215);
        idle(100);
        String code = text(nfc.getWindow().getDecorView(), R.id.payCardURL);
        assertEquals(nfc.getString(R.string.pay) + "\n" + nfc.getString(R.string.user_not_authorized) + "\n\n"
                + nfc.getString(R.string.max_tx) + ": 10000 " + nfc.getString(R.string.nfc_switch_sat) + "\n\n" + code, lastMessage());

        // the code does not fit an Ultralight's 48 bytes (the message is stripped text)
        nfc.payCardButton.performClick();
        idle(500);
        assertTrue(NfcField.present(screen, "ultralight"));
        nfc.writeTagUri(CardType.ULTRALIGHT);
        idle(100);
        assertTrue(lastMessage().startsWith("exceptions.ApduException: "));
    }

    @Test
    public void anUnreachableServerOrAnExpiredSessionIsShown() throws Exception {
        AppUtils.setPref(app, "sessionid", "expired");
        NFCActivity nfc = Robolectric.buildActivity(NFCActivity.class).setup().get();
        // An expired session leads to two message dialogs, checked with contains because their
        // order is not fixed; the pay-card button stays hidden.
        await(() -> messages().size() == 2);
        assertTrue(messages().contains("Session expired"));
        assertTrue(messages().contains(nfc.getString(R.string.settings_server_error)));
        assertEquals(View.GONE, nfc.payCardButton.getVisibility());

        server.stop();
        Robolectric.buildActivity(NFCActivity.class).setup();
        // The count keeps rising across screens: the second screen, with the server stopped, adds
        // two more dialogs, the last being server_unreachable.
        await(() -> messages().size() == 4);
        assertEquals(nfc.getString(R.string.server_unreachable), lastMessage());
    }
}
