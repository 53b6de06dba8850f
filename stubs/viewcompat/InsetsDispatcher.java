package viewcompat;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for androidx ViewCompat.dispatchApplyWindowInsets: hands insets down a view tree. */
public final class InsetsDispatcher {

    public static InsetsWrapper dispatch(View view, InsetsWrapper insets) {
        // Only a view that itself implements the listener is asked, unlike ViewCompat, which uses
        // the listener set on the view.
        if (view instanceof InsetsListener) return ((InsetsListener) view).onApplyInsets(view, insets);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dispatch(group.getChildAt(i), insets);
        }
        return insets;
    }
}
