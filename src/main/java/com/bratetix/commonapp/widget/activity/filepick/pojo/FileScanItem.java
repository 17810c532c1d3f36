package com.bratetix.commonapp.widget.activity.filepick.pojo;

/**
 * One scanned local file (pdf/txt) shown in FileScanActivity.
 */
public class FileScanItem {
    /**
     * 文件绝对路径
     */
    public String filePath;
    /**
     * 文件名(标题加扩展名)
     */
    public String fileName;
    /**
     * 列表中展示的路径
     */
    public String displayPath;
    public boolean selected;
}
