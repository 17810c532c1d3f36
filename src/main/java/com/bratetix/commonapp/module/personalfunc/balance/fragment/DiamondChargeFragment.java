/*
 * Shows the user's diamond balance with a list of diamond charge options, and opens the pay-choice
 * screen when an option is tapped. loadData reads the cached user, fills the balance label, sets
 * up the list behind an empty-state placeholder, then asks BalanceListLoader for the charge list.
 * The list and later user updates arrive as EventBus events on the main thread, so the fragment
 * registers in onCreate and unregisters in onDestroy. A result with items swaps the list over to
 * BalanceAdapter and is kept for its pay-channel types. A tap marks one item selected and turns it
 * into the ChargePayInfo sent to the pay-choice activity.
 */
package com.bratetix.commonapp.module.personalfunc.balance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.BalanceListLoader;
import com.bratetix.commonapp.module.personalfunc.balance.DiamondChargeListData;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiamondChargeFragment extends ClickableSheetFragment {

    private MyRecyclerView recyclerView;
    private TextView balanceText;
    private TextView balanceNameText;

    /**
     * One-element list behind emptyAdapter; onBalanceResult replaces its content in place so the
     * adapter sees the change.
     */
    private ArrayList<EmptyData> emptyDataList;
    private EmptyStateAdapter emptyAdapter;
    /**
     * Same list instance that balanceAdapter was built on, so clearing and refilling it here is
     * what the adapter displays.
     */
    private ArrayList<BalanceItem> balanceItems;
    private BalanceAdapter balanceAdapter;

    private BalanceItemClickListener itemClickListener;
    private UserCache userCache;
    private BalanceListLoader balanceLoader;
    /**
     * Last list result; buildPayInfo reads its pay-channel types, so a result must arrive before
     * any item can be paid for.
     */
    private DiamondChargeListData chargeListData;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceNameText = (TextView) findViewById(R.id.tv_balancename);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Chooses the layout whose rv_list, tv_balance and tv_balancename ids initViews looks up.
        setLayoutId(R.layout.fragment_diamond_charge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must be undone in onDestroy, otherwise the default bus keeps delivering to,
        // and holding, a destroyed fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData notifyUserData) {
        // Replaces the cache read in loadData, so the label follows the newest user data.
        userCache = notifyUserData.userCache;
        refreshBalanceText();
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (balanceNameText != null) {
            // Skipped when the lookup in initViews returned null.
            balanceNameText.setText(TxtCache.getCache(getHostActivity().getApplication()).diamond_name);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Asks for fresh user info on every resume; the label changes only when a NotifyUserData
        // event reaches onUserInfoChanged.
        UserRemoteManager.requestUserQuery();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // userCache must be set before refreshBalanceText, which dereferences it.
        userCache = UserCache.getInstance().getCache();
        refreshBalanceText();
        // The lists must exist before requestBalance, since onBalanceResult clears balanceItems
        // and emptyDataList.
        initRecyclerView();
        requestBalance();
    }

    private void initRecyclerView() {
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
        emptyAdapter = new EmptyStateAdapter(getHostActivity(), emptyDataList);
        // Starts with a single default EmptyData, so the placeholder shows until the first result
        // arrives.
        emptyAdapter.setModule(37);
        emptyAdapter.setEmptyView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(emptyAdapter);
        balanceItems = new ArrayList<>();
        // Built now but not attached; onBalanceResult attaches it only when the result has items.
        balanceAdapter = new BalanceAdapter(getHostActivity(), balanceItems);
        balanceAdapter.setViewType(1);
        balanceAdapter.setItemClickListener(getItemClickListener());
    }

    private BalanceItemClickListener getItemClickListener() {
        // Created once and reused, so repeated setup hands the adapter the same listener.
        if (itemClickListener == null) {
            itemClickListener = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clearing every flag first keeps at most one item selected, which
                    // launchPayChoose relies on.
                    for (BalanceItem bi : balanceItems) {
                        bi.selected = false;
                    }
                    BalanceItem clickItem = balanceItems.get(position);
                    clickItem.selected = true;
                    balanceAdapter.notifyDataSetChanged();
                    // keep up to two items above the selected one in view
                    int showposition = position - 2;
                    // Example: a tap on position 5 scrolls position 3 to the top; a tap on
                    // position 1 gives -1, clamped to 0.
                    if (showposition < 0) {
                        showposition = 0;
                    }
                    recyclerView.scrollToPositionWithOffset(showposition, 0);

                    // Runs after the flags are set, so the selected item it finds is the one just
                    // tapped.
                    launchPayChoose();
                }
            };
        }
        return itemClickListener;
    }

    private void requestBalance() {
        if (balanceLoader == null) {
            balanceLoader = new BalanceListLoader(getHostActivity().getApplication());
        }
        // Returns nothing; the list comes back through onBalanceResult.
        balanceLoader.loadDiamondChargeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(DiamondChargeListData result) {
        chargeListData = result;
        // Cleared first so a second result replaces the old items instead of appending to them.
        balanceItems.clear();
        // A null or empty list swaps the default placeholder for EmptyData(1) and shows
        // emptyAdapter again.
        if (ListUtil.isEmptyOrNull(result.list)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            recyclerView.setAdapter(emptyAdapter);
            emptyAdapter.notifyDataSetChanged();
        } else {
            balanceItems.addAll(result.list);
            recyclerView.setAdapter(balanceAdapter);
            balanceAdapter.notifyDataSetChanged();
        }
    }

    private void refreshBalanceText() {
        // Shows diamondmoney from whichever cache was set last, by loadData or onUserInfoChanged.
        balanceText.setText(userCache.diamondmoney);
    }

    private void launchPayChoose() {
        BalanceItem item = null;
        // Takes the first selected item; if none is selected nothing is launched.
        for (BalanceItem bi : balanceItems) {
            if (bi.selected) {
                item = bi;
                break;
            }
        }
        if (item != null) {
            Intent it = new Intent();
            it.putExtra("PAYTYPE", 2);
            it.putExtra("CHARGEPAYINFO", buildPayInfo(item));
            it.putExtra("ISCANPAYNOW", false);
            it.putExtra("CHOOSEPAYTYPE", 1);
            // Starts the activity registered under this key from the host activity.
            ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(getHostActivity(), it);
        }
    }

    private ChargePayInfo buildPayInfo(BalanceItem item) {
        ChargePayInfo chargePayInfo = new ChargePayInfo();
        // Channel types come from the stored list result, not from the item.
        chargePayInfo.alipaytype = chargeListData.androidalitype;
        chargePayInfo.wxpaytype = chargeListData.androidwxtype;
        chargePayInfo.paytype="chatbalance";
        // With a null item the price keeps whatever default ChargePayInfo has.
        if (item != null) {
            chargePayInfo.price = item.balance;
        }
        return chargePayInfo;
    }

}
