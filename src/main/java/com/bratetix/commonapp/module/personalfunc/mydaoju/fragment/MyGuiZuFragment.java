/*
 * Shows the current user's guizu status, a banner of guizu tiers and a grid of tequan items, and
 * lets the user open the shop or renew. Work is driven by EventBus events handled on the main
 * thread. Each resume asks UserRemoteManager to refresh user info. A NotifyUserData event then
 * updates the status layouts from UserCache, rebuilds the tequan grid and requests the guizu list.
 * The GuiZuListData result fills the banner and selects a tier, and ItemSelectData from the top
 * view switches tiers. The selected item, id and price are shared fields that buyGuiZu and
 * startPay read, and the hide switch saves through SwitchHelper and is resynced by
 * WelcomeHideData.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.setting.switchhelper.WelcomeHideData;
import com.bratetix.commonapp.module.shop.fragment.guizu.BitmapData;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuListData;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuRequester;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.GuiZuLargeImgAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.TeQuanAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.GuiZuTopView;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.ItemSelectData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;
import com.bratetix.commonapp.widget.activity.pay.GuiZuPayInfo;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ValidFragment lint check is suppressed because of the extra constructors; paddingTop and
 * roomNumber are held only in fields and are not put into fragment arguments.
 */
@SuppressLint("ValidFragment")
public class MyGuiZuFragment extends ClickableSheetFragment implements ViewPager.OnPageChangeListener {

    private GuiZuTopView topView;
    private ConvenientBanner banner;
    private ImageView bgImage;

    private MyRecyclerView tequanRecycler;

    private UserCache userCache;

    private TextView introText;
    private Button beGuiZuButton;

    private TextView indateText;
    private Button renewButton;
    private SwitchHelper welcomeHideHelper;
    /**
     * Set just before a programmatic setChecked in onWelcomeHideData so the listener swallows that
     * one change instead of saving it back; the listener clears it.
     */
    private boolean skipSwitchEvent = false;
    private SwitchButton hideSwitch;
    private GuiZuRequester buyHelper;
    private GuiZuBuyListResponse buyListResponse;
    private TipCommonDialog payTipDialog;
    private ExecutorService executor;
    /**
     * Filled by the executor task in loadBitmap and recycled in onDestroy.
     */
    private BitmapData bitmapData;

    private RelativeLayout bannerLayout;

    private UserRemoteManager userInfoLoader;
    private LinearLayout bottomLayout;
    /**
     * Read from UserCache in refreshGuiZuState; 0 or less means no guizu, and level N maps to
     * banner and list index N-1.
     */
    private int guiZhuLevel;

    /**
     * Only compared with 1 in onClick; set by the host through setFromType.
     */
    private int fromType;
    /**
     * Picks the not-vip texts and hides the bottom bar, switches the adapter modules to 107/106
     * instead of 48, and is passed to the list request; it must be set before onInitListeners
     * because the texts are chosen there once.
     */
    private boolean vipNew;
    private GuiZuBuyItem selectedItem;
    private GuiZuLargeImgAdapter largeImgAdapter;

    private RelativeLayout rootLayout;

    private int paddingTop;
    private String roomNumber;
    private RelativeLayout myGuiZuLayout;
    private RelativeLayout noGuiZuLayout;
    private TeQuanAdapter listAdapter;
    private ArrayList<TeQuanItem> tequanItems;
    /**
     * Used both as the grid layout manager's span count and as the adapter's span size, so the two
     * stay in step.
     */
    private int columnCount = 3;
    /**
     * guiZuId and guiZuPrice are written only by selectItem and read by startPay.
     */
    private String guiZuId;

    private String guiZuPrice;
    private ArrayList<GuiZuBuyItem> guiZuItems;

    public MyGuiZuFragment() {

    }

