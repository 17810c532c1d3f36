/*
 * Applies base beauty settings (skin grind, whitening, ruddiness and front-camera mirroring) to a
 * KSYStreamerJava's image-texture filter. A BaseBeautyConfig holds the values. Each public change
 * or mirror setter writes one field into it and then calls changeBaseParams, which pushes
 * mirroring to the streamer and, while beauty is on, pushes the three ratios to the cached first
 * filter. initBaseBeauty must run before any of these setters or isMirror, because mBeautyConfig
 * stays null until then. The lifecycle, room, Kiwi and FaceU methods have empty bodies and touch
 * no state.
 */
package com.bratetix.ksy;

import android.app.Activity;
import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

public class KsyBeautyManager {

    public static final int BEAUTY_VERSION = 0;

    protected Activity mActivity;
    protected Context mContext;

    /**
     * Streamer passed to the constructor. Every path here that uses it first checks that it is
     * non-null and isValid, and returns without effect otherwise.
     */
    protected KSYStreamerJava mPublisher;


    /**
     * Starts true. Only turnOnBaseBeauty and turnOffBaseBeauty change it, and only while the
     * streamer is valid. While it is false, changeBaseParams still updates mirroring but skips all
     * ratios.
     */
    private boolean isBeautyOn = true;

    /**
     * Pushes the current config to the streamer. Mirroring is applied whether beauty is on or off,
     * and each ratio is set only if the filter reports support for it.
     */
    private void changeBaseParams() {
        if (mPublisher == null || !mPublisher.isValid) {
            return;
        }
        mPublisher.setFrontCameraMirror(mBeautyConfig.mMirrorPush);
        if (mImgFilter == null && !mPublisher.getImgTexFilterMgt().getFilter().isEmpty()) {
            // Caches the first entry of the filter list, when present, which must be an
            // ImgFilterBase. The cache is kept while beauty is off so it can be attached again.
            mImgFilter = mPublisher.getImgTexFilterMgt().getFilter().get(0);
        }
        if (mImgFilter != null && isBeautyOn) {
            if (mImgFilter.isGrindRatioSupported()) {
                // Grind and whiten are divided by 100, so a stored 40 becomes a ratio of 0.4.
                mImgFilter.setGrindRatio(mBeautyConfig.nowGrind / 100.0f);
            }
            if (mImgFilter.isWhitenRatioSupported()) {
                mImgFilter.setWhitenRatio(mBeautyConfig.nowWhite / 100.0f);
            }
            if (mImgFilter.isRuddyRatioSupported()) {
                // Ruddiness is centred instead: value / 50 - 1 turns 0 into -1, 50 into 0 and 100
                // into 1, and a stored 75 gives 0.5.
                mImgFilter.setRuddyRatio(mBeautyConfig.nowRed / 50.0f - 1.0f);
            }
        }
    }

    /**
     * This setter and the four after it write mBeautyConfig before changeBaseParams checks the
     * streamer. The value is therefore kept even when the streamer is invalid, but a call before
     * initBaseBeauty throws NullPointerException.
     */
    public void changeBaseGrind(float value) {
        mBeautyConfig.nowGrind = value;
        changeBaseParams();
    }

    public void changeBaseWhite(float value) {
        mBeautyConfig.nowWhite = value;
        changeBaseParams();
    }

    public void changeBaseRed(float value) {
        mBeautyConfig.nowRed = value;
        changeBaseParams();
    }

    public void turnOnBaseMirror() {
        mBeautyConfig.mMirrorPush = true;
        changeBaseParams();
    }

    public void turnOffBaseMirror() {
        mBeautyConfig.mMirrorPush = false;
        changeBaseParams();
    }

    /**
     * Returns before touching isBeautyOn when the streamer is invalid, so the flag and the filter
     * list stay as they were.
     */
    public void turnOnBaseBeauty() {
        if (mPublisher == null || !mPublisher.isValid) {
            return;
        }
        isBeautyOn = true;
        // Reattaches the cached filter only when the streamer's list is empty, so a filter already
        // in place is left as it is.
        if (mImgFilter != null && mPublisher.getImgTexFilterMgt().getFilter().isEmpty()) {
            mPublisher.getImgTexFilterMgt().setFilter(mImgFilter);
        }
        changeBaseParams();
    }

