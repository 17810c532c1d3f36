/*
 * Tunes Glide's global image-loading setup when Glide builds its instance from this module.
 * Bitmaps prefer a smaller pixel format, the disk cache lives under StoragePaths.glidePath, and
 * the memory cache and bitmap pool are shrunk far below Glide's computed defaults.
 */
package com.bratetix.commonbase.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel. It is a
        // preference, so Glide may still decode some images with transparency in a fuller format.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        // 250 * 1024 * 1024 is 262,144,000 bytes, which fits in an int whose maximum is
        // 2,147,483,647.
        builder.setDiskCache(new DiskLruCacheFactory(StoragePaths.glidePath, 250 * 1024 * 1024));
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Integer division keeps a fiftieth of the computed default and drops any remainder. For
        // example, a default of 40,000,000 bytes leaves an 800,000-byte cache. The bitmap pool on
        // the next line is cut the same way.
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize / 50));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize / 50));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
