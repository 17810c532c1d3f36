/*
 * A horizontal RecyclerView of live followed anchors that hides itself when there is nothing to
 * show. setFixedHeight sets its width and a derived height. setData then splits that layout width
 * into item, icon and height sizes and hands them to LiveUserAdapter before refreshing, along with
 * the Activity from setActivity.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LiveUserView extends MyRecyclerView {

    private LiveUserAdapter adapter;
    private ArrayList<LiveItem> items;

    private int itemWidth;
    private int itemHeight;
    private int iconSize;
    private Activity activity;

    public LiveUserView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        items = new ArrayList<>();
        setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        adapter = new LiveUserAdapter(getContext(), items);
        setAdapter(adapter);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs layout params with a pixel width, as set by setFixedHeight, since all the sizes come
     * from that width. For a width of 1000: itemWidth 1000/4.3 = 232, iconSize 232*0.75 = 174,
     * itemHeight 232*1.15 = 266, each truncated.
     */
    public void setData(ArrayList<LiveItem> liveItems) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            // Empty or null input hides the view but leaves the previous items in the adapter.
            setVisibility(GONE);
        } else {
            int itemWidth = (int) (getLayoutParams().width / 4.3F);
            int iconSize = (int) (itemWidth * 0.75F);
            int itemHeight = (int) (itemWidth * 1.15F);
            this.itemWidth = itemWidth;
            this.iconSize = iconSize;
            this.itemHeight = itemHeight;

            setVisibility(VISIBLE);
            adapter.setItemSize(itemWidth, itemHeight, iconSize);
            adapter.setActivity(activity);
            items.clear();
            items.addAll(liveItems);
            adapter.notifyDataSetChanged();
        }
    }


    public LiveUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Takes a width and sets both dimensions from it: a width of 1000 gives a height of
     * (int)(1000*0.2857143) = 285.
     */
    public void setFixedHeight(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = (int) (width * 0.2857143F);
        setLayoutParams(params);
    }
}
