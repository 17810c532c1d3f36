/*
 * Renders and tracks a voice-room seat panel: four mic seats at indices 0 to 3, a zhuChi seat at
 * index 4 and a clickable shouhuLL area, all inflated lazily from one layout. Callers must call
 * showEmptySeats first, because it sets seatsEnabled; until then updateUsers, setMicStatuses and
 * setValues do nothing, and leaveRoom clears the flag again. Seat occupants, statuses and value
 * texts live in maps keyed by seat index. updateUsers and setMicStatuses diff incoming maps
 * against them and redraw only the seats that changed, while tracking whether the current user
 * sits on a seat or holds the zhuChi seat. Changes in that state go to ShouHuModeListener, or, in
 * a detached copy made by duplicate, straight to RoomService or AudioRoomController.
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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AnimationImageView;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.live.entity.MicStatusInfo;
import com.bratetix.live.entity.MicStatusInfo.User;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

/**
 * Acts as the single OnClickListener for every seat layout, every value text and the shouhuLL
 * area, and onClick tells them apart by view id.
 */
public class ShouHuModeView extends RelativeLayout implements View.OnClickListener {
    public static String MODE_TAG = "8";
    private boolean seatsEnabled = false; //生命周期是否调用了showEmptySeats方法，释放资源后恢复为false
    private boolean wasOnMic = false;//是否有麦
    private boolean onMic = false;//是否有麦
    private boolean canMic = true;//禁止上麦后为false
    private boolean voicing = false;//已经开启了上麦
    private boolean initHidden = true;//初始化时隐藏。

    private int selfIndex;//自己的麦位
    private BaseActivity activity;
    /**
     * Last recorded status string per seat index, as read by MicStatusInfo. setMicStatuses
     * compares incoming statuses against it, and notifyMicClick and isSeatLocked read lock and
     * mute flags from it.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Occupant per seat index, with null for an empty seat. updateUsers writes an entry for each
     * index 0 to 4, so after its first run the map holds five keys even when seats are empty.
     */
    private HashMap<Integer, User> micUsers;
    /**
     * Value text per seat index as last passed to setValues; copyStateTo and duplicate hand the
     * same map object on.
     */
    private HashMap<Integer, String> values;
    /**
     * Compared with the cached current user's id to decide whether this user holds the zhuChi
     * seat, which exempts them from the on-mic bookkeeping in updateUsers and leaveRoom.
     */
    private String zhuChiUserid;
    private String zhuChiNumber;
    /**
     * The load methods decode these bitmaps on demand, releaseResources recycles them and sets
     * them to null, and the load methods decode them again whenever the field is null or recycled.
     */
    private Bitmap lockBitmap;
    private Bitmap seatBitmap;
    private Bitmap noVoiceBitmap;

    /**
     * Per-seat flags that make startWave and stopWave idempotent: a start on a running seat and a
     * stop on an idle seat both return at once.
     */
    private boolean mic1WaveRunning = false;
    private boolean mic2WaveRunning = false;
    private boolean mic3WaveRunning = false;
    private boolean mic4WaveRunning = false;
    private boolean mic5WaveRunning = false;
    private boolean mic6WaveRunning = false;
    private boolean mic7WaveRunning = false;
    private boolean mic8WaveRunning = false;
    private boolean zhuChiWaveRunning = false;
    /**
     * Each drawable is created on that seat's first startWave from its wave view's animation and
     * is kept for later starts and stops.
     */
    private AnimationDrawable mic1WaveDrawable;
    private AnimationDrawable mic2WaveDrawable;
    private AnimationDrawable mic3WaveDrawable;
    private AnimationDrawable mic4WaveDrawable;
    private AnimationDrawable mic5WaveDrawable;
    private AnimationDrawable mic6WaveDrawable;
    private AnimationDrawable mic7WaveDrawable;
    private AnimationDrawable mic8WaveDrawable;
    private AnimationDrawable zhuChiWaveDrawable;

    //为true时是没有加载布局的副本，麦位变化直接交给RoomService处理
    private boolean detached = false;

