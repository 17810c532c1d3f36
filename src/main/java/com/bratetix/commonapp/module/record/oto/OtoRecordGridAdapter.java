/*
 * Grid-mode adapter over the same record list as the list adapter; OtoRecordViewHelper attaches it
 * while gridMode is on. A null entry reports the footer view type and any other entry reports the
 * item type. Binding adds nothing beyond the base adapter, and setLoadMore only stores a flag,
 * which the helper sets to false after each page.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class OtoRecordGridAdapter extends AbsDataAdapter<OtoRecordViewHolder, OtoLogListResponse.OtoLogItem> {

    private Activity activity;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private boolean loadMore = false;

    private LoadMoreListener loadMoreListener;

    public OtoRecordGridAdapter(Context context, ArrayList<OtoLogListResponse.OtoLogItem> datas) {
        super(context, datas);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    protected void afterBindViewHolder(OtoRecordViewHolder holder, final int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // A null element is the loading footer that OtoRecordViewHelper.showList appends when
        // another page may exist.
        OtoLogListResponse.OtoLogItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected OtoRecordViewHolder createViewHolder(ViewGroup viewGroup, View itemView, int viewType) {
        return new OtoRecordViewHolder(itemView);
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }
}
