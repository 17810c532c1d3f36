package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * IM 连接状态事件。
 */
public class ConnectSocketEvent implements Serializable {
    /**
     * 连接失败
     */
    public boolean connectFailed;
    /**
     * 离线消息检查已完成
     */
    public boolean isCheckMsgFinish;
}
