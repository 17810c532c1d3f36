/*
 * Renders and drives a two-team voice-room PK panel with eight mic seats: indices 0–3 belong to
 * the left team and 4–7 to the right. The host pushes server data in through public setters.
 * updateMicUsers and setMicStatuses fill the seat maps and redraw seats; updateLevel, updateSkill
 * and setTeamInfo drive the weapon and skill animations; startPk and endPk run a countdown;
 * showDanger, showDead and showResult mark seat and match outcomes. startWeaponAnim checks
 * per-seat state (occupant map, dead map, dangerSeat) before any weapon animation plays, so calls
 * that change that state must run before a restart. showPk decodes the bitmaps that vacant seats
 * and frames use, reset recycles them again, and user actions go back out through one
 * TeamPkListener.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.CancelSafeAnimatorListener;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.TeamPKEndInfo;
import com.bratetix.live.entity.TeamPKLevellInfo;
import com.bratetix.live.entity.TeamPKSkillInfo;
import com.bratetix.live.entity.TeamPKValueInfo;
import com.bratetix.live.entity.TeamPkStartInfo;
import com.bratetix.live.entity.TeamPkTeamMineInfo;
import com.bratetix.live.entity.TeamPkTeamNumInfo;

import java.util.ArrayList;
import java.util.HashMap;

import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * The view is its own click handler. initViews registers this instance on every action button, the
 * eight seat containers and the rule text, so all taps arrive in onClick.
 */
