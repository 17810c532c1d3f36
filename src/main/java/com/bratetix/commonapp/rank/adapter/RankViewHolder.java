/*
 * Keeps references to every sub-view a rank row might contain, looked up once by id when the
 * holder is created so binding code can use the fields directly. One holder type serves both
 * single-entry rows and rows with three slots, and findViewById returns null for any id the
 * inflated layout lacks, so code that binds must expect null fields.
 */
package com.bratetix.commonapp.rank.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.RankDesView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.opensource.svgaplayer.SVGAImageView;

public class RankViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields for a single-entry row; each is null when the inflated layout does not contain its
     * id.
     */
    public TextView nameView;
    public SummaryView summaryView;
    public FollowView followView;
    public AvatarView avatarView;
    public GenderView genderView;
    public LevelView levelView;
    public RankDesView rankDesView;
    public ImageView iconView;
    public TextView positionView;
    /**
     * A static image view and an SVGA animation view share the background role; which one shows is
     * left to the binding code.
     */
    public ImageView topBgView;
    public SVGAImageView topBgSvgaView;

    /**
     * The groups suffixed 3, 2 and 1 each hold the same eight kinds of view, including a relative
     * layout around the avatar and a linear layout for the text, so changes to one slot usually
     * need matching changes in the other two.
     */
    public AvatarView avatarView3;
    public TextView nameView3;
    public GenderView genderView3;
    public LevelView levelView3;
    public RankDesView rankDesView3;
    public RelativeLayout avatarView3Layout;
    public LinearLayout info3Layout;
    public FollowView followView3;

    public AvatarView avatarView2;
    public TextView nameView2;
    public GenderView genderView2;
    public LevelView levelView2;
    public RankDesView rankDesView2;
    public RelativeLayout avatarView2Layout;
    public LinearLayout info2Layout;
    public FollowView followView2;

    public AvatarView avatarView1;
    public TextView nameView1;
    public GenderView genderView1;
    public LevelView levelView1;
    public RankDesView rankDesView1;
    public RelativeLayout avatarView1Layout;
    public LinearLayout info1Layout;
    public FollowView followView1;


    /**
     * Each group's ids carry the group's suffix, as in tv_name3 or iv_status_3; a new field needs
     * both an assignment here and a matching id in the layout, or it stays null.
     */
    public RankViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_name);
        summaryView = itemView.findViewById(R.id.tv_sumary);
        followView = itemView.findViewById(R.id.iv_status);
        avatarView = itemView.findViewById(R.id.avatarView);
        genderView = itemView.findViewById(R.id.iv_gender);
        levelView = itemView.findViewById(R.id.levelView);
        rankDesView = itemView.findViewById(R.id.tv_rankdes);
        iconView = itemView.findViewById(R.id.iv_icon);
        positionView = itemView.findViewById(R.id.tv_position);
        topBgView = itemView.findViewById(R.id.iv_top3bg);
        topBgSvgaView = itemView.findViewById(R.id.iv_top3bg_svga);
        avatarView3 = itemView.findViewById(R.id.avatarView3);
        nameView3 = itemView.findViewById(R.id.tv_name3);
        genderView3 = itemView.findViewById(R.id.iv_gender3);
        levelView3 = itemView.findViewById(R.id.levelView3);
        rankDesView3 = itemView.findViewById(R.id.tv_rankdes3);
        avatarView3Layout = itemView.findViewById(R.id.avatarView3RL);
        info3Layout = itemView.findViewById(R.id.info3LL);
        followView3 = itemView.findViewById(R.id.iv_status_3);
        avatarView2 = itemView.findViewById(R.id.avatarView2);
        nameView2 = itemView.findViewById(R.id.tv_name2);
        genderView2 = itemView.findViewById(R.id.iv_gender2);
        levelView2 = itemView.findViewById(R.id.levelView2);
        rankDesView2 = itemView.findViewById(R.id.tv_rankdes2);
        avatarView2Layout = itemView.findViewById(R.id.avatarView2RL);
        info2Layout = itemView.findViewById(R.id.info2LL);
        followView2 = itemView.findViewById(R.id.iv_status_2);
        avatarView1 = itemView.findViewById(R.id.avatarView1);
        nameView1 = itemView.findViewById(R.id.tv_name1);
        genderView1 = itemView.findViewById(R.id.iv_gender1);
        levelView1 = itemView.findViewById(R.id.levelView1);
        rankDesView1 = itemView.findViewById(R.id.tv_rankdes1);
        avatarView1Layout = itemView.findViewById(R.id.avatarView1RL);
        info1Layout = itemView.findViewById(R.id.info1LL);
        followView1 = itemView.findViewById(R.id.iv_status_1);
    }
}
