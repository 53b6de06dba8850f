/* Stand-in for a clearcut library message (obfuscated h_2); its schema writes its fields. */
package com.google.android.gms.internal.clearcut;

public class h_2 {
}
