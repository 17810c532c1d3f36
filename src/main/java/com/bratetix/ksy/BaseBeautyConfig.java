/*
 * Keeps the basic beauty settings in fields with defaults and stores the whole object as one Gson
 * json string. loadBaseBeautyConfig copies stored values over this instance, and
 * saveBaseBeautyConfig writes this instance back. Until load runs, the defaults apply.
 */
package com.bratetix.ksy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 金山基础美颜的参数：磨皮、美白、红润（都是 0~100）和推流镜像。以 Gson json 存在私有
 * SharedPreferences 里，文件名和 key 都是 {@link #BASEBEAUTYCONFIG}。
 */
class BaseBeautyConfig extends BeautyConfigImp {

    /**
     * Serves as both the preferences file name and the key inside it.
     */
    static final String BASEBEAUTYCONFIG = "BASEBEAUTYCONFIG";

    /**
     * 磨皮
     */
    float nowGrind = 60;
    /**
     * 美白
     */
    float nowWhite = 50;
    /**
     * 红润，50 为不调整
     */
    float nowRed = 50;
    /**
     * 推流画面镜像
     */
    boolean mMirrorPush = false;

    /**
     * 读出保存的参数；没有保存过时保持默认值
     */
    void loadBaseBeautyConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BASEBEAUTYCONFIG, Context.MODE_PRIVATE);
        String json = sp.getString(BASEBEAUTYCONFIG, "");
        BaseBeautyConfig config = null;
        try {
            // An empty string makes Gson return null and malformed json throws; both leave the
            // current values unchanged.
            config = new Gson().fromJson(json, BaseBeautyConfig.class);
        } catch (RuntimeException e) {
            config = null;
        }
        // Stored json without a field keeps that field's initializer value, because Gson builds
        // the object through the no-argument constructor.
        if (config != null) {
            nowGrind = config.nowGrind;
            nowWhite = config.nowWhite;
            nowRed = config.nowRed;
            mMirrorPush = config.mMirrorPush;
        }
    }

    void saveBaseBeautyConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BASEBEAUTYCONFIG, Context.MODE_PRIVATE);
        // The static key is not written, because Gson skips static fields.
        sp.edit().putString(BASEBEAUTYCONFIG, new Gson().toJson(this)).apply();
    }
}
