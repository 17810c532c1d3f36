/*
 * Tracks the music items being downloaded and runs each download on a shared cached thread pool.
 * addDownload asks isDownloading whether an item with the same address is already listed. If not,
 * it records the item and submits a task that loads into a temporary copy and moves it to the real
 * copy only when loadInTemp returns true. The task then drops the item from the list and posts a
 * MusicLoadResult on the EventBus, even when loading failed.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download;

import com.bratetix.commonapp.pojo.music.MusicItem;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class MusicDownloadManager {
    private static MusicDownloadManager instance;
    private ArrayList<MusicItem> taskList;
    private ExecutorService executor;

    public static MusicDownloadManager getInstance() {
        if (instance == null) {
            instance = new MusicDownloadManager();
        }
        return instance;
    }

    private void startDownload(MusicItem item) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (item.loadInTemp()) {
                    item.copyTempToReal();
                }
                synchronized (MusicDownloadManager.this) {
                    // Locked on the manager so the removal cannot interleave with the synchronized
                    // addDownload and isDownloading scans of the same list.
                    taskList.remove(item);
                }
                MusicLoadResult musicLoadResult = new MusicLoadResult();
                musicLoadResult.item = item;
                EventBus.getDefault().post(musicLoadResult);
            }
        });
    }

    public synchronized void addDownload(MusicItem item) {
        if (!isDownloading(item)) {
            taskList.add(item);
            startDownload(item);
        }
    }

    public synchronized boolean isDownloading(MusicItem item) {
        if (taskList == null) {
            taskList = new ArrayList<>();
        }
        boolean exit = false;
        try {
            for (MusicItem it : taskList) {
                if (it.address.equals(item.address)) {
                    exit = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        return exit;
    }
}
