/*
 * Draws the current frame of a FlashSpriteSheet, where each frame is a list of separate image
 * files, each placed with its own position, rotation, scale and alpha. The draw pass reads the
 * key-frame list of the sheet's default animation at its current frame and draws each element
 * around the canvas centre. Image sizes are read once per path and kept in a shared cache.
 * updateSpriteFrame advances the sheet only on every mFrequency-th call, and the fluent setters
 * write playback settings straight into the shared sheet.
 */
package lib.flashsupport.drawer;

import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.flashsupport.CanvasGL;
import lib.flashsupport.ICanvasGL;
import lib.flashsupport.callback.AnimCallBack;
import lib.flashsupport.entity.KeyFrameData;
import lib.flashsupport.spritesheet.FlashSpriteSheet;

/**
 * 传统序列帧绘制者
 */
public class FlashSpriteSheetDrawer extends BaseDrawer {

    private FlashSpriteSheet mSpriteSheet;
    private final Rect mBitmapRect;
    private final Rect mBounds;
    private float mBitmapDpWidth;
    private float mBitmapDpHeight;
    private int mDrawingNum = 1;//当前正在绘制的帧是第几帧
    private int mFrequency = 1;

    /**
     * Scaled width (x) and height (y) for each image path; entries are only added, so each file's
     * header is decoded once.
     */
    private HashMap<String, PointF> mWHs;

    /**
     * Multiplies both the decoded image size and the key-frame offsets, so one rate scales
     * position and size together.
     */
    private float mDPIRate = -1;


    public FlashSpriteSheetDrawer(@NonNull FlashSpriteSheet spriteSheet, float dpirate) {
        super(new Paint());

        if(mWHs==null)
            mWHs = new HashMap<>();

        mSpriteSheet = spriteSheet;
        mBitmapRect = new Rect();
        mBounds = new Rect();

        mDPIRate = dpirate;
    }

    @Override
    protected void draw(ICanvasGL canvas, float x, float y, int baseLine) {

        // Frames are keyed by the current frame number as a string, so frame 7 is looked up under
        // "7"; a frame with no entry draws nothing.
        ArrayList<KeyFrameData> keyFrameingdatas = mSpriteSheet.mParsedData.get(mSpriteSheet.defaultAmin).keyFrameData.get(mSpriteSheet.currentFrame + "");
        if (keyFrameingdatas == null)
            return;

        // Walks the list from last to first, so the first element is drawn last.
        for (int i = keyFrameingdatas.size() - 1; i >= 0; i--) {
            KeyFrameData datum = keyFrameingdatas.get(i);

            String path = datum.texName;
            File file = new File(path);

            // Elements whose image file is absent are skipped, and the rest of the frame still
            // draws.
            if (!file.exists()) {
                continue;
            }


            PointF pf = mWHs.get(path);
            if (pf == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header for width and height, without loading pixels; a 200x100
                // image at rate 1.5 is cached as 300x150.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                pf = new PointF();
                pf.x = options.outWidth*mDPIRate;
                pf.y = options.outHeight*mDPIRate;

                mWHs.put(path, pf);
            }

            /**
             * 平移缩放顺序
             */
            canvas.save();

            /**
             * 像素点的x正方向是向右，y正方向是垂直向下，这里的变换主要是以中心为原点，x正方向向右，y正方向向上
             */
            canvas.translate((int) (datum.x*mDPIRate+canvas.getWidth()/2), (int) (-datum.y*mDPIRate+canvas.getHeight()/2));

            // The rotation is set before scaling, so the scale applies after it.
            CanvasGL.BitmapMatrix matrix = new CanvasGL.BitmapMatrix();
            matrix.postRotate(datum.skewY,datum.skewX);
            canvas.setMatrix(matrix);

            canvas.scale(datum.sx, datum.sy);

            // Shifts by half the scaled size so the image is centred on the key-frame point;
            // 300x150 gives (-150, -75).
            canvas.translate(pf.x*-0.5f,pf.y*-0.5f);//注意这里是负的

            // Source and destination are the same full-size rectangle at the origin, so placement
            // comes only from the canvas transforms.
            mBitmapRect.set(0, 0, (int) pf.x, (int) pf.y);
            mBounds.set(0, 0, (int) pf.x, (int) pf.y);

            // Alpha is cast to int, dropping any fraction.
            canvas.setAlpha((int) datum.alpha);
            canvas.drawBitmap(path, mBitmapRect, mBounds);

            canvas.restore();

        }

    }

    /**
     * Converts degrees to radians by multiplying by pi/180, so 180 gives about 3.14159.
     */
    private double angleToRadius(float angle) {
        return angle*0.01745329252;

    }


    /**
     * Sets how many updateSpriteFrame calls pass per sheet advance.
     */
    public FlashSpriteSheetDrawer frequency(int i) {
        mFrequency = i;
        return this;
    }

    public boolean isSpritePause() {
        return mSpriteSheet.isSpritePause();
    }

    public FlashSpriteSheetDrawer rotateRegistration(float x, float y) {
        this.setRotateRegistration(x, y);
        return this;
    }

    public FlashSpriteSheetDrawer scaleRegistration(float x, float y) {
        this.setScaleRegistration(x, y);
        return this;
    }

    public FlashSpriteSheetDrawer spriteAnimationEndCallBack(AnimCallBack animCallBack) {
        mSpriteSheet.setSpriteSheetFinishCallback(animCallBack);
        return this;
    }

    /**
     * Writes straight to the shared sheet, so it affects every drawer that holds the same sheet.
     */
    public FlashSpriteSheetDrawer spriteLoop(boolean loop) {
        mSpriteSheet.spriteLoop = loop;
        return this;
    }

    public FlashSpriteSheetDrawer spriteLoopNum(int num) {
        mSpriteSheet.spriteLoopNum = num;
        return this;
    }

    /**
     * Returns void, so it cannot sit inside a fluent chain.
     */
    public void spritePause(boolean pause) {
        mSpriteSheet.setSpritePause(pause);
    }

    /**
     * The sheet advances on every mFrequency-th call. With 3 it updates on calls 3, 6 and 9, and
     * the durations of skipped calls are not added up. A frequency of 1 or below, or one lowered
     * below the counter, updates on the next call.
     */
    @Override
    public synchronized void updateSpriteFrame(double duration) {
        if (mDrawingNum < mFrequency) {
            mDrawingNum++;
            return;
        }
        if (mDrawingNum >= mFrequency) {
            mDrawingNum = 1;
            mSpriteSheet.updateFrame(duration);
        }
    }
}
