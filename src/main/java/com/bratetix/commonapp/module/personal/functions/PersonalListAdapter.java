/*
 * Shows function items as rows whose layout depends on the item's tag: a balance row, a one-to-one
 * switch-and-price row, a level row or a plain row. Binding fills each row from the item and from
 * the cached user data, records the row's pixel height, and resizes an external header view to the
 * total of those heights. One listener per row handles row clicks, price edits and the switch.
 * Switch changes are posted on EventBus instead of being applied here. A null item is bound as a
 * loading footer that asks for more data once.
 */
package com.bratetix.commonapp.module.personal.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personalfunc.oto.OtoStatusNeedToggleData;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * 我的列表样式适配器
 */
public class PersonalListAdapter extends AbsDataAdapter<FunctionViewHolder, FunctionItem> {


    private Activity activity;
    private View headerView;
    private LoadMoreListener loadMoreListener;
    private int module = 0;
    private boolean loadMoreRequested = false;
    private int spareHeight;
    /**
     * Pixel height of every bound row, keyed by position; the sum is applied to the header when
     * the last row is bound.
     */
    private HashMap<Integer, Integer> heightByPosition;
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_LIST = 1;
    private static final int VIEW_TYPE_BALANCE = 2;
    private static final int VIEW_TYPE_OTO = 3;
    private static final int VIEW_TYPE_LEVEL = 4;

    public PersonalListAdapter(Context context, ArrayList<FunctionItem> showDatas) {
        super(context, showDatas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == VIEW_TYPE_LIST) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list, parent, false);
        }
        if (viewType == VIEW_TYPE_BALANCE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list_balance, parent, false);
        }
        if (viewType == VIEW_TYPE_OTO) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list_otostatus, parent, false);
        }
        if (viewType == VIEW_TYPE_LEVEL) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list_level, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_personal_func_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(FunctionViewHolder holder, int position) {
        // A new pass starting at position 0 discards heights recorded for an earlier, possibly
        // longer, list.
        if (position == 0 || heightByPosition == null) {
            heightByPosition = new HashMap<>();
        }
        FunctionItem item = getItem(position);
        if (item != null) {
            ListItemListener clickListener = new ListItemListener(item);
            if (holder.name != null) {
                holder.name.setText(item.getName());
            }
            if (holder.balance != null) {
                // Balance and the one-to-one fields are read from the shared user cache, not from
                // the item, so every row shows the same values.
                holder.balance.setText(UserCache.getInstance().getCache().balance);
            }
            if (holder.icon != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.icon, ApiUrls.imgUrl(item.getIcon()));
            }

            UserCache userCache = UserCache.getInstance().getCache();

            // The switch is checked when isotoon is false, and this inversion is matched in
            // onCheckedChanged. Setting it without an event keeps a recycled holder's old listener
            // from firing during bind.
            if (holder.otoSwitch != null) {
                holder.otoSwitch.setCheckedNoEvent(!userCache.isotoon);
                holder.otoSwitch.setOnCheckedChangeListener(clickListener);
            }

            if (holder.otoPriceLayout != null) {
                holder.otoPriceLayout.setOnClickListener(clickListener);
            }
            if (holder.otoPrice != null) {
                // An empty price is replaced with "15" in the cache itself, so later reads and the
                // toggle handler see that value.
                if (StringUtil.isEmptyOrNull(userCache.otoprice)) {
                    userCache.otoprice = "15";
                }
                holder.otoPrice.setText(userCache.otoprice);
            }
            if(holder.levelView!=null){
                holder.levelView.setLevel(userCache.rank_id);
            }

            // The row height is the base dimension, doubled for the price row, plus the divider's
            // linespace. With a 50-pixel base, a price layout and linespace 10, itemH is 110.
            int itemH = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_personal_list_item_h);
            if (holder.otoPriceLayout != null) {
                itemH += getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_personal_list_item_h);
            }
            if (holder.bottomLine != null) {
                ViewGroup.LayoutParams layoutParams = holder.bottomLine.getLayoutParams();
                layoutParams.height = item.getLinespace();
                holder.bottomLine.setLayoutParams(layoutParams);

                itemH += layoutParams.height;
            }
            // Every row is recorded, unlike the grid, because each row has its own height.
            heightByPosition.put(position, itemH);

            holder.itemView.setOnClickListener(clickListener);
            if (position == 0) {
                if (headerView != null) {
                    ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                    // This is a deliberately large first estimate, count × itemH × 2, for example
                    // 8 × 50 × 2 = 800. The last row replaces it with the exact sum.
                    layoutParams.height = getItemCount() * itemH * 2;
                    headerView.setLayoutParams(layoutParams);
                }
            } else if (position == getItemCount() - 1) {
                // Summing map values gives the exact list height, provided every row from 0 to the
                // end was bound in this pass.
                int totalHeight = 0;
                Iterator<Integer> iterator = heightByPosition.values().iterator();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    totalHeight += next;
                }
                if (totalHeight != 0 && headerView != null) {
                    ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                    layoutParams.height = totalHeight;
                    headerView.setLayoutParams(layoutParams);
                }
            }
        } else {


            // The footer stretches to the header width, or to the screen width when there is no
            // header.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // The load is fired once until setLoadMoreRequested(false) resets the flag.
            if (!loadMoreRequested) {
                loadMoreRequested = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected FunctionViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FunctionViewHolder(itemView);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public int getItemViewType(int position) {
        FunctionItem item = getItem(position);
        if (item == null) {
            return VIEW_TYPE_FOOTER;
        }
        // Tags "account", "model" and "level" choose the special layouts, and any other tag gets
        // the plain row.
        if ("account".equals(item.tag)) {
            return VIEW_TYPE_BALANCE;
        } else if ("model".equals(item.tag)) {
            return VIEW_TYPE_OTO;
        }else if ("level".equals(item.tag)) {
            return VIEW_TYPE_LEVEL;
        } else {
            return VIEW_TYPE_LIST;
        }
    }

    /**
     * Call with false after a page has loaded so that the footer can trigger the next load.
     */
    public void setLoadMoreRequested(boolean loadMoreRequested) {
        this.loadMoreRequested = loadMoreRequested;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setModule(int module) {
        this.module = module;
    }


    private class ListItemListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private FunctionItem item;

        public ListItemListener(FunctionItem item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The posted event carries the requested state and a price for a subscriber to apply;
            // this listener only reports the toggle.
            OtoStatusNeedToggleData data = new OtoStatusNeedToggleData();
            UserCache userCache = UserCache.getInstance().getCache();
            // A checked switch means off, mirroring the inverted value used in
            // afterBindViewHolder.
            data.ison = !isChecked;
            if (StringUtil.isEmptyOrNull(userCache.otoprice)) {
                data.price = "15";
            } else {
                // The price falls back to "15" when it is non-numeric or not positive: "abc" makes
                // Long.valueOf throw, "-3" fails the check, and "30" is kept.
                try {
                    if (Long.valueOf(userCache.otoprice) <= 0) {
                        data.price = "15";
                    } else {
                        data.price = userCache.otoprice;
                    }
                } catch (Exception e) {
                    data.price = "15";
                }
            }
            EventBus.getDefault().post(data);
        }

        @Override
        public void onClick(View v) {
            // The same listener is set on the row and on the price layout, so the view id tells a
            // price edit apart from a normal function click.
            if (v.getId() == R.id.otopriceLL) {
                Intent intent = new Intent(activity, Edit1v1priceActivity.class);
                activity.startActivityForResult(intent, 8);
            } else {
                FunctionPageHelper.handleFunctionItem(activity, item);
            }

        }
    }
}
