/*
 * Renders one recommended live room card and opens that room on tap. Given a LiveItem, setRecData
 * binds it into the cover, avatar, name, title, viewer count, voice type, category and status
 * children. Given null, it shows a waiting bitmap in both images and hides the rest. The Activity
 * from setActivity is used for image loading, for the placeholder lookup and for opening the room,
 * so it must be set before setRecData or a click. Children are found once in initViews, and every
 * one except coverIcons is null-checked before use.
 */
package com.bratetix.commonapp.module.hot.special.rec;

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
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.StatusView;

import lib.shapeview.xfer.XfermodeImageView;

public class SpecItemView extends RelativeLayout implements View.OnClickListener {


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
     * The item currently shown. Null means the placeholder state, in which clicks do nothing.
     */
    private LiveItem liveItem;

    public SpecItemView(Context context) {
        super(context);
        initViews();
    }

    public SpecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SpecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_spec_rec_content, this, true);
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
        // The whole card is the click target, not any single child.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A placeholder card has no room to open.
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
        if (this.liveItem == null) {
            if (coverImage != null) {
                // Dereferences activity, so setActivity must come first. The same waiting bitmap
                // is fetched from BitmapCache by drawable id for both cover and avatar.
                coverImage.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                avatarImage.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                avatarImage.setVisibility(VISIBLE);
            }
            // The remaining children are hidden with INVISIBLE rather than GONE, so the card keeps
            // its laid-out size while empty.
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
            // Used without a null check in both branches, so the inflated layout must contain
            // coverIconsView.
            coverIcons.setVisibility(INVISIBLE);
            if (voiceTypeView != null) {
                voiceTypeView.setVisibility(INVISIBLE);
            }
            if (statusView != null) {
                statusView.setVisibility(INVISIBLE);
            }

        } else {
            if (coverImage != null) {
                // Both images load the URL that ApiUrls.imgUrl builds from the anchor's
                // live_banner, so liveItem.anchor must be non-null here.
                GlideImageLoader.loadUrlPlaceholder(activity, coverImage, ApiUrls.imgUrl(liveItem.anchor.live_banner));
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                GlideImageLoader.loadUrlPlaceholder(activity, avatarImage, ApiUrls.imgUrl(liveItem.anchor.live_banner));
                avatarImage.setVisibility(VISIBLE);
            }
            // getWidth() is the laid-out width, which is 0 if this runs before the first layout
            // pass.
            coverIcons.setCoverIcons(getWidth(), liveItem.img1, liveItem.img2, liveItem.img3, liveItem.img4);
            if (nameText != null) {
                nameText.setText(liveItem.anchor.nickname);
                nameText.setVisibility(VISIBLE);
            }
            if (titleView != null) {
                titleView.bindTitle(liveItem.showtitle, liveItem.anchor.nickname);
            }

            // Both branches write the same count text: people_num 120 gives "120" followed by the
            // hot_rec_item_num_unit string. Only whether numLayout is visible depends on
            // isLiving().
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
            // Re-shows the icon and bottom rows that the null branch hid, so a card can switch
            // from placeholder back to content.
            coverIcons.setVisibility(VISIBLE);
            if (bottomRelativeLayout != null) {
                bottomRelativeLayout.setVisibility(VISIBLE);
            }
            if (bottomLinearLayout != null) {
                bottomLinearLayout.setVisibility(VISIBLE);
            }
            if (voiceTypeView != null) {
                // The voice type and the category name with its background colour are set before
                // the view is made visible.
                voiceTypeView.setVoiceType(liveItem.voice_type);
                voiceTypeView.showCategory(liveItem.showcatename, liveItem.cate_bg_color);
                voiceTypeView.setVisibility(VISIBLE);
            }

            if (statusView != null) {
                // The whole item is passed, and StatusView reads the fields it needs.
                statusView.setData(liveItem);
            }


        }
    }
}
