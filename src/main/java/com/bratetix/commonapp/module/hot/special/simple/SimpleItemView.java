/*
 * Renders one live room card in the simple list and opens that room on tap. Given a LiveItem,
 * setRecData binds its banner, anchor name, title, viewer count, voice type, category and status
 * into children found once in initViews. Given null, it hides every child with INVISIBLE, so the
 * empty card keeps its size. Every child except coverIcons is null-checked. The Activity set
 * through setActivity is used for Glide loading and to open the room, so it must be set before
 * binding a non-null item or handling a click.
 */
package com.bratetix.commonapp.module.hot.special.simple;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.room.extra.audio.type.VoiceTypeView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.StatusView;

import lib.shapeview.xfer.XfermodeImageView;

public class SimpleItemView extends RelativeLayout implements View.OnClickListener {


    private LinearLayout numLayout;
    private TextView numText;
    private TextView nameText;
    private LiveTitleView titleView;
    private XfermodeImageView coverImage;
    private XfermodeImageView avatarImage;
    private CoverIconsView coverIcons;
    private VoiceTypeView voiceTypeView;
    private RelativeLayout bottomRelativeLayout;
    private LinearLayout bottomLinearLayout;
    private StatusView statusView;

    private Activity activity;
    /**
     * The bound item. Null makes onClick a no-op.
     */
    private LiveItem liveItem;

    public SimpleItemView(Context context) {
        super(context);
        initViews();
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SimpleItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_simple_livelist, this, true);
        numLayout = view.findViewById(R.id.numLL);
        numText = view.findViewById(R.id.tv_num);
        nameText = view.findViewById(R.id.tv_name);
        titleView = view.findViewById(R.id.livetitleView);
        coverImage = view.findViewById(R.id.iv_cover);
        avatarImage = view.findViewById(R.id.iv_avatar);
        coverIcons = view.findViewById(R.id.coverIconsView);
        voiceTypeView = view.findViewById(R.id.voiceTypeView);
        bottomRelativeLayout = view.findViewById(R.id.bottomRL);
        bottomLinearLayout = view.findViewById(R.id.bottomLL);
        statusView = view.findViewById(R.id.statusView);
        // The whole card acts as the button.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (liveItem == null) {
            return;
        }
        LiveListLoader.openLiveRoom(activity, liveItem);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRecData(LiveItem liveItem) {
        this.liveItem = liveItem;
        // No placeholder image is drawn here; the images are simply hidden, so this branch never
        // touches activity.
        if (this.liveItem == null) {
            if (coverImage != null) {
                coverImage.setVisibility(INVISIBLE);
            }
            if (avatarImage != null) {
                avatarImage.setVisibility(INVISIBLE);
            }
            if (numLayout != null) {
                numLayout.setVisibility(INVISIBLE);
            }
            if (bottomRelativeLayout != null) {
                bottomRelativeLayout.setVisibility(INVISIBLE);
            }
            if (bottomLinearLayout != null) {
                bottomLinearLayout.setVisibility(INVISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(INVISIBLE);
            }
            if (nameText != null) {
                nameText.setVisibility(INVISIBLE);
            }
            // No null check here, so the layout must contain coverIconsView.
            coverIcons.setVisibility(INVISIBLE);
            if (voiceTypeView != null) {
                voiceTypeView.setVisibility(INVISIBLE);
            }
            if (statusView != null) {
                statusView.setVisibility(INVISIBLE);
            }

        } else {
            if (coverImage != null) {
                // The URL comes from ApiUrls.imgUrl over anchor.live_banner and is also used for
                // the avatar, so anchor must be non-null.
                GlideImageLoader.loadUrlPlaceholder(activity, coverImage, ApiUrls.imgUrl(liveItem.anchor.live_banner));
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(activity, avatarImage, ApiUrls.imgUrl(liveItem.anchor.live_banner));
                avatarImage.setVisibility(VISIBLE);
            }
            // getWidth() is 0 if the item is bound before this view has been laid out.
            coverIcons.setCoverIcons(getWidth(), liveItem.img1, liveItem.img2, liveItem.img3, liveItem.img4);
            if (nameText != null) {
                nameText.setText(liveItem.anchor.nickname);
                nameText.setVisibility(VISIBLE);
            }
            if (titleView != null) {
                titleView.bindTitle(liveItem.showtitle, liveItem.anchor.nickname);
                // Every child hidden by the null branch is made visible again in this branch,
                // except numLayout, which depends on isLiving(). A slot can therefore go from
                // empty back to filled.
                titleView.setVisibility(VISIBLE);
            }

            // Both branches set the same text, e.g. people_num 35 gives "35" plus the
            // hot_rec_item_num_unit string. Only numLayout's visibility differs.
            if (liveItem.isLiving()) {//直播中
                if (numLayout != null) {
                    numLayout.setVisibility(VISIBLE);
                }
                if (numText != null) {
                    numText.setText(liveItem.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
                }
            } else {//未在直播
                if (numLayout != null) {
                    numLayout.setVisibility(INVISIBLE);
                }
                if (numText != null) {
                    numText.setText(liveItem.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
                }
            }
            coverIcons.setVisibility(VISIBLE);
            if (bottomRelativeLayout != null) {
                bottomRelativeLayout.setVisibility(VISIBLE);
            }
            if (bottomLinearLayout != null) {
                bottomLinearLayout.setVisibility(VISIBLE);
            }
            if (voiceTypeView != null) {
                voiceTypeView.setVoiceType(liveItem.voice_type);
                voiceTypeView.showCategory(liveItem.showcatename, liveItem.cate_bg_color);
                voiceTypeView.setVisibility(VISIBLE);
            }

            if (statusView != null) {
                // Made visible before setData, so the status for the new item shows even after an
                // empty bind.
                statusView.setVisibility(VISIBLE);
                statusView.setData(liveItem);
            }


        }
    }
}
