/*
 * path is the clipped cover file; scale travels as a string with no parsing.
 */
package com.bratetix.commonapp.module.dynamic.activity.event;

/**
 * 视频封面裁剪完成
 */
public class VideoCoverClipEvent {
    public String path;
    public String scale;
}
