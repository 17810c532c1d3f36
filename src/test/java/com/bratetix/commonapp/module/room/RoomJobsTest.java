package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunctionDialog;
import com.bratetix.commonapp.module.room.dialog3.SkipConfirmDialog;
import com.bratetix.commonapp.module.room.extra.likeyy.MarryExtraBmData;
import com.bratetix.commonapp.module.room.extra.lianmai.LianMaiExtraBmData;
import com.bratetix.commonapp.module.room.extra.pk.PkExtraBmData;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.module.room.pwdroom.PasswordEntryActivity;
import com.bratetix.commonapp.module.room.viewer.audio.AudioRoomFloatService;
import com.bratetix.commonapp.module.room.viewer.normal.FullPullActivity;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.RoomSocket;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    /** get_room_info of a live video room of anchor Ann (user 30001), room 40001. */
    private static final String ROOM_INFO = "{\"userid\":\"30001\",\"roomnumber\":\"40001\",\"nickname\":\"Ann\",\"showid\":\"900\",\"isshowing\":\"1\",\"blocklevel\":\"0\"}";

    /** The gift result the room server sends after Tom (10001) gave Ann (30001) a Rose (7): Tom has 90 left, Ann's room 500 points. */
    private static final String ROSE_RESULT = "{\"action2\":\"sendGiftResult\",\"r\":\"SGG,|img,|1,|30001-a-b-c-d-5,|Ann,|10001-3-x-x-x-20001,|Tom,|1|0,|7,|flash,|1,|x,|x,|90,|500,|0,|0,|x,|0,|0\"}";

    private Backend backend;
    private RoomSocket socket;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        socket = RoomSocket.open();
        // The main screen has the gift list loaded at its start; the rooms read it from the cache.
        backend.reply("v7/gift/cate", "{\"api_code\":\"200\",\"data\":[{\"giftcateid\":\"1\",\"catename\":\"Hot\",\"send_num\":\"1,10\"}]}")
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"name\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"},"
                        + "{\"id\":\"0\",\"giftcateid\":\"1\",\"giftname\":\"Red packet\",\"name\":\"Red packet\",\"price\":\"0\",\"is_show\":\"1\"}]}");
        GiftLoader.postGiftQuery();
        Wait.until(() -> GiftCache.getGiftCache(RuntimeEnvironment.getApplication()) != null);
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        socket.shutdown();
        backend.stop();
    }

    /** Opens room 40001 through the gate as a tap on a live item does; returns the viewer once it joined. */
    private FullPullActivity openRoom(String roomInfo) {
        backend.reply("iumobile/apis/index.php", roomInfo);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(FullPullActivity.class.getName(), next.getComponent().getClassName());
        FullPullActivity room = Robolectric.buildActivity(FullPullActivity.class, next).setup().get();
        Host.runStartedServices();
        socket.await("into");
        return room;
    }

    /** Open a live room from its number; the viewer joins the room's socket and shows the audience count it sends. */
    @Test
    public void watchLiveJoinsTheRoomAndShowsTheAudience() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        RecordedRequest info = backend.requests("iumobile/apis/index.php").get(0);
        assertEquals("get_room_info", info.getRequestUrl().queryParameter("action"));
        assertEquals("40001", info.getRequestUrl().queryParameter("roomnumber"));
        JSONObject into = socket.await("into");
        assertEquals("40001", into.getString("roomnumber"));
        assertEquals(SignedInUser.TOKEN, into.getString("token"));
        assertEquals(SignedInUser.USERID, into.getString("userid"));
        assertEquals(SignedInUser.NICKNAME, into.getString("nickname"));

        socket.send("{\"action2\":\"welcome\",\"totalpeople\":\"88\",\"data\":{\"userinfo\":{\"userid\":\"50001\",\"usernumber\":\"60001\",\"nickname\":\"Bob\",\"richlevel\":\"3\",\"starlevel\":\"1\"}}}");
        TextView viewers = room.findViewById(R.id.tv_viewnum);
        Wait.until(() -> "88".equals(viewers.getText().toString()));
    }

    /** A viewer who comes in joins the room's viewer strip, next to a listed viewer whose wealth level came as rank_id. */
    @Test
    public void arrivingViewerJoinsTheStripNextToAListedOne() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "getuserlist", "{\"data\":[{\"userid\":\"50002\",\"usernumber\":\"60002\",\"nickname\":\"Cid\",\"viplevel\":\"0\",\"rank_id\":\"2\",\"totalcost\":\"0\"}]}");
        FullPullActivity room = openRoom(ROOM_INFO);
        RecyclerView strip = room.findViewById(R.id.roomUserListRL).findViewById(R.id.rv_users);
        Wait.until(() -> strip.getAdapter().getItemCount() == 1);
        socket.send("{\"action2\":\"welcome\",\"totalpeople\":\"2\",\"data\":{\"userinfo\":{\"userid\":\"50001\",\"usernumber\":\"60001\",\"nickname\":\"Bob\",\"viplevel\":\"0\",\"richlevel\":\"3\",\"totalcost\":\"0\"}}}");
        Wait.until(() -> strip.getAdapter().getItemCount() == 2);
    }

    /** Chat in the room: the typed text goes out on the socket, others' messages show in the list. */
    @Test
    public void chatSendsTheTextAndShowsOthersMessages() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_bottom_edit).performClick();
        ((EditText) room.findViewById(R.id.et_content)).setText("hello all");
        room.findViewById(R.id.tv_send).performClick();
        // A public line rides on the free gift 3 with the text as its words.
        JSONObject sent = socket.await("sendGift");
        assertEquals("hello all", sent.getString("giftwords"));
        assertEquals("30001", sent.getString("touserid"));

        socket.send("{\"action2\":\"getMessage\",\"chatuserinfo\":\"50001-Bob-3\",\"to\":\"ALL\",\"msg\":\"hi Ann\"}");
        Wait.until(() -> ScreenText.shows(room, "hi Ann"));
        assertTrue(ScreenText.find(room, "hi Ann").getText().toString().contains("Bob"));
    }

    /** The room shows the ad the room info gives (one that opens the games), its chat and, from the chat icon, the input; the ad opens the game list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void roomShowsItsFloatAdChatAndInput() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO.replace("}", ",\"img_list\":[{\"img\":\"\",\"x\":\"0.7\",\"y\":\"0.4\",\"img_w_scale\":\"0.25\",\"uimgh\":\"1\",\"app_open\":\"opengame\"}]}"));
        ViewGroup ads = room.findViewById(R.id.floatAdvFL);
        Wait.until(() -> ads.getChildCount() > 0);
        socket.send("{\"action2\":\"getMessage\",\"chatuserinfo\":\"50001-Bob-3\",\"to\":\"ALL\",\"msg\":\"hi Ann\"}");
        Wait.until(() -> ScreenText.shows(room, "hi Ann"));
        Shown.assertShown(ads.getChildAt(0), ScreenText.find(room, "hi Ann"), room.findViewById(R.id.iv_bottom_edit));
        // Without a keyboard the room closes the input again at the next layout, so it is looked at at once.
        room.findViewById(R.id.iv_bottom_edit).performClick();
        View input = room.findViewById(R.id.et_content);
        assertTrue(input.isShown() && input.getHeight() > 0 && room.findViewById(R.id.tv_send).getWidth() > 0);

        View ad = ads.getChildAt(0);
        while (!ad.hasOnClickListeners()) {
            ad = ((ViewGroup) ad).getChildAt(0);
        }
        ad.performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof GameListDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** An ad the room info gives without a jump type (app_open) is shown in the room. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void roomShowsAnAdWithoutAJumpType() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO.replace("}", ",\"img_list\":[{\"img\":\"\",\"x\":\"0.7\",\"y\":\"0.4\",\"img_w_scale\":\"0.25\",\"uimgh\":\"1\"}]}"));
        ViewGroup ads = room.findViewById(R.id.floatAdvFL);
        Wait.until(() -> ads.getChildCount() > 0);
        Shown.assertShown(ads.getChildAt(0));
    }

    /** Tapping the anchor's avatar opens the anchor's card with the anchor's details. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anchorAvatarOpensTheAnchorsCard() throws Exception {
        backend.reply("v7/users/detail/30001", "{\"api_code\":\"200\",\"id\":\"30001\",\"nickname\":\"Ann\",\"haoma\":\"40001\"}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.avatarAnchor).performClick();
        backend.await("v7/users/detail/30001");
        TextView name = room.findViewById(R.id.userCardRL).findViewById(R.id.tv_name);
        Wait.until(() -> "Ann".equals(name.getText().toString()));
        Shown.assertShown(name);
    }

    /** A finger tap on the room's "more" icon (a touch dispatched to the window, not performClick) reaches the icon and opens the room's function menu. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void fingerTapOnTheMoreIconOpensTheFunctionMenu() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        View more = room.findViewById(R.id.iv_bottom_more);
        int[] at = new int[2];
        more.getLocationOnScreen(at);
        float x = at[0] + more.getWidth() / 2f;
        float y = at[1] + more.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RoomFunctionDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Send a gift from the gift panel; the server's result brings the new balance and the anchor's points. */
    @Test
    public void giftPanelSendsTheChosenGiftToTheAnchor() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        sendRoseFromPanel(room);
        JSONObject sent = socket.await("sendGift");
        assertEquals("7", sent.getString("giftid"));
        assertEquals(1, sent.getInt("giftnum"));
        assertEquals("30001", sent.getString("touserid"));
        assertEquals(SignedInUser.USERID, sent.getString("fromuserid"));

        socket.send(ROSE_RESULT);
        Wait.until(() -> "90".equals(UserCache.getInstance().getCache().balance));
        TextView points = room.findViewById(R.id.tv_point);
        Wait.until(() -> "500".equals(points.getText().toString()));
    }

    /** A gift the server refuses (balance too low) shows its reason and leaves the balance as it was. */
    @Test
    public void giftRefusedByTheServerShowsTheReasonAndKeepsTheBalance() throws Exception {
        SignedInUser.save().balance = "5";
        FullPullActivity room = openRoom(ROOM_INFO);
        sendRoseFromPanel(room);
        socket.await("sendGift");
        socket.send("{\"action2\":\"sendGiftFail\",\"msg\":\"Not enough coins\"}");
        Wait.until(() -> ScreenText.shows(room, "Not enough coins"));
        assertEquals("5", UserCache.getInstance().getCache().balance);
    }

    /** A red packet dropped in the room can be opened; the grab goes out and the amount won is shown. */
    @Test
    public void redPacketInTheRoomIsGrabbedAndTheWinShown() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"userInfoUpdate\",\"action\":\"HBF\",\"data\":\"1700000000,|{\\\"code\\\":200,\\\"ann\\\":\\\"Bob,|x,|50001,|Good luck\\\",\\\"balance\\\":\\\"100\\\",\\\"uuid\\\":\\\"rp-1\\\",\\\"isbroadcast\\\":\\\"0\\\",\\\"roomnumber\\\":\\\"40001\\\"}\"}");
        Wait.until(() -> ScreenText.shows(room, "Good luck"));
        room.findViewById(R.id.tv_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject grab = socket.await("hongbao");
        assertEquals("qiang", grab.getString("action"));
        assertEquals("rp-1", grab.getString("par1"));

        socket.send("{\"action2\":\"userInfoUpdate\",\"action\":\"HBQ\",\"data\":\"Tom,|66,|10001\"}");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ScreenText.find(ShadowDialog.getLatestDialog(), "66") != null);
    }

    /** A second tap on the open button while the packet shakes does not grab it again. */
    @Test
    public void redPacketTappedTwiceWhileOpeningIsGrabbedOnce() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"userInfoUpdate\",\"action\":\"HBF\",\"data\":\"1700000000,|{\\\"code\\\":200,\\\"ann\\\":\\\"Bob,|x,|50001,|Good luck\\\",\\\"balance\\\":\\\"100\\\",\\\"uuid\\\":\\\"rp-1\\\",\\\"isbroadcast\\\":\\\"0\\\",\\\"roomnumber\\\":\\\"40001\\\"}\"}");
        Wait.until(() -> ScreenText.shows(room, "Good luck"));
        View open = room.findViewById(R.id.tv_open);
        open.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        open.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        socket.await("hongbao");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, socket.frames("hongbao").size());
    }

    /** The audience panel lists the room's viewers; the points strip opens the room ranking. */
    @Test
    public void audiencePanelListsViewersAndPointsOpenTheRoomRanking() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "getuserlist", "{\"data\":[{\"userid\":\"50001\",\"nickname\":\"Bob\",\"richlevel\":\"3\"}]}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.renqiLL).performClick();
        Wait.until(() -> ScreenText.shows(room, "Bob"));
        RecordedRequest list = backend.requests("iumobile/apis/index.php", "getuserlist").get(0);
        assertEquals("40001", list.getRequestUrl().queryParameter("roomnumber"));

        room.findViewById(R.id.pointLL).performClick();
        Intent rank = shadowOf(room).getNextStartedActivity();
        assertEquals(com.bratetix.commonapp.module.user.activity.RoomRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("40001", rank.getStringExtra("ROOMNUMBER"));
    }

    /** In the audience panel the fan group tab takes the underline from the audience tab. */
    @Test
    public void audiencePanelFanTabTakesTheUnderline() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.renqiLL).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.line_userlist).getVisibility());
        room.findViewById(R.id.tv_fglist).performClick();
        assertTrue(room.findViewById(R.id.tv_fglist).isSelected());
        assertTrue(room.findViewById(R.id.line_userlist).getVisibility() != View.VISIBLE);
    }

    /** A room admin opens a chatter's card, then the manage menu, and kicks the user out. */
    @Test
    public void adminKicksAChatterOutFromTheUserCard() throws Exception {
        backend.reply("v7/live/40001/guard/list", "{\"api_code\":\"200\",\"data\":[{\"guard\":{\"id\":\"10001\"}}]}")
                .reply("v7/users/detail/50001", "{\"api_code\":\"200\",\"id\":\"50001\",\"nickname\":\"Bob\",\"haoma\":\"60001\"}");
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"getMessage\",\"chatuserinfo\":\"50001-Bob-3\",\"to\":\"ALL\",\"msg\":\"spam spam\"}");
        Wait.until(() -> ScreenText.shows(room, "spam spam"));
        tapRowOf(ScreenText.find(room, "spam spam"));
        backend.await("v7/users/detail/50001");
        View manage = room.findViewById(R.id.tv_guanli);
        Wait.until(() -> manage.getVisibility() == View.VISIBLE);
        // The card takes the tap once the user's detail has been read.
        Wait.until(() -> {
            manage.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.kickLL) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.kickLL).performClick();
        assertEquals("50001", socket.await("kickOut").getString("userid"));
    }

    /** An admin opens the mic queue, sees who waits for a seat and lets them up. */
    @Test
    public void adminLetsAWaitingViewerUpToTheMic() throws Exception {
        backend.reply("v7/live/40001/guard/list", "{\"api_code\":\"200\",\"data\":[{\"guard\":{\"id\":\"10001\"}}]}");
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"microom_status\",\"info\":\"[]\",\"status\":\"[]\",\"wait\":\"[{\\\"userid\\\":\\\"50001\\\",\\\"usernumber\\\":\\\"60001\\\",\\\"nickname\\\":\\\"Bob\\\"}]\"}");
        backend.await("v7/live/40001/guard/list");
        View queue = room.findViewById(R.id.tv_bottom_waitser);
        Wait.until(() -> {
            queue.performClick();
            return ScreenText.shows(room, "Bob");
        });
        View bobRow = (View) ScreenText.find(room, "Bob").getParent();
        bobRow.findViewById(R.id.tv_status).performClick();
        assertEquals("50001", socket.await("microom_agree").getString("from_userid"));
    }

    /** In a team PK a viewer joins the left (blue) team; before the PK has started the tap only shows a tip. */
    @Test
    public void viewerJoinsTheLeftTeamOnceTheTeamPkStarted() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        View joinLeft = room.findViewById(R.id.lianmaiPkView).findViewById(R.id.iv_left_add);
        joinLeft.performClick();
        Wait.until(() -> room.getString(R.string.lianmaipk_jointeam_pre_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(socket.frames("team_pk_join_team").isEmpty());

        socket.send("{\"action2\":\"team_pk_start\",\"team_pk_id\":\"77\",\"time\":\"300\"}");
        Wait.until(() -> {
            joinLeft.performClick();
            return !socket.frames("team_pk_join_team").isEmpty();
        });
        JSONObject join = socket.frames("team_pk_join_team").get(0);
        assertEquals("blue", join.getString("team"));
        assertEquals("77", join.getString("team_pk_id"));
    }

    /** A viewer applies to link mic with the anchor. */
    @Test
    public void viewerAppliesToLinkMicWithTheAnchor() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.lianmaiIconView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply).performClick();
        JSONObject apply = socket.await("user_lianmai_apply");
        assertEquals("30001", apply.getString("to_userid"));
        assertEquals(SignedInUser.USERID, apply.getString("from_userid"));
        assertEquals(SignedInUser.USERNUMBER, apply.getString("from_usernumber"));
    }

    /** The lottery icon opens the room's lottery game page for this user and room. */
    @Test
    public void lotteryIconOpensTheRoomLotteryPage() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_choujiang).performClick();
        android.webkit.WebView page = findView(room.findViewById(R.id.choujiangView), android.webkit.WebView.class);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(ApiUrls.baseUrl + "iumobile/h5/choujiang.php"));
        assertEquals(SignedInUser.TOKEN, url.getQueryParameter("token"));
        assertEquals("40001", url.getQueryParameter("roomnumber"));
    }

    /** A red packet sent from the gift panel: a total under the minimum is raised to it and not sent; the confirmed packet goes out. */
    @Test
    public void redPacketUnderTheMinimumIsRaisedBeforeItIsSent() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_bottom_gift).performClick();
        ViewGroup gifts = room.findViewById(R.id.roomgiftRL).findViewById(R.id.rv_gifts);
        Wait.until(() -> redPackCell(gifts) != null);
        redPackCell(gifts).performClick();
        View panel = room.findViewById(R.id.faHongBaoRL);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText total = panel.findViewById(R.id.et_total);
        total.setText("50");
        ((EditText) panel.findViewById(R.id.et_count)).setText("5");
        ((EditText) panel.findViewById(R.id.et_msg)).setText("Have fun");
        panel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("100", total.getText().toString());
        assertTrue(socket.frames("hongbao").isEmpty());

        panel.findViewById(R.id.tv_confirm).performClick();
        JSONObject packet = socket.await("hongbao");
        assertEquals("fa", packet.getString("action"));
        assertEquals("100", packet.getString("par1"));
        assertEquals("5", packet.getString("par2"));
        assertEquals("Have fun", packet.getString("par4"));
    }

    /** A viewer whose block level for the room is "kicked" is turned away at the gate. */
    @Test
    public void kickedViewerIsTurnedAwayAtTheGate() {
        backend.reply("iumobile/apis/index.php", ROOM_INFO.replace("\"blocklevel\":\"0\"", "\"blocklevel\":\"1\""));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        Wait.until(gate::isFinishing);
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertEquals(gate.getString(R.string.room_check_kickout), ShadowToast.getTextOfLatestToast());
    }

    /** A secret chat started from a chat with Ann (the chat's secret button) opens the own room for it. */
    @Test
    public void secretChatFromAChatOpensTheRoom() {
        backend.reply("iumobile/apis/index.php", "{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"nickname\":\"Tom\",\"blocklevel\":\"0\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", SignedInUser.USERNUMBER)
                .putExtra("ROOMQUICKSKIP", false).putExtra("REMOTEUSER", "30001").putExtra("REMOTENICK", "Ann").putExtra("MODE2", 6);
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(FullPullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30001", next.getStringExtra("REMOTEUSER"));
    }

    /** A password room asks for the password; a wrong one is refused, the right one opens the room. */
    @Test
    public void passwordRoomOpensOnlyWithTheRightPassword() {
        backend.reply("iumobile/apis/index.php", ROOM_INFO.replace("\"blocklevel\"", "\"pwd\":\"1234\",\"blocklevel\""));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        Intent ask = shadowOf(gate).getNextStartedActivity();
        assertEquals(PasswordEntryActivity.class.getName(), ask.getComponent().getClassName());

        PasswordEntryActivity entry = Robolectric.buildActivity(PasswordEntryActivity.class, ask).setup().get();
        for (int key : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_5}) {
            entry.findViewById(key).performClick();
        }
        entry.findViewById(R.id.tv_ok).performClick();
        Wait.until(() -> entry.getString(R.string.room_pwd_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(entry).getNextStartedActivity());

        entry.findViewById(R.id.backRL).performClick();
        entry.findViewById(R.id.tv_4).performClick();
        entry.findViewById(R.id.tv_ok).performClick();
        Intent enter = shadowOf(entry).getNextStartedActivity();
        assertEquals(WatchLiveActivity.class.getName(), enter.getComponent().getClassName());
        assertTrue(enter.getBooleanExtra("PWDENTRY", false));
    }

    /** A pay room whose price is above the viewer's balance is refused on confirm: nothing is bought, no room opens. */
    @Test
    public void payRoomAboveTheBalanceIsRefused() {
        SignedInUser.save().balance = "50";
        backend.reply("iumobile/apis/index.php", ROOM_INFO.replace("\"blocklevel\"", "\"isPayMode\":\"2\",\"have_pay\":\"0\",\"shoufei_type\":\"2\",\"room_price\":\"100\",\"blocklevel\""));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Wait.until(gate::isFinishing);
        assertEquals(gate.getString(R.string.payroom_price_tip_nomoney), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v7/shows/buy").isEmpty());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    /** A viewer the room kicks out is told why and leaves the room. */
    @Test
    public void viewerKickedOutByTheRoomLeavesIt() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"kickOut\",\"code\":\"\",\"msg\":\"You were kicked\"}");
        Wait.until(room::isFinishing);
        Wait.until(() -> "You were kicked".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A room with top and bottom covers opens in its cover pager, on the middle page, and joins the room. */
    @Test
    public void roomWithCoversOpensOnItsMiddlePage() {
        FullPullActivity room = openRoom(ROOM_INFO.replace("}", ",\"room_top\":\"t.jpg\",\"room_bottom\":\"b.jpg\"}"));
        ViewPager pager = room.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The room's product panel, shown again after it loaded a second page, asks for the first page. */
    @Test
    public void productPanelShownAgainLoadsTheFirstPage() {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            items.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"Item ").append(i).append("\"}");
        }
        backend.reply("v7/mall/roomCar", "{\"api_code\":\"200\",\"data\":[" + items + "]}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_ys_mall).performClick();
        Wait.until(() -> ScreenText.shows(room, "Item 0"));
        RecyclerView list = room.findViewById(R.id.roomProductListView).findViewById(R.id.rv_list);
        list.scrollToPosition(100);
        Wait.until(() -> list.getAdapter().getItemCount() > 200);
        int before = backend.requests("v7/mall/roomCar").size();
        room.findViewById(R.id.iv_ys_mall).performClick();
        Wait.until(() -> backend.requests("v7/mall/roomCar").stream().skip(before)
                .anyMatch(r -> "0".equals(r.getRequestUrl().queryParameter("page"))));
    }

    /** Opens the gift panel, picks the Rose and taps send. */
    private static void sendRoseFromPanel(FullPullActivity room) {
        room.findViewById(R.id.iv_bottom_gift).performClick();
        Wait.until(() -> ScreenText.shows(room, "Rose"));
        tapRowOf(ScreenText.find(room, "Rose"));
        room.findViewById(R.id.tv_sendgift).performClick();
    }

    /** Taps the list row (or other clickable parent) that shows this view. */
    private static void tapRowOf(View view) {
        View row = view;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The red-packet cell of the gift grid: a gift cell that shows no name. */
    private static View redPackCell(ViewGroup gifts) {
        for (int i = 0; i < gifts.getChildCount(); i++) {
            View cell = gifts.getChildAt(i);
            TextView name = cell.findViewById(R.id.tv_name);
            if (cell.hasOnClickListeners() && name.getText().length() == 0) {
                return cell;
            }
        }
        return null;
    }

    /** The first view of this type under root (depth first). */
    private static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A chat line with a tag-shaped "<{u...}>" that is no code point shows as typed, next to a real tag. */
    @Test
    public void chatLineWithANonHexTagShowsAsTyped() {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"getMessage\",\"chatuserinfo\":\"50001-Bob-3\",\"to\":\"ALL\",\"msg\":\"<{u41}> <{uok}>\"}");
        Wait.until(() -> ScreenText.shows(room, "A <{uok}>"));
    }

    private final AtomicInteger marryBackgrounds = new AtomicInteger();

    @Subscribe
    public void onMarryBackground(MarryExtraBmData data) {
        marryBackgrounds.incrementAndGet();
    }

    /** The anchor's marry_ready turns the room to the marry layout, whose background is decoded once, not over and over. */
    @Test
    public void marryLayoutDecodesItsBackgroundOnce() {
        openRoom(ROOM_INFO);
        EventBus.getDefault().register(this);
        socket.send("{\"action2\":\"marry_ready\"}");
        Wait.until(() -> marryBackgrounds.get() > 0);
        long end = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > end);
        EventBus.getDefault().unregister(this);
        assertEquals(1, marryBackgrounds.get());
    }

    private final AtomicInteger pkBackgrounds = new AtomicInteger();

    @Subscribe
    public void onPkBackground(PkExtraBmData data) {
        pkBackgrounds.incrementAndGet();
    }

    private final AtomicInteger lianMaiBackgrounds = new AtomicInteger();

    @Subscribe
    public void onLianMaiBackground(LianMaiExtraBmData data) {
        lianMaiBackgrounds.incrementAndGet();
    }

    /**
     * A team PK that starts turns the room to the PK layout, whose backgrounds and link background
     * are decoded at most twice (the start asks again before its first decode ends), not over and over.
     */
    @Test
    public void pkLayoutDecodesItsBackgroundsOnce() {
        openRoom(ROOM_INFO);
        EventBus.getDefault().register(this);
        socket.send("{\"action2\":\"team_pk_start\",\"team_pk_id\":\"5\",\"time\":\"300\"}");
        Wait.until(() -> pkBackgrounds.get() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> lianMaiBackgrounds.get() > 0);
        long end = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > end);
        EventBus.getDefault().unregister(this);
        assertTrue(pkBackgrounds.get() <= 2);
        assertTrue(lianMaiBackgrounds.get() <= 2);
    }

    /** A voice call with Lily, answered and minimized to its float window, is ended when the user opens Ann's live room. */
    @Test
    public void callInTheFloatWindowStopsWhenAnotherRoomOpens() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.setMediaInfoProvider(ringback -> new ShadowMediaPlayer.MediaInfo());
        User lily = new User();
        lily.id = "50001";
        lily.nickname = "Lily";
        // What an incoming call starts (AppService's voice call invite).
        Intent ring = new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class).putExtra("MODE", 1)
                .putExtra("USERID", "50001").putExtra("USERINFO", lily).putExtra("TICKETID", "t-1").putExtra("ROOMNUMBER", "rtc-9");
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, ring).setup().get();
        Host.runStartedServices();
        call.findViewById(R.id.iv_jietong).performClick();
        call.findViewById(R.id.iv_min).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        backend.reply("iumobile/apis/index.php", ROOM_INFO);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AudioRoomFloatService.class.getName(), stopped.getComponent().getClassName());
    }

    /** In a PK with Bea's room 40002, a tap on Bea's mute view next to the PK bar opens Bea's card. */
    @Test
    public void pkOpponentMuteViewOpensTheOpponentsCard() {
        backend.reply("v7/users/detail/40002", "{\"api_code\":\"200\",\"id\":\"30002\",\"nickname\":\"Bea\",\"haoma\":\"40002\"}");
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"pk_start\",\"faqiren\":\"40001\",\"jieshouren\":\"40002\",\"faqiren_userid\":\"30001\",\"jieshouren_userid\":\"30002\","
                + "\"faqiren_nickname\":\"Ann\",\"jieshouren_nickname\":\"Bea\",\"time\":\"300\"}");
        View mute = room.findViewById(R.id.pkMuteView);
        Wait.until(() -> mute.getVisibility() == View.VISIBLE);
        mute.performClick();
        backend.await("v7/users/detail/40002");
        TextView name = room.findViewById(R.id.userCardRL).findViewById(R.id.tv_name);
        Wait.until(() -> "Bea".equals(name.getText().toString()));
    }

    /** In a PK, a tap on the opponent's half of the PK strip asks whether to open the opponent's room. */
    @Test
    public void pkTapOnTheOpponentsHalfOffersTheirRoom() {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"pk_start\",\"faqiren\":\"40001\",\"jieshouren\":\"40002\",\"time\":\"300\"}");
        View video = room.findViewById(R.id.vv_live);
        Wait.until(() -> room.findViewById(R.id.pkMuteView).getVisibility() == View.VISIBLE && video.getTranslationY() != 0);
        View touch = room.findViewById(R.id.touchView);
        float x = touch.getWidth() * 3 / 4f;
        float y = video.getTranslationY() + video.getLayoutParams().height / 2f;
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SkipConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A team PK that starts puts the live video in the PK frame: the screen's width and a height of its own. */
    @Test
    public void pkStartKeepsTheVideoOnScreen() {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"team_pk_start\",\"team_pk_id\":\"5\",\"time\":\"300\"}");
        View video = room.findViewById(R.id.vv_live);
        // The frame's top is set right after its size.
        Wait.until(() -> video.getTranslationY() != 0);
        assertEquals(room.getResources().getDisplayMetrics().widthPixels, video.getLayoutParams().width);
        assertTrue(video.getLayoutParams().height > 0);
    }

    /** In the marry layout the choosers the server lists are marked on their seats. */
    @Test
    public void marryChoosersAreMarkedOnTheirSeats() {
        FullPullActivity room = openRoom(ROOM_INFO);
        socket.send("{\"action2\":\"marry_ready\"}");
        View marry = room.findViewById(R.id.marryLoveView);
        // The round's start hides every mark first.
        Wait.until(() -> marry.findViewById(R.id.tv_micuser1_select).getVisibility() != View.VISIBLE);
        socket.send("{\"action2\":\"merry_choose_status\",\"data\":[\"1\",\"0\"]}");
        Wait.until(() -> marry.findViewById(R.id.tv_micuser1_select).getVisibility() == View.VISIBLE);
        assertTrue(marry.findViewById(R.id.tv_micuser2_select).getVisibility() != View.VISIBLE);
    }

    /**
     * After a marry round, a viewer the server seats on the audio panel joins with the mic closed and
     * reports it for that seat; leaving the seat takes the own video tile out of the link strip again.
     */
    @Test
    public void viewerSeatedOnTheAudioPanelReportsItsOwnSeat() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        ViewGroup strip = room.findViewById(R.id.layoutLianMai);
        int tiles = strip.getChildCount();
        socket.send("{\"action2\":\"marry_over\"}");
        socket.send("{\"action2\":\"microom_status\",\"info\":\"[null,null,{\\\"userid\\\":\\\"10001\\\",\\\"usernumber\\\":\\\"20001\\\",\\\"nickname\\\":\\\"Tom\\\"}]\"}");
        JSONObject voice = socket.await("microom_uservoice");
        assertEquals(SignedInUser.USERNUMBER, voice.getString("from_usernumber"));
        assertEquals("2", voice.getString("pos"));
        assertEquals(tiles + 1, strip.getChildCount());

        socket.send("{\"action2\":\"microom_status\",\"info\":\"[null,null,null]\"}");
        Wait.until(() -> strip.getChildCount() == tiles);
    }
}
