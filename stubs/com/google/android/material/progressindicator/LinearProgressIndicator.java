package com.google.android.material.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for Material LinearProgressIndicator: an indeterminate horizontal progress bar. */
public class LinearProgressIndicator extends ProgressBar {

    public LinearProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int... colors) {
        setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }
}
