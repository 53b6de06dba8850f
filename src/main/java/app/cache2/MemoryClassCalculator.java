/*
 * Takes the ActivityManager and display metrics from a Context and keeps a size multiplier. The
 * multiplier starts at BYTES_PER_PIXEL, which is 1 on API 26 and up and 4 below.
 */
package app.cache2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.android.material.datepicker.h_2;

public final class MemoryClassCalculator {
    public static final int BYTES_PER_PIXEL = Build.VERSION.SDK_INT >= 26 ? 1 : 4;
    public final ActivityManager activityManager;
    public final Context context;
    public final h_2 screenDimensions;
    public float sizeMultiplier = BYTES_PER_PIXEL;

    public MemoryClassCalculator(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService("activity");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenDimensions = new h_2(29, displayMetrics);
        // Low-RAM devices on API 26 and up get a multiplier of 0.
        if (Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
            this.sizeMultiplier = 0.0F;
        }
    }
}
