/*
 * A horizontal tab strip: a RelativeLayout that holds one MyRecyclerView, with tabs supplied by
 * setItems. The adapter is built only once the view's width is known from onLayout and the items
 * are non-empty; that width is split evenly among at most four tabs, and any further tabs are
 * reached by scrolling. Clicking a tab posts an ItemSelectData on EventBus and then marks that tab
 * as selected. While binding, the adapter keeps the TextView of the "yuxutong_product" tab, so
 * that setProductNum can add a count to its label.
 */
package com.bratetix.commonapp.module.user.activity.userbottomtag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class UserBottomTagView extends RelativeLayout {
    /**
     * Set in setItems and used as the context for the adapter and the layout manager.
     */
    private Activity activity;

    private MyRecyclerView recyclerView;
    private ArrayList<UserBottomItem> items;

    private int normalColor;
    private int selectedColor;

    private float normalTextSize;
    private float selectedTextSize;

    private int itemWidth;

    private TextView productNameView;

    /**
     * Captured on the first layout pass and never updated afterwards, so later size changes do not
     * change the tab width.
     */
    private int containerWidth = 0;

    /**
     * Makes updateAdapter build an adapter at most once per setItems call; setItems clears it so
     * that new items get a new adapter.
     */
    private boolean adapterReady = false;
    private ItemAdapter adapter;

    private String productName;

    /**
     * One instance is reused for every click, so each post carries the same object with its
     * position and item overwritten.
     */
    private ItemSelectData selectData;

    private static final int MAX_VISIBLE_ITEMS = 4;

    public UserBottomTagView(Context context) {
        super(context);
        initRecyclerView();
    }


    /**
     * Called by every constructor; the null check stops a second recycler view from being added.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    /**
     * Needs a measured width, no adapter yet, and some items. Example: width 1080 with 6 items
     * caps the count at 4, so each tab is 270 px wide; with 3 items each is 360 px.
     */
    private void updateAdapter() {
        if (containerWidth == 0) {
            return;
        }
        if (adapterReady) {
            return;
        }
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }
        adapterReady = true;
        int count = items.size();
        if (count > MAX_VISIBLE_ITEMS) {
            count = MAX_VISIBLE_ITEMS;
        }
        itemWidth = containerWidth / count;
        adapter = new ItemAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the two colours and text sizes before updateAdapter. If the view has not been laid out
     * yet, the adapter is built later, from onLayout.
     */
    public void setItems(Activity activity, ArrayList<UserBottomItem> items) {
        adapterReady = false;
        this.activity = activity;
        this.items = items;
        normalColor = getResources().getColor(R.color.userbottom_txt_no);
        selectedColor = getResources().getColor(R.color.userbottom_txt_on);

        normalTextSize = getResources().getDimension(R.dimen.userbottom_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.userbottom_txt_on);
        updateAdapter();
    }

    /**
     * Does nothing until the product tab has been bound. The first call saves the label as shown,
     * so repeated calls never stack counts: a label "Shop" with pnum "12" becomes "Shop(12)". The
     * item name is also changed so the count survives a rebind.
     */
    public void setProductNum(String pnum) {
        if (productNameView != null) {
            if (StringUtil.isEmptyOrNull(productName)) {
                productName = productNameView.getText().toString();
            }
            String productShow = productName + "(" + pnum + ")";
            productNameView.setText(productShow);

            if (!ListUtil.isEmptyOrNull(items)) {
                for (UserBottomItem item : items) {
                    if ("yuxutong_product".equals(item.type)) {
                        item.name = productShow;
                    }
                }
            }
        }
    }

    /**
     * Marks exactly the given position as selected; a position out of range leaves none selected.
     * With more than four tabs, it scrolls to the tab before it so a neighbour stays visible, e.g.
     * position 5 scrolls to 4 and position 0 stays at 0. Exceptions, such as when called before
     * setItems, are swallowed.
     */
    public void selectPosition(int position) {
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
                int gotopos = position - 1;
                if (gotopos < 0) {
                    gotopos = 0;
                }
                recyclerView.smoothScrollToPosition(gotopos, 150);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (containerWidth == 0) {
            // Width is taken only once; every later layout pass just retries building the adapter
            // while items exist.
            containerWidth = getWidth();
        }
        if (!ListUtil.isEmptyOrNull(items)) {
            updateAdapter();
        }
    }

    public UserBottomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public UserBottomTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(21)
    public UserBottomTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * Binds UserBottomItem entries into item_userbottom_func views, and all of them share the
     * width worked out in updateAdapter.
     */
    private class ItemAdapter extends AbsDataAdapter<ItemViewHolder, UserBottomItem> {

        public ItemAdapter(Context context, ArrayList<UserBottomItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewtype) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userbottom_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewtype) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, final int position) {
            // Each tab takes the shared itemWidth, with 10dp of padding on both sides.
            holder.itemView.getLayoutParams().width = itemWidth;
            int dis10 = DisplayUtil.dip2px(10, getContext());
            holder.itemView.setPadding(dis10, 0, dis10, 0);

            // A non-empty item.name, such as the product label with its count, wins over the
            // string resource nameId.
            final UserBottomItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            if (holder.nameView != null) {
                if (StringUtil.isEmptyOrNull(item.name)) {
                    holder.nameView.setText(UserBottomTagView.this.getResources().getString(item.nameId));
                } else {
                    holder.nameView.setText(item.name);
                }
            }
            // Selected tabs get the "on" colour, text size in pixels and icon; others get the "no"
            // versions.
            if (item.selected) {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(selectedColor);
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);

                }
                if (holder.iconView != null) {
                    holder.iconView.setImageResource(item.resIdOn);
                }
            } else {
                if (holder.nameView != null) {
                    holder.nameView.setTextColor(normalColor);
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                }
                if (holder.iconView != null) {
                    holder.iconView.setImageResource(item.resIdNo);
                }
            }

            // Views are recycled, so when this holder's TextView is reused for another tab type it
            // is no longer taken as the product label.
            if ("yuxutong_product".equals(item.type)) {
                productNameView = holder.nameView;
            } else if (productNameView == holder.nameView) {
                productNameView = null;
            }

            holder.itemView.setOnClickListener(clickListener);
        }

    }

    /**
     * Either view may be missing from the layout, so the binding code checks both for null.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);

        }
    }

    /**
     * Posts the selection event before updating the strip, and it carries the position and item
     * taken at bind time.
     */
    private class ItemClickListener implements OnClickListener {
        private UserBottomItem item;
        private int position;

        public ItemClickListener(UserBottomItem item, int position) {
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
            EventBus.getDefault().post(selectData);
            selectPosition(position);
        }
    }

}
