/*
 * Shows search words as grid cells, putting each item's name into the holder's text view. A tap on
 * that text view posts the bound SearchWordsItem to the default EventBus, so the choice reaches a
 * subscriber for that type rather than a callback. The list controller pushes the page size,
 * module, maximum count, header view and activity in through the setters after it builds the
 * adapter.
 */
package com.bratetix.commonapp.module.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SearchWordsAdapter extends AbsDataAdapter<SearchWordsViewHolder, SearchWordsItem> {
    private Activity activity;
    private View headerView;
    private int module = 0;
    private int pageSize;
    private int pageIndex;
    private int pageOffset;
    private int maxListNum = 0;
    private int pageCount;

    public SearchWordsAdapter(Context context, ArrayList<SearchWordsItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_search_words_grid, parent, false);
    }

    @Override
    protected void afterBindViewHolder(final SearchWordsViewHolder holder, int position) {
        // A new listener is built on every bind so that a recycled holder's click always carries
        // the item bound most recently, not the one it first showed.
        final SearchWordsItem item = getItem(position);
        SearchWordsClickListener widgetClickListener = new SearchWordsClickListener(item);

        holder.nameText.setText(item.name);
        holder.nameText.setOnClickListener(widgetClickListener);
    }

    @Override
    protected SearchWordsViewHolder createViewHolder(ViewGroup parent, View itemview, int viewType) {
        return new SearchWordsViewHolder(itemview);
    }

    /**
     * Called by the list controller with the new column count after it toggles columns; it sets
     * the page size and zeroes the index, offset and count.
     */
    public void resetPaging(int pagesize) {
        this.pageSize = pagesize;
        this.pageIndex = 0;
        pageOffset = 0;
        pageCount = 0;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }


    private class SearchWordsClickListener implements View.OnClickListener {
        private SearchWordsItem item;

        public SearchWordsClickListener(SearchWordsItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the tv_name view posts, and the event object is the item itself, so subscribers
            // receive the same SearchWordsItem instance that sits in the list.
            if (id == R.id.tv_name) {
                EventBus.getDefault().post(item);
            }
        }
    }

    public void setPageSize(int pagenum) {
        this.pageSize = pagenum;
    }

    public void setMaxListNum(int maxListNum) {
        this.maxListNum = maxListNum;
    }
}
