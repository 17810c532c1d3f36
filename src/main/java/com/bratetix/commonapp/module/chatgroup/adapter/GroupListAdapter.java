/*
 * Binds rows for several group and member list screens from one data list. The module value picks
 * the row layout, and a null entry stands for a loading footer. Each row gets its own
 * GroupClickListener. That listener opens a group chat or a user profile, or, for the check icon,
 * takes a group master to an options dialog whose choices post ChangeMemberOptEvent or
 * KickGroupMemberEvent on the default EventBus. Setters must run before binding: activity for
 * launching screens, groupId for the options and qualification paths, isMaster for the check icon,
 * and module before row views are created.
 */
package com.bratetix.commonapp.module.chatgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.chatgroup.dialog.ChangeIdentityDialog;
import com.bratetix.commonapp.module.chatgroup.dialog.MemberListSettingDialog;
import com.bratetix.commonapp.module.chatgroup.event.ChangeMemberOptEvent;
import com.bratetix.commonapp.module.chatgroup.event.KickGroupMemberEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class GroupListAdapter extends AbsDataAdapter<GroupMemberViewHolder, GroupMember> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 0;
    private int lastType;
    private MemberListSettingDialog optionDialog;
    private ChangeIdentityDialog playerDialog;
    private Activity activity;
    private UserRemoteManager userHelper;
    private boolean hasRequire;
    private String groupId;
    /**
     * Set when the footer asks for more data and cleared only by setLoadingMore(false), so each
     * page triggers one request.
     */
    private boolean isLoadingMore;
    private LoadMoreListener loadMoreListener;
    /**
     * When set, the footer row takes this view's width instead of the full screen width.
     */
    private View anchorView;
    /**
     * The default of 5 matches none of the module branches in createItemView, so rows use
     * item_sub_group_list_v until setModule picks another layout.
     */
    private int module = 5;
    /**
     * Whether the viewer is the group master; when true, members who are not masters get the
     * options icon and the options dialog.
     */
    private boolean isMaster = false;
    /**
     * Group rows whose groupid equals this value do not open a chat when clicked; the default "-1"
     * lets every group open.
     */
    private String currentGroupId = "-1";

    public GroupListAdapter(Context context, ArrayList<GroupMember> datas) {
        super(context, datas);
    }

    // Builds "height/weight/age/role", using "-" for empty parts.
    private String formatBodyInfo(String shengao, String tizhong, String age, String role) {
        // For example, ("170", "", null, "x") gives "170/-/-/x": the first three parts always end
        // in a slash and only the last does not.
        String info;
        if (!TextUtils.isEmpty(shengao)) {
            info = shengao + "/";
        } else {
            info = "-/";
        }
        if (!TextUtils.isEmpty(tizhong)) {
            info = info + tizhong + "/";
        } else {
            info = info + "-/";
        }
        if (!TextUtils.isEmpty(age)) {
            info = info + age + "/";
        } else {
            info = info + "-/";
        }
        if (!TextUtils.isEmpty(role)) {
            return info + role;
        }
        return info + "-";
    }

    /**
     * Opens a chat or toggles the follow relation. An is_follow of "1" means already followed, and
     * then follow_to_msg chooses between opening the chat screen with USERID and NICKNAME extras
     * and unfollowing. Any other value, including null, follows. The activity set by setActivity
     * must be a BaseActivity, because it is cast for the follow calls.
     */
    private void openChatOrFollow(User user) {
        String isFollow = user.is_follow;
        String id = user.id;

        // The remote manager is created lazily from the activity's application and kept for later
        // calls, so setActivity must have run first.
        if (userHelper == null) {
            userHelper = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isFollow)) {
            if (user.follow_to_msg) {
                Intent intent = new Intent();
                intent.putExtra("USERID", id);
                intent.putExtra("NICKNAME", user.nickname);
                ActivityRegistry.createActivity("CHATACTIVITY").launch(activity, intent);
            } else {
                userHelper.unfollowUser((BaseActivity) activity, user.id);
            }
        } else {
            userHelper.followUser((BaseActivity) activity, user.id);
        }
    }

    /**
     * One dialog instance is reused across rows. Its listener is replaced on every call, so the
     * posted event carries the groupId and userId of the row just chosen, with the selected
     * identity string passed through as player.
     */
    private void showPlayerDialog(String groupId, String userId) {
        if (playerDialog == null) {
            playerDialog = new ChangeIdentityDialog(getContext());
        }
        playerDialog.setRequireIdentity(hasRequire);
        playerDialog.setListener(new ChangeIdentityDialog.OnIdentitySelectedListener() {
            @Override
            public void onIdentitySelected(String player) {
                ChangeMemberOptEvent changeMemberOptEvent = new ChangeMemberOptEvent();
                changeMemberOptEvent.groupid = groupId;
                changeMemberOptEvent.touserid = userId;
                changeMemberOptEvent.player = player;
                // The adapter applies nothing itself; the change exists only as this event for
                // subscribers of the default bus.
                EventBus.getDefault().post(changeMemberOptEvent);
            }
        });
        playerDialog.show();
    }

    /**
     * Reuses one options dialog and reconfigures it with the target group, user and no-require
     * flag before each show. Option two opens the identity dialog for the same user, and option
     * three posts a KickGroupMemberEvent.
     */
    private void showMemberOptions(String groupId, String userId, boolean isNoRequire) {
        if (optionDialog == null) {
            optionDialog = new MemberListSettingDialog(getContext());
        }
        optionDialog.setGroupId(groupId);
        optionDialog.setUserId(userId);
        optionDialog.setNoRequire(isNoRequire);
        optionDialog.setListener(new MemberListSettingDialog.MemberOptionListener() {
            @Override
            public void onTextTwoClick() {
                showPlayerDialog(groupId, userId);
            }

            @Override
            public void onTextThreeClick() {
                KickGroupMemberEvent kickGroupMemberEvent = new KickGroupMemberEvent();
                kickGroupMemberEvent.groupid = groupId;
                kickGroupMemberEvent.member = userId;
                EventBus.getDefault().post(kickGroupMemberEvent);
            }


        });
        optionDialog.show();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The footer layout is chosen from viewType alone. Item layouts depend on module, where 98
        // and 99 share item_my_group_list and any module without a branch falls through to the
        // last line.
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == TYPE_ITEM) {
            if (module == 97) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_sub_group_list_v, parent, false);
            } else if (module == 98) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_my_group_list, parent, false);
            } else if (module == 99) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_my_group_list, parent, false);
            } else if (module == 100) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_group_list, parent, false);
            } else if (module == 101) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_group_admin_list_v, parent, false);
            } else if (module == 93) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_group_h_list, parent, false);
            }
        }
        // Also reached for an unknown viewType, so the method never returns null.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_sub_group_list_v, parent, false);

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at a position is drawn as the loading footer; every non-null entry is a
        // normal row.
        GroupMember item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    protected void afterBindViewHolder(GroupMemberViewHolder holder, int position) {
        GroupMember item = getItem(position);
        if (item != null) {
            // A new listener per bind captures this row's item, so a recycled view never acts on a
            // previously bound member.
            GroupClickListener listener = new GroupClickListener(item);
            // Each view is optional because the layouts chosen by module hold different subsets of
            // ids, and the view holder leaves absent ones null.
            if (holder.nameView != null) {
                holder.nameView.setText(item.getName());
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(item.avatar);
            }
            if (holder.cateNameView != null) {
                holder.cateNameView.setText(item.catename);
            }
            if (holder.idView != null) {
                holder.idView.setText(String.format(getContext().getString(R.string.group_member_list_3), item.usernumber));
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(item.gender);
            }
            if (holder.identityView != null) {
                Drawable drawable = null;
                // Module 101 uses the no-visitor variant of the identity badge. A null drawable
                // hides the badge so a recycled row does not keep an old icon.
                if (module == 101) {
                    drawable = item.getPlayerDrawableNoVisitor(getContext());
                } else {
                    drawable = item.getPlayerDrawable(getContext());
                }

                if (drawable == null) {
                    holder.identityView.setVisibility(View.GONE);
                } else {
                    holder.identityView.setVisibility(View.VISIBLE);
                    holder.identityView.setImageDrawable(drawable);
                }
            }

            if (holder.checkView != null) {
                // A no-require member seen by a non-master hides the icon. A master viewer on a
                // non-master member gets ic_group_check_1, and the click then opens the options
                // dialog. Every other visible case gets ic_group_check_2 and opens the
                // qualification screen.
                if (item.isNoRequire() && !isMaster) {
                    holder.checkView.setVisibility(View.GONE);
                } else {
                    holder.checkView.setVisibility(View.VISIBLE);
                    if (isMaster && !item.isMaster()) {
                        holder.checkView.setImageDrawable(getContext().getDrawable(R.drawable.ic_group_check_1));
                    } else {
                        holder.checkView.setImageDrawable(getContext().getDrawable(R.drawable.ic_group_check_2));
                    }
                }
                holder.checkView.setOnClickListener(listener);
            }

            if (holder.numberView != null) {
                holder.numberView.setText(String.format(getContext().getString(R.string.group_list_txt_1), item.groupnumber));
            }
            // The whole row shares the listener; onClick tells the check icon apart by view id.
            holder.itemView.setOnClickListener(listener);
        } else {
            // footer
            if (anchorView == null) {
                // The footer is stretched to the anchor view's width when one is set, otherwise to
                // the screen width reported by DisplayUtil.
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
                holder.itemView.getLayoutParams().width = dm.widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = anchorView.getWidth();
            }
            // Binding the footer is what triggers paging. The flag is set before onLoadMore, so
            // rebinding the same footer while a load runs does not ask for the same page again;
            // the flag is set even when no listener exists.
            if (!isLoadingMore) {
                isLoadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected GroupMemberViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new GroupMemberViewHolder(itemView);
    }

    private class GroupClickListener implements View.OnClickListener {

        private GroupMember member;

        public GroupClickListener(GroupMember member) {
            this.member = member;
        }

        @Override
        public void onClick(View v) {
            // Any view other than the check icon, including the row itself, takes the navigation
            // path.
            int id = v.getId();
            if (id != R.id.iv_check) {
                // Rows without a userid are groups; they open through ShareNavigator with the
                // group's name, avatar and player, except when the group equals currentGroupId.
                if (StringUtil.isEmptyOrNull(member.userid)) {
                    //表示这是一个群聊列表
                    if (!currentGroupId.equals(member.groupid)) {
                        ShareNavigator.openGroupChat(getContext(),member.groupid,member.name,member.avatar,member.player);
                    }
                } else {
                    // Member rows open the screen registered as USERINFOACTIVITY with the member's
                    // userid, launched from the activity set by setActivity.
                    Intent intent = new Intent();
                    intent.putExtra("USERID", member.userid);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").launch(activity, intent);
                }

            } else {
                // Uses the adapter's groupId rather than the member's own groupid, so member lists
                // need setGroupId called beforehand.
                if (isMaster && !member.isMaster()) {
                    showMemberOptions(groupId, member.userid, member.isNoRequire());
                } else {
                    FlutterNavigator.openMemberQualification(getContext(),groupId,member.userid);
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHasRequire(boolean hasRequire) {
        this.hasRequire = hasRequire;
    }

    /**
     * Pass false once a requested page has arrived; otherwise the next footer bind will not ask
     * for more.
     */
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setCurrentGroupId(String currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Read in createItemView and afterBindViewHolder. Views already inflated keep their layout, so
     * set this before the list is first shown.
     */
    public void setModule(int module) {
        this.module = module;
    }
}
