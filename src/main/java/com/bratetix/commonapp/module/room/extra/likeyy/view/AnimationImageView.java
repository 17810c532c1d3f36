package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows a frame animation (an animation-list drawable) set by resource id, such as
 * the sound wave of a mic seat. The caller starts and stops the drawable it gets back.
 */
public class AnimationImageView extends AppCompatImageView {

    private AnimationDrawable animationDrawable;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the frame animation of the given drawable resource; it is not started here.
     */
    public void setAnimationResId(int resId) {
        release();
        animationDrawable = null;
        setImageResource(resId);
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) drawable;
        }
    }

    /**
     * The drawable set by setAnimationResId, or null when none (or not a frame animation) is set.
     */
    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    /**
     * Stops the animation. The drawable stays set, since callers keep the one they got from
     * getAnimationDrawable and start it again later.
     */
    public void release() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }
}
