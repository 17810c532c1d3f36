package com.bratetix.commonapp.module.room.anchor.start;

/**
 * 开播页美颜面板显示/隐藏的通知
 */
public class ShowBeautyOpEvent {
    /**
     * true 美颜面板打开
     */
    public boolean isDialogShow;
}
