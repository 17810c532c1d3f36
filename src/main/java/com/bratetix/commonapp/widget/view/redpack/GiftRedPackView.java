/*
 * Shows a live-room gift red pack progress panel that is driven by EventBus events. setData takes
 * each RedPackUpdateData and fills the progress bar and balance texts. When the balance target is
 * met, it shows the open button and runs a 120-second countdown. That countdown broadcasts a
 * RedPackCountDownEvent every second, and at its end it hides the panel and notifies RoomService.
 * Tapping the open button or the background runs the audience watch-time check and opens
 * GiftRedPackDialog, while the rule text opens a web page. initViews registers the view with
 * EventBus, so unregisterEvents must be called when the view is discarded.
 */
package com.bratetix.commonapp.widget.view.redpack;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.GetRoomRedPackResponse;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.bratetix.commonapp.widget.dialog.GiftRedPackDialog;

import java.util.HashMap;

import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GiftRedPackView extends ConstraintLayout implements View.OnClickListener {

    private TextView tipText;
    private TextView ruleText;
    private ProgressBar progressBar;
    private TextView balanceText;

    private View rootView;
    private TextView timeText;
    private ImageView openButton;

    /**
     * Latest update whose game_id is neither empty nor "0"; it stays null until the first such
     * update arrives, which is why openRedPackPage checks it.
     */
    private RedPackUpdateData redPackData;

    private View backgroundView;
    /**
     * game_id of the pack whose countdown just finished; only onFinish sets it, and every later
     * setData clears it.
     */
    private String lastGameId;
    private String anchorAvatar;
    private String anchorName;
    private boolean isAnchor;

    private int countDownSeconds = 120;
    private CountDownTimer countDownTimer;
    /**
     * Readable remaining time from the latest tick, shared with the dialog and the countdown
     * events; it is null before the first tick.
     */
    private String countDownText;
    /**
     * Latest room response from EventBus; onFinish clears it so the next pack starts without the
     * previous response.
     */
    private GetRoomRedPackResponse roomRedPackResponse;

    public GiftRedPackView(Context context) {
        super(context);
        initViews();
    }

    public GiftRedPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void openRedPackPage() {
        if (redPackData == null) {
            return;
        }

        // Builds the page URL from the cached user token and the current game_id, then opens it in
        // WebActivity under the "URL" extra.
        String url = "https://m.live.example/iumobile/h5/redPackage/redPackage.php?token=" +
                UserCache.getInstance().getCache().token +
                "&game_id=" + redPackData.game_id;
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("URL", url);
        getContext().startActivity(intent);
    }

    private void initViews() {
        // This registration pairs with unregisterEvents; the view keeps receiving events until
        // that is called.
        EventBus.getDefault().register(this);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_red_pack_progress_view, this, true);
        backgroundView = rootView.findViewById(R.id.vBg);
        timeText = rootView.findViewById(R.id.tvTime);
        openButton = rootView.findViewById(R.id.ivKai);
        tipText = rootView.findViewById(R.id.tvTip);
        ruleText = rootView.findViewById(R.id.tvRule);
        progressBar = rootView.findViewById(R.id.progress);
        timeText = rootView.findViewById(R.id.tvTime);
        balanceText = rootView.findViewById(R.id.tvGetBalance);
        backgroundView.setOnClickListener(this);
        openButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        // Starts hidden; only setData with a real game id makes it visible.
        setVisibility(View.INVISIBLE);
    }

    private void tryGrab() {
        // Anchors skip the check. An audience member is refused when they have watched for under
        // 300000 ms and send_gift is 0. For example, 240000 ms watched with send_gift 0 shows the
        // toast, while any non-zero send_gift lets them through.
        if (!isAnchor) {
            HashMap<String, Long> audienceInfo = SaveCache.getAudienceInfo();
            long watchTime = DateUtil.getCurrentMS() - audienceInfo.get("time");
            long giftTime = audienceInfo.get("send_gift");
            if (watchTime < 5 * 60 * 1000 && 0 == giftTime) {
                Toast.makeText(getContext(), "您观看直播时长不足5分钟，无法抢红包", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // The dialog gets the countdown text and room response current at the moment of the tap.
        GiftRedPackDialog dialog = new GiftRedPackDialog(getContext(), redPackData.game_id, anchorAvatar, anchorName, countDownText, roomRedPackResponse);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivKai) {
            tryGrab();
        } else if (id == R.id.tvRule) {
            openRedPackPage();
        } else if (id == R.id.vBg) {
            // the background only opens the pack while the open button is shown
            if (openButton.getVisibility() != VISIBLE) {
                return;
            }
            tryGrab();
        }
    }

    private void startCountDown() {

        // Cancelling the old timer first means each qualifying update restarts the countdown from
        // 120 seconds instead of leaving two timers running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        int countDownMills = countDownSeconds * 1000;
        countDownTimer = new CountDownTimer(countDownMills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division truncates, so 45300 ms remaining shows 45.
                timeText.setText(String.format("（%ds后结束）", millisUntilFinished / 1000));
                countDownText = String.format("（%s后结束）", DateUtil.formatDuringMinute(getResources(), millisUntilFinished));
                // Each tick broadcasts the formatted text with the finished flag false, so other
                // subscribers can mirror the countdown.
                EventBus.getDefault().post(new RedPackCountDownEvent(redPackData.game_id, countDownText, false));
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new RedPackCountDownEvent(redPackData.game_id, countDownText, true));
                // Recording the finished game lets syncRoomService resend the end notice until the
                // next update arrives.
                lastGameId = redPackData.game_id;
                roomRedPackResponse = null;
                openButton.setSelected(false);
                countDownTimer.cancel();
                setVisibility(INVISIBLE);
                // The end notice goes out only while RoomService is running.
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().sendRedPackageEnd(isAnchor);
                }
            }

            @Override
            public void onStart() {
                timeText.setText(String.format("（%ds后可抢）", countDownSeconds));
            }
        };
        countDownTimer.start();
    }

    public void syncRoomService() {
        // Resends the end notice only when the current pack's countdown has already finished, that
        // is, when lastGameId still equals its game_id.
        if (redPackData != null && redPackData.game_id.equals(lastGameId) && RoomService.isServiceRunning()) {
            RoomService.getInstance().sendRedPackageEnd(isAnchor);
        }
    }


    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        // Cancelling here stops onFinish from later hiding the view and notifying RoomService
        // after it is released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setAnchorInfo(String anchorAvatar, String anchorName, boolean isAnchor) {
        this.anchorAvatar = anchorAvatar;
        this.anchorName = anchorName;
        this.isAnchor = isAnchor;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomRedPackResponse(GetRoomRedPackResponse brlInfo) {
        this.roomRedPackResponse = brlInfo;
        // The open button is selected only when get_money is above zero; onFinish resets it.
        openButton.setSelected(brlInfo.get_money > 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setData(RedPackUpdateData d) {
        if (d == null || StringUtil.isEmptyOrNull(d.game_id)) {
            return;
        }
        // "0" means there is no active pack: the countdown stops and the panel hides, while
        // redPackData keeps its old value.
        if ("0".equals(d.game_id)) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            lastGameId = null;
            setVisibility(INVISIBLE);
            return;
        }

        this.redPackData = d;


        // With the target balance met, the countdown and open button are shown; otherwise the rule
        // link takes their place and no countdown runs.
        if (redPackData.isBalanceOk()) {
            timeText.setVisibility(VISIBLE);
            ruleText.setVisibility(INVISIBLE);
            openButton.setVisibility(VISIBLE);
            startCountDown();
        } else {
            timeText.setVisibility(GONE);
            ruleText.setVisibility(VISIBLE);
            openButton.setVisibility(INVISIBLE);
        }

        // Progress uses a 0–10000 scale, so a value of 2500 fills a quarter of the bar.
        progressBar.setMax(10000);
        progressBar.setProgress(d.getProgress());
        tipText.setText(String.format("满%s%s即可开启", d.getNeedBalance(), TxtCache.getCache().balance_name));
        balanceText.setText(String.format("已送%s%s", d.getNowBalance(), TxtCache.getCache().balance_name));

        setVisibility(VISIBLE);

        // A fresh update means no finished pack is pending, so syncRoomService stays quiet until
        // the next onFinish.
        lastGameId = null;

    }


}
