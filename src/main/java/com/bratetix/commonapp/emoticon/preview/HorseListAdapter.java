/*
 * Shows grouped horse items as a grid with coloured group headers and sends taps to a preview
 * callback or to the purchase screen. afterBindViewHolder finds where the current group starts,
 * computes column and cell widths once and caches them in fields, then pads each cell so rows line
 * up. setColumnCount and setActivity must be called first: the width math divides by the column
 * count, and the dialog and the navigation both use the activity.
 */
package com.bratetix.commonapp.emoticon.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class HorseListAdapter extends AbsGroupDataAdapter<HeaderHolder, ItemHolder, HorseItem> {
    private PreviewListener previewListener;
    private LoadMoreListener loadMoreListener;
    private boolean loadMore = false;
    private Activity activity;
    private View headerView;
    private int moduleType = 11;
    private String aliPayType;
    private String wxPayType;
    private int columnCount;
    private int columnWidth;
    private int itemWidth;
    private int gridSpace;
    private int gridSpaceExtra;
    private TipCommonDialog payDialog;
    private int hiddenCount = 0;//本组第一个item的位置（不算在本组网格里的item数）

    public HorseListAdapter(Context context, ArrayList<HorseItem> list) {
        super(context, list);
    }

    /**
     * 显示获取不可购买道具时的操作弹框
     */
    private void showPayTip(String paytip) {
        if (payDialog == null) {
            payDialog = new TipCommonDialog(activity);
        }
        payDialog.setTip(paytip);
        payDialog.show();
    }


    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_horse_group, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_horse_list, parent, false);
    }

    @Override
    public long getHeaderId(int position) {

        return super.getHeaderId(position);
    }

    @Override
    public String getHeaderString(int position) {
        HorseItem item = getItem(position);
        return item.typeid;

    }

    @Override
    public boolean showHeader(int position) {
        HorseItem horse = getItem(position);
        if (!horse.isfirstcolumn) {
            return false;
        }
        return true;
    }

    @Override
    protected void afterBindViewHolder(ItemHolder holder, int position) {
        // Layouts without attrCL always take the grid path below, because isSimple stays false.
        boolean isSimple=false;
        if(holder.attrLayout!=null){
            isSimple=holder.attrLayout.getAttrs().isSimpleMode();//是否为简洁模板
        }
        hiddenCount = position;//本组第一个item的位置：每组的隐藏组头占满一行，每组从新的一行开始
        // Walks back until the previous item is an invisible one, so hiddenCount ends at the first
        // index after the latest hidden item, or at 0. Example: if index 4 is invisible and
        // position is 7, the loop stops at 5, and 7 - 5 = 2 gives the column.
        while (hiddenCount > 0 && !getItem(hiddenCount - 1).isInVisible) {
            hiddenCount--;
        }
        if (!isSimple) {
            // Computed once from the header view's width if one was set, else from the screen
            // width; later changes to columnCount are not picked up.
            if (columnWidth == 0) {
                if (headerView == null) {
                    columnWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / columnCount;
                } else {
                    columnWidth = headerView.getWidth() / columnCount;
                }
            }
            if (gridSpace == 0) {
                gridSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_carshop_grid_space);
                gridSpaceExtra = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_carshop_grid_space_extra);
            }
            if (itemWidth == 0) {
                // Subtracts two outer margins and a gap on each side of every column, then splits
                // the rest. Example: 1080px over 4 columns gives columnWidth 270; with
                // gridSpaceExtra 10 and gridSpace 8, (1080 - 20 - 64) / 4 = 249.
                itemWidth = (columnWidth * columnCount - 2 * gridSpaceExtra - columnCount * 2 * gridSpace) / columnCount;
            }
        }

        HorseItem item = getItem(position);
        ItemClickListener listener = new ItemClickListener(item);
        // Invisible items collapse to zero height with none of their views bound, but they still
        // get the click listener below.
        if (item.isInVisible) {

            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = 0;

        } else {

            if (!isSimple) {
                // Padding places the fixed-width cell in its column: the outer margin goes left on
                // the first column and right on the last, and middle cells are centred. With the
                // numbers above: first left 18 and right 3, last left 3 and right 18, middle 10
                // each side.
                if ((position - hiddenCount) % columnCount == 0) {//每行第一个
                    holder.itemView.setPadding(gridSpace + gridSpaceExtra, gridSpace, +columnWidth - itemWidth - gridSpace - gridSpaceExtra, gridSpace);
                } else if ((position - hiddenCount) % columnCount == columnCount - 1) {//每行最后一个
                    holder.itemView.setPadding(columnWidth - itemWidth - gridSpace - gridSpaceExtra, gridSpace, gridSpaceExtra + gridSpace, gridSpace);
                } else {//中间
                    holder.itemView.setPadding((columnWidth - itemWidth) / 2, gridSpace, (columnWidth - itemWidth) / 2, gridSpace);
                }


                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // With an itemLL layout the row wraps its height and the inner layout becomes an
                // itemWidth square; otherwise the row itself is a columnWidth square.
                params.width = columnWidth;
                if (holder.itemLayout != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    params = holder.itemLayout.getLayoutParams();
                    params.width = itemWidth;
                    params.height = (int) (itemWidth * 1f);//宽高比1:1

                } else {
                    params.height = columnWidth;
                }
            } else {
                // m and n stay -1 without attrCL, so spacer measuring runs only when the layout
                // reports a positive mTotal.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int m = -1;
                int n = -1;
                if(holder.attrLayout!=null){
                    m = holder.attrLayout.getAttrs().getMTotal();//mtotal
                    n = holder.attrLayout.getAttrs().getNTotal();//ntotal
                }
                if (m > 0) {
                    mesureItemSpace(n, m, holder.leftSpace, holder.topSpace, holder.rightSpace, holder.bottomSpace, position, columnCount, hiddenCount);
                }
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.carImage, ApiUrls.imgUrl(item.images));
            holder.nameText.setText(item.name);
            if (holder.priceText != null) {
                if (holder.balanceImage != null) {
                    holder.priceText.setText(item.getPriceInfoNoUnit());
                } else {
                    holder.priceText.setText(item.getPriceInfo());
                }
            }
            if (holder.priceNumberText != null) {
                holder.priceNumberText.setText(item.price);
            }
            if (holder.priceUnitText != null) {
                holder.priceUnitText.setText(item.getPriceInfo2());
            }

        }
        // One new listener per bind serves both the image and the whole row; onClick tells them
        // apart by view id.
        if (holder.carImage != null) {
            holder.carImage.setOnClickListener(listener);
        }
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    protected HeaderHolder createGroupHolder(ViewGroup parent, View view, int viewType) {
        return new HeaderHolder(view);
    }

    @Override
    protected ItemHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new ItemHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        HorseItem item = getItem(position);
        holder.typeText.setText(item.typename);
        // Cycles four backgrounds by group position; for example, p_position 5 gives 5 % 4 = 1,
        // which is red. A negative value matches no branch and keeps the recycled view's old
        // background.
        if (item.p_position % 4 == 0) {
            holder.typeText.setBackgroundResource(R.drawable.horselist_bg_green);
        } else if (item.p_position % 4 == 1) {
            holder.typeText.setBackgroundResource(R.drawable.horselist_bg_red);
        } else if (item.p_position % 4 == 2) {
            holder.typeText.setBackgroundResource(R.drawable.horselist_bg_ora);
        } else if (item.p_position % 4 == 3) {
            holder.typeText.setBackgroundResource(R.drawable.horselist_bg_blue);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setPayTypes(String aliPayType, String wxPayType) {
        this.aliPayType = aliPayType;
        this.wxPayType = wxPayType;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * Must be nonzero before the first grid bind, since the widths are divided by it and then
     * cached.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    private class ItemClickListener implements View.OnClickListener {

        private HorseItem item;

        public ItemClickListener(HorseItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // An image tap previews only when a listener is set; every other tap, including an
            // image tap with no listener, falls through to the purchase path.
            boolean click = false;
            if (v.getId() == R.id.iv_car) {
                if (previewListener != null) {//点击了预览
                    previewListener.onItemPreview(item.id);
                    click = true;
                }
            }
            if (!click) {
                PriceCache cache = PriceCache.getCache(App.getApp());
                // When paying is disabled, items bought with money stop at the tip dialog; other
                // buy types still open the purchase screen.
                if (!cache.canPay() && "money".equals(item.buy_type)) {
                    showPayTip(cache.getPayTip());
                    return;
                }
                // The item and both pay types go as extras to the activity registered under the
                // purchase key, started from the stored activity.
                Intent intent = new Intent();
                intent.putExtra("ZUOJIA", item);
                intent.putExtra("ALIPAYTYPE", aliPayType);
                intent.putExtra("WXPAYTYPE", wxPayType);
                ActivityRegistry.createActivity("BUYZUOJIAACTIVITY").startActivity(activity, intent);
            }
        }
    }
}
