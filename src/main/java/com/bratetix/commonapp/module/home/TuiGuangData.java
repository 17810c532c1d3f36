/*
 * Wraps the RoomAdv image list shown in the floating window.
 */
package com.bratetix.commonapp.module.home;

import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.util.ArrayList;

/**
 * 首页推广浮窗的图片列表
 */
public class TuiGuangData {
    public ArrayList<RoomAdv> img_list;
}
