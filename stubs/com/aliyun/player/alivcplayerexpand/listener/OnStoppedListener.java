// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): told when playback is stopped.
package com.aliyun.player.alivcplayerexpand.listener;

public interface OnStoppedListener {
    void onStop();
}
