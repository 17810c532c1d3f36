/*
 * Builds a single shop screen with its own top bar: a title, a back icon, a filter icon, a top
 * strip and a paging banner, plus a LuxGiftView that the code treats as possibly absent. onCreate
 * registers the activity on the default EventBus, and afterOnCreate asks a ShopTopListHelper for
 * the top item list. onGetTopList keeps the list of type 0, and setupTabs turns it into pages,
 * dropping items that have no page so that top strip and banner positions line up. Each page
 * change sets the back icon colour and the filter icon's visibility by item type. Zuojia pages
 * drive the gift view through one shared PreviewListener.
 */
package com.bratetix.commonapp.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.zuojia.list.ZuoJiaListFragment;
import com.bratetix.commonapp.emoticon.preview.PreviewListener;
import com.bratetix.commonapp.module.personalfunc.balance.fragment.BalanceFragment;
import com.bratetix.commonapp.module.shop.fragment.emoticon.EmoticonFragment;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuFragment;
import com.bratetix.commonapp.module.shop.fragment.lianghao.LiangHaoListFragment;
import com.bratetix.commonapp.module.shop.fragment.lianghao.adapter.FilterSelection;
import com.bratetix.commonapp.module.shop.fragment.vip.VipFragment;
import com.bratetix.commonapp.module.shop.fragment.vipnew.VipNewFragment;
import com.bratetix.commonapp.module.shop.topview.ItemSelectData;
import com.bratetix.commonapp.module.shop.topview.ShopTopData;
import com.bratetix.commonapp.module.shop.topview.ShopTopListHelper;
import com.bratetix.commonapp.module.shop.topview.ShopTopView;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.widget.fragment.web.WebViewFragment;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopSingleActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private RelativeLayout topLayout;
    private RelativeLayout leftLayout;
    private ImageView filterIcon;
    private RelativeLayout topBarLayout;
    private ImageView backIcon;
    private ShopTopView topView;
    private ConvenientBanner banner;
    private TextView titleView;
    private LuxGiftView luxGiftView;

    private String title;
    /**
     * -1 means no index was requested; setupTabs then takes the first item flagged selected, or 0
     * if none is. Once set, the value carries over to later calls of setupTabs.
     */
    private int selectedIndex = -1;

    private ArrayList<ShopTopItem> topItems;
    private ArrayList<ClickableSheetFragment> fragments;

    private ShopSinglePagerAdapter pagerAdapter;

    private ShopTopListHelper topViewPresenter;

    private PreviewListener filterListener;

    /**
     * Status bar height plus the top bar's layout height, handed to the page fragments. It stays 0
     * when the layout has no rl_shop view, and the fragments are then built with their no-argument
     * constructors.
     */
    private int topOffset;
    /**
     * Filter state kept on the shop side, flipped on each tap of the filter icon.
     */
    private boolean filterOn = false;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_single);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Same extra as the main shop screen, but here the default is -1, so that the items'
        // selected flag can decide the first page.
        selectedIndex = intent.getIntExtra("SHOPINDEX", -1);
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        topLayout = (RelativeLayout) findViewById(R.id.rl_shop);
        leftLayout = findViewById(R.id.leftRL);
        filterIcon = findViewById(R.id.iv_filter);
        topBarLayout = (RelativeLayout) findViewById(R.id.rl_shop_top);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        topView = (ShopTopView) findViewById(R.id.shopTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_shop);
        titleView = findViewById(R.id.tv_title);
        luxGiftView = findViewById(R.id.luxGiftView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A null or empty TITLE extra keeps whatever text the layout gives the title view.
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }

        // Only layouts with rl_shop get the offset and the initial white back icon.
        if (topLayout != null) {
            int barHeight = DisplayUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = topBarLayout.getLayoutParams();
            // For example, a 24 px status bar and a 48 px bar height give a topOffset of 72 px,
            // which each page receives at construction.
            topOffset = barHeight + params.height;
            setBackIconTint(false);
        }
    }


    /**
     * true selects the black back drawable and false the white one; onPageSelected picks the value
     * by item type.
     */
    private void setBackIconTint(boolean isVBStatusShow) {
        if (isVBStatusShow) {
            backIcon.setImageResource(R.drawable.shape_top_back_black);
        } else {
            backIcon.setImageResource(R.drawable.shape_top_back_white);
        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // The filter icon may be absent from the layout, so it is only wired up when found.
        if (filterIcon != null) {
            filterIcon.setOnClickListener(this);
        }
        backIcon.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initTopView();
        // The gift view subscribes to events only when the layout contains it.
        if (luxGiftView != null) {
            luxGiftView.registerEventBus();
        }
    }

    /**
     * Rebuilds the fragment list from scratch for the given items and removes from that same list
     * any item whose type yields no page. It then installs a new adapter, moves to selectedIndex
     * and fills the top strip with the trimmed list.
     */
    private void setupTabs(ArrayList<ShopTopItem> arrayList) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (int i = 0; i < arrayList.size(); i++) {
            ShopTopItem item = arrayList.get(i);
            // This check stands outside the else-if chain below; a zuojia item matches none of
            // those strings, so it still gets exactly one page.
            if ("zuojia".equals(item.type)) {
                ZuoJiaListFragment fragment;
                if (topOffset == 0) {
                    fragment = new ZuoJiaListFragment();
                } else {
                    fragment = new ZuoJiaListFragment(topOffset);
                }
                if (luxGiftView != null) {
                    // All zuojia pages share the single listener from createFilterListener.
                    fragment.setPreviewListener(createFilterListener());
                }
                fragments.add(fragment);
            }

            if ("emoticon".equals(item.type)) {
                EmoticonFragment fragment;
                if (topOffset == 0) {
                    fragment = new EmoticonFragment();
                } else {
                    fragment = new EmoticonFragment(topOffset);
                }
                fragments.add(fragment);
            } else if ("lianghao".equals(item.type)) {
                LiangHaoListFragment fragment;
                if (topOffset == 0) {
                    fragment = new LiangHaoListFragment();
                } else {
                    fragment = new LiangHaoListFragment(topOffset);
                }
                fragments.add(fragment);
            } else if ("vip".equals(item.type)) {
                VipFragment fragment;
                if (topOffset == 0) {
                    fragment = new VipFragment();
                } else {
                    fragment = new VipFragment(topOffset);
                }
                fragments.add(fragment);
            } else if ("guizu".equals(item.type)) {
                GuiZuFragment fragment;
                if (topOffset == 0) {
                    fragment = new GuiZuFragment();
                } else {
                    fragment = new GuiZuFragment(topOffset);
                }
                fragments.add(fragment);
            } else if ("charge".equals(item.type)) {
                BalanceFragment fragment = new BalanceFragment();
                fragments.add(fragment);
            } else if ("webview".equals(item.type)) {
                Fragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("URL", UrlBuilder.appendToken(item.url, UserCache.getInstance().getCache().token));
                fragment.setArguments(bundle);
                // the web page is a plain Fragment, so it goes into the list untyped
                ((ArrayList) fragments).add((Object) fragment);
            } else if ("vip_new".equals(item.type)) {
                VipNewFragment fragment;
                if (topOffset == 0) {
                    fragment = new VipNewFragment();
                } else {
                    fragment = new VipNewFragment(topOffset);
                }
                fragments.add(fragment);
            }
            // An item of a type with no page leaves the list (and so the top strip), so a top item
            // position is also its page position.
            if (fragments.size() == i) {
                arrayList.remove(i--);
                continue;
            }
            // Only applies when no SHOPINDEX came in. The first item flagged selected wins.
            if (selectedIndex == -1) {
                if (item.selected) {
                    selectedIndex = i;
                }
            }
        }
        // With no extra and no selected flag, the first page is used.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        pagerAdapter = new ShopSinglePagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeps one neighbouring page on each side alive.
        banner.getViewPager().setOffscreenPageLimit(1);
        banner.setCurrentItem(selectedIndex);
        // Gets the trimmed list, so a strip position and a page position match.
        topView.setData(this, arrayList);
        // Called directly so that the icon state and the strip highlight match the starting page.
        onPageSelected(selectedIndex);
    }

    /**
     * Creates the listener on first use and returns the same instance afterwards.
     */
    private PreviewListener createFilterListener() {
        if (filterListener == null) {
            filterListener = new PreviewListener() {
                @Override
                public void onShow() {
                    if (luxGiftView != null) {
                        luxGiftView.pauseAnimation();
                        luxGiftView.clearQueue();
                    }
                }

                @Override
                public void onItemPreview(String id) {
                    if (luxGiftView != null) {
                        // A preview that arrives while a gift is playing is dropped, not queued.
                        if (luxGiftView.isPlaying()) {
                            return;
                        }
                        luxGiftView.playGiftById(id);
                    }
                }

                @Override
                public void onHide() {
                    if (luxGiftView != null) {
                        // Closing the preview lets the paused animation continue.
                        luxGiftView.resumeAnimation();
                    }
                }
            };
        }

        return filterListener;
    }

    private class ShopSinglePagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {
        public ShopSinglePagerAdapter(Context ctx, FragmentManager fm, ArrayList<ClickableSheetFragment> items) {
            super(ctx, fm, items);
        }

    }

    /**
     * The helper is made once and kept; every call triggers another load, and only results of type
     * 0, the type set here, reach setupTabs.
     */
    private void initTopView() {
        if (topViewPresenter == null) {
            topViewPresenter = new ShopTopListHelper(getApplication(), this);
            topViewPresenter.setTopType(0);
        }
        topViewPresenter.load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ShopTopData data) {
        if (data.type != 0) {
            return;
        }
        // topItems and the list that setupTabs trims are one object, so topItems also loses the
        // dropped items, which onPageSelected relies on.
        topItems = data.items;
        setupTabs(data.items);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Valid as a page index because the strip shows the trimmed list.
        banner.setCurrentItem(data.position);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // topItems holds only the items that have a page (setupTabs drops the others), so a page
        // position is also a top item position.
        if (topLayout != null && topItems != null && position < topItems.size()) {
            ShopTopItem item = topItems.get(position);
            if (item.type.equals("guizu") || item.type.equals("vip_new")) {//贵族的背景页面，顶部bar的图标用亮色
                setBackIconTint(false);
            } else {//其他暗色
                setBackIconTint(true);
            }
            if (item.type.equals("lianghao")) {
                filterIcon.setVisibility(View.VISIBLE);
            } else {
                filterIcon.setVisibility(View.GONE);
            }
        }
        // Runs even when the icon checks above are skipped, so the strip highlight follows the
        // page.
        topView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are told apart by id, so this one handler serves both the back icon and the filter
        // icon.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_filter) {
            // A fresh event on each tap carries the new filterOn value: going from false to true
            // posts selected true, and the next tap posts false.
            FilterSelection fs = new FilterSelection();
            if (filterOn) {
                filterOn = false;
                fs.selected = false;
            } else {
                filterOn = true;
                fs.selected = true;
            }
            // Goes to every subscriber of FilterSelection on the default bus.
            EventBus.getDefault().post(fs);
        }
    }


    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        if (luxGiftView != null) {
            // Pairs with onPause below, which pauses the same animation.
            luxGiftView.resumeAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        if (luxGiftView != null) {
            // Releases the gift view and unregisters from the bus before the base teardown,
            // matching the registration in onCreate.
            luxGiftView.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber methods in place before any
        // base-class setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
}
