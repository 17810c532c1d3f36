/*
 * Shows the user's balances and lets them recharge, in one of two modes chosen by whether the
 * layout has the cb_charge banner. With the banner, initData builds a pager of charge fragments,
 * and tab clicks, onPageSelected and selectTab keep the tab styling in step with the visible page.
 * Without it, a list of balance items is requested through BalanceListLoader and filled by
 * onBalanceResult. A tapped item plus the chosen pay method are then sent to the pay-choose screen
 * by startPay. The activity is registered on the default EventBus from onCreate until onDestroy,
 * so it receives list results and NotifyUserData balance updates, and each resume asks for a fresh
 * user query.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceAdapter;
import com.bratetix.commonapp.module.personalfunc.balance.adapter.BalanceItemClickListener;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.ChargeFragment;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.DiamondChargeFragment;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.GameChargeFragment;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.KBalanceChargeFragment;
import com.bratetix.commonapp.module.personalfunc.balance.view.ChargeCloseView;
import com.bratetix.commonapp.module.shop.fragment.vip.VipFragment;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.dialog.pay.PayTypeDialog;
import com.bratetix.commonapp.widget.view.balance.PaySelectView;
import com.bratetix.commonapp.widget.view.balance.PayTypeView;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the page listener so that swipes in chargeBanner restyle the tab row through
 * onPageSelected.
 */
