package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.WalletServer;

/**
 * Stand-in for the launcher and the screen: with the wallet server stand-in on 127.0.0.1, opens
 * the manifest's launcher activity, follows the screens it starts, and prints the one showing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Start {

    @Test
    public void run() throws Exception {
        WalletServer server = new WalletServer(0);
        System.setProperty("remote_host", server.base());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            Activity screen = open(launch.setClassName(app, launcher.activityInfo.name));
            print(screen);
        } finally {
            System.clearProperty("remote_host");
            server.stop();
        }
    }

    /** Starts the activity, then each one it starts in turn; returns the last. */
    static Activity open(Intent intent) throws Exception {
        Activity screen = start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) screen = start(next);
        return screen;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's name, then its visible texts, buttons and fields by id name. */
    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? name(view) : null;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "field " + id + ": " + field.getText() + (field.getText().length() == 0 && field.getHint() != null ? " (" + field.getHint() + ")" : ""));
        } else if (view instanceof Button) {
            System.out.println(indent + "button " + id + ": " + ((Button) view).getText());
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println(indent + (view.isClickable() && id != null ? "button " + id + ": " : "") + text);
        } else if (view instanceof ImageView && view.isClickable() && id != null) {
            System.out.println(indent + "button " + id + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "#" + view.getId();
        }
    }
}
