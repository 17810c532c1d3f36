package com.bratetix.commonapp.module.yushang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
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

    /** J82: the mall tab lists the featured products; tapping one opens its H5 detail page for the signed-in buyer. */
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

    /** J82: the mall shows its categories and, below them, the products it loaded. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mallShowsItsCategoriesAndProducts() {
        backend.reply("v7/mall/catelist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"1\",\"catename\":\"Teas\"},{\"id\":\"2\",\"catename\":\"Cups\"}]}")
                .reply("v7/mall/productlist", "{\"api_code\":\"200\",\"data\":[{\"id\":\"8\",\"name\":\"Tea set\",\"min_price\":\"5\",\"max_price\":\"9\"}]}");
        YuShangMainActivity mall = Robolectric.buildActivity(YuShangMainActivity.class).setup().get();
        Wait.until(() -> ScreenText.shows(mall, "Cups") && ScreenText.shows(mall, "Tea set"));
        Shown.assertShown(ScreenText.find(mall, "Teas"), ScreenText.find(mall, "Cups"), ScreenText.find(mall, "Tea set"));
    }

    /** J82: the cart icon opens the buyer's H5 cart with the user's token. */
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
}
