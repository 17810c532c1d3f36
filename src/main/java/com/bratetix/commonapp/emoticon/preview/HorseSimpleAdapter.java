/*
 * Holds settings for a flat, ungrouped list of horse items built on AbsDataAdapter. The setters
 * only store the activity, load-more flag and listener, header view, module type and pay types in
 * fields, and no code shown here reads them back. Its holder factory returns null and its bind
 * hook has no body.
 */
package com.bratetix.commonapp.emoticon.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class HorseSimpleAdapter extends AbsDataAdapter<ItemHolder, HorseItem> {
    private LoadMoreListener loadMoreListener;
    private boolean loadMore = false;
    private Activity activity;
    private View headerView;
    private int moduleType = 11;
    private String aliPayType;
    private String wxPayType;
    private int columnWidth;

    public HorseSimpleAdapter(Context context, ArrayList<HorseItem> list) {
        super(context, list);
    }

    @Override
    protected ItemHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(ItemHolder holder, int position) {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Stores both strings as given; unlike the grid adapter, nothing here passes them to a
     * purchase screen.
     */
    public void setPayTypes(String aliPayType, String wxPayType) {
        this.aliPayType = aliPayType;
        this.wxPayType = wxPayType;
    }

}
