/*
 * Carries one page of video review comments for a dynamic, as plain public fields.
 */
package com.bratetix.commonapp.module.room.viewer.videodianping;

import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import java.util.ArrayList;

/**
 * 视频点评的一页评论，hashCode 是发起请求的页面
 */
public class DianPingCommentsResultData {
    public int hashCode;
    public String dynamicid;
    public ArrayList<CommentItem> list;
}
