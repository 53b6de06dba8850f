package app.util;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Stands in for androidx core's pre-API-24 locale list (renamed by R8; an AAR, not served here):
 * the given locales without repeats, in order.
 */
public final class LegacyLocaleList implements LocaleListProvider {
    public final Locale[] locales;

    /**
     * A null locale is kept here and fails only later, in getLanguageTags; androidx's constructor
     * throws NullPointerException for it.
     */
    public LegacyLocaleList(Locale... locales) {
        this.locales = new LinkedHashSet<>(Arrays.asList(locales)).toArray(new Locale[0]);
    }

    @Override
    public Object getList() {
        return null;
    }

    @Override
    public String getLanguageTags() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < locales.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(locales[i].toLanguageTag());
        }
        return sb.toString();
    }

    @Override
    public Locale get(int index) {
        return index >= 0 && index < locales.length ? locales[index] : null;
    }

    @Override
    public boolean isEmpty() {
        return locales.length == 0;
    }

    @Override
    public int size() {
        return locales.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LegacyLocaleList && Arrays.equals(locales, ((LegacyLocaleList) other).locales);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(locales);
    }

    @Override
    public String toString() {
        return "[" + getLanguageTags() + "]";
    }
}