    public MyGuiZuFragment(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public MyGuiZuFragment(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        rootLayout.setPadding(0, paddingTop, 0, 0);

        myGuiZuLayout = (RelativeLayout) findViewById(R.id.rl_my_guizu);
        noGuiZuLayout = (RelativeLayout) findViewById(R.id.rl_my_guizu_no);

        introText = (TextView) findViewById(R.id.tv_intro);
        beGuiZuButton = (Button) findViewById(R.id.btn_be_guizu);

        indateText = (TextView) findViewById(R.id.tv_guizu_indate);
        renewButton = (Button) findViewById(R.id.btn_guizu_renew);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLL);
        hideSwitch = (SwitchButton) findViewById(R.id.sb_hide);

        topView = (GuiZuTopView) findViewById(R.id.guizuTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_img);
        bgImage = (ImageView) findViewById(R.id.iv_bg);

        bannerLayout = (RelativeLayout) findViewById(R.id.bannerRL);

        tequanRecycler = (MyRecyclerView) findViewById(R.id.rv_tq);


    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
        // The banner keeps a 2.25:1 aspect ratio from the screen width; for example a 1080 px wide
        // screen gives 1080 / 2.25 = 480 px.
        layoutParams.height = (int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels / 2.25f);
        bannerLayout.setLayoutParams(layoutParams);

        if (vipNew) {
            introText.setText(getString(R.string.my_daoju_not_vip));
            beGuiZuButton.setText(getString(R.string.my_daoju_be_vip));
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            introText.setText(getString(R.string.my_daoju_not_guizu));
            beGuiZuButton.setText(getString(R.string.my_daoju_be_guizu));
            bottomLayout.setVisibility(View.VISIBLE);
        }
        beGuiZuButton.setOnClickListener(this);
        renewButton.setOnClickListener(this);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        refreshUserInfo();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_my_guizu);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        hideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A true flag means this change came from onWelcomeHideData, so it is not saved
                // again; any other change is a user toggle and is saved.
                if (skipSwitchEvent) {
                    skipSwitchEvent = false;
                } else {
                    setWelcomeHide(isChecked);
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_be_guizu) {
            // Both branches start SHOPSINGLEACTIVITY with SHOPINDEX 0.
            if (fromType == 1) {
                Intent intent = new Intent();
                intent.putExtra("SHOPINDEX", 0);
                ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(getHostActivity(), intent);
            } else {
                openShop();
            }
        } else if (id == R.id.btn_guizu_renew) {
            buyGuiZu();
        }
    }

    /**
     * Needs buyListResponse from an earlier GuiZuListData event and guiZuId/guiZuPrice from
     * selectItem. Sends PAYTYPE 0 with a GuiZuPayInfo that carries both pay types, the id and the
     * price.
     */
    private void startPay() {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 0);
        GuiZuPayInfo guiZuPayInfo = new GuiZuPayInfo();
        guiZuPayInfo.alipaytype = buyListResponse.androidalitype;
        guiZuPayInfo.wxpaytype = buyListResponse.androidwxtype;
        guiZuPayInfo.guizuid = guiZuId;
        guiZuPayInfo.price = guiZuPrice;
        intent.putExtra("GUIZUPAYINFO", guiZuPayInfo);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").start(getHostActivity(), intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the subscription lasts for the whole
        // fragment lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Stops the bitmap executor and recycles the decoded background bitmap. onLoadBitmap
        // checks isRecycled, so a late event will not show a recycled bitmap.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        if (bitmapData != null) {
            if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                bitmapData.bitmap.recycle();
            }
            bitmapData = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {

        // Only type 1 is handled; the banner page and the selected item are moved together so the
        // price and the tequan highlight match the visible page.
        switch (event.type) {
            case 1:
                banner.setCurrentItem(event.position);
                selectItem(event.position);
                break;
        }
    }


    /**
     * Does nothing when the list is empty or null, and position must be inside guiZuItems. isusing
     * "1" takes the renewal price xufei; any other value takes shouyue. For example, isusing "1"
     * with xufei "30" sets guiZuPrice to "30". listAdapter must already exist, which initRecycler
     * ensures before the list is requested.
     */
    private void selectItem(int position) {
        if (ListUtil.isEmptyOrNull(guiZuItems)) {
            return;
        }
        selectedItem = guiZuItems.get(position);
        if ("1".equals(selectedItem.isusing)) {
            guiZuId = selectedItem.id;
            guiZuPrice = selectedItem.xufei;
        } else {
            guiZuId = selectedItem.id;
            guiZuPrice = selectedItem.shouyue;
        }
        listAdapter.setNowGuiZu(selectedItem);
        if (vipNew) {
            listAdapter.setModule(106);
        }
        listAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 1:
                // Skips a missing or recycled bitmap, such as one that onDestroy has already
                // recycled.
                if (event.bitmap == null || event.bitmap.isRecycled()) {
                    return;
                }
                bgImage.setImageBitmap(event.bitmap);
                break;
        }
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setVipNew(boolean vipNew) {
        this.vipNew = vipNew;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuiZuListResult(GuiZuListData event) {
        if (event.guizuInfo == null) {
            return;
        }
        // Type 1 matches the tag that requestGuiZuList sends, so only responses to this fragment's
        // own request are applied.
        if (event.type == 1) {
            buyListResponse = event.guizuInfo;
            guiZuItems = buyListResponse.data;

            // Refills the list object created in initRecycler in place, because listAdapter holds
            // that same reference.
            tequanItems.clear();
            tequanItems.addAll(buyListResponse.tequan);

            showBanner(guiZuItems);

            // The banner opens on the user's own tier. Scrolling is turned off, so the tier
            // changes only through top-view ItemSelectData events.
            banner.setCurrentItem(guiZhuLevel - 1);
            banner.setCanScroll(false);

            // For example, level 2 selects index 1; a user with no guizu gets index 0.
            if(guiZhuLevel>0){
                selectItem(guiZhuLevel - 1);
            }else{
                selectItem(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserData(NotifyUserData notifyUserData) {

        // Order matters: guiZhuLevel must be set before the list result arrives, and listAdapter
        // must exist before selectItem runs on that result.
        refreshGuiZuState();

        initRecycler();

        requestGuiZuList();
    }

    private void refreshGuiZuState() {
        UserCache cache = UserCache.getInstance().getCache();
        guiZhuLevel = cache.getGuiZhuLevel();
        String guiZhuDate = cache.getGuiZhuDate();
        if (guiZhuLevel > 0) {
            myGuiZuLayout.setVisibility(View.VISIBLE);
            noGuiZuLayout.setVisibility(View.GONE);
            // Shown only for a guizu user; the prefix string is followed by the raw date from
            // UserCache.
            indateText.setText(getResources().getString(R.string.my_daoju_indate) + guiZhuDate);
        } else {
            myGuiZuLayout.setVisibility(View.GONE);
            noGuiZuLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openShop() {
        Intent intent = new Intent();
        intent.putExtra("SHOPINDEX", 0);
        ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(getHostActivity(), intent);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
        // Sets the stored isyinshen state without firing the change listener, so loading the
        // screen does not save the value back.
        hideSwitch.setCheckedNoEvent(userCache.isyinshen);
    }

    private void showBanner(ArrayList<GuiZuBuyItem> guizus) {
        // Module 48 is used for guizu and 107 for vipNew. The offscreen limit equals the item
        // count, so every tier page stays created.
        int module = 48;
        if (vipNew) {
            module = 107;
        }

        largeImgAdapter = new GuiZuLargeImgAdapter(getHostActivity(), guizus, module);
        banner.setAdapter(largeImgAdapter);
        banner.setCanLoop(false);
        banner.getViewPager().setOffscreenPageLimit(guizus.size());
    }

    private void initRecycler() {
        // Runs on every NotifyUserData, replacing the list and adapter each time.
        tequanItems = new ArrayList<>();
        listAdapter = new TeQuanAdapter(getHostActivity(), tequanItems);
        listAdapter.setSpanSize(columnCount);
        listAdapter.setRecyclerView(tequanRecycler);

        tequanRecycler.setLayoutManager(new AutoMeasureGrideLayoutManager(getHostActivity(), columnCount));
        tequanRecycler.setAdapter(listAdapter);

    }

    private void buyGuiZu() {
        // selectedItem is set only after a list result, which implies requestGuiZuList has already
        // created buyHelper. Without it, nothing happens.
        if (selectedItem == null) {
            return;
        }
        PriceCache cache = PriceCache.getCache(App.getApp());
        if (cache.canPay()) {
            // "jinbi" items are bought directly through GuiZuRequester. "money" and any other
            // buy_type open the pay chooser.
            if ("jinbi".equals(selectedItem.buy_type)) {
                buyHelper.buyGuiZu((BaseActivity) getHostActivity(), "", selectedItem.id);
            } else if ("money".equals(selectedItem.buy_type)) {
                startPay();// 进入支付
            } else {
                startPay();// 进入支付
            }
        } else {
            // When PriceCache does not allow payment, its tip is shown in the reused dialog
            // instead.
            String tip = cache.getPayTip();
            showPayTip(tip);
        }
    }


    /**
     * Decodes the drawable on a cached thread pool and reuses the decoded bitmap unless it was
     * recycled. It posts a type-1 BitmapData that onLoadBitmap shows on the main thread.
     */
    private void loadBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        executor.submit(new Runnable() {

            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                    bitmapData.type = 1;
                }
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.my_daoju_guizu);
                    bitmapData.bitmap = bitmap;
                }
                EventBus.getDefault().post(bitmapData);

            }
        });
    }

    /**
     * Enables and builds the view's drawing cache and returns it; returns null for a null view.
     * The cache stays enabled afterwards.
     */
    public static Bitmap captureView(View v) {
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();

        return v.getDrawingCache();
    }

    private void requestGuiZuList() {
        if (buyHelper == null) {
            // Created lazily and kept, because buyGuiZu later uses the same requester.
            buyHelper = new GuiZuRequester(getHostActivity().getApplication());
        }
        buyHelper.requestGuiZuList(1, vipNew);
    }


    private void showPayTip(String paytip) {
        // A single dialog is created and reused; only its tip text changes between calls.
        if (payTipDialog == null) {
            payTipDialog = new TipCommonDialog(getHostActivity());
        }
        payTipDialog.setTip(paytip);
        payTipDialog.show();
    }

    /**
     * 设置隐身状态
     */
    private void setWelcomeHide(boolean open) {
        if (welcomeHideHelper == null) {
            // Creates the helper lazily and saves the new hide state. The host activity must be a
            // BaseActivity for the cast.
            welcomeHideHelper = new SwitchHelper(getHostActivity().getApplication());
        }
        welcomeHideHelper.saveWelcomeHide((BaseActivity) getHostActivity(), open);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeHideData(WelcomeHideData event) {
        // Only sets the switch when the state differs. An equal state fires no change event, which
        // would leave skipSwitchEvent set and swallow the user's next toggle.
        if (hideSwitch.isChecked() != event.isOn) {
            skipSwitchEvent = true;
            hideSwitch.setChecked(event.isOn);
        }
    }


    public void refreshUserInfo() {
        // Runs on every resume; the loader is created once and reused.
        if (userInfoLoader == null) {
            userInfoLoader = new UserRemoteManager(getHostActivity().getApplication());
        }
        userInfoLoader.refreshUserInfo();
    }

}
