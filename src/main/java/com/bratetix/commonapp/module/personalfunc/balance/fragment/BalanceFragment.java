/*
 * Shows the user's balance and a list of recharge packages, and starts payment for the package the
 * user picks. loadData reads the cached user, builds the adapter and then asks BalanceListLoader
 * for packages. Results arrive as a BalanceListData event on the main thread and replace the list
 * contents. After a tap only the tapped package is selected. The confirm button then passes the
 * first selected package's price and the loaded pay types to the pay chooser screen. The balance
 * label refreshes from NotifyUserData events, and a user query is requested on every resume.
 */
package com.bratetix.commonapp.module.personalfunc.balance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListData;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListLoader;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceFragment extends ClickableSheetFragment {

    private MyRecyclerView recyclerView;
    private TextView confirmButton;
    private TextView serviceButton;
    private TextView balanceText;
    private BalanceAdapter adapter;
    private ArrayList<BalanceItem> balanceItems;
    private BalanceItemClickListener itemClickListener;

    private UserCache userCache;

    private BalanceListLoader balanceLoader;
    private BalanceListData balanceData;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_list);
        confirmButton = findViewById(R.id.tv_confirm);
        serviceButton = findViewById(R.id.tv_kefu);
        balanceText = findViewById(R.id.tv_balance);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // The balance label changes only when a NotifyUserData event reaches onUserInfoChanged.
        UserRemoteManager.requestUserQuery(); // 更新数据
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_balance);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        confirmButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onBalanceResult(BalanceListData data) {
        // balanceData is kept for payForSelected, which reads pay types from it. The list is
        // refilled in place because the adapter holds this same ArrayList, and a null or empty
        // list leaves it empty. initAdapter must have run first.
        balanceData = data;
        balanceItems.clear();
        if (!ListUtil.isEmptyOrNull(data.list)) {
            balanceItems.addAll(data.list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            payForSelected();
        } else if (id == R.id.tv_kefu) {
            TxtCache txtCache = TxtCache.getCache(getHostActivity().getApplication());
            // Dials only when a service phone number is configured. Otherwise the tap does
            // nothing.
            if (!StringUtil.isEmptyOrNull(txtCache.kefu_phone_number)) {
                SysUtil.callPhone(getHostActivity(), txtCache.kefu_phone_number);
            }
        }
    }

    private void payForSelected() {
        // Takes the first item flagged selected. If none is flagged, for example before any tap
        // unless the data already flags one, no payment starts.
        BalanceItem payItem = null;
        for (BalanceItem item : balanceItems) {
            if (item.selected) {
                payItem = item;
                break;
            }
        }

        if (payItem != null) {
            // balanceData is set here, since items only enter balanceItems in onBalanceResult,
            // which stores it.
            Intent intent = new Intent();
            intent.putExtra("PAYTYPE", 2);
            ChargePayInfo payInfo = new ChargePayInfo();
            payInfo.alipaytype = balanceData.androidalitype;
            payInfo.wxpaytype = balanceData.androidwxtype;
            payInfo.price = payItem.balance;
            intent.putExtra("CHARGEPAYINFO", payInfo);
            ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(getHostActivity(), intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so events arrive for the
        // whole fragment lifetime, including while it is in the background.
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
        // Order matters: userCache must be set before showBalance, and the adapter and list must
        // exist before loadBalance, because its result is delivered to onBalanceResult, which
        // fills them.
        userCache = UserCache.getInstance().getCache();// 更新一下
        showBalance();
        initAdapter();
        loadBalance();
    }

    private void initAdapter() {
        balanceItems = new ArrayList<>();
        adapter = new BalanceAdapter(getHostActivity(), balanceItems);
        adapter.setItemClickListener(getItemClickListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
    }

    private BalanceItemClickListener getItemClickListener() {
        // Created once and reused, so the adapter always holds the same listener.
        if (itemClickListener == null) {
            itemClickListener = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clears every flag first so that only the tapped item stays selected.
                    for (BalanceItem item : balanceItems) {
                        item.selected = false;
                    }
                    balanceItems.get(position).selected = true;
                    adapter.notifyDataSetChanged();
                    // Puts the tapped row two rows below the top: tapping position 5 scrolls to 3.
                    // Positions 0 and 1 give negative values, which are clamped to 0.
                    position = position - 2;
                    if (position < 0) {
                        position = 0;
                    }
                    recyclerView.scrollToPositionWithOffset(position, 0);
                }
            };
        }
        return itemClickListener;
    }


    private void loadBalance() {
        // The loader is created lazily and reused by later loads.
        if (balanceLoader == null) {
            balanceLoader = new BalanceListLoader(getHostActivity().getApplication());
        }
        balanceLoader.loadBalanceList();
    }

    private void showBalance() {
        // userCache must already be assigned. loadData and onUserInfoChanged both set it before
        // calling this.
        balanceText.setText(userCache.balance);
    }


}
