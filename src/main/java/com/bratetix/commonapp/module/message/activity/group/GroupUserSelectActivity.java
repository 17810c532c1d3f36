/*
 * Shows a checklist of users and sends one group message with the chosen ids. The mode, member
 * list and group id come from the intent. For modes 0 and 1, friends arrive asynchronously as a
 * SelectUserListData event after a load request; mode 2 builds its list from the passed members.
 * The adapter callback keeps users and selectedCount current, and submitSelection reads both to
 * build the id array.
 */
package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUserListData;
import com.bratetix.commonapp.module.message.activity.group.userselect.SelectUserAdapter;
import com.bratetix.commonapp.module.message.activity.group.userselect.SelectUserCallback;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonapp.pojo.message.GroupMemberItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.socket.CreateGroupMessage;
import com.bratetix.smack.socket.DeleteGroupUserMessage;
import com.bratetix.smack.socket.InviteGroupUserMessage;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One picker for three jobs chosen by "MODE". Mode 0 creates a group from friends, 1 invites
 * friends into groupId, and 2 removes existing members. Each send method returns false when
 * XmppManager throws.
 */
public class GroupUserSelectActivity extends BaseRouterActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView submitView;
    private MyRecyclerView usersView;
    private int mode = 0;//0-创建,1-加人，2删人
    /**
     * Mirrors the adapter's latest count; submitSelection sizes its id array from it.
     */
    private int selectedCount = 0;
    private SelectUserAdapter userAdapter;
    private ArrayList<SelectUser> users;

    private FanFavListLoader friendRequester;
    /**
     * Holds the members passed in "LIST" and may be null. Mode 1 uses it to lock friends already
     * in the group, and mode 2 lists them as candidates.
     */
    private ArrayList<GroupMemberItem> existingMembers;
    /**
     * Holds the parsed group id. It stays null when "GROUPID" is absent, as in create mode, where
     * createGroup never reads it.
     */
    private String groupId;

    private boolean inviteUsers(String... userids) {
        InviteGroupUserMessage inviteGroupUserMessage = new InviteGroupUserMessage();
        inviteGroupUserMessage.setUserids(userids);
        inviteGroupUserMessage.setGroupId(groupId);
        try {
            XmppManager.getInstance(getApplication()).sendMessage(inviteGroupUserMessage.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean createGroup(String... userids) {
        CreateGroupMessage createGroupMessage = new CreateGroupMessage();
        createGroupMessage.setUserids(userids);
        try {
            XmppManager.getInstance(getApplication()).sendMessage(createGroupMessage.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean deleteUsers(String... userids) {
        DeleteGroupUserMessage deleteGroupUserMessage = new DeleteGroupUserMessage();
        deleteGroupUserMessage.setUserids(userids);
        deleteGroupUserMessage.setGroupId(groupId);
        try {
            XmppManager.getInstance(getApplication()).sendMessage(deleteGroupUserMessage.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The list and adapter are created on first call, and the same list object is shared with the
     * adapter until the callback replaces the field.
     */
    private void initUserList() {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (userAdapter == null) {
            userAdapter = new SelectUserAdapter(this, users);
        }
        // The callback replaces users with the list the adapter reports, so submitSelection sees
        // the adapter's selection flags.
        userAdapter.setCallback(new SelectUserCallback() {
            @Override
            public void onSelectedChanged(ArrayList<SelectUser> users, int selectedcount) {
                super.onSelectedChanged(users, selectedcount);
                GroupUserSelectActivity.this.users = users;
                updateSubmitText(selectedcount);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        usersView.setLayoutManager(manager);
        usersView.setAdapter(userAdapter);

    }

    private void requestFriendList() {
        if (friendRequester == null) {
            friendRequester = new FanFavListLoader(getApplication());
        }
        UserCache userCache = UserCache.getInstance();
        UserCache cacheUserInfo = userCache.getCache();
        // Nothing is returned here; the list reaches this screen as a SelectUserListData event,
        // which onFriendListResult handles.
        friendRequester.loadSelectUsers(0, 1000, cacheUserInfo.userid);

    }

    private void updateSubmitText(int selectedcount) {
        selectedCount = selectedcount;
        // Each mode has its own format string with the count substituted as text; for example, 3
        // selected puts "3" into the add, delete or create label. Any other mode value leaves the
        // label untouched.
        if (1 == mode) {
            submitView.setText(String.format(getResources().getString(R.string.group_add_submit), String.valueOf(selectedcount)));
        } else if (2 == mode) {
            submitView.setText(String.format(getResources().getString(R.string.group_delete_submit), String.valueOf(selectedcount)));
        } else if (0 == mode) {
            submitView.setText(String.format(getResources().getString(R.string.group_create_submit), String.valueOf(selectedcount)));
        }

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupuser_select);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {
        initUserList();
        // Modes 0 and 1 load friends remotely, while mode 2 fills its list synchronously from the
        // passed members. Any other mode loads nothing.
        if (1 == mode) {
            requestFriendList();
        } else if (2 == mode) {
            fillSelectableUsers();
        } else if (0 == mode) {
            requestFriendList();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitSelection();
                break;

        }
    }

    public void submitSelection() {
        // With zero selected, a toast is shown and nothing is sent.
        if (selectedCount <= 0) {
            showToastShort(getResources().getString(R.string.group_select_zero_tip));
            return;
        }
        // The array is filled in list order with selected users only; for example, users A, B and
        // C with A and C checked and a count of 2 give [A, C].
        String[] userids = new String[selectedCount];
        int ip = 0;
        for (SelectUser selectUser : users) {
            if (selectUser.selected) {
                userids[ip] = selectUser.userid;
                ip++;
            }
        }
        boolean send = false;
        if (1 == mode) {
            send = inviteUsers(userids);
        } else if (2 == mode) {
            send = deleteUsers(userids);
        } else if (0 == mode) {
            send = createGroup(userids);
        }
        // On failure the screen stays open, and every mode shows the same toast.
        if (send) {
            finish();
        } else {
            showToastShort(getResources().getString(R.string.group_create_failure));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber exists before the base creation
        // steps run.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(SelectUserListData listData) {
        // Results that arrive while isActive is false are dropped.
        if (!isActive) {
            return;
        }
        ArrayList<SelectUser> userList = listData.list;
        // An empty or null friend list keeps the current list.
        if (!ListUtil.isEmptyOrNull(userList)) {
            users.clear();
            // In invite mode only, each friend whose id matches a member id is made unselectable
            // and unchecked; for example, friends A, B and C with member B leave only A and C
            // choosable. The inner loop stops at the first match.
            if (1 == mode && !ListUtil.isEmptyOrNull(existingMembers)) {
                for (SelectUser su : userList) {
                    for (GroupMemberItem memberItem : existingMembers) {
                        if (su.userid.equals(memberItem.member.id)) {
                            su.canchange = false;//id是一样的，表示已是群成员,不能再选择此人
                            su.selected = false;
                            break;
                        }
                    }

                }
            }
            // Adds the same objects marked above, so the flags reach the adapter through the
            // shared users list.
            users.addAll(listData.list);
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        submitView = (TextView) findViewById(R.id.tv_submit);
        usersView = (MyRecyclerView) findViewById(R.id.rv_users);
    }

    @Override
    protected void initIntentData(Intent intent) {
        super.initIntentData(intent);
        mode = intent.getIntExtra("MODE", 0);
        // A missing "LIST" gives null; both uses check it with ListUtil.isEmptyOrNull.
        existingMembers = (ArrayList<GroupMemberItem>) intent.getSerializableExtra("LIST");
        String groupstr = intent.getStringExtra("GROUPID");
        if (!StringUtil.isEmptyOrNull(groupstr)) {
            groupId = ChatMessage.deGroupId(groupstr);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (1 == mode) {
            titleView.setText(getResources().getString(R.string.group_add_title));
        } else if (2 == mode) {
            titleView.setText(getResources().getString(R.string.group_delete_title));
        } else if (0 == mode) {
            titleView.setText(getResources().getString(R.string.group_create_title));
        }
        // Sets the initial label with a count of 0, before any selection is made.
        updateSubmitText(selectedCount);
    }

    private void fillSelectableUsers() {
        // Null or empty members leave the list empty, so nothing can be selected.
        if (!ListUtil.isEmptyOrNull(existingMembers)) {
            users.clear();
            for (GroupMemberItem memberItem : existingMembers) {
                // The current user's own entry is skipped, so it never appears as a candidate.
                if (memberItem.member.id.equals(UserCache.getInstance().getCache().userid)) {
                    continue;
                }
                SelectUser su = new SelectUser();
                su.selected = false;
                su.canchange = true;
                su.userid = memberItem.member.id;
                su.nickname = memberItem.member.nickname;
                su.usernumber = memberItem.member.haoma;
                // Each candidate starts unchecked and changeable, and its avatar URL comes from
                // ApiUrls using the member's id and avatar update time.
                su.avatar = ApiUrls.avatarUrl(memberItem.member.id, memberItem.member.update_avatar_time);

                users.add(su);
            }
            userAdapter.notifyDataSetChanged();
        }
    }
}
