/*
 * Drives whole user flows through real app screens under Robolectric, against a local Backend and
 * with a signed-in user saved before each test. The flows cover the QR code screen and the
 * scanner, the web screen and its JavaScript bridge, deep links into the app, the task share
 * through the share sheet, and push notifications. Several tests begin at a Me-page item via
 * tapMeItem, and each next activity is built from the intent the previous one started.
 * systemWebView reaches the platform WebView inside the web screens. Steps that finish later are
 * awaited with Wait.until before a started intent is read.
 */
package com.bratetix.commonapp.widget.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.js.JsCallActivity;
import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.module.personalfunc.mytask.MyTaskActivity;
import com.bratetix.commonapp.module.qrcode.MyQRCodeActivity;
import com.bratetix.commonapp.module.qrcode.QRScanActivity;
import com.bratetix.commonapp.module.alipush.MyAliPushReceiver;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.navigation.launch.config.ConfigLoader;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;
import com.bratetix.commonapp.widget.activity.notify.NotifyActivity;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonbase.cache.ShareCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import lib.zxing.ZxingScanView;

@RunWith(RobolectricTestRunner.class)
public class WebShareJobsTest {

    /**
     * Fresh for each test; tests queue replies on it and read back the requests it recorded.
     */
    private Backend backend;

    /**
     * Runs before every test, so each screen finds the backend running and a signed-in user whose
     * token, id and nickname the assertions compare against.
     */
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
     * Plays a tap on a Me-page item. The tag doubles as the item's name, the helper handles the
     * item from a bare set-up activity, and the intent it started is returned, or null if it
     * started none.
     */
    private static Intent tapMeItem(String tag, String url) {
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = tag;
        item.url = url;
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionPageHelper.handleFunctionItem(me, item);
        return shadowOf(me).getNextStartedActivity();
    }

    /**
     * The view found by R.id.webView must be a ViewGroup whose first child is the platform
     * WebView, whose shadow records loads and bridges; any other layout makes a cast fail.
     */
    private static android.webkit.WebView systemWebView(View x5) {
        return (android.webkit.WebView) ((ViewGroup) x5).getChildAt(0);
    }

    /** My QR code encodes my user page link; the scanner reading that code opens the link, which the app's deep-link activity takes. */
    @Test
    public void scanningMyQrCodeOpensMyUserPageLink() throws Exception {
        Intent toCode = tapMeItem("qrcode", null);
        assertEquals(MyQRCodeActivity.class.getName(), toCode.getComponent().getClassName());
        MyQRCodeActivity mine = Robolectric.buildActivity(MyQRCodeActivity.class, toCode).setup().get();
        ImageView codeView = mine.findViewById(R.id.iv_code);
        // The code bitmap is not there right after setup, so the test polls until the image view
        // holds a BitmapDrawable.
        Wait.until(() -> codeView.getDrawable() instanceof BitmapDrawable);
        Bitmap code = ((BitmapDrawable) codeView.getDrawable()).getBitmap();
        assertTrue(ScreenText.shows(mine, SignedInUser.NICKNAME));

        // Camera permission is granted before the scanner is started, so the scanner may open the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent toScan = new Intent();
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        // The scanner is started through its registry key from a plain activity, and the intent
        // that call started is what builds QRScanActivity.
        ActivityRegistry.createActivity("QRSCANACTIVITY").start(messages, toScan);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        ZxingScanView scanView = scan.findViewById(R.id.scanView);
        // surfaceCreated is called by hand to make the view open its camera, which is then read
        // from the view's private field.
        scanView.surfaceCreated(scanView.getHolder());
        Field cameraField = ZxingScanView.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scanView);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One frame of the preview's own size, drawing the code, is handed to the preview callback
        // as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(previewFrame(code, size.width, size.height));

        // Decoding and starting the link may finish later, so the test peeks, without consuming
        // the intent, until one appears.
        Wait.until(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent link = shadowOf(scan).getNextStartedActivity();
        Uri data = link.getData();
        assertEquals("userpage", data.getQueryParameter("action"));
        assertEquals(SignedInUser.USERID, data.getQueryParameter("userid"));
        // Resolving against the manifest shows that an activity accepts the link: the jingluo
        // JsCallActivity, not the commonapp class of the same simple name.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull(handler);
        assertEquals("com.bratetix.jingluo.widget.activity.JsCallActivity", handler.activityInfo.name);
    }

