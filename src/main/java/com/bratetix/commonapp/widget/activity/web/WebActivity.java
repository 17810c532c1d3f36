/*
 * Shows a page in an embedded web view, turns JSON messages from page script into native screen
 * launches, event-bus posts or a returned result, and manages a share button. readIntentExtras
 * stores mode, URL, title and share fields, and initViews needs mode already set to decide on the
 * help button. initData finishes at once when there is no URL, otherwise it loads the page. Share
 * fields start from the extras, are replaced by page callbacks or filled from the page title, and
 * go to the share screen when the button is clicked. The pendingReload and shareGetLife flags link
 * a share launched from script to the next resume and to a later share-reward event.
 */
package com.bratetix.commonapp.widget.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.game.GameUrlChecker;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.yushang.user.event.AddToCartEvent;
import com.bratetix.commonapp.module.yushang.user.event.H5ProductChooseEvent;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.share.ShareGetGameLife;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseTitleActivity {
    private WebView webView;
    private JsCallInterface jsBridge;
    private String url;
    private String title;
    private int mode = 0;// 0普通webview；1 价格设置用webview
    /**
     * Created only in mode 1 when the right-side layout exists; otherwise it stays null.
     */
    private View helpView;
    private WebViewListener webViewListener;
    private UrlCheckHelper urlCheckHelper;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private String shareTitle;
    private String shareDes;
    private String sharePic;
    private String shareUrl;
    private RelativeLayout rightLayout;
    /**
     * Set when script launches a share screen; for game URLs shouldReload uses it to skip the
     * reload on the first resume after that launch.
     */
    private boolean pendingReload = false;
    /**
     * Set only when a "getlife" share was launched from this instance, so a reward event is
     * answered by this page alone, once.
     */
    private boolean shareGetLife = false;

    /**
     * The bridge, URL helper and listener are all attached before loadPage, so the first
     * navigation and the first page-finished callback already go through them; script sees the
     * bridge under the name "liveapp".
     */
    private void initWebView() {
        jsBridge = new JsCallInterface(this);
        webView.initWithJsCallback(jsBridge, "liveapp");

        webView.setActivity(this);
        webView.setUrlCheckHeper(getUrlCheckHelper());
        webView.setListener(getWebViewListener());
        webView.loadPage(url);
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The help view is absent outside mode 1, so it gets a listener only when it was inflated.
        if (helpView != null) {
            helpView.setOnClickListener(this);
        }
    }

    /**
     * Any non-empty URL becomes the share target; the button change is handed to postToMain
     * instead of being set directly.
     */
    @Override
    public void onUrlChanged(String url) {
        if (!StringUtil.isEmptyOrNull(url)) {
            shareUrl = url;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onTagResult(int actag, Intent intent) {
        // Only tag 0 is handled, opening the user info screen with the given intent; other tags
        // are ignored.
        if (actag == 0) {
            ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, intent);
        }
    }


    /**
     * Nothing changes unless shareurl is non-empty; when it is, title and description are
     * overwritten even if they are empty or null. For example ("", "T", "D") is ignored.
     */
    @Override
    public void onShareInfoSet(String shareurl, String sharetitle, String sharedes) {
        if (!StringUtil.isEmptyOrNull(shareurl)) {
            shareTitle = sharetitle;
            shareDes = sharedes;
            shareUrl = shareurl;
            postToMain(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a URL the activity closes and the web view is never set up.
        if (StringUtil.isEmptyOrNull(url)) {
            finish();
            return;
        }
        // The title from the extras shows first; the page title replaces it later through
        // onTitleChanged.
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        initWebView();
    }

    private boolean isGameUrl() {
        return GameUrlChecker.isGameUrl(url);
    }

    /**
     * Game URLs reload on each resume except one: if pendingReload is true it is cleared and false
     * is returned, so the resume right after a share keeps the page and the next resume reloads.
     * Pages that are not game URLs always give false.
     */
    private boolean shouldReload() {
        if (isGameUrl()) {
            if (pendingReload) {
                pendingReload = false;
                return false;
            }
            return true;
        }
        if (webView.consumeChooserPending()) {
            return false;
        }
        return false;
    }

    /**
     * Created once and reused; the override only passes each URL on to JsUrlHandler.
     */
    private UrlCheckHelper getUrlCheckHelper() {
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(this, this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlCheckHelper;
    }

    /**
     * Created once and reused, so the web view always holds the same listener.
     */
    private WebViewListener getWebViewListener() {
        if (webViewListener == null) {
            webViewListener = new WebViewListener() {
                @Override
                public String getUserAgent() {
                    // Built on every call from the current UTC milliseconds and the app version.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                    // After the first page finishes, the page's fromAppGetShare() function is
                    // called.
                    webView.callJsFunction("fromAppGetShare()");
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                    titleView.setText(title);
                    // The page title fills in share title and description only when they are still
                    // empty, so values from extras or from onShareInfoSet are kept.
                    if (StringUtil.isEmptyOrNull(shareTitle)) {
                        shareTitle = title;
                    }
                    if (StringUtil.isEmptyOrNull(shareDes)) {
                        shareDes = title;
                    }
                }
            };
        }
        return webViewListener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rightLayout = (RelativeLayout) findViewById(R.id.rightRL);
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        // In mode 1 the right-side area is emptied and replaced by an inflated help button; if
        // that layout is missing, helpView stays null.
        if (mode == 1) {
            if (rightLayout != null) {
                rightLayout.removeAllViews();

                View helpbtnView = LayoutInflater.from(this).inflate(R.layout.layout_price_set_helpbtn, rightLayout, false);
                helpView = helpbtnView.findViewById(R.id.helpLL);

                rightLayout.addView(helpbtnView);
            }
        }
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // Mode defaults to 0; the string extras are null when absent, and an empty or null URL
        // makes initData finish.
        mode = intent.getIntExtra("MODE", 0);
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        shareUrl = intent.getStringExtra("SHAREURL");
        sharePic = intent.getStringExtra("SHAREPIC");
        shareTitle = intent.getStringExtra("SHARETITLE");
        shareDes = intent.getStringExtra("SHAREDES");
    }

    @Override
    protected void afterViewsInit(Bundle savedInstanceState) {
        super.afterViewsInit(savedInstanceState);
        // At start the share button appears only in mode 0 with a share URL from the extras; page
        // callbacks can show it later in any mode.
        if (mode == 0) {
            if (!StringUtil.isEmptyOrNull(shareUrl)) {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty messages are ignored. The JSON "action" picks the branch, and unknown actions as well
     * as "toRank" do nothing. Bad JSON, or a required key missing (such as "data", "id" or "name"
     * for product_choose), throws JSONException, which is caught, so the rest of that message is
     * skipped.
     */
    @Override
    public void onJsCall(String js) {
        super.onJsCall(js);
        if (StringUtil.isEmptyOrNull(js)) {
            return;
        }
        try {
            /*js参数共用
             * action 动作(以下二级参数为各方法增加)
             * 分享 share
             *    callback 动作{getlife}
             * 我要推广 invite
             *    share_address 分享地址
             *    share_title 分享标题
             *    share_content 分享内容
             * extension_code 推广码
             *    xingtan_point 星探值
             *    today_point 今日赚取
             *    rule 规则
             *    share_url 分享的链接
             *    share_url_str 分享的链接字符串
             *    share_page_bg 分享页面背景
             *    page_bg_w 分享的宽
             *    page_bg_h 分享的高
             *    page_qr_w 分享二维码的宽
             *    page_qr_h 分享二维码的高
             *    left     分享二维码左向边距
             *    top    分享二维码顶向边距
             * 选择商品 product_choose
             *    data 商品列表{id, name}
             * 绑定身份 identity
             * 跳转内部系统浏览器 webview
             *    url
             * 排行榜 toRank
             * app返回 h5_backto_app
             * 购物车地址 address_save
             *    address
             */
            WebActionParams actionParams = new WebActionParams(js);
            String action = actionParams.getAction();
            if ("share".equals(action)) {
                // The share screen opens in MODE 3 with no share fields of its own; SHARECALLBACK
                // 1 and the shareGetLife flag are added only for the "getlife" callback.
                pendingReload = true;
                Intent intent = new Intent();
                intent.putExtra("MODE", 3);
                if (actionParams.isGetLife()) { // 分享有礼 分享后需要 callback 给js
                    intent.putExtra("SHARECALLBACK", 1);
                    shareGetLife = true;
                }
                ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, intent);
            } else if ("share".equals(action) || "invite".equals(action)) {
                pendingReload = true;
                Intent intent = new Intent();
                intent.putExtra("MODE", 3);
                intent.putExtra("SHARETITLE", actionParams.getShareTitle());
                intent.putExtra("SHAREURL", actionParams.getShareAddress());
                intent.putExtra("SHAREDES", actionParams.getShareContent());
                ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, intent);
            } else if ("extension_code".equals(action)) {
                Intent intent = new Intent();
                // The promotion fields are copied into a TuiGuangInfo and passed to the promotion
                // share screen under "tuiguanginfo".
                intent.putExtra("tuiguanginfo", new WebActionParams(js).toTuiGuangInfo());
                ActivityRegistry.createActivity("TUIGUANGSHAREACTIVITY").start(this, intent);
            } else if ("product_choose".equals(action)) {
                // Ids are joined with commas and only the first item's name is kept. For example
                // [{id:"3",name:"A"},{id:"7",name:"B"}] gives ids "3,7" and name "A". An empty
                // array posts an event with both fields empty.
                JSONArray dataArr = actionParams.getJSONArray("data");
                String ids = "";
                String name = "";
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject dObj = dataArr.getJSONObject(i);
                    String id = dObj.getString("id");
                    if (i == 0) {
                        name = dObj.getString("name");
                    }
                    // The join tests for an empty ids string, not for i == 0. So if the first id
                    // is "", the next id starts the list with no leading comma, and "" then "5"
                    // gives "5".
                    if (StringUtil.isEmptyOrNull(ids)) {
                        ids = id;
                    } else {
                        ids = ids + "," + id;
                    }
                }
                H5ProductChooseEvent e = new H5ProductChooseEvent();
                e.product_ids = ids;
                e.name = name;
                EventBus.getDefault().post(e);
            } else if ("webview".equals(action)) {
                String url = actionParams.optString("url");
                Intent intent = new Intent();
                // The user token is added only when the URL's host matches the API base host; URLs
                // on other hosts open unchanged.
                if (isApiHost(url)) {
                    intent.putExtra("URL", UrlBuilder.appendToken(url, UserCache.getInstance().getCache().token));
                } else {
                    intent.putExtra("URL", url);
                }
                ActivityRegistry.createActivity("WEBACTIVITY").start(this, intent);
            } else if ("identity".equals(action)) {
                // Started with a null intent, so no extras are passed.
                ActivityRegistry.createActivity("IDENTITYACTIVITY").start(this, null);
            } else if ("toRank".equals(action)) {
                // 排行榜在此不处理
            } else if ("h5_backto_app".equals(action)) {
                finish();
            } else if ("address_save".equals(action)) {
                // Sends the address back as "CONTENT" with RESULT_OK and closes this screen.
                returnAddress(actionParams.getAddress());
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Returns false for an empty target or base URL and for any scheme other than http or https.
     * Otherwise it compares only the hosts, ignoring case, so port and path are not checked. If
     * the base URL has no host, the comparison with null gives false.
     */
    private static boolean isApiHost(String target) {
        if (StringUtil.isEmptyOrNull(target) || StringUtil.isEmptyOrNull(ApiUrls.baseUrl)) {
            return false;
        }
        Uri targetUri = Uri.parse(target);
        String scheme = targetUri.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        String targetHost = targetUri.getHost();
        String baseHost = Uri.parse(ApiUrls.baseUrl).getHost();
        return targetHost != null && targetHost.equalsIgnoreCase(baseHost);
    }

    private void returnAddress(String address) {
        Intent intent = new Intent();
        intent.putExtra("CONTENT", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the web view, so activities it started itself get their
        // results.
        webView.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddToCartEvent(AddToCartEvent event) {
        // Only a successful add-to-cart event closes the page.
        if (!event.isOk) {
            return;
        }
        finish();
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        if (webView != null) {
            // If the web view sent the user to something outside the app, coming back closes this
            // screen instead of showing the old page.
            if (webView.isLaunchedExternal()) {
                finish();
                return;
            }
            // A reload needs both a finished page and shouldReload; the order matters, because
            // shouldReload can clear pendingReload.
            if (webView.isPageFinished() && shouldReload()) {
                webView.reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.helpLL:
                Intent intent = new Intent();
                String helpUrl = getResources().getString(R.string.flav_priceset_help);
                // The help path from resources is resolved against the API base URL and opened in
                // a new instance of this activity.
                intent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, helpUrl));
                ActivityRegistry.createActivity("WEBACTIVITY").start(this, intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // The share screen gets the current share fields; no MODE extra is added here,
                // unlike the script-launched shares.
                Intent shareIntent = new Intent();
                shareIntent.putExtra("SHARETITLE", shareTitle);
                shareIntent.putExtra("SHAREDES", shareDes);
                shareIntent.putExtra("SHAREPIC", sharePic);
                shareIntent.putExtra("SHAREURL", shareUrl);
                ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, shareIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens once per instance, before super.onCreate, and is matched by
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The web view is destroyed after this activity stops receiving events.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClose() {
        // A close request from the page simply finishes the activity.
        super.onClose();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareGetLife(ShareGetGameLife event) {
        // The flag is cleared before getLife() is called, so each "getlife" share answers the page
        // at most once; instances that did not launch such a share ignore the event.
        if (shareGetLife) {
            shareGetLife = false;
            if (webView != null) {
                webView.callJsFunction("getLife()");
            }
        }
    }

}
