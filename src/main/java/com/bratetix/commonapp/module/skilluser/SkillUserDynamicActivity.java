/*
 * Shows the skill section's feed of posts, with a row of skill types, a tag strip and the shared
 * bottom bar. A refresh resets to the first page and, on the first call, asks AdvManager for a
 * banner ad. The ad arrives as a DynamicAdvStatus event, which starts the list request; once the
 * manager exists, later refreshes go straight to the list request. Pages come back as
 * AllDyanmicListStatus events: replies for another tag are dropped, and on the first page the ad
 * is spliced in before the controller merges the page into the shared dynamicList. Other EventBus
 * events delete, update or reload items in that list.
 */
package com.bratetix.commonapp.module.skilluser;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.DynamicAdvStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickCallback;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 技能-》动态
 */

public class SkillUserDynamicActivity extends BaseMainWithTitleActivity implements AppBarLayout.OnOffsetChangedListener {
    private MainBottomView mainBottom;
    private MainBottomView_B mainBottomB;
    private SkillTypesView skillTypesView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private AppBarLayout appBar;
    private TagView tagView;
    private RelativeLayout rightLayout;
    private ImageView dynamicButton;

    /**
     * Page index that marks a fresh load; onDynamicListResult only considers inserting the ad when
     * pageIndex equals it.
     */
    private final int firstPage = 0;
    private final int pageSize = 10; //技能页10
    private int pageIndex = firstPage;
    private ArrayList<DynamicItem> dynamicList;
    /**
     * Counts list requests still in flight. Replies are filtered by tag, not by this count, so a
     * late or missing reply cannot hide the current one.
     */
    private long pendingRequests = 0;
    /**
     * Passed to updatePage as -1 after the ad item was inserted into a first page and 0 otherwise;
     * later pages reuse whatever the last first-page reply set.
     */
    private int advIndex = 0;
    /**
     * Ad taken from the first DynamicAdvStatus event; once it is non-null, further ad events are
     * ignored and the same ad is reinserted on every first page.
     */
    private AdvResponse hotAdv;
    private DynamicListController dynamicAdapter;
    private LoadMoreListener loadMoreListener;
    private TagListController tagManager;
    private DynamicManager dynamicManager;
    private AdvManager advManager;
    private SkillDataLoader skillManager;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skilluser_dynamic);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottom = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomB = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        skillTypesView = findViewById(R.id.skillTypesView);
        pullLayout = findViewById(R.id.pullView);
        recyclerView = findViewById(R.id.rv_list);
        appBar = findViewById(R.id.appbar);
        tagView = findViewById(R.id.tagView);
        rightLayout = findViewById(R.id.rightRL);
        dynamicButton = findViewById(R.id.iv_dynamic);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        loadSkillTypes();
        loadTags();
        refreshAll();

    }

    /**
     * Builds the list controller at most once. The same dynamicList instance is handed to the
     * controller here and to updatePage later. The controller also needs dynamicManager, so
     * loadDynamics creates that manager before calling this.
     */
    private void initAdapter() {
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicListController(this);
            dynamicAdapter.setModule(7);
            dynamicAdapter.setDynamicItems(dynamicList);
            dynamicAdapter.setRecyclerView(recyclerView);
            if (tagView != null) {
                dynamicAdapter.setTopView(tagView);
            }
            dynamicAdapter.setLoadMoreListener(createLoadMoreListener());
            dynamicAdapter.setDynamicListHelper(dynamicManager);
            dynamicAdapter.initAdapters();
        }
    }


    /**
     * Does nothing until loadDynamics has created dynamicManager. The page to fetch is recomputed
     * from the items already held, through DynamicManager.countPages, instead of being
     * incremented.
     */
    private void loadNextPage() {
        if (dynamicManager == null) {
            return;
        }
        pageIndex = DynamicManager.countPages(dynamicList, pageSize);
        loadDynamics();
    }

    private LoadMoreListener createLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * The first call only creates the manager and requests the banner, and the list load waits for
     * onHotAdvResult. Every later call skips the ad request and loads the list at once.
     */
    private void loadAdv() {
        if (advManager != null) {
            loadDynamics();
            return;
        }
        if (advManager == null) {
            advManager = new AdvManager(getApplication());
        }
        advManager.loadDynamicPostBanner();
    }

    /**
     * Pull-to-refresh is allowed only while the app bar is fully expanded, that is, at offset 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        boolean result = verticalOffset == 0;
        pullLayout.setCanPullHead(result);
    }

    private void loadSkillTypes() {
        if (skillManager == null) {
            skillManager = new SkillDataLoader(getApplication());
        }
        skillManager.loadAllSkillTypes();
        skillTypesView.setActivity(this);
    }

    /**
     * The selected tag is read from the strip at request time and kept in selectedTag so that
     * onDynamicListResult can drop replies for other tags. With no tag selected, an empty tag id
     * is sent for the unfiltered feed.
     */
    private void loadDynamics() {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        initAdapter();
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        if (selectedTag == null) {
            dynamicManager.loadAllDynamics(pageIndex, pageSize, "");
        } else {
            dynamicManager.loadAllDynamics(pageIndex, pageSize, selectedTag.id);
        }
        pendingRequests++;
    }

    /**
     * Mode 0 matches the filter in onTagListResult, which ignores tag lists for any other mode.
     */
    private void loadTags() {
        if (tagManager == null) {
            tagManager = new TagListController(getApplication());
        }
        tagManager.loadDynamicTagsByMode(0);
    }

    /**
     * Each resume asks for the unread message count; a TotalUnReadData event then updates the
     * bottom bars in onTotalUnReadChanged.
     */
    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        MessageManager.postUnreadQuery();
    }

    /**
     * Both bottom bar variants are null-checked because the layout may hold either one; both mark
     * tab 4 as current. Pulling from the foot stays off until the controller enables it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.init(getApplication(), this);
            mainBottom.setCurrentTab(4);
        }
        if (mainBottomB != null) {

            mainBottomB.init(getApplication(), this);
            mainBottomB.setCurrentTab(4);
        }

        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if (mainBottom != null) {
            mainBottom.setListeners();
        }
        if (mainBottomB != null) {
            mainBottomB.setListeners();
        }
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClickAt(TagItem item, int index) {
                    tagView.setSelectedTag(item);
                    scrollToTop();
                    refreshAll();
                    // Scrolls the strip so that the clicked tag sits two places from the start:
                    // index 5 scrolls to position 3, while indexes 0 to 2 scroll to 0.
                    if (index > 2) {
                        tagView.smoothScrollToPosition(index - 2, 200);
                    } else {
                        tagView.smoothScrollToPosition(0, 200);
                    }
                }
            });
        }
        if (rightLayout != null) {
            rightLayout.setOnClickListener(this);
        }
        if (dynamicButton!=null){
            dynamicButton.setOnClickListener(this);
        }

        appBar.addOnOffsetChangedListener(this);
        // Pulling up loads the next page and pulling down reloads from the first page.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });
    }


    /**
     * The plus area and the post button each open a screen looked up in ActivityRegistry by key.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rightRL) {
            ActivityRegistry.createActivity("PLUSFUNCTIONACTIVITY").startActivity(this, null);
        } else if (id == R.id.iv_dynamic) {
            ActivityRegistry.createActivity("HOMETOPRIGHTACTIVITY").startActivity(this, null);
        }
    }

    /**
     * Resets to the first page before loadAdv, so the reply is treated as a fresh first page that
     * may receive the ad.
     */
    private void refreshAll() {
        pageIndex = firstPage;
        loadAdv();
    }

    /**
     * Only scrolls when items are shown. The running fling is stopped first, so it does not carry
     * on past position 0.
     */
    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            if (recyclerView != null) {
                recyclerView.stopScroll();
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Only top-bar selections of type "dynamic" scroll this list back to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if ("dynamic".equals(data.item.type)) {
            scrollToTop();
        }
    }

    /**
     * Only the first ad result is used, and it starts the first list load. If a later result
     * arrives after hotAdv is set, it returns without requesting the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(DynamicAdvStatus data) {
        if (hotAdv != null) {
            return;
        }
        hotAdv = data.advResponse;
        loadDynamics();
    }

    /**
     * Fills the tag strip using the screen width and reloads from the first page. This is the
     * second load after the one started in afterOnCreate, and it reads whatever tag the strip now
     * reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus data) {
        if (data.dynamicContentMode != 0) {
            return;
        }
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(this);
        if (tagView != null) {
            tagView.setTags(metrics.widthPixels, data.tags);
        }
        refreshAll();
    }

    /**
     * Tag in effect for the last request; null means no tag filter. It is set only in
     * loadDynamics.
     */
    private TagItem selectedTag;

    /**
     * Ignores list replies for other query modes. The in-flight counter is lowered for each mode-0
     * reply, even one that is then dropped for its tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus data) {
        if (data.queryMode != 0) {
            return;
        }
        // Clamped at zero, so a reply with no matching request cannot drive the count negative.
        pendingRequests--;
        if (pendingRequests < 0) {
            pendingRequests = 0;
        }

        // A reply for another tag is dropped. With no tag selected, any mode-0 reply is accepted.
        if (selectedTag != null && !data.tagid.equals(selectedTag.id)) {
            return;
        }

        ArrayList<DynamicItem> list = data.list;
        if (pageIndex == firstPage) {
            boolean needInsert = false;
            if (hotAdv != null) {

                // The ad is only added to the unfiltered feed, which is when no tag is selected or
                // the selected tag's id is "-1".
                if (selectedTag == null || "-1".equals(selectedTag.id)) {
                    needInsert = true;
                }
            }
            if (needInsert) {
                DynamicItem di = new DynamicItem();
                di.adv = hotAdv;
                di.advHelper = advManager;
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The ad goes second, so a page of 10 items becomes 11 with the ad at index 1. An
                // empty or null page becomes just the ad.
                if (list.size() == 0) {
                    list.add(di);
                } else {
                    list.add(1, di);
                }
                advIndex = -1;
            } else {
                advIndex = 0;
            }
        }

        // The current pageIndex tells the controller whether to replace the list or append to it,
        // and the controller also updates the pull layout's state.
        dynamicAdapter.updatePage(pullLayout, dynamicList, pageIndex, pageSize, 0, list, advIndex);
    }

    /**
     * Removes the first post whose id matches and redraws the list. A post whose id is null throws
     * and is skipped by the catch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            for (DynamicItem di : dynamicList) {
                try {
                    if (di.id.equals(data.id)) {
                        dynamicList.remove(di);
                        dynamicAdapter.refreshAdapters();
                        pullLayout.setCanPullFoot(false);
                        // Returning straight after the removal ends the for-each loop; iterating
                        // on after removing from the list would throw
                        // ConcurrentModificationException.
                        return;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Applies like and comment deltas to the first matching post. The three flags are copied only
     * when the event carries a non-empty value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            for (DynamicItem di : dynamicList) {
                try {
                    if (di.id.equals(data.dynamicId)) {
                        // Counts are held as strings. Both are parsed before either is written, so
                        // a non-numeric value throws and leaves the post unchanged. For example,
                        // "12" with a delta of 1 becomes "13".
                        int like_num = Integer.valueOf(di.like_num);
                        int comment_num = Integer.valueOf(di.comment_num);
                        di.like_num = String.valueOf(like_num + data.like_num);
                        di.comment_num = String.valueOf(comment_num + data.comment_num);
                        if (!StringUtil.isEmptyOrNull(data.islike)) {
                            di.iszan = data.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                            di.is_collect = data.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                            di.is_buy = data.isbuy;
                        }
                        dynamicAdapter.refreshAdapters();
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Updates the follow state on every post by that user, since one user can have several posts,
     * and redraws only if something changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            boolean needRefresh = false;
            for (DynamicItem di : dynamicList) {
                try {
                    if (di.user.id.equals(data.userid)) {
                        di.user.is_follow = data.isfollow;
                        needRefresh = true;
                    }
                } catch (Exception e) {

                }
            }
            if (needRefresh) {
                dynamicAdapter.refreshAdapters();
            }
        }
    }

    /**
     * After a new post, jumps to the top and reloads from the first page so that the post appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshAll();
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


    /**
     * Receives the skill types requested in loadSkillTypes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(AllSkillTypeData data) {
        skillTypesView.setData(data.list);
    }
}
