/*
 * Shows a horizontal row of tags in a list that fills this RelativeLayout. bind stores the items
 * and resolves text colors and sizes, but the adapter is built only once the view has a width:
 * setupAdapter returns until onLayout records one, and the initialized flag stops later rebuilds
 * until bind, or updateItems with a different list, clears it. A click posts an ItemSelectData
 * event on the default EventBus and then makes the clicked tag the only selected one, scrolling it
 * into view when the list is long. setProductCount appends a count to the label of the tag whose
 * type is "yuxutong_product".
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户详情底部,VIEW
 */
public class UserBottomTagView_B extends RelativeLayout {


    private static final int VIEW_TYPE_ONE = 1;//一屏宽度等分4个
    private static final int VIEW_TYPE_TWO = 2;//单个根据文字宽度显示
    private static final int VIEW_TYPE_THREE = 3;
    private static final int VIEW_TYPE_FOUR = 4;

    private MyRecyclerView recyclerView;

    private Activity activity;

    private int itemWidth;
    /**
     * Name view of the row currently bound to a "yuxutong_product" item; it is cleared when that
     * recycled view is rebound to another type.
     */
    private TextView productNameView;
    /**
     * A single instance is reused for every click, so each event carries the same object with its
     * position and item overwritten.
     */
    private ItemSelectData selectData;
    private int selectedTextColor;
    private int normalTextColor;
    private float normalTextSize;
    private float selectedTextSize;
    private boolean boldSelected = false;
    private TagAdapter adapter;
    private ArrayList<UserBottomItem> items;
    /**
     * Only modes 1 and 2 change item widths when binding; any other value keeps the width set by
     * the item layout.
     */
    private int layoutMode = VIEW_TYPE_ONE;
    /**
     * Stays zero until the first onLayout, and setupAdapter does nothing while it is zero.
     */
    private int viewWidth = 0;
    /**
     * Label captured on the first setProductCount call, so a later count replaces the earlier one
     * instead of stacking.
     */
    private String baseProductName;
    /**
     * True once an adapter exists for the current list; bind and updateItems with another list
     * reset it.
     */
    private boolean initialized = false;

    /**
     * Without attributes, boldSelected stays false and layoutMode stays at mode 1.
     */
    public UserBottomTagView_B(Context context) {
        super(context);
        initRecyclerView();
    }

    public UserBottomTagView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

    public UserBottomTagView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    /**
     * The null check keeps repeated calls from adding a second list child.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserBottomTagView_B(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserBottomTagView_B, defStyleAttr, defStyleRes);

        // index 1: bold text for the selected item, index 0: layout mode
        boldSelected = array.getBoolean(1, false);
        layoutMode = array.getInteger(0, VIEW_TYPE_ONE);

        // The TypedArray must not be read after recycle hands it back to the framework.
        array.recycle();
    }

    /**
     * Any of the three views may be missing from the item layout, so binding checks each one for
     * null.
     */
    private class TagViewHolder extends RecyclerView.ViewHolder {

        public View underlineView;
        public TextView nameView;
        public ImageView iconView;

