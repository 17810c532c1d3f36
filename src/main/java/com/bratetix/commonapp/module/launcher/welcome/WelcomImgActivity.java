/*
 * Shows a cached launch image with a three-second skip countdown, then moves on to the guide, the
 * login page or the main app. initData reads the cached image list. When the first item's local
 * file exists, loadBitmap decodes it on a background thread. The decoded BitmapData comes back
 * through EventBus to onLoadBitmap on the main thread, which sizes the view and starts the
 * countdown. bitmapData and destroyed are shared between the decode thread and onDestroy and are
 * only touched while holding the activity's monitor. Tapping the image opens the item's URL with
 * the user's token and sets jumpPending, so the next resume continues with goNext.
 */
package com.bratetix.commonapp.module.launcher.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.screen.ScreenCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.welcome.WelcomeImgCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.main.event.FinishEvent;
import com.bratetix.commonapp.module.message.LoginHelper;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.launcher.ImgItem;
import com.bratetix.commonbase.config.UrlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.CountDownTimer;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 启动时的图片广告
 */
public class WelcomImgActivity extends BaseRouterActivity {
    /**
     * Read from the "SHOWGUIDE" intent extra and false by default; when true, goNext opens the
     * guide instead of checking the login.
     */
    private boolean showGuide;
    /**
     * Cached launch images; only the first item is shown and used as the tap target.
     */
    private ArrayList<ImgItem> imgItems;
    private ExecutorService executor;
    /**
     * Holder for the decoded bitmap, and also the event object posted to onLoadBitmap; guarded by
     * the activity's monitor and cleared in onDestroy.
     */
    private BitmapData bitmapData;
    /**
     * Set under the activity's monitor in onDestroy, so a decode still running can see it and drop
     * its result.
     */
    private boolean destroyed;
    private ImageView welcomeView;
    private TextView skipView;
    /**
     * Set when the image tap opens the web page; onActivityResumed then calls goNext once the user
     * comes back.
     */
    private boolean jumpPending;

    /**
     * Runs for 3000 ms with 100 ms ticks and calls goNext when it ends; it is started only from
     * onLoadBitmap.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(3 * 1000, 100) {
        @Override
        public void onFinish() {
            goNext();
        }

        @Override
        public void onStart() {
            skipView.setText(TextUtils.concat(skipText, " " + String.valueOf(3)));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up to whole seconds: 2500 ms gives 2 + 1 = 3, and 900 ms
            // gives 0 + 1 = 1.
            String last = String.valueOf((int) (millisUntilFinished / 1000) + 1);
            skipView.setText(TextUtils.concat(skipText, " " + last));

        }
    };
    /**
     * Empty until initData loads the localized skip label, which the timer callbacks put in front
     * of the seconds.
     */
    private String skipText = "";


