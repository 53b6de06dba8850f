package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for androidx ContextCompat.getDrawable. */
public final class DrawableLoader {

    public static Drawable getDrawable(Context context, int id) {
        // Calls Context.getDrawable directly (API 21+), unlike ContextCompat, which falls back on
        // older versions.
        return context.getDrawable(id);
    }
}
