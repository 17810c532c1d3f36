/*
 * Horizontal tab strip: a RelativeLayout holding one MyRecyclerView that shows ShopTopItem names
 * and styles selected and unselected tabs. A tap posts an ItemSelectData over EventBus and then
 * marks the tapped item selected. setData stores the items and resolves colors and drawables, but
 * the adapter is built only once the view has a width. For that reason setupAdapter is retried
 * from onLayout, and the dataLoaded flag limits it to one build per setData call. Each tab gets
 * the view width divided among at most four tabs, so extra tabs scroll.
 */
package com.bratetix.commonapp.module.shop.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class ShopTopView extends RelativeLayout {
    private static final int STYLE_NONE = 0;
    private static final int STYLE_ACTIVE = 1;
    /**
     * Caps the divisor for tab width: 6 items on a 1080px view give 1080/4 = 270px each, with two
     * tabs off-screen.
     */
    private static final int MAX_VISIBLE_ITEMS = 4;
    /**
     * Captured on the first layout with a non-zero width and not updated on later size changes.
     */
    private int width = 0;

    /**
     * Reset by setData and set by setupAdapter, so layout passes after the first build don't
     * recreate the adapter.
     */
    private boolean dataLoaded = false;
    private MyRecyclerView recyclerView;
    private ShopTopAdapter adapter;
    private int unselectedTextColor;
    private int selectedTextColor;
    private int unselectedTextSize;
    private int selectedTextSize;
    private int styleType;
    private ArrayList<ShopTopItem> items;
    private Activity activity;
    private Drawable lineBackground;
    private int itemWidth;
    /**
     * One ItemSelectData is reused and reposted for every click.
     */
    private ItemSelectData selectData;
    /**
     * Set only by selectPosition, so tabs selected by default from setData use the plain colors
     * until a position is selected.
     */
    private String selectedType;
    private int guizuSelectedTextColor;
    private int guizuUnselectedTextColor;
    private Drawable guizuLineBackground;

    public ShopTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public ShopTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

    public ShopTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShopTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Guard so the inner list is added only once.
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShopTopView, defStyleAttr, defStyleRes);
        // Indices are positions in the R.styleable.ShopTopView array. The single-argument
        // constructor never reaches here, leaving styleType at STYLE_NONE and both drawables null.
        this.styleType = ta.getInteger(4, STYLE_NONE);
        this.selectedTextSize = ta.getDimensionPixelSize(3, 0);
        this.unselectedTextSize = ta.getDimensionPixelSize(2, 0);
        this.lineBackground = ta.getDrawable(1);
        this.guizuLineBackground = ta.getDrawable(0);
        ta.recycle();
    }

    public void setData(Activity activity, ArrayList<ShopTopItem> items) {
        this.dataLoaded = false;
        this.activity = activity;
        this.items = items;
        this.unselectedTextColor = getResources().getColor(R.color.color_shop_top_txt_no);
        this.selectedTextColor = getResources().getColor(R.color.color_shop_top_txt_on);

        this.guizuUnselectedTextColor = getResources().getColor(R.color.shop_guizu_txt_no);
        this.guizuSelectedTextColor = getResources().getColor(R.color.shop_guizu_txt_on);

        // Built-in drawables are used only when the XML attributes supplied none.
        if (lineBackground == null) {
            this.lineBackground = getResources().getDrawable(R.drawable.shape_befriend_check_view_bg);
        }
        if (guizuLineBackground == null) {
            this.guizuLineBackground = getResources().getDrawable(R.drawable.shape_shop_top_line_bg_gz);
        }

        // Returns early while width is still 0; onLayout then retries.
        setupAdapter();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (width == 0) {
            width = getWidth();
        }
        // Only retries when there are items to show.
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    private void setupAdapter() {
        if (width == 0) {
            return;
        }
        if (dataLoaded) {
            return;
        }
        this.dataLoaded = true;
        // Caps count at four visible tabs.
        int count = items.size();
        if (count > MAX_VISIBLE_ITEMS) {
            count = MAX_VISIBLE_ITEMS;
        }
        if (styleType == STYLE_ACTIVE) {
            // Both styles divide the width the same way, e.g. 1080px with 3 items gives 360px per
            // tab.
            itemWidth = width / count;
        } else {
            itemWidth = width / count;
        }

        // A new adapter is built around the same list that selectPosition mutates.
        adapter = new ShopTopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private class ShopTopAdapter extends AbsDataAdapter<ItemViewHolder, ShopTopItem> {

        public ShopTopAdapter(Context context, ArrayList<ShopTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_shop_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            // Sets the width on the existing layout params before the item is measured, giving
            // every tab the computed itemWidth.
            holder.itemView.getLayoutParams().width = itemWidth;
            ShopTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            // In STYLE_ACTIVE, when selectedType is "guizu" or "vip_new", all tabs switch to the
            // guizu colors and line drawable; otherwise the plain ones are used.
            if (item.selected) {
                if (styleType == STYLE_ACTIVE) {
                    if ("guizu".equals(selectedType)|| "vip_new".equals(selectedType)) {
                        holder.nameView.setTextColor(guizuSelectedTextColor);
                        View lineView = holder.underlineView;
                        if (lineView != null) {
                            lineView.setBackground(guizuLineBackground);
                        }
                    } else {
                        holder.nameView.setTextColor(selectedTextColor);
                        View lineView = holder.underlineView;
                        if (lineView != null) {
                            lineView.setBackground(lineBackground);
                        }
                    }

                    // Without an XML size, the selected size defaults to 20dp in pixels and is
                    // stored in the field, so later binds reuse it. This default applies only in
                    // STYLE_ACTIVE, so STYLE_NONE without an attribute leaves the text size
                    // untouched.
                    if (selectedTextSize <= 0) {
                        selectedTextSize = DisplayUtil.dip2px(20, getContext());
                    }
                    View lineView = holder.underlineView;
                    if (lineView != null) {
                        lineView.setVisibility(VISIBLE);
                    }
                } else {
                    holder.nameView.setTextColor(selectedTextColor);
                }
                if (selectedTextSize > 0) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                }
            } else {
                // The unselected branch mirrors the selected one, with its own colors and a hidden
                // underline.
                if (styleType == STYLE_ACTIVE) {
                    if ("guizu".equals(selectedType) || "vip_new".equals(selectedType)) {
                        holder.nameView.setTextColor(guizuUnselectedTextColor);
                        View lineView = holder.underlineView;
                        if (lineView != null) {
                            lineView.setBackground(guizuLineBackground);
                        }
                    } else {
                        holder.nameView.setTextColor(unselectedTextColor);
                        View lineView = holder.underlineView;
                        if (lineView != null) {
                            lineView.setBackground(lineBackground);
                        }
                    }

                    // Same lazy default as the selected branch, but at 16dp.
                    if (unselectedTextSize <= 0) {
                        unselectedTextSize = DisplayUtil.dip2px(16, getContext());
                    }
                    View lineView = holder.underlineView;
                    if (lineView != null) {
                        // INVISIBLE, not GONE, keeps the underline's space in the layout.
                        lineView.setVisibility(INVISIBLE);
                    }
                } else {
                    holder.nameView.setTextColor(unselectedTextColor);
                }
                if (unselectedTextSize > 0) {
                    holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                }
            }
            // A new listener is bound each time, carrying the position this row had at bind time.
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underlineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // May be null if the item layout has no underline view, which is why every use checks
            // for null.
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    private class ItemClickListener implements OnClickListener {

        private ShopTopItem item;
        private int position;

        public ItemClickListener(ShopTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The event is posted before selectPosition runs, so a subscriber delivered
            // synchronously still sees the old selected flags.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectPosition(position);
        }
    }

    /**
     * Selects exactly the item at position and clears the rest. An out-of-range position clears
     * every item and leaves selectedType unchanged. Exceptions, such as items still being null
     * before setData, are swallowed.
     */
    public void selectPosition(int position) {
        try {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                ShopTopItem item = items.get(i);
                if (i == position) {
                    // The item's type decides the guizu styling for the whole strip on the next
                    // bind.
                    selectedType = item.type;
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
            if (adapter != null) {
                // Rebinds all rows so colors, sizes and underlines follow the new flags.
                adapter.notifyDataSetChanged();
            }
            if (count > MAX_VISIBLE_ITEMS) {
                // 滚动到选中项的前一项，使选中项不贴边
                int scrollPosition = position - 1 >= 0 ? position - 1 : 0;
                recyclerView.smoothScrollToPosition(scrollPosition, 150);
            }
        } catch (Exception e) {
        }
    }
}
