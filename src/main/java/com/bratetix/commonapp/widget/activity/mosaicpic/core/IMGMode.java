package com.bratetix.commonapp.widget.activity.mosaicpic.core;

/**
 * 图片编辑模式
 */
public enum IMGMode {
    /**
     * 不编辑，只查看
     */
    NONE,
    /**
     * 涂鸦
     */
    DOODLE,
    /**
     * 马赛克
     */
    MOSAIC
}
