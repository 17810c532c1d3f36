/*
 * A home top strip whose row sizing and bold text come from XML attributes rather than from a type
 * setter. It builds its RecyclerView the same way: setData loads one colour and text size pair,
 * and the adapter is created once per setData as soon as onLayout has given a nonzero width. Every
 * row uses the same layout and shows item.name; a selected row gets the selected colour and size,
 * its underline, and bold text when that is enabled. Every tap posts a reused ItemSelectData on
 * the default EventBus and then moves the single selection to that row.
 */
package com.bratetix.commonapp.module.home.topview;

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
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class HomeTopView_B extends RelativeLayout {

    /**
     * Compared against layoutMode rather than a view type: 1 gives each row an equal share of the
     * width and 2 sizes rows to their content.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_TAG = 2;
    private static final int TYPE_TAG_NEW = 3;

    private static final int MAX_VISIBLE_ITEMS = 4;

    private int width = 0;
    private Activity activity;
    private ArrayList<HomeTopItem> items;
    private int itemWidth;
    private MyRecyclerView recyclerView;

    /**
     * Both keep these defaults when the view is built in code with only a Context, because that
     * constructor reads no attributes.
     */
    private boolean useBoldText = false;
    private int layoutMode = 1;


    private float normalTextSize;
    private float selectedTextSize;
    private int normalTextColor;
    private int selectedTextColor;

    private ItemAdapter adapter;
    private boolean initialized = false;

    public HomeTopView_B(Context context) {
        super(context);
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defStyle, int defaultStyleRes) {

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.HomeTopView_B, defStyle, defaultStyleRes);

        // Indexes 0 and 1 are positions in the HomeTopView_B styleable array, so they follow the
        // order in which its attributes are declared; recycle releases the TypedArray once both
        // values are read.
        useBoldText = a.getBoolean(1, false);
        layoutMode = a.getInteger(0, 1);

        a.recycle();

    }

    /**
     * Runs only once a width is known, and only once per setData. Example: width 720 with 2 items
     * gives itemWidth 360, and 10 items clamp to 4, giving 180.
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
        if (size > MAX_VISIBLE_ITEMS) {
            size = MAX_VISIBLE_ITEMS;
        }
        itemWidth = size == 0 ? 0 : width / size;
        adapter = new ItemAdapter(activity, items);
        // 0 = horizontal orientation
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Changes the first "location_live" item's name to disname and refreshes the rows if the
     * adapter exists.
     */
    public void updateLocationName(String cityname, String disname) {
        if (!ListUtil.isEmptyOrNull(items)) {
            for (HomeTopItem item : items) {
                if ("location_live".equals(item.type)) {
                    item.name = disname;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Resets initialized so the new list is wired up once: here if the view is already laid out,
     * otherwise at the next onLayout.
     */
    public void setData(Activity activity, ArrayList<HomeTopItem> items) {
        this.initialized = false;
        this.activity = activity;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.color_home_top_txt_no);//color_home_top_txt_no
        selectedTextColor = getResources().getColor(R.color.color_home_top_txt_on);//color_home_top_txt_on
        normalTextSize = getResources().getDimension(R.dimen.dimen_home_top_txt_no);//dimen_home_top_txt_no
        selectedTextSize = getResources().getDimension(R.dimen.dimen_home_top_txt_on);//dimen_home_top_txt_on
        setupAdapter();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTopView_B(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each constructor that takes attributes reads them first; this four-argument form also
        // needs API 21, as @TargetApi marks.
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    private class ItemAdapter extends AbsDataAdapter<ItemViewHolder, HomeTopItem> {

        public ItemAdapter(Context context, ArrayList<HomeTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_home_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Any layoutMode other than 1 or 2 keeps the width from the inflated layout.
            if (layoutMode == TYPE_NORMAL) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutMode == TYPE_TAG) {
                holder.itemView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }


            HomeTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            // There is no nameId fallback here, so an item with a null name shows empty text.
            holder.titleView.setText(item.name);

            if (item.selected) {
                // The underline only changes visibility; its width is left to the layout.
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(VISIBLE);
                }
                holder.titleView.setTextColor(selectedTextColor);
                // The typeface is set in both branches only when bold is enabled, so a recycled
                // row loses bold when it becomes unselected.
                if (useBoldText) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {

                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(INVISIBLE);
                }
                holder.titleView.setTextColor(normalTextColor);
                if (useBoldText) {
                    holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public View underlineView;
        public TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * The width first becomes known here, which is when a setData made before measuring gets its
     * adapter.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    /**
     * Marks only position as selected, or nothing if it is out of range, and refreshes the rows.
     * Past four items it scrolls toward position - 1, clamped at 0; for example, 3 targets 2.
     */
    public void selectItem(int position) {
        // Exceptions, such as items or adapter being null before setup, are dropped without
        // notice.
        try {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (len > MAX_VISIBLE_ITEMS) {
                int targetPosition = position - 1;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                recyclerView.smoothScrollToPosition(targetPosition, 150f);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared across clicks, so a subscriber that keeps it sees later clicks overwrite its position
     * and item.
     */
    private ItemSelectData selectData;

    private class ItemClickListener implements OnClickListener {


        private HomeTopItem item;
        private int position;

        public ItemClickListener(HomeTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Every click posts the event before the selection is updated.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);

        }
    }


    public HomeTopView_B(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    public HomeTopView_B(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

}
