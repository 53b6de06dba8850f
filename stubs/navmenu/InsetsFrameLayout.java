package navmenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for Material ScrimInsetsFrameLayout, NavigationView's base: holds the window insets. */
public class InsetsFrameLayout extends FrameLayout {

    public Rect insetRect;
    public Drawable insetForeground;

    public InsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
