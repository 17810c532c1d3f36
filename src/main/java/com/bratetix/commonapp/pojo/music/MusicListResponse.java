/*
 * Response whose data field holds the list of MusicItem tracks.
 */
package com.bratetix.commonapp.pojo.music;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class MusicListResponse extends ResponseResult {
    public ArrayList<MusicItem> data;
}
