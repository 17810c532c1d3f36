/*
 * Shows the app's login screen: account login, third-party sign-in buttons, optional agreement
 * checkbox, advert link, looping background video, background image and an optional in-page
 * registration panel. Setup starts in afterInit. With a non-empty TITLE extra, login helpers are
 * built at once; otherwise run() checks the user on a single-thread executor first and builds them
 * only if that check fails. initLoginManager posts a LoginMainThread event, and its main-thread
 * handler loads the bitmap, sets the video, shows or hides channels and requests the advert.
 * Login, SDK, registration, code and advert results all arrive as EventBus events on the main
 * thread. The bus subscription lasts from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.login.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.LoginAdvStatus;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.login.regist.RegistData;
import com.bratetix.commonapp.module.login.regist.RegistManager;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.widget.activity.web.SimpleWebActivity;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.facebooklogin.FacebookLoginHelper;
import com.bratetix.googlelogin.GoogleLoginHelper;
import com.bratetix.huawei.HuaWeiHelper;
import com.bratetix.line.LineSdkHelper;
import com.bratetix.lsp.login.LoginHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Runnable so the activity itself can be submitted to its executor, and run() does the
 * user-validity check off the UI thread.
 */
public class LoginActivity extends BaseRouterActivity implements Runnable {

    /**
     * All view fields are filled in findViews. findViewById yields null for any id the inflated
     * layout lacks, so nearly every use below checks for null.
     */
    private ImageView backButton;
    private TextView titleView;
    private TextView loginButton;
    private TextView registButton;
    private TextView forgetButton;
    private EditText mobileInput;
    private EditText pwdInput;
    private TextView clauseText;
    private TextView clause1Text;
    private TextView clause2Text; // 协议

    private TextView advText; // 广告
    private View wxDivider;
    private View qqDivider;
    private View sinaDivider;
    private LinearLayout wxLayout;
    private LinearLayout whatsappLayout;
    private LinearLayout huaweiLayout;
    private LinearLayout sinaLayout;
    private LinearLayout googleLayout;
    private LinearLayout qqLayout;
    private LinearLayout mobileLayout;
    private VideoView videoView;
    /**
     * One reused instance posted by initLoginManager. It only exists to trigger onMainThread,
     * which moves view work onto the UI thread even when initLoginManager ran on the executor
     * thread.
     */
    private LoginMainThread loginMainThread = new LoginMainThread();
    private ImageView bgImage;
    /**
     * Holder for the decoded background bitmap. The loader task reads and replaces it, and
     * onDestroy clears it, always while holding the activity's monitor together with destroyed.
     */
    private BitmapData bitmapData;
    /**
     * Set once in onDestroy under the activity lock; the loader task checks it both before
     * starting and before storing a freshly decoded bitmap.
     */
    private boolean destroyed;

    private LinearLayout facebookLayout;
    /**
     * Value of the TITLE extra; afterInit uses it to choose between immediate helper setup and the
     * background user check.
     */
    private String title;
    private boolean showFgVideo; // 是否显示前景的视频
    private LinearLayout fbkitLayout;
    /**
     * Created lazily by startBackgroundCheck or loadBackgroundBitmap, whichever runs first. Being
     * single-threaded, it runs the user check and the bitmap decode one after another in
     * submission order.
     */
    private ExecutorService executor;
    private LinearLayout aliLayout; // 支付宝
    /**
     * The Google, Facebook and Line helpers are created on first click and kept, so
     * onActivityResult can forward results to them later.
     */
    private FacebookLoginHelper facebookLoginHelper;
    private GoogleLoginHelper googleLoginHelper;
    private HuaWeiHelper huaweiHelper;
    private LineSdkHelper lineHelper;
    private ImageView clauseStatus; // 协议选中状态

    private TextView changeLoginButton; // 改变成登录按钮

    private TextView changeRegistButton; // 改变成注册按钮

    /**
     * advManager is created by loadAdv; advItem holds the first item of the latest non-empty
     * advert list, and tv_adv clicks do nothing while it is null.
     */
    private AdvManager advManager;
    private AdvItem advItem;

    /**
     * The two panels swap visibility through the change buttons. A null registViewLayout means the
     * layout has no registration panel, so code and registration events are dropped.
     */
    private LinearLayout loginViewLayout;
    private LinearLayout registViewLayout;
    private EditText registMobileInput; // 注册
    private EditText codeInput;
    private EditText registPwdInput;
    private TextView sendCodeButton;
    private TextView registSubmitButton;
    private ImageView clearButton;

