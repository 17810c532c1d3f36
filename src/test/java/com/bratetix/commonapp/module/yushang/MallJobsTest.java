package com.bratetix.commonapp.module.yushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.module.yushang.activity.product.FaBuActivity;
import com.bratetix.commonapp.testsupport.Backend;
import com.bratetix.commonapp.testsupport.Host;
import com.bratetix.commonapp.testsupport.ScreenText;
import com.bratetix.commonapp.testsupport.Shown;
import com.bratetix.commonapp.testsupport.SignedInUser;
import com.bratetix.commonapp.testsupport.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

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

    /** The URL the H5 screen's web view was told to load (the X5 view holds Android's own web view). */
    static String loadedUrl(View x5) {
        return shadowOf((android.webkit.WebView) ((ViewGroup) x5).getChildAt(0)).getLastLoadedUrl();
    }

    /** The H5 page's bridge, as the page's script calls it. */
    static JsCallInterface bridge(YXTH5Activity page) {
        android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.webView)).getChildAt(0);
        return (JsCallInterface) shadowOf(view).getJavascriptInterface("liveapp");
    }

    /** Opens the buyer's cart page from the mall's cart icon. */
    static YXTH5Activity openCart() {
        YuShangMainActivity mall = Robolectric.buildActivity(YuShangMainActivity.class).setup().get();
        mall.findViewById(R.id.iv_shopcar).performClick();
        return Robolectric.buildActivity(YXTH5Activity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
    }

    /** Product 8, with a server cover and two server photos, opened for editing from an H5 page. */
    FaBuActivity openProductEdit(String endTime) {
        backend.reply("v7/mall/product", "{\"api_code\":\"200\",\"data\":{\"name\":\"Cup\",\"title\":\"Blue cup\","
                + "\"price\":\"5\",\"sku\":\"pc\",\"product_num\":\"3\",\"cateid\":\"2\",\"catename\":\"Cups\","
                + "\"act_endtime\":\"" + endTime + "\",\"image\":\"cover.jpg\",\"intro\":\"Hand made\","
                + "\"intro_images\":[\"a.jpg\",\"b.jpg\"]}}");
        YXTH5Activity page = openCart();
        bridge(page).jsCallNative("{\"action\":\"product_edit\",\"product_id\":\"8\"}");
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        FaBuActivity form = Robolectric.buildActivity(FaBuActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Wait.until(() -> ScreenText.shows(form, "Hand made"));
        return form;
    }

    /** The mall tab lists the featured products; tapping one opens its H5 detail page for the signed-in buyer. */
    @Test
    public void mallTabOpensTheProductPage() {
        backend.reply("v7/mall/productlist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"8\",\"name\":\"Tea set\",\"min_price\":\"5\",\"max_price\":\"9\"}]}");
        YuShangMainActivity mall = Robolectric.buildActivity(YuShangMainActivity.class).setup().get();
        RecordedRequest list = backend.await("v7/mall/productlist");
        assertEquals("63", list.getRequestUrl().queryParameter("parent_id"));
        Wait.until(() -> ScreenText.shows(mall, "Tea set"));

        View row = ScreenText.find(mall, "Tea set");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(YXTH5Activity.class.getName(), next.getComponent().getClassName());
        YXTH5Activity page = Robolectric.buildActivity(YXTH5Activity.class, next).setup().get();
        String url = loadedUrl(page.findViewById(R.id.webView));
        assertTrue(url, url.contains("templates/mall/product_detail.html?product_id=8&token=" + SignedInUser.TOKEN));
    }

    /** The mall shows its categories and, below them, the products it loaded. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mallShowsItsCategoriesAndProducts() {
        backend.reply("v7/mall/catelist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"catename\":\"Teas\"},{\"id\":\"2\",\"catename\":\"Cups\"}]}")
                .reply("v7/mall/productlist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"8\",\"name\":\"Tea set\",\"min_price\":\"5\",\"max_price\":\"9\"}]}");
        YuShangMainActivity mall = Robolectric.buildActivity(YuShangMainActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(mall, "Cups") && ScreenText.shows(mall, "Tea set"));
        Shown.assertShown(ScreenText.find(mall, "Teas"), ScreenText.find(mall, "Cups"), ScreenText.find(mall, "Tea set"));
    }

    /** The cart icon opens the buyer's H5 cart with the user's token. */
    @Test
    public void cartIconOpensTheBuyersCart() {
        YuShangMainActivity mall = Robolectric.buildActivity(YuShangMainActivity.class).setup().get();
        mall.findViewById(R.id.iv_shopcar).performClick();
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(YXTH5Activity.class.getName(), next.getComponent().getClassName());
        YXTH5Activity page = Robolectric.buildActivity(YXTH5Activity.class, next).setup().get();
        String url = loadedUrl(page.findViewById(R.id.webView));
        assertTrue(url, url.contains("templates/mall/buyer_shoppingCart.html?token=" + SignedInUser.TOKEN));
    }

    /** An outside page opened through the cart page's bridge does not get the token for its own next page. */
    @Test
    public void bridgeKeepsTheTokenFromOutsidePages() {
        YXTH5Activity cart = openCart();
        bridge(cart).jsCallNative("{\"action\":\"webview\",\"url\":\"https://example.org/a.html\"}");
        Wait.until(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent outside = shadowOf(cart).getNextStartedActivity();
        assertEquals("https://example.org/a.html", outside.getStringExtra("URL"));
        YXTH5Activity page = Robolectric.buildActivity(YXTH5Activity.class, outside).setup().get();
        bridge(page).jsCallNative("{\"action\":\"webview\",\"url\":\"https://example.org/b.html\"}");
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("https://example.org/b.html", shadowOf(page).getNextStartedActivity().getStringExtra("URL"));
    }

    /** A product without an activity end time opens for editing with its whole form filled. */
    @Test
    public void productWithoutEndTimeOpensForEditing() {
        FaBuActivity form = openProductEdit("");
        assertTrue(ScreenText.shows(form, "Cups"));
    }

    /** After a failed save, a photo removed before saving again is not saved with the product. */
    @Test
    public void savingAgainAfterAFailureSendsTheCurrentPhotos() {
        backend.reply("v7/mall/editproduct", "{\"api_code\":\"500\",\"msg\":\"Busy\"}");
        FaBuActivity form = openProductEdit("1700000000");
        form.findViewById(R.id.tv_submit).performClick();
        Wait.until(() -> "Busy".equals(ShadowToast.getTextOfLatestToast()));
        ((ViewGroup) form.findViewById(R.id.rv_details)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        form.findViewById(R.id.tv_submit).performClick();
        Wait.until(() -> backend.requests("v7/mall/editproduct").size() == 2);
        String body = backend.requests("v7/mall/editproduct").get(1).getBody().readUtf8();
        assertTrue(body, body.contains("b.jpg") && !body.contains("a.jpg"));
    }

    /** A second tap on save while the first save is on its way does not save the product twice. */
    @Test
    public void doubleTapOnSaveSavesOnce() {
        backend.reply("v7/mall/editproduct", "{\"api_code\":\"200\"}").delay("v7/mall/editproduct", 300);
        FaBuActivity form = openProductEdit("1700000000");
        form.findViewById(R.id.tv_submit).performClick();
        form.findViewById(R.id.tv_submit).performClick();
        Wait.until(form::isFinishing);
        assertEquals(1, backend.requests("v7/mall/editproduct").size());
    }
}
