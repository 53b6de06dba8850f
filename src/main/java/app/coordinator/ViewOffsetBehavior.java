/*
 * Lays out a CoordinatorLayout child and then applies a stored offset to it through a
 * ViewOffsetHelper. The helper is created on the first layout and reused after that. A top offset
 * placed in pendingOffset before the helper exists is applied on the next layout and then cleared.
 */
package app.coordinator;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import behavior.LayoutBehavior;
import offset.ViewOffsetHelper;

public abstract class ViewOffsetBehavior extends LayoutBehavior {
    public ViewOffsetHelper offsetHelper;
    /**
     * Top offset to apply at the next layout. Zero means there is none, so a request for offset 0
     * can never wait here.
     */
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        layoutChild(coordinatorLayout, view, layoutDirection);
        // The helper is bound to the view of the first layout and kept, so later calls reuse it
        // even if a different view is passed.
        if (this.offsetHelper == null) {
            ViewOffsetHelper helper = new ViewOffsetHelper();
            helper.view = view;
            this.offsetHelper = helper;
        }
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        // Remember where the child was laid out before applying the offsets
        View child = (View) viewOffsetHelper.view;
        // The laid-out position is recorded before applyOffsets, which is why layoutChild must run
        // first.
        viewOffsetHelper.layoutTop = child.getTop();
        viewOffsetHelper.layoutLeft = child.getLeft();
        this.offsetHelper.applyOffsets();
        int pending = this.pendingOffset;
        if (pending != 0) {
            // Apply an offset that was requested before the first layout
            ViewOffsetHelper helper = this.offsetHelper;
            // Skips a second applyOffsets when the helper already holds the pending top offset.
            // The field is cleared either way, so the pending value is applied only once.
            if (helper.offsetTop != pending) {
                helper.offsetTop = pending;
                helper.applyOffsets();
            }
            this.pendingOffset = 0;
        }
        return true;
    }

    public void layoutChild(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        coordinatorLayout.q(view, layoutDirection);
    }

    public ViewOffsetBehavior(int i) {
    }
}
