package com.bratetix.commonapp.testsupport;

import com.bratetix.commonapp.config.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import lib.util.DataTransUtil;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's backend for a test: a local HTTP server on the port of the HOST setting in
 * assets/jusi_qudao.txt. Each test says which JSON a path answers; other paths get 404. Every
 * request is recorded so a test can check what the app asked for.
 */
public class Backend extends Dispatcher {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.setDispatcher(backend);
        URI host = hostSetting();
        backend.server.start(host.getPort());
        // What LauncherActivity's MetadataHelper does at start; tests that open a screen directly
        // skip the launcher.
        ApiUrls.baseUrl = host.toString();
        Host.awaitScreenStartups();
        return backend;
    }

    /** The HOST that the app reads from assets/jusi_qudao.txt. */
    public static URI hostSetting() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("jusi_qudao.txt")) {
            return URI.create(new JSONObject(DataTransUtil.Input2String(in)).getString("HOST"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Answers every request whose path (without the query) ends with pathEnd with this JSON. */
    public Backend reply(String pathEnd, String json) {
        replies.put(pathEnd, json);
        return this;
    }

    /**
     * Answers requests to pathEnd whose query parameter action is this one (the
     * iumobile/apis/index.php?action=... calls); these come before a reply to the path alone.
     */
    public Backend replyAction(String pathEnd, String action, String json) {
        replies.put(pathEnd + "?action=" + action, json);
        return this;
    }

    /**
     * Replies to paths ending with pathEnd leave after this delay, as over a real network, so that
     * a screen's own start-up (which on a device ends long before a reply comes) runs first.
     */
    public Backend delay(String pathEnd, long millis) {
        delays.put(pathEnd, millis);
        return this;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
        String path = request.getRequestUrl().encodedPath();
        String action = request.getRequestUrl().queryParameter("action");
        String best = null;
        for (String key : replies.keySet()) {
            if (path.endsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (action != null) {
            for (String key : replies.keySet()) {
                if (key.endsWith("?action=" + action) && path.endsWith(key.substring(0, key.indexOf("?action=")))) {
                    best = key;
                }
            }
        }
        // The reply is the one set when the request came; a delay holds it back, as a slow network would.
        String body = best == null ? null : replies.get(best);
        requests.add(request);
        for (Map.Entry<String, Long> delay : delays.entrySet()) {
            if (path.endsWith(delay.getKey())) {
                Thread.sleep(delay.getValue());
            }
        }
        if (body == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** A field of the multipart form the app posted, or null when the body has none. */
    public static String formField(RecordedRequest request, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n")
                .matcher(request.getBody().clone().readUtf8());
        return m.find() ? m.group(1) : null;
    }

    /** The requests made so far whose path (without the query) ends with pathEnd. */
    public List<RecordedRequest> requests(String pathEnd) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : requests) {
            if (r.getRequestUrl().encodedPath().endsWith(pathEnd)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The requests made so far to pathEnd whose query parameter action is this one. */
    public List<RecordedRequest> requests(String pathEnd, String action) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest r : requests(pathEnd)) {
            if (action.equals(r.getRequestUrl().queryParameter("action"))) {
                found.add(r);
            }
        }
        return found;
    }

    /** Waits (running the main looper) until a request to pathEnd with this action arrives. */
    public RecordedRequest await(String pathEnd, String action) {
        Wait.until(() -> !requests(pathEnd, action).isEmpty());
        return requests(pathEnd, action).get(0);
    }

    /** Waits (running the main looper) until a request whose path ends with pathEnd arrives. */
    public RecordedRequest await(String pathEnd) {
        Wait.until(() -> !requests(pathEnd).isEmpty());
        return requests(pathEnd).get(0);
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
