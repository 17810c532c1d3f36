/*
 * Shows a tip screen with a balance passed in the intent, over a background image that is decoded
 * off the main thread. initData closes the screen at once when the balance is empty. Otherwise it
 * starts the decode on a cached thread pool and shows the balance text. The worker stores the
 * image in bitmapData and posts that holder on EventBus, and the main-thread subscriber puts it
 * into the background view. The destroyed flag and bitmapData are shared with the worker and are
 * only touched while holding the activity's own lock.
 */
package com.bratetix.commonapp.widget.activity.tip.regist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistGiveTipActivity extends BaseTransActivity {

    private String balance;
    private ExecutorService executor;
    /**
     * Created lazily by the worker and set to null by recycleBitmap; the worker compares it by
     * identity to find out whether its holder was discarded while it decoded.
     */
    private BitmapData bitmapData;
    /**
     * Set in onDestroy under the activity lock; the worker checks it before and after decoding, so
     * nothing is stored after teardown.
     */
    private boolean destroyed;

    private ImageView bgImage;
    private RelativeLayout closeLayout;
    private TextView balanceNameView;
    private TextView balanceView;

    /**
     * Must run while holding the activity lock, as onDestroy does, because the worker reads and
     * writes bitmapData under the same lock.
     */
    private void recycleBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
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
                // Takes the holder and its bitmap under the lock, then decodes outside it, so the
                // slow decode does not block onDestroy.
                synchronized (RegistGiveTipActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                // Decodes only when no usable bitmap exists; if one is already loaded, the same
                // holder is simply posted again.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.regist_give_bg);
                    synchronized (RegistGiveTipActivity.this) {
                        // If the activity was destroyed or the holder replaced during the decode,
                        // the new bitmap is recycled here, because nothing else refers to it.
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

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist_give);
    }


    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a balance there is nothing to show, so the screen closes before any decode
        // starts.
        if (StringUtil.isEmptyOrNull(balance)) {
            finish();
            return;
        }
        loadBitmapAsync();
        balanceView.setText(balance);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.closeRL:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before the superclass's onCreate runs, so the subscriber is already in place.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // Setting the flag and recycling in one locked block means a worker either sees destroyed
        // and recycles its own bitmap, or stored it earlier and has it recycled here.
        synchronized (this) {
            destroyed = true;
            recycleBitmap();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        // Guards against drawing a bitmap that has already been recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bgImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        closeLayout = (RelativeLayout) findViewById(R.id.closeRL);
        balanceNameView = (TextView) findViewById(R.id.tv_balancename);
        balanceView = (TextView) findViewById(R.id.tv_balance);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        balance = intent.getStringExtra("BALANCE");
    }

    @Override
    protected void initExtraViews(Bundle savedInstanceState) {
        super.initExtraViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        balanceNameView.setText(txtCache.balance_name);
    }
}
