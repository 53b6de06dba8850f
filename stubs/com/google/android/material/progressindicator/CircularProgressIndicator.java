package com.google.android.material.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for Material CircularProgressIndicator: an indeterminate round progress bar. */
public class CircularProgressIndicator extends ProgressBar {

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int... colors) {
        setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }
}
