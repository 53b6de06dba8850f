/*
 * Robolectric tests that drive the sign-up, Lightning-address, passcode and currency screens
 * through their views. They check the preferences saved and the activities started. The address
 * test talks to the server inherited from ServerScreenTest through Screens.session, and waits with
 * await because the reply is handled asynchronously.
 */
package app.lanlelin.lanlelin;

import static app.lanlelin.lanlelin.Screens.await;
import static app.lanlelin.lanlelin.Screens.idle;
import static app.lanlelin.lanlelin.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.lanlelin.ui.AppUtils;

/** The account screens that open from the start: sign-up, address, passcode, currency. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends ServerScreenTest {

    /**
     * Clicks the keypad button whose id is pass_key_ followed by each character, resolving the id
     * by name, and calls idle(500) after each press so work the screen posts runs before the next
     * key.
     */
    static void type(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            int key = screen.getResources().getIdentifier("pass_key_" + c, "id", screen.getPackageName());
            screen.findViewById(key).performClick();
            idle(500);
        }
    }

    @Test
    public void signUpButtonOpensLogin() {
        OnboardActivity onboard = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        // ok_button is the sign-up button; its listener starts LoginActivity by class name, which
        // started reads back.
        onboard.findViewById(R.id.ok_button).performClick();
        assertEquals("app.lanlelin.lanlelin.LoginActivity", started(onboard));
    }

    @Test
    public void addressIsClaimedOnTheServerAndSaved() throws Exception {
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "myemail", "eve@mail.example");
        AppUtils.setPref(RuntimeEnvironment.getApplication(), "sessionid", Screens.session(server, "eve@mail.example"));
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // The field starts with the part of the saved e-mail before the @.
        assertEquals("eve", ((EditText) address.findViewById(R.id.emailField)).getText().toString());

        address.findViewById(R.id.submitBtn).performClick();
        // The screen finishes only after the server's [1, address] reply is handled, so the test
        // waits on isFinishing.
        await(address::isFinishing);
        assertEquals("eve@wallet.example", AppUtils.getPref(address, "mylnaddress"));
        assertEquals("app.lanlelin.lanlelin.MainActivity", started(address));
    }

    @Test
    public void passcodeIsSetTwiceThenAskedForOnStart() {
        PassCodeSetupActivity setup = Robolectric.buildActivity(PassCodeSetupActivity.class).setup().get();
        type(setup, "1234");
        // After the first four digits the info text asks for confirmation; nothing is saved yet.
        assertEquals(setup.getString(R.string.msg_confirm_pass_code), ((TextView) setup.findViewById(R.id.pass_code_info)).getText().toString());
        type(setup, "1234");
        assertEquals("1234", AppUtils.getPref(setup, "passcode"));
        assertTrue(setup.isFinishing());

        PassCodeActivity check = Robolectric.buildActivity(PassCodeActivity.class).setup().get();
        // 1243 differs from the saved 1234, so a toast shows and the screen stays open.
        type(check, "1243");
        assertEquals(check.getString(R.string.msg_wrong_passcode), ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        type(check, "1234");
        Intent main = shadowOf(check).getNextStartedActivity();
        assertEquals("app.lanlelin.lanlelin.MainActivity", main.getComponent().getClassName());
        // The accepted passcode travels to MainActivity as the passcode extra.
        assertEquals("1234", main.getStringExtra("passcode"));
    }

    @Test
    public void differentSecondPasscodeStartsTheSetupOver() {
        PassCodeSetupActivity setup = Robolectric.buildActivity(PassCodeSetupActivity.class).setup().get();
        type(setup, "1234");
        type(setup, "4321");
        // A mismatch clears both the saved preference and the first entry, so the next four digits
        // start the setup over.
        assertEquals(null, AppUtils.getPref(setup, "passcode"));
        assertEquals(null, setup.firstCode);
        assertFalse(setup.isFinishing());
    }

    @Test
    public void chosenCurrencyIsWhatTheScreensRead() {
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        currency.findViewById(R.id.currency_eur).performClick();
        currency.findViewById(R.id.currency_save).performClick();
        // getCurrency reads the value stored on Save, here EUR.
        assertEquals("EUR", AppUtils.getCurrency(currency));
        assertTrue(currency.isFinishing());
    }
}
