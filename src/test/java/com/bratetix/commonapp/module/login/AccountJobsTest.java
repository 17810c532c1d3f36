/*
 * Drives the account screens end to end under Robolectric: each test opens a real activity, types
 * into its fields, clicks its buttons and follows the intents it starts, while Backend answers
 * named v7 paths with canned JSON and keeps what the app sent. Assertions then read those recorded
 * requests (form fields versus query parameters, the token header), the stored UserCache,
 * ShareCache, ConfigCache and TiaoKuanCheck values, toasts, dialogs and finishing state. Results
 * that arrive after a click are polled with Wait.until rather than assumed done. setUp starts a
 * Backend before each test, and tearDown runs Host.tearDown and then stops it.
 */
package com.bratetix.commonapp.module.login;

import static com.bratetix.commonapp.testsupport.Backend.formField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.cache.userlaunch.TiaoKuanCheck;
import com.bratetix.commonapp.module.editinfo.EditRecommendActivity;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.launcher.welcome.WelcomImgActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.login.login.mobilelogin.MobileLoginActivity;
import com.bratetix.commonapp.module.login.password.forget.ForgetActivity;
import com.bratetix.commonapp.module.login.password.reset.SetPwdActivity;
import com.bratetix.commonapp.module.login.protect.AccountProtectActivity;
import com.bratetix.commonapp.module.login.regist.RegistActivity;
import com.bratetix.commonapp.module.login.tiaokuan.ForceTiaoKuanActivity;
import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.module.personal.SwitchAccountActivity;
import com.bratetix.commonapp.module.setting.SettingActivity;
import com.bratetix.commonapp.module.setting.bind.BindMobileActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.widget.dialog.PermissionTipDialog;
import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.commonbase.progressdialog.ProgressDialog2;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** v7/config as the server sends it: QQ and Weibo sign-in on, WeChat off, one user level. */
    private static final String CONFIG = "{\"api_code\":\"200\",\"config\":{\"use_qq_login\":\"1\",\"qq_oauth_consumer_key\":\"qq-key\","
            + "\"use_weixin_login\":\"0\",\"use_weibo_login\":\"1\",\"weibo_AKEY\":\"wb-key\"},"
            + "\"data\":[{\"id\":\"1\",\"level\":\"1\",\"name\":\"L1\",\"min\":\"0\",\"max\":\"100\"}]}";
    /**
     * Successful login reply; its token tok1 is what the login and register tests later read back
     * from UserCache.
     */
    private static final String LOGIN_OK = "{\"api_code\":\"200\",\"token\":\"tok1\",\"user\":{\"id\":\"10001\",\"haoma\":\"20001\"}}";
    /**
     * Reply for the v7/users load; the nickname Tom only appears in UserCache once this reply has
     * been handled, so tests wait on it.
     */
    private static final String USER_OK = "{\"api_code\":\"200\",\"id\":\"10001\",\"haoma\":\"20001\",\"nickname\":\"Tom\",\"gender\":\"1\"}";
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * Bare success reply for calls whose body only has to be accepted, such as code sending,
     * password changes, logout and verification.
     */
    private static final String OK = "{\"api_code\":\"200\",\"api_msg\":\"ok\"}";

    /**
     * Created in setUp for each test and stopped in tearDown; tests chain reply() per path, then
     * use await() and requests() to read what arrived.
     */
    private Backend backend;
    /**
     * The Robolectric application, used to reach the stored caches and the string resources that
     * assertions compare against.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /**
     * Builds the activity with the given intent and runs setup(), so create, start and resume are
     * done when it is returned.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the given screen started last, checking that it is of this type. */
    private static <T extends Activity> T openNext(Activity from, Class<T> type) {
        // A start can be posted from work that ends after the click, so this polls with peek,
        // which leaves the intent queued, before taking it.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        // The intent is popped here, so a later openNext on the same screen sees the start that
        // follows this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent holds only a ComponentName, so the class is compared by name.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The started intent is passed on unchanged, so any extras the previous screen put in it
        // reach the new activity.
        return open(type, next);
    }

    /**
     * Sets the text directly without key events; the cast fails if the id is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** What the sign-in SDK helpers hand back to the login screen. */
    public static class SdkResults {
        /**
         * Both start at -1 so a wait can tell no event from a received one; volatile because the
         * subscriber may run on the posting thread while the test thread polls.
         */
        volatile int platform = -1;
        volatile int status = -1;

        /**
         * With no thread mode given, EventBus calls this on whatever thread posted; nothing
         * arrives until a test registers the instance.
         */
        @Subscribe
        public void onSdkLogin(SdkLoginData data) {
            platform = data.sdk_platform;
            status = data.sdk_status;
        }
    }

    /** The login screen as the app opens it with no stored user, once its manual login is set up and the terms box ticked. */
    private LoginActivity openLoginScreen() {
        return tickTerms(open(LoginActivity.class, new Intent()));
    }

    private static LoginActivity tickTerms(LoginActivity login) {
        // The click listener on the clause box is attached after the screen opens, so clicking
        // earlier would do nothing.
        Wait.until(() -> login.findViewById(R.id.iv_clause_status).hasOnClickListeners());
        // Clicking and checking inside one poll repeats the toggle until the box reads selected,
        // instead of assuming a single click sets it.
        Wait.until(() -> {
            login.findViewById(R.id.iv_clause_status).performClick();
            return login.findViewById(R.id.iv_clause_status).isSelected();
        });
        return login;
    }

    /** Confirms the permission tip the launcher shows before its start work. */
    private static void confirmPermissionTip() {
        // getLatestDialog gives the last dialog created in this run, so the type check fails if
        // another dialog came after the tip.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PermissionTipDialog);
        assertTrue(tip.isShowing());
        // Callers await the launcher's config and welcome requests only after this click.
        tip.findViewById(R.id.tv_confirm).performClick();
    }

    /** A later launch (terms accepted before): the launcher loads the config and moves on. */
    private LauncherActivity launchAgain() {
        // checked is saved as true before the launcher is built, so it skips starting the terms
        // screen and goes to the permission tip directly, unlike the first-launch test.
        TiaoKuanCheck terms = TiaoKuanCheck.getCache(app);
        terms.checked = true;
        TiaoKuanCheck.saveCache(app, terms);
        LauncherActivity launcher = open(LauncherActivity.class, new Intent());
        confirmPermissionTip();
        return launcher;
    }

    /** At first launch the terms come first; agreeing stores it and the app goes on through its config to the login screen. */
    @Test
    public void agreeingToTheTermsAtFirstLaunchGoesOnToTheLoginScreen() {
        // Replies are registered before the launcher opens, since its requests go out while the
        // test is still stepping through the screens.
        backend.reply("v7/config", CONFIG).reply("v7/ios_welcome", "{\"api_code\":\"200\",\"imgs\":[]}");
        LauncherActivity launcher = open(LauncherActivity.class, new Intent());
        Intent terms = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ForceTiaoKuanActivity.class.getName(), terms.getComponent().getClassName());
        // No config request yet: the launcher holds its start work until the terms are accepted.
        assertTrue(backend.requests("v7/config").isEmpty());

        ForceTiaoKuanActivity termsScreen = open(ForceTiaoKuanActivity.class, terms);
        // Agreeing both finishes the terms screen and stores checked as true, as the next two
        // asserts show.
        termsScreen.findViewById(R.id.tv_agree).performClick();
        assertTrue(termsScreen.isFinishing());
        assertTrue(TiaoKuanCheck.getCache(app).checked);
        // Activities built separately are not linked, so the terms screen's result code and intent
        // are handed to the launcher by hand, as its onActivityResult would receive them.
        shadowOf(launcher).receiveResult(terms, shadowOf(termsScreen).getResultCode(), shadowOf(termsScreen).getResultIntent());

        // Only after the result does the permission tip show; confirming it lets the config and
        // welcome requests go out.
        confirmPermissionTip();
        backend.await("v7/config");
        backend.await("v7/ios_welcome");
        // With an empty imgs list the launcher starts login directly, while the next test's single
        // image sends it to the welcome screen first.
        openNext(launcher, LoginActivity.class);
    }

    /** Welcome images from v7/ios_welcome are downloaded; the next screen shows the first one with a countdown, then goes to login. */
    @Test
    public void welcomeImageIsDownloadedShownAndCountedDownToLogin() throws Exception {
        // A second MockWebServer serves the image file, so the welcome reply can carry an absolute
        // pic URL for the app to download.
        MockWebServer files = new MockWebServer();
        // One response is queued, matching the single image the welcome reply lists.
        files.enqueue(new MockResponse().setBody(new Buffer().write(Base64.getDecoder().decode(PNG))));
        files.start();
        try {
            backend.reply("v7/config", CONFIG)
                    .reply("v7/ios_welcome", "{\"api_code\":\"200\",\"imgs\":[{\"pic\":\"" + files.url("/w/welcome1.png") + "\",\"url\":\"\"}]}");
            LauncherActivity launcher = launchAgain();
            RecordedRequest welcome = backend.await("v7/ios_welcome");
            // Only the presence of width and height is checked, since their values follow the
            // screen size of the Robolectric device.
            assertNotNull(welcome.getRequestUrl().queryParameter("width"));
            assertNotNull(welcome.getRequestUrl().queryParameter("height"));

            WelcomImgActivity screen = openNext(launcher, WelcomImgActivity.class);
            // takeRequest returns the first request this file server received, proving the image
            // was fetched from the path given in the reply.
            assertEquals("/w/welcome1.png", files.takeRequest().getPath());
            ImageView image = screen.findViewById(R.id.iv_welcome);
            TextView skip = screen.findViewById(R.id.tv_skip);
            // The skip label begins with Welcome_txt_skip and carries more after it, so only its
            // start is matched.
            Wait.until(() -> skip.getText().toString().startsWith(app.getString(R.string.Welcome_txt_skip)));
            assertNotNull(image.getDrawable());
            // Four seconds of fake main-looper time run the countdown out, after which the welcome
            // screen starts login.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            openNext(screen, LoginActivity.class);
        } finally {
            // The file server is shut down even when an assertion above fails.
            files.shutdown();
        }
    }

    /** From the login screen's mobile entry, log in with the mobile number and password; the screen closes once the user is loaded. */
    @Test
    public void mobileLoginScreenLogsInAndClosesOnceTheUserIsLoaded() {
        backend.reply("v7/users/login", LOGIN_OK).reply("v7/users", USER_OK);
        // Called before any login that goes on to load the user; the refused-login test, which
        // loads none, does not call it.
        Host.runStartedServices();
        LoginActivity login = openLoginScreen();
        // mobileLL leads to the separate mobile login screen, where the number and password are
        // typed.
        login.findViewById(R.id.mobileLL).performClick();
        MobileLoginActivity mobile = openNext(login, MobileLoginActivity.class);
        type(mobile, R.id.et_mobile, "13800000000");
        type(mobile, R.id.et_pwd, "secret");
        mobile.findViewById(R.id.tv_login).performClick();

        RecordedRequest request = backend.await("v7/users/login");
        // formField reads the form body; the null query check below makes sure the password was
        // not also put in the URL.
        assertEquals("13800000000", formField(request, "username"));
        assertEquals("secret", formField(request, "password"));
        assertNull(request.getRequestUrl().queryParameter("password"));
        // Tom comes only from USER_OK, so this waits for the v7/users load that follows the login,
        // not just the login reply.
        Wait.until(() -> "Tom".equals(UserCache.getInstance().getCache().nickname));
        // The mobile screen finishes only after the user is loaded, as the order of these waits
        // shows.
        Wait.until(mobile::isFinishing);
        assertEquals("tok1", UserCache.getInstance().getCache().token);
    }

    /** The config's sign-in switches show only the enabled platforms; Alipay gets its auth string from the server and is handed it. */
    @Test
    public void configEnablesThirdPartyButtonsAndAlipayIsHandedItsAuthString() {
        backend.reply("v7/config", CONFIG).reply("v7/ios_welcome", "{\"api_code\":\"200\",\"imgs\":[]}")
                .reply("v7/ali/loginstring", "{\"api_code\":\"200\",\"loginstring\":\"apiname=com.alipay.account.auth\"}");
        LauncherActivity launcher = launchAgain();
        backend.await("v7/config");
        // Waits until the config's use_qq_login has been stored in ShareCache before opening
        // login, so the button switches are in place when the screen reads them.
        Wait.until(() -> ShareCache.getCache(app).useQQ);
        // openNext's screen is not built by openLoginScreen, so its clause box is ticked here.
        LoginActivity login = tickTerms(openNext(launcher, LoginActivity.class));
        Wait.until(() -> login.findViewById(R.id.qqLL).getVisibility() == View.VISIBLE);
        // use_weixin_login is 0 in CONFIG, so wxLL stays gone while qqLL and sinaLL show.
        assertEquals(View.GONE, login.findViewById(R.id.wxLL).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.sinaLL).getVisibility());

        // Registered before the tap so the SdkLoginData post made after the auth string arrives is
        // caught.
        SdkResults results = new SdkResults();
        EventBus.getDefault().register(results);
        login.findViewById(R.id.aliLL).performClick();
        backend.await("v7/ali/loginstring");
        // The Alipay stand-in never authorises: its answer comes back as a failure, so no oauth
        // login follows and nobody is signed in.
        Wait.until(() -> results.platform == 6 && results.status == 1);
        // Idling lets anything the login screen does in reply to that event run before the
        // no-oauth and no-user checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.requests("v7/users/oauth").isEmpty());
        assertFalse(UserCache.getInstance().getCache().validUser());
    }

    /** A WeChat sign-in tap reaches Umeng's stand-in, which answers not signed in: the wait the screen shows for it ends and nobody is signed in. */
    @Test
    public void weChatSignInEndsInTheStandInsNotSignedInAnswer() {
        // The wxLL switch is set straight in ShareCache, so this test needs no launcher or config
        // request.
        ShareCache share = ShareCache.getCache(app);
        share.useWx = true;
        ShareCache.saveCache(app, share);
        SdkResults results = new SdkResults();
        EventBus.getDefault().register(results);
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.wxLL).performClick();
        // Only the status is waited on here; the platform value is not checked.
        Wait.until(() -> results.status == 1);
        // The latest dialog is the wait the screen showed for the tap; it is found by its default
        // text and must already be dismissed.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog2);
        assertNotNull(ScreenText.find(wait, app.getString(R.string.module_base_progress_wait_default)));
        assertFalse(wait.isShowing());
        assertTrue(backend.requests("v7/users/oauth").isEmpty());
        assertFalse(UserCache.getInstance().getCache().validUser());
    }

    /** Register from the login screen: an SMS code is asked for, then the account is created and signed in. */
    @Test
    public void registerAsksForACodeThenCreatesAndSignsInTheAccount() {
        // is_regist is added by replacing the closing }} of LOGIN_OK: the tail "haoma":"20001"}}
        // becomes "haoma":"20001"},"is_regist":"1"}, keeping the user object intact.
        backend.reply("v7/users/code", OK).reply("v7/users/oauth", LOGIN_OK.replace("}}", "},\"is_regist\":\"1\"}"));
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.tv_regist).performClick();
        RegistActivity regist = openNext(login, RegistActivity.class);
        type(regist, R.id.et_mobile, "13800000000");
        regist.findViewById(R.id.tv_sendcode).performClick();
        RecordedRequest code = backend.await("v7/users/code");
        // Register codes go out with from=reg as query parameters; the forgot-password test sees
        // findpwd on the same path.
        assertEquals("13800000000", code.getRequestUrl().queryParameter("mobile"));
        assertEquals("reg", code.getRequestUrl().queryParameter("from"));

        type(regist, R.id.et_code, "4321");
        type(regist, R.id.et_nick, "Tom");
        type(regist, R.id.et_pwd, "secret");
        type(regist, R.id.et_pwd_confirm, "secret");
        // The register form has its own clause box, ticked here before submit.
        regist.findViewById(R.id.iv_clause_status).performClick();
        regist.findViewById(R.id.tv_submit).performClick();
        RecordedRequest oauth = backend.await("v7/users/oauth");
        // Registering goes through v7/users/oauth with type 1, the mobile as external_uid, the SMS
        // code as token and the password in the form body.
        assertEquals("1", formField(oauth, "type"));
        assertEquals("13800000000", formField(oauth, "external_uid"));
        assertEquals("4321", formField(oauth, "token"));
        assertEquals("secret", formField(oauth, "password"));
        assertNull(oauth.getRequestUrl().queryParameter("password"));
        assertEquals("Tom", formField(oauth, "nick_name"));
        // The register screen finishes after the oauth reply, and the token from it is then
        // stored.
        Wait.until(regist::isFinishing);
        assertEquals("tok1", UserCache.getInstance().getCache().token);
    }

    /** Forgot password: a find-password code is sent, then the new password is set with it. */
    @Test
    public void forgotPasswordSendsACodeAndResetsThePassword() {
        backend.reply("v7/users/code", OK).reply("v7/users/reset-pwd", OK);
        LoginActivity login = openLoginScreen();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetActivity forget = openNext(login, ForgetActivity.class);
        type(forget, R.id.et_mobile, "13800000000");
        forget.findViewById(R.id.tv_sendcode).performClick();
        // Same code path as registration, told apart by from=findpwd.
        assertEquals("findpwd", backend.await("v7/users/code").getRequestUrl().queryParameter("from"));

        type(forget, R.id.et_code, "4321");
        type(forget, R.id.et_pwd, "newpass");
        type(forget, R.id.et_pwd_confirm, "newpass");
        forget.findViewById(R.id.tv_submit).performClick();
        // The new password, mobile and code travel as form fields of reset-pwd, not in the URL.
        RecordedRequest reset = backend.await("v7/users/reset-pwd");
        assertEquals("13800000000", formField(reset, "mobile"));
        assertEquals("4321", formField(reset, "code"));
        assertEquals("newpass", formField(reset, "password"));
        assertNull(reset.getRequestUrl().queryParameter("password"));
        Wait.until(forget::isFinishing);
        // The code-sent toast may come after it: the sender posts its one status object from the HTTP thread.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.Pwd_tip_success)));
    }

    /** Set a new password from the settings while signed in. */
    @Test
    public void setPasswordFromSettingsSavesTheNewPassword() {
        // Stores a signed-in user whose TOKEN the set-pwd request must carry in its token header.
        SignedInUser.save();
        backend.reply("v7/users/code", OK).reply("v7/users/set-pwd", OK);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setpwdLL).performClick();
        SetPwdActivity setPwd = openNext(settings, SetPwdActivity.class);
        type(setPwd, R.id.et_mobile, "13800000000");
        setPwd.findViewById(R.id.tv_sendcode).performClick();
        backend.await("v7/users/code");
        type(setPwd, R.id.et_code, "4321");
        type(setPwd, R.id.et_pwd, "newpass");
        type(setPwd, R.id.et_pwd_confirm, "newpass");
        setPwd.findViewById(R.id.tv_submit).performClick();
        RecordedRequest request = backend.await("v7/users/set-pwd");
        assertEquals("newpass", formField(request, "password"));
        assertEquals("13800000000", formField(request, "mobile"));
        assertEquals("4321", formField(request, "code"));
        assertNull(request.getRequestUrl().queryParameter("password"));
        // The token travels as a header here, while the password stays in the form body.
        assertEquals(SignedInUser.TOKEN, request.getHeader("token"));
        Wait.until(setPwd::isFinishing);
    }

    /** When the server refuses the new login's device, the verification screen opens; a right code lets the app load the user and go on. */
    @Test
    public void protectedDeviceIsVerifiedWithACodeAndTheLoginGoesOn() {
        // v7/users first answers api_code 403, which sends the login to AccountProtectActivity
        // instead of completing it.
        backend.reply("v7/users/login", LOGIN_OK).reply("v7/users", "{\"api_code\":\"403\",\"api_msg\":\"device protected\"}")
                .reply("v7/protect/vaildate", OK);
        Host.runStartedServices();
        LoginActivity login = openLoginScreen();
        type(login, R.id.et_mobile, "tom");
        type(login, R.id.et_pwd, "secret");
        login.findViewById(R.id.tv_login).performClick();
        // The protect screen is started from the login screen after the refused user load.
        AccountProtectActivity protect = openNext(login, AccountProtectActivity.class);

        // The reply is replaced before the code is sent, so the user load made after verification
        // gets USER_OK instead of the 403.
        backend.reply("v7/users", USER_OK);
        type(protect, R.id.et_code, "5678");
        protect.findViewById(R.id.tv_submit).performClick();
        assertEquals("5678", backend.await("v7/protect/vaildate").getRequestUrl().queryParameter("code"));
        Wait.until(protect::isFinishing);
        // Two v7/users requests in all: the refused one and the one made after the code is
        // accepted.
        Wait.until(() -> backend.requests("v7/users").size() == 2);
        // The main screen is started from the login screen, not from the protect screen.
        openNext(login, MainActivity.class);
    }

    /** Bind a mobile number from the settings: code, then bind; the number is stored and the settings show it. */
    @Test
    public void bindMobileFromSettingsStoresAndShowsTheNumber() {
        SignedInUser.save();
        backend.reply("v7/users/code", OK)
                .reply("v7/users/bind", "{\"api_code\":\"200\",\"data\":{\"oauths\":[{\"type\":\"1\",\"external_name\":\"13800000000\"}]}}");
        // Kept as a controller so the settings screen can be paused and resumed later, after the
        // bind changes the stored user.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.bindLL).performClick();
        BindMobileActivity bind = openNext(settings.get(), BindMobileActivity.class);
        type(bind, R.id.et_mobile, "13800000000");
        bind.findViewById(R.id.tv_sendcode).performClick();
        backend.await("v7/users/code");
        type(bind, R.id.et_code, "4321");
        bind.findViewById(R.id.tv_submit).performClick();

        RecordedRequest request = backend.await("v7/users/bind");
        // Unlike register, bind sends type, external_uid and token as query parameters.
        assertEquals("1", request.getRequestUrl().queryParameter("type"));
        assertEquals("13800000000", request.getRequestUrl().queryParameter("external_uid"));
        assertEquals("4321", request.getRequestUrl().queryParameter("token"));
        Wait.until(bind::isFinishing);
        // The bound number is in the stored user once the bind screen has finished.
        assertEquals("13800000000", UserCache.getInstance().getCache().bindmobile);
        // Cycling pause and resume lets the settings screen pick up the changed user before
        // tv_mobile is read.
        settings.pause().resume();
        assertEquals("13800000000", ((TextView) settings.get().findViewById(R.id.tv_mobile)).getText().toString());
    }

    /** Log out from the settings: the server is told, the stored user is dropped and the login screen opens. */
    @Test
    public void logoutTellsTheServerDropsTheUserAndOpensLogin() {
        SignedInUser.save();
        backend.reply("v7/users/logout", OK);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_loginout).performClick();
        RecordedRequest logout = backend.await("v7/users/logout");
        // The logout request carries the stored user's token as a header.
        assertEquals(SignedInUser.TOKEN, logout.getHeader("token"));
        // Read right after the logout request is awaited, so the user is already dropped by the
        // time the server is asked.
        assertFalse(UserCache.getInstance().getCache().validUser());
        openNext(settings, LoginActivity.class);
    }

    /** Switch account: the settings list the accounts signed in before; tapping another one makes it the user. */
    @Test
    public void switchAccountMakesTheChosenSavedAccountTheUser() {
        // The other account is saved first; SignedInUser.save then makes the usual user current,
        // leaving Ann as an earlier account for the switcher to list.
        UserCache other = new UserCache();
        other.userid = "10002";
        other.token = "tok2";
        other.nickname = "Ann";
        other.usernumber = "20002";
        UserCache.getInstance().saveCache(other);
        SignedInUser.save();
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.switchAccountLL).performClick();
        SwitchAccountActivity switcher = openNext(settings, SwitchAccountActivity.class);
        RecyclerView list = switcher.findViewById(R.id.rvList);
        // One second of fake main-looper time lets the list load and lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ScreenText.shows(switcher, "Ann"));
        // Climbs from Ann's text view to the direct child of the RecyclerView, the row itself,
        // which is what the click goes to.
        View annRow = (View) ScreenText.find(switcher, "Ann").getParent();
        while (annRow.getParent() != list) {
            annRow = (View) annRow.getParent();
        }
        annRow.performClick();
        assertEquals("10002", UserCache.getInstance().getCache().userid);
        assertEquals("tok2", UserCache.getInstance().getCache().token);
        // Tapping the row both replaces the current user with Ann's saved id and token and
        // finishes the switcher.
        assertTrue(switcher.isFinishing());
    }

    /** Enter a referrer: it is saved through v7/users/save and the page closes once the user holds it. */
    @Test
    public void referrerIsSavedAndThePageCloses() {
        UserCache user = SignedInUser.save();
        // tuijianrentip is set to 1 on the saved user before the page opens.
        user.tuijianrentip = "1";
        UserCache.getInstance().saveCache(user);
        backend.reply("v7/users/save", "{\"api_code\":\"200\",\"id\":\"10001\",\"tuijianren\":\"30001\"}");
        EditRecommendActivity page = open(EditRecommendActivity.class, new Intent());
        type(page, R.id.et_what, "30001");
        page.findViewById(R.id.tv_submit).performClick();
        // The entered value goes out as the tuijianren query parameter of v7/users/save.
        assertEquals("30001", backend.await("v7/users/save").getRequestUrl().queryParameter("tuijianren"));
        Wait.until(page::isFinishing);
        // The stored user takes tuijianren from the save reply once the page closes.
        assertEquals("30001", UserCache.getInstance().getCache().tuijianren);
    }

    /** A login the server refuses shows its reason and stores no user. */
    @Test
    public void refusedLoginShowsTheReasonAndStoresNoUser() {
        // api_msg and msg carry the same text, so the toast check passes whichever field the
        // screen shows.
        backend.reply("v7/users/login", "{\"api_code\":\"401\",\"api_msg\":\"Wrong password\",\"msg\":\"Wrong password\"}");
        LoginActivity login = openLoginScreen();
        type(login, R.id.et_mobile, "tom");
        type(login, R.id.et_pwd, "bad");
        login.findViewById(R.id.tv_login).performClick();
        backend.await("v7/users/login");
        Wait.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserCache.getInstance().getCache().validUser());
        // peek leaves the queue alone; null means login started no other screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    /** Registration with two different passwords is refused before any request. */
    @Test
    public void registrationWithMismatchedPasswordsSendsNothing() {
        // Opened straight from an intent, without the login screen or terms ticking before it.
        Intent intent = new Intent(app, RegistActivity.class);
        RegistActivity regist = open(RegistActivity.class, intent);
        type(regist, R.id.et_mobile, "13800000000");
        type(regist, R.id.et_code, "4321");
        type(regist, R.id.et_pwd, "secret");
        type(regist, R.id.et_pwd_confirm, "other");
        regist.findViewById(R.id.iv_clause_status).performClick();
        regist.findViewById(R.id.tv_submit).performClick();
        // Idling shows the toast posted by the check; an empty oauth list proves it ran before any
        // request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Regist_tip_pwdconfirm), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v7/users/oauth").isEmpty());
    }

    /** While the config forces a referrer, the page without one cannot be left; once not forced, it can. */
    @Test
    public void forcedReferrerPageCannotBeLeftWithoutOne() {
        SignedInUser.save();
        ConfigCache config = ConfigCache.getCache(app);
        // With tuijianrenforce 1 saved, the page hides iv_back and ignores the back press.
        config.tuijianrenforce = "1";
        ConfigCache.saveCache(app, config);
        EditRecommendActivity page = open(EditRecommendActivity.class, new Intent());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_back).getVisibility());
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // The page is not reopened: saving 0 alone makes the next back press finish it, so the
        // flag is read again at each press.
        config.tuijianrenforce = "0";
        ConfigCache.saveCache(app, config);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** A verification code the server refuses shows its reason and keeps the screen open. */
    @Test
    public void refusedVerificationCodeKeepsTheScreenOpen() {
        SignedInUser.save();
        backend.reply("v7/protect/vaildate", "{\"api_code\":\"400\",\"api_msg\":\"Wrong code\"}");
        // Opened directly with an empty intent and a signed-in user, without going through login.
        AccountProtectActivity protect = open(AccountProtectActivity.class, new Intent());
        type(protect, R.id.et_code, "0000");
        protect.findViewById(R.id.tv_submit).performClick();
        backend.await("v7/protect/vaildate");
        Wait.until(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open so another code can be typed.
        assertFalse(protect.isFinishing());
    }
}
