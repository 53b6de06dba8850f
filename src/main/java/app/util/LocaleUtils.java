/*
 * Two static helpers: list equality delegated to LocaleList.equals, and the ICU UTC time zone.
 */
package app.util;

import android.icu.util.TimeZone;
import android.os.LocaleList;

public abstract class LocaleUtils {

    public static boolean localeListEquals(Object o, LocaleList list) {
        return list.equals(o);
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }
}
