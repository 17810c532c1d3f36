/*
 * Shows a banner ad above a list of the user's items, with items that have a greater is_top value
 * placed first. onInitData calls loadContent, which asks AdvManager for the banner ad unless one
 * is already showing. It then has DynamicManager request the list, tagged with this activity's
 * hashCode. Results come back as EventBus events. The ad result is handed to the banner on the
 * main thread. The list result is filtered by tag, sorted on a background thread and re-posted as
 * SortedListStatus. VideoTopListHelper then copies it into the shared dataList on the main thread.
 * Banner auto-play starts on resume and stops on pause.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.VideoTopAdvStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.MyDyanmicListStatus;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVideoTopActivity extends BaseTitleActivity {
    private ImageView backButton;
    private HotBannerView bannerView;
    private MyRecyclerView listView;

    private AdvManager advHelper;
    private DynamicManager dynamicHelper;
    private VideoTopListHelper listHelper;
    /**
     * One list instance is shared with listHelper and refilled in place by mergeAndRefresh, so it
     * is created once and never reassigned.
     */
    private ArrayList<DynamicItem> dataList;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_videotoplist);

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        bannerView = findViewById(R.id.advbanner);
        listView = findViewById(R.id.rv_list);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The banner's height is derived from the full screen width in pixels.
        bannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(this).widthPixels);
    }

    // Items with the greater is_top value come first
    private class TopComparator implements Comparator<DynamicItem> {

        @Override
        public int compare(DynamicItem lhs, DynamicItem rhs) {
            // Swapping the arguments reverses natural order, so is_top values [0, 2, 1] sort to
            // [2, 1, 0]; Collections.sort is stable, so equal values keep their received order.
            return rhs.is_top.compareTo(lhs.is_top);
        }
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        loadContent();
    }

    @Override
    protected void afterResume() {
        super.afterResume();
        // Null check covers a call before findViews has bound the banner view.
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
    }

    private void loadContent() {
        // An ad that is already showing is not requested again when content reloads.
        if (!bannerView.isShowingAdv()) {
            initAdvBanner();
        }
        loadDynamicData();
    }

    private void initListHelper() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (listHelper == null) {
            listHelper = new VideoTopListHelper(this);
            // setModule also switches the helper back to the linear layout before the adapters are
            // built.
            listHelper.setModule(33);
            listHelper.setDataList(dataList);
            listHelper.setRecyclerView(listView);
            listHelper.setDynamicListHelper(dynamicHelper);
            // Must run last, because setupAdapters reads the list, recycler view and manager set
            // just above.
            listHelper.setupAdapters();
        }
    }

    private void initAdvBanner() {
        bannerView.setActivity(this);
        if (advHelper == null) {
            advHelper = new AdvManager(getApplication());
        }
        bannerView.setAdvHelper(advHelper);
        advHelper.loadVideoTop();
    }

    private void loadDynamicData() {
        if (dynamicHelper == null) {
            dynamicHelper = new DynamicManager(getApplication());
            // The tag comes back in MyDyanmicListStatus, and onMyLittleVideoResult drops any
            // result whose tag differs.
            dynamicHelper.setListHashCode(hashCode());
        }
        // The helper is built after dynamicHelper exists, so its adapters receive a non-null
        // manager.
        initListHelper();
        dynamicHelper.loadMyPlaylets(0, 1000, "");
    }

    private ArrayList<DynamicItem> sortByTop(ArrayList<DynamicItem> datalist) {
        // Sorts the given list in place and returns that same instance.
        Collections.sort(datalist, new TopComparator());
        return datalist;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so events reach this activity for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(VideoTopAdvStatus status) {
        AdvResponse rsp = status.advResponse;
        bannerView.setAdv(rsp);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMyLittleVideoResult(MyDyanmicListStatus status) {
        // Results requested by other screens carry another tag and are ignored here.
        if (status.mHashCode != hashCode()) {
            return;
        }
        // A new SortedListStatus instance is created for every result.
        SortedListStatus sortedStatus = new SortedListStatus();
        if (!ListUtil.isEmptyOrNull(status.list)) {
            // The sort runs on the ASYNC thread and reorders status.list itself; the re-post hands
            // the result to the main-thread handler below.
            sortedStatus.list = sortByTop(status.list);
        } else {
            sortedStatus.list = status.list;
        }

        EventBus.getDefault().post(sortedStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyLittleVideoResult(SortedListStatus status) {
        // Clears dataList and refills it with the sorted items, then shows either the list or the
        // empty state.
        listHelper.mergeAndRefresh(dataList, status.list);
    }

}
