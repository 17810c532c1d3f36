package com.bratetix.commonapp.module.lequan_adv.videotop.buy;

import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the video-top packages and the pay types the server allows; list is null
 * when they could not be loaded.
 */
public class VideoTopPayListStatus {
    public ArrayList<VideoTopPayItem> list;
    public String androidalitype;
    public String androidwxtype;
}
