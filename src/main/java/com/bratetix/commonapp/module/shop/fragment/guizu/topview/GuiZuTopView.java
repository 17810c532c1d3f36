/*
 * Horizontal tab strip of GuiZuBuyItem names, built on a RecyclerView that the view creates for
 * itself. The adapter is built once both the data from setData and a nonzero width from the first
 * onLayout are known, whichever comes second. Tabs share the width, with at most six tabs across
 * it. A tap posts an ItemSelectData event on the default EventBus with the position, the item and
 * the selectType from setData, then marks that item selected and rebinds. The selected flag is
 * written onto the caller's own items, so selection state lives in that list.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class GuiZuTopView extends RelativeLayout {

    private static final int STYLE_DEFAULT = 0;
    private static final int STYLE_SMALL = 1;
    /**
     * With more than six items the tabs overflow the width, the strip scrolls, and select()
     * scrolls toward the chosen tab.
     */
    private static final int MAX_VISIBLE = 6;

    private int styleType;
    private Activity activity;
    private ArrayList<GuiZuBuyItem> items;
    private TopAdapter adapter;
    private int width = 0;
    /**
     * Keeps setupAdapter to one build per setData call; setData clears it so new data rebuilds.
     */
    private boolean loaded = false;
    private int normalColor;
    private int selectedColor;
    private int itemWidth;
    private MyRecyclerView recyclerView;
    private ItemSelectData selectData;
    private int selectType = 0;

    public GuiZuTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public GuiZuTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs, 0, 0);
        initRecyclerView();

    }

    public GuiZuTopView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuiZuTopView(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttrs(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The guard stops a repeat call from adding a second list view.
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutparams);
        }
    }

    private void readAttrs(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuiZuTopView, defStyleAttr,
                defStyleRes);
        // Reads index 0 of the GuiZuTopView styleable and falls back to STYLE_DEFAULT. The
        // one-argument constructor skips readAttrs, so styleType stays 0 there.
        styleType = a.getInteger(0, STYLE_DEFAULT);
        a.recycle();
    }

    private void setupAdapter() {
        // Width is 0 until the first layout; onLayout calls this again once it is known.
        if (width == 0) {
            return;
        }

        if (loaded) {
            return;
        }

        loaded = true;
        // An empty list divides by one below, and no tab then uses itemWidth.
        int size = items.size();
        if (size > MAX_VISIBLE) {
            size = MAX_VISIBLE;
        }
        // Example: width 1080 with 4 items gives 270 per tab; 9 items are capped at 6, giving 180
        // per tab, so nine tabs span 1620 and the strip scrolls.
        itemWidth = width / Math.max(size, 1);
        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(Activity activity, ArrayList<GuiZuBuyItem> items, int selectType) {
        this.selectType = selectType;
        // If the width is already known the adapter is rebuilt right away, otherwise on the next
        // layout.
        loaded = false;
        this.activity = activity;
        this.items = items;

        normalColor = getResources().getColor(R.color.guizu_top_txt_no);
        selectedColor = getResources().getColor(R.color.guizu_top_txt_on);
        setupAdapter();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The width is taken from the first layout only, so later size changes do not change tab
        // widths.
        if (width == 0) {
            width = getWidth();
        }
        // Null or empty items skip setup, so layout before setData does nothing.
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }

    }

    private class TopAdapter extends AbsDataAdapter<TopHolder, GuiZuBuyItem> {

        public TopAdapter(Context context, ArrayList<GuiZuBuyItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_guizu_top, parent, false);
        }

        @Override
        protected void afterBindViewHolder(TopHolder holder, final int position) {
            // Every bind forces the cell to the shared tab width, whatever the inflated layout
            // says.
            holder.itemView.getLayoutParams().width = itemWidth;
            GuiZuBuyItem item = getItem(position);
            // A new listener is made on each bind, holding this item and position.
            ItemClickListener listener = new ItemClickListener(item, position);
            holder.name.setText(item.getGuiZuName(getContext().getResources()));
            // Only STYLE_SMALL changes the text size, 14 when selected and 12 otherwise, in sp;
            // the default style keeps the layout's size.
            if (item.selected) {
                holder.name.setTextColor(selectedColor);
                if (styleType == STYLE_SMALL) {
                    holder.name.setTextSize(14);
                }
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
            } else {
                holder.name.setTextColor(normalColor);
                if (styleType == STYLE_SMALL) {
                    holder.name.setTextSize(12);
                }
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        protected TopHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TopHolder(itemView);
        }
    }

    private class ItemClickListener implements OnClickListener {
        private GuiZuBuyItem item;
        private int position;

        public ItemClickListener(GuiZuBuyItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData object is reused for every click, so a subscriber that keeps it
            // sees later clicks' values.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            selectData.type = selectType;
            EventBus.getDefault().post(selectData);
            // The event is posted before the local selection changes.
            select(position);
        }
    }

    private class TopHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public View underline;

        public TopHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * Marks the item at the given position as selected and scrolls to just before it.
     */
    public void select(int position) {
        // Any exception is swallowed. If items is null nothing happens; if only the adapter is
        // still null, the flags are set but the rebind and scroll are skipped.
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
            if (size > MAX_VISIBLE) {
                // Scrolls to one tab before the chosen one so the previous tab stays in view:
                // position 4 scrolls to 3, and position 0 stays at 0.
                int pos = position - 1;
                if (pos < 0) {
                    pos = 0;
                }
                recyclerView.smoothScrollToPosition(pos, 150f);
            }
        } catch (Exception e) {
        }
    }
}
