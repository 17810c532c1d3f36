/*
 * Binds EmoticonItem entries into cells from item_horse_list. Each bind attaches a new click
 * listener that holds the cell's item. The setters store the activity, module, payment accounts,
 * size, load-more flag and listener. showPayTip shows a message in one TipCommonDialog that it
 * builds lazily from the activity field, so setActivity must come before it.
 */
package com.bratetix.commonapp.module.shop.fragment.emoticon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class EmoticonHorseAdapter extends AbsDataAdapter<EmoticonViewHolder, EmoticonItem> {
    private String aliAccount;
    private String wxAccount;
    private TipCommonDialog payDialog;
    private Activity activity;
    private int module = 11;
    private View view;
    private LoadMoreListener loadMoreListener;
    private int itemCount;
    private boolean loadMore = false;
    private int size;

    public EmoticonHorseAdapter(Context c, ArrayList<EmoticonItem> mDatas) {
        super(c, mDatas);
    }

    /**
     * The dialog is created on the first call, using the activity set at that moment, and later
     * calls only replace its text. A later setActivity call does not move the existing dialog.
     */
    private void showPayTip(String str) {
        if (payDialog == null) {
            payDialog = new TipCommonDialog(activity);
        }
        payDialog.setTip(str);
        payDialog.show();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_horse_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(EmoticonViewHolder holder, final int position) {
        EmoticonItem item = getItem(position);
        // A fresh listener is created on each bind, so a recycled view holds the item currently
        // bound to it.
        HorseClickListener cl = new HorseClickListener(item);
        holder.itemView.setOnClickListener(cl);
    }

    @Override
    protected EmoticonViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new EmoticonViewHolder(convertView);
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

    public void setView(View view) {
        this.view = view;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setPayAccounts(String aliAccount, String wxAccount) {
        this.aliAccount = aliAccount;
        this.wxAccount = wxAccount;
    }

    public void setSize(int size){
        this.size = size;
    }
    private class HorseClickListener implements View.OnClickListener {
        private EmoticonItem item;

        public HorseClickListener(EmoticonItem item) {
             this.item = item;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }
}
