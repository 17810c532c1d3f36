package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personal.PersonalSingleActivity;
import com.bratetix.commonapp.module.personalfunc.livetime.HistoryLiveTimeActivity;
import com.bratetix.commonapp.module.personalfunc.livetime.MyLiveTimeActivity;
import com.bratetix.commonapp.module.room.anchor.finish.FinishShowActivity;
import com.bratetix.commonapp.module.room.anchor.normal.FullPushActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartShowActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartVoiceShowActivity;
import com.bratetix.commonapp.module.room.extra.audio.RoomSettingActivity;
import com.bratetix.commonapp.module.room.extra.audio.edit.RoomTxtEditActivity;
import com.bratetix.commonapp.module.room.extra.yingxiang.AddZhuBoTagActivity;
import com.bratetix.commonapp.module.room.viewer.normal.FullPullActivity;
import com.bratetix.commonapp.module.shop.activity.fansgroup.JoinFGHalfActivity;
import com.bratetix.commonapp.module.user.activity.UserInfoActivity;
import com.bratetix.commonapp.module.shop.activity.shouhu.KaiShouHuActivity;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.RoomSocket;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.widget.activity.pay.FGPayInfo;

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
public class RoomToolsJobsTest {

    /** get_room_info of a live video room of anchor Ann (user 30001), room 40001. */
    private static final String ROOM_INFO = "{\"userid\":\"30001\",\"roomnumber\":\"40001\",\"nickname\":\"Ann\",\"showid\":\"900\",\"isshowing\":\"1\",\"blocklevel\":\"0\"}";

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
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"name\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"}]}");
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
        WatchLiveActivity gate = openGate();
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        return enterRoom(shadowOf(gate).getNextStartedActivity());
    }

    private WatchLiveActivity openGate() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        return Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
    }

    private FullPullActivity enterRoom(Intent next) {
        assertEquals(FullPullActivity.class.getName(), next.getComponent().getClassName());
        FullPullActivity room = Robolectric.buildActivity(FullPullActivity.class, next).setup().get();
        Host.runStartedServices();
        socket.await("into");
        return room;
    }

    /** Opens the activity an app screen started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps the list row (or other clickable parent) that shows this view. */
    private static void tapRowOf(View view) {
        View row = view;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The guard button of the room opens the guard page for this anchor; buying sends the chosen plan. */
    @Test
    public void guardButtonBuysTheChosenGuardPlanForTheAnchor() throws Exception {
        backend.reply("v7/vip/guard", "{\"api_code\":\"200\",\"data\":[{\"id\":\"g1\",\"name\":\"Month\",\"price\":\"300\",\"validity\":\"30\"},{\"id\":\"g2\",\"name\":\"Year\",\"price\":\"3000\",\"validity\":\"365\"}]}")
                .reply("v7/users/detail/40001", "{\"api_code\":\"200\",\"id\":\"30001\",\"nickname\":\"Ann\",\"haoma\":\"40001\"}")
                .reply("ajax/buy_guard.php", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.tv_anchor_shouhu).performClick();
        KaiShouHuActivity guard = follow(room, KaiShouHuActivity.class);
        assertEquals("40001", backend.await("v7/vip/guard").getRequestUrl().queryParameter("roomnumber"));
        Wait.until(() -> ScreenText.shows(guard, "Ann") && ScreenText.shows(guard, "300"));
        guard.findViewById(R.id.tv_kaitong).performClick();
        RecordedRequest buy = backend.await("ajax/buy_guard.php");
        assertEquals("30001", buy.getRequestUrl().queryParameter("guard_userid"));
        assertEquals("g1", buy.getRequestUrl().queryParameter("type"));
    }

    /** The guard page's jianxi tab shows that group's plans; buying sends the jianxi plan and group. */
    @Test
    public void guardJianxiTabBuysAJianxiPlan() throws Exception {
        backend.reply("v7/vip/guard", "{\"api_code\":\"200\",\"data\":[],\"tianshi\":{\"intr\":\"Angel\",\"data\":[{\"id\":\"t1\",\"price\":\"300\",\"validity\":\"30\"}]},"
                + "\"jianxi\":{\"intr\":\"Sword\",\"data\":[{\"id\":\"j1\",\"price\":\"500\",\"validity\":\"30\"}]}}")
                .reply("v7/users/detail/40001", "{\"api_code\":\"200\",\"id\":\"30001\",\"nickname\":\"Ann\",\"haoma\":\"40001\"}")
                .reply("ajax/buy_guard.php", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.tv_anchor_shouhu).performClick();
        KaiShouHuActivity guard = follow(room, KaiShouHuActivity.class);
        Wait.until(() -> ScreenText.shows(guard, "Ann") && ScreenText.shows(guard, "300"));
        guard.findViewById(R.id.tv_jianxi).performClick();
        assertTrue(ScreenText.shows(guard, "500"));
        guard.findViewById(R.id.tv_kaitong).performClick();
        RecordedRequest buy = backend.await("ajax/buy_guard.php");
        assertEquals("j1", buy.getRequestUrl().queryParameter("type"));
        assertEquals("jianxi", buy.getRequestUrl().queryParameter("guard"));
    }

    /** The fan-group badge opens the join panel with the room's fan card; join goes to payment with its gift and price. */
    @Test
    public void fanGroupBadgeJoinsThroughPaymentWithTheFanCard() throws Exception {
        backend.reply("v7/fan/fancard", "{\"api_code\":\"200\",\"androidalitype\":\"a1\",\"androidwxtype\":\"w1\",\"data\":{\"giftid\":\"55\",\"price\":\"600\",\"is_join\":\"0\"}}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_fansgroup).performClick();
        JoinFGHalfActivity panel = follow(room, JoinFGHalfActivity.class);
        assertEquals("40001", backend.await("v7/fan/fancard").getRequestUrl().queryParameter("roomnumber"));
        View join = panel.findViewById(R.id.iv_join);
        // The button shows before the card is read; it goes on to payment once the card is in.
        Wait.until(() -> {
            join.performClick();
            return shadowOf(panel).peekNextStartedActivity() != null;
        });
        Intent pay = shadowOf(panel).getNextStartedActivity();
        FGPayInfo info = (FGPayInfo) pay.getSerializableExtra("FGPAYINFO");
        assertEquals("55", info.giftid);
        assertEquals("600", info.price);
        assertEquals("30001", info.userid);
    }

    /** The wan button lists the anchor's paid wishes for this room; picking one asks the anchor over the room socket. */
    @Test
    public void wanListAsksTheAnchorForThePickedWan() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "get_room_wan_room", "{\"api_code\":\"200\",\"data\":[{\"id\":\"w7\",\"title\":\"Sing a song\",\"introduce\":\"any song\",\"money\":\"50\"}]}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_bottom_wan).performClick();
        Wait.until(() -> ScreenText.shows(room, "Sing a song"));
        assertEquals("40001", backend.requests("iumobile/apis/index.php", "get_room_wan_room").get(0).getRequestUrl().queryParameter("roomnumber"));
        tapRowOf(ScreenText.find(room, "Sing a song"));
        assertEquals("w7", socket.await("wan_fromuser").getString("id"));
    }

    /** A pay room within the viewer's balance is bought for its show on confirm, then opened. */
    @Test
    public void payRoomIsBoughtOnConfirmThenOpened() throws Exception {
        SignedInUser.save().balance = "200";
        backend.reply("iumobile/apis/index.php", ROOM_INFO.replace("\"blocklevel\"", "\"isPayMode\":\"2\",\"have_pay\":\"0\",\"shoufei_type\":\"2\",\"room_price\":\"100\",\"blocklevel\""))
                .reply("v7/shows/buy", "{\"api_code\":\"200\"}");
        WatchLiveActivity gate = openGate();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals("900", backend.await("v7/shows/buy").getRequestUrl().queryParameter("showid"));
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        enterRoom(shadowOf(gate).getNextStartedActivity());
    }

    /** Opens the Me page (its function list loaded from the backend). */
    private PersonalSingleActivity openMePage() {
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":[],\"data_top\":[]}");
        PersonalSingleActivity me = Robolectric.buildActivity(PersonalSingleActivity.class).setup().get();
        backend.await("v7/personal_function_list");
        return me;
    }

    /** What a tap on a function row of the Me page runs (PersonalListAdapter's row click). */
    private static void tapFunction(Activity me, String tag, String name) {
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = name;
        FunctionPageHelper.handleFunctionItem(me, item);
    }

    /** The Me function "live time" shows today's and the total live time; the total row opens the history. */
    @Test
    public void liveTimeShowsTodayAndTotalAndOpensTheHistory() throws Exception {
        backend.reply("v7/total_time_today", "{\"api_code\":\"200\",\"data\":[{\"total_time\":\"3725\"}]}")
                .reply("v7/live_time_all", "{\"api_code\":\"200\",\"data\":[{\"total_time\":\"125\"}]}")
                .reply("v7/live_anytime", "{\"api_code\":\"200\",\"data\":{\"total_time\":\"60\"}}");
        PersonalSingleActivity me = openMePage();
        tapFunction(me, "livetime", "Live time");
        MyLiveTimeActivity times = follow(me, MyLiveTimeActivity.class);
        TextView today = times.findViewById(R.id.tv_today_time);
        TextView total = times.findViewById(R.id.tv_history_time);
        Wait.until(() -> "1时2分5秒".equals(today.getText().toString()) && "2分5秒".equals(total.getText().toString()));

        times.findViewById(R.id.lv_history_time).performClick();
        HistoryLiveTimeActivity history = follow(times, HistoryLiveTimeActivity.class);
        history.findViewById(R.id.tv_query).performClick();
        RecordedRequest query = backend.await("v7/live_anytime");
        assertEquals(query.getRequestUrl().queryParameter("begin"), query.getRequestUrl().queryParameter("end"));
        TextView span = history.findViewById(R.id.tv_time);
        Wait.until(() -> span.getText().toString().endsWith("1分0秒"));
    }

    /** Go live from the start page: the own room starts its show with the title and video; closing ends the show and opens the finish page. */
    @Test
    public void goLiveStartsTheShowAndClosingEndsIt() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "get_room_info", "{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"nickname\":\"Tom\"}")
                .replyAction("iumobile/apis/index.php", "startshow", "{\"showid\":901}")
                .replyAction("iumobile/apis/index.php", "endshow", "{\"api_code\":\"200\"}");
        StartShowActivity start = Robolectric.buildActivity(StartShowActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_title)).setText("Evening show");
        start.findViewById(R.id.tv_startshow).performClick();
        PlayLiveActivity play = follow(start, PlayLiveActivity.class);
        Wait.until(() -> shadowOf(play).peekNextStartedActivity() != null);
        assertEquals("20001", backend.requests("iumobile/apis/index.php", "get_room_info").get(0).getRequestUrl().queryParameter("roomnumber"));
        FullPushActivity anchor = follow(play, FullPushActivity.class);
        Host.runStartedServices();
        RecordedRequest startshow = backend.await("iumobile/apis/index.php", "startshow");
        assertEquals("Evening show", startshow.getRequestUrl().queryParameter("title"));
        assertEquals("normal", startshow.getRequestUrl().queryParameter("room_type"));
        assertEquals("video_start", socket.await("clientAction").getString("action"));

        anchor.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        backend.await("iumobile/apis/index.php", "endshow");
        assertTrue(anchor.isFinishing());
        Intent finish = shadowOf(anchor).getNextStartedActivity();
        assertEquals(FinishShowActivity.class.getName(), finish.getComponent().getClassName());
    }

    /** The finish page of a show that ended before the room sent any viewer count opens with the show's length. */
    @Test
    public void finishPageOpensWithoutAViewerCount() throws Exception {
        // What the anchor's close sends when no count came (AnchorActivity.finish).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FinishShowActivity.class)
                .putExtra("POINT", "0").putExtra("FANSCOUNT", "0").putExtra("KAIBO_TIMELONG", "0小时1分");
        FinishShowActivity finish = Robolectric.buildActivity(FinishShowActivity.class, open).setup().get();
        assertEquals("0小时1分", ((TextView) finish.findViewById(R.id.tv_timelong)).getText().toString());
    }

    /** Me -> my room -> live -> title -> start: the anchor's room of Tom (room 20001) once its show started. */
    private FullPushActivity goLive() {
        backend.replyAction("iumobile/apis/index.php", "get_room_info", "{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"nickname\":\"Tom\"}")
                .replyAction("iumobile/apis/index.php", "startshow", "{\"showid\":901}");
        PersonalSingleActivity me = openMePage();
        tapFunction(me, "kaibo", "My room");
        PlusFunctionActivity plus = follow(me, PlusFunctionActivity.class);
        plus.findViewById(R.id.tv_plus_live).performClick();
        StartShowActivity start = follow(plus, StartShowActivity.class);
        ((EditText) start.findViewById(R.id.et_title)).setText("Evening show");
        start.findViewById(R.id.tv_startshow).performClick();
        PlayLiveActivity play = follow(start, PlayLiveActivity.class);
        Wait.until(() -> shadowOf(play).peekNextStartedActivity() != null);
        FullPushActivity anchor = follow(play, FullPushActivity.class);
        Host.runStartedServices();
        assertEquals("20001", socket.await("into").optString("roomnumber"));
        socket.await("clientAction");
        return anchor;
    }

    /** A room socket that opens only after the start-show reply came still tells the viewers that the video started. */
    @Test
    public void videoStartGoesOutWhenTheSocketOpensAfterTheStartReply() throws Exception {
        socket.openDelay = 2000;
        goLive();
        assertEquals("video_start", socket.await("clientAction").getString("action"));
    }

    /** Opens the anchor's function list from its more button and taps the entry of this name. */
    private static void tapAnchorFunction(FullPushActivity anchor, int name) {
        anchor.findViewById(R.id.iv_more).performClick();
        Dialog functions = ShadowDialog.getLatestDialog();
        Wait.until(() -> ScreenText.find(functions, anchor.getString(name)) != null);
        TextView entry = ScreenText.find(functions, anchor.getString(name));
        assertTrue(entry.getWidth() > 0 && entry.getHeight() > 0);
        tapRowOf(entry);
    }

    /** The anchor's room management opens its room settings with the show's title; submitting sends them on the room socket. */
    @Test
    public void anchorRoomManagementOpensTheRoomSettings() throws Exception {
        FullPushActivity anchor = goLive();
        tapAnchorFunction(anchor, R.string.Function_txt_1);
        RoomSettingActivity settings = follow(anchor, RoomSettingActivity.class);
        assertEquals("20001", settings.getIntent().getStringExtra("ROOMNUMBER"));
        assertEquals("Evening show", ((TextView) settings.findViewById(R.id.tv_roomtitle)).getText().toString());
        settings.findViewById(R.id.tv_submit).performClick();
        assertEquals("Evening show", socket.await("change_room_title").getString("title"));
    }

    /** On the room settings from room management, a new title goes out from the page's own save button, where a user sees it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void roomSettingsSubmitANewTitleFromTheirOwnButton() throws Exception {
        FullPushActivity anchor = goLive();
        tapAnchorFunction(anchor, R.string.Function_txt_1);
        RoomSettingActivity settings = follow(anchor, RoomSettingActivity.class);
        View titleRow = settings.findViewById(R.id.roomtitleLL);
        Shown.assertShown(titleRow);
        titleRow.performClick();
        RoomTxtEditActivity editor = follow(settings, RoomTxtEditActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("Night talk");
        editor.findViewById(R.id.tv_submit).performClick();
        View submit = ScreenText.tappable(settings.getWindow().getDecorView(), R.id.tv_submit);
        Shown.assertShown(submit);
        submit.performClick();
        assertEquals("Night talk", socket.await("change_room_title").getString("title"));
    }

    /** In a live room with a password, room settings sent from room management keep the password. */
    @Test
    public void roomSettingsOfAPasswordRoomKeepThePassword() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "startshow", "{\"showid\":901}");
        Intent open = new Intent().putExtra("TITLE", "Evening show").putExtra("ROOMNUMBER", "20001")
                .putExtra("ROOMINFO", new com.google.gson.Gson().fromJson("{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"pwd\":\"1234\"}", com.bratetix.commonapp.pojo.room.RoomInfo.class));
        FullPushActivity anchor = Robolectric.buildActivity(FullPushActivity.class, open).setup().get();
        Host.runStartedServices();
        socket.await("clientAction");
        // The password share page opens first, once the show started.
        shadowOf(anchor).getNextStartedActivity();
        tapAnchorFunction(anchor, R.string.Function_txt_1);
        RoomSettingActivity settings = follow(anchor, RoomSettingActivity.class);
        settings.findViewById(R.id.tv_submit).performClick();
        assertEquals("0", socket.await("change_room_title").getString("pwdstatus"));
    }

    /** An anchor's profile -> add impression: the picked impression tag is saved for the anchor's room. */
    @Test
    public void impressionTagsSaveThePickedTag() throws Exception {
        backend.reply("v7/users/detail/30001", "{\"api_code\":\"200\",\"id\":\"30001\",\"userid\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\"}")
                .reply("v7/zhuboyingxiang", "{\"api_code\":\"200\",\"data\":[{\"id\":5,\"name\":\"Funny\",\"ischoose\":\"0\"},{\"id\":6,\"name\":\"Calm\",\"ischoose\":\"0\"}]}")
                .reply("v7/zhuboyingxiang_set", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("USERID", "30001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        Wait.until(() -> ScreenText.shows(profile, "Ann"));
        profile.findViewById(R.id.tv_add_yinxiang).performClick();
        AddZhuBoTagActivity tags = follow(profile, AddZhuBoTagActivity.class);
        Wait.until(() -> ScreenText.shows(tags, "Calm"));
        tapRowOf(ScreenText.find(tags, "Calm"));
        // The screen's own submit button (its list rows hold views of the same id).
        ScreenText.tappable(tags.getWindow().getDecorView(), R.id.tv_submit).performClick();
        RecordedRequest save = backend.await("v7/zhuboyingxiang_set");
        assertEquals("40001", save.getRequestUrl().queryParameter("roomnumber"));
        assertEquals("6", save.getRequestUrl().queryParameter("yinxiang"));
    }

    /** Impressions: two picked tags go out as one id list, without a comma after the last id. */
    @Test
    public void impressionTagsSaveTwoPickedTagsAsOneIdList() throws Exception {
        backend.reply("v7/users/detail/30001", "{\"api_code\":\"200\",\"id\":\"30001\",\"userid\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\"}")
                .reply("v7/zhuboyingxiang", "{\"api_code\":\"200\",\"data\":[{\"id\":5,\"name\":\"Funny\",\"ischoose\":\"0\"},{\"id\":12,\"name\":\"Calm\",\"ischoose\":\"0\"}]}")
                .reply("v7/zhuboyingxiang_set", "{\"api_code\":\"200\",\"api_msg\":\"ok\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("USERID", "30001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        Wait.until(() -> ScreenText.shows(profile, "Ann"));
        profile.findViewById(R.id.tv_add_yinxiang).performClick();
        AddZhuBoTagActivity tags = follow(profile, AddZhuBoTagActivity.class);
        Wait.until(() -> ScreenText.shows(tags, "Calm"));
        tapRowOf(ScreenText.find(tags, "Funny"));
        tapRowOf(ScreenText.find(tags, "Calm"));
        ScreenText.tappable(tags.getWindow().getDecorView(), R.id.tv_submit).performClick();
        assertEquals("5,12", backend.await("v7/zhuboyingxiang_set").getRequestUrl().queryParameter("yinxiang"));
    }

    /** Impressions: with no tags from the server, a custom tag can still be added and shows in the list. */
    @Test
    public void impressionCustomTagIsAddedWhenTheServerHasNoTags() throws Exception {
        backend.reply("v7/users/detail/30001", "{\"api_code\":\"200\",\"id\":\"30001\",\"userid\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\"}")
                .reply("v7/zhuboyingxiang", "{\"api_code\":\"200\",\"data\":[]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("USERID", "30001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        Wait.until(() -> ScreenText.shows(profile, "Ann"));
        profile.findViewById(R.id.tv_add_yinxiang).performClick();
        AddZhuBoTagActivity tags = follow(profile, AddZhuBoTagActivity.class);
        backend.await("v7/zhuboyingxiang");
        tags.findViewById(R.id.cl_add_tag_custom).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("Sunny");
        edit.findViewById(R.id.tv_ok).performClick();
        Wait.until(() -> ScreenText.shows(tags, "Sunny"));
    }

    /** The voice show page needs a title; with one it goes live on the own room with its settings. */
    @Test
    public void voiceShowNeedsATitleThenGoesLiveOnTheOwnRoom() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "get_room_info", "{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"nickname\":\"Tom\"}");
        StartVoiceShowActivity start = Robolectric.buildActivity(StartVoiceShowActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_title)).setText("");
        start.findViewById(R.id.tv_startshow).performClick();
        assertEquals(start.getString(R.string.startshow_tip_no_title), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        ((EditText) start.findViewById(R.id.et_title)).setText("Night talk");
        start.findViewById(R.id.tv_startshow).performClick();
        Intent live = shadowOf(start).peekNextStartedActivity();
        assertEquals("Night talk", live.getStringExtra("TITLE"));
        follow(start, PlayLiveActivity.class);
        RecordedRequest info = backend.await("iumobile/apis/index.php", "get_room_info");
        assertEquals("20001", info.getRequestUrl().queryParameter("roomnumber"));
    }

    /** A voice room opened from a live item is entered like any room and joins its socket. */
    @Test
    public void voiceRoomFromTheGateIsEntered() throws Exception {
        openRoom(ROOM_INFO.replace("\"blocklevel\"", "\"room_type\":\"voice\",\"blocklevel\""));
    }

    /** The room settings page changes the room title through the text editor; submitting sends it on the room socket. */
    @Test
    public void roomSettingsSendTheEditedTitleToTheRoom() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        Intent open = new Intent().putExtra("SHOWTITLE", "Old title").putExtra("ROOMNUMBER", "40001");
        ActivityRegistry.createActivity("ROOMSETTINGACTIVITY").start(room, open);
        RoomSettingActivity settings = follow(room, RoomSettingActivity.class);
        settings.findViewById(R.id.roomtitleLL).performClick();
        RoomTxtEditActivity editor = follow(settings, RoomTxtEditActivity.class);
        EditText text = editor.findViewById(R.id.et_content);
        assertEquals("Old title", text.getText().toString());
        text.setText("Night talk");
        editor.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Night talk", ((TextView) settings.findViewById(R.id.tv_roomtitle)).getText().toString());

        settings.findViewById(R.id.tv_submit).performClick();
        assertEquals("Night talk", socket.await("change_room_title").getString("title"));
    }

    /** A purchase the server refuses shows its reason and closes the gate without opening the room. */
    @Test
    public void refusedShowPurchaseOpensNoRoom() throws Exception {
        SignedInUser.save().balance = "200";
        backend.reply("iumobile/apis/index.php", ROOM_INFO.replace("\"blocklevel\"", "\"isPayMode\":\"2\",\"have_pay\":\"0\",\"shoufei_type\":\"2\",\"room_price\":\"100\",\"blocklevel\""))
                .reply("v7/shows/buy", "{\"api_code\":\"500\",\"api_msg\":\"Show is over\"}");
        WatchLiveActivity gate = openGate();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Wait.until(gate::isFinishing);
        Wait.until(() -> "Show is over".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    /** A start the server refuses (show id 0) tells why and closes the anchor screen without a finish page or video. */
    @Test
    public void refusedStartClosesTheAnchorScreenWithoutAFinishPage() throws Exception {
        backend.replyAction("iumobile/apis/index.php", "get_room_info", "{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"nickname\":\"Tom\"}")
                .replyAction("iumobile/apis/index.php", "startshow", "{\"showid\":0,\"msg\":\"Live is banned\"}");
        Intent open = new Intent().putExtra("TITLE", "Evening show")
                .putExtra("ROOMINFO", new com.google.gson.Gson().fromJson("{\"userid\":\"10001\",\"roomnumber\":\"20001\"}", com.bratetix.commonapp.pojo.room.RoomInfo.class))
                .putExtra("ROOMNUMBER", "20001");
        FullPushActivity anchor = Robolectric.buildActivity(FullPushActivity.class, open).setup().get();
        Host.runStartedServices();
        backend.await("iumobile/apis/index.php", "startshow");
        Wait.until(anchor::isFinishing);
        assertEquals("Live is banned", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(anchor).getNextStartedActivity());
        assertTrue(socket.frames("clientAction").isEmpty());
        assertTrue(backend.requests("iumobile/apis/index.php", "endshow").isEmpty());
    }

    /** A viewer already in the fan group sees the joined mark and no join button. */
    @Test
    public void joinedFanSeesTheJoinedMarkInsteadOfJoin() throws Exception {
        backend.reply("v7/fan/fancard", "{\"api_code\":\"200\",\"data\":{\"giftid\":\"55\",\"price\":\"600\",\"is_join\":\"1\"}}");
        FullPullActivity room = openRoom(ROOM_INFO);
        room.findViewById(R.id.iv_fansgroup).performClick();
        JoinFGHalfActivity panel = follow(room, JoinFGHalfActivity.class);
        View joined = panel.findViewById(R.id.tv_status_on);
        View join = panel.findViewById(R.id.iv_join);
        // Both show until the card is read.
        Wait.until(() -> join.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, joined.getVisibility());
    }

    /** Settings with an empty room title are not sent; the page stays open with a tip. */
    @Test
    public void roomSettingsWithAnEmptyTitleAreNotSent() throws Exception {
        FullPullActivity room = openRoom(ROOM_INFO);
        ActivityRegistry.createActivity("ROOMSETTINGACTIVITY").start(room, new Intent().putExtra("ROOMNUMBER", "40001"));
        RoomSettingActivity settings = follow(room, RoomSettingActivity.class);
        settings.findViewById(R.id.tv_submit).performClick();
        assertEquals(settings.getString(R.string.roomsetting_showtitle_notip), ShadowToast.getTextOfLatestToast());
        assertTrue(!settings.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(socket.frames("change_room_title").isEmpty());
    }
}
