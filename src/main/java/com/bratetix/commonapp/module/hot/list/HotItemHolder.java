/*
 * One RecyclerView holder for items in the hot list: its constructor looks up every view it knows
 * by id once, so binding code can reach them through public fields without further searches. The
 * fields cover cover art and status, user details, counts, price, text content, a nine-picture
 * view, action labels and spacer views. findViewById returns null for an id the inflated item
 * layout lacks, so one holder class can be built from layouts that carry only some of these ids.
 * Code that reads a field must therefore allow it to be null.
 */
package com.bratetix.commonapp.module.hot.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.audio.type.VoiceTypeView;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.LocationView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.GenderAgeView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonapp.widget.view.user.SummaryView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;

public class HotItemHolder extends RecyclerView.ViewHolder {

    /**
     * Every field is filled once in the constructor and never reassigned here; each one is null
     * when its id is missing from the layout.
     */
    public CoverIconsView coverIcons;
    public RelativeLayout coverLayout;
    public ImageView coverImage;
    public StatusView statusView;
    public AvatarView avatarView;
    public LevelView levelView;
    public BiaoQianView biaoQianView;
    public VoiceTypeView voiceTypeView;
    public TextView nameText;
    public TextView titleText;
    public LocationView locationView;
    public GenderView genderView;
    public LinearLayout numLayout;
    public TextView numText;
    public RelativeLayout userLayout;
    public LiveTitleView liveTitleView;
    public TextView gameshowTitleText;
    public LinearLayout gameshowHeadLayout;
    public TextView userNumberText;

    public TextView haomaPrefixText;
    public TextView otoStatusText;
    public SummaryView summaryView;
    public TextView priceText;
    public TextView kcPriceText;
    public View priceLayout;
    public TextView fanNumText;
    public GenderAgeView genderAgeView;
    public TextView orderNumText;
    public TextView distanceText;
    public TextView viewNumText;
    public TextView likeNumText;
    public TextView commentNumText;
    public ImageView likeIcon;
    public ImageView likeStatusIcon;
    public TextView contentText;
    public TextView timeText;
    public TextView reportText;
    public TextView deleteText;
    public DynamicNinePicView ninePicView;
    public TextView introText;
    public ImageView cateCoverImage;
    public AttrConstraintLayout attrLayout;
    public View bottomSpace;
    public View rightSpace;
    public View leftSpace;
    public View topSpace;
    public TextView courseTimeText;
    public TextView progressText;
    public ImageView nullBgImage;
    public TextView statusText;

    /**
     * findViewById infers each field's type, so a view found under a listed id but of another
     * class throws a ClassCastException here, when the holder is created, not later during
     * binding.
     */
    public HotItemHolder(View itemView) {
        super(itemView);
        // Cover area: the icon overlay, its container, the cover image and the status view.
        coverIcons = itemView.findViewById(R.id.coverIconsView);
        coverLayout = itemView.findViewById(R.id.coverRL);
        coverImage = itemView.findViewById(R.id.iv_cover);
        statusView = itemView.findViewById(R.id.statusView);
        avatarView = itemView.findViewById(R.id.avatarView);
        levelView = itemView.findViewById(R.id.levelView);
        biaoQianView = itemView.findViewById(R.id.biaoqianView);
        voiceTypeView = itemView.findViewById(R.id.voiceTypeView);
        nameText = itemView.findViewById(R.id.tv_name);
        titleText = itemView.findViewById(R.id.tv_title);
        // A LocationView is looked up under tv_location and a GenderView under iv_gender; these
        // ids carry prefixes that do not match the field types.
        locationView = itemView.findViewById(R.id.tv_location);
        genderView = itemView.findViewById(R.id.iv_gender);
        numLayout = itemView.findViewById(R.id.numLL);
        numText = itemView.findViewById(R.id.tv_num);
        userLayout = itemView.findViewById(R.id.userRL);
        liveTitleView = itemView.findViewById(R.id.livetitleView);
        gameshowTitleText = itemView.findViewById(R.id.tv_gameshow_title);
        gameshowHeadLayout = itemView.findViewById(R.id.gameshowHeadLL);
        userNumberText = itemView.findViewById(R.id.tv_usernumber);

        // Identity, price and count fields; summaryView is found under the id tv_sumary, spelled
        // as in the layout resources.
        haomaPrefixText = itemView.findViewById(R.id.tv_haomapre);
        otoStatusText = itemView.findViewById(R.id.tv_oto_status);
        summaryView = itemView.findViewById(R.id.tv_sumary);
        priceText = itemView.findViewById(R.id.tv_price);
        kcPriceText = itemView.findViewById(R.id.tv_kc_price);
        // Typed as a plain View, so any container class is accepted under priceLL.
        priceLayout = itemView.findViewById(R.id.priceLL);
        fanNumText = itemView.findViewById(R.id.tv_fannum);
        genderAgeView = itemView.findViewById(R.id.genderAgeView);
        orderNumText = itemView.findViewById(R.id.tv_order_num);
        distanceText = itemView.findViewById(R.id.tv_distance);

        // Counters, like controls, post text and the report and delete labels.
        viewNumText = itemView.findViewById(R.id.tv_viewnum);
        likeNumText = itemView.findViewById(R.id.tv_likenum);
        commentNumText = itemView.findViewById(R.id.tv_commentnum);
        likeIcon = itemView.findViewById(R.id.iv_like);
        likeStatusIcon = itemView.findViewById(R.id.iv_likestatus);
        contentText = itemView.findViewById(R.id.tv_content);
        timeText = itemView.findViewById(R.id.tv_time);
        reportText = itemView.findViewById(R.id.tv_report);
        deleteText = itemView.findViewById(R.id.tv_delete);
        // A custom picture view, looked up like the text and image fields and likewise null when
        // absent.
        ninePicView = itemView.findViewById(R.id.ninepicView);
        introText = itemView.findViewById(R.id.tv_intro);
        cateCoverImage = itemView.findViewById(R.id.iv_cate_cover);
        attrLayout = itemView.findViewById(R.id.attrCL);
        // Four spacer views, typed as View so any view class is accepted under these ids.
        bottomSpace = itemView.findViewById(R.id.v_bottom_space);
        rightSpace = itemView.findViewById(R.id.v_right_space);
        leftSpace = itemView.findViewById(R.id.v_left_space);
        topSpace = itemView.findViewById(R.id.v_top_space);
        // These two ids, course_time and progress, have no tv_ prefix, unlike the other text
        // fields.
        courseTimeText = itemView.findViewById(R.id.course_time);
        progressText = itemView.findViewById(R.id.progress);
        // The last lookups, for a background image and a status label; like every field above,
        // each is null when its id is absent.
        nullBgImage = itemView.findViewById(R.id.iv_null_bg);
        statusText = itemView.findViewById(R.id.tv_status);
    }
}
