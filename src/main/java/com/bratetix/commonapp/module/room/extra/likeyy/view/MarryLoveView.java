/*
 * Renders an eight-seat matchmaking game over a voice room and walks it through preparing, voting,
 * publishing couples and a wedding animation. Host code feeds seat occupants into setMicUsers and
 * per-seat status strings into setMicStatuses. The seatUsers and micStatuses maps they fill are
 * what seat redraws, voice waves, MVP marks and seat clicks read back. The phase calls (start or
 * restart, then startSelect, showResult and showWedding) change the title and which host or
 * audience buttons show. User actions leave through a WeddingListener, local seat indexes 0–7 are
 * translated to server order at the edges, and decoded bitmaps stay cached until release or the
 * clearing helpers recycle them.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.view;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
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
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * A RelativeLayout that inflates its whole layout into itself and acts as the click listener for
 * every button and seat. It starts INVISIBLE and only becomes visible through start or restart.
 * release hides it again.
 */
public class MarryLoveView extends RelativeLayout implements View.OnClickListener {

    /**
     * Root of the inflated layout. updatePosition writes its height straight into its layout
     * params.
     */
    private View baseView;
    /**
     * Plays the wedding SVGA once per showWedding call. It is made visible when parsing completes
     * and hidden again in the SVGA finish callback or in release.
     */
    private SVGAImageView weddingSvga;
    /**
     * Title background container. start pulls it upward by a negative top margin derived from its
     * own measured height.
     */
    private RelativeLayout bgProgressLayout;
    private RelativeLayout usersLayout;
    private ImageView bgProgressImage;
    private TextView titleText;

    /**
     * Nine views per seat, repeated for seats 1 to 8. Methods address seats by a local index 0–7,
     * so the seat1 fields belong to index 0 and the seat8 fields to index 7. Any per-seat change
     * has to be repeated in all eight switch cases of every seat method.
     */
    private View seat1UserView;
    private XfermodeImageView seat1Avatar;
    private ImageView seat1Border;
    private ImageView seat1Bottom;
    private ImageView seat1SelfLove;
    private ImageView seat1Mvp;
    private TextView seat1NameText;
    private AnimationImageView seat1Wave;
    private TextView seat1SelectText;

    private View seat2UserView;
    private XfermodeImageView seat2Avatar;
    private ImageView seat2Border;
    private ImageView seat2Bottom;
    private ImageView seat2SelfLove;
    private ImageView seat2Mvp;
    private TextView seat2NameText;
    private AnimationImageView seat2Wave;
    private TextView seat2SelectText;

    private View seat3UserView;
    private XfermodeImageView seat3Avatar;
    private ImageView seat3Border;
    private ImageView seat3Bottom;
    private ImageView seat3SelfLove;
    private ImageView seat3Mvp;
    private TextView seat3NameText;
    private AnimationImageView seat3Wave;
    private TextView seat3SelectText;

    private View seat4UserView;
    private XfermodeImageView seat4Avatar;
    private ImageView seat4Border;
    private ImageView seat4Bottom;
    private ImageView seat4SelfLove;
    private ImageView seat4Mvp;
    private TextView seat4NameText;
    private AnimationImageView seat4Wave;
    private TextView seat4SelectText;

    private View seat5UserView;
    private XfermodeImageView seat5Avatar;
    private ImageView seat5Border;
    private ImageView seat5Bottom;
    private ImageView seat5SelfLove;
    private ImageView seat5Mvp;
    private TextView seat5NameText;
    private AnimationImageView seat5Wave;
    private TextView seat5SelectText;

    private View seat6UserView;
    private XfermodeImageView seat6Avatar;
    private ImageView seat6Border;
    private ImageView seat6Bottom;
    private ImageView seat6SelfLove;
    private ImageView seat6Mvp;
    private TextView seat6NameText;
    private AnimationImageView seat6Wave;
    private TextView seat6SelectText;

    private View seat7UserView;
    private XfermodeImageView seat7Avatar;
    private ImageView seat7Border;
    private ImageView seat7Bottom;
    private ImageView seat7SelfLove;
    private ImageView seat7Mvp;
    private TextView seat7NameText;
    private AnimationImageView seat7Wave;
    private TextView seat7SelectText;

    private View seat8UserView;
    private XfermodeImageView seat8Avatar;
    private ImageView seat8Border;
    private ImageView seat8Bottom;
    private ImageView seat8SelfLove;
    private ImageView seat8Mvp;
    private TextView seat8NameText;
    private AnimationImageView seat8Wave;
    private TextView seat8SelectText;

    /**
     * Host-only controls (start game, publish, start wedding, end wedding, play again) are shown
     * by isAnchor through updateAnchorButtons and the phase methods. Audience members only ever
     * see the join and leave buttons.
     */
    private ImageView byeGameButton;
    private ImageView joinGameButton;
    private ImageView publicButton;
    private ImageView startGameButton;
    private ImageView againGameButton;

    private ImageView startWeddingButton;
    private ImageView overWeddingButton;
    private ImageView coverImage;
    private TextView rulesText;

    /**
     * Four couple rows, filled in list order. showLoveResult reveals as many rows as there are
     * couples, up to four, setTeamValue writes their values, and clearLoveResult hides them and
     * resets their values to "0".
     */
    private RelativeLayout couple1Layout;
    private ImageView couple1Sweet;
    private TextView couple1ValueText;
    private RelativeLayout couple2Layout;
    private ImageView couple2Sweet;
    private TextView couple2ValueText;
    private RelativeLayout couple3Layout;
    private ImageView couple3Sweet;
    private TextView couple3ValueText;
    private RelativeLayout couple4Layout;
    private ImageView couple4Sweet;
    private TextView couple4ValueText;

    /**
     * Container for the central couple animation. playNextLover animates its scale and alpha, and
     * showWedding resets those back to 1 before the wedding plays.
     */
    private RelativeLayout loverLargeLayout;
    private ImageView publicHeartImage;

    /**
     * Two avatar slots that playNextLover fills with the current couple and showWedding fills with
     * the two wedded users.
     */
    private ImageView aniAvatarA;
    private ImageView aniAvatarB;

    /**
     * Set through setActivity. It is needed only to open the rules page, and onClick does nothing
     * for the rules link while this is null.
     */
    private Activity activity;

    /**
     * Stored by updatePosition along with the actual setTranslationY call.
     */
    private float translationY;
    /**
     * Whether the viewer is the room host. start and restart set it, and every button-visibility
     * decision branches on it.
     */
    private boolean isAnchor = false;
    /**
     * True from startSelect until the next start or restart. While it is true, updateMicButtons
     * returns early, so mic changes during voting cannot bring back the join or leave buttons that
     * startSelect hid.
     */
    private boolean isSelecting = false;
    /**
     * The onMic value from the previous setMicUsers call. Comparing against it makes onMicChanged
     * fire only on transitions. release sets it back to false after reporting false.
     */
    private boolean hadUserOnMic = false;
    /**
     * Recomputed on each setMicUsers call as whether any seat holds the current cached user.
     */
    private boolean onMic = false;
    /**
     * Starts true. setMicStatuses sets it false or true when the status of the current user's own
     * seat changes to muted or unmuted, and setCanMic overrides it directly.
     */
    private boolean canMic = true;
    private boolean voicing = false;
    private WeddingListener listener;
    /**
     * Occupants keyed by local index 0–7; a missing or null value means an empty seat. It is
     * written only by setMicUsers and cleared by release, and read by refreshSeat, startVoice,
     * setMvps, clickSeat and setMicStatuses.
     */
    private HashMap<Integer, MicStatusInfo.User> seatUsers;
    /**
     * The last status string accepted per local index. setMicStatuses compares new strings against
     * it to act only on changes, and clickSeat reads lock and mute from it.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Written only when setMicUsers finds the current user on a seat, so it keeps its last value
     * (0 at first) after the user leaves. getSelfIndex reports it in server numbering.
     */
    private int selfSeatIndex;//用户自己在麦位上的位置

    /**
     * The cached bitmaps below are shared by every seat that shows them and are decoded on first
     * use. release, clearLoveResult, clearHeart and hideAllSelfLove recycle some of them and null
     * the fields, which is why each load helper also reloads when isRecycled returns true.
     */
    private Bitmap lockBitmap;//上锁的头像
    private Bitmap titleBgBitmap;
    private Bitmap emptySeatBitmap;//没有人的麦位头像
    private Bitmap emptyBorderBitmap;//没有人的麦位边框
    private Bitmap emptyBottomBitmap;//没有人的麦位底部

    private Bitmap boyBorderBitmap;//男边框
    private Bitmap boyBottomBitmap;//男边底部
    private Bitmap girlBorderBitmap;//女边框
    private Bitmap girlBottomBitmap;//女边底部
    private Bitmap mvpBitmap;//mvp
    private Bitmap loveTagBitmap;//自己的爱心标志
    private Bitmap sweetBitmap;//甜蜜列表的甜蜜
    private Bitmap heartBitmap;//公布结果时候中间的大爱心

    /**
     * Queue of couples for the result animation, consumed from the head. playNextLover shows
     * element 0 and the animator listener removes it when its run ends. It holds the same list
     * object as the result info, so removals empty that list too. showWedding sets it to null to
     * end the queue.
     */
    private ArrayList<MarryLoveResultInfo.LoverInfo> lovers;
    private ArrayList<Boolean> chooserStatus;
    /**
     * The current MVP user ids. showSeatUser checks it so that a user who takes a seat later still
     * gets the MVP mark.
     */
    private ArrayList<String> mvps;
    /**
     * A timestamp that is 0 until initStartTime sets it once. It is passed as the second argument
     * to ApiUrls.avatarUrl, so every avatar URL built in a round shares one value. start resets it
     * to 0; restart does not.
     */
    private long startTime;