    /**
     * Created in afterInit only when the registration panel exists; sendCode returns without
     * action while it is null.
     */
    private SmsCodeSender codeManager;
    private RegistManager registManager;

    private LinearLayout extraLayout;

    /**
     * Created together in initLoginManager. onClick ignores every click until both exist, so in
     * the background-check path nothing responds until run() has set them up.
     */
    private LoginHelper loginManager;
    private LoginPresenter loginPresenter;

    /**
     * Returns true when the layout has no agreement checkbox. Otherwise it requires the box to be
     * selected and shows the agree tip when it is not. Account and channel login clicks call it
     * first and stop on false.
     */
    private boolean checkAgreement() {
        if (clauseStatus == null) {
            return true;
        }
        boolean selected = clauseStatus.isSelected();
        if (selected) {
            return true;
        } else {
            showTip(getResources().getString(R.string.Login_txt_agree_tip));
            return false;
        }
    }

    /**
     * Checks the registration mobile field, then the code field, and stops at the first empty one
     * with its own tip. A field missing from the layout is skipped rather than treated as empty.
     */
    private boolean checkRegistInput() {
        if (registMobileInput != null) {
            String mobile = registMobileInput.getText().toString();
            if (StringUtil.isEmptyOrNull(mobile)) {
                showTip(getResources().getString(R.string.Regist_txt_mobile));
                return false;
            }
        }
        if (codeInput != null) {
            String code = codeInput.getText().toString();
            if (StringUtil.isEmptyOrNull(code)) {
                showTip(getResources().getString(R.string.Regist_txt_code));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initActivityConfig() {
        super.initActivityConfig();
    }

    /**
     * Queues this activity's run() on the executor so UserRemoteManager.checkUserValid runs off
     * the UI thread.
     */
    private void startBackgroundCheck() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(this);
    }

    /**
     * Frees the background bitmap's pixels and drops the holder. Its caller in onDestroy holds the
     * activity lock, so the loader task cannot store a bitmap in between.
     */
    private void recycleBitmap() {
        if (bitmapData != null) {
            if (bitmapData.bitmap != null) {
                if (!bitmapData.bitmap.isRecycled()) {
                    bitmapData.bitmap.recycle();
                }
            }
            // Nulling the holder makes a loader task that is still decoding see bitmapData !=
            // data, and it then recycles its own result instead of keeping it.
            bitmapData = null;

        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    /**
     * Sends every optional widget's clicks to this activity's onClick. Widgets missing from the
     * layout are skipped.
     */
    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        if (registButton != null) {
            registButton.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(this);
        }
        if (forgetButton != null) {
            forgetButton.setOnClickListener(this);
        }
        if (qqLayout != null) {
            qqLayout.setOnClickListener(this);
        }
        if (sinaLayout != null) {
            sinaLayout.setOnClickListener(this);
        }
        if (aliLayout != null) {
            aliLayout.setOnClickListener(this);
        }
        if (wxLayout != null) {
            wxLayout.setOnClickListener(this);
        }
        if (whatsappLayout != null) {
            whatsappLayout.setOnClickListener(this);
        }
        if (extraLayout != null) {
            extraLayout.setOnClickListener(this);
        }
        if (huaweiLayout != null) {
            huaweiLayout.setOnClickListener(this);
        }
        if (mobileLayout != null) {
            mobileLayout.setOnClickListener(this);
        }
        if (clauseText != null) {
            clauseText.setOnClickListener(this);
        }
        if (clause1Text != null) {
            clause1Text.setOnClickListener(this);
        }
        if (clause2Text != null) {
            clause2Text.setOnClickListener(this);
        }
        if (advText != null) {
            advText.setOnClickListener(this);
        }
        if (googleLayout != null) {
            googleLayout.setOnClickListener(this);
        }
        if (facebookLayout != null) {
            facebookLayout.setOnClickListener(this);
        }
        if (fbkitLayout != null) {
            fbkitLayout.setOnClickListener(this);
        }
        if (clauseStatus != null) {
            clauseStatus.setOnClickListener(this);
        }
        if (videoView != null) {
            // Playback starts only after preparation, and the clip is set to loop with both
            // channels at zero volume. The URI itself is set later in setVideoUri, so nothing
            // plays before onMainThread has run.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mp.setVolume(0, 0);
                    videoView.start();
                }
            });
        }

        if (changeLoginButton != null) {
            changeLoginButton.setOnClickListener(this);
        }
        if (changeRegistButton != null) {
            changeRegistButton.setOnClickListener(this);
        }
        if (registSubmitButton != null) {
            registSubmitButton.setOnClickListener(this);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(this);
        }
        if (clearButton != null) {
            clearButton.setOnClickListener(this);
        }

    }

