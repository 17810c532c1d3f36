/*
 * Shows the pictures passed in the launching intent as a non-looping banner with one
 * LargePicFragment per item, and lets the user either save the current picture or, when a review
 * count remains, view it once for a limited time. readArguments must fill picList and reviewCount
 * before loadData builds the adapter and picks which control to show. Pressing the review-once
 * control starts a single-thread scheduler whose ticks advance elapsedTime and post ProgressData
 * over the default EventBus. onProgressChange handles those posts on the main thread, fills the
 * circular bar and closes the screen after maxTime. Releasing the control closes the screen at
 * once.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.message.chat.PicReviewCountItem;
import com.bratetix.commonapp.module.message.chat.ScreenShotRegistEvent;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsFragmentBannerAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.okhttp.simple.HttpCallback;
import lib.progressbar.circleprogressbar.CircleProgressBar;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LargePicActivity extends BaseRouterActivity {

    private ConvenientBanner banner;
    private RelativeLayout backLayout;
    private RelativeLayout downloadLayout;
    private ArrayList<PicItem> picList;
    private int startPosition;
    private PicItem picItem;
    private RelativeLayout reviewOnceLayout;

    private boolean isScreenShot = false;
    /**
     * Read from the is_visitor_msg extra and forwarded in ScreenShotRegistEvent.
     */
    private boolean isVisitorMsg = false;

    private PicReviewCountItem reviewCountItem;
    /**
     * Stays 0 when no reviewcount extra is given, which leaves the download control shown.
     */
    private int reviewCount;
    /**
     * Cleared on the first press, so one screen starts at most one timed view and one count
     * decrement.
     */
    private boolean canCapture = true;

    private CircleProgressBar progressBar;
    private CountDownTimer countDownTimer;

    /**
     * Length of the viewing window in ms; it is also the bar's max, so progress equals elapsed ms.
     */
    private int maxTime = 5 * 1000;
    /**
     * Written on the scheduler thread and read on the main thread in onProgressChange, hence
     * volatile.
     */
    private volatile int elapsedTime = 0;
    private int intervalMs = 250;
    private ScheduledExecutorService scheduler;//单线程定时队列
    /**
     * One shared instance posted on every tick; it carries no data and only prompts the subscriber
     * to read elapsedTime.
     */
    private ProgressData progressData = new ProgressData();

    /**
     * A positive count offers the review-once control and hides download; INVISIBLE keeps
     * download's space in the layout. Zero or a negative count shows download instead.
     */
    private void showReviewState(int reviewcount) {
        if (reviewcount > 0) {
            reviewOnceLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.INVISIBLE);
        } else {
            reviewOnceLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds each banner page on demand from the PicItem at its position.
     */
    private class LargePicPagerAdapter extends AbsFragmentBannerAdapter<LargePicFragment, PicItem> {

        public LargePicPagerAdapter(Context c, FragmentManager fm, ArrayList<PicItem> datas) {
            super(c, fm, datas);
        }

        @Override
        public LargePicFragment createFragment(int position) {
            PicItem picItem = getDataItem(position);
            return new LargePicFragment(picItem);
        }
    }


    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_largepic);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onInitObservers(Bundle savedInstanceState) {
        super.onInitObservers(savedInstanceState);
        backLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        // Viewing lasts only while the control is held: press starts the timer, release ends the
        // screen.
        reviewOnceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    // Later presses in the same screen are ignored, so the count is decremented
                    // only once.
                    if (canCapture) {
                        canCapture = false;
                        reviewOnceLayout.setVisibility(View.GONE);
                        backLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        startProgress();
                        // Announces over EventBus which item is being viewed (its item position
                        // and visitor flag).
                        ScreenShotRegistEvent registEvent = new ScreenShotRegistEvent();
                        registEvent.itemPosition = reviewCountItem.itemPosition;
                        registEvent.isVisitorMsg = isVisitorMsg;
                        EventBus.getDefault().post(registEvent);
                    }
                } else if (act == MotionEvent.ACTION_UP) {
                    progressBar.setVisibility(View.GONE);
                    reviewOnceLayout.setVisibility(View.VISIBLE);
                    stopProgress();
                    finish();
                }
                // The event is not consumed here.
                return false;
            }
        });

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        LargePicPagerAdapter adapter = new LargePicPagerAdapter(this, getSupportFragmentManager(), picList);
        banner.setAdapter(adapter);
        // With a single picture, the indicators are hidden. Looping is off in both branches.
        if (picList.size() == 1) {
            banner.setPointViewVisible(false);
            banner.setCanLoop(false);
        } else {
            banner.setPointViewVisible(true);
            banner.setPageIndicator(new int[]{R.drawable.shape_indicator_no, R.drawable.shape_indicator_on}, picList.size());
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.BOTTOM, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            banner.setPageIndicatorBackground(R.drawable.shape_largepic_indecator_bg);
            banner.setCanLoop(false);
        }
        // Opens on the page the caller asked for; POSITION defaults to 0.
        banner.setCurrentItem(startPosition);
        showReviewState(reviewCount);
    }


    @Override
    protected void onInitWidgets(Bundle savedInstanceState) {
        backLayout = (RelativeLayout) findViewById(R.id.backRL);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadRL);
        banner = (ConvenientBanner) findViewById(R.id.cb_photo);
        reviewOnceLayout = (RelativeLayout) findViewById(R.id.rl_review_once);
        progressBar = (CircleProgressBar) findViewById(R.id.cpb_count_time);

    }

    @Override
    protected void readArguments(Intent intent) {
        // Extras read: POSITION, LIST, PICPATH, reviewcount and is_visitor_msg.
        startPosition = intent.getIntExtra("POSITION", 0);
        picList = (ArrayList<PicItem>) intent.getSerializableExtra("LIST");
        picItem = (PicItem) intent.getSerializableExtra("PICPATH");
        reviewCountItem = (PicReviewCountItem) intent.getSerializableExtra("reviewcount");
        if (reviewCountItem != null) {
            reviewCount = reviewCountItem.reviewCount;
        }
        // An absent or empty LIST falls back to a one-item list built from PICPATH; if that is
        // null too, picList is left as it came.
        if (picList == null || picList.size() == 0) {// 如果一定要有值的话 则这里需要传入自己的内容
            if (picItem != null) {
                picList = new ArrayList<>();
                picList.add(picItem);
            }
        } else {
            //过滤空的图片项
            ArrayList<PicItem> filePicList = new ArrayList<>();
            // Gathers the null entries and then removes them all, so [a, null, b] becomes [a, b].
            // The loop variable hides the picItem field.
            for (PicItem picItem : picList) {
                if (null == picItem) {
                    filePicList.add(picItem);
                }
            }
            picList.removeAll(filePicList);
        }
        isVisitorMsg = intent.getBooleanExtra("is_visitor_msg", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backRL:
                finish();
                break;
            case R.id.downloadRL:
                downloadPic();
                break;
        }
    }

    private void downloadPic() {
        if (picList == null) {
            return;
        }
        int position = 0;
        // With one picture, index 0 is used directly; otherwise the banner's current page picks
        // the item.
        if (picList.size() != 1) {
            position = banner.getCurrentItem();
        }
        PicItem curpic = picList.get(position);
        String path = curpic.getLargeUrl();
        if (StringUtil.isEmptyOrNull(path)) {
            return;
        }
        // The file name is the current time in ms, so saves made at different ms do not overwrite
        // each other.
        String target = Environment.getExternalStorageDirectory().getPath() + "/download/" + DateUtil.getCurrentMS() + ".jpg";
        // A URL is fetched over HTTP; any other path is treated as a local file and copied on a
        // new thread.
        if (StringUtil.isURL(path)) {
            HttpManager.getInstance(getApplication()).downloadFile(path, target, new HttpCallback() {
                @Override
                public void onSuccess(String object) {
                    super.onSuccess(object);
                    showToastShort(getString(R.string.dynamic_video_tip_2));
                    // Asks the media scanner to index the saved file, using the path the callback
                    // reports.
                    scanMediaFile(object);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean ok = FileUtil.copyFileResult(path, target);
                    if (ok) {
                        showToastShort(target);
                    }
                }
            }).start();
        }

    }

    private void scanMediaFile(String file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(file));
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
    }


    /**
     * Decrements the shared item and posts it back, so the count is consumed as soon as viewing
     * starts, not when it ends.
     */
    private void consumeReviewCount(PicReviewCountItem item) {
        if (item != null) {
            item.reviewCount--;
            item.isScreenShot = isScreenShot;
            EventBus.getDefault().post(item);
        }
    }

    private class ProgressTask implements Runnable {

        @Override
        public void run() {
            // Runs on the scheduler thread; with 250 ms steps, the nth run sets elapsedTime to
            // n*250.
            elapsedTime += intervalMs;
            EventBus.getDefault().post(progressData);
        }
    }

    private void startProgress() {
        // Created lazily on the first start and reused afterwards.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        elapsedTime = 0;
        // A zero initial delay makes the first tick fire immediately.
        scheduler.scheduleAtFixedRate(new ProgressTask(), 0, intervalMs, TimeUnit.MILLISECONDS);
        consumeReviewCount(reviewCountItem);
        // The bar starts empty and spans 0 to maxTime, matching elapsedTime units.
        progressBar.setProgress(0);
        progressBar.setMax(maxTime);
    }

    private void stopProgress() {
        if (scheduler != null) {
            // Stops further ticks; shutdownNow also drops any queued run.
            scheduler.shutdown();
            scheduler.shutdownNow();
        }
        // Resetting here means a late tick still sees a small elapsedTime rather than an expired
        // one.
        elapsedTime = 0;
        progressBar.setProgress(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration lets this activity receive its own ProgressData posts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (scheduler != null) {
            // Ends the ticks so none are posted after this activity unregisters.
            scheduler.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 倒计时结束后关闭预览
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChange(ProgressData event) {
        // The run at 5000 ms after start is the 21st, which sets 5250 > 5000, so the screen closes
        // about maxTime after the press. A value of exactly 5000 still only updates the bar.
        if (elapsedTime > maxTime) {
            stopProgress();
            finish();
        } else {
            progressBar.setProgress(elapsedTime);
        }
    }

    /**
     * Private marker type, so only this class declares a subscriber for it.
     */
    private class ProgressData implements Serializable {
    }

}
