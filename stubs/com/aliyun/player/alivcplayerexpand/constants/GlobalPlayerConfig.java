// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the player UI's shared settings.
package com.aliyun.player.alivcplayerexpand.constants;

public class GlobalPlayerConfig {
    /** The preview length in seconds; 0 plays without a preview limit. */
    public static int mPreviewTime = 0;

    public static class PlayConfig {
        /** Whether the source asks for the automatic definition. */
        public static boolean mAutoSwitchOpen = false;
    }
}
