/*
 * Base for animation drawers that DisplayObject drives each frame: updateSpriteFrame first
 * advances by the elapsed milliseconds, then drawFrame delegates to the subclass's draw. drawFrame
 * is final, so every draw goes through that one entry point. Subclasses get their Paint at
 * construction and can store rotation and scale registration points through the two protected
 * setters.
 */
package lib.flashsupport.drawer;

import android.graphics.Paint;

import lib.flashsupport.ICanvasGL;

/**
 * 序列帧动画的绘制者：{@link #updateSpriteFrame} 推进帧，{@link #draw} 把当前帧画到画布上。
 */
public abstract class BaseDrawer {

    protected final Paint mPaint;
    /**
     * 旋转、缩放的中心点（相对画布，像素）
     */
    protected float rotateRegistrationX;
    protected float rotateRegistrationY;
    protected float scaleRegistrationX;
    protected float scaleRegistrationY;

    protected BaseDrawer(Paint paint) {
        this.mPaint = paint;
    }

    /**
     * @param alpha 透明度（0~255）
     */
    protected abstract void draw(ICanvasGL canvas, float x, float y, int alpha);

    /**
     * 在 (x, y) 处以透明度 alpha 画出当前帧
     */
    public final void drawFrame(ICanvasGL canvas, float x, float y, int alpha) {
        draw(canvas, x, y, alpha);
    }

    /**
     * @param duration 距上一帧的时间（毫秒）
     */
    public abstract void updateSpriteFrame(double duration);

    protected void setRotateRegistration(float x, float y) {
        rotateRegistrationX = x;
        rotateRegistrationY = y;
    }

    protected void setScaleRegistration(float x, float y) {
        scaleRegistrationX = x;
        scaleRegistrationY = y;
    }
}
