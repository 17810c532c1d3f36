/*
 * Draws a live head-to-head score bar in one of seven layouts, STYLE_A to STYLE_G, chosen by a
 * styled attribute at construction or later by switchToTypeF/switchToTypeG, and most public calls
 * branch on layoutType to reach that layout's views. Callers pass values as left and right;
 * colorMode decides whether they are swapped into screen order first, unless is3Pk keeps them as
 * given, and the private drawing methods work in that screen order. updateTime and updateEndTime
 * start a PkCountDownTimer that rewrites the time text every second, can trigger a double-time
 * effect, and posts a PkTimeDownData event on EventBus when it runs out, unless setStatusResult or
 * reset stopped it first. Result icons are decoded on a single background thread by loadBitmaps
 * and awaited before they are shown or recycled. reset clears icons, animations, bitmaps and the
 * countdown and hides the view; release also unregisters from EventBus and shuts the decode pool.
 */
package com.bratetix.commonapp.module.room.extra;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.extra.pk.PkAnimateCoverStatus;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.layout.AttrsProvider;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.live.entity.RoomTopUser;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A LinearLayout that holds one inflated child layout picked by layoutType. Only that style's view
 * fields are bound; the others stay null, or keep pointing at detached views after a style switch.
 * That is why nearly every method branches on layoutType before touching a field.
 */
public class PKValueView extends LinearLayout {
    /**
     * With COLOR_MODE_DEFAULT, values keep their given side. Any other value, normally
     * COLOR_MODE_SWAPPED, makes the side-aware setters swap left and right before drawing.
     * setColorMode also uses the mode to pick blue-left or red-left drawables.
     */
    public static int COLOR_MODE_DEFAULT = 1;   //默认的。我是蓝色的
    public static int COLOR_MODE_SWAPPED = 2;   //我是红色的
    /**
     * Width-to-height ratio of the STYLE_B layout. A 1080 px wide layout gets a height of 1080 /
     * 4.3865, about 246 px. The same ratio is used both in the posted resize in initLayout and in
     * the getViewHeight fallback.
     */
    private float aspectRatio = 4.3865f;
    /**
     * Style codes match the integer that readAttrs reads from attribute index 0. A value outside 0
     * to 6 inflates nothing, and getBottomView then falls back to this view.
     */
    private static final int STYLE_E = 4;
    private static final int STYLE_F = 5;
    private static final int STYLE_G = 6;
    /**
     * Set to true by each initLayout branch once its views are bound. Nothing in this class sets
     * it back to false, not even a style switch.
     */
    public boolean inflated = false;
    /**
     * Filled once by getOrCreateTimestamp, so every avatar URL built for STYLE_C and STYLE_D
     * during this view's life carries the same value.
     */
    private String requestTimestamp;
    /**
     * Remaining-time threshold in ms at which onTick starts the double-time effect. setDoubleTime
     * sets it from seconds; it stays 0 until then.
     */
    private long doubleTimeMs = 0;
    /**
     * Starts true, so no double-time effect can fire before updateTime arms it by setting false.
     * onTick sets it back to true, so the effect fires at most once per start phase.
     */
    private boolean doubleTimeShown = true;

    /**
     * Lazily fills requestTimestamp with the current time in ms as a decimal string. Later calls
     * return that same string, because nothing here empties the field again.
     */
    private String getOrCreateTimestamp() {
        if (StringUtil.isEmptyOrNull(requestTimestamp)) {
            requestTimestamp = String.valueOf(DateUtil.getCurrentMS());
        }
        return requestTimestamp;
    }

