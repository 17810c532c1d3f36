/*
 * Implements a room's bottom icon bar as a RelativeLayout that inflates one of four layouts,
 * chosen by a styled `type` attribute, as its single child. Every icon found in that layout is
 * wired to this view's onClick, which forwards each tap by view id to the BottomIconListener set
 * through setListener; taps before a listener is set are dropped. Callers drive the bar through
 * setters that swap drawables, toggle visibility or move and animate the inflated content. The
 * gift/game mode flags are shared by showGiftMode, showGameMode and resetSelection, and
 * `enableSwitch` decides whether those calls also swap the two icons.
 */
package com.bratetix.commonapp.widget.view.roombottomicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;

public class RoomBottomIconView extends RelativeLayout implements View.OnClickListener {
    /**
     * Values of the styled `type` attribute; only GAME, VOICE_ANCHOR and VOICE_VIEWER get their
     * own layout, so TYPE_VIDEO inflates the same default layout as TYPE_NORMAL.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_GAME = 2;
    private static final int TYPE_VOICE_ANCHOR = 3;
    private static final int TYPE_VOICE_VIEWER = 4;
    /**
     * The inflated layout; all translation, animation and show/hide calls act on it rather than on
     * this view, so the bar moves as one piece.
     */
    private View contentView;
    private ImageView wanIcon;
    private ImageView arrowIcon;
    private ImageView editIcon;
    private ImageView giftIcon;
    private ImageView moreIcon;
    private ImageView shareIcon;
    private ImageView gameIcon;
    private ImageView labaIcon;
    private TextView unreadText;
    private ImageView musicShareIcon;
    private ImageView dtbqIcon;
    private ImageView extraIcon;

    private ImageView mallIcon;

    private RelativeLayout privateLayout;


    private boolean gameMode;
    private boolean giftMode;
    private int type;
    private ImageView micIcon;
    private ImageView videoIcon;
    private TextView waitText;


    private ImageView wantLianmaiIcon;
    private ImageView advIcon;
    private ImageView closeFunIcon;

    private ImageView vcIcon;

    /**
     * Defaults to true, which is also what the single-argument constructor keeps, since that
     * constructor reads no attributes.
     */
    private boolean enableSwitch = true;
    private boolean waitShown = false;


    /**
     * Without an AttributeSet, `type` stays 0 (TYPE_NORMAL), so this constructor always inflates
     * the default layout.
     */
    public RoomBottomIconView(Context context) {
        super(context);
        initViews();
    }

