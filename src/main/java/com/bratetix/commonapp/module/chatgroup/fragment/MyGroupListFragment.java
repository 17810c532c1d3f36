/*
 * Shows the user's chat groups in a list split into a master section and a non-master section,
 * with sticky headers. Every resume asks ChatGroupApi for the group list, tagged with this
 * fragment's hashCode. The matching GetGroupListEvent on the main thread first rebuilds
 * nonMasterMembers and then refills allMembers as masters followed by non-masters. The header
 * provider works out each row's section from the sizes of those two lists, so they must stay in
 * step.
 */
package com.bratetix.commonapp.module.chatgroup.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupHeaderDecoration;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupListAdapter;
import com.bratetix.commonapp.module.chatgroup.event.GetGroupListEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupHeadInfo;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGroupListFragment extends ClickableSheetFragment {

    private MyRecyclerView topList;
    private MyRecyclerView bottomList;

    private GroupListAdapter topAdapter;
    private GroupListAdapter bottomAdapter;

    /**
     * allMembers是这种格式： 超管xxx<br>
     * 超管xxx<br>
     * 超管xxx<br>
     * 副管xxx<br>
     * 成员xxx<br>
     */
    private ArrayList<GroupMember> allMembers;
    /**
     * Non-master entries in the order received; they also form the tail of allMembers, and the
     * header provider's counts depend on that.
     */
    private ArrayList<GroupMember> nonMasterMembers;

    private TextView createButton;
    private TextView joinButton;

    private ChatGroupApi groupManager;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_my_chat_group);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        topList = (MyRecyclerView) findViewById(R.id.rv_list);
        bottomList = (MyRecyclerView) findViewById(R.id.rv_list_bottom);
        createButton = (TextView) findViewById(R.id.tv_my_create);
        joinButton = (TextView) findViewById(R.id.tv_my_into);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // A fetch is made on every resume, so returning to the fragment reloads the list.
        initData();
    }

    /**
     * 把data里员工不是超管的保存到nonMasterMembers，
     *
     * @param data
     */
    private void collectNonMasterMembers(ArrayList<GroupMember> data) {
        // Created lazily and cleared on each event, so repeated events do not pile up entries.
        if (nonMasterMembers == null) {
            nonMasterMembers = new ArrayList<>();
        }
        nonMasterMembers.clear();
        for (GroupMember member : data) {
            if (member.isMaster()) {
                continue;
            }
            nonMasterMembers.add(member);
        }
    }

    /**
     * Must run after collectNonMasterMembers because it appends that list. Example: data [M1, A,
     * M2, B] with M1 and M2 masters gives [M1, M2, A, B]. It refills the same instance the adapter
     * holds, and it needs initTopList to have created allMembers and topAdapter first.
     */
    private void refreshMemberLists(ArrayList<GroupMember> data) {
        allMembers.clear();
        for (GroupMember member : data) {
            if (member.isMaster()) {
                allMembers.add(member);
            }
        }
        allMembers.addAll(nonMasterMembers);
        topAdapter.notifyDataSetChanged();
    }

    private void initData() {
        initGroupManager();
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so events are delivered for
        // the whole fragment lifetime.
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
        // Only replies to this fragment's own request are handled; initGroupManager sets the same
        // hashCode as the request code.
        if (event.hashCode == hashCode()) {
            if (event.data != null) {
                collectNonMasterMembers(event.data);
                refreshMemberLists(event.data);
            }
        }
    }

    private void initTopList() {
        // A null or empty list is replaced, and a non-empty one is kept as the adapter's backing
        // list.
        if (ListUtil.isEmptyOrNull(allMembers)) {
            allMembers = new ArrayList<>();
        }
        topAdapter = new GroupListAdapter(getHostActivity(), allMembers);
        topAdapter.setActivity(getHostActivity());
        topAdapter.setModule(98);
        topAdapter.setAnchorView(topList);
        topList.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));

        GroupHeaderDecoration.HeaderInfoProvider callback = new GroupHeaderDecoration.HeaderInfoProvider() {
            @Override
            public GroupHeadInfo getHeaderInfo(int position) {
                // The master count is derived as a difference, which holds only when allMembers is
                // exactly masters plus nonMasterMembers.
                int masterCount = allMembers.size() - nonMasterMembers.size();
                int nonMastersCount = nonMasterMembers.size();

                GroupHeadInfo groupInfo;
                // The branch taken means at least one row of that kind exists, so its divisor is
                // at least 1 while the lists are in step.
                if (allMembers.get(position).isMaster()) {
                    // Masters fill positions 0 to masterCount-1, so the group id is 0 and the
                    // remainder is the index; with masterCount 3, position 2 is index 2 of 3, the
                    // last in the group.
                    groupInfo = new GroupHeadInfo(position / masterCount, getString(R.string.my_group_txt_1));
                    groupInfo.setGroupLength(masterCount);
                    groupInfo.setPosition(position % masterCount);
                } else {
                    // 非超管排在超管之后，组内位置从超管数量之后算起
                    groupInfo = new GroupHeadInfo((position - masterCount) / nonMastersCount, getString(R.string.my_group_txt_2));
                    groupInfo.setGroupLength(nonMastersCount);
                    groupInfo.setPosition((position - masterCount) % nonMastersCount);
                }
                LogUtil.log("sam..." + groupInfo.getGroupID() + "..." + groupInfo.getTitle() + "..." + position + "..." + allMembers.size() + "..." + nonMasterMembers.size()
                        + "..." + groupInfo.isFirstViewInGroup() + "..." + groupInfo.isLastViewInGroup());
                return groupInfo;
            }
        };
        // The decoration is added before the adapter is set, so the first layout already has
        // header gaps.
        topList.addItemDecoration(new GroupHeaderDecoration(getHostActivity(), callback));
        topList.setAdapter(topAdapter);
    }

    private void initBottomList() {
        nonMasterMembers = new ArrayList<>();
        bottomAdapter = new GroupListAdapter(getHostActivity(), nonMasterMembers);
        bottomAdapter.setActivity(getHostActivity());
        bottomAdapter.setModule(99);
        bottomAdapter.setAnchorView(bottomList);
        bottomList.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));

        bottomList.setAdapter(bottomAdapter);
    }

    private void initGroupManager() {
        if (groupManager == null) {
            // Created once and reused; the request code is reset before each fetch.
            groupManager = new ChatGroupApi(getHostActivity().getApplication());
        }
        groupManager.setRequestCode(hashCode());
        groupManager.fetchMyGroupList(getHostActivity());
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only the list is prepared here; the data arrives later through the resume fetch and its
        // event.
        initTopList();
    }
}
