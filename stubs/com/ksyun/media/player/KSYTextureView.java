// Stand-in for the KSY media player SDK (com.ksyun.media.player, native, not served here): a player
// view that shows nothing; preparing a stream, which would reach the stream server, fails through
// the OnErrorListener with MEDIA_ERROR_UNSUPPORTED.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Every listener and setting is only stored, and of the listeners only the error one is ever
 * called. Its call is posted to the main thread, and stop, reset and release remove that post if
 * it has not yet run. The prepared, info and size-changed listeners never fire, and the video size
 * stays 0 x 0.
 */
public class KSYTextureView extends FrameLayout {
    private final KSYMediaPlayer player = new KSYMediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private String dataSource;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    /** The stream can't be opened here: the error listener hears MEDIA_ERROR_UNSUPPORTED. */
    public void prepareAsync() {
        if (dataSource == null) {
            return;
        }
        mainHandler.post(this::reportUnsupported);
    }

    public void reload(String path, boolean flushBuffer) {
        dataSource = path;
        prepareAsync();
    }

    private void reportUnsupported() {
        IMediaPlayer.OnErrorListener listener = onErrorListener;
        if (listener != null) {
            listener.onError(player, IMediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
        }
    }

    public void start() {
    }

    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        dataSource = null;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onInfoListener = null;
        onErrorListener = null;
        onVideoSizeChangedListener = null;
    }

    /**
     * These setters have empty bodies, so decode mode, scaling, timeouts, mute and foreground or
     * background state have no effect here, unlike the SDK player, which applies them.
     */
    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }

    public void setPlayerMute(int mute) {
    }

    public void runInForeground() {
    }

    public void runInBackground(boolean keepPlaying) {
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }
}
