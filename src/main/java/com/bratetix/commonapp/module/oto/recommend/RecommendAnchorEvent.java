/*
 * Carries recommended one-to-one anchors; subscribers compare hashCode to tell their own request
 * from others.
 */
package com.bratetix.commonapp.module.oto.recommend;

import com.bratetix.commonapp.pojo.user.AnchorResponse;
import java.util.ArrayList;

/**
 * 一对一推荐主播列表，hashCode 是发起请求的页面
 */
public class RecommendAnchorEvent {
    public int hashCode;
    public ArrayList<AnchorResponse> data;
}