        public TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            underlineView = itemView.findViewById(R.id.underline);
        }

    }

    private class TagAdapter extends AbsDataAdapter<TagViewHolder, UserBottomItem> {


        public TagAdapter(Context mContext, ArrayList<UserBottomItem> datas) {
            super(mContext, datas);

        }


        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userbottom_func, parent,
                    false);
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TagViewHolder(itemView);
        }


        /**
         * Sets the width for the current mode, the label, the selected or unselected styling and
         * the click listener. The label prefers the string resource nameId, then nameFormatId
         * formatted with listSize, and falls back to the plain name.
         */
        @Override
        protected void afterBindViewHolder(TagViewHolder holder, int position) {
            if (layoutMode == VIEW_TYPE_ONE) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutMode == VIEW_TYPE_TWO) {
                holder.itemView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }

            UserBottomItem item = getItem(position);
            TagItemClickListener listener = new TagItemClickListener(item, position);
            if (holder.nameView != null) {
                if (item.nameId != 0) {
                    holder.nameView.setText(getResources().getString(item.nameId));
                } else if (item.nameFormatId != 0) {
                    holder.nameView.setText(String.format(getResources().getString(item
                            .nameFormatId), item.listSize));
                } else {
                    holder.nameView.setText(item.name);
                }
            }

            if (item.selected) {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(normalTextColor);
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                    if (boldSelected) {
                        holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
                if (holder.iconView != null) {
                    holder.iconView.setImageResource(item.resIdOn);
                }
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(VISIBLE);
                }

            } else {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(selectedTextColor);
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                    // The typeface is touched only when boldSelected is set; unselected rows are
                    // reset to NORMAL because a recycled view may still be BOLD from an earlier
                    // binding.
                    if (boldSelected) {
                        holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                if (holder.iconView != null) {
                    holder.iconView.setImageResource(item.resIdNo);
                }
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(INVISIBLE);
                }


            }
            // Tracks which recycled TextView shows the product tag so setProductCount can update
            // it in place.
            if ("yuxutong_product".equals(item.type)) {
                productNameView = holder.nameView;
            } else if (productNameView == holder.nameView) {
                productNameView = null;
            }
            // A new listener on each bind captures the item and position at bind time.
            holder.itemView.setOnClickListener(listener);
        }

    }

    private class TagItemClickListener implements OnClickListener {

        private UserBottomItem item;
        private int position;

        public TagItemClickListener(UserBottomItem item, int position) {
            this.item = item;
            this.position = position;
        }

        /**
         * The event is posted before the selection flags change, so subscribers get the clicked
         * position and item while the old selection is still set.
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
     * Resets initialized so that a new adapter is built for these items; if the view has not been
     * laid out yet, setupAdapter waits for onLayout.
     */
    public void bind(Activity activity, ArrayList<UserBottomItem> items) {
        initialized = false;
        this.activity = activity;
        this.items = items;
        selectedTextColor = getResources().getColor(R
                .color.color_userdetail_topview_txt);
        normalTextColor = getResources().getColor(R
                .color.color_userdetail_topview_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.dimen_userdetail_topview_txt);
        selectedTextSize = getResources().getDimension(R.dimen.dimen_userdetail_topview_txt_on);
        setupAdapter();
    }

    /**
     * 商品数量塞在item的name上
     */
    public void setProductCount(String num) {
        // Nothing happens until a product row has been bound. Because the base name is captured
        // once, calling with "3" and then "5" shows "Name(3)" and then "Name(5)". The new text is
        // also written into each product item's name, which binding shows when no string resource
        // id is set.
        if (productNameView != null) {
            if (StringUtil.isEmptyOrNull(baseProductName)) {
                baseProductName = productNameView.getText().toString();
            }
            String s = baseProductName + "(" + num + ")";
            productNameView.setText(s);

            if (!ListUtil.isEmptyOrNull(items)) {
                for (UserBottomItem item : items) {
                    if ("yuxutong_product".equals(item.type)) {
                        item.name = s;
                    }
                }
            }
        }

    }

    private void setupAdapter() {
        if (viewWidth == 0) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;

        // Called from bind, onLayout and updateItems; the two early returns above turn repeated
        // calls into no-ops.
        int size = items.size();

        int viewOneCount = size;
        if (viewOneCount > 4) {
            viewOneCount = 4;
        }
        // Mode 1 spreads the width over at most 4 items: 1080 px with 6 items gives 270 px each,
        // and with 3 items 360 px; an empty list keeps the full width.
        itemWidth = viewOneCount > 0 ? viewWidth / viewOneCount : viewWidth;

        adapter = new TagAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }


    /**
     * The width is recorded on every layout pass, but once initialized is set setupAdapter returns
     * early, so itemWidth is not recomputed when the width later changes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    public void updateItems(ArrayList<UserBottomItem> items) {
        // Only a different list needs a new adapter; the same list is just redrawn.
        if (this.items != items) {
            initialized = false;
        }
        this.items = items;
        setupAdapter();
        // Redraws all rows; this needs an adapter already built by an earlier setupAdapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks only the item at position as selected and redraws every row; an out-of-range position
     * leaves all items unselected. Any exception, for example when items or the adapter are not
     * set yet, is ignored.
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
            // Scrolling is needed only beyond 4 items. It targets the item before the selection,
            // clamped at 0, so selecting position 5 scrolls to 4 and keeps a neighbor in view.
            if (size > 4) {
                int smoothpos = position - 1;
                if (smoothpos < 0) {
                    smoothpos = 0;
                }
                recyclerView.smoothScrollToPosition(smoothpos, 150f);//让选中的项目能显示在列表中
            }
        } catch (Exception e) {
        }
    }



}
