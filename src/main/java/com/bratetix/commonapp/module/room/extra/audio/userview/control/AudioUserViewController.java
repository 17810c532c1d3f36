/*
 * Keeps the seat state of an audio room and forwards it to whichever of five seat views matches
 * the current mode string: "normal", "friend", "FM", "order" or "secretchat". The state covers who
 * sits on each seat, each seat's status string, each seat's role flag, the wait lists and the
 * per-seat values. applyMode activates the view for the new mode and resets, releases or
 * deactivates the others; most other public methods switch on mode and return early unless that
 * mode's view exists and reports itself active, prepared, enabled or initialized. Callers store
 * data through setters such as setSeatRoles, setMicUsers, setPosWaitUsers and setMicValues, then
 * push it with refreshMicUsers, pushMicStatuses, refreshValues or refreshAll. In secretchat mode a
 * single-thread scheduler posts the elapsed time on EventBus every second while seats 0 and 1 are
 * both occupied, and copy and copyTo hand the same data maps to another controller by reference.
 */
package com.bratetix.commonapp.module.room.extra.audio.userview.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.extra.audio.userview.OrderUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.SecretUserView;
import com.bratetix.commonapp.module.room.extra.audio.userview.ShouHuModeView;
import com.bratetix.commonapp.module.room.extra.audio.userview.VoiceMarryView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.live.entity.MarryEndInfo;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.bratetix.live.entity.MarryLoverInfo;
import com.bratetix.live.entity.MarryLoverValueInfo;
import com.bratetix.live.entity.MarryMvpInfo;
import com.bratetix.live.entity.MicStatusInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class AudioUserViewController {

    /**
     * Seat index to seated user, filled by setMicUsers from list positions; a seat that emptied
     * keeps its key with a null value, so a key being present does not mean a user sits there.
     */
    private HashMap<Integer, MicStatusInfo.User> micUsers;//上麦用户
    /**
     * Seat index to status string, read through MicStatusInfo.isLock, isMute and shouldIgnore;
     * isAllSeatsFilled treats a status equal to MIC_FLAG_1 as a seat that needs no user.
     */
    private HashMap<Integer, String> micStatuses;

    /**
     * Keyed 0..n-1 by setSeatRoles; the value MIC_FLAG_16 marks the host seat and MIC_FLAG_512 the
     * boss seat for getHostPosition, getBossPosition and the labels set in setMicUsers.
     */
    private HashMap<Integer, String> seatRoles;//座位->权限

    /**
     * Stored as given without copying; in this class it is read only by updateOrderButtons, to
     * check whether the current user is in it.
     */
    private ArrayList<MicStatusInfo.User> waitUsers;//排麦用户,如果是排麦是这个

    /**
     * Keys are seat positions as strings; setPosWaitUsers picks the entry for the boss seat into
     * posWaitList and derives waitCount from it.
     */
    private HashMap<String, ArrayList<MicStatusInfo.User>> posWaitUsers;//位置排麦,挂老板时,转成posWaitList
    private ArrayList<MicStatusInfo.User> posWaitList;//位置排麦列表，用来判断自己是不是在位置排麦里
    /**
     * Size of posWaitList, or 0 when the map is null or that entry is empty; order mode shows it
     * as the boss wait number and updateOrderButtons uses it to pick the host's buttons.
     */
    public int waitCount = 0;

    /**
     * Starts empty so the first applyMode call always runs, and switchModeDelayed acts only while
     * it is still empty; applyMode never stores an empty or null value, so the switch statements
     * never see null.
     */
    private String mode = "";//模式
    private AudioAUserView audioView;
    private OrderUserView orderView;
    private ShouHuModeView shouHuView;
    private ImageView orderEditView;
    private TextView orderListBtn;

    private VoiceMarryView marryView;//婚恋模式下的数据
    private SecretUserView secretView;
    private View topView;//婚恋模式下增加的topview
    private MarryMvpInfo mvpInfo;
    private MarryLoverInfo loverInfo;//情侣信息
    /**
     * Handed to marryView.setChooserStatus by pushBoolStatuses; stored as given.
     */
    private ArrayList<Boolean> boolStatuses;//位置选中状态
    private MarryLoverValueInfo loverValueInfo;
    private MarryLoveResultInfo loveResultInfo;//告白结果
    private MarryEndInfo marryEndInfo;//结束信息
    /**
     * Seat index to value string, filled by setMicValues and pushed to the active view by
     * refreshValues; secretchat mode has no branch for it.
     */
    private HashMap<Integer, String> micValues;//麦值信息

    /**
     * Millisecond timestamp that the secretchat timer counts from; 0 means not started, and a
     * non-zero value survives startTimer so a copied controller keeps counting from the same
     * moment.
     */
    private long startTime;
    private TextView titleView;
    private View pointView;

    /**
     * Values matched against seatRoles and micStatuses entries; in this class "16" selects the
     * host seat, "512" the boss seat, and "1" marks a status seat that isAllSeatsFilled does not
     * require to be occupied.
     */
    public static final String MIC_FLAG_0 = "0";
    public static final String MIC_FLAG_1 = "1";
    public static final String MIC_FLAG_2 = "2";
    public static final String MIC_FLAG_4 = "4";
    public static final String MIC_FLAG_8 = "8";
    public static final String MIC_FLAG_16 = "16";
    public static final String MIC_FLAG_32 = "32";
    public static final String MIC_FLAG_64 = "64";
    public static final String MIC_FLAG_128 = "128";
    public static final String MIC_FLAG_256 = "256";
    public static final String MIC_FLAG_512 = "512";//boss位

    /**
     * Replaces all roles: the old map is cleared first, so a null or empty list leaves no roles
     * and both position getters fall back to their defaults. Each list index becomes the seat
     * number, e.g. ["0","16","512"] maps seat 1 to host and seat 2 to boss.
     */
    public void setSeatRoles(ArrayList<String> seatRoles) {
        if (this.seatRoles != null) {
            this.seatRoles.clear();
        }

        if (ListUtil.isEmptyOrNull(seatRoles)) {
            return;
        }

        if (this.seatRoles == null) {
            this.seatRoles = new HashMap<>();
        }

        int size = seatRoles.size();
        for (int i = 0; i < size; i++) {
            this.seatRoles.put(i, seatRoles.get(i));
        }

    }

    /**
     * Scans the role map for the first seat whose flag is MIC_FLAG_16 and returns 8 when roles are
     * null or none match. If several seats carry that flag, which one wins depends on HashMap
     * iteration order.
     */
    public int getHostPosition() {
        if (seatRoles != null) {
            Iterator<Integer> iterator = seatRoles.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                String value = seatRoles.get(key);
                if (MIC_FLAG_16.equals(value)) {
                    return key;
                }
            }
        }
        return 8;
    }

    /**
     * Walks indices 0..size-1, which covers every key because setSeatRoles fills them
     * contiguously, and returns the first MIC_FLAG_512 seat, else 9. Example: ["16","0","512"]
     * gives 2; ["16","0"] gives 9.
     */
    public int getBossPosition() {
        if (seatRoles != null) {
            int size = seatRoles.size();
            for (int i = 0; i < size; i++) {
                String value = seatRoles.get(i);
                if (MIC_FLAG_512.equals(value)) {
                    return i;
                }
            }
        }
        return 9;
    }

    /**
     * The string form is what isHostSelf parses back and what setPosWaitUsers (for the boss) uses
     * as the key.
     */
    public String getHostPositionString() {
        return String.valueOf(getHostPosition());
    }

    public String getBossPositionString() {
        return String.valueOf(getBossPosition());
    }

    /**
     * Null when no seats are stored or the host seat is empty; the same holds for getBossUser.
     */
    public MicStatusInfo.User getHostUser() {
        return micUsers != null ? micUsers.get(getHostPosition()) : null;
    }

    public MicStatusInfo.User getBossUser() {
        return micUsers != null ? micUsers.get(getBossPosition()) : null;
    }


    public ArrayList<MicStatusInfo.User> getWaitUsers() {
        return waitUsers;
    }

    public void setWaitUsers(ArrayList<MicStatusInfo.User> waitUsers) {
        this.waitUsers = waitUsers;
    }

    public void setBoolStatuses(ArrayList<Boolean> boolStatuses) {
        this.boolStatuses = boolStatuses;
    }

    public void setLoverValueInfo(MarryLoverValueInfo loverValueInfo) {
        this.loverValueInfo = loverValueInfo;
    }

    public void setMvpInfo(MarryMvpInfo info) {
        this.mvpInfo = info;
    }

    public void setLoverInfo(MarryLoverInfo loverInfo) {
        this.loverInfo = loverInfo;
    }

    /**
     * Empty or null input becomes "normal", and an unchanged mode is skipped unless forceRefresh
     * is set. mode is assigned before the switch so every call below already sees the new value.
     * Each branch fills the target view with the current micUsers and micStatuses, passes
     * forceRefresh to the others' reset calls and sets the title. Unknown names fall to default,
     * which calls switchMode("normal"); because mode already holds the unknown name, that call is
     * not skipped. Example: "xyz" stores "xyz", then applies and stores "normal".
     */
    public void applyMode(String newMode, boolean forceRefresh) {
        if (StringUtil.isEmptyOrNull(newMode)) {
            newMode = "normal";
        }
        if (!forceRefresh) {
            if (newMode.equals(mode)) {
                return;
            }
        }
        mode = newMode;
        switch (newMode) {
            // The friend view receives topView before refreshVoiceMarry pushes the host flag, the
            // stored love result and end info, and the seats.
            case "friend": {
                if (audioView != null) {
                    audioView.deactivate(forceRefresh);
                }
                if (orderView != null) {
                    orderView.resetState(forceRefresh);
                }
                if (shouHuView != null) {
                    shouHuView.leaveRoom(forceRefresh);
                }
                if (marryView != null) {
                    // The top view exists only here, and it is null on controllers built by copy,
                    // which pass null to setMarryView.
                    marryView.setTopView(topView);
                    refreshVoiceMarry();
                }
                if (secretView != null) {
                    secretView.release(forceRefresh);
                }
                if (titleView != null) {
                    titleView.setText(titleView.getContext().getResources().getString(R.string.roomtype_txt_jiaoyou));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
                break;
            }
            // FM mode shows empty seats first, then the current users, on the guard view.
            case "FM": {
                if (audioView != null) {
                    audioView.deactivate(forceRefresh);
                }
                if (orderView != null) {
                    orderView.resetState(forceRefresh);
                }
                if (shouHuView != null) {
                    shouHuView.showEmptySeats();
                    shouHuView.updateUsers(micUsers, micStatuses);
                }
                if (marryView != null) {
                    marryView.reset(forceRefresh);
                }
                if (secretView != null) {
                    secretView.release(forceRefresh);
                }
                if (titleView != null) {
                    titleView.setText(titleView.getContext().getResources().getString(R.string.roomtype_txt_diantai));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
                break;
            }
            // Order mode leaves orderEditView, orderListBtn and pointView translation untouched,
            // unlike every other branch, and hands pointView to the order view, which manages them
            // itself.
            case "order": {
                if (audioView != null) {
                    audioView.deactivate(forceRefresh);
                }
                if (orderView != null) {
                    orderView.setPointView(pointView);
                    // Empty seats are drawn before the users so seats without a user still show
                    // their empty state.
                    orderView.fillEmptyState();
                    orderView.updateMicUsers(micUsers, micStatuses);
                }
                if (shouHuView != null) {
                    shouHuView.leaveRoom(forceRefresh);
                }
                if (marryView != null) {
                    marryView.reset(forceRefresh);
                }
                if (secretView != null) {
                    secretView.release(forceRefresh);
                }
                if (titleView != null) {
                    titleView.setText(titleView.getContext().getResources().getString(R.string.roomtype_txt_paidan));
                }
                break;
            }
            // Secret chat activates its view and fills the seats; the timer starts only later,
            // through refreshMicUsers and syncTimer.
            case "secretchat": {
                if (audioView != null) {
                    audioView.deactivate(forceRefresh);
                }
                if (orderView != null) {
                    orderView.resetState(forceRefresh);
                }
                if (shouHuView != null) {
                    shouHuView.leaveRoom(forceRefresh);
                }
                if (marryView != null) {
                    marryView.reset(forceRefresh);
                }
                if (secretView != null) {
                    secretView.activate();
                    secretView.updateSeats(micUsers, micStatuses);
                }
                if (titleView != null) {
                    titleView.setText(titleView.getContext().getResources().getString(R.string.roomtype_txt_peiliao));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
                break;
            }
            // Normal mode activates the default view and fills it directly with seats and
            // statuses.
            case "normal": {
                if (audioView != null) {
                    audioView.activate();
                    audioView.setMicUsers(micUsers, micStatuses);
                }
                if (orderView != null) {
                    orderView.resetState(forceRefresh);
                }
                if (shouHuView != null) {
                    shouHuView.leaveRoom(forceRefresh);
                }
                if (marryView != null) {
                    marryView.reset(forceRefresh);
                }
                if (secretView != null) {
                    secretView.release(forceRefresh);
                }
                if (titleView != null) {
                    titleView.setText(titleView.getContext().getResources().getString(R.string.roomtype_txt_normal));
                }
                if (orderEditView != null) {
                    orderEditView.setVisibility(View.GONE);
                }
                if (orderListBtn != null) {
                    orderListBtn.setVisibility(View.GONE);
                }
                if (pointView != null) {
                    pointView.setTranslationY(0);
                }
                break;
            }
            // Recursion ends after one step, since "normal" is handled by its own case.
            default: {
                switchMode("normal");
            }
        }
    }

    /**
     * Forwards to the order view only if one is already set; setOrderView does not forward the
     * stored button later, so the order view should be set before this call.
     */
    public void setOrderEditView(ImageView orderEditView) {
        this.orderEditView = orderEditView;
        if (orderView != null) {
            orderView.setOrderEditView(orderEditView);
        }
    }

    /**
     * Same ordering rule as setOrderEditView: forwarding happens only when an order view is
     * already present.
     */
    public void setOrderListBtn(TextView orderListBtn) {
        this.orderListBtn = orderListBtn;
        if (orderView != null) {
            orderView.setOrderListBtn(orderListBtn);
        }
    }

    /**
     * Does not pass along the stored edit view, list button or point view; only their own setters
     * and the order branch of applyMode hand those over.
     */
    public void setOrderView(OrderUserView orderView) {
        this.orderView = orderView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Runs only when audioView is set, because its postDelayed carries the 250 ms delay. When it
     * fires it does nothing if any mode was applied in the meantime, so an earlier explicit switch
     * wins over this delayed one.
     */
    public void switchModeDelayed(final String newMode) {
        if (audioView != null) {
            audioView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mode.equals("")) {
                        applyMode(newMode, false);
                        // applyMode already filled the new view with users, so only statuses and
                        // values are pushed here.
                        pushMicStatuses();
                        refreshValues();
                    }
                }
            }, 250);
        }
    }

    /**
     * Not forced, so asking for the current mode is a no-op.
     */
    public void switchMode(String newMode) {
        applyMode(newMode, false);
    }

    /**
     * Clears the host display of the active view; secretchat and unknown modes do nothing.
     */
    public void refreshMicState() {
        switch (mode) {
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.clearZhuChi();
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.resetZhuChiAvatar();
                break;
            }
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.clearZhuChi();
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.clearZhuChi();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Pushes the seats into the active view only if it is ready. Secretchat also re-checks whether
     * the timer should run, friend refreshes whether the current user is host, and order updates
     * the boss wait number and the bottom buttons.
     */
    public void refreshMicUsers() {
        switch (mode) {
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return;
                }
                secretView.updateSeats(micUsers, micStatuses);
                // Called after every secretchat seat refresh, so the timer starts or stops as
                // seats 0 and 1 fill or empty.
                syncTimer();
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.setIsZhuChi(isHostSelf());
                marryView.updatePrepareMicUsers(micUsers, micStatuses);
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.setMicUsers(micUsers, micStatuses);
                break;
            }
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.updateUsers(micUsers, micStatuses);
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.updateMicUsers(micUsers, micStatuses);
                orderView.setBossWaitNumber(String.valueOf(waitCount));
                updateOrderButtons();
                break;
            }
        }
    }

    // order mode: picks the bottom buttons from the host seat, the boss seat and where the current user is
    private void updateOrderButtons() {
        // No stored seats at all means no host can be on a seat, which gives the same list-only
        // result as the host check below.
        if (micUsers == null) {
            orderView.showListOnly();
            return;
        }
        if (micUsers.size() == 0) {
            orderView.showListOnly();
            return;
        }
        // Both positions come from the current roles, so roles must be set before this decides
        // anything.
        int hostPos = getHostPosition();
        int bossPos = getBossPosition();
        boolean inWaitList = false;
        // Membership in the general wait list and in the boss-seat wait list is checked by
        // comparing user ids with the cached current user.
        if (!ListUtil.isEmptyOrNull(waitUsers)) {
            for (MicStatusInfo.User u : waitUsers) {
                if (u != null && u.userid.equals(UserCache.getInstance().getCache().userid)) {
                    inWaitList = true;
                    break;
                }
            }
        }
        boolean inPosWait = false;
        if (!ListUtil.isEmptyOrNull(posWaitList)) {
            for (MicStatusInfo.User u : posWaitList) {
                if (u != null && u.userid.equals(UserCache.getInstance().getCache().userid)) {
                    inPosWait = true;
                    break;
                }
            }
        }
        // One pass over all seats records whether host and boss seats are taken, whether the
        // current user holds either, and whether the current user sits anywhere.
        boolean anyHasHost = false;
        boolean anyHasBoss = false;
        boolean hostIsSelf = false;
        boolean bossIsSelf = false;
        boolean selfOnAnySeat = false;
        Iterator<Integer> it = micUsers.keySet().iterator();
        while (it.hasNext()) {
            int pos = it.next();
            MicStatusInfo.User u = micUsers.get(pos);
            if (u != null) {
                if (u.userid.equals(UserCache.getInstance().getCache().userid)) {
                    selfOnAnySeat = true;
                }
                if (pos == hostPos) {
                    anyHasHost = true;
                    if (u.userid.equals(UserCache.getInstance().getCache().userid)) {
                        hostIsSelf = true;
                    }
                }
                if (pos == bossPos) {
                    anyHasBoss = true;
                    if (u.userid.equals(UserCache.getInstance().getCache().userid)) {
                        bossIsSelf = true;
                    }
                }
            }
        }
        // With nobody on the host seat the result is list-only whatever else is true.
        if (!anyHasHost) {
            orderView.showListOnly();
            return;
        }
        // The host sees one of three states: boss seat taken gives showPaiState, boss empty with
        // waitCount 0 gives showPaiStateOnly, otherwise showBossWaitState. Example: boss seat
        // empty and three users in the boss wait list gives waitCount 3, so showBossWaitState.
        if (hostIsSelf) {
            if (anyHasBoss) {
                orderView.showPaiState();
            } else {
                if (waitCount == 0) {
                    orderView.showPaiStateOnly();
                } else {
                    orderView.showBossWaitState();
                }
            }
        } else if (anyHasBoss) {
            if (bossIsSelf) {
                orderView.showBossXiaState();
            } else if (inPosWait) {
                orderView.showBossWaitListState();
            } else if (inWaitList) {
                orderView.showListOnlyAlt();
            } else if (selfOnAnySeat) {
                orderView.showListOnlyAlt();
            } else {
                orderView.showDianState();
            }
        } else {
            if (inPosWait) {
                orderView.showBossWaitListState();
            } else if (inWaitList) {
                orderView.showListOnlyAlt();
            } else if (selfOnAnySeat) {
                orderView.showListOnlyAlt();
            } else {
                orderView.showDianState();
            }
        }
    }

    /**
     * Not guarded by mode or by marryView.isPrepared, so it pushes state to the friend view even
     * when another mode is active.
     */
    public void refreshVoiceMarry() {
        if (marryView != null) {
            marryView.applyState(isHostSelf(), loveResultInfo, marryEndInfo);
            marryView.setMicUsers(micUsers, micStatuses);
        }
    }

    /**
     * Sends the effect file to the active view for the given user; unknown modes and views that
     * are not ready ignore it.
     */
    public void playGiftSvga(String userid, String absolutePath) {
        switch (mode) {
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return;
                }
                secretView.playSvgaForUser(userid, absolutePath);
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.playUserEmoji(userid, absolutePath);
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.playSvgaForUser(userid, absolutePath);
                break;
            }
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.playEffectForUser(userid, absolutePath);
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.playUserSvga(userid, absolutePath);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Links the view back to this controller; the argument is dereferenced, so it must not be
     * null.
     */
    public void setAudioView(AudioAUserView audioView) {
        this.audioView = audioView;
        audioView.setControlView(this);
    }

    /**
     * Pushes micValues to the active view; secretchat and unknown modes ignore it.
     */
    public void refreshValues() {
        switch (mode) {
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.setValues(micValues);
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.setValues(micValues);
                break;
            }
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.setValues(micValues);
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.setValues(micValues);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Pushes micStatuses to the active view when it is ready.
     */
    public void pushMicStatuses() {
        switch (mode) {
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return;
                }
                secretView.setMicStatuses(micStatuses);
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.setMicStatuses(micStatuses);
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.setMicStatuses(micStatuses);
                break;
            }
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.setMicStatuses(micStatuses);
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.setMicStatuses(micStatuses);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Asks the current mode's view how many seats to check, without null checks, so that view must
     * be set. It returns true when either map is null. A seat counts as filled when its status is
     * "1" or a user sits there. Example: 3 seats, statuses {0:"0",1:"1",2:"0"}, users
     * {0:A,2:null}: seat 1 is skipped, seat 2 is empty, so the result is false.
     */
    public boolean isAllSeatsFilled() {
        int maxIndex = 8;
        switch (mode) {
            case "secretchat": {
                maxIndex = secretView.getMaxIndex();
                break;
            }
            case "friend": {
                maxIndex = marryView.getMaxIndex();
                break;
            }
            case "normal": {
                maxIndex = audioView.getMaxIndexCheckOffRoomer();
                break;
            }
            case "FM": {
                maxIndex = shouHuView.getMaxIndex();
                break;
            }
            case "order": {
                maxIndex = orderView.getMaxIndex();
                break;
            }
            default: {
                maxIndex = 8;
                break;
            }
        }

        if (micStatuses == null || micUsers == null) {
            return true;
        }
        for (int i = 0; i < maxIndex; i++) {
            String status = micStatuses.get(i);
            if (!MIC_FLAG_1.equals(status)) {
                MicStatusInfo.User user = micUsers.get(i);
                if (user == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取用户的usernumber
     */
    public String getUserNumber(String userid) {
        MicStatusInfo.User tmp = findUserById(userid);
        if (tmp != null) {
            return tmp.usernumber;
        }
        return null;
    }

    /**
     * An empty position gives false; a non-numeric one throws NumberFormatException, because
     * nothing here catches it, unlike setMicStatus.
     */
    public boolean isPosLocked(String position) {//锁位
        if (StringUtil.isEmptyOrNull(position)) {
            return false;
        }
        if (micStatuses != null) {
            int pos = Integer.valueOf(position);
            String status = micStatuses.get(pos);
            return MicStatusInfo.isLock(status);
        } else {
            return false;
        }
    }

    /**
     * Same parsing rules as isPosLocked, with the decision left to MicStatusInfo.isMute.
     */
    public boolean isPosMuted(String position) {//禁麦
        if (StringUtil.isEmptyOrNull(position)) {
            return false;
        }
        if (micStatuses != null) {
            int pos = Integer.valueOf(position);
            String status = micStatuses.get(pos);
            return MicStatusInfo.isMute(status);
        } else {
            return false;
        }
    }

    /**
     * True only when some seat holds a user with exactly this id.
     */
    public boolean hasUser(String userid) {
        MicStatusInfo.User user = findUserById(userid);
        if (user != null) {
            return true;
        }
        return false;
    }

    /**
     * Only stops the secretchat timer; the views are not released here.
     */
    public void release() {
        stopTimer();
    }

    /**
     * Returns the active view's isVoicing, or false when no view for the mode is ready.
     */
    public boolean isVoicing() {
        boolean isVoicing = false;
        switch (mode) {
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return false;
                }
                isVoicing = shouHuView.isVoicing();
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return false;
                }
                isVoicing = audioView.isVoicing();
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return false;
                }
                isVoicing = marryView.isVoicing();
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return false;
                }
                isVoicing = orderView.isVoicing();
                break;
            }
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return false;
                }
                isVoicing = secretView.isVoicing();
                break;
            }
            default: {
                break;
            }
        }
        return isVoicing;
    }

    /**
     * Forwarded only to the active view; other views keep their previous voicing state.
     */
    public void setVoicing(boolean voicing) {
        switch (mode) {
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return;
                }
                secretView.setVoicing(voicing);
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.setVoicing(voicing);
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.setVoicing(voicing);
                break;
            }
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.setVoicing(voicing);
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.setVoicing(voicing);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns the active view's isOnMic result (isSelfOnMic in secretchat), or false when no view
     * is ready.
     */
    public boolean isMuted() {
        boolean isMuted = false;
        switch (mode) {
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return false;
                }
                isMuted = shouHuView.isOnMic();
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return false;
                }
                isMuted = audioView.isOnMic();
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return false;
                }
                isMuted = marryView.isOnMic();
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return false;
                }
                isMuted = orderView.isOnMic();
                break;
            }
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return false;
                }
                isMuted = secretView.isSelfOnMic();
                break;
            }
            default: {
                isMuted = false;
                break;
            }
        }
        return isMuted;
    }

    /**
     * Returns the active view's isCanMic result, or false when no view for the mode is ready.
     */
    public boolean isMicOn() {
        boolean isMicOn = false;
        switch (mode) {
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return false;
                }
                isMicOn = shouHuView.isCanMic();
                break;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return false;
                }
                isMicOn = audioView.isCanMic();
                break;
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return false;
                }
                isMicOn = marryView.isCanMic();
                break;
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return false;
                }
                isMicOn = orderView.isCanMic();
                break;
            }
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return false;
                }
                isMicOn = secretView.isCanMic();
                break;
            }
            default: {
                isMicOn = false;
                break;
            }
        }
        return isMicOn;
    }

    /**
     * Only friend mode with a friend view consults canShowWaiting; every other case returns true.
     */
    public boolean isNotBusy() {
        if ("friend".equals(mode)) {
            if (marryView != null) {
                return marryView.canShowWaiting();
            }
        }
        return true;
    }

    /**
     * Compares the host seat's user id with the cached current user's id; false when no seats are
     * stored or the host seat is empty.
     */
    public boolean isHostSelf() {
        if (micUsers == null) {
            return false;
        }
        String position = getHostPositionString();

        MicStatusInfo.User tmp = micUsers.get(Integer.valueOf(position));
        if (tmp == null) {
            return false;
        }

        if (tmp.userid.equals(UserCache.getInstance().getCache().userid)) {
            return true;
        }
        return false;
    }

    /**
     * A null mvpInfo passes null on, letting the view clear its list.
     */
    public void refreshMvps() {
        if (marryView != null) {
            if (mvpInfo == null) {
                marryView.setMvps(null);
            } else {
                marryView.setMvps(mvpInfo.mvps);
            }
        }
    }

    /**
     * loverInfo is dereferenced without a check, so setLoverInfo must have stored a value first;
     * refreshAll calls this only in the friend select state.
     */
    public void refreshMicNo() {
        if (marryView != null) {
            marryView.showSelfLove(loverInfo.mic_no);
        }
    }

    /**
     * Passes the stored value, which may be null if setLoverValueInfo was never called.
     */
    public void refreshTeamValue() {
        if (marryView != null) {
            marryView.setTeamValue(loverValueInfo);
        }
    }

    /**
     * Builds a new list of the non-null seated users in HashMap iteration order; null when no
     * seats were ever stored.
     */
    public ArrayList<MicStatusInfo.User> getMicUserList() {
        if (micUsers != null) {
            ArrayList<MicStatusInfo.User> user = new ArrayList<>();
            Collection<MicStatusInfo.User> values = micUsers.values();
            Iterator<MicStatusInfo.User> iterator = values.iterator();
            while (iterator.hasNext()) {
                MicStatusInfo.User tmp = iterator.next();
                if (tmp != null) {
                    user.add(tmp);
                }
            }
            return user;
        }
        return null;
    }

    /**
     * Passes the stored selection flags, possibly null, to the friend view.
     */
    public void pushBoolStatuses() {
        if (marryView != null) {
            marryView.setChooserStatus(boolStatuses);
        }
    }

    /**
     * 根据用户usernumber找到对应的麦序位置
     */
    public String findPosByNumber(String usernumber) {
        if (micUsers == null) {
            return "";
        }
        if (StringUtil.isEmptyOrNull(usernumber)) {
            return "";
        }
        Iterator<Integer> iterator = micUsers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            MicStatusInfo.User user = micUsers.get(key);
            if (user != null) {
                if (usernumber.equals(user.usernumber)) {
                    return String.valueOf(key);
                }
            }
        }
        return "";
    }

    /**
     * Same search as findPosByNumber, matching on user id instead.
     */
    public String findPosByUserId(String userid) {
        if (micUsers == null) {
            return "";
        }
        if (StringUtil.isEmptyOrNull(userid)) {
            return "";
        }
        Iterator<Integer> iterator = micUsers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            MicStatusInfo.User user = micUsers.get(key);
            if (user != null) {
                if (userid.equals(user.userid)) {
                    return String.valueOf(key);
                }
            }
        }
        return "";
    }

    /**
     * Shared lookup for getUserNumber and hasUser: first seated user with an equal id, else null.
     */
    private MicStatusInfo.User findUserById(String userid) {
        if (micUsers == null) {
            return null;
        }
        if (StringUtil.isEmptyOrNull(userid)) {
            return null;
        }
        Iterator<Integer> iterator = micUsers.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            MicStatusInfo.User user = micUsers.get(key);
            if (user != null) {
                if (userid.equals(user.userid)) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * The position is parsed without an empty check, so empty or non-numeric input throws.
     */
    public MicStatusInfo.User getUserAtPos(String position) {
        int pos = Integer.valueOf(position);

        return getUserAt(pos);
    }

    public MicStatusInfo.User getUserAt(int pos) {
        if (micUsers == null) {
            return null;
        }
        MicStatusInfo.User user = micUsers.get(Integer.valueOf(pos));

        return user;
    }

    /**
     * Creates the map on first use and lets MicStatusInfo.shouldIgnore veto replacing the old
     * status. Any exception, a non-numeric position included, is swallowed and leaves the map
     * unchanged.
     */
    public void setMicStatus(String position, String status) {
        try {
            if (micStatuses == null) {
                micStatuses = new HashMap<>();
            }
            int pos = Integer.valueOf(position);
            String oldStatus = micStatuses.get(pos);
            if (MicStatusInfo.shouldIgnore(oldStatus, status)) {
                return;
            }
            micStatuses.put(pos, status);
        } catch (Exception e) {
        }
    }

    public void setSecretView(SecretUserView secretView) {
        this.secretView = secretView;
    }

    /**
     * Moves the friend view to its end state; the stored end info is not touched.
     */
    public void resetVoiceMarry() {
        if (marryView != null) {
            marryView.setEndState();
        }
    }

    /**
     * The info is stored before the view changes state so a later refreshVoiceMarry can hand it to
     * applyState.
     */
    public void setMarryEndInfo(MarryEndInfo marryEndInfo) {
        this.marryEndInfo = marryEndInfo;
        if (marryView != null) {
            marryView.setWeddingState();
        }
    }

    /**
     * Stored for refreshVoiceMarry; copyTo later flags this same object with isRestore.
     */
    public void setLoveResult(MarryLoveResultInfo loveResultInfo) {
        this.loveResultInfo = loveResultInfo;
        if (marryView != null) {
            marryView.setPublicState();
        }
    }

    /**
     * Returns the friend view to its prepare state; the stored love result stays.
     */
    public void dismissLoveResult() {
        if (marryView != null) {
            marryView.setPrepareState();
        }
    }

    /**
     * Overwrites whoever holds the host seat, but only when seats were stored before; unlike
     * setMicUsers it sets no microle or giftweight.
     */
    public void putHostUser(MicStatusInfo.User user) {
        if (micUsers != null) {
            micUsers.put(getHostPosition(), user);
        }
    }

    /**
     * An empty or null list keeps the previous values. Otherwise entries are overwritten by index
     * and trailing old ones are set to null rather than removed, so the map never shrinks.
     * Example: 4 old values and 2 new give keys 0 and 1 set and keys 2 and 3 null.
     */
    public void setMicValues(ArrayList<String> values) {
        if (micValues == null) {
            micValues = new HashMap<>();
        }
        if (ListUtil.isEmptyOrNull(values)) {
            return;
        }
        int oldSize = micValues.size();
        int size = values.size();
        for (int i = 0; i < size || i < oldSize; i++) {
            if (i >= size) {
                micValues.put(i, null);
                continue;
            }

            micValues.put(i, values.get(i));
        }
    }

    /**
     * Keeps only the boss seat's wait list, so a roles change after this call leaves posWaitList
     * pointing at the old boss seat until it is called again.
     */
    public void setPosWaitUsers(HashMap<String, ArrayList<MicStatusInfo.User>> posWaitUsers) {
        this.posWaitUsers = posWaitUsers;
        if (posWaitUsers == null) {
            posWaitList = null;
            waitCount = 0;
        } else {
            String key = getBossPositionString();
            posWaitList = posWaitUsers.get(key);
            if (ListUtil.isEmptyOrNull(posWaitList)) {
                waitCount = 0;
            } else {
                waitCount = posWaitList.size();
            }
        }
    }

    /**
     * An empty user list keeps the old seats; otherwise users go in by index and trailing old
     * seats become null. Each user object passed in is changed: microle is its 1-based seat
     * number, or the host or boss label with giftweight 9 or 8, else 0. Example: seat index 3 with
     * role "0" gets microle "4"; with role "512" it gets the boss label and weight 8. Roles must
     * be set first for these labels to apply.
     */
    public void setMicUsers(ArrayList<MicStatusInfo.User> users, ArrayList<String> status) {
        if (micUsers == null) {
            micUsers = new HashMap<>();
        }
        if (!ListUtil.isEmptyOrNull(users)) {
            int oldSize = micUsers.size();
            int size = users.size();
            for (int i = 0; i < size || i < oldSize; i++) {
                if (i >= size) {
                    micUsers.put(i, null);
                    continue;
                }
                MicStatusInfo.User temp = users.get(i);
                if (temp != null) {
                    int giftweight = 0;
                    String microle = String.valueOf(i + 1);
                    if (seatRoles != null) {
                        String auth = seatRoles.get(i);
                        if (MIC_FLAG_16.equals(auth)) {
                            microle = App.getApp().getResources().getString(R.string.Gift_txt_zhuchi);
                            giftweight = 9;
                        } else if (MIC_FLAG_512.equals(auth)) {
                            microle = App.getApp().getResources().getString(R.string.Gift_txt_laoban);
                            giftweight = 8;
                        }
                    }
                    temp.microle = microle;
                    temp.giftweight = giftweight;
                }
                micUsers.put(i, temp);
            }
        }
        if (micStatuses == null) {
            micStatuses = new HashMap<>();
        }
        // Statuses are overwritten by index but, unlike users, trailing old entries are kept.
        if (!ListUtil.isEmptyOrNull(status)) {
            int size = status.size();
            for (int i = 0; i < size; i++) {
                micStatuses.put(i, status.get(i));
            }
        }
    }

    public void setShouHuView(ShouHuModeView shouHuView) {
        this.shouHuView = shouHuView;
    }

    /**
     * Forces applyMode to rebuild the current mode's view, then pushes users, statuses and values.
     * Friend mode also adds the marry state, MVPs, and data that only apply in its select or
     * public state.
     */
    public void refreshAll() {
        applyMode(mode, true);
        refreshMicUsers();
        pushMicStatuses();
        refreshValues();
        if ("friend".equals(mode)) {
            refreshVoiceMarry();
            if (marryView != null) {//仅婚恋有
                refreshMvps();
                if (marryView.isSelectState()) {
                    pushBoolStatuses();
                    refreshMicNo();
                }
                if (marryView.isPublicState()) {
                    refreshTeamValue();
                }
            }
        }
    }

    /**
     * Secretchat timer state: one reusable task and a scheduler that exists only while the timer
     * runs.
     */
    private SecretTimeTask timeTask;
    private ScheduledExecutorService scheduler;

    /**
     * The running flag makes repeated calls harmless. startTime is kept when already set, for
     * example by copy. The task runs first at once, then every second.
     */
    private void startTimer() {
        if (running) {
            return;
        }
        running = true;

        if (startTime == 0) {
            startTime = DateUtil.getCurrentMS();
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        scheduler.scheduleAtFixedRate(getTimeTask(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Reuses one task instance across restarts.
     */
    private SecretTimeTask getTimeTask() {
        if (timeTask == null) {
            timeTask = new SecretTimeTask();
        }
        return timeTask;
    }

    /**
     * One reused event object, rewritten and posted on every tick; running guards startTimer and
     * stopTimer.
     */
    private SecretTimeData secretTime;
    private boolean running = false;

    /**
     * Runs the timer only when seats 0 and 1 both hold users; if either is null or no seats exist,
     * it stops.
     */
    private void syncTimer() {
        if (micUsers == null) {
            stopTimer();
            return;
        }
        for (int i = 0; i < 2; i++) {
            MicStatusInfo.User user = micUsers.get(i);
            if (user == null) {
                stopTimer();
                return;
            }
        }
        startTimer();
    }

    /**
     * Resets startTime so the next start counts from zero, and drops the scheduler because a
     * shut-down executor accepts no new tasks; startTimer creates a new one.
     */
    private void stopTimer() {
        if (!running) {
            return;
        }
        running = false;
        startTime = 0;
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Runs on the scheduler's thread, not the UI thread, and reports through EventBus so
     * subscribers receive the formatted time.
     */
    private class SecretTimeTask implements Runnable {
        @Override
        public void run() {
            if (secretTime == null) {
                secretTime = new SecretTimeData();
            }
            // A fixed 16-hour offset in milliseconds is added to the elapsed time before
            // formatting as HH:mm:ss, so the text shown depends on how DateUtil.formatDate applies
            // time zones.
            String time = DateUtil.formatDate(DateUtil.getCurrentMS() - startTime + 16 * 3600 * 1000, "HH:mm:ss");
            secretTime.time = time;
            EventBus.getDefault().post(secretTime);
        }
    }

    /**
     * FM and secretchat return their view itself, other modes ask their view for its bottom view,
     * and null means no view for the mode is ready.
     */
    public View getBottomView() {
        switch (mode) {
            case "FM": {
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return null;
                }
                return shouHuView;
            }
            case "normal": {
                if (audioView == null || !audioView.isActive()) {
                    return null;
                }
                return audioView.getBottomView();
            }
            case "friend": {
                if (marryView == null || !marryView.isPrepared()) {
                    return null;
                }
                return marryView.getBottomView();
            }
            case "order": {
                if (orderView == null || !orderView.isInitialized()) {
                    return null;
                }
                return orderView.getBottomView();
            }
            case "secretchat": {
                if (secretView == null || !secretView.isActive()) {
                    return null;
                }
                return secretView;
            }
            default: {
                break;
            }
        }
        return null;
    }

    /**
     * Forwards the host's user id and number to the active view; secretchat has no branch.
     */
    public void updateUserNumber(String userid, String number) {
        switch (mode) {
            case "friend":
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.setZhuChi(userid, number);
                break;
            case "normal":
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.setZhuChi(userid, number);
                break;
            case "FM":
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.setZhuChiUser(userid, number);
                break;
            case "order":
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.setZhuChiInfo(userid, number);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the host's avatar and name to the active view; secretchat has no branch.
     */
    public void updateUserInfo(String avatar, String name) {
        switch (mode) {
            case "friend":
                if (marryView == null || !marryView.isPrepared()) {
                    return;
                }
                marryView.showZhuChi(avatar, name);
                break;
            case "normal":
                if (audioView == null || !audioView.isActive()) {
                    return;
                }
                audioView.setZhuChiAvatar(avatar, name);
                break;
            case "FM":
                if (shouHuView == null || !shouHuView.isSeatsEnabled()) {
                    return;
                }
                shouHuView.showZhuChiUser(avatar, name);
                break;
            case "order":
                if (orderView == null || !orderView.isInitialized()) {
                    return;
                }
                orderView.setZhuChiUser(avatar, name);
                break;
            default:
                break;
        }
    }

    /**
     * The boss seat's wait list chosen by setPosWaitUsers, possibly null.
     */
    public ArrayList<MicStatusInfo.User> getPosWaitList() {
        return posWaitList;
    }

    /**
     * Acts only on the friend view, moving it to its select state.
     */
    public void resetOrderView() {
        if (marryView != null) {
            marryView.setSelectState();
        }
    }

    /**
     * topView is kept for the friend branch of applyMode, which attaches it to the marry view.
     */
    public void setMarryView(VoiceMarryView marryView, View topView) {
        this.topView = topView;
        this.marryView = marryView;
    }

    /**
     * Forwarded at once if an order view exists; applyMode's order branch forwards it again.
     */
    public void setPointView(View pointView) {
        this.pointView = pointView;
        if (orderView != null) {
            orderView.setPointView(pointView);
        }
    }

    /**
     * Each view is rebuilt through its own duplication method, and setAudioView links the new
     * audio view back to the copy. Data maps and info objects are shared by reference, so edits
     * through either controller show in both. titleView, order buttons, pointView, topView and the
     * running timer are not carried over; startTime is.
     */
    public AudioUserViewController copy() {
        AudioUserViewController copy = new AudioUserViewController();
        ShouHuModeView shouHuCopy = shouHuView == null ? null : shouHuView.duplicate();
        copy.setShouHuView(shouHuCopy);
        AudioAUserView audioCopy = audioView == null ? null : audioView.copy();
        if (audioCopy != null) {
            copy.setAudioView(audioCopy);
        }
        OrderUserView orderCopy = orderView == null ? null : orderView.copyView();
        copy.setOrderView(orderCopy);
        VoiceMarryView marryCopy = marryView == null ? null : marryView.createHolder();
        copy.setMarryView(marryCopy, null);
        SecretUserView secretCopy = secretView == null ? null : secretView.copy();
        copy.setSecretView(secretCopy);
        copy.micUsers = micUsers;
        copy.micStatuses = micStatuses;
        copy.seatRoles = seatRoles;
        copy.waitUsers = waitUsers;
        copy.posWaitUsers = posWaitUsers;
        copy.posWaitList = posWaitList;
        copy.waitCount = waitCount;
        copy.mode = mode;
        copy.mvpInfo = mvpInfo;
        copy.loverInfo = loverInfo;
        copy.boolStatuses = boolStatuses;
        copy.loverValueInfo = loverValueInfo;
        copy.loveResultInfo = loveResultInfo;
        copy.marryEndInfo = marryEndInfo;
        copy.micValues = micValues;
        copy.startTime = startTime;
        return copy;
    }

    /**
     * View state is copied only where both controllers have that view. The data fields then point
     * at the same objects in both controllers, and the shared love result is marked isRestore.
     * Nothing here pushes the data into the target's views; that happens only through its refresh
     * methods.
     */
    public void copyTo(AudioUserViewController controlView) {
        if (shouHuView != null) {
            if (controlView.shouHuView != null) {
                shouHuView.copyStateTo(controlView.shouHuView);
            }
        }
        if (audioView != null) {
            if (controlView.audioView != null) {
                audioView.copyTo(controlView.audioView);
            }
        }
        if (orderView != null) {
            if (controlView.orderView != null) {
                orderView.copyStateTo(controlView.orderView);
            }
        }
        if (marryView != null) {
            if (controlView.marryView != null) {
                marryView.copyStateTo(controlView.marryView);
            }
        }
        if (secretView != null) {
            if (controlView.secretView != null) {
                secretView.copyStateTo(controlView.secretView);
            }
        }

        controlView.micUsers = micUsers;
        controlView.micStatuses = micStatuses;
        controlView.seatRoles = seatRoles;
        controlView.waitUsers = waitUsers;
        controlView.posWaitUsers = posWaitUsers;
        controlView.posWaitList = posWaitList;
        controlView.waitCount = waitCount;
        controlView.mode = mode;
        controlView.mvpInfo = mvpInfo;
        controlView.loverInfo = loverInfo;
        controlView.boolStatuses = boolStatuses;
        controlView.loverValueInfo = loverValueInfo;
        if (loveResultInfo != null) {
            loveResultInfo.isRestore = true;
        }
        controlView.loveResultInfo = loveResultInfo;
        controlView.marryEndInfo = marryEndInfo;
        controlView.micValues = micValues;
        controlView.startTime = startTime;
    }
}
