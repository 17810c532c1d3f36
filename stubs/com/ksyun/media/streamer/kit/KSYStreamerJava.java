// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): the
// camera preview shows nothing, and a stream push, which would reach the streaming server, fails
// through the OnErrorListener with KSY_STREAMER_ERROR_CONNECT_FAILED.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.audio.AudioFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Of all the settings, only the URL, preview size and camera facing are kept; the filter managers
 * and GL render are fixed objects handed out by their getters. startStream always returns false
 * and posts the connect failure to the main thread, where release removes it if it has not yet
 * run. stopStream and isRecording always answer false, and the camera preview setters do nothing.
 */
public class KSYStreamerJava {
    private static final int KSY_STREAMER_ERROR_CONNECT_FAILED = -1006;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    /** Set by the owner; the streamer itself does not read it. */
    public boolean isValid;

    protected final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final AudioFilterMgt audioFilterMgt = new AudioFilterMgt();
    private final AudioFilterMgt bgmAudioFilterMgt = new AudioFilterMgt();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private String url;
    private int previewWidth;
    private int previewHeight;
    private int cameraFacing;

    public KSYStreamerJava(Context context) {
        mContext = context;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The log listener is dropped, so no statistics events ever arrive.
     */
    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** No streaming server can be reached: the push fails through the error listener. */
    public boolean startStream() {
        mainHandler.post(() -> {
            OnErrorListener listener = onErrorListener;
            if (listener != null) {
                listener.onError(KSY_STREAMER_ERROR_CONNECT_FAILED, 0, 0);
            }
        });
        return false;
    }

    public boolean stopStream() {
        return false;
    }

    public boolean isRecording() {
        return false;
    }

    public void stopRecord() {
    }

    public void startCameraPreview() {
    }

    public void stopCameraPreview() {
    }

    public void stopImageCapture() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setDisplayPreview(GLSurfaceView surfaceView) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setTargetResolution(int width, int height) {
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initVideoKBitrate, int maxVideoKBitrate, int minVideoKBitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setAudioKBitrate(int kBitrate) {
    }

    public void setEncodeMethod(int encodeMethod) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setIFrameInterval(float interval) {
    }

    /** Facing as in Camera.CameraInfo: 1 is the front camera. */
    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public boolean isFrontCamera() {
        return cameraFacing == 1;
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    /** Swaps front and back camera. */
    public void switchCamera() {
        cameraFacing = cameraFacing == 1 ? 0 : 1;
    }

    /** There is no camera, so no torch: it never turns on. */
    public boolean toggleTorch(boolean open) {
        return false;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public AudioFilterMgt getAudioFilterMgt() {
        return audioFilterMgt;
    }

    public AudioFilterMgt getBGMAudioFilterMgt() {
        return bgmAudioFilterMgt;
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        onInfoListener = null;
        onErrorListener = null;
    }
}
