/*
 * Shows items in a grid where each cell shows the number and price and opens the purchase screen
 * when tapped. A null data entry is rendered with the loading-footer layout. Binding that entry
 * widens the footer and calls the load-more listener once, and loadingMore stays set until the
 * owner calls setLoadingMore(false). A tap checks the cached pay configuration first, then either
 * shows a reusable tip dialog or launches the purchase activity with the item and both pay types.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class GridLianghaoAdapter extends AbsDataAdapter<LianghaoViewHolder, LianghaoItem> {

    private Activity activity;
    private LoadMoreListener loadMoreListener;
    private String aliPayType, wxPayType;
    private int moduleType = 12;
    private View topView;
    /**
     * Guards against repeated load-more calls while the footer stays bound; it is reset only
     * through setLoadingMore.
     */
    private boolean loadingMore = false;
    /**
     * Must be positive before any item binds, since it is used as a divisor and a modulus.
     */
    private int spanCount;
    private int extraWidth;
    /**
     * Cached cell width, computed on an item bind while it is still zero.
     */
    private int itemWidth;

    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    public GridLianghaoAdapter(Context context, ArrayList<LianghaoItem> datas) {
        super(context, datas);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view;
        // Unknown view types fall back to the item layout.
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_lianghao, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_lianghao, parent, false);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether the entry is null, so the sentinel is the only
        // footer.
        LianghaoItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    protected void afterBindViewHolder(LianghaoViewHolder holder, int position) {
        final LianghaoItem item = getItem(position);
        if (item != null) {
            BuyClickListener buyClickListener = new BuyClickListener(item);
            // Example: with no topView on a 1080-pixel-wide screen and spanCount 3, itemWidth
            // becomes 360. If topView still has width 0, the result stays 0 and is computed again
            // on the next bind.
            if (itemWidth == 0) {
                if (topView == null) {
                    itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
                } else {
                    itemWidth = topView.getWidth() / spanCount;
                }
            }
            // Example: with spanCount 3, position 5 gives column 2, the last column, so its right
            // view is hidden. INVISIBLE keeps the space that view takes.
            int column = position % spanCount;
            if (column == 0) {
                if (holder.rightView != null) {
                    holder.rightView.setVisibility(View.VISIBLE);
                }
            } else if (column == (spanCount - 1)) {
                if (holder.rightView != null) {
                    holder.rightView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (holder.rightView != null) {
                    holder.rightView.setVisibility(View.VISIBLE);
                }
            }
            if (holder.haomaText != null) {
                holder.haomaText.setText(item.haoma);
            }
            if (holder.priceText != null) {
                holder.priceText.setText(item.getPriceInfo());
            }
            holder.itemView.setOnClickListener(buyClickListener);
        } else {
            // Stretches the footer to the width of topView, or of the screen when none is set.
            if (topView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = topView.getWidth();
            }
            // Only the first bind of the footer fires onLoadMore; rebinds do nothing until the
            // flag is reset.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected LianghaoViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new LianghaoViewHolder(v);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    /**
     * Created on the first tip and reused for later ones.
     */
    private TipCommonDialog payTipDialog;

    /**
     * Captures one item per bind, so a tap acts on the item shown at that time.
     */
    private class BuyClickListener implements View.OnClickListener {

        private LianghaoItem item;

        public BuyClickListener(LianghaoItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // 先判断支付相关配置 缺配置不能买
            PriceCache cache = PriceCache.getCache(App.getApp());
            // Items whose buy_type is not "money" proceed even when the pay configuration is
            // missing.
            if (!cache.canPay() && "money".equals(item.buy_type)) {
                showPayTip(cache.getPayTip());
            } else {
                Intent intent = new Intent();
                intent.putExtra("LIANGHAO", item);
                intent.putExtra("ALIPAYTYPE", aliPayType);
                intent.putExtra("WXPAYTYPE", wxPayType);
                // The target is resolved by its registry name, and the launch uses the activity
                // given through setActivity.
                ActivityRegistry.createActivity("BUYLIANGHAOACTIVITY").start(activity, intent);
            }
        }
    }

    /**
     * 显示支付提示弹窗
     */
    private void showPayTip(String paytip) {
        if (payTipDialog == null) {
            payTipDialog = new TipCommonDialog(activity);
        }
        payTipDialog.setTip(paytip);
        payTipDialog.show();
    }

    public void setModule(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Stored and forwarded as extras on each purchase launch.
     */
    public void setPayTypes(String ali, String wx) {
        this.aliPayType = ali;
        this.wxPayType = wx;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
