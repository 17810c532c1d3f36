/*
 * mScales is a string-keyed map with one scale mark per image; isReviewOnce is passed through as
 * set.
 */
package com.bratetix.commonapp.module.dynamic.event;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多图裁剪完成：选中的图片路径和每张图片的比例标记
 */
public class ChoosePicsEvent {
    public ArrayList<String> mImages;
    public HashMap<String, String> mScales;
    public boolean isReviewOnce;
}
