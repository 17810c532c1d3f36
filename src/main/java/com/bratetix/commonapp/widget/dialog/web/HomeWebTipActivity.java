/*
 * Shows a web page over three decoded background images with a close button, and finishes early
 * when no URL is given. onHandleIntent reads the URL from the "URL" intent extra; afterOnCreate
 * then starts a background decode of the images and sets up and loads the web view. A worker
 * thread and the main thread share bitmapData and destroyed under the activity's monitor. The
 * worker publishes decoded bitmaps into bitmapData and posts them on the default EventBus,
 * onLoadBitmap shows them on the main thread, and onDestroy marks the activity destroyed and
 * recycles them. onInitViews sizes the content column and the top and bottom images from the
 * screen width.
 */
package com.bratetix.commonapp.widget.dialog.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.JsCallback;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeWebTipActivity extends BaseTransActivity {

    /**
     * Width in pixels of the content column, set in onInitViews to 85% of the screen width.
     */
    private int contentWidth;
    private RelativeLayout webViewLayout;
    private LinearLayout webLinearLayout;
    private ImageView topImage;
    private ImageView midImage;
    private ImageView bottomImage;
    private WebView webView;
    private ImageView closeImage;

    private String url;
    private String picUri;
    private WebViewListener webViewListener;
    private UrlCheckHelper urlCheckHelper;
    private JsCallback webConfig;
    /**
     * Holds the decoded bitmaps; it is read and written only while synchronized on this activity,
     * and recycleBitmaps sets it back to null.
     */
    private BitmapData bitmapData;
    /**
     * Set in onDestroy under the activity lock; a worker that sees it true recycles what it
     * decoded instead of publishing it.
     */
    private boolean destroyed;

    /**
     * Created lazily by loadBitmaps, then shut down and cleared in onDestroy.
     */
    private ExecutorService executor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the web view after the base class has handled it.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void afterOnResume() {
        super.afterOnResume();
        // If the web view reports isLaunchedExternal when the activity returns to the foreground,
        // the activity closes instead of staying on screen.
        if (webView != null && webView.isLaunchedExternal()) {
            this.finish();
        }
    }

    @Override
    protected void onSetContentView(Bundle bundle) {
        setContentView(R.layout.activity_hometipwebview);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A null or empty URL finishes the activity at once, skipping both the image decode and
        // the web view setup.
        if (StringUtil.isEmptyOrNull(url)) {
            finish();
            return;
        }
        loadBitmaps();
        initWebView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The close image is the only view this class registers with this listener, in
            // onSetListener; any other id falls through with no effect.
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscription already exists before any
        // base-class creation work runs and before afterOnCreate starts the decode worker.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        webView.loadBlankPage();
        webView.destroy();
        if (executor != null) {
            // shutdown refuses new tasks and shutdownNow then interrupts a decode still running.
            // The field is cleared so the stopped executor is not reused.
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // This lock pairs with the two locked blocks in the worker. Either the worker published
        // first and recycleBitmaps frees its bitmaps, or it sees destroyed afterwards and recycles
        // its own.
        synchronized (this) {
            destroyed = true;
            recycleBitmaps();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Under ThreadMode.MAIN this runs on the main thread for any BitmapData posted on the default
     * bus while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        Bitmap bitmap1 = bitmapData.bitmap1;
        // Bitmaps already recycled by onDestroy are skipped, because a recycled bitmap cannot be
        // drawn.
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            topImage.setImageBitmap(bitmap1);
        }
        Bitmap bitmap2 = bitmapData.bitmap2;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            midImage.setImageBitmap(bitmap2);
        }
        Bitmap bitmap3 = bitmapData.bitmap3;
        if (bitmap3 != null && !bitmap3.isRecycled()) {
            bottomImage.setImageBitmap(bitmap3);
        }
    }

    /**
     * Called only from onDestroy while holding the activity lock. It frees each bitmap that is
     * still live and drops bitmapData, so a worker finishing later fails its identity check.
     */
    private void recycleBitmaps() {
        BitmapData data = bitmapData;
        if (data != null) {
            Bitmap bitmap1 = data.bitmap1;
            if (bitmap1 != null && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }

            Bitmap bitmap2 = data.bitmap2;
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                bitmap2.recycle();
            }

            Bitmap bitmap3 = data.bitmap3;
            if (bitmap3 != null && !bitmap3.isRecycled()) {
                bitmap3.recycle();
            }
            bitmapData = null;
        }
    }

    private void initWebView() {
        webConfig = new JsCallback();
        webView.initWithJsCallback(webConfig, "liveapp");
        webView.setActivity(this);
        webView.setUrlCheckHeper(getUrlCheckHelper());
        webView.setListener(getWebViewListener());
        // Loads the intent URL immediately; afterOnCreate has already ensured it is not empty.
        webView.loadPage(url);
    }

    /**
     * Decodes the background images off the main thread and posts the result to {@link #onLoadBitmap}.
     */
    private void loadBitmaps() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap1;
                Bitmap bitmap2;
                Bitmap bitmap3;
                // Takes a snapshot under the lock so the slow decoding runs without holding it.
                // Bitmaps that already exist and are not recycled are reused rather than decoded
                // again.
                synchronized (HomeWebTipActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap1 = data.bitmap1;
                    bitmap2 = data.bitmap2;
                    bitmap3 = data.bitmap3;
                }
                if (bitmap1 == null || bitmap1.isRecycled()) {
                    bitmap1 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.home_web_tip_bg_top);
                }
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    bitmap2 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.home_web_tip_bg_mid);
                }
                if (bitmap3 == null || bitmap3.isRecycled()) {
                    bitmap3 = BitmapUtil.resToBitmapHD(getResources(), R.drawable.home_web_tip_bg_bottom);
                }
                // Re-checks after decoding. If the activity was destroyed, or bitmapData was
                // cleared or replaced in the meantime, this worker recycles its bitmaps and posts
                // nothing.
                synchronized (HomeWebTipActivity.this) {
                    if (destroyed || bitmapData != data) {
                        if (bitmap1 != null) {
                            bitmap1.recycle();
                        }
                        if (bitmap2 != null) {
                            bitmap2.recycle();
                        }
                        if (bitmap3 != null) {
                            bitmap3.recycle();
                        }
                        return;
                    }
                    data.bitmap1 = bitmap1;
                    data.bitmap2 = bitmap2;
                    data.bitmap3 = bitmap3;
                }
                // The post happens outside the lock, and EventBus delivers it to onLoadBitmap on
                // the main thread.
                EventBus.getDefault().post(data);
            }
        });

    }

    private UrlCheckHelper getUrlCheckHelper() {
        if (urlCheckHelper == null) {
            // Lazily creates a JsUrlHandler, passing this activity as both arguments. The override
            // only delegates to JsUrlHandler.
            urlCheckHelper = new JsUrlHandler(this, this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlCheckHelper;
    }

    private WebViewListener getWebViewListener() {
        if (webViewListener == null) {
            webViewListener = new WebViewListener() {
                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }

                @Override
                public void onPageStarted(String url) {
                    super.onPageStarted(url);
                }

                @Override
                public String getUserAgent() {
                    // A new agent string is built on every call from the current UTC milliseconds
                    // and HttpManager.appVersion.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                    // Once the first page has finished loading, this calls the page's JavaScript
                    // function fromAppGetShare().
                    webView.callJsFunction("fromAppGetShare()");
                }
            };
        }
        return webViewListener;
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.webView);
        webViewLayout = (RelativeLayout) findViewById(R.id.webViewRL);
        webLinearLayout = (LinearLayout) findViewById(R.id.webViewLL);
        topImage = (ImageView) findViewById(R.id.iv_top);
        midImage = (ImageView) findViewById(R.id.iv_mid);
        bottomImage = (ImageView) findViewById(R.id.iv_bottom);
        closeImage = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Either extra may be absent and leave its field null; afterOnCreate handles a missing
        // URL.
        url = intent.getStringExtra("URL");
        picUri = intent.getStringExtra("PICURI");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this);
        // For example, a screen 1080 pixels wide gives a contentWidth of (int) 918.0 = 918.
        contentWidth = (int) (dm.widthPixels * 0.85f);

        ViewGroup.LayoutParams webParams = webLinearLayout.getLayoutParams();
        webParams.width = contentWidth;
        webLinearLayout.setLayoutParams(webParams);

        // top and bottom images keep the aspect ratio of their backgrounds
        ViewGroup.LayoutParams topParams = topImage.getLayoutParams();
        topParams.width = contentWidth;
        // With a contentWidth of 918, the top image height is 0.392 × 918 = 359.856, truncated to
        // 359 pixels.
        topParams.height = (int) (0.392f * topParams.width);
        topImage.setLayoutParams(topParams);

        ViewGroup.LayoutParams bottomParams = bottomImage.getLayoutParams();
        bottomParams.width = contentWidth;
        // With a contentWidth of 918, the bottom image height is 0.0428 × 918 ≈ 39.29, truncated
        // to 39 pixels; the middle image is not resized here.
        bottomParams.height = (int) (0.0428f * bottomParams.width);

        bottomImage.setLayoutParams(bottomParams);

    }
}
