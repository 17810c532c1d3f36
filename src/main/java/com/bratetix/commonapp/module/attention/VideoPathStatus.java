/*
 * Play-auth reply parsed from JSON; title and show id are added locally after a "200" reply.
 */
package com.bratetix.commonapp.module.attention;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.course.VideoItem;

public class VideoPathStatus extends ResponseResult {

    public String play_url;
    public VideoItem data;
    public String title;
    public String showid;
}
