/*
 * Drives a paged contact list in which positions holding a null item become a loading footer;
 * binding that footer asks LoadMoreListener for the next page. Only the footer case is bound, and
 * rows with an item get nothing set here. The loadMore flag controls requests: it turns true on
 * the first footer bind and stays true until the caller resets it through setLoadMore(false).
 */
package com.bratetix.commonapp.module.message.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class SimpleContactsAdapter extends AbsDataAdapter<ContactsViewHolder, ContactsItem> {
    private Activity activity;

    /**
     * Starts false, so the first footer bind triggers a request.
     */
    private boolean loadMore = false;
    private LoadMoreListener loadMoreListener;

    private int pageSize;
    private int unusedCount;
    private int columnCount;

    private int module = 5;

    private View headerView;

    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    public SimpleContactsAdapter(Context context, ArrayList<ContactsItem> data) {
        super(context, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resetting to false after a page arrives is what allows the next footer bind to request
     * again.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    private class FooterClickListener implements View.OnClickListener {
        private ContactsItem item;

        public FooterClickListener(ContactsItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void afterBindViewHolder(ContactsViewHolder holder, int position) {
        ContactsItem item = getItem(position);
        // a null item stands for the loading footer
        if (item == null) {
            if (headerView == null) {
                // The width is the screen width when no header view is set; otherwise it matches
                // the header, which is 0 until that view has been laid out.
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            if (!loadMore) {
                // The flag is set before calling the listener, so repeated footer binds during a
                // load send one request; it is set even when no listener exists.
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected ContactsViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ContactsViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        ContactsItem item = getItem(position);
        // Null entries in the data mark footer positions (type 0), and every other entry is type
        // 1.
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
