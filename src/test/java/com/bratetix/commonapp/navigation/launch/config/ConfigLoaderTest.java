/*
 * Feeds ConfigLoader a canned v7/config reply from the local Backend and checks what it leaves
 * behind: the host and level caches on success, and a single retry before failure when the reply
 * has no levels. onConfig catches each ConfigEvent the loader posts on the default EventBus into
 * results, so the tests wait on that list rather than on the loader.
 */
package com.bratetix.commonapp.navigation.launch.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.Wait;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The v7/config reply, read through the loader's Gson path into the app's caches. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    private Backend backend;
    /**
     * Index 0 holds the first outcome the loader posted.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // This must come before Host.tearDown, which drops the default EventBus this test
        // registered on.
        EventBus.getDefault().unregister(this);
        Host.tearDown();
        backend.stop();
    }

    @Subscribe
    public void onConfig(ConfigEvent event) {
        // Every outcome is kept, so a second post would also show up here.
        results.add(event.result);
    }

    @Test
    public void configReplyFillsTheHostAndLevelCaches() {
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{\"chat_address\":\"ws://127.0.0.1:9/\",\"cdn_domain\":\"http://127.0.0.1:9/img/\"},"
                + "\"data\":[{\"id\":\"7\",\"level\":\"3\",\"name\":\"Bronze\",\"min\":\"100\",\"max\":\"200\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        new ConfigLoader(app).loadConfig();
        // Wait.until keeps running the main looper, where the reply is handled, until an event
        // arrives.
        Wait.until(() -> !results.isEmpty());

        assertEquals(ConfigEvent.RESULT_SUCCESS, (int) results.get(0));
        assertEquals("ws://127.0.0.1:9/", HostCache.getCache(app).websocket_host);
        assertEquals("http://127.0.0.1:9/img/", HostCache.getCache(app).img_host);
        // The level cache is keyed by the entry's id "7", not by its level "3".
        assertEquals("Bronze", LevelCache.getInstance(app).getCache().get("7").name);
    }

    /** A reply without levels counts as failed: the loader asks once more, then posts failure. */
    @Test
    public void replyWithoutLevelsIsRetriedThenFails() {
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[]}");
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        Wait.until(() -> !results.isEmpty());

        assertEquals(ConfigEvent.RESULT_FAILURE, (int) results.get(0));
        // There are two requests: the first one and exactly one retry.
        assertEquals(2, backend.requests("v7/config").size());
    }
}
