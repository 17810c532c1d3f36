/*
 * Plays a fixed list of plist frame descriptions at 15 frames per second. The list and its size
 * are given to the constructor. updateFrame maps accumulated time to a 1-based frame, just as the
 * JSON-based sheet does. It then copies that frame's texture path, position, scale, size and
 * offsets into public fields for the renderer to read. repeatFrame restarts, stops or fires the
 * finish callback when the last frame is reached.
 */
package lib.flashsupport.spritesheet;

import java.util.ArrayList;

import lib.flashsupport.callback.AnimCallBack;
import lib.flashsupport.entity.PlistFrameInfo;

/**
 * 单个输出动画的单位
 */
public class PlistSpriteSheet {

    private static final int DEFAULT_SPRITE_SHEET_NUM = -1;

    // 当前帧的缩放比例
    public float scale = 1.5f;
    /**
     * Texture path of the current frame, set on each update and on reset.
     */
    public String bmpPath;
    // 是否需要循环播放动画，这个配置为 true 则 永远循环播放
    public boolean spriteLoop = false;

    /**
     * Position of the current frame, copied from its x and y.
     */
    public float dx = 0;
    public float dy = 0;
    public float realWidth;
    public float realHeight;

    // 总的帧数数量
    public int frameNum;

    public int currentFrame = 1;

    public int spriteLoopNum = DEFAULT_SPRITE_SHEET_NUM;
    private int currentLoopNum = 0;
    protected boolean mSpritePause = false;

    // plist 帧数的 rect 列表
    private ArrayList<PlistFrameInfo> mFrames = new ArrayList<>();

    // 最后一次帧数
    private int lastFrame = 1;

    // 帧速率
    private int mFrameRate;

    // 回调函数
    private AnimCallBack mSpriteSheetFinishCallback;

    private long mTotalTime;
    // 当前帧数中的草图宽高
    public float currentFrameWidth, currentFrameHeight;

    public boolean currentRotate;


    public float currentOffX, currentOffY;
    public float currentTransX, currentTransY;

    /**
     * Keeps the caller's list as given; frameNum is fixed from its size here.
     */
    public PlistSpriteSheet(float frameWidth, float frameHeight, ArrayList<PlistFrameInfo> frames) {

        mFrameRate = 15;
        realWidth = frameWidth;
        realHeight = frameHeight;
        frameNum = frames.size();
        mFrames = frames;
    }

    /**
     * 确认是否暂停播放动画
     */
    public boolean isSpritePause() {
        return mSpritePause;
    }

    /**
     * 更新下一帧
     */
    public void updateFrame(double dt) {

        // 增加计时
        mTotalTime += dt;

        // 暂停了，中断下面逻辑
        if (mSpritePause) {
            return;
        }

        // 增加一个判定，如果 currentFrame 比实际最后一帧多 2 帧，直接不刷新
        if (currentFrame > (frameNum + 2)) {
            return;
        }

        // Time-to-frame mapping with a one-frame-per-call clamp; with 15 fps the period is about
        // 66.7 ms.
        currentFrame = (int) (mTotalTime / (1000f / mFrameRate) % frameNum) + 1;

        // 每次最多前进一帧，跳得过远时退回到上一帧的下一帧并校正计时
        int t_mLastFrame = (lastFrame % frameNum) + 1;
        if (currentFrame > t_mLastFrame) {
            currentFrame = t_mLastFrame;
            mTotalTime = (long) (t_mLastFrame * (1000f / mFrameRate));
        }

        lastFrame = currentFrame;

        // Copies the current frame's description into the public fields. A rotated frame swaps
        // width and height, so currentFrameWidth is the stored height.
        if (currentFrame <= frameNum) {
            bmpPath = (mFrames.get(currentFrame - 1).png);

            dx = (mFrames.get(currentFrame - 1).x);
            dy = (mFrames.get(currentFrame - 1).y);

            scale = (mFrames.get(currentFrame - 1).scale);

            // An assignment, not a comparison: currentRotate takes the frame's rotated flag, and
            // the branch follows it.
            if (currentRotate = mFrames.get(currentFrame - 1).rotated) {
                currentFrameWidth = (mFrames.get(currentFrame - 1).height);
                currentFrameHeight = (mFrames.get(currentFrame - 1).width);
            } else {
                currentFrameWidth = (mFrames.get(currentFrame - 1).width);
                currentFrameHeight = (mFrames.get(currentFrame - 1).height);
            }

            currentOffX = mFrames.get(currentFrame - 1).offx;
            currentOffY = mFrames.get(currentFrame - 1).offy;

            currentTransX = mFrames.get(currentFrame - 1).transx;
            currentTransY = mFrames.get(currentFrame - 1).transy;
        }

        repeatFrame();
    }

    /**
     * 重置各项指针，初始化到初始数据
     */
    private void resetFrame() {
        currentFrame = 1;
        lastFrame = 1;

        // Reloads frame 1's data immediately, so the list must not be empty.
        bmpPath = (mFrames.get(currentFrame - 1).png);

        dx = (mFrames.get(currentFrame - 1).x);
        dy = (mFrames.get(currentFrame - 1).y);

        scale = mFrames.get(currentFrame - 1).scale;

        if (currentRotate = mFrames.get(currentFrame - 1).rotated) {
            currentFrameWidth = ((mFrames.get(currentFrame - 1).height));
            currentFrameHeight = ((mFrames.get(currentFrame - 1).width));


        } else {
            currentFrameWidth = ((mFrames.get(currentFrame - 1).width));
            currentFrameHeight = ((mFrames.get(currentFrame - 1).height));
        }


        currentOffX = mFrames.get(currentFrame - 1).offx;
        currentOffY = mFrames.get(currentFrame - 1).offy;

        currentTransX = mFrames.get(currentFrame - 1).transx;
        currentTransY = mFrames.get(currentFrame - 1).transy;
    }

    /**
     * 是否重播播放 是否在最后一帧进行播放 spriteLoopNum 播放循环次数
     */
    protected void repeatFrame() {

        if (currentFrame != frameNum) {
            return;
        }

        if (spriteLoopNum > 0) {
            if (spriteLoopNum == ++currentLoopNum) {
                dispatchCallback();
            } else {
                resetFrame();
            }
        } else {
            if (spriteLoop) {
                resetFrame();
            } else {
                // frameNum + 3 trips the currentFrame > frameNum + 2 guard in updateFrame, so
                // later updates do nothing. The public fields keep the last frame's values.
                currentFrame = frameNum + 3;
            }

            dispatchCallback();
        }

    }

    private void dispatchCallback() {

        if (
                mSpriteSheetFinishCallback != null
                ) {

            mSpriteSheetFinishCallback.call();

            // As in the JSON sheet, the callback survives only in endless-loop mode.
            if (!spriteLoop || spriteLoopNum > 0) {
                mSpriteSheetFinishCallback = null;
            }

        }
    }

    /**
     * 设置暂停播放动画
     */
    public void setSpritePause(boolean spritePause) {

        mSpritePause = spritePause;

    }


    public void setSpriteSheetFinishCallback(AnimCallBack spriteSheetFinishCallback) {
        mSpriteSheetFinishCallback = spriteSheetFinishCallback;
    }

}
