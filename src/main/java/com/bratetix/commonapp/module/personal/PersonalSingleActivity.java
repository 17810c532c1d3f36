/*
 * Runs the signed-in user's personal page: a profile header, a function list, a contribution
 * strip, an optional 1v1 toggle with a price, and links to other screens. afterOnCreate takes the
 * user from UserCache, binds it, and shows the function list from PersonalFunCache. refreshAll,
 * run when the activity is ready and on each pull-to-refresh, asks for fresh user info and
 * contribution data. Results come back as EventBus events that the subscriber methods handle on
 * the main thread, and each one rebinds its part of the screen. Registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.personal.special.FunctionHorView;
import com.bratetix.commonapp.module.personalfunc.mydaoju.DaoJuToVipEvent;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaToZuoJiaEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToDynamicEvent;
import com.bratetix.commonapp.module.personalfunc.mytask.TaskToLiveEvent;
import com.bratetix.commonapp.module.personalfunc.oto.OtoStatusNeedToggleData;
import com.bratetix.commonapp.module.personalfunc.widget.BindMobileTipView;
import com.bratetix.commonapp.module.rank.data.ZhuBoTotalContribution;
import com.bratetix.commonapp.module.setting.switchhelper.OneToOneData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.contribution.ContributionSimpleView;
import com.bratetix.commonapp.widget.view.user.oto.OtoToggleView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.pulllayout.extra.PullableScrollView;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the app bar's offset listener, so pull-to-refresh works only while the app bar is
 * fully expanded.
 */
