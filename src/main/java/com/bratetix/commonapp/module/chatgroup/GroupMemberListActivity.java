/*
 * Lists the members of a chat group, with admins pinned at the top and the other members sorted by
 * a sort letter, next to a letter side bar for jumping through the list. The member list is
 * requested through ChatGroupApi, tagged with this activity's hashCode. Only a
 * GroupMemberListEvent carrying the same code rebuilds allMembers, which is refilled in place
 * because the adapter holds that same list. A changed member option, a kick and a successful
 * invite each trigger a fresh request. The "group_player" extra decides whether the invite button
 * is shown ("1" or "2") and whether the adapter treats the viewer as master ("1"). The invite
 * button opens GroupInviteFriendActivity with the group id and every current member id.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupListAdapter;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupMemberAdapter;
import com.bratetix.commonapp.module.chatgroup.event.ChangeMemberOptEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChangeMemberOptResultEvent;
import com.bratetix.commonapp.module.chatgroup.event.GroupMemberListEvent;
import com.bratetix.commonapp.module.chatgroup.event.InviteMemberResultEvent;
import com.bratetix.commonapp.module.chatgroup.event.KickMemberSuccessEvent;
import com.bratetix.commonapp.module.chatgroup.permission.CharacterIndexer;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.module.chatgroup.view.SideBarView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMemberListActivity extends BaseRouterActivity {

    private String groupId;
    /**
     * Role code from the intent; equals is called on it in initViews and setupMemberList, so the
     * extra is expected to be present.
     */
    private String player;
    private boolean requireVerify;
    private MyRecyclerView recyclerView;
    private GroupMemberAdapter memberAdapter;
    private ArrayList<GroupMember> memberList;
    /**
     * Admins from the latest list event, kept in server order and placed in front of the sorted
     * members.
     */
    private ArrayList<GroupMember> adminList;
    private ImageView backView;
    private SideBarView sideBar;
    private CharacterIndexer letterFormatter;
    /**
     * The list the adapter displays; after setupMemberList it is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged shows new contents.
     */
    private ArrayList<GroupMember> allMembers;
    private ImageView moreView;
    private ChatGroupApi groupApi;
    private GroupListAdapter sectionHelper;
    private MemberComparator memberComparator;

    /**
     * 修改成员状态
     */
    private void changeMemberOpt(String groupid, String touserid, String player) {
        if (groupApi == null) {
            groupApi = new ChatGroupApi(getApplication());
        }
        groupApi.setRequestCode(hashCode());
        groupApi.changeMemberOpt(this, groupid, touserid, player);
    }

    /**
     * Marks each admin as a top admin and gives it the section letter "管", which is the letter the
     * side bar and the adapter see for the admin block.
     */
    private void markTopAdmins() {
        for (GroupMember member : adminList) {
            member.isTopAdmin = true;
            member.fistLetter = "管";
        }
    }

    /**
     * Collects admin ids and then every id in allMembers. Because allMembers also holds the admins
     * after a list event, admin ids appear twice, which does not change the equality check done by
     * the invite screen.
     */
    private ArrayList<String> collectMemberIds() {
        ArrayList<String> memberIds = new ArrayList<>();
        for (GroupMember member : adminList) {
            memberIds.add(member.userid);
        }

        for (GroupMember member : allMembers) {
            memberIds.add(member.userid);
        }
        return memberIds;
    }

    private void requestMemberList() {
        if (groupApi == null) {
            groupApi = new ChatGroupApi(getApplication());
        }
        groupApi.setRequestCode(hashCode());
        groupApi.fetchMemberList(this, groupId);
    }

    private void openInviteActivity() {
        Intent intent = new Intent(this, GroupInviteFriendActivity.class);
        // The extras here use the keys that GroupInviteFriendActivity reads in parseIntent.
        intent.putExtra("GROUPID", groupId);
        intent.putExtra("data", collectMemberIds());
        startActivity(intent);
    }

    /**
     * Also replaces an empty list, so adminList is never null when a list event calls clear().
     */
    private void ensureAdminList() {
        if (ListUtil.isEmptyOrNull(adminList)) {
            adminList = new ArrayList<>();
        }
    }

    /**
     * hideKeyboard acts only while this is true, and it clears the flag when it does.
     */
    private boolean keyboardShown;

    /**
     * Builds the initial, normally empty, list and binds the adapter to allMembers.
     * letterFormatter must exist before buildMembers runs, because buildMembers uses it to compute
     * sort letters.
     */
    private void setupMemberList() {
        if (ListUtil.isEmptyOrNull(memberList)) {
            memberList = new ArrayList<>();
        }

        letterFormatter = new CharacterIndexer();
        memberComparator = new MemberComparator();
        allMembers = buildMembers(memberList);
        Collections.sort(allMembers, memberComparator);

        memberAdapter = new GroupMemberAdapter(this, allMembers);
        memberAdapter.setActivity(this);
        memberAdapter.setMaster(player.equals("1"));
        memberAdapter.setGroupId(groupId);
        memberAdapter.setHasRequire(requireVerify);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(memberAdapter);
    }

    /**
     * Changes the given beans in place, setting name and the sort letter from the name and the
     * isTopAdmin flag, and returns a new list holding those same objects.
     */
    private ArrayList<GroupMember> buildMembers(ArrayList<GroupMember> data) {
        final ArrayList<GroupMember> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            GroupMember bean = data.get(i);
            bean.name = data.get(i).getName();
            bean.fistLetter = letterFormatter.getSortLetter(data.get(i).getName(), bean.isTopAdmin);
            list.add(bean);
        }
        return list;
    }

    private void refreshMembers() {
        requestMemberList();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_member_list);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Asks the adapter for the letter of the first visible row and highlights it
                    // on the side bar; -1 means no row is visible.
                    int positon = recyclerView.getFirstVisiblePosition();
                    if (!ListUtil.isEmptyOrNull(allMembers) && positon > -1) {
                        String letter = memberAdapter.getFirstLetter(positon);
                        sideBar.setCurrCharacter(letter);
                        Log.d("AbsActivity", "onScrollChange positon:" + positon + ", alpha:" + letter);
                    }
                }
            });
        }

        // Hides the soft keyboard on any touch of the list. Returning false leaves the event
        // unconsumed, so the list still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                Log.d("AbsActivity", "onTouchingLetterChanged:" + s);
                // 该字母首次出现的位置
                int position = memberAdapter.getPositionForSection(s.charAt(0));
                // -1 means no member falls under that letter, so the list stays where it is.
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    /**
     * Uses getCurrentFocus for the window token, so nothing happens when no view has focus.
     */
    @TargetApi(3)
    public void hideKeyboard() {
        if (getCurrentFocus() != null && keyboardShown) {
            keyboardShown = false;
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a group id there is nothing to load, so the screen closes before any setup.
        if (StringUtil.isEmptyOrNull(groupId)) {
            finish();
            return;
        }
        // Order matters: adminList and allMembers with the adapter must exist before the list
        // request, because its result clears and refills them.
        ensureAdminList();
        setupMemberList();
        refreshMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMemberOptEvent(ChangeMemberOptEvent event) {
        if (event == null) {
            return;
        }
        // Passes the request on to ChatGroupApi under this activity's request code.
        changeMemberOpt(event.groupid, event.touserid, event.player);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMemberOptResultEvent(ChangeMemberOptResultEvent event) {
        showToast(getString(R.string.group_member_list_13));
        refreshMembers();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.iv_more: {
                openInviteActivity();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberListEvent(GroupMemberListEvent event) {
        // Results of requests made by other instances carry a different hashCode and are ignored.
        if (event.hashCode != hashCode()) {
            return;
        }
        // When both lists are missing, the current display is kept.
        if (event.adminList == null && event.memberList == null) {
            return;
        }

        // Rebuild order: replace the admins, clear the shown list, flag the admins, build and sort
        // the ordinary members, then insert the admins at index 0 in server order. For example,
        // admins [X] and members Zhang (Z) and Li (L) give [X, Li, Zhang].
        adminList.clear();
        if (event.adminList != null) {
            adminList.addAll(event.adminList);
        }
        allMembers.clear();
        markTopAdmins();
        ArrayList<GroupMember> allList=new ArrayList<>();
        allList.addAll(adminList);
        if (event.memberList != null) {
            allList.addAll(event.memberList);

            allMembers.addAll(buildMembers(event.memberList));
        }
        Collections.sort(allMembers, memberComparator);
        // Inserting after the sort keeps admins first whatever their letters compare as.
        allMembers.addAll(0,adminList);
        memberAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFriendResultEvent(InviteMemberResultEvent event) {
        // Reloads only when the invite succeeded.
        if (event.isInviteOk) {
            refreshMembers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberSuccessEvent(KickMemberSuccessEvent event) {
        showToast(getString(R.string.group_member_list_14));
        refreshMembers();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        moreView = (ImageView) findViewById(R.id.iv_more);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list_member);
        sideBar = (SideBarView) findViewById(R.id.sidrbar);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        groupId = intent.getStringExtra("GROUPID");
        player = intent.getStringExtra("group_player");
        requireVerify = intent.getBooleanExtra("group_has_require", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Roles "1" and "2" may invite. INVISIBLE rather than GONE keeps the button's space in the
        // layout.
        if (player.equals("1") || player.equals("2")) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts o1 first when its letter is "管" and otherwise orders members by String.compareTo on
     * their sort letters.
     */
    public class MemberComparator implements Comparator<GroupMember> {

        @Override
        public int compare(GroupMember o1, GroupMember o2) {
            if (o1.fistLetter.equals("管")) {
                return -1;
            }
            return o1.fistLetter.compareTo(o2.fistLetter);
        }

    }
}