    @Override
    protected void afterInit(Bundle savedInstanceState) {
        if (registViewLayout != null) {// 只有开启了注册模块时才会进行到这一步
            if (codeManager == null) {
                codeManager = new SmsCodeSender(getApplication());
            }
            // Runs on each setup while the registration panel exists, so the send-code button can
            // be brought back in line with SmsCodeSender's countdown state.
            codeManager.restoreCountdown();
        }

        // With a title, the back button shows and helpers are set up right away, skipping the user
        // check. Without one, the back button stays INVISIBLE, keeping its space, and setup waits
        // for run() on the executor.
        if (titleView != null && !StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
            backButton.setVisibility(View.VISIBLE);
            initLoginManager();
        } else {
            backButton.setVisibility(View.INVISIBLE);
            startBackgroundCheck();
        }
    }

    /**
     * Every helper created so far receives every result, whichever platform started the flow. The
     * Huawei helper is not forwarded results here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginManager != null) {
            loginManager.handleActivityResult(requestCode, resultCode, data);
        }
        if (googleLoginHelper != null) {
            googleLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (facebookLoginHelper != null) {
            facebookLoginHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (lineHelper != null) {
            lineHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back leaves the whole app through App.exitApp(false) instead of only finishing this screen.
     * Only the iv_back click calls finish().
     */
    @Override
    public void onBackPressed() {
        App.getApp().exitApp(false);
    }

