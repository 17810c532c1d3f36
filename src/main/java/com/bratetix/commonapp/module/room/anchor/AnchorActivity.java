/*
 * Base screen for a host running a live room. It reads show settings from the launching intent,
 * passes them to roomHelper and asks it to start the show, then handles the StartShowResult event
 * on the main thread. After a successful start, finish() stops the show and opens
 * FinishShowActivity with the elapsed time and the point and fan counts saved before the start, so
 * that page can work out the gains. Subclasses hook in through onShowStartBegin, onShowStartEnd
 * and onRoomPwdSet. roomHelper must exist before prepareRoomParams or prepareVoiceRoom runs;
 * initRoomController creates it when it is absent.
 */
package com.bratetix.commonapp.module.room.anchor;

import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.anchor.finish.FinishShowActivity;
import com.bratetix.commonapp.module.room.common.RoomActivity;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.router.ActivityRegistry;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AnchorActivity extends RoomActivity {
    protected boolean speakerEnabled = false;
    protected boolean cameraOn = false;
    /**
     * Set only by a successful start result, and never cleared here. finish() uses it to decide
     * whether to stop the show and open the finish page.
     */
    protected boolean showStarted = false;
    protected boolean showEnded = false;
    protected String viewerCount;
    protected String title;
    protected String tagId;
    protected String roomPwd;
    protected String gameId;
    protected String cityName;
    protected String latitude;
    protected String longitude;
    protected boolean enableLocation;
    protected boolean payMode;
    /**
     * When set, finish() closes the screen without opening the finish page.
     */
    protected boolean skipFinishPage = false;
    /**
     * fansCount and point are copies of the user cache taken in prepareRoomParams, before the
     * start request. The finish page compares them with the later cache values.
     */
    private String fansCount;
    private String point;
    /**
     * Counts tickCharge calls that passed the shoufei_type check; it is never reset.
     */
    private int chargeCount = 0;
    private String money;
    private String roomMode;
    /**
     * Set when the successful start result arrives, so the duration shown on the finish page is
     * measured from then.
     */
    private long startTime;

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        readIntentExtras(intent);
    }

    protected void readIntentExtras(Intent intent) {
        gameId = intent.getStringExtra("GAMEID");
        title = intent.getStringExtra("TITLE");
        tagId = intent.getStringExtra("TAGID");
        roomPwd = intent.getStringExtra("ROOMPWD");
        cityName = intent.getStringExtra("CITYNAME");
        latitude = intent.getStringExtra("LOCATION_LAT");
        longitude = intent.getStringExtra("LOCATION_LNG");
        enableLocation = intent.getBooleanExtra("ENABLELOCATION", true);
        payMode = intent.getBooleanExtra("ISPAYMODE", false);
        money = intent.getStringExtra("MONEY");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartShowResult(StartShowResult result) {
        // On a failed start the screen closes. showStarted is still false at this point, so
        // finish() skips the finish page.
        if (result.isStartError()) {
            showToastShort(result.getErrorMsg(getResources()));
            finish();
            return;
        }
        showStarted = true;
        startTime = DateUtil.getCurrentMS();
        // A password in the result replaces the one in roomInfo. Otherwise the value roomInfo
        // already holds is kept and is still shared below.
        if (result.hasPwd()) {
            roomInfo.pwd = result.roompwd;
        }
        if (!StringUtil.isEmptyOrNull(roomInfo.pwd)) {
            shareRoomPwd(roomInfo.pwd);
            onRoomPwdSet(roomInfo.pwd);
        }
        // In pay mode the start itself counts as the first tick toward sending the pay-mode begin.
        if (payMode) {
            tickCharge();
        }
        onShowStartBegin();
        onShowStartEnd();

        // Copied even when null, which replaces any earlier value. Only a non-null value is posted
        // to other subscribers.
        roomInfo.room_redpackage_info = result.room_redpackage_info;
        if (roomInfo.room_redpackage_info != null) {
            EventBus.getDefault().post(roomInfo.room_redpackage_info);
        }
    }

    protected void onShowStartBegin() {
    }

    protected void onShowStartEnd() {
    }

    /**
     * Stores a "1" or "0" flag in roomPwd, and prepareRoomParams later passes that flag to
     * roomHelper.setPwd.
     */
    protected void setRoomPwdEnabled(boolean enabled) {
        if (enabled) {
            roomPwd = "1";
        } else {
            roomPwd = "0";
        }
    }

    /**
     * Opens the activity registered as PWDSHAREACTIVITY and gives it the host's nickname, the user
     * number and the room title together with the password.
     */
    protected void shareRoomPwd(String pwd) {
        UserCache userCache = UserCache.getInstance().getCache();
        Intent intent = new Intent();
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("ROOMPWD", pwd);
        intent.putExtra("SHOWTITLE", roomInfo.showtitle);
        ActivityRegistry.createActivity("PWDSHAREACTIVITY").start(this, intent);
    }

    protected void onRoomPwdSet(String pwd) {
    }

    @Override
    protected void onSelfLeft() {
        super.onSelfLeft();
        // Leaving the room in pay mode is another tick. Together with the tick at show start, it
        // brings chargeCount to two.
        if (payMode) {
            tickCharge();
        }
    }

    private void tickCharge() {
        // Only a shoufei_type of "2" counts. Example: the start tick makes chargeCount 1 and sends
        // nothing. The next tick makes it 2 and sends, and each later tick sends again while
        // RoomService is running.
        if (!"2".equals(roomInfo.shoufei_type)) {
            return;
        }
        chargeCount++;
        if (chargeCount >= 2) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().sendBeginPayMode();
            }
        }
    }

    @Override
    public void finish() {
        // markShowStopped runs before the finish page opens, so the helper ends the show first.
        // super.finish() runs in every case.
        if (showStarted && !skipFinishPage) { // 直播已经进行。进入结束页面
            markShowStopped();
            long currentMS = DateUtil.getCurrentMS();
            String timeLong = formatOnlineTime(currentMS - startTime);
            Intent intent = new Intent();
            intent.putExtra("POINT", point);
            intent.putExtra("FANSCOUNT", fansCount);
            intent.putExtra("VIEWERCOUNT", viewerCount);
            intent.putExtra("KAIBO_TIMELONG", timeLong);
            FinishShowActivity.start(this, intent);
        }
        super.finish();
    }

    protected void markShowStopped() {
        showEnded = true;
        if ("voice".equals(roomMode)) {
            roomHelper.endShow();
        } else {
            roomHelper.endShow();
        }
    }

    // Closes the activity without opening the finish page
    protected void finishDirectly() {
        super.finish();
    }

    /**
     * Example: 5,400,000 ms gives hour = 1 and minute = (5,400,000 − 3,600,000) / 60,000 = 30.
     * Leftover seconds are dropped, and the hour part is added only when at least one full hour
     * has passed.
     */
    private String formatOnlineTime(long ms) {
        long milliSecondsPerHour = 1000L * 60 * 60;
        long milliSecondsPerMinute = 1000L * 60;
        int hour = (int) (ms / milliSecondsPerHour);
        int minute = (int) ((ms - hour * (milliSecondsPerHour)) / milliSecondsPerMinute);
        String text = "";
        if (hour > 0) {
            text += String.format(getResources().getString(R.string.kaibo_onlinetime_format_hour), String.valueOf(hour));
        }
        text += String.format(getResources().getString(R.string.kaibo_onlinetime_format_minute), String.valueOf(minute));
        return text;
    }

    protected void prepareRoomParams() {
        // Once showStarted is set, calling this again does nothing, so a running show is never
        // started twice.
        if (showStarted) {
            return;
        }
        showEnded = false;
        UserCache userCache = UserCache.getInstance().getCache();
        // Saved here, before the start, so the finish page can subtract them from the later
        // totals.
        point = userCache.totalpoint;
        fansCount = userCache.fans_num;
        roomHelper.setCity(cityName);
        roomHelper.setLat(latitude);
        roomHelper.setLng(longitude);
        roomHelper.setEnableLocation(enableLocation);
        roomHelper.setGameId(gameId);
        roomHelper.setPayMode(payMode);
        roomHelper.setPayMoney(money);
        roomHelper.setPwd(roomPwd);
        roomHelper.setScreenMode(speakerEnabled);
        roomHelper.setTag(tagId);
        roomHelper.setTitle(title);
        // Stays "normal" unless prepareVoiceRoom has already set "voice".
        if (StringUtil.isEmptyOrNull(roomMode)) {
            roomMode = "normal";
        }
        roomHelper.setRoomType(roomMode);

        // The start request goes out before roomInfo gets the title and tag, and roomInfo may
        // still be null here. Empty title or tag values leave roomInfo unchanged.
        roomHelper.startShow();
        if (roomInfo != null) {
            if (!StringUtil.isEmptyOrNull(title)) {
                roomInfo.showtitle = title;
            }
            if (!StringUtil.isEmptyOrNull(tagId)) {
                roomInfo.showercateid = tagId;
            }
        }
    }

    protected void prepareVoiceRoom() {
        roomMode = "voice";
        prepareRoomParams();
    }

    /**
     * Final, so subclasses cannot replace it. An existing helper is reused, and each call passes
     * cameraOn to toggleLxgb again.
     */
    protected final void initRoomController() {
        if (roomHelper == null) {
            roomHelper = new RoomActionHelper(this);
        }
        roomHelper.toggleLxgb(cameraOn);
    }
}
