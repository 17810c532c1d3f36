/*
 * Robolectric tests drive the clan screens end to end against a scripted HTTP backend. A Me-page
 * function item leads to the clan list, a tapped row opens the clan's detail, and joining sends a
 * request and then reloads the detail. Each test starts the backend, runs the host's started
 * services and saves a signed-in user before any screen is built, and tears them down again
 * afterwards. The system does not launch screens here: each test reads the intent the previous
 * screen started and builds the next activity from it by hand.
 */
package com.bratetix.commonapp.module.clan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.clan.detail.JiaZuDetailActivity;
import com.bratetix.commonapp.module.clan.list.JiaZuListActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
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

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ClanJobsTest {

    /**
     * Detail reply template with two %s slots that String.format fills in order: the member count
     * first, then the membership flag. For example, format(DETAIL, "41", "1") gives a reply with
     * 41 members and the user inside the clan, which is the joined state checked at the end.
     */
    private static final String DETAIL = "{\"api_code\":\"200\",\"data\":{\"claninfo\":{\"clanname\":\"Red Lions\",\"actor_num\":\"3\",\"member_num\":\"%s\",\"addtime\":\"2024-01-01\",\"is_in_clan\":\"%s\"},"
            + "\"clanzz\":{\"userid\":\"30001\",\"nickname\":\"Ann\"},\"clanfzz\":[]}}";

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

    /**
     * Climbs from a view to the nearest ancestor that has a click listener, because the text view
     * found by its label is usually a child of the clickable row. Callers must pass a view that
     * sits inside a clickable row, since the loop has no stop other than finding a listener.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Me "clan" lists the clans; opening one shows its detail, and joining it sends the clan id and reloads the detail. */
    @Test
    public void clanListOpensAClanAndJoinsIt() {
        backend.reply("v7/clan_list", "{\"api_code\":\"200\",\"data\":[{\"clanid\":\"77\",\"clanname\":\"Red Lions\",\"nickname\":\"Ann\",\"actor_num\":\"3\",\"member_num\":\"40\"}]}")
                .reply("v7/clan_detail", String.format(DETAIL, "40", "0"))
                .reply("ajax/applyjoinclan.php", "{\"api_code\":\"200\"}");
        FunctionItem item = new FunctionItem();
        item.tag = "clan";
        item.name = "Clans";
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionPageHelper.handleFunctionItem(me, item);
        Intent toList = shadowOf(me).getNextStartedActivity();
        assertEquals(JiaZuListActivity.class.getName(), toList.getComponent().getClassName());
        JiaZuListActivity list = Robolectric.buildActivity(JiaZuListActivity.class, toList).setup().get();
        Wait.until(() -> ScreenText.shows(list, "Red Lions"));

        clickable(ScreenText.find(list, "Red Lions")).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(JiaZuDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        JiaZuDetailActivity detail = Robolectric.buildActivity(JiaZuDetailActivity.class, toDetail).setup().get();
        // The detail request must carry 77, the clanid of the list row, so the row's id reaches
        // the detail screen through the intent.
        assertEquals("77", backend.await("v7/clan_detail").getRequestUrl().queryParameter("id"));
        TextView members = detail.findViewById(R.id.tv_membernum);
        Wait.until(() -> "40".equals(members.getText().toString()));

        // The detail reply is swapped before the join, so the reload after joining reports 41
        // members. The wait below can only pass if a fresh detail request is made after the join.
        backend.reply("v7/clan_detail", String.format(DETAIL, "41", "1"));
        detail.findViewById(R.id.tv_status).performClick();
        // The join first asks for confirmation in a dialog, and no join request goes out until its
        // tv_yes is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_yes).performClick();
        RecordedRequest join = backend.await("ajax/applyjoinclan.php");
        assertEquals("77", join.getRequestUrl().queryParameter("clanid"));
        Wait.until(() -> "41".equals(members.getText().toString()));
        // Once the user is in the clan, the status button's label becomes the jiazu_detail_exit
        // string.
        assertEquals(detail.getString(R.string.jiazu_detail_exit), ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
    }

    /** A clan the server refuses to show closes its page with the server's message. */
    @Test
    public void refusedClanDetailClosesThePage() {
        // A non-200 api_code with an api_msg: the page is expected to finish and toast the
        // server's message.
        backend.reply("v7/clan_detail", "{\"api_code\":\"404\",\"api_msg\":\"Clan dissolved\"}");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), JiaZuDetailActivity.class).putExtra("CLANID", "77");
        JiaZuDetailActivity detail = Robolectric.buildActivity(JiaZuDetailActivity.class, open).setup().get();
        Wait.until(detail::isFinishing);
        assertEquals("Clan dissolved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
