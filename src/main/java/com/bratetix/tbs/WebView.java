/*
 * Wraps the X5 WebView as a single configured component: configure() sets engine options and
 * installs one lazily built WebViewClient and WebChromeClient, which report progress, titles and
 * page events to a WebViewListener. Every link the page follows goes back through loadPage, which
 * sends a Referer and any extra headers, unless it is blocked, handed to an external app by
 * scheme, or taken by the pay SDK's interceptor. File inputs follow a fixed chain: the chrome
 * client stores the page's callback, requestStoragePermission asks for permissions,
 * launchImageChooser starts a chooser with request code 0, and the host activity must forward its
 * result to onActivityResult so the stored callback is answered. Shared flags (urlHandled,
 * pageFinished, chooserPending, launchedExternal) link these callbacks.
 */
package com.bratetix.tbs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bratetix.tbs.helper.JsCallback;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.util.IntentUtil;
import lib.util.StringUtil;

public class WebView extends com.tencent.smtt.sdk.WebView {

    /**
     * Both the progress bar's maximum and the value at which onProgressChanged treats a page as
     * fully loaded.
     */
    private final int MAX_PROGRESS = 100;
    private AppCompatActivity activity;
    /**
     * Created once and reused by every loadPageWithReset call, so headers put in by earlier loads
     * stay in the map.
     */
    private Map<String, String> requestHeaders;
    private PayTask payTask;
    private H5PayCallback payCallback;

    /**
     * 首次进入url
     */
    private String firstUrl;

    private ProgressBar progressBar;
    private WebViewListener listener;
    private String userAgent;

    /**
     * 第一次加载顯示的頁面
     */
    private String pageTitle;

    /**
     * 跳轉的referer
     */
    private String referer;
    private RxPermissions permissionRequester;
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri cameraImageUri;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;

