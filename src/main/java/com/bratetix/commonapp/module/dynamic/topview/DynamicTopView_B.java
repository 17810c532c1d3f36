/*
 * Shows a horizontal strip of tab titles in a RecyclerView, configured through XML attributes for
 * bold selected text and for the item width mode. Attribute constructors read those settings
 * before adding the RecyclerView. setData stores items and resources, and the adapter is built
 * once both items and a nonzero width exist, from whichever of setData and onLayout runs last. In
 * fixed mode each row takes an equal share of the width, calculated over at most four items. A
 * click posts an ItemSelectData through EventBus, then calls selectItem to move the selection.
 */
package com.bratetix.commonapp.module.dynamic.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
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

public class DynamicTopView_B extends RelativeLayout {
    private Activity activity;
    private MyRecyclerView recyclerView;
    private TopAdapter adapter;
    private ArrayList<DynamicTopItem> items;

    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Set from attribute index 1; when false the bind code never touches the typeface, leaving the
     * row layout's own.
     */
    private boolean boldText = false;

    private float normalTextSize;
    private float selectedTextSize;

    /**
     * The same instance is posted on every click, so a subscriber that keeps it sees its fields
     * change on later clicks.
     */
    private ItemSelectData selectData;//复用数据，避免频繁创建

    /**
     * Holds this view's width, refreshed on every layout; 0 until the first layout.
     */
    private int screenWidth = 0;
    private int itemWidth;

    private static final int MAX_VISIBLE_ITEMS = 4; //超过4个时才滚动到选中项，item宽度也最多按4个计算
    private boolean initialized = false;//如果在设置数据时，还没有确定view的宽度，则在宽度被获取到后，再进行初始化操作。

    private int widthMode = 1;//子项的宽度模式：1，固定宽度(最多按4个平分). 2,根据实际宽度

    private static final int MODE_FIXED = 1;//fixed
    private static final int MODE_WRAP = 2;//wrap_content
    /**
     * MODE_SPLIT has no branch in afterBindViewHolder, so rows keep the width from the item
     * layout; any other unmatched value does the same.
     */
    private static final int MODE_SPLIT = 3;

    public DynamicTopView_B(Context context) {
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

    public DynamicTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

    public DynamicTopView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicTopView_B(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * Reads the styleable by index, so index 0 must be the width mode and index 1 the bold flag in
     * the declared attribute order. Defaults match the field initializers, so the one-argument
     * constructor, which skips this, behaves the same.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicTopView_B, defStyleAttr, defStyleRes);
        boldText = typedArray.getBoolean(1, false);
        widthMode = typedArray.getInteger(0, MODE_FIXED);
        typedArray.recycle();
    }

    /**
     * Returns early until screenWidth is known, and after the adapter has been built for the
     * current setData. itemWidth is fixed here and not recomputed when the width later changes.
     */
    private void setupAdapter() {
        if (screenWidth == 0) {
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
        // Example: screenWidth 1080 with 6 items caps size at 4, so itemWidth is 270; in fixed
        // mode four rows fill the width while the rest scroll.
        itemWidth = screenWidth / size;

        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(Activity activity, ArrayList<DynamicTopItem> items) {
        // Clearing the flag lets a new list rebuild the adapter and recompute itemWidth; without a
        // width yet, the build waits for onLayout.
        initialized = false;
        this.activity = activity;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.color_dynamic_top_txt);
        selectedTextColor = getResources().getColor(R.color.color_dynamic_top_txt_on);

        normalTextSize = getResources().getDimension(R.dimen.dimen_dynamic_top_txt);
        selectedTextSize = getResources().getDimension(R.dimen.dimen_dynamic_top_txt_on);
        setupAdapter();
    }


    /**
     * Marks only the given index selected and rebinds all rows; an out-of-range index leaves none
     * selected. If the adapter is not built yet, the notify call throws and is swallowed, but the
     * flags stay set for the later adapter.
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
            // Inflated rows carry the item layout's width; fixed mode overrides it with itemWidth
            // and wrap mode with WRAP_CONTENT.
            if (widthMode == MODE_FIXED) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (widthMode == MODE_WRAP) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            DynamicTopItem item = getItem(position);
            ItemClickListener listener = new ItemClickListener(item, position);
            holder.titleView.setText(item.name);
            if (item.selected) {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(VISIBLE);
                }
                holder.titleView.setTextColor(selectedTextColor);
                // Typeface is set in both branches because a recycled row may still be bold from
                // an earlier selected bind.
                if (boldText) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(INVISIBLE);
                }
                holder.titleView.setTextColor(normalTextColor);
                if (boldText) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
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
        // Read on every layout, but it only affects item widths when setupAdapter next runs after
        // a setData call.
        screenWidth = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }
}
