/*
 * Base fragment that inflates a subclass-chosen layout, sizes status-bar placeholder views, and
 * splits setup into a background load followed by an ordered chain of main-thread init hooks.
 * After the view is created, a single-thread executor runs loadDataInBackground, then a
 * WeakFragmentHandler message calls dispatchInit back on the thread that created the handler.
 * dispatchInit runs the hooks in a fixed order, marks data loaded and initialized, and delivers
 * onLazyLoad and onFragmentResume if visibility or resume already happened. The flags viewCreated,
 * dataLoaded, firstLoad, initialized and resumed decide when those deferred callbacks fire. Toast
 * and progress calls are forwarded to the host AbsActivity.
 */
package com.bratetix.commonbase.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratetix.commonbase.R;
import com.bratetix.commonbase.activity.abs.AbsActivity;
import com.bratetix.commonbase.progressdialog.ProgressDialog2;
import com.bratetix.commonbase.watcher.ActivityWatcher;
import com.bratetix.commonbase.widget.view.StatusBarView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

public abstract class AbsFragment extends Fragment {

    protected final static String TAG = "AbsFragment";

    /**
     * -1 means nothing to inflate; a subclass sets a real id through setLayoutId before
     * onCreateView, for example in onBeforeCreateView, or supplies a view with setContentView.
     */
    private int layoutId = -1;
    /**
     * Root used by findViewById and applyStatusBarToRoot; while it is null every lookup returns
     * null.
     */
    private View contentView;

    /**
     * Created lazily in loadInBackground on the thread that runs onViewCreated, so its messages
     * and posted runnables run on that thread; until then postDelayedRunnable drops work.
     */
    private WeakFragmentHandler handler;

    private ExecutorService executor;

    /**
     * True only between onViewCreated and onDestroyView; dispatchInit checks it so a background
     * load that finishes after the view is gone does nothing.
     */
    private boolean viewCreated;
    /**
     * With firstLoad, decides onLazyLoad: it fires once the init chain has finished and the
     * fragment has first become visible, whichever happens second.
     */
    private boolean dataLoaded = false;
    /**
     * initialized and resumed let onResume and dispatchInit hand onFragmentResume to whichever of
     * the two runs later.
     */
    private boolean initialized = false;
    private boolean resumed = false;
    protected boolean active;

