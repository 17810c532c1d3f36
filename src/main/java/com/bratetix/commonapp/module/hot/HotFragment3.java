/*
 * Builds a scrolling hall page of voice rooms: a pull-to-refresh list under a collapsing app bar,
 * with banners, notices, tag pickers, rank widgets and recommendation strips, each of which the
 * layout may leave out. loadData and pull-to-refresh call refreshAll, which starts requests
 * through loaders and managers; results come back as EventBus events handled on the main thread.
 * Live list, tag and one-to-one responses carry this fragment's hashCode and are dropped when it
 * does not match. On the first page, onHotLiveResult moves head items out of the list into the
 * special item and recommendation views and records how many in recCount. The rest goes to
 * HotListController, and onHotRecResult later moves those items back into liveItems. The fields
 * liveOffset, recCount, recLiveItems and shownRecItems are shared by these steps, and resetPaging
 * clears them before page zero is reloaded.
 */
package com.bratetix.commonapp.module.hot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.adv.JinGangStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.CardNoticeView;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.hot.bannerview.MarqueeNoticeView;
import com.bratetix.commonapp.module.hot.bannerview.SuperBannerView;
import com.bratetix.commonapp.module.hot.news.HotNewView;
import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.module.hot.recommendview_a.HotRecView_A;
import com.bratetix.commonapp.module.hot.recommendview_c.HotRecView_C;
import com.bratetix.commonapp.module.hot.recommendview_c.HotRecView_CC;
import com.bratetix.commonapp.module.hot.special.users.RecUsersView;
import com.bratetix.commonapp.module.hot.spectag.SpecTagListView;
import com.bratetix.commonapp.module.hot.spectag.SpecTagLiveListData;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.yuxun.YuXunListData;
import com.bratetix.commonapp.module.oto.hot.OtoHotStatus;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonapp.widget.view.jingangqu.tagview.JinGangView;
import com.bratetix.commonapp.widget.view.laba.LaBaFlyView;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonapp.widget.view.live.tagview_a.TagView_A;
import com.bratetix.commonapp.widget.view.rank.MiniRankView;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//语音大厅页
public class HotFragment3 extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener, HotListListener2 {
    private SkillTypesView skillTypesView;
    /**
     * Created lazily in loadJinGangAdv and handed to jinGangView when a JinGangStatus arrives;
     * nulled in onDestroyView, so the next load creates a fresh one.
     */
    private AdvManager jinGangAdvHelper;
    /**
     * Created lazily in loadAdvBanner and shared with advBannerView; nulled in onDestroyView.
     */
    private AdvManager hotAdvHelper;
    /**
     * Tagged with this fragment's hashCode so its HotTagStatus results pass the filter in
     * onHotTagsResult.
     */
    private TagListController tagListHelper;

    private MessageManager messageHelper;

    //语音列表
    private ArrayList<LiveItem> liveItems;
    /**
     * Owns paging and display of liveItems; built once in initLiveAdapter and nulled in
     * onDestroyView, after which onHotLiveResult ignores results until loadLiveList rebuilds it.
     */
    private HotListController hotLiveAdapter;

    /**
     * Requests the main list with this fragment's hashCode as tag; results arrive as
     * HotLiveStatus, or as OtoHotStatus for the one-to-one request.
     */
    private LiveListLoader hotLiveHelper;
    private SkillDataLoader skillHelper;

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private HotBannerView advBannerView;//广告轮播
    private MarqueeNoticeView marqueeNoticeView;//跑马灯
    private CardNoticeView cardNoticeView;//运营消息
    private LinearLayout searchLayout;
    private ImageView hotModeView;//一列/两列切换
    private TagView tagView;//标签选择
    private TagView_A tagViewA;//标签选择
    private JinGangView jinGangView;//金刚区
    private SpecialHotItemView specialHotItemView; //红人推荐
    private View topTransView;//占位的透明顶部
    private SpecTagListView specTagListView;//特殊标签展示
    private LiveListLoader specTagHelper;
    //贡献榜
    private MiniRankView contriRankView;
    //魅力榜
    private MiniRankView meiliRankView;
    //新闻
    private HotNewView hotNewsView;
    private HotRecView hotRecView;
    private HotRecView_A hotRecViewA;
    private HotRecView_A hotRecViewB;
    private HotRecView_C hotRecViewC;
    private HotRecView_CC recViewCc;
    /**
     * Items currently given to the recommendation strip views; set to null by resetPaging so the
     * next first page refills them.
     */
    private ArrayList<LiveItem> recLiveItems;
    /**
     * First-page items taken out of the main list and not yet returned to it; for the C view this
     * also holds up to two extra items shown by recViewCc.
     */
    private ArrayList<LiveItem> shownRecItems;
    /**
     * Count of first-page items moved out of the list into the top views, passed to paging so
     * offsets allow for them; for example 3 items taken by the C view plus 2 for recViewCc give 5.
     */
    private int recCount = 0;
    private RecUsersView recUsersView;//热门主播

