package app.lanlelin.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

/**
 * Animates from 0 to a quarter of the bounds width over 400 ms. The step is 180 / quarterWidth in
 * integer math, so the final rotation is exact only when quarterWidth divides 180. Width 180 gives
 * 45 and step 4, ending at 0; width 200 gives 50 and step 3, ending at 30.
 */
public final class FlipAnimator {
    public com.google.android.material.datepicker.h_2
            backHolder;
    public com.google.android.material.datepicker.h_2
            holder;
    public final ValueAnimator animator;
    public final Rect bounds;
    public final int quarterWidth;
    public int progress;
    public int rotation;
    public boolean running;
    public String text;
    public final View view;

    public FlipAnimator(
            View view,
            Rect bounds,
            String text
    ) {
        this.progress =
                0;
        this.running =
                false;
        this.view =
                view;
        new Rect(bounds);
        this.bounds =
                bounds;
        this.text =
                text;

        int width =
                bounds.right - bounds.left;
        this.quarterWidth =
                width / 4;

        this.animator =
                ValueAnimator.ofFloat(
                        0.0F,
                        (float) this.quarterWidth
                );

        this.animator.setDuration(
                400L
        );

        // Bounds narrower than 4 make quarterWidth 0, and this division throws
        // ArithmeticException. A quarterWidth above 180 gives step 0, and the rotation stays at
        // 180.
        int div =
                180 / this.quarterWidth;

        this.animator.addUpdateListener(
                new FlipUpdateListener(
                        this,
                        div
                )
        );

        this.animator.addListener(
                new FlipAnimatorListener(
                        this
                )
        );
    }
}
