/*
 * Collects FaceUnity beauty settings for a KSY streamer filter. Each named setter stores its value
 * in a map under a FaceUnity parameter key, alongside the beauty type, mirror flag, target size
 * and selected item. Item names picked by any instance go into one static set, which
 * destroyLibData empties. The map is guarded by the instance lock, which setParam and outRelease
 * both take; the static set is guarded by locking the set itself.
 */
package com.bratetix.beauty.kit;

import android.content.Context;

import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 推流画面上的 FaceUnity 美颜滤镜（装在金山推流的滤镜链上）：保存美颜参数（按 FaceUnity 美颜道具的参数名）、
 * 美颜类型、镜像、画面大小和当前选中的道具，由美颜道具按这些参数处理推流画面。
 */
public class ImgFaceunityFilter extends ImgFilterBase {

    /**
     * 已加载的道具（所有滤镜共用）
     */
    private static final Set<String> LOADED_ITEMS = new HashSet<>();

    private final Context context;
    private final GLRender glRender;
    private final KSYStreamerJava streamer;
    /**
     * Maps parameter key to value; a later value for the same key replaces the earlier one, and
     * outRelease empties the map.
     */
    private final Map<String, Object> params = new HashMap<>();
    /**
     * -1 关闭美颜，0 开启
     */
    private int beautyType = 0;
    private boolean mirror = false;
    /**
     * Set by setTargetSize; both sizes are 0 until then.
     */
    private int targetWidth;
    private int targetHeight;
    /**
     * Name of the selected item, null when none is selected or after outRelease.
     */
    private String currentItem;

    public ImgFaceunityFilter(Context context, GLRender glRender, KSYStreamerJava streamer) {
        // getApplicationContext keeps the filter from holding the calling activity alive for as
        // long as the filter lives.
        this.context = context.getApplicationContext();
        this.glRender = glRender;
        this.streamer = streamer;
    }

    /**
     * 释放所有已加载的道具
     */
    public static void destroyLibData() {
        // Clears the names for all instances at once, but leaves each instance's currentItem as it
        // is.
        synchronized (LOADED_ITEMS) {
            LOADED_ITEMS.clear();
        }
    }

    public void setBeautyType(int type) {
        this.beautyType = type;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * 处理后画面的大小（推流预览的宽高）
     */
    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    /**
     * 选用一个道具（如美颜游戏贴纸）
     */
    public void onBeautyGameSelected(String itemName) {
        // Null clears the selection without removing anything from the shared set; choosing the
        // same name twice leaves one entry in the set.
        currentItem = itemName;
        if (itemName != null) {
            synchronized (LOADED_ITEMS) {
                LOADED_ITEMS.add(itemName);
            }
        }
    }

    /**
     * 滤镜名（如 "ziran2"）
     */
    public void setFilterName(String filterName) {
        // Stored as a String, unlike the other setters, whose float values are boxed as Float.
        setParam("filter_name", filterName);
    }

    public void setALLBlurLevel(float value) {
        // The key differs from the method name: this setter writes "skin_detect", not a blur key.
        setParam("skin_detect", value);
    }

    public void setBeautyBlurLevel(float value) {
        setParam("blur_level", value);
    }

    public void setBeautyColorLevel(float value) {
        setParam("color_level", value);
    }

    public void setBeautyRedLevel(float value) {
        setParam("red_level", value);
    }

    public void setBeautyEyeLevel(float value) {
        setParam("eye_enlarging", value);
    }

    public void setBeautyCheekLevel(float value) {
        setParam("cheek_thinning", value);
    }

    public void setFilterLevel(float value) {
        setParam("filter_level", value);
    }

    public void setBlurType(float value) {
        setParam("blur_type", value);
    }

    public void setCheekNarrow(float value) {
        setParam("cheek_narrow", value);
    }

    public void setCheekSmall(float value) {
        setParam("cheek_small", value);
    }

    public void setCheekV(float value) {
        setParam("cheek_v", value);
    }

    public void setEyeBright(float value) {
        setParam("eye_bright", value);
    }

    public void setEyeCircle(float value) {
        setParam("intensity_eye_circle", value);
    }

    public void setFaceShape(float value) {
        setParam("face_shape", value);
    }

    public void setFaceShapeLevel(float value) {
        setParam("face_shape_level", value);
    }

    public void setHeavyBlur(float value) {
        setParam("heavy_blur", value);
    }

    public void setIntensityCheekbones(float value) {
        setParam("intensity_cheekbones", value);
    }

    public void setIntensityChin(float value) {
        setParam("intensity_chin", value);
    }

    public void setIntensityForehead(float value) {
        setParam("intensity_forehead", value);
    }

    public void setIntensityLowerJaw(float value) {
        setParam("intensity_lower_jaw", value);
    }

    public void setIntensityMouth(float value) {
        setParam("intensity_mouth", value);
    }

    public void setIntensityNose(float value) {
        setParam("intensity_nose", value);
    }

    public void setIsBeautyOn(float value) {
        setParam("is_beauty_on", value);
    }

    public void setMicroCanthus(float value) {
        setParam("intensity_canthus", value);
    }

    public void setMicroEyeRotate(float value) {
        setParam("intensity_eye_rotate", value);
    }

    public void setMicroEyeSpace(float value) {
        setParam("intensity_eye_space", value);
    }

    public void setMicroLongNose(float value) {
        setParam("intensity_long_nose", value);
    }

    public void setMicroNasolabialFolds(float value) {
        // Several setters write keys unlike their names, for example setEyeCircle writes
        // "intensity_eye_circle" and this one writes "remove_nasolabial_folds_strength".
        setParam("remove_nasolabial_folds_strength", value);
    }

    public void setMicroPhiltrum(float value) {
        setParam("intensity_philtrum", value);
    }

    public void setMicroPouch(float value) {
        setParam("remove_pouch_strength", value);
    }

    public void setMicroSmile(float value) {
        setParam("intensity_smile", value);
    }

    public void setSharpen(float value) {
        setParam("sharpen", value);
    }

    public void setToothWhiten(float value) {
        setParam("tooth_whiten", value);
    }

    private synchronized void setParam(String name, Object value) {
        // Synchronized with outRelease, so a value set during a release is either cleared with the
        // rest or kept after it.
        params.put(name, value);
    }

    /**
     * 不再使用时释放：清掉参数和选中的道具
     */
    public synchronized void outRelease() {
        // Keeps the beauty type, mirror and target size; only the parameters and the selection are
        // reset, and the shared set of loaded names is left alone.
        params.clear();
        currentItem = null;
    }
}
