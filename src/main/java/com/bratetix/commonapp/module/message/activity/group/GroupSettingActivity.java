/*
 * The group id from "GROUPID" is parsed once. A detail request then fills the owner, name and
 * introduction, and each detail result triggers a member request whose result rebuilds the member
 * grid. Ownership is decided by comparing the cached user id with the owner from the detail
 * result. It controls renaming, whether the introduction can be edited, the two extra grid items
 * and whether leaving closes the group. Name and introduction edits round-trip through the two
 * editor screens via request codes 4 and 27, and are then sent together as one change message.
 */
package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupDetailData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupExitData;
import com.bratetix.commonapp.module.message.activity.group.entity.GroupMembersData;
import com.bratetix.commonapp.module.message.activity.group.member.GroupMemberAdapter;
import com.bratetix.commonapp.module.message.c.ClearHistoryDialog;
import com.bratetix.commonapp.module.message.c.ExitGroupDialog;
import com.bratetix.commonapp.module.message.chat.ChatClearEvent;
import com.bratetix.commonapp.pojo.message.GroupInfo;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChangeGroupMessage;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.socket.CloseGroupMessage;
import com.bratetix.smack.socket.ExitGroupMessage;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Group settings screen. It shows the name, introduction and members, lets the owner edit or close
 * the group, and lets others leave. Changes go out through XmppManager; detail and member results
 * come back over EventBus.
 */
public class GroupSettingActivity extends BaseRouterActivity {
    private ImageView backView;
    private LinearLayout clearHistoryLayout;

    private LinearLayout profileLayout;
    private TextView profileView;

    private LinearLayout nameLayout;
    private TextView nameView;

    private MyRecyclerView membersView;

    private TextView exitView;

    /**
     * Kept unparsed only for the member adapter; every request, outgoing message and event match
     * uses groupId.
     */
    private String rawGroupId;//原本的

    private String groupId;//解析后的群id

    private ChangeGroupMessage changeMessage;

    /**
     * Shared with memberAdapter by reference, so it is cleared and refilled in place rather than
     * replaced. It holds the members plus, for the owner, the two extra items with mode 1 and mode
     * 2.
     */
    ArrayList<GroupMemberItem> members;
    private GroupMemberAdapter memberAdapter;
    private String owner;
    private String name;
    private String profile;

    /**
     * Sets the grid width and also feeds the size threshold in addMemberPlaceholders.
     */
    private int columnCount = 5;

    private MessageManager groupRequester;
    private ExitGroupDialog exitDialog;
    private ClearHistoryDialog clearDialog;

