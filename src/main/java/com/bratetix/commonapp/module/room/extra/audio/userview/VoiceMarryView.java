/*
 * Renders a voice-room matchmaking game of eight guest seats, logical indexes 0 to 7, and a host
 * seat at 8, through prepare, select, public, wedding and end states. A caller sets the state,
 * then calls applyState, and pushes occupants, seat statuses, scores and pair results through
 * public methods; setMicUsers and setMicStatuses compare against stored maps to decide which seats
 * to redraw. Clicks and mic or mute changes go out through one VoiceMarryListener. Views are
 * inflated on first need, decoded bitmaps are cached in fields and recycled by reset, and
 * createHolder builds a preview copy that skips most drawing and mutes room audio itself.
 */
package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.audio.userview.control.VoiceMarryStatus;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AnimationImageView;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class VoiceMarryView extends RelativeLayout implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Values held by state. applyState has a branch for each of them except STATE_END, so in the
     * end state it only reports its status. canShowWaiting is true for prepare and end, and
     * isPublicState is true for public and wedding.
     */
    private static final int STATE_PREPARE = 0;
    private static final int STATE_SELECT = 1;
    private static final int STATE_PUBLIC = 2;
    private static final int STATE_WEDDING = 3;
    private static final int STATE_END = 4;

    private VoiceMarryListener listener;
    /**
     * Nothing in this class assigns it. The three attribute constructors therefore always hide the
     * view and skip inflation, and the visibility check at the end of inflateViews never runs.
     * Views are built later by ensureInflated.
     */
    private boolean deferInflate = true;

    /**
     * Last applied status string per seat index, read through the MicStatusInfo helpers.
     * setMicStatuses compares each new string against this map so it acts only on changes, and
     * onSeatClick reads the lock and mute flags from it.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Cleared when the local user's own seat gets a mute status, and set again on any other new
     * status for that seat. Clearing it through setCanMic also clears voicing.
     */
    private boolean canMic = true;
    private boolean voicing = false;
    /**
     * Set by startPrepare and cleared by reset. In the prepare state, applyState calls
     * startPrepare while this is false and showPrepareState once it is true. setValues ignores
     * scores until it is true.
     */
    private boolean prepared = false;
    /**
     * onMic tells whether the local user sits on a guest seat or is the host. wasOnMic holds the
     * value last reported, so setMicUsers and setZhuChi call onMicStateChanged, or mute audio,
     * only when the value actually changes.
     */
    private boolean onMic = false;
    private boolean wasOnMic = false;
    /**
     * Logical seat where setMicUsers last found the local user. It is written only when the user
     * is found, so after leaving a seat it keeps the old index. showChoose reads it only while
     * onMic is true.
     */
    private int selfIndex;
    /**
     * Occupant per logical seat index 0 to 8, with a null value for an empty seat. setMicUsers
     * writes keys 0 to 8, and createHolder hands this same map object to the holder.
     */
    private HashMap<Integer, MicStatusInfo.User> micUsers;
    private Bitmap seatEmptyBitmap;
    private Bitmap seatBorEmptyBitmap;
    private Bitmap seatBtmEmptyBitmap;
    private View rootView;
    /**
     * Host's user id, null when there is no host. hasZhuChi tests it, and comparing it with the
     * cached local id decides whether the local user is the host.
     */
    private String zhuchiUserId;
    private String zhuchiUserNumber;
    /**
     * Whether the local user runs the game as host. It chooses between the host buttons (start,
     * public, wedding, again) and the guest buttons (join, bye).
     */
    private boolean anchor = false;
    /**
     * User ids that get an MVP badge. showSeatUser checks each new occupant against this list.
     */
    private ArrayList<String> mvpUserIds;
    private Bitmap boySeatBorBitmap;
    private Bitmap boySeatBtmBitmap;
    private Bitmap girlSeatBorBitmap;
    private Bitmap girlSeatBtmBitmap;
    private Bitmap lockLeftBitmap;
    private Bitmap mvpBitmap;
    /**
     * Score text per seat, applied by setValues. A seat with no entry shows "0".
     */
    private HashMap<Integer, String> teamValues;
    private int state = 0;
    /**
     * Queue of pairs for the public animation. playNextLover always animates the head, and the
     * animator listener removes the head when a cycle ends. The list therefore shrinks by one
     * every 2000 ms until it is empty.
     */
    private ArrayList<MarryLoveResultInfo.LoverInfo> loverList;
    /**
     * Per-seat flags from setChooserStatus; position i is logical seat i.
     */
    private ArrayList<Boolean> chooserStatuses;
    private Bitmap heartBitmap;
    private Bitmap loveTaBitmap;
    private Bitmap chooseBoyBitmap;
    private Bitmap chooseGirlBitmap;
    private Bitmap midBgBitmap;
    /**
     * Zero means unset. initStartTime fills it with the current time once, and startPrepare zeroes
     * it. It is passed as the second argument of ApiUrls.avatarUrl, so all pair avatars of one
     * round use the same value.
     */
    private long startTime;
    /**
     * Keyframes for the pulse of the large pair layout. ObjectAnimator spaces values evenly across
     * the animation fraction. Over the 2000 ms set, the six scale values make five equal steps,
     * 0.9 to 1 and back. The five alpha values make four steps: fade in, dip to 0.7, back to 1,
     * fade out. Each pulse ends at alpha 0, which the wedding parse callback undoes.
     */
    private float[] scaleValues = {0.9f, 1f, 0.9f, 1f, 0.9f, 1f};
    private float[] alphaValues = {0f, 1f, 0.7f, 1f, 0f};
    private Bitmap sweetBitmap;
    /**
     * True only for a holder built with init false. Most draw methods return early on it, and it
     * switches mic handling from listener callbacks to muting the room audio directly.
     * inflateViews sets it back to false.
     */
    private boolean isPreview;
    /**
     * Per-seat flags that make startVoiceWave and stopVoiceWave idempotent. A second start does
     * not restart the frame animation, and a stop on an idle seat does nothing.
     */
    private boolean zhuchiAnimating = false;
    private boolean micUser1Animating = false;
    private boolean micUser2Animating = false;
    private boolean micUser3Animating = false;
    private boolean micUser4Animating = false;
    private boolean micUser5Animating = false;
    private boolean micUser6Animating = false;
    private boolean micUser7Animating = false;
    private boolean micUser8Animating = false;
    /**
     * Frame animations fetched from each wave view the first time that seat starts waving, then
     * reused on later starts.
     */
    private AnimationDrawable zhuchiAnimDrawable;
    private AnimationDrawable micUser1AnimDrawable;
    private AnimationDrawable micUser2AnimDrawable;
    private AnimationDrawable micUser3AnimDrawable;
    private AnimationDrawable micUser4AnimDrawable;
    private AnimationDrawable micUser5AnimDrawable;
    private AnimationDrawable micUser6AnimDrawable;
    private AnimationDrawable micUser7AnimDrawable;
    private AnimationDrawable micUser8AnimDrawable;
    /**
     * Wedding animation entity, kept so that reset or the finish callback can release it.
     */
    private SVGAVideoEntity svgaVideoEntity;

    /**
     * Source of the layout changes that lead to onLayoutReady; setTopView resizes it.
     */
    private View baseView;
    private ConstraintLayout zhuchiLayout;
    private AnimationImageView zhuchiWave;
    private XfermodeImageView zhuchiAvatar;
    private ImageView zhuchiBor;
    private TextView zhuchiName;
    private TextView zhuchiValue;
    private LinearLayout zhuchiValueLayout;
    private SVGAImageView zhuchiSvga;
    private LottieAnimationView zhuchiLottie;

    private SVGAImageView weddingSvga;

    private RelativeLayout progressLayout;
    private RelativeLayout usersLayout;
    private ImageView progressBg;
    private TextView teamPkRuleText;
    private TextView pkTitleText;
    /**
     * View groups numbered 1 to 8 follow layout ids, not logical seat indexes. Indexes 0 and 1
     * draw into groups 1 and 2, indexes 2 and 3 into groups 5 and 6, indexes 4 and 5 into groups 3
     * and 4, and indexes 6 and 7 into groups 7 and 8. This seat mapping is used by the avatar,
     * border, badge, wave, choose and SVGA switches and by the seat and choose clicks. Score texts
     * and Lottie instead use group i+1 for index i.
     */
    private View user1Layout;
    private XfermodeImageView micUser1Avatar;
    private ImageView micUser1Bor;
    private ImageView micUser1Btm;
    private AnimationImageView micUser1Wave;
    private ImageView micUser1SelfLove;
    private ImageView micUser1Choose;
    private TextView micUser1Select;
    private ImageView micUser1Mvp;
    private TextView micUser1Name;
    private TextView micUser1Value;
    private LinearLayout micUser1ValueLayout;
    private SVGAImageView svgaUser1;
    private LottieAnimationView lottieUser1;

    private View user2Layout;
    private XfermodeImageView micUser2Avatar;
    private ImageView micUser2Bor;
    private ImageView micUser2Btm;
    private AnimationImageView micUser2Wave;
    private ImageView micUser2SelfLove;
    private ImageView micUser2Choose;
    private TextView micUser2Select;
    private ImageView micUser2Mvp;
    private TextView micUser2Name;
    private TextView micUser2Value;
    private LinearLayout micUser2ValueLayout;
    private SVGAImageView svgaUser2;
    private LottieAnimationView lottieUser2;

    private View user3Layout;
    private XfermodeImageView micUser3Avatar;
    private ImageView micUser3Bor;
    private ImageView micUser3Btm;
    private AnimationImageView micUser3Wave;
    private ImageView micUser3SelfLove;
    private ImageView micUser3Choose;
    private TextView micUser3Select;
    private ImageView micUser3Mvp;
    private TextView micUser3Name;
    private TextView micUser3Value;
    private LinearLayout micUser3ValueLayout;
    private SVGAImageView svgaUser3;
    private LottieAnimationView lottieUser3;

    private View user4Layout;
    private XfermodeImageView micUser4Avatar;
    private ImageView micUser4Bor;
    private ImageView micUser4Btm;
    private AnimationImageView micUser4Wave;
    private ImageView micUser4SelfLove;
    private ImageView micUser4Choose;
    private TextView micUser4Select;
    private ImageView micUser4Mvp;
    private TextView micUser4Name;
    private TextView micUser4Value;
    private LinearLayout micUser4ValueLayout;
    private SVGAImageView svgaUser4;
    private LottieAnimationView lottieUser4;

    private View user5Layout;
    private XfermodeImageView micUser5Avatar;
    private ImageView micUser5Bor;
    private ImageView micUser5Btm;
    private AnimationImageView micUser5Wave;
    private ImageView micUser5SelfLove;
    private ImageView micUser5Choose;
    private TextView micUser5Select;
    private ImageView micUser5Mvp;
    private TextView micUser5Name;
    private TextView micUser5Value;
    private LinearLayout micUser5ValueLayout;
    private SVGAImageView svgaUser5;
    private LottieAnimationView lottieUser5;

    private View user6Layout;
    private XfermodeImageView micUser6Avatar;
    private ImageView micUser6Bor;
    private ImageView micUser6Btm;
    private AnimationImageView micUser6Wave;
    private ImageView micUser6SelfLove;
    private ImageView micUser6Choose;
    private TextView micUser6Select;
    private ImageView micUser6Mvp;
    private TextView micUser6Name;
    private TextView micUser6Value;
    private LinearLayout micUser6ValueLayout;
    private SVGAImageView svgaUser6;
    private LottieAnimationView lottieUser6;

    private View user7Layout;
    private XfermodeImageView micUser7Avatar;
    private ImageView micUser7Bor;
    private ImageView micUser7Btm;
    private AnimationImageView micUser7Wave;
    private TextView micUser7Select;
    private ImageView micUser7SelfLove;
    private ImageView micUser7Choose;
    private ImageView micUser7Mvp;
    private TextView micUser7Name;
    private TextView micUser7Value;
    private LinearLayout micUser7ValueLayout;
    private SVGAImageView svgaUser7;
    private LottieAnimationView lottieUser7;

    private View user8Layout;
    private XfermodeImageView micUser8Avatar;
    private ImageView micUser8Bor;
    private ImageView micUser8Btm;
    private AnimationImageView micUser8Wave;
    private ImageView micUser8SelfLove;
    private ImageView micUser8Choose;
    private TextView micUser8Select;
    private ImageView micUser8Mvp;
    private TextView micUser8Name;
    private TextView micUser8Value;
    private LinearLayout micUser8ValueLayout;
    private SVGAImageView svgaUser8;
    private LottieAnimationView lottieUser8;

    /**
     * Host buttons (start, public, wedding, again) and guest buttons (join, bye).
     * refreshAnchorButtons and refreshGameButtons decide which are visible.
     */
    private ImageView joinGameButton;
    private ImageView byeGameButton;
    private ImageView publicButton;
    private ImageView againGameButton;
    private ImageView startGameButton;
    private ImageView startWeddingButton;

    /**
     * Avatars of the pair shown in the large pair layout during the public pulse and the wedding.
     */
    private ImageView avatarViewA;
    private ImageView avatarViewB;
    private RelativeLayout controlLayout;

    /**
     * Panels for up to four pairs. showLoverResult shows one panel per pair, and setTeamValue
     * fills their scores.
     */
    private RelativeLayout cp1ValueLayout;
    private ImageView cp1Sweet;
    private TextView cp1Value;
    private RelativeLayout cp2ValueLayout;
    private ImageView cp2Sweet;
    private TextView cp2Value;
    private RelativeLayout cp3ValueLayout;
    private ImageView cp3Sweet;
    private TextView cp3Value;
    private RelativeLayout cp4ValueLayout;
    private ImageView cp4Sweet;
    private TextView cp4Value;
    private RelativeLayout loverLargeLayout;
    private ImageView pubHeartView;

    /**
     * Created on first use and shared by the emoji decoding and the wedding decoding.
     */
    private SVGAParser svgaParser;
    /**
     * Current pulse animation and its three parts. playNextLover replaces them on each cycle, and
     * stopLoverAnimation cancels them.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private SVGACallback weddingCallback;
    private Animator.AnimatorListener animatorListener;
    /**
     * Parse callbacks built lazily, one per seat, each bound to its own SVGA view. The number in
     * each name is the view group, not the logical index.
     */
    private SVGAParser.ParseCompletion svgaUser1ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser2ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser5ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser6ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser3ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser4ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser7ParseCompletion;
    private SVGAParser.ParseCompletion svgaUser8ParseCompletion;
    private SVGAParser.ParseCompletion zhuchiSvgaParseCompletion;
    private SVGAParser.ParseCompletion weddingParseCompletion;
    /**
     * Needed for the rule page link and for the Lottie emoji path, which posts its work through
     * runOnUiThread.
     */
    private Activity activity;

    /**
     * Callback for logical seat 3. On a successful decode it plays the emoji three times on group
     * 6's SVGA view and clears the frame after stopping. A failed decode leaves the view
     * unchanged.
     */
    private SVGAParser.ParseCompletion getSvgaUser6ParseCompletion() {
        if (svgaUser6ParseCompletion == null) {
            svgaUser6ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser6.setVideoItem(videoItem);
                    svgaUser6.setLoops(3);
                    svgaUser6.setClearsAfterStop(true);
                    svgaUser6.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser6ParseCompletion;
    }

    /**
     * Callback for logical seat 6; it follows the same pattern as the other seat callbacks.
     */
    private SVGAParser.ParseCompletion getSvgaUser7ParseCompletion() {
        if (svgaUser7ParseCompletion == null) {
            svgaUser7ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser7.setVideoItem(videoItem);
                    svgaUser7.setLoops(3);
                    svgaUser7.setClearsAfterStop(true);
                    svgaUser7.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser7ParseCompletion;
    }

    /**
     * Callback for logical seat 7; same three loops with the frame cleared after stopping.
     */
    private SVGAParser.ParseCompletion getSvgaUser8ParseCompletion() {
        if (svgaUser8ParseCompletion == null) {
            svgaUser8ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser8.setVideoItem(videoItem);
                    svgaUser8.setLoops(3);
                    svgaUser8.setClearsAfterStop(true);
                    svgaUser8.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser8ParseCompletion;
    }


    /**
     * Callback for the host seat, index 8. It plays on the host's SVGA view with the same three
     * loops.
     */
    private SVGAParser.ParseCompletion getZhuchiSvgaParseCompletion() {
        if (zhuchiSvgaParseCompletion == null) {
            zhuchiSvgaParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    zhuchiSvga.setVideoItem(videoItem);
                    zhuchiSvga.setLoops(3);
                    zhuchiSvga.setClearsAfterStop(true);
                    zhuchiSvga.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return zhuchiSvgaParseCompletion;
    }

    /**
     * Shared listener that chains the pair pulses. Each end drops the finished pair and starts the
     * next, and playNextLover hides the layout once the queue is empty. Example with two pairs:
     * the end of cycle one removes pair one and plays pair two; the end of cycle two removes pair
     * two and finds the list empty.
     */
    private Animator.AnimatorListener getAnimatorListener() {
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Guards an end that arrives after the queue was cleared or nulled, so the
                    // empty-queue branch of playNextLover still runs.
                    if (!ListUtil.isEmptyOrNull(loverList)) {
                        loverList.remove(0);
                    }
                    playNextLover();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        return animatorListener;
    }

    /**
     * Code constructor. Views are not inflated and preview mode is off, so the first method that
     * calls ensureInflated builds them.
     */
    public VoiceMarryView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    /**
     * Layout constructor. deferInflate is always true here, so the constructor only hides the view
     * and inflation waits for ensureInflated.
     */
    public VoiceMarryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        if (deferInflate) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateViews();
    }

    public VoiceMarryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        if (deferInflate) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateViews();
    }

    /**
     * Four-argument form of the layout constructor, available from API 21; it behaves like the
     * other layout constructors.
     */
    @TargetApi(21)
    public VoiceMarryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        if (deferInflate) {
            setVisibility(INVISIBLE);
            return;
        }
        inflateViews();
    }

    /**
     * With init true this matches the code constructor. With init false it builds the preview
     * holder used by createHolder, which stays uninflated until some method calls ensureInflated.
     */
    public VoiceMarryView(Context context, boolean init) {
        super(context);
        if (init) {
            setVisibility(INVISIBLE);
            return;
        }
        isPreview = true;
    }

    /**
     * Builds the view tree once. Assigning rootView marks the view as inflated for ensureInflated.
     * The method also clears isPreview, so a holder that reaches it starts drawing like a normal
     * view.
     */
    private void inflateViews() {
        isPreview = false;
        // With attachToRoot true, inflate returns the parent passed in, so rootView is this view
        // itself.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_marrya_view, this, true);
        rootView = inflate;
        baseView = inflate.findViewById(R.id.base);

        zhuchiLayout = (ConstraintLayout) inflate.findViewById(R.id.zhuchiCL);
        zhuchiWave = (AnimationImageView) inflate.findViewById(R.id.iv_zhuchi_shengbo);
        zhuchiAvatar = (XfermodeImageView) inflate.findViewById(R.id.iv_zhuchi_avatar);
        zhuchiBor = (ImageView) inflate.findViewById(R.id.iv_zhuchi_bor);
        zhuchiName = (TextView) inflate.findViewById(R.id.tv_zhuchi_name);
        zhuchiValue = (TextView) inflate.findViewById(R.id.tv_zhuchi_value);
        zhuchiValueLayout = (LinearLayout) inflate.findViewById(R.id.zhuchi_value_LL);
        zhuchiSvga = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_zhuchi);
        zhuchiLottie = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_zhuchi);

        weddingSvga = (SVGAImageView) inflate.findViewById(R.id.marry_wedding_svga);

        progressLayout = (RelativeLayout) inflate.findViewById(R.id.bgProgressRL);
        usersLayout = (RelativeLayout) inflate.findViewById(R.id.usersRL);
        progressBg = (ImageView) inflate.findViewById(R.id.iv_bg_progress);
        pkTitleText = (TextView) inflate.findViewById(R.id.tv_lianmai_pk_title);

        user1Layout = inflate.findViewById(R.id.user1CL);
        micUser1Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser1_avatar);
        micUser1Bor = (ImageView) inflate.findViewById(R.id.iv_micuser1_bor);
        micUser1Btm = (ImageView) inflate.findViewById(R.id.iv_micuser1_btm);
        micUser1Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser1_shengbo);
        micUser1SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser1_selflove);
        micUser1Choose = (ImageView) inflate.findViewById(R.id.iv_micuser1_choose);
        micUser1Select = (TextView) inflate.findViewById(R.id.tv_micuser1_select);
        micUser1Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser1_mvp);
        micUser1Name = (TextView) inflate.findViewById(R.id.tv_micuser1_name);
        micUser1Value = (TextView) inflate.findViewById(R.id.tv_micuser1_value);
        micUser1ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser1_value_LL);
        svgaUser1 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user1);
        lottieUser1 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user1);

        user2Layout = inflate.findViewById(R.id.user2CL);
        micUser2Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser2_avatar);
        micUser2Bor = (ImageView) inflate.findViewById(R.id.iv_micuser2_bor);
        micUser2Btm = (ImageView) inflate.findViewById(R.id.iv_micuser2_btm);
        micUser2Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser2_shengbo);
        micUser2SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser2_selflove);
        micUser2Choose = (ImageView) inflate.findViewById(R.id.iv_micuser2_choose);
        micUser2Select = (TextView) inflate.findViewById(R.id.tv_micuser2_select);
        micUser2Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser2_mvp);
        micUser2Name = (TextView) inflate.findViewById(R.id.tv_micuser2_name);
        micUser2Value = (TextView) inflate.findViewById(R.id.tv_micuser2_value);
        micUser2ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser2_value_LL);
        svgaUser2 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user2);
        lottieUser2 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user2);

        user3Layout = inflate.findViewById(R.id.user3CL);
        micUser3Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser3_avatar);
        micUser3Bor = (ImageView) inflate.findViewById(R.id.iv_micuser3_bor);
        micUser3Btm = (ImageView) inflate.findViewById(R.id.iv_micuser3_btm);
        micUser3Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser3_shengbo);
        micUser3SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser3_selflove);
        micUser3Choose = (ImageView) inflate.findViewById(R.id.iv_micuser3_choose);
        micUser3Select = (TextView) inflate.findViewById(R.id.tv_micuser3_select);
        micUser3Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser3_mvp);
        micUser3Name = (TextView) inflate.findViewById(R.id.tv_micuser3_name);
        micUser3Value = (TextView) inflate.findViewById(R.id.tv_micuser3_value);
        micUser3ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser3_value_LL);
        svgaUser3 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user3);
        lottieUser3 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user3);

        user4Layout = inflate.findViewById(R.id.user4CL);
        micUser4Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser4_avatar);
        micUser4Bor = (ImageView) inflate.findViewById(R.id.iv_micuser4_bor);
        micUser4Btm = (ImageView) inflate.findViewById(R.id.iv_micuser4_btm);
        micUser4Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser4_shengbo);
        micUser4SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser4_selflove);
        micUser4Choose = (ImageView) inflate.findViewById(R.id.iv_micuser4_choose);
        micUser4Select = (TextView) inflate.findViewById(R.id.tv_micuser4_select);
        micUser4Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser4_mvp);
        micUser4Name = (TextView) inflate.findViewById(R.id.tv_micuser4_name);
        micUser4Value = (TextView) inflate.findViewById(R.id.tv_micuser4_value);
        micUser4ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser4_value_LL);
        svgaUser4 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user4);
        lottieUser4 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user4);

        user5Layout = inflate.findViewById(R.id.user5CL);
        micUser5Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser5_avatar);
        micUser5Bor = (ImageView) inflate.findViewById(R.id.iv_micuser5_bor);
        micUser5Btm = (ImageView) inflate.findViewById(R.id.iv_micuser5_btm);
        micUser5Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser5_shengbo);
        micUser5SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser5_selflove);
        micUser5Choose = (ImageView) inflate.findViewById(R.id.iv_micuser5_choose);
        micUser5Select = (TextView) inflate.findViewById(R.id.tv_micuser5_select);
        micUser5Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser5_mvp);
        micUser5Name = (TextView) inflate.findViewById(R.id.tv_micuser5_name);
        micUser5Value = (TextView) inflate.findViewById(R.id.tv_micuser5_value);
        micUser5ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser5_value_LL);
        svgaUser5 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user5);
        lottieUser5 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user5);

        user6Layout = inflate.findViewById(R.id.user6CL);
        micUser6Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser6_avatar);
        micUser6Bor = (ImageView) inflate.findViewById(R.id.iv_micuser6_bor);
        micUser6Btm = (ImageView) inflate.findViewById(R.id.iv_micuser6_btm);
        micUser6Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser6_shengbo);
        micUser6SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser6_selflove);
        micUser6Choose = (ImageView) inflate.findViewById(R.id.iv_micuser6_choose);
        micUser6Select = (TextView) inflate.findViewById(R.id.tv_micuser6_select);
        micUser6Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser6_mvp);
        micUser6Name = (TextView) inflate.findViewById(R.id.tv_micuser6_name);
        micUser6Value = (TextView) inflate.findViewById(R.id.tv_micuser6_value);
        micUser6ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser6_value_LL);
        svgaUser6 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user6);
        lottieUser6 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user6);

        user7Layout = inflate.findViewById(R.id.user7CL);
        micUser7Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser7_avatar);
        micUser7Bor = (ImageView) inflate.findViewById(R.id.iv_micuser7_bor);
        micUser7Btm = (ImageView) inflate.findViewById(R.id.iv_micuser7_btm);
        micUser7Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser7_shengbo);
        micUser7Select = (TextView) inflate.findViewById(R.id.tv_micuser7_select);
        micUser7SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser7_selflove);
        micUser7Choose = (ImageView) inflate.findViewById(R.id.iv_micuser7_choose);
        micUser7Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser7_mvp);
        micUser7Name = (TextView) inflate.findViewById(R.id.tv_micuser7_name);
        micUser7Value = (TextView) inflate.findViewById(R.id.tv_micuser7_value);
        micUser7ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser7_value_LL);
        svgaUser7 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user7);
        lottieUser7 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user7);

        user8Layout = inflate.findViewById(R.id.user8CL);
        micUser8Avatar = (XfermodeImageView) inflate.findViewById(R.id.iv_micuser8_avatar);
        micUser8Bor = (ImageView) inflate.findViewById(R.id.iv_micuser8_bor);
        micUser8Btm = (ImageView) inflate.findViewById(R.id.iv_micuser8_btm);
        micUser8Wave = (AnimationImageView) inflate.findViewById(R.id.iv_micuser8_shengbo);
        micUser8SelfLove = (ImageView) inflate.findViewById(R.id.iv_micuser8_selflove);
        micUser8Choose = (ImageView) inflate.findViewById(R.id.iv_micuser8_choose);
        micUser8Select = (TextView) inflate.findViewById(R.id.tv_micuser8_select);
        micUser8Mvp = (ImageView) inflate.findViewById(R.id.iv_micuser8_mvp);
        micUser8Name = (TextView) inflate.findViewById(R.id.tv_micuser8_name);
        micUser8Value = (TextView) inflate.findViewById(R.id.tv_micuser8_value);
        micUser8ValueLayout = (LinearLayout) inflate.findViewById(R.id.micuser8_value_LL);
        svgaUser8 = (SVGAImageView) inflate.findViewById(R.id.svga_emoji_user8);
        lottieUser8 = (LottieAnimationView) inflate.findViewById(R.id.lot_emoji_user8);

        joinGameButton = (ImageView) inflate.findViewById(R.id.iv_joingame);
        byeGameButton = (ImageView) inflate.findViewById(R.id.iv_byegame);
        publicButton = (ImageView) inflate.findViewById(R.id.iv_public);
        againGameButton = (ImageView) inflate.findViewById(R.id.iv_again_game);
        startGameButton = (ImageView) inflate.findViewById(R.id.iv_startgame);
        startWeddingButton = (ImageView) inflate.findViewById(R.id.iv_start_wedding);
        teamPkRuleText = (TextView) inflate.findViewById(R.id.tv_teampk_guize);

        cp1ValueLayout = (RelativeLayout) inflate.findViewById(R.id.cp1valueRL);
        cp1Sweet = (ImageView) inflate.findViewById(R.id.iv_cp1_sweet);
        cp1Value = (TextView) inflate.findViewById(R.id.tv_cp1_value);
        cp2ValueLayout = (RelativeLayout) inflate.findViewById(R.id.cp2valueRL);
        cp2Sweet = (ImageView) inflate.findViewById(R.id.iv_cp2_sweet);
        cp2Value = (TextView) inflate.findViewById(R.id.tv_cp2_value);
        cp3ValueLayout = (RelativeLayout) inflate.findViewById(R.id.cp3valueRL);
        cp3Sweet = (ImageView) inflate.findViewById(R.id.iv_cp3_sweet);
        cp3Value = (TextView) inflate.findViewById(R.id.tv_cp3_value);
        cp4ValueLayout = (RelativeLayout) inflate.findViewById(R.id.cp4valueRL);
        cp4Sweet = (ImageView) inflate.findViewById(R.id.iv_cp4_sweet);
        cp4Value = (TextView) inflate.findViewById(R.id.tv_cp4_value);
        loverLargeLayout = (RelativeLayout) inflate.findViewById(R.id.loverLargeRL);
        pubHeartView = (ImageView) inflate.findViewById(R.id.iv_pub_heart);

        avatarViewA = (ImageView) inflate.findViewById(R.id.iv_ani_avatar_a);
        avatarViewB = (ImageView) inflate.findViewById(R.id.iv_ani_avatar_b);
        controlLayout = (RelativeLayout) inflate.findViewById(R.id.controlRL);

        // deferInflate is always true, so this branch does not run, and the view keeps whatever
        // visibility it already has.
        if (!deferInflate) {
            setVisibility(INVISIBLE);
        }

        // Every layout of the base view reaches onLayoutChange, which schedules onLayoutReady.
        baseView.addOnLayoutChangeListener(this);

        // All clicks come back to onClick, which tells them apart by view id.
        zhuchiLayout.setOnClickListener(this);
        startGameButton.setOnClickListener(this);
        publicButton.setOnClickListener(this);
        againGameButton.setOnClickListener(this);
        joinGameButton.setOnClickListener(this);
        byeGameButton.setOnClickListener(this);
        startWeddingButton.setOnClickListener(this);

        user1Layout.setOnClickListener(this);
        user2Layout.setOnClickListener(this);
        user3Layout.setOnClickListener(this);
        user4Layout.setOnClickListener(this);
        user5Layout.setOnClickListener(this);
        user6Layout.setOnClickListener(this);
        user7Layout.setOnClickListener(this);
        user8Layout.setOnClickListener(this);

        micUser1Choose.setOnClickListener(this);
        micUser2Choose.setOnClickListener(this);
        micUser3Choose.setOnClickListener(this);
        micUser4Choose.setOnClickListener(this);
        micUser5Choose.setOnClickListener(this);
        micUser6Choose.setOnClickListener(this);
        micUser7Choose.setOnClickListener(this);
        micUser8Choose.setOnClickListener(this);
        teamPkRuleText.setOnClickListener(this);

        // The score views are null-checked because findViewById returns null when the inflated
        // layout lacks that id.
        if (zhuchiValue != null) {
            zhuchiValue.setOnClickListener(this);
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
     * Builds a preview holder carrying this view's game state. The maps and lists are assigned by
     * reference, so the holder and this view share micStatuses, micUsers, loverList,
     * chooserStatuses and teamValues. A reset on either one clears the seat maps of both.
     */
    public VoiceMarryView createHolder() {
        VoiceMarryView voiceView = new VoiceMarryView(getContext(), false);
        voiceView.prepared = prepared;
        voiceView.wasOnMic = wasOnMic;
        voiceView.onMic = onMic;
        voiceView.canMic = canMic;
        voiceView.voicing = voicing;
        voiceView.selfIndex = selfIndex;
        voiceView.micStatuses = micStatuses;
        voiceView.micUsers = micUsers;
        voiceView.zhuchiUserId = zhuchiUserId;
        voiceView.zhuchiUserNumber = zhuchiUserNumber;
        voiceView.anchor = anchor;
        voiceView.state = state;
        voiceView.loverList = loverList;
        voiceView.chooserStatuses = chooserStatuses;
        voiceView.teamValues = teamValues;
        return voiceView;
    }

    /**
     * Copies the flags and shared lists into an existing view, but not the seat maps or the MVP
     * ids. The target keeps its own micUsers and micStatuses, so its next setMicUsers or
     * setMicStatuses call compares against those.
     */
    public void copyStateTo(VoiceMarryView toView) {
        toView.prepared = prepared;
        toView.wasOnMic = wasOnMic;
        toView.onMic = onMic;
        toView.canMic = canMic;
        toView.voicing = voicing;
        toView.selfIndex = selfIndex;
        toView.zhuchiUserId = zhuchiUserId;
        toView.zhuchiUserNumber = zhuchiUserNumber;
        toView.anchor = anchor;
        toView.state = state;
        toView.loverList = loverList;
        toView.chooserStatuses = chooserStatuses;
        toView.teamValues = teamValues;
    }

    /**
     * Empty; the constructors call it, but no attribute is read.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public void setIsZhuChi(boolean zhuChi) {
        anchor = zhuChi;
    }

    public boolean isSelectState() {
        return state == STATE_SELECT;
    }

    /**
     * The wedding counts as public too, so callers that test only for public also match during the
     * wedding.
     */
    public boolean isPublicState() {
        if (state == STATE_PUBLIC) {
            return true;
        }
        if (state == STATE_WEDDING) {
            return true;
        }
        return false;
    }

    public boolean isPrepareState() {
        return state == STATE_PREPARE;
    }

    /**
     * Waiting may be shown before a round starts and after it ends.
     */
    public boolean canShowWaiting() {
        if (state == STATE_PREPARE) {
            return true;
        }
        if (state == STATE_END) {
            return true;
        }
        return false;
    }

    /**
     * Stores the flags even in preview. Position i maps to logical seat i through the seat
     * mapping. Positions past 7 fall through the switch with no effect, and an empty or null list
     * hides all eight labels.
     */
    public void setChooserStatus(ArrayList<Boolean> chooserStatuss) {
        this.chooserStatuses = chooserStatuss;
        if (isPreview) {
            return;
        }
        ensureInflated();
        if (ListUtil.isEmptyOrNull(chooserStatuses)) {
            hideAllSelect();
        } else {
            int size = chooserStatuses.size();
            for (int i = 0; i < size; i++) {
                if (chooserStatuses.get(i)) {
                    showSelect(i);
                } else {
                    hideSelect(i);
                }
            }
        }
    }

    /**
     * Redraws the view for the state already chosen through a state setter; callers set state
     * first and then call this. The anchor argument is used only in the prepare branch, while the
     * other branches read the field. The status sent to the listener carries only canShowWait.
     */
    public void applyState(boolean anchor, MarryLoveResultInfo result, MarryEndInfo marryEndInfo) {
        ensureInflated();
        // The middle background is decoded again here because reset recycles it.
        loadMidBgBitmap();
        progressBg.setImageBitmap(midBgBitmap);
        VoiceMarryStatus status = new VoiceMarryStatus();
        switch (state) {
            case STATE_PREPARE:
                if (prepared) {
                    showPrepareState(anchor);
                } else {
                    startPrepare(anchor);
                }
                break;
            case STATE_SELECT:
                showSelectState();
                break;
            case STATE_PUBLIC:
                showPublicState(result);
                break;
            case STATE_WEDDING:
                // A restored wedding replays the public result first, so the pair panels reappear
                // without the heart or the pulse. The wedding is then shown over them.
                if (result != null && result.isRestore) {
                    showPublicState(result);
                }
                showWeddingState(marryEndInfo);
                break;
        }
        // In STATE_END no branch above runs, and only this flag, true, is reported.
        status.canShowWait = canShowWaiting();
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Only records the state. applyState has no end branch, so a later applyState just reports the
     * status.
     */
    public void setEndState() {
        state = STATE_END;
    }

    /**
     * 播放单个用户的表情动画
     */
    public void playUserEmoji(String userId, String animpath) {
        if (micUsers == null) {
            return;
        }
        ensureInflated();
        // Walks keys 0 to size-1, which matches the dense keys 0 to 8 that setMicUsers writes, so
        // the host at 8 is included. userId must not be null, and every seat holding that user
        // plays the emoji.
        int size = micUsers.size();
        for (int i = 0; i < size; i++) {
            MicStatusInfo.User u = micUsers.get(i);
            if (u == null) {
                continue;
            }
            if (userId.equals(u.userid)) {
                playSeatEmoji(i, animpath);
            }
        }
    }

    /**
     * Starts a new round. It marks the view prepared, clears the host seat to the empty art,
     * zeroes startTime and reapplies the current seats. It then puts the empty border and base on
     * all eight seats, sets the prepare buttons and title, clears badges, pair panels and labels,
     * and shows the view.
     */
    public void startPrepare(boolean anchor) {
        ensureInflated();
        prepared = true;
        state = STATE_PREPARE;
        // Zero makes the next initStartTime take a fresh time for this round's avatars.
        startTime = 0;
        this.anchor = anchor;
        if (!isPreview) {
            loadEmptySeatBitmaps();
            zhuchiBor.setImageBitmap(seatBorEmptyBitmap);
            GlideImageLoader.clear(zhuchiAvatar);
            zhuchiAvatar.setNeedXfer(false);
            zhuchiAvatar.setImageBitmap(seatEmptyBitmap);
            zhuchiName.setText("");
            loadMidBgBitmap();
            progressBg.setImageBitmap(midBgBitmap);
        }
        // Passes its own map as the new users, so every occupied seat compares equal to itself and
        // is not redrawn. The call still recomputes onMic, the game buttons and the empty unlocked
        // seats. When micUsers is null, it creates the map and draws all eight seats empty.
        setMicUsers(micUsers, micStatuses);
        if (!isPreview) {
            loadEmptySeatBitmaps();
            // Every seat's border and base get the empty art, including occupied seats that the
            // call above left untouched.
            micUser1Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser2Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser3Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser4Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser5Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser6Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser7Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser8Bor.setImageBitmap(seatBorEmptyBitmap);
            micUser1Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser2Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser3Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser4Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser5Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser6Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser7Btm.setImageBitmap(seatBtmEmptyBitmap);
            micUser8Btm.setImageBitmap(seatBtmEmptyBitmap);
            // This overrides what setMicUsers just chose for a guest. A guest who is already
            // seated also sees join and not bye until the next setMicUsers call.
            if (anchor) {
                joinGameButton.setVisibility(View.INVISIBLE);
                byeGameButton.setVisibility(View.INVISIBLE);
            } else {
                joinGameButton.setVisibility(View.VISIBLE);
                byeGameButton.setVisibility(View.INVISIBLE);
            }
            // With state now STATE_PREPARE, a host gets the start button and the other host
            // buttons hidden.
            refreshAnchorButtons();
            pkTitleText.setText(getResources().getString(R.string.marry_title_prepare));
            // Passing null clears all eight badge images left from a previous round.
            setMvps(null);
            resetLoverValues();
            hideAllSelect();
            setVisibility(VISIBLE);
        }
    }

    /**
     * Moves the board to the pair result. It clears self-love marks, select labels and choose
     * buttons, swaps the host's public button for the wedding button, then lays out the pairs. It
     * does not set state; setPublicState does that.
     */
    public void showPublicState(MarryLoveResultInfo result) {
        ensureInflated();
        clearAllSelfLove();
        hideAllSelect();
        clearAllChoose();
        if (!isPreview && anchor) {
            publicButton.setVisibility(View.INVISIBLE);
            startWeddingButton.setVisibility(View.VISIBLE);
        }
        showLoverResult(result);
        if (!isPreview) {
            pkTitleText.setText(getResources().getString(R.string.marry_title_public));
        }
    }

    public void setPublicState() {
        state = STATE_PUBLIC;
    }

    /**
     * Returns an already prepared view to the prepare layout without redrawing the seats, unlike
     * startPrepare. applyState uses it once prepared is true.
     */
    public void showPrepareState(boolean anchor) {
        ensureInflated();
        state = STATE_PREPARE;
        this.anchor = anchor;
        if (!isPreview) {
            refreshAnchorButtons();
            if (anchor) {
                joinGameButton.setVisibility(View.INVISIBLE);
                byeGameButton.setVisibility(View.INVISIBLE);
            } else {
                joinGameButton.setVisibility(View.VISIBLE);
                byeGameButton.setVisibility(View.INVISIBLE);
            }
            pkTitleText.setText(getResources().getString(R.string.marry_title_prepare));
        }
        setMvps(null);
        if (!isPreview) {
            resetLoverValues();
            hideAllSelect();
            setVisibility(VISIBLE);
        }
    }

    public void setPrepareState() {
        state = STATE_PREPARE;
    }

    /**
     * 在准备阶段，收到麦位更新信息
     */
    public void updatePrepareMicUsers(HashMap<Integer, MicStatusInfo.User> userMap, HashMap<Integer, String> lockStatus) {
        ensureInflated();
        // Outside the prepare state the update is dropped, so seat occupants stay fixed once a
        // round has started.
        if (state == STATE_PREPARE) {
            setMicUsers(userMap, lockStatus);
        }
    }

    public void release() {
        release(false);
    }

    /**
     * reset runs while the listener is still set. Unless hold is true, a guest's listener
     * therefore hears onMicStateChanged(false) before it is detached.
     */
    public void release(boolean hold) {
        reset(hold);
        setListener(null);
    }

    /**
     * Draws a seat as vacant. The badge, select label, self-love mark and choose button go first,
     * then the default name, empty avatar, border and base; the wave stops and the score panel
     * hides. In preview only index 8 does any work, through clearZhuChi.
     */
    private void showEmptySeat(int index) {
        hideMvp(index);
        hideSelect(index);
        hideSelfLove(index);
        hideChoose(index);
        // Loaded before the switch because every case draws these bitmaps, and reset may have
        // recycled them.
        loadEmptySeatBitmaps();
        switch (index) {
            case 0:
                if (isPreview) {
                    break;
                }
                micUser1Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser1Avatar);
                micUser1Avatar.setNeedXfer(false);
                micUser1Avatar.setImageBitmap(seatEmptyBitmap);
                micUser1Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser1Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser1ValueLayout != null) {
                    micUser1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (isPreview) {
                    break;
                }
                micUser2Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser2Avatar);
                micUser2Avatar.setNeedXfer(false);
                micUser2Avatar.setImageBitmap(seatEmptyBitmap);
                micUser2Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser2Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser2ValueLayout != null) {
                    micUser2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (isPreview) {
                    break;
                }
                // Index 2 draws into view group 5, per the seat mapping.
                micUser5Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser5Avatar);
                micUser5Avatar.setNeedXfer(false);
                micUser5Avatar.setImageBitmap(seatEmptyBitmap);
                micUser5Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser5Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser5ValueLayout != null) {
                    micUser5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (isPreview) {
                    break;
                }
                micUser6Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser6Avatar);
                micUser6Avatar.setNeedXfer(false);
                micUser6Avatar.setImageBitmap(seatEmptyBitmap);
                micUser6Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser6Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser6ValueLayout != null) {
                    micUser6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (isPreview) {
                    break;
                }
                micUser3Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser3Avatar);
                micUser3Avatar.setNeedXfer(false);
                micUser3Avatar.setImageBitmap(seatEmptyBitmap);
                micUser3Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser3Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser3ValueLayout != null) {
                    micUser3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (isPreview) {
                    break;
                }
                micUser4Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser4Avatar);
                micUser4Avatar.setNeedXfer(false);
                micUser4Avatar.setImageBitmap(seatEmptyBitmap);
                micUser4Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser4Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser4ValueLayout != null) {
                    micUser4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (isPreview) {
                    break;
                }
                micUser7Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser7Avatar);
                micUser7Avatar.setNeedXfer(false);
                micUser7Avatar.setImageBitmap(seatEmptyBitmap);
                micUser7Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser7Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser7ValueLayout != null) {
                    micUser7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (isPreview) {
                    break;
                }
                micUser8Name.setText(getResources().getString((R.string.lianmaipk_name_no)));
                GlideImageLoader.clear(micUser8Avatar);
                micUser8Avatar.setNeedXfer(false);
                micUser8Avatar.setImageBitmap(seatEmptyBitmap);
                micUser8Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser8Btm.setImageBitmap(seatBtmEmptyBitmap);
                stopVoiceWave(index);
                if (micUser8ValueLayout != null) {
                    micUser8ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 8:
                // Runs before the preview check, so the host id and onMic are updated in a holder
                // too.
                clearZhuChi();
                if (isPreview) {
                    break;
                }
                stopVoiceWave(index);
                break;
        }
    }

    /**
     * Draws a locked seat: the lock image as avatar, with the empty border and base. Unlike
     * showEmptySeat it leaves the select, self-love and choose marks as they are, and it has no
     * host case.
     */
    private void showLockedSeat(int index) {
        if (isPreview) {
            return;
        }
        hideMvp(index);
        loadEmptySeatBitmaps();
        switch (index) {
            case 0:
                loadLockBitmap();
                micUser1Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser1Avatar);
                micUser1Avatar.setNeedXfer(false);
                micUser1Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser1Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser1Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser1ValueLayout != null) {
                    micUser1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                loadLockBitmap();
                micUser2Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser2Avatar);
                micUser2Avatar.setNeedXfer(false);
                micUser2Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser2Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser2Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser2ValueLayout != null) {
                    micUser2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                loadLockBitmap();
                micUser5Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser5Avatar);
                micUser5Avatar.setNeedXfer(false);
                micUser5Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser5Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser5Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser5ValueLayout != null) {
                    micUser5ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                loadLockBitmap();
                micUser6Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser6Avatar);
                micUser6Avatar.setNeedXfer(false);
                micUser6Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser6Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser6Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser6ValueLayout != null) {
                    micUser6ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                loadLockBitmap();
                micUser3Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser3Avatar);
                micUser3Avatar.setNeedXfer(false);
                micUser3Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser3Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser3Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser3ValueLayout != null) {
                    micUser3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                loadLockBitmap();
                micUser4Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser4Avatar);
                micUser4Avatar.setNeedXfer(false);
                micUser4Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser4Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser4Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser4ValueLayout != null) {
                    micUser4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                loadLockBitmap();
                micUser7Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser7Avatar);
                micUser7Avatar.setNeedXfer(false);
                micUser7Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser7Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser7Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser7ValueLayout != null) {
                    micUser7ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                loadLockBitmap();
                micUser8Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(micUser8Avatar);
                micUser8Avatar.setNeedXfer(false);
                micUser8Avatar.setImageBitmap(lockLeftBitmap);
                stopVoiceWave(index);
                micUser8Bor.setImageBitmap(seatBorEmptyBitmap);
                micUser8Btm.setImageBitmap(seatBtmEmptyBitmap);
                if (micUser8ValueLayout != null) {
                    micUser8ValueLayout.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Forwards the logical index of the tapped score, 8 for the host.
     */
    private void onSeatValueClick(int index) {
        if (listener != null) {
            listener.onValueClick(index);
        }
    }

    /**
     * Null or empty becomes "0": "" gives "0" and "25" gives "25".
     */
    private String formatValue(String value) {
        return StringUtil.isEmptyOrNull(value) ? "0" : value;
    }

    /**
     * Plays one pulse of the pair at the head of loverList without removing it. The removal
     * happens in the animator listener when the 2000 ms end. With an empty queue it hides the pair
     * layout and frees the heart image, which ends the chain.
     */
    private void playNextLover() {
        if (isPreview) {
            return;
        }
        if (ListUtil.isEmptyOrNull(loverList)) {
            // An empty queue is the end of the chain; no new animation is started.
            loverLargeLayout.setVisibility(INVISIBLE);
            clearPubHeart();
        } else {
            // info.userA and info.userB must be non-null, because their ids build the two avatar
            // URLs.
            MarryLoveResultInfo.LoverInfo info = loverList.get(0);
            initStartTime();
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarViewA, ApiUrls.avatarUrl(info.userA.userid, String.valueOf(startTime)));
            GlideImageLoader.loadUrlPlaceholder(getContext(), avatarViewB, ApiUrls.avatarUrl(info.userB.userid, String.valueOf(startTime)));
            // Old animators are cancelled before being replaced, so two pulses never drive the
            // same layout.
            if (scaleXAnimator != null) {
                scaleXAnimator.cancel();
                scaleXAnimator = null;
            }
            scaleXAnimator = ObjectAnimator.ofFloat(loverLargeLayout, "scaleX", scaleValues);
            if (scaleYAnimator != null) {
                scaleYAnimator.cancel();
                scaleYAnimator = null;
            }
            scaleYAnimator = ObjectAnimator.ofFloat(loverLargeLayout, "scaleY", scaleValues);
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            alphaAnimator = ObjectAnimator.ofFloat(loverLargeLayout, "alpha", alphaValues);
            if (animatorSet != null) {
                // Listeners are removed first because cancel also reports an end to them. Without
                // this, the old set's end would drop another pair and start a second chain.
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                animatorSet = null;
            }
            animatorSet = new AnimatorSet();
            // The set's duration overrides each child's, so all three parts run 2000 ms together.
            animatorSet.setDuration(2000);
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
            animatorSet.addListener(getAnimatorListener());
            animatorSet.start();
        }
    }

    /**
     * Exposes the control row that holds the game buttons.
     */
    public View getBottomView() {
        return controlLayout;
    }

    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuchiUserId);
    }

    public void reset() {
        reset(false);
    }

    /**
     * String form of selfIndex; showChoose compares it with a seat index as text.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }

    public String getZhuChiUserid() {
        return zhuchiUserId;
    }

    /**
     * Ends a round. It clears prepared and the seat maps and settles the mic state. Only for an
     * inflated non-preview view does it then detach and recycle every cached bitmap, stop the
     * wedding animation and hide the view. state is not changed.
     */
    public void reset(boolean hold) {
        prepared = false;
        // The maps are cleared rather than replaced, so a holder built by createHolder sees the
        // same empty maps.
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (micUsers != null) {
            micUsers.clear();
        }
        // When the local user is host, a holder mutes the room audio directly and a normal view
        // changes nothing. A guest is taken off mic, and the listener is told unless hold is set.
        // The cached local user id must be non-null.
        if (UserCache.getInstance().getCache().userid.equals(zhuchiUserId)) {
            if (isPreview) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().muteLocalAudio();
                } else {
                    AudioRoomController.getInstance().muteAudio();
                }
            }
        } else {
            onMic = false;
            if (listener != null && !hold) {
                listener.onMicStateChanged(false);
            }
        }
        wasOnMic = false;
        // Below this point only views are touched, so a holder or a never-inflated view stops
        // here.
        if (isPreview) {
            return;
        }
        if (rootView == null) {
            return;
        }

        // Each image view drops its bitmap before that bitmap is recycled, since drawing a
        // recycled bitmap throws.
        zhuchiBor.setImageBitmap(null);
        GlideImageLoader.clear(zhuchiAvatar);
        zhuchiAvatar.setImageBitmap(null);

        progressBg.setImageBitmap(null);
        // Recycling and then nulling makes the loaders, which test for null or recycled, decode a
        // fresh copy next time.
        if (midBgBitmap != null) {
            if (!midBgBitmap.isRecycled()) {
                midBgBitmap.recycle();
            }
            midBgBitmap = null;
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

        micUser1Bor.setImageBitmap(null);
        micUser1Btm.setImageBitmap(null);
        micUser2Bor.setImageBitmap(null);
        micUser2Btm.setImageBitmap(null);
        micUser3Bor.setImageBitmap(null);
        micUser3Btm.setImageBitmap(null);
        micUser4Bor.setImageBitmap(null);
        micUser4Btm.setImageBitmap(null);
        micUser5Bor.setImageBitmap(null);
        micUser5Btm.setImageBitmap(null);
        micUser6Bor.setImageBitmap(null);
        micUser6Btm.setImageBitmap(null);
        micUser7Bor.setImageBitmap(null);
        micUser7Btm.setImageBitmap(null);
        micUser8Bor.setImageBitmap(null);
        micUser8Btm.setImageBitmap(null);

        if (seatEmptyBitmap != null) {
            if (!seatEmptyBitmap.isRecycled()) {
                seatEmptyBitmap.recycle();
            }
            seatEmptyBitmap = null;
        }
        if (seatBorEmptyBitmap != null) {
            if (!seatBorEmptyBitmap.isRecycled()) {
                seatBorEmptyBitmap.recycle();
            }
            seatBorEmptyBitmap = null;
        }
        if (seatBtmEmptyBitmap != null) {
            if (!seatBtmEmptyBitmap.isRecycled()) {
                seatBtmEmptyBitmap.recycle();
            }
            seatBtmEmptyBitmap = null;
        }

        if (girlSeatBtmBitmap != null) {
            if (!girlSeatBtmBitmap.isRecycled()) {
                girlSeatBtmBitmap.recycle();
            }
            girlSeatBtmBitmap = null;
        }
        if (girlSeatBorBitmap != null) {
            if (!girlSeatBorBitmap.isRecycled()) {
                girlSeatBorBitmap.recycle();
            }
            girlSeatBorBitmap = null;
        }
        if (boySeatBtmBitmap != null) {
            if (!boySeatBtmBitmap.isRecycled()) {
                boySeatBtmBitmap.recycle();
            }
            boySeatBtmBitmap = null;
        }
        if (boySeatBorBitmap != null) {
            if (!boySeatBorBitmap.isRecycled()) {
                boySeatBorBitmap.recycle();
            }
            boySeatBorBitmap = null;
        }

        zhuchiWave.release();
        micUser1Wave.release();
        micUser2Wave.release();
        micUser3Wave.release();
        micUser4Wave.release();
        micUser5Wave.release();
        micUser6Wave.release();
        micUser7Wave.release();
        micUser8Wave.release();

        micUser1SelfLove.setImageBitmap(null);
        micUser2SelfLove.setImageBitmap(null);
        micUser3SelfLove.setImageBitmap(null);
        micUser4SelfLove.setImageBitmap(null);
        micUser5SelfLove.setImageBitmap(null);
        micUser6SelfLove.setImageBitmap(null);
        micUser7SelfLove.setImageBitmap(null);
        micUser8SelfLove.setImageBitmap(null);

        if (lockLeftBitmap != null) {
            if (!lockLeftBitmap.isRecycled()) {
                lockLeftBitmap.recycle();
            }
            lockLeftBitmap = null;
        }
        micUser1Mvp.setImageBitmap(null);
        micUser2Mvp.setImageBitmap(null);
        micUser3Mvp.setImageBitmap(null);
        micUser4Mvp.setImageBitmap(null);
        micUser5Mvp.setImageBitmap(null);
        micUser6Mvp.setImageBitmap(null);
        micUser7Mvp.setImageBitmap(null);
        micUser8Mvp.setImageBitmap(null);
        if (mvpBitmap != null) {
            if (!mvpBitmap.isRecycled()) {
                mvpBitmap.recycle();
            }
            mvpBitmap = null;
        }
        // resetLoverValues frees the sweet and heart bitmaps, and clearAllSelfLove frees the love
        // bitmap.
        resetLoverValues();
        clearAllSelfLove();
        micUser1Choose.setImageBitmap(null);
        micUser2Choose.setImageBitmap(null);
        micUser3Choose.setImageBitmap(null);
        micUser4Choose.setImageBitmap(null);
        micUser5Choose.setImageBitmap(null);
        micUser6Choose.setImageBitmap(null);
        micUser7Choose.setImageBitmap(null);
        micUser8Choose.setImageBitmap(null);
        // Hides every choose button and recycles both choose bitmaps, so the fields are already
        // null at the checks that follow.
        clearAllChoose();
        if (chooseGirlBitmap != null) {
            if (!chooseGirlBitmap.isRecycled()) {
                chooseGirlBitmap.recycle();
            }
            chooseGirlBitmap = null;
        }
        if (chooseBoyBitmap != null) {
            if (!chooseBoyBitmap.isRecycled()) {
                chooseBoyBitmap.recycle();
            }
            chooseBoyBitmap = null;
        }
        // stopAnimation(true) clears the last frame before the entity is released.
        weddingSvga.stopAnimation(true);
        weddingSvga.setVisibility(INVISIBLE);
        if (svgaVideoEntity != null) {
            svgaVideoEntity.release();
            svgaVideoEntity = null;
        }
        // startPrepare and showPrepareState make the view visible again.
        setVisibility(INVISIBLE);
    }

    /**
     * Stores the MVP ids even in preview, so showSeatUser can badge later occupants. With no ids
     * or no seats, all eight badge images are cleared; otherwise seats 0 to 7 are matched by user
     * id, and the host seat never gets a badge. Example: ids ["a"] with user "a" on logical seat 4
     * badges view group 3.
     */
    public void setMvps(ArrayList<String> userIds) {
        mvpUserIds = userIds;
        if (isPreview) {
            return;
        }
        ensureInflated();
        // This branch only removes the images and leaves visibility as it is.
        if (ListUtil.isEmptyOrNull(mvpUserIds) || micUsers == null) {
            micUser1Mvp.setImageBitmap(null);
            micUser2Mvp.setImageBitmap(null);
            micUser3Mvp.setImageBitmap(null);
            micUser4Mvp.setImageBitmap(null);
            micUser5Mvp.setImageBitmap(null);
            micUser6Mvp.setImageBitmap(null);
            micUser7Mvp.setImageBitmap(null);
            micUser8Mvp.setImageBitmap(null);
        } else {
            for (int i = 0; i < 8; i++) {
                // An empty seat has a null entry and is never badged.
                MicStatusInfo.User u = micUsers.get(i);
                boolean isMVP = u != null && userIds.contains(u.userid);
                if (isMVP) {
                    showMvp(i);
                } else {
                    hideMvp(i);
                }
            }
        }
    }

    /**
     * Removes the badge image as well as hiding it, so the shared MVP bitmap can later be
     * recycled. Indexes outside 0 to 7 are ignored.
     */
    private void hideMvp(int index) {
        if (isPreview) {
            return;
        }
        switch (index) {
            case 0:
                micUser1Mvp.setImageBitmap(null);
                micUser1Mvp.setVisibility(INVISIBLE);
                break;
            case 1:
                micUser2Mvp.setImageBitmap(null);
                micUser2Mvp.setVisibility(INVISIBLE);
                break;
            case 2:
                micUser5Mvp.setImageBitmap(null);
                micUser5Mvp.setVisibility(INVISIBLE);
                break;
            case 3:
                micUser6Mvp.setImageBitmap(null);
                micUser6Mvp.setVisibility(INVISIBLE);
                break;
            case 4:
                micUser3Mvp.setImageBitmap(null);
                micUser3Mvp.setVisibility(INVISIBLE);
                break;
            case 5:
                micUser4Mvp.setImageBitmap(null);
                micUser4Mvp.setVisibility(INVISIBLE);
                break;
            case 6:
                micUser7Mvp.setImageBitmap(null);
                micUser7Mvp.setVisibility(INVISIBLE);
                break;
            case 7:
                micUser8Mvp.setImageBitmap(null);
                micUser8Mvp.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Hides the select label of a logical seat; the host has none.
     */
    private void hideSelect(int index) {
        if (isPreview) {
            return;
        }
        switch (index) {
            case 0:
                micUser1Select.setVisibility(INVISIBLE);
                break;
            case 1:
                micUser2Select.setVisibility(INVISIBLE);
                break;
            case 2:
                micUser5Select.setVisibility(INVISIBLE);
                break;
            case 3:
                micUser6Select.setVisibility(INVISIBLE);
                break;
            case 4:
                micUser3Select.setVisibility(INVISIBLE);
                break;
            case 5:
                micUser4Select.setVisibility(INVISIBLE);
                break;
            case 6:
                micUser7Select.setVisibility(INVISIBLE);
                break;
            case 7:
                micUser8Select.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Marks the seat the local user picked with the love image and clears the mark on the other
     * seven, so at most one seat shows it. A guest on mic then loses the choose button on that
     * seat and gets it on the others. Example: index 4 shows view group 3's mark and offers choose
     * on seats 0 to 3 and 5 to 7.
     */
    public void showSelfLove(int index) {
        if (isPreview) {
            return;
        }
        ensureInflated();
        loadLoveTaBitmap();
        switch (index) {
            case 0:
                micUser1SelfLove.setImageBitmap(loveTaBitmap);
                micUser1SelfLove.setVisibility(VISIBLE);
                break;
            case 1:
                micUser2SelfLove.setImageBitmap(loveTaBitmap);
                micUser2SelfLove.setVisibility(VISIBLE);
                break;
            case 2:
                micUser5SelfLove.setImageBitmap(loveTaBitmap);
                micUser5SelfLove.setVisibility(VISIBLE);
                break;
            case 3:
                micUser6SelfLove.setImageBitmap(loveTaBitmap);
                micUser6SelfLove.setVisibility(VISIBLE);
                break;
            case 4:
                micUser3SelfLove.setImageBitmap(loveTaBitmap);
                micUser3SelfLove.setVisibility(VISIBLE);
                break;
            case 5:
                micUser4SelfLove.setImageBitmap(loveTaBitmap);
                micUser4SelfLove.setVisibility(VISIBLE);
                break;
            case 6:
                micUser7SelfLove.setImageBitmap(loveTaBitmap);
                micUser7SelfLove.setVisibility(VISIBLE);
                break;
            case 7:
                micUser8SelfLove.setImageBitmap(loveTaBitmap);
                micUser8SelfLove.setVisibility(VISIBLE);
                break;
        }
        // An index outside 0 to 7 shows nothing and clears all eight marks.
        if (index != 0) {
            hideSelfLove(0);
        }
        if (index != 1) {
            hideSelfLove(1);
        }
        if (index != 2) {
            hideSelfLove(2);
        }
        if (index != 3) {
            hideSelfLove(3);
        }
        if (index != 4) {
            hideSelfLove(4);
        }
        if (index != 5) {
            hideSelfLove(5);
        }
        if (index != 6) {
            hideSelfLove(6);
        }
        if (index != 7) {
            hideSelfLove(7);
        }
        // showChoose skips empty seats and, while the user is on mic, the local user's own seat,
        // so fewer than seven buttons may appear.
        if (!anchor && isOnMic()) {
            hideChoose(index);
            if (index != 0) {
                showChoose(0);
            }
            if (index != 1) {
                showChoose(1);
            }
            if (index != 2) {
                showChoose(2);
            }
            if (index != 3) {
                showChoose(3);
            }
            if (index != 4) {
                showChoose(4);
            }
            if (index != 5) {
                showChoose(5);
            }
            if (index != 6) {
                showChoose(6);
            }
            if (index != 7) {
                showChoose(7);
            }
        }
    }

    /**
     * Hides a mark and drops its image; the shared bitmap itself is recycled only in
     * clearAllSelfLove.
     */
    private void hideSelfLove(int index) {
        if (isPreview) {
            return;
        }
        switch (index) {
            case 0:
                micUser1SelfLove.setImageBitmap(null);
                micUser1SelfLove.setVisibility(INVISIBLE);
                break;
            case 1:
                micUser2SelfLove.setImageBitmap(null);
                micUser2SelfLove.setVisibility(INVISIBLE);
                break;
            case 2:
                micUser5SelfLove.setImageBitmap(null);
                micUser5SelfLove.setVisibility(INVISIBLE);
                break;
            case 3:
                micUser6SelfLove.setImageBitmap(null);
                micUser6SelfLove.setVisibility(INVISIBLE);
                break;
            case 4:
                micUser3SelfLove.setImageBitmap(null);
                micUser3SelfLove.setVisibility(INVISIBLE);
                break;
            case 5:
                micUser4SelfLove.setImageBitmap(null);
                micUser4SelfLove.setVisibility(INVISIBLE);
                break;
            case 6:
                micUser7SelfLove.setImageBitmap(null);
                micUser7SelfLove.setVisibility(INVISIBLE);
                break;
            case 7:
                micUser8SelfLove.setImageBitmap(null);
                micUser8SelfLove.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Builds the avatar URL from zhuchiUserId with avatar as the second argument, so setZhuChi
     * must run first, as it does in showSeatUser. It also refreshes the host buttons and shows the
     * host score.
     */
    public void showZhuChi(String avatar, String name) {
        if (isPreview) {
            return;
        }
        ensureInflated();
        zhuchiAvatar.setVisibility(VISIBLE);
        zhuchiAvatar.setNeedXfer(true);
        GlideImageLoader.loadUrlPlaceholder(getContext(), zhuchiAvatar, ApiUrls.avatarUrl(zhuchiUserId, avatar));
        zhuchiName.setText(name);
        refreshAnchorButtons();
        if (zhuchiValueLayout != null) {
            zhuchiValueLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the select layout: the host swaps start for public, and guests lose join and bye. It
     * does not set state, and showAllChoose offers choose buttons only in STATE_SELECT, so
     * setSelectState must come first.
     */
    public void showSelectState() {
        if (isPreview) {
            return;
        }
        ensureInflated();
        if (anchor) {
            startGameButton.setVisibility(View.INVISIBLE);
            publicButton.setVisibility(View.VISIBLE);
        } else {
            joinGameButton.setVisibility(View.INVISIBLE);
            byeGameButton.setVisibility(View.INVISIBLE);
        }
        pkTitleText.setText(getResources().getString(R.string.marry_title_select));
        showAllChoose();
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    /**
     * Starts the talking wave for a logical seat 0 to 8. A seat with no occupant is stopped
     * instead. A seat that is already waving is left alone, so repeated voice statuses do not
     * restart the frames.
     */
    public void startVoiceWave(int index) {
        if (isPreview) {
            return;
        }
        ensureInflated();
        // Read into a local once, so the null check and the lookup see the same map.
        HashMap<Integer, MicStatusInfo.User> micUsersLocal = micUsers;
        if (micUsersLocal == null) {
            stopVoiceWave(index);
            return;
        }
        MicStatusInfo.User u = micUsersLocal.get(index);
        if (u == null) {
            stopVoiceWave(index);
            return;
        }
        switch (index) {
            case 0:
                if (micUser1Animating) {
                    return;
                }
                micUser1Animating = true;
                // The frame resource is attached and its drawable cached only on the first start
                // for that seat.
                if (micUser1AnimDrawable == null) {
                    micUser1Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser1AnimDrawable = micUser1Wave.getAnimationDrawable();
                }
                micUser1Wave.setVisibility(VISIBLE);
                micUser1AnimDrawable.start();
                break;
            case 1:
                if (micUser2Animating) {
                    return;
                }
                micUser2Animating = true;
                if (micUser2AnimDrawable == null) {
                    micUser2Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser2AnimDrawable = micUser2Wave.getAnimationDrawable();
                }
                micUser2Wave.setVisibility(VISIBLE);
                micUser2AnimDrawable.start();
                break;
            // Logical seat 2 waves on view group 5.
            case 2:
                if (micUser5Animating) {
                    return;
                }
                micUser5Animating = true;
                if (micUser5AnimDrawable == null) {
                    micUser5Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser5AnimDrawable = micUser5Wave.getAnimationDrawable();
                }
                micUser5Wave.setVisibility(VISIBLE);
                micUser5AnimDrawable.start();
                break;
            case 3:
                if (micUser6Animating) {
                    return;
                }
                micUser6Animating = true;
                if (micUser6AnimDrawable == null) {
                    micUser6Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser6AnimDrawable = micUser6Wave.getAnimationDrawable();
                }
                micUser6Wave.setVisibility(VISIBLE);
                micUser6AnimDrawable.start();
                break;
            case 4:
                if (micUser3Animating) {
                    return;
                }
                micUser3Animating = true;
                if (micUser3AnimDrawable == null) {
                    micUser3Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser3AnimDrawable = micUser3Wave.getAnimationDrawable();
                }
                micUser3Wave.setVisibility(VISIBLE);
                micUser3AnimDrawable.start();
                break;
            case 5:
                if (micUser4Animating) {
                    return;
                }
                micUser4Animating = true;
                if (micUser4AnimDrawable == null) {
                    micUser4Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser4AnimDrawable = micUser4Wave.getAnimationDrawable();
                }
                micUser4Wave.setVisibility(VISIBLE);
                micUser4AnimDrawable.start();
                break;
            case 6:
                if (micUser7Animating) {
                    return;
                }
                micUser7Animating = true;
                if (micUser7AnimDrawable == null) {
                    micUser7Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser7AnimDrawable = micUser7Wave.getAnimationDrawable();
                }
                micUser7Wave.setVisibility(VISIBLE);
                micUser7AnimDrawable.start();
                break;
            case 7:
                if (micUser8Animating) {
                    return;
                }
                micUser8Animating = true;
                if (micUser8AnimDrawable == null) {
                    micUser8Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    micUser8AnimDrawable = micUser8Wave.getAnimationDrawable();
                }
                micUser8Wave.setVisibility(VISIBLE);
                micUser8AnimDrawable.start();
                break;
            // The host seat, index 8, has its own wave view and flag.
            case 8:
                if (zhuchiAnimating) {
                    return;
                }
                zhuchiAnimating = true;
                if (zhuchiAnimDrawable == null) {
                    zhuchiWave.setAnimationResId(R.drawable.dr_al_au_voice);
                    zhuchiAnimDrawable = zhuchiWave.getAnimationDrawable();
                }
                zhuchiWave.setVisibility(VISIBLE);
                zhuchiAnimDrawable.start();
                break;
        }
    }

    public boolean isCanMic() {
        return canMic;
    }

    public void setSelectState() {
        state = STATE_SELECT;
    }

    /**
     * Stops the pair pulse. Listeners are removed before cancel so the ending set does not start
     * the next pair. The heart is freed, but the large pair layout keeps its visibility for the
     * wedding.
     */
    private void stopLoverAnimation() {
        if (isPreview) {
            return;
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        clearPubHeart();
    }

    /**
     * rootView is null until inflateViews runs, which makes this a one-time inflation. An
     * exception is dropped; if it came from inflate itself, rootView stays null and the next call
     * tries again.
     */
    private void ensureInflated() {
        if (rootView == null) {
            try {
                inflateViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Redraws a seat from micUsers alone: the occupant if there is one, otherwise the empty seat.
     * It does not look at the lock status.
     */
    private void refreshSeat(int index) {
        if (isPreview) {
            return;
        }
        if (micUsers == null) {
            showEmptySeat(index);
            return;
        }
        MicStatusInfo.User u = micUsers.get(index);
        if (u == null) {
            showEmptySeat(index);
            return;
        }

        showSeatUser(index, u);
    }

    /**
     * Losing mic rights also clears voicing.
     */
    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
        if (!canMic) {
            setVoicing(false);
        }
    }

    public void setListener(VoiceMarryListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a new occupant map and records it seat by seat for indexes 0 to 8. Only seats whose
     * occupant changed are redrawn. A guest's on-mic flag is recomputed and reported once per
     * change. Example: the local user appears on seat 5 while wasOnMic is false. selfIndex becomes
     * 5, onMic becomes true and the listener gets onMicStateChanged(true); the same map again
     * changes nothing.
     */
    public void setMicUsers(HashMap<Integer, MicStatusInfo.User> users, HashMap<Integer, String> statuses) {
        if (!isPreview) {
            ensureInflated();
        }
        if (micUsers == null) {
            micUsers = new HashMap<>();
        }
        boolean selfOnMic = false;
        // A null map empties all eight guest seats, both on screen and in micUsers; the host seat
        // is not redrawn.
        if (users == null) {
            showAllEmptySeats();
            micUsers.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                // The previous occupant is read before the put below overwrites it.
                MicStatusInfo.User oldUser = null;
                if (micUsers != null) {
                    oldUser = micUsers.get(i);
                }
                MicStatusInfo.User u = users.get(i);
                // The new entry is stored even when null, so an emptied seat reads as empty from
                // now on.
                micUsers.put(i, u);
                if (u == null) {
                    // An empty seat is redrawn only when statuses are given and the seat is not
                    // locked. A locked seat keeps its lock image, and a null statuses map leaves
                    // vacated seats as they were drawn.
                    if (statuses != null && !MicStatusInfo.isLock(statuses.get(i))) {
                        showEmptySeat(i);
                    }
                } else {
                    if (u.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfIndex = i;
                        selfOnMic = true;
                    }
                    // Occupants are compared by user id, so an update for the same user, such as a
                    // new name or avatar, does not redraw the seat.
                    if (oldUser == null || !u.userid.equals(oldUser.userid)) {
                        showSeatUser(i, u);
                    }
                }
            }
        }
        // The host's mic state is owned by setZhuChi, so this block runs only when the local user
        // is not the host. The cached local user id must be non-null.
        if (!UserCache.getInstance().getCache().userid.equals(zhuchiUserId)) {
            onMic = selfOnMic;
            refreshGameButtons(selfOnMic);
            if (wasOnMic != onMic) {
                // A holder has no listener to notify, so leaving mic there mutes the room audio
                // directly; joining does nothing.
                if (isPreview) {
                    if (!onMic) {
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
            // Records the reported state, so the next call notifies only on a new change.
            wasOnMic = onMic;
        }
    }

    /**
     * Applies a new status map seat by seat for indexes 0 to 8, skipping unchanged statuses. A
     * change starts or stops the wave and updates mute rights when the seat is the local user's.
     * It then draws the lock or redraws the seat.
     */
    public void setMicStatuses(HashMap<Integer, String> statuses) {
        ensureInflated();
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        if (statuses == null) {
            // A null map redraws the eight guest seats from micUsers and forgets all stored
            // statuses; the host seat is not redrawn.
            refreshAllSeats();
            micStatuses.clear();
        } else {
            MicStatusInfo.User u;
            for (int i = 0; i < getMaxIndex(); i++) {
                // True when this seat holds the local user; mute changes affect canMic only for
                // that seat.
                boolean selfstatus = false;
                if (micUsers != null) {
                    u = micUsers.get(i);
                    if (u != null) {
                        if (u.userid.equals(UserCache.getInstance().getCache().userid)) {
                            selfstatus = true;
                        }
                    }
                }
                String old = micStatuses.get(i);
                String status = statuses.get(i);
                // MicStatusInfo decides which transitions to skip entirely, and a skipped status
                // is not stored.
                if (MicStatusInfo.shouldIgnore(old, status)) {
                    continue;
                }
                micStatuses.put(i, status);
                // A null status means the seat has no status, so the wave stops and the seat is
                // redrawn from micUsers.
                if (status == null) {
                    refreshSeatState(i);
                } else if (old == null || !old.equals(status)) {
                    if (MicStatusInfo.isVoice(status)) {
                        startVoiceWave(i);
                    } else {
                        stopVoiceWave(i);
                    }
                    // Example: the local user's seat changes to a muted, non-voice, unlocked
                    // status. The wave stops, canMic and voicing become false, the listener gets
                    // onMuteChanged(true), and the seat is redrawn.
                    if (MicStatusInfo.isMute(status)) {
                        if (selfstatus) {
                            setCanMic(false);
                            // A holder mutes the local voice itself; a normal view leaves that to
                            // the listener.
                            if (isPreview) {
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
                        // Any new non-mute status on the local user's seat restores mic rights and
                        // reports unmuted, even when the seat was not muted before.
                        if (selfstatus) {
                            setCanMic(true);
                            if (listener != null) {
                                listener.onMuteChanged(false);
                            }
                        }
                    }
                    // A voice status does not redraw the seat, so talking only toggles the wave
                    // over the current picture.
                    if (MicStatusInfo.isLock(status)) {
                        showLockedSeat(i);
                    } else if (!MicStatusInfo.isVoice(status)) {
                        refreshSeat(i);
                    }
                }
            }
        }
    }

    /**
     * Hides a seat's choose button and drops its image; indexes outside 0 to 7 are ignored.
     */
    private void hideChoose(int index) {
        if (isPreview) {
            return;
        }
        switch (index) {
            case 0:
                micUser1Choose.setImageBitmap(null);
                micUser1Choose.setVisibility(View.INVISIBLE);
                break;
            case 1:
                micUser2Choose.setImageBitmap(null);
                micUser2Choose.setVisibility(View.INVISIBLE);
                break;
            case 2:
                micUser5Choose.setImageBitmap(null);
                micUser5Choose.setVisibility(View.INVISIBLE);
                break;
            case 3:
                micUser6Choose.setImageBitmap(null);
                micUser6Choose.setVisibility(View.INVISIBLE);
                break;
            case 4:
                micUser3Choose.setImageBitmap(null);
                micUser3Choose.setVisibility(View.INVISIBLE);
                break;
            case 5:
                micUser4Choose.setImageBitmap(null);
                micUser4Choose.setVisibility(View.INVISIBLE);
                break;
            case 6:
                micUser7Choose.setImageBitmap(null);
                micUser7Choose.setVisibility(View.INVISIBLE);
                break;
            case 7:
                micUser8Choose.setImageBitmap(null);
                micUser8Choose.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void showSelect(int index) {
        if (isPreview) {
            return;
        }
        switch (index) {
            case 0:
                micUser1Select.setVisibility(View.VISIBLE);
                break;
            case 1:
                micUser2Select.setVisibility(View.VISIBLE);
                break;
            case 2:
                micUser5Select.setVisibility(View.VISIBLE);
                break;
            case 3:
                micUser6Select.setVisibility(View.VISIBLE);
                break;
            case 4:
                micUser3Select.setVisibility(View.VISIBLE);
                break;
            case 5:
                micUser4Select.setVisibility(View.VISIBLE);
                break;
            case 6:
                micUser7Select.setVisibility(View.VISIBLE);
                break;
            case 7:
                micUser8Select.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fills the scores of the four pair panels; a null info is ignored and a missing score reads
     * "0". Panel visibility is set by showLoverResult, not here.
     */
    public void setTeamValue(MarryLoverValueInfo value) {
        if (isPreview) {
            return;
        }
        if (value == null) {
            return;
        }
        ensureInflated();
        cp1Value.setText(formatValue(value.team1value));
        cp2Value.setText(formatValue(value.team2value));
        cp3Value.setText(formatValue(value.team3value));
        cp4Value.setText(formatValue(value.team4value));
    }

    /**
     * Sizes the base view to end at the bottom of topView. The change is posted to topView's queue
     * so that topView has been laid out and its bottom Y is known. A null topView changes nothing.
     */
    public void setTopView(View topView) {

        if (topView != null) {
            ensureInflated();
            topView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = baseView.getLayoutParams();
                    lp.height = (int) DisplayUtil.getViewBottomY(topView);
                    baseView.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Applies per-seat scores for indexes 0 to 8 and is ignored until startPrepare has run. The
     * given map is kept by reference. A null map is replaced by an empty one, so every seat shows
     * "0".
     */
    public void setValues(HashMap<Integer, String> values) {
        if (!prepared) {
            return;
        }
        this.teamValues = values;
        if (values == null) {
            teamValues = new HashMap<>();
        }
        for (int i = 0; i < getMaxIndex(); i++) {
            setSeatValue(i, teamValues.get(i));
        }
    }

    /**
     * Only recorded here and read back by isVoicing.
     */
    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * Stops the wave of a logical seat 0 to 8. A seat that is not waving is skipped, so callers
     * may stop any seat at any time; other indexes are ignored.
     */
    public void stopVoiceWave(int index) {
        if (isPreview) {
            return;
        }
        ensureInflated();
        switch (index) {
            case 0:
                if (!micUser1Animating) {
                    return;
                }
                micUser1Animating = false;
                // The drawable exists whenever the flag was set, since startVoiceWave creates it
                // before starting.
                if (micUser1AnimDrawable != null) {
                    micUser1AnimDrawable.stop();
                    micUser1Wave.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (!micUser2Animating) {
                    return;
                }
                micUser2Animating = false;
                if (micUser2AnimDrawable != null) {
                    micUser2AnimDrawable.stop();
                    micUser2Wave.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (!micUser5Animating) {
                    return;
                }
                micUser5Animating = false;
                if (micUser5AnimDrawable != null) {
                    micUser5AnimDrawable.stop();
                    micUser5Wave.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (!micUser6Animating) {
                    return;
                }
                micUser6Animating = false;
                if (micUser6AnimDrawable != null) {
                    micUser6AnimDrawable.stop();
                    micUser6Wave.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (!micUser3Animating) {
                    return;
                }
                micUser3Animating = false;
                if (micUser3AnimDrawable != null) {
                    micUser3AnimDrawable.stop();
                    micUser3Wave.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (!micUser4Animating) {
                    return;
                }
                micUser4Animating = false;
                if (micUser4AnimDrawable != null) {
                    micUser4AnimDrawable.stop();
                    micUser4Wave.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (!micUser7Animating) {
                    return;
                }
                micUser7Animating = false;
                if (micUser7AnimDrawable != null) {
                    micUser7AnimDrawable.stop();
                    micUser7Wave.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (!micUser8Animating) {
                    return;
                }
                micUser8Animating = false;
                if (micUser8AnimDrawable != null) {
                    micUser8AnimDrawable.stop();
                    micUser8Wave.setVisibility(INVISIBLE);
                }
                break;
            case 8:
                if (!zhuchiAnimating) {
                    return;
                }
                zhuchiAnimating = false;
                if (zhuchiAnimDrawable != null) {
                    zhuchiAnimDrawable.stop();
                    zhuchiWave.setVisibility(INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes clicks by view id. Seat and choose views pass logical indexes through the seat
     * mapping, so group 3 gives 4 and group 5 gives 2. Score texts pass their group number minus
     * one, and the host score passes 8.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_byegame:
                if (listener != null) {
                    listener.onByeGame();
                }
                break;
            case R.id.iv_public:
                if (listener != null) {
                    listener.onPublic();
                }
                break;
            case R.id.iv_again_game:
                if (listener != null) {
                    listener.onAgainGame();
                }
                break;
            case R.id.iv_joingame:
                if (listener != null) {
                    listener.onJoinGame();
                }
                break;
            case R.id.iv_startgame:
                if (listener != null) {
                    listener.onStartGame();
                }
                break;
            case R.id.iv_start_wedding:
                if (listener != null) {
                    listener.onStartWedding();
                }
                break;
            case R.id.user1CL:
                onSeatClick(0);
                break;
            case R.id.user2CL:
                onSeatClick(1);
                break;
            case R.id.user3CL:
                onSeatClick(4);
                break;
            case R.id.user4CL:
                onSeatClick(5);
                break;
            case R.id.user5CL:
                onSeatClick(2);
                break;
            case R.id.user6CL:
                onSeatClick(3);
                break;
            case R.id.user7CL:
                onSeatClick(6);
                break;
            case R.id.user8CL:
                onSeatClick(7);
                break;
            case R.id.iv_micuser1_choose:
                onChooseClick(0);
                break;
            case R.id.iv_micuser2_choose:
                onChooseClick(1);
                break;
            case R.id.iv_micuser3_choose:
                onChooseClick(4);
                break;
            case R.id.iv_micuser4_choose:
                onChooseClick(5);
                break;
            case R.id.iv_micuser5_choose:
                onChooseClick(2);
                break;
            case R.id.iv_micuser6_choose:
                onChooseClick(3);
                break;
            case R.id.iv_micuser7_choose:
                onChooseClick(6);
                break;
            case R.id.iv_micuser8_choose:
                onChooseClick(7);
                break;
            case R.id.zhuchiCL:
                if (listener != null) {
                    listener.onZhuchiClick(zhuchiUserId, zhuchiUserNumber);
                }
                break;
            case R.id.tv_micuser1_value:
                onSeatValueClick(0);
                break;
            case R.id.tv_micuser2_value:
                onSeatValueClick(1);
                break;
            case R.id.tv_micuser3_value:
                onSeatValueClick(2);
                break;
            case R.id.tv_micuser4_value:
                onSeatValueClick(3);
                break;
            case R.id.tv_micuser5_value:
                onSeatValueClick(4);
                break;
            case R.id.tv_micuser6_value:
                onSeatValueClick(5);
                break;
            case R.id.tv_micuser7_value:
                onSeatValueClick(6);
                break;
            case R.id.tv_micuser8_value:
                onSeatValueClick(7);
                break;
            case R.id.tv_zhuchi_value:
                onSeatValueClick(8);
                break;
            // Opens the rule page in a web activity, with the URL taken from resources. Nothing
            // happens until setActivity has supplied an activity.
            case R.id.tv_teampk_guize:
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("URL", getContext().getResources().getString(R.string.flav_marrylove_url));
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
                break;
        }
    }

    /**
     * Reports the user id behind the tapped choose button; an empty seat reports nothing.
     */
    private void onChooseClick(int index) {
        if (isPreview) {
            return;
        }
        if (listener != null && micUsers != null) {
            MicStatusInfo.User user = micUsers.get(index);
            if (user != null) {
                String userid = user.userid;
                listener.onChooseUser(userid);
            }
        }
    }

    /**
     * Reports a tap on a logical seat with its user id, lock and mute flags and index. Occupied
     * seats report in every state, while empty seats report only in prepare, with a null user id.
     * Example: in the select state a tap on empty seat 2 does nothing.
     */
    private void onSeatClick(int index) {
        if (isPreview) {
            return;
        }
        if (listener != null) {
            String userid = null;
            if (micUsers != null) {
                MicStatusInfo.User user = micUsers.get(index);
                if (user != null) {
                    userid = user.userid;
                }
            }
            // 空麦位只在准备阶段可点击
            if (StringUtil.isEmptyOrNull(userid) && state != STATE_PREPARE) {
                return;
            }
            // Both flags stay false until any statuses have arrived.
            boolean lock = false;
            boolean mute = false;
            if (micStatuses != null) {
                lock = MicStatusInfo.isLock(micStatuses.get(index));
                mute = MicStatusInfo.isMute(micStatuses.get(index));
            }
            listener.onUserClick(userid, lock, mute, index);
        }
    }

    public boolean isOnMic() {
        return onMic;
    }

    /**
     * Moves the board to the wedding. It empties the pair queue, stops its pulse, gives the host
     * the again button and sets the title. With partner ids, both avatars load and the wedding
     * animation plays.
     */
    public void showWeddingState(MarryEndInfo info) {
        ensureInflated();
        // Nulled before stopping, so no pending end can advance the queue.
        loverList = null;
        stopLoverAnimation();
        if (!isPreview) {
            if (anchor) {
                startWeddingButton.setVisibility(View.INVISIBLE);
                againGameButton.setVisibility(View.VISIBLE);
            }
            pkTitleText.setText(getResources().getString(R.string.marry_title_wedding));
        }
        // A non-null info with neither id ends here, after the buttons and title are set. A null
        // info passes this test and is caught by the check below.
        if (info != null && StringUtil.isEmptyOrNull(info.useridA) && StringUtil.isEmptyOrNull(info.useridB)) {
            return;
        }
        if (!isPreview) {
            if (info != null) {
                initStartTime();
                GlideImageLoader.loadUrlPlaceholder(getContext(), avatarViewA, ApiUrls.avatarUrl(info.useridA, String.valueOf(startTime)));
                GlideImageLoader.loadUrlPlaceholder(getContext(), avatarViewB, ApiUrls.avatarUrl(info.useridB, String.valueOf(startTime)));
                playWedding();
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isVoicing() {
        return voicing;
    }

    /**
     * Sets the four host buttons for the current state and hides join and bye for a host. Prepare
     * shows start, select shows public, public shows wedding, and wedding or any other state shows
     * again. For a guest all four are hidden and join and bye are left untouched.
     */
    private void refreshAnchorButtons() {
        if (isPreview) {
            return;
        }
        if (anchor) {
            joinGameButton.setVisibility(View.INVISIBLE);
            byeGameButton.setVisibility(View.INVISIBLE);
            if (state == STATE_PREPARE) {
                startGameButton.setVisibility(View.VISIBLE);
                publicButton.setVisibility(View.INVISIBLE);
                againGameButton.setVisibility(View.INVISIBLE);
                startWeddingButton.setVisibility(View.INVISIBLE);
            } else if (state == STATE_SELECT) {
                startGameButton.setVisibility(View.INVISIBLE);
                publicButton.setVisibility(View.VISIBLE);
                againGameButton.setVisibility(View.INVISIBLE);
                startWeddingButton.setVisibility(View.INVISIBLE);
            } else if (state == STATE_PUBLIC) {
                startGameButton.setVisibility(View.INVISIBLE);
                publicButton.setVisibility(View.INVISIBLE);
                startWeddingButton.setVisibility(View.VISIBLE);
                againGameButton.setVisibility(View.INVISIBLE);
            } else if (state == STATE_WEDDING) {
                startGameButton.setVisibility(View.INVISIBLE);
                publicButton.setVisibility(View.INVISIBLE);
                startWeddingButton.setVisibility(View.INVISIBLE);
                againGameButton.setVisibility(View.VISIBLE);
            } else {
                startGameButton.setVisibility(View.INVISIBLE);
                publicButton.setVisibility(View.INVISIBLE);
                startWeddingButton.setVisibility(View.INVISIBLE);
                againGameButton.setVisibility(View.VISIBLE);
            }
        } else {
            startGameButton.setVisibility(View.INVISIBLE);
            publicButton.setVisibility(View.INVISIBLE);
            againGameButton.setVisibility(View.INVISIBLE);
            startWeddingButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A guest in prepare sees bye while seated and join otherwise, and neither outside prepare.
     * For a host it defers to refreshAnchorButtons.
     */
    private void refreshGameButtons(boolean onMic) {
        if (isPreview) {
            return;
        }
        if (anchor) {
            refreshAnchorButtons();
        } else {
            startGameButton.setVisibility(View.INVISIBLE);
            publicButton.setVisibility(View.INVISIBLE);
            againGameButton.setVisibility(View.INVISIBLE);
            startWeddingButton.setVisibility(View.INVISIBLE);
            if (state == STATE_PREPARE) {
                if (onMic) {
                    joinGameButton.setVisibility(View.INVISIBLE);
                    byeGameButton.setVisibility(View.VISIBLE);
                } else {
                    joinGameButton.setVisibility(View.VISIBLE);
                    byeGameButton.setVisibility(View.INVISIBLE);
                }
            } else {
                joinGameButton.setVisibility(View.INVISIBLE);
                byeGameButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Callback surface for the screen that hosts this view. Every method has an empty body, so a
     * caller overrides only the events it handles, and this view checks for a null listener before
     * each call.
     */
    public static class VoiceMarryListener {
        public void onChooseUser(String userid) {
        }

        public void onAgainGame() {
        }

        public void onByeGame() {
        }

        public void onJoinGame() {
        }

        public void onReset() {
        }

        public void onPublic() {
        }

        public void onStartGame() {
        }

        public void onStartWedding() {
        }

        /**
         * userid is null for an empty seat, and index is the logical seat.
         */
        public void onUserClick(String userid, boolean lock, boolean mute, int index) {
        }

        public void onValueClick(int index) {
        }

        public void onZhuchiClick(String userid, String usernumber) {
        }

        public void onLayoutReady() {
        }

        public void onMuteChanged(boolean mute) {
        }

        /**
         * Fired when the local user's mic state changes, from seat updates, host changes and
         * reset.
         */
        public void onMicStateChanged(boolean onMic) {
        }

        public void onStatusChanged(VoiceMarryStatus status) {
        }
    }

    /**
     * Eight guest seats plus the host at index 8; the loop bound for setMicUsers, setMicStatuses
     * and setValues.
     */
    public int getMaxIndex() {
        return 9;
    }

    /**
     * Decodes the middle background on demand, and again after reset has recycled it.
     */
    private void loadMidBgBitmap() {
        if (midBgBitmap == null || midBgBitmap.isRecycled()) {
            midBgBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.au_marry_mid);
        }
    }

    /**
     * Plays an emoji asset on a logical seat. When the layout has the host SVGA view, the asset is
     * decoded as SVGA and the seat's cached callback plays it. Otherwise Lottie plays it on the UI
     * thread, which needs an activity. SVGA follows the seat mapping (index 2 on group 5), while
     * Lottie uses group i+1 (index 2 on group 3).
     */
    private void playSeatEmoji(int index, String animpath) {
        if (isPreview) {
            return;
        }
        // The host SVGA view stands in for whether the layout uses SVGA at all.
        if (zhuchiSvga != null) {
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion parseCompletion = null;
            switch (index) {
                case 0:
                    parseCompletion = getSvgaUser1ParseCompletion();
                    break;
                case 1:
                    parseCompletion = getSvgaUser2ParseCompletion();
                    break;
                case 2:
                    parseCompletion = getSvgaUser5ParseCompletion();
                    break;
                case 3:
                    parseCompletion = getSvgaUser6ParseCompletion();
                    break;
                case 4:
                    parseCompletion = getSvgaUser3ParseCompletion();
                    break;
                case 5:
                    parseCompletion = getSvgaUser4ParseCompletion();
                    break;
                case 6:
                    parseCompletion = getSvgaUser7ParseCompletion();
                    break;
                case 7:
                    parseCompletion = getSvgaUser8ParseCompletion();
                    break;
                case 8:
                    parseCompletion = getZhuchiSvgaParseCompletion();
                    break;
            }
            if (parseCompletion != null) {
                svgaParser.decodeFromAssets(animpath, parseCompletion);
            }
        } else if (zhuchiLottie != null) {
            // Without an activity, the Lottie path plays nothing.
            if (activity != null) {
                int finalIndex = index;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (finalIndex) {
                            case 0:
                                lottieUser1.setAnimation(animpath);
                                // A repeat count of 2 plays the animation three times in all,
                                // matching the three SVGA loops.
                                lottieUser1.setRepeatCount(2);
                                lottieUser1.playAnimation();
                                break;
                            case 1:
                                lottieUser2.setAnimation(animpath);
                                lottieUser2.setRepeatCount(2);
                                lottieUser2.playAnimation();
                                break;
                            case 2:
                                lottieUser3.setAnimation(animpath);
                                lottieUser3.setRepeatCount(2);
                                lottieUser3.playAnimation();
                                break;
                            case 3:
                                lottieUser4.setAnimation(animpath);
                                lottieUser4.setRepeatCount(2);
                                lottieUser4.playAnimation();
                                break;
                            case 4:
                                lottieUser5.setAnimation(animpath);
                                lottieUser5.setRepeatCount(2);
                                lottieUser5.playAnimation();
                                break;
                            case 5:
                                lottieUser6.setAnimation(animpath);
                                lottieUser6.setRepeatCount(2);
                                lottieUser6.playAnimation();
                                break;
                            case 6:
                                lottieUser7.setAnimation(animpath);
                                lottieUser7.setRepeatCount(2);
                                lottieUser7.playAnimation();
                                break;
                            case 7:
                                lottieUser8.setAnimation(animpath);
                                lottieUser8.setRepeatCount(2);
                                lottieUser8.playAnimation();
                                break;
                            case 8:
                                zhuchiLottie.setAnimation(animpath);
                                zhuchiLottie.setRepeatCount(2);
                                zhuchiLottie.playAnimation();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Boy border and base, decoded once and shared by every seat, and decoded again after reset
     * recycles them.
     */
    private void loadBoySeatBitmaps() {
        if (isPreview) {
            return;
        }
        if (boySeatBorBitmap == null || boySeatBorBitmap.isRecycled()) {
            boySeatBorBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_bor_boy);
        }
        if (boySeatBtmBitmap == null || boySeatBtmBitmap.isRecycled()) {
            boySeatBtmBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_btm_boy);
        }
    }

    /**
     * Choose images are recycled by clearAllChoose after each select phase and decoded here again
     * on the next showChoose.
     */
    private void loadChooseBitmaps() {
        if (isPreview) {
            return;
        }
        if (chooseBoyBitmap == null || chooseBoyBitmap.isRecycled()) {
            chooseBoyBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_choose_boy);
        }
        if (chooseGirlBitmap == null || chooseGirlBitmap.isRecycled()) {
            chooseGirlBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_choose_girl);
        }
    }

    /**
     * Heart for the public result, freed by clearPubHeart when the pulse chain ends.
     */
    private void loadHeartBitmap() {
        if (isPreview) {
            return;
        }
        if (heartBitmap == null || heartBitmap.isRecycled()) {
            heartBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_publove_heart);
        }
    }

    /**
     * Pair panel image, freed by resetLoverValues.
     */
    private void loadSweetBitmap() {
        if (isPreview) {
            return;
        }
        if (sweetBitmap == null || sweetBitmap.isRecycled()) {
            sweetBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marrylove_sweet);
        }
    }

    /**
     * Unlike the other loaders this one has no preview check, so showEmptySeat decodes the empty
     * art even in a holder.
     */
    private void loadEmptySeatBitmaps() {
        if (seatBorEmptyBitmap == null || seatBorEmptyBitmap.isRecycled()) {
            seatBorEmptyBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.vmarry_seat_bor_empty);
        }
        if (seatEmptyBitmap == null || seatEmptyBitmap.isRecycled()) {
            seatEmptyBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.vmarry_seat_empty);
        }
        if (seatBtmEmptyBitmap == null || seatBtmEmptyBitmap.isRecycled()) {
            seatBtmEmptyBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.vmarry_seat_btm_empty);
        }
    }

    private void loadGirlSeatBitmaps() {
        if (isPreview) {
            return;
        }
        if (girlSeatBorBitmap == null || girlSeatBorBitmap.isRecycled()) {
            girlSeatBorBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_bor_girl);
        }
        if (girlSeatBtmBitmap == null || girlSeatBtmBitmap.isRecycled()) {
            girlSeatBtmBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_btm_girl);
        }
    }

    /**
     * Lock image shared by every locked seat and recycled by reset.
     */
    private void loadLockBitmap() {
        if (isPreview) {
            return;
        }
        if (lockLeftBitmap == null || lockLeftBitmap.isRecycled()) {
            lockLeftBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.teampk_lock_left);
        }
    }

    private void loadLoveTaBitmap() {
        if (isPreview) {
            return;
        }
        if (loveTaBitmap == null || loveTaBitmap.isRecycled()) {
            loveTaBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_loveta);
        }
    }

    /**
     * Badge image shared by every MVP seat and recycled by reset.
     */
    private void loadMvpBitmap() {
        if (isPreview) {
            return;
        }
        if (mvpBitmap == null || mvpBitmap.isRecycled()) {
            mvpBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.lmpk_mvp);
        }
    }

    /**
     * Hides every choose button, dropping its image first, then recycles both choose bitmaps;
     * showChoose decodes them again later.
     */
    private void clearAllChoose() {
        if (isPreview) {
            return;
        }
        hideChoose(0);
        hideChoose(1);
        hideChoose(2);
        hideChoose(3);
        hideChoose(4);
        hideChoose(5);
        hideChoose(6);
        hideChoose(7);
        if (chooseBoyBitmap != null) {
            if (!chooseBoyBitmap.isRecycled()) {
                chooseBoyBitmap.recycle();
            }
            chooseBoyBitmap = null;
        }
        if (chooseGirlBitmap != null) {
            if (!chooseGirlBitmap.isRecycled()) {
                chooseGirlBitmap.recycle();
            }
            chooseGirlBitmap = null;
        }
    }

    /**
     * Returns the four pair panels to hidden with score "0", recycles the sweet image, hides the
     * large pair layout and frees the heart.
     */
    private void resetLoverValues() {
        if (isPreview) {
            return;
        }
        cp1ValueLayout.setVisibility(INVISIBLE);
        cp2ValueLayout.setVisibility(INVISIBLE);
        cp3ValueLayout.setVisibility(INVISIBLE);
        cp4ValueLayout.setVisibility(INVISIBLE);
        cp1Sweet.setImageBitmap(null);
        cp2Sweet.setImageBitmap(null);
        cp3Sweet.setImageBitmap(null);
        cp4Sweet.setImageBitmap(null);
        cp1Value.setText(formatValue("0"));
        cp2Value.setText(formatValue("0"));
        cp3Value.setText(formatValue("0"));
        cp4Value.setText(formatValue("0"));
        if (sweetBitmap != null) {
            if (!sweetBitmap.isRecycled()) {
                sweetBitmap.recycle();
            }
            sweetBitmap = null;
        }
        loverLargeLayout.setVisibility(INVISIBLE);
        clearPubHeart();
    }

    /**
     * The image view lets go of the heart before it is recycled.
     */
    private void clearPubHeart() {
        if (isPreview) {
            return;
        }
        pubHeartView.setImageBitmap(null);
        if (heartBitmap != null) {
            if (!heartBitmap.isRecycled()) {
                heartBitmap.recycle();
            }
            heartBitmap = null;
        }
    }

    private void hideAllSelect() {
        if (isPreview) {
            return;
        }
        hideSelect(0);
        hideSelect(1);
        hideSelect(2);
        hideSelect(3);
        hideSelect(4);
        hideSelect(5);
        hideSelect(6);
        hideSelect(7);
    }

    /**
     * Clears all eight self-love marks, then recycles their shared bitmap.
     */
    private void clearAllSelfLove() {
        if (isPreview) {
            return;
        }
        hideSelfLove(0);
        hideSelfLove(1);
        hideSelfLove(2);
        hideSelfLove(3);
        hideSelfLove(4);
        hideSelfLove(5);
        hideSelfLove(6);
        hideSelfLove(7);
        if (loveTaBitmap != null) {
            if (!loveTaBitmap.isRecycled()) {
                loveTaBitmap.recycle();
            }
            loveTaBitmap = null;
        }
    }

    /**
     * Stops the wave and redraws each guest seat from micUsers; the host seat is not included.
     */
    public void refreshAllSeats() {
        if (isPreview) {
            return;
        }
        refreshSeatState(0);
        refreshSeatState(1);
        refreshSeatState(2);
        refreshSeatState(3);
        refreshSeatState(4);
        refreshSeatState(5);
        refreshSeatState(6);
        refreshSeatState(7);
    }

    private void showAllEmptySeats() {
        if (isPreview) {
            return;
        }
        showEmptySeat(0);
        showEmptySeat(1);
        showEmptySeat(2);
        showEmptySeat(3);
        showEmptySeat(4);
        showEmptySeat(5);
        showEmptySeat(6);
        showEmptySeat(7);
    }

    /**
     * The wave is stopped before the picture is redrawn, so a seat that lost its status no longer
     * shows as talking.
     */
    public void refreshSeatState(int index) {
        if (isPreview) {
            return;
        }
        stopVoiceWave(index);
        refreshSeat(index);
    }

    /**
     * Clears the host id first, which may report leaving mic when the local user was host. It then
     * draws an empty host seat and hides the host score.
     */
    public void clearZhuChi() {
        setZhuChi(null, null);
        if (isPreview) {
            return;
        }
        loadEmptySeatBitmaps();
        GlideImageLoader.clear(zhuchiAvatar);
        zhuchiAvatar.setNeedXfer(false);
        zhuchiAvatar.setImageBitmap(seatEmptyBitmap);
        zhuchiBor.setImageBitmap(seatBorEmptyBitmap);
        zhuchiName.setText("");
        if (zhuchiValueLayout != null) {
            zhuchiValueLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Draws a user on a seat. While MVPs are set, the MVP badge is added or removed to match the
     * new occupant. Gender picks the boy or girl border and base bitmaps, which are shared by every
     * seat. Each seat's wave is stopped after the redraw.
     */
    private void showSeatUser(int index, MicStatusInfo.User u) {

        if (!ListUtil.isEmptyOrNull(mvpUserIds)) {
            if (mvpUserIds.contains(u.userid)) {
                showMvp(index);
            } else {
                hideMvp(index);
            }
        }

        if (u.isBoy()) {
            loadBoySeatBitmaps();
        } else {
            loadGirlSeatBitmaps();
        }
        switch (index) {
            case 0:
                if (isPreview) {
                    break;
                }
                micUser1Name.setText(u.nickname);
                micUser1Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser1Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser1Bor.setImageBitmap(boySeatBorBitmap);
                    micUser1Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser1Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser1Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser1ValueLayout != null) {
                    micUser1ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 1:
                if (isPreview) {
                    break;
                }
                micUser2Name.setText(u.nickname);
                micUser2Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser2Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser2Bor.setImageBitmap(boySeatBorBitmap);
                    micUser2Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser2Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser2Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser2ValueLayout != null) {
                    micUser2ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 2:
                if (isPreview) {
                    break;
                }
                micUser5Name.setText(u.nickname);
                micUser5Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser5Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser5Bor.setImageBitmap(boySeatBorBitmap);
                    micUser5Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser5Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser5Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser5ValueLayout != null) {
                    micUser5ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 3:
                if (isPreview) {
                    break;
                }
                micUser6Name.setText(u.nickname);
                micUser6Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser6Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser6Bor.setImageBitmap(boySeatBorBitmap);
                    micUser6Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser6Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser6Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser6ValueLayout != null) {
                    micUser6ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 4:
                if (isPreview) {
                    break;
                }
                micUser3Name.setText(u.nickname);
                micUser3Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser3Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser3Bor.setImageBitmap(boySeatBorBitmap);
                    micUser3Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser3Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser3Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser3ValueLayout != null) {
                    micUser3ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 5:
                if (isPreview) {
                    break;
                }
                micUser4Name.setText(u.nickname);
                micUser4Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser4Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser4Bor.setImageBitmap(boySeatBorBitmap);
                    micUser4Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser4Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser4Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser4ValueLayout != null) {
                    micUser4ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 6:
                if (isPreview) {
                    break;
                }
                micUser7Name.setText(u.nickname);
                micUser7Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser7Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser7Bor.setImageBitmap(boySeatBorBitmap);
                    micUser7Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser7Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser7Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser7ValueLayout != null) {
                    micUser7ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 7:
                if (isPreview) {
                    break;
                }
                micUser8Name.setText(u.nickname);
                micUser8Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), micUser8Avatar, u.getAvatar());
                if (u.isBoy()) {
                    micUser8Bor.setImageBitmap(boySeatBorBitmap);
                    micUser8Btm.setImageBitmap(boySeatBtmBitmap);
                } else {
                    micUser8Bor.setImageBitmap(girlSeatBorBitmap);
                    micUser8Btm.setImageBitmap(girlSeatBtmBitmap);
                }
                stopVoiceWave(index);
                if (micUser8ValueLayout != null) {
                    micUser8ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 8:
                setZhuChi(u.userid, u.usernumber);
                if (isPreview) {
                    break;
                }
                showZhuChi(u.getAvatar(), u.nickname);
                if (u.isBoy()) {
                    zhuchiBor.setImageBitmap(boySeatBorBitmap);
                } else {
                    zhuchiBor.setImageBitmap(girlSeatBorBitmap);
                }
                stopVoiceWave(index);
                break;
        }
    }

    public void setWeddingState() {
        state = STATE_WEDDING;
    }

    /**
     * Records the host and moves onMic along when that makes the local user host or no longer
     * host. Example: with local id "u1", the host changes from none to "u1", so onMic becomes true
     * and the listener gets onMicStateChanged(true). A later setZhuChi(null, null) reverses it.
     * The cached local user id must be non-null.
     */
    public void setZhuChi(String zhuChiUserId, String zhuChiUserNumber) {
        boolean wasSelf = UserCache.getInstance().getCache().userid.equals(zhuchiUserId);
        zhuchiUserId = zhuChiUserId;
        zhuchiUserNumber = zhuChiUserNumber;
        boolean nowSelf = UserCache.getInstance().getCache().userid.equals(zhuchiUserId);
        if (wasSelf != nowSelf) {
            onMic = nowSelf;
            if (isPreview) {
                if (!nowSelf) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().muteLocalAudio();
                    } else {
                        AudioRoomController.getInstance().muteAudio();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onMicStateChanged(nowSelf);
                }
            }
        }
        // Syncs wasOnMic, so setMicUsers does not report the same change again.
        wasOnMic = onMic;
    }

    /**
     * Shows the choose button on an occupied guest seat, with the boy or girl image matching the
     * occupant. It waits until statuses exist, skips empty seats, and hides the button on the
     * local user's own seat while on mic. Index 8 draws nothing.
     */
    public void showChoose(int index) {
        if (isPreview) {
            return;
        }
        if (micStatuses == null) {
            return;
        }
        ensureInflated();
        MicStatusInfo.User u = micUsers.get(index);
        if (u == null) {
            return;
        }
        loadChooseBitmaps();
        // selfIndex is compared as text: index 3 with selfIndex 3 gives "3".equals("3").
        if (isOnMic() && String.valueOf(index).equals(getSelfIndex())) {
            hideChoose(index);
            return;
        }
        switch (index) {
            case 0:
                if (u.isBoy()) {
                    micUser1Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser1Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser1Choose.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (u.isBoy()) {
                    micUser2Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser2Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser2Choose.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (u.isBoy()) {
                    micUser5Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser5Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser5Choose.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (u.isBoy()) {
                    micUser6Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser6Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser6Choose.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (u.isBoy()) {
                    micUser3Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser3Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser3Choose.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (u.isBoy()) {
                    micUser4Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser4Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser4Choose.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (u.isBoy()) {
                    micUser7Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser7Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser7Choose.setVisibility(View.VISIBLE);
                break;
            case 7:
                if (u.isBoy()) {
                    micUser8Choose.setImageBitmap(chooseBoyBitmap);
                } else {
                    micUser8Choose.setImageBitmap(chooseGirlBitmap);
                }
                micUser8Choose.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * All badges use one shared MVP bitmap; the host seat has none.
     */
    private void showMvp(int index) {
        if (isPreview) {
            return;
        }
        loadMvpBitmap();
        switch (index) {
            case 0:
                micUser1Mvp.setImageBitmap(mvpBitmap);
                micUser1Mvp.setVisibility(VISIBLE);
                break;
            case 1:
                micUser2Mvp.setImageBitmap(mvpBitmap);
                micUser2Mvp.setVisibility(VISIBLE);
                break;
            case 2:
                micUser5Mvp.setImageBitmap(mvpBitmap);
                micUser5Mvp.setVisibility(VISIBLE);
                break;
            case 3:
                micUser6Mvp.setImageBitmap(mvpBitmap);
                micUser6Mvp.setVisibility(VISIBLE);
                break;
            case 4:
                micUser3Mvp.setImageBitmap(mvpBitmap);
                micUser3Mvp.setVisibility(VISIBLE);
                break;
            case 5:
                micUser4Mvp.setImageBitmap(mvpBitmap);
                micUser4Mvp.setVisibility(VISIBLE);
                break;
            case 6:
                micUser7Mvp.setImageBitmap(mvpBitmap);
                micUser7Mvp.setVisibility(VISIBLE);
                break;
            case 7:
                micUser8Mvp.setImageBitmap(mvpBitmap);
                micUser8Mvp.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Choose buttons are offered only to a guest on mic during the select state.
     */
    private void showAllChoose() {
        if (!anchor) {
            if (isOnMic()) {
                if (state == STATE_SELECT) {
                    showChoose(0);
                    showChoose(1);
                    showChoose(2);
                    showChoose(3);
                    showChoose(4);
                    showChoose(5);
                    showChoose(6);
                    showChoose(7);
                }
            }
        }
    }

    /**
     * Loads the pair result. A null result resets the panels, and an empty pair list leaves
     * everything as it was. Otherwise the pairs replace loverList and one panel per pair is shown,
     * up to four. Unless the result is a restore, the heart shows and the pairs pulse one by one.
     * Example: three pairs show panels 1 to 3 and pulse for three 2000 ms cycles, then the layout
     * hides.
     */
    private void showLoverResult(MarryLoveResultInfo result) {
        if (result == null) {
            resetLoverValues();
            return;
        }
        if (ListUtil.isEmptyOrNull(result.lovers)) {
            return;
        }
        if (loverList == null) {
            loverList = new ArrayList<>();
        } else {
            loverList.clear();
        }
        loverList.addAll(result.lovers);
        if (isPreview) {
            return;
        }
        loadSweetBitmap();
        int count = loverList.size();
        // Panels beyond the pair count are not hidden here; resetLoverValues hides them between
        // rounds.
        if (count > 0) {
            cp1ValueLayout.setVisibility(VISIBLE);
            cp1Sweet.setImageBitmap(sweetBitmap);
        }
        if (count > 1) {
            cp2ValueLayout.setVisibility(VISIBLE);
            cp2Sweet.setImageBitmap(sweetBitmap);
        }
        if (count > 2) {
            cp3ValueLayout.setVisibility(VISIBLE);
            cp3Sweet.setImageBitmap(sweetBitmap);
        }
        if (count > 3) {
            cp4ValueLayout.setVisibility(VISIBLE);
            cp4Sweet.setImageBitmap(sweetBitmap);
        }
        // A restore only redraws the panels, without the heart or the pulse.
        if (!result.isRestore) {
            loadHeartBitmap();
            loverLargeLayout.setVisibility(VISIBLE);
            pubHeartView.setImageBitmap(heartBitmap);
            playNextLover();
        }
    }

    /**
     * Writes a seat score, with an empty score shown as "0". Score views use group i+1 for logical
     * index i, not the seat mapping, and index 8 writes the host score. A missing view is skipped.
     */
    private void setSeatValue(int index, String scoreValue) {
        switch (index) {
            case 0:
                if (isPreview) {
                    break;
                }
                if (micUser1Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser1Value.setText("0");
                    } else {
                        micUser1Value.setText(scoreValue);
                    }
                }
                break;
            case 1:
                if (isPreview) {
                    break;
                }
                if (micUser2Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser2Value.setText("0");
                    } else {
                        micUser2Value.setText(scoreValue);
                    }
                }

                break;
            case 2:
                if (isPreview) {
                    break;
                }
                if (micUser3Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser3Value.setText("0");
                    } else {
                        micUser3Value.setText(scoreValue);
                    }
                }
                break;
            case 3:
                if (isPreview) {
                    break;
                }
                if (micUser4Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser4Value.setText("0");
                    } else {
                        micUser4Value.setText(scoreValue);
                    }
                }
                break;
            case 4:
                if (isPreview) {
                    break;
                }
                if (micUser5Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser5Value.setText("0");
                    } else {
                        micUser5Value.setText(scoreValue);
                    }
                }
                break;
            case 5:
                if (isPreview) {
                    break;
                }
                if (micUser6Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser6Value.setText("0");
                    } else {
                        micUser6Value.setText(scoreValue);
                    }
                }
                break;
            case 6:
                if (isPreview) {
                    break;
                }
                if (micUser7Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser7Value.setText("0");
                    } else {
                        micUser7Value.setText(scoreValue);
                    }
                }
                break;
            case 7:
                if (isPreview) {
                    break;
                }
                if (micUser8Value != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        micUser8Value.setText("0");
                    } else {
                        micUser8Value.setText(scoreValue);
                    }
                }
                break;
            case 8:
                if (isPreview) {
                    break;
                }
                if (zhuchiValue != null) {
                    if (StringUtil.isEmptyOrNull(scoreValue)) {
                        zhuchiValue.setText("0");
                    } else {
                        zhuchiValue.setText(scoreValue);
                    }
                }
                break;
        }
    }

    /**
     * Schedules onLayoutReady 1000 ms after each layout of the base view with a positive height,
     * so the listener may hear it more than once.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getId() == R.id.base) {
            // 注意，此处传入的v参数就是addOnLayoutChangeListener的调用者
            int height = bottom - top;
            if (height > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLayoutReady();
                        }
                    }
                }, 1000);

            }
        }
    }

    /**
     * Decodes the wedding asset; playback starts in the parse callback.
     */
    private void playWedding() {
        if (isPreview) {
            return;
        }
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.decodeFromAssets("marry/marry_wedding.svga", getWeddingParseCompletion());
    }

    /**
     * On decode, resets the pair layout to full size and opacity, since the pulse ends at alpha 0.
     * It then plays the wedding once over the layout and installs the finish callback. A failed
     * decode shows nothing.
     */
    private SVGAParser.ParseCompletion getWeddingParseCompletion() {
        if (weddingParseCompletion == null) {
            weddingParseCompletion = new SVGAParser.ParseCompletion() {

                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    loverLargeLayout.setVisibility(VISIBLE);
                    loverLargeLayout.setAlpha(1f);
                    loverLargeLayout.setScaleX(1f);
                    loverLargeLayout.setScaleY(1f);
                    weddingSvga.setVisibility(VISIBLE);
                    svgaVideoEntity = videoItem;
                    weddingSvga.setVideoItem(videoItem);
                    weddingSvga.setLoops(1);
                    weddingSvga.setClearsAfterStop(true);
                    weddingSvga.startAnimation();
                    weddingSvga.setCallback(getWeddingCallback());
                }

                @Override
                public void onError() {

                }
            };
        }
        return weddingParseCompletion;
    }

    /**
     * When the wedding finishes, this hides the pair layout and the animation and releases the
     * entity.
     */
    private SVGACallback getWeddingCallback() {
        if (weddingCallback == null) {
            weddingCallback = new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    loverLargeLayout.setVisibility(INVISIBLE);
                    weddingSvga.setVisibility(INVISIBLE);
                    if (svgaVideoEntity != null) {
                        svgaVideoEntity.release();
                        svgaVideoEntity = null;
                    }
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int i, double v) {
                }
            };
        }
        return weddingCallback;
    }

    /**
     * Sets startTime once per round; later calls keep it until startPrepare zeroes it.
     */
    private void initStartTime() {
        if (isPreview) {
            return;
        }
        if (startTime == 0) {
            startTime = DateUtil.getCurrentMS();
        }
    }

    /**
     * Callback for logical seat 0, playing on view group 1.
     */
    private SVGAParser.ParseCompletion getSvgaUser1ParseCompletion() {
        if (svgaUser1ParseCompletion == null) {
            svgaUser1ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser1.setVideoItem(videoItem);
                    svgaUser1.setLoops(3);
                    svgaUser1.setClearsAfterStop(true);
                    svgaUser1.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser1ParseCompletion;
    }

    /**
     * Callback for logical seat 1, playing on view group 2.
     */
    private SVGAParser.ParseCompletion getSvgaUser2ParseCompletion() {
        if (svgaUser2ParseCompletion == null) {
            svgaUser2ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser2.setVideoItem(videoItem);
                    svgaUser2.setLoops(3);
                    svgaUser2.setClearsAfterStop(true);
                    svgaUser2.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser2ParseCompletion;
    }

    /**
     * Callback for logical seat 2, playing on view group 5.
     */
    private SVGAParser.ParseCompletion getSvgaUser5ParseCompletion() {
        if (svgaUser5ParseCompletion == null) {
            svgaUser5ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser5.setVideoItem(videoItem);
                    svgaUser5.setLoops(3);
                    svgaUser5.setClearsAfterStop(true);
                    svgaUser5.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser5ParseCompletion;
    }

    /**
     * Callback for logical seat 4, playing on view group 3.
     */
    private SVGAParser.ParseCompletion getSvgaUser3ParseCompletion() {
        if (svgaUser3ParseCompletion == null) {
            svgaUser3ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser3.setVideoItem(videoItem);
                    svgaUser3.setLoops(3);
                    svgaUser3.setClearsAfterStop(true);
                    svgaUser3.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser3ParseCompletion;
    }

    /**
     * Callback for logical seat 5, playing on view group 4.
     */
    private SVGAParser.ParseCompletion getSvgaUser4ParseCompletion() {
        if (svgaUser4ParseCompletion == null) {
            svgaUser4ParseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaUser4.setVideoItem(videoItem);
                    svgaUser4.setLoops(3);
                    svgaUser4.setClearsAfterStop(true);
                    svgaUser4.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser4ParseCompletion;
    }


}
