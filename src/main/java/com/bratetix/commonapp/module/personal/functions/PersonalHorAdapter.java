/*
 * Shows function items as square cells whose size is a fixed fraction of the available width. Each
 * bind computes the cell size once from the header or screen width, hides the right divider in the
 * last column, scales the icon area to the cell and toggles a red dot. Clicks are passed to the
 * shared function handler. Null items are skipped, and setSpanCount must be called with a non-zero
 * value before binding.
 */
package com.bratetix.commonapp.module.personal.functions;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

/**
 * 我的页面横向样式适配器
 */
public class PersonalHorAdapter extends AbsDataAdapter<FunctionViewHolder, FunctionItem> {

    private Activity activity;
    /**
     * Side length of each square cell in pixels; zero until the first item is bound.
     */
    private int itemSize;
    private int spareSize;
    private View headerView;
    private int module = 15;

    private int spanCount;

    public PersonalHorAdapter(Context context, ArrayList<FunctionItem> showDatas) {
        super(context, showDatas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_hor, parent, false);
    }

    @Override
    protected void afterBindViewHolder(FunctionViewHolder holder, int position) {
        FunctionItem item = getItem(position);
        if (item != null) {
            HorItemClickListener clickListener = new HorItemClickListener(item);
            // If the header has not been laid out, its width of zero keeps itemSize at zero, and
            // the size is recomputed on a later bind.
            if (itemSize == 0) {
                if (headerView == null) {
                    itemSize = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
                } else {
                    itemSize = headerView.getWidth() / spanCount;
                }
            }

            // Column index; only the last column of a row hides its right divider.
            int temp = position % spanCount;
            if (temp == 0) {
                if (holder.rightLine != null) {
                    holder.rightLine.setVisibility(View.VISIBLE);
                }
            } else if (temp == spanCount - 1) {
                if (holder.rightLine != null) {
                    holder.rightLine.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.rightLine != null) {
                    holder.rightLine.setVisibility(View.VISIBLE);
                }
            }

            // Width and height are both set to itemSize, which makes every cell square.
            holder.itemView.getLayoutParams().width = itemSize;
            holder.itemView.getLayoutParams().height = itemSize;

            if (holder.name != null) {
                holder.name.setText(item.getName());
            }
            if (holder.icon != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.icon, ApiUrls.imgUrl(item.getIcon()));
            }

            if (holder.iconLayout != null) {
                // The icon area is a square of 45% of the cell: a 1080-pixel width over 4 columns
                // gives 270-pixel cells and a 121-pixel icon, since 121.5 truncates.
                holder.iconLayout.getLayoutParams().width = (int) (itemSize * 0.45f);
                holder.iconLayout.getLayoutParams().height = holder.iconLayout.getLayoutParams().width;
            }
            if (holder.redDot != null) {
                // INVISIBLE rather than GONE keeps the dot's space, so the layout does not shift
                // between items.
                if (item.needShowRed()) {
                    holder.redDot.setVisibility(View.VISIBLE);
                } else {
                    holder.redDot.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(clickListener);

        }
    }

    @Override
    protected FunctionViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FunctionViewHolder(itemView);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Divides the width in afterBindViewHolder, so it must be non-zero before any item is bound.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    private class HorItemClickListener implements View.OnClickListener {

        private FunctionItem item;

        public HorItemClickListener(FunctionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            FunctionPageHelper.handleFunctionItem(activity, item);
        }
    }

}
