/*
 * Lets the user frame part of an image inside a centered crop box by dragging and pinching, then
 * renders the framed region to a JPEG file. imageMatrix holds the image-to-view transform:
 * fitImage resets it so the image just covers the box, and each gesture edits it and then calls
 * keepCropCovered to pull the image back over the box. Decoding and file writing run on new
 * background threads, and results are posted through mainHandler so the listener is called on the
 * main thread. setCropSize, onSizeChanged and setImageBitmap each recompute the box or the fit, so
 * they can happen in any order.
 */
package lib.glide.costumcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁剪图片（lib.glide 下的自定义裁剪控件）：中间是固定大小的裁剪框（{@link #setCropSize}），手指拖动、双指缩放图片来选取框内的部分，
 * {@link #cropAndSave} 把框内的部分存成 JPEG，结果回调 {@link OnCropListener}。
 * 裁剪模式 {@link #setCropMode}：0 矩形框，1 圆形框（保存的仍是框的外接矩形）。
 */
public class CropImageView extends AppCompatImageView {

    public interface OnCropListener {
        void onCropped(String path);

        /**
         * 裁剪或保存出错
         */
        void onError(Exception e);

        /**
         * 图片加载失败
         */
        void onFailure(Exception e);

        /**
         * 没有可裁剪的图片
         */
        void onCancel();
    }

    /**
     * Only MODE_CIRCLE is checked anywhere, so every other value behaves as a rectangle.
     */
    public static final int MODE_RECT = 0;
    public static final int MODE_CIRCLE = 1;

    private OnCropListener listener;
    /**
     * Requested box size in pixels; 0 or less means the full view dimension, and larger values are
     * clamped to the view in updateCropRect.
     */
    private int cropWidth;
    private int cropHeight;
    private int cropMode = MODE_RECT;
    /**
     * Crop box in view coordinates; it stays empty until the view has a size, and fitImage, onDraw
     * and cropAndSave skip their work while it is empty.
     */
    private final RectF cropRect = new RectF();
    /**
     * Edited in place by fitImage and the gestures; each change is pushed to the view with
     * setImageMatrix so the ImageView draws with it.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Last touch position, used to turn ACTION_MOVE events into drag deltas.
     */
    private float lastX;
    private float lastY;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // 2 dp in pixels, so on a density-3 screen the border is 6 px wide.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales around the pinch focus point, then keepCropCovered undoes any shrink or
                // shift that would uncover the box.
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                keepCropCovered();
                return true;
            }
        });
    }

    public void setListener(OnCropListener listener) {
        this.listener = listener;
    }

    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
        // The box must be updated first because fitImage sizes the image from cropRect.
        updateCropRect();
        fitImage();
        invalidate();
    }

    public void setCropMode(int mode) {
        this.cropMode = mode;
        invalidate();
    }

    public void loadImagePath(final String path) {
        loadAsync(new BitmapSource() {
            @Override
            public Bitmap open(BitmapFactory.Options options) {
                // On the bounds pass this returns null but fills outWidth and outHeight. If the
                // file is missing, both stay 0, so sample stays 1 and the second decode also
                // returns null.
                return BitmapFactory.decodeFile(path, options);
            }
        });
    }

    public void loadImageUri(final Uri uri) {
        loadAsync(new BitmapSource() {
            @Override
            public Bitmap open(BitmapFactory.Options options) throws IOException {
                // open runs twice, once for bounds and once for pixels, and each call opens a
                // fresh stream because a decode consumes it.
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            }
        });
    }

    private interface BitmapSource {
        Bitmap open(BitmapFactory.Options options) throws IOException;
    }

    /**
     * 在子线程解码（长边不超过 2048），结果在主线程显示；失败回调 onFailure
     */
    private void loadAsync(final BitmapSource source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    source.open(bounds);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    int sample = 1;
                    // Doubles the sample size until the long side, divided by it with integer
                    // division, is at most 2048. For example, 5000x3000 gives 5000 and then 2500,
                    // both over 2048, then 1250, so sample becomes 4.
                    while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 2048) {
                        sample *= 2;
                    }
                    options.inSampleSize = sample;
                    bitmap = source.open(options);
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                // When no exception was thrown but the decode returned null, an IOException is
                // created so onFailure still gets an error.
                final Exception failure = error != null ? error : new IOException("image can not be decoded");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result is delivered on the main thread,
                        // not when loading started.
                        if (result != null) {
                            setImageBitmap(result);
                        } else if (listener != null) {
                            listener.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Every bitmap set on this view is refitted, which discards the previous pan and zoom.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize recentres the box and refits the image, which also discards the user's pan and
        // zoom.
        updateCropRect();
        fitImage();
    }

    private void updateCropRect() {
        // For example, cropWidth 600 in a 1080-wide view gives w 600 and left (1080 - 600) / 2 =
        // 240.
        int w = cropWidth > 0 ? Math.min(cropWidth, getWidth()) : getWidth();
        int h = cropHeight > 0 ? Math.min(cropHeight, getHeight()) : getHeight();
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
    }

    /**
     * 让图片刚好盖满裁剪框并居中
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || cropRect.isEmpty() || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the image cover both box dimensions. For example, a 600x600 box
        // and a 1200x800 image give max(0.5, 0.75) = 0.75, so the image becomes 900x600 and
        // overhangs by 150 on each side.
        float scale = Math.max(cropRect.width() / d.getIntrinsicWidth(), cropRect.height() / d.getIntrinsicHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - d.getIntrinsicWidth() * scale / 2f,
                cropRect.centerY() - d.getIntrinsicHeight() * scale / 2f);
        setImageMatrix(imageMatrix);
    }

    /**
     * Maps the drawable's intrinsic bounds through imageMatrix into view coordinates; callers must
     * make sure a drawable is set.
     */
    private RectF imageBounds() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 图片不能缩到比裁剪框小，也不能移出裁剪框
     */
    private void keepCropCovered() {
        if (getDrawable() == null) {
            return;
        }
        RectF bounds = imageBounds();
        // If a pinch left the image smaller than the box, it is scaled up around the box centre;
        // for example, 500 wide against a 600-wide box gives 1.2.
        if (bounds.width() < cropRect.width() || bounds.height() < cropRect.height()) {
            float scale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
            imageMatrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            bounds = imageBounds();
        }
        float dx = 0;
        float dy = 0;
        // After the scale check the image is at least as large as the box, so only one side per
        // axis can show a gap. For example, an image left edge at 250 with the box left at 240
        // gives dx -10.
        if (bounds.left > cropRect.left) {
            dx = cropRect.left - bounds.left;
        } else if (bounds.right < cropRect.right) {
            dx = cropRect.right - bounds.right;
        }
        if (bounds.top > cropRect.top) {
            dy = cropRect.top - bounds.top;
        } else if (bounds.bottom < cropRect.bottom) {
            dy = cropRect.bottom - bounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image the touch is not consumed.
        if (getDrawable() == null) {
            return false;
        }
        // The detector sees every event first, so isInProgress is current when ACTION_MOVE is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and outside a pinch; lastX and lastY are still
                // updated so the next drag does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCropCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag continues from a finger that stays down: index 1
                // if the lifted pointer is index 0, otherwise index 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        maskPath.reset();
        // With EVEN_ODD, the box shape inside the full-view rectangle becomes a hole, so only the
        // area outside the box is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == MODE_CIRCLE) {
            maskPath.addOval(cropRect, Path.Direction.CW);
        } else {
            maskPath.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (cropMode == MODE_CIRCLE) {
            canvas.drawOval(cropRect, borderPaint);
        } else {
            canvas.drawRect(cropRect, borderPaint);
        }
    }

    /**
     * 把裁剪框里的图片存成 JPEG（在子线程压缩写文件，结果在主线程回调）
     *
     * @param quality 质量 0~1
     */
    public void cropAndSave(final float quality, final String path) {
        Drawable d = getDrawable();
        // Nothing to crop without an image or a box, so the listener gets onCancel instead of
        // onError.
        if (d == null || cropRect.isEmpty()) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        final Bitmap cropped;
        try {
            // Rendering happens here on the calling thread, so the result reflects the matrix at
            // the time of the call; only compression and writing move to the background. The box
            // size is truncated to whole pixels.
            cropped = Bitmap.createBitmap((int) cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            // JPEG has no alpha, so transparent parts of the image come out white instead of
            // black.
            canvas.drawColor(Color.WHITE);
            // Translating by the box's top-left first and then applying imageMatrix reproduces the
            // view's placement with the box corner at the bitmap origin.
            canvas.translate(-cropRect.left, -cropRect.top);
            canvas.concat(imageMatrix);
            d.draw(canvas);
        } catch (RuntimeException | OutOfMemoryError e) {
            if (listener != null) {
                listener.onError(e instanceof Exception ? (Exception) e : new RuntimeException(e));
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    File file = new File(path);
                    File parent = file.getParentFile();
                    // Creates missing parent directories; if that fails, the FileOutputStream
                    // below throws and the error is reported.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Quality is clamped to 0..1 and scaled to 0..100, so 0.85 gives 85 and
                        // 1.5 gives 100. A false return from compress becomes an IOException whose
                        // message is the path.
                        if (!cropped.compress(Bitmap.CompressFormat.JPEG, (int) (Math.max(0f, Math.min(1f, quality)) * 100), out)) {
                            throw new IOException(path);
                        }
                    } finally {
                        // The stream is closed even when compress fails or throws.
                        out.close();
                    }
                } catch (IOException e) {
                    error = e;
                }
                final Exception result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener at delivery time, the result is dropped, although the
                        // file may already be written.
                        if (listener == null) {
                            return;
                        }
                        if (result == null) {
                            listener.onCropped(path);
                        } else {
                            listener.onError(result);
                        }
                    }
                });
            }
        }).start();
    }
}
