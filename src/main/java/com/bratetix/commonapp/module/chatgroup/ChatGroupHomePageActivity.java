/*
 * Shows a chat group's home page: a header with avatar, name and counts, horizontal rows of
 * members and sub-groups, the announcement, a tag bar, and a paged list of the group's posts. On
 * each resume it fetches group info through ChatGroupApi. Replies and other updates arrive as
 * EventBus events on the main thread. A group-info reply filtered by hashCode fills groupInfo and
 * binds the views; the first such reply also asks TagListController for the group's tags, and the
 * tag reply starts the first post request. The bottom bar offers joining, with a fee and balance
 * check, to non-members and a plus button to members, and scrolling the app bar swaps between
 * expanded and collapsed title styling.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.chatgroup.adapter.GroupListAdapter;
import com.bratetix.commonapp.module.chatgroup.event.ApplyIntoGroupEvent;
import com.bratetix.commonapp.module.chatgroup.event.ChatGroupInfoEvent;
import com.bratetix.commonapp.module.chatgroup.event.EditGroupDataEvent;
import com.bratetix.commonapp.module.chatgroup.event.InviteMemberResultEvent;
import com.bratetix.commonapp.module.chatgroup.event.KickMemberSuccessEvent;
import com.bratetix.commonapp.module.chatgroup.event.ReportGroupEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.dialog.ReportTipDialog;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.sign.RankSignActivity;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.user.activity.userbottomtag.ItemSelectData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.IconTipDialog;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagClickCallback;
import com.bratetix.commonapp.widget.view.dynamic.dynamictagview.TagView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群主页
 */
public class ChatGroupHomePageActivity extends BaseRouterActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {
    private PullLayout pullLayout;
    private AppBarLayout appBar;
    private View topView;
    private AvatarView avatarView;
    private AvatarView topAvatarView;
    private TextView nameText;
    private TextView topNameText;

    private ImageView topSignIcon;
    private ImageView topMsgIcon;
    private ImageView topShareIcon;
    private ImageView topMoreIcon;

    private LinearLayout titleLayout;
    private TextView checkAllGroupText;
    private TextView checkGroupMemberText;
    private MyRecyclerView chatGroupRecycler;
    private MyRecyclerView memberRecycler;
    private TextView introText;
    private TextView checkMoreText;
    private TagView tagView;
    private MyRecyclerView dynamicRecycler;

    private RelativeLayout bottomApplyLayout;
    private LinearLayout applyMoneyLayout;
    private TextView applyMoneyText;
    private ImageView applyIntoIcon;


    private ImageView plusIcon;
    private LinearLayout plusLayout;

    private ImageView bgImage;
    private ImageView backIcon;
    private String groupId;
    private String avatarUrl;
    private String currentUserId;

    private TextView memberNumText;
    private TextView dynamicNumText;
    private TextView subgroupNumText;
    private LinearLayout subgroupNumLayout;

    private User user;
    /**
     * True until the first tag-list reply arrives, so the tags are fetched once even though group
     * info is refetched on every resume and after edits.
     */
    private boolean shouldLoadTags = true;

    private ArrayList<GroupMember> sonGroupList;
    private GroupListAdapter sonGroupAdapter;
    private ChatGroupInfoData groupInfo;
    private ArrayList<GroupMember> memberList;
    private GroupListAdapter memberAdapter;
    private ChatGroupApi chatGroupManager;
    private ReportTipDialog settingDialog;
    /**
     * 0 means not yet computed. onOffsetChanged fills it on its first call with the negative
     * app-bar offset at which the collapsed title bar takes over.
     */
    private float collapseOffset = 0;
    private DynamicManager dynamicManager;
    private DynamicListController dynamicController;
    private ArrayList<DynamicItem> dynamicList;
    private LoadMoreListener refreshCallback;
    /**
     * Together with pageSize, passed to appendPage when a page of posts comes back; each request
     * asks for up to 100 items.
     */
    private final int startPage = 0;
    private final int pageSize = 100;
    /**
     * Page cursor sent with every post request. reloadDynamics recomputes it from the loaded list
     * before fetching more; other callers reuse its current value.
     */
    private int dynamicCursor = 0;
    private TagListController tagListManager;
    private IconTipDialog confirmDialog;
    /**
     * From the ISFROMCHAT extra. When true, the message icon closes this page instead of opening a
     * new chat screen.
     */
    private boolean fromChat;

