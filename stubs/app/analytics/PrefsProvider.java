package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the measurement library's preference store (GMS, not available here): the
 * SharedPreferences file its preferences live in.
 */
public class PrefsProvider {
    public final Context context;
    public final String name;

    public PrefsProvider(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
