/*
 * Checks HttpManager against a local Backend from both sides. A GET reply reaches the callback as
 * plain text whether or not the server DES-encrypted it. An outgoing GET carries a de-duplicated
 * query and a User-Agent whose second part is the MD5 of its first part plus a key. setUp starts
 * the backend before taking the manager instance, and tearDown resets the host before stopping the
 * backend. desBase64 builds the encrypted reply with the same key that the signature check uses.
 */
package com.bratetix.commonapp.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.MD5;
import okhttp3.mockwebserver.RecordedRequest;

/** The request and reply rules that every backend call goes through. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private Backend backend;
    private HttpManager http;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        http = HttpManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Host.tearDown();
        backend.stop();
    }

    /** A reply that the server sends DES-encrypted reaches the caller as plain text; a plain reply passes unchanged. */
    @Test
    public void encryptedRepliesAreDecryptedAndPlainOnesPassAsTheyAre() throws Exception {
        // The two bodies differ only in n, so a swapped result, or one left encrypted, fails its
        // own assertion.
        backend.reply("secret", desBase64("{\"api_code\":\"200\",\"n\":\"1\"}", "SECRET_KEY"))
                .reply("plain", "{\"api_code\":\"200\",\"n\":\"2\"}");
        // Callbacks may run off the test thread, so results go into a concurrent map keyed by path
        // while the test thread polls its size.
        Map<String, String> got = new ConcurrentHashMap<>();
        for (String path : new String[]{"secret", "plain"}) {
            http.getAsync(ApiUrls.baseUrl + path, null, new HttpCallback() {
                @Override
                public void onSuccess(CallMessage callMessage, String result) {
                    got.put(path, result);
                }
            });
        }
        Wait.until(() -> got.size() == 2);
        assertEquals("{\"api_code\":\"200\",\"n\":\"1\"}", got.get("secret"));
        assertEquals("{\"api_code\":\"200\",\"n\":\"2\"}", got.get("plain"));
    }

    /** A parameter set twice goes out once with its last value; the user agent signs the time with MD5. */
    @Test
    public void getQueryKeepsTheLastValueAndTheUserAgentIsSigned() {
        RequestParam param = new RequestParam();
        param.addParam("page", "1");
        param.addParam("page", "2");
        // An empty callback is enough here, because only the request the server recorded is
        // checked.
        http.getAsync(ApiUrls.baseUrl + "list", param, new HttpCallback());

        RecordedRequest request = backend.await("list");
        // page=2 appears once, so the second addParam replaced the first; platform=android is
        // added by the manager itself.
        assertEquals("page=2&platform=android", request.getRequestUrl().query());
        String[] agent = request.getHeader("User-Agent").split("/");
        // The header splits on '/' into a value and its signature, and the signature must equal
        // MD5 of the value followed by the key the encrypted reply uses.
        assertEquals(MD5.encode(agent[0] + "SECRET_KEY"), agent[1]);
        // Pins MD5.encode to a fixed digest of "abc", so a wrong hash fails here instead of
        // agreeing with itself in the line above.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));
    }

    /**
     * DES in ECB mode with PKCS5 padding; DESKeySpec reads only the first 8 bytes of the key and
     * throws if there are fewer. NO_WRAP keeps the Base64 on one line with no line breaks.
     */
    private static String desBase64(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
