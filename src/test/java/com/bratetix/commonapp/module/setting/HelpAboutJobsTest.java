/*
 * Drives the help, feedback, about and update screens under Robolectric against a fake HTTP
 * backend, and checks what the screens send and show. Each test registers canned JSON answers by
 * path before it builds a screen, then acts on its views. It then waits on recorded requests,
 * started intents, toasts or view state, because the answers arrive off the main thread. setUp
 * prepares a backend, the host's started services and a signed-in user before every test, and
 * tearDown reverses this. The download tests run a second MockWebServer as the file host, and some
 * tests change shared statics such as ApiUrls, the cached hosts and the application's flags.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.config.UrlConfig;
import com.bratetix.commonapp.module.setting.about.AboutActivity;
import com.bratetix.commonapp.module.setting.help.FeedBackActivity;
import com.bratetix.commonapp.module.setting.help.HelpActivity;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;
import com.bratetix.commonapp.module.versioncheck.activity.VersionUpdateActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonbase.config.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobsTest {

    /**
     * Assigned anew in every setUp and stopped in tearDown; answers must be registered on it
     * before the screen that asks for them is built.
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
        // The host is torn down before the backend stops, the reverse of the order in setUp.
        Host.tearDown();
        backend.stop();
    }

    /** The help screen lists the questions by category; its feedback link sends the typed text. */
    @Test
    public void helpListsQuestionsAndFeedbackIsSent() {
        // The list answer holds one category and one question, whose title is the text the wait
        // below looks for; the feedback answer carries code 200, which the last wait expects to
        // close the screen.
        backend.reply("v7/help/list", "{\"api_code\":\"200\",\"cate\":[{\"cateid\":\"1\",\"name\":\"Account\"}],"
                + "\"data\":[{\"id\":\"5\",\"title\":\"How to recharge\",\"type\":\"1\",\"url\":\"u\"}]}")
                .reply("ajax/feedback.php", "{\"code\":\"200\",\"info\":\"thanks\"}");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The list is fetched once the screen is set up and is answered asynchronously, so the
        // test polls for the title instead of asserting at once.
        Wait.until(() -> ScreenText.shows(help, "How to recharge"));

        help.findViewById(R.id.tv_feedback).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue; Robolectric does not
        // launch it, so the test builds FeedBackActivity from that same intent.
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_what)).setText("scroll & tap");
        feedback.findViewById(R.id.tv_submit).performClick();
        RecordedRequest sent = backend.await("ajax/feedback.php", "save");
        // The text holds '&', which has to be encoded in a query; queryParameter decodes it, so
        // getting the whole text back as one value shows the encoding held.
        assertEquals("scroll & tap", sent.getRequestUrl().queryParameter("textarea"));
        assertEquals("json", sent.getRequestUrl().queryParameter("returntype"));
        // With the 200 answer the screen finishes itself; the wait allows for the answer's
        // delivery.
        Wait.until(feedback::isFinishing);
    }

    /** Empty feedback is refused before any request; a refused one keeps the screen open. */
    @Test
    public void feedbackRefusesEmptyTextAndStaysOnFailure() {
        // Code 500 answers the only request this test expects, the one from the second submit.
        backend.reply("ajax/feedback.php", "{\"code\":\"500\",\"info\":\"too short\"}");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_submit).performClick();
        // Idling the main looper runs whatever the click posted, so an empty request list
        // afterwards means no request was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(backend.requests("ajax/feedback.php").isEmpty());

        ((EditText) feedback.findViewById(R.id.et_what)).setText("x");
        feedback.findViewById(R.id.tv_submit).performClick();
        backend.await("ajax/feedback.php", "save");
        // Waits until no HTTP call is in flight, so the 500 answer has been handled before the
        // screen is checked.
        Wait.untilHttpCallsEnd();
        assertTrue(!feedback.isFinishing());
    }

    /** The about screen lists its pages; "check update" asks the update API and opens the update screen. */
    @Test
    public void aboutListsPagesAndUpdateCheckOpensTheUpdateScreen() {
        // Saves the current base URL as the cached api host and has ApiUrls reload its hosts, so
        // the update check goes to the same server the backend answers.
        HostCache hosts = HostCache.getCache(RuntimeEnvironment.getApplication());
        hosts.api_host = ApiUrls.baseUrl;
        HostCache.saveCache(RuntimeEnvironment.getApplication(), hosts);
        ApiUrls.refreshHosts();
        // replyAction answers the index.php path only for the named action; the answered version
        // 99.0.0 is above the '1.0' the app reports, and code 200 is the case that opens the
        // update screen.
        backend.reply("v7/about_page_list", "{\"code\":\"200\",\"data\":[{\"title\":\"Privacy policy\",\"http_address\":\"p\"}]}")
                .replyAction("iumobile/apis/index.php", "app_update",
                        "{\"code\":\"200\",\"version\":\"99.0.0\",\"url\":\"http://127.0.0.1/a.apk\",\"android_update_info\":\"new\"}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(about, "Privacy policy"));

        about.findViewById(R.id.updateLL).performClick();
        RecordedRequest check = backend.await("iumobile/apis/index.php", "app_update");
        assertEquals("1.0", check.getRequestUrl().queryParameter("version"));
        // peekNextStartedActivity looks without removing, so the wait can poll; the next line
        // removes the intent and checks it.
        Wait.until(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(VersionUpdateActivity.class.getName(), next.getComponent().getClassName());
    }

    /** When the new version's download fails, the update screen gives its download button back for another try. */
    @Test
    public void failedUpdateDownloadCanBeTriedAgain() throws Exception {
        // The file host answers the size query (over 5 MB, so the screen downloads the file itself) and drops the download.
        MockWebServer files = new MockWebServer();
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    // 6000000 bytes is about 5.7 MiB, above 5 MB whether that means 5000000 or
                    // 5242880 bytes.
                    return new MockResponse().setHeader("Content-Length", "6000000");
                }
                // Any other request, which is the download itself, has its connection dropped
                // right after the request is read, so the download gets no response.
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        files.start();
        // The finally block shuts the file host down even when a wait or click fails.
        try {
            // The status is filled in directly rather than by an update check; the apk URL points
            // at the local file host, and the apk path is named after the version.
            VersionCheckStatus status = new VersionCheckStatus();
            status.status = 2;
            status.mUpdateVersion = "99.0.0";
            status.mApkUrl = files.url("/a.apk").toString();
            status.mApkPath = StoragePaths.apkPath + "99.0.0.apk";
            status.isApkFile = true;
            Intent open = new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class).putExtra("UPDATESTATUS", status);
            VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class, open).setup().get();
            TextView size = update.findViewById(R.id.tv_apksize);
            // The size label starts empty and fills once the HEAD answer is handled, so the
            // download is tapped only after the size is known.
            Wait.until(() -> size.getText().length() > 0);
            View download = update.findViewById(R.id.tv_download);
            download.performClick();
            // Not on wifi, so the screen asks first.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            // The button shown and enabled again is how the screen offers another try after the
            // failed download.
            Wait.until(() -> download.getVisibility() == View.VISIBLE && download.isEnabled());
        } finally {
            files.shutdown();
        }
    }

    /** When the file host answers the download with an error page, no apk is saved and the download button comes back. */
    @Test
    public void updateDownloadAnsweredWithAnErrorSavesNoApk() throws Exception {
        MockWebServer files = new MockWebServer();
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("HEAD".equals(request.getMethod())) {
                    return new MockResponse().setHeader("Content-Length", "6000000");
                }
                // A 404 with a short body, so the download gets a response, but an error one.
                return new MockResponse().setResponseCode(404).setBody("Not found");
            }
        });
        files.start();
        try {
            VersionCheckStatus status = new VersionCheckStatus();
            status.status = 2;
            status.mUpdateVersion = "99.0.0";
            status.mApkUrl = files.url("/a.apk").toString();
            status.mApkPath = StoragePaths.apkPath + "99.0.0.apk";
            status.isApkFile = true;
            Intent open = new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class).putExtra("UPDATESTATUS", status);
            VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class, open).setup().get();
            TextView size = update.findViewById(R.id.tv_apksize);
            Wait.until(() -> size.getText().length() > 0);
            View download = update.findViewById(R.id.tv_download);
            download.performClick();
            // The same wifi question as in the test above is confirmed.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            Wait.until(() -> download.getVisibility() == View.VISIBLE && download.isEnabled());
            // The error body must not have been saved at the apk path.
            assertFalse(new File(status.mApkPath).exists());
        } finally {
            files.shutdown();
        }
    }

    /** An update answer that is not 200 means "already the newest": a toast says so and no update screen opens. */
    @Test
    public void updateCheckWithNothingNewerSaysSo() {
        HostCache hosts = HostCache.getCache(RuntimeEnvironment.getApplication());
        hosts.api_host = ApiUrls.baseUrl;
        HostCache.saveCache(RuntimeEnvironment.getApplication(), hosts);
        ApiUrls.refreshHosts();
        // Code 201 stands for any answer other than 200; it carries no version.
        backend.replyAction("iumobile/apis/index.php", "app_update", "{\"code\":\"201\"}");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.updateLL).performClick();
        backend.await("iumobile/apis/index.php", "app_update");
        // The toast is compared with the string resource, so the check holds in whatever locale
        // the resources resolve to.
        Wait.until(() -> about.getString(R.string.Update_txt_unfind).equals(ShadowToast.getTextOfLatestToast()));
        // Null means the check started no screen.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /** In a release build five taps on the about screen's title leave the app on its own server. */
    @Test
    public void titleTapsInAReleaseBuildKeepTheServer() {
        // Clears only the debuggable bit of the application's flags and keeps the rest, so the app
        // takes its release path.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The base URL before the taps, to compare with afterwards.
        String host = ApiUrls.baseUrl;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View title = about.findViewById(R.id.tv_title);
        for (int i = 0; i < 5; i++) {
            // Each tap is one ACTION_DOWN at (0, 0), with down time, event time and meta state all
            // 0; no ACTION_UP follows.
            title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        // Neither the test-server switch nor the base URL may have changed.
        assertFalse(UrlConfig.useTestServer);
        assertEquals(host, ApiUrls.baseUrl);
    }
}