    private ArrayList<TagItem> tagItems;

    private LiveListLoader recLiveHelper;
    /**
     * One-shot guard: set once a local news request is sent and never cleared here, so each
     * fragment instance sends that request at most once.
     */
    private boolean locationReported = false;
    private LoadMoreListener loadMoreListener;

    private AppBarLayout appBarLayout;
    private SuperBannerView hotBannerView;
    private SuperBannerView extraBannerView;//广告banner

    private LaBaFlyView labaFlyView;//喇叭飞行

    private View otoListTagView;

    /**
     * Android recreates fragments through a public no-argument constructor, so state comes from
     * lifecycle callbacks, not constructor arguments.
     */
    public HotFragment3() {

    }

    /**
     * Safe to call repeatedly: the list and adapter are only created when missing, so the adapter
     * keeps pointing at the same liveItems list across refreshes.
     */
    private void initLiveAdapter() {
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (hotLiveAdapter == null) {
            hotLiveAdapter = new HotListController(getHostActivity());
            hotLiveAdapter.setModule(69);
            hotLiveAdapter.setList(liveItems);
            hotLiveAdapter.setRecyclerView(recyclerView);
            hotLiveAdapter.setTopView(appBarLayout);
            hotLiveAdapter.setLoadMoreListener(getLoadMoreListener());
            hotLiveAdapter.initAdapters();
        }
        if (specialHotItemView != null) {
            specialHotItemView.setActivity(getHostActivity());
        }
    }


    /**
     * Passed to loadPageWithSize with every page; stays zero.
     */
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Offset of the next request; zero marks the first page, which triggers the move of head items
     * into the top views in onHotLiveResult.
     */
    private int liveOffset = 0;

    /**
     * Does nothing until loadLiveList has created hotLiveHelper, and again after onDestroyView
     * nulls it.
     */
    private void loadMoreLive() {
        if (hotLiveHelper == null) {
            return;
        }
        // Offset comes from the items already loaded plus recCount, because first-page items moved
        // into the top views are no longer in liveItems.
        liveOffset = LiveListLoader.getPageCountWithFix(liveItems, pageSize, recCount);

        loadLiveList();
    }

    /**
     * Creates the listener once and reuses it, so the adapter and later calls share one instance
     * that calls loadMoreLive.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreLive();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Returns early without a banner view; otherwise attaches the activity to the banner and
     * marquee and asks the manager for the default hot ads, which come back through
     * onHotAdvResult.
     */
    private void loadAdvBanner() {
        if (advBannerView == null) {
            return;
        }
        advBannerView.setActivity(getHostActivity());
        if (marqueeNoticeView != null) {
            marqueeNoticeView.setActivity(getHostActivity());
        }
        // The manager is kept between refreshes and only created on first use.
        if (hotAdvHelper == null) {
            hotAdvHelper = new AdvManager(getHostActivity().getApplication());
        }
        advBannerView.setAdvHelper(hotAdvHelper);
        hotAdvHelper.loadHotDefault();
    }

    /**
     * Loads skill types only when the layout has the view; the result is applied in onSkillResult.
     */
    private void loadSkillTypes() {
        if (skillTypesView == null) {
            return;
        }
        if (skillHelper == null) {
            skillHelper = new SkillDataLoader(getHostActivity().getApplication());
        }
        skillHelper.loadAllSkillTypes();

        skillTypesView.setActivity(getHostActivity());
    }

