package com.google.android.gms.internal.vision;

/** Stand-in for GMS vision's barcode detector options (obfuscated y0): the formats, 0 for all. */
public class y0 {
    public int j;
}
