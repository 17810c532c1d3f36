/*
 * Shows two mic seats of an audio room, each with an avatar, a name, a mute badge, a talking-wave
 * animation and an SVGA emoji player, and keeps the seat users and per-seat status strings that
 * drive them. A caller runs activate() first, then feeds updateSeats() with seat users and
 * setMicStatuses() with status strings; both drop their input while the view is inactive.
 * setMicStatuses reads the users cached by updateSeats to tell whether the local user sits on a
 * changed seat. Changes in the local user's mic or mute state go to a SeatActionListener, while a
 * stub made by copy() has no views and calls RoomService or AudioRoomController itself. release()
 * empties the cached maps and, on a normal view, hides it and recycles its bitmaps.
 */
package com.bratetix.commonapp.module.room.extra.audio.userview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AnimationImageView;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomController;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.MicStatusInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;

/**
 * Implements OnClickListener so both seat layouts share one onClick handler, which maps the
 * clicked layout's id to seat index 0 or 1.
 */
public class SecretUserView extends RelativeLayout implements View.OnClickListener {

    /**
     * Callbacks have empty bodies, so a caller subclasses and overrides only the events it needs;
     * onSeatClick receives a null userid for an empty seat.
     */
    public static class SeatActionListener {
        public void onMicChanged(boolean onMic){}
        public void onSeatClick(String userid, boolean lock, boolean mute, int position){}
        public void onMuteChanged(boolean mute){}
    }
    private SeatActionListener listener;

    /**
     * Seat index where updateSeats last found the local user; it starts at 0 and is not cleared
     * when the user leaves the mic, so read it together with selfOnMic.
     */
    private int selfIndex;
    /**
     * Self-on-mic value from the previous updateSeats, compared with the new one so the mic-change
     * reaction fires only on a transition.
     */
    private boolean wasSelfOnMic=false;
    private boolean canMic = true;
    private boolean voicing=false;
    private boolean selfOnMic =false;
    /**
     * True for a view built with init false, as copy() does: it never inflates its layout, every
     * view method returns early, and mic or mute changes go straight to the audio services instead
     * of the listener.
     */
    private boolean stub;
    /**
     * Read by the XML constructors and initViews; while true the view stays invisible until
     * activate() makes it visible.
     */
    private boolean hidden=true;
    /**
     * Set by activate() and cleared by release(); updateSeats and setMicStatuses drop their input
     * while it is false.
     */
    private boolean active=false;

    private ConstraintLayout micUser1Layout;
    private XfermodeImageView micUser1Avatar;
    private ImageView micUser1Border;
    private TextView micUser1Name;
    private AnimationImageView micUser1Wave;

    private ConstraintLayout micUser2Layout;
    private XfermodeImageView micUser2Avatar;
    private ImageView micUser2Border;
    private TextView micUser2Name;
    private AnimationImageView micUser2Wave;

    private ImageView micUser1NoVoice;
    private ImageView micUser2NoVoice;
    private View rootView;
    private SVGAImageView micUser1Emoji;
    private SVGAImageView micUser2Emoji;


    /**
     * Per-seat flags that make startVoiceAnim and stopVoiceAnim idempotent, so repeated voice
     * statuses do not restart the wave and a stop on an idle seat does nothing.
     */
    private boolean micUser1Playing=false;
    private boolean micUser2Playing=false;

    private AnimationDrawable micUser1GlowAnim;
    private AnimationDrawable micUser2GlowAnim;

    private AnimationDrawable micUser1PulseAnim;
    private AnimationDrawable micUser2PulseAnim;


    private AnimationDrawable micUser1WaveAnim;
    private AnimationDrawable micUser2WaveAnim;

    private AnimationDrawable micUser1ShakeAnim;
    private AnimationDrawable micUser2VoiceAnim;
    private AnimationDrawable micUser1VoiceAnim;

    private boolean micUser1Flag=false;
    private boolean micUser2Flag=false;

    private boolean micUser1Flag2=false;
    private boolean micUser2Flag2=false;

    private boolean micUser1Flag3=false;
    private boolean micUser2Flag3=false;

