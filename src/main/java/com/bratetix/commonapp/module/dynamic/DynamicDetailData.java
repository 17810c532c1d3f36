/*
 * dynamicid stays set even when dynamic is null, so a failed load can still be matched to its
 * request.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

/**
 * 动态详情的加载结果，dynamic为null表示加载失败
 */
public class DynamicDetailData {
    public String dynamicid;
    public DynamicItem dynamic;
}
