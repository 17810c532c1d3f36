/*
 * Base activity that splits startup into a synchronous view phase and a deferred data phase.
 * onCreate runs the view hooks and sizes the status bar placeholders, then runs onBackground on a
 * single worker thread; AbsActivityHandler brings control back to the main thread in
 * onLoadFinished, which runs the data and event hooks in a fixed order. onReady fires once, when
 * the window has gained focus and the data is initialised, whichever happens last. onVisible runs
 * on each resume, but only after the data phase has finished. The class also keeps one
 * reference-counted progress dialog and toast helpers that post to the UI thread.
 */
package com.bratetix.commonbase.activity.abs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.application.abs.AbsApp;
import com.bratetix.commonbase.progressdialog.ProgressDialog2;
import com.bratetix.commonbase.toast.ToastManager;
import com.bratetix.commonbase.util.LocaleUtil;
import com.bratetix.commonbase.watcher.ActivityWatcher;
import com.bratetix.commonbase.widget.view.StatusBarView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

public abstract class AbsActivity extends AppCompatActivity {
    protected static final String logTag = "AbsActivity";
    protected View blackStatusBar;
    /**
     * Set in onLoadFinished after initData; together with focused it gates onReady.
     */
    private boolean dataInitialized = false;
    /**
     * Set at the very end of onLoadFinished; until then onResume skips onVisible.
     */
    private boolean dataReady = false;
    /**
     * Records a resume that happened before the data was ready, so onLoadFinished can call
     * onVisible itself.
     */
    private boolean resumed = false;
    protected boolean visible = false;
    private boolean focused = false;
    private boolean readyNotified = false; // 用户可见时，onReady方法是否执行过。
    private Bundle savedState;
    private ExecutorService executor;
    private AbsActivityHandler handler;
    private ProgressDialog2 progressDialog;
    /**
     * Number of showProgress calls not yet matched by dismissProgress; the dialog closes only when
     * this drops to zero or below.
     */
    private long progressCount = 0;

    /**
     * Called from both onWindowFocusChanged and onLoadFinished, and whichever comes second
     * triggers onReady; readyNotified limits it to one call per activity instance.
     */
    private void checkReady() {
        if (focused && dataInitialized && !readyNotified) {
            // 赋予了焦点, 并且数据已经初始化, 并且没有调用过ready
            readyNotified = true;
            onReady();
        }
    }

