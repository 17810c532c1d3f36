/*
 * An image view that stays invisible until startPulse, then fades its alpha in and out without end
 * until stopPulse hides it again.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class ShengBoImageView extends AppCompatImageView {

    private AlphaAnimation animation;

    public ShengBoImageView(Context context) {
        super(context);
        hideByDefault();
    }

    public ShengBoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideByDefault();
    }

    public ShengBoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideByDefault();
    }

    private void hideByDefault() {
        setVisibility(INVISIBLE);
    }

    public void startPulse() {
        // Built once and reused. With REVERSE and INFINITE, each 800 ms fade from 0 to 1 is
        // followed by an 800 ms fade back, giving a 1600 ms cycle.
        if (this.animation == null) {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setRepeatMode(AlphaAnimation.REVERSE);
            animation.setRepeatCount(AlphaAnimation.INFINITE);
            animation.setDuration(800);
        }
        startAnimation(animation);
        setVisibility(VISIBLE);
    }

    public void stopPulse() {
        if (animation != null) {
            animation.cancel();
        }
        // Hides the view even if startPulse was never called.
        setVisibility(INVISIBLE);
    }
}
