/*
 * Checks under Robolectric that a first launch, with no terms accepted yet, has the launcher start
 * the terms screen as its first activity.
 */
package com.bratetix.commonapp.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.login.tiaokuan.ForceTiaoKuanActivity;

import com.bratetix.commonapp.testsupport.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        // Runs after every test, so whatever Host resets is cleared before the next test starts.
        Host.tearDown();
    }

    @Test
    public void firstLaunchOpensTheTermsScreen() {
        // Fails early if Robolectric did not build the app's own App class as the application,
        // before the launch itself is judged.
        assertEquals(App.class, RuntimeEnvironment.getApplication().getClass());
        // setup() drives create, start and resume, so the launcher's start-up code has already run
        // when get() returns.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs work posted to the main looper, so a start that was posted rather than made inside
        // onCreate is still recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity pops the earliest recorded start; null here would mean the
        // launcher started nothing.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ForceTiaoKuanActivity.class.getName(), next.getComponent().getClassName());
    }
}
