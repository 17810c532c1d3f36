/*
 * Binds product items into a vertical list for a RecyclerView, with a loading footer row at any
 * position whose item is null. The module type chooses the row layout and the actions a row
 * offers: type 59 uses the room layout, types 94 and 95 use a second list layout, and type 95
 * shows a buy button instead of the topping and off-shelf actions. One click listener class
 * handles opening the product detail page and the top, untop and del actions, which go through a
 * data manager created on first use. Binding the footer fires the load-more listener once, and
 * setLoadMore(false) re-arms it.
 */
package com.bratetix.commonapp.module.yushang.view.product.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class ProductListAdapter extends AbsDataAdapter<ProductViewHolder, ProductItem> {

    private static final int TYPE_ROOM = 2;
    private static final int TYPE_LIST = 1;
    private static final int TYPE_FOOTER = 0;
    private LoadMoreListener loadMoreListener;
    private View footerView;
    private Activity activity;
    /**
     * Read when choosing view types and layouts; rows already created keep the layout chosen when
     * they were inflated.
     */
    private int moduleType = 56;
    /**
     * Created by the first row action and reused for every later one.
     */
    private YuShangDataManager productManager;
    private boolean loadMoreTriggered = false;
    /**
     * When non-empty, detail pages open through the show variant of the URL.
     */
    private String showId;

    public ProductListAdapter(Context context, ArrayList<ProductItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ROOM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_yushang_list_room_list, parent, false);
        } else if (viewType == TYPE_LIST) {
            // Module types 94 and 95 share view type 1 with other list modules, so their layout is
            // fixed when the holder is created.
            if (moduleType == 94 ||
                    moduleType == 95) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_shangpin_room_list, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_yushang_list_list, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_yushang_list_list, parent, false);
        }
    }

    @Override
    protected void afterBindViewHolder(ProductViewHolder holder, int position) {
        ProductItem item = getItem(position);
        if (item != null) {
            // Always shows a range, even when minimum and maximum are equal; 9.90 and 19.90 give
            // the currency sign, 9.90, a fullwidth tilde, the currency sign and 19.90.
            String priceStr = TextUtils.concat("\uffe5", item.min_price, "\uff5e\uffe5", item.max_price).toString();
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverImage, ApiUrls.imgUrl(item.image));
            holder.titleText.setText(item.name);
            holder.priceText.setText(priceStr);

            holder.coverIconsView.setCoverIcons(0, "", "", "", "");

            // The sku goes in the unit view, and layouts without a count view skip the sales
            // number.
            holder.unitText.setText(item.sku);
            if (holder.countText != null) {
                holder.countText.setText(item.sell_num);
            }
            holder.itemView.setOnClickListener(new ListActionClickListener(item));
            // With the first item pinned, position 1 shows 1 and position 2 shows 2; without a
            // pinned first item, position 0 shows 1. The pinned item hides its own index and shows
            // the hot image instead.
            if (holder.indexText != null) {
                // 第一项置顶时，其余项序号减一
                if (getDatas().get(0).getIsTop()) {
                    holder.indexText.setText(String.valueOf(position));
                } else {
                    holder.indexText.setText(String.valueOf(position + 1));
                }
                if (item.getIsTop()) {
                    holder.indexText.setVisibility(View.GONE);
                } else {
                    holder.indexText.setVisibility(View.VISIBLE);
                }
            }
            if (holder.hotImage != null) {
                if (item.getIsTop()) {
                    holder.hotImage.setVisibility(View.VISIBLE);
                } else {
                    holder.hotImage.setVisibility(View.GONE);
                }
            }
            // Module type 95 hides both management actions and shows buy; other types show the
            // topping action, selected and labelled by the pinned state, and hide buy.
            if (moduleType == 95) {
                if (holder.toppingText != null) {
                    holder.toppingText.setVisibility(View.GONE);
                }
                if (holder.offShelfText != null) {
                    holder.offShelfText.setVisibility(View.GONE);
                }
                if (holder.buyText != null) {
                    holder.buyText.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.toppingText != null) {
                    holder.toppingText.setVisibility(View.VISIBLE);
                    holder.toppingText.setSelected(item.getIsTop());
                    if (item.getIsTop()) {
                        holder.toppingText.setText(getContext().getString(R.string.product_list_item_txt_2));
                    } else {
                        holder.toppingText.setText(getContext().getString(R.string.product_list_item_txt_1));
                    }
                    // Topping and off-shelf views use the same listener class as the row, which
                    // tells them apart by view id.
                    holder.toppingText.setOnClickListener(new ListActionClickListener(item));
                }
                if (holder.offShelfText != null) {
                    // Pinned items hide the off-shelf action, and all others show it.
                    if (item.getIsTop()) {
                        holder.offShelfText.setVisibility(View.GONE);
                    } else {
                        holder.offShelfText.setVisibility(View.VISIBLE);
                    }
                    holder.offShelfText.setOnClickListener(new ListActionClickListener(item));
                }
                if (holder.buyText != null) {
                    holder.buyText.setVisibility(View.GONE);
                }
            }
        } else {
            // Footer branch: the width is set to that of the supplied footer view, or to the full
            // screen width when none is set.
            if (footerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = footerView.getWidth();
            }
            // Only the first footer bind after the flag was cleared calls onLoadMore; later binds
            // wait for setLoadMore(false).
            if (!loadMoreTriggered) {
                loadMoreTriggered = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ProductItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        // Module type 59 turns every non-footer row into the room layout.
        if (moduleType == 59) {
            return TYPE_ROOM;
        }
        return TYPE_LIST;
    }

    @Override
    protected ProductViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ProductViewHolder(itemView);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLoadMore(boolean have) {
        this.loadMoreTriggered = have;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setShowId(String roomId) {
        this.showId = roomId;
    }

    /**
     * The host activity must be set and must be a BaseActivity, since the manager is built from
     * its Application and the action call casts it.
     */
    private void doProductAction(String product_id, String act) {
        if (productManager == null) {
            productManager = new YuShangDataManager(activity.getApplication());
        }
        productManager.roomCarAct((BaseActivity) activity, product_id, act);
    }

    private class ListActionClickListener implements View.OnClickListener {

        public ProductItem item;

        public ListActionClickListener(ProductItem product) {
            this.item = product;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id: the off-shelf view sends del, the topping view
            // sends untop or top from the item's current pinned state, and any other view, such as
            // the row itself, opens the detail page.
            int id = v.getId();
            if (id == R.id.tv_xiajia) {
                doProductAction(item.id, "del");
            } else if (id == R.id.tv_topping) {
                if (item.getIsTop()) {
                    doProductAction(item.id, "untop");
                } else {
                    doProductAction(item.id, "top");
                }
            } else {
                Intent intent = new Intent();
                UserCache userCache = UserCache.getInstance().getCache();
                // A non-empty showId selects the show detail URL; null or empty falls back to the
                // plain product URL, and both carry the cached user token.
                if (!StringUtil.isEmptyOrNull(showId)) {
                    intent.putExtra("URL", YuShangDataManager.getProductDetailShowUrl(item.id, userCache.token, showId));
                } else {
                    intent.putExtra("URL", YuShangDataManager.getProductDetailUrl(item.id, userCache.token));

                }
                YXTH5Activity.start(activity, intent);
            }
        }
    }
}
