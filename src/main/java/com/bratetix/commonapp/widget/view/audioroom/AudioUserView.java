/*
 * Lays out an audio room of one host area and eight AudioItemUser seats and sends events to the
 * seat that holds a given user. Seats are reported by position strings "0" to "7", the host by
 * ZHUCHI_POSITION; the host's ids live in this class while each seat keeps its own. Lookups by
 * user id or user number scan seats 1 to 8 in order and act on the first match only. The wave and
 * SVGA methods check the host before the seats, and getPositionByNumber checks it after them.
 * addUser fills the first seat whose id is null, resetUser frees a seat again, and clicks go to a
 * ClickListener with the seat's ids and position.
 */
package com.bratetix.commonapp.widget.view.audioroom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class AudioUserView extends FrameLayout implements View.OnClickListener {

    /**
     * Placeholder sentinel for id, number, avatar and nick: it is non-null, so the seat counts as
     * occupied, but AudioItemUser.setAvatar and setNick keep the empty look.
     */
    public static final String EMPTY_ID = "-";
    /**
     * Locked-seat sentinel; setAvatar shows the lock image for it and isLockedPosition tests a
     * seat's id against it.
     */
    public static final String LOCKED_ID = "--";//锁座占位ID
    /**
     * Position that getPositionByNumber reports for the host, one past the seat positions "0" to
     * "7".
     */
    public static final String ZHUCHI_POSITION = "8";//主持人位置

    private RelativeLayout zhuChiParentLayout;
    private ImageView soundWaveView;
    /**
     * Cached cast of the host wave view's drawable, filled on the first start or stop.
     */
    private AnimationDrawable zhuChiWaveAnimation;
    private RelativeLayout zhuChiLayout;
    private XfermodeImageView zhuChiAvatar;
    private TextView zhuChiName;
    private AudioItemUser userView1;
    private AudioItemUser userView2;
    private AudioItemUser userView3;
    private AudioItemUser userView4;
    private AudioItemUser userView5;
    private AudioItemUser userView6;
    private AudioItemUser userView7;
    private AudioItemUser userView8;

    /**
     * Host identity, set through setZhuChiIds or setZhuChi; the host-aware lookups compare against
     * these two fields.
     */
    private String zhuChiUserId;
    private String zhuChiNumber;

    private SVGAImageView svgaView;
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion parseCompletion;

    /**
     * Wave state of the host area only; each seat keeps its own flag.
     */
    private boolean waving = false;

    /**
     * Null until setListener is called; clicks are ignored while it is null.
     */
    private ClickListener listener;

    public AudioUserView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Clearing the ids first makes the seat free for addUser again; the remaining calls restore
     * the empty look and drop wave and speaking state.
     */
    private void resetUser(AudioItemUser view) {
        view.setUserInfo(null, null);
        view.resetSeat();
        view.resetName();
        view.stopWaveAnimation();
        view.hideSpeaking();
    }

    private void initView() {
        // Inflating against this parent without attaching gives the root FrameLayout layout params
        // from the XML before addView attaches it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_audiouser, this, false);
        addView(root);
        zhuChiLayout = root.findViewById(R.id.zhuchiRL);
        zhuChiParentLayout = root.findViewById(R.id.zhuchiParentRL);
        zhuChiAvatar = root.findViewById(R.id.iv_zhuchi);
        zhuChiName = root.findViewById(R.id.tv_zhuchi);
        soundWaveView = root.findViewById(R.id.iv_shengbo);
        svgaView = root.findViewById(R.id.svgaview);

        userView1 = root.findViewById(R.id.user1);
        userView2 = root.findViewById(R.id.user2);
        userView3 = root.findViewById(R.id.user3);
        userView4 = root.findViewById(R.id.user4);
        userView5 = root.findViewById(R.id.user5);
        userView6 = root.findViewById(R.id.user6);
        userView7 = root.findViewById(R.id.user7);
        userView8 = root.findViewById(R.id.user8);

        // Does nothing at construction, because waving starts false.
        stopZhuChiWave();

        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
        // The host area is a square sized from the screen width. On a 1080 px wide screen, 1080 /
        // 5.8 = 186.2, which truncates to 186 px. The parent is 1.2 times that, 223 px, and the
        // wave view copies the parent's square size. The params are changed in place during
        // construction, before the first measure.
        zhuChiLayout.getLayoutParams().width = (int) (dm.widthPixels / 5.8f);
        zhuChiLayout.getLayoutParams().height = zhuChiLayout.getLayoutParams().width;

        zhuChiParentLayout.getLayoutParams().width = (int) (zhuChiLayout.getLayoutParams().width * 1.2f);
        zhuChiParentLayout.getLayoutParams().height = zhuChiParentLayout.getLayoutParams().width;

        soundWaveView.getLayoutParams().width = zhuChiParentLayout.getLayoutParams().height;
        soundWaveView.getLayoutParams().height = zhuChiParentLayout.getLayoutParams().width;

        userView1.setLayout(dm.widthPixels / 4);
        userView2.setLayout(dm.widthPixels / 4);
        userView3.setLayout(dm.widthPixels / 4);
        userView4.setLayout(dm.widthPixels / 4);
        userView5.setLayout(dm.widthPixels / 4);
        userView6.setLayout(dm.widthPixels / 4);
        userView7.setLayout(dm.widthPixels / 4);
        userView8.setLayout(dm.widthPixels / 4);
        // The flag is read only in resetSeat, and the seat's own initView already ran resetSeat
        // with the default image, so it is reset again to show the gold seat.
        userView8.setGlodenSeat(true);
        userView8.resetSeat();

        // All eight seats and the host area share this onClick, which tells them apart by view id.
        userView1.setOnClickListener(this);
        userView2.setOnClickListener(this);
        userView3.setOnClickListener(this);
        userView4.setOnClickListener(this);
        userView5.setOnClickListener(this);
        userView6.setOnClickListener(this);
        userView7.setOnClickListener(this);
        userView8.setOnClickListener(this);

        zhuChiLayout.setOnClickListener(this);
    }

    private SVGAParser.ParseCompletion getParseCompletion() {
        if (parseCompletion == null) {
            // Built once and reused; it plays each parsed animation three times in the host area's
            // SVGA view and clears it after the last loop.
            parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setLoops(3);
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return parseCompletion;
    }

    /**
     * userid must be non-null, since equals is called on it. Only the first seat with a matching
     * id changes, and the host is not checked; with no match nothing happens.
     */
    public void hideNoVoiceByUserId(String userid) {
        if (userid.equals(userView1.getUserId())) {
            userView1.hideSpeaking();
            return;
        }
        if (userid.equals(userView2.getUserId())) {
            userView2.hideSpeaking();
            return;
        }
        if (userid.equals(userView3.getUserId())) {
            userView3.hideSpeaking();
            return;
        }
        if (userid.equals(userView4.getUserId())) {
            userView4.hideSpeaking();
            return;
        }
        if (userid.equals(userView5.getUserId())) {
            userView5.hideSpeaking();
            return;
        }
        if (userid.equals(userView6.getUserId())) {
            userView6.hideSpeaking();
            return;
        }
        if (userid.equals(userView7.getUserId())) {
            userView7.hideSpeaking();
            return;
        }
        if (userid.equals(userView8.getUserId())) {
            userView8.hideSpeaking();
            return;
        }
    }

    /**
     * Fills only the first free seat, with LOCKED_ID when the flag is true and EMPTY_ID otherwise;
     * each call pads one more seat and never touches the host.
     */
    public void fillEmptySeats(boolean lockZhuChiPosition) {
        if (lockZhuChiPosition) {
            addUser(LOCKED_ID, LOCKED_ID, LOCKED_ID, LOCKED_ID);
        } else {
            addUser(EMPTY_ID, EMPTY_ID, EMPTY_ID, EMPTY_ID);
        }
    }

    /**
     * Ids go in first, then avatar and nick, so the sentinels pick the placeholder or lock look;
     * wave and speaking state left by an earlier occupant are cleared.
     */
    private void fillUser(AudioItemUser view, String useraid, String usernumber, String avatar, String nick) {
        view.setUserInfo(useraid, usernumber);
        view.setAvatar(avatar);
        view.setNick(nick);
        view.stopWaveAnimation();
        view.hideSpeaking();
    }

    /**
     * Takes the first seat in order 1 to 8 whose id is null; with all eight taken the call does
     * nothing. An id already seated is not checked, so one user can hold two seats. Example: after
     * resetAllUsers, three calls fill seats 1, 2 and 3; resetting seat 2 then sends the next call
     * to seat 2.
     */
    public void addUser(String useraid, String usernumber, String avatar, String nick) {
        if (userView1.getUserId() == null) {
            fillUser(userView1, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView2.getUserId() == null) {
            fillUser(userView2, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView3.getUserId() == null) {
            fillUser(userView3, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView4.getUserId() == null) {
            fillUser(userView4, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView5.getUserId() == null) {
            fillUser(userView5, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView6.getUserId() == null) {
            fillUser(userView6, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView7.getUserId() == null) {
            fillUser(userView7, useraid, usernumber, avatar, nick);
            return;
        }
        if (userView8.getUserId() == null) {
            fillUser(userView8, useraid, usernumber, avatar, nick);
            return;
        }
    }

    /**
     * Returns the zero-based seat position as a string, "8" for the host, or null when nothing
     * matches. Seats are checked before the host, so a number found in both reports the seat.
     * Padded seats carry the sentinel as their number, so passing "--" returns the first locked
     * seat's position.
     */
    public String getPositionByNumber(String usernumber) {
        if (usernumber.equals(userView1.getUserNumber())) {
            return "0";
        }
        if (usernumber.equals(userView2.getUserNumber())) {
            return "1";
        }
        if (usernumber.equals(userView3.getUserNumber())) {
            return "2";
        }
        if (usernumber.equals(userView4.getUserNumber())) {
            return "3";
        }
        if (usernumber.equals(userView5.getUserNumber())) {
            return "4";
        }
        if (usernumber.equals(userView6.getUserNumber())) {
            return "5";
        }
        if (usernumber.equals(userView7.getUserNumber())) {
            return "6";
        }
        if (usernumber.equals(userView8.getUserNumber())) {
            return "7";
        }
        if (usernumber.equals(zhuChiNumber)) {
            return ZHUCHI_POSITION;
        }
        return null;
    }

    /**
     * False for null, empty or EMPTY_ID; LOCKED_ID is not excluded and counts as a host.
     */
    public boolean hasZhuChi() {
        return !StringUtil.isEmptyOrNull(zhuChiUserId) && !EMPTY_ID.equals(zhuChiUserId);
    }

    public String getZhuChiUserid() {
        return zhuChiUserId;
    }

    /**
     * Maps "0" to "7" onto seats 1 to 8. Any other string, the host's "8" included, leaves userid
     * null and returns false. A seat is locked only when its id is LOCKED_ID, as set by
     * fillEmptySeats(true).
     */
    public boolean isLockedPosition(String position) {
        String userid = null;
        if ("0".equals(position)) {
            userid = userView1.getUserId();
        } else if ("1".equals(position)) {
            userid = userView2.getUserId();
        } else if ("2".equals(position)) {
            userid = userView3.getUserId();
        } else if ("3".equals(position)) {
            userid = userView4.getUserId();
        } else if ("4".equals(position)) {
            userid = userView5.getUserId();
        } else if ("5".equals(position)) {
            userid = userView6.getUserId();
        } else if ("6".equals(position)) {
            userid = userView7.getUserId();
        } else if ("7".equals(position)) {
            userid = userView8.getUserId();
        }
        return LOCKED_ID.equals(userid);
    }

    /**
     * Seats only: the host's number and unknown numbers both return false.
     */
    public boolean isSpeakingByNumber(String usernumber) {
        if (usernumber.equals(userView1.getUserNumber())) {
            return userView1.isSpeaking();
        }
        if (usernumber.equals(userView2.getUserNumber())) {
            return userView2.isSpeaking();
        }
        if (usernumber.equals(userView3.getUserNumber())) {
            return userView3.isSpeaking();
        }
        if (usernumber.equals(userView4.getUserNumber())) {
            return userView4.isSpeaking();
        }
        if (usernumber.equals(userView5.getUserNumber())) {
            return userView5.isSpeaking();
        }
        if (usernumber.equals(userView6.getUserNumber())) {
            return userView6.isSpeaking();
        }
        if (usernumber.equals(userView7.getUserNumber())) {
            return userView7.isSpeaking();
        }
        if (usernumber.equals(userView8.getUserNumber())) {
            return userView8.isSpeaking();
        }
        return false;
    }

    /**
     * The host is checked first; sentinel ids match too, so containsUser("-") is true while any
     * placeholder seat exists.
     */
    public boolean containsUser(String userid) {
        if (userid.equals(zhuChiUserId)) {
            return true;
        }
        if (userid.equals(userView1.getUserId())) {
            return true;
        }
        if (userid.equals(userView2.getUserId())) {
            return true;
        }
        if (userid.equals(userView3.getUserId())) {
            return true;
        }
        if (userid.equals(userView4.getUserId())) {
            return true;
        }
        if (userid.equals(userView5.getUserId())) {
            return true;
        }
        if (userid.equals(userView6.getUserId())) {
            return true;
        }
        if (userid.equals(userView7.getUserId())) {
            return true;
        }
        if (userid.equals(userView8.getUserId())) {
            return true;
        }
        return false;
    }

    public boolean isViewVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Seats only; a host id matches nothing here, and only the first matching seat is changed.
     */
    public void showSpeakingByUserId(String userid) {
        if (userid.equals(userView1.getUserId())) {
            userView1.showSpeaking();
            return;
        }
        if (userid.equals(userView2.getUserId())) {
            userView2.showSpeaking();
            return;
        }
        if (userid.equals(userView3.getUserId())) {
            userView3.showSpeaking();
            return;
        }
        if (userid.equals(userView4.getUserId())) {
            userView4.showSpeaking();
            return;
        }
        if (userid.equals(userView5.getUserId())) {
            userView5.showSpeaking();
            return;
        }
        if (userid.equals(userView6.getUserId())) {
            userView6.showSpeaking();
            return;
        }
        if (userid.equals(userView7.getUserId())) {
            userView7.showSpeaking();
            return;
        }
        if (userid.equals(userView8.getUserId())) {
            userView8.showSpeaking();
            return;
        }
    }

    /**
     * The parser is created on first use and reused for later host effects.
     */
    public void playZhuChiSvga(String assetspath) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.parse(assetspath, getParseCompletion());
    }

    /**
     * The host id is checked before the seats; with no match nothing plays.
     */
    public void playSvgaByUserId(String userid, String assetspath) {
        if (userid.equals(zhuChiUserId)) {
            playZhuChiSvga(assetspath);
            return;
        }
        if (userid.equals(userView1.getUserId())) {
            userView1.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView2.getUserId())) {
            userView2.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView3.getUserId())) {
            userView3.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView4.getUserId())) {
            userView4.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView5.getUserId())) {
            userView5.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView6.getUserId())) {
            userView6.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView7.getUserId())) {
            userView7.playSvga(assetspath);
            return;
        }
        if (userid.equals(userView8.getUserId())) {
            userView8.playSvga(assetspath);
            return;
        }
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Positions here match those used by getPositionByNumber and isLockedPosition; a free seat
        // reports null ids, and a padded seat reports its sentinel.
        switch (view.getId()) {
            case R.id.user1:
                listener.onUserClick(userView1.getUserId(), userView1.getUserNumber(), "0");
                break;
            case R.id.user2:
                listener.onUserClick(userView2.getUserId(), userView2.getUserNumber(), "1");
                break;
            case R.id.user3:
                listener.onUserClick(userView3.getUserId(), userView3.getUserNumber(), "2");
                break;
            case R.id.user4:
                listener.onUserClick(userView4.getUserId(), userView4.getUserNumber(), "3");
                break;
            case R.id.user5:
                listener.onUserClick(userView5.getUserId(), userView5.getUserNumber(), "4");
                break;
            case R.id.user6:
                listener.onUserClick(userView6.getUserId(), userView6.getUserNumber(), "5");
                break;
            case R.id.user7:
                listener.onUserClick(userView7.getUserId(), userView7.getUserNumber(), "6");
                break;
            case R.id.user8:
                listener.onUserClick(userView8.getUserId(), userView8.getUserNumber(), "7");
                break;
            case R.id.zhuchiRL:
                listener.onZhuChiClick();
                break;
        }
    }

    /**
     * Frees all eight seats; the host's ids, avatar and name are left as they are.
     */
    public void resetAllUsers() {
        resetUser(userView1);
        resetUser(userView2);
        resetUser(userView3);
        resetUser(userView4);
        resetUser(userView5);
        resetUser(userView6);
        resetUser(userView7);
        resetUser(userView8);
    }

    /**
     * Seats only; a host id matches nothing here.
     */
    public void resetUserByUserId(String userid) {
        if (userid.equals(userView1.getUserId())) {
            resetUser(userView1);
            return;
        }
        if (userid.equals(userView2.getUserId())) {
            resetUser(userView2);
            return;
        }
        if (userid.equals(userView3.getUserId())) {
            resetUser(userView3);
            return;
        }
        if (userid.equals(userView4.getUserId())) {
            resetUser(userView4);
            return;
        }
        if (userid.equals(userView5.getUserId())) {
            resetUser(userView5);
            return;
        }
        if (userid.equals(userView6.getUserId())) {
            resetUser(userView6);
            return;
        }
        if (userid.equals(userView7.getUserId())) {
            resetUser(userView7);
            return;
        }
        if (userid.equals(userView8.getUserId())) {
            resetUser(userView8);
            return;
        }
    }

    /**
     * Sets both host keys; setZhuChi changes only the id and leaves the old number in place, so
     * lookups by number still find it.
     */
    public void setZhuChiIds(String userid, String usernumber) {
        this.zhuChiUserId = userid;
        this.zhuChiNumber = usernumber;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setZhuChi(String userid) {
        this.zhuChiUserId = userid;
    }

    /**
     * A null or empty avatar hides the host image instead of loading one. The nick is set either
     * way, and a null nick shows as empty text.
     */
    public void setZhuChiInfo(String avatar, String nick) {
        if (StringUtil.isEmptyOrNull(avatar)) {
            zhuChiAvatar.setVisibility(INVISIBLE);
        } else {
            zhuChiAvatar.setVisibility(VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), zhuChiAvatar, avatar);
        }
        zhuChiName.setText(nick);
    }

    /**
     * The host's waving flag makes repeat calls do nothing; the wave view's drawable must be an
     * AnimationDrawable, or the cast throws.
     */
    public void startZhuChiWave() {
        if (waving) {
            return;
        }
        waving = true;
        if (zhuChiWaveAnimation == null) {
            zhuChiWaveAnimation = (AnimationDrawable) soundWaveView.getDrawable();
        }
        zhuChiWaveAnimation.start();
        soundWaveView.setVisibility(VISIBLE);
    }

    /**
     * Host first, then seats 1 to 8; the first match starts its wave.
     */
    public void startWaveByUserId(String userid) {
        if (userid.equals(zhuChiUserId)) {
            startZhuChiWave();
            return;
        }
        if (userid.equals(userView1.getUserId())) {
            userView1.startWaveAnimation();
            return;
        }
        if (userid.equals(userView2.getUserId())) {
            userView2.startWaveAnimation();
            return;
        }
        if (userid.equals(userView3.getUserId())) {
            userView3.startWaveAnimation();
            return;
        }
        if (userid.equals(userView4.getUserId())) {
            userView4.startWaveAnimation();
            return;
        }
        if (userid.equals(userView5.getUserId())) {
            userView5.startWaveAnimation();
            return;
        }
        if (userid.equals(userView6.getUserId())) {
            userView6.startWaveAnimation();
            return;
        }
        if (userid.equals(userView7.getUserId())) {
            userView7.startWaveAnimation();
            return;
        }
        if (userid.equals(userView8.getUserId())) {
            userView8.startWaveAnimation();
            return;
        }
    }

    /**
     * Same order as startWaveByUserId, but matched on the user number.
     */
    public void startWaveByNumber(String usernumber) {
        if (usernumber.equals(zhuChiNumber)) {
            startZhuChiWave();
            return;
        }
        if (usernumber.equals(userView1.getUserNumber())) {
            userView1.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView2.getUserNumber())) {
            userView2.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView3.getUserNumber())) {
            userView3.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView4.getUserNumber())) {
            userView4.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView5.getUserNumber())) {
            userView5.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView6.getUserNumber())) {
            userView6.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView7.getUserNumber())) {
            userView7.startWaveAnimation();
            return;
        }
        if (usernumber.equals(userView8.getUserNumber())) {
            userView8.startWaveAnimation();
            return;
        }
    }

    public void stopZhuChiWave() {
        if (!waving) {
            return;
        }
        waving = false;
        if (zhuChiWaveAnimation == null) {
            zhuChiWaveAnimation = (AnimationDrawable) soundWaveView.getDrawable();
        }
        zhuChiWaveAnimation.stop();
        // Rewinds to the first frame before hiding, so the next start plays from the beginning.
        zhuChiWaveAnimation.selectDrawable(0);
        soundWaveView.setVisibility(INVISIBLE);
    }

    /**
     * Host first, then seats 1 to 8; the first match stops its wave.
     */
    public void stopWaveByUserId(String userid) {
        if (userid.equals(zhuChiUserId)) {
            stopZhuChiWave();
            return;
        }
        if (userid.equals(userView1.getUserId())) {
            userView1.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView2.getUserId())) {
            userView2.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView3.getUserId())) {
            userView3.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView4.getUserId())) {
            userView4.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView5.getUserId())) {
            userView5.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView6.getUserId())) {
            userView6.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView7.getUserId())) {
            userView7.stopWaveAnimation();
            return;
        }
        if (userid.equals(userView8.getUserId())) {
            userView8.stopWaveAnimation();
            return;
        }
    }

    /**
     * Same order as stopWaveByUserId, but matched on the user number.
     */
    public void stopWaveByNumber(String usernumber) {
        if (usernumber.equals(zhuChiNumber)) {
            stopZhuChiWave();
            return;
        }
        if (usernumber.equals(userView1.getUserNumber())) {
            userView1.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView2.getUserNumber())) {
            userView2.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView3.getUserNumber())) {
            userView3.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView4.getUserNumber())) {
            userView4.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView5.getUserNumber())) {
            userView5.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView6.getUserNumber())) {
            userView6.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView7.getUserNumber())) {
            userView7.stopWaveAnimation();
            return;
        }
        if (usernumber.equals(userView8.getUserNumber())) {
            userView8.stopWaveAnimation();
            return;
        }
    }

    /**
     * A class with empty method bodies rather than an interface, so a caller overrides only the
     * callbacks it needs.
     */
    public static class ClickListener {
        public void onZhuChiClick() {

        }

        /**
         * position is "0" to "7" for the seats; useraid and usernumber are null for a free seat.
         */
        public void onUserClick(String useraid, String usernumber, String position) {

        }
    }

    /**
     * No attributes are read; every constructor builds the view through initView alone.
     */
    public AudioUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioUserView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioUserView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
