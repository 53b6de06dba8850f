package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stands in for CoordinatorLayout's Behavior (renamed by R8; an AAR, not served here): a behavior
 * that doesn't lay out its child returns false and leaves it to the layout.
 */
public abstract class LayoutBehavior {
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }
}
