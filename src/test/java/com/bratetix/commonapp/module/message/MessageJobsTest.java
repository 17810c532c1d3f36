package com.bratetix.commonapp.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.editinfo.widget.EditFriendRemarkActivity;
import com.bratetix.commonapp.module.message.activity.MessageMainActivity;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaMsgListActivity;
import com.bratetix.commonapp.module.chatgroup.event.CheckGroupListMsgFinishEvent;
import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.bratetix.commonapp.module.message.chat.UserChatData;
import com.bratetix.commonapp.module.message.contacts.ContactsActivity;
import com.bratetix.commonapp.module.message.chat.ChatSettingActivity;
import com.bratetix.commonapp.module.message.plus.ZhuanFaChooseActivity;
import com.bratetix.commonapp.module.message.sys.SysListActivity;
import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.module.user.activity.UserCheckVisitorActivity;
import com.bratetix.commonapp.module.user.dialog.SayHelloDialog;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.MessagePhoneBook;
import com.bratetix.commonapp.testsupport.MessageSocket;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.testsupport.WalletScreens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import lib.pulllayout.PullLayout;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private Backend backend;
    private MessageSocket socket;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
        UserCache user = SignedInUser.save();
        user.gender = "1";
        UserCache.getInstance().saveCache(user);
        socket = MessageSocket.open();
        // The main screen has the gift list loaded at its start; the chat's gift panel reads it from the cache.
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

    /** Enters the app as after a login from this screen: the IM client connects and says presence. */
    private void enterApp(Activity screen) throws Exception {
        LoginHelper.enterApp(screen, UserCache.getInstance().getCache());
        Host.runStartedServices();
        JSONObject presence = socket.await("presence");
        assertEquals(SignedInUser.USERID, presence.getString("userid"));
        assertEquals(SignedInUser.TOKEN, presence.getString("token"));
    }

    /** Sees the chat lines the app hands the chat screens after its post-login group check ended. */
    public static class ChatReload {
        private volatile boolean checked;
        volatile boolean reloaded;

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onGroupCheckEnded(CheckGroupListMsgFinishEvent event) {
            checked = true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onChatLines(UserChatData lines) {
            if (checked) {
                reloaded = true;
            }
        }
    }

    /** A chat frame from Ann (30001) to Tom as the IM server hands it on. */
    private static String chatFromAnn(String msgId, String text) {
        long now = System.currentTimeMillis();
        return "{\"action\":\"chat\",\"from\":\"30001\",\"to\":\"" + SignedInUser.USERID + "\",\"msg_id\":\"" + msgId + "\",\"ts\":\"" + now / 1000
                + "\",\"body\":{\"content\":\"" + text + "\"},\"userinfo\":{\"name\":\"Ann\",\"userid\":\"30001\",\"avatar\":\"0\",\"time\":\"" + now + "\"}}";
    }

    private ChatActivity openChatWithAnn() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("USERID", "30001").putExtra("NICKNAME", "Ann");
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /** Private chat: the typed text goes out on the IM socket to Ann; Ann's answer shows in the chat. */
    @Test
    public void privateChatSendsTextAndShowsTheAnswer() throws Exception {
        ChatActivity chat = openChatWithAnn();
        ChatReload reload = new ChatReload();
        EventBus.getDefault().register(reload);
        enterApp(chat);
        // The chat reloads its lines once the app's check of group messages after the login ended;
        // a line typed before that reload came would be dropped from the list by it.
        Wait.until(() -> reload.reloaded);
        EventBus.getDefault().unregister(reload);
        ((EditText) chat.findViewById(R.id.et_input)).setText("hello Ann");
        chat.findViewById(R.id.tv_send).performClick();
        JSONObject sent = socket.await("chat");
        assertEquals("30001", sent.getString("to"));
        assertEquals("hello Ann", sent.getJSONObject("body").getString("content"));
        assertEquals(SignedInUser.USERID, sent.getJSONObject("userinfo").getString("userid"));
        Wait.until(() -> ScreenText.shows(chat, "hello Ann"));

        socket.send(chatFromAnn("101", "hi Tom"));
        Wait.until(() -> ScreenText.shows(chat, "hi Tom"));
    }

    /** A pick notice from Ann (extra of type "xuanjue") shows in the open chat with its text and button. */
    @Test
    public void pickNoticeShowsInTheOpenChat() throws Exception {
        ChatActivity chat = openChatWithAnn();
        enterApp(chat);
        long now = System.currentTimeMillis();
        socket.send("{\"action\":\"chat\",\"from\":\"30001\",\"to\":\"" + SignedInUser.USERID + "\",\"msg_id\":\"301\",\"ts\":\"" + now / 1000
                + "\",\"body\":{\"content\":\"you were picked\"},\"extrainfo\":{\"type\":\"xuanjue\",\"btnname\":\"See it\"},"
                + "\"userinfo\":{\"name\":\"Ann\",\"userid\":\"30001\",\"avatar\":\"0\",\"time\":\"" + now + "\"}}");
        Wait.until(() -> ScreenText.shows(chat, "you were picked") && ScreenText.shows(chat, "See it"));
    }

    /** The chat screen shows its message list and its input bar where a user sees them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chatScreenShowsItsListAndInput() {
        ChatActivity chat = openChatWithAnn();
        Shown.assertShown(chat.findViewById(R.id.rv_list), chat.findViewById(R.id.et_input), chat.findViewById(R.id.iv_more), chat.findViewById(R.id.iv_back));
    }

    /** The message tab's system-notice row opens the notice list, which shows the notices the server gave. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void systemNoticeRowOpensTheNoticeList() {
        backend.reply("v7/system/notice", "{\"api_code\":\"200\",\"data\":[{\"id\":\"9\",\"title\":\"Server update\",\"content\":\"Tonight at ten\",\"created_at\":\"1700000000\"}]}");
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        String sysTitle = main.getString(R.string.message_sysitem_title);
        Wait.until(() -> ScreenText.shows(main, sysTitle));
        Shown.assertShown(ScreenText.find(main, sysTitle));
        rowOf(ScreenText.find(main, sysTitle)).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SysListActivity.class.getName(), next.getComponent().getClassName());
        SysListActivity notices = Robolectric.buildActivity(SysListActivity.class, next).setup().get();
        Wait.until(() -> ScreenText.shows(notices, "Server update"));
        Shown.assertShown(ScreenText.find(notices, "Server update"), ScreenText.find(notices, "Tonight at ten"));
    }

    /** After the first notice was read, a second one shows its dot on the notice row; reading it lowers the message badge. */
    @Test
    public void secondNoticeShowsItsDotAndReadingItLowersTheBadge() {
        backend.reply("v7/system/notice", "{\"api_code\":\"200\",\"data\":[{\"id\":\"9\",\"title\":\"Server update\",\"content\":\"Tonight at ten\",\"created_at\":\"1700000000\"}]}");
        ActivityController<MessageMainActivity> screen = Robolectric.buildActivity(MessageMainActivity.class).setup();
        MessageMainActivity main = screen.get();
        TextView badge = main.findViewById(R.id.tv_msg_count);
        Wait.until(() -> ScreenText.shows(main, "Server update"));
        rowOf(ScreenText.find(main, "Server update")).performClick();
        SysListActivity first = Robolectric.buildActivity(SysListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // A tap on the badge marks the chats read (those of other tests stay in the IM database), so it counts notices alone.
        badge.performClick();
        Wait.until(() -> ScreenText.shows(first, "Tonight at ten") && badge.getVisibility() != View.VISIBLE);
        Wait.untilHttpCallsEnd();

        backend.reply("v7/system/notice", "{\"api_code\":\"200\",\"data\":[{\"id\":\"10\",\"title\":\"Stage tonight\",\"content\":\"At nine\",\"created_at\":\"1700100000\"}]}");
        // Back from the notice list, the message screen asks for the news again.
        screen.pause().resume();
        Wait.until(() -> ScreenText.shows(main, "Stage tonight") && "1".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, rowOf(ScreenText.find(main, "Stage tonight")).findViewById(R.id.tv_unread).getVisibility());
        rowOf(ScreenText.find(main, "Stage tonight")).performClick();
        SysListActivity second = Robolectric.buildActivity(SysListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Wait.until(() -> ScreenText.shows(second, "At nine") && badge.getVisibility() != View.VISIBLE);
    }

    /** A gift in the private chat is paid through the server, then shows in the chat and goes to Bea on the IM socket. */
    @Test
    public void privateChatGiftIsPaidShownAndSent() throws Exception {
        backend.reply("v7/person/sendgift", "{\"api_code\":\"200\",\"balance\":\"90\",\"giftid\":\"7\"}");
        // Bea, not Ann: the IM database outlives a test, and the chats with Ann that other tests
        // open start from no conversation.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("USERID", "30002").putExtra("NICKNAME", "Bea");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ChatReload reload = new ChatReload();
        EventBus.getDefault().register(reload);
        enterApp(chat);
        Wait.until(() -> reload.reloaded);
        EventBus.getDefault().unregister(reload);
        chat.findViewById(R.id.iv_sendgift).performClick();
        Wait.until(() -> ScreenText.shows(chat, "Rose"));
        WalletScreens.tap(ScreenText.find(chat, "Rose"));
        chat.findViewById(R.id.tv_sendgift).performClick();

        assertEquals("30002", backend.await("v7/person/sendgift").getRequestUrl().queryParameter("touserid"));
        JSONObject sent = socket.await("chat");
        assertEquals("30002", sent.getString("to"));
        assertEquals("7", sent.getJSONObject("giftinfo").getString("giftid"));
        Wait.until(() -> ScreenText.shows(chat, chat.getString(R.string.chat_send_gift_out)));
    }

    /** The message tab lists the conversation a message from Ann opened, with its unread count; a tap opens the chat. */
    @Test
    public void conversationListShowsNewMessagesWithUnreadCount() throws Exception {
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        enterApp(main);
        socket.send(chatFromAnn("101", "first line"));
        socket.send(chatFromAnn("102", "are you there"));
        Wait.until(() -> ScreenText.shows(main, "are you there"));
        View row = rowOf(ScreenText.find(main, "are you there"));
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
        Wait.until(() -> "2".equals(((TextView) rowOf(ScreenText.find(main, "are you there")).findViewById(R.id.tv_unread)).getText().toString()));

        rowOf(ScreenText.find(main, "are you there")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30001", next.getStringExtra("USERID"));
    }

    /** The message tab holds the visitors and say-hello pages: the visitors row opens who visited me; say hello lists the people near. */
    @Test
    public void messageTabShowsTheVisitorsAndSayHelloPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        backend.reply("v7/person/nearperson", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30001\",\"haoma\":\"40001\",\"nickname\":\"Ann\"}]}");
        // Entering the main screen has AppService make the locator.
        Robolectric.buildActivity(MainActivity.class).setup();
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        tapTab(main, main.getString(R.string.flav_msg_tab_msgmix));
        Wait.until(() -> ScreenText.shows(main, main.getString(R.string.msg_row_visitors)));
        View visitors = rowOf(ScreenText.find(main, main.getString(R.string.msg_row_visitors)));
        assertTrue(visitors.getHeight() > 0);
        visitors.performClick();
        assertEquals(UserCheckVisitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tapTab(main, main.getString(R.string.flav_msg_tab_befriend));
        // The people near load once the location the page asked for arrives.
        locate();
        backend.await("v7/person/nearperson");
        Wait.until(() -> ScreenText.shows(main, "Ann"));
        assertTrue(ScreenText.find(main, "Ann").getHeight() > 0);
    }

    /** On the say-hello page the online and new-people tabs show their lists, where a user sees them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sayHelloOnlineAndNewTabsShowTheirLists() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        backend.reply("v7/person/online", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30002\",\"haoma\":\"40002\",\"nickname\":\"Olga\"}]}")
                .reply("v7/person/newpeople", "{\"api_code\":\"200\",\"data\":[{\"id\":\"30003\",\"haoma\":\"40003\",\"nickname\":\"Nina\"}]}");
        Robolectric.buildActivity(MainActivity.class).setup();
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        // The tab strip shows four names at a time; the say-hello tab is reached by swiping it.
        RecyclerView strip = (RecyclerView) ((ViewGroup) main.findViewById(R.id.messageTopView_B)).getChildAt(0);
        Wait.until(() -> strip.getAdapter() != null);
        strip.scrollToPosition(strip.getAdapter().getItemCount() - 1);
        tapTab(main, main.getString(R.string.flav_msg_tab_befriend));
        tapTab(main, main.getString(R.string.befriend_tab_online));
        locate();
        Wait.until(() -> ScreenText.shows(main, "Olga"));
        Shown.assertShown(ScreenText.find(main, "Olga"));
        tapTab(main, main.getString(R.string.befriend_tab_newface));
        locate();
        Wait.until(() -> ScreenText.shows(main, "Nina"));
        Shown.assertShown(ScreenText.find(main, "Nina"));
    }

    /** Answers the location the app asked for. */
    private static void locate() {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        Wait.until(() -> !locations.getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
    }

    private static void tapTab(Activity screen, String name) {
        Wait.until(() -> ScreenText.shows(screen, name));
        WalletScreens.tap(ScreenText.find(screen, name));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The list row (the RecyclerView's child) that holds a view. */
    private static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Forward a chat line: choose a friend on the forward screen and the line goes to them on the IM socket. */
    @Test
    public void forwardSendsTheMessageToTheChosenFriend() throws Exception {
        backend.reply("v7/friends", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"user\":{\"id\":\"50001\",\"nickname\":\"Bob\",\"haoma\":\"60001\"}}]}");
        ChatTable line = new ChatTable();
        line.type = 0;
        line.text = "see this";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZhuanFaChooseActivity.class).putExtra("CHATMESSAGE", line);
        ZhuanFaChooseActivity forward = Robolectric.buildActivity(ZhuanFaChooseActivity.class, open).setup().get();
        enterApp(forward);
        Wait.until(() -> ScreenText.shows(forward, "Bob"));
        rowOf(ScreenText.find(forward, "Bob")).performClick();
        forward.findViewById(R.id.tv_submit).performClick();
        JSONObject sent = socket.await("chat");
        assertEquals("50001", sent.getString("to"));
        assertEquals("see this", sent.getJSONObject("body").getString("content"));
        Wait.until(forward::isFinishing);
    }

    /** The horn hall sends a horn to the hall (G1) with the room number, and shows horns the hall sends. */
    @Test
    public void hornHallSendsAndShowsHorns() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LaBaMsgListActivity.class).putExtra("ISONMAI", true).putExtra("ROOMNUMBER", "40001");
        LaBaMsgListActivity hall = Robolectric.buildActivity(LaBaMsgListActivity.class, open).setup().get();
        enterApp(hall);
        ((EditText) hall.findViewById(R.id.et_comment)).setText("big party");
        hall.findViewById(R.id.tv_publish).performClick();
        JSONObject sent = socket.await("groupchat");
        assertEquals("G1", sent.getString("to"));
        assertEquals("big party", sent.getJSONObject("body").getString("content"));
        assertEquals("40001", sent.getJSONObject("userinfo").getString("roomnumber"));

        long now = System.currentTimeMillis();
        socket.send("{\"action\":\"groupchat\",\"from\":\"30001\",\"to\":\"1\",\"msg_id\":\"h1\",\"ts\":\"" + now / 1000
                + "\",\"body\":{\"content\":\"come to my room\"},\"userinfo\":{\"name\":\"Ann\",\"userid\":\"30001\",\"avatar\":\"0\",\"roomnumber\":\"40001\",\"time\":\"" + now + "\"}}");
        Wait.until(() -> ScreenText.shows(hall, "come to my room"));
    }

    /** Say hello: confirming the greeting dialog calls the greeting API and the dialog turns to its done state. */
    @Test
    public void sayHelloSendsTheGreeting() {
        backend.reply("v7/immsg/sayHello", "{\"api_code\":\"200\"}");
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        // As the befriend list's "say hello" button shows it.
        SayHelloDialog dialog = new SayHelloDialog(main);
        dialog.setActivity(main);
        dialog.showConfirm();
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        backend.await("v7/immsg/sayHello");
        Wait.until(() -> dialog.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.dzh_tip_ok), ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
    }

    /** A refused greeting leaves the confirm button usable, so the user can send it again. */
    @Test
    public void sayHelloRefusedCanBeSentAgain() {
        backend.reply("v7/immsg/sayHello", "{\"api_code\":\"500\",\"api_msg\":\"busy\"}");
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        SayHelloDialog dialog = new SayHelloDialog(main);
        dialog.setActivity(main);
        dialog.showConfirm();
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        backend.await("v7/immsg/sayHello");
        Wait.untilHttpCallsEnd();
        assertTrue(dialog.findViewById(R.id.tv_confirm).isEnabled());
    }

    /** Chat settings: a new remark for Ann is saved on the server and shown on the settings screen. */
    @Test
    public void chatSettingsSavesTheRemark() throws Exception {
        backend.reply("v7/friend/setBakName", "{\"api_code\":\"200\"}");
        User ann = new User();
        ann.id = "30001";
        ann.nickname = "Ann";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class).putExtra("USERID", "30001").putExtra("USERINFO", ann);
        org.robolectric.android.controller.ActivityController<ChatSettingActivity> controller = Robolectric.buildActivity(ChatSettingActivity.class, open).setup();
        ChatSettingActivity settings = controller.get();
        Wait.until(() -> ScreenText.shows(settings, "Ann"));
        settings.findViewById(R.id.ll_remark).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(EditFriendRemarkActivity.class.getName(), edit.getComponent().getClassName());
        EditFriendRemarkActivity editor = Robolectric.buildActivity(EditFriendRemarkActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.et_what)).setText("Annie");
        editor.findViewById(R.id.tv_submit).performClick();
        RecordedRequest saved = backend.await("v7/friend/setBakName");
        String form = saved.getBody().readUtf8();
        assertTrue(form.contains("30001") && form.contains("Annie"));
        Wait.until(editor::isFinishing);
        shadowOf(settings).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Annie", ((TextView) settings.findViewById(R.id.tv_remark)).getText().toString());
    }

    /** Contacts: the contacts tab uploads the phone book's numbers and shows the users found; the recommend tab shows suggestions. */
    @Test
    public void contactsUploadsPhoneNumbersAndShowsMatches() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        MessagePhoneBook.install(new String[]{"Dave Home", "138 0000 0001"});
        backend.reply("v7/address_list_friends", "{\"api_code\":\"200\",\"data\":[{\"userid\":\"70001\",\"nickname\":\"Dave\",\"mobile\":\"13800000001\",\"is_fav\":\"0\"}]}")
                .reply("v7/next/fav", "{\"api_code\":\"200\",\"data\":[{\"userid\":\"80001\",\"nickname\":\"Carl\",\"fav_from\":\"nearby\",\"is_fav\":\"0\"}]}");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(contacts, contacts.getString(R.string.flav_contacts_tab_contacts)));
        rowOf(ScreenText.find(contacts, contacts.getString(R.string.flav_contacts_tab_contacts))).performClick();
        RecordedRequest upload = backend.await("v7/address_list_friends");
        assertTrue(upload.getBody().readUtf8().contains("13800000001"));
        Wait.until(() -> ScreenText.shows(contacts, "Dave"));

        rowOf(ScreenText.find(contacts, contacts.getString(R.string.flav_contacts_tab_tuijian))).performClick();
        backend.await("v7/next/fav");
        Wait.until(() -> ScreenText.shows(contacts, "Carl"));
    }

    /** A matched contact shows the name the phone book gives the number, though the book writes it with spaces. */
    @Test
    public void contactsShowThePhoneBookName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        MessagePhoneBook.install(new String[]{"Dave Home", "138 0000 0001"});
        backend.reply("v7/address_list_friends", "{\"api_code\":\"200\",\"data\":[{\"userid\":\"70001\",\"nickname\":\"Dave\",\"mobile\":\"13800000001\",\"is_fav\":\"0\"}]}");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(contacts, contacts.getString(R.string.flav_contacts_tab_contacts)));
        rowOf(ScreenText.find(contacts, contacts.getString(R.string.flav_contacts_tab_contacts))).performClick();
        Wait.until(() -> ScreenText.shows(contacts, "Dave Home"));
    }

    /** IM server events reach the open chat: a refused line shows the server's reason, a balance push shows the new balance. */
    @Test
    public void serverRefusalAndBalanceReachTheOpenChat() throws Exception {
        ChatActivity chat = openChatWithAnn();
        enterApp(chat);
        socket.send("{\"action\":\"send_fail\",\"msg\":\"Ann takes friends only\"}");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ScreenText.find(ShadowDialog.getLatestDialog(), "Ann takes friends only") != null);
        socket.send("{\"action\":\"reflush_balance\",\"userid\":\"" + SignedInUser.USERID + "\",\"balance\":\"777\"}");
        Wait.until(() -> "777".equals(((TextView) chat.findViewById(R.id.tv_my_balance)).getText().toString()));
    }

    /** Sending screens refuse without a target: forwarding with no one chosen, a horn while not on the mic; nothing goes out. */
    @Test
    public void forwardWithNoOneChosenAndHornOffMicSendNothing() throws Exception {
        ChatTable line = new ChatTable();
        line.type = 0;
        line.text = "see this";
        Intent openForward = new Intent(RuntimeEnvironment.getApplication(), ZhuanFaChooseActivity.class).putExtra("CHATMESSAGE", line);
        ZhuanFaChooseActivity forward = Robolectric.buildActivity(ZhuanFaChooseActivity.class, openForward).setup().get();
        enterApp(forward);
        forward.findViewById(R.id.tv_submit).performClick();
        Wait.until(() -> forward.getString(R.string.group_select_zero_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!forward.isFinishing());

        Intent openHall = new Intent(RuntimeEnvironment.getApplication(), LaBaMsgListActivity.class).putExtra("ISONMAI", false);
        LaBaMsgListActivity hall = Robolectric.buildActivity(LaBaMsgListActivity.class, openHall).setup().get();
        ((EditText) hall.findViewById(R.id.et_comment)).setText("big party");
        hall.findViewById(R.id.tv_publish).performClick();
        Wait.until(() -> hall.getString(R.string.labahall_not_onmai).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300);
        assertTrue(socket.frames("chat").isEmpty());
        assertTrue(socket.frames("groupchat").isEmpty());
    }

    /** Forwarding a location stores the line with its picture's address, which a later forward of that line sends on. */
    @Test
    public void forwardedLocationIsStoredWithItsPicture() throws Exception {
        backend.reply("v7/friends", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"user\":{\"id\":\"50003\",\"nickname\":\"Abe\",\"haoma\":\"60003\"}}]}");
        ChatTable line = new ChatTable();
        line.type = 4;
        line.address = "People's Square";
        line.lat = "31.2";
        line.lng = "121.5";
        line.fileurl = "http://127.0.0.1:8080/map.jpg";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ZhuanFaChooseActivity.class).putExtra("CHATMESSAGE", line);
        ZhuanFaChooseActivity forward = Robolectric.buildActivity(ZhuanFaChooseActivity.class, open).setup().get();
        enterApp(forward);
        Wait.until(() -> ScreenText.shows(forward, "Abe"));
        rowOf(ScreenText.find(forward, "Abe")).performClick();
        forward.findViewById(R.id.tv_submit).performClick();
        assertEquals("50003", socket.await("chat").getString("to"));
        Wait.until(forward::isFinishing);
        ChatTable[] stored = new ChatTable[1];
        Thread read = new Thread(() -> stored[0] = XmppManager.getInstance(RuntimeEnvironment.getApplication())
                .getDatabase(SignedInUser.USERID).getChatDao().findByRemoteId("50003"));
        read.start();
        read.join();
        assertEquals("People's Square", stored[0].address);
        assertEquals("http://127.0.0.1:8080/map.jpg", stored[0].fileurl);
    }

    /** System notices numbered from..to, newest first, as the server pages them. */
    private static String notices(int from, int to) {
        StringBuilder json = new StringBuilder("{\"api_code\":\"200\",\"data\":[");
        for (int i = from; i <= to; i++) {
            json.append(i == from ? "" : ",").append("{\"id\":\"").append(1000 - i).append("\",\"title\":\"Notice ").append(i)
                    .append(".\",\"content\":\"Text ").append(i).append(".\",\"created_at\":\"1700000000\"}");
        }
        return json.append("]}").toString();
    }

    /** A pull to refresh whose reply comes before that of an earlier load-more: the list holds the first page, then the next one. */
    @Test
    public void noticeListRefreshedDuringALoadMoreKeepsTheFirstPage() throws Exception {
        backend.reply("v7/system/notice", notices(1, 100));
        SysListActivity list = Robolectric.buildActivity(SysListActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(list, "Notice 1."));
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The next page comes slowly; its loading row at the end asks for it.
        backend.delay("v7/system/notice", 3000).reply("v7/system/notice", notices(101, 150));
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Wait.until(() -> backend.requests("v7/system/notice").size() == 2);
        assertEquals("1", backend.requests("v7/system/notice").get(1).getRequestUrl().queryParameter("page"));
        // Back at the top the user pulls to refresh; the first page comes at once.
        rows.scrollToPosition(0);
        backend.delay("v7/system/notice", 0).reply("v7/system/notice", notices(1, 100));
        ((PullLayout) list.findViewById(R.id.pullView)).autoRefresh();
        Wait.until(() -> backend.requests("v7/system/notice").size() == 3);
        Wait.untilHttpCallsEnd();
        assertEquals(3, backend.requests("v7/system/notice").size());
        assertTrue(ScreenText.shows(list, "Notice 1."));
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Wait.until(() -> ScreenText.shows(list, "Notice 150."));
    }

    /** A message coming while the notice list is open has the app check the newest notice; the list keeps all its notices. */
    @Test
    public void noticeListKeepsItsNoticesWhenAMessageComes() throws Exception {
        backend.reply("v7/system/notice", notices(1, 3));
        SysListActivity list = Robolectric.buildActivity(SysListActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(list, "Notice 3."));
        backend.reply("v7/system/notice", notices(1, 1));
        enterApp(list);
        socket.send(chatFromAnn("301", "look at the notices"));
        Wait.until(() -> backend.requests("v7/system/notice").stream().anyMatch(r -> "1".equals(r.getRequestUrl().queryParameter("num"))));
        Wait.untilHttpCallsEnd();
        assertTrue(ScreenText.shows(list, "Notice 3."));
    }
}
