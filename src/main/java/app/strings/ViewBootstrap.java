package app.strings;

import android.graphics.Color;
import android.view.ViewConfiguration;
import common.Constants;
import text.TextDecoder;

public abstract class ViewBootstrap implements Constants {
    // Runs init() and queries view configuration values when the class loads
    static {
        init();
        ViewConfiguration.getScrollBarSize();
        Color.blue(0);
        ViewConfiguration.getScrollBarFadeDuration();
    }

    public static void init() {
        TextDecoder.decode("", "ISO-8859-1", new char[2764], 0, 2764);
    }
}
