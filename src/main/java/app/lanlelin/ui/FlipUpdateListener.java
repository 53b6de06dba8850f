/*
 * Turns each animated value into FlipAnimator's progress and rotation, then invalidates the
 * flipping view so it redraws at the new angle.
 */
package app.lanlelin.ui;

import android.animation.ValueAnimator;

public final class FlipUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
    public final FlipAnimator owner;
    public final float stepSize;

    public FlipUpdateListener(
            FlipAnimator owner,
            float stepSize
    ) {
        this.owner = owner;
        this.stepSize = stepSize;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        FlipAnimator flip = this.owner;
        // Skipped while running is false, so frames before start or after end leave the fields
        // unchanged.
        if (flip.running) {
            float step = this.stepSize;
            Object current = animation.getAnimatedValue();
            Float boxed;
            boxed = (Float) current;
            float value;
            value = boxed.floatValue();
            flip.progress = (int) (value);
            float full;
            full = 180.0F;
            float x = value;
            float offset;
            // Example with quarterWidth 45 and step 4: value 22.5 gives progress 22 and rotation
            // 180 - 90 = 90.
            offset = x * step;
            float angle;
            angle = full - offset;
            flip.rotation = (int) (angle);
            ((FlipAnimator) flip.holder.k).view.invalidate();
            return;
        }
    }
}