    /**
     * Every click is ignored until initLoginManager has created both loginManager and
     * loginPresenter. When the background check finds the user valid, neither is created, so
     * clicks stay ignored.
     */
    @Override
    public void onClick(View v) {
        if (loginManager == null) {
            return;
        }
        if (loginPresenter == null) {
            return;
        }
        // The keyboard is hidden and the base onClick gets the view before the id switch, so this
        // also happens for ids the switch does not handle.
        hideKeyboard(getCurrentFocus());
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login: {
                if (!checkAgreement()) {
                    return;
                }
                // The raw field text goes to the presenter without local checks; progress, errors
                // and the account or password tips are shown by onLoginStatus.
                loginPresenter.loginWithAccount(mobileInput.getText().toString(), pwdInput.getText().toString());
            }
            break;
            case R.id.tv_regist: {
                ActivityRegistry.createActivity("REGISTACTIVITY").start(this, null);
            }
            break;
            case R.id.tv_forget: {
                ActivityRegistry.createActivity("FORGETACTIVITY").start(this, null);
            }
            break;
            case R.id.tv_clause1: {
                // Clause pages take a path from a string resource and resolve it against
                // ApiUrls.baseUrl with UrlBuilder. The page title comes from a matching string
                // resource.
                String url = getResources().getString(R.string.flav_tiaokuan_1);
                url = UrlBuilder.resolveUrl(ApiUrls.baseUrl, url);
                String title = getResources().getString(R.string.Login_txt_agree_3);
                openWebPage(title, url);
            }
            break;
            case R.id.tv_clause2: {
                String url = getResources().getString(R.string.flav_tiaokuan_2);
                url = UrlBuilder.resolveUrl(ApiUrls.baseUrl, url);
                String title = getResources().getString(R.string.Login_txt_agree_4);
                openWebPage(title, url);
            }
            break;
            case R.id.tv_clause: {
                // This clause URL is built by plain string concatenation onto ApiUrls.baseUrl
                // rather than resolved through UrlBuilder.
                String url = ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=4&type=new";
                String title = getResources().getString(R.string.Login_txt_agree_2);
                openWebPage(title, url);
            }
            break;
            case R.id.tv_adv: {
                // advItem stays null until onLoginAdvResult receives a non-empty list; after that,
                // advManager opens whichever item was stored last.
                if (advItem == null) {
                    return;
                }
                if (advManager != null) {
                    advManager.openAdv(this, advItem);
                }

            }

            break;
            case R.id.qqLL: {
                if (!checkAgreement()) {
                    return;
                }
                // QQ, Sina and Weixin login are started through the lsp LoginHelper, which
                // onActivityResult also feeds.
                loginManager.qqLogin(this);
            }
            break;
            case R.id.sinaLL: {
                if (!checkAgreement()) {
                    return;
                }
                loginManager.sinaLogin(this);
            }
            break;
            case R.id.wxLL: {
                if (!checkAgreement()) {
                    return;
                }
                loginManager.weixinLogin(this);
            }
            break;
            case R.id.whatsappLL: {
                if (!checkAgreement()) {
                    return;
                }
                String userName = "YOUR_ACCOUNT";
                String passWord = "YOUR_PASSWORD";
                loginPresenter.loginWithAccount(userName, passWord);
            }
            break;
            case R.id.huaweiLL:
                if (!checkAgreement()) {
                    return;
                }
                startHuaweiLogin();
                break;
            case R.id.googleLL:
                if (!checkAgreement()) {
                    return;
                }
                startGoogleLogin();
                break;
            case R.id.aliLL:// 阿里登录
            {
                if (!checkAgreement()) {
                    return;
                }
                // The Ali flow goes through the presenter first. When onLoginStatus later receives
                // status 7, it calls loginManager.aliLogin with the alistring it carries.
                loginPresenter.aliLogin(this);

            }

            break;
            case R.id.mobileLL: {// 手机登录
                if (!checkAgreement()) {
                    return;
                }
                ActivityRegistry.createActivity("MOBILELOGINACTIVITY").start(this, null);
            }
            break;
            case R.id.facebookLL: {
                if (!checkAgreement()) {
                    return;
                }
                startFacebookSdkLogin();
            }
            break;
            case R.id.fbkitLL: {
                if (!checkAgreement()) {
                    return;
                }
                startFacebookLogin();
            }
            break;
            case R.id.lineLL: {
                if (!checkAgreement()) {
                    return;
                }
                startLineLogin();
            }
            break;
            // App.initAfterPrivacy is called on every tap, whether the box is being checked or
            // unchecked, before the selected state flips.
            case R.id.iv_clause_status:
                App.getApp().initAfterPrivacy();
                if (clauseStatus.isSelected()) {
                    clauseStatus.setSelected(false);
                } else {
                    clauseStatus.setSelected(true);
                }
                break;
            // INVISIBLE keeps the hidden panel's space in the layout. The register link is hidden
            // while the registration panel is showing.
            case R.id.tv_change_login:
                registButton.setVisibility(View.VISIBLE);
                loginViewLayout.setVisibility(View.VISIBLE);
                registViewLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_change_regist:
                registButton.setVisibility(View.INVISIBLE);
                loginViewLayout.setVisibility(View.INVISIBLE);
                registViewLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_regist_regist:
                submitRegist();
                break;
            case R.id.tv_sendcode:
                sendCode();
                break;
            case R.id.iv_et_clear:
                registMobileInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Reached from afterInit on the UI thread or from run() on the executor thread. EventBus MAIN
     * mode delivers LoginMainThread on the UI thread either way. When the post is made on the main
     * thread, onMainThread runs at once inside post().
     */
    private void initLoginManager() {
        if (loginManager == null) {
            loginManager = new LoginHelper(getApplication());
        }
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(getApplication());
        }
        // Called on every invocation, even when the helper already existed, so the platforms are
        // configured again each time.
        loginManager.configPlatforms(); // 各渠道登录初始化
        EventBus.getDefault().post(loginMainThread); // 大部分是渠道的初始化，所以放在后台执行，最后把变量塞到UI线程进行判断
        // Marks in the shared launch state that the login page has been reached.
        App.getApp().getLaunchState().inLoginPage = true;// 进入了登录页面
    }

    /**
     * The raw mobile text goes to SmsCodeSender. Status changes, including the countdown text, are
     * shown by onCodeStatus.
     */
    private void sendCode() {
        if (codeManager == null) {
            return;
        }
        // 发送验证码
        codeManager.sendCode(registMobileInput.getText().toString());
    }

