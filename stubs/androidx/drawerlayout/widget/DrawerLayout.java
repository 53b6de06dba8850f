package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for androidx DrawerLayout: the first child without layout_gravity is the content; a
 * child with layout_gravity start or end is a drawer, hidden until opened. Members keep the
 * obfuscated names the app calls.
 */
public class DrawerLayout extends FrameLayout {

    /** Drawer listeners (DrawerListener); the app's listener overrides none of their calls. */
    public ArrayList<callbacks.Callback> C_2;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) getChildAt(i).setVisibility(View.GONE);
        }
    }

    private boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY && horizontal(gravity) != 0;
    }

    private int horizontal(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /** The drawer at the gravity (start, end, left or right), or null. */
    public View e(int gravity) {
        int wanted = horizontal(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && horizontal(((LayoutParams) child.getLayoutParams()).gravity) == wanted) return child;
        }
        return null;
    }

    /** Whether the drawer is open. */
    public static boolean m(View drawer) {
        return drawer.getVisibility() == View.VISIBLE;
    }

    /** Opens the drawer. */
    public void p(View drawer) {
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
    }

    /** Closes the drawer. */
    public void b(View drawer, boolean animate) {
        drawer.setVisibility(View.GONE);
    }

    /** Closes every drawer. */
    public void c(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) b(getChildAt(i), animate);
        }
    }

    /** The drawer's lock mode: drawers here are never locked. */
    public int h(View drawer) {
        return 0;
    }

    /** A gravity's name for messages. */
    public static String j(int gravity) {
        if ((gravity & Gravity.START) == Gravity.START) return "START";
        if ((gravity & Gravity.END) == Gravity.END) return "END";
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) return "LEFT";
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) return "RIGHT";
        return Integer.toHexString(gravity);
    }
}
