/*
 * Holds the child views of every feed cell layout, looked up by id once per holder so binding does
 * not search the tree again. One holder type serves the footer, living, video and tiku layouts
 * alike, and findViewById returns null for any id the inflated layout lacks, so each field may be
 * null and the adapter checks before use. Only some fields are read by the grid adapter; the rest
 * are public for other users of the same layouts. The fields are public and left mutable so
 * binders reach them directly.
 */
package com.bratetix.commonapp.module.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.FollowView;
import com.bratetix.commonapp.widget.view.user.LevelView;

public class DynamicViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView viewNum;
    public AvatarView avatarView;
    public ImageView avatarIcon;
    public TextView likeNum;
    public TextView commentNum;
    public ImageView likeButton;
    public ImageView likeStatus;
    public TextView content;
    public TextView nameText;
    public GenderView genderView;
    public LevelView levelView;
    public LevelView anchorLevelView;
    public TextView timeText;
    public TextView reportText;
    public TextView deleteText;
    public ImageView reportIcon;
    public ImageView deleteIcon;

    public DynamicNinePicView ninePicView;

    /**
     * Its layout params get their height set from the column width when the grid spacing path
     * runs, so grid layouts that take that path need this view.
     */
    public RelativeLayout coverLayout;
    public LinearLayout commentLayout;
    public LinearLayout videoCommentLayout;
    /**
     * Made visible or hidden from whether the item needs a lock, never removed, so the cell keeps
     * its size.
     */
    public ImageView lockIcon;
    public FollowView followView;
    public TextView skillText;
    public TextView priceText;
    public HotBannerView bannerView;
    /**
     * When present and its attributes ask for custom spacing, the four space views below take the
     * spacing instead of cell padding.
     */
    public AttrConstraintLayout attrLayout;
    /**
     * Spacer views sized by the attr spacing path, passed in bottom, right, left, top order by
     * field but handed on as left, top, right, bottom.
     */
    public View bottomSpace;
    public View rightSpace;
    public View leftSpace;
    public View topSpace;
    public LinearLayout locationLayout;
    public TextView locationText;
    public TextView titleText;
    public TextView updateNumText;
    public TextView checkProductText;
    public LinearLayout giftLayout;
    public View bottomView;

    /**
     * Every lookup runs even for footer views, which leaves most fields null.
     */
    public DynamicViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        viewNum = (TextView) itemView.findViewById(R.id.tv_viewnum);
        avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
        avatarIcon = (ImageView) itemView.findViewById(R.id.iv_avatar);
        likeNum = (TextView) itemView.findViewById(R.id.tv_likenum);
        commentNum = (TextView) itemView.findViewById(R.id.tv_commentnum);
        likeButton = (ImageView) itemView.findViewById(R.id.iv_like);
        likeStatus = (ImageView) itemView.findViewById(R.id.iv_likestatus);
        content = (TextView) itemView.findViewById(R.id.tv_content);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        genderView = (GenderView) itemView.findViewById(R.id.iv_gender);
        levelView = (LevelView) itemView.findViewById(R.id.levelView);
        anchorLevelView = (LevelView) itemView.findViewById(R.id.levelViewAnchor);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        reportText = (TextView) itemView.findViewById(R.id.tv_report);
        deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
        reportIcon = (ImageView) itemView.findViewById(R.id.iv_report);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        ninePicView = (DynamicNinePicView) itemView.findViewById(R.id.ninepicView);
        coverLayout = (RelativeLayout) itemView.findViewById(R.id.coverRL);
        commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLL);
        videoCommentLayout = (LinearLayout) itemView.findViewById(R.id.videoCommentLL);
        lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
        followView = (FollowView) itemView.findViewById(R.id.iv_status);
        skillText = (TextView) itemView.findViewById(R.id.tv_skill);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
        bannerView = (HotBannerView) itemView.findViewById(R.id.advbanner);
        attrLayout = (AttrConstraintLayout) itemView.findViewById(R.id.attrCL);
        bottomSpace = itemView.findViewById(R.id.v_bottom_space);
        rightSpace = itemView.findViewById(R.id.v_right_space);
        leftSpace = itemView.findViewById(R.id.v_left_space);
        topSpace = itemView.findViewById(R.id.v_top_space);
        locationLayout = (LinearLayout) itemView.findViewById(R.id.ll_location);
        locationText = (TextView) itemView.findViewById(R.id.tv_location);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        updateNumText = (TextView) itemView.findViewById(R.id.tv_update_num);
        checkProductText = (TextView) itemView.findViewById(R.id.tv_check_product);
        giftLayout = (LinearLayout) itemView.findViewById(R.id.giftLL);
        bottomView = itemView.findViewById(R.id.v_bottom);
    }
}
