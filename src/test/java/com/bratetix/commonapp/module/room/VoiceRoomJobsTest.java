/*
 * Robolectric tests that drive voice room screens against a fake HTTP backend and a fake room
 * socket, checking the requests and socket messages each screen sends. Before each test, setUp
 * starts both fakes, saves a signed-in user, grants camera and audio permission, and waits until
 * the gift list is in the gift cache, since the rooms read gifts from there. Most tests enter room
 * 40001 through openVoiceRoom, which goes from the WatchLiveActivity gate to FullPullActivity and
 * waits for the room's "into" socket message. follow then opens each further screen from the
 * intent the previous one started. tearDown stops the host, socket and backend in that order.
 */
package com.bratetix.commonapp.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.room.anchor.normal.FullPushActivity;
import com.bratetix.commonapp.module.room.anchor.start.StartVoiceShowActivity;
import com.bratetix.commonapp.module.room.extra.audio.RoomSettingActivity;
import com.bratetix.commonapp.module.room.viewer.normal.FullPullActivity;
import com.bratetix.commonapp.navigation.launch.config.ConfigLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.RoomSocket;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.bratetix.commonbase.cache.ShareCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomJobsTest {

    /** get_room_info of a live voice room of anchor Ann (user 30001), room 40001. */
    private static final String VOICE_ROOM_INFO = "{\"userid\":\"30001\",\"roomnumber\":\"40001\",\"nickname\":\"Ann\",\"showid\":\"900\",\"isshowing\":\"1\",\"room_type\":\"voice\",\"blocklevel\":\"0\"}";

    /**
     * Fake HTTP server: reply registers canned bodies by path, and await blocks until a matching
     * request arrives and returns it.
     */
    private Backend backend;
    /**
     * Fake room socket; await(event) waits for the named message from the app and returns its JSON
     * payload.
     */
    private RoomSocket socket;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
        // Permissions are granted on the application itself, so the room and start-show screens
        // that need camera or microphone already hold them when they are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        socket = RoomSocket.open();
        // The main screen has the gift list loaded at its start; the rooms read it from the cache.
        backend.reply("v7/gift/cate", "{\"api_code\":\"200\",\"data\":[{\"giftcateid\":\"1\",\"catename\":\"Hot\",\"send_num\":\"1,66\"}]}")
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"name\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"}]}");
        // The "1,66" send_num of category 1 becomes the quantity list that
        // giftQuantityPickedFromTheListIsSent picks "66" from.
        GiftLoader.postGiftQuery();
        // Polls until the cache holds the gift list, so no room is opened before its gifts can be
        // read.
        Wait.until(() -> GiftCache.getGiftCache(RuntimeEnvironment.getApplication()) != null);
    }

    @After
    public void tearDown() throws Exception {
        // The host is torn down before the socket and backend it talks to are stopped.
        Host.tearDown();
        socket.shutdown();
        backend.stop();
    }

    /** Opens voice room 40001 through the gate as a tap on a live item does; returns the room once it joined. */
    private FullPullActivity openVoiceRoom() {
        // Registered for the whole path, so every index.php call the gate or room makes gets this
        // body, unlike replyAction, which also matches the action.
        backend.reply("iumobile/apis/index.php", VOICE_ROOM_INFO);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchLiveActivity.class).putExtra("ROOMNUMBER", "40001");
        WatchLiveActivity gate = Robolectric.buildActivity(WatchLiveActivity.class, open).setup().get();
        // The gate starts the room only after the room info reply arrives. peekNextStartedActivity
        // leaves the intent in place, so follow can still take it.
        Wait.until(() -> shadowOf(gate).peekNextStartedActivity() != null);
        FullPullActivity room = follow(gate, FullPullActivity.class);
        // Runs the services the room has just started; without this step the room's "into" message
        // would never reach the fake socket.
        Host.runStartedServices();
        socket.await("into");
        return room;
    }

    /** Opens the activity an app screen started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test with the two class names if the last started screen is not the expected
        // one.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The blacklist row of the room settings closes them and the room shows its banned and kicked users. */
    @Test
    public void blacklistRowOfTheRoomSettingsShowsTheRoomsKickedUsers() throws Exception {
        // Registered before the room opens so the kick-list request, whenever the room sends it,
        // gets Bob (50001).
        backend.reply("v7/live/40001/ban/kick/list", "{\"api_code\":\"200\",\"kicks\":[{\"id\":\"50001\",\"nickname\":\"Bob\"}]}");
        FullPullActivity room = openVoiceRoom();
        // Starts settings through the registry key, the same route the app uses, with this room as
        // the starting activity.
        ActivityRegistry.createActivity("ROOMSETTINGACTIVITY").start(room, new Intent().putExtra("SHOWTITLE", "Night talk").putExtra("ROOMNUMBER", "40001"));
        RoomSettingActivity settings = follow(room, RoomSettingActivity.class);
        settings.findViewById(R.id.blacklistLL).performClick();
        // The blacklist row finishes the settings screen at once. The kick list is then fetched by
        // the room, not by the settings screen.
        assertTrue(settings.isFinishing());
        backend.await("v7/live/40001/ban/kick/list");
        View blacklist = room.findViewById(R.id.blackUserRL);
        // Bob appears only after the reply is parsed into the room's blacklist view, so the test
        // polls for him rather than checking once.
        Wait.until(() -> ScreenText.find(blacklist, "Bob") != null);
    }

    /** In the voice room's gift panel a quantity picked from the list is the number of gifts sent. */
    @Test
    public void giftQuantityPickedFromTheListIsSent() throws Exception {
        FullPullActivity room = openVoiceRoom();
        room.findViewById(R.id.iv_bottom_gift).performClick();
        Wait.until(() -> ScreenText.shows(room, "Rose"));
        // The gift name sits in a text view inside a list row, so the tap goes to the nearest
        // parent that takes clicks.
        tapRowOf(ScreenText.find(room, "Rose"));
        View panel = room.findViewById(R.id.roomgiftRL);
        panel.findViewById(R.id.countLL).performClick();
        View quantities = panel.findViewById(R.id.recyclerGiftNums);
        // The quantity list is filled after the count button is clicked. "66" comes from send_num
        // "1,66" in setUp.
        Wait.until(() -> ScreenText.find(quantities, "66") != null);
        ScreenText.find(quantities, "66").performClick();
        assertEquals("66", ((TextView) panel.findViewById(R.id.tv_selectedcount)).getText().toString());

        panel.findViewById(R.id.tv_sendgift).performClick();
        // The gift goes out as a socket message, not an HTTP request. Its giftid 7 is the id of
        // Rose in the gift list reply.
        JSONObject sent = socket.await("sendGift");
        assertEquals("7", sent.getString("giftid"));
        assertEquals(66, sent.getInt("giftnum"));
    }

    /** The exit button of the share sheet an audio room opens (as RoomActivity.shareRoom sends it) leaves the room. */
    @Test
    public void exitButtonOfTheAudioRoomShareSheetLeavesTheRoom() throws Exception {
        FullPullActivity room = openVoiceRoom();
        // The room number, title, nickname, audio flag, MODE 2 and SHARE_ACTIVITY_NAME 1 extras
        // match what RoomActivity.shareRoom puts in.
        Intent share = new Intent().putExtra("ROOMNUMBER", "40001").putExtra("SHOWTITLE", "Night talk").putExtra("NICKNAME", "Ann")
                .putExtra("ISAUDIOROOM", true).putExtra("MODE", 2).putExtra("SHARE_ACTIVITY_NAME", 1);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(room, share);
        ShareChooseActivity sheet = follow(room, ShareChooseActivity.class);
        View exit = sheet.findViewById(R.id.tv_exitroom);
        // The exit button is shown for this audio room share.
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        Wait.until(sheet::isFinishing);
        // Exit finishes both the sheet and the room behind it.
        Wait.until(room::isFinishing);
    }

    /** Closing the same share sheet with cancel keeps the viewer in the room. */
    @Test
    public void cancelOfTheAudioRoomShareSheetKeepsTheRoom() throws Exception {
        FullPullActivity room = openVoiceRoom();
        // Same audio room extras without title or nickname; cancel must leave the room open
        // whatever the title.
        Intent share = new Intent().putExtra("ROOMNUMBER", "40001").putExtra("ISAUDIOROOM", true).putExtra("MODE", 2).putExtra("SHARE_ACTIVITY_NAME", 1);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(room, share);
        ShareChooseActivity sheet = follow(room, ShareChooseActivity.class);
        sheet.findViewById(R.id.tv_cancel).performClick();
        Wait.until(sheet::isFinishing);
        // Idles the main looper for one second so any delayed finish of the room would have run
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(room.isFinishing());
    }

    /** An audio room without a title (as RoomActivity.shareRoom sends it) is handed to the share SDK, which closes the sheet. */
    @Test
    public void audioRoomWithoutATitleIsSharedToWeChatMoments() throws Exception {
        // ConfigLoader fills ShareCache from the config reply. The sheet needs that cache before a
        // share target can be used, hence the wait on the next lines.
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[{\"id\":\"1\",\"level\":\"1\",\"name\":\"L1\",\"min\":\"0\",\"max\":\"10\"}]}");
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        Wait.until(() -> ShareCache.getCache(RuntimeEnvironment.getApplication()) != null);
        FullPullActivity room = openVoiceRoom();
        // No SHOWTITLE extra, so the share works from room number and nickname alone.
        Intent share = new Intent().putExtra("ROOMNUMBER", "40001").putExtra("NICKNAME", "Ann")
                .putExtra("ISAUDIOROOM", true).putExtra("MODE", 2).putExtra("SHARE_ACTIVITY_NAME", 1);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(room, share);
        ShareChooseActivity sheet = follow(room, ShareChooseActivity.class);
        sheet.findViewById(R.id.wxcircleLL).performClick();
        // The test passes when the share SDK call ends by closing the sheet.
        Wait.until(sheet::isFinishing);
    }

    /** Taps the list row (or other clickable parent) that shows this view. */
    private static void tapRowOf(View view) {
        View row = view;
        // Climbs parents until one has a click listener. The view must have such an ancestor, or
        // the loop runs past the list.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** A voice show started from its start page opens the anchor's own room, which starts the show with its title and pay mode. */
    @Test
    public void voiceShowStartOpensTheAnchorRoomAndStartsTheShow() throws Exception {
        // replyAction tells the two calls apart on the same path: get_room_info gives anchor Tom's
        // room 20001, and startshow returns show 901.
        backend.replyAction("iumobile/apis/index.php", "get_room_info", "{\"userid\":\"10001\",\"roomnumber\":\"20001\",\"nickname\":\"Tom\"}")
                .replyAction("iumobile/apis/index.php", "startshow", "{\"showid\":901}");
        StartVoiceShowActivity start = Robolectric.buildActivity(StartVoiceShowActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.et_title)).setText("Night talk");
        // Clicking the pay mode label selects the pay mode asserted below as isPayMode.
        start.findViewById(R.id.tv_paymode).performClick();
        start.findViewById(R.id.tv_startshow).performClick();
        PlayLiveActivity play = follow(start, PlayLiveActivity.class);
        // PlayLiveActivity starts the anchor room and finishes itself. Waiting for the finish
        // makes sure its next started intent is already recorded.
        Wait.until(play::isFinishing);
        follow(play, FullPushActivity.class);
        // The anchor room's started services send startshow. It is the title and pay mode chosen
        // on the start page, not the gate's own calls, that reach this request.
        Host.runStartedServices();
        RecordedRequest startshow = backend.await("iumobile/apis/index.php", "startshow");
        // The title typed on the start page travels as the title query parameter of the startshow
        // request.
        assertEquals("Night talk", startshow.getRequestUrl().queryParameter("title"));
        assertEquals("benchangshoufei", startshow.getRequestUrl().queryParameter("isPayMode"));
    }
}
