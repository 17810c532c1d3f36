/*
 * Holds every beauty value as public fields with defaults, and persists them as one Gson JSON
 * string in SharedPreferences. loadBeautyConfig parses the saved string into a temporary instance
 * and copies its fields onto this one. saveBeautyConfig copies this instance's fields into a fresh
 * instance and writes that instance's JSON. The same constant names both the preferences file and
 * the entry key inside it.
 */
package com.bratetix.beauty;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.ksy.BeautyConfigImp;

public class FaceUBeautyConfig_5_3 extends BeautyConfigImp {
    /**
     * Serves as both the file name and the key, so changing it leaves previously saved settings
     * unreachable.
     */
    public static final String FACEUBEAUTYCONFIG_5_3 = "FACEUBEAUTYCONFIG_8_2_v1";

    //5.3美颜参数
    public float mHeavyBlur = 0;     //重度磨皮
    public float mEyeBright = 0.3f;    //亮眼
    public float mToothWhiten = 0.5f;   //美牙
    public float mIntensityChin = 0.3f;  //下巴
    public float mIntensityForehead = 0.3f; //额头
    public float mIntensityNose = 0.5f;  //鼻子
    public float mIntensityMouth = 0.4f;   //嘴型

    /**
     * Declared as a float; BeautyHelper passes it to setALLBlurLevel.
     */
    public float mSkinDetect = 1;
    public float mFilterLevelz = 1;

    public float mFaceShapez = 2;
    /**
     * The default 1 lasts only until the first push in BeautyHelper, which sets it to 1.5.
     */
    public float mFaceShapeLevel = 1;

    public float mBlurLevel = 0.9f;  //磨皮
    public float mColorLevel = 0.7f;  //美白
    public float mRedLevel = 0.6f;    //红润
    public float mEyeEnlarging = 0.4f;     //大眼
    public float mCheekThinning = 0;  //瘦脸
    /**
     * Saved but not copied back by loadBeautyConfig, so it keeps its current value across loads.
     */
    public boolean mMirrorPush = false;  //镜像

    //7.3参数
    public float sIsBeautyOn = 1;      //是否开启默认美颜
    public String sFilterName = "ziran2";     //滤镜名
    public float mFilterLevel = 0.4f;     //滤镜强度
    public float mBlurType = 3;      //磨皮类型
    public float mSharpen = 0.2f;        //锐化
    public float mFaceShape = 4;       //脸型
    public float mIntensityCheekbones = 0;  //瘦颧骨
    public float mIntensityLowerJaw = 0;     //瘦下颚
    public float mCheekV = 0.5f;            //V脸
    public float mCheekNarrow = 0;          //窄脸
    public float mCheekSmall = 0;           //小脸
    public float mEyeCircle = 0;            //圆眼

    //微整
    public float sMicroPouch = 0;           //眼袋
    public float sMicroNasolabialFolds = 0; //法令纹
    public float sMicroSmile = 0;           //微笑
    public float sMicroCanthus = 0;         //眼角
    public float sMicroPhiltrum = 0.5f;     //人中
    public float sMicroLongNose = 0.5f;     //长鼻
    public float sMicroEyeSpace = 0.5f;     //眼距
    public float sMicroEyeRotate = 0.5f;    //眼睛角度

    public void loadBeautyConfig(Context mContext) {
        // Starts as a default instance, so if parsing throws, the defaults are copied over and
        // reset the current values.
        FaceUBeautyConfig_5_3 config = new FaceUBeautyConfig_5_3();

        SharedPreferences beautySp = mContext.getSharedPreferences(FACEUBEAUTYCONFIG_5_3, Context.MODE_PRIVATE);
        // Empty when nothing has been saved. Gson returns null for empty input, so the copy below
        // is skipped and the current values stay.
        String result = beautySp.getString(FACEUBEAUTYCONFIG_5_3, "");
        try {
            Gson gson = new Gson();
            // Gson builds the instance through the no-argument constructor, so a field missing
            // from older JSON keeps its declared default instead of zero.
            config = gson.fromJson(result, FaceUBeautyConfig_5_3.class);
        } catch (Exception e) {

        }

        // Copies every field except mMirrorPush. The order of the copies does not matter, since
        // none of them reads another field.
        if (config != null) {
            this.mFaceShapeLevel = config.mFaceShapeLevel;
            this.mSkinDetect = config.mSkinDetect;
            this.mHeavyBlur = config.mHeavyBlur;
            this.mBlurLevel = config.mBlurLevel;
            this.mColorLevel = config.mColorLevel;
            this.mRedLevel = config.mRedLevel;
            this.mEyeBright = config.mEyeBright;
            this.mToothWhiten = config.mToothWhiten;
            this.mEyeEnlarging = config.mEyeEnlarging;
            this.mCheekThinning = config.mCheekThinning;
            this.mIntensityChin = config.mIntensityChin;
            this.mIntensityForehead = config.mIntensityForehead;
            this.mIntensityNose = config.mIntensityNose;
            this.mIntensityMouth = config.mIntensityMouth;
            mFilterLevelz = config.mFilterLevelz;
            mFaceShapez = config.mFaceShapez;

            //7.3
            sIsBeautyOn = config.sIsBeautyOn;        //是否开启默认美颜
            sFilterName = config.sFilterName;        //滤镜名
            mFilterLevel = config.mFilterLevel;      //滤镜强度
            mBlurType = config.mBlurType;        //磨皮类型
            mSharpen = config.mSharpen;        //锐化
            mFaceShape = config.mFaceShape;  //脸型
            mIntensityCheekbones = config.mIntensityCheekbones;   //瘦颧骨
            mIntensityLowerJaw = config.mIntensityLowerJaw;       //瘦下颚
            mCheekV = config.mCheekV;              //V脸
            mCheekNarrow = config.mCheekNarrow; //窄脸
            mCheekSmall = config.mCheekSmall;   //小脸
            mEyeCircle = config.mEyeCircle;   //圆眼

            //微整
            sMicroPouch = config.sMicroPouch;   // 眼袋
            sMicroNasolabialFolds = config.sMicroNasolabialFolds; // 法令纹
            sMicroSmile = config.sMicroSmile;   // 微笑
            sMicroCanthus = config.sMicroCanthus;     // 眼角
            sMicroPhiltrum = config.sMicroPhiltrum;          // 人中
            sMicroLongNose = config.sMicroLongNose;        //长鼻
            sMicroEyeSpace = config.sMicroEyeSpace;        //眼距
            sMicroEyeRotate = config.sMicroEyeRotate;   // 眼睛角度
        }
    }

