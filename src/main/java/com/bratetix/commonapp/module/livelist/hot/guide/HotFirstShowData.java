/*
 * Carries the View of the hot list's first item to whoever reacts to it.
 */
package com.bratetix.commonapp.module.livelist.hot.guide;

import android.view.View;

/**
 * 热门列表第一次显示出来了，firstItemView是第一项的View
 */
public class HotFirstShowData {
    public View firstItemView;
}
