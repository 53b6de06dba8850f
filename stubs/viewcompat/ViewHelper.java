package viewcompat;

import android.view.View;

/** Stand-in for androidx ViewCompat.postInvalidateOnAnimation. */
public final class ViewHelper {

    public static void postInvalidate(View view) {
        view.postInvalidateOnAnimation();
    }
}
