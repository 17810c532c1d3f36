/*
 * Shows a horizontal strip of tab titles in a RecyclerView that the constructors add to fill this
 * layout. setData stores the items and reads colors and text sizes. The adapter is only built once
 * both the items and a nonzero width exist, so whichever of setData and onLayout runs last creates
 * it. Rows draw the selected item with the underline and the selected color and size. A click
 * posts an ItemSelectData through EventBus and then calls selectItem to move the selection.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class DynamicTopView extends RelativeLayout {
    private Activity activity;
    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private ArrayList<DynamicTopItem> items;

    private int normalTextColor;
    private int selectedTextColor;

    private float normalTextSize;
    private float selectedTextSize;

    /**
     * The same instance is posted on every click, so a subscriber that keeps it will see position
     * and item change on later clicks.
     */
    private ItemSelectData selectData;//复用数据，避免频繁创建

    /**
     * Holds the first nonzero width seen in onLayout; later size changes do not update it.
     */
    private int width = 0;
    private int itemWidth;

    private static final int MAX_VISIBLE_ITEMS = 4; //超过4个时才滚动到选中项，item宽度也最多按4个计算
    private boolean initialized = false;//如果在设置数据时，还没有确定view的宽度，则在宽度被获取到后，再进行初始化操作。

    public DynamicTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    /**
     * Called from both setData and onLayout; it returns early until width is known, and after the
     * adapter has been built once per setData.
     */
    private void setupAdapter() {
        if (width == 0) {
            return;
        }

        if (initialized) {
            return;//只调用一次
        }
        initialized = true;

        int size = items.size();
        if (size > MAX_VISIBLE_ITEMS) {
            size = MAX_VISIBLE_ITEMS;//大于4个，就按4个来计算item的宽度
        }
        // Example: width 1080 with 6 items caps size at 4, giving itemWidth 270; with 3 items it
        // is 360.
        itemWidth = width / size;

        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(Activity activity, ArrayList<DynamicTopItem> items) {
        // Clearing the flag lets a new list rebuild the adapter; if the width is still 0, the
        // rebuild waits for onLayout.
        initialized = false;
        this.activity = activity;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.dynamic_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.dynamic_top_txt_on);

        normalTextSize = getResources().getDimension(R.dimen.dynamic_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.dynamic_top_txt_on);
        setupAdapter();
    }


    /**
     * Marks only the given index selected and rebinds every row; an index outside the list leaves
     * all rows unselected. If the adapter is not built yet, the notify call throws and is
     * swallowed, but the flags are already set, so the later adapter shows them.
     */
    public void selectItem(final int position) {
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
            if (size > MAX_VISIBLE_ITEMS) {
                //滚动到选中项的前一项，使选中项不贴边
                int targetPosition = position - 1;
                // Example: position 5 scrolls toward index 4, while position 0 gives -1 and is
                // clamped to 0.
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                recyclerView.smoothScrollToPosition(targetPosition, 150.0F);
            }
        } catch (Exception e) {
        }
    }

    private class TopAdapter extends AbsDataAdapter<ItemViewHolder, DynamicTopItem> {

        public TopAdapter(Context context, ArrayList<DynamicTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_top_func, parent, false);
            return view;
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Width is reset on each bind so rows size to their title text.
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicTopItem item = getItem(position);
            // A new listener per bind captures the position this row was bound at.
            ItemClickListener listener = new ItemClickListener(item, position);
            holder.titleView.setText(item.name);
            if (item.selected) {
                // The underline is looked up by id and may be absent from the row layout, hence
                // the null check.
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(VISIBLE);
                }
                holder.titleView.setTextColor(selectedTextColor);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(INVISIBLE);
                }
                holder.titleView.setTextColor(normalTextColor);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            holder.itemView.setOnClickListener(listener);
        }
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View underlineView;

        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_name);
            underlineView = view.findViewById(R.id.underline);
        }
    }


    private class ItemClickListener implements OnClickListener {
        private DynamicTopItem item;
        private int position;

        public ItemClickListener(DynamicTopItem item, int position) {
            this.item = item;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;

            // The event goes out before selectItem updates the strip's own flags and rows.
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Latched only while still 0, so a layout that happens before measuring is retried.
        // setupAdapter runs on every layout but is a no-op after the first build.
        if (width == 0) {
            width = getWidth();
        }

        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    public DynamicTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public DynamicTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }
}