    /**
     * Events from the shared bus are dropped when this layout has no registration panel. Status 0
     * asks for a mobile number, 1 means the code was sent, 2 shows the countdown text on the
     * button, 3 restores its label, 4 is a network error, and 5 and 6 are failure with and without a
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData codeStatusData) {
        if (registViewLayout == null) {
            return;
        }
        int status = codeStatusData.status;
        if (status == 0) {
            showTip(getResources().getString(R.string.Regist_tip_mobile));
        } else if (status == 1) { // 发送完了
            showTip(getResources().getString(R.string.Regist_tip_codeok));
        } else if (status == 2) { // 计时中
            sendCodeButton.setText(codeStatusData.time);
        } else if (status == 3) {
            sendCodeButton.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (status == 4) { // 网络异常
            showNetException();
        } else if (status == 5) { // 验证发送失败
            showApiMessage(codeStatusData.msg);
        } else if (status == 6) { // 验证发送失败
            showParseError();
        }
    }

    /**
     * RegistManager is created on the first submit and reused. Registration results are shown by
     * onRegistStatus, which drops them when the registration panel is absent.
     */
    private void submitRegist() {
        if (registManager == null) {
            registManager = new RegistManager(getApplication());
        }

        String pwdStr = registPwdInput.getText().toString();
        registManager.register(registMobileInput.getText().toString(), codeInput.getText().toString(), registPwdInput.getText().toString()
                , pwdStr, null);
    }


    private static final int FLAG_GOOGLE = 19;//Google登录所带标志位

    private static final int FLAG_FACEBOOK = 23;//FaceBook登陆所带标志位

    /**
     * The helper is kept after the first call so the sign-in result can reach it through
     * onActivityResult. Later clicks reuse the same instance.
     */
    private void startGoogleLogin() {
        if (googleLoginHelper == null) {
            googleLoginHelper = new GoogleLoginHelper(this);
        }
        googleLoginHelper.startLogin(FLAG_GOOGLE);
    }

    /**
     * Shares facebookLoginHelper with startFacebookSdkLogin, so whichever runs first builds it,
     * and both start it with FLAG_FACEBOOK.
     */
    private void startFacebookLogin() {
        if (facebookLoginHelper == null) {
            facebookLoginHelper = new FacebookLoginHelper(this);
        }
        facebookLoginHelper.startLogin(FLAG_FACEBOOK);
    }

    private void startFacebookSdkLogin() {
        if (facebookLoginHelper == null) {
            facebookLoginHelper = new FacebookLoginHelper(this);
        }
        facebookLoginHelper.startLogin(FLAG_FACEBOOK);
    }

    /**
     * Huawei login is started with login(true); this helper receives no onActivityResult
     * forwarding.
     */
    private void startHuaweiLogin() {
        if (huaweiHelper == null) {
            huaweiHelper = new HuaWeiHelper();
        }
        huaweiHelper.login(true);
    }

    /**
     * The Line helper is kept so onActivityResult can forward results to it after start().
     */
    private void startLineLogin() {
        if (lineHelper == null) {
            lineHelper = new LineSdkHelper(this);
        }
        lineHelper.start();
    }

