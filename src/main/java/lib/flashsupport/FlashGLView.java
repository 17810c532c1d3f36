/*
 * Animates DisplayObjects by invalidating itself again from onDraw. Each pass measures the
 * milliseconds since the previous pass, advances every child by that amount unless paused, and
 * draws them all. The children list is guarded by its own lock, so children can be added or
 * removed while a frame draws; onDraw works on a copy. lastFrameTime goes back to 0 whenever
 * timing restarts, so the next frame advances by zero.
 */
package lib.flashsupport;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 播放序列帧动画的 View：每一帧先推进各显示对象的动画，再按加入的顺序画出。
 * 有显示对象且没有暂停（{@link #onPause()}）时持续刷新。
 */
public class FlashGLView extends View {

    private final ArrayList<DisplayObject> children = new ArrayList<>();
    private boolean paused = false;
    private long lastFrameTime = 0;

    public FlashGLView(Context context) {
        super(context);
    }

    public FlashGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChild(DisplayObject child) {
        synchronized (children) {
            children.add(child);
        }
        // Restarts timing so the time before this add does not arrive as one large step.
        lastFrameTime = 0;
        postInvalidateOnAnimation();
    }

    public void removeChild(DisplayObject child) {
        synchronized (children) {
            children.remove(child);
        }
        postInvalidateOnAnimation();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        lastFrameTime = 0;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Copies the list under the lock and then iterates the copy unlocked, so a concurrent add
        // or remove cannot break the loop.
        ArrayList<DisplayObject> snapshot;
        synchronized (children) {
            if (children.isEmpty()) {
                // With no children the loop stops here, because no further invalidate is posted
                // until addChild or onResume.
                lastFrameTime = 0;
                return;
            }
            snapshot = new ArrayList<>(children);
        }
        long now = SystemClock.uptimeMillis();
        // 0 marks the first frame after a restart and gives a zero step; otherwise, for example,
        // passes at 1000 and 1016 ms give 16.
        double duration = lastFrameTime == 0 ? 0 : now - lastFrameTime;
        lastFrameTime = now;
        CanvasGL canvasGL = new CanvasGL(canvas);
        for (DisplayObject child : snapshot) {
            // While paused, children are still drawn at their current frame but are not advanced.
            if (!paused) {
                child.update(duration);
            }
            child.draw(canvasGL);
        }
        // Not posting while paused ends the loop after this pass; onResume starts it again.
        if (!paused) {
            postInvalidateOnAnimation();
        }
    }
}
