package app.widget;

import android.graphics.drawable.Drawable;

/** Stand-in for AppCompat's DrawableUtils.fixDrawable (work-arounds for old platforms; none on this one). */
final class DrawableSupport {
    static void prepare(Drawable drawable) {
    }
}
