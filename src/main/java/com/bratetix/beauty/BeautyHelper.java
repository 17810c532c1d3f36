/*
 * Drives a live-stream beauty filter on a KSY publisher. All beauty values live in one
 * FaceUBeautyConfig_5_3, and each change method writes one field there and then calls
 * changeFaceU_5_3Params, which copies the whole config onto the ImgFaceunityFilter. The filter is
 * created lazily by turnOnFaceU_7_3_2Beauty and installed as the publisher's extra image filter,
 * and turning beauty off keeps it installed with beauty type -1. initRoomBeauty must run first,
 * because it creates and loads the config that most methods read. Methods that touch the publisher
 * return early while it is null or not valid, and onDestory nulls it.
 */
package com.bratetix.beauty;

import android.content.Context;

import com.bratetix.beauty.kit.ImgFaceunityFilter;
import com.bratetix.ksy.BeautyConfigImp;
import com.bratetix.ksy.KsyBeautyManager;
import com.ksyun.media.streamer.kit.KSYStreamerJava;

public class BeautyHelper extends KsyBeautyManager {
    /**
     * Built on the first successful turn-on and released in onDestory; each use either checks it
     * for null or follows its creation.
     */
    private ImgFaceunityFilter mImgFaceunityFilter;
    /**
     * Created only in initRoomBeauty. Before that call getBeautyConfig returns null, and the
     * mirror and change methods that dereference it need that call first.
     */
    private FaceUBeautyConfig_5_3 mFaceUBeautyConfig;
    /**
     * Starts true before any filter exists. Turn-on sets it true only after the publisher checks
     * pass, while turnOffFaceU_5_3Beauty sets it false even when no filter is installed.
     */
    private boolean isBeautyOn = true;  //是否开启美颜
    public static final int BEAUTY_VERSION = 2;  //美颜版本

    public BeautyHelper(KSYStreamerJava mPublisher) {
        super(mPublisher);
    }

    @Override
    public void initRoomBeauty(Context mContext) {
        // The config is created once and reused on later calls. loadBeautyConfig then overwrites it
        // from saved preferences.
        if (mFaceUBeautyConfig == null) {
            mFaceUBeautyConfig = new FaceUBeautyConfig_5_3();
        }

        // Stored before turn-on because the filter constructor in turnOnFaceU_7_3_2Beauty takes
        // this context.
        this.mContext = mContext;
        //获取用户自定义美颜参数
        mFaceUBeautyConfig.loadBeautyConfig(mContext);
        // If the publisher is not yet valid this returns early, and the loaded values stay only in
        // the config until a later turn-on pushes them.
        turnOnFaceU_7_3_2Beauty();
    }

    @Override
    public void turnOnBeauty() {
        turnOnFaceU_7_3_2Beauty();
    }

    @Override
    public void turnOffBeauty() {
        // Does not remove the filter from the publisher; turning on again reuses it.
        turnOffFaceU_5_3Beauty();
    }

    @Override
    public void turnOnMirror() {
        turnOnFaceU_5_3Mirror();
    }

    @Override
    public void turnOffMirror() {
        turnOffFaceU_5_3Mirror();
    }

    @Override
    public boolean isMirror() {
        // loadBeautyConfig does not restore this flag, so it holds the last mirror call or the
        // field default false.
        return mFaceUBeautyConfig.mMirrorPush;
    }

    @Override
    public boolean isBeautyOn() {
        return isBeautyOn;
    }

    @Override
    public void onCameraToggle() {
        if (mPublisher == null) {
            return;
        }
        if (!mPublisher.isValid) {
            return;
        }
        // The filter is mirrored for the front camera only: front gives setMirror(true), back
        // gives false. This is separate from the publisher's front-camera mirror, which
        // changeFaceU_5_3Params sets from mMirrorPush.
        if (mImgFaceunityFilter != null) {
            if (mPublisher.isFrontCamera()) {
                mImgFaceunityFilter.setMirror(true);
            } else {
                mImgFaceunityFilter.setMirror(false);
            }
        }
    }