    /**
     * Builds the adapter before the request so a response always finds it in place.
     */
    private void loadLiveList() {
        initLiveAdapter();
        if (hotLiveHelper == null) {
            hotLiveHelper = new LiveListLoader(getHostActivity().getApplication());
            // The request tag lets onHotLiveResult and onHotOtoResult drop responses for other
            // instances.
            hotLiveHelper.setRequestTag(hashCode());
        }
        // With a tag view present, wide layout mode with a tag selected requests by that tag,
        // narrow layout requests the un-tagged hot list, and wide layout without a selected tag
        // requests nothing. Without a tag view, the un-tagged hot list is requested.
        if (tagView != null) {
            if (tagView.isWideLayoutMode() && tagView.getSelectedTag() != null) {
                // When the layout has the one-to-one tag view, the selected tag is loaded from the
                // one-to-one list; that result is converted in onHotOtoResult.
                if (otoListTagView != null) {
                    hotLiveHelper.requestOneToOneByTag(liveOffset, pageSize, tagView.getSelectedTag().id);
                } else {
                    // The follow tag loads followed rooms instead of a tag query.
                    if (TagItem.isFollowTag(tagView.getSelectedTag().id)) {
                        hotLiveHelper.requestFollowLive(liveOffset, pageSize);
                    } else {
                        hotLiveHelper.requestVoiceLiveByTag(liveOffset, pageSize, tagView.getSelectedTag().id);
                    }
                }
            } else if (!tagView.isWideLayoutMode()) {
                hotLiveHelper.requestVoiceHot(liveOffset, pageSize);
            }
        } else {
            hotLiveHelper.requestVoiceHot(liveOffset, pageSize);
        }
    }


    /**
     * Returns early without a JinGang view; the result is shown in onJinGangTagsResult, which also
     * hands this manager to the view.
     */
    private void loadJinGangAdv() {
        if (jinGangView == null) {
            return;
        }
        if (jinGangAdvHelper == null) {
            jinGangAdvHelper = new AdvManager(getHostActivity().getApplication());
        }
        jinGangAdvHelper.loadJinGang();
    }

    /**
     * Gives every present recommendation view the activity and one shared loader, then decides
     * whether to request headline rooms.
     */
    private void refreshRecViews() {
        // The early return checks four views; a layout with only recViewCc also returns here.
        if (hotRecView == null && hotRecViewA == null && hotRecViewB == null && hotRecViewC == null) {
            return;
        }
        if (recLiveHelper == null) {
            recLiveHelper = new LiveListLoader(getHostActivity().getApplication());
        }
        if (hotRecView != null) {
            hotRecView.setActivity(getHostActivity());
            hotRecView.setLiveListHelper(recLiveHelper);
        }
        if (hotRecViewA != null) {
            hotRecViewA.setActivity(getHostActivity());
            hotRecViewA.setLiveListHelper(recLiveHelper);
        }

        if (hotRecViewB != null) {
            hotRecViewB.setActivity(getHostActivity());
            hotRecViewB.setLiveListHelper(recLiveHelper);
        }
        if (hotRecViewC != null) {
            hotRecViewC.setActivity(getHostActivity());
            hotRecViewC.setLiveListHelper(recLiveHelper);
        }

        if (recViewCc != null) {
            recViewCc.setActivity(getHostActivity());
            recViewCc.setLiveListHelper(recLiveHelper);
        }

        // Request unless the C view exists and reports no need, or hotRecView exists without auto
        // scroll. For example, with no C view and no hotRecView a request goes out; with a C view
        // whose needRecData is false, none does.
        boolean needRequest = true;
        if (hotRecViewC == null || hotRecViewC.needRecData()) {
            if (hotRecView != null && !hotRecView.isAutoScroll()) {
                needRequest = false;
            }
        } else {
            needRequest = false;
        }
        if (needRequest) {
            recLiveHelper.requestToutiao();
        }
    }

    /**
     * Returns early without the special tag view; otherwise creates the loader once and requests
     * the category list.
     */
    private void loadSpecTagLives() {
        if (specTagListView == null) {
            return;
        }
        if (specTagHelper == null) {
            specTagHelper = new LiveListLoader(getHostActivity().getApplication());
        }
        specTagHelper.requestCateList();
    }

    /**
     * Picks the tag list from the tag view's mode: root hot tags in select mode two, hot tags
     * without a parent id when requested, otherwise anchor tags. A second view, tagViewA, always
     * adds an anchor tag request.
     */
    private void loadTagList() {
        if (tagView == null && tagViewA == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListController(getHostActivity().getApplication());
            // The hashCode set here is what onHotTagsResult compares against.
            tagListHelper.setHashCode(hashCode());
        }
        if (tagView != null) {
            if (tagView.isSelectModeTwo()) {
                tagListHelper.loadHotAnchorTagsRoot();
            } else if (tagView.shouldShowWithoutPid()) {
                tagListHelper.loadHotAnchorTags();
            } else {
                tagListHelper.loadAnchorTags();
            }
        }
        if (tagViewA != null) {
            tagListHelper.loadAnchorTags();
        }
    }


