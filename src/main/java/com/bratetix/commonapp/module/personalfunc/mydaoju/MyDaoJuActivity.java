/*
 * Shows the user's owned items in one of two layouts, chosen by whether the layout has a
 * daojuTopView. With it, loadTopList requests the tab list, onGetTopList filters it, and
 * setupPager builds one fragment per tab in a ConvenientBanner; the top view and pager are kept in
 * step through onPageSelected and ItemSelectData events. Without it, each resume requests the
 * lianghao and zuojia lists for summary rows, and fills the guizu and VIP rows from UserCache.
 * List and tab data arrive through @Subscribe handlers on the main thread, and shop buttons open
 * SHOPSINGLEACTIVITY with a SHOPINDEX of 0, 1 or 2.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.GuizuNames;
import com.bratetix.commonapp.config.VipColorNames;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.BuyZuojiaEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.MyGuiZuFragment;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.MyHorseFragment;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.MyLiangHaoFragment;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoListData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoRequester;
import com.bratetix.commonapp.module.personalfunc.mydaoju.topview.DaojuTopView;
import com.bratetix.commonapp.module.personalfunc.mydaoju.topview.ItemSelectData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyHorseHelper;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaListData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaToZuoJiaEvent;
import com.bratetix.commonapp.module.shop.topview.ShopTopData;
import com.bratetix.commonapp.module.shop.topview.ShopTopListHelper;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;
import java.util.Iterator;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDaoJuActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    private LinearLayout lianghaoLayout;
    private LinearLayout zuojiaLayout;
    private LinearLayout guizuLayout;
    private View guizuLine;
    private LinearLayout vipLayout;
    private View vipLine;

    private TextView titleText;
    private RelativeLayout rightLayout;
    private TextView goShopPageText;
    private ConvenientBanner daojuBanner;
    private RelativeLayout daojuTopLayout;
    private TextView zuojiaDayText;
    private TextView guizuDayText;
    private TextView lianghaoDayText;
    private TextView vipDayText;
    private TextView lianghaoUnitText;

    private String title;
    /**
     * Copied from the "from" extra in parseIntent, 0 if absent, and handed to each
     * MyGuiZuFragment.
     */
    private int sourceType = 0;
    private DaojuTopView daojuTopView;
    private ArrayList<ShopTopItem> topItems;
    private ShopTopListHelper shopTopPresenter;
    private ArrayList<ClickableSheetFragment> fragments;
    private DaoJuPagerAdapter pagerAdapter;
    /**
     * -1 means no tab chosen. parseIntent overwrites it with the SHOPINDEX extra, defaulting to 0,
     * so the item.selected fallback in setupPager only applies while it is still -1, for example
     * when the extra itself was -1. It is also the page setupPager opens and the fallback tab for
     * the shop button.
     */
    private int selectedIndex = -1;
    /**
     * Tab under the current page, set by onPageSelected; while it is null the shop button falls
     * back to selectedIndex.
     */
    private ShopTopItem selectedTopItem;
    /**
     * Status bar height plus the top layout's height, passed to each fragment constructor;
     * fragments get whatever value it holds when setupPager runs.
     */
    private int contentTopOffset;
    private ImageView backImage;
    private TextView lianghaoText;
    private TextView zuojiaText;
    private TextView guizuText;
    private TextView vipText;
    private MyLiangHaoRequester liangHaoDataManager;
    private MyHorseHelper horseHelper;
    private ArrayList<MyLiangHaoItem> liangHaoItems;
    private ArrayList<MyHorseItem> horseItems;
    /**
     * String resource shown instead of a day count for a lianghao without an expiry; read once in
     * onInitData.
     */
    private String permanentText;

    /**
     * A caller's intent is reused by retargeting its class, so extras it carries, such as TITLE,
     * SHOPINDEX or from, reach parseIntent. A null intent gets a fresh one with no extras.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyDaoJuActivity.class);
        } else {
            intent.setClass(context, MyDaoJuActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydaoju);
    }

    /**
     * Skips when the guizu views are absent. Both branches show the name for the cached level;
     * only a level above 0 shows the cached time string, otherwise the day text is 0.
     */
    private void refreshGuiZhuLevel() {
        if (guizuText == null || guizuDayText == null) {
            return;
        }
        UserCache mCache = UserCache.getInstance().getCache();
        int level = mCache.getGuiZhuLevel();
        if (level > 0) {
            guizuText.setText(GuizuNames.getGuizuName(getResources(), level));
            guizuDayText.setText(mCache.getGuiZhuTime());
        } else {
            guizuText.setText(GuizuNames.getGuizuName(getResources(), level));
            guizuDayText.setText("0");
        }
    }

    /**
     * Skips when the VIP views are absent. vipMS is an end time compared with the current
     * milliseconds. Whole days left are the remainder divided by 86,400,000 and truncated, so
     * 129,600,000 ms (1.5 days) shows 1. A zero or negative end time, or one already passed, shows
     * the level 0 name and 0 days.
     */
    private void refreshVipLevel() {
        if (vipText == null || vipDayText == null) {
            return;
        }
        UserCache mCache = UserCache.getInstance().getCache();
        long vipMS = mCache.getVipTimeUtilMS();
        if (vipMS > 0) {
            long current = DateUtil.getCurrentMS();
            long remainMS = vipMS - current;
            if (remainMS > 0) {
                // Any exception from converting viplevel or looking up its name falls back to the
                // level 0 name.
                try {
                    vipText.setText(VipColorNames.getVipColorName(getResources(), Integer.valueOf(mCache.viplevel)));
                } catch (Exception e) {
                    vipText.setText(VipColorNames.getVipColorName(getResources(), 0));
                }
                // The divisor 86,400,000 fits in an int; because remainMS is long the division
                // runs in long before the cast.
                int days= (int) (remainMS/(1000*60*60*24));
                vipDayText.setText(days+"");
            } else {
                vipText.setText(VipColorNames.getVipColorName(getResources(), 0));
                vipDayText.setText("0");
            }
        } else {
            vipText.setText(VipColorNames.getVipColorName(getResources(), 0));
            vipDayText.setText("0");
        }
    }

    /**
     * Runs on every resume but only in the summary layout; when daojuTopView exists the tab pager
     * shows the data, so nothing here is refreshed. The lianghao and zuojia rows are filled by the
     * onListDataChange handlers when their list events arrive.
     */
    @Override
    protected void afterResume() {
        super.afterResume();
        if (daojuTopView != null) {
            return;
        }
        loadLiangHaoList();
        loadZuoJiaList();
        refreshVipLevel();
        refreshGuiZhuLevel();
    }

    /**
     * Both loaders create their requester once on first use and reuse it on later resumes.
     */
    private void loadZuoJiaList() {
        if (horseHelper == null) {
            horseHelper = new MyHorseHelper(getApplication());
        }
        horseHelper.requestHorseList();
    }

    private void loadLiangHaoList() {
        if (liangHaoDataManager == null) {
            liangHaoDataManager = new MyLiangHaoRequester(getApplication());
        }
        liangHaoDataManager.requestList();
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // The other views are guarded because findViews may leave them null; backImage has no
        // guard, so iv_back must exist in the layout.
        backImage.setOnClickListener(this);

        if (goShopPageText != null) {
            goShopPageText.setOnClickListener(this);
        }
        if (lianghaoLayout != null) {
            lianghaoLayout.setOnClickListener(this);
        }
        if (zuojiaLayout != null) {
            zuojiaLayout.setOnClickListener(this);
        }
        if (guizuLayout != null) {
            guizuLayout.setOnClickListener(this);
        }
        if (vipLayout != null) {
            vipLayout.setOnClickListener(this);
        }
        if (daojuBanner != null) {
            // Page changes reach onPageSelected, which keeps the top view and selectedTopItem in
            // step.
            daojuBanner.setOnPageChangeListener(this);
        }
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The permanent text is read once for the lianghao row. loadTopList returns at once in the
        // summary layout, so tabs are only requested when daojuTopView exists.
        permanentText = getResources().getString(R.string.MLiangHao_txt_4);
        liangHaoItems = new ArrayList<>();
        horseItems = new ArrayList<>();
        loadTopList();
    }

    /**
     * A BuyZuojiaEvent on the bus opens the shop on its zuojia page, SHOPINDEX 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyZuojiaEvent(BuyZuojiaEvent event) {
        openZuoJiaShop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The lianghao and zuojia rows open their own registered pages, while the guizu and
            // VIP rows share the shop's guizu page.
            case R.id.lianghaoLL:
                ActivityRegistry.createActivity("MYLIANGHAOACTIVITY").startActivity(this, null);
                break;
            case R.id.zuojiaLL:
                ActivityRegistry.createActivity("MYZUOJIAACTIVITY").startActivity(this, null);
                break;
            case R.id.guizuLL:
            case R.id.vipLL:
                openGuiZuShop();
                break;
            case R.id.tv_go_shop_page:
                // With no page selected yet, the target falls back to the tab at selectedIndex, or
                // the first tab if that is still -1. For example, opened with SHOPINDEX 2 and
                // never swiped, the button uses topItems.get(2).
                if (selectedTopItem == null && !ListUtil.isEmptyOrNull(topItems)) {
                    if (selectedIndex >= 0) {
                        selectedTopItem = topItems.get(selectedIndex);
                    } else {
                        selectedTopItem = topItems.get(0);
                    }
                }
                // Tab type picks the shop page: zuojia opens SHOPINDEX 1, lianghao 2, guizu or
                // vip_new 0. Any other type opens nothing.
                if (selectedTopItem != null) {
                    if ("zuojia".equals(selectedTopItem.type)) {
                        if (sourceType == 1) {//打开商店坐骑界面
                            openZuoJiaShop();
                        } else {
                            openZuoJiaShop();
                        }
                    } else if ("lianghao".equals(selectedTopItem.type)) {
                        if (sourceType == 1) {
                            openLiangHaoShop();
                        } else {
                            openLiangHaoShop();
                        }
                    } else if ("guizu".equals(selectedTopItem.type) || "vip_new".equals(selectedTopItem.type)) {
                        if (sourceType == 1) {//打开商店贵族界面
                            openGuiZuShop();
                        } else {
                            openGuiZuShop();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The three shop openers differ only in the SHOPINDEX extra sent to the registered
     * SHOPSINGLEACTIVITY page: 0 here, 2 for lianghao, 1 for zuojia.
     */
    private void openGuiZuShop() {
        Intent intent = new Intent();
        intent.putExtra("SHOPINDEX", 0);
        ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").startActivity(this, intent);
    }

    private void openLiangHaoShop() {
        Intent intent = new Intent();
        intent.putExtra("SHOPINDEX", 2);
        ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").startActivity(this, intent);
    }

    private void openZuoJiaShop() {
        Intent intent = new Intent();
        intent.putExtra("SHOPINDEX", 1);
        ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").startActivity(this, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes the subscriber methods live while the base
        // onCreate runs, so events posted during that setup are delivered here.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the bus stops delivering to this instance
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ShopTopData d) {
        // Only responses of top type 1 are used, the type set on this screen's ShopTopListHelper
        // in loadTopList.
        if (d.type != 1) {
            return;
        }
        // topItems is the event's own list, so removing emoticon items through the iterator edits
        // d.items in place; the iterator's remove avoids a ConcurrentModificationException. Both
        // the top view and the pager are then built from this filtered list.
        topItems = d.items;
        Iterator<ShopTopItem> iterator = topItems.iterator();
        while (iterator.hasNext()) {
            ShopTopItem item = iterator.next();
            if(item.type.equals("emoticon")){
                iterator.remove();
            }
        }
        daojuTopView.setData(this, topItems);
        setupPager(topItems);
    }

    /**
     * Appends one fragment per tab of type zuojia, lianghao, guizu or vip_new, in tab order;
     * vip_new reuses MyGuiZuFragment with the vip flag set. A tab marked selected only sets the
     * start page while selectedIndex is still -1. The offscreen limit equals the fragment count,
     * so every page stays created once built, and the pager then opens at selectedIndex.
     */
    private void setupPager(ArrayList<ShopTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            ShopTopItem item = items.get(i);
            if (selectedIndex == -1) {//未初始化
                if (item.selected) {
                    selectedIndex = i;
                }
            }
            if ("zuojia".equals(item.type)) {
                MyHorseFragment horseFragment = new MyHorseFragment(contentTopOffset);
                fragments.add(horseFragment);
            } else if ("lianghao".equals(item.type)) {
                MyLiangHaoFragment liangHaoFragment = new MyLiangHaoFragment(contentTopOffset);
                fragments.add(liangHaoFragment);
            } else if ("guizu".equals(item.type) || "vip_new".equals(item.type)) {
                MyGuiZuFragment guiZuFragment = new MyGuiZuFragment(contentTopOffset);
                guiZuFragment.setFromType(sourceType);
                guiZuFragment.setVipNew("vip_new".equals(item.type));
                fragments.add(guiZuFragment);
            }
        }
        pagerAdapter = new DaoJuPagerAdapter(this, getSupportFragmentManager(), fragments);
        daojuBanner.setAdapter(pagerAdapter);
        daojuBanner.getViewPager().setOffscreenPageLimit(fragments.size());
        daojuBanner.setCurrentItem(selectedIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the top view's highlight and selectedTopItem on this position, which is what the
        // shop button reads.
        daojuTopView.selectItem(position);
        if (!ListUtil.isEmptyOrNull(topItems)) {
            selectedTopItem = topItems.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // A tab tap in the top view arrives as ItemSelectData and only moves the pager; the
        // highlight and selectedTopItem are left to onPageSelected.
        daojuBanner.setCurrentItem(data.position);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backImage = (ImageView) findViewById(R.id.iv_back);
        lianghaoText = (TextView) findViewById(R.id.tv_lianghao);
        zuojiaText = (TextView) findViewById(R.id.tv_zuojia);
        guizuText = (TextView) findViewById(R.id.tv_guizu);
        vipText = (TextView) findViewById(R.id.tv_vip);

        lianghaoUnitText = (TextView) findViewById(R.id.tv_unit_lianghao);
        lianghaoDayText = (TextView) findViewById(R.id.tv_day_lianghao);
        zuojiaDayText = (TextView) findViewById(R.id.tv_day_zuojia);
        guizuDayText = (TextView) findViewById(R.id.tv_day_guizu);
        vipDayText = (TextView) findViewById(R.id.tv_day_vip);

        lianghaoLayout = (LinearLayout) findViewById(R.id.lianghaoLL);
        zuojiaLayout = (LinearLayout) findViewById(R.id.zuojiaLL);
        guizuLayout = (LinearLayout) findViewById(R.id.guizuLL);
        vipLayout = (LinearLayout) findViewById(R.id.vipLL);
        guizuLine = findViewById(R.id.guizuline);
        vipLine = findViewById(R.id.vipline);

        titleText = (TextView) findViewById(R.id.tv_title);
        rightLayout = (RelativeLayout) findViewById(R.id.rightRL);
        goShopPageText = (TextView) findViewById(R.id.tv_go_shop_page);
        daojuBanner = (ConvenientBanner) findViewById(R.id.cb_daoju);
        daojuTopView = (DaojuTopView) findViewById(R.id.daojuTopView);
        daojuTopLayout = (RelativeLayout) findViewById(R.id.rl_daoju_top);

    }

    /**
     * Does nothing in the summary layout. The helper is built once with top type 1, the type
     * onGetTopList keeps, and load runs on every call.
     */
    private void loadTopList() {
        if (daojuTopView == null) {
            return;
        }
        if (shopTopPresenter == null) {
            shopTopPresenter = new ShopTopListHelper(getApplication(), this);
            shopTopPresenter.setTopType(1);
        }
        shopTopPresenter.load();
    }

    /**
     * Ignored when the tab layout is shown. A null or empty list becomes an empty one, and the
     * first item with active equal to 1 fills the zuojia row. Days left are the gap to the
     * expiration divided by 86,400,000 and truncated, so 216,000,000 ms ahead shows 2; a past
     * expiration gives a negative count that is clamped to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyZuoJiaListData d) {
        if (daojuTopView != null) {
            return;
        }
        if (!ListUtil.isEmptyOrNull(d.list)) {
            horseItems = d.list;
        } else {
            horseItems = new ArrayList<>();
        }
        MyHorseItem item = findActiveHorse();
        if (item != null) {
            zuojiaText.setText(item.horse.name);
            String expiration = item.expiration;
            long now = DateUtil.getCurrentMS();
            // An empty expiration is replaced by time 0 formatted in the same pattern, so the
            // parse below always gets a date string.
            if (TextUtils.isEmpty(expiration)) {
                expiration = DateUtil.formatDate(0, "yyyy-MM-dd HH:mm:ss");
            }
            long exMS = DateUtil.formatDate(expiration, "yyyy-MM-dd HH:mm:ss");
            long ms = exMS - now;
            long days = ms / (24 * 60 * 60 * 1000);
            if (days < 0) {
                days = 0;
            }
            zuojiaDayText.setText(String.valueOf(days));
        } else {
            zuojiaText.setText("--");
            zuojiaDayText.setText("0");
        }
    }

    /**
     * Returns the first non-null item with active equal to 1, or null when none is active or the
     * list is empty.
     */
    private MyHorseItem findActiveHorse() {
        for (MyHorseItem item : horseItems
        ) {
            if (item != null && item.active == 1) {
                return item;
            }
        }
        return null;
    }

    /**
     * Ignored when the tab layout is shown. The active item's number fills the row. An empty
     * expiration, or an item whose haoma_info is not a lianghao, shows the permanent text and
     * hides the day unit. A dated one shows truncated days left, clamped to 0, with the unit. No
     * active item shows --, 0 and the unit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyLiangHaoListData d) {
        if (daojuTopView != null) {
            return;
        }
        if (!ListUtil.isEmptyOrNull(d.list)) {
            liangHaoItems = d.list;
        } else {
            liangHaoItems = new ArrayList<>();
        }
        MyLiangHaoItem item = findActiveLiangHao();
        if (item != null) {
            lianghaoText.setText(item.haoma);
            if (item.haoma_info.isLiangHao()) {
                String expiration = item.expiration;
                if (TextUtils.isEmpty(expiration)) {
                    lianghaoDayText.setText(permanentText);
                    lianghaoUnitText.setVisibility(View.GONE);
                } else {
                    long now = DateUtil.getCurrentMS();
                    long exMS = DateUtil.formatDate(expiration, "yyyy-MM-dd HH:mm:ss");
                    long ms = exMS - now;
                    long days = ms / (24 * 60 * 60 * 1000);
                    if (days < 0) {
                        days = 0;
                    }
                    lianghaoDayText.setText(String.valueOf(days));
                    lianghaoUnitText.setVisibility(View.VISIBLE);
                }
            } else {
                lianghaoDayText.setText(permanentText);
                lianghaoUnitText.setVisibility(View.GONE);
            }
        } else {
            lianghaoText.setText("--");
            lianghaoDayText.setText("0");
            lianghaoUnitText.setVisibility(View.VISIBLE);
        }
    }

    private MyLiangHaoItem findActiveLiangHao() {
        for (MyLiangHaoItem item : liangHaoItems
        ) {
            if (item != null && item.active == 1) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("TITLE");
        selectedIndex = intent.getIntExtra("SHOPINDEX", 0);
        sourceType = intent.getIntExtra("from", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The offset is only used by the pager's fragments, so it stays 0 when there is no banner.
        if (daojuBanner != null) {
            contentTopOffset = DisplayUtil.getStatusBarHeight(this);
            contentTopOffset = contentTopOffset + daojuTopLayout.getLayoutParams().height;
        }

        if (!StringUtil.isEmptyOrNull(title)) {
            if (titleText != null) {
                titleText.setText(title);
            }
        }
        // When present, the guizu row and its divider are shown and the VIP row and its divider
        // hidden.
        if (guizuLine != null) {
            guizuLine.setVisibility(View.VISIBLE);
        }
        if (guizuLayout != null) {
            guizuLayout.setVisibility(View.VISIBLE);
        }
        if (vipLine != null) {
            vipLine.setVisibility(View.GONE);
        }
        if (vipLayout != null) {
            vipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A tag 0 event is re-posted with tag 1. The tag check stops this handler, which also receives
     * its own post, from re-posting it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyZuoJiaToZuoJia(MyZuoJiaToZuoJiaEvent event) {
        if (event.tag == 0) {
            EventBus.getDefault().post(new MyZuoJiaToZuoJiaEvent(1));
        }
    }

    /**
     * Passes everything through to FragmentBannerAdapter, fixing its item type to
     * ClickableSheetFragment.
     */
    private class DaoJuPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public DaoJuPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> list) {
            super(context, fm, list);
        }
    }
}