    /**
     * Called from onCreate, so the handler is built on the main thread and the message sent after
     * onBackground is handled there.
     */
    private void loadInBackground() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (handler == null) {
            handler = new AbsActivityHandler(this);
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                onBackground();
                handler.sendMessage(handler.obtainMessage());
            }
        });
    }

    /**
     * Relies on the handler that loadInBackground creates during onCreate.
     */
    protected final void removeCallback(Runnable r) {
        handler.removeCallbacks(r);
    }

    protected final void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * Runnables posted before onCreate has built the handler are dropped silently; a delay of zero
     * or less posts immediately.
     */
    protected final void postDelayed(Runnable runnable, long delaytime) {
        if (handler != null) {
            if (delaytime <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delaytime);
            }
        }

    }

    /**
     * Sizes every known status bar placeholder in the content view, skipping any id that is
     * missing, so a layout may use any subset. StatusBarView ids receive the color, the bare
     * height and the extra; the two noextra plain views get the bare status bar height; the other
     * plain views get height plus extra, e.g. 63 px + 10 px = 73 px.
     */
    protected final void applyStatusBarHeight() {
        int statusH = DisplayUtil.getStatusBarHeight(this);
        int statusH_extra = getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);

        StatusBarView statusBarView = findViewById(R.id.statusBarView);
        if (statusBarView != null) {
            statusBarView.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewBlack = findViewById(R.id.statusBarView_black);
        if (statusBarViewBlack != null) {
            statusBarViewBlack.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans = findViewById(R.id.statusBarView_trans);
        if (statusBarViewTrans != null) {
            statusBarViewTrans.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans0 = findViewById(R.id.statusBarView_trans_0);
        if (statusBarViewTrans0 != null) {
            statusBarViewTrans0.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans1 = findViewById(R.id.statusBarView_trans_1);
        if (statusBarViewTrans1 != null) {
            statusBarViewTrans1.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans2 = findViewById(R.id.statusBarView_trans_2);
        if (statusBarViewTrans2 != null) {
            statusBarViewTrans2.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans_noextra = findViewById(R.id.statusBarView_trans_noextra);
        if (statusBarViewTrans_noextra != null) {
            statusBarViewTrans_noextra.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans_noextra_0 = findViewById(R.id.statusBarView_trans_noextra_0);
        if (statusBarViewTrans_noextra_0 != null) {
            statusBarViewTrans_noextra_0.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans_nofore = findViewById(R.id.statusBarView_trans_nofore);
        if (statusBarViewTrans_nofore != null) {
            statusBarViewTrans_nofore.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }

        // These two placeholders leave out the extra padding.
        View v0 = findViewById(R.id.v_b_status_trans_noextra);
        if (v0 != null)
        {
            ViewGroup.LayoutParams layoutParams = v0.getLayoutParams();
            layoutParams.height = statusH;
            v0.setLayoutParams(layoutParams);
        }
        View v1 = findViewById(R.id.v_b_status_trans_noextra_0);
        if (v1 != null)
        {
            ViewGroup.LayoutParams layoutParams = v1.getLayoutParams();
            layoutParams.height = statusH;
            v1.setLayoutParams(layoutParams);
        }

        int statusHWithExtra = statusH + statusH_extra;

        // Only this plain placeholder also takes the status bar color.
        View v = findViewById(R.id.v_b_status);
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v.setLayoutParams(layoutParams);
            v.setBackgroundColor(getStatusBarColor());
        }
        View v_tran = findViewById(R.id.v_b_status_trans);
        if (v_tran != null) {
            ViewGroup.LayoutParams layoutParams = v_tran.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran.setLayoutParams(layoutParams);
        }
        View v_tran0 = findViewById(R.id.v_b_status_trans_0);
        if (v_tran0 != null) {
            ViewGroup.LayoutParams layoutParams = v_tran0.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran0.setLayoutParams(layoutParams);
        }
        View v_tran1 = findViewById(R.id.v_b_status_trans_1);
        if (v_tran1 != null) {
            ViewGroup.LayoutParams layoutParams = v_tran1.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran1.setLayoutParams(layoutParams);
        }
        View v_tran2 = findViewById(R.id.v_b_status_trans_2);
        if (v_tran2 != null) {
            ViewGroup.LayoutParams layoutParams = v_tran2.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran2.setLayoutParams(layoutParams);
        }

        View v_b = findViewById(R.id.v_b_status_black);
        if (v_b != null) {
            // Kept so subclasses can reach the black placeholder later.
            blackStatusBar = v_b;// 设置
            ViewGroup.LayoutParams layoutParams = v_b.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_b.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does the same sizing as applyStatusBarHeight, but searches the given root instead of the
     * content view; it also overwrites blackStatusBar when that id is found.
     */
    protected final void applyStatusBarHeightTo(View root) {
        int statusH = DisplayUtil.getStatusBarHeight(this);
        int statusH_extra = getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);

        StatusBarView statusBarView = root.findViewById(R.id.statusBarView);
        if (statusBarView != null) {
            statusBarView.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewBlack = root.findViewById(R.id.statusBarView_black);
        if (statusBarViewBlack != null) {
            statusBarViewBlack.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans = root.findViewById(R.id.statusBarView_trans);
        if (statusBarViewTrans != null) {
            statusBarViewTrans.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans0 = root.findViewById(R.id.statusBarView_trans_0);
        if (statusBarViewTrans0 != null) {
            statusBarViewTrans0.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans1 = root.findViewById(R.id.statusBarView_trans_1);
        if (statusBarViewTrans1 != null) {
            statusBarViewTrans1.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans2 = root.findViewById(R.id.statusBarView_trans_2);
        if (statusBarViewTrans2 != null) {
            statusBarViewTrans2.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans_noextra = root.findViewById(R.id.statusBarView_trans_noextra);
        if (statusBarViewTrans_noextra != null) {
            statusBarViewTrans_noextra.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans_noextra_0 = root.findViewById(R.id.statusBarView_trans_noextra_0);
        if (statusBarViewTrans_noextra_0 != null) {
            statusBarViewTrans_noextra_0.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }
        StatusBarView statusBarViewTrans_nofore = root.findViewById(R.id.statusBarView_trans_nofore);
        if (statusBarViewTrans_nofore != null) {
            statusBarViewTrans_nofore.updateLayout(getStatusBarColor(), statusH, statusH_extra);
        }

        View v0 = root.findViewById(R.id.v_b_status_trans_noextra);
        if (v0 != null)
        {
            ViewGroup.LayoutParams layoutParams = v0.getLayoutParams();
            layoutParams.height = statusH;
            v0.setLayoutParams(layoutParams);
        }
        View v1 = root.findViewById(R.id.v_b_status_trans_noextra_0);
        if (v1 != null)
        {
            ViewGroup.LayoutParams layoutParams = v1.getLayoutParams();
            layoutParams.height = statusH;
            v1.setLayoutParams(layoutParams);
        }

        int statusHWithExtra = statusH + statusH_extra;

        View v = root.findViewById(R.id.v_b_status);
        if (v != null) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v.setLayoutParams(layoutParams);
            v.setBackgroundColor(getStatusBarColor());
        }
        View v_tran = root.findViewById(R.id.v_b_status_trans);
        if (v_tran != null) {
            ViewGroup.LayoutParams layoutParams = v_tran.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran.setLayoutParams(layoutParams);
        }
        View v_tran0 = root.findViewById(R.id.v_b_status_trans_0);
        if (v_tran0 != null) {
            ViewGroup.LayoutParams layoutParams = v_tran0.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran0.setLayoutParams(layoutParams);
        }
        View v_tran1 = root.findViewById(R.id.v_b_status_trans_1);
        if (v_tran1 != null) {
            ViewGroup.LayoutParams layoutParams = v_tran1.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran1.setLayoutParams(layoutParams);
        }
        View v_tran2 = root.findViewById(R.id.v_b_status_trans_2);
        if (v_tran2 != null) {
            ViewGroup.LayoutParams layoutParams = v_tran2.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_tran2.setLayoutParams(layoutParams);
        }

        View v_b = root.findViewById(R.id.v_b_status_black);
        if (v_b != null) {
            blackStatusBar = v_b;// 设置
            ViewGroup.LayoutParams layoutParams = v_b.getLayoutParams();
            layoutParams.height = statusHWithExtra;
            v_b.setLayoutParams(layoutParams);
        }
    }

    /**
     * Falls back to a generic error string when the message is null or empty.
     */
    public void showApiError(String demsg) {
        if (StringUtil.isEmptyOrNull(demsg)) {
            showToastLong(getResources().getString(R.string.module_base_api_error));
        } else {
            showToastLong(demsg);
        }
    }

    public void showApiSuccess(String demsg) {
        if (StringUtil.isEmptyOrNull(demsg)) {
            showToastLong(getResources().getString(R.string.module_base_api_success));
        } else {
            showToastLong(demsg);
        }
    }

    public void showJsonError() {
        showToastLong(getResources().getString(R.string.module_base_json_exception));
    }

    public void showNetError() {
        showToastLong(getResources().getString(R.string.module_base_net_exception));
    }

    public void showProgressDefault() {
        showProgress(getResources().getString(R.string.module_base_progress_wait_default));
    }

    /**
     * The call is counted before anything else, even when nothing is shown. A message containing
     * the text "null" raises the count but shows no dialog, so it still needs a matching
     * dismissProgress. A negative count left by extra dismisses is reset first, so -1 becomes 0
     * and then 1.
     */
    public void showProgress(String message) {
        if (progressCount < 0) {
            progressCount = 0;
        }
        progressCount++;
        if (message.contains("null")) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The single dialog is reused, and a new message only replaces its tip.
                    ProgressDialog2 progressDialog = getProgressDialog(message);
                    progressDialog.show();
                } catch (Exception e) {
                    Log.e(logTag, "showProgress: ", e);
                }
            }
        });


    }

    public void showToastShortRes(int resID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager toastManager = ToastManager.getInstance(getApplication());
                    toastManager.showLong(getResources().getString(resID));
                } catch (Exception e) {
                    Log.e(logTag, "showToastShort: ", e);
                }
            }
        });

    }

    /**
     * Each toast helper hops to the UI thread, so it can be called from the background worker, and
     * it logs any failure instead of throwing it.
     */
    public void showToastLong(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager toastManager = ToastManager.getInstance(getApplication());
                    toastManager.showLong(message);
                } catch (Exception e) {
                    Log.e(logTag, "showToastLong: ", e);
                }
            }
        });

    }

    public void showToastLongRes(int resID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager toastManager = ToastManager.getInstance(getApplication());
                    toastManager.showShort(getResources().getString(resID));
                } catch (Exception e) {
                    Log.e(logTag, "showToastShort: ", e);
                }
            }
        });

    }

    public void showToastShort(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager toastManager = ToastManager.getInstance(getApplication());
                    toastManager.showShort(message);
                } catch (Exception e) {
                    Log.e(logTag, "showToastShort: ", e);
                }
            }
        });

    }

    /**
     * When the base_force_language resource is not empty, the context is wrapped with that locale
     * before super, so every resource lookup in this activity uses it; an empty or null value
     * keeps the system locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String forceLanguage = newBase.getResources().getString(R.string.base_force_language);

        if (!StringUtil.isEmptyOrNull(forceLanguage)) {
            newBase = LocaleUtil.setLanguage(newBase, forceLanguage);
        }

        super.attachBaseContext(newBase);
    }

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Runs at most once, on the main thread, after both the first window focus and initData.
     */
    protected void onReady() { //加载完成后的回调,此回调在用户可以看见Activity时执行

    }

    /**
     * Order matters here. The intent is read before the view hooks, and the status bars are sized
     * after initView has set the layout. savedState is stored before the background load starts,
     * so onLoadFinished can pass it to the data hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onHandleIntent(getIntent());
        AbsApp.getInstance().addActivity(this);
        onBeforeInitView(savedInstanceState);
        initView(savedInstanceState);
        onAfterInitView(savedInstanceState);
        applyStatusBarHeight();
        // 后台加载数据。加载完成后调用onLoadFinished.
        this.savedState = savedInstanceState;
        loadInBackground();
        // visible becomes true here even though onVisible has not run yet.
        visible = true;
    }

    protected void onBeforeInitView(Bundle savedInstanceState) {

    }

    protected void onAfterInitView(Bundle savedInstanceState) {

    }

    protected abstract void initData(Bundle savedInstanceState);

    protected void onAfterInitLayout(Bundle savedInstanceState) {

    }

    protected void onBeforeData(Bundle savedInstanceState) {

    }

    protected abstract void initEvent(Bundle savedInstanceState);

    protected void onHandleIntent(Intent intent) {

    }

    protected void onPreInitData(Bundle savedInstanceState) {

    }

    protected void onBeforeInit(Bundle savedInstanceState) {
    }

    protected void onLateLoad(Bundle savedInstanceState) {

    }

    protected void onLastLoad(Bundle savedInstanceState) {

    }

    protected void onAfterData(Bundle savedInstanceState) {

    }

    protected void onPreLoad(Bundle savedInstanceState) {

    }

    protected void onPostLoad(Bundle savedInstanceState) {

    }

    /**
     * Runs on the worker thread before onLoadFinished, so it must not touch views.
     */
    protected void onBackground() {//  在子线程中加载数据时使用

    }

    /**
     * Pending handler messages are removed first, so onLoadFinished cannot run on a destroyed
     * activity; shutdownNow also interrupts an onBackground that is still running.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AbsApp.getInstance().removeActivity(this);
        // Replaces the content with an empty layout, which detaches the old view tree before
        // super.onDestroy.
        setContentView(R.layout.layout_base_view_null);
        ActivityWatcher.onActivityDestroyed(getClass());
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard for whichever view holds focus before the activity pauses.
        View view = getCurrentFocus();
        if (view != null) {
            hideKeyboard(view);
        }
        super.onPause();
        visible = false;
        resumed = false;
    }

    /**
     * Final, so subclasses react through onVisible instead. Before the data phase ends it only
     * records resumed, and onLoadFinished calls onVisible later.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        resumed = true;
        if (!dataReady) {
            return;
        }
        visible = true;
        onVisible();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AbsApp.getInstance().onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AbsApp.getInstance().onActivityStopped(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain counts; later focus changes are ignored.
        if (hasFocus && !focused) {
            focused = true;
            checkReady();
        }
    }

    /**
     * Example: two showProgress calls leave 2, the first dismiss drops it to 1 and returns, and
     * the second drops it to 0 and closes the dialog.
     */
    public void dismissProgress() {
        progressCount--;
        if (progressCount > 0) {// 只接收 progressCount <= 0的请求。保证前后的request都使用到了此dialog
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "dismissProgress: ", e);
                }
            }
        });

    }

    /**
     * Ignores the count and closes the dialog at once, resetting the count to 0 for the next
     * showProgress.
     */
    public void dismissProgressAll() {
        progressCount = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "dismissProgressAll: ", e);
                }
            }
        });

    }

    /**
     * Creates the dialog lazily and then reuses it, updating only the tip.
     */
    public ProgressDialog2 getProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog2(this);
        }
        progressDialog.setTip(msg);
        return progressDialog;
    }

    protected void onVisible() {
    }

    /**
     * Fully transparent by default; overriding it changes the result of both status bar sizing
     * methods.
     */
    protected int getStatusBarColor() {
        return Color.parseColor("#00000000");
    }

    protected void hideKeyboard(View v) {
        SysUtil.hideSoftInput(v);
    }

    /**
     * Called on the main thread by AbsActivityHandler once onBackground has returned. Because
     * checkReady sits between initData and initEvent, onReady can run before initEvent, while
     * onVisible runs only after every hook.
     */
    public void onLoadFinished() {
        onPreInitData(savedState);
        initData(savedState);
        onAfterInitLayout(savedState);
        onBeforeData(savedState);
        onAfterData(savedState);
        onBeforeInit(savedState);
        dataInitialized = true;
        checkReady(); // 数据初始化完成后,调用checkReady()方法
        onPostLoad(savedState);
        onLateLoad(savedState);
        onPreLoad(savedState);
        initEvent(savedState);
        onLastLoad(savedState);
        // From here on, onResume calls onVisible directly.
        dataReady = true;
        if (resumed) { // 如果窗体已经resumed, 等同于onResume.
            onVisible();
        }
    }
}
