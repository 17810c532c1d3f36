/*
 * Holds references to every child view the user grid layouts may contain, each looked up once by
 * id in the constructor. The adapters then bind without repeated lookups. An id absent from the
 * inflated layout leaves its field null, so the adapters check each field before use.
 * AnchorGridAdapter and UserGridAdapter build this holder for every view type, including the
 * loading footer, where most fields end up null.
 */
package com.bratetix.commonapp.user.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FanSourceView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

import lib.shapeview.xfer.XfermodeImageView;

public class UserViewHolder extends RecyclerView.ViewHolder {


    public RelativeLayout contentLayout;
    public XfermodeImageView avatarImage;
    public ImageView onlinePoint;
    public TextView onlineText;
    public ImageView vipIcon;
    public TextView nameText;
    public SummaryView summaryView;
    public FollowView followView;
    public AvatarView avatarView;
    public GenderView genderView;
    public FanSourceView fanSourceView;
    public LevelView levelView;
    public LevelView anchorLevelView;
    public BiaoQianView tagView;
    public TextView onlineTimeText;
    public TextView distanceText;
    public TextView numberText;
    public TextView userNumberText;
    public ImageView voiceIcon;


    public UserViewHolder(View itemView) {
        // findViewById returns null for an id not in the inflated layout, and casting null passes,
        // so missing views stay null. A view with a matching id but an incompatible class would
        // throw ClassCastException.
        super(itemView);

        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        // The grid adapters load the avatar image into this view with GlideImageLoader. avatarView
        // below receives the avatar URL itself instead.
        avatarImage = (XfermodeImageView) itemView.findViewById(R.id.iv_avatar);
        onlinePoint = (ImageView) itemView.findViewById(R.id.iv_online_point);
        onlineText = (TextView) itemView.findViewById(R.id.tv_online);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_lan_v);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        summaryView = (SummaryView) itemView.findViewById(R.id.tv_sumary);
        // Looked up by iv_status, the same id the adapters' click listeners switch on.
        followView = (FollowView) itemView.findViewById(R.id.iv_status);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
        fanSourceView = (FanSourceView) itemView.findViewById(R.id.tv_source);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        tagView = (BiaoQianView) itemView.findViewById(R.id.biaoqianView);
        onlineTimeText = (TextView) itemView.findViewById(R.id.tv_time_online);
        distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        numberText = (TextView) itemView.findViewById(R.id.tv_haomapre);
        userNumberText = (TextView) itemView.findViewById(R.id.tv_usernumber);
        // A second LevelView, which the adapters fill with anchor_rank_id while levelView gets
        // rank_id.
        anchorLevelView = (LevelView) itemView.findViewById(R.id.levelViewAnchor);
        voiceIcon = (ImageView) itemView.findViewById(R.id.iv_voice);
    }

}
