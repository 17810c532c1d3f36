/*
 * Lists members in a pull-to-refresh RecyclerView. loadData sets up the list and issues the first
 * ChatGroupApi.fetchFriendGroupList request, tagged with this fragment's hashCode, and pulling
 * down repeats that request. The GetGroupListEvent reply replaces the list's contents in place and
 * refreshes the adapter. Pulling from the footer is disabled.
 */
package com.bratetix.commonapp.module.chatgroup.fragment;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupListAdapter;
import com.bratetix.commonapp.module.chatgroup.event.GetGroupListEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendUserFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView memberList;
    private GroupListAdapter memberAdapter;
    private ArrayList<GroupMember> members;
    private ChatGroupApi groupManager;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_recommend_user);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        memberList = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(memberList);
        // Footer pulling is off, which is why onLoadMore does nothing.
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // A refresh sends the same request as the initial load.
                loadGroups();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMyGroupEvent(GetGroupListEvent event) {
        if (pullLayout != null) {
            // The pull is finished for every GetGroupListEvent, including ones meant for other
            // requesters or carrying null data, so the refresh indicator always stops.
            pullLayout.finishPull();
        }
        // Only replies tagged with this fragment's hashCode, the request code set in
        // initGroupManager, change the list.
        if (event.hashCode == hashCode()) {
            if (event.data != null) {
                // Clearing and refilling in place keeps the instance the adapter was built with.
                members.clear();
                members.addAll(event.data);
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initMemberList() {
        // A null or empty list is replaced, and a non-empty one is kept.
        if (ListUtil.isEmptyOrNull(members)) {
            members = new ArrayList<>();
        }
        memberAdapter = new GroupListAdapter(getHostActivity(), members);
        memberAdapter.setActivity(getHostActivity());
        memberAdapter.setModule(100);
        memberAdapter.setAnchorView(memberList);
        memberList.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));

        memberList.setAdapter(memberAdapter);
    }

    private void initGroupManager() {
        if (groupManager == null) {
            groupManager = new ChatGroupApi(getHostActivity().getApplication());
        }
        // The request code is reset on each fetch so the reply can be matched in
        // onGetMyGroupEvent.
        groupManager.setRequestCode(hashCode());
        groupManager.fetchFriendGroupList(getHostActivity());
    }

    private void loadGroups() {
        initGroupManager();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The list and adapter must exist before the fetch, because the reply handler writes into
        // members and notifies memberAdapter.
        initMemberList();
        loadGroups();
    }
}
