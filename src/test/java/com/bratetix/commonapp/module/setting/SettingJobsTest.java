/*
 * Drives the settings screen and the clear-cache screen under Robolectric against a fake backend.
 * setUp starts the backend and saves a signed-in user, whose stored state the switches start from.
 * Tests open the settings through openSettings and click a switch or row. They then check the
 * request sent, the stored user, toasts and the switch's state. Clear cache works on a real file
 * under the temp path.
 */
package com.bratetix.commonapp.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SignedInUser.save();
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /**
     * Builds with an empty Intent and runs the lifecycle through setup(), so the screen is resumed
     * and its views are ready when it is returned.
     */
    private SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
    }

    /** Turning push off in the settings saves it on the server and in the stored user. */
    @Test
    public void pushSwitchOffIsSavedOnTheServerAndInTheUser() {
        backend.reply("v7/user/switch/push", "{\"api_code\":\"200\"}");
        SettingActivity settings = openSettings();
        CompoundButton push = settings.findViewById(R.id.sb_push);
        // The saved user has push on, so one click turns it off and the request carries on_off 0.
        assertTrue(push.isChecked());
        push.performClick();
        RecordedRequest request = backend.await("v7/user/switch/push");
        assertEquals("0", request.getRequestUrl().queryParameter("on_off"));
        // The token header must be the one SignedInUser saved.
        assertEquals(SignedInUser.TOKEN, request.getHeader("token"));
        // The stored user changes only once the answer arrives, so the test waits for it.
        Wait.until(() -> !UserCache.getInstance().getCache().ispushon);
        assertFalse(push.isChecked());
    }

    /** A privacy switch the server refuses shows the reason and turns back off. */
    @Test
    public void refusedPrivacySwitchShowsTheReasonAndTurnsBack() {
        // Code 400 with an api_msg: the screen shows that message as a toast and reverts the
        // switch.
        backend.reply("v7/privacy/option", "{\"api_code\":\"400\",\"api_msg\":\"Not allowed\"}");
        SettingActivity settings = openSettings();
        CompoundButton privacy = settings.findViewById(R.id.sb_private);
        privacy.performClick();
        // open=1 shows the switch was sent as turned on before the refusal.
        assertEquals("1", backend.await("v7/privacy/option").getRequestUrl().queryParameter("open"));
        Wait.until(() -> !privacy.isChecked());
        assertFalse(UserCache.getInstance().getCache().isprivateon);
        assertEquals("Not allowed", ShadowToast.getTextOfLatestToast());
    }

    /** Account protection needs a bound mobile; without one it is not sent. */
    @Test
    public void protectionWithoutABoundMobileIsNotSent() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.sb_account_protect).performClick();
        // Runs what the click posted, so the toast exists and any request would already have been
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_protect_nomobile), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v7/protect").isEmpty());
    }

    /** Without a bound mobile the protection switch turns back off, as nothing was saved. */
    @Test
    public void protectionWithoutABoundMobileTurnsTheSwitchBackOff() {
        SettingActivity settings = openSettings();
        CompoundButton protect = settings.findViewById(R.id.sb_account_protect);
        protect.performClick();
        // Running the posted work first lets the switch settle before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(protect.isChecked());
    }

    /** Clear cache from the settings: the temporary files are deleted and the size shown again. */
    @Test
    public void clearCacheDeletesTheTemporaryFiles() throws Exception {
        // A 2048-byte file of zeros in the temp folder; mkdirs creates the folder when it is
        // missing.
        File temp = new File(StoragePaths.tempPath, "old.tmp");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), new byte[2048]);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.clearcacheLL).performClick();
        // The intent is taken off the queue and used to build the clear-cache screen.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearCacheActivity.class.getName(), next.getComponent().getClassName());
        ClearCacheActivity clear = Robolectric.buildActivity(ClearCacheActivity.class, next).setup().get();
        TextView size = clear.findViewById(R.id.tv_temp);
        String measuring = RuntimeEnvironment.getApplication().getString(R.string.setting_cache_size_ing);
        // Waits until the size label no longer reads the measuring text, so the clear runs after
        // the first measure has finished.
        Wait.until(() -> !measuring.equals(size.getText().toString()));

        clear.findViewById(R.id.tempLL).performClick();
        // The file goes once the temp row is tapped; then the label has to move off the clearing
        // text.
        Wait.until(() -> !temp.exists());
        String clearing = RuntimeEnvironment.getApplication().getString(R.string.setting_clear_cache_ing);
        Wait.until(() -> !clearing.equals(size.getText().toString()));
    }
}
