package app.util;

import java.util.Locale;

/**
 * Stands in for androidx core's LocaleListInterface (renamed by R8; an AAR, not served here): a
 * list of locales, whatever holds them.
 */
public interface LocaleListProvider {
    Object getList();

    String getLanguageTags();

    Locale get(int index);

    boolean isEmpty();

    int size();
}
