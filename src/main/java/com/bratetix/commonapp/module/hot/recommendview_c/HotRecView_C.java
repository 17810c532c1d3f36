/*
 * Subclass of HotRecView_A that reports a fixed count of four cells and remembers whether the last
 * setRecData call brought any items. needRecData returns the opposite of that flag, and the data
 * is handed to the parent either way.
 */
package com.bratetix.commonapp.module.hot.recommendview_c;

import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.hot.recommendview_a.HotRecView_A;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

/**
 * 热门顶部的推荐位，和HotRecView_A一样的四格布局。热门列表第一页的前几个直播放到这里，
 * 还没有推荐数据时才去请求推荐列表。
 */
public class HotRecView_C extends HotRecView_A {

    /**
     * layout_hot_rec_content里的推荐格子数
     */
    private static final int ITEM_COUNT = 4;

    private boolean hasRecData;

    public HotRecView_C(Context context) {
        super(context);
    }

    public HotRecView_C(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotRecView_C(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getItemCount() {
        return ITEM_COUNT;
    }

    public boolean needRecData() {
        return !hasRecData;
    }

    @Override
    public void setRecData(ArrayList<LiveItem> data) {
        // Recomputed on every call, so a later empty or null list makes needRecData true again.
        hasRecData = !ListUtil.isEmptyOrNull(data);
        super.setRecData(data);
    }
}
