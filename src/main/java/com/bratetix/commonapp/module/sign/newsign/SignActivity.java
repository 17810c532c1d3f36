/*
 * Shows a seven-day sign-in track and walks the user through three steps: sign, share, then
 * confirm. Sign data arrives either as the "SIGN" intent extra or from
 * SignRequester.requestSignInfo, whose CheckSignData event feeds applySignInfo and then
 * refreshSignViews. Tapping the sign button marks today locally and moves the screen to the share
 * state. A successful SignShareResult then starts the real sign request, and the SignData event it
 * produces switches the screen to its done state. The background image is decoded on an executor
 * and delivered back through EventBus as BitmapData, with the destroyed flag and the activity's
 * monitor coordinating that thread with onDestroy.
 */
package com.bratetix.commonapp.module.sign.newsign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.sign.SignResponse;
import com.bratetix.commonapp.widget.activity.share.SignShareResult;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignActivity extends BaseTransActivity {


    /**
     * Null until the intent extra or the info request supplies it; performSign does nothing while
     * it is null.
     */
    private SignResponse signResponse;// 网络请求获得的服务器数据

    /**
     * Day images for the signed (On) and unsigned (No) states. Each is decoded lazily on first use
     * in refreshSignViews and recycled in onDestroy.
     */
    private Bitmap day1OnBitmap;
    private Bitmap day2OnBitmap;
    private Bitmap day3OnBitmap;
    private Bitmap day4OnBitmap;
    private Bitmap day5OnBitmap;
    private Bitmap day6OnBitmap;

    private Bitmap day1NoBitmap;

    private Bitmap day2NoBitmap;

    private Bitmap day3NoBitmap;

    private Bitmap day4NoBitmap;

    private Bitmap day5NoBitmap;

    private Bitmap day6NoBitmap;

    /**
     * Tip images chosen by performSign and showSignedState, plus the day-seven image; each is
     * loaded once on demand and recycled in onDestroy.
     */
    private Bitmap bigSignBitmap;
    private Bitmap normalSignBitmap;
    private Bitmap okSignBitmap;
    private Bitmap shenmiBitmap;

    private ImageView backButton;
    private ImageView bgImage;
    /**
     * Becomes true only through applySignInfo or a SignData event, never in performSign itself.
     */
    private boolean signedToday = false;
    private RelativeLayout signBgLayout;

    private ImageView day1Image;
    private ImageView day2Image;
    private ImageView day3Image;
    private ImageView day4Image;
    private ImageView day5Image;
    private ImageView day6Image;
    private ImageView day7Image;

    private TextView day1Text;
    private TextView day2Text;
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView day6Text;

    private ImageView tipImage;
    private RelativeLayout tipLayout;
    private TextView tipText;
    private TextView actionText;
    private TextView signButton;
    /**
     * Created on the first background load and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Holds the decoded background. It is guarded by the activity's monitor together with
     * destroyed, because both the loader thread and onDestroy touch it.
     */
    private BitmapData bitmapData;
    /**
     * Set under the same lock in onDestroy, so a loader that finishes later discards its bitmap
     * instead of storing it.
     */
    private boolean destroyed;
    private SignRequester signRequester;


    /**
     * Reward per day, read with the day number (1 to 6) as the index, so the list needs at least
     * seven entries; index 0 is not read here.
     */
    private ArrayList<Integer> giveMoney;


    /**
     * Incremented locally by performSign before the server confirms; applySignInfo later
     * overwrites it with the server's count.
     */
    private int signDays;//已签到的天数

    /**
     * 签到后状态
     */
    private final int stateInitial = 0;// 可签到状态
    private final int stateShare = 1;// 可分享状态
    private final int stateDone = 2;// 已经签完到状态
    /**
     * Decides what tapping actionText does in onClick: nothing in stateInitial, open sharing in
     * stateShare, close the screen in stateDone. The constants are final with constant
     * initialisers, which is what lets them serve as switch case labels.
     */
    private int state = stateInitial;
    // 流程
    // 1,初始状态，今天还可以签到，点跳转签到，签到后跳转可分享状态
    // 2，可分享状态，点跳转到分享选择页面，分享选择页面会有分享结果的返回，分享成功后执行签到
    // 3，签到完成，点击返回。

    private void loadSignInfo() {
        // One requester is reused. The answer comes back asynchronously as a CheckSignData event
        // handled by onSignCheckResult.
        if (signRequester == null) {
            signRequester = new SignRequester(getApplication());
        }
        signRequester.requestSignInfo();
    }

    private void applySignInfo() { // 接口数据应用到 下面的一堆数组中
        // Must run before refreshSignViews, which reads giveMoney and signDays.
        giveMoney=signResponse.give_money;
        //第index个为签到   index  天的奖励
        signDays=signResponse.leiji;
        signedToday = signResponse.isSignToday();
    }

    private void loadBgBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {

            @Override
            public void run() {
                BitmapData data;
                Bitmap bmp;
                // The lock is held only to read or create the shared holder, not during the slow
                // decode, so onDestroy never waits on decoding.
                synchronized (SignActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bmp = data.bitmap;
                }
                // A bitmap from an earlier load is reused; only a missing or recycled one is
                // decoded again.
                if (bmp == null || bmp.isRecycled()) {
                    bmp = BitmapUtil.resToBitmapHD(getResources(), com.bratetix.commonapp.R.drawable.signlgbg);
                    synchronized (SignActivity.this) {
                        // Checked again after decoding. If onDestroy ran meanwhile, destroyed is
                        // set or the holder has been replaced, so the new bitmap is recycled here
                        // instead of being kept.
                        if (destroyed || bitmapData != data) {
                            if (bmp != null) {
                                bmp.recycle();
                            }
                            return;
                        }
                        data.bitmap = bmp;
                    }
                }
                // Posted even when the cached bitmap was reused; onLoadBitmap shows it on the main
                // thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    // 执行签到，
    private void performSign() {

        if (signResponse == null || signedToday) {// no sign info yet, or already signed today
            return;
        }
        // Disabling the button is what stops repeat taps. signedToday stays false until the server
        // confirms, so each extra tap would otherwise add another day.
        signButton.setEnabled(false);
        signDays++;
        // A null argument leaves signedToday unchanged and only refreshes the views.
        onSign(null);

        // The count after the increment picks the tip. For example, 6 signed days become 7 and
        // show the big tip with the jiangli text, while 3 become 4 and show the normal tip with
        // the reward text hidden.
        if (signDays < 7) {
            if (normalSignBitmap == null) {
                normalSignBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.normalsign);
            }
            tipImage.setImageBitmap(normalSignBitmap);//普通签到成功了
            tipText.setVisibility(View.INVISIBLE);//签到奖励不显示
        } else {
            if (bigSignBitmap == null)
                bigSignBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.shengmisign);
            tipImage.setImageBitmap(bigSignBitmap);
            // If jiangli is empty, the text view keeps whatever it held before but is still made
            // visible.
            if (!TextUtils.isEmpty(signResponse.jiangli))
                tipText.setText(signResponse.jiangli);
            tipText.setVisibility((View.VISIBLE));
        }
        actionText.setText(getResources().getString(com.bratetix.commonapp.R.string.Sign_tip_2));
        // From here, a tap on actionText opens the share chooser via onClick.
        state = stateShare;
        tipLayout.setVisibility(View.VISIBLE);

    }


    // 跳转分享页面
    private void goToShare() {
        // The share chooser is started by its registry key. Its outcome returns as a
        // SignShareResult event, not as an activity result.
        Intent intent = new Intent();
        intent.putExtra("MODE", 6);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, intent);
    }

    /**
     * Reached only from onSign once signedToday is true; after it, tapping actionText closes the
     * screen.
     */
    private void showSignedState() {
        if (okSignBitmap == null) {
            okSignBitmap = BitmapUtil.resToBitmap(getResources(), com.bratetix.commonapp.R.drawable.oksign);
        }
        tipImage.setImageBitmap(okSignBitmap);
        tipText.setVisibility(View.INVISIBLE);
        actionText.setText(getResources().getString(com.bratetix.commonapp.R.string.Sign_tip_3));
        state = stateDone;
    }


    private void refreshSignViews() {//刷新签到按钮与右边背景图

        //  判断标记(signedToday )呈现签到到日期按钮
        if (signedToday) {
            signButton.setText(getResources().getString(R.string.sign_btnok_txt));
        } else {
            signButton.setText(getResources().getString(R.string.sign_btn_txt));
        }

        // First pass marks days 1 through signDays as signed and shows each day's reward from
        // giveMoney at the same index. Values of signDays above 7 simply match no further slot.
        for (int i = 1; i <= signDays; i++)//第一轮为已经签过了
        {
            if (i == 1) {
                if (day1OnBitmap == null) {
                    day1OnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day1on);//已签到一天了
                }
                day1Image.setImageBitmap(day1OnBitmap);
                day1Text.setText(String.valueOf(giveMoney.get(i)));//get(i)  显示签到获得的金币
            }
            if (i == 2) {
                if (day2OnBitmap == null) {
                    day2OnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day2on);
                }
                day2Image.setImageBitmap(day2OnBitmap);
                day2Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 3) {
                if (day3OnBitmap == null) {
                    day3OnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day3on);
                }
                day3Image.setImageBitmap(day3OnBitmap);
                day3Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 4) {
                if (day4OnBitmap == null) {
                    day4OnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day4on);
                }
                day4Image.setImageBitmap(day4OnBitmap);
                day4Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 5) {
                if (day5OnBitmap == null) {
                    day5OnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day5on);
                }
                day5Image.setImageBitmap(day5OnBitmap);
                day5Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 6) {
                if (day6OnBitmap == null) {
                    day6OnBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day6on);
                }
                day6Image.setImageBitmap(day6OnBitmap);
                day6Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 7) {
                if (shenmiBitmap == null) {
                    shenmiBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.shenmi);
                }
                day7Image.setImageBitmap(shenmiBitmap);
            }
        }

        // Second pass counts down from 7 and marks the remaining days unsigned. Example: signDays
        // 3 gives days 1 to 3 on and days 4 to 7 off, while signDays 0 skips the first pass and
        // paints all seven here. Day 7 gets the same image in both passes and has no reward text.
        for (int i = 7; i > signDays; i--)//第二轮为还未签到过的。
        {
            if (i == 1) {
                if (day1NoBitmap == null) {
                    day1NoBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day1no);//尚未签到一天
                }
                day1Image.setImageBitmap(day1NoBitmap);
                day1Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 2) {
                if (day2NoBitmap == null) {
                    day2NoBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day2no);
                }
                day2Image.setImageBitmap(day2NoBitmap);
                day2Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 3) {
                if (day3NoBitmap == null) {
                    day3NoBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day3no);
                }
                day3Image.setImageBitmap(day3NoBitmap);
                day3Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 4) {
                if (day4NoBitmap == null) {
                    day4NoBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day4no);
                }
                day4Image.setImageBitmap(day4NoBitmap);
                day4Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 5) {
                if (day5NoBitmap == null) {
                    day5NoBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day5no);
                }
                day5Image.setImageBitmap(day5NoBitmap);
                day5Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 6) {
                if (day6NoBitmap == null) {
                    day6NoBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.day6no);
                }
                day6Image.setImageBitmap(day6NoBitmap);
                day6Text.setText(String.valueOf(giveMoney.get(i)));
            }
            if (i == 7) {
                if (shenmiBitmap == null) {
                    shenmiBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.shenmi);
                }
                day7Image.setImageBitmap(shenmiBitmap);
            }
        }


    }

    // 分享后签到
    private void signAfterShare() {
        // Guards against a second share result arriving after the sign already succeeded.
        if (signedToday) {//今天签了到之后，再次点击
            return;
        }
        if (signRequester == null) {
            signRequester = new SignRequester(getApplication());
        }
        // The activity is passed so the requester can show network, API or parse errors on it.
        // Success arrives as a SignData event handled by onSign.
        signRequester.requestSign(this);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        // The activity itself handles all three clicks in onClick, so these views must already be
        // bound by onViewsReady.
        signButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The background load starts first and does not depend on the sign data.
        loadBgBitmap();
        // When the intent already carried sign data, no request is made and the views are painted
        // at once. Otherwise painting waits for onSignCheckResult.
        if (signResponse == null) {
            loadSignInfo();
        } else {
            refreshSignViews();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The ids map to backButton, actionText and signButton, as bound in onViewsReady.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_btn) {
            switch (state) {
                // In the initial state tapping actionText does nothing; signing starts from
                // signButton (tv_status).
                case stateInitial:
                    break;
                case stateShare:
                    goToShare();
                    break;
                case stateDone:
                    finish();
                    break;
            }
        } else if (id == R.id.tv_status) {
            performSign();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before any work the base
        // class starts, so an early event post is not missed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stopping the executor keeps new loads from starting, and shutdownNow also interrupts a
        // running task.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        // Taking the same lock as the loader means a running task either sees destroyed and
        // recycles its own bitmap, or has already stored it here to be recycled.
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                Bitmap bmp = bitmapData.bitmap;
                if (bmp != null) {
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                bitmapData = null;
            }
        }

        // The remaining bitmaps are touched only on the main thread, so they are recycled without
        // locking, and each field is nulled afterwards.
        if (day1NoBitmap != null) {
            if (!day1NoBitmap.isRecycled()) {
                day1NoBitmap.recycle();
            }
            day1NoBitmap = null;
        }
        if (day1OnBitmap != null) {
            if (!day1OnBitmap.isRecycled()) {
                day1OnBitmap.recycle();
            }
            day1OnBitmap = null;
        }

        if (day2NoBitmap != null) {
            if (!day2NoBitmap.isRecycled()) {
                day2NoBitmap.recycle();
            }
            day2NoBitmap = null;
        }
        if (day2OnBitmap != null) {
            if (!day2OnBitmap.isRecycled()) {
                day2OnBitmap.recycle();
            }
            day2OnBitmap = null;
        }

        if (day3NoBitmap != null)

        {
            if (!day3NoBitmap.isRecycled()) {
                day3NoBitmap.recycle();
            }
            day3NoBitmap = null;
        }
        if (day3OnBitmap != null) {
            if (!day3OnBitmap.isRecycled()) {
                day3OnBitmap.recycle();
            }
            day3OnBitmap = null;
        }

        if (day4NoBitmap != null) {
            if (!day4NoBitmap.isRecycled()) {
                day4NoBitmap.recycle();
            }
            day4NoBitmap = null;
        }
        if (day4OnBitmap != null) {
            if (!day4OnBitmap.isRecycled()) {
                day4OnBitmap.recycle();
            }
            day4OnBitmap = null;
        }

        if (day5OnBitmap != null) {
            if (!day5OnBitmap.isRecycled()) {
                day5OnBitmap.recycle();
            }
            day5OnBitmap = null;
        }

        if (day5NoBitmap != null) {
            if (!day5NoBitmap.isRecycled()) {
                day5NoBitmap.recycle();
            }
            day5NoBitmap = null;
        }

        if (day6NoBitmap != null) {
            if (!day6NoBitmap.isRecycled()) {
                day6NoBitmap.recycle();
            }
            day6NoBitmap = null;
        }
        if (day6OnBitmap != null) {
            if (!day6OnBitmap.isRecycled()) {
                day6OnBitmap.recycle();
            }
            day6OnBitmap = null;
        }

        if (shenmiBitmap != null) {
            if (!shenmiBitmap.isRecycled()) {
                shenmiBitmap.recycle();
            }
            shenmiBitmap = null;
        }

        if (bigSignBitmap != null) {
            if (!bigSignBitmap.isRecycled()) {
                bigSignBitmap.recycle();
            }
            bigSignBitmap = null;
        }
        if (normalSignBitmap != null) {
            if (!normalSignBitmap.isRecycled()) {
                normalSignBitmap.recycle();
            }
            normalSignBitmap = null;
        }

        if (okSignBitmap != null) {
            if (!okSignBitmap.isRecycled()) {
                okSignBitmap.recycle();
            }
            okSignBitmap = null;
        }


        // Unregistered before super.onDestroy so no later event is delivered to this finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // The parameter shadows the field. A recycled bitmap is skipped, which happens if
        // onDestroy recycled it before this main-thread delivery ran.
        if (bitmapData == null) {
            return;
        }
        Bitmap bmp = bitmapData.bitmap;
        if (bmp != null && !bmp.isRecycled()) {
            bgImage.setImageBitmap(bmp);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSign(SignData signData) {
        if (signData != null) {//可能为空
            // A SignData event carries the flag that the requester sets true only on a successful
            // sign.
            signedToday = signData.isSignToday;
        }
        refreshSignViews();
        // Only a confirmed sign moves the screen to the done state; the local call from
        // performSign leaves it in the share state.
        if (signedToday) {
            showSignedState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignCheckResult(CheckSignData checkSignData) {
        // Delivered on the main thread after requestSignInfo gets code 200. It replaces any local
        // signDays count with the server's value.
        this.signResponse = checkSignData.signResponse;
        applySignInfo(); // 应用接口数据
        refreshSignViews(); // 刷新显示
    }

    /**
     * Runs on an EventBus background thread and only starts the asynchronous sign request,
     * touching no views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSignShareResult(SignShareResult signShareResult) {
        // A false result leaves the screen in the share state, so the user can share again.
        if (signShareResult.result) {
            // 分享成功
            signAfterShare();
        }
    }


    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        // Binds every view field. refreshSignViews, onPreInitData and onAfterData all dereference
        // these, so this must run before them. Day 7 has no text view.
        backButton = (ImageView) findViewById(com.bratetix.commonapp.R.id.iv_back);
        bgImage = (ImageView) findViewById(com.bratetix.commonapp.R.id.iv_bg);
        signBgLayout = (RelativeLayout) findViewById(com.bratetix.commonapp.R.id.signbgRL);

        day1Image = (ImageView) findViewById(R.id.iv_1);
        day2Image = (ImageView) findViewById(R.id.iv_2);
        day3Image = (ImageView) findViewById(R.id.iv_3);
        day4Image = (ImageView) findViewById(R.id.iv_4);
        day5Image = (ImageView) findViewById(R.id.iv_5);
        day6Image = (ImageView) findViewById(R.id.iv_6);
        day7Image = (ImageView) findViewById(R.id.iv_7);

        day1Text = (TextView) findViewById(R.id.tv_1);
        day2Text = (TextView) findViewById(R.id.tv_2);
        day3Text = (TextView) findViewById(R.id.tv_3);
        day4Text = (TextView) findViewById(R.id.tv_4);
        day5Text = (TextView) findViewById(R.id.tv_5);
        day6Text = (TextView) findViewById(R.id.tv_6);

        signButton = (TextView) findViewById(com.bratetix.commonapp.R.id.tv_status);
        tipImage = (ImageView) findViewById(R.id.iv_tip);
        tipLayout = (RelativeLayout) findViewById(R.id.tipRL);
        tipText = (TextView) findViewById(R.id.tv_tip);
        actionText = (TextView) findViewById(R.id.tv_btn);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // An activity opened with the "SIGN" extra starts with sign data already applied, which
        // makes initData skip the network request.
        signResponse = (SignResponse) intent.getSerializableExtra("SIGN");
        if (signResponse != null) {
            applySignInfo();
        }
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
        //调整签到背景图的高宽比
        ViewGroup.LayoutParams lp = signBgLayout.getLayoutParams();
        // The background area fills the screen width, and its height is that width times 1.778: a
        // 1080-pixel-wide screen gives 1080 by 1920. signBgLayout must already be bound.
        lp.width = (int) (DisplayUtil.getDisplayMetrics(this).widthPixels * 1.0f);
        lp.height = (int) (lp.width * 1.778f);
        signBgLayout.setLayoutParams(lp);
    }
}
