/*
 * Builds the shop's main tabbed screen, with a top strip, a paging banner and a bottom navigation
 * bar set to its tab at index 1. On creation it asks a ShopTopListHelper for the top item list.
 * onGetTopList takes the list of type 0, fills the top strip with it and turns each item into a
 * page fragment in loadTabs. Swiping the banner moves the top strip's highlight through
 * onPageSelected, and a tap on a top item arrives as an ItemSelectData event that moves the
 * banner, so the two follow each other both ways.
 */
package com.bratetix.commonapp.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.zuojia.list.ZuoJiaListFragment;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.BalanceFragment;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuFragment;
import com.bratetix.commonapp.module.shop.fragment.lianghao.LiangHaoListFragment;
import com.bratetix.commonapp.module.shop.fragment.vip.VipFragment;
import com.bratetix.commonapp.module.shop.topview.ItemSelectData;
import com.bratetix.commonapp.module.shop.topview.ShopTopData;
import com.bratetix.commonapp.module.shop.topview.ShopTopListHelper;
import com.bratetix.commonapp.module.shop.topview.ShopTopView;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.widget.fragment.web.WebViewFragment;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    private MainBottomView_B bottomView;
    private ShopTopView topView;
    private ConvenientBanner banner;
    /**
     * Page to open first, from the "SHOPINDEX" extra; it is 1 when the extra is missing.
     */
    private int initialIndex;

    private ArrayList<ClickableSheetFragment> fragments;

    private ShopMainPagerAdapter pagerAdapter;

    private ShopTopListHelper topViewPresenter;


    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        initialIndex = intent.getIntExtra("SHOPINDEX", 1);
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_main);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        bottomView = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        topView = (ShopTopView) findViewById(R.id.shopTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_shop);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bottomView.init(getApplication(), this);
        // Highlights the bottom bar's tab at index 1 for this screen.
        bottomView.setCurrentTab(1);
        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        bottomView.setListeners();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initTopView();
    }

    /**
     * Maps each item's type to a new page fragment, in list order; a type that matches none of the
     * six strings adds no page. The adapter is then rebuilt over the whole fragment list, and the
     * banner jumps to initialIndex.
     */
    private void loadTabs(ArrayList<ShopTopItem> arrayList) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < arrayList.size(); i++) {
            ShopTopItem item = arrayList.get(i);
            if ("zuojia".equals(item.type)) {
                ZuoJiaListFragment fragment = new ZuoJiaListFragment();
                fragments.add(fragment);
            } else if ("lianghao".equals(item.type)) {
                LiangHaoListFragment fragment = new LiangHaoListFragment();
                fragments.add(fragment);
            } else if ("vip".equals(item.type)) {
                VipFragment fragment = new VipFragment();
                fragments.add(fragment);
            } else if ("guizu".equals(item.type)) {
                GuiZuFragment fragment = new GuiZuFragment();
                fragments.add(fragment);
            } else if ("charge".equals(item.type)) {
                BalanceFragment fragment = new BalanceFragment();
                fragments.add(fragment);
            } else if ("webview".equals(item.type)) {
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                // The page URL carries the cached user's token, read at the moment the tab is
                // built.
                bundle.putString("URL", UrlBuilder.appendToken(item.url, UserCache.getInstance().getCache().token));
                fragment.setArguments(bundle);
                // the web page is a plain Fragment, so it goes into the list untyped
                ((ArrayList) fragments).add((Object) fragment);
            }
        }
        pagerAdapter = new ShopMainPagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive in the ViewPager.
        banner.getViewPager().setOffscreenPageLimit(1);
        banner.setCurrentItem(initialIndex);
    }

    private void initTopView() {
        if (topViewPresenter == null) {
            topViewPresenter = new ShopTopListHelper(getApplication(), this);
            // The helper is kept in a field, so a repeated call reuses it and only triggers
            // another load.
            topViewPresenter.setTopType(0);
        }
        topViewPresenter.load();
    }

    /**
     * Adds nothing to FragmentBannerAdapter; it only fixes the item type to
     * ClickableSheetFragment.
     */
    private class ShopMainPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {
        public ShopMainPagerAdapter(Context ctx, FragmentManager fm, ArrayList<ClickableSheetFragment> items) {
            super(ctx, fm, items);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ShopTopData data) {
        // Runs on the main thread because it touches views, and skips top lists of any type but 0,
        // the type requested in initTopView.
        if (data.type != 0) {
            return;
        }
        topView.setData(this, data.items);
        loadTabs(data.items);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // The clicked item's position is used directly as the banner page index.
        banner.setCurrentItem(data.position);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the top strip's highlight on the page the user swiped to.
        topView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
