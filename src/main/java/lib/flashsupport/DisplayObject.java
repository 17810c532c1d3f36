/*
 * Holds one drawer and passes each frame's update and draw calls to it. It draws at (0, 0) with
 * alpha 255, because nothing in the class changes x, y or alpha.
 */
package lib.flashsupport;

import lib.flashsupport.drawer.BaseDrawer;

/**
 * {@link FlashGLView} 里的一个显示对象：由一个绘制者画出，位置为画布左上角。
 * 用法：{@code new DisplayObject().with(drawer).tween().end()}。
 */
public class DisplayObject {

    private BaseDrawer drawer;
    private float x;
    private float y;
    private int alpha = 255;

    public DisplayObject with(BaseDrawer drawer) {
        this.drawer = drawer;
        return this;
    }

    /**
     * 开始设置动画（当前只有绘制者自身的序列帧动画）
     */
    public DisplayObject tween() {
        return this;
    }

    /**
     * 结束设置
     */
    public DisplayObject end() {
        return this;
    }

    /**
     * With no drawer set, update and draw do nothing.
     */
    void update(double duration) {
        if (drawer != null) {
            drawer.updateSpriteFrame(duration);
        }
    }

    void draw(ICanvasGL canvas) {
        if (drawer != null) {
            drawer.drawFrame(canvas, x, y, alpha);
        }
    }
}
