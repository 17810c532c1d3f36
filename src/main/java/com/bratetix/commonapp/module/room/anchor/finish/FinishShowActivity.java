/*
 * Summary screen shown after a host's show ends. onHandleIntent reads the viewer count, duration
 * and the point and fan totals saved before the show. afterOnCreate fills the profile views,
 * decodes the background image on a worker thread and shows the gains. The worker and onDestroy
 * both lock on the activity, so a bitmap decoded after destruction is recycled instead of kept.
 * The decoded image reaches onLoadBitmap on the main thread through an EventBus post. A fresh user
 * query is requested, and its NotifyUserData event replaces userCache and recomputes the gains.
 */
package com.bratetix.commonapp.module.room.anchor.finish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishShowActivity extends BaseRouterActivity {

    private UserCache userCache;
    private ImageView bgImage;

    private TextView backHomeView;
    private GenderView genderView;
    private LevelView anchorLevelView;
    private LevelView levelView;
    private TextView fansView;
    private TextView pointView;
    private TextView viewerCountView;
    private AvatarView avatarView;
    private TextView nameView;
    private TextView timeLongView;
    private TextView pointAlignView;

    private String point;
    private String fansCount;
    private String viewerCount;
    private String kaiboTimeLong;
    /**
     * Created lazily in loadBackgroundBitmap and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Holds the decoded background image. It is read and replaced only while holding the
     * activity's lock, and onDestroy clears it.
     */
    private BitmapData bitmapData;
    /**
     * Set under the activity's lock in onDestroy, and checked by the worker both before and after
     * decoding.
     */
    private boolean destroyed;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_finish);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backHomeView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
        // The decode starts before the views are filled. Its result arrives later, through
        // onLoadBitmap on the main thread.
        loadBackgroundBitmap();
        fillUserViews();
        updateStatistics();
        loadUserData();
    }

    private void loadUserData() {
        UserRemoteManager.requestUserQuery(); //请求用户信息
    }

    private void loadBackgroundBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap b;
                // Takes or creates the shared holder under the lock, so the work shares one
                // instance with onDestroy.
                synchronized (FinishShowActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    b = data.bitmap;
                }
                // The slow decode runs outside the lock. A bitmap that is already cached and not
                // recycled is reused without decoding again.
                if (b == null || b.isRecycled()) {
                    b = BitmapUtil.resToBitmapHD(getResources(), R.drawable.playfinishbg);
                    synchronized (FinishShowActivity.this) {
                        // If the activity was destroyed, or the holder was cleared or replaced
                        // during the decode, the new bitmap is recycled and nothing is posted.
                        if (destroyed || bitmapData != data) {
                            if (b != null) {
                                b.recycle();
                            }
                            return;
                        }
                        data.bitmap = b;
                    }
                }
                // Posts the holder, whether it was just filled or already cached, so the main
                // thread shows the image.
                EventBus.getDefault().post(data);
            }
        });
    }

    private void fillUserViews() {
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        avatarView.setGuiZuLevel(userCache.guizhu);
        avatarView.setVipInfo(userCache.vip_util, userCache.viplevel);
        nameView.setText(userCache.nickname);
        genderView.setGender(userCache.gender);
        levelView.setLevel(userCache.rank_id);
        if (anchorLevelView != null) {
            anchorLevelView.setLevel(userCache.anchor_rank_id);
        }
        // The duration text is shown as received. The viewer count goes through the "w" formatting
        // first.
        viewerCountView.setText(formatCountText(viewerCount));
        timeLongView.setText(kaiboTimeLong);
    }

    private void updateStatistics() {
        long startPoints = 0;
        long currentPoints = 0;
        // A missing or non-numeric value leaves the count at 0. Example: a missing start snapshot
        // and a current total of 1500 show a gain of 1500.
        try {
            startPoints = Long.valueOf(point);
        } catch (Exception e) {
        }
        try {
            currentPoints = Long.valueOf(userCache.totalpoint);
        } catch (Exception e) {
        }
        long startFans = 0;
        long currentFans = 0;
        try {
            startFans = Long.valueOf(fansCount);
        } catch (Exception e) {
        }
        try {
            currentFans = Long.valueOf(userCache.fans_num);
        } catch (Exception e) {
        }

        // Example: points going from 1200 to 1500 show 300. A drop, such as 1500 to 1400, is
        // clamped to 0 rather than shown as negative.
        long pointGain = currentPoints - startPoints;
        long fansGain = currentFans - startFans;
        if (pointGain < 0) {
            pointGain = 0;
        }
        if (fansGain < 0) {
            fansGain = 0;
        }
        fansView.setText(formatCount(fansGain));
        pointView.setText(formatCount(pointGain));
    }

    private String formatCount(long count) {
        String result = String.valueOf(count);
        // Integer division truncates. 25,000 becomes "2w", 10,000 becomes "1w", and 9,999 stays
        // "9999".
        if (count >= 10000) {
            result = String.valueOf((int) (count / 10000)) + "w";
        }
        return result;
    }

    /**
     * Applies the same "w" form to the viewer count text, parsed as an int. A missing or
     * non-numeric count is shown as it is.
     */
    private String formatCountText(String count) {
        String result = count;
        int c = 0;
        try {
            c = Integer.valueOf(count);
        } catch (Exception e) {
        }
        if (c >= 10000) {
            result = String.valueOf((c / 10000)) + "w";
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_backhome) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before the base class's
        // creation steps run.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the worker pool before the cached bitmap is released.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        // The same lock as the worker, so a worker in progress either finishes caching before this
        // runs or sees destroyed and recycles its own bitmap.
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                Bitmap b = bitmapData.bitmap;
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
                bitmapData = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        backHomeView = (TextView) findViewById(R.id.tv_backhome);
        fansView = (TextView) findViewById(R.id.tv_fans);
        pointView = (TextView) findViewById(R.id.tv_point);
        pointAlignView = (TextView) findViewById(R.id.tv_point_align);
        viewerCountView = (TextView) findViewById(R.id.tv_viewercount);
        nameView = (TextView) findViewById(R.id.tv_name);
        genderView = (GenderView) findViewById(R.id.iv_gender);
        levelView = (LevelView) findViewById(R.id.levelView);
        anchorLevelView = (LevelView) findViewById(R.id.levelViewAnchor);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        timeLongView = (TextView) findViewById(R.id.tv_timelong);
    }

    /**
     * Delivered on the main thread. The recycled check skips a bitmap that onDestroy has already
     * released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap b = data.bitmap;
        if (b != null && !b.isRecycled()) {
            bgImage.setImageBitmap(b);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData data) {
        this.userCache = data.userCache;
        updateStatistics();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        viewerCount = intent.getStringExtra("VIEWERCOUNT");
        point = intent.getStringExtra("POINT");
        fansCount = intent.getStringExtra("FANSCOUNT");
        kaiboTimeLong = intent.getStringExtra("KAIBO_TIMELONG");
    }

    /**
     * A given intent keeps its extras and only gets this class as its target. A null intent is
     * replaced by an empty one.
     */
    public static void start(Context context, Intent i) {
        if (i == null) {
            i = new Intent(context, FinishShowActivity.class);
        } else {
            i.setClass(context, FinishShowActivity.class);
        }
        context.startActivity(i);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // Fills the label's format string with the point_name text from TxtCache.
        pointAlignView.setText(String.format(getResources().getString(R.string.room_finish_newpoingtxt),
                txtCache.point_name));
    }
}
