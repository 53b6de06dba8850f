package fontcompat;

import android.graphics.Typeface;

/** Stand-in for androidx ResourcesCompat.FontCallback: receives a loaded font. */
public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
