/*
 * Hosts an H5 order list in a WebView under a two-tab header, where each tab rebuilds the page URL
 * from the cached user token and loads it into the same WebView. readIntentExtras stores the
 * incoming URL and title, findViews and bindListeners wire the back icon and both tab labels, and
 * initData reads the two title sizes, selects the xia tab and then builds the WebView. Because
 * selectXiaTab overwrites currentUrl just before initWebView loads it, the first page shown is
 * always the xia tab URL, not the URL passed in the intent. Links the JS URL handler does not take
 * that contain order_detail.html open in H5SingleActivity instead of in place.
 */
package com.bratetix.commonapp.module.room.extra.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.HashMap;

import lib.util.DateUtil;

public class OrderListH5Activity extends BaseTitleActivity {
    private WebView webView;
    private ImageView backIcon;
    private TextView xiaTitle;
    private View xiaUnderline;
    private TextView jieTitle;
    private View jieUnderline;

    /**
     * Raw pixel sizes from getDimensionPixelSize; the tab methods apply them with COMPLEX_UNIT_PX
     * so they are not scaled again as sp.
     */
    private int titleSizeOn;
    private int titleSizeOff;
    /**
     * Set from the intent's URL extra and then replaced by each tab selection; every tab click
     * reloads whatever this holds.
     */
    private String currentUrl;

    private JsCallInterface jsBridge;
    private WebViewListener webListener;
    private UrlCheckHelper urlCheckHelper;
    private String pageTitle;

    /**
     * Reusing the caller's intent keeps its extras, such as URL and TITLE, and setClass only
     * retargets it; a null intent starts the page with no extras.
     */
    public static void launch(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, OrderListH5Activity.class);
        } else {
            intent.setClass(context, OrderListH5Activity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the base class and then to the WebView, so pages opened from the
        // WebView can receive results too.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResultAction(int actag, Intent dataIntent) {
        // Only tag 0 is acted on, opening the activity registered under USERINFOACTIVITY with the
        // given intent; any other tag is ignored.
        if (actag == 0) {
            ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, dataIntent);
        }
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderlist_h5);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        backIcon = (ImageView) findViewById(R.id.iv_back);

        xiaTitle = (TextView) findViewById(R.id.tv_title_xia);
        xiaUnderline = findViewById(R.id.underline_xia);
        jieTitle = (TextView) findViewById(R.id.tv_title_jie);
        jieUnderline = findViewById(R.id.underline_jie);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backIcon.setOnClickListener(this);
        xiaTitle.setOnClickListener(this);
        jieTitle.setOnClickListener(this);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        currentUrl = intent.getStringExtra("URL");
        pageTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onPrepare(Bundle savedInstanceState) {
        super.onPrepare(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before selectXiaTab, which applies these sizes to the tab labels.
        titleSizeOn = getResources().getDimensionPixelSize(R.dimen.order_list_title_on);
        titleSizeOff = getResources().getDimensionPixelSize(R.dimen.order_list_title_no);

        selectXiaTab();

        initWebView();
    }

    private void initWebView() {
        jsBridge = new JsCallInterface(this);
        HashMap<Integer, Integer> needFlags = new HashMap<>();
        needFlags.put(0, 3);
        webView.initWithSettings(jsBridge, "liveapp", needFlags);
        webView.setActivity(this);
        webView.setUrlCheckHeper(createUrlCheckHelper());
        webView.setListener(createWebListener());
        // Loads the xia tab URL that selectXiaTab just built.
        webView.loadPage(currentUrl);
    }

    private UrlCheckHelper createUrlCheckHelper() {
        // Built once and reused, so every call returns the same handler instance.
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(this, this) {
                @Override
                public boolean handleUrl(String url) {
                    // The base JsUrlHandler gets the first chance; only URLs it declines are
                    // checked for an order detail page, and returning true reports the URL as
                    // consumed.
                    boolean handled = super.handleUrl(url);
                    if (!handled) {
                        if (url.contains("order_detail.html")) {
                            Intent intent = new Intent();
                            intent.putExtra("URL", url);
                            H5SingleActivity.start(OrderListH5Activity.this, intent);
                            return true;
                        }
                    }
                    return handled;
                }

            };
        }
        return urlCheckHelper;
    }

    private WebViewListener createWebListener() {
        if (webListener == null) {
            webListener = new WebViewListener() {

                @Override
                public String getUserAgent() {
                    // The user agent is rebuilt on each request with the current UTC milliseconds,
                    // so its value differs from call to call.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                    // Once the first page has finished, the page's fromAppGetShare() JS function
                    // is called.
                    webView.callJsFunction("fromAppGetShare()");
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }
            };
        }
        return webListener;
    }

    @Override
    public void onReload() {
        super.onReload();
        // Guards against a reload request arriving while webView is still unset.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onJsonData(String jsstring) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_xia:
                selectXiaTab();
                // The page is reloaded even when the tapped tab is already selected.
                webView.loadPage(currentUrl);
                break;
            case R.id.tv_title_jie:
                selectJieTab();
                webView.loadPage(currentUrl);
                break;
        }
    }

    /**
     * Enlarges and selects the jie label, shrinks and deselects the xia label, swaps underline
     * visibility, then points currentUrl at the type-4 list for the cached token.
     */
    private void selectJieTab() {
        xiaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSizeOff);
        xiaTitle.setSelected(false);
        xiaUnderline.setVisibility(View.INVISIBLE);

        jieTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSizeOn);
        jieTitle.setSelected(true);
        jieUnderline.setVisibility(View.VISIBLE);
        UserCache cache = UserCache.getInstance().getCache();
        currentUrl = ApiUrls.baseUrl + ApiUrls.myListUrlType4(cache.token);
    }

    private void selectXiaTab() {
        xiaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSizeOn);
        xiaTitle.setSelected(true);
        xiaUnderline.setVisibility(View.VISIBLE);
        jieTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSizeOff);
        jieTitle.setSelected(false);
        jieUnderline.setVisibility(View.INVISIBLE);
        UserCache cache = UserCache.getInstance().getCache();
        // The xia list type comes from a string resource, so the URL depends on which resource
        // value the build carries.
        currentUrl = ApiUrls.baseUrl + ApiUrls.myListUrlOfType(cache.token, getResources().getString(R.string.flav_order_my_xia_type));
    }

    @Override
    public void onBack() {
        super.onBack();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A blank page is loaded before the WebView is destroyed, and both run before
        // super.onDestroy.
        webView.loadBlankPage();
        webView.destroy();
        super.onDestroy();
    }
}
