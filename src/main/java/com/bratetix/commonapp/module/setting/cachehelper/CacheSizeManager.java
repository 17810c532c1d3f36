/*
 * Measures and clears on-disk cache directories off the main thread and reports each result
 * through EventBus. Every public load or clear method lazily creates one shared cached thread pool
 * and submits a task to it. The task may first delete a directory, then measures it with
 * FileUtil.getFileSize, formats the byte count and posts a data object. Each category keeps one
 * data object, created on first use and reused for every later post, so subscribers receive the
 * same instance with its cacheSize string overwritten. Results arrive asynchronously on a pool
 * thread, not on the caller's thread.
 */
package com.bratetix.commonapp.module.setting.cachehelper;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bratetix.commonbase.config.StoragePaths;
import lib.glide.helper.GlideHelper;
import lib.util.FileUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class CacheSizeManager {
    /**
     * One reusable event object per category; the all-categories one carries the sum of the three
     * others.
     */
    private PicCacheSizeData picCacheSize;
    private LuxCacheSizeData luxCacheSize;
    private TempCacheSizeData tempCacheSize;
    private AllCacheSizeData allCacheSize;
    /**
     * Created on the first load or clear call and then shared by all of them; a cached pool starts
     * threads as submitted tasks need them.
     */
    private ExecutorService executor;
    private Application application;

    public CacheSizeManager(Application application) {
        this.application = application;
    }

    private long getLuxCacheBytes() {
        return FileUtil.getFileSize(StoragePaths.roomPath);
    }

    private long getPicCacheBytes() {
        return FileUtil.getFileSize(StoragePaths.glidePath);
    }

    /**
     * The temp size is the sum of two directories, so clearing it has to delete both.
     */
    private long getTempCacheBytes() {
        long tempSize = FileUtil.getFileSize(StoragePaths.tempPath);
        long roomTempSize = FileUtil.getFileSize(StoragePaths.roomTempPath);
        return tempSize + roomTempSize;
    }

    /**
     * Picks a unit by thresholds of 1024: above 2^30 bytes gives G, above 2^20 gives M, and
     * everything else is shown in K, including sizes under 1024 bytes, which become fractions. For
     * example 3,145,728 bytes is above 1,048,576, so 3145728 / 1048576 = 3 is formatted with the
     * "0.00" pattern plus M. 512 bytes gives 512 / 1024 = 0.5 plus K.
     */
    private String formatSize(long size) {
        String unit = "K";
        float fsize;
        // The strict > sends exactly 1,048,576 bytes to the K branch: it is not above 2^20 and not
        // below 1024, so it is shown as 1024 K.
        if (size > 1024 * 1024 * 1024) {
            fsize = (float) size / (1024 * 1024 * 1024);
            unit = "G";
        } else if (size > 1024 * 1024) {
            fsize = (float) size / (1024 * 1024);
            unit = "M";
        } else if (size < 1024) {
            fsize = (float) size / 1024;
        } else {
            fsize = (float) size / 1024;
        }
        return StringUtil.formatDecimal(fsize, "0.00") + unit;
    }

    public void clearLuxCache() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (luxCacheSize == null) {
            luxCacheSize = new LuxCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Deletes first and then measures again, so the posted value is whatever remains
                // after deletion rather than an assumed zero.
                FileUtil.deleteFile(StoragePaths.roomPath);
                long size = getLuxCacheBytes();
                luxCacheSize.cacheSize = formatSize(size);
                EventBus.getDefault().post(luxCacheSize);
            }
        });
    }

    public void clearPicCache() {
        // The in-memory image cache is cleared through GlideHelper on the calling thread, before
        // the disk delete is queued.
        GlideHelper.clearMemory(application);
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (picCacheSize == null) {
            picCacheSize = new PicCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(StoragePaths.glidePath);
                long size = getPicCacheBytes();
                picCacheSize.cacheSize = formatSize(size);
                EventBus.getDefault().post(picCacheSize);
            }
        });
    }

    public void clearTempCache() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (tempCacheSize == null) {
            tempCacheSize = new TempCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Both temp directories are deleted before measuring, matching the two paths that
                // getTempCacheBytes adds together.
                FileUtil.deleteFile(StoragePaths.tempPath);
                FileUtil.deleteFile(StoragePaths.roomTempPath);
                long size = getTempCacheBytes();
                tempCacheSize.cacheSize = formatSize(size);
                EventBus.getDefault().post(tempCacheSize);
            }
        });
    }

    public void shutdown() {
        if (executor != null) {
            // shutdownNow follows shutdown, so queued tasks are dropped and running ones are
            // interrupted rather than left to finish.
            executor.shutdown();
            executor.shutdownNow();
        }
    }

    public void loadAllCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (allCacheSize == null) {
            allCacheSize = new AllCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long pl = getPicCacheBytes();
                long ll = getLuxCacheBytes();
                long tl = getTempCacheBytes();
                // Adds the three category totals; the temp total already covers two directories,
                // so four directories are counted in all.
                long sumSize = pl + ll + tl;
                allCacheSize.cacheSize = formatSize(sumSize);
                EventBus.getDefault().post(allCacheSize);
            }
        });
    }

    public void loadLuxCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (luxCacheSize == null) {
            luxCacheSize = new LuxCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Measures only, without deleting; the result goes out through the same event
                // object that clearLuxCache posts.
                long size = getLuxCacheBytes();
                luxCacheSize.cacheSize = formatSize(size);
                EventBus.getDefault().post(luxCacheSize);
            }
        });
    }

    public void loadPicCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (picCacheSize == null) {
            picCacheSize = new PicCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long size = getPicCacheBytes();
                picCacheSize.cacheSize = formatSize(size);
                EventBus.getDefault().post(picCacheSize);
            }
        });
    }

    public void loadTempCacheSize() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (tempCacheSize == null) {
            tempCacheSize = new TempCacheSizeData();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                long size = getTempCacheBytes();
                tempCacheSize.cacheSize = formatSize(size);
                EventBus.getDefault().post(tempCacheSize);
            }
        });
    }
}