    public void turnOffBaseBeauty() {
        if (mPublisher == null || !mPublisher.isValid) {
            return;
        }
        // changeBaseParams runs first, while the filter is still attached, so it can cache the
        // filter from the list before the list is cleared. In the other order nothing would be
        // left to cache, and turnOnBaseBeauty could not restore the filter.
        changeBaseParams();
        isBeautyOn = false;
        // The removed filter stays cached for turnOnBaseBeauty; changeBaseParams writes no ratios
        // into it while beauty is off.
        mPublisher.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
    }

    /**
     * Null until initBaseBeauty runs, so getBeautyConfig returns null before then.
     */
    private BaseBeautyConfig mBeautyConfig;

    public BeautyConfigImp getBeautyConfig() {
        return mBeautyConfig;
    }

    /**
     * Throws NullPointerException until initBaseBeauty has created the config.
     */
    public boolean isMirror() {
        return mBeautyConfig.mMirrorPush;
    }

    public boolean isBeautyOn() {
        return isBeautyOn;
    }

    /**
     * The config object is created only on the first call and reused after that, but its values
     * are reloaded from context on every call. turnOnBaseBeauty then reattaches the filter and
     * applies them, or does nothing when the streamer is invalid.
     */
    public void initBaseBeauty(Context context) {

        if (mBeautyConfig == null) {
            mBeautyConfig = new BaseBeautyConfig();
        }
        mBeautyConfig.loadBaseBeautyConfig(context);
        turnOnBaseBeauty();
    }

    /**
     * Does nothing if initBaseBeauty was never called.
     */
    public void saveBaseBeautyConfig(Context context) {
        if (mBeautyConfig != null) {
            mBeautyConfig.saveBaseBeautyConfig(context);
        }
    }

    /**
     * Only the streamer is set here; the beauty config and the filter cache start null.
     */
    public KsyBeautyManager(KSYStreamerJava streamer) {
        mPublisher = streamer;
    }

    /**
     * Cached first image-texture filter. changeBaseParams fills it lazily, and it is kept after
     * turnOffBaseBeauty removes it from the streamer.
     */
    private ImgFilterBase mImgFilter;

    /**
     * This hook and every method from here to the end of the class have empty bodies: calling them
     * changes neither the streamer, the config nor isBeautyOn.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }

    public void saveRoomBeautyConfig(Context context) {
    }

    /**
     * Unlike turnOffBaseBeauty, this leaves the filter attached and isBeautyOn unchanged.
     */
    public void turnOffBeauty() {
    }

    public void turnOnBeauty() {
    }

    /**
     * Mirroring changes only through turnOnBaseMirror and turnOffBaseMirror; this method leaves
     * mMirrorPush as it is.
     */
    public void turnOffMirror() {
    }

    public void turnOnMirror() {
    }

    public void onCameraToggle() {

    }

    public void updateFaceunitParams() {

    }

    private void changeFaceU_5_0Params() {

    }

    public void turnOnKiwiBeauty() {
    }

    public void turnOnKiwiMirror() {
    }

    public void turnOffKiwiBeauty() {
    }

    public void turnOffKiwiMirror() {
    }

    public void turnOnFaceU_5_3Beauty() {
    }

    public void turnOffFaceU_5_3Beauty() {
    }

    public void turnOnFaceU_5_3Mirror() {
    }

    public void turnOffFaceU_5_3Mirror() {
    }

    public void turnOnFaceU_5_0Beauty() {
    }

    public void turnOffFaceU_5_0Beauty() {
    }

    public void turnOnFaceU_5_0Mirror() {
    }

    public void turnOffFaceU_5_0Mirror() {
    }


    /**************************** FaceU 7.3 美颜参数 *****************************/


    /**
     * 全局开关
     */
    public void changeFaceU_7_3IsBeautyOn(boolean isOn) {
    }

    /**
     * 磨皮类型
     */
    public void changeFaceU_7_3BlurType(float level) {
    }

    public void changeFaceU_7_3EyeCircle(float level) {
    }

