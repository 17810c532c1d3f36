/*
 * Runs the personal profile tab: it shows the signed-in user's cached profile, counters, level
 * badges, contribution ranking, function lists and a one-to-one call switch, with a bottom tab
 * bar. Each time the screen is shown, and on pull-to-refresh, it asks for fresh user info and
 * contribution data. EventBus handlers on the main thread take in user info, function lists,
 * rankings, one-to-one status, unread counts and navigation events, and push them into the views
 * and the user and function caches. The function list is served from PersonalFunCache until that
 * cache reports it needs refreshing, and only then is it requested again. The subscription is
 * registered in onCreate and dropped in onDestroy.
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
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.LaunchCheck;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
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
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.number.NumTextView;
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
 * Implements the app bar offset listener so that pull-to-refresh is allowed only while the bar is
 * fully expanded. Most view fields are null-checked before use, so the layout may leave them out.
 * pullLayout, avatarView, numberText and nameText are used without checks, so they must exist.
 */
public class PersonalActivity extends BaseMainNoTitleActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Two bottom bar types are supported. Every call that reaches the bar is made on whichever of
     * the two is present.
     */
    private MainBottomView mainBottom;
    private MainBottomView_B mainBottomB;
    private ImageView editImage;
    private ImageView editExtraImage;
    private TextView tipText;
    private RelativeLayout infoLayout;
    private ImageView settingIcon;
    private AppBarLayout appBarLayout;
    private LinearLayout listTopLayout;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private AvatarView avatarView;
    private TextView numberText;
    private TextView nameText;
    private TextView topNameText;

    private View topAlphaView;
    private View topAlphaLineView;

    private GenderView genderView;
    private LevelView levelView;

    private LevelView anchorLevelView;
    private ContributionSimpleView contributionView;
    private TextView costTipText;
    private NumTextView costText;
    private TextView photoNumText;
    private TextView videoNumText;
    private TextView favNumText;
    private TextView fanNumText;
    private TextView friendNumText;
    private LinearLayout fansLayout;
    private LinearLayout focusLayout;
    private LinearLayout homeLayout;
    private LinearLayout friendLayout;
    private LinearLayout costLayout;
    private LinearLayout photoLayout;
    private LinearLayout videoLayout;

    private ImageView bgImage;
    /**
     * Reference height for the pull zoom, shared by both background images. Zero means it has not
     * been measured yet; after that it only ever shrinks.
     */
    private float baseHeight;
    private ImageView topBgImage;
    private TextView haomaPreText;

    private FunctionHorView functionHorView;
    private PullableScrollView scrollView;
    /**
     * Negative means not yet computed. getScrollThreshold fills it in, and the scroll listener
     * reads the field directly.
     */
    private float scrollThreshold = -1;
    private BindMobileTipView bindMobileTip;

    private OtoToggleView otoToggleView;
    private TextView copyText;

    @Override
    protected void onShow() {
        super.onShow();
        MessageManager.postUnreadQuery();
        refreshAll();

        if (bindMobileTip != null) {
            boolean need = LaunchCheck.needShowBindMobTip(getApplication());
            if (need) {
                bindMobileTip.updateVisibility();
            }
        }
    }

    /**
     * Makes sure the function adapter exists before anything is pushed into it. A missing or stale
     * cache triggers a network request. Otherwise the cached main and top lists go straight into
     * the adapter and the horizontal view. After a request, onFunctionsResult stores the reply and
     * calls back here to decide again.
     */
    private void refreshFunctions() {
        initFunctionAdapter();
        PersonalFunCache cache = PersonalFunCache.getCache(getApplication());
        if (cache == null) {
            requestFunctions();
        } else {
            if (cache.needRefresh()) {
                requestFunctions();
            } else {
                personalAdapter.updateFunctions(functionItems, cache.cacheFunctions);
                if (functionHorView != null) {
                    functionHorView.setData(this, cache.cacheFunctions_top);
                }
            }
        }

    }

    /**
     * Computes the threshold only while it is still negative, so a result is kept for the life of
     * the screen. The threshold is the gap from the bottom of the overlay to the top of the line
     * view. For example, a line top at 600px and an overlay bottom at 150px give 450, so the
     * overlay appears once scrollY reaches 450. If either view is missing the field stays -1.
     */
    private float getScrollThreshold() {
        if (scrollThreshold < 0) {
            if (topAlphaLineView != null && topAlphaView != null) {
                float topLineTopY = DisplayUtil.getViewTopY(topAlphaLineView);
                float bgBottomY = DisplayUtil.getViewBottomY(topAlphaView);
                scrollThreshold = topLineTopY - bgBottomY;
            }
        }
        return scrollThreshold;
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        // Every tappable view is wired to this activity, and onClick then dispatches on the view
        // id.
        super.initListeners(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.setListeners();
        }
        if (mainBottomB != null) {
            mainBottomB.setListeners();
        }

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (editImage != null) {
            editImage.setOnClickListener(this);
        }
        if (editExtraImage != null) {
            editExtraImage.setOnClickListener(this);
        }
        if (tipText != null) {
            tipText.setOnClickListener(this);
        }
        if (infoLayout != null) {
            infoLayout.setOnClickListener(this);
        }
        //主页直接跳转到个人资料界面
        if (homeLayout != null) {
            homeLayout.setOnClickListener(this);
        }
        if (friendLayout != null) {
            friendLayout.setOnClickListener(this);
        }
        if (settingIcon != null) {
            settingIcon.setOnClickListener(this);
        }
        if (fansLayout != null) {
            fansLayout.setOnClickListener(this);
        }
        if (focusLayout != null) {
            focusLayout.setOnClickListener(this);
        }
        if (contributionView != null) {
            contributionView.setOnClickListener(this);
        }
        if (costLayout != null) {
            costLayout.setOnClickListener(this);
        }
        if (photoLayout != null) {
            photoLayout.setOnClickListener(this);
        }
        if (videoLayout != null) {
            videoLayout.setOnClickListener(this);
        }

        if (bindMobileTip != null) {
            // Binding opens the registry's bind-mobile screen. Closing records the dismissal
            // through LaunchCheck, the same helper onShow asks before updating the tip.
            bindMobileTip.setListener(new BindMobileTipView.TipListener() {
                @Override
                public void onBindClick() {
                    ActivityRegistry.createActivity("BINDMOBILEACTIVITY").launch(PersonalActivity.this, null);
                }

                @Override
                public void onCloseClick() {
                    LaunchCheck.closeShowBindMobTip(getApplication());
                }
            });
        }
        // A pull refresh runs the same requests as onShow. The spinner is stopped in
        // onUserInfoResult, so it ends when user info arrives.
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }

            @Override
            public void onPull(float dist) {
                super.onPull(dist);
                if (bgImage != null) {
                    int hei = bgImage.getHeight();
                    // Scale transforms do not change getHeight, so the reading stays the layout
                    // height. The smaller of the heights seen for either image is kept as the
                    // base.
                    if (baseHeight == 0) {
                        baseHeight = hei;
                    } else if (baseHeight > hei) {
                        baseHeight = hei;
                    }
                    bgImage.setPivotY(0);
                    bgImage.setPivotX((float) bgImage.getWidth() * 0.5f);
                    bgImage.setScaleY((baseHeight + dist) / baseHeight);
                    bgImage.setScaleX((baseHeight + dist) / baseHeight);
                }
                if (topBgImage != null) {
                    int hei = topBgImage.getHeight();
                    if (baseHeight == 0) {
                        baseHeight = hei;
                    } else if (baseHeight > hei) {
                        baseHeight = hei;
                    }
                    topBgImage.setPivotY(0);
                    topBgImage.setPivotX((float) topBgImage.getWidth() * 0.5f);
                    topBgImage.setScaleY((baseHeight + dist) / baseHeight);
                    topBgImage.setScaleX((baseHeight + dist) / baseHeight);
                }
            }
        });

        if (otoToggleView != null) {
            otoToggleView.setListener(new OtoToggleView.ToggleListener() {
                @Override
                public void onToggle(boolean ischeckd, String price) {
                    updateOtoSwitch(ischeckd, price);
                }

                @Override
                public void onPriceClick() {
                    Intent intent = new Intent(PersonalActivity.this, Edit1v1priceActivity.class);
                    startActivityForResult(intent, 8);
                }
            });
        }

        if (topAlphaView != null && scrollView != null) {
            scrollView.setOnScrollListener(new PullableScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                    // Shows the top overlay once the scroll reaches the threshold. INVISIBLE keeps
                    // the overlay's layout space, so hiding it does not shift other views.
                    if (scrollY >= scrollThreshold) {
                        topAlphaView.setVisibility(View.VISIBLE);
                    } else {
                        topAlphaView.setVisibility(View.INVISIBLE);

                    }
                }
            });
        }
        if (copyText != null) {
            copyText.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
        userId = userCache.userid;
        bindUserInfo();
        refreshFunctions();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottom = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomB = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        editImage = (ImageView) findViewById(R.id.iv_edit);
        editExtraImage = (ImageView) findViewById(R.id.iv_edit_extra);
        infoLayout = (RelativeLayout) findViewById(R.id.infoRL);
        settingIcon = (ImageView) findViewById(R.id.iv_setting);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        listTopLayout = (LinearLayout) findViewById(R.id.list_top_LL);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);

        avatarView = (AvatarView) findViewById(R.id.avatarView);
        numberText = (TextView) findViewById(R.id.tv_number);
        nameText = (TextView) findViewById(R.id.tv_name);
        topNameText = (TextView) findViewById(R.id.tv_name_top);
        topAlphaView = findViewById(R.id.v_top_alpha);
        topAlphaLineView = findViewById(R.id.v_top_alpha_line);
        genderView = (GenderView) findViewById(R.id.iv_gender);
        levelView = (LevelView) findViewById(R.id.levelView);

        anchorLevelView = (LevelView) findViewById(R.id.levelViewAnchor);
        contributionView = (ContributionSimpleView) findViewById(R.id.contributionView);
        costTipText = (TextView) findViewById(R.id.tv_costtip);
        costText = (NumTextView) findViewById(R.id.tv_cost);
        favNumText = (TextView) findViewById(R.id.tv_favnum);
        fanNumText = (TextView) findViewById(R.id.tv_fannum);
        friendNumText = (TextView) findViewById(R.id.tv_friendnum);
        fansLayout = (LinearLayout) findViewById(R.id.fansLL);
        focusLayout = (LinearLayout) findViewById(R.id.focusLL);
        homeLayout = (LinearLayout) findViewById(R.id.homeLL);
        friendLayout = (LinearLayout) findViewById(R.id.friendLL);
        costLayout = (LinearLayout) findViewById(R.id.costLL);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        topBgImage = (ImageView) findViewById(R.id.iv_top_bg);
        haomaPreText = (TextView) findViewById(R.id.tv_haomapre);
        functionHorView = (FunctionHorView) findViewById(R.id.functionHorView);
        scrollView = (PullableScrollView) findViewById(R.id.personal_scrollview);
        bindMobileTip = (BindMobileTipView) findViewById(R.id.bindMobileTip);
        otoToggleView = (OtoToggleView) findViewById(R.id.otoTogView);
        photoNumText = (TextView) findViewById(R.id.tv_photo_num);
        videoNumText = (TextView) findViewById(R.id.tv_video_num);
        photoLayout = (LinearLayout) findViewById(R.id.photoLL);
        videoLayout = (LinearLayout) findViewById(R.id.videoLL);
        copyText = (TextView) findViewById(R.id.tv_copy);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.init(getApplication(), this);
            mainBottom.setCurrentTab(3);
        }

        if (mainBottomB != null) {
            mainBottomB.init(getApplication(), this);
            mainBottomB.setCurrentTab(3);
        }
        // The cost tip and the number prefix are format strings filled with display names from
        // TxtCache.
        String costTip = getResources().getString(R.string.user_cost_txt);
        TxtCache txtCache = TxtCache.getCache(getApplication());

        if (costTipText != null) {
            costTipText.setText(String.format(costTip, txtCache.balance_name));
        }
        if (haomaPreText != null) {
            String haomaPre = getResources().getString(R.string.user_haoma_pre);
            haomaPreText.setText(String.format(haomaPre, txtCache.usernumber_name));
        }
        // Header and footer are both turned off and footer pulling is disabled, so pulling only
        // zooms the images and triggers a refresh. The scroll view is preferred as the pullable
        // view, and the recycler view is used when the scroll view is absent.
        pullLayout.setNeedHeader(false);
        pullLayout.setNeedFooter(false);
        if (scrollView != null) {
            pullLayout.setPullableView(scrollView);
        } else {
            pullLayout.setPullableView(recyclerView);
        }
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        getScrollThreshold();
    }

    /**
     * Opens the user-info screen for the current userId, the same as tapping homeLL.
     */
    public void goUserInfoActivity(View view) {
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        ActivityRegistry.createActivity("USERINFOACTIVITY").launch(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                String price = data.getStringExtra("PRICE");
                if (!StringUtil.isEmptyOrNull(price)) {
                    updateOtoSwitch(true, price);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_edit_extra:
            case R.id.iv_edit:
            case R.id.infoRL:
                ActivityRegistry.createActivity("EDITINFOACTIVITY").launch(this, null);
                break;
            case R.id.iv_setting:
                ActivityRegistry.createActivity("SETTINGACTIVITY").launch(this, null);
                break;
            case R.id.contributionView:
                // Nothing is launched until a user cache has been loaded.
                if (userCache == null) {
                    return;
                }

                intent = new Intent();
                intent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERCONTRIBUTIONACTIVITY").launch(this, intent);
                break;
            case R.id.fansLL:
                intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("ROOMNUMBER", userCache.usernumber);
                intent.putExtra("NICKNAME", userCache.nickname);
                // FRIENDINDEX picks the list that opens: 0 for fansLL, 1 for focusLL and -1 for
                // friendLL. All three also pass the user's number and nickname.
                intent.putExtra("FRIENDINDEX", 0);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(this, intent);
                break;
            case R.id.focusLL:
                intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("ROOMNUMBER", userCache.usernumber);
                intent.putExtra("NICKNAME", userCache.nickname);
                intent.putExtra("FRIENDINDEX", 1);

                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(this, intent);
                break;
            case R.id.friendLL:
                intent = new Intent();
                intent.putExtra("USERID", userId);
                intent.putExtra("ROOMNUMBER", userCache.usernumber);
                intent.putExtra("NICKNAME", userCache.nickname);
                intent.putExtra("FRIENDINDEX", -1);

                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(this, intent);
                break;
            case R.id.homeLL: // 点击 主页 要进入个人资料界面
                intent = new Intent();
                intent.putExtra("USERID", userId);
                ActivityRegistry.createActivity("USERINFOACTIVITY").launch(this, intent);
                break;
            case R.id.costLL:
                intent = new Intent();
                // Opens the balance record screen with RECORDRECEIVEINDEX 1.
                intent.putExtra("RECORDRECEIVEINDEX", 1);
                ActivityRegistry.createActivity("BALANCERECORDACTIVITY").launch(this, intent);
                break;
            case R.id.photoLL:
                intent = new Intent();
                // photoLL and videoLL open the same dynamic screen, with MODE 5 and 6
                // respectively.
                intent.putExtra("MODE", 5);
                ActivityRegistry.createActivity("MYDYNAMICACTIVITY").launch(this, intent);
                break;
            case R.id.videoLL:
                intent = new Intent();
                intent.putExtra("MODE", 6);
                ActivityRegistry.createActivity("MYDYNAMICACTIVITY").launch(this, intent);
                break;
            case R.id.tv_copy:

                // Copies whatever numberText shows, which bindUserInfo sets to the user number,
                // and confirms with a toast.
                String copytxt = numberText.getText().toString();
                StringUtil.copyToClipBoard(this, copytxt);
                showToastShort("已复制" + copytxt);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with unregistration in onDestroy. Events therefore arrive even
        // while the screen is in the background, which is why onRankListResult checks
        // isForeground.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before teardown so that no handler runs on a destroyed activity. The
        // presenter and adapter references are then dropped.
        EventBus.getDefault().unregister(this);
        if (personalPresenter != null) {
            personalPresenter = null;
        }
        if (personalAdapter != null) {
            personalAdapter = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFunctionsResult(PersonalFuncData event) {
        // The cache is written only when at least one list is non-empty, so an empty reply never
        // replaces stored functions. After a write, refreshFunctions decides again from the cache
        // whether to request.
        if (!ListUtil.isEmptyOrNull(event.list) || !ListUtil.isEmptyOrNull(event.list_top)) {
            PersonalFunCache cache = PersonalFunCache.getCache(getApplication());
            // When no cache is stored yet, a new one is created to hold this reply.
            if (cache == null) {
                cache = new PersonalFunCache();
            }
            cache.cacheFunctions = event.list;
            cache.cacheFunctions_top = event.list_top;
            // Stamps the write time in milliseconds. This is the cache that refreshFunctions
            // consults through needRefresh.
            cache.cacheTime = DateUtil.getCurrentMS();
            PersonalFunCache.saveCache(getApplication(), cache);
            refreshFunctions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDaoJuToShop(DaoJuToVipEvent event) {
        Intent intent;
        if (event.tag == 0) {
            intent = new Intent();
            intent.putExtra("SHOPINDEX", 0);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").launch(this, intent);
        } else if (event.tag == 2) {
            intent = new Intent();
            intent.putExtra("SHOPINDEX", 2);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").launch(this, intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyZuoJiaToZuoJia(MyZuoJiaToZuoJiaEvent event) {
        if (event.tag == 1) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 1);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").launch(this, intent);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData data) {
        userCache.isotoon = data.isOn;
        if (userCache.isotoon) {
            userOtoPrice = data.price;
        }
        userCache.otoprice = data.price;
        UserCache.getInstance().saveCache(userCache);
        if (otoToggleView != null) {
            otoToggleView.setStatus(userCache.isotoon, userOtoPrice);
        }
        personalAdapter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoNeedToggle(OtoStatusNeedToggleData data) {
        updateOtoSwitch(data.ison, data.price);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankListResult(ZhuBoTotalContribution data) {
        // Returns early when there is no contribution view to fill.
        if (contributionView == null) {
            return;
        }
        if (!isForeground) { // 如果在后台了，那么就不显示了
            return;
        }
        contributionView.setData(data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToDynamic(TaskToDynamicEvent event) {
        if (event.tag == 0) {
            if (mainBottom != null) {
                mainBottom.switchTab(2, null);
            }
            if (mainBottomB != null) {
                mainBottomB.switchTab(2, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskToLive(TaskToLiveEvent event) {
        // Tag 0 switches both bottom bars to tab index 0.
        if (event.tag == 0) {
            if (mainBottom != null) {
                mainBottom.switchTab(0, null);
            }
            if (mainBottomB != null) {
                mainBottomB.switchTab(0, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (mainBottom != null) {
            mainBottom.setMsgUnRead(data.unread);
        }
        if (mainBottomB != null) {
            mainBottomB.setMsgUnRead(data.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(NotifyUserData data) {
        // Replaces the held user with the fresh one and ends any running pull refresh. It then
        // rebinds the views and re-checks the function cache.
        userCache = data.userCache;
        pullLayout.finishRefresh();
        bindUserInfo();
        refreshFunctions();
    }

    /**
     * Builds the adapter only once. The activity and the adapter share the same functionItems list
     * object, which is also what refreshFunctions hands to updateFunctions. The app bar is
     * preferred as the top view, and listTopLayout is the fallback.
     */
    private void initFunctionAdapter() {
        if (functionItems == null) {
            functionItems = new ArrayList<FunctionItem>();
        }
        if (personalAdapter == null) {
            personalAdapter = new PersonalFunctionManager(this);
            personalAdapter.setModule(15);
            personalAdapter.setFunctionList(functionItems);
            personalAdapter.setRecyclerView(recyclerView);
            if (appBarLayout == null) {
                if (listTopLayout != null) {
                    personalAdapter.setTopView(listTopLayout);
                }
            } else {
                personalAdapter.setTopView(appBarLayout);
            }
            personalAdapter.initAdapters();
        }
    }

    private void loadUserDynamics() {
        // Creates the loader on first use. The ranking shown by contributionView is set in
        // onRankListResult from ZhuBoTotalContribution events.
        if (listPresenter == null) {
            listPresenter = new RankListLoader(getApplication());
        }
        listPresenter.loadAnchorPersonTotalContribution(0, 3, userId);
    }

    private void requestFunctions() {
        // The helper is created lazily and reused for later requests. The list reaches the screen
        // through onFunctionsResult.
        if (personalPresenter == null) {
            personalPresenter = new FunctionPageHelper(getApplication());
        }
        personalPresenter.loadFunctionList();
    }

    private void requestUserInfo() {
        // The remote manager is created lazily. The refreshed user is applied in onUserInfoResult.
        if (userPresenter == null) {
            userPresenter = new UserRemoteManager(getApplication());
        }
        userPresenter.refreshUserInfo();
    }

    /**
     * Shared by onShow and pull-to-refresh. It does not request functions, because those are
     * re-checked after user info comes back.
     */
    private void refreshAll() {
        requestUserInfo();
        loadUserDynamics();
    }

    private void bindUserInfo() {
        // Without a user there is nothing to show. Past this check, avatarView, numberText and
        // nameText are used without null checks.
        if (userCache == null) {
            return;
        }
        // The avatar update time is part of the URL, so a changed avatar produces a new address.
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        avatarView.setGuiZuLevel(userCache.guizhu);
        avatarView.setVipInfo(userCache.vip_util, userCache.viplevel);
        avatarView.setLanVLevel(userCache.pass3, false);
        numberText.setText(userCache.usernumber);
        nameText.setText(userCache.nickname);
        if (topNameText != null) {
            topNameText.setText(userCache.nickname);
        }
        if (genderView != null) {
            genderView.setGender(userCache.gender);
        }
        if (levelView != null) {
            levelView.setLevel(userCache.rank_id);
        }
        if (anchorLevelView != null) {
            anchorLevelView.setLevel(userCache.anchor_rank_id);
        }
        if (fanNumText != null) {
            fanNumText.setText(userCache.fans_num);
        }
        if (favNumText != null) {
            favNumText.setText(userCache.follow_num);
        }
        if (friendNumText != null) {
            friendNumText.setText(userCache.haoyou_num);
        }
        if (videoNumText != null) {
            videoNumText.setText(userCache.getVideo_num());
        }
        if (photoNumText != null) {
            photoNumText.setText(userCache.getPhoto_num());
        }
        if (costText != null) {
            costText.setWanText(userCache.total_send_gift);
        }
        if (otoToggleView != null) {
            // Price precedence is the last price seen with the switch on, then the cached price,
            // then defaultOtoPrice. For example, with userOtoPrice null and an empty cached price,
            // "15" is shown and written into the in-memory cache but not saved.
            if (!StringUtil.isEmptyOrNull(userOtoPrice)) {
                userCache.otoprice = userOtoPrice;
            }
            if (StringUtil.isEmptyOrNull(userCache.otoprice)) {
                userCache.otoprice = defaultOtoPrice;
            }
            otoToggleView.setStatus(userCache.isotoon, userCache.otoprice);
        }
    }

    private SwitchHelper switchHelper;
    /**
     * Remembers the price from the most recent status event that reported the switch on.
     */
    private String userOtoPrice;
    private String userId;

    private UserCache userCache;
    private UserRemoteManager userPresenter;
    private RankListLoader listPresenter;
    private ArrayList<FunctionItem> functionItems;
    private FunctionPageHelper personalPresenter;
    private ArrayList<FunctionItem> topFunctionItems;
    private PersonalFunctionManager personalAdapter;
    /**
     * Fallback used whenever a price is empty, both for display and when saving.
     */
    private String defaultOtoPrice="15";

    /**
     * Creates the helper on first use. An empty or null price is replaced by the default, so a
     * null price saves as "15".
     */
    private void updateOtoSwitch(boolean isOn, String price) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        String finalPrice = StringUtil.isEmptyOrNull(price) ? defaultOtoPrice : price;
        switchHelper.saveOneToOne(PersonalActivity.this, isOn, finalPrice);
    }

}
