/*
 * Runs the home screen. The base class's setLayout, findViews, initView, initListener and initData
 * hooks build it; initData needs the views from findViews, because updateRoleView uses them
 * without null checks. Some data comes straight from async HttpManager callbacks, which switch to
 * the UI thread with runOnUiThread. Other data is requested through helper managers, and the
 * results come back to the @Subscribe methods on the main thread. HomeTagView reports its tags,
 * setupTabs turns them into ViewPager2 pages, and tag selection and page changes are mirrored
 * between the two. While the activity is resumed, a self-rescheduling award check may show a gift
 * dialog.
 */
package com.bratetix.commonapp.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.ActListActivity;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.ShopAdvStatus;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.livelist.JLLiveCenterActivity;
import com.bratetix.commonapp.module.livelist.hot.guide.HotFirstShowData;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.main.event.FinishEvent;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.fragment.CatesProductListData;
import com.bratetix.commonapp.module.yushang.view.cateview.CateListData;
import com.bratetix.commonapp.module.yushang.view.cateview.ProductCatesView;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.yushang.ProductItem;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.dialog.KoiGiftBagDialog;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;

import java.io.Serializable;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class HomeActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
    }

    /**
     * These three are shown or hidden by role in updateRoleView; the other top items are not
     * touched there.
     */
    private View topItem1;
    private View topItem5;
    private View topItem6;

    /**
     * Shows how many product categories are left after onYSCateListResult filters the list.
     */
    private TextView tvCateNum;

    private TextView tvTitle;
    /**
     * Its hasData result decides whether refreshData reloads categories.
     */
    private ProductCatesView productCatesView;

    private HomeTagView homeTagView;
    private HotBannerView advBanner;
    private ViewPager2 viewPager;

    private MainBottomView_B bottomView;

    private ImageView ivLive;
    private TextView tvLiveNum;

    /**
     * Not used by the code shown here.
     */
    private CityWeatherLoader homeHelper;
    /**
     * Created lazily by whichever of loadProductCates or loadCateProducts runs first, then shared
     * by both.
     */
    private YuShangDataManager yushangHelper;
    private AdvManager advHelper;

    private FloatAdvFL floatAdvFL;
    private ChouJiangGameWebRL choujiangView;

    /**
     * Stays null until HomeTagView reports tags, so refreshData does not refresh any fragment
     * before then.
     */
    private ArrayList<HomeDynamicListFragment> fragments;
    private HomeTabAdapter adapter;
    /**
     * Index of the current tab. setupTabs sets it from the tags and onTagSelected updates it;
     * refreshData uses it to pick which fragment to refresh.
     */
    private int selectTab;
    private KoiGiftBagDialog awardDialog;

    public int tabPosition = 0;
    /**
     * Each fragment receives this object so it can call refreshData on this activity; the field is
     * set during construction, before any lifecycle hook runs.
     */
    private Refreshable refresher = new HomeRefresher(this);

    /**
     * Keeps the tag strip in step with the pager. It is registered in initListener and must be
     * unregistered in onDestroy, as it is.
     */
    private ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            homeTagView.selectTag(position);
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The role view is set before loading so the title and top items are correct even if every
        // request fails.
        updateRoleView();
        refreshData();
    }

    /**
     * Package-private and final so HomeRefresher can call it. The banner, index data and picture
     * banner reload on every call. Categories reload only while the view has none. Only the
     * currently selected fragment is refreshed.
     */
    final void refreshData() {
        if (advBanner != null) {
            setupHotBanner();
        }
        if (productCatesView != null && !productCatesView.hasData()) {
            loadProductCates();
        }
        if (fragments != null) {
            fragments.get(selectTab).refresh();
        }

        loadIndexData();
        loadPicBanner();
    }

    /**
     * Creates the dialog once and reuses it for later awards.
     */
    private void showAwardDialog() {
        if (awardDialog == null) {
            awardDialog = new KoiGiftBagDialog(this);
        }
        awardDialog.show();
    }

    /**
     * Hides every role-dependent item first, then checks company, teacher, then parent, and uses
     * the first match. For example, a user for whom both isCompany and isTeacher are true gets the
     * company layout and the company_name title.
     */
    private void updateRoleView() {
        ivLive.setVisibility(View.INVISIBLE);
        topItem1.setVisibility(View.INVISIBLE);
        topItem5.setVisibility(View.INVISIBLE);
        topItem6.setVisibility(View.INVISIBLE);
        if (UserCache.getInstance().getCache().isCompany()) {
            ivLive.setVisibility(View.VISIBLE);
            topItem5.setVisibility(View.VISIBLE);
            topItem6.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format(getString(R.string.activity_home_txt_12), (UserCache.getInstance().getCache().company_name)));
        } else if (UserCache.getInstance().getCache().isTeacher()) {
            ivLive.setVisibility(View.VISIBLE);
            topItem5.setVisibility(View.VISIBLE);
            topItem6.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format(getString(R.string.activity_home_txt_13), (UserCache.getInstance().getCache().nickname)));
        } else if (UserCache.getInstance().getCache().isParent()) {
            topItem1.setVisibility(View.VISIBLE);
            tvTitle.setText(String.format(getString(R.string.activity_home_txt_14), (UserCache.getInstance().getCache().nickname)));
        } else {
            topItem1.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.activity_home_txt_1));
        }
    }

    /**
     * Called from a network callback thread. The Handler is created inside runOnUiThread so it
     * binds to the main looper. A no-argument Handler on a thread without a looper would throw.
     * The next check runs 1000 ms later.
     */
    private void scheduleAwardCheck() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAwardLog();
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Sends the request only when the current time in seconds lies in [award_check_start,
     * award_check_end), the stored show time is not today, and the activity is resumed. For
     * example, with start=1000 and end=2000, now=1999 passes but now=2000 does not. If any
     * condition fails, the polling chain stops until onActivityResume calls this again.
     */
    private void checkAwardLog() {
        ConfigCache configCache = ConfigCache.getCache(App.getApp());
        long start = configCache.award_check_start;
        long end = configCache.award_check_end;
        // Converts milliseconds to seconds to match the cached window bounds.
        long now = DateUtil.getCurrentMS() / 1000L;
        boolean inTime = (now >= start && now < end);
        boolean todayChecked = DateUtil.isSameDay(DateUtil.getCurrentMS(), SaveCache.getShowKoiTime());
        if (inTime && !todayChecked && resumed) {
            HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/active/awardLog", null, new HttpCallback() {

                @Override
                public void onSuccess(CallMessage callMessage, String json) {
                    super.onSuccess(callMessage, json);
                    try {
                        AwardLogResponse response = new Gson().fromJson(json, AwardLogResponse.class);
                        if ("200".equals(response.getApi_code())) {
                            if (!ListUtil.isEmptyOrNull(response.data)) {
                                // Looks for the current user's id among the returned ids; the
                                // break shows the dialog at most once per response.
                                for (String userid : response.data) {
                                    if (UserCache.getInstance().getCache().userid.equals(userid)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showAwardDialog();
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        HttpManager.getInstance(App.getApp()).logParseError(callMessage, json);
                    }

                    // Reschedules after every successful response, even when parsing fails or no
                    // id matches. Because resumed is checked again on the next run, pausing the
                    // activity ends the loop.
                    scheduleAwardCheck();
                }
            });
        }
    }

    /**
     * Updates the live-count label from the server's num field. It uses optString, so a missing
     * key becomes an empty string, which then fails in Long.valueOf.
     */
    private void loadIndexData() {
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/page/indexData", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);

            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    JSONObject object = new JSONObject(json);
                    String api_code = object.optString("api_code");
                    String api_msg = object.optString("api_msg");
                    String numS = object.optString("num");
                    if (api_code.equals("200")) {
                        // A non-numeric or empty num throws here and goes to the catch, which
                        // shows a parse error instead of updating the label.
                        long num = Long.valueOf(numS);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For example, "12" is shown inside the formatted txt_6 text,
                                // using the original string; "0" or any negative value shows txt_7
                                // instead.
                                if (num > 0) {
                                    tvLiveNum.setText(String.format(HomeActivity.this.getString(R.string.activity_home_txt_6), numS));
                                } else {
                                    tvLiveNum.setText(HomeActivity.this.getString(R.string.activity_home_txt_7));
                                }
                            }
                        });
                    } else {
                        showToast(api_msg);
                    }

                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(App.getApp()).logParseError(callMessage, json);
                }
            }
        });
    }

    /**
     * Also called from onFloatAdvCloseEvent so the floating ads render again after the game view
     * closes. A non-200 reply leaves the current ads in place.
     */
    private void loadPicBanner() {
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/index/picBanner", null, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                super.onSuccess(callMessage, json);
                try {
                    PicBannerResponse picBanner = new Gson().fromJson(json, PicBannerResponse.class);
                    if ("200".equals(picBanner.getApi_code())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatAdvFL.setActivity(HomeActivity.this);
                                floatAdvFL.renderAdvs(picBanner.data);
                            }
                        });
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(App.getApp()).logParseError(callMessage, json);

                }
            }
        });
    }

    /**
     * Builds one fragment per tag, each given the shared refresher and the tag's url. If several
     * tags are marked selected, the last one wins because the loop overwrites selectTab. Fragments
     * are appended to any existing list, and the adapter reads that same list.
     */
    private void setupTabs(ArrayList<HomeTagView.MyTag> tags) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        //创建fragment列表
        for (int i = 0; i < tags.size(); i++) {
            HomeTagView.MyTag tag = tags.get(i);
            if (tag.selected) {
                selectTab = i;
            }
            HomeDynamicListFragment f = new HomeDynamicListFragment(refresher, tag.url);

            fragments.add(f);
        }

        adapter = new HomeTabAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every tab's fragment alive instead
        // of recreating it when the user leaves.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(selectTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        topItem1 = findViewById(R.id.clTop1);
        topItem5 = findViewById(R.id.clTop5);
        topItem6 = findViewById(R.id.clTop6);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCateNum = (TextView) findViewById(R.id.tvCateNum);
        productCatesView = (ProductCatesView) findViewById(R.id.productCatesView);
        homeTagView = (HomeTagView) findViewById(R.id.homeTagView);
        advBanner = (HotBannerView) findViewById(R.id.advbanner);
        viewPager = (ViewPager2) findViewById(R.id.viewPager);


        // The bottom bar, like advBanner, may be missing from the layout; findViewById then
        // returns null, which is why other code checks these views for null.
        bottomView = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        ivLive = (ImageView) findViewById(R.id.ivLive);
        tvLiveNum = (TextView) findViewById(R.id.tvLiveNum);

        floatAdvFL = (FloatAdvFL) findViewById(R.id.floatAdvFL);
        choujiangView = (ChouJiangGameWebRL) findViewById(R.id.choujiangView);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Tags arrive asynchronously. onTagsLoaded builds the pages, and onTagSelected moves the
        // pager to the tapped tag.
        homeTagView.setSelectListener(new HomeTagView.TagSelectListener() {
            @Override
            public void onTagsLoaded(ArrayList<HomeTagView.MyTag> tags) {
                super.onTagsLoaded(tags);
                setupTabs(tags);
            }

            @Override
            public void onTagSelected(int position) {
                super.onTagSelected(position);
                selectTab = position;
                viewPager.setCurrentItem(position);
            }
        });
        if (advBanner != null) {
            // Sizes the banner from the screen width so its aspect ratio does not depend on the
            // device.
            advBanner.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(this).widthPixels);
        }
        // Swiping is turned off, so pages change only through setCurrentItem when a tag is
        // selected.
        viewPager.setUserInputEnabled(false);
        if (bottomView != null) {
            bottomView.init(getApplication(), this);
            bottomView.setCurrentTab(0);
        }
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        viewPager.registerOnPageChangeCallback(pageListener);
        // All of these ids are sent to onClick; each must exist in the layout, because
        // findViewById(id) is dereferenced without a null check.
        for (int id : new int[]{R.id.ivLive, R.id.clTop2, R.id.clTop3, R.id.clTop4, R.id.clTop5, R.id.clTop6, R.id.ivSearch}) {
            findViewById(id).setOnClickListener(this);
        }
        if (bottomView != null) {
            bottomView.setListeners();
        }
        floatAdvFL.setListener(new FloatAdvFL.FloatAdvListener() {
            @Override
            public void onGameStart(FloatAdvFL.GameInfo gameInfo) {
                super.onGameStart(gameInfo);
                // Only games tagged "url" are opened, in the lottery web view; any other tag is
                // ignored.
                if ("url".equals(gameInfo.game_tag)) {
                    openGame(gameInfo.game_url, gameInfo.getGameHW());
                }
            }
        });
    }

    private void onFirstShowDone() {
    }

    /**
     * clTop3 and clTop5 do not open a screen directly. They start a request with cate1 "1" or "2",
     * and onClassCateResult chooses the screen when the CatesProductListData event with that cate1
     * arrives.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivLive:
                ActivityRegistry.createActivity("STARTSHOWACTIVITY").start(this, null);
                break;
            case R.id.clTop2:
                Intent intent = new Intent(this, JLLiveCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.clTop3:
                loadCateProducts("1");
                break;
            case R.id.clTop4:
                openActList();
                break;
            case R.id.clTop5:
                loadCateProducts("2");
                break;
            case R.id.clTop6:
                productCatesView.openProductPage();
                break;
            case R.id.ivSearch:
                FlutterNavigator.openPage(this, "homeSearch");
                break;
        }
    }

    /**
     * Subscribers with ThreadMode.MAIN run on the main thread, so they update views without
     * runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData totalUnReadData) {
        if (bottomView != null) {
            bottomView.setMsgUnRead(totalUnReadData.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityWeatherResult(CityWeatherData cacheData) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotFirstShow(HotFirstShowData data) {
        onFirstShowDone();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(ShopAdvStatus status) {
        if (advBanner == null) {
            return;
        }
        advBanner.setAdv(status.advResponse);
    }

    /**
     * Edits the event's list in place, so any other holder of the same list also loses the removed
     * last item. For example, 9 categories whose last name matches the literal leave 8, and
     * tvCateNum shows "8".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYSCateListResult(CateListData cateListData) {
        if (cateListData.list == null) {
            return;
        }
        if (cateListData.list != null && !cateListData.list.isEmpty() && "生命成长".equals(cateListData.list.get(cateListData.list.size()-1).catename)) { //隐藏最后一个分类
            cateListData.list.remove(cateListData.list.size() - 1);
        }
        tvCateNum.setText(String.valueOf(cateListData.list.size()));
        productCatesView.setData(cateListData.list);
    }

    /**
     * A null or empty list is ignored, as is any cate1 other than "1" or "2". That check also
     * guarantees the open methods below have a first item to use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassCateResult(CatesProductListData catesProductListData) {
        if (ListUtil.isEmptyOrNull(catesProductListData.list)) {
            return;
        }
        if("1".equals(catesProductListData.cate1)){
            openCateProducts(catesProductListData.list);
        }
        else if("2".equals(catesProductListData.cate1)){
            openProductList(catesProductListData.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatAdvCloseEvent(ChouJiangGameWebRL.FloatAdvCloseEvent event) {
        loadPicBanner();
    }

    /**
     * The categories come back through onYSCateListResult.
     */
    private void loadProductCates() {
        if (yushangHelper == null) {
            yushangHelper = new YuShangDataManager(getApplication());
        }
        yushangHelper.loadCateListForGoods(false);
        productCatesView.setActivity(this);
    }

    private void loadCateProducts(String cate1) {
        if (yushangHelper == null) {
            yushangHelper = new YuShangDataManager(getApplication());
        }
        yushangHelper.loadCateProducts(cate1);
    }

    /**
     * Gives the banner the shared AdvManager and starts the home ad load; the result is applied in
     * onHotAdvResult.
     */
    private void setupHotBanner() {
        if (advBanner == null) {
            return;
        }
        advBanner.setActivity(this);
        if (advHelper == null) {
            advHelper = new AdvManager(getApplication());
        }
        advBanner.setAdvHelper(advHelper);
        advHelper.loadHome();
    }


    private void openGame(String url, float gameHw) {
        if (choujiangView != null) {
            choujiangView.showUrl(this, null, url);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Starts as true, is cleared in onPause and set again in onActivityResume. checkAwardLog reads
     * it to stop network polling while the screen is not in front.
     */
    private boolean resumed = true;

    /**
     * Each time the screen returns, it refreshes the unread count, posts FinishEvent, resumes
     * banner autoplay and restarts the award check. The flag is set before the check so the check
     * sees the activity as resumed.
     */
    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        MessageManager.postUnreadQuery();
        EventBus.getDefault().post(new FinishEvent());
        if (advBanner != null) {
            advBanner.startAutoPlay();
        }
        resumed = true;
        checkAwardLog();
    }


    /**
     * Stops autoplay and clears the flag, which ends the award polling loop at its next scheduled
     * run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (advBanner != null) {
            advBanner.stopAutoPlay();
        }
        resumed = false;
    }

    /**
     * Releases the web view, the tag view's EventBus registration, the pager callback and the
     * bottom bar before super.onDestroy, while these views still exist.
     */
    @Override
    protected void onDestroy() {
        if (choujiangView != null) {
            choujiangView.destroyWebView();
        }
        homeTagView.unregisterBus();

        viewPager.unregisterOnPageChangeCallback(pageListener);

        if (bottomView != null) {
            bottomView.release();
        }
        super.onDestroy();
        LogUtil.log("onDestroy...home");
    }

    public void openActList() {
        Intent intent = new Intent(this, ActListActivity.class);
        startActivity(intent);
    }

    /**
     * Turns each product into a tag with the fixed cateid "62". The first tag becomes the
     * initially selected TAG, which relies on the list being non-empty, as onClassCateResult
     * ensures.
     */
    public void openCateProducts(ArrayList<ProductItem> list) {
        ArrayList<YSCateItem> tagList = new ArrayList<>();
        for (ProductItem item : list) {
            YSCateItem tag = new YSCateItem();
            tag.id = item.id;
            tag.cateid = "62";
            tag.catename = item.name;

            tagList.add(tag);
        }
        Intent intent = new Intent();
        intent.putExtra("TITLE", getString(R.string.activity_product_cate_title_2));
        intent.putExtra("TAG", (Serializable) tagList.get(0));
        intent.putExtra("TAGLIST", tagList);
        ActivityRegistry.createActivity("CATESPRODUCTACTIVITY").start(this, intent);
    }

    /**
     * Same as openCateProducts except that no cateid is set and a different title is used.
     */
    public void openProductList(ArrayList<ProductItem> list) {
        ArrayList<YSCateItem> tagList = new ArrayList<>();
        for (ProductItem item : list) {
            YSCateItem tag = new YSCateItem();
            tag.id = item.id;
            tag.catename = item.name;

            tagList.add(tag);
        }
        Intent intent = new Intent();
        intent.putExtra("TITLE", getString(R.string.activity_product_cate_title_4));
        intent.putExtra("TAG", (Serializable) tagList.get(0));
        intent.putExtra("TAGLIST", tagList);
        ActivityRegistry.createActivity("CATESPRODUCTACTIVITY").start(this, intent);
    }

    /**
     * An inner, non-static class: every subclass needs an enclosing HomeActivity instance, which
     * HomeRefresher supplies with activity.super().
     */
    public abstract class Refreshable {
        abstract void refresh();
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

    /**
     * The data field holds the user ids that checkAwardLog compares with the current user's id.
     */
    private class AwardLogResponse extends ResponseResult {
        public ArrayList<String> data;
    }

    /**
     * Returns the existing fragment instances from the shared list instead of creating new ones,
     * and its item count follows the list's size.
     */
    private class HomeTabAdapter extends FragmentStateAdapter {

        private ArrayList<HomeDynamicListFragment> fragments;

        public HomeTabAdapter(@NonNull @NotNull FragmentManager fragmentManager, @NonNull @NotNull Lifecycle lifecycle, ArrayList<HomeDynamicListFragment> mFragments) {
            super(fragmentManager, lifecycle);
            fragments = mFragments;
        }

        @NonNull
        @NotNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

    }

}
