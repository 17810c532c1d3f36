/*
 * Binds product items into a grid of cards for a RecyclerView, with a loading footer row at any
 * position whose item is null. Each card shows a cover image, a title, one price or a price range,
 * an optional struck-through old price, an optional cash-plus-points offer and, for offers still
 * running, a live countdown. Each countdown started here is tracked in a shared map, so the host
 * can stop them all through cancelTimers. Binding the footer fires the load-more listener once,
 * and setLoadMore(false) re-arms it. setActivity must be called before any running offer is bound,
 * because countdown ticks read resources from that activity.
 */
package com.bratetix.commonapp.module.yushang.view.product.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.course.activity.CourseDetailActivity;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.NumberFormatUtil;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class ProductGridAdapter extends AbsDataAdapter<ProductViewHolder, ProductItem> {
    /**
     * The footer is type 0 and cards are type 1; getItemViewType picks between them by whether the
     * item is null.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;
    private LoadMoreListener loadMoreListener;
    private View footerView;
    private int spanCount;
    private int index;
    private int total;
    private Activity activity;
    private int moduleType = 54;
    /**
     * Guards the footer so onLoadMore fires once; it stays true until the host calls
     * setLoadMore(false).
     */
    private boolean loadMoreTriggered = false;
    private int dataSize;
    private int pendingCount;
    /**
     * Countdowns started by this adapter and not yet replaced by a rebind, so cancelTimers can stop
     * ones a recycled holder still runs.
     */
    private SparseArray<CountDownTimer> timers = new SparseArray<>();

    public ProductGridAdapter(Context context, ArrayList<ProductItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any view type other than the footer inflates the card layout.
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_yushang_list_grid, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_yushang_list_grid, parent, false);

        }
    }

    @Override
    protected void afterBindViewHolder(ProductViewHolder holder, int position) {
        ProductItem item = getItem(position);
        if (item != null) {
            // 10 dp converted to pixels for this device's density, used as the shadow size of the
            // white card background.
            int shadowSize = DisplayUtil.dip2px(10f, getContext());
            com.sxu.shadowdrawable.ShadowDrawable.setShadowDrawable(holder.parentView, getContext().getResources().getColor(R.color.white), shadowSize
                    , getContext().getResources().getColor(R.color.black_10), 10, 0, 4);
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverImage, ApiUrls.imgUrl(item.image));
            holder.titleText.setText(item.name);
            // Both parts of the offer must parse above zero to show it; for example price "5" and
            // points "100" give 5+100 followed by the balance name from the text cache, while a
            // part that parses to zero or less hides the whole group.
            double onceBuyPrice = NumberFormatUtil.parseDoubleOrZero(item.class_favorable_price);
            double onceBuyYushang = NumberFormatUtil.parseDoubleOrZero(item.class_favorable_point);
            if (onceBuyPrice > 0 && onceBuyYushang > 0) {
                String firstDiscountTip = TextUtils.concat(item.class_favorable_price, "+", item.class_favorable_point
                        , TxtCache.getCache().balance_name).toString();
                holder.specialPriceText.setText(firstDiscountTip);
                holder.specialPriceGroup.setVisibility(View.VISIBLE);
            } else {
                holder.specialPriceGroup.setVisibility(View.GONE);
            }
            String priceStr;
            // Equal minimum and maximum show one price, so 9.90 becomes the currency sign then
            // 9.90; otherwise both ends are joined by a fullwidth tilde, each with its own
            // currency sign.
            if (item.min_price.equals(item.max_price)) {
                priceStr = TextUtils.concat("\uffe5", item.min_price).toString();
            } else {
                priceStr = TextUtils.concat("\uffe5", item.min_price, "\uff5e\uffe5", item.max_price).toString();
            }
            holder.priceText.setText(priceStr);
            // Layouts without an old-price view skip this; an empty, "0" or "0.00" old price is
            // hidden, and any other value is drawn with strike-through through the string format
            // resource.
            if (holder.oldPriceText != null) {
                if (StringUtil.isEmptyOrNull(item.old_price) || item.old_price.equals("0.00") || item.old_price.equals("0")) {
                    holder.oldPriceText.setVisibility(View.GONE);
                } else {
                    holder.oldPriceText.setVisibility(View.VISIBLE);
                    holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.oldPriceText.setText(String.format(getContext().getResources().getString(R.string.yushang_list_item_price_format), item.old_price));
                }
            }
            // Holders are recycled, so a timer started for an earlier item is cancelled and
            // dropped from the map first; otherwise it would keep writing that item's time into
            // this row and could hide the row's countdown when it finishes.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                timers.remove(holder.countDownTimer.hashCode());
            }
            if (holder.countTimeLayout != null) {
                if (!item.getIsActEnd()) {//活动未结束,显示倒计时
                    holder.countTimeLayout.setVisibility(View.VISIBLE);
                    // Counts down item.getAllTime() milliseconds with one tick per second; each
                    // tick formats the remaining time with the activity's resources, and finishing
                    // hides the countdown row.
                    holder.countDownTimer = new CountDownTimer(item.getAllTime(), 1000) {
                        @Override
                        public void onFinish() {
                            holder.countTimeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            holder.countTimeText.setText(DateUtil.formatDuring(activity.getResources(), millisUntilFinished, 0));
                        }
                    }.start();//开启计时
                    // Keyed by the timer's hash code, the same key removed above when this holder
                    // is bound again.
                    timers.put(holder.countDownTimer.hashCode(), holder.countDownTimer);
                } else {
                    holder.countTimeLayout.setVisibility(View.GONE);
                }
            }
            // Cover icons are reset to empty on every card bind.
            holder.coverIconsView.setCoverIcons(0, "", "", "", "");
            // A new listener per bind captures the current item, so a recycled card opens the
            // product it now shows.
            holder.itemView.setOnClickListener(new GridItemClickListener(item));
        } else {
            // Footer branch: the width is set to that of the supplied footer view, or to the full
            // screen width when none is set.
            if (footerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = footerView.getWidth();
            }
            // Only the first footer bind after the flag was cleared requests the next page;
            // repeated binds while a load is pending do not call onLoadMore again.
            if (!loadMoreTriggered) {
                loadMoreTriggered = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Cancels every countdown still held in the map, so none of them keeps updating views after
     * the host stops the list.
     */
    public void cancelTimers() {
        if (timers == null) {
            return;
        }
        int size = timers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = timers.get(timers.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    protected ProductViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ProductViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item marks the footer: it selects the footer layout here and the footer branch in
        // afterBindViewHolder.
        ProductItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the load-more guard directly: false lets the next footer bind call onLoadMore, and true
     * blocks it.
     */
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

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    private class GridItemClickListener implements View.OnClickListener {

        public ProductItem item;

        public GridItemClickListener(ProductItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Course items open the native course detail screen with the item id; all others open
            // the product detail page in the web activity, with a URL built from the id and the
            // cached user token.
            if (item.isClass()) {//课程
                Intent intent = new Intent(getContext(), CourseDetailActivity.class);
                intent.putExtra("id", item.id);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent();
                UserCache userCache = UserCache.getInstance().getCache();
                intent.putExtra("URL", YuShangDataManager.getProductDetailUrl(item.id, userCache.token));
                YXTH5Activity.start(activity, intent);
            }
        }
    }
}