public class MyBalanceActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private TextView titleText;
    private TextView billText;
    private TextView balanceText;
    private TextView redPacketBalanceText;

    private TextView confirmText;
    private TextView kefuText;

    private TextView balanceNameText;//余额名称
    private TextView vipTabText;//VIP的tab

    private TextView clauseText;//充值协议
    private ImageView clauseStatusView;//充值协议状态
    private PaySelectView paySelectView;//支付方式

    private ImageView backView;
    private ImageView billView;
    private MyRecyclerView listView;
    private ImageView redDotView;
    private BalanceAdapter balanceAdapter;
    /**
     * Backing list shared with balanceAdapter; each item carries its own selected flag, and
     * startPay and the click listener keep at most one of them set.
     */
    private ArrayList<BalanceItem> balanceItems;

    private TextView balanceTabText;
    private TextView gameBTabText;
    private TextView kbTabText;
    private TextView diamondTabText;

    private ConvenientBanner chargeBanner;

    /**
     * Page positions of each tab. In banner mode initData overwrites all five, using -1 for a tab
     * that has no page, and selectTab and the tab clicks compare against these values.
     */
    private int balanceTabIndex = 0;
    private int gameBTabIndex = 1;
    private int kbTabIndex = 2;
    private int diamondTabIndex = 3;
    private int vipTabIndex = 4;

    private BalanceItemClickListener itemClickListener;
    private UserCache userCache;
    private PayTypeView payTypeView;
    /**
     * Last list result, null until onBalanceResult runs. buildChargePayInfo reads the per-platform
     * pay types from it.
     */
    private BalanceListData balanceListData;
    private TextView listTitleText;

    private ChargeCloseView chargeCloseView;
    private ImageView showBalanceView;
    /**
     * Overlay shown by showBalance and hidden again (INVISIBLE) when the overlay itself is
     * clicked.
     */
    private View balanceViewLayout;
    /**
     * TITLE extra from the intent. initViews shows it only when the formatted title resource is
     * empty, because that resource otherwise overwrites it.
     */
    private String title;
    /**
     * BALANCE_DEFAULT_INDEX extra, default 0. Only 2 and 4 move the starting page (see initData).
     */
    private int defaultIndex;
    /**
     * PAY_FROM_GAME extra. When true and the game tab exists, the banner holds only the game
     * charge page.
     */
    private boolean payFromGame;


    /**
     * Styles the tab whose index equals position as bold with the "on" text size, and resets every
     * other tab to normal weight with the "no" size. Only the balance and VIP tabs also toggle
     * their selected state. A position matching no index changes nothing. Example: in game mode
     * gameBTabIndex is 0, so selectTab(0) makes only the game tab bold.
     */
    private void selectTab(int position) {
        if (position == balanceTabIndex) {
            if(balanceTabText!=null) {
                // getDimensionPixelSize returns pixels, so the size is set in COMPLEX_UNIT_PX
                // rather than being scaled a second time as sp.
                balanceTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                balanceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                balanceTabText.setSelected(true);
            }
            if(gameBTabText!=null) {
                gameBTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                gameBTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(kbTabText!=null) {
                kbTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                kbTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(diamondTabText!=null) {
                diamondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                diamondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(vipTabText!=null) {
                vipTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                vipTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vipTabText.setSelected(false);
            }
        } else if (position == gameBTabIndex) {
            if(balanceTabText!=null) {
                balanceTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                balanceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                balanceTabText.setSelected(false);
            }
            if(gameBTabText!=null) {
                gameBTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                gameBTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if(kbTabText!=null) {
                kbTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                kbTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(diamondTabText!=null) {
                diamondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                diamondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(vipTabText!=null) {
                vipTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                vipTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vipTabText.setSelected(false);
            }
        } else if (position == kbTabIndex) {
            if(balanceTabText!=null) {
                balanceTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                balanceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                balanceTabText.setSelected(false);
            }
            if(gameBTabText!=null) {
                gameBTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                gameBTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(kbTabText!=null) {
                kbTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                kbTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if(diamondTabText!=null) {
                diamondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                diamondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(vipTabText!=null) {
                vipTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                vipTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vipTabText.setSelected(false);
            }
        } else if (position == diamondTabIndex) {
            if(balanceTabText!=null) {
                balanceTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                balanceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                balanceTabText.setSelected(false);
            }
            if(gameBTabText!=null) {
                gameBTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                gameBTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(kbTabText!=null) {
                kbTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                kbTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(diamondTabText!=null) {
                diamondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                diamondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if(vipTabText!=null) {
                vipTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                vipTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vipTabText.setSelected(false);
            }
        } else if (position == vipTabIndex) {
            if(balanceTabText!=null) {
                balanceTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                balanceTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                balanceTabText.setSelected(false);
            }
            if(gameBTabText!=null) {
                gameBTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                gameBTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(kbTabText!=null) {
                kbTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                kbTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(diamondTabText!=null) {
                diamondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_no));
                diamondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if(vipTabText!=null) {
                vipTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_balance_title_on));
                vipTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vipTabText.setSelected(true);
            }
        }

    }

    /**
     * Created lazily by showPayDialog and reused on later opens.
     */
    private PayTypeDialog payChooseDialog;

    /**
     * Returns true when the layout has no agreement checkbox or it is ticked. Otherwise it shows a
     * toast and returns false, and startPay stops. The checkbox starts ticked in initViews.
     */
    private boolean isClauseAgreed() {
        if (clauseStatusView == null) {
            return true;
        }
        if (clauseStatusView.isSelected()) {
            return true;
        }
        showToast(getResources().getString(R.string.balance_clause_agree_tip));
        return false;
    }

    private void startPay() {
        if (!isClauseAgreed()) {
            return;
        }

        // Takes the first item flagged selected. If no item is selected, the method ends without
        // opening anything.
        BalanceItem selected = null;
        for (BalanceItem item : balanceItems) {
            if (item.selected) {
                selected = item;
                break;
            }
        }


        if (selected != null) {


            // Pay type codes as sent in CHOOSEPAYTYPE: 1 for Ali, 0 for WeChat, 2 for Huawei, with
            // Ali as the default.
            boolean isCanPayNow = true;
            int choosePayType = 1;
            boolean showPay = true;

            // With paySelectView present but no method ticked, nothing is opened. Without
            // paySelectView, ISCANPAYNOW becomes false unless payTypeView exists.
            if (paySelectView != null) {
                if (paySelectView.isAliSelected()) {
                    choosePayType = 1;
                } else if (paySelectView.isWxSelected()) {
                    choosePayType = 0;
                }  else if (paySelectView.isHwSelected()) {
                    choosePayType = 2;
                } else {
                    showPay = false;
                }
            } else {
                isCanPayNow = false;
            }

            // payTypeView, when present, decides the result on its own: it sets ISCANPAYNOW back
            // to true and overrides the type. Example: with only payTypeView in the layout and
            // WeChat chosen, the extras are ISCANPAYNOW true and CHOOSEPAYTYPE 0. With neither
            // view, they are false and 1.
            if (payTypeView != null) {
                isCanPayNow = true;
                if (payTypeView.isAliSelected()) {
                    showPay = true;
                    choosePayType = 1;
                } else if (payTypeView.isWxSelected()) {
                    showPay = true;
                    choosePayType = 0;
                } else if (payTypeView.isHwSelected()) {
                    showPay = true;
                    choosePayType = 2;
                } else {
                    showPay = false;
                }
            }

            // The chosen item and the current pay types travel as CHARGEPAYINFO to the activity
            // registered under PAYCHOOSEACTIVITY.
            if (showPay) {
                Intent intent = new Intent();
                intent.putExtra("PAYTYPE", 2);
                intent.putExtra("CHARGEPAYINFO", buildChargePayInfo(selected));//支付信息
                intent.putExtra("ISCANPAYNOW", isCanPayNow);
                intent.putExtra("CHOOSEPAYTYPE", choosePayType);
                ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(this, intent);
            }
        }

    }

    /**
     * Reads the shared UserCache instance rather than the userCache field. INVISIBLE keeps the
     * dot's layout space, so the header does not shift when the dot toggles.
     */
    private void refreshRedDot() {
        if (redDotView != null) {
            if (UserCache.getInstance().getCache().showRedDot()) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Copies the per-platform pay types from the last list result, when onBalanceResult has set
     * balanceListData; otherwise they stay unset. Passing null leaves price unset, as the pay
     * method views and the dialog do.
     */
    private ChargePayInfo buildChargePayInfo(BalanceItem selected) {
        ChargePayInfo info = new ChargePayInfo();
        if (balanceListData != null) {
            info.alipaytype = balanceListData.androidalitype;
            info.wxpaytype = balanceListData.androidwxtype;
            info.hwpaytype = balanceListData.androidhwtype;
        }
        if (selected != null) {
            // The item's balance field becomes the charge price.
            info.price = selected.balance;
        }
        return info;
    }

    /**
     * Adapter shown in list mode until a non-empty result arrives. emptyDataList always holds
     * exactly one entry, which onBalanceResult replaces with EmptyData(1) when the list comes back
     * empty.
     */
    private EmptyStateAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyDataList;

    /**
     * Must run before any onBalanceResult, since that handler uses balanceItems, balanceAdapter
     * and emptyDataList. The list starts on the empty-state adapter, and balanceAdapter is
     * attached only once items arrive.
     */
    private void initList() {
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
        emptyAdapter = new EmptyStateAdapter(this, emptyDataList);
        emptyAdapter.setModule(37);
        emptyAdapter.setEmptyView(listView);

        balanceItems = new ArrayList<>();
        balanceAdapter = new BalanceAdapter(this, balanceItems);
        balanceAdapter.setItemClickListener(getItemClickListener());

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(emptyAdapter);
    }

    /**
     * Builds one listener lazily and reuses it.
     */
    private BalanceItemClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new BalanceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clears every flag before setting the tapped one, so exactly one item stays
                    // selected.
                    for (BalanceItem item : balanceItems) {
                        item.selected = false;
                    }
                    balanceItems.get(position).selected = true;
                    balanceAdapter.notifyDataSetChanged();
                    // Scrolls so the tapped row sits two rows below the top, clamped at 0.
                    // Example: position 5 scrolls to 3, and position 1 scrolls to 0.
                    int tmp = position - 2;
                    if (tmp < 0) {
                        tmp = 0;
                    }
                    listView.scrollToPositionWithOffset(tmp, 0);
                    // Layouts without a confirm button pay on tap. With tv_confirm, payment waits
                    // for that click.
                    if (confirmText == null) {
                        startPay();
                    }
                }
            };
        }
        return itemClickListener;
    }


    private BalanceListLoader balancePresenter;


    /**
     * Creates the loader lazily on the application context and reuses it on later calls. The list
     * is applied when a BalanceListData event reaches onBalanceResult.
     */
    private void requestBalance() {
        if (balancePresenter == null) {
            balancePresenter = new BalanceListLoader(getApplication());
        }
        balancePresenter.loadBalanceList();
    }


    /**
     * Asks for fresh user data on every resume and refreshes the charge-close view.
     * onUserInfoChanged applies NotifyUserData events to the balance texts and red dot.
     */
    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        UserRemoteManager.requestUserQuery();
        if (chargeCloseView != null) {
            chargeCloseView.refresh();
        }

    }

    /**
     * Writes red_dot as "0" and saves the cache back through saveCache, so the change is kept in
     * the shared cache rather than only in the local object.
     */
    private void clearRedDot() {
        UserCache cache = UserCache.getInstance().getCache();
        cache.red_dot = "0";
        UserCache.getInstance().saveCache(cache);
    }

    /**
     * Uses the userCache field, so it must be set first. initData and onUserInfoChanged both
     * assign it before calling this. balance and balance2 are shown as given.
     */
    private void refreshBalanceText() {
        if (balanceText != null) {
            balanceText.setText(userCache.balance);
        }
        if (redPacketBalanceText != null) {
            redPacketBalanceText.setText(userCache.balance2);
        }
    }

    private void showBalance() {
        if (balanceViewLayout != null) {
            balanceViewLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fixes the generic type of FragmentBannerAdapter to ClickableSheetFragment for chargeBanner;
     * it adds no behaviour.
     */
    private class BalancePagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public BalancePagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragmentItems) {
            super(context, fm, fragmentItems);
        }
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mybalance);
    }


    /**
     * Any of these lookups can return null when the layout lacks that id, which is why later code
     * checks each view. backView is used unchecked in initListeners, so the layout must contain
     * iv_back.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        billText = (TextView) findViewById(R.id.tv_bill);
        billView = (ImageView) findViewById(R.id.iv_bill);
        redDotView = (ImageView) findViewById(R.id.iv_red_dot);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        kefuText = (TextView) findViewById(R.id.tv_kefu);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        titleText = (TextView) findViewById(R.id.tv_title);
        paySelectView = (PaySelectView) findViewById(R.id.paySelectView);
        payTypeView = (PayTypeView) findViewById(R.id.payTypeView);
        redPacketBalanceText = (TextView) findViewById(R.id.tv_hongbaobi);
        balanceNameText = (TextView) findViewById(R.id.tv_balancename);
        vipTabText = (TextView) findViewById(R.id.tv_title_vipx);
        listTitleText = (TextView) findViewById(R.id.tv_listtitle);

        clauseText = (TextView) findViewById(R.id.tv_clause);
        clauseStatusView = (ImageView) findViewById(R.id.iv_clause_status);
        balanceTabText = (TextView) findViewById(R.id.tv_title_balance);
        gameBTabText = (TextView) findViewById(R.id.tv_title_gameb);
        kbTabText = (TextView) findViewById(R.id.tv_title_kb);
        chargeBanner = (ConvenientBanner) findViewById(R.id.cb_charge);
        diamondTabText = (TextView) findViewById(R.id.tv_title_diamond);
        chargeCloseView = (ChargeCloseView) findViewById(R.id.chargeCLoseView);
        showBalanceView = (ImageView) findViewById(R.id.iv_showbalance);
        balanceViewLayout = findViewById(R.id.balanceViewCL);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        title = intent.getStringExtra("TITLE");
        payFromGame = intent.getBooleanExtra("PAY_FROM_GAME", false);
        defaultIndex = intent.getIntExtra("BALANCE_DEFAULT_INDEX", 0);
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        if (titleText != null) {
            // The TITLE extra is set first but is replaced whenever balance_activity_my_title is
            // non-empty. That resource is formatted with balance_name.
            if (!StringUtil.isEmptyOrNull(title)) {
                titleText.setText(title);
            }
            String titleFormat = getResources().getString(R.string.balance_activity_my_title);
            if (!StringUtil.isEmptyOrNull(titleFormat)) {
                String newTitle = String.format(titleFormat, cache.balance_name);
                titleText.setText(newTitle);
            }
        }
        if (balanceNameText != null) {
            balanceNameText.setText(cache.balance_name);
        }
        if (listTitleText != null) {
            listTitleText.setText(String.format(getResources().getString(R.string.balance_recharge_listtitle_fromat), cache.balance_name));
        }

        if (balanceTabText != null) {
            balanceTabText.setText(cache.balance_name);
        }
        if (kbTabText != null) {
            kbTabText.setText(cache.k_balance_name);
        }

        if (diamondTabText != null) {
            diamondTabText.setText(cache.diamond_name);
        }

        if (clauseText != null) {
            clauseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        }

        // The agreement starts accepted, so startPay proceeds unless the user unticks it.
        if (clauseStatusView != null) {
            clauseStatusView.setSelected(true);
        }

    }


    /**
     * Every registered view routes to onClick, keyed by view id. The banner reports page changes
     * to this activity.
     */
    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);

        if (confirmText != null) {
            confirmText.setOnClickListener(this);
        }

        if (billText != null) {
            billText.setOnClickListener(this);
        }

        if (billView != null) {
            billView.setOnClickListener(this);
        }

        if (kefuText != null) {
            kefuText.setOnClickListener(this);
        }
        if (clauseText != null) {
            clauseText.setOnClickListener(this);
        }
        if (clauseStatusView != null) {
            clauseStatusView.setOnClickListener(this);
        }
        if (payTypeView != null) {
            payTypeView.setOnClickListener(this);
        }

        if (balanceTabText != null) {
            balanceTabText.setOnClickListener(this);
        }
        if (gameBTabText != null) {
            gameBTabText.setOnClickListener(this);
        }
        if (kbTabText != null) {
            kbTabText.setOnClickListener(this);
        }
        if (diamondTabText != null) {
            diamondTabText.setOnClickListener(this);
        }
        if (vipTabText != null) {
            vipTabText.setOnClickListener(this);
        }
        if (showBalanceView != null) {
            showBalanceView.setOnClickListener(this);
        }

        if (balanceViewLayout != null) {
            balanceViewLayout.setOnClickListener(this);
        }

        if (chargeBanner != null) {
            chargeBanner.setOnPageChangeListener(this);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Cached user data is shown straight away, before any remote query returns.
        userCache = UserCache.getInstance().getCache();

        refreshBalanceText();
        // List mode: no banner, so the balance list is built and requested.
        if (chargeBanner == null) {
            initList();
            requestBalance();
        } else {
            ArrayList<ClickableSheetFragment> list = new ArrayList<>();

            // Game mode keeps a single page: the game tab becomes page 0 and every other tab is
            // marked -1, so it is hidden below.
            if (payFromGame && gameBTabText != null) {
                gameBTabIndex = 0;
                balanceTabIndex = -1;
                kbTabIndex = -1;
                diamondTabIndex = -1;
                vipTabIndex = -1;
            } else {
                // Otherwise the game tab is dropped and the present tabs are numbered in the order
                // balance, kb, diamond, VIP, skipping any view the layout lacks. Example: balance,
                // kb and VIP present without diamond gives 0, 1, -1, 2.
                gameBTabIndex = -1;
                balanceTabIndex = -1;
                kbTabIndex = -1;
                diamondTabIndex = -1;
                vipTabIndex = -1;
                int index = 0;
                if (balanceTabText != null) {
                    balanceTabIndex = index;
                    index++;
                }
                if (kbTabText != null) {
                    kbTabIndex = index;
                    index++;
                }
                if (diamondTabText != null) {
                    diamondTabIndex = index;
                    index++;
                }
                if (vipTabText != null) {
                    vipTabIndex = index;
                }
            }

            // Any tab with a negative index has no page, so it is removed from the row.
            if (balanceTabText != null) {
                if (balanceTabIndex < 0) {
                    balanceTabText.setVisibility(View.GONE);
                }
            }
            if (gameBTabText != null) {
                if (gameBTabIndex < 0) {
                    gameBTabText.setVisibility(View.GONE);
                }
            }
            if (kbTabText != null) {
                if (kbTabIndex < 0) {
                    kbTabText.setVisibility(View.GONE);
                }
            }
            if (diamondTabText != null) {
                if (diamondTabIndex < 0) {
                    diamondTabText.setVisibility(View.GONE);
                }
            }
            if (vipTabText != null) {
                if (vipTabIndex < 0) {
                    vipTabText.setVisibility(View.GONE);
                }
            }

            // Fills pages in index order. Indices only reach 4, so five passes cover them. A -1
            // index never equals i, so hidden tabs add no fragment. Example: game mode yields just
            // one GameChargeFragment.
            for (int i = 0; i < 5; i++) {
                if (i == balanceTabIndex) {
                    list.add(new ChargeFragment());
                } else if (i == gameBTabIndex) {
                    list.add(new GameChargeFragment());
                } else if (i == kbTabIndex) {
                    list.add(new KBalanceChargeFragment());
                } else if (i == diamondTabIndex) {
                    list.add(new DiamondChargeFragment());
                } else if (i == vipTabIndex) {
                    list.add(new VipFragment());
                }
            }


            int showPageindex = 0;

            // defaultIndex 2 opens the kb page and 4 opens the VIP page, only when that page
            // exists. Any other value, or a missing page, opens page 0.
            if (defaultIndex == 2 && kbTabIndex >= 0) {
                showPageindex = kbTabIndex;
            } else if (defaultIndex == 4 && vipTabIndex >= 0) {
                showPageindex = vipTabIndex;
            }

            BalancePagerAdapter adapter = new BalancePagerAdapter(MyBalanceActivity.this, getSupportFragmentManager(), list);
            chargeBanner.setAdapter(adapter);
            // The offscreen limit equals the page count, so every fragment stays alive while
            // switching tabs.
            chargeBanner.getViewPager().setOffscreenPageLimit(list.size());
            chargeBanner.setCurrentItem(showPageindex);
            // Styling is applied directly, so the tab row matches the starting page without
            // relying on a page-change callback.
            selectTab(showPageindex);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration precedes super.onCreate so the subscribers are active before the base
        // creation work runs. onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Delivered on the main thread because it touches views. It replaces the cached user object
     * with the event's copy before refreshing the texts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData event) {
        userCache = event.userCache;
        refreshBalanceText();
        refreshRedDot();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_bill:
            case R.id.iv_bill:
                ActivityRegistry.createActivity("BALANCERECORDACTIVITY").startActivity(MyBalanceActivity.this, null);
                break;
            case R.id.tv_clause: {
                Intent clauseIntent = new Intent();
                // Uses the clause URL resource, or falls back to a help page under ApiUrls.baseUrl
                // when the resource is empty. Either way it is then resolved against baseUrl
                // before being passed to WEBACTIVITY.
                String charge_clause_url = getResources().getString(R.string.flav_recharge_clause_url);
                if (StringUtil.isEmptyOrNull(charge_clause_url)) {
                    charge_clause_url = ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=119&type=new";
                }
                charge_clause_url = UrlBuilder.resolveUrl(ApiUrls.baseUrl, charge_clause_url);
                clauseIntent.putExtra("URL", charge_clause_url);
                String title = getResources().getString(R.string.balance_clause_agree_1);
                clauseIntent.putExtra("TITLE", title);
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(MyBalanceActivity.this, clauseIntent);
            }
            break;
            case R.id.iv_clause_status:
                // Flips the agreement tick, whose selected state is what isClauseAgreed checks.
                if (clauseStatusView.isSelected()) {
                    clauseStatusView.setSelected(false);
                } else {
                    clauseStatusView.setSelected(true);
                }
                break;
            case R.id.payTypeView:
                showPayDialog();
                break;
            case R.id.tv_confirm:
                startPay();
                break;
            case R.id.tv_kefu:
                TxtCache txtCache = TxtCache.getCache(getApplication());
                // Dials only when a support number is configured; otherwise the click does
                // nothing.
                if (!StringUtil.isEmptyOrNull(txtCache.kefu_phone_number)) {
                    SysUtil.callPhone(this, txtCache.kefu_phone_number);
                }

                break;
            case R.id.tv_title_balance: {
                // Moving the banner triggers onPageSelected, which restyles the tabs. Hidden tabs
                // are GONE, so their -1 index is not reached by a click.
                if (chargeBanner != null) {
                    chargeBanner.setCurrentItem(balanceTabIndex);
                }
            }
            break;

            case R.id.tv_title_diamond: {
                if (chargeBanner != null) {
                    chargeBanner.setCurrentItem(diamondTabIndex);
                }
            }
            break;

            case R.id.tv_title_gameb: {
                if (chargeBanner != null) {
                    chargeBanner.setCurrentItem(gameBTabIndex);
                }
            }
            break;

            case R.id.tv_title_kb: {
                if (chargeBanner != null) {
                    chargeBanner.setCurrentItem(kbTabIndex);
                }
            }
            break;

            case R.id.tv_title_vipx: {
                if (chargeBanner != null) {
                    chargeBanner.setCurrentItem(vipTabIndex);
                }
            }
            break;

            case R.id.iv_showbalance: {
                showBalance();
            }
            break;
            case R.id.balanceViewCL: {
                // Tapping the shown balance overlay hides it again, pairing with iv_showbalance.
                if (balanceViewLayout != null) {
                    balanceViewLayout.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
    }

    /**
     * The listener copies the dialog's choice into payTypeView, and startPay reads the pay method
     * from there.
     */
    private void showPayDialog() {
        if (payChooseDialog == null) {
            payChooseDialog = new PayTypeDialog(this);
            payChooseDialog.setPayTypeListener(new PayTypeDialog.PayTypeListener() {
                @Override
                public void onAliPay() {
                    if (payTypeView != null) {
                        payTypeView.selectAli();
                    }
                }

                @Override
                public void onHwPay() {
                    if (payTypeView != null) {
                        payTypeView.selectHw();
                    }
                }

                @Override
                public void onWxPay() {
                    if (payTypeView != null) {
                        payTypeView.selectWx();
                    }
                }
            });
        }
        // Pay types are refreshed from the latest balanceListData on every open, since the list
        // may have loaded after the dialog was first built.
        payChooseDialog.setPayInfo(buildChargePayInfo(null));
        // Mirrors the current Ali or WeChat choice into the dialog before showing it.
        if (payTypeView != null) {
            if (payTypeView.isAliSelected()) {
                payChooseDialog.selectAliPay();
            }
            if (payTypeView.isWxSelected()) {
                payChooseDialog.selectWxPay();
            }
        }
        payChooseDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Ignored in banner mode, where initList never ran and the list fields are unset. Storing the
     * result first lets buildChargePayInfo hand the new pay types to both pay views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceResult(BalanceListData result) {
        if (chargeBanner != null) {
            return;
        }
        balanceListData = result;
        if (paySelectView != null) {
            ChargePayInfo info = buildChargePayInfo(null);
            paySelectView.setPayType(info);
        }
        if (payTypeView != null) {
            ChargePayInfo info = buildChargePayInfo(null);
            payTypeView.setPayType(info);
        }
        // Each result replaces the previous items entirely, so any earlier selection is lost. A
        // null or empty list swaps in the empty-state entry EmptyData(1) and shows the empty
        // adapter again.
        balanceItems.clear();
        if (!ListUtil.isEmptyOrNull(result.list)) {
            balanceItems.addAll(result.list);
            listView.setAdapter(balanceAdapter);
            balanceAdapter.notifyDataSetChanged();
        } else {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            listView.setAdapter(emptyAdapter);
            emptyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate, so no further
        // events reach this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