public class TeamPkView extends RelativeLayout implements View.OnClickListener {
    /**
     * Sentinel for dangerSeat meaning that no seat is flagged. As an index, -1 matches no case in
     * the per-seat switches, so calls that receive it change no seat view.
     */
    private final int noSeat = -1;

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Button taps go straight to the listener and are dropped when none
        // is set. Seat taps map the container to seat 0–7 in layout order and go through
        // onSeatClicked. The rule text opens a web page.
        switch (v.getId()) {
            case R.id.iv_addtime:
                if (listener != null) {
                    listener.onAddTime();
                }
                break;
            case R.id.iv_byegame:
                if (listener != null) {
                    listener.onByeGame();
                }
                break;
            case R.id.iv_joingame:
                if (listener != null) {
                    listener.onJoinGame();
                }
                break;
            // The left add button reports (true, false) and the right one (false, true), so a
            // listener can tell the side from either flag.
            case R.id.iv_left_add:
                if (listener != null) {
                    listener.onAddSeat(true, false);
                }
                break;
            case R.id.iv_over_pk:
                if (listener != null) {
                    listener.onOverPk();
                }
                break;
            case R.id.iv_right_add:
                if (listener != null) {
                    listener.onAddSeat(false, true);
                }
                break;
            case R.id.iv_startgame:
                if (listener != null) {
                    listener.onStartGame();
                }
                break;
            // Containers user1CL..user8CL map to indices 0..7. onSeatClicked converts the index
            // again with toSeatIndex before reporting it.
            case R.id.user1CL:
                onSeatClicked(0);
                break;
            case R.id.user2CL:
                onSeatClicked(1);
                break;
            case R.id.user3CL:
                onSeatClicked(2);
                break;
            case R.id.user4CL:
                onSeatClicked(3);
                break;
            case R.id.user5CL:
                onSeatClicked(4);
                break;
            case R.id.user6CL:
                onSeatClicked(5);
                break;
            case R.id.user7CL:
                onSeatClicked(6);
                break;
            case R.id.user8CL:
                onSeatClicked(7);
                break;
            case R.id.tv_teampk_guize:
                // Without an Activity from setActivity there is nothing to start the page from, so
                // the tap is ignored.
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent();
                // The rule page URL is a string resource chosen by the mode set through setPKMode.
                // It is passed under the extra key URL to the activity registered as WEBACTIVITY.
                if (isLuandou) {
                    intent.putExtra("URL", getContext().getResources().getString(R.string.flav_teampk_ld_guize_url));
                } else {
                    intent.putExtra("URL", getContext().getResources().getString(R.string.flav_teampk_guize_url));
                }

                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
                break;
        }
    }

    /**
     * One countdown serves both the running match and the post-end phase. Each tick writes the
     * remaining time to timeText, and the finish callback picks the listener event from the
     * pkRunning and pkEnded flags. startCountDown creates it with a 1000 ms interval, so the label
     * changes about once a second.
     */
    private class PkCountDownTimer extends CountDownTimer {


        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // formatTime leaves out the hour field below one hour, so 95 000 ms left shows as
            // 01:35.
            String msg = formatTime(millisUntilFinished);
            timeText.setText(msg);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            // Writes 00:00 explicitly so the label ends at zero, whatever the last tick showed.
            String msg = formatTime(0);
            timeText.setText(msg);
            if (listener != null) {
                // startPk (running) and endPk (ended) set both flags together. A finish therefore
                // reports onTimeUp for a match in progress and onPkFinished for the end phase.
                // Before either call both flags are false and nothing fires.
                if (pkRunning) {
                    listener.onTimeUp();
                }
                if (pkEnded) {
                    listener.onPkFinished();
                }

            }
        }
    }


    /**
     * Callback base with empty bodies, so a host overrides only the events it needs. The view
     * holds one instance in listener and checks it for null before every call.
     */
    public static class TeamPkListener {

        /**
         * PK 结束
         */
        public void onPkFinished() {

        }

        /**
         * setMicStatuses calls this only for the seat held by the current user. It passes true
         * when the new status counts as muted and false otherwise, and updates canMic to match
         * just before.
         */
        public void onMuteChanged(boolean ismuted) {

        }

        /**
         * 麦位中状态改变
         *
         * @param onmic 是否在麦上
         */
        public void onMicChanged(boolean onmic) {

        }

        /**
         * 当前选中了麦位列表中的用户
         */
        public void onSeatClick(String userid, boolean islock, boolean isclose, int index) {

        }

        /**
         * 时间到
         */
        public void onTimeUp() {

        }

        /**
         * 游戏 结束
         */
        public void onOverPk() {

        }

        /**
         * 开始游戏
         */
        public void onStartGame() {

        }

        /**
         * 点击左侧或右侧的添加按钮
         */
        public void onAddSeat(boolean isleft, boolean isright) {

        }

        /**
         * 下麦
         */
        public void onByeGame() {

        }

        /**
         * 加时
         */
        public void onAddTime() {

        }

        /**
         * 参与游戏
         */
        public void onJoinGame() {

        }

    }

    /**
     * The single receiver for every outward event. destroy sets it back to null after reset has
     * sent its final onMicChanged(false).
     */
    private TeamPkListener listener;

    public void setListener(TeamPkListener listener) {
        this.listener = listener;
    }

    /**
     * Decoded drawables kept for reuse across seats. Each is loaded when null or recycled, by
     * showPk or a load helper. reset clears the views showing it before recycling it.
     */
    private Bitmap bottomLeftBitmap;
    private Bitmap bottomRightBitmap;
    private Bitmap borderLeftBitmap;
    private Bitmap borderRightBitmap;
    private Bitmap progressBgBitmap;
    private Bitmap noLeftBitmap;
    private Bitmap noRightBitmap;
    /**
     * Anchor role given to showPk and resetPk. It hides the join and leave buttons and gives
     * access to the start and add-time buttons in updateActionButtons.
     */
    private boolean isAnchor = false;

    private ImageView progressBg;
    private RelativeLayout progressBgLayout;

    private RelativeLayout usersLayout;

    private LinearLayout statusLayout;
    private ImageView rightStatusIcon;
    private ImageView leftStatusIcon;

    private LinearLayout teamNumLayout;

    private TextView titleText;
    private TextView timeText;
    private ImageView leftLevelBg;
    private ImageView rightLevelBg;
    private TextView ruleText;

    private ImageView leftAddButton;
    private ImageView rightAddButton;

    private RelativeLayout leftSkillLayout;
    private ImageView leftAnchorIcon;
    private TextView leftAnchorName;
    private RelativeLayout rightSkillLayout;
    private ImageView rightAnchorIcon;
    private TextView rightAnchorName;

    private Bitmap lockLeftBitmap;
    private Bitmap lockRightBitmap;

    private Bitmap dangerBitmap;
    private Bitmap mvpBitmap;
    private String selfUserId;
    private Bitmap defeatBitmap;
    private Bitmap winBitmap;
    private Bitmap noWinBitmap;

    private Bitmap leftWeaponBitmap;
    private Bitmap rightWeaponBitmap;

    /**
     * Rotation keyframes in degrees for the left team's weapon spin. ObjectAnimator spreads them
     * evenly over the 12 000 ms set duration. The leading 0/45 alternations give a short
     * back-and-forth swing, and the long run of zeros holds the weapon still for the rest of each
     * cycle.
     */
    private float[] leftSpinAngles = new float[]{0.0F, 45.0F, 0.0F, 45.0F, 0.0F, 45.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
    /**
     * Mirror of leftSpinAngles with negative angles, so right-team weapons swing the other way.
     */
    private float[] rightSpinAngles = new float[]{0.0F, -45.0F, 0.0F, -45.0F, 0.0F, -45.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
    /**
     * translationY keyframes in pixels, shared by both teams. The -25 entries lift the weapon
     * briefly and the trailing zeros keep it at rest. The array's length differs from the spin
     * arrays, so its keyframes fall at different times within the same 12 000 ms.
     */
    private float[] bobOffsets = new float[]{0.0F, 0.0F, 0.0F, -25.0F, 0.0F, -25.0F, 0.0F, -25.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

    private ImageView joinGameButton;
    private ImageView byeGameButton;
    private ImageView addTimeButton;
    private ImageView overPkButton;
    private ImageView startGameButton;
    private ImageView leftCoverImage;
    private ImageView rightCoverImage;
    private ImageView coverImage;

    private ProgressBar rightProgress;
    private ProgressBar leftProgress;

    /**
     * Melee mode flag from setPKMode. In showPk it swaps the team counts and skill widgets for the
     * two anchors' icons and names. It also picks the rule URL, and setRoomInfo loads anything
     * only when it is set.
     */
    private boolean isLuandou = false;
    /**
     * Mic state last reported through onMicChanged. updateMicUsers compares against it so the
     * listener hears only transitions, and reset clears it after reporting false.
     */
    private boolean wasOnMic = false;

    private TextView leftTeamNum;
    private TextView rightTeamNum;
    private ImageView leftAvatar;
    private ImageView rightAvatar;

    private TextView leftValue;
    private TextView rightValue;

    private CircleProgressBar leftSkillProgress;
    private TextView leftLevelText;
    private CircleProgressBar rightSkillProgress;
    private TextView rightLevelText;

    private ImageView leftSkillIcon;
    private ImageView rightSkillIcon;

    private Bitmap skillLevel0Bitmap;
    private Bitmap skillLevel1Bitmap;
    private Bitmap skillLevel2Bitmap;
    private Bitmap skillLevel3Bitmap;
    private Bitmap skillLevel4Bitmap;

    private Bitmap tombBitmap;

    private ValueAnimator leftLevelAnimator;
    private ValueAnimator rightLevelAnimator;

    /**
     * Length of one skill cycle in ms, also used as the progress max, so the circle counts down
     * from 30 000 to 0. It is static, so all instances share it.
     */
    private static int levelDuration = 30 * 1000;
    /**
     * The skill level shown on the left icon and the top level it cycles up to. The left finish
     * listener reads both to choose the next level.
     */
    private int leftShowLevel;
    private int leftMaxLevel;
    private int rightShowLevel;
    private int rightMaxLevel;

    /**
     * Duration in ms of the tomb pop-in played by animateIn.
     */
    private long popDuration = 1000;

    /**
     * Phase flags read by PkCountDownTimer.onFinish. startPk sets running and clears ended; endPk
     * does the reverse.
     */
    private boolean pkRunning = false;
    private boolean pkEnded = false;

    /**
     * Timestamp taken by the first setRoomInfo after showPk, which zeroes it. It is the second
     * argument to ApiUrls.avatarUrlByNumber, so both anchor icon URLs use the same value until the
     * next showPk.
     */
    private long roomStartMs;

    /**
     * Each seat owns a weapon view, a spin animator, a bob animator and a set that plays both.
     * startWeaponAnim creates all three on its first call for that seat; later calls cancel and
     * restart them instead of rebuilding.
     */
    private ImageView seat1Weapon;
    private ObjectAnimator seat1WeaponSpin;
    private ObjectAnimator seat1WeaponBob;
    private AnimatorSet seat1WeaponSet;
    private ImageView seat2Weapon;
    private ObjectAnimator seat2WeaponSpin;
    private ObjectAnimator seat2WeaponBob;
    private AnimatorSet seat2WeaponSet;
    private ImageView seat3Weapon;
    private ObjectAnimator seat3WeaponSpin;
    private ObjectAnimator seat3WeaponBob;
    private AnimatorSet seat3WeaponSet;
    private ImageView seat4Weapon;
    private ObjectAnimator seat4WeaponSpin;
    private ObjectAnimator seat4WeaponBob;
    private AnimatorSet seat4WeaponSet;
    private ImageView seat5Weapon;
    private ObjectAnimator seat5WeaponSpin;
    private ObjectAnimator seat5WeaponBob;
    private AnimatorSet seat5WeaponSet;
    private ImageView seat6Weapon;
    private ObjectAnimator seat6WeaponSpin;
    private ObjectAnimator seat6WeaponBob;
    private AnimatorSet seat6WeaponSet;
    private ImageView seat7Weapon;
    private ObjectAnimator seat7WeaponSpin;
    private ObjectAnimator seat7WeaponBob;
    private AnimatorSet seat7WeaponSet;
    private ImageView seat8Weapon;
    private ObjectAnimator seat8WeaponSpin;
    private ObjectAnimator seat8WeaponBob;
    private AnimatorSet seat8WeaponSet;

    /**
     * Duration given to each weapon AnimatorSet. AnimatorSet.setDuration passes it to both child
     * animators, so one spin cycle and one bob cycle each last 12 s.
     */
    private long weaponSetDuration = 12000;
    /**
     * Team weapon levels from setCurrentLeftLevel and setCurrentRightLevel. A level of 0 or less
     * means no weapon; loadWeaponBitmap maps levels 1, 2 and 3 to drawables.
     */
    private int leftWeaponLevel = 0;
    private int rightWeaponLevel = 0;
    /**
     * The level the cached left or right weapon bitmap was decoded for. Starting at 0 with a null
     * bitmap forces the first load.
     */
    private int cachedLeftWeaponLevel = 0;
    private int cachedRightWeaponLevel = 0;
    /**
     * Map key of the seat where updateMicUsers last found the current user. It is written only
     * when that user is found, so it keeps its old value after the user leaves. getSelfIndex
     * converts it with toSeatIndex.
     */
    private int selfSeat;
    /**
     * Whether the current user sits in any seat; every updateMicUsers pass recomputes it.
     */
    private boolean selfOnMic = false;
    /**
     * setMicStatuses clears it when the current user's seat turns muted and sets it again when it
     * turns unmuted. isCanMic exposes it and setCanMic can override it.
     */
    private boolean canMic = true;

    /**
     * Flag stored by setVoicing and returned by isVoicing; no drawing code in this class reads it.
     */
    private boolean voicing = false;
    /**
     * Per-seat guards for the sound-wave animation. startVoice returns early when its flag is set
     * and stopVoice returns early when it is not, so repeated status updates neither restart nor
     * re-stop the animation.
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
     * Dead flag per seat index, created on the first setDead. A missing map or key reads as alive,
     * and startWeaponAnim refuses to run for dead seats.
     */
    private HashMap<Integer, Boolean> deadStates;
    private ImageView seat1Tomb;
    private ImageView seat2Tomb;
    private ImageView seat3Tomb;
    private ImageView seat4Tomb;
    private ImageView seat5Tomb;
    private ImageView seat6Tomb;
    private ImageView seat7Tomb;
    private ImageView seat8Tomb;

    /**
     * The host Activity, needed to open the rule page; set through setActivity.
     */
    private Activity activity;
    /**
     * The seat index showing the danger blink, or noSeat. startWeaponAnim skips this seat.
     * showEmptySeat, showLockedSeat and showDead clear the blink when they touch it.
     */
    private int dangerSeat = noSeat;
    private ImageView seat1Danger;
    private ImageView seat2Danger;
    private ImageView seat3Danger;
    private ImageView seat4Danger;
    private ImageView seat5Danger;
    private ImageView seat6Danger;
    private ImageView seat7Danger;
    private ImageView seat8Danger;

    /**
     * Blink animators, each created on the first showDanger for its seat and reused afterwards.
     * clearDangerAnimations cancels all of them.
     */
    private ObjectAnimator seat1DangerAnim;
    private ObjectAnimator seat2DangerAnim;
    private ObjectAnimator seat3DangerAnim;
    private ObjectAnimator seat4DangerAnim;
    private ObjectAnimator seat5DangerAnim;
    private ObjectAnimator seat6DangerAnim;
    private ObjectAnimator seat7DangerAnim;
    private ObjectAnimator seat8DangerAnim;
    private float panelTranslateY;

    private ImageView seat1Mvp;
    private ImageView seat2Mvp;
    private ImageView seat3Mvp;
    private ImageView seat4Mvp;
    private ImageView seat5Mvp;
    private ImageView seat6Mvp;
    private ImageView seat7Mvp;
    private ImageView seat8Mvp;
    /**
     * The active countdown, or null. startCountDown, showWinner and reset stop it before dropping
     * the reference, so an old timer is stopped before a new one starts.
     */
    private PkCountDownTimer countDown;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gathers what the listener needs about a tapped seat. That is the occupant id (null when the
     * seat is empty) and whether MicStatusInfo reports the status as locked or muted. The index
     * passed to onSeatClick goes through toSeatIndex, so tapping user3CL (index 2) reports 4.
     */
    private void onSeatClicked(int index) {
        if (listener != null) {
            String userid = null;
            boolean islocked = false;
            boolean isclosed = false;
            // Both maps can still be null before the first update; the defaults null, false and
            // false are then reported.
            if (micUsers != null) {
                MicStatusInfo.User user = micUsers.get(index);
                if (user != null) {
                    userid = user.userid;
                }
            }
            if (micStatuses != null) {
                islocked = MicStatusInfo.isLock(micStatuses.get(index));
                isclosed = MicStatusInfo.isMute(micStatuses.get(index));
            }
            listener.onSeatClick(userid, islocked, isclosed, toSeatIndex(index));
        }
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * Root of the inflated layout; setPanelTranslation overwrites its layout height.
     */
    private View base;

    /**
     * Per-seat views for seats 1–8 (indices 0–7): avatar, frame, base plate, sound-wave image and
     * name. setNeedXfer on the XfermodeImageView avatar is turned on for loaded user avatars and
     * off for the placeholder and lock bitmaps.
     */
    private XfermodeImageView seat1Avatar;
    private ImageView seat1Border;
    private ImageView seat1Bottom;
    private AnimationImageView seat1Sound;
    private TextView seat1Name;

    private XfermodeImageView seat2Avatar;
    private ImageView seat2Border;
    private ImageView seat2Bottom;
    private AnimationImageView seat2Sound;
    private TextView seat2Name;

    private XfermodeImageView seat3Avatar;
    private ImageView seat3Border;
    private ImageView seat3Bottom;
    private AnimationImageView seat3Sound;
    private TextView seat3Name;

    private XfermodeImageView seat4Avatar;
    private ImageView seat4Border;
    private ImageView seat4Bottom;
    private AnimationImageView seat4Sound;
    private TextView seat4Name;

    private XfermodeImageView seat5Avatar;
    private ImageView seat5Border;
    private ImageView seat5Bottom;
    private AnimationImageView seat5Sound;
    private TextView seat5Name;

    private XfermodeImageView seat6Avatar;
    private ImageView seat6Border;
    private ImageView seat6Bottom;
    private AnimationImageView seat6Sound;
    private TextView seat6Name;

    private XfermodeImageView seat7Avatar;
    private ImageView seat7Border;
    private ImageView seat7Bottom;
    private AnimationImageView seat7Sound;
    private TextView seat7Name;

    private XfermodeImageView seat8Avatar;
    private ImageView seat8Border;
    private ImageView seat8Bottom;
    private AnimationImageView seat8Sound;
    private TextView seat8Name;

    /**
     * Seat containers registered for clicks; onClick maps their ids back to indices 0–7.
     */
    private View seat1Slot;
    private View seat2Layout;
    private View seat3Slot;
    private View seat4Slot;
    private View seat5Slot;
    private View seat6Slot;
    private View seat7Slot;
    private View seat8Slot;

    /**
     * AnimationDrawables taken from each seat's sound view on the first startVoice, then reused
     * for later starts and stops.
     */
    private AnimationDrawable seat1SoundAnim;
    private AnimationDrawable seat2SoundAnim;
    private AnimationDrawable seat3SoundAnim;
    private AnimationDrawable seat4SoundAnim;
    private AnimationDrawable seat5SoundAnim;
    private AnimationDrawable seat6SoundAnim;
    private AnimationDrawable seat7SoundAnim;
    private AnimationDrawable seat8SoundAnim;

    /**
     * Occupant per seat index 0–7 from the last updateMicUsers; a key can map to null for an empty
     * seat. Seat clicks, MVP marking, the voice and weapon guards, and refreshSeat all read it.
     */
    private HashMap<Integer, MicStatusInfo.User> micUsers;
    /**
     * Raw status string per seat index from setMicStatuses. Its values are read only through
     * MicStatusInfo helpers.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Cover URLs last passed to the three cover setters.
     */
    private String coverUrl;
    private String leftCoverUrl;
    private String rightCoverUrl;

    // 交换 2↔4、3↔5 两组位置
    public int toSeatIndex(int mic) {
        // toSeatIndex and toMicNo map values the same way, and each undoes itself: 2 becomes 4 and
        // 4 becomes 2, 3 and 5 trade likewise, and 0, 1, 6 and 7 pass through. So
        // toSeatIndex(toSeatIndex(x)) == x.
        int index = mic;
        if (mic == 2) {
            index = 4;
        } else if (mic == 3) {
            index = 5;
        } else if (mic == 4) {
            index = 2;
        } else if (mic == 5) {
            index = 3;
        }
        return index;
    }

    // 交换 2↔4、3↔5 两组位置
    public int toMicNo(int index) {
        // Turns a server mic_no into this view's seat index, as setStartStatuses and
        // setEndStatuses do. mic_no 5 lands on seat index 3, whose views are seat4Danger and
        // seat4Tomb.
        int mic = index;
        if (index == 2) {
            mic = 4;
        } else if (index == 3) {
            mic = 5;
        } else if (index == 4) {
            mic = 2;
        } else if (index == 5) {
            mic = 3;
        }
        return mic;
    }

    /**
     * showPk, startPk, setRoomInfo and the rule link all read this flag, so set it before showPk
     * for the layout to match the mode.
     */
    public void setPKMode(boolean ld) {
        isLuandou = ld;
    }

    /**
     * Chains the left skill cycle. When a 30 s run finishes, it starts the next one from zero with
     * the shown level advanced. With leftMaxLevel 3 the shown level goes 1, 2, 3, 1, and a shown
     * level of 0 advances to 1.
     */
    private class LevelPlayListener extends CancelSafeAnimatorListener {

        @Override
        public void onAnimationFinished(Animator animation) {
            startLeftSkill(leftShowLevel % leftMaxLevel + 1, leftMaxLevel, 0);
        }
    }

    /**
     * Right-side counterpart of LevelPlayListener; advances rightShowLevel the same way.
     */
    private class RightLevelPlayListener extends CancelSafeAnimatorListener {

        @Override
        public void onAnimationFinished(Animator animation) {
            startRightSkill(rightShowLevel % rightMaxLevel + 1, rightMaxLevel, 0);
        }
    }

    /**
     * Starts or restarts the left skill countdown. level is the top level to cycle through; 0 or
     * less leaves the current state untouched. showlevel picks the icon, and showtime is the
     * number of seconds already elapsed in the current cycle.
     */
    private void startLeftSkill(int showlevel, int level, long showtime) {
        if (level <= 0) {
            return;
        }
        leftShowLevel = showlevel;
        leftMaxLevel = level;
        // The animator and its two listeners are attached only when it is created. A later call
        // cancels the running cycle and starts it over rather than adding listeners again.
        if (leftLevelAnimator == null) {
            leftLevelAnimator = ValueAnimator.ofFloat(0, 1).setDuration(levelDuration);
            leftSkillProgress.setMax(levelDuration);
            leftLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Progress shows the time remaining: at 12 000 ms played it is 30 000 - 12 000
                    // = 18 000, about 60% of the circle.
                    int time = levelDuration - (int) animation.getCurrentPlayTime();
                    leftSkillProgress.setProgress(time);
                }
            });
            leftLevelAnimator.addListener(new LevelPlayListener());
        } else {
            leftLevelAnimator.cancel();
        }
        // Seeks after starting so the cycle resumes partway through. Showtime 12 jumps to 12 000
        // ms, leaving 18 s before the finish listener advances the level.
        leftLevelAnimator.start();
        leftLevelAnimator.setCurrentPlayTime(showtime * 1000);
        // Only levels 0–4 have icons; any other shown level keeps the previous icon. The bitmaps
        // are decoded on first use and shared by both sides.
        switch (leftShowLevel) {
            case 0:
                loadSkillLevel0();
                leftSkillIcon.setImageBitmap(skillLevel0Bitmap);
                break;
            case 1:
                loadSkillLevel1();
                leftSkillIcon.setImageBitmap(skillLevel1Bitmap);
                break;
            case 2:
                loadSkillLevel2();
                leftSkillIcon.setImageBitmap(skillLevel2Bitmap);
                break;
            case 3:
                loadSkillLevel3();
                leftSkillIcon.setImageBitmap(skillLevel3Bitmap);
                break;
            case 4:
                loadSkillLevel4();
                leftSkillIcon.setImageBitmap(skillLevel4Bitmap);
                break;
        }
    }

    /**
     * Right-side twin of startLeftSkill with the same guard, seek and icon rules; it drives
     * rightSkillProgress and rightSkillIcon.
     */
    private void startRightSkill(int showlevel, int level, long showtime) {
        if (level <= 0) {
            return;
        }
        rightShowLevel = showlevel;
        rightMaxLevel = level;
        if (rightLevelAnimator == null) {
            rightLevelAnimator = ValueAnimator.ofFloat(0, 1).setDuration(levelDuration);
            rightSkillProgress.setMax(levelDuration);
            rightLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int time = levelDuration - (int) animation.getCurrentPlayTime();
                    rightSkillProgress.setProgress(time);
                }
            });
            rightLevelAnimator.addListener(new RightLevelPlayListener());
        } else {
            rightLevelAnimator.cancel();
        }
        rightLevelAnimator.start();
        rightLevelAnimator.setCurrentPlayTime(showtime * 1000);
        switch (rightShowLevel) {
            case 0:
                loadSkillLevel0();
                rightSkillIcon.setImageBitmap(skillLevel0Bitmap);
                break;
            case 1:
                loadSkillLevel1();
                rightSkillIcon.setImageBitmap(skillLevel1Bitmap);
                break;
            case 2:
                loadSkillLevel2();
                rightSkillIcon.setImageBitmap(skillLevel2Bitmap);
                break;
            case 3:
                loadSkillLevel3();
                rightSkillIcon.setImageBitmap(skillLevel3Bitmap);
                break;
            case 4:
                loadSkillLevel4();
                rightSkillIcon.setImageBitmap(skillLevel4Bitmap);
                break;
        }
    }

    /**
     * Sets both skill icons back to the level 0 image and empties both progress circles. The level
     * animators are left as they are.
     */
    private void resetSkillIcons() {
        loadSkillLevel0();
        leftSkillIcon.setImageBitmap(skillLevel0Bitmap);
        rightSkillIcon.setImageBitmap(skillLevel0Bitmap);
        leftSkillProgress.setProgress(0);
        rightSkillProgress.setProgress(0);
    }

    /**
     * Decodes the tomb image on first use, and again only after reset has recycled it.
     */
    private void loadTomb() {
        if (tombBitmap == null || tombBitmap.isRecycled()) {
            tombBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.lianmai_pk_mubei);
        }
    }

    private void setDead(int seatIndex, boolean isdead) {
        if (deadStates == null) {
            deadStates = new HashMap<>();
        }
        deadStates.put(seatIndex, isdead);
    }

    /**
     * A null map or a missing key counts as alive, so a seat never passed to setDead reads as not
     * dead.
     */
    private boolean isDead(int seatIndex) {
        if (deadStates == null) {
            return false;
        }
        Boolean o = deadStates.get(seatIndex);
        if (o == null) {
            return false;
        }
        return deadStates.get(seatIndex);
    }

    /**
     * Revives a seat. The dead flag is cleared before startWeaponAnim, whose isDead guard would
     * otherwise stop it again. The weapon reappears only if the seat is occupied, not flagged as
     * danger, and its team level is above 0. The tomb image is dropped and hidden.
     */
    public void clearDead(int seatIndex) {
        setDead(seatIndex, false);
        startWeaponAnim(seatIndex);
        switch (seatIndex) {
            case 0:
                seat1Tomb.setImageBitmap(null);
                seat1Tomb.setVisibility(INVISIBLE);
                break;
            case 1:
                seat2Tomb.setImageBitmap(null);
                seat2Tomb.setVisibility(INVISIBLE);
                break;
            case 2:
                seat3Tomb.setImageBitmap(null);
                seat3Tomb.setVisibility(INVISIBLE);
                break;
            case 3:
                seat4Tomb.setImageBitmap(null);
                seat4Tomb.setVisibility(INVISIBLE);
                break;
            case 4:
                seat5Tomb.setImageBitmap(null);
                seat5Tomb.setVisibility(INVISIBLE);
                break;
            case 5:
                seat6Tomb.setImageBitmap(null);
                seat6Tomb.setVisibility(INVISIBLE);
                break;
            case 6:
                seat7Tomb.setImageBitmap(null);
                seat7Tomb.setVisibility(INVISIBLE);
                break;
            case 7:
                seat8Tomb.setImageBitmap(null);
                seat8Tomb.setVisibility(INVISIBLE);

                break;
        }
    }

    /**
     * Marks a seat dead, removes its weapon and, if it was the danger seat, the blink, then pops
     * the tomb in. animateIn uses the tomb's current height as the slide distance, so a view with
     * no laid-out size would only scale.
     */
    public void showDead(int seatIndex) {
        loadTomb();
        setDead(seatIndex, true);
        stopSeatAnimations(seatIndex);
        // Clearing the danger seat calls startWeaponAnim for it. Because setDead ran above, that
        // call hits the dead guard and becomes a stop.
        if (dangerSeat == seatIndex) {
            clearDangerAnimations();
        }
        switch (seatIndex) {
            case 0:
                animateIn(seat1Tomb);
                seat1Tomb.setImageBitmap(tombBitmap);
                seat1Tomb.setVisibility(VISIBLE);
                break;
            case 1:
                animateIn(seat2Tomb);
                seat2Tomb.setImageBitmap(tombBitmap);
                seat2Tomb.setVisibility(VISIBLE);
                break;
            case 2:
                animateIn(seat3Tomb);
                seat3Tomb.setImageBitmap(tombBitmap);
                seat3Tomb.setVisibility(VISIBLE);
                break;
            case 3:
                animateIn(seat4Tomb);
                seat4Tomb.setImageBitmap(tombBitmap);
                seat4Tomb.setVisibility(VISIBLE);
                break;
            case 4:
                animateIn(seat5Tomb);
                seat5Tomb.setImageBitmap(tombBitmap);
                seat5Tomb.setVisibility(VISIBLE);
                break;
            case 5:
                animateIn(seat6Tomb);
                seat6Tomb.setImageBitmap(tombBitmap);
                seat6Tomb.setVisibility(VISIBLE);
                break;
            case 6:
                animateIn(seat7Tomb);
                seat7Tomb.setImageBitmap(tombBitmap);
                seat7Tomb.setVisibility(VISIBLE);
                break;
            case 7:
                animateIn(seat8Tomb);
                seat8Tomb.setImageBitmap(tombBitmap);
                seat8Tomb.setVisibility(VISIBLE);
                break;

        }
    }

    /**
     * Applies per-seat end-of-match states. A seat that is not alive gets the tomb and skips the
     * danger check; an alive seat that is not saved gets the danger blink. Seat indices come from
     * toMicNo(mic_no). showDanger tracks one seat, so with several unsaved seats only the last one
     * processed keeps its blink image.
     */
    public void setEndStatuses(ArrayList<TeamPKEndInfo.StatusInfo> statuses) {
        if (!ListUtil.isEmptyOrNull(statuses)) {
            for (TeamPKEndInfo.StatusInfo info : statuses) {
                if (info != null) {
                    if (!info.is_alive) {
                        showDead(toMicNo(info.mic_no));
                        continue;
                    }
                    if (!info.is_save) {
                        showDanger(toMicNo(info.mic_no));
                    }
                }
            }
        }
    }

    /**
     * Same rules as setEndStatuses, applied to the status list in the start message.
     */
    public void setStartStatuses(ArrayList<TeamPkStartInfo.StatusInfo> statuses) {
        if (!ListUtil.isEmptyOrNull(statuses)) {
            for (TeamPkStartInfo.StatusInfo info : statuses) {
                if (info != null) {
                    if (!info.is_alive) {
                        showDead(toMicNo(info.mic_no));
                        continue;
                    }
                    if (!info.is_save) {
                        showDanger(toMicNo(info.mic_no));
                    }
                }
            }
        }
    }

    /**
     * Lock images for the left seats (0–3) and right seats (4–7). They are decoded on the first
     * showLockedSeat and reloaded after reset recycles them.
     */
    private void loadLockLeftBitmap() {
        if (lockLeftBitmap == null || lockLeftBitmap.isRecycled()) {
            lockLeftBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.teampk_lock_left);
        }
    }

    private void loadLockRightBitmap() {
        if (lockRightBitmap == null || lockRightBitmap.isRecycled()) {
            lockRightBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.teampk_lock_right);
        }
    }

    /**
     * Danger overlay image, decoded on the first showDanger and after reset.
     */
    private void loadDangerBitmap() {
        if (dangerBitmap == null || dangerBitmap.isRecycled()) {
            dangerBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.lianmai_pk_danger_3);
        }
    }

    private void loadMvpBitmap() {
        if (mvpBitmap == null || mvpBitmap.isRecycled()) {
            mvpBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.lmpk_mvp);
        }
    }

    /**
     * Puts the MVP badge on one seat; an index outside 0–7 does nothing.
     */
    private void showMvp(int seatIndex) {
        loadMvpBitmap();
        switch (seatIndex) {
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
     * Removes the badge image and hides the view; showMvp makes it visible again.
     */
    private void hideMvp(int seatIndex) {
        switch (seatIndex) {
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
     * Defeat, draw (nowin) and win badges, each decoded on first use by showWinner.
     */
    private void loadDefeatBitmap() {
        if (defeatBitmap == null || defeatBitmap.isRecycled()) {
            defeatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.defeat);
        }
    }

    private void loadNoWinBitmap() {
        if (noWinBitmap == null || noWinBitmap.isRecycled()) {
            noWinBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.nowin);
        }
    }


    private void loadWinBitmap() {
        if (winBitmap == null || winBitmap.isRecycled()) {
            winBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vector);
        }
    }

    /**
     * Shows the match outcome. It stops the countdown and clears the reference, sets both status
     * badges, and cancels both skill cycles so the level icons stop advancing. The badges are a
     * win/defeat pair, or the draw image on both sides when neither flag is set.
     */
    private void showWinner(boolean leftWin, boolean rightWin) {
        if (countDown != null) {
            countDown.stop();
            countDown = null;
        }
        if (leftWin) {
            loadWinBitmap();
            leftStatusIcon.setImageBitmap(winBitmap);
            loadDefeatBitmap();
            rightStatusIcon.setImageBitmap(defeatBitmap);
        } else if (rightWin) {
            loadDefeatBitmap();
            leftStatusIcon.setImageBitmap(defeatBitmap);
            loadWinBitmap();
            rightStatusIcon.setImageBitmap(winBitmap);
        } else {
            loadNoWinBitmap();
            leftStatusIcon.setImageBitmap(noWinBitmap);
            rightStatusIcon.setImageBitmap(noWinBitmap);
        }
        leftStatusIcon.setVisibility(VISIBLE);
        rightStatusIcon.setVisibility(VISIBLE);
        if (leftLevelAnimator != null) {
            leftLevelAnimator.cancel();
        }
        if (rightLevelAnimator != null) {
            rightLevelAnimator.cancel();
        }
    }

    /**
     * Maps the server winner field to a side: 0 is left, 1 is right, and any other value is a
     * draw. info must be non-null.
     */
    public void showResult(TeamPKEndInfo info) {
        if (info.winner == 0) {
            showWinner(true, false);
        } else if (info.winner == 1) {
            showWinner(false, true);
        } else {
            showWinner(false, false);
        }
    }


    /**
     * Removes the danger blink everywhere. dangerSeat is reset before startWeaponAnim runs for the
     * old seat, because that method stops the weapon while the seat is still flagged. With no
     * previous danger seat the index is -1 and no seat changes. Every danger image is emptied and
     * every blink animator that exists is cancelled.
     */
    public void clearDangerAnimations() {
        int oldDangerSeat = dangerSeat;

        dangerSeat = noSeat;
        startWeaponAnim(oldDangerSeat);

        seat1Danger.setImageBitmap(null);
        if (seat1DangerAnim != null) {
            seat1DangerAnim.cancel();
        }

        seat2Danger.setImageBitmap(null);
        if (seat2DangerAnim != null) {
            seat2DangerAnim.cancel();
        }
        seat3Danger.setImageBitmap(null);
        if (seat3DangerAnim != null) {
            seat3DangerAnim.cancel();
        }

        seat4Danger.setImageBitmap(null);
        if (seat4DangerAnim != null) {
            seat4DangerAnim.cancel();
        }
        seat5Danger.setImageBitmap(null);
        if (seat5DangerAnim != null) {
            seat5DangerAnim.cancel();
        }
        seat6Danger.setImageBitmap(null);
        if (seat6DangerAnim != null) {
            seat6DangerAnim.cancel();
        }
        seat7Danger.setImageBitmap(null);
        if (seat7DangerAnim != null) {
            seat7DangerAnim.cancel();
        }
        seat8Danger.setImageBitmap(null);
        if (seat8DangerAnim != null) {
            seat8DangerAnim.cancel();
        }
    }

    /**
     * Alpha pulse 0.5 → 1 → 0.5 over 1500 ms, restarting until cancelled.
     */
    private ObjectAnimator createBlinkAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f, 0.5f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1500);
        return animator;
    }

    /**
     * Flags one seat as in danger. It records the seat in dangerSeat, stops its weapon, and shows
     * the blinking overlay there while emptying the overlay image of the other seven seats.
     */
    public void showDanger(int seatIndex) {
        loadDangerBitmap();

        dangerSeat = seatIndex;

        // Keeps the weapon and the danger overlay apart. startWeaponAnim skips the seat while it
        // is dangerSeat, and this stop removes a weapon already playing.
        stopSeatAnimations(seatIndex);

        switch (seatIndex) {
            case 0:
                seat1Danger.setImageBitmap(dangerBitmap);
                seat1Danger.setVisibility(VISIBLE);
                // The animator is built once per seat and restarted on later calls.
                if (seat1DangerAnim == null) {
                    seat1DangerAnim = createBlinkAnimator(seat1Danger);
                }
                seat1DangerAnim.start();

                seat2Danger.setImageDrawable(null);
                seat3Danger.setImageDrawable(null);
                seat4Danger.setImageDrawable(null);
                seat5Danger.setImageDrawable(null);
                seat6Danger.setImageDrawable(null);
                seat7Danger.setImageDrawable(null);
                seat8Danger.setImageDrawable(null);
                break;
            case 1:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageBitmap(dangerBitmap);
                seat2Danger.setVisibility(VISIBLE);
                if (seat2DangerAnim == null) {
                    seat2DangerAnim = createBlinkAnimator(seat2Danger);
                }
                seat2DangerAnim.start();

                seat3Danger.setImageDrawable(null);
                seat4Danger.setImageDrawable(null);
                seat5Danger.setImageDrawable(null);
                seat6Danger.setImageDrawable(null);
                seat7Danger.setImageDrawable(null);
                seat8Danger.setImageDrawable(null);
                break;
            case 2:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageDrawable(null);

                seat3Danger.setImageBitmap(dangerBitmap);
                seat3Danger.setVisibility(VISIBLE);
                if (seat3DangerAnim == null) {
                    seat3DangerAnim = createBlinkAnimator(seat3Danger);
                }
                seat3DangerAnim.start();

                seat4Danger.setImageDrawable(null);
                seat5Danger.setImageDrawable(null);
                seat6Danger.setImageDrawable(null);
                seat7Danger.setImageDrawable(null);
                seat8Danger.setImageDrawable(null);
                break;
            case 3:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageDrawable(null);
                seat3Danger.setImageDrawable(null);

                seat4Danger.setImageBitmap(dangerBitmap);
                seat4Danger.setVisibility(VISIBLE);
                if (seat4DangerAnim == null) {
                    seat4DangerAnim = createBlinkAnimator(seat4Danger);
                }
                seat4DangerAnim.start();

                seat5Danger.setImageDrawable(null);
                seat6Danger.setImageDrawable(null);
                seat7Danger.setImageDrawable(null);
                seat8Danger.setImageDrawable(null);
                break;
            case 4:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageDrawable(null);
                seat3Danger.setImageDrawable(null);
                seat4Danger.setImageDrawable(null);

                seat5Danger.setImageBitmap(dangerBitmap);
                seat5Danger.setVisibility(VISIBLE);
                if (seat5DangerAnim == null) {
                    seat5DangerAnim = createBlinkAnimator(seat5Danger);
                }
                seat5DangerAnim.start();

                seat6Danger.setImageDrawable(null);
                seat7Danger.setImageDrawable(null);
                seat8Danger.setImageDrawable(null);
                break;
            case 5:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageDrawable(null);
                seat3Danger.setImageDrawable(null);
                seat4Danger.setImageDrawable(null);
                seat5Danger.setImageDrawable(null);

                seat6Danger.setImageBitmap(dangerBitmap);
                seat6Danger.setVisibility(VISIBLE);
                if (seat6DangerAnim == null) {
                    seat6DangerAnim = createBlinkAnimator(seat6Danger);
                }
                seat6DangerAnim.start();

                seat7Danger.setImageDrawable(null);
                seat8Danger.setImageDrawable(null);
                break;
            case 6:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageDrawable(null);
                seat3Danger.setImageDrawable(null);
                seat4Danger.setImageDrawable(null);
                seat5Danger.setImageDrawable(null);
                seat6Danger.setImageDrawable(null);

                seat7Danger.setImageBitmap(dangerBitmap);
                seat7Danger.setVisibility(VISIBLE);
                if (seat7DangerAnim == null) {
                    seat7DangerAnim = createBlinkAnimator(seat7Danger);
                }
                seat7DangerAnim.start();

                seat8Danger.setImageDrawable(null);
                break;
            case 7:
                seat1Danger.setImageDrawable(null);
                seat2Danger.setImageDrawable(null);
                seat3Danger.setImageDrawable(null);
                seat4Danger.setImageDrawable(null);
                seat5Danger.setImageDrawable(null);
                seat6Danger.setImageDrawable(null);
                seat7Danger.setImageDrawable(null);

                seat8Danger.setImageBitmap(dangerBitmap);
                seat8Danger.setVisibility(VISIBLE);
                if (seat8DangerAnim == null) {
                    seat8DangerAnim = createBlinkAnimator(seat8Danger);
                }
                seat8DangerAnim.start();
                break;
        }
    }

    /**
     * time is in seconds. A value of 0 or less leaves the label and any running timer untouched.
     * The label is written before the timer starts so the full value shows before the first tick;
     * for example, 90 shows 01:30.
     */
    private void startCountDown(long time) {
        if (time <= 0) {
            return;
        }
        timeText.setText(formatTime(time * 1000));
        // An existing timer is stopped and replaced, so only the newest countdown drives the label
        // and the finish callback.
        if (countDown != null) {
            countDown.stop();
            countDown = null;
        }
        countDown = new PkCountDownTimer(time * 1000, 1000);
        countDown.start();
    }

    /**
     * Public entry for new server times; uses the same replace-and-restart path as startPk and
     * endPk.
     */
    public void updateCountDown(long time) {
        startCountDown(time);
    }


    /**
     * Returns the current user's seat, converted with toSeatIndex, as text; seat index 3 gives
     * "5".
     */
    public String getSelfIndex() {
        return String.valueOf(toSeatIndex(selfSeat));
    }

    public boolean isVoicing() {
        return voicing;
    }

    public boolean isOnMic() {
        return selfOnMic;
    }

    public boolean isCanMic() {
        return canMic;
    }

    public void setCanMic(boolean canmic) {
        this.canMic = canmic;
    }

    /**
     * Final teardown. reset releases bitmaps, animators and timers and reports onMicChanged(false)
     * while the listener is still attached; the listener is dropped afterwards.
     */
    public void destroy() {
        reset();
        setListener(null);
    }

    /**
     * Returns the view to its hidden, empty state and frees the decoded images. Views are cleared
     * before the bitmaps they show are recycled. Every loader checks isRecycled, so the next
     * showPk decodes fresh copies. The level animators are discarded with their listeners, so the
     * next startLeftSkill or startRightSkill builds new ones and reapplies setMax.
     */
    public void reset() {
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (micUsers != null) {
            micUsers.clear();
        }
        if (deadStates != null) {
            deadStates.clear();
        }
        // Reported even if the user was not on mic. wasOnMic is cleared so the next updateMicUsers
        // reports a join again.
        if (listener != null) {
            listener.onMicChanged(false);
        }
        wasOnMic = false;
        progressBg.setImageBitmap(null);
        if (progressBgBitmap != null) {
            progressBgBitmap.recycle();
            progressBgBitmap = null;
        }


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


        if (borderLeftBitmap != null) {
            borderLeftBitmap.recycle();
            borderLeftBitmap = null;
        }
        if (borderRightBitmap != null) {
            borderRightBitmap.recycle();
            borderRightBitmap = null;
        }

        if (bottomLeftBitmap != null) {
            bottomLeftBitmap.recycle();
            bottomLeftBitmap = null;
        }

        if (bottomRightBitmap != null) {
            bottomRightBitmap.recycle();
            bottomRightBitmap = null;
        }

        if (noLeftBitmap != null) {
            noLeftBitmap.recycle();
            noLeftBitmap = null;
        }

        if (noRightBitmap != null) {
            noRightBitmap.recycle();
            noRightBitmap = null;
        }

        seat1Sound.release();
        seat2Sound.release();
        seat3Sound.release();
        seat4Sound.release();
        seat5Sound.release();
        seat6Sound.release();
        seat7Sound.release();
        seat8Sound.release();

        seat1Danger.setImageBitmap(null);
        seat2Danger.setImageBitmap(null);
        seat3Danger.setImageBitmap(null);
        seat4Danger.setImageBitmap(null);
        seat5Danger.setImageBitmap(null);
        seat6Danger.setImageBitmap(null);
        seat7Danger.setImageBitmap(null);
        seat8Danger.setImageBitmap(null);

        // Cancels weapon animators and hides the weapons on all eight seats; the animator objects
        // are kept for reuse.
        for (int i = 0; i < 8; i++) {
            stopSeatAnimations(i);
        }

        if (countDown != null) {
            countDown.stop();
            countDown = null;
        }

        seat1Tomb.setImageBitmap(null);
        seat2Tomb.setImageBitmap(null);
        seat3Tomb.setImageBitmap(null);
        seat4Tomb.setImageBitmap(null);
        seat5Tomb.setImageBitmap(null);
        seat6Tomb.setImageBitmap(null);
        seat7Tomb.setImageBitmap(null);
        seat8Tomb.setImageBitmap(null);

        if (tombBitmap != null) {
            tombBitmap.recycle();
            tombBitmap = null;
        }

        if (lockLeftBitmap != null) {
            lockLeftBitmap.recycle();
            lockLeftBitmap = null;
        }

        if (lockRightBitmap != null) {
            lockRightBitmap.recycle();
            lockRightBitmap = null;
        }

        seat1Danger.setImageBitmap(null);
        seat2Danger.setImageBitmap(null);
        seat3Danger.setImageBitmap(null);
        seat4Danger.setImageBitmap(null);
        seat5Danger.setImageBitmap(null);
        seat6Danger.setImageBitmap(null);
        seat7Danger.setImageBitmap(null);
        seat8Danger.setImageBitmap(null);

        if (dangerBitmap != null) {
            dangerBitmap.recycle();
            dangerBitmap = null;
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
        leftStatusIcon.setImageBitmap(null);
        rightStatusIcon.setImageBitmap(null);
        if (defeatBitmap != null) {
            defeatBitmap.recycle();
            defeatBitmap = null;
        }
        if (winBitmap != null) {
            winBitmap.recycle();
            winBitmap = null;
        }

        if (noWinBitmap != null) {
            noWinBitmap.recycle();
            noWinBitmap = null;
        }

        // The animator is cancelled and stripped of both listener kinds before the reference is
        // dropped. Creation in startLeftSkill adds them again.
        if (leftLevelAnimator != null) {
            leftLevelAnimator.cancel();
            leftLevelAnimator.removeAllUpdateListeners();
            leftLevelAnimator.removeAllListeners();
            leftLevelAnimator = null;
        }
        if (rightLevelAnimator != null) {
            rightLevelAnimator.cancel();
            rightLevelAnimator.removeAllUpdateListeners();
            rightLevelAnimator.removeAllListeners();
            rightLevelAnimator = null;
        }

        leftSkillIcon.setImageBitmap(null);
        rightSkillIcon.setImageBitmap(null);

        if (skillLevel1Bitmap != null) {
            skillLevel1Bitmap.recycle();
            skillLevel1Bitmap = null;
        }
        if (skillLevel0Bitmap != null) {
            skillLevel0Bitmap.recycle();
            skillLevel0Bitmap = null;
        }

        if (skillLevel2Bitmap != null) {
            skillLevel2Bitmap.recycle();
            skillLevel2Bitmap = null;
        }

        if (skillLevel3Bitmap != null) {
            skillLevel3Bitmap.recycle();
            skillLevel3Bitmap = null;
        }

        if (skillLevel4Bitmap != null) {
            skillLevel4Bitmap.recycle();
            skillLevel4Bitmap = null;
        }
        // Hidden again, as after construction; showPk or resetPk makes it visible.
        setVisibility(INVISIBLE);
    }

    /**
     * Hides add-time until updateActionButtons(true) next shows it for an anchor.
     */
    public void hideAddTime() {
        addTimeButton.setVisibility(INVISIBLE);
    }

    /**
     * Shows both team scores at a fixed width and re-marks the MVP seat from the same message.
     */
    public void updateValues(TeamPKValueInfo info) {
        leftValue.setText(formatValue(info.valueleft));
        rightValue.setText(formatValue(info.valueright));
        setMvpUser(info.mvpuserid);
    }

    /**
     * Pads a score string to seven characters or caps it; the text is not parsed as a number. Null
     * or empty becomes 0000000, 42 becomes 0000042, and anything longer than 7 characters becomes
     * 9999999+. A negative value longer than 8 characters becomes -9999999+. Shorter negatives are
     * zero-padded with the minus moved to the front, so -5 becomes -000005.
     */
    private String formatValue(String value) {
        if (StringUtil.isEmptyOrNull(value)) {
            value = "0";
        }
        int len = value.length();
        if (value.startsWith("-")) {
            if (len > 8) {
                value = "-9999999+";
            } else {
                for (int i = len; i < 7; i++) {
                    value = "0" + value;
                }
                value = "-" + value.replace("-", "");
            }
        } else {
            if (len > 7) {
                value = "9999999+";
            } else {
                for (int i = len; i < 7; i++) {
                    value = "0" + value;
                }
            }
        }
        return value;
    }

    /**
     * Reconciles seat occupants. A null or empty map empties all eight seats. Otherwise each index
     * 0–7 is copied from users, and a seat is redrawn only if its occupant changed. A newly empty
     * seat gets the placeholder unless its status is locked, and a new or different user id
     * triggers showUserSeat. Afterwards self-presence updates selfOnMic, the join and leave
     * buttons and, on change only, onMicChanged.
     */
    public void updateMicUsers(HashMap<Integer, MicStatusInfo.User> users, HashMap<Integer, String> statuses) {
        if (micUsers == null) {
            micUsers = new HashMap<>();
        }
        boolean hasMe = false;
        // showPk passes micUsers itself. With no known occupants this branch clears every seat.
        // Later passes compare each occupant with itself and redraw only empty seats whose known
        // status is not locked.
        if (users == null || users.size() == 0) {
            clearAllSeats();
            micUsers.clear();
        } else {
            for (int i = 0; i < 8; i++) {
                MicStatusInfo.User oldUser = null;
                if (micUsers != null) {
                    oldUser = micUsers.get(i);
                }
                MicStatusInfo.User user = users.get(i);
                // Absent keys are stored as null, so after this loop micUsers has an entry for
                // each of 0–7.
                micUsers.put(i, user);
                if (user == null) {
                    // Without a status map an empty seat is left as drawn. With one, a locked seat
                    // keeps the lock image from showLockedSeat.
                    if (statuses != null) {
                        if (!MicStatusInfo.isLock(statuses.get(i))) {
                            showEmptySeat(i);
                        }
                    }
                } else {
                    if (user.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfSeat = i;
                        hasMe = true;
                    }
                    // Comparing ids avoids reloading the avatar and restarting the weapon for an
                    // unchanged occupant.
                    if (oldUser == null || !user.userid.equals(oldUser.userid)) {
                        showUserSeat(i, user);
                    }

                }
            }
        }
        // onMicChanged fires only when presence differs from the last reported value.
        selfOnMic = hasMe;
        updateJoinButtons(hasMe);
        boolean bb = selfOnMic;
        if (wasOnMic != bb) {
            if (listener != null) {
                listener.onMicChanged(bb);
            }
        }
        wasOnMic = selfOnMic;
    }

    /**
     * Anchors keep the state showPk set. For other users exactly one of join and leave is visible,
     * depending on whether they are seated.
     */
    private void updateJoinButtons(boolean hasMe) {
        if (!isAnchor) {
            if (hasMe) {
                joinGameButton.setVisibility(INVISIBLE);
                byeGameButton.setVisibility(VISIBLE);
            } else {
                joinGameButton.setVisibility(VISIBLE);
                byeGameButton.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Draws a seat as vacant. It clears the danger blink if it sat here, removes the MVP badge,
     * shows the placeholder name, clears the avatar loader, shows the side's empty image, and
     * stops sound and weapon. noLeftBitmap and noRightBitmap are decoded by showPk, and are null
     * before that and after reset.
     */
    private void showEmptySeat(int i) {
        if (dangerSeat == i) {
            clearDangerAnimations();
        }
        hideMvp(i);
        switch (i) {
            case 0:
                seat1Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat1Avatar);
                seat1Avatar.setNeedXfer(false);
                seat1Avatar.setImageBitmap(noLeftBitmap);
                stopVoice(0);
                stopSeatAnimations(0);
                break;
            case 1:
                seat2Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat2Avatar);
                seat2Avatar.setNeedXfer(false);
                seat2Avatar.setImageBitmap(noLeftBitmap);
                stopVoice(1);
                stopSeatAnimations(1);
                break;
            case 2:
                seat3Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat3Avatar);
                seat3Avatar.setNeedXfer(false);
                seat3Avatar.setImageBitmap(noLeftBitmap);
                stopVoice(2);
                stopSeatAnimations(2);
                break;
            case 3:
                seat4Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat4Avatar);
                seat4Avatar.setNeedXfer(false);
                seat4Avatar.setImageBitmap(noLeftBitmap);
                stopVoice(3);
                stopSeatAnimations(3);
                break;
            case 4:
                seat5Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat5Avatar);
                seat5Avatar.setNeedXfer(false);
                seat5Avatar.setImageBitmap(noRightBitmap);
                stopVoice(4);
                stopSeatAnimations(4);
                break;
            case 5:
                seat6Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat6Avatar);
                seat6Avatar.setNeedXfer(false);
                seat6Avatar.setImageBitmap(noRightBitmap);
                stopVoice(5);
                stopSeatAnimations(5);
                break;
            case 6:
                seat7Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat7Avatar);
                seat7Avatar.setNeedXfer(false);
                seat7Avatar.setImageBitmap(noRightBitmap);
                stopVoice(6);
                stopSeatAnimations(6);
                break;
            case 7:
                seat8Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat8Avatar);
                seat8Avatar.setNeedXfer(false);
                seat8Avatar.setImageBitmap(noRightBitmap);
                stopVoice(7);
                stopSeatAnimations(7);
                break;
        }
    }

    /**
     * Used when the occupant map arrives empty.
     */
    private void clearAllSeats() {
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
     * team 0 is left and 1 is right; null and other team values are ignored.
     */
    public void updateLevel(TeamPKLevellInfo info) {
        if (info == null) {
            return;
        }
        if (info.team == 0) {
            setCurrentLeftLevel(info.level);
        } else if (info.team == 1) {
            setCurrentRightLevel(info.level);
        }
    }

    /**
     * Forwards a skill update to one side. showtime is the number of seconds already elapsed in
     * the current 30 s cycle.
     */
    public void updateSkill(TeamPKSkillInfo info) {
        if (info == null) {
            return;
        }
        if (info.team == 0) {
            startLeftSkill(info.showlevel, info.level, info.showtime);
        } else if (info.team == 1) {
            startRightSkill(info.showlevel, info.level, info.showtime);
        }
    }

    /**
     * Shows the current user's avatar on their team's side and leaves the add button visible only
     * on the opposite side. With any other selfteam, both add buttons show and both avatars hide.
     */
    public void setTeamInfo(TeamPkTeamMineInfo mineInfo) {
        if (mineInfo == null) {
            return;
        }
        if (mineInfo.selfteam == 0) {
            leftAvatar.setVisibility(VISIBLE);
            rightAvatar.setVisibility(INVISIBLE);
            leftAddButton.setVisibility(INVISIBLE);
            rightAddButton.setVisibility(VISIBLE);
            String avatarUrl = ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time);
            GlideImageLoader.loadUrlPlaceholder(getContext(), leftAvatar, avatarUrl);
        } else if (mineInfo.selfteam == 1) {
            leftAvatar.setVisibility(INVISIBLE);
            rightAvatar.setVisibility(VISIBLE);
            leftAddButton.setVisibility(VISIBLE);
            rightAddButton.setVisibility(INVISIBLE);
            String avatarUrl = ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time);
            GlideImageLoader.loadUrlPlaceholder(getContext(), rightAvatar, avatarUrl);
        } else {
            leftAvatar.setVisibility(INVISIBLE);
            rightAvatar.setVisibility(INVISIBLE);
            leftAddButton.setVisibility(VISIBLE);
            rightAddButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Fills the anchor icons and names only in melee mode; in other modes it only sets
     * roomStartMs.
     */
    public void setRoomInfo(TeamPkStartInfo pkinfo) {
        if (roomStartMs == 0) {
            roomStartMs = DateUtil.getCurrentMS();
        }
        if (pkinfo != null) {
            if (isLuandou) {
                String leftIconUrl = ApiUrls.avatarUrlByNumber(pkinfo.left_roomnumber, String.valueOf(roomStartMs));
                GlideImageLoader.loadUrlPlaceholder(getContext(), leftAnchorIcon, leftIconUrl);
                String rightIconUrl = ApiUrls.avatarUrlByNumber(pkinfo.right_roomnumber, String.valueOf(roomStartMs));
                GlideImageLoader.loadUrlPlaceholder(getContext(), rightAnchorIcon, rightIconUrl);
                leftAnchorName.setText(pkinfo.left_nickname);
                rightAnchorName.setText(pkinfo.right_nickname);
            }

        }


    }

    /**
     * Same as the start-message overload, for the room fields of the end message.
     */
    public void setRoomInfo(TeamPKEndInfo pkinfo) {
        if (roomStartMs == 0) {
            roomStartMs = DateUtil.getCurrentMS();
        }
        if (pkinfo != null) {
            if (isLuandou) {
                String leftIconUrl = ApiUrls.avatarUrlByNumber(pkinfo.left_roomnumber, String.valueOf(roomStartMs));
                GlideImageLoader.loadUrlPlaceholder(getContext(), leftAnchorIcon, leftIconUrl);
                String rightIconUrl = ApiUrls.avatarUrlByNumber(pkinfo.right_roomnumber, String.valueOf(roomStartMs));
                GlideImageLoader.loadUrlPlaceholder(getContext(), rightAnchorIcon, rightIconUrl);
                leftAnchorName.setText(pkinfo.left_nickname);
                rightAnchorName.setText(pkinfo.right_nickname);
            }

        }
    }

    /**
     * Sets the team counts and both skill cycles from one message. startLeftSkill and
     * startRightSkill ignore a side whose level is 0 or less.
     */
    public void setTeamInfo(TeamPkTeamNumInfo numInfo) {
        if (numInfo == null) {
            return;
        }
        leftTeamNum.setText(numInfo.leftnum);
        rightTeamNum.setText(numInfo.rightnum);

        startLeftSkill(numInfo.leftshowlevel, numInfo.leftlevel, numInfo.leftshowtime);
        startRightSkill(numInfo.rightshowlevel, numInfo.rightlevel, numInfo.rightshowtime);
    }


    /**
     * Prepares the panel for a new match and shows it. It reads isLuandou, so setPKMode comes
     * first. It uses progressBgLayout's current height; before the first layout pass getHeight
     * returns 0 and both margins stay 0.
     */
    public void showPk(boolean isAnchor) {
        roomStartMs = 0;
        this.isAnchor = isAnchor;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) progressBgLayout.getLayoutParams();
        // Pulls the background up by 85% of its own height; at 200 px tall the top margin becomes
        // -170.
        layoutParams.topMargin = -(int) (progressBgLayout.getHeight() * 0.85f);
        progressBgLayout.setLayoutParams(layoutParams);


        // Reuses the background bitmap unless reset has recycled it.
        if (progressBgBitmap == null || progressBgBitmap.isRecycled()) {
            progressBgBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_bg);
        }
        progressBg.setImageBitmap(progressBgBitmap);


        RelativeLayout.LayoutParams layoutParams2 = (LayoutParams) usersLayout.getLayoutParams();
        // The users row overlaps by 14.5% of the background height: 200 px gives -29.
        layoutParams2.topMargin = -(int) (progressBgLayout.getHeight() * 0.145f);
        usersLayout.setLayoutParams(layoutParams2);


        if (noLeftBitmap == null || noLeftBitmap.isRecycled()) {
            noLeftBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_no_left);
        }

        if (noRightBitmap == null || noRightBitmap.isRecycled()) {
            noRightBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_no_right);
        }

        // Runs after the placeholder bitmaps exist so vacant seats can draw them; see
        // updateMicUsers for what this self-pass redraws.
        updateMicUsers(micUsers, micStatuses);

        // Left seats 1–4 use the left frame and base plate and seats 5–8 use the right ones; each
        // image is decoded once and shared.
        if (borderLeftBitmap == null || borderLeftBitmap.isRecycled()) {
            borderLeftBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_bor_left);
        }

        if (borderRightBitmap == null || borderRightBitmap.isRecycled()) {
            borderRightBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_bor_right);
        }

        seat1Border.setImageBitmap(borderLeftBitmap);
        seat2Border.setImageBitmap(borderLeftBitmap);
        seat3Border.setImageBitmap(borderLeftBitmap);
        seat4Border.setImageBitmap(borderLeftBitmap);


        seat5Border.setImageBitmap(borderRightBitmap);
        seat6Border.setImageBitmap(borderRightBitmap);
        seat7Border.setImageBitmap(borderRightBitmap);
        seat8Border.setImageBitmap(borderRightBitmap);

        if (bottomLeftBitmap == null || bottomLeftBitmap.isRecycled()) {
            bottomLeftBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_btm_left);
        }

        if (bottomRightBitmap == null || bottomRightBitmap.isRecycled()) {
            bottomRightBitmap = BitmapUtil.resToBitmap(getContext().getResources(), R.drawable.lianmai_pk_btm_right);
        }


        seat1Bottom.setImageBitmap(bottomLeftBitmap);
        seat2Bottom.setImageBitmap(bottomLeftBitmap);
        seat3Bottom.setImageBitmap(bottomLeftBitmap);
        seat4Bottom.setImageBitmap(bottomLeftBitmap);


        seat5Bottom.setImageBitmap(bottomRightBitmap);
        seat6Bottom.setImageBitmap(bottomRightBitmap);
        seat7Bottom.setImageBitmap(bottomRightBitmap);
        seat8Bottom.setImageBitmap(bottomRightBitmap);

        // Anchors get neither join nor leave; other users start with join visible.
        if (isAnchor) {
            joinGameButton.setVisibility(INVISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        } else {
            joinGameButton.setVisibility(VISIBLE);
            byeGameButton.setVisibility(INVISIBLE);
        }

        updateActionButtons(false);

        leftStatusIcon.setImageBitmap(null);
        rightStatusIcon.setImageBitmap(null);
        leftStatusIcon.setVisibility(INVISIBLE);
        rightStatusIcon.setVisibility(INVISIBLE);
        // Melee mode shows both anchors' icons and names in place of skills, levels and team
        // counts.
        if (isLuandou) {
            titleText.setText(getResources().getString(R.string.lianmaipk_title_luandou_ing));
            leftAnchorIcon.setVisibility(VISIBLE);
            rightAnchorIcon.setVisibility(VISIBLE);
            leftAnchorName.setVisibility(VISIBLE);
            rightAnchorName.setVisibility(VISIBLE);
        } else {
            titleText.setText(getResources().getString(R.string.lianmaipk_title_pre));
            leftAnchorIcon.setVisibility(INVISIBLE);
            rightAnchorIcon.setVisibility(INVISIBLE);
            leftAnchorName.setVisibility(INVISIBLE);
            rightAnchorName.setVisibility(INVISIBLE);
        }

        timeText.setText(formatTime(0));

        // This also tries to restart the weapon for the old danger seat; the level reset below
        // then stops it.
        clearDangerAnimations();

        leftTeamNum.setText("0");
        rightTeamNum.setText("0");
        if (isLuandou) {
            teamNumLayout.setVisibility(INVISIBLE);
        } else {
            teamNumLayout.setVisibility(VISIBLE);
        }
        leftAvatar.setVisibility(INVISIBLE);
        rightAvatar.setVisibility(INVISIBLE);
        if (isLuandou) {
            leftAddButton.setVisibility(INVISIBLE);
            rightAddButton.setVisibility(INVISIBLE);
        } else {
            leftAddButton.setVisibility(VISIBLE);
            rightAddButton.setVisibility(VISIBLE);
        }
        leftValue.setText(formatValue("0"));
        rightValue.setText(formatValue("0"));

        setMvpUser(null);

        // Level 0 on both sides stops all eight weapon animations.
        setCurrentLeftLevel(0);
        setCurrentRightLevel(0);

        if (isLuandou) {
            leftSkillLayout.setVisibility(INVISIBLE);
            rightSkillLayout.setVisibility(INVISIBLE);
            leftLevelBg.setVisibility(INVISIBLE);
            rightLevelBg.setVisibility(INVISIBLE);
            leftLevelText.setVisibility(INVISIBLE);
            rightLevelText.setVisibility(INVISIBLE);
        } else {
            leftSkillLayout.setVisibility(VISIBLE);
            rightSkillLayout.setVisibility(VISIBLE);
            leftLevelBg.setVisibility(VISIBLE);
            rightLevelBg.setVisibility(VISIBLE);
            leftLevelText.setVisibility(VISIBLE);
            rightLevelText.setVisibility(VISIBLE);
        }

        resetSkillIcons();
        setVisibility(VISIBLE);
    }

    /**
     * Resets for another round without decoding images again or moving layouts. It clears outcome
     * marks, revives every seat, and zeroes scores and levels. Unlike showPk it does not read
     * isLuandou, and it shows the pre-match title and both add buttons in either mode.
     */
    public void resetPk(boolean isAnchor) {
        this.isAnchor = isAnchor;
        updateActionButtons(false);
        leftStatusIcon.setImageBitmap(null);
        rightStatusIcon.setImageBitmap(null);
        leftStatusIcon.setVisibility(INVISIBLE);
        rightStatusIcon.setVisibility(INVISIBLE);
        titleText.setText(getResources().getString(R.string.lianmaipk_title_pre));
        timeText.setText(formatTime(0));
        clearDangerAnimations();
        // clearDead tries to restart each weapon, but the level-0 calls below stop them all again.
        clearDead(0);
        clearDead(1);
        clearDead(2);
        clearDead(3);
        clearDead(4);
        clearDead(5);
        clearDead(6);
        clearDead(7);
        leftTeamNum.setText("0");
        rightTeamNum.setText("0");
        leftAvatar.setVisibility(INVISIBLE);
        rightAvatar.setVisibility(INVISIBLE);
        leftAddButton.setVisibility(VISIBLE);
        rightAddButton.setVisibility(VISIBLE);
        leftValue.setText(formatValue("0"));
        rightValue.setText(formatValue("0"));
        setMvpUser(null);
        setCurrentLeftLevel(0);
        setCurrentRightLevel(0);
        resetSkillIcons();
        setVisibility(VISIBLE);
    }

    /**
     * Stores the MVP id in selfUserId, which showUserSeat later compares against to mark a newly
     * seated MVP. With no id or no occupant map it only empties the badge images and leaves their
     * visibility as it was. Otherwise each seat whose occupant id matches gets the badge and the
     * rest lose it.
     */
    private void setMvpUser(String userid) {
        this.selfUserId = userid;
        if (StringUtil.isEmptyOrNull(userid) || micUsers == null) {
            seat1Mvp.setImageBitmap(null);
            seat2Mvp.setImageBitmap(null);
            seat3Mvp.setImageBitmap(null);
            seat4Mvp.setImageBitmap(null);
            seat5Mvp.setImageBitmap(null);
            seat6Mvp.setImageBitmap(null);
            seat7Mvp.setImageBitmap(null);
            seat8Mvp.setImageBitmap(null);
        } else {
            for (int i = 0; i < 8; i++) {
                MicStatusInfo.User user = micUsers.get(i);
                boolean isselft = user != null && userid.equals(user.userid);
                if (isselft) {
                    showMvp(i);
                } else {
                    hideMvp(i);
                }
            }
        }
    }

    /**
     * Sets the root's layout height and moves the whole panel vertically by y pixels.
     */
    public void setPanelTranslation(float y, int layoutHeight) {
        base.getLayoutParams().height = layoutHeight;
        this.panelTranslateY = y;
        setTranslationY(y);
    }

    /**
     * time is the remaining match time in seconds. With 0 or less, onTimeUp fires at once and no
     * countdown starts, because startCountDown ignores values that are not positive.
     */
    public void startPk(long time) {
        if (isAnchor) {
            updateActionButtons(true);
        }
        if (isLuandou) {
            titleText.setText(getResources().getString(R.string.lianmaipk_title_luandou_ing));
        } else {
            titleText.setText(getResources().getString(R.string.lianmaipk_title_ing));
        }
        pkRunning = true;
        pkEnded = false;
        if (time <= 0) {
            if (listener != null) {
                listener.onTimeUp();
            }
        }
        startCountDown(time);
    }

    /**
     * Switches to the post-match phase. The title changes only when some time remains; the
     * countdown's finish then reports onPkFinished.
     */
    public void endPk(long time) {
        if (time > 0) {
            titleText.setText(getResources().getString(R.string.lianmaipk_title_end));
        }
        pkRunning = false;
        pkEnded = true;
        startCountDown(time);
    }

    /**
     * Anchors see start before a match and add-time during one; other users see none of these. The
     * over button is hidden in every case here and appears only through showOverPk.
     */
    private void updateActionButtons(boolean ispking) {
        if (isAnchor) {
            if (ispking) {
                startGameButton.setVisibility(INVISIBLE);
                addTimeButton.setVisibility(VISIBLE);
                overPkButton.setVisibility(INVISIBLE);
            } else {
                startGameButton.setVisibility(VISIBLE);
                addTimeButton.setVisibility(INVISIBLE);
                overPkButton.setVisibility(INVISIBLE);
            }
        } else {
            startGameButton.setVisibility(INVISIBLE);
            addTimeButton.setVisibility(INVISIBLE);
            overPkButton.setVisibility(INVISIBLE);
        }
    }

    public void showOverPk() {
        overPkButton.setVisibility(VISIBLE);
    }


    /**
     * Updates the left team's level label and weapons. A level above 0 tries to start weapons on
     * seats 0–3, and each seat still skips if it is empty, dead or in danger; 0 or less stops
     * them.
     */
    public void setCurrentLeftLevel(int level) {
        leftWeaponLevel = level;
        leftLevelText.setText(String.format(getResources().getString(R.string.lianmaipk_level_format), level));
        if (leftWeaponLevel > 0) {
            startWeaponAnim(0);
            startWeaponAnim(1);
            startWeaponAnim(2);
            startWeaponAnim(3);
        } else {
            stopSeatAnimations(0);
            stopSeatAnimations(1);
            stopSeatAnimations(2);
            stopSeatAnimations(3);
        }
    }

    /**
     * Right-team counterpart of setCurrentLeftLevel, for seats 4–7.
     */
    public void setCurrentRightLevel(int level) {
        rightWeaponLevel = level;
        rightLevelText.setText(String.format(getResources().getString(R.string.lianmaipk_level_format), level));
        if (rightWeaponLevel > 0) {
            startWeaponAnim(4);
            startWeaponAnim(5);
            startWeaponAnim(6);
            startWeaponAnim(7);
        } else {
            stopSeatAnimations(4);
            stopSeatAnimations(5);
            stopSeatAnimations(6);
            stopSeatAnimations(7);
        }
    }

    // 按等级加载武器图；等级未变且图片可用时直接复用
    private boolean loadWeaponBitmap(int seatIndex) {
        // Seats below 4 read the left level and bitmap; every other index reads the right ones.
        // Returns false when that side has no weapon level, so the caller stops the seat.
        int resId = -1;
        if (seatIndex < 4) {
            if (leftWeaponLevel <= 0) {
                return false;
            }
            if (leftWeaponLevel == 1) {
                resId = R.drawable.wuqi_1_left;
            } else if (leftWeaponLevel == 2) {
                resId = R.drawable.wuqi_2_left;
            } else if (leftWeaponLevel == 3) {
                resId = R.drawable.wuqi_3_left;
            }
            // The cached bitmap is reused only if it was decoded for this level and is not
            // recycled; after a level change the newly decoded image replaces the field.
            if (cachedLeftWeaponLevel == leftWeaponLevel) {
                if (leftWeaponBitmap != null && !leftWeaponBitmap.isRecycled()) {
                    return true;
                }
            }
            cachedLeftWeaponLevel = leftWeaponLevel;
            leftWeaponBitmap = BitmapUtil.resToBitmap(getResources(), resId);
        } else {
            if (rightWeaponLevel <= 0) {
                return false;
            }
            if (rightWeaponLevel == 1) {
                resId = R.drawable.wuqi_1_right;
            } else if (rightWeaponLevel == 2) {
                resId = R.drawable.wuqi_2_right;
            } else if (rightWeaponLevel == 3) {
                resId = R.drawable.wuqi_3_right;
            }
            if (cachedRightWeaponLevel == rightWeaponLevel) {
                if (rightWeaponBitmap != null && !rightWeaponBitmap.isRecycled()) {
                    return true;
                }
            }
            cachedRightWeaponLevel = rightWeaponLevel;
            rightWeaponBitmap = BitmapUtil.resToBitmap(getResources(), resId);
        }
        return true;
    }

    /**
     * Starts the idle weapon animation for one seat after a chain of guards. Any of these stops
     * the seat instead: no weapon level, no occupant map, the seat is the danger seat, it is dead,
     * or it has no occupant. clearDead and clearDangerAnimations change that state before calling
     * here.
     */
    public void startWeaponAnim(int seatIndex) {
        if (!loadWeaponBitmap(seatIndex)) {
            stopSeatAnimations(seatIndex);
            return;
        }
        if (micUsers == null) {
            stopSeatAnimations(seatIndex);
            return;
        }
        if (dangerSeat == seatIndex) {
            stopSeatAnimations(seatIndex);
            return;
        }
        if (isDead(seatIndex)) {
            stopSeatAnimations(seatIndex);
            return;
        }
        if (micUsers.get(seatIndex) == null) {
            stopSeatAnimations(seatIndex);
            return;
        }
        switch (seatIndex) {
            case 0:
                seat1Weapon.setVisibility(VISIBLE);
                seat1Weapon.setImageBitmap(leftWeaponBitmap);
                // Animators are created with infinite repeat on first use. Later calls cancel the
                // spin, the bob and the set, then start the set again, so a repeated call restarts
                // the cycle.
                if (seat1WeaponSpin == null) {
                    seat1WeaponSpin = ObjectAnimator.ofFloat(seat1Weapon, "rotation", leftSpinAngles);
                    // The spin runs at constant speed with the linear interpolator; the bob keeps
                    // ValueAnimator's default easing. The same applies to every seat below.
                    seat1WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat1WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat1WeaponSpin.cancel();
                }
                if (seat1WeaponBob == null) {
                    seat1WeaponBob = ObjectAnimator.ofFloat(seat1Weapon, "translationY", bobOffsets);
                    seat1WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat1WeaponBob.cancel();
                }
                if (seat1WeaponSet == null) {
                    seat1WeaponSet = new AnimatorSet();
                    // The set's duration is applied once at creation and replaces the children's
                    // own durations.
                    seat1WeaponSet.setDuration(weaponSetDuration);
                    seat1WeaponSet.playTogether(seat1WeaponSpin, seat1WeaponBob);
                } else {
                    seat1WeaponSet.cancel();
                }
                seat1WeaponSet.start();
                break;
            case 1:
                seat2Weapon.setVisibility(VISIBLE);
                seat2Weapon.setImageBitmap(leftWeaponBitmap);
                if (seat2WeaponSpin == null) {
                    seat2WeaponSpin = ObjectAnimator.ofFloat(seat2Weapon, "rotation", leftSpinAngles);
                    seat2WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat2WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat2WeaponSpin.cancel();
                }
                if (seat2WeaponBob == null) {
                    seat2WeaponBob = ObjectAnimator.ofFloat(seat2Weapon, "translationY", bobOffsets);
                    seat2WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat2WeaponBob.cancel();
                }
                if (seat2WeaponSet == null) {
                    seat2WeaponSet = new AnimatorSet();
                    seat2WeaponSet.setDuration(weaponSetDuration);
                    seat2WeaponSet.playTogether(seat2WeaponSpin, seat2WeaponBob);
                } else {
                    seat2WeaponSet.cancel();
                }
                seat2WeaponSet.start();
                break;
            case 2:
                seat3Weapon.setVisibility(VISIBLE);
                seat3Weapon.setImageBitmap(leftWeaponBitmap);
                if (seat3WeaponSpin == null) {
                    seat3WeaponSpin = ObjectAnimator.ofFloat(seat3Weapon, "rotation", leftSpinAngles);
                    seat3WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat3WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat3WeaponSpin.cancel();
                }
                if (seat3WeaponBob == null) {
                    seat3WeaponBob = ObjectAnimator.ofFloat(seat3Weapon, "translationY", bobOffsets);
                    seat3WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat3WeaponBob.cancel();
                }
                if (seat3WeaponSet == null) {
                    seat3WeaponSet = new AnimatorSet();
                    seat3WeaponSet.setDuration(weaponSetDuration);
                    seat3WeaponSet.playTogether(seat3WeaponSpin, seat3WeaponBob);
                } else {
                    seat3WeaponSet.cancel();
                }
                seat3WeaponSet.start();
                break;
            case 3:
                seat4Weapon.setVisibility(VISIBLE);
                seat4Weapon.setImageBitmap(leftWeaponBitmap);
                if (seat4WeaponSpin == null) {
                    seat4WeaponSpin = ObjectAnimator.ofFloat(seat4Weapon, "rotation", leftSpinAngles);
                    seat4WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat4WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat4WeaponSpin.cancel();
                }
                if (seat4WeaponBob == null) {
                    seat4WeaponBob = ObjectAnimator.ofFloat(seat4Weapon, "translationY", bobOffsets);
                    seat4WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat4WeaponBob.cancel();
                }
                if (seat4WeaponSet == null) {
                    seat4WeaponSet = new AnimatorSet();
                    seat4WeaponSet.setDuration(weaponSetDuration);
                    seat4WeaponSet.playTogether(seat4WeaponSpin, seat4WeaponBob);
                } else {
                    seat4WeaponSet.cancel();
                }
                seat4WeaponSet.start();
                break;
            case 4:
                seat5Weapon.setVisibility(VISIBLE);
                seat5Weapon.setImageBitmap(rightWeaponBitmap);
                if (seat5WeaponSpin == null) {
                    seat5WeaponSpin = ObjectAnimator.ofFloat(seat5Weapon, "rotation", rightSpinAngles);
                    seat5WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat5WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat5WeaponSpin.cancel();
                }
                if (seat5WeaponBob == null) {
                    seat5WeaponBob = ObjectAnimator.ofFloat(seat5Weapon, "translationY", bobOffsets);
                    seat5WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat5WeaponBob.cancel();
                }
                if (seat5WeaponSet == null) {
                    seat5WeaponSet = new AnimatorSet();
                    seat5WeaponSet.setDuration(weaponSetDuration);
                    seat5WeaponSet.playTogether(seat5WeaponSpin, seat5WeaponBob);
                } else {
                    seat5WeaponSet.cancel();
                }
                seat5WeaponSet.start();
                break;
            case 5:
                seat6Weapon.setVisibility(VISIBLE);
                seat6Weapon.setImageBitmap(rightWeaponBitmap);
                if (seat6WeaponSpin == null) {
                    seat6WeaponSpin = ObjectAnimator.ofFloat(seat6Weapon, "rotation", rightSpinAngles);
                    seat6WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat6WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat6WeaponSpin.cancel();
                }
                if (seat6WeaponBob == null) {
                    seat6WeaponBob = ObjectAnimator.ofFloat(seat6Weapon, "translationY", bobOffsets);
                    seat6WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat6WeaponBob.cancel();
                }
                if (seat6WeaponSet == null) {
                    seat6WeaponSet = new AnimatorSet();
                    seat6WeaponSet.setDuration(weaponSetDuration);
                    seat6WeaponSet.playTogether(seat6WeaponSpin, seat6WeaponBob);
                } else {
                    seat6WeaponSet.cancel();
                }
                seat6WeaponSet.start();
                break;
            case 6:
                seat7Weapon.setVisibility(VISIBLE);
                seat7Weapon.setImageBitmap(rightWeaponBitmap);
                if (seat7WeaponSpin == null) {
                    seat7WeaponSpin = ObjectAnimator.ofFloat(seat7Weapon, "rotation", rightSpinAngles);
                    seat7WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat7WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat7WeaponSpin.cancel();
                }
                if (seat7WeaponBob == null) {
                    seat7WeaponBob = ObjectAnimator.ofFloat(seat7Weapon, "translationY", bobOffsets);
                    seat7WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat7WeaponBob.cancel();
                }
                if (seat7WeaponSet == null) {
                    seat7WeaponSet = new AnimatorSet();
                    seat7WeaponSet.setDuration(weaponSetDuration);
                    seat7WeaponSet.playTogether(seat7WeaponSpin, seat7WeaponBob);
                } else {
                    seat7WeaponSet.cancel();
                }
                seat7WeaponSet.start();
                break;
            case 7:
                seat8Weapon.setVisibility(VISIBLE);
                seat8Weapon.setImageBitmap(rightWeaponBitmap);
                if (seat8WeaponSpin == null) {
                    seat8WeaponSpin = ObjectAnimator.ofFloat(seat8Weapon, "rotation", rightSpinAngles);
                    seat8WeaponSpin.setInterpolator(new LinearInterpolator());
                    seat8WeaponSpin.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat8WeaponSpin.cancel();
                }
                if (seat8WeaponBob == null) {
                    seat8WeaponBob = ObjectAnimator.ofFloat(seat8Weapon, "translationY", bobOffsets);
                    seat8WeaponBob.setRepeatCount(ValueAnimator.INFINITE);
                } else {
                    seat8WeaponBob.cancel();
                }
                if (seat8WeaponSet == null) {
                    seat8WeaponSet = new AnimatorSet();
                    seat8WeaponSet.setDuration(weaponSetDuration);
                    seat8WeaponSet.playTogether(seat8WeaponSpin, seat8WeaponBob);
                } else {
                    seat8WeaponSet.cancel();
                }
                seat8WeaponSet.start();
                break;
        }
    }

    /**
     * Hides the weapon, drops its image, and cancels the three animators if they were ever
     * created; any other index does nothing.
     */
    public void stopSeatAnimations(int seatIndex) {
        switch (seatIndex) {
            case 0:
                seat1Weapon.setVisibility(INVISIBLE);
                seat1Weapon.setImageBitmap(null);
                if (seat1WeaponSpin != null) {
                    seat1WeaponSpin.cancel();
                }
                if (seat1WeaponBob != null) {
                    seat1WeaponBob.cancel();
                }
                if (seat1WeaponSet != null) {
                    seat1WeaponSet.cancel();
                }
                break;
            case 1:
                seat2Weapon.setVisibility(INVISIBLE);
                seat2Weapon.setImageBitmap(null);
                if (seat2WeaponSpin != null) {
                    seat2WeaponSpin.cancel();
                }
                if (seat2WeaponBob != null) {
                    seat2WeaponBob.cancel();
                }
                if (seat2WeaponSet != null) {
                    seat2WeaponSet.cancel();
                }
                break;
            case 2:
                seat3Weapon.setVisibility(INVISIBLE);
                seat3Weapon.setImageBitmap(null);
                if (seat3WeaponSpin != null) {
                    seat3WeaponSpin.cancel();
                }
                if (seat3WeaponBob != null) {
                    seat3WeaponBob.cancel();
                }
                if (seat3WeaponSet != null) {
                    seat3WeaponSet.cancel();
                }
                break;
            case 3:
                seat4Weapon.setVisibility(INVISIBLE);
                seat4Weapon.setImageBitmap(null);
                if (seat4WeaponSpin != null) {
                    seat4WeaponSpin.cancel();
                }
                if (seat4WeaponBob != null) {
                    seat4WeaponBob.cancel();
                }
                if (seat4WeaponSet != null) {
                    seat4WeaponSet.cancel();
                }
                break;
            case 4:
                seat5Weapon.setVisibility(INVISIBLE);
                seat5Weapon.setImageBitmap(null);
                if (seat5WeaponSpin != null) {
                    seat5WeaponSpin.cancel();
                }
                if (seat5WeaponBob != null) {
                    seat5WeaponBob.cancel();
                }
                if (seat5WeaponSet != null) {
                    seat5WeaponSet.cancel();
                }
                break;
            case 5:
                seat6Weapon.setVisibility(INVISIBLE);
                seat6Weapon.setImageBitmap(null);
                if (seat6WeaponSpin != null) {
                    seat6WeaponSpin.cancel();
                }
                if (seat6WeaponBob != null) {
                    seat6WeaponBob.cancel();
                }
                if (seat6WeaponSet != null) {
                    seat6WeaponSet.cancel();
                }
                break;
            case 6:
                seat7Weapon.setVisibility(INVISIBLE);
                seat7Weapon.setImageBitmap(null);
                if (seat7WeaponSpin != null) {
                    seat7WeaponSpin.cancel();
                }
                if (seat7WeaponBob != null) {
                    seat7WeaponBob.cancel();
                }
                if (seat7WeaponSet != null) {
                    seat7WeaponSet.cancel();
                }
                break;
            case 7:
                seat8Weapon.setVisibility(INVISIBLE);
                seat8Weapon.setImageBitmap(null);
                if (seat8WeaponSpin != null) {
                    seat8WeaponSpin.cancel();
                }
                if (seat8WeaponBob != null) {
                    seat8WeaponBob.cancel();
                }
                if (seat8WeaponSet != null) {
                    seat8WeaponSet.cancel();
                }
                break;
        }
    }

    /**
     * Fills the title format string with the result text supplied by the host.
     */
    public void setChenFaResult(String chenfres) {
        titleText.setText(String.format(getResources().getString(R.string.lianmaipk_title_cf_result_format), chenfres));
    }

    /**
     * Shows the talking animation on an occupied seat; an empty seat or a missing map gets
     * stopVoice instead. The AnimationDrawable is taken from the seat's AnimationImageView after
     * setting the voice animation resource once.
     */
    public void startVoice(int seatIndex) {
        if (micUsers == null) {
            stopVoice(seatIndex);
            return;
        }
        MicStatusInfo.User user = micUsers.get(seatIndex);
        if (user == null) {
            stopVoice(seatIndex);
            return;
        }
        switch (seatIndex) {
            case 0:
                // When the seat is already animating, the call returns so the drawable is not
                // restarted on every status update.
                if (seat1Voicing) {
                    return;
                }
                seat1Voicing = true;
                if (seat1SoundAnim == null) {
                    seat1Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat1SoundAnim = seat1Sound.getAnimationDrawable();
                }
                seat1Sound.setVisibility(VISIBLE);
                seat1SoundAnim.start();

                break;
            case 1:
                if (seat2Voicing) {
                    return;
                }
                seat2Voicing = true;
                if (seat2SoundAnim == null) {
                    seat2Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat2SoundAnim = seat2Sound.getAnimationDrawable();
                }
                seat2Sound.setVisibility(VISIBLE);
                seat2SoundAnim.start();

                break;
            case 2:
                if (seat3Voicing) {
                    return;
                }
                seat3Voicing = true;
                if (seat3SoundAnim == null) {
                    seat3Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat3SoundAnim = seat3Sound.getAnimationDrawable();
                }
                seat3Sound.setVisibility(VISIBLE);
                seat3SoundAnim.start();

                break;
            case 3:
                if (seat4Voicing) {
                    return;
                }
                seat4Voicing = true;
                if (seat4SoundAnim == null) {
                    seat4Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat4SoundAnim = seat4Sound.getAnimationDrawable();
                }
                seat4Sound.setVisibility(VISIBLE);
                seat4SoundAnim.start();

                break;
            case 4:
                if (seat5Voicing) {
                    return;
                }
                seat5Voicing = true;
                if (seat5SoundAnim == null) {
                    seat5Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat5SoundAnim = seat5Sound.getAnimationDrawable();
                }
                seat5Sound.setVisibility(VISIBLE);
                seat5SoundAnim.start();
                break;
            case 5:
                if (seat6Voicing) {
                    return;
                }
                seat6Voicing = true;
                if (seat6SoundAnim == null) {
                    seat6Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat6SoundAnim = seat6Sound.getAnimationDrawable();
                }
                seat6Sound.setVisibility(VISIBLE);
                seat6SoundAnim.start();
                break;
            case 6:
                if (seat7Voicing) {
                    return;
                }
                seat7Voicing = true;
                if (seat7SoundAnim == null) {
                    seat7Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat7SoundAnim = seat7Sound.getAnimationDrawable();
                }
                seat7Sound.setVisibility(VISIBLE);
                seat7SoundAnim.start();
                break;
            case 7:
                if (seat8Voicing) {
                    return;
                }
                seat8Voicing = true;
                if (seat8SoundAnim == null) {
                    seat8Sound.setAnimationResId(R.drawable.dr_al_au_voice);
                    seat8SoundAnim = seat8Sound.getAnimationDrawable();
                }
                seat8Sound.setVisibility(VISIBLE);
                seat8SoundAnim.start();
                break;
        }
    }

    /**
     * Stops the talking animation only if the seat's flag says it is running. The flag is cleared
     * first, and the view is hidden only when an animation was ever created.
     */
    public void stopVoice(int seatIndex) {
        switch (seatIndex) {
            case 0:
                if (!seat1Voicing) {
                    return;
                }
                seat1Voicing = false;
                if (seat1SoundAnim != null) {
                    seat1SoundAnim.stop();
                    seat1Sound.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (!seat2Voicing) {
                    return;
                }
                seat2Voicing = false;
                if (seat2SoundAnim != null) {
                    seat2SoundAnim.stop();
                    seat2Sound.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (!seat3Voicing) {
                    return;
                }
                seat3Voicing = false;
                if (seat3SoundAnim != null) {
                    seat3SoundAnim.stop();
                    seat3Sound.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (!seat4Voicing) {
                    return;
                }
                seat4Voicing = false;
                if (seat4SoundAnim != null) {
                    seat4SoundAnim.stop();
                    seat4Sound.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (!seat5Voicing) {
                    return;
                }
                seat5Voicing = false;
                if (seat5SoundAnim != null) {
                    seat5SoundAnim.stop();
                    seat5Sound.setVisibility(INVISIBLE);
                }
                break;
            case 5:
                if (!seat6Voicing) {
                    return;
                }
                seat6Voicing = false;
                if (seat6SoundAnim != null) {
                    seat6SoundAnim.stop();
                    seat6Sound.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                if (!seat7Voicing) {
                    return;
                }
                seat7Voicing = false;
                if (seat7SoundAnim != null) {
                    seat7SoundAnim.stop();
                    seat7Sound.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                if (!seat8Voicing) {
                    return;
                }
                seat8Voicing = false;
                if (seat8SoundAnim != null) {
                    seat8SoundAnim.stop();
                    seat8Sound.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * Draws a locked seat like a vacant one, but with the side's lock image, decoded when needed.
     */
    private void showLockedSeat(int seatIndex) {
        hideMvp(seatIndex);
        if (dangerSeat == seatIndex) {
            clearDangerAnimations();
        }
        switch (seatIndex) {
            case 0:
                loadLockLeftBitmap();
                seat1Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat1Avatar);
                seat1Avatar.setNeedXfer(false);
                seat1Avatar.setImageBitmap(lockLeftBitmap);
                stopVoice(0);
                stopSeatAnimations(0);
                break;
            case 1:
                loadLockLeftBitmap();
                seat2Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat2Avatar);
                seat2Avatar.setNeedXfer(false);
                seat2Avatar.setImageBitmap(lockLeftBitmap);
                stopVoice(1);
                stopSeatAnimations(1);
                break;
            case 2:
                loadLockLeftBitmap();
                seat3Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat3Avatar);
                seat3Avatar.setNeedXfer(false);
                seat3Avatar.setImageBitmap(lockLeftBitmap);
                stopVoice(2);
                stopSeatAnimations(2);
                break;
            case 3:
                loadLockLeftBitmap();
                seat4Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat4Avatar);
                seat4Avatar.setNeedXfer(false);
                seat4Avatar.setImageBitmap(lockLeftBitmap);
                stopVoice(3);
                stopSeatAnimations(3);
                break;
            case 4:
                loadLockRightBitmap();
                seat5Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat5Avatar);
                seat5Avatar.setNeedXfer(false);
                seat5Avatar.setImageBitmap(lockRightBitmap);
                stopVoice(4);
                stopSeatAnimations(4);
                break;
            case 5:
                loadLockRightBitmap();
                seat6Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat6Avatar);
                seat6Avatar.setNeedXfer(false);
                seat6Avatar.setImageBitmap(lockRightBitmap);
                stopVoice(5);
                stopSeatAnimations(5);
                break;
            case 6:
                loadLockRightBitmap();
                seat7Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat7Avatar);
                seat7Avatar.setNeedXfer(false);
                seat7Avatar.setImageBitmap(lockRightBitmap);
                stopVoice(6);
                stopSeatAnimations(6);
                break;
            case 7:
                loadLockRightBitmap();
                seat8Name.setText(getResources().getString(R.string.lianmaipk_name_no));
                GlideImageLoader.clear(seat8Avatar);
                seat8Avatar.setNeedXfer(false);
                seat8Avatar.setImageBitmap(lockRightBitmap);
                stopVoice(7);
                stopSeatAnimations(7);
                break;
        }
    }


    /**
     * Draws an occupant. It sets the MVP badge by comparing with the id stored by setMvpUser, sets
     * the nickname, and loads the avatar with the mask on. It then resets the sound animation and
     * tries to start the weapon.
     */
    private void showUserSeat(int index, MicStatusInfo.User user) {
        if (user.userid.equals(selfUserId)) {
            showMvp(index);
        } else {
            hideMvp(index);
        }
        switch (index) {
            case 0:
                seat1Name.setText(user.nickname);
                seat1Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat1Avatar, user.getAvatar());
                // A new occupant starts silent until setMicStatuses reports voice for the seat.
                stopVoice(0);
                startWeaponAnim(0);
                break;
            case 1:
                seat2Name.setText(user.nickname);
                seat2Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat2Avatar, user.getAvatar());
                stopVoice(1);
                startWeaponAnim(1);
                break;
            case 2:
                seat3Name.setText(user.nickname);
                seat3Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat3Avatar, user.getAvatar());
                stopVoice(2);
                startWeaponAnim(2);
                break;
            case 3:
                seat4Name.setText(user.nickname);
                seat4Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat4Avatar, user.getAvatar());
                stopVoice(3);
                startWeaponAnim(3);
                break;
            case 4:
                seat5Name.setText(user.nickname);
                seat5Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat5Avatar, user.getAvatar());
                stopVoice(4);
                startWeaponAnim(4);
                break;
            case 5:
                seat6Name.setText(user.nickname);
                seat6Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat6Avatar, user.getAvatar());
                stopVoice(5);
                startWeaponAnim(5);
                break;
            case 6:
                seat7Name.setText(user.nickname);
                seat7Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat7Avatar, user.getAvatar());
                stopVoice(6);
                startWeaponAnim(6);
                break;
            case 7:
                seat8Name.setText(user.nickname);
                seat8Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), seat8Avatar, user.getAvatar());
                stopVoice(7);
                startWeaponAnim(7);
                break;
        }
    }

    /**
     * Pop-in effect. The view starts at half size, shifted down by its own height, and animates to
     * full size at rest over popDuration; a 120 px view starts 120 px lower.
     */
    private void animateIn(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.setTranslationY(view.getHeight());
        view.animate()
                .translationY(0)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(popDuration)
                .start();
    }

    /**
     * Level 0 has its own image, as do levels 1–4; each is decoded on first use and again after
     * reset recycles it.
     */
    private void loadSkillLevel0() {
        if (skillLevel0Bitmap == null || skillLevel0Bitmap.isRecycled()) {
            skillLevel0Bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.skill_le_1_no);
        }
    }

    private void loadSkillLevel1() {
        if (skillLevel1Bitmap == null || skillLevel1Bitmap.isRecycled()) {
            skillLevel1Bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.skill_le_1);
        }
    }

    private void loadSkillLevel2() {
        if (skillLevel2Bitmap == null || skillLevel2Bitmap.isRecycled()) {
            skillLevel2Bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.skill_le_2);
        }
    }

    private void loadSkillLevel3() {
        if (skillLevel3Bitmap == null || skillLevel3Bitmap.isRecycled()) {
            skillLevel3Bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.skill_le_3);
        }
    }

    private void loadSkillLevel4() {
        if (skillLevel4Bitmap == null || skillLevel4Bitmap.isRecycled()) {
            skillLevel4Bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.skill_le_4);
        }
    }

    /**
     * Formats as MM:SS, with an HH: prefix only from one hour up. 3 725 000 ms gives 01:02:05, 59
     * 000 gives 00:59 and 0 gives 00:00. Hours of 10 or more are printed without padding.
     */
    private String formatTime(long millis) {
        long hoursLeft = millis / (1000 * 60 * 60);
        long minutesLeft = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;
        seconds = (int) Math.floor(seconds);
        StringBuilder sb = new StringBuilder();
        if (hoursLeft <= 0) {
            sb.append("");
            sb.append("");
        } else if (hoursLeft > 0 && hoursLeft < 10) {
            sb.append("0").append(hoursLeft).append(":");
        } else {
            sb.append(hoursLeft).append(":");
        }

        if (minutesLeft <= 0) {
            sb.append("00:");
        } else if (minutesLeft > 0 && minutesLeft < 10) {
            sb.append("0").append(minutesLeft).append(":");
        } else {
            sb.append(minutesLeft).append(":");
        }

        if (seconds <= 0) {
            sb.append("00");
        } else if (seconds > 0 && seconds < 10) {
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }
        return sb.toString();
    }

    private void refreshSeat(int index) {
        if (micUsers != null) {
            MicStatusInfo.User user = micUsers.get(index);
            if (user != null) {
                showUserSeat(index, user);
                return;
            }
        }
        showEmptySeat(index);
    }

    public void clearSeat(int index) {
        stopVoice(index);
        refreshSeat(index);
    }

    /**
     * Redraws all eight seats from micUsers after stopping their talking animations;
     * setMicStatuses uses it when it receives null.
     */
    public void resetSeats() {
        clearSeat(0);
        clearSeat(1);
        clearSeat(2);
        clearSeat(3);
        clearSeat(4);
        clearSeat(5);
        clearSeat(6);
        clearSeat(7);
    }

    /**
     * Sets the status spacer's layout height to the value the host passes.
     */
    public void setStatusHeight(int statusHeight) {
        statusLayout.getLayoutParams().height = statusHeight;
    }

    /**
     * Applies per-seat status strings. A pair that MicStatusInfo.shouldIgnore rejects is skipped
     * without being stored. A null new status redraws the seat from micUsers. A changed status
     * updates talking, the current user's mute state and the seat image: locked shows the lock, an
     * unlocked status that is not talking redraws from the occupants, and a talking status leaves
     * the image alone.
     */
    public void setMicStatuses(HashMap<Integer, String> statuses) {
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        if (statuses == null) {
            resetSeats();
            micStatuses.clear();
        } else {
            for (int i = 0; i < 8; i++) {
                // The self check uses the occupants already stored, so running updateMicUsers
                // first lets a just-seated user be recognised.
                boolean isself = false;
                if (micUsers != null) {
                    MicStatusInfo.User user = micUsers.get(i);
                    if (user != null) {
                        isself = user.userid.equals(UserCache.getInstance().getCache().userid);
                    }
                }
                String oldStatus = micStatuses.get(i);
                String newStatus = statuses.get(i);
                // A skipped update leaves the stored status as it was, so the next comparison
                // still uses the old value.
                if (MicStatusInfo.shouldIgnore(oldStatus, newStatus)) {
                    continue;
                }
                micStatuses.put(i, newStatus);
                if (null == newStatus) {
                    clearSeat(i);
                } else if (oldStatus == null || !oldStatus.equals(newStatus)) {
                    if (MicStatusInfo.isVoice(newStatus)) {
                        startVoice(i);
                    } else {
                        stopVoice(i);
                    }
                    if (MicStatusInfo.isMute(newStatus)) {
                        // Only the current user's own seat changes canMic and fires the mute
                        // callback.
                        if (isself) {
                            canMic = false;
                            if (listener != null) {
                                listener.onMuteChanged(true);
                            }
                        }
                    } else {
                        if (isself) {
                            canMic = true;
                            if (listener != null) {
                                listener.onMuteChanged(false);
                            }
                        }
                    }
                    // The talking check repeats here so a voice status does not reach refreshSeat.
                    // That would call showUserSeat, whose stopVoice would end the animation just
                    // started.
                    if (MicStatusInfo.isLock(newStatus)) {
                        showLockedSeat(i);
                    } else if (!MicStatusInfo.isVoice(newStatus)) {
                        refreshSeat(i);
                    }
                }
            }
        }
    }

    /**
     * An empty URL hides the left cover and drops its image; otherwise the image is loaded and
     * shown.
     */
    public void setLeftCover(String leftIcon) {
        this.leftCoverUrl = leftIcon;
        if (StringUtil.isEmptyOrNull(leftIcon)) {
            GlideImageLoader.clear(leftCoverImage);
            leftCoverImage.setImageBitmap(null);
            leftCoverImage.setVisibility(View.INVISIBLE);
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), leftCoverImage, leftIcon);
            leftCoverImage.setVisibility(View.VISIBLE);
        }
    }

    public void setRightCover(String rightIcon) {
        this.rightCoverUrl = rightIcon;
        if (StringUtil.isEmptyOrNull(rightIcon)) {
            GlideImageLoader.clear(rightCoverImage);
            rightCoverImage.setImageBitmap(null);
            rightCoverImage.setVisibility(View.INVISIBLE);
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), rightCoverImage, rightIcon);
            rightCoverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When its URL is empty the centre cover uses GONE and leaves the layout, while the side
     * covers use INVISIBLE and keep their space.
     */
    public void setCover(String cover) {
        this.coverUrl = cover;
        if (StringUtil.isEmptyOrNull(cover)) {
            GlideImageLoader.clear(coverImage);
            coverImage.setImageBitmap(null);
            coverImage.setVisibility(View.GONE);
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), coverImage, cover);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The code-only constructor skips attributes; all four constructors end in initViews.
     */
    public TeamPkView(Context context) {
        super(context);
        initViews();
    }

    public TeamPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        initViews();
    }

    public TeamPkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        initViews();
    }

    /**
     * The four-argument form needs API 21 because the super constructor it calls does.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TeamPkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Hook that receives the XML attributes; its body is empty, so no attributes are read.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    /**
     * Inflates the panel layout into this view and caches each child used later. Seat views use
     * ids numbered 1–8, stored in fields seatN for index N-1. The view starts hidden until showPk,
     * and this instance becomes the click handler for the buttons, seat containers and rule text.
     */
    private void initViews() {
        // With attachToRoot true, the inflated tree is added as this layout's child and the call
        // returns this view, so the lookups below search beneath it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_lianmai_pkview, this, true);
        base = view.findViewById(R.id.base);
        progressBgLayout = view.findViewById(R.id.bgProgressRL);
        usersLayout = view.findViewById(R.id.usersRL);
        progressBg = (ImageView) view.findViewById(R.id.iv_bg_progress);

        statusLayout = (LinearLayout) view.findViewById(R.id.statusLL);
        rightStatusIcon = (ImageView) view.findViewById(R.id.iv_status_right);
        leftStatusIcon = (ImageView) view.findViewById(R.id.iv_status_left);

        titleText = (TextView) view.findViewById(R.id.tv_lianmai_pk_title);
        timeText = (TextView) view.findViewById(R.id.tv_lianmai_pk_time);
        leftAddButton = (ImageView) view.findViewById(R.id.iv_left_add);
        rightAddButton = (ImageView) view.findViewById(R.id.iv_right_add);
        leftSkillIcon = (ImageView) view.findViewById(R.id.iv_skillleft);
        leftSkillProgress = (CircleProgressBar) view.findViewById(R.id.pr_skillleft);
        leftValue = (TextView) view.findViewById(R.id.tv_left_value);

        rightSkillIcon = (ImageView) view.findViewById(R.id.iv_skillright);
        rightSkillProgress = (CircleProgressBar) view.findViewById(R.id.pr_skillright);
        rightValue = (TextView) view.findViewById(R.id.tv_right_value);

        leftLevelText = (TextView) view.findViewById(R.id.tv_left_level);
        leftLevelBg = (ImageView) view.findViewById(R.id.iv_left_levelbg);

        rightLevelText = (TextView) view.findViewById(R.id.tv_right_level);
        rightLevelBg = (ImageView) view.findViewById(R.id.iv_right_levelbg);

        leftAvatar = (ImageView) view.findViewById(R.id.iv_left_avatar);
        rightAvatar = (ImageView) view.findViewById(R.id.iv_right_avatar);

        rightProgress = (ProgressBar) view.findViewById(R.id.pr_right);
        leftProgress = (ProgressBar) view.findViewById(R.id.pr_left);

        leftTeamNum = (TextView) view.findViewById(R.id.tv_teamnum_left);
        rightTeamNum = (TextView) view.findViewById(R.id.tv_teamnum_right);

        seat1Slot = view.findViewById(R.id.user1CL);
        seat1Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser1_avatar);
        seat1Border = (ImageView) view.findViewById(R.id.iv_micuser1_bor);
        seat1Bottom = (ImageView) view.findViewById(R.id.iv_micuser1_btm);
        seat1Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser1_shengbo);
        seat1Danger = (ImageView) view.findViewById(R.id.iv_micuser1_danger);
        seat1Tomb = (ImageView) view.findViewById(R.id.iv_micuser1_mubei);
        seat1Weapon = (ImageView) view.findViewById(R.id.iv_micuser1_wuqi);
        seat1Mvp = (ImageView) view.findViewById(R.id.iv_micuser1_mvp);
        seat1Name = (TextView) view.findViewById(R.id.tv_micuser1_name);


        seat2Layout = view.findViewById(R.id.user2CL);
        seat2Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser2_avatar);
        seat2Border = (ImageView) view.findViewById(R.id.iv_micuser2_bor);
        seat2Bottom = (ImageView) view.findViewById(R.id.iv_micuser2_btm);
        seat2Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser2_shengbo);
        seat2Danger = (ImageView) view.findViewById(R.id.iv_micuser2_danger);
        seat2Tomb = (ImageView) view.findViewById(R.id.iv_micuser2_mubei);
        seat2Weapon = (ImageView) view.findViewById(R.id.iv_micuser2_wuqi);
        seat2Mvp = (ImageView) view.findViewById(R.id.iv_micuser2_mvp);
        seat2Name = (TextView) view.findViewById(R.id.tv_micuser2_name);


        seat3Slot = view.findViewById(R.id.user3CL);
        seat3Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser3_avatar);
        seat3Border = (ImageView) view.findViewById(R.id.iv_micuser3_bor);
        seat3Bottom = (ImageView) view.findViewById(R.id.iv_micuser3_btm);
        seat3Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser3_shengbo);
        seat3Danger = (ImageView) view.findViewById(R.id.iv_micuser3_danger);
        seat3Tomb = (ImageView) view.findViewById(R.id.iv_micuser3_mubei);
        seat3Weapon = (ImageView) view.findViewById(R.id.iv_micuser3_wuqi);
        seat3Mvp = (ImageView) view.findViewById(R.id.iv_micuser3_mvp);
        seat3Name = (TextView) view.findViewById(R.id.tv_micuser3_name);


        seat4Slot = view.findViewById(R.id.user4CL);
        seat4Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser4_avatar);
        seat4Border = (ImageView) view.findViewById(R.id.iv_micuser4_bor);
        seat4Bottom = (ImageView) view.findViewById(R.id.iv_micuser4_btm);
        seat4Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser4_shengbo);
        seat4Danger = (ImageView) view.findViewById(R.id.iv_micuser4_danger);
        seat4Tomb = (ImageView) view.findViewById(R.id.iv_micuser4_mubei);
        seat4Weapon = (ImageView) view.findViewById(R.id.iv_micuser4_wuqi);
        seat4Mvp = (ImageView) view.findViewById(R.id.iv_micuser4_mvp);
        seat4Name = (TextView) view.findViewById(R.id.tv_micuser4_name);


        seat5Slot = view.findViewById(R.id.user5CL);
        seat5Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser5_avatar);
        seat5Border = (ImageView) view.findViewById(R.id.iv_micuser5_bor);
        seat5Bottom = (ImageView) view.findViewById(R.id.iv_micuser5_btm);
        seat5Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser5_shengbo);
        seat5Danger = (ImageView) view.findViewById(R.id.iv_micuser5_danger);
        seat5Tomb = (ImageView) view.findViewById(R.id.iv_micuser5_mubei);
        seat5Weapon = (ImageView) view.findViewById(R.id.iv_micuser5_wuqi);
        seat5Mvp = (ImageView) view.findViewById(R.id.iv_micuser5_mvp);
        seat5Name = (TextView) view.findViewById(R.id.tv_micuser5_name);


        seat6Slot = view.findViewById(R.id.user6CL);
        seat6Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser6_avatar);
        seat6Border = (ImageView) view.findViewById(R.id.iv_micuser6_bor);
        seat6Bottom = (ImageView) view.findViewById(R.id.iv_micuser6_btm);
        seat6Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser6_shengbo);
        seat6Danger = (ImageView) view.findViewById(R.id.iv_micuser6_danger);
        seat6Tomb = (ImageView) view.findViewById(R.id.iv_micuser6_mubei);
        seat6Weapon = (ImageView) view.findViewById(R.id.iv_micuser6_wuqi);
        seat6Mvp = (ImageView) view.findViewById(R.id.iv_micuser6_mvp);
        seat6Name = (TextView) view.findViewById(R.id.tv_micuser6_name);


        seat7Slot = view.findViewById(R.id.user7CL);
        seat7Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser7_avatar);
        seat7Border = (ImageView) view.findViewById(R.id.iv_micuser7_bor);
        seat7Bottom = (ImageView) view.findViewById(R.id.iv_micuser7_btm);
        seat7Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser7_shengbo);
        seat7Danger = (ImageView) view.findViewById(R.id.iv_micuser7_danger);
        seat7Tomb = (ImageView) view.findViewById(R.id.iv_micuser7_mubei);
        seat7Weapon = (ImageView) view.findViewById(R.id.iv_micuser7_wuqi);
        seat7Mvp = (ImageView) view.findViewById(R.id.iv_micuser7_mvp);
        seat7Name = (TextView) view.findViewById(R.id.tv_micuser7_name);


        seat8Slot = view.findViewById(R.id.user8CL);
        seat8Avatar = (XfermodeImageView) view.findViewById(R.id.iv_micuser8_avatar);
        seat8Border = (ImageView) view.findViewById(R.id.iv_micuser8_bor);
        seat8Bottom = (ImageView) view.findViewById(R.id.iv_micuser8_btm);
        seat8Sound = (AnimationImageView) view.findViewById(R.id.iv_micuser8_shengbo);
        seat8Danger = (ImageView) view.findViewById(R.id.iv_micuser8_danger);
        seat8Tomb = (ImageView) view.findViewById(R.id.iv_micuser8_mubei);
        seat8Weapon = (ImageView) view.findViewById(R.id.iv_micuser8_wuqi);
        seat8Mvp = (ImageView) view.findViewById(R.id.iv_micuser8_mvp);
        seat8Name = (TextView) view.findViewById(R.id.tv_micuser8_name);

        joinGameButton = (ImageView) view.findViewById(R.id.iv_joingame);
        byeGameButton = (ImageView) view.findViewById(R.id.iv_byegame);
        addTimeButton = (ImageView) view.findViewById(R.id.iv_addtime);
        overPkButton = (ImageView) view.findViewById(R.id.iv_over_pk);
        startGameButton = (ImageView) view.findViewById(R.id.iv_startgame);

        leftCoverImage = (ImageView) view.findViewById(R.id.iv_cover_left);
        rightCoverImage = (ImageView) view.findViewById(R.id.iv_cover_right);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);

        ruleText = (TextView) view.findViewById(R.id.tv_teampk_guize);

        teamNumLayout = view.findViewById(R.id.team_num_LL);

        leftSkillLayout = view.findViewById(R.id.skillLeftRL);
        leftAnchorIcon = view.findViewById(R.id.iv_left_anchor);
        leftAnchorName = view.findViewById(R.id.tv_left_anchor);

        rightSkillLayout = view.findViewById(R.id.skillRightRL);
        rightAnchorIcon = view.findViewById(R.id.iv_right_anchor);
        rightAnchorName = view.findViewById(R.id.tv_right_anchor);

        setVisibility(INVISIBLE);
        startGameButton.setOnClickListener(this);
        addTimeButton.setOnClickListener(this);
        overPkButton.setOnClickListener(this);
        joinGameButton.setOnClickListener(this);
        byeGameButton.setOnClickListener(this);
        leftAddButton.setOnClickListener(this);
        rightAddButton.setOnClickListener(this);
        seat1Slot.setOnClickListener(this);
        seat2Layout.setOnClickListener(this);
        seat3Slot.setOnClickListener(this);
        seat4Slot.setOnClickListener(this);
        seat5Slot.setOnClickListener(this);
        seat6Slot.setOnClickListener(this);
        seat7Slot.setOnClickListener(this);
        seat8Slot.setOnClickListener(this);

        ruleText.setOnClickListener(this);
    }

}
