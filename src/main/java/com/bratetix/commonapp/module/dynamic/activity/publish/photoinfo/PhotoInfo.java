/*
 * Width and height are kept as strings, so no number parsing happens here.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish.photoinfo;

/**
 * 发布的图片宽高
 */
public class PhotoInfo {
    public String width;
    public String height;
}
