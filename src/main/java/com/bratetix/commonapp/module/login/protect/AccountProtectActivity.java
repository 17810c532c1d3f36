/*
 * Shows a full-screen account protection check: the background image is decoded on a worker
 * thread, the user submits a protection code through UserRemoteManager, and any ProtectValiResult
 * event closes the screen. Image loading and teardown share the activity's monitor, guarding
 * bitmapData and destroyed, so a bitmap decoded after onDestroy is recycled instead of shown.
 * Results arrive through EventBus, so the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.bratetix.commonapp.module.login.protect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.router.ActivityRegistry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号保护验证界面
 */
public class AccountProtectActivity extends BaseTitleActivity {

    private ImageView bgView;
    private TextView submitView;
    private EditText codeEdit;
    private TextView helpView;
    private UserRemoteManager userManager;
    private BitmapData bitmapData;
    /**
     * Set once by recycleBitmap and never cleared; read under the activity lock by the loader
     * task.
     */
    private boolean destroyed;

    private ExecutorService executor;

    /**
     * The back key is swallowed, so within this class the screen is finished only from
     * onValiResult.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_denger_account);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        submitView = (TextView) findViewById(R.id.tv_submit);
        codeEdit = (EditText) findViewById(R.id.et_code);
        helpView = (TextView) findViewById(R.id.tv_help);
        bgView = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        helpView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }


    public void submit() {
        String codeString = codeEdit.getText().toString();
        // Empty input is dropped without any message.
        if (StringUtil.isEmptyOrNull(codeString)) {
            return;
        }
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        userManager.validateProtectCode(this, codeString);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBitmap();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_help:
                Intent intent = new Intent();
                String url = "";
                intent.putExtra("URL", url);
                ActivityRegistry.createActivity("WEBACTIVITY").start(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdown stops new tasks and shutdownNow then tries to interrupt a running decode;
            // the task's destroyed check still discards any bitmap it finishes.
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // recycleBitmap takes the same lock as the loader, so once it returns no task can store a
        // new bitmap.
        recycleBitmap();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData event) {
        if (event == null) {
            return;
        }
        Bitmap bitmap = event.bitmap;
        // The bitmap can be recycled between the post and this MAIN-thread delivery if onDestroy
        // ran first, so it is checked again.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bgView.setImageBitmap(bitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValiResult(ProtectValiResult event) {
        UserRemoteManager.requestUserQuery();
        finish();
    }

    private void loadBitmap() {
        if (bgView == null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                // The lock is held only to read shared state; decoding runs outside it so
                // onDestroy is not held up by a slow decode.
                synchronized (AccountProtectActivity.this) {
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
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.mobile_login_bg);
                    synchronized (AccountProtectActivity.this) {
                        // Example: onDestroy runs during decoding, so destroyed is true here and
                        // the fresh bitmap is recycled with nothing posted. The identity check
                        // also catches bitmapData having been cleared or replaced meanwhile.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted also when an existing bitmap was reused, so a second call just
                // re-delivers it.
                EventBus.getDefault().post(data);
            }
        });
    }

    private synchronized void recycleBitmap() {
        destroyed = true;
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }
}
