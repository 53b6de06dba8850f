package app.widget;

import android.content.Context;
import android.view.View;

/** Stand-in for AppCompat's ThemeUtils.checkAppCompatTheme; the app's themes need no AppCompat attributes here. */
final class ViewThemeCheck {
    static void check(View view, Context context) {
    }
}
