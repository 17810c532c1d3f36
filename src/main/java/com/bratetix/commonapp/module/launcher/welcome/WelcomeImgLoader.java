/*
 * Fetches launch images for the current screen size, downloads each one to local storage and saves
 * the list to WelcomeImgCache for WelcomImgActivity to show later. requestImages parses the
 * response and falls back to a plain list of picture URLs. It drops items without a picture and
 * hands the rest to saveImages, which fills each item's localfile through localFilePath before
 * saving. Each outcome is reported by posting the single shared WelcomeImgStatus, with its status
 * set to IMAGES_READY or IMAGES_EMPTY.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.welcome.WelcomeImgCache;
import com.bratetix.commonapp.pojo.launcher.ImgItem;
import com.bratetix.commonapp.pojo.launcher.LauncerImgResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DisplayUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载图片,并保存在本地
 */
public class WelcomeImgLoader {
    private Application app;
    /**
     * One instance is reused for every post; its status field is overwritten before each one.
     */
    private WelcomeImgStatus statusEvent;

    public WelcomeImgLoader(Application app) {
        this.app = app;
        statusEvent = new WelcomeImgStatus();
    }

    /**
     * Reports that no images are available; used for network errors, non-200 codes, parse failures
     * and empty lists.
     */
    private void postStatus() {
        statusEvent.status = WelcomeImgStatus.IMAGES_EMPTY;
        EventBus.getDefault().post(statusEvent);

    }

    /**
     * An empty or null list also clears the cache, so the launch screen stops showing older
     * images; otherwise the items are updated in place with their local paths and then saved.
     */
    private void saveImages(ArrayList<ImgItem> imgItems) {
        if (ListUtil.isEmptyOrNull(imgItems)) {
            postStatus();
            WelcomeImgCache.saveCache(app, null);
            return;
        }
        for (int i = 0; i < imgItems.size(); i++) {
            String localfile = localFilePath(i, imgItems.get(i).pic);
            imgItems.get(i).localfile = localfile;
        }
        WelcomeImgCache.saveCache(app, imgItems);
        statusEvent.status = WelcomeImgStatus.IMAGES_READY;
        EventBus.getDefault().post(statusEvent);
    }

    /**
     * Always returns picturePath + "welcomeimg{i}.png" for index i. For example, index 0 with a
     * URL ending in "/ads/pic.jpg" downloads to tempPath + "pic.jpg" unless that file already
     * exists, then copies it to picturePath + "welcomeimg0.png".
     */
    public String localFilePath(int i,String url) {
        // Without a URL, any old file at this index's path is deleted, so the activity finds no
        // file and skips the image.
        if (StringUtil.isEmptyOrNull(url)) {
            String localfilename = StoragePaths.picturePath + String.format("welcomeimg%d.png", i);
            File file = new File(localfilename);
            if (file.exists()) {
                file.delete();
            }
            return localfilename;

        }

        String[] split = url.split("/");
        int last = split.length - 1;
        String filename = split[last];
        File file = new File(StoragePaths.tempPath + filename);
        String localfilename = StoragePaths.picturePath + String.format("welcomeimg%d.png", i);

        // A temp file already present counts as downloaded, so any URL with the same last path
        // segment is not fetched again.
        boolean downloadOk = true;
        if (!file.exists()) {
            HttpManager httpManager = HttpManager.getInstance(app);
            downloadOk = httpManager.saveFile(url, file.getAbsolutePath(), null);
        }
        // A failed download or copy still returns the path; the file there is then an older copy
        // or absent, and the activity checks that it exists before loading it.
        if (downloadOk) {
            File smallWelcomeFile = new File(localfilename);
            try {
                FileUtil.copyFile(file.getAbsolutePath(), smallWelcomeFile.getAbsolutePath());
            } catch (IOException e) {
            }
        }
        return localfilename;
    }

    /**
     * True when the cache holds at least one image item.
     */
    public boolean hasCache() {
        ArrayList<ImgItem> cache = WelcomeImgCache.getCache(app);
        return !ListUtil.isEmptyOrNull(cache);
    }

    public void requestImages() {
        RequestParam params = new ActionParams();

        // Screen width and height in pixels go to the server as query parameters.
        int width = DisplayUtil.getDisplayMetrics(app).widthPixels;
        int height = DisplayUtil.getDisplayMetrics(app).heightPixels;
        params.addParam("width", String.valueOf(width));
        params.addParam("height", String.valueOf(height));
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/ios_welcome?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                postStatus();
            }

            @Override
            public void onSuccess(CallMessage call, String urlString) {
                try {
                    LauncerImgResponse imgResponse = new Gson().fromJson(urlString, LauncerImgResponse.class);
                    if (imgResponse.getApi_code().equals("200")) {
                        ArrayList<ImgItem> items = imgResponse.imgs;
                        ArrayList<String> data = imgResponse.data;
                        // Only when imgs is empty and data has entries does each data string
                        // become a picture with an empty link URL, which the activity's tap
                        // handler then ignores.
                        if (ListUtil.isEmptyOrNull(items) && !ListUtil.isEmptyOrNull(data)) {
                            items = new ArrayList<>();
                            for (String img : data) {
                                ImgItem item = new ImgItem();
                                item.pic = img;
                                item.url = "";
                                items.add(item);
                            }
                        }

                        // Items with no picture are removed before saving, so saveImages only sees
                        // items it can download.
                        if (!ListUtil.isEmptyOrNull(items)) {
                            ArrayList<ImgItem> emptyItems = new ArrayList<>();
                            for (ImgItem item : items) {
                                if (StringUtil.isEmptyOrNull(item.pic)) {
                                    emptyItems.add(item);
                                }
                            }
                            items.removeAll(emptyItems);
                            emptyItems.clear();
                        }
                        saveImages(items);
                    } else {
                        postStatus();
                    }
                } catch (Exception e) {
                    // A null api code or an unparsable body ends up here, reporting empty and
                    // logging the raw body.
                    postStatus();
                    HttpManager.getInstance(app).logParseError(call, urlString);
                }
            }
        });
    }
}
