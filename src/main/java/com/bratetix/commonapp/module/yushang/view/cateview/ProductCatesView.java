/*
 * A four-column grid that shows up to three product categories plus a trailing "more" cell, and
 * stays hidden until it receives categories. setData builds the cells and gives the full list to
 * ProductCateAdapter, which opens the category product page on click. setActivity passes the
 * activity on to the adapter. openProductPage opens the same page directly with the first
 * category, so it relies on setData having received a non-empty list.
 */
package com.bratetix.commonapp.module.yushang.view.cateview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.ListUtil;

public class ProductCatesView extends MyRecyclerView {
    private Activity activity;
    private ProductCateAdapter adapter;
    private ArrayList<ProductCateItem> items;
    private ArrayList<YSCateItem> cates;
    private boolean hasCates = false;

    public ProductCatesView(Context context) {
        super(context);
        init();
    }

    public ProductCatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductCatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        setupAdapter();
        // The grid stays hidden until setData receives categories.
        setVisibility(GONE);

    }

    private void setupAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new ProductCateAdapter(getContext(), items);
        }
        // During construction activity is still null, so the adapter gets it later through
        // setActivity.
        if (activity != null) {
            adapter.bindActivity(activity);
        }
        // With four columns, three categories plus the "more" cell fill exactly one row.
        setLayoutManager(new AutoMeasureGrideLayoutManager(getContext(), 4));
        setAdapter(adapter);
    }

    public void openProductPage() {
        Intent intent = new Intent();
        intent.putExtra("TITLE", getContext().getString(R.string.activity_product_cate_title_1));
        // This needs a non-empty cates from setData; hasData tells callers whether that has
        // happened.
        intent.putExtra("TAG", cates.get(0));
        intent.putExtra("TAGLIST", cates);
        ActivityRegistry.createActivity("CATESPRODUCTACTIVITY").navigate(activity, intent);
    }

    public boolean hasData() {
        return hasCates;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (adapter != null) {
            adapter.bindActivity(activity);
        }
    }

    public void setData(ArrayList<YSCateItem> list) {
        // An empty or null list hides the grid but leaves the previous cells and cates in place.
        if (ListUtil.isEmptyOrNull(list)) {
            hasCates = false;
            this.setVisibility(View.GONE);
        } else {
            hasCates = true;
            this.setVisibility(View.VISIBLE);
            items.clear();
            int count = list.size();
            // At most three categories are shown. Example: 5 categories give 3 cells plus "more",
            // 4 cells in all; 2 categories give 2 plus "more", 3 cells.
            if (count > 3) {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                ProductCateItem item = new ProductCateItem();
                item.cate = list.get(i);
                items.add(item);
            }
            // 末尾的"更多"入口
            items.add(new ProductCateItem());
            adapter.notifyDataSetChanged();
            // The full list, not just the first three, is kept for openProductPage and for the
            // adapter's clicks.
            cates = list;
            adapter.setCates(cates);
        }
    }
}
