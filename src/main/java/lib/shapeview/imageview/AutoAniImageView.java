/*
 * Starts an image's frame animation from drawing: each draw checks whether the drawable is an
 * AnimationDrawable and starts it if it is not running.
 */
package lib.shapeview.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 自定义 ImageView，绘制时自动启动 AnimationDrawable 动画
 */
public class AutoAniImageView extends ImageView {
    public AutoAniImageView(Context context) {
        super(context);
    }

    public AutoAniImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAniImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoAniImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A running animation is left alone, so repeated draws do not restart it. Any draw that finds
     * it stopped starts it again, so stopping it elsewhere lasts only until the next redraw. Other
     * drawables are ignored.
     */
    private void playAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            if (anim.isRunning()) {
                return;
            }
            anim.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so the current frame is drawn first; a drawable set later is
        // picked up at its next draw.
        playAnimation();
    }
}
