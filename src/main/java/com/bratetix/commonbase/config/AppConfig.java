package com.bratetix.commonbase.config;

/**
 * 应用的文件目录配置
 */
public class AppConfig {
    /**
     * 保存编辑后图片的目录（以 "/" 结尾）
     */
    public static final String imageDir = StoragePaths.picturePath;
}
