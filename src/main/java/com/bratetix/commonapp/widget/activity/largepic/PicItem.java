package com.bratetix.commonapp.widget.activity.largepic;

import android.os.Environment;

import com.bratetix.commonapp.config.ApiUrls;

import java.io.Serializable;

/**
 * One picture shown by LargePicActivity: a thumbnail and a large image, each a server path, a full
 * URL or a local file path.
 */
public class PicItem implements Serializable {
    /**
     * 缩略图
     */
    public String thum;
    /**
     * 大图
     */
    public String large;

    /**
     * The large image as LargePicFragment loads it: local files under external storage as they
     * are, everything else through ApiUrls.getFullUrl.
     */
    public String getLargeUrl() {
        if (large == null || large.length() == 0) {
            return large;
        }
        if (large.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return large;
        }
        return ApiUrls.imgUrl(large);
    }
}
