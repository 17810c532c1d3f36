/*
 * Shows the signed-in user's followed users as a paged list, with a section above it for followed
 * users who are live and a search box that swaps in a search child fragment. loadData calls
 * reloadAll, which resets paging, requests the live list and the first user page; results reach
 * the fragment only through its main-thread EventBus subscribers, which fill the liveItems and
 * fanFavItems lists the adapters share. Pull-to-refresh reloads both lists, and load-more asks for
 * a page index computed from the users already held. Typing posts a delayed message through a
 * weakly referenced Handler, so a search starts only after a pause, and clearing the text removes
 * the search fragment. The subscribers are live from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.attention.fragment.liveuser.LiveAttentionAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.search.SearchFriendFragment;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionUserFragment extends ClickableSheetFragment implements AppBarLayout.OnOffsetChangedListener {

    private FanFavListView userAdapter;
    private FanFavListLoader userLoader;
    private ArrayList<FanFavItem> fanFavItems;
    private MyRecyclerView userRecycler;
    private LoadMoreListener refreshListener;
    private final int firstPage = 0;
    /**
     * Passed with pageIndex and firstPage to every request and to onPageLoaded, so changing it
     * changes both paging and how loaded pages are merged.
     */
    private final int pageSize = 100;
    /**
     * Set to 0 by reloadAll and recomputed by loadMoreUsers before each load; onUserResult reads
     * it, so it must still describe the page that was requested.
     */
    private int pageIndex = 0;

    private EditText searchEdit;

    private MyRecyclerView liveRecycler;

    private ArrayList<LiveItem> liveItems;
    private LiveAttentionAdapter liveAdapter;
    private LiveListLoader liveListLoader;
    private PullLayout pullLayout;
    private AppBarLayout appBar;

    private FragmentSwitcher fragmentHelper;
    private SearchFriendFragment searchFragment;
    /**
     * Milliseconds; every text change restarts the wait, so a search fires only after one second
     * with no edits.
     */
    private long searchDelay = 1000;
    /**
     * Built when the fragment is constructed, so it exists before any text listener can post to
     * it.
     */
    private FragmentHandler searchHandler = new FragmentHandler(this);
    private final int delayMessage = 0;
    private LinearLayout liveUserLayout;

    private void handleSearchMessage(Message message) {
        // Only the debounce message starts a search; any other what value is ignored.
        if (message.what == delayMessage) {
            startSearch();
        }
    }

    private void clearSearch() {
        // fragmentHelper is only created in startSearch, so when it is null no search was ever
        // shown and there is nothing to remove; when it is set, searchFragment is set too.
        if (fragmentHelper == null) {
            return;
        }
        fragmentHelper.removeChildFragment(searchFragment);
    }

    private void initUserAdapter() {
        // Created once and reused; the adapter gets the same fanFavItems list, so changes made
        // through onPageLoaded and onFollowUser show in it. userRecycler must already be found by
        // initViews.
        if (fanFavItems == null) {
            fanFavItems = new ArrayList<>();
        }
        if (userAdapter == null) {
            userAdapter = new FanFavListView(getHostActivity());
            userAdapter.setModule(40);
            userAdapter.setItemList(fanFavItems);
            userAdapter.setRecyclerView(userRecycler);
            userAdapter.setLoadMoreListener(getRefreshListener());
            userAdapter.init();
        }
    }

    private void initLiveAdapter() {
        // The adapter keeps this list instance, which is why onAttentionUserResult clears and
        // refills it instead of replacing it.
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (liveAdapter == null) {
            liveAdapter = new LiveAttentionAdapter(getHostActivity(), liveItems);
            liveAdapter.setActivity(getHostActivity());
            AutoMeasureLinearLayoutManager linearLayoutManager = new AutoMeasureLinearLayoutManager(getContext());
            liveRecycler.setLayoutManager(linearLayoutManager);
            liveRecycler.setAdapter(liveAdapter);
        }
    }


    private void loadMoreUsers() {
        // Returns until loadUserList has created the loader, so load-more before the first load
        // does nothing.
        if (userLoader == null) {
            return;
        }
        // The next page index comes from how many users are already held divided into pages of
        // pageSize.
        pageIndex = FanFavListLoader.pageCount(fanFavItems, pageSize);
        loadUserList();
    }

    private LoadMoreListener getRefreshListener() {
        // Created once; both the adapter's load-more and the pull layout's load-more end in
        // loadMoreUsers.
        if (refreshListener == null) {
            refreshListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreUsers();
                }
            };
        }
        return refreshListener;
    }

    private void loadLiveList() {
        initLiveAdapter();
        if (liveListLoader == null) {
            liveListLoader = new LiveListLoader(getHostActivity().getApplication());
        }
        // Uses fixed arguments 0 and 1000, not the user list's paging fields.
        liveListLoader.requestFollowLive(0, 1000);
    }

    private void loadUserList() {
        initUserAdapter();
        if (userLoader == null) {
            userLoader = new FanFavListLoader(getHostActivity().getApplication());
        }
        // Requests the current page for the cached user id; onUserResult drops results whose
        // userid differs from this same cached id.
        userLoader.loadFollowsFiltered(pageIndex, pageSize, UserCache.getInstance().getCache().userid, true, true);
    }

    private void reloadAll() {
        // Resetting before loading makes a refresh fetch page 0, which equals firstPage.
        pageIndex = 0;
        loadLiveList();
        loadUserList();
    }

    private void startSearch() {
        // The switcher and search fragment are made once and reused; each call only updates the
        // search key from the current text and shows the fragment in R.id.framelayout.
        if (fragmentHelper == null) {
            fragmentHelper = new FragmentSwitcher(this, R.id.framelayout);
        }
        if (searchFragment == null) {
            searchFragment = new SearchFriendFragment();
        }
        searchFragment.setSearchKey(searchEdit.getText().toString());
        fragmentHelper.showChildFragment(searchFragment);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Later setup (onInitListeners, onInitEvents, the adapter init methods) uses these views,
        // so they must be found first.
        searchEdit = (EditText) findViewById(R.id.et_search);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        liveRecycler = (MyRecyclerView) findViewById(R.id.rv_live);
        userRecycler = (MyRecyclerView) findViewById(R.id.rv_list);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        liveUserLayout = (LinearLayout) findViewById(R.id.liveuserLL);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getHostActivity().getApplication());
        searchEdit.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), txtCache.usernumber_name));
        // Pulling works on the user list only; the foot pull is off here, and the head pull is
        // toggled by onOffsetChanged.
        pullLayout.setPullableView(userRecycler);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_attention_user);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Ties the head pull to the app bar position so refresh cannot start while the bar is
        // collapsed.
        appBar.addOnOffsetChangedListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMoreUsers();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadAll();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action hides the keyboard and searches at once; returning false
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(searchEdit);
                    startSearch();
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // debounce: search only after typing pauses
                searchHandler.removeMessages(delayMessage);
                // Empty text closes the search fragment instead of scheduling; the message was
                // removed just above, so an earlier keystroke cannot reopen it.
                if (StringUtil.isEmptyOrNull(searchEdit.getText().toString())) {
                    clearSearch();
                } else {
                    searchHandler.sendEmptyMessageDelayed(delayMessage, searchDelay);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveItemList result) {
        // Cleared first so stale rows disappear even when the result is empty; a null or empty
        // list hides the whole live section.
        liveItems.clear();
        if (ListUtil.isEmptyOrNull(result.items)) {
            liveUserLayout.setVisibility(View.GONE);
        } else {
            liveItems.addAll(result.items);
            liveUserLayout.setVisibility(View.VISIBLE);
        }
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, longer than the view, which is why the subscribers
        // check the adapters for null after onDestroyView drops them.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending message keeps startSearch from running against a destroyed view;
        // nulling the adapters makes the init methods build new ones bound to the next view's
        // recyclers.
        searchHandler.removeMessages(delayMessage);
        if (liveAdapter != null) {
            liveAdapter = null;
        }
        if (userAdapter != null) {
            userAdapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(fanFavItems)) {
            return;
        }
        // Updates only the first user whose id matches, then refreshes and stops; an exception on
        // one item, for example one with no user, is swallowed and the scan moves on.
        for (FanFavItem user : fanFavItems) {
            try {
                User pojo = user.getUser();
                if (data.userid.equals(pojo.id)) {
                    pojo.is_follow = data.isfollow;
                    userAdapter.refresh();
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Head pull is allowed only at offset 0, with the app bar fully expanded; any collapse,
        // such as -40, turns it off.
        pullLayout.setCanPullHead(verticalOffset == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FavListData result) {
        // Ignores results for another user id and results that arrive while no adapter exists;
        // otherwise onPageLoaded merges result.list into fanFavItems using the current pageIndex.
        if (userAdapter != null && result.userid.equals(UserCache.getInstance().getCache().userid)) {
            userAdapter.onPageLoaded(pullLayout, fanFavItems, pageIndex, pageSize, firstPage, result.list);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        reloadAll();
    }

    /**
     * Forwards delayed search messages to the fragment. It does nothing once the fragment can no
     * longer be reached through fragmentRef.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<AttentionUserFragment> fragmentRef;

        public FragmentHandler(AttentionUserFragment fragment) {
            // The weak reference lets the fragment be collected while a delayed search message is
            // still queued.
            fragmentRef = new WeakReference<AttentionUserFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef == null) {
                return;
            }
            AttentionUserFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.handleSearchMessage(msg);
        }
    }

}
