// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served here): the
// player's start, end and video size signals.
package com.ss.ugc.android.alpha_player;

import com.ss.ugc.android.alpha_player.model.ScaleType;

public interface IPlayerAction {
    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    void startAction();

    void endAction();
}
