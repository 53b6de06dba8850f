package app.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for AppCompat's AppCompatBackgroundHelper: a tint kept for the view's background. */
public final class BackgroundTintHelper {
    final View view;
    ColorStateList tintList;
    PorterDuff.Mode tintMode;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    /** The platform view reads android:backgroundTint itself; the app defines no tint attributes. */
    public void loadFromAttributes(AttributeSet attrs, int defStyle) {
    }

    public void applyTint() {
        Drawable background = view.getBackground();
        if (background == null) return;
        if (tintList != null) background.setTintList(tintList);
        if (tintMode != null) background.setTintMode(tintMode);
    }

    public ColorStateList getTintList() {
        return tintList;
    }

    public PorterDuff.Mode getTintMode() {
        return tintMode;
    }

    public void onBackgroundDrawableSet() {
        applyTint();
    }

    /**
     * The id is ignored here, while AppCompat looks up a default tint for that resource before
     * applying the set tint.
     */
    public void onBackgroundResourceSet(int id) {
        applyTint();
    }

    public void setTintList(ColorStateList list) {
        tintList = list;
        applyTint();
    }

    public void setTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applyTint();
    }
}
