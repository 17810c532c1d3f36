/*
 * Grid cell model: the no-argument constructor builds the add cell with isPhoto false, and the
 * other two constructors set isPhoto true.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

/**
 * 发布页图片/视频格子里的一项。isPhoto为false的是末尾的"添加"格子。
 * path是要显示的图片(视频时是截出的封面)，file是视频文件。
 */
public class PhotoDataItem {
    public boolean isPhoto;
    public String path;
    public String file;
    /**
     * 图片的比例标记(1、2、3)
     */
    public String img_prop;
    /**
     * 是否还能删除
     */
    public boolean enable = true;

    /**
     * 添加格子
     */
    public PhotoDataItem() {
    }

    public PhotoDataItem(String path) {
        this.path = path;
        this.isPhoto = true;
    }

    /**
     * Only this constructor sets file, so file stays null for plain pictures and is non-null for
     * video cells.
     */
    public PhotoDataItem(String path, String file) {
        this.path = path;
        this.file = file;
        this.isPhoto = true;
    }
}
