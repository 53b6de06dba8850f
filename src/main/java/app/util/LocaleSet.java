/*
 * Holds an ordered set of locales behind LocaleListProvider. It uses the platform LocaleList on
 * API 24 and later and LegacyLocaleList below that, and equality, hash and text all delegate to
 * that provider.
 */
package app.util;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleSet {

    public static final LocaleSet EMPTY = create();

    public final LocaleListProvider impl;

    public LocaleSet(LocaleListProvider impl) {
        this.impl = impl;
    }

    public static LocaleSet create(Locale... locales) {
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList list = LocaleListFactory.create(locales);
            return new LocaleSet(new LocaleListWrapper(list));
        } else {
            return new LocaleSet(new LegacyLocaleList(locales));
        }
    }

    public static LocaleSet forTags(String list) {
        // Null or empty input returns the shared EMPTY instance rather than a new one.
        if (list == null || list.isEmpty()) return EMPTY;
        // Limit -1 keeps trailing empty strings, so "en,fr," yields three tags with an empty last
        // one, and each is passed to LocaleTagParser.parse.
        String[] tags = list.split(",", -1);
        Locale[] locales = new Locale[tags.length];
        for (int i = 0; i < tags.length; i++) {
            locales[i] = LocaleTagParser.parse(tags[i]);
        }
        return create(locales);
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof LocaleSet && impl.equals(((LocaleSet) other).impl);
    }

    @Override
    public final int hashCode() {
        return impl.hashCode();
    }

    @Override
    public final String toString() {
        return impl.toString();
    }
}
