/*
 * Drives the account-and-password login screen under Robolectric against a local fake backend,
 * then checks the login request, the cached user and the next screen. Each test gets a fresh
 * backend and started app services in setUp, which tearDown stops in reverse order.
 */
package com.bratetix.commonapp.module.login;

import static com.bratetix.commonapp.testsupport.Backend.formField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.main.MainActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Host.runStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** Log in with account and password, then the app goes on to its main screen. */
    @Test
    public void accountLoginStoresTheUserAndOpensTheMainScreen() {
        // The canned replies are registered before the screen is built, so both the login call and
        // the later user query find them. The token tok1 and id 10001 given here are the values
        // checked from the user cache below.
        backend.reply("v7/users/login", "{\"api_code\":\"200\",\"token\":\"tok1\",\"user\":{\"id\":\"10001\",\"haoma\":\"20001\"}}")
                .reply("v7/users", "{\"api_code\":\"200\",\"id\":\"10001\",\"haoma\":\"20001\",\"nickname\":\"Tom\",\"gender\":\"1\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no stored user the screen sets up manual login on its worker thread; taps before
        // that are ignored.
        Wait.until(() -> login.findViewById(R.id.iv_clause_status).hasOnClickListeners());
        // One click can still be lost, so the click is repeated until the clause box reports
        // itself selected.
        Wait.until(() -> {
            login.findViewById(R.id.iv_clause_status).performClick();
            return login.findViewById(R.id.iv_clause_status).isSelected();
        });
        ((EditText) login.findViewById(R.id.et_mobile)).setText("tom");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("Tide#2024");
        login.findViewById(R.id.tv_login).performClick();

        RecordedRequest request = backend.await("v7/users/login");
        // The password must travel only in the form body, never in the URL query.
        assertNull(request.getRequestUrl().queryParameter("password"));
        assertEquals("tom", formField(request, "username"));
        assertEquals("Tide#2024", formField(request, "password"));
        // The user cache is filled after the reply arrives off the test thread, so this polls
        // rather than asserting at once.
        Wait.until(() -> "tok1".equals(UserCache.getInstance().getCache().token));
        assertEquals("10001", UserCache.getInstance().getCache().userid);
        // The stored user is then queried by AppService, which App started.
        backend.await("v7/users");
        // Peeking waits without taking the intent, so the next line still receives it.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