    /**
     * Returns false with no tip while owner is still unknown, that is before the first detail
     * result, so every user counts as non-owner until then. withtip only adds the toast for the
     * mismatch case.
     */
    private boolean checkIsOwner(boolean withtip) {
        if (StringUtil.isEmptyOrNull(owner)) {
            return false;
        }
        if (!UserCache.getInstance().getCache().userid.equals(owner)) {
            if (withtip) {
                showToastShort(getResources().getString(R.string.edit_group_owner_no_tip));
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onRefreshOwnerData() {
        super.onRefreshOwnerData();
        // Members are refreshed only once owner is known, since the extra grid items depend on it;
        // before that, the detail handler requests members itself.
        if (!StringUtil.isEmptyOrNull(owner)) {
            requestGroupMembers();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {
        // The grid is set up before any result arrives; owner is null at this point, so no extra
        // items are added yet.
        initMembersView();
        requestGroupDetail();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, which is the case where data carries the extra, so cancelled
        // editors change nothing. These request codes must match the ones passed to
        // startActivityForResult in onClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {//昵称
                name = data.getStringExtra("NICKNAME");
                sendChangeGroup();
            } else if (requestCode == 27) {//介绍
                profile = data.getStringExtra("PROFILE");
                sendChangeGroup();
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.clearhistoryLL:
                showClearHistoryDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.nameLL:
                // Non-owners get a toast, and the editor is not opened.
                if (checkIsOwner(true)) {
                    Intent intent = new Intent(this, EditGroupNickActivity.class);
                    intent.putExtra("NICKNAME", name);
                    startActivityForResult(intent, 4);
                }

                break;
            case R.id.profileLL:
                Intent intent = new Intent(this, EditGroupProfileActivity.class);
                intent.putExtra("PROFILE", profile);
                // The introduction editor opens for everyone; this flag decides whether it is
                // editable there.
                intent.putExtra("ISOWNER", checkIsOwner(false));
                startActivityForResult(intent, 27);
                break;
            case R.id.tv_exit:
                showExitDialog();
                break;
        }
    }

    private void quitGroup() {
        // The owner closes the group, while others only leave it. Both paths post GroupExitData
        // and finish only after sendMessage returns; on an exception the screen stays as it is.
        if (checkIsOwner(false)) {
            CloseGroupMessage closeGroupMessage = new CloseGroupMessage();
            closeGroupMessage.setGroupId(groupId);
            try {
                XmppManager.getInstance(getApplication()).sendMessage(closeGroupMessage.toString());
                notifyGroupExit();
                finish();
            } catch (Exception e) {

            }
        } else {
            ExitGroupMessage exitGroupMessage = new ExitGroupMessage();
            exitGroupMessage.setGroups(groupId);
            try {
                XmppManager.getInstance(getApplication()).sendMessage(exitGroupMessage.toString());
                notifyGroupExit();
                finish();
            } catch (Exception e) {

            }
        }
    }

    private void addMemberPlaceholders() {

        if (checkIsOwner(false)) {
            GroupMemberItem addItem = new GroupMemberItem();
            addItem.mode = 1;
            GroupMemberItem deleteItem = new GroupMemberItem();
            deleteItem.mode = 2;

            // With 5 columns the threshold is 50. At 51 members the two items are inserted at
            // positions 0 and 1, add before delete; at 50 or fewer they are appended after the
            // members, add then delete.
            if (members.size() > columnCount * 10) {
                members.add(0, deleteItem);
                members.add(0, addItem);
            } else {
                members.add(addItem);
                members.add(deleteItem);
            }
        }
    }

    private void initMembersView() {
        if (members == null) {
            members = new ArrayList<>();
        }
        addMemberPlaceholders();
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberAdapter(this, members);
        }
        memberAdapter.setActivity(this);
        memberAdapter.setGroupId(rawGroupId);
        GridLayoutManager manager = new GridLayoutManager(this, columnCount, 1, false);
        membersView.setLayoutManager(manager);
        membersView.setAdapter(memberAdapter);

    }

    private void requestGroupDetail() {
        // The requester is created on first use by either request method and then reused.
        if (groupRequester == null) {
            groupRequester = new MessageManager(getApplication());
        }
        groupRequester.requestGroupDetail(groupId);
    }

    private void requestGroupMembers() {
        if (groupRequester == null) {
            groupRequester = new MessageManager(getApplication());
        }
        groupRequester.requestGroupMembers(groupId);
    }

    /**
     * The message object is reused. All three fields are set on every send so it carries the
     * latest name and profile. The labels show the new values only after a successful send; on a
     * send exception, name and profile fall back to what the labels still show.
     */
    private void sendChangeGroup() {
        if (changeMessage == null) {
            changeMessage = new ChangeGroupMessage();
        }
        changeMessage.setGroupId(groupId);
        changeMessage.setName(name);
        changeMessage.setProfile(profile);
        try {
            XmppManager.getInstance(getApplication()).sendMessage(changeMessage.toString());
            nameView.setText(name);
            profileView.setText(profile);
        } catch (Exception e) {
            name = nameView.getText().toString();
            profile = profileView.getText().toString();
        }

    }

    /**
     * Posts the parsed id on the default EventBus for other subscribers; quitGroup calls it before
     * finishing.
     */
    private void notifyGroupExit() {
        GroupExitData groupExitData = new GroupExitData();
        groupExitData.groupid = groupId;
        EventBus.getDefault().post(groupExitData);
    }

    private void showClearHistoryDialog() {
        // The dialog and its listener are built once and reused on later taps.
        if (clearDialog == null) {
            clearDialog = new ClearHistoryDialog(this);
            clearDialog.setListener(new ClearHistoryDialog.ClearHistoryListener() {
                @Override
                public void onConfirm() {
                    //告诉聊天页面清空数据
                    EventBus.getDefault().post(new ChatClearEvent());
                    // The settings screen closes right after posting, without waiting for the
                    // clear to happen.
                    GroupSettingActivity.this.finish();
                }
            });
        }
        clearDialog.show();
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new ExitGroupDialog(this);
            exitDialog.setListener(new ExitGroupDialog.ExitGroupListener() {
                @Override
                public void onConfirm() {

                    quitGroup();
                }
            });
        }
        // The tip is set on every show, not once with the listener, because ownership can change
        // when the detail result arrives after the dialog was first built.
        if (checkIsOwner(false)) {
            exitDialog.setTip(getResources().getString(R.string.group_setting_exit_tip));
        } else {
            exitDialog.setTip(getResources().getString(R.string.group_setting_exit_tip1));
        }

        exitDialog.show();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        clearHistoryLayout = (LinearLayout) findViewById(R.id.clearhistoryLL);
        profileLayout = (LinearLayout) findViewById(R.id.profileLL);
        profileView = (TextView) findViewById(R.id.tv_profile);
        nameLayout = (LinearLayout) findViewById(R.id.nameLL);
        nameView = (TextView) findViewById(R.id.tv_name);
        exitView = (TextView) findViewById(R.id.tv_exit);
        membersView = (MyRecyclerView) findViewById(R.id.rv_members);
    }

    @Override
    protected void initIntentData(Intent intent) {
        super.initIntentData(intent);
        rawGroupId = intent.getStringExtra("GROUPID");
        groupId = ChatMessage.deGroupId(rawGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscriber is already in place if the
        // base creation steps send the detail request.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDetailResult(GroupDetailData groupDetailData) {
        // EventBus delivers every GroupDetailData to all registered subscribers, so results for
        // another group id are dropped.
        if (!groupId.equals(groupDetailData.groupId)) {
            return;
        }
        GroupInfo groupInfo = groupDetailData.groupInfo;
        // The owner, labels and exit text are set only when groupInfo is present. The exit text
        // reads close for the owner and exit for everyone else.
        if (groupInfo != null) {
            owner = groupInfo.userid;
            name = groupInfo.name;
            profile = groupInfo.announcement;

            nameView.setText(name);
            profileView.setText(profile);

            if (checkIsOwner(false)) {
                exitView.setText(getResources().getString(R.string.edit_group_close_group));
            } else {
                exitView.setText(getResources().getString(R.string.edit_group_exit_group));
            }

            exitView.setVisibility(View.VISIBLE);

        }
        // Members are requested even when groupInfo is null. Because owner is set above first, the
        // member handler's extra items reflect the current owner.
        requestGroupMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMembersResult(GroupMembersData membersData) {
        if (!groupId.equals(membersData.groupId)) {
            return;
        }
        ArrayList<GroupMemberItem> memberItems = membersData.members;
        // An empty or null result leaves members unchanged. Otherwise members is refilled, the
        // extra items that clear removed are added back, and the grid is redrawn.
        memberAdapter.setMembers(memberItems);
        if (!ListUtil.isEmptyOrNull(memberItems)) {
            members.clear();
            members.addAll(memberItems);
            addMemberPlaceholders();
            memberAdapter.notifyDataSetChanged();
        }
    }
}
