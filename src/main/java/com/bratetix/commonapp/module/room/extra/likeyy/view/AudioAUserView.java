/*
 * Draws a voice-room seat panel of up to ten indexed seats and tracks whether the current user
 * holds one: indices 0–7 are the numbered micUser seats, 8 is the zhuChi seat and 9 is the boss
 * seat. Callers call activate, then push seat users (setMicUsers), status strings (setMicStatuses)
 * and per-seat values (setValues). Each update is compared with cached maps, and only the seats
 * that changed are redrawn, which starts or stops speaking animations and shows mute or lock
 * images. Clicks go out through MicUserListener. Changes to the current user's seat or mute state
 * go to that listener, or, in a view-less instance made by copy(), straight to RoomService or
 * AudioRoomController.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.AudioUserViewController;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

/**
 * Seat index mapping used by every per-seat switch: 0–7 select the micUser1–micUser8 views, 8 the
 * zhuChi views and 9 the boss views. An index with no case in a given switch is ignored without
 * error, for example 8 in showLockedSlot, showMuteIcon and hideVoiceIcon. Layout inflation is
 * deferred, and bitmaps are decoded on demand by the load* helpers and recycled by clearImages.
 */
public class AudioAUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * getZhuChiIndex parses this string on every call, and the result chooses the seat that
     * setMicUsers fills from roomInfo and that refreshAnchorInfo redraws. The per-seat switch
     * statements use the literal 8 for the same seat, and a non-numeric value makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static String zhuChiIndexValue = "8";

    /**
     * Mute indicators for the numbered seats, plus bossNoVoice for the boss seat. The zhuChi seat
     * has no such view, so index 8 has no case in showMuteIcon or hideVoiceIcon.
     */
    private ImageView micUser1NoVoice;
    private ImageView micUser2NoVoice;
    private ImageView micUser3NoVoice;
    private ImageView micUser4NoVoice;
    private ImageView micUser5NoVoice;
    private ImageView micUser6NoVoice;
    private ImageView micUser7NoVoice;
    private ImageView micUser8NoVoice;
    private ImageView bossNoVoice;

    /**
     * Views of the zhuChi seat. A seat group can have an AnimationImageView frame animation
     * (ShengBo) or a ShengBoImageView pulse (ShengBoAlpha); startVoice and stopVoice use the first
     * one the inflated layout provides.
     */
    private ConstraintLayout zhuChiLayout;
    private ImageView zhuChiBorder;
    private AnimationImageView zhuChiShengBo;
    private ShengBoImageView zhuChiShengBoAlpha;
    private XfermodeImageView zhuChiAvatar;
    private ImageView zhuChiStatus;


    /**
     * Boss seat views. bossLayout is null when the inflated layout has no boss seat, and
     * inflateViews, activate and clearImages check it before touching the other boss views.
     */
    private ConstraintLayout bossLayout;
    private ImageView bossBorder;
    private AnimationImageView bossShengBo;
    private ShengBoImageView bossShengBoAlpha;
    private XfermodeImageView bossAvatar;

    /**
     * Views of numbered seat 1 (index 0); the seven groups below repeat the same set of views for
     * indices 1–7.
     */
    private ConstraintLayout micUser1Layout;
    private ImageView micUser1Border;
    private AnimationImageView micUser1ShengBo;
    private ShengBoImageView micUser1ShengBoAlpha;
    private XfermodeImageView micUser1Avatar;

    private ConstraintLayout micUser2Layout;
    private ImageView micUser2Border;
    private AnimationImageView micUser2ShengBo;
    private ShengBoImageView micUser2ShengBoAlpha;
    private XfermodeImageView micUser2Avatar;

    private ConstraintLayout micUser3Layout;
    private ImageView micUser3Border;
    private AnimationImageView micUser3ShengBo;
    private ShengBoImageView micUser3ShengBoAlpha;
    private XfermodeImageView micUser3Avatar;

    private ConstraintLayout micUser4Layout;
    private ImageView micUser4Border;
    private AnimationImageView micUser4ShengBo;
    private ShengBoImageView micUser4ShengBoAlpha;
    private XfermodeImageView micUser4Avatar;

    private ConstraintLayout micUser5Layout;
    private ImageView micUser5Border;
    private AnimationImageView micUser5ShengBo;
    private ShengBoImageView micUser5ShengBoAlpha;
    private XfermodeImageView micUser5Avatar;

    private ConstraintLayout micUser6Layout;
    private ImageView micUser6Border;
    private AnimationImageView micUser6ShengBo;
    private ShengBoImageView micUser6ShengBoAlpha;
    private XfermodeImageView micUser6Avatar;

    private ConstraintLayout micUser7Layout;
    private ImageView micUser7Border;
    private AnimationImageView micUser7ShengBo;
    private ShengBoImageView micUser7ShengBoAlpha;
    private XfermodeImageView micUser7Avatar;

    private ConstraintLayout micUser8Layout;
    private ImageView micUser8Border;
    private AnimationImageView micUser8ShengBo;
    private ShengBoImageView micUser8ShengBoAlpha;
    private XfermodeImageView micUser8Avatar;


    /**
     * Name labels per seat. Empty seats show the AUDIOROOM_txt_1 string, or AUDIOROOM_txt_1_user8
     * for index 7, and occupied seats show the user's nickname.
     */
    private TextView zhuChiName;
    private TextView bossName;
    private TextView micUser1Name;
    private TextView micUser2Name;
    private TextView micUser3Name;
    private TextView micUser4Name;
    private TextView micUser5Name;
    private TextView micUser6Name;
    private TextView micUser7Name;
    private TextView micUser8Name;

    /**
     * Value labels and their containers. Any of them can be absent from the layout, so every use
     * is null-checked. A click on a label is reported as onValueClick with the seat index.
     */
    private TextView zhuChiValue;
    private TextView bossValue;
    private TextView micUser1Value;
    private TextView micUser2Value;
    private TextView micUser3Value;
    private TextView micUser4Value;
    private TextView micUser5Value;
    private TextView micUser6Value;
    private TextView micUser7Value;
    private TextView micUser8Value;

    private LinearLayout zhuChiValueLayout;
    private LinearLayout bossValueLayout;
    private LinearLayout micUser1ValueLayout;
    private LinearLayout micUser2ValueLayout;
    private LinearLayout micUser3ValueLayout;
    private LinearLayout micUser4ValueLayout;
    private LinearLayout micUser5ValueLayout;
    private LinearLayout micUser6ValueLayout;
    private LinearLayout micUser7ValueLayout;
    private LinearLayout micUser8ValueLayout;


    /**
     * Bitmaps owned by this view and decoded from resources by the load* helpers, each of which
     * decodes again when its field is null or recycled. clearImages first detaches these bitmaps
     * from their views and then recycles them.
     */
    private Bitmap zhuChiBgBitmap;

    private Bitmap bossBorderBitmap;

    private Bitmap seatBitmap;

    private Bitmap lockBitmap;

    private Bitmap micUser1BorderBitmap;
    /**
     * micUser8AvatarBitmap may be the very same object as seatBitmap when no micUser8 avatar
     * resource is configured (see loadMicUser8AvatarBitmap). That is why each recycle in
     * clearImages first checks isRecycled.
     */
    private Bitmap micUser8BorderBitmap;
    private Bitmap micUser8AvatarBitmap;
    /**
     * Image shown on zhuChiStatus while the zhuChi is offline. It is decoded by loadOfflineBitmap
     * and recycled as soon as the zhuChi is shown online again.
     */
    private Bitmap offlineBitmap;
    /**
     * Needed only on the Lottie path of playEmojiAnimation, which posts playback through
     * activity.runOnUiThread. Without it the Lottie animations are skipped.
     */
    private BaseActivity activity;

    private boolean voicing = false;//当前是否正在播放语音
    private boolean canMic = true;//当前是否可发言
    /**
     * Set by setMicUsers from the seat data, or by setZhuChi when the current user becomes or
     * stops being zhuChi. lastOnMic holds the value last acted on, so onMicStateChanged and the
     * mute calls fire only when the two differ.
     */
    private boolean onMic = false; //是否麦上
    private boolean lastOnMic = false; //上次是否麦上
    /**
     * Written only by setZhuChi, and compared with the cached current user id to decide whether
     * this device's user is the zhuChi. The same id is used when building the zhuChi avatar URL in
     * setZhuChiInfo.
     */
    private String zhuChiUserId;
    private String zhuChiNumber;
    /**
     * Read only by setMicUsers, to put a placeholder user on an empty zhuChi seat.
     */
    private RoomInfo roomInfo;
    /**
     * Last map passed to setValues, replaced by an empty map when null. copy and copyTo pass on
     * the reference, not a copy.
     */
    private HashMap<Integer, String> values;
    private boolean hiddenByDefault = true; //默认隐藏
    /**
     * Set by activate and cleared by deactivate. While it is false, setMicUsers, setMicStatuses,
     * setValues and refreshAnchorInfo ignore their input.
     */
    private boolean active = false;
    /**
     * True only for instances built with AudioAUserView(context, false), as copy() does. Such an
     * instance keeps seat state but has no views: UI helpers return early, and mic-state changes
     * call RoomService or AudioRoomController directly instead of the listener.
     */
    private boolean notInflated;

    /**
     * Per-seat guards that make startVoice and stopVoice idempotent. A repeated start does not
     * restart the animation, and a stop on an idle seat does nothing.
     */
    private boolean voice0Playing = false; //麦序1
    private boolean voice1Playing = false; //麦序2
    private boolean voice2Playing = false; //麦序3
    private boolean voice3Playing = false; //麦序4
    private boolean voice4Playing = false; //麦序5
    private boolean voice5Playing = false; //麦序6
    private boolean voice6Playing = false; //麦序7
    private boolean voice7Playing = false; //麦序8
    private boolean voice8Playing = false; //主持语音
    private boolean voice9Playing = false; //老板语音
    /**
     * Both maps are keyed by seat index. After a non-null setMicUsers, micUsers holds a key for
     * every index below getMaxIndex, with null for empty seats. copy() hands both maps to the copy
     * by reference, so clearing them in one instance clears them in the other.
     */
    private HashMap<Integer, String> micStatuses;
    private HashMap<Integer, MicStatusInfo.User> micUsers;
    /**
     * Frame animations obtained from each seat's AnimationImageView on the first startVoice for
     * that seat, and reused by later starts and stops.
     */
    private AnimationDrawable voiceAnimation0;
    private AnimationDrawable voiceAnimation1;
    private AnimationDrawable voiceAnimation2;
    private AnimationDrawable voiceAnimation3;
    private AnimationDrawable voiceAnimation4;
    private AnimationDrawable voiceAnimation5;
    private AnimationDrawable voiceAnimation6;
    private AnimationDrawable voiceAnimation7;
    private AnimationDrawable voiceAnimation8;
    private AnimationDrawable voiceAnimation9;
    /**
     * Seat index where setMicUsers last found the current user. It is never cleared, so it keeps
     * the last seat found (0 before any) after the user leaves; isOnMic tells whether a seat is
     * actually held.
     */
    private int selfIndex;

    private MicUserListener listener;
    /**
     * Per-seat SVGA completions, created lazily by the get*Completion methods and reused for every
     * later emoji on that seat.
     */
    private SVGAParser.ParseCompletion zhuChiCompletion, bossCompletion, micUser1Completion, micUser2Completion, micUser3Completion, micUser4Completion, micUser5Completion, micUser6Completion, micUser7Completion, micUser8Completion;
    private SVGAParser svgaParser;
    private SVGAImageView zhuChiSvga, bossSvga, micUser1Svga, micUser2Svga, micUser3Svga, micUser4Svga, micUser5Svga, micUser6Svga, micUser7Svga, micUser8Svga;
    /**
     * Resource ids read by readAttributes: -1 when the attribute is missing, 0 on instances built
     * without attributes. The load code uses an id only when it is greater than 0.
     */
    private int micUser1BorderResId;
    private int zhuChiBgResId;
    private LottieAnimationView zhuChiLottie, bossLottie, micUser1Lottie, micUser2Lottie, micUser3Lottie, micUser4Lottie, micUser5Lottie, micUser6Lottie, micUser7Lottie, micUser8Lottie;
    /**
     * Layout flags from XML attributes. Instances built without attributes, including copies, keep
     * the Java default false, so zhuChiEnabled is false there even though readAttributes defaults
     * it to true.
     */
    private boolean eightMicMode;
    private boolean zhuChiEnabled;
    private boolean bossEnabled;
    private int micUser8BorderResId;
    private int micUser8AvatarResId;
    /**
     * Null until inflateViews runs. ensureInflated uses it to inflate only once, and clearImages
     * uses it to skip views that were never created.
     */
    private View rootView;
    /**
     * Can be absent from the layout; getBottomView then returns this view instead.
     */
    private View bottomView;

    /**
     * A concrete class with empty methods rather than an interface, so a subclass overrides only
     * the callbacks it needs and ignores the rest.
     */
    public static class MicUserListener {

        /**
         * userid is null for an empty seat. isLock and isMute are false when no statuses have been
         * received. index follows the seat mapping (9 for the boss seat).
         */
        public void onMicClick(String userid, boolean isLock, boolean isMute, int index) {

        }

        /**
         * Passes the zhuChi id and number as last set by setZhuChi; both are null when no zhuChi
         * is set.
         */
        public void onZhuChiClick(String userid, String usernumber) {

        }

        /**
         * Called only on a change of the current user's seat state, never for a repeat of the same
         * value, and never in a view-less copy.
         */
        public void onMicStateChanged(boolean onMic) {

        }

        /**
         * true when a seat held by the current user gets a mute status, false when such a seat
         * gets a status without mute.
         */
        public void onMuteChanged(boolean mute) {

        }

        /**
         * Called with the seat index of the clicked value label: 8 for zhuChi, 9 for boss, 0–7 for
         * numbered seats.
         */
        public void onValueClick(int index) {

        }
    }

    /**
     * Receives the placeholder zhuChi user that setMicUsers builds from roomInfo.
     */
    private AudioUserViewController controlView;


    /**
     * With init true this behaves like the one-argument constructor: an empty, invisible view.
     * With init false it builds the view-less state holder used by copy(); that instance is left
     * visible and never inflates.
     */
    public AudioAUserView(Context context, boolean init) {
        super(context);
        if (init) {
            setVisibility(INVISIBLE);
            return;
        }
        notInflated = true;
    }

    /**
     * A positive micUser8AvatarResId is decoded once and cached until recycled. Otherwise
     * seatBitmap is reused, so seatBitmap must already be loaded: activate calls loadSeatBitmap
     * first.
     */
    private void loadMicUser8AvatarBitmap() {
        if (notInflated) {
            return;
        }
        if (micUser8AvatarResId > 0) {
            if (micUser8AvatarBitmap == null || micUser8AvatarBitmap.isRecycled()) {
                micUser8AvatarBitmap = BitmapUtil.resToBitmap(getResources(), micUser8AvatarResId);
            }
        } else {
            // The same object, not a copy. clearImages recycles seatBitmap before reaching
            // micUser8AvatarBitmap, and the isRecycled guard there keeps the shared bitmap from
            // being recycled twice.
            micUser8AvatarBitmap = seatBitmap;
        }
    }

    /**
     * Recycles and drops the offline image so it is decoded again on the next offline display. A
     * null field is left as is.
     */
    private void releaseOfflineBitmap() {
        if (offlineBitmap != null) {
            if (!offlineBitmap.isRecycled()) {
                offlineBitmap.recycle();
            }
            offlineBitmap = null;
        }
    }

    /**
     * Resets only the eight numbered seats. The zhuChi and boss seats keep their content, so
     * setMicUsers(null, …) leaves them as they were.
     */
    private void resetMicSlots() {
        if (notInflated) {
            return;
        }
        resetMicSlot(0);
        resetMicSlot(1);
        resetMicSlot(2);
        resetMicSlot(3);
        resetMicSlot(4);
        resetMicSlot(5);
        resetMicSlot(6);
        resetMicSlot(7);
    }

    /**
     * notInflated is cleared before inflating. ensureInflated calls this only while rootView is
     * null and the instance is not a view-less state holder.
     */
    private void inflateViews() {
        notInflated = false;
        // With attachToRoot true the layout's children are added to this RelativeLayout and the
        // returned root is this view itself, so the lookups below search those children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_audiouser_view, this, true);
        rootView = root;
        zhuChiLayout = root.findViewById(R.id.zhuchiCL);
        zhuChiShengBo = root.findViewById(R.id.iv_zhuchi_shengbo);
        zhuChiShengBoAlpha = root.findViewById(R.id.iv_zhuchi_shengbo_alpha);
        zhuChiAvatar = root.findViewById(R.id.iv_zhuchi_avatar);
        zhuChiBorder = root.findViewById(R.id.iv_zhuchi_bor);

        // May be absent from the layout. setZhuChiInfo and clearImages skip the offline image when
        // it is null.
        zhuChiStatus = root.findViewById(R.id.iv_zhuchi_status);

        zhuChiName = root.findViewById(R.id.tv_zhuchi_name);
        zhuChiValue = root.findViewById(R.id.tv_zhuchi_value);
        zhuChiValueLayout = root.findViewById(R.id.zhuchi_value_LL);

        zhuChiSvga = root.findViewById(R.id.svga_emoji_zhuchi);
        zhuChiLottie = root.findViewById(R.id.lot_emoji_zhuchi);


        bossLayout = root.findViewById(R.id.bossCL);
        bossShengBo = root.findViewById(R.id.iv_boss_shengbo);
        bossShengBoAlpha = root.findViewById(R.id.iv_boss_shengbo_alpha);
        bossAvatar = root.findViewById(R.id.iv_boss_avatar);
        bossBorder = root.findViewById(R.id.iv_boss_bor);
        // Only the boss group among the special seats has a mute indicator; no zhuChi counterpart
        // is looked up.
        bossNoVoice = root.findViewById(R.id.iv_boss_novoice);
        bossName = root.findViewById(R.id.tv_boss_name);
        bossValue = root.findViewById(R.id.tv_boss_value);
        bossValueLayout = root.findViewById(R.id.boss_value_LL);

        bossSvga = root.findViewById(R.id.svga_emoji_boss);
        bossLottie = root.findViewById(R.id.lot_emoji_boss);

        micUser1Layout = root.findViewById(R.id.micuser1CL);
        micUser1ShengBo = root.findViewById(R.id.iv_micuser1_shengbo);
        micUser1ShengBoAlpha = root.findViewById(R.id.iv_micuser1_shengbo_alpha);
        micUser1Avatar = root.findViewById(R.id.iv_micuser1_avatar);
        micUser1Border = root.findViewById(R.id.iv_micuser1_bor);
        micUser1Name = root.findViewById(R.id.tv_micuser1_name);
        micUser1Value = root.findViewById(R.id.tv_micuser1_value);
        micUser1ValueLayout = root.findViewById(R.id.micuser1_value_LL);
        micUser1NoVoice = root.findViewById(R.id.iv_micuser1_novoice);

        micUser1Svga = root.findViewById(R.id.svga_emoji_user1);
        micUser1Lottie = root.findViewById(R.id.lot_emoji_user1);


        micUser2Layout = root.findViewById(R.id.micuser2CL);
        micUser2ShengBo = root.findViewById(R.id.iv_micuser2_shengbo);
        micUser2ShengBoAlpha = root.findViewById(R.id.iv_micuser2_shengbo_alpha);
        micUser2Avatar = root.findViewById(R.id.iv_micuser2_avatar);
        micUser2Border = root.findViewById(R.id.iv_micuser2_bor);
        micUser2Name = root.findViewById(R.id.tv_micuser2_name);
        micUser2Value = root.findViewById(R.id.tv_micuser2_value);

        micUser2ValueLayout = root.findViewById(R.id.micuser2_value_LL);
        micUser2NoVoice = root.findViewById(R.id.iv_micuser2_novoice);

        micUser2Svga = root.findViewById(R.id.svga_emoji_user2);
        micUser2Lottie = root.findViewById(R.id.lot_emoji_user2);


        micUser3Layout = root.findViewById(R.id.micuser3CL);
        micUser3ShengBo = root.findViewById(R.id.iv_micuser3_shengbo);
        micUser3ShengBoAlpha = root.findViewById(R.id.iv_micuser3_shengbo_alpha);
        micUser3Avatar = root.findViewById(R.id.iv_micuser3_avatar);
        micUser3Border = root.findViewById(R.id.iv_micuser3_bor);
        micUser3Name = root.findViewById(R.id.tv_micuser3_name);
        micUser3Value = root.findViewById(R.id.tv_micuser3_value);

        micUser3ValueLayout = root.findViewById(R.id.micuser3_value_LL);
        micUser3NoVoice = root.findViewById(R.id.iv_micuser3_novoice);

        micUser3Svga = root.findViewById(R.id.svga_emoji_user3);
        micUser3Lottie = root.findViewById(R.id.lot_emoji_user3);

        micUser4Layout = root.findViewById(R.id.micuser4CL);
        micUser4ShengBo = root.findViewById(R.id.iv_micuser4_shengbo);
        micUser4ShengBoAlpha = root.findViewById(R.id.iv_micuser4_shengbo_alpha);
        micUser4Avatar = root.findViewById(R.id.iv_micuser4_avatar);
        micUser4Border = root.findViewById(R.id.iv_micuser4_bor);
        micUser4Name = root.findViewById(R.id.tv_micuser4_name);
        micUser4Value = root.findViewById(R.id.tv_micuser4_value);

        micUser4ValueLayout = root.findViewById(R.id.micuser4_value_LL);
        micUser4NoVoice = root.findViewById(R.id.iv_micuser4_novoice);

        micUser4Svga = root.findViewById(R.id.svga_emoji_user4);
        micUser4Lottie = root.findViewById(R.id.lot_emoji_user4);

        micUser5Layout = root.findViewById(R.id.micuser5CL);
        micUser5ShengBo = root.findViewById(R.id.iv_micuser5_shengbo);
        micUser5ShengBoAlpha = root.findViewById(R.id.iv_micuser5_shengbo_alpha);
        micUser5Avatar = root.findViewById(R.id.iv_micuser5_avatar);
        micUser5Border = root.findViewById(R.id.iv_micuser5_bor);
        micUser5Name = root.findViewById(R.id.tv_micuser5_name);
        micUser5Value = root.findViewById(R.id.tv_micuser5_value);

        micUser5ValueLayout = root.findViewById(R.id.micuser5_value_LL);
        micUser5NoVoice = root.findViewById(R.id.iv_micuser5_novoice);

        micUser5Svga = root.findViewById(R.id.svga_emoji_user5);
        micUser5Lottie = root.findViewById(R.id.lot_emoji_user5);

        micUser6Layout = root.findViewById(R.id.micuser6CL);
        micUser6ShengBo = root.findViewById(R.id.iv_micuser6_shengbo);
        micUser6ShengBoAlpha = root.findViewById(R.id.iv_micuser6_shengbo_alpha);
        micUser6Avatar = root.findViewById(R.id.iv_micuser6_avatar);
        micUser6Border = root.findViewById(R.id.iv_micuser6_bor);
        micUser6Name = root.findViewById(R.id.tv_micuser6_name);
        micUser6Value = root.findViewById(R.id.tv_micuser6_value);

        micUser6ValueLayout = root.findViewById(R.id.micuser6_value_LL);
        micUser6NoVoice = root.findViewById(R.id.iv_micuser6_novoice);

        micUser6Svga = root.findViewById(R.id.svga_emoji_user6);
        micUser6Lottie = root.findViewById(R.id.lot_emoji_user6);


        micUser7Layout = root.findViewById(R.id.micuser7CL);
        micUser7ShengBo = root.findViewById(R.id.iv_micuser7_shengbo);
        micUser7ShengBoAlpha = root.findViewById(R.id.iv_micuser7_shengbo_alpha);
        micUser7Avatar = root.findViewById(R.id.iv_micuser7_avatar);
        micUser7Border = root.findViewById(R.id.iv_micuser7_bor);
        micUser7Name = root.findViewById(R.id.tv_micuser7_name);
        micUser7Value = root.findViewById(R.id.tv_micuser7_value);

        micUser7ValueLayout = root.findViewById(R.id.micuser7_value_LL);
        micUser7NoVoice = root.findViewById(R.id.iv_micuser7_novoice);

        micUser7Svga = root.findViewById(R.id.svga_emoji_user7);
        micUser7Lottie = root.findViewById(R.id.lot_emoji_user7);


        micUser8Layout = root.findViewById(R.id.micuser8CL);
        micUser8ShengBo = root.findViewById(R.id.iv_micuser8_shengbo);
        micUser8ShengBoAlpha = root.findViewById(R.id.iv_micuser8_shengbo_alpha);
        micUser8Avatar = root.findViewById(R.id.iv_micuser8_avatar);
        micUser8Border = root.findViewById(R.id.iv_micuser8_bor);
        micUser8Name = root.findViewById(R.id.tv_micuser8_name);
        micUser8Value = root.findViewById(R.id.tv_micuser8_value);

        micUser8ValueLayout = root.findViewById(R.id.micuser8_value_LL);
        micUser8NoVoice = root.findViewById(R.id.iv_micuser8_novoice);

        micUser8Svga = root.findViewById(R.id.svga_emoji_user8);
        micUser8Lottie = root.findViewById(R.id.lot_emoji_user8);

        // getBottomView falls back to this view when the layout has no v_realbottom.
        bottomView = root.findViewById(R.id.v_realbottom);


        if (!hiddenByDefault) {
            this.setVisibility(INVISIBLE);
        }
        // zhuChiLayout and the eight seat layouts are registered without a null check, so the
        // layout must contain them. The boss layout and every value label may be absent.
        zhuChiLayout.setOnClickListener(this);
        if (bossLayout != null) {
            bossLayout.setOnClickListener(this);
        }
        micUser1Layout.setOnClickListener(this);
        micUser2Layout.setOnClickListener(this);
        micUser3Layout.setOnClickListener(this);
        micUser4Layout.setOnClickListener(this);
        micUser5Layout.setOnClickListener(this);
        micUser6Layout.setOnClickListener(this);
        micUser7Layout.setOnClickListener(this);
        micUser8Layout.setOnClickListener(this);

        if (zhuChiValue != null) {
            zhuChiValue.setOnClickListener(this);
        }
        if (bossValue != null) {
            bossValue.setOnClickListener(this);
        }
        if (micUser1Value != null) {
            micUser1Value.setOnClickListener(this);
        }
        if (micUser2Value != null) {
            micUser2Value.setOnClickListener(this);
        }
        if (micUser3Value != null) {
            micUser3Value.setOnClickListener(this);
        }
        if (micUser4Value != null) {
            micUser4Value.setOnClickListener(this);
        }
        if (micUser5Value != null) {
            micUser5Value.setOnClickListener(this);
        }
        if (micUser6Value != null) {
            micUser6Value.setOnClickListener(this);
        }
        if (micUser7Value != null) {
            micUser7Value.setOnClickListener(this);
        }
        if (micUser8Value != null) {
            micUser8Value.setOnClickListener(this);
        }

    }

    /**
     * Compares the cached current user id with zhuChiUserId, so it is false when no zhuChi is set.
     * It assumes UserCache holds a user with a non-null id.
     */
    private boolean isZhuChiSelf() {
        return UserCache.getInstance().getCache().userid.equals(zhuChiUserId);
    }

    /**
     * Inflation runs once, on the first call that needs views, and never in a view-less copy
     * (notInflated true).
     */
    private void ensureInflated() {
        if (rootView == null && !notInflated) {
            // Exceptions are swallowed. If inflate itself throws, rootView stays null and the next
            // ensureInflated tries again.
            try {
                inflateViews();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same reset as resetMicSlot, but the avatar shows the lock bitmap instead of the empty-seat
     * image. Index 8 has no case, so the zhuChi seat is never drawn as locked.
     */
    private void showLockedSlot(int index) {
        if (notInflated) {
            return;
        }
        // Decodes audio_lock once and reuses it for every locked seat until clearImages recycles
        // it.
        loadLockBitmap();
        switch (index) {
            case 0:
                // The name keeps the empty-seat label, and only the avatar marks the lock. The
                // speaking animation is stopped and the mute indicator and value container are
                // hidden, so nothing from a previous occupant stays on the seat.
                micUser1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser1Avatar);
                // Placeholder bitmaps are drawn with setNeedXfer(false). bindMicSlot switches it
                // back to true before loading a user avatar.
                micUser1Avatar.setNeedXfer(false);
                micUser1Avatar.setImageBitmap(lockBitmap);
                stopVoice(0);
                hideVoiceIcon(0);
                if (micUser1ValueLayout != null) {
                    micUser1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                micUser2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser2Avatar);
                micUser2Avatar.setNeedXfer(false);
                micUser2Avatar.setImageBitmap(lockBitmap);
                stopVoice(1);
                hideVoiceIcon(1);
                if (micUser2ValueLayout != null) {
                    micUser2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                micUser3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser3Avatar);
                micUser3Avatar.setNeedXfer(false);
                micUser3Avatar.setImageBitmap(lockBitmap);
                stopVoice(2);
                hideVoiceIcon(2);
                if (micUser3ValueLayout != null) {
                    micUser3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                micUser4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser4Avatar);
                micUser4Avatar.setNeedXfer(false);
                micUser4Avatar.setImageBitmap(lockBitmap);
                stopVoice(3);
                hideVoiceIcon(3);
                if (micUser4ValueLayout != null) {
                    micUser4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                micUser5Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser5Avatar);
                micUser5Avatar.setNeedXfer(false);
                micUser5Avatar.setImageBitmap(lockBitmap);
                stopVoice(4);
                hideVoiceIcon(4);
                if (micUser5ValueLayout != null) {
                    micUser5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                micUser6Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser6Avatar);
                micUser6Avatar.setNeedXfer(false);
                micUser6Avatar.setImageBitmap(lockBitmap);
                stopVoice(5);
                hideVoiceIcon(5);
                if (micUser6ValueLayout != null) {
                    micUser6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                micUser7Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser7Avatar);
                micUser7Avatar.setNeedXfer(false);
                micUser7Avatar.setImageBitmap(lockBitmap);
                stopVoice(6);
                hideVoiceIcon(6);
                if (micUser7ValueLayout != null) {
                    micUser7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                // Seat 7 uses its own string resource for the empty label, in this method,
                // resetMicSlot and activate alike.
                micUser8Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1_user8));
                GlideImageLoader.clear(micUser8Avatar);
                micUser8Avatar.setNeedXfer(false);
                micUser8Avatar.setImageBitmap(lockBitmap);
                stopVoice(7);
                hideVoiceIcon(7);
                if (micUser8ValueLayout != null) {
                    micUser8ValueLayout.setVisibility(INVISIBLE);
                }
                break;

            case 9:
                bossName.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(bossAvatar);
                bossAvatar.setNeedXfer(false);
                bossAvatar.setImageBitmap(lockBitmap);
                stopVoice(9);
                hideVoiceIcon(9);
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(INVISIBLE);
                }
                break;
        }

    }

    /**
     * The novoice resource is set on every call because clearImages sets these images to null.
     * Without it, a mute shown after a deactivate/activate cycle would be an empty view.
     */
    private void showMuteIcon(int index) {
        if (notInflated) {
            return;
        }
        switch (index) {
            case 0:
                micUser1NoVoice.setVisibility(VISIBLE);
                micUser1NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 1:
                micUser2NoVoice.setVisibility(VISIBLE);
                micUser2NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 2:
                micUser3NoVoice.setVisibility(VISIBLE);
                micUser3NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 3:
                micUser4NoVoice.setVisibility(VISIBLE);
                micUser4NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 4:
                micUser5NoVoice.setVisibility(VISIBLE);
                micUser5NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 5:
                micUser6NoVoice.setVisibility(VISIBLE);
                micUser6NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 6:
                micUser7NoVoice.setVisibility(VISIBLE);
                micUser7NoVoice.setImageResource(R.drawable.novoice);
                break;
            case 7:
                micUser8NoVoice.setVisibility(VISIBLE);
                micUser8NoVoice.setImageResource(R.drawable.novoice);
                break;

            case 9:
                bossNoVoice.setVisibility(VISIBLE);
                bossNoVoice.setImageResource(R.drawable.novoice);
                break;
        }
    }

    /**
     * Created on first use and cached. On a decoded SVGA item it plays three loops on bossSvga and
     * clears the frame after stopping. Decode errors are ignored, so a bad asset leaves the seat
     * unchanged.
     */
    private SVGAParser.ParseCompletion getBossCompletion() {
        if (bossCompletion == null) {
            bossCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    bossSvga.setVideoItem(videoItem);
                    bossSvga.setLoops(3);
                    bossSvga.setClearsAfterStop(true);
                    bossSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return bossCompletion;
    }

    /**
     * Same lazy, cached completion as getBossCompletion, bound to micUser1Svga (seat index 0). The
     * seven methods that follow do the same for indices 1–7.
     */
    private SVGAParser.ParseCompletion getMicUser1Completion() {
        if (micUser1Completion == null) {
            micUser1Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser1Svga.setVideoItem(videoItem);
                    micUser1Svga.setLoops(3);
                    micUser1Svga.setClearsAfterStop(true);
                    micUser1Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser1Completion;
    }

    private SVGAParser.ParseCompletion getMicUser2Completion() {
        if (micUser2Completion == null) {
            micUser2Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser2Svga.setVideoItem(videoItem);
                    micUser2Svga.setLoops(3);
                    micUser2Svga.setClearsAfterStop(true);
                    micUser2Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser2Completion;
    }

    private SVGAParser.ParseCompletion getMicUser3Completion() {
        if (micUser3Completion == null) {
            micUser3Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser3Svga.setVideoItem(videoItem);
                    micUser3Svga.setLoops(3);
                    micUser3Svga.setClearsAfterStop(true);
                    micUser3Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser3Completion;
    }

    private SVGAParser.ParseCompletion getMicUser4Completion() {
        if (micUser4Completion == null) {
            micUser4Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser4Svga.setVideoItem(videoItem);
                    micUser4Svga.setLoops(3);
                    micUser4Svga.setClearsAfterStop(true);
                    micUser4Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser4Completion;
    }

    private SVGAParser.ParseCompletion getMicUser5Completion() {
        if (micUser5Completion == null) {
            micUser5Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser5Svga.setVideoItem(videoItem);
                    micUser5Svga.setLoops(3);
                    micUser5Svga.setClearsAfterStop(true);
                    micUser5Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser5Completion;
    }

    private SVGAParser.ParseCompletion getMicUser6Completion() {
        if (micUser6Completion == null) {
            micUser6Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser6Svga.setVideoItem(videoItem);
                    micUser6Svga.setLoops(3);
                    micUser6Svga.setClearsAfterStop(true);
                    micUser6Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser6Completion;
    }

    private SVGAParser.ParseCompletion getMicUser7Completion() {
        if (micUser7Completion == null) {
            micUser7Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser7Svga.setVideoItem(videoItem);
                    micUser7Svga.setLoops(3);
                    micUser7Svga.setClearsAfterStop(true);
                    micUser7Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser7Completion;
    }

    private SVGAParser.ParseCompletion getMicUser8Completion() {
        if (micUser8Completion == null) {
            micUser8Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser8Svga.setVideoItem(videoItem);
                    micUser8Svga.setLoops(3);
                    micUser8Svga.setClearsAfterStop(true);
                    micUser8Svga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return micUser8Completion;
    }

    /**
     * Completion for the zhuChi seat (index 8), created once and reused like the others.
     */
    private SVGAParser.ParseCompletion getZhuChiCompletion() {
        if (zhuChiCompletion == null) {
            zhuChiCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    zhuChiSvga.setVideoItem(videoItem);
                    zhuChiSvga.setLoops(3);
                    zhuChiSvga.setClearsAfterStop(true);
                    zhuChiSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return zhuChiCompletion;
    }

    /**
     * Reads the AudioAUserView styleable with the given default style attr and res. It must run
     * before any inflation, because activate and the load* helpers read the values it sets.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioAUserView, defStyleAttr, defStyleRes);
        //按 R.styleable.AudioAUserView 中的属性下标取值
        zhuChiBgResId = array.getResourceId(5, -1);
        // Raw indices into the attribute array, which must match the positions in the generated
        // R.styleable.AudioAUserView array. A missing reference yields -1, which the later "> 0"
        // checks treat as unset.
        micUser1BorderResId = array.getResourceId(2, -1);
        micUser8BorderResId = array.getResourceId(3, -1);
        micUser8AvatarResId = array.getResourceId(4, -1);
        // Defaults when an attribute is absent: eight-mic mode off, zhuChi seat on, boss seat off.
        eightMicMode = array.getBoolean(6, false);
        zhuChiEnabled = array.getBoolean(0, true);
        bossEnabled = array.getBoolean(1, false);
        // TypedArray instances are pooled, so each one must be recycled after use.
        array.recycle();
    }

    /**
     * The ternary binds looser than the addition, so this is eightMicMode ? 8 : (9 + boss).
     * Eight-mic mode gives 8 (seats 0–7, zhuChi and boss left out of the loops). Otherwise it
     * gives 9, or 10 with the boss seat, e.g. bossEnabled true gives 10 and the loops cover 0–9.
     */
    private int getMaxIndex() {
        return eightMicMode ? 8 : 9 + (bossEnabled ? 1 : 0);
    }

    /**
     * Parses zhuChiIndexValue on each call; with the default "8" this returns 8.
     */
    private int getZhuChiIndex() {
        return Integer.valueOf(zhuChiIndexValue);
    }

    /**
     * Does not read attributes, so every layout flag keeps its Java default (all false, resource
     * ids 0). The view stays invisible until activate inflates and shows it.
     */
    public AudioAUserView(Context context) {
        super(context);
        this.setVisibility(INVISIBLE);
    }

    /**
     * Attributes are read first. With hiddenByDefault set, the view starts invisible and inflation
     * waits for the first ensureInflated, usually from activate.
     */
    public AudioAUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        if (hiddenByDefault) {
            this.setVisibility(INVISIBLE);
        } else {
            inflateViews();
        }
    }

    public AudioAUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        if (hiddenByDefault) {
            this.setVisibility(INVISIBLE);
        } else {
            inflateViews();
        }
    }

    public AudioAUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (hiddenByDefault) {
            this.setVisibility(INVISIBLE);
        } else {
            inflateViews();
        }
    }

    /**
     * Collects the seat's user id and status flags from the cached maps and reports them. Example:
     * for index 2 with micUsers {2: user "u7"} and no statuses, the listener receives ("u7",
     * false, false, 2).
     */
    private void notifyMicClick(int index) {
        if (notInflated) {
            return;
        }
        if (listener != null) {
            String userId = null;
            // Fields are read into locals before use, which keeps each value stable within this
            // call.
            HashMap<Integer, MicStatusInfo.User> cache = micUsers;
            if (cache != null) {
                MicStatusInfo.User user = cache.get(index);
                if (user != null) {
                    userId = user.userid;
                }
            }
            HashMap<Integer, String> statuses = micStatuses;
            boolean lock = false;
            boolean mute = false;
            if (statuses != null) {
                // The status string is read from the map for each flag check. With a null status
                // both checks receive null.
                lock = MicStatusInfo.isLock(statuses.get(index));
                mute = MicStatusInfo.isMute(micStatuses.get(index));
            }
            listener.onMicClick(userId, lock, mute, index);
        }
    }

    /**
     * Has no notInflated guard, but it is only reached from onClick, which needs inflated views.
     */
    private void notifyValueClick(int index) {
        MicUserListener listener = this.listener;
        if (listener != null) {
            listener.onValueClick(index);
        }
    }

    /**
     * 播放并显示svga或者lottie动画
     *
     * @param micUserIndex
     * @param fileName
     */
    private void playEmojiAnimation(final int micUserIndex, final String fileName) {
        // Plays an emoji animation from the named asset on one seat. The layout decides the
        // engine: if it has SVGA views, the file is decoded with SVGAParser; otherwise Lottie
        // views are used. A view-less copy plays nothing.
        if (notInflated) {
            return;
        }
        if (zhuChiSvga != null) {
            // One parser is created on first use and shared by all seats.
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion parseCompletion = null;
            switch (micUserIndex) {
                case 0:
                    parseCompletion = getMicUser1Completion();
                    break;
                case 1:
                    parseCompletion = getMicUser2Completion();
                    break;
                case 2:
                    parseCompletion = getMicUser3Completion();
                    break;
                case 3:
                    parseCompletion = getMicUser4Completion();
                    break;
                case 4:
                    parseCompletion = getMicUser5Completion();
                    break;
                case 5:
                    parseCompletion = getMicUser6Completion();
                    break;
                case 6:
                    parseCompletion = getMicUser7Completion();
                    break;
                case 7:
                    parseCompletion = getMicUser8Completion();
                    break;
                case 8:
                    parseCompletion = getZhuChiCompletion();
                    break;
                case 9:
                    parseCompletion = getBossCompletion();
                    break;
            }
            // An index outside 0–9 leaves no completion, so nothing is decoded.
            if (parseCompletion != null) {
                svgaParser.decodeFromAssets(fileName, parseCompletion);
            }
        } else if (zhuChiLottie != null) {
            // The Lottie branch does nothing until setActivity has been called, because playback
            // is posted through the activity's UI thread.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (micUserIndex) {
                            case 0:
                                micUser1Lottie.setAnimation(fileName);
                                // A Lottie repeat count of 2 means two repeats after the first
                                // run, three plays in total, which matches setLoops(3) on the SVGA
                                // path.
                                micUser1Lottie.setRepeatCount(2);
                                micUser1Lottie.playAnimation();
                                break;
                            case 1:
                                micUser2Lottie.setAnimation(fileName);
                                micUser2Lottie.setRepeatCount(2);
                                micUser2Lottie.playAnimation();
                                break;
                            case 2:
                                micUser3Lottie.setAnimation(fileName);
                                micUser3Lottie.setRepeatCount(2);
                                micUser3Lottie.playAnimation();
                                break;
                            case 3:
                                micUser4Lottie.setAnimation(fileName);
                                micUser4Lottie.setRepeatCount(2);
                                micUser4Lottie.playAnimation();
                                break;
                            case 4:
                                micUser5Lottie.setAnimation(fileName);
                                micUser5Lottie.setRepeatCount(2);
                                micUser5Lottie.playAnimation();
                                break;
                            case 5:
                                micUser6Lottie.setAnimation(fileName);
                                micUser6Lottie.setRepeatCount(2);
                                micUser6Lottie.playAnimation();
                                break;
                            case 6:
                                micUser7Lottie.setAnimation(fileName);
                                micUser7Lottie.setRepeatCount(2);
                                micUser7Lottie.playAnimation();
                                break;
                            case 7:
                                micUser8Lottie.setAnimation(fileName);
                                micUser8Lottie.setRepeatCount(2);
                                micUser8Lottie.playAnimation();
                                break;
                            case 8:
                                zhuChiLottie.setAnimation(fileName);
                                zhuChiLottie.setRepeatCount(2);
                                zhuChiLottie.playAnimation();
                                break;
                            case 9:
                                bossLottie.setAnimation(fileName);
                                bossLottie.setRepeatCount(2);
                                bossLottie.playAnimation();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 复位麦位信息
     *
     * @param index
     */
    private void resetMicSlot(int index) {
        // Returns a seat to its empty state: default label, empty-seat image, speaking animation
        // stopped, mute indicator and value container hidden. The zhuChi case delegates to
        // resetZhuChiAvatar, which also clears the zhuChi id.
        switch (index) {
            case 0:
                if (notInflated) {
                    break;
                }
                micUser1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser1Avatar);
                micUser1Avatar.setNeedXfer(false);
                // seatBitmap comes from loadSeatBitmap in activate. After clearImages recycles it,
                // the field is null and the seat shows no image until activate decodes it again.
                micUser1Avatar.setImageBitmap(seatBitmap);
                stopVoice(0);
                hideVoiceIcon(0);
                if (micUser1ValueLayout != null) {
                    micUser1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (notInflated) {
                    break;
                }
                micUser2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser2Avatar);
                micUser2Avatar.setNeedXfer(false);
                micUser2Avatar.setImageBitmap(seatBitmap);
                stopVoice(1);
                hideVoiceIcon(1);
                if (micUser2ValueLayout != null) {
                    micUser2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (notInflated) {
                    break;
                }
                micUser3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser3Avatar);
                micUser3Avatar.setNeedXfer(false);
                micUser3Avatar.setImageBitmap(seatBitmap);
                stopVoice(2);
                hideVoiceIcon(2);
                if (micUser3ValueLayout != null) {
                    micUser3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (notInflated) {
                    break;
                }
                micUser4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser4Avatar);
                micUser4Avatar.setNeedXfer(false);
                micUser4Avatar.setImageBitmap(seatBitmap);
                stopVoice(3);
                hideVoiceIcon(3);
                if (micUser4ValueLayout != null) {
                    micUser4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (notInflated) {
                    break;
                }
                micUser5Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser5Avatar);
                micUser5Avatar.setNeedXfer(false);
                micUser5Avatar.setImageBitmap(seatBitmap);
                stopVoice(4);
                hideVoiceIcon(4);
                if (micUser5ValueLayout != null) {
                    micUser5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (notInflated) {
                    break;
                }
                micUser6Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser6Avatar);
                micUser6Avatar.setNeedXfer(false);
                micUser6Avatar.setImageBitmap(seatBitmap);
                stopVoice(5);
                hideVoiceIcon(5);
                if (micUser6ValueLayout != null) {
                    micUser6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (notInflated) {
                    break;
                }
                micUser7Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(micUser7Avatar);
                micUser7Avatar.setNeedXfer(false);
                micUser7Avatar.setImageBitmap(seatBitmap);
                stopVoice(6);
                hideVoiceIcon(6);
                if (micUser7ValueLayout != null) {
                    micUser7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (notInflated) {
                    break;
                }
                micUser8Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1_user8));
                GlideImageLoader.clear(micUser8Avatar);
                micUser8Avatar.setNeedXfer(false);
                // Seat 7 can have its own placeholder avatar; the loader falls back to seatBitmap
                // when no resource was configured.
                loadMicUser8AvatarBitmap();
                micUser8Avatar.setImageBitmap(micUser8AvatarBitmap);
                stopVoice(7);
                hideVoiceIcon(7);
                if (micUser8ValueLayout != null) {
                    micUser8ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 8:
                // Called before the notInflated check because resetZhuChiAvatar clears
                // zhuChiUserId through setZhuChi. A view-less copy needs that state change too,
                // while the view part inside it is skipped there.
                resetZhuChiAvatar();
                if (notInflated) {
                    break;
                }
                // No hideVoiceIcon here, since the zhuChi seat has no mute indicator.
                stopVoice(8);
                break;

            case 9:
                if (notInflated) {
                    break;
                }
                bossName.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(bossAvatar);
                bossAvatar.setNeedXfer(false);
                bossAvatar.setImageBitmap(seatBitmap);
                stopVoice(9);
                hideVoiceIcon(9);
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Draws an occupied seat. user must be non-null, because its fields are read without a check;
     * refreshSlot and setMicUsers only pass non-null users.
     */
    private void bindMicSlot(int index, MicStatusInfo.User user) {
        switch (index) {
            case 0:
                if (notInflated) {
                    break;
                }
                micUser1Name.setText(user.nickname);
                micUser1Avatar.setNeedXfer(true);
                // setNeedXfer(true) above applies to the loaded avatar, unlike the placeholder
                // bitmaps drawn with false.
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser1Avatar, user.getAvatar());
                // Stopping the animation on every bind means a refresh after startVoice would end
                // the animation. setMicStatuses therefore skips refreshSlot for speaking statuses.
                stopVoice(0);
                if (micUser1ValueLayout != null) {
                    micUser1ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 1:
                if (notInflated) {
                    break;
                }
                micUser2Name.setText(user.nickname);
                micUser2Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser2Avatar, user.getAvatar());
                stopVoice(1);
                if (micUser2ValueLayout != null) {
                    micUser2ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 2:
                if (notInflated) {
                    break;
                }
                micUser3Name.setText(user.nickname);
                micUser3Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser3Avatar, user.getAvatar());
                stopVoice(2);
                if (micUser3ValueLayout != null) {
                    micUser3ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 3:
                if (notInflated) {
                    break;
                }
                micUser4Name.setText(user.nickname);
                micUser4Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser4Avatar, user.getAvatar());
                stopVoice(3);
                if (micUser4ValueLayout != null) {
                    micUser4ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 4:
                if (notInflated) {
                    break;
                }
                micUser5Name.setText(user.nickname);
                micUser5Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser5Avatar, user.getAvatar());
                stopVoice(4);
                if (micUser5ValueLayout != null) {
                    micUser5ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 5:
                if (notInflated) {
                    break;
                }
                micUser6Name.setText(user.nickname);
                micUser6Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser6Avatar, user.getAvatar());
                stopVoice(5);
                if (micUser6ValueLayout != null) {
                    micUser6ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 6:
                if (notInflated) {
                    break;
                }
                micUser7Name.setText(user.nickname);
                micUser7Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser7Avatar, user.getAvatar());
                stopVoice(6);
                if (micUser7ValueLayout != null) {
                    micUser7ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 7:
                if (notInflated) {
                    break;
                }
                micUser8Name.setText(user.nickname);
                micUser8Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser8Avatar, user.getAvatar());
                stopVoice(7);
                if (micUser8ValueLayout != null) {
                    micUser8ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 8:
                //主持位
                setZhuChi(user.userid, user.usernumber);
                // setZhuChi runs before this check so that even a view-less copy tracks the zhuChi
                // id and updates onMic.
                if (notInflated) {
                    break;
                }
                // Passes the offline flag through. The placeholder user that setMicUsers builds
                // from roomInfo has isOffline true, so it shows the offline image when the zhuChi
                // seat is enabled.
                setZhuChiInfo(user.getAvatar(), user.nickname, user.isOffline);
                stopVoice(8);
                break;

            case 9:
                if (notInflated) {
                    break;
                }
                bossName.setText(user.nickname);
                bossAvatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), bossAvatar, user.getAvatar());
                stopVoice(9);
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }

    /**
     * Writes one seat's value label. null or empty text is shown as "0", any other text as given:
     * null gives "0", "15" gives "15". Seats whose label is absent, and view-less copies, are
     * skipped.
     */
    private void setValueText(int index, String value) {
        switch (index) {
            case 0:
                if (notInflated || micUser1Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser1Value.setText("0");
                } else {
                    micUser1Value.setText(value);
                }
                break;
            case 1:
                if (notInflated || micUser2Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser2Value.setText("0");
                } else {
                    micUser2Value.setText(value);
                }
                break;
            case 2:
                if (notInflated || micUser3Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser3Value.setText("0");
                } else {
                    micUser3Value.setText(value);
                }
                break;
            case 3:
                if (notInflated || micUser4Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser4Value.setText("0");
                } else {
                    micUser4Value.setText(value);
                }
                break;
            case 4:
                if (notInflated || micUser5Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser5Value.setText("0");
                } else {
                    micUser5Value.setText(value);
                }
                break;
            case 5:
                if (notInflated || micUser6Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser6Value.setText("0");
                } else {
                    micUser6Value.setText(value);
                }
                break;
            case 6:
                if (notInflated || micUser7Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser7Value.setText("0");
                } else {
                    micUser7Value.setText(value);
                }
                break;
            case 7:
                if (notInflated || micUser8Value == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    micUser8Value.setText("0");
                } else {
                    micUser8Value.setText(value);
                }
                break;

            case 8:
                if (notInflated || zhuChiValue == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    zhuChiValue.setText("0");
                } else {
                    zhuChiValue.setText(value);
                }
                break;
            case 9:
                if (notInflated || bossValue == null) {
                    break;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    bossValue.setText("0");
                } else {
                    bossValue.setText(value);
                }
                break;
        }
    }

    /**
     * Has no notInflated guard of its own; setZhuChiInfo, its only caller, has already returned
     * for view-less copies.
     */
    private void loadOfflineBitmap() {
        if (offlineBitmap == null || offlineBitmap.isRecycled()) {
            offlineBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.anchor_offline);
        }
    }

    /**
     * Decodes the boss border once; activate calls this only when the layout has a boss seat.
     */
    private void loadBossBorderBitmap() {
        if (notInflated) {
            return;
        }
        if (bossBorderBitmap == null || bossBorderBitmap.isRecycled()) {
            bossBorderBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.paidan_boss_bor);
        }
    }

    /**
     * The shared empty-seat image. It is used by every numbered seat, the boss and zhuChi seats,
     * and possibly seat 7 through micUser8AvatarBitmap.
     */
    private void loadSeatBitmap() {
        if (notInflated) {
            return;
        }
        if (seatBitmap == null || seatBitmap.isRecycled()) {
            seatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.de_seat);
        }
    }

    private void loadLockBitmap() {
        if (notInflated) {
            return;
        }
        if (lockBitmap == null || lockBitmap.isRecycled()) {
            lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.audio_lock);
        }
    }

    /**
     * Only a positive resource id replaces the border image; without one the image set in the
     * layout stays on micUser1Border.
     */
    private void loadMicUser1Border() {
        if (notInflated) {
            return;
        }
        if (micUser1BorderResId > 0) {
            if (micUser1BorderBitmap == null || micUser1BorderBitmap.isRecycled()) {
                micUser1BorderBitmap = BitmapUtil.resToBitmap(getResources(), micUser1BorderResId);
            }
            micUser1Border.setImageBitmap(micUser1BorderBitmap);
        }
    }

    /**
     * 刷新麦位
     *
     * @param index
     */
    private void refreshSlot(int index) {
        // Picks the drawing for a seat from micUsers alone: no map or no user means reset,
        // otherwise bind. Example: micUsers {4: null} resets seat 4, and {4: user} binds that
        // user.
        if (notInflated) {
            return;
        }
        HashMap<Integer, MicStatusInfo.User> cache = micUsers;
        if (cache == null || cache.get(index) == null) {
            resetMicSlot(index);
        } else {
            bindMicSlot(index, micUsers.get(index));
        }
    }

    /**
     * Same pattern as loadMicUser1Border for seat 7's border view.
     */
    private void loadMicUser8Border() {
        if (notInflated) {
            return;
        }
        if (micUser8BorderResId > 0) {
            if (micUser8BorderBitmap == null || micUser8BorderBitmap.isRecycled()) {
                micUser8BorderBitmap = BitmapUtil.resToBitmap(getResources(), micUser8BorderResId);
            }
            micUser8Border.setImageBitmap(micUser8BorderBitmap);
        }
    }

    /**
     * Hides the novoice mute indicator of a seat. Index 8 has no case because the zhuChi seat has
     * no indicator.
     */
    private void hideVoiceIcon(int index) {
        if (notInflated) {
            return;
        }
        switch (index) {
            case 0:
                micUser1NoVoice.setVisibility(INVISIBLE);
                break;
            case 1:
                micUser2NoVoice.setVisibility(INVISIBLE);
                break;
            case 2:
                micUser3NoVoice.setVisibility(INVISIBLE);
                break;
            case 3:
                micUser4NoVoice.setVisibility(INVISIBLE);
                break;
            case 4:
                micUser5NoVoice.setVisibility(INVISIBLE);
                break;
            case 5:
                micUser6NoVoice.setVisibility(INVISIBLE);
                break;
            case 6:
                micUser7NoVoice.setVisibility(INVISIBLE);
                break;
            case 7:
                micUser8NoVoice.setVisibility(INVISIBLE);
                break;

            case 9:
                bossNoVoice.setVisibility(INVISIBLE);
                break;
        }

    }

    /**
     * Redraws only the numbered seats 0–7 from the cached users; the zhuChi and boss seats are not
     * touched.
     */
    public void refreshAllSlots() {
        if (notInflated) {
            return;
        }
        updateSlot(0);
        updateSlot(1);
        updateSlot(2);
        updateSlot(3);
        updateSlot(4);
        updateSlot(5);
        updateSlot(6);
        updateSlot(7);
    }

    /**
     * Redraws the host seat from the seat data, e.g. after the room's anchor info was loaded
     * again. Ignored until activate.
     */
    public void refreshAnchorInfo() {
        // updateSlot stops the seat's animation, then binds or resets it through refreshSlot. When
        // micUsers has no zhuChi entry, this clears the zhuChi id as well.
        if (!active) {
            return;
        }
        updateSlot(getZhuChiIndex());
    }

    /**
     * setZhuChi(null, null) can fire onMicStateChanged(false), or a direct mute in a view-less
     * copy, when the current user was the zhuChi. The view reset below is skipped in such copies.
     */
    public void resetZhuChiAvatar() {
        setZhuChi(null, null);
        if (!notInflated) {
            GlideImageLoader.clear(zhuChiAvatar);
            zhuChiAvatar.setNeedXfer(false);
            zhuChiAvatar.setImageBitmap(seatBitmap);

            // The zhuChi seat shows an empty name rather than the empty-seat label used by the
            // other seats.
            zhuChiName.setText("");
            if (zhuChiValueLayout != null) {
                zhuChiValueLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Builds a view-less state holder (notInflated) that carries the seat and mic state. Listener,
     * activity, roomInfo, controlView and the layout flags are not carried over, so in the copy
     * getMaxIndex returns 9 and isZhuChiEnabled returns false.
     */
    public AudioAUserView copy() {

        AudioAUserView copy = new AudioAUserView(getContext(), false);

        copy.active = active;

        copy.lastOnMic = lastOnMic;
        copy.onMic = onMic;
        copy.canMic = canMic;
        copy.voicing = voicing;
        copy.selfIndex = selfIndex;
        // The maps are shared by reference. Updates through either instance are seen by both, and
        // deactivate on either one clears them for both.
        copy.micStatuses = micStatuses;
        copy.micUsers = micUsers;
        copy.zhuChiUserId = zhuChiUserId;
        copy.zhuChiNumber = zhuChiNumber;
        copy.values = values;
        return copy;
    }

    /**
     * Copies the scalar state and the values reference into an existing instance. micStatuses and
     * micUsers of the target are kept, and no seat is redrawn; a following setMicUsers or
     * refreshAllSlots does that.
     */
    public void copyTo(AudioAUserView to) {

        to.active = active;

        to.lastOnMic = lastOnMic;
        to.onMic = onMic;
        to.canMic = canMic;
        to.voicing = voicing;
        to.selfIndex = selfIndex;
        to.zhuChiUserId = zhuChiUserId;
        to.zhuChiNumber = zhuChiNumber;
        to.values = values;

    }

    /**
     * True when a zhuChi id is set and not empty.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuChiUserId);
    }

    /**
     * Deactivates and notifies the listener of leaving the mic, if that applies.
     */
    public void reset() {
        deactivate(false);
    }

    /**
     * Clears the seat data, reports that the current user left the mic unless they are the zhuChi,
     * hides the view and frees its bitmaps. keepListener true only suppresses the
     * onMicStateChanged callback; the listener stays set.
     */
    public void deactivate(boolean keepListener) {
        active = false;

        // The maps may be shared with a copy or its source, which are cleared with them.
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (micUsers != null) {
            micUsers.clear();
        }

        // A user who is the zhuChi keeps onMic as it is; only other users are taken off the mic
        // here.
        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserId)) {
            onMic = false;
            if (notInflated) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().muteLocalAudio();
                } else {
                    AudioRoomController.getInstance().muteAudio();
                }
            } else {
                // A view-less copy mutes audio directly in the branch above; an inflated view
                // leaves that to the listener.
                if (listener != null && !keepListener) {
                    listener.onMicStateChanged(false);
                }
            }
        }
        lastOnMic = false;
        if (!notInflated) {
            setVisibility(INVISIBLE);
        }
        // clearImages itself returns early for view-less copies and views never inflated.
        clearImages();
    }

    /**
     * Only the Lottie path of playEmojiAnimation uses this.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 是否开启主持位
     *
     * @return
     */
    public boolean isZhuChiEnabled() {
        // Read from the zhuChiEnabled attribute, default true, but false on instances built
        // without attributes, including copies.
        return zhuChiEnabled;
    }

    public boolean isCanMic() {
        return canMic;
    }

    /**
     * indexStr must be a decimal integer, or Integer.valueOf throws NumberFormatException. Without
     * status data the seat counts as unlocked, and otherwise MicStatusInfo.isLock decides from
     * that seat's status.
     */
    public boolean isMicLocked(String indexStr) {
        int index = Integer.valueOf(indexStr);
        HashMap<Integer, String> iu = micStatuses;
        if (iu == null) {
            return false;
        }
        return MicStatusInfo.isLock(iu.get(index));
    }

    public boolean isOnMic() {
        return onMic;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVoicing() {
        return voicing;
    }

    /**
     * Before inflation, or when the layout has no v_realbottom, this view itself is returned.
     */
    public View getBottomView() {
        return bottomView == null ? this : bottomView;
    }

    /**
     * Counts 8 or 9 seats by mode and subtracts one when the zhuChi seat is enabled. Example:
     * eightMicMode false and zhuChi enabled gives 9 - 1 = 8; eightMicMode true and zhuChi enabled
     * gives 7.
     */
    public int getMaxIndexCheckOffRoomer() {
        return (eightMicMode ? 8 : 9) - (isZhuChiEnabled() ? 1 : 0);
    }

    /**
     * Returned as text; see the selfIndex field for when the value is valid.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }

    public String getZhuChiUserid() {
        return zhuChiUserId;
    }

    /**
     * Plays the emoji on every seat held by the given user. userid must be non-null because it is
     * the receiver of equals. An empty or missing micUsers map plays nothing.
     */
    public void playSvgaForUser(String userid, String path) {
        HashMap<Integer, MicStatusInfo.User> cache = micUsers;
        if (cache == null) {
            return;
        }
        ensureInflated();
        final int count = cache.size();
        // Iterates keys 0..size-1. This works because setMicUsers stores a key, possibly with a
        // null value, for every index below getMaxIndex: 10 entries give keys 0–9.
        for (int i = 0; i < count; i++) {
            MicStatusInfo.User user = cache.get(i);
            if (user != null && userid.equals(user.userid)) {
                playEmojiAnimation(i, path);
            }
        }
    }

    /**
     * 清理缓存的图片
     */
    public void clearImages() {
        // Frees the decoded bitmaps and clears the seat images. Views that used a bitmap are set
        // to null before it is recycled, since drawing a recycled Bitmap throws. The load* helpers
        // decode again on the next activate.
        if (notInflated) {
            return;
        }
        if(rootView==null){
            return;
        }
        // zhuChiBorder lets go of zhuChiBgBitmap before the bitmap is recycled.
        zhuChiBorder.setImageBitmap(null);
        if (zhuChiBgBitmap != null) {
            if (!zhuChiBgBitmap.isRecycled()) {
                zhuChiBgBitmap.recycle();
            }
            zhuChiBgBitmap = null;
        }

        if (bossLayout != null) {

            bossBorder.setImageBitmap(null);
            if (bossBorderBitmap != null) {
                if (!bossBorderBitmap.isRecycled()) {
                    bossBorderBitmap.recycle();
                }
                bossBorderBitmap = null;
            }
            GlideImageLoader.clear(bossAvatar);
            bossAvatar.setImageBitmap(null);
        }

        GlideImageLoader.clear(micUser1Avatar);
        micUser1Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser2Avatar);
        micUser2Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser3Avatar);
        micUser3Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser4Avatar);
        micUser4Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser5Avatar);
        micUser5Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser6Avatar);
        micUser6Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser7Avatar);
        micUser7Avatar.setImageBitmap(null);
        GlideImageLoader.clear(micUser8Avatar);
        micUser8Avatar.setImageBitmap(null);
        micUser1Border.setImageBitmap(null);
        if (micUser1BorderBitmap != null) {
            if (!micUser1BorderBitmap.isRecycled()) {
                micUser1BorderBitmap.recycle();
            }
            micUser1BorderBitmap = null;
        }
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setImageBitmap(null);
        // seatBitmap is recycled only after every avatar that may show it (the numbered seats,
        // zhuChi and boss) was cleared above.
        if (seatBitmap != null) {
            if (!seatBitmap.isRecycled()) {
                seatBitmap.recycle();
            }
            seatBitmap = null;
        }

        micUser8Border.setImageBitmap(null);
        if (micUser8BorderBitmap != null) {
            if (!micUser8BorderBitmap.isRecycled()) {
                micUser8BorderBitmap.recycle();
            }
            micUser8BorderBitmap = null;
        }
        // Skips the recycle when this is the seatBitmap object already recycled above.
        if (micUser8AvatarBitmap != null) {
            if (!micUser8AvatarBitmap.isRecycled()) {
                micUser8AvatarBitmap.recycle();
            }
            micUser8AvatarBitmap = null;
        }
        if (lockBitmap != null) {
            if (!lockBitmap.isRecycled()) {
                lockBitmap.recycle();
            }
            lockBitmap = null;
        }
        // showMuteIcon sets the novoice resource again on its next call, so clearing these is
        // undone on demand.
        micUser1NoVoice.setImageBitmap(null);
        micUser2NoVoice.setImageBitmap(null);
        micUser3NoVoice.setImageBitmap(null);
        micUser4NoVoice.setImageBitmap(null);
        micUser5NoVoice.setImageBitmap(null);
        micUser6NoVoice.setImageBitmap(null);
        micUser7NoVoice.setImageBitmap(null);
        micUser8NoVoice.setImageBitmap(null);

        if (zhuChiShengBo != null) {
            zhuChiShengBo.release();
        }
        if (bossShengBo != null) {
            bossShengBo.release();
        }

        if (micUser1ShengBo != null) {
            micUser1ShengBo.release();
        }
        if (micUser2ShengBo != null) {
            micUser2ShengBo.release();
        }
        if (micUser3ShengBo != null) {
            micUser3ShengBo.release();
        }
        if (micUser4ShengBo != null) {
            micUser4ShengBo.release();
        }
        if (micUser5ShengBo != null) {
            micUser5ShengBo.release();
        }
        if (micUser6ShengBo != null) {
            micUser6ShengBo.release();
        }
        if (micUser7ShengBo != null) {
            micUser7ShengBo.release();
        }
        if (micUser8ShengBo != null) {
            micUser8ShengBo.release();
        }

        // The offline image is released only together with its status view.
        if (zhuChiStatus != null) {
            zhuChiStatus.setImageBitmap(null);
            releaseOfflineBitmap();
        }

    }

    /**
     * Redraws a seat from cached data. The animation is stopped first so a reset does not leave a
     * speaking effect. hideVoiceIcon runs last because bindMicSlot does not touch the mute
     * indicator, so the indicator is hidden for occupied seats too until a later mute status shows
     * it.
     */
    public void updateSlot(int index) {
        if (notInflated) {
            return;
        }
        stopVoice(index);
        refreshSlot(index);
        hideVoiceIcon(index);
    }

    /**
     * Maps the clicked view id to a seat index. Seat layouts report a seat click, except the
     * zhuChi layout, which reports the zhuChi id and number instead; value labels report a value
     * click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuchiCL:
                if (listener != null) {
                    listener.onZhuChiClick(zhuChiUserId, zhuChiNumber);
                }
                break;
            case R.id.bossCL:
                notifyMicClick(9);
                break;
            case R.id.micuser1CL:
                notifyMicClick(0);
                break;
            case R.id.micuser2CL:
                notifyMicClick(1);
                break;
            case R.id.micuser3CL:
                notifyMicClick(2);
                break;
            case R.id.micuser4CL:
                notifyMicClick(3);
                break;
            case R.id.micuser5CL:
                notifyMicClick(4);
                break;
            case R.id.micuser6CL:
                notifyMicClick(5);
                break;
            case R.id.micuser7CL:
                notifyMicClick(6);
                break;
            case R.id.micuser8CL:
                notifyMicClick(7);
                break;

            case R.id.tv_zhuchi_value:
                notifyValueClick(8);
                break;
            case R.id.tv_boss_value:
                notifyValueClick(9);
                break;
            case R.id.tv_micuser1_value:
                notifyValueClick(0);
                break;
            case R.id.tv_micuser2_value:
                notifyValueClick(1);
                break;
            case R.id.tv_micuser3_value:
                notifyValueClick(2);
                break;
            case R.id.tv_micuser4_value:
                notifyValueClick(3);
                break;
            case R.id.tv_micuser5_value:
                notifyValueClick(4);
                break;
            case R.id.tv_micuser6_value:
                notifyValueClick(5);
                break;
            case R.id.tv_micuser7_value:
                notifyValueClick(6);
                break;
            case R.id.tv_micuser8_value:
                notifyValueClick(7);
                break;
        }
    }

    /**
     * Merges a new seat map into micUsers and redraws only the seats whose occupant changed, then
     * updates onMic for the current user. iu is the status map used to leave locked empty seats
     * alone. Nothing happens until activate.
     */
    public void setMicUsers(HashMap<Integer, MicStatusInfo.User> data, HashMap<Integer, String> iu) {
        if (!active) {
            return;
        }
        ensureInflated();
        if (micUsers == null) {
            micUsers = new HashMap<>();
        }
        boolean inMic = false;
        // A null map resets the numbered seats before the cache is cleared. The zhuChi and boss
        // seats keep what they show.
        if (data == null) {
            resetMicSlots();
            micUsers.clear();
        } else {
            // Bound by getMaxIndex, so in eight-mic mode index 8 is never visited and the roomInfo
            // placeholder below is never built.
            for (int i = 0; i < getMaxIndex(); i++) {

                MicStatusInfo.User oldUser = null;
                if (micUsers != null) {
                    oldUser = micUsers.get(i);
                }
                MicStatusInfo.User newUser = data.get(i);

                // The placeholder user is built only when the zhuChi seat is enabled, this is the
                // zhuChi index, the new data has nobody there and setRoomInfo has been called. It
                // is marked offline so the seat shows the offline image.
                if (isZhuChiEnabled() && i == getZhuChiIndex() && newUser == null && roomInfo != null) {// 主持位没人时用房间信息填充
                    newUser = new MicStatusInfo.User();
                    newUser.userid = roomInfo.userid;
                    newUser.usernumber = roomInfo.usernumber;
                    newUser.nickname = roomInfo.nickname;
                    newUser.isOffline = true;
                    if (controlView != null) {
                        controlView.putHostUser(newUser);
                    }
                }

                // null is stored too, so micUsers gets a key for every visited index, which
                // playSvgaForUser relies on.
                micUsers.put(i, newUser);
                if (newUser == null) {
                    // An empty seat is reset only when a status map was given and the seat's
                    // status is not locked. A locked seat keeps its lock image, and with iu null
                    // nothing is reset.
                    if (iu != null && !MicStatusInfo.isLock(iu.get(i))) {//空的位置不是锁住的，则重置
                        resetMicSlot(i);
                    }
                    continue;
                }

                // Every user needs a non-null userid, since it is the receiver of equals. When the
                // current user is found, inMic and selfIndex record the seat; if the user sits on
                // two seats, the later index wins.
                if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                    inMic = true;
                    selfIndex = i;
                }
                // The seat is rebound only when the occupant's id or offline flag changed, which
                // keeps unchanged seats from reloading avatars and stopping animations. For index
                // 8 the bind also calls setZhuChi, before the zhuChi check below.
                if (oldUser == null ||
                        !newUser.userid.equals(oldUser.userid) ||
                        newUser.isOffline != oldUser.isOffline) {
                    bindMicSlot(i, newUser);
                }
            }
        }
        // When the current user is the zhuChi, onMic belongs to setZhuChi and is left as it is.
        if (!isZhuChiSelf()) {
            onMic = inMic;
            // Only a change is reported. Example: lastOnMic false and the user now sits at seat 3
            // gives inMic true, selfIndex 3, and onMicStateChanged(true); the same data again
            // changes nothing.
            if (lastOnMic != onMic) {
                if (notInflated) {
                    // A view-less copy mutes audio only when the user leaves the mic. Joining is
                    // not acted on here.
                    if (!inMic) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().muteLocalAudio();
                        } else {
                            AudioRoomController.getInstance().muteAudio();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onMicStateChanged(inMic);
                    }
                }
            }

            lastOnMic = onMic;
        }
    }

    /**
     * 设置主持位
     *
     * @param userid
     * @param usernumber
     */
    public void setZhuChi(String userid, String usernumber) {
        // Updates the zhuChi and, if the current user gains or loses that role, onMic together
        // with a listener call or direct mute. Example: current user "A", zhuChi changed from "B"
        // to "A": wasZhuChi false, nowZhuChi true, so onMic becomes true and
        // onMicStateChanged(true) fires.
        boolean wasZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserId);
        zhuChiUserId = userid;
        zhuChiNumber = usernumber;
        boolean nowZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserId);
        // Setting the same zhuChi again, or switching between two other users, causes no mic
        // change.
        if (wasZhuChi != nowZhuChi) {
            onMic = nowZhuChi;
            if (notInflated) {
                if (!nowZhuChi) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().muteLocalAudio();
                    } else {
                        AudioRoomController.getInstance().muteAudio();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onMicStateChanged(nowZhuChi);
                }
            }
            // Keeping lastOnMic in step stops the next setMicUsers from reporting the same change
            // again.
            lastOnMic = onMic;
        }
    }

    /**
     * Marks the view active, inflates it if needed, loads border and placeholder bitmaps, draws
     * every seat as empty and makes the view visible. A view-less copy only sets the flag.
     */
    public void activate() {
        active = true;
        if (notInflated) {
            return;
        }
        ensureInflated();
        //加载各种state
        if (zhuChiBgResId > 0) {
            // The zhuChi background is decoded only when a positive resource id was configured.
            if (zhuChiBgBitmap == null || zhuChiBgBitmap.isRecycled()) {
                zhuChiBgBitmap = BitmapUtil.resToBitmap(getResources(), zhuChiBgResId);
            }
            zhuChiBorder.setImageBitmap(zhuChiBgBitmap);
        }

        loadMicUser1Border();

        zhuChiName.setText("");
        // seatBitmap must be loaded here, before the zhuChi, boss and numbered avatars use it, and
        // before loadMicUser8AvatarBitmap, which can fall back to it.
        loadSeatBitmap();
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setNeedXfer(false);
        zhuChiAvatar.setImageBitmap(seatBitmap);
        // Boss views are set only when the layout has a boss seat.
        if (bossLayout != null) {
            loadBossBorderBitmap();
            bossAvatar.setNeedXfer(false);
            bossAvatar.setImageBitmap(seatBitmap);
            bossBorder.setImageBitmap(bossBorderBitmap);
            bossName.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        }

        micUser1Avatar.setNeedXfer(false);
        micUser1Avatar.setImageBitmap(seatBitmap);
        micUser1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser1NoVoice.setVisibility(INVISIBLE);

        micUser2Avatar.setNeedXfer(false);
        micUser2Avatar.setImageBitmap(seatBitmap);
        micUser2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser2NoVoice.setVisibility(INVISIBLE);

        micUser3Avatar.setNeedXfer(false);
        micUser3Avatar.setImageBitmap(seatBitmap);
        micUser3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser3NoVoice.setVisibility(INVISIBLE);

        micUser4Avatar.setNeedXfer(false);
        micUser4Avatar.setImageBitmap(seatBitmap);
        micUser4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser4NoVoice.setVisibility(INVISIBLE);

        micUser5Avatar.setNeedXfer(false);
        micUser5Avatar.setImageBitmap(seatBitmap);
        micUser5Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser5NoVoice.setVisibility(INVISIBLE);

        micUser6Avatar.setNeedXfer(false);
        micUser6Avatar.setImageBitmap(seatBitmap);
        micUser6Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser6NoVoice.setVisibility(INVISIBLE);

        micUser7Avatar.setNeedXfer(false);
        micUser7Avatar.setImageBitmap(seatBitmap);
        micUser7Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser7NoVoice.setVisibility(INVISIBLE);

        // The avatar is loaded before it is set, and it may be the same object as seatBitmap
        // decoded above.
        loadMicUser8AvatarBitmap();
        loadMicUser8Border();
        micUser8Avatar.setNeedXfer(false);
        micUser8Avatar.setImageBitmap(micUser8AvatarBitmap);
        micUser8Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1_user8));
        micUser8NoVoice.setVisibility(INVISIBLE);

        // The view becomes visible only after every seat holds its placeholder.
        this.setVisibility(VISIBLE);
    }

    /**
     * Revoking the right to speak also clears the voicing flag, and granting it leaves voicing as
     * it was.
     */
    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
        if (!canMic) {
            this.setVoicing(false);
        }
    }

    public void setControlView(AudioUserViewController controlView) {
        this.controlView = controlView;
    }

    public void setListener(MicUserListener listener) {
        this.listener = listener;
    }

    /**
     * Merges new seat statuses into micStatuses and applies only the changes: voice animation,
     * mute indicator and self-mute, lock image, or a seat redraw. Nothing happens until activate.
     */
    public void setMicStatuses(HashMap<Integer, String> data) {
        if (!active) {
            return;
        }
        ensureInflated();
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        // A null map redraws the numbered seats from the cached users before the statuses are
        // cleared.
        if (data == null) {
            refreshAllSlots();
            micStatuses.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                // Whether this seat holds the current user, according to the cached micUsers. It
                // decides whether a mute change also affects this device.
                boolean selfus = false;
                if (micUsers != null) {
                    MicStatusInfo.User u = micUsers.get(i);
                    if (u != null) {
                        selfus = u.userid.equals(UserCache.getInstance().getCache().userid);
                    }
                }
                String old = micStatuses.get(i);
                String now = data.get(i);
                // Pairs for which MicStatusInfo.shouldIgnore returns true are skipped entirely,
                // and the cached status is not replaced.
                if (MicStatusInfo.shouldIgnore(old, now)) {
                    continue;
                }
                micStatuses.put(i, now);
                // A seat whose status is gone is redrawn from cached users, and its mute indicator
                // is hidden.
                if (now == null) {
                    updateSlot(i);
                    continue;
                }
                // An identical status string does no work, so repeated updates keep animations
                // running and do not redraw.
                if (old == null || !old.equals(now)) {//有变化
                    if (MicStatusInfo.isVoice(now)) {
                        startVoice(i);
                    } else {
                        stopVoice(i);
                    }
                    if (MicStatusInfo.isMute(now)) {
                        showMuteIcon(i);
                        // Muting the current user's own seat also revokes canMic and voicing. A
                        // view-less copy then silences audio directly; an inflated view reports
                        // onMuteChanged(true).
                        if (selfus) {
                            setCanMic(false);
                            if (notInflated) {
                                if (RoomService.isServiceRunning()) {
                                    RoomService.getInstance().muteLocalVoice();
                                } else {
                                    AudioRoomController.getInstance().pauseAudio();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onMuteChanged(true);
                                }
                            }
                        }
                    } else {
                        hideVoiceIcon(i);
                        // Unmuting the current user reports onMuteChanged(false) whenever a
                        // listener is set, with no direct audio call in view-less copies.
                        if (selfus) {
                            setCanMic(true);
                            if (listener != null) {
                                listener.onMuteChanged(false);
                            }
                        }
                    }

                    // A locked seat shows the lock image, which also stops any animation just
                    // started.
                    if (MicStatusInfo.isLock(now)) {
                        showLockedSlot(i);
                    } else if (!MicStatusInfo.isVoice(now)) {
                        refreshSlot(i);
                    }
                }

            }
        }
    }

    /**
     * Takes effect on the next setMicUsers, when an empty zhuChi seat is filled from it.
     */
    public void setRoomInfo(RoomInfo info) {
        this.roomInfo = info;
    }

    /**
     * Replaces the stored values and writes a label for each index below getMaxIndex. Missing
     * entries show "0", so with a 10-seat layout and {9: "40"} the boss label shows 40 and the
     * others show 0.
     */
    public void setValues(HashMap<Integer, String> data) {
        if (!active) {
            return;
        }
        ensureInflated();
        values = data;
        if (values == null) {
            values = new HashMap<>();
        }

        for (int i = 0; i < getMaxIndex(); i++) {
            setValueText(i, values.get(i));
        }
    }

    /**
     * Only stores the flag; nothing in this view draws from it.
     */
    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * 显示主持头像
     *
     * @param imgUrl
     * @param nickname
     */
    public void setZhuChiAvatar(String imgUrl, String nickname) {
        // Shows the zhuChi as online, so an offline image is hidden and its bitmap released.
        setZhuChiInfo(imgUrl, nickname, false);
    }

    /**
     * Draws the zhuChi avatar, name and online state. The avatar URL is built from the current
     * zhuChiUserId, so setZhuChi must run first, as bindMicSlot does.
     */
    public void setZhuChiInfo(String imgUrl, String nickname, boolean isoffline) {
        if (notInflated) {
            return;
        }
        ensureInflated();
        zhuChiAvatar.setVisibility(VISIBLE);
        zhuChiAvatar.setNeedXfer(true);
        GlideImageLoader.loadUrlPlaceholder(getContext(), zhuChiAvatar, ApiUrls.avatarUrl(zhuChiUserId, imgUrl));
        zhuChiName.setText(nickname);
        if (zhuChiStatus != null) {
            // The offline image is shown only when the layout has a status view and the zhuChi
            // seat is enabled; going online hides it and frees the bitmap.
            if (isZhuChiEnabled()) {
                if (isoffline) {
                    loadOfflineBitmap();
                    zhuChiStatus.setImageBitmap(offlineBitmap);
                    zhuChiStatus.setVisibility(VISIBLE);
                } else {
                    zhuChiStatus.setImageBitmap(null);
                    zhuChiStatus.setVisibility(INVISIBLE);
                    releaseOfflineBitmap();
                }
            }
        }
        if (zhuChiValueLayout != null) {
            zhuChiValueLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 开始语音动画
     */
    public void startVoice(int index) {
        // Starts the speaking effect on a seat with an occupant; an empty or unknown seat gets
        // stopVoice instead. A second start while playing is ignored.
        if (notInflated) {
            return;
        }
        ensureInflated();
        // Without cached users nobody can be speaking, so any running effect is stopped.
        if (micUsers == null) {
            stopVoice(index);
            return;
        }
        MicStatusInfo.User ui = micUsers.get(index);
        if (ui == null) {
            stopVoice(index);
            return;
        }


        switch (index) {
            case 0:
                if (voice0Playing) {
                    return;
                }
                voice0Playing = true;
                // The layout provides either a frame animation view or a pulse view. The
                // AnimationDrawable is taken from the frame view once and reused by every later
                // start and stop.
                if (micUser1ShengBo != null) {
                    if (voiceAnimation0 == null) {
                        micUser1ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation0 = micUser1ShengBo.getAnimationDrawable();
                    }
                    micUser1ShengBo.setVisibility(VISIBLE);
                    voiceAnimation0.start();
                } else if (micUser1ShengBoAlpha != null) {
                    micUser1ShengBoAlpha.startPulse();
                }
                break;
            case 1:
                if (voice1Playing) {
                    return;
                }
                voice1Playing = true;
                if (micUser2ShengBo != null) {
                    if (voiceAnimation1 == null) {
                        micUser2ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation1 = micUser2ShengBo.getAnimationDrawable();
                    }
                    micUser2ShengBo.setVisibility(VISIBLE);
                    voiceAnimation1.start();
                } else if (micUser2ShengBoAlpha != null) {
                    micUser2ShengBoAlpha.startPulse();
                }
                break;
            case 2:
                if (voice2Playing) {
                    return;
                }
                voice2Playing = true;
                if (micUser3ShengBo != null) {
                    if (voiceAnimation2 == null) {
                        micUser3ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation2 = micUser3ShengBo.getAnimationDrawable();
                    }
                    micUser3ShengBo.setVisibility(VISIBLE);
                    voiceAnimation2.start();
                } else if (micUser3ShengBoAlpha != null) {
                    micUser3ShengBoAlpha.startPulse();
                }
                break;
            case 3:
                if (voice3Playing) {
                    return;
                }
                voice3Playing = true;
                if (micUser4ShengBo != null) {
                    if (voiceAnimation3 == null) {
                        micUser4ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation3 = micUser4ShengBo.getAnimationDrawable();
                    }
                    micUser4ShengBo.setVisibility(VISIBLE);
                    voiceAnimation3.start();
                } else if (micUser4ShengBoAlpha != null) {
                    micUser4ShengBoAlpha.startPulse();
                }
                break;
            case 4:
                if (voice4Playing) {
                    return;
                }
                voice4Playing = true;
                if (micUser5ShengBo != null) {
                    if (voiceAnimation4 == null) {
                        micUser5ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation4 = micUser5ShengBo.getAnimationDrawable();
                    }
                    micUser5ShengBo.setVisibility(VISIBLE);
                    voiceAnimation4.start();
                } else if (micUser5ShengBoAlpha != null) {
                    micUser5ShengBoAlpha.startPulse();
                }
                break;
            case 5:
                if (voice5Playing) {
                    return;
                }
                voice5Playing = true;
                if (micUser6ShengBo != null) {
                    if (voiceAnimation5 == null) {
                        micUser6ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation5 = micUser6ShengBo.getAnimationDrawable();
                    }
                    micUser6ShengBo.setVisibility(VISIBLE);
                    voiceAnimation5.start();
                } else if (micUser6ShengBoAlpha != null) {
                    micUser6ShengBoAlpha.startPulse();
                }
                break;
            case 6:
                if (voice6Playing) {
                    return;
                }
                voice6Playing = true;
                if (micUser7ShengBo != null) {
                    if (voiceAnimation6 == null) {
                        micUser7ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation6 = micUser7ShengBo.getAnimationDrawable();
                    }
                    micUser7ShengBo.setVisibility(VISIBLE);
                    voiceAnimation6.start();
                } else if (micUser7ShengBoAlpha != null) {
                    micUser7ShengBoAlpha.startPulse();
                }
                break;
            case 7:
                if (voice7Playing) {
                    return;
                }
                voice7Playing = true;
                if (micUser8ShengBo != null) {
                    if (voiceAnimation7 == null) {
                        micUser8ShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation7 = micUser8ShengBo.getAnimationDrawable();
                    }
                    micUser8ShengBo.setVisibility(VISIBLE);
                    voiceAnimation7.start();
                } else if (micUser8ShengBoAlpha != null) {
                    micUser8ShengBoAlpha.startPulse();
                }
                break;

            case 8:
                if (voice8Playing) {
                    return;
                }
                voice8Playing = true;
                if (zhuChiShengBo != null) {
                    if (voiceAnimation8 == null) {
                        zhuChiShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation8 = zhuChiShengBo.getAnimationDrawable();
                    }
                    zhuChiShengBo.setVisibility(VISIBLE);
                    voiceAnimation8.start();
                } else if (zhuChiShengBoAlpha != null) {
                    zhuChiShengBoAlpha.startPulse();
                }
                break;
            case 9:
                if (voice9Playing) {
                    return;
                }
                voice9Playing = true;
                if (bossShengBo != null) {
                    if (voiceAnimation9 == null) {
                        bossShengBo.setAnimationResId(R.drawable.dr_al_au_voice);
                        voiceAnimation9 = bossShengBo.getAnimationDrawable();
                    }
                    bossShengBo.setVisibility(VISIBLE);
                    voiceAnimation9.start();
                } else if (bossShengBoAlpha != null) {
                    bossShengBoAlpha.startPulse();
                }
                break;
        }
    }

    /**
     * 终止语音动画
     *
     * @param index
     */
    public void stopVoice(int index) {
        // Stops a seat's speaking effect if one is running, hiding the frame animation view or
        // stopping the pulse. The guard flags make repeated calls harmless.
        if (notInflated) {
            return;
        }
        ensureInflated();
        switch (index) {
            case 0:
                if (!voice0Playing) {
                    return;
                }
                voice0Playing = false;
                // If the frame view exists but its animation was never fetched, only the flag is
                // cleared and the view's visibility is left as it is.
                if (micUser1ShengBo != null) {
                    if (voiceAnimation0 != null) {
                        voiceAnimation0.stop();
                        micUser1ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser1ShengBoAlpha != null) {
                    micUser1ShengBoAlpha.stopPulse();
                }
                break;
            case 1:
                if (!voice1Playing) {
                    return;
                }
                voice1Playing = false;
                if (micUser2ShengBo != null) {
                    if (voiceAnimation1 != null) {
                        voiceAnimation1.stop();
                        micUser2ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser2ShengBoAlpha != null) {
                    micUser2ShengBoAlpha.stopPulse();
                }
                break;
            case 2:
                if (!voice2Playing) {
                    return;
                }
                voice2Playing = false;
                if (micUser3ShengBo != null) {
                    if (voiceAnimation2 != null) {
                        voiceAnimation2.stop();
                        micUser3ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser3ShengBoAlpha != null) {
                    micUser3ShengBoAlpha.stopPulse();
                }
                break;
            case 3:
                if (!voice3Playing) {
                    return;
                }
                voice3Playing = false;
                if (micUser4ShengBo != null) {
                    if (voiceAnimation3 != null) {
                        voiceAnimation3.stop();
                        micUser4ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser4ShengBoAlpha != null) {
                    micUser4ShengBoAlpha.stopPulse();
                }
                break;
            case 4:
                if (!voice4Playing) {
                    return;
                }
                voice4Playing = false;
                if (micUser5ShengBo != null) {
                    if (voiceAnimation4 != null) {
                        voiceAnimation4.stop();
                        micUser5ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser5ShengBoAlpha != null) {
                    micUser5ShengBoAlpha.stopPulse();
                }
                break;
            case 5:
                if (!voice5Playing) {
                    return;
                }
                voice5Playing = false;
                if (micUser6ShengBo != null) {
                    if (voiceAnimation5 != null) {
                        voiceAnimation5.stop();
                        micUser6ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser6ShengBoAlpha != null) {
                    micUser6ShengBoAlpha.stopPulse();
                }
                break;
            case 6:
                if (!voice6Playing) {
                    return;
                }
                voice6Playing = false;
                if (micUser7ShengBo != null) {
                    if (voiceAnimation6 != null) {
                        voiceAnimation6.stop();
                        micUser7ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser7ShengBoAlpha != null) {
                    micUser7ShengBoAlpha.stopPulse();
                }
                break;
            case 7:
                if (!voice7Playing) {
                    return;
                }
                voice7Playing = false;
                if (micUser8ShengBo != null) {
                    if (voiceAnimation7 != null) {
                        voiceAnimation7.stop();
                        micUser8ShengBo.setVisibility(INVISIBLE);
                    }
                } else if (micUser8ShengBoAlpha != null) {
                    micUser8ShengBoAlpha.stopPulse();
                }
                break;

            case 8:
                if (!voice8Playing) {
                    return;
                }
                voice8Playing = false;
                if (zhuChiShengBo != null) {
                    if (voiceAnimation8 != null) {
                        voiceAnimation8.stop();
                        zhuChiShengBo.setVisibility(INVISIBLE);
                    }
                } else if (zhuChiShengBoAlpha != null) {
                    zhuChiShengBoAlpha.stopPulse();
                }
                break;

            case 9:
                if (!voice9Playing) {
                    return;
                }
                voice9Playing = false;
                if (bossShengBo != null) {
                    if (voiceAnimation9 != null) {
                        voiceAnimation9.stop();
                        bossShengBo.setVisibility(INVISIBLE);
                    }
                } else if (bossShengBoAlpha != null) {
                    bossShengBoAlpha.stopPulse();
                }
                break;
        }
    }

    private void onSlotChanged(int index) {
    }
}
