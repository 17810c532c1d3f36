// Stand-in for the Aliyun player base UI module (com.aliyun.player.aliyunplayerbase, not served
// here): told when the back button of a tips view is tapped.
package com.aliyun.player.aliyunplayerbase.view.tipsview;

public interface OnTipsViewBackClickListener {
    void onBackClick();
}
