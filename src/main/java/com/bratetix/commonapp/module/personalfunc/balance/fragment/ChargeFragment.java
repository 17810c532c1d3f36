/*
 * Recharge screen that lists packages and pay channels together and can pay directly. loadData
 * sets up both lists, with the package list starting on an empty-state adapter. The
 * BalanceListData event then swaps in the package adapter or an empty-state entry, shows the first
 * package's price and preselects the first channel. Paying needs the clause checkbox when the
 * layout has one. With a chosen channel it opens an H5 payment, otherwise the pay chooser screen.
 * Many views are optional per layout, and missing ones change the behaviour: with no pay button, a
 * package tap pays at once.
 */
package com.bratetix.commonapp.module.personalfunc.balance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListData;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListLoader;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.personalfunc.balance.view.ChargeCloseView;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeClickListener;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.PayUtil;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeFragment extends ClickableSheetFragment {

    /**
     * Supplies the list mode and span count attributes. When the layout lacks it, the package list
     * stays linear.
     */
    private AttrConstraintLayout chargeLayout;
    private MyRecyclerView recyclerView;
    private MyRecyclerView payTypeRecyclerView;
    private TextView balanceText;
    private TextView balanceNameText;
    private ChargeCloseView closeView;
    private ImageView clauseCheck;
    private TextView clauseText;
    private TextView priceText;
    private TextView payButton;
    private EmptyStateAdapter emptyAdapter;
    private BalanceAdapter balanceAdapter;
    private ArrayList<BalanceItem> balanceItems;
    private PayTypeAdapter payTypeAdapter;
    private ArrayList<PayChannel> payChannels;
    private ArrayList<EmptyData> emptyData;

    private PayTypeClickListener payTypeClickListener;
    private BalanceItemClickListener balanceClickListener;

    private UserCache userCache;

    private BalanceListLoader balanceLoader;
    private BalanceListData balanceData;

    /**
     * paytype of the chosen channel. Empty means no channel arrived, and payNow then falls back to
     * the pay chooser screen.
     */
    private String selectedPayType;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        chargeLayout = findViewById(R.id.chargelistCL);
        recyclerView = findViewById(R.id.rv_list);
        payTypeRecyclerView = findViewById(R.id.rv_paytype);
        balanceText = findViewById(R.id.tv_balance);
        balanceNameText = findViewById(R.id.tv_balancename);
        closeView = findViewById(R.id.chargeCLoseView);
        clauseCheck = findViewById(R.id.iv_clause_status);
        clauseText = findViewById(R.id.tv_clause);
        priceText = findViewById(R.id.tv_price);
        payButton = findViewById(R.id.tv_pay_txt);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // The balance unit label is filled once, from TxtCache.
        if (balanceNameText != null) {
            TxtCache txtCache = TxtCache.getCache(getHostActivity().getApplication());
            balanceNameText.setText(txtCache.balance_name);
        }

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        UserRemoteManager.requestUserQuery(); // 更新数据
        // The close view is refreshed on every resume, not only on creation.
        if (closeView != null) {
            closeView.refresh();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_balance_n);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (clauseText != null) {
            clauseText.setOnClickListener(this);
        }
        if (clauseCheck != null) {
            clauseCheck.setOnClickListener(this);
        }
        if (payButton != null) {
            payButton.setOnClickListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onBalanceResult(BalanceListData data) {
        balanceData = data;
        balanceItems.clear();
        // With no packages the recycler shows the empty-state adapter, whose single entry is
        // replaced by EmptyData(1). Otherwise the package adapter is swapped back in, so later
        // results can switch either way.
        if (ListUtil.isEmptyOrNull(data.list)) {
            emptyData.clear();
            emptyData.add(new EmptyData(1));
            recyclerView.setAdapter(emptyAdapter);
            emptyAdapter.notifyDataSetChanged();
        } else {
            balanceItems.addAll(data.list);
            recyclerView.setAdapter(balanceAdapter);
            balanceAdapter.notifyDataSetChanged();
            // Only the price label reflects the first package. No selected flag is set here, so
            // payNow still needs an item flagged by a tap or by the data.
            showPrice(balanceItems.get(0).balance);//默认选第一个
        }

        // Channels are reset on every result: the first becomes selected, and a null or empty list
        // clears selectedPayType.
        payChannels.clear();
        if (ListUtil.isEmptyOrNull(data.channel)) {
            selectedPayType = "";
        } else {
            payChannels.addAll(data.channel);
            payChannels.get(0).selected = true;// 默认选中第一个
            selectedPayType = payChannels.get(0).paytype;
        }
        // payTypeAdapter is null when the layout has no pay-type list, but payChannels and
        // selectedPayType are still kept.
        if (payTypeAdapter != null) {
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_pay_txt) {
            payNow();
        } else if (id == R.id.iv_clause_status) {
            // The checkbox state lives in the view's selected flag, which isClauseAgreed reads.
            if (clauseCheck.isSelected()) {
                clauseCheck.setSelected(false);
            } else {
                clauseCheck.setSelected(true);
            }
        } else if (id == R.id.tv_clause) {
            Intent intent = new Intent();
            // A URL from resources wins. An empty resource falls back to a path on
            // ApiUrls.baseUrl, and either one is resolved against that same base by
            // UrlBuilder.resolveUrl.
            String url = getResources().getString(R.string.flav_recharge_clause_url);
            if (StringUtil.isEmptyOrNull(url)) {
                url = ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=119&type=new";
            }
            intent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, url));
            intent.putExtra("TITLE", getResources().getString(R.string.balance_clause_agree_1));
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(getHostActivity(), intent);
        }
    }

    private void payNow() {
        // Nothing is paid until the clause is agreed. isClauseAgreed shows the toast.
        if (!isClauseAgreed()) {
            return;
        }
        BalanceItem payItem = null;
        for (BalanceItem item : balanceItems) {
            if (item.selected) {
                payItem = item;
                break;
            }
        }
        if (payItem != null) {
            ChargePayInfo payInfo = buildPayInfo(payItem);
            // With no channel chosen, the pay chooser screen gets the package info with
            // ISCANPAYNOW false and CHOOSEPAYTYPE 1. Otherwise payment goes straight to the H5
            // flow with the channel's paytype and the package price.
            if (StringUtil.isEmptyOrNull(selectedPayType)) {
                Intent intent = new Intent();
                intent.putExtra("PAYTYPE", 2);
                intent.putExtra("CHARGEPAYINFO", payInfo);
                intent.putExtra("ISCANPAYNOW", false);
                intent.putExtra("CHOOSEPAYTYPE", 1);
                ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(getHostActivity(), intent);
            } else {
                payOnline(selectedPayType, payInfo.price);
            }
        }

    }


    /**
     * Copies the Alipay and WeChat pay types from the last BalanceListData and uses the package's
     * balance as the price. A null item leaves the price unset. balanceData is set once
     * onBalanceResult has run, which any listed package implies.
     */
    private ChargePayInfo buildPayInfo(BalanceItem payItem) {
        ChargePayInfo payInfo = new ChargePayInfo();
        payInfo.alipaytype = balanceData.androidalitype;
        payInfo.wxpaytype = balanceData.androidwxtype;
        if (payItem != null) {
            payInfo.price = payItem.balance;
        }

        return payInfo;
    }

    private void payOnline(String tag, String payRMB) {
        // A fresh ActionParams with nothing set here is passed, so openH5Pay gets its inputs from
        // the channel tag and the amount.
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        PayUtil.openH5Pay(getHostActivity(), params, tag, payRMB);
    }

    private boolean isClauseAgreed() {
        // A layout without a clause checkbox counts as agreed.
        if (clauseCheck == null) {
            return true;
        }
        if (clauseCheck.isSelected()) {
            return true;
        } else {
            showToastLong(getResources().getString(R.string.balance_clause_agree_tip));
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, covering the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN) //在ui线程执行
    public void onUserInfoChanged(NotifyUserData data) {
        userCache = data.userCache;
        showBalance();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Order matters: userCache before showBalance, and both lists before loadBalance, since
        // onBalanceResult fills them.
        userCache = UserCache.getInstance().getCache();// 更新一下
        showBalance();
        initBalanceList();
        initPayTypeList();
        loadBalance();
    }

    private void initBalanceList() {
        // The empty-state adapter is shown until the first result arrives. onBalanceResult then
        // swaps adapters on the same recycler.
        emptyData = new ArrayList<>();
        emptyData.add(new EmptyData());
        emptyAdapter = new EmptyStateAdapter(getHostActivity(), emptyData);
        emptyAdapter.setModule(37);
        emptyAdapter.setEmptyView(recyclerView);

        // A grid is used only when the layout's list mode attribute is 1. The span count comes
        // from the layout attributes, with 3 used only when chargeLayout is absent.
        boolean isgrid = false;
        int spanCount = 3;
        if (chargeLayout != null) {
            if (chargeLayout.getAttrs().getListMode() == 1) {
                isgrid = true;
            }

            spanCount = chargeLayout.getAttrs().getSpanCount();
        }

        if (isgrid) {
            recyclerView.setLayoutManager(new GridLayoutManager(getHostActivity(), spanCount, 1, false));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        }
        recyclerView.setAdapter(emptyAdapter);
        balanceItems = new ArrayList<>();
        balanceAdapter = new BalanceAdapter(getHostActivity(), balanceItems);
        balanceAdapter.setGrid(isgrid);
        balanceAdapter.setItemClickListener(getBalanceClickListener());
    }

    private void initPayTypeList() {
        // payChannels is created even without a pay-type list, because onBalanceResult always
        // clears and fills it.
        payChannels = new ArrayList<>();
        if (payTypeRecyclerView != null) {
            payTypeAdapter = new PayTypeAdapter(getHostActivity(), payChannels);
            payTypeAdapter.setItemClickListener(getPayTypeClickListener());
            payTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), 0, false));
            payTypeRecyclerView.setAdapter(payTypeAdapter);
        }

    }

    private BalanceItemClickListener getBalanceClickListener() {
        if (balanceClickListener == null) {
            balanceClickListener = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clears every flag first so that only the tapped package stays selected.
                    for (BalanceItem item : balanceItems) {
                        item.selected = false;
                    }
                    balanceItems.get(position).selected = true;
                    balanceAdapter.notifyDataSetChanged();
                    // Example: tapping position 5 scrolls to 3, which leaves two rows above the
                    // tapped one. Positions 0 and 1 clamp to 0.
                    int scrollPosition = position - 2;
                    if (scrollPosition < 0) {
                        scrollPosition = 0;
                    }
                    recyclerView.scrollToPositionWithOffset(scrollPosition, 0);
                    // With a pay button, a tap only selects and updates the price. Layouts without
                    // one pay for the tapped package at once, still subject to the clause check.
                    if (payButton != null) {
                        showPrice(balanceItems.get(position).balance);
                    } else {
                        payNow();
                    }

                }
            };
        }
        return balanceClickListener;
    }

    private PayTypeClickListener getPayTypeClickListener() {
        if (payTypeClickListener == null) {
            payTypeClickListener = new PayTypeClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectPayType(position);
                }
            };
        }
        return payTypeClickListener;
    }

    private void loadBalance() {
        if (balanceLoader == null) {
            balanceLoader = new BalanceListLoader(getHostActivity().getApplication());
        }
        balanceLoader.loadBalanceList();
    }

    private void showPrice(String rmb) {
        if (priceText != null) {
            // The price text stays in its layout state until this first runs, and then it is made
            // visible.
            priceText.setText(String.format(getResources().getString(R.string.pay_type_price), rmb));
            priceText.setVisibility(View.VISIBLE);
        }
    }

    private void selectPayType(int position) {
        // Keeps a single channel selected and records its paytype for payNow. payTypeAdapter is
        // set here because this listener is only attached to that adapter.
        for (PayChannel item : payChannels) {
            item.selected = false;
        }
        payChannels.get(position).selected = true;
        selectedPayType = payChannels.get(position).paytype;
        payTypeAdapter.notifyDataSetChanged();
    }

    private void showBalance() {
        // balanceText is optional in this layout. userCache must already be assigned, as in
        // loadData and onUserInfoChanged.
        if (balanceText != null) {
            balanceText.setText(userCache.balance);
        }
    }


}
