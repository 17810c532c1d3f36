/*
 * Hosts an in-room web page (a draw page, a task page or a caller-given URL) in a full-size
 * overlay that starts invisible and becomes visible when showGame is called. showGame builds the
 * WebView lazily on its first call and wires it to a JS bridge named "liveapp", a URL checker and
 * a listener; later calls reuse that WebView and only load a new page. The page reports back
 * through the WebCallback methods. A refresh request hides the overlay, a "webview" JSON action
 * opens a separate web activity, and a balance update is written to the user cache and broadcast.
 * Tapping the overlay hides it, and destroyWebView tears the view down so the next showGame builds
 * a fresh one.
 */
package com.bratetix.commonapp.module.room.extra.webgame;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.web.WebActionParams;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ChouJiangGameWebRL extends RelativeLayout implements View.OnClickListener, WebCallback {
    /**
     * A built-in page is chosen only for MODE_TASK and MODE_LOTTERY when no URL is given; MODE_URL
     * relies entirely on the url the caller passes.
     */
    private static final int MODE_LOTTERY = 0;//抽奖
    private static final int MODE_TASK = 1;
    private static final int MODE_URL = 2;//URL
    private WebView webView;//内置浏览器
    private JsCallInterface jsBridge;//js交互
    /**
     * Set on every showGame call. Until the first call it is null, and hideOnUiThread does
     * nothing.
     */
    private BaseActivity activity;
    private UrlCheckHelper urlChecker;
    private WebViewListener webListener;
    /**
     * One instance is kept and posted again for each balance update, carrying the freshly updated
     * cache.
     */
    private NotifyUserData userData;//用来同步余额的


    public ChouJiangGameWebRL(Context context) {
        super(context);
        initView();
    }

    public ChouJiangGameWebRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChouJiangGameWebRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChouJiangGameWebRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The visibility change is posted through the activity so it works whichever thread the
     * callback arrives on. Loading the blank page first stops the current page instead of leaving
     * it running behind the hidden overlay, while the WebView itself is kept for reuse.
     */
    private void hideOnUiThread() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    setVisibility(INVISIBLE);
                } else {
                    webView.loadBlankPage();
                    setVisibility(INVISIBLE);
                }
            }
        });
    }

    private void initView() {
        // The whole layout is clickable, so a tap that the WebView does not consume closes the
        // overlay through onClick.
        setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    /**
     * Built once with whatever activity is set at that moment; later showGame calls with another
     * activity do not rebuild it.
     */
    private UrlCheckHelper getUrlChecker() {
        if (urlChecker == null) {
            urlChecker = new JsUrlHandler(activity, this);
        }
        return urlChecker;
    }

    private WebViewListener getWebListener() {
        if (webListener == null) {
            webListener = new WebViewListener() {
                @Override
                public String getUserAgent() {
                    // The user agent carries the current UTC time in milliseconds and the app
                    // version, and it is rebuilt on each call.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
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
    public void onRefresh() {
        // A refresh request from the page is treated as a close: listeners receive
        // FloatAdvCloseEvent and the overlay is hidden.
        EventBus.getDefault().post(new FloatAdvCloseEvent());
        hideOnUiThread();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onJsonReceived(String json) {
        // Empty payloads, malformed JSON and any action other than "webview" are ignored without
        // feedback.
        if (StringUtil.isEmptyOrNull(json)) {
            return;
        }
        try {
            WebActionParams param = new WebActionParams(json);
            if ("webview".equals(param.getAction())) {
                String url = param.optString("url");
                Intent intent = new Intent();
                // The login token is appended only for pages on the API host, so links to other
                // hosts open without it.
                if (isAppHost(url)) {
                    intent.putExtra("URL", UrlBuilder.appendToken(url, UserCache.getInstance().getCache().token));
                } else {
                    intent.putExtra("URL", url);
                }
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Only host names are compared, ignoring case; scheme, port and path do not matter. A relative
     * URL has no host, so it gives false, as do a malformed URL and an empty url or base URL.
     */
    private boolean isAppHost(String url) {
        if (StringUtil.isEmptyOrNull(url) || StringUtil.isEmptyOrNull(ApiUrls.baseUrl)) {
            return false;
        }
        try {
            String host = new URI(url).getHost();
            String appHost = new URI(ApiUrls.baseUrl).getHost();
            return host != null && host.equalsIgnoreCase(appHost);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    @Override
    public void onActivityResultReceived(int actag, Intent intent) {

    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void onGiftVersion(String giftid, String version) {

    }

    @Override
    public void onBalanceUpdate(String balance) {
        // Sets the balance on the cached user object and posts that object inside NotifyUserData
        // so subscribers can resync their displays.
        UserCache cache = UserCache.getInstance().getCache();
        cache.balance = balance;
        if (userData == null) {
            userData = new NotifyUserData();
        }
        userData.userCache = cache;
        EventBus.getDefault().post(userData);
    }

    @Override
    public void onShareLink(String url, String title, String des) {

    }

    @Override
    public void onShareWithImage(String url, String title, String des, String pic) {

    }

    @Override
    public void onGiftSelected(String giftid) {

    }

    /**
     * The steps run in order: blank page, destroy, then detach. Nulling webView makes the next
     * showGame create and re-wire a new one, while the cached URL checker and listener are reused.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.loadBlankPage();
            webView.destroy();
            removeView(webView);
            webView = null;
        }
    }

    public void showLottery(BaseActivity activity, String roomnumber) {
        showGame(activity, roomnumber, MODE_LOTTERY, null);
    }

    /**
     * This must be the first call on the view, because it supplies the activity that hiding and
     * the web activity launch depend on.
     */
    public void showGame(BaseActivity activity, String roomnumber, int mode, String url) {
        this.activity = activity;
        if (webView == null) {
            webView = new WebView(getContext());
            addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            jsBridge = new JsCallInterface(this);
            webView.initWithJsCallback(jsBridge, "liveapp");
            webView.setActivity(this.activity);
            webView.setUrlCheckHeper(getUrlChecker());
            webView.setListener(getWebListener());
        }
        setVisibility(VISIBLE);

        // For example, with url null and MODE_LOTTERY, url becomes baseUrl +
        // "iumobile/h5/choujiang.php?". That page is on the API host, so the token is passed to
        // buildRoomUrl together with roomnumber.
        if (StringUtil.isEmptyOrNull(url)) {
            if (mode == MODE_TASK) {
                url = ApiUrls.baseUrl + "iumobile/h5/zadan.php?";
            } else if (mode == MODE_LOTTERY) {
                url = ApiUrls.baseUrl + "iumobile/h5/choujiang.php?";
            }
        }
        // The login token is added only when the page is on the API host.
        String token = isAppHost(url) ? UserCache.getInstance().getCache().token : "";
        String s = UrlBuilder.buildRoomUrl(url, token, roomnumber);
        webView.loadPage(s);
    }

    public void showUrl(BaseActivity activity, String roomnumber, String url) {
        showGame(activity, roomnumber, MODE_URL, url);
    }

    public void showTask(BaseActivity activity, String roomnumber) {
        showGame(activity, roomnumber, MODE_TASK, null);
    }

    /**
     * An empty marker event; subscribers react to its type alone.
     */
    public class FloatAdvCloseEvent implements Serializable {

    }

    @Override
    public void onClick(View v) {
        hideOnUiThread();
    }
}