    /**
     * Kept after parsing so the SVGA finish callback or release can release it.
     */
    private SVGAVideoEntity svgaVideoEntity;
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion parseCompletion;
    private SVGACallback svgaCallback;
    private Animator.AnimatorListener animatorListener;
    /**
     * The three property animators and the set that runs them together are rebuilt for each couple
     * in playNextLover. stopLoverAnimation cancels them.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet animatorSet;
    /**
     * Frame animations taken from each seat's wave view the first time that seat starts speaking,
     * then reused on later starts and stops.
     */
    private AnimationDrawable seat1WaveDrawable;
    private AnimationDrawable seat2WaveDrawable;
    private AnimationDrawable seat3WaveDrawable;
    private AnimationDrawable seat4WaveDrawable;
    private AnimationDrawable seat5WaveDrawable;
    private AnimationDrawable seat6WaveDrawable;
    private AnimationDrawable seat7WaveDrawable;
    private AnimationDrawable seat8WaveDrawable;
    /**
     * Six keyframes spread evenly over the 2000 ms set built in playNextLover, so five steps of
     * about 400 ms each, pulsing the couple layout between 90% and full size and ending at full
     * size.
     */
    private float[] scaleValues = {0.9f, 1f, 0.9f, 1f, 0.9f, 1f};
    /**
     * Five keyframes over the same 2000 ms, so four steps of about 500 ms each. The couple layout
     * fades in from 0 to 1, dips to 0.7, returns to 1, and fades out to 0. That is why showWedding
     * must reset alpha to 1 after a cancelled run.
     */
    private float[] alphaValues = {0f, 1f, 0.7f, 1f, 0f};
    /**
     * Per-seat flags that make startVoice and stopVoice idempotent. A repeated start on a speaking
     * seat returns early, and so does a repeated stop on a silent seat.
     */
    private boolean seat1Voicing = false;
    private boolean seat2Voicing = false;
    private boolean seat3Voicing = false;
    private boolean seat4Voicing = false;
    private boolean seat5Voicing = false;
    private boolean seat6Voicing = false;
    private boolean seat7Voicing = false;
    private boolean seat8Voicing = false;

    /**
     * The last cover URL passed to setCover.
     */
    private String cover;

    /**
     * Code-only constructor. Like the others, it ends in initView, so every seat and button field
     * is bound before any public method can run.
     */
    public MarryLoveView(Context context) {
        super(context);
        initView();
    }


