/*
 * Shows up to five AdvItem tiles in a row whose width is given by the caller, and hides itself
 * when the list is empty. showItems computes tile, icon and row sizes from that width. It then
 * pushes them, along with the activity and AdvManager, into the adapter, replaces the shared item
 * list and refreshes.
 */
package com.bratetix.commonapp.widget.view.jingangqu.tagview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class JinGangView extends MyRecyclerView {
    private final int maxItems = 5;
    private JinGangAdapter adapter;
    private int itemWidth;
    private int itemHeight;
    private int iconSize;
    private ArrayList<AdvItem> items;

    private Activity activity;
    private AdvManager advHelper;

    public JinGangView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The same list object goes to the adapter, so showItems updates it in place rather than
        // replacing it.
        items = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), 0, false);
        this.setLayoutManager(manager);
        adapter = new JinGangAdapter(getContext(), items);
        this.setAdapter(adapter);
    }

    public void showItems(int width, ArrayList<AdvItem> items) {
        // Requires existing layout params, so the view must already have them, for example from
        // being added to a parent.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.width = width;
        if (ListUtil.isEmptyOrNull(items)) {
            this.setVisibility(GONE);
            return;
        }
        int size = items.size();
        // The width is split among at most five items: width 1000 with 3 items gives 333 per tile,
        // and with 8 items gives 200, leaving the rest beyond the width.
        itemWidth = width / (size > maxItems ? maxItems : size);

        // Integer division happens before the float conversion. Width 1000 gives iw 200, icon 110
        // and row height 250 whatever the item count.
        float iw = width / maxItems;
        iconSize = (int) (iw * 0.55F);
        itemHeight = (int) (iw * 1.25F);
        lp.height = itemHeight;
        setVisibility(VISIBLE);
        adapter.setItemSize(itemWidth, itemHeight, iconSize);
        // Activity and AdvManager reach the adapter only here, so their setters must be called
        // before showItems.
        adapter.setActivity(activity);
        adapter.setAdvHelper(advHelper);
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdvHelper(AdvManager mAdvHelper) {
        this.advHelper = mAdvHelper;
    }

    public JinGangView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JinGangView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
