/*
 * Keeps the same settings as the grouped video-top adapter, an Activity, a DynamicManager, a
 * load-more listener, a header view, a module number and a load-more flag, plus a size, each
 * stored through its own setter. The two binding hooks create no holder and bind nothing.
 */
package com.bratetix.commonapp.videotop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class VideoTopListAdapter extends AbsDataAdapter<VideoTopHolder, DynamicItem> {
    private Activity activity;
    private DynamicManager dynamicListHelper;
    private LoadMoreListener listLoadMoreListener;
    private View headerView;

    /**
     * Starts at 8 until setModule changes it.
     */
    private int module = 8;
    private boolean loadMore = false;

    /**
     * Stays 0 until setSize is called.
     */
    private int size;

    public VideoTopListAdapter(Context context, ArrayList<DynamicItem> datas) {
        super(context, datas);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDynamicListHelper(DynamicManager dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setListLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.listLoadMoreListener = listLoadMoreListener;
    }

    public void setHeadView(View view) {
        headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected VideoTopHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(VideoTopHolder holder, int position) {
    }
}
