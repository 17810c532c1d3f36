/*
 * Binds ShouHuItem entries into a two-column grid of cells. The cell padding comes from the screen
 * width and two spacing dimensions, so outer edges get extra room. A cell shows the name with its
 * last character shrunk, the price followed by the balance name from TxtCache, and an optional
 * extra line. The background swaps between the two bitmaps given to setBitmaps depending on
 * selection. Sizes are computed on the first bind and kept for later ones, and a tap forwards the
 * position to an optional PositionClickListener.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouhu.ShouHuItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class ShouHuHalfAdapter extends AbsDataAdapter<ShouHuViewHolder, ShouHuItem> {

    private PositionClickListener clickListener;
    /**
     * If setBitmaps is never called, both bitmaps stay null and setImageBitmap clears the
     * background.
     */
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    /**
     * All the column and width math below is derived from this count.
     */
    private int spanCount = 2;
    private int itemWidth;
    private int itemInnerWidth;
    private int spacing = 0;
    private int spacingExtra = 0;
    private TxtCache txtCache;

    public ShouHuHalfAdapter(Context c, ArrayList<ShouHuItem> mDatas) {
        super(c, mDatas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_shouhubuy_list_new, parent, false);
    }

    @Override
    protected void afterBindViewHolder(ShouHuViewHolder holder, final int position) {
        // Zero serves as the "not loaded" marker, so if the resource itself is zero it is read
        // again on every bind.
        if (spacing == 0) {
            spacing = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_kaishouhu_item_space);
            spacingExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_kaishouhu_item_space_extra);
        }
        if (itemWidth == 0) {
            // The screen width is split evenly by column count, so 1080 px with 2 columns gives
            // 540.
            itemWidth = (DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount);
        }
        if (itemInnerWidth == 0) {
            // The space left after padding both outer edges with spacingExtra and both sides of
            // every column with spacing. For example, width 1080, spacing 10 and extra 20 give
            // (1080 - 40 - 40) / 2 = 500.
            itemInnerWidth = (itemWidth * spanCount - spacingExtra * 2 - spacing * 2 * spanCount) / spanCount;
        }

        // Despite its name, this is the column index: 0 is the left column and spanCount - 1 is
        // the right one. With 2 columns the middle branch is never reached.
        int row = position % spanCount;
        if (row == 0) {//第一列
            // Continuing the example (itemWidth 540, inner 500), the left padding is 10 + 20 = 30
            // and the right is 540 - 500 - 30 = 10. Together that is 40, which leaves 500 for
            // content. The last column mirrors this.
            holder.itemView.setPadding(spacing + spacingExtra, 0, itemWidth - itemInnerWidth - spacing - spacingExtra, 0);
        } else if (row == spanCount - 1) {//最后一列
            holder.itemView.setPadding(itemWidth - itemInnerWidth - spacing - spacingExtra, 0, spacing + spacingExtra, 0);
        } else {//中间列
            // The 40 px difference is split evenly, 20 on each side.
            holder.itemView.setPadding((itemWidth - itemInnerWidth) / 2, 0, (itemWidth - itemInnerWidth) / 2, 0);
        }
        ShouHuItem sh = getItem(position);
        String name = sh.name;
        SpannableString spannableString = new SpannableString(name);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        // Shrinks only the final character to half size. The name must be non-null and non-empty,
        // because an empty name gives a start of -1 and setSpan throws.
        spannableString.setSpan(sizeSpan, name.length() - 1, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.nameView.setText(spannableString);
        // The cache is fetched once per adapter, from the application, on the first bind.
        if (txtCache == null) {
            txtCache = TxtCache.getCache(App.getApp());
        }
        // Price and balance name are joined with no separator between them.
        holder.priceView.setText(sh.price + txtCache.balance_name);
        // The extra text is set explicitly to "" when absent so that a recycled cell does not keep
        // the previous item's text.
        if (StringUtil.isEmptyOrNull(sh.extra)) {
            holder.extraView.setText("");
        } else {
            holder.extraView.setText(sh.extra);
        }
        // Selection shows in two ways: the layout's selected state and the swap between the two
        // bitmaps.
        holder.itemLayout.setSelected(sh.selected);
        holder.bgView.setImageBitmap(sh.selected ? selectedBitmap : unselectedBitmap);

        holder.itemView.setOnClickListener(new ShouHuHalfClickListener(position, sh));

    }

    @Override
    protected ShouHuViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new ShouHuViewHolder(convertView);
    }

    public void setBitmaps(Bitmap unselectedBitmap, Bitmap selectedBitmap) {
        this.unselectedBitmap = unselectedBitmap;
        this.selectedBitmap = selectedBitmap;
    }

    public void setPositionClickListener(PositionClickListener itemClick) {
        this.clickListener = itemClick;
    }

    private class ShouHuHalfClickListener implements View.OnClickListener {

        private ShouHuItem item;
        private int position;

        public ShouHuHalfClickListener(int position, ShouHuItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        }
    }
}
