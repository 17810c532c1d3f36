package com.bratetix.commonapp.module.chatgroup.pojo;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One requirement to join a group (a picture or a video the applicant must provide), with the
 * files the applicant picked for it.
 */
public class RequireStrItem implements Serializable {
    public static final String TYPE_PHOTO = "photo";

    public String type;
    public String name;
    public String content;

    public transient String path;
    public transient String mosaicPath;
    public transient String videoPath;
    public transient String videoCoverPath;
    public transient Bitmap videoBitmap;

    public boolean isPic() {
        return TYPE_PHOTO.equals(type);
    }
}
