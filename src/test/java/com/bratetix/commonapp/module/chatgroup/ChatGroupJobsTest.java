/*
 * Runs the group-chat screens under Robolectric against a local HTTP backend and a test IM socket.
 * setUp starts both, saves a signed-in user and waits until the gift list is cached, and tearDown
 * stops the host, the socket and the backend in that order. Each test queues replies with
 * backend.reply, builds an activity, waits on the recorded request or with Wait.until, then checks
 * the screen or the next started activity. Tests that use the socket first call enterApp, so the
 * login presence frame has arrived before any chat frame is sent or expected.
 */
package com.bratetix.commonapp.module.chatgroup;

import static com.bratetix.commonapp.testsupport.Backend.formField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.message.LoginHelper;
import com.bratetix.commonapp.module.message.activity.MessageMainActivity;
import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.bratetix.commonapp.module.search.activity.SearchWithWordsActivity;
import com.bratetix.commonapp.module.sign.RankSignActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.MessageSocket;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import lib.pulllayout.PullLayout;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupJobsTest {

    /** Group 57 "Cats", of which Tom is a member. */
    private static final String GROUP_INFO = "{\"api_code\":\"200\",\"data\":{\"groupid\":\"57\",\"name\":\"Cats\",\"avatar\":\"a\",\"userid\":\"30001\","
            + "\"player\":\"4\",\"member_num\":\"2\",\"money\":\"0\",\"is_sign\":\"0\",\"parent_groupid\":\"0\",\"member_arr\":[],\"son_group_arr\":[]}}";

    private Backend backend;
    private MessageSocket socket;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        UserCache user = SignedInUser.save();
        // The gender is set and the user saved again so the cached user carries it.
        user.gender = "1";
        UserCache.getInstance().saveCache(user);
        socket = MessageSocket.open();
        // The main screen has the gift list loaded at its start; the chat's gift panel reads it from the cache.
        backend.reply("v7/gift/cate", "{\"api_code\":\"200\",\"data\":[{\"giftcateid\":\"1\",\"catename\":\"Hot\",\"send_num\":\"1,10\"}]}")
                .reply("v7/gift/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"7\",\"giftcateid\":\"1\",\"giftname\":\"Rose\",\"name\":\"Rose\",\"price\":\"10\",\"is_show\":\"1\"}]}");
        // The wait is on the cache rather than on the request, so setUp ends only once the replies
        // have been parsed and stored.
        GiftLoader.postGiftQuery();
        Wait.until(() -> GiftCache.getGiftCache(RuntimeEnvironment.getApplication()) != null);
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        socket.shutdown();
        backend.stop();
    }

    private void enterApp(Activity screen) {
        // Logs in with the cached user, runs the services that starts and waits for a presence
        // frame on the socket, so the IM session is live before a test sends or expects a chat
        // frame.
        LoginHelper.enterApp(screen, UserCache.getInstance().getCache());
        Host.runStartedServices();
        socket.await("presence");
    }

    /** "add friend" in the message tab's plus menu opens add-friend, whose search opens the search screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void addFriendSearchOpensTheSearchScreen() {
        // Contacts permission is granted beforehand, so the screens reached here run with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        // The plus menu must show the add-friend item before it is clicked.
        main.findViewById(R.id.iv_top_plus).performClick();
        Shown.assertShown(main.findViewById(R.id.ll_add_friend));
        main.findViewById(R.id.ll_add_friend).performClick();
        // The add-friend screen is built from the intent the main screen started, so it gets
        // exactly the extras it was sent.
        AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The search entry is found by its visible string, not by id.
        TextView search = ScreenText.find(addFriend, addFriend.getString(R.string.msg_search));
        Shown.assertShown(search);
        search.performClick();
        // Clicking search only starts the next screen; the test checks its class without building
        // it.
        assertEquals(SearchWithWordsActivity.class.getName(), shadowOf(addFriend).getNextStartedActivity().getComponent().getClassName());
    }

    /** When the server has no hot words, the search screen hides their title. */
    @Test
    public void searchScreenWithoutHotWordsHidesTheirTitle() {
        // An empty data array is the case under test.
        backend.reply("v7/search/words", "{\"api_code\":\"200\",\"data\":[]}");
        SearchWithWordsActivity search = Robolectric.buildActivity(SearchWithWordsActivity.class).setup().get();
        backend.await("v7/search/words");
        // Waiting for the call to end makes sure the reply was handled before visibility is read;
        // the awaited request only proves it was sent.
        Wait.untilHttpCallsEnd();
        assertEquals(View.GONE, search.findViewById(R.id.tv_title_1).getVisibility());
    }

    /** The group's home page shows the group; its chat sends to G57 on the IM socket and shows members' lines. */
    @Test
    public void groupHomeOpensTheGroupChatWhichSendsAndReceives() throws Exception {
        backend.reply("v7/chatGroup/getInfo", GROUP_INFO);
        Intent openHome = new Intent(RuntimeEnvironment.getApplication(), ChatGroupHomePageActivity.class).putExtra("GROUPID", "57");
        ChatGroupHomePageActivity home = Robolectric.buildActivity(ChatGroupHomePageActivity.class, openHome).setup().get();
        RecordedRequest info = backend.await("v7/chatGroup/getInfo");
        // getInfo carries the id as a form field in the body, while the sign calls below carry it
        // in the query string.
        assertEquals("57", formField(info, "groupid"));
        Wait.until(() -> ScreenText.shows(home, "Cats"));

        home.findViewById(R.id.iv_top_msg).performClick();
        // The message icon only starts the chat; the test then builds ChatActivity from that
        // intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // A group's chat target is its id with a G prefix: group 57 becomes G57.
        assertEquals("G57", next.getStringExtra("USERID"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        // enterApp waits for the presence frame, so the session is live before the text is typed
        // and sent.
        enterApp(chat);
        ((EditText) chat.findViewById(R.id.et_input)).setText("hello cats");
        chat.findViewById(R.id.tv_send).performClick();
        // The sent frame must address G57 and carry the typed text in body.content.
        JSONObject sent = socket.await("groupchat");
        assertEquals("G57", sent.getString("to"));
        assertEquals("hello cats", sent.getJSONObject("body").getString("content"));

        // One clock reading feeds both times: ts in seconds as now / 1000, and userinfo.time in
        // milliseconds.
        long now = System.currentTimeMillis();
        socket.send("{\"action\":\"groupchat\",\"from\":\"30001\",\"to\":\"G57\",\"msg_id\":\"201\",\"ts\":\"" + now / 1000
                + "\",\"body\":{\"content\":\"meow all\"},\"userinfo\":{\"name\":\"Ann\",\"userid\":\"30001\",\"avatar\":\"0\",\"time\":\"" + now + "\"}}");
        Wait.until(() -> ScreenText.shows(chat, "meow all"));
    }

    /** The group's member list shows the members of a reply that carries no admin list. */
    @Test
    public void memberListShowsMembersOfAReplyWithoutAdmins() {
        // The reply has member_list and no admin list key at all, the shape under test.
        backend.reply("v7/chatGroup/memberList", "{\"api_code\":\"200\",\"data\":{\"member_list\":[{\"userid\":\"30001\",\"nickname\":\"Ann\",\"player\":\"4\"}]}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class).putExtra("GROUPID", "57").putExtra("group_player", "4");
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, open).setup().get();
        Wait.until(() -> ScreenText.shows(members, "Ann"));
    }

    /** Sign in to the group from its sign ranking: the sign call goes out, the button turns "signed" and the ranking reloads. */
    @Test
    public void groupSignSignsAndReloadsTheRanking() {
        // The rank reply lists one signer, and the sign reply's api_msg is the wording this test
        // expects the screen to accept as signed.
        backend.reply("v7/chatGroup/signRank", "{\"api_code\":\"200\",\"data\":[{\"sign_times\":\"3\",\"user\":{\"id\":\"30001\",\"nickname\":\"Ann\"}}]}")
                .reply("v7/chatGroup/sign", "{\"api_code\":\"200\",\"api_msg\":\"签到成功\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RankSignActivity.class).putExtra("GROUPID", "57");
        RankSignActivity sign = Robolectric.buildActivity(RankSignActivity.class, open).setup().get();
        RecordedRequest rank = backend.await("v7/chatGroup/signRank");
        // The ranking request carries groupid in its query string.
        assertEquals("57", rank.getRequestUrl().queryParameter("groupid"));
        TextView button = sign.findViewById(R.id.tv_sign);
        // Before signing, the button shows the unsigned text sign_group_txt_1.
        assertEquals(sign.getString(R.string.sign_group_txt_1), button.getText().toString());

        button.performClick();
        RecordedRequest signed = backend.await("v7/chatGroup/sign");
        assertEquals("57", signed.getRequestUrl().queryParameter("groupid"));
        // The text changes only once the reply is handled, so it is waited for rather than checked
        // at once.
        Wait.until(() -> sign.getString(R.string.sign_group_txt_2).equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        // A second ranking request shows the list was reloaded after signing.
        Wait.until(() -> backend.requests("v7/chatGroup/signRank").size() == 2);
    }

    /** The sign result is judged by its words: other wording leaves the button, "already signed" marks the group signed. */
    @Test
    public void groupSignJudgesTheReplyWording() {
        backend.reply("v7/chatGroup/signRank", "{\"api_code\":\"200\",\"data\":[]}")
                .reply("v7/chatGroup/sign", "{\"api_code\":\"200\",\"api_msg\":\"请稍后\"}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RankSignActivity.class).putExtra("GROUPID", "57");
        RankSignActivity sign = Robolectric.buildActivity(RankSignActivity.class, open).setup().get();
        backend.await("v7/chatGroup/signRank");
        TextView button = sign.findViewById(R.id.tv_sign);
        button.performClick();
        backend.await("v7/chatGroup/sign");
        // The reply must be handled before the next one is set: the requester reuses one event object.
        Wait.untilHttpCallsEnd();
        // With that wording the button keeps its unsigned text.
        assertEquals(sign.getString(R.string.sign_group_txt_1), button.getText().toString());

        // The second click gets this reply, and the button is expected to turn signed and
        // disabled.
        backend.reply("v7/chatGroup/sign", "{\"api_code\":\"200\",\"api_msg\":\"今日已签到\"}");
        button.performClick();
        // Counting two sign calls confirms the second click reached the backend before the text is
        // checked.
        Wait.until(() -> backend.requests("v7/chatGroup/sign").size() == 2);
        Wait.until(() -> sign.getString(R.string.sign_group_txt_2).equals(button.getText().toString()));
        assertFalse(button.isEnabled());
    }

    /** The top of a list row holding this text, within the list. */
    private static int rowTop(View list, String text) {
        // ScreenText.find returns the view holding the text, which may be nested inside the row.
        View row = ScreenText.find(list, text);
        // Climbs to the list's direct child so the top is the row's position within the list, not
        // within the row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.getTop();
    }

    /** Inviting friends: a refresh that empties the list and one that brings Ann back show her under one letter header, as at first. */
    @Test
    public void inviteFriendsRefreshedBackShowOneLetterHeader() {
        String ann = "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"user\":{\"id\":\"30001\",\"nickname\":\"Ann\"}}]}";
        backend.reply("v7/friends", ann);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupInviteFriendActivity.class).putExtra("GROUPID", "57");
        GroupInviteFriendActivity invite = Robolectric.buildActivity(GroupInviteFriendActivity.class, open).setup().get();
        View list = invite.findViewById(R.id.rv_list);
        // Requiring a top above 0 waits until whatever sits above the row, such as its letter
        // header, has been laid out.
        Wait.until(() -> ScreenText.shows(invite, "Ann") && rowTop(list, "Ann") > 0);
        // The first position, with one header above, is what the refreshed list must match.
        int first = rowTop(list, "Ann");

        backend.reply("v7/friends", "{\"api_code\":\"200\",\"data\":[]}");
        ((PullLayout) invite.findViewById(R.id.pullView)).autoRefresh();
        // Waiting on both the second request and the row's disappearance ensures the empty reply
        // was applied.
        Wait.until(() -> backend.requests("v7/friends").size() == 2 && !ScreenText.shows(invite, "Ann"));
        // The pull header closes a moment after the reply; only then does it pull again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        backend.reply("v7/friends", ann);
        ((PullLayout) invite.findViewById(R.id.pullView)).autoRefresh();
        // The third request brings the friend back, and the wait again requires a laid-out row
        // below its header.
        Wait.until(() -> backend.requests("v7/friends").size() == 3 && ScreenText.shows(invite, "Ann") && rowTop(list, "Ann") > 0);
        // Pending calls are drained so no late reply moves the list after the wait.
        Wait.untilHttpCallsEnd();
        // An equal top means one letter header above the row again, as on the first load.
        assertEquals(first, rowTop(list, "Ann"));
    }

    /** A group's system notice that comes while the app is in the background is kept: the message tab lists it. */
    @Test
    public void groupNoticeInTheBackgroundIsKept() throws Exception {
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        enterApp(main);
        // A process entry for the app with IMPORTANCE_CACHED makes the app look as if it is in the
        // background.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The shadowed ActivityManager returns this list, so a foreground check in the app sees
        // the cached importance.
        shadowOf(main.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(app));
        // A sys_info frame for G57 carries its text in sys_text rather than in a body.
        socket.send("{\"action\":\"sys_info\",\"from\":\"30001\",\"to\":\"G57\",\"msg_id\":\"301\",\"ts\":\""
                + System.currentTimeMillis() / 1000 + "\",\"sys_text\":\"Ann joined Cats\"}");
        // The notice counts as kept only if the message tab shows its text.
        Wait.until(() -> ScreenText.shows(main, "Ann joined Cats"));
    }
}
