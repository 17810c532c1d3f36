/*
 * Shows a pull-to-refresh list of fan and favourite items, with the source picked by a list type
 * kept in the fragment arguments. Loading starts in loadData through refresh, which resets the
 * offset and calls requestList. requestList builds the adapter and loader on demand and asks the
 * loader for one page. Each page comes back on the main thread as an EventBus event tagged with
 * this fragment's hash code, and the adapter takes it from there. Follow changes made elsewhere
 * arrive as another event and patch the matching user in place.
 */
package com.bratetix.commonapp.module.personal.fragment;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.module.user.friend.FanFavListView;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FanListFragment extends ClickableSheetFragment {


    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private FanFavListLoader friendListRequest;
    private ArrayList<FanFavItem> favItems;
    private FanFavListView adapter;
    private LoadMoreListener loadMoreListener;
    /**
     * Offset that refresh restores. pageSize is the page length sent with every request.
     */
    private final int startOffset = 0;
    private final int pageSize = 100;
    private int offset = 0;

    /**
     * The values 0, 1 and 2 each choose a loader call in requestList; any other value sends no
     * request.
     */
    private int listType;//列表类型
    /**
     * The type is also written into the arguments, so onCreate can read it back when the system
     * recreates the fragment through the no-argument constructor.
     */
    public FanListFragment(int listType) {
        this.listType = listType;
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; the list type comes back from the arguments.
     */
    public FanListFragment() {
    }

    private void initAdapter() {
        if (favItems == null) {
            favItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new FanFavListView(getActivity());
            adapter.setModule(105);
            adapter.setItemList(favItems);
            adapter.setRecyclerView(recyclerView);
            // Scrolling to the end reaches loadMore through this listener, since pulling the
            // footer is turned off in onInitWidgets.
            adapter.setLoadMoreListener(getLoadMoreListener());
            adapter.init();
        }
    }

    /**
     * Does nothing until requestList has created the loader, and does nothing again after
     * onDestroyView has dropped it. The next offset comes from FanFavListLoader.pageCount over the
     * items already held and the page size.
     */
    private void loadMore() {
        if (friendListRequest == null ) {
            return;
        }
        offset = FanFavListLoader.pageCount(favItems, pageSize);
        requestList();
    }

    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            };
        }
        return loadMoreListener;
    }

    private void requestList() {
        initAdapter();
        if (friendListRequest == null) {
            friendListRequest = new FanFavListLoader(getActivity().getApplication());
        }
        // Tags the request with this fragment's hash code. onPlatformUserListData ignores events
        // whose hashCode differs, so two instances of this fragment don't take each other's pages.
        friendListRequest.setListType(this.hashCode());
        switch (listType){
            case 0:
                friendListRequest.loadTeacherCustomers(offset, pageSize);
                break;
            case 1:
                friendListRequest.loadCompanyTeachers(offset, pageSize);
                break;
            case 2:
                friendListRequest.loadInvitees(offset, pageSize);
                break;
        }

    }


    /**
     * Starts again from offset 0. The same path makes the first load in loadData.
     */
    private void refresh() {
        offset = startOffset;
        requestList();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitWidgets(Bundle savedInstanceState) {
        super.onInitWidgets(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_user_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {

                loadMore();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refresh();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroy, so the fragment keeps getting
        // events while its view is destroyed and recreated.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            listType = getArguments().getInt("listType");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the loader and adapter makes the next requestList build fresh ones for the new
        // views. favItems is kept.
        if (friendListRequest != null) {
            friendListRequest = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        if (ListUtil.isEmptyOrNull(favItems)) {
            return;
        }
        // Only the first item whose user id matches is updated, with one adapter refresh. An item
        // whose lookup throws, for instance one with no user, is skipped and the loop goes on.
        for (FanFavItem item : favItems) {
            try {
                User user = item.getUser();
                if (event.userid.equals(user.id)) {
                    user.is_follow = event.isfollow;
                    adapter.refresh();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlatformUserListData(PlatformUserListData event) {
        if (this.hashCode() != event.hashCode) {
            return;
        }
        // Hands event.list to the adapter together with the pull layout, the shared item list, and
        // the offset and page size the request was made with.
        adapter.onPageLoaded(pullLayout, favItems, offset, pageSize, 0, event.list);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refresh();
    }
}
