/*
 * Shows a user's gifts as either a horizontal row or a grid, chosen by a styled attribute that the
 * constructors read. The adapter and its layout manager are created lazily on the first setGifts
 * call. That call then refills the view's own gift list in place with at most columns entries and
 * notifies the adapter. setActivity must be called before the first setGifts for the adapter to
 * receive the activity.
 */
package com.bratetix.commonapp.module.user.gift;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class InfoGiftListView extends LinearLayout {
    private static final int DEFAULT_COLUMNS = 3;

    /**
     * Positions of the attributes in R.styleable.InfoGiftListView, read through the TypedArray in
     * readAttributes.
     */
    private static final int ATTR_COLUMNS_INDEX = 0;
    private static final int ATTR_LAYOUT_INDEX = 1;

    private MyRecyclerView recyclerView;
    private int layoutType = 0;//0横向，1网格
    private int columns = DEFAULT_COLUMNS; //网格每行列数
    private Activity activity;
    private ArrayList<Gift> gifts;
    private InfoGiftListAdapter adapter;
    private int itemSize;

    public InfoGiftListView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View root = mInflater.inflate(R.layout.layout_userinfo_giftlist, this, true);
        recyclerView = (MyRecyclerView) root.findViewById(R.id.rv_ugfitlist);
    }

    private void setupAdapter() {
        // gifts is the list handed to the adapter, so it is created once and afterwards only
        // cleared and refilled, never replaced.
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new InfoGiftListAdapter(getContext(), gifts);
            adapter.setActivity(activity);
            adapter.setImageSize(itemSize);
            // Layout type 1 selects a grid with columns cells per row; any other value, including
            // the default 0, gives a linear list.
            if (this.layoutType == 1) {
                recyclerView.setLayoutManager(new AutoMeasureGrideLayoutManager(getContext(), columns, 1, false));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            }
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The one-argument constructor skips readAttributes, so such views keep layout type 0 and 3
     * columns.
     */
    public InfoGiftListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public InfoGiftListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(21)
    public InfoGiftListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Missing attributes fall back to layout type 0 and DEFAULT_COLUMNS; recycle releases the
        // TypedArray once both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoGiftListView, defStyleAttr, defStyleRes);
        this.layoutType = a.getInteger(ATTR_LAYOUT_INDEX, 0);
        this.columns = a.getInteger(ATTR_COLUMNS_INDEX, DEFAULT_COLUMNS);
        a.recycle();
    }

    public void setGifts(ArrayList<Gift> users, int w) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        setupAdapter();
        gifts.clear();
        if (!ListUtil.isEmptyOrNull(users)) {
            int size = users.size();
            // columns also caps how many gifts are shown, in both layouts: with 3 columns and 5
            // gifts, only the first 3 are copied.
            if (size >= columns) {
                size = columns;
            }
            for (int i = 0; i < size; i++) {
                gifts.add(users.get(i));
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void setActivity(Activity a) {
        this.activity = a;
    }
}
