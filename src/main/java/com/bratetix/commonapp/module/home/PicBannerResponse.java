/*
 * Holds a reply whose data field is a list of RoomAdv entries.
 */
package com.bratetix.commonapp.module.home;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.util.ArrayList;

public class PicBannerResponse extends ResponseResult {
    public ArrayList<RoomAdv> data;
}
