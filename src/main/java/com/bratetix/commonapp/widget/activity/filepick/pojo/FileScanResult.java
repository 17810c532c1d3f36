package com.bratetix.commonapp.widget.activity.filepick.pojo;

/**
 * Posted on EventBus when a scanned file is picked in FileScanActivity.
 */
public class FileScanResult {
    public FileScanItem item;
}