public class PersonalSingleActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    private PullLayout pullLayout;
    private ImageView backView; //返回键
    private ImageView backExtraView; //额外的返回键
    private ImageView editView;//编辑按钮
    private ImageView editExtraView; //额外的编辑按钮
    private TextView extraTextView;
    private ImageView scanView;//扫一扫
    private RelativeLayout infoLayout; //用户信息区
    private AvatarView avatarView; //头像
    private TextView numberView; //房间号
    private TextView nameView; //用户名称
    private GenderView genderView; //性别
    private LevelView levelView; //用户等级
    private LevelView anchorLevelView; //主播等级
    private TextView fansNumView; //粉丝数
    private TextView favNumView; //关注数
    private TextView friendNumView; //好友数
    private LinearLayout fansLayout; //粉丝布局，点击弹出粉丝列表
    private LinearLayout friendLayout; //好友布局，点击弹出好友列表
    private LinearLayout focusLayout; //关注布局，点击弹出关注列表
    private LinearLayout homeLayout; //主页按钮
    private ImageView settingView; //设置
    private LinearLayout listTopLayout; //列表顶部
    private ContributionSimpleView contributionView; //贡献榜，点击跳转到贡献榜页面
    private LinearLayout costLayout; //消费记录布局，点击跳转到余额记录页面
    private ImageView bgImage; //背景图
    private ImageView topBgImage; //顶部背景图
    private TextView nameTopView;
    /**
     * Shared base height for the pull zoom of bgImage and topBgImage. The first pull sets it from
     * the image height, and it later drops to any smaller height seen, so both images scale
     * against the smaller one.
     */
    private float avatarScaleBase;
    private TextView costTipView; //消费提示文字，使用配置的余额名称
    private TextView haomaPreView; //靓号前面的文字，可配置
    private MyRecyclerView recyclerView;
    private FunctionHorView functionHorView; //功能列表上方的横向功能投放位
    private ArrayList<FunctionItem> functionList;//正常的功能列表
    private ArrayList<FunctionItem> functionTopList;//横向上方特殊的功能列表
    private PersonalFunctionManager functionAdapter; //功能列表显示的适配器
    private RankListLoader contributionLoader; //贡献榜列表加载类
    private String userId;
    private UserCache userCache; //本地用户基本信息
    private FunctionPageHelper personalDataLoader; //功能列表加载类
    private UserRemoteManager userInfoLoader; //用户信息加载类
    private PullableScrollView scrollView;
    private BindMobileTipView bindMobileTipView; //没有绑定过手机号时的提示条
    private OtoToggleView otoToggleView; //1v1开关
    private SwitchHelper oneToOneSwitcher;
    /**
     * Fallback used by bindUserInfo and applyOtoSwitch whenever a price is empty or null.
     */
    private String defaultPrice = "15"; //默认1v1价格
    /**
     * Set only by onOneToOneStatus when the switch is on. In bindUserInfo it overrides the price
     * read from the user cache.
     */
    private String localPrice; //本地保存的1v1价格
    private View topAlphaView;
    private View topAlphaLineView;
    /**
     * -1 means not measured yet. getTopScrollY fills it once both top views exist.
     */
    private float topScrollY = -1; //顶部栏出现所需的滑动距离

    /**
     * Needs the adapter, so it creates it first. With no cache, or a cache that needRefresh
     * reports stale, it only starts a request and draws nothing. The list is drawn later when
     * onFunctionsResult saves the result and calls this method again.
     */
    private void refreshFunctions() { //刷新列表
        initFunctionAdapter();
        PersonalFunCache personalFunCache = PersonalFunCache.getCache(getApplication());
        if (personalFunCache == null) {
            requestPersonalData();
            return;
        }
        if (personalFunCache.needRefresh()) {
            requestPersonalData();
            return;
        }
        // Refills the normal list from the cached lists. The horizontal strip is optional in the
        // layout, so it gets the top list only when it exists.
        functionAdapter.updateFunctions(functionList, personalFunCache.cacheFunctions);
        if (functionHorView != null) {
            functionHorView.setData(this, personalFunCache.cacheFunctions_top);
        }
    }

    /**
     * Gives the scroll distance at which the top bar appears: the top of the line view minus the
     * bottom of the alpha view. For example, 500 − 120 = 380. It is measured once and then reused.
     */
    private float getTopScrollY() {
        // Stays -1 if either view is missing from the layout, so later calls try again.
        if (topScrollY < 0) {
            if (topAlphaLineView != null && topAlphaView != null) {
                float y1 = DisplayUtil.getViewTopY(topAlphaLineView);
                float y2 = DisplayUtil.getViewBottomY(topAlphaView);
                topScrollY = y1 - y2;
            }
        }
        return topScrollY;
    }

    /**
     * Creates the adapter only once, so it is safe to call repeatedly. All setters must run before
     * initAdapters.
     */
    private void initFunctionAdapter() {
        if (functionList == null) {
            functionList = new ArrayList<>();
        }
        if (functionAdapter == null) {
            functionAdapter = new PersonalFunctionManager(this);
            functionAdapter.setModule(15);
            functionAdapter.setFunctionList(functionList);
            functionAdapter.setRecyclerView(recyclerView);
            // The adapter's top view is the app bar when the layout has one, otherwise
            // listTopLayout. If neither exists, no top view is set.
            if (appBarLayout == null) {
                if (listTopLayout != null) {
                    functionAdapter.setTopView(listTopLayout);
                }
            } else {
                functionAdapter.setTopView(appBarLayout);
            }

            functionAdapter.initAdapters();
        }
    }

    /**
     * Nothing is returned here. The contribution strip is filled only when onRankListResult
     * receives a ZhuBoTotalContribution event.
     */
    private void requestContribution() {
        if (contributionLoader == null) {
            contributionLoader = new RankListLoader(getApplication());
        }
        contributionLoader.loadAnchorPersonTotalContribution(0, 3, userId);
    }

    /**
     * Reuses one loader per activity. The list is handled in onFunctionsResult through a
     * PersonalFuncData event.
     */
    private void requestPersonalData() {
        if (personalDataLoader == null) {
            personalDataLoader = new FunctionPageHelper(getApplication());
        }
        personalDataLoader.loadFunctionList();
    }

    /**
     * Reuses one loader. The refreshed user is handled in onUserInfoResult through a
     * NotifyUserData event, which also ends the pull refresh.
     */
    private void requestUserInfo() {
        if (userInfoLoader == null) {
            userInfoLoader = new UserRemoteManager(getApplication());
        }
        userInfoLoader.refreshUserInfo();
    }

    /**
     * Does not request the function list directly. onUserInfoResult calls refreshFunctions once
     * the user info arrives.
     */
    private void refreshAll() {
        requestUserInfo();
        requestContribution();
    }

    /**
     * Some views, such as levelView, nameTopView and friendNumView, are null-checked because a
     * layout may omit them. avatarView, numberView, nameView, genderView, fansNumView and
     * favNumView are used without checks, so the layout must contain them.
     */
    private void bindUserInfo() { //把用户信息显示在界面
        if (userCache == null) {
            return;
        }
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        avatarView.setGuiZuLevel(userCache.guizhu);
        avatarView.setVipInfo(userCache.vip_util, userCache.viplevel);
        avatarView.setLanVLevel(userCache.pass3, false);
        numberView.setText(userCache.usernumber);
        nameView.setText(userCache.nickname);
        if (nameTopView != null) {
            nameTopView.setText(userCache.nickname);
        }
        genderView.setGender(userCache.gender);
        if (levelView != null) {
            levelView.setLevel(userCache.rank_id);
        }
        if (anchorLevelView != null) {
            anchorLevelView.setLevel(userCache.anchor_rank_id);
        }

        fansNumView.setText(userCache.fans_num);
        favNumView.setText(userCache.follow_num);
        if (friendNumView != null) {
            friendNumView.setText(userCache.haoyou_num);
        }

        // The price fallbacks below change the in-memory userCache only; nothing is saved here.
        // Example: localPrice null and otoprice "" gives a displayed price of "15".
        if (otoToggleView != null) {
            if (!StringUtil.isEmptyOrNull(localPrice)) { //如果本地价格不为空，就给用户信息的价格设置成本地价格
                userCache.otoprice = localPrice;
            }
            if (StringUtil.isEmptyOrNull(userCache.otoprice)) { //价格为空时使用默认价格
                userCache.otoprice = defaultPrice;
            }
            otoToggleView.setStatus(userCache.isotoon, userCache.otoprice);
        }

    }

    /**
     * Only hands the state and price to SwitchHelper. The toggle is redrawn in onOneToOneStatus
     * when a OneToOneData event arrives.
     */
    private void applyOtoSwitch(boolean ischecked, String price) { //设置1v1开关
        if (oneToOneSwitcher == null) {
            oneToOneSwitcher = new SwitchHelper(getApplication());
        }
        if (StringUtil.isEmptyOrNull(price)) { //价格为空时使用默认价格
            price = defaultPrice;
        }
        oneToOneSwitcher.saveOneToOne(this, ischecked, price);
    }

    /**
     * The bind-mobile tip is updated only while LaunchCheck still asks for it. Pressing close on
     * the tip calls closeShowBindMobTip.
     */
    @Override
    protected void onActivityReady() {
        super.onActivityReady();
        refreshAll();
        if (bindMobileTipView != null) {
            if (LaunchCheck.needShowBindMobTip(getApplication())) {
                bindMobileTipView.updateVisibility();
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) { //设置布局
        setContentView(R.layout.activity_personal_single);
    }

    /**
     * Views that a layout may lack are null-checked. fansLayout, focusLayout and pullLayout are
     * not checked, so they must exist. Every click goes to onClick below.
     */
    @Override
    protected void onInitListeners(Bundle savedInstanceState) { //事件监听
        super.onInitListeners(savedInstanceState);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (editView != null) {
            editView.setOnClickListener(this);
        }
        if (editExtraView != null) {
            editExtraView.setOnClickListener(this);
        }
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        if (backExtraView != null) {
            backExtraView.setOnClickListener(this);
        }
        if (extraTextView != null) {
            extraTextView.setOnClickListener(this);
        }
        if (infoLayout != null) {
            infoLayout.setOnClickListener(this);
        }
        if (homeLayout != null) {
            homeLayout.setOnClickListener(this);
        }
        if (friendLayout != null) {
            friendLayout.setOnClickListener(this);
        }
        if (settingView != null) {
            settingView.setOnClickListener(this);
        }
        if (scanView != null) {
            scanView.setOnClickListener(this);
        }

        fansLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }
        if (costLayout != null) {
            costLayout.setOnClickListener(this);
        }
        if (bindMobileTipView != null) {
            bindMobileTipView.setListener(new BindMobileTipView.TipListener() {
                @Override
                public void onBindClick() {
                    ActivityRegistry.createActivity("BINDMOBILEACTIVITY").navigate(PersonalSingleActivity.this, null);
                }

                @Override
                public void onCloseClick() {
                    LaunchCheck.closeShowBindMobTip(getApplication());
                }
            });
        }
        // Pull refresh reloads user info and contribution, as onActivityReady does.
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }

            // heightK is the current pull distance. Each image scales by (base + heightK) / base.
            // Example: base 300 and heightK 60 give 360 / 300 = 1.2.
            @Override
            public void onPull(float heightK) {
                super.onPull(heightK);
                if (bgImage != null) {
                    int height = bgImage.getHeight();
                    // A base of 0 would divide by zero, so the first pull takes the image's
                    // measured height.
                    if (avatarScaleBase == 0) {
                        avatarScaleBase = height;
                    } else if (avatarScaleBase > height) {
                        avatarScaleBase = height;
                    }
                    // Pivot Y at 0 keeps the top edge fixed, so the image grows downward and
                    // sideways from its horizontal centre.
                    bgImage.setPivotY(0);
                    bgImage.setPivotX(bgImage.getWidth() * 0.5f);
                    bgImage.setScaleY((avatarScaleBase + heightK) / avatarScaleBase);
                    bgImage.setScaleX((avatarScaleBase + heightK) / avatarScaleBase);
                }

                if (topBgImage != null) {
                    // Uses the same shared base as bgImage. When both images exist, the smaller
                    // height wins.
                    int height = topBgImage.getHeight();
                    if (avatarScaleBase == 0) {
                        avatarScaleBase = height;
                    } else if (avatarScaleBase > height) {
                        avatarScaleBase = height;
                    }
                    topBgImage.setPivotY(0);
                    topBgImage.setPivotX(topBgImage.getWidth() * 0.5f);
                    topBgImage.setScaleY((avatarScaleBase + heightK) / avatarScaleBase);
                    topBgImage.setScaleX((avatarScaleBase + heightK) / avatarScaleBase);
                }

            }
        });
        if (otoToggleView != null) {
            otoToggleView.setListener(new OtoToggleView.ToggleListener() {
                @Override
                public void onPriceClick() {
                    Intent intent = new Intent(PersonalSingleActivity.this, Edit1v1priceActivity.class);
                    // Request code 8 is the one onActivityResult checks for to read back the new
                    // price.
                    startActivityForResult(intent, 8);
                }

                @Override
                public void onToggle(boolean ischecked, String price) {
                    applyOtoSwitch(ischecked, price);
                }
            });
        }
        if (topAlphaView != null) {
            if (scrollView != null) {
                // Runs only when the layout has both the alpha top bar and the scroll view.
                scrollView.setOnScrollListener(new PullableScrollView.OnScrollListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) { //滑动超过距离时显示顶部栏
                        super.onScrollChanged(l, t, oldl, oldt);
                        // Compares against the field directly. While it is still -1, any offset of
                        // 0 or more counts as past the threshold.
                        if (t >= topScrollY) {
                            topAlphaView.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE keeps the bar's space in the layout, so hiding it does not
                            // shift the content.
                            topAlphaView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Expects the cache singleton to return a non-null user here, since userid is read from it
        // without a check. bindUserInfo needs the views from onFindView already set.
        userCache = UserCache.getInstance().getCache();
        userId = userCache.userid;
        bindUserInfo();
        refreshFunctions();
    }

    /**
     * Opens the user info page for the current userId, the same target as the home button in
     * onClick.
     */
    public void goUserInfoActivity(View view) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        ActivityRegistry.createActivity("USERINFOACTIVITY").navigate(this, intent);
    }

    /**
     * Reacts only to request 8 with RESULT_OK and a non-empty PRICE extra. A new price also
     * switches 1v1 on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 8) {
                String price = data.getStringExtra("PRICE");
                if (!StringUtil.isEmptyOrNull(price)) {
                    applyOtoSwitch(true, price);
                }
            }
        }
    }

    /**
     * Routes clicks by view id. Unknown ids fall to default and do nothing beyond the base class
     * handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.avatarView://跳转到认证页
                Intent lanIntent = new Intent();
                // pass3 is passed on unchanged as the authentication page's extra.
                lanIntent.putExtra("pass3", userCache.pass3);
                ActivityRegistry.createActivity("LANVAUTHACTIVITY").navigate(PersonalSingleActivity.this, lanIntent);
                break;
            case R.id.iv_scan: //跳转到扫一扫 页
                ActivityRegistry.createActivity("QRSCANACTIVITY").navigate(this, null);
                break;
            case R.id.iv_edit: //编辑 资料 点击可以跳转到 编辑 个人信息页
            case R.id.iv_edit_extra:
            case R.id.infoRL:
                ActivityRegistry.createActivity("EDITINFOACTIVITY").navigate(this, null);
                break;
            case R.id.contributionView: //贡献榜，点击跳转到贡献榜页面
                // Returns before navigating if the user cache was never loaded.
                if (userCache == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERCONTRIBUTIONACTIVITY").navigate(PersonalSingleActivity.this, intent);
                break;
            case R.id.costLL: //点击消费记录布局，跳转到余额记录页面
                Intent balanceRecordIntent = new Intent();
                // RECORDRECEIVEINDEX 1 selects the page's tab by index; its meaning is defined by
                // the target page.
                balanceRecordIntent.putExtra("RECORDRECEIVEINDEX", 1);
                ActivityRegistry.createActivity("BALANCERECORDACTIVITY").navigate(this, balanceRecordIntent);
                break;
            case R.id.fansLL: // 粉丝布局，点击弹出粉丝列表  0：粉丝,-1:好友,1:关注
                Intent fansIntent = new Intent();
                fansIntent.putExtra("USERID", userId);
                fansIntent.putExtra("ROOMNUMBER", userCache.usernumber);
                fansIntent.putExtra("NICKNAME", userCache.nickname);
                fansIntent.putExtra("FRIENDINDEX", 0);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").navigate(this, fansIntent);
                break;
            case R.id.focusLL: //关注布局，点击弹出关注列表 0：粉丝,-1:好友,1:关注
                Intent followIntent = new Intent();
                followIntent.putExtra("USERID", userId);
                followIntent.putExtra("ROOMNUMBER", userCache.usernumber);
                followIntent.putExtra("NICKNAME", userCache.nickname);
                followIntent.putExtra("FRIENDINDEX", 1);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").navigate(this, followIntent);
                break;
            case R.id.friendLL: //好友布局，点击弹出好友列表 0：粉丝,-1:好友,1:关注
                Intent friendIntent = new Intent();
                friendIntent.putExtra("USERID", userId);
                friendIntent.putExtra("ROOMNUMBER", userCache.usernumber);
                friendIntent.putExtra("NICKNAME", userCache.nickname);
                friendIntent.putExtra("FRIENDINDEX", -1);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").navigate(this, friendIntent);
                break;
            case R.id.homeLL: //主页按钮
                // Same navigation as goUserInfoActivity.
                Intent homeIntent = new Intent();
                homeIntent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERINFOACTIVITY").navigate(this, homeIntent);
                break;
            case R.id.iv_setting://设置
                ActivityRegistry.createActivity("SETTINGACTIVITY").navigate(this, null);
                break;
            // Both back buttons, the normal one and the extra one, close the page.
            case R.id.iv_back:
            case R.id.iv_back_extra:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers after super.onCreate. The subscribers below stay active until onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event reaches the handlers after the loader and adapter are
        // cleared.
        EventBus.getDefault().unregister(this);
        if (personalDataLoader != null) {
            personalDataLoader = null;
        }
        if (functionAdapter != null) {
            functionAdapter = null;
        }
        super.onDestroy();
    }


    /**
     * Runs on the main thread because it touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionsResult(PersonalFuncData data) {
        // An empty list and empty top list keep the old cache. The list is still redrawn from
        // whatever cache exists, without requesting again.
        if (!ListUtil.isEmptyOrNull(data.list) || !ListUtil.isEmptyOrNull(data.list_top)) {// 结果为空时不覆盖以前保存的缓存
            PersonalFunCache personalFunCache = PersonalFunCache.getCache(getApplication());
            if (personalFunCache == null) {
                personalFunCache = new PersonalFunCache();
            }
            // Both lists are replaced together, so a result with items only in list leaves the
            // cached top list empty as well.
            personalFunCache.cacheFunctions = data.list;
            personalFunCache.cacheFunctions_top = data.list_top;

            // The fresh timestamp is what the next needRefresh check in refreshFunctions reads.
            personalFunCache.cacheTime = DateUtil.getCurrentMS();
            PersonalFunCache.saveCache(getApplication(), personalFunCache);
            refreshFunctions();
        } else {
            // The adapter may not exist yet on this path, so it is created before use.
            initFunctionAdapter();
            PersonalFunCache oldCache = PersonalFunCache.getCache(getApplication());
            if (oldCache != null) {
                functionAdapter.updateFunctions(functionList, oldCache.cacheFunctions);
                if (functionHorView != null) {
                    functionHorView.setData(this, oldCache.cacheFunctions_top);
                }
            }
        }
    }

    /**
     * Tags 0 and 2 open the shop on the tab with the same index. Any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDaoJuToShop(DaoJuToVipEvent event) {
        if (event.tag == 0) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 0);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").navigate(this, intent);
        } else if (event.tag == 2) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 2);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").navigate(this, intent);
        }

    }

    /**
     * Only tag 1 opens the shop, on tab 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyZuoJiaToZuoJia(MyZuoJiaToZuoJiaEvent event) {
        if (event.tag == 1) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 1);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").navigate(this, intent);
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    /**
     * Saves the new state to the user cache. The price is always written to otoprice, but
     * localPrice changes only when the switch is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData data) {
        userCache.isotoon = data.isOn;
        if (userCache.isotoon) {
            localPrice = data.price;
        }
        userCache.otoprice = data.price;
        UserCache.getInstance().saveCache(userCache);
        if (otoToggleView != null) {
            // Shows localPrice, not otoprice. After switching off, the toggle keeps the last
            // on-price (null if none yet).
            otoToggleView.setStatus(userCache.isotoon, localPrice);
        }
        // Used without a null check. afterOnCreate's refreshFunctions creates the adapter before
        // any event can use it.
        functionAdapter.refresh();
    }

    /**
     * Lets other screens set the 1v1 state through the same path as the toggle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoNeedToggle(OtoStatusNeedToggleData data) {
        applyOtoSwitch(data.ison, data.price);
    }

    /**
     * Drops results that arrive while the page is not in the foreground or when the layout has no
     * contribution strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution data) {
        if (contributionView == null) {
            return;
        }
        if (!isForeground) {
            return;
        }
        contributionView.setData(data.list);
    }

    /**
     * Tag 0 closes this page; other tags do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToDynamic(TaskToDynamicEvent event) {
        if (event.tag == 0) {
            finish();
        }

    }

    /**
     * Tag 0 closes this page, as in onTaskToDynamic.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        if (event.tag == 0) {
            finish();
        }

    }

    /**
     * Replaces the user object but not userId, which stays the id read in afterOnCreate. Ends the
     * pull animation before rebinding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData data) {
        userCache = data.userCache;
        pullLayout.finishRefresh();
        bindUserInfo();
        refreshFunctions();
    }

    /**
     * Ids a layout does not define come back null, which is why the other methods null-check the
     * optional views.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        editView = (ImageView) findViewById(R.id.iv_edit);
        editExtraView = (ImageView) findViewById(R.id.iv_edit_extra);
        infoLayout = (RelativeLayout) findViewById(R.id.infoRL);
        settingView = (ImageView) findViewById(R.id.iv_setting);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        listTopLayout = (LinearLayout) findViewById(R.id.list_top_LL);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        numberView = (TextView) findViewById(R.id.tv_number);
        nameView = (TextView) findViewById(R.id.tv_name);
        genderView = (GenderView) findViewById(R.id.iv_gender);
        levelView = (LevelView) findViewById(R.id.levelView);
        anchorLevelView = (LevelView) findViewById(R.id.levelViewAnchor);
        contributionView = (ContributionSimpleView) findViewById(R.id.contributionView);
        costTipView = (TextView) findViewById(R.id.tv_costtip);

        favNumView = (TextView) findViewById(R.id.tv_favnum);
        fansNumView = (TextView) findViewById(R.id.tv_fannum);
        friendNumView = (TextView) findViewById(R.id.tv_friendnum);
        fansLayout = (LinearLayout) findViewById(R.id.fansLL);
        focusLayout = (LinearLayout) findViewById(R.id.focusLL);
        homeLayout = (LinearLayout) findViewById(R.id.homeLL);
        friendLayout = (LinearLayout) findViewById(R.id.friendLL);
        costLayout = (LinearLayout) findViewById(R.id.costLL);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        topBgImage = (ImageView) findViewById(R.id.iv_top_bg);

        haomaPreView = (TextView) findViewById(R.id.tv_haomapre);
        functionHorView = (FunctionHorView) findViewById(R.id.functionHorView);
        scrollView = (PullableScrollView) findViewById(R.id.personal_scrollview);
        bindMobileTipView = (BindMobileTipView) findViewById(R.id.bindMobileTip);
        otoToggleView = (OtoToggleView) findViewById(R.id.otoTogView);
        backView = (ImageView) findViewById(R.id.iv_back);
        backExtraView = (ImageView) findViewById(R.id.iv_back_extra);
        scanView = (ImageView) findViewById(R.id.iv_scan);
        nameTopView = (TextView) findViewById(R.id.tv_name_top);
        topAlphaView = findViewById(R.id.v_top_alpha);
        topAlphaLineView = findViewById(R.id.v_top_alpha_line);
    }

    /**
     * TxtCache is used without a null check to fill the configurable balance and number labels
     * into the format strings.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        String string = getResources().getString(R.string.user_cost_txt);
        TxtCache cache = TxtCache.getCache(getApplication());
        if (costTipView != null) {
            costTipView.setText(String.format(string, cache.balance_name));
        }
        if (haomaPreView != null) {
            haomaPreView.setText(String.format(getResources().getString(R.string.user_haoma_pre), cache.usernumber_name));
        }
        // Header and footer are off and pulling the footer is disabled. Only the pull-zoom in
        // onPull and the refresh callback remain.
        pullLayout.setNeedHeader(false);
        pullLayout.setNeedFooter(false);
        // The scroll view is pulled when the layout has one; otherwise the recycler view is.
        if (scrollView != null) {
            pullLayout.setPullableView(scrollView);
        } else {
            pullLayout.setPullableView(recyclerView);
        }
        pullLayout.setCanPullFoot(false);
    }

    /**
     * Measures topScrollY once layout is done, because the view positions are only valid then.
     */
    @Override
    protected void onLayoutFinished() {
        super.onLayoutFinished();
        getTopScrollY();
    }


}
