/*
 * Looks up, by id, every widget a user row layout may contain and keeps each one in a public field
 * for the binding code. One holder serves several row layouts, so most fields are filled only for
 * some of them. An id missing from the inflated layout leaves its field null, which is why binding
 * checks each field before use.
 */
package com.bratetix.commonapp.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FanSourceView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

public class UserViewHolder2 extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView userHaomaView;
    public TextView dataView;
    public SummaryView summaryView;
    public FollowView followView;
    public AvatarView avatarView;
    public ImageView avatarImage;
    public GenderView genderView;
    public FanSourceView fanSourceView;
    public LevelView levelView;
    public BiaoQianView tagView;
    public TextView onlineTimeView;
    public TextView distanceView;
    public TextView numberPrefixView;   //号码前缀
    public TextView usernumberView;
    public LevelView anchorLevelView;
    public MyRecyclerView impressionList;
    public ImageView voiceIcon;
    public TextView locationView;
    public StatusView statusView;
    public GenderAgeView genderAgeView;
    public TextView haomaView;
    public ImageView followIcon;
    public ImageView inviteIcon;
    public View coverView;

    public UserViewHolder2(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        userHaomaView = (TextView) itemView.findViewById(R.id.tv_user_haoma);
        dataView = (TextView) itemView.findViewById(R.id.tv_user_data);
        summaryView = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        // The follow view is found under iv_status, and the click dispatch branches on that same
        // id to follow, unfollow or open chat.
        followView = (FollowView) itemView.findViewById(R.id.iv_status);
        // avatarView and avatarImage are alternative avatar widgets; binding fills whichever of
        // the two the layout contains.
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
        genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
        fanSourceView = (FanSourceView) itemView.findViewById(R.id.tv_source);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        tagView = (BiaoQianView) itemView.findViewById(R.id.biaoqianView);
        onlineTimeView= (TextView) itemView.findViewById(R.id.tv_time_online);
        distanceView= (TextView) itemView.findViewById(R.id.tv_distance);
        numberPrefixView = (TextView) itemView.findViewById(R.id.tv_haomapre);
        usernumberView = (TextView) itemView.findViewById(R.id.tv_usernumber);
        anchorLevelView = (LevelView) itemView.findViewById(R.id.levelViewAnchor);
        // From here on the generic findViewById infers the field's type, so no cast is written; a
        // view of another type under one of these ids fails with ClassCastException at assignment.
        impressionList = itemView.findViewById(R.id.rv_yinxiang);
        voiceIcon = itemView.findViewById(R.id.iv_voice);
        locationView = itemView.findViewById(R.id.tv_location);
        statusView = itemView.findViewById(R.id.statusView);
        genderAgeView = itemView.findViewById(R.id.genderAgeView);
        haomaView = itemView.findViewById(R.id.tv_haoma);
        // The follow icon's id, iv_follow, is what routes its taps to the friend request page.
        followIcon= itemView.findViewById(R.id.iv_follow);
        inviteIcon= itemView.findViewById(R.id.iv_invite);
        coverView= itemView.findViewById(R.id.v_cover);
    }
}
