/*
 * Draws an audio room's seat board and reports taps through an OrderUserListener. The board has
 * ten slots: indices 0 to 7 are the numbered mic seats, 8 is the host (zhuChi) seat and 9 is the
 * boss seat. A caller first runs fillEmptyState, which sets the initialized flag that
 * updateMicUsers, setMicStatuses and setValues require. Those three diff incoming maps against
 * micUserMap, micStatusMap and valuesMap and redraw only the slots that changed. Whether the
 * current user holds a seat or is host drives onMic; a change goes to the listener or, for a
 * preview copy from copyView, straight to RoomService or AudioRoomController to mute audio.
 */
package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.content.Context;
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
import com.bratetix.commonapp.module.room.extra.likeyy.view.AnimationImageView;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Implements OnClickListener itself, so every seat container, value text and order button
 * registered in inflateViews or in the setters ends up in the single onClick switch keyed on view
 * id.
 */
public class OrderUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * May be null. Every callback site checks it first, so with no listener set, taps, mic-state
     * changes and mute changes are dropped without error.
     */
    private OrderUserListener listener;

    /**
     * Set only by inflateViews, and null until the layout is inflated; ensureViewsBound and
     * releaseBitmaps test it before touching any child view.
     */
    private View rootView;
    /**
     * Each seat has the same group of children: container, voice wave (Shengbo), border, masked
     * avatar, name, value text and its row, an SVGA and a Lottie emoji view, plus a mute icon
     * (Novoice) on every seat except the host. All stay null until inflateViews runs, and value,
     * value-row and emoji views stay null when the layout lacks them, which is why those are
     * null-checked.
     */
    private ConstraintLayout zhuChiLayout;
    private AnimationImageView zhuChiShengbo;
    private ImageView zhuChiBorder;
    private XfermodeImageView zhuChiAvatar;
    private TextView zhuChiName;
    private TextView zhuChiValue;
    private LinearLayout zhuChiValueLayout;
    private SVGAImageView zhuChiSvgaEmoji;
    private LottieAnimationView zhuChiLottieEmoji;
    private ConstraintLayout bossLayout;
    private AnimationImageView bossShengbo;
    private ImageView bossBorder;
    private XfermodeImageView bossAvatar;
    private ImageView bossNovoice;
    private TextView bossName;
    private TextView bossValue;
    private LinearLayout bossValueLayout;
    private SVGAImageView bossSvgaEmoji;
    private LottieAnimationView bossLottieEmoji;
    private ConstraintLayout mic1Layout;
    private AnimationImageView mic1Shengbo;
    private XfermodeImageView mic1Avatar;
    private ImageView mic1Border;
    private TextView mic1Name;
    private TextView mic1Value;
    private LinearLayout mic1ValueLayout;
    private ImageView mic1Novoice;
    private SVGAImageView mic1SvgaEmoji;
    private LottieAnimationView mic1LottieEmoji;
    private ConstraintLayout mic2Layout;
    private AnimationImageView mic2Shengbo;
    private XfermodeImageView mic2Avatar;
    private ImageView mic2Border;
    private TextView mic2Name;
    private TextView mic2Value;
    private LinearLayout mic2ValueLayout;
    private ImageView mic2Novoice;
    private SVGAImageView mic2SvgaEmoji;
    private LottieAnimationView mic2LottieEmoji;
    private ConstraintLayout mic3Layout;
    private AnimationImageView mic3Shengbo;
    private XfermodeImageView mic3Avatar;
    private ImageView mic3Border;
    private TextView mic3Name;
    private TextView mic3Value;
    private LinearLayout mic3ValueLayout;
    private ImageView mic3Novoice;
    private SVGAImageView mic3SvgaEmoji;
    private LottieAnimationView mic3LottieEmoji;
    private ConstraintLayout mic4Layout;
    private AnimationImageView mic4Shengbo;
    private XfermodeImageView mic4Avatar;
    private ImageView mic4Border;
    private TextView mic4Name;
    private TextView mic4Value;
    private LinearLayout mic4ValueLayout;
    private ImageView mic4Novoice;
    private SVGAImageView mic4SvgaEmoji;
    private LottieAnimationView mic4LottieEmoji;
    private ConstraintLayout mic5Layout;
    private AnimationImageView mic5Shengbo;
    private XfermodeImageView mic5Avatar;
    private ImageView mic5Border;
    private TextView mic5Name;
    private TextView mic5Value;
    private LinearLayout mic5ValueLayout;
    private ImageView mic5Novoice;
    private SVGAImageView mic5SvgaEmoji;
    private LottieAnimationView mic5LottieEmoji;
    private ConstraintLayout mic6Layout;
    private AnimationImageView mic6Shengbo;
    private XfermodeImageView mic6Avatar;
    private ImageView mic6Border;
    private TextView mic6Name;
    private TextView mic6Value;
    private LinearLayout mic6ValueLayout;
    private ImageView mic6Novoice;
    private SVGAImageView mic6SvgaEmoji;
    private LottieAnimationView mic6LottieEmoji;
    private ConstraintLayout mic7Layout;
    private AnimationImageView mic7Shengbo;
    private XfermodeImageView mic7Avatar;
    private ImageView mic7Border;
    private TextView mic7Name;
    private TextView mic7Value;
    private LinearLayout mic7ValueLayout;
    private ImageView mic7Novoice;
    private SVGAImageView mic7SvgaEmoji;
    private LottieAnimationView mic7LottieEmoji;
    private ConstraintLayout mic8Layout;
    private AnimationImageView mic8Shengbo;
    private XfermodeImageView mic8Avatar;
    private ImageView mic8Border;
    private TextView mic8Name;
    private TextView mic8Value;
    private LinearLayout mic8ValueLayout;
    private ImageView mic8Novoice;
    private SVGAImageView mic8SvgaEmoji;
    private LottieAnimationView mic8LottieEmoji;
    /**
     * The four order-action texts. Each show...State method leaves at most one of them visible.
     */
    private TextView bossWaitText;
    private TextView dianText;
    private TextView paiText;
    private TextView bossXiaText;
    /**
     * Supplied from outside through setOrderEditView and setOrderListBtn, so both may be null;
     * each show...State method checks them before changing visibility.
     */
    private ImageView orderEditView;
    private TextView orderListView;
    /**
     * Used only by the Lottie branch of playSlotEffect to post work to the UI thread; while it is
     * null, Lottie effects are skipped.
     */
    private BaseActivity activity;

    /**
     * Cached wave animations, one per slot index (0 to 7 mic seats, 8 host, 9 boss), created the
     * first time startVoiceAnimation runs for that slot and reused after that.
     */
    private AnimationDrawable voiceDrawable0;
    private AnimationDrawable voiceDrawable1;
    private AnimationDrawable voiceDrawable2;
    private AnimationDrawable voiceDrawable3;
    private AnimationDrawable voiceDrawable4;
    private AnimationDrawable voiceDrawable5;
    private AnimationDrawable voiceDrawable6;
    private AnimationDrawable voiceDrawable7;
    private AnimationDrawable voiceDrawable8;
    private AnimationDrawable voiceDrawable9;

    /**
     * Per-slot guards so that startVoiceAnimation and stopVoiceAnimation act only on a real
     * transition; a second start or a second stop on the same slot returns at once.
     */
    private boolean voicePlaying0;
    private boolean voicePlaying1;
    private boolean voicePlaying2;
    private boolean voicePlaying3;
    private boolean voicePlaying4;
    private boolean voicePlaying5;
    private boolean voicePlaying6;
    private boolean voicePlaying7;
    private boolean voicePlaying8;
    private boolean voicePlaying9;

    /**
     * Resource bitmaps decoded on demand by the ensure...Bitmap methods and recycled by
     * releaseBitmaps. The ensure methods also reload a bitmap that was recycled. seatBitmap is one
     * shared object used as the placeholder on every empty seat.
     */
    private Bitmap bossBorderBitmap;
    private Bitmap zhuChiBorderBitmap;
    private Bitmap seatBitmap;
    private Bitmap lockBitmap2;
    private Bitmap novoiceBitmap;

    /**
     * Never reassigned and initAttrs reads nothing, so it stays true: the attribute constructors
     * leave the layout uninflated, and views are bound later by ensureViewsBound.
     */
    private boolean startHidden = true;

    /**
     * Gate for updateMicUsers, setMicStatuses and setValues. fillEmptyState sets it, resetState
     * clears it, and copyView and copyStateTo carry it over to the other view.
     */
    private boolean initialized = false;
    /**
     * Whether the current user holds a seat or is host. lastOnMic keeps the value last acted on,
     * so mic-state callbacks and audio muting happen only when it changes.
     */
    private boolean onMic = false;
    private boolean lastOnMic = false;
    /**
     * Cleared when the current user's own seat turns muted in setMicStatuses and set again when it
     * unmutes; clearing it through setCanMic also clears voicing.
     */
    private boolean canMic = true;
    /**
     * True only for views built with retain == false, as copyView does. In that mode most drawing
     * methods return early while host and seat state are still tracked and audio is muted
     * directly; inflateViews sets it back to false.
     */
    private boolean isPreview = false;
    private boolean voicing = false;//标记此人是否对准麦说话
    public static String defaultCode = "8";
    /**
     * The last slot where updateMicUsers found the current user; it stays 0 until a match is
     * found.
     */
    private int selfIndex;
    /**
     * An external marker view that updatePointPosition places under bossWaitText. Only the first
     * non-null value passed to setPointView is kept.
     */
    private View pointView;

    /**
     * Host identity written by setZhuChiInfo. Comparing it with the cached current user id decides
     * whether the current user is host, which exempts them from seat-based onMic updates and from
     * the reset in resetState.
     */
    private String zhuChiUserid;
    private String zhuChiUsernumber;
    /**
     * Per-slot status strings read through MicStatusInfo (lock, mute, voice) and diffed by
     * setMicStatuses; also read by notifyMicClick and isSlotLocked.
     */
    private HashMap<Integer, String> micStatusMap;

    /**
     * Per-slot occupants. After a non-null updateMicUsers it holds a key for every index 0 to 9,
     * with null values for empty seats; that size is what playUserSvga loops over.
     */
    private HashMap<Integer, MicStatusInfo.User> micUserMap;

    /**
     * The last map passed to setValues, never null after that call; copyView and copyStateTo share
     * the same instance with the other view.
     */
    private HashMap<Integer, String> valuesMap;
    /**
     * Created on the first SVGA effect and reused for every slot afterwards.
     */
    private SVGAParser svgaParser;
    /**
     * One cached decode callback per slot, so each decoded animation is routed to that slot's own
     * SVGA view.
     */
    private SVGAParser.ParseCompletion zhuChiSvgaCompletion;
    private SVGAParser.ParseCompletion bossSvgaCompletion;
    private SVGAParser.ParseCompletion mic1SvgaCompletion;
    private SVGAParser.ParseCompletion mic2SvgaCompletion;
    private SVGAParser.ParseCompletion mic3SvgaCompletion;
    private SVGAParser.ParseCompletion mic4SvgaCompletion;
    private SVGAParser.ParseCompletion mic5SvgaCompletion;
    private SVGAParser.ParseCompletion mic6SvgaCompletion;
    private SVGAParser.ParseCompletion mic7SvgaCompletion;
    private SVGAParser.ParseCompletion mic8SvgaCompletion;

    /**
     * A class with empty default methods instead of an interface, so a caller overrides only the
     * callbacks it needs. Indices passed to onMicClick and onValueClick use the view's 0 to 9 slot
     * scheme.
     */
    public static class OrderUserListener {
        public void onZhuChiClick(String userid, String usernumber) {
        }

        public void onBossWaitClick() {
        }

        public void onBossXiaClick() {
        }

        /**
         * Receives true when the current user gains a seat or becomes host and false when that
         * ends. Preview views do not call it; they mute audio themselves.
         */
        public void onMicStateChanged(boolean onMic) {
        }

        /**
         * Reports the current user's own seat turning muted (true) or unmuted (false), as seen by
         * setMicStatuses.
         */
        public void onMicMuteChanged(boolean mute) {
        }

        public void onDianClick() {
        }

        public void onEditClick() {

        }

        public void onPaiClick() {
        }

        /**
         * userid is null for an empty seat. locked and muted come from micStatusMap and are false
         * when no statuses are known yet.
         */
        public void onMicClick(String userid, boolean locked, boolean muted, int index) {
        }

        public void onOrderListClick() {

        }

        public void onValueClick(int index) {
        }
    }

    /**
     * Starts hidden and uninflated; the layout is built on the first ensureViewsBound call.
     */
    public OrderUserView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
    }

    public OrderUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs reads nothing, so startHidden stays true and only the hiding branch runs.
        initAttrs(context, attrs, 0, 0);
        if (startHidden) {
            setVisibility(View.INVISIBLE);
        } else {
            inflateViews();
        }
    }

    public OrderUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same path as the two-argument constructor: the view is hidden and the layout is left for
        // ensureViewsBound.
        initAttrs(context, attrs, defStyleAttr, 0);
        if (startHidden) {
            setVisibility(View.INVISIBLE);
        } else {
            inflateViews();
        }
    }

    /**
     * With startHidden true this constructor skips inflation and, unlike the other attribute
     * constructors, leaves the visibility at its default.
     */
    public OrderUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        if (!startHidden) {
            inflateViews();
        }
    }

    /**
     * retain == true gives a normal hidden view. retain == false gives a preview view, as used by
     * copyView, that tracks seat and host state without inflating its layout.
     */
    public OrderUserView(Context context, boolean retain) {
        super(context);
        if (retain) {
            setVisibility(View.INVISIBLE);
        } else {
            isPreview = true;
        }
    }

    /**
     * Reads no attributes, so startHidden keeps its default value.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    /**
     * Inflates the layout on first use and swallows any exception. If inflate itself throws,
     * rootView stays null and the next call tries again. inflateViews sets isPreview to false
     * before inflating, so calling this on a preview view turns it into a full view.
     */
    private void ensureViewsBound() {
        if (rootView == null) {
            try {
                inflateViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Number of slots: eight mic seats plus the host and boss seats. Loops over 0 to getMaxIndex()
     * - 1 therefore cover indices 0 to 9.
     */
    public int getMaxIndex() {
        return 8 + 2;
    }

    /**
     * Attaches layout_orderuser_view to this view and looks up each child by id. findViewById
     * returns null for ids the layout does not contain, which is why value texts, value rows and
     * emoji views are checked elsewhere.
     */
    private void inflateViews() {
        isPreview = false;
        rootView = LayoutInflater.from(getContext()).inflate(com.bratetix.commonapp.R.layout.layout_orderuser_view, this,
                true);
        zhuChiLayout = rootView.findViewById(R.id.zhuchiCL);
        zhuChiShengbo = rootView.findViewById(R.id.iv_zhuchi_shengbo);
        zhuChiAvatar = rootView.findViewById(R.id.iv_zhuchi_avatar);
        zhuChiBorder = rootView.findViewById(R.id.iv_zhuchi_bor);
        zhuChiName = rootView.findViewById(R.id.tv_zhuchi_name);
        zhuChiValue = rootView.findViewById(R.id.tv_zhuchi_value);
        zhuChiValueLayout = rootView.findViewById(R.id.zhuchi_value_LL);
        zhuChiSvgaEmoji = rootView.findViewById(R.id.svga_emoji_zhuchi);
        zhuChiLottieEmoji = rootView.findViewById(R.id.lot_emoji_zhuchi);
        bossLayout = rootView.findViewById(R.id.bossCL);
        bossShengbo = rootView.findViewById(R.id.iv_boss_shengbo);
        bossAvatar = rootView.findViewById(R.id.iv_boss_avatar);
        bossBorder = rootView.findViewById(R.id.iv_boss_bor);
        bossNovoice = rootView.findViewById(R.id.iv_boss_novoice);
        bossName = rootView.findViewById(R.id.tv_boss_name);
        bossValue = rootView.findViewById(R.id.tv_boss_value);
        bossValueLayout = rootView.findViewById(R.id.boss_value_LL);
        bossSvgaEmoji = rootView.findViewById(R.id.svga_emoji_boss);
        bossLottieEmoji = rootView.findViewById(R.id.lot_emoji_boss);
        mic1Layout = rootView.findViewById(R.id.micuser1CL);
        mic1Shengbo = rootView.findViewById(R.id.iv_micuser1_shengbo);
        mic1Avatar = rootView.findViewById(R.id.iv_micuser1_avatar);
        mic1Border = rootView.findViewById(R.id.iv_micuser1_bor);
        mic1Name = rootView.findViewById(R.id.tv_micuser1_name);
        mic1Value = rootView.findViewById(R.id.tv_micuser1_value);
        mic1ValueLayout = rootView.findViewById(R.id.micuser1_value_LL);
        mic1Novoice = rootView.findViewById(R.id.iv_micuser1_novoice);
        mic1SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user1);
        mic1LottieEmoji = rootView.findViewById(R.id.lot_emoji_user1);
        mic2Layout = rootView.findViewById(R.id.micuser2CL);
        mic2Shengbo = rootView.findViewById(R.id.iv_micuser2_shengbo);
        mic2Avatar = rootView.findViewById(R.id.iv_micuser2_avatar);
        mic2Border = rootView.findViewById(R.id.iv_micuser2_bor);
        mic2Name = rootView.findViewById(R.id.tv_micuser2_name);
        mic2Value = rootView.findViewById(R.id.tv_micuser2_value);
        mic2ValueLayout = rootView.findViewById(R.id.micuser2_value_LL);
        mic2Novoice = rootView.findViewById(R.id.iv_micuser2_novoice);
        mic2SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user2);
        mic2LottieEmoji = rootView.findViewById(R.id.lot_emoji_user2);
        mic3Layout = rootView.findViewById(R.id.micuser3CL);
        mic3Shengbo = rootView.findViewById(R.id.iv_micuser3_shengbo);
        mic3Avatar = rootView.findViewById(R.id.iv_micuser3_avatar);
        mic3Border = rootView.findViewById(R.id.iv_micuser3_bor);
        mic3Name = rootView.findViewById(R.id.tv_micuser3_name);
        mic3Value = rootView.findViewById(R.id.tv_micuser3_value);
        mic3ValueLayout = rootView.findViewById(R.id.micuser3_value_LL);
        mic3Novoice = rootView.findViewById(R.id.iv_micuser3_novoice);
        mic3SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user3);
        mic3LottieEmoji = rootView.findViewById(R.id.lot_emoji_user3);

        mic4Layout = rootView.findViewById(R.id.micuser4CL);
        mic4Shengbo = rootView.findViewById(R.id.iv_micuser4_shengbo);
        mic4Avatar = rootView.findViewById(R.id.iv_micuser4_avatar);
        mic4Border = rootView.findViewById(R.id.iv_micuser4_bor);
        mic4Name = rootView.findViewById(R.id.tv_micuser4_name);
        mic4Value = rootView.findViewById(R.id.tv_micuser4_value);
        mic4ValueLayout = rootView.findViewById(R.id.micuser4_value_LL);
        mic4Novoice = rootView.findViewById(R.id.iv_micuser4_novoice);
        mic4SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user4);
        mic4LottieEmoji = rootView.findViewById(R.id.lot_emoji_user4);

        mic5Layout = rootView.findViewById(R.id.micuser5CL);
        mic5Shengbo = rootView.findViewById(R.id.iv_micuser5_shengbo);
        mic5Avatar = rootView.findViewById(R.id.iv_micuser5_avatar);
        mic5Border = rootView.findViewById(R.id.iv_micuser5_bor);
        mic5Name = rootView.findViewById(R.id.tv_micuser5_name);
        mic5Value = rootView.findViewById(R.id.tv_micuser5_value);
        mic5ValueLayout = rootView.findViewById(R.id.micuser5_value_LL);
        mic5Novoice = rootView.findViewById(R.id.iv_micuser5_novoice);
        mic5SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user5);
        mic5LottieEmoji=rootView.findViewById(R.id.lot_emoji_user5);

        mic6Layout = rootView.findViewById(R.id.micuser6CL);
        mic6Shengbo = rootView.findViewById(R.id.iv_micuser6_shengbo);
        mic6Avatar = rootView.findViewById(R.id.iv_micuser6_avatar);
        mic6Border = rootView.findViewById(R.id.iv_micuser6_bor);
        mic6Name = rootView.findViewById(R.id.tv_micuser6_name);
        mic6Value = rootView.findViewById(R.id.tv_micuser6_value);
        mic6ValueLayout = rootView.findViewById(R.id.micuser6_value_LL);
        mic6Novoice = rootView.findViewById(R.id.iv_micuser6_novoice);
        mic6SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user6);
        mic6LottieEmoji = rootView.findViewById(R.id.lot_emoji_user6);

        mic7Layout = rootView.findViewById(R.id.micuser7CL);
        mic7Shengbo = rootView.findViewById(R.id.iv_micuser7_shengbo);
        mic7Avatar = rootView.findViewById(R.id.iv_micuser7_avatar);
        mic7Border = rootView.findViewById(R.id.iv_micuser7_bor);
        mic7Name = rootView.findViewById(R.id.tv_micuser7_name);
        mic7Value = rootView.findViewById(R.id.tv_micuser7_value);
        mic7ValueLayout = rootView.findViewById(R.id.micuser7_value_LL);
        mic7Novoice = rootView.findViewById(R.id.iv_micuser7_novoice);
        mic7SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user7);
        mic7LottieEmoji = rootView.findViewById(R.id.lot_emoji_user7);

        mic8Layout = rootView.findViewById(R.id.micuser8CL);
        mic8Shengbo = rootView.findViewById(R.id.iv_micuser8_shengbo);
        mic8Avatar = rootView.findViewById(R.id.iv_micuser8_avatar);
        mic8Border = rootView.findViewById(R.id.iv_micuser8_bor);
        mic8Name = rootView.findViewById(R.id.tv_micuser8_name);
        mic8Value = rootView.findViewById(R.id.tv_micuser8_value);
        mic8ValueLayout = rootView.findViewById(R.id.micuser8_value_LL);
        mic8Novoice = rootView.findViewById(R.id.iv_micuser8_novoice);
        mic8SvgaEmoji = rootView.findViewById(R.id.svga_emoji_user8);
        mic8LottieEmoji = rootView.findViewById(R.id.lot_emoji_user8);

        bossWaitText = rootView.findViewById(R.id.tv_boss_wait);
        dianText = rootView.findViewById(R.id.tv_dian);
        paiText = rootView.findViewById(R.id.tv_pai);
        bossXiaText = rootView.findViewById(R.id.tv_boss_xia);

        if (!startHidden) {
            setVisibility(View.INVISIBLE);
        }

        // The host container reports through onZhuChiClick in onClick; the boss and mic containers
        // go through notifyMicClick with their slot index.
        zhuChiLayout.setOnClickListener(this);
        bossLayout.setOnClickListener(this);
        mic1Layout.setOnClickListener(this);
        mic2Layout.setOnClickListener(this);
        mic3Layout.setOnClickListener(this);
        mic4Layout.setOnClickListener(this);
        mic5Layout.setOnClickListener(this);
        mic6Layout.setOnClickListener(this);
        mic7Layout.setOnClickListener(this);
        mic8Layout.setOnClickListener(this);
        paiText.setOnClickListener(this);
        dianText.setOnClickListener(this);
        bossWaitText.setOnClickListener(this);
        bossXiaText.setOnClickListener(this);

        // Value texts are optional in the layout, so each one is registered only if it was found.
        if (zhuChiValue != null) {
            zhuChiValue.setOnClickListener(this);
        }
        if (bossValue != null) {
            bossValue.setOnClickListener(this);
        }
        if (mic1Value != null) {
            mic1Value.setOnClickListener(this);
        }
        if (mic2Value != null) {
            mic2Value.setOnClickListener(this);
        }
        if (mic3Value != null) {
            mic3Value.setOnClickListener(this);
        }
        if (mic4Value != null) {
            mic4Value.setOnClickListener(this);
        }
        if (mic5Value != null) {
            mic5Value.setOnClickListener(this);
        }
        if (mic6Value != null) {
            mic6Value.setOnClickListener(this);
        }
        if (mic7Value != null) {
            mic7Value.setOnClickListener(this);
        }
        if (mic8Value != null) {
            mic8Value.setOnClickListener(this);
        }
    }

    /**
     * Full reset that also reports onMicStateChanged(false) to the listener when the current user
     * is not host.
     */
    public void reset() {
        resetState(false);
    }

    /**
     * Marks the view uninitialized, so incoming updates are ignored until fillEmptyState runs
     * again. It also empties both slot maps so the next update redraws every slot from scratch.
     * keepListener == true suppresses the onMicStateChanged(false) callback; preview views mute
     * audio instead of calling back.
     */
    public void resetState(boolean keepListener) {
        initialized = false;
        if (micStatusMap != null) {
            micStatusMap.clear();
        }
        if (micUserMap != null) {
            micUserMap.clear();
        }
        // The host keeps the mic across a reset, so onMic and audio stay untouched when the cached
        // user id equals zhuChiUserid.
        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) {
            onMic = false;
            if (isPreview) {
                // Uses the running RoomService when there is one; otherwise AudioRoomController
                // mutes the audio.
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().muteLocalAudio();
                } else {
                    AudioRoomController.getInstance().muteAudio();
                }
            } else {
                if (listener != null && !keepListener) {
                    listener.onMicStateChanged(false);
                }
            }
        }
        // Cleared so the next updateMicUsers that finds the user seated sees a change and reports
        // it again.
        lastOnMic = false;
        // Preview views keep their visibility; a full view is hidden until fillEmptyState shows it
        // again.
        if (!isPreview) {
            setVisibility(View.INVISIBLE);
        }
        // Frees the placeholder bitmaps. fillEmptyState later reloads them, because the ensure
        // methods test isRecycled.
        releaseBitmaps();
    }

    /**
     * Called from setMicStatuses when the current user's own seat changes mute state.
     */
    public void setCanMic(boolean canmic) {
        this.canMic = canmic;
        if (!canmic) {//如果没有权限上麦，直接关闭说话
            setVoicing(false);
        }
    }


    /**
     * Copies the flags, selfIndex and host identity into another view. valuesMap is shared by
     * reference. micStatusMap and micUserMap are not copied, so the target keeps its own maps and
     * diffs from them.
     */
    public void copyStateTo(OrderUserView view) {
        view.initialized = this.initialized;
        view.lastOnMic = this.lastOnMic;
        view.onMic = this.onMic;
        view.canMic = this.canMic;
        view.voicing = this.voicing;
        view.selfIndex = this.selfIndex;
        view.zhuChiUserid = this.zhuChiUserid;
        view.zhuChiUsernumber = this.zhuChiUsernumber;
        view.valuesMap = this.valuesMap;
    }

    /**
     * Builds a preview view (retain == false) that shares this view's three maps by reference.
     * Writes through either view change the same maps, so a diff in updateMicUsers or
     * setMicStatuses on one sees what the other already stored.
     */
    public OrderUserView copyView() {
        OrderUserView newView = new OrderUserView(getContext(), false);
        newView.initialized = this.initialized;
        newView.lastOnMic = this.lastOnMic;
        newView.onMic = this.onMic;
        newView.canMic = this.canMic;
        newView.voicing = this.voicing;
        newView.selfIndex = this.selfIndex;
        newView.micStatusMap = this.micStatusMap;
        newView.micUserMap = this.micUserMap;
        newView.zhuChiUserid = this.zhuChiUserid;
        newView.zhuChiUsernumber = this.zhuChiUsernumber;
        newView.valuesMap = this.valuesMap;
        return newView;
    }

    public void setListener(OrderUserListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only the first view given; later calls are ignored, so the click listener is
     * registered once.
     */
    public void setOrderEditView(ImageView editView) {
        if (orderEditView == null) {
            this.orderEditView = editView;
            orderEditView.setOnClickListener(this);
        }
    }

    /**
     * Same first-wins rule as setOrderEditView; the list button's taps reach onOrderListClick
     * through onClick.
     */
    public void setOrderListBtn(TextView orderListView) {
        if (this.orderListView == null) {
            this.orderListView = orderListView;
            orderListView.setOnClickListener(this);
        }
    }

    /**
     * Only the first non-null view is kept. updatePointPosition moves it after each
     * updateMicUsers.
     */
    public void setPointView(View pointView) {
        if (this.pointView == null) {
            this.pointView = pointView;
        }
    }

    /**
     * Diffs the per-slot occupants against micUserMap and redraws only slots whose user id
     * changed, so an unchanged occupant keeps its running wave animation. A null userMap means a
     * reset: seats 0 to 7 are drawn empty and the map is cleared, leaving host and boss as drawn.
     * Afterwards it recomputes whether the current user is seated. Example: the current user newly
     * appears in slot 3, so isDefault is true, selfIndex becomes 3, and lastOnMic false differs,
     * sending onMicStateChanged(true).
     */
    public void updateMicUsers(HashMap<Integer, MicStatusInfo.User> userMap, HashMap<Integer, String> statusMap) {
        if (!initialized) {
            return;
        }
        // Preview views skip inflation. Their slot drawing returns early except for the host slot,
        // which still updates zhuChiUserid.
        if (!isPreview) {
            ensureViewsBound();
        }
        boolean isDefault = false;
        if (micUserMap == null) {
            micUserMap = new HashMap<>();
        }
        if (userMap == null) {//说明重置了
            resetAllSlots();
            micUserMap.clear();
        } else {
            // Every index is written, null values included, so micUserMap ends with keys 0 to 9
            // and stale occupants are replaced.
            for (int i = 0; i < getMaxIndex(); i++) {
                MicStatusInfo.User oldUser = null;
                if (micUserMap != null) {
                    oldUser = micUserMap.get(i);
                }
                MicStatusInfo.User newUser = userMap.get(i);
                micUserMap.put(i, newUser);
                if (newUser == null) {
                    // An empty seat is drawn empty only when a status map is given and
                    // MicStatusInfo.isLock reports the slot as not locked. A locked seat keeps the
                    // lock image from setMicStatuses, and with a null statusMap the seat is left
                    // as it was drawn.
                    if (statusMap != null && !MicStatusInfo.isLock(statusMap.get(i))) {
                        showEmptySlot(i);
                    }
                    continue;
                }
                // Compares against the cached current user id, so newUser.userid must be non-null.
                // If the same user appears in two slots, selfIndex ends at the higher index.
                if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                    isDefault = true;
                    selfIndex = i;
                }
                // Redraws only for a new occupant or a different user id. The same id in the same
                // slot is not redrawn, even if its nickname or avatar changed.
                if (oldUser == null || !newUser.userid.equals(oldUser.userid)) {
                    showUserSlot(i, newUser);
                } else {
                    continue;
                }

            }
        }

        if (!UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) {//如果用户自己是主持人的时候，不需要执行下面的逻辑
            // onMic follows seat occupancy only for non-hosts. Comparing with lastOnMic makes the
            // callback fire only on a transition; two updates in a row with the user seated report
            // true once.
            onMic = isDefault;
            if (lastOnMic != isDefault) {
                // A preview view acts on audio itself and only when the user leaves: it mutes
                // through the running RoomService, or through AudioRoomController when the service
                // is not running.
                if (isPreview) {
                    if (!isDefault) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().muteLocalAudio();
                        } else {
                            AudioRoomController.getInstance().muteAudio();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onMicStateChanged(onMic);
                    }
                }
            }
            // Updated even when nothing changed, so the next call compares against this round's
            // result.
            lastOnMic = onMic;
        }
        // Runs after each update because the marker position depends on laid-out heights that may
        // only now be known.
        updatePointPosition();
    }

    /**
     * Draws a seated user into the slot: name, avatar loaded with xfer masking on, wave stopped,
     * and value row shown. In preview mode only the host slot does anything, recording the host
     * through setZhuChiInfo before returning. An index outside 0 to 9 matches no case and does
     * nothing.
     */
    private void showUserSlot(int index, MicStatusInfo.User user) {
        switch (index) {
            case 0:
                if (isPreview) {
                    return;
                }
                mic1Name.setText(user.nickname);
                mic1Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic1Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic1ValueLayout != null) {
                    mic1ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 1:
                if (isPreview) {
                    return;
                }
                mic2Name.setText(user.nickname);
                mic2Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic2Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic2ValueLayout != null) {
                    mic2ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 2:
                if (isPreview) {
                    return;
                }
                mic3Name.setText(user.nickname);
                mic3Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic3Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic3ValueLayout != null) {
                    mic3ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 3:
                if (isPreview) {
                    return;
                }
                mic4Name.setText(user.nickname);
                mic4Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic4Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic4ValueLayout != null) {
                    mic4ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 4:
                if (isPreview) {
                    return;
                }
                mic5Name.setText(user.nickname);
                mic5Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic5Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic5ValueLayout != null) {
                    mic5ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 5:
                if (isPreview) {
                    return;
                }
                mic6Name.setText(user.nickname);
                mic6Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic6Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic6ValueLayout != null) {
                    mic6ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 6:
                if (isPreview) {
                    return;
                }
                mic7Name.setText(user.nickname);
                mic7Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic7Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic7ValueLayout != null) {
                    mic7ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 7:
                if (isPreview) {
                    return;
                }
                mic8Name.setText(user.nickname);
                mic8Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic8Avatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (mic8ValueLayout != null) {
                    mic8ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 8:
                // Runs before the preview check, so a preview copy still learns whether the
                // current user became host and mutes audio if not.
                setZhuChiInfo(user.userid, user.usernumber);
                if (isPreview) {
                    return;
                }
                // setZhuChiUser builds the avatar URL with ApiUrls.avatarUrl from zhuChiUserid,
                // while the other seats load user.getAvatar() directly.
                setZhuChiUser(user.getAvatar(), user.nickname);
                stopVoiceAnimation(index);
                break;
            case 9:
                if (isPreview) {
                    return;
                }
                bossName.setText(user.nickname);
                bossAvatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), bossAvatar, user.getAvatar());
                stopVoiceAnimation(index);
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }

    private void clearSlotState(int index) {

    }


    /**
     * Decodes the mute icon on first use and again after releaseBitmaps recycles it; preview views
     * never decode it.
     */
    private void ensureNoVoiceBitmap() {
        if (isPreview) {
            return;
        }
        if (novoiceBitmap == null || novoiceBitmap.isRecycled()) {
            novoiceBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.novoice);
        }
    }

    /**
     * seatBitmap is the empty-seat placeholder. Only fillEmptyState calls this method, so drawing
     * an empty seat before that sets a null image.
     */
    private void ensureSeatBitmap() {
        if (isPreview) {
            return;
        }
        if (seatBitmap == null || seatBitmap.isRecycled()) {
            seatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.de_seat);
        }
    }

    /**
     * Called by showLockedSlot before it draws a locked seat; it follows the same
     * reload-if-recycled rule.
     */
    private void ensureLockBitmap() {
        if (isPreview) {
            return;
        }
        if (lockBitmap2 == null || lockBitmap2.isRecycled()) {
            lockBitmap2 = BitmapUtil.resToBitmap(getResources(), R.drawable.audio_lock);
        }
    }

    /**
     * Loaded by fillEmptyState and drawn as the boss seat's border.
     */
    private void ensureBossBorderBitmap() {
        if (isPreview) {
            return;
        }
        if (bossBorderBitmap == null || bossBorderBitmap.isRecycled()) {
            bossBorderBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.paidan_boss_bor);
        }
    }

    /**
     * Redraws a slot from micUserMap alone, ignoring its status: empty when no user is stored,
     * otherwise that user. This replaces a lock image when a seat unlocks or leaves the voice
     * state.
     */
    private void refreshMicSlot(int index) {
        if (isPreview) {
            return;
        }
        if (micUserMap == null || micUserMap.get(index) == null) {
            showEmptySlot(index);
        } else {
            showUserSlot(index, micUserMap.get(index));
        }
    }

    /**
     * Covers mic seats 0 to 7 only; the host and boss seats keep what they show.
     */
    private void resetAllSlots() {
        if (isPreview) {
            return;
        }
        showEmptySlot(0);
        showEmptySlot(1);
        showEmptySlot(2);
        showEmptySlot(3);
        showEmptySlot(4);
        showEmptySlot(5);
        showEmptySlot(6);
        showEmptySlot(7);
    }

    /**
     * Replaces valuesMap and writes each slot's value text. A null map becomes an empty one, so
     * every value shows 0. ensureViewsBound runs here even for a preview view, which inflates it
     * and clears isPreview.
     */
    public void setValues(HashMap<Integer, String> map) {
        if (!initialized) {
            return;
        }
        ensureViewsBound();
        valuesMap = map;
        if (valuesMap == null) {
            valuesMap = new HashMap<>();
        }
        // Writes all ten slots every time, not only changed ones, so a slot missing from the new
        // map falls back to 0.
        for (int i = 0; i < getMaxIndex(); i++) {
            setSlotValue(i, valuesMap.get(i));
        }
    }

    /**
     * Null or empty values are shown as "0". A slot whose value text is missing from the layout is
     * skipped, and preview views write nothing.
     */
    private void setSlotValue(int index, String value) {
        switch (index) {
            case 0:
                if (isPreview) {
                    return;
                }
                if (mic1Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic1Value.setText("0");
                } else {
                    mic1Value.setText(value);
                }
                break;
            case 1:
                if (isPreview) {
                    return;
                }
                if (mic2Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic2Value.setText("0");
                } else {
                    mic2Value.setText(value);
                }
                break;
            case 2:
                if (isPreview) {
                    return;
                }
                if (mic3Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic3Value.setText("0");
                } else {
                    mic3Value.setText(value);
                }
                break;
            case 3:
                if (isPreview) {
                    return;
                }
                if (mic4Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic4Value.setText("0");
                } else {
                    mic4Value.setText(value);
                }
                break;
            case 4:
                if (isPreview) {
                    return;
                }
                if (mic5Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic5Value.setText("0");
                } else {
                    mic5Value.setText(value);
                }
                break;
            case 5:
                if (isPreview) {
                    return;
                }
                if (mic6Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic6Value.setText("0");
                } else {
                    mic6Value.setText(value);
                }
                break;
            case 6:
                if (isPreview) {
                    return;
                }
                if (mic7Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic7Value.setText("0");
                } else {
                    mic7Value.setText(value);
                }
                break;
            case 7:
                if (isPreview) {
                    return;
                }
                if (mic8Value == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    mic8Value.setText("0");
                } else {
                    mic8Value.setText(value);
                }
                break;
            case 8:
                if (isPreview) {
                    return;
                }
                if (zhuChiValue == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(value)) {
                    zhuChiValue.setText("0");
                } else {
                    zhuChiValue.setText(value);
                }
                break;
            case 9:
                if (isPreview) {
                    return;
                }
                if (bossValue == null) {
                    return;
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
     * Records the host and checks, before and after, whether the cached current user is host. Only
     * when that changes does it set onMic and lastOnMic and report the change: onMicStateChanged
     * for a full view, or for a preview an audio mute when the user stops being host. Example: the
     * host id moves from another user to the current one; lastZhuChi is false and zhuchi is true,
     * so onMicStateChanged(true). Passing null clears the host; the second argument is stored as
     * zhuChiUsernumber.
     */
    public void setZhuChiInfo(String userid, String username) {
        // Evaluated before the fields change so the old and new host status can be compared;
        // calling equals on a null host id gives false.
        boolean lastZhuChi = UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
        this.zhuChiUserid = userid;
        this.zhuChiUsernumber = username;
        boolean zhuchi = UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
        if (lastZhuChi != zhuchi) {
            onMic = zhuchi;
            if (isPreview) {
                if (!zhuchi) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().muteLocalAudio();
                    } else {
                        AudioRoomController.getInstance().muteAudio();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onMicStateChanged(zhuchi);
                }
            }
            lastOnMic = onMic;
        }
    }

    /**
     * Clears the host identity first, which may report that the current user left the mic. For a
     * full view it then resets the host avatar to seatBitmap, blanks the name and hides the value
     * row.
     */
    public void clearZhuChi() {
        setZhuChiInfo(null, null);
        if (isPreview) {
            return;
        }
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setNeedXfer(false);
        zhuChiAvatar.setImageBitmap(seatBitmap);
        zhuChiName.setText("");
        if (zhuChiValueLayout != null) {
            zhuChiValueLayout.setVisibility(INVISIBLE);
        }
    }


    /**
     * Shows the host's avatar and name. It must follow setZhuChiInfo, because the avatar URL is
     * built from zhuChiUserid.
     */
    public void setZhuChiUser(String avatar, String nicknmae) {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        zhuChiAvatar.setVisibility(View.VISIBLE);
        zhuChiAvatar.setNeedXfer(true);
        GlideImageLoader.loadUrlPlaceholder(getContext(), zhuChiAvatar, ApiUrls.avatarUrl(zhuChiUserid, avatar));
        zhuChiName.setText(nicknmae);

        if (zhuChiValueLayout != null) {
            zhuChiValueLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Diffs per-slot status strings against micStatusMap and applies each change in order: wave,
     * mute icon, the current user's own mute state, then lock image or avatar redraw. A slot is
     * skipped when MicStatusInfo.shouldIgnore says the old-to-new transition needs no work. A null
     * map resets seats 0 to 7 from micUserMap and then clears the stored statuses.
     */
    public void setMicStatuses(HashMap<Integer, String> map) {
        if (!initialized) {
            return;
        }
        // No preview check comes before this, so a preview view is inflated and stops being a
        // preview from here on.
        ensureViewsBound();
        if (micStatusMap == null) {
            micStatusMap = new HashMap<>();
        }
        if (map == null) {//说明重置了
            refreshAllSlots();
            micStatusMap.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                // self comes from micUserMap, so updateMicUsers must already hold this round's
                // occupants for the current user's seat to be recognised.
                boolean self = false;
                if (micUserMap != null) {
                    MicStatusInfo.User user = micUserMap.get(i);
                    if (user != null) {
                        self = user.userid.equals(UserCache.getInstance().getCache().userid);
                    }
                }
                String oldS = micStatusMap.get(i);
                String newS = map.get(i);
                if (MicStatusInfo.shouldIgnore(oldS, newS)) {
                    continue;
                }
                // Stored before drawing, so the next call diffs against this value even if drawing
                // throws part-way.
                micStatusMap.put(i, newS);
                if (newS == null) {
                    // A cleared status stops the wave, redraws the occupant or an empty seat, and
                    // hides the mute icon.
                    resetSlot(i);
                } else if (oldS == null || !oldS.equals(newS)) {
                    // startVoiceAnimation itself turns into a stop when the slot has no user, so a
                    // voice status on an empty seat shows no wave.
                    if (MicStatusInfo.isVoice(newS)) {
                        startVoiceAnimation(i);
                    } else {
                        stopVoiceAnimation(i);
                    }
                    // On the current user's own seat, a mute also revokes canMic, which clears
                    // voicing, and tells the listener or, in preview, silences local voice.
                    if (MicStatusInfo.isMute(newS)) {
                        showNoVoiceIcon(i);
                        if (self) {
                            setCanMic(false);
                            if (isPreview) {
                                if (RoomService.isServiceRunning()) {
                                    RoomService.getInstance().muteLocalVoice();
                                } else {
                                    AudioRoomController.getInstance().pauseAudio();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onMicMuteChanged(true);
                                }
                            }
                        }
                    } else {
                        // The icon is hidden for any non-mute status, on any seat; the listener is
                        // told only about the current user's own seat.
                        hideNoVoiceIcon(i);
                        // Unmuting restores canMic and reports false to the listener; unlike the
                        // mute branch, it has no preview-specific audio call.
                        if (self) {
                            setCanMic(true);
                            if (listener != null) {
                                listener.onMicMuteChanged(false);
                            }
                        }
                    }
                    // A lock replaces the avatar with the lock image. A voice status that is not
                    // locked leaves the avatar as drawn, since only the wave changes.
                    if (MicStatusInfo.isLock(newS)) {
                        showLockedSlot(i);
                    } else if (!MicStatusInfo.isVoice(newS)) {//如果变成闭麦了，也需要显示头像
                        refreshMicSlot(i);
                    }
                }
            }
        }

    }

    /**
     * Collects the slot's user id (null when empty) plus its locked and muted flags and passes
     * them with the index. Preview views report nothing.
     */
    private void notifyMicClick(int index) {
        if (isPreview) {
            return;
        }
        if (listener != null) {
            String userid = null;
            if (micUserMap != null) {
                MicStatusInfo.User user = micUserMap.get(index);
                if (user != null) {
                    userid = user.userid;
                }
            }
            boolean locked = false;
            boolean muted = false;
            if (micStatusMap != null) {
                locked = MicStatusInfo.isLock(micStatusMap.get(index));
                muted = MicStatusInfo.isMute(micStatusMap.get(index));
            }
            listener.onMicClick(userid, locked, muted, index);
        }
    }

    /**
     * Passes the tapped value text's slot index, using 8 for the host and 9 for the boss.
     */
    private void notifyValueClick(int index) {
        if (listener != null) {
            listener.onValueClick(index);
        }
    }

    /**
     * Plays an emoji effect from the asset named svgaName on one slot. The layout decides the
     * engine: if it contains the host SVGA view, the asset is decoded by the shared SVGAParser and
     * handed to that slot's cached completion. Otherwise, if it has Lottie views and an activity
     * is set, the slot's Lottie view loads and plays the asset on the UI thread. An index outside
     * 0 to 9 plays nothing.
     */
    private void playSlotEffect(int index, String svgaName) {
        if (isPreview) {
            return;
        }
        if (zhuChiSvgaEmoji != null) {
            // Created with the view's context on the first SVGA effect and reused for every later
            // one, whatever the slot.
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion parseCompletion = null;
            switch (index) {
                case 0:
                    parseCompletion = getMic1SvgaCompletion();
                    break;
                case 1:
                    parseCompletion = getMic2SvgaCompletion();
                    break;
                case 2:
                    parseCompletion = getMic3SvgaCompletion();
                    break;
                case 3:
                    parseCompletion = getMic4SvgaCompletion();
                    break;
                case 4:
                    parseCompletion = getMic5SvgaCompletion();
                    break;
                case 5:
                    parseCompletion = getMic6SvgaCompletion();
                    break;
                case 6:
                    parseCompletion = getMic7SvgaCompletion();
                    break;
                case 7:
                    parseCompletion = getMic8SvgaCompletion();
                    break;
                case 8:
                    parseCompletion = getZhuChiSvgaCompletion();
                    break;
                case 9:
                    parseCompletion = getBossSvgaCompletion();
                    break;
            }
            // parseCompletion stays null only for an index outside 0 to 9, in which case nothing
            // is decoded.
            if (parseCompletion != null) {
                svgaParser.decodeFromAssets(svgaName, parseCompletion);
            }
        } else {//lottie动画放到主线程播放
            if (zhuChiLottieEmoji != null) {
                // Without an activity from setActivity, Lottie effects are dropped with no error.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (index) {
                                case 0:
                                    mic1LottieEmoji.setAnimation(svgaName);
                                    // In Lottie a repeat count of 2 means three plays in total:
                                    // the first run plus two repeats.
                                    mic1LottieEmoji.setRepeatCount(2);
                                    mic1LottieEmoji.playAnimation();
                                    break;
                                case 1:
                                    mic2LottieEmoji.setAnimation(svgaName);
                                    mic2LottieEmoji.setRepeatCount(2);
                                    mic2LottieEmoji.playAnimation();
                                    break;
                                case 2:
                                    mic3LottieEmoji.setAnimation(svgaName);
                                    mic3LottieEmoji.setRepeatCount(2);
                                    mic3LottieEmoji.playAnimation();
                                    break;
                                case 3:
                                    mic4LottieEmoji.setAnimation(svgaName);
                                    mic4LottieEmoji.setRepeatCount(2);
                                    mic4LottieEmoji.playAnimation();
                                    break;
                                case 4:
                                    mic5LottieEmoji.setAnimation(svgaName);
                                    mic5LottieEmoji.setRepeatCount(2);
                                    mic5LottieEmoji.playAnimation();
                                    break;
                                case 5:
                                    mic6LottieEmoji.setAnimation(svgaName);
                                    mic6LottieEmoji.setRepeatCount(2);
                                    mic6LottieEmoji.playAnimation();
                                    break;
                                case 6:
                                    mic7LottieEmoji.setAnimation(svgaName);
                                    mic7LottieEmoji.setRepeatCount(2);
                                    mic7LottieEmoji.playAnimation();
                                    break;
                                case 7:
                                    mic8LottieEmoji.setAnimation(svgaName);
                                    mic8LottieEmoji.setRepeatCount(2);
                                    mic8LottieEmoji.playAnimation();
                                    break;
                                case 8:
                                    zhuChiLottieEmoji.setAnimation(svgaName);
                                    zhuChiLottieEmoji.setRepeatCount(2);
                                    zhuChiLottieEmoji.playAnimation();
                                    break;
                                case 9:
                                    bossLottieEmoji.setAnimation(svgaName);
                                    bossLottieEmoji.setRepeatCount(2);
                                    bossLottieEmoji.playAnimation();
                                    break;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Created once and reused for every later host effect. On success the host's SVGA view plays
     * the decoded item for three loops and clears its last frame after stopping; a decode error is
     * ignored and shows nothing.
     */
    private SVGAParser.ParseCompletion getZhuChiSvgaCompletion() {
        if (zhuChiSvgaCompletion == null) {
            zhuChiSvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    zhuChiSvgaEmoji.setVideoItem(svgaVideoEntity);
                    zhuChiSvgaEmoji.setLoops(3);
                    zhuChiSvgaEmoji.setClearsAfterStop(true);
                    zhuChiSvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return zhuChiSvgaCompletion;
    }

    /**
     * Same behaviour as the host callback, aimed at the boss seat's SVGA view for slot 9.
     */
    private SVGAParser.ParseCompletion getBossSvgaCompletion() {
        if (bossSvgaCompletion == null) {
            bossSvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    bossSvgaEmoji.setVideoItem(svgaVideoEntity);
                    bossSvgaEmoji.setLoops(3);
                    bossSvgaEmoji.setClearsAfterStop(true);
                    bossSvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return bossSvgaCompletion;
    }

    /**
     * Same pattern for slot 0; the getters for mic2 to mic8 below repeat it for slots 1 to 7.
     */
    private SVGAParser.ParseCompletion getMic1SvgaCompletion() {
        if (mic1SvgaCompletion == null) {
            mic1SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic1SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic1SvgaEmoji.setLoops(3);
                    mic1SvgaEmoji.setClearsAfterStop(true);
                    mic1SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic1SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic2SvgaCompletion() {
        if (mic2SvgaCompletion == null) {
            mic2SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic2SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic2SvgaEmoji.setLoops(3);
                    mic2SvgaEmoji.setClearsAfterStop(true);
                    mic2SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic2SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic3SvgaCompletion() {
        if (mic3SvgaCompletion == null) {
            mic3SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic3SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic3SvgaEmoji.setLoops(3);
                    mic3SvgaEmoji.setClearsAfterStop(true);
                    mic3SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic3SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic4SvgaCompletion() {
        if (mic4SvgaCompletion == null) {
            mic4SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic4SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic4SvgaEmoji.setLoops(3);
                    mic4SvgaEmoji.setClearsAfterStop(true);
                    mic4SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic4SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic5SvgaCompletion() {
        if (mic5SvgaCompletion == null) {
            mic5SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic5SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic5SvgaEmoji.setLoops(3);
                    mic5SvgaEmoji.setClearsAfterStop(true);
                    mic5SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic5SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic6SvgaCompletion() {
        if (mic6SvgaCompletion == null) {
            mic6SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic6SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic6SvgaEmoji.setLoops(3);
                    mic6SvgaEmoji.setClearsAfterStop(true);
                    mic6SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic6SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic7SvgaCompletion() {
        if (mic7SvgaCompletion == null) {
            mic7SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic7SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic7SvgaEmoji.setLoops(3);
                    mic7SvgaEmoji.setClearsAfterStop(true);
                    mic7SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic7SvgaCompletion;
    }

    private SVGAParser.ParseCompletion getMic8SvgaCompletion() {
        if (mic8SvgaCompletion == null) {
            mic8SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mic8SvgaEmoji.setVideoItem(svgaVideoEntity);
                    mic8SvgaEmoji.setLoops(3);
                    mic8SvgaEmoji.setClearsAfterStop(true);
                    mic8SvgaEmoji.startAnimation();
                }

                @Override
                public void onError() {
                }
            };
        }
        return mic8SvgaCompletion;
    }

    /**
     * Takes the slot index as a decimal string, such as the one getSelfIndex returns;
     * Integer.valueOf throws NumberFormatException for any other text. It returns false before any
     * statuses are stored, and otherwise MicStatusInfo.isLock decides.
     */
    public boolean isSlotLocked(String s) {
        int i = Integer.valueOf(s);
        if (this.micStatusMap == null) {
            return false;
        }
        return MicStatusInfo.isLock(this.micStatusMap.get(i));
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Maps view ids to slot indices: micuserNCL and tv_micuserN_value map to N - 1, boss items to
     * 9, and the host value text to 8. A tap on the host container skips notifyMicClick and passes
     * zhuChiUserid and zhuChiUsernumber, which are null while no host is set. The edit and list
     * ids belong to the externally supplied buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuchiCL:
                if (listener != null) {
                    listener.onZhuChiClick(zhuChiUserid, zhuChiUsernumber);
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
            case R.id.tv_boss_wait:
                if (listener != null) {
                    listener.onBossWaitClick();
                }
                break;
            case R.id.tv_boss_xia:
                if (listener != null) {
                    listener.onBossXiaClick();
                }
                break;
            case R.id.tv_dian:
                if (listener != null) {
                    listener.onDianClick();
                }
                break;
            case R.id.tv_pai:
                if (listener != null) {
                    listener.onPaiClick();
                }
                break;
            case R.id.iv_order_edit:
                if (listener != null) {
                    listener.onEditClick();
                }
                break;
            case R.id.tv_order_list:
                if (listener != null) {
                    listener.onOrderListClick();
                }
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
     * Shows and starts the wave for a slot only while a user occupies it; a missing user map or
     * empty slot becomes a stop instead. The AnimationDrawable is built from dr_al_au_voice on
     * first use and kept in voiceDrawableN, and voicePlayingN turns a second start into a no-op.
     */
    public void startVoiceAnimation(int index) {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        if (micUserMap == null) {
            stopVoiceAnimation(index);
            return;
        }
        MicStatusInfo.User user = micUserMap.get(index);
        if (user == null) {
            stopVoiceAnimation(index);
            return;
        }
        switch (index) {
            case 0:
                if (voicePlaying0) {
                    return;
                }
                // The flag is set before the drawable is created, so it already reads true by the
                // time start runs.
                voicePlaying0 = true;
                if (voiceDrawable0 == null) {
                    mic1Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable0 = mic1Shengbo.getAnimationDrawable();
                }
                mic1Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable0.start();
                break;
            case 1:
                if (voicePlaying1) {
                    return;
                }
                voicePlaying1 = true;
                if (voiceDrawable1 == null) {
                    mic2Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable1 = mic2Shengbo.getAnimationDrawable();
                }
                mic2Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable1.start();
                break;
            case 2:
                if (voicePlaying2) {
                    return;
                }
                voicePlaying2 = true;
                if (voiceDrawable2 == null) {
                    mic3Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable2 = mic3Shengbo.getAnimationDrawable();
                }
                mic3Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable2.start();
                break;
            case 3:
                if (voicePlaying3) {
                    return;
                }
                voicePlaying3 = true;
                if (voiceDrawable3 == null) {
                    mic4Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable3 = mic4Shengbo.getAnimationDrawable();
                }
                mic4Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable3.start();
                break;
            case 4:
                if (voicePlaying4) {
                    return;
                }
                voicePlaying4 = true;
                if (voiceDrawable4 == null) {
                    mic5Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable4 = mic5Shengbo.getAnimationDrawable();
                }
                mic5Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable4.start();
                break;
            case 5:
                if (voicePlaying5) {
                    return;
                }
                voicePlaying5 = true;
                if (voiceDrawable5 == null) {
                    mic6Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable5 = mic6Shengbo.getAnimationDrawable();
                }
                mic6Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable5.start();
                break;
            case 6:
                if (voicePlaying6) {
                    return;
                }
                voicePlaying6 = true;
                if (voiceDrawable6 == null) {
                    mic7Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable6 = mic7Shengbo.getAnimationDrawable();
                }
                mic7Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable6.start();
                break;
            case 7:
                if (voicePlaying7) {
                    return;
                }
                voicePlaying7 = true;
                if (voiceDrawable7 == null) {
                    mic8Shengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable7 = mic8Shengbo.getAnimationDrawable();
                }
                mic8Shengbo.setVisibility(View.VISIBLE);
                voiceDrawable7.start();
                break;
            case 8:
                if (voicePlaying8) {
                    return;
                }
                voicePlaying8 = true;
                if (voiceDrawable8 == null) {
                    zhuChiShengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable8 = zhuChiShengbo.getAnimationDrawable();
                }
                zhuChiShengbo.setVisibility(View.VISIBLE);
                voiceDrawable8.start();
                break;
            case 9:
                if (voicePlaying9) {
                    return;
                }
                voicePlaying9 = true;
                if (voiceDrawable9 == null) {
                    bossShengbo.setAnimationResId(R.drawable.dr_al_au_voice);
                    voiceDrawable9 = bossShengbo.getAnimationDrawable();
                }
                bossShengbo.setVisibility(View.VISIBLE);
                voiceDrawable9.start();
                break;
        }
    }

    /**
     * Stops and hides a slot's wave only if it is marked playing. The flag is cleared first; if
     * the drawable was never created there is nothing to stop or hide. Every seat drawing method
     * calls this, so redrawing a seat ends its wave.
     */
    public void stopVoiceAnimation(int index) {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        switch (index) {
            case 0:
                if (!voicePlaying0) {
                    return;
                }
                voicePlaying0 = false;
                if (voiceDrawable0 != null) {
                    voiceDrawable0.stop();
                    mic1Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if (!voicePlaying1) {
                    return;
                }
                voicePlaying1 = false;
                if (voiceDrawable1 != null) {
                    voiceDrawable1.stop();
                    mic2Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (!voicePlaying2) {
                    return;
                }
                voicePlaying2 = false;
                if (voiceDrawable2 != null) {
                    voiceDrawable2.stop();
                    mic3Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                if (!voicePlaying3) {
                    return;
                }
                voicePlaying3 = false;
                if (voiceDrawable3 != null) {
                    voiceDrawable3.stop();
                    mic4Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                if (!voicePlaying4) {
                    return;
                }
                voicePlaying4 = false;
                if (voiceDrawable4 != null) {
                    voiceDrawable4.stop();
                    mic5Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                if (!voicePlaying5) {
                    return;
                }
                voicePlaying5 = false;
                if (voiceDrawable5 != null) {
                    voiceDrawable5.stop();
                    mic6Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 6:
                if (!voicePlaying6) {
                    return;
                }
                voicePlaying6 = false;
                if (voiceDrawable6 != null) {
                    voiceDrawable6.stop();
                    mic7Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 7:
                if (!voicePlaying7) {
                    return;
                }
                voicePlaying7 = false;
                if (voiceDrawable7 != null) {
                    voiceDrawable7.stop();
                    mic8Shengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 8:
                if (!voicePlaying8) {
                    return;
                }
                voicePlaying8 = false;
                if (voiceDrawable8 != null) {
                    voiceDrawable8.stop();
                    zhuChiShengbo.setVisibility(View.INVISIBLE);
                }
                break;
            case 9:
                if (!voicePlaying9) {
                    return;
                }
                voicePlaying9 = false;
                if (voiceDrawable9 != null) {
                    voiceDrawable9.stop();
                    bossShengbo.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Pai state: paiText is the only action shown, the edit button is shown and the order list
     * hidden. showPaiState below sets exactly the same visibilities.
     */
    public void showPaiStateOnly() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(View.VISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.VISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the same visibilities as showPaiStateOnly.
     */
    public void showPaiState() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(View.VISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.VISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击点，下麦状态
     */
    public void showDianState() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        // dianText is the only action shown; the edit button is hidden and the order list shown.
        dianText.setVisibility(View.VISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.INVISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only bossXiaText, hides the edit button and shows the order list.
     */
    public void showBossXiaState() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(View.VISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.INVISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only bossWaitText along with the edit button, and hides the order list;
     * showBossWaitListState differs only by swapping those last two.
     */
    public void showBossWaitState() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(View.VISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.VISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows bossWaitText together with the order list, with the edit button hidden.
     */
    public void showBossWaitListState() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(View.VISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.INVISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides all four action texts and the edit button and leaves the order list shown.
     * showListOnlyAlt and hideAllOrderButtons set exactly the same visibilities.
     */
    public void showListOnly() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.INVISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    public void showListOnlyAlt() {

        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.INVISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the four action texts and the edit button, but sets the order list button visible.
     */
    public void hideAllOrderButtons() {
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        bossWaitText.setVisibility(INVISIBLE);
        dianText.setVisibility(INVISIBLE);
        paiText.setVisibility(INVISIBLE);
        bossXiaText.setVisibility(INVISIBLE);
        if (orderEditView != null) {
            orderEditView.setVisibility(View.INVISIBLE);
        }
        if (orderListView != null) {
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets mic seats 0 to 7 to what micUserMap holds, clearing waves and mute icons; the host
     * and boss seats are not touched.
     */
    public void refreshAllSlots() {
        if (isPreview) {
            return;
        }
        resetSlot(0);
        resetSlot(1);
        resetSlot(2);
        resetSlot(3);
        resetSlot(4);
        resetSlot(5);
        resetSlot(6);
        resetSlot(7);
    }

    /**
     * Used when a slot's status is cleared. It removes the status-driven decorations and redraws
     * the occupant from micUserMap, which also replaces any lock image.
     */
    public void resetSlot(int index) {
        if (isPreview) {
            return;
        }
        stopVoiceAnimation(index);//将声波隐藏
        refreshMicSlot(index);
        hideNoVoiceIcon(index);//将禁麦图标设置为不可见
    }

    /**
     * Draws a vacant seat: the AUDIOROOM_txt_1 label, the seatBitmap placeholder with masking off,
     * wave stopped, and mute icon and value row hidden. Glide's pending load on the avatar is
     * cleared before the placeholder is set. The host slot is reset through clearZhuChi instead.
     */
    private void showEmptySlot(int index) {
        switch (index) {
            case 0:
                if (isPreview) {
                    return;
                }
                mic1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic1Avatar);
                mic1Avatar.setNeedXfer(false);
                mic1Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(index);//将禁麦图标设置为不可见
                if (mic1ValueLayout != null) {
                    mic1ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                if (isPreview) {
                    return;
                }
                mic2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic2Avatar);
                mic2Avatar.setNeedXfer(false);
                mic2Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(1);//将禁麦图标设置为不可见
                if (mic2ValueLayout != null) {
                    mic2ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                if (isPreview) {
                    return;
                }
                mic3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic3Avatar);
                mic3Avatar.setNeedXfer(false);
                mic3Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(2);//将禁麦图标设置为不可见
                if (mic3ValueLayout != null) {
                    mic3ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                if (isPreview) {
                    return;
                }
                mic4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic4Avatar);
                mic4Avatar.setNeedXfer(false);
                mic4Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(3);//将禁麦图标设置为不可见
                if (mic4ValueLayout != null) {
                    mic4ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                if (isPreview) {
                    return;
                }
                mic5Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic5Avatar);
                mic5Avatar.setNeedXfer(false);
                mic5Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(4);//将禁麦图标设置为不可见
                if (mic5ValueLayout != null) {
                    mic5ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                if (isPreview) {
                    return;
                }
                mic6Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic6Avatar);
                mic6Avatar.setNeedXfer(false);
                mic6Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(5);//将禁麦图标设置为不可见
                if (mic6ValueLayout != null) {
                    mic6ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 6:
                if (isPreview) {
                    return;
                }
                mic7Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic7Avatar);
                mic7Avatar.setNeedXfer(false);
                mic7Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(6);//将禁麦图标设置为不可见
                if (mic7ValueLayout != null) {
                    mic7ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 7:
                if (isPreview) {
                    return;
                }
                mic8Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic8Avatar);
                mic8Avatar.setNeedXfer(false);
                mic8Avatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(7);//将禁麦图标设置为不可见
                if (mic8ValueLayout != null) {
                    mic8ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 8:
                // Runs before the preview check, so even a preview copy drops the host id, and
                // that can report or mute the current user leaving the mic.
                clearZhuChi();
                if (isPreview) {
                    return;
                }
                stopVoiceAnimation(index);
                break;
            case 9:
                if (isPreview) {
                    return;
                }
                bossName.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(bossAvatar);
                bossAvatar.setNeedXfer(false);
                bossAvatar.setImageBitmap(seatBitmap);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(9);//将禁麦图标设置为不可见
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Shows the mute icon with the lazily decoded bitmap. The host slot has no mute icon, so index
     * 8 matches no case and does nothing.
     */
    private void showNoVoiceIcon(int index) {
        if (isPreview) {
            return;
        }
        ensureNoVoiceBitmap();
        switch (index) {
            case 0:
                mic1Novoice.setVisibility(View.VISIBLE);
                mic1Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 1:
                mic2Novoice.setVisibility(View.VISIBLE);
                mic2Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 2:
                mic3Novoice.setVisibility(View.VISIBLE);
                mic3Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 3:
                mic4Novoice.setVisibility(View.VISIBLE);
                mic4Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 4:
                mic5Novoice.setVisibility(View.VISIBLE);
                mic5Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 5:
                mic6Novoice.setVisibility(View.VISIBLE);
                mic6Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 6:
                mic7Novoice.setVisibility(View.VISIBLE);
                mic7Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 7:
                mic8Novoice.setVisibility(View.VISIBLE);
                mic8Novoice.setImageBitmap(novoiceBitmap);
                break;
            case 9:
                bossNovoice.setVisibility(View.VISIBLE);
                bossNovoice.setImageBitmap(novoiceBitmap);
                break;
        }
    }

    /**
     * Clears the icon's image as well as hiding it; as in showNoVoiceIcon, index 8 does nothing.
     */
    private void hideNoVoiceIcon(int index) {
        if (isPreview) {
            return;
        }
        switch (index) {
            case 0:
                mic1Novoice.setVisibility(View.INVISIBLE);
                mic1Novoice.setImageBitmap(null);
                break;
            case 1:
                mic2Novoice.setVisibility(View.INVISIBLE);
                mic2Novoice.setImageBitmap(null);
                break;
            case 2:
                mic3Novoice.setVisibility(View.INVISIBLE);
                mic3Novoice.setImageBitmap(null);
                break;
            case 3:
                mic4Novoice.setVisibility(View.INVISIBLE);
                mic4Novoice.setImageBitmap(null);
                break;
            case 4:
                mic5Novoice.setVisibility(View.INVISIBLE);
                mic5Novoice.setImageBitmap(null);
                break;
            case 5:
                mic6Novoice.setVisibility(View.INVISIBLE);
                mic6Novoice.setImageBitmap(null);
                break;
            case 6:
                mic7Novoice.setVisibility(View.INVISIBLE);
                mic7Novoice.setImageBitmap(null);
                break;
            case 7:
                mic8Novoice.setVisibility(View.INVISIBLE);
                mic8Novoice.setImageBitmap(null);
                break;
            case 9:
                bossNovoice.setVisibility(View.INVISIBLE);
                bossNovoice.setImageBitmap(null);
                break;
        }
    }

    /**
     * Draws a seat the same way as showEmptySlot but with the lock image. The host slot matches no
     * case, so it cannot be shown locked.
     */
    private void showLockedSlot(int index) {
        if (isPreview) {
            return;
        }
        // Loaded once before the switch, because every case draws the same lock bitmap.
        ensureLockBitmap();
        switch (index) {
            case 0:
                mic1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic1Avatar);
                mic1Avatar.setNeedXfer(false);
                mic1Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(0);//将禁麦图标设置为不可见
                if (mic1ValueLayout != null) {
                    mic1ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                mic2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic2Avatar);
                mic2Avatar.setNeedXfer(false);
                mic2Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(1);//将禁麦图标设置为不可见
                if (mic2ValueLayout != null) {
                    mic2ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                mic3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic3Avatar);
                mic3Avatar.setNeedXfer(false);
                mic3Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(2);//将禁麦图标设置为不可见
                if (mic3ValueLayout != null) {
                    mic3ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                mic4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic4Avatar);
                mic4Avatar.setNeedXfer(false);
                mic4Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(3);//将禁麦图标设置为不可见
                if (mic4ValueLayout != null) {
                    mic4ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                mic5Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic5Avatar);
                mic5Avatar.setNeedXfer(false);
                mic5Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(4);//将禁麦图标设置为不可见
                if (mic5ValueLayout != null) {
                    mic5ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 5:
                mic6Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic6Avatar);
                mic6Avatar.setNeedXfer(false);
                mic6Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(5);//将禁麦图标设置为不可见
                if (mic6ValueLayout != null) {
                    mic6ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 6:
                mic7Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic7Avatar);
                mic7Avatar.setNeedXfer(false);
                mic7Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(6);//将禁麦图标设置为不可见
                if (mic7ValueLayout != null) {
                    mic7ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 7:
                mic8Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic8Avatar);
                mic8Avatar.setNeedXfer(false);
                mic8Avatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(7);//将禁麦图标设置为不可见
                if (mic8ValueLayout != null) {
                    mic8ValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 9:
                bossName.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(bossAvatar);
                bossAvatar.setNeedXfer(false);
                bossAvatar.setImageBitmap(lockBitmap2);
                stopVoiceAnimation(index);
                hideNoVoiceIcon(9);//将禁麦图标设置为不可见
                if (bossValueLayout != null) {
                    bossValueLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Places pointView once, only while its translationY is still 0. If either view is not
     * measured yet, it retries every 500 ms, but only when pointView's layout height is not 0.
     * Otherwise y = getViewBottomY(bossWaitText) - getViewTopY(pointView) - 1.2 * pointView
     * height; for example 800 - 300 - 1.2 * 50 = 440. A result of exactly 0 leaves the check open
     * for the next call.
     */
    private void updatePointPosition() {
        if (pointView != null && pointView.getTranslationY() == 0) {
            if (pointView.getHeight() == 0 || getHeight() == 0) {
                if (pointView.getLayoutParams().height != 0) {
                    // Reschedules itself through the view's own handler; the loop ends once both
                    // heights are non-zero and the translation is set.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updatePointPosition();
                        }
                    }, 500);
                }
            } else {
                float y = DisplayUtil.getViewBottomY(bossWaitText) - DisplayUtil.getViewTopY(pointView) - pointView.getHeight() * 1.2f;
                pointView.setTranslationY(y);//居在他的底部
            }
        }
    }


    /**
     * Detaches and recycles the decoded resource bitmaps, clears Glide loads on the boss and mic
     * avatars, empties the mute icons and releases every wave view. It does nothing for preview
     * views or before inflation. The ensure...Bitmap methods reload anything recycled here.
     */
    public void releaseBitmaps() {
        if (isPreview) {
            return;
        }
        if (rootView == null) {
            return;
        }
        // Each view drops its bitmap before that bitmap is recycled, so no view is left holding a
        // recycled bitmap to draw.
        zhuChiBorder.setImageBitmap(null);
        if (zhuChiBorderBitmap != null) {
            if (!zhuChiBorderBitmap.isRecycled()) {
                zhuChiBorderBitmap.recycle();
            }
            zhuChiBorderBitmap = null;
        }
        bossBorder.setImageBitmap(null);
        if (bossBorderBitmap != null) {
            if (!bossBorderBitmap.isRecycled()) {
                bossBorderBitmap.recycle();
            }
            bossBorderBitmap = null;
        }
        GlideImageLoader.clear(bossAvatar);
        bossAvatar.setImageBitmap(null);

        GlideImageLoader.clear(mic1Avatar);
        mic1Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic2Avatar);
        mic2Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic3Avatar);
        mic3Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic4Avatar);
        mic4Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic5Avatar);
        mic5Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic6Avatar);
        mic6Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic7Avatar);
        mic7Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic8Avatar);
        mic8Avatar.setImageBitmap(null);

        // Recycled only after the boss and mic avatars above were cleared, since those avatars may
        // display this shared placeholder.
        if (seatBitmap != null) {
            if (!seatBitmap.isRecycled()) {
                seatBitmap.recycle();
            }
            seatBitmap = null;
        }
        if (lockBitmap2 != null) {
            if (!lockBitmap2.isRecycled()) {
                lockBitmap2.recycle();
            }
            lockBitmap2 = null;
        }
        mic1Novoice.setImageBitmap(null);
        mic2Novoice.setImageBitmap(null);
        mic3Novoice.setImageBitmap(null);
        mic4Novoice.setImageBitmap(null);
        mic5Novoice.setImageBitmap(null);
        mic6Novoice.setImageBitmap(null);
        mic7Novoice.setImageBitmap(null);
        mic8Novoice.setImageBitmap(null);
        bossNovoice.setImageBitmap(null);
        if (novoiceBitmap != null) {
            if (!novoiceBitmap.isRecycled()) {
                novoiceBitmap.recycle();
            }
            novoiceBitmap = null;
        }
        // Done for all ten slots, including the host and boss seats.
        zhuChiShengbo.release();
        bossShengbo.release();
        mic1Shengbo.release();
        mic2Shengbo.release();
        mic3Shengbo.release();
        mic4Shengbo.release();
        mic5Shengbo.release();
        mic6Shengbo.release();
        mic7Shengbo.release();
        mic8Shengbo.release();
    }

    /**
     * True when a host id is set and not empty.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuChiUserid);
    }

    public boolean isOnMic() {
        return onMic;
    }

    public boolean isCanMic() {
        return canMic;
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns bossWaitText, the same view that updatePointPosition aligns pointView against.
     */
    public View getBottomView() {
        return bossWaitText;
    }

    public String getZhuChiUserid() {
        return zhuChiUserid;
    }

    /**
     * Plays the effect on every slot the given user holds. The loop bound is micUserMap.size(),
     * which is 10 after a non-null updateMicUsers and 0 after a reset, so nothing plays until
     * occupants are known. userid must be non-null.
     */
    public void playUserSvga(String userid, String svganame) {
        if (micUserMap == null) {
            return;
        }
        ensureViewsBound();
        for (int i = 0; i < micUserMap.size(); i++) {
            MicStatusInfo.User user = micUserMap.get(i);
            if (user != null) {
                if (userid.equals(user.userid)) {
                    playSlotEffect(i, svganame);
                }
            }
        }

    }

    /**
     * Returns selfIndex as a decimal string, the form that isSlotLocked parses.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }

    /**
     * Marks the view initialized; for a full view it then draws every seat empty and makes the
     * view visible, while a preview view gets only the flag. Because the ensure methods reload
     * recycled bitmaps, this also restores placeholders after resetState. It is the only place the
     * board is made visible.
     */
    public void fillEmptyState() {
        initialized = true;
        if (isPreview) {
            return;
        }
        ensureViewsBound();
        zhuChiName.setText("");
        // Loaded here first, so every seat drawn below gets a real placeholder rather than a null
        // image.
        ensureSeatBitmap();
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setNeedXfer(false);
        zhuChiAvatar.setImageBitmap(seatBitmap);
        ensureBossBorderBitmap();
        bossAvatar.setNeedXfer(false);
        bossAvatar.setImageBitmap(seatBitmap);
        // The boss border is the only seat border set in this method.
        bossBorder.setImageBitmap(bossBorderBitmap);
        bossName.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        // mic1
        mic1Avatar.setNeedXfer(false);
        mic1Avatar.setImageBitmap(seatBitmap);
        mic1Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic1Novoice.setVisibility(View.INVISIBLE);
        // mic2
        mic2Avatar.setNeedXfer(false);
        mic2Avatar.setImageBitmap(seatBitmap);
        mic2Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic2Novoice.setVisibility(View.INVISIBLE);
        // mic3
        mic3Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic3Novoice.setVisibility(View.INVISIBLE);
        mic3Avatar.setNeedXfer(false);
        mic3Avatar.setImageBitmap(seatBitmap);
        // mic4
        mic4Avatar.setNeedXfer(false);
        mic4Avatar.setImageBitmap(seatBitmap);
        mic4Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic4Novoice.setVisibility(View.INVISIBLE);
        // mic5
        mic5Avatar.setNeedXfer(false);
        mic5Avatar.setImageBitmap(seatBitmap);
        mic5Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic5Novoice.setVisibility(View.INVISIBLE);
        // mic6
        mic6Avatar.setNeedXfer(false);
        mic6Avatar.setImageBitmap(seatBitmap);
        mic6Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic6Novoice.setVisibility(View.INVISIBLE);
        // mic7
        mic7Avatar.setNeedXfer(false);
        mic7Avatar.setImageBitmap(seatBitmap);
        mic7Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic7Novoice.setVisibility(View.INVISIBLE);
        // mic8
        mic8Avatar.setNeedXfer(false);
        mic8Avatar.setImageBitmap(seatBitmap);
        mic8Name.setText(getResources().getString(
                com.bratetix.commonapp.R.string.AUDIOROOM_txt_1));
        mic8Novoice.setVisibility(View.INVISIBLE);

        setVisibility(VISIBLE);
    }

    /**
     * Fills the orderroom_bosswait_format string with num through String.format and puts it into
     * bossWaitText. There is no preview check, so on a preview view ensureViewsBound inflates it
     * first.
     */
    public void setBossWaitNumber(String num) {
        ensureViewsBound();
        bossWaitText.setText(String.format(
                getContext().getResources().getString(
                        R.string.orderroom_bosswait_format), num));
    }
}
