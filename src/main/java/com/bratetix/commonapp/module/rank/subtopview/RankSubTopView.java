/*
 * Draws a horizontal, scrollable bar of ranking tabs and reports taps on the EventBus. bind
 * supplies the items and text styles, but the adapter is built only once onLayout has given the
 * view a width. That width, minus padding, is split among at most four visible tabs. setTopMode
 * decides which selection events exist. A tap posts the tapped position and item through every
 * created selection holder, then selectItem moves the selected flag and scrolls when there are
 * more than four tabs. The list from bind is kept by reference, so selection changes edit the
 * caller's RankTopItem objects.
 */
package com.bratetix.commonapp.module.rank.subtopview;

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
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class RankSubTopView extends RelativeLayout {

    /**
     * Caps how many tabs share the width. With more tabs, each keeps the capped width and the rest
     * are reached by scrolling.
     */
    private static final int MAX_VISIBLE = 4;
    private MyRecyclerView recyclerView;
    private TopItemAdapter adapter;
    private Activity activity;
    private ArrayList<RankTopItem> items;
    private DaySubItemSelectData daySelectData;
    private WeekSubItemSelectData weekSelectData;
    private MonthSubItemSelectData monthSelectData;
    private TotalSubItemSelectData totalSelectData;
    private ZhuBoSubItemSelectData zhuBoSelectData;
    private TuHaoSubItemSelectData tuHaoSelectData;
    private OnlineSubItemSelectData onlineSelectData;
    private UserContributionSubItemSelectData userContributionSelectData;
    private RoomCoSubItemSelectData roomCoSelectData;
    private MeiLiSubItemSelectData meiLiSelectData;
    private int selectedTextColor;
    private int normalTextColor;
    private int selectedTextSize;
    private int normalTextSize;
    /**
     * Padding in pixels, applied once in initRecyclerView; paddingX is subtracted twice from the
     * width when sizing tabs.
     */
    private int paddingX = 40;
    private int paddingY = 5;

    /**
     * Stays 0 until a layout pass reports a non-zero width. After that it is never updated, so a
     * later resize does not change the tab widths.
     */
    private int width = 0;

    public RankSubTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public RankSubTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public RankSubTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RankSubTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * The null check keeps the recycler from being added twice. It fills the padded area of this
     * layout.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            setPadding(paddingX, paddingY, paddingX, paddingY);
            recyclerView = new MyRecyclerView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }
    }

    /**
     * Pixel width given to every tab by afterBindViewHolder.
     */
    private int itemWidth;
    /**
     * Cleared by bind and set by setupAdapter, so each bind builds exactly one adapter however
     * many layout passes follow.
     */
    private boolean layoutDone = false;

    /**
     * Both bind and onLayout call this, and whichever runs first with a known width and layoutDone
     * false builds the adapter. For example, width 1080 minus 2 × 40 padding leaves 1000. Six
     * items cap at four visible, giving itemWidth 250; three items give 333 by integer division.
     * An empty list gives 0 rather than dividing by zero.
     */
    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (layoutDone) {
            return;
        }
        layoutDone = true;

        int size = items.size();
        int visibleCount = size > MAX_VISIBLE ? MAX_VISIBLE : size;
        itemWidth = visibleCount == 0 ? 0 : (width - paddingX * 2) / visibleCount;
        adapter = new TopItemAdapter(activity, items);
        // 0: horizontal
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the first item whose selected flag is set, or null when no item is selected or no
     * items were bound.
     */
    public RankTopItem getSelectedTop() {
        if (ListUtil.isEmptyOrNull(items)) {
            return null;
        }
        for (RankTopItem topItem : items) {
            if (topItem.selected) {
                return topItem;
            }
        }
        return null;
    }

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
     * Takes the activity and the tab list, keeping the list by reference. If the width is already
     * known, the adapter is built immediately; otherwise it is built on the next layout pass.
     */
    public void bind(Activity ac, ArrayList<RankTopItem> items) {
        layoutDone = false;

        this.activity = ac;
        this.items = items;

        selectedTextColor = getResources().getColor(R.color.rank_subtop_txt_on);
        normalTextColor = getResources().getColor(R.color.rank_subtop_txt_no);

        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.rank_subtop_txt_on);
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.rank_subtop_txt_no);

        setupAdapter();
    }

    /**
     * Sets selected on the item at index and clears it on all others, so an index outside the list
     * clears every item. Exceptions are swallowed: before bind (items null) nothing changes.
     * Before the adapter exists, the flags change but the refresh and scroll are skipped, and the
     * adapter shows the flags once it is built. With more than four tabs, index 3 scrolls to
     * position 2, and index 0 clamps to 0.
     */
    public void selectItem(int index) {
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

            if (size > MAX_VISIBLE) {
                int scrollPosition = index - 1;
                if (scrollPosition < 0) {
                    scrollPosition = 0;
                }
                recyclerView.smoothScrollToPosition(scrollPosition, 150);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates the selection holder for a recognised key, and unknown keys do nothing. Holders are
     * never removed, so after calls with two keys each tap posts both events. Keys must match
     * exactly, including "tatal".
     */
    public void setTopMode(String mode) {
        if ("day".equals(mode)) {
            if (daySelectData == null) {
                daySelectData = new DaySubItemSelectData();
            }
        } else if ("week".equals(mode)) {
            if (weekSelectData == null) {
                weekSelectData = new WeekSubItemSelectData();
            }
        } else if ("month".equals(mode)) {
            if (monthSelectData == null) {
                monthSelectData = new MonthSubItemSelectData();
            }
        } else if ("tatal".equals(mode)) {
            if (totalSelectData == null) {
                totalSelectData = new TotalSubItemSelectData();
            }
        } else if ("zhubo".equals(mode)) {
            if (zhuBoSelectData == null) {
                zhuBoSelectData = new ZhuBoSubItemSelectData();
            }
        } else if ("tuhao".equals(mode)) {
            if (tuHaoSelectData == null) {
                tuHaoSelectData = new TuHaoSubItemSelectData();
            }
        } else if ("online".equals(mode)) {
            if (onlineSelectData == null) {
                onlineSelectData = new OnlineSubItemSelectData();
            }
        } else if ("user".equals(mode)) {
            if (userContributionSelectData == null) {
                userContributionSelectData = new UserContributionSubItemSelectData();
            }
        } else if ("room_co".equals(mode)) {
            if (roomCoSelectData == null) {
                roomCoSelectData = new RoomCoSubItemSelectData();
            }
        } else if ("room_meili".equals(mode)) {
            if (meiLiSelectData == null) {
                meiLiSelectData = new MeiLiSubItemSelectData();
            }
        }

    }

    /**
     * Turns RankTopItem names into equal-width tabs and attaches a click listener to each one.
     */
    private class TopItemAdapter extends AbsDataAdapter<RankSubTopView.ItemViewHolder, RankTopItem> {

        public TopItemAdapter(Context context, ArrayList<RankTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_rank_subtop_func, parent, false);
        }

        @Override
        protected RankSubTopView.ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new RankSubTopView.ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Overrides the inflated width with the shared itemWidth, so all tabs are equally
            // wide.
            holder.itemView.getLayoutParams().width = itemWidth;
            RankTopItem item = this.getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            // first item uses the left background, last one the right, the rest the middle
            if (position == 0) {
                // A lone tab is also the last one, but this branch is tested first, so it gets the
                // left background.
                holder.nameView.setBackgroundResource(R.drawable.selector_rank_sub_top_left);
            } else if (position == getItemCount() - 1) {
                holder.nameView.setBackgroundResource(R.drawable.selector_rank_sub_top_right);
            } else {
                holder.nameView.setBackgroundResource(R.drawable.selector_rank_sub_top_mid);
            }

            // setSelected sets the view's selected state for its background. Text color and size
            // are set directly, in pixels, matching the getDimensionPixelSize values read in bind.
            holder.nameView.setSelected(item.selected);

            if (item.selected) {
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                holder.nameView.setTextColor(normalTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            // A new listener on each bind captures this item and its position at bind time.
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Holds the tv_name TextView from the item_rank_subtop_func layout.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private class ItemClickListener implements OnClickListener {
        private RankTopItem item;
        private int position;

        public ItemClickListener(RankTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Every selection holder created by setTopMode is filled and posted in this fixed
            // order before selectItem runs. Any subscriber handled during the post therefore still
            // sees the previous selected flags.
            if (daySelectData != null) {
                daySelectData.position = position;
                daySelectData.item = item;

                EventBus.getDefault().post(daySelectData);
            }
            if (weekSelectData != null) {
                weekSelectData.position = position;
                weekSelectData.item = item;

                EventBus.getDefault().post(weekSelectData);
            }
            if (monthSelectData != null) {
                monthSelectData.position = position;
                monthSelectData.item = item;

                EventBus.getDefault().post(monthSelectData);
            }
            if (totalSelectData != null) {
                totalSelectData.position = position;
                totalSelectData.item = item;

                EventBus.getDefault().post(totalSelectData);
            }
            if (zhuBoSelectData != null) {
                zhuBoSelectData.position = position;
                zhuBoSelectData.item = item;

                EventBus.getDefault().post(zhuBoSelectData);
            }
            if (tuHaoSelectData != null) {
                tuHaoSelectData.position = position;
                tuHaoSelectData.item = item;

                EventBus.getDefault().post(tuHaoSelectData);
            }
            if (onlineSelectData != null) {
                onlineSelectData.position = position;
                onlineSelectData.item = item;

                EventBus.getDefault().post(onlineSelectData);
            }
            if (userContributionSelectData != null) {
                userContributionSelectData.position = position;
                userContributionSelectData.item = item;

                EventBus.getDefault().post(userContributionSelectData);
            }
            if (roomCoSelectData != null) {
                roomCoSelectData.position = position;
                roomCoSelectData.item = item;

                EventBus.getDefault().post(roomCoSelectData);
            }
            if (meiLiSelectData != null) {
                meiLiSelectData.position = position;
                meiLiSelectData.item = item;

                EventBus.getDefault().post(meiLiSelectData);
            }


            // Updates the flags, redraws and scrolls only after all selection events have been
            // posted.
            selectItem(position);
        }
    }


}