    public void saveBeautyConfig(Context mContext) {
        // The JSON is rebuilt from a fresh instance that receives each field explicitly. A field
        // added to the class must be copied both here and in loadBeautyConfig to persist.
        SharedPreferences mCommonSp = mContext.getSharedPreferences(FACEUBEAUTYCONFIG_5_3, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mCommonSp.edit();
        // Fields not assigned below are written with their declared defaults, not with this
        // instance's values.
        FaceUBeautyConfig_5_3 config = new FaceUBeautyConfig_5_3();
        config.mFaceShapeLevel = this.mFaceShapeLevel;
        config.mMirrorPush = this.mMirrorPush;
        config.mSkinDetect = this.mSkinDetect;
        config.mHeavyBlur = this.mHeavyBlur;
        config.mBlurLevel = this.mBlurLevel;
        config.mColorLevel = this.mColorLevel;
        config.mRedLevel = this.mRedLevel;
        config.mEyeBright = this.mEyeBright;
        config.mToothWhiten = this.mToothWhiten;
        config.mEyeEnlarging = this.mEyeEnlarging;
        config.mCheekThinning = this.mCheekThinning;
        config.mIntensityChin = this.mIntensityChin;
        config.mIntensityForehead = this.mIntensityForehead;
        config.mIntensityNose = this.mIntensityNose;
        config.mIntensityMouth = this.mIntensityMouth;
        config.mFilterLevelz = this.mFilterLevelz;
        config.mFaceShapez = this.mFaceShapez;

        //7.3
        config.sIsBeautyOn = sIsBeautyOn;        //是否开启默认美颜
        config.sFilterName = sFilterName;        //滤镜名
        config.mFilterLevel = mFilterLevel;      //滤镜强度
        config.mBlurType = mBlurType;        //磨皮类型
        config.mSharpen = mSharpen;        //锐化
        config.mFaceShape = mFaceShape;  //脸型
        config.mIntensityCheekbones = mIntensityCheekbones;   //瘦颧骨
        config.mIntensityLowerJaw = mIntensityLowerJaw;       //瘦下颚
        config.mCheekV = mCheekV;              //V脸
        config.mCheekNarrow = mCheekNarrow; //窄脸
        config.mCheekSmall = mCheekSmall;   //小脸
        config.mEyeCircle = mEyeCircle;   //圆眼

        config.sMicroPouch = sMicroPouch;   // 眼袋
        config.sMicroNasolabialFolds = sMicroNasolabialFolds; // 法令纹
        config.sMicroSmile = sMicroSmile;   // 微笑
        config.sMicroCanthus = sMicroCanthus;     // 眼角
        config.sMicroPhiltrum = sMicroPhiltrum;          // 人中
        config.sMicroLongNose = sMicroLongNose;        //长鼻
        config.sMicroEyeSpace = sMicroEyeSpace;        //眼距
        config.sMicroEyeRotate = sMicroEyeRotate;   // 眼睛角度
        // If serialization throws, the key is left as it was, but apply still runs and commits an
        // empty edit.
        try {
            Gson gson = new Gson();
            String result = gson.toJson(config);
            editor.putString(FACEUBEAUTYCONFIG_5_3, result);
        } catch (Exception e) {

        }
        // apply writes to disk asynchronously, but the in-memory preferences hold the new string
        // as soon as it returns.
        editor.apply();
    }
}
