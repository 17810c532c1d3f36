/*
 * Plain cell data with public fields; the no-arg constructor leaves both flags false and path
 * null, and the path constructor sets both flags true.
 */
package com.bratetix.commonapp.module.yushang.activity.product;

/**
 * 发布商品页图片格子里的一项。isPhoto为false的是末尾的"添加"格子；
 * isLocal为true时path是本机文件，否则是服务器上的图片名。
 */
public class PhotoDataItem {
    public boolean isPhoto;
    public boolean isLocal;
    public String path;

    /**
     * 添加格子
     */
    public PhotoDataItem() {
    }

    /**
     * 本机图片
     */
    public PhotoDataItem(String path) {
        this.path = path;
        this.isPhoto = true;
        this.isLocal = true;
    }
}
