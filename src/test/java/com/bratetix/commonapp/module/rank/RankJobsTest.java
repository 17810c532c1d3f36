/*
 * Checks the ranking screens under Robolectric: the room ranking's tabs and its recreation, the
 * game ranking's game picker, and a group's sign ranking. Each test queues lists built by rankOf
 * on the local backend and opens the activity at a fixed 360x640dp screen. It then waits for the
 * requests and HTTP calls to finish before asserting. onScreen asks for a visible rectangle in the
 * window, not mere presence in the view tree. Tabs are switched by clicking the parent of the
 * tab's label text.
 */
package com.bratetix.commonapp.module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.rank.activity.RankSingleActivity;
import com.bratetix.commonapp.module.sign.RankSignActivity;
import com.bratetix.commonapp.module.user.activity.RoomRankActivity;
import com.bratetix.commonapp.rank.game.GameRankFragment;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankJobsTest {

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

    /**
     * Builds a success reply whose list gives the i-th name a total of 90 - i, sign_times of 9 - i
     * and user id 30001 + i; rankOf("Ann", "Bob") yields totals 90, 89, sign days 9, 8 and ids
     * 30001, 30002.
     */
    private static String rankOf(String... names) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // A comma before every entry but the first keeps the array valid JSON.
            data.append(i == 0 ? "" : ",").append("{\"total\":\"").append(90 - i).append("\",\"sign_times\":\"").append(9 - i)
                    .append("\",\"user\":{\"id\":\"").append(30001 + i).append("\",\"nickname\":\"").append(names[i]).append("\"}}");
        }
        return "{\"api_code\":\"200\",\"data\":[" + data + "]}";
    }

    /** Whether some text view holding this text lies within the window, where a user sees it. */
    private static boolean onScreen(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            // A matching text view counts only if some part of it lies within the window; a false
            // result here still lets the caller's loop go on to the siblings.
            return view.getGlobalVisibleRect(new Rect());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (onScreen(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The room ranking's 贡献 tab shows the anchor's own first three; its 新贡献 tab shows the room's list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void roomRankTabsShowTheirOwnLists() {
        // The anchor's own list has four names and the room's list two, so the tab checks tell
        // them apart by name.
        backend.reply("v7/rankinglist/person", rankOf("Ann", "Bob", "Cid", "Dan"))
                .reply("v7/rankinglist/roomperson", rankOf("Eve", "Fay"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomRankActivity.class)
                .putExtra("USERID", "30001").putExtra("ROOMNUMBER", "40001");
        RoomRankActivity rank = Robolectric.buildActivity(RoomRankActivity.class, open).setup().get();
        // Both lists are asked for once the screen is set up, the anchor list by user id and the
        // room list by room number, both taken from the intent extras.
        assertEquals("30001", backend.await("v7/rankinglist/person").getRequestUrl().queryParameter("id"));
        assertEquals("40001", backend.await("v7/rankinglist/roomperson").getRequestUrl().queryParameter("roomnumber"));
        // Waits for every HTTP call to end so the lists are in place before onScreen looks.
        Wait.untilHttpCallsEnd();
        View screen = rank.getWindow().getDecorView();
        assertTrue(onScreen(screen, "Ann") && onScreen(screen, "Bob") && onScreen(screen, "Cid") && onScreen(screen, "Dan"));

        TextView newTab = ScreenText.find(rank, rank.getString(R.string.flav_rank_tab_room_co_new));
        Shown.assertShown(newTab);
        ((View) newTab.getParent()).performClick();
        Wait.until(() -> onScreen(screen, "Eve"));
        assertTrue(onScreen(screen, "Fay"));
        assertFalse(onScreen(screen, "Ann"));
    }

    /** The room ranking is recreated (e.g. on rotation) with its charm page open; the page comes back for the same anchor. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void roomRankCharmPageComesBackAfterRecreation() {
        backend.reply("v7/rankinglist/charm", rankOf("Gus"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RoomRankActivity.class)
                .putExtra("USERID", "30001").putExtra("ROOMNUMBER", "40001");
        ActivityController<RoomRankActivity> controller = Robolectric.buildActivity(RoomRankActivity.class, open).setup();
        RoomRankActivity rank = controller.get();
        ((View) ScreenText.find(rank, rank.getString(R.string.flav_rank_tab_room_meili)).getParent()).performClick();
        backend.await("v7/rankinglist/charm");
        Wait.untilHttpCallsEnd();

        // recreate tears the activity down and builds a new one from the same intent, as a
        // rotation does; the new instance must request the charm page again.
        controller.recreate();
        Wait.until(() -> backend.requests("v7/rankinglist/charm").size() > 1);
        // get(1) is the request the recreated screen made; it must still carry anchor id 30001.
        assertEquals("30001", backend.requests("v7/rankinglist/charm").get(1).getRequestUrl().queryParameter("id"));
    }

    /** The game ranking's game picker, first opened before the games have come, lists them once they have; a picked game's rank loads. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void gameRankPickerListsTheGamesThatCameLater() {
        // The game list reply is held back 1000 ms, so the picker below is first opened while no
        // games have come.
        backend.delay("v7/game/list", 1000)
                .reply("v7/game/list", "{\"api_code\":\"200\",\"data\":[{\"gameid\":\"5\",\"name\":\"Chess\"},{\"gameid\":\"6\",\"name\":\"Darts\"}]}");
        RankSingleActivity rank = Robolectric.buildActivity(RankSingleActivity.class).setup().get();
        ((View) ScreenText.find(rank, rank.getString(R.string.flav_rank_tab_game)).getParent()).performClick();
        Wait.until(() -> !backend.requests("v7/game/list").isEmpty());
        View picker = gamePage(rank).findViewById(R.id.tagLL);
        picker.performClick();
        // The first popup is closed unused; a ranking request then follows before the picker is
        // opened again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Wait.until(() -> !backend.requests("v7/rankinglist/yingxiong").isEmpty());

        picker.performClick();
        PopupWindow games = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ScreenText.find(games.getContentView(), "Darts").performClick();
        Wait.until(() -> backend.requests("v7/rankinglist/yingxiong").size() > 1);
        // Darts has gameid 6, so the second ranking request, made after the pick, must carry
        // gameid=6.
        assertEquals("6", backend.requests("v7/rankinglist/yingxiong").get(1).getRequestUrl().queryParameter("gameid"));
    }

    /**
     * Returns the view of the first GameRankFragment among the activity's fragments, or null if
     * there is none.
     */
    private static View gamePage(RankSingleActivity rank) {
        for (Fragment page : rank.getSupportFragmentManager().getFragments()) {
            if (page instanceof GameRankFragment) {
                return page.getView();
            }
        }
        return null;
    }

    /** The group's sign ranking shows each of the first three with their own days signed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupSignRankShowsEachOfTheTopThreeWithTheirOwnDays() {
        backend.reply("v7/chatGroup/signRank", rankOf("Ann", "Bob", "Cid"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RankSignActivity.class).putExtra("GROUPID", "57");
        RankSignActivity sign = Robolectric.buildActivity(RankSignActivity.class, open).setup().get();
        backend.await("v7/chatGroup/signRank");
        Wait.until(() -> ScreenText.shows(sign, "Cid"));
        View screen = sign.getWindow().getDecorView();
        // rankOf gives the three sign_times of 9, 8 and 7, so each of the top three must show its
        // own day count, not one shared value.
        assertTrue(onScreen(screen, "签到：9天") && onScreen(screen, "签到：8天") && onScreen(screen, "签到：7天"));
    }
}