    /**
     * 预览大小发生改变回调
     */
    @Override
    public void onPreviewSizeChange() {
        if (mPublisher == null) {
            return;
        }
        if (!mPublisher.isValid) {
            return;
        }
        // Keeps the filter's target size equal to the publisher's current preview width and
        // height.
        if (mImgFaceunityFilter != null) {
            mImgFaceunityFilter.setTargetSize(mPublisher.getPreviewWidth(), mPublisher.getPreviewHeight());
        }
    }

    @Override
    public void onDestory() {
        // The superclass teardown runs before this class clears the filter, publisher and context.
        super.onDestory();
        if (mImgFaceunityFilter != null) {
            mImgFaceunityFilter.outRelease();
            mImgFaceunityFilter = null;
        }

        // With the publisher null, every publisher-guarded method, including turn-on, returns
        // early from here on, so the filter is not rebuilt.
        mPublisher = null;
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新FaceU美颜参数
     */
    @Override
    public void updateFaceunitParams() {
        if (mPublisher == null) {
            return;
        }
        if (!mPublisher.isValid) {
            return;
        }
        if (mImgFaceunityFilter != null) {
            // Only resizes and re-mirrors the filter. The beauty values themselves are sent by
            // changeFaceU_5_3Params, not here.
            mImgFaceunityFilter.setTargetSize(mPublisher.getPreviewWidth(), mPublisher.getPreviewHeight());
            onCameraToggle();
        }
    }

    @Override
    public BeautyConfigImp getBeautyConfig() {
        return mFaceUBeautyConfig;
    }


    /**
     * 选中道具
     *
     * @param itemName 道具路径
     */
    @Override
    public void onBeautyGameSelected(String itemName) {
        // Ignored while no filter is installed, and the selection is not kept for a filter created
        // later.
        if (mImgFaceunityFilter != null) {
            mImgFaceunityFilter.onBeautyGameSelected(itemName);
        }
    }

    @Override
    public void saveRoomBeautyConfig(Context mContext) {
        // Null before initRoomBeauty, in which case nothing is saved.
        if (mFaceUBeautyConfig != null) {
            mFaceUBeautyConfig.saveBeautyConfig(mContext);
        }
    }

    /**
     * Pushes the whole config, not just the changed field, so every setter re-sends every value.
     * Callers write the config before calling this, so a value set while the publisher is invalid
     * is kept and applied on the next push.
     */
    private void changeFaceU_5_3Params() {
        if (mPublisher == null) {
            return;
        }
        if (!mPublisher.isValid) {
            return;
        }
        //镜像
        mPublisher.setFrontCameraMirror(mFaceUBeautyConfig.mMirrorPush);
        if (mImgFaceunityFilter != null) {
            //5.3美颜
            mImgFaceunityFilter.setHeavyBlur(mFaceUBeautyConfig.mHeavyBlur);
            mImgFaceunityFilter.setEyeBright(mFaceUBeautyConfig.mEyeBright);
            mImgFaceunityFilter.setToothWhiten(mFaceUBeautyConfig.mToothWhiten);
            mImgFaceunityFilter.setIntensityChin(mFaceUBeautyConfig.mIntensityChin);
            mImgFaceunityFilter.setIntensityForehead(mFaceUBeautyConfig.mIntensityForehead);
            mImgFaceunityFilter.setIntensityNose(mFaceUBeautyConfig.mIntensityNose);
            mImgFaceunityFilter.setIntensityMouth(mFaceUBeautyConfig.mIntensityMouth);
            // When set through changeFaceU_5_3SkinDetect this holds a truncated whole number.
            mImgFaceunityFilter.setALLBlurLevel(mFaceUBeautyConfig.mSkinDetect);
            // This also overwrites the config, so once any push has run, a saved config holds 1.5
            // whatever value was loaded.
            mFaceUBeautyConfig.mFaceShapeLevel = 1.5f;//写死 美型参数一直传1.5
            mImgFaceunityFilter.setFaceShapeLevel(1.5f);
            mImgFaceunityFilter.setBeautyBlurLevel(mFaceUBeautyConfig.mBlurLevel);
            mImgFaceunityFilter.setBeautyColorLevel(mFaceUBeautyConfig.mColorLevel);
            mImgFaceunityFilter.setBeautyRedLevel(mFaceUBeautyConfig.mRedLevel);
            mImgFaceunityFilter.setBeautyEyeLevel(mFaceUBeautyConfig.mEyeEnlarging);
            mImgFaceunityFilter.setBeautyCheekLevel(mFaceUBeautyConfig.mCheekThinning);
            //7.3美颜
            mImgFaceunityFilter.setIsBeautyOn(mFaceUBeautyConfig.sIsBeautyOn);//是否开启默认美颜
            mImgFaceunityFilter.setFilterName(mFaceUBeautyConfig.sFilterName);//滤镜名
            mImgFaceunityFilter.setFilterLevel(mFaceUBeautyConfig.mFilterLevel);//滤镜强度
            mImgFaceunityFilter.setBlurType(mFaceUBeautyConfig.mBlurType);//磨皮类型
            mImgFaceunityFilter.setSharpen(mFaceUBeautyConfig.mSharpen);//锐化
            mImgFaceunityFilter.setFaceShape(mFaceUBeautyConfig.mFaceShape);//脸型
            mImgFaceunityFilter.setIntensityCheekbones(mFaceUBeautyConfig.mIntensityCheekbones);//瘦颧骨
            mImgFaceunityFilter.setIntensityLowerJaw(mFaceUBeautyConfig.mIntensityLowerJaw);//瘦下颚
            mImgFaceunityFilter.setCheekV(mFaceUBeautyConfig.mCheekV);//V脸
            mImgFaceunityFilter.setCheekNarrow(mFaceUBeautyConfig.mCheekNarrow);//窄脸
            mImgFaceunityFilter.setCheekSmall(mFaceUBeautyConfig.mCheekSmall);//小脸
            mImgFaceunityFilter.setEyeCircle(mFaceUBeautyConfig.mEyeCircle);//圆眼
            //微整
            mImgFaceunityFilter.setMicroPouch(mFaceUBeautyConfig.sMicroPouch);//眼袋
            mImgFaceunityFilter.setMicroNasolabialFolds(mFaceUBeautyConfig.sMicroNasolabialFolds);//法令纹
            mImgFaceunityFilter.setMicroSmile(mFaceUBeautyConfig.sMicroSmile);//微笑嘴角
            mImgFaceunityFilter.setMicroCanthus(mFaceUBeautyConfig.sMicroCanthus);//眼角
            mImgFaceunityFilter.setMicroPhiltrum(mFaceUBeautyConfig.sMicroPhiltrum);//人中
            mImgFaceunityFilter.setMicroLongNose(mFaceUBeautyConfig.sMicroLongNose);//长鼻
            mImgFaceunityFilter.setMicroEyeSpace(mFaceUBeautyConfig.sMicroEyeSpace);//眼距
            mImgFaceunityFilter.setMicroEyeRotate(mFaceUBeautyConfig.sMicroEyeRotate);//眼睛角度
        }
    }

    @Override
    public void turnOnFaceU_5_3Mirror() {
        // The flag is stored first so it is kept and saved even when the push below returns early.
        mFaceUBeautyConfig.mMirrorPush = true;
        changeFaceU_5_3Params();
    }

    @Override
    public void turnOffFaceU_5_3Mirror() {
        mFaceUBeautyConfig.mMirrorPush = false;
        changeFaceU_5_3Params();
    }

    /**
     * 关闭FaceU美颜
     */
    @Override
    public void turnOffFaceU_5_3Beauty() {
        // Unlike turn-on, this skips the publisher checks, so the flag flips even when nothing is
        // installed.
        isBeautyOn = false;
        // If a filter exists, it stays installed on the publisher with its
        // beauty type set to -1, and the static library data is destroyed. Turning on again reuses
        // the same filter and sets type 0.
        if (mImgFaceunityFilter != null) {
            mImgFaceunityFilter.setBeautyType(-1);
        }
        ImgFaceunityFilter.destroyLibData();
    }

    /**
     * 开启FaceU7.3美颜
     */
    public void turnOnFaceU_7_3_2Beauty() {
        if (mPublisher == null) {
            return;
        }
        if (!mPublisher.isValid) {
            return;
        }
        isBeautyOn = true;
        // The filter is built and registered once; later turn-ons reuse it rather than registering
        // another extra filter.
        if (mImgFaceunityFilter == null) {
            mImgFaceunityFilter = new ImgFaceunityFilter(mContext, mPublisher.getGLRender(), mPublisher);
            mPublisher.getImgTexFilterMgt().setExtraFilter(mImgFaceunityFilter);
        }
        // Type 0 re-enables processing after turnOffFaceU_5_3Beauty set it to -1.
        mImgFaceunityFilter.setBeautyType(0);

        // Values are pushed before the size and mirror calls. Those calls re-check the publisher
        // and filter, and both checks pass at this point.
        changeFaceU_5_3Params();
        onPreviewSizeChange();
        onCameraToggle();
    }

    /**
     * Each setter from here on stores its value in the config and then re-pushes the full config.
     * Without a valid publisher the value is only stored, and saveRoomBeautyConfig can still
     * persist it.
     */
    @Override
    public void changeFaceU_5_3BlurLevel(float blurLevel) {
        mFaceUBeautyConfig.mBlurLevel = blurLevel;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3ColorLevel(float colorLevel) {
        mFaceUBeautyConfig.mColorLevel = colorLevel;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3RedLevel(float redLevel) {
        mFaceUBeautyConfig.mRedLevel = redLevel;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3EyeEnlarge(float eyeEnlarge) {
        mFaceUBeautyConfig.mEyeEnlarging = eyeEnlarge;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3EyeBright(float eyeBrighten) {
        mFaceUBeautyConfig.mEyeBright = eyeBrighten;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3ToothWhiten(float toothWhiten) {
        mFaceUBeautyConfig.mToothWhiten = toothWhiten;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3CheekThin(float cheekThin) {
        mFaceUBeautyConfig.mCheekThinning = cheekThin;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3HeavyBlur(float heavyBlur) {
        mFaceUBeautyConfig.mHeavyBlur = heavyBlur;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3IntensityForehead(float forehead) {
        mFaceUBeautyConfig.mIntensityForehead = forehead;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3IntensityNose(float nose) {
        mFaceUBeautyConfig.mIntensityNose = nose;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3IntensityMouth(float mouth) {
        mFaceUBeautyConfig.mIntensityMouth = mouth;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3IntensityChin(float chin) {
        mFaceUBeautyConfig.mIntensityChin = chin;
        changeFaceU_5_3Params();
    }

    /**
     * Writes the same field as changeFaceU_7_3FaceShape, so the last call of either one wins.
     */
    @Override
    public void changeFaceU_5_3FaceShape(float faceShape) {
        mFaceUBeautyConfig.mFaceShape = faceShape;
        changeFaceU_5_3Params();
    }

    /**
     * Shares mFilterLevel with changeFaceU_7_3FilterLevel.
     */
    @Override
    public void changeFaceU_5_3FilterLevel(float filterLevel) {
        mFaceUBeautyConfig.mFilterLevel = filterLevel;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_5_3Filter(String filtername) {
        // Sets the name on the filter only and leaves sFilterName unchanged. The next full push
        // from any setter, turn-on or mirror call restores sFilterName, and a save stores that
        // older name.
        if (mImgFaceunityFilter != null) {
            mImgFaceunityFilter.setFilterName(filtername);
        }
    }

    @Override
    public void changeFaceU_5_3SkinDetect(float skindetect) {
        // The cast truncates toward zero: for example 1.7 becomes 1 and 0.9 becomes 0.
        mFaceUBeautyConfig.mSkinDetect = (int) skindetect;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_7_3IsBeautyOn(boolean isBeautyOn) {
        // true is stored as 1 and false as 0.
        mFaceUBeautyConfig.sIsBeautyOn = isBeautyOn ? 1 : 0;
        changeFaceU_5_3Params();
    }

    @Override
    public void changeFaceU_7_3FilterName(String filterName) {
        mFaceUBeautyConfig.sFilterName = filterName;
        changeFaceU_5_3Params();
    }

    //滤镜强度
    @Override
    public void changeFaceU_7_3FilterLevel(float filterLevel) {
        mFaceUBeautyConfig.mFilterLevel = filterLevel;
        changeFaceU_5_3Params();
    }

    //磨皮
    @Override
    public void changeFaceU_7_3BlurType(float blurType) {
        mFaceUBeautyConfig.mBlurType = blurType;
        changeFaceU_5_3Params();
    }

    //锐化
    @Override
    public void changeFaceU_7_3Sharpen(float sharpen) {
        mFaceUBeautyConfig.mSharpen = sharpen;
        changeFaceU_5_3Params();
    }

    //脸型
    @Override
    public void changeFaceU_7_3FaceShape(float faceShape) {
        mFaceUBeautyConfig.mFaceShape = faceShape;
        changeFaceU_5_3Params();
    }

    //瘦颧骨
    @Override
    public void changeFaceU_7_3IntensityCheekbones(float cheekbones) {
        mFaceUBeautyConfig.mIntensityCheekbones = cheekbones;
        changeFaceU_5_3Params();
    }

    //瘦下颚
    @Override
    public void changeFaceU_7_3IntensityLowerJaw(float lowerJaw) {
        mFaceUBeautyConfig.mIntensityLowerJaw = lowerJaw;
        changeFaceU_5_3Params();
    }

    //V脸
    @Override
    public void changeFaceU_7_3CheekV(float cheekV) {
        mFaceUBeautyConfig.mCheekV = cheekV;
        changeFaceU_5_3Params();
    }

    //窄脸
    @Override
    public void changeFaceU_7_3CheekNarrow(float cheekNarrow) {
        mFaceUBeautyConfig.mCheekNarrow = cheekNarrow;
        changeFaceU_5_3Params();
    }

    //小脸
    @Override
    public void changeFaceU_7_3CheekSmall(float cheekSmall) {
        mFaceUBeautyConfig.mCheekSmall = cheekSmall;
        changeFaceU_5_3Params();
    }

    //圆眼
    @Override
    public void changeFaceU_7_3EyeCircle(float eyeCircle) {
        mFaceUBeautyConfig.mEyeCircle = eyeCircle;
        changeFaceU_5_3Params();
    }

    //微整
    //眼袋
    @Override
    public void changeFaceU_7_3MicroPouch(float microPouch) {
        // The micro-adjustment setters fill the s-prefixed fields, which changeFaceU_5_3Params
        // hands to the matching filter setters.
        mFaceUBeautyConfig.sMicroPouch = microPouch;
        changeFaceU_5_3Params();
    }

    //法令纹
    @Override
    public void changeFaceU_7_3MicroNasolabialFolds(float microNasolabialFolds) {
        mFaceUBeautyConfig.sMicroNasolabialFolds = microNasolabialFolds;
        changeFaceU_5_3Params();
    }

    //微笑
    @Override
    public void changeFaceU_7_3MicroSmile(float microSmile) {
        mFaceUBeautyConfig.sMicroSmile = microSmile;
        changeFaceU_5_3Params();
    }

    //眼角
    @Override
    public void changeFaceU_7_3MicroCanthus(float microCanthus) {
        mFaceUBeautyConfig.sMicroCanthus = microCanthus;
        changeFaceU_5_3Params();
    }

    //人中
    @Override
    public void changeFaceU_7_3MicroPhiltrum(float microPhiltrum) {
        mFaceUBeautyConfig.sMicroPhiltrum = microPhiltrum;
        changeFaceU_5_3Params();
    }

    //长鼻
    @Override
    public void changeFaceU_7_3MicroLongNose(float microLongNose) {
        mFaceUBeautyConfig.sMicroLongNose = microLongNose;
        changeFaceU_5_3Params();
    }

    //眼距
    @Override
    public void changeFaceU_7_3MicroEyeSpace(float microEyeSpace) {
        mFaceUBeautyConfig.sMicroEyeSpace = microEyeSpace;
        changeFaceU_5_3Params();
    }

    //眼睛角度
    @Override
    public void changeFaceU_7_3MicroEyeRotate(float microEyeRotate) {
        mFaceUBeautyConfig.sMicroEyeRotate = microEyeRotate;
        changeFaceU_5_3Params();
    }
}
