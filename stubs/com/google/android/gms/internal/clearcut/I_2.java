/*
 * Stand-in for a clearcut library message type (obfuscated
 * com.google.android.gms.internal.clearcut.I_2), which can't be had here; the app only names it.
 */
package com.google.android.gms.internal.clearcut;

public class I_2 {
}
