/*
 * Shows a bitmap scaled to fit and centred in the view. In doodle or mosaic mode, each touch is
 * mapped through the inverse display matrix and recorded as a path in picture coordinates. One
 * drawing routine serves both the screen, under the display matrix, and export onto a bitmap of
 * the picture's own size. Mosaic strokes act as a mask: they are drawn into a layer, and a
 * precomputed pixelated copy is composited onto them. setImageBitmap resets the strokes and the
 * derived state, and the matrix is rebuilt when the picture or the view size changes.
 */
package com.bratetix.commonapp.widget.activity.mosaicpic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bratetix.commonapp.widget.activity.mosaicpic.core.IMGMode;

import java.util.ArrayList;

/**
 * 图片编辑画布：居中显示图片，在涂鸦/马赛克模式下用手指画线。
 * Strokes are kept in picture coordinates, so they can be undone one by one and drawn again at
 * full size by getEditedBitmap.
 */
public class IMGView extends View {

    /**
     * One mosaic cell covers this many picture pixels per side (at least).
     */
    private static final int MOSAIC_CELL_MIN = 8;

    private Bitmap image;
    /**
     * A pixelated copy of image at the same size. It is owned by this view and replaced in
     * setImageBitmap.
     */
    private Bitmap mosaicImage;
    private IMGMode mode = IMGMode.NONE;
    /**
     * Strokes are kept in the order drawn, so undo removes the newest one; the stroke being drawn
     * is already in its list.
     */
    private final ArrayList<Path> doodlePaths = new ArrayList<>();
    private final ArrayList<Path> mosaicPaths = new ArrayList<>();
    private Path currentPath;
    /**
     * Maps picture coordinates to view coordinates; inverseMatrix maps touches back, and
     * updateMatrix refreshes both together.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint doodlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mosaicPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC_IN keeps the mosaic only where the layer already holds stroke pixels, using their alpha
     * as the mask.
     */
    private final Paint mosaicPaint = new Paint();
    /**
     * A reused buffer for mapping each touch point.
     */
    private final float[] point = new float[2];

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        doodlePaint.setStyle(Paint.Style.STROKE);
        doodlePaint.setStrokeCap(Paint.Cap.ROUND);
        doodlePaint.setStrokeJoin(Paint.Join.ROUND);
        doodlePaint.setColor(Color.RED);
        mosaicPathPaint.setStyle(Paint.Style.STROKE);
        mosaicPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPathPaint.setColor(Color.BLACK);
        mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Shows the picture and drops every stroke; null clears the canvas.
     */
    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        // The old mosaic copy is freed before a new one is made; the picture passed in is never
        // recycled here.
        if (mosaicImage != null) {
            mosaicImage.recycle();
            mosaicImage = null;
        }
        doodlePaths.clear();
        mosaicPaths.clear();
        currentPath = null;
        if (image != null) {
            mosaicImage = makeMosaic(image);
            // Stroke widths follow the picture size so that they look the same on any picture.
            float base = Math.max(1, Math.min(image.getWidth(), image.getHeight()));
            // For example, an 800x1200 picture gives base 800, a doodle width of 10 and a mosaic
            // width of 50 picture pixels.
            doodlePaint.setStrokeWidth(base / 80f);
            mosaicPathPaint.setStrokeWidth(base / 16f);
        }
        // The matrix depends on the picture size, so it is rebuilt here as well as on resize.
        updateMatrix();
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    public void setMode(IMGMode mode) {
        // Null falls back to NONE, which stops touch drawing. Dropping currentPath keeps later
        // moves from extending a stroke of the old mode.
        this.mode = mode == null ? IMGMode.NONE : mode;
        currentPath = null;
    }

    /**
     * 撤销最后一笔涂鸦
     */
    public void undoDoodle() {
        if (!doodlePaths.isEmpty()) {
            doodlePaths.remove(doodlePaths.size() - 1);
            invalidate();
        }
    }

    /**
     * 撤销最后一笔马赛克
     */
    public void undoMosaic() {
        if (!mosaicPaths.isEmpty()) {
            mosaicPaths.remove(mosaicPaths.size() - 1);
            invalidate();
        }
    }

    /**
     * The picture at its own size with every mosaic and doodle stroke drawn on it, or null when no
     * picture is shown.
     */
    public Bitmap getEditedBitmap() {
        Bitmap src = image;
        if (src == null || src.isRecycled()) {
            return null;
        }
        // No matrix is applied, so strokes recorded in picture coordinates land where they were
        // drawn on screen.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawPicture(canvas);
        return result;
    }

    /**
     * Draws the picture, the mosaic strokes and the doodle strokes in picture coordinates.
     */
    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, bitmapPaint);
        if (!mosaicPaths.isEmpty() && mosaicImage != null) {
            // The separate layer keeps the black mask strokes off the picture; restoring it
            // composites only the masked mosaic over the picture.
            int layer = canvas.saveLayer(0, 0, image.getWidth(), image.getHeight(), null);
            for (Path path : mosaicPaths) {
                canvas.drawPath(path, mosaicPathPaint);
            }
            canvas.drawBitmap(mosaicImage, 0, 0, mosaicPaint);
            canvas.restoreToCount(layer);
        }
        // Doodles are drawn last, so they sit above the mosaic.
        for (Path path : doodlePaths) {
            canvas.drawPath(path, doodlePaint);
        }
    }

    /**
     * A copy of the picture made of flat square cells: scaled down without filtering and back up.
     */
    private Bitmap makeMosaic(Bitmap src) {
        // For example, a 1200x800 picture gives a cell of 25 and a 48x32 small copy. Scaling back
        // without filtering turns each small pixel into a flat 25-pixel block.
        int cell = Math.max(MOSAIC_CELL_MIN, Math.max(src.getWidth(), src.getHeight()) / 48);
        int w = Math.max(1, src.getWidth() / cell);
        int h = Math.max(1, src.getHeight() / cell);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), false);
        // createScaledBitmap can return its input when the sizes match, so small is recycled only
        // when it is neither the result nor the caller's picture.
        if (small != mosaic && small != src) {
            small.recycle();
        }
        return mosaic;
    }

    private void updateMatrix() {
        imageMatrix.reset();
        // With no picture, or before the view is laid out, the matrix stays identity.
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, image.getWidth(), image.getHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // CENTER keeps the aspect ratio: a 1000x500 picture in a 500x500 view is scaled by 0.5
            // and shifted down by 125 pixels.
            imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        imageMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || image.isRecycled()) {
            return;
        }
        // Saving and restoring limit the matrix to the picture drawing.
        int count = canvas.save();
        canvas.concat(imageMatrix);
        drawPicture(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture or in NONE mode, touches get the default View handling and no strokes
        // are recorded.
        if (image == null || mode == IMGMode.NONE) {
            return super.onTouchEvent(event);
        }
        point[0] = event.getX();
        point[1] = event.getY();
        // Touches are stored in picture coordinates, so strokes keep their place when the view is
        // resized and export at full size.
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                if (mode == IMGMode.DOODLE) {
                    // The stroke enters its list at once, so it shows while being drawn, and even
                    // a single tap leaves a one-point path.
                    doodlePaths.add(currentPath);
                } else {
                    mosaicPaths.add(currentPath);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture only drops the reference; the finished path stays in its list
                // for drawing and undo.
                currentPath = null;
                return true;
        }
        // Other actions, such as a second finger going down, fall through to the default handling.
        return super.onTouchEvent(event);
    }
}
