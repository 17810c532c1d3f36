/*
 * Draws the current frame of a PlistSpriteSheet by cutting one rectangle from a packed image and
 * placing it on the canvas. The source rectangle comes from the sheet's atlas position and frame
 * size. The destination comes from the sheet's offsets times its scale. With an explicit image
 * path, the sheet's own scale and vertical shift are used as they are. With no path, draw computes
 * the scale from the canvas width, sets the vertical shift from a gravity constant and an optional
 * maximum bottom, and draws from the sheet's own bmpPath. Rotated frames are drawn on a canvas
 * turned by -90 degrees, and updateSpriteFrame throttles frame advances the same way as the other
 * drawer.
 */
package lib.flashsupport.drawer;

import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import lib.flashsupport.ICanvasGL;
import lib.flashsupport.callback.AnimCallBack;
import lib.flashsupport.entity.PlistFrameInfo;
import lib.flashsupport.spritesheet.PlistSpriteSheet;

public class PlistSpriteSheetDrawer extends BaseDrawer {

    //画布顶部开始画帧图片
    public static int CANVAS_GRAVITY_TOP=0;

    //画布中间开始画帧图片
    public static int CANVAS_GRAVITY_CENTER=1;

    //画布底部开始画帧图片
    public static int CANVAS_GRAVITY_BOTTOM=2;

    /**
     * Read only when no explicit image path was given; a value matching none of the three
     * constants keeps the sheet's currentTransY.
     */
    private int mCanvasGravity=CANVAS_GRAVITY_BOTTOM;

    private String mBitmap;
    private PlistSpriteSheet mSpriteSheet;
    private final Rect mBitmapRect;
    private final Rect mBounds;
    private float mBitmapDpWidth;
    private float mBitmapDpHeight;
    private int mDrawingNum = 1;//当前正在绘制的帧是第几帧
    private int mFrequency = 1;


    /**
     * Starts at -1, so the overflow check in draw stays false unless a constructor sets it.
     */
    private float maxBottom =-1;
    /**
     * Uses the given image path, so draw takes the sheet's scale and shift as they are.
     */
    public PlistSpriteSheetDrawer(String bitmapFilePath, float realWidth, float realHeight, ArrayList<PlistFrameInfo> frames) {
        this(bitmapFilePath, new PlistSpriteSheet(realWidth, realHeight, frames));
    }

    public PlistSpriteSheetDrawer(float maxBottom,float realWidth, float realHeight, ArrayList<PlistFrameInfo> frames) {
        // A null path makes draw compute scale and placement from the canvas and draw from the
        // sheet's bmpPath.
        this(null, new PlistSpriteSheet(realWidth, realHeight, frames));
        this.maxBottom = maxBottom;
    }

    public PlistSpriteSheetDrawer(float maxBottom,float realWidth, float realHeight,int canvasGravity ,ArrayList<PlistFrameInfo> frames) {
        this(null, new PlistSpriteSheet(realWidth, realHeight, frames));
        this.maxBottom = maxBottom;
        this.mCanvasGravity=canvasGravity;
    }

    public PlistSpriteSheetDrawer(@NonNull String bitmap, @NonNull PlistSpriteSheet spriteSheet) {
        super(new Paint());
        mBitmap = bitmap;
        mSpriteSheet = spriteSheet;
        mBitmapRect = new Rect();
        mBounds = new Rect();
    }