    /**
     * Hides the view and skips inflation; detached stays false, so the first method that runs
     * ensureInflated loads the layout.
     */
    public ShouHuModeView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
    }

    /**
     * initAttrs reads nothing, so initHidden keeps its true default and this constructor takes the
     * hidden branch, leaving inflation to ensureInflated.
     */
    public ShouHuModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        if (initHidden) {
            setVisibility(View.INVISIBLE);
        } else {
            inflateViews();
        }
    }

    /**
     * Follows the same hidden, lazily inflated path as the two-argument constructor.
     */
    public ShouHuModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        if (initHidden) {
            setVisibility(View.INVISIBLE);
        } else {
            inflateViews();
        }
    }

    /**
     * Follows the same hidden, lazily inflated path as the two-argument constructor.
     */
    public ShouHuModeView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        if (initHidden) {
            setVisibility(View.INVISIBLE);
        } else {
            inflateViews();
        }
    }

    /**
     * Passing true gives a hidden view that inflates lazily like the other constructors. Passing
     * false marks a detached copy, as duplicate does: it skips all view work and sends mic-state
     * changes to RoomService or AudioRoomController.
     */
    public ShouHuModeView(Context context, boolean init) {
        super(context);
        if (init) {
            setVisibility(View.INVISIBLE);
        } else {
            detached = true;
        }
    }

    /**
     * Inflates on first need, and only for a view that is not detached and whose rootView is still
     * null, so repeated calls cost one check. If inflation itself throws, rootView stays null and
     * the next call tries again.
     */
    private void ensureInflated() {
        if (rootView == null && !detached) {
            try {
                inflateViews();
            } catch (Exception e) {

            }
        }
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {

    }

    private View rootView;

    /**
     * This clears detached, but ensureInflated never calls it on a detached copy, which stays
     * without a layout. updateUsers, setMicStatuses, setValues and playEffectForUser call
     * ensureInflated before any detached check.
     */
    private void inflateViews() {
        detached = false;
        // With attachToRoot set to true, the inflater adds the layout's children to this view and
        // returns this view. rootView therefore refers to this object, and a non-null value marks
        // that inflation happened.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_voiceuser_shouhu, this, true);
        this.shouhuLayout = rootView.findViewById(R.id.shouhuLL);
        this.zhuChiLayout = rootView.findViewById(R.id.zhuchiCL);
        this.zhuChiWave = rootView.findViewById(R.id.iv_zhuchi_shengbo);
        this.zhuChiAvatar = rootView.findViewById(R.id.iv_zhuchi_avatar);
        this.zhuChiBorder = rootView.findViewById(R.id.iv_zhuchi_bor);
        this.zhuChiName = rootView.findViewById(R.id.tv_zhuchi_name);
        this.zhuChiValue = rootView.findViewById(R.id.tv_zhuchi_value);
        this.zhuChiValueLayout = rootView.findViewById(R.id.zhuchi_value_LL);
        this.zhuChiSvgaView = rootView.findViewById(R.id.svga_emoji_zhuchi);
        this.zhuChiLottieView = rootView.findViewById(R.id.lot_emoji_zhuchi);

        this.mic1Layout = rootView.findViewById(R.id.micuser1CL);
        this.mic1Wave = rootView.findViewById(R.id.iv_micuser1_shengbo);
        this.mic1Avatar = rootView.findViewById(R.id.iv_micuser1_avatar);
        this.mic1Border = rootView.findViewById(R.id.iv_micuser1_bor);
        this.mic1Name = rootView.findViewById(R.id.tv_micuser1_name);
        this.mic1Value = rootView.findViewById(R.id.tv_micuser1_value);
        this.mic1ValueLayout = rootView.findViewById(R.id.micuser1_value_LL);
        this.mic1NoVoice = rootView.findViewById(R.id.iv_micuser1_novoice);
        this.user1SvgaView = rootView.findViewById(R.id.svga_emoji_user1);
        this.user1LottieView = rootView.findViewById(R.id.lot_emoji_user1);

        this.mic2Layout = rootView.findViewById(R.id.micuser2CL);
        this.mic2Wave = rootView.findViewById(R.id.iv_micuser2_shengbo);
        this.mic2Avatar = rootView.findViewById(R.id.iv_micuser2_avatar);
        this.mic2Border = rootView.findViewById(R.id.iv_micuser2_bor);
        this.mic2Name = rootView.findViewById(R.id.tv_micuser2_name);
        this.mic2Value = rootView.findViewById(R.id.tv_micuser2_value);
        this.mic2ValueLayout = rootView.findViewById(R.id.micuser2_value_LL);
        this.mic2NoVoice = rootView.findViewById(R.id.iv_micuser2_novoice);
        this.user2SvgaView = rootView.findViewById(R.id.svga_emoji_user2);
        this.user2LottieView = rootView.findViewById(R.id.lot_emoji_user2);

        this.mic3Layout = rootView.findViewById(R.id.micuser3CL);
        this.mic3Wave = rootView.findViewById(R.id.iv_micuser3_shengbo);
        this.mic3Avatar = rootView.findViewById(R.id.iv_micuser3_avatar);
        this.mic3Border = rootView.findViewById(R.id.iv_micuser3_bor);
        this.mic3Name = rootView.findViewById(R.id.tv_micuser3_name);
        this.mic3Value = rootView.findViewById(R.id.tv_micuser3_value);
        this.mic3ValueLayout = rootView.findViewById(R.id.micuser3_value_LL);
        this.mic3NoVoice = rootView.findViewById(R.id.iv_micuser3_novoice);
        this.user3SvgaView = rootView.findViewById(R.id.svga_emoji_user3);
        this.user3LottieView = rootView.findViewById(R.id.lot_emoji_user3);

        this.mic4Layout = rootView.findViewById(R.id.micuser4CL);
        this.mic4Wave = rootView.findViewById(R.id.iv_micuser4_shengbo);
        this.mic4Avatar = rootView.findViewById(R.id.iv_micuser4_avatar);
        this.mic4Border = rootView.findViewById(R.id.iv_micuser4_bor);
        this.mic4Name = rootView.findViewById(R.id.tv_micuser4_name);
        this.mic4Value = rootView.findViewById(R.id.tv_micuser4_value);
        this.mic4ValueLayout = rootView.findViewById(R.id.micuser4_value_LL);
        this.mic4NoVoice = rootView.findViewById(R.id.iv_micuser4_novoice);
        this.user4SvgaView = rootView.findViewById(R.id.svga_emoji_user4);
        this.user4LottieView = rootView.findViewById(R.id.lot_emoji_user4);

        // initHidden is false only when a constructor inflated eagerly, and the view is hidden
        // here as well, so every attached view stays invisible until showEmptySeats shows it.
        if (!initHidden) {
            setVisibility(View.INVISIBLE);
        }

        // These six layouts map to the shouhuLL area, the zhuChi seat and mic seats 0 to 3 in
        // onClick.
        shouhuLayout.setOnClickListener(this);
        zhuChiLayout.setOnClickListener(this);
        mic1Layout.setOnClickListener(this);
        mic2Layout.setOnClickListener(this);
        mic3Layout.setOnClickListener(this);
        mic4Layout.setOnClickListener(this);
        // The value text views are null-checked, as they are in setValueText, so a layout without
        // them still inflates and binds; when present, they take their own clicks, which onClick
        // reports as value clicks.
        if (this.zhuChiValue != null) {
            this.zhuChiValue.setOnClickListener(this);
        }
        if (this.mic1Value != null) {
            this.mic1Value.setOnClickListener(this);
        }
        if (this.mic2Value != null) {
            this.mic2Value.setOnClickListener(this);
        }
        if (this.mic3Value != null) {
            this.mic3Value.setOnClickListener(this);
        }
        if (this.mic4Value != null) {
            this.mic4Value.setOnClickListener(this);
        }
    }

    private LinearLayout shouhuLayout;
    private ConstraintLayout zhuChiLayout;
    private AnimationImageView zhuChiWave;
    private XfermodeImageView zhuChiAvatar;
    private ImageView zhuChiBorder;
    private TextView zhuChiName;
    private TextView zhuChiValue;
    private LinearLayout zhuChiValueLayout;
    private SVGAImageView zhuChiSvgaView;
    private LottieAnimationView zhuChiLottieView;


    private ConstraintLayout mic1Layout;
    private AnimationImageView mic1Wave;
    private XfermodeImageView mic1Avatar;
    private ImageView mic1Border;
    private TextView mic1Name;
    private TextView mic1Value;
    private LinearLayout mic1ValueLayout;
    private ImageView mic1NoVoice;
    private SVGAImageView user1SvgaView;
    private LottieAnimationView user1LottieView;

    private ConstraintLayout mic2Layout;
    private AnimationImageView mic2Wave;
    private XfermodeImageView mic2Avatar;
    private ImageView mic2Border;
    private TextView mic2Name;
    private TextView mic2Value;
    private LinearLayout mic2ValueLayout;
    private ImageView mic2NoVoice;
    private SVGAImageView user2SvgaView;
    private LottieAnimationView user2LottieView;

    private ConstraintLayout mic3Layout;
    private AnimationImageView mic3Wave;
    private XfermodeImageView mic3Avatar;
    private ImageView mic3Border;
    private TextView mic3Name;
    private TextView mic3Value;
    private LinearLayout mic3ValueLayout;
    private ImageView mic3NoVoice;
    private SVGAImageView user3SvgaView;
    private LottieAnimationView user3LottieView;

    private ConstraintLayout mic4Layout;
    private AnimationImageView mic4Wave;
    private XfermodeImageView mic4Avatar;
    private ImageView mic4Border;
    private TextView mic4Name;
    private TextView mic4Value;
    private LinearLayout mic4ValueLayout;
    private ImageView mic4NoVoice;
    private SVGAImageView user4SvgaView;
    private LottieAnimationView user4LottieView;

    /**
     * Created on the first SVGA effect and then reused; each seat keeps one cached ParseCompletion
     * that draws into that seat's SVGAImageView.
     */
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion user1SvgaCompletion;
    private SVGAParser.ParseCompletion user2SvgaCompletion;
    private SVGAParser.ParseCompletion user3SvgaCompletion;
    private SVGAParser.ParseCompletion user4SvgaCompletion;
    private SVGAParser.ParseCompletion zhuChiSvgaCompletion;

    private ShouHuModeListener listener;

    public boolean isSeatsEnabled() {
        return seatsEnabled;
    }

    public String getZhuChiUserid() {
        return zhuChiUserid;
    }

    public boolean isVoicing() {
        return voicing;
    }

    /**
     * Redraws indices 0 to 7 from micUsers. Only 0 to 4 have views, and the helper switches have
     * empty cases for 5 to 7, so those calls change nothing.
     */
    public void refreshAll() {
        if (detached) {
            return;
        }
        refreshPosition(0);
        refreshPosition(1);
        refreshPosition(2);
        refreshPosition(3);
        refreshPosition(4);
        refreshPosition(5);
        refreshPosition(6);
        refreshPosition(7);

    }

    private void clearSeat(int i) {
    }

    /**
     * 刷新指定麦位
     */
    public void refreshPosition(int i) {
        // Stops the wave first so a redraw never keeps an animation from the previous state, then
        // rebinds or empties the seat, then always hides the mute icon; showing it again is left
        // to setMicStatuses.
        if (detached) {
            return;
        }
        stopWave(i);
        refreshSeat(i);
        hideNoVoice(i);
    }

    @Override
    public void onClick(View v) {
        // Translates the clicked view's id into a seat index: micuser1CL to micuser4CL become 0 to
        // 3, the same order in which inflateViews binds them.
        switch (v.getId()) {
            case R.id.shouhuLL:
                if (listener != null) {
                    listener.onShouHuClick();
                }
                break;
            case R.id.zhuchiCL:
                if (listener != null) {
                    listener.onZhuChiClick(zhuChiUserid, zhuChiNumber);
                }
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
            // The zhuChi value text reports index 4, which is the zhuChi seat's index in every
            // other switch of this class.
            case R.id.tv_zhuchi_value:
                notifyValueClick(4);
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
     * setZhuChiUser runs first and before the detached check, so even a detached copy forgets the
     * zhuChi and, if the current user held that role, handles losing it; only the visual reset is
     * skipped when detached.
     */
    public void clearZhuChi() {
        setZhuChiUser(null, null);
        if (detached) {
            return;
        }
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setNeedXfer(false);
        zhuChiAvatar.setImageBitmap(seatBitmap);
        zhuChiName.setText("");
        if (this.zhuChiValueLayout != null) {
            this.zhuChiValueLayout.setVisibility(INVISIBLE);
        }
    }

    public void setZhuChiUser(String userid, String usernumber) {
        // Whether the current user is the zhuChi is computed before and after the change, and only
        // a change in that answer counts. Example: with cached user id A, moving the zhuChi from A
        // to B gives true, then false, so onMic becomes false and the listener hears
        // onMicStateChanged(false). Moving it from B to C gives false both times and changes
        // nothing. The local canMic hides the field of that name, which stays untouched.
        boolean canMic = UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
        this.zhuChiUserid = userid;
        this.zhuChiNumber = usernumber;
        boolean canMic2 = UserCache.getInstance().getCache().userid.equals(zhuChiUserid);
        if (canMic != canMic2) {
            onMic = canMic2;
            if (detached) {
                if (!canMic2) {
                    if (RoomService.isServiceRunning()) {
                        RoomService.getInstance().muteLocalAudio();
                    } else {
                        AudioRoomController.getInstance().muteAudio();
                    }
                }
            } else {
                if (this.listener != null) {
                    this.listener.onMicStateChanged(canMic2);
                }
            }
            // Syncing wasOnMic here keeps the next updateUsers from reporting the same transition
            // a second time.
            wasOnMic = onMic;
        }
    }


    /**
     * 更新当前所有用户信息，与缓存中的相对比，有不同之处则处理。
     */
    public void updateUsers(HashMap<Integer, User> newUserData, HashMap<Integer, String> newMicStatuses) {
        // Does nothing until showEmptySeats has set seatsEnabled, and again after leaveRoom clears
        // it.
        if (!seatsEnabled) {
            return;
        }
        ensureInflated();
        if (this.micUsers == null) {
            this.micUsers = new HashMap<>();
        }
        boolean hadMic = false;
        // A null map empties the four mic seats and forgets every occupant. The zhuChi seat is not
        // redrawn here, and hadMic stays false, so a user who is not the zhuChi is then treated as
        // off mic.
        if (newUserData == null) {
            showEmptyMicSeats();
            this.micUsers.clear();
        } else {
            // Walks indices 0 to getMaxIndex() minus 1, that is 0 to 4, and stores each new
            // occupant, null included, before deciding what to redraw.
            for (int i = 0; i < getMaxIndex(); i++) {
                User oldUser = null;
                if (this.micUsers != null) {
                    oldUser = this.micUsers.get(i);
                }
                User newUser = newUserData.get(i);
                this.micUsers.put(i, newUser);
                if (newUser == null) {
                    // A seat that became empty is drawn empty only when statuses were supplied and
                    // it is not locked, so a locked seat keeps its lock image. With null statuses,
                    // the old picture stays until a later redraw.
                    if (newMicStatuses != null && MicStatusInfo.isLock(newMicStatuses.get(i)) == false) {
                        showEmptySeat(i);
                    }
                } else {
                    // Finding the current user on any seat sets selfIndex and counts as being on
                    // mic; selfIndex is never reset here, so it keeps the last seat found.
                    if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfIndex = i;
                        hadMic = true;
                    }
                    // Comparing user ids avoids reloading the avatar on every update. An occupant
                    // whose id is unchanged keeps the earlier bind, even if the nickname or avatar
                    // differ in the new data.
                    if (oldUser == null || newUser.userid.equals(oldUser.userid) == false) {
                        // 麦位有人并且和之前的人不一样才刷新
                        bindUser(i, newUser);
                    }
                }
            }
        }
        //判断自己是否在麦上
        if (UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) {
            // 主持不需要上下麦
        } else {
            onMic = hadMic;
            // Example: the user sat on seat 2, so wasOnMic was true, and the new map lacks them,
            // so hadMic is false. The mismatch fires onMicStateChanged(false) once, then wasOnMic
            // follows onMic, and the next identical update stays quiet.
            if (wasOnMic != hadMic) {// 状态变了，进行提醒
                // A detached copy bypasses the listener. Leaving the mic mutes local audio through
                // RoomService when its service is running and through AudioRoomController
                // otherwise, and joining the mic does nothing here.
                if (detached) {
                    if (hadMic == false) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().muteLocalAudio();
                        } else {
                            AudioRoomController.getInstance().muteAudio();
                        }
                    }
                } else {
                    if (this.listener != null) {
                        this.listener.onMicStateChanged(hadMic);
                    }
                }
            }
            wasOnMic = onMic;
        }

    }

    /**
     * 显示空麦位
     */
    public void showEmptySeats() {
        // seatsEnabled is set before the detached check, so a detached copy also starts accepting
        // updateUsers, setMicStatuses and setValues, which keep its shared maps current.
        seatsEnabled = true;
        if (detached) {
            return;
        }
        ensureInflated();
        zhuChiName.setText("");
        // The seat and border bitmaps are loaded right before use because releaseResources may
        // have recycled them and set them to null.
        loadSeatBitmap();
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setNeedXfer(false);
        zhuChiAvatar.setImageBitmap(seatBitmap);

        loadBorderBitmap();
        mic1Avatar.setNeedXfer(false);
        mic1Avatar.setImageBitmap(seatBitmap);
        mic1Border.setImageBitmap(borderBitmap);
        // Every mic seat gets the empty-seat image and label, the border image and a hidden mute
        // icon; occupants are drawn by later updateUsers calls.
        mic1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        mic1NoVoice.setVisibility(INVISIBLE);
        mic2Avatar.setNeedXfer(false);
        mic2Avatar.setImageBitmap(seatBitmap);
        mic2Border.setImageBitmap(borderBitmap);
        mic2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        mic2NoVoice.setVisibility(INVISIBLE);
        mic3Avatar.setNeedXfer(false);
        mic3Avatar.setImageBitmap(seatBitmap);
        mic3Border.setImageBitmap(borderBitmap);
        mic3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        mic3NoVoice.setVisibility(INVISIBLE);
        mic4Avatar.setNeedXfer(false);
        mic4Avatar.setImageBitmap(seatBitmap);
        mic4Border.setImageBitmap(borderBitmap);
        mic4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        mic4NoVoice.setVisibility(INVISIBLE);
        // Only this method makes the view visible; leaveRoom hides it again.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * 显示主持用户
     */
    public void showZhuChiUser(String avatar, String nickname) {
        // Reads zhuChiUserid for the avatar URL, so setZhuChiUser must run first, as bindUser does
        // for index 4.
        if (detached) {
            return;
        }
        ensureInflated();
        zhuChiAvatar.setVisibility(VISIBLE);
        zhuChiAvatar.setNeedXfer(true);
        GlideImageLoader.loadUrlPlaceholder(getContext(), zhuChiAvatar, ApiUrls.avatarUrl(zhuChiUserid, avatar));
        zhuChiName.setText(nickname);
        if (this.zhuChiValueLayout != null) {
            this.zhuChiValueLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 开始麦位上的音频波动画
     */
    public void startWave(int i) {
        // A wave starts only for an occupied seat. With no micUsers map or an empty seat, the wave
        // is stopped instead, so a voice status that arrives before updateUsers shows no wave.
        if (detached) {
            return;
        }
        ensureInflated();
        if (micUsers == null) {
            stopWave(i);
            return;
        }
        User user = micUsers.get(i);
        if (user == null) {
            stopWave(i);
            return;
        }
        switch (i) {
            case 0:
                if (mic1WaveRunning) {
                    return;
                }
                this.mic1WaveRunning = true;
                // The animation drawable is fetched once per seat after the voice animation
                // resource is set, then reused by stopWave and by later starts.
                if (mic1WaveDrawable == null) {
                    mic1Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    mic1WaveDrawable = mic1Wave.getAnimationDrawable();
                }
                mic1Wave.setVisibility(VISIBLE);
                mic1WaveDrawable.start();
                break;
            case 1:
                if (mic2WaveRunning) {
                    return;
                }
                this.mic2WaveRunning = true;
                if (mic2WaveDrawable == null) {
                    mic2Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    mic2WaveDrawable = mic2Wave.getAnimationDrawable();
                }
                mic2Wave.setVisibility(VISIBLE);
                mic2WaveDrawable.start();
                break;
            case 2:
                if (mic3WaveRunning) {
                    return;
                }
                this.mic3WaveRunning = true;
                if (mic3WaveDrawable == null) {
                    mic3Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    mic3WaveDrawable = mic3Wave.getAnimationDrawable();
                }
                mic3Wave.setVisibility(VISIBLE);
                mic3WaveDrawable.start();
                break;
            case 3:
                if (mic4WaveRunning) {
                    return;
                }
                this.mic4WaveRunning = true;
                if (mic4WaveDrawable == null) {
                    mic4Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                    mic4WaveDrawable = mic4Wave.getAnimationDrawable();
                }
                mic4Wave.setVisibility(VISIBLE);
                mic4WaveDrawable.start();
                break;
            // Index 4 drives the zhuChi seat's wave; indices above 4 match no case.
            case 4:
                if (zhuChiWaveRunning) {
                    return;
                }
                this.zhuChiWaveRunning = true;
                if (zhuChiWaveDrawable == null) {
                    zhuChiWave.setAnimationResId(R.drawable.dr_al_au_voice);
                    zhuChiWaveDrawable = zhuChiWave.getAnimationDrawable();
                }
                zhuChiWave.setVisibility(VISIBLE);
                zhuChiWaveDrawable.start();
                break;
        }
    }

    /**
     * 停止音频波动画
     */
    public void stopWave(int i) {
        // Returns at once unless the seat's running flag is set, so bindUser and showEmptySeat can
        // call it on idle seats at the cost of one flag check.
        if (detached) {
            return;
        }
        ensureInflated();
        switch (i) {
            case 0:
                if (mic1WaveRunning == false) {
                    return;
                }
                this.mic1WaveRunning = false;
                // Stopping also hides the wave view, so the seat shows no leftover frame.
                if (mic1WaveDrawable != null) {
                    mic1WaveDrawable.stop();
                    mic1Wave.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (mic2WaveRunning == false) {
                    return;
                }
                this.mic2WaveRunning = false;
                if (mic2WaveDrawable != null) {
                    mic2WaveDrawable.stop();
                    mic2Wave.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (mic3WaveRunning == false) {
                    return;
                }
                this.mic3WaveRunning = false;
                if (mic3WaveDrawable != null) {
                    mic3WaveDrawable.stop();
                    mic3Wave.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (mic4WaveRunning == false) {
                    return;
                }
                this.mic4WaveRunning = false;
                if (mic4WaveDrawable != null) {
                    mic4WaveDrawable.stop();
                    mic4Wave.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                if (zhuChiWaveRunning == false) {
                    return;
                }
                this.zhuChiWaveRunning = false;
                if (zhuChiWaveDrawable != null) {
                    zhuChiWaveDrawable.stop();
                    zhuChiWave.setVisibility(INVISIBLE);
                }
                break;
        }
    }

    /**
     * 更新麦位状态，锁定或者禁麦
     */
    public void setMicStatuses(HashMap<Integer, String> newMicStatuses) {
        // Uses the same seatsEnabled gate as updateUsers, and compares statuses one seat at a time
        // against micStatuses.
        if (!seatsEnabled) {
            return;
        }
        ensureInflated();
        if (this.micStatuses == null) {
            this.micStatuses = new HashMap<>();
        }

        // A null map redraws every seat from its occupant alone and then forgets all statuses, so
        // lock images and mute icons disappear.
        if (newMicStatuses == null) {
            refreshAll();
            this.micStatuses.clear();
            return;
        }
        for (int i = 0; i < getMaxIndex(); i++) {
            boolean isself = false;
            if (micUsers != null) {
                User user = micUsers.get(i);
                // isself marks the seat holding the current user, so a mute change on that seat
                // also changes this view's canMic and is reported through the listener.
                if (user != null && user.userid.equals(UserCache.getInstance().getCache().userid)) {
                    isself = true;
                }
            }
            String oldStatus = micStatuses.get(i);
            String newStatus = newMicStatuses.get(i);
            // Pairs that MicStatusInfo.shouldIgnore flags are skipped without being recorded, so
            // the old status stays the baseline for the next call.
            if (MicStatusInfo.shouldIgnore(oldStatus, newStatus)) {
                continue;
            }
            // The new status is recorded before the checks below, so a null status leaves the
            // index in the map with a null value.
            micStatuses.put(i, newStatus);
            if (newStatus == null) {
                // 移除禁麦、移除麦位
                refreshPosition(i);
                continue;
            }
            // An unchanged status is skipped, so repeated status pushes neither restart waves nor
            // notify the listener again.
            if (oldStatus != null && oldStatus.equals(newStatus)) {// 设置前后都一样，不处理
                continue;
            }
            // Example: a seat moving from a muted status to one where isVoice is true and isMute
            // false starts its wave, hides the mute icon and, on the user's own seat, restores
            // canMic. It also skips the final refreshSeat, so bindUser does not stop the wave that
            // just started.
            if (MicStatusInfo.isVoice(newStatus)) {// 波动音频
                startWave(i);
            } else {
                stopWave(i);
            }
            // 禁麦和移除禁麦
            if (MicStatusInfo.isMute(newStatus)) {// 禁麦
                // The mute icon is drawn before any redraw below; on an occupied seat, refreshSeat
                // leaves it in place.
                showNoVoice(i);
                // 通知用户被禁麦，不能上麦
                if (isself) {
                    // setCanMic(false) also clears voicing. A detached copy silences the local
                    // voice directly and does not notify anyone, while an attached view reports
                    // onMuteChanged(true).
                    setCanMic(false);
                    if (detached) {
                        if (RoomService.isServiceRunning()) {
                            RoomService.getInstance().muteLocalVoice();
                        } else {
                            AudioRoomController.getInstance().pauseAudio();
                        }
                    } else {
                        if (this.listener != null) {
                            this.listener.onMuteChanged(true);
                        }
                    }
                }
            } else {// 开麦
                hideNoVoice(i);
                // 通知解禁麦后，可以上麦了
                if (isself) {
                    // Unmuting reports onMuteChanged(false) whenever a listener is set, whether
                    // detached or not, unlike muting.
                    setCanMic(true);
                    if (this.listener != null) {
                        this.listener.onMuteChanged(false);
                    }
                }
            }
            // 锁麦和移除锁麦
            if (MicStatusInfo.isLock(newStatus)) {// 锁麦
                // A locked seat shows the lock image and skips refreshSeat, which would otherwise
                // draw the occupant or the empty-seat image over it.
                showLockedSeat(i);
                continue;
            }
            // For any status that is not a voice status, the seat is redrawn from its occupant;
            // voice statuses skip this because bindUser would stop the wave just started.
            if (MicStatusInfo.isVoice(newStatus) == false) {
                refreshSeat(i);
            }
        }
    }

    /**
     * Draws the shared mute icon on mic seats 0 to 3; indices 4 to 7 have no mute icon and are
     * left unchanged.
     */
    private void showNoVoice(int i) {
        if (detached) {
            return;
        }
        loadNoVoiceBitmap();
        switch (i) {
            case 0:
                mic1NoVoice.setVisibility(VISIBLE);
                mic1NoVoice.setImageBitmap(noVoiceBitmap);
                break;
            case 1:
                mic2NoVoice.setVisibility(VISIBLE);
                mic2NoVoice.setImageBitmap(noVoiceBitmap);
                break;
            case 2:
                mic3NoVoice.setVisibility(VISIBLE);
                mic3NoVoice.setImageBitmap(noVoiceBitmap);
                break;
            case 3:
                mic4NoVoice.setVisibility(VISIBLE);
                mic4NoVoice.setImageBitmap(noVoiceBitmap);
                break;
            case 4:

                break;
            case 5:

                break;
            case 6:

                break;
            case 7:

                break;
        }
    }

    private void hideNoVoice(int i) {
        if (detached) {
            return;
        }
        switch (i) {
            case 0:
                mic1NoVoice.setVisibility(INVISIBLE);
                // Besides being hidden, the view drops its reference to the shared icon bitmap,
                // which releaseResources may recycle.
                mic1NoVoice.setImageBitmap(null);
                break;
            case 1:
                mic2NoVoice.setVisibility(INVISIBLE);
                mic2NoVoice.setImageBitmap(null);
                break;
            case 2:
                mic3NoVoice.setVisibility(INVISIBLE);
                mic3NoVoice.setImageBitmap(null);
                break;
            case 3:
                mic4NoVoice.setVisibility(INVISIBLE);
                mic4NoVoice.setImageBitmap(null);
                break;
            case 4:
                break;
            case 5:

                break;
            case 6:

                break;
            case 7:

                break;
        }
    }

    /**
     * Decodes the mute icon once and shares it among all seats, decoding again after
     * releaseResources has recycled it.
     */
    private void loadNoVoiceBitmap() {
        if (detached) {
            return;
        }
        if (this.noVoiceBitmap == null || this.noVoiceBitmap.isRecycled()) {
            this.noVoiceBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.novoice);
        }
    }

    /**
     * 更新各个MicUser上显示的值
     */
    public void setValues(HashMap<Integer, String> newValues) {
        if (!seatsEnabled) {
            return;
        }
        ensureInflated();
        // The caller's map is kept by reference, and null is replaced by an empty map so the
        // lookups below need no null check.
        this.values = newValues;
        if (this.values == null) {
            this.values = new HashMap<>();
        }
        // Every index from 0 to 4 is rewritten, so a seat missing from the map shows 0 through
        // setValueText.
        for (int i = 0; i < getMaxIndex(); i++) {
            setValueText(i, this.values.get(i));
        }
    }


    /**
     * Draws an occupant on mic seats 0 to 3 with setNeedXfer(true), which every real avatar uses
     * and every placeholder bitmap turns off. It also stops any wave left from the previous
     * occupant and shows the value row.
     */
    private void bindUser(int i, User user) {
        switch (i) {
            case 0:
                if (detached) {
                    return;
                }
                mic1Name.setText(user.nickname);
                mic1Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic1Avatar, user.getAvatar());
                stopWave(i);
                if (mic1ValueLayout != null) {
                    mic1ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 1:
                if (detached) {
                    return;
                }
                mic2Name.setText(user.nickname);
                mic2Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic2Avatar, user.getAvatar());
                stopWave(i);
                if (mic2ValueLayout != null) {
                    mic2ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 2:
                if (detached) {
                    return;
                }
                mic3Name.setText(user.nickname);
                mic3Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic3Avatar, user.getAvatar());
                stopWave(i);
                if (mic3ValueLayout != null) {
                    mic3ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 3:
                if (detached) {
                    return;
                }
                mic4Name.setText(user.nickname);
                mic4Avatar.setNeedXfer(true);
                GlideImageLoader.loadUrlPlaceholder(getContext(), mic4Avatar, user.getAvatar());
                stopWave(i);
                if (mic4ValueLayout != null) {
                    mic4ValueLayout.setVisibility(VISIBLE);
                }
                break;
            case 4:
                // Index 4 first makes the user the zhuChi, before the detached check, so a
                // detached copy still applies the zhuChi mic logic; showZhuChiUser then relies on
                // the id set here.
                setZhuChiUser(user.userid, user.usernumber);
                if (detached) {
                    return;
                }
                showZhuChiUser(user.getAvatar(), user.nickname);
                stopWave(i);
                break;
        }

    }

    // 刷新麦位
    private void refreshSeat(int i) {
        // Redraws one seat from micUsers alone, whatever its status: an occupant is rebound, and
        // anything else becomes an empty seat.
        if (detached) {
            return;
        }
        if (micUsers != null && micUsers.get(i) != null) {
            bindUser(i, micUsers.get(i));
        } else {
            showEmptySeat(i);
        }

    }

    /**
     * Each mic case clears the avatar through GlideImageLoader before setting seatBitmap as it
     * stands, which showEmptySeats loads. It also stops the wave, hides the mute icon and hides
     * the value row.
     */
    private void showEmptySeat(int i) {
        switch (i) {
            case 0:
                if (detached) {
                    return;
                }
                mic1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic1Avatar);
                mic1Avatar.setNeedXfer(false);
                mic1Avatar.setImageBitmap(seatBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic1ValueLayout != null) {
                    mic1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                if (detached) {
                    return;
                }
                mic2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic2Avatar);
                mic2Avatar.setNeedXfer(false);
                mic2Avatar.setImageBitmap(seatBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic2ValueLayout != null) {
                    mic2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                if (detached) {
                    return;
                }
                mic3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic3Avatar);
                mic3Avatar.setNeedXfer(false);
                mic3Avatar.setImageBitmap(seatBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic3ValueLayout != null) {
                    mic3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                if (detached) {
                    return;
                }
                mic4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic4Avatar);
                mic4Avatar.setNeedXfer(false);
                mic4Avatar.setImageBitmap(seatBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic4ValueLayout != null) {
                    mic4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            // Index 4 delegates to clearZhuChi, which also forgets the zhuChi identity and may
            // report the current user going off mic.
            case 4:
                clearZhuChi();
                if (detached) {
                    return;
                }
                stopWave(i);
                break;
            case 5:

                break;
            case 6:

                break;
            case 7:
                break;
        }
    }

    /**
     * 释放麦位的所有资源并隐藏，用于离开房间
     */
    public void leaveRoom() {
        // Same as leaveRoom(false), which also tells the listener that the user is off mic.
        leaveRoom(false);
    }

    /**
     * Turns off update handling, forgets occupants and statuses, and takes a user who is not the
     * zhuChi off mic. keepMic only suppresses the listener call, not the state change.
     */
    public void leaveRoom(boolean keepMic) {
        seatsEnabled = false;
        // The maps are cleared in place, so a duplicate sharing them sees them emptied too.
        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (micUsers != null) {
            micUsers.clear();
        }

        // zhuChiUserid is not cleared here, so this check uses the last zhuChi that was set.
        if (UserCache.getInstance().getCache().userid.equals(zhuChiUserid)) {
            // 主持不需要上下麦
        } else {
            onMic = false;
            if (detached) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().muteLocalAudio();
                } else {
                    AudioRoomController.getInstance().muteAudio();
                }
            } else {
                // The listener hears onMicStateChanged(false) even if the user was not on mic
                // before, unless keepMic is true.
                if (this.listener != null && keepMic == false) {
                    this.listener.onMicStateChanged(false);
                }
            }
        }
        // wasOnMic is reset for every user, the zhuChi included, so the next updateUsers compares
        // against being off mic.
        wasOnMic = false;
        if (!detached) {
            setVisibility(View.INVISIBLE);
        }
        // Release runs last, after the view has been hidden.
        releaseResources();
    }

    /**
     * 设置控制器是否已经允许上麦。禁麦时为不可以上麦
     */
    public void setCanMic(boolean canMic) {
        // Losing permission to take a seat also ends voicing; regaining it leaves voicing as it
        // was.
        this.canMic = canMic;
        if (canMic == false) {
            setVoicing(false);
        }
    }

    /**
     * 释放上麦后的所有资源、用于离开房间
     */
    public void releaseResources() {
        // A detached copy, or a view that was never inflated, has no views or bitmaps to release.
        if (detached) {
            return;
        }
        if (rootView == null) {
            return;
        }
        // Views stop referencing the bitmaps before the bitmaps are recycled, so no seat draws a
        // recycled bitmap; the load methods decode fresh ones on next use.
        zhuChiBorder.setImageBitmap(null);
        GlideImageLoader.clear(zhuChiAvatar);
        zhuChiAvatar.setImageBitmap(null);

        GlideImageLoader.clear(mic1Avatar);
        mic1Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic2Avatar);
        mic2Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic3Avatar);
        mic3Avatar.setImageBitmap(null);
        GlideImageLoader.clear(mic4Avatar);
        mic4Avatar.setImageBitmap(null);

        if (seatBitmap != null) {
            if (!seatBitmap.isRecycled()) {
                seatBitmap.recycle();
            }
            seatBitmap = null;
        }
        if (lockBitmap != null) {
            if (!lockBitmap.isRecycled()) {
                lockBitmap.recycle();
            }
            lockBitmap = null;
        }

        mic1NoVoice.setImageBitmap(null);
        mic2NoVoice.setImageBitmap(null);
        mic3NoVoice.setImageBitmap(null);
        mic4NoVoice.setImageBitmap(null);
        if (noVoiceBitmap != null) {
            if (!noVoiceBitmap.isRecycled()) {
                noVoiceBitmap.recycle();
            }
            noVoiceBitmap = null;
        }

        zhuChiWave.release();
        mic1Wave.release();
        mic2Wave.release();
        mic3Wave.release();
        mic4Wave.release();

    }

    /**
     * 显示被锁定的麦位
     */
    private void showLockedSeat(int i) {
        // Draws the lock image on mic seats 0 to 3 with the empty-seat label and no value row.
        // Indices 4 to 7 show nothing, so the zhuChi seat never appears locked.
        if (detached) {
            return;
        }
        // Loaded before the switch because releaseResources may have recycled it.
        loadLockBitmap();
        switch (i) {
            case 0:
                mic1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic1Avatar);
                mic1Avatar.setNeedXfer(false);
                mic1Avatar.setImageBitmap(lockBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic1ValueLayout != null) {
                    mic1ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 1:
                mic2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic2Avatar);
                mic2Avatar.setNeedXfer(false);
                mic2Avatar.setImageBitmap(lockBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic2ValueLayout != null) {
                    mic2ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                mic3Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic3Avatar);
                mic3Avatar.setNeedXfer(false);
                mic3Avatar.setImageBitmap(lockBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic3ValueLayout != null) {
                    mic3ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                mic4Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
                GlideImageLoader.clear(mic4Avatar);
                mic4Avatar.setNeedXfer(false);
                mic4Avatar.setImageBitmap(lockBitmap);
                stopWave(i);
                hideNoVoice(i);
                if (mic4ValueLayout != null) {
                    mic4ValueLayout.setVisibility(INVISIBLE);
                }
                break;
            case 4:

                break;
            case 5:

                break;
            case 6:

                break;
            case 7:

                break;
        }

    }

    /**
     * Empties only the four mic seats; the zhuChi seat keeps its current content.
     */
    private void showEmptyMicSeats() {
        showEmptySeat(0);
        showEmptySeat(1);
        showEmptySeat(2);
        showEmptySeat(3);
    }

    /**
     * Decodes the lock image on first use, and again once releaseResources has recycled it.
     */
    private void loadLockBitmap() {
        if (detached) {
            return;
        }
        if (this.lockBitmap == null || this.lockBitmap.isRecycled()) {
            this.lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.audio_lock);
        }
    }

    /**
     * 加载空麦位的图片
     */
    private void loadSeatBitmap() {
        // Decodes the empty-seat image on first use, and again once releaseResources has recycled
        // it; showEmptySeat relies on this having run.
        if (detached) {
            return;
        }
        if (this.seatBitmap == null || this.seatBitmap.isRecycled()) {
            this.seatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.de_seat);
        }
    }

    /**
     * Writes one seat's value text, with null or empty shown as 0. Example: values {0: "120"}
     * shows 120 on seat 0 and 0 on seats 1 to 4.
     */
    private void setValueText(int i, String value) {
        switch (i) {
            case 0:
                if (detached) {
                    return;
                }
                if (mic1Value != null) {
                    if (StringUtil.isEmptyOrNull(value)) {
                        mic1Value.setText("0");
                    } else {
                        mic1Value.setText(value);
                    }
                }
                break;
            case 1:
                if (detached) {
                    return;
                }
                if (mic2Value != null) {
                    if (StringUtil.isEmptyOrNull(value)) {
                        mic2Value.setText("0");
                    } else {
                        mic2Value.setText(value);
                    }
                }
                break;
            case 2:
                if (detached) {
                    return;
                }
                if (mic3Value != null) {
                    if (StringUtil.isEmptyOrNull(value)) {
                        mic3Value.setText("0");
                    } else {
                        mic3Value.setText(value);
                    }
                }
                break;
            case 3:
                if (detached) {
                    return;
                }
                if (mic4Value != null) {
                    if (StringUtil.isEmptyOrNull(value)) {
                        mic4Value.setText("0");
                    } else {
                        mic4Value.setText(value);
                    }
                }
                break;
            case 4:
                if (detached) {
                    return;
                }
                if (zhuChiValue != null) {
                    if (StringUtil.isEmptyOrNull(value)) {
                        zhuChiValue.setText("0");
                    } else {
                        zhuChiValue.setText(value);
                    }
                }
                break;
            case 5:

                break;
            case 6:

                break;
            case 7:

                break;
        }
    }

    /**
     * Decodes the mic seat border on demand, and again if it is missing or recycled.
     */
    private void loadBorderBitmap() {
        if (detached) {
            return;
        }
        if (this.borderBitmap == null || this.borderBitmap.isRecycled()) {
            this.borderBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.au_shouhu_bor);
        }
    }

    /**
     * Shared by the four mic seat borders, and set only by showEmptySeats.
     */
    private Bitmap borderBitmap;

    /**
     * MicUser点击事件，根据麦位的状态和位置，把状态回传给监听类
     */
    private void notifyMicClick(int i) {
        // Reports the occupant's user id, or null for an empty seat, together with lock and mute
        // flags read from micStatuses; with no statuses recorded, both flags are false.
        if (detached) {
            return;
        }
        if (listener != null) {
            String userid = null;
            if (micUsers != null) {
                User user = micUsers.get(i);
                if (user != null) {
                    userid = user.userid;
                }
            }
            boolean locked = false;
            boolean muted = false;
            if (this.micStatuses != null) {
                //提示是否锁定或者禁麦
                locked = MicStatusInfo.isLock(micStatuses.get(i));
                muted = MicStatusInfo.isMute(micStatuses.get(i));
            }
            listener.onMicClick(userid, locked, muted, i);
        }
    }

    /**
     * Unlike notifyMicClick, this has no detached check and passes only the seat index.
     */
    private void notifyValueClick(int i) {
        if (this.listener != null) {
            this.listener.onValueClick(i);
        }
    }


    //判断是否锁定的麦位
    public boolean isSeatLocked(String i) {
        // The index arrives as a decimal string, as getSelfIndex returns it, and a non-numeric
        // string makes Integer.valueOf throw NumberFormatException. A seat with no recorded status
        // is passed to MicStatusInfo.isLock as null.
        int index = Integer.valueOf(i);
        if (this.micStatuses == null) {
            return false;
        }
        String st = this.micStatuses.get(index);
        return MicStatusInfo.isLock(st);
    }

    public void setListener(ShouHuModeListener listener) {
        this.listener = listener;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The callbacks have empty bodies, so a caller overrides only the ones it needs, and every
     * call site checks that a listener is set.
     */
    public static class ShouHuModeListener {

        /**
         * 守护区域的点击回调
         */
        public void onShouHuClick() {

        }

        /**
         * Receives the zhuChi id and number as stored; both are null when no zhuChi is set.
         */
        public void onZhuChiClick(String zhuChiUserid, String zhuChiNumber) {

        }

        /**
         * 设置上麦或者下麦
         *
         * @param userid  MicUser是否被占用，没有占用传null
         * @param lock    是否被锁定
         * @param mute    是否被禁麦
         * @param onIndex 麦位
         */
        public void onMicClick(String userid, boolean lock, boolean mute, int onIndex) {

        }

        /**
         * Receives the seat index of the clicked value text, which is 4 for the zhuChi.
         */
        public void onValueClick(int i) {

        }

        /**
         * Fired only for the current user's own seat: with true when an attached view sees it
         * muted, and with false when it is unmuted.
         */
        public void onMuteChanged(boolean mute) {
            //禁麦修改回调
        }

        /**
         * Fired when the current user's on-mic state flips, including gaining or losing the zhuChi
         * seat, and by leaveRoom unless keepMic is set.
         */
        public void onMicStateChanged(boolean onMic) {
            //状态改变回调
        }
    }

    /**
     * Upper bound for the index loops: 5 covers the four mic seats at 0 to 3 plus the zhuChi seat
     * at 4.
     */
    public int getMaxIndex() {
        return 5;
    }

    public boolean isOnMic() {
        return onMic;
    }

    public boolean isCanMic() {
        return canMic;
    }

    /**
     * Copies the flags, selfIndex, the zhuChi identity and the values map reference, but not
     * micStatuses, micUsers or anything drawn; the target's seats stay as they were until its own
     * updates arrive.
     */
    public void copyStateTo(ShouHuModeView toView) {
        toView.seatsEnabled = seatsEnabled;
        toView.wasOnMic = wasOnMic;
        toView.onMic = onMic;
        toView.canMic = canMic;
        toView.voicing = voicing;
        toView.selfIndex = selfIndex;
        toView.zhuChiUserid = zhuChiUserid;
        toView.zhuChiNumber = zhuChiNumber;

        toView.values = values;
    }

    /**
     * Builds a detached copy that keeps the same micStatuses, micUsers and values map objects, so
     * updates applied to either view land in maps that both read. The listener and activity are
     * not copied.
     */
    public ShouHuModeView duplicate() {
        ShouHuModeView dup = new ShouHuModeView(getContext(), false);
        dup.seatsEnabled = seatsEnabled;
        dup.wasOnMic = wasOnMic;
        dup.onMic = onMic;
        dup.canMic = canMic;
        dup.voicing = voicing;
        dup.selfIndex = selfIndex;
        dup.micStatuses = micStatuses;
        dup.micUsers = micUsers;
        dup.zhuChiUserid = zhuChiUserid;
        dup.zhuChiNumber = zhuChiNumber;
        dup.values = values;
        return dup;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * Returned as a string to match the parameter of isSeatLocked; it is 0 until updateUsers finds
     * the current user on a seat.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }

    /**
     * True once a non-empty zhuChi id is set; clearZhuChi makes it false again.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuChiUserid);
    }


    /**
     * Plays the effect on every seat whose occupant has this id; userid must not be null, because
     * equals is called on it.
     */
    public void playEffectForUser(String userid, String svgaassets) {
        if (micUsers == null) {
            return;
        }
        ensureInflated();
        // Loops up to the map's size and so relies on the keys being 0 to size minus 1. After
        // updateUsers the keys are 0 to 4, null occupants included, so size is 5 and the zhuChi
        // seat is covered.
        int size = micUsers.size();
        for (int i = 0; i < size; i++) {
            User user = micUsers.get(i);
            if (user != null) {
                if (userid.equals(user.userid)) {
                    playEffect(i, svgaassets);
                }
            }
        }
    }

    /**
     * Picks the animation engine by which zhuChi effect view the layout contains: SVGA when that
     * view is present, otherwise Lottie.
     */
    private void playEffect(int index, String assetsPath) {
        if (detached) {
            return;
        }
        if (zhuChiSvgaView != null) {
            // The parser is created once; decodeFromAssets hands the decoded item to the seat's
            // cached completion, which starts the animation.
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            SVGAParser.ParseCompletion completion = null;
            switch (index) {
                case 0:
                    completion = getUser1SvgaCompletion();
                    break;
                case 1:
                    completion = getUser2SvgaCompletion();
                    break;
                case 2:
                    completion = getUser3SvgaCompletion();
                    break;
                case 3:
                    completion = getUser4SvgaCompletion();
                    break;
                case 4:
                    completion = getZhuChiSvgaCompletion();
                    break;
            }
            // Indices outside 0 to 4 get no completion and play nothing.
            if (completion != null) {
                svgaParser.decodeFromAssets(assetsPath, completion);
            }
        } else if (zhuChiLottieView != null) {
            // The Lottie branch needs setActivity to have been called; without an activity,
            // nothing plays.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (index) {
                            case 0:
                                user1LottieView.setAnimation(assetsPath);
                                // A repeat count of 2 plays the animation three times in all, the
                                // same as the three loops set in the SVGA completions.
                                user1LottieView.setRepeatCount(2);
                                user1LottieView.playAnimation();
                                break;
                            case 1:
                                user2LottieView.setAnimation(assetsPath);
                                user2LottieView.setRepeatCount(2);
                                user2LottieView.playAnimation();
                                break;
                            case 2:
                                user3LottieView.setAnimation(assetsPath);
                                user3LottieView.setRepeatCount(2);
                                user3LottieView.playAnimation();
                                break;
                            case 3:
                                user4LottieView.setAnimation(assetsPath);
                                user4LottieView.setRepeatCount(2);
                                user4LottieView.playAnimation();
                                break;
                            case 4:
                                zhuChiLottieView.setAnimation(assetsPath);
                                zhuChiLottieView.setRepeatCount(2);
                                zhuChiLottieView.playAnimation();
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Built once and cached, so repeated effects on seat 0 reuse one callback. It loads the
     * decoded item into seat 0's SVGA view, plays it three times and clears the view when it
     * stops.
     */
    private SVGAParser.ParseCompletion getUser1SvgaCompletion() {
        if (user1SvgaCompletion == null) {
            user1SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user1SvgaView.setVideoItem(videoItem);
                    user1SvgaView.setLoops(3);
                    user1SvgaView.setClearsAfterStop(true);
                    user1SvgaView.startAnimation();
                }

                // A decode error is ignored, and the seat shows no effect.
                @Override
                public void onError() {

                }
            };
        }
        return user1SvgaCompletion;
    }

    /**
     * Same as getUser1SvgaCompletion, but for seat 1's SVGA view.
     */
    private SVGAParser.ParseCompletion getUser2SvgaCompletion() {
        if (user2SvgaCompletion == null) {
            user2SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user2SvgaView.setVideoItem(videoItem);
                    user2SvgaView.setLoops(3);
                    user2SvgaView.setClearsAfterStop(true);
                    user2SvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user2SvgaCompletion;
    }

    /**
     * Same as getUser1SvgaCompletion, but for seat 2's SVGA view.
     */
    private SVGAParser.ParseCompletion getUser3SvgaCompletion() {
        if (user3SvgaCompletion == null) {
            user3SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user3SvgaView.setVideoItem(videoItem);
                    user3SvgaView.setLoops(3);
                    user3SvgaView.setClearsAfterStop(true);
                    user3SvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user3SvgaCompletion;
    }

    /**
     * Same as getUser1SvgaCompletion, but for seat 3's SVGA view.
     */
    private SVGAParser.ParseCompletion getUser4SvgaCompletion() {
        if (user4SvgaCompletion == null) {
            user4SvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    user4SvgaView.setVideoItem(videoItem);
                    user4SvgaView.setLoops(3);
                    user4SvgaView.setClearsAfterStop(true);
                    user4SvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return user4SvgaCompletion;
    }

    /**
     * Same as getUser1SvgaCompletion, but for the zhuChi seat's SVGA view at index 4.
     */
    private SVGAParser.ParseCompletion getZhuChiSvgaCompletion() {
        if (zhuChiSvgaCompletion == null) {
            zhuChiSvgaCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    zhuChiSvgaView.setVideoItem(videoItem);
                    zhuChiSvgaView.setLoops(3);
                    zhuChiSvgaView.setClearsAfterStop(true);
                    zhuChiSvgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return zhuChiSvgaCompletion;
    }
}
