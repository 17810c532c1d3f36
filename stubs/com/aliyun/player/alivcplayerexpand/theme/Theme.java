// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the player skin's colour themes.
package com.aliyun.player.alivcplayerexpand.theme;

public enum Theme {
    Blue
}
