package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * 第三方分享的状态事件。
 */
public class ShareStatusData implements Serializable {
    /**
     * 0 开始，1 出错，2 成功，3 取消
     */
    public int status;
}