    private HashMap<String, String> extraHeaders;
    private UrlCheckHelper urlChecker;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> attributes, boolean privateBrowsing) {
        super(context, attrs, defStyle, attributes, privateBrowsing);
    }

    private void initProgressBar() {
        if (progressBar == null) {
            // Inflated with attachToRoot false and then added by hand, so it sits as a child view
            // on top of the page content.
            progressBar = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.layout_tbs_progress, this, false);
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setMax(MAX_PROGRESS);
            this.addView(progressBar);
        }
    }

    private H5PayCallback getPayCallback() {
        if (payCallback == null) {
            // Passed to the pay interceptor in shouldOverrideUrlLoading; the result is ignored
            // here.
            payCallback = new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                }
            };
        }
        return payCallback;
    }

    private WebChromeClient getChromeClient() {
        if (chromeClient == null) {
            chromeClient = new WebChromeClient() {
                /**
                 * web页面――加载进度监听
                 * @param webView
                 * @param newProgress
                 */
                @Override
                public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                    // urlHandled is true after shouldOverrideUrlLoading consumed a URL itself, so
                    // progress for that navigation is not drawn; reaching 100 resets it so the
                    // next navigation is drawn again.
                    if (newProgress >= MAX_PROGRESS) {
                        if(urlHandled == false) {
                            updateProgress(newProgress);
                            // pageFinished is never set back to false, so onFirstPageFinished
                            // fires at most once per view, on the first progress report of 100
                            // that is not suppressed.
                            if (pageFinished == false) {
                                pageFinished = true;
                                if(listener!=null) {
                                    listener.onFirstPageFinished();
                                }
                            }
                        }
                        urlHandled = false;

                    } else {
                        if(urlHandled == false) {
                            updateProgress(newProgress);
                        }
                    }

                    super.onProgressChanged(webView, newProgress);
                }


                @Override
                public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // A title of exactly "weixin" is dropped before the listener is even asked
                    // about it.
                    if ("weixin".equals(title)) {
                        return;
                    }
                    boolean treated=false;
                    if(listener!=null) {
                        treated = listener.isTitleHandled(title);
                    }
                    // pageTitle is only set here and only while empty, so just the first non-empty
                    // title is stored and reported; later titles still reach isTitleHandled but
                    // never onTitleChanged.
                    if (StringUtil.isEmptyOrNull(pageTitle)) {
                        pageTitle = title;
                        if(!treated) {
                            if (listener != null) {
                                listener.onTitleChanged(pageTitle);
                            }
                        }
                    }
                }

                /**
                 * 网页调用 window.close() 时交给监听处理
                 */
                @Override
                public void onCloseWindow(com.tencent.smtt.sdk.WebView window) {
                    super.onCloseWindow(window);
                    if (listener != null) {
                        listener.onCloseWindow();
                    }
                }

                /**
                 * 处理input框上传文件/视频
                 */
                @Override
                public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Stored so onActivityResult or setFileChooserResult can answer it later;
                    // returning true tells the engine this view will deliver the result.
                    WebView.this.filePathCallback = filePathCallback;
                    requestStoragePermission();
                    return true;
                }

                /**
                 * 处理input框上传文件/视频
                 */
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    fileUploadCallback = uploadMsg;
                    requestStoragePermission();
                }

                public void openFileChooserWithType(final ValueCallback<Uri> uploadMsg, final String acceptType) {
                    fileUploadCallback = uploadMsg;
                    requestStoragePermission();
                }

                public void openFileChooserSingle(final ValueCallback<Uri> uploadMsg) {
                    fileUploadCallback = uploadMsg;
                    requestStoragePermission();
                }

            };
        }
        return chromeClient;
    }

    private WebViewClient getWebViewClient() {
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                    Log.d(WebView.class.getName(), "shouldOverrideUrlLoading: " + s);
                    if (s == null) {
                        urlHandled=true;
                        return true;
                    }

                    if (urlChecker != null && urlChecker.isUrlBlocked(s)) {
                        urlHandled=true;
                        return true;
                    }

                    if (s.startsWith("alipays://") || s.startsWith("alipay://") || s.startsWith("weixin://")) {
                        try {
                            // A failed launch is swallowed, but the URL still counts as handled
                            // and is not loaded in the page.
                            Intent outIntent = IntentUtil.getExplorerIntent(s);
                            getContext().startActivity(outIntent);
                            launchedExternal = true;
                        } catch (Exception e) {
                        }
                        urlHandled=true;
                        return true;
                    }
                    if (activity != null) {
                        if (payTask == null) {
                            payTask = new PayTask(activity);
                        }
                        // The pay SDK is asked only when an activity was set; a PayTask is built
                        // once and reused.
                        boolean isIntercepted = payTask.payInterceptorWithUrl(s, false, getPayCallback());
                        if (isIntercepted) {
                            launchedExternal = true;
                            urlHandled=true;
                            return true;
                        }
                    }
                    urlHandled=false;
                    // Loading through loadPage instead of returning false makes every followed
                    // link carry the Referer and extra headers.
                    loadPage(s);
                    return true;
                }


                @Override
                public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    if (listener != null) {
                        listener.onPageStarted(url);
                    }
                }

                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // Clearing history when the first URL finishes means back navigation cannot
                    // leave the first page.
                    if (url.equals(firstUrl)) {
                        clearHistory();
                    }
                    if (listener != null) {
                        listener.onPageFinished(url);
                    }
                }

            };
        }
        return webViewClient;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 is the one launchImageChooser uses with startActivityForResult.
        if (requestCode != 0 || filePathCallback == null) {
            return;
        }

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When both are present the single data URI replaces the clip list, e.g. one data
                // URI plus three clip items yields an array of one.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Both branches pass results, which is null for a cancelled or failed pick, and clear the
        // field so a later chooser's callback can be stored.
        if (results != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }


    private void applyUserAgent(String costumuseragent) {
        userAgent = costumuseragent;
        try {
            com.tencent.smtt.sdk.WebSettings settings = getSettings();
            if (StringUtil.isEmptyOrNull(userAgent)) {
                // An empty or null value gives the literal string "User-Agent:Android", not a
                // normal browser agent.
                settings.setUserAgentString("User-Agent:Android");
            } else {
                settings.setUserAgentString(userAgent);
            }
        } catch (Exception e) {

        }
    }

    private void cancelFileChooser() {
        if (filePathCallback != null) {
            // Answering with null tells the page no file was chosen, and clearing both fields
            // leaves nothing pending.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
    }

    private void requestStoragePermission() {
        // Without an activity neither permissions nor a chooser can be started, so the pending
        // request is answered with null at once.
        if (activity == null) {
            cancelFileChooser();
            return;
        }
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(activity);
        }

        // The request emits one combined Boolean, true only when all three permissions are
        // granted; any refusal or error cancels the pick.
        permissionRequester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean granted) {
                        if (granted) {
                            launchImageChooser();
                        } else {
                            cancelFileChooser();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        cancelFileChooser();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void updateProgress(int progress) {
        initProgressBar();
        if (progressBar == null) {
            return;
        }
        // Values 0 to 99 show the bar; 100 or a negative value hides it.
        if (progress >= 0 && progress < MAX_PROGRESS) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set when a URL was handed to another app or taken by the pay interceptor; the shown code
     * never resets it.
     */
    private boolean launchedExternal = false;

    public boolean isLaunchedExternal() {
        return launchedExternal;
    }

    private void launchImageChooser() {
        if (listener != null) {
            // The listener can take over picking itself, and must then deliver the result through
            // setFileChooserResult.
            if (listener.interceptFileChooser()) {
                return;
            }
        }
        // Create the storage directory if it does not exist
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");

        // A mkdirs failure is not checked; the camera file path is built either way.
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        // Create camera captured image file path and name
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Kept so a camera result with no returned data can still be answered with this file.
        cameraImageUri = Uri.fromFile(file);

        // Camera capture image intent
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // Create file chooser intent
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

        // Set camera intent to file chooser
        List<Intent> lstIntent = new ArrayList<>();
        PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Each camera app gets its own copy of the capture intent pinned to its component and told
        // to write to cameraImageUri.
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            lstIntent.add(intent);
        }

        // Camera apps appear beside the image picker as extra choices in the same chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, lstIntent.toArray(new Parcelable[]{}));
        activity.startActivityForResult(chooserIntent, 0);
        // Marks that the chooser was launched, read once through consumeChooserPending.
        chooserPending = true;
    }

    public boolean consumeChooserPending() {
        // Returns true once after a chooser launch and then false until the next launch.
        if (chooserPending) {
            chooserPending = false;
            return true;
        }
        return false;
    }

    private boolean urlHandled=false;
    private boolean pageFinished=false;
    private boolean chooserPending=false;
    /**
     * Same as configure with no JS bridge, default user agent and default cache mode.
     */
    public void init() {
       configure(null,null,null,null);
    }

    public void initWithJsCallback(JsCallback callback, String name) {
        configure(callback,name,null,null);


    }

    public void initWithUserAgent(JsCallback callback, String name, String costumuseragent) {
        configure(callback,name,costumuseragent,null);
    }

    /**
     * settings uses key 0 for the cache mode: 0 default, 1 normal, 2 cache-else-network, 3 no
     * cache; e.g. {0: 2} gives LOAD_CACHE_ELSE_NETWORK, while a missing key or an unknown value
     * such as 7 keeps LOAD_DEFAULT.
     */
    public void configure(JsCallback callback, String name, String costumuseragent, HashMap<Integer, Integer> settings) {
        userAgent = costumuseragent;

        com.tencent.smtt.sdk.WebSettings webSetting = getSettings();

        webSetting.setUseWideViewPort(true); // 关键点
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);


        if (StringUtil.isEmptyOrNull(userAgent)) {
            webSetting.setUserAgentString("User-Agent:Android");
        } else {
            webSetting.setUserAgentString(userAgent);
        }

        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        int cache = WebSettings.LOAD_DEFAULT;
        if (settings != null && settings.containsKey(0)) {
            int type = settings.get(0);
            switch (type) {
                case 0:
                    cache = WebSettings.LOAD_DEFAULT;
                    break;
                case 1:
                    cache = WebSettings.LOAD_NORMAL;
                    break;
                case 2:
                    cache = WebSettings.LOAD_CACHE_ELSE_NETWORK;
                    break;
                case 3:
                    cache = WebSettings.LOAD_NO_CACHE;
                    break;
            }
        }
        webSetting.setCacheMode(cache);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webSetting.setTextZoom(100);
        webSetting.setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);

        // The callback object is exposed to page scripts under the given name.
        addJavascriptInterface(callback, name);

        // The clients are built once and shared, so repeated configure calls install the same
        // instances.
        this.setWebViewClient(getWebViewClient());
        this.setWebChromeClient(getChromeClient());
    }

    /**
     * settings 中 key 0 为缓存模式，取值 0~3
     * 都是int类型
     *
     * @param callback
     * @param name
     * @param settings
     */
    public void initWithSettings(JsCallback callback, String name, HashMap<Integer, Integer> settings) {
        configure(callback,name,null,settings);


    }

    public boolean isPageFinished() {
        return pageFinished;
    }


    /**
     * 加载反馈页面
     */
    public void loadFeedbackPage() {
        loadUrl("http://soft.imtt.qq.com/browser/tes/feedback.html");
    }

    /**
     * 加载调试页面
     */
    public void loadDebugPage() {
        loadUrl("http://debugtbs.qq.com");
    }


    /**
     * 调用js方法
     *
     * @param method
     */
    public void callJsFunction(String method) {
        WebView.this.loadUrl("javascript:" + method + "()");
    }

    public void callJsFunctionWithParam(String method, String json) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled; e.g. a"b\c becomes "a\"b\\c", passed as one JS string argument.
        json = "\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        WebView.this.loadUrl("javascript:" + method + "(" + json + ")");
    }


    public void loadBlankPage() {
        loadData("", "text/html", StandardCharsets.UTF_8.name());
    }


    public void loadPage(String url) {
        loadPageWithReset(url, false);
    }


    public void loadPageWithReset(String url, boolean reset) {
        // The first load or a reset clears history and makes this URL both the first page and its
        // own Referer.
        if (StringUtil.isEmptyOrNull(firstUrl) || reset) {
            clearHistory();
            firstUrl = url;
            referer = url;
        }
        if(requestHeaders==null) {
            requestHeaders = new HashMap<>();
        }
        // Referer is the previously loaded URL; e.g. loading A then B sends Referer A both times.
        // Extra headers are put in afterwards, so they can replace it.
        requestHeaders.put("Referer",referer);
        if(extraHeaders!=null) {
            requestHeaders.putAll(extraHeaders);
        }
        if (listener != null) {
            // The listener's current user agent is re-applied before every load.
            applyUserAgent(listener.getUserAgent());
        }
        loadUrl(url,requestHeaders);
        // Remembered as the Referer for the next loadPageWithReset call.
        referer = url;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 0) {
            return;
        }
        // Nothing to answer when no file input is waiting, such as a result arriving twice.
        if (fileUploadCallback == null && filePathCallback == null) {
            return;
        }
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }

        // The multi-file callback takes priority; the single-Uri branch runs only when it is
        // absent.
        if (filePathCallback != null) {
            handleFileChooserResult(requestCode, resultCode, intent);
        } else if (fileUploadCallback != null) {

            if (resultCode != Activity.RESULT_OK) {
                // A cancelled or failed pick answers with null and clears the callback.
                fileUploadCallback.onReceiveValue(null);
                fileUploadCallback = null;
            } else if (result == null) {
                // If there is not data, then we may have taken a photo
                fileUploadCallback.onReceiveValue(cameraImageUri);
                fileUploadCallback = null;
            } else {
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }


        }
    }

    /**
     * 设置已选文件的uri并回调给网页
     *
     * @param filepath
     * @param uri
     */
    public void setFileChooserResult(String filepath, Uri uri) {
        // A file path is used only when no Uri is given; with neither, the pending callback stays
        // unanswered.
        if (uri == null && !StringUtil.isEmptyOrNull(filepath)) {
            uri = Uri.fromFile(new File(filepath));
        }
        if (uri == null) {
            return;
        }
        // Also recorded as cameraImageUri, so a later result with no data returns this Uri.
        cameraImageUri = uri;

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        } else if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(uri);
            fileUploadCallback = null;
        }

    }


    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Log.d(WebView.class.getName(), "loadUrl: " + url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        Log.d(WebView.class.getName(), "loadUrl: " + url);
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        // Reapplies the listener's user agent so a reload uses the current value, as
        // loadPageWithReset does.
        if (listener != null) {
            applyUserAgent(listener.getUserAgent());
        }
        super.reload();
    }

    /**
     * Needed for the pay interceptor, permission requests and the file chooser; without it file
     * inputs are cancelled and pay URLs are not intercepted.
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setExtraHeaders(HashMap<String,String> headers){
        this.extraHeaders = headers;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * When set, URLs it reports as blocked are swallowed in shouldOverrideUrlLoading and never
     * loaded.
     */
    public void setUrlCheckHeper(UrlCheckHelper urlChecker) {
        this.urlChecker = urlChecker;
    }

}
