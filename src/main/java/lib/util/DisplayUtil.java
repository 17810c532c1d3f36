/*
 * Converts between dp and pixels, reads the screen size and status bar height, and tests or
 * measures view positions in screen coordinates. Every position helper fills a two-element array
 * from getLocationOnScreen, so its results compare directly with raw touch coordinates from
 * MotionEvent. Display metrics come from the real display size of an Activity or from the resource
 * metrics of any other Context. The screen height and ratio helpers build on whichever of these
 * applies.
 */
package lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * @category android屏幕相关操作类
 */
public class DisplayUtil {
    /**
     * 判断触摸点是否在视图范围内
     *
     * @param view
     * @param event
     */
    public static boolean isTouchInView(View view, MotionEvent event) {
        // Raw coordinates are relative to the screen, matching getLocationOnScreen; comparisons
        // are strict, so a touch exactly on an edge counts as outside.
        float px = event.getRawX();
        float py = event.getRawY();

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        float viewTop = pos[1];
        float viewBottom = pos[1] + view.getHeight();

        float viewLeft = pos[0];
        float viewRight = pos[0] + view.getWidth();
        if (viewLeft < px && px < viewRight && viewTop < py
                && py < viewBottom) {
            return true;
        } else
            return false;
    }

    public static int dip2px(float dpValue, Context context) {
        return dip2px(dpValue, getDisplayMetrics(context).density);
    }

    public static int dip2px(float dpValue, float density) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 判断点是否在视图范围内
     *
     * @param view
     * @param px
     */
    public static boolean isPointInView(View view, Point px) {
        // Point coordinates are treated as screen coordinates, and edges are excluded as in
        // isTouchInView.
        float px0 = px.x;
        float py0 = px.y;

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        float viewTop = pos[1];
        float viewBottom = pos[1] + view.getHeight();

        float viewLeft = pos[0];
        float viewRight = pos[0] + view.getWidth();
        if (viewLeft < px0 && px0 < viewRight && viewTop < py0 && py0 < viewBottom) {
            return true;
        } else
            return false;
    }

    public static int px2dip(float pxValue, Context context) {
        return px2dip(pxValue, getDisplayMetrics(context).density);
    }

    public static int px2dip(float pxValue, float density) {
        // Rounds to nearest the same way: 100 px at density 3 gives 33.33 + 0.5, truncated to 33.
        return (int) (pxValue / density + 0.5f);
    }

    public static float getScreenHHRate(Context context) {
        // Ratio of the height below the status bar to the full height; with 2400 px and a 96 px
        // bar it is 2304 / 2400 = 0.96.
        return (float) getScreenHeight(context)
                / (float) getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        int hight = getDisplayMetrics(context).heightPixels;
        // Subtracts the status bar height, which is 0 if the reflection lookup fails.
        return hight - getStatusBarHeight(context);
    }

    public static float getViewBottomY(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[1] + view.getHeight();
    }

    public static float getViewDistX(View view, View view0) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        float x0 = pos[0]; // 左顶x
        int[] vpos = new int[2];
        view0.getLocationOnScreen(vpos);
        // Positive when view's left edge lies to the right of view0's left edge.
        return x0 - vpos[0];
    }

    public static float getViewDistY(View view, View view0) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        float y = pos[1]; // 左顶y
        int[] vpos = new int[2];
        view0.getLocationOnScreen(vpos);
        // Positive when view's top edge lies below view0's top edge.
        return y - vpos[1];
    }

    public static float getViewLeftX(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[0];
    }

    public static float getViewRightX(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[0] + view.getWidth();
    }

    public static float getViewTopY(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[1];
    }

    public static float[] getViewXY(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new float[]{pos[0], pos[1]};
    }

    public static float getScreenWHRate(Context context) {
        float w = getDisplayMetrics(context).widthPixels;
        float h = getDisplayMetrics(context).heightPixels;
        return w / h;
    }

    /**
     * 获取状态栏高度，失败时返回0
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int x;
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimension id from an internal resource class by reflection and
            // resolves it to pixels with the app's resources; any exception is printed and the
            // height stays 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取当前屏幕的实际像素密度
     */
    public static DisplayMetrics getDisplayMetrics(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display including system decoration areas, so sizes can
        // be larger than the resource metrics returned for non-Activity contexts.
        context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    @Deprecated
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // The result depends on the Context type: an Activity goes through real display metrics,
        // and any other Context through its resources.
        if (context instanceof Activity) {
            return getDisplayMetrics((Activity) context);
        }
        return context.getResources().getDisplayMetrics();
    }
}