    private boolean micUser1Flag4=false;

    /**
     * Decoded lazily from resources and recycled by recycleBitmaps(); the load helpers decode
     * again when a bitmap is null or recycled.
     */
    private Bitmap seatBitmap;
    private Bitmap lockBitmap;
    private Bitmap noVoiceBitmap;

    /**
     * Last status string per seat index, compared against each new batch in setMicStatuses; copy()
     * hands this same map object to the stub.
     */
    private HashMap<Integer, String> micStatuses;
    /**
     * Last user per seat index, stored even when null so both seat keys stay present; copy()
     * shares this map object, so release() on either view empties it for both.
     */
    private HashMap<Integer, MicStatusInfo.User> seatUsers;
    private SVGAParser svgaParser;
    /**
     * Built once per seat and reused, each bound to its own emoji view.
     */
    private SVGAParser.ParseCompletion svgaUser1Completion;
    private SVGAParser.ParseCompletion svgaUser2Completion;

    /**
     * init true gives a normal view that stays invisible until activate() inflates it; init false
     * gives a stub that never inflates.
     */
    public SecretUserView(Context context, boolean init) {
        super(context);
        if(init)
        {
            setVisibility(View.INVISIBLE);
        }
        else
        {
            this.stub = true;
        }
    }

    public SecretUserView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
    }

    public SecretUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs,0,0);
        // Field initializers have already run after super(), so hidden holds its declared value
        // here and these constructors leave inflation to ensureInit.
        if(hidden)
        {
            setVisibility(View.INVISIBLE);
        }
        else
        {
            initViews();
        }
    }

    public SecretUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context,attrs,defStyle,0);
        if(hidden)
        {
            setVisibility(View.INVISIBLE);
        }
        else {
            initViews();
        }
    }

    public SecretUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        if (hidden) {
            setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle,int defStyleRes)
    {

    }

    private void initViews() {
        // stub is cleared before inflating, but ensureInit never calls this on a stub, which
        // stays without views.
        stub = false;
        // With attachToRoot true the layout is added under this view and this view is returned, so
        // rootView becomes non-null and tells ensureInit the layout is built.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_secretuser_view, this, true);
        micUser1Layout=rootView.findViewById(R.id.micuser1CL);
        micUser1Wave = rootView.findViewById(R.id.iv_micuser1_shengbo);
        micUser1Avatar=rootView.findViewById(R.id.iv_micuser1_avatar);
        micUser1Border = rootView.findViewById(R.id.iv_micuser1_bor);
        micUser1Name=rootView.findViewById(R.id.tv_micuser1_name);
        micUser1NoVoice=rootView.findViewById(R.id.iv_micuser1_novoice);
        micUser1Emoji = rootView.findViewById(R.id.svga_emoji_user1);

        micUser2Layout=rootView.findViewById(R.id.micuser2CL);
        micUser2Wave = rootView.findViewById(R.id.iv_micuser2_shengbo);
        micUser2Avatar=rootView.findViewById(R.id.iv_micuser2_avatar);
        micUser2Border = rootView.findViewById(R.id.iv_micuser2_bor);
        micUser2Name=rootView.findViewById(R.id.tv_micuser2_name);
        micUser2NoVoice=rootView.findViewById(R.id.iv_micuser2_novoice);
        micUser2Emoji = rootView.findViewById(R.id.svga_emoji_user2);

        // Inflation runs before activate() sets VISIBLE, so the view stays hidden until then.
        if (hidden) {
            setVisibility(View.INVISIBLE);
        }
        initListeners();
    }

    /**
     * Inflates on first use for non-stub views; an exception leaves rootView null, so the next
     * call tries again.
     */
    private void ensureInit() {
        if (rootView == null && !stub) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills a seat with the user's name and an avatar loaded through Glide with the xfer mask on,
     * and stops any wave left from the previous occupant; indexes other than 0 and 1 do nothing.
     */
    private void showUser(int index, MicStatusInfo.User userInfo) {
        if (stub) {
            return;
        }
        if (index == 0) {
            micUser1Name.setText(userInfo.nickname);
            micUser1Avatar.setNeedXfer(true);
            GlideImageLoader.loadImage(getContext(), micUser1Avatar, userInfo.getAvatar());
            stopVoiceAnim(index);
        } else if (index == 1) {
            micUser2Name.setText(userInfo.nickname);
            micUser2Avatar.setNeedXfer(true);
            GlideImageLoader.loadImage(getContext(), micUser2Avatar, userInfo.getAvatar());
            stopVoiceAnim(index);
        }
    }

    private void onSeatIdle(int position) {
    }

    /**
     * Redraws a seat from the cached user: an empty or never-cached seat returns to the
     * placeholder, otherwise its user is shown.
     */
    private void refreshSeat(int position) {
        if (stub) {
            return;
        }
        if (seatUsers == null || seatUsers.get(position)==null) {
            resetSeat(position);
        }
        else {
            showUser(position, seatUsers.get(position));
        }
    }

    /**
     * Placeholder look for an empty seat: default text, the avatar's pending load cleared before
     * the seat bitmap is set, mask off, wave stopped and mute badge hidden. seatBitmap is loaded
     * by activate() and is null after recycleBitmaps until reloaded.
     */
    private void resetSeat(int index)
    {
        if (stub) {
            return;
        }
        if (index == 0) {
            micUser1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
            GlideImageLoader.clear(micUser1Avatar);
            micUser1Avatar.setNeedXfer(false);
            micUser1Avatar.setImageBitmap(seatBitmap);
            stopVoiceAnim(index);
            hideNoVoice(0);

        } else if (index == 1) {
            micUser2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
            GlideImageLoader.clear(micUser2Avatar);
            micUser2Avatar.setNeedXfer(false);
            micUser2Avatar.setImageBitmap(seatBitmap);
            stopVoiceAnim(index);
            hideNoVoice(1);

        }
    }


    private void hideNoVoice(int index) {
        if (stub) {
            return;
        }
        if (index == 0) {
            micUser1NoVoice.setVisibility(View.INVISIBLE);
            micUser1NoVoice.setImageBitmap(null);
        } else if (index == 1) {
            micUser2NoVoice.setVisibility(View.INVISIBLE);
            micUser2NoVoice.setImageBitmap(null);
        }
    }

    /**
     * Exclusive bound for the seat loops, so updateSeats and setMicStatuses visit seats 0 and 1.
     */
    public int getMaxIndex() {
        return 2;
    }

    private void loadSeatBitmap() {
        if (stub) {
            return;
        }
        // Decode again when recycleBitmaps has recycled or dropped it.
        if (seatBitmap == null || seatBitmap.isRecycled()) {
            seatBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.de_seat);
        }
    }

    private void loadLockBitmap() {
        if (stub) {
            return;
        }
        if (lockBitmap == null || lockBitmap.isRecycled()) {
            lockBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.audio_lock);
        }
    }

    private void loadNoVoiceBitmap() {
        if (stub) {
            return;
        }
        if (noVoiceBitmap == null || noVoiceBitmap.isRecycled()) {
            noVoiceBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.novoice);
        }
    }

    /**
     * resetSeat acts on indexes 0 and 1 only, so the calls for 2 to 7 return without change.
     */
    private void resetAllSeats() {
        if(stub)
        {
            return;
        }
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
     * Same steps as resetSeat but with the lock bitmap, loaded on demand; the mute badge is left
     * as it is.
     */
    private void showLockedSeat(int position) {
        if (stub) {
            return;
        }
        loadLockBitmap();
        if (position == 0) {
            micUser1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
            GlideImageLoader.clear(micUser1Avatar);
            micUser1Avatar.setNeedXfer(false);
            micUser1Avatar.setImageBitmap(lockBitmap);
            stopVoiceAnim(position);
        } else if (position == 1) {
            micUser2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
            GlideImageLoader.clear(micUser2Avatar);
            micUser2Avatar.setNeedXfer(false);
            micUser2Avatar.setImageBitmap(lockBitmap);
            stopVoiceAnim(position);
        }
    }



    /**
     * Shows the mute badge over the seat, decoding its bitmap on first use or after recycling.
     */
    private void showNoVoice(int position) {
        if (stub) {
            return;
        }
        loadNoVoiceBitmap();
        if (position == 0) {
            micUser1NoVoice.setVisibility(VISIBLE);
            micUser1NoVoice.setImageBitmap(noVoiceBitmap);
        } else if (position == 1) {
            micUser2NoVoice.setVisibility(View.VISIBLE);
            micUser2NoVoice.setImageBitmap(noVoiceBitmap);
        }
    }

    private void initListeners() {
        micUser1Layout.setOnClickListener(this);
        micUser2Layout.setOnClickListener(this);

    }

    /**
     * Created on first use so seat 0 reuses one callback; on decode it plays the emoji three times
     * and clears the frame when done, and a failed decode leaves the seat unchanged.
     */
    private SVGAParser.ParseCompletion getSvgaUser1Completion() {
        if (svgaUser1Completion == null) {
            svgaUser1Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser1Emoji.setVideoItem(videoItem);
                    micUser1Emoji.setLoops(3);
                    micUser1Emoji.setClearsAfterStop(true);
                    micUser1Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser1Completion;
    }

    /**
     * Same callback as seat 0's, driving the second seat's emoji view.
     */
    private SVGAParser.ParseCompletion getSvgaUser2Completion() {
        if (svgaUser2Completion == null) {
            svgaUser2Completion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    micUser2Emoji.setVideoItem(videoItem);
                    micUser2Emoji.setLoops(3);
                    micUser2Emoji.setClearsAfterStop(true);
                    micUser2Emoji.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return svgaUser2Completion;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.micuser1CL) {
            onSeatClicked(0);

        } else if (id == R.id.micuser2CL) {
            onSeatClicked(1);
        }
    }

    /**
     * Gathers what the listener needs: the cached user's id, or null for an empty seat, and lock
     * and mute flags from the cached status string, both false before any statuses arrive. Without
     * a listener the click is dropped.
     */
    private void onSeatClicked(int index) {
        if (stub) {
            return;
        }
        if (listener != null) {
            String userId = null;
            if (seatUsers != null) {
                MicStatusInfo.User user = seatUsers.get(index);
                if (user != null) {
                    userId = user.userid;
                }
            }
            boolean lock = false;
            boolean mute=false;
            if (micStatuses != null) {
                lock = MicStatusInfo.isLock(micStatuses.get(index));
                mute = MicStatusInfo.isMute(micStatuses.get(index));
            }
            listener.onSeatClick(userId, lock, mute, index);
            return;
        }
    }

    /**
     * The parser is made on first use and kept; only seats 0 and 1 get a completion, so other
     * indexes decode nothing. assets is a path inside the app's assets, read by decodeFromAssets.
     */
    private void playSvga(int index, String assets) {
        if (stub) {
            return;
        }
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        SVGAParser.ParseCompletion completion = null;

        if (index == 0) {
            completion = getSvgaUser1Completion();
        } else if (index == 1) {
            completion = getSvgaUser2Completion();
        }

        if (completion != null) {
            svgaParser.decodeFromAssets(assets, completion);
        }
    }

    /**
     * Views drop their images before the bitmaps are recycled so no ImageView draws a recycled
     * bitmap, and the fields are nulled so the load helpers decode fresh copies. Returns early
     * when the layout was never inflated, since the seat views are then null.
     */
    public void recycleBitmaps() {
        if (stub) {
            return;
        }
        if (rootView == null) {
            return;
        }
        GlideImageLoader.clear(micUser1Avatar);
        micUser1Avatar.setImageBitmap(null);

        GlideImageLoader.clear(micUser2Avatar);
        micUser2Avatar.setImageBitmap(null);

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

        micUser1NoVoice.setImageBitmap(null);
        micUser2NoVoice.setImageBitmap(null);

        if (noVoiceBitmap != null) {
            if (!noVoiceBitmap.isRecycled()) {
                noVoiceBitmap.recycle();
            }
            noVoiceBitmap = null;
        }

        micUser1Wave.release();
        micUser2Wave.release();
    }

    /**
     * Stops the wave, redraws the seat from the cached user and hides the mute badge, so a seat
     * whose user is still cached keeps showing that user.
     */
    public void clearSeat(int index) {
        if (stub) {
            return;
        }
        stopVoiceAnim(index);
        refreshSeat(index);
        hideNoVoice(index);

    }

    /**
     * seats maps seat index to user or null; locks maps seat index to status string and is read
     * only to decide whether an empty seat is reset. Example: seat 1 was empty and now holds the
     * local user with wasSelfOnMic false; the loop caches the user, sets selfIndex to 1, calls
     * showUser(1), and the transition calls onMicChanged(true) on a normal view.
     */
    public void updateSeats(HashMap<Integer, MicStatusInfo.User> seats, HashMap<Integer, String> locks) {
        if (!active) {
            return;
        }
        ensureInit();
        if (seatUsers == null) {
            seatUsers = new HashMap<>();
        }
        boolean isSelfOnMic = false;
        // A null map empties both seats and the cache, which also leaves the local user off the
        // mic.
        if (seats == null) {
            resetAllSeats();
            seatUsers.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                //先取出已有的麦位用户
                MicStatusInfo.User oldUser = null;
                if (seatUsers != null) {
                    oldUser = seatUsers.get(i);
                }
                //再取出最新的麦位用户
                MicStatusInfo.User newUser = seats.get(i);
                //将最新的麦位缓存下来，以便下次更新算法
                seatUsers.put(i, newUser);
                if (newUser == null) {
                    // When locks is null, an empty seat keeps whatever it shows; a locked empty
                    // seat keeps its lock image.
                    if (locks != null && !MicStatusInfo.isLock(locks.get(i)))
                    //只要不是锁麦就可以重置该麦(无用户，无锁麦，那就默认为空麦了呗。))
                    {
                        resetSeat(i);
                    }
                } else {
                    //先将新麦的用户ID与自己的用户ID比较，为了知道自己是否在麦上并记录此麦
                    if (newUser.userid.equals(UserCache.getInstance().getCache().userid)) {
                        selfIndex = i;
                        isSelfOnMic = true;
                    }
                    //然后，如果新麦与之前记录的麦用户不相同，或者之前的麦用户为默认麦，那就更新此次的用户数据
                    if (oldUser == null || !newUser.userid.equals(oldUser.userid)) {
                        showUser(i, newUser);
                    }
                }
            }
        }
        this.selfOnMic = isSelfOnMic;
        // Fires on both transitions. A stub skips the listener and calls the room service, or the
        // controller when the service is not running, on joining as well as on leaving the mic.
        if (wasSelfOnMic != isSelfOnMic) {
            if (stub) {
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().muteLocalAudio();
                } else {
                    AudioRoomController.getInstance().muteAudio();
                }
            } else {
                if (listener != null) {
                    listener.onMicChanged(isSelfOnMic);
                }
            }
        }
        wasSelfOnMic = selfOnMic;
    }

    /**
     * Sets active even for a stub, so it keeps tracking seat state. A normal view inflates, shows
     * both seats as empty placeholders and becomes visible.
     */
    public void activate() {
        active = true;
        if (stub) {
            return;
        }
        ensureInit();
        loadSeatBitmap();
        micUser1Avatar.setNeedXfer(false);
        micUser1Avatar.setImageBitmap(seatBitmap);
        micUser1Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser1NoVoice.setVisibility(View.INVISIBLE);

        micUser2Avatar.setNeedXfer(false);
        micUser2Avatar.setImageBitmap(seatBitmap);
        micUser2Name.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
        micUser2NoVoice.setVisibility(View.INVISIBLE);
        setVisibility(VISIBLE);

    }



    /**
     * Plays only when the seat has a cached user, otherwise it makes sure the wave is stopped. The
     * drawable is taken from the wave view once per seat and then reused.
     */
    public void startVoiceAnim(int userInSeatIndex) {
        if (stub) {
            return;
        }
        ensureInit();
        if (seatUsers == null) {
            stopVoiceAnim(userInSeatIndex);
            return;
        } else {
            MicStatusInfo.User u = seatUsers.get(userInSeatIndex);
            if (u == null) {
                stopVoiceAnim(userInSeatIndex);
                return;
            }
        }
        if (userInSeatIndex == 0) {
            if (micUser1Playing) {
                return;
            }
            micUser1Playing = true;
            if (micUser1VoiceAnim == null) {
                micUser1Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                micUser1VoiceAnim = micUser1Wave.getAnimationDrawable();
            }
            micUser1Wave.setVisibility(View.VISIBLE);
            micUser1VoiceAnim.start();
        } else if (userInSeatIndex == 1) {
            if (micUser2Playing) {
                return;
            }
            micUser2Playing = true;
            if (micUser2VoiceAnim == null) {
                micUser2Wave.setAnimationResId(R.drawable.dr_al_au_voice);
                micUser2VoiceAnim = micUser2Wave.getAnimationDrawable();
            }
            micUser2Wave.setVisibility(View.VISIBLE);
            micUser2VoiceAnim.start();
        }
    }

    /**
     * Returns at once when the seat's wave is not playing, so the calls from showUser and
     * resetSeat cost little; the wave is hidden only once its drawable exists.
     */
    public void stopVoiceAnim(int userInSeatIndex) {
        if (stub) {
            return;
        }
        ensureInit();
        if (userInSeatIndex == 0) {
            if (!micUser1Playing) {
                return;
            }
            micUser1Playing = false;
            if (micUser1VoiceAnim != null) {
                micUser1VoiceAnim.stop();
                micUser1Wave.setVisibility(View.INVISIBLE);
            }
        } else if (userInSeatIndex == 1) {
            if (!micUser2Playing) {
                return;
            }
            micUser2Playing = false;
            if (micUser2VoiceAnim != null) {
                micUser2VoiceAnim.stop();
                micUser2Wave.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void clearAllSeats() {
        if (stub) {
            return;
        }
        clearSeat(0);
        clearSeat(1);

    }

    /**
     * Seat index as a string; it holds the last seat found for the local user, 0 before any, so
     * check isSelfOnMic first.
     */
    public String getSelfIndex() {
        return String.valueOf(selfIndex);
    }


    /**
     * Builds a stub carrying this view's flags and the same two map objects, not copies, so later
     * updates through either view are seen by both. The stub gets no listener and no views.
     */
    public SecretUserView copy() {
        SecretUserView r = new SecretUserView(getContext(), false);
        r.active = this.active;
        r.wasSelfOnMic = this.wasSelfOnMic;
        r.selfOnMic = this.selfOnMic;
        r.canMic = this.canMic;
        r.voicing = this.voicing;
        r.selfIndex = this.selfIndex;

        r.micStatuses = this.micStatuses;
        r.seatUsers = this.seatUsers;
        return r;
    }

    /**
     * Copies only the scalar flags; the maps and the listener on the target stay as they are.
     */
    public void copyStateTo(SecretUserView to) {
        to.active = this.active;
        to.wasSelfOnMic = this.wasSelfOnMic;
        to.selfOnMic = this.selfOnMic;
        to.canMic = this.canMic;
        to.voicing = this.voicing;
        to.selfIndex = this.selfIndex;
    }

    public void releaseAll() {
        release(false);
    }

    /**
     * Clears the maps in place, which also empties them for any stub made by copy(). A normal view
     * with a listener hears onMicChanged(false) unless isFinishing is true; both self flags reset
     * so the next updateSeats starts from off the mic.
     */
    public void release(final boolean isFinishing) {

        active = false;

        if (micStatuses != null) {
            micStatuses.clear();
        }
        if (seatUsers != null) {
            seatUsers.clear();
        }


        if (!stub && listener != null) {
            if (!isFinishing)
                listener.onMicChanged(false);
        }
        selfOnMic = false;
        wasSelfOnMic = false;

        if (!stub) {
            setVisibility(View.INVISIBLE);
            recycleBitmaps();
        }
    }

    public boolean isCanMic() {
        return canMic;
    }

    /**
     * position must be a decimal integer string, else Integer.valueOf throws
     * NumberFormatException; a seat with no stored status is passed to isLock as null.
     */
    public boolean isPositionLocked(String position) {
        int pos = Integer.valueOf(position);
        if (micStatuses == null) {
            return false;
        }
        return MicStatusInfo.isLock(micStatuses.get(pos));
    }

    public boolean isSelfOnMic() {
        return selfOnMic;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVoicing() {
        return voicing;
    }

    /**
     * canMic false also clears voicing; true leaves voicing unchanged.
     */
    public void setCanMic(boolean canMic) {
        this.canMic = canMic;
        if (!canMic) {
            //如果无法发言的话，那就设置为不在说话状态
            this.setVoicing(false);
        }
    }

    public void setListener(SeatActionListener listener) {
        this.listener = listener;
    }

    /**
     * Relies on updateSeats having run first, since the local-user check uses the cached seat
     * users. Example: seat 0 holds the local user and its status changes to a mute status; the
     * seat shows the badge, canMic becomes false and a normal view calls onMuteChanged(true).
     */
    public void setMicStatuses(HashMap<Integer, String> micStatuses) {
        if (!active) {
            return;
        }
        ensureInit();
        if (this.micStatuses == null) {
            this.micStatuses = new HashMap<>();
        }

        if (micStatuses == null) {
            // A null map clears both seats back to their cached users or placeholders and forgets
            // every stored status.
            clearAllSeats();
            this.micStatuses.clear();
        } else {
            for (int i = 0; i < getMaxIndex(); i++) {
                boolean isSelf = false;
                if (seatUsers != null) {
                    MicStatusInfo.User u = seatUsers.get(i);
                    if (u != null) {
                        isSelf = u.userid.equals(UserCache.getInstance().getCache().userid);
                    }
                }
                String oldStatus = this.micStatuses.get(i);
                String newStatus = micStatuses.get(i);
                if (MicStatusInfo.shouldIgnore(oldStatus, newStatus)) {
                    continue;    //可忽略的状态变化，保持原状
                }
                // Stored before any view change so the next batch compares against this value.
                this.micStatuses.put(i, newStatus);
                //先保存新状态，再更新麦位

                if (newStatus == null) {
                    // A removed status clears the seat back to its cached user or placeholder.
                    this.clearSeat(i);
                } else {
                    if (oldStatus == null || !oldStatus.equals(newStatus)) {
                        // startVoiceAnim plays only when updateSeats has cached a user for this
                        // seat.
                        if (MicStatusInfo.isVoice(newStatus))
                        {
                            startVoiceAnim(i);
                        } else {
                            stopVoiceAnim(i);
                        }
                        if (MicStatusInfo.isMute(newStatus)) {
                            this.showNoVoice(i);
                            if (isSelf) {
                                setCanMic(false);

                                // A stub has no listener path, so it mutes through the room
                                // service, or pauses audio on the controller when the service is
                                // not running.
                                if (stub) {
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
                            this.hideNoVoice(i);
                            if (isSelf) {
                                setCanMic(true);
                                if (listener != null) {
                                    listener.onMuteChanged(false);
                                }
                            }
                        }
                        // A voicing, unlocked seat keeps its current look; any other unlocked
                        // status redraws the seat from its cached user.
                        if (MicStatusInfo.isLock(newStatus)) {
                            this.showLockedSeat(i);
                        } else if (!MicStatusInfo.isVoice(newStatus)) //当前状态的话，锁定优先级比话筒的高哦
                        {
                            this.refreshSeat(i);
                        }
                    }
                }
            }
        }
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * userId must be non-null since equals is called on it. Walks keys 0 to size-1, matching the
     * seat keys updateSeats stores, and plays on every seat holding that user, not only the first.
     */
    public void playSvgaForUser(String userId, String assets) {
        if (seatUsers == null) {
            return;
        }
        ensureInit();
        int count = seatUsers.size();
        for (int i = 0; i < count; i++) {
            MicStatusInfo.User u = seatUsers.get(i);
            if (u == null) {
                continue;
            }
            if (userId.equals(u.userid)) {
                playSvga(i, assets);
                continue;
            }
        }
    }
}
