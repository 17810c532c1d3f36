// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served here): the
// player's report of how a playback went.
package com.ss.ugc.android.alpha_player;

public interface IMonitor {
    void monitor(boolean state, String playType, int what, int extra, String errorInfo);
}
