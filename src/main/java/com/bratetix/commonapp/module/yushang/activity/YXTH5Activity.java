/*
 * Hosts one H5 page in a WebView and turns actions the page sends through the JS bridge into
 * native screens or EventBus events: payment, product editing, chat, image preview, real-name
 * certification with the camera, product selection and nested pages. readIntent must set the URL
 * and title, and findViews the views, before initData loads the page; an empty URL closes the
 * activity instead. The page's share callbacks store share data and reveal the share button, which
 * reads that data when tapped. payPending, largePicPending, the identity helper and the WebView
 * chooser state together decide in onPageResume whether returning to this screen reloads the page.
 */
package com.bratetix.commonapp.module.yushang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.user.event.AddToCartEvent;
import com.bratetix.commonapp.module.yushang.user.event.H5ProductChooseEvent;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.widget.activity.web.WebActionParams;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.event.PayBackStatusData;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class YXTH5Activity extends BaseTitleActivity {
    /**
     * URL of the page to load, read from the "URL" extra; an empty value makes initData close the
     * activity.
     */
    private String url;
    private String title;
    private JsCallInterface jsBridge;
    private WebViewListener webListener;
    private UrlCheckHelper urlCheckHelper;
    private WebView webView;
    private ImageView backButton;

    private ImageView shopCarButton;
    private TextView titleView;
    private ImageView shareButton;
    private TextView productFbButton;
    /**
     * Set by the page's share callbacks and read only when the share button is tapped; sharePic is
     * set only by onShareWithPic, so it can stay null.
     */
    private String shareTitle, shareDes, shareUrl, sharePic;

    /**
     * Set when the pay screen opens; onPageResume clears it and skips the reload, and
     * onPayBackResult ignores pay results while it is false.
     */
    private boolean payPending = false;
    /**
     * Set when the image preview opens so the next resume does not reload; a new navigation clears
     * both flags so a stale one cannot block a later reload.
     */
    private boolean largePicPending = false;
    private RxPermissions rxPermissions;
    /**
     * Holds the boater_certi parameters until the asynchronous camera permission result arrives.
     */
    private WebActionParams pendingJson;
    private IdentityHelper identityHelper;

    /**
     * A null intent gets a new one; a given intent is only retargeted, so extras such as "URL" and
     * "TITLE" carry over into the new instance.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, YXTH5Activity.class);
        } else {
            intent.setClass(context, YXTH5Activity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_single_h5);
    }

    private void initWebView() {
        jsBridge = new JsCallInterface(this);
        HashMap<Integer, Integer> responseTypeMap = new HashMap<Integer, Integer>();
        responseTypeMap.put(0, 3);
        // The bridge, the name "liveapp" and the map are passed to the WebView together, before
        // the page loads.
        webView.initWithSettings(jsBridge, "liveapp", responseTypeMap);
        webView.setActivity(this);
        webView.setUrlCheckHeper(getUrlCheckHelper());
        webView.setListener(getWebListener());
        // The URL check helper and the listener are attached before this call so that the first
        // navigation already goes through them.
        webView.loadPage(url);
    }

    /**
     * Created lazily and then reused; handleUrl returns the decision of JsUrlHandler unchanged and
     * only logs URLs it did not take over.
     */
    private UrlCheckHelper getUrlCheckHelper() {
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(this, this) {
                @Override
                public boolean handleUrl(String url) {
                    boolean shouldOverride = super.handleUrl(url);
                    if (!shouldOverride) {
                        YXTH5Activity.this.url.equals(url);
                    }
                    if (!shouldOverride) {
                        Log.d("checkurl", "check: " + url);
                    }
                    return shouldOverride;
                }
            };
        }
        return urlCheckHelper;
    }

    private WebViewListener getWebListener() {
        if (webListener == null) {
            webListener = new WebViewListener() {
                @Override
                public String getUserAgent() {
                    // The current UTC time in ms goes into the user agent, so each call builds a
                    // fresh string.
                    String currentMs = String.valueOf(DateUtil.getCurrentUtcMS());
                    return HttpManager.buildUserAgent(currentMs, HttpManager.appVersion);
                }

                @Override
                public boolean onCloseWindow() {
                    YXTH5Activity.this.finish();
                    return true;
                }

                @Override
                public boolean isTitleHandled(String s) {
                    // Returning true after setting the text lets page titles replace the title
                    // passed in the intent.
                    titleView.setText(s);
                    return true;
                }

                @Override
                public void onTitleChanged(String s) {
                    super.onTitleChanged(s);
                    titleView.setText(s);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                    // Asks the page for its share data once, after the first page finishes; the
                    // page answers through onShareInfo, onShareWithPic or onShareUrl.
                    webView.callJsFunction("fromAppGetShare()");
                }

                @Override
                public void onPageStarted(String s) {
                    super.onPageStarted(s);
                    // Clearing both flags on every navigation keeps a flag left by an earlier page
                    // from suppressing a reload later.
                    largePicPending = false;
                    payPending = false;
                }

                @Override
                public void onPageFinished(String s) {
                    super.onPageFinished(s);
                    if (productFbButton != null) {
                        // The publish button shows only on a product-management page when the user
                        // role equals 4; the cart button shows only on a product detail page.
                        if (YuShangDataManager.isProductsManageUrl(s) && UserCache.getInstance().getUserRole() == 4) {
                            productFbButton.setVisibility(View.VISIBLE);
                        } else {
                            productFbButton.setVisibility(View.GONE);
                        }
                    }
                    if (shopCarButton != null) {
                        if (YuShangDataManager.isProductDetailUrl(s)) {
                            shopCarButton.setVisibility(View.VISIBLE);
                        } else {
                            shopCarButton.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        return webListener;
    }

    /**
     * Steps back through the page history first and closes the activity only when there is none,
     * or when there is no WebView.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The pay screen receives the page's parameters as normal pay info with PAYTYPE 7; payPending
     * is set after the launch so the next resume skips the reload and the pay result is accepted.
     */
    private void openPayChoose(WebActionParams jsonObject) {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 7);
        intent.putExtra("NORMALPAYINFO", jsonObject.toNormalPayInfo());
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").start(this, intent);
        payPending = true;
    }

    /**
     * On grant, certification starts with the parameters stored in pendingJson; on denial, a toast
     * is shown and the progress dialog is dismissed.
     */
    private void requestCameraPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(
                Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean permiss) {
                        if (permiss) {
                            startIdentity(pendingJson);
                        } else {
                            showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The page's "id", "name" and "identify" fields become the id number, name and card passed to
     * real-name authentication; the helper is created once and reused.
     */
    private void startIdentity(WebActionParams jsonObject) {
        String id_num = jsonObject.optString("id");
        String name = jsonObject.optString("name");
        String card = jsonObject.optString("identify");
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        identityHelper.startRealNameAuthForUser(this, name, card, id_num);
    }

    /**
     * Reloads by default and skips it after an authentication start, a pending file chooser or an
     * image preview. consumeChooserPending is called only while a reload is still wanted. A
     * pending payment only clears its flag: returning from pay gives no reload, while returning
     * from chat, where no flag is set, reloads.
     */
    @Override
    protected void onPageResume() {
        super.onPageResume();
        boolean needReload = true;
        if (identityHelper != null) {
            if (identityHelper.consumeAuthStarted()) {
                needReload = false;
            }
        }
        if (webView != null) {
            if (needReload) {
                needReload = !webView.consumeChooserPending();
            }
            if (largePicPending) {
                largePicPending = false;
                needReload = false;
            }
            if (payPending) {
                payPending = false;
            } else {
                if (needReload) {
                    webView.reload();
                }
            }
        }
    }

    @Override
    protected void setClickListeners(Bundle savedInstanceState) {
        super.setClickListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        // The publish and cart buttons may be absent from the layout, so they are checked for null
        // before listeners are attached.
        if (productFbButton != null) {
            productFbButton.setOnClickListener(this);
        }
        if (shopCarButton != null) {
            shopCarButton.setOnClickListener(this);
        }
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onTitleBack() {
        super.onTitleBack();
        finish();
    }

    @Override
    public void onShareInfo(String surl, String title, String des) {
        // An empty share URL is ignored and leaves the earlier share data and the button state as
        // they were.
        if (!StringUtil.isEmptyOrNull(surl)) {
            shareTitle = title;
            shareDes = des;
            shareUrl = surl;
            // postToUi moves the visibility change onto the UI thread.
            postToUi(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onShareWithPic(String _shareUrl, String _shareTitle, String _shareDes, String _sharePic) {
        // Same as onShareInfo, but also stores a picture for the share screen.
        if (!StringUtil.isEmptyOrNull(_shareUrl)) {
            shareTitle = _shareTitle;
            shareDes = _shareDes;
            shareUrl = _shareUrl;
            sharePic = _sharePic;
            postToUi(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onShareUrl(String url) {
        // Replaces only the URL and keeps any title, description and picture from an earlier share
        // callback.
        if (!StringUtil.isEmptyOrNull(url)) {
            shareUrl = url;
            postToUi(new Runnable() {
                @Override
                public void run() {
                    shareButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onJsStartActivity(int actag, Intent intent) {
        // 1 opens a live room, 0 a user info page
        if (actag == 1) {
            // Any actag other than 1 or 0 is ignored.
            WatchLiveActivity.start(this, intent);
        } else if (actag == 0) {
            ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, intent);
        }
    }

    /**
     * Parses the page's JSON and dispatches on its action; unknown actions are ignored and a
     * JSONException is swallowed, so the page gets no error back.
     */
    @Override
    public void onJsCall(String params) {
        super.onJsCall(params);
        if (StringUtil.isEmptyOrNull(params)) {
            return;
        }

        try {
            WebActionParams jsonObject = new WebActionParams(params);
            String action = jsonObject.getAction();
            if ("pay".equals(action)) {
                openPayChoose(jsonObject);
            } else if ("product_edit".equals(action)) {
                Intent intent = new Intent();
                intent.putExtra("PRODUCTID", jsonObject.optString("product_id"));
                ActivityRegistry.createActivity("PRODUCTFBACTIVITY").start(this, intent);
            } else if ("mall_chat".equals(action)) {
                Intent intent = new Intent();
                intent.putExtra("USERID", jsonObject.optString("userid"));
                intent.putExtra("NICKNAME", jsonObject.optString("nickname"));
                ActivityRegistry.createActivity("CHATACTIVITY").start(this, intent);
            } else if ("img_preview".equals(action)) {
                openLargePic(jsonObject);
            } else if ("boater_certi".equals(action)) {
                // The parameters are stored for the permission callback, and the request is made
                // on the UI thread.
                pendingJson = jsonObject;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestCameraPermission();
                    }
                });
            } else if ("product_choose".equals(action)) {
                // Joins the ids with commas, e.g. data [{"id":"a"},{"id":"b"}] gives "a,b"; an
                // empty array posts an empty string.
                String product_ids = "";
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    String id = array.getJSONObject(i).getString("id");
                    if (StringUtil.isEmptyOrNull(product_ids)) {
                        product_ids = id;
                    } else {
                        product_ids = product_ids + "," + id;
                    }
                }
                H5ProductChooseEvent event = new H5ProductChooseEvent();
                event.product_ids = product_ids;
                EventBus.getDefault().post(event);
            } else if ("webview".equals(action)) {
                String targetUrl = jsonObject.optString("url");
                Intent intent = new Intent();
                // The token is added only for a URL on the API host, not the host of this page.
                String targetHost = Uri.parse(targetUrl).getHost();
                // Hosts are compared case-insensitively; a URL without a host, such as a relative
                // path, yields null and is passed through without the token.
                String apiHost = Uri.parse(ApiUrls.baseUrl).getHost();
                boolean apiPage = targetHost != null && targetHost.equalsIgnoreCase(apiHost);
                intent.putExtra("URL", apiPage ? UrlBuilder.appendToken(targetUrl, UserCache.getInstance().getCache().token) : targetUrl);
                // Opens a new instance of this activity on top of the current one, rather than
                // navigating in this WebView.
                YXTH5Activity.start(this, intent);
            }

        } catch (JSONException e) {
        }

    }

    /**
     * activeIndex chooses the image shown first; optInt gives 0 when it is missing.
     */
    private void openLargePic(WebActionParams jsonObject) {
        int position = jsonObject.optInt("activeIndex");
        ArrayList<PicItem> list = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("imgs");
        int n = array.length();
        for (int i = 0; i < n; i++) {
            PicItem item = new PicItem();
            // Each image URL serves as both the thumbnail and the large picture.
            item.thum = item.large = array.optString(i);
            list.add(item);

        }
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.putExtra("LIST", list);
        ActivityRegistry.createActivity("LARGEPICACTIVITY").start(this, intent);
        largePicPending = true;
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        productFbButton = (TextView) findViewById(R.id.tv_yxt_product_fb);
        shopCarButton = (ImageView) findViewById(R.id.iv_shopcar);
        shareButton = (ImageView) findViewById(R.id.iv_share);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Closes before any WebView setup, so the page is never initialised without a URL.
        if (StringUtil.isEmptyOrNull(url)) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        initWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered first in onDestroy, so the subscribers
        // stay live for the whole lifetime of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The blank page replaces the current page before the WebView is destroyed.
        webView.loadBlankPage();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                goBackOrFinish();
                break;
            case R.id.iv_shopcar:
                Intent intentCar = new Intent();
                // The cart opens as a new instance of this activity, with a URL built from the
                // cached user token.
                intentCar.putExtra("URL", YuShangDataManager.getShoppingCartUrl(UserCache.getInstance().getCache().token));
                YXTH5Activity.start(this, intentCar);
                break;
            case R.id.iv_share:
                Intent intentShare = new Intent();
                intentShare.putExtra("SHARETITLE", shareTitle);
                intentShare.putExtra("SHAREDES", shareDes);
                intentShare.putExtra("SHAREPIC", sharePic);
                intentShare.putExtra("SHAREURL", shareUrl);
                ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(this, intentShare);
                break;
            case R.id.tv_yxt_product_fb:
                // Opens the product publish screen with no intent and no product id, unlike the
                // product_edit action, which passes PRODUCTID.
                ActivityRegistry.createActivity("PRODUCTFBACTIVITY").start(this, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the WebView started, such as a file chooser, are forwarded so the
        // page receives them.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayBackResult(PayBackStatusData event) {
        if (!payPending) {
            return;
        }
        if (event.success) {
            if (webView != null) {
                webView.callJsFunction("payDone()");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddToCartEvent(AddToCartEvent event) {
        if (!event.isOk) {
            return;
        }
        finish();
    }

}
