/*
 * Exercises the Me page and the screens its function rows lead to, under Robolectric against a
 * local mock HTTP backend. Each test queues JSON replies, opens a screen, and taps rows by their
 * shown text or views by id. It then checks the next started Intent, the recorded requests, the
 * request body or what is on screen. tap and next wait for on-screen text or a started activity
 * before they act, and clickIn reaches into the income screen's fragments. Several tests recreate
 * or destroy activities to check that rotation and reopening keep working, and some set the screen
 * to w360dp-h640dp so that visibility and positions are measured on a known size.
 */
package com.bratetix.commonapp.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.IdentityActivity;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.identy.merge.JobAuthActivity;
import com.bratetix.commonapp.module.identy.merge.MergeAuthActivity;
import com.bratetix.commonapp.module.setting.shoufei.ShouFeiEditActivity;
import com.bratetix.commonapp.module.user.activity.UserContributionActivity;
import com.bratetix.commonapp.module.personal.fragment.FanListFragment;
import com.bratetix.commonapp.module.personalfunc.shouyi.GamePointFragment;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.module.personalfunc.shouyi.MyShouYiActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.XingtanPointFragment;
import com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord.GameShouyiRecordActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord.XingTanShouyiRecordActivity;
import com.bratetix.commonapp.module.user.skill.mineedit.MySkillListActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.testsupport.WalletScreens;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * setUp grants no permissions, so the test that needs the camera grants it itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Two function rows, My income with tag income and Settings with tag setting, and no top row.
     * The tests that load or reuse the list share it.
     */
    private static final String FUNCTIONS = "{\"api_code\":\"200\",\"data\":["
            + "{\"name\":\"My income\",\"tag\":\"income\",\"linespace\":0},"
            + "{\"name\":\"Settings\",\"tag\":\"setting\",\"linespace\":0}],\"data_top\":[]}";

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** Clicks the row that shows this text: the text itself or the nearest parent that takes clicks. */
    static void tap(Activity activity, String text) {
        // Rows appear only after the backend's reply is handled, so tap first waits until the text
        // is found.
        Wait.until(() -> ScreenText.find(activity, text) != null);
        // The lookup is repeated because the value found inside the wait's lambda is not kept.
        View view = ScreenText.find(activity, text);
        // The listener may sit on a row container rather than on the label, so this climbs parents
        // until one has a click listener. If none does, the cast fails once a parent is no longer
        // a View.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The signed-in user is a teacher, who may invite. */
    private static void teacher() {
        // Reads the cached user, sets player to 2 and saves it back, so screens that read the
        // cache afterwards see that value.
        UserCache user = UserCache.getInstance().getCache();
        user.player = "2";
        UserCache.getInstance().saveCache(user);
    }

    static Intent next(Activity activity) {
        // peekNextStartedActivity waits without removing the Intent, and getNextStartedActivity
        // then removes it. A second call to next therefore returns a later start.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The Me tab shows the server's function list; a function opens its screen. */
    @Test
    public void mePageListsTheServersFunctionsAndOpensTheTappedOne() {
        backend.reply("v7/personal_function_list", FUNCTIONS);
        PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        backend.await("v7/personal_function_list");
        // tap's own wait covers the time until the list reply is shown.
        tap(me, "My income");
        Intent income = next(me);
        // The row's name travels to the opened screen as the TITLE extra.
        assertEquals(MyShouYiActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("My income", income.getStringExtra("TITLE"));
    }

    /** The skills entry of the Me page opens my skills list under its title, which lists my skill and the ones to apply for. */
    @Test
    public void skillsEntryOpensTheSkillsList() {
        // Two replies are queued in a chain. The first is the function list with one skilledit
        // row. The second is the skill types, with Singing passed and Dancing not passed (pass
        // -1).
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":["
                + "{\"name\":\"My skills\",\"tag\":\"skilledit\",\"linespace\":0}],\"data_top\":[]}")
                .reply("v7/skill/type", "{\"api_code\":\"200\",\"skill_type\":[{\"id\":\"1\"}],"
                        + "\"pass_arr\":[{\"id\":\"1\",\"skill_name\":\"Singing\"}],\"unpass_arr\":[{\"id\":\"2\",\"skill_name\":\"Dancing\",\"pass\":\"-1\"}]}");
        PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(me, "My skills");
        Intent open = next(me);
        assertEquals(MySkillListActivity.class.getName(), open.getComponent().getClassName());
        // The skills screen is built from the started Intent, so the row name passed along reaches
        // its title.
        MySkillListActivity skills = Robolectric.buildActivity(MySkillListActivity.class, open).setup().get();
        assertEquals("My skills", ((TextView) skills.findViewById(R.id.tv_title)).getText().toString());
        // The passed list and the list to apply for must both be shown.
        Wait.until(() -> ScreenText.shows(skills, "Singing") && ScreenText.shows(skills, "Dancing"));
    }

    /** The function list is stored; a Me page opened again within ten minutes shows it without asking the server. */
    @Test
    public void functionListIsReusedForTenMinutes() {
        // A single reply is queued, and the count at the end checks that it was asked for only
        // once.
        backend.reply("v7/personal_function_list", FUNCTIONS);
        ActivityController<PersonalActivity> first = Robolectric.buildActivity(PersonalActivity.class).setup();
        Wait.until(() -> ScreenText.shows(first.get(), "My income"));
        // The first page is destroyed before the second is built, so the list must outlive the
        // activity that loaded it.
        first.pause().stop().destroy();
        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // Settings, the second row of FUNCTIONS, is shown on the new page from the stored list.
        Wait.until(() -> ScreenText.shows(again, "Settings"));
        // Give a request the page might have made time to arrive.
        long settled = System.currentTimeMillis() + 500;
        // A fixed wait of 500 ms is used, because the check is that no further request comes, and
        // that cannot be waited for directly.
        Wait.until(() -> System.currentTimeMillis() > settled);
        // Exactly one list request is recorded across both pages.
        assertEquals(1, backend.requests("v7/personal_function_list").size());
    }

    /** An empty function list from the server is asked for once, not again after each reply. */
    @Test
    public void emptyFunctionListIsAskedForOnce() {
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":[],\"data_top\":[]}");
        // The controller is not kept; only the recorded requests are checked afterwards.
        Robolectric.buildActivity(PersonalActivity.class).setup();
        backend.await("v7/personal_function_list");
        long settled = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > settled);
        // The count is taken after the same 500 ms settle window, so a reload triggered by the
        // empty reply would show up as a second request.
        assertEquals(1, backend.requests("v7/personal_function_list").size());
    }

    /**
     * The income screen the Me page opens has the star-exploring and game pages, whose
     * record buttons open their record screens through the registry.
     */
    @Test
    public void incomePagesOpenTheirRecordScreens() {
        // The income screen is built directly with a TITLE, without going through the Me page.
        Intent open = new Intent().putExtra("TITLE", "My income");
        MyShouYiActivity income = Robolectric.buildActivity(MyShouYiActivity.class, open).setup().get();
        // The pages are fragments added after setup, so the test waits for more than one. clickIn
        // then fails with a message if the wanted page is not among them.
        Wait.until(() -> income.getSupportFragmentManager().getFragments().size() > 1);
        // Both pages use the id iv_pointrecord, so the fragment class decides which button is
        // clicked.
        clickIn(income, XingtanPointFragment.class, R.id.iv_pointrecord);
        // next removes the first start, so the game page's start is read on its own below.
        assertEquals(XingTanShouyiRecordActivity.class.getName(), next(income).getComponent().getClassName());
        clickIn(income, GamePointFragment.class, R.id.iv_pointrecord);
        assertEquals(GameShouyiRecordActivity.class.getName(), next(income).getComponent().getClassName());
    }

    /** The income screen keeps working after a rotation. */
    @Test
    public void incomeScreenSurvivesARotation() {
        Intent open = new Intent().putExtra("TITLE", "My income");
        ActivityController<MyShouYiActivity> controller = Robolectric.buildActivity(MyShouYiActivity.class, open).setup();
        Wait.until(() -> controller.get().getSupportFragmentManager().getFragments().size() > 1);
        // recreate destroys the activity and builds a new instance from its saved state, so
        // controller.get() returns the new one afterwards.
        controller.recreate();
        MyShouYiActivity income = controller.get();
        // The fragment wait is repeated because the recreated activity adds its pages again.
        Wait.until(() -> income.getSupportFragmentManager().getFragments().size() > 1);
        clickIn(income, GamePointFragment.class, R.id.iv_pointrecord);
        assertEquals(GameShouyiRecordActivity.class.getName(), next(income).getComponent().getClassName());
    }

    /** The Me page shows its header (name, number and counts in the first screen), its top function row and the tab bar. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mePageShowsItsHeaderFunctionRowAndTabBar() {
        // The counts 12, 3 and 5 are saved in the cached user before the page is built.
        UserCache user = UserCache.getInstance().getCache();
        user.fans_num = "12";
        user.follow_num = "3";
        user.haoyou_num = "5";
        UserCache.getInstance().saveCache(user);
        // Four top-row entries and no list rows.
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":[],\"data_top\":["
                + "{\"name\":\"Level\",\"tag\":\"level\"},{\"name\":\"Tasks\",\"tag\":\"task\"},"
                + "{\"name\":\"Props\",\"tag\":\"daoju\"},{\"name\":\"Income\",\"tag\":\"income\"}]}");
        PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(me, "Level"));
        // The first top entry, Level, is located by its text, since it has no fixed id.
        Shown.assertShown(me.findViewById(R.id.avatarView), ScreenText.find(me, "Level"), me.findViewById(R.id.mainBottom_B));
        Shown.assertShown(me.findViewById(R.id.tv_name), me.findViewById(R.id.tv_number), me.findViewById(R.id.tv_fannum),
                me.findViewById(R.id.tv_favnum), me.findViewById(R.id.tv_friendnum));
    }

    /** Me "roompaymode" opens the charge settings. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chargeSettingsOpenFromTheMeRow() throws Exception {
        // The returned screen is the one reached from the Me row tagged roompaymode.
        Activity screen = WalletScreens.openMeFunction("roompaymode");
        assertEquals(ShouFeiEditActivity.class, screen.getClass());
        // On the 360 by 640 dp screen, both the mode block and the price-and-time block must be
        // shown.
        Shown.assertShown(screen.findViewById(R.id.modeLL), screen.findViewById(R.id.price_time_LL));
    }

    /** Me "contribution" opens the user's contribution list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void contributionListOpensFromTheMeRow() throws Exception {
        Activity screen = WalletScreens.openMeFunction("contribution");
        assertEquals(UserContributionActivity.class, screen.getClass());
        Shown.assertShown(screen.findViewById(R.id.rv_list));
    }

    /** Me "nvitedusers" opens the list of the users a teacher invited. */
    @Test
    public void invitedUsersOpenFromTheMeRow() throws Exception {
        // player 2 must be in the cache before the row is opened.
        teacher();
        backend.reply("v7/invite/userList", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"user\":{\"id\":\"30001\",\"nickname\":\"Ann\"}}]}");
        Activity screen = WalletScreens.openMeFunction("nvitedusers");
        assertEquals(UserListByTypeActivity.class, screen.getClass());
        Wait.until(() -> ScreenText.shows(screen, "Ann"));
    }

    /** The invited-user list, recreated (e.g. rotated), shows the invitees again in one list. */
    @Test
    public void invitedUsersListSurvivesARotation() {
        backend.reply("v7/invite/userList", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"user\":{\"id\":\"30001\",\"nickname\":\"Ann\"}}]}");
        // TYPE 2 opens the invited-user list directly, without going through the Me page.
        ActivityController<UserListByTypeActivity> controller =
                Robolectric.buildActivity(UserListByTypeActivity.class, new Intent().putExtra("TYPE", 2)).setup();
        Wait.until(() -> ScreenText.shows(controller.get(), "Ann"));
        controller.recreate();
        UserListByTypeActivity list = controller.get();
        Wait.until(() -> ScreenText.shows(list, "Ann"));
        // Counts the FanListFragment instances after recreation and expects exactly one.
        assertEquals(1, list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FanListFragment).count());
    }

    /** Me "authentication" -> identity: the form sends the name typed in its two fields to userVerify. */
    @Test
    public void identityFormSubmitsUserVerify() throws Exception {
        backend.reply("v7/userVerify", "{\"api_code\":\"200\"}");
        // The identity entry of the overview is found by its string resource, not by an id.
        Activity overview = WalletScreens.openMeFunction("authentication");
        tap(overview, overview.getString(R.string.me_merge_auth_identity));
        Activity identity = WalletScreens.follow(overview);
        assertEquals(IdentityActivity.class, identity.getClass());
        // back and code are kept in variables because their heights are needed below.
        View back = identity.findViewById(R.id.iv_back), code = identity.findViewById(R.id.et_code);
        Shown.assertShown(back, identity.findViewById(R.id.et_name));
        // Each array receives an on-screen x and y; index 1, the y coordinate, is the one
        // compared.
        int[] b = new int[2], n = new int[2], m = new int[2], c = new int[2], s = new int[2];
        back.getLocationOnScreen(b);
        identity.findViewById(R.id.et_name).getLocationOnScreen(n);
        identity.findViewById(R.id.et_mobile).getLocationOnScreen(m);
        code.getLocationOnScreen(c);
        identity.findViewById(R.id.tv_submit).getLocationOnScreen(s);
        // Back must end above the name field's top. Submit must start below the mobile field's top
        // and below the code field's bottom.
        assertTrue("back above the first field, submit below mobile and code",
                b[1] + back.getHeight() <= n[1] && m[1] < s[1] && c[1] + code.getHeight() <= s[1]);
        ((EditText) identity.findViewById(R.id.et_name_1)).setText("Li");
        ((EditText) identity.findViewById(R.id.et_name_2)).setText("Ming");
        ((EditText) identity.findViewById(R.id.et_identify)).setText("110101199003070000");
        // The name is typed in two parts, et_name_1 and et_name_2, and the form must carry them
        // joined as LiMing.
        identity.findViewById(R.id.tv_submit).performClick();
        // Reads the POST body as UTF-8, and the whole form becomes the assertion's message if the
        // check fails.
        String form = backend.await("v7/userVerify").getBody().readUtf8();
        assertTrue(form, form.contains("LiMing") && form.contains("110101199003070000"));
        // Finishing follows the reply, so the test waits for it.
        Wait.until(identity::isFinishing);
    }

    /** The real-person check answers not verified, and the screen says so. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void realPersonCheckShowsNotVerified() throws Exception {
        // CAMERA is granted here because setUp grants no permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // getalirpb hands out a token. getalirpbresult answers only with api_code 200, which the
        // screen must show as Iden_tip_ali_failure.
        backend.reply("v7/ali/getalirpb", "{\"api_code\":\"200\",\"token\":\"t1\"}")
                .reply("v7/ali/getalirpbresult", "{\"api_code\":\"200\"}");
        Activity overview = WalletScreens.openMeFunction("authentication");
        tap(overview, overview.getString(R.string.me_merge_auth_real_person));
        Activity identity = WalletScreens.follow(overview);
        ((EditText) identity.findViewById(R.id.et_name)).setText("Li Ming");
        identity.findViewById(R.id.tv_submit).performClick();
        // The status is checked only after the result request has arrived.
        backend.await("v7/ali/getalirpbresult");
        TextView status = identity.findViewById(R.id.tv_ali_status);
        // Waits until the status text equals the resource string, since it is set after the reply
        // is handled.
        Wait.until(() -> identity.getString(R.string.Iden_tip_ali_failure).equals(status.getText().toString()));
        Shown.assertShown(status);
    }

    /** A role's application (the job check) opens from the verification overview. */
    @Test
    public void jobApplicationOpensFromTheOverview() throws Exception {
        Activity overview = WalletScreens.openMeFunction("authentication");
        // tv_job_status is clicked by id, so there is no text wait as in tap.
        overview.findViewById(R.id.tv_job_status).performClick();
        assertEquals(JobAuthActivity.class, WalletScreens.follow(overview).getClass());
    }

    /** The invite page that Me "invite" opens hands on to the promotion card, which copies its link. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void invitePageCopiesItsLink() throws Exception {
        teacher();
        FunctionItem item = new FunctionItem();
        item.tag = "invite";
        item.name = "Invite";
        // The page URL points at the test backend's host.
        item.url = Backend.hostSetting() + "iumobile/h5/invite.html";
        // A bare Activity is enough to host the function call, so no Me page is built.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionPageHelper.handleFunctionItem(me, item);
        WebActivity web = (WebActivity) WalletScreens.follow(me);
        // The WebView is taken as the first child of the webView container.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        ((JsCallInterface) shadowOf(page).getJavascriptInterface("liveapp")).jsCallNative("{\"action\":\"extension_code\","
                + "\"share_url_str\":\"http://127.0.0.1:8080/i/20001\",\"page_bg_w\":\"750\",\"page_bg_h\":\"1334\","
                + "\"page_qr_w\":\"200\",\"page_qr_h\":\"200\",\"top\":\"900\",\"left\":\"275\"}");
        // The jsCallNative call with action extension_code, sent as the page would send it, starts
        // the share screen that follow opens here.
        Activity share = WalletScreens.follow(web);
        TextView copy = ScreenText.find(share, share.getString(R.string.me_tuiguang_copy_link));
        Shown.assertShown(copy);
        copy.performClick();
        // The clipboard must hold the share_url_str given in the call.
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8080/i/20001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Clicks the view with this id in the first fragment of the given class, and returns right
     * after the click.
     */
    private static void clickIn(MyShouYiActivity activity, Class<? extends Fragment> page, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                fragment.getView().findViewById(id).performClick();
                return;
            }
        }
        // Reached only when no fragment of that class is present, so the failure names the page.
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /** My skills left before it finished loading asks for the skills only once it is in front again. */
    @Test
    public void skillsListLeftWhileLoadingAsksForSkillsWhenBackInFront() {
        // Only create and start run here, without resume, so the rest of the start-up can be
        // driven by hand.
        ActivityController<MySkillListActivity> skills = Robolectric.buildActivity(MySkillListActivity.class).create().start();
        // Resumed and paused past the controller, whose resume lets the start-up end first (Host).
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // onResume and onPause are called back to back, which leaves the screen paused while its
        // start-up may still be under way.
        instrumentation.callActivityOnResume(skills.get());
        instrumentation.callActivityOnPause(skills.get());
        // A listener on iv_back is taken as the sign that the screen's set-up has run.
        Wait.until(() -> skills.get().findViewById(R.id.iv_back).hasOnClickListeners());
        Wait.untilHttpCallsEnd();
        // With all HTTP calls ended, no skill request has been sent while the screen was paused.
        assertEquals(0, backend.requests("v7/skill/type").size());
        // Resuming through the controller brings the screen to the front, and only then must
        // v7/skill/type be asked for.
        skills.resume();
        backend.await("v7/skill/type");
    }
}
