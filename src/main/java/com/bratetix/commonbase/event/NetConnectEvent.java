package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * 网络已连接事件。
 */
public class NetConnectEvent implements Serializable {
}
