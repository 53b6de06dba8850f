/*
 * Sets up a flip animation for a view. A 400 ms ValueAnimator runs from 0 to a quarter of the
 * bounds width, and FlipUpdateListener turns each value into progress and a rotation that falls
 * from 180. FlipAnimatorListener sets running on start; on end it clears running, resets progress
 * and passes a PassCodeView result to its callback. The animator is built here but not started;
 * starting it is left to whoever holds the public animator field.
 */
package app.lanlelin.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

/**
 * Animates from 0 to a quarter of the bounds width over 400 ms. The step is 180 / quarterWidth, so
 * the rotation ends at 0 for any width: width 180 gives 45 and step 4, width 200 gives 50 and 3.6.
 */
public final class FlipAnimator {
    public com.google.android.material.datepicker.h_2
            backHolder;
    public com.google.android.material.datepicker.h_2
            holder;
    public final ValueAnimator animator;
    public final Rect bounds;
    public final int quarterWidth;
    /**
     * The whole-number part of the latest animated value, reset to 0 when the animation ends.
     */
    public int progress;
    /**
     * The current angle in degrees, going from 180 at the start down to 0 at the end, written by
     * FlipUpdateListener.
     */
    public int rotation;
    /**
     * True only between animation start and end; updates that arrive while it is false are
     * ignored.
     */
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

        // Width is taken from the rect edges. The quarter uses integer division, so width 203
        // gives 50.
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

        // Computed once here, so the update listener only has to multiply on each frame.
        float div =
                180.0F / this.quarterWidth;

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