    /** A camera preview frame (luminance plane first) showing the bitmap in black and white. */
    private static byte[] previewFrame(Bitmap code, int width, int height) {
        // Luminance takes width × height bytes, and the rest, half that again, stays zero; a
        // 640×480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The code is drawn into the top-left square of side min(width, height), and everything
        // outside it stays white (255); for 640×480 that square is 480×480.
        int side = Math.min(width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = 255;
                if (x < side && y < side) {
                    // Frame coordinates scale to bitmap coordinates by integer division: with a
                    // 400-pixel-wide bitmap and side 480, x = 240 reads column 240 × 400 / 480 =
                    // 200.
                    int pixel = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                    // Only the low byte, the blue channel, is tested: below 128 gives black,
                    // anything else white.
                    lum = (pixel & 0xff) < 128 ? 0 : 255;
                }
                // Row-major order: pixel (x, y) sits at y × width + x in the luminance plane.
                frame[y * width + x] = (byte) lum;
            }
        }
        return frame;
    }

    /** A "webview" function opens the web screen on its URL with the user's token; the page's bridge call opens another API page, again with the token. */
    @Test
    public void webPageLoadsWithTokenAndItsBridgeOpensAnotherPage() throws Exception {
        // The page is on the backend's own host.
        String page = Backend.hostSetting().toString() + "iumobile/h5/rules.html";
        Intent toWeb = tapMeItem("webview", page);
        assertEquals(WebActivity.class.getName(), toWeb.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        android.webkit.WebView view = systemWebView(web.findViewById(R.id.webView));
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The loaded URL doubles as the assertion message, so a failure shows what was loaded; it
        // must start with the page URL and contain the token.
        assertTrue(loaded, loaded.startsWith(page) && loaded.contains("token=" + SignedInUser.TOKEN));

        // The bridge is the object the web screen registered under "liveapp", and calling
        // jsCallNative directly plays the page's JavaScript call.
        JsCallInterface bridge = (JsCallInterface) shadowOf(view).getJavascriptInterface("liveapp");
        // A JSON string whose action picks the behaviour and whose url is a second page on the
        // same host.
        bridge.jsCallNative("{\"action\":\"webview\",\"url\":\"" + Backend.hostSetting() + "iumobile/h5/next.html\"}");
        Wait.until(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The URL extra of the next web screen must carry the token again.
        assertTrue(next.getStringExtra("URL").contains("token=" + SignedInUser.TOKEN));
    }

    /** An outside page's bridge call gets the URL without the user's token. */
    @Test
    public void bridgeKeepsTheTokenFromOtherHosts() throws Exception {
        // Same start as the test above; only the bridge call's URL differs, pointing at a host
        // other than the backend.
        Intent toWeb = tapMeItem("webview", Backend.hostSetting().toString() + "iumobile/h5/rules.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        android.webkit.WebView view = systemWebView(web.findViewById(R.id.webView));
        ((JsCallInterface) shadowOf(view).getJavascriptInterface("liveapp"))
                .jsCallNative("{\"action\":\"webview\",\"url\":\"https://example.org/page.html\"}");
        Wait.until(() -> shadowOf(web).peekNextStartedActivity() != null);
        // The URL arrives exactly as sent, so nothing, the token included, was appended.
        assertEquals("https://example.org/page.html", shadowOf(web).getNextStartedActivity().getStringExtra("URL"));
    }

    /** An outside deep link to a product reaches the manifest's deep-link activity, which opens the product's H5 page. */
    @Test
    public void deepLinkOpensTheProductPage() {
        // A link with the jingluo scheme and jscall host, giving the action and the product id as
        // query parameters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jingluo://jscall/open?action=product_detail&product_id=8"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull(handler);
        // The link is aimed at whichever activity the manifest resolved, as the system would do.
        link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        // The two JsCallActivity classes share a simple name: the outer one, in the jingluo
        // package, starts the intent that builds the commonapp one.
        Activity outer = Robolectric.buildActivity(com.bratetix.jingluo.widget.activity.JsCallActivity.class, link).setup().get();
        Intent forwarded = shadowOf(outer).getNextStartedActivity();
        Activity inner = Robolectric.buildActivity(JsCallActivity.class, forwarded).setup().get();
        // The inner activity turns action product_detail into an intent for the H5 product screen.
        Intent product = shadowOf(inner).getNextStartedActivity();
        assertEquals(YXTH5Activity.class.getName(), product.getComponent().getClassName());
        YXTH5Activity page = Robolectric.buildActivity(YXTH5Activity.class, product).setup().get();
        String loaded = shadowOf(systemWebView(page.findViewById(R.id.webView))).getLastLoadedUrl();
        // The product id stays the first query parameter, and the user's token follows it.
        assertTrue(loaded, loaded.contains("product_detail.html?product_id=8&token=" + SignedInUser.TOKEN));
    }

    /** An identity deep link that carries no result opens the identity screen as not passed. */
    @Test
    public void identityLinkWithoutResultOpensTheIdentityScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jingluo://jscall/open?action=identity"));
        // Unlike the product test, the link goes straight to the inner JsCallActivity without
        // resolving through the manifest.
        Activity inner = Robolectric.buildActivity(JsCallActivity.class, link).setup().get();
        Intent identity = shadowOf(inner).getNextStartedActivity();
        assertEquals(com.bratetix.commonapp.module.identy.IdentityActivity.class.getName(), identity.getComponent().getClassName());
        // The default here is true, so reading false shows the screen was started with ZIMARESULT
        // set to false rather than left out.
        assertFalse(identity.getBooleanExtra("ZIMARESULT", true));
    }

    /** The task "share" opens the share sheet with the invite link; WeChat hands it to the share SDK, whose failure closes the sheet without reporting a share. */
    @Test
    public void taskShareHandsTheInviteLinkToTheShareSdk() {
        // Three routes: a config with one level, a task list holding one task with status 0, and
        // the share-success endpoint, which must go unused.
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[{\"id\":\"1\",\"level\":\"1\",\"name\":\"L1\",\"min\":\"0\",\"max\":\"10\"}]}")
                .reply("v7/task/list", "{\"api_code\":\"200\",\"data\":[{\"id\":\"103\",\"name\":\"Share the app\",\"btntxt\":\"Share\",\"status\":\"0\"}]}")
                .reply("v7/share/success", "{\"api_code\":\"200\"}");
        // The config load fills ShareCache later, so the test waits until the cache is set before
        // opening any screen.
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        Wait.until(() -> ShareCache.getCache(RuntimeEnvironment.getApplication()) != null);
        Intent toTasks = tapMeItem("task", null);
        MyTaskActivity tasks = Robolectric.buildActivity(MyTaskActivity.class, toTasks).setup().get();
        Wait.until(() -> ScreenText.shows(tasks, "Share the app"));
        ((View) ScreenText.find(tasks, "Share the app").getParent()).findViewById(R.id.tv_status).performClick();
        Intent toShare = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ShareChooseActivity.class.getName(), toShare.getComponent().getClassName());
        // The invite link carries the signed-in user's id and attr1=task.
        assertTrue(toShare.getStringExtra("URL").contains("reg.php?u=" + SignedInUser.USERID + "&attr1=task"));

        ShareChooseActivity sheet = Robolectric.buildActivity(ShareChooseActivity.class, toShare).setup().get();
        // The wxcircleLL entry is the WeChat option; tapping it hands the link to the share SDK.
        sheet.findViewById(R.id.wxcircleLL).performClick();
        // The SDK's failure arrives later and ends with the sheet finishing.
        Wait.until(sheet::isFinishing);
        // Checked only once the sheet is finishing, after the failure has been handled.
        assertTrue(backend.requests("v7/share/success").isEmpty());
    }

    /** An opened 1v1 invitation push (screen on) shows the invitation card with the push's title and text. */
    @Test
    public void invitationPushShowsTheInvitationCard() {
        Map<String, String> extra = new HashMap<>();
        extra.put("mode", "onetoone_invite");
        extra.put("userid", "30001");
        extra.put("title", "Ann invites you");
        extra.put("content", "Video call now");
        // Calling onNotification directly plays a push arriving. Its title and summary arguments
        // differ from the extras' title and content, and the card must show the extras.
        new MyAliPushReceiver().onNotification(RuntimeEnvironment.getApplication(), "Ann", "invite", extra);
        // The card is started from the application context, so its intent is read from the
        // application's shadow.
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotifyActivity.class.getName(), card.getComponent().getClassName());
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, card).setup().get();
        assertTrue(ScreenText.shows(notify, "Ann invites you"));
        assertTrue(ScreenText.shows(notify, "Video call now"));
    }

    /** A platform with no app id in the config is not offered to the share SDK; the sheet says so. */
    @Test
    public void unconfiguredPlatformIsNotShared() {
        // An empty config object gives no platform an app id; the level list matches the one in
        // the task share test.
        backend.reply("v7/config", "{\"api_code\":\"200\",\"config\":{},\"data\":[{\"id\":\"1\",\"level\":\"1\",\"name\":\"L1\",\"min\":\"0\",\"max\":\"10\"}]}");
        new ConfigLoader(RuntimeEnvironment.getApplication()).loadConfig();
        Wait.until(() -> ShareCache.getCache(RuntimeEnvironment.getApplication()) != null);
        // The sheet is opened directly with a share mode and a URL rather than from a task.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareChooseActivity.class).putExtra("MODE", 8).putExtra("SHAREURL", "https://example.org/s");
        ShareChooseActivity sheet = Robolectric.buildActivity(ShareChooseActivity.class, open).setup().get();
        sheet.findViewById(R.id.sinaLL).performClick();
        // Comparing against the string resource keeps the check independent of the message's
        // wording.
        assertEquals(sheet.getString(R.string.share_no_config), ShadowToast.getTextOfLatestToast());
        // Unlike the failed WeChat share above, this sheet stays open.
        assertFalse(sheet.isFinishing());
    }

    /** An opened push of another kind starts the app from its launcher with the push's data. */
    @Test
    public void openedPushStartsTheAppWithItsData() {
        // A mode other than onetoone_invite, with its own url, given as a single JSON string.
        String extra = "{\"mode\":\"web\",\"url\":\"https://example.org/news\"}";
        // onNotificationOpened takes the extras as a JSON string, where onNotification takes a
        // map.
        new MyAliPushReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "News", "Read", extra);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(start);
        // The string reaches the started intent unchanged, under the extraMap key.
        assertEquals(extra, start.getStringExtra("extraMap"));
        // The launcher category shows the app is started at its entry point rather than at a
        // specific screen.
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