    /**
     * 脸型选择
     */
    public void changeFaceU_7_3FaceShape(float level) {
    }

    public void changeFaceU_7_3IntensityLowerJaw(float level) {
    }

    /**
     * 缩脸
     */
    public void changeFaceU_7_3CheekNarrow(float level) {
    }

    /**
     * 瘦脸
     */
    public void changeFaceU_7_3CheekV(float level) {
    }

    /**
     * 小脸
     */
    public void changeFaceU_7_3CheekSmall(float level) {
    }

    public void changeFaceU_7_3IntensityCheekbones(float level) {
    }

    /**
     * 微笑梨涡
     */
    public void changeFaceU_7_3MicroSmile(float level) {
    }

    /**
     * 鼻唇沟
     */
    public void changeFaceU_7_3MicroNasolabialFolds(float level) {
    }

    /**
     * 人中
     */
    public void changeFaceU_7_3MicroPhiltrum(float level) {
    }

    public void changeFaceU_7_3MicroCanthus(float level) {
    }

    public void changeFaceU_7_3MicroEyeRotate(float level) {

    }

    /**
     * 微眼间距
     */
    public void changeFaceU_7_3MicroEyeSpace(float level) {

    }

    /**
     * 长鼻
     */
    public void changeFaceU_7_3MicroLongNose(float level) {

    }

    /**
     * 黑眼圈
     */
    public void changeFaceU_7_3MicroPouch(float level) {

    }

    /**
     * 锐化
     */
    public void changeFaceU_7_3Sharpen(float level) {

    }

    public void changeFaceU_7_3FilterName(String level) {
    }

    public void changeFaceU_7_3FilterLevel(float level) {
    }


    /******************************* FaceUnity 5.3美颜参数 *******************************/


    public void changeFaceU_5_3HeavyBlur(float isOpen) {
    }

    public void changeFaceU_5_3BlurLevel(float level) {
    }

    public void changeFaceU_5_3ToothWhiten(float level) {
    }

    public void changeFaceU_5_3EyeBright(float level) {
    }

    public void changeFaceU_5_3SkinDetect(float isOpen) {
    }

    public void changeFaceU_5_3RedLevel(float level) {
    }

    public void changeFaceU_5_3ColorLevel(float level) {
    }

    public void changeFaceU_5_3EyeEnlarge(float level) {
    }

    public void changeFaceU_5_3CheekThin(float level) {
    }

    public void changeFaceU_5_3FaceShape(float faceShape) {
    }

    public void changeFaceU_5_3IntensityChin(float level) {
    }

    public void changeFaceU_5_3IntensityForehead(float level) {
    }

    public void changeFaceU_5_3IntensityNose(float level) {
    }

    public void changeFaceU_5_3IntensityMouth(float level) {
    }

    public void changeFaceU_5_3Filter(String filterName) {
    }

    public void changeFaceU_5_3FilterLevel(float level) {
    }



    /**
     * Takes an int, while most FaceU setters take a float, and the value is ignored.
     */
    public void changeFaceU_5_0ALLBlurLevel(int isAll) {
    }

    public void changeFaceU_5_0BlurLevel(int level) {
    }

    public void changeFaceU_5_0ColorLevel(float level) {
    }

    public void changeFaceU_5_0EnlargeEye(float level) {
    }

    public void changeFaceU_5_0CheekThin(float level) {
    }

    public void changeFaceU_5_0FaceShape(int faceShape) {
    }

    public void changeFaceU_5_0FaceShapeLevel(float level) {
    }

    public void changeFaceU_5_0RedLevel(float level) {
    }

    public void changeFaceU_5_0Filter(String filterName) {
    }

    public void changeFaceU_5_0FilterLevel(float level) {
    }

    public void initActivity(Activity activity) {
    }

    public void onPreviewSizeChange() {
    }

    /**
     * Unlike initBaseBeauty, this neither creates nor loads a config, so it does not make the base
     * setters safe to call.
     */
    public void initRoomBeauty(Context context) {
    }

    /**
     * The bundle path is ignored; selecting a bundle changes no filter and no config.
     */
    public void onBeautyGameSelected(String bundlePath) {
    }
}
