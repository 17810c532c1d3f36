package com.bratetix.commonapp.module.chatgroup.pojo;

/**
 * The uploaded material for one join requirement, sent as JSON: type "photo" with the picture
 * (img_url_hd the original, img_url the mosaic copy) or "video" with video_url.
 */
public class RequireStrApplyInfo {
    public String type;
    public String img_url;
    public String img_url_hd;
    public String video_url;
}
