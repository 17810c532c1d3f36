package lib.util;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

/**
 * @category 单例的音频播放器：同一时间只播一个文件，开始播放新的文件会停掉正在播放的。
 */
public class MediaPlayerUtil {

    public interface Listener {
        void onStart();

        void onFinish();

        void onException();
    }

    private static MediaPlayerUtil instance;

    private MediaPlayer mediaPlayer;
    private Listener listener;

    private MediaPlayerUtil() {
    }

    public static synchronized MediaPlayerUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayerUtil();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void play(String path) {
        play(path, 1f);
    }

    /**
     * @param volume 0-1
     */
    public synchronized void play(String path, float volume) {
        stop();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(path);
            player.setVolume(volume, volume);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mediaPlayer != mp) {
                        return;
                    }
                    mp.start();
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != mp) {
                        return;
                    }
                    release();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mediaPlayer == mp) {
                        release();
                        if (listener != null) {
                            listener.onException();
                        }
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onException();
            }
        }
    }

    /**
     * 停止播放。正在播放时回调 onFinish。
     */
    public synchronized void stop() {
        if (mediaPlayer == null) {
            return;
        }
        boolean wasPlaying = false;
        try {
            wasPlaying = mediaPlayer.isPlaying();
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // 还没准备好
        }
        release();
        if (wasPlaying && listener != null) {
            listener.onFinish();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 音频文件的时长（毫秒），读不到为 0
     */
    public static long getMediaTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
