package viewcompat;

import android.view.View;

/** Stand-in for androidx OnApplyWindowInsetsListener. */
public interface InsetsListener {
    InsetsWrapper onApplyInsets(View view, InsetsWrapper insets);
}
