/*
 * One card of the recommendation block, drawn in either a picture style or a voice-live style
 * chosen by a layout attribute. It binds a LiveItem that is either a live room or a chat group.
 * For each part, setRecData picks the group's own avatar and name, or the anchor's banner,
 * nickname, title, status and level; null draws a waiting placeholder. A tap opens the group chat
 * through ShareNavigator or the live room through LiveListLoader, depending on the bound item. The
 * host must call setActivity before binding, because image loading and the placeholder both use
 * it.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.StatusView;
import com.bratetix.commonapp.widget.view.user.LevelView;

import lib.shapeview.xfer.XfermodeImageView;

public class HotRecItemView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rootView;
    private RelativeLayout bottomLayout;
    private LinearLayout numLayout;
    private LinearLayout bottomLinear;
    private TextView nameText;
    private LiveTitleView titleView;
    private XfermodeImageView coverImage;
    private XfermodeImageView avatarImage;
    private LiveListLoader listHelper;
    private Activity activity;
    private LiveItem liveItem;
    private CoverIconsView coverIcons;
    private VoiceTypeView voiceType;
    private StatusView statusView;
    private LevelView levelView;
    private TextView numText;
    /**
     * Must be set before initViews runs, since it selects the layout; the one-argument constructor
     * leaves it 0.
     */
    private int itemType;//0：为0则是图片样式；1：则是仿照语音直播的

    public HotRecItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Called only from onClick after the null check, so liveItem is set; the group's name, avatar
     * and player go along with the id.
     */
    private void openChatGroup(String groupid) {
        ShareNavigator.openGroupChat(getContext(), groupid, liveItem.name, liveItem.avatar,liveItem.player);
    }

    /**
     * Only HotRecView.TYPE_VOICE picks the voice layout; any other value inflates the
     * picture-style layout. With attachToRoot true, inflate returns this view, which is why the
     * cast to RelativeLayout holds.
     */
    private void initViews() {
        if (itemType == HotRecView.TYPE_VOICE) {
            rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_voice_rec_content, this, true);
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_hot_rec_content, this, true);
        }
        numLayout = rootView.findViewById(R.id.numLL);
        numText = rootView.findViewById(R.id.tv_num);
        nameText = rootView.findViewById(R.id.tv_name);
        titleView = rootView.findViewById(R.id.livetitleView);
        coverImage = rootView.findViewById(R.id.iv_cover);
        avatarImage = rootView.findViewById(R.id.iv_avatar);
        coverIcons = rootView.findViewById(R.id.coverIconsView);
        voiceType = rootView.findViewById(R.id.voiceTypeView);
        // Ids absent from the chosen layout leave their field null, and setRecData checks most of
        // them before use.
        bottomLayout = rootView.findViewById(R.id.bottomRL);
        bottomLinear = rootView.findViewById(R.id.bottomLL);
        statusView = rootView.findViewById(R.id.statusView);
        levelView = rootView.findViewById(R.id.levelView);
        setOnClickListener(this);
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads the HotRecView styleable at index 11, the same index HotRecView reads into its
        // type, defaulting to 0 for the picture style. The array is recycled right after and must
        // not be touched again.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HotRecView, defStyleAttr, defStyleRes);
        itemType = array.getInteger(11, 0);
        array.recycle();
    }


    @Override
    public void onClick(View v) {
        if (liveItem == null) {
            return;
        }
        // Chat-group items go to the group chat; everything else opens as a live room with the
        // stored activity.
        if (liveItem.isChatGroup()) {
            openChatGroup(liveItem.groupid);
        } else {
            LiveListLoader.openLiveRoom(activity, liveItem);
        }
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLiveListHelper(LiveListLoader liveListHelper) {
        listHelper = liveListHelper;
    }


    public HotRecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }


    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Rebinding moves between placeholder, live room and chat group, so visibility is set per part
     * in each branch.
     */
    public void setRecData(LiveItem data) {
        liveItem = data;
        if (data == null) {
            if (coverImage != null) {
                // Needs activity to be set; both images take the same cached waiting bitmap.
                coverImage.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                avatarImage.setImageBitmap(BitmapCache.initInstance(activity.getApplication()).getBitmap(R.drawable.hot_rec_wait));
                avatarImage.setVisibility(VISIBLE);
            }
            if (numLayout != null) {
                numLayout.setVisibility(INVISIBLE);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(INVISIBLE);
            }
            if (bottomLinear != null) {
                bottomLinear.setVisibility(INVISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(INVISIBLE);
            }
            if (nameText != null) {
                nameText.setVisibility(INVISIBLE);
            }
            coverIcons.setVisibility(INVISIBLE);
            if (voiceType != null) {
                voiceType.setVisibility(INVISIBLE);
            }

            if (statusView != null) {
                statusView.setVisibility(INVISIBLE);
            }
            if (levelView != null) {
                // The level view becomes GONE rather than INVISIBLE, so it also gives up its
                // space, unlike the other hidden parts.
                levelView.setVisibility(GONE);
            }
        } else {

            if (coverImage != null) {
                // Groups pass data.avatar to Glide as it is. Live rooms build the URL with
                // ApiUrls.imgUrl from the anchor's banner, which needs data.anchor to be non-null.
                if (data.isChatGroup()) {
                    GlideImageLoader.loadUrlPlaceholder(activity, coverImage, data.avatar);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(activity, coverImage, ApiUrls.imgUrl(data.anchor.live_banner));
                }


                coverImage.setVisibility(VISIBLE);
            }
            if (avatarImage != null) {
                if (data.isChatGroup()) {
                    GlideImageLoader.loadUrlPlaceholder(activity, avatarImage, data.avatar);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(activity, avatarImage, ApiUrls.imgUrl(data.anchor.live_banner));
                }
                avatarImage.setVisibility(VISIBLE);
            }
            // getWidth() is 0 before the first layout pass, and that value is what CoverIconsView
            // receives.
            coverIcons.setCoverIcons(getWidth(), data.img1, data.img2, data.img3, data.img4);
            if (nameText != null){
                // Group name for chat groups, anchor nickname otherwise.
                if (data.isChatGroup()) {
                    nameText.setText(data.name);
                }else {
                    nameText.setText(data.anchor.nickname);
                }

                nameText.setVisibility(VISIBLE);
            }
            if (titleView != null) {
                // Groups get their name as a plain title; rooms combine showtitle with the
                // nickname in bindTitle.
                if (data.isChatGroup()) {
                    titleView.setLiveTitle(data.name);
                } else {
                    titleView.bindTitle(data.showtitle, data.anchor.nickname);

                }

            }
            // The count text is always written with the unit string appended, for example "120"
            // followed by the unit. Only its container's visibility depends on whether the room is
            // live.
            if (data.isLiving()) {
                if (numLayout != null) {
                    numLayout.setVisibility(VISIBLE);
                }
                if (numText != null) {
                    numText.setText(data.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
                }
            } else {
                if (numLayout != null) {
                    numLayout.setVisibility(INVISIBLE);
                }
                if (numText != null) {
                    numText.setText(data.people_num + getResources().getString(R.string.hot_rec_item_num_unit));
                }
            }
            coverIcons.setVisibility(VISIBLE);
            if (bottomLayout != null) {
                bottomLayout.setVisibility(VISIBLE);
            }
            if (bottomLinear != null) {
                bottomLinear.setVisibility(VISIBLE);
            }
            if (voiceType != null) {
                voiceType.setVoiceType(data.voice_type);
                voiceType.showCategory(data.showcatename, data.cate_bg_color);
                voiceType.setVisibility(VISIBLE);
            }

            // Only live rooms fill and show the status view; for a chat group it is not touched
            // here.
            if (statusView != null) {
                if (data.isChatGroup()){

                }else {
                    statusView.setData(data);
                    statusView.setVisibility(VISIBLE);
                }

            }

            // For live rooms it shows the anchor's rank_id and anchor_rank_id through getAnchor();
            // for a chat group it is not touched here.
            if (levelView != null) {
                if (data.isChatGroup()){

                }else {
                    levelView.setVisibility(VISIBLE);
                    levelView.setLevelOrAnchor(data.getAnchor().rank_id, data.getAnchor().anchor_rank_id);
                }

            }
        }
    }
}
