/*
 * Lazily cached boolean setting, stored in the SharedPreferences supplied by a PrefsProvider under
 * a non-empty key.
 */
package app.analytics;

import android.content.SharedPreferences;

public final class BooleanPreference {
    public boolean loaded;
    public boolean value;
    public final PrefsProvider store;
    public final String key;
    public final boolean defaultValue;

    public BooleanPreference(PrefsProvider store, String key, boolean defaultValue) {
        this.store = store;
        Validation.Checks.requireNonEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Persists with apply() and updates the cache but leaves loaded unset, so a later getValue()
     * rereads the just-applied value.
     */
    public final void setValue(boolean value) {
        SharedPreferences.Editor edit = store.getPrefs().edit();
        edit.putBoolean(key, value);
        edit.apply();
        this.value = value;
    }

    public final boolean getValue() {
        // The first call reads storage, using defaultValue when the key is absent.
        if (!loaded) {
            loaded = true;
            value = store.getPrefs().getBoolean(key, defaultValue);
        }
        return value;
    }
}
