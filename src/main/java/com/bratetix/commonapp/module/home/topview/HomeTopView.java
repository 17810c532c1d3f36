/*
 * Draws a horizontal strip of home top items in a RecyclerView that this layout creates and adds
 * to itself. setData stores the items and loads colours and text sizes. The adapter is built only
 * once both items and a nonzero width exist, with onLayout supplying the width, and only once per
 * setData call. The type field picks the row layout and style: TYPE_NORMAL sizes rows to their
 * content and sizes the underline to the text, while both tag styles split the width evenly among
 * up to four rows. Selection is kept in each item's selected flag; a tap updates it, and in
 * TYPE_NORMAL also posts an ItemSelectData on the default EventBus.
 */
package com.bratetix.commonapp.module.home.topview;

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
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于首页最上面那行的景象
 */
public class HomeTopView extends RelativeLayout {

    public static final int TYPE_NORMAL = 1;//默认的首页选择项的样式
    public static final int TYPE_TAG = 2;//在线课堂标签样式
    public static final int TYPE_TAG_NEW = 3;//在线课堂新标签样式

    /**
     * Caps how many rows share the width when tag rows are sized, and is the item count above
     * which selectItem scrolls.
     */
    private static final int MAX_VISIBLE_ITEMS = 4;

    /**
     * Stays zero until the first onLayout; setupAdapter does nothing while it is zero.
     */
    private int width = 0;
    private Activity activity;
    private ArrayList<HomeTopItem> items;
    private int itemWidth;
    private MyRecyclerView recyclerView;
    private int type = TYPE_NORMAL;

    private float normalTextSize;
    private float selectedTextSize;
    private int normalTextColor;
    private int selectedTextColor;

    private ItemAdapter adapter;
    /**
     * Set when the adapter is built and cleared by setData, so each setData leads to at most one
     * rebuild even though onLayout runs many times.
     */
    private boolean initialized = false;

    /**
     * The values ending in 3 style TYPE_TAG_NEW rows; the plain ones style TYPE_NORMAL rows.
     */
    private float normalTextSize3;
    private float selectedTextSize3;
    private int normalTextColor3;
    private int selectedTextColor3;

    public HomeTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    /**
     * The null guard means the RecyclerView is added only once, whichever constructor runs.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        // Example: width 1080 with 6 items clamps size to 4, giving itemWidth 270; with 3 items it
        // is 360. An empty list gives 0 instead of dividing by zero.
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
     * Renames only the first item whose type is "location_live". The item is changed even before
     * the adapter exists, so a later bind shows the new name.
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
     * Resets initialized so the new list gets a fresh adapter once a width is known, either right
     * here or at the next onLayout.
     */
    public void setData(Activity activity, ArrayList<HomeTopItem> items) {
        this.initialized = false;
        this.activity = activity;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.home_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.home_top_txt_on);
        normalTextColor3 = getResources().getColor(R.color.home_top_txt_no3);
        selectedTextColor3 = getResources().getColor(R.color.home_top_txt_on3);
        normalTextSize = getResources().getDimension(R.dimen.home_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.home_top_txt_on);
        normalTextSize3 = getResources().getDimension(R.dimen.home_top_txt_no_3);
        selectedTextSize3 = getResources().getDimension(R.dimen.home_top_txt_on_3);
        setupAdapter();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The width first becomes known during layout, so this call builds the adapter when
        // setData ran before the view was measured.
        width = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    public HomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    public HomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    private class ItemAdapter extends AbsDataAdapter<ItemViewHolder, HomeTopItem> {

        public ItemAdapter(Context context, ArrayList<HomeTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // type is read each time a row is inflated and bound, so calling setType before
            // setData keeps every row in one style.
            if (type == TYPE_TAG) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_online_class_top_tag, parent, false);
            } else if (type == TYPE_TAG_NEW) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_online_class_top_tag_new, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_home_top_func, parent, false);
            }
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            if (type == TYPE_TAG || type == TYPE_TAG_NEW) {
                // Tag styles use the even share computed in setupAdapter; TYPE_NORMAL rows take
                // the width of their text, whatever the item count.
                holder.itemView.getLayoutParams().width = itemWidth;
            } else {
                holder.itemView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }

            HomeTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            // A blank name falls back to the string resource nameId, so that id must then be
            // valid.
            if (StringUtil.isEmptyOrNull(item.name)) {
                holder.titleView.setText(getResources().getString(item.nameId));
            } else {
                holder.titleView.setText(item.name);
            }
            // Both the selected and the unselected path set every style property because rows are
            // recycled; leaving one out would keep a previous row's look.
            if (type == TYPE_TAG) {
                holder.titleView.setSelected(item.selected);
            } else {
                if (item.selected) {
                    if (type == TYPE_TAG_NEW) {
                        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize3);
                        holder.titleView.setTextColor(selectedTextColor3);
                    } else {
                        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                        holder.titleView.setTextColor(selectedTextColor);
                    }
                    if (holder.underlineView != null) {
                        holder.underlineView.setVisibility(VISIBLE);
                        if (type == TYPE_NORMAL) {
                            // The text is measured after setTextSize, so the underline matches the
                            // text at its current size in pixels. The cast requires the
                            // underline's parent in the row layout to be a RelativeLayout.
                            int w = (int) holder.titleView.getPaint().measureText(holder.titleView.getText().toString());
                            RelativeLayout.LayoutParams layoutParams = (LayoutParams) holder.underlineView.getLayoutParams();
                            layoutParams.width = w;
                            holder.underlineView.setLayoutParams(layoutParams);
                        }
                    }
                } else {
                    if (type == TYPE_TAG_NEW) {
                        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize3);
                        holder.titleView.setTextColor(normalTextColor3);
                    } else {
                        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                        holder.titleView.setTextColor(normalTextColor);
                    }

                    if (holder.underlineView != null) {
                        holder.underlineView.setVisibility(INVISIBLE);
                        if (type == TYPE_NORMAL) {
                            int w = (int) holder.titleView.getPaint().measureText(holder.titleView.getText().toString());
                            RelativeLayout.LayoutParams layoutParams = (LayoutParams) holder.underlineView.getLayoutParams();
                            layoutParams.width = w;
                            holder.underlineView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            // A new listener on each bind captures the current position, and the rebind after
            // notifyDataSetChanged refreshes it.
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
     * Leaves exactly one item selected, or none if position is out of range.
     */
    public void selectItem(int position) {
        // Exceptions, such as items or adapter still being null before setup, are swallowed. If
        // only the adapter is missing, the flags are already updated for the first bind.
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
            // Targets the row before the chosen one, clamped at zero: position 5 targets 4, and
            // position 0 targets 0.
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
     * One instance is reused for every click, so a subscriber that keeps it sees its position and
     * item overwritten by the next click.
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
            // Tag styles only change the selection locally; TYPE_NORMAL also announces the click
            // on the default EventBus before restyling.
            if (type == TYPE_TAG || type == TYPE_TAG_NEW) {
                selectItem(position);
            } else {
                if (selectData == null) {
                    selectData = new ItemSelectData();
                }
                selectData.position = position;
                selectData.item = item;
                EventBus.getDefault().post(selectData);
                selectItem(position);
            }

        }
    }

    /**
     * Only affects rows that are inflated or bound after the call.
     */
    public void setType(int type) {
        this.type = type;
    }
}
