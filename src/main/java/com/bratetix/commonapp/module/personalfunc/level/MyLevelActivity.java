/*
 * Shows the user's level card, level figures, rank views and a level-detail image. On load, the
 * user cache is bound into MyLevelView, which then slides up and fades in over one second. The
 * detail bitmap is decoded on an executor thread into a shared BitmapData holder, guarded by the
 * activity's monitor and a destroyed flag, and posted through EventBus to onLoadBitmap on the main
 * thread. onDestroy stops the executor, recycles the bitmaps under that same lock so an in-flight
 * decode cannot hand a bitmap to a finished screen, and cancels the animators. Scrolling the level
 * view cross-fades the scroll view and the content layout.
 */
package com.bratetix.commonapp.module.personalfunc.level;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.level.BiYinRankLevelView;
import com.bratetix.commonapp.widget.view.user.level.MyLevelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLevelActivity extends BaseTitleActivity {

    /**
     * Optional title from the "TITLE" extra.
     */
    private String titleText;
    private ImageView backView;
    private ImageView largeImage;
    private TextView levelText;
    private TextView levelNameText;
    private TextView expText;
    private ProgressBar progressBar;
    private TextView titleView;
    private BiYinRankLevelView rankLevelView;
    private BiYinRankLevelView anchorLevelView;
    private ImageView helpView;
    private MyLevelView myLevelView;
    private TextView expNeedText;
    private UserCache userCache;
    private XfermodeImageView avatarView;
    private RelativeLayout bottomLayout;
    /**
     * Created lazily by the bitmap loaders and shut down in onDestroy.
     */
    private ExecutorService executor;
    private ObjectAnimator alphaAnimator;
    private ObjectAnimator translateAnimator;
    private AnimatorSet animatorSet;
    /**
     * Start offset of the slide-in, set in onInitViews to 40% of the card height; it must be set
     * before startAnimation runs.
     */
    private float translateDistance;
    private TextView nicknameView;
    private ScrollView levelScrollView;
    private LinearLayout levelContentLayout;
    private ImageView levelDetailImage;

    /**
     * A null intent gets a new one; otherwise the given intent is retargeted to this class and
     * keeps its extras.
     */
    public static void start(Context activity, Intent intent) {
        if (intent == null) {
            intent = new Intent(activity, MyLevelActivity.class);
        } else {
            intent.setClass(activity, MyLevelActivity.class);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylevel_new);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        titleText = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        largeImage = (ImageView) findViewById(R.id.iv_large);
        levelText = (TextView) findViewById(R.id.tv_level);
        levelNameText = (TextView) findViewById(R.id.tv_levelname);
        expText = (TextView) findViewById(R.id.tv_exp);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        titleView = (TextView) findViewById(R.id.tv_title);
        rankLevelView = (BiYinRankLevelView) findViewById(R.id.rankLevelView);
        anchorLevelView = (BiYinRankLevelView) findViewById(R.id.anchorLevelView);
        helpView = (ImageView) findViewById(R.id.iv_help);
        myLevelView = (MyLevelView) findViewById(R.id.myLevelView);
        avatarView = (XfermodeImageView) findViewById(R.id.iv_avatar);
        expNeedText = (TextView) findViewById(R.id.tv_exp_need);
        bottomLayout = (RelativeLayout) findViewById(R.id.cardbottomRL);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        levelScrollView = (ScrollView) findViewById(R.id.level1_SL);
        levelContentLayout = (LinearLayout) findViewById(R.id.level2_LL);
        levelDetailImage = (ImageView) findViewById(R.id.iv_level_detail);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The title is overridden only when the extra is non-empty; otherwise the layout's text
        // stays.
        if (!StringUtil.isEmptyOrNull(titleText)) {
            titleView.setText(titleText);
        }
        ViewGroup.LayoutParams layoutParams = myLevelView.getLayoutParams();
        // The card is 90% of the screen width, with height = width / 1.724. On a 1080 px screen:
        // width 972, height 563, slide distance 225.2, and margin (int)(140.75) = 140. The bottom
        // layout is pulled up by that margin to overlap the card, and the indicator gets the same
        // margin.
        int width = (int) (DisplayUtil.getDisplayMetrics(this).widthPixels * 0.9f);
        int height = (int) (width / 1.724f);
        layoutParams.width = width;
        layoutParams.height = height;
        translateDistance = height * 0.4f;
        myLevelView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        int margin = (int) (height * 0.25f);
        params.topMargin = -margin;
        myLevelView.setIndicatorMargin(margin);
        bottomLayout.setLayoutParams(params);
    }

    /**
     * Holder shared between worker threads and the main thread; the detail loader and onDestroy
     * touch it only under the activity lock, and onDestroy sets it to null.
     */
    private BitmapData bitmapData;
    /**
     * Set once in onDestroy under the lock; the detail loader checks it before and after decoding.
     */
    private boolean destroyed;

    /**
     * Decodes the badge drawable when the holder has no usable bitmap, then posts the holder to
     * onLoadBitmap.
     */
    private void loadBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (bitmapData == null) {
                    bitmapData = new BitmapData();
                }
                Bitmap bm = bitmapData.bitmap;
                if (bm == null || bm.isRecycled()) {
                    bm = BitmapUtil.resToBitmap(getResources(), R.drawable.badge);
                    bitmapData.bitmap = bm;
                }
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    private void loadDetailBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bm;
                // Takes a snapshot of the holder and its bitmap under the lock, then decodes
                // outside it so a slow decode does not block onDestroy.
                synchronized (MyLevelActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bm = data.leveldetailBM;
                }
                if (bm == null || bm.isRecycled()) {
                    bm = BitmapUtil.resToBitmapHD(getResources(), R.drawable.level_detail);
                    synchronized (MyLevelActivity.this) {
                        // Checks again after decoding. If the screen was destroyed or the holder
                        // was replaced or cleared, the new bitmap is recycled and nothing is
                        // posted.
                        if (destroyed || bitmapData != data) {
                            if (bm != null) {
                                bm.recycle();
                            }
                            return;
                        }
                        data.leveldetailBM = bm;
                    }
                }
                // Posts the snapshot holder, which onLoadBitmap then shows on the main thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        // The help icon is wired only when the layout contains it.
        if (helpView != null) {
            helpView.setOnClickListener(this);
        }

        if (myLevelView != null) {
            myLevelView.setListener(new MyLevelView.LevelScrollListener() {
                @Override
                public void onScroll(float alpha1, float alpha2) {
                    // The listener supplies two alpha values, applied to the scroll view and the
                    // content layout respectively.
                    levelScrollView.setAlpha(alpha1);
                    levelContentLayout.setAlpha(alpha2);
                }
            });
        }
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
        refreshLevel();
        // The detail image is decoded only when the layout has a view to show it.
        if (levelDetailImage != null) {
            loadDetailBitmap();
        }
    }

    private void updateLevelInfo() {
        String avatarURL = ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time);
        GlideImageLoader.loadUrlPlaceholder(MyLevelActivity.this, avatarView, avatarURL);
        if (nicknameView != null) {
            nicknameView.setText(userCache.nickname);
        }
        long needMax;
        long exp;
        // An empty rank id shows level "1" and "0/0"; an unknown rank id leaves the views as they
        // were.
        if (StringUtil.isEmptyOrNull(userCache.rank_id)) {
            levelText.setText(String.format(getResources().getString(R.string.Level_txt_level_value), "1"));
            expText.setText("0/0");
        } else {
            UserLevel level = LevelCache.getInstance().getLevel(userCache.rank_id);
            if (level != null) {
                levelText.setText(String.format(getResources().getString(R.string.Level_txt_level_value), level.level));
                // Long.parseLong throws NumberFormatException on a non-numeric exp or max.
                exp = Long.parseLong(userCache.exp);
                needMax = Long.parseLong(level.max);
                expText.setText(exp + "/" + needMax);
                // scale both values down until they fit the int range of ProgressBar
                while (needMax > Integer.MAX_VALUE || exp > Integer.MAX_VALUE) {
                    needMax = needMax / 10;
                    exp = exp / 10;
                }
                // Example: needMax 5,000,000,000 and exp 3,000,000,000 become 500,000,000 and
                // 300,000,000 after one pass, keeping the ratio within truncation.
                progressBar.setMax((int) needMax);
                progressBar.setProgress((int) exp);
            }
        }
    }

    private void bindRankViews() {
        rankLevelView.bindLevelData(userCache, userCache.rank_id);
        anchorLevelView.bindLevelData(userCache, userCache.anchor_rank_id);
    }

    private void updateLevelProgress() {
        // Without a rank id, the bar is reset to 0 of 100 and level 1 is shown.
        if (StringUtil.isEmptyOrNull(userCache.rank_id)) {
            levelText.setText("LV 1");
            levelNameText.setText("1级");
            progressBar.setMax(100);
            progressBar.setProgress(0);
            expText.setText("0/0");
        } else {
            UserLevel level = LevelCache.getInstance().getLevel(userCache.rank_id);
            if (level != null) {
                levelNameText.setText(level.name);
                levelText.setText("LV " + level.level);
                // Progress is measured from the level's minimum. For exp 1500, min 1000 and max
                // 3000: start 500, needMax 2000, and the text reads "500/2000".
                long exp = Long.parseLong(userCache.exp);
                long base = Long.parseLong(level.min);
                long start = exp - base;
                long needMax = Long.parseLong(level.max) - base;
                expText.setText(start + "/" + needMax);
                // scale both values down until they fit the int range of ProgressBar
                while (needMax > Integer.MAX_VALUE || start > Integer.MAX_VALUE) {
                    needMax = needMax / 10;
                    start = start / 10;
                }
                progressBar.setMax((int) needMax);
                progressBar.setProgress((int) start);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_help) {
            Intent intent = new Intent();
            // Opens the help page through the activity registered as "WEBACTIVITY", passing URL
            // and TITLE extras.
            intent.putExtra("URL", ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?type=new&id=11");
            intent.putExtra("TITLE", getResources().getString(R.string.Level_helpactivity_title));
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber exists before the base class runs its
        // own onCreate work.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            // shutdownNow also tries to interrupt tasks that are still running.
            executor.shutdownNow();
        }
        // Holds the same lock as the detail loader, so a decode in flight either sees destroyed or
        // has its bitmap recycled here.
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Bitmap levelDetailBM = bitmapData.leveldetailBM;
                if (levelDetailBM != null && !levelDetailBM.isRecycled()) {
                    levelDetailBM.recycle();
                }
                // Clearing the holder makes a loader holding the old snapshot fail its identity
                // check.
                bitmapData = null;
            }
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        // Recycled bitmaps are skipped, since onDestroy may recycle them before this event
        // arrives.
        if (data == null) {
            return;
        }
        if (largeImage != null) {
            Bitmap bitmap = data.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                largeImage.setImageBitmap(bitmap);
            }
        }

        if (levelDetailImage != null) {
            Bitmap levelDetailBM = data.leveldetailBM;
            if (levelDetailBM != null && !levelDetailBM.isRecycled()) {
                levelDetailImage.setImageBitmap(levelDetailBM);
            }
        }


    }

    /**
     * Binds the cached user into the card, then plays the entrance animation.
     */
    private void refreshLevel() {
        myLevelView.setLevelInfo(userCache);
        startAnimation();
    }

    private void startAnimation() {
        animatorSet = new AnimatorSet();
        // The card moves from translateDistance to 0 and its alpha rises from 0.5 to 1, both over
        // 1000 ms.
        translateAnimator = ObjectAnimator.ofFloat(myLevelView, "translationY", translateDistance, 0);
        translateAnimator.setDuration(1000);
        alphaAnimator = ObjectAnimator.ofFloat(myLevelView, "alpha", 0.5f, 1.0f);
        alphaAnimator.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both animators run at the same time, and the fields keep references so onDestroy can
        // cancel them.
        animatorSet.playTogether(translateAnimator, alphaAnimator);
        animatorSet.start();
    }
}
