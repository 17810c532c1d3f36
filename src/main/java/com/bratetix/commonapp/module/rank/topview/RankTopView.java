/*
 * A horizontal tab strip: a RelativeLayout holding a MyRecyclerView that fills it, with one
 * text-and-underline cell per RankTopItem. The adapter needs two things: the width captured on the
 * first layout and a non-empty item list. Both setItemsWithExtra and onLayout call setupAdapter,
 * and whichever call comes last builds the adapter. A cell click posts an ItemSelectData on
 * EventBus and then calls selectPosition. That rewrites every item's selected flag, redraws the
 * cells and scrolls when there are more than four items.
 */
package com.bratetix.commonapp.module.rank.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class RankTopView extends RelativeLayout {
    /**
     * Cells are sized so that at most this many fill the width; any extra items are reached by
     * scrolling.
     */
    private static final int MAX_VISIBLE_COUNT = 4;

    private MyRecyclerView recyclerView;
    private Activity activity;
    private ArrayList<RankTopItem> items;
    /**
     * Keeps repeated layout passes from rebuilding the adapter; setItemsWithExtra clears it so
     * each new list gets a new adapter.
     */
    private boolean adapterAttached = false;
    private int unselectedColor;
    private int selectedColor;
    /**
     * Stays zero until the first onLayout; after that it is never refreshed, even if the view is
     * resized.
     */
    private int width = 0;
    private int itemWidth;
    /**
     * Created on the first click and reused afterwards, so every post carries the same object with
     * its position and item overwritten.
     */
    private ItemSelectData selectData;
    private RankTopAdapter adapter;

    public RankTopView(Context context) {
        super(context);
        ensureRecyclerView();
    }

    public RankTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ensureRecyclerView();
    }

    public RankTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RankTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ensureRecyclerView();
    }

    private void ensureRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }
    }

    /**
     * Returns early until width and items are both known, and builds the adapter at most once per
     * list. The empty check also keeps the divisor below above zero.
     */
    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (adapterAttached) {
            return;
        }
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        adapterAttached = true;

        int size = items.size();
        if (size > MAX_VISIBLE_COUNT) {
            size = MAX_VISIBLE_COUNT;
        }
        // For example, a width of 1080 with six items caps size at 4, giving 270 px per cell; with
        // three items each cell gets 360 px.
        itemWidth = width / size;

        adapter = new RankTopAdapter(activity, items);

        // 0: horizontal orientation
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, 0, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setItems(Activity activity, ArrayList<RankTopItem> items) {
        setItemsWithExtra(activity, items, false);
    }

    /**
     * isExtra picks the alternate colour pair. The colours are set before setupAdapter so the new
     * adapter binds with them. If width is still zero, building waits for onLayout.
     */
    public void setItemsWithExtra(Activity activity, ArrayList<RankTopItem> items, boolean isExtra) {
        adapterAttached = false;
        this.activity = activity;
        this.items = items;
        if (isExtra) {
            unselectedColor = getResources().getColor(R.color.rank_topextra_txt_no);
            selectedColor = getResources().getColor(R.color.rank_topextra_txt_on);
        } else {
            unselectedColor = getResources().getColor(R.color.rank_top_txt_no);
            selectedColor = getResources().getColor(R.color.rank_top_txt_on);
        }
        setupAdapter();
    }

    /**
     * Only the item at index ends up selected; an index out of range deselects every item.
     * Exceptions are swallowed, for example when items or adapter is still null.
     */
    public void selectPosition(int index) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (size > MAX_VISIBLE_COUNT) {
                // Scrolls to the cell before the selected one so the previous tab stays in view;
                // index 0 clamps to 0. For example, selecting index 5 of 7 scrolls toward position
                // 4.
                int scrollTo = index - 1;
                if (scrollTo < 0) {
                    scrollTo = 0;
                }
                recyclerView.smoothScrollToPosition(scrollTo, 150.0F);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is captured only on the first layout pass. setupAdapter is then retried in case
        // items arrived before the view was measured.
        if (width == 0) {
            width = getWidth();
        }
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }


    private class ItemClickListener implements View.OnClickListener {

        private RankTopItem item;
        private int position;

        public ItemClickListener(RankTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        /**
         * The click event is posted first, and the local selection and redraw follow.
         */
        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectPosition(position);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    private class RankTopAdapter extends AbsDataAdapter<ItemViewHolder, RankTopItem> {


        public RankTopAdapter(Context mContext, ArrayList<RankTopItem> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {

            return LayoutInflater.from(getContext()).inflate(R.layout.item_rank_top_func, parent, false);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Every cell is forced to the itemWidth computed in setupAdapter, overriding the width
            // from the inflated layout.
            holder.itemView.getLayoutParams().width = itemWidth;

            RankTopItem item = getItem(position);
            ItemClickListener itemClickListener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.nameView.setTextColor(unselectedColor);
            }

            View line = holder.underline;
            // The underline is optional in the layout. When present it shows only under the
            // selected item, and INVISIBLE keeps its space so the text does not shift.
            if (line != null) {
                if (item.selected) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.INVISIBLE);
                }
            }

            holder.itemView.setOnClickListener(itemClickListener);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }
    }
}
