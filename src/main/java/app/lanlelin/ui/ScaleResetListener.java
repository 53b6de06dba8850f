/*
 * At the end of a pulse animation, puts the view back to full scale and opacity. It then either
 * asks AppUtils.animatePulse for another round or hides the view.
 */
package app.lanlelin.ui;

import android.animation.Animator;
import android.view.View;

public final class ScaleResetListener
        implements Animator.AnimatorListener {

    /**
     * Rounds still to run; zero means this round is the last one.
     */
    public final int repeats;
    public final int baseDuration;
    public final View view;
    public final float startScale;

    public ScaleResetListener(float baseScale, int cycles, int duration, View target) {
        this.repeats = cycles;
        this.view = target;
        this.baseDuration = duration;
        this.startScale = baseScale;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        View target2 = this.view;
        target2.setScaleX(1.0F);
        target2.setScaleY(1.0F);
        target2.setAlpha(1.0F);
        int cycle = this.repeats;
        // Each further round gets double the duration and one fewer repeat. For example, repeats 2
        // and duration 200 lead to a call with duration 400 and count 1.
        if (cycle > 0) {
            int speed = this.baseDuration;
            AppUtils.animatePulse(
                    this.startScale,
                    speed * 2,
                    cycle - 1,
                    target2
            );
        } else {
            // INVISIBLE hides the view but keeps its space in the layout.
            target2.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