    /**
     * Needs a last known location; when there is none, nothing is sent, and onLocationResult calls
     * back here after a successful fix.
     */
    private void requestLocationMessages() {
        if (cardNoticeView == null) {
            return;
        }
        cardNoticeView.setActivity(getHostActivity());
        if (messageHelper == null) {
            messageHelper = new MessageManager(getHostActivity().getApplication());
        }
        LocationResult lastLocation = AmapLocator.getLastLocation();
        if (lastLocation != null) {
            // Once reported, later calls return without a new request, even after a new location.
            if (locationReported) {
                return;
            }
            locationReported = true;
            // Asks for five local items from offset zero for the city and district of the last
            // fix.
            messageHelper.requestLocalNews(0, 5, lastLocation.cityName, lastLocation.disName);

        }
    }

    /**
     * Shared by the first load and pull-to-refresh. The top ad banner and card notices are
     * reloaded only when they are not already showing content, while the other widgets always
     * reload.
     */
    private void refreshAll() {
        if (advBannerView != null) {
            if (!advBannerView.isShowingAdv()) {
                loadAdvBanner();
            }
        }
        if (extraBannerView != null) {
            extraBannerView.loadAdv();
        }

        if (hotBannerView != null) {
            hotBannerView.loadAdv();
        }
        if (labaFlyView != null) {
            labaFlyView.refreshHall();
        }
        if (cardNoticeView != null) {
            if (!cardNoticeView.isShowingNotices()) {
                requestLocationMessages();
            }
        }
        loadTagList();
        loadJinGangAdv();
        loadSpecTagLives();
        if (meiliRankView != null) {
            meiliRankView.loadRank();
        }
        if (hotNewsView != null) {
            hotNewsView.loadData();
        }
        if (contriRankView != null) {
            contriRankView.loadRank();
        }
        if (recUsersView != null) {
            recUsersView.loadData();
        }

        // In wide tag layout the reset waits for the tag list, because onHotTagsResult calls
        // resetPaging once tags are set; otherwise the list restarts here.
        if (tagView != null) {
            if (!tagView.isWideLayout()) {
                resetPaging();
            }
        } else {
            resetPaging();
        }
    }

    /**
     * Clearing offset and recommendation state makes the next onHotLiveResult treat its data as a
     * first page and refill the top views. The recommendation views are refreshed before the list
     * is requested.
     */
    private void resetPaging() {
        liveOffset = 0;
        recCount = 0;
        recLiveItems = null;
        shownRecItems = null;

        refreshRecViews();

        loadLiveList();
    }