    public RoomBottomIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, because initViews picks the layout from `type`.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public RoomBottomIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = 21)
    public RoomBottomIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void setMicImage(boolean status) {
        if (status) {
            micIcon.setImageResource(R.drawable.room_mic_on);
        } else {
            micIcon.setImageResource(R.drawable.room_mic_off);
        }
    }

    /**
     * Picks a layout from `type`, attaches it, then looks up icons by id. Icons dereferenced here
     * without a null check (edit, wan, arrow, gift, private layout, more, want-lianmai) must exist
     * in every one of the four layouts, or construction throws NullPointerException; the rest are
     * optional per layout.
     */
    private void initViews() {
        if (type == TYPE_GAME) {
            // Inflated with attachToRoot false and added on the next line, so `contentView` is the
            // layout's own root rather than this view.
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room_game, this, false);
        } else if (type == TYPE_VOICE_ANCHOR) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room_voiceanchor, this, false);
        } else if (type == TYPE_VOICE_VIEWER) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room_voiceviewer, this, false);
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottomicon_room, this, false);
        }
        addView(contentView);
        editIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_edit);
        wanIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_wan);
        arrowIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_arrow);

        mallIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_mall);
        giftIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_gift);
        gameIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_game);
        privateLayout = (RelativeLayout) contentView.findViewById(R.id.bottom_privateRL);
        unreadText = (TextView) contentView.findViewById(R.id.tv_bottom_unread);
        shareIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_share);
        moreIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_more);
        wantLianmaiIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_wantlianmai);
        micIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_mic);
        videoIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_video);
        labaIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_laba);
        waitText = (TextView) contentView.findViewById(R.id.tv_bottom_waitser);
        if (waitText != null) {
            // Records whether the layout declares the wait counter as initially visible.
            waitShown = waitText.getVisibility() == View.VISIBLE;
        }
        advIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_adv);
        closeFunIcon = (ImageView) contentView.findViewById(R.id.iv_close_fun);
        vcIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_vc);
        musicShareIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_musicshare);
        dtbqIcon = (ImageView) contentView.findViewById(R.id.iv_bottom_dtbq);

        editIcon.setOnClickListener(this);
        wanIcon.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        if (mallIcon != null) {
            mallIcon.setOnClickListener(this);
        }
        giftIcon.setOnClickListener(this);
        if (gameIcon != null) {
            gameIcon.setOnClickListener(this);
        }
        privateLayout.setOnClickListener(this);
        if (shareIcon != null) {
            shareIcon.setOnClickListener(this);
        }
        if (dtbqIcon != null) {
            dtbqIcon.setOnClickListener(this);
        }
        moreIcon.setOnClickListener(this);
        wantLianmaiIcon.setOnClickListener(this);
        if (labaIcon != null) {
            labaIcon.setOnClickListener(this);
        }
        if (micIcon != null) {
            micIcon.setOnClickListener(this);
        }
        if (videoIcon != null) {
            videoIcon.setOnClickListener(this);
        }
        if (waitText != null) {
            waitText.setOnClickListener(this);
        }
        if (advIcon != null) {
            advIcon.setOnClickListener(this);
        }
        if (closeFunIcon != null) {
            closeFunIcon.setOnClickListener(this);
        }
        if (vcIcon != null) {
            vcIcon.setOnClickListener(this);
        }
        if (musicShareIcon != null) {
            musicShareIcon.setOnClickListener(this);
        }
        if (extraIcon != null) {
            extraIcon.setOnClickListener(this);
        }

    }

    //读取自定义属性
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads the RoomBottomIconView styleable, with defaults of TYPE_NORMAL for the entry at
        // index 1 and true for the entry at index 0; the TypedArray is recycled once both are
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoomBottomIconView, defStyleAttr, defStyleRes);
        type = ta.getInteger(1, TYPE_NORMAL);
        enableSwitch = ta.getBoolean(0, true);
        ta.recycle();
    }

    public void animateTranslationX(float x, long time) {
        // ViewPropertyAnimator starts on its own on the next frame, so no start() call is needed.
        contentView.animate().translationX(x).setDuration(time);
    }

    public void animateTranslationY(float y, long time) {
        // The arrow points up only when the target is exactly 0; any other offset, positive or
        // negative, turns it down, so sliding the bar back to 0 flips the arrow up.
        contentView.animate().translationY(y).setDuration(time);
        if (y == 0) {
            setArrowUp(true);
        } else {
            setArrowUp(false);
        }
    }


    public void setArrowUp(boolean up) {
        if (up) {
            arrowIcon.setImageResource(R.drawable.room_arrow_up);
        } else {
            arrowIcon.setImageResource(R.drawable.room_arrow_down);
        }
    }

    /**
     * Swaps the mic drawable, and makes the icon visible only if it was INVISIBLE; a GONE icon
     * stays GONE, so a layout or caller that removed it is not overridden.
     */
    public void setMicStatus(boolean on) {
        if (micIcon == null)
            return;
        if (on) {
            micIcon.setImageResource(R.drawable.room_mic_on);
        } else {
            micIcon.setImageResource(R.drawable.room_mic_off);
        }
        if (micIcon.getVisibility() != GONE) {
            micIcon.setVisibility(View.VISIBLE);
        }
    }

    // 是否排麦状态
    public void setMicQueued(boolean queued) {
        if (micIcon == null)
            return;
        if (queued) {
            micIcon.setImageResource(R.drawable.room_mic_off);
            if (micIcon.getVisibility() != GONE) {
                micIcon.setVisibility(View.VISIBLE);
            }
        } else {
            micIcon.setImageResource(R.drawable.room_bottom_shangmai);
            if (micIcon.getVisibility() != GONE) {
                micIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Counts above 99 are capped in the text: 5 shows "5" and 150 shows "99+". Zero or negative
     * hides the badge with INVISIBLE, so it keeps its space in the layout.
     */
    public void setUnreadCount(int count) {
        if (count > 0) {
            unreadText.setVisibility(View.VISIBLE);
            String countStr = String.valueOf(count);
            if (count > 99) {
                countStr = "99+";
            }
            unreadText.setText(countStr);
        } else {
            unreadText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Before the first layout pass the content height is 0, so callers get the dimension resource
     * instead of 0.
     */
    public int getViewHeight() {
        int h = contentView.getHeight();
        if (h <= 0) {
            h = getResources().getDimensionPixelOffset(R.dimen.room_bottom_icons_h);
        }
        return h;
    }


    /**
     * No-op when the layout has no video icon. NORMAL and VIDEO types use the room_video_*
     * drawables, while GAME and both VOICE types use the room_au_video_* set.
     */
    public void setVideoStatus(boolean on) {
        if (videoIcon == null)
            return;
        if (type == TYPE_NORMAL || type == TYPE_VIDEO) {
            if (on) {
                videoIcon.setImageResource(R.drawable.room_video_on);
            } else {
                videoIcon.setImageResource(R.drawable.room_video_off);
            }
        } else {
            if (on) {
                videoIcon.setImageResource(R.drawable.room_au_video_on);
            } else {
                videoIcon.setImageResource(R.drawable.room_au_video_off);
            }
        }
    }

    public void setWaitCount(int count) {
        setWaitCountFull(count, false);
    }

    /**
     * When `micfull` is true the counter is shown even at zero, for example count 0 with micfull
     * true shows "0". Otherwise a count of 0 or less hides it with INVISIBLE, while the text is
     * still updated.
     */
    public void setWaitCountFull(int count, boolean micfull) {
        if (waitText != null) {
            waitText.setText(String.valueOf(count));
            if (micfull) {
                waitText.setVisibility(View.VISIBLE);
            } else {
                if (count <= 0) {
                    waitText.setVisibility(View.INVISIBLE);
                } else {
                    waitText.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Gift and game icons are shrunk to 0×0 instead of being set GONE, because showGiftMode and
     * showGameMode only change visibility; the zero size keeps them out of sight through later
     * mode switches.
     */
    public void hideIcons() {
        wanIcon.setVisibility(View.GONE);
        arrowIcon.setVisibility(View.GONE);
        giftIcon.getLayoutParams().width = 0;
        giftIcon.getLayoutParams().height = 0;
        if (gameIcon != null) {
            gameIcon.getLayoutParams().width = 0;
            gameIcon.getLayoutParams().height = 0;
        }
        privateLayout.setVisibility(GONE);
        if (shareIcon != null) {
            shareIcon.setVisibility(View.GONE);
        }

        moreIcon.setVisibility(View.GONE);

    }

    /**
     * Leaves space for the icon by using INVISIBLE rather than GONE.
     */
    public void hideExtraIcon() {
        if (extraIcon != null) {
            extraIcon.setVisibility(INVISIBLE);
        }
    }

    public void hideContent() {
        contentView.setVisibility(INVISIBLE);
    }

    public void hidePrivateLayout() {
        if (privateLayout != null) {
            privateLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * One handler for all icons, dispatching on view id. Ids with no case, or icons absent from
     * the inflated layout, never reach the listener.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_bottom_edit:
                listener.onEditClick();
                break;
            case R.id.iv_bottom_wan:
                listener.onWanClick();
                break;
            case R.id.iv_bottom_arrow:
                listener.onArrowClick();
                break;
            case R.id.iv_bottom_mall:
                listener.onMallClick();
                break;
            case R.id.iv_bottom_gift:
                listener.onGiftClick();
                break;
            case R.id.bottom_privateRL:
                listener.onPrivateClick();
                break;
            case R.id.iv_bottom_share:
                listener.onShareClick();
                break;
            case R.id.iv_bottom_dtbq:
                listener.onDtbqClick();
                break;
            case R.id.iv_bottom_more:
                listener.onMoreClick();
                break;
            case R.id.iv_bottom_game:
                listener.onGameClick();
                break;
            case R.id.iv_bottom_wantlianmai:
                listener.onWantLianmaiClick();
                break;
            case R.id.iv_bottom_laba:
                listener.onLabaClick();
                break;
            case R.id.iv_bottom_mic:
                listener.onMicClick();
                break;
            case R.id.iv_bottom_video:
                listener.onVideoClick();
                break;
            case R.id.tv_bottom_waitser:
                listener.onWaitSerClick();
                break;
            case R.id.iv_bottom_adv:
                listener.onAdvClick();
                break;
            case R.id.iv_close_fun:
                listener.onCloseFunClick();
                break;
            case R.id.iv_bottom_vc:
                listener.onVcClick();
                break;
            case R.id.iv_bottom_musicshare:
                listener.onMusicShareClick();
                break;
            default:
                break;
        }
    }

    public boolean isGameMode() {
        return gameMode;
    }

    public boolean isGiftMode() {
        return giftMode;
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and null silences all taps.
     */
    private BottomIconListener listener;

    public void setListener(BottomIconListener listener) {
        this.listener = listener;
    }

    /**
     * With `enableSwitch` false the icons are left as they are, but the flags still change, so
     * isGameMode reflects the request either way.
     */
    public void showGameMode() {
        if (enableSwitch) {
            giftIcon.setVisibility(View.GONE);
            if (gameIcon != null) {
                gameIcon.setVisibility(View.VISIBLE);
            }
        }
        gameMode = true;
        giftMode = false;
    }

    /**
     * Mirror of showGameMode. It exposes the gift icon and hides the game icon when it exists,
     * with the flags always set.
     */
    public void showGiftMode() {
        if (enableSwitch) {
            giftIcon.setVisibility(View.VISIBLE);
            if (gameIcon != null) {
                gameIcon.setVisibility(View.GONE);
            }
        }
        giftMode = true;
        gameMode = false;
    }

    /**
     * Clears the gift/game selection (both modes off) without changing the icons.
     */
    public void resetSelection() {
        gameMode = false;
        giftMode = false;
    }

    /**
     * In link (lianmai/PK) mode the camera switch is offered; leaving it hides the switch again.
     */
    public void setLinkMode(boolean linked) {
        // Delegates to setVideoVisible, so leaving link mode also resets the video drawable to its
        // "on" state.
        setVideoVisible(linked);
    }

    public void showContent() {
        contentView.setVisibility(VISIBLE);
    }

    /**
     * Unlike setMicStatus, this can override a GONE icon, since it sets visibility
     * unconditionally.
     */
    public void setMicVisible(boolean visiable) {
        if (micIcon == null)
            return;
        if (visiable) {
            micIcon.setVisibility(VISIBLE);
        } else {
            micIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * When hiding, the drawable is first reset to "on", so the next time the icon is shown it
     * starts in that state rather than the last one used.
     */
    public void setVideoVisible(boolean visiable) {
        if (videoIcon == null)
            return;
        if (visiable) {
            videoIcon.setVisibility(VISIBLE);
        } else {
            setVideoStatus(true);
            videoIcon.setVisibility(INVISIBLE);
        }
    }

    public void setContentTranslationX(float x) {
        contentView.setTranslationX(x);
    }

    /**
     * Cancelling after the assignment stops any pending animateTranslationY/X from later
     * overwriting the position set here.
     */
    public void setContentTranslationY(float y) {
        contentView.setTranslationY(y);
        contentView.animate().cancel();
    }

    public void release() {

    }

    /**
     * A class with empty default methods rather than an interface, so callers override only the
     * taps they care about.
     */
    public static class BottomIconListener {
        public void onUnused() {
        }

        public void onEditClick() {
        }

        public void onWanClick() {
        }

        public void onArrowClick() {
        }

        public void onMallClick() {
        }

        public void onGiftClick() {
        }

        public void onGameClick() {
        }

        public void onPrivateClick() {
        }

        public void onShareClick() {
        }

        public void onDtbqClick() {
        }

        public void onMoreClick() {
        }

        public void onWantLianmaiClick() {
        }

        public void onLabaClick() {
        }

        public void onMicClick() {
        }

        public void onVideoClick() {
        }

        public void onRelease() {
        }

        public void onWaitSerClick() {
        }

        public void onAdvClick() {
        }

        public void onCloseFunClick() {
        }

        public void onVcClick() {
        }

        public void onMusicShareClick() {
        }

    }
}
