/* Stand-in for the clearcut library's Internal (obfuscated G_2): the charset of string fields. */
package com.google.android.gms.internal.clearcut;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class G_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