    /**
     * Each lookup may return null when the layout leaves the view out, which is why later code
     * checks most fields. pullLayout is used without a check, so the layout must contain it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        advBannerView = (HotBannerView) findViewById(R.id.advbanner);
        hotBannerView = (SuperBannerView) findViewById(R.id.hotBannerView);
        extraBannerView = (SuperBannerView) findViewById(R.id.hotextraBannerView);
        labaFlyView = (LaBaFlyView) findViewById(R.id.laBaFlyView);
        hotRecView = (HotRecView) findViewById(R.id.hotrecview);
        hotRecViewA = (HotRecView_A) findViewById(R.id.hotrecview_a);
        hotRecViewB = (HotRecView_A) findViewById(R.id.hotrecview_b);
        hotRecViewC = (HotRecView_C) findViewById(R.id.HotRecView_c);
        recViewCc = (HotRecView_CC) findViewById(R.id.HotRecView_cc);
        marqueeNoticeView = (MarqueeNoticeView) findViewById(R.id.marqueeNoticeView);
        cardNoticeView = (CardNoticeView) findViewById(R.id.cardNoticeView);
        hotModeView = (ImageView) findViewById(R.id.iv_hot_mode);
        tagView = (TagView) findViewById(R.id.tagView);
        tagViewA = (TagView_A) findViewById(R.id.tagview_a);
        jinGangView = (JinGangView) findViewById(R.id.jingangView);
        specialHotItemView = (SpecialHotItemView) findViewById(R.id.specialHotItemView);
        topTransView = findViewById(R.id.recyclerTopTransView);
        specTagListView = (SpecTagListView) findViewById(R.id.specTagListView);
        skillTypesView = (SkillTypesView) findViewById(R.id.skillTypesView);
        contriRankView = (MiniRankView) findViewById(R.id.minirank_contri);
        meiliRankView = (MiniRankView) findViewById(R.id.minirank_meili);
        hotNewsView = (HotNewView) findViewById(R.id.hotnewview);
        recUsersView = (RecUsersView) findViewById(R.id.recusersView);
        otoListTagView = findViewById(R.id.otoListTag);
    }

    /**
     * Recommendation views and the ad banner are sized from the screen width in pixels before any
     * data arrives.
     */
    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (advBannerView != null) {
            advBannerView.adjustHeightByWidth(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (hotRecView != null) {
            hotRecView.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (hotRecViewA != null) {
            hotRecViewA.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (hotRecViewB != null) {
            hotRecViewB.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (hotRecViewC != null) {
            hotRecViewC.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }
        if (recViewCc != null) {
            recViewCc.setFixedHeight(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels);
        }

        if (recyclerView != null) {
            // Without a recycler view the pull layout gets no pullable view.
            pullLayout.setPullableView(recyclerView);
        }

        // Foot pulling is off; paging also runs through the adapter's LoadMoreListener, which
        // calls loadMoreLive.
        pullLayout.setCanPullFoot(false);
        pullLayout.setHeader(new PullRefreshHeader());
        pullLayout.setDelayDist(150f);
        if (contriRankView != null) {
            contriRankView.register(getHostActivity());
        }
        if (meiliRankView != null) {
            meiliRankView.register(getHostActivity());
        }
        if (hotNewsView != null) {
            hotNewsView.attachActivity(getHostActivity());
        }
        if (extraBannerView != null) {
            extraBannerView.attachActivity(getHostActivity());
        }
        if (hotBannerView != null) {
            hotBannerView.attachActivity(getHostActivity());
        }
        if (labaFlyView != null) {
            labaFlyView.attach(getHostActivity());
        }
        if (recUsersView != null) {
            recUsersView.register(getHostActivity());
        }
    }

    /**
     * Restarts the banner, loop, fly, marquee and card animations that onPause stops.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (advBannerView != null) {
            advBannerView.startAutoPlay();
        }
        if (extraBannerView != null) {
            extraBannerView.resumeLoop();
        }
        if (hotBannerView != null) {
            hotBannerView.resumeLoop();
        }
        if (labaFlyView != null) {
            labaFlyView.resume();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.startMarquee();
        }
        if (cardNoticeView != null) {
            cardNoticeView.startAutoScroll();
        }
    }

    /**
     * Only sets the layout resource for this fragment; no saved state is read back.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_hot_voice);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Offset changes drive head pulling and the transparent top view in onOffsetChanged.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
        if (searchLayout != null) {
            searchLayout.setOnClickListener(this);
        }
        if (hotModeView != null) {
            hotModeView.setOnClickListener(this);
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMoreLive();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshAll();
            }
        });
        // Choosing a tag selects it, jumps the list to the top and reloads page zero for that tag.
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    tagView.setSelectedTag(tagItem);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    resetPaging();
                }
            });
        }
        // The second tag view opens a separate tag screen with the chosen tag and the last tag
        // list from onHotTagsResult, which is null until tags arrive.
        if (tagViewA != null) {
            tagViewA.setListener(new TagView_A.TagAListener() {
                @Override
                public void onTagSelected(TagItem item) {
                    super.onTagSelected(item);
                    Intent intent = new Intent();
                    intent.putExtra("TAG", item);
                    intent.putExtra("TAGLIST", tagItems);
                    ActivityRegistry.createActivity("TAGLIVEACTIVITY").startActivity(getHostActivity(), intent);
                }
            });
        }
    }

    /**
     * The mode icon switches the adapter's span count between column layouts; the search bar opens
     * the user search screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_hot_mode) {
            if (hotLiveAdapter != null) {
                hotLiveAdapter.toggleSpanCount();
            }
        } else if (id == R.id.searchLL) {
            ActivityRegistry.createActivity("SEARCHUSERACTIVITY").startActivity(getHostActivity(), null);
        }
    }

    /**
     * Registers with EventBus before super.onCreate; onDestroy unregisters, so subscribers only
     * run between the two.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (marqueeNoticeView != null) {
            marqueeNoticeView.stopMarquee();
        }
        super.onDestroy();
    }

    /**
     * Detaches widgets and drops loaders and the adapter. liveItems is kept, so a rebuilt adapter
     * reuses the same list, and loadMoreLive returns early until loadLiveList runs again.
     */
    @Override
    public void onDestroyView() {
        if (contriRankView != null) {
            contriRankView.unregister();
        }
        if (meiliRankView != null) {
            meiliRankView.unregister();
        }
        if (recUsersView != null) {
            recUsersView.unregister();
        }
        if (hotNewsView != null) {
            hotNewsView.detachActivity();
        }
        if (extraBannerView != null) {
            extraBannerView.detachActivity();
        }
        if (hotBannerView != null) {
            hotBannerView.detachActivity();
        }
        if (labaFlyView != null) {
            labaFlyView.detach();
        }
        if (hotAdvHelper != null) {
            hotAdvHelper = null;
        }
        if (jinGangAdvHelper != null) {
            jinGangAdvHelper = null;
        }
        if (recLiveHelper != null) {
            recLiveHelper = null;
        }
        if (hotLiveHelper != null) {
            hotLiveHelper = null;
        }
        if (specTagHelper != null) {
            specTagHelper = null;
        }
        if (hotLiveAdapter != null) {
            hotLiveAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Has no hashCode filter, so any HotAdvStatus updates the banner. The marquee notice is also
     * saved to TipCache, and a null response clears both cache fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advBannerView == null) {
            return;
        }
        AdvResponse advResponse = status.advResponse;
        advBannerView.setAdv(advResponse);

        TipCache cache = TipCache.getCache(App.getApp());
        if (advResponse == null) {
            if (marqueeNoticeView != null) {
                marqueeNoticeView.showNotice(null, null);
            }
            cache.room_marquee_msg = null;
            cache.room_marquee_msg_url = null;
        } else {
            if (marqueeNoticeView != null) {
                marqueeNoticeView.showNotice(advResponse.notice, advResponse.noticeurl);
            }
            cache.room_marquee_msg = advResponse.notice;
            cache.room_marquee_msg_url = advResponse.noticeurl;
        }
        TipCache.saveCache(App.getApp(), cache);
    }

    /**
     * Only the first page, with liveOffset zero, feeds the top views. Each branch removes items
     * from the head of the response, so the adapter receives only what is left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus status) {
        if (status.hashCode != this.hashCode()) {
            return;
        }
        if (hotLiveAdapter == null) {
            return;
        }
        if (liveOffset == 0) {
            // The special item view gets the full list, then its first item is removed from the
            // response and counted.
            if (specialHotItemView != null) {
                specialHotItemView.setItemData(status.livelist);

                if (!ListUtil.isEmptyOrNull(status.livelist)) {
                    status.livelist.remove(0);
                    recCount = 1;
                }
            }
            if (hotRecView != null && hotRecView.isMoreEnabled()) {
                if (!ListUtil.isEmptyOrNull(status.livelist)) {
                    int oldCount = ListUtil.isEmptyOrNull(recLiveItems) ? 0 : recLiveItems.size();
                    if (recLiveItems == null) {
                        recLiveItems = new ArrayList<>();
                    }
                    shownRecItems = new ArrayList<>();
                    int livesCount = status.livelist.size();
                    // Moves head items until the strip holds getMaxSize items or the response runs
                    // out. For example, with no earlier items, a max of 4 and 10 results, 4 are
                    // moved, 6 stay and recCount becomes 4.
                    for (int i = oldCount; i < hotRecView.getMaxSize() && i < livesCount; i++) {
                        LiveItem item = status.livelist.remove(0);
                        recLiveItems.add(item);
                        shownRecItems.add(item);
                    }
                } else {
                    recLiveItems = new ArrayList<>();
                    shownRecItems = new ArrayList<>();
                }
                recCount = shownRecItems.size();
                hotRecView.setRecData(recLiveItems);
            }


            // The A view takes a single head item, and only when no recommendation items are held
            // yet.
            if (hotRecViewA != null && ListUtil.isEmptyOrNull(recLiveItems) && !ListUtil.isEmptyOrNull(status.livelist)) {
                recLiveItems = new ArrayList<>();
                LiveItem remove = status.livelist.remove(0);
                recLiveItems.add(remove);
                recCount = recLiveItems.size();
                hotRecViewA.setRecData(recLiveItems);
            }
            // The C view takes up to getItemCount head items, then up to two more that only
            // recViewCc shows. With a count of 3 and 10 results, 3 go to both lists, 2 more to
            // shownRecItems, recCount becomes 5 and 5 remain. recViewCc is dereferenced here, so a
            // layout with the C view needs the CC view too.
            if (hotRecViewC != null && !ListUtil.isEmptyOrNull(status.livelist)) {
                int oldCount = ListUtil.isEmptyOrNull(recLiveItems) ? 0 : recLiveItems.size();
                if (recLiveItems == null) {
                    recLiveItems = new ArrayList<>();
                }
                shownRecItems = new ArrayList<>();
                int livesCount = status.livelist.size();
                for (int i = oldCount; i < hotRecViewC.getItemCount() && i < livesCount; i++) {
                    LiveItem item = status.livelist.remove(0);
                    recLiveItems.add(item);
                    shownRecItems.add(item);
                }
                if (status.livelist.size() > 0) {
                    shownRecItems.add(status.livelist.remove(0));
                }
                if (status.livelist.size() > 0) {
                    shownRecItems.add(status.livelist.remove(0));
                }
                recCount = shownRecItems.size();
                hotRecViewC.setRecData(recLiveItems);
                recViewCc.setRecData(shownRecItems);
            }
        }
        // The remaining items are paged with the current offset and recCount so positions allow
        // for the moved items.
        hotLiveAdapter.loadPageWithSize(pullLayout, liveItems, liveOffset, pageSize, startIndex, status.livelist, recCount);
    }

    /**
     * Rewraps the one-to-one result as a HotLiveStatus so it goes through the same first-page
     * split and paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotOtoResult(OtoHotStatus status) {
        if (status.hashCode != this.hashCode()) {
            return;
        }
        HotLiveStatus hotLiveStatus = new HotLiveStatus();
        hotLiveStatus.hashCode = status.hashCode;
        hotLiveStatus.livelist = status.livelist;
        onHotLiveResult(hotLiveStatus);
    }

    /**
     * Has no hashCode filter. When new recommendations arrive, items earlier moved out of the list
     * go back to its front, one for each incoming item, taken from the tail of shownRecItems.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotRecResult(HotRecStatus status) {
        if (hotRecView != null) {
            if (hotRecView.isMoreEnabled()) {
                if (!ListUtil.isEmptyOrNull(shownRecItems)) {
                    int incomingCount = status.livelist.size();
                    for (int i = 0; i < incomingCount && !shownRecItems.isEmpty(); i++) {
                        LiveItem remove = shownRecItems.remove(shownRecItems.size() - 1);
                        liveItems.add(0, remove);
                    }
                    // Fills the strip up to getMaxSize with the items still held. With held
                    // [a,b,c], incoming [x,y] and a max of 4: c then b return to the list front
                    // (b,c,...), a is appended, giving [x,y,a] with recCount 1.
                    for (int i = incomingCount; i < hotRecView.getMaxSize() && i - incomingCount < shownRecItems.size(); i++) {
                        LiveItem liveItem = shownRecItems.get(i - incomingCount);
                        status.livelist.add(liveItem);
                    }
                    hotLiveAdapter.refreshAdapter();
                    recCount = shownRecItems.size();
                }
                recLiveItems = status.livelist;
                hotRecView.setRecData(recLiveItems);
            } else {
                hotRecView.setRecData(status.livelist);
            }
        }

        if (hotRecViewA != null && !ListUtil.isEmptyOrNull(status.livelist)) {
            // A recCount of one means the single item the A view took from the first page is still
            // out of the list, so it goes back to the front before the new data replaces it.
            if (recCount == 1) {
                LiveItem remove = recLiveItems.get(0);
                liveItems.add(0, remove);
                hotLiveAdapter.refreshAdapter();
                recCount = 0;
            }
            recLiveItems = status.livelist;
            hotRecViewA.setRecData(recLiveItems);
        }
        // Same return-and-fill step as hotRecView, bounded by the C view's item count; recViewCc
        // then shows what remains held.
        if (hotRecViewC != null && !ListUtil.isEmptyOrNull(status.livelist)) {
            if (!ListUtil.isEmptyOrNull(shownRecItems)) {
                int incomingCount = status.livelist.size();
                for (int i = 0; i < incomingCount && !shownRecItems.isEmpty(); i++) {
                    LiveItem remove = shownRecItems.remove(shownRecItems.size() - 1);
                    liveItems.add(0, remove);
                }
                for (int i = incomingCount; i < hotRecViewC.getItemCount() && i - incomingCount < shownRecItems.size(); i++) {
                    LiveItem liveItem = shownRecItems.get(i - incomingCount);
                    status.livelist.add(liveItem);
                }
                recViewCc.setRecData(shownRecItems);
                hotLiveAdapter.refreshAdapter();
                recCount = shownRecItems.size();
            }
            recLiveItems = status.livelist;
            hotRecViewC.setRecData(recLiveItems);
        }

        // The B view shows the incoming list directly and moves nothing between lists.
        if (hotRecViewB != null) {
            hotRecViewB.setRecData(status.livelist);
        }
    }

    /**
     * Drops tag results requested by other instances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        if (status.hashCode != this.hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setActivity(getHostActivity());
            tagView.setTagItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, status.tags);

            // In wide layout, setting the tags triggers the list reload that refreshAll skipped.
            if (tagView.isWideLayout()) {
                resetPaging();
            }
        }

        if (tagViewA != null) {
            // Kept so a tagViewA selection can pass the full list to the tag screen.
            tagItems = status.tags;
            tagViewA.setData(tagItems);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinGangTagsResult(JinGangStatus status) {
        if (jinGangView == null) {
            return;
        }
        AdvResponse advResponse = status.advResponse;
        jinGangView.setAdvHelper(jinGangAdvHelper);
        jinGangView.setActivity(getHostActivity());
        // A null response still calls showItems, with null items.
        if (advResponse == null) {
            jinGangView.showItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, null);
        } else {
            jinGangView.showItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, advResponse.data);
        }

    }

    /**
     * Failed fixes are ignored; a success retries local news, which locationReported limits to
     * once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            requestLocationMessages();
        }
    }

    /**
     * Head pulling is allowed only while the app bar is fully expanded (offset zero), so
     * pull-to-refresh does not compete with collapsing; the transparent top view appears as soon
     * as it collapses at all.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullLayout.setCanPullHead(verticalOffset == 0);

        if (topTransView != null) {
            if (verticalOffset == 0) {
                topTransView.setVisibility(View.INVISIBLE);
            } else {
                topTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops the animations that onFragmentResume starts; the marquee is only paused here and fully
     * stopped in onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (advBannerView != null) {
            advBannerView.stopAutoPlay();
        }
        if (extraBannerView != null) {
            extraBannerView.pauseLoop();
        }
        if (hotBannerView != null) {
            hotBannerView.pauseLoop();
        }
        if (labaFlyView != null) {
            labaFlyView.pause();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.pauseMarquee();
        }
        if (cardNoticeView != null) {
            cardNoticeView.stopAutoScroll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(AllSkillTypeData skillTypeData) {
        if (skillTypesView == null) {
            return;
        }
        skillTypesView.setData(skillTypeData.list);
    }

    /**
     * Updates are ignored when the action is null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecTagLiveResult(SpecTagLiveListData data) {
        if (specTagListView == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(data.action)) {
            return;
        }
        specTagListView.setActivity(getHostActivity());
        specTagListView.updateTags(data.list, data.action);
    }

    /**
     * "hot" jumps the list to the top only when it has items, stopping any fling first; "hot_top"
     * collapses the app bar with animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        HomeTopItem item = data.item;
        if (item == null) {
            return;
        }
        if ("hot".equals(item.type)) {
            if (!ListUtil.isEmptyOrNull(liveItems)) {
                if (recyclerView != null) {
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                }
            }
        } else if ("hot_top".equals(item.type)) {
            if (appBarLayout != null) {
                appBarLayout.setExpanded(false, true);
            }
        }
    }

    /**
     * Fills the card notices; refreshAll checks isShowingNotices to skip reloading them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYuXunListResult(YuXunListData data) {
        if (cardNoticeView != null) {
            cardNoticeView.setNotice(data.list);
        }
    }

    /**
     * Skill types load only here, so pull-to-refresh does not reload them; everything else goes
     * through refreshAll.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadSkillTypes();
        refreshAll();
    }

    /**
     * Adds nothing to the base lazy-load step; data loading happens in loadData.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

    }
}
