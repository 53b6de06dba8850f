package com.bumptech.glide.manager;

import app.analytics.PrefsProvider;

/**
 * Stand-in for the measurement library's string preference (R8 placed it here; sibling of
 * app.analytics.LongPreference): e() reads it, f() writes it, null removing it.
 */
public class r_2 {
    public final PrefsProvider store;
    public final String key;

    public r_2(PrefsProvider store, String key) {
        this.store = store;
        this.key = key;
    }

    public String e() {
        return store.getPrefs().getString(key, null);
    }

    public void f(String value) {
        if (value == null) store.getPrefs().edit().remove(key).apply();
        else store.getPrefs().edit().putString(key, value).apply();
    }
}
