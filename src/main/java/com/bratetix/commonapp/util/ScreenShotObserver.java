/*
 * Detects new screenshots by observing MediaStore's internal and external image tables on a
 * background HandlerThread. On each change, the matching MediaObserver queries the newest image
 * row. notifyIfScreenshot reports it to the listener, on that same background thread, only if the
 * file path holds a screenshot keyword and the row was added within a second of now. register must
 * run before any change can be seen; it first tears down any earlier registration. unregister
 * detaches both observers and stops the thread, and one shared instance holds the resolver,
 * listener and thread.
 */
package com.bratetix.commonapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 监听截屏事件，在后台线程回调
 */
public class ScreenShotObserver {
    private static final String TAG = "ScreenShot";
    private ScreenShotListener listener;

    private ScreenShotObserver() {
    }

    private static final String[] KEYWORDS = {
            "screenshot", "screenshots", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    /**
     * Matches by case-insensitive substring, so "/DCIM/Screenshots/a.png" lowercases to a path
     * containing "screenshot" and passes, while a null path fails.
     */
    private boolean isScreenshotPath(String path) {
        if (path == null) {
            return false;
        }
        String lowerPath = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * DATA is the stored file path, and DATE_ADDED is in seconds since the epoch, which
     * isRecentlyAdded relies on.
     */
    private static final String[] MEDIA_COLUMNS = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED
    };

    private ContentResolver resolver;
    private MediaObserver internalObserver;
    private MediaObserver externalObserver;
    private HandlerThread handlerThread;
    private static ScreenShotObserver instance;//单例

    public static ScreenShotObserver getInstance() {
        if (instance == null) {
            synchronized (ScreenShotObserver.class) {
                instance = new ScreenShotObserver();
            }
        }
        return instance;
    }

    private class MediaObserver extends ContentObserver {
        private Uri uri;

        /**
         * The uri is kept so that onChange queries the same table this observer watches; callbacks
         * arrive on the handler's thread.
         */
        MediaObserver(Uri externalContentUri, Handler handler) {
            super(handler);
            this.uri = externalContentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryLatestImage(uri);
        }
    }

    //查询最新添加到媒体库的图片
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending with limit 1 returns only the newest image; an
            // empty table or a null cursor ends the check with no callback.
            cursor = resolver.query(
                    uri,//查询路径
                    MEDIA_COLUMNS,//返回的列
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED + " desc limit 1"//按照添加的日期查询，最新的一条插入返回
            );
            if (cursor==null || !cursor.moveToFirst()) {
                return;
            }
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);//.DATA返回数据的保存地址，存到哪里
            int dateAddedIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);//图片插入到MediaStore的时间
            String path = cursor.getString(dataIndex);
            long dateAdd = cursor.getLong(dateAddedIndex);
            notifyIfScreenshot(path, dateAdd);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void notifyIfScreenshot(String path, long dateAdd) {
        long time = 0;
        while (!isScreenshotPath(path) && time <= 500) {
            time += 100;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isScreenshotPath(path) && isRecentlyAdded(dateAdd)) {
            if (listener != null) {
                listener.onScreenshotTaken(path);
            }
        }
    }

    /**
     * Compares whole seconds: with now at 1000, a row added at 999 or 1001 counts as recent and
     * one added at 998 does not.
     */
    private boolean isRecentlyAdded(long dateAdd) {
        long now = System.currentTimeMillis() / 1000;
        return Math.abs(now - dateAdd) <= 1;
    }

    /**
     * 方法说明: 注册监听
     */
    public void register(Context context, ScreenShotListener listener) {
        Log.d("ScreenShot", "截屏注册");
        // Unregistering first means a second register call replaces the earlier observers and
        // thread instead of adding to them.
        unregister();
        this.resolver = context.getContentResolver();
        this.listener = listener;
        // Observer callbacks, the media query and the listener call all run on this thread's
        // looper.
        handlerThread = new HandlerThread(TAG);//创建了后台线程，在后台运行,不会阻塞UI线程
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        //初始化内部和外部ContentObserver
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        resolver.registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                false,
                internalObserver
        );
        resolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                externalObserver
        );
    }


    /**
     * 方法说明: 解除监听
     */
    public void unregister() {
        if (resolver != null) {
            resolver.unregisterContentObserver(internalObserver);
            resolver.unregisterContentObserver(externalObserver);
        }
        // Quitting stops the looper, so the thread handles no further queries or listener calls.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 类说明: 定义一个回调接口
     */
    public interface ScreenShotListener {
        void onScreenshotTaken(String path);
    }

}
