/*
 * Turns the phase callbacks of BaseActivity into long, fixed chains of empty protected hooks, so
 * each screen overrides only the names it uses, and the call order decides what is ready when a
 * hook runs. It also tracks whether the screen is alive and in front through isActive and
 * isForeground, which onCreate, onPause, onVisible and onDestroy set. The rest is a layer of
 * aliases that forward to BaseActivity's toast, progress and posting methods. There is also one
 * layout listener that lifts an input bar above the soft keyboard and is removed in onDestroy.
 */
package com.bratetix.commonapp.application.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Base of the app's screens. AbsActivity splits start-up into phases; this class runs the
 * screen hooks of each phase in this order:
 * <ol>
 * <li>intent: onHandleIntent reads the start intent (parseIntent, readIntent, ...);</li>
 * <li>before the views: window set-up, then the content view (initContentView, setLayout, ...),
 * then the view lookups (findViews, onFindView, ...);</li>
 * <li>initView: view set-up (initViews, onInitViews, ...), then views-ready hooks;</li>
 * <li>after the background load, initData: data hooks (onInitData, loadData, ...), then
 * the after-create hooks (afterOnCreate, afterInit, ...);</li>
 * <li>initEvent: listeners (initListeners, bindListeners, ...);</li>
 * <li>last: hooks that need the listeners (start animations, automatic clicks);</li>
 * <li>each time the screen becomes visible again: resume hooks (afterResume, ...).</li>
 * </ol>
 * Subclasses override the hooks they need; every hook is empty here.
 */
public abstract class BaseRouterActivity extends BaseActivity {

    /**
     * True from onCreate until onDestroy; results arriving later are dropped by the screens.
     */
    protected boolean isActive = false;
    /**
     * True while the screen is in front (visible and not paused).
     */
    protected boolean isForeground = false;

    /**
     * The one listener installed by bindEditParentView; it is held here so that a later bind can
     * remove it and onDestroy can take it off the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so code that the superclass runs during
        // creation already reads the screen as active and in front.
        isActive = true;
        isForeground = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        isForeground = false;
        // The anonymous listener holds the decor view and the input bar, so leaving it on the
        // observer after destroy would keep them referenced from the view tree.
        if (keyboardListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Set after super.onPause; it becomes true again only in onVisible, not in onResume.
        super.onPause();
        isForeground = false;
    }

    public Context getContext() {
        // Returns the activity itself, so callers get an activity context rather than the
        // application's.
        return this;
    }

    /* ---------------- phase: intent ---------------- */

    @Override
    protected void onHandleIntent(Intent intent) {
        // The base handling runs first. Then every intent hook sees the same intent in the listed
        // order, so a later hook can rely on fields that an earlier one read.
        super.onHandleIntent(intent);
        parseIntent(intent);
        readIntent(intent);
        readIntentExtras(intent);
        readIntentData(intent);
        initIntent(intent);
        initIntentData(intent);
        onGetIntent(intent);
        getIntentData(intent);
        handleIntent(intent);
        onReadIntent(intent);
        onReceiveIntent(intent);
        readArguments(intent);
        readCourseId(intent);
        readFromIntent(intent);
    }

    protected void parseIntent(Intent intent) {
    }

    protected void readIntent(Intent intent) {
    }

    protected void readIntentExtras(Intent intent) {
    }

    protected void readIntentData(Intent intent) {
    }

    protected void initIntent(Intent intent) {
    }

    protected void initIntentData(Intent intent) {
    }

    protected void onGetIntent(Intent intent) {
    }

    protected void getIntentData(Intent intent) {
    }

    protected void handleIntent(Intent intent) {
    }

    protected void onReadIntent(Intent intent) {
    }

    protected void onReceiveIntent(Intent intent) {
    }

    protected void readArguments(Intent intent) {
    }

    protected void readCourseId(Intent intent) {
    }

    protected void readFromIntent(Intent intent) {
    }

    /* ---------------- phase: window, content view, view lookups ---------------- */

