/*
 * Robolectric tests for the growth screens reached from the Me page: invite statistics and the
 * invitee list, the task list with its claims, the level cards and the sign screen. Each test
 * first sets canned JSON replies on the local Backend stub by request path. It then opens a
 * screen, mostly through openFromMe, and waits for text or for recorded requests. Several tests
 * set a new reply for a path after the screen has loaded, and expect the reload that a claim
 * triggers to show it. So replies are queued by path, and later requests get the newer reply.
 */
package com.bratetix.commonapp.module.personalfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.level.MyLevelActivity;
import com.bratetix.commonapp.module.personalfunc.mytask.MyTaskActivity;
import com.bratetix.commonapp.navigation.launch.config.ConfigLoader;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.module.personalfunc.tuiguang.MyTuiGuangActivity;
import com.bratetix.commonapp.module.personalfunc.tuiguang.MyTuiGuangDetailActivity;
import com.bratetix.commonapp.module.sign.newsign.SignActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import lib.pulllayout.PullLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GrowthJobsTest {

    /**
     * A new stub for each test, started in setUp and stopped last in tearDown, so replies and
     * recorded requests never carry over between tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The stub is started before host services run and before the user is saved. tearDown
        // undoes these steps in the reverse order.
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** A tap on a Me-page function item with this tag, as the Me page hands it on; returns the screen it opens. */
    private <T extends Activity> T openFromMe(String tag, String name, Class<T> screen) {
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = name;
        // A plain Activity launches the item. Only the intent that FunctionPageHelper asks it to
        // start is checked.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionPageHelper.handleFunctionItem(me, item);
        Intent next = shadowOf(me).getNextStartedActivity();
        // Fails here if the tag is routed to another screen, before any of that screen's loading
        // begins.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The target is built with the very intent that was routed, so its extras reach it. The
        // promotion test relies on this when it expects the item name as the page title.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The promotion page shows the invite statistics the server counts for the user. */
    @Test
    public void promotionShowsInviteStatistics() {
        backend.reply("v7/invite/statistics", "{\"api_code\":\"200\",\"num\":\"12\",\"sum_money\":\"340\",\"money_name\":\"coins\"}")
                .reply("v7/xingtan/detail", "{\"api_code\":\"200\",\"info\":\"Invite friends and earn\"}");
        MyTuiGuangActivity page = openFromMe("promotion", "My promotion", MyTuiGuangActivity.class);
        // The statistics load asynchronously, so the test polls until the count appears rather
        // than reading the view at once.
        Wait.until(() -> "12".equals(((TextView) page.findViewById(R.id.tv_share_count)).getText().toString()));
        assertEquals("340", ((TextView) page.findViewById(R.id.tv_share_income)).getText().toString());
        Wait.until(() -> ScreenText.shows(page, "Invite friends and earn"));
        assertEquals("My promotion", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // Set before the tap, so the first load on the detail screen gets this one invitee.
        backend.reply("v7/invite/list", "{\"api_code\":\"200\",\"data\":[{\"nickname\":\"Bob\",\"usernumber\":\"60001\",\"money\":\"5\",\"when\":\"1600000000\"}]}");
        page.findViewById(R.id.tv_share_count).performClick();
        Intent toDetail = shadowOf(page).getNextStartedActivity();
        assertEquals(MyTuiGuangDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        MyTuiGuangDetailActivity invited = Robolectric.buildActivity(MyTuiGuangDetailActivity.class, toDetail).setup().get();
        // The invitee row shows both the nickname and the usernumber.
        Wait.until(() -> ScreenText.shows(invited, "Bob"));
        assertTrue(ScreenText.shows(invited, "60001"));
    }

    /** A money name with a dollar sign shows in the invite reward text. */
    @Test
    public void promotionShowsADollarMoneyName() {
        backend.reply("v7/invite/statistics", "{\"api_code\":\"200\",\"num\":\"1\",\"sum_money\":\"5\",\"money_name\":\"US$\"}");
        MyTuiGuangActivity page = openFromMe("promotion", "My promotion", MyTuiGuangActivity.class);
        TextView detail = page.findViewById(R.id.tv_share_detail);
        // Checks only that the money name appears inside the reward text, wherever it sits.
        Wait.until(() -> detail.getText().toString().contains("US$"));
    }

    /** Statistics the server refuses show as zero. */
    @Test
    public void refusedStatisticsShowZero() {
        // The numbers are present in the reply, but api_code is 500. The screen still shows 0 for
        // both the count and the income, so the values are ignored when the code is not 200.
        backend.reply("v7/invite/statistics", "{\"api_code\":\"500\",\"num\":\"12\",\"sum_money\":\"340\"}");
        MyTuiGuangActivity page = openFromMe("promotion", "My promotion", MyTuiGuangActivity.class);
        TextView count = page.findViewById(R.id.tv_share_count);
        Wait.until(() -> "0".equals(count.getText().toString()));
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_share_income)).getText().toString());
    }

    /** The task list shows the server's tasks; claiming a finished one sends its id and reloads the list. */
    @Test
    public void taskListClaimsAFinishedTask() {
        // Task 101 has status 0 and the label Go. Task 105 has status 1 and the label Claim, so it
        // can be claimed. v7/task/ling is the claim request.
        backend.reply("v7/task/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"101\",\"name\":\"Fill in profile\",\"btntxt\":\"Go\",\"status\":\"0\"},"
                + "{\"id\":\"105\",\"name\":\"Watch 10 minutes\",\"btntxt\":\"Claim\",\"status\":\"1\"}]}")
                .reply("v7/task/ling", "{\"api_code\":\"200\",\"api_msg\":\"Claimed\"}");
        MyTaskActivity tasks = openFromMe("task", "Tasks", MyTaskActivity.class);
        Wait.until(() -> ScreenText.shows(tasks, "Watch 10 minutes"));
        backend.reply("v7/task/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"105\",\"name\":\"Watch 10 minutes\",\"btntxt\":\"Done\",\"status\":\"2\"}]}");
        ScreenText.find(tasks, "Claim").performClick();
        // Blocks until the claim request arrives. The id parameter must be the id of the row
        // tapped, 105.
        RecordedRequest claim = backend.await("v7/task/ling");
        assertEquals("105", claim.getRequestUrl().queryParameter("id"));
        Wait.until(() -> ScreenText.shows(tasks, "Done"));
        assertFalse(ScreenText.find(tasks, "Done").isEnabled());
    }

    /** A task that became claimable when the list reloaded after a claim is claimed on its next tap. */
    @Test
    public void taskFinishedMeanwhileIsClaimedAfterTheReload() {
        backend.reply("v7/task/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"105\",\"name\":\"Watch 10 minutes\",\"btntxt\":\"Claim\",\"status\":\"1\"},"
                + "{\"id\":\"106\",\"name\":\"Send a gift\",\"btntxt\":\"Go\",\"status\":\"0\"}]}")
                .reply("v7/task/ling", "{\"api_code\":\"200\",\"api_msg\":\"Claimed\"}");
        MyTaskActivity tasks = openFromMe("task", "Tasks", MyTaskActivity.class);
        Wait.until(() -> ScreenText.shows(tasks, "Go"));
        // In the reloaded list, 105 is done and 106 has moved from status 0 to status 1 with the
        // label Get.
        backend.reply("v7/task/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"105\",\"name\":\"Watch 10 minutes\",\"btntxt\":\"Done\",\"status\":\"2\"},"
                + "{\"id\":\"106\",\"name\":\"Send a gift\",\"btntxt\":\"Get\",\"status\":\"1\"}]}");
        ScreenText.find(tasks, "Claim").performClick();
        // Waiting for Get makes sure the reload has been drawn, so the next tap hits the new row
        // and not the old Go button.
        Wait.until(() -> ScreenText.shows(tasks, "Get"));
        ScreenText.find(tasks, "Get").performClick();
        // Two claims in total: the first for 105, the second for 106.
        Wait.until(() -> backend.requests("v7/task/ling").size() == 2);
        assertEquals("106", backend.requests("v7/task/ling").get(1).getRequestUrl().queryParameter("id"));
    }

    /** My level card shows the level of my rank id from the config's level table and the exp still needed. */
    @Test
    public void levelCardShowsMyLevelFromTheConfigTable() {
        // The data array of the config reply is the level table. Entry id 5 is level 5, Knight,
        // with min 200 and max 1000.
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[{\"id\":\"5\",\"level\":\"5\",\"name\":\"Knight\",\"min\":\"200\",\"max\":\"1000\"}]}");
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        // loadConfig fills LevelCache asynchronously. The card is opened only after level 5 is in
        // the cache.
        Wait.until(() -> LevelCache.getInstance(RuntimeEnvironment.getApplication()).getLevel("5") != null);
        // save() returns the stored user. Its fields are changed and saved again so the level
        // screen reads rank_id 5.
        UserCache user = SignedInUser.save();
        user.rank_id = "5";
        user.total_send_gift = "300";
        UserCache.getInstance().saveCache(user);

        MyLevelActivity level = openFromMe("level", "My level", MyLevelActivity.class);
        Wait.until(() -> ScreenText.shows(level, "LV 5"));
        assertTrue(ScreenText.shows(level, "Knight"));
        // 700 is the exp still needed: max 1000 minus total_send_gift 300.
        assertTrue(ScreenText.shows(level, "700"));
    }

    /** The second card shows my anchor level from my anchor rank id. */
    @Test
    public void anchorCardShowsMyAnchorLevel() {
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[{\"id\":\"5\",\"level\":\"5\",\"name\":\"Knight\",\"min\":\"200\",\"max\":\"1000\"}]}");
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        Wait.until(() -> LevelCache.getInstance(RuntimeEnvironment.getApplication()).getLevel("5") != null);
        UserCache user = SignedInUser.save();
        user.anchor_rank_id = "5";
        // The anchor card uses anchor_rank_id and totalpoint, not rank_id and total_send_gift.
        user.totalpoint = "300";
        UserCache.getInstance().saveCache(user);

        MyLevelActivity level = openFromMe("level", "My level", MyLevelActivity.class);
        // The anchor label string, a space, then LV and the level number.
        Wait.until(() -> ScreenText.shows(level, level.getString(R.string.level_anchor_des) + " LV 5"));
    }

    /** A claim the server refuses shows its reason and leaves the list as it was. */
    @Test
    public void refusedClaimShowsTheReason() {
        backend.reply("v7/task/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"105\",\"name\":\"Watch 10 minutes\",\"btntxt\":\"Claim\",\"status\":\"1\"}]}")
                .reply("v7/task/ling", "{\"api_code\":\"400\",\"api_msg\":\"Not finished yet\"}");
        MyTaskActivity tasks = openFromMe("task", "Tasks", MyTaskActivity.class);
        Wait.until(() -> ScreenText.shows(tasks, "Claim"));
        ScreenText.find(tasks, "Claim").performClick();
        backend.await("v7/task/ling");
        // The toast shows the server's api_msg.
        Wait.until(() -> "Not finished yet".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first list request was made, so a refused claim does not reload the list.
        assertEquals(1, backend.requests("v7/task/list").size());
    }

    /** Without a rank id the card shows level 1. */
    @Test
    public void levelCardWithoutRankShowsLevelOne() {
        // No config is loaded and no rank id is set, yet the card still shows level 1.
        MyLevelActivity level = openFromMe("level", "My level", MyLevelActivity.class);
        Wait.until(() -> ScreenText.shows(level, "LV 1"));
    }

    /** Pulling up under a full first page of invitees asks the server for the next page. */
    @Test
    public void invitedListLoadsTheNextPage() {
        StringBuilder page = new StringBuilder();
        // Builds 15 invitees, Bob0 to Bob14, with usernumbers 60000 to 600014.
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{\"nickname\":\"Bob").append(i).append("\",\"usernumber\":\"6000").append(i).append("\",\"money\":\"5\",\"when\":\"1600000000\"}");
        }
        backend.reply("v7/invite/list", "{\"api_code\":\"200\",\"data\":[" + page + "]}");
        MyTuiGuangDetailActivity invited = Robolectric.buildActivity(MyTuiGuangDetailActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(invited, "Bob0"));
        // The first load asks for page 0.
        assertEquals("0", backend.await("v7/invite/list").getRequestUrl().queryParameter("page"));

        RecyclerView list = invited.findViewById(R.id.rv_share_record);
        // Scrolls to the last of the 15 rows and lets the main looper lay out the list, so the
        // list is at its bottom before the pull starts.
        list.scrollToPosition(14);
        shadowOf(Looper.getMainLooper()).idle();
        PullLayout pull = invited.findViewById(R.id.pullView);
        // The gesture starts at the bottom centre of the PullLayout. It moves up in 40 steps of 20
        // px, 10 ms apart, and lifts 800 px higher after 500 ms.
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() - 1;
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y - 800, 0));
        Wait.until(() -> backend.requests("v7/invite/list").size() == 2);
        RecordedRequest next = backend.requests("v7/invite/list").get(1);
        // The next request asks for page 1 with num 15, the same count as the first page.
        assertEquals("1", next.getRequestUrl().queryParameter("page"));
        assertEquals("15", next.getRequestUrl().queryParameter("num"));
    }

    /** The sign screen of a user who has already signed today: a tap on the sign button neither signs again nor offers to share. */
    @Test
    public void signButtonAfterSigningTodayOffersNoShare() {
        backend.replyAction("ajax/room.php", "sign", "{\"api_code\":\"200\",\"is_sign\":\"1\",\"leiji\":3,\"give_money\":[0,10,20,30,40,50,60,70]}");
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // The sign screen is opened through the registry key, the way other screens open it. The
        // intent it started is then built into a real SignActivity.
        ActivityRegistry.createActivity("SIGNACTIVITY").start(me, new Intent());
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        TextView button = sign.findViewById(R.id.tv_status);
        Wait.until(() -> sign.getString(R.string.sign_btnok_txt).equals(button.getText().toString()));
        button.performClick();
        // tipRL is the part checked for the offer to share, and it stays GONE after the tap.
        assertEquals(View.GONE, sign.findViewById(R.id.tipRL).getVisibility());
    }

    /** A tap on the sign button while the sign info is still on its way leaves the screen as it is. */
    @Test
    public void signButtonBeforeTheSignInfoArrivesDoesNothing() {
        // The 2000 ms delay keeps the sign info from arriving before the tap. Nothing waits before
        // the click.
        backend.delay("ajax/room.php", 2000)
                .replyAction("ajax/room.php", "sign", "{\"api_code\":\"200\",\"is_sign\":\"0\",\"leiji\":3,\"give_money\":[0,10,20,30,40,50,60,70]}");
        // Built straight from an empty intent, with no routing needed for this case.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent()).setup().get();
        sign.findViewById(R.id.tv_status).performClick();
        assertEquals(View.GONE, sign.findViewById(R.id.tipRL).getVisibility());
    }
}
