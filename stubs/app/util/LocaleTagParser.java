package app.util;

import java.util.Locale;

/**
 * Stands in for androidx core's language-tag parser (renamed by R8; an AAR, not served here): the
 * locale of a BCP 47 tag.
 */
public final class LocaleTagParser {
    private LocaleTagParser() {
    }

    public static Locale parse(String tag) {
        return Locale.forLanguageTag(tag);
    }
}