    @Override
    protected void onBeforeInitView(Bundle savedInstanceState) {
        // Each Bundle parameter in this class is the saved state, which is null on a fresh start,
        // so hooks that read it must allow for null.
        super.onBeforeInitView(savedInstanceState);
        // window and state
        onPreInit();
        onPreInit(savedInstanceState);
        // initActivityConfig and initConfig run before onSetupWindow, so window set-up can use any
        // configuration they read.
        initActivityConfig();
        initConfig();
        onSetupWindow();
        onRestoreState(savedInstanceState);
        restoreFromCache(savedInstanceState);
        // content view
        initContentView(savedInstanceState);
        onSetContentView(savedInstanceState);
        setContentLayout(savedInstanceState);
        setLayout(savedInstanceState);
        initLayout(savedInstanceState);
        onSetLayout(savedInstanceState);
        setLayoutContent(savedInstanceState);
        onInitLayout(savedInstanceState);
        onSetView(savedInstanceState);
        setupLayout(savedInstanceState);
        // view lookups
        findViews(savedInstanceState);
        onFindView(savedInstanceState);
        onFindViews(savedInstanceState);
    }

    protected void onPreInit() {
    }

    protected void onPreInit(Bundle savedInstanceState) {
    }

    protected void initActivityConfig() {
    }

    protected void initConfig() {
    }

