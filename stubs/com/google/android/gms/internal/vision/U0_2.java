package com.google.android.gms.internal.vision;

import android.content.Context;

/** Stand-in for GMS vision's native barcode detector (obfuscated U0_2): its context and options. */
public class U0_2 {
    public final Context context;
    public final y0 options;

    public U0_2(Context context, y0 options) {
        this.context = context;
        this.options = options;
    }
}
