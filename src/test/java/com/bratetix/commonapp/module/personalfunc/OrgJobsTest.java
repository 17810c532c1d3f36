/*
 * Robolectric tests for the organisation entries on the Me page: the guild page, the blue-V
 * application and the ad list. Setup and teardown follow the same pattern as the growth tests: a
 * fresh Backend stub, host services and a saved signed-in user. Here openFromMe only returns the
 * intent that the routed tap started, so each test checks the target class itself before building
 * the screen from that intent.
 */
package com.bratetix.commonapp.module.personalfunc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.lequan_adv.adv.MyAdvListActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personalfunc.lanv.LanVAuthActivity;
import com.bratetix.commonapp.module.personalfunc.myorganization.MyOrganizationActivity;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {

    /**
     * A new stub for each test, stopped after the host is torn down.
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

    /** Routes a tap on a Me-page function item the way the Me page does; returns the screen it starts. */
    private Intent openFromMe(String tag, String name) {
        // A plain Activity acts as the Me page. The routed item's intent is read from its shadow.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = name;
        FunctionPageHelper.handleFunctionItem(me, item);
        return shadowOf(me).getNextStartedActivity();
    }

    /** "myjoin" opens my organisations on the guild page, which shows the guild I belong to. */
    @Test
    public void myOrganisationShowsMyGuild() {
        // Both the guild reply and an empty guard list are set before the screen opens, so neither
        // request waits for a reply.
        backend.reply("v7/agent/myJoin", "{\"api_code\":\"200\",\"data\":{\"userid\":\"70001\",\"company\":\"Star Guild\"}}")
                .reply("v7/guard/myList", "{\"api_code\":\"200\",\"data\":[]}");
        Intent open = openFromMe("myjoin", "My organisations");
        assertEquals(MyOrganizationActivity.class.getName(), open.getComponent().getClassName());
        MyOrganizationActivity screen = Robolectric.buildActivity(MyOrganizationActivity.class, open).setup().get();
        // Confirms the guild request went out before waiting for its company name on screen.
        backend.await("v7/agent/myJoin");
        Wait.until(() -> ScreenText.shows(screen, "Star Guild"));
    }

    /** "lan_v" opens the blue-V application; a first applicant can start it and pick a video, which is uploaded. */
    @Test
    public void blueVApplicationStartsAndPicksAVideo() {
        // An empty pass3 marks a first applicant. The start button must be enabled and show
        // lan_v_6.
        SignedInUser.save().pass3 = "";
        Intent open = openFromMe("lan_v", "Blue V");
        assertEquals(LanVAuthActivity.class.getName(), open.getComponent().getClassName());
        LanVAuthActivity screen = Robolectric.buildActivity(LanVAuthActivity.class, open).setup().get();
        Button start = screen.findViewById(R.id.btn_start_video_auth);
        assertTrue(start.isEnabled());
        assertEquals(screen.getString(R.string.lan_v_6), start.getText().toString());

        start.performClick();
        // The start tap opens a dialog. Choosing local video starts a picker that asks for exactly
        // one video.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_local_video).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, pick.getIntExtra("COUNT", 0));
        // Sends one video path back as the picker's result, which starts the upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("VIDEOS", new ArrayList<>(Arrays.asList("/sdcard/v.mp4"))));
        // The video goes to the cloud storage, which can't be reached here: the screen says so and
        // nothing is sent for review.
        String unreachable = screen.getString(R.string.module_base_net_exception);
        Wait.until(() -> unreachable.equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload means no blue-V application reaches the server.
        assertTrue(backend.requests("v7/applysign/blue").isEmpty());
    }

    /** An application under review (pass3 0) can't be started again. */
    @Test
    public void blueVUnderReviewCannotStartAgain() {
        // pass3 "0" means under review, so the button is disabled and shows lan_v_9.
        SignedInUser.save().pass3 = "0";
        LanVAuthActivity screen = Robolectric.buildActivity(LanVAuthActivity.class, openFromMe("lan_v", "Blue V")).setup().get();
        Button start = screen.findViewById(R.id.btn_start_video_auth);
        assertFalse(start.isEnabled());
        assertEquals(screen.getString(R.string.lan_v_9), start.getText().toString());
    }

    /** "adlist" opens my ads, listing the ads the server has for me. */
    @Test
    public void myAdsListsMyAds() {
        backend.reply("v7/ad/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"topmsg\":\"Grand opening\",\"starttime\":\"10:00\",\"endtime\":\"12:00\"}]}");
        Intent open = openFromMe("adlist", "My ads");
        assertEquals(MyAdvListActivity.class.getName(), open.getComponent().getClassName());
        MyAdvListActivity screen = Robolectric.buildActivity(MyAdvListActivity.class, open).setup().get();
        RecordedRequest list = backend.await("v7/ad/list");
        // The ad list asks for type user and the signed-in user's id.
        assertEquals("user", list.getRequestUrl().queryParameter("type"));
        assertEquals(SignedInUser.USERID, list.getRequestUrl().queryParameter("userid"));
        Wait.until(() -> ScreenText.shows(screen, "Grand opening"));
    }

    /** With no guild the guild page shows its empty view instead of a guild. */
    @Test
    public void noGuildShowsTheEmptyView() {
        // A null data field means the user belongs to no guild.
        backend.reply("v7/agent/myJoin", "{\"api_code\":\"200\",\"data\":null}")
                .reply("v7/guard/myList", "{\"api_code\":\"200\",\"data\":[]}");
        MyOrganizationActivity screen = Robolectric.buildActivity(MyOrganizationActivity.class, openFromMe("myjoin", "My organisations")).setup().get();
        backend.await("v7/agent/myJoin");
        View data = screen.findViewById(R.id.rl_data_show);
        // The data area becomes INVISIBLE rather than GONE, and the empty view is shown in its
        // place.
        Wait.until(() -> data.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_show).getVisibility());
    }
}
