/*
 * Drives the start, login and home screens under Robolectric against the test server from
 * ServerScreenTest. Each test seeds preferences through AppUtils to put the app in one state, then
 * builds the activity. The account helper writes the four preferences a finished sign-up leaves,
 * using Screens to open a session and read the mailed code, so most tests start signed in.
 * Assertions check which screen was started (Screens.started), what views show, or what the server
 * records, with idle and await letting background replies arrive first.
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

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lanlelin.ui.AppUtils;

/** The start and the home screen: routing, sign-in, the sync and what it carries, deep links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerScreenTest {
    /**
     * The Robolectric application context; preferences written through it before an activity is
     * built are the ones that activity then reads.
     */
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // The field is static, so it is reset after every test rather than left for the next test
        // to start from.
        base.ThemeDelegate.nightMode = -100;
    }

    static String text(MainActivity main, int id) {
        // Casts the found view, so the id must name a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A signed-in account with its address, as the login and address screens leave it. */
    void account(String email) throws Exception {
        // The four preferences together make MainActivity treat the account as signed in with an
        // address chosen.
        AppUtils.setPref(app, "myemail", email);
        AppUtils.setPref(app, "sessionid", Screens.session(server, email));
        // Stores whatever code the server last mailed, the same value the renewal test relies on
        // when the session is removed.
        AppUtils.setPref(app, "mycode", Screens.mailedCode(server));
        AppUtils.setPref(app, "mylnaddress", email.replaceAll("@.*", "") + "@wallet.example");
    }

    @Test
    public void freshInstallGoesToOnboarding() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no preferences at all, the home screen hands over to onboarding and closes itself.
        assertEquals(OnboardActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedSessionShowsTheHomeScreenWithTheSavedBalance() {
        AppUtils.setPref(app, "myemail", "amy@mail.example");
        AppUtils.setPref(app, "mylnaddress", "amy@wallet.example");
        AppUtils.setPref(app, "sessionid", "s1");
        // The balance is kept as a plain digit string; the view is expected to show it grouped, as
        // "12,345".
        AppUtils.setPref(app, "satsbalance", "12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null means no other screen was started: the saved session and address are enough for the
        // home screen to stay.
        assertNull(started(main));
        // endsWith allows for whatever text the view puts before the number.
        assertTrue(text(main, R.id.sats_balance).endsWith("12,345"));
        assertTrue(main.findViewById(R.id.sats_balance).isShown());
        assertEquals("amy@wallet.example", text(main, R.id.address_label));
        View drawer = main.findViewById(R.id.nav_view);
        // The navigation drawer starts closed and opens only through the drawer button.
        assertFalse(drawer.isShown());
        main.findViewById(R.id.drawer_button).performClick();
        assertTrue(drawer.isShown());
        assertEquals("amy@mail.example", text(main, R.id.nav_email));
    }

    @Test
    public void signUpMailsACodeAndItsDigitsOpenASession() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Pressing next with the email field still empty gives the msg_error toast; idle lets the
        // posted toast appear.
        login.findViewById(R.id.next_button).performClick();
        idle(10);
        assertEquals(login.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.email_input)).setText("ben@mail.example");
        login.findViewById(R.id.next_button).performClick();
        // The resend button turning visible marks the moment the code request has been answered,
        // after which the dialog that came with it is dismissed.
        await(() -> login.findViewById(R.id.resend_button).getVisibility() == View.VISIBLE);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // A wrong code is refused with msg_enter_code but still saved as mycode, and the login
        // screen stays open.
        typeCode(login, "000000");
        await(() -> login.getString(R.string.msg_enter_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("000000", AppUtils.getPref(login, "mycode"));

        // The real code finishes the login screen, starts the home screen and saves the email and
        // a non-empty session id.
        typeCode(login, Screens.mailedCode(server));
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("ben@mail.example", AppUtils.getPref(login, "myemail"));
        assertFalse(AppUtils.isEmpty(AppUtils.getPref(login, "sessionid")));

        // No address yet: the home screen sends the new account to choose one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AddressActivity.class.getName(), started(main));
    }

    static void typeCode(LoginActivity login, String code) {
        int[] fields = {R.id.ticket_digit1, R.id.ticket_digit2, R.id.ticket_digit3, R.id.ticket_digit4, R.id.ticket_digit5, R.id.ticket_digit6};
        // Puts one character in each of the six digit fields in order; a code shorter than six
        // characters makes substring throw.
        for (int i = 0; i < 6; i++) ((EditText) login.findViewById(fields[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void lostSessionIsRenewedWithTheSavedCode() throws Exception {
        account("cid@mail.example");
        // Removing only the session leaves the email and saved code, which the home screen uses to
        // obtain a new session from the server.
        AppUtils.removePref(app, "sessionid");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passes once the session preference is non-empty again.
        await(() -> !AppUtils.isEmpty(AppUtils.getPref(app, "sessionid")));
    }

    @Test
    public void syncBringsBalanceFlagsAndTheServersMessage() throws Exception {
        account("dee@mail.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the sync's background work time to reach the server before polling for its
        // results.
        idle(600);
        // The server's reply sets the shown balance to 100,000, the buy_enabled flag to "1" and a
        // message line.
        await(() -> text(main, R.id.sats_balance).endsWith("100,000"));
        await(() -> "1".equals(AppUtils.getPref(main, "buy_enabled")));
        await(() -> main.findViewById(R.id.messageText).getVisibility() == View.VISIBLE);
        assertEquals("Welcome! Your wallet is ready.", text(main, R.id.messageText));
        // Clicking the message opens WebActivity with the server's address passed as the "server"
        // extra.
        main.findViewById(R.id.messageText).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://wallet.example/", web.getStringExtra("server"));
    }

    @Test
    public void giftIsShownThenClaimedAndGone() throws Exception {
        account("eli@mail.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(600);
        // the reply's thread counts the gift, then posts the icon 2200 ms on
        await(() -> {
            // Each poll first runs the main looper for 100 ms, so the icon posted 2200 ms after
            // the reply can appear.
            idle(100);
            return main.lnAddressCopyIcon.getVisibility() == View.VISIBLE;
        });

        // Set to zero before the icon is clicked; with it the gift dialog is expected to show the
        // claim button.
        main.giftExpirySeconds = 0;
        main.lnAddressCopyIcon.performClick();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.btn_claim), ((TextView) gift.findViewById(R.id.gift_button)).getText().toString());
        gift.findViewById(R.id.gift_button).performClick();
        // The server, polled with ac=6 and the session, answers "[1]" once the claim has reached
        // it.
        await(() -> "[1]".equals(Screens.poll(server, "ac=6&sid=" + AppUtils.getPref(app, "sessionid"))));

        // A stale gift message is saved so that checking again asks the server, which now has no
        // gift: the no-gift toast shows and the icon is hidden.
        AppUtils.setPref(main, "giftmessage", "old gift");
        main.checkGiftOnLaunch();
        await(() -> main.getString(R.string.msg_no_gift).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, main.lnAddressCopyIcon.getVisibility());
    }

    @Test
    public void newerRequiredVersionOffersTheUpdate() throws Exception {
        account("fay@mail.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reply is handed in directly rather than fetched; its second element, 500, becomes
        // the saved balance, and the last element, "99.0", is what the test expects to trigger the
        // update dialog.
        main.handleServerResponse("[1, 500, \"$\", \"0.30\", 60000, \"99.0\"]");
        idle(10);
        assertEquals("500", AppUtils.getPref(main, "satsbalance"));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_update_required), ((TextView) update.findViewById(R.id.dialog_text)).getText().toString());
    }

    @Test
    public void passcodeIsAskedBeforeTheHomeScreen() throws Exception {
        account("gus@mail.example");
        // With a passcode saved, a plain launch goes to PassCodeActivity and finishes the home
        // screen.
        AppUtils.setPref(app, "passcode", "1234");
        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PassCodeActivity.class.getName(), started(locked));
        assertTrue(locked.isFinishing());
        // The same passcode in the "passcode" extra lets the home screen stay without starting
        // anything.
        Intent unlocked = new Intent(app, MainActivity.class).putExtra("passcode", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, unlocked).setup().get();
        assertFalse(main.isFinishing());
        assertNull(started(main));
    }

    @Test
    public void drawerItemsActForTheHomeScreen() throws Exception {
        account("ida@mail.example");
        // A passcode is saved so that the passcode item can be seen removing it; the matching
        // extra gets past the lock.
        AppUtils.setPref(app, "passcode", "1234");
        Intent unlocked = new Intent(app, MainActivity.class).putExtra("passcode", "1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, unlocked).setup().get();
        main.findViewById(R.id.drawer_button).performClick();
        // The currency item starts CurrencyActivity and closes the drawer.
        main.findViewById(R.id.nav_inv).performClick();
        assertEquals(CurrencyActivity.class.getName(), started(main));
        assertFalse(main.findViewById(R.id.nav_view).isShown());

        main.findViewById(R.id.drawer_button).performClick();
        main.findViewById(R.id.nav_passcode).performClick();
        // Confirming the dialog deletes the saved passcode before the setup screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertNull(AppUtils.getPref(app, "passcode"));
        assertEquals(PassCodeSetupActivity.class.getName(), started(main));

        main.findViewById(R.id.drawer_button).performClick();
        main.findViewById(R.id.nav_theme).performClick();
        // The theme item saves theme "2" and switches AppUtils.darkMode on.
        assertEquals("2", AppUtils.getPref(app, "theme"));
        assertTrue(AppUtils.darkMode);
    }

    @Test
    public void lightningLinksOpenSendAndWithdrawLinksReceiving() throws Exception {
        account("hal@mail.example");
        // Each row holds the link, the screen it should start, the extra that carries it and the
        // value expected there; the invoice arrives uppercase and is expected lowercased, while
        // the lnurlw link is passed unchanged.
        String[][] links = {
                {"lightning:LNBC10U1PXYZ", SendActivity.class.getName(), "launch_intent_invoice", "lnbc10u1pxyz"},
                {"lightning:bob@wallet.example", SendActivity.class.getName(), "launch_intent_lnaddress", "bob@wallet.example"},
                {"lnurlw://wallet.example/w?k1=1", ReceivingActivity.class.getName(), "launch_intent_lnurlw", "lnurlw://wallet.example/w?k1=1"}};
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
            // Each link gets a full second of looper time before the next started activity is
            // taken.
            idle(1000);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(link[1], next.getComponent().getClassName());
            assertEquals(link[3], next.getStringExtra(link[2]));
        }
    }
}
