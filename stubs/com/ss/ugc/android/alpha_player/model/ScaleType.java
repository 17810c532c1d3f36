// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player, not served here): how a
// video is scaled into its view.
package com.ss.ugc.android.alpha_player.model;

public enum ScaleType {
    ScaleToFill
}
