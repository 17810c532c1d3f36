package com.bratetix.commonapp.widget.view.live.vbanner;

import com.bratetix.commonapp.pojo.user.User;

/**
 * One page of the hot-list horn banner: two horn messages and their senders. The second pair is
 * null when the page holds one message.
 */
public class VBannerItem {
    public String content1;
    public User user1;
    public String content2;
    public User user2;
}
