// Stand-in for the Aliyun player base UI module (com.aliyun.player.aliyunplayerbase, not served
// here): the player's small and full screen modes.
package com.aliyun.player.aliyunplayerbase.util;

public enum AliyunScreenMode {
    Small,
    Full
}
