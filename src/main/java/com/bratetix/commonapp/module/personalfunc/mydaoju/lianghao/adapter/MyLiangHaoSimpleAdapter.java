/*
 * Lists the user's owned number items in a simpler row layout than MyLiangHaoAdapter, with no cell
 * sizing, expiry date line or renew button. Each row shows the number, a selected-state validity
 * marker and the remaining days. A tap on the row sends an activation request through the
 * MyLiangHaoRequester set by the owner. A null item at a bound position becomes a full-width
 * footer that triggers one load-more call until setLoadMore(false) is called.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoRequester;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class MyLiangHaoSimpleAdapter extends AbsDataAdapter<MyLiangHaoViewHolder, MyLiangHaoItem> {

    private BaseActivity activity;
    private int moduleId = 12;
    /**
     * Guards the footer so onLoadMore fires only once until the owner resets it through
     * setLoadMore(false).
     */
    private boolean loadMore = false;
    private MyLiangHaoRequester listHelper;
    private LoadMoreListener loadMoreListener;
    private int itemWidth;
    private View listView;
    private int columnCount;


    public MyLiangHaoSimpleAdapter(Context context, ArrayList<MyLiangHaoItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_my_lianghao_list, parent, false);
    }


    @Override
    protected void afterBindViewHolder(MyLiangHaoViewHolder holder, int position) {
        // A null item marks the load-more footer, which the else branch handles.
        final MyLiangHaoItem item = getItem(position);
        if (item != null) {
           // The item_my_lianghao_list layout must contain tv_name, iv_valid, tv_day and tv_unit,
           // because these views are used here without null checks.
           holder.nameView.setText(item.haoma_info.haoma);

            // The selected state, not visibility, reflects whether active equals 1, so the marker
            // always stays on screen.
            if (item.active==1) {
                holder.validView.setSelected(true);
            } else {
                holder.validView.setSelected(false);
            }

            // Numbers whose isLiangHao() is false, and those without an expiration, show the
            // MLiangHao_txt_4 text with the unit hidden.
            if (item.haoma_info.isLiangHao()) {
                String expiration = item.expiration;
                if (TextUtils.isEmpty(expiration)) {
                        holder.dayView.setText(getContext().getResources().getString(R.string.MLiangHao_txt_4));
                    holder.unitView.setVisibility(View.GONE);
                } else {
                    // The remaining whole days are (expiry - now) / 86,400,000 ms, truncated and
                    // clamped at 0. For example, 50 hours left gives 2.
                    long time = DateUtil.formatDate(expiration, "yyyy-MM-dd HH:mm:ss");
                    long currentmill = DateUtil.getCurrentMS();
                    long count = time - currentmill;
                    count = count / (1000 * 60 * 60 * 24);
                    if (count < 0) {
                        count = 0;
                    }
                        holder.dayView.setText(String.valueOf(count)); //剩余天数

                    holder.unitView.setVisibility(View.VISIBLE);
                }

            } else {
                    holder.dayView.setText(getContext().getResources().getString(R.string.MLiangHao_txt_4));
                holder.unitView.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new SimpleItemClickListener(item));
        } else {
            //尝试加载更多
            if (listView == null) {
                int widthPixels = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                holder.itemView.getLayoutParams().width = widthPixels;
            } else {
                int widthPixels = listView.getWidth();
                holder.itemView.getLayoutParams().width = widthPixels;
            }

            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }


    /**
     * Every tap, wherever it lands on the row, sends the activation request; this adapter has no
     * renew path.
     */
    private class SimpleItemClickListener implements View.OnClickListener {

        private MyLiangHaoItem item;

        public SimpleItemClickListener(MyLiangHaoItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

          openDetail(item.id);

        }
    }


    @Override
    protected MyLiangHaoViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MyLiangHaoViewHolder(itemView);
    }

    /**
     * Needs both setListHelper and setActivity; without a requester the tap is ignored.
     */
    private void openDetail(String horseid) {
        // 调用激活接口
        if (listHelper != null) {
            listHelper.activateNumber(activity, horseid);
        }
    }

    public void setActivity(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }


    /**
     * Pass false to let the next footer bind request another page.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setListHelper(MyLiangHaoRequester myLiangHaoListHelper) {
        this.listHelper = myLiangHaoListHelper;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setListView(View view) {
        this.listView = view;
    }

    public void setModuleId(int module) {
        this.moduleId = module;
    }

    public void setColumnCount(int size) {
        this.columnCount = size;
    }
}
