package com.bratetix.commonapp.widget.activity.pay.videotop;

import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;

/**
 * Told by VideoTopPayAdapter which pay option is selected.
 */
public class VideoTopPayItemListener {
    public void onItemSelected(VideoTopPayItem item) {
    }
}
