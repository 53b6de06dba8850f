/* Stand-in for the clearcut library's message schema (obfuscated j0_2): writes a message's fields. */
package com.google.android.gms.internal.clearcut;

public interface j0_2 {
    void j(h_2 message, Object writer);
}
