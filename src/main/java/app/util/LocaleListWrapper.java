/*
 * Adapts an android.os.LocaleList to LocaleListProvider by delegating each query to the wrapped
 * list. getList exposes the list itself so that equals can compare the underlying lists of two
 * providers.
 */
package app.util;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListProvider {

    public final LocaleList list;

    public LocaleListWrapper(Object list) {
        // Any argument that is not a LocaleList makes this cast throw ClassCastException.
        this.list = (LocaleList) list;
    }

    @Override
    public final Object getList() {
        return list;
    }

    @Override
    public final String getLanguageTags() {
        return list.toLanguageTags();
    }

    @Override
    public final boolean equals(Object other) {
        // other must be a LocaleListProvider, or the cast throws.
        return LocaleUtils.localeListEquals(((LocaleListProvider) other).getList(), list);
    }

    @Override
    public final Locale get(int i) {
        return list.get(i);
    }

    @Override
    public final int hashCode() {
        return list.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public final int size() {
        return list.size();
    }

    @Override
    public final String toString() {
        return list.toString();
    }
}
