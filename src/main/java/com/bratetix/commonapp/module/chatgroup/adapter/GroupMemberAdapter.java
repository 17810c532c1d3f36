/*
 * Shows group members grouped by first letter, with a letter header above the first member of each
 * group. It implements SectionIndexer, where a section number is the char code of the upper-cased
 * first letter. A row click opens the member's profile. The check icon sends a master to an
 * options dialog that posts identity-change or kick events, and sends everyone else to the member
 * qualification screen. Equal first letters must sit next to each other in the data, since only
 * the first match of a section gets a header.
 */
package com.bratetix.commonapp.module.chatgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.chatgroup.dialog.ChangeIdentityDialog;
import com.bratetix.commonapp.module.chatgroup.dialog.MemberListSettingDialog;
import com.bratetix.commonapp.module.chatgroup.event.ChangeMemberOptEvent;
import com.bratetix.commonapp.module.chatgroup.event.KickGroupMemberEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupMember;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class GroupMemberAdapter extends AbsDataAdapter<GroupMemberViewHolder, GroupMember> implements SectionIndexer {
    private Context context;
    /**
     * The list passed to the constructor, used for section lookups; updateMembers refills it in
     * place.
     */
    private ArrayList<GroupMember> members = null;
    private String groupId;
    private boolean isMaster;
    private MemberListSettingDialog optionDialog;
    private ChangeIdentityDialog playerDialog;
    private Activity activity;
    private boolean hasRequire;

    public GroupMemberAdapter(Context context, ArrayList<GroupMember> datas) {
        super(context, datas);
        this.context = context;
        members = datas;
    }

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
                EventBus.getDefault().post(changeMemberOptEvent);
            }
        });
        playerDialog.show();
    }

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
        return LayoutInflater.from(getContext()).inflate(R.layout.item_group_member_list_v, parent, false);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first member whose upper-cased first letter equals section. For
        // fistLetter values "管", "A", "a", "B" and section 65 it returns 1, and it returns -1 when
        // no member matches.
        for (int i = 0; i < members.size(); i++) {
            String letter = members.get(i).fistLetter;
            // fistLetter must be non-null and non-empty here, or this throws.
            char firstChar = letter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the char code of the upper-cased first character. For example, "A" or "a"
     * gives 65.
     */
    @Override
    public int getSectionForPosition(int position) {
        return members.get(position).fistLetter.toUpperCase().charAt(0);
    }

    @Override
    protected void afterBindViewHolder(GroupMemberViewHolder holder, final int position) {
        // Headers come out right only when getDatas() and members hold the same entries in the
        // same order.
        GroupMember item = getDatas().get(position);
        MemberClickListener listener = new MemberClickListener(item);
        // Worked case: with "A", "a", "B" at positions 0 to 2, position 1 has section 65, whose
        // first position is 0, so its header is hidden; position 2 is the first 66 and shows "B".
        // Each bind rescans the list from the start.
        int section = getSectionForPosition(position);
        int cposition = getPositionForSection(section);
        if (position == cposition) {
            // letterView is used without a null check, so item_group_member_list_v must contain
            // tv_fistletters.
            holder.letterView.setVisibility(View.VISIBLE);
            // This letter gets a fixed, longer header text instead of the single character.
            if (item.fistLetter.equals("管")) {
                holder.letterView.setText("群主、管理员");
            } else {
                holder.letterView.setText(item.fistLetter);
            }
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        if (holder.nameView != null) {
            holder.nameView.setText(item.getName());
        }
        if (holder.avatarView != null) {
            holder.avatarView.setAvatarUrl(item.avatar);
        }

        if (holder.idView != null) {
            holder.idView.setText(String.format(getContext().getString(R.string.group_member_list_3), item.usernumber));
        }
        if (holder.genderView != null) {
            holder.genderView.setGender(item.gender);
        }
        if (holder.identityView != null) {
            // Always uses the no-visitor badge; a null drawable hides the badge so a recycled row
            // drops the previous icon.
            Drawable drawable = item.getPlayerDrawableNoVisitor(getContext());
            if (drawable == null) {
                holder.identityView.setVisibility(View.GONE);
            } else {
                holder.identityView.setVisibility(View.VISIBLE);
                holder.identityView.setImageDrawable(drawable);
            }
        }

        if (holder.checkView != null) {
            // Hidden for a no-require member unless the viewer is master; ic_group_check_1 marks
            // members a master may manage.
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

        holder.itemView.setOnClickListener(listener);
    }


    @Override
    protected GroupMemberViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new GroupMemberViewHolder(itemView);
    }

    /**
     * An empty section array offers no index labels, while the two position and section lookups
     * still work on char codes.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public String getFirstLetter(int position) {
        return members.get(position).fistLetter;
    }

    private class MemberClickListener implements View.OnClickListener {

        private GroupMember member;

        public MemberClickListener(GroupMember member) {
            this.member = member;
        }

        @Override
        public void onClick(View v) {
            // Any view but the check icon opens the member's profile. The check icon leads to
            // options for a master over a non-master, otherwise to the qualification screen for
            // groupId.
            int id = v.getId();
            if (id != R.id.iv_check) {
                Intent intent = new Intent();
                intent.putExtra("USERID", member.userid);
                ActivityRegistry.createActivity("USERINFOACTIVITY").launch(activity, intent);
            } else {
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

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Puts list's members into the list the rows are bound from, which section lookups also read,
     * and redraws every row.
     */
    public void updateMembers(ArrayList<GroupMember> list) {
        // Copying first matters when list is members itself: clearing would otherwise empty the
        // source before addAll, leaving no rows.
        ArrayList<GroupMember> copy = new ArrayList<>(list);
        members.clear();
        members.addAll(copy);
        notifyDataSetChanged();
    }

    public void setHasRequire(boolean hasRequire) {
        this.hasRequire = hasRequire;
    }
}
