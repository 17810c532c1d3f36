/*
 * Drives the one-to-one call screens under Robolectric against a local mock HTTP backend. Each
 * test queues a canned JSON reply for an endpoint, opens or follows the screen that should call
 * it, and acts on its views. It then checks the recorded request's query parameters, what the
 * screen shows, or whether it is finishing. A screen reached from another is built from the Intent
 * the previous activity started, and its class is checked by name first. Every test shares one
 * setUp/tearDown pair, which starts the backend, runs started services, saves a signed-in user and
 * grants audio recording, then tears all of it down afterwards.
 */
package com.bratetix.commonapp.module.oto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.identy.oto.OtoEditActivity;
import com.bratetix.commonapp.module.oto.judge.OtoJudgeActivity;
import com.bratetix.commonapp.module.oto.list.OtoListMainActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personal.PersonalSingleActivity;
import com.bratetix.commonapp.module.record.oto.OtoRecordActivity;
import com.bratetix.commonapp.module.room.onlyowt.VoiceCallActivity;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.Microphone;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each test method gets its own Backend from setUp, so replies queued in one test are never seen
 * by another.
 */
@RunWith(RobolectricTestRunner.class)
public class OtoJobsTest {

    /**
     * Mock server for the running test. It is created in setUp and stopped in tearDown, and every
     * reply, await and request count in a test goes through it.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The server is started before anything else in setUp, so a request sent by the services
        // run next already has a server to reach.
        backend = Backend.start();
        Host.runStartedServices();
        SignedInUser.save();
        // RECORD_AUDIO is granted for every test, so the call and voice-intro screens find the
        // permission already held when they check it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        // Host is torn down before the backend stops, the reverse of the order in which setUp
        // started them.
        Host.tearDown();
        backend.stop();
    }

    /** Opens the activity an app screen started last. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the Intent it returns, so calling follow again on the
        // same activity sees a later start. If nothing was started, the test fails on the null
        // Intent in the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is compared by name before anything is built, so a wrong screen fails with
        // both class names in the message.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume. Because it is built
        // from the very Intent the app sent, the extras the app put on it reach the new screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Opens the Me page (its function list loaded from the backend). */
    private PersonalSingleActivity openMePage() {
        // Empty data and data_top lists leave the Me page without function rows, so the tests
        // reach a function through tapFunction instead of tapping a row.
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":[],\"data_top\":[]}");
        PersonalSingleActivity me = Robolectric.buildActivity(PersonalSingleActivity.class).setup().get();
        // Returns only after the page's list request has reached the server, so the caller acts on
        // a page whose start-up load is under way.
        backend.await("v7/personal_function_list");
        return me;
    }

    /** What a tap on a function row of the Me page runs (PersonalListAdapter's row click). */
    private static void tapFunction(Activity me, String tag, String name) {
        // Builds the row's item by hand with only tag and name set. handleFunctionItem then starts
        // the screen for that tag; for example, callRecords leads to OtoRecordActivity in the
        // tests below.
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = name;
        FunctionPageHelper.handleFunctionItem(me, item);
    }

    /** The 1v1 tab lists the newest anchors; the five-star tab asks for five-star anchors. */
    @Test
    public void oneToOneTabListsAnchorsAndFiltersByStars() throws Exception {
        // One anchor on the first page. The test waits for the nickname to appear before it reads
        // the recorded request.
        backend.reply("v7/live/list/onetoone", "{\"api_code\":\"200\",\"data\":[{\"roomnumber\":\"60001\",\"user\":{\"id\":\"50001\",\"nickname\":\"Lily\"}}]}");
        OtoListMainActivity list = Robolectric.buildActivity(OtoListMainActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(list, "Lily"));
        RecordedRequest first = backend.requests("v7/live/list/onetoone").get(0);
        // The first load asks with score 0. Clicking wuxingRL repeats the request with score 5
        // instead of filtering the rows already shown.
        assertEquals("0", first.getRequestUrl().queryParameter("score"));

        list.findViewById(R.id.wuxingRL).performClick();
        // The click must cause a second request to the same endpoint, so the test waits until
        // exactly two have been recorded.
        Wait.until(() -> backend.requests("v7/live/list/onetoone").size() == 2);
        assertEquals("5", backend.requests("v7/live/list/onetoone").get(1).getRequestUrl().queryParameter("score"));
    }

    /** A voice call from a chat rings the user: the call room is made for my number and the callee is shown; hanging up closes the call. */
    @Test
    public void voiceCallCreatesTheCallRoomAndHangsUp() throws Exception {
        // The reply carries only an id and no api_code.
        backend.reply("v7/webrtc/do", "{\"id\":\"rtc-9\"}");
        User lily = new User();
        lily.id = "50001";
        lily.nickname = "Lily";
        // What the chat's call button starts (ChatFragment.startVoiceCall).
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class)
                .putExtra("MODE", 0).putExtra("USERID", "50001").putExtra("USERINFO", lily);
        // MODE 0 with USERID and USERINFO opens the call screen on the calling side, with Lily as
        // the callee.
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, open).setup().get();
        // Runs the services the call screen started during setup, before the room request is
        // awaited below.
        Host.runStartedServices();
        // The room number sent is the signed-in user's own USERNUMBER, not the callee's id 50001.
        assertEquals(SignedInUser.USERNUMBER, backend.await("v7/webrtc/do").getRequestUrl().queryParameter("roomnumber"));
        // iv_jietong is GONE on this side of the call.
        assertEquals(View.GONE, call.findViewById(R.id.iv_jietong).getVisibility());
        Wait.until(() -> ScreenText.shows(call, "Lily"));

        // Clicking iv_jujue finishes the activity at once, so isFinishing is asserted without a
        // wait.
        call.findViewById(R.id.iv_jujue).performClick();
        assertTrue(call.isFinishing());
    }

    /** The Me function "call records" lists my 1v1 calls with whom and how long. */
    @Test
    public void callRecordsListMyCalls() throws Exception {
        // talk_time 125 and status 1 fill the row's other fields. The test only checks that the
        // nickname is shown and which page was asked for.
        backend.reply("v7/onetoone/loglist", "{\"api_code\":\"200\",\"data\":[{\"nickname\":\"Lily\",\"userid\":\"50001\",\"created_at\":\"1700000000\",\"talk_time\":\"125\",\"status\":\"1\"}]}");
        PersonalSingleActivity me = openMePage();
        tapFunction(me, "callRecords", "Call records");
        OtoRecordActivity records = follow(me, OtoRecordActivity.class);
        Wait.until(() -> ScreenText.shows(records, "Lily"));
        // The first request asks for page 0.
        assertEquals("0", backend.requests("v7/onetoone/loglist").get(0).getRequestUrl().queryParameter("page"));
    }

    /** Scrolling to the end of a full page of call records asks for the next page. */
    @Test
    public void callRecordsAskForTheNextPageAtTheEnd() throws Exception {
        StringBuilder page = new StringBuilder("{\"api_code\":\"200\",\"data\":[");
        // Appends 100 rows, Caller 0 to Caller 99 with user ids 51000 to 51099, to make a full
        // page. The comma is left out only before the first row.
        for (int i = 0; i < 100; i++) {
            page.append(i == 0 ? "" : ",").append("{\"nickname\":\"Caller ").append(i).append("\",\"userid\":\"").append(51000 + i)
                    .append("\",\"created_at\":\"1700000000\",\"talk_time\":\"125\",\"status\":\"1\"}");
        }
        // The array and the object are closed after the loop, then the whole page is queued as the
        // reply.
        backend.reply("v7/onetoone/loglist", page.append("]}").toString());
        PersonalSingleActivity me = openMePage();
        tapFunction(me, "callRecords", "Call records");
        OtoRecordActivity records = follow(me, OtoRecordActivity.class);
        Wait.until(() -> ScreenText.shows(records, "Caller 0"));
        MyRecyclerView list = records.findViewById(R.id.rv_list);
        // Scrolling to the last adapter position, 99 for this page, is what should make the list
        // ask for more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The condition is at least two rather than exactly two, so further page requests after
        // the second one do not fail the test.
        Wait.until(() -> backend.requests("v7/onetoone/loglist").size() >= 2);
        // The second request asks for page 1, one past the first page 0.
        assertEquals("1", backend.requests("v7/onetoone/loglist").get(1).getRequestUrl().queryParameter("page"));
    }

    /** On the Me page the 1v1 price editor's price switches 1v1 on at that price. */
    @Test
    public void oneToOnePriceFromTheEditorSwitchesOneToOneOn() throws Exception {
        backend.reply("v7/onetoone_set", "{\"api_code\":\"200\"}");
        PersonalSingleActivity me = openMePage();
        // The click on tv_oto_price starts the price editor. The started Intent is kept, so the
        // editor's result can later be handed back to the Me page against that same request.
        me.findViewById(R.id.tv_oto_price).performClick();
        Intent ask = shadowOf(me).getNextStartedActivity();
        Edit1v1priceActivity editor = Robolectric.buildActivity(Edit1v1priceActivity.class, ask).setup().get();
        ((TextView) editor.findViewById(R.id.et_what)).setText("30");
        editor.findViewById(R.id.tv_submit).performClick();
        // Submit sets the result and finishes the editor at once.
        assertTrue(editor.isFinishing());
        // Robolectric does not pass results between activities built separately, so the editor's
        // result code and Intent are delivered to the Me page by hand.
        shadowOf(me).receiveResult(ask, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        RecordedRequest set = backend.await("v7/onetoone_set");
        // A delivered price switches 1v1 on, sent as open=1, with the typed 30 as money.
        assertEquals("1", set.getRequestUrl().queryParameter("open"));
        assertEquals("30", set.getRequestUrl().queryParameter("money"));
    }

    /** Rating a finished call sends the chosen stars and the comment for the called user, then closes. */
    @Test
    public void ratingACallSendsStarsAndComment() throws Exception {
        backend.reply("v7/onetoone_score", "{\"api_code\":\"200\"}");
        User lily = new User();
        lily.id = "50001";
        lily.nickname = "Lily";
        // haoma is set, but only the id is checked, as touserid.
        lily.haoma = "60001";
        // The host is built without setup() and only serves as the activity the registry starts
        // from.
        Activity host = Robolectric.buildActivity(PersonalSingleActivity.class).get();
        // The screen registered under OTO_JUDEG_ACTIVITY is started with the user and a PRICE of
        // 20 as a string; follow then checks that it is OtoJudgeActivity.
        ActivityRegistry.createActivity(ActivityRegistry.OTO_JUDEG_ACTIVITY).start(host, new Intent().putExtra("USERINFO", lily).putExtra("PRICE", "20"));
        OtoJudgeActivity judge = follow(host, OtoJudgeActivity.class);
        // Clicking iv_star4 chooses four stars, which arrive as score 4.
        judge.findViewById(R.id.iv_star4).performClick();
        ((TextView) judge.findViewById(R.id.et_comment)).setText("Nice talk");
        judge.findViewById(R.id.tv_submit).performClick();
        RecordedRequest score = backend.await("v7/onetoone_score");
        assertEquals("50001", score.getRequestUrl().queryParameter("touserid"));
        assertEquals("4", score.getRequestUrl().queryParameter("score"));
        assertEquals("Nice talk", score.getRequestUrl().queryParameter("comment"));
        // Finishing comes after the server's reply, so the test waits for it rather than asserting
        // at once.
        Wait.until(judge::isFinishing);
    }

    /** A price of zero or text that is no number is replaced by the default price 15; an empty one is refused. */
    @Test
    public void priceEditorFallsBackToTheDefaultPrice() throws Exception {
        // Each input gets a fresh editor, and both 0 and abc end with RESULT_OK and PRICE 15.
        for (String typed : new String[]{"0", "abc"}) {
            // The editor is built without a launching Intent.
            Edit1v1priceActivity editor = Robolectric.buildActivity(Edit1v1priceActivity.class).setup().get();
            ((TextView) editor.findViewById(R.id.et_what)).setText(typed);
            editor.findViewById(R.id.tv_submit).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals("15", shadowOf(editor).getResultIntent().getStringExtra("PRICE"));
        }
        // A third editor whose field is left untouched is the empty case.
        Edit1v1priceActivity editor = Robolectric.buildActivity(Edit1v1priceActivity.class).setup().get();
        editor.findViewById(R.id.tv_submit).performClick();
        // The editor stays open and shows the edit_no_price_tip toast instead of returning a
        // result.
        assertTrue(!editor.isFinishing());
        assertEquals(editor.getString(R.string.edit_no_price_tip), ShadowToast.getTextOfLatestToast());
    }

    /** When the server refuses the 1v1 switch the Me page's switch goes back off. */
    @Test
    public void refusedOneToOneSwitchTurnsBackOff() throws Exception {
        // api_code 500 with a message is the refusal of the switch request.
        backend.reply("v7/onetoone_set", "{\"api_code\":\"500\",\"api_msg\":\"Not an anchor\"}");
        PersonalSingleActivity me = openMePage();
        android.widget.CompoundButton toggle = me.findViewById(R.id.sw_oto);
        // setChecked fires the switch's change listener just as a tap would, so the request with
        // open=1 is sent.
        toggle.setChecked(true);
        assertEquals("1", backend.await("v7/onetoone_set").getRequestUrl().queryParameter("open"));
        // The switch is turned off again only after the refusal has been handled, so the test
        // waits for it.
        Wait.until(() -> !toggle.isChecked());
    }

    /** When the microphone is busy, recording the 1v1 voice intro records nothing, and nothing is offered to submit. */
    @Test
    @Config(shadows = Microphone.Busy.class)
    public void voiceIntroWithABusyMicrophoneRecordsNothing() throws Exception {
        // radio_intro is cleared on the user object that save() returns, before the edit screen is
        // built.
        SignedInUser.save().radio_intro = null;
        OtoEditActivity edit = Robolectric.buildActivity(OtoEditActivity.class).setup().get();
        // iv_audio chooses the voice intro, and iv_start then tries to record.
        edit.findViewById(R.id.iv_audio).performClick();
        edit.findViewById(R.id.iv_start).performClick();
        // Under the Microphone.Busy shadow, stopRL stays INVISIBLE, so the stop control is never
        // offered.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.stopRL).getVisibility());
        // After going back, voicereadyRL stays INVISIBLE, so no recording is held ready.
        edit.onBackPressed();
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.voicereadyRL).getVisibility());
        // Saving without a voice intro or video shows the oto_verify_no_voice_video toast.
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals(edit.getString(R.string.oto_verify_no_voice_video), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the 1v1 voice intro by the back icon while recording frees the microphone. */
    @Test
    @Config(shadows = Microphone.class)
    public void leavingTheVoiceIntroWhileRecordingFreesTheMicrophone() throws Exception {
        // The controller is kept so the lifecycle can be driven to destroy by hand after the back
        // click.
        ActivityController<OtoEditActivity> screen = Robolectric.buildActivity(OtoEditActivity.class).setup();
        OtoEditActivity edit = screen.get();
        edit.findViewById(R.id.iv_audio).performClick();
        edit.findViewById(R.id.iv_start).performClick();
        // Microphone.taken is the recorder the shadow handed out, and it is recording after the
        // click on iv_start.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Microphone.taken.getState());
        edit.findViewById(R.id.iv_back).performClick();
        // iv_back only marks the activity as finishing, because Robolectric does not run the rest
        // of the lifecycle on its own.
        assertTrue(edit.isFinishing());
        // Pause, stop and destroy run here as they would after a finish on a device, and the
        // release is checked only after them.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.taken.getState());
    }
}
