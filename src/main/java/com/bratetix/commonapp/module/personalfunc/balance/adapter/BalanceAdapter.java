/*
 * Binds recharge packages to list rows in one of two layouts, chosen for the whole adapter by the
 * viewType field rather than per position. For each row it converts the item's balance through a
 * ratio read lazily from PriceCache, then shows either that converted amount or the
 * server-supplied balanceget text. It also builds the description and price labels and reflects
 * the item's selected flag. Views missing from the inflated layout come back null from the holder,
 * so most writes are guarded. Taps are forwarded by position to an outside
 * BalanceItemClickListener, which owns selection changes.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class BalanceAdapter extends AbsDataAdapter<BalanceViewHolder, BalanceItem> {

    private BalanceItemClickListener itemClickListener;
    /**
     * Multiplier from balance to the displayed amount in TYPE_BALANCE mode. 0 means not read yet,
     * so the first bind fetches it from PriceCache and later binds keep that value.
     */
    private float chargeRatio; // 充值余额
    private float gameRatio;// 游戏币
    public static final int TYPE_BALANCE = 0;
    public static final int TYPE_GAME_CHARGE = 1;
    /**
     * Applies to every row: createItemView ignores its per-position viewType argument and reads
     * this field, so set it before rows are created.
     */
    private int viewType = TYPE_BALANCE;
    private boolean grid = false;

    public BalanceAdapter(Context context, ArrayList<BalanceItem> datas) {
        super(context, datas);
    }

    public void setItemClickListener(BalanceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (this.viewType == TYPE_GAME_CHARGE) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gamecharge_list, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_balance_list, parent, false);
        }

    }

    @Override
    protected BalanceViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new BalanceViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(BalanceViewHolder holder, int position) {
        BalanceItem item = getItem(position);
        // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same size whether
        // selected or not.
        if (holder.checkIcon != null) {
            if (item.selected) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }
        String balance = item.balance;
        // Float.valueOf throws if balance is null or not numeric. The raw string stays in balance
        // for the price label further down.
        float uCoin = Float.valueOf(balance);
        String tempText = "";
        // 格式化显示内容
        if (viewType == TYPE_BALANCE) {// 充值余额
            // Example: balance "6" with chongzhi_bili 10 gives uCoin 60, shown as "60" followed by
            // balance_name. If the cache also yields 0, the ratio is read again on every bind and
            // the amount shows as 0.
            if (chargeRatio == 0) {
                chargeRatio = PriceCache.getCache(App.getApp()).chongzhi_bili;
            }
            uCoin = uCoin * chargeRatio;
            if (holder.shellText != null) {
                // A non-empty balanceget from the server replaces the computed amount. tempText
                // puts the unit name first, while the shell text puts it last.
                if (StringUtil.isEmptyOrNull(item.balanceget)) {
                    tempText = TxtCache.getCache(App.getApp()).balance_name + StringUtil.formatDecimal(uCoin, "0");
                    holder.shellText.setText(StringUtil.formatDecimal(uCoin, "0") + TxtCache.getCache(App.getApp()).balance_name);// 设置贝壳
                } else {
                    tempText = TxtCache.getCache(App.getApp()).balance_name + item.balanceget;
                    holder.shellText.setText(item.balanceget + TxtCache.getCache(App.getApp()).balance_name);// 后台原始数据
                }
            }
            // 只显示数字
            if (holder.shellNoUnitText != null) {
                // tempText gets the same value as above, so it is filled whether or not shellText
                // exists in this layout.
                if (StringUtil.isEmptyOrNull(item.balanceget)) {
                    tempText = TxtCache.getCache(App.getApp()).balance_name + StringUtil.formatDecimal(uCoin, "0");
                    holder.shellNoUnitText.setText(StringUtil.formatDecimal(uCoin, "0"));// 设置贝壳
                } else {
                    tempText = TxtCache.getCache(App.getApp()).balance_name + item.balanceget;
                    holder.shellNoUnitText.setText(item.balanceget);// 后台原始数据
                }
            }
            if (holder.balanceText != null) {
                holder.balanceText.setText("");
            }
        } else if (viewType == TYPE_GAME_CHARGE) {
            // 游币比例
            if (gameRatio == 0) {
                gameRatio = PriceCache.getCache(App.getApp()).gamebi_bili;
            }
            uCoin = uCoin * gameRatio;
            if (StringUtil.isEmptyOrNull(item.balanceget)) {
                holder.shellText.setText(StringUtil.formatDecimal(uCoin, "0"));// 设置游币
            } else {
                holder.shellText.setText(item.balanceget);// 后台原始数据
            }

        }

        // Both description views are cleared when there is no description, so a recycled row keeps
        // no old text.
        if (StringUtil.isEmptyOrNull(item.balancedes)) {
            if (holder.desText != null) {
                holder.desText.setText("");
            }
            if (holder.desPart1Text != null) {
                holder.desPart1Text.setText("");
            }
        } else {
            if (holder.desText != null) {
                holder.desText.setText("(" + item.balancedes + ")");
            }
            if (holder.desPart1Text != null) {// 所有描述显示在一行
                if (!StringUtil.isEmptyOrNull(tempText)) {
                    holder.desPart1Text.setText(tempText + "(" + item.balancedes + ")");
                } else {
                    holder.desPart1Text.setText("(" + item.balancedes + ")");
                }
            }
        }
        if (holder.bgIcon != null) {
            holder.bgIcon.setSelected(item.selected);
        }

        // The price label uses the unconverted balance string, e.g. "6", not the ratio-scaled
        // amount.
        holder.rmbText.setText(String.format(getContext().getResources().getString(R.string.balance_rmb_fromat), balance));
        // 立即充值文字
        if (holder.goChargeText != null) {
            holder.goChargeText.setOnClickListener(new PositionClickListener(position, item));
        } else {
            holder.itemView.setOnClickListener(new PositionClickListener(position, item));
        }
    }

    /**
     * Reports a tap to itemClickListener with the bound position. Nothing happens while no
     * listener is set.
     */
    private class PositionClickListener implements View.OnClickListener {

        private BalanceItem item;
        private int position;

        public PositionClickListener(int position, BalanceItem item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    public void setGrid(boolean grid) {
        this.grid = grid;
    }
}
