package com.bratetix.commonapp.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.shouyi.GamePointFragment;
import com.bratetix.commonapp.module.personalfunc.shouyi.MyShouYiActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.XingtanPointFragment;
import com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord.GameShouyiRecordActivity;
import com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord.XingTanShouyiRecordActivity;
import com.bratetix.commonapp.module.user.skill.mineedit.MySkillListActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    private static final String FUNCTIONS = "{\"api_code\":\"200\",\"data\":["
            + "{\"name\":\"My income\",\"tag\":\"income\",\"linespace\":0},"
            + "{\"name\":\"Settings\",\"tag\":\"setting\",\"linespace\":0}],\"data_top\":[]}";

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

    /** Clicks the row that shows this text: the text itself or the nearest parent that takes clicks. */
    static void tap(Activity activity, String text) {
        Wait.until(() -> ScreenText.find(activity, text) != null);
        View view = ScreenText.find(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static Intent next(Activity activity) {
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** J94: the Me tab shows the server's function list; a function opens its screen. */
    @Test
    public void mePageListsTheServersFunctionsAndOpensTheTappedOne() {
        backend.reply("v7/personal_function_list", FUNCTIONS);
        PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        backend.await("v7/personal_function_list");
        tap(me, "My income");
        Intent income = next(me);
        assertEquals(MyShouYiActivity.class.getName(), income.getComponent().getClassName());
        assertEquals("My income", income.getStringExtra("TITLE"));
    }

    /** J94: the skills entry of the Me page opens my skills list under its title, which lists my skill and the ones to apply for. */
    @Test
    public void skillsEntryOpensTheSkillsList() {
        backend.reply("v7/personal_function_list", "{\"api_code\":\"200\",\"data\":["
                + "{\"name\":\"My skills\",\"tag\":\"skilledit\",\"linespace\":0}],\"data_top\":[]}")
                .reply("v7/skill/type", "{\"api_code\":\"200\",\"skill_type\":[{\"id\":\"1\"}],"
                        + "\"pass_arr\":[{\"id\":\"1\",\"skill_name\":\"Singing\"}],\"unpass_arr\":[{\"id\":\"2\",\"skill_name\":\"Dancing\",\"pass\":\"-1\"}]}");
        PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        tap(me, "My skills");
        Intent open = next(me);
        assertEquals(MySkillListActivity.class.getName(), open.getComponent().getClassName());
        MySkillListActivity skills = Robolectric.buildActivity(MySkillListActivity.class, open).setup().get();
        assertEquals("My skills", ((TextView) skills.findViewById(R.id.tv_title)).getText().toString());
        Wait.until(() -> ScreenText.shows(skills, "Singing") && ScreenText.shows(skills, "Dancing"));
    }

    /** J94: the function list is stored; a Me page opened again within ten minutes shows it without asking the server. */
    @Test
    public void functionListIsReusedForTenMinutes() {
        backend.reply("v7/personal_function_list", FUNCTIONS);
        ActivityController<PersonalActivity> first = Robolectric.buildActivity(PersonalActivity.class).setup();
        Wait.until(() -> ScreenText.shows(first.get(), "My income"));
        first.pause().stop().destroy();
        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(again, "Settings"));
        // Give a request the page might have made time to arrive.
        long settled = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > settled);
        assertEquals(1, backend.requests("v7/personal_function_list").size());
    }

    /**
     * J94: the income screen the Me page opens has the star-exploring and game pages, whose
     * record buttons open their record screens through the registry.
     */
    @Test
    public void incomePagesOpenTheirRecordScreens() {
        Intent open = new Intent().putExtra("TITLE", "My income");
        MyShouYiActivity income = Robolectric.buildActivity(MyShouYiActivity.class, open).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickIn(income, XingtanPointFragment.class, R.id.iv_pointrecord);
        assertEquals(XingTanShouyiRecordActivity.class.getName(), next(income).getComponent().getClassName());
        clickIn(income, GamePointFragment.class, R.id.iv_pointrecord);
        assertEquals(GameShouyiRecordActivity.class.getName(), next(income).getComponent().getClassName());
    }

    private static void clickIn(MyShouYiActivity activity, Class<? extends Fragment> page, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                fragment.getView().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }
}
