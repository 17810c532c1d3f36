/*
 * Runs the befriend screen. It holds a set of user-list child fragments behind tabs, a tag strip,
 * a user list with pull-to-refresh and paging, a collapsible "more" menu and a floating bottom
 * bar. Which views the layout contains decides how the children are shown: one at a time through a
 * FragmentSwitcher in the frame layout, or as pages of a banner ViewPager, with the tab highlight
 * following the visible child. Tag results, search parameter changes, list mode switches, top-bar
 * clicks and loaded user lists arrive as EventBus events, so the fragment stays registered from
 * onCreate until onDestroy. Every user request goes through requestUsers, which lazily builds the
 * list controller and loader before asking for a page for the selected tag.
 */
package com.bratetix.commonapp.module.befriend.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.search.SearchParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.befriend.BefriendCallback;
import com.bratetix.commonapp.module.befriend.fragment.lanv.BefriendLanvFragment;
import com.bratetix.commonapp.module.befriend.fragment.near.BefriendNearFragment;
import com.bratetix.commonapp.module.befriend.fragment.newface.BefriendNewFaceFragment;
import com.bratetix.commonapp.module.befriend.fragment.online.OnlineUserFragment;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.UserListController;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.user.dialog.SayHelloDialog;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.refresh.PullRefreshHeader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BefriendFragment extends ClickableSheetFragment implements ViewPager.OnPageChangeListener, BefriendCallback {

    private TextView nearTab;
    private TextView onlineTab;
    private TextView newFaceTab;
    private TextView lanVPrinceTab;
    private ConvenientBanner banner;
    private SearchParams searchParams;
    private TagView tagView;
    private MyRecyclerView recyclerView;
    /**
     * Backing list shared with the UserListController, which receives this same instance in
     * initSearchList; loadMoreUsers and onTopItemClick read its contents.
     */
    private ArrayList<User> users;
    private LoadMoreListener pageLoadCallback;
    private ArrayList<TagItem> tagItems;
    /**
     * Only ever reset to null by refreshUsers; nothing shown here reads it.
     */
    private ArrayList<String> pendingKeys;
    private PullLayout pullLayout;
    private LinearLayout moreLayout;
    private TextView listModeText;
    private TextView moreListText2;
    private TextView moreListText4;
    private View backgroundView;
    private RelativeLayout filterLayout;
    private TextView searchText;
    private TextView filterStatusText;
    private SayHelloDialog sendDialog;
    private FrameLayout frameLayout;

    private OnlineUserFragment onlineFragment;
    private BefriendNewFaceFragment newFaceFragment;
    private BefriendNearFragment nearFragment;
    private BefriendLanvFragment lanVFragment;
    private FragmentSwitcher fragmentSwitcher;

    private UserListLoader userListLoader;
    private TagListController tagListLoader;

    /**
     * Paging starts here; refreshUsers rewinds offset to this value before requesting the first
     * page.
     */
    private final int startOffset = 0;
    /**
     * Rows requested per page; loadMoreUsers also uses it to work out the next offset.
     */
    private final int pageSize = 100;
    private int offset = startOffset;
    private int pageNumber = 0;

    private View bottomFloatView;
    private View sendDzhView;
    private UserListController searchListManager;
    /**
     * Delivers the delayed restore of the bottom float view; message 0 is the only message it acts
     * on.
     */
    private Handler restoreHandler = new WeakHandler(this);
    /**
     * Length of the float view's hide and show animations in milliseconds; hideBottomFloat
     * schedules its automatic restore after twice this, 500 ms.
     */
    private int animDuration = 250;
    /**
     * True while the float view is translated out of sight; hideBottomFloat and showBottomFloat
     * check it so each slide runs only once per state change.
     */
    boolean isFloatViewHidden = false;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The parameters are read from the cache once here; later changes replace the field only
        // through onParamsChange.
        searchParams = SearchParamCache.getCache(App.getApp());
        // Called before the bundle is built, and every call flips the mode read from the label, so
        // the grid flag passed to the children reflects the label after this flip.
        refreshListModeText();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_grid", isNineGridMode());

        // A frame layout selects switcher mode; the layout is expected to hold either it or the
        // banner, and with neither only the tags are loaded.
        if (frameLayout != null) {
            fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
            showNearFragment(bundle);

        } else {

            if (banner != null) {
                // A child fragment is created only for a tab that exists in the layout, so the
                // page order here matches what pageIndexOf counts.
                ArrayList<ClickableSheetFragment> list = new ArrayList<>();
                if (nearTab != null) {
                    if (nearFragment == null) {
                        nearFragment = new BefriendNearFragment();
                    }
                    nearFragment.setSearchParams(searchParams);
                    nearFragment.setArguments(bundle);
                    list.add(nearFragment);
                }

                if (onlineTab != null) {
                    if (onlineFragment == null) {
                        onlineFragment = new OnlineUserFragment();
                    }
                    onlineFragment.setSearchParams(searchParams);
                    onlineFragment.setArguments(bundle);
                    list.add(onlineFragment);
                }

                if (newFaceTab != null) {
                    if (newFaceFragment == null) {
                        newFaceFragment = new BefriendNewFaceFragment();
                    }
                    newFaceFragment.setSearchParams(searchParams);
                    newFaceFragment.setArguments(bundle);
                    list.add(newFaceFragment);
                }

                if (lanVPrinceTab != null) {
                    if (lanVFragment == null) {
                        lanVFragment = new BefriendLanvFragment();
                    }
                    lanVFragment.setSearchParams(searchParams);
                    lanVFragment.setArguments(bundle);
                    list.add(lanVFragment);
                }

                BefriendPagerAdapter pagerAdapter = new BefriendPagerAdapter(getHostActivity(), getChildFragmentManager(), list);
                banner.setAdapter(pagerAdapter);//设置适配器
                // Keeping as many off-screen pages as there are children stops the pager from
                // destroying any child while the user swipes between them.
                banner.getViewPager().setOffscreenPageLimit(list.size());

                // The first page decides which tab starts highlighted. With the near tab missing,
                // for example, the online child is page 0 and gets the highlight.
                ClickableSheetFragment fragment = list.get(0);
                if (fragment instanceof BefriendNearFragment) {
                    showNearPage();
                    highlightNearTab();
                } else if (fragment instanceof OnlineUserFragment) {
                    showOnlinePage();
                    highlightOnlineTab();
                } else if (fragment instanceof BefriendNewFaceFragment) {
                    showNewFacePage();
                    highlightNewFaceTab();
                } else if (fragment instanceof BefriendLanvFragment) {
                    showLanVPage();
                    highlightLanVTab();
                }

            }
        }

        // Runs in both modes; loadTags returns at once when the layout has no tag view.
        loadTags();
    }

    private void refreshListModeText() {
        updateListModeButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts for the whole fragment lifetime and is paired with the unregister in
        // onDestroy, so events are delivered even while the fragment's views are not yet built.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds no behaviour; it only fixes the generic type of the banner adapter to the child
     * fragment type.
     */
    private class BefriendPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public BefriendPagerAdapter(Context context,
                                    FragmentManager fm, ArrayList<ClickableSheetFragment> list) {
            super(context, fm, list);
        }
    }

    /**
     * Returns a fresh list on every call, so onHotTagsResult can append server tags without them
     * piling up across repeated results. The ids are what requestUsers sends as the selected tag
     * id.
     */
    private ArrayList<TagItem> buildDefaultTags() {
        ArrayList<TagItem> list = new ArrayList<>();
        TagItem hotTag = new TagItem();
        hotTag.name = "热门";
        hotTag.id = "person/online?";
        TagItem nearTag = new TagItem();
        nearTag.name = "附近";
        nearTag.id = "person/nearperson?";
        list.add(hotTag);
        list.add(nearTag);

        return list;
    }

    /**
     * Slides the float view down by twice its height. With autoshow set, it also schedules a
     * restore that still runs when the view is already hidden, so repeated calls keep pushing the
     * restore back.
     */
    private void hideBottomFloat(boolean autoshow) {
        if (bottomFloatView != null) {
            //显示
            if (autoshow) {
                // Dropping any pending restore first means only the last call's delay counts. Two
                // calls 300 ms apart give a restore 500 ms after the second call.
                restoreHandler.removeMessages(0);
                restoreHandler.sendEmptyMessageDelayed(0, animDuration * 2);
            }

            // The flag check comes after the scheduling, so a hidden view still gets its restore
            // rescheduled without starting the animation again.
            if (isFloatViewHidden) {
                return;
            }
            isFloatViewHidden = true;

            ViewPropertyAnimator animation = bottomFloatView.animate();
            animation.translationY(bottomFloatView.getHeight() * 2).setDuration(animDuration);
        }
    }


    /**
     * Holds the fragment through a WeakReference so a delayed message that arrives after the
     * fragment is gone does nothing.
     */
    private class WeakHandler extends Handler {
        private WeakReference<BefriendFragment> fragmentRef;

        public WeakHandler(BefriendFragment fragment) {
            this.fragmentRef = new WeakReference<BefriendFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null) {
                BefriendFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                // Message 0 is the delayed restore scheduled by hideBottomFloat. It returns the
                // view to translationY 0.
                if (msg.what == 0) {
                    showBottomFloat();
                }
            }
        }
    }

    /**
     * Builds the list controller on the first call only, wiring in the shared users list, recycler
     * view and load-more callback before init. Every call re-applies the grid flag, so a mode
     * switch takes effect on the next request.
     */
    private void initSearchList() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (searchListManager == null) {
            searchListManager = new UserListController(getHostActivity());
            searchListManager.setModule(44);
            searchListManager.setUsers(users);
            searchListManager.setRecyclerView(recyclerView);

            searchListManager.setLoadMoreListener(getLoadMoreCallback());

            searchListManager.init();
        }
        searchListManager.setGrid(isNineGridMode());
    }

    /**
     * Does nothing until requestUsers has created the loader, so a load-more before the first
     * request is ignored. Otherwise the offset is recomputed from the rows already held rather
     * than by adding pageSize.
     */
    private void loadMoreUsers() {
        if (userListLoader == null) {
            return;
        }
        offset = UserListLoader.userPageCount(users, pageSize);
        requestUsers();
    }


    /**
     * Lazily creates a single listener instance, so the controller always gets the same object.
     */
    private LoadMoreListener getLoadMoreCallback() {
        if (pageLoadCallback == null) {
            pageLoadCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreUsers();
                }
            };
        }
        return pageLoadCallback;
    }

    /**
     * The controller is created once and tagged with this fragment's hash code; onHotTagsResult
     * compares that code so it ignores tag results requested by other instances.
     */
    private void loadTags() {
        if (tagView == null) {
            return;
        }
        if (tagListLoader == null) {
            tagListLoader = new TagListController(getHostActivity().getApplication());
            tagListLoader.setHashCode(hashCode());
        }
        if (tagView != null) {
            tagListLoader.loadYinxiangTags();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        // The EventBus is global, so results from another fragment's tag request also arrive here
        // and are dropped by this check.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            // The default tags always come first and server tags follow. Two defaults plus three
            // server tags, for example, give a strip of five.
            tagItems = buildDefaultTags();
            tagView.setActivity(getHostActivity());
            if (ListUtil.isEmptyOrNull(status.tags)) {
                tagView.setTagItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, tagItems);
            } else {
                if (tagItems.addAll(status.tags)) {
                    tagView.setTagItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, tagItems);
                } else {
                    tagView.setTagItems(DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels, status.tags);

                }
            }
            // Only in the wide tag layout does a tag result also trigger a fresh user load from
            // the first page.
            if (tagView.isWideLayout()) {
                refreshUsers();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. It resets paging and reloads from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData data) {
        if (recyclerView == null) {
            return;
        }

        // Only this fragment's own list uses the new parameters at once; the child fragments get
        // them the next time a show method or loadData passes them.
        searchParams = data.searchParams;

        refreshUsers();
    }

    /**
     * Receives every String posted on the default EventBus, including the "change_list_mode"
     * posted by this fragment's own onClick, and ignores any other value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBefriendMoreClicked(String action) {
        if (action.equals("befriend_more")) {
            toggleMoreLayout();
        } else if (action.equals("change_list_mode")) {

            if (recyclerView == null) {
                return;
            }
            // Re-requests at the current offset without resetting paging; the controller's grid
            // flag is re-applied inside requestUsers.
            requestUsers();
        }
    }


    /**
     * Flips the menu between gone and visible. Opening it rereads the filter flag from the cache
     * so the status label is current each time it is shown.
     */
    public void toggleMoreLayout() {
        if (moreLayout.getVisibility() == View.GONE) {
            moreLayout.setVisibility(View.VISIBLE);
            updateFilterText(SearchParamCache.getCache(App.getApp()).isFilterOn);
        } else {
            moreLayout.setVisibility(View.GONE);
        }
    }

    public void updateFilterText(boolean filter) {
        if (filterStatusText != null) {
            if (filter) {
                filterStatusText.setText(R.string.filter_is_on);
            } else {
                filterStatusText.setText(R.string.filter_is_off);
            }
        }
    }

    /**
     * Toggles the list mode. The current mode is read from the label, and the label and icon are
     * then set to the other mode. Example: label befriend_more_list_1 means not grid, so the label
     * becomes befriend_more_list_5 and isNineGridMode turns true. The more menu is also closed.
     */
    public void updateListModeButton() {
        Drawable rightKey = getHostActivity().getResources().getDrawable(R.drawable.shape_arrow_right_gray);
        // Compound drawables need bounds before setCompoundDrawables will draw them; the same is
        // done for the mode icon below.
        rightKey.setBounds(0, 0, rightKey.getMinimumWidth(), rightKey.getMinimumHeight());
        Drawable drawable;
        if (!isNineGridMode()) {
            drawable = getHostActivity().getResources().getDrawable(R.drawable.befriend_more_list);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            listModeText.setText(R.string.befriend_more_list_5);
            moreLayout.setVisibility(View.GONE);
        } else {
            drawable = getHostActivity().getResources().getDrawable(R.drawable.befriend_more_nine_grid);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            listModeText.setText(R.string.befriend_more_list_1);
            moreLayout.setVisibility(View.GONE);
        }

        listModeText.setCompoundDrawables(drawable, null, rightKey, null);
    }

    /**
     * The mode has no separate field; it is derived from the label text alone, so anything that
     * changes that label changes the mode.
     */
    public boolean isNineGridMode() {
        return !listModeText.getText().equals(getResources().getString(R.string.befriend_more_list_1));
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        moreLayout = (LinearLayout) findViewById(R.id.ll_befriend_more);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_befriend_more_2);
        listModeText = (TextView) findViewById(R.id.tv_befriend_more_list_1);
        moreListText2 = (TextView) findViewById(R.id.tv_befriend_more_list_2);
        filterStatusText = (TextView) findViewById(R.id.tv_filter_on_off);
        searchText = (TextView) findViewById(R.id.tv_befriend_more_list_3);
        moreListText4 = (TextView) findViewById(R.id.tv_befriend_more_list_4);
        backgroundView = findViewById(R.id.view_befriend_bg);
        nearTab = (TextView) findViewById(R.id.tv_near);
        onlineTab = (TextView) findViewById(R.id.tv_online);
        newFaceTab = (TextView) findViewById(R.id.tv_newface);
        lanVPrinceTab = (TextView) findViewById(R.id.tv_lan_v_prince);
        tagView = (TagView) findViewById(R.id.tagView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        bottomFloatView = findViewById(R.id.bottomFloatView);
        sendDzhView = findViewById(R.id.sendDzh);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

        if (pullLayout != null) {
            if (recyclerView != null) {
                pullLayout.setPullableView(recyclerView);
            }
            // Only the header pulls; more rows are fetched through the controller's load-more
            // callback instead of a footer pull.
            pullLayout.setCanPullFoot(false);
            pullLayout.setHeader(new PullRefreshHeader());
            pullLayout.setDelayDist(150.0F);
        }

        if (sendDzhView != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout for users who are
            // not verified.
            boolean isVerified = UserCache.getInstance().getCache().isVerified();
            if (isVerified) {
                sendDzhView.setVisibility(View.VISIBLE);
            } else {
                sendDzhView.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Rereads the cache on every resume so the filter label reflects changes made while away,
        // such as in the filter screen that onClick opens.
        updateFilterText(SearchParamCache.getCache(App.getApp()).isFilterOn);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only sets the layout resource; nothing is restored from the saved state here.
        setLayoutId(R.layout.fragment_befriend);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        if (filterLayout != null) {
            // All these views share this fragment as click listener, and onClick tells them apart
            // by view id.
            filterLayout.setOnClickListener(this);
        }

        if (listModeText != null) {
            listModeText.setOnClickListener(this);
        }
        if (moreListText2 != null) {
            moreListText2.setOnClickListener(this);
        }
        if (searchText != null) {
            searchText.setOnClickListener(this);
        }

        if (moreListText4 != null) {
            moreListText4.setOnClickListener(this);
        }

        backgroundView.setOnClickListener(this);

        if (newFaceTab != null) {
            newFaceTab.setOnClickListener(this);
        }
        if (onlineTab != null) {
            onlineTab.setOnClickListener(this);
        }
        if (nearTab != null) {
            nearTab.setOnClickListener(this);
        }
        if (lanVPrinceTab != null) {
            lanVPrinceTab.setOnClickListener(this);
        }

        if (banner != null) {
            // In banner mode, swipes reach onPageSelected, which keeps the tab highlight in step
            // with the visible page.
            banner.setOnPageChangeListener(this);//设置页面监听
        }

        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    // Selecting the tag first matters because requestUsers reads the selected
                    // tag's id. Scrolling to the top keeps the old scroll position from showing
                    // inside the new results.
                    tagView.setSelectedTag(item);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    refreshUsers();
                }
            });
        }

        if (bottomFloatView != null) {
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        // Dragging hides the bar with no automatic restore; the bar returns only
                        // when scrolling settles to idle.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showBottomFloat();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            hideBottomFloat(false);
                        }
                    }
                });

            }
        }

        if (sendDzhView != null) {
            sendDzhView.setOnClickListener(this);
        }


        if (pullLayout != null) {
            pullLayout.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    super.onRefresh(pullToRefreshLayout);
                    // A pull reloads from the first page through the same path as a tag click.
                    refreshUsers();
                }
            });
        }


    }

    /**
     * This is a no-op unless hideBottomFloat has moved the view. It is safe to call on every idle
     * scroll state.
     */
    private void showBottomFloat() {
        if (bottomFloatView != null) {
            if (!isFloatViewHidden) {
                return;
            }
            // Clearing the flag before animating lets the next drag hide the bar again straight
            // away.
            isFloatViewHidden = false;
            ViewPropertyAnimator animation = bottomFloatView.animate();
            animation.translationY(0.0F).setDuration(animDuration);
        }
    }

    /**
     * Resets paging to the first page before requesting, so the controller and the loader see
     * offset 0. It does nothing when the layout has no list.
     */
    private void refreshUsers() {
        if (recyclerView == null) {
            return;
        }
        offset = startOffset;
        pageNumber = 0;
        pendingKeys = null;
        requestUsers();
    }

    private void requestUsers() {
        // The controller must exist, with the current grid flag, before any result for this
        // request can be handed to it.
        initSearchList();

        if (userListLoader == null) {
            userListLoader = new UserListLoader(getHostActivity().getApplication());
        }
        // Sends the current offset, a page size of 100, the current search parameters and the id
        // of the tag now selected in the strip.
        userListLoader.loadCategoryUsers(offset, pageSize, searchParams, tagView.getSelectedTag().id);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below covers only this fragment's own
        // views.
        super.onClick(v);

        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.view_befriend_bg:
                toggleMoreLayout();
                break;
            case R.id.tv_befriend_more_list_1:
                // The label is flipped before the event is posted, so onBefriendMoreClicked
                // requests users with the new grid flag.
                updateListModeButton();
                EventBus.getDefault().post("change_list_mode");
                break;
            case R.id.rl_befriend_more_2:
                ActivityRegistry.createActivity("FILTERUSERACTIVITY").startActivity(getHostActivity(), null);
                break;
            case R.id.tv_befriend_more_list_3:
                ActivityRegistry.createActivity("SEARCHUSERACTIVITY").startActivity(getHostActivity(), null);
                break;
            case R.id.sendDzh:
                showSendDialog();
                break;

            // In banner mode only the page moves and onPageSelected sets the highlight. In
            // switcher mode a new bundle carries the current grid flag to the child.
            case R.id.tv_near:
                if (banner != null) {
                    showNearPage();
                } else {
                    bundle.putBoolean("is_grid", isNineGridMode());
                    showNearFragment(bundle);
                }
                break;

            case R.id.tv_online:
                if (banner != null) {
                    showOnlinePage();
                } else {
                    bundle.putBoolean("is_grid", isNineGridMode());
                    showOnlineFragment(bundle);
                }
                break;
            case R.id.tv_newface:
                if (banner != null) {
                    showNewFacePage();
                } else {
                    bundle.putBoolean("is_grid", isNineGridMode());
                    showNewFaceFragment(bundle);
                }
                break;

            case R.id.tv_lan_v_prince:
                if (banner != null) {
                    showLanVPage();
                } else {
                    bundle.putBoolean("is_grid", isNineGridMode());
                    showLanVFragment(bundle);
                }
                break;

        }
    }

    /**
     * The dialog is created once and reused; the host activity is set again on each show and must
     * be a BaseActivity for the cast to succeed.
     */
    private void showSendDialog() {
        if (sendDialog == null) {
            sendDialog = new SayHelloDialog(getHostActivity());
        }
        sendDialog.setActivity(((BaseActivity) getHostActivity()));
        sendDialog.showConfirm();
        sendDialog.show();
    }

    private void showLanVPage() {
        if (banner != null) {
            banner.setCurrentItem(pageIndexOf(lanVPrinceTab));
        }
    }

    /**
     * Only works in switcher mode. The child is reused, but its parameters and arguments are reset
     * on every show, so it sees the current search parameters and grid flag.
     */
    private void showLanVFragment(Bundle bundle) {
        if (fragmentSwitcher != null) {
            highlightLanVTab();
            if (lanVFragment == null) {
                lanVFragment = new BefriendLanvFragment();
            }
            lanVFragment.setSearchParams(searchParams);
            lanVFragment.setArguments(bundle);
            fragmentSwitcher.showChildFragment(lanVFragment);
        }
    }

    /**
     * Selects only the lanV tab and clears the others; each highlight method keeps at most one tab
     * selected.
     */
    private void highlightLanVTab() {
        if (onlineTab != null) {
            onlineTab.setSelected(false);
        }
        if (newFaceTab != null) {
            newFaceTab.setSelected(false);
        }
        if (nearTab != null) {
            nearTab.setSelected(false);
        }
        if (lanVPrinceTab != null) {
            lanVPrinceTab.setSelected(true);
        }
    }

    private void showNearPage() {
        if (banner != null) {
            // Pager indexes follow the fragment list order, which only includes tabs that exist
            // in the layout.
            banner.setCurrentItem(pageIndexOf(nearTab));
        }
    }

    /**
     * Returns the tab's page index by counting the non-null tabs before it in the fixed order
     * near, online, new face, lanV. Example: with nearTab null and the other three present,
     * onlineTab maps to 0 and newFaceTab to 1.
     */
    private int pageIndexOf(TextView tab) {
        TextView[] tabs = {nearTab, onlineTab, newFaceTab, lanVPrinceTab};
        int index = 0;
        for (TextView t : tabs) {
            if (t == tab) {
                return index;
            }
            if (t != null) {
                index++;
            }
        }
        // Reached only when the tab matches none of the four; the count of present tabs is
        // returned.
        return index;
    }

    /**
     * The switcher-mode counterpart of showNearPage, following the same reuse and argument rules
     * as showLanVFragment.
     */
    private void showNearFragment(Bundle bundle) {
        if (fragmentSwitcher != null) {
            highlightNearTab();
            if (nearFragment == null) {
                nearFragment = new BefriendNearFragment();
            }
            nearFragment.setSearchParams(searchParams);
            nearFragment.setArguments(bundle);
            fragmentSwitcher.showChildFragment(nearFragment);
        }
    }

    private void highlightNearTab() {
        if (onlineTab != null) {
            onlineTab.setSelected(false);
        }
        if (newFaceTab != null) {
            newFaceTab.setSelected(false);
        }
        if (nearTab != null) {
            nearTab.setSelected(true);
        }
        if (lanVPrinceTab != null) {
            lanVPrinceTab.setSelected(false);
        }
    }

    private void showNewFacePage() {
        if (banner != null) {
            banner.setCurrentItem(pageIndexOf(newFaceTab));
        }
    }

    /**
     * Switcher-mode display of the new-face child, using the same reuse and argument rules as the
     * other show methods.
     */
    private void showNewFaceFragment(Bundle bundle) {
        if (fragmentSwitcher != null) {
            highlightNewFaceTab();
            if (newFaceFragment == null) {
                newFaceFragment = new BefriendNewFaceFragment();
            }
            newFaceFragment.setSearchParams(searchParams);
            newFaceFragment.setArguments(bundle);
            fragmentSwitcher.showChildFragment(newFaceFragment);
        }
    }

    private void highlightNewFaceTab() {
        if (onlineTab != null) {
            onlineTab.setSelected(false);
        }
        if (newFaceTab != null) {
            newFaceTab.setSelected(true);
        }
        if (nearTab != null) {
            nearTab.setSelected(false);
        }
        if (lanVPrinceTab != null) {
            lanVPrinceTab.setSelected(false);
        }
    }

    private void showOnlinePage() {
        if (banner != null) {
            banner.setCurrentItem(pageIndexOf(onlineTab));
        }
    }

    /**
     * Switcher-mode display of the online child, using the same reuse and argument rules.
     */
    private void showOnlineFragment(Bundle bundle) {
        if (fragmentSwitcher != null) {
            highlightOnlineTab();
            if (onlineFragment == null) {
                onlineFragment = new OnlineUserFragment();
            }
            onlineFragment.setSearchParams(searchParams);
            onlineFragment.setArguments(bundle);
            fragmentSwitcher.showChildFragment(onlineFragment);
        }
    }

    private void highlightOnlineTab() {
        onlineTab.setSelected(true);
        if (newFaceTab != null) {
            newFaceTab.setSelected(false);
        }
        if (nearTab != null) {
            nearTab.setSelected(false);
        }
        if (lanVPrinceTab != null) {
            lanVPrinceTab.setSelected(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The null checks matter because pageIndexOf(null) matches the first missing tab. With
        // nearTab null, it would return 0 and wrongly claim page 0 for the near tab.
        if (nearTab != null && position == pageIndexOf(nearTab)) {
            highlightNearTab();
        } else if (onlineTab != null && position == pageIndexOf(onlineTab)) {
            highlightOnlineTab();
        } else if (newFaceTab != null && position == pageIndexOf(newFaceTab)) {
            highlightNewFaceTab();
        } else if (lanVPrinceTab != null && position == pageIndexOf(lanVPrinceTab)) {
            highlightLanVTab();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        HomeTopItem item = data.item;
        if (item != null) {
            // Only a top-bar click of type "befriend" acts, and only when there are rows to scroll
            // through.
            if ("befriend".equals(item.type)) {
                if (!ListUtil.isEmptyOrNull(users)) {
                    if (recyclerView != null) {
                        // Stopping the scroll first keeps a running fling from carrying the list
                        // away from the top again.
                        recyclerView.stopScroll();
                        recyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYinXiangUserEvent(YinXiangUserEvent event) {
        int pageCount = 100;
        int total = 0;
        // Hands the loaded list to the controller together with the offset of the last request, a
        // fixed page count matching pageSize, and a total of 0. It relies on initSearchList having
        // already created the controller.
        searchListManager.handleLoadResult(pullLayout, users, offset, pageCount, total, event.list);
    }
}
