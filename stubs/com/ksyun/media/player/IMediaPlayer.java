// Stand-in for the KSY media player SDK (com.ksyun.media.player, native, not served here): the
// player interface and its listeners.
package com.ksyun.media.player;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }
}