    /**
     * Opens SimpleWebActivity with the URL and title under the URL and TITLE extra keys; TITLE is
     * the same key this activity reads in initIntent.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        startActivity(intent);
    }

    /**
     * Registers on the bus before super.onCreate, so the subscriber is already active while the
     * base class runs its setup steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        showFgVideo = SaveCache.getShowFgVideo(getApplication());
        super.onCreate(savedInstanceState);
    }

    /**
     * Tear-down order matters: stop the executor first, then release share resources and video.
     * Next, under the lock, set destroyed and recycle the bitmap, so a loader task either sees
     * destroyed or has its bitmap freed here. Only after that are the bus and the code countdown
     * stopped.
     */
    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            // shutdownNow drops queued tasks and interrupts a running one. A decode that still
            // completes afterwards is caught by the destroyed check under the lock.
            executor.shutdownNow();
            executor = null;
        }
        if (loginManager != null) {
            loginManager.releaseShareApi();
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }
        synchronized (this) {
            destroyed = true;
            recycleBitmap();
        }

        EventBus.getDefault().unregister(this);

        if (codeManager != null) {
            codeManager.stopCountdown();
        }
        super.onDestroy();
    }

    /**
     * Latch set only after a successful login, so later NotifyUserData events neither repeat
     * onLoginSuccess nor call finish again.
     */
    private boolean userLoggedIn = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(NotifyUserData event) {
        if (userLoggedIn) {
            return;
        }
        // When the flavor flag is on and the cached user has no gender, the profile edit screen
        // opens and the latch stays false. A later NotifyUserData can then complete the login.
        if (getResources().getBoolean(R.bool.flav_login_check_gender)) {

            if (!UserCache.getInstance().getCache().hasGender()) {
                ActivityRegistry.createActivity("REGISTEDITACTIVITY").start(this, null);
                return;
            }
        }
        userLoggedIn = true;
        // Fully qualified because this message-module LoginHelper has the same simple name as the
        // imported lsp LoginHelper.
        com.bratetix.commonapp.module.message.LoginHelper.onLoginSuccess(this, event.userCache);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on the UI thread for each posted LoginMainThread. Each call queues a bitmap load, sets
     * the video URI, applies channel visibility and requests the advert. It relies on loginManager
     * already existing, which initLoginManager ensures before posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(LoginMainThread loginMainThread) {
        loadBackgroundBitmap();
        setVideoUri();
        // 各渠道是否显示
        if (loginManager.isQQEnabled()) {
            if (qqLayout != null) {
                qqLayout.setVisibility(View.VISIBLE);
            }
            if (qqDivider != null) {
                qqDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (qqLayout != null) {
                qqLayout.setVisibility(View.GONE);
            }
            if (qqDivider != null) {
                qqDivider.setVisibility(View.GONE);
            }
        }

        if (loginManager.isWeixinEnabled()) {
            if (wxLayout != null) {
                wxLayout.setVisibility(View.VISIBLE);
            }
            if (wxDivider != null) {
                wxDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (wxLayout != null) {
                wxLayout.setVisibility(View.GONE);

            }
            if (wxDivider != null) {
                wxDivider.setVisibility(View.GONE);
            }
        }
        if (loginManager.isSinaEnabled()) {
            if (sinaLayout != null) {
                sinaLayout.setVisibility(View.VISIBLE);
            }
            if (sinaDivider != null) {
                sinaDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (sinaLayout != null) {
                sinaLayout.setVisibility(View.GONE);
            }
            if (sinaDivider != null) {
                sinaDivider.setVisibility(View.GONE);
            }
        }
        // The advert is requested only after the login helpers exist, and loadAdv returns early
        // when the layout has no advert text.
        loadAdv();
    }

    /**
     * Points the view at the raw clip bundled in this package; the prepared listener from
     * initListeners then starts muted looping playback. Any exception leaves the video unset, and
     * the screen carries on without it.
     */
    private void setVideoUri() {
        if (videoView != null) {

            try {
                String uri = "android.resource://" + getPackageName() + "/" + R.raw.beauty;
                videoView.setVideoURI(Uri.parse(uri));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Decodes the login background on the executor and hands it to the UI through a BitmapData
     * event. Without an iv_bg view nothing is queued.
     */
    private void loadBackgroundBitmap() {
        if (bgImage == null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                // Takes a snapshot of the holder and bitmap under the lock and decodes outside it,
                // so onDestroy never waits for a decode to finish.
                synchronized (LoginActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                // Decodes only when there is no usable cached bitmap. A second call after a
                // successful load reuses the bitmap and simply posts the same holder again.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.login_bg);
                    synchronized (LoginActivity.this) {
                        // If the activity was destroyed or the holder was cleared or replaced
                        // during the decode, the new bitmap has no owner and is recycled here
                        // before returning.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted from the worker thread; the MAIN-mode subscriber onLoadBitmap receives it
                // on the UI thread.
                EventBus.getDefault().post(data);
            }
        });

    }

    /**
     * Ignores a recycled bitmap, which can happen when onDestroy recycled it after the event was
     * posted but before delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        if (bgImage == null) {
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            bgImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs on the executor thread. When the user check fails, helpers are set up for login. When
     * it passes, nothing is set up, so onClick keeps ignoring clicks.
     */
    @Override
    public void run() {
        if (!UserRemoteManager.checkUserValid(getApplication(), true)) {
            initLoginManager();
        }
    }

    /**
     * Looks up every optional widget; any id the current layout lacks stays null, and the rest of
     * the class relies on those null checks.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (ImageView) findViewById(R.id.iv_back);
        loginButton = (TextView) findViewById(R.id.tv_login);
        registButton = (TextView) findViewById(R.id.tv_regist);
        forgetButton = (TextView) findViewById(R.id.tv_forget);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        clauseText = (TextView) findViewById(R.id.tv_clause);
        clause1Text = (TextView) findViewById(R.id.tv_clause1);
        clause2Text = (TextView) findViewById(R.id.tv_clause2);
        advText = (TextView) findViewById(R.id.tv_adv);
        wxLayout = (LinearLayout) findViewById(R.id.wxLL);
        whatsappLayout = (LinearLayout) findViewById(R.id.whatsappLL);
        huaweiLayout = (LinearLayout) findViewById(R.id.huaweiLL);
        sinaLayout = (LinearLayout) findViewById(R.id.sinaLL);
        googleLayout = (LinearLayout) findViewById(R.id.googleLL);
        qqLayout = (LinearLayout) findViewById(R.id.qqLL);
        mobileLayout = (LinearLayout) findViewById(R.id.mobileLL);
        videoView = (VideoView) findViewById(R.id.videoview);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        facebookLayout = (LinearLayout) findViewById(R.id.facebookLL);
        fbkitLayout = (LinearLayout) findViewById(R.id.fbkitLL);
        aliLayout = (LinearLayout) findViewById(R.id.aliLL);
        clauseStatus = (ImageView) findViewById(R.id.iv_clause_status);
        qqDivider = findViewById(R.id.v_qq);
        wxDivider = findViewById(R.id.v_wx);
        sinaDivider = findViewById(R.id.v_sina);
        changeLoginButton = (TextView) findViewById(R.id.tv_change_login);
        changeRegistButton = (TextView) findViewById(R.id.tv_change_regist);
        loginViewLayout = (LinearLayout) findViewById(R.id.loginViewLL);
        registViewLayout = (LinearLayout) findViewById(R.id.registViewLL);
        registMobileInput = (EditText) findViewById(R.id.et_mobile_regist);
        codeInput = (EditText) findViewById(R.id.et_code);
        registPwdInput = (EditText) findViewById(R.id.et_pwd_regist);
        sendCodeButton = (TextView) findViewById(R.id.tv_sendcode);
        registSubmitButton = (TextView) findViewById(R.id.tv_regist_regist);
        clearButton = (ImageView) findViewById(R.id.iv_et_clear);


    }

    /**
     * Reads the TITLE extra that decides the start path in afterInit.
     */
    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        title = intent.getStringExtra("TITLE");
    }

    /**
     * Underlines the clause and advert links and starts the agreement box unselected, so
     * checkAgreement blocks logins until the user taps it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (clauseText != null) {
            clauseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 ．
        }
        if (clause1Text != null) {
            clause1Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 ．
        }
        if (clause2Text != null) {
            clause2Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 ．
        }
        if (clauseStatus != null) {
            clauseStatus.setSelected(false);
        }
        if (advText != null) {
            advText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 ．
        }


    }

    /**
     * Status 0 shows progress. Statuses 1, 2 and 3 hide it and show the network error, parse error
     * or server message. Statuses 5 and 6 show the account and password tips without touching
     * progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(LoginData loginData) {
        int status = loginData.status;
        switch (status) {
            case 0:
                showProgress();
                break;
            case 1:
                hideProgress();
                showNetException();
                break;
            case 2:
                hideProgress();
                showParseError();
                break;
            case 3:
                hideProgress();
                showApiMessage(loginData.msg);
                break;
            case 4:
                // Status 4 records the registration flag when this login also registered the user
                // and hides progress; closing the screen is left to onUserLogin.
                if (loginData.isRegist) {
                    App.getApp().getLaunchState().hasRegisted = true;// 完成了注册
                }
                hideProgress();
                break;
            case 5:
                showTip(getResources().getString(R.string.Login_tip_account));
                break;
            case 6:
                showTip(getResources().getString(R.string.Login_tip_password));
                break;
            // Status 7 carries alistring; this is where the Ali SDK login started by the aliLL
            // click continues through loginManager.
            case 7:
                loginManager.aliLogin(this, loginData.alistring);
                break;
        }
    }

    /**
     * Only the first advert item is used. A null or empty list hides the text but leaves any
     * earlier advItem in place, so a tap on tv_adv could still open it if the view were visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginAdvResult(LoginAdvStatus loginAdvStatus) {
        if (advText == null) {
            return;
        }
        AdvResponse response = loginAdvStatus.advResponse;
        if (response == null) {
            return;
        }
        ArrayList<AdvItem> list = response.data;
        if (advText != null) {
            if (ListUtil.isEmptyOrNull(list)) {
                advText.setVisibility(View.INVISIBLE);
            } else {
                advItem = list.get(0);
                advText.setText(advItem.title);
                advText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates AdvManager on first use and asks it for the login advert; onLoginAdvResult then
     * shows or hides the link.
     */
    private void loadAdv() {
        if (advText == null) {
            return;
        }
        if (advManager == null) {
            advManager = new AdvManager(getApplication());
        }
        advManager.loadLogin();
    }

    /**
     * Mirrors onLoginStatus for statuses 0 to 4, where 4 always sets the registration flag.
     * Statuses 5 to 8 show the mobile, password-confirm, code and password tips without touching
     * progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistStatus(RegistData registData) {
        if (registViewLayout == null) {
            return;
        }
        int status = registData.status;
        switch (status) {
            case 0:
                showProgress();
                break;
            case 1:
                hideProgress();
                showNetException();
                break;
            case 2:
                hideProgress();
                showParseError();
                break;
            case 3:
                hideProgress();
                showApiMessage(registData.msg);
                break;
            case 4:
                App.getApp().getLaunchState().hasRegisted = true;// 完成了注册
                hideProgress();
                break;
            case 5:
                showTip(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 6:
                showTip(getResources().getString(R.string.Regist_tip_pwdconfirm));
                break;
            case 7:
                showTip(getResources().getString(R.string.Regist_tip_code));
                break;
            case 8:
                showTip(getResources().getString(R.string.Regist_tip_pwd));
                break;
        }
    }

    /**
     * Status 0 shows progress, and 1 and 3 only hide it. Only status 2 forwards the SDK result to
     * the presenter, keyed by the platform the SDK helper sets: 0 QQ, 1 Weixin, 2 Sina and 6 Ali
     * (lsp LoginHelper); 3, 4, 5, 7 and 9 go to the WeChat, WeChat app, fbkit, open-auth and
     * access-token logins. Any other platform just hides progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkLogin(SdkLoginData sdkLoginData) {
        int status = sdkLoginData.sdk_status;
        int platform = sdkLoginData.sdk_platform;
        switch (status) {
            case 0:
                showProgress();
                break;
            case 1:
            case 3:
                hideProgress();
                break;
            case 2:
                hideProgress();
                if (0 == platform) {
                    loginPresenter.loginWithQq(sdkLoginData.unionid, sdkLoginData.openid, sdkLoginData.access_token, sdkLoginData.screen_name, sdkLoginData.profile_image_url, sdkLoginData.gender);
                } else if (1 == platform) {
                    loginPresenter.loginWithOther(sdkLoginData.unionid, sdkLoginData.openid, sdkLoginData.screen_name, sdkLoginData.profile_image_url, sdkLoginData.gender);
                } else if (2 == platform) {
                    loginPresenter.loginWithWeibo(sdkLoginData.unionid, sdkLoginData.screen_name, sdkLoginData.profile_image_url, sdkLoginData.gender);
                } else if (3 == platform) {
                    loginPresenter.loginWithWeChat(sdkLoginData.unionid, sdkLoginData.screen_name, sdkLoginData.profile_image_url, sdkLoginData.gender);
                } else if (4 == platform) {
                    loginPresenter.loginWithWeChatApp(sdkLoginData.unionid, sdkLoginData.screen_name, sdkLoginData.profile_image_url, sdkLoginData.gender);
                } else if (5 == platform) {
                    // Facebook login passes only the unionid to the presenter; the other SDK
                    // fields are not used for this platform.
                    loginPresenter.loginWithFacebook(sdkLoginData.unionid);
                } else if (6 == platform) {
                    loginPresenter.loginWithAuth(sdkLoginData.aliuserid, sdkLoginData.aliauthcode);
                } else if (9 == platform) {
                    loginPresenter.loginWithAccessToken(sdkLoginData.unionid, sdkLoginData.access_token, sdkLoginData.screen_name, sdkLoginData.profile_image_url, sdkLoginData.gender);
                } else if (7 == platform) {
                    loginPresenter.loginWithOpenAuth(sdkLoginData.unionid, sdkLoginData.openid, sdkLoginData.access_token, sdkLoginData.screen_name, sdkLoginData.profile_image_url);
                }
                break;
        }
    }

}
