/*
 * Shows the users offering one skill type under an app bar header with a cover image, and lets the
 * viewer sort, filter by gender and other parameters, or restrict results to the current city. The
 * skill type, name and cover come from the intent. SkillUserApi fetches pages using
 * SkillFilterParams, and results arrive as a SkillFilterListData event that listManager merges
 * into userItems. resetAndRequest resets the paging state, and reloadUsers advances it; the footer
 * listener and the pull layout both call reloadUsers. City filtering goes through a permission
 * request, the locator and a LocationResult event before the list reloads.
 */
package com.bratetix.commonapp.module.skilluser.types;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.skilluser.SkillFilterListData;
import com.bratetix.commonapp.module.skilluser.SkillUserApi;
import com.bratetix.commonapp.module.skilluser.SkillUserListManager;
import com.bratetix.commonapp.module.skilluser.types.view.SkillUsersParamView;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import com.tbruyelle.rxpermissions3.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkillTypeUsersActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener {

    private ImageView backButton;
    private ImageView bgImage;

    private PullLayout pullLayout;
    private AppBarLayout appBarLayout;
    private MyRecyclerView recyclerView;

    private TextView titleText;
    private TextView skillText;


    private LinearLayout sortLayout;
    private ImageView sortArrow;
    private TextView sortText;

    private LinearLayout genderLayout;
    private ImageView genderArrow;
    private TextView genderText;

    private LinearLayout filterLayout;
    private ImageView filterArrow;
    private SkillUsersParamView paramView;


    /**
     * The header image height used as the base for the stretch scale; 0 until the first pull.
     */
    private int headerHeight;
    /**
     * The app bar offset at or below which the title shows; 0 means it has not yet been read from
     * resources.
     */
    private float topOffset = 0.0f;

    /**
     * Request client for filtered user pages, created by requestUsers. While it is null,
     * reloadUsers does nothing.
     */
    private SkillUserApi adapter;
    private ArrayList<SkillUserItem> userItems;
    private SkillFilterParams filterParams;

    private SkillEditItem skillEditItem;
    private String coverBg;
    private String skillName;
    private String skillType;

    private SkillUserListManager listManager;

    private final int startIndex = 0;
    private final int pageSize = 100;
    private int pageIndex = 0;
    /**
     * Passed to page counting and merging along with pageIndex; every full reload resets it to 0.
     */
    private int listOffset;

    /**
     * Read from the intent; lets the screen open without a SKILLINFO item.
     */
    private boolean fromSpecTag = false;

    private RxPermissions permissionHelper;
    private String cityCode;
    private String cityName;

    /**
     * Load-more path: SkillUserApi.pageCountWithOffset derives the next pageIndex from the items
     * already held, the page size and listOffset, and then that page is requested.
     */
    private void reloadUsers() {
        if (adapter == null) {
            return;
        }
        pageIndex = SkillUserApi.pageCountWithOffset(userItems, pageSize, listOffset);
        requestUsers();
    }

    private LoadMoreListener loadMoreListener;

    /**
     * Created once, so the list manager and later calls share the same listener instance.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadUsers();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Makes sure the list manager exists before the request is sent. skill_type is written every
     * time because onParamsChanged may replace filterParams with an object from the param view.
     */
    private void requestUsers() {
        initListHelper();
        if (adapter == null) {
            adapter = new SkillUserApi(getApplication());
        }
        if (filterParams == null) {
            filterParams = new SkillFilterParams();
        }
        filterParams.skill_type = skillType;
        adapter.requestFilteredList(pageIndex, pageSize, filterParams);
    }

    private void refreshUsers() {
        resetAndRequest();
    }

    /**
     * Full reload from page 0 with offset 0; refresh, filter changes and location results all use
     * it.
     */
    private void resetAndRequest() {
        pageIndex = 0;
        listOffset = 0;
        requestUsers();
    }

    /**
     * toggleSortPanel reports whether the sort panel is now open. Opening it flips this arrow and
     * resets the other two, so at most one arrow points up.
     */
    private void rotateSortArrow() {
        if (paramView.toggleSortPanel()) {
            sortArrow.setRotation(180f);

            genderArrow.setRotation(0f);

            filterArrow.setRotation(0f);
        } else {
            sortArrow.setRotation(0f);
        }
    }

    /**
     * Same pattern as rotateSortArrow, for the gender panel.
     */
    private void rotateGenderArrow() {
        if (paramView.toggleGenderPanel()) {
            sortArrow.setRotation(0f);

            genderArrow.setRotation(180f);

            filterArrow.setRotation(0f);
        } else {
            genderArrow.setRotation(0f);
        }
    }

    /**
     * Same pattern as rotateSortArrow, for the filter panel.
     */
    private void rotateFilterArrow() {
        if (paramView.toggleFilterPanel()) {
            sortArrow.setRotation(0f);

            genderArrow.setRotation(0f);

            filterArrow.setRotation(180f);
        } else {
            filterArrow.setRotation(0f);
        }
    }


    /**
     * Wires the list manager once to the item list, recycler view, app bar and load-more listener;
     * later calls leave it as it is.
     */
    private void initListHelper() {
        if (userItems == null) {
            userItems = new ArrayList<>();
        }
        if (listManager == null) {
            listManager = new SkillUserListManager(this);
            listManager.setModule(51);
            listManager.setUserList(userItems);
            listManager.setRecyclerView(recyclerView);
            listManager.setTopView(appBarLayout);
            listManager.setLoadMoreListener(getLoadMoreListener());
            listManager.initAdapters();
        }
    }

    /**
     * Skipped when the list is empty. stopScroll runs first so an ongoing fling cannot carry the
     * list away from position 0.
     */
    private void scrollListToTop() {
        if (!ListUtil.isEmptyOrNull(userItems)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Clearing the name makes the next city filter change request a location again.
     */
    private void clearCity() {
        cityCode = "0";
        cityName = null;
    }


    /**
     * Asks for both location permissions. If granted, the locator starts and its result comes back
     * as a LocationResult event; if denied, the city is cleared and a toast is shown.
     */
    private void requestLocation() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    AmapLocator.startLocation();
                } else {
                    clearCity();
                    showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skill_typeuser);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        sortLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        // Pull callbacks: load-more continues paging, refresh starts again from page 0, and onPull
        // stretches the header image.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                reloadUsers();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshUsers();
            }

            @Override
            public void onPull(float dist) {
                super.onPull(dist);
                int viewHeight = bgImage.getHeight();
                // headerHeight keeps the first height it reads, and lowers it if the view later
                // reports a smaller height.
                if (headerHeight == 0) {
                    headerHeight = viewHeight;
                } else {
                    if (headerHeight > viewHeight) {
                        headerHeight = viewHeight;
                    }
                }
                // Scaling from the top centre grows the image downward and evenly to both sides.
                // Both scales equal (headerHeight + dist) / headerHeight; for example, height 300
                // and dist 150 give 1.5.
                bgImage.setPivotY(0.f);
                bgImage.setPivotX(bgImage.getWidth() * 0.5f);
                float scaleY = (headerHeight + dist) / headerHeight;

                bgImage.setScaleY(scaleY);

                float scaleX = (dist * 1.f + headerHeight) / headerHeight;
                bgImage.setScaleX(scaleX);
            }
        });
        filterLayout.setOnClickListener(this);

        paramView.setListener(new SkillUsersParamView.SkillUsersParamListener() {
            @Override
            public void onPanelClosed() {
                super.onPanelClosed();
                sortArrow.setRotation(0f);
                genderArrow.setRotation(0f);
                filterArrow.setRotation(0f);
            }

            @Override
            public void onParamsChanged(SkillFilterParams params, String sort, String gender) {
                super.onParamsChanged(params, sort, gender);

                sortText.setText(sort);
                genderText.setText(gender);

                sortArrow.setRotation(0f);
                genderArrow.setRotation(0f);
                filterArrow.setRotation(0f);

                scrollListToTop();
                // The param view's object replaces filterParams, and requestUsers adds the skill
                // type back before sending.
                filterParams = params;
                // A non-empty city filter needs a located city name. Without one, a location is
                // requested and onLocationResult reloads once a result arrives; with one, the
                // located name replaces the filter's city value before reloading.
                if (!StringUtil.isEmptyOrNull(filterParams.city)) {
                    if (StringUtil.isEmptyOrNull(cityName)) {
                        requestLocation();
                    } else {
                        if (filterParams != null) {
                            filterParams.city = cityName;
                        }
                        resetAndRequest();
                    }
                } else {
                    resetAndRequest();
                }
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The screen needs a SKILLINFO item unless it was opened from a spec tag; otherwise it
        // closes before loading anything.
        if (skillEditItem == null && !fromSpecTag) {
            finish();
            return;
        }
        GlideImageLoader.loadUrlPlaceholder(this, bgImage, ApiUrls.imgUrl(coverBg));
        refreshUsers();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.sortLL:
                rotateSortArrow();
                break;
            case R.id.genderLL:
                rotateGenderArrow();
                break;
            case R.id.shaixuanLL:
                rotateFilterArrow();
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so any event posted while the base class is creating
        // the screen already reaches this activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(SkillFilterListData event) {
        // Merges a result page using the paging state current at delivery time; listManager is
        // created in requestUsers before any request is sent.
        listManager.applyPageResult(pullLayout, userItems, pageIndex, pageSize, startIndex, event.list, listOffset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        if (event.isSuccess) {
            cityCode = event.cityCode;
            cityName = event.cityName;
            // Strips one trailing 市 character; for example, a three-character name ending in it
            // becomes its first two characters.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            if (filterParams != null) {
                filterParams.city = cityName;
            }
        } else {//定位失败，
            clearCity();
        }
        // Reloads from page 0 whether or not location succeeded. On failure the filter keeps the
        // city value it already had.
        resetAndRequest();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pulling the header is allowed only while the app bar is fully expanded, at offset 0.
        pullLayout.setCanPullHead(verticalOffset == 0);
        // topOffset is read once as the negated skilltype_users_top_imgh dimension. With 200px,
        // for example, an offset of -250 shows the title and -100 hides it.
        if (topOffset == 0.0f) {
            topOffset = -getResources().getDimensionPixelOffset(R.dimen.skilltype_users_top_imgh);
        }
        if (verticalOffset <= topOffset) {
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.titleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        bgImage = findViewById(R.id.iv_bg);
        pullLayout = findViewById(R.id.pullView);
        appBarLayout = findViewById(R.id.appbar);
        recyclerView = findViewById(R.id.rv_list);
        titleText = findViewById(R.id.tv_title);
        skillText = findViewById(R.id.tv_skill);

        sortLayout = findViewById(R.id.sortLL);
        genderLayout = findViewById(R.id.genderLL);
        filterLayout = findViewById(R.id.shaixuanLL);
        paramView = findViewById(R.id.paramView);
        sortArrow = findViewById(R.id.iv_sort_more);
        genderArrow = findViewById(R.id.iv_gender_more);
        filterArrow = findViewById(R.id.iv_sx_more);
        sortText = findViewById(R.id.tv_sort_use);
        genderText = findViewById(R.id.tv_gender_use);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // SKILLINFO supplies the cover, name and type, unless it is missing or the spec-tag flag
        // is set; in that case separate string extras are read.
        skillEditItem = (SkillEditItem) intent.getSerializableExtra("SKILLINFO");
        fromSpecTag = intent.getBooleanExtra("is_from_spec_tag_skill_more", false);
        if (skillEditItem == null || fromSpecTag) {
            coverBg = intent.getStringExtra("skill_cover_bg");
            skillName = intent.getStringExtra("skill_name");
            skillType = intent.getStringExtra("skill_type");
        } else {
            coverBg = skillEditItem.cover_bg;
            skillName = skillEditItem.skill_name;
            skillType = skillEditItem.getSkillType();
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Both the title shown when the app bar collapses and the header label display the skill
        // name.
        titleText.setText(skillName);
        skillText.setText(skillName);
        pullLayout.setNeedHeader(false);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
        pullLayout.setPullableView(recyclerView);
    }
}
