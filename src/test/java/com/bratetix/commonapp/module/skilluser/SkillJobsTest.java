/*
 * Robolectric tests drive the skill screens against a fake backend and check both the requests
 * sent and what the screens show. Before each test the backend starts, started services run and a
 * signed-in user is saved. After each test the host is torn down and the backend stops. Screens
 * are reached the way the app reaches them: a registry key launches from a plain activity, and the
 * intent it started is built into the real activity. Replies arrive asynchronously, so screen
 * state is polled with Wait before it is asserted.
 */
package com.bratetix.commonapp.module.skilluser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.user.skill.SkillListHelper;
import com.bratetix.commonapp.module.user.skill.UserSkillDetailActivity;
import com.bratetix.commonapp.module.user.skill.mineedit.up.SkillDetailEditActivity;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.Microphone;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.google.gson.Gson;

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

import java.util.ArrayList;
import java.util.Arrays;

import lib.pulllayout.PullLayout;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SkillJobsTest {

    /**
     * A new backend is started for each test in setUp and stopped in tearDown, so replies
     * registered by one test never reach another.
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

    /** The skills tab as the main screen opens it through its registry key. */
    private SkillUserMainActivity openSkillsTab() {
        // A bare activity serves as the launcher so that shadowOf can report the intent the
        // registry entry starts from it.
        android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityRegistry.createActivity("SKILLUSERMAINACTIVITY").start(main, new Intent());
        // Building the tab from this intent keeps any extras the registry entry put on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SkillUserMainActivity.class, next).setup().get();
    }

    /** The skills tab lists the hot skill users; tapping one opens the user's skill with its price. */
    @Test
    public void skillsTabOpensTheChosenUsersSkill() {
        // Both replies are registered before the screen opens, because the list request goes out
        // as soon as the tab is set up.
        backend.reply("v7/skill/showlist", "{\"api_code\":\"200\",\"data\":[{\"userid\":\"30001\",\"nickname\":\"Ann\",\"skill_name\":\"Singing\",\"skill_type\":\"2\",\"price\":\"15\",\"price_unit\":\"hour\",\"unit_num\":\"1\",\"gender\":\"2\"}]}")
                .reply("v7/skill/detail", "{\"api_code\":\"200\",\"data\":[{\"id\":\"9\",\"skill_name\":\"Singing\",\"skill_type\":\"2\",\"price\":\"15\",\"price_unit\":\"hour\",\"unit_num\":\"1\",\"ordernum\":\"4\"}]}");
        SkillUserMainActivity skills = openSkillsTab();
        RecordedRequest list = backend.await("v7/skill/showlist");
        // The tab's first load asks for the hot list.
        assertEquals("hot", list.getRequestUrl().queryParameter("type"));
        Wait.until(() -> ScreenText.shows(skills, "Ann"));

        View row = ScreenText.find(skills, "Ann");
        // The matched view is the name text, which may not be clickable itself, so the loop climbs
        // parents until it reaches the view with a click listener, which is the row.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(skills).getNextStartedActivity();
        assertEquals(UserSkillDetailActivity.class.getName(), next.getComponent().getClassName());
        UserSkillDetailActivity detail = Robolectric.buildActivity(UserSkillDetailActivity.class, next).setup().get();
        RecordedRequest asked = backend.await("v7/skill/detail");
        // The detail request carries the tapped row's userid 30001 as showerid and its skill_type
        // 2.
        assertEquals("30001", asked.getRequestUrl().queryParameter("showerid"));
        assertEquals("2", asked.getRequestUrl().queryParameter("skill_type"));
        TextView price = detail.findViewById(R.id.tv_price);
        // The price is filled in only after the detail reply is handled, so it is polled rather
        // than read at once.
        Wait.until(() -> "15".equals(price.getText().toString()));
        assertEquals("Singing", ((TextView) detail.findViewById(R.id.tv_skillname)).getText().toString());
    }

    /** On my own skill page the order bar is hidden, on another user's it shows. */
    @Test
    public void ownSkillPageHidesTheOrderBar() {
        Intent mine = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserSkillDetailActivity.class)
                .putExtra("USERID", SignedInUser.USERID).putExtra("SKILLTYPE", "2");
        UserSkillDetailActivity own = Robolectric.buildActivity(UserSkillDetailActivity.class, mine).setup().get();
        // The own page hides the bar as INVISIBLE rather than GONE, so the check compares exactly
        // that value.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.bottomFloatLL).getVisibility());
        Intent other = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserSkillDetailActivity.class)
                .putExtra("USERID", "30001").putExtra("SKILLTYPE", "2");
        UserSkillDetailActivity ann = Robolectric.buildActivity(UserSkillDetailActivity.class, other).setup().get();
        assertEquals(View.VISIBLE, ann.findViewById(R.id.bottomFloatLL).getVisibility());
    }

    /** Lays the list out as the screen would, binding every row shown. */
    private static void layOut(MyRecyclerView list) {
        // A 720 by 10000 exact frame is tall enough for every row to be laid out and bound, which
        // brings the end of the list into view.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 10000);
    }

    /** A user's skills switched to the grid while a page loads, then back to the list, still load the next page. */
    @Test
    public void skillListSwitchedDuringALoadStillLoadsMore() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MyRecyclerView list = new MyRecyclerView(screen);
        ArrayList<SkillEditItem> items = new ArrayList<>();
        // A one-element array lets the lambda below increment a counter that the test can still
        // read.
        int[] loads = {0};
        SkillListHelper skills = new SkillListHelper(screen);
        skills.setItems(items);
        skills.setRecyclerView(list);
        skills.setLoadMoreListener(() -> loads[0]++);
        skills.init();
        PullLayout pull = new PullLayout(screen);
        SkillEditItem skill = new Gson().fromJson("{\"id\":\"9\",\"skill_name\":\"Singing\",\"price\":\"15\",\"unit_num\":\"1\"}", SkillEditItem.class);
        // Two items arrive, and laying them out shows the list's end, which is expected to fire
        // exactly one load-more.
        skills.onDataLoaded(pull, items, 0, 2, 0, new ArrayList<>(Arrays.asList(skill, skill)));
        layOut(list);
        assertEquals(1, loads[0]);
        // The switch to the grid happens before the next data arrives, so that data lands while
        // the grid is showing.
        skills.toggleMode();
        layOut(list);
        skills.onDataLoaded(pull, items, 1, 2, 0, new ArrayList<>(Arrays.asList(skill, skill)));
        // The count is captured here so that only loads fired by switching back to the list are
        // measured.
        int before = loads[0];
        skills.toggleMode();
        layOut(list);
        // Switching back and laying out again must fire one more load, not zero.
        assertEquals(before + 1, loads[0]);
    }

    /** The edit screen of a skill to upload, as my skill list opens it, with the microphone allowed. */
    private static ActivityController<SkillDetailEditActivity> openSkillEdit() {
        // The microphone permission is granted up front so that recording is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SkillEditItem singing = new Gson().fromJson("{\"id\":\"9\",\"skill_name\":\"Singing\",\"price_unit\":\"hour\",\"unit_num\":\"1\"}", SkillEditItem.class);
        android.app.Activity mySkills = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Unlike the detail screen, this screen receives a whole SkillEditItem under SKILLTYPE
        // instead of a type string.
        ActivityRegistry.createActivity("SKILLUPACTIVITY").startActivity(mySkills, new Intent().putExtra("SKILLTYPE", singing));
        // The controller is returned rather than the activity so that a caller can drive later
        // lifecycle steps.
        return Robolectric.buildActivity(SkillDetailEditActivity.class, shadowOf(mySkills).getNextStartedActivity()).setup();
    }

    /** When the microphone is busy, recording a skill's voice records nothing, and no voice is offered as ready. */
    @Test
    @Config(shadows = Microphone.Busy.class)
    public void skillVoiceWithABusyMicrophoneRecordsNothing() {
        // The Busy microphone shadow set on this test is what makes recording fail to start.
        SkillDetailEditActivity edit = openSkillEdit().get();
        // The upload icon opens the voice panel, and the start icon inside it tries to record.
        edit.findViewById(R.id.iv_upvoice).performClick();
        edit.findViewById(R.id.iv_start).performClick();
        // The stop control stays invisible, which shows recording never began.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.stopRL).getVisibility());
        // Going back closes the panel, and with nothing recorded the ready-voice row stays hidden.
        edit.onBackPressed();
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.voicereadyRL).getVisibility());
    }

    /** Leaving a skill's edit screen by the back icon while recording its voice frees the microphone. */
    @Test
    @Config(shadows = Microphone.class)
    public void leavingTheSkillEditWhileRecordingFreesTheMicrophone() {
        ActivityController<SkillDetailEditActivity> screen = openSkillEdit();
        SkillDetailEditActivity edit = screen.get();
        edit.findViewById(R.id.iv_upvoice).performClick();
        edit.findViewById(R.id.iv_start).performClick();
        // Microphone.taken holds the recorder the screen acquired, so its state confirms recording
        // is live.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, Microphone.taken.getState());
        edit.findViewById(R.id.iv_back).performClick();
        assertTrue(edit.isFinishing());
        // Finishing does not run lifecycle callbacks under Robolectric, so pause, stop and destroy
        // are driven by hand before the release is checked.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Microphone.taken.getState());
    }
}
