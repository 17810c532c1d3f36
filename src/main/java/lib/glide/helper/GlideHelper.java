/*
 * Static shortcuts to Glide for clearing one view's load and emptying Glide's memory cache.
 */
package lib.glide.helper;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Glide 辅助类
 */
public class GlideHelper {

    /**
     * 取消 View 上正在进行的加载并释放它的图片
     */
    public static void clear(View view) {
        Glide.clear(view);
    }

    /**
     * 清空内存缓存（主线程调用）
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
