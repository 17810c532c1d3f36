/*
 * Shows a horizontal row of ShopTopItem tabs inside a RecyclerView that every constructor adds.
 * The adapter is built only after the view has a non-zero width and data has been given through
 * setData; onLayout retries the setup, so the order of those two events does not matter. A tap
 * posts an ItemSelectData on the default EventBus and then restyles the tapped tab as selected.
 * The row scrolls when there are more than MIN_SCROLL_COUNT tabs.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class DaojuTopView extends RelativeLayout {
    /**
     * Scrolling in selectItem happens only when the row has more than this many tabs.
     */
    private static final int MIN_SCROLL_COUNT = 4;
    /**
     * Width is captured on the first layout pass and never updated after that; 0 means not laid
     * out yet.
     */
    private int width = 0;
    private MyRecyclerView recyclerView;
    private ArrayList<ShopTopItem> items;
    private TopItemAdapter adapter;
    private ItemSelectData selectData;
    private int itemWidth;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Keeps setupAdapter from rebuilding on every layout pass. setData clears it, so new data gets
     * a new adapter.
     */
    private boolean initialized = false;
    private Activity activity;

    public DaojuTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public DaojuTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public DaojuTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(21)
    public DaojuTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * The null check keeps a second RecyclerView from being added if this runs again.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    /**
     * Runs only once the view has been measured, and only once per setData. items must be non-null
     * here because its size is read.
     */
    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        int size = items.size();

        // WRAP_CONTENT makes each tab only as wide as its content; every bind applies this value
        // to the item view.
        itemWidth = LayoutParams.WRAP_CONTENT;
        adapter = new TopItemAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * If the view is already laid out, the adapter is built at once; otherwise it is built in the
     * next onLayout.
     */
    public void setData(Activity activity, ArrayList<ShopTopItem> items) {
        initialized = false;
        this.activity = activity;
        this.items = items;
        this.normalTextColor = getResources().getColor(R.color.color_shop_top_txt_no);
        this.selectedTextColor = getResources().getColor(R.color.color_shop_top_txt_on);
        setupAdapter();
    }


    private class TopItemAdapter extends AbsDataAdapter<TopItemViewHolder, ShopTopItem> {


        public TopItemAdapter(Context context, ArrayList<ShopTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_shop_top_func, parent, false);
        }

        @Override
        protected void afterBindViewHolder(TopItemViewHolder holder, int position) {
            holder.itemView.getLayoutParams().width = itemWidth;
            final ShopTopItem item = getItem(position);
            TopItemClickListener topItemClickListener = new TopItemClickListener(item, position);
            holder.nameView.setText(item.name);
            // A selected tab gets the selected color, 20 sp text and a visible underline. Others
            // get 16 sp text and an INVISIBLE underline, which keeps the space and the tab height
            // equal.
            if (item.selected) {
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setTextSize(20);
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setTextColor(normalTextColor);
                holder.nameView.setTextSize(16);
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(topItemClickListener);
        }

        @Override
        protected TopItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TopItemViewHolder(itemView);
        }
    }

    private class TopItemClickListener implements OnClickListener {
        private ShopTopItem item;
        private int position;

        public TopItemClickListener(ShopTopItem item, int p) {
            this.item = item;
            this.position = p;
        }

        /**
         * The same ItemSelectData instance is reused and overwritten on every tap, so a subscriber
         * that keeps it will see later selections. The event is posted before the local selection
         * is restyled.
         */
        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }
    }

    /**
     * Marks only the given index as selected and redraws every tab. With more than 4 tabs it
     * scrolls to the tab before the selected one, clamped at 0. For example, with 6 tabs, position
     * 3 scrolls to 2 and position 0 scrolls to 0. Any exception is caught and dropped. If it is
     * thrown at notifyDataSetChanged, the flags are already updated but no scroll follows.
     */
    public void selectItem(int position) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();

            if (size > MIN_SCROLL_COUNT) {
                int targetP = position - 1;
                if (targetP < 0) {
                    targetP = 0;
                }
                recyclerView.smoothScrollToPosition(targetP, 150);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each layout pass tries setupAdapter again, so data given before measurement gets its adapter
     * as soon as a width is known.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (width == 0) {
            width = getWidth();
        }

        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }

    }

    /**
     * underline may be absent from the layout, so binding checks it for null.
     */
    private class TopItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

}
