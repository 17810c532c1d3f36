/*
 * Grid adapter of privilege items that sizes each cell from the grid width and span count, and
 * colours each item by whether the current level reaches the item's level. setSpanSize and
 * setNowGuiZu must both be called before the first bind: a zero span divides by zero, and a null
 * nowGuiZu fails on getLevel. setRecyclerView is optional. When it is set, the grid's own width is
 * used and the grid's height is stretched to hold every row. Cell sizes are worked out on the
 * first bind and cached in itemHeight, itemWidth and iconWidth.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class TeQuanAdapter extends AbsDataAdapter<TeQuanHolder, TeQuanItem> {

    private GuiZuBuyItem nowGuiZu;
    private int itemHeight;
    private View recyclerView;
    private int itemWidth;
    private View headerView;
    private int iconWidth;
    private int colorNo;
    private int colorOn;
    private int colorOnSmall;
    private int spanSize;
    /**
     * Binding does not read this value; it only matters for the colour swap in setModule.
     */
    private int module =48;

    public TeQuanAdapter(Context context, ArrayList<TeQuanItem> datas) {
        super(context, datas);
        colorNo = context.getResources().getColor(R.color.guizu_tequan_txt_no);
        colorOn = context.getResources().getColor(R.color.guizu_tequan_txt_on);
        colorOnSmall = context.getResources().getColor(R.color.guizu_tequan_txt_on_small);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_guizu_tequan, parent, false);
    }

    @Override
    protected void afterBindViewHolder(TeQuanHolder holder, int position) {
        // When the cell's AttrConstraintLayout reports a fixed size, every size step below is
        // skipped and the layout's own dimensions stand.
        boolean hasSetHeight = false;
        if (holder.attrLayout != null) {
            hasSetHeight = holder.attrLayout.getAttrs().isFixedSize();
        }
        if (hasSetHeight == false) {
            // Zero means the sizes are not computed yet. They are computed once and reused, so
            // later span or width changes do not resize cells. Example: width 1080 and span 3 give
            // itemWidth 360, itemHeight 414, iconWidth 120 and an icon height of 107.
            if (itemHeight == 0) {
                // Without a grid view the screen width is used instead.
                if(recyclerView ==null){
                    itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanSize;
                }else {
                    itemWidth = recyclerView.getWidth() / spanSize;
                }
                itemHeight = (int) (itemWidth * 1.15);
                iconWidth = itemWidth / 3;
            }
            // Done only when position 0 binds. Example: 7 items with span 3 give ceil(7/3) = 3
            // rows, so the grid becomes 3 × 414 = 1242 pixels high.
            if (position == 0 && recyclerView != null) {
                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                int row = (int) Math.ceil((1.0f) * getDatas().size() / spanSize);
                layoutParams.height = row * itemHeight;
                recyclerView.setLayoutParams(layoutParams);
            }

            holder.itemView.getLayoutParams().height = itemHeight;
            holder.icon.getLayoutParams().width = iconWidth;
            holder.icon.getLayoutParams().height = (int) (iconWidth / 1.12);
        }
        TeQuanItem teQuanItem = getItem(position);
        holder.name.setText(teQuanItem.name);
        holder.txt.setText(teQuanItem.txt);
        // An item is unlocked when the current level is at least the item's level. Unlocked items
        // use colorOnSmall for the text, colorOn for the name and the on icon; locked items use
        // colorNo for both texts and the no icon.
        if (nowGuiZu.getLevel() >= teQuanItem.getLevel()) {// 表示开启
            holder.txt.setTextColor(colorOnSmall);
            holder.name.setTextColor(colorOn);
            holder.icon.setImageResource(teQuanItem.imgResIdOn);
        } else {// 表示没开启
            holder.txt.setTextColor(colorNo);
            holder.name.setTextColor(colorNo);
            holder.icon.setImageResource(teQuanItem.imgResIdNo);
        }
        // Positions 2, 5, 8 and so on hide the right divider with INVISIBLE, which keeps its
        // space; all other positions show it. The count of three is fixed here and is not taken
        // from spanSize.
        if (position % 3 == 2) {
            if (holder.rightLine != null) {
                holder.rightLine.setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder.rightLine != null) {
                holder.rightLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected TeQuanHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new TeQuanHolder(itemView);
    }

    public void setRecyclerView(View recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setNowGuiZu(GuiZuBuyItem nowGuiZu) {
        this.nowGuiZu = nowGuiZu;
    }

    /**
     * 设置模式
     */
    public void setModule(int module) {
        this.module = module;
        // Mode 106 gives unlocked names the "no" colour, so they look like locked names while the
        // text colour and icons still differ. Because colorOn is overwritten, a later call with
        // another mode keeps that colour.
        if (module ==106) {
            colorOn = getContext().getResources().getColor(R.color.guizu_tequan_txt_no);
        }
    }

    /**
     * Must be nonzero before the first bind, since cell width is divided by it.
     */
    public void setSpanSize(int spanCount) {
        this.spanSize = spanCount;
    }
}