    /**
     * When false, no visibility hint is awaited and dispatchInit calls onLazyLoad right after
     * loading.
     */
    private boolean inPager = true;
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This order lets onBeforeCreateView set the layout id before inflation, and lets a view
        // supplied in onAfterCreateView still get status bar sizing.
        onBeforeCreateView(savedInstanceState);
        restoreState(savedInstanceState);
        // With no layout id and no setContentView, the fragment returns a null view.
        if (layoutId != -1) {
            contentView = inflater.inflate(layoutId, container, false);
        }
        onAfterCreateView(savedInstanceState);
        applyStatusBarToRoot();
        active = true;
        return contentView;
    }

    protected void readArguments(Bundle bundle) {

    }

    protected abstract void restoreState(Bundle savedInstanceState);

    protected void onBeforeCreateView(Bundle savedInstanceState) {

    }

    protected void onAfterCreateView(Bundle savedInstanceState) {

    }

    private Bundle savedState;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for dispatchInit, which runs later from the handler message rather than here.
        savedState = savedInstanceState;
        viewCreated = true;

        // View setup is deferred: no init hook runs until the background task has finished.
        loadInBackground();
    }

    @Override
    public void onDestroyView() {
        // Resetting these makes a recreated view repeat the background load and the lazy-load
        // sequence.
        viewCreated = false;
        dataLoaded = false;
        firstLoad = true;
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(@IdRes int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    protected final <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    public FragmentActivity getAttachedActivity() {
        return getActivity();
    }

    public FragmentActivity getSafeActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getContext();
    }

    public final void postRunnable(Runnable runnable) {
        postDelayedRunnable(runnable, 0);
    }

    protected final void postDelayedRunnable(Runnable runnable, long delaytime) {
        // Before the first onViewCreated the handler is null and the runnable is silently dropped;
        // a delay of zero or less posts immediately.
        if (handler != null) {
            if (delaytime <= 0) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delaytime);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        if (!initialized) {
            return;
        }
        active = true;
        onFragmentResume();
    }

    protected void onFragmentResume() {

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any pending init message so dispatchInit cannot run on a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
        }
        ActivityWatcher.remove(getClass());
        if (executor != null) {
            // shutdownNow tries to interrupt a background load still running; clearing the field
            // lets a later loadInBackground build a fresh executor.
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        super.onDestroy();
    }

    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    protected void setContentView(View view) {
        contentView = view;
    }

    public void setInPager(boolean inPager) {
        this.inPager = inPager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Example in a pager: init finished offscreen with firstLoad true, so no lazy load
            // yet; the first true hint clears firstLoad, calls onFirstVisible, sees dataLoaded and
            // calls onLazyLoad. If the hint comes before init, dataLoaded is false here and
            // dispatchInit fires it instead.
            if (firstLoad) {
                firstLoad = false;
                onFirstVisible();
                if (dataLoaded && !firstLoad) {
                    onLazyLoad();
                }
            }
            onVisibleResume();
        } else {
            onInvisible();
        }
    }

    public void onFirstVisible() {

    }

    public void onLazyLoad() {

    }

    public void onVisibleResume() {

    }

    public void onInvisible() {

    }

 /**
  * Subclasses override this to tint every StatusBarView and the v_b_status view found below.
  */
 protected int getStatusBarColor() {
        return Color.parseColor("#00000000");//默认透明
    }


    protected void hideSoftInput(View view) {
        SysUtil.hideSoftInput(view);
    }

    protected final void applyStatusBarToRoot() {
        // The StatusBarViews receive the two parts separately, while plain placeholder views get
        // their sum; for example 72px plus a 10px extra gives 82px.
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity()); // 单位px
        int extraSpace = getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);
        // Every id is optional: ids absent from the layout are skipped, and each one found gets
        // the same color and sizes.
        StatusBarView statusBar = (StatusBarView) findViewById(R.id.statusBarView);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_black);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans_0);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans_1);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans_2);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans_noextra);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans_noextra_0);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) findViewById(R.id.statusBarView_trans_nofore);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }

        View statusLine = findViewById(R.id.v_b_status);
        int h=statusBarHeight+extraSpace;
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
            // Only v_b_status is recolored; the _trans placeholders keep their own background and
            // only get the height.
            statusLine.setBackgroundColor(getStatusBarColor());
        }
        statusLine = findViewById(R.id.v_b_status_trans);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
        statusLine = findViewById(R.id.v_b_status_trans_0);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
        statusLine = findViewById(R.id.v_b_status_trans_1);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
        statusLine = findViewById(R.id.v_b_status_trans_2);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same sizing as applyStatusBarToRoot, but searches under the given parent, for views outside
     * the content view; parent must be non-null and the fragment attached, since activity and
     * resources are read.
     */
    protected final void applyStatusBarToView(View parent) {
        int statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity()); // 单位px
        int extraSpace = getResources().getDimensionPixelSize(R.dimen.module_base_status_h_extra);
        StatusBarView statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_black);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans_0);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans_1);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans_2);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans_noextra);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans_noextra_0);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }
        statusBar = (StatusBarView) parent.findViewById(R.id.statusBarView_trans_nofore);
        if(statusBar!=null){
            statusBar.updateLayout(getStatusBarColor(),statusBarHeight,extraSpace);
        }

        View statusLine = parent.findViewById(R.id.v_b_status);
        int h=statusBarHeight+extraSpace;
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
            statusLine.setBackgroundColor(getStatusBarColor());
        }
        statusLine = parent.findViewById(R.id.v_b_status_trans);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
        statusLine = parent.findViewById(R.id.v_b_status_trans_0);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
        statusLine = parent.findViewById(R.id.v_b_status_trans_1);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }
        statusLine = parent.findViewById(R.id.v_b_status_trans_2);
        if (statusLine != null) {
            ViewGroup.LayoutParams layoutParams = statusLine.getLayoutParams();
            layoutParams.height = h;
            statusLine.setLayoutParams(layoutParams);
        }

    }

    // Runs the background load, then signals the handler to finish init on the main thread
    private void loadInBackground() {
        // Reused across view recreations, so successive background loads run one after another on
        // one thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        if (handler == null) {
            handler = new WeakFragmentHandler(this);
        }

        // If loadDataInBackground throws, submit keeps the exception in the discarded Future and
        // the message is never sent, so dispatchInit does not run for that load.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                loadDataInBackground();
                // The message carries no data; the handler only uses its arrival to call
                // dispatchInit.
                handler.sendMessage(handler.obtainMessage());
            }
        });

    }

    public void dispatchInit() {
        // Returns if the view was destroyed while the background load ran.
        if (!viewCreated) {//如果view还没有创建好
            return;
        }

        // Hooks run in this fixed order, each given the state saved in onViewCreated, which is
        // null on a fresh creation.
        onPreInit(savedState);
        initViews(savedState);
        onInitWidgets(savedState);
        onInitAdapters(savedState);
        onInitListeners(savedState);
        onInitStates(savedState);
        onPostInit(savedState);
        onInitEvents(savedState);
        onInitObservers(savedState);
        loadData(savedState);

        // Set before the lazy check so a later first-visible hint can still trigger onLazyLoad.
        dataLoaded = true;

        // Fires here when the first visible hint already came, or when the fragment is not in a
        // pager.
        if (!firstLoad || !inPager) {
            onLazyLoad();
        }
        initialized=true;
        // Delivers the resume that onResume held back because init was not finished.
        if(resumed){
            onFragmentResume();
        }

    }

    protected void onPreInit(Bundle savedInstanceState) {

    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected void onInitWidgets(Bundle savedInstanceState) {

    }

    protected void onInitAdapters(Bundle savedInstanceState) {

    }

    protected void onInitListeners(Bundle savedInstanceState) {

    }

    protected void onInitStates(Bundle savedInstanceState) {

    }

    protected void onPostInit(Bundle savedInstanceState) {

    }

    protected void onInitEvents(Bundle savedInstanceState) {

    }

    protected void onInitObservers(Bundle savedInstanceState) {

    }

    protected abstract void loadData(Bundle savedInstanceState);

    /**
     * Runs on the executor thread before any init hook, so it must not touch views.
     */
    protected void loadDataInBackground() {

    }

    public void showToastShort(String msg) {
        // Fails when the host is not an AbsActivity or the fragment is detached; the exception is
        // logged and the toast dropped.
        try {
            ((AbsActivity) getActivity()).showToastShort(msg);
        } catch (Exception e) {
            Log.e(TAG, "showToastShort: ", e);
        }
    }

    public void showToastLong(String msg) {
        try {
            ((AbsActivity) getActivity()).showToastLong(msg);
        } catch (Exception e) {
            Log.e(TAG, "showToastLong: ", e);
        }
    }

    public void showDataError(String msg) {
        // A null or empty message falls back to the generic data-error string resource.
        if (StringUtil.isEmptyOrNull(msg)) {
            showToastLong(getResources().getString(R.string.module_base_json_exception));
        } else {
            showToastLong("");
        }

    }

    public void showNetworkError() {
        showToastLong(getResources().getString(R.string.module_base_net_exception));
    }

    public void showProgress(String msg) {
        try {
            ((AbsActivity) getActivity()).showProgress(msg);
        } catch (Exception e) {
            Log.e(TAG, "showProgress: ", e);
        }
    }

    public void dismissProgress() {
        try {
            ((AbsActivity) getActivity()).dismissProgress();
        } catch (Exception e) {
            Log.e(TAG, "dismissProgress: ", e);
        }
    }

    /**
     * Returns null when the host cannot supply a dialog.
     */
    public ProgressDialog2 getProgressDialog(String str) {

        try {
            return ((AbsActivity) getActivity()).getProgressDialog(str);
        } catch (Exception e) {
            Log.e(TAG, "getProgressDialog: ", e);
        }
        return null;
    }

    public void dismissProgressDialog() {
        // Forwards to dismissProgressAll, unlike dismissProgress, which calls the host's
        // dismissProgress.
        try {
            ((AbsActivity) getActivity()).dismissProgressAll();
        } catch (Exception e) {
            Log.e(TAG, "dismissProgress: ", e);
        }
    }
}
