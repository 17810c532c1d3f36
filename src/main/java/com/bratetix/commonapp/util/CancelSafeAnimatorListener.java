/*
 * Animator listener that runs onAnimationFinished only when an animation ends without being
 * cancelled. Subclasses override onAnimationFinished, and the cancelled flag carries a cancel over
 * to the end event that follows it.
 */
package com.bratetix.commonapp.util;

import android.animation.Animator;

public class CancelSafeAnimatorListener implements Animator.AnimatorListener {
    private boolean cancelled;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Animator calls onAnimationEnd after onAnimationCancel. This branch consumes and clears
        // the flag, so the next end that follows no cancel runs the callback again.
        if (cancelled) {
            cancelled = false;
            return;
        }
        onAnimationFinished(animator);
    }

    public void onAnimationFinished(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
