package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * 网络断开事件。
 */
public class NetErrorEvent implements Serializable {
}
