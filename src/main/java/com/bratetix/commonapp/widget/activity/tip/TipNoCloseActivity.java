/*
 * Shows a tip the user cannot dismiss: the "TIPTXT" text and, when the layout has an image view, a
 * drawable decoded on a background thread. The decode stores its result in a shared BitmapData
 * holder guarded by the activity's monitor and hands it to the UI through an EventBus event
 * delivered on the main thread. Together, the destroyed flag and the holder let onDestroy recycle
 * the bitmap and make a late decode discard its own result.
 */
package com.bratetix.commonapp.widget.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.user.UserOutData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TipNoCloseActivity extends BaseTransActivity {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_WITH_IMAGE = 1;

    /**
     * Set from the "MODE" extra; any value other than MODE_WITH_IMAGE gets the plain layout.
     */
    private int mode = MODE_NORMAL;

    private String tipText;

    private TextView tipTextView;
    private ImageView tipImageView;
    private ExecutorService executor;
    private BitmapData bitmapData;
    private boolean destroyed;

    /**
     * Its only caller holds the activity lock; nulling the holder is what marks a running decode's
     * result as stale.
     */
    private void recycleBitmap() {
        if (bitmapData != null) {
            if (bitmapData.bitmap != null) {
                if (!bitmapData.bitmap.isRecycled()) {
                    bitmapData.bitmap.recycle();
                }
            }
            bitmapData = null;
        }
    }

    private void loadBitmapAsync() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {

                BitmapData data;
                Bitmap bitmap;
                // Creates the holder if needed and snapshots it; a loaded, unrecycled bitmap is
                // reused without decoding again.
                synchronized (TipNoCloseActivity.this) {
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
                    // Decoding runs outside the lock, so onDestroy is not blocked waiting for it.
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.role_zw_ing);
                    synchronized (TipNoCloseActivity.this) {
                        // If the page was destroyed or the holder was cleared during decoding, the
                        // new bitmap is recycled and no event is posted.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    private void logOut() {
        UserOutData userOutData = new UserOutData();
        userOutData.loginOut();
    }


    public static void start(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, TipNoCloseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        // Depends on mode already having been read from the intent; otherwise the default picks
        // the plain layout.
        if (mode == MODE_WITH_IMAGE) {
            setContentView(R.layout.activity_tip_withimg_noclose);
        } else {
            setContentView(R.layout.activity_tip_noclose);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (StringUtil.isEmptyOrNull(tipText)) {
            finish();
        }
        tipTextView.setText(tipText);

        // The image view is null when the inflated layout lacks iv_img, so a load starts only for
        // the image layout.
        if (tipImageView != null) {
            loadBitmapAsync();
        }

    }

    @Override
    public void onBackPressed() {
        // With no super call, back never finishes this page; in image mode it logs the user out
        // instead.
        if (mode == MODE_WITH_IMAGE) {
            logOut();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before the base onCreate, so the subscriber exists before any setup
        // the base class runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        synchronized (this) {
            destroyed = true;
            recycleBitmap();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        // 在UI线程中执行的操作
        tipImageView.setImageBitmap(data.bitmap);
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        tipImageView = (ImageView) findViewById(R.id.iv_img);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        tipText = intent.getStringExtra("TIPTXT");
        mode = intent.getIntExtra("MODE", 0);
    }
}
