// Stand-in for the Aliyun video player SDK (com.aliyun.player, native, not served here): the
// playback options of a VOD source, such as the preview length.
package com.aliyun.player;

public class VidPlayerConfigGen {
    private int previewTime;

    /** The preview length in seconds. */
    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
