package app.widget;

import android.content.Context;

/** Stand-in for AppCompat's ThemeUtils context check before a tinted view is built; nothing to check here. */
final class ContextCheck {
    static void check(Context context) {
    }
}
