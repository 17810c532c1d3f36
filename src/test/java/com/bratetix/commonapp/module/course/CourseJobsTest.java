/*
 * Robolectric tests cover the course screens against a scripted backend: the bought-course list
 * reached from the Me page, the course detail, the pay page and the claim of a free course. Checks
 * rest both on what the screens show and on the requests the backend records. Every test starts
 * the backend, runs the host's started services and saves a signed-in user before building any
 * activity, and stops them afterwards. Screens are chained by reading the intent a screen started
 * and building the next activity from it, so a wrong target fails at the assertion on the class
 * name.
 */
package com.bratetix.commonapp.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.course.activity.CourseDetailActivity;
import com.bratetix.commonapp.module.course.activity.MyCourseActivity;
import com.bratetix.commonapp.module.course.activity.PayCourseActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.widget.activity.pay.ShouHuPayInfo;
import com.bratetix.lsp.alipay.AliPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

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

    /** Me "mylearning" lists my bought courses; tapping one opens its detail with the course's name and price. */
    @Test
    public void myCoursesOpenTheCourseDetail() {
        // The list row carries only a teacher entry whose haoma, 50005, is what the detail request
        // later sends as roomnumber. That number is how the test follows the hand-off from row to
        // detail.
        backend.reply("v7/edu/list", "{\"api_code\":\"200\",\"data\":[{\"anchor\":{\"id\":\"30001\",\"haoma\":\"50005\",\"nickname\":\"Ann\"}}]}")
                .reply("v7/class/detail", "{\"api_code\":\"200\",\"data\":{\"class_name\":\"Guitar basics\",\"price\":\"99\",\"sub_name\":\"Chords\",\"user_number\":\"8\"}}");
        FunctionItem item = new FunctionItem();
        item.tag = "mylearning";
        item.name = "My learning";
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionPageHelper.handleFunctionItem(me, item);
        Intent toList = shadowOf(me).getNextStartedActivity();
        assertEquals(MyCourseActivity.class.getName(), toList.getComponent().getClassName());
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class, toList).setup().get();
        RecordedRequest list = backend.await("v7/edu/list");
        // Opened from the Me page, the list asks for the bought-courses mode, which the request
        // states as type=guard.
        assertEquals("guard", list.getRequestUrl().queryParameter("type"));

        RecyclerView rows = courses.findViewById(R.id.rv_list);
        // The course row (its teacher area userRL), not the empty-list view shown before the reply.
        Wait.until(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.userRL) != null);
        // Clicks the whole row view, the first child of the list once the wait above has seen a
        // real course row in it.
        rows.getChildAt(0).performClick();
        Intent toDetail = shadowOf(courses).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, toDetail).setup().get();
        // The roomnumber is 50005, taken from the row's haoma and not from its id 30001.
        assertEquals("50005", backend.await("v7/class/detail").getRequestUrl().queryParameter("roomnumber"));
        Wait.until(() -> ScreenText.shows(detail, "Guitar basics"));
        // The price is shown exactly as the reply gives it: "99" in the reply appears as "99" in
        // tvPrice1.
        assertEquals("99", ((TextView) detail.findViewById(R.id.tvPrice1)).getText().toString());
    }

    /** The buy button tapped before the course's detail has arrived opens nothing and the page stays. */
    @Test
    public void buyBeforeTheDetailArrivesDoesNothing() {
        // The detail reply is held back, so the buy tap below lands while the page still has no
        // course data.
        backend.delay("v7/class/detail", 2000)
                .reply("v7/class/detail", "{\"api_code\":\"200\",\"data\":{\"class_name\":\"Guitar basics\",\"price\":\"99\"}}");
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtra("id", "7")).setup().get();
        detail.findViewById(R.id.tvBugNow).performClick();
        // Only the immediate outcome is checked: the test ends before the held reply arrives, and
        // no screen may have been started by then.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** A course is paid for from the pay page's pay button: Alipay chosen, the server's order goes to the Alipay stand-in. */
    @Test
    public void courseIsPaidForFromThePayButton() {
        // The charge reply supplies an orderid and a paystring. After it arrives the pay page is
        // expected to start the Alipay screen.
        backend.reply("v7/class/detail", "{\"api_code\":\"200\",\"data\":{\"class_name\":\"Guitar basics\",\"price\":\"99\",\"androidalitype\":\"sdk\"}}")
                .reply("v7/charge/zfb/android", "{\"api_code\":\"200\",\"orderid\":\"o7\",\"paystring\":\"order=o7\"}");
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtra("id", "7")).setup().get();
        Wait.until(() -> ScreenText.shows(detail, "Guitar basics"));
        detail.findViewById(R.id.tvBugNow).performClick();
        PayCourseActivity pay = Robolectric.buildActivity(PayCourseActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // aliRL selects Alipay as the payment method. The pay button has no id used here, so it is
        // found by its shop_course_pay_now label.
        pay.findViewById(R.id.aliRL).performClick();
        ScreenText.find(pay, pay.getString(R.string.shop_course_pay_now)).performClick();
        // The charge amount must be 99, the price from the course detail, carried to the pay page
        // through the intent.
        assertEquals("99", backend.await("v7/charge/zfb/android").getRequestUrl().queryParameter("amount"));
        // peekNextStartedActivity leaves the intent queued, so polling does not use it up. The
        // wait passes only once the started screen is the Alipay activity.
        Wait.until(() -> {
            Intent next = shadowOf(pay).peekNextStartedActivity();
            return next != null && AliPayActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** The published-courses tab, its screen recreated by the system (as on rotation), loads the user's published courses again. */
    @Test
    public void publishedCoursesReloadAfterTheScreenIsRecreated() {
        // An empty list is enough here, because the test counts the requests made and not the rows
        // shown.
        backend.reply("v7/edu/list", "{\"api_code\":\"200\",\"data\":[]}");
        ActivityController<MyCourseActivity> courses = Robolectric.buildActivity(MyCourseActivity.class).setup();
        // tv_publish switches to the published-courses tab, whose requests teacherListRequests
        // counts.
        courses.get().findViewById(R.id.tv_publish).performClick();
        Wait.until(() -> teacherListRequests() == 1);
        // recreate() destroys the activity and builds it again, as a configuration change does.
        // The count must then reach 2, so the restored tab loads its list again.
        courses.recreate();
        Wait.until(() -> teacherListRequests() == 2);
    }

    /** A free course whose claim the server answers with a price opens the pay page at that price. */
    @Test
    public void freeCourseThatNeedsPaymentOpensThePayPage() {
        // A price of 0 makes the course free, so the buy tap claims it through buyfree. The
        // claim's reply names a price of 30 and the Alipay type.
        backend.reply("v7/class/detail", "{\"api_code\":\"200\",\"data\":{\"class_name\":\"Guitar basics\",\"price\":\"0\"}}")
                .reply("v7/class/buyfree", "{\"api_code\":\"200\",\"data\":{\"price\":\"30\",\"androidalitype\":\"sdk\"}}");
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, new Intent().putExtra("id", "7")).setup().get();
        Wait.until(() -> ScreenText.shows(detail, "Guitar basics"));
        detail.findViewById(R.id.tvBugNow).performClick();
        backend.await("v7/class/buyfree");
        // Either the pay page opens or the course counts as got.
        Wait.until(() -> shadowOf(detail).peekNextStartedActivity() != null || !detail.findViewById(R.id.tvBugNow).isEnabled());
        // Takes the intent the wait saw. If the course had counted as got instead, this is null
        // and the next line fails.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayCourseActivity.class.getName(), pay.getComponent().getClassName());
        // The pay info under SHOUHUPAYINFO must carry 30 from the buyfree reply, not the 0 from
        // the detail.
        assertEquals("30", ((ShouHuPayInfo) pay.getSerializableExtra("SHOUHUPAYINFO")).price);
    }

    /**
     * Counts the recorded edu/list requests for the published-courses tab: type must be teacher
     * and userid must be the saved user's id, so a bought-courses request with type guard is never
     * counted. For example, a first load plus one reload after recreation gives 2.
     */
    private long teacherListRequests() {
        return backend.requests("v7/edu/list").stream().filter(r -> "teacher".equals(r.getRequestUrl().queryParameter("type"))
                && SignedInUser.USERID.equals(r.getRequestUrl().queryParameter("userid"))).count();
    }
}
