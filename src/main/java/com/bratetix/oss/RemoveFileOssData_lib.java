package com.bratetix.oss;

import java.io.Serializable;

/**
 * 从 OSS 删除的文件：删除成功后作为事件发出
 */
public class RemoveFileOssData_lib implements Serializable {
    /**
     * 被删除文件的 key
     */
    public String tempname;
}
