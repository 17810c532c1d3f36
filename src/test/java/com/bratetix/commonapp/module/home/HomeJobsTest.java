package com.bratetix.commonapp.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.module.adv.ActListActivity;
import com.bratetix.commonapp.module.citylive.CityLiveActivity;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.livelist.JLLiveCenterActivity;
import com.bratetix.commonapp.module.attention.fragment.AttentionLiveFragment;
import com.bratetix.commonapp.module.game.gameroom.GameRoomListFragment;
import com.bratetix.commonapp.module.home.leida.LeiDaActivity;
import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.module.rank.activity.RankSingleActivity;
import com.bratetix.commonapp.module.search.activity.SearchUserActivity;
import com.bratetix.commonapp.module.taglive.NewLiveActvity;
import com.bratetix.commonapp.module.taglive.TagLiveActvity;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.dialog.KoiGiftBagDialog;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import lib.viewpager.banner.ConvenientBanner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
        // The home tags reach the screen after its own start-up, as on a device.
        backend.delay("v7/post/indexTag", 300);
        // The home screen's live count and product categories (it toasts or fails on a failed load).
        backend.reply("v7/page/indexData", "{\"api_code\":\"200\",\"num\":\"3\"}");
        backend.reply("v7/mall/catelist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"catename\":\"Books\"},{\"id\":\"2\",\"catename\":\"Toys\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** The main screen as the app opens it after login: MainActivity hands over to its tab A. */
    private HomeActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** The title of the first post that tab page shows. */
    private static String firstItemTitle(HomeActivity home, int tab) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (("f" + tab).equals(page.getTag()) && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.rvList);
                List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
                return items.isEmpty() ? null : ((DynamicItem) items.get(0)).title;
            }
        }
        return null;
    }

    /** The home screen loads its tag tabs, each tab's list from its server-given URL, the live count and the product categories. */
    @Test
    public void homeLoadsTagTabsAndTheSelectedTabsList() {
        backend.reply("v7/post/indexTag", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"name\":\"Follow\",\"url\":\"v7/post/list?cate=1\"},{\"id\":\"2\",\"name\":\"Picks\",\"url\":\"v7/post/list?cate=2\"}]}")
                .reply("v7/post/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"5\",\"title\":\"Sunny day\",\"like_num\":\"3\",\"imgs\":[\"http://127.0.0.1/a.png\"],\"user\":{\"nickname\":\"Ann\"}}]}")
                .reply("v7/page/indexData", "{\"api_code\":\"200\",\"num\":\"12\"}");
        HomeActivity home = openHome();
        Wait.until(() -> ScreenText.shows(home, "Picks"));
        // Every tab page is kept alive, so each loads the first page of its own list.
        Wait.until(() -> backend.requests("v7/post/list").size() >= 2);
        // The pages load side by side, so the second tab's request may come first.
        RecordedRequest list = backend.requests("v7/post/list").stream()
                .filter(r -> "2".equals(r.getRequestUrl().queryParameter("cate"))).findFirst().get();
        assertEquals("0", list.getRequestUrl().queryParameter("page"));
        Wait.until(() -> "Sunny day".equals(firstItemTitle(home, 1)));
        TextView liveNum = home.findViewById(R.id.tvLiveNum);
        Wait.until(() -> liveNum.getText().toString().contains("12"));
        TextView cateNum = home.findViewById(R.id.tvCateNum);
        Wait.until(() -> "2".equals(cateNum.getText().toString()));
    }

    /** The home screen as a user sees it: the post list, the entries with their words, the float ad and the tab bar lie on the screen; an entry opens its screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsItsListEntriesFloatAdAndTabBar() {
        backend.reply("v7/post/indexTag", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"name\":\"Follow\",\"url\":\"v7/post/list?cate=1\"}]}")
                .reply("v7/post/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"5\",\"title\":\"Sunny day\",\"imgs\":[\"a.png\"],\"user\":{\"nickname\":\"Ann\"}}]}");
        HomeActivity home = openHome();
        Wait.until(() -> frameShows(home, "Sunny day"));
        // The float ad lays its ads out in its own height (at 0 px it only re-posts itself).
        Shown.assertShown((View) ScreenText.find(home, "Sunny day").getParent(), home.findViewById(R.id.floatAdvFL), home.findViewById(R.id.mainBottom_B), home.findViewById(R.id.tab_b),
                ScreenText.find(home, home.getString(R.string.home_entry_live_centre)), ScreenText.find(home, home.getString(R.string.home_entry_activities)),
                ScreenText.find(home, home.getString(R.string.home_entry_cate_products)), ScreenText.find(home, home.getString(R.string.home_search)));
        // The tab bar stands at the bottom of the window and its tabs show the names of their screens.
        View bar = home.findViewById(R.id.mainBottom_B);
        Rect barRect = new Rect();
        bar.getGlobalVisibleRect(barRect);
        assertEquals(home.getWindow().getDecorView().getHeight(), barRect.bottom);
        Shown.assertShown(ScreenText.find(bar, home.getString(R.string.activity_home_txt_1)), ScreenText.find(bar, home.getString(R.string.msg_tab_message)));
        openFromHome(home, R.id.clTop2, JLLiveCenterActivity.class);
    }

    /** Lets the next frame draw (lists lay out their rows in frames), then looks for the text. */
    private static boolean frameShows(android.app.Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ScreenText.shows(screen, text);
    }

    /** Clicks the first row a list shows, once its items (not its empty state) arrived and a frame laid them out. */
    private static void clickFirstRow(RecyclerView list) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !(list.getAdapter() instanceof EmptyStateAdapter) && list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Opens the screen a home entry starts. */
    private static <T extends android.app.Activity> T openFromHome(HomeActivity home, int entry, Class<T> screen) {
        home.findViewById(entry).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The live centre on the home screen loads the hot lives page by page; tapping a live opens its room. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void hotLiveListLoadsAndOpensTheTappedRoom() {
        backend.reply("v7/live/list/hot", "{\"api_code\":\"200\",\"data\":[{\"id\":\"900\",\"showtitle\":\"Evening show\",\"isliving\":\"1\",\"anchor\":{\"id\":\"30001\",\"haoma\":\"40001\"}}]}");
        JLLiveCenterActivity center = openFromHome(openHome(), R.id.clTop2, JLLiveCenterActivity.class);
        RecordedRequest hot = backend.await("v7/live/list/hot");
        assertEquals("0", hot.getRequestUrl().queryParameter("page"));
        assertEquals("10", hot.getRequestUrl().queryParameter("num"));
        Wait.until(() -> frameShows(center, "Evening show"));
        Shown.assertShown(ScreenText.find(center, "Evening show"));
        clickFirstRow(center.findViewById(R.id.rvList));
        Intent room = shadowOf(center).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("40001", room.getStringExtra("ROOMNUMBER"));
    }

    /** The activities entry lists running activities; tapping one opens its page with the user's token and the activity id. */
    @Test
    public void activityListOpensTheActivityPage() {
        backend.reply("v7/active/list", "{\"api_code\":\"200\",\"in_arr\":[{\"id\":\"8\",\"title\":\"Spring vote\",\"open_url\":\"http://127.0.0.1/act\",\"end_date\":\"4102444800\"}],\"over_arr\":[]}");
        ActListActivity acts = openFromHome(openHome(), R.id.clTop4, ActListActivity.class);
        backend.await("v7/active/list");
        clickFirstRow(acts.findViewById(R.id.rvList));
        Intent page = shadowOf(acts).getNextStartedActivity();
        assertEquals("http://127.0.0.1/act?token=" + SignedInUser.TOKEN + "&active_id=8", page.getStringExtra("URL"));
        assertEquals("Spring vote", page.getStringExtra("TITLE"));
    }

    /** A list reply that leaves out the ended activities still lists the running ones. */
    @Test
    public void activityListWithoutEndedOnesListsTheRunningOnes() {
        backend.reply("v7/active/list", "{\"api_code\":\"200\",\"in_arr\":[{\"id\":\"8\",\"title\":\"Spring vote\",\"open_url\":\"http://127.0.0.1/act\",\"end_date\":\"4102444800\"}]}");
        ActListActivity acts = openFromHome(openHome(), R.id.clTop4, ActListActivity.class);
        RecyclerView running = acts.findViewById(R.id.rvList);
        Wait.until(() -> running.getAdapter().getItemCount() == 1);
    }

    /** The koi gift bag the award dialog opens: a reply without gifts leaves the page open. */
    @Test
    public void koiGiftBagWithNoGiftsStaysOpen() {
        backend.reply("v7/active/jinliGift", "{\"api_code\":\"200\"}");
        KoiGiftBagActivity bag = Robolectric.buildActivity(KoiGiftBagActivity.class).setup().get();
        backend.await("v7/active/jinliGift");
        Wait.untilHttpCallsEnd();
        assertFalse(bag.isFinishing());
    }

    /** The award check's koi gift bag dialog, closed while it opens, starts no gift bag page. */
    @Test
    public void koiGiftBagDialogClosedWhileOpeningStartsNoBag() {
        ConfigCache config = ConfigCache.getCache(RuntimeEnvironment.getApplication());
        config.award_check_start = 0;
        config.award_check_end = 4102444800L;
        ConfigCache.saveCache(RuntimeEnvironment.getApplication(), config);
        backend.reply("v7/active/awardLog", "{\"api_code\":\"200\",\"data\":[\"" + SignedInUser.USERID + "\"]}");
        HomeActivity home = openHome();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof KoiGiftBagDialog);
        Dialog award = ShadowDialog.getLatestDialog();
        award.findViewById(R.id.ivKai).performClick();
        award.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(KoiGiftBagActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** Opens the screen a registry key names from the home screen, as the app's entries do. */
    private <T extends android.app.Activity> T openByKey(String key, Intent extras, Class<T> screen) {
        HomeActivity home = openHome();
        ActivityRegistry.createActivity(key).start(home, extras);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the first live the list shows; its room (40001) opens. */
    private static void assertOpensRoom40001(android.app.Activity screen, int list) {
        clickFirstRow(screen.findViewById(list));
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("40001", room.getStringExtra("ROOMNUMBER"));
    }

    private static final String LIVE = "{\"api_code\":\"200\",\"data\":[{\"id\":\"900\",\"showtitle\":\"Night owl\",\"nickname\":\"Ann\",\"isliving\":\"1\",\"anchor\":{\"id\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\"}}]}";

    /** The new-lives screen loads the newest lives and shows them. */
    @Test
    public void newLivesListLoads() {
        backend.reply("v7/live/list/new", LIVE);
        NewLiveActvity screen = openByKey("NEWLIVEACTIVITY", null, NewLiveActvity.class);
        RecordedRequest request = backend.await("v7/live/list/new");
        assertEquals("0", request.getRequestUrl().queryParameter("page"));
        assertOpensRoom40001(screen, R.id.rv_list);
    }

    /** A city's lives screen loads the lives of that city and shows their rows; a row opens its room. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void cityLivesListTheCitysRows() {
        backend.reply("v7/live/list/nearby/310100", LIVE);
        CityLiveActivity screen = openByKey("CITYLIVEACTIVITY", new Intent().putExtra("CITYCODE", "310100").putExtra("CITYNAME", "Shanghai"), CityLiveActivity.class);
        assertEquals("0", backend.await("v7/live/list/nearby/310100").getRequestUrl().queryParameter("page"));
        RecyclerView list = screen.findViewById(R.id.rv_list);
        Wait.until(() -> frameShows(screen, "Ann"));
        Shown.assertShown(list.findViewHolderForAdapterPosition(0).itemView);
        assertOpensRoom40001(screen, R.id.rv_list);
    }

    /** A tag's screen loads the lives of anchors with that tag. */
    @Test
    public void tagLivesListLoadsTheTagsLives() {
        backend.reply("v7/live/list/anchor-tag/77", LIVE);
        TagItem tag = new TagItem();
        tag.id = "77";
        tag.name = "Singing";
        TagLiveActvity screen = openByKey("TAGLIVEACTIVITY", new Intent().putExtra("TAG", tag), TagLiveActvity.class);
        backend.await("v7/live/list/anchor-tag/77");
        assertTrue(ScreenText.shows(screen, "Singing"));
        assertOpensRoom40001(screen, R.id.rv_list);
    }

    /** The rank list opens on the anchor rank and loads the anchors who received most today. */
    @Test
    public void rankListShowsTheAnchorRank() {
        String ann = "{\"receiver\":{\"id\":\"30001\",\"nickname\":\"Ann\",\"haoma\":\"40001\"},\"total\":\"999\"}";
        backend.reply("v7/rankinglist/plateformreceive", "{\"api_code\":\"200\",\"data\":[" + ann + "," + ann.replace("Ann", "Bea") + "," + ann.replace("Ann", "Cat") + "," + ann.replace("Ann", "Dot") + "]}");
        openByKey("RANKLISTACTIVITY", null, RankSingleActivity.class);
        RecordedRequest rank = backend.await("v7/rankinglist/plateformreceive");
        assertEquals("day", rank.getRequestUrl().queryParameter("type"));
    }

    /** A second rank list opened over the first leaves the first one's pages as they were. */
    @Test
    public void secondRankListKeepsTheFirstOnesPages() {
        RankSingleActivity first = openByKey("RANKLISTACTIVITY", null, RankSingleActivity.class);
        ConvenientBanner pages = first.findViewById(R.id.cb_rank);
        int count = pages.getViewPager().getAdapter().getCount();
        Robolectric.buildActivity(RankSingleActivity.class, first.getIntent()).setup();
        assertEquals(count, pages.getViewPager().getAdapter().getCount());
    }

    /** Searching people by a word asks the server for people matching it; a found person opens their page. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void searchPeopleSendsTheWordAndListsTheMatches() {
        backend.reply("v7/search", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"nickname\":\"Annabel\",\"haoma\":\"40001\"}]}");
        SearchUserActivity screen = openByKey("SEARCHUSERACTIVITY", null, SearchUserActivity.class);
        EditText input = screen.findViewById(R.id.et_search);
        input.setText("Ann");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecordedRequest search = backend.await("v7/search");
        assertEquals("person", search.getRequestUrl().queryParameter("type"));
        assertEquals("Ann", search.getRequestUrl().queryParameter("condition"));
        // The found person is listed; tapping the row opens their page.
        clickFirstRow(screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_list));
        String page = shadowOf(screen).getNextStartedActivity().getStringExtra("route");
        assertTrue(page, page.startsWith("personal?") && page.endsWith("&userid=30001"));
    }

    /** The radar of people shown after login greets the people found with one tap, then closes. */
    @Test
    public void radarGreetsThePeopleFound() {
        backend.reply("v7/immsg/sayHi", "{\"api_code\":\"200\"}");
        HomeActivity home = openHome();
        LeiDaActivity.start(home, null);
        Intent next = shadowOf(home).getNextStartedActivity();
        LeiDaActivity radar = Robolectric.buildActivity(LeiDaActivity.class, next).setup().get();
        radar.findViewById(R.id.tv_confirm).performClick();
        backend.await("v7/immsg/sayHi");
        assertTrue(radar.isFinishing());
    }

    /**
     * The game hall lists the web games; starting one opens its game page with the user's
     * token. No screen of the app hosts the hall (its tab is not in the tree), so the hall is put
     * on the home screen as a tab host would.
     */
    @Test
    public void gameHallStartsTheChosenWebGame() {
        backend.reply("v7/adbanner", "{\"api_code\":\"200\",\"data\":[]}")
                .reply("v7/game/list", "{\"api_code\":\"200\",\"data\":[{\"gameid\":\"5\",\"name\":\"Dice\"}]}");
        HomeActivity home = openHome();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameRoomListFragment()).commitNow();
        RecordedRequest games = backend.await("v7/game/list");
        assertEquals("webview", games.getRequestUrl().queryParameter("open_type"));
        RecyclerView list = home.getSupportFragmentManager().getFragments().get(home.getSupportFragmentManager().getFragments().size() - 1).getView().findViewById(R.id.rv_list);
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_start).performClick();
        String url = shadowOf(home).getNextStartedActivity().getStringExtra("URL");
        assertTrue(url, url.contains("v7/goto_game_page?gameid=5&token=" + SignedInUser.TOKEN + "&userid=" + SignedInUser.USERID));
    }

    /**
     * The follow tab lists the lives of followed anchors; tapping one opens its room. No
     * screen of the app hosts the tab (its host is not in the tree), so it is put on the home
     * screen as a tab host would.
     */
    @Test
    public void followedLivesListOpensTheTappedRoom() {
        backend.reply("v7/live/list/follow", LIVE);
        HomeActivity home = openHome();
        AttentionLiveFragment follow = new AttentionLiveFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, follow).commitNow();
        RecordedRequest request = backend.await("v7/live/list/follow");
        assertEquals("0", request.getRequestUrl().queryParameter("page"));
        clickFirstRow(follow.getView().findViewById(R.id.rv_list));
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("40001", room.getStringExtra("ROOMNUMBER"));
    }

    /** Tapping a live in a list: one's own live is refused with a tip, an anchor not on air opens their page, not a room. */
    @Test
    public void liveTapsOnOwnOrEndedLivesOpenNoRoom() {
        backend.reply("v7/live/list/hot", "{\"api_code\":\"200\",\"data\":["
                + "{\"id\":\"901\",\"showtitle\":\"Mine\",\"isliving\":\"1\",\"anchor\":{\"id\":\"" + SignedInUser.USERID + "\",\"haoma\":\"" + SignedInUser.USERNUMBER + "\"}},"
                + "{\"id\":\"902\",\"showtitle\":\"Ended\",\"isliving\":\"0\",\"anchor\":{\"id\":\"30001\",\"haoma\":\"40001\"}}]}");
        JLLiveCenterActivity center = openFromHome(openHome(), R.id.clTop2, JLLiveCenterActivity.class);
        Wait.until(() -> frameShows(center, "Ended"));
        RecyclerView list = center.findViewById(R.id.rvList);
        clickFirstRow(list);
        assertEquals(center.getString(R.string.live_self_account_tip_1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(center).getNextStartedActivity());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String page = shadowOf(center).getNextStartedActivity().getStringExtra("route");
        assertTrue(page, page.startsWith("personal?") && page.endsWith("&userid=30001"));
    }

    /** The live count under the live entry: none on air shows the no-live text instead of a count. */
    @Test
    public void homeShowsNoLiveTextWhenNoneOnAir() {
        backend.reply("v7/page/indexData", "{\"api_code\":\"200\",\"num\":\"0\"}");
        HomeActivity home = openHome();
        backend.await("v7/page/indexData");
        TextView liveNum = home.findViewById(R.id.tvLiveNum);
        Wait.until(() -> home.getString(R.string.activity_home_txt_7).equals(liveNum.getText().toString()));
    }

    /** A pull to refresh that fails ends: the spinner stops once the server has refused the list (showing its message), sent one that can't be read, or the network is down. */
    @Test
    public void failedPullToRefreshStopsTheSpinner() throws Exception {
        backend.reply("v7/post/indexTag", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"name\":\"Follow\",\"url\":\"v7/post/list?cate=1\"}]}")
                .reply("v7/post/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"5\",\"title\":\"Sunny day\",\"imgs\":[\"a.png\"],\"user\":{\"nickname\":\"Ann\"}}]}");
        HomeActivity home = openHome();
        Wait.until(() -> frameShows(home, "Sunny day"));
        SwipeRefreshLayout pull = home.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.swipeRefreshLayout);
        backend.reply("v7/post/list", "{\"api_code\":\"500\",\"api_msg\":\"Busy\"}");
        pullToRefresh(pull);
        assertFalse(pull.isRefreshing());
        Wait.until(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));
        backend.reply("v7/post/list", "Service Unavailable");
        pullToRefresh(pull);
        assertFalse(pull.isRefreshing());
        backend.stop();
        pullToRefresh(pull);
        assertFalse(pull.isRefreshing());
    }

    /** Pulls the list down and lets it load. */
    private static void pullToRefresh(SwipeRefreshLayout pull) throws Exception {
        // A pull shows the spinner, and once it has settled (an animation that runs only when
        // drawn) the layout calls its refresh listener.
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Wait.untilHttpCallsEnd();
    }
}
