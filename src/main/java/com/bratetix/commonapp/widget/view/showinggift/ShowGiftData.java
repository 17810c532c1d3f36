package com.bratetix.commonapp.widget.view.showinggift;

import com.bratetix.live.entity.SGGInfo;

/**
 * Hands a gift to a ShowingGiftView on the main thread: isnew shows a new banner, otherwise the
 * banner on screen is updated (combo).
 */
public class ShowGiftData {
    public SGGInfo sggInfo;
    public ShowingGiftView showingGiftView;
    public boolean isnew;

    public ShowGiftData(SGGInfo sggInfo, ShowingGiftView showingGiftView, boolean isnew) {
        this.sggInfo = sggInfo;
        this.showingGiftView = showingGiftView;
        this.isnew = isnew;
    }
}
