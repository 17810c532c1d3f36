/*
 * Keeps one process-wide LRU cache of decoded drawable bitmaps, keyed by resource id and sized in
 * bytes to a fifth of the VM's maximum heap. getInstance goes through initInstance, which stores
 * the application on every call but builds the cache only once. getBitmap decodes through
 * BitmapUtil on a miss, and removeBitmap both evicts and recycles.
 */
package com.bratetix.commonapp.util;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.collection.LruCache;

import com.bratetix.commonapp.application.App;

import lib.util.BitmapUtil;

/**
 * 图形缓存类，提供图形缓存功能
 */
public class BitmapCache {
    private static Application application;
    private static BitmapCache instance;
    private static LruCache<Integer, Bitmap> bitmapCache;

    public static BitmapCache getInstance() {
        return initInstance(App.getApp());
    }

    public static BitmapCache initInstance(Application application) {
        BitmapCache.application = application;
        if (instance == null) {
            instance = new BitmapCache();
            // 获取应用程序最大可用内存，图片一般占用最大内存的1/5
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // LruCache's limit is in the units that sizeOf returns, here bytes, so a 256 MB
            // maximum heap allows about 51 MB of bitmaps.
            int cacheSize = maxMemory / 5;
            bitmapCache = new LruCache<Integer, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(Integer key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        return instance;
    }

    public Bitmap getBitmap(@DrawableRes int resid) {
        Bitmap bitmap = bitmapCache.get(resid);
        // A recycled bitmap counts as a miss and is replaced by a fresh decode under the same id.
        if (bitmap == null || bitmap.isRecycled()) {
            Resources resources = application.getResources();
            bitmap = BitmapUtil.resToBitmap(resources, resid);
            bitmapCache.put(resid, bitmap);
        }
        return bitmap;
    }

    public Bitmap getCachedBitmap(@DrawableRes int resid) {
        return bitmapCache.get(resid);
    }

    /**
     * 缓存图形
     */
    public void putBitmap(@DrawableRes int key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
    }

    /**
     * 移除图形缓存
     */
    public void removeBitmap(@DrawableRes int key) {
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap != null) {
            bitmapCache.remove(key);
            // Recycling frees the pixels, so any code still holding this bitmap can no longer draw
            // it.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
