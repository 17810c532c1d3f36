/*
 * Lists the sub-groups of one chat group. The list starts from the "data" extra, or empty, and is
 * drawn by a GroupListAdapter. A ChatGroupApi request then refreshes it, and the answer arrives as
 * a SonGroupListEvent on the EventBus. The request is tagged with this activity's hashCode, and
 * the subscriber accepts only events carrying the same value, so answers meant for other screens
 * are ignored. An apply button, shown only for a parent group when the intent allows it, opens the
 * Flutter page for creating a new sub-group.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupListAdapter;
import com.bratetix.commonapp.module.chatgroup.event.SonGroupListEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SubGroupListActivity extends BaseRouterActivity {

    private ImageView ivBack;
    private MyRecyclerView recyclerView;
    private ChatGroupApi chatGroupApi;
    private ArrayList<GroupMember> groupMembers;
    private GroupListAdapter groupListAdapter;
    private String groupId;
    private TextView applySubView;
    private boolean isParentGroup;
    private boolean sonGroupOption;
    private String groupPlayer;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sub_group_list);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        ivBack.setOnClickListener(this);
        applySubView.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // A missing or empty GROUPID closes the screen before the adapter is built or any request
        // is sent.
        if (StringUtil.isEmptyOrNull(groupId)) {
            finish();
            return;
        }
        setupRecyclerView();
        loadData();
    }

    private void loadData() {
        fetchSonGroups();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply_sub:
                openNewSonGroup();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void openNewSonGroup() {
        FlutterNavigator.openGroupPage(this, "group_new_son", groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so the default bus stops holding and calling this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        applySubView = (TextView) findViewById(R.id.tv_apply_sub);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        groupId = intent.getStringExtra("GROUPID");
        groupMembers = (ArrayList<GroupMember>) intent.getSerializableExtra("data");
        // Both flags default to true when the extras are absent, so a caller that omits them gets
        // the parent-group behaviour.
        isParentGroup = intent.getBooleanExtra("is_parent_group", true);
        sonGroupOption = intent.getBooleanExtra("son_group_option", true);
        groupPlayer = intent.getStringExtra("group_player");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The apply button shows only when all three hold: parent group, son_group_option true,
        // and group_player not "5". A null group_player counts as not "5".
        if (isParentGroup) {
            if (sonGroupOption && !"5".equals(groupPlayer)) {
                applySubView.setVisibility(View.VISIBLE);
            } else {
                applySubView.setVisibility(View.INVISIBLE);
            }
        } else {
            applySubView.setVisibility(View.INVISIBLE);
        }
    }

    private void fetchSonGroups() {
        if (chatGroupApi == null) {
            chatGroupApi = new ChatGroupApi(getApplication());
        }
        // This tag is the value that onSonGroupListEvent requires in incoming events. The fetch
        // then passes the strings "0" and "1000" as its last two arguments.
        chatGroupApi.setRequestCode(this.hashCode());
        chatGroupApi.fetchSonGroupList(this, groupId, "0", "1000");
    }

    private void setupRecyclerView() {
        // A null or empty list is replaced by a new one, so the event handler always has a
        // non-null list to clear and refill.
        if (ListUtil.isEmptyOrNull(groupMembers)) {
            groupMembers = new ArrayList<>();
        }
        groupListAdapter = new GroupListAdapter(this, groupMembers);
        groupListAdapter.setActivity(this);
        groupListAdapter.setModule(97);
        groupListAdapter.setAnchorView(recyclerView);
        // vertical list, not reversed
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(groupListAdapter);
    }


    /**
     * Delivered on the main thread, so the adapter can be notified directly. Events from another
     * request tag are ignored, and a null payload keeps the current rows. Otherwise the list the
     * adapter was built with is cleared and refilled in place before the notify.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSonGroupListEvent(SonGroupListEvent event) {
        if (event.hashCode == this.hashCode()) {
            if (event.data != null) {
                groupMembers.clear();
                groupMembers.addAll(event.data);
                groupListAdapter.notifyDataSetChanged();
            }
        }
    }
}
