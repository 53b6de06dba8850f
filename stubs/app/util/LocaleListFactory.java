package app.util;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Stands in for androidx core's API 24 locale-list helper (renamed by R8; an AAR, not served
 * here): the platform LocaleList of the given locales.
 */
public final class LocaleListFactory {
    private LocaleListFactory() {
    }

    public static LocaleList create(Locale... locales) {
        return new LocaleList(locales);
    }
}
