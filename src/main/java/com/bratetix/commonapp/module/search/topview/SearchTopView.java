/*
 * Shows a horizontal row of tabs on a RecyclerView that every constructor adds to fill this
 * RelativeLayout. setData stores the activity and item list and loads the colours and text sizes.
 * The adapter is built only once both a list and a nonzero laid-out width exist, so setupAdapter
 * runs from whichever of setData or onLayout happens last. Each tab gets an equal share of the
 * width, with at most five tabs sharing it. A tap posts an ItemSelectData on the default EventBus,
 * then marks that tab selected, redraws the row and scrolls when there are more than five tabs.
 */
package com.bratetix.commonapp.module.search.topview;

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
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class SearchTopView extends RelativeLayout {


    private Activity activity;
    private MyRecyclerView recyclerView;
    private ArrayList<SearchTopItem> items;
    private TopItemAdapter adapter;
    private int viewWidth = 0;
    private int itemWidth;
    /**
     * Caps how many tabs split the view width. With more tabs than this, the row scrolls and
     * selectItem scrolls toward the chosen tab.
     */
    private static final int maxVisibleCount = 5;
    private int selectedColor;
    private int normalColor;
    private float normalTextSize;
    private float selectedTextSize;
    private ItemSelectData selectData;
    /**
     * Makes setupAdapter build the adapter and layout manager once per setData call, even though
     * onLayout calls it on every layout pass.
     */
    private boolean adapterBound = false;

    public SearchTopView(Context context) {
        super(context);
        ensureRecyclerView();
    }

    public SearchTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ensureRecyclerView();
    }

    public SearchTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ensureRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ensureRecyclerView();
    }

    /**
     * The null check keeps a second RecyclerView from being added.
     */
    private void ensureRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }

    }

    /**
     * Returns early until onLayout has recorded a nonzero width. Example: a 1000px view with 8
     * items gives show 5 and itemWidth 200. With 3 items, integer division gives 333. An empty
     * list gives each tab the whole width.
     */
    private void setupAdapter() {
        if (viewWidth == 0) {
            return;
        }
        if (adapterBound) {
            return;
        }
        adapterBound = true;
        int size = items.size();
        int show = size > maxVisibleCount ? maxVisibleCount : size;
        itemWidth = show == 0 ? viewWidth : viewWidth / show;
        adapter = new TopItemAdapter(activity, items);
        // 0 = horizontal orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Clears adapterBound so the new list gets a new adapter. If the view has not been laid out
     * yet, setupAdapter returns and the build waits for onLayout.
     */
    public void setData(Activity activity, ArrayList<SearchTopItem> items) {

        adapterBound = false;
        this.activity = activity;
        this.items = items;

        normalColor = getResources().getColor(R.color.search_top_txt_no);
        selectedColor = getResources().getColor(R.color.search_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.search_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.search_top_txt_on);
        setupAdapter();
    }

    /**
     * Marks only the tab at position as selected, clears all the others and redraws every tab. A
     * position outside the list leaves every tab unselected. Any exception is caught and ignored,
     * for example when items or the adapter is still null because setData or layout has not
     * happened yet.
     */
    public void selectItem(int position) {
        try {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }

            }
            adapter.notifyDataSetChanged();
            // Scrolls only when the tabs overflow. The target is one tab before the selection,
            // clamped at 0, so selecting 0 or 1 both scroll to 0 and selecting 4 scrolls to 3.
            if (count > maxVisibleCount) {
                int p = position - 1;
                if (p < 0) {
                    p = 0;
                }
                recyclerView.smoothScrollToPosition(p, 150.0f);
            }
        }catch (Exception e){

        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width is re-read on every layout, but setupAdapter ignores the call once bound. A
        // later width change does not recompute itemWidth until setData is called again.
        viewWidth = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    private class TopItemAdapter extends AbsDataAdapter<ItemViewHolder, SearchTopItem> {

        public TopItemAdapter(Context context, ArrayList<SearchTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_search_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Forces each tab to the width share computed in setupAdapter, overriding the inflated
            // layout's width.
            holder.itemView.getLayoutParams().width = itemWidth;
            SearchTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);

            // Falls back to the string resource nameId when name is empty or null.
            if (StringUtil.isEmptyOrNull(item.name)) {
                holder.nameView.setText(getResources().getString(item.nameId));
            } else {
                holder.nameView.setText(item.name);
            }
            // findViewById leaves underline null when the layout has no such view, hence the
            // checks. Text sizes use pixel units because getDimension has already converted the
            // dimen to pixels.
            if (item.selected) {
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
                holder.nameView.setTextColor(selectedColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
                holder.nameView.setTextColor(normalColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }

            // A new listener is made on each bind, capturing the item and the position of that
            // bind.
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View underline;

        public ItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            underline = view.findViewById(R.id.underline);
        }
    }

    private class ItemClickListener implements OnClickListener {

        private SearchTopItem item;
        private int position;

        public ItemClickListener(SearchTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData instance is reused for every tap, so subscribers receive the same
            // object with its fields overwritten each time.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);

            // The event is posted before the row is redrawn with the new selection.
            selectItem(position);

        }
    }
}
