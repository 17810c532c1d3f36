/*
 * Shows the friend tabs as a horizontal strip in a RecyclerView, sizing each cell so that at most
 * four share the view's width. setItems stores the list and tries setupList, which needs both the
 * items and the measured width, so onLayout retries it once the width is known. The initialized
 * flag limits adapter building to once per setItems call. A tap posts an ItemSelectData on the
 * default EventBus, then selectPosition marks only that item as selected, redraws, and scrolls
 * when the list is longer than the visible count.
 */
package com.bratetix.commonapp.module.user.friend.topview;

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
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class FriendTopView extends RelativeLayout {
    private Activity activity;

    private static final int MAX_VISIBLE = 4;

    private MyRecyclerView recyclerView;
    private ArrayList<FriendTopItem> items;
    private FriendTopAdapter adapter;
    /**
     * Created on the first tap and reused after that, so every posted event is this same instance
     * with its fields overwritten.
     */
    private ItemSelectData selectData;

    private int normalColor;
    private int selectedColor;

    /**
     * Zero means not yet measured; onLayout keeps reading getWidth until it gets a non-zero width,
     * and never changes the value after that.
     */
    private int viewWidth = 0;
    private int itemWidth;
    private boolean initialized = false;

    public FriendTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    public FriendTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public FriendTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    @TargetApi(21)
    public FriendTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Guards against adding a second RecyclerView if this runs again.
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    private void setupList() {
        if (viewWidth == 0) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        int size = items.size();
        // at most MAX_VISIBLE items share the view's width
        int visibleCount = size > MAX_VISIBLE ? MAX_VISIBLE : size;
        // For example, a 1080px width with 6 items gives 4 visible cells of 270px each, and with 3
        // items it gives 3 cells of 360px.
        itemWidth = viewWidth / visibleCount;

        adapter = new FriendTopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

    }

    public void setItems(Activity a, ArrayList<FriendTopItem> items) {
        // Clearing the flag lets setupList build a new adapter for the new list; if the width is
        // still unknown, onLayout builds it later.
        initialized = false;
        this.activity = a;
        this.items = items;
        normalColor = getResources().getColor(R.color.color_friend_top_txt);
        selectedColor = getResources().getColor(R.color.color_friend_top_txt_on);
        setupList();
    }

    public void selectPosition(int position) {
        // Any exception, such as when items or the adapter is not set yet, ends the call silently.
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
            // Scrolling happens only when the items overflow the strip; the target is the item
            // before the tapped one, clamped to 0, so tapping position 3 scrolls to 2 and tapping
            // 0 scrolls to 0.
            if (size > MAX_VISIBLE) {
                int pos = position - 1;
                if (pos < 0) {
                    pos = 0;
                }
                recyclerView.smoothScrollToPosition(pos, 150.0F);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        // setupList divides the width by the item count, so here it is only attempted with a
        // non-empty list.
        if (!ListUtil.isEmptyOrNull(items)) {
            setupList();
        }
    }

    private class FriendTopAdapter extends AbsDataAdapter<FriendTopViewHolder, FriendTopItem> {

        public FriendTopAdapter(Context context, ArrayList<FriendTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_friend_top_func, parent, false);
        }

        @Override
        protected FriendTopViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new FriendTopViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(FriendTopViewHolder holder, int position) {
            ViewGroup.LayoutParams lp=holder.itemView.getLayoutParams();
            // Every cell gets the width computed in setupList, so up to four cells span the view.
            lp.width=itemWidth;
            FriendTopItem item = getItem(position);
            FriendTopItemClickListener l = new FriendTopItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {
                holder.nameView.setTextColor(selectedColor);
                // findViewById returns null when the item layout has no underline view, and then
                // only the text colour shows the selection.
                if(holder.underline!=null) {
                    holder.underline.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameView.setTextColor(normalColor);
                if(holder.underline!=null) {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(l);

        }
    }

    private class FriendTopViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public FriendTopViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            underline=itemView.findViewById(R.id.underline);
        }
    }

    private class FriendTopItemClickListener implements OnClickListener {

        private FriendTopItem item;
        /**
         * Captured at bind time; each bind sets a fresh listener, so it carries the position the
         * item was last bound at.
         */
        private int position;

        public FriendTopItemClickListener(FriendTopItem item, int position) {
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
