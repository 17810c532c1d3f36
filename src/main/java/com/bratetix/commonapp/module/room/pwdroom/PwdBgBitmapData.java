/*
 * Holds one public Bitmap field and adds no logic of its own.
 */
package com.bratetix.commonapp.module.room.pwdroom;

import android.graphics.Bitmap;

/**
 * 密码房背景图，后台解码后交给主线程
 */
public class PwdBgBitmapData {
    public Bitmap bitmap;
}
