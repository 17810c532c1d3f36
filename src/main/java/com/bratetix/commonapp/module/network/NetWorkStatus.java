/*
 * Holds two flags, whether Wi-Fi and mobile data are usable.
 */
package com.bratetix.commonapp.module.network;

/**
 * 当前wifi和移动网络是否可用
 */
public class NetWorkStatus {
    public boolean isWifiValied;
    public boolean is4GValied;
}
