package viewcompat;

import android.view.View;

/** Stand-in for androidx AccessibilityViewCommand: an action performed on a view. */
public interface CommandTarget {
    boolean perform(View view);
}
