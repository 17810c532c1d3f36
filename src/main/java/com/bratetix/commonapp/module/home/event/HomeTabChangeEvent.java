/*
 * Carries only the index of the tab to switch to.
 */
package com.bratetix.commonapp.module.home.event;

/**
 * 切换首页的标签，position是标签的位置
 */
public class HomeTabChangeEvent {
    public int position;
}
