package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * Firebase 推送 token 刷新事件。
 */
public class FireBaseTokenData implements Serializable {
    public String fireToken;
}