    @Override
    protected void draw(ICanvasGL canvas, float x, float y, int alpha) {
        // With neither an explicit path nor a sheet path there is nothing to draw.
        if (mBitmap == null && mSpriteSheet.bmpPath == null)
            return;
        mPaint.setAlpha(alpha);
        // Source rectangle in atlas pixels: it starts at (dx, dy) and spans the current frame's
        // unscaled width and height.
        mBitmapRect.set((int) mSpriteSheet.dx
                ,(int) mSpriteSheet.dy
                ,(int) (mSpriteSheet.dx + mSpriteSheet.currentFrameWidth)
                ,(int) (mSpriteSheet.dy + mSpriteSheet.currentFrameHeight));

        float transY = mSpriteSheet.currentTransY;
        if(mBitmap== null){
            // Writes the scale back into the shared sheet: canvas width 1080 and realWidth 720
            // give 1.5, so realHeight 1280 scales to 1920.
            mSpriteSheet.scale = canvas.getWidth()/ mSpriteSheet.realWidth;

            float canvasHeight = mSpriteSheet.scale* mSpriteSheet.realHeight;//乘以缩放因子
            if(mCanvasGravity==CANVAS_GRAVITY_TOP){
                transY = 0;
            }else if(mCanvasGravity==CANVAS_GRAVITY_CENTER){
                transY = (canvas.getHeight() - canvasHeight)/2;
            }else if(mCanvasGravity==CANVAS_GRAVITY_BOTTOM){
                // With canvas height 1800 and scaled height 1920, bottom gravity gives -120 and
                // centre gravity gives -60.
                transY = canvas.getHeight() - canvasHeight;//帧底部对齐画布底部
            }
            /**
             * 缩放后的最大底部超出画布高度时，让其底部对齐画布底部
             */
            if(this.maxBottom * mSpriteSheet.scale > canvas.getHeight()){
                // Overrides the gravity result: maxBottom 1300 at scale 1.5 gives 1950, which is
                // over 1800, so transY becomes -150.
                transY = canvas.getHeight()-maxBottom * mSpriteSheet.scale;
            }

        }
        if (mSpriteSheet.currentRotate) {
            // The pivot uses the longer of realWidth and realHeight, taken at half its scaled
            // length on both axes.
            if (mSpriteSheet.realWidth > mSpriteSheet.realHeight) {
                canvas.rotate(-90, mSpriteSheet.realWidth * mSpriteSheet.scale / 2, mSpriteSheet.realWidth * mSpriteSheet.scale / 2);

                // The frame's height-offset measured from the far edge becomes the left position,
                // and its width-offset becomes the top, matching the -90 degree turn.
                mBounds.set((int) (x + (mSpriteSheet.realWidth - (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth)) * mSpriteSheet.scale)
                        , (int) (y + mSpriteSheet.currentOffX * mSpriteSheet.scale)
                        , (int) (x + (mSpriteSheet.realWidth - (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth)) * mSpriteSheet.scale + mSpriteSheet.currentFrameWidth * mSpriteSheet.scale)
                        , (int) (y + mSpriteSheet.currentOffX * mSpriteSheet.scale + mSpriteSheet.currentFrameHeight * mSpriteSheet.scale));
            } else {
                canvas.rotate(-90, mSpriteSheet.realHeight * mSpriteSheet.scale / 2, mSpriteSheet.realHeight * mSpriteSheet.scale / 2);

                mBounds.set((int) (x + (mSpriteSheet.realHeight - (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth)) * mSpriteSheet.scale)
                        , (int) (y + mSpriteSheet.currentOffX * mSpriteSheet.scale)
                        , (int) (x + (mSpriteSheet.realHeight - (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth)) * mSpriteSheet.scale + mSpriteSheet.currentFrameWidth * mSpriteSheet.scale)
                        , (int) (y + mSpriteSheet.currentOffX * mSpriteSheet.scale + mSpriteSheet.currentFrameHeight * mSpriteSheet.scale));
            }

            // After rotating, the vertical shift goes on the first axis and the horizontal shift
            // on the second.
            canvas.translate(-transY, mSpriteSheet.currentTransX);
        } else {
            // Unrotated: with x 0, currentTransX 10, currentOffX 4, scale 1.5 and frame width 100,
            // left is 16 and right is 166.
            mBounds.set((int) (x + mSpriteSheet.currentTransX + mSpriteSheet.currentOffX * mSpriteSheet.scale)
                    , (int) (y + transY + mSpriteSheet.currentOffY * mSpriteSheet.scale)
                    , (int) (x + mSpriteSheet.currentTransX + mSpriteSheet.currentOffX * mSpriteSheet.scale + mSpriteSheet.currentFrameWidth * mSpriteSheet.scale)
                    , (int) (y + transY + mSpriteSheet.currentOffY * mSpriteSheet.scale + mSpriteSheet.currentFrameHeight * mSpriteSheet.scale));
        }

        // An explicit path takes precedence over the sheet's bmpPath.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mBitmapRect, mBounds);
        } else if (mSpriteSheet.bmpPath != null) {
            canvas.drawBitmap(mSpriteSheet.bmpPath, mBitmapRect, mBounds);
        }
    }

    public PlistSpriteSheetDrawer frequency(int i) {
        mFrequency = i;
        return this;
    }

    public boolean isSpritePause() {
        return mSpriteSheet.isSpritePause();
    }

    public PlistSpriteSheetDrawer rotateRegistration(float x, float y) {
        this.setRotateRegistration(x, y);
        return this;
    }

    public PlistSpriteSheetDrawer scaleRegistration(float x, float y) {
        this.setScaleRegistration(x, y);
        return this;
    }

    public PlistSpriteSheetDrawer spriteAnimationEndCallBack(AnimCallBack animCallBack) {
        mSpriteSheet.setSpriteSheetFinishCallback(animCallBack);
        return this;
    }

    public PlistSpriteSheetDrawer spriteLoop(boolean loop) {
        mSpriteSheet.spriteLoop = loop;
        return this;
    }

    public PlistSpriteSheetDrawer spriteLoopNum(int num) {
        mSpriteSheet.spriteLoopNum = num;
        return this;
    }

    public void spritePause(boolean pause) {
        mSpriteSheet.setSpritePause(pause);
    }

    /**
     * Advances the sheet on every mFrequency-th call; with 2, calls 2, 4 and 6 advance it, and the
     * durations of skipped calls are dropped.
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
