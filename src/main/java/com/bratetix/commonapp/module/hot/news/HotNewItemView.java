/*
 * Shows one live-room card in the new-live strip: cover, avatar, anchor name, title, viewer count,
 * cover icons and a voice/category badge. The parent sets the hosting activity first, then pushes
 * a LiveItem or null through setRecData. Null draws a cached waiting bitmap and hides the text
 * parts; a real item loads its images with Glide and fills in the text. Tapping the card opens the
 * bound live room through LiveListLoader, and does nothing while no item is bound.
 */
package com.bratetix.commonapp.module.hot.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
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
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;

import lib.shapeview.xfer.XfermodeImageView;

public class HotNewItemView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout bottomLayout;
    private TextView nameText;
    private LiveTitleView titleView;
    private XfermodeImageView coverImage;
    private XfermodeImageView avatarImage;
    private LiveListLoader listHelper;
    /**
     * Used for image loading and to reach the Application for the bitmap cache, so it must be set
     * before setRecData is called.
     */
    private Activity activity;
    /**
     * Item last passed to setRecData; null means the card shows the placeholder and ignores taps.
     */
    private LiveItem liveItem;
    private CoverIconsView coverIcons;
    private VoiceTypeView voiceType;
    private LinearLayout numLayout;
    private TextView numText;

    public HotNewItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the card layout into this view itself (attachToRoot true), so every looked-up child
     * is a descendant of this card. An id absent from the layout leaves its field null, and
     * setRecData checks most fields for that.
     */
    private void initViews() {
        View rootView;
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_new_content, this, true);
        numLayout = rootView.findViewById(R.id.numLL);
        numText = rootView.findViewById(R.id.tv_num);
        bottomLayout = rootView.findViewById(R.id.bottomRL);
        nameText = rootView.findViewById(R.id.tv_name);
        titleView = rootView.findViewById(R.id.livetitleView);
        coverImage = rootView.findViewById(R.id.iv_cover);
        avatarImage = rootView.findViewById(R.id.iv_avatar);
        coverIcons = rootView.findViewById(R.id.coverIconsView);
        voiceType = rootView.findViewById(R.id.voiceTypeView);

        // The whole card is the click target, handled by onClick below.
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (liveItem == null) {
            return;
        }
        // Opens the room with the activity given by setActivity.
        LiveListLoader.openLiveRoom(activity, liveItem);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLiveListHelper(LiveListLoader liveListHelper) {
        listHelper = liveListHelper;
    }


    public HotNewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HotNewItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotNewItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The same card can be rebound from placeholder to data and back, so each branch sets
     * visibility explicitly for most parts rather than relying on the previous state.
     */
    public void setRecData(LiveItem data) {
        liveItem = data;
        if (data == null) {
            if (coverImage != null) {
                // Both images take the same cached waiting bitmap; activity.getApplication() here
                // needs setActivity to have run first.
                coverImage.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                avatarImage.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                avatarImage.setVisibility(VISIBLE);
            }
            if (numLayout != null) {
                // INVISIBLE rather than GONE keeps the card's layout size while it is empty.
                numLayout.setVisibility(INVISIBLE);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(INVISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(INVISIBLE);
            }
            if (nameText != null) {
                nameText.setVisibility(INVISIBLE);
            }
            // coverIcons is used without a null check in both branches, so the layout must provide
            // it.
            coverIcons.setVisibility(INVISIBLE);
            if (voiceType != null) {
                voiceType.setVisibility(INVISIBLE);
            }
        } else {

            if (coverImage != null) {
                // Cover and avatar load the same URL, built by ApiUrls.imgUrl from the anchor's
                // live banner; data.anchor must be non-null here.
                GlideImageLoader.loadUrlPlaceholder(activity,coverImage,ApiUrls.imgUrl(data.anchor.live_banner));
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(activity,avatarImage,ApiUrls.imgUrl(data.anchor.live_banner));
                avatarImage.setVisibility(VISIBLE);
            }
            // getWidth() is 0 if the card has not been laid out yet, and that is the width
            // CoverIconsView then receives.
            coverIcons.setCoverIcons(getWidth(), data.img1, data.img2, data.img3, data.img4);
            if (nameText != null) {
                nameText.setText(data.anchor.nickname);
                nameText.setVisibility(VISIBLE);
            }
            if (titleView != null) {
                titleView.bindTitle(data.showtitle, data.anchor.nickname);
            }
            // The viewer count is written in both cases, but its container is shown only while the
            // room is live; an ended room keeps the number hidden.
            if (data.isLiving()) {
                if (numLayout != null) {
                    numLayout.setVisibility(VISIBLE);
                }
                if (numText != null) {
                    numText.setText(data.people_num);
                }
            } else {
                if (numLayout != null) {
                    numLayout.setVisibility(INVISIBLE);
                }
                if (numText != null) {
                    numText.setText(data.people_num);
                }
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(VISIBLE);
            }
            coverIcons.setVisibility(VISIBLE);
            if (voiceType != null) {
                // Voice type, category name and category color come straight from the item.
                voiceType.setVoiceType(data.voice_type);
                voiceType.showCategory(data.showcatename, data.cate_bg_color);
                voiceType.setVisibility(VISIBLE);
            }
        }
    }
}
