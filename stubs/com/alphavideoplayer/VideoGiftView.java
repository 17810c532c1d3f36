// Stand-in for the AlphaPlayer gift view (com.alphavideoplayer, built on ByteDance AlphaPlayer, not
// served here): the alpha-video player is not available, so a gift video is never shown; each start
// is reported as failed to the monitor and then ended through the player action, so whoever waits
// for the end moves on.
package com.alphavideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;

public class VideoGiftView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IPlayerAction playerAction;
    private IMonitor monitor;

    public VideoGiftView(Context context) {
        super(context);
    }

    public VideoGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean needInitPlayer() {
        return playerAction == null;
    }

    public void initPlayerController(Context context, LifecycleOwner owner, IPlayerAction playerAction, IMonitor monitor) {
        this.playerAction = playerAction;
        this.monitor = monitor;
    }

    public void attachView() {
    }

    public void startVideoGift(String basePath, String path) {
        IPlayerAction action = playerAction;
        IMonitor report = monitor;
        mainHandler.post(() -> {
            if (report != null) {
                report.monitor(false, "", 0, 0, "The alpha video player is not available");
            }
            if (action != null) {
                action.endAction();
            }
        });
    }

    public void releasePlayerController() {
        mainHandler.removeCallbacksAndMessages(null);
        playerAction = null;
        monitor = null;
    }
}
