package util;

import okhttp3.Headers;

/** Header name and value checks (OkHttp's), throwing IllegalArgumentException on a bad one. */
public final class HeaderValidator {
    public static void checkName(String name) {
        new Headers.Builder().add(name, "");
    }

    public static void checkValue(String value, String name) {
        new Headers.Builder().add(name, value);
    }
}
