/*
 * A screen for rating another user: it shows their cover, avatar and name, takes a 1 to 5 star
 * score and an optional comment, and posts them to the onetoone_score endpoint. onHandleIntent
 * reads USERINFO and PRICE before the view hooks use them. If the layout has a talk-time or cost
 * view, RoomActionHelper is asked for that data, and the answer comes back through EventBus in
 * onOtoTalkInfo, matched by this activity's hashCode. The screen can also start a new call to the
 * same user after checking the cached balance against the price. The two star bitmaps are decoded
 * lazily, shared by all five stars, and recycled in onDestroy.
 */
package com.bratetix.commonapp.module.oto.judge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.view.user.AvatarView;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtoJudgeActivity extends BaseRouterActivity {

    private User user;
    private String price;
    private ImageView coverView;
    private TextView reportView;//举报
    private ImageView backView;
    private ImageView closeView;
    private TextView submitView;//提交
    private AvatarView avatarView;
    private TextView nameView;
    private ImageView star1View;
    private ImageView star2View;
    private ImageView star3View;
    private ImageView star4View;
    private ImageView star5View;
    private Bitmap starOffBitmap;
    private Bitmap starOnBitmap;
    private TextView talkTimeView;
    private TextView costView;
    private TextView againView;
    private EditText commentEdit;
    /**
     * Sent as the "score" parameter. afterOnCreate calls showRating5, so "5" replaces this initial
     * "1" before the user can submit.
     */
    private String rating = "1";

    /**
     * Both helpers are created on first use and then reused.
     */
    private UserRemoteManager reporter;
    private RoomActionHelper roomHelper;

    /**
     * Decodes the bitmap on first use, or again if it was recycled. One instance is shared by
     * every star that is off.
     */
    private Bitmap getStarOffBitmap() {
        if (starOffBitmap == null || starOffBitmap.isRecycled()) {
            starOffBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.star_no);
        }
        return starOffBitmap;
    }

    private Bitmap getStarOnBitmap() {
        if (starOnBitmap == null || starOnBitmap.isRecycled()) {
            starOnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.star_on);
        }
        return starOnBitmap;
    }

    private void reportUser() {
        if (reporter == null) {
            reporter = new UserRemoteManager(getApplication());
        }
        reporter.reportUser(this, user.id);
    }

    private void requestRoomCall() {
        if (roomHelper == null) {
            roomHelper = new RoomActionHelper(this);
        }
        // onOtoTalkInfo accepts only events whose hashCode equals this value, which keeps replies
        // meant for other instances off this screen.
        roomHelper.setCode(hashCode());
        roomHelper.fetchOtoTimeCost(user.haoma);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_otojudge);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The report, close, back and again views are null-checked. Submit and the five stars are
        // used without a check, so the layout must contain them.
        if (reportView != null) {
            reportView.setOnClickListener(this);
        }
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        submitView.setOnClickListener(this);

        star1View.setOnClickListener(this);
        star2View.setOnClickListener(this);
        star3View.setOnClickListener(this);
        star4View.setOnClickListener(this);
        star5View.setOnClickListener(this);
        if (againView != null) {
            againView.setOnClickListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // user comes from the intent and is dereferenced here without a check.
        if (coverView != null) {
            GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(user.live_banner));
        }
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        avatarView.setGuiZuLevel("0");
        avatarView.setVipInfo("0", "0");
        if (nameView != null) {
            nameView.setText(user.nickname);
        }

        showRating5();

        // The request is made only when at least one of the two views exists to show its result.
        if (talkTimeView != null || costView != null) {//需要请求通话时长和花费
            requestRoomCall();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // Back and close both just finish the screen.
            case R.id.iv_back:
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_jubao:
                reportUser();
                break;
            case R.id.tv_oto_again:
                callAgain();
                break;
            case R.id.tv_submit:
                submitJudge();
                break;
            case R.id.iv_star1:
                showRating1();
                break;
            case R.id.iv_star2:
                showRating2();
                break;
            case R.id.iv_star3:
                showRating3();
                break;
            case R.id.iv_star4:
                showRating4();
                break;
            case R.id.iv_star5:
                showRating5();
                break;
        }
    }

    /**
     * Each showRatingN turns on stars 1 to N, turns off the rest, and stores N as a string. For
     * example, tapping star 3 lights stars 1 to 3 and sets rating to "3".
     */
    private void showRating1() {
        star1View.setImageBitmap(getStarOnBitmap());
        star2View.setImageBitmap(getStarOffBitmap());
        star3View.setImageBitmap(getStarOffBitmap());
        star4View.setImageBitmap(getStarOffBitmap());
        star5View.setImageBitmap(getStarOffBitmap());
        rating = "1";
    }

    private void showRating2() {
        star1View.setImageBitmap(getStarOnBitmap());
        star2View.setImageBitmap(getStarOnBitmap());
        star3View.setImageBitmap(getStarOffBitmap());
        star4View.setImageBitmap(getStarOffBitmap());
        star5View.setImageBitmap(getStarOffBitmap());
        rating = "2";
    }

    private void showRating3() {
        star1View.setImageBitmap(getStarOnBitmap());
        star2View.setImageBitmap(getStarOnBitmap());
        star3View.setImageBitmap(getStarOnBitmap());
        star4View.setImageBitmap(getStarOffBitmap());
        star5View.setImageBitmap(getStarOffBitmap());
        rating = "3";
    }

    private void showRating4() {
        star1View.setImageBitmap(getStarOnBitmap());
        star2View.setImageBitmap(getStarOnBitmap());
        star3View.setImageBitmap(getStarOnBitmap());
        star4View.setImageBitmap(getStarOnBitmap());
        star5View.setImageBitmap(getStarOffBitmap());
        rating = "4";
    }

    private void showRating5() {
        star1View.setImageBitmap(getStarOnBitmap());
        star2View.setImageBitmap(getStarOnBitmap());
        star3View.setImageBitmap(getStarOnBitmap());
        star4View.setImageBitmap(getStarOnBitmap());
        star5View.setImageBitmap(getStarOnBitmap());
        rating = "5";
    }

    /**
     * The cached balance and the price are parsed as longs, and the price first goes through
     * StringUtil.stringFilterNumber. With a balance of 30 and a parsed price of 50, 30 < 50, so
     * the toast is shown and nothing starts. A parse failure on either value shows the same toast
     * and also returns.
     */
    private void callAgain() {
        if (user == null) {
            return;
        }
        try {
            String myBalanceStr = UserCache.getInstance().getCache().balance;
            long myBanlance = Long.parseLong(myBalanceStr);
            String cosst = StringUtil.stringFilterNumber(price);
            long priceInt = Long.parseLong(cosst);
            if (myBanlance < priceInt) {//余额不足
                showToast(getResources().getString(R.string.OTO_tip_6));
                return;
            }

        } catch (NumberFormatException e) {
            showToast(getResources().getString(R.string.OTO_tip_6));
            return;
        }

        Intent intent = new Intent();
        // The price is passed on with the balance_name text from TxtCache appended, together with
        // the user, mode 5 and the user's room number.
        intent.putExtra("PRICE", price + TxtCache.getCache(getApplication()).balance_name);
        intent.putExtra("USERINFO", user);
        intent.putExtra("MODE2", 5);
        intent.putExtra("ROOMNUMBER", user.haoma);
        WatchLiveActivity.start(this, intent);
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    /**
     * The comment is added only when it is non-empty. The progress indicator stays up until one of
     * the callbacks dismisses it. On failure the screen stays open, and on success it shows a tip
     * and finishes.
     */
    private void submitJudge() {
        RequestParam param = new HttpManager.ActionParams();
        param.add("touserid", user.id);
        param.add("score", rating);
        if (commentEdit != null) {
            String comment = commentEdit.getText().toString();//留言
            if (!StringUtil.isEmptyOrNull(comment)) {
                param.add("comment", comment);
            }
        }
        showProgress();
        // The score is sent with getAsync, with the parameters added to a base URL that already
        // ends in "?".
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/onetoone_score?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dismissProgress();
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String json) {
                dismissProgress();
                showTip(getResources().getString(R.string.OTO_tip_5));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The subscriber is registered before super.onCreate, so it is already in place during any
        // work the base class does while the activity is created.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Each bitmap is recycled only if it is not recycled already, then nulled, so a later
        // getter call decodes it again instead of returning a recycled bitmap.
        if (starOnBitmap != null) {
            if (!starOnBitmap.isRecycled()) {
                starOnBitmap.recycle();
            }
            starOnBitmap = null;
        }

        if (starOffBitmap != null) {
            if (!starOffBitmap.isRecycled()) {
                starOffBitmap.recycle();
            }
            starOffBitmap = null;
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtoTalkInfo(OtoTalkInfoStatus info) {
        // Events tagged with another instance's code are ignored.
        if (info.hashCode == hashCode()) {
            // "-/-" stays on screen when info is missing or a value is empty or cannot be read.
            String time = "-/-";//通话时长
            String cost = "-/-";//花费
            if (info.info != null) {
                if (!StringUtil.isEmptyOrNull(info.info.total_money)) {
                    cost = info.info.total_money;
                }
                try {
                    // The time is parsed as a long and formatted as HH:mm:ss. Any exception,
                    // including one from a null or non-numeric value, leaves "-/-" in place.
                    time = DateUtil.formatCountDownTimeS(Long.valueOf(info.info.time), "HH:mm:ss");
                } catch (Exception e) {//以防万一，必须try，无需打印错误
                    ;
                }

            }
            if (talkTimeView != null) {
                // The string resource supplies the surrounding text, and only the time or cost
                // value is inserted.
                talkTimeView.setText(String.format(getResources().getString(R.string.oto_judge_talk_time), time));
            }
            if (costView != null) {
                costView.setText(String.format(getResources().getString(R.string.oto_judge_spend_coins), cost));
            }
        }

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        coverView = findViewById(R.id.iv_cover);
        reportView = findViewById(R.id.tv_jubao);
        backView = findViewById(R.id.iv_back);
        closeView = findViewById(R.id.iv_close);
        submitView = findViewById(R.id.tv_submit);
        avatarView = findViewById(R.id.avatarView);
        nameView = findViewById(R.id.tv_name);
        star1View = findViewById(R.id.iv_star1);
        star2View = findViewById(R.id.iv_star2);
        star3View = findViewById(R.id.iv_star3);
        star4View = findViewById(R.id.iv_star4);
        star5View = findViewById(R.id.iv_star5);
        talkTimeView = findViewById(R.id.tv_talk_time);
        costView = findViewById(R.id.tv_cost);
        againView = findViewById(R.id.tv_oto_again);
        commentEdit = findViewById(R.id.et_comment);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Other hooks use user without a null check, so the starting intent must carry a User
        // under USERINFO. PRICE may be absent, in which case callAgain cannot parse it and shows
        // the balance toast.
        user = (User) intent.getSerializableExtra("USERINFO");
        price = intent.getStringExtra("PRICE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (commentEdit != null) {
            // The comment box hint is built from the rated user's nickname.
            commentEdit.setHint(String.format(getResources().getString(R.string.oto_judge_edit_hint), user.nickname));
        }
    }
}
