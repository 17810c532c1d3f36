/*
 * Shows the back camera preview on a SurfaceView and decodes QR codes from its frames. Surface
 * callbacks drive the camera: creation opens it through startCamera, destruction releases it, and
 * detaching also shuts down the decode thread, which reattaching recreates. startScan asks for one
 * frame at a time. Each frame is decoded on a single background thread and its result is posted
 * back to the main thread, where a match ends scanning with onScanResult and a miss requests the
 * next one-shot frame. The scanning and decoding flags keep this to one frame in flight.
 */
package lib.zxing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码控件：界面可见时打开后置摄像头显示预览（摄像头就绪回调 {@link ScanLifecycleListener#onCameraReady}），
 * 调用 {@link #startScan()} 后逐帧识别二维码，识别到时回调 {@link ScanCallback#onScanResult} 并停止识别。
 * 打不开摄像头时回调 {@link ScanCallback#onScanError}，{@link #getErrorCode()} 为 1 表示没有摄像头权限。
 */
public class ZxingScanView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Values errorCode takes after the last camera attempt; ERROR_NONE is restored once the
     * preview starts.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_CAMERA = 2;

    public interface ScanCallback {
        void onScanResult(ZxingScanView scanView, Result rawResult, Bitmap barcode, float scaleFactor);

        void onScanError(ZxingScanView scanView);
    }

    public interface ScanLifecycleListener {
        void onCameraReady(ZxingScanView scanView);

        void onPreviewStart(ZxingScanView scanView);

        void onResultPoint(ZxingScanView scanView, ResultPoint resultPoint);

        void onPreviewStop(ZxingScanView scanView);

        void onScanStop(ZxingScanView scanView);
    }

    private ScanCallback scanCallback;
    private ScanLifecycleListener lifecycleListener;
    private Camera camera;
    private boolean surfaceReady = false;
    /**
     * Set by startScan and cleared by stopCamera or by a match; a decode that finishes after it is
     * cleared is dropped.
     */
    private volatile boolean scanning = false;
    /**
     * True from queuing a frame until its result is handled on the main thread, so frames arriving
     * meanwhile are ignored.
     */
    private volatile boolean decoding = false;
    private int errorCode = ERROR_NONE;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so decodes run one after another and reader, which keeps state between
     * calls, is only used by that thread.
     */
    private ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZxingScanView(Context context) {
        super(context);
        init();
    }

    public ZxingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Restricting formats to QR code and fixing the character set narrows what the reader
        // tries.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                // ZXing calls this on the decode thread; the post moves the listener call to the
                // main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifecycleListener != null) {
                            lifecycleListener.onResultPoint(ZxingScanView.this, point);
                        }
                    }
                });
            }
        });
        reader.setHints(hints);
    }

    public void setScanCallback(ScanCallback callback) {
        this.scanCallback = callback;
    }

    public void setScanLifecycleListener(ScanLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 打开摄像头并开始预览（界面可见时会自动调用）
     */
    public void startCamera() {
        // Needs the surface to exist and no open camera; surfaceCreated calls this again once the
        // surface is ready.
        if (camera != null || !surfaceReady) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            onError(ERROR_NO_PERMISSION);
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null when
            // there is none.
            camera = Camera.open();
            if (camera == null) {
                onError(ERROR_CAMERA);
                return;
            }
            // Turns the shown preview 90 degrees for portrait; the frame bytes passed to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only when listed as supported, since setParameters
            // fails on an unsupported mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failure part-way releases the half-opened camera so a later startCamera can try
            // again.
            releaseCamera();
            onError(ERROR_CAMERA);
            return;
        }
        errorCode = ERROR_NONE;
        if (lifecycleListener != null) {
            lifecycleListener.onCameraReady(this);
            lifecycleListener.onPreviewStart(this);
        }
    }

    /**
     * 开始识别预览画面里的二维码
     */
    public void startScan() {
        if (camera == null) {
            return;
        }
        scanning = true;
        // A one-shot callback delivers a single frame; after each miss the main-thread step in
        // onPreviewFrame asks for another.
        camera.setOneShotPreviewCallback(this);
    }

    private void stopCamera() {
        // Captured before clearing so onScanStop is reported only when a scan was running.
        boolean wasScanning = scanning;
        scanning = false;
        if (camera == null) {
            return;
        }
        releaseCamera();
        if (lifecycleListener != null) {
            lifecycleListener.onPreviewStop(this);
            if (wasScanning) {
                lifecycleListener.onScanStop(this);
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                // 预览没有开始
            }
            // Release runs even when stopPreview failed, so the camera is freed and the field
            // reset.
            camera.release();
            camera = null;
        }
    }

    private void onError(int code) {
        errorCode = code;
        if (scanCallback != null) {
            scanCallback.onScanError(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are skipped when scanning has stopped, a decode is still in flight, or the buffer
        // is missing.
        if (!scanning || decoding || data == null) {
            return;
        }
        Camera.Size size;
        try {
            // Reading parameters can throw once the camera is gone, so such a frame is dropped.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // Set on the main thread before queuing and cleared by the posted result, so only one
        // frame is decoded at a time.
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // Only the first width × height bytes, the luminance plane of the preview's
                    // YUV frame, are read, and the whole frame is the scan area.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (NotFoundException e) {
                    result = null;
                } catch (ReaderException | IllegalArgumentException e) {
                    result = null;
                } finally {
                    // reset clears the reader's state so the next frame starts fresh, whether or
                    // not this one decoded.
                    reader.reset();
                }
                final Result found = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        // stopCamera or detaching may have ended scanning while this frame was
                        // decoded; the result is then dropped.
                        if (!scanning) {
                            return;
                        }
                        if (found != null) {
                            scanning = false;
                            if (lifecycleListener != null) {
                                lifecycleListener.onScanStop(ZxingScanView.this);
                            }
                            if (scanCallback != null) {
                                // No barcode bitmap is produced, so it is null with a scale factor
                                // of 1.
                                scanCallback.onScanResult(ZxingScanView.this, found, null, 1f);
                            }
                        } else if (camera != null) {
                            // On a miss the next frame is requested only while the camera is still
                            // open.
                            camera.setOneShotPreviewCallback(ZxingScanView.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopCamera();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view detached and attached again needs a new thread, since a shut-down executor
        // accepts no tasks.
        if (decodeExecutor.isShutdown()) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        // shutdownNow drops queued decodes; a decode already running may still post, and that post
        // is then dropped because stopCamera cleared scanning.
        decodeExecutor.shutdownNow();
        super.onDetachedFromWindow();
    }
}