    public MarryLoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        initView();
    }

    public MarryLoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        initView();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, hence the annotation.
     * The other three constructors cover older devices.
     */
    @TargetApi(21)
    public MarryLoveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    private void initView() {
        // Inflating with attachToRoot true places the layout inside this view, so the returned
        // view is this layout and each lookup below searches its children. Every later method
        // assumes these lookups found their views.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_marrylove_view, this, true);

        baseView = view.findViewById(R.id.base);
        weddingSvga = view.findViewById(R.id.marry_wedding_svga);
        bgProgressLayout = view.findViewById(R.id.bgProgressRL);
        usersLayout = view.findViewById(R.id.usersRL);
        bgProgressImage = view.findViewById(R.id.iv_bg_progress);
        titleText = view.findViewById(R.id.tv_lianmai_pk_title);

        seat1UserView = view.findViewById(R.id.user1CL);
        seat1Avatar = view.findViewById(R.id.iv_micuser1_avatar);
        seat1Border = view.findViewById(R.id.iv_micuser1_bor);
        seat1Bottom = view.findViewById(R.id.iv_micuser1_btm);
        seat1SelfLove = view.findViewById(R.id.iv_micuser1_selflove);
        seat1Mvp = view.findViewById(R.id.iv_micuser1_mvp);
        seat1NameText = view.findViewById(R.id.tv_micuser1_name);
        seat1Wave = view.findViewById(R.id.iv_micuser1_shengbo);
        seat1SelectText = view.findViewById(R.id.tv_micuser1_select);

        seat2UserView = view.findViewById(R.id.user2CL);
        seat2Avatar = view.findViewById(R.id.iv_micuser2_avatar);
        seat2Border = view.findViewById(R.id.iv_micuser2_bor);
        seat2Bottom = view.findViewById(R.id.iv_micuser2_btm);
        seat2SelfLove = view.findViewById(R.id.iv_micuser2_selflove);
        seat2Mvp = view.findViewById(R.id.iv_micuser2_mvp);
        seat2NameText = view.findViewById(R.id.tv_micuser2_name);
        seat2Wave = view.findViewById(R.id.iv_micuser2_shengbo);
        seat2SelectText = view.findViewById(R.id.tv_micuser2_select);

        seat3UserView = view.findViewById(R.id.user3CL);
        seat3Avatar = view.findViewById(R.id.iv_micuser3_avatar);
        seat3Border = view.findViewById(R.id.iv_micuser3_bor);
        seat3Bottom = view.findViewById(R.id.iv_micuser3_btm);
        seat3SelfLove = view.findViewById(R.id.iv_micuser3_selflove);
        seat3Mvp = view.findViewById(R.id.iv_micuser3_mvp);
        seat3NameText = view.findViewById(R.id.tv_micuser3_name);
        seat3Wave = view.findViewById(R.id.iv_micuser3_shengbo);
        seat3SelectText = view.findViewById(R.id.tv_micuser3_select);

        seat4UserView = view.findViewById(R.id.user4CL);
        seat4Avatar = view.findViewById(R.id.iv_micuser4_avatar);
        seat4Border = view.findViewById(R.id.iv_micuser4_bor);
        seat4Bottom = view.findViewById(R.id.iv_micuser4_btm);
        seat4SelfLove = view.findViewById(R.id.iv_micuser4_selflove);
        seat4Mvp = view.findViewById(R.id.iv_micuser4_mvp);
        seat4NameText = view.findViewById(R.id.tv_micuser4_name);
        seat4Wave = view.findViewById(R.id.iv_micuser4_shengbo);
        seat4SelectText = view.findViewById(R.id.tv_micuser4_select);


        seat5UserView = view.findViewById(R.id.user5CL);
        seat5Avatar = view.findViewById(R.id.iv_micuser5_avatar);
        seat5Border = view.findViewById(R.id.iv_micuser5_bor);
        seat5Bottom = view.findViewById(R.id.iv_micuser5_btm);
        seat5SelfLove = view.findViewById(R.id.iv_micuser5_selflove);
        seat5Mvp = view.findViewById(R.id.iv_micuser5_mvp);
        seat5NameText = view.findViewById(R.id.tv_micuser5_name);
        seat5Wave = view.findViewById(R.id.iv_micuser5_shengbo);
        seat5SelectText = view.findViewById(R.id.tv_micuser5_select);


        seat6UserView = view.findViewById(R.id.user6CL);
        seat6Avatar = view.findViewById(R.id.iv_micuser6_avatar);
        seat6Border = view.findViewById(R.id.iv_micuser6_bor);
        seat6Bottom = view.findViewById(R.id.iv_micuser6_btm);
        seat6SelfLove = view.findViewById(R.id.iv_micuser6_selflove);
        seat6Mvp = view.findViewById(R.id.iv_micuser6_mvp);
        seat6NameText = view.findViewById(R.id.tv_micuser6_name);
        seat6Wave = view.findViewById(R.id.iv_micuser6_shengbo);
        seat6SelectText = view.findViewById(R.id.tv_micuser6_select);


        seat7UserView = view.findViewById(R.id.user7CL);
        seat7Avatar = view.findViewById(R.id.iv_micuser7_avatar);
        seat7Border = view.findViewById(R.id.iv_micuser7_bor);
        seat7Bottom = view.findViewById(R.id.iv_micuser7_btm);
        seat7Wave = view.findViewById(R.id.iv_micuser7_shengbo);
        seat7SelectText = view.findViewById(R.id.tv_micuser7_select);
        seat7SelfLove = view.findViewById(R.id.iv_micuser7_selflove);
        seat7Mvp = view.findViewById(R.id.iv_micuser7_mvp);
        seat7NameText = view.findViewById(R.id.tv_micuser7_name);

        seat8UserView = view.findViewById(R.id.user8CL);
        seat8Avatar = view.findViewById(R.id.iv_micuser8_avatar);
        seat8Border = view.findViewById(R.id.iv_micuser8_bor);
        seat8Bottom = view.findViewById(R.id.iv_micuser8_btm);
        seat8SelfLove = view.findViewById(R.id.iv_micuser8_selflove);
        seat8Mvp = view.findViewById(R.id.iv_micuser8_mvp);
        seat8NameText = view.findViewById(R.id.tv_micuser8_name);
        seat8Wave = view.findViewById(R.id.iv_micuser8_shengbo);
        seat8SelectText = view.findViewById(R.id.tv_micuser8_select);


        joinGameButton = view.findViewById(R.id.iv_joingame);
        byeGameButton = view.findViewById(R.id.iv_byegame);
        publicButton = view.findViewById(R.id.iv_public);
        againGameButton = view.findViewById(R.id.iv_again_game);
        startGameButton = view.findViewById(R.id.iv_startgame);
        startWeddingButton = view.findViewById(R.id.iv_start_wedding);
        overWeddingButton = view.findViewById(R.id.iv_over_wedding);
        coverImage = view.findViewById(R.id.iv_cover);
        rulesText = view.findViewById(R.id.tv_teampk_guize);


        couple1Layout = view.findViewById(R.id.cp1valueRL);
        couple1Sweet = view.findViewById(R.id.iv_cp1_sweet);
        couple1ValueText = view.findViewById(R.id.tv_cp1_value);
        couple2Layout = view.findViewById(R.id.cp2valueRL);
        couple2Sweet = view.findViewById(R.id.iv_cp2_sweet);
        couple2ValueText = view.findViewById(R.id.tv_cp2_value);
        couple3Layout = view.findViewById(R.id.cp3valueRL);
        couple3Sweet = view.findViewById(R.id.iv_cp3_sweet);
        couple3ValueText = view.findViewById(R.id.tv_cp3_value);
        couple4Layout = view.findViewById(R.id.cp4valueRL);
        couple4Sweet = view.findViewById(R.id.iv_cp4_sweet);
        couple4ValueText = view.findViewById(R.id.tv_cp4_value);

        loverLargeLayout = view.findViewById(R.id.loverLargeRL);
        publicHeartImage = view.findViewById(R.id.iv_pub_heart);
        aniAvatarA = view.findViewById(R.id.iv_ani_avatar_a);
        aniAvatarB = view.findViewById(R.id.iv_ani_avatar_b);

        // Hidden until a game starts. INVISIBLE keeps the view's layout space, so updatePosition
        // can size it before it appears.
        setVisibility(INVISIBLE);
        // Every button, the eight seat containers and the rules text share this one listener, and
        // onClick tells them apart by view id.
        startGameButton.setOnClickListener(this);
        publicButton.setOnClickListener(this);
        againGameButton.setOnClickListener(this);
        joinGameButton.setOnClickListener(this);
        byeGameButton.setOnClickListener(this);
        startWeddingButton.setOnClickListener(this);
        overWeddingButton.setOnClickListener(this);
        seat1UserView.setOnClickListener(this);
        seat2UserView.setOnClickListener(this);
        seat3UserView.setOnClickListener(this);
        seat4UserView.setOnClickListener(this);
        seat5UserView.setOnClickListener(this);
        seat6UserView.setOnClickListener(this);
        seat7UserView.setOnClickListener(this);
        seat8UserView.setOnClickListener(this);
        rulesText.setOnClickListener(this);
    }

    /**
     * 绑定活动，用来跳转到其他页面
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isCanMic() {
        return canMic;
    }

    public boolean isOnMic() {
        return onMic;
    }

    public boolean isVoicing() {
        return voicing;
    }

    /**
     * 开始选队互动时调用
     *
     * @param isanchor
     */
    public void start(boolean isanchor) {
        // Full reset for a new game. It clears the voting flag, the avatar timestamp and the host
        // flag, positions the title and seat areas, redraws seats from the data received so far,
        // sets the buttons for the role, and clears MVP, result and vote marks before making the
        // view visible.
        isSelecting = false;
        startTime = 0;
        isAnchor = isanchor;
        // 设置背景位置
        RelativeLayout.LayoutParams bgLayoutParams = (RelativeLayout.LayoutParams) bgProgressLayout.getLayoutParams();
        // The margin is 85% of the container's measured height, taken negative. A 400 px tall
        // container gets a top margin of -340 and keeps only its bottom 60 px on screen. If this
        // runs before layout, getHeight returns 0 and the margin is 0.
        int topMargin = -(int) (bgProgressLayout.getHeight() * 0.85f);
        bgLayoutParams.topMargin = topMargin;
        bgProgressLayout.setLayoutParams(bgLayoutParams);
        if (titleBgBitmap == null || titleBgBitmap.isRecycled()) {
            titleBgBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.marrylove_title_bg);
        }
        bgProgressImage.setImageBitmap(titleBgBitmap);

        // 设置用户的位置
        RelativeLayout.LayoutParams usersLayoutParams = (RelativeLayout.LayoutParams) usersLayout.getLayoutParams();
        // The seat area is offset by 14.5% of the title container's height, not its own. For the
        // same 400 px container, that is a top margin of -58.
        int usersTopMargin = -(int) (bgProgressLayout.getHeight() * 0.145f);
        usersLayoutParams.topMargin = usersTopMargin;
        usersLayout.setLayoutParams(usersLayoutParams);

        // Decoded before the setMicUsers call below because showEmptySeat draws this bitmap into
        // empty seats.
        if (emptySeatBitmap == null || emptySeatBitmap.isRecycled()) {
            emptySeatBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.marry_seat_empty);
        }
        // If no users have been recorded yet, seatUsers is null and setMicUsers paints all eight
        // seats empty. Otherwise, the stored map is passed as both old and new data, so each
        // occupied seat compares equal to itself and keeps its drawing, while empty unlocked seats
        // are repainted empty.
        setMicUsers(seatUsers, micStatuses); // 这里主要是处理加入了房间，还没开始，位置上本身有人
        if (emptyBorderBitmap == null || emptyBorderBitmap.isRecycled()) {
            emptyBorderBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.marry_seat_bor_empty);
        }
        seat1Border.setImageBitmap(emptyBorderBitmap);
        seat2Border.setImageBitmap(emptyBorderBitmap);
        seat3Border.setImageBitmap(emptyBorderBitmap);
        seat4Border.setImageBitmap(emptyBorderBitmap);
        seat5Border.setImageBitmap(emptyBorderBitmap);
        seat6Border.setImageBitmap(emptyBorderBitmap);
        seat7Border.setImageBitmap(emptyBorderBitmap);
        seat8Border.setImageBitmap(emptyBorderBitmap);

        if (emptyBottomBitmap == null || emptyBottomBitmap.isRecycled()) {
            emptyBottomBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.marry_seat_btm_empty);
        }
        seat1Bottom.setImageBitmap(emptyBottomBitmap);
        seat2Bottom.setImageBitmap(emptyBottomBitmap);
        seat3Bottom.setImageBitmap(emptyBottomBitmap);
        seat4Bottom.setImageBitmap(emptyBottomBitmap);
        seat5Bottom.setImageBitmap(emptyBottomBitmap);
        seat6Bottom.setImageBitmap(emptyBottomBitmap);
        seat7Bottom.setImageBitmap(emptyBottomBitmap);
        seat8Bottom.setImageBitmap(emptyBottomBitmap);
        // 判断如何显示上麦图标
        if (isanchor) {
            joinGameButton.setVisibility(INVISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        } else {
            joinGameButton.setVisibility(VISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        }
        // With false, the host sees only the start-game button, and the audience sees none of the
        // host controls.
        updateAnchorButtons(false);

        titleText.setText(getResources().getString(R.string.marry_title_prepare));
        // Passing null clears every seat's MVP image.
        setMvps(null);
        clearLoveResult();
        hideAllSelectText();

        setVisibility(VISIBLE);
    }

    /**
     * 公布结果
     *
     * @param info
     */
    public void showResult(MarryLoveResultInfo info) {
        // Leaves the voting phase. It clears the viewer's own love marks and everyone's vote
        // marks, swaps the host's publish button for the start-wedding button, and then starts the
        // couple animation for the published pairs.
        hideAllSelfLove();
        hideAllSelectText();
        if (isAnchor) {
            publicButton.setVisibility(INVISIBLE);
            startWeddingButton.setVisibility(VISIBLE);
        }
        // When the info is null, this clears the result area instead. When it has no couples,
        // nothing more is drawn.
        showLoveResult(info);
        titleText.setText(getResources().getString(R.string.marry_title_public));
    }

    public void restart(boolean isanchor) {
        // Prepares another round without start's layout and seat redraw. Seats keep their current
        // drawing, and startTime is not reset, so later avatar URLs reuse the earlier value.
        isSelecting = false;
        isAnchor = isanchor;
        updateAnchorButtons(false);
        if (isanchor) {
            joinGameButton.setVisibility(INVISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        } else {
            joinGameButton.setVisibility(VISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        }
        titleText.setText(getResources().getString(R.string.marry_title_prepare));
        setMvps(null);
        clearLoveResult();
        hideAllSelectText();
        setVisibility(VISIBLE);
    }

    public void destroy() {
        // release runs first because it calls listener.onMicChanged(false). Clearing the listener
        // first would skip that final notification.
        release();
        setListener(null);
    }

    public void resetSeat(int position) {
        // Stops the seat's voice wave, then redraws the seat from seatUsers, showing the occupant
        // if there is one or the empty seat otherwise.
        stopVoice(position);
        // 有人显示用户头像，没人显示空位
        refreshSeat(position);
    }

    public void updatePosition(float transy, int height) {
        // Sets the root's height in its existing layout params and shifts the whole view
        // vertically by transy.
        baseView.getLayoutParams().height = height;
        translationY = transy;
        setTranslationY(transy);
    }

    /**
     * 初始化麦位上的信息
     *
     * @param users
     * @param statuses
     */
    public void setMicUsers(HashMap<Integer, MicStatusInfo.User> users, HashMap<Integer, String> statuses) {
        // Users are looked up by local index 0–7, and other keys are ignored. A null map clears
        // all seats and the stored occupants. An occupied entry needs a non-null userid, since
        // equals is called on it. At the end, onMic is recomputed from scratch on every call, and
        // the mic buttons and listener follow it.
        if (seatUsers == null) {
            seatUsers = new HashMap<>();
        }
        boolean onmic = false;
        if (users == null) {// 判断是否所有的数据被清空了，这里清空一般是不返回数据
            showAllEmptySeats();
            seatUsers.clear();
        } else {
            // For each seat, the previous occupant is read before the new one overwrites it, so
            // the redraw check below can compare the two.
            for (int i = 0; i < 8; i++) {
                MicStatusInfo.User oldUser = null;
                if (seatUsers != null) {
                    oldUser = seatUsers.get(i);
                }
                MicStatusInfo.User newUser = users.get(i);
                seatUsers.put(i, newUser);
                // A seat with no user is repainted empty only when a status map is given and
                // isLock returns false for that seat's status. A locked seat keeps its lock image,
                // and with no status map at all the seat is left as drawn.
                if (newUser == null) {// 返回的数据中，没有这个位置的数据
                    // 没上锁才显示空麦
                    if (statuses != null && !MicStatusInfo.isLock(statuses.get(i))) {
                        showEmptySeat(i);
                    }
                } else {// 这个位置有一个人
                    // The cached current user's id identifies the viewer's own seat. If the viewer
                    // appears on several seats, the highest index wins.
                    if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfSeatIndex = i;
                        onmic = true;
                    }
                    // Redraws only when the seat was empty or its userid changed. The same userid
                    // arriving again keeps the existing name and avatar.
                    if (oldUser == null || !newUser.userid.equals(oldUser.userid)) {// 状态变化了
                        showSeatUser(i, newUser);
                    }
                }
            }
        }

        this.onMic = onmic;
        updateMicButtons(onmic);
        // Notifies only on a change. A first push showing the viewer seated fires
        // onMicChanged(true), later pushes with the viewer still seated fire nothing, and the
        // first push without the viewer fires onMicChanged(false).
        if (hadUserOnMic != onMic) {
            if (listener != null) {
                listener.onMicChanged(onMic);
            }
        }

        hadUserOnMic = onMic;
    }

    /**
     * 设置mvp 传null 或者长度为0的列表来清空
     *
     * @param mvps
     */
    public void setMvps(ArrayList<String> mvps) {
        // For a non-empty list, seats are matched against it by occupant userid, and empty seats
        // lose their mark. A null or empty list only blanks the eight MVP images without changing
        // their visibility. The list is kept so that showSeatUser can mark users who take a seat
        // later.
        this.mvps = mvps;
        if (!ListUtil.isEmptyOrNull(mvps) && seatUsers != null) {
            for (int i = 0; i < 8; i++) {
                MicStatusInfo.User user = seatUsers.get(i);

                boolean needMVP = false;
                if (user != null) {
                    needMVP = mvps.contains(user.userid);
                }
                if (needMVP) {
                    showMvp(i);
                } else {
                    hideMvp(i);
                }
            }
        } else {
            seat1Mvp.setImageBitmap(null);
            seat2Mvp.setImageBitmap(null);
            seat3Mvp.setImageBitmap(null);
            seat4Mvp.setImageBitmap(null);
            seat5Mvp.setImageBitmap(null);
            seat6Mvp.setImageBitmap(null);
            seat7Mvp.setImageBitmap(null);
            seat8Mvp.setImageBitmap(null);
        }
    }

    /**
     * 标记自己爱心
     *
     * @param postion
     */
    public void markSelfLove(int postion) {
        // Puts the shared love-tag image on one local seat and clears it from the other seven, so
        // at most one seat carries the mark. A position outside 0–7 shows nothing and clears all
        // eight.
        loadLoveTagBitmap();
        switch (postion) {
            case 0:
                seat1SelfLove.setImageBitmap(loveTagBitmap);
                seat1SelfLove.setVisibility(VISIBLE);
                break;
            case 1:
                seat2SelfLove.setImageBitmap(loveTagBitmap);
                seat2SelfLove.setVisibility(VISIBLE);
                break;
            case 2:
                seat3SelfLove.setImageBitmap(loveTagBitmap);
                seat3SelfLove.setVisibility(VISIBLE);
                break;
            case 3:
                seat4SelfLove.setImageBitmap(loveTagBitmap);
                seat4SelfLove.setVisibility(VISIBLE);
                break;
            case 4:
                seat5SelfLove.setImageBitmap(loveTagBitmap);
                seat5SelfLove.setVisibility(VISIBLE);
                break;
            case 5:
                seat6SelfLove.setImageBitmap(loveTagBitmap);
                seat6SelfLove.setVisibility(VISIBLE);
                break;
            case 6:
                seat7SelfLove.setImageBitmap(loveTagBitmap);
                seat7SelfLove.setVisibility(VISIBLE);
                break;
            case 7:
                seat8SelfLove.setImageBitmap(loveTagBitmap);
                seat8SelfLove.setVisibility(VISIBLE);
                break;
        }
        if (postion != 0) {
            hideSelfLove(0);
        }
        if (postion != 1) {
            hideSelfLove(1);
        }
        if (postion != 2) {
            hideSelfLove(2);
        }
        if (postion != 3) {
            hideSelfLove(3);
        }
        if (postion != 4) {
            hideSelfLove(4);
        }
        if (postion != 5) {
            hideSelfLove(5);
        }
        if (postion != 6) {
            hideSelfLove(6);
        }
        if (postion != 7) {
            hideSelfLove(7);
        }
    }

    /**
     * 开始投票
     */
    public void startSelect() {
        // The voting phase. Setting isSelecting first makes updateMicButtons stop touching the
        // join and leave buttons, which stay hidden here. The host's start button is replaced by
        // the publish button.
        isSelecting = true;
        if (isAnchor) {
            startGameButton.setVisibility(INVISIBLE);
            publicButton.setVisibility(VISIBLE);
        } else {
            joinGameButton.setVisibility(INVISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        }
        titleText.setText(getResources().getString(R.string.marry_title_select));
    }

    /**
     * 开始说话
     *
     * @param postion
     */
    public void startVoice(int postion) {
        // Shows a seat's voice wave only when someone sits there. For an unknown or empty seat,
        // the wave is forced off instead, so noise on an empty seat never animates.
        if (seatUsers == null) {
            stopVoice(postion);
            return;
        }
        if (seatUsers.get(postion) == null) { // 没人在麦上，即使有声音也不显示说话波动
            stopVoice(postion);
            return;
        }
        switch (postion) {
            case 0: {
                // Each case follows the same steps. It returns if the seat is already speaking. On
                // first use, it loads the wave animation resource into the seat's
                // AnimationImageView and caches its AnimationDrawable. Then it shows and starts
                // that drawable.
                if (seat1Voicing) {
                    return;
                }
                seat1Voicing = true;
                if (seat1WaveDrawable == null) {
                    seat1Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat1WaveDrawable = seat1Wave.getAnimationDrawable();
                }
                seat1Wave.setVisibility(VISIBLE);
                seat1WaveDrawable.start();
                break;
            }
            case 1: {
                if (seat2Voicing) {
                    return;
                }
                seat2Voicing = true;
                if (seat2WaveDrawable == null) {
                    seat2Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat2WaveDrawable = seat2Wave.getAnimationDrawable();
                }
                seat2Wave.setVisibility(VISIBLE);
                seat2WaveDrawable.start();
                break;
            }
            case 2: {
                if (seat3Voicing) {
                    return;
                }
                seat3Voicing = true;
                if (seat3WaveDrawable == null) {
                    seat3Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat3WaveDrawable = seat3Wave.getAnimationDrawable();
                }
                seat3Wave.setVisibility(VISIBLE);
                seat3WaveDrawable.start();
                break;
            }
            case 3: {
                if (seat4Voicing) {
                    return;
                }
                seat4Voicing = true;
                if (seat4WaveDrawable == null) {
                    seat4Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat4WaveDrawable = seat4Wave.getAnimationDrawable();
                }
                seat4Wave.setVisibility(VISIBLE);
                seat4WaveDrawable.start();
                break;
            }
            case 4: {
                if (seat5Voicing) {
                    return;
                }
                seat5Voicing = true;
                if (seat5WaveDrawable == null) {
                    seat5Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat5WaveDrawable = seat5Wave.getAnimationDrawable();
                }
                seat5Wave.setVisibility(VISIBLE);
                seat5WaveDrawable.start();
                break;
            }
            case 5: {
                if (seat6Voicing) {
                    return;
                }
                seat6Voicing = true;
                if (seat6WaveDrawable == null) {
                    seat6Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat6WaveDrawable = seat6Wave.getAnimationDrawable();
                }
                seat6Wave.setVisibility(VISIBLE);
                seat6WaveDrawable.start();
                break;
            }
            case 6: {
                if (seat7Voicing) {
                    return;
                }
                seat7Voicing = true;
                if (seat7WaveDrawable == null) {
                    seat7Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat7WaveDrawable = seat7Wave.getAnimationDrawable();
                }
                seat7Wave.setVisibility(VISIBLE);
                seat7WaveDrawable.start();
                break;
            }
            case 7: {
                if (seat8Voicing) {
                    return;
                }
                seat8Voicing = true;
                if (seat8WaveDrawable == null) {
                    seat8Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat8WaveDrawable = seat8Wave.getAnimationDrawable();
                }
                seat8Wave.setVisibility(VISIBLE);
                seat8WaveDrawable.start();
                break;
            }
        }

    }

    /**
     * 获取下面的麦位区域
     *
     * @return
     */
    public View getBottomView() {
        // The seat area that start offsets upward.
        return usersLayout;
    }

    /**
     * 获取自己在麦上的位置
     *
     * @return 自己在麦上的位置，服务器用的序号
     */
    public String getSelfIndex() {
        // Converts the stored local index to server numbering. For example, a viewer on local seat
        // 3 gets "5", and a viewer who was never seated gets "0".
        return String.valueOf(toServerIndex(selfSeatIndex));
    }

    /**
     * 显示婚礼
     *
     * @param info
     */
    public void showWedding(MarryEndInfo info) {
        // Nulling the queue and cancelling the couple animation stops any remaining result pairs.
        // stopLoverAnimation removes the set's listeners before cancelling, so the cancel does not
        // trigger the next pair.
        lovers = null;
        stopLoverAnimation();

        // The host swaps start-wedding for end-wedding and play-again.
        if (isAnchor) {
            startWeddingButton.setVisibility(INVISIBLE);
            overWeddingButton.setVisibility(VISIBLE);
            againGameButton.setVisibility(VISIBLE);
        }
        titleText.setText(getResources().getString(R.string.marry_title_wedding));
        // With neither user id present, only the title changes and no wedding animation plays. If
        // one id is present, both avatars are still requested.
        if (StringUtil.isEmptyOrNull(info.useridA) && StringUtil.isEmptyOrNull(info.useridB)) {
            return;
        }
        initStartTime();
        // A cancelled couple animation can leave the layout at any keyframe value, such as alpha 0
        // at its end, so scale and alpha are put back to full before the wedding avatars show.
        loverLargeLayout.setVisibility(VISIBLE);
        loverLargeLayout.setAlpha(1f);
        loverLargeLayout.setScaleX(1f);
        loverLargeLayout.setScaleY(1f);
        GlideImageLoader.loadUrlPlaceholder(getContext(), aniAvatarA, ApiUrls.avatarUrl(info.useridA, String.valueOf(startTime)));
        GlideImageLoader.loadUrlPlaceholder(getContext(), aniAvatarB, ApiUrls.avatarUrl(info.useridB, String.valueOf(startTime)));

        // The SVGA result arrives through getParseCompletion, which plays it once. The finish
        // callback then hides this layout and the SVGA view.
        playWeddingSvga();
    }

    /***
     * 显示成员选投投票状态
     * @param chooserstatus
     */
    public void setChooserStatus(ArrayList<Boolean> chooserstatus) {
        // The list is in server seat order, so each entry is mapped with toLocalIndex before
        // drawing. For example, entry 2 marks local seat 4 (the seat5 views). Elements must be
        // non-null because they are unboxed. Entries past index 7 match no seat, and seats beyond
        // the list's length keep their previous mark.
        this.chooserStatus = chooserstatus;
        if (ListUtil.isEmptyOrNull(chooserstatus)) {
            hideAllSelectText();
        } else {
            int length = chooserstatus.size();
            for (int i = 0; i < length; i++) {
                if (chooserstatus.get(i)) {
                    showSelectText(toLocalIndex(i));
                } else {
                    hideSelectText(toLocalIndex(i));
                }
            }
        }
    }


    /**
     * 停止说话
     *
     * @param postion
     */
    public void stopVoice(int postion) {
        // Does nothing if the seat is not flagged as speaking. Otherwise, it clears the flag and,
        // if the wave drawable was ever created, stops it and hides the wave. Cases are local
        // indexes 0–7, and other values are ignored.
        switch (postion) {
            case 0: {
                if (!seat1Voicing) {
                    return;
                }
                seat1Voicing = false;
                if (seat1WaveDrawable != null) {
                    seat1WaveDrawable.stop();
                    seat1Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 1: {
                if (!seat2Voicing) {
                    return;
                }
                seat2Voicing = false;
                if (seat2WaveDrawable != null) {
                    seat2WaveDrawable.stop();
                    seat2Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 2: {
                if (!seat3Voicing) {
                    return;
                }
                seat3Voicing = false;
                if (seat3WaveDrawable != null) {
                    seat3WaveDrawable.stop();
                    seat3Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 3: {
                if (!seat4Voicing) {
                    return;
                }
                seat4Voicing = false;
                if (seat4WaveDrawable != null) {
                    seat4WaveDrawable.stop();
                    seat4Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 4: {
                if (!seat5Voicing) {
                    return;
                }
                seat5Voicing = false;
                if (seat5WaveDrawable != null) {
                    seat5WaveDrawable.stop();
                    seat5Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 5: {
                if (!seat6Voicing) {
                    return;
                }
                seat6Voicing = false;
                if (seat6WaveDrawable != null) {
                    seat6WaveDrawable.stop();
                    seat6Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 6: {
                if (!seat7Voicing) {
                    return;
                }
                seat7Voicing = false;
                if (seat7WaveDrawable != null) {
                    seat7WaveDrawable.stop();
                    seat7Wave.setVisibility(INVISIBLE);
                }
                break;
            }
            case 7: {
                if (!seat8Voicing) {
                    return;
                }
                seat8Voicing = false;
                if (seat8WaveDrawable != null) {
                    seat8WaveDrawable.stop();
                    seat8Wave.setVisibility(INVISIBLE);
                }
                break;
            }
        }

    }

    /**
     * 处理按钮点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Button clicks are forwarded to the listener and are dropped when none is set. Seat
        // containers user1CL to user8CL map to local indexes 0–7 through clickSeat.
        switch (v.getId()) {
            case R.id.iv_again_game:// 再办一场
                if (listener != null) {
                    listener.onAgainGame();
                }
                break;
            case R.id.iv_byegame: // 下麦
                if (listener != null) {
                    listener.onByeGame();
                }
                break;
            case R.id.iv_joingame: // 上麦
                if (listener != null) {
                    listener.onJoinGame();
                }
                break;
            case R.id.iv_over_wedding: // 结束婚礼
                if (listener != null) {
                    listener.onOverWedding();
                }
                break;
            case R.id.iv_public: // 公布结果
                if (listener != null) {
                    listener.onPublic();
                }
                break;
            case R.id.iv_startgame: // 开始游戏
                if (listener != null) {
                    listener.onStartGame();
                }
                break;
            case R.id.iv_start_wedding: // 开始婚礼
                if (listener != null) {
                    listener.onStartWedding();
                }
                break;
            case R.id.user1CL: // 点击麦位
                clickSeat(0);
                break;
            case R.id.user2CL:
                clickSeat(1);
                break;
            case R.id.user3CL:
                clickSeat(2);
                break;
            case R.id.user4CL:
                clickSeat(3);
                break;
            case R.id.user5CL:
                clickSeat(4);
                break;
            case R.id.user6CL:
                clickSeat(5);
                break;
            case R.id.user7CL:
                clickSeat(6);
                break;
            case R.id.user8CL:
                clickSeat(7);
                break;
            case R.id.tv_teampk_guize:// 玩法规则
                // The rules page needs a bound activity. It opens the activity registered as
                // "WEBACTIVITY", passing the rules URL from string resources in the "URL" extra.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("URL", getContext().getResources().getString(R.string.flav_marrylove_url));
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
                break;
        }
    }

    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
    }

    /**
     * 设置封面
     *
     * @param cover
     */
    public void setCover(String cover) {
        // An empty or null cover clears the loader's hold on the image view before blanking and
        // hiding it, so an earlier request does not refill it. Any other value is loaded with a
        // placeholder and shown.
        this.cover = cover;
        if (StringUtil.isEmptyOrNull(cover)) {
            GlideImageLoader.clear(coverImage);
            coverImage.setImageBitmap(null);
            coverImage.setVisibility(INVISIBLE);
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), coverImage, cover);
            coverImage.setVisibility(VISIBLE);
        }
    }

    public void setListener(WeddingListener listener) {
        this.listener = listener;
    }

    /**
     * 设置麦位状态，并设置对应的用户头像
     *
     * @param statuses
     */
    public void setMicStatuses(HashMap<Integer, String> statuses) {
        // Applies per-seat status strings keyed by local index 0–7. A null map resets every seat
        // and forgets all statuses. Otherwise, for each seat, MicStatusInfo.shouldIgnore decides
        // whether the new value is skipped. An accepted value is stored, a null value resets the
        // seat, and a value that differs from the stored one drives voice, mute and lock handling.
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        if (statuses == null) {
            resetAllSeats();
            micStatuses.clear();
        } else {
            for (int i = 0; i < 8; i++) {
                // True only when the seat's occupant is the current cached user. It limits the
                // canMic and onMuteChanged updates below to the viewer's own seat.
                boolean shouldMove = false;
                if (seatUsers != null) {
                    MicStatusInfo.User user = seatUsers.get(i);
                    if (user != null) {
                        shouldMove = user.userid.equals(UserCache.getInstance().getCache().userid);
                    }
                }

                String oldValue = micStatuses.get(i);
                String newValue = statuses.get(i);
                if (!MicStatusInfo.shouldIgnore(oldValue, newValue)) {
                    micStatuses.put(i, newValue);
                    if (newValue == null) {
                        resetSeat(i);
                    } else {
                        // Equal old and new strings are stored but cause no redraw.
                        if (oldValue == null || !oldValue.equals(newValue)) {
                            boolean isVoice = MicStatusInfo.isVoice(newValue);
                            if (isVoice) {
                                startVoice(i);
                            } else {
                                stopVoice(i);
                            }
                            boolean isMute = MicStatusInfo.isMute(newValue);
                            // For the viewer's seat, a changed status for which isMute returns
                            // true sets canMic false and reports true, and any other changed
                            // status sets it true and reports false. This fires on every changed
                            // string, so two successive muted statuses report true twice. Other
                            // users' seats never touch canMic.
                            if (isMute) {
                                if (shouldMove) {
                                    canMic = false;
                                    if (listener != null) {
                                        listener.onMuteChanged(true);
                                    }
                                }
                            } else if (shouldMove) {
                                canMic = true;
                                if (listener != null) {
                                    listener.onMuteChanged(false);
                                }
                            }
                            boolean isLock = MicStatusInfo.isLock(newValue);
                            // A locked seat shows the lock image. An unlocked seat is redrawn from
                            // seatUsers only when the status is not a voice status, so a seat that
                            // starts speaking keeps its current drawing.
                            if (isLock) {
                                showLockSeat(i);
                            } else if (!MicStatusInfo.isVoice(newValue)) {
                                refreshSeat(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示实时守护值。1。2，3，4队的值
     *
     * @param info
     */
    public void setTeamValue(MarryLoverValueInfo info) {
        // A null info is ignored. Each team value passes through formatValue, so a null or empty
        // value shows as "0".
        if (info == null) {
            return;
        }
        couple1ValueText.setText(formatValue(info.team1value));
        couple2ValueText.setText(formatValue(info.team2value));
        couple3ValueText.setText(formatValue(info.team3value));
        couple4ValueText.setText(formatValue(info.team4value));
    }

    /**
     * 设置说话的状态
     *
     * @param voicing
     */
    public void setVoicing(boolean voicing) {
        // Only recorded for isVoicing; it does not start or stop any seat wave.
        this.voicing = voicing;
    }

    public void resetAllSeats() {
        // Stops every seat's wave and redraws all eight seats from seatUsers.
        resetSeat(0);
        resetSeat(1);
        resetSeat(2);
        resetSeat(3);
        resetSeat(4);
        resetSeat(5);
        resetSeat(6);
        resetSeat(7);
    }

    /**
     * 隐藏麦位相关mvp信息
     *
     * @param postion
     */
    private void hideMvp(int postion) {
        // Blanks and hides one seat's MVP image. Out-of-range positions are ignored.
        switch (postion) {
            case 0:
                seat1Mvp.setImageBitmap(null);
                seat1Mvp.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2Mvp.setImageBitmap(null);
                seat2Mvp.setVisibility(INVISIBLE);
                break;
            case 2:
                seat3Mvp.setImageBitmap(null);
                seat3Mvp.setVisibility(INVISIBLE);
                break;
            case 3:
                seat4Mvp.setImageBitmap(null);
                seat4Mvp.setVisibility(INVISIBLE);
                break;
            case 4:
                seat5Mvp.setImageBitmap(null);
                seat5Mvp.setVisibility(INVISIBLE);
                break;
            case 5:
                seat6Mvp.setImageBitmap(null);
                seat6Mvp.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7Mvp.setImageBitmap(null);
                seat7Mvp.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8Mvp.setImageBitmap(null);
                seat8Mvp.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * 隐藏相关投票选中文本
     *
     * @param position
     */
    private void hideSelectText(int position) {
        // Hides one seat's vote mark. Out-of-range positions are ignored.
        switch (position) {
            case 0:
                seat1SelectText.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2SelectText.setVisibility(INVISIBLE);
                break;
            case 2:
                seat3SelectText.setVisibility(INVISIBLE);
                break;
            case 3:
                seat4SelectText.setVisibility(INVISIBLE);
                break;
            case 4:
                seat5SelectText.setVisibility(INVISIBLE);
                break;
            case 5:
                seat6SelectText.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7SelectText.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8SelectText.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * 撤销自己爱心
     *
     * @param postion
     */
    private void hideSelfLove(int postion) {
        // Blanks and hides one seat's love tag without recycling the shared bitmap, which
        // hideAllSelfLove does.
        switch (postion) {
            case 0:
                seat1SelfLove.setImageBitmap(null);
                seat1SelfLove.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2SelfLove.setImageBitmap(null);
                seat2SelfLove.setVisibility(INVISIBLE);
                break;
            case 2:
                seat3SelfLove.setImageBitmap(null);
                seat3SelfLove.setVisibility(INVISIBLE);
                break;
            case 3:
                seat4SelfLove.setImageBitmap(null);
                seat4SelfLove.setVisibility(INVISIBLE);
                break;
            case 4:
                seat5SelfLove.setImageBitmap(null);
                seat5SelfLove.setVisibility(INVISIBLE);
                break;
            case 5:
                seat6SelfLove.setImageBitmap(null);
                seat6SelfLove.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7SelfLove.setImageBitmap(null);
                seat7SelfLove.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8SelfLove.setImageBitmap(null);
                seat8SelfLove.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * 显示上锁的麦位
     */
    private void showLockSeat(int position) {
        // Replaces a seat's name and avatar with the placeholder name and lock image, hides its
        // MVP mark, and stops its wave. The loader is cleared before the lock bitmap is set, so a
        // pending avatar load cannot paint over it. The border, bottom and vote mark are left as
        // they were.
        hideMvp(position);
        switch (position) {
            case 0: {
                loadLockBitmap();
                seat1NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat1Avatar);
                seat1Avatar.setNeedXfer(false);
                seat1Avatar.setImageBitmap(lockBitmap);
                stopVoice(0);
                break;
            }
            case 1: {
                loadLockBitmap();
                seat2NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat2Avatar);
                seat2Avatar.setNeedXfer(false);
                seat2Avatar.setImageBitmap(lockBitmap);
                stopVoice(1);
                break;
            }
            case 2: {
                loadLockBitmap();
                seat3NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat3Avatar);
                seat3Avatar.setNeedXfer(false);
                seat3Avatar.setImageBitmap(lockBitmap);
                stopVoice(2);
                break;
            }
            case 3: {
                loadLockBitmap();
                seat4NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat4Avatar);
                seat4Avatar.setNeedXfer(false);
                seat4Avatar.setImageBitmap(lockBitmap);
                stopVoice(3);
                break;
            }
            case 4: {
                loadLockBitmap();
                seat5NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat5Avatar);
                seat5Avatar.setNeedXfer(false);
                seat5Avatar.setImageBitmap(lockBitmap);
                stopVoice(4);
                break;
            }
            case 5: {
                loadLockBitmap();
                seat6NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat6Avatar);
                seat6Avatar.setNeedXfer(false);
                seat6Avatar.setImageBitmap(lockBitmap);
                stopVoice(5);
                break;
            }
            case 6: {
                loadLockBitmap();
                seat7NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat7Avatar);
                seat7Avatar.setNeedXfer(false);
                seat7Avatar.setImageBitmap(lockBitmap);
                stopVoice(6);
                break;
            }
            case 7: {
                loadLockBitmap();
                seat8NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat8Avatar);
                seat8Avatar.setNeedXfer(false);
                seat8Avatar.setImageBitmap(lockBitmap);
                stopVoice(7);
                break;
            }
        }
    }

    private SVGAParser.ParseCompletion getParseCompletion() {
        // Created once and reused for every wedding. On success, it shows the SVGA view, keeps the
        // entity for later release, plays it once with clearing after stop, and attaches the
        // finish callback. On error, nothing is shown.
        if (parseCompletion == null) {
            parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    weddingSvga.setVisibility(VISIBLE);
                    svgaVideoEntity = videoItem;
                    weddingSvga.setVideoItem(videoItem);
                    weddingSvga.setLoops(1);
                    weddingSvga.setClearsAfterStop(true);
                    weddingSvga.startAnimation();
                    weddingSvga.setCallback(getSvgaCallback());
                }

                @Override
                public void onError() {
                }
            };
        }
        return parseCompletion;

    }

    private Animator.AnimatorListener getAnimatorListener() {
        // This listener drives the couple queue. Each time a 2000 ms couple set ends, the head
        // couple is removed and playNextLover shows the next one or finishes. AnimatorSet.cancel
        // also delivers onAnimationEnd, which is why every cancel site removes the listeners
        // first.
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (!ListUtil.isEmptyOrNull(lovers)) {
                        lovers.remove(0);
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

    private SVGACallback getSvgaCallback() {
        // Created once. When the single wedding loop finishes, it hides the couple layout and the
        // SVGA view and releases the parsed entity.
        if (svgaCallback == null) {
            svgaCallback = new SVGACallback() {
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
        return svgaCallback;
    }

    /**
     * 点击位置
     *
     * @param position
     */
    private void clickSeat(int position) {
        // Reports a seat tap with its occupant's userid (null for an empty seat), the lock and
        // mute flags derived from the stored status (both false before any statuses arrive), and
        // the seat in server numbering. For example, local seat 2 is reported as 4. Without a
        // listener, the tap is dropped.
        if (listener == null) {
            return;
        }
        String userid = null;
        if (seatUsers != null) {
            MicStatusInfo.User user = seatUsers.get(position);
            if (user != null) {
                userid = user.userid;
            }
        }

        boolean lock = false;
        boolean mute = false;
        if (micStatuses != null) {
            lock = MicStatusInfo.isLock(micStatuses.get(position));
            mute = MicStatusInfo.isMute(micStatuses.get(position));
        }

        listener.onSeatClick(userid, lock, mute, toServerIndex(position));
    }

    /**
     * 依次播放每一对CP的动画
     */
    private void playNextLover() {
        // An empty or null queue ends the result animation by hiding the couple layout and
        // recycling the heart bitmap. Otherwise, the head couple is shown but not removed; the
        // listener removes it when its run ends. Each couple needs non-null userA and userB. Three
        // couples give three runs of about 2 seconds each before the heart is cleared.
        if (ListUtil.isEmptyOrNull(lovers)) {
            loverLargeLayout.setVisibility(INVISIBLE);
            clearHeart();
            return;
        }
        MarryLoveResultInfo.LoverInfo info = lovers.get(0);
        initStartTime();
        GlideImageLoader.loadUrlPlaceholder(getContext(), aniAvatarA, ApiUrls.avatarUrl(info.userA.userid, String.valueOf(startTime)));
        GlideImageLoader.loadUrlPlaceholder(getContext(), aniAvatarB, ApiUrls.avatarUrl(info.userB.userid, String.valueOf(startTime)));
        // Any previous animators are cancelled before new ones are built, so two runs never drive
        // the same layout at once.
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
        // Listeners are removed before cancelling, because a cancelled set still reports
        // onAnimationEnd, which would pop and start another couple.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to all three child animators, so the scale
        // and alpha keyframes share one 2000 ms timeline.
        animatorSet.setDuration(2000L);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.addListener(getAnimatorListener());
        animatorSet.start();
    }

    private void playWeddingSvga() {
        // The parser is built once and decodes the asset for every wedding. The result goes to the
        // shared parse completion.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.decodeFromAssets("marry/marry_wedding.svga", getParseCompletion());
    }

    /**
     * Draws an empty seat. It hides the seat's MVP and vote marks, sets the placeholder name,
     * clears any pending avatar load, and applies the shared empty-seat bitmaps before stopping
     * the wave. Those bitmaps are decoded in start, so before start, or after release nulls them,
     * the avatar, border and bottom are set to null.
     */
    private void showEmptySeat(int position) {
        hideMvp(position);
        hideSelectText(position);
        switch (position) {
            case 0: {
                seat1NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat1Avatar);
                seat1Avatar.setNeedXfer(false);
                seat1Avatar.setImageBitmap(emptySeatBitmap);
                seat1Border.setImageBitmap(emptyBorderBitmap);
                seat1Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(0);
                break;
            }
            case 1: {
                seat2NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat2Avatar);
                seat2Avatar.setNeedXfer(false);
                seat2Avatar.setImageBitmap(emptySeatBitmap);
                seat2Border.setImageBitmap(emptyBorderBitmap);
                seat2Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(1);
                break;
            }
            case 2: {
                seat3NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat3Avatar);
                seat3Avatar.setNeedXfer(false);
                seat3Avatar.setImageBitmap(emptySeatBitmap);
                seat3Border.setImageBitmap(emptyBorderBitmap);
                seat3Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(2);
                break;
            }
            case 3: {
                seat4NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat4Avatar);
                seat4Avatar.setNeedXfer(false);
                seat4Avatar.setImageBitmap(emptySeatBitmap);
                seat4Border.setImageBitmap(emptyBorderBitmap);
                seat4Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(3);
                break;
            }
            case 4: {
                seat5NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat5Avatar);
                seat5Avatar.setNeedXfer(false);
                seat5Avatar.setImageBitmap(emptySeatBitmap);
                seat5Border.setImageBitmap(emptyBorderBitmap);
                seat5Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(4);
                break;
            }
            case 5: {
                seat6NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat6Avatar);
                seat6Avatar.setNeedXfer(false);
                seat6Avatar.setImageBitmap(emptySeatBitmap);
                seat6Border.setImageBitmap(emptyBorderBitmap);
                seat6Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(5);
                break;
            }
            case 6: {
                seat7NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat7Avatar);
                seat7Avatar.setNeedXfer(false);
                seat7Avatar.setImageBitmap(emptySeatBitmap);
                seat7Border.setImageBitmap(emptyBorderBitmap);
                seat7Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(6);
                break;
            }
            case 7: {
                seat8NameText.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat8Avatar);
                seat8Avatar.setNeedXfer(false);
                seat8Avatar.setImageBitmap(emptySeatBitmap);
                seat8Border.setImageBitmap(emptyBorderBitmap);
                seat8Bottom.setImageBitmap(emptyBottomBitmap);
                stopVoice(7);
                break;
            }
        }
    }

    /**
     * Draws an occupant's name, avatar and gendered border and bottom, then stops the seat's wave
     * so a new occupant starts silent until the next voice status arrives.
     */
    private void showSeatUser(int position, MicStatusInfo.User user) {
        // The MVP mark is added or removed here to match the new occupant while MVPs are set.
        if (!ListUtil.isEmptyOrNull(mvps)) {
            if (mvps.contains(user.userid)) {
                showMvp(position);
            } else {
                hideMvp(position);
            }
        }

        // 加载边框和边框底部图标
        if (user.isBoy()) {
            loadBoyBitmaps();
        } else {
            loadGirlBitmaps();
        }
        switch (position) {
            case 0: {
                seat1NameText.setText(user.nickname);
                seat1Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat1Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat1Border.setImageBitmap(boyBorderBitmap);
                    seat1Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat1Border.setImageBitmap(girlBorderBitmap);
                    seat1Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(0);
                break;
            }
            case 1: {
                seat2NameText.setText(user.nickname);
                seat2Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat2Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat2Border.setImageBitmap(boyBorderBitmap);
                    seat2Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat2Border.setImageBitmap(girlBorderBitmap);
                    seat2Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(1);
                break;
            }
            case 2: {
                seat3NameText.setText(user.nickname);
                seat3Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat3Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat3Border.setImageBitmap(boyBorderBitmap);
                    seat3Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat3Border.setImageBitmap(girlBorderBitmap);
                    seat3Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(2);
                break;
            }
            case 3: {
                seat4NameText.setText(user.nickname);
                seat4Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat4Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat4Border.setImageBitmap(boyBorderBitmap);
                    seat4Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat4Border.setImageBitmap(girlBorderBitmap);
                    seat4Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(3);
                break;
            }
            case 4: {
                seat5NameText.setText(user.nickname);
                seat5Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat5Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat5Border.setImageBitmap(boyBorderBitmap);
                    seat5Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat5Border.setImageBitmap(girlBorderBitmap);
                    seat5Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(4);
                break;
            }
            case 5: {
                seat6NameText.setText(user.nickname);
                seat6Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat6Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat6Border.setImageBitmap(boyBorderBitmap);
                    seat6Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat6Border.setImageBitmap(girlBorderBitmap);
                    seat6Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(5);
                break;
            }
            case 6: {
                seat7NameText.setText(user.nickname);
                seat7Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat7Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat7Border.setImageBitmap(boyBorderBitmap);
                    seat7Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat7Border.setImageBitmap(girlBorderBitmap);
                    seat7Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(6);
                break;
            }
            case 7: {
                seat8NameText.setText(user.nickname);
                seat8Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat8Avatar, user.getAvatar());
                if (user.isBoy()) {
                    seat8Border.setImageBitmap(boyBorderBitmap);
                    seat8Bottom.setImageBitmap(boyBottomBitmap);
                } else {
                    seat8Border.setImageBitmap(girlBorderBitmap);
                    seat8Bottom.setImageBitmap(girlBottomBitmap);
                }
                stopVoice(7);
                break;
            }
        }
    }

    /**
     * A null info clears the result area. Otherwise, the couple list becomes the animation queue
     * by reference, and an empty list draws nothing. With two couples, only rows 1 and 2 appear.
     * Couple rows stop at four, but every couple in the list still gets its turn in the animation.
     */
    private void showLoveResult(MarryLoveResultInfo info) {
        if (info == null) {
            clearLoveResult();
            return;
        }
        lovers = info.lovers;
        if (ListUtil.isEmptyOrNull(lovers)) {
            return;
        }
        loadSweetBitmap();
        int size = lovers.size();
        if (size > 0) {
            couple1Layout.setVisibility(VISIBLE);
            couple1Sweet.setImageBitmap(sweetBitmap);
        }
        if (size > 1) {
            couple2Layout.setVisibility(VISIBLE);
            couple2Sweet.setImageBitmap(sweetBitmap);
        }
        if (size > 2) {
            couple3Layout.setVisibility(VISIBLE);
            couple3Sweet.setImageBitmap(sweetBitmap);
        }
        if (size > 3) {
            couple4Layout.setVisibility(VISIBLE);
            couple4Sweet.setImageBitmap(sweetBitmap);
        }
        // The heart is set before the first couple plays. clearHeart recycles it when the queue
        // empties or when results are cleared.
        loadHeartBitmap();
        loverLargeLayout.setVisibility(VISIBLE);
        publicHeartImage.setImageBitmap(heartBitmap);
        playNextLover();
    }

    /**
     * Decodes the shared MVP image if needed, then shows it on one seat. Out-of-range positions
     * are ignored.
     */
    private void showMvp(int postion) {
        loadMvpBitmap();
        switch (postion) {
            case 0:
                seat1Mvp.setImageBitmap(mvpBitmap);
                seat1Mvp.setVisibility(VISIBLE);
                break;
            case 1:
                seat2Mvp.setImageBitmap(mvpBitmap);
                seat2Mvp.setVisibility(VISIBLE);
                break;
            case 2:
                seat3Mvp.setImageBitmap(mvpBitmap);
                seat3Mvp.setVisibility(VISIBLE);
                break;
            case 3:
                seat4Mvp.setImageBitmap(mvpBitmap);
                seat4Mvp.setVisibility(VISIBLE);
                break;
            case 4:
                seat5Mvp.setImageBitmap(mvpBitmap);
                seat5Mvp.setVisibility(VISIBLE);
                break;
            case 5:
                seat6Mvp.setImageBitmap(mvpBitmap);
                seat6Mvp.setVisibility(VISIBLE);
                break;
            case 6:
                seat7Mvp.setImageBitmap(mvpBitmap);
                seat7Mvp.setVisibility(VISIBLE);
                break;
            case 7:
                seat8Mvp.setImageBitmap(mvpBitmap);
                seat8Mvp.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 显示相关投票选中文本
     *
     * @param postion
     */
    private void showSelectText(int postion) {
        // Shows one seat's vote mark. Out-of-range positions are ignored.
        switch (postion) {
            case 0:
                seat1SelectText.setVisibility(VISIBLE);
                break;
            case 1:
                seat2SelectText.setVisibility(VISIBLE);
                break;
            case 2:
                seat3SelectText.setVisibility(VISIBLE);
                break;
            case 3:
                seat4SelectText.setVisibility(VISIBLE);
                break;
            case 4:
                seat5SelectText.setVisibility(VISIBLE);
                break;
            case 5:
                seat6SelectText.setVisibility(VISIBLE);
                break;
            case 6:
                seat7SelectText.setVisibility(VISIBLE);
                break;
            case 7:
                seat8SelectText.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Sets the five host controls. For the host, started=true shows only publish and false shows
     * only start game. For anyone else, all five are hidden.
     */
    private void updateAnchorButtons(boolean started) {
        if (isAnchor) {
            if (started) {
                startGameButton.setVisibility(INVISIBLE);
                publicButton.setVisibility(VISIBLE);
                againGameButton.setVisibility(INVISIBLE);
                overWeddingButton.setVisibility(INVISIBLE);
                startWeddingButton.setVisibility(INVISIBLE);
            } else {
                startGameButton.setVisibility(VISIBLE);
                publicButton.setVisibility(INVISIBLE);
                againGameButton.setVisibility(INVISIBLE);
                overWeddingButton.setVisibility(INVISIBLE);
                startWeddingButton.setVisibility(INVISIBLE);
            }
        } else {
            startGameButton.setVisibility(INVISIBLE);
            publicButton.setVisibility(INVISIBLE);
            againGameButton.setVisibility(INVISIBLE);
            overWeddingButton.setVisibility(INVISIBLE);
            startWeddingButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Cancels the current couple animators without rebuilding them, removing the set's listeners
     * first so the queue does not advance, and then recycles the heart bitmap.
     */
    private void stopLoverAnimation() {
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
        clearHeart();
    }

    /**
     * Switches between join and leave for audience members. It is skipped during voting and always
     * skipped for the host.
     */
    private void updateMicButtons(boolean onmic) {
        if (isSelecting) {
            return;
        }
        if (isAnchor) {// 房主不需要显示上麦和下麦按键
            return;

        } else {
            if (onmic) {// 在麦上，显示下麦按键，隐藏上麦按键

                joinGameButton.setVisibility(INVISIBLE);
                byeGameButton.setVisibility(VISIBLE);
            } else {// 不在麦上，显示上麦按键，隐藏下麦按键
                joinGameButton.setVisibility(VISIBLE);
                byeGameButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Sets the timestamp only while it is 0, so every avatar URL built until the next start uses
     * the same value.
     */
    private void initStartTime() {
        if (startTime == 0) {
            startTime = DateUtil.getCurrentMS();
        }
    }

    /**
     * 获取男生边框，男生边框底部
     */
    private void loadBoyBitmaps() {
        // Reloads each of the pair when it is missing or has been recycled by release.
        if (boyBorderBitmap == null || boyBorderBitmap.isRecycled()) {
            boyBorderBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_bor_boy);
        }
        if (boyBottomBitmap == null || boyBottomBitmap.isRecycled()) {
            boyBottomBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_btm_boy);
        }
    }

    /**
     * 覆盖某个位置的状态，以最新标识为准
     *
     * @param position
     */
    private void refreshSeat(int position) {
        // Redraws a seat from seatUsers. An occupant is shown with their avatar, and a missing map
        // or an empty entry draws the empty seat.
        if (seatUsers != null && seatUsers.get(position) != null) {
            showSeatUser(position, seatUsers.get(position));
        } else {
            showEmptySeat(position);
        }
    }

    /**
     * 获取中间飘爱心用的图片
     */
    private void loadHeartBitmap() {
        // Reloaded when missing or recycled, since clearHeart recycles it after every result
        // animation.
        if (heartBitmap == null || heartBitmap.isRecycled()) {
            heartBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_publove_heart);
        }
    }

    /**
     * 获取甜蜜列表用的甜蜜图片
     */
    private void loadSweetBitmap() {
        // Reloaded when missing or recycled, since clearLoveResult recycles it.
        if (sweetBitmap == null || sweetBitmap.isRecycled()) {
            sweetBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marrylove_sweet);
        }
    }

    /**
     * 获取女生边框，女生边框底部
     */
    private void loadGirlBitmaps() {
        // Reloads each of the pair when it is missing or has been recycled by release.
        if (girlBorderBitmap == null || girlBorderBitmap.isRecycled()) {
            girlBorderBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_bor_girl);
        }
        if (girlBottomBitmap == null || girlBottomBitmap.isRecycled()) {
            girlBottomBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_seat_btm_girl);
        }
    }

    /**
     * 获取锁的图标
     */
    private void loadLockBitmap() {
        // Reloaded when missing or recycled, since release recycles it.
        if (lockBitmap == null || lockBitmap.isRecycled()) {
            lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.teampk_lock_left);
        }
    }

    /**
     * 获取爱心标志图片
     */
    private void loadLoveTagBitmap() {
        // Reloaded when missing or recycled, since hideAllSelfLove recycles it.
        if (loveTagBitmap == null || loveTagBitmap.isRecycled()) {
            loveTagBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.marry_loveta);
        }
    }

    /**
     * 获取mvp的图标
     */
    private void loadMvpBitmap() {
        // Reloaded when missing or recycled, since release recycles it.
        if (mvpBitmap == null || mvpBitmap.isRecycled()) {
            mvpBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.lmpk_mvp);
        }
    }

    /**
     * 清空实时守护值和甜蜜
     */
    private void clearLoveResult() {
        // 隐藏甜蜜列表
        couple1Layout.setVisibility(INVISIBLE);
        // The image views are blanked before the shared sweet bitmap is recycled below, so no view
        // is left pointing at a recycled bitmap.
        couple2Layout.setVisibility(INVISIBLE);
        couple3Layout.setVisibility(INVISIBLE);
        couple4Layout.setVisibility(INVISIBLE);

        // 清空甜蜜图片
        couple1Sweet.setImageBitmap(null);
        couple2Sweet.setImageBitmap(null);
        couple3Sweet.setImageBitmap(null);
        couple4Sweet.setImageBitmap(null);

        // 清空甜蜜列表的守护值
        couple1ValueText.setText(formatValue("0"));
        couple2ValueText.setText(formatValue("0"));
        couple3ValueText.setText(formatValue("0"));
        couple4ValueText.setText(formatValue("0"));

        // Recycles the sweet image only if it is not already recycled, then drops the reference so
        // loadSweetBitmap decodes a fresh one.
        if (sweetBitmap != null) {
            if (!sweetBitmap.isRecycled()) {
                sweetBitmap.recycle();
            }
            sweetBitmap = null;
        }

        // 隐藏中间的CP动画
        loverLargeLayout.setVisibility(INVISIBLE);

        // 清空爱心
        clearHeart();
    }

    /**
     * 清空中间的大爱心
     */
    private void clearHeart() {
        // The view is blanked before the bitmap is recycled, and the field is nulled so
        // loadHeartBitmap decodes a new one next time.
        publicHeartImage.setImageBitmap(null);
        if (heartBitmap != null) {
            if (!heartBitmap.isRecycled()) {
                heartBitmap.recycle();
            }
            heartBitmap = null;
        }
    }

    /**
     * 隐藏所有相关选票数
     */
    private void hideAllSelectText() {
        hideSelectText(0);
        hideSelectText(1);
        hideSelectText(2);
        hideSelectText(3);
        hideSelectText(4);
        hideSelectText(5);
        hideSelectText(6);
        hideSelectText(7);
    }

    /**
     * 移除全部自己的爱心标志
     */
    private void hideAllSelfLove() {
        // All eight tags are blanked before the shared tag bitmap is recycled and nulled.
        hideSelfLove(0);
        hideSelfLove(1);
        hideSelfLove(2);
        hideSelfLove(3);
        hideSelfLove(4);
        hideSelfLove(5);
        hideSelfLove(6);
        hideSelfLove(7);
        if (loveTagBitmap != null) {
            if (!loveTagBitmap.isRecycled()) {
                loveTagBitmap.recycle();
            }
            loveTagBitmap = null;
        }
    }

    /**
     * 清空麦位状态，所有位置显示空位
     */
    private void showAllEmptySeats() {
        // Paints all eight seats empty. It is used when setMicUsers receives a null map.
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
     * Null or empty input becomes "0", and anything else passes through unchanged. For example, ""
     * gives "0" and "15" gives "15".
     */
    private String formatValue(String value) {
        // 空值显示0
        return StringUtil.isEmptyOrNull(value) ? "0" : value;
    }

    public void release() {
        // Forgets every seat and status, tells the listener the viewer is off the mic, and resets
        // the transition memory. That way, the next setMicUsers that finds the viewer seated fires
        // onMicChanged(true) again.
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (seatUsers != null) {
            seatUsers.clear();
        }
        if (listener != null) {
            listener.onMicChanged(false);
        }
        hadUserOnMic = false;

        // Throughout this method, each image view is blanked before the bitmap it showed is
        // recycled, and the recycled fields are nulled so the load helpers decode fresh copies if
        // the view is started again.
        bgProgressImage.setImageBitmap(null);
        if (titleBgBitmap != null) {
            titleBgBitmap.recycle();
            titleBgBitmap = null;
        }
        // The loader is cleared for each avatar so pending loads do not repaint it after it is
        // blanked.
        GlideImageLoader.clear(seat1Avatar);
        seat1Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat2Avatar);
        seat2Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat3Avatar);
        seat3Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat4Avatar);
        seat4Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat5Avatar);
        seat5Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat6Avatar);
        seat6Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat7Avatar);
        seat7Avatar.setImageBitmap(null);
        GlideImageLoader.clear(seat8Avatar);
        seat8Avatar.setImageBitmap(null);

        seat1Border.setImageBitmap(null);
        seat1Bottom.setImageBitmap(null);
        seat2Border.setImageBitmap(null);
        seat2Bottom.setImageBitmap(null);
        seat3Border.setImageBitmap(null);
        seat3Bottom.setImageBitmap(null);
        seat4Border.setImageBitmap(null);
        seat4Bottom.setImageBitmap(null);
        seat5Border.setImageBitmap(null);
        seat5Bottom.setImageBitmap(null);
        seat6Border.setImageBitmap(null);
        seat6Bottom.setImageBitmap(null);
        seat7Border.setImageBitmap(null);
        seat7Bottom.setImageBitmap(null);
        seat8Border.setImageBitmap(null);
        seat8Bottom.setImageBitmap(null);

        if (emptySeatBitmap != null) {
            emptySeatBitmap.recycle();
            emptySeatBitmap = null;
        }

        if (emptyBorderBitmap != null) {
            emptyBorderBitmap.recycle();
            emptyBorderBitmap = null;
        }

        if (emptyBottomBitmap != null) {
            emptyBottomBitmap.recycle();
            emptyBottomBitmap = null;
        }
        if (girlBottomBitmap != null) {
            girlBottomBitmap.recycle();
            girlBottomBitmap = null;
        }
        if (girlBorderBitmap != null) {
            girlBorderBitmap.recycle();
            girlBorderBitmap = null;
        }
        if (boyBottomBitmap != null) {
            boyBottomBitmap.recycle();
            boyBottomBitmap = null;
        }
        if (boyBorderBitmap != null) {
            boyBorderBitmap.recycle();
            boyBorderBitmap = null;
        }
        // Each seat's wave view is released through its own release method.
        seat1Wave.release();
        seat2Wave.release();
        seat3Wave.release();
        seat4Wave.release();
        seat5Wave.release();
        seat6Wave.release();
        seat7Wave.release();
        seat8Wave.release();

        seat1SelfLove.setImageBitmap(null);
        seat2SelfLove.setImageBitmap(null);
        seat3SelfLove.setImageBitmap(null);
        seat4SelfLove.setImageBitmap(null);
        seat5SelfLove.setImageBitmap(null);
        seat6SelfLove.setImageBitmap(null);
        seat7SelfLove.setImageBitmap(null);
        seat8SelfLove.setImageBitmap(null);

        if (lockBitmap != null) {
            lockBitmap.recycle();
            lockBitmap = null;
        }
        seat1Mvp.setImageBitmap(null);
        seat2Mvp.setImageBitmap(null);
        seat3Mvp.setImageBitmap(null);
        seat4Mvp.setImageBitmap(null);
        seat5Mvp.setImageBitmap(null);
        seat6Mvp.setImageBitmap(null);
        seat7Mvp.setImageBitmap(null);
        seat8Mvp.setImageBitmap(null);
        if (mvpBitmap != null) {
            mvpBitmap.recycle();
            mvpBitmap = null;
        }

        // Clears the result area (recycling the sweet and heart bitmaps), removes the love tags,
        // and stops the SVGA with its frame cleared before releasing the parsed entity and hiding
        // the view.
        clearLoveResult();
        hideAllSelfLove();
        weddingSvga.stopAnimation(true);
        weddingSvga.setVisibility(INVISIBLE);
        if (svgaVideoEntity != null) {
            svgaVideoEntity.release();
            svgaVideoEntity = null;
        }


        setVisibility(INVISIBLE);

    }

    /**
     * A listener with empty default methods, so a caller overrides only the events it needs.
     * onClick, clickSeat, setMicUsers, setMicStatuses and release call into it, and only while it
     * is non-null.
     */
    public static class WeddingListener {
        // 开始游戏
        public void onStartGame() {

        }

        // 公布结果
        public void onPublic() {

        }

        // 再办一场
        public void onAgainGame() {

        }

        // 开始婚礼
        public void onStartWedding() {

        }

        // 结束婚礼
        public void onOverWedding() {

        }

        /**
         * 上麦
         */
        public void onJoinGame() {

        }

        /**
         * 下麦
         */
        public void onByeGame() {

        }

        /**
         * 点击了某个位置
         *
         * @param userid
         * @param lock
         * @param mute
         * @param position 服务器用的序号
         */
        public void onSeatClick(String userid, boolean lock, boolean mute, int position) {

        }

        /**
         * Called from setMicStatuses when the viewer's own seat gets a changed status. The
         * argument is whether isMute returned true for it.
         */
        public void onMuteChanged(boolean mute) {

        }

        /**
         * Called when the viewer's seated state changes between setMicUsers calls, and with false
         * from release.
         */
        public void onMicChanged(boolean onMic) {

        }
    }

    /**
     * 位置信息转换，本地序号转换成服务器用的序号
     *
     * @param i
     * @return
     */
    public int toServerIndex(int i) {
        // Swaps local indexes 2↔4 and 3↔5 and returns every other value unchanged, including
        // values outside 0–7. For example, local 2 becomes 4 and local 6 stays 6.
        if (i == 2) {
            return 4;
        }
        if (i == 3) {
            return 5;
        }
        if (i == 4) {
            return 2;
        }
        if (i == 5) {
            return 3;
        }
        return i;
    }

    /**
     * 位置信息转换，服务器用的序号转换成本地
     *
     * @param i
     * @return
     */
    public int toLocalIndex(int i) {
        // Applies the same swap as toServerIndex, so each mapping undoes the other. For example,
        // toLocalIndex(toServerIndex(3)) is toLocalIndex(5), which is 3.
        if (i == 2) {
            return 4;
        }
        if (i == 3) {
            return 5;
        }
        if (i == 4) {
            return 2;
        }
        if (i == 5) {
            return 3;
        }
        return i;
    }
}