    private float titleAlpha;

    /**
     * Refetches group info each time the base class runs its resume refresh, so changes made on
     * other screens appear when the user comes back.
     */
    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        loadGroupInfo();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_group_home_page);
    }

    @Override
    protected void bindClickListeners(Bundle savedInstanceState) {
        super.bindClickListeners(savedInstanceState);
        // The activity is the single click handler for all these views; onClick dispatches on the
        // view id.
        backIcon.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(this);

        topSignIcon.setOnClickListener(this);
        topMsgIcon.setOnClickListener(this);
        // The share icon, the tag view and the top avatar and name views are null-checked
        // throughout, so the layout may leave them out.
        if (topShareIcon != null) {
            topShareIcon.setOnClickListener(this);
        }
        topMoreIcon.setOnClickListener(this);
        checkAllGroupText.setOnClickListener(this);
        checkGroupMemberText.setOnClickListener(this);
        checkMoreText.setOnClickListener(this);
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickCallback() {
                @Override
                public void onTagClickAt(TagItem tag, int position) {
                    super.onTagClickAt(tag, position);
                    tagView.setSelectedTag(tag);
                    requestDynamicList();
                }
            });
        }

        bottomApplyLayout.setOnClickListener(this);
        applyIntoIcon.setOnClickListener(this);
        plusIcon.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Closes the page only when there is neither a USERINFO user nor a GROUPID; either one
        // alone lets setup continue.
        if (user == null && StringUtil.isEmptyOrNull(groupId)) {
            finish();
            return;
        }

        currentUserId = UserCache.getInstance().getCache().userid;
        // The member and sub-group lists and their adapters are created here, before any
        // group-info reply can reach bindGroupInfo, which clears and refills them.
        initMemberList();
        initSonGroupList();
        setupDynamicSection();


    }


    public ChatGroupHomePageActivity() {

    }

    /**
     * The controller is created once and reused. The hash code tags the request so onTagListResult
     * can ignore tag replies meant for other screens. Requires groupInfo to be set.
     */
    private void loadTagList() {
        if (tagListManager == null) {
            tagListManager = new TagListController(getApplication());
        }
        tagListManager.setHashCode(this.hashCode());
        tagListManager.loadDynamicTagsByGroup(groupInfo.groupid);
    }


    private void setupDynamicSection() {
        initDynamicManager();
    }

    /**
     * Jumps back to the first post only when posts are loaded. stopScroll ends any fling first, so
     * scrollToPosition is not overridden by leftover momentum.
     */
    private void scrollDynamicToTop() {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            if (dynamicRecycler != null) {
                dynamicRecycler.stopScroll();
                dynamicRecycler.scrollToPosition(0);
            }
        }
    }


    /**
     * Reached from the join button when the cached balance is below the fee. Confirming opens the
     * screen registered under BALANCEACTIVITY.
     */
    private void showRechargeDialog() {
        if (confirmDialog == null) {
            confirmDialog = new IconTipDialog(this);
        }
        // The same dialog instance serves both the recharge prompt (MODE_BALANCE) and the pay
        // confirmation (MODE_TIP_4). The listener is reset on each show so the other mode's action
        // never fires.
        confirmDialog.setMode(IconTipDialog.MODE_BALANCE);
        confirmDialog.setListener(new IconTipDialog.IconTipListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                ActivityRegistry.createActivity("BALANCEACTIVITY").open(ChatGroupHomePageActivity.this, null);
            }
        });
        confirmDialog.show();
    }


    /**
     * Non-members: the plus area is hidden but still takes its space (INVISIBLE), and the join bar
     * is shown.
     */
    private void showApplyBar() {
        plusLayout.setVisibility(View.INVISIBLE);
        bottomApplyLayout.setVisibility(View.VISIBLE);
    }

    private void showManageBar() {
        bottomApplyLayout.setVisibility(View.INVISIBLE);
        plusLayout.setVisibility(View.VISIBLE);
        // Members see the plus button only if the group allows posting; GONE also removes its
        // space in the layout.
        if (groupInfo.isCanPublishDynamic()) {
            plusIcon.setVisibility(View.VISIBLE);
        } else {
            plusIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the fetched groupInfo onto every header view and into the two adapter-backed lists,
     * then picks the bottom bar and top icons by membership. It must run on the main thread;
     * EventBus MAIN delivery ensures this. Null groupInfo is ignored.
     */
    private void bindGroupInfo() {
        if (groupInfo == null) {
            return;
        }
        avatarUrl = groupInfo.avatar;
        //member
        memberList.clear();
        memberList.addAll(groupInfo.member_arr);

        //son
        sonGroupList.clear();
        sonGroupList.addAll(groupInfo.son_group_arr);

        groupInfo.noParentGroup();

        GlideImageLoader.loadBlurImage(this, bgImage, ApiUrls.imgUrl(avatarUrl));
        if (avatarView != null) {
            avatarView.setAvatarUrl(avatarUrl);
        }
        if (topAvatarView != null) {
            topAvatarView.setAvatarUrl(avatarUrl);
        }
        nameText.setText(groupInfo.name);
        if (topNameText != null) {
            topNameText.setText(groupInfo.name);
        }


        // The fee row appears only for paid groups and shows the money string as sent by the
        // server.
        if (groupInfo.isNeedMoney()) {
            applyMoneyLayout.setVisibility(View.VISIBLE);
            applyMoneyText.setText(groupInfo.money);
        } else {
            applyMoneyLayout.setVisibility(View.INVISIBLE);
        }
        // An empty member array shows 0 even when member_num says otherwise; otherwise the
        // server's member_num string is shown as is.
        if (ListUtil.isEmptyOrNull(memberList)) {
            memberNumText.setText("0");
        } else {
            memberNumText.setText(groupInfo.member_num);
        }

        if (StringUtil.isEmptyOrNull(groupInfo.photo_num)) {
            dynamicNumText.setText("0");
        } else {
            dynamicNumText.setText(groupInfo.photo_num);
        }

        // The sub-group count is the array size, e.g. 3 sub-groups shows "3", while a null or
        // empty array shows "0".
        if (ListUtil.isEmptyOrNull(groupInfo.son_group_arr)) {
            subgroupNumText.setText("0");
        } else {
            subgroupNumText.setText("" + groupInfo.son_group_arr.size());
        }

        // Sign, share and settings icons make sense only for members, so non-members get them
        // INVISIBLE along with the join bar.
        if (groupInfo.isNotJoined()) {
            showApplyBar();
            topSignIcon.setVisibility(View.INVISIBLE);
            if (topShareIcon != null) {
                topShareIcon.setVisibility(View.INVISIBLE);
            }
            topMoreIcon.setVisibility(View.INVISIBLE);
        } else {
            showManageBar();
            topSignIcon.setVisibility(View.VISIBLE);
            if (topShareIcon != null) {
                topShareIcon.setVisibility(View.VISIBLE);
            }
            topMoreIcon.setVisibility(View.VISIBLE);
        }

        introText.setText(groupInfo.announcement);
        // Line count is known only after layout, so the check waits for the next pre-draw. A new
        // one-shot listener is added on every bind.
        introText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The check-more link shows only when the announcement takes 4 or more lines: 3
                // lines hides it, 5 lines shows it.
                if (introText.getLineCount() < 4) {
                    checkMoreText.setVisibility(View.GONE);
                } else {
                    checkMoreText.setVisibility(View.VISIBLE);
                }

                // Removing itself makes the check run once. Returning false cancels this frame so
                // the next one draws with the updated link visibility.
                introText.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        refreshLists();

    }

    /**
     * Reached only when the balance covers the fee. money is the fee string shown in the dialog.
     */
    private void showApplyPayDialog(final String money) {
        if (confirmDialog == null) {
            confirmDialog = new IconTipDialog(this);
        }
        // Sets the amount and MODE_TIP_4 on the shared dialog. Confirming sends the join request.
        confirmDialog.setMoney(money);
        confirmDialog.setMode(IconTipDialog.MODE_TIP_4);
        confirmDialog.setListener(new IconTipDialog.IconTipListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                applyJoinAfterPay();
            }
        });
        confirmDialog.show();
    }

    /**
     * Fills the header from a user passed in the intent. The avatar URL is built from the user id
     * and avatar update time, so a newer avatar gets a different URL.
     */
    private void bindUserInfo() {
        if (user == null) {
            return;
        }
        avatarUrl = ApiUrls.avatarUrl(user.id, user.update_avatar_time);
        GlideImageLoader.loadBlurImage(this, bgImage, ApiUrls.imgUrl(avatarUrl));
        if (avatarView != null) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        }
        if (topAvatarView != null) {
            topAvatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        }
        nameText.setText(user.nickname);
        if (topNameText != null) {
            topNameText.setText(user.nickname);
        }

    }

    /**
     * Builds an entry named by the literal string and puts it at index 0 of the sub-group list. It
     * points to this group when the group has no parent, or to the parent group otherwise.
     */
    private void addMainGroupEntry() {
        GroupMember mainGroup = new GroupMember();
        boolean isParent = groupInfo.noParentGroup();
        if (isParent) {
            mainGroup.avatar = groupInfo.avatar;
            mainGroup.groupid = groupInfo.groupid;
        } else {
            mainGroup.avatar = groupInfo.parent_avatar;
            mainGroup.groupid = groupInfo.parent_groupid;
        }
        mainGroup.name = "总群";
        sonGroupList.add(0, mainGroup);
    }

    private void applyJoinAfterPay() {
        requestJoinGroup();
    }

    private void applyJoinFree() {
        requestJoinGroup();
    }

    /**
     * Both the free and the paid join paths end here. Does nothing before group info has loaded.
     */
    private void requestJoinGroup() {
        if (groupInfo == null) {
            return;
        }
        if (this.chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getApplication());
        }
        chatGroupManager.applyIntoGroup(this, groupInfo.groupid);
    }


    /**
     * Compares the cached balance with the fee as whole numbers, e.g. balance "500" and fee "300"
     * gives true, "200" and "300" gives false.
     */
    private boolean hasEnoughBalance(String applyMoney) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric string, and nothing
        // here catches it, so it propagates out of the join click.
        long balance = Long.valueOf(UserCache.getInstance().balance);
        long money = Long.valueOf(applyMoney);

        boolean enough = balance >= money;
        return enough;
    }


    /**
     * Settings open as a route page named group_settings with the group id; nothing happens before
     * group info has loaded.
     */
    private void openGroupSettings() {
        if (groupInfo == null) {
            return;
        }
        FlutterNavigator.openGroupPage(this, "group_settings", groupInfo.groupid);
    }

    /**
     * The dialog and its tip and listener are set up on first use only; later calls show the same
     * instance. The userid argument is not read.
     */
    private void showChatSettingDialog(String userid) {
        if (settingDialog == null) {
            settingDialog = new ReportTipDialog(this);
            settingDialog.setTip(getString(R.string.chat_setting_3));
            settingDialog.setConfirmListener(new ReportTipDialog.ReportTipListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    if (chatGroupManager == null) {
                        chatGroupManager = new ChatGroupApi(getApplication());
                    }
                }
            });
        }
        settingDialog.show();
    }

    /**
     * Builds four fixed tags, all of type type_normal, in the order they are added.
     */
    private ArrayList<TagItem> buildTagList() {
        ArrayList<TagItem> tags = new ArrayList<>();
        TagItem allTag = new TagItem();
        allTag.name = "全部";
        allTag.type = "type_normal";
        TagItem tag2 = new TagItem();
        tag2.name = "lol";
        tag2.type = "type_normal";
        TagItem tag3 = new TagItem();
        tag3.name = "第5人格";
        tag3.type = "type_normal";
        TagItem tag4 = new TagItem();
        tag4.name = "杂谈";
        tag4.type = "type_normal";
        tags.add(allTag);
        tags.add(tag2);
        tags.add(tag3);
        tags.add(tag4);
        return tags;
    }


    /**
     * Opens this group's conversation. The receiving chat screen gets the group id prefixed with
     * G, plus name, avatar and a group-type flag.
     */
    private void openGroupChat() {
        // Opened from a chat screen, so closing this page returns there instead of stacking
        // another chat.
        if (fromChat) {
            finish();
            return;
        }
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", "G" + groupInfo.groupid);
        intent.putExtra("NICKNAME", groupInfo.name);
        intent.putExtra("group_avatar", groupInfo.avatar);
        intent.putExtra("CHATGROUPTYPE", 1);
        ActivityRegistry.createActivity("CHATACTIVITY").open(ChatGroupHomePageActivity.this, intent);
    }

    /**
     * Hands the raw sub-group array and the group's permissions to SubGroupListActivity, so it can
     * render without fetching group info again.
     */
    private void openSubGroupList() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent(this, SubGroupListActivity.class);
        intent.putExtra("data", groupInfo.son_group_arr);
        intent.putExtra("GROUPID", groupInfo.groupid);
        intent.putExtra("son_group_option", groupInfo.isCanApplySonGroup());
        intent.putExtra("group_player", groupInfo.player);
        intent.putExtra("is_parent_group", groupInfo.noParentGroup());
        startActivity(intent);
    }

    private void openMemberList() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent(this, GroupMemberListActivity.class);
        intent.putExtra("GROUPID", groupInfo.groupid);
        intent.putExtra("group_player", groupInfo.player);
        // Passes only whether the group has join requirements (a non-empty require_str), not the
        // requirements themselves.
        intent.putExtra("group_has_require", !ListUtil.isEmptyOrNull(groupInfo.require_str));
        startActivity(intent);
    }

    private void openNotice() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent(this, GroupNoticeShowActivity.class);
        intent.putExtra("data", groupInfo);
        startActivity(intent);
    }

    private void openPlusFunction() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("GROUPID", groupInfo.groupid);
        ActivityRegistry.createActivity("PLUSFUNCTIONACTIVITY").open(this, intent);
    }

    /**
     * Picks one of three share descriptions at random; two of them have the current user's
     * nickname inserted.
     */
    private void shareGroup() {
        if (groupInfo == null) {
            return;
        }
        String username = UserCache.getInstance().nickname;
        String[] desArr = new String[]{String.format(getString(R.string.default_share_des_project_1), username), getString(R.string.default_share_des_project_2), String.format(getString(R.string.default_share_des_project_3), username)};
        int count = desArr.length;
        // Math.random() is in [0, 1), so the index is 0, 1 or 2, e.g. 0.7 * 3 = 2.1 truncates to
        // 2; it can never equal count.
        int index = (int) (Math.random() * count);
        String shareDes = desArr[index];

        Intent intent = new Intent();
        intent.putExtra("MODE", 9);
        intent.putExtra("NICKNAME", username);
        intent.putExtra("SHAREDES", shareDes);
        intent.putExtra("report_id", groupInfo.groupid);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").open(ChatGroupHomePageActivity.this, intent);
    }

    /**
     * Passes the group id and whether the group has sign-in enabled to the ranking sign screen.
     */
    private void openRankSign() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent(this, RankSignActivity.class);
        intent.putExtra("GROUPID", groupInfo.groupid);
        intent.putExtra("group_sign", groupInfo.isSign());
        startActivity(intent);
    }


    /**
     * Lazily creates the list, the manager and the controller, so repeated calls keep the existing
     * instances.
     */
    private void initDynamicManager() {
        if (dynamicList == null) {
            dynamicList = new ArrayList<>();
        }
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }

        // The controller is wired once: it shares dynamicList with this activity, renders into
        // dynamicRecycler, puts tagView above the posts, and asks getRefreshCallback for more when
        // the user reaches the end.
        if (dynamicController == null) {
            dynamicController = new DynamicListController(this);
            dynamicController.setModule(104);
            dynamicController.setDynamicItems(dynamicList);
            dynamicController.setRecyclerView(dynamicRecycler);
            if (tagView != null) {
                dynamicController.setTopView(tagView);
            }

            dynamicController.setLoadMoreListener(getRefreshCallback());
            dynamicController.setDynamicListHelper(dynamicManager);
            dynamicController.initAdapters();
        }

    }

    /**
     * Members scroll in a horizontal row. The adapter is bound to memberList, which bindGroupInfo
     * refills in place.
     */
    private void initMemberList() {
        memberList = new ArrayList<>();
        memberAdapter = new GroupListAdapter(this, memberList);
        memberAdapter.setActivity(this);
        memberAdapter.setModule(93);
        memberAdapter.setAnchorView(memberRecycler);
        memberRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        memberRecycler.setAdapter(memberAdapter);
    }

    private void initSonGroupList() {
        sonGroupList = new ArrayList<>();
        sonGroupAdapter = new GroupListAdapter(this, sonGroupList);
        sonGroupAdapter.setActivity(this);
        sonGroupAdapter.setModule(93);
        sonGroupAdapter.setAnchorView(chatGroupRecycler);
        chatGroupRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        chatGroupRecycler.setAdapter(sonGroupAdapter);
    }


    /**
     * Load-more path: recomputes the cursor from the posts already held and the page size, then
     * requests that page with the current tag.
     */
    private void reloadDynamics() {
        if (dynamicManager == null) {
            return;
        }
        dynamicCursor = DynamicManager.countPages(dynamicList, pageSize);
        requestDynamicList();
    }


    /**
     * Built once and cached, so the controller always holds the same listener instance.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    reloadDynamics();
                }
            };
        }
        return refreshCallback;
    }


    /**
     * Only for a group with no parent does the sub-group adapter learn the current group id; for a
     * sub-group it keeps whatever it had.
     */
    private void refreshLists() {
        memberAdapter.notifyDataSetChanged();
        if (groupInfo.noParentGroup()) {
            sonGroupAdapter.setCurrentGroupId(groupInfo.groupid);
        }
        sonGroupAdapter.notifyDataSetChanged();

    }

    /**
     * setRequestCode(hashCode()) ties the reply to this instance; onChatGroupInfoEvent drops
     * replies with any other hash code.
     */
    private void loadGroupInfo() {
        if (chatGroupManager == null) {
            chatGroupManager = new ChatGroupApi(getApplication());
        }
        chatGroupManager.setRequestCode(hashCode());
        chatGroupManager.fetchGroupInfo(this, groupId);
    }

    /**
     * Requests one page of this group's posts. With no tag selected it sends an empty tag id;
     * otherwise it sends the selected tag's id. groupInfo must be non-null here.
     */
    private void requestDynamicList() {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        TagItem selectedTag = null;
        if (tagView != null) {
            selectedTag = tagView.getSelectedTag();
        }
        if (selectedTag == null) {
            dynamicManager.loadDynamicsByGroup(dynamicCursor, pageSize, "", groupInfo.groupid);
        } else {
            dynamicManager.loadDynamicsByGroup(dynamicCursor, pageSize, selectedTag.id, groupInfo.groupid);
        }
    }

    /**
     * The subscriber is registered before super.onCreate and unregistered in onDestroy before
     * super.onDestroy, so the registration covers the whole lifetime of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_top_sign:
                openRankSign();
                break;
            case R.id.iv_top_msg:
                openGroupChat();
                break;
            case R.id.iv_top_share:
                shareGroup();
                break;
            case R.id.iv_top_more:
                openGroupSettings();
                break;
            // Join flow: a free group joins at once. A paid group asks to confirm the payment when
            // the balance covers the fee, or offers to recharge when it does not. groupInfo must
            // have loaded first.
            case R.id.iv_apply_into:
                if (groupInfo.isNeedMoney()) {
                    boolean enough = hasEnoughBalance(groupInfo.money);
                    if (enough) {
                        showApplyPayDialog(groupInfo.money);
                    } else {
                        showRechargeDialog();
                    }
                } else {
                    applyJoinFree();
                }
                break;
            case R.id.iv_plus:
                openPlusFunction();
                break;
            case R.id.tv_check_more:
                openNotice();
                break;
            case R.id.tv_check_group_member:
                openMemberList();
                break;
            case R.id.tv_check_all_group:
                openSubGroupList();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * After any new post, scrolls to the top and refetches with the current cursor and tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData event) {
        scrollDynamicToTop();
        requestDynamicList();
    }

    /**
     * On any join-result event, opens the group chat (or closes this page if it came from a chat)
     * and refetches group info so the bar switches to the member layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyIntoGroupEvent(ApplyIntoGroupEvent event) {
        openGroupChat();
        loadGroupInfo();
    }

    /**
     * Replies for other screens' requests are dropped by comparing hash codes. A null payload
     * leaves the current data and views unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatGroupInfoEvent(ChatGroupInfoEvent event) {
        if (event.hashCode != hashCode()) {
            return;
        }
        if (event.data != null) {
            groupInfo = event.data;
            bindGroupInfo();
            // Tags are fetched only after the first successful bind, because loadTagList needs
            // groupInfo.groupid.
            if (shouldLoadTags) {
                loadTagList();
            }
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Applies a like, comment, collect or buy change to the matching loaded post, then redraws.
     * Only the first post with that id is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (ListUtil.isEmptyOrNull(dynamicList)) {
            return;
        }
        for (DynamicItem item : dynamicList) {
            try {
                if (item.id.equals(event.dynamicId)) {
                    // Counts are stored as strings and the event carries deltas, e.g. like_num
                    // "10" with a delta of 1 becomes "11", and a delta of -1 gives "9".
                    int oldpraise = Integer.valueOf(item.like_num);
                    int oldComment = Integer.valueOf(item.comment_num);

                    item.like_num = String.valueOf(oldpraise + event.like_num);
                    item.comment_num = String.valueOf(oldComment + event.comment_num);
                    // Flags are overwritten only when the event carries a non-empty value, so a
                    // partial event leaves the other flags as they were.
                    if (!StringUtil.isEmptyOrNull(event.islike)) {
                        item.iszan = event.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(event.iscollect)) {
                        item.is_collect = event.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(event.isbuy)) {
                        item.is_buy = event.isbuy;
                    }
                    dynamicController.refreshAdapters();
                    // Stops after the first match. A null item id or a non-numeric count throws,
                    // the empty catch skips that item, and the loop moves on to the next one.
                    break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the deleted post from the shared list, redraws, and turns off footer pulling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (!ListUtil.isEmptyOrNull(dynamicList)) {
            for (DynamicItem item : dynamicList) {
                try {
                    if (item.id.equals(event.id)) {
                        dynamicList.remove(item);
                        dynamicController.refreshAdapters();
                        pullLayout.setCanPullFoot(false);
                        // The break right after remove ends the for-each loop, which would
                        // otherwise throw ConcurrentModificationException on its next step.
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Only replies with queryMode 0 are used; there is no hash-code check, so any such reply is
     * appended using the current cursor and page settings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus event) {
        if (event.queryMode != 0) {
            return;
        }
        dynamicController.appendPage(pullLayout, dynamicList, dynamicCursor, pageSize, startPage, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (!this.isActive) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListResult(DynamicTagStatus event) {
        if (event.hashCode != this.hashCode()) {
            return;
        }
        // Set before the tag bar is filled so later group-info refreshes do not request tags
        // again.
        shouldLoadTags = false;
        if (tagView != null) {
            // The tag bar is laid out against the full screen width in pixels.
            tagView.setTags(DisplayUtil.getDisplayMetrics(this).widthPixels, event.tags);
        }

        // The first page of posts is requested only once the tags are known, using whatever tag is
        // selected at that point.
        requestDynamicList();
    }

    /**
     * After kicking a member, or after a successful invite or a group edit (handlers below), group
     * info is fetched again so counts and member rows update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberSuccessEvent(KickMemberSuccessEvent event) {
        loadGroupInfo();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Computed once: the collapse point is the header image height less the status bar plus
        // title height.
        if (collapseOffset == 0) {

            int topHeight = DisplayUtil.getStatusBarHeight(this) + getResources().getDimensionPixelOffset(R.dimen.common_title_height);
            // Example: a 250 px image, a 24 px status bar and a 48 px title give -250 + 72 = -178.
            collapseOffset = -getResources().getDimensionPixelOffset(R.dimen.chat_group_homepage_img_h) + topHeight;
        }

        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // scrolls up. At or below the collapse point the solid title bar with dark icons shows;
        // above it the bar is hidden and the light icons are used.
        if (verticalOffset <= collapseOffset) {
            topView.setVisibility(View.VISIBLE);
            backIcon.setImageResource(R.drawable.shape_top_back);
            if (topAvatarView != null) {
                topAvatarView.setVisibility(View.VISIBLE);
            }
            if (topNameText != null) {
                topNameText.setVisibility(View.VISIBLE);
            }
            topSignIcon.setImageResource(R.drawable.icon_top_sign_1);
            if (topShareIcon != null) {
                topShareIcon.setImageResource(R.drawable.icon_share_black);
            }

            topMoreIcon.setImageResource(R.drawable.icon_top_setting_1);
        } else {
            topView.setVisibility(View.INVISIBLE);
            backIcon.setImageResource(R.drawable.shape_top_back_1);
            if (topAvatarView != null) {
                topAvatarView.setVisibility(View.INVISIBLE);
            }
            if (topNameText != null) {
                topNameText.setVisibility(View.INVISIBLE);
            }
            topSignIcon.setImageResource(R.drawable.icon_top_sign);
            if (topShareIcon != null) {
                topShareIcon.setImageResource(R.drawable.icon_share_white);
            }
            topMoreIcon.setImageResource(R.drawable.icon_top_setting);
        }
    }

    /**
     * Refetches only when the invite succeeded; a failed invite changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFriendResultEvent(InviteMemberResultEvent event) {
        if (event.isInviteOk) {//邀请好友成功后，才刷新
            loadGroupInfo();
        }
    }

    /**
     * Shows a short toast from a string resource for any group-report event, whichever group it
     * concerns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportGroupEvent(ReportGroupEvent event) {
        showToastShortRes(R.string.report_result_hint);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditGroupDataEvent(EditGroupDataEvent event) {
        loadGroupInfo();
    }

    /**
     * Binds every view field from the layout. Views missing from the layout come back null, and
     * the null checks elsewhere depend on that.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        backIcon = findViewById(R.id.iv_back);
        bgImage = findViewById(R.id.iv_bg);
        pullLayout = findViewById(R.id.pullView);
        appBar = findViewById(R.id.appbar);
        topView = findViewById(R.id.view_top);
        avatarView = findViewById(R.id.avatarView);
        topAvatarView = (AvatarView) findViewById(R.id.avatarView_top);
        nameText = findViewById(R.id.tv_name);
        topNameText = findViewById(R.id.tv_name_top);

        topSignIcon = findViewById(R.id.iv_top_sign);
        topMsgIcon = findViewById(R.id.iv_top_msg);
        topShareIcon = findViewById(R.id.iv_top_share);
        topMoreIcon = findViewById(R.id.iv_top_more);

        titleLayout = findViewById(R.id.ll_title_1);
        checkAllGroupText = findViewById(R.id.tv_check_all_group);
        checkGroupMemberText = findViewById(R.id.tv_check_group_member);
        chatGroupRecycler = findViewById(R.id.rv_chat_group);
        memberRecycler = findViewById(R.id.rv_group_member);
        introText = findViewById(R.id.tv_intro);
        checkMoreText = findViewById(R.id.tv_check_more);
        tagView = findViewById(R.id.tagView);
        bottomApplyLayout = findViewById(R.id.rl_bottom_apply);
        applyMoneyLayout = findViewById(R.id.ll_apply_money);

        applyMoneyText = findViewById(R.id.tv_apply_money);
        applyIntoIcon = findViewById(R.id.iv_apply_into);

        plusIcon = findViewById(R.id.iv_plus);

        memberNumText = findViewById(R.id.tv_member_num);
        dynamicNumText = findViewById(R.id.tv_dynamic_num);
        subgroupNumLayout = findViewById(R.id.ll_subgroup_num);
        subgroupNumText = findViewById(R.id.tv_subgroup_num);

        dynamicRecycler = findViewById(R.id.rv_list_dy);
        plusLayout = findViewById(R.id.ll_plus);

    }

    /**
     * USERINFO supplies an optional user, GROUPID the group to fetch, and ISFROMCHAT whether this
     * page was opened from a chat; initData checks them.
     */
    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        user = (User) intent.getSerializableExtra("USERINFO");
        groupId = intent.getStringExtra("GROUPID");
        fromChat = intent.getBooleanExtra("ISFROMCHAT", false);
    }

    /**
     * Pulling is off at both ends at first; only the footer is changed later, when onDeleteDynamic
     * disables it again.
     */
    @Override
    protected void setupPullLayout(Bundle savedInstanceState) {
        super.setupPullLayout(savedInstanceState);
        pullLayout.setNeedHeader(false);
        pullLayout.setCanPullHead(false);
        pullLayout.setCanPullFoot(false);
        pullLayout.setDelayDist(150);
    }
}