    protected void onSetupWindow() {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void restoreFromCache(Bundle savedInstanceState) {
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    protected void onSetContentView(Bundle savedInstanceState) {
    }

    protected void setContentLayout(Bundle savedInstanceState) {
    }

    protected void setLayout(Bundle savedInstanceState) {
    }

    protected void initLayout(Bundle savedInstanceState) {
    }

    protected void onSetLayout(Bundle savedInstanceState) {
    }

    protected void setLayoutContent(Bundle savedInstanceState) {
    }

    protected void onInitLayout(Bundle savedInstanceState) {
    }

    protected void onSetView(Bundle savedInstanceState) {
    }

    protected void setupLayout(Bundle savedInstanceState) {
    }

    protected void findViews(Bundle savedInstanceState) {
    }

    protected void onFindView(Bundle savedInstanceState) {
    }

    protected void onFindViews(Bundle savedInstanceState) {
    }

    /* ---------------- phase: view set-up ---------------- */

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initViews2 finds the views that initViews then fills (FullPullActivity's room pager).
        initViews2(savedInstanceState);
        // initViews follows initViews2 and comes before every other set-up hook here, so later
        // hooks can assume the views it filled.
        initViews(savedInstanceState);
        initRoomState(savedInstanceState);
        onInitViews(savedInstanceState);
        setupViews(savedInstanceState);
        setupView(savedInstanceState);
        initViewState(savedInstanceState);
        initViewsState(savedInstanceState);
        onInitStates(savedInstanceState);
        initUi(savedInstanceState);
        initWidgets(savedInstanceState);
        onInitWidgets(savedInstanceState);
        initExtraViews(savedInstanceState);
        initPullLayouts(savedInstanceState);
        setupPullLayout(savedInstanceState);
        initTexts(savedInstanceState);
        initImage(savedInstanceState);
        initWebView(savedInstanceState);
        initBottom(savedInstanceState);
        initBottomViews(savedInstanceState);
        showTitle(savedInstanceState);
        applyTitle(savedInstanceState);
        setSearchHint(savedInstanceState);
        initPayButtons(savedInstanceState);
        updatePayChooseVisibility(savedInstanceState);
        initOther(savedInstanceState);
        onPrepareViews(savedInstanceState);
        // The three adjustment hooks take no state and run last, after every view hook above has
        // set up its views.
        adjustLayout();
        adjustViewSizes();
        onAdjustContent();
    }

    @Override
    protected void onAfterInitView(Bundle savedInstanceState) {
        // The base class's handling runs before the views-ready hooks; loadBackground is the last
        // hook this method calls.
        super.onAfterInitView(savedInstanceState);
        onViewsReady(savedInstanceState);
        afterViewsInit(savedInstanceState);
        onAfterViews();
        onLayoutReady(savedInstanceState);
        // The no-argument onLayoutReady follows its Bundle overload, the reverse of onPreInit's
        // order.
        onLayoutReady();
        afterInitViews();
        loadBackground(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initViews2(Bundle savedInstanceState) {
    }

    protected void initRoomState(Bundle savedInstanceState) {
    }

    protected void onInitViews(Bundle savedInstanceState) {
    }

    protected void setupViews(Bundle savedInstanceState) {
    }

    protected void setupView(Bundle savedInstanceState) {
    }

    protected void initViewState(Bundle savedInstanceState) {
    }

    protected void initViewsState(Bundle savedInstanceState) {
    }

    protected void onInitStates(Bundle savedInstanceState) {
    }

    protected void initUi(Bundle savedInstanceState) {
    }

    protected void initWidgets(Bundle savedInstanceState) {
    }

    protected void onInitWidgets(Bundle savedInstanceState) {
    }

    protected void initExtraViews(Bundle savedInstanceState) {
    }

    protected void initPullLayouts(Bundle savedInstanceState) {
    }

    protected void setupPullLayout(Bundle savedInstanceState) {
    }

    protected void initTexts(Bundle savedInstanceState) {
    }

    protected void initImage(Bundle savedInstanceState) {
    }

    protected void initWebView(Bundle savedInstanceState) {
    }

    protected void initBottom(Bundle savedInstanceState) {
    }

    protected void initBottomViews(Bundle savedInstanceState) {
    }

    protected void showTitle(Bundle savedInstanceState) {
    }

    protected void applyTitle(Bundle savedInstanceState) {
    }

    protected void setSearchHint(Bundle savedInstanceState) {
    }

    protected void initPayButtons(Bundle savedInstanceState) {
    }

    protected void updatePayChooseVisibility(Bundle savedInstanceState) {
    }

    protected void initOther(Bundle savedInstanceState) {
    }

    protected void onPrepareViews(Bundle savedInstanceState) {
    }

    protected void adjustLayout() {
    }

    protected void adjustViewSizes() {
    }

    protected void onAdjustContent() {
    }

    protected void onViewsReady(Bundle savedInstanceState) {
    }

    protected void loadBackground(Bundle savedInstanceState) {
    }

    protected void afterViewsInit(Bundle savedInstanceState) {
    }

    protected void onAfterViews() {
    }

    protected void onLayoutReady(Bundle savedInstanceState) {
    }

    protected void onLayoutReady() {
    }

    protected void afterInitViews() {
    }

    /* ---------------- phase: data ---------------- */

    @Override
    protected void initData(Bundle savedInstanceState) {
        // These eight hooks run only while initData is not overridden or its override calls super;
        // a screen that replaces it loses these hooks but not the after-create hooks.
        onInitData(savedInstanceState);
        // loadData runs before onLoadData and loadInitialData, so those two can use whatever it
        // set up synchronously.
        loadData(savedInstanceState);
        onLoadData(savedInstanceState);
        loadInitialData(savedInstanceState);
        initExtra(savedInstanceState);
        showDefaultTab(savedInstanceState);
        onPrepare(savedInstanceState);
        onPrepare();
    }

    /**
     * Runs right after initData, so the after-create hooks also run when a screen replaces
     * initData.
     */
    @Override
    protected void onAfterInitLayout(Bundle savedInstanceState) {
        // super runs first. afterInit and onActivityReady each have two overloads, called in
        // opposite orders: afterInit with the state first, onActivityReady without it first.
        super.onAfterInitLayout(savedInstanceState);
        afterOnCreate(savedInstanceState);
        afterCreate(savedInstanceState);
        onAfterCreate(savedInstanceState);
        afterInit(savedInstanceState);
        afterInit();
        onInitOthers();
        onPostInit();
        onInitComplete();
        onActivityReady();
        onActivityReady(savedInstanceState);
        onPrepared();
        onLayoutFinished();
    }

    protected void onInitData(Bundle savedInstanceState) {
    }

    protected void loadData(Bundle savedInstanceState) {
    }

    protected void onLoadData(Bundle savedInstanceState) {
    }

    protected void loadInitialData(Bundle savedInstanceState) {
    }

    protected void initExtra(Bundle savedInstanceState) {
    }

    protected void showDefaultTab(Bundle savedInstanceState) {
    }

    protected void onPrepare(Bundle savedInstanceState) {
    }

    protected void onPrepare() {
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    protected void afterCreate(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    protected void afterInit(Bundle savedInstanceState) {
    }

    protected void afterInit() {
    }

    protected void onInitOthers() {
    }

    protected void onPostInit() {
    }

    protected void onInitComplete() {
    }

    protected void onActivityReady() {
    }

    protected void onActivityReady(Bundle savedInstanceState) {
    }

    protected void onPrepared() {
    }

    protected void onLayoutFinished() {
    }

    /* ---------------- phase: listeners ---------------- */

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Fourteen Bundle hooks run here, then afterSetListener, which takes no state and runs
        // once every listener hook is done.
        initListeners(savedInstanceState);
        bindListeners(savedInstanceState);
        onSetListener(savedInstanceState);
        onSetListeners(savedInstanceState);
        setListeners(savedInstanceState);
        initListener(savedInstanceState);
        bindEvents(savedInstanceState);
        bindClickListeners(savedInstanceState);
        setClickListeners(savedInstanceState);
        initViewListener(savedInstanceState);
        onInitListener(savedInstanceState);
        onInitListeners(savedInstanceState);
        onInitEvents(savedInstanceState);
        onInitObservers(savedInstanceState);
        afterSetListener();
    }

    protected void initListeners(Bundle savedInstanceState) {
    }

    protected void bindListeners(Bundle savedInstanceState) {
    }

    protected void onSetListener(Bundle savedInstanceState) {
    }

    protected void onSetListeners(Bundle savedInstanceState) {
    }

    protected void setListeners(Bundle savedInstanceState) {
    }

    protected void initListener(Bundle savedInstanceState) {
    }

    protected void bindEvents(Bundle savedInstanceState) {
    }

    protected void bindClickListeners(Bundle savedInstanceState) {
    }

    protected void setClickListeners(Bundle savedInstanceState) {
    }

    protected void initViewListener(Bundle savedInstanceState) {
    }

    protected void onInitListener(Bundle savedInstanceState) {
    }

    protected void onInitListeners(Bundle savedInstanceState) {
    }

    protected void onInitEvents(Bundle savedInstanceState) {
    }

    protected void onInitObservers(Bundle savedInstanceState) {
    }

    protected void afterSetListener() {
    }

    /* ---------------- phase: last, after the listeners ---------------- */

    @Override
    protected void onLastLoad(Bundle savedInstanceState) {
        super.onLastLoad(savedInstanceState);
        onActivityStart();
        onStartWork();
        onStartShow();
        onShowAnimation();
        // super and the four start hooks run before this, and autoClickPayType runs before
        // selectDefaultPayType, so a screen using both sees the automatic click first.
        autoClickPayType(savedInstanceState);
        selectDefaultPayType(savedInstanceState);
    }

    /**
     * The only public hook in this class; every other hook is protected.
     */
    public void onActivityStart() {
    }

    protected void onStartWork() {
    }

    protected void onStartShow() {
    }

    protected void onShowAnimation() {
    }

    protected void autoClickPayType(Bundle savedInstanceState) {
    }

    protected void selectDefaultPayType(Bundle savedInstanceState) {
    }

    /* ---------------- phase: visible again ---------------- */

    /**
     * AbsActivity calls this on every resume once the data phase is done, and once right after
     * it when the screen was already resumed.
     */
    @Override
    protected void onVisible() {
        // isForeground turns true here, after super.onVisible and before the resume hooks, so
        // those hooks read the screen as in front.
        super.onVisible();
        isForeground = true;
        afterResume();
        afterOnResume();
        onResumeRefresh();
        onActivityResume();
        onActivityResumed();
        onPageResume();
        onPageResumed();
        onResumeView();
        // The refresh hooks run on each visible pass, so any work placed in them repeats every
        // time the user returns to the screen.
        onRefreshPage();
        onRefreshData();
        refreshUnread();
        onRefreshOwnerData();
        onPayFinishCheck();
        onRoomResume();
        onShow();
    }

    protected void afterResume() {
    }

    protected void afterOnResume() {
    }

    protected void onResumeRefresh() {
    }

    protected void onActivityResume() {
    }

    protected void onActivityResumed() {
    }

    protected void onPageResume() {
    }

    protected void onPageResumed() {
    }

    protected void onResumeView() {
    }

    protected void onRefreshPage() {
    }

    protected void onRefreshData() {
    }

    protected void refreshUnread() {
    }

    protected void onRefreshOwnerData() {
    }

    protected void onPayFinishCheck() {
    }

    protected void onRoomResume() {
    }

    protected void onShow() {
    }

    /* ---------------- messages ---------------- */

    public void showToast(String message) {
        // Every plain-message alias below forwards to showToastShort unchanged; the error and
        // success aliases forward to showApiError, showApiSuccess, showNetError or showJsonError
        // of the base class.
        showToastShort(message);
    }

    public void showTip(String message) {
        showToastShort(message);
    }

    public void showTipMsg(String message) {
        showToastShort(message);
    }

    public void showTipToast(String message) {
        showToastShort(message);
    }

    public void showToastText(String message) {
        showToastShort(message);
    }

    public void showMessage(String message) {
        showToastShort(message);
    }

    public void showToastRes(int resId) {
        // getString throws Resources.NotFoundException when the id names no string.
        showToastShort(getResources().getString(resId));
    }

    public void showToastShortRes(int resId) {
        showToastShort(getResources().getString(resId));
    }

    public void showNetException() {
        // Both network aliases take no text; the message shown is whatever showNetError shows.
        showNetError();
    }

    public void showRequestFailed() {
        showNetError();
    }

    public void showParseError() {
        // The five parse or data aliases all lead to showJsonError.
        showJsonError();
    }

    public void showParseException() {
        showJsonError();
    }

    public void showParseJsonException() {
        showJsonError();
    }

    public void showDataError() {
        showJsonError();
    }

    public void showException() {
        showJsonError();
    }

    public void showApiError() {
        // Passes null as the message, so showApiError receives no text from these two aliases.
        showApiError(null);
    }

    public void showApiException() {
        showApiError(null);
    }

    public void showApiMessage(String message) {
        // Four aliases pass their message through to showApiError as given.
        showApiError(message);
    }

    public void showErrorMsg(String message) {
        showApiError(message);
    }

    public void showErrorToast(String message) {
        showApiError(message);
    }

    public void showToastFailure(String message) {
        showApiError(message);
    }

    public void showSuccessMsg(String message) {
        // The three success aliases pass their message to showApiSuccess.
        showApiSuccess(message);
    }

    public void showSuccessToast(String message) {
        showApiSuccess(message);
    }

    public void showToastSuccess(String message) {
        showApiSuccess(message);
    }

    public void showToastShortMsg(String message) {
        showToastShort(message);
    }

    /* ---------------- progress ---------------- */

    public void hideProgress() {
        // The hide and dismiss aliases all call dismissProgress; the show aliases call
        // showProgressDefault.
        dismissProgress();
    }

    public void hideProgress(View parent) {
        // The parent view is ignored; this closes the same progress as the no-argument form.
        dismissProgress();
    }

    public void dismissUploadProgress() {
        dismissProgress();
    }

    public void showProgress() {
        showProgressDefault();
    }

    public void showLoading() {
        showProgressDefault();
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void dismissProgressDialog() {
        dismissProgress();
    }

    /* ---------------- threads and keyboard ---------------- */

    public void postToUi(Runnable runnable) {
        // runOnUiThread runs the task at once when the caller is already on the UI thread and
        // posts it otherwise, so callers must not assume it runs later.
        runOnUiThread(runnable);
    }

    public void postToMain(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void runDelayed(Runnable runnable, long delayMs) {
        // Both delay aliases forward to the base class's postDelayed with the delay in
        // milliseconds unchanged.
        postDelayed(runnable, delayMs);
    }

    public void runOnUiThreadDelayed(Runnable runnable, long delayMs) {
        postDelayed(runnable, delayMs);
    }

    public void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /**
     * Keeps editParent (an input bar at the bottom of the screen) above the soft keyboard: while
     * the keyboard covers the lower part of the window, the view is moved up by its height.
     */
    protected void bindEditParentView(final View editParent) {
        // A null view returns before touching any listener already bound, so an earlier input bar
        // keeps being tracked.
        if (editParent == null) {
            return;
        }
        final View decorView = getWindow().getDecorView();
        // Removing the previous listener first keeps one tracked bar per screen; binding a second
        // view stops the first bar from moving and leaves its last offset in place.
        if (keyboardListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                // Fills visible with the part of the window not covered by system windows such as
                // the keyboard.
                decorView.getWindowVisibleDisplayFrame(visible);
                // covered is the root height minus the visible bottom. With a root of 2340 and a
                // bottom of 1500, covered is 840, so the bar moves up 840 px. With a bottom of
                // 2210, covered is 130 and the bar returns to 0.
                int covered = decorView.getRootView().getHeight() - visible.bottom;
                // Less than 200 px is the navigation bar, not a keyboard.
                editParent.setTranslationY(covered > 200 ? -covered : 0);
            }
        };
        // The listener runs on every global layout pass, including the pass after the keyboard
        // opens or closes, so the offset follows the keyboard both ways.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    protected void setupParentView(View editParent) {
        // Same as bindEditParentView, as is adjustContentView; both replace any listener bound
        // earlier.
        bindEditParentView(editParent);
    }

    protected void adjustContentView(View editParent) {
        bindEditParentView(editParent);
    }
}
