// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the playback speeds.
package com.aliyun.player.alivcplayerexpand.view.more;

public enum SpeedValue {
    One,
    OneQuartern,
    OneHalf,
    Twice
}
