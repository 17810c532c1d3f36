/*
 * Works out one base folder for app files when the class first loads, and builds every other path
 * from it by string concatenation. Fields initialise top to bottom, which is why rootPath,
 * cachePath and tempPath are each declared before the paths built on them. Every path ends in a
 * slash except the two .js file paths. Nothing in the static setup creates folders; a folder
 * exists only once ensureDir or other code makes it.
 */
package com.bratetix.commonbase.config;

import android.os.Environment;

import com.bratetix.commonbase.application.base.BaseApp;

import java.io.File;

public class StoragePaths {
    private static final String rootPath = resolveRootDir();
    public static final String databasePath = rootPath + "database/";
    public static final String cachePath = rootPath + "cache/";
    public static final String crashPath = cachePath + "crash/";
    public static final String glidePath = cachePath + "glide/";
    public static final String picturePath = cachePath + "picture/";
    public static final String audioPath = cachePath + "audio/";
    public static final String musicPath = cachePath + "music/";
    public static final String videoPath = cachePath + "video/";
    public static final String webPath = cachePath + "web/";
    public static final String tempPath = rootPath + "temp/";
    public static final String apkPath = tempPath + "apk/";
    /**
     * This path and imyourdadPath name files, not folders. Passing them to ensureDir would create
     * a folder with that name.
     */
    public static final String authPath = cachePath + "auth/whosyourdad.js";

    public static final String emojiPngPath = cachePath + "emoji_svga_png/";
    public static final String emojiSvgaPath = cachePath + "emoji_svga_svga/";
    public static final String imyourdadPath = cachePath + "auth/imyourdad.js";

    public static final String chatPath = rootPath + "chat/";
    public static final String roomPath = rootPath + "room/";
    public static final String roomTempPath = rootPath + "roomtemp/";


    /**
     * Uses internal storage only when external storage is both not mounted and removable; every
     * other case takes the external files folder. Any exception, such as a NullPointerException
     * when getExternalFilesDir returns null, switches to a hand-built path under the external
     * storage directory.
     */
    public static String resolveRootDir() {
        String path = null;
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Environment.isExternalStorageRemovable()) {
                path = BaseApp.getApp().getFilesDir().getPath() + "/";
            } else {
                path = BaseApp.getApp().getExternalFilesDir(null).getPath() + "/";
            }
        } catch (Exception e) {
            // fall back to the app's conventional external files folder
            path = Environment.getExternalStorageDirectory().getPath() +
                    "/Android/data/" + BaseApp.getApp().getPackageName() + "/files/";
        }
        return path;
    }

    /**
     * mkdirs also creates missing parent folders. Its boolean result is ignored, so the input path
     * comes back unchanged whether or not creation worked.
     */
    public static String ensureDir(String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }

}
