/*
 * Lazily cached long setting backed by the PrefsProvider's SharedPreferences and keyed by a
 * non-empty name.
 */
package app.analytics;

import android.content.SharedPreferences;

public final class LongPreference {
    public boolean loaded;
    public long value;
    public final PrefsProvider store;
    public final String key;
    public final long defaultValue;

    public LongPreference(PrefsProvider store, String key, long defaultValue) {
        this.store = store;
        Validation.Checks.requireNonEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Reads storage once, falling back to defaultValue when the key is missing, and then serves
     * the cached field.
     */
    public final long get() {
        if (!loaded) {
            loaded = true;
            value = store.getPrefs().getLong(key, defaultValue);
        }
        return value;
    }

    /**
     * Persists with apply() and updates the cache without marking it loaded, so the next get()
     * rereads the applied value.
     */
    public final void set(long value) {
        SharedPreferences.Editor edit = store.getPrefs().edit();
        edit.putLong(key, value);
        edit.apply();
        this.value = value;
    }
}