    /**
     * Decodes the image at path off the main thread and posts the shared BitmapData to
     * onLoadBitmap; a bitmap already held and not recycled is reused without decoding again.
     */
    private void loadBitmap(final String path) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                // The lock is held only to read or create bitmapData; decoding happens outside it,
                // so onDestroy is not held up by a slow decode.
                synchronized (WelcomImgActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.getBitmapHD(path);
                    synchronized (WelcomImgActivity.this) {
                        // If the activity was destroyed or bitmapData was replaced during the
                        // decode, the new bitmap belongs to no holder and is recycled here instead
                        // of being stored.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted even when decoding returned null; onLoadBitmap then skips the image but
                // still starts the countdown.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Stops the countdown first, so a skip or a tap cannot trigger goNext a second time from
     * onFinish; only the login branch finishes this activity here.
     */
    private void goNext() {
        countDownTimer.stop();
        countDownTimer.cancel();
        if (showGuide) {
            ActivityRegistry.createActivity("GUIDEACTIVITY").launch(this, null);
        } else {
            boolean valid = UserRemoteManager.checkUserValid(getApplication(), false);
            if (!valid) {//跳转登录页
                ActivityRegistry.createActivity("LOGINACTIVITY").launch(this, null);
                finish();
            } else {
                // The user is valid, so post-login setup runs before entering the app with the
                // cached user.
                App.getApp().initAfterLogin();
                UserCache cache = UserCache.getInstance().getCache();
                LoginHelper.enterApp(this, cache);
            }
        }

    }

    @Override
    protected void onActivityResumed() {
        super.onActivityResumed();
        if (jumpPending) {
            goNext();
        }
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcomimg);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        skipView.setOnClickListener(this);
        welcomeView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        skipText = getResources().getString(R.string.Welcome_txt_skip);
        imgItems = WelcomeImgCache.getCache(getApplication());
        // With no cached images, or with the first image's file missing, the countdown never
        // starts and goNext runs at once.
        if (ListUtil.isEmptyOrNull(imgItems)) {
            goNext();
        } else {
            ImgItem imgItem = imgItems.get(0);
            File f = new File(imgItem.localfile);
            if (f.exists()) {
                loadBitmap(f.getAbsolutePath());
            } else {
                goNext();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of returning to an earlier screen.
        App.getApp().exitApp(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_welcome:
                // A tap does nothing without an item, a URL on the first item, or a login token;
                // in those cases the countdown keeps running.
                if (ListUtil.isEmptyOrNull(imgItems)) {
                    return;
                }
                String url = imgItems.get(0).url;

                if (StringUtil.isEmptyOrNull(url)) {
                    return;
                }

                String token = UserCache.getInstance().getCache().token;
                if (StringUtil.isEmptyOrNull(token)) {
                    return;
                }
                countDownTimer.stop();
                countDownTimer.cancel();
                // The countdown is now stopped, so only onActivityResumed can move on after the
                // web page closes.
                jumpPending = true;
                Intent intent = new Intent();
                intent.putExtra("URL", UrlBuilder.appendToken(url, token));
                ActivityRegistry.createActivity("WEBACTIVITY").launch(this, intent);

                break;

            case R.id.tv_skip:
                goNext();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber already exists for anything posted
        // during the base class's creation steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stopping the executor first interrupts decodes where it can; a decode that still
        // finishes sees destroyed and recycles its own bitmap.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // Sets destroyed and recycles the shown bitmap under the same lock loadBitmap uses, so the
        // two never interleave on bitmapData.
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap != null && bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
                bitmapData = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Lets other screens close this one by posting a FinishEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        finish();
    }

    /**
     * Runs on the main thread after loadBitmap posts; sizes the image view to cover the screen and
     * then starts the countdown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }

        Bitmap bitmap = data.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            welcomeView.setImageBitmap(bitmap);
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
            float device_width = dm.widthPixels;
            float screenHeight = ScreenCache.getCache(getApplication()).screenHeight;

            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            // 按屏宽缩放，高度不足屏高时改按屏高缩放
            float height = device_width / bitmapWidth * bitmapHeight;
            // On a 1080-wide, 1920-high screen, a 720x1280 image gives 1080 / 720 * 1280 = 1920,
            // which is not below 1920, so the view is 1080x1920. A 1080x1080 image gives 1080,
            // which is below, so the view becomes 1920 / 1080 * 1080 = 1920 wide by 1920 high,
            // wider than the screen.
            if (height < screenHeight) {
                float toWidth = screenHeight / bitmapHeight * bitmapWidth;
                welcomeView.getLayoutParams().width = (int) toWidth;
                welcomeView.getLayoutParams().height = (int) screenHeight;
            } else {
                welcomeView.getLayoutParams().width = (int) device_width;
                welcomeView.getLayoutParams().height = (int) height;
            }
        }

        // The counter text is reset to 3 before starting, so a full count shows even when no image
        // was drawn.
        skipView.setText(TextUtils.concat(skipText, " " + String.valueOf(3)));
        countDownTimer.start();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        welcomeView = (ImageView) findViewById(R.id.iv_welcome);
        skipView = (TextView) findViewById(R.id.tv_skip);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        showGuide = intent.getBooleanExtra("SHOWGUIDE", false);
    }
}
