/*
 * A horizontal tab strip that fills itself with a MyRecyclerView and draws one tab per
 * DynamicExTopItem. setData stores the list and reads colors and text sizes. The adapter is built
 * only once both the data and a non-zero width from onLayout are present, so whichever arrives
 * second triggers updateAdapter. A tab click posts an ItemExSelectData through EventBus and then
 * calls selectItem. selectItem rewrites the selected flags on the shared list and redraws.
 */
package com.bratetix.commonapp.module.dynamic.topview.extra;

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
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class DynamicExTopView extends RelativeLayout {
    private MyRecyclerView recyclerView;
    private ArrayList<DynamicExTopItem> items;
    private Activity activity;
    private int itemWidth;//每个tab显示的大小
    private boolean boldSelected = false;//选中字体是否加粗
    private int selectedColor;
    private int normalColor;
    private float normalTextSize;
    private float selectedTextSize;

    private static final int MODE_FILL = 1;
    private static final int MODE_WRAP = 2;
    private static final int MODE_THIRD = 3;
    private static final int MODE_FOURTH = 4;

    /**
     * Read from the layout attributes. Only MODE_FILL and MODE_WRAP change the item width in
     * afterBindViewHolder; any other value leaves the width the item layout declares.
     */
    private int widthMode = MODE_FILL;


    /**
     * 两种布局方式
     * 1.每个Item平分控件宽度
     * 2.所有Item正常展示，超出控件宽度的部分可以滚动。
     */


    public DynamicExTopView(Context context) {
        // With no attributes, boldSelected stays false and widthMode stays MODE_FILL.
        super(context);
        initRecyclerView();
    }

    /**
     * The null guard makes sure only one RecyclerView is ever added, matching the parent's size.
     * Each constructor calls this last.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, layoutParams);
        }
    }

    /**
     * Reads by position in R.styleable.DynamicExTopView: index 1 is the bold flag and index 0 is
     * the width mode, which defaults to MODE_FILL. The TypedArray is recycled once both values are
     * read.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicExTopView, defStyleAttr, defStyleRes);
        boldSelected = typedArray.getBoolean(1, false);
        widthMode = typedArray.getInteger(0, MODE_FILL);
        typedArray.recycle();
    }

    public DynamicExTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

    public DynamicExTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    /**
     * The four-argument View constructor only exists from Lollipop on, so this overload needs that
     * API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicExTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }


    /**
     * Stays null until updateAdapter gets past both of its guards.
     */
    private ItemAdapter adapter;

    /**
     * Builds the adapter at most once per setData. It returns early while the width is still 0 or
     * while adapterReady is already set, so repeated layout passes do not rebuild it.
     */
    private void updateAdapter() {
        if (parentWidth == 0) {
            return;
        }
        if (adapterReady) {
            return;
        }
        adapterReady = true;
        // The divisor is capped at 4, so at most four tabs share the width and any extra tabs
        // scroll. For example, with a width of 1080, 3 items give 360 each and 6 items give 270
        // each; with 0 items the whole width is used.
        int min = 4;
        int size = items.size();
        if (size > min) {
            size = min;
        }
        itemWidth = size > 0 ? parentWidth / size : parentWidth;
        // The adapter is given the same list object, so selection flags changed later by
        // selectItem show up after notifyDataSetChanged.
        adapter = new ItemAdapter(activity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears adapterReady so a fresh adapter is built for the new list. If a width is already
     * known, the adapter is built right away; otherwise onLayout builds it.
     */
    public void setData(Activity activity, ArrayList<DynamicExTopItem> list) {
        adapterReady = false;
        this.activity = activity;
        this.items = list;
        normalColor = getResources().getColor(R.color.color_dynamic_top_txt);
        selectedColor = getResources().getColor(R.color.color_dynamic_top_txt_on);


        // Both sizes come from the same dimension resource, so selected and normal tabs differ
        // only in color and, optionally, bold. getDimension returns pixels, which is why binding
        // uses COMPLEX_UNIT_PX.
        normalTextSize = getResources().getDimension(R.dimen.dimen_dynamic_top_txt);
        selectedTextSize = getResources().getDimension(R.dimen.dimen_dynamic_top_txt);
        updateAdapter();
    }

    /**
     * One instance is reused and mutated on every click, so each EventBus post carries the same
     * object with the latest position and item.
     */
    private ItemExSelectData selectData;

    /**
     * Marks only the tab at position as selected; an out-of-range position leaves none selected.
     * Any exception is swallowed, for example a null items list before setData, or a null adapter,
     * in which case the flags are changed but nothing is redrawn or scrolled.
     */
    public void selectItem(int position) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i != position) {
                    items.get(i).selected = false;
                } else {
                    items.get(i).selected = true;
                }
            }
            adapter.notifyDataSetChanged();
            // Scrolling only matters when there are more than the four tabs that fit. The target
            // is one before the chosen tab so the previous tab stays in view: position 5 scrolls
            // to 4, and position 0 stays at 0.
            if (size > 4) {
                int scrolltoPosition = position - 1;
                if (scrolltoPosition < 0) {
                    scrolltoPosition = 0;
                }
                recyclerView.smoothScrollToPosition(scrolltoPosition, 150.0F);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Captures the position given at bind time. The event is posted before selectItem, so
     * subscribers receive the tapped item and its index.
     */
    private class ItemClickListener implements OnClickListener {
        DynamicExTopItem item;
        int position;

        public ItemClickListener(DynamicExTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemExSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);

        }
    }

    private class ItemAdapter extends AbsDataAdapter<ItemViewHolder, DynamicExTopItem> {

        public ItemAdapter(Context context, ArrayList<DynamicExTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }


        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            if (widthMode == MODE_FILL) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (widthMode == MODE_WRAP) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            DynamicExTopItem item = getItem(position);
            ItemClickListener clickListener = new ItemClickListener(item, position);
            holder.nameText.setText(item.name);
            if (item.selected) {
                // findViewById returns null when the item layout has no underline, so the
                // underline is optional.
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
                holder.nameText.setTextColor(selectedColor);
                if (boldSelected) {
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underline != null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
                holder.nameText.setTextColor(normalColor);
                if (boldSelected) {
                    holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View underline;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * Stays 0 until the first layout pass; updateAdapter waits for a non-zero value.
     */
    private int parentWidth = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        parentWidth = getWidth();
        // Layout runs many times; the adapterReady guard inside updateAdapter keeps this from
        // rebuilding the adapter each time.
        if (!ListUtil.isEmptyOrNull(items)) {
            updateAdapter();
        }
    }

    /**
     * Set once updateAdapter has built the adapter, and cleared by setData.
     */
    private boolean adapterReady = false;
}
