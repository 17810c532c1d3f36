/*
 * Implements a mobile-number login screen. The entered mobile number and password go to a
 * LoginPresenter, and the screen reacts to LoginData and NotifyUserData events received through
 * EventBus on the main thread. The background image is decoded on a worker thread into the shared
 * BitmapData holder. That holder is posted back through EventBus and applied in onLoadBitmap. The
 * holder and the destroyed flag are read and written under the activity's own monitor. This lets
 * onDestroy mark the screen dead and recycle the bitmap without racing a decode that is still
 * running.
 */
package com.bratetix.commonapp.module.login.login.mobilelogin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.login.login.LoginData;
import com.bratetix.commonapp.module.login.login.LoginPresenter;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.router.ActivityRegistry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileLoginActivity extends BaseTitleActivity {

    private TextView loginButton;
    private TextView registButton;
    private TextView forgetButton;
    private EditText mobileInput;
    private EditText pwdInput;
    private ImageView backButton;

    private LoginPresenter loginManager;
    private ExecutorService executor;
    /**
     * Holds the decoded background; guarded by this activity's monitor and set to null once
     * recycled.
     */
    private BitmapData bitmapData;
    /**
     * Set once in onDestroy under the monitor; worker tasks check it before and after decoding.
     */
    private boolean destroyed;
    private ImageView bgImage;

    /**
     * Callers hold the activity monitor; recycling frees the pixel memory, and clearing the field
     * makes a later lookup allocate a fresh holder.
     */
    private void releaseBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    private void initLoginManager() {
        if (loginManager == null) {
            loginManager = new LoginPresenter(getApplication());
        }
    }

    /**
     * Returns without work when the layout has no background view, so onLoadBitmap is only posted
     * to when bgImage exists.
     */
    private void loadBackgroundBitmap() {
        if (bgImage == null) {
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
                // Takes a snapshot of the holder under the lock, then decodes outside it so
                // onDestroy is not blocked by slow image work.
                synchronized (MobileLoginActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                // An existing live bitmap is reused and simply re-posted; only a missing or
                // recycled one is decoded again.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.mobile_login_bg);
                    synchronized (MobileLoginActivity.this) {
                        // If the screen died or the holder was replaced while decoding, the new
                        // bitmap is recycled here because nothing else would ever release it.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted even when decoding gave null; onLoadBitmap skips a null or recycled
                // bitmap.
                EventBus.getDefault().post(data);
            }
        });
    }

    @Override
    protected void onSetupWindow() {

        super.onSetupWindow();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mobile_login);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Unlike the three buttons below, the back button is not null-checked, so the layout must
        // contain iv_back.
        backButton.setOnClickListener(this);
        if (registButton != null) {
            registButton.setOnClickListener(this);
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
        if (forgetButton != null) {
            forgetButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        loadBackgroundBitmap();
        initLoginManager();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until onInitData has created the presenter.
        if (loginManager == null) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                loginManager.loginWithAccount(mobileInput.getText().toString(), pwdInput.getText().toString());
                break;
            case R.id.tv_regist:
                ActivityRegistry.createActivity("REGISTACTIVITY").startActivity(this, null);

                break;
            case R.id.tv_forget:
                ActivityRegistry.createActivity("FORGETACTIVITY").startActivity(this, null);
                break;
            case R.id.iv_back:
                finish();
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
            // shutdownNow interrupts a decode that is running; if it still finishes, the destroyed
            // check in the task recycles its result.
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // Same monitor as the worker task, so a task either sees destroyed set or has already
        // stored its bitmap for releaseBitmap to recycle.
        synchronized (this) {
            destroyed = true;
            releaseBitmap();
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
        if (bitmap != null && !bitmap.isRecycled()) {
            bgImage.setImageBitmap(bitmap);
        }

    }

    /**
     * Statuses 0 to 4 open or close the progress dialog; 5 and 6 are input-check tips shown
     * without touching the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(LoginData event) {
        switch (event.status) {
            case 0:
                showProgress();
                break;
            case 1:
                dismissProgress();
                showNetException();
                break;
            case 2:
                dismissProgress();
                showParseError();
                break;
            case 3:
                dismissProgress();
                showApiMessage(event.msg);
                break;
            case 4:
                dismissProgress();
                break;

            case 5:
                showToastShort(getResources().getString(R.string.Login_tip_account));
                break;
            case 6:
                showToastShort(getResources().getString(R.string.Login_tip_password));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any user-login notification closes this screen, whichever screen triggered it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(NotifyUserData event) {
        finish();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        loginButton = (TextView) findViewById(R.id.tv_login);
        registButton = (TextView) findViewById(R.id.tv_regist);
        forgetButton = (TextView) findViewById(R.id.tv_forget);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        pwdInput = (EditText) findViewById(R.id.et_pwd);

        bgImage = (ImageView) findViewById(R.id.iv_bg);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void onPrepareViews(Bundle savedInstanceState) {
        super.onPrepareViews(savedInstanceState);
    }
}
