/*
 * Binds the cells of the category grid, which come in three kinds: the life-grows entry, a
 * category with a remote icon, and a "more" entry whose cate is null. A click on a category or on
 * "more" opens the category product activity through ActivityRegistry. The title, the chosen
 * category and the full category list are sent as extras. bindActivity and setCates must be called
 * first; without an activity, clicks do nothing.
 */
package com.bratetix.commonapp.module.yushang.view.cateview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.RepeatClickFilter;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class ProductCateAdapter extends AbsDataAdapter<ProductCateHolder, ProductCateItem> {
    private Activity activity;
    private ArrayList<YSCateItem> cates;

    public ProductCateAdapter(Context mContext, ArrayList<ProductCateItem> mRealList) {
        super(mContext, mRealList);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Every cell kind uses this same item layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_skilltype_view, parent, false);
    }


    @Override
    protected void afterBindViewHolder(ProductCateHolder holder, int position) {
        ProductCateItem item = getItem(position);
        YSCateItem cate = item.cate;
        // Life-grows cells get a fixed icon and label and never read cate.
        if (item.isLifeGrows) {
            holder.iconView.setImageResource(R.drawable.ic_life_grows);
            holder.nameView.setText(getContext().getResources().getString(R.string.skilluser_type_life_grows));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            if (cate != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, ApiUrls.imgUrl(cate.ico_url));
                holder.nameView.setText(cate.catename);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_cate_more);
                holder.nameView.setText(getContext().getResources().getString(R.string.skilluser_type_more));
            }
            // Each bind creates a new listener that holds this position's category; the "more"
            // cell passes null and resolves it on click.
            holder.itemView.setOnClickListener(new ProductCateClickListener(cate));
        }
    }

    private class ProductCateClickListener implements View.OnClickListener {
        private YSCateItem cate;

        public ProductCateClickListener(YSCateItem cate) {
            this.cate = cate;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until bindActivity has been called.
            if (activity == null) {
                return;
            }
            // A click that RepeatClickFilter reports as a repeat for this view id is dropped.
            if (RepeatClickFilter.isRepeat(v.getId())) {
                return;
            }
            // "更多"入口没有分类，默认打开第一个
            if (cate == null) {
                // cates must be non-empty here. ProductCatesView sets it only from a non-empty
                // list, and the chosen category stays in the listener for later clicks.
                cate = cates.get(0);
            }
            Intent intent = new Intent();
            intent.putExtra("TITLE", getContext().getString(R.string.activity_product_cate_title_1));
            intent.putExtra("TAG", cate);
            // The full list is passed, not only the three categories shown in the grid.
            intent.putExtra("TAGLIST", cates);
            ActivityRegistry.createActivity("CATESPRODUCTACTIVITY").navigate(activity, intent);
        }

    }

    @Override
    protected ProductCateHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ProductCateHolder(itemView);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCates(ArrayList<YSCateItem> cates) {
        this.cates = cates;
    }
}
