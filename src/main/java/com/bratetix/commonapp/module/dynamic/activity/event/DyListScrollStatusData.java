package com.bratetix.commonapp.module.dynamic.activity.event;

/**
 * 动态列表的滚动状态，0 停止 1 拖动中
 */
public class DyListScrollStatusData {
    public int status;
}
