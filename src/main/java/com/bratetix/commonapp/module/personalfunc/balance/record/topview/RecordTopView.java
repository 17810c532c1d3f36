/*
 * A horizontal strip of RecordTopItem tabs in a RecyclerView whose item width is set so that up to
 * four tabs fill the view. The adapter is built only once both a measured width (from onLayout)
 * and items (from setData) exist; whichever arrives last calls setupAdapter. Tapping a tab posts
 * an ItemSelectData with its position and item, then selectItem leaves only that tab selected and
 * may scroll the strip.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class RecordTopView extends RelativeLayout {

    /**
     * The most tabs that share the width. With more, each tab keeps a quarter of the width and the
     * strip scrolls.
     */
    private static final int VISIBLE_COUNT = 4;
    private MyRecyclerView recyclerView;
    private TopItemAdapter adapter;
    /**
     * Captured once at the first layout and not updated afterwards; 0 means the view has not been
     * measured yet.
     */
    private int width = 0;
    private int itemWidth;
    private ArrayList<RecordTopItem> items;

    private Activity activity;

    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Prevents onLayout from rebuilding the adapter on every layout pass; setData clears it so
     * that new items get a new adapter.
     */
    private boolean initialized = false;
    /**
     * A single reused event object, mutated on each tap.
     */
    private ItemSelectData selectData;

    public RecordTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    /**
     * Called from every constructor; the null check ensures only one RecyclerView is added.
     */
    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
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
        int itemCount = items.size();
        int visibleCount = itemCount;
        if (itemCount > VISIBLE_COUNT) {
            visibleCount = VISIBLE_COUNT;
        }
        // Example: a width of 1080 with 3 items gives 360 each; 6 items give 270 each and scroll.
        // Zero items take the whole width, which avoids dividing by zero.
        itemWidth = visibleCount == 0 ? width : width / visibleCount;
        adapter = new TopItemAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * If the width is not known yet, setupAdapter returns early and the first onLayout builds the
     * adapter instead.
     */
    public void setData(Activity act, ArrayList<RecordTopItem> items) {
        initialized = false;
        this.activity = act;
        this.items = items;
        this.normalTextColor = getResources().getColor(R.color.record_top_txt_no);
        this.selectedTextColor = getResources().getColor(R.color.record_top_txt_on);
        setupAdapter();
    }

    /**
     * Marks only the given index as selected and redraws. Exceptions are caught and ignored.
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
            //滚动到选中项的前一项
            if (size > VISIBLE_COUNT) {
                // Scrolls to the tab before the selected one so the previous tab stays in view;
                // position 0 clamps to 0. This happens only when the tabs overflow.
                position--;
                position = position < 0 ? 0 : position;
                recyclerView.smoothScrollToPosition(position, 150);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (width == 0) {
            width = getWidth();
        }
        // Waits until items have been set; without a list there is nothing to build.
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

    private class TopItemAdapter extends AbsDataAdapter<TopItemViewHolder, RecordTopItem> {

        public TopItemAdapter(Context mContext, ArrayList<RecordTopItem> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_record_top_func, parent, false);
        }


        @Override
        protected void afterBindViewHolder(TopItemViewHolder holder, int position) {
            // Set on every bind so that recycled item views take the computed itemWidth.
            holder.itemView.getLayoutParams().width = itemWidth;
            RecordTopItem item = getItem(position);
            TopItemClickListener clickListener = new TopItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                // The item layout may lack an underline view, hence the null checks.
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.VISIBLE);
                }
                holder.nameView.setTextColor(selectedTextColor);
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.INVISIBLE);
                }
                holder.nameView.setTextColor(normalTextColor);
            }
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        protected TopItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TopItemViewHolder(itemView);
        }
    }

    private class TopItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View underlineView;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    private class TopItemClickListener implements OnClickListener {

        private RecordTopItem item;
        private int position;

        public TopItemClickListener(RecordTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Subscribers receive the same ItemSelectData instance on every tap, so one that keeps
            // a reference will see its fields change on later taps.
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
     * Like every other constructor, this one adds the RecyclerView right away, so setData and
     * onLayout can always use it.
     */
    public RecordTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public RecordTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(21)
    public RecordTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }
}
