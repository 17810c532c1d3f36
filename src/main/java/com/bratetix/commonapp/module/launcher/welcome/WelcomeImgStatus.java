/*
 * Result code telling whether welcome images are ready or there are none.
 */
package com.bratetix.commonapp.module.launcher.welcome;

/**
 * 欢迎图片请求的结果
 */
public class WelcomeImgStatus {
    public static final int IMAGES_READY = 0;
    public static final int IMAGES_EMPTY = 1;

    public int status;
}
