/*
 * Draws a horizontal strip of tab labels inside a RecyclerView and keeps one of them highlighted.
 * The adapter can only be built once both the item list from bindItems and a non-zero width from
 * onLayout are known, so setupAdapter is called from both and runs for whichever arrives second. A
 * tap posts the position and item as an ItemSelectData event over EventBus for the host screen.
 * selectPosition redraws the labels in selected or normal color and size, and scrolls a long strip
 * to keep the chosen tab in view.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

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
import com.bratetix.commonapp.pojo.myorganization.OrganizationTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class OrganizationTopView extends RelativeLayout {

    private MyRecyclerView recyclerView;
    private TopItemAdapter adapter;

    private Activity activity;
    private ArrayList<OrganizationTopItem> items;
    private int itemWidth;
    private float normalTextSize;
    private float selectedTextSize;
    private int normalTextColor;
    private int selectedTextColor;

    private ItemSelectData selectData;

    private static final int MAX_VISIBLE_COUNT = 4;
    private int width = 0;

    private boolean initialized = false;

    /**
     * Only the constructors taking attributes add the inner list, so this one leaves recyclerView
     * null.
     */
    public OrganizationTopView(Context context) {
        super(context);
    }

    public OrganizationTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public OrganizationTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrganizationTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }
    }

    /**
     * 在已知宽度后只创建一次适配器
     */
    private void setupAdapter() {
        // Both guards matter: width is 0 before the first layout, and initialized stops a second
        // layout pass from replacing the adapter. At most four tabs share the width, so 1080 px
        // with 6 items gives 1080 / 4 = 270.
        if (width == 0) {
            return;
        }

        if (initialized) {
            return;
        }
        initialized = true;
        int size = items.size();
        if (size > MAX_VISIBLE_COUNT) {
            size = MAX_VISIBLE_COUNT;
        }
        itemWidth = width / size;
        adapter = new TopItemAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void bindItems(Activity activity, ArrayList<OrganizationTopItem> items) {
        // Clearing initialized lets a newly bound list get a fresh adapter; colors and text sizes
        // are read before setupAdapter so the first bind can use them.
        initialized=false;
        this.activity = activity;
        this.items = items;

        normalTextColor = getResources().getColor(R.color.home_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.home_top_txt_on);
        normalTextSize = getResources().getDimension(R.dimen.home_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.home_top_txt_on);


        setupAdapter();
    }

    public void selectPosition(int position) {
        // Any exception, for example from items or adapter still being null because the list was
        // not yet bound or laid out, is caught and ignored.
        try {
            // Sets selected on the item at position and clears it on all others, then redraws
            // every row; a position outside the list leaves none selected.
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            // With more than four tabs the strip smooth-scrolls to the tab just before the
            // selected one, so position 3 targets 2 and position 0 targets 0.
            if (size > MAX_VISIBLE_COUNT) {//如果当前可以滑动
                int targetPosition = position - 1;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }
                recyclerView.smoothScrollToPosition(targetPosition, 150.0F);
            }
        } catch (Exception e) {

        }

    }

    private class TopItemAdapter extends AbsDataAdapter<TopItemViewHolder, OrganizationTopItem> {

        public TopItemAdapter(Context context, ArrayList<OrganizationTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_xuan_xue_top_func, parent, false);
        }

        @Override
        protected TopItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TopItemViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(TopItemViewHolder vh, int position) {
            // Labels are sized to their text, so the strip can grow wider than the view and
            // scroll.
            vh.itemView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            OrganizationTopItem item = getItem(position);
            TopItemClickListener clickListener = new TopItemClickListener(item, position);
            // A label without a name falls back to the string resource in nameId.
            if (StringUtil.isEmptyOrNull(item.name)) {
                vh.nameText.setText(OrganizationTopView.this.getResources().getString(item.nameId));
            } else {
                vh.nameText.setText(item.name);
            }
            if (item.selected) {
                if (vh.underline != null) {
                    vh.underline.setVisibility(VISIBLE);
                }
                vh.nameText.setTextColor(selectedTextColor);
                vh.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (vh.underline != null) {
                    vh.underline.setVisibility(INVISIBLE);
                }
                vh.nameText.setTextColor(normalTextColor);
                vh.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            vh.itemView.setOnClickListener(clickListener);
        }
    }

    private class TopItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View underline;

        public TopItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    private class TopItemClickListener implements OnClickListener {
        private OrganizationTopItem item;
        private int position;

        public TopItemClickListener(OrganizationTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // One ItemSelectData instance is reused for every tap, with its fields overwritten
            // before each post.
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            // The strip highlights the tapped tab itself right after posting, instead of waiting
            // for the host to report a page change.
            selectPosition(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is refreshed on every layout, and setupAdapter is tried only once items holds at
        // least one entry, which keeps the division by the item count away from zero.
        width = getWidth();
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }
    }

}
