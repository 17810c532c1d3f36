// Stand-in for the Aliyun player base UI module (com.aliyun.player.aliyunplayerbase, not served
// here): the player's tips (errors, network changes) and what a tap on them asks for.
package com.aliyun.player.aliyunplayerbase.view.tipsview;

public class TipsView {
    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        void onRefreshSts();

        void onReplay();

        void onExit();

        void onWait();

        void onRetryPlay(int errorCode);
    }
}