    /**
     * Code-only construction reads no attributes, so layoutType stays 0 (STYLE_A) and topY stays
     * noTransY.
     */
    public PKValueView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Attributes must be read before initLayout, because initLayout picks the layout file from
     * layoutType.
     */
    public PKValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs, 0, 0);
        initLayout();
    }

    public PKValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs, defStyleAttr, 0);
        initLayout();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = 21)
    public PKValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttrs(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private static final int STYLE_A = 0;
    private static final int STYLE_B = 1;
    private static final int STYLE_C = 2;
    private static final int STYLE_D = 3;
    /**
     * Sentinel meaning no top offset was given. readAttrs uses it as the default for topY, and
     * setBaseHeight replaces y only when topY differs from it.
     */
    private final int noTransY = Integer.MIN_VALUE;

    private RelativeLayout layoutB;
    private View layoutC;
    private View progressLeftViewF;
    private View progressRightViewF;
    private LinearLayout timeLayoutF;
    private View progressRootViewF;
    private View baseViewF;
    private RelativeLayout topLeftOneLayout;
    private RelativeLayout topLeftTwoLayout;
    private RelativeLayout topLeftThreeLayout;
    private RelativeLayout topRightOneLayout;
    private RelativeLayout topRightTwoLayout;
    private RelativeLayout topRightThreeLayout;

    /**
     * Fixed vertical position in pixels, read from attribute index 1. When set, it replaces the y
     * passed to setBaseHeight; getTopY returns Integer.MIN_VALUE when it is unset.
     */
    private int topY = noTransY;
    private TextView fqrValueViewF;
    private TextView jsrValueViewF;
    private AvatarView topLeftAvatarOne;
    private AvatarView topLeftAvatarTwo;
    private AvatarView topLeftAvatarThree;
    private AvatarView topRightAvatarOne;
    private AvatarView topRightAvatarTwo;
    private AvatarView topRightAvatarThree;
    private TextView timeViewF;
    private ImageView statusLeftViewF;
    private ImageView statusRightViewF;
    private TextView fqrViewF;
    private TextView jsrViewF;
    private ImageView coverLeftViewF;
    private ImageView coverRightViewF;
    private RelativeLayout pkLevelLayout;
    private ImageView pkLevelLeftView;
    private ImageView pkLevelRightView;
    private LinearLayout statusLayoutF;
    private XfermodeImageView topLeftXferOne;
    private XfermodeImageView topLeftXferTwo;
    private XfermodeImageView topLeftXferThree;
    private XfermodeImageView topRightXferOne;
    private XfermodeImageView topRightXferTwo;
    private XfermodeImageView topRightXferThree;
    private ConstraintLayout topUsersLayout;
    private ConstraintLayout topLeftOneConstraint;
    private ConstraintLayout topLeftTwoConstraint;
    private ConstraintLayout topLeftThreeConstraint;
    private ConstraintLayout topRightOneConstraint;
    private ConstraintLayout topRightTwoConstraint;
    private ConstraintLayout topRightThreeConstraint;
    private View progressLeftViewD;
    private View progressRightViewD;
    private View midViewD;
    private View baseViewD;
    private ImageView statusViewD;
    private LinearLayout timeLayoutD;
    private TextView timeViewD;
    private TextView fqrViewD;
    private TextView fqrValueViewD;
    private TextView jsrViewD;
    private TextView jsrValueViewD;
    private View progressRootViewD;
    private TextView timeNameViewD;
    private ImageView remoteAvatarViewD;
    /**
     * STYLE_F cover images, decoded by loadBitmaps on the pool thread. clearAnimations recycles
     * and nulls them, so startCoverAnimation checks isRecycled before using them.
     */
    private Bitmap coverLeftBitmap;
    private Bitmap coverRightBitmap;
    private ObjectAnimator coverLeftAnimator;
    private ObjectAnimator coverRightAnimator;
    private ObjectAnimator levelScaleXAnimator;
    private ObjectAnimator levelScaleYAnimator;
    private AnimatorSet coverAnimatorSet;
    /**
     * Replaced on every updateTimeText call and stopped and nulled by setStatusResult and reset.
     */
    private PkCountDownTimer countDownTimer;
    /**
     * True from updateTimeText until setStatusResult, reset or the timer's own onFinish. onFinish
     * posts its event only while this is true.
     */
    private boolean countDownActive = false;
    /**
     * Phase flags set by updateTime (start) and updateEndTime (end). Both are copied into the
     * PkTimeDownData posted when a countdown finishes.
     */
    private boolean isStartTime = false;
    private boolean isEndTime = false;
    /**
     * Number of top users last shown on each side; updateTopUsers changes slot visibility only
     * when the new count differs. Starting at 3 makes the first empty update hide every slot.
     * switchToTypeF sets -1 to force the same effect.
     */
    private int lastLeftCount = 3;
    private int lastRightCount = 3;
    /**
     * Last translation set by setBaseHeight. The STYLE_B branch moves the view without storing its
     * translation here.
     */
    private float transY;
    private ImageView midImageViewF;

    private View progressLeftViewG;
    private View progressMidViewG;
    private View progressRightViewG;
    private View baseViewG;
    private LinearLayout statusLayoutG;
    private ImageView statusLeftViewG;
    private ImageView statusMidViewG;
    private ImageView statusRightViewG;
    private LinearLayout timeLayoutG;
    private TextView timeViewG;
    private TextView fqrValueViewG;
    private TextView jsrValueViewG;
    private TextView threeValueViewG;
    private View progressRootViewG;
    private LinearLayout progressLeftLayoutG;
    private LinearLayout progressMidLayoutG;
    private LinearLayout progressRightLayoutG;
    private RelativeLayout pkLevelLayoutG;
    private ImageView coverLeftViewG;
    private ImageView coverRightViewG;
    private ImageView midImageViewB;
    private ImageView backgroundViewB;
    /**
     * bgBitmap is decoded on the caller's thread for STYLE_B in applyInitialValues. The win, lose
     * and draw bitmaps come from loadBitmaps on the pool thread. reset recycles all four.
     */
    private Bitmap bgBitmap;
    private Bitmap winBitmap;
    private Bitmap loseBitmap;
    private Bitmap drawBitmap;
    private int layoutType;
    /**
     * Default mode keeps the given side order until setColorMode changes it.
     */
    private int colorMode = COLOR_MODE_DEFAULT;
    private ExecutorService bitmapExecutor;
    /**
     * Holds only the most recent decode task, and awaitBitmaps waits on that one alone.
     */
    private Future<?> bitmapFuture;
    private AnimatorSet statusAnimatorSet;
    private ObjectAnimator statusScaleXAnimator;
    private ObjectAnimator statusScaleYAnimator;
    private TextView timeNameView;
    private TextView fqrView;
    private TextView jsrView;
    private TextView fqrValueView;
    private TextView jsrValueView;
    private TextView timeView;
    private View progressLeftView;
    private View progressRightView;
    private View midView;
    private View baseView;
    private ImageView statusView;
    private RelativeLayout doubleTimeLayout;
    private TextView doubleTimeView;
    private SVGAImageView doubleSvgaView;
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion svgaParseCallback;
    private SVGACallback svgaCallback;
    private LinearLayout timeLayout;
    private LinearLayout timeLayoutE;
    private TextView timeNameViewE;
    private TextView timeViewE;
    private TextView fqrViewE;
    private TextView fqrValueViewE;
    private TextView jsrViewE;
    private TextView jsrValueViewE;
    private View progressLeftViewE;
    private View progressRightViewE;
    private View midViewE;
    private View baseViewE;
    private LinearLayout statusLayoutE;
    private ImageView statusLeftViewE;
    private ImageView statusRightViewE;
    private View progressRootView;
    /**
     * Phase label that onTick and updateTimeText put in front of the STYLE_G countdown text.
     * STYLE_F also stores it, and startDoubleTimeAnimation replaces it for STYLE_F.
     */
    private String timeTextPrefix;
    /**
     * Remaining ms as last set by updateTime or by a start-phase tick.
     */
    private long pkTimeLeftMs;
    private LinearLayout usersLayoutE;
    private ImageView djsNumberView;
    private ImageView topLeftOneBorder;
    private ImageView topLeftTwoBorder;
    private ImageView topLeftThreeBorder;
    private ImageView topRightOneBorder;
    private ImageView topRightTwoBorder;
    private ImageView topRightThreeBorder;

    /**
     * Reused event object: each finished countdown overwrites its two flags and posts this same
     * instance.
     */
    private PkTimeDownData timeDownData;
    private PkAnimateCoverStatus coverStatus;
    private final long coverDurationMs = 1500;//动画持续时间配置，包含了一些属性变化时间

    /**
     * EventBus delivers here, on the main thread, the PkAnimateCoverStatus that loadBitmaps posts
     * from the pool thread for STYLE_F. Delivery happens only after register() has run, and the
     * method takes no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoverBMLoad(PkAnimateCoverStatus event) {
    }

    private String leftUserId;
    private String rightUserId;
    /**
     * When true, setProgress, setScores, setTopUsers and setStatusResult keep the given side order
     * whatever colorMode is. setUserIds and setStatusIcons do not check it.
     */
    private boolean is3Pk;
    /**
     * Renewed with the current time on every initLayout and passed with each top-user avatar URL,
     * so a layout switch produces new URLs.
     */
    private String imageTag;

    private ImageView topUserBgView;
    private ImageView statusViewB;

    /**
     * Inflates the layout file for the current layoutType into this view and binds that style's
     * child views to fields. Result icons are hidden until showStatusIcons. Each call adds another
     * child, so callers that switch style must call removeAllViews first, as switchToTypeF and
     * switchToTypeG do.
     */
    private void initLayout() {
        imageTag = String.valueOf(DateUtil.getCurrentMS());
        if (layoutType == STYLE_A) {
            // attachToRoot is false, so the inflated root keeps its own layout params and is then
            // added explicitly with addView.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_a, this, false);
            addView(inflate);
            progressRootView = inflate.findViewById(R.id.pr_RL);
            timeLayout = (LinearLayout) inflate.findViewById(R.id.timeLL);
            timeNameView = (TextView) inflate.findViewById(R.id.tv_time_name);
            timeView = (TextView) inflate.findViewById(R.id.tv_time);
            fqrView = (TextView) inflate.findViewById(R.id.tv_fqr);
            fqrValueView = (TextView) inflate.findViewById(R.id.tv_fqrv);
            jsrView = (TextView) inflate.findViewById(R.id.tv_jsr);
            jsrValueView = (TextView) inflate.findViewById(R.id.tv_jsrv);
            progressLeftView = inflate.findViewById(R.id.pr_left);
            progressRightView = inflate.findViewById(R.id.pr_right);
            midView = inflate.findViewById(R.id.mid);
            baseView = inflate.findViewById(R.id.base);
            statusView = (ImageView) inflate.findViewById(R.id.iv_status);
            doubleTimeLayout = (RelativeLayout) inflate.findViewById(R.id.doubletimeRL);
            doubleTimeView = (TextView) inflate.findViewById(R.id.tv_time_double);
            doubleSvgaView = (SVGAImageView) inflate.findViewById(R.id.doublesvga);

            // INVISIBLE rather than GONE keeps the icon's space reserved while no result exists.
            statusView.setVisibility(View.INVISIBLE);
            inflated = true;
        } else if (layoutType == STYLE_B) {
            layoutB = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_b, this, false);
            addView(layoutB);
            timeLayoutB = (LinearLayout) layoutB.findViewById(R.id.timeLL);
            timeNameViewB = (TextView) layoutB.findViewById(R.id.tv_time_name);
            timeViewB = (TextView) layoutB.findViewById(R.id.tv_time);
            fqrViewB = (TextView) layoutB.findViewById(R.id.tv_fqr);
            fqrValueViewB = (TextView) layoutB.findViewById(R.id.tv_fqrv);
            jsrViewB = (TextView) layoutB.findViewById(R.id.tv_jsr);
            jsrValueViewB = (TextView) layoutB.findViewById(R.id.tv_jsrv);
            midImageViewB = (ImageView) layoutB.findViewById(R.id.iv_mid);
            progressLeftViewB = layoutB.findViewById(R.id.pr_left);
            progressRightViewB = layoutB.findViewById(R.id.pr_right);
            backgroundViewB = (ImageView) layoutB.findViewById(R.id.iv_bg);


            statusViewB = (ImageView) layoutB.findViewById(R.id.iv_status);


            statusViewB.setVisibility(View.INVISIBLE);
            inflated = true;

            // The width is 0 until the first layout pass, so the height is set in a posted
            // Runnable. For example, a 1080 px wide layout becomes 246 px tall.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = layoutB.getLayoutParams();
                    layoutParams.height = (int) (layoutB.getWidth() / aspectRatio);
                    layoutB.setLayoutParams(layoutParams);
                }
            });
        } else if (layoutType == STYLE_C) {
            layoutC = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_c, this, false);
            addView(layoutC);
            timeLayoutC = (LinearLayout) layoutC.findViewById(R.id.timeLL);
            timeNameViewC = (TextView) layoutC.findViewById(R.id.tv_time_name);
            timeTextViewC = (TextView) layoutC.findViewById(R.id.tv_time);
            fqrViewC = (TextView) layoutC.findViewById(R.id.tv_fqr);
            fqrValueViewC = (TextView) layoutC.findViewById(R.id.tv_fqrv);
            jsrViewC = (TextView) layoutC.findViewById(R.id.tv_jsr);
            jsrValueViewC = (TextView) layoutC.findViewById(R.id.tv_jsrv);
            progressLeftViewC = layoutC.findViewById(R.id.pr_left);
            progressRightViewC = layoutC.findViewById(R.id.pr_right);
            fqrUserLayoutC = (LinearLayout) layoutC.findViewById(R.id.fqr_userLL);
            jsrUserLayoutC = (LinearLayout) layoutC.findViewById(R.id.jsr_userLL);
            midViewC = layoutC.findViewById(R.id.mid);
            fqrAvatarViewC = (AvatarView) layoutC.findViewById(R.id.pk_fqr_avatar);
            jsrAvatarViewC = (AvatarView) layoutC.findViewById(R.id.pk_jsr_avatar);
            statusLeftViewC = (ImageView) layoutC.findViewById(R.id.iv_status_left);
            statusLeftViewC.setVisibility(View.INVISIBLE);
            statusRightViewC = (ImageView) layoutC.findViewById(R.id.iv_status_right);
            statusRightViewC.setVisibility(View.INVISIBLE);
            inflated = true;
        } else if (layoutType == STYLE_D) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_d, this, false);
            addView(inflate);
            progressRootViewD = inflate.findViewById(R.id.pr_RL);
            timeLayoutD = (LinearLayout) inflate.findViewById(R.id.timeLL);
            timeNameViewD = (TextView) inflate.findViewById(R.id.tv_time_name);
            timeViewD = (TextView) inflate.findViewById(R.id.tv_time);
            fqrViewD = (TextView) inflate.findViewById(R.id.tv_fqr);
            fqrValueViewD = (TextView) inflate.findViewById(R.id.tv_fqrv);
            jsrViewD = (TextView) inflate.findViewById(R.id.tv_jsr);
            jsrValueViewD = (TextView) inflate.findViewById(R.id.tv_jsrv);
            progressLeftViewD = inflate.findViewById(R.id.pr_left);
            progressRightViewD = inflate.findViewById(R.id.pr_right);
            midViewD = inflate.findViewById(R.id.mid);
            baseViewD = inflate.findViewById(R.id.base);

            statusViewD = (ImageView) inflate.findViewById(R.id.iv_status);
            remoteAvatarViewD = (ImageView) inflate.findViewById(R.id.iv_remote_avatar);

            statusViewD.setVisibility(View.INVISIBLE);
            inflated = true;
        } else if (layoutType == STYLE_E) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_e, this, false);
            addView(inflate);
            timeLayoutE = (LinearLayout) inflate.findViewById(R.id.timeLL);
            usersLayoutE = (LinearLayout) inflate.findViewById(R.id.usersLL);
            timeNameViewE = (TextView) inflate.findViewById(R.id.tv_time_name);
            timeViewE = (TextView) inflate.findViewById(R.id.tv_time);
            fqrViewE = (TextView) inflate.findViewById(R.id.tv_fqr);
            fqrValueViewE = (TextView) inflate.findViewById(R.id.tv_fqrv);
            jsrViewE = (TextView) inflate.findViewById(R.id.tv_jsr);
            jsrValueViewE = (TextView) inflate.findViewById(R.id.tv_jsrv);
            progressLeftViewE = inflate.findViewById(R.id.pr_left);
            progressRightViewE = inflate.findViewById(R.id.pr_right);
            midViewE = inflate.findViewById(R.id.mid);
            baseViewE = inflate.findViewById(R.id.base);

            statusLayoutE = (LinearLayout) inflate.findViewById(R.id.statusLL);
            statusLeftViewE = (ImageView) inflate.findViewById(R.id.iv_status_left);
            statusLeftViewE.setVisibility(View.INVISIBLE);
            statusRightViewE = (ImageView) inflate.findViewById(R.id.iv_status_right);
            statusRightViewE.setVisibility(View.INVISIBLE);
            djsNumberView = (ImageView) inflate.findViewById(R.id.iv_djs_number);

            // Three avatar slots per side, each wrapped in a RelativeLayout whose visibility
            // updateTopUsers toggles.
            topLeftAvatarOne = (AvatarView) inflate.findViewById(R.id.pk_top3_avatar_left_one);
            topLeftAvatarTwo = (AvatarView) inflate.findViewById(R.id.pk_top3_avatar_left_two);
            topLeftAvatarThree = (AvatarView) inflate.findViewById(R.id.pk_top3_avatar_left_three);
            topRightAvatarOne = (AvatarView) inflate.findViewById(R.id.pk_top3_avatar_right_one);
            topRightAvatarTwo = (AvatarView) inflate.findViewById(R.id.pk_top3_avatar_right_two);
            topRightAvatarThree = (AvatarView) inflate.findViewById(R.id.pk_top3_avatar_right_three);
            topLeftOneLayout = (RelativeLayout) inflate.findViewById(R.id.pk_top3_avatar_left_oneRL);
            topLeftTwoLayout = (RelativeLayout) inflate.findViewById(R.id.pk_top3_avatar_left_twoRL);
            topLeftThreeLayout = (RelativeLayout) inflate.findViewById(R.id.pk_top3_avatar_left_threeRL);
            topRightOneLayout = (RelativeLayout) inflate.findViewById(R.id.pk_top3_avatar_right_oneRL);
            topRightTwoLayout = (RelativeLayout) inflate.findViewById(R.id.pk_top3_avatar_right_twoRL);
            topRightThreeLayout = (RelativeLayout) inflate.findViewById(R.id.pk_top3_avatar_right_threeRL);
            inflated = true;
        } else if (layoutType == STYLE_F) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_f, this, false);
            addView(inflate);
            timeLayoutF = (LinearLayout) inflate.findViewById(R.id.timeLL);
            progressRootViewF = inflate.findViewById(R.id.pr_RL);
            timeViewF = (TextView) inflate.findViewById(R.id.tv_time);
            fqrViewF = (TextView) inflate.findViewById(R.id.tv_fqr);
            fqrValueViewF = (TextView) inflate.findViewById(R.id.tv_fqrv);
            jsrViewF = (TextView) inflate.findViewById(R.id.tv_jsr);
            jsrValueViewF = (TextView) inflate.findViewById(R.id.tv_jsrv);
            progressLeftViewF = inflate.findViewById(R.id.pr_left);
            progressRightViewF = inflate.findViewById(R.id.pr_right);
            baseViewF = inflate.findViewById(R.id.base);

            statusLayoutF = (LinearLayout) inflate.findViewById(R.id.statusLL);
            statusLeftViewF = (ImageView) inflate.findViewById(R.id.iv_status_left);
            statusLeftViewF.setVisibility(View.INVISIBLE);
            statusRightViewF = (ImageView) inflate.findViewById(R.id.iv_status_right);
            statusRightViewF.setVisibility(View.INVISIBLE);
            coverLeftViewF = (ImageView) inflate.findViewById(R.id.iv_cover_left);
            coverLeftViewF.setVisibility(View.INVISIBLE);
            coverRightViewF = (ImageView) inflate.findViewById(R.id.iv_cover_right);
            coverRightViewF.setVisibility(View.INVISIBLE);
            pkLevelLayout = (RelativeLayout) inflate.findViewById(R.id.pklevel_RL);
            pkLevelLeftView = (ImageView) inflate.findViewById(R.id.iv_pklevel_left);
            pkLevelRightView = (ImageView) inflate.findViewById(R.id.iv_pklevel_right);

            topUsersLayout = (ConstraintLayout) inflate.findViewById(R.id.usersCL);
            // These use the same ids as STYLE_E's avatars, but here they resolve to
            // XfermodeImageView. Each sits in a ConstraintLayout slot, with a separate border
            // image that setColorMode recolours.
            topLeftXferOne = (XfermodeImageView) inflate.findViewById(R.id.pk_top3_avatar_left_one);
            topLeftXferTwo = (XfermodeImageView) inflate.findViewById(R.id.pk_top3_avatar_left_two);
            topLeftXferThree = (XfermodeImageView) inflate.findViewById(R.id.pk_top3_avatar_left_three);
            topRightXferOne = (XfermodeImageView) inflate.findViewById(R.id.pk_top3_avatar_right_one);
            topRightXferTwo = (XfermodeImageView) inflate.findViewById(R.id.pk_top3_avatar_right_two);
            topRightXferThree = (XfermodeImageView) inflate.findViewById(R.id.pk_top3_avatar_right_three);

            topLeftOneConstraint = (ConstraintLayout) inflate.findViewById(R.id.pk_top3_avatar_left_oneCL);
            topLeftTwoConstraint = (ConstraintLayout) inflate.findViewById(R.id.pk_top3_avatar_left_twoCL);
            topLeftThreeConstraint = (ConstraintLayout) inflate.findViewById(R.id.pk_top3_avatar_left_threeCL);
            topRightOneConstraint = (ConstraintLayout) inflate.findViewById(R.id.pk_top3_avatar_right_oneCL);
            topRightTwoConstraint = (ConstraintLayout) inflate.findViewById(R.id.pk_top3_avatar_right_twoCL);
            topRightThreeConstraint = (ConstraintLayout) inflate.findViewById(R.id.pk_top3_avatar_right_threeCL);


            topLeftOneBorder = (ImageView) inflate.findViewById(R.id.iv_top3_bor_left_one);
            topLeftTwoBorder = (ImageView) inflate.findViewById(R.id.iv_top3_bor_left_two);
            topLeftThreeBorder = (ImageView) inflate.findViewById(R.id.iv_top3_bor_left_three);
            topRightOneBorder = (ImageView) inflate.findViewById(R.id.iv_top3_bor_right_one);
            topRightTwoBorder = (ImageView) inflate.findViewById(R.id.iv_top3_bor_right_two);
            topRightThreeBorder = (ImageView) inflate.findViewById(R.id.iv_top3_bor_right_three);


            // Both are optional in the STYLE_F layout; setColorMode and updateProgressWidths check
            // them for null.
            midImageViewF = (ImageView) inflate.findViewById(R.id.iv_mid);
            topUserBgView = (ImageView) inflate.findViewById(R.id.iv_pk_topuser_bg);

            inflated = true;
        } else if (layoutType == STYLE_G) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_pk_value_g, this, false);
            addView(inflate);
            timeLayoutG = (LinearLayout) inflate.findViewById(R.id.timeLL);
            progressRootViewG = inflate.findViewById(R.id.pr_RL);
            timeViewG = (TextView) inflate.findViewById(R.id.tv_time);

            fqrValueViewG = (TextView) inflate.findViewById(R.id.tv_fqrv);
            jsrValueViewG = (TextView) inflate.findViewById(R.id.tv_jsrv);
            threeValueViewG = (TextView) inflate.findViewById(R.id.tv_three);

            // Each of the three bars sits in its own LinearLayout track. updateProgressWidths
            // reads each track's width as the room available to its bar.
            progressLeftLayoutG = (LinearLayout) inflate.findViewById(R.id.ll_pr_left);
            progressMidLayoutG = (LinearLayout) inflate.findViewById(R.id.ll_pr_mid);
            progressRightLayoutG = (LinearLayout) inflate.findViewById(R.id.ll_pr_right);

            progressLeftViewG = inflate.findViewById(R.id.pr_left);
            progressMidViewG = inflate.findViewById(R.id.pr_mid);
            progressRightViewG = inflate.findViewById(R.id.pr_right);
            baseViewG = inflate.findViewById(R.id.base);

            statusLayoutG = (LinearLayout) inflate.findViewById(R.id.statusLL);
            statusLeftViewG = (ImageView) inflate.findViewById(R.id.iv_status_left);
            statusMidViewG = (ImageView) inflate.findViewById(R.id.iv_status_mid);
            statusLeftViewG.setVisibility(View.INVISIBLE);
            statusRightViewG = (ImageView) inflate.findViewById(R.id.iv_status_right);
            statusRightViewG.setVisibility(View.INVISIBLE);
            coverLeftViewG = (ImageView) inflate.findViewById(R.id.iv_cover_left);
            coverLeftViewG.setVisibility(View.INVISIBLE);
            coverRightViewG = (ImageView) inflate.findViewById(R.id.iv_cover_right);
            coverRightViewG.setVisibility(View.INVISIBLE);
            pkLevelLayoutG = (RelativeLayout) inflate.findViewById(R.id.pklevel_RL);
            inflated = true;
        }
    }

    /**
     * Decodes the win, lose and draw icons (plus the cover bitmaps for STYLE_F) on a pool thread.
     * The fields are assigned asynchronously, so showStatusIcons and reset() wait for the latest
     * decode before using them. The pool is created lazily and release() discards it, so the next
     * call creates a fresh one. Every call submits a new decode task, and each task overwrites the
     * previous bitmaps.
     */
    private void loadBitmaps() {
        // Created here only when absent; release() sets it to null.
        if (bitmapExecutor == null) {
            bitmapExecutor = Executors.newSingleThreadExecutor();
        }
        // A single-thread pool runs tasks in submit order, so a later decode always finishes after
        // an earlier one and its bitmaps are the ones left in the fields.
        bitmapFuture = bitmapExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // getResources() is read from the pool thread. STYLE_C uses its own _c icon set,
                // and the other styles share one set.
                if (layoutType == STYLE_A) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
                } else if (layoutType == STYLE_B) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
                } else if (layoutType == STYLE_C) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector_c);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat_c);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin_c);
                } else if (layoutType == STYLE_D) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
                } else if (layoutType == STYLE_E) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
                } else if (layoutType == STYLE_F) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
                    // resToBitmapHD is used only for the two cover images.
                    coverLeftBitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.pk_cover_left);
                    coverRightBitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.pk_cover_right);
                    if (coverStatus == null) {
                        coverStatus = new PkAnimateCoverStatus();
                    }
                    // Posted from the pool thread after both covers are assigned, so a subscriber
                    // is told when they exist. The same coverStatus object is reused on every
                    // load.
                    EventBus.getDefault().post(coverStatus);
                } else if (layoutType == STYLE_G) {
                    winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
                    loseBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
                    drawBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
                }
            }
        });
    }

    /**
     * Replaces the current layout with STYLE_F at run time: removes the old children, inflates F
     * and zeroes the bars. It resets both side counts to -1 so that setTopUsers(null, null, null)
     * sees a change and clears every slot. It does not call loadBitmaps, so F's icons and covers
     * are decoded on the next setScores.
     */
    public void switchToTypeF() {
        removeAllViews();
        layoutType = STYLE_F;
        initLayout();
        setProgress("0", "0", "0");
        lastLeftCount = -1;
        lastRightCount = -1;
        setTopUsers(null, null, null);
    }

    /**
     * Like switchToTypeF, but for the three-way STYLE_G. It starts loadBitmaps itself, so the
     * icons are decoding before any setScores call. Top users are left alone, since updateTopUsers
     * ignores STYLE_G.
     */
    public void switchToTypeG() {
        removeAllViews();
        layoutType = STYLE_G;
        initLayout();
        loadBitmaps();
        setProgress("0", "0", "0");
    }

    /**
     * Returns the view to an empty state: waits for any pending decode, stops result and cover
     * animations, clears icon images, recycles the shared bitmaps, hides the view and stops the
     * countdown.
     */
    public void reset() {
        // Waiting first matters. Otherwise the pool thread could assign fresh bitmaps after the
        // recycle below, leaving them neither recycled nor cleared.
        awaitBitmaps();
        if (statusAnimatorSet != null) {
            statusAnimatorSet.cancel();
        }
        if (statusScaleXAnimator != null) {
            statusScaleXAnimator.cancel();
        }
        if (statusScaleYAnimator != null) {
            statusScaleYAnimator.cancel();
        }
        // This also clears the STYLE_F and STYLE_G cover images and recycles the STYLE_F cover
        // bitmaps.
        clearAnimations();
        // Images are detached from their views before the bitmaps are recycled, because drawing a
        // recycled bitmap throws.
        if (layoutType == STYLE_A) {
            statusView.setImageBitmap(null);
        } else if (layoutType == STYLE_B) {
            statusViewB.setImageBitmap(null);
            backgroundViewB.setImageBitmap(null);
        } else if (layoutType == STYLE_C) {
            statusLeftViewC.setImageBitmap(null);
            statusRightViewC.setImageBitmap(null);
        } else if (layoutType == STYLE_D) {
            statusViewD.setImageBitmap(null);
        } else if (layoutType == STYLE_E) {
            statusLeftViewE.setImageBitmap(null);
            statusRightViewE.setImageBitmap(null);
        } else if (layoutType == STYLE_F) {
            statusLeftViewF.setImageBitmap(null);
            statusRightViewF.setImageBitmap(null);
            coverLeftViewF.setImageBitmap(null);
            coverRightViewF.setImageBitmap(null);
        } else if (layoutType == STYLE_G) {
            statusLeftViewG.setImageBitmap(null);
            statusMidViewG.setImageBitmap(null);
            statusRightViewG.setImageBitmap(null);
            coverLeftViewG.setImageBitmap(null);
            coverRightViewG.setImageBitmap(null);
        }
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (winBitmap != null) {
            winBitmap.recycle();
            winBitmap = null;
        }
        if (loseBitmap != null) {
            loseBitmap.recycle();
            loseBitmap = null;
        }
        if (drawBitmap != null) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        // INVISIBLE keeps the layout space; isShowing now returns false.
        setVisibility(View.INVISIBLE);
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        // Cleared here, so any later onFinish from the stopped timer posts nothing.
        countDownActive = false;
    }

    /**
     * Blocks the calling thread until the most recent loadBitmaps task finishes. It returns at
     * once if no task was ever submitted or the last one has already completed.
     */
    private void awaitBitmaps() {
        if (bitmapFuture == null) {
            return;
        }
        try {
            bitmapFuture.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the caller then goes on with
            // whatever bitmaps already exist.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // A failed decode is only logged. Any bitmap field it did not assign stays as it was,
            // possibly null, and a null bitmap shows an empty icon.
            LogUtil.log("awaitBitmaps..." + e);
        }
    }

    /**
     * Subscribes this view so onCoverBMLoad receives cover events; release() unregisters it.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }


    private Animator.AnimatorListener coverAnimatorListener;


    /**
     * Style queries let callers branch on the current layout, which can change after switchToTypeF
     * or switchToTypeG.
     */
    public boolean isTypeA() {
        return layoutType == STYLE_A;
    }

    public boolean isTypeB() {
        return layoutType == STYLE_B;
    }

    public boolean isTypeC() {
        return layoutType == STYLE_C;
    }

    public boolean isTypeD() {
        return layoutType == STYLE_D;
    }

    public boolean isTypeE() {
        return layoutType == STYLE_E;
    }

    public boolean isTypeF() {
        return layoutType == STYLE_F;
    }

    public boolean isTypeG() {
        return layoutType == STYLE_G;
    }


    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not showing.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Public entry for top-user lists. In swapped colour mode the first two lists trade places
     * unless is3Pk is set, while the third list always passes through unchanged.
     */
    public void setTopUsers(ArrayList<RoomTopUser> usersleft, ArrayList<RoomTopUser> usersright, ArrayList<RoomTopUser> usersthree) {
        if (colorMode == COLOR_MODE_DEFAULT || is3Pk) {
            updateTopUsers(usersleft, usersright, usersthree);
        } else {
            updateTopUsers(usersright, usersleft, usersthree);
        }
    }

    /**
     * Only STYLE_E and STYLE_F display top users; other styles ignore the lists. At most the first
     * three users per side are shown, and longer lists are accepted without error.
     */
    private void updateTopUsers(ArrayList<RoomTopUser> usersleft, ArrayList<RoomTopUser> usersright, ArrayList<RoomTopUser> usersThree) {
        // Read once up front. It is true only for STYLE_F layouts whose user container supplies an
        // AttrsProvider that asks for xfer.
        boolean isTopUserXfer = isTopUserXfer();
        if (layoutType == STYLE_A) {

        } else if (layoutType == STYLE_B) {

        } else if (layoutType == STYLE_C) {

        } else if (layoutType == STYLE_D) {

        } else if (layoutType == STYLE_E) {
            // An empty or null list hides all three slots, but only if the last count was not
            // already 0; the count is then recorded as 0.
            if (ListUtil.isEmptyOrNull(usersleft)) {
                if (lastLeftCount != 0) {
                    topLeftOneLayout.setVisibility(View.INVISIBLE);
                    topLeftTwoLayout.setVisibility(View.INVISIBLE);
                    topLeftThreeLayout.setVisibility(View.INVISIBLE);
                }
                lastLeftCount = 0;
            } else {
                int size = usersleft.size();
                // Visibility changes only when the count changes. Going from 3 users to 1 shows
                // slot one and hides slots two and three; going from 2 to 2 touches nothing.
                if (lastLeftCount != size) {
                    if (size >= 1) {
                        topLeftOneLayout.setVisibility(View.VISIBLE);
                    }
                    if (size >= 2) {
                        topLeftTwoLayout.setVisibility(View.VISIBLE);
                    } else {
                        topLeftTwoLayout.setVisibility(View.INVISIBLE);
                        topLeftThreeLayout.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 3) {
                        topLeftThreeLayout.setVisibility(View.VISIBLE);
                    } else {
                        topLeftThreeLayout.setVisibility(View.INVISIBLE);
                    }
                }

                lastLeftCount = size;
                // Avatars are refreshed on every call even when the count is unchanged, because
                // the users themselves may differ.
                if (size >= 1) {
                    RoomTopUser leftTopOneUser = usersleft.get(0);
                    topLeftAvatarOne.setAvatarUrl(ApiUrls.avatarUrl(leftTopOneUser.userid, imageTag));
                }
                if (size >= 2) {
                    RoomTopUser leftTopTwoUser = usersleft.get(1);
                    topLeftAvatarTwo.setAvatarUrl(ApiUrls.avatarUrl(leftTopTwoUser.userid, imageTag));
                }
                if (size >= 3) {
                    RoomTopUser leftTopThreeUser = usersleft.get(2);
                    topLeftAvatarThree.setAvatarUrl(ApiUrls.avatarUrl(leftTopThreeUser.userid, imageTag));
                }
            }
            if (ListUtil.isEmptyOrNull(usersright)) {
                if (lastRightCount != 0) {
                    topRightOneLayout.setVisibility(View.INVISIBLE);
                    topRightTwoLayout.setVisibility(View.INVISIBLE);
                    topRightThreeLayout.setVisibility(View.INVISIBLE);
                }
                lastRightCount = 0;
            } else {
                int size = usersright.size();
                if (lastRightCount != size) {
                    if (size >= 1) {
                        topRightOneLayout.setVisibility(View.VISIBLE);
                    }
                    if (size >= 2) {
                        topRightTwoLayout.setVisibility(View.VISIBLE);
                    } else {
                        topRightTwoLayout.setVisibility(View.INVISIBLE);
                        topRightThreeLayout.setVisibility(View.INVISIBLE);
                    }
                    if (size >= 3) {
                        topRightThreeLayout.setVisibility(View.VISIBLE);
                    } else {
                        topRightThreeLayout.setVisibility(View.INVISIBLE);
                    }
                }


                lastRightCount = size;
                if (size >= 1) {
                    RoomTopUser rightTopOneUser = usersright.get(0);
                    topRightAvatarOne.setAvatarUrl(ApiUrls.avatarUrl(rightTopOneUser.userid, imageTag));
                }
                if (size >= 2) {
                    RoomTopUser rightTopTwoUser = usersright.get(1);
                    topRightAvatarTwo.setAvatarUrl(ApiUrls.avatarUrl(rightTopTwoUser.userid, imageTag));
                }
                if (size >= 3) {
                    RoomTopUser rightTopThreeUser = usersright.get(2);
                    topRightAvatarThree.setAvatarUrl(ApiUrls.avatarUrl(rightTopThreeUser.userid, imageTag));
                }
            }

        } else if (layoutType == STYLE_F) {
            // topUsersLayout is null when the STYLE_F layout has no usersCL container, and then
            // the slots are never touched.
            if (topUsersLayout != null) {
                if (ListUtil.isEmptyOrNull(usersleft)) {
                    if (lastLeftCount != 0) {
                        // In xfer mode, empty slots stay visible and show ic_pk_top_empty with
                        // masking off. Without xfer, the slot containers are hidden instead.
                        if (isTopUserXfer) {
                            topLeftXferOne.setNeedXfer(false);
                            topLeftXferOne.setImageResource(R.drawable.ic_pk_top_empty);
                            topLeftXferTwo.setNeedXfer(false);
                            topLeftXferTwo.setImageResource(R.drawable.ic_pk_top_empty);
                            topLeftXferThree.setNeedXfer(false);
                            topLeftXferThree.setImageResource(R.drawable.ic_pk_top_empty);
                        } else {
                            topLeftOneConstraint.setVisibility(View.INVISIBLE);
                            topLeftTwoConstraint.setVisibility(View.INVISIBLE);
                            topLeftThreeConstraint.setVisibility(View.INVISIBLE);
                        }
                    }
                    lastLeftCount = 0;
                } else {
                    int size = usersleft.size();
                    if (lastLeftCount != size) {
                        if (size >= 1) {
                            topLeftOneConstraint.setVisibility(View.VISIBLE);
                        }
                        if (size >= 2) {
                            topLeftTwoConstraint.setVisibility(View.VISIBLE);
                        } else {
                            // In xfer mode unused slots are not hidden; the image branch below
                            // fills them with the empty placeholder instead.
                            if (!isTopUserXfer) {
                                topLeftTwoConstraint.setVisibility(View.INVISIBLE);
                                topLeftThreeConstraint.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (size >= 3) {
                            topLeftThreeConstraint.setVisibility(View.VISIBLE);
                        } else {
                            if (!isTopUserXfer) {
                                topLeftThreeConstraint.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    lastLeftCount = size;
                    if (size >= 1) {
                        RoomTopUser leftTopOneUser = usersleft.get(0);
                        // Masking is switched on only for real avatars, which load through Glide;
                        // placeholders are drawn unmasked.
                        topLeftXferOne.setNeedXfer(true);
                        GlideImageLoader.loadUrlPlaceholder(getContext(), topLeftXferOne, ApiUrls.avatarUrl(leftTopOneUser.userid, imageTag));
                    }
                    if (size >= 2) {
                        RoomTopUser leftTopTwoUser = usersleft.get(1);
                        topLeftXferTwo.setNeedXfer(true);
                        GlideImageLoader.loadUrlPlaceholder(getContext(), topLeftXferTwo, ApiUrls.avatarUrl(leftTopTwoUser.userid, imageTag));
                    } else {
                        if (isTopUserXfer) {
                            topLeftXferTwo.setNeedXfer(false);
                            topLeftXferTwo.setImageResource(R.drawable.ic_pk_top_empty);
                            topLeftXferThree.setNeedXfer(false);
                            topLeftXferThree.setImageResource(R.drawable.ic_pk_top_empty);
                        }
                    }
                    if (size >= 3) {
                        RoomTopUser leftTopThreeUser = usersleft.get(2);
                        topLeftXferThree.setNeedXfer(true);
                        GlideImageLoader.loadUrlPlaceholder(getContext(), topLeftXferThree, ApiUrls.avatarUrl(leftTopThreeUser.userid, imageTag));
                    } else {
                        if (isTopUserXfer) {
                            topLeftXferThree.setNeedXfer(false);
                            topLeftXferThree.setImageResource(R.drawable.ic_pk_top_empty);
                        }
                    }
                }
                // The right side applies the same rules as the left side, using the right-side
                // slots and lastRightCount.
                if (ListUtil.isEmptyOrNull(usersright)) {
                    if (lastRightCount != 0) {
                        if (isTopUserXfer) {
                            topRightXferOne.setNeedXfer(false);
                            topRightXferOne.setImageResource(R.drawable.ic_pk_top_empty);
                            topRightXferTwo.setNeedXfer(false);
                            topRightXferTwo.setImageResource(R.drawable.ic_pk_top_empty);
                            topRightXferThree.setNeedXfer(false);
                            topRightXferThree.setImageResource(R.drawable.ic_pk_top_empty);
                        } else {
                            topRightOneConstraint.setVisibility(View.INVISIBLE);
                            topRightTwoConstraint.setVisibility(View.INVISIBLE);
                            topRightThreeConstraint.setVisibility(View.INVISIBLE);
                        }
                    }
                    lastRightCount = 0;
                } else {
                    int size = usersright.size();
                    if (lastRightCount != size) {
                        if (size >= 1) {
                            topRightOneConstraint.setVisibility(View.VISIBLE);
                        }
                        if (size >= 2) {
                            topRightTwoConstraint.setVisibility(View.VISIBLE);
                        } else {
                            if (!isTopUserXfer) {
                                topRightTwoConstraint.setVisibility(View.INVISIBLE);
                                topRightThreeConstraint.setVisibility(View.INVISIBLE);
                            }
                        }
                        if (size >= 3) {
                            topRightThreeConstraint.setVisibility(View.VISIBLE);
                        } else {
                            if (!isTopUserXfer) {
                                topRightThreeConstraint.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    lastRightCount = size;
                    if (size >= 1) {
                        RoomTopUser leftTopOneUser = usersright.get(0);
                        topRightXferOne.setNeedXfer(true);
                        GlideImageLoader.loadUrlPlaceholder(getContext(), topRightXferOne, ApiUrls.avatarUrl(leftTopOneUser.userid, imageTag));
                    }
                    if (size >= 2) {
                        RoomTopUser leftTopTwoUser = usersright.get(1);
                        topRightXferTwo.setNeedXfer(true);
                        GlideImageLoader.loadUrlPlaceholder(getContext(), topRightXferTwo, ApiUrls.avatarUrl(leftTopTwoUser.userid, imageTag));
                    } else {
                        if (isTopUserXfer) {
                            topRightXferTwo.setNeedXfer(false);
                            topRightXferTwo.setImageResource(R.drawable.ic_pk_top_empty);
                            topRightXferThree.setNeedXfer(false);
                            topRightXferThree.setImageResource(R.drawable.ic_pk_top_empty);
                        }
                    }
                    if (size >= 3) {
                        RoomTopUser leftTopThreeUser = usersright.get(2);
                        topRightXferThree.setNeedXfer(true);
                        GlideImageLoader.loadUrlPlaceholder(getContext(), topRightXferThree, ApiUrls.avatarUrl(leftTopThreeUser.userid, imageTag));
                    } else {
                        if (isTopUserXfer) {
                            topRightXferThree.setNeedXfer(false);
                            topRightXferThree.setImageResource(R.drawable.ic_pk_top_empty);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores the update when either of the first two values is empty or null. three may be null
     * for every style except STYLE_G, where updateProgressWidths parses it. Swapped colour mode
     * exchanges left and right unless is3Pk is set.
     */
    public void setProgress(String left, String right, String three) {
        if (StringUtil.isEmptyOrNull(left)) {
            return;
        }

        if (StringUtil.isEmptyOrNull(right)) {
            return;
        }
        if (colorMode == COLOR_MODE_DEFAULT || is3Pk) {
            updateProgressWidths(left, right, three);
        } else {
            updateProgressWidths(right, left, three);
        }

    }


    /**
     * Returns the child whose edge marks the bottom of the visible bar in the current style, for
     * callers that position other views against it. STYLE_B returns its status icon, and an
     * unknown style returns this view.
     */
    public View getBottomView() {
        if (layoutType == STYLE_A) {
            return progressRootView;
        } else if (layoutType == STYLE_B) {
            return statusViewB;
        } else if (layoutType == STYLE_C) {
            return layoutC;
        } else if (layoutType == STYLE_D) {
            return progressRootViewD;
        } else if (layoutType == STYLE_E) {
            return usersLayoutE;
        } else if (layoutType == STYLE_F) {
            return progressRootViewF;
        } else if (layoutType == STYLE_G) {
            return progressRootViewG;
        } else {
            return this;
        }
    }

    /**
     * Extra height below the base, reported only for STYLE_F and STYLE_G. It is the measured
     * height of the progress root once laid out, otherwise a sum of dimension resources; other
     * styles report 0.
     */
    public int getExtraBottomH() {
        if (layoutType == STYLE_F) {
            int h = 0;
            if (progressRootViewF != null) {
                h = progressRootViewF.getHeight();
            }
            // Before the first layout pass getHeight() is 0. The estimate then adds the bar
            // height, plus the level row when the layout has one, plus the top-user row for
            // STYLE_F when present.
            if (h == 0) {
                h = getResources().getDimensionPixelSize(R.dimen.pk_progress_h);
                if (pkLevelLayout != null) {
                    h += getResources().getDimensionPixelSize(R.dimen.pk_progress_level_h);
                }
                if (topUsersLayout != null) {
                    h += getResources().getDimensionPixelSize(R.dimen.pk_progress_topuser_h);
                }
            }
            return h;
        } else if (layoutType == STYLE_G) {
            int h = 0;
            if (progressRootViewG != null) {
                h = progressRootViewG.getHeight();
            }
            if (h == 0) {
                h = getResources().getDimensionPixelSize(R.dimen.pk_progress_h);
                if (pkLevelLayoutG != null) {
                    h += getResources().getDimensionPixelSize(R.dimen.pk_progress_level_h);
                }
            }
            return h;
        }
        return 0;
    }


    /**
     * Remaining ms as of updateTime or the last start-phase tick; end-phase ticks leave it
     * unchanged.
     */
    public long getPKTimeLeftedMS() {
        return pkTimeLeftMs;
    }

    /**
     * Whole seconds, truncated: 59,999 ms gives 59.
     */
    public long getPKTimeLeftedS() {
        return pkTimeLeftMs / 1000;
    }

    public float getSetTransY() {
        return transY;
    }

    public int getTopY() {
        return topY;
    }


    /**
     * Only STYLE_B reports a height, because only its layout is sized by aspectRatio. Before
     * layout, the screen width stands in for the measured width: 1080 / 4.3865 gives 246 px.
     * setBaseHeight uses this value to centre STYLE_B.
     */
    public int getViewHeight() {
        if (layoutType == STYLE_A) {
            return 0;
        } else if (layoutType == STYLE_B) {
            int h = layoutB.getHeight();
            if (h == 0) {
                h = (int) (DisplayUtil.getDisplayMetrics(getContext()).widthPixels / aspectRatio);
            }
            return h;
        } else if (layoutType == STYLE_C) {
            return 0;
        } else if (layoutType == STYLE_D) {
            return 0;
        } else if (layoutType == STYLE_E) {
            return 0;
        } else if (layoutType == STYLE_F) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * True only for STYLE_F when the user container implements AttrsProvider and its attributes
     * ask for xfer. A null container fails the instanceof test and gives false.
     */
    public boolean isTopUserXfer() {

        if (layoutType == STYLE_F) {
            if (topUsersLayout != null && topUsersLayout instanceof AttrsProvider) {
                return ((AttrsProvider) topUsersLayout).getAttrs().isNeedXfer();
            }
        }

        return false;
    }

    /**
     * Unregisters first, so no event reaches the view while reset tears it down. The pool is shut
     * down only after reset has waited on its last task.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        reset();
        if (bitmapExecutor != null) {
            bitmapExecutor.shutdown();
            bitmapExecutor.shutdownNow();
            bitmapExecutor = null;
        }
    }

    /**
     * Sets the base view's height to h and moves this whole view vertically so that the bar lines
     * up with y. A topY attribute overrides the y passed in.
     */
    public void setBaseHeight(float y, int h) {
        if (topY != noTransY) {
            y = topY;
        }
        if (layoutType == STYLE_A) {
            // STYLE_A and STYLE_E lift the view by their time row's height, so the bar rather than
            // the time row lands on y. For y 400 and a 60 px time row, translationY becomes 340.
            baseView.getLayoutParams().height = h;
            transY = y - timeLayout.getHeight();
            setTranslationY(transY);
        } else if (layoutType == STYLE_B) {
            // STYLE_B is centred on y. With a 246 px view height, y 400 gives translationY 277,
            // using integer half 123.
            setTranslationY(y - getViewHeight() / 2);
        } else if (layoutType == STYLE_C) {
            // STYLE_C has no separate base view, so h sizes the whole C layout.
            layoutC.getLayoutParams().height = h;
            transY = y;
            setTranslationY(transY);
        } else if (layoutType == STYLE_D) {
            baseViewD.getLayoutParams().height = h;
            transY = y;
            setTranslationY(transY);
        } else if (layoutType == STYLE_E) {
            baseViewE.getLayoutParams().height = h;
            transY = y - timeLayoutE.getHeight();
            setTranslationY(transY);
        } else if (layoutType == STYLE_F) {
            baseViewF.getLayoutParams().height = h;
            transY = y;
            setTranslationY(transY);
        } else if (layoutType == STYLE_G) {
            baseViewG.getLayoutParams().height = h;
            transY = y;
            setTranslationY(transY);
        }
        LogUtil.log("setBaseHeight..." + y + "..." + h);
    }

    /**
     * Starts a round with the given side labels. Swapped colour mode exchanges them unless is3Pk
     * is set; then applyInitialValues starts the icon decode, zeroes the bars and shows the view.
     */
    public void setScores(String left, String right) {
        if (colorMode == COLOR_MODE_DEFAULT || is3Pk) {
            applyInitialValues(left, right);
        } else {
            applyInitialValues(right, left);
        }
    }

    /**
     * Stores user ids in screen order for the STYLE_C and STYLE_D avatars that applyInitialValues
     * loads, so it must run before setScores. Unlike setScores, it swaps in any non-default mode
     * even when is3Pk is set.
     */
    public void setUserIds(String left, String right) {
        if (colorMode == COLOR_MODE_DEFAULT) {
            leftUserId = left;
            rightUserId = right;
        } else {
            leftUserId = right;
            rightUserId = left;
        }
    }

    /**
     * Stores the side mode and recolours the current layout: default mode puts blue drawables on
     * the left and red on the right, and any other value reverses them. STYLE_G is not recoloured.
     * Values already on screen are not re-ordered; the mode applies to later setter calls.
     */
    public void setColorMode(int colormode) {
        this.colorMode = colormode;
        if (this.layoutType == STYLE_A) {
            if (this.colorMode == COLOR_MODE_DEFAULT) {
                progressLeftView.setBackgroundResource(R.drawable.shape_pk_blue);
                progressRightView.setBackgroundResource(R.drawable.shape_pk_red);
                midView.setBackgroundResource(R.drawable.pk_mid1);
            } else {
                progressLeftView.setBackgroundResource(R.drawable.shape_pk_red2);
                progressRightView.setBackgroundResource(R.drawable.shape_pk_blue2);
                midView.setBackgroundResource(R.drawable.pk_mid2);
            }
        } else if (this.layoutType == STYLE_B) {
            if (this.colorMode == COLOR_MODE_DEFAULT) {
                progressLeftViewB.setBackgroundResource(R.drawable.shape_pk_n_leftblue);
                progressRightViewB.setBackgroundResource(R.drawable.shape_pk_n_rightred);
            } else {
                progressLeftViewB.setBackgroundResource(R.drawable.shape_pk_n_leftred);
                progressRightViewB.setBackgroundResource(R.drawable.shape_pk_n_rightblue);
            }
            // STYLE_B uses the same middle image in both modes.
            midImageViewB.setImageResource(R.drawable.pk_n_mid);
        } else if (this.layoutType == STYLE_C) {
            if (this.colorMode == COLOR_MODE_DEFAULT) {
                fqrUserLayoutC.setBackgroundResource(R.drawable.pk_user_bg_blue_c);
                jsrUserLayoutC.setBackgroundResource(R.drawable.pk_user_bg_red_c);
                progressLeftViewC.setBackgroundResource(R.drawable.shape_pk_blue_c);
                progressRightViewC.setBackgroundResource(R.drawable.shape_pk_red_c);
                midViewC.setBackgroundResource(R.drawable.pk_mid1_c);
            } else {
                fqrUserLayoutC.setBackgroundResource(R.drawable.pk_user_bg_red2_c);
                jsrUserLayoutC.setBackgroundResource(R.drawable.pk_user_bg_blue2_c);
                progressLeftViewC.setBackgroundResource(R.drawable.shape_pk_red2_c);
                progressRightViewC.setBackgroundResource(R.drawable.shape_pk_blue2_c);
                midViewC.setBackgroundResource(R.drawable.pk_mid2_c);
            }
        } else if (this.layoutType == STYLE_D) {
            if (this.colorMode == COLOR_MODE_DEFAULT) {
                progressLeftViewD.setBackgroundResource(R.drawable.shape_pk_blue);
                progressRightViewD.setBackgroundResource(R.drawable.shape_pk_red);
                midViewD.setBackgroundResource(R.drawable.pk_mid1);
            } else {
                progressLeftViewD.setBackgroundResource(R.drawable.shape_pk_red2);
                progressRightViewD.setBackgroundResource(R.drawable.shape_pk_blue2);
                midViewD.setBackgroundResource(R.drawable.pk_mid2);
            }
        } else if (this.layoutType == STYLE_E) {
            if (this.colorMode == COLOR_MODE_DEFAULT) {
                progressLeftViewE.setBackgroundResource(R.drawable.shape_pk_blue);
                progressRightViewE.setBackgroundResource(R.drawable.shape_pk_red);
                midViewE.setBackgroundResource(R.drawable.pk_mid1);
            } else {
                progressLeftViewE.setBackgroundResource(R.drawable.shape_pk_red2);
                progressRightViewE.setBackgroundResource(R.drawable.shape_pk_blue2);
                midViewE.setBackgroundResource(R.drawable.pk_mid2);
            }
        } else if (this.layoutType == STYLE_F) {
            if (this.colorMode == COLOR_MODE_DEFAULT) {
                progressLeftViewF.setBackgroundResource(R.drawable.shape_pk_blue);
                progressRightViewF.setBackgroundResource(R.drawable.shape_pk_red);
                // These STYLE_F views are optional in the layout and are skipped when missing.
                if (midImageViewF != null) {
                    midImageViewF.setImageResource(R.drawable.pk_mid1_f);
                }
                if (topUserBgView != null) {
                    topUserBgView.setImageResource(R.drawable.pk_progress_bg_1);
                }
                if (topLeftOneBorder != null) {
                    topLeftOneBorder.setImageResource(R.drawable.pk_rank_top3_one_blue);
                }
                if (topLeftTwoBorder != null) {
                    topLeftTwoBorder.setImageResource(R.drawable.pk_rank_top3_two_blue);
                }
                if (topLeftThreeBorder != null) {
                    topLeftThreeBorder.setImageResource(R.drawable.pk_rank_top3_three_blue);
                }
                if (topRightOneBorder != null) {
                    topRightOneBorder.setImageResource(R.drawable.pk_rank_top3_one_red);
                }
                if (topRightTwoBorder != null) {
                    topRightTwoBorder.setImageResource(R.drawable.pk_rank_top3_two_red);
                }
                if (topRightThreeBorder != null) {
                    topRightThreeBorder.setImageResource(R.drawable.pk_rank_top3_three_red);
                }
            } else {
                progressLeftViewF.setBackgroundResource(R.drawable.shape_pk_red2);
                progressRightViewF.setBackgroundResource(R.drawable.shape_pk_blue2);
                if (midImageViewF != null) {
                    midImageViewF.setImageResource(R.drawable.pk_mid2_f);
                }
                if (topUserBgView != null) {
                    topUserBgView.setImageResource(R.drawable.pk_progress_bg_2);
                }
                if (topLeftOneBorder != null) {
                    topLeftOneBorder.setImageResource(R.drawable.pk_rank_top3_one_red);
                }
                if (topLeftTwoBorder != null) {
                    topLeftTwoBorder.setImageResource(R.drawable.pk_rank_top3_two_red);
                }
                if (topLeftThreeBorder != null) {
                    topLeftThreeBorder.setImageResource(R.drawable.pk_rank_top3_three_red);
                }
                if (topRightOneBorder != null) {
                    topRightOneBorder.setImageResource(R.drawable.pk_rank_top3_one_blue);
                }
                if (topRightTwoBorder != null) {
                    topRightTwoBorder.setImageResource(R.drawable.pk_rank_top3_two_blue);
                }
                if (topRightThreeBorder != null) {
                    topRightThreeBorder.setImageResource(R.drawable.pk_rank_top3_three_blue);
                }
            }
        }
    }

    /**
     * STYLE_B and STYLE_C views, bound by initLayout only when that style is inflated.
     */
    private LinearLayout timeLayoutB;
    private TextView timeNameViewB;
    private TextView timeViewB;
    private TextView fqrViewB;
    private TextView fqrValueViewB;
    private TextView jsrViewB;
    private TextView jsrValueViewB;
    private View progressLeftViewB;
    private View progressRightViewB;
    private LinearLayout timeLayoutC;
    private TextView timeNameViewC;
    private TextView timeTextViewC;
    private TextView fqrViewC;
    private TextView fqrValueViewC;
    private TextView jsrViewC;
    private TextView jsrValueViewC;
    private View progressLeftViewC;
    private View progressRightViewC;
    private View midViewC;
    private LinearLayout fqrUserLayoutC;
    private LinearLayout jsrUserLayoutC;
    private AvatarView fqrAvatarViewC;
    private AvatarView jsrAvatarViewC;
    private ImageView statusLeftViewC;
    private ImageView statusRightViewC;

    /**
     * Takes seconds as a string and stores ms, so "60" gives 60000. Null or non-numeric input
     * falls back to 0.
     */
    public void setDoubleTime(String doubleTime) {
        try {
            doubleTimeMs = Long.valueOf(doubleTime) * 1000;
        } catch (Exception e) {
            doubleTimeMs = 0;
        }
    }

    public void setIs3pk(boolean is3pk) {
        this.is3Pk = is3pk;
    }

    /**
     * Only STYLE_E, F and G have a status row whose height can be set. The new height is written
     * into the row's existing layout params.
     */
    public void setStatusHeight(int height) {
        if (layoutType == STYLE_A) {
        } else if (layoutType == STYLE_B) {
        } else if (layoutType == STYLE_C) {
        } else if (layoutType == STYLE_D) {
        } else if (layoutType == STYLE_E) {
            statusLayoutE.getLayoutParams().height = height;
        } else if (layoutType == STYLE_F) {
            statusLayoutF.getLayoutParams().height = height;
        } else if (layoutType == STYLE_G) {
            statusLayoutG.getLayoutParams().height = height;
        }
    }

    /**
     * Level icon names for the two sides. The swap depends only on colorMode, not on is3Pk.
     */
    public void setStatusIcons(String leftLevelIcon, String rightLevelIcon) {
        if (colorMode == COLOR_MODE_DEFAULT) {
            loadLevelIcons(leftLevelIcon, rightLevelIcon);
        } else {
            loadLevelIcons(rightLevelIcon, leftLevelIcon);
        }
    }

    /**
     * Public, but expects names already in screen order. Only STYLE_F shows level icons: each
     * side's icon loads through ApiUrls.imgUrl when a name is given.
     */
    public void loadLevelIcons(String leftLevelIcon, String rightLevelIcon) {
        if (layoutType == STYLE_F) {
            if (pkLevelLeftView != null) {
                // An empty or null name hides that side's level icon.
                if (StringUtil.isEmptyOrNull(leftLevelIcon)) {
                    pkLevelLeftView.setVisibility(INVISIBLE);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), pkLevelLeftView, ApiUrls.imgUrl(leftLevelIcon));
                    pkLevelLeftView.setVisibility(VISIBLE);
                }
            }
            if (pkLevelRightView != null) {
                if (StringUtil.isEmptyOrNull(rightLevelIcon)) {
                    pkLevelRightView.setVisibility(INVISIBLE);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), pkLevelRightView, ApiUrls.imgUrl(rightLevelIcon));
                    pkLevelRightView.setVisibility(VISIBLE);
                }
            }
        }
    }


    /**
     * Countdown behind the time text. Each tick writes the formatted remaining time into the
     * current style's time view, and the finish posts a phase event. Because it reads layoutType
     * on every tick, a timer that keeps running across a style switch writes into the new style's
     * view.
     */
    private class PkCountDownTimer extends CountDownTimer {
        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String time = formatTime(millisUntilFinished);
            if (layoutType == STYLE_A) {
                timeView.setText(time);
                // STYLE_A keeps the double-time text in step, so swapping to the double-time row
                // shows the same time.
                doubleTimeView.setText(time);
            } else if (layoutType == STYLE_B) {
                timeViewB.setText(time);
            } else if (layoutType == STYLE_C) {
                timeTextViewC.setText(time);
            } else if (layoutType == STYLE_D) {
                timeViewD.setText(time);
            } else if (layoutType == STYLE_E) {
                timeViewE.setText(time);
            } else if (layoutType == STYLE_F) {
                timeViewF.setText(time);
            } else if (layoutType == STYLE_G) {
                timeViewG.setText(timeTextPrefix + time);
            }
            // Only the start phase records time left, shows the final-seconds number and may
            // trigger double time.
            if (isStartTime) {
                pkTimeLeftMs = millisUntilFinished;
                showCountDownNumber(millisUntilFinished);
                // Fires once per start phase. With setDoubleTime("60"), the first tick at or below
                // 60000 ms starts the effect, and doubleTimeShown makes later ticks skip it.
                if (millisUntilFinished <= doubleTimeMs && !doubleTimeShown) {
                    //pk双倍时间
                    doubleTimeShown = true;
                    startDoubleTimeAnimation();
                }


            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            // Posting only while countDownActive means a countdown already stopped by
            // setStatusResult or reset sends nothing. Clearing the flag first limits it to one
            // post per countdown. Subscribers read isStartTime and isEndTime to tell which phase
            // ended.
            if (countDownActive) {
                countDownActive = false;
                if (timeDownData == null) {
                    timeDownData = new PkTimeDownData();
                }
                timeDownData.isEndTime = isEndTime;
                timeDownData.isStartTime = isStartTime;
                EventBus.getDefault().post(timeDownData);
            }

        }
    }

    // Shows the last seconds (1-9) of the countdown as a number image
    private void showCountDownNumber(long millisUntilFinished) {
        // Integer division gives whole seconds: 9,999 ms gives 9 and 999 ms gives 0. Only 1 to 9
        // pick a drawable; any other value leaves the number image as it was.
        int seconds = (int) Math.floor(millisUntilFinished / 1000);
        int resId;
        if (seconds == 1) {
            resId = R.drawable.pk_djs_1;
        } else if (seconds == 2) {
            resId = R.drawable.pk_djs_2;
        } else if (seconds == 3) {
            resId = R.drawable.pk_djs_3;
        } else if (seconds == 4) {
            resId = R.drawable.pk_djs_4;
        } else if (seconds == 5) {
            resId = R.drawable.pk_djs_5;
        } else if (seconds == 6) {
            resId = R.drawable.pk_djs_6;
        } else if (seconds == 7) {
            resId = R.drawable.pk_djs_7;
        } else if (seconds == 8) {
            resId = R.drawable.pk_djs_8;
        } else if (seconds == 9) {
            resId = R.drawable.pk_djs_9;
        } else {
            resId = -1;
        }
        // Only STYLE_E has a number view; in other styles the chosen resource is not used.
        if (resId != -1) {
            if (layoutType == STYLE_E) {
                djsNumberView.setImageResource(resId);
                djsNumberView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Formats ms as optional hours, then minutes and seconds, each padded to two digits below 10.
     * 3,725,000 ms gives "01:02:05", 65,000 ms gives "01:05", and 0 or negative input gives
     * "00:00". Hours of 10 or more print as is, so 43,200,000 ms gives "12:00:00".
     */
    private String formatTime(long hms) {
        long hour = hms / (60 * 60 * 1000);
        long minute = (hms % (60 * 60 * 1000)) / (60 * 1000);
        // The remainder chain isolates the ms within the current minute; dividing by 1000.00 and
        // flooring truncates to whole seconds, so 5,999 ms gives 5.
        long second = (long) Math.floor((hms % (60 * 60 * 1000) % (60 * 1000) / 1000.00));
        String hm = "";
        if (hour <= 0) {
            hm = hm + "" + "";
        } else if (hour > 0 && hour < 10) {
            hm = "0" + hour + ":";
        } else {
            hm = hour + ":";
        }
        if (minute <= 0) {
            hm = hm + "00:";
        } else {
            if (minute > 0 && minute < 10) {
                hm = hm + "0" + minute + ":";
            } else {
                hm = hm + minute + ":";
            }
        }

        if (second <= 0) {
            hm = hm + "00";
        } else {
            if (second > 0 && second < 10) {
                hm = hm + "0" + second;
            } else {
                hm = hm + second;
            }
        }

        return hm;
    }


    /**
     * Writes the shown values and splits the bar width in proportion to them. For STYLE_A, C, D, E
     * and F the room is this view's width minus the middle view and 300 px. Each side gets its
     * share plus 150 px, so the two bars together span the view width minus the middle view.
     * Values must parse as numbers.
     */
    private void updateProgressWidths(String leftPercent, String rightPercent, String threePercent) {
        if (layoutType == STYLE_A) {
            fqrValueView.setText(leftPercent);
            jsrValueView.setText(rightPercent);
            float x = Float.valueOf(leftPercent);
            float y = Float.valueOf(rightPercent);
            int supWidth = getWidth() - midView.getWidth() - 300;
            // Example: width 1080 and middle 80 give room 700. Values 30 and 70 give 210 and 490,
            // so the widths are 360 and 640. If both values are zero, the room is split evenly
            // (350 each, so 500 each) instead of dividing by zero.
            int xWidth = (y + x) == 0 ? (supWidth / 2) : (int) (supWidth * (x / (y + x)));
            int yWidth = supWidth - xWidth;
            ViewGroup.LayoutParams p = progressLeftView.getLayoutParams();
            p.width = xWidth + 150;
            progressRightView.getLayoutParams().width = yWidth + 150;
        } else if (layoutType == STYLE_B) {
            fqrValueViewB.setText(leftPercent);
            jsrValueViewB.setText(rightPercent);
            float x = Float.valueOf(leftPercent);
            float y = Float.valueOf(rightPercent);
            // STYLE_B measures its room from the bars' own current widths minus 100 and adds 50
            // back to each, so their total width is kept. Bars of 400 and 400 with values 30 and
            // 70 become 260 and 540.
            int supWidth = progressLeftViewB.getWidth() + progressRightViewB.getWidth() - 100;
            int xWidth = (y + x) == 0 ? (supWidth / 2) : (int) (supWidth * (x / (y + x)));
            int yWidth = supWidth - xWidth;
            ViewGroup.LayoutParams pLeft = progressLeftViewB.getLayoutParams();
            ViewGroup.LayoutParams pRight = progressRightViewB.getLayoutParams();
            pLeft.width = xWidth + 50;
            pRight.width = yWidth + 50;
            progressLeftViewB.setLayoutParams(pLeft);
            progressRightViewB.setLayoutParams(pRight);
        } else if (layoutType == STYLE_C) {
            fqrValueViewC.setText(leftPercent);
            jsrValueViewC.setText(rightPercent);
            float x = Float.valueOf(leftPercent);
            float y = Float.valueOf(rightPercent);
            int supWidth = getWidth() - midViewC.getWidth() - 300;
            int xWidth = (y + x) == 0 ? (supWidth / 2) : (int) (supWidth * (x / (y + x)));
            int yWidth = supWidth - xWidth;
            ViewGroup.LayoutParams p = progressLeftViewC.getLayoutParams();
            p.width = xWidth + 150;
            progressRightViewC.getLayoutParams().width = yWidth + 150;
        } else if (layoutType == STYLE_D) {
            fqrValueViewD.setText(leftPercent);
            jsrValueViewD.setText(rightPercent);
            float x = Float.valueOf(leftPercent);
            float y = Float.valueOf(rightPercent);
            int supWidth = getWidth() - midViewD.getWidth() - 300;
            int xWidth = (y + x) == 0 ? (supWidth / 2) : (int) (supWidth * (x / (y + x)));
            int yWidth = supWidth - xWidth;
            ViewGroup.LayoutParams p = progressLeftViewD.getLayoutParams();
            p.width = xWidth + 150;
            progressRightViewD.getLayoutParams().width = yWidth + 150;
        } else if (layoutType == STYLE_E) {
            fqrValueViewE.setText(leftPercent);
            jsrValueViewE.setText(rightPercent);
            float x = Float.valueOf(leftPercent);
            float y = Float.valueOf(rightPercent);
            int supWidth = getWidth() - midViewE.getWidth() - 300;
            int xWidth = (y + x) == 0 ? (supWidth / 2) : (int) (supWidth * (x / (y + x)));
            int yWidth = supWidth - xWidth;
            ViewGroup.LayoutParams p = progressLeftViewE.getLayoutParams();
            p.width = xWidth + 150;
            progressRightViewE.getLayoutParams().width = yWidth + 150;
        } else if (layoutType == STYLE_F) {
            fqrValueViewF.setText(leftPercent);
            jsrValueViewF.setText(rightPercent);
            float x = Float.valueOf(leftPercent);
            float y = Float.valueOf(rightPercent);
            // The STYLE_F middle image is optional; without it no width is reserved for it.
            int midViewWidth = midImageViewF == null ? 0 : midImageViewF.getWidth();
            int supWidth = getWidth() - midViewWidth - 300;
            int xWidth = (y + x) == 0 ? (supWidth / 2) : (int) (supWidth * (x / (y + x)));
            int yWidth = supWidth - xWidth;
            ViewGroup.LayoutParams p = progressLeftViewF.getLayoutParams();
            p.width = xWidth + 150;
            progressRightViewF.getLayoutParams().width = yWidth + 150;
        } else if (layoutType == STYLE_G) {
            fqrValueViewG.setText(leftPercent);
            jsrValueViewG.setText(rightPercent);
            threeValueViewG.setText(threePercent);
            // STYLE_G parses with Long.valueOf, so its three values must be whole numbers.
            long x = Long.valueOf(leftPercent);
            long y = Long.valueOf(rightPercent);
            long z = Long.valueOf(threePercent);
            long sum = x + y + z;
            // Each bar gets the minimum width plus its share of its own track's spare room. With
            // minw 20, a 300 px left track and values 2, 1, 1 (sum 4), the left bar becomes 280 *
            // 2 / 4 + 20 = 160 px. A zero sum leaves all widths unchanged.
            if (sum > 0) {
                int minw = getResources().getDimensionPixelSize(R.dimen.pk3_progress_min_w);
                int supPw = progressLeftLayoutG.getWidth() - minw;
                int supPy = progressMidLayoutG.getWidth() - minw;
                int supPz = progressRightLayoutG.getWidth() - minw;
                LinearLayout.LayoutParams pX = (LinearLayout.LayoutParams) progressLeftViewG.getLayoutParams();
                pX.width = (int) (supPw * x / sum) + minw;
                progressLeftViewG.setLayoutParams(pX);
                LinearLayout.LayoutParams pY = (LinearLayout.LayoutParams) progressMidViewG.getLayoutParams();
                pY.width = (int) (supPy * y / sum) + minw;
                progressMidViewG.setLayoutParams(pY);
                LinearLayout.LayoutParams pZ = (LinearLayout.LayoutParams) progressRightViewG.getLayoutParams();
                pZ.width = minw + (int) (supPz * z / sum);
                progressRightViewG.setLayoutParams(pZ);
            }
        }
    }

    /**
     * Reads the PKValueView styleable by index: 0 is the style code (default 0, STYLE_A) and 1 is
     * the topY offset in pixels (default noTransY). The TypedArray is recycled once both are read.
     */
    private void readAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PKValueView, defStyleAttr, defStyleRes);
        this.layoutType = array.getInteger(0, 0);
        this.topY = array.getDimensionPixelSize(1, noTransY);
        array.recycle();
    }

    /**
     * Ends the round. The countdown is stopped and countDownActive cleared first, so no finish
     * event follows; the result is then shown in screen order, swapped unless default mode or
     * is3Pk.
     */
    public void setStatusResult(boolean isLeftWin, boolean isRightWin, boolean isMidWin) {
        countDownActive = false;
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        if (colorMode == COLOR_MODE_DEFAULT || is3Pk) {
            showStatusIcons(isLeftWin, isRightWin, isMidWin);
        } else {
            showStatusIcons(isRightWin, isLeftWin, isMidWin);
        }
    }

    /**
     * Enters the start phase with currentTime ms left: sets the phase label, arms double time and
     * restarts the countdown. For STYLE_F and STYLE_G the label goes into timeTextPrefix, and
     * STYLE_F also swaps its time background.
     */
    public void updateTime(long currentTime) {
        pkTimeLeftMs = currentTime;
        if (layoutType == STYLE_A) {
            timeNameView.setText(getResources().getString(R.string.PK_txt_8));
        } else if (layoutType == STYLE_B) {
            timeNameViewB.setText(getResources().getString(R.string.PK_txt_8));
        } else if (layoutType == STYLE_C) {
            timeNameViewC.setText(getResources().getString(R.string.PK_txt_8));
        } else if (layoutType == STYLE_D) {
            timeNameViewD.setText(getResources().getString(R.string.PK_txt_8));
        } else if (layoutType == STYLE_E) {
            timeNameViewE.setText(getResources().getString(R.string.PK_txt_8));
        } else if (layoutType == STYLE_F) {
            timeLayoutF.setBackgroundResource(R.drawable.pk_time_ing_bg);
            timeTextPrefix = getResources().getString(R.string.PK_txt_8);
        } else if (layoutType == STYLE_G) {
            timeTextPrefix = getResources().getString(R.string.PK_txt_8);
        }
        isStartTime = true;
        isEndTime = false;
        // Re-arming here lets the double-time effect fire again in each new start phase.
        doubleTimeShown = false;
        updateTimeText(currentTime);
    }

    /**
     * Enters the end phase. It sets the end label, hides STYLE_E's final-seconds number and
     * STYLE_A's double-time row, and restarts the countdown with currentTime ms. Ticks in this
     * phase only update the text.
     */
    public void updateEndTime(long currentTime) {
        if (layoutType == STYLE_A) {
            timeNameView.setText(getResources().getString(R.string.PK_txt_9));
        } else if (layoutType == STYLE_B) {
            timeNameViewB.setText(getResources().getString(R.string.PK_txt_9));
        } else if (layoutType == STYLE_C) {
            timeNameViewC.setText(getResources().getString(R.string.PK_txt_9));
        } else if (layoutType == STYLE_D) {
            timeNameViewD.setText(getResources().getString(R.string.PK_txt_9));
        } else if (layoutType == STYLE_E) {
            timeNameViewE.setText(getResources().getString(R.string.PK_txt_9));
            djsNumberView.setImageBitmap(null);
            djsNumberView.setVisibility(View.INVISIBLE);
        } else if (layoutType == STYLE_F) {
            timeLayoutF.setBackgroundResource(R.drawable.pk_time_cf_bg);
            timeTextPrefix = getResources().getString(R.string.PK_txt_9);
        } else if (layoutType == STYLE_G) {
            timeTextPrefix = getResources().getString(R.string.PK_txt_9);
        }
        isStartTime = false;
        isEndTime = true;
        hideDoubleTime();
        updateTimeText(currentTime);
    }

    /**
     * Only STYLE_A has a double-time row; this brings back the normal time row and stops the SVGA.
     */
    private void hideDoubleTime() {
        if (layoutType == STYLE_A) {
            doubleTimeLayout.setVisibility(View.INVISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            stopDoubleSvga();
        }
    }

    /**
     * STYLE_A swaps the normal time row for the double-time row and plays the SVGA. STYLE_F
     * changes its label and time background instead, and the other styles change nothing.
     */
    private void startDoubleTimeAnimation() {
        if (layoutType == STYLE_A) {
            doubleTimeLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.INVISIBLE);
            playDoubleSvga();
        } else if (layoutType == STYLE_B) {
        } else if (layoutType == STYLE_C) {
        } else if (layoutType == STYLE_D) {
        } else if (layoutType == STYLE_E) {
        } else if (layoutType == STYLE_F) {
            timeTextPrefix = getResources().getString(R.string.PK_txt_13);
            timeLayoutF.setBackgroundResource(R.drawable.pk_time_bj_bg);
        }

    }

    /**
     * Passing true also clears the frame currently shown.
     */
    private void stopDoubleSvga() {
        doubleSvgaView.stopAnimation(true);
    }

    /**
     * Reuses one parser but parses the bundled pk_double.svga again each time the effect starts;
     * playback begins in the completion callback.
     */
    private void playDoubleSvga() {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.parse("pkdouble/pk_double.svga", getSvgaParseCompletion());
    }

    /**
     * One shared callback. On success it plays the animation once and keeps the last frame after
     * stopping (setClearsAfterStop(false)); a parse error leaves the view empty.
     */
    private SVGAParser.ParseCompletion getSvgaParseCompletion() {
        if (svgaParseCallback == null) {
            svgaParseCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    doubleSvgaView.setImageDrawable(drawable);
                    doubleSvgaView.setLoops(1);
                    doubleSvgaView.setClearsAfterStop(false);
                    doubleSvgaView.startAnimation();
                    doubleSvgaView.setCallback(getSvgaCallback());
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaParseCallback;
    }

    private SVGACallback getSvgaCallback() {
        if (svgaCallback == null) {
            svgaCallback = new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            };
        }
        return svgaCallback;
    }


    /**
     * Shows the starting time at once instead of waiting for the first tick. It then replaces any
     * running countdown with a new one that ticks every 1000 ms over currentTime ms, and marks it
     * active so that its finish is reported.
     */
    private void updateTimeText(long currentTime) {

        if (layoutType == STYLE_A) {
            timeView.setText(formatTime(currentTime));
        } else if (layoutType == STYLE_B) {
            timeViewB.setText(formatTime(currentTime));
        } else if (layoutType == STYLE_C) {
            timeTextViewC.setText(formatTime(currentTime));
        } else if (layoutType == STYLE_D) {
            timeViewD.setText(formatTime(currentTime));
        } else if (layoutType == STYLE_E) {
            timeViewE.setText(formatTime(currentTime));
        } else if (layoutType == STYLE_F) {
            timeViewF.setText(formatTime(currentTime));
        } else if (layoutType == STYLE_G) {
            // The first STYLE_G text uses the phase label in timeTextPrefix, as later ticks do.
            timeViewG.setText(timeTextPrefix + formatTime(currentTime));
        }
        // The old timer is stopped before the new one starts, so it no longer writes the time
        // text.
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        countDownTimer = new PkCountDownTimer(currentTime, 1000);
        countDownTimer.start();
        countDownActive = true;
    }


    /**
     * Prepares a new round with labels in screen order. It starts the icon decode, zeroes the
     * bars, clears top users, hides result icons, loads avatars where the style has them and makes
     * the whole view visible. STYLE_G gets only the decode and the visibility change.
     */
    private void applyInitialValues(String leftPercent, String rightPercent) {
        loadBitmaps();
        if (layoutType == STYLE_A) {
            fqrView.setText(leftPercent);
            jsrView.setText(rightPercent);
            // setProgress and setTopUsers apply their own side swap again; with all-zero and null
            // inputs the swap changes nothing.
            setProgress("0", "0", "0");
            setTopUsers(null, null, null);
            statusView.setVisibility(View.INVISIBLE);
        } else if (layoutType == STYLE_B) {
            fqrViewB.setText(leftPercent);
            jsrViewB.setText(rightPercent);
            setProgress("0", "0", "0");
            setTopUsers(null, null, null);
            // Decoded on the calling thread, unlike the icons; reset recycles it.
            bgBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.pk_n_bg);
            statusViewB.setVisibility(View.INVISIBLE);
            backgroundViewB.setImageBitmap(bgBitmap);
        } else if (layoutType == STYLE_C) {
            fqrViewC.setText(leftPercent);
            jsrViewC.setText(rightPercent);
            setProgress("0", "0", "0");
            setTopUsers(null, null, null);
            statusLeftViewC.setVisibility(View.INVISIBLE);
            statusRightViewC.setVisibility(View.INVISIBLE);
            // Avatars come from leftUserId and rightUserId, so setUserIds must run before this;
            // every call reuses the same cached timestamp.
            fqrAvatarViewC.setAvatarUrl(ApiUrls.avatarUrlByNumber(leftUserId, getOrCreateTimestamp()));
            jsrAvatarViewC.setAvatarUrl(ApiUrls.avatarUrlByNumber(rightUserId, getOrCreateTimestamp()));
        } else if (layoutType == STYLE_D) {
            fqrViewD.setText(leftPercent);
            jsrViewD.setText(rightPercent);
            setProgress("0", "0", "0");
            setTopUsers(null, null, null);
            statusViewD.setVisibility(View.INVISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), remoteAvatarViewD, ApiUrls.avatarUrlByNumber(rightUserId, getOrCreateTimestamp()));
        } else if (layoutType == STYLE_E) {
            fqrViewE.setText(leftPercent);
            jsrViewE.setText(rightPercent);
            setProgress("0", "0", "0");
            setTopUsers(null, null, null);
            statusLeftViewE.setVisibility(View.INVISIBLE);
            statusRightViewE.setVisibility(View.INVISIBLE);
        } else if (layoutType == STYLE_F) {
            // The STYLE_F labels are optional in its layout.
            if (fqrViewF != null) {
                fqrViewF.setText(leftPercent);
            }
            if (jsrViewF != null) {
                jsrViewF.setText(rightPercent);
            }
            setProgress("0", "0", "0");
            setTopUsers(null, null, null);
            statusLeftViewF.setVisibility(View.INVISIBLE);
            statusRightViewF.setVisibility(View.INVISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Shows result icons in screen order. It first waits for the icon decode so the win, lose and
     * draw bitmaps are assigned, then cancels any previous pulse before starting a new one.
     */
    private void showStatusIcons(boolean isLeftWin, boolean isRightWin, boolean isMidWin) {
        awaitBitmaps();
        if (statusAnimatorSet != null) {
            statusAnimatorSet.cancel();
        }
        if (statusScaleXAnimator != null) {
            statusScaleXAnimator.cancel();
        }
        if (statusScaleYAnimator != null) {
            statusScaleYAnimator.cancel();
        }
        // Single-icon styles (A, B, D) show the left side's result: a left win shows win and
        // pulses, a right win shows lose, and anything else shows draw.
        if (layoutType == STYLE_A) {
            if (isLeftWin) {
                statusView.setImageBitmap(winBitmap);
                // Pulse: both scale axes go 0.7, then 1.2, then 0.7 over 950 ms and repeat until
                // reset or the next result cancels them.
                statusAnimatorSet = new AnimatorSet();
                // 放大缩小
                statusScaleXAnimator = ObjectAnimator.ofFloat(statusView, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环
                statusScaleYAnimator = ObjectAnimator.ofFloat(statusView, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环

                statusAnimatorSet.playTogether(statusScaleXAnimator, statusScaleYAnimator);
                statusAnimatorSet.start();
            } else if (isRightWin) {
                statusView.setImageBitmap(loseBitmap);
            } else {
                statusView.setImageBitmap(drawBitmap);
            }
            statusView.setVisibility(View.VISIBLE);
        } else if (layoutType == STYLE_B) {
            if (isLeftWin) {
                statusViewB.setImageBitmap(winBitmap);
                statusAnimatorSet = new AnimatorSet();
                // 放大缩小
                statusScaleXAnimator = ObjectAnimator.ofFloat(statusViewB, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环
                statusScaleYAnimator = ObjectAnimator.ofFloat(statusViewB, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环

                statusAnimatorSet.playTogether(statusScaleXAnimator, statusScaleYAnimator);
                statusAnimatorSet.start();
            } else if (isRightWin) {
                statusViewB.setImageBitmap(loseBitmap);
            } else {
                statusViewB.setImageBitmap(drawBitmap);
            }
            statusViewB.setVisibility(View.VISIBLE);
        } else if (layoutType == STYLE_C) {
            if (isLeftWin) {
                statusLeftViewC.setImageBitmap(winBitmap);
                statusAnimatorSet = new AnimatorSet();
                // 放大缩小
                statusScaleXAnimator = ObjectAnimator.ofFloat(statusLeftViewC, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环
                statusScaleYAnimator = ObjectAnimator.ofFloat(statusLeftViewC, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环

                statusAnimatorSet.playTogether(statusScaleXAnimator, statusScaleYAnimator);
                statusAnimatorSet.start();
                // Two-icon styles give the right side the opposite icon. In STYLE_C both icons are
                // made visible after the branch.
                statusRightViewC.setImageBitmap(loseBitmap);
            } else if (isRightWin) {
                statusLeftViewC.setImageBitmap(loseBitmap);
                statusRightViewC.setImageBitmap(winBitmap);
            } else {
                statusLeftViewC.setImageBitmap(drawBitmap);
                statusRightViewC.setImageBitmap(drawBitmap);
            }
            statusLeftViewC.setVisibility(View.VISIBLE);
            statusRightViewC.setVisibility(View.VISIBLE);
        } else if (layoutType == STYLE_D) {
            if (isLeftWin) {
                statusViewD.setImageBitmap(winBitmap);
                statusAnimatorSet = new AnimatorSet();
                // 放大缩小
                statusScaleXAnimator = ObjectAnimator.ofFloat(statusViewD, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环
                statusScaleYAnimator = ObjectAnimator.ofFloat(statusViewD, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环

                statusAnimatorSet.playTogether(statusScaleXAnimator, statusScaleYAnimator);
                statusAnimatorSet.start();
            } else if (isRightWin) {
                statusViewD.setImageBitmap(loseBitmap);
            } else {
                statusViewD.setImageBitmap(drawBitmap);
            }
            statusViewD.setVisibility(View.VISIBLE);
        } else if (layoutType == STYLE_E) {
            if (isLeftWin) {
                statusLeftViewE.setImageBitmap(winBitmap);
                statusAnimatorSet = new AnimatorSet();
                // 放大缩小
                statusScaleXAnimator = ObjectAnimator.ofFloat(statusLeftViewE, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环
                statusScaleYAnimator = ObjectAnimator.ofFloat(statusLeftViewE, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环

                statusAnimatorSet.playTogether(statusScaleXAnimator, statusScaleYAnimator);
                statusAnimatorSet.start();
                statusRightViewE.setImageBitmap(loseBitmap);
                statusLeftViewE.setVisibility(View.VISIBLE);
                statusRightViewE.setVisibility(View.VISIBLE);
            } else if (isRightWin) {
                statusLeftViewE.setImageBitmap(loseBitmap);
                statusRightViewE.setImageBitmap(winBitmap);
                statusLeftViewE.setVisibility(View.VISIBLE);
                statusRightViewE.setVisibility(View.VISIBLE);
            }
        } else if (layoutType == STYLE_F) {
            if (isLeftWin) {
                statusLeftViewF.setImageBitmap(winBitmap);
                statusAnimatorSet = new AnimatorSet();
                // 放大缩小
                statusScaleXAnimator = ObjectAnimator.ofFloat(statusLeftViewF, "scaleX", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleXAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环
                statusScaleYAnimator = ObjectAnimator.ofFloat(statusLeftViewF, "scaleY", 0.7f, 1.2f, 0.7f).setDuration(950);
                statusScaleYAnimator.setRepeatMode(ValueAnimator.RESTART);  //循环模式, 设置为重新 或者是 从反向
                statusScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);// -1 表示无限循环

                statusAnimatorSet.playTogether(statusScaleXAnimator, statusScaleYAnimator);
                statusAnimatorSet.start();
                statusRightViewF.setImageBitmap(loseBitmap);
                statusLeftViewF.setVisibility(View.VISIBLE);
                statusRightViewF.setVisibility(View.VISIBLE);
            } else if (isRightWin) {
                statusLeftViewF.setImageBitmap(loseBitmap);
                statusRightViewF.setImageBitmap(winBitmap);
                statusLeftViewF.setVisibility(View.VISIBLE);
                statusRightViewF.setVisibility(View.VISIBLE);
            } else {
                statusLeftViewF.setImageBitmap(drawBitmap);
                statusRightViewF.setImageBitmap(drawBitmap);
                statusLeftViewF.setVisibility(View.VISIBLE);
                statusRightViewF.setVisibility(View.VISIBLE);
            }
        } else if (layoutType == STYLE_G) {
            // Three-way result: the middle icon follows isRightWin and the right icon follows
            // isMidWin. This matches updateProgressWidths, where the middle bar takes the second
            // value and the right bar the third. With any winner every other side shows lose,
            // several winners can show win together, and no winner shows draw on all three. No
            // pulse is used.
            if (isLeftWin || isRightWin || isMidWin) {
                statusLeftViewG.setVisibility(View.VISIBLE);
                statusMidViewG.setVisibility(View.VISIBLE);
                statusRightViewG.setVisibility(View.VISIBLE);
                if (isLeftWin) {
                    statusLeftViewG.setImageBitmap(winBitmap);
                } else {
                    statusLeftViewG.setImageBitmap(loseBitmap);
                }
                if (isRightWin) {
                    statusMidViewG.setImageBitmap(winBitmap);
                } else {
                    statusMidViewG.setImageBitmap(loseBitmap);
                }
                if (isMidWin) {
                    statusRightViewG.setImageBitmap(winBitmap);
                } else {
                    statusRightViewG.setImageBitmap(loseBitmap);
                }
            } else {
                statusLeftViewG.setImageBitmap(drawBitmap);
                statusMidViewG.setImageBitmap(drawBitmap);
                statusRightViewG.setImageBitmap(drawBitmap);
                statusLeftViewG.setVisibility(View.VISIBLE);
                statusMidViewG.setVisibility(View.VISIBLE);
                statusRightViewG.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops every cover and time-row animation and frees the STYLE_F cover bitmaps. reset calls
     * it, and so does the cover listener when the set ends or is cancelled.
     */
    private void clearAnimations() {
        if (layoutType == STYLE_F) {
            // Images are cleared before the recycling below, so no view draws a recycled bitmap.
            coverLeftViewF.setImageBitmap(null);
            coverRightViewF.setImageBitmap(null);
        }
        if (layoutType == STYLE_G) {
            coverLeftViewG.setImageBitmap(null);
            coverRightViewG.setImageBitmap(null);
        }
        if (coverAnimatorSet != null) {
            // Listeners are removed before cancel because the listener itself calls
            // clearAnimations on cancel; keeping it would re-enter this method.
            coverAnimatorSet.removeAllListeners();
            coverAnimatorSet.cancel();
        }
        if (coverLeftAnimator != null) {
            coverLeftAnimator.cancel();
        }
        if (coverRightAnimator != null) {
            coverRightAnimator.cancel();
        }
        if (levelScaleXAnimator != null) {
            levelScaleXAnimator.cancel();
        }
        if (levelScaleYAnimator != null) {
            levelScaleYAnimator.cancel();
        }
        if (coverLeftYAnimator != null) {
            coverLeftYAnimator.cancel();
        }

        // After this, startCoverAnimation does nothing until loadBitmaps decodes new covers.
        if (coverLeftBitmap != null) {
            coverLeftBitmap.recycle();
            coverLeftBitmap = null;
        }
        if (coverRightBitmap != null) {
            coverRightBitmap.recycle();
            coverRightBitmap = null;
        }
    }

    private ObjectAnimator coverLeftYAnimator;

    /**
     * STYLE_F intro: the two cover images slide in from the sides while the time row scales and
     * drops into place, all over coverDurationMs. It runs only when both cover bitmaps exist and
     * are not recycled.
     */
    private void startCoverAnimation() {
        if (layoutType == STYLE_F) {
            if (coverLeftBitmap != null
                    && !coverLeftBitmap.isRecycled()
                    && coverRightBitmap != null
                    && !coverRightBitmap.isRecycled()) {
                coverLeftViewF.setImageBitmap(coverLeftBitmap);
                coverLeftViewF.setVisibility(View.VISIBLE);
                coverRightViewF.setImageBitmap(coverRightBitmap);
                coverRightViewF.setVisibility(View.VISIBLE);
                if (coverAnimatorSet != null) {
                    coverAnimatorSet.cancel();
                }
                if (coverLeftAnimator != null) {
                    coverLeftAnimator.cancel();
                }
                if (coverRightAnimator != null) {
                    coverRightAnimator.cancel();
                }
                if (coverLeftYAnimator != null) {
                    coverLeftYAnimator.cancel();
                }

                if (levelScaleXAnimator != null) {
                    levelScaleXAnimator.cancel();
                }
                if (levelScaleYAnimator != null) {
                    levelScaleYAnimator.cancel();
                }
                // Keyframes are evenly spaced, so 7 values over 1500 ms means 250 ms per step. A
                // 1080 px view gives moveRange 540, and the left cover goes -540, 0, -108, 0, -54,
                // 0, -540: it slides in, settles with two smaller bounces and slides back out. The
                // right cover mirrors it.
                int width = getWidth();
                int moveRange = width / 2;
                coverAnimatorSet = new AnimatorSet();
                coverLeftAnimator = ObjectAnimator.ofFloat(coverLeftViewF, "translationX", -moveRange, 0, -moveRange * 0.2f, 0, -moveRange * 0.1f, 0, -moveRange).setDuration(coverDurationMs);
                coverRightAnimator = ObjectAnimator.ofFloat(coverRightViewF, "translationX", moveRange, 0, moveRange * 0.2f, 0, moveRange * 0.1f, 0, moveRange).setDuration(coverDurationMs);
                // The time row scales from 1.3 to 1.5 to 1.0, 750 ms per step.
                levelScaleXAnimator = ObjectAnimator.ofFloat(timeLayoutF, "scaleX", 1.3f, 1.5f, 1.0f).setDuration(coverDurationMs);
                levelScaleYAnimator = ObjectAnimator.ofFloat(timeLayoutF, "scaleY", 1.3f, 1.5f, 1.0f).setDuration(coverDurationMs);
                // The time row starts half the base height up and holds there for 500 ms before
                // settling. A 100 px base gives -50, -50, -50, -10, -5, -2.5, 0.
                int baseH = baseViewF.getHeight() / 2;
                coverLeftYAnimator = ObjectAnimator.ofFloat(timeLayoutF, "translationY", -baseH, -baseH, -baseH, -baseH * 0.2f, -baseH * 0.1f, -baseH * 0.05f, 0).setDuration(coverDurationMs);

                coverAnimatorSet.playTogether(coverLeftAnimator, coverRightAnimator, levelScaleXAnimator, levelScaleYAnimator, coverLeftYAnimator);
                // When the set ends or is cancelled, the shared listener runs clearAnimations,
                // which clears the cover images and recycles their bitmaps.
                coverAnimatorSet.addListener(getCoverAnimatorListener());
                coverAnimatorSet.start();
            }
        }
    }

    /**
     * Created once and reused for every cover set. End and cancel both run clearAnimations, so the
     * cover images are cleared however the animation stops.
     */
    private Animator.AnimatorListener getCoverAnimatorListener() {
        if (coverAnimatorListener == null) {
            coverAnimatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearAnimations();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clearAnimations();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return coverAnimatorListener;
    }

}
