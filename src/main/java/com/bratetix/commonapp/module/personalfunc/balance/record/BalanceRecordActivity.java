/*
 * Hosts a swipeable set of balance-record pages under a tab strip, built from a list fetched at
 * start. initData asks RecordTopListHelper to load the tab items. The result arrives as a
 * RecordTopData event, which fills the tab view and then builds one fragment per recognized item
 * type into the ConvenientBanner pager. Tab clicks come back as ItemSelectData events that move
 * the pager, and pager swipes call selectItem on the tab view, so the two stay in step. The first
 * page shown comes from an intent extra or, when that is absent, from the first item marked
 * selected.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.ItemSelectData;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.RecordTopData;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.RecordTopListHelper;
import com.bratetix.commonapp.module.personalfunc.balance.record.topview.RecordTopView;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.widget.fragment.web.WebViewFragment;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.config.UrlBuilder;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BalanceRecordActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {
    private RecordTopView topView;
    private ConvenientBanner banner;//viewpager
    private ArrayList<ClickableSheetFragment> fragments;
    private RecordPagerAdapter pagerAdapter;
    private RecordTopListHelper topPresenter;
    private ImageView backView;
    /**
     * Page to show once pages are built. A value of -1 means the intent gave no index, and
     * buildPages then takes the first selected item.
     */
    private int startIndex;//开始显示的index
    /**
     * Set to the item index of the "hot" page when one is built; stays -1 otherwise.
     */
    private int hotIndex = -1;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_balancerecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the RecordTopData and ItemSelectData subscribers
        // exist before any base-class setup runs; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        banner.setOnPageChangeListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestTopList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step with the page the user swiped to.
        topView.selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps each tab item's type to a page: "attention" to ChargeRecordFragment, "hot" to
     * SendRecordFragment, "near" to ReceiveRecordFragment and "webview" to a WebViewFragment; any
     * other type adds no page. For example, with no intent extra and items [near,
     * attention(selected)], startIndex becomes 1 and the pager opens on the charge page.
     */
    private void buildPages(ArrayList<RecordTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            RecordTopItem recordTopItem = items.get(i);
            // Only the first selected item counts, and only when the intent supplied no index.
            if (startIndex == -1 && recordTopItem.selected) {
                startIndex = i;
            }
            if ("attention".equals(recordTopItem.type)) {
                ChargeRecordFragment ff = new ChargeRecordFragment();
                fragments.add(ff);

            } else if ("hot".equals(recordTopItem.type)) {
                SendRecordFragment ff = new SendRecordFragment();
                fragments.add(ff);
                hotIndex = i;
            } else if ("near".equals(recordTopItem.type)) {
                ReceiveRecordFragment ff = new ReceiveRecordFragment();
                fragments.add(ff);
            } else if ("webview".equals(recordTopItem.type)) {
                Fragment ff = new WebViewFragment();
                Bundle bundle = new Bundle();
                // The page URL gets the cached user's token appended before it is handed to
                // WebViewFragment under the "URL" key.
                bundle.putString("URL", UrlBuilder.appendToken(recordTopItem.url, UserCache.getInstance().getCache().token));
                ff.setArguments(bundle);
                ((ArrayList) fragments).add(ff);
            }

        }

        pagerAdapter = new RecordPagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page alive, so switching tabs
        // does not tear down and rebuild a page's list.
        banner.getViewPager().setOffscreenPageLimit(fragments.size());// 保留几个屏
        banner.setCurrentItem(startIndex);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RecordTopData data) {
        // The tab strip and the pages are both built from the same delivered item list, with the
        // tab view filled first.
        topView.setData(this, data.items);
        buildPages(data.items);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Tab clicks move the pager to the clicked position.
        banner.setCurrentItem(data.position);
    }

    private void requestTopList() {
        if (topPresenter == null) {
            // The helper is created on the first call and reused for any later request.
            topPresenter = new RecordTopListHelper(getApplication(), this);
        }
        topPresenter.loadRecordTop();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        topView = (RecordTopView) findViewById(R.id.recordTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_home);
        backView = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Gives -1 when the extra is absent, which lets buildPages fall back to the selected item.
        startIndex = intent.getIntExtra("RECORDRECEIVEINDEX", -1);// 如果传入 RECORDRECEIVEINDEX 对应的值，会显示固定位置的页面
    }

    /**
     * Binds the generic banner adapter to ClickableSheetFragment pages and adds no behavior of its
     * own.
     */
    private class RecordPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public RecordPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> data) {
            super(context, fm, data);
        }
    }
}
