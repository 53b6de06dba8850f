/*
 * Listens to FlipAnimator's animator. Start sets the running flag. End clears it, resets progress
 * to 0 and hands the PassCodeView's result to its resultCallback. Cancel and repeat do nothing.
 */
package app.lanlelin.ui;

import android.animation.Animator;

import app.lanlelin.lanlelin.PassCodeView;

public final class FlipAnimatorListener
        implements Animator.AnimatorListener {
    public final FlipAnimator flipAnimator;

    public FlipAnimatorListener(
            FlipAnimator flipAnimator
    ) {
        this.flipAnimator = flipAnimator;
    }

    @Override
    public final void onAnimationCancel(
            Animator animation
    ) {
    }

    @Override
    public final void onAnimationRepeat(
            Animator animation
    ) {
    }

    @Override
    public final void onAnimationStart(
            Animator animation
    ) {
        // Lets FlipUpdateListener begin applying animated values.
        this.flipAnimator.running =
                true;
    }

    @Override
    public final void onAnimationEnd(
            Animator animation
    ) {
        // Cleared first, so no later update can change rotation after the end.
        this.flipAnimator.running =
                false;

        this.flipAnimator.progress =
                0;

        PassCodeView passCodeView =
                (PassCodeView) this.flipAnimator
                        .backHolder.k;

        ResultCallback callback =
                passCodeView.resultCallback;

        // When no callback is set, the result is not delivered anywhere.
        if (callback != null) {
            callback.onResult(passCodeView.result);
        }
    }
}
