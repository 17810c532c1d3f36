// Stand-in for the Aliyun video player SDK (com.aliyun.player, native, not served here): the
// player's information codes.
package com.aliyun.player.bean;

public enum InfoCode {
    CacheSuccess,
    CacheError
}
